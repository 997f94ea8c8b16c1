/*
 * Refreshes the open-call count shown in the main window whenever the call history changes; all
 * four history events run the same update.
 */
package old.evralio.vsl.ui.traypop.handlers;

import com.evralio.application.Application;
import com.evralio.myportal.MyPortalMainWindow;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.callsjournal.ICallHistory;

import old.evralio.vsl.ui.traypop.ITraypopManager;

public class CallHistoryHandle implements ICallHistory {

  protected ITraypopManager manager;

  public CallHistoryHandle(ITraypopManager manager) {
    this.manager = manager;
  }

  private void updateOverView(){
    int newCall = 0;
    // The count is zero when the tray pop manager says open calls are not shown, so zero goes to
    // both the journal number and the overview.
    newCall = (Application.getInstance().getMainWindow().getTrayPopManager().showOpenCalls())?Controller.getInstance().getCallHistoryManager().getOpenCallCount():0;
    if(Application.getInstance().getMainWindow() instanceof MyPortalMainWindow){
      MyPortalMainWindow mw = (MyPortalMainWindow)Application.getInstance().getMainWindow();
      mw.setJournalNumber(newCall);
    }
    // Only the third slot carries a value here, with -1 in the other two; the fax handler fills
    // the second slot the same way.
    Application.getInstance().getMainWindow().getTrayPopManager().doOverView(-1, -1, newCall);
  }

  public void newItemsLoaded(CallHistoryItem item) {
    updateOverView();
  }

  public void infoUpdatedForItem(CallHistoryItem item) {
    updateOverView();
  }

  public void itemRemoved(CallHistoryItem item) {
    updateOverView();
  }
  public void stateUpdatedForItem(CallHistoryItem item) {
    updateOverView();
  }
}
