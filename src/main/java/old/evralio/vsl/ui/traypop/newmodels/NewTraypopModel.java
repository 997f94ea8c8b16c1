/*
 * Holds the content of one tray popup entry and hands it to three panels, one for each display
 * mode: minimized, small and large. Subclasses fill the title, body texts, fonts, icons, actions
 * and tabs through the setters. updateUI builds any missing panel and refreshes only the panel for
 * the current mode, and getView returns that same panel. setMode stores the mode, keeps the last
 * small or max mode in a static field shared by all instances, refreshes the view and tells the
 * owning list's model to update this row.
 */
package old.evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.backend.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

import evralio.vsl.ui.tools.GraphicsTools;
import old.evralio.vsl.ui.traypop.ITraypopModel;
import old.evralio.vsl.ui.traypop.ITraypopView;
import old.evralio.vsl.ui.traypop.TraypopList;

public abstract class NewTraypopModel implements ITraypopModel {
  public static final int MODE_MIN   = 0;
  public static final int MODE_SMALL = 1;
  public static final int MODE_MAX   = 2;

  /**
   * Shared by every instance of every subclass. Only setMode writes it, and only for MODE_SMALL or
   * MODE_MAX, so minimizing never overwrites it. Starts as MODE_SMALL.
   */
  private static int lastActiveMode = NewTraypopModel.MODE_SMALL;

  public static int getLastActiveMode() {
    return NewTraypopModel.lastActiveMode;
  }

  /**
   * Base priorities for each kind of entry. The constructor starts every model at
   * BASE_PRIORITY_OVERVIEW (200). Several kinds share a value; for example, nonactive calls,
   * scheduled calls, spool jobs and presence all use 300.
   */
  public static final int BASE_PRIORITY_OVERVIEW           = 200;
  public static final int BASE_PRIORITY_ACTIVE_CALL        = 500;
  public static final int BASE_PRIORITY_TERMINATED_CALL    = 100;
  public static final int BASE_PRIORITY_NONACTIVE_CALL     = 300;
  public static final int BASE_PRIORITY_DESKTOP_DIAL       = 600;
  public static final int BASE_PRIORITY_SCHEDULED_CALL     = 300;
  public static final int BASE_PRIORITY_FAX                = 400;
  public static final int BASE_PRIORITY_SPOOL_JOB          = 300;
  public static final int BASE_PRIORITY_PRESENCE           = 300;
  public static final int BASE_PRIORITY_MISSCALL           = 200;
  public static final int BASE_PRIORITY_CALL_AVAILIBILITY  = 200;
  public static final int BASE_PRIORITY_AUTO_UPDATE        = 200;
  public static final int BASE_PRIORITY_VM                 = 400;

  /**
   * Set to BASE_PRIORITY_OVERVIEW by the constructor. There is no setter, so only subclasses can
   * change it.
   */
  protected int priority;
  /**
   * Expected to be MODE_MIN, MODE_SMALL or MODE_MAX. Any other value makes getView return null and
   * makes updateUI refresh nothing.
   */
  protected int mode = NewTraypopModel.MODE_SMALL;

  /**
   * setMode calls updateRow on this list's model, so it must be non-null before setMode is called.
   */
  protected TraypopList list;

  /**
   * The three panels are built on demand by updateUI or getView, and dispose sets them back to
   * null.
   */
  protected TraypopPanelMinimized viewMinimized;
  protected TraypopPanelSmall viewSmall;
  protected TraypopPanelLarge viewLarge;

  // titlebar
  protected ImageIcon  imgTitle;
  protected String     strTitle = "";
  protected boolean    showMax;
  protected boolean    showClose;

  // mainbody
  protected ImageIcon  imgMain;

  protected String[]         strTopMax;
  protected int              topColumnMax = 1;
  protected ActionListener[] arrTopTextAction;
  protected ImageIcon[]      arrTopTextIcons;
  protected int[]            arrTopTextFonts;

  protected String[]         strBottomMax;
  protected int              bottomColumnMax = 1;
  protected ActionListener[] arrBottomTextAction;
  protected ImageIcon[]      arrBottomTextIcons;
  protected int[]            arrBottomTextFonts;

  protected String[]         arrSmallText;
  protected ActionListener[] arrSmallTextAction;
  protected int[]            arrSmallTextFonts;
  protected ImageIcon[]      arrSmallTextIcons;
  protected int              smallColumns = 1;

  // tabbar
  protected TraypopTab[]    tabs;

  // tabs
  protected TraypopButton[] tabButtons;

  public NewTraypopModel(TraypopList list) {
    priority = NewTraypopModel.BASE_PRIORITY_OVERVIEW;
    this.list = list;
  }

  @Override
  public void dispose() {
    // Each panel is disposed and its field is cleared, so a later updateUI or getView builds a
    // fresh panel instead of reusing a disposed one.
    if (viewSmall != null) {
      viewSmall.dispose();
      viewSmall = null;
    }
    if (viewLarge != null) {
      viewLarge.dispose();
      viewLarge = null;
    }
    if (viewMinimized != null) {
      viewMinimized.dispose();
      viewMinimized = null;
    }
  }

  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {
    Controller.getInstance().getLogger().LogStandard(getClass(), "setMode", getClass().getCanonicalName() + " mode:" + mode);
    this.mode = mode;
    // MODE_MIN is left out so lastActiveMode keeps the last expanded mode. For example, going
    // small then min leaves it at MODE_SMALL.
    if (mode == NewTraypopModel.MODE_SMALL || mode == NewTraypopModel.MODE_MAX) {
      NewTraypopModel.lastActiveMode = mode;
    }
    // Refreshes the panel for the new mode, building the panels if needed, before the list model
    // is told that this row changed.
    updateUI();
    list.getModel().updateRow(this);
    Controller.getInstance().getLogger().LogStandard(getClass(), "setMode done", getClass().getCanonicalName() + " mode:" + mode);
  }

  public int getPriority() {
    return priority;
  }

  public TraypopList getList() {
    return list;
  }

  public ImageIcon getImgTitle() {
    return imgTitle;
  }

  public void setImgTitle(ImageIcon imgTitle) {
    this.imgTitle = imgTitle;
  }

  public String getStrTitle() {
    return strTitle;
  }

  public void setStrTitle(String strTitle) {
    this.strTitle = strTitle;
  }

  public boolean isShowMax() {
    return showMax;
  }

  public void setShowMax(boolean showMax) {
    this.showMax = showMax;
  }

  public boolean isShowClose() {
    return showClose;
  }

  public void setShowClose(boolean showClose) {
    this.showClose = showClose;
  }

  public ImageIcon getImgMain() {
    return imgMain;
  }

  public void setImgMain(ImageIcon imgMain) {
    this.imgMain = imgMain;
  }

  public String[] getStrTopMax() {
    return strTopMax;
  }

  public void setStrTopMax(String[] strTopMax) {
    this.strTopMax = strTopMax;
  }

  public int getTopColumnMax() {
    return topColumnMax;
  }

  public void setTopColumnMax(int topColumnMax) {
    this.topColumnMax = topColumnMax;
  }

  public String[] getStrBottomMax() {
    return strBottomMax;
  }

  public void setStrBottomMax(String[] strBottomMax) {
    this.strBottomMax = strBottomMax;
  }

  public int getBottomColumnMax() {
    return bottomColumnMax;
  }

  public void setBottomColumnMax(int bottomColumnMax) {
    this.bottomColumnMax = bottomColumnMax;
  }

  public ActionListener[] getArrTopTextAction() {
    return arrTopTextAction;
  }

  public void setArrTopTextAction(ActionListener[] arrTopTextAction) {
    this.arrTopTextAction = arrTopTextAction;
  }

  public ImageIcon[] getArrTopTextIcons() {
    return arrTopTextIcons;
  }

  public void setArrTopTextIcons(ImageIcon[] arrTopTextIcons) {
    this.arrTopTextIcons = arrTopTextIcons;
  }

  public ActionListener[] getArrBottomTextAction() {
    return arrBottomTextAction;
  }

  public void setArrBottomTextAction(ActionListener[] arrBottomTextAction) {
    this.arrBottomTextAction = arrBottomTextAction;
  }

  public ImageIcon[] getArrBottomTextIcons() {
    return arrBottomTextIcons;
  }

  public void setArrBottomTextIcons(ImageIcon[] arrBottomTextIcons) {
    this.arrBottomTextIcons = arrBottomTextIcons;
  }

  public String[] getArrSmallText() {
    return arrSmallText;
  }

  public void setArrSmallText(String[] arrSmallText) {
    this.arrSmallText = arrSmallText;
  }

  public ImageIcon[] getArrSmallTextIcons() {
    return arrSmallTextIcons;
  }

  public void setArrSmallTextIcons(ImageIcon[] arrSmallTextIcons) {
    this.arrSmallTextIcons = arrSmallTextIcons;
  }

  public int getSmallColumns() {
    return smallColumns;
  }

  public void setSmallColumns(int smallColumns) {
    this.smallColumns = smallColumns;
  }

  public ActionListener[] getArrSmallTextAction() {
    return arrSmallTextAction;
  }

  public void setArrSmallTextAction(ActionListener[] arrSmallTextAction) {
    this.arrSmallTextAction = arrSmallTextAction;
  }

  public TraypopTab[] getTabs() {
    return tabs;
  }

  public void setTabs(TraypopTab[] tabs) {
    this.tabs = tabs;
  }

  public int[] getArrTopTextFonts() {
    return arrTopTextFonts;
  }

  public void setArrTopTextFonts(int[] arrTopTextFonts) {
    this.arrTopTextFonts = arrTopTextFonts;
  }

  public int[] getArrBottomTextFonts() {
    return arrBottomTextFonts;
  }

  public void setArrBottomTextFonts(int[] arrBottomTextFonts) {
    this.arrBottomTextFonts = arrBottomTextFonts;
  }

  public int[] getArrSmallTextFonts() {
    return arrSmallTextFonts;
  }

  public void setArrSmallTextFonts(int[] arrSmallTextFonts) {
    this.arrSmallTextFonts = arrSmallTextFonts;
  }

  public TraypopButton[] getTabButtons() {
    return tabButtons;
  }

  /**
   * Counts buttons tab by tab, in array order, to find the button at a flat index. For example,
   * with tabs of 2 and 3 buttons, index 3 is the second button of the second tab. An index past
   * the total does nothing, and a null callback is skipped. tabs and each tab's buttons array must
   * be non-null.
   */
  public void clickOnButton(int index) {
    int idx = 0;
    for (int i = 0; i < tabs.length; i++) {
      for (int j = 0; j < tabs[i].buttons.length; j++) {
        if (idx == index) {
          if (tabs[i].buttons[j].callback != null) {
            // The event's source is the button object itself, with id 0 and an empty command
            // string.
            tabs[i].buttons[j].callback.actionPerformed(new ActionEvent(tabs[i].buttons[j], 0, ""));
          }
          // Stops after the first match, so a given index fires at most one callback.
          return;
        }
        idx++;
      }
    }
  }

  @Override
  public void updateUI() {
    // All three panels are created together, whichever mode is current.
    if (viewSmall == null) {
      viewSmall = new TraypopPanelSmall(this);
    }
    if (viewLarge == null) {
      viewLarge = new TraypopPanelLarge(this);
    }
    if (viewMinimized == null) {
      viewMinimized = new TraypopPanelMinimized(this);
    }
    // Only the current mode's panel gets updateView. The other panels keep their older content
    // until setMode switches to them and refreshes them.
    if (mode == NewTraypopModel.MODE_MIN) {
      viewMinimized.updateView(this);
    }
    if (mode == NewTraypopModel.MODE_SMALL) {
      viewSmall.updateView(this);
    }
    if (mode == NewTraypopModel.MODE_MAX) {
      viewLarge.updateView(this);
    }
  }

  @Override
  public ITraypopView getView() {
    // Builds missing panels the same way updateUI does, but does not call updateView on any of
    // them.
    if (viewSmall == null) {
      viewSmall = new TraypopPanelSmall(this);
    }
    if (viewLarge == null) {
      viewLarge = new TraypopPanelLarge(this);
    }
    if (viewMinimized == null) {
      viewMinimized = new TraypopPanelMinimized(this);
    }
    if (mode == NewTraypopModel.MODE_MIN) {
      return viewMinimized;
    }
    if (mode == NewTraypopModel.MODE_SMALL) {
      return viewSmall;
    }
    if (mode == NewTraypopModel.MODE_MAX) {
      return viewLarge;
    }
    // Reached only when mode is none of the three mode constants.
    return null;
  }

  /**
   * One button inside a tab. clickOnButton finds it by its flat position across all tabs and
   * invokes its callback.
   */
  protected class TraypopButton {
    protected String strName;
    protected ImageIcon icon;
    protected ImageIcon disabledIcon;
    protected ImageIcon selectedIcon;
    protected boolean disabled = false;
    protected boolean visible = true;
    protected boolean selected = false;
    protected ActionListener callback;

    public void setIcon(ImageIcon icon) {
      // A null icon clears the two derived icons as well, so they never outlive their source.
      if (icon == null) {
        this.icon = null;
        disabledIcon = null;
        selectedIcon = null;
      }
      else {
        // The disabled and selected images are recomputed only when a different icon object is
        // passed; passing the same instance keeps the cached ones. The selected image is sized
        // with TraypopList.tabButtonBgSize.
        if (this.icon != icon) {
          this.icon = icon;
          disabledIcon = GraphicsTools.getDisabledImage(icon);
          selectedIcon = GraphicsTools.getBlurBgImage(icon, TraypopList.tabButtonBgSize);
        }
      }
    }
  }

  /**
   * A named tab that groups buttons. The order of the buttons here, together with the order of
   * tabs, defines the flat index that clickOnButton uses.
   */
  protected class TraypopTab {
    protected String strName;
    protected boolean selected;
    protected boolean disabled;
    protected TraypopButton[] buttons;
  }
}
