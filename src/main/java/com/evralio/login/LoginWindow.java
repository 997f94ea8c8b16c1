/*
 * Builds and drives the login window, a fixed-size frame whose top shows the user's picture or
 * initials, name and a status line, and whose centre holds username, password and server fields,
 * two checkboxes, login and quit buttons and a language picker. Values come from the application's
 * client settings when the panel is built, and performLogin writes the entered values back before
 * starting a background task that calls the controller's startEngine. While that task runs, the
 * form is swapped for a ring-shaped progress indicator that keeps cycling. The outcome arrives
 * through setResult, which marks the task finished, maps the error code to a status message and
 * re-enables login. The shared static Versions.app_name is read and rewritten by several methods
 * and decides both the title and the fallback name text. All widgets are created in
 * createLoginPanel, so it must run before any other method touches a field.
 */
package com.evralio.login;

import com.evralio.application.Application;
import com.evralio.theme.ThemeController;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeCheckbox;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemePasswordField;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Language;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Implements WindowListener itself so the constructor can register the frame as its own close
 * handler; only windowClosing has a body.
 */
public class LoginWindow extends JFrame implements java.awt.event.WindowListener {
    private static final long serialVersionUID = 1L;

    /**
     * Runs the engine start on a worker thread, then keeps publishing progress until told it is
     * finished; the String result is never read in this class. The credentials are copied in at
     * construction, so later edits to the fields do not reach a running login.
     */
    class BackgroundLoginTask extends SwingWorker<String, Void> {

        private String username;
        private String password;
        private String server;

        /**
         * Read by the worker thread in doInBackground and set from outside through setFinish;
         * while it is false the progress loop only ends on cancellation.
         */
        boolean finished = false;

        public BackgroundLoginTask(String username, String password, String server) {
            this.username = username;
            this.password = password;
            this.server = server;
        }

        @Override
        protected String doInBackground() throws InterruptedException {
            // Exceptions from the engine start are caught inside vslLogin, so the progress loop
            // below runs even when the start fails.
            vslLogin(); // wait for VSLLogin return result
            // proper finish this task
            int current = 0;
            int lengthOfTask = 100;
            // The loop runs until the task is cancelled or finished; once setFinish(true) is called
            // it sweeps current from its value up to 100 at 10 ms per step, so a finished login
            // still shows the bar filling to 100%. Before that, it counts 0..100 at 100 ms per step
            // and wraps back to 0, so the bar cycles about every 10 seconds while waiting.
            while (!isCancelled() && (!finished || current <= lengthOfTask)) {
                Application.sleep(finished ? 10 : 100);
                // lengthOfTask is 100, so the value equals current; the multiply comes first so
                // integer division does not truncate, e.g. current 37 gives 3700 / 100 = 37.
                setProgress(100 * current / lengthOfTask);
                current++;
                // Only the unfinished phase wraps; after finishing, current runs past 100 and ends
                // the loop. E.g. finishing at current 40 leaves 61 more steps of 10 ms, about 0.6
                // s, before the final 100.
                if (current > 100 && !finished) {
                    current = 0;
                }
            }
            // Also gives a final 100 when the loop ended through cancellation part way through a
            // sweep.
            setProgress(100);
            return "Done";
        }

        protected void vslLogin() throws InterruptedException {
            try {
                System.out.println("vslLogin...");

                // Port 8779 is fixed here; the login type is read from client settings at call
                // time, so it reflects what performLogin stored just before starting the task.
                Controller.getInstance().startEngine(username, password, "", server, 8779, Application.getInstance().getClientSettings().getInt("logintype"), Versions.app_name + Versions.app_version, Application.getInstance().getImageConverter(), Application.getInstance());

            } catch (Exception e) {
                // Failures are only printed; the task does not end on its own and still waits for
                // setFinish or cancellation like any other run.
                e.printStackTrace();
            }
        }

        /**
         * Called by setResult and stopLoading on their own thread; a true value switches the loop
         * in doInBackground into its closing sweep to 100.
         */
        public void setFinish(boolean finish) {
            this.finished = finish;
        }
    }

    /**
     * Fallback image for the round icon when no initials result, no profile picture exists, or the
     * username is being edited.
     */
    private ImageIcon appIcon = null;
    /**
     * Decoded from the cached base64 setting at build time and replaced by updateNameAndUserIcon;
     * when non-null it overrides the initials.
     */
    private ImageIcon userProfilePicture = null;
    private RoundedPanel userIconPanel;
    private JLabel appOrUserName;
    private JLabel userInitialsAndPictureLabel;
    /**
     * Full name shown under the icon; it is trimmed in _updateNameAndUserIcon, so it must be
     * non-null by then.
     */
    private String nameValue = null;
    private JLabel statusMessage;
    private JLabel menuLanguage;
    private ThemeTextField serverField;
    private ThemeTextField usernameField;
    private ThemePasswordField passwordField;
    private ThemeCheckbox savePassword;
    private ThemeCheckbox myAttendant;
    private JPanel loginParameters;
    /**
     * Shown instead of loginParameters while a login runs; performLogin and the worker's done
     * toggle the two as a pair.
     */
    private JPanel loginProgressPanel;
    private JProgressBar loginProgress;
    private ThemeButton loginButton;
    private ThemeButton quitButton;
    /**
     * Null until the first performLogin; each new login replaces it with a fresh task.
     */
    private BackgroundLoginTask workerTask; // the background thread performing the
                                            // login, waiting for the server, ...
    private ThemePanel main;

    /**
     * The window is shown before the listeners are attached and before autoLogin, so an automatic
     * login starts with the form already on screen; autoLogin must follow createLoginPanel because
     * it writes to the password field and checkbox.
     */
    public LoginWindow() {
        updateTitle();

        // Closing is routed through windowClosing so the application can prompt before quitting.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);

        setContentPane(createLoginPanel());

        // autoSize and show window
        pack();
        setLocationRelativeTo(null);
        setVisible(true);

        addWindowListener(this);

        // Events
        hookEvents();

        // autologin
        autoLogin();
    }

    /**
     * Only switches the shared app name to myAttendant and never back, so callers leaving that
     * mode set the name themselves first, as the myAttendant checkbox listener does.
     */
    public void updateTitle() {
        // are we *really* back in myAttendant mode?
        if (Application.getInstance().getClientSettings().getInt("logintype") == 3) {
            evralio.vsl.application.Versions.app_name = "myAttendant";
        }

        // The welcome phrase carries a %branding% marker that is replaced with the current app
        // name.
        setTitle(Controller.getInstance().getDictionary().getPhrase("welcome_to").replace("%branding%", evralio.vsl.application.Versions.app_name));
    }

    /**
     * Starts a login without user input only when savepassword is set, the stored username and
     * server are non-empty and the stored password is non-empty; it calls performLogin directly,
     * so the still-disabled login button does not block it.
     */
    private void autoLogin() {
        // Proceed with auto-login
        if (Application.getInstance().getClientSettings().getBoolean("savepassword") && Application.getInstance().getClientSettings().getString("username").length() > 0 && Application.getInstance().getClientSettings().getString("server").length() > 0) {
            // load password
            String password = Application.getInstance().getClientSettings().getPassword("password");

            if (password.length() > 0) {
                savePassword.setSelected(true);
                passwordField.setText(password);

                // perform login process
                performLogin();
            }
        }
    }

    /**
     * Lays out every widget with absolute bounds inside null-layout panels and keeps them in
     * fields; the frame size after pack comes from the fixed 360 by 500 preferred size on main.
     */
    private ThemePanel createLoginPanel() {
        // Main Panel
        main = new ThemePanel();
        main.setLayout(new BorderLayout());

        // Top panel
        JPanel topPanel = new JPanel();
        topPanel.setLayout(null);
        topPanel.setOpaque(false);
        topPanel.setPreferredSize(new Dimension(360, 200));

        // GetIcon
        appIcon = ThemeIcons.getInstance().getThemeIcon("APP_MyPortal", 100);
        ThemeIcons.getInstance().setFrameTitleIcons(this);

        // Fields value
        String serverValue = Application.getInstance().getClientSettings().getString("server");
        String usernameValue = Application.getInstance().getClientSettings().getString("username");

        nameValue = Application.getInstance().getClientSettings().getString("name");
        String user_profile_picture = Application.getInstance().getClientSettings().getString("user_profile_picture");
        // Picture cached by updateNameAndUserIcon on an earlier login, so the top can show the
        // previous user before any connection is made.
        userProfilePicture = ThemeTools.base64StringToImage(user_profile_picture);

        // User Icon
        userIconPanel = new RoundedPanel(100, ThemeColors.getInstance().getTransparentColor());
        userIconPanel.setOpaque(false);

        // Contents
        userInitialsAndPictureLabel = new JLabel("", SwingConstants.CENTER);
        userInitialsAndPictureLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        userInitialsAndPictureLabel.setFont(ThemeFonts.getFont40());
        userInitialsAndPictureLabel.setForeground(Color.WHITE);

        appOrUserName = new JLabel(evralio.vsl.application.Versions.app_name);
        appOrUserName.setForeground(ThemeColors.getInstance().getThemeColor("TextBlockForeground"));

        // Runs before placement so the first painted frame already shows the cached name and
        // picture.
        _updateNameAndUserIcon();

        // Place
        userIconPanel.setBounds(130, 15, 100, 100);

        // The label fills the 100-pixel icon panel, which sits at x 130, so its centre at 180
        // matches the middle of the 360-wide top panel.
        userInitialsAndPictureLabel.setBounds(0, 0, 100, 100);
        userIconPanel.add(userInitialsAndPictureLabel);

        topPanel.add(userIconPanel);

        // Label
        appOrUserName.setHorizontalAlignment(SwingConstants.CENTER);
        appOrUserName.setFont(ThemeFonts.getFont20Bold());
        appOrUserName.setBounds(15, 120, 330, 30);
        topPanel.add(appOrUserName);

        // Status Message
        statusMessage = new JLabel(Controller.getInstance().getDictionary().getPhrase("generic_login"));
        statusMessage.setForeground(ThemeColors.getInstance().getThemeColor("TextBlockForeground"));
        statusMessage.setHorizontalAlignment(SwingConstants.CENTER);
        statusMessage.setVerticalAlignment(SwingConstants.CENTER);
        statusMessage.setFont(ThemeFonts.getFont16Bold());
        statusMessage.setBounds(15, 160, 330, 40);
        topPanel.add(statusMessage);

        // Login parameters panel
        loginParameters = new JPanel();
        loginParameters.setOpaque(false);
        loginParameters.setLayout(null);
        loginParameters.setPreferredSize(new Dimension(360, 220));

        // username field
        usernameField = new ThemeTextField(usernameValue, Controller.getInstance().getDictionary().getPhrase("windows_login_label_username"), 50);

        // Document changed listener
        usernameField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                checkUsernameChanged();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                checkUsernameChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                checkUsernameChanged();
            }

            // Internal
            private boolean lastUser = true;

            // lastUser starts true, so the first edit swaps the top to the generic icon and app
            // name; typing back the exact stored username restores the cached name and picture.
            // E.g. stored user1: typing user12 shows the app icon, deleting the 2 restores the
            // user view. With an empty stored username the view is never restored.
            private void checkUsernameChanged() {
                if (!lastUser && usernameValue.length() > 0 && usernameField.getText().equals(usernameValue)) {
                    _updateNameAndUserIcon();
                    lastUser = true;
                } else if (lastUser) {
                    userInitialsAndPictureLabel.setText("");
                    userInitialsAndPictureLabel.setIcon(appIcon);
                    userIconPanel.setBgColor(null);
                    appOrUserName.setText(evralio.vsl.application.Versions.app_name);
                    lastUser = false;
                }
            }
        });

        // password field
        passwordField = new ThemePasswordField("", Controller.getInstance().getDictionary().getPhrase("windows_login_label_password"), 50);

        // save password checkbox
        savePassword = new ThemeCheckbox(Controller.getInstance().getDictionary().getPhrase("windows_login_label_savePassword"));

        // myAttendant checkbox
        myAttendant = new ThemeCheckbox("myAttendant");
        // Login type 3 is the myAttendant mode and 0 the default; performLogin applies the same
        // mapping again.
        myAttendant.setSelected(Application.getInstance().getClientSettings().getInt("logintype") == 3);
        myAttendant.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // change logintype based on checkbox state
                int loginType = myAttendant.isSelected() ? 3 : 0;
                // Saved at once, so the mode persists even if no login is attempted.
                Application.getInstance().getClientSettings().setInt("logintype", loginType);
                evralio.vsl.application.Versions.app_name = (myAttendant.isSelected() ? "myAttendant" : "myPortal");

                updateTitle();
            }
        });

        // server address
        serverField = new ThemeTextField(serverValue, Controller.getInstance().getDictionary().getPhrase("windows_login_label_ip"), 50);
        // The server field only shows when no server is stored; setStatusErrorMessage makes it
        // visible again after a failure.
        serverField.setVisible(serverField.getText().length() == 0);

        // login button
        loginButton = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_login"));
        // Stays disabled until the key listener from hookEvents sees all three fields filled.
        loginButton.setEnabled(false);

        // quit button
        quitButton = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_quit"));

        // version_label
        JLabel versionLabel = new JLabel(Versions.app_version);
        versionLabel.setForeground(Color.gray);
        versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // progress bar for login
        loginProgress = new JProgressBar() {
            private static final long serialVersionUID = 1L;

            @Override
            public void updateUI() {
                super.updateUI();
                // Reinstalling the circle UI inside updateUI keeps it across look-and-feel updates
                // that would put back the default bar UI; JProgressBar's constructor also calls
                // updateUI, so the circle applies from the start.
                setUI(new ProgressCircleUI());
            }
        };
        loginProgress.setOpaque(false);
        loginProgress.setBorder(null);

        // progress bar panel
        loginProgressPanel = new JPanel();
        loginProgressPanel.setLayout(null);
        loginProgressPanel.setOpaque(false);

        // The bar gets a 360 by 200 area; the circle UI draws into the shorter side, giving a ring
        // 200 pixels across.
        loginProgress.setBounds(0, 0, 360, 200);
        loginProgressPanel.add(loginProgress);

        loginProgressPanel.setPreferredSize(new Dimension(360, 250));
        // Hidden until performLogin swaps it in place of the form.
        loginProgressPanel.setVisible(false);

        // Events
        loginButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                performLogin();
            }
        });

        // Languages Menu
        Language currentLanguage = Application.getInstance().getDictionary().getCurrentLanguage();
        String languageFlagId = Application.getInstance().getDictionary().getLanguageFlag(currentLanguage.getShortname());

        // Menu Language button
        menuLanguage = new JLabel(currentLanguage.getDisplayname());
        menuLanguage.setIcon(ThemeController.getThemeConfiguration().getImageIcon(languageFlagId, 24, 24));
        menuLanguage.setForeground(ThemeColors.getInstance().getThemeColor("TextBlockForeground"));
        menuLanguage.setCursor(ThemeTools.getHandCursor());

        // Select language menu
        final SelectLanguageMenu selectLanguageMenu = new SelectLanguageMenu(this);
        // Attached as the component popup for the platform popup trigger, and also shown on any
        // click at an offset of -5, 25 from the label.
        menuLanguage.setComponentPopupMenu(selectLanguageMenu);
        menuLanguage.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                selectLanguageMenu.show(menuLanguage, -5, 25);
            }
        });

        // Content Place
        int y = 10;

        // Rows advance by a running y: username at 10, password at 55, the checkbox row at 90,
        // server at 125, login at 175, quit at 220 and language with version at 265; the server
        // row keeps its slot even when the field is hidden.
        usernameField.setBounds(15, y, 330, 35);

        y += 45;

        passwordField.setBounds(15, y, 330, 35);

        y += 35;

        // Both checkboxes share one row, save password at x 11 and myAttendant at x 195.
        savePassword.setBounds(11, y, 180, 35);
        myAttendant.setBounds(195, y, 145, 35);

        y += 35;

        serverField.setBounds(15, y, 330, 35);

        y += 50;

        loginButton.setBounds(15, y, 330, 35);

        y += 45;

        quitButton.setBounds(15, y, 330, 35);

        y += 45;

        menuLanguage.setBounds(15, y, 220, 35);
        versionLabel.setBounds(245, y, 100, 35);

        // add on login panel
        loginParameters.add(usernameField);
        loginParameters.add(passwordField);
        loginParameters.add(savePassword);
        loginParameters.add(myAttendant);
        loginParameters.add(serverField);
        loginParameters.add(loginButton);
        loginParameters.add(quitButton);
        loginParameters.add(menuLanguage);
        loginParameters.add(versionLabel);

        // Add on Main window
        main.add(topPanel, BorderLayout.NORTH);
        main.add(loginParameters, BorderLayout.CENTER);
        main.add(loginProgressPanel, BorderLayout.SOUTH);
        main.setPreferredSize(new Dimension(360, 500));

        return main;
    }

    /**
     * Paints the progress bar as a ring: a gray full ring with a coloured pie slice for the
     * completed share.
     */
    class ProgressCircleUI extends BasicProgressBarUI {
        @Override
        public Dimension getPreferredSize(JComponent c) {
            // Squares the preferred size on the larger side, e.g. 146 by 12 becomes 146 by 146.
            Dimension d = super.getPreferredSize(c);
            int v = Math.max(d.width, d.height);
            d.setSize(v, v);
            return d;
        }

        @Override
        public void paint(Graphics g, JComponent c) {
            // Area inside the bar's insets; nothing is drawn when it has no size.
            Rectangle rect = SwingUtilities.calculateInnerArea(progressBar, null);
            if (rect.isEmpty()) {
                return;
            }

            // Drawing on a copy keeps the antialiasing hint and paints from leaking into the
            // string drawn on g below.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            double start = 90d;
            double deg = -360 * progressBar.getPercentComplete();
            // getPercentComplete lies in 0 to 1, so deg is never positive and start always becomes
            // deg - 90; e.g. at 25% deg is -90, the arc starts at -180 and sweeps 90 degrees
            // clockwise.
            start = Math.min(start, deg - start);
            double sz = Math.min(rect.width, rect.height);
            double cx = rect.getCenterX();
            double cy = rect.getCenterY();
            // The outer radius is half the shorter side and the inner one 67% of it, e.g. 200
            // gives radii 100 and 67, a ring 33 pixels thick.
            double or = sz * .5d;
            double ir = or * .67;
            Shape inner = new Ellipse2D.Double(cx - ir, cy - ir, ir * 2d, ir * 2d);
            Shape outer = new Ellipse2D.Double(cx - or, cy - or, sz, sz);
            Shape sector = new Arc2D.Double(cx - or, cy - or, sz, sz, start, deg, Arc2D.PIE);
            Area foreground = new Area(sector);
            Area background = new Area(outer);
            Area hole = new Area(inner);

            // Cutting the same hole from the pie slice and the full disc turns both into ring
            // segments; the gray ring is filled first and the coloured slice over it.
            foreground.subtract(hole);
            background.subtract(hole);

            g2.setPaint(new Color(0xDDDDDD));
            g2.fill(background);

            g2.setPaint(ThemeColors.getInstance().getProgressBarColor());
            g2.fill(foreground);
            g2.dispose();

            // When enabled, the string is drawn with the original Graphics after g2 is disposed.
            if (progressBar.isStringPainted()) {
                Insets ins = progressBar.getInsets();
                paintString(g, rect.x, rect.y, rect.width, rect.height, 0, ins);
            }
        }
    }

    /**
     * Mirrors the worker's progress property into the bar; SwingWorker notifies property listeners
     * on the event dispatch thread, so the bar can be set here directly.
     */
    class ProgressListener implements PropertyChangeListener {
        private final JProgressBar progressBar;

        protected ProgressListener(JProgressBar progressBar) {
            this.progressBar = progressBar;
            // Starts the bar at 0 so a second login does not begin from the previous run's 100.
            this.progressBar.setValue(0);
        }

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            String strPropertyName = e.getPropertyName();

            // Other properties, such as the worker's state changes, are ignored.
            if ("progress".equals(strPropertyName)) {
                progressBar.setIndeterminate(false);
                int progress = (Integer) e.getNewValue();
                progressBar.setValue(progress);
            }
        }
    }

    /**
     * Update status message and show it
     * 
     * @param message
     */
    public void setStatusInfoMessage(String message) {
        // Clears any error icon left by setStatusErrorMessage; a null or blank message restores
        // the default login heading in its larger bold style.
        statusMessage.setIcon(null);

        if (message != null && message.trim().length() > 0) {
            statusMessage.setText(message);
            statusMessage.setFont(ThemeFonts.getFont14());
            statusMessage.setForeground(ThemeColors.getInstance().getThemeColor("TextBlockH2Foreground"));
        } else {
            statusMessage.setText(Controller.getInstance().getDictionary().getPhrase("generic_login"));
            statusMessage.setFont(ThemeFonts.getFont16Bold());
            statusMessage.setForeground(ThemeColors.getInstance().getThemeColor("TextBlockForeground"));
        }
    }

    /**
     * Update status message and show it
     * 
     * @param message
     */
    private void setStatusErrorMessage(String message) {
        // The HTML wrapper lets a long error wrap inside the 330-pixel label; the message text is
        // inserted as given.
        statusMessage.setText("<html><span>" + message + "</span></html>");
        statusMessage.setFont(ThemeFonts.getFont12());
        statusMessage.setForeground(ThemeColors.getInstance().getErrorColor());
        statusMessage.setIcon(ThemeIcons.getInstance().getThemeIcon("Exclamation", 14));

        // Make the server field appear visible again
        serverField.setVisible(true);
    }

    /**
     * Update language menu label and icon
     * 
     * @param shortName
     * @param displayName
     * @param icon
     */
    public void setSelectedLanguage(String shortName, String displayName, Icon icon) {
        // Runs before the lookups below, which read every label text from the dictionary.
        Application.getInstance().changeLanguage(shortName, displayName);
        menuLanguage.setText(displayName);
        menuLanguage.setIcon(icon);

        usernameField.setPlaceholder(Controller.getInstance().getDictionary().getPhrase("windows_login_label_username"));
        passwordField.setPlaceholder(Controller.getInstance().getDictionary().getPhrase("windows_login_label_password"));
        serverField.setPlaceholder(Controller.getInstance().getDictionary().getPhrase("windows_login_label_ip"));

        savePassword.setText(Controller.getInstance().getDictionary().getPhrase("windows_login_label_savePassword"));
        loginButton.setText(Controller.getInstance().getDictionary().getPhrase("generic_login"));
        quitButton.setText(Controller.getInstance().getDictionary().getPhrase("generic_quit"));

        // The title here is the app name plus the login phrase, not the welcome phrase used by
        // updateTitle.
        setTitle(evralio.vsl.application.Versions.app_name + " " + Controller.getInstance().getDictionary().getPhrase("generic_login"));

        // Resets any status or error text to the default heading in the newly chosen language.
        setStatusInfoMessage(null);
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Reached because default closing is disabled; the quit button uses the same prompt.
        Application.getInstance().promptQuitApplication(this);
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    /**
     * One key adapter is shared by all three fields, so each keystroke in any of them re-checks
     * the whole form.
     */
    private void hookEvents() {
        quitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                Application.getInstance().promptQuitApplication(LoginWindow.this);
            }
        });

        // fields change listener
        KeyAdapter keyAdapter = new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Any empty field disables login, e.g. clearing the server while username and
                // password are set.
                if (usernameField.getValue().length() > 0 && passwordField.getValue().length() > 0 && serverField.getValue().length() > 0) {
                    loginButton.setEnabled(true);

                    // check if enter is press for perform login
                    if (e.getKeyChar() == '\n') {
                        // Enter only logs in when all three fields are filled; otherwise the key
                        // just leaves the button disabled.
                        performLogin();
                    }
                } else {
                    loginButton.setEnabled(false);
                }
            }
        };
        usernameField.addKeyListener(keyAdapter);
        passwordField.addKeyListener(keyAdapter);
        serverField.addKeyListener(keyAdapter);
    }

    /**
     * Checks run in order: a username or password over 50 characters, then a server over 50, then
     * any empty field; only when all pass are the settings saved and a worker started.
     */
    protected void performLogin() {

        String usernameValue = usernameField.getValue();
        String passwordValue = passwordField.getPasswordValue();
        String serverValue = serverField.getValue();

        // Debug
        System.out.println("Perform login: {username:" + usernameValue + ",server:" + serverValue + "}");

        // A failed check starts no task and disables the button until the key listener sees valid
        // input again.
        if (usernameValue.length() > 50 || passwordValue.length() > 50) {
            setStatusErrorMessage(Controller.getInstance().getDictionary().getPhrase("disconnection_state_username_password"));

            loginButton.setEnabled(false);
        } else if (serverValue.length() > 50) {
            setStatusErrorMessage(Controller.getInstance().getDictionary().getPhrase("disconnection_state_server_offline", evralio.vsl.application.Versions.app_name));

            loginButton.setEnabled(false);
        } else if (usernameValue.length() > 0 && passwordValue.length() > 0 && serverValue.length() > 0) {
            setStatusInfoMessage(Controller.getInstance().getDictionary().getPhrase("connection_state_connecting"));

            // store settings
            Application.getInstance().getClientSettings().setString("username", usernameValue);
            Application.getInstance().getClientSettings().setString("server", serverValue);
            // The domain setting is cleared on every login.
            Application.getInstance().getClientSettings().setString("domain", "");
            // The password itself is not written here; only the savepassword flag is stored.
            Application.getInstance().getClientSettings().setBoolean("savepassword", savePassword.isSelected());

            // set logintype based on checkbox state
            int loginType = myAttendant.isSelected() ? 3 : 0;
            Application.getInstance().getClientSettings().setInt("logintype", loginType);
            // Repeats the checkbox mapping so the stored mode and title follow the checkbox even
            // if its listener never fired.
            evralio.vsl.application.Versions.app_name = (myAttendant.isSelected() ? "myAttendant" : "myPortal");
            setTitle(Controller.getInstance().getDictionary().getPhrase("welcome_to").replace("%branding%", evralio.vsl.application.Versions.app_name));

            // display progress bar
            loginParameters.setVisible(false);
            // The form stays hidden until the worker's done runs on the event dispatch thread
            // after doInBackground returns.
            loginProgressPanel.setVisible(true);

            // Perform login into Background
            workerTask = new BackgroundLoginTask(usernameValue, passwordValue, serverValue) {
                @Override
                protected void done() {
                    loginProgressPanel.setVisible(false);
                    loginParameters.setVisible(true);
                }
            };
            // A new task is built per login, and the listener is added before execute so no
            // progress event is missed.
            workerTask.addPropertyChangeListener(new ProgressListener(loginProgress));
            workerTask.execute();

            // Enabled again although the form is hidden; it becomes usable once done restores the
            // form.
            loginButton.setEnabled(true);
        } else {
            // Any empty field, possible when performLogin is called directly, reports the
            // server-offline phrase.
            setStatusErrorMessage(Controller.getInstance().getDictionary().getPhrase("disconnection_state_server_offline", evralio.vsl.application.Versions.app_name));

            loginButton.setEnabled(false);
        }
    }

    /**
     * Receives the login outcome: 0 resets the status, 7 hands over to the password reset dialog,
     * and other positive codes show a mapped error; every non-zero code stops the engine first.
     */
    public void setResult(int errorCode, String param) {

        if (workerTask != null) {
            // Lets the ring sweep to 100 and the worker end, which then brings the form back
            // through done.
            workerTask.setFinish(true);
        }

        String errorMsg = "";

        // in case of an error make sure the evralio.vsl.backend has stopped properly
        if (errorCode != 0) {
            // Negative codes also stop the engine but reach the info branch below, since only
            // codes above 0 show an error.
            Controller.getInstance().stopEngine();
        }

        if (errorCode == 7) {
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnResult_Administration_ProtocolLogin()", "Change password");

            // force change password
            setVisible(false);
            // The window is hidden and the connection dropped before the reset dialog takes over
            // with the entered credentials and the current login type.
            String usernameValue = usernameField.getValue();
            String passwordValue = passwordField.getPasswordValue();
            String serverValue = serverField.getValue();
            try {
                Controller.getInstance().getConnection().disconnect();
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
            @SuppressWarnings("unused")
            ResetPasswordDlgLogin dialog = new ResetPasswordDlgLogin(usernameValue, passwordValue, Application.getInstance().getClientSettings().getInt("logintype"), "", serverValue, Application.getInstance());
        } else {
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnResult_Administration_ProtocolLogin()", "Login Failed:" + errorCode);

            switch (errorCode) {

                case 1:
                case 2:
                    try {
                        // E.g. 2 attempts left gives the credentials phrase, a comma and the
                        // attempts phrase filled with 2; if reading the attempts throws, errorMsg
                        // stays empty.
                        if (Controller.getInstance().getConnection().getAttemptsLeft() > 0) {
                            errorMsg = Controller.getInstance().getDictionary().getPhrase("disconnection_state_username_password") + "," + Controller.getInstance().getDictionary().getPhrase("attempts_remain", Controller.getInstance().getConnection().getAttemptsLeft() + "");
                        } else {
                            errorMsg = Controller.getInstance().getDictionary().getPhrase("disconnection_state_username_password");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 3:
                    errorMsg = Controller.getInstance().getDictionary().getPhrase("disconnection_state_extension_used", param);
                    break;
                case 4:
                    errorMsg = Controller.getInstance().getDictionary().getPhrase("disconnection_state_no_licence", evralio.vsl.application.Versions.app_name);
                    break;
                case 5:
                    // No message is set for this code, so the status shows empty text with the
                    // error icon.
                    Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnResult_Administration_ProtocolLogin", "DuplicatedClient");
                    break;
                case 6:
                    errorMsg = Controller.getInstance().getDictionary().getPhrase("disconnection_state_invalid_site", "");
                    break;

                case 99: // Not connected to server
                    errorMsg = Controller.getInstance().getDictionary().getPhrase("disconnection_state_server_offline", evralio.vsl.application.Versions.app_name);
                    break;
            }

            // Unlisted positive codes also end here with an empty message.
            if (errorCode > 0) {
                setStatusErrorMessage(errorMsg);
            } else {
                setStatusInfoMessage(null);
            }
        }

        // Re-enable login button in any case
        loginButton.setEnabled(true);
    }

    /**
     * Blocks the calling thread, polling every 10 ms, until the last started task completes, and
     * returns at once if no login was started. The task only completes after setFinish or
     * cancellation, so an earlier call waits for setResult or stopLoading from another thread.
     */
    public void waitForWorkerTask() {
        if (workerTask != null) {
            while (!workerTask.isDone()) {
                Application.sleep(10);
            }
        }
    }

    /**
     * Ends the progress loop without reporting a result; the ring still sweeps to 100 before done
     * shows the form again.
     */
    public void stopLoading() {
        if (workerTask != null) {
            workerTask.setFinish(true);
        }
    }

    /**
     * Takes the name and picture of the logged-in local user and caches them in client settings,
     * the picture as base64, so the next createLoginPanel shows them; then it redraws the top. Any
     * exception is logged and skips the remaining steps.
     */
    public void updateNameAndUserIcon() {
        try {
            // Get new value, update client_settings and _updateNameAndUserIcon
            nameValue = Controller.getInstance().getUserManager().getLocalUser().getUserFullname();

            // Get photo
            Object userImage = Controller.getInstance().getUserManager().getLocalUser().getUserImage(Application.getInstance().getImageConverter());

            // is there a profile_picture
            if (userImage != null) {
                // The cast requires the converter to return an ImageIcon; any other type throws
                // and is logged below.
                userProfilePicture = (ImageIcon) userImage;
                // Update client settings contents
                Application.getInstance().getClientSettings().setString("user_profile_picture", ThemeTools.imageIconToBase64(userProfilePicture));
            } else {
                // reset
                userProfilePicture = null;
                Application.getInstance().getClientSettings().setString("user_profile_picture", "");
            }

            Application.getInstance().getClientSettings().setString("name", nameValue);

            _updateNameAndUserIcon();
        }

        catch (Exception e) {
            Controller.getInstance().getLogger().LogException(e);
        }
    }

    /**
     * Layers three fallbacks: initials on a name-derived colour, the app icon when no initials
     * result, and a profile picture that overrides both; the text under the icon shows the name
     * or, when it is blank, the app name.
     */
    private void _updateNameAndUserIcon() {
        String initial = Application.getInstance().getColors().nameToLetters(nameValue);

        // First set the letters
        userInitialsAndPictureLabel.setText(initial);
        userInitialsAndPictureLabel.setIcon(null);
        userIconPanel.setBgColor(null);

        if (initial.length() > 0) {
            userIconPanel.setBgColor(Application.getInstance().getColors().nameToColor(nameValue));
        } else {
            userInitialsAndPictureLabel.setIcon(appIcon);
        }

        // Then update the icon
        if (userProfilePicture != null) {
            userInitialsAndPictureLabel.setText("");
            userInitialsAndPictureLabel.setIcon(ThemeTools.scaleImage(userProfilePicture, 100));
            userIconPanel.setBgColor(null);
        }

        // nameValue must be non-null here, since trim is called on it.
        if (nameValue.trim().length() > 0) {
            appOrUserName.setText(nameValue);
        } else {
            appOrUserName.setText(evralio.vsl.application.Versions.app_name);
        }
    }

    /**
     * Fills the fields and enables the button directly, because setText raises no key events for
     * the key listener. It then sleeps one second on the calling thread before doClick runs
     * performLogin through the button's action listener.
     */
    public void login(String username, String password, String server) {
        usernameField.setText(username);
        passwordField.setText(password);
        serverField.setText(server);

        loginButton.setEnabled(true);

        Application.sleep(1000);

        loginButton.doClick();
    }

    /**
     * Refreshes only the main background and the name label colour; the other labels keep the
     * colours set at build time.
     */
    public void updateTheme() {
        main.updateBackground();

        appOrUserName.setForeground(ThemeColors.getInstance().getThemeColor("TextBlockForeground"));
    }
}
