/*
 * Models a tray popup for a chat room, showing the room's icon, name, last message and its time,
 * plus a quick-reply text field. Clicking the heading, name or company label opens the chat window
 * and selects the room. Pressing Enter in the quick-reply field sends the text to the room and
 * closes the popup. setView adds the field to the view's root panel, and setButtonPos then
 * positions it together with the labels. updateData copies the room fields again so a refresh
 * shows the latest message.
 */
package old.evralio.vsl.ui.traypop.model;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.vsl.ui.chat.ChatHM550Functions;
import com.evralio.vsl.ui.chat.ChatRoom;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import old.evralio.vsl.ui.traypop.ITraypopView;
import old.evralio.vsl.ui.traypop.TrayPopPanel;

public class ChatTrayPopModel extends TraypopModel{
    
    public ChatRoom chatRoom;
    private ThemeTextField quickReply;
    private MouseAdapter mouseAdapter;
    
    
    public ChatTrayPopModel(final ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
        headerIcon = ThemeIcons.getInstance().getThemeIcon("Messages_Chat",20);
        strHeader = Controller.getInstance().getDictionary().getPhrase("messages");
        // With a null room, the room-derived fields keep the values the base model gave them.
        if(chatRoom != null){
            String time = "";
            if(chatRoom.getLastMessageTime() != null){
                // The time is formatted with the inherited sdFormater; a room with no last message
                // time shows an empty date.
                time = sdFormater.format(chatRoom.getLastMessageTime());
            }
            strDate = time;
            mainIcon = ThemeTools.scaleImage(chatRoom.getRoomIcon(), 60);
            contactName = chatRoom.getRoomName();
            contactCompany = chatRoom.getLastMessage();
        }
        quickReply = new ThemeTextField("", Application.getPhrase("quick_reply", "Quick Reply"));
        quickReply.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
               // The text is trimmed, so input of only spaces sends nothing and leaves the popup
               // open.
               String message = quickReply.getText().trim();
               if(message.length() > 0){
                   // After sending, the chat window is made visible if hidden, the field is
                   // cleared, and the inherited close listener is called with a null event to
                   // dismiss the popup.
                   ChatHM550Functions.InstantMessaging_SendMessage(chatRoom.getRoomID(), message);
                   if(!Application.getInstance().getChatWindow().isVisible()){
                       Application.getInstance().getChatWindow().setVisible(true);
                   }
                   quickReply.setText("");
                   btnCloseListener.actionPerformed(null);
               }
            }
        });
        
        // One adapter is shared by the three labels, so a click on any of them opens the chat
        // window and selects this room.
        mouseAdapter = new MouseAdapter() {
            @Override
			public void mouseClicked(MouseEvent evt) {
                Application.getInstance().getChatWindow().showWindow();
                 chatRoom.setSelected();
             }
         };
    }
    
    @Override
	public Object getEntry(){
        return chatRoom;
    }
    
    @Override
    public void setButtonPos(TrayPopPanel pnl) {
        pnl.getLblHeading().setCursor(ThemeTools.getHandCursor());
        pnl.getLblHeading().addMouseListener(mouseAdapter);
        pnl.getLblContactName().setCursor(ThemeTools.getHandCursor());
        pnl.getLblContactName().addMouseListener(mouseAdapter);
        pnl.getLblContactCompany().setCursor(ThemeTools.getHandCursor());
        pnl.getLblContactCompany().addMouseListener(mouseAdapter);
        pnl.getLblHeading().setBounds(10, 5, POP_WIDTH - 50, 25);
        pnl.getLblDate().setBounds(10, 25, POP_WIDTH - 35, 24);
        pnl.getLblIcon().setBounds(10, 50, 60, 60);

        pnl.getLblContactName().setBounds(80, 60, POP_WIDTH - 80, 15);
        pnl.getLblContactCompany().setBounds(80, 77, POP_WIDTH - 80, 15);
        
        // The quick-reply field spans the popup width less a 10-pixel margin on each side, below
        // the name and message labels.
        quickReply.setBounds(10, 125, POP_WIDTH - 20, 30);
        
        super.setButtonPos(pnl);
        
    }
    
    @Override
	public void setView(ITraypopView pnl) {
        super.setView(pnl);
        // The field is added after the base view is set, so it becomes part of that view's root
        // panel.
        pnl.getRootPanel().add(quickReply);
    }
        
    @Override
    public void setContact(ContactItem item) {
    
    }
    
    @Override
	public void updateData() {
        if(chatRoom != null){
            String time = "";
            if(chatRoom.getLastMessageTime() != null){
                time = sdFormater.format(chatRoom.getLastMessageTime());
            }
            strDate = time;
            mainIcon = ThemeTools.scaleImage(chatRoom.getRoomIcon(), 60);
            contactName = chatRoom.getRoomName();
            contactCompany = chatRoom.getLastMessage();
        }
}
}
