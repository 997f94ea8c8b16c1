/*
 * Builds the overview tray pop-up, which lists counts of voicemails, faxes and, when the tray pop
 * manager enables it, open calls, one row each with a title label and a value label. updateData
 * pulls the counts from the controller's managers, and setNums accepts them from callers. Both
 * write the value labels and then re-run setButtonPos against the panel it last received. Only
 * rows with a positive count are made visible. Clicking a row's title or value opens the matching
 * view when the main window is a MyPortalMainWindow, and the model listens to all six labels
 * itself.
 */
package old.evralio.vsl.ui.traypop.model;

import com.evralio.application.Application;
import com.evralio.myportal.MyPortalMainWindow;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import old.evralio.vsl.ui.components.SFGLabel;
import old.evralio.vsl.ui.traypop.TrayPopPanel;

public class OverViewTraypopModel extends TraypopModel implements MouseListener
{
    /**
     * Parallel arrays of row titles and their value labels, in the same order. setButtonPos adds
     * exactly these to the panel, so the open-calls pair is left out when showOpenCalls is false.
     */
    private SFGLabel[] lblTitles;
    private SFGLabel[] lblValues;

    private SFGLabel lblVoicemails;
    private SFGLabel lblFaxes;
    private SFGLabel lblCalls;

    private SFGLabel valVoicemails;
    private SFGLabel valFaxes;
    private SFGLabel valCalls;

    private int numVm = 0;
    private int numFax = 0;
    private int numCalls = 0;

    /**
     * The panel last passed to setButtonPos. setNums and updateData re-run the layout against it,
     * and the layout is skipped while it is null.
     */
    private TrayPopPanel pnl;
    public static boolean OverViewShown = false;

    /**
     * Stays true if asking the tray pop manager throws, since the catch only prints the trace.
     * When false, updateData forces the open-call count to 0.
     */
    private boolean showOpenCalls = true;

    public OverViewTraypopModel()
    {
        super();
        strTitle = Controller.getInstance().getDictionary().getPhrase("navigation_overview");
        strHeader = Controller.getInstance().getDictionary().getPhrase("navigation_overview");

        headerIcon = ThemeIcons.getInstance().getThemeIcon("Calendar", 20, ThemeColors.getInstance().getTextColor());

        lblVoicemails = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("components_voicemail"));
        lblFaxes = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("components_faxes"));
        lblCalls = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("callsjournal_opencalls"));
        lblVoicemails.setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_VoiceMail", 20));
        lblFaxes.setIcon(ThemeIcons.getInstance().getThemeIcon("Messages_Faxes", 20));
        lblCalls.setIcon(ThemeIcons.getInstance().getThemeIconNoChanges("Journal", 20));

        lblVoicemails.setCursor(ThemeTools.getHandCursor());
        lblFaxes.setCursor(ThemeTools.getHandCursor());
        lblCalls.setCursor(ThemeTools.getHandCursor());

        lblVoicemails.setIconTextGap(10);
        lblFaxes.setIconTextGap(10);
        lblCalls.setIconTextGap(10);

        valVoicemails = new SFGLabel();
        valFaxes = new SFGLabel();
        valCalls = new SFGLabel();

        valVoicemails.setCursor(ThemeTools.getHandCursor());
        valFaxes.setCursor(ThemeTools.getHandCursor());
        valCalls.setCursor(ThemeTools.getHandCursor());

        lblVoicemails.setForeground(ThemeColors.getInstance().getThemeColor("TextBlockForeground"));
        lblFaxes.setForeground(lblVoicemails.getForeground());
        lblCalls.setForeground(lblVoicemails.getForeground());
        valVoicemails.setForeground(lblVoicemails.getForeground());
        valFaxes.setForeground(lblVoicemails.getForeground());
        valCalls.setForeground(lblVoicemails.getForeground());

        try
        {
            showOpenCalls = Application.getInstance().getMainWindow().getTrayPopManager().showOpenCalls();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        if (!showOpenCalls)
        {
            lblTitles = new SFGLabel[]{lblVoicemails, lblFaxes};
            lblValues = new SFGLabel[]{valVoicemails, valFaxes};
        }
        else
        {
            lblTitles = new SFGLabel[]{lblVoicemails, lblFaxes, lblCalls};
            lblValues = new SFGLabel[]{valVoicemails, valFaxes, valCalls};
        }
        lblVoicemails.addMouseListener(this);
        lblFaxes.addMouseListener(this);
        lblCalls.addMouseListener(this);

        valVoicemails.addMouseListener(this);
        valFaxes.addMouseListener(this);
        valCalls.addMouseListener(this);

    }

    /**
     * Passing -1 keeps a count unchanged. For example, setNums(5, -1, 2) sets voicemails to 5,
     * keeps the fax count and sets open calls to 2, and then all three labels are rewritten.
     */
    public void setNums(int newVm, int newFax, int openCalls)
    {
        if (newVm != -1)
            numVm = newVm;
        if (newFax != -1)
            numFax = newFax;
        if (openCalls != -1)
            numCalls = openCalls;
        valVoicemails.setText(Integer.toString(numVm));
        valFaxes.setText(Integer.toString(numFax));
        valCalls.setText(Integer.toString(numCalls));
        setButtonPos(pnl);
        updateUI();

    }

    public void updateData()
    {

    	// The voicemail count is element 3 of the array getVmNum returns for the local user's ID
    	// narrowed to int. The fax count is element 0 of getFaxCount's array.
    	numCalls = showOpenCalls?Controller.getInstance().getCallHistoryManager().getOpenCallCount():0;
        numVm = Controller.getInstance().getVoiceMailManager().getVmNum((int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), true)[3];
        numFax = Controller.getInstance().getFaxManager().getFaxCount()[0];

        valVoicemails.setText(Integer.toString(numVm));
        valFaxes.setText(Integer.toString(numFax));
        valCalls.setText(Integer.toString(numCalls));

        setButtonPos(pnl);
        updateUI();
    }

    public void updateData(Object data)
    {
        updateData();
    }

    public void setButtonPos(TrayPopPanel pnl)
    {
        this.pnl = pnl;
        if (pnl == null)
            return;

        // A null layout makes the setBounds calls below absolute pixel positions.
        pnl.setLayout(null);
        pnl.getLblIcon().setVisible(false);
        pnl.getLblHeading().setBounds(10, 5, POP_WIDTH - 50, 25);

        for (int x = 0; x < lblTitles.length; x++)
        {
            // containsComp stops the same label from being added again, since setButtonPos runs on
            // every setNums and updateData.
            if (!containsComp(pnl, lblTitles[x]))
                pnl.add(lblTitles[x]);
            if (!containsComp(pnl, lblValues[x]))
                pnl.add(lblValues[x]);
        }

        // only rows with a non-zero count are shown, stacked from the top
        int num = 0;

        // Rows start at y 40 and move down 30 for each row already placed, with titles at x 20 and
        // values at x 210. For example, with no voicemails, 2 faxes and 1 open call, the fax row
        // sits at y 40 and the calls row at y 70.
        if (numVm > 0)
        {
            lblVoicemails.setVisible(true);
            lblVoicemails.setBounds(20, 40 + num * 30, 180, 20);

            valVoicemails.setVisible(true);
            valVoicemails.setBounds(210, 40 + num * 30, 50, 20);

            num++;
        }
        else
        {
            lblVoicemails.setVisible(false);
            valVoicemails.setVisible(false);
        }

        if (numFax > 0)
        {

            lblFaxes.setVisible(true);
            lblFaxes.setBounds(20, 40 + num * 30, 180, 20);

            valFaxes.setVisible(true);
            valFaxes.setBounds(210, 40 + num * 30, 50, 20);

            num++;
        }
        else
        {
            lblFaxes.setVisible(false);
            valFaxes.setVisible(false);
        }

        if (numCalls > 0)
        {
            lblCalls.setVisible(true);
            lblCalls.setBounds(20, 40 + num * 30, 180, 20);

            valCalls.setVisible(true);
            valCalls.setBounds(210, 40 + num * 30, 50, 20);
            num++;
        }
        else
        {
            lblCalls.setVisible(false);
            valCalls.setVisible(false);
        }


    }

    /**
     * Compares by identity against the panel's direct children only, so a label nested inside a
     * child container is not found.
     */
    private boolean containsComp(TrayPopPanel parent, Component child)
    {
        boolean result = false;
        for (Component c : parent.getComponents())
        {
            if (c == child)
            {
                result = true;
                break;
            }
        }
        return result;
    }

    public Object getEntry()
    {
        return null;
    }

    /**
     * Acts only when the main window is a MyPortalMainWindow. The event source decides the view, a
     * row's title and value label open the same view, and any other source only restores the
     * window.
     */
    public void mouseClicked(MouseEvent evt)
    {
        if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow)
        {
            MyPortalMainWindow mw = (MyPortalMainWindow) Application.getInstance().getMainWindow();
            // 0: normal (restored) window state
            mw.setState(0);

            if (evt.getSource() == lblVoicemails || evt.getSource() == valVoicemails)
                mw.showNewVoiceMail();
            else
            {
                if (evt.getSource() == lblFaxes || evt.getSource() == valFaxes)
                    mw.showNewFax();
                else if (evt.getSource() == lblCalls || evt.getSource() == valCalls)
                    mw.showNewCallsJournal();
            }
        }
    }

    /**
     * The remaining MouseListener methods are required by the interface and do nothing here.
     */
    public void mouseEntered(MouseEvent evt)
    {
    }

    public void mouseExited(MouseEvent evt)
    {
    }

    public void mousePressed(MouseEvent evt)
    {
    }

    public void mouseReleased(MouseEvent evt)
    {
    }

}
