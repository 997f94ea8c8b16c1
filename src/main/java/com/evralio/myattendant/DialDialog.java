/*
 * Asks for a number in a small dialog and places a call with it. The Dial button, or Enter in the
 * text field through a simulated click, calls Application.makeCall with the typed text prefixed by
 * U and then closes the dialog. Blank input only beeps. Showing the dialog moves focus to the
 * field and selects its text.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.components.ThemeTextField;

import evralio.vsl.backend.Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialDialog extends JDialog implements ActionListener {
    private static final long serialVersionUID = 1L;

    private JLabel lblTitle;
    private ThemeTextField txtNumber;
    private ThemeButton btnDial;
    private ThemeButton btnCancel;
    private ThemePanel pnlRoot;

    public DialDialog(JFrame parent) {

        super(parent);

        setSize(350,150);
        setTitle(Controller.getInstance().getDictionary().getPhrase("dialnumber",""));

        pnlRoot = new ThemePanel();
        pnlRoot.setLayout(new BorderLayout());
        pnlRoot.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        lblTitle = new JLabel(Controller.getInstance().getDictionary().getPhrase("number_to_dial"));
        lblTitle.setBorder(pnlRoot.getBorder());
        
        txtNumber = new ThemeTextField("",Controller.getInstance().getDictionary().getPhrase("number_to_dial"));
        btnDial = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
        btnCancel = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
        
        txtNumber.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode()==KeyEvent.VK_ENTER) {
                    // doClick goes through the same actionPerformed path as a mouse click on Dial,
                    // so Enter is subject to the blank check too.
                    btnDial.doClick();
                }
            }
        });
        
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        
        panel.add(txtNumber,c);
        
        btnDial.addActionListener(this);
        btnCancel.addActionListener(this);
        btnDial.setPreferredSize(new Dimension(80,30));
        // Cancel takes Dial's 80 by 30 preferred size so both buttons are the same size.
        btnCancel.setPreferredSize(btnDial.getPreferredSize());
        JPanel buttons = new JPanel();
        buttons.setOpaque(false);
        buttons.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        buttons.add(btnDial);
        buttons.add(btnCancel);

        pnlRoot.add(panel,BorderLayout.CENTER);
        pnlRoot.add(buttons,BorderLayout.SOUTH);
        
        setContentPane(pnlRoot);
        // pack replaces the 350 by 150 set earlier with the layout's preferred size.
        pack();
        // The minimum is never below 350 by 150. For example, a preferred size of 300 by 120 gives
        // a minimum of 350 by 150, while 400 by 120 gives 400 by 150.
        setMinimumSize(new Dimension(Math.max(getPreferredSize().width,350),Math.max(getPreferredSize().height,150)));
        setLocationRelativeTo(parent);

    }
    
    /**
     * Focus and selection are applied after the superclass shows the dialog, so typing replaces
     * whatever text the field already holds.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            txtNumber.requestFocus();
            txtNumber.selectAll();
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.btnDial) {
            // The check uses trimmed text, but the untrimmed text is what follows the U prefix.
            // For example, the input " 123 " is sent as "U 123 ".
            if (txtNumber.getText().trim().length() > 0) {
                Application.getInstance().makeCall("U"+txtNumber.getText());
                dispose();
            } else Toolkit.getDefaultToolkit().beep();
        } else if (e.getSource() == this.btnCancel)
            dispose();
        
    }
    
}
