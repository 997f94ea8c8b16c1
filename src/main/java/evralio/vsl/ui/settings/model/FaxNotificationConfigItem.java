/*
 * Presents fax notification choices in a table whose data, loading and saving all live in
 * FaxNotificationTableModel. The choices are checked against the email and mobile config items
 * passed to the constructor. load also reads the system's sms_provider setting, which checkValid
 * and isWarning use. checkValid rebuilds the errors vector that getSetupErrors returns, and
 * configChanged runs checkValid again whenever a config change is reported to this item.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;

public class FaxNotificationConfigItem extends ConfigItem implements ConfigChangedListener
{
    private JPanel pnl = new JPanel();
    private FaxNotificationTableModel faxNotificationTblModel = null;
    private CustomTable faxTableNotifications = null;
    private JTree tree;
    private Vector<SetupError> errors = new Vector<SetupError>();
    private ConfigItem mobile;
    private ConfigItem email;
    /**
     * Set by load and null until load succeeds; a null or empty value counts as no provider.
     */
    private String strSmsProvider;
    
    public FaxNotificationConfigItem(JTree tree , String name,ConfigItem mobile,ConfigItem email)
    {
        super(name, "", ConfigSource.TBLUSERCONFIG, "faxnotification", UIType.OTHER);
        this.tree = tree;
        this.mobile = mobile;
        this.email = email;
        faxNotificationTblModel = new FaxNotificationTableModel(this);

        faxTableNotifications = new CustomTable();
        faxTableNotifications.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
        faxTableNotifications.getTableHeader().setResizingAllowed(false);
        faxTableNotifications.getTableHeader().setReorderingAllowed(false);
        faxTableNotifications.setModel(faxNotificationTblModel);
        faxTableNotifications.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        faxTableNotifications.setShowGrid(true);
        faxTableNotifications.getTableHeader().setFont(faxTableNotifications.getTableHeader().getFont().deriveFont(10f));
        faxTableNotifications.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(120);
        
        JScrollPane spFax = new JScrollPane(faxTableNotifications);
        spFax.setBounds(0, 0, 670, 105);
        spFax.setOpaque(false);
        spFax.getViewport().setOpaque(true);
        pnl.setLayout(null);
        pnl.setOpaque(false);
        pnl.add(spFax);

        faxTableNotifications.setCustomHeader();
    }

    @Override
    public JComponent getComponent(LayoutInfo layout, boolean lockedNotiFax)
    {
        // The table is enabled first and then set from lockedNotiFax, so each call reflects only
        // the current lock state.
        faxTableNotifications.setEnabled(true);
        if(lockedNotiFax)
        {
            faxTableNotifications.setEnabled(false);
        }
        else
        {
            faxTableNotifications.setEnabled(true);
        }
        return pnl;
    }

    @Override
    public void load()
    {
       faxNotificationTblModel.load();
       try
       {
            // If reading the provider throws, the error is logged and the previous value is kept.
            strSmsProvider =Controller.getInstance().getUserManager().getUserSettings().getSystemData("sms_provider");
       }
       catch (Exception ex)
       {
           Controller.getInstance().getLogger().LogException(ex);
       }
    }

    @Override
    public void save()
    {
        faxNotificationTblModel.save();
    }

    public void configChanged(ConfigItem src, String oldValue, String newValue)
    {
        checkValid();      
    }
   

    @Override
    public boolean checkValid()
    {
        // errors is cleared and refilled on every call, and getSetupErrors returns this same
        // vector, so anyone holding it sees the latest result. Each of the three checks adds at
        // most one error.
        errors.clear();
        if(faxNotificationTblModel.isEmailSelected() && (email.getTextField().getText() == null || email.getTextField().getText().length() == 0))
        {
            errors.add(new SetupError(1, Controller.getInstance().getDictionary().getPhrase("notierr_email")));           
        }
        if( faxNotificationTblModel.isSmsSelected() && (mobile.getTextField().getText() == null || mobile.getTextField().getText().length() == 0))
        {
            errors.add(new SetupError(1, Controller.getInstance().getDictionary().getPhrase("notierr_sms2")));
        }
        try
        {
             // SMS needs both a mobile number and a configured provider, so selecting SMS with
             // neither present adds two errors.
             if(faxNotificationTblModel.isSmsSelected() && (strSmsProvider == null || strSmsProvider.length() == 0))
            {
                errors.add(new SetupError(1, Controller.getInstance().getDictionary().getPhrase("notierr_sms1")));
            }
        }
        catch (Exception ex)
        {
           ex.printStackTrace();
        }
        
        // Both views get updateUI after every check so they redraw with the new result.
        tree.updateUI();
        faxTableNotifications.updateUI();
        if (errors.size()>0)
            return false;
        
        return true;
    }

    @Override
    public boolean isWarning()
    {
        // Applies the same three conditions as checkValid but leaves errors untouched; any one of
        // them makes the result true.
        boolean result = false;
        
         if(faxNotificationTblModel.isEmailSelected() && (email.getTextField().getText() == null || email.getTextField().getText().length() == 0))
        {
            result = true;
        }
        if( faxNotificationTblModel.isSmsSelected() && (mobile.getTextField().getText() == null || mobile.getTextField().getText().length() == 0))
        {
            result = true;
        }
        try
        {
             if(faxNotificationTblModel.isSmsSelected() && (strSmsProvider == null || strSmsProvider.length() == 0))
            {
                result = true;
            }
        }
        catch (Exception ex)
        {
           ex.printStackTrace();
        }
        
        return result;
    }

    @Override
    public Vector<SetupError> getSetupErrors()
    {
        return errors;
    }
    
}
