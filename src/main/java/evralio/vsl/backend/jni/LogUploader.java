/*
 * Launches a helper executable from the Utility folder beside the running application to upload
 * log files, then logs the helper's text output. The upload happens only when os.name does not
 * contain "mac". The helper receives the local user's login and password, the server, the
 * application name and a log-file pattern as separate arguments. It runs only when the executable
 * exists and the controller has a user manager with a local user; otherwise each missing condition
 * is logged. Every exception is caught, so callers never see a failure.
 */
package evralio.vsl.backend.jni;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LogUploader {
    public static void upload(String server, String appName, String logPath) {

        try {

            // The flag starts true and is cleared only for "mac" in os.name, so any other OS name
            // is handled as Windows.
            boolean runningUnderWindows = true;
            String osName = System.getProperty("os.name");
            if (osName.toLowerCase().contains("mac"))
                runningUnderWindows = false;

            if (runningUnderWindows) {
                String runningPath = Tools.getRunningPath();

                File f = new File(runningPath);

                String parentPath = "";

                // When the running path does not exist, parentPath stays empty and the helper is
                // looked up at the absolute path "/Utility/osologup.exe".
                if (f.exists())
                    parentPath = f.getParentFile().getAbsolutePath();

                if (runningUnderWindows) {
                    // Converts separators for the Windows command line, so "C:/logs/" becomes
                    // "C:\logs\".
                    logPath = logPath.replace("/", "\\");
                }

                File fp = new File(parentPath + "/Utility/osologup.exe");

                Controller.getInstance().getLogger().LogStandard(LogUploader.class, "upload(" + logPath + ")", "osologup.exe exists in folder:" + fp.getAbsolutePath() + " - " + fp.exists());

                if (fp.exists() && (Controller.getInstance().getUserManager() != null) && (Controller.getInstance().getUserManager().getLocalUser() != null)) {
                    String username = Controller.getInstance().getUserManager().getLocalUser().getUserLogin();
                    String UserPass = Controller.getInstance().getUserManager().getLocalUser().getUserPassword();

                    String cmd = fp.getAbsolutePath();

                    String p1 = "\\c";
                    // Joins login, password and server as login:password@server, with the quotes
                    // as part of the argument string.
                    String p2 = "\"" + username + ":" + UserPass + "@" + server + "\"";
                    String p3 = "\\a";
                    String p4 = "\"" + appName + "\"";
                    String p5 = "\\f";
                    // Appends the "*.log" wildcard directly to the directory, so logPath
                    // "C:\logs\" gives the quoted argument "C:\logs\*.log". logPath must end with
                    // a separator for the pattern to fall inside the folder.
                    String p6 = "\"" + logPath + "*.log\"";

                    Controller.getInstance().getLogger().LogDebug(LogUploader.class, "upload()", "before upload");
                    Controller.getInstance().getLogger().LogDebug(LogUploader.class, "upload()", "upload log cmd:");
                    Controller.getInstance().getLogger().LogDebug(LogUploader.class, "upload()", "upload log p1:" + p1);
                    // The password is replaced by "***" before this argument reaches the debug
                    // log.
                    Controller.getInstance().getLogger().LogDebug(LogUploader.class, "upload()", "upload log p2:" + p2.replace(UserPass, "***"));
                    Controller.getInstance().getLogger().LogDebug(LogUploader.class, "upload()", "upload log p3:" + p3);
                    Controller.getInstance().getLogger().LogDebug(LogUploader.class, "upload()", "upload log p4:" + p4);
                    Controller.getInstance().getLogger().LogDebug(LogUploader.class, "upload()", "upload log p5:" + p5);
                    Controller.getInstance().getLogger().LogStandard(LogUploader.class, "upload()", "upload log p6:" + p6);


                    Process p = Runtime.getRuntime().exec(new String[] {
                            cmd,
                            p1,
                            p2,
                            p3,
                            p4,
                            p5,
                            p6
                    });
                    InputStream resultStream = p.getInputStream();
                    if (resultStream == null) {
                        resultStream = p.getErrorStream();
                    }
                    // Output lines are appended to "-" with no separator, so the lines "ok" and
                    // "done" give "-okdone".
                    String str = "-";
                    if (resultStream != null) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                        try {
                            String tmp = bufferedReader.readLine();
                            while (tmp != null) {
                                str += tmp;
                                tmp = bufferedReader.readLine();

                                Controller.getInstance().getLogger().LogStandard(LogUploader.class, "upload()", "tmp:" + tmp);
                            }
                        } catch (Exception ex) {
                            Controller.getInstance().getLogger().LogException(ex);
                        }
                    }

                    Controller.getInstance().getLogger().LogStandard(LogUploader.class, "upload()", "result:" + str);

                } else {
                    // Each failing condition is logged on its own, so a missing file and a missing
                    // user manager produce two entries.
                    if (!fp.exists())
                        Controller.getInstance().getLogger().LogStandard(LogUploader.class, "upload()", "file not found");

                    if (Controller.getInstance().getUserManager() == null)
                        Controller.getInstance().getLogger().LogStandard(LogUploader.class, "upload()", "null user manager");

                    if (Controller.getInstance().getUserManager() != null && Controller.getInstance().getUserManager().getLocalUser() == null)
                        Controller.getInstance().getLogger().LogStandard(LogUploader.class, "upload()", "null local user");

                }
            }
        } catch (Exception ex) {
            // Failures such as exec errors are only printed to standard error, and upload returns
            // normally.
            ex.printStackTrace();
        }

    }

}
