package com.evralio.login;

import static evralio.vsl.backend.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.evralio.myPortal;
import com.evralio.application.Application;
import com.evralio.myattendant.MyAttendantMainWindow;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.test.TestLogger;
import com.evralio.vsl.hm550.tcp.TCPHM550Connection;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import old.evralio.vsl.ui.traypop.model.AutoUpdatePopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewAutoUpdatePopModel;

/**
 * The login window as the user drives it, started like the program (under a display, from the
 * folder that holds Default.ITF) against the stand-in server: language menu, field checks, a
 * refused password, the forced password change (sample user fiona), the myAttendant login, then with
 * the attendant window open a lost connection, the update offer, the quit question and a login
 * elsewhere. Sample user clara.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginWindowTest {

	private static File home;

	@BeforeClass
	public static void start() throws Exception {
		home = Files.createTempDirectory("myportal-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		myPortal.main(new String[0]);
		assertTrue(waitFor(() -> Application.getInstance().getLoginWindow().isShowing(), 20));
	}

	/** First component under root of the given type whose text (button or label) contains text. */
	private static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			String t = c instanceof AbstractButton ? ((AbstractButton) c).getText() : c instanceof JLabel ? ((JLabel) c).getText() : null;
			if (type.isInstance(c) && (text == null || (t != null && t.contains(text)))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String phrase(String key) {
		return Controller.getInstance().getDictionary().getPhrase(key);
	}

	private static String ini() throws Exception {
		return new String(Files.readAllBytes(new File(home, "myPortal.ini").toPath()), "UTF-8");
	}

	/** Choosing a language from the flag menu reloads the dictionary and keeps the choice in the ini. */
	@Test
	public void a_languageMenuReloadsDictionary() throws Exception {
		final SelectLanguageMenu menu = (SelectLanguageMenu) find(Application.getInstance().getLoginWindow().getContentPane(), JLabel.class,
				Application.getInstance().getDictionary().getCurrentLanguage().getDisplayname()).getComponentPopupMenu();
		SwingUtilities.invokeAndWait(() -> {
			for (Component item : menu.getComponents()) {
				if ("de-de".equals(item.getName())) {
					((AbstractButton) item).doClick();
				}
			}
		});
		assertEquals("de-de", Controller.getInstance().getDictionary().getCurrentLanguage().getShortname());
		assertTrue(ini().contains("language = German (Germany)"));
		// back to the server's language, so the login below leaves the user's setting alone
		SwingUtilities.invokeAndWait(() -> {
			for (Component item : menu.getComponents()) {
				if ("en-gb".equals(item.getName())) {
					((AbstractButton) item).doClick();
				}
			}
		});
		assertEquals("en-gb", Controller.getInstance().getDictionary().getCurrentLanguage().getShortname());
	}

	/** Empty fields are refused before anything is sent; the login button is disabled again. */
	@Test
	public void b_emptyFieldsAreRefused() throws Exception {
		LoginWindow window = Application.getInstance().getLoginWindow();
		window.login("", "", "");
		assertNull(Controller.getInstance().getConnection());
		assertFalse(find(window.getContentPane(), AbstractButton.class, phrase("generic_login")).isEnabled());
		assertNotNull(find(window.getContentPane(), JLabel.class,
				Controller.getInstance().getDictionary().getPhrase("disconnection_state_server_offline", Versions.app_name)));
	}

	/** A wrong password shows the error with the attempts left that the client read from the database. */
	@Test
	public void c_wrongPasswordShowsAttemptsLeft() throws Exception {
		final LoginWindow window = Application.getInstance().getLoginWindow();
		window.login("clara", "not-the-password", "127.0.0.1");
		assertTrue(waitFor(() -> find(window.getContentPane(), JLabel.class, phrase("disconnection_state_username_password")) != null, 30));
		int left = Controller.getInstance().getConnection().getAttemptsLeft();
		assertTrue(left > 0);
		assertNotNull(find(window.getContentPane(), JLabel.class, phrase("attempts_remain").replace("%1", "" + left)));
	}

	/** fiona must change her password: the login opens the password change window, and the new password opens the main window. */
	@Test
	public void d_forcedPasswordChangeReachesMainWindow() throws Exception {
		try (Connection db = StandInSession.database()) {
			StandInSession.update(db, "UPDATE tblusers SET user_password = ?, user_password_change = 1 WHERE user_login = ?", "pass600", "fiona");
		}
		Application.getInstance().getLoginWindow().login("fiona", "pass600", "127.0.0.1");
		final ResetPasswordDlgLogin[] dialog = new ResetPasswordDlgLogin[1];
		assertTrue(waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof ResetPasswordDlgLogin && w.isShowing()) {
					dialog[0] = (ResetPasswordDlgLogin) w;
				}
			}
			return dialog[0] != null;
		}, 30));
		assertFalse(Application.getInstance().getLoginWindow().isShowing());
		// a weak password first: the error dialog shows the whole message, its first sentence too
		enterNewPassword(dialog[0], "12345678");
		final ThemeDialog[] error = new ThemeDialog[1];
		assertTrue(waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof ThemeDialog && w.isShowing()) {
					error[0] = (ThemeDialog) w;
				}
			}
			return error[0] != null;
		}, 30));
		View shown = (View) find(error[0].getContentPane(), JLabel.class, "111222").getClientProperty(BasicHTML.propertyKey);
		String firstSentence = Controller.getInstance().getDictionary().getPhrase("weakpass", "6").split("\\\\n")[0].replace("112233", "111222");
		assertTrue(shown.getDocument().getText(0, shown.getDocument().getLength()).contains(firstSentence));
		SwingUtilities.invokeAndWait(() -> error[0].dispose());
		enterNewPassword(dialog[0], "13572468");
		assertTrue(waitFor(() -> Application.getInstance().hasMainWindow() && Application.getInstance().getMainWindow().isShowing(), 60));
		assertEquals("fiona", Controller.getInstance().getUserManager().getLocalUser().getUserLogin());
	}

	/** Types the new password into the password change window's new and confirm fields and presses OK. */
	private static void enterNewPassword(final ResetPasswordDlgLogin dialog, final String password) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JPasswordField field = null;
			for (int i = 0; i < 3; i++) {
				field = (JPasswordField) ((Container) find(dialog.getContentPane(), JPasswordField.class, null).getParent()).getComponent(i);
				if (field.isEditable()) {
					field.setText(password);
				}
			}
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_8, '8'));
			find(dialog.getContentPane(), AbstractButton.class, phrase("generic_ok")).doClick();
		});
	}

	/** The myAttendant box sets login type 3 and the login opens the attendant window. */
	@Test
	public void e_myAttendantBoxOpensAttendantWindow() throws Exception {
		LoginWindow window = Application.getInstance().getLoginWindow();
		final AbstractButton box = find(window.getContentPane(), AbstractButton.class, "myAttendant");
		SwingUtilities.invokeAndWait(() -> box.doClick());
		assertEquals(3, Application.getInstance().getClientSettings().getInt("logintype"));
		window.login("clara", "pass300", "127.0.0.1");
		assertTrue(waitFor(() -> Application.getInstance().hasMainWindow()
				&& Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow
				&& Application.getInstance().getMainWindow().isShowing(), 60));
		assertEquals(3, Controller.getInstance().getClientType());
	}

	/** Once the login has finished, the login worker ends normally with its result. */
	@Test
	public void ea_loginWorkerEndsNormally() throws Exception {
		Field task = LoginWindow.class.getDeclaredField("workerTask");
		task.setAccessible(true);
		assertEquals("Done", ((SwingWorker<?, ?>) task.get(Application.getInstance().getLoginWindow())).get(5, TimeUnit.SECONDS));
	}

	/** When the server connection drops, the client logs in again on a new connection and rebuilds its window. */
	@Test
	public void f_lostConnectionReconnects() throws Exception {
		final IHM550Connection old = Controller.getInstance().getConnection();
		final Window oldWindow = Application.getInstance().getMainWindow();
		Field socket = TCPHM550Connection.class.getDeclaredField("socket");
		socket.setAccessible(true);
		((Socket) socket.get(old)).close();
		// hasMainWindow first: while the window is rebuilt, getMainWindow would build one of its own
		assertTrue(waitFor(() -> Application.getInstance().hasMainWindow() && Application.getInstance().getMainWindow() != oldWindow
				&& Application.getInstance().getMainWindow().isShowing(), 60));
		assertNotSame(old, Controller.getInstance().getConnection());
		assertTrue(Controller.getInstance().getConnection().isConnected());
	}

	/** A client on the server's update folder that differs from the installed jar is offered in a tray popup. */
	@Test
	public void g_differentClientOnServerIsOffered() throws Exception {
		File installed = new File(Files.createTempDirectory("myportal-install").toFile(), "myPortal.jar");
		try (FileOutputStream out = new FileOutputStream(installed)) {
			out.write("installed".getBytes("UTF-8"));
		}
		// the stand-in's chat downloads use the same port, and free it a moment after their last one is taken
		final HttpServer[] bound = new HttpServer[1];
		assertTrue(waitFor(() -> {
			try {
				bound[0] = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 8101), 0);
			} catch (BindException ex) {
			}
			return bound[0] != null;
		}, 70));
		HttpServer server = bound[0];
		server.createContext("/update/myPortal/myPortal.jar", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] data = "newer".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, data.length);
				exchange.getResponseBody().write(data);
				exchange.close();
			}
		});
		server.start();
		String classPath = System.getProperty("java.class.path");
		System.setProperty("java.class.path", classPath + File.pathSeparator + installed.getAbsolutePath());
		try {
			Application.getInstance().getAutoUpdate();
			assertTrue(waitFor(() -> Application.getInstance().getMainWindow().getTrayPopManager().getTraypops(AutoUpdatePopModel.class).length
					+ Application.getInstance().getMainWindow().getTrayPopManager().getTraypops(NewAutoUpdatePopModel.class).length > 0, 20));
		} finally {
			System.setProperty("java.class.path", classPath);
			server.stop(0);
		}
	}

	/** Closing the window asks first; answering No keeps the program running. */
	@Test
	public void h_quitAsksFirst() throws Exception {
		final Window main = Application.getInstance().getMainWindow();
		SwingUtilities.invokeLater(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
		final ThemeDialog[] question = new ThemeDialog[1];
		assertTrue(waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof ThemeDialog && w.isShowing()) {
					question[0] = (ThemeDialog) w;
				}
			}
			return question[0] != null;
		}, 10));
		final AbstractButton no = find(question[0].getContentPane(), AbstractButton.class, phrase("generic_no"));
		SwingUtilities.invokeAndWait(() -> no.doClick());
		assertTrue(waitFor(() -> !question[0].isShowing(), 5));
		assertTrue(main.isShowing());
		assertTrue(Controller.getInstance().getConnection().isConnected());
	}

	/** clara logging in elsewhere ends this session: the client stops and warns "Logged in elsewhere" (it exits once confirmed). */
	@Test
	public void i_duplicateLoginWarns() throws Exception {
		TCPHM550Connection elsewhere = new TCPHM550Connection(new TestLogger(), true);
		assertEquals(0, elsewhere.connectToServer(InetAddress.getByName("127.0.0.1"), 8779, 3000, "clara", "pass300", 3, "elsewhere", true));
		assertTrue(waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof ThemeDialog && w.isShowing() && phrase("disconnection_server_duplicate_user_title").equals(((ThemeDialog) w).getTitle())) {
					return true;
				}
			}
			return false;
		}, 20));
		elsewhere.disconnect();
	}
}
