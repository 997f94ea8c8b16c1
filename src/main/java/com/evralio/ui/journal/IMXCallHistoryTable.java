/*
 * A grouped Swing table that shows call journal rows, or scheduled calls when its model is a
 * ScheduleCallModel, and turns mouse and keyboard input into dialling, context menus and
 * deletions. Cells are drawn by two lazily created renderer instances, one for group header rows
 * and one for item rows. Each renderer is reused for every cell of its kind. getCallParamInfo
 * builds the pickup, group-call and forwarding text that both the item renderer and the tooltips
 * show. The showOpenCalls flag, read once at construction, decides which model columns hold the
 * completion, domain and call-attribute values. Deleting always asks for confirmation and finishes
 * with reloadRecentCall: the Delete key removes items on the calling thread, while removeCalls
 * removes them on a background thread.
 */
package com.evralio.ui.journal;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.grouptable.GroupTable;
import com.evralio.ui.components.grouptable.GroupTableModel;
import com.evralio.ui.components.grouptable.IGroupNode;
import com.evralio.ui.components.grouptable.IGroupTableRow;
import com.evralio.ui.components.grouptable.IItemNode;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.ui.journal.model.IMXCallHistoryTableGroup;
import com.evralio.ui.journal.model.IMXCallHistoryTableItem;
import com.evralio.ui.journal.model.IMXCallHistoryTableModel;
import com.evralio.ui.journal.model.ScheduleCallModel;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class IMXCallHistoryTable extends GroupTable {
    private static final long serialVersionUID = 1L;
	/**
	 * When true, model column 9 holds the open/completed flag, so the domain flag moves to column
	 * 10 and the call attribute to column 11. When false, the domain flag is in column 9 and the
	 * attribute in column 10.
	 */
	boolean showOpenCalls = true;

	public IMXCallHistoryTable() {
		super();
		setName("TBLCallHistory");
		// Read only here, so a later change to the application setting has no effect on a table
		// that already exists.
		showOpenCalls = Application.getInstance().showOpenCalls();
	}

	/**
	 * Created on the first request and then reused for every group row. Its node is swapped on
	 * each request, so it always reflects the most recently requested group.
	 */
	private GroupNodeRenderer groupNodeRenderer = null;
	/**
	 * One instance draws every item cell, so each call must set text, icon and alignment afresh or
	 * values from the previous cell remain.
	 */
	private ItemNodeRenderer itemNodeRenderer = null;
	/**
	 * Time in epoch milliseconds of the last call actually placed. It starts at 0, so the first
	 * dial request always passes the three-second check in makeCall.
	 */
	private long lastDialTime;
	/**
	 * Built lazily by getScheduleMenu. mouseMoved also reads it and shows no tooltips while this
	 * menu is visible.
	 */
	private ScheduleMenu scheduleMenu;

	/**
	 * Returns the shared group renderer pointed at gpNode. A later call re-targets that same
	 * object, so the returned renderer must be used before another group is requested.
	 */
	public GroupNodeRenderer getGroupNodeRenderer( IGroupNode< ? extends IItemNode< ? extends Object>> gpNode )
    {
        if( groupNodeRenderer == null )
        {
            groupNodeRenderer = new GroupNodeRenderer( gpNode );
        }
        else
        {
            groupNodeRenderer.setNode( gpNode );
        }

        return groupNodeRenderer;
    }

	/**
	 * Creates the item renderer on the first call and returns that same instance afterwards.
	 */
	public ItemNodeRenderer getItemNodeRenderer()
    {
        if( itemNodeRenderer == null )
        {
            itemNodeRenderer = new ItemNodeRenderer();
        }

        return itemNodeRenderer;
    }

	/**
	 * Draws group header rows. The text comes from the stored group node rather than from the cell
	 * value.
	 */
	protected class GroupNodeRenderer extends CustomTableCellRenderer
	{
        private static final long serialVersionUID = 1L;
        protected IGroupNode< ? extends IItemNode< ? extends Object> > node;

        public GroupNodeRenderer( IGroupNode< ? extends IItemNode< ? extends Object> > node )
        {
            this.node = node;
        }

        public void setNode( IGroupNode< ? extends IItemNode< ? extends Object> > node )
        {
            this.node = node;
        }

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			// col keeps the view index so it can be compared with the last visible column. column
			// becomes the model index, so the group label stays in model column 0 even if columns
			// are reordered.
			int col = column;
			column = getTableHeader().getColumnModel().getColumn(column).getModelIndex();

			if( column == 0 ) // The first table column representing the groups
            {
                setText( node.getText() );
                setFont(ThemeFonts.getFont12Bold());

                // The expanded or collapsed icon follows the node's current state each time the
                // cell is painted.
                if( node.isExpanded() )
                {
                	setIcon(ThemeIcons.getInstance().getExpandedIcon());
                }
                else
                {
                	setIcon(ThemeIcons.getInstance().getCollapsedIcon());
                }

                setHorizontalAlignment( SwingConstants.LEFT );
                setBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 0 ) );
            }
            else
            {
                setIcon( null );
                setText( "" );
            	setBorder(null);
                // The delete icon appears only in the last view column, and only when this group
                // is the sole selected row. mouseReleased turns a left click on that column of a
                // group row into removeCalls.
                if (isSelected && col == getModel().getColumnCount()-1
                		&& getSelectedRowCount() == 1)
                {
                	setIcon(ThemeIcons.getInstance().getThemeIcon("Delete",18,ThemeColors.getInstance().getSelectedRowTextColor()));
                	setHorizontalAlignment( SwingConstants.CENTER );
                }
            }
			// The model column index, not the view index received, is passed on to the superclass.
			return super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		}
    }

	/**
	 * Builds a "phrase:name" description for pickup, group-call and forwarding entries, using
	 * dictionary phrases. A contact's non-empty full name is preferred over the raw call
	 * parameter. Any other attribute yields an empty string. Example: a group call with parameter
	 * "205" and no contact gives the answered_by phrase followed by ":205".
	 */
	public static String getCallParamInfo(CallHistoryItem chItem)
	{
		String result = "";

		// The pickup text is produced only when the call parameter is non-empty.
		if (chItem.getCallAttribute() == CallHistoryItem.CALL_Attribute.CALL_PICKUP && chItem.getCallParam().length() > 0)
        {
        	if( chItem.getCallParamContact() != null && chItem.getCallParamContact().getContactFullName().length() > 0)
        	{
        		// Pure numbers are compared here. If the local extension is neither the called nor
        		// the calling number, the text uses pick_up_from; otherwise it uses pick_up_by.
        		if( !chItem.getCalledNumber().getPureNumber().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber()) &&
        				!chItem.getCallingNumber().getPureNumber().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber()))
        		{
        			result = Controller.getInstance().getDictionary().getPhrase("pick_up_from")+":"+chItem.getCallParamContact().getContactFullName();
        		}
        		else
        		{
        			result = Controller.getInstance().getDictionary().getPhrase("pick_up_by")+":"+chItem.getCallParamContact().getContactFullName();
        		}

        	}
        	else
        	{
        		if( !chItem.getCalledNumber().getPureNumber().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber()) &&
        				!chItem.getCallingNumber().getPureNumber().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber()))
        		{
        			result = Controller.getInstance().getDictionary().getPhrase("pick_up_from")+":"+chItem.getCallParam();
        		}
        		else
        		{
        			result = Controller.getInstance().getDictionary().getPhrase("pick_up_by")+":"+chItem.getCallParam();
        		}
        	}
        }

        if (chItem.getCallAttribute() == CallHistoryItem.CALL_Attribute.GROUP_CALL)
        {
        	// A parameter that equals this fixed marker string after trimming gives only the
        	// generic group_call phrase, with no name.
        	if (chItem.getCallParam() != null && chItem.getCallParam().trim().equals("$VSL_PROCESSING$"))
        	{
        		result = Controller.getInstance().getDictionary().getPhrase("group_call");
        	}
        	else if (chItem.getCallParam() != null && chItem.getCallParam().length() > 0)
	        {
	        	if( chItem.getCallParamContact() != null && chItem.getCallParamContact().getContactFullName().length() > 0)
	        	{
	        		result = Controller.getInstance().getDictionary().getPhrase("answered_by")+":"+chItem.getCallParamContact().getContactFullName();
	        	}
	        	else
	        	{
	        		result = Controller.getInstance().getDictionary().getPhrase("answered_by")+":"+chItem.getCallParam();
	        	}
	        }
	        else
	        {
	        	result = Controller.getInstance().getDictionary().getPhrase("missed_group_call");
	        }
        }

        if (chItem.getCallAttribute() == CallHistoryItem.CALL_Attribute.CALL_FORWARDING) // Divert
        {
        	// Forwarding compares display numbers, unlike the pickup branch. When the local user
        	// placed the call, the text is forwarded_to, or stays empty if the parameter is empty.
        	if (Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber().equals(chItem.getCallingNumber().getDisplayNumber()))
	        {
	        	if (chItem.getCallParam().length() > 0)
	        	{
	        		if( chItem.getCallParamContact() != null && chItem.getCallParamContact().getContactFullName().length() > 0)
	        		{
	        			result = Controller.getInstance().getDictionary().getPhrase("forwarded_to")+":"+chItem.getCallParamContact().getContactFullName();
	        		}
	        		else
	        		{
	        			result = Controller.getInstance().getDictionary().getPhrase("forwarded_to")+":"+chItem.getCallParam();
	        		}

		        }
	        }
        	else if (chItem.getCallParam().length() > 0)
	        {
	        	// When the local user was the called party, the text is forwarded_to; when the
	        	// user was neither party, it is forwarded_from.
	        	if( Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber().equals(chItem.getCalledNumber().getDisplayNumber()))
	        	{
	            	if( chItem.getCallParamContact() != null && chItem.getCallParamContact().getContactFullName().length() > 0)
	            	{
	            		result = Controller.getInstance().getDictionary().getPhrase("forwarded_to")+":"+chItem.getCallParamContact().getContactFullName();
	            	}
	            	else
	            	{
	            		result = Controller.getInstance().getDictionary().getPhrase("forwarded_to")+":"+chItem.getCallParam();
	            	}
	        	}
	        	else
	        	{
	            	if( chItem.getCallParamContact() != null && chItem.getCallParamContact().getContactFullName().length() > 0)
	            	{
	            		result = Controller.getInstance().getDictionary().getPhrase("forwarded_from")+":"+chItem.getCallParamContact().getContactFullName();
	            	}
	            	else
	            	{
	            		result = Controller.getInstance().getDictionary().getPhrase("forwarded_from")+":"+chItem.getCallParam();
	            	}
	        	}
	        }
        }
		return result;
	}

	/**
	 * Draws item rows. Coded column values are replaced by icons, and the call-attribute column
	 * shows an icon plus the getCallParamInfo text.
	 */
	protected class ItemNodeRenderer extends CustomTableCellRenderer
	{
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable source, Object data, boolean isSelected, boolean hasFocus, int row, int column)
        {
        	try
        	{

        		int col = column;
        		// The superclass is set up first with the real data; the text and icon are then
        		// overwritten below according to the model column.
        		super.getTableCellRendererComponent(source, data, isSelected, hasFocus, row, column);
        		column = getTableHeader().getColumnModel().getColumn(column).getModelIndex();
        		// For any model that is not a GroupTableModel, the component is returned as the
        		// superclass configured it.
        		if(source.getModel() instanceof GroupTableModel)
        		{
        			// The default text is the value's string form. The icon columns below clear
        			// it.
        			this.setText(data.toString());
        			this.setIcon(null);
        			if(column == 0){
        				this.setText("");
        			} else if(column == 7)
        			{
        				this.setText("");
        				// "0" shows the inbound icon; any other value shows the outbound icon.
        				if(data.equals("0"))
        				{
        					this.setIcon(ThemeIcons.getInstance().getThemeIconNoChanges("Inbound", 16));
        				} else
        				{
        					this.setIcon(ThemeIcons.getInstance().getThemeIconNoChanges("Outbound", 16));
        				}
        			} else if((column == 9 && showOpenCalls))
        			{
        				this.setText("");
        				if(data.equals("0"))
        				{
        					this.setIcon(ThemeIcons.getInstance().getThemeIconNoChanges("IsCompleted", 16));
        				}
        			} else if((column == 10 && showOpenCalls) || column == 9)
        			{
        				this.setText("");
        				if(data.equals("0"))
        				{
        					this.setIcon(ThemeIcons.getInstance().getThemeIconNoChanges("InternalDomain", 16));
        				} else
        				{
        					this.setIcon(ThemeIcons.getInstance().getThemeIconNoChanges("ExternalDomain", 16));
        				}
        			} else if((column == 11 && showOpenCalls) || ( column == 10 && !showOpenCalls) )
        			{
        				// The attribute column holds the CallHistoryItem itself, not a string, so
        				// this cast depends on the column layout described at showOpenCalls.
        				CallHistoryItem chItem = (CallHistoryItem)data;
        				if(chItem.getCallAttribute() == CallHistoryItem.CALL_Attribute.ANSWERED_BY_VM) // attribute 1 is when call is forwarded to VoiceMail
        				{
        					this.setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_VoiceMail", 20));
        				} else if(chItem.getCallAttribute() == CallHistoryItem.CALL_Attribute.CALL_PICKUP) // Picked up by someone else
        				{
        					// The parameter is compared with the local extension's display number.
        					// If they match, the local user took the call; if the local user was
        					// the caller, it was picked up from them; otherwise it is the generic
        					// picked-up icon.
        					if(chItem.getCallParam().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber()))
        					{
        						this.setIcon(ThemeIcons.getInstance().getThemeIconNoChanges("Journal_InAnswered", 16));
        					} else if(chItem.getCallingNumber().getDisplayNumber().equals(
        							Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber())){
        						this.setIcon(ThemeIcons.getInstance().getThemeIconNoChanges("Journal_PickedUpFrom", 16));
        					} else
        					{
        						this.setIcon(ThemeIcons.getInstance().getThemeIconNoChanges("Journal_PickedUp", 16));
        					}
        				} else if(chItem.getCallAttribute() == CallHistoryItem.CALL_Attribute.CALL_FORWARDING) // Forwarded
        				{
        					this.setIcon(ThemeIcons.getInstance().getThemeIconNoChanges("Journal_Forward", 16));
        				} else if(chItem.getCallAttribute() == CallHistoryItem.CALL_Attribute.GROUP_CALL) // Group Call
        				{
        					// The group-call icons follow the same order: answered by the local
        					// user, placed by the local user, otherwise missed.
        					if(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber().equals(chItem.getCallParam()))
        					{
        						this.setIcon(ThemeIcons.getInstance().getThemeIconNoChanges("Journal_GroupInAnswered", 16));
        					} else if(chItem.getCallingNumber().getDisplayNumber().equals(
        							Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber()))
        					{
        						this.setIcon(ThemeIcons.getInstance().getThemeIconNoChanges("Journal_GroupInElsewhere", 16));
        					}
        					else
        					{
        						this.setIcon(ThemeIcons.getInstance().getThemeIconNoChanges("Journal_GroupCallMissed", 16));
        					}
        				}

        				String txt = getCallParamInfo(chItem);
        				this.setText(txt);
        				// Voicemail entries replace the getCallParamInfo text, which is empty for
        				// that attribute, with the voicemail destination phrase.
        				if(chItem.getCallAttribute() == CallHistoryItem.CALL_Attribute.ANSWERED_BY_VM) this.setText(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail"));
        			}

        			// For a single selected row, the last and second-to-last view columns become
        			// the menu and dial buttons. mouseReleased handles clicks on those same
        			// positions.
        			if(isSelected && getSelectedRowCount() == 1)
            		{
        				if(col == getModel().getColumnCount()-1)
        				{
        					this.setText("");
        					this.setIcon(ThemeIcons.getInstance().getThemeIcon("BurgerMenu", 18,ThemeColors.getInstance().getTextColor()));
        				} else if (col == getModel().getColumnCount()-2)
        				{
        					this.setText("");
        					this.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial", 16,ThemeColors.getInstance().getTextColor()));
        				}
            		}
        			this.setHorizontalAlignment( JLabel.CENTER );
        		}
        	} catch (Exception e)
        	{
        		// Any rendering failure is logged, and the renderer is returned in whatever
        		// partial state it reached.
        		Controller.getInstance().getLogger().LogException(e);
        	}
			return this;
        }
    }

	/**
	 * Handles clicks only when exactly one row is selected. With several rows selected, only a
	 * right click is handled, and it opens a menu for the whole selection.
	 */
	@Override
	public void mouseReleased( MouseEvent evt )
	{
		if (getSelectedRowCount()==1)
		{
			// The point is converted to a model row. A -1 result means the click was outside any
			// row, and it is ignored.
			int row = rowAtPoint(evt.getPoint());
			row = convertRowIndexToModel(row);
			System.out.println("NEW ROW:"+row);
			if (row==-1)
				return;

			if(getModel() instanceof IMXCallHistoryTableModel)
			{
				IMXCallHistoryTableModel model = (IMXCallHistoryTableModel)getModel();
	
				if (model.getRow(row) instanceof IMXCallHistoryTableItem)
				{
					IMXCallHistoryTableItem chi = (IMXCallHistoryTableItem)model.getRow(row);
	
					String number = "";
					// Inbound calls dial back the calling number; outbound calls redial the called
					// number, both in raw form.
					if (chi.getDataItem().getDirection()==CallHistoryItem.CALL_DIRECTION.INBOUND)
						number = chi.getDataItem().getCallingNumber().getRawNumber();
					else
						number = chi.getDataItem().getCalledNumber().getRawNumber();
	
					int column = columnAtPoint(evt.getPoint());
	
					// A single click of any button on the last column opens the item menu. The
					// menu's x position is the click minus the menu width plus 20, so the menu
					// opens to the left of the pointer.
					if (evt.getClickCount()==1 && column == getColumnCount()-1)
					{
						Application.getInstance().getToolTipManager().hideToolTip();
						CallHistoryMenu menu = new CallHistoryMenu( chi.getDataItem() );
						menu.show(this, (evt.getX()-(int)menu.getPreferredSize().getWidth())+20, evt.getY()+10);
						return;
					}
					else if (evt.getButton()==MouseEvent.BUTTON1 && evt.getClickCount()==1 && column == getColumnCount()-2)
					{
						makeCall(number);
					}
					else if (evt.getButton()==MouseEvent.BUTTON1 && evt.getClickCount()==2)
					{
						makeCall(number);
					}
					else if (Application.isRightClickEvent(evt))
					{
						Application.getInstance().getToolTipManager().hideToolTip();
						CallHistoryMenu menu = new CallHistoryMenu( chi.getDataItem() );
						menu.show(this, evt.getX(), evt.getY()+10);
					}
				}
				else if (model.getRow(row) instanceof IMXCallHistoryTableGroup)
				{
					if (evt.getButton()==MouseEvent.BUTTON1){
						int	column = columnAtPoint(evt.getPoint());
	
						if(column == getColumnCount()-1){
							// Deletion stays allowed if reading the setting throws, because
							// disabled keeps its false default.
							boolean disabled = false;
	
							try {
								disabled = (Controller.getInstance().getUserManager().getUserSettings().
										getSystemData("disable_delete_journal").equals("1")?true:false);
							} catch (Exception ex) {
								Controller.getInstance().getLogger().LogException(ex);
							}
	
							if(!disabled)
							{	
								System.out.println("DELETE JOURNAL GROUP!");
								Application.getInstance().getToolTipManager().hideToolTip();
								Vector<IGroupTableRow> vct = new Vector<IGroupTableRow>();
								vct.add(model.getRow(row));
								// The whole group is handed to removeCalls, which expands it into
								// its children and asks for confirmation.
								this.removeCalls(vct);
							}
	
							return;
						}
					}
					else if (Application.isRightClickEvent(evt))
					{
						System.out.println("RIGHT CLICK");
						Application.getInstance().getToolTipManager().hideToolTip();
						Vector<IGroupTableRow> vct = new Vector<IGroupTableRow>();
						vct.add(model.getRow(row));
						// A right click on a group opens the multi-selection menu with just that
						// group.
						MultiSelectionMenu menu = new MultiSelectionMenu( vct, this );
						menu.show(this, evt.getX(), evt.getY());
					}
				}
			}
			else if (getModel() instanceof ScheduleCallModel)
			{
		        int column = columnAtPoint(evt.getPoint());
		        // The model row index is used directly as the position in the schedule data
		        // vector.
		        ScheduleCallItem sci = ((ScheduleCallModel)getModel()).getDataVector().get(row);
		        String number = Application.getCanonicalNumber(Application.getInstance().getSchedulePhoneNumber(sci));

		        if (evt.getButton()==MouseEvent.BUTTON1 && evt.getClickCount()==1 && column == getColumnCount()-1)
		        {
		        	Application.getInstance().getToolTipManager().hideToolTip();

		           	// The confirmation text is built with a count of 1, since only the clicked
		           	// entry is concerned.
		           	ThemeDialog.showConfirmPane(Controller.getInstance().getDictionary().getPhrase("delete_schedule_outbound_calls"),
		            		Controller.getInstance().getDictionary().getPhrase("delete_schedule_calls_text",((Integer)(1)).toString()).replace("\\n", "<br> "));
		        }
	            else if (evt.getButton()==MouseEvent.BUTTON1 && evt.getClickCount()==1 && column == getColumnCount()-2)
	            {
	                Application.getInstance().scheduleCall(sci);
	            }
	            else if (evt.getButton()==MouseEvent.BUTTON1 && evt.getClickCount()==1 && column == getColumnCount()-3)
	            {
	            	makeCall(number);
	            }
	            else if (evt.getButton()==MouseEvent.BUTTON1 && evt.getClickCount()==2)
	            {
	            	makeCall(number);
	            }
	            else if (Application.isRightClickEvent(evt))
	            {
	            	showScheduleMenu(evt.getX(),evt.getY());
	            }
			}
		}
		else if (Application.isRightClickEvent(evt) && getSelectedRowCount()>0)
		{
			// With several rows selected, every selected row, group or item, is gathered for the
			// multi-selection menu.
			if(getModel() instanceof IMXCallHistoryTableModel)
			{
				IMXCallHistoryTableModel model = (IMXCallHistoryTableModel)getModel();
		
				Vector<IGroupTableRow> vct = new Vector<IGroupTableRow>();
		
				for (int i=0;i<getSelectedRowCount();i++)
					vct.add(model.getRow(getSelectedRows()[i]));
		
				Application.getInstance().getToolTipManager().hideToolTip();
		
				MultiSelectionMenu menu = new MultiSelectionMenu( vct, this );
				menu.show(this, evt.getX(), evt.getY());
			}
			else if(getModel() instanceof ScheduleCallModel)
			{
				showScheduleMenu(evt.getX(),evt.getY());
			}
		}
	}

	/**
	 * Converts each selected view row to its model index before reading the schedule data, then
	 * loads those entries into the shared menu and shows it at the click point.
	 */
	private void showScheduleMenu(int x,int y)
	{
		Application.getInstance().getToolTipManager().hideToolTip();
		int[] rSelected = getSelectedRows();
		ScheduleCallItem[] entries = new ScheduleCallItem[rSelected.length];
		for(int i=0;i<entries.length;i++)
		{
			entries[i] = ((ScheduleCallModel)getModel()).getDataVector().get(convertRowIndexToModel(rSelected[i]));
		}
		getScheduleMenu().load(entries);
		getScheduleMenu().show(this, x, y);
	}

	private ScheduleMenu getScheduleMenu()
	{
		if(scheduleMenu == null){
			scheduleMenu = new ScheduleMenu();
		}
		return scheduleMenu;
	}

	/**
	 * Null or empty numbers are ignored. The repeat check uses a strict "greater than": after a
	 * dial at 10,000 ms, a request at 12,500 ms or at exactly 13,000 ms is dropped, and one at
	 * 13,001 ms goes through.
	 */
	private void makeCall(String number)
	{
		if (number==null || number.length()==0)
			return;

		// Ignore repeated dial requests within 3 seconds
		if (System.currentTimeMillis()-lastDialTime>3000)
		{
			lastDialTime = System.currentTimeMillis();
			System.out.println("make call to: " + number);
			Application.getInstance().makeCall( number );
		}
	}

	/**
	 * An empty override, so dragging triggers nothing here and the inherited handler does not run.
	 */
	@Override
	public void mouseDragged( MouseEvent evt )
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		// Clearing the selection also removes the selection-only delete, menu and dial icons that
		// the renderers draw.
		clearSelection();
		Application.getInstance().getToolTipManager().hideToolTip();
	}

	@Override
	public void mouseMoved( final MouseEvent evt )
	{
	    // The inherited handling runs first. Tooltips are then suppressed while the schedule menu
	    // is open so they do not cover it.
	    super.mouseMoved( evt );

	    if (scheduleMenu!=null && scheduleMenu.isVisible())
	    	return;

		Application.getInstance().getToolTipManager().showToolTip( this, evt, new Runnable()
		{
		    // Runs when the tooltip manager chooses. Row and column are taken from the stored
		    // event point at that moment.
		    public void run()
		    {
		        int row = rowAtPoint(evt.getPoint());
		        row = convertRowIndexToModel(row);
		        int column = columnAtPoint(evt.getPoint());
		        column = convertColumnIndexToModel(column);

		        // A point outside any cell gives no tooltip.
		        if (row<0 || column<0)
		            return;

		        String toolTipText = null;

		        if(getModel() instanceof GroupTableModel){
			        Object data = ((GroupTableModel)getModel()).getValueAt(row,column);

			        System.out.println("DATA: "+data);

		        	toolTipText = getToolTipData(data,column);
		        } else if(getModel() instanceof ScheduleCallModel){
		        	// Scheduled-call cells use their plain string value as tooltip text.
		        	toolTipText = ((ScheduleCallModel)getModel()).getValueAt(row, column).toString();
		        }

		        Application.getInstance().getToolTipManager().setToolTipText( toolTipText );
		    }
		});
	}
	/**
	 * Turns coded cell values into dictionary phrases using the same column layout as the item
	 * renderer, including the shift from showOpenCalls. Null or empty data gives null, meaning no
	 * tooltip. Unmatched values are returned as their string form. Example: with showOpenCalls
	 * false, column 9 holding "1" gives the calls_journal_tabs_external phrase.
	 */
	private String getToolTipData(Object data, int column)
    {
        if (data == null || data.toString().length()==0)
            return null;

       	// Codes "0" to "4" in column 0 map to combinations of the outbound, inbound, missed and
       	// voicemail phrases.
       	if (column == 0 && data.toString().equals("0"))
        {
	            data = Controller.getInstance().getDictionary().getPhrase("setup_notification_type_outbound")+","+Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_missed");
	    }
        else if (column == 0 && data.toString().equals("1"))
        {
	            data = Controller.getInstance().getDictionary().getPhrase("setup_notification_type_outbound");
	    }
        else if (column == 0 && data.toString().equals("2"))
        {
	            data = Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail");
	    }
        else if (column == 0 && data.toString().equals("3"))
        {
	            data = Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_inbound")+","+Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_missed");
	    }
        else if (column == 0 && data.toString().equals("4"))
        {
	            data = Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_inbound");
	    }
        else if (column == 7 && data.toString().equals("0"))
        {
	            data = Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_inbound");
	    }
        else if (column == 7 && data.toString().equals("1"))
        {
	            data = Controller.getInstance().getDictionary().getPhrase("setup_notification_type_outbound");
	    }
	    else if (showOpenCalls && column == 9 && data.toString().equals("0"))
	    {
	            data = Controller.getInstance().getDictionary().getPhrase("spooling_entryState_completed");
	    }
	    else if (showOpenCalls && column == 9 && data.toString().equals("1"))
	    {
	            data = Controller.getInstance().getDictionary().getPhrase("call_history_open");
	    }
	    else if ((showOpenCalls && column == 10 && data.toString().equals("0"))||
	    		(!showOpenCalls && column == 9 && data.toString().equals("0")))
	    {
	            data = Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_internal");
	    }
	    else if ((showOpenCalls && column == 10 && data.toString().equals("1"))||
	    			(!showOpenCalls && column == 9 && data.toString().equals("1")))
	    {
	            data = Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_external");
	    }
	    else if ((showOpenCalls && column == 11) || (!showOpenCalls && column == 10))
        {
	        // The attribute column gives the voicemail phrase or the getCallParamInfo text. That
	        // text can be empty, and the empty string is then returned rather than null.
	        if (data instanceof CallHistoryItem)
	        {
	            CallHistoryItem chItem = (CallHistoryItem)data;
	            if (chItem.getCallAttribute()==CallHistoryItem.CALL_Attribute.ANSWERED_BY_VM)
	            	 data = Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail");
	            else
	                {
	            	 	String txt = getCallParamInfo(chItem);
	            	 	data = txt;
	            }

	        }
	    }
        return data.toString();
    }

	@Override
	public void keyReleased( KeyEvent evt )
    {
		// Inherited key handling runs before the Delete check.
		super.keyReleased( evt );

		if (evt.getKeyCode() == KeyEvent.VK_DELETE)
		{
			try {
				// A system setting of "1" blocks deleting from the keyboard. If reading the
				// setting fails, the error is logged and deletion goes ahead.
				if(Controller.getInstance().getUserManager().getUserSettings().
						getSystemData("disable_delete_journal").equals("1")){
					return;
				}
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
			int number = 0;
			Vector<IMXCallHistoryTableItem> vct = new Vector<IMXCallHistoryTableItem>();

	        // Counts distinct items for the confirmation message. A selected group contributes all
	        // its children, and contains() stops an item selected together with its group from
	        // being counted twice.
	        for (int i=0;i<getSelectedRows().length; i++)
	        {
	            int index = getSelectedRows()[i];
	            IMXCallHistoryTableModel ctm = (IMXCallHistoryTableModel)getModel();
	            if (ctm.getRow(index) instanceof IMXCallHistoryTableItem)
	            {
	                IMXCallHistoryTableItem item = (IMXCallHistoryTableItem)ctm.getRow(index);
	                if (!vct.contains(item))
	                    vct.add(item);
	            }
	            else if (ctm.getRow(index) instanceof IMXCallHistoryTableGroup)
	            {
	                IMXCallHistoryTableGroup grp = (IMXCallHistoryTableGroup)ctm.getRow(index);
	                Object[] arr = grp.getChildren().toArray();
	                for (int j=0;j<arr.length;j++)
	                {
	                    IMXCallHistoryTableItem item = (IMXCallHistoryTableItem)arr[j];
	                    if (!vct.contains(item))
	                        vct.add(item);
	                }
	            }
	        }

	        number = vct.size();
			// The newline escapes are removed because this is a plain option dialog. removeCalls
			// replaces them with <br> for the themed pane instead.
			int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(),
		            Controller.getInstance().getDictionary().getPhrase("del_journal_text",Integer.toString(number)).replace("\\n", ""),
		            Controller.getInstance().getDictionary().getPhrase("del_journal_title"),
		            JOptionPane.YES_NO_OPTION);

			if (result==JOptionPane.YES_OPTION)
	        {
	            IMXCallHistoryTableModel ctm = (IMXCallHistoryTableModel)getModel();
	            // The selected rows are captured into an array before any removal is requested,
	            // and removal then runs on this thread.
	            int[] selected = getSelectedRows();
	            IGroupTableRow[] selectedRows = new IGroupTableRow[selected.length];
	            for (int i=0;i<selected.length;i++)
	                selectedRows[i] = ctm.getRow(selected[i]);
	            for (int i=0;i<selectedRows.length;i++)
	            {
	                if (selectedRows[i] instanceof IMXCallHistoryTableItem)
	                {
	                    IMXCallHistoryTableItem histItem = (IMXCallHistoryTableItem)selectedRows[i];
	                    Controller.getInstance().getCallHistoryManager().removeCallHistoryItem(histItem.getDataItem());
	                }
	                else if (selectedRows[i] instanceof IMXCallHistoryTableGroup)
	                {
	                    IMXCallHistoryTableGroup gp = (IMXCallHistoryTableGroup)selectedRows[i];
	                    Object[] arr = gp.getChildren().toArray();
	                    // A group's children are removed from last to first.
	                    for (int j=arr.length-1; j>=0; j--)
	                    {
	                        IMXCallHistoryTableItem tItem = (IMXCallHistoryTableItem)arr[j];
	                        Controller.getInstance().getCallHistoryManager().removeCallHistoryItem(tItem.getDataItem());
	                    }
	                }
	            }
	            // Runs only after a confirmed deletion, so the journal view refreshes once per
	            // batch.
	            Application.getInstance().getMainWindow().reloadRecentCall();
	        }
		}
    }
	/**
	 * Collects the items to delete, keyed by call ID, so an item reached both directly and through
	 * its group is kept once. Example: a group of three calls plus one of those calls selected
	 * gives three entries, and the message says 3.
	 */
	public void removeCalls(Vector<IGroupTableRow> selectedList){
		final HashMap<Long,IMXCallHistoryTableItem> map = new HashMap<Long,IMXCallHistoryTableItem>();
		for (int i=0;i<selectedList.size();i++)
        {
            if (selectedList.get(i) instanceof IMXCallHistoryTableItem)
            {
                IMXCallHistoryTableItem item = (IMXCallHistoryTableItem)selectedList.get(i);

                    map.put(item.getDataItem().getCallID(), item);
            }
            else if (selectedList.get(i) instanceof IMXCallHistoryTableGroup)
            {
                IMXCallHistoryTableGroup gp = (IMXCallHistoryTableGroup)selectedList.get(i);
                Iterator<IMXCallHistoryTableItem> it = gp.getChildren().iterator();
                while(it.hasNext()){
                	IMXCallHistoryTableItem item = it.next();
                	map.put(item.getDataItem().getCallID(), item);
                }

            }
        }
		// Only a YES_OPTION result from the themed confirmation starts the deletion.
		int result = ThemeDialog.showConfirmPane(
				Controller.getInstance().getDictionary().getPhrase("del_journal_title"),
				Controller.getInstance().getDictionary().getPhrase("del_journal_text",Integer.toString(map.size())).replace("\\n", "<br>")
				);
		if (result==JOptionPane.YES_OPTION){
			// Removal and the reload run on a separate named thread, so the dialog's caller
			// returns straight away. The map is final so the thread can read it, and the calling
			// code does not change it after start.
			Thread deleteJournal = new Thread(){
				@Override
				public void run()
				{
					Iterator<Long> it = map.keySet().iterator();
					while(it.hasNext())
					{
						long id = it.next();
						IMXCallHistoryTableItem histItem = map.get(id);
						Controller.getInstance().getCallHistoryManager().removeCallHistoryItem(histItem.getDataItem());
					}
					Application.getInstance().getMainWindow().reloadRecentCall();
				}
			};
			// The thread name contains the thread's own id, so concurrent deletions can be told
			// apart.
			deleteJournal.setName("DeleteJournal-"+deleteJournal.getId());
			deleteJournal.start();
		}
	}
}
