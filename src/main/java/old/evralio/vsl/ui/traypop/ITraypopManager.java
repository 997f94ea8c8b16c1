/*
 * Declares what a traypop manager offers: showing, updating, minimizing and removing popups for
 * calls, voice mail, faxes, spool jobs, scheduled calls, chats, availability and auto-update, plus
 * operations over all popups at once. Most popups are handled through ITraypopModel, while
 * getTraypop and one removeTraypop overload take any object.
 */
package old.evralio.vsl.ui.traypop;

import com.evralio.vsl.ui.chat.ChatRoom;

import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.backend.schedulecalls.ScheduleCallItemNew;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

public interface ITraypopManager
{

    void maximizeTraypop(ITraypopModel model);

    void minimizeTrayPop(ITraypopModel model);

    void sendMessage(ITraypopModel model, Object msg);

    void removeTraypop(ITraypopModel model);

    void setContact(ITraypopModel popupModel, ContactItem contact);

    /**
     * Takes a class token so a caller can ask for every popup of one model type at once.
     */
    ITraypopModel[] getTraypops(Class<? extends ITraypopModel> classtype);

    void updateTraypop(ITraypopModel popupModel);

    /**
     * This overload passes data along, matching ITraypopModel.updateData(Object).
     */
    void updateTraypop(ITraypopModel popupModel, Object data);

    ITraypopModel getTraypop(Object object);

    void showAutoupdateTraypop();

    void removeAutoupdateTraypop();

    void showScheduleCallTraypop(ScheduleCallItemNew job);

    void showScheduleCallSummary();

    void dialScheduleCall();

    void showDesktopDial(String backup);

    void forceShowCallTraypop(CallEntry callEntry);

    void showCallTraypop(CallEntry callEntry);

    void removeCallTraypop(CallEntry obj);

    void showPresenceChangeTraypop();

    void showCallAvailabiltyTraypop(UserItem obj, boolean hasAvail);

    void removeCallAvailabiltyTraypop(UserItem obj);

    void showSpoolJobTraypop(SpoolJob job);

    void showFaxTraypop(FaxEntry faxEntry);

    void showPlayVM(VoiceMailEntry playnow);

    void showVMTraypop(VoiceMailEntry vm);

    void removeVMTraypop(VoiceMailEntry entry);

    void showMissCallTraypop();

    void doOverView(int a, int b, int c);

    int getPopupFrameCount();

    void removeAll();

    void recreateAll(boolean hasAutoUpdate);

    void minimizedNewTraypop();

    TraypopList getTraypopList();

    boolean showOpenCalls();

    void showChatTraypop(ChatRoom entry);

    /**
     * Overload resolution picks this method only when the argument's static type is not
     * ITraypopModel.
     */
    void removeTraypop(Object chatroom);
}
