package old.evralio.vsl.ui.traypop.handlers;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.voicemail.IVoiceMailListener;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

import old.evralio.vsl.ui.traypop.ITraypopManager;
import old.evralio.vsl.ui.traypop.ITraypopModel;

/**
 * Shows and maintains voicemail traypops for voicemails that belong to the local user, or to a
 * voicemail group that includes the local user; every callback makes that same check before
 * acting. A new voicemail opens a pop and refreshes the overview pop with a count from getVmNum. A
 * state change removes the pop once the entry leaves INBOX and updates it otherwise. A deletion
 * removes the pop. A contact update is applied to the pop one second later on a separate thread.
 */
public class VMTraypopHandler implements IVoiceMailListener
{
    private ITraypopManager manager;

    public VMTraypopHandler(ITraypopManager manager)
    {
        this.manager=manager;
    }

    public void newVioceMail(VoiceMailEntry entry)
    {
        if (entry.getUserID()==Controller.getInstance().getUserManager().getLocalUser().getUserID() ||
            Controller.getInstance().getVoiceMailManager().groupContains((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),entry.getGroupID()) )
        {
            // Shows the pop before fetching the counts, so the pop appears even if the later count
            // query throws.
            manager.showVMTraypop(entry);
            //update over view
            try
            {
                // Blocks the listener's calling thread for 100 ms before the count query; an
                // interrupt is swallowed and the count is still read.
                Thread.sleep(100);
            }
            catch (Exception ex)
            {
            }
            int[] vm_num=Controller.getInstance().getVoiceMailManager().getVmNum((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),true);
            //updating OverView traypop with the unread voicemail count
            manager.doOverView(vm_num[3],-1,-1);
        }

    }

    public void updateVoiceMail(VoiceMailEntry entry, int old_state, int new_state)
    {
        if (entry.getUserID()==Controller.getInstance().getUserManager().getLocalUser().getUserID() ||
            Controller.getInstance().getVoiceMailManager().groupContains((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),entry.getGroupID()) )
        {
            // The open pop is found by its voicemail entry; when there is none, only the overview
            // refresh below can still run.
            ITraypopModel model=manager.getTraypop(entry);
            if (model!=null)
            {
                // Any state other than INBOX removes the pop. For example, a move from INBOX to
                // another state removes the pop and, because old_state was INBOX, also refreshes
                // the overview.
                if (new_state!=VoiceMailEntry.VME_STATUS.INBOX)
                {
                    manager.removeTraypop(model);
                }
                else
                {
                    manager.updateTraypop(model);
                }
            }
            // A change between two non-INBOX states skips the overview refresh, because the INBOX
            // count cannot have changed.
            if (old_state==VoiceMailEntry.VME_STATUS.INBOX || new_state==VoiceMailEntry.VME_STATUS.INBOX)
                //updating OverView traypop
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (Exception ex)
                {
                }
                int[] vm_num=Controller.getInstance().getVoiceMailManager().getVmNum((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),true);
                //updating OverView traypop with the unread voicemail count
                manager.doOverView(vm_num[3],-1,-1);
            }
        }
    }

    public void deleteVoiceMail(VoiceMailEntry entry)
    {
        //remove model pop
        if (entry.getUserID()==Controller.getInstance().getUserManager().getLocalUser().getUserID() ||
            Controller.getInstance().getVoiceMailManager().groupContains((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),entry.getGroupID()) )
        {
            ITraypopModel model=manager.getTraypop(entry);
            // Deleting a voicemail that has no open pop does nothing.
            if (model!=null)
                manager.removeTraypop(model);
        }
    }

    /**
     * Returns at once; the ownership check and the contact update run on a new thread after a 1 s
     * wait, so they see the entry's state at that later moment.
     */
    public void voiceMailContactInfoUpdated(final VoiceMailEntry entry)
    {
        Controller.getInstance().getLogger().LogStandard(getClass(),"voiceMailContactInfoUpdated","voiceMailContactInfoUpdated");

        (new Thread()
        {
            public void run()
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                if (entry.getUserID()==Controller.getInstance().getUserManager().getLocalUser().getUserID() ||
                    Controller.getInstance().getVoiceMailManager().groupContains((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),entry.getGroupID()) )
                {
                    ITraypopModel model=manager.getTraypop(entry);
                    if (model!=null)
                    {
                        // Hands the entry's contact at this moment to the pop through the manager.
                        manager.setContact(model,entry.getAssociatedContact());
                    }
                }
            }
        }).start();
    }

	/**
	 * Reports the local user's ID to the voicemail side, as SpoolHandler does for the spool.
	 */
	public long getUserID()
	{
		return Controller.getInstance().getUserManager().getLocalUser().getUserID();
	}
}
