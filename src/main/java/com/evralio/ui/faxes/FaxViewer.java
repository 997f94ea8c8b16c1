/*
 * Downloads one fax from the server into the system temp directory as a TIFF on a background
 * thread, shows a borderless percentage dialog while the bytes arrive, and then opens the file
 * with a viewer chosen by operating system. viewFax starts a ViewerThread with the fax id and
 * mode, and the mode selects an "IN|" or "OUT|" server source. After the copy, macOS uses "open",
 * other non-Windows systems use a bundled evince copy, and Windows uses "cmd start". For inbound
 * faxes, once the viewer command is issued, an entry found for id and userID that is still in
 * INBOX is moved with moveEntry(entry, 1).
 */
package com.evralio.ui.faxes;

import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

public class FaxViewer {
    private long id;
    private int mode = FAX_VIEW_MODE_INBOUND;

    /**
     * Only INBOUND is tested for; any other mode value takes the outbound source path in
     * ViewerThread.
     */
    public static int FAX_VIEW_MODE_INBOUND = 1;
    public static int FAX_VIEW_MODE_OUTBOUND = 2;
   
    /**
     * Used only to look up the fax entry when an inbound fax is moved after viewing; the download
     * itself uses the local user's ID from Controller.
     */
    private long userID;

    public FaxViewer(long id, int mode,long userID) {
        this.id = id;
        this.mode = mode;
        this.userID = userID;
    }

    /**
     * Returns at once; each call builds its own dialog and thread, and all download and launch
     * work happens on that thread.
     */
    public void viewFax() {
        ViewerThread thread = new ViewerThread(id,mode);
        thread.start();
    }

    private class PorgressDlg extends JDialog {
        private static final long serialVersionUID = 1L;
        private JProgressBar progress;

        /**
         * value is expected in 0–100 and is shown both as the bar position and as text such as
         * "40%".
         */
        public void setValue(int value, long currentSize) {
            progress.setValue(value);
            progress.setString(value + "%");
        }

        /**
         * Null layout with absolute bounds; setLocationRelativeTo(null) centres the 500x60 window
         * on screen, and always-on-top keeps it above other windows during the download.
         */
        PorgressDlg() {
            setAlwaysOnTop(true);
            setUndecorated(true);
            setSize(500, 60);
            setLocationRelativeTo(null);
            getContentPane().setLayout(null);
            progress = new JProgressBar();
            progress.setBounds(10, 10, 480, 40);
            progress.setMinimum(0);
            progress.setMaximum(100);
            progress.setStringPainted(true);
            getContentPane().add(progress);
        }
    }

    private class ViewerThread extends Thread {
        private long id;
        private int mode;

        private PorgressDlg progress;

        ViewerThread(long id, int mode) {
            this.id = id;
            this.mode = mode;
            // The dialog is built when the thread object is constructed, that is, on the thread
            // that called viewFax.
            progress = new PorgressDlg();
        }

        public void run() {
            progress.setVisible(true);

            String tmpDir = System.getProperty("java.io.tmpdir");
            // Adds a separator only when none ends the path, so "/tmp" becomes "/tmp/" while
            // "C:\Temp\" is kept as is.
            if (!tmpDir.endsWith("/")&&!tmpDir.endsWith("\\")) {
                tmpDir += "/";
            }
            // The name depends only on the fax id, so viewing the same fax again writes over the
            // earlier download.
            File file = new File(tmpDir + "fax-" + id + ".tiff");
            // Logged before the download, so for a first view canRead is false and length is 0.
            System.err.println("View Fax: " + file.getAbsolutePath() + " canRead " + file.canRead() + " length " + file.length());
            ServerFileInputStream vslFile;
            try {
                vslFile = null;
                // The mode decides the remote name, "IN|<id>" or "OUT|<id>"; both branches pass
                // the same logger, connection, 5L and local user ID.
                if (mode == FAX_VIEW_MODE_INBOUND) {
                    vslFile = new ServerFileInputStream(
                            Controller.getInstance().getLogger(),
                            Controller.getInstance().getConnection(),
                            5L,
                            (int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), "IN|" + id);
                } else {
                    vslFile = new ServerFileInputStream(
                            Controller.getInstance().getLogger(),
                            Controller.getInstance().getConnection(),
                            5L,
                            (int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), "OUT|" + id);
                }

                FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
                byte[] buff = new byte[4096];
                int b;
                long downloaded = 0;
                while ((b = vslFile.read(buff)) != -1) {
                    // The total size is read again for every chunk; the percentage is computed in
                    // floating point, e.g. 8192 of 20480 bytes gives 0.4 * 100 = 40.
                    long totlaSize = vslFile.getFileSize();
                    downloaded += b;
                    progress.setValue((int) (downloaded * 1.0 / totlaSize * 100f), downloaded / 1000);
                    fos.write(buff, 0, b);
                }
                fos.close();
                vslFile.close();

            } catch (IOException e) {
                // On download failure the viewer is not launched.
                e.printStackTrace();
                progress.setVisible(false);
                return;
            }

            // os.name is checked for "mac" case-insensitively first; any other name not starting
            // with "windows" takes the evince branch, and a null os.name falls through to the
            // Windows branch.
            if (System.getProperty("os.name") != null && System.getProperty("os.name").toLowerCase().contains("mac")) {
                try {
                    String[] cmd = {"open", file.getAbsolutePath()};
                    System.err.println("Fax Command: " + Arrays.toString(cmd));
                    // exec does not wait for the viewer, so the fax is moved as soon as the
                    // command starts, not when the viewer is closed.
                    Runtime.getRuntime().exec(cmd);
                    if (mode == FAX_VIEW_MODE_INBOUND) {
                        System.out.println("XOOOOOOX,id:"+id+",userID:"+userID);
                        FaxEntry entry = Controller.getInstance().getFaxManager().getEntry(id,userID);
                        // Only an entry still in INBOX is moved, so viewing an already moved fax
                        // leaves its status alone.
                        if (entry != null && entry.getStatus() == FaxEntry.FE_STATUS.INBOX) {
                            Controller.getInstance().getFaxManager().moveEntry(entry, 1);
                        }
                    }
                } catch (IOException e) {
                    progress.setVisible(false);
                    e.printStackTrace();
                }
            } else if (System.getProperty("os.name") != null && !System.getProperty("os.name").toLowerCase().startsWith("windows")) {
                try { 
                    System.out.println("Linux View Fax Begin");
                    // The viewer executable is read from the classpath; if the resource is absent,
                    // the resulting exception is caught below like any other failure.
                    InputStream resource = this.getClass().getResource("/evralio/vsl/resources/evince").openStream();
                    File dest = new File(Files.createTempDirectory("evince").toFile(), "evince");
                    // The bundled viewer is copied into a new private directory for each view; both
                    // are removed when the client exits.
                    dest.getParentFile().deleteOnExit();
                    dest.deleteOnExit();
                    // createTempDirectory always returns a new empty directory, so dest never
                    // exists here and the copy always runs.
                    if(!dest.exists()){
                        System.out.println("Evince not exist,copy begin:"+dest.getAbsolutePath());
                        FileOutputStream destOut = new FileOutputStream(dest);
                        byte[] buf = new byte[4096];
                        while(resource.available()>0){
                            int len=resource.read(buf);
                            destOut.write(buf,0,len);
                            destOut.flush();
                        }
                        destOut.close();
                    }
                    System.out.println("Evince copyed");
                    
                    // The copied file must be made executable before it can be run; waitFor makes
                    // sure chmod has finished before the launch.
                    String[] cmd = {"chmod", "777", dest.getAbsolutePath()};
                    System.out.println("CMD1:"+Arrays.toString(cmd));
                    Runtime.getRuntime().exec(cmd).waitFor();
                                        
                    // The copied viewer is started with the fax path as its only argument.
                    cmd = new String[] {dest.getAbsolutePath(), file.getAbsolutePath()};
                    System.out.println("Fax Command: " + Arrays.toString(cmd));
                    Runtime.getRuntime().exec(cmd);
                    if (mode == FAX_VIEW_MODE_INBOUND) {
                        FaxEntry entry = Controller.getInstance().getFaxManager().getEntry(id,userID);
                        if (entry != null && entry.getStatus() == FaxEntry.FE_STATUS.INBOX) {
                            Controller.getInstance().getFaxManager().moveEntry(entry, 1);
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, including a missing resource, hides the dialog and
                    // returns, which skips the deleteOnExit below so the TIFF stays in the temp
                    // directory.
                    e.printStackTrace();
                    progress.setVisible(false);
                    return;
                }                
            } else {// Windows
                try {
                    // The temp directory is the working directory; the file name is then opened by its
                    // associated application.
                    String[] cmd = {"cmd", "/c", "start", "\"\"", file.getAbsolutePath()};
                    System.err.println("Fax Command: " + Arrays.toString(cmd));
                    // The quoted empty argument fills the window-title slot of start, so the path
                    // is taken as the item to open.
                    Runtime.getRuntime().exec(cmd, null, new File(tmpDir));
                    if (mode == FAX_VIEW_MODE_INBOUND) {
                        System.out.println("XOOOOOOX,id:"+id+",userID:"+userID);
                        FaxEntry entry = Controller.getInstance().getFaxManager().getEntry(id,userID);
                        if (entry != null && entry.getStatus() == FaxEntry.FE_STATUS.INBOX) {
                            Controller.getInstance().getFaxManager().moveEntry(entry, 1);
                        }
                    }
                } catch (IOException e) {
                    // Unlike the evince branch, this failure does not return, so the file is still
                    // marked for deletion below.
                    progress.setVisible(false);
                    e.printStackTrace();
                }
            }
            try {
                // Deletion is left to JVM exit because the external viewer may still be reading
                // the file; the finally hides the dialog on every path that reaches here.
                file.deleteOnExit();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                progress.setVisible(false);
            }
        }
    }

}
