/*
 * Builds and runs the application's main frame: a header with logo, search/dial and status panels,
 * a side menu of buttons, and a central area holding the split view and a favorites panel that can
 * sit left, right or in its own window. The constructor runs createMainPanel, which creates
 * favoritePanel, mainViewManager and splitViewPanel, before init, which restores saved bounds and
 * favorites visibility and uses those fields. Most state goes through Application's client
 * settings under keys such as "mainwindow", "favorites_position", "favorites_popout" and
 * "favorites_hidden": it is read on startup and written on moves, toggles and closing. Side-menu
 * clicks reach actionPerformed, which dispatches on the button's name, and the favorites button's
 * name also records whether favorites are shown. Journal, voicemail, fax and directory panels are
 * created on demand and gated by a bitmask setting and licensing.
 */
package com.evralio.myportal;

import com.evralio.application.Application;
import com.evralio.application.MainWindow;
import com.evralio.application.MemoryMonitor;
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
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.NativeEventListener;
import evralio.vsl.ui.keyshortcuts.KeyShortCutListener;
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
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import old.evralio.vsl.ui.traypop.TraypopManager;

/**
 * Acts as its own window listener, so closing goes through windowClosing. It is also the action
 * listener of every side-menu button built by createMenuButton.
 */
public class MyPortalMainWindow extends MainWindow implements WindowListener, ActionListener, NativeEventListener {
    private static final long serialVersionUID = 1L;

    private MemoryMonitor memoryMonitor;

    private JPanel mainPanel;

    /**
     * The name of favoriteMenuItem is "favorites" when favorites are hidden and
     * "favorites_selected" when shown; toggleFavoriteMenuItem and actionPerformed read it as that
     * state.
     */
    private JButton favoriteMenuItem;
    private JButton conferenceMenuItem;
    /**
     * Stays null when instant messaging is disabled, because the chat button is then never built.
     */
    private JButton chatMenuItem;

    private FavoritePanel favoritePanel;
    private JFrame favoritesPopOutWindow;
    private SplitViewPanel splitViewPanel;

    /**
     * -1 means not yet read from settings. 2 docks favorites on the right; any other value docks
     * them on the left.
     */
    private int favoritesPosition = -1;

    private MainViewManager mainViewManager;

    /**
     * Created on the first showContactTip call and reused afterwards; hideContactTip and
     * resetContactTip do nothing while it is null.
     */
    private ContactTip contactTip;

    private WaitLayerUI waitLayerUI;

    private TraypopManager traypopManager;
    private SearchOrDialPanel searchOrDialPanel;
    private UserStatusPanel userStatusPanel;
    private ComponentPanel journal;
    private ComponentPanel voicemails;
    private ComponentPanel directories;
    private ComponentPanel faxes;
    private SetupWindow setupWindow;
    private KeyShortCutListener keyListener;

    /**
     * Kept after askTransferCall returns, so the later transferFailed and transferCompleted
     * callbacks can hide the same dialog.
     */
    private ThemeDialog transferDialog;

    public MyPortalMainWindow() {

        // The frame registers itself before any child is built, so lookups through
        // Application.getInstance().getMainWindow(), such as the one in showSetupWindow, reach
        // this frame.
        Application.getInstance().setMainWindow(this);

        // Traypop module.
        traypopManager = new TraypopManager(this);

        // Saves the frame bounds whenever the user moves or resizes it. The visibility check skips
        // the events fired while init positions the still-hidden frame.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent arg0) {
                if (!isVisible()) {
                    return;
                }

                final boolean mainWindowMaximized = (getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;

                System.out.println("componentMoved:" + MyPortalMainWindow.this.getBounds()
                        + ", maximized:" + mainWindowMaximized);

                // Maximized bounds are not stored, so "mainwindow" keeps the last normal size and
                // position to return to. For example, moving a maximized window leaves the saved
                // rectangle unchanged.
                if (!mainWindowMaximized) {
                    Application.getInstance().getClientSettings().setRect("mainwindow", MyPortalMainWindow.this.getBounds());
                }

            }

            @Override
            public void componentResized(ComponentEvent componentEvent) {
                if (!isVisible()) {
                    return;
                }
                final boolean mainWindowMaximized = (getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;

                System.out.println("componentResized:" + MyPortalMainWindow.this.getBounds()
                        + ", maximized:" + mainWindowMaximized);

                if (!mainWindowMaximized) {
                    Application.getInstance().getClientSettings().setRect("mainwindow", MyPortalMainWindow.this.getBounds());
                }
            }
        });

        waitLayerUI = new WaitLayerUI();

        // The whole content is wrapped in a JLayer drawn by waitLayerUI. getWaitLayerUI returns
        // that same instance, so a wait overlay set on it covers the entire window.
        final JLayer layer = new JLayer(createMainPanel(), waitLayerUI);
        add(layer);

        // init has to run after createMainPanel, because it sizes favoritePanel and initializes
        // mainViewManager and splitViewPanel, which are created there.
        init();

        // The frame is left hidden; showing it is up to the caller.
        setVisible(false);
    }

    @Override
    public WaitLayerUI getWaitLayerUI() {
        return waitLayerUI;
    }

    public void addCustomMouseListener(final MouseListener mouseListener) {
        // Registers the listener on the frame itself through the superclass method.
        super.addMouseListener(mouseListener);
    }

    /**
     * Builds the full content tree. As side effects it assigns mainPanel, favoritePanel,
     * mainViewManager, splitViewPanel, searchOrDialPanel, userStatusPanel and the menu button
     * fields, so a second call would replace all of them.
     */
    public JPanel createMainPanel() {
        final ThemePanel main = new ThemePanel();
        final JPanel topPanel = new JPanel();
        JPanel menuPanel = null;

        main.setLayout(new BorderLayout());

        // -------- Top panel -----------------------------------------------

        topPanel.setLayout(new BorderLayout());
        topPanel.setOpaque(true);
        topPanel.setBackground(ThemeColors.getInstance().getTitleHeaderBackground());
        topPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, ThemeColors.getInstance().getAppBorderColor()));

        final JLabel logo = new JLabel(ThemeIcons.getInstance().getAtosLogo());
        logo.setBorder(BorderFactory.createEmptyBorder(0, 18, 0, 0));
        logo.setForeground(ThemeColors.getInstance().getTitleHeaderForeground());
        logo.setFont(ThemeFonts.getFont20());
        logo.setHorizontalAlignment(SwingConstants.LEFT);
        // The logo gets a fixed 223x50 slot on the header's leading edge, and the 18-pixel empty
        // left border indents the icon.
        logo.setPreferredSize(new Dimension(223, 50));
        topPanel.add(logo, BorderLayout.BEFORE_LINE_BEGINS);
        logo.setCursor(ThemeTools.getHandCursor());

        // Open link
        logo.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Clicking the logo opens the "server" setting, prefixed with an HTTPS scheme,
                // through Application.openURL.
                Application.getInstance().openURL("https://" + Application.getInstance().getClientSettings().getString("server"));
            }
        });

        // ------- Menu panel -----------------------------------------------

        menuPanel = new JPanel(new BorderLayout());
        menuPanel.setOpaque(true);
        menuPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, ThemeColors.getInstance().getAppBorderColor()));
        menuPanel.setBackground(ThemeColors.getInstance().getThemeColor("SideMenuBackground"));

        // Top menu
        final JPanel menuBarTop = new JPanel(new GridLayout(3, 1));
        menuBarTop.setOpaque(false);

        final JComponent favMenuComponent = createMenuButton(
                "favorites",
                Controller.getInstance().getDictionary().getPhrase("components_favorites"),
                ThemeIcons.getInstance().getThemeIconDisabled("Favorite", 32),
                ThemeIcons.getInstance().getThemeIcon("Favorite", 32));
        // createMenuButton returns a wrapping panel, so the button itself is that panel's first
        // child.
        favoriteMenuItem = (JButton) favMenuComponent.getComponent(0);
        menuBarTop.add(favMenuComponent);

        // Chat item
        if (!Application.getInstance().isDisabledIM()) {
            final JComponent imMenuComponent = createMenuButton("chat",
                    Controller.getInstance().getDictionary().getPhrase("messages"),
                    ThemeIcons.getInstance().getThemeIconDisabled("Messages_Chat", 32),
                    ThemeIcons.getInstance().getThemeIcon("Messages_Chat", 32));
            chatMenuItem = (JButton) imMenuComponent.getComponent(0);
            menuBarTop.add(imMenuComponent);
        }

        // Conference
        final JComponent confMenuComponent = createMenuButton("conference",
                Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"),
                ThemeIcons.getInstance().getThemeIconDisabled("Conference_Managed", 32),
                ThemeIcons.getInstance().getThemeIcon("Conference_Managed", 32));
        menuBarTop.add(confMenuComponent);
        conferenceMenuItem = (JButton) confMenuComponent.getComponent(0);

        // Bottom menu

        final JPanel menuBarBottom = new JPanel(new GridLayout(3, 1));
        menuBarBottom.setOpaque(false);

        final JComponent setupMenuComponent = createMenuButton("setup",
                Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_setup"),
                ThemeIcons.getInstance().getThemeIconDisabled("Cog", 32),
                ThemeIcons.getInstance().getThemeIcon("Cog", 32));
        menuBarBottom.add(setupMenuComponent);

        final JComponent helpMenuComponent = createMenuButton("help",
                Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_help"),
                ThemeIcons.getInstance().getThemeIconDisabled("Help", 32),
                ThemeIcons.getInstance().getThemeIcon("Help", 32));
        menuBarBottom.add(helpMenuComponent);

        final JLabel versionLabel = new JLabel(Versions.app_version);
        versionLabel.setForeground(Color.gray);
        versionLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        versionLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        versionLabel.setFont(ThemeFonts.getFont10());
        versionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        // The version label fills the third cell of the bottom grid, with its text at the bottom
        // and centred.
        menuBarBottom.add(versionLabel);

        // ---------------------------------------------------------------------
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.setOpaque(false);
        mainPanel.setBorder(null);

        // Ensure correct value
        int idx = Application.getInstance().getClientSettings().getInt("split_view_mode");

        if (idx < 1 || idx > 4) {
            idx = 1;
        }

        favoritePanel = new FavoritePanel();
        mainViewManager = new MainViewManager();

        splitViewPanel = new SplitViewPanel(idx);

        // mainPanel and favoritePanel must exist here, because setFavoritesPosition adds the
        // favorites panel into mainPanel. On this first call getFavoritesPosition reads the stored
        // side from settings.
        setFavoritesPosition(getFavoritesPosition());

        // Main frame panel
        menuPanel.add(menuBarTop, BorderLayout.NORTH);
        menuPanel.add(menuBarBottom, BorderLayout.SOUTH);

        mainPanel.add(splitViewPanel, BorderLayout.CENTER);

        searchOrDialPanel = new SearchOrDialPanel();
        userStatusPanel = new UserStatusPanel();

        topPanel.add(searchOrDialPanel, BorderLayout.CENTER);
        topPanel.add(userStatusPanel, BorderLayout.AFTER_LINE_ENDS);

        main.add(topPanel, BorderLayout.PAGE_START);
        main.add(menuPanel, BorderLayout.WEST);
        main.add(mainPanel, BorderLayout.CENTER);

        // The side menu is fixed at 70 pixels wide. The width given to the top panel has no effect
        // under BorderLayout.PAGE_START, which stretches it across the frame and uses only its
        // 50-pixel height.
        menuPanel.setPreferredSize(new Dimension(70, menuPanel.getPreferredSize().height));
        topPanel.setPreferredSize(new Dimension(menuPanel.getPreferredSize().width, 50));

        return main;
    }

    public int getUserID() {
        // Returns the application's local user id cast to int. It is used for the licensing
        // lookups and passed to the voicemail and fax panels.
        return (int) Application.getInstance().getLocalUserId();
    }

    @Override
    public ComponentPanel getJournal(final boolean reload) {
        return getMenuComponent(0, reload);
    }

    @Override
    public ComponentPanel getVoicemails(final boolean reload) {
        return getMenuComponent(1, reload);
    }

    @Override
    public ComponentPanel getFaxes(final boolean reload) {
        return getMenuComponent(2, reload);
    }

    @Override
    public ComponentPanel getDirectories(final boolean reload) {
        return getMenuComponent(3, reload);
    }

    private boolean isVmEnabled() {
        // When no licensing manager is available, voicemail counts as enabled; otherwise the
        // current user's license decides.
        if (Controller.getInstance().getLicensingManager() != null) {
            return Controller.getInstance().getLicensingManager().getUserLicenseInfo(getUserID()).isVmEnabled();
        }
        return true;
    }

    private boolean isInboundFaxEnabled() {
        // Uses the same fallback as isVmEnabled: with no licensing manager, inbound fax counts as
        // enabled.
        if (Controller.getInstance().getLicensingManager() != null) {
            return Controller.getInstance().getLicensingManager().getUserLicenseInfo(getUserID()).isInboundFaxEnabled();
        }
        return true;
    }

    /**
     * @param compId
     *        0=Journal, 1=Voicemails, 2=Fax, 3=Directories
     */
    @Override
    public ComponentPanel getMenuComponent(final int compId, final boolean reload) {
        // Each component owns one bit of "comp_visibility": 1 journal, 2 voicemails, 4 faxes, 8
        // directories. For example, a value of 5 shows journal and faxes, while requests for
        // voicemails or directories return null.
        final int intCompVis = Application.getInstance().getClientSettings().getInt("comp_visibility");
        ComponentPanel componentPanel = null;

        if (compId == 0) {
            final boolean showJournal = (intCompVis & 0x00000001) == 1;
            if (showJournal) {
                // A panel is created on its first visible request and then cached. If settings
                // later hide it, the cached panel stays in its field but is no longer returned.
                if (journal == null) {
                    journal = new ComponentJournal();
                }
                componentPanel = journal;
            }

        } else if (compId == 1) {
            final boolean showVM = (intCompVis & 0x00000002) == 2;
            if (showVM && isVmEnabled()) {
                if (voicemails == null) {
                    voicemails = new ComponentVoiceMails(getUserID());
                }
                componentPanel = voicemails;
            }

        } else if (compId == 2) {
            final boolean showFax = (intCompVis & 0x00000004) == 4;
            if (showFax && isInboundFaxEnabled()) {
                if (faxes == null) {
                    faxes = new ComponentFaxes(getUserID());
                }
                componentPanel = faxes;
            }

        } else if (compId == 3) {
            final boolean showDir = (intCompVis & 0x00000008) == 8;
            if (showDir) {
                if (directories == null) {
                    directories = new ComponentDirectories();
                }
                componentPanel = directories;
            }
        }
        // reload runs only on a panel that is being returned, so a hidden, unlicensed or unknown
        // component id yields null and nothing is reloaded.
        if (componentPanel != null && reload) {
            componentPanel.reload();
        }

        return componentPanel;
    }

    /**
     * Returns a transparent panel showing the given name in a centred label.
     */
    public JPanel createTestPanel(final String name) {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);

        final JLabel lbl = new JLabel(name);
        lbl.setHorizontalAlignment(SwingConstants.CENTER);
        panel.add(lbl, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Builds a flat side-menu button wrapped in a panel. The button's name is the key
     * actionPerformed dispatches on, and this window is registered as its action listener. A null
     * selectedIcon falls back to icon, so the rollover and pressed looks then match the normal
     * one.
     */
    private JComponent createMenuButton(final String name,
            final String string,
            final ImageIcon icon,
            ImageIcon selectedIcon) {
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);

        if (selectedIcon == null) {
            selectedIcon = icon;
        }

        final MouseAdapter mouseListener = new MouseAdapter() {
            @Override
            public void mouseEntered(final MouseEvent e) {
            }

            @Override
            public void mouseExited(final MouseEvent e) {
            }
        };

        final JButton button = new JButton(string);

        button.setName(name);
        button.setToolTipText(string);
        button.setFont(ThemeFonts.getFont10());
        button.setForeground(ThemeColors.getInstance().getThemeColor("SideMenuForeground"));
        button.setFocusable(false);
        button.setIcon(icon);
        button.addMouseListener(mouseListener);
        button.setCursor(ThemeTools.getHandCursor());

        // The disabled icon is set to the normal icon; hideFavorites reads it back to restore the
        // unselected look, while showFavorites reads the pressed icon for the selected look.
        button.setDisabledIcon(icon);
        button.setPressedIcon(selectedIcon);
        button.setRolloverIcon(selectedIcon);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setBorder(null);
        button.setOpaque(false);
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setFocusPainted(false);

        button.addActionListener(this);

        buttonPanel.add(button);

        button.setPreferredSize(new Dimension(70, 60));

        return buttonPanel;
    }

    /**
     * Restores the frame's bounds and maximized state from settings, then applies the close
     * behaviour, title, minimum size and favorites visibility. It relies on the fields created by
     * createMainPanel.
     */
    public void init() {
        Controller.getInstance().getLogger().LogStandard(this.getClass(), "init()", "start init main frame");

        Rectangle rect = Application.getInstance().getClientSettings().getRect("mainwindow");

        // On first start there is no saved rectangle, so one derived from the screen is used and
        // saved at once.
        if (rect == null) {
            rect = GraphicsTools.getScreenRectangle(this);

            Application.getInstance().getClientSettings().setRect("mainwindow", rect);
        } else {
            System.out.println("RECT:" + rect + ", location: " + rect.getLocation());

            // checkLocation returns null when the saved point lies on no current screen; the
            // window then moves to 0,0 but keeps its saved size.
            final Point point = GraphicsTools.checkLocation(rect.getLocation());
            if (point == null) {
                rect.setLocation(0, 0); // Saved location is not on any screen
            }
        }
        setBounds(rect);

        // If reading the setting or the display mode throws, the window stays at the restored
        // bounds and is not maximized.
        try {
            // The window is maximized when the saved flag is 1, or when the saved size reaches the
            // default screen's size in either dimension. For example, a 1920x1040 rectangle on a
            // 1920x1080 display is maximized because the widths match.
            if (Application.getInstance().getClientSettings().getInt("mainwindow_maximized") == 1) {
                setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
            } else {
                final GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
                final int width = gd.getDisplayMode().getWidth();
                final int height = gd.getDisplayMode().getHeight();

                if (rect.getWidth() >= width || rect.getHeight() >= height) {
                    setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
                }
            }
        } catch (final Exception e) { }

        // The frame does not close itself. Closing goes through windowClosing, which stores state
        // and then leaves the decision to Application.promptQuitApplication.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        addWindowListener(this);

        ThemeIcons.getInstance().setFrameTitleIcons(this);
        setTitle("myPortal");

        // The minimum width scales with the theme's window scale, for example 1100 at 1.0 or 1650
        // at 1.5; the minimum height stays 700.
        setMinimumSize(new Dimension((int) (1100.0 * ThemeTools.getWindowScale()), 700));

        // The docked favorites column is fixed at 250 pixels wide.
        favoritePanel.setPreferredSize(new Dimension(250, favoritePanel.getPreferredSize().height));
        favoritePanel.setMaximumSize(new Dimension(250, favoritePanel.getPreferredSize().height));

        // Favorites are shown or hidden as last saved. Both branches also write "favorites_hidden"
        // back.
        if (favoritesHidden()) {
            hideFavorites();
        } else {
            showFavorites();
        }

        mainViewManager.checkCompWindows();
        splitViewPanel.init();

        addMemoryMonitor();
    }

    private void addMemoryMonitor() {
        // The guard keeps a second MemoryMonitor from being added to the controller's timer
        // listeners if init runs again.
        if (memoryMonitor == null) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "addMemoryMonitor", "Add MemoryMonitor!");
            memoryMonitor = new MemoryMonitor();
            Controller.getInstance().addTimmerListener(memoryMonitor);
        } else {
            Controller.getInstance().getLogger().LogStandard(getClass(), "addMemoryMonitor", "MemoryMonitor already added!");
        }
    }

    //
    // Event handlers
    //
    @Override
    public void windowActivated(final WindowEvent arg0) { }

    @Override
    public void windowClosed(final WindowEvent arg0) {
    }

    @Override
    public void windowClosing(final WindowEvent arg0) {
        // All window state is stored before the quit prompt, so it is saved whatever the prompt's
        // outcome. That covers the pop-out bounds, the favorites window if it is showing, the
        // maximized flag and the normal bounds.
        mainViewManager.savePopoutWindowsBounds();

        if (favoritesPopOutWindow != null && favoritesPopOutWindow.isVisible()) {
            Application.getInstance().getClientSettings().setRect("favorites_window", favoritesPopOutWindow.getBounds());
        }

        final boolean mainWindowMaximized = (getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
        Application.getInstance().getClientSettings().setInt("mainwindow_maximized", mainWindowMaximized ? 1 : 0);
        // Bounds are stored only when the window is not maximized, matching the move and resize
        // listener.
        if (!mainWindowMaximized) {
            Application.getInstance().getClientSettings().setRect("mainwindow", getBounds());
        }

        Application.getInstance().promptQuitApplication(this);
    }

    @Override
    public void windowDeactivated(final WindowEvent arg0) { }

    @Override
    public void windowDeiconified(final WindowEvent arg0) { }

    @Override
    public void windowIconified(final WindowEvent arg0) { }

    @Override
    public void windowOpened(final WindowEvent arg0) { }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Sources that are not JButtons, or buttons without a name, are ignored.
        if (event.getSource() instanceof JButton == false) {
            return;
        }

        final String name = ((JButton) event.getSource()).getName();

        if (name == null) {
            return;
        }

        // Both favorites names lead to the toggle, because the favorites button renames itself
        // between them each time it is shown or hidden.
        if (name.equals("favorites") || name.equals("favorites_selected")) {
            toggleFavoriteMenuItem();
        } else if (name.equals("conference")) {
            showConference();
        } else if (name.equals("help")) {
            Application.getInstance().showHelp();
        } else if (name.equals("chat")) {
            // The chat window is restored if minimized, then shown and brought to the front.
            Application.getInstance().getChatWindow().setState(Frame.NORMAL);
            Application.getInstance().getChatWindow().setVisible(true);
            Application.getInstance().getChatWindow().toFront();
        } else if (name.equals("setup")) {
            // The clicked button is passed on so it can show a wait cursor while the setup window
            // loads.
            showSetupWindow((Component) event.getSource());
        }
    }

    @Override
    public void showSetupWindow(final Component comp) {
        // Shows a please-wait window and puts a wait cursor on comp. It then fetches, reloads and
        // positions the setup window inside the task handed to Application.setTimeout. Finally, on
        // the event thread, it restores the cursor, shows the dialog and disposes the waiting
        // window.
        final PleaseWaitWindow pleaseWaitWindow = new PleaseWaitWindow(
                MyPortalMainWindow.this,
                Controller.getInstance().getDictionary().getPhrase(
                        "session_loading_starting",
                        Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_setup")));

        // The cursor put back on comp later is the frame's cursor captured here, not comp's own
        // cursor.
        final Cursor defaultCursor = getCursor();

        if (comp != null) {
            comp.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        }
        Application.setTimeout(0, new Runnable() {
            @Override
            public void run() {
                final SetupWindow dlg = Application.getInstance().getMainWindow().getSetupWindow();
                dlg.reload();
                // Saved "setwindow" bounds affect only the location. On a visible screen the saved
                // point is used; off-screen, the dialog is placed relative to the main window;
                // with no saved rectangle, placement is left to the dialog.
                final Rectangle rect = Application.getInstance().getClientSettings().getRect("setwindow");

                if (rect != null) {
                    final Point point = GraphicsTools.checkLocation(rect.getLocation());
                    if (point != null) {
                        Controller.getInstance().getLogger().LogDebug(getClass(), "actionPerformed",
                                "SetupWindow location: " + point);
                        dlg.setLocation(rect.getLocation());
                    } else {
                        Controller.getInstance().getLogger().LogDebug(getClass(), "actionPerformed",
                                "SetupWindow location relative to main window!");
                        dlg.setLocationRelativeTo(Application.getInstance().getMainWindow());
                    }
                }

                // The final UI steps are queued on the Swing event thread, and the waiting window
                // is disposed only after the dialog has been made visible.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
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

    public void __toggleConferenceMenuItem() {
        // A conference window is constructed when the application has none, and visibility then
        // decides between hiding and showing.
        if (Application.getInstance().getConferenceWindow() == null) {
            @SuppressWarnings("unused")
            final ConferenceWindow conferenceWindow = new ConferenceWindow();
        }

        if (Application.getInstance().getConferenceWindow().isVisible()) {
            hideConference();
        } else {
            showConference();
        }
    }

    @Override
    public void hideConference() {
        // The conference window's bounds are saved under "conferencewindow" before it is hidden.
        Application.getInstance().getClientSettings().setRect("conferencewindow", Application.getInstance().getConferenceWindow().getBounds());
        Application.getInstance().getConferenceWindow().setVisible(false);
    }

    @Override
    public void showConference() {
        // setState(Frame.NORMAL) restores a minimized window before it is shown and raised.
        Application.getInstance().getConferenceWindow().setState(Frame.NORMAL);
        Application.getInstance().getConferenceWindow().setVisible(true);
        Application.getInstance().getConferenceWindow().toFront();
    }

    private void toggleFavoriteMenuItem() {
        // "favorites" means hidden, so a click shows them; "favorites_selected" means shown, so a
        // click hides them. Any other name does nothing.
        if (favoriteMenuItem.getName().equals("favorites")) {
            showFavorites();
        } else if (favoriteMenuItem.getName().equals("favorites_selected")) {
            hideFavorites();
        }
    }

    /**
     * Marks the button selected by switching to its pressed icon and renaming it, and makes the
     * panel visible. In pop-out mode it shows and raises the existing frame, or asks the favorites
     * options menu to pop out when no frame exists yet. It always saves favorites_hidden as 0.
     */
    public void showFavorites() {
        favoriteMenuItem.setIcon(favoriteMenuItem.getPressedIcon());
        favoriteMenuItem.setName("favorites_selected");
        favoritePanel.setVisible(true);

        if (favoritesPopout()) {
            if (favoritesPopOutWindow != null) {
                favoritesPopOutWindow.setVisible(true);
                favoritesPopOutWindow.toFront();
            } else {
                favoritePanel.getFavoriteOptionsMenu().popOutFavorites();
            }
        }

        Application.getInstance().getClientSettings().setInt("favorites_hidden", 0);
    }

    @Override
    public void hideFavorites() {
        // The pop-out frame is hidden only in pop-out mode. The panel itself is hidden in either
        // mode, and the button goes back to its unselected name and icon.
        if (favoritesPopout() && favoritesPopOutWindow != null) {
            favoritesPopOutWindow.setVisible(false);
        }

        favoriteMenuItem.setIcon(favoriteMenuItem.getDisabledIcon());
        favoriteMenuItem.setName("favorites");
        favoritePanel.setVisible(false);
        Application.getInstance().getClientSettings().setInt("favorites_hidden", 1);
    }

    private int getFavoritesPosition() {
        // The first call reads "favorites_position" and raises anything below 1 to 1; for example,
        // a stored 0 becomes 1, the left side. Later calls return the cached value.
        if (favoritesPosition == -1) {
            favoritesPosition = Application.getInstance().getClientSettings().getInt("favorites_position");
            if (favoritesPosition < 1) {
                favoritesPosition = 1;
            }
        }

        return favoritesPosition;
    }

    private boolean favoritesPopout() {
        // Pop-out mode is on only when the setting is exactly 1.
        if (Application.getInstance().getClientSettings().getInt("favorites_popout") == 1) {
            return true;
        }

        return false;
    }

    private boolean favoritesHidden() {
        // Favorites count as hidden only when the setting is exactly 1.
        if (Application.getInstance().getClientSettings().getInt("favorites_hidden") == 1) {
            return true;
        }

        return false;
    }

    private void setFavoritesPosition(final int position) {
        // Position 2 docks the panel on the east side with a border line on its left; any other
        // value docks it west with a border on its right. Adding it to mainPanel also detaches it
        // from any earlier parent, such as the pop-out frame's content pane. The position is then
        // passed to the options menu, saved, and mainPanel is laid out again.
        favoritesPosition = position;

        if (2 == favoritesPosition) {
            favoritePanel.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, ThemeColors.getInstance().getAppBorderColor()));
            mainPanel.add(favoritePanel, BorderLayout.EAST);
        } else {
            favoritePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, ThemeColors.getInstance().getAppBorderColor()));
            mainPanel.add(favoritePanel, BorderLayout.WEST);
        }

        favoritePanel.getFavoriteOptionsMenu().setDisplayPosition(favoritesPosition);

        Application.getInstance().getClientSettings().setInt("favorites_position", favoritesPosition);

        mainPanel.revalidate();
        mainPanel.repaint();
    }

    @Override
    public void popOutFavorites() {
        // Turns on pop-out mode and creates the favorites frame the first time only. It then
        // restores the frame's saved bounds, moves favoritePanel into it and shows it.
        Application.getInstance().getClientSettings().setInt("favorites_popout", 1);

        if (favoritesPopOutWindow == null) {
            favoritesPopOutWindow = new JFrame(Controller.getInstance().getDictionary().getPhrase("components_favorites"));
            // The frame's close box pops favorites back into the main window through windowClosing
            // instead of disposing the frame.
            favoritesPopOutWindow.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

            ThemeIcons.getInstance().setFrameTitleIcons(favoritesPopOutWindow);

            favoritesPopOutWindow.addWindowListener(new WindowListener() {
                @Override
                public void windowActivated(final WindowEvent arg0) { }

                @Override
                public void windowClosed(final WindowEvent arg0) { }

                @Override
                public void windowClosing(final WindowEvent arg0) {
                    popInFavorites();
                }

                @Override
                public void windowDeactivated(final WindowEvent arg0) { }

                @Override
                public void windowDeiconified(final WindowEvent arg0) { }

                @Override
                public void windowIconified(final WindowEvent arg0) { }

                @Override
                public void windowOpened(final WindowEvent arg0) { }
            });

            favoritesPopOutWindow.setMinimumSize(new Dimension(260, 400));

            final ThemePanel panel = new ThemePanel();
            panel.setLayout(new BorderLayout());

            favoritesPopOutWindow.setContentPane(panel);
        }

        final Rectangle rect = Application.getInstance().getClientSettings().getRect("favorites_window");

        Point point = null;
        // Saved bounds below the 260x400 minimum are enlarged per dimension; for example, 200x350
        // becomes 260x400 and 300x350 becomes 300x400. If the saved point is on no screen, no
        // saved bounds are applied. With no saved bounds, the frame is placed relative to
        // favoritePanel.
        if (rect != null) {
            point = GraphicsTools.checkLocation(rect.getLocation());
            if (point != null) {
                if (rect.getWidth() < 260) {
                    rect.setSize(260, (int) rect.getHeight());
                }
                if (rect.getHeight() < 400) {
                    rect.setSize((int) rect.getWidth(), 400);
                }

                favoritesPopOutWindow.setBounds(rect);
                favoritesPopOutWindow.setPreferredSize(new Dimension((int) rect.getWidth(), (int) rect.getHeight()));
            }
        } else {
            favoritesPopOutWindow.setLocationRelativeTo(favoritePanel);
        }

        // Adding the panel to the frame removes it from mainPanel, which is why mainPanel is
        // revalidated and repainted next.
        favoritesPopOutWindow.getContentPane().add(favoritePanel, BorderLayout.CENTER);
        favoritesPopOutWindow.pack();

        mainPanel.revalidate();
        mainPanel.repaint();
        favoritesPopOutWindow.setVisible(true);

        // A one-shot 300 ms Swing timer brings the frame to the front again shortly after it
        // appears.
        final Timer timer = new Timer(300, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                favoritesPopOutWindow.toFront();
            }

        });
        timer.setRepeats(false);
        timer.start();
    }

    @Override
    public void popInFavorites() {
        // Turns off pop-out mode and saves the frame bounds before hiding it, so a later pop-out
        // reopens in the same place. This expects favoritesPopOutWindow to exist.
        Application.getInstance().getClientSettings().setInt("favorites_popout", 0);

        Application.getInstance().getClientSettings().setRect("favorites_window", favoritesPopOutWindow.getBounds());

        favoritePanel.getFavoriteOptionsMenu().popInFavorites(true);

        favoritesPopOutWindow.setVisible(false);
        // setFavoritesPosition puts the panel back into mainPanel on the remembered side.
        // showFavorites, now outside pop-out mode, only marks favorites as shown.
        setFavoritesPosition(getFavoritesPosition());

        showFavorites();
    }

    @Override
    public void showFavoritesRight() {
        // Changing sides takes effect at once, is saved, and also unhides favorites; 2 is right,
        // and showFavoritesLeft uses 1 for left.
        setFavoritesPosition(2);
        showFavorites();
    }

    @Override
    public void showFavoritesLeft() {
        setFavoritesPosition(1);
        showFavorites();
    }

    @Override
    public void showRecentContacts(final boolean show) {
        // The choice is saved as 1 or 0 under "favshowrecent" before the panel is updated.
        Application.getInstance().getClientSettings().setInt("favshowrecent", show ? 1 : 0);
        favoritePanel.showRecentContacts(show);
    }

    @Override
    public SplitViewPanel getMainSplitViewPanel() {
        return splitViewPanel;
    }

    @Override
    public MainViewManager getMainViewManager() {
        return mainViewManager;
    }

    @Override
    public FavoritePanel getFavoritePanel() {
        return favoritePanel;
    }

    @Override
    public void reloadRecentCall() {
    }

    @Override
    public boolean isMyAttendant() {
        return false;
    }

    @Override
    public void hideContactTip() {
        // Does nothing until a contact tip has been created.
        if (contactTip != null) {
            if (contactTip.isVisible()) {
                contactTip.setVisible(false);
            }
        }
    }

    @Override
    public void showContactTip(final Object object, final int x, final int y) {
        if (contactTip == null) { // Lazy instantiation
            contactTip = new ContactTip(this);
        }

        // The tip is reused, so its content is rebuilt for the new object on every call before it
        // is positioned.
        contactTip.initContactPanel(object);

        contactTip.setLocation(x, y, true);

        if (!contactTip.isVisible()) {
            contactTip.setVisible(true);
        }
    }

    @Override
    public void showContactTipCheckSize(final Object object, final int x, final int y) {
        if (contactTip == null) { // Lazy instantiation
            contactTip = new ContactTip(this);
        }

        contactTip.initContactPanel(object);
        // Places the tip so its right edge lands at x. For example, with x at 800 and a tip 300
        // wide, its left edge goes to 500. The width is the tip's size after initContactPanel.
        contactTip.setStaticLocation(x - contactTip.getSize().width, y);

        if (!contactTip.isVisible()) {
            contactTip.setVisible(true);
        }
    }

    @Override
    public void resetContactTip(final Object contact) {
        if (contactTip != null) {
            contactTip.resetContact(contact);
        }
    }

    @Override
    public boolean isInternal() {
        // Returns true only when the confirm pane answers 0; any other answer means false.
        final int result = ThemeDialog.showCallConfirmPane();
        if (result == 0) {
            return true;
        }

        return false;
    }

    @Override
    public int isVideo(final int type) {
        return 0;
    }

    @Override
    public void transferStarted() {
    }

    @Override
    public void transferFailed(final CallEntry call) {
        // The dialog is hidden but not disposed here; askTransferCall disposes it on its next
        // call.
        Controller.getInstance().getLogger().LogStandard(getClass(), "transferFailed", "transfer failed:" + call);

        if (transferDialog != null) {
            transferDialog.setVisible(false);
        }

        ThemeDialog.showWarningPane(Controller.getInstance().getDictionary().getPhrase("unable_to_transfer"),
                Controller.getInstance().getDictionary().getPhrase("unable_to_transfer_text"), -1);
    }

    @Override
    public int askTransferCall(final CallEntry call) {
        // Any earlier transfer dialog is hidden, disposed and cleared before a new one is built.
        if (transferDialog != null) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "transferCompleted", "hide old transfer window");
            transferDialog.setVisible(false);
            transferDialog.dispose();
            transferDialog = null;
        }

        Controller.getInstance().getLogger().LogStandard(getClass(), "transferCompleted", "show new transfer window");

        transferDialog = new ThemeDialog(
                Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"),
                Controller.getInstance().getDictionary().getPhrase("windows_transfer_prompt_message"),
                ThemeDialog.TYPE_QUESTION,
                ThemeDialog.TRANSFER_CANCEL_OPTION);

        // Because the dialog is modal, setVisible blocks until it closes, so getReturnValue reads
        // the user's choice. A value of 0 maps to 1, and every other value maps to 2.
        transferDialog.setModal(true);
        transferDialog.setVisible(true);

        final int returnValue = transferDialog.getReturnValue();
        return (returnValue == 0 ? 1 : 2);
    }

    @Override
    public void transferCompleted(final CallEntry call) {
        Controller.getInstance().getLogger().LogStandard(getClass(), "transferCompleted", "transfer completed:" + call);

        if (transferDialog != null) {
            transferDialog.setVisible(false);
        }
    }

    @Override
    public void contactSearch(final String searchString) {
        // Acts only when directories are visible. It selects split-view menu 3, the same index
        // getMenuComponent uses for directories, resets "search_mode" to 0, then opens the contact
        // search and fills in the text.
        final ComponentDirectories dirs = (ComponentDirectories) getDirectories(false);

        if (dirs != null) {
            splitViewPanel.selectMenu(3);

            Application.getInstance().getClientSettings().setInt("search_mode", 0);
            dirs.setSelectedMenu(ComponentDirectories.CONTACT_DIRECTORY_SEARCH);
            dirs.setSearchText(searchString);
        }
    }

    @Override
    public TraypopManager getTrayPopManager() {
        return traypopManager;
    }

    @Override
    public void showVoiceMail() {
        showNewVoiceMail();
    }

    public void showNewVoiceMail() {
        // Acts only when voicemails are visible and licensed: it selects split-view menu 1, then
        // the voicemail panel's sub-menu 0.
        final ComponentVoiceMails voicemails = (ComponentVoiceMails) getVoicemails(false);
        if (voicemails != null) {
            splitViewPanel.selectMenu(1);
            voicemails.setSelectedMenu(0);
        }
    }

    @Override
    public void showNewFax() {
        // Acts only when faxes are visible and licensed: it selects split-view menu 2, then the
        // fax panel's sub-menu 0.
        final ComponentFaxes faxes = (ComponentFaxes) getFaxes(false);
        if (faxes != null) {
            splitViewPanel.selectMenu(2);
            faxes.setSelectedMenu(0);
        }
    }

    @Override
    public void addMessageSession(final ContactItem item) {
        Application.getInstance().addMessageSession(item);
    }

    public void showNewCallsJournal() {
        showJournal(11);
    }

    @Override
    public void showJournal(final int menu) {
        // Acts only when the journal is visible: it selects split-view menu 0, then passes the
        // given sub-menu to the journal.
        final ComponentJournal journal = (ComponentJournal) getJournal(false);
        if (journal != null) {
            splitViewPanel.selectMenu(0);
            journal.setSelectedMenu(menu);
        }
    }

    @Override
    public void showScheduleCall() {
        showConference();
    }

    public void setJournalNumber(final int newCalls) {
        Controller.getInstance().getLogger().LogDebug(getClass(), "setJournalNumber", "newCalls: " + newCalls);
        // The new-item counts use the same indexes as getMenuComponent: 0 journal, 1 voicemails, 2
        // faxes.
        splitViewPanel.updateNewItemsCount(0, newCalls);
    }

    public void setVoicemailNumber(final int newVms) {
        Controller.getInstance().getLogger().LogDebug(getClass(), "setVoicemailNumber", "newVms: " + newVms);
        splitViewPanel.updateNewItemsCount(1, newVms);
    }

    public void setFaxNumber(final int newFaxes) {
        Controller.getInstance().getLogger().LogDebug(getClass(), "setFaxNumber", "newFaxes: " + newFaxes);
        splitViewPanel.updateNewItemsCount(2, newFaxes);
    }

    @Override
    public void mouseMoved(final int x, final int y) {
    }

    @Override
    public void keyPressed(final String key, final int flag, final int keyCode) {
    }

    @Override
    public void wordSelected(final String text) {
    }

    public void setComponentVisibile(final String string, final boolean selected) {

    }

    @Override
    public void notifyUnreadInstantMessages(final int unreadInstantMessages) {
        // Changes the button only when the chat button exists. For example, 3 unread messages
        // shows the title followed by " (3)", while 0 or a negative count shows the plain title;
        // the tooltip mirrors the text.
        if (chatMenuItem != null) {
            final String buttonTitle = Controller.getInstance().getDictionary().getPhrase("messages");
            chatMenuItem.setText(unreadInstantMessages > 0 ? buttonTitle + " (" + unreadInstantMessages + ")" : buttonTitle);
            chatMenuItem.setToolTipText(chatMenuItem.getText());
        }
    }

    @Override
    public SetupWindow getSetupWindow() {
        // A single SetupWindow is created on first request and reused by every later
        // showSetupWindow call.
        if (setupWindow == null) {
            setupWindow = new SetupWindow();
        }
        return setupWindow;
    }

    @Override
    public void hideSetup() {
        // Does nothing when the setup window was never created or is already hidden.
        if (setupWindow != null) {
            if (setupWindow.isVisible()) {
                setupWindow.setVisible(false);
            }
        }
    }

    @Override
    public void checkCompVisibility() {
        splitViewPanel.checkCompVisibility();
    }

    @Override
    public void dialOrSearch(final String text) {
        // The text is forwarded only when the header's search/dial panel exists.
        if (searchOrDialPanel != null) {
            searchOrDialPanel.dialOrSearch(text);
        }
    }

    @Override
    public UserStatusPanel getUserStatusPanel() {
        return userStatusPanel;
    }

    @Override
    public void openMenu(int menu) {
        // The menu index is passed straight to the split view, using the same numbering as
        // selectMenu elsewhere in this class.
        splitViewPanel.selectMenu(menu);
    }

    @Override
    public ActionListener getKeyListener() {
        return null;
    }
}
