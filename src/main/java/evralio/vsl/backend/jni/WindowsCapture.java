package evralio.vsl.backend.jni;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.util.Vector;

/**
 * System-wide mouse, key and selected-word capture through the native capture library (capture.dll
 * on Windows). The hooks are installed by the thread started with start(); it pumps their messages
 * until stopHookEx. Native events come back through the callbacks below and are passed on to the
 * listeners.
 * 
 * Only one client of a user may hold the hooks: after loading the library, init takes an exclusive
 * lock on a lock file in the home folder and counts as loaded only with that lock. The lock, its
 * stream and the file stay static so the UI JNIManager can release them on stop.
 */
public class WindowsCapture extends Thread {

	private static final String LIBRARY = "capture";

	/**
	 * True once init holds the lock and the native library is loaded.
	 */
	public static boolean loaded = false;
	public static File lockFile;
	public static FileOutputStream fos;
	public static FileLock lock;

	private static ILoggingSystem logger;

	private Vector<NativeEventListener> listeners = new Vector<NativeEventListener>();
	private String serverAddress = "";
	/**
	 * Start result reported by the library; 1 means the hooks are not available in this session.
	 * -1 until the library has reported.
	 */
	private volatile int result = -1;

	/**
	 * Loads the native library and takes the lock file. loaded stays false when the library cannot
	 * be loaded (e.g. on a system without it) or another client holds the lock, so the caller runs
	 * with in-application hot keys only.
	 * 
	 * @param os "WINDOWS" or "MAC"
	 */
	public static void init(String os, ILoggingSystem logger) {
		WindowsCapture.logger = logger;
		loaded = false;
		try {
			System.loadLibrary(LIBRARY);
			lockFile = new File(Tools.getHomeDirectory(), LIBRARY + ".lock");
			fos = new FileOutputStream(lockFile);
			lock = fos.getChannel().tryLock();
			if (lock == null) {
				// the file belongs to the other client: left for it to delete
				logger.LogStandard(WindowsCapture.class, "init", "capture is used by another client: " + lockFile);
				fos.close();
				fos = null;
				lockFile = null;
				return;
			}
			loaded = true;
			logger.LogStandard(WindowsCapture.class, "init", "native capture loaded for " + os);
		} catch (Throwable ex) {
			logger.LogStandard(WindowsCapture.class, "init", "native capture not available for " + os + ": " + ex);
		}
	}

	/**
	 * Flashes the taskbar entry of the window with the given native handle.
	 */
	public static native void flashChatWindow(long hwnd);

	/**
	 * Installs the hooks, reports the result through hookStarted and then pumps the hook messages
	 * until stopHookEx is called.
	 */
	private native void startHookEx(String serverAddress);

	public native void stopHookEx();

	public native void startMouseCaptureEx();

	public native void stopMouseCaptureEx();

	public native void startKeyCaptureEx();

	public native void stopKeyCaptureEx();

	/**
	 * Reports the word under the mouse when the modifier keys are held while the mouse button is
	 * pressed; the flags are those of DesktopDialConfigItem (keys: 0x1 Alt, 0x2 Ctrl, 0x4 Shift;
	 * mouse: 0x1 left, 0x2 right, 0x4 middle).
	 */
	public native void startWordCaptureEx(int key, int mouse);

	public native void stopWordCapture();

	/**
	 * Text selected in the foreground application.
	 */
	public native String getText();

	/**
	 * Version of the installed Outlook as registered in Windows, "" when none.
	 */
	public native String getOutlookVersion();

	@Override
	public void run() {
		setName("WindowsCapture");
		startHookEx(serverAddress);
		logger.LogStandard(getClass(), "run", "hook loop ended");
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress == null ? "" : serverAddress;
	}

	public int getResult() {
		return result;
	}

	public void addListener(NativeEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(NativeEventListener listener) {
		listeners.remove(listener);
	}

	// ---------------------------------------------------------------------------------------
	// Called by the native library
	// ---------------------------------------------------------------------------------------

	private void hookStarted(int result) {
		this.result = result;
	}

	private void onMouseMoved(int x, int y) {
		for (NativeEventListener listener : new Vector<NativeEventListener>(listeners)) {
			listener.mouseMoved(x, y);
		}
	}

	private void onKeyPressed(String key, int keyCode, int nativeEvent) {
		for (NativeEventListener listener : new Vector<NativeEventListener>(listeners)) {
			listener.keyPressed(key, keyCode, nativeEvent);
		}
	}

	private void onWordSelected(String text) {
		for (NativeEventListener listener : new Vector<NativeEventListener>(listeners)) {
			listener.wordSelected(text);
		}
	}
}
