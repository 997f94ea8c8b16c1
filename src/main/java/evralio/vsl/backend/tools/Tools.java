/*
 * Static helpers that locate the user's home folder, the folder of the running jar and the macOS
 * bundle folders under it, and the Windows system folder. They also load a user's picture from the
 * server, log JVM properties, hash a stream to MD5 hex, decode a packed hotkey integer and unpack
 * zip archives. The Mac path helpers build on getRunningPath, decodeKey relies on getKeyString and
 * unzipFile checks every entry through resolveZipEntry. Most methods log through the logger of the
 * Controller singleton, so that controller must exist before they run.
 */
package evralio.vsl.backend.tools;

import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Tools {

    public static String getHomeDirectory()
    {
	String strHomePath = System.getProperty("user.home");
	// On Windows USERPROFILE replaces the user.home property, and a missing folder is created
	// before its absolute path is returned.
	if (System.getProperty("os.name").toLowerCase().contains("windows")) {
	    strHomePath = System.getenv("USERPROFILE");
	}
	
	File homePath = new File(strHomePath + "/");
	if (!homePath.isDirectory()) {
	    homePath.mkdirs();
	}
	return homePath.getAbsolutePath();
    }
    

    public static Object loadImage(UserItem user, ImageConveter conveter) {
	String image = user.getUserPictureName();

	// A blank name, or one ending in a separator, has no file part to fetch, so no server stream
	// is opened.
	if (image == null || image.trim().length() == 0
		|| image.endsWith(File.separator)) {
	    return null;
	}

	Object img = null;
	try {
	    String shortName = image.substring(image.lastIndexOf(File.separator) + 1).trim();
	    if (shortName.length() == 0) {
		return null;
	    }

	    ServerFileInputStream fs = null;
	    fs = new ServerFileInputStream(Controller.getInstance().getLogger(),
		    Controller.getInstance().getConnection(),
		    4L,
		    (int)user.getUserID(), 
		    shortName);
	    
	    // A missing server file closes the stream and yields null instead of reaching the
	    // converter.
	    if (!fs.exists()) {
		fs.close();
		return null;
	    }
	    Controller.getInstance().getLogger().LogDebug(
		    Tools.class,
		    "loadImage(" + image + ")",
		    "exists:" + fs.exists() + ", user:" + user.getUserID());

	    try {
		if (image.toLowerCase().endsWith(".bmp")) {
		    img = conveter.convert(fs);
		} else {
		    img = conveter.convert(fs);
		}
	    } finally {
		// The stream is closed whether conversion succeeds or throws; any exception then lands in
		// the outer catch, which logs it and returns null.
		fs.close();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    Controller.getInstance().getLogger().LogWarning(
		    Tools.class,
		    "loadImage(" + image + ")",
		    "Could Not Load Image for user:" + user.getUserID());
	    return null;
	}
	return img;
    }

    

    
    public static String getRunningPath() {
	String classPath = System.getProperty("java.class.path");
	String splitStr = System.getProperty("path.separator");
	String localPath = "";

	if (splitStr == null) {
	    splitStr = "";
	}
	// With no path.separator property, ':' is used on macOS and ';' elsewhere.
	if (splitStr.length() == 0) {
	    if (System.getProperty("os.name").toLowerCase().contains("mac")) {
		splitStr = ":";
	    } else {
		splitStr = ";";
	    }
	}

	if (classPath == null || classPath.length() == 0) {
	    Controller.getInstance().getLogger().LogWarning(
		    Tools.class,
		    "buildPaths",
		    "JavaRE has returned an invalid classPath!");
	    System.out
		    .println("JavaRE has returned an invalid classPath!");
	    return "";
	}

	if (classPath.indexOf(splitStr) != -1) {
	    if (Controller.getInstance().getLogger() != null) {
		Controller.getInstance()
			.getLogger()
			.LogDebug(
				Tools.class,
				"getRunningPath",
				"classPath.indexOf");
	    }
	    // Each class path entry ending in myPortal.jar gives its folder, and the last match wins:
	    // "/opt/app/myPortal.jar:/opt/lib/x.jar" yields "/opt/app/".
	    StringTokenizer st = new StringTokenizer(classPath, splitStr);
	    while (st.hasMoreTokens()) {
		String ct = st.nextToken();
		if (Controller.getInstance().getLogger() != null) {
		    Controller.getInstance().getLogger()
			    .LogDebug(Tools.class, "getRunningPath", "ct:" + ct);
		}
		if (ct.endsWith("myPortal.jar")) {
		    localPath = ct.replace("myPortal.jar", "");
		}
	    }
	} else {
	    localPath = classPath.replace("myPortal.jar", "");
	}

	if (Controller.getInstance().getLogger() != null) {
	    Controller.getInstance()
		    .getLogger()
		    .LogDebug(
			    Tools.class,
			    "getRunningPath",
			    "localPath!!!:" + localPath);
	}
	// An empty result, or one still naming a jar, falls back to the working directory; for a class
	// path of "lib.jar" the replace changes nothing, so the working directory is used.
	if (localPath.length() == 0) {
	    localPath = new File("").getAbsolutePath();
	} else if (localPath.endsWith(".jar")) {
	    localPath = new File("").getAbsolutePath();
	}

	if (Controller.getInstance().getLogger() != null) {
	    Controller.getInstance().getLogger()
		    .LogStandard(
			    Tools.class,
			    "getRunningPath",
			    "LocalPath is:" + localPath);
	}

	return localPath;
    }

    public static String getMacStubPath() throws Exception {
	String basePath = getRunningPath();
	// The path is cut just after the first ".app/": "/Apps/X.app/Contents/Java/" becomes
	// "/Apps/X.app/Contents/MacOS/". A path without ".app/" throws.
	if (basePath.contains(".app/")) {
	    int idx = basePath.indexOf(".app/") + ".app/".length();
	    String path = basePath.substring(0, idx);
	    path += "Contents/MacOS/";
	    return path;
	} else {
	    throw new Exception("not MAC app");
	}
    }

    public static String getMacInfoListPath() throws Exception {
	String basePath = getRunningPath();
	// Same cut as getMacStubPath, but stops at the bundle's Contents folder.
	if (basePath.contains(".app/")) {
	    int idx = basePath.indexOf(".app/") + ".app/".length();
	    String path = basePath.substring(0, idx);
	    path += "Contents/";
	    return path;
	} else {
	    throw new Exception("not MAC app");
	}
    }

    public static void printProperties(ILoggingSystem logger) {
	// Print System Properties
	logger.LogDebug(
		Tools.class,
		"printProperties",
		"*********************************************************************************");

	// Logs every system property and then every JVM input argument, framed by banner lines.
	Properties properties = System.getProperties();
	if (properties.isEmpty() == false) {
	    Set<Object> keys = properties.keySet();
	    Iterator<Object> it = keys.iterator();
	    while (it.hasNext()) {
		String key = (String) it.next();
		
		if (key != null && key.length() > 0) {
		}
		String value = System.getProperty(key);
		logger.LogDebug(
			Tools.class,
			"printProperties",
			"Java Property " + key + " = " + value);
	    }
	}

	// Print JVM Arguments
	RuntimeMXBean RuntimemxBean = ManagementFactory.getRuntimeMXBean();
	List<String> arguments = RuntimemxBean.getInputArguments();
	for (String argument : arguments) {
	    logger.LogDebug(
		    Tools.class,
		    "printProperties",
		    "VM Property " + argument);
	}

	logger.LogDebug(
		Tools.class,
		"printProperties",
		"*********************************************************************************");
    }
    

    public static String getMD5(InputStream is) {
	String md5Return = "";
	try {
	    MessageDigest md5 = MessageDigest.getInstance("MD5");

	    if (md5 != null) {
		byte[] buff = new byte[1024 * 4];
		int b;
		// Reads in 4 KB chunks until end of stream, then closes the stream before the digest is
		// taken.
		while ((b = is.read(buff)) != -1) {
		    md5.update(buff, 0, b);
		}
		is.close();

		byte[] md5b = md5.digest();

		// The hex string is built by joining TypeCasting.toHex of each digest byte in order; on
		// any failure the method returns what was built so far, normally "".
		for (int x = 0; x < md5b.length; x++) {
		    md5Return += "" + TypeCasting.toHex(md5b[x]);
		}
	    }
	    Controller.getInstance().getLogger().LogDebug(
		    Tools.class,
		    "getMD5()",
		    "MD5 of file " + is + " is " + md5Return);
	} catch (Exception e) {
	    Controller.getInstance().getLogger().LogError(
		    Tools.class,
		    "getMD5",
		    "Failed to read MD5 from input stream!");
	    e.printStackTrace();
	}
	return md5Return;
    }
        
    public static String[] decodeKey(String strData){
	String[] result = {"0",""};
	
	int data =0;
	String key = "";
		
	
	// An empty string returns {"0",""} at once; a non-numeric string leaves data at 0, which gives
	// the same result.
	if(strData.length() > 0){
	    try {
		data = Integer.parseInt(strData);
	    } catch (Exception e) {	    
	    }
	}else{
	    return result;
	}
		
	// Bit 12 (4096) is the enabled flag, bits 10, 9 and 8 (1024, 512, 256) are Ctrl, Alt and
	// Shift, and the low 8 bits (mask 255) hold the key code.
	int  maskEnabled = (int)Math.pow(2,12);
	int  maskCtrl    = (int)Math.pow(2,10);
	int  maskAlt     = (int)Math.pow(2,9);
	int  maskShift   = (int)Math.pow(2,8);
        
	int  maskKeyCode = (int)Math.pow(2,8) - 1;
	
	if((data & maskEnabled) == maskEnabled){
	    result[0] = "1";
	}else{
	    result[0] = "0";
	}
	
	// Modifiers are joined with "+" in the fixed order Ctrl, Alt, Shift. For example 5488 =
	// 4096+1024+256+112 gives {"1","Ctrl+Shift+F1"}, and 577 = 512+65 gives {"0","Alt+A"}.
	if((data & maskCtrl) == maskCtrl){
	    if(key.length() > 0){
		key += "+";
	    }
	    
	    key += "Ctrl";
	}
	
	if((data & maskAlt) == maskAlt){
	    if(key.length() > 0){
		key += "+";
	    }
	    
	    key += "Alt";
	}
	
	if((data & maskShift) == maskShift){
	    if(key.length() > 0){
		key += "+";
	    }
	    
	    key += "Shift";
	}
	
	int keyValue = data & maskKeyCode;
	if(key.length() > 0){
	    key += "+";
	}
	
	key += getKeyString(keyValue);
	result[1] = key;
					
	return result;    
    }
    
    
    private static String getKeyString(int code){
	String result = "";
	
	// Only F1–F12, 0–9 and A–Z have names; any other code maps to "". The letter branch yields the
	// character with the key code's own value, since VK_A..VK_Z are 'A'..'Z'.
	if(code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12){
	    int t = code - KeyEvent.VK_F1 + 1;		    
	    result = "F" + t;
	    
	}else if(code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9){
	    result = Integer.toString(code - KeyEvent.VK_0);
	     
	}else if(code >= KeyEvent.VK_A && code <= KeyEvent.VK_Z){
	    int t = code - KeyEvent.VK_A;
	    char c = (char)(KeyEvent.VK_A + t);
	    result = "" + c;
	}
		
	return result;
    }


    public static String getWindowsSystemPath() {
	String winPath = System.getenv("windir");
	// The windir environment value is joined with "/system32/".
	return winPath + "/" + "system32" + "/";
    }
    
    /**
     * destFolder is joined to entry names without a separator, so it must end with one: "out/"
     * plus "a.txt" gives "out/a.txt".
     */
    public static void unzipFile(String src, String destFolder) throws Exception {
	    ZipFile zipFile = new ZipFile(src);
	    Enumeration<? extends ZipEntry> entries = zipFile.entries();

	    while(entries.hasMoreElements()) {
		ZipEntry entry = entries.nextElement();
		// Directory entries are only created and made writable; no content is copied for them.
		if(entry.isDirectory()) {
		    Controller.getInstance().getLogger().LogStandard(
			    Tools.class,
			    "unzipFile",
			    "Extracting directory: " + entry.getName());
		    File dir = resolveZipEntry(destFolder, entry.getName());
		    dir.mkdirs();
		    dir.setWritable(true);
		    continue;
		}
		System.err.println("Extracting file: " + destFolder + entry.getName());
		File outFile = resolveZipEntry(destFolder, entry.getName());
		// create the parent folders, not the file itself
		File parentDir = outFile.getParentFile();
		if (parentDir != null) {
		    parentDir.mkdirs();
		}
		outFile.setWritable(true);
		
		System.err.println("file exists: " + outFile.exists());
		// The file is created if absent, and the stream opened with append=false overwrites any
		// existing content.
		boolean result = outFile.createNewFile();
		System.err.println("Creating file: " + destFolder + entry.getName() + ":" + result);
		System.err.println("file exists: " + outFile.exists());
		
		FileOutputStream fos = new FileOutputStream(outFile,false);
		
		byte[] buf = new byte[4096];
		InputStream is = zipFile.getInputStream(entry);
		
		// Entry bytes are copied in 4 KB blocks until read returns a count of zero or less.
		int len = is.read(buf);
		while(len > 0) {
		    fos.write(buf,0, len);
		    len = is.read(buf);
		}
		is.close();
		fos.close();
	    }
	    zipFile.close();        
    }

    private static File resolveZipEntry(String destFolder, String entryName) throws IOException {
	// Both paths are canonicalised, so ".." and links are resolved before the comparison.
	String basePath = new File(destFolder).getAbsoluteFile().getCanonicalPath();
	File target = new File(destFolder + entryName);
	String targetPath = target.getAbsoluteFile().getCanonicalPath();
	// A trailing separator on the prefix keeps a sibling such as "/dest2" from matching base
	// "/dest".
	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
	// A target that is neither the base itself nor under it, such as entry "../x.txt", throws
	// IOException so the whole unzip stops.
	if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
	    throw new IOException("Zip entry is outside of the target folder: " + entryName);
	}
	return target;
    }
    
}
