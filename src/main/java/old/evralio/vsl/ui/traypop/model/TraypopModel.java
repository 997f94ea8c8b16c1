/*
 * Holds the shared state that a tray popup view reads: icons, title, header, date, two contact
 * text lines, a button list, and close and minimize listeners, each with a getter and setter.
 * Subclasses fill these fields and override setButtonPos, getEntry and updateData, and setContact
 * can load them from a ContactItem. Changes reach the screen only through updateUI, which hands
 * this model to the view set by setView, so nothing is shown until a view is attached. The close
 * and minimize listeners both pass this model to the main window's tray pop manager.
 */
package old.evralio.vsl.ui.traypop.model;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.ImageIcon;

import old.evralio.vsl.ui.traypop.ITraypopModel;
import old.evralio.vsl.ui.traypop.ITraypopView;
import old.evralio.vsl.ui.traypop.TrayPopPanel;

public abstract class TraypopModel implements ITraypopModel {
  public static final int BUTTON_HEIGHT = 32;
  public static final int BUTTON_WIDTH = 32;
  /**
   * Not final: the constructor raises it to 280 when Versions.newFeatures is set. Because it is
   * static, the new width applies to every popup and every later layout, while code running before
   * the first model is built sees 240.
   */
  public static int POP_WIDTH = 240;
  public static final int POP_HEIGHT = 160;
  public static final int IMAGE_SIZE = 60;

  protected ImageIcon mainIcon;
  protected ImageIcon headerIcon;
  protected String strDate;
  protected String strTitle;
  protected String strHeader;
  protected String contactName;
  protected String contactCompany;
  protected ImageIcon companyIcon;
  /**
   * Starts empty; subclasses add their button models, and setButtons replaces the whole list.
   */
  protected Vector<TraypopButtonModel> buttons = new Vector<TraypopButtonModel>();
  protected ITraypopView view;
  protected ContactItem item;

  /**
   * Both default to true, so the minimize and close controls are visible unless a subclass or
   * caller turns them off.
   */
  protected boolean minVisiable = true;
  protected boolean closeVisiable = true;

  protected ActionListener btnCloseListener;
  protected ActionListener btnMinListener;

  /**
   * The pattern is the dictionary's time format, a space, then its short date format. It is read
   * once per model at construction.
   */
  protected SimpleDateFormat sdFormater = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase(
      "date_time_format_TIME")
      + " " + Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));

  public TraypopModel() {
    // Default 60-pixel contact icon, kept unless a subclass or setContact replaces it.
    mainIcon = ThemeIcons.getInstance().getThemeIcon("DefaultContact", IMAGE_SIZE);

    // Default close and minimize actions; setBtnCloseListener and setBtnMinListener can swap them
    // out.
    btnCloseListener = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(TraypopModel.this);
      }
    };

    btnMinListener = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        Application.getInstance().getMainWindow().getTrayPopManager().minimizeTrayPop(TraypopModel.this);
      }
    };
    if (Versions.newFeatures) {
      POP_WIDTH = 280;
    }

  }

  /**
   * Empty here, since this class holds nothing to release; subclasses may override it.
   */
  public void dispose() {
  }

  public ImageIcon getMainIcon() {
    return mainIcon;
  }

  public void setMainIcon(ImageIcon mainIcon) {
    this.mainIcon = mainIcon;
  }

  public ImageIcon getHeaderIcon() {
    return headerIcon;
  }

  public void setHeaderIcon(ImageIcon headerIcon) {
    this.headerIcon = headerIcon;
  }

  public String getStrTitle() {
    return strTitle;
  }

  public void setStrTitle(String strTitle) {
    this.strTitle = strTitle;
  }

  public String getStrHeader() {
    return strHeader;
  }

  public void setStrHeader(String strHeader) {
    this.strHeader = strHeader;
  }

  public String getContactName() {
    return contactName;
  }

  public void setContactName(String contactName) {
    this.contactName = contactName;
  }

  public String getContactCompany() {
    return contactCompany;
  }

  public void setContactCompany(String contactCompany) {
    this.contactCompany = contactCompany;
  }

  public ImageIcon getCompanyIcon() {
    return companyIcon;
  }

  public void setCompanyIcon(ImageIcon companyIcon) {
    this.companyIcon = companyIcon;
  }

  public Vector<TraypopButtonModel> getButtons() {
    return buttons;
  }

  public void setButtons(Vector<TraypopButtonModel> buttons) {
    this.buttons = buttons;
  }

  public String getStrDate() {
    return strDate;
  }

  public void setStrDate(String strDate) {
    this.strDate = strDate;
  }

  public boolean isMinVisiable() {
    return minVisiable;
  }

  public void setMinVisiable(boolean minVisiable) {
    this.minVisiable = minVisiable;
  }

  public boolean isCloseVisiable() {
    return closeVisiable;
  }

  public void setCloseVisiable(boolean closeVisiable) {
    this.closeVisiable = closeVisiable;
  }

  public ActionListener getBtnCloseListener() {
    return btnCloseListener;
  }

  public void setBtnCloseListener(ActionListener btnCloseListener) {
    this.btnCloseListener = btnCloseListener;
  }

  public ActionListener getBtnMinListener() {
    return btnMinListener;
  }

  public void setBtnMinListener(ActionListener btnMinListener) {
    this.btnMinListener = btnMinListener;
  }

  /**
   * Empty by default; subclasses position the panel's labels and buttons here.
   */
  public void setButtonPos(TrayPopPanel pnl) {
  }

  public abstract Object getEntry();

  /**
   * Until a view is set, updateUI does nothing.
   */
  public void setView(ITraypopView view) {
    this.view = view;
  }

  public ITraypopView getView() {
    return view;
  }

  /**
   * A non-null item is stored and its name and company are copied, but only items with contact
   * source 0 change the icon. For those, a non-empty entry ID is parsed as an int (a non-numeric
   * ID makes Integer.parseInt throw) and used to look up the user. The user's image, scaled to 60
   * pixels, is used when present; otherwise the default contact icon is used. Items from other
   * sources keep the current icon.
   */
  public void setContact(ContactItem item) {
    if (item != null) {
      this.item = item;
      contactName = item.getContactFullName();
      contactCompany = item.getContactCompany();
      if (item.getContactSource() == 0) {
        UserItem ui = null;
        if (item.getEntryID() != null && item.getEntryID().length() > 0) {
          ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(item.getEntryID()));
        }
        if (ui != null && ui.getUserImageAsyn(new J2SEImageConveter()) != null) {
          mainIcon = ThemeTools.scaleImage((ImageIcon) (ui.getUserImageAsyn(new J2SEImageConveter())), 60);
        } else {
          mainIcon = ThemeIcons.getInstance().getThemeIcon("DefaultContact", 60);
        }
      }
    } else {
      // A null item clears both text lines and restores the default icon, but the previously
      // stored item is kept and is still returned by getContactItem.
      contactCompany = "";
      contactName = "";
      mainIcon = ThemeIcons.getInstance().getThemeIcon("DefaultContact", 60);
    }
    // Pushes the changes to the attached view in both branches.
    updateUI();
  }

  /**
   * Both updateData forms are empty hooks that subclasses override to refresh their fields.
   */
  public void updateData() {
  }

  public void updateData(Object data) {
  }

  public void updateUI() {
    if (view != null)
      view.updateView(this);
  }

  public ContactItem getContactItem() {
    return item;
  }

}
