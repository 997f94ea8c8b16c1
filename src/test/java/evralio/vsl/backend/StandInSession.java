package evralio.vsl.backend;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import evralio.vsl.backend.tools.J2SEImageConveter;
import com.evralio.application.Application;
import com.evralio.vsl.hm550.HM550Connection;
import com.evralio.vsl.hm550.HM550ResponseQueue;

/**
 * Test support: logs the Controller in (running from the folder that holds Default.ITF) against the stand-in server and its database (started by
 * .ci/run) and waits until its managers have loaded, as the login window does.
 */
public class StandInSession implements IEngineStateListener {

	private final CountDownLatch done = new CountDownLatch(1);
	private volatile int status = -1;

	/**
	 * Logs in once per test JVM; returns the login result (0 on success).
	 */
	public static int login(String user, String password, int clientType) throws Exception {
		System.setProperty("user.home", java.nio.file.Files.createTempDirectory("myportal-home").toString());
		// The Application sets up what the Controller needs: logger, theme, dictionary, settings.
		Application.getInstance();
		StandInSession session = new StandInSession();
		Controller.getInstance().startEngine(user, password, "", "127.0.0.1", 8779, clientType, "test", new J2SEImageConveter(), session);
		session.done.await(60, TimeUnit.SECONDS);
		return session.status;
	}

	/** Waits up to 5 s for the condition. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		return waitFor(condition, 5);
	}

	/** Polls the condition every 100 ms for up to the seconds given. */
	public static boolean waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		for (int i = 0; i < seconds * 10; i++) {
			if (condition.call()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** Runs the step while the logged-in client's database connection refuses writes, as a read-only database does. */
	public static <T> T refusingWrites(Callable<T> step) throws Exception {
		Connection client = (Connection) Controller.getInstance().getDatabase().getNativeDBConnection();
		client.createStatement().execute("SET default_transaction_read_only=on");
		try {
			return step.call();
		} finally {
			client.createStatement().execute("RESET default_transaction_read_only");
		}
	}

	/**
	 * A new JDBC connection to the stand-in's database, as configured in stubs/standin.conf; the caller closes it.
	 */
	public static Connection database() throws Exception {
		Properties conf = new Properties();
		try (FileInputStream in = new FileInputStream("stubs/standin.conf")) {
			conf.load(in);
		}
		return DriverManager.getConnection("jdbc:postgresql://" + conf.getProperty("db_host") + ":" + conf.getProperty("db_port") + "/"
				+ conf.getProperty("db_name"), conf.getProperty("db_user"), conf.getProperty("db_password"));
	}

	/**
	 * Runs an INSERT, UPDATE or DELETE with the values bound to its parameters in order.
	 */
	public static void update(Connection db, String sql, Object... values) throws Exception {
		try (PreparedStatement statement = db.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
		}
	}

	/**
	 * The logged-in client's response queue: calling its OnEvent_... and OnResult_... methods feeds it events and results as the
	 * server would send them.
	 */
	public static HM550ResponseQueue responseQueue() throws Exception {
		Field field = HM550Connection.class.getDeclaredField("responseQueue");
		field.setAccessible(true);
		return (HM550ResponseQueue) field.get(Controller.getInstance().getConnection());
	}

	@Override
	public void loginComplete(int status, String reason, int singleUserID) {
		this.status = status;
		if (status != 0) {
			done.countDown();
		}
	}

	@Override
	public void loadStarted() {
	}

	@Override
	public void moduleLoaded(int module_id) {
	}

	@Override
	public void loadFinished() {
		done.countDown();
	}
}
