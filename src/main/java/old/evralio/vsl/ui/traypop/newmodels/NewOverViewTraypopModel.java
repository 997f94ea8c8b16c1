/*
 * Builds a tray popup summary of the local user's new voice mails, new faxes and open calls. The
 * constructor sets the title, a header with the user's name and department, and one tab of three
 * buttons, then calls updateData. updateData reads fresh counts from the managers. For each
 * positive count it adds a label cell and a count cell that open the matching main-window view,
 * and it shows only the tab buttons whose count is positive. The same arrays feed both the small
 * view and the bottom area of the large view.
 */
package old.evralio.vsl.ui.traypop.newmodels;

import com.evralio.application.Application;
import com.evralio.myportal.MyPortalMainWindow;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;

import old.evralio.vsl.ui.traypop.TraypopList;

/**
 * Displays a over view of voice mail, fax and calls journal
 * 
 *
 */
public class NewOverViewTraypopModel  extends NewTraypopModel{
    
    /**
     * Counts from the latest updateData; newFax starts at the int default of 0.
     */
    protected int openCall = 0, newVm = 0, newFax;

    
    protected TraypopPanelSmall viewSmall;
    protected TraypopPanelLarge viewLarge;
    public static  boolean OverViewShown = false;
    
    /**
     * Defaults to true, so open calls are still counted if the lookup in the constructor throws.
     */
    private boolean showOpenCalls = true;
    
    /**
     * Creates the TrayPopmodel
     * @param traypopList
      */
    public NewOverViewTraypopModel(TraypopList traypopList) {
        super(traypopList);
        mode = 1;
        priority = 200;
    
        imgTitle = ThemeIcons.getInstance().getThemeIcon("Calendar", 20, ThemeColors.getInstance().getColor("TrayPopLegacyForeground"));
        strTitle = Controller.getInstance().getDictionary().getPhrase("navigation_overview");
        
        showMax = true;
        showClose = true;
        try {
            // If the main window or tray pop manager lookup throws, the trace is printed and the
            // default stays.
            showOpenCalls = Application.getInstance().getMainWindow().getTrayPopManager().showOpenCalls();
        } catch (Exception e) {
            e.printStackTrace();
        }

        
        // Two columns match the pair of cells that updateData adds per entry: a label, then its
        // count.
        smallColumns = 2;
        // Empty placeholders; updateData at the end of the constructor replaces them.
        arrSmallText = new String[0];
        arrSmallTextAction = new ActionListener[0]; 
        arrSmallTextIcons  = new ImageIcon[0];        
        arrSmallTextFonts = new int[0];
        
        topColumnMax=1;
        // Header shows the local user's full name and department, each with its own TraypopList
        // font.
        strTopMax = new String[]{Controller.getInstance().getUserManager().getLocalUser().getUserFullname(),
                Controller.getInstance().getUserManager().getLocalUser().getDepartmentName()};
        arrTopTextFonts = new int[]{TraypopList.bigviewTopFont1, TraypopList.bigviewTopFont2};
        arrTopTextAction = new ActionListener[0];
        arrTopTextIcons = new ImageIcon[0];
        
        // Placeholder; updateData points the bottom arrays at the small-text arrays.
        strBottomMax = new String[]{"",""};
        bottomColumnMax = 2;
        arrBottomTextAction = new ActionListener[0];
        arrBottomTextIcons = new ImageIcon[0];
        arrBottomTextFonts = new int[0];
        
        // Buttons are created in a fixed order (voice mail, fax, journal), and updateData
        // addresses them by index 0, 1 and 2, so the order must stay.
        tabs = new TraypopTab[1];
        tabs[0] = new TraypopTab();
        tabs[0].selected = true;
        tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("goto");
        tabs[0].buttons = new TraypopButton[3];
        tabs[0].buttons[0] = new TraypopButton();
        tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("sfgvm");
        tabs[0].buttons[0].setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopTitleVM")); 
        tabs[0].buttons[1] = new TraypopButton();
        tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("components_faxes");
        tabs[0].buttons[1].setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopFax"));  
        tabs[0].buttons[2] = new TraypopButton();
        tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("components_calls_journal");
        tabs[0].buttons[2].setIcon(ThemeIcons.getInstance().getIcon("Skin.NewTraypopJournal"));  
        // Must run last, because it reads tabs and showOpenCalls set above.
        updateData();
    }
    
    public void dispose() {
        
    }
    public Object getEntry() {
        return null;
    }
    
    /**
     * A single instance serves both cells of its row and the tab button.
     */
    private class VMAction implements ActionListener{
        public void actionPerformed(ActionEvent evt) {
            Application.getInstance().getMainWindow().showVoiceMail();
        }
    }
    
    private class FaxAction  implements ActionListener{
        public void actionPerformed(ActionEvent evt) {
            Application.getInstance().getMainWindow().showNewFax();
        }
    }
    
    /**
     * The cast requires the main window to be a MyPortalMainWindow.
     */
    private class JournalAction  implements ActionListener{
        public void actionPerformed(ActionEvent evt) {   
            MyPortalMainWindow mw = (MyPortalMainWindow)Application
                    .getInstance().getMainWindow();
            mw.showNewCallsJournal();
        }
    }
    public void updateData(){
        // Logged before the refresh below, so these are the previous counts.
        Controller.getInstance().getLogger().LogStandard(getClass(), "updateData","updateData,newVm:"+newVm+",newFax:"+newFax+",openCall:"+openCall);
        updateContactImage();
        Vector<String> vctString = new Vector<String>();
        Vector<ActionListener> vctActionListener = new Vector<ActionListener>();
        Vector<ImageIcon> vctIcons = new Vector<ImageIcon>();
        Vector<Integer> vctFonts = new Vector<Integer>();
        
        // Element 3 of the array from getVmNum is the count shown; the user id is narrowed to int
        // for the call.
        newVm =Controller.getInstance().getVoiceMailManager().getVmNum((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), true)[3];
        newFax =Controller.getInstance().getFaxManager().getFaxCount()[0];
        // With showOpenCalls false the count is forced to 0, which hides the journal row and
        // button.
        openCall = showOpenCalls ? Controller.getInstance().getCallHistoryManager().getOpenCallCount() : 0;
        
        // Each positive count appends two parallel cells: a label with an icon and the count
        // without one, both in font 16 with the same listener. Example: newVm=2, newFax=0,
        // openCall=5 gives four cells (voice mail label, "2", journal label, "5"), with buttons 0
        // and 2 visible and button 1 hidden.
        if ( newVm >0){
            VMAction vmAction = new VMAction();
            vctString.add(Controller.getInstance().getDictionary().getPhrase("sfgvm"));
            vctString.add(Integer.toString(newVm));
            vctFonts.add(Integer.valueOf(16));
            vctFonts.add(Integer.valueOf(16));
            vctIcons.add(ThemeIcons.getInstance().getIcon("Skin.NewTraypopVM"));
            vctIcons.add(null);
            vctActionListener.add(vmAction);
            vctActionListener.add(vmAction);
            tabs[0].buttons[0].visible = true;
            tabs[0].buttons[0].callback = vmAction;
        }
        else{
            tabs[0].buttons[0].visible = false;
        }
        if ( newFax >0){
            FaxAction faxAction = new FaxAction();
            vctString.add(Controller.getInstance().getDictionary().getPhrase("components_faxes"));
            vctString.add(Integer.toString(newFax));
            vctFonts.add(Integer.valueOf(16));
            vctFonts.add(Integer.valueOf(16));
            // This icon alone is scaled to 24.
            vctIcons.add(ThemeIcons.getInstance().getScaledIcon("Skin.NewTraypopFax", 24));
            vctIcons.add(null);
            vctActionListener.add(faxAction);
            vctActionListener.add(faxAction);
            tabs[0].buttons[1].visible = true;
            tabs[0].buttons[1].callback = faxAction;
        }
        else{
            tabs[0].buttons[1].visible = false;
            
        }
        if ( openCall >0){
            JournalAction journalAction = new JournalAction();
            vctString.add(Controller.getInstance().getDictionary().getPhrase("components_calls_journal"));
            vctString.add(Integer.toString(openCall));
            vctFonts.add(Integer.valueOf(16));
            vctFonts.add(Integer.valueOf(16));
            vctIcons.add(ThemeIcons.getInstance().getIcon("Skin.journal"));
            vctIcons.add(null);
            vctActionListener.add(journalAction);
            vctActionListener.add(journalAction);
            tabs[0].buttons[2].visible = true;
            tabs[0].buttons[2].callback = journalAction;
        }
        else{
            tabs[0].buttons[2].visible =false;
        }
        arrSmallText = null;
        arrSmallTextIcons = null;
        Controller.getInstance().getLogger().LogStandard(getClass(), "updateData","vctString:"+vctString.size());
        // All four arrays are sized from vctString, and the four vectors grow in lockstep, so
        // their indexes line up; with every count at zero they have length 0.
        arrSmallText = new String[vctString.size()];
        arrSmallTextFonts = new int[vctString.size()];
        arrSmallTextAction=new ActionListener[vctString.size()];
        arrSmallTextIcons=new ImageIcon[vctString.size()]; 
        
        
        for (int i=0;i<arrSmallText.length;i++){
            arrSmallText[i]=vctString.get(i);
            arrSmallTextFonts[i]=vctFonts.get(i).intValue();
            arrSmallTextAction[i]=(ActionListener)vctActionListener.get(i);
            arrSmallTextIcons[i]=(ImageIcon)vctIcons.get(i);
        }
        // The bottom area shares these same array instances with the small view rather than
        // copies.
        strBottomMax=arrSmallText;
        arrBottomTextAction=arrSmallTextAction;
        arrBottomTextIcons=arrSmallTextIcons;
        arrBottomTextFonts = arrSmallTextFonts;
        
        // Counts buttons across all tabs; one tab of three gives 3.
        int idx = 0;
        // Calculate size of the array
        for (int i = 0; i < tabs.length; i++) {
            for (int j = 0; j < tabs[i].buttons.length; j++) {
                idx++;
            }
        }
        // Rebuilt on each update in tab order, then button order; hidden buttons are included,
        // with their visible flag deciding display.
        tabButtons = new TraypopButton[idx];
        
        idx = 0;
        // Fill array
        for (int i = 0; i < tabs.length; i++) {
            for (int j = 0; j < tabs[i].buttons.length; j++) {
                tabButtons[idx] = tabs[i].buttons[j];
                idx++;
            }
        }
            
        
    }
    
    /**
     * The argument is ignored; this only refreshes the counts.
     */
    public void updateData(Object obj){
        
        updateData();
    }
    public void setContact(ContactItem item){
        
    }
    /**
     * Uses the local user's image when the call returns one, and otherwise falls back to the
     * theme's default contact icon.
     */
    private void updateContactImage() {
        imgMain = (ImageIcon) Controller.getInstance().getUserManager().getLocalUser().getUserImageAsyn(new J2SEImageConveter());
        
        if (imgMain == null) {
            imgMain = ThemeIcons.getInstance().getIcon("defaultContact");
            Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage", "updateContactImage to default");
        } else {
            Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage", "updateContactImage to not default");
        }
    }
    
           
}
