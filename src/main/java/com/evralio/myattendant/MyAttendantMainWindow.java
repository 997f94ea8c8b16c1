/*
 * Builds and runs the application's main frame: a header with search-or-dial and user status, a
 * side menu of buttons, a split pane with the calls panel on the left and tabs on the right, and a
 * key bar at the bottom. The right-hand tabs hold one scrollable button panel per attendant group,
 * followed by the journal and directories components. The class listens to the attendant manager
 * and rebuilds, inserts, removes or renames group tabs as groups change. It listens to the call
 * manager to show or hide the dial box and the missed-call tray pop. Window bounds, maximized
 * state, zoom level, calls-panel width and calls-panel visibility are read from client settings at
 * start and written back as they change or on close.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.application.MainWindow;
import com.evralio.application.MemoryMonitor;
import com.evralio.myattendant.messagecenter.MessageCenter;
import com.evralio.myattendant.model.MyAttendantGroup;
import com.evralio.myportal.favorite.FavoritePanel;
import com.evralio.myportal.mainpanel.MainViewManager;
import com.evralio.myportal.mainpanel.SplitViewPanel;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.ui.components.ComponentPanel;
import com.evralio.ui.conference.ConferenceWindow;
import com.evralio.ui.dial.SearchOrDialPanel;
import com.evralio.ui.directories.ComponentDirectories;
import com.evralio.ui.directories.ContactTip;
import com.evralio.ui.faxes.ComponentFaxes;
import com.evralio.ui.journal.ComponentJournal;
import com.evralio.ui.presence.UserStatusPanel;
import com.evralio.ui.voicemail.ComponentVoiceMails;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallEventAdapter;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.myattendant.MyAttendGroupListener;
import evralio.vsl.backend.myattendant.MyAttendantGroupModel;
import evralio.vsl.ui.keyshortcuts.KeyShortCutListener;
import evralio.vsl.ui.keyshortcuts.keyactions.SetupKeyAction;
import evralio.vsl.ui.settings.SetupWindow;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.PleaseWaitWindow;
import evralio.vsl.ui.tools.WaitLayerUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import old.evralio.vsl.ui.traypop.TraypopManager;

/**
 * One instance acts as the frame's window listener, the action listener for every side-menu
 * button, the attendant-group listener and the property listener of the main split pane.
 */
@SuppressWarnings("serial")
public class MyAttendantMainWindow extends MainWindow implements WindowListener, ActionListener, MyAttendGroupListener,
		PropertyChangeListener {
	/**
	 * Created and registered with the controller's timer at most once, by addMemoryMonitor.
	 */
	private MemoryMonitor memoryMonitor;

	@SuppressWarnings("unused")
	private static final long serialVersionUID = 1L;

	/**
	 * The button's name holds the calls panel's state: "calls_selected" while the panel is shown
	 * and "calls" while it is hidden.
	 */
	private JButton callsPanelMenuItem;
	private JButton conferenceMenuItem;
	/**
	 * Stays null when instant messaging is disabled, because createMainPanel then skips the
	 * messages button.
	 */
	private JButton chatMenuItem;

	private JFrame favoritesPopOutWindow;

	private MainViewManager mainViewManager;
	private ContactTip contactTip;

	private WaitLayerUI waitLayerUI;
	private SetupWindow setupWindow;
	private KeyShortCutListener keyListener;

	private TraypopManager traypopManager;

	private SearchOrDialPanel searchOrDialPanel;

	private JSplitPane mainSp;
	/**
	 * Created before the key listener reloads its mapping in createMainPanel.
	 */
	private KeyButtonBar keyBar;

	private CallsPanel callPanel;

	private JTabbedPane mainTabs;

	private MessageCenter msgCenter;

	private UserStatusPanel userStatusPanel;

	/**
	 * These three vectors run in parallel: entry i of each belongs to the same group, and group
	 * tabs sit first in mainTabs in the same order, so a vector index is also a tab index.
	 */
	private Vector<AttendantButtonPanel> btnPnls;
	private Vector<JScrollPane> scrollPanes;
	private Vector<MyAttendantGroupModel> attendantGroups;

	/**
	 * The divider size the split pane had at start, kept so showCallsPanel can restore it after
	 * hideCallsPanel sets it to 0.
	 */
	private int defaultDividerSize;

	@SuppressWarnings("rawtypes")
	public MyAttendantMainWindow() {
		// The frame is registered with Application before any panel or listener is created.
		Application.getInstance().setMainWindow(this);

		traypopManager = new TraypopManager(this);

		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentMoved(ComponentEvent e) {

				// Move and resize events that arrive while the frame is hidden are ignored, so
				// nothing is saved from them.
				if (!isVisible()) {
					return;
				}
				// The frame counts as maximized only when both the horizontal and vertical
				// maximized bits are set.
				final boolean mainWindowMaximized = (getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH;
				System.out.println("componentMoved:" + getBounds() + ", maximized:" + mainWindowMaximized);

				// Bounds are saved only for a normal window, so the stored rectangle keeps the
				// size to restore to after un-maximizing.
				if (!mainWindowMaximized) {
					Application.getInstance().getClientSettings().setRect("mainwindow", MyAttendantMainWindow.this.getBounds());
				}
			}

			@Override
			public void componentResized(ComponentEvent componentEvent) {
				if (!isVisible()) {
					return;
				}
				final boolean mainWindowMaximized = (getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH;
				System.out.println("componentResized:" + getBounds() + ", maximized:" + mainWindowMaximized);

				if (!mainWindowMaximized) {
					Application.getInstance().getClientSettings().setRect("mainwindow", MyAttendantMainWindow.this.getBounds());
				}
				// Each group panel is given the full size of the tab area and laid out again.
				// btnPnls is filled in createMainPanel, which runs before the frame can be shown.
				for (AttendantButtonPanel btnPnl : btnPnls) {

					btnPnl.setPreferredSize(mainTabs.getSize());
					btnPnl.revalidate();
				}
			}
		});

		// Restores the saved zoom level; setBlfScaleFactor clamps it into 1 to 5.
		setBlfScaleFactor(Application.getInstance().getClientSettings().getInt("blf_scale_factor"));

		waitLayerUI = new WaitLayerUI();
		// The main panel is wrapped in a JLayer so the wait layer UI can paint over the whole
		// content. createMainPanel must run before init, because init uses mainViewManager, which
		// is created there.
		add(new JLayer(createMainPanel(), waitLayerUI));
		init();

		KeyboardFocusManager m = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// The dispatcher sees key presses across the whole application before they reach the
		// focused component, so Ctrl plus and Ctrl minus zoom wherever focus is.
		m.addKeyEventDispatcher(new MyKeyEventDispatcher());

		System.out.println("CallHandler ADDDDDD");
		// The handler is subscribed last, once the panels it touches through KeyShortCutListener
		// and the tray pop manager exist.
		callHandler = new CallHandler();
		Controller.getInstance().getCallManager().subscribe(callHandler);
		System.out.println("CallHandler DONE");

		// Passing false skips the divider restore in the overridden setVisible; the frame stays
		// hidden until shown elsewhere.
		setVisible(false);
	}

	/**
	 * Maps Ctrl with the listed key codes to zooming the group button panels in or out.
	 */
	private class MyKeyEventDispatcher implements KeyEventDispatcher {

		public boolean dispatchKeyEvent(KeyEvent e) {
			if (e.getID() == KeyEvent.KEY_PRESSED && e.isControlDown()) {
				// Several key codes are accepted for each direction because different keys produce
				// the plus and minus characters.
				if (e.getKeyCode() == 521 || e.getKeyCode() == 61 || e.getKeyCode() == 107) { // Ctrl +
					System.out.println(">>>>>>>>>>>>>>dispatchKeyEvent: CTRL +");
					// Zoom in
					zoomIn(true);
				} else if (e.getKeyCode() == 45 || e.getKeyCode() == 109) { // Ctrl -
					System.out.println(">>>>>>>>>>>>>>dispatchKeyEvent: CTRL -");
					// Zoom out
					zoomIn(false);
				}

			}
			// Returning false leaves the key event undispatched here, so it still goes on to its
			// normal target after zooming.
			return false;
		}

	}

	/**
	 * Wait layer UI.
	 * 
	 * @return the waitLayerUI WaitLayerUI
	 */
	@Override
	public WaitLayerUI getWaitLayerUI() {
		return waitLayerUI;
	}

	/**
	 * Adds the listener to the frame itself through the superclass, for callers that need it on
	 * the frame rather than on a child.
	 */
	public void addCustomMouseListener(MouseListener l) {
		super.addMouseListener(l);
	}

	/**
	 * Create main panel.
	 * 
	 * @return the j panel JPanel
	 */
	public JPanel createMainPanel() {

		// Builds the whole content tree and also creates the fields the rest of the class depends
		// on: mainSp, keyListener, keyBar, callPanel, mainTabs, the group vectors,
		// mainViewManager, searchOrDialPanel and userStatusPanel.
		ThemePanel main = new ThemePanel();
		main.setLayout(new BorderLayout());

		//////////////////////////////////////// Top Panel ////////////////////////////////////////
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		topPanel.setOpaque(true);
		topPanel.setBackground(ThemeColors.getInstance().getTitleHeaderBackground());
		topPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, ThemeColors.getInstance().getAppBorderColor()));

		// Top - Logo
		JLabel logo = new JLabel(ThemeIcons.getInstance().getAtosLogo());
		logo.setBorder(BorderFactory.createEmptyBorder(0, 19, 0, 0));
		logo.setForeground(ThemeColors.getInstance().getTitleHeaderForeground());
		logo.setFont(ThemeFonts.getFont20());
		logo.setHorizontalAlignment(SwingConstants.LEFT);
		// The logo's fixed 50 pixel height matches the 50 pixel height given to topPanel at the
		// end of this method.
		logo.setPreferredSize(new Dimension(223, 50));
		topPanel.add(logo, BorderLayout.LINE_START);

		logo.setCursor(ThemeTools.getHandCursor());
		// Clicking the logo builds an https address from the "server" client setting and hands it
		// to Application.openURL.
		logo.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				Application.getInstance().openURL("https://" + Application.getInstance().getClientSettings().getString("server"));
			}

		});

		// Menu Panel
		JPanel menuPanel = new JPanel(new BorderLayout());
		menuPanel.setOpaque(true);
		menuPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, ThemeColors.getInstance().getAppBorderColor()));
		menuPanel.setBackground(ThemeColors.getInstance().getThemeColor("SideMenuBackground"));

		// Menu Panel - Top
		JPanel menuBarTop = new JPanel(new GridLayout(3, 1));
		menuBarTop.setOpaque(false);
		// Calls
		JComponent callsMenuComponent = createMenuButton("calls", Application.getPhrase("generic_calls", "Calls"),
				ThemeIcons.getInstance().getThemeIconDisabled("ContactSource_SystemUcdGroup", 32),
				ThemeIcons.getInstance().getThemeIcon("ContactSource_SystemUcdGroup", 32));
		// createMenuButton returns a panel whose only child is the button, so child 0 is the
		// button itself.
		callsPanelMenuItem = (JButton) callsMenuComponent.getComponent(0);
		menuBarTop.add(callsMenuComponent);
		// Messages
		if (!Application.getInstance().isDisabledIM()) {
			JComponent imMenuComponent = createMenuButton("chat", Controller.getInstance().getDictionary().getPhrase("messages"),
					ThemeIcons.getInstance().getThemeIconDisabled("Messages_Chat", 32),
					ThemeIcons.getInstance().getThemeIcon("Messages_Chat", 32));
			chatMenuItem = (JButton) imMenuComponent.getComponent(0);
			menuBarTop.add(imMenuComponent);
		}
		// conference
		JComponent confMenuComponent = createMenuButton("conference",
				Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"),
				ThemeIcons.getInstance().getThemeIconDisabled("Conference_Managed", 32),
				ThemeIcons.getInstance().getThemeIcon("Conference_Managed", 32));
		menuBarTop.add(confMenuComponent);
		conferenceMenuItem = (JButton) confMenuComponent.getComponent(0);

		// Menu Panel - Bottom
		JPanel menuBarBottom = new JPanel(new GridLayout(3, 1));
		menuBarBottom.setOpaque(false);
		// Setup
		menuBarBottom.add(createMenuButton("setup", Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_setup"),
				ThemeIcons.getInstance().getThemeIconDisabled("Cog", 32), ThemeIcons.getInstance().getThemeIcon("Cog", 32)));
		// Help
		menuBarBottom.add(createMenuButton("help", Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_help"),
				ThemeIcons.getInstance().getThemeIconDisabled("Help", 32), ThemeIcons.getInstance().getThemeIcon("Help", 32)));
		// version label
		JLabel versionLabel = new JLabel(Versions.app_version);
		versionLabel.setForeground(Color.gray);
		versionLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		versionLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		versionLabel.setFont(ThemeFonts.getFont10());
		versionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		menuBarBottom.add(versionLabel);

		// Calls JSplitPane
		mainSp = new JSplitPane();
		mainSp.setBorder(null);
		mainSp.setOpaque(false);

		// Keyboards listener
		keyListener = new KeyShortCutListener();
		// The shortcut listener is installed toolkit-wide for key events, so it receives keys from
		// every window of the application.
		Toolkit.getDefaultToolkit().addAWTEventListener(keyListener, java.awt.AWTEvent.KEY_EVENT_MASK);

		// Panels
		keyBar = new KeyButtonBar();
		keyBar.setPreferredSize(new Dimension(300, 60));
		keyBar.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, ThemeColors.getInstance().getAppBorderColor()));
		// The key bar stores the default mapping when the user has none yet, so the listener reads
		// the mapping again.
		keyListener.loadMapping();

		callPanel = new CallsPanel();

		// Set panels to JSplitpane
		mainSp.setLeftComponent(callPanel);
		// The frame watches the split pane's properties so divider moves resize the group panels
		// and save the calls-panel width in propertyChange.
		mainSp.addPropertyChangeListener(this);

		mainTabs = new JTabbedPane();
		mainTabs.setOpaque(false);
		mainTabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		// Scroll layout keeps all tabs on one row and scrolls them instead of wrapping.
		mainTabs.setUI(new CustomTabbedPaneUI());
		mainTabs.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Each time the directories tab becomes selected its init(1) runs again; other
				// tabs need no work on selection.
				if (mainTabs.getSelectedComponent() == null) {
					return;
				}
				if (mainTabs.getSelectedComponent() instanceof ComponentDirectories) {
					((ComponentDirectories) mainTabs.getSelectedComponent()).init(1);
				}
			}
		});

		// Resizing the tab area itself also stretches every group panel to the new tab size.
		mainTabs.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				for (AttendantButtonPanel btnPnl : btnPnls) {

					btnPnl.setPreferredSize(mainTabs.getSize());
					btnPnl.revalidate();
				}
			}
		});

		// My Attendant Panels
		attendantGroups = Controller.getInstance().getMyAttendantManager().getAttendantGroup();
		Controller.getInstance().getLogger().LogStandard(getClass(), "createMainPanel", "attendantGroups: " + attendantGroups.size());
		btnPnls = new Vector<AttendantButtonPanel>();
		scrollPanes = new Vector<JScrollPane>();

		for (int i = 0; i < attendantGroups.size(); i++) {
			final MyAttendantGroupModel gp = Controller.getInstance().getMyAttendantManager()
					.getAttendantGroup().get(i);
			MyAttendantGroup pnlModel = new MyAttendantGroup();
			pnlModel.setDataModel(gp);
			AttendantButtonPanel btnPnl = new AttendantButtonPanel(pnlModel);
			JScrollPane scp = new JScrollPane(btnPnl);
			scp.setOpaque(false);
			scp.setBorder(BorderFactory.createEmptyBorder());
			scp.getViewport().setOpaque(false);

			scp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			// One wheel notch or one block step scrolls by exactly one button height, so rows stay
			// aligned.
			scp.getVerticalScrollBar().setUnitIncrement(btnPnl.getButtonHeight());
			scp.getVerticalScrollBar().setBlockIncrement(btnPnl.getButtonHeight());

			// Ctrl with the mouse wheel over a group zooms instead of scrolling.
			scp.addMouseWheelListener(new ScrollPaneMouseAdapter());

			// Spaces pad the group name to widen the tab.
			mainTabs.add(scp, " " + gp.getGroupName() + " ");
			scrollPanes.add(scp);
			btnPnls.add(btnPnl);
		}

		// Journal and directories tabs are added after all group tabs, which keeps the group tabs
		// at indices 0 to n-1.
		mainTabs.add(getJournal(false), " " + Controller.getInstance().getDictionary().getPhrase("components_calls_journal") + " ");
		mainTabs.add(getDirectories(false), " " + Controller.getInstance().getDictionary().getPhrase("components_directories") + " ");
		// The frame subscribes to group changes only after the initial group tabs and vectors are
		// filled, so listener callbacks always find them.
		Controller.getInstance().getMyAttendantManager().addMyAttendantGroupListener(this);
		mainSp.setRightComponent(mainTabs);

		// The divider is styled before its size is read, so defaultDividerSize records the size in
		// effect after styling.
		initDivider(mainSp);
		defaultDividerSize = mainSp.getDividerSize();
		mainViewManager = new MainViewManager();

		// Final add to Menu Panels
		menuPanel.add(menuBarTop, BorderLayout.NORTH);
		menuPanel.add(menuBarBottom, BorderLayout.SOUTH);

		searchOrDialPanel = new SearchOrDialPanel();
		userStatusPanel = new UserStatusPanel();

		topPanel.add(searchOrDialPanel, BorderLayout.CENTER);
		topPanel.add(userStatusPanel, BorderLayout.LINE_END);

		///////////////// Main Panel Base Layout /////////////////
		// Add to main panels all together
		main.add(topPanel, BorderLayout.PAGE_START);
		main.add(menuPanel, BorderLayout.WEST);
		main.add(mainSp, BorderLayout.CENTER);
		main.add(keyBar, BorderLayout.SOUTH);

		// Set some panels preferred sizes
		menuPanel.setPreferredSize(new Dimension(70, menuPanel.getPreferredSize().height));
		topPanel.setPreferredSize(new Dimension(menuPanel.getPreferredSize().width, 50));

		// The saved "calls_hidden" flag decides whether the calls panel starts shown or hidden;
		// any value other than 1 shows it.
		if (Application.getInstance().getClientSettings().getInt("calls_hidden") == 1) {
			hideCallsPanel();
		} else {
			showCallsPanel();
		}

		return main;
	}

	private CallHandler callHandler;

	/**
	 * Resize weight 0 gives all extra width to the tabs on the right, so the calls panel keeps its
	 * width when the frame grows.
	 */
	private void setDividerLocation() {
		mainSp.setResizeWeight(0);
		// The location is applied on a later pass of the event queue, after the current showing or
		// layout work has finished.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				System.out.println("setDividerLocation:" + Application.getInstance().getClientSettings().getInt("CallPnlWidth"));
				// A positive saved width is used as is; otherwise 350 pixels is both stored and
				// applied. For example, an unset or zero "CallPnlWidth" places the divider at 350.
				if (Application.getInstance().getClientSettings().getInt("CallPnlWidth") > 0) {
					mainSp.setDividerLocation(Application.getInstance().getClientSettings().getInt("CallPnlWidth"));
				} else {
					Application.getInstance().getClientSettings().setInt("CallPnlWidth", 350);
					mainSp.setDividerLocation(350);
				}
			}
		});
	}

	/**
	 * Created lazily by getMenuComponent and then reused for the life of the frame.
	 */
	private ComponentPanel journal, voicemails, directories, faxes;

	/**
	 * 
	 * @param splitPane
	 */
	private void initDivider(JSplitPane splitPane) {
		for (Component component : splitPane.getComponents()) {
			if (component instanceof BasicSplitPaneDivider) {
				BasicSplitPaneDivider divider = (BasicSplitPaneDivider) splitPane.getComponent(0);
				divider.setBackground(ThemeColors.getInstance().getAppBorderColor());
				divider.setBorder(BorderFactory.createMatteBorder(0, splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? 1 : 0,
						splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT ? 1 : 0, 0, ThemeColors.getInstance().getAppBorderColor()));
			}
		}
	}

	public int getUserID() {
		// The local user id is narrowed to int by the cast, so only its low 32 bits are kept.
		return (int) Application.getInstance().getLocalUserId();
	}

	@Override
	public ComponentPanel getJournal(boolean reload) {
		// The four component getters pass ids 0 to 3 to getMenuComponent: journal, voicemails,
		// faxes, directories.
		return getMenuComponent(0, reload);
	}

	@Override
	public ComponentPanel getVoicemails(boolean reload) {
		return getMenuComponent(1, reload);
	}

	@Override
	public ComponentPanel getFaxes(boolean reload) {
		return getMenuComponent(2, reload);
	}

	@Override
	public ComponentPanel getDirectories(boolean reload) {
		return getMenuComponent(3, reload);
	}

	/**
	 * Whether voicemail is licensed for the local user.
	 * 
	 * @return boolean
	 */
	private boolean isVmEnabled() {
		// Voicemail counts as enabled when there is no licensing manager; otherwise the local
		// user's license decides.
		return Controller.getInstance().getLicensingManager() != null
				? Controller.getInstance().getLicensingManager().getUserLicenseInfo(getUserID()).isVmEnabled() : true;

	}

	/**
	 * Whether inbound fax is licensed for the local user.
	 * 
	 * @return boolean
	 */
	private boolean isInboundFaxEnabled() {
		// Same rule as isVmEnabled: no licensing manager means enabled.
		return Controller.getInstance().getLicensingManager() != null
				? Controller.getInstance().getLicensingManager().getUserLicenseInfo(getUserID()).isInboundFaxEnabled() : true;
	}

	/**
	 * 
	 * @param compId
	 * @param reload
	 * @return the menu component ComponentPanel
	 */
	@Override
	public ComponentPanel getMenuComponent(int compId, boolean reload) {
		// "comp_visibility" is a bit mask: bit 1 journal, bit 2 voicemails, bit 4 faxes, bit 8
		// directories. For example, 9 (1 + 8) returns the journal for id 0 and directories for id
		// 3, but null for ids 1 and 2. Voicemails and faxes also need their license.
		int intCompVis = Application.getInstance().getClientSettings().getInt("comp_visibility");
		ComponentPanel componentPanel = null;

		if (compId == 0) {
			boolean showJournal = (intCompVis & 1) == 1;
			if (showJournal) {
				// Each component is created the first time it is visible and then cached, so later
				// calls return the same instance.
				if (journal == null) {
					journal = new ComponentJournal();
				}
				componentPanel = journal;
			}
		} else if (compId == 1) {
			boolean showVM = (intCompVis & 2) == 2;
			if (showVM && isVmEnabled()) {
				if (voicemails == null) {
					voicemails = new ComponentVoiceMails(getUserID());
				}
				componentPanel = voicemails;
			}
		} else if (compId == 2) {
			boolean showFax = (intCompVis & 4) == 4;
			if (showFax && isInboundFaxEnabled()) {
				if (faxes == null) {
					faxes = new ComponentFaxes(getUserID());
				}
				componentPanel = faxes;
			}
		} else if (compId == 3) {
			boolean showDir = (intCompVis & 8) == 8;
			if (showDir) {
				if (directories == null) {
					directories = new ComponentDirectories();
				}
				componentPanel = directories;
			}
		}

		// A null result, from a hidden, unlicensed or unknown id, is returned without reloading.
		if (componentPanel != null && reload) {
			componentPanel.reload();
		}
		return componentPanel;
	}

	/**
	 * Create test panel.
	 * 
	 * @param name
	 * @return the j panel JPanel
	 */
	public JPanel createTestPanel(String name) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		JLabel lbl = new JLabel(name);
		lbl.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(lbl, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Create menu button.
	 * 
	 * @param name
	 * @param text
	 * @param icon
	 * @param selectedIcon
	 * @return the panel holding the button
	 */
	private JComponent createMenuButton(String name, String text, ImageIcon icon, ImageIcon selectedIcon) {
		// Wraps one borderless, transparent button in a panel. The button's name is the command
		// that actionPerformed dispatches on, and its text is also the tooltip.
		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		// With no selected icon the normal icon is used for both states.
		if (selectedIcon == null) {
			selectedIcon = icon;
		}

		MouseAdapter mouseListener = new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}
		};

		JButton button = new JButton(text);
		button.setName(name);
		button.setToolTipText(text);
		button.setFont(ThemeFonts.getFont10());
		button.setForeground(ThemeColors.getInstance().getThemeColor("SideMenuForeground"));
		button.setFocusable(false);
		button.setIcon(icon);
		button.addMouseListener(mouseListener);
		button.setCursor(ThemeTools.getHandCursor());
		// The disabled icon equals the normal icon and the pressed icon equals the selected icon;
		// hideCallsPanel and showCallsPanel use these two to show the calls button's state.
		button.setDisabledIcon(icon);
		button.setPressedIcon(selectedIcon);
		button.setRolloverIcon(selectedIcon);
		button.setVerticalTextPosition(JButton.BOTTOM);
		button.setHorizontalTextPosition(JButton.CENTER);
		button.setBorder(null);
		button.setOpaque(false);
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		button.setFocusPainted(false);

		// All menu buttons share this frame as their action listener.
		button.addActionListener(this);

		buttonPanel.add(button);
		button.setPreferredSize(new Dimension(70, 60));
		return buttonPanel;
	}

	/**
	 * Inits the.
	 */
	public void init() {
		// Runs once from the constructor, after createMainPanel: restores bounds and maximized
		// state, sets close handling, title and minimum size, reopens component windows and starts
		// the memory monitor.
		Controller.getInstance().getLogger().LogStandard(getClass(), "init()", "start init main frame");

		Controller.getInstance().getVoiceMailManager().loadVMs();

		Rectangle rect = Application.getInstance().getClientSettings().getRect("mainwindow");

		// Without saved bounds the frame takes the screen rectangle from GraphicsTools, which is
		// also stored as the new saved bounds.
		if (rect == null) { // use default
			rect = GraphicsTools.getScreenRectangle(this); // default size
			Application.getInstance().getClientSettings().setRect("mainwindow", rect);
		} else { // Last session window's size
			System.out.println("RECT:" + rect + ", location: " + rect.getLocation());
			Point point = GraphicsTools.checkLocation(rect.getLocation());

			// When checkLocation returns null for the saved location, the frame keeps its saved
			// size but moves to the top-left corner.
			if (point == null) {
				rect.setLocation(0, 0);
			}
		}

		setBounds(rect);

		try {

			// The frame is maximized when the saved flag is 1, or when the saved rectangle is at
			// least as wide or as tall as the default screen's display mode. For example, a 1920
			// wide rectangle on a 1920x1080 screen is maximized.
			if (Application.getInstance().getClientSettings().getInt("mainwindow_maximized") == 1) {
				setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
			} else {

				GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
				int width = gd.getDisplayMode().getWidth();
				int height = gd.getDisplayMode().getHeight();

				if (rect.getWidth() >= width || rect.getHeight() >= height) {
					setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
				}
			}

		} catch (Exception ex) {

		}

		// Closing the frame does nothing by itself; windowClosing saves state and then asks
		// Application whether to quit.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);

		ThemeIcons.getInstance().setFrameTitleIcons(this);
		setTitle("myAttendant");
		// The minimum width of 1100 is scaled by the window scale factor; the minimum height of
		// 700 is not.
		setMinimumSize(new Dimension((int) (1100 * ThemeTools.getWindowScale()), 700));

		// Open favorites that should be opened
		mainViewManager.checkCompWindows();

		addMemoryMonitor();
	}

	private void addMemoryMonitor() {
		// Guards against registering a second monitor with the controller's timer.
		if (memoryMonitor == null) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "addMemoryMonitor", "Add MemoryMonitor!");
			memoryMonitor = new MemoryMonitor();
			Controller.getInstance().addTimmerListener(memoryMonitor);
		} else {
			Controller.getInstance().getLogger().LogStandard(getClass(), "addMemoryMonitor", "MemoryMonitor already added!");
		}
	}

	/**
	 * Window activated.
	 * 
	 * @param e
	 */
	@Override
	public void windowActivated(WindowEvent e) {
	}

	/**
	 * Window closed.
	 * 
	 * @param e
	 */
	@Override
	public void windowClosed(WindowEvent e) {
	}

	/**
	 * Window closing.
	 * 
	 * @param e
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		// Saves pop-out window bounds, the visible favorites window's bounds, maximized state,
		// normal bounds, zoom level and calls-panel width, all before the quit prompt.
		mainViewManager.savePopoutWindowsBounds();

		if (favoritesPopOutWindow != null && favoritesPopOutWindow.isVisible()) {
			Application.getInstance().getClientSettings().setRect("favorites_window", favoritesPopOutWindow.getBounds());
		}

		boolean mainWindowMaximized = (getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH;

		Application.getInstance().getClientSettings().setInt("mainwindow_maximized", mainWindowMaximized ? 1 : 0);

		// Normal bounds are stored only when not maximized, so a maximized close keeps the last
		// normal size.
		if (!mainWindowMaximized) {
			Application.getInstance().getClientSettings().setRect("mainwindow", getBounds());
		}
		Application.getInstance().getClientSettings().setInt("blf_scale_factor", getBlfScaleFactor());

		// A zero width, as when the calls panel is hidden, leaves the saved width unchanged.
		if (callPanel.getWidth() > 0) {
			Application.getInstance().getClientSettings().setInt("CallPnlWidth", callPanel.getWidth());
		}

		// Quitting, and any further handling of the close, is left to Application.
		Application.getInstance().promptQuitApplication(this);
	}

	/**
	 * Window deactivated.
	 * 
	 * @param e
	 */
	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	/**
	 * Window deiconified.
	 * 
	 * @param e
	 */
	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	/**
	 * Window iconified.
	 * 
	 * @param e
	 */
	@Override
	public void windowIconified(WindowEvent e) {
	}

	/**
	 * Window opened.
	 * 
	 * @param e
	 */
	@Override
	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Action performed.
	 * 
	 * @param event
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Only JButton sources are handled, and a button without a name is ignored.
		if (event.getSource() instanceof JButton) {
			String name = ((JButton) event.getSource()).getName();
			if (name == null) {
				return;
			} else if (name.equals("calls") || name.equals("calls_selected")) {
				toggleCallsPanelMenuItem();
			} else if (name.equals("conference")) {
				showConference();
			} else if (name.equals("help")) {
				Application.getInstance().showHelp();
			} else if (name.equals("chat")) {
				// Try to show chat form
				Application.getInstance().getChatWindow().setState(Frame.NORMAL);
				Application.getInstance().getChatWindow().setVisible(true);
				Application.getInstance().getChatWindow().toFront();
			} else if (name.equals("setup")) {
				// Same path as the setup hot key: the layout is backed up before setup opens, so
				// closing setup without saving restores this session's layout.
				new SetupKeyAction().keyPressed();
			}
		}
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {

			// Each time the frame is shown the calls-panel divider is restored from settings.
			setDividerLocation();

		}
		super.setVisible(visible);
	}

	/**
	 * Show setup window.
	 */
	@Override
	public void showSetupWindow(final Component comp) {
		// The password dialog's result is read right after setVisible returns, so the check needs
		// that dialog to block until closed. A wrong or cancelled password opens nothing.
		PasswordCheckDialog passwordCheckDialog = new PasswordCheckDialog(Application.getInstance().getMainWindow());
		passwordCheckDialog.setVisible(true);
		if (!passwordCheckDialog.isPasswordOK()) {
			return;
		}
		final PleaseWaitWindow pleaseWaitWindow = new PleaseWaitWindow(this,
				Controller.getInstance().getDictionary().getPhrase("session_loading_starting",
						Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_setup")));
		// The cursor is saved before comp gets the wait cursor so it can be put back once setup is
		// shown.
		final Cursor defaultCursor = getCursor();

		if (comp != null) {
			comp.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		}

		// The setup window is fetched and reloaded inside a task given to Application.setTimeout
		// with a delay of 0.
		Application.setTimeout(0, new Runnable() {
			public void run() {
				final SetupWindow dlg = Application.getInstance().getMainWindow().getSetupWindow();
				dlg.reload();

				Rectangle rect = Application.getInstance().getClientSettings().getRect("setwindow");
				// With no saved "setwindow" bounds the dialog keeps its current location; with
				// saved bounds it goes back there, or next to the main window when checkLocation
				// returns null.
				if (rect != null) { // Last session window's size
					Point point = GraphicsTools.checkLocation(rect.getLocation());

					if (point != null) {
						Controller.getInstance().getLogger().LogDebug(getClass(), "actionPerformed", "SetupWindow location: " + point);
						dlg.setLocation(rect.getLocation());
					} else {
						Controller.getInstance().getLogger().LogDebug(getClass(), "actionPerformed",
								"SetupWindow location relative to main window!");
						dlg.setLocationRelativeTo(Application.getInstance().getMainWindow());
					}
				}

				// Restoring the cursor, showing setup and disposing the wait window happen
				// together on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (comp != null) {
							comp.setCursor(defaultCursor);
						}
						dlg.setVisible(true);
						pleaseWaitWindow.dispose();
					}
				});
			}
		}, true);

	}

	/**
	 * Toggle conference menu item.
	 */
	public void toggleConferenceMenuItem() {
		// When no conference window exists one is constructed; the lines after it read it back
		// from Application, so they need the new window to be reachable there.
		if (Application.getInstance().getConferenceWindow() == null) {
			new ConferenceWindow();
		}

		if (!Application.getInstance().getConferenceWindow().isVisible()) {
			showConference();
		} else {
			hideConference();
		}
	}

	/**
	 * Hide conference.
	 */
	@Override
	public void hideConference() {
		// The conference window's bounds are saved before it is hidden, under "conferencewindow".
		Application.getInstance().getClientSettings().setRect("conferencewindow", Application.getInstance().getConferenceWindow().getBounds());
		Application.getInstance().getConferenceWindow().setVisible(false);
	}

	/**
	 * Show conference.
	 */
	@Override
	public void showConference() {
		Application.getInstance().getConferenceWindow().setState(Frame.NORMAL);
		Application.getInstance().getConferenceWindow().setVisible(true);
		Application.getInstance().getConferenceWindow().toFront();
	}

	/**
	 * Show favorites right.
	 */
	@Override
	public void showFavoritesRight() {

	}

	/**
	 * Show favorites left.
	 */
	@Override
	public void showFavoritesLeft() {
	}

	/**
	 * Show recent contacts.
	 */
	@Override
	public void showRecentContacts(boolean forced) {
	}

	/**
	 * Gets the main view manager.
	 * 
	 * @return the mainViewManager MainViewManager
	 */
	@Override
	public MainViewManager getMainViewManager() {
		return mainViewManager;
	}

	/**
	 * Gets the favorite panel.
	 * 
	 * @return null
	 */
	@Override
	public FavoritePanel getFavoritePanel() {
		return null;
	}

	/**
	 * Reload recent call.
	 */
	@Override
	public void reloadRecentCall() {
	}

	/**
	 * Checks if is my attendant.
	 * 
	 * @return true, if is my attendant
	 */
	@Override
	public boolean isMyAttendant() {
		return true;
	}

	/**
	 * Hide contact tip.
	 */
	@Override
	public void hideContactTip() {
		stopAutoClosingContactTipTimer();

		if (contactTip != null && contactTip.isVisible()) {
			contactTip.setVisible(false);
		}

	}

	/**
	 * Show contact tip.
	 * 
	 * @param object
	 * @param x
	 * @param y
	 */
	@Override
	public void showContactTip(Object object, int x, int y) {
		// A plain contact tip is always shown here; an attendant-style tip left over from
		// showMyAttendantContactTip is replaced by a new ContactTip.
		if (contactTip == null || contactTip instanceof MyAttendantContactTip) {
			contactTip = new ContactTip(this);
		}
		contactTip.initContactPanel(object);

		contactTip.setLocation(x, y);

		if (!contactTip.isVisible()) {
			contactTip.setVisible(true);
			startAutoClosingContactTipTimer();
		}

	}

	/**
	 * myAttendant only.
	 * 
	 * @param object
	 * @param x
	 * @param y
	 */
	public void showMyAttendantContactTip(Object object, int x, int y) {
		// Calls with x from 0 to 5 inclusive are ignored and show nothing.
		if (x >= 0 && x <= 5) {
			return;
		}
		// Mirrors showContactTip: any tip that is not attendant-style is replaced by a
		// MyAttendantContactTip.
		if (contactTip == null || !(contactTip instanceof MyAttendantContactTip)) {
			contactTip = new MyAttendantContactTip(this);
		}
		contactTip.initContactPanel(object);

		// The three-argument setLocation of the tip is used here, with true as the extra flag.
		contactTip.setLocation(x, y, true);

		// The auto-close timer starts only when the tip becomes visible; moving an already visible
		// tip to another contact does not restart it.
		if (!contactTip.isVisible()) {
			contactTip.setVisible(true);
			startAutoClosingContactTipTimer();
		}
	}

	private Timer contactTipTimer;

	/**
	 * Any earlier timer is stopped first so only one auto-close is pending.
	 */
	private void startAutoClosingContactTipTimer() {
		stopAutoClosingContactTipTimer();

		// After 3000 milliseconds the tip is hidden, once, because repeats are switched off.
		contactTipTimer = new Timer(3000, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				hideContactTip();
			}
		});

		contactTipTimer.setRepeats(false);
		contactTipTimer.start();
	}

	private void stopAutoClosingContactTipTimer() {
		// The timer is stopped and cleared only while it is running; a timer that already fired is
		// left in the field until the next start replaces it.
		if (contactTipTimer != null && contactTipTimer.isRunning()) {
			contactTipTimer.stop();
			contactTipTimer = null;
		}
	}

	/**
	 * Show contact tip check size.
	 * 
	 * @param object
	 * @param x
	 * @param y
	 */
	@Override
	public void showContactTipCheckSize(Object object, int x, int y) {
		// Unlike the other show methods, this one keeps whatever tip type exists and starts no
		// auto-close timer.
		if (contactTip == null) {
			contactTip = new ContactTip(this);
		}
		contactTip.initContactPanel(object);
		// The tip is placed so that its right edge sits at x. For example, a 300 pixel wide tip at
		// x 900 is placed from x 600.
		contactTip.setStaticLocation(x - contactTip.getSize().width, y);
		if (!contactTip.isVisible()) {
			contactTip.setVisible(true);
		}
	}

	/**
	 * Reset contact tip.
	 * 
	 * @param contact
	 */
	@Override
	public void resetContactTip(Object contact) {
		if (contactTip != null) {
			contactTip.resetContact(contact);
		}
	}

	/**
	 * Checks if is internal.
	 * 
	 * @return true, if is internal
	 */
	@Override
	public boolean isInternal() {
		// The call is treated as internal only when the confirm pane returns OK; any other result
		// means not internal.
		int result = ThemeDialog.showCallConfirmPane();
		if (result == JOptionPane.OK_OPTION) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if is video.
	 * 
	 * @param callType
	 * @return the int
	 */
	@Override
	public int isVideo(int callType) {
		return 0;
	}

	private ThemeDialog transferDialog;

	@Override
	public void transferStarted() {
	}

	/**
	 * Transfer failed.
	 */
	@Override
	public void transferFailed(CallEntry call) {
		Controller.getInstance().getLogger().LogStandard(getClass(), "transferFailed", "transfer failed:" + call);
		// The pending transfer dialog, if any, is hidden before the warning appears.
		if (transferDialog != null) {
			transferDialog.setVisible(false);
		}

		ThemeDialog.showWarningPane(Controller.getInstance().getDictionary().getPhrase("unable_to_transfer"),
				Controller.getInstance().getDictionary().getPhrase("unable_to_transfer_text"), -1);
	}

	/**
	 * Ask transfer call.
	 * 
	 * @param call
	 * @return the int
	 */
	@Override
	public int askTransferCall(CallEntry call) {
		// Any earlier transfer dialog is hidden and disposed, so at most one exists at a time.
		if (transferDialog != null) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "transferCompleted", "hide old transfer window");
			transferDialog.setVisible(false);
			transferDialog.dispose();
			transferDialog = null;
		}

		Controller.getInstance().getLogger().LogStandard(getClass(), "transferCompleted", "show new transfer window");

		transferDialog = new ThemeDialog(Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"),
				Controller.getInstance().getDictionary().getPhrase("windows_transfer_prompt_message"), ThemeDialog.TYPE_QUESTION, ThemeDialog.TRANSFER_CANCEL_OPTION);
		// As a modal dialog, setVisible blocks until the user answers, so the return value is
		// ready on the next line.
		transferDialog.setModal(true);
		transferDialog.setVisible(true);

		int returnValue = transferDialog.getReturnValue();
		// A yes answer maps to 1; every other answer, cancel or closing included, maps to 2.
		return returnValue == JOptionPane.YES_OPTION ? 1 : 2;
	}

	/**
	 * Transfer completed.
	 * 
	 * @param call
	 */
	@Override
	public void transferCompleted(CallEntry call) {
		Controller.getInstance().getLogger().LogStandard(getClass(), "transferCompleted", "transfer completed:" + call);
		if (transferDialog != null) {
			transferDialog.setVisible(false);
		}
	}

	/**
	 * Contact search.
	 * 
	 * @param searchString
	 */
	@Override
	public void contactSearch(String searchString) {
		// When the directories component is hidden, getDirectories returns null and the search
		// does nothing. Otherwise the directories tab is selected, "search_mode" is set to 0 and
		// the text goes into the contact directory search.
		ComponentDirectories dirs = (ComponentDirectories) getDirectories(false);
		if (dirs != null) {
			mainTabs.setSelectedComponent(dirs);
			Application.getInstance().getClientSettings().setInt("search_mode", 0);
			dirs.setSelectedMenu(ComponentDirectories.CONTACT_DIRECTORY_SEARCH);
			dirs.setSearchText(searchString);
		}
	}

	/**
	 * Gets the tray pop manager.
	 * 
	 * @return the traypopManager TraypopManager
	 */
	@Override
	public TraypopManager getTrayPopManager() {
		return traypopManager;
	}

	/**
	 * Show voice mail.
	 */
	@Override
	public void showVoiceMail() {
		showNewVoiceMail();
	}

	/**
	 * Show new voice mail.
	 */
	public void showNewVoiceMail() {

	}

	/**
	 * Show new fax.
	 */
	@Override
	public void showNewFax() {
	}

	/**
	 * Adds the message session.
	 * 
	 * @param item
	 */
	@Override
	public void addMessageSession(ContactItem item) {
		Application.getInstance().addMessageSession(item);
	}

	/**
	 * Show new calls journal.
	 */
	public void showNewCallsJournal() {
		showJournal(11);
	}

	/**
	 * Show journal.
	 * 
	 * @param menu
	 */
	@Override
	public void showJournal(int menu) {
		// Does nothing when the journal is hidden. If bit 1 of comp_visibility is clear, getJournal
		// returns null.
		ComponentJournal journal = (ComponentJournal) getJournal(false);
		if (journal == null) {
			return;
		}
		journal.setSelectedMenu(menu);
		mainTabs.setSelectedComponent(journal);
	}

	/**
	 * Show schedule call.
	 */
	@Override
	public void showScheduleCall() {
		showConference();
	}

	/**
	 * Sets the journal number.
	 * 
	 * @param newCalls
	 */
	public void setJournalNumber(int newCalls) {
		Controller.getInstance().getLogger().LogDebug(getClass(), "setJournalNumber", "newCalls: " + newCalls);
	}

	/**
	 * Sets the voicemail number.
	 * 
	 * @param newVms
	 */
	public void setVoicemailNumber(int newVms) {
		Controller.getInstance().getLogger().LogDebug(getClass(), "setVoicemailNumber", "newVms: " + newVms);
	}

	/**
	 * Sets the fax number.
	 * 
	 * @param newFaxes
	 */
	public void setFaxNumber(int newFaxes) {
		Controller.getInstance().getLogger().LogDebug(getClass(), "setFaxNumber", "newFaxes: " + newFaxes);
	}

	/**
	 * Sets the component visibile.
	 * 
	 * @param componentName
	 * @param selected
	 */
	public void setComponentVisibile(String componentName, boolean selected) {

	}

	/**
	 * Notify unread instant messages.
	 * 
	 * @param unreadInstantMessages
	 */
	@Override
	public void notifyUnreadInstantMessages(int unreadInstantMessages) {
		// The messages button exists only when messaging is enabled. For example, 3 unread
		// messages show the translated title followed by " (3)"; 0 shows the title alone. The
		// tooltip follows the text.
		if (chatMenuItem != null) {
			String buttonTitle = Controller.getInstance().getDictionary().getPhrase("messages");
			chatMenuItem.setText(unreadInstantMessages > 0 ? buttonTitle + " (" + unreadInstantMessages + ")" : buttonTitle);
			chatMenuItem.setToolTipText(chatMenuItem.getText());
		}
	}

	/**
	 * Gets the setup window.
	 * 
	 * @return the setupWindow SetupWindow
	 */
	@Override
	public SetupWindow getSetupWindow() {
		// The setup window is created on first request and reused afterwards.
		if (setupWindow == null) {
			setupWindow = new SetupWindow();
		}
		return setupWindow;
	}

	/**
	 * Check comp visibility.
	 */
	@Override
	public void checkCompVisibility() {

	}

	/**
	 * Dial or search.
	 * 
	 * @param object
	 */
	@Override
	public void dialOrSearch(String object) {
		// Ignored until the search-or-dial panel exists.
		if (searchOrDialPanel != null) {
			searchOrDialPanel.dialOrSearch(object);
		}
	}

	/**
	 * Open menu.
	 * 
	 * @param menu
	 */
	@Override
	public void openMenu(int menu) {
	}

	/**
	 * Gets the key listener.
	 * 
	 * @return the keyListener KeyShortCutListener
	 */
	@Override
	public KeyShortCutListener getKeyListener() {
		return keyListener;
	}

	/**
	 * Hide setup.
	 */
	@Override
	public void hideSetup() {
		if (setupWindow != null && setupWindow.isVisible()) {
			setupWindow.setVisible(false);
		}
	}

	/**
	 * 
	 * @param evt
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Only divider moves are handled; a value of -1 carries no position and is skipped.
		if (evt.getPropertyName().equals("lastDividerLocation")) {
			if (evt.getNewValue().toString().equals("-1")) {
				return;
			}

			// Only tabs holding a scroll pane are group tabs; journal and directories are skipped.
			for (int i = 0; i < mainTabs.getTabCount(); i++) {
				if (!(mainTabs.getComponentAt(i) instanceof JScrollPane)) {
					continue;
				}

				JScrollPane t = (JScrollPane) mainTabs.getComponentAt(i);
				if (t == null) {
					return;
				}
				// The viewport's only child is the group's button panel.
				AttendantButtonPanel pnl = (AttendantButtonPanel) t.getViewport().getComponent(0);
				if (pnl != null) {
					// The space right of the divider sets the panel width, never less than one
					// button plus 40 pixels. For example, a 1200 pixel split pane with the divider
					// at 350 gives 850; with 200 pixel buttons the floor is 240, so the panel
					// becomes 820 wide.
					int width = mainSp.getWidth() - mainSp.getDividerLocation();
					if (width < pnl.getButtonWidth() + 40) {
						width = pnl.getButtonWidth() + 40;
					}
					// The panel is resized only when the new width differs from the current one by
					// more than 10 pixels, so small divider drags cause no relayout.
					if (Math.abs(width - 30 - pnl.getWidth()) > 10) {
						pnl.setSize(width - 30, 100);
						pnl.setPreferredSize(new Dimension(width - 30, 100));
					}

				}
			}
			// The calls-panel width is saved at no less than 350; a hidden panel of width 0 saves
			// nothing.
			if (callPanel.getWidth() > 0) {
				Application.getInstance().getClientSettings().setInt("CallPnlWidth", Math.max(350, callPanel.getWidth()));
			}
		}

	}

	/**
	 * The group buttons' zoom level, kept between 1 and 5.
	 */
	private int blfScaleFactor = 1;

	public int getBlfScaleFactor() {
		return blfScaleFactor;
	}

	public void setBlfScaleFactor(int sf) {
		// Out-of-range values are clamped: 0 becomes 1 and 7 becomes 5.
		if (sf < 1) {
			sf = 1;
		} else if (sf > 5) {
			sf = 5;
		}
		blfScaleFactor = sf;
	}

	public MessageCenter getMessageCenter() {
		// The message center is created on first request and reused afterwards.
		if (msgCenter == null) {
			msgCenter = new MessageCenter();
		}
		return msgCenter;
	}

	@Override
	public UserStatusPanel getUserStatusPanel() {
		return userStatusPanel;
	}

	/**
	 * Class ScrollPaneMouseAdapter extends MouseAdapter
	 *
	 */
	class ScrollPaneMouseAdapter extends MouseAdapter {
		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			if (e.isControlDown()) {
				// A negative wheel rotation, turning away from the user, zooms in; consuming the
				// event stops the scroll pane from scrolling as well.
				zoomIn(e.getWheelRotation() < 0);
				e.consume();
			}
		}
	}

	/**
	 * Steps the zoom level by one and applies that step to every group panel, stopping at 1 or 5.
	 * For example, at level 5 a zoom in returns without changing anything.
	 */
	private void zoomIn(boolean in) {
		System.out.println(">>>>>>>>>>>>>>zoom: " + in);
		if (in && blfScaleFactor == 5) {
			return;
		}
		if (!in && blfScaleFactor == 1) {
			return;
		}
		blfScaleFactor = in ? blfScaleFactor + 1 : blfScaleFactor - 1;
		for (int i = 0; i < btnPnls.size(); i++) {
			btnPnls.get(i).zoomIn(in);
			// The panel's parent is the viewport and its parent the scroll pane; the scroll steps
			// follow the new button height and the view goes back to the top.
			try {
				((JScrollPane) btnPnls.get(i).getParent().getParent()).getVerticalScrollBar()
						.setUnitIncrement(btnPnls.get(i).getButtonHeight());
				((JScrollPane) btnPnls.get(i).getParent().getParent()).getVerticalScrollBar()
						.setBlockIncrement(btnPnls.get(i).getButtonHeight());
				((JScrollPane) btnPnls.get(i).getParent().getParent()).getVerticalScrollBar().setValue(0);

			} catch (Exception e) {

			}
			// The viewport is laid out and painted again after each panel's zoom step.
			btnPnls.get(i).getParent().revalidate();
			btnPnls.get(i).getParent().repaint();
		}
	}

	@Override
	public void groupAdded(MyAttendantGroupModel group) {
		// Builds a new group tab in the same way as createMainPanel, without the empty border.
		MyAttendantGroup panelModel = new MyAttendantGroup();
		panelModel.setDataModel(group);
		AttendantButtonPanel btnPnl = new AttendantButtonPanel(panelModel);
		JScrollPane scp = new JScrollPane(btnPnl);
		scp.setOpaque(false);

		scp.getViewport().setOpaque(false);

		scp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		scp.getVerticalScrollBar().setUnitIncrement(btnPnl.getButtonHeight());
		scp.getVerticalScrollBar().setBlockIncrement(btnPnl.getButtonHeight());

		scp.addMouseWheelListener(new ScrollPaneMouseAdapter());
		// The tab is inserted at the current number of group tabs, after the last group and before
		// journal and directories, keeping group tabs first.
		mainTabs.insertTab(" " + group.getGroupName() + " ", null, scp, "", scrollPanes.size());

		// The group is added to attendantGroups only if that list does not already contain it.
		if (!attendantGroups.contains(group)) {
			attendantGroups.add(group);
		}
		scrollPanes.add(scp);
		btnPnls.add(btnPnl);
		// The new group's tab is selected once all three vectors include it.
		selectGroup(group);
	}

	@Override
	public void groupRemoved(MyAttendantGroupModel group) {
		Controller.getInstance().getLogger().LogStandard(getClass(), "groupRemoved", "Attendant Group REMOVED," + group.getGroupName());
		// The group is matched by group ID, and the same index is removed from attendantGroups,
		// the tabs and both vectors, so they stay parallel.
		for (int i = 0; i < btnPnls.size(); i++) {
			MyAttendantGroupModel gpModel = btnPnls.get(i).getModel();
			if (gpModel.getGroupID() == group.getGroupID()) {
				attendantGroups.remove(gpModel);
				mainTabs.remove(i);
				scrollPanes.remove(i);
				btnPnls.remove(i);

				break;
			}
		}
		// Whether or not a match was found, selection goes back to the first tab.
		mainTabs.setSelectedIndex(0);
	}

	@Override
	public void groupUpdated(MyAttendantGroupModel group) {
		Controller.getInstance().getLogger().LogStandard(getClass(), "groupUpdated", "Attendant Group UPDATED: " + group.getGroupName());
		int index = -1;
		// The group is looked up by group ID in attendantGroups, and its index is used for the
		// panel, the scroll pane and the tab title.
		for (int i = 0; i < attendantGroups.size(); i++) {
			MyAttendantGroupModel g = attendantGroups.get(i);
			if (g.getGroupID() == group.getGroupID()) {
				index = i;

				// The panel gets the model stored in attendantGroups, not the instance passed in;
				// the passed group supplies only the ID and the new title.
				btnPnls.get(index).setModel(g);
				btnPnls.get(index).repaint();
				scrollPanes.get(index).getViewport().repaint();
				scrollPanes.get(index).updateUI();
				// Recalculate the button sizes
				btnPnls.get(index).componentResized(null);
				break;
			}
		}

		// Nothing changes when no group has a matching ID.
		if (index >= 0) {
			mainTabs.setTitleAt(index, group.getGroupName());
			selectGroup(group);
		}
	}

	@Override
	public void groupAllRemoved() {
		// Group tabs are removed by component, so journal and directories remain.
		for (int i = 0; i < scrollPanes.size(); i++) {
			JScrollPane jscp = scrollPanes.get(i);
			mainTabs.remove(jscp);
		}

		attendantGroups.clear();
		scrollPanes.clear();
		btnPnls.clear();
		mainTabs.setSelectedIndex(0);
	}

	@Override
	public void allGroupLoaded() {
		// Rebuilds every group tab from the manager's current list after removing the old group
		// tabs.
		for (int i = 0; i < scrollPanes.size(); i++) {
			JScrollPane jscp = scrollPanes.get(i);
			mainTabs.remove(jscp);
		}
		scrollPanes.clear();
		btnPnls.clear();

		// The field is replaced with the manager's list rather than cleared, unlike
		// groupAllRemoved.
		attendantGroups = Controller.getInstance().getMyAttendantManager().getAttendantGroup();
		Controller.getInstance().getLogger().LogStandard(getClass(), "allGroupLoaded", "attendantGroups: " + attendantGroups.size());

		for (int i = 0; i < attendantGroups.size(); i++) {
			final MyAttendantGroupModel gp = Controller.getInstance().getMyAttendantManager()
					.getAttendantGroup().get(i);
			MyAttendantGroup panelModel = new MyAttendantGroup();
			panelModel.setDataModel(gp);
			AttendantButtonPanel btnPnl = new AttendantButtonPanel(panelModel);
			JScrollPane scp = new JScrollPane(btnPnl);
			scp.setOpaque(false);

			scp.getViewport().setOpaque(false);
			scp.setViewportView(btnPnl);

			// Force JScrollPane to render vertical scrollbar
			scp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			scp.getVerticalScrollBar().setUnitIncrement(btnPnl.getButtonHeight());
			scp.getVerticalScrollBar().setBlockIncrement(btnPnl.getButtonHeight());

			scp.addMouseWheelListener(new ScrollPaneMouseAdapter());
			// Inserting at index i puts each rebuilt group tab before journal and directories, in
			// list order.
			mainTabs.insertTab(" " + gp.getGroupName() + " ", null, scp, "", i);
			scrollPanes.add(scp);
			btnPnls.add(btnPnl);

		}
		mainTabs.setSelectedIndex(0);
	}

	/**
	 * Selects the tab of the given group.
	 * 
	 * @param group
	 */
	private void selectGroup(MyAttendantGroupModel group) {
		// The tab index is the group's position in attendantGroups, which matches only because
		// group tabs come first and in the same order.
		int index = -1;
		for (int i = 0; i < attendantGroups.size(); i++) {
			MyAttendantGroupModel g = attendantGroups.get(i);
			if (g.getGroupID() == group.getGroupID()) {
				index = i;

				break;
			}
		}

		// With no matching group the index stays -1, which JTabbedPane treats as clearing the
		// selection.
		mainTabs.setSelectedIndex(index);
	}

	@Override
	public void hideFavorites() {

	}

	@Override
	public void popInFavorites() {

	}

	@Override
	public void popOutFavorites() {

	}

	@Override
	public SplitViewPanel getMainSplitViewPanel() {
		return null;
	}

	private void toggleCallsPanelMenuItem() {
		// The button's name is the current state: "calls" means hidden, so the panel is shown, and
		// "calls_selected" means shown, so it is hidden.
		if (callsPanelMenuItem.getName().equals("calls")) {
			showCallsPanel();
		} else if (callsPanelMenuItem.getName().equals("calls_selected")) {
			hideCallsPanel();
		}
	}

	public void showCallsPanel() {
		// Shows the panel, restores the divider size and its saved position, and stores
		// "calls_hidden" as 0.
		callsPanelMenuItem.setIcon(callsPanelMenuItem.getPressedIcon());
		callsPanelMenuItem.setName("calls_selected");
		callPanel.setVisible(true);
		mainSp.setDividerSize(defaultDividerSize);
		setDividerLocation();
		Application.getInstance().getClientSettings().setInt("calls_hidden", 0);
	}

	public void hideCallsPanel() {
		// The divider is collapsed to size 0 and moved to the split pane's x position, and
		// "calls_hidden" is stored as 1.
		callsPanelMenuItem.setIcon(callsPanelMenuItem.getDisabledIcon());
		callsPanelMenuItem.setName("calls");
		callPanel.setVisible(false);
		mainSp.setDividerSize(0);
		mainSp.setDividerLocation(mainSp.getLocation().x);
		Application.getInstance().getClientSettings().setInt("calls_hidden", 1);
	}

	/**
	 * Class CustomTabbedPaneUI extends BasicTabbedPaneUI
	 *
	 */
	private static class CustomTabbedPaneUI extends BasicTabbedPaneUI {
		/**
		 * Tab styling: the content border keeps only its top inset, each tab gets 5 pixel insets,
		 * and shadow and highlight are light gray. The right, bottom and left content edges are
		 * painted as nothing.
		 */
		@Override
		protected void installDefaults() {
			super.installDefaults();

			if (contentBorderInsets != null) {
				contentBorderInsets = new Insets(contentBorderInsets.top, 0, 0, 0);
			}

			tabInsets = new Insets(5, 5, 5, 5);
			selectedTabPadInsets = new Insets(5, 5, 5, 5);

			shadow = Color.lightGray;
			lightHighlight = Color.lightGray;
		}

		@Override
		protected void paintContentBorderRightEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h) {
		}

		@Override
		protected void paintContentBorderBottomEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h) {
		}

		@Override
		protected void paintContentBorderLeftEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h) {
		}
	}

	public Vector<AttendantButtonPanel> getAttendantPanels() {
		return btnPnls;
	}

	public KeyButtonBar getKeyBar() {
		return keyBar;
	}

	/**
	 * Reacts to call-manager events for the dial box and the missed-call tray pop.
	 */
	private class CallHandler extends CallEventAdapter {
		@Override
		public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {

			// An inbound call going from ringing to established opens the dial box, but only when
			// "fasttransfer" is 1.
			if (oldStat == CallEntry.CALL_STATE.RINGING && newStat == CallEntry.CALL_STATE.ESTABLISHED && call.isOutboundCall() == false
					&& Application.getInstance().getClientSettings().getInt("fasttransfer") == 1) {
				KeyShortCutListener.showDialBox();
			}

			// Any call reaching terminated hides the dial box, inbound or outbound.
			if (newStat == CallEntry.CALL_STATE.TERMINATED) {
				KeyShortCutListener.hideDialBox();
			}
		}

		@Override
		public void OnEventCallDestroyed(CallEntry callEntry, boolean complete, boolean hasConf) {
			if (!callEntry.isOutboundCall()) {
				// For an inbound call, the tray pop is shown when either the called or the calling
				// number equals the local user's extension, compared as pure numbers, and
				// "misscall_traypop" is 1.
				if ((callEntry.getCalledNumber().getPureNumber()
						.equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber())
						|| callEntry.getCallingNumber().getPureNumber().equals(
								Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber()))
						&& Application.getInstance().getClientSettings().getInt("misscall_traypop") == 1) {
					Application.getInstance().getMainWindow().getTrayPopManager().showMissCallTraypop();
				}
			}

		}
	}
}
