/*
 * Presents the rows of the tblcustomers database table as a read-only, sortable Swing table model
 * of ContactItem entries. load runs the query from getExternalIterator, turns each row into a
 * ContactItem tagged with contact source 2, keeps the items in _dataVector, sorts them and fires a
 * change event. A DirectoryCallBack registered by the constructor reruns load whenever source 2 is
 * reported as updated. View column numbers are translated through getColumnIndex, driven by the
 * ORDERTBLExternal client setting, for headers, sorting and icons, while getValueAt and
 * searchColumn switch on the column number they receive. contains and updateContact identify a
 * contact by its source plus its entry ID.
 */
package com.evralio.ui.directories.company;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableModel;
import com.evralio.ui.components.table.SortableTableModel;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.responses.adapters.DirectoryAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

public class CompanyContactModel extends CustomTableModel implements SortableTableModel
{
    private static final long serialVersionUID = 1L;

    /**
     * Holds the rows in display order, so a row index in getValueAt, getRow or searchColumn is a
     * position in this vector; sorting reorders it in place and every mutating method fires a
     * table event afterwards.
     */
    private Vector<ContactItem> _dataVector;

    // ////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////
    private class CompanyDirectoryComparator implements Comparator<ContactItem>
    {

        /**
         * Column number as passed to sortColumn; it is translated through getColumnIndex on every
         * comparison, not once at construction.
         */
        private int     _index     = -1;

        private boolean _descOrder = false;

        CompanyDirectoryComparator( int index, boolean descOrder )
        {
            this._index = index;
            this._descOrder = descOrder;
        }

        @Override
        public int compare( ContactItem item1, ContactItem item2 )
        {

            // Stays 0 for any translated index outside 1 to 11, including 0, so such a sort treats
            // all rows as equal and Collections.sort, being stable, leaves the current order
            // unchanged.
            int result = 0;

            switch( getColumnIndex( this._index ) )
            {
                case 1:
                    // Each case compares the same field that getValueAt shows for that index,
                    // ignoring case; for example "adams" against "Baker" gives a negative result,
                    // so Adams sorts first in ascending order.
                    result = item1.getContactSurname().compareToIgnoreCase( item2.getContactSurname() );
                    break;
                case 2:
                    result = item1.getContactFirstname().compareToIgnoreCase( item2.getContactFirstname() );
                    break;
                case 3:
                    result = item1.getContactCompany().compareToIgnoreCase( item2.getContactCompany() );
                    break;
                case 4:
                    // Phone columns compare the display form of the number, so ordering is
                    // textual: "10" sorts before "9".
                    result = item1.getContactPhoneBusiness( 0 ).getDisplayNumber().compareToIgnoreCase( item2.getContactPhoneBusiness( 0 ).getDisplayNumber() );
                    break;
                case 5:
                    result = item1.getContactPhoneBusiness( 1 ).getDisplayNumber().compareToIgnoreCase( item2.getContactPhoneBusiness( 1 ).getDisplayNumber() );
                    break;
                case 6:
                    result = item1.getContactPhoneMobile().getDisplayNumber().compareToIgnoreCase( item2.getContactPhoneMobile().getDisplayNumber() );
                    break;
                case 7:
                    result = item1.getContactPhoneHome( 0 ).getDisplayNumber().compareToIgnoreCase( item2.getContactPhoneHome( 0 ).getDisplayNumber() );
                    break;
                case 8:
                    result = item1.getContactPhoneOfficeFax().getDisplayNumber().compareToIgnoreCase( item2.getContactPhoneOfficeFax().getDisplayNumber() );
                    break;
                case 9:
                    result = item1.getContactEmail().compareToIgnoreCase( item2.getContactEmail() );
                    break;

                case 10:
                    result = item1.getCity().compareToIgnoreCase( item2.getCity() );
                    break;
                case 11:
                    result = item1.getContactAddress( 0 ).compareToIgnoreCase( item2.getContactAddress( 0 ) );
                    break;
            }

            // Invert for descending sorting order
            if( this._descOrder )
            {
                // Negating flips the sign only, so ties remain ties and stable ordering still
                // holds for equal rows in descending order.
                result = result * -1;
            }

            return result;
        }
    }

    /**
     * Twelve headings; index 0 is blank and indexes 1 to 11 match the cases in getValueAt, the
     * comparator and searchColumn. The phrases are looked up from the dictionary when the model is
     * created, and field initializers run before the constructor body, so the array is filled when
     * setColumnIdentifiers reads it.
     */
    private String[]    columnHeaders = { "", /* first column */
        Controller.getInstance().getDictionary().getPhrase( "table_headings_last_name" ), /* second column */
        Controller.getInstance().getDictionary().getPhrase( "table_headings_first_name" ), /* third column */
        Controller.getInstance().getDictionary().getPhrase( "table_headings_company" ), /* fourth column */
        Controller.getInstance().getDictionary().getPhrase( "table_headings_business1" ), /* fifth column */
        Controller.getInstance().getDictionary().getPhrase( "table_headings_business2" ), /* sixth column */
        Controller.getInstance().getDictionary().getPhrase( "table_headings_mobile" ), /* seventh column */
        Controller.getInstance().getDictionary().getPhrase( "table_headings_home1" ), /* eigth column */
        Controller.getInstance().getDictionary().getPhrase( "table_headings_fax" ), /* ninth column */
        Controller.getInstance().getDictionary().getPhrase( "setup_notification_type_email" ), /* tenth column */
        Controller.getInstance().getDictionary().getPhrase( "city" ), /* eleventh column */
        Controller.getInstance().getDictionary().getPhrase( "postal_address" ), /* twelfth column */
                                      };

    /**
     * Table this model configures in setCellRenderers; may be null, in which case renderer setup
     * is skipped.
     */
    private CustomTable table           = null;

    // ////////////////////////////////////////////////////////////////////////////
    // ctor
    // ////////////////////////////////////////////////////////////////////////////
    public CompanyContactModel( CustomTable table )
    {
        this.table = table;

        // Must be created before load, which clears and fills it.
        this._dataVector = new Vector<ContactItem>();

        this.setColumnIdentifiers( this.columnHeaders );

        // The first load happens before the listener is registered, so an update event can only
        // arrive after the initial rows are in place.
        this.load();

        // Each constructed model adds its own listener to the shared connection; the listener
        // keeps a reference to this model and calls load on it.
        Controller.getInstance().getConnection().addListener( new DirectoryCallBack() );
    }

    @Override
    public void setCellRenderers()
    {
        // Needs at least three columns so there is one ordinary column besides the two reserved
        // for the call and menu renderers.
        if( this.table == null || this.table.getColumnCount() <= 2 )
        {
            return;
        }

        // Resets every column except the last two; with 12 table columns, columns 0 to 9 get a
        // null renderer, column 10 the call renderer and column 11 the menu renderer.
        for( int i = 0; i < ( this.table.getColumnCount() - 2 ); i++ )
        {
            this.table.getColumnModel().getColumn( i ).setCellRenderer( null );
        }

        int columnCount = this.table.getColumnCount();

        this.table.setCallCellRendererAt( columnCount - 2 );
        this.table.setMenuCellRendererAt( columnCount - 1 );

        // Called after the per-column renderers are set.
        this.table.setContactCellRenderer();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName( int column )
    {
        // Maps the view column to a heading index first, so a reordered column shows the heading
        // of the field it was mapped to; an out-of-range result yields an empty name.
        int index = getColumnIndex( column );

        if( this.columnHeaders != null && index > -1 && index < this.columnHeaders.length )
        {
            return this.columnHeaders[index];
        }

        return "";
    }

    @Override
    public int getColumnCount()
    {
        if( this.columnHeaders != null )
        {
            // Always 12 once the array is initialised; the null check covers calls made before
            // field initialisation completes.
            return this.columnHeaders.length;
        }

        return 0;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // getColumnIndex()
    // ////////////////////////////////////////////////////////////////////////////
    private int getColumnIndex( int column )
    {
        // Without a mapping the column number is returned unchanged.
        int result = column;

        // The setting is looked up again on each call, so a change to ORDERTBLExternal takes
        // effect on the next header, sort or icon request without rebuilding the model.
        if( Application.getInstance().getClientSettings().getVector( "ORDERTBLExternal" ).size() > 0 )
        {
            if( column < Application.getInstance().getClientSettings().getVector( "ORDERTBLExternal" ).size() )
            {
                // With a setting of ["3", "1", "2"], column 0 maps to 3 (company) and column 1 to
                // 1; any column at or beyond the list length, such as 5 here, is returned as is.
                result = Application.parseInt( Application.getInstance().getClientSettings().getVector( "ORDERTBLExternal" ).get( column ) );
            }
            else
            {
                result = column;
            }
        }

        return result;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // load()
    // ////////////////////////////////////////////////////////////////////////////
    public void load()
    {
        // Clearing first makes load a full replacement, which is what the update listener relies
        // on when it calls load again.
        this._dataVector.clear();

        Controller.getInstance().getLogger().LogStandard( getClass(), "load", "before load company directory" );

        // Returns null if the query failed; rs.next() then throws, and the catch below logs it
        // with the vector left empty.
        IResultSet rs = getExternalIterator();

        try
        {
            while( rs.next() )
            {
                // The numeric ID becomes both the entry ID and part of objectInfo, and together
                // with source 2 it is what contains and updateContact match on.
                long id = rs.getLong( "customer_id" );

                String surName = rs.getString( "customer_surname" );
                // Each text column is normalised from null to "" so the comparator, getValueAt and
                // searchColumn can call string methods on the fields without null checks.
                if( surName == null )
                {
                    surName = "";
                }

                String firstName = rs.getString( "customer_firstname" );
                if( firstName == null )
                {
                    firstName = "";
                }

                String company = rs.getString( "customer_company" );
                if( company == null )
                {
                    company = "";
                }

                String customer_business = rs.getString( "customer_business" );
                if( customer_business == null )
                {
                    customer_business = "";
                }

                String customer_business2 = rs.getString( "customer_business2" );
                if( customer_business2 == null )
                {
                    customer_business2 = "";
                }

                String customer_mobile = rs.getString( "customer_mobile" );
                if( customer_mobile == null )
                {
                    customer_mobile = "";
                }

                String customer_home = rs.getString( "customer_home" );
                if( customer_home == null )
                {
                    customer_home = "";
                }

                String customer_xmppid = rs.getString( "customer_xmppid" );
                if( customer_xmppid == null )
                {
                    customer_xmppid = "";
                }

                String customer_title = rs.getString( "customer_title" );
                if( customer_title == null )
                {
                    customer_title = "";
                }

                String customer_fax = rs.getString( "customer_fax" );
                if( customer_fax == null )
                {
                    customer_fax = "";
                }

                String customer_email = rs.getString( "customer_email" );
                if( customer_email == null )
                {
                    customer_email = "";
                }

                String customer_city = rs.getString( "customer_city" );
                if( customer_city == null )
                {
                    customer_city = "";
                }

                String customer_adress = rs.getString( "customer_street_address" );
                if( customer_adress == null )
                {
                    customer_adress = "";
                }

                // Uses the same source number 2 as setContactSource below and the source tested by
                // DirectoryCallBack.
                String objectInfo = "SourceID=2,ObjectID='" + id + "'";

                ContactItem item = new ContactItem( objectInfo, Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller
                    .getInstance().getUserManager() );
                item.setContactSource( 2 );
                item.setEntryID( Long.toString( id ) );

                item.setContactTitle( customer_title );
                item.setContactSurname( surName );
                item.setContactFirstname( firstName );
                item.setContactCompany( company );

                // Every contact gets all five phone slots filled, possibly with an empty number,
                // so the comparator and getValueAt can read them without null checks.
                item.setContactPhoneBusiness( 0, new PhoneNumber( customer_business ) );
                item.setContactPhoneBusiness( 1, new PhoneNumber( customer_business2 ) );
                item.setContactPhoneMobile( new PhoneNumber( customer_mobile ) );
                item.setContactPhoneHome( 0, new PhoneNumber( customer_home ) );
                item.setContactPhoneOfficeFax( new PhoneNumber( customer_fax ) );
                item.setXMPPID( customer_xmppid );

                item.setContactEmail( customer_email );
                item.setCity( customer_city );
                item.setContactAddress( 0, customer_adress );

                this._dataVector.add( item );
            }

            // Sorts by whatever column 0 maps to; with no ORDERTBLExternal mapping the comparator
            // returns 0 throughout and the rows keep the order the query returned.
            sortColumn( 0, false );
            this.fireTableDataChanged();
            Controller.getInstance().getLogger().LogStandard( getClass(), "load", "after load company directory: " + this._dataVector.size() );
        }
        catch( Exception ex )
        {
            // An exception part-way through leaves the rows read so far in the vector, unsorted
            // and without a data-changed event.
            Controller.getInstance().getLogger().LogException( ex );
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // getDataVector()
    // ////////////////////////////////////////////////////////////////////////////
    @Override
    public Vector<ContactItem> getDataVector()
    {
        // Returns the live vector, not a copy, so changes made through it bypass the table events
        // fired by this model.
        return this._dataVector;
    }

    public void addRow( ContactItem item )
    {
        // Appends without sorting, unlike addContact, so the new row stays at the end until the
        // next sort.
        this._dataVector.add( item );
        // The row is added to the end, so the event reports the new row's index of getRowCount() - 1.
        this.fireTableRowsInserted( getRowCount() - 1, getRowCount() - 1 );
    }

    // ////////////////////////////////////////////////////////////////////////////
    // getRow()
    // ////////////////////////////////////////////////////////////////////////////
    public ContactItem getRow( int index )
    {
        // Any index outside 0 to size - 1 returns null instead of throwing.
        if( index < 0 )
        {
            return null;
        }

        if( index < this._dataVector.size() )
        {
            return this._dataVector.get( index );
        }

        return null;
    }

    public void clear()
    {
        this._dataVector.clear();
        this.fireTableDataChanged();
    }

    // //////////////////////////////////////////////////////////////////////////////
    // getRowCount()
    // //////////////////////////////////////////////////////////////////////////////
    @Override
    public int getRowCount()
    {
        // Guards calls that could arrive before the constructor assigns the vector.
        if( this._dataVector == null )
        {
            return 0;
        }
        return this._dataVector.size();
    }

    // //////////////////////////////////////////////////////////////////////////////
    // getValueAtRow()
    // //////////////////////////////////////////////////////////////////////////////
    @Override
    public Object getValueAtRow( int row )
    {
        if( this._dataVector != null && row > -1 && row < this._dataVector.size() )
        {
            return this._dataVector.get( row );
        }

        return null;
    }

    // //////////////////////////////////////////////////////////////////////////////
    // getValueAt()
    // //////////////////////////////////////////////////////////////////////////////
    @Override
    public Object getValueAt( int row, int column )
    {
        // No bounds check: a row outside the vector makes Vector.get throw
        // ArrayIndexOutOfBoundsException.
        ContactItem item = this._dataVector.get( row );

        switch( column )
        {
            // Column 0 returns the ContactItem itself rather than a string.
            case 0:
                return item;
            case 1:
                return item.getContactSurname();
            case 2:
                return item.getContactFirstname();
            case 3:
                return item.getContactCompany();
            case 4:
                return item.getContactPhoneBusiness( 0 ).getDisplayNumber();
            case 5:
                return item.getContactPhoneBusiness( 1 ).getDisplayNumber();
            case 6:
                return item.getContactPhoneMobile().getDisplayNumber();
            case 7:
                return item.getContactPhoneHome( 0 ).getDisplayNumber();
            case 8:
                return item.getContactPhoneOfficeFax().getDisplayNumber();
            case 9:
                return item.getContactEmail();

            case 10:
                return item.getCity();
            case 11:
                return item.getContactAddress( 0 );

        }

        // Reached for any column number outside 0 to 11.
        return "";
    }

    /**
     * required by table model but not used here
     */
    @Override
    public void setValueAt( Object aValue, int row, int column )
    {

    }

    // //////////////////////////////////////////////////////////////////////////////
    // isCellEditable()
    // //////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean isCellEditable( int row, int column )
    {
        // Every cell is read-only, so JTable never starts an editor and never calls setValueAt
        // through editing.
        return false;
    }

    @Override
    public void sortColumn( int index, boolean descOrder )
    {
        // The comparator is built per call, so each sort applies the column mapping current at
        // that moment.
        Collections.sort( this._dataVector, new CompanyDirectoryComparator( index, descOrder ) );

        // A full data-changed event is needed because every row may have moved.
        this.fireTableDataChanged();
    }

    // ////////////////////////////////////////////////////////////////////////////
    // getIcon()
    // ////////////////////////////////////////////////////////////////////////////
    public ImageIcon getIcon( int column )
    {
        // Only business, mobile, home and e-mail columns (mapped indexes 4 to 7 and 9) get an
        // icon; index 4 and 5 share the buildings icon, and all others, fax included, return null.
        switch( getColumnIndex( column ) )
        {
            case 4:
                return ThemeIcons.getInstance().getSvgIcon2( "svg/buildings.svg" );
            case 5:
                return ThemeIcons.getInstance().getSvgIcon2( "svg/buildings.svg" );
            case 6:
                return ThemeIcons.getInstance().getSvgIcon2( "svg/mobile-retro.svg" );
            case 7:
                return ThemeIcons.getInstance().getSvgIcon2( "svg/house.svg" );
            case 9:
                return ThemeIcons.getInstance().getThemeIcon( "Email", 16 );
        }

        return null;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // searchColumn()
    // ////////////////////////////////////////////////////////////////////////////
    public int searchColumn( String searchString, int column )
    {
        // Stays -1 when no row matches or the column is not 1 to 11.
        int result = -1;

        int i;
        ContactItem item;

        i = 0;
        // Linear scan from the top, returning the first row whose field starts with the search
        // text, ignoring case; for example "sm" finds "Smith" in column 1. Because it stops at the
        // first hit, the result depends on the current sort order.
        while( i < this._dataVector.size() )
        {
            item = this._dataVector.get( i );

            switch( column )
            {
                case 1:
                    if( item.getContactSurname().toLowerCase().startsWith( searchString.toLowerCase() ) )
                    {
                        return i;
                    }
                    break;
                case 2:
                    if( item.getContactFirstname().toLowerCase().startsWith( searchString.toLowerCase() ) )
                    {
                        return i;
                    }
                    break;
                case 3:
                    if( item.getContactCompany().toLowerCase().startsWith( searchString.toLowerCase() ) )
                    {
                        return i;
                    }
                    break;
                case 4:
                    if( item.getContactPhoneBusiness( 0 ).getDisplayNumber().toLowerCase().startsWith( searchString.toLowerCase() ) )
                    {
                        return i;
                    }
                    break;
                case 5:
                    if( item.getContactPhoneBusiness( 1 ).getDisplayNumber().toLowerCase().startsWith( searchString.toLowerCase() ) )
                    {
                        return i;
                    }
                    break;
                case 6:
                    if( item.getContactPhoneMobile().getDisplayNumber().toLowerCase().startsWith( searchString.toLowerCase() ) )
                    {
                        return i;
                    }
                    break;
                case 7:
                    if( item.getContactPhoneHome( 0 ).getDisplayNumber().toLowerCase().startsWith( searchString.toLowerCase() ) )
                    {
                        return i;
                    }
                    break;
                case 8:
                    if( item.getContactPhoneOfficeFax().getDisplayNumber().toLowerCase().startsWith( searchString.toLowerCase() ) )
                    {
                        return i;
                    }
                    break;
                case 9:
                    if( item.getContactEmail().toLowerCase().startsWith( searchString.toLowerCase() ) )
                    {
                        return i;
                    }
                    break;

                case 10:
                    if( item.getCity().toLowerCase().startsWith( searchString.toLowerCase() ) )
                    {
                        return i;
                    }
                    break;

                case 11:
                    if( item.getContactAddress( 0 ).toLowerCase().startsWith( searchString.toLowerCase() ) )
                    {
                        return i;
                    }
                    break;

                // Column 0 and unknown columns never match, so the loop runs to the end and
                // returns -1.
                default:

                    break;
            }
            i++;
        }

        return result;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // getExternalIterator()
    // ////////////////////////////////////////////////////////////////////////////
    public IResultSet getExternalIterator()
    {
        // Reads every column of every row; load picks the fields it needs by name.
        String SQL = "SELECT * FROM tblcustomers";
        IResultSet oRS = null;
        try
        {
            oRS = Controller.getInstance().getDatabase().getRS( SQL );
        }
        catch( Exception e )
        {
            // The failure is only printed, and the method returns null, which callers must handle.
            e.printStackTrace();
        }
        // Equivalent to returning oRS directly: null stays null.
        if( oRS != null )
        {
            return oRS;
        }
        return null;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // getExternalCount()
    // ////////////////////////////////////////////////////////////////////////////
    public int getExternalCount()
    {
        int size = 0;

        // Counts rows in the database, which can differ from getRowCount if the table changed
        // since the last load.
        String SQL = "SELECT Count(*) AS CNT FROM tblcustomers";

        try
        {
            IResultSet oRS = Controller.getInstance().getDatabase().getRS( SQL );
            // Reads only the first row of the count query; if the query fails or returns no row, 0
            // is returned.
            if( oRS.next() )
            {
                size = oRS.getInt( "CNT" );
            }
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }

        return size;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // contains()
    // ////////////////////////////////////////////////////////////////////////////
    public boolean contains( ContactItem ci )
    {
        ContactItem item;

        // Matches on contact source and entry ID rather than object identity, so a fresh
        // ContactItem for an existing customer is found.
        for( Iterator iterator = this._dataVector.iterator(); iterator.hasNext(); )
        {
            item = (ContactItem) iterator.next();

            if( ( item.getContactSource() == ci.getContactSource() ) && ( item.getEntryID().equals( ci.getEntryID() ) ) )
            {
                return true;
            }
        }

        return false;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // updateContact()
    // ////////////////////////////////////////////////////////////////////////////
    public void updateContact( ContactItem ci )
    {
        ContactItem item;

        int i = 0;

        // Replaces only the first matching row; if none matches, the vector and table are left
        // unchanged and no event is fired.
        while( i < this._dataVector.size() )
        {
            item = this._dataVector.get( i );

            if( ( item.getContactSource() == ci.getContactSource() ) && ( item.getEntryID().equals( ci.getEntryID() ) ) )
            {
                this._dataVector.set( i, ci );
                // Re-sorting by column 0 means the updated row may move, and any column sort the
                // user chose is replaced by the column 0 order.
                sortColumn( 0, false );
                // sortColumn already fires a data-changed event, so this fires a second one.
                this.fireTableDataChanged();
                return;
            }
            i++;
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // addContact()
    // ////////////////////////////////////////////////////////////////////////////
    public void addContact( ContactItem ci )
    {
        // Appends and then re-sorts by column 0, so the new contact's row index is not simply the
        // last one.
        this._dataVector.add( ci );

        sortColumn( 0, false );
        this.fireTableDataChanged();
    }

    @Override
    public Color getTextColor( int row )
    {

        // Returns null for every row; no per-row text colour is chosen here.
        return null;
    }

    private class DirectoryCallBack extends DirectoryAdapter
    {
        // Reload when the company directory (source 2) changes
        @Override
        public void OnEvent_DirectoryUpdated( long source, String id )
        {
            // Events for other sources are ignored, and the id argument is not used: any change in
            // source 2 triggers a full reload.
            if( source == 2 )
            {
                CompanyContactModel.this.load();
            }
        }
    }
}
