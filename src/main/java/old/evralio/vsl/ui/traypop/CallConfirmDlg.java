/*
 * Dialog that asks whether a call is internal or external, with localized text and two buttons
 * placed at fixed positions on a desktop pane. Either button records the choice in isInternal and
 * disposes the dialog, and callers read the choice through isInternal() afterwards.
 */
package old.evralio.vsl.ui.traypop;

import com.evralio.application.Application;

import evralio.vsl.backend.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;

import old.evralio.vsl.ui.components.SFGButton;
import old.evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

public class CallConfirmDlg extends JDialog implements ActionListener
{
    private SFGButton btnInternal;
    private SFGButton btnExternal;
    /**
     * Starts false, so closing the window without pressing a button reports the call as external.
     */
    private boolean isInternal = false;

    public CallConfirmDlg()
    {
        super(Application.getInstance().getMainWindow());

        JDesktopPane dsp = new JDesktopPane();
        dsp.setOpaque(true);
        setContentPane(dsp);
        
        setSize(300,130);
        GraphicsTools.centerWindow(this);
        

        setTitle(Controller.getInstance().getDictionary().getPhrase("call_confirm_title"));

        SFGLabel lblText = new SFGLabel("<html>"+Controller.getInstance().getDictionary().getPhrase("call_confirm_text")+"</html>");
        btnInternal = new SFGButton(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_internal"));
        btnExternal = new SFGButton(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_external"));
        lblText.setBounds(10,10,250,40);
        btnInternal.setBounds(50,60,90,30);
        btnExternal.setBounds(150,60,90,30);

        btnInternal.addActionListener(this);
        btnExternal.addActionListener(this);

        // With a null layout, the setBounds calls above decide placement. The label text is
        // wrapped in html so it can wrap inside its 250-pixel width.
        dsp.setLayout(null);
        dsp.add(lblText);
        dsp.add(btnInternal);
        dsp.add(btnExternal);

    }
    public void actionPerformed(ActionEvent e)
    {
        // Any other event source leaves the previous choice in place but still closes the dialog.
        if(e.getSource() == btnInternal)
            isInternal = true;
        else if(e.getSource() == btnExternal)
            isInternal = false;
        dispose();
    }
    public boolean isInternal()
    {
        return isInternal;
    }
}
