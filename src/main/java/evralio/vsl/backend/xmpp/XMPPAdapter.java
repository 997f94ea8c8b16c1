package evralio.vsl.backend.xmpp;

/**
 * No-op implementation of every XMPPListener callback, so a listener can subclass this and
 * override only the events it cares about.
 */
public class XMPPAdapter implements XMPPListener{

    public XMPPAdapter() {
    }

    //имя сервера, активен ли, id сайта
    public void XMPPServerStatusChanged(String host, boolean status, int siteID){}
    //id, статус
    public void XMPPSubscriptionStatusChanged(int id, int subscriptionStatus){}
    //получено сообщение
    public  void XMPPMessageReceived(XMPPChannel channel, XMPPMessage message){}
    //добавляют участника
    public  void XMPPParticipantAdded(XMPPChannel channel, XMPPParticipant participant){}
    //удаляют участника
    public  void XMPPParticipantRemoved(XMPPChannel channel, XMPPParticipant participant){}
    //канал добавили(удалили)
    public  void XMPPChannelAdded(XMPPChannel channel){}
    /**
     * Empty bodies mean an unoverridden event is silently dropped; nothing here forwards or
     * records it.
     */
    public  void XMPPChannelRemoved(XMPPChannel channel){}
    //! id канала поменяли
    public  void XMPPChannelIDChannged(XMPPChannel channel, String previousChannelID, String currentChannelID){}
    //! информации о контакте изменилась
    public  void XMPPContactUpdated(XMPPChannel channel, XMPPParticipant participant){}
    //! статус пользователя изменился
    public  void XMPPContactPresenceChanged(int subscriptionID, int presenceStatus, String presenceDescription){}


}
