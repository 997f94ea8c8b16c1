/*
 * Builds an advanced contact search form with fifteen labelled text fields, a row of max-hits
 * radio buttons and a search button whose clicks go to the listener passed to the constructor.
 * Every key release in a field rebuilds the criteria with getKeys. getKeys maps each non-blank,
 * trimmed field value to the key at the same index in keyArray. The button is enabled only while
 * that map is non-empty, and Enter clicks it. The radio buttons share no ButtonGroup, so
 * actionPerformed keeps exactly one of them selected. getKeys and getLimit are public so the
 * chosen criteria and hit limit can be read back.
 */
package com.evralio.ui.directories.search;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeTextField;
import com.evralio.theme.tools.ThemeColors;

import evralio.vsl.backend.Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AdvSearchFieldPanel extends JPanel implements ActionListener, KeyListener {
    private static final long       serialVersionUID = 1L;
    /**
     * Text fields in display order; entry i pairs with keyArray[i] in getKeys, so both arrays must
     * keep the same length (fifteen) and the same order.
     */
    private ThemeTextField          txtsArray[];
    private ThemeButton             btnSearch;
    /**
     * Max-hits choices in the order getLimit decodes them: indexes 0 to 3 give 50, 100, 200 and
     * 300, and index 4 gives 0.
     */
    private JRadioButton            limitArray[];
    // search keys, one per text field in txtsArray order
    private Integer                 keyArray[]  =   {
                                                    1,
                                                    2,
                                                    3,
                                                    4,
                                                    9,
                                                    14,
                                                    12,
                                                    13,
                                                    15,
                                                    16,
                                                    18,
                                                    20,
                                                    25,
                                                    5,
                                                    10
                                                    };
    
    
    /**
     * The listener receives clicks on the search button, including the ones keyReleased triggers
     * with doClick when Enter is pressed.
     */
    public AdvSearchFieldPanel(ActionListener listener) {
        super();
        
        btnSearch   =   new ThemeButton(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
        btnSearch.setActionCommand("search");
        txtsArray   =   new ThemeTextField[]{
                                            createInputField(Controller.getInstance().getDictionary().getPhrase("table_headings_name_title"), 10),
                                            createInputField(Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"), 50),
                                            createInputField(Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"), 50),
                                            createInputField(Controller.getInstance().getDictionary().getPhrase("table_headings_company"), 100),
                                            createInputField(Controller.getInstance().getDictionary().getPhrase("table_headings_extension"), 20),
                                            createInputField(Controller.getInstance().getDictionary().getPhrase("company_phone"), 50),
                                            createInputField(Controller.getInstance().getDictionary().getPhrase("table_headings_business1"), 50),
                                            createInputField(Controller.getInstance().getDictionary().getPhrase("table_headings_business2"), 50),
                                            createInputField(Controller.getInstance().getDictionary().getPhrase("table_headings_home1"), 50),
                                            createInputField(Controller.getInstance().getDictionary().getPhrase("table_headings_home2"), 50), 
                                            createInputField(Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"), 50),
                                            createInputField(Controller.getInstance().getDictionary().getPhrase("table_headings_fax"), 50),
                                            createInputField(Controller.getInstance().getDictionary().getPhrase("city"), 50),
                                            createInputField(Controller.getInstance().getDictionary().getPhrase("postal_address"), 50),
                                            createInputField(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"), 100)
                                            };
        limitArray =    new JRadioButton[]{
                                            createRadioButton("50"),
                                            createRadioButton("100"),
                                            createRadioButton("200"),
                                            createRadioButton("300"),
                                            createRadioButton(Controller.getInstance().getDictionary().getPhrase("all"))
                                            };
        // Starts on the last choice, so getLimit returns 0 until the user picks a numeric limit.
        limitArray[4].setSelected(true);
        btnSearch.addActionListener(listener);
        // Stays disabled until keyReleased finds at least one non-blank field, so a form with no
        // criteria cannot be submitted by clicking.
        btnSearch.setEnabled(false);
        // Fixes only the width at 90 pixels and keeps the height the look and feel computed.
        btnSearch.setPreferredSize(new Dimension(90, btnSearch.getPreferredSize().height));
        initComponents();

        // fix the preferred sizes of the text fields
        for (int i = 0; i < txtsArray.length; i++) {
            // Setting the preferred size to the value just computed freezes it, so Swing stops
            // recomputing it from the field's UI delegate afterwards.
            txtsArray[i].setPreferredSize(new Dimension((int) txtsArray[i].getPreferredSize().getWidth(), (int) txtsArray[i].getPreferredSize().getHeight()));
        }
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
        this.setOpaque(false);
        // One constraints object is reused for every add, so each add keeps whatever weightx,
        // gridwidth and gridy the earlier steps left. gridx is never set and stays RELATIVE, which
        // places each component after the previous one.
        GridBagConstraints  c   =   new GridBagConstraints();
        
        // Components stretch to the width of their cell; labels are added with weightx 0.1 and
        // most fields with 1.0, so extra width goes mainly to the fields.
        c.fill      =   GridBagConstraints.HORIZONTAL;
        c.insets    =   new Insets(3, 10, 3, 5);
        // (row0) Name/Title
        c.weightx   =   0.1d;
        // The label text is the field's component name, which createInputField set to the same
        // dictionary phrase.
        this.add(createLabel(txtsArray[0].getName()+":"), c);
        c.weightx   =   1.0d;
        this.add(txtsArray[0], c);
        // (row1) First name / Last name
        c.gridy     =   1;
        c.weightx   =   0.1d;
        this.add(createLabel(txtsArray[1].getName()+":"), c);
        c.weightx   =   1.0d;
        this.add(txtsArray[1], c);
        
        c.weightx   =   0.1d;
        this.add(createLabel(txtsArray[2].getName()+":"), c);
        c.weightx   =   1.0d;
        this.add(txtsArray[2], c);
        // (row3) Company
        c.gridy     =   3;
        c.weightx   =   0.1d;
        this.add(createLabel(txtsArray[3].getName()+":"), c);
        c.gridwidth =   1;
        this.add(txtsArray[3], c);
        // (row4) Extension, Company phone
        c.gridy     =   4;
        c.weightx   =   0.1d;
        c.gridwidth =   1;
        this.add(createLabel(txtsArray[4].getName()+":"), c);
        c.weightx   =   1.0d;
        this.add(txtsArray[4], c);
        
        c.weightx   =   0.1d;
        this.add(createLabel(txtsArray[5].getName()+":"), c);
        c.weightx   =   1.0d;
        this.add(txtsArray[5], c);
        // (row5) Business1 / Business2
        c.gridy     =   5;
        c.weightx   =   0.1d;
        this.add(createLabel(txtsArray[6].getName()+":"), c);
        c.weightx   =   1.0d;
        this.add(txtsArray[6], c);
        
        c.weightx   =   0.1d;
        this.add(createLabel(txtsArray[7].getName()+":"), c);
        c.weightx   =   1.0d;
        this.add(txtsArray[7], c);
        // (row6) Home1 / Home2
        c.gridy     =   6;
        c.weightx   =   0.1d;
        this.add(createLabel(txtsArray[8].getName()+":"), c);
        c.weightx   =   1.0d;
        this.add(txtsArray[8], c);
        
        c.weightx   =   0.1d;
        this.add(createLabel(txtsArray[9].getName()+":"), c);
        c.weightx   =   1.0d;
        this.add(txtsArray[9], c);
        // (row7) Mobile / Fax
        c.gridy     =   7;
        c.weightx   =   0.1d;
        this.add(createLabel(txtsArray[10].getName()+":"), c);
        c.weightx   =   1.0d;
        this.add(txtsArray[10], c);
        
        c.weightx   =   0.1d;
        this.add(createLabel(txtsArray[11].getName()+":"), c);
        c.weightx   =   1.0d;
        this.add(txtsArray[11], c);
        // (row8) City / Address
        c.gridy     =   8;
        c.weightx   =   0.1d;
        this.add(createLabel(txtsArray[12].getName()+":"), c);
        c.weightx   =   1.0d;
        this.add(txtsArray[12], c);
        
        c.weightx   =   0.1d;
        this.add(createLabel(txtsArray[13].getName()+":"), c);
        c.weightx   =   1.0d;
        this.add(txtsArray[13], c);
        // (row9) Email
        c.gridy     =   9;
        c.weightx   =   0.1d;
        this.add(createLabel(txtsArray[14].getName()+":"), c);
        c.weightx   =   1.0d;
        c.gridwidth =   1;
        this.add(txtsArray[14], c);
        // (row10) Limits
        c.gridy     =   10;
        c.weightx   =   0.1d;
        c.gridwidth =   1;
        this.add(createLabel(Controller.getInstance().getDictionary().getPhrase("max_hits")+":"), c);
        // REMAINDER lets the panel added next take every remaining column of the last row, beside
        // the max-hits label.
        c.gridwidth =   GridBagConstraints.REMAINDER;
        
        // add limit radio buttons and search button panel
        JPanel  tmp =   new JPanel(new BorderLayout());
        tmp.setOpaque(false);

        JPanel  limitPanel  =   new JPanel(new FlowLayout(FlowLayout.LEFT));
        limitPanel.setOpaque(false);
        for (int i = 0; i < limitArray.length; i++) {
            limitPanel.add(limitArray[i]);
        }
        // WEST and EAST keep the radio buttons on the left and push the search button to the right
        // edge of the row.
        tmp.add(limitPanel, BorderLayout.WEST);
        tmp.add(btnSearch, BorderLayout.EAST);
        this.add(tmp, c);
    }

    /**
     * Labels take their foreground from ThemeColors instead of the look-and-feel default.
     */
    private JLabel createLabel(String text) {
        JLabel  label = new JLabel(text);
        label.setForeground(ThemeColors.getInstance().getTextColor());
        return label;
    }
    
    /**
     * Every radio button reports to this panel's actionPerformed, which provides the one-of-many
     * selection a ButtonGroup would otherwise give.
     */
    private JRadioButton createRadioButton(String text) {
        JRadioButton radioButton    =   new JRadioButton(text);
        
        radioButton.addActionListener(this);
        radioButton.setOpaque(false);
        radioButton.setFocusPainted(false);
        return radioButton;
    }
    
    /**
     * The phrase is passed to ThemeTextField and also stored as the component name, which
     * initComponents reads back for the label. Registering this panel as key listener makes every
     * key release re-check the search button.
     */
    private ThemeTextField createInputField(String text, int length) {
        ThemeTextField  inputField  =  new ThemeTextField("", text, length);
        inputField.setName(text);
        inputField.addKeyListener(this);
        return inputField;
    }
    
    public void actionPerformed(ActionEvent evt) {
        // Only radio-button events are handled; events from any other source are ignored.
        if (evt.getSource() instanceof JRadioButton) {
            JRadioButton  selectedBtn = (JRadioButton)evt.getSource();
            
            // All buttons are cleared first and the source is reselected afterwards; in the
            // reverse order nothing would stay selected. Example: with "all" selected, clicking
            // "100" clears all five and then selects "100".
            for (int i = 0; i < limitArray.length; i++) {
                limitArray[i].setSelected(false);
            }
            selectedBtn.setSelected(true);
        }
    }
    
    /**
     * Builds a fresh map on every call and trims each value. Blank or whitespace-only fields are
     * left out, so " Ann " in the first-name field (index 1) becomes the entry 2 -> "Ann". If all
     * fields are blank, the map is empty.
     */
    public Hashtable<Integer, String> getKeys() {
        Hashtable<Integer, String>  htb =   new Hashtable<Integer, String>();
        
        for (int i = 0; i < txtsArray.length; i++) {
            if (txtsArray[i].getText().trim().length() > 0) {
                htb.put(keyArray[i], txtsArray[i].getText().trim());
            }
        }        
        return htb;
    }
    
    /**
     * Finds the first selected button and translates its index. The "all" choice at index 4 and
     * the case where nothing is selected (index stays -1) both return 0.
     */
    public int getLimit() {
        int limit   =   0;
        int index   =   -1;
        
        for (int i = 0; i < limitArray.length; i++) {
            if (limitArray[i].isSelected()) {
                index   =   i;
                break;
            }
        }
        // Example: choosing "200" gives index 2 and a limit of 200.
        if (index == 0) {
            limit   =   50;
        } else if (index == 1) {
            limit   =   100;
        } else if (index == 2) {
            limit   =   200;
        } else if (index == 3) {
            limit   =   300;
        } else if (index == 4) {
            limit   =   0;
        }
        return limit;
    }

    /**
     * The enable state is recomputed on every key release, so clearing the last non-blank field
     * with Backspace disables the button again.
     */
    public void keyReleased(KeyEvent evt) {
        if (getKeys().keySet().size() > 0) {
            btnSearch.setEnabled(true);
        } else {
            btnSearch.setEnabled(false);
        }
        // Enter submits only when there is at least one criterion; doClick fires the constructor's
        // listener just as a mouse click would.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && getKeys().keySet().size() > 0) {
            btnSearch.doClick();
        }
    }

    /**
     * KeyListener requires these methods; only key releases are acted on.
     */
    public void keyPressed(KeyEvent evt) {}
    public void keyTyped(KeyEvent evt) {}
    
    /**
     * Returns the panel's own button instance rather than a copy, so changes made through it show
     * in this form.
     */
    public JButton getBtnSearch(){
        return this.btnSearch;
    }
}
