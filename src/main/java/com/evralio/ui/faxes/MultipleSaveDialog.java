/*
 * Saves a batch of fax entries into one chosen folder as TIFF and/or PDF files. The constructor
 * builds fixed-position controls, seeds the folder from the saved client setting, and enables PDF
 * only when the system setting "fax_format_pdf" is "1". The Save button label acts as state:
 * pressing Save normalises the folder through checkFilePath and starts a SaveFileThread, pressing
 * Cancel sets its stop flag, and once the worker sets the label to Close a further press disposes
 * the dialog. The worker downloads each entry from the server, writes files named from the entry
 * date and calling number, and posts the file name and progress back to the event thread. The
 * filePath field is shared: it is written on the event thread and read by the worker.
 */
package com.evralio.ui.faxes;

import com.evralio.application.Application;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class MultipleSaveDialog extends JDialog implements ActionListener  {
	private static final long serialVersionUID = 1L;
	
	private JLabel lblTitle, lblTo,lblType,lblFileName;
	private JCheckBox chkTIFF, chkPDF;
	private JTextField txtFilePath;
	private JButton btnBrowse;
	private JFileChooser jfcFilePath;
	private JProgressBar progress;
	private JButton btnSave;

        /**
         * The faxes to save; the count appears in the title label and bounds the worker loop.
         */
        private FaxEntry[] entrys;
        /**
         * Save folder, written by checkFilePath and the browse handler and read by the worker when
         * building names and checking containment; it starts empty.
         */
        private String filePath = "";
        
        /**
         * The most recently started worker, used only so Cancel can set its stop flag.
         */
        private SaveFileThread saveThread;
	
        public MultipleSaveDialog(FaxEntry[] entrys) {
            //must pass main application frame to the constructor
            super(Application.getInstance().getMainWindow());
            
            this.entrys = entrys;
            
            setTitle(Controller.getInstance().getDictionary().getPhrase("save_messages"));
            
            lblTitle = new JLabel(Controller.getInstance().getDictionary().getPhrase("save_n_messages",Integer.toString(entrys.length)));
            lblTo = new JLabel(Controller.getInstance().getDictionary().getPhrase("generic_to"));
            lblType = new JLabel(Controller.getInstance().getDictionary().getPhrase("voicemail_type")+":");

            chkTIFF = new JCheckBox("TIFF");
            chkPDF = new JCheckBox("PDF");

            chkTIFF.setOpaque(false);
            chkPDF.setOpaque(false);
            
            // Both boxes start selected with PDF disabled; if the setting lookup below throws, PDF
            // stays selected though disabled, so PDF files are still saved.
            chkPDF.setEnabled(false);
            chkTIFF.setSelected(true);
            chkPDF.setSelected(true);
            try {
                // Any value other than "1" disables and deselects PDF.
                if(Controller.getInstance().getUserManager().getUserSettings().getSystemData("fax_format_pdf").equals("1")) {
                    chkPDF.setEnabled(true);
                }
                else {
                    chkPDF.setEnabled(false);
                    chkPDF.setSelected(false);
                }
            }
            catch(Exception ex) {
                // ignored, defaults stay
            }

            lblFileName = new JLabel();

            // Set up the file chooser with previous path
            String savedFaxFilePath = Application.getInstance().getClientSettings().getSaveFaxFilePath();
            // If the remembered folder no longer exists, the chooser's default directory is used
            // and shown in the text field instead.
            if (new File(savedFaxFilePath).exists()) {
                jfcFilePath = new JFileChooser(savedFaxFilePath);
            } else {
                jfcFilePath = new JFileChooser();
                savedFaxFilePath = jfcFilePath.getFileSystemView().getDefaultDirectory().getPath();
            }
            jfcFilePath.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            txtFilePath = new JTextField();
            txtFilePath.setText(savedFaxFilePath);
            // Field and Save button are enabled only for a non-empty path; later the browse
            // handler enables Save on approval and disables it on cancel.
            txtFilePath.setEnabled(savedFaxFilePath.length() > 0);

            btnBrowse = new JButton("...");

            progress = new JProgressBar();
            progress.setMinimum(0);
            progress.setMaximum(100);

            btnSave = new JButton(Controller.getInstance().getDictionary().getPhrase("generic_save"));
            btnSave.setEnabled(savedFaxFilePath.length() > 0);

            setSize(400, 240);
            setResizable(false);

            // Bounds are set in setLayout() after setSize because they use getWidth(); with width
            // 400 the path field is 250 wide and the browse button sits at x 360.
            getContentPane().setLayout(null);

            getContentPane().add(lblTitle);
            getContentPane().add(lblTo);
            getContentPane().add(lblType);

            getContentPane().add(chkTIFF);
            getContentPane().add(chkPDF);

            getContentPane().add(lblFileName);
            getContentPane().add(txtFilePath);
            getContentPane().add(btnBrowse);

            getContentPane().add(progress);
            getContentPane().add(btnSave);

            btnBrowse.addActionListener(this);
            btnSave.addActionListener(this);

            setLayout();

            setLocationRelativeTo(Application.getInstance().getMainWindow());

        }
	
        /**
         * An argument-free overload, separate from Container.setLayout(LayoutManager), which is
         * called on the content pane above.
         */
        private void setLayout() {
            lblTitle.setBounds(10, 10, 150, 30);
            lblTo.setBounds(10, 40, 80, 30);
            txtFilePath.setBounds(100, 40, getWidth() - 150, 30);
            btnBrowse.setBounds(getWidth() - 40, 40, 30, 30);
            lblType.setBounds(10, 70, 80, 30);
            chkTIFF.setBounds(100, 70, 100, 30);
            chkPDF.setBounds(200, 70, 100, 30);
            lblFileName.setBounds(10, 100, 380, 30);
            progress.setBounds(10, 130, getWidth() - 20, 30);
            btnSave.setBounds(getWidth() - 90, 170, 80, 30);
        }

        // Make sure the selected save path exists
        private void checkFilePath() {
            // An empty field leaves filePath empty and changes nothing else.
            filePath = txtFilePath.getText();
            if(filePath.length() > 0) {
                File fPath = new File(filePath);
                
                if(!fPath.exists()) {
                    try {
                        // Missing folders, including missing parents, are created; a false return
                        // from mkdirs is not checked, only exceptions are logged.
                        fPath.mkdirs();
                    }
                    catch(Exception ex) {
                        Controller.getInstance().getLogger().LogWarning(this.getClass(), "checkFilePath", "Path ["+filePath+"], "+ex.getMessage());
                    }
                }
                else {
                    // When the text names an existing file, its parent folder is used instead and
                    // written back into the field.
                    if(!fPath.isDirectory()) {
                        filePath = fPath.getParent();
                        txtFilePath.setText(filePath);
                    }
                }
    
                // fPath is still the original path, so after a failed mkdirs the setting is not
                // updated; for an existing file its parent is saved.
                if(fPath.exists()) {
                    Application.getInstance().getClientSettings().updateSaveFaxFilePath(filePath);
                }
            }
        }
        
	/**
	 * Driven by the Save button label: Save starts the worker, Cancel signals it, and any other
	 * label (Close, set when the worker ends) closes the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
            if(e.getSource() == btnSave) {
                if(btnSave.getText().equals(Controller.getInstance().getDictionary().getPhrase("generic_save"))) {
                    btnSave.setText(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));

                    // Runs before the worker starts so the worker reads an already normalised
                    // filePath.
                    checkFilePath();
                    
                    saveThread = new SaveFileThread();
                    saveThread.start();
                }
                else if(btnSave.getText().equals(Controller.getInstance().getDictionary().getPhrase("generic_cancel"))) {
                    if(saveThread != null)
                        saveThread.stopThread();
                }   
                else {
                    setVisible(false);
                    dispose();
                }
            }
            else if(e.getSource() == btnBrowse) {
                // Normalises the typed path first so the chooser opens in that folder.
                checkFilePath();

                File fPath = new File(filePath);
                if (fPath.exists() && fPath.isDirectory()) {
                    jfcFilePath.setCurrentDirectory(fPath);
                }

                // The chooser accepts only directories, so the approved selection is the new save
                // folder; cancelling disables Save until a folder is chosen again.
                int returnVal = jfcFilePath.showSaveDialog(this);

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = jfcFilePath.getSelectedFile();
                    Controller.getInstance().getLogger().LogStandard(this.getClass(), "actionPerformed", "path:"+file.getAbsolutePath());

                    filePath = file.getAbsolutePath();
                    if(filePath.length() > 0) {
                        txtFilePath.setText(filePath);
                    }

                    Application.getInstance().getClientSettings().updateSaveFaxFilePath(filePath);

                    btnSave.setEnabled(true);
                }
                else {
                    btnSave.setEnabled(false);
                }
            }
	}

        /**
         * Runs off the event thread and hands its updates of the dialog to the event thread.
         */
        private class SaveFileThread extends Thread {
            /**
             * Checked before each entry, so a stop takes effect between entries and never
             * interrupts a file already being written.
             */
            boolean finished = false;
            
            public void run() {
                // Counts one step per file: 3 entries with both formats make 6 steps, so after the
                // 4th file progress is (int)(4/6*100) = 66.
                int total = entrys.length;
                if(chkTIFF.isSelected() && chkPDF.isSelected())
                    total *= 2;
                
                int cur = 0;
                // With neither box checked no file is written and the loop only runs through the
                // entries.
                for(int i = 0; i < entrys.length && !finished; i++) {
                    // Names have the form <folder>/<timestamp>.<display number>.tiff or .pdf, so
                    // two entries with the same second and calling number map to the same file and
                    // trigger the overwrite question.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyMMddHHmmss");

                    FaxEntry entry = entrys[i];

                    
                    if(chkTIFF.isSelected()) {
                        String fileName = filePath+File.separator+sdf.format(entrys[i].getDate())+"."+entrys[i].getCallingNumber().getDisplayNumber()+".tiff";

                        showFileName(fileName);

                        saveFax(fileName, Controller.getInstance().getUserManager().getLocalUser().getUserID(), entry, false);
                        
                        // Progress counts the file whether it was written, skipped or failed.
                        cur++;
                        int value = (int)((1.0*cur/total)*100.0);
                        showProgress(value);
                    }

                    if(chkPDF.isSelected()) {
                        String fileName = filePath+File.separator+sdf.format(entrys[i].getDate())+"."+entrys[i].getCallingNumber().getDisplayNumber()+".pdf";

                        showFileName(fileName);

                        saveFax(fileName, Controller.getInstance().getUserManager().getLocalUser().getUserID(), entry, true);

                        cur++;
                        int value = (int)((1.0*cur/total)*100.0);
                        showProgress(value);
                    }
                }
                
                // Runs after the loop ends normally or by Cancel, so the next press of the button
                // closes the dialog.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        btnSave.setText(Controller.getInstance().getDictionary().getPhrase("generic_close"));
                    }
                });
            }

            public void stopThread() {
                finished = true;
            }

            private void showFileName(final String fileName) {
                // Swing components are touched only on the event thread; the final parameter
                // carries the value into the queued task.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        lblFileName.setText(fileName);
                        lblFileName.updateUI();
                    }
                });
            }

            private void showProgress(final int value) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        progress.setValue(value);
                        progress.updateUI();
                    }
                });
            }
            
            /**
             * True only when the file's parent folder and the save folder resolve to the same
             * canonical path; a display number containing a separator or ".." would move the file
             * elsewhere and is refused, and any IOException also gives false.
             */
            private boolean isInSaveFolder(String savePath) {
                try {
                    File parent = new File(savePath).getAbsoluteFile().getParentFile();
                    if(parent == null)
                        return false;
                    File base = new File(filePath + File.separator).getCanonicalFile();
                    return base.equals(parent.getCanonicalFile());
                }
                catch(IOException ex) {
                    return false;
                }
            }

            /**
             * The file is written only after it passes the folder check; save and source problems
             * are logged or printed rather than thrown, so the worker goes on to the next file.
             */
            private void saveFax(String savePath, long userID, FaxEntry entry, boolean isPDF) {
                if(!isInSaveFolder(savePath)) {
                    Controller.getInstance().getLogger().LogWarning(this.getClass(), "saveFax", "Path ["+savePath+"] is not in folder ["+filePath+"]");
                    return;
                }
                ServerFileInputStream vslFile=null;
                // The PDF source "INPDF|<faxID>" is tried first; if it is missing or the check
                // throws, the TIFF source "IN|<faxID>" is used and its bytes still go to the .pdf
                // path.
                if(isPDF) {
                        vslFile = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), 5L, (int)userID, "INPDF|"+entry.getFaxID());
                        try {
                                if(!vslFile.exists())
                                        isPDF = false;
                        }
                        catch(Exception ex) {
                                isPDF = false;
                        }
                }

                if(!isPDF) {
                        vslFile = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), 5L, (int)userID, "IN|"+entry.getFaxID());
                }

                try {
                    // A missing source writes nothing; if exists() itself throws, the error is
                    // logged and the download is still tried.
                    if(!vslFile.exists()) {
                            vslFile.close();
                            return;
                    }
                }
                catch(Exception ex) {
                        Controller.getInstance().getLogger().LogException(ex);
                }

                byte[] buffer = new byte[4096];
                int b;
		
                try {
                    File file = new File(savePath);
                    if(!file.exists()) {
                        FileOutputStream fOut = new FileOutputStream(savePath);

                        while((b = vslFile.read(buffer)) != -1) {
                                fOut.write(buffer, 0, b);
                        }

                        fOut.close();
                        vslFile.close();
                    }
                    else {
                        // The question is shown on the event thread with invokeAndWait, which
                        // blocks the worker until it is answered; the one-element array carries
                        // the answer back out.
                        final int[] result = new int[1];
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                result[0] = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("file_overwrite"), Controller.getInstance().getDictionary().getPhrase("file_overwrite_title"), JOptionPane.YES_NO_OPTION);
                            }
                        });
                        // 0 is YES_OPTION; any other answer leaves the existing file untouched.
                        if(result[0] == 0) {
                            FileOutputStream fOut = new FileOutputStream(savePath);

                            while((b = vslFile.read(buffer)) != -1) {
                                    fOut.write(buffer, 0, b);
                            }

                            fOut.close();
                            vslFile.close();
                        }
                    }
		}
		catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
}
