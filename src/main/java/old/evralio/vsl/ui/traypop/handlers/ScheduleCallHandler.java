/*
 * Keeps schedule call traypops in line with the schedule call manager. Every event, for both item
 * types, first refreshes or removes the summary traypops and then shows or removes the schedule
 * call traypop. The item passed with an event is not read; both steps query the manager afresh.
 */
package old.evralio.vsl.ui.traypop.handlers;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.schedulecalls.IScheduledCall;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;

import old.evralio.vsl.ui.traypop.ITraypopManager;
import old.evralio.vsl.ui.traypop.ITraypopModel;
import old.evralio.vsl.ui.traypop.model.ScheduleCallSummaryTraypopModel;
import old.evralio.vsl.ui.traypop.model.ScheduleCallTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewScheduleCallTraypopModel;

public class ScheduleCallHandler implements IScheduledCall {

  private ITraypopManager manager;

  public ScheduleCallHandler(ITraypopManager manager) {
    this.manager=manager;
  }

  public void callAdded(ScheduleCallItem item) {
		updateSummary();
    updateScheduleCall();
  }

  public void callRemoved(ScheduleCallItem item) {
		updateSummary();
    updateScheduleCall();
  }

  public void callUpdated(ScheduleCallItem item) {
    updateSummary();
    updateScheduleCall();
  }

  public void callOnTime(ScheduleCallItem item) {
    updateSummary();
    updateScheduleCall();
  }

  public void todayCallsUpdated() {
		updateSummary();
    updateScheduleCall();
  }

  /**
   * Summary traypops are refreshed while today's list has entries and all removed once it is
   * empty; when no summary traypop is present, none is created here.
   */
  private void updateSummary(){
    ITraypopModel[] holders = manager.getTraypops(ScheduleCallSummaryTraypopModel.class);
    if (holders.length>0) {
      if (Controller.getInstance().getScheduleCallManager().getTodayScheduleCalls().size()>0) {
        for (int i = 0; i < holders.length; i++) {
          // update all the traypops
          manager.updateTraypop(holders[i]);
        }
      } else {
        // delete the summary views
        for (int i = 0; i < holders.length; i++) {
          manager.removeTraypop(holders[i]);
        }
      }
    } else if(Controller.getInstance().getScheduleCallManager().getTodayScheduleCalls().size()>0) {
    }
  }

  private void updateScheduleCall(){
    // A null valid item removes traypops of both the ScheduleCallTraypopModel and
    // NewScheduleCallTraypopModel classes; a non-null one is passed to showScheduleCallTraypop.
    ScheduleCallItemNew dbItem = Controller.getInstance().getScheduleCallManager().getValidItem();
    if (dbItem==null) {
      ITraypopModel[] holders = manager.getTraypops(ScheduleCallTraypopModel.class);
      for (int i = 0; i < holders.length; i++) {
        manager.removeTraypop(holders[i]);
      }
      holders = manager.getTraypops(NewScheduleCallTraypopModel.class);
      for (int i = 0; i < holders.length; i++) {
        manager.removeTraypop(holders[i]);
      }
    } else {
      // Runs on every event while a valid item exists, so any handling of an item already shown
      // rests with the manager.
      manager.showScheduleCallTraypop(dbItem);
    }
  }

  public void callAdded(ScheduleCallItemNew item) {
		updateSummary();
    updateScheduleCall();
  }

  public void callRemoved(ScheduleCallItemNew item) {
		updateSummary();
    updateScheduleCall();
  }

  public void callUpdated(ScheduleCallItemNew item) {
    updateSummary();
    updateScheduleCall();
  }

  public void callOnTime(ScheduleCallItemNew item) {
    updateSummary();
    updateScheduleCall();
  }
}
