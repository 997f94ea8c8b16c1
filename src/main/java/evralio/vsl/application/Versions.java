package evralio.vsl.application;

/**
 * The client's name, version and the process-wide switches read across the program.
 * mac is set by Application.startApp on macOS; debug by Automation; mode 1 is the plain
 * (non-branded) client; newFeatures turns on the newer settings items; testmode lets the
 * key listener print what it captures.
 */
public class Versions {
	/**
	 * Not final: the switches are assigned at run time by the code named above.
	 */
	public static String app_name = "myPortal";
	public static String app_version = "4.0.0";
	public static String app_build = "1";
	public static boolean debug = false;
	public static boolean mac = false;
	public static int mode = 0;
	public static boolean newFeatures = false;
	public static boolean testmode = false;
}
