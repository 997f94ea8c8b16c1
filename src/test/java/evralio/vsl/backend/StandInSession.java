package evralio.vsl.backend;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import evralio.vsl.backend.tools.J2SEImageConveter;
import com.evralio.application.Application;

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
