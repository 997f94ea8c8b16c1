/*
 * Turns fax spool events into spool job traypops through the traypop manager. A pop is shown when
 * a non-null job enters state 8 or 7, and also when a job is deleted. Document events, job
 * additions and contact updates are ignored. getUserID reports the local user's ID to the spool
 * side.
 */
package old.evralio.vsl.ui.traypop.handlers;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.ISpoolListener;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;

import old.evralio.vsl.ui.traypop.ITraypopManager;

public class SpoolHandler implements ISpoolListener
{
    private ITraypopManager manager;

    public SpoolHandler(ITraypopManager manager)
    {
        this.manager=manager;
    }

    public void documentAdded(SpoolJob job, SpoolDocument doc)
    {
    }

    public void documentStateChanged(SpoolJob job, SpoolDocument doc, int old_state, int new_state)
    {
    }

    public void documentDeleted(SpoolJob job, SpoolDocument doc)
    {
    }

    public void jobAdded(SpoolJob job)
    {
    }

    public void jobStateChanged(SpoolJob job, int old_state, int new_state)
    {
        //show traypop only for states 8 and 7
        if (job!=null)
            if (new_state==8 || new_state==7)
                manager.showSpoolJobTraypop(job);
    }

    public void jobDeleted(SpoolJob job)
    {
        // Logs "null" as the job id when the event carries no job, and in that case no pop is
        // shown.
        Controller.getInstance().getLogger().LogStandard(getClass(),"jobDeleted","job id:"+(job!=null ? job.get_jobID() : null));
        if (job!=null)
            manager.showSpoolJobTraypop(job);
    }

	public void contactInfoUpdated(SpoolDocument doc) 
	{		
	}

	public void contactInfoUpdated(SpoolJob job) 
	{		
	}

	public long getUserID() 
	{
		return Controller.getInstance().getUserManager().getLocalUser().getUserID();
	}
    

}
