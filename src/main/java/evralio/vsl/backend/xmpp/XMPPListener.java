package evralio.vsl.backend.xmpp;

//! интерфейс события xmpp
public interface XMPPListener {
    //! имя сервера, активен ли, id сайта
    public  void XMPPServerStatusChanged(String host, boolean status,int siteID);
    //! id, статус
    public  void XMPPSubscriptionStatusChanged(int id, int subscriptionStatus);
    //! получено сообщение
    public  void XMPPMessageReceived(XMPPChannel channel, XMPPMessage message);
    //! добавили участника (удалили)
    public  void XMPPParticipantAdded(XMPPChannel channel, XMPPParticipant participant);
    /**
     * Removal is reported with the same channel and participant pair as addition, so a handler can
     * match the two calls by the same objects.
     */
    public  void XMPPParticipantRemoved(XMPPChannel channel, XMPPParticipant participant);
    //! канал добавили (удалили)
    public  void XMPPChannelAdded(XMPPChannel channel);
    /**
     * The channel object passed on removal is the one given on addition; listeners keyed on the
     * channel ID should also watch the ID-change event below.
     */
    public  void XMPPChannelRemoved(XMPPChannel channel);
    //! id канала поменяли
    public  void XMPPChannelIDChannged(XMPPChannel channel, String previousChannelID, String currentChannelID);
    //! информации о контакте изменилась
    public  void XMPPContactUpdated(XMPPChannel channel, XMPPParticipant participant);
    //! статус пользователя изменился
    public  void XMPPContactPresenceChanged(int subscriptionID, int presenceStatus, String presenceDescription);


}
