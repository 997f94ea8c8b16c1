/*
 * Models a desktop dial popup that counts down and then dials a number unless the user acts first.
 * The constructor fills header and date and adds a dial button and a close button. It then starts
 * a CountingThread, which fills a progress bar in ten steps and finally calls makeCall, and starts
 * an asynchronous contact search whose result arrives in searchFound. Both buttons set the
 * thread's finished flag and remove the popup; the dial button also dials at once.
 */
package old.evralio.vsl.ui.traypop.model;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JProgressBar;

import old.evralio.vsl.ui.traypop.TrayPopPanel;

public class DesktopDialPopModel extends TraypopModel implements AsynSearchable{

    private String number;
    private JProgressBar jpb;
    /**
     * Static, so every instance shares it: constructing a new popup changes the step delay of any
     * countdown already running.
     */
    private static int timeout = 3000;
    
    
    private CountingThread countingThread;
    private ContactItem ci;
    
    public DesktopDialPopModel(String number, int dialTimeout) {
        this.number = number;
        timeout = dialTimeout;
        
        // The dictionary phrase and the number are put on two lines through an html break.
        strHeader = new StringBuilder().append("<html>").append(Controller.getInstance().getDictionary().getPhrase("desktop_dial"))
        .append("<br>").append(this.number).append("<html>").toString();
        strDate = sdFormater.format(new Date());
        headerIcon = ThemeIcons.getInstance().getThemeIcon("DEVICE_Dial",20);
        
        for (int i = 0; i < 2; i++) {
            TraypopButtonModel btnModel = new TraypopButtonModel(); 
            buttons.add(btnModel);
        }
        buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
        buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("generic_close"));
        buttons.get(0).setVisible(true);
        buttons.get(1).setVisible(true);
        buttons.get(0).setIcon(ThemeIcons.getInstance().getThemeIcon("Accept", 20));
        buttons.get(1).setIcon(ThemeIcons.getInstance().getThemeIcon("Reject",20));
        buttons.get(0).setEnabled(true);
        buttons.get(1).setEnabled(true);
        jpb = new JProgressBar(0,100);
        countingThread = new CountingThread();
        countingThread.start();
        // This model is passed twice to the search; its searchFound receives the matching contact.
        Controller.getInstance().getContactManager().findContactByPhoneAsyn(number, this, DesktopDialPopModel.this);
        
        buttons.get(0).setActionCallBack(new Btn1Action());
        buttons.get(1).setActionCallBack(new Btn2Action());

        
    }
    
    private class Btn1Action implements ActionListener{
        @Override
		public void actionPerformed(ActionEvent e) {
            // Stopping the countdown first keeps the thread from placing a second call when its
            // loop ends.
            countingThread.stopThread();
            Controller.getInstance().getCallManager().makeCall(number,true,
                    Application.getInstance().getMainWindow(),
                    Application.getInstance().getMainWindow());
            Application.getInstance().getMainWindow().getTrayPopManager()
            .removeTraypop(DesktopDialPopModel.this);            
        }        
    }
    
    private class Btn2Action implements ActionListener{
        @Override
		public void actionPerformed(ActionEvent e) {
            countingThread.finished = true;
            Application.getInstance().getMainWindow().getTrayPopManager()
                    .removeTraypop(DesktopDialPopModel.this);
        }        
    }
    
    
    private class CountingThread extends Thread{
        
        private boolean finished = false;
        
        @Override
		public void run(){
            // Each of the ten steps first checks finished, then sets the bar to (i + 1) * 10 and
            // sleeps timeout/10 ms; with 3000 ms the bar reaches 100 after about 2.7 seconds, and
            // the call follows 300 ms later.
            for (int i = 0; i < 10; i++) {
                if(finished){
                    return;
                }
                jpb.setValue((i + 1) * 10);
                try {
                    Thread.sleep((timeout/10));
                    
                } 
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // finished is checked again because a button may have been pressed during the last
            // sleep; if not, the number is dialed and the popup removed, as with the dial button.
            if(!finished){
                Controller.getInstance().getCallManager().makeCall(number,true,
                        Application.getInstance().getMainWindow(),
                        Application.getInstance().getMainWindow());
                Application.getInstance().getMainWindow().getTrayPopManager()
                        .removeTraypop(DesktopDialPopModel.this);            
            }
            
        }
        
        public void stopThread(){
            finished = true;
        }
    }

    @Override
    public void setButtonPos(TrayPopPanel pnl) {
        pnl.getLblHeading().setBounds(10, 5, POP_WIDTH - 50, 35);
        pnl.getLblDate().setBounds(38, 35, POP_WIDTH - 10, 15);
        pnl.getLblIcon().setBounds(10, 50, 60, 60);
        pnl.getLblContactName().setBounds(80, 50, POP_WIDTH - 80, 15);
        pnl.getLblContactCompany().setBounds(80, 70, POP_WIDTH - 80, 15);
        jpb.setBounds(80,90,POP_WIDTH - 90, 15);
        boolean found = false;
        try{
        // The bar is added only when it is not already a component of the panel, so repeated
        // layouts do not add it twice.
        for (int i = 0; i < pnl.getComponentCount(); i++) {
            if(pnl.getComponent(i) == jpb){
                found = true;
                break;
            }
            
        }
        if(!found){
            pnl.add(jpb);
        }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        
        
        // Buttons are placed a quarter of the remaining width apart from x 80; with a width of
        // 280, place is 50 and the two buttons sit at x 80 and 130.
        int place = (POP_WIDTH - 80) / 4;
        
        
        int start = 80;
        for (int i = 0; i < buttons.size(); i++) {
            pnl.getButtons().get(i).setBounds(start + place * i, 118, BUTTON_WIDTH, BUTTON_HEIGHT);    
        }
        super.setButtonPos(pnl);
    }

    @Override
    public void searchFound(Object key, String searchData, ContactItem ci) {
        // The found contact becomes the entry returned by getEntry and is shown through
        // setContact.
        this.ci = ci;
        setContact(ci);
    }
    
    @Override
	public Object getEntry() {
        return ci;
    }
    
    @Override
	public void updateData(Object data) {
        // Only a String number is accepted; any other type throws IllegalArgumentException naming
        // its class.
        if(!(data instanceof String)){
            throw new IllegalArgumentException("Data is not string:" + data.getClass().getCanonicalName());
        }
        number = (String)data;
        strHeader = new StringBuilder().append("<html>").append(Controller.getInstance().getDictionary().getPhrase("desktop_dial"))
        .append("<br>").append(number).append("<html>").toString();
        strDate = sdFormater.format(new Date());
        // The countdown is not restarted; only the header, date and contact search are renewed for
        // the new number.
        Controller.getInstance().getContactManager().findContactByPhoneAsyn(number, this, DesktopDialPopModel.this);
    }
}
