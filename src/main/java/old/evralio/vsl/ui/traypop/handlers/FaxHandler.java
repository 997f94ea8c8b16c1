package old.evralio.vsl.ui.traypop.handlers;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.IFaxListener;

import old.evralio.vsl.ui.traypop.ITraypopManager;
import old.evralio.vsl.ui.traypop.ITraypopModel;

/**
 * Shows, refreshes and removes fax traypops for the local user only, and updates the new-fax count
 * in the overview.
 */
public class FaxHandler implements IFaxListener {

  private ITraypopManager manager;

  public FaxHandler(ITraypopManager manager) {
    this.manager = manager;
  }

  public void newFax(FaxEntry entry) {
    // A null entry skips both the log and all traypop work.
    if (entry!=null)
      Controller.getInstance().getLogger().LogStandard(getClass(), "newFax", "newFax userid:" + entry.get_fax_user_id());
    // check if the current user is the same is the one who received this fax
    if( entry != null && entry.get_fax_user_id() == Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
      // search for the current fax, maybe it was already shown
      ITraypopModel holder = manager.getTraypop(entry);
      // if not found then create a new fax traypop!
      if(holder == null) {
        // A fax that already has a traypop is not shown again, and the overview count is only
        // refreshed when a traypop is created.
        manager.showFaxTraypop(entry);
        int newfaxes[] = Controller.getInstance().getFaxManager().getFaxCount();
        Controller.getInstance().getLogger().LogStandard(getClass(), "newFax", "newFax count:" + newfaxes[0]);
        // Only the fax slot (index 0 of getFaxCount) is passed; the -1 values leave the other
        // overview counts alone.
        manager.doOverView(-1, newfaxes[0], -1);
      }
    }
  }

  public void updateFax(long IDlongold, int nOldStatus, int nNewstatus) {
    // get the fax entry
    FaxEntry entry = Controller.getInstance().getFaxManager().getEntry(IDlongold, Controller.getInstance().getUserManager().getLocalUser().getUserID());

    if (entry!=null)
      Controller.getInstance().getLogger().LogStandard(getClass(), "updateFax", "updateFax userid:" + entry.get_fax_user_id());
    // check if the current user is the same is the one who owns this fax
    if( entry != null && entry.get_fax_user_id() == Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
      // search for the current fax traypop
      ITraypopModel holder = manager.getTraypop(entry);
      // if found, remove it once the fax is no longer new, otherwise refresh it
      if(holder != null) {
        // Status 0 keeps the traypop and refreshes it; any other new status removes it.
        if (nNewstatus!=0)
          manager.removeTraypop(holder);
        else
          manager.updateTraypop(holder);
      }
      // Unlike newFax, the count is refreshed even when no traypop exists for this fax.
      int newfaxes[] = Controller.getInstance().getFaxManager().getFaxCount();
      Controller.getInstance().getLogger().LogStandard(getClass(), "updateFax", "newFax count:" + newfaxes[0]);
      manager.doOverView(-1, newfaxes[0], -1);
    }
  }

  public void deleteFax(long id) {
    // get the fax entry
    FaxEntry entry = Controller.getInstance().getFaxManager().getEntry(id, Controller.getInstance().getUserManager().getLocalUser().getUserID());

    if (entry!=null)
      Controller.getInstance().getLogger().LogStandard(getClass(), "deleteFax", "deleteFax userid:" + entry.get_fax_user_id());
    // check if the current user is the same is the one who is deleting this fax
    if( entry != null && entry.get_fax_user_id() == Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
      // search for the current fax traypop
      ITraypopModel holder = manager.getTraypop(entry);
      // if found then remove the fax traypop
      if(holder != null) {
        // The count is refreshed only when a traypop was actually removed.
        manager.removeTraypop(holder);
        int newfaxes[] = Controller.getInstance().getFaxManager().getFaxCount();
        Controller.getInstance().getLogger().LogStandard(getClass(), "deleteFax", "newFax count:" + newfaxes[0]);
        manager.doOverView(-1, newfaxes[0], -1);
      }
    }
  }

  public long getUserID() {
    return Controller.getInstance().getUserManager().getLocalUser().getUserID();
  }

  public void contactInfoUpdated(FaxEntry entry) {
    if( entry != null && entry.get_fax_user_id() == Controller.getInstance().getUserManager().getLocalUser().getUserID()){
      ITraypopModel model = manager.getTraypop(entry);
      if(model!=null){
        manager.updateTraypop(model, entry);
      }
    }
  }
}
