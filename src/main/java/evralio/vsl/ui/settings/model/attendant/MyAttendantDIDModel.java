/*
 * Table model for the DID list that keeps its own DIDModel vector in place of the inherited row
 * data, with the read methods overridden to use it. reload fills the vector from
 * tblattendantindials, while addDid and removeDid change only memory and fire a full data change.
 * The owning config item writes the vector back on save. Cells are read-only, with the number in
 * column 0 and the name in column 1.
 */
package evralio.vsl.ui.settings.model.attendant;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class MyAttendantDIDModel extends DefaultTableModel {
    String[] heads;
    /**
     * Shadows the inherited data vector of the same name; every overridden method reads this one.
     */
    private Vector<DIDModel> dataVector;

    public MyAttendantDIDModel() {
        super();
        heads = new String[] {
                Controller.getInstance().getDictionary().getPhrase("DID"),
                Controller.getInstance().getDictionary().getPhrase(
                        "table_headings_company") };
        dataVector = new Vector<DIDModel>();
        // Loaded at construction, so creating the model already queries the database.
        reload();
    }


	public Vector<DIDModel> getDataVector() {
		return dataVector;
	}


	public void reload() {
    	
        try {
        	// Cleared before the query, so a failed query leaves the list empty and fires no
        	// change event, because the event is fired only on success.
        	dataVector.clear();
            
        	String sql="SELECT * FROM tblattendantindials";
        	IResultSet rs=Controller.getInstance().getDatabase().getRS(sql);
        	
        	while(rs.next())
        	{
        		DIDModel did=new DIDModel();
        		did.setDid(rs.getString("indial_number"));
        		did.setIndex(rs.getInt("indial_index"));
        		did.setName(rs.getString("indial_name"));
        		dataVector.add(did);
        	}
        	fireTableDataChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public int getColumnCount() {
        return heads.length;
    }

    public String getColumnName(int column) {
        return heads[column];
    }

    public int getRowCount() {
        if (dataVector == null)
            return 0;
        return dataVector.size();
    }

    public Object getValueAt(int row, int col) {
        DIDModel model = dataVector.get(row);
        if (col == 0)
            return model.getDid();
        else if (col == 1)
            return model.getName();
        return "";
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public void addDid(DIDModel model) {
        try {
        	dataVector.add(model);
            fireTableDataChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
    }

	/**
	 * Removes the given entry itself, not a row number; an entry not in the table changes nothing.
	 */
	public void removeDid(DIDModel did) {
    	try
    	{
    		for(int i=0;i<dataVector.size();i++)
    		{
    			DIDModel dmodel=dataVector.get(i);
    			// Compared by identity, so a different object holding the same number and name
    			// does not match.
    			if(dmodel==did)
    			{
    				dataVector.remove(i);
    				fireTableDataChanged();
    				return;
    			}
    		}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
	}

}
