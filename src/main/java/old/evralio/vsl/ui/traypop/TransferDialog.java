/*
 * Modal yes/no prompt about a transfer, kept always on top of the main window, with a question
 * icon and localized text. Yes is the default button and takes focus once the window opens.
 * Pressing either button stores a code in result and hides the dialog. Because the dialog is
 * modal, setVisible(true) then returns to the caller, who reads getResult().
 */
package old.evralio.vsl.ui.traypop;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemePanel;

import evralio.vsl.backend.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.UIManager;

import old.evralio.vsl.ui.components.SFGButton;
import old.evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

public class TransferDialog extends JDialog implements ActionListener
{
    private SFGButton btnYes;
    private SFGButton btnNo;

    /**
     * 0 means no button was pressed, for example when the window was closed. 1 means yes and 2
     * means no.
     */
    int result = 0;

    public TransferDialog()
    {
        super(Application.getInstance().getMainWindow());
        setModal(true);
        setSize(420, 150);
        GraphicsTools.centerWindow(this);

        ThemePanel dPane = new ThemePanel();
        setContentPane(dPane);
        dPane.setOpaque(true);

        setTitle(Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"));

        SFGLabel lblTitle = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("windows_transfer_prompt_message"));

        lblTitle.setBounds(80, 10, 320, 40);
        dPane.add(lblTitle);

        SFGLabel lblIcon = new SFGLabel((ImageIcon) UIManager.get("OptionPane.questionIcon"));
        lblIcon.setBounds(10, 10, 65, 65);
        dPane.add(lblIcon);

        btnYes = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_yes"));
        btnNo = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_no"));

        btnYes.setBounds(100, 60, 90, 30);
        btnNo.setBounds(200, 60, 90, 30);

        dPane.add(btnYes);
        dPane.add(btnNo);

        btnYes.addActionListener(this);
        btnNo.addActionListener(this);

        // Focus is requested once the window is open, because requests made before it is showing
        // may not take effect.
        addWindowListener(new WindowAdapter()
                          {
                              public void windowOpened(WindowEvent e)
                              {
                                  btnYes.requestFocus();
                                  btnYes.requestFocusInWindow();
                              }
                          }
        );

        // Pressing Enter triggers yes.
        getRootPane().setDefaultButton(btnYes);
        setAlwaysOnTop(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Any source other than btnYes counts as no, and only the two buttons are registered.
        if (e.getSource() == btnYes)
            result = 1;
        else
            result = 2;
        // The dialog is hidden rather than disposed, and result is not reset, so it keeps the last
        // answer if the dialog is shown again.
        setVisible(false);
    }

    public int getResult()
    {
        return result;
    }
}
