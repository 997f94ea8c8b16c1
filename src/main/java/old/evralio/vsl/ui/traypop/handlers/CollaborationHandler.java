/*
 * Keeps call traypops in step with collaboration sessions and manages the dialog shown while the
 * collaboration client downloads. Session events refresh the traypop of the call a session refers
 * to, and an online-status change refreshes every CallTrayPopModel traypop. The download start,
 * progress and stop callbacks share the single dlg field: start replaces it, progress feeds it
 * bytes, and stop hides it and reports failures by stop code.
 */
package old.evralio.vsl.ui.traypop.handlers;

import com.evralio.application.Application;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.collaboration.CollaborationEventListener;
import evralio.vsl.backend.collaboration.CollaborationSession;

import javax.swing.JOptionPane;

import old.evralio.vsl.ui.CollaborationClientDownloadDialog;
import old.evralio.vsl.ui.traypop.ITraypopManager;
import old.evralio.vsl.ui.traypop.ITraypopModel;
import old.evralio.vsl.ui.traypop.model.CallTrayPopModel;

public class CollaborationHandler implements CollaborationEventListener {
    private ITraypopManager manager;
    /**
     * At most one download dialog is held; a new start disposes the previous one.
     */
    private CollaborationClientDownloadDialog dlg;

    public CollaborationHandler(ITraypopManager manager) {
      this.manager = manager;
    }

    public void sessionCreated(CollaborationSession session) {
      updateTraypop(session);
    }

    public void sessionDestoryed(CollaborationSession session) {
      updateTraypop(session);
    }

    public void sessionStatusChanged(CollaborationSession session) {
      updateTraypop(session);
    }

    public void collaborationStatusChanged(boolean online) {
      updateTraypop();
    }

    private void updateTraypop(CollaborationSession session){
      // reference type 1: the session belongs to a call
      if(session.getRefType()==1)
        if(session.getObject()!=null && session.getObject() instanceof CallEntry) {
          CallEntry entry = (CallEntry) session.getObject();
          // A session whose call has no traypop is ignored.
          ITraypopModel m = manager.getTraypop(entry);
          if(m!=null){
            manager.updateTraypop(m);
          }
        }
    }

    private void updateTraypop() {
      ITraypopModel[] models = manager.getTraypops(CallTrayPopModel.class);
      for (int i = 0; i < models.length; i++) {
        manager.updateTraypop(models[i]);
      }
    }

    public void collaborationClientDownloadStarted(CollaborationSession session) {
      Controller.getInstance().getLogger().LogStandard(getClass(),"collaborationClientDownloadStarted", "session:" + session.getId());
      // The conference window drops always-on-top so the modal download dialog can appear above
      // it; the stop callback sets it back to true.
      Application.getInstance().getConferenceWindow().setAlwaysOnTop(false);
      if(dlg!=null) dlg.dispose();
      // The dialog is parented to the conference window while that window is visible, else to the
      // main window.
      if(Application.getInstance().getConferenceWindow().isVisible())
        dlg = new CollaborationClientDownloadDialog(Application.getInstance().getConferenceWindow());
      else
        dlg = new CollaborationClientDownloadDialog(Application.getInstance().getMainWindow());
      dlg.setVisible(true);
    }

    public void collaborationClientDownloadProgress(CollaborationSession session, int bytes) {
      Controller.getInstance().getLogger().LogStandard(getClass(),"collaborationClientDownloadProgress", "session:" + session.getId() + ",bytes:" + bytes);
      // Progress that arrives while dlg is still null is dropped.
      if(dlg!=null){
        dlg.setProgress(bytes);
      }
    }

    public void collaborationClientDownloadStopped(final CollaborationSession session, final int code) {
      if(session!=null) Controller.getInstance().getLogger().LogStandard(getClass(),"collaborationClientDownloadStopped", "session:" + session.getId() + ",success:" + code);
      Application.getInstance().getConferenceWindow().setAlwaysOnTop(true);
      if(dlg!=null){
        dlg.setVisible(false);
      }
      // Code -1 stops the session's collaboration and shows the download error, positive codes
      // show a start-related error, and zero or other negative codes only hide the dialog.
      if(code==-1){
        // The work runs on a new thread so the callback returns without waiting on
        // stopCollaboration or the modal message box.
        new Thread(){
          public void run(){
            try{
              // A failure to stop is logged, and the error message is still shown.
              Controller.getInstance().getCollaborationManager().stopCollaboration(session.getId());
            } catch (Exception ex) {
              Controller.getInstance().getLogger().LogException(ex);
            }
            JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(),
            "<HTML>"+Controller.getInstance().getDictionary().getPhrase("collaboration_error_download").replace("\\n", "<BR>")+"</HTML>",
            Controller.getInstance().getDictionary().getPhrase("collaboration_error"),JOptionPane.ERROR_MESSAGE);
          }
        }.start();
      }else if(code>0){
        new Thread(){
          public void run(){
            String message = "";
            // Codes 1, 2, 4 and 5 map to the start error, 3 to server down and 6 to license
            // expired; any other positive code leaves the message empty. Literal backslash-n
            // sequences in the phrase become <BR> inside the HTML, so "a\nb" shows as two lines.
            if(code==1 ||
                code==2 ||
                code==4 ||
                code==5)
              message = "<HTML>"+Controller.getInstance().getDictionary().getPhrase("collaboration_error_start").replace("\\n", "<BR>")+"</HTML>";
            else if(code==3)
              message = "<HTML>"+Controller.getInstance().getDictionary().getPhrase("collaboration_error_server_down").replace("\\n", "<BR>")+"</HTML>";
            else if(code==6)
              message = "<HTML>"+Controller.getInstance().getDictionary().getPhrase("collaboration_error_license_expired").replace("\\n", "<BR>")+"</HTML>";
            else if(code==3)
              message = "<HTML>"+Controller.getInstance().getDictionary().getPhrase("collaboration_error_no_license").replace("\\n", "<BR>")+"</HTML>";
            // The message is shown only when new features are on and the system type is 3;
            // otherwise nothing is shown.
            if(Versions.newFeatures==true){
              if(Controller.systemType == 3) {
                if(Application.getInstance().getConferenceWindow().isVisible()){
                  // Always-on-top is lifted around the dialog so the conference window cannot
                  // cover it, then restored.
                  Application.getInstance().getConferenceWindow().setAlwaysOnTop(false);
                  JOptionPane.showMessageDialog(Application.getInstance().getConferenceWindow(),
                  message,
                  Controller.getInstance().getDictionary().getPhrase("collaboration_error"),JOptionPane.ERROR_MESSAGE);
                  Application.getInstance().getConferenceWindow().setAlwaysOnTop(true);
                }else{
                  JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(),
                  message,
                  Controller.getInstance().getDictionary().getPhrase("collaboration_error"),JOptionPane.ERROR_MESSAGE);
                }
              }
            }
          }
        }.start();
      }
    }
  }
