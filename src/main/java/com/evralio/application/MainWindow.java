/*
 * Declares the abstract main application frame: a JFrame that also receives call-making and
 * transfer callbacks through the two listener interfaces it implements, and leaves nearly every UI
 * operation to a subclass. Callers reach it through the application singleton; the automation
 * entry points, for example, call dialOrSearch, openMenu and showConference on it. Only
 * showSpoolJob has a body, and that body is empty.
 */
package com.evralio.application;

import com.evralio.myportal.favorite.FavoritePanel;
import com.evralio.myportal.mainpanel.MainViewManager;
import com.evralio.myportal.mainpanel.SplitViewPanel;
import com.evralio.ui.components.ComponentPanel;
import com.evralio.ui.presence.UserStatusPanel;

import evralio.vsl.backend.callmanager.IMakeCallListener;
import evralio.vsl.backend.callmanager.ITransferListener;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.settings.SetupWindow;
import evralio.vsl.ui.tools.WaitLayerUI;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import old.evralio.vsl.ui.traypop.TraypopManager;

/**
 * Because the class is abstract, it need not implement the callback methods of IMakeCallListener
 * and ITransferListener itself; the concrete subclass must supply them along with the abstract
 * methods below.
 */
public abstract class MainWindow extends JFrame implements IMakeCallListener, ITransferListener {

	private static final long serialVersionUID = 1L;
	/**
	 * These four index constants, 0 to 3, follow the same order as the getJournal, getVoicemails,
	 * getFaxes and getDirectories getters declared below.
	 */
	public static final int COMPONENT_JOURNAL = 0;
	public static final int COMPONENT_VOICEMAILS = 1;
	public static final int COMPONENT_FAXES = 2;
	public static final int COMPONENT_DIRECTORIES = 3;

	public abstract void hideFavorites();
	public abstract void showFavoritesRight();
	public abstract void showFavoritesLeft();	
	public abstract void popInFavorites();
	public abstract void popOutFavorites();

	public abstract void showRecentContacts(boolean animate);

	public abstract void hideConference();
	public abstract void showConference();	
	/**
	 * Each panel getter takes a refresh flag; whether the panel is rebuilt or reloaded is left to
	 * the subclass.
	 */
	public abstract ComponentPanel getJournal(boolean refresh);
	public abstract ComponentPanel getVoicemails(boolean refresh);
	public abstract ComponentPanel getFaxes(boolean refresh);
	public abstract ComponentPanel getDirectories(boolean refresh);
	public abstract ComponentPanel getMenuComponent(int menuid, boolean refresh);
	public abstract SplitViewPanel getMainSplitViewPanel();
	public abstract MainViewManager getMainViewManager();

	public abstract void reloadRecentCall();
	public abstract boolean isMyAttendant(); 

	public abstract void hideContactTip();
	/**
	 * The contact is typed as Object, so callers may pass any contact representation; the subclass
	 * decides how to read it and place the tip at the given coordinates.
	 */
	public abstract void showContactTip(Object contactItem, int xCorr, int yCorr);
	public abstract void showContactTipCheckSize(Object contactItem, int xCorr, int yCorr);
	public abstract void resetContactTip(Object contactItem);
	public abstract WaitLayerUI getWaitLayerUI();
	public abstract void contactSearch(String key);	
	public abstract FavoritePanel getFavoritePanel();
	public abstract TraypopManager getTrayPopManager();
	public abstract void addMessageSession(ContactItem contact);
	public abstract void showJournal(int filterNo);
	public abstract void showScheduleCall();
	public abstract void showVoiceMail();	
	public abstract void showNewFax();
	
	/**
	 * Empty default body, so unlike the other operations a subclass may leave this one out, and
	 * calling it then does nothing.
	 */
	public void showSpoolJob(){}
	public abstract void notifyUnreadInstantMessages(int count);
	public abstract SetupWindow getSetupWindow();
	public abstract void checkCompVisibility();
	/**
	 * Automation.dialOrSearch forwards its text here, but only while the window is visible.
	 */
	public abstract void dialOrSearch(String text);
	public abstract void openMenu(int menuId);
	public abstract ActionListener getKeyListener();
	public abstract void hideSetup();
	
	public abstract UserStatusPanel getUserStatusPanel();
	
	public abstract void showSetupWindow(Component focus);
}
