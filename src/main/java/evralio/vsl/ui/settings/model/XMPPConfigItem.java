/*
 * Backs a settings field for the local user's XMPP alias. checkValid queries the database for
 * another user with the same nickname and rejects aliases containing ":" or "@". It fills the
 * error list and shows an error icon in a label placed at the right edge of the panel.
 * getComponent creates that label, so it must run before checkValid. load enables the field only
 * while the XMPP server is reachable for the local user, and a user-details listener re-runs load.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.theme.tools.ThemeIcons;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.xmpp.XMPPManager;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;

import old.evralio.vsl.ui.components.SFGLabel;

public class XMPPConfigItem extends ConfigItem{
    private SFGLabel lblError;
    private JTree tree;
    /**
     * Tracks whether the field is in the narrowed error state, so the 40-pixel shrink and widen
     * each happen once per state change.
     */
    private boolean isError =false;
    /**
     * Rebuilt on every checkValid call; getSetupErrors hands out this same instance.
     */
    private Vector<SetupError> errors = new Vector<SetupError>();
    private UserEventAdapter uea;
    
    public XMPPConfigItem(JTree tree,String name, String text, ConfigSource source, String key, UIType uiType) {
        super(name, text, source, key, uiType);
        this.tree = tree;
        
        
        /**
         * reload the item when user details change
         */
        uea = new UserEventAdapter(){
            @Override
            public void OnEventUserDetailsChanged(UserItem user) {
                // compare with the local user
                if (user.getUserID() == Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
                    
                }
                // Runs for every user whose details change, not only the local user, because the
                // comparison above has an empty body.
                XMPPConfigItem.this.load();
            }
        };
    }
    
    /**
     * Detaches the listener from the user manager.
     */
    public void dispose(){
        Controller.getInstance().getUserManager().unsubscribe(uea);
    }
    
    @Override
    public JComponent getComponent(LayoutInfo layout, boolean locked){
        // The error label is 20x20 at the panel's right edge; the field is narrowed by 40 pixels
        // to leave it room.
        JPanel pnl = (JPanel) super.getComponent(layout, locked);
        lblError = new SFGLabel("");
        lblError.setBounds(layout.getWidth()-20,0,20,20);
        pnl.add(lblError);
        return pnl;
    }
    
    @Override
    public boolean checkValid() {
        errors.clear();
        
        /**
         * Check the XMPP alias for duplicates and for ":" or "@"
         */
        if(txt.getText().length()>0){
            // get the user id if the user name is already taken !
            String realData = TypeCasting.escapeJID(txt.getText());
            String sql = "SELECT * FROM tblusers WHERE user_xmpp_nickname=E'"
                +realData+"' AND user_id<>" +
            Controller.getInstance().getUserManager().getLocalUser().getUserID();
            try {
                IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
                if(rs.next()){
                    // duplicates found !
                    int userid = rs.getInt("user_id");
                    // The other user's name is looked up as a contact with source 0 and the id as
                    // text; if no contact is found, the message gets an empty name.
                    ContactItem ci = Controller.getInstance().getContactManager().getContactItem(0, ""+userid);
                    String name = "";
                    if(ci!=null)
                        name = ci.getContactFullName();
                    errors.add(new SetupError(0, Controller.getInstance().getDictionary().getPhrase("duplicated_xmppid",name) ));
                    // The field is narrowed by 40 pixels only when entering the error state; a
                    // later valid check widens it again.
                    if(!isError)
                        txt.setSize(txt.getWidth()-40,txt.getHeight());
                    lblError.setIcon(ThemeIcons.getInstance().getThemeIcon("Error", 16));
                    lblError.setToolTipText(Controller.getInstance().getDictionary().getPhrase("duplicated_xmppid",name));
                  
                    isError = true;
                    tree.updateUI();
                    return false;
                }else{
                // Reached only when no duplicate exists, so the duplicate message takes precedence
                // over the character check.
                if(txt.getText().contains(":")|| txt.getText().contains("@")){
                    // the nick name contains ":" or "@" !!!
                    errors.add(new SetupError(0, Controller.getInstance().getDictionary().getPhrase("invalid_xmpp_alias")));
                    if(!isError)
                        txt.setSize(txt.getWidth()-40,txt.getHeight());
                    lblError.setIcon(ThemeIcons.getInstance().getThemeIcon("Error", 16));
                    lblError.setToolTipText(Controller.getInstance().getDictionary().getPhrase("invalid_xmpp_alias"));
                  
                    isError = true;
                    tree.updateUI();
                    return false;
                    
                }
                }
            
            } catch (Exception ex) {
                // A failed query is printed, and control then reaches the valid branch below,
                // which returns true.
                ex.printStackTrace();
            }
            
        }
        /**
         * if OK clear the error state and return true
         */
        if(isError)
            txt.setSize(txt.getWidth()+40,txt.getHeight());
        isError = false;
        lblError.setIcon(null);
        tree.updateUI();
        return true;
    }

    @Override
    public boolean isError() {
        return isError;
    }
    
    @Override
    public Vector<SetupError> getSetupErrors() {
        return errors;
    }

    @Override
    public void load() {
        super.load();
        Controller.getInstance().getXmppManager();
        // The field stays disabled while the local user's XMPP server is not alive.
        if (XMPPManager.isServerAlive(Controller.getInstance().getUserManager().getLocalUser())) {
            txt.setEnabled(true);
        } else {
            txt.setEnabled(false);
        }
    }
    

    

}
