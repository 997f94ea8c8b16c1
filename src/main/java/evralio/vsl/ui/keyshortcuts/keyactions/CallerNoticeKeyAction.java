/*
 * Opens an email draft asking for a callback about the most recent call, or does nothing if there
 * are no calls. The body has five CRLF-separated lines, each a dictionary label then a value:
 * contact name, number, date, time and contact email. Any exception is logged and not rethrown.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.jni.EmailSender;

import java.util.Date;
import java.util.Vector;

public class CallerNoticeKeyAction extends HotKeyAction {
  public CallerNoticeKeyAction() {
  }
  public void keyPressed() {
    try {
      Vector<CallEntry> calls = Controller.getInstance().getCallManager().getCalls();

      // The last element of the call list is taken as the current call.
      CallEntry entry = (calls != null && calls.size() > 0) ?
          calls.lastElement() : null;
      if (entry != null) {
        //Bring up an email to send the notice out:
        String strName =
            Controller.getInstance().getDictionary().getPhrase(
            "contact_name") + ":  ";

        // With no associated contact the name line uses the unknown-contact phrase.
        if (entry.getAssociatedContact() != null) {
          strName += entry.getAssociatedContact().getContactFullName();
        }
        else {
          strName +=
              Controller.getInstance().getDictionary().getPhrase(
              "windows_traypop_unknownContact");
        }

        String strNumber = "";
        // Outbound calls show the called number and inbound calls the calling number; a missing
        // number leaves the label with an empty value.
        if(entry.isOutboundCall()) {
          strNumber = Controller.getInstance().getDictionary().getPhrase(
            "called_number") + ":  ";
          strNumber += entry.getCalledNumber() != null ?
                  entry.getCalledNumber().getDisplayNumber() : "";
        } else {
          strNumber = Controller.getInstance().getDictionary().getPhrase(
            "calling_number") + ":  ";
          strNumber += entry.getCallingNumber() != null ?
                  entry.getCallingNumber().getDisplayNumber() : "";
        }

        String strDate =
            Controller.getInstance().getDictionary().getPhrase(
            "original_date_time") + ":  ";
        strDate +=
            Controller.getInstance().getDictionary().getDateString(new Date());

        String strTime =
            Controller.getInstance().getDictionary().getPhrase(
            "table_headings_time") + ":  ";
        strTime +=
            Controller.getInstance().getDictionary().getTimeString(new Date());

        String strEmail =
            Controller.getInstance().getDictionary().getPhrase(
            "setup_notification_type_email") + ":  ";
        // Without a contact email the line keeps only its label.
        if (entry.getAssociatedContact() != null &&
            entry.getAssociatedContact().getContactEmail() != null) {
          strEmail += entry.getAssociatedContact().getContactEmail();
        }

        String strContent = strName + "\r\n" +
            strNumber + "\r\n" +
            strDate + "\r\n" +
            strTime + "\r\n" +
            strEmail + "\r\n";

        EmailSender sender = new EmailSender();
        // The recipient is left empty, and the subject is the callback phrase.
        sender.showEmail("",
                         Controller.getInstance().getDictionary().getPhrase(
            "callback_required"),
                         strContent);

      }
    }
    catch (Exception e) {
      Controller.getInstance().getLogger().LogException(e);
    }

  }
  public int getFunctionCode() {
    return 1;
  }
}
