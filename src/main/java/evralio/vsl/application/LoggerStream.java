package evralio.vsl.application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

/**
 * The client's log file. One file a day and user is written in the log folder, named
 * app_username_yyyyMMdd.log; lines have the same layout as TestLogger's. When logging is
 * disabled nothing is written, but the folder is still reported to callers. Debug lines are
 * written only after setDebug(true).
 */
public class LoggerStream implements ILoggingSystem {

	/**
	 * Log files older than this many days are removed by removeOldLogs.
	 */
	private static final int KEEP_DAYS = 14;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String logFolder;
	private PrintStream out;
	private boolean debug;

	public LoggerStream(String logPath, String username, boolean enabled) throws Exception {
		// A null or empty path falls back to the user's home folder. The path is made absolute, so
		// getLogFolder and getLogPath stay the same whatever the working folder.
		logFolder = new File(logPath == null || logPath.length() == 0 ? System.getProperty("user.home") : logPath).getAbsolutePath();
		if (enabled) {
			File folder = new File(logFolder);
			// The result is not checked. If the folder cannot be made, opening the file below
			// throws and the constructor fails.
			folder.mkdirs();
			// Characters not allowed in file names become "_", so "dom\ann" gives "dom_ann". The
			// date is taken once, at construction.
			String name = Versions.app_name + "_" + (username == null ? "" : username.replaceAll("[\\\\/:*?\"<>|]", "_")) + "_"
					+ new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
			// Appends, so a restart on the same day continues the file. Autoflush puts each line
			// in the file as it is printed.
			out = new PrintStream(new FileOutputStream(new File(folder, name), true), true, "UTF-8");
		}
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Deletes the .log files in the given folder that were last written more than KEEP_DAYS ago.
	 */
	public void removeOldLogs(String logPath) {
		File[] files = new File(logPath == null ? logFolder : logPath).listFiles();
		// listFiles gives null when the path is no readable folder.
		if (files == null) {
			return;
		}
		// 24L keeps the product in long. 14 days is 1,209,600,000 ms; 25 days would already exceed
		// int.
		long oldest = System.currentTimeMillis() - KEEP_DAYS * 24L * 60 * 60 * 1000;
		for (File f : files) {
			// Any .log file counts, not only this client's.
			if (f.isFile() && f.getName().endsWith(".log") && f.lastModified() < oldest) {
				f.delete();
			}
		}
	}

	/**
	 * Synchronized so lines from several threads do not interleave. It also keeps the
	 * SimpleDateFormat to one thread and keeps writes from racing close().
	 */
	private synchronized void write(String level, Class<?> cls, String methodName, String message) {
		if (out != null) {
			out.println("[" + sdf.format(new Date()) + "][" + level + "][" + (cls == null ? "" : cls.getName()) + "][" + methodName + "]"
					+ (message == null ? "" : "    " + message));
		}
	}

	@Override
	public void LogWarning(Class<?> cls, String methodName, String message) {
		write("WARN", cls, methodName, message);
	}

	@Override
	public void LogStandard(Class<?> cls, String methodName, String message) {
		write("INFO", cls, methodName, message);
	}

	@Override
	public void LogError(Class<?> cls, String methodName) {
		write("ERROR", cls, methodName, null);
	}

	@Override
	public void LogError(Class<?> cls, String methodName, String message) {
		write("ERROR", cls, methodName, message);
	}

	@Override
	public void LogDebug(Class<?> cls, String methodName, String message) {
		if (debug) {
			write("DEBUG", cls, methodName, message);
		}
	}

	@Override
	public synchronized void LogException(Throwable exception) {
		if (out != null) {
			out.println("[" + sdf.format(new Date()) + "][EXCEPTION]");
			exception.printStackTrace(out);
		}
	}

	/**
	 * The log file's stream, or standard output when logging is disabled.
	 */
	@Override
	public PrintStream getOutputStream() {
		// Also standard output after close().
		return out != null ? out : System.out;
	}

	@Override
	public synchronized void close() {
		if (out != null) {
			out.close();
			// Later writes then do nothing, and close can be called again.
			out = null;
		}
	}

	/**
	 * The log folder with a trailing separator, so that a file pattern can be appended.
	 */
	@Override
	public String getLogPath() {
		return logFolder + File.separator;
	}

	@Override
	public String getLogFolder() {
		return logFolder;
	}
}
