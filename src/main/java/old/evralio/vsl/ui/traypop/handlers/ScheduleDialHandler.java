/*
 * Places a scheduled call and then settles the schedule entry once that call ends. dial() works
 * out one phone number: from the single participant's stored number, or else from the matching
 * contact's indexed or first available phone. It then subscribes this handler to the call manager
 * before starting the call. Items with several participants go to the application instead.
 * OnEventNewCall remembers the first call reported after subscribing, and OnEventCallDestroyed
 * reacts only to that call's end. On a background thread it either reschedules the item or, after
 * a successful call, asks the user whether to remove it, and then unsubscribes.
 */
package old.evralio.vsl.ui.traypop.handlers;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeDialog;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;
import evralio.vsl.backend.schedulecalls.ScheduledCallParticipant;

public class ScheduleDialHandler implements ICallManager
{
    /**
     * The scheduled item being dialed; if it is null, dial() finds no number and only logs a
     * failure.
     */
    private ScheduleCallItemNew item;
    /**
     * Volatile because OnEventNewCall writes it and OnEventCallDestroyed reads it, and both run on
     * call-manager event threads rather than the thread that called dial().
     */
    private volatile CallEntry dialedCall;

    public ScheduleDialHandler(ScheduleCallItemNew item)
    {
        this.item=item;
    }

    public void dial()
    {
        // Stays null unless a number is resolved below; a null here ends in the failure log, with
        // no subscription and no call.
        PhoneNumber num=null;
        String strnum=null;
        ContactItem contactItem=null;

        if (item !=null)
        {
        	ScheduledCallParticipant[] part=item.getParticipants();
        	// A null or empty participant array leaves num null, so the item is logged as failed.
        	if (part!=null && part.length>0)
        	{
        		//more than one participant: let the application start the scheduled call
        		if (part.length!=1)
        		{
        			// The application starts the scheduled call itself, so this handler never
        			// subscribes and tracks nothing.
        			Application.getInstance().startScheduledCall(item);
        			return;
        		}

                // A non-empty stored number takes precedence; the contact is looked up either way
                // but is only used when this number is null or empty.
                strnum=part[0].getPhonenumber();
                //lookup contact
        		contactItem=Controller.getInstance().getContactManager().getContactItem(part[0].getSource(),part[0].getObject_id());
        		
                if (strnum==null || strnum.length()==0)
                {
                	if (contactItem!=null)
                	{
                		// Tries the phone at the participant's saved index first and falls back to
                		// the contact's first available phone when that yields null; with no
                		// contact, num stays null.
                		num=contactItem.getPhoneNumByIndex(part[0].getIndex());
                		
                		if (num==null)
                			num=contactItem.getFirstAvailablePhone();
                	}
                }
                else
                    num=new PhoneNumber(strnum);
        	}
        }

        if (num==null)
        {
            Controller.getInstance().getLogger().LogWarning(getClass(),"dial","Failed to dial scheduled call:"+item);
        }
        else
        {
            Controller.getInstance().getLogger().LogWarning(getClass(),"dial","start dial scheduled call:"+item);
            // Subscribing before makecall lets OnEventNewCall see the call that makecall creates;
            // reversing the order could miss it.
            Controller.getInstance().getCallManager().subscribe(this);
            Controller.getInstance().getCallManager().makecall(num, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
        }
    }


    public void OnEventCallStateChanged(CallEntry call, int old_stat, int new_stat)
    {
    }

    public void OnEventCallInformationChanged(CallEntry call)
    {
    }

    public void OnEventCallConnectionIDChanged(CallEntry call)
    {
    }

    public void OnEventNewCall(CallEntry call)
    {
        // Only the first call reported after subscribing is kept, and later new calls do not
        // replace it, so the tracked call is whichever one the call manager reports first.
        if (dialedCall==null)
            dialedCall=call;
    }

    /**
     * Every call destroyed while subscribed triggers this; only the call created after dialing is
     * acted upon.
     */
    public void OnEventCallDestroyed(final CallEntry call, boolean successful,final boolean missed)
    {
        // Destruction of any other call, or of a null call, is ignored, so the handler stays
        // subscribed until the tracked call ends.
        if (call==null || call!=dialedCall)
            return;
        (
                new Thread()
                {
                    // Runs off the event thread, because showConfirmPane waits for the user's
                    // answer and the reschedule and remove calls would otherwise hold up the call
                    // manager's listener.
                    public void run()
                    {
                        setName("Scheduled Dial Tracking thread");
                        // A missed call and an unsuccessful call both put the item back into the
                        // outbound schedule.
                        if (missed)
                        {
                            Application.getInstance().scheduleOutboundCall(item);
                        }
                        else
                        if (!successful)
                        {
                            Application.getInstance().scheduleOutboundCall(item);
                        }
                        else
                        {
                            int result= ThemeDialog.showConfirmPane(Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"),Controller.getInstance().getDictionary().getPhrase("outbound_confirm"));
                            // Only result 0 removes the scheduled call; any other answer,
                            // including dismissing the pane, reschedules it.
                            if (result==0)//yes
                                Controller.getInstance().getScheduleCallManager().removeScheduledCall(item);
                            else
                                Application.getInstance().scheduleOutboundCall(item);
                        }

                        // Unsubscribing only after the outcome is handled keeps the handler
                        // registered for the whole time the user takes to answer the confirmation.
                        Controller.getInstance().getCallManager().unsubscribe(ScheduleDialHandler.this);
                        Controller.getInstance().getLogger().LogWarning(getClass(),"OnEventCallDestroyed","end dial scheduled call:"+item);
                    }
                }

        ).start();
    }

    public void OnEventOperationModeChanged(int mode)
    {
    }

    public boolean RequestProceedCallTransfer(long connection_id)
    {
        // Declines every call transfer request that reaches this listener.
        return false;
    }
}
