/*
 * Popup menu for an attendant button that holds an external contact. It offers to dial any of the
 * contact's numbers, remove the contact from the attendant, sort its group, send an email or an
 * SMS by mail, and change the contact's image. The constructor reads the contact once to label
 * each phone item and to decide which items appear. actionPerformed matches the event source
 * against each item and reads the contact's numbers again at click time. The parent panel is
 * repainted after a removal or an image change.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeMenu;
import com.evralio.theme.components.ThemeMenuItem;
import com.evralio.theme.components.ThemePopupMenu;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.myattendant.MyAttendantButtonModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ExternalContactMenu extends ThemePopupMenu implements ActionListener
{
	private static final long	    serialVersionUID	= 1L;
	/**
	 * Dial submenu. It is added to the menu even when the contact has no non-empty numbers, in
	 * which case it has no items.
	 */
	private ThemeMenu	            menuPhone;
	private ThemeMenuItem	        menuExt;				// Extension
	private ThemeMenuItem	        menuMobile;			// Mobile phone
	private ThemeMenuItem	        menuBusiness1;		// Business phone 1
	private ThemeMenuItem	        menuBusiness2;		// Business phone 2
	private ThemeMenuItem	        menuHome1;			// Home phone 1
	private ThemeMenuItem	        menuHome2;			// Home phone 2
	private ThemeMenuItem           menuRemoveUser;    // Remove this contact from attendant
	private ThemeMenu               menuSort;
    private ThemeMenuItem           menuSortFirstName;
    private ThemeMenuItem           menuSortLastName;
    private ThemeMenuItem           menuSendEmail;
    private ThemeMenuItem           menuSendSMS;
    private ThemeMenuItem           menuChangeImage;

	/**
	 * Supplies the contact for every label and action. The constructor reads its contact without a
	 * null check, so the contact must be set before the menu is built.
	 */
	private MyAttendantButtonModel	buttonModel;
	/**
	 * Repainted after the contact is removed or its image is changed.
	 */
	private AttendantButtonPanel	parentPanel;

	public ExternalContactMenu(MyAttendantButtonModel buttonModel, AttendantButtonPanel parentPanel)
	{
		this.buttonModel = buttonModel;
		this.parentPanel = parentPanel;

		menuPhone = new ThemeMenu(Controller.getInstance().getDictionary().getPhrase("conference_active_add_direct_phone"));
		menuPhone.setIcon(ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial", 16));
		// Each phone label is the phrase, a space and the number's display text. The extension
		// goes through Application.getDisplayNumber, while the other numbers use their own
		// getDisplayNumber.
		menuExt = new ThemeMenuItem(Controller.getInstance().getDictionary()
						.getPhrase("setup_personalDetails_Extension")
						+ " "
						+ Application.getDisplayNumber(buttonModel.getContact().getContactPhoneExtension()));
		menuMobile = new ThemeMenuItem(Controller.getInstance().getDictionary()
						.getPhrase("personal_directory_add_mobile")
						+ " " + buttonModel.getContact().getContactPhoneMobile().getDisplayNumber());
		menuBusiness1 = new ThemeMenuItem(Controller.getInstance().getDictionary()
						.getPhrase("table_headings_business1")
						+ " "
						+ buttonModel.getContact().getContactPhoneBusiness(0).getDisplayNumber());
		menuBusiness2 = new ThemeMenuItem(Controller.getInstance().getDictionary()
						.getPhrase("table_headings_business2")
						+ " "
						+ buttonModel.getContact().getContactPhoneBusiness(1).getDisplayNumber());
		menuHome1 = new ThemeMenuItem(Controller.getInstance().getDictionary()
						.getPhrase("table_headings_home1")
						+ " "
						+ buttonModel.getContact().getContactPhoneHome(0).getDisplayNumber());
		menuHome2 = new ThemeMenuItem(Controller.getInstance().getDictionary()
						.getPhrase("table_headings_home2")
						+ " "
						+ buttonModel.getContact().getContactPhoneHome(1).getDisplayNumber());

		// Created early so its listener can be added with the sort items. Its enabled state is set
		// later, once the other items are in place.
		menuSendSMS = new ThemeMenuItem(Controller.getInstance().getDictionary()
						.getPhrase("setup_notification_type_sms"));

		menuExt.addActionListener(this);
		menuMobile.addActionListener(this);
		menuBusiness1.addActionListener(this);
		menuBusiness2.addActionListener(this);
		menuHome1.addActionListener(this);
		menuHome2.addActionListener(this);

		// Each number item is added only if its display text is non-empty. For example, a contact
		// with just a mobile and a first business number gets a two-item submenu. Listeners are
		// registered on all six items either way.
		if (Application.getDisplayNumber(buttonModel.getContact().getContactPhoneExtension()).length() > 0)
		{
			menuPhone.add(menuExt);
		}
		if (buttonModel.getContact().getContactPhoneMobile().getDisplayNumber().length() > 0)
		{
			menuPhone.add(menuMobile);
		}
		if (buttonModel.getContact().getContactPhoneBusiness(0).getDisplayNumber().length() > 0)
		{
			menuPhone.add(menuBusiness1);
		}
		if (buttonModel.getContact().getContactPhoneBusiness(1).getDisplayNumber().length() > 0)
		{
			menuPhone.add(menuBusiness2);
		}
		if (buttonModel.getContact().getContactPhoneHome(0).getDisplayNumber().length() > 0)
		{
			menuPhone.add(menuHome1);
		}
		if (buttonModel.getContact().getContactPhoneHome(1).getDisplayNumber().length() > 0)
		{
			menuPhone.add(menuHome2);
		}

		// Remove is shown with the theme's delete icon and deletes this button through the
		// attendant manager.
		menuRemoveUser = new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("remove_user"));
		menuRemoveUser.setIcon(ThemeIcons.getInstance().getDeleteMenuIcon());
		menuRemoveUser.addActionListener(this);

		menuSort = new ThemeMenu(Controller.getInstance().getDictionary().getPhrase("sort"));
		menuSortFirstName = new ThemeMenuItem(Controller.getInstance().getDictionary()
						.getPhrase("table_headings_first_name"));
		menuSortLastName = new ThemeMenuItem(Controller.getInstance().getDictionary()
						.getPhrase("table_headings_last_name"));
		menuSortFirstName.addActionListener(this);
		menuSortLastName.addActionListener(this);
		menuSendSMS.addActionListener(this);
		menuSort.add(menuSortFirstName);
		menuSort.add(menuSortLastName);

		menuSendEmail = new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"));
		menuSendEmail.setIcon(ThemeIcons.getInstance().getThemeIcon("Email", 16));
		menuSendEmail.addActionListener(this);

		// Items appear in a fixed order: dial submenu, separator, remove, sort, then email only
		// when the contact has a non-empty address, then SMS and change image, which always
		// appear.
		add(menuPhone);
		add(ThemeTools.createSeparator());
		add(menuRemoveUser);
		add(menuSort);

		if (buttonModel.getContact().getContactEmail() != null && buttonModel.getContact().getContactEmail().length() > 0) add(menuSendEmail);
		// SMS is always shown but is enabled only when the smdprovider client setting is non-empty
		// and the contact has a non-empty mobile display number.
		if(Application.getInstance().getClientSettings().getString("smdprovider")!=null && Application.getInstance().getClientSettings().getString("smdprovider").length() > 0 && buttonModel.getContact().getContactPhoneMobile() != null && buttonModel.getContact().getContactPhoneMobile().getDisplayNumber().length() > 0)
		    menuSendSMS.setEnabled(true);
		else
		    menuSendSMS.setEnabled(false);
		add(menuSendSMS);
		menuChangeImage = new ThemeMenuItem(Controller.getInstance().getDictionary().getPhrase("change_image"));
		menuChangeImage.addActionListener(this);
		menuChangeImage.setIcon(ThemeIcons.getInstance().getThemeIcon("ContactSource_Unknown", 16));
		add(menuChangeImage);
	}

	/**
	 * Each item is tested with its own if. Since the sources are distinct objects, at most one
	 * branch runs per event.
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{

		if (evt.getSource() == menuExt)
		{
			// Dials the canonical form of the number, not the display text shown in the label.
			// Every number item uses this same call shape with its own number.
			Controller.getInstance().getCallManager().makeCall(
							buttonModel.getContact().getContactPhoneExtension().getCanonicalNumber(), true,
							Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
		}

		if (evt.getSource() == menuMobile)
		{
			Controller.getInstance().getCallManager().makeCall(
							buttonModel.getContact().getContactPhoneMobile().getCanonicalNumber(), true,
							Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
		}

		if (evt.getSource() == menuBusiness1)
		{
			Controller.getInstance().getCallManager().makeCall(
							buttonModel.getContact().getContactPhoneBusiness(0).getCanonicalNumber(), true,
							Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
		}
		if (evt.getSource() == menuBusiness2)
		{
			Controller.getInstance().getCallManager().makeCall(
							buttonModel.getContact().getContactPhoneBusiness(1).getCanonicalNumber(), true,
							Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());

		}
		if (evt.getSource() == menuHome1)
		{
			Controller.getInstance().getCallManager().makeCall(
							buttonModel.getContact().getContactPhoneHome(0).getCanonicalNumber(), true,
							Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
		}
		if (evt.getSource() == menuHome2)
		{
			Controller.getInstance().getCallManager().makeCall(
							buttonModel.getContact().getContactPhoneHome(1).getCanonicalNumber(), true,
							Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());

		}
		// The manager deletes the button model, and then the parent panel is repainted to reflect
		// the change.
		if (evt.getSource() == menuRemoveUser)
		{
			Controller.getInstance().getMyAttendantManager().deleteAttendantButton(buttonModel);
			parentPanel.repaint();
		}
		if (evt.getSource() == menuSortFirstName)
		{
			// Sorting requires the password dialog to report success, and reading the result right
			// after setVisible relies on the dialog blocking until it closes. This first-name item
			// passes code 2 to sortGroup.
			PasswordCheckDialog dlg = new PasswordCheckDialog(Application.getInstance().getMainWindow());
			dlg.setVisible(true);
			if (dlg.isPasswordOK())
			{
				Controller.getInstance().getMyAttendantManager().sortGroup(Controller.getInstance().getMyAttendantManager().getGroup(buttonModel.getGroupID()),
								2);
			}
		}
		if (evt.getSource() == menuSortLastName)
		{
			// Same guard, with the last-name item passing code 1 to sortGroup.
			PasswordCheckDialog dlg = new PasswordCheckDialog(Application.getInstance().getMainWindow());
			dlg.setVisible(true);
			if (dlg.isPasswordOK())
			{
				Controller.getInstance().getMyAttendantManager().sortGroup(Controller.getInstance().getMyAttendantManager().getGroup(buttonModel.getGroupID()),
								1);
			}
		}

		
		if(evt.getSource() == menuSendEmail)
		{
		    
		    // The address is checked again at click time, and the mail window is opened only if
		    // the address is non-empty.
		    EmailSender sender = new EmailSender();
            if (buttonModel.getContact().getContactEmail() != null && buttonModel.getContact().getContactEmail().length() > 0)
            {
                sender.displayMail(buttonModel.getContact().getContactEmail(), Versions.mac);
            }
		}
		
		if(evt.getSource() == menuSendSMS)
        {
            
            EmailSender sender = new EmailSender();
            if (buttonModel.getContact().getContactPhoneMobile() != null && buttonModel.getContact().getContactPhoneMobile().getDisplayNumber().length() > 0)
            {
                // The SMS is sent as mail to an address made of the mobile display number, an @
                // sign and the smdprovider setting. The constructor's mobile check is repeated
                // here before sending.
                sender.displayMail(buttonModel.getContact().getContactPhoneMobile().getDisplayNumber()+"@"+ Application.getInstance().getClientSettings().getString("smdprovider"), Versions.mac);
            }
        }
		
		// The panel is repainted once setVisible returns, so if the selector blocks, the repaint
		// happens after the user closes it.
		if(evt.getSource() == menuChangeImage && buttonModel.getContact() != null)
        {
            ExternalImageSelector dlg = new ExternalImageSelector(buttonModel.getContact());
            dlg.setVisible(true);
            parentPanel.repaint();
        }
	}
}
