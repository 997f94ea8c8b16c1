package old.evralio.vsl.ui.traypop.newmodels;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import evralio.vsl.ui.tools.GraphicsTools;
import old.evralio.vsl.ui.traypop.ITraypopModel;
import old.evralio.vsl.ui.traypop.ITraypopView;
import old.evralio.vsl.ui.traypop.TraypopList;

/**
 * Traypop view with a null-layout title bar, one tab strip per model tab, and a search/transfer
 * box; every component is placed by absolute bounds in updateView, so nothing is visible at a
 * useful position until updateView has run once.
 */
public class NewTraypopPanelCommon extends JPanel implements ITraypopView {
	protected NewTraypopModel model;
	protected JPanel pnlTitle;
	protected JLabel lblTitle, lblMaxMin, lblClose, lblTaskbar;
	protected JLabel[] tabLabels; // tab labels
	protected JPanel[] tabPanels; // panels for buttons
	protected JLabel[][] tabButtons;// buttons in tab panel,row is tab index,column is button index
	protected Border btnOnMouseIn;// border for title buttons
	protected Cursor curOnMouseIn; // Cursor on mouse in
	protected Cursor curDefault;
	protected JComponent lastMouseOverCtrlButton;
	protected JComponent lastMouseOverButton;
	protected JComponent lastClickedButton;
	protected Date dtLastButtonClick;
	protected ViewMouseAdapter ma; // mouse adapter for the traypop panel
	protected JComponent[] ctrlButtons; // control buttons on the title bar
	protected int panelHeight = 212; // panel height
	
	protected JLabel lblDivider;// line divider between tabs and search box.
	protected JPanel pnlSearch; // search box panel,including the divider, a text field and a button icon
	protected JTextField txtSearchTransfer;
	protected JLabel btnSearchTransfer;

	protected int screenWidth; // screen width for tooltips
	protected int screenHeight; // screen height for tooltips

	/**
	 * creates the panel for the given model.
	 * 
	 */
	public NewTraypopPanelCommon(NewTraypopModel model) {
		this.model = model;
		this.btnOnMouseIn = BorderFactory.createLineBorder(TraypopList.titleDefaultColor, 1);// border for title buttons
		this.curOnMouseIn = new Cursor(Cursor.HAND_CURSOR); // Cursor on mouse in
		this.curDefault = new Cursor(Cursor.DEFAULT_CURSOR);
		this.ma = new ViewMouseAdapter();

		// create panel for title label and buttons
		pnlTitle = new JPanel();
		pnlTitle.setBackground(TraypopList.titleDefaultBgColor);
		lblTitle = new JLabel(model.getStrTitle());
		// The Arial font is applied only when the current language short name does not contain
		// "cn"; otherwise the label keeps its default font.
		if(!Controller.getInstance().getDictionary().getCurrentLanguage().getShortname().toLowerCase().contains("cn"))
		{
			lblTitle.setFont(new Font("Arial", Font.PLAIN, TraypopList.titleFontSize));
		}
		lblTitle.setForeground(TraypopList.titleDefaultColor);
		lblTaskbar = new JLabel();
		lblTaskbar.setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopMin"));
		lblTaskbar.setCursor(curOnMouseIn);
		lblMaxMin = new JLabel();
		lblMaxMin.setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopMax"));
		lblMaxMin.setCursor(curOnMouseIn);
		lblClose = new JLabel();
		lblClose.setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopClose"));
		lblClose.setCursor(curOnMouseIn);
		this.setLayout(null);
		pnlTitle.setLayout(null);
		pnlTitle.add(lblTitle);
		pnlTitle.add(lblTaskbar);
		// the max/min button is only available for system type 9
		if (Controller.systemType == 9)
			pnlTitle.add(lblMaxMin);
		pnlTitle.add(lblClose);
		this.add(pnlTitle);

		// create panels for tabs
		recreateTabs();

		// traypops with only 2 controls on the title area when there is no max/min button
		if (Controller.systemType == 9) {
			ctrlButtons = new JComponent[3];
			ctrlButtons[0] = lblTaskbar;
			ctrlButtons[1] = lblMaxMin;
			ctrlButtons[2] = lblClose;
		} else {
			ctrlButtons = new JComponent[2];
			ctrlButtons[0] = lblTaskbar;
			ctrlButtons[1] = lblClose;
		}

		// initialize panel background color
		this.setBackground(TraypopList.pnlBgColor);
		
		lblDivider = new JLabel();
		lblDivider.setBackground(new Color(93, 93, 93));
		lblDivider.setOpaque(true);
		
		pnlSearch = new JPanel();
		pnlSearch.setBackground(TraypopList.tabSelectedColor);
		pnlSearch.setOpaque(true);
		
		txtSearchTransfer = new JTextField();
		txtSearchTransfer.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyReleased(KeyEvent evt){
				// The icon shows the transfer form when the text is empty or a phone number,
				// otherwise the search form; this is re-evaluated on every key release, and Enter
				// also triggers the search.
				if(txtSearchTransfer.getText().length()==0 || TypeCasting.isPhoneNumber(txtSearchTransfer.getText())){
					btnSearchTransfer.setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopTransferSmall"));
					
				}
				else {
					btnSearchTransfer.setIcon(ThemeIcons.getInstance().getIcon("Skin.btnSearch2"));		
				}
				
				if(evt.getKeyCode() == KeyEvent.VK_ENTER)
					searchClicked();
			}
		});
		
		btnSearchTransfer = new JLabel();
		
		pnlSearch.setLayout(null);
		pnlSearch.add(lblDivider);
		pnlSearch.add(txtSearchTransfer);
		pnlSearch.add(btnSearchTransfer);
		
		btnSearchTransfer.setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopTransferSmall"));
		btnSearchTransfer.setCursor(curOnMouseIn);
		
		this.add(pnlSearch);
		 
		
		this.addMouseMotionListener(ma); // add mouse motion listener

	}

	/**
	 * recreate the tabs.
	 * 
	 *  
	 */
	protected void recreateTabs() {
		// remove the previous tabs and buttons if necessary
		if (tabLabels != null) {
			for (int i = 0; i < tabLabels.length; i++) {
				// remove buttons in previous tabs
				for (int j = 0; j < tabButtons[i].length; j++) {
					this.remove(tabButtons[i][j]);
					tabButtons[i][j] = null;
				}
				tabButtons[i] = null;
				// remove tab panel
				this.remove(tabPanels[i]);
				// remove tab label
				this.remove(tabLabels[i]);

				tabPanels[i] = null;
				tabLabels[i] = null;

			}
		}

		// Clears any rows not covered by the loop above, such as when tabLabels was null but
		// tabButtons was not.
		if (tabButtons != null) {
			for (int i = 0; i < tabButtons.length; i++)
				if (tabButtons[i] != null) {
					for (int j = 0; j < tabButtons[i].length; j++)
						tabButtons[i][j] = null;
					tabButtons[i] = null;
				}
			tabButtons = null;
		}

		tabLabels = new JLabel[model.getTabs().length];
		tabPanels = new JPanel[model.getTabs().length];
		tabButtons = new JLabel[model.getTabs().length][];

		for (int i = 0; i < model.getTabs().length; i++) {
			tabLabels[i] = new JLabel(model.getTabs()[i].strName);
			tabLabels[i].setCursor(curOnMouseIn);
			tabPanels[i] = new JPanel();
			tabPanels[i].setLayout(null);
			tabButtons[i] = new JLabel[model.getTabs()[i].buttons.length];

			this.add(tabPanels[i]);

			for (int j = 0; j < model.getTabs()[i].buttons.length; j++) {
				NewTraypopModel.TraypopButton buttonModel = model.getTabs()[i].buttons[j];
				tabButtons[i][j] = new JLabel();
				tabButtons[i][j].setCursor(curOnMouseIn);
				if (buttonModel != null && buttonModel.icon != null) {
					if (buttonModel.disabled)
						tabButtons[i][j].setIcon(buttonModel.disabledIcon);
					else if (buttonModel.selected)
						tabButtons[i][j].setIcon(buttonModel.selectedIcon);
					else
						tabButtons[i][j].setIcon(buttonModel.icon);
				}
				this.add(tabButtons[i][j]);
			}

			this.add(tabLabels[i]); // put label on the top of tab panel
			// Moving the tab panel to the last z-order index puts it behind the buttons and label
			// added before it, so the buttons stay clickable and drawn on top of their panel.
			this.setComponentZOrder(tabPanels[i], this.getComponentCount() - 1);
		}
	}

	/**
	 * get the mouse adapter for the traypop panel.
	 *  
	 * @return <Code>MouseAdapter</Code>
	 */
	public MouseAdapter getMouseAdapter() {
		return ma;
	}

	protected class ViewMouseAdapter extends MouseAdapter {
		public void mouseMoved(MouseEvent e) {
			try {
				JComponent btn = NewTraypopPanelCommon.this.getCtrlButtonByPos(e.getX(), e.getY());
				// mouse is no longer over the last control button, so clear its border
				if (NewTraypopPanelCommon.this.lastMouseOverCtrlButton != null && NewTraypopPanelCommon.this.lastMouseOverCtrlButton != btn) {
					NewTraypopPanelCommon.this.lastMouseOverCtrlButton.setBorder(null);
					NewTraypopPanelCommon.this.updateUI();
				}
				if (btn != null) {
					btn.setBorder(NewTraypopPanelCommon.this.btnOnMouseIn);
					NewTraypopPanelCommon.this.lastMouseOverCtrlButton = btn;
					NewTraypopPanelCommon.this.updateUI();
				} else {
					// mouse is not over control buttons, detect buttons in the tabs
					int[] btnIndex = NewTraypopPanelCommon.this.getTabButtonByPos(e.getX(), e.getY());
					// mouse is not over buttons, so dehighlight the last button
					if (NewTraypopPanelCommon.this.lastMouseOverButton != null && btnIndex[0] == -1
							|| NewTraypopPanelCommon.this.lastMouseOverButton != null && btnIndex[0] != -1 && NewTraypopPanelCommon.this.lastMouseOverButton != NewTraypopPanelCommon.this.tabButtons[btnIndex[0]][btnIndex[1]]) {
						int[] idx = NewTraypopPanelCommon.this.getTabIndexByButton(NewTraypopPanelCommon.this.lastMouseOverButton);
						// idx[0] is -1 when the last hovered button no longer exists after the
						// tabs were rebuilt, in which case nothing is reset.
						if (idx[0] >= 0
								&& NewTraypopPanelCommon.this.model.getTabs() != null 
								&& NewTraypopPanelCommon.this.model.getTabs()[idx[0]] != null 
								&& NewTraypopPanelCommon.this.model.getTabs()[idx[0]].buttons != null
								&& NewTraypopPanelCommon.this.model.getTabs()[idx[0]].buttons[idx[1]] != null
								&& !NewTraypopPanelCommon.this.model.getTabs()[idx[0]].buttons[idx[1]].disabled) {
							NewTraypopPanelCommon.this.model.getTabs()[idx[0]].buttons[idx[1]].selected = false;
							NewTraypopPanelCommon.this.tabButtons[idx[0]][idx[1]].setIcon(NewTraypopPanelCommon.this.model.getTabs()[idx[0]].buttons[idx[1]].icon);
							NewTraypopPanelCommon.this.updateUI();
						}
					}

					// mouse is over button now. highlight it
					if (btnIndex[0] != -1	
							&& NewTraypopPanelCommon.this.model.getTabs() != null 
							&& NewTraypopPanelCommon.this.model.getTabs()[btnIndex[0]] != null
							&& NewTraypopPanelCommon.this.model.getTabs()[btnIndex[0]].buttons[btnIndex[1]].selectedIcon != null
							&& !NewTraypopPanelCommon.this.model.getTabs()[btnIndex[0]].buttons[btnIndex[1]].disabled) {
						NewTraypopPanelCommon.this.model.getTabs()[btnIndex[0]].buttons[btnIndex[1]].selected = true;
						NewTraypopPanelCommon.this.tabButtons[btnIndex[0]][btnIndex[1]].setIcon(NewTraypopPanelCommon.this.model.getTabs()[btnIndex[0]].buttons[btnIndex[1]].selectedIcon);
						NewTraypopPanelCommon.this.lastMouseOverButton = NewTraypopPanelCommon.this.tabButtons[btnIndex[0]][btnIndex[1]];
						NewTraypopPanelCommon.this.updateUI();
					}
				}// end else

				// check for tooltip text
				String text = NewTraypopPanelCommon.this.getToolsTipText(e.getX(), e.getY());
				// An empty string from getToolsTipText means nothing under the cursor has a tip;
				// any failure while placing the tip is ignored so it cannot stop the hover
				// handling.
				if (text.equals(""))
					TraypopList.hideToolTip();
				else {
					try {
						screenWidth = (int) GraphicsTools.getDesktopBounds(getGraphicsConfiguration()).getWidth();
						screenHeight = (int) GraphicsTools.getDesktopBounds(getGraphicsConfiguration()).getHeight();

						int toolTipWidth = (int) (NewTraypopPanelCommon.this.getGraphics().getFontMetrics().getStringBounds(text == null ? "" : text, 
								NewTraypopPanelCommon.this.getGraphics())).getWidth()  + 20;
						int toolTipHeight = 25;
						// Converts panel coordinates to screen coordinates using the list bounds,
						// then clamps so the tip (text width plus 20, 25 px high) stays within the
						// desktop.
						int x = NewTraypopPanelCommon.this.model.getList().getBounds().x + e.getX();
						int y = NewTraypopPanelCommon.this.model.getList().getBounds().y + e.getY();

						if (x + toolTipWidth > screenWidth)
							x = screenWidth - toolTipWidth;
						if (y + toolTipHeight > screenHeight)
							y = screenHeight - toolTipHeight;
						TraypopList.showToolTip(text, x, y);
					} catch (Exception e1) {
					}
				}
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}//mouseMoved

		public void mouseClicked(MouseEvent e) {
			// do nothing if it is not left click
			if (e.getButton() != MouseEvent.BUTTON1)
				return;

			// first check whether is it a click for the control button on the title
			JComponent btn = NewTraypopPanelCommon.this.getCtrlButtonByPos(e.getX(), e.getY());

			Date dtNow = new Date(); // current date and time
			if (btn != null) {
				// check for multi-click within MULTI_CLICk_THRESHOLD ms
				if (btn == NewTraypopPanelCommon.this.lastClickedButton && NewTraypopPanelCommon.this.dtLastButtonClick != null && dtNow.getTime() - NewTraypopPanelCommon.this.dtLastButtonClick.getTime() < TraypopList.MULTI_CLICk_THRESHOLD) {
					Controller.getInstance().getLogger().LogStandard(getClass(), "mouseClicked", "ignore duplicated mouse click");
					return;
				}

				NewTraypopPanelCommon.this.dtLastButtonClick = dtNow;
				NewTraypopPanelCommon.this.lastClickedButton = btn;

				// The taskbar click does not return, so the same click also falls through to the
				// tab button, tab label and search checks below.
				if (btn == NewTraypopPanelCommon.this.lblTaskbar) {
					// minimize to task bar
					Application.getInstance().getMainWindow().getTrayPopManager().minimizedNewTraypop();
				} else if (btn == NewTraypopPanelCommon.this.lblMaxMin) {
					// minimize or maximize the traypop
					btn.setBorder(null);
					NewTraypopPanelCommon.this.setCursor(NewTraypopPanelCommon.this.curDefault);
					Controller.getInstance().getLogger().LogStandard(getClass(), "mouseClicked", "max/min clicked for :" + NewTraypopPanelCommon.this.model.getClass());
					// The max/min button toggles only between mode 2 and mode 1; from any other
					// mode it goes to 2.
					if (NewTraypopPanelCommon.this.model.getMode() == NewTraypopModel.MODE_MAX)
						NewTraypopPanelCommon.this.model.setMode(NewTraypopModel.MODE_SMALL);
					else
						NewTraypopPanelCommon.this.model.setMode(NewTraypopModel.MODE_MAX);
					return;
				} else if (btn == NewTraypopPanelCommon.this.lblClose) {
					// close the traypop
					btn.setBorder(null);
					NewTraypopPanelCommon.this.setCursor(NewTraypopPanelCommon.this.curDefault);
					Controller.getInstance().getLogger().LogStandard(getClass(), "mouseClicked", "close clicked for :" + NewTraypopPanelCommon.this.model.getClass());
					Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(model);
					return;
				}
			}

			// check for whether it is one click button on the panel
			int[] idx = NewTraypopPanelCommon.this.getTabButtonByPos(e.getX(), e.getY());
			if (idx[0] != -1) {
				// if the button is disabled, return directly
				if (NewTraypopPanelCommon.this.model.getTabs()[idx[0]].buttons[idx[1]].disabled)
					return;

				JLabel selectedButton = NewTraypopPanelCommon.this.tabButtons[idx[0]][idx[1]];

				// check for multi-click within MULTI_CLICk_THRESHOLD ms
				if (selectedButton == NewTraypopPanelCommon.this.lastClickedButton && NewTraypopPanelCommon.this.dtLastButtonClick != null && dtNow.getTime() - NewTraypopPanelCommon.this.dtLastButtonClick.getTime() < TraypopList.MULTI_CLICk_THRESHOLD) {
					Controller.getInstance().getLogger().LogStandard(getClass(), "mouseClicked", "ignore duplicated mouse click");
					return;
				}

				// revert selected button to default icon
				NewTraypopPanelCommon.this.model.getTabs()[idx[0]].buttons[idx[1]].selected = false;
				
				NewTraypopPanelCommon.this.dtLastButtonClick = dtNow;
				NewTraypopPanelCommon.this.lastClickedButton = selectedButton;

				Controller.getInstance().getLogger().LogStandard(getClass(), "mouseClicked", "btn " + idx[0] + "," + idx[1] + " clicked for :" + NewTraypopPanelCommon.this.model.getClass());
				NewTraypopPanelCommon.this.model.getTabs()[idx[0]].buttons[idx[1]].callback.actionPerformed(new ActionEvent(NewTraypopPanelCommon.this.tabButtons[idx[0]][idx[1]], 1, ""));
			} else {
				// clicked on the tab bar?
				int tabIndex = NewTraypopPanelCommon.this.getTabLabelIndexByPos(e.getX(), e.getY());
				if (tabIndex != -1) {
					// modify model to change the selected tab
					for (int i = 0; i < NewTraypopPanelCommon.this.model.tabs.length; i++)
						if (NewTraypopPanelCommon.this.model.tabs[i].selected) {
							NewTraypopPanelCommon.this.model.tabs[i].selected = false;
							break;
						}
					NewTraypopPanelCommon.this.model.tabs[tabIndex].selected = true;
					// update view
					NewTraypopPanelCommon.this.updateView(NewTraypopPanelCommon.this.model);
					NewTraypopPanelCommon.this.updateUI();
					return;
				}
				// check if the search button was clicked
					if(btnSearchTransfer.getBounds().contains(e.getX()-pnlSearch.getX(), e.getY()-pnlSearch.getY())) {
							searchClicked();
					}			
			}
		}//mouseClicked
	};

	private void searchClicked() {
		// Blank or whitespace-only text does nothing. Text is sent to the contact search unless it
		// is a phone number, no call is in state 6 or 7, and a call in state 2 exists; in that
		// case that call is transferred to the number with a "U" prefix and the current transfer
		// mode.
		if (txtSearchTransfer.getText() != null && txtSearchTransfer.getText().trim().length() > 0) {
			if ((Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.HELD) == null)
					&& (Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.HOLDING) == null)) {
				if (TypeCasting.isPhoneNumber(txtSearchTransfer.getText().toString())) {
					CallEntry entry = Controller.getInstance().getCallManager().getCallByState(CallEntry.CALL_STATE.ESTABLISHED);
					if (entry != null) {
						Controller.getInstance().getCallManager().transferCall(entry.getConnectionID(), "U" + txtSearchTransfer.getText(), Controller.getInstance().getCallManager().getTransferMode(), true, Application.getInstance().getMainWindow());
					} else {
						Application.getInstance().getMainWindow().contactSearch(txtSearchTransfer.getText());
					}
				} else {
					Application.getInstance().getMainWindow().contactSearch(txtSearchTransfer.getText());
				}
			} else {
				Application.getInstance().getMainWindow().contactSearch(txtSearchTransfer.getText());
			}
		}
	}

	/**
	 * update the traypop view according to the model data.
	 * 
	 * @param model <Code>ITraypopModel</Code>
	 */
	public void updateView(ITraypopModel model) {
		// Accepts only a NewTraypopModel and replaces the current model with it before any layout
		// is done.
		if (!(model instanceof NewTraypopModel))
			throw new IllegalArgumentException("model not vaild type,model:" + model.getClass());
		this.model = (NewTraypopModel) model;

		// update title panel size
		pnlTitle.setBounds(0, 0, 339, 38);
		if (this.model.getImgTitle() != null)
			lblTitle.setIcon(this.model.getImgTitle());
		lblTitle.setText(this.model.getStrTitle());

		// adjust buttons' postion according to the count of buttons
		int x = 307;
		// show or hide close button
		if (this.model.isShowClose()) {
			this.lblClose.setBounds(x, 3, 32, 32);
			this.lblClose.setVisible(true);
			x -= 32;
		} else
			this.lblClose.setVisible(false);

		if (Controller.systemType == 9) {
			// show maximum button
			if (this.model.getMode() == NewTraypopModel.MODE_SMALL)
				lblMaxMin.setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopMax"));				
			else
				lblMaxMin.setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopSmall"));
			this.lblMaxMin.setBounds(x, 3, 32, 32);
			this.lblMaxMin.setVisible(true);
			x -= 32;
			this.lblTaskbar.setBounds(x, 3, 32, 32);
			this.lblTaskbar.setVisible(true);
			x -= 32;
		} else {
			lblTaskbar.setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopMin"));
			this.lblTaskbar.setBounds(x, 3, 32, 32);
			this.lblTaskbar.setVisible(true);
			x -= 32;
		}
		lblTitle.setBounds(5, 0, x, 38);

		// re-create the tab labels and panels if count of tabs changed
		if (this.tabLabels.length != this.model.getTabs().length) {
			recreateTabs(); // recreate the tabs
		}

		if (this.tabLabels.length <= 0)
			return;

		// refresh buttons icons
		for (int i = 0; i < this.model.getTabs().length; i++)
			for (int j = 0; j < this.model.getTabs()[i].buttons.length; j++) {
				NewTraypopModel.TraypopButton buttonModel = this.model.getTabs()[i].buttons[j];
				if (buttonModel != null && buttonModel.icon != null) {
					if (buttonModel.disabled)
						tabButtons[i][j].setIcon(buttonModel.disabledIcon);
					else if (buttonModel.selected)
						tabButtons[i][j].setIcon(buttonModel.selectedIcon);
					else
						tabButtons[i][j].setIcon(buttonModel.icon);
				}
			}

		// get string length for each tab
		int[] widths = new int[this.tabLabels.length];
		double r = 1.0;
		int totalWidth = 0;
		for (int i = 0; i < this.tabLabels.length; i++) {
			try {
				widths[i] = (int) (this.tabLabels[i].getFontMetrics(this.tabLabels[i].getFont())).getStringBounds(
						this.model.getTabs()[i].strName,
						this.tabLabels[i].getGraphics()).
						getWidth() + 20;
			} catch (Exception ex) {
			}
			// If measuring failed, widths[i] stays 0 and this tab adds nothing to the total used
			// for the shrink factor.
			totalWidth += widths[i];
		}

		// shrink the tab titles if they don't fit into the panel
		if (totalWidth > 329)
			r = 329.0 / totalWidth;

		// mode 2: maximized, mode 1: tabs only, otherwise title bar only
		if (this.model.getMode() == NewTraypopModel.MODE_MAX)
			panelHeight = 497;
		else if (this.model.getMode() == NewTraypopModel.MODE_SMALL)
			panelHeight = 212;
		else
			panelHeight = 38;
		for (int i = 0; i < tabLabels.length; i++) {
			if(!Controller.getInstance().getDictionary().getCurrentLanguage().getShortname().toLowerCase().contains("cn"))
			{
				this.tabLabels[i].setFont(new Font("Arial", Font.PLAIN, TraypopList.tabTitleFontSize));
			}
			this.tabLabels[i].setText(this.model.getTabs()[i].strName);
			this.tabLabels[i].setHorizontalAlignment(JLabel.CENTER);
			int wid = (int) (this.tabLabels[i].getFontMetrics(this.tabLabels[i].getFont())).getStringBounds(this.model.getTabs()[i].strName, this.tabLabels[i].getGraphics()).getWidth() + 20;
			int startx = 5; // tab title start position;
			if (i > 0)
				startx = (int) (this.tabLabels[i - 1].getBounds().getX() + this.tabLabels[i - 1].getBounds().getWidth());
			// The label sits 32 px above the 54 px tab panel; in mode 1 (height 212) that puts it
			// at y=126, and the panel at y=158.
			this.tabLabels[i].setBounds(startx, (panelHeight - 32 - 54), (int) (wid * r), 32);
			this.tabLabels[i].setOpaque(true);
			if (this.model.getTabs()[i].selected) {
				this.tabLabels[i].setForeground(TraypopList.tabSelectedTitleColor);
				this.tabLabels[i].setBackground(TraypopList.tabSelectedColor);
			} else {
				this.tabLabels[i].setForeground(TraypopList.tabUnSelectedTitleColor);
				this.tabLabels[i].setBackground(TraypopList.pnlBgColor);
			}

			// update tab panel
			tabPanels[i].setBounds(0, panelHeight - 54, 339, 54);
			tabPanels[i].setBackground(TraypopList.tabSelectedColor);
			if (this.model.getTabs()[i].selected) {
				tabPanels[i].setVisible(true);
				// show or hide buttons' contents in the panel
				for (int j = 0; j < tabButtons[i].length; j++) {
					tabButtons[i][j].setVisible(this.model.getTabs()[i].buttons[j] != null && this.model.getTabs()[i].buttons[j].visible);
				}
			} else {
				tabPanels[i].setVisible(false);
				for (int j = 0; j < tabButtons[i].length; j++) {
					tabButtons[i][j].setVisible(false);
				}
			}
			// update buttons position
			int idx = 0;
			for (int j = 0; j < this.model.getTabs()[i].buttons.length; j++) {
				if(this.model.getTabs()[i].buttons[j] != null && this.model.getTabs()[i].buttons[j].visible)
				{
					tabButtons[i][j].setHorizontalAlignment(JLabel.CENTER);
					tabButtons[i][j].setVerticalAlignment(JLabel.CENTER);
					// Only visible buttons take a slot, so hidden buttons leave no gap; slot idx
					// is at marginLeftRight + idx * (tabButtonBgSize + 15), centred vertically in
					// the 54 px panel.
					tabButtons[i][j].setBounds(TraypopList.marginLeftRight + idx * (TraypopList.tabButtonBgSize + 15),
												panelHeight - 54 + (54 - TraypopList.tabButtonBgSize) / 2, // y pos of buttons
												TraypopList.tabButtonBgSize, TraypopList.tabButtonBgSize);
					idx++;
				}
			}
			
			
			// search box
			lblDivider.setBounds(10, 2, 319, 1);
			
			txtSearchTransfer.setBounds(10,8,289,25);
			btnSearchTransfer.setBounds(304,8,24,24);
			
			// The search box sits just below the panel height of the current mode and is hidden in
			// title-only mode.
			if (this.model.getMode() == NewTraypopModel.MODE_SMALL) {
				pnlSearch.setBounds(0, 212, 339, 40);
				pnlSearch.setVisible(true);
			} else if(this.model.getMode() == NewTraypopModel.MODE_MAX) {
				pnlSearch.setBounds(0, 497, 339, 40);
				pnlSearch.setVisible(true);
			} else {
				pnlSearch.setVisible(false);
			}			
		}
	}

	/**
	 * get the model of the view panel. Subclass can override this method to return a more accurate model class.
	 * 
	 * @return <Code>ITraypopModel</Code>
	 */
	public ITraypopModel getModel() {
		return model;
	}

	/**
	 * get the root panel of the view.
	 * 
	 * @return <Code>Container</Code>
	 */
	public Container getRootPanel() {
		return this;
	}

	/**
	 * mouse clicked callback.
	 * 
	 * @param index int the selected index
	 */
	public void click(int index) {
	}

	/**
	 * get the index of label of the tab bar at position (x,y) according to mouse. 
	 * 
	 * @param x int, x position of mouse click
	 * @param y int, y position of mouse click
	 * @return int the index of label of the tab bar, -1 if no label has been clicked
	 */
	private int getTabLabelIndexByPos(int x, int y) {
		for (int i = 0; i < tabLabels.length; i++) {
			if (tabLabels[i].getBounds().contains(x, y))
				return i;
		}
		return -1;
	}

	/**
	 * get the index of buttons of the tab bar at position (x,y) according to mouse. 
	 * 
	 * @param x int, x position of mouse click
	 * @param y int, y position of mouse click
	 * @return int[] the indexes of buttons of the tab bar in the format: {tabIndex,buttonIndex}, {-1,-1} if no button has been clicked
	 */
	private int[] getTabButtonByPos(int x, int y) {
		for (int i = 0; i < tabButtons.length; i++)
			for (int j = 0; j < tabButtons[i].length; j++) {
				// Hidden buttons are skipped, so only buttons of the selected tab can be found;
				// the first match in tab, then button order wins.
				if (tabButtons[i][j].isVisible() && tabButtons[i][j].getBounds().contains(x, y))
					return new int[] { i, j };
			}
		return new int[] { -1, -1 };
	}

	/**
	 * get the index of buttons in the tab bar according to JComponent. 
	 * 
	 * @param button <Code>JComponent</Code>
	 * @return int[] the indexes of buttons of the tab bar in the format: {tabIndex,buttonIndex}, {-1,-1} if no button has been found
	 */
	private int[] getTabIndexByButton(JComponent button) {
		for (int i = 0; i < tabButtons.length; i++)
			for (int j = 0; j < tabButtons[i].length; j++) {
				if (tabButtons[i][j] == button)
					return new int[] { i, j };
			}
		return new int[] { -1, -1 };
	}

	/**
	 * get the button at position (x,y) according to mouse. Only detect title ctrl buttons, no buttons in tab bar.
	 * 
	 * @param x int, x position of mouse click
	 * @param y int, y position of mouse click
	 * @return <Code>JComponent</Code> the ctrl button, null if no button has been found
	 */
	private JComponent getCtrlButtonByPos(int x, int y) {
		for (int i = 0; i < ctrlButtons.length; i++) {
			// Invisible control buttons are skipped, so a hidden close button cannot be clicked.
			if (ctrlButtons[i].isVisible() && ctrlButtons[i].getBounds().contains(x, y))
				return ctrlButtons[i];
		}
		return null;
	}

	/**
	 * get the string of the tools tip text.
	 * 
	 * @param x int, x position of mouse event
	 * @param y int, y position of mouse event
	 * @return <Code>String</Code> the string of the tools tip text
	 */
	public String getToolsTipText(int x, int y) {
		for (int i = 0; i < tabButtons.length; i++)
			for (int j = 0; j < tabButtons[i].length; j++) {
				if (tabButtons[i][j].isVisible() && tabButtons[i][j].getBounds().contains(x, y))
					return model.tabs[i].buttons[j].strName;
			}

		// Loops over tabButtons.length but reads tabLabels, relying on both arrays having the same
		// length as built in recreateTabs.
		for (int i = 0; i < tabButtons.length; i++)
			if (tabLabels[i].getBounds().contains(x, y))
				return tabLabels[i].getText();

		if (lblTaskbar.getBounds().contains(x, y))
			return Controller.getInstance().getDictionary().getPhrase("minimize");
		else if (lblMaxMin.getBounds().contains(x, y))
			return Controller.getInstance().getDictionary().getPhrase("minimize");
		else if (lblClose.getBounds().contains(x, y))
			return Controller.getInstance().getDictionary().getPhrase("generic_close");
		else if(btnSearchTransfer.getBounds().contains(x-pnlSearch.getBounds().getX(), y-pnlSearch.getBounds().getY()))
			return Controller.getInstance().getDictionary().getPhrase("components_directories_search");
		
		return "";
	}
}
