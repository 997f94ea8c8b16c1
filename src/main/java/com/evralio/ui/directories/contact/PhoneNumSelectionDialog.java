/*
 * Builds a prompt that lists a contact's non-empty phone numbers in a combo box, each labelled
 * with a dictionary phrase, and returns the number the user picks. The constructor fills the combo
 * box, sets the starting selection and builds the option pane once. getPhoneNum then shows that
 * pane as a modal dialog and turns the chosen entry back into a bare number by dropping everything
 * up to the first colon. The constructor must run before getPhoneNum, and each getPhoneNum call
 * wraps the same pane and combo box in a new dialog.
 */
package com.evralio.ui.directories.contact;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class PhoneNumSelectionDialog {  
   
    /**
     * Holds one labelled entry per offered number; getPhoneNum reads the selected text, not its
     * index.
     */
    private JComboBox<String> cboPhoneIndex;
    private JDialog _phoneDialog;
    private JOptionPane _phonePrompt;
    private Component _parent;

    public PhoneNumSelectionDialog(Component parent,ContactItem ci,boolean includeFax){
        this._parent=parent;
        this.cboPhoneIndex=new JComboBox<String>();        
        // A number is offered only when it is present and its display text is non-empty. The order
        // is fixed: extension, mobile, business 1, business 2, home 1, home 2, company, then
        // faxes. The first item added becomes the combo box's default selection.
        if(ci.getContactPhoneExtension()!=null && !ci.getContactPhoneExtension().getDisplayNumber().isEmpty())           
            cboPhoneIndex.addItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_extension",ci.getContactPhoneExtension().getDisplayNumber()));
        if(ci.getContactPhoneMobile()!=null && !ci.getContactPhoneMobile().getDisplayNumber().isEmpty())
            cboPhoneIndex.addItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_mobile",ci.getContactPhoneMobile().getDisplayNumber()));
        if(ci.getContactPhoneBusiness(0)!=null && !ci.getContactPhoneBusiness(0).getDisplayNumber().isEmpty())
            cboPhoneIndex.addItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business1",ci.getContactPhoneBusiness(0).getDisplayNumber()));
        if(ci.getContactPhoneBusiness(1)!=null && !ci.getContactPhoneBusiness(1).getDisplayNumber().isEmpty())
            cboPhoneIndex.addItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business2",ci.getContactPhoneBusiness(1).getDisplayNumber()));
        if(ci.getContactPhoneHome(0)!=null && !ci.getContactPhoneHome(0).getDisplayNumber().isEmpty())
            cboPhoneIndex.addItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_home1",ci.getContactPhoneHome(0).getDisplayNumber()));
        if(ci.getContactPhoneHome(1)!=null && !ci.getContactPhoneHome(1).getDisplayNumber().isEmpty())
            cboPhoneIndex.addItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_home2",ci.getContactPhoneHome(1).getDisplayNumber()));
        if(ci.getContactPhoneCompany()!=null && !ci.getContactPhoneCompany().getDisplayNumber().isEmpty())
            cboPhoneIndex.addItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_company",ci.getContactPhoneCompany().getDisplayNumber()));
        // The office fax is offered to any parent. Only a parent that is not a
        // ParticipantAddDialog gets it preselected and is also offered the home fax. The home fax
        // is preselected only when the office fax was not, so with both present the office fax
        // stays selected.
        if(includeFax){
        	boolean faxSelected=false;
            if(ci.getContactPhoneOfficeFax()!=null && !ci.getContactPhoneOfficeFax().getDisplayNumber().isEmpty()){
            	cboPhoneIndex.addItem(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_businessfax")+ci.getContactPhoneOfficeFax().getDisplayNumber());
            	if(!(parent instanceof ParticipantAddDialog)){
            		cboPhoneIndex.setSelectedIndex(cboPhoneIndex.getItemCount()-1);
            		faxSelected=true;
            	}
                    
            }                
            if(!(parent instanceof ParticipantAddDialog)){       
	            if(ci.getContactPhoneHomeFax()!=null && !ci.getContactPhoneHomeFax().getDisplayNumber().isEmpty()){
	            	cboPhoneIndex.addItem(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_homefax")+ci.getContactPhoneHomeFax().getDisplayNumber());
	            	if(!faxSelected)
	            		cboPhoneIndex.setSelectedIndex(cboPhoneIndex.getItemCount()-1);
	            }                    
            }
        }
        JPanel pnlPhone=new JPanel();
        pnlPhone.add(new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_active_new_particpant_contact")));
        pnlPhone.add(cboPhoneIndex);        
        // Each array element becomes its own row in the option pane: the contact's name, a blank
        // spacer, the label with the combo box, then another spacer.
        Object[] objects={ci.getContactFullName()," ",pnlPhone," "};
        _phonePrompt=new JOptionPane(objects, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, (Icon)UIManager.get("OptionPane.questionIcon"));          
    }

    public String getPhoneNum(){        
        _phoneDialog = _phonePrompt.createDialog(_parent, Controller.getInstance().getDictionary().getPhrase("conference_active_new_particpant_title"));  
        _phoneDialog.setModal(true);
        _phoneDialog.setVisible(true);
        // A null value means the dialog was closed from its window rather than by a button, and it
        // is treated like cancel.
        if(_phonePrompt.getValue()==null)
            return "";
        int returnValue=(Integer)_phonePrompt.getValue();
        // Index -1 covers a contact with no usable numbers, which leaves the combo box empty.
        if(returnValue==JOptionPane.OK_OPTION && cboPhoneIndex.getSelectedIndex()!=-1){
            String strNum=(String)cboPhoneIndex.getSelectedItem();
            // drop the label in front of an ASCII or full-width colon
            if(strNum.contains(":") || strNum.contains("："))
            {
            	// The ASCII colon is looked up first, so it wins even when a full-width colon
            	// comes earlier. For example, "Mobile: 555 0100" gives " 555 0100", which is
            	// trimmed to "555 0100". An entry without either colon is returned whole after
            	// trimming.
            	int index=strNum.indexOf(":");
				if(index==-1)
					index=strNum.indexOf("：");
				strNum=strNum.substring(index+1);
            }
            	
            return strNum.trim();
        }
        return "";        
    }  
}
