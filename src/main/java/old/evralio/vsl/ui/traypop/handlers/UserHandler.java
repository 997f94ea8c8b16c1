/*
 * Keeps traypops in step with user events. When the local user's presence or status text changes,
 * and the user's config value 110 is "1", it updates the presence pop if one is open (old or new
 * model class) and opens one otherwise. Presence changes also refresh voicemail pops. Device state
 * changes refresh voicemail and scheduled-call pops. When a user's image finishes loading, it
 * works out the contact behind each open pop and refreshes the pops whose contact is that user.
 * For users on the availability notification list, it shows a pop when they become available for
 * calls.
 */
package old.evralio.vsl.ui.traypop.handlers;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

import old.evralio.vsl.ui.traypop.ITraypopManager;
import old.evralio.vsl.ui.traypop.ITraypopModel;
import old.evralio.vsl.ui.traypop.model.CallAvailabiltyTraypopModel;
import old.evralio.vsl.ui.traypop.model.CallTrayPopModel;
import old.evralio.vsl.ui.traypop.model.DesktopDialPopModel;
import old.evralio.vsl.ui.traypop.model.FaxTrayPopModel;
import old.evralio.vsl.ui.traypop.model.OverViewTraypopModel;
import old.evralio.vsl.ui.traypop.model.PresenceChangeTraypopModel;
import old.evralio.vsl.ui.traypop.model.ScheduleCallTraypopModel;
import old.evralio.vsl.ui.traypop.model.VoiceMailTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewAutoUpdatePopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewCallAvailabiltyTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewCallTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewDesktopDialPopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewFaxTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewMissCallPopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewOverViewTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewPresenceChangeTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewScheduleCallTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewSpoolJobTraypopModel;
import old.evralio.vsl.ui.traypop.newmodels.NewVoiceMailTraypopModel;

public class UserHandler extends UserEventAdapter
{
    private ITraypopManager manager;

    public UserHandler(ITraypopManager manager)
    {
        this.manager=manager;
    }

    public void onEventUserStatTextChanged(UserItem user)
    {
        // Compares by reference, so this only matches when the event carries the same UserItem
        // object that the user manager returns as the local user.
        if (user==Controller.getInstance().getUserManager().getLocalUser())
        {
            Controller.getInstance().getLogger().LogDebug(getClass(),"OnEventUserPresenceChanged","user:"+user+",status:"+
                                                          Controller.getInstance().getUserManager().getLocalUser().getUserAbsolouteState());
            try
            {
                // If getUserConfig returns null, the equals call throws, and the catch below logs
                // it and skips the pop update.
                int userid = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
                //110: presence change traypop setting
                if (Controller.getInstance().getDatabase().getUserConfig(userid,
                                                                         110).
                    equals("1"))
                {
                    ITraypopModel model = manager.getTraypop(PresenceChangeTraypopModel.class);
                    // Two pop classes can represent presence; the old class is checked first, and
                    // the new one only if no old pop is open.
                    if (model==null)//check new model
                    {
                        model=manager.getTraypop(NewPresenceChangeTraypopModel.class);
                    }
                    if (model==null) //add new pops if no one previous pop presence
                        manager.showPresenceChangeTraypop();
                    else
                        manager.updateTraypop(model,
                                              Controller.getInstance().getUserManager().getLocalUser().getUserPresence());
                }

            }
            catch (Exception ex)
            {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
    }


    public void OnEventUserPresenceChanged(UserItem user, int old_stat, int new_stat)
    {
        if (user==Controller.getInstance().getUserManager().getLocalUser())
        {
            Controller.getInstance().getLogger().LogStandard(getClass(),"OnEventUserPresenceChanged","user:"+user+",status:"+
                                                          Controller.getInstance().getUserManager().getLocalUser().getUserAbsolouteState());
            try
            {
                int userid = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
                //110: presence change traypop setting
                if (Controller.getInstance().getDatabase().getUserConfig(userid,
                                                                         110).
                    equals("1"))
                {
                    // The same lookup as in onEventUserStatTextChanged: an open old-class pop wins
                    // over a new-class one, and a new pop is shown only when neither exists.
                    ITraypopModel model = manager.getTraypop(PresenceChangeTraypopModel.class);
                    if (model==null)//check new model
                    {
                        model=manager.getTraypop(NewPresenceChangeTraypopModel.class);
                    }
                    if (model==null) //add new pops if no one previous pop presence
                    {
                        Controller.getInstance().getLogger().LogStandard(getClass(),"OnEventUserPresenceChanged","Add presence traypop,status:"+new_stat);
                        manager.showPresenceChangeTraypop();
                    }
                    else
                    {
                        Controller.getInstance().getLogger().LogStandard(getClass(),"OnEventUserPresenceChanged","Update presence traypop,status:"+new_stat);
                        manager.updateTraypop(model,
                                              Controller.getInstance().getUserManager().getLocalUser().getUserPresence());
                    }
                }
                //refresh voicemail traypops
                ITraypopModel[] vmmodels = manager.getTraypops(VoiceMailTraypopModel.class);
                for (int i = 0; i < vmmodels.length; i++)
                    manager.updateTraypop(vmmodels[i]);

            }
            catch (Exception ex)
            {
                // Any exception, including one from the config lookup, also skips the voicemail
                // refresh that follows it in the try block.
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
    }

    /**
     * Runs for any user's device state change, with no check against the local user.
     */
    public void OnEventUserDeviceStateChanged(UserItem user, int old_stat, int new_stat)
    {
        //refresh voicemail and scheduled call traypops
        ITraypopModel[] vmmodels = manager.getTraypops(VoiceMailTraypopModel.class);
        // Each array is null-checked before looping, so a manager that returns null for a class
        // simply skips that refresh.
        if (vmmodels!=null)
            for (int i = 0; i < vmmodels.length; i++)
                manager.updateTraypop(vmmodels[i]);
        ITraypopModel[] schedule_models=manager.getTraypops(ScheduleCallTraypopModel.class);
        if (schedule_models!=null)
        for (int i = 0; i < schedule_models.length; i++)
            manager.updateTraypop(schedule_models[i]);
        schedule_models=manager.getTraypops(NewScheduleCallTraypopModel.class);
        if (schedule_models!=null)
        for (int i = 0; i < schedule_models.length; i++)
            manager.updateTraypop(schedule_models[i]);
    }

    public void onUserImageLoaded(UserItem user)
    {
        Controller.getInstance().getLogger().LogStandard(getClass(),"onUserImageLoaded for user","user:"+user);
        // Holds the manager's monitor for the whole walk, so other code that synchronizes on the
        // same manager waits until every matching pop has been updated.
        synchronized (manager )
        {
            // Passing null as the class filter gives the array of pops the loop walks; each one is
            // mapped to the contact it shows.
            ITraypopModel[] models=manager.getTraypops(null);
            ContactItem ci=null;
            for (int i = 0; i < models.length; i++)
            {

                // Call and missed-call pops take the contact from the call entry; voicemail and
                // fax pops below do the same from their own entry types.
                if (models[i] instanceof NewCallTraypopModel || models[i] instanceof CallTrayPopModel)//call ,missed call
                {
                    CallEntry call=(CallEntry)models[i].getEntry();
                    ci=call.getAssociatedContact();
                }
                else
                if (models[i] instanceof NewVoiceMailTraypopModel || models[i] instanceof VoiceMailTraypopModel) //voicemail
                {
                    VoiceMailEntry vm=(VoiceMailEntry)models[i].getEntry();
                    ci=vm.getAssociatedContact();
                }
                else
                if (models[i] instanceof NewFaxTraypopModel || models[i] instanceof FaxTrayPopModel) // fax
                {
                    FaxEntry fax=(FaxEntry)models[i].getEntry();
                    ci=fax.get_fax_associated_contact();
                }
                else
                if (models[i] instanceof  NewDesktopDialPopModel|| models[i] instanceof DesktopDialPopModel) //desktop dial
                {
                    // Desktop dial and scheduled call pops yield a contact only when their entry
                    // has the expected type; otherwise ci keeps its current value.
                    if (models[i].getEntry() instanceof ContactItem)
                        ci = (ContactItem) models[i].getEntry();
                }
                else
                if (models[i] instanceof  NewScheduleCallTraypopModel|| models[i] instanceof ScheduleCallTraypopModel) //scheduled call
                {
                    if (models[i].getEntry() instanceof ScheduleCallItem)
                        ci = ((ScheduleCallItem) models[i].getEntry()).getContactItem();
                }
                else

                if (models[i] instanceof CallAvailabiltyTraypopModel) 	//user call availabilty
                {
                    // An availability pop's entry is the watched user; that user's contact is
                    // fetched with source 0 and the user ID as a string, for example "42" for ID
                    // 42.
                    UserItem ui=(UserItem)models[i].getEntry();
                    if (ui!=null)
                        ci=Controller.getInstance().getContactManager().getContactItem(0,""+ui.getUserID());
                }
                else
                if (models[i] instanceof OverViewTraypopModel || models[i] instanceof NewOverViewTraypopModel) 	//user overview
                {
                    // Overview, presence, spool job, missed-call and auto-update pops all describe
                    // the local user, so their contact is the local user's own source-0 contact.
                    UserItem ui=Controller.getInstance().getUserManager().getLocalUser();
                    ci=Controller.getInstance().getContactManager().getContactItem(0,""+ui.getUserID());
                }
                else
                if (models[i] instanceof NewPresenceChangeTraypopModel || models[i] instanceof PresenceChangeTraypopModel) 	//presence change
                {
                    UserItem ui=Controller.getInstance().getUserManager().getLocalUser();
                    ci=Controller.getInstance().getContactManager().getContactItem(0,""+ui.getUserID());
                }
                else
                if (models[i] instanceof NewSpoolJobTraypopModel || models[i] instanceof NewMissCallPopModel || models[i] instanceof NewAutoUpdatePopModel ) //spool job, missed calls, auto update
                {
                    UserItem ui=Controller.getInstance().getUserManager().getLocalUser();
                    ci=Controller.getInstance().getContactManager().getContactItem(0,""+ui.getUserID());
                }
               else
               if (models[i] instanceof NewCallAvailabiltyTraypopModel ||models[i] instanceof CallAvailabiltyTraypopModel) 	//user call availabilty
                {
                    UserItem ui=(UserItem)models[i].getEntry();
                    ci=Controller.getInstance().getContactManager().getContactItem(0,""+ui.getUserID());
                }

                // Only source-0 contacts are matched, because their entry ID is a user ID. For
                // example, user ID 42 and a contact with entry ID "42" refresh that pop. A
                // non-numeric entry ID makes parseInt throw, and nothing in this method catches
                // it.
                if (ci!=null && ci.getContactSource()==0)
                {
                    if (Integer.parseInt(ci.getEntryID())==user.getUserID())
                    {
                    	Controller.getInstance().getLogger().LogStandard(getClass(),"onUserImageLoaded","fire update for traypop");
                        manager.updateTraypop(models[i]);
                    }
                }
            }

        }

    }

	public void onEventUserCallAvailablityChanged(UserItem user,boolean available)
	{
		//show a pop if he is in the availablity list
		
		if ( Controller.getInstance().getUserManager().getAvailablityNotificationList().contains(Long.toString(user.getUserID())))
		{
			// Only a change to available opens a pop; becoming unavailable is just logged.
			if (available)
			{
				manager.showCallAvailabiltyTraypop(user,available);
				Controller.getInstance().getLogger().LogStandard(getClass(),"onEventUserCallAvailablityChanged","user:"+user.getUserLogin()+" is available for call");
			}
			else
			{
				Controller.getInstance().getLogger().LogStandard(getClass(),"onEventUserCallAvailablityChanged","user:"+user.getUserLogin()+" is not available for call");
			}
		}		
	}

	@Override
	public void OnEventUserReloaded(final UserItem user)
	{	
		if (user.getUserID() ==Controller.getInstance().getUserManager().getLocalUser().getUserID())
		{
		
		}
	}

}
