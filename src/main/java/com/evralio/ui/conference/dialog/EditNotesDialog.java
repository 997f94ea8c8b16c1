/*
 * Shows a modal, fixed-size editor for a conference's notes. The text area is prefilled from the
 * ConferenceModel. Save writes the text to cr_note in tblconferencerooms and then copies it back
 * into the model. With a null model the dialog still opens, but Save does nothing.
 */
package com.evralio.ui.conference.dialog;

import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.vsl.hm550.db.DBConnection;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EditNotesDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	
	
	private JLabel lblNotes;
    private JScrollPane spNotes;
    private JTextArea txtNotes;
    private ThemeButton btnSave;
    private ThemeButton btnCancel;
    
    private ConferenceModel model; // may be null

    public EditNotesDialog(JDialog parent, ConferenceModel model) {
    	super(parent);
    	this.model = model;
    	
    	setTitle(Controller.getInstance().getDictionary().getPhrase("notes"));
    	
    	ThemePanel dsp = new ThemePanel();
    	
    	dsp.setLayout(new BorderLayout());
    	dsp.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    	setContentPane(dsp);
    	
    	lblNotes = new JLabel(Controller.getInstance().getDictionary().getPhrase("notes"));
    	lblNotes.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
    	// With a model, the label shows the conference name in bold through HTML; without one, it
    	// keeps the generic notes phrase.
    	if (model != null)
    		lblNotes.setText(new StringBuilder("<html><b>").append(model.getConferenceName()).append("</b><html>").toString());

    	txtNotes = new JTextArea();
    	txtNotes.setFont(ThemeFonts.getFont12());
    	txtNotes.setLineWrap(true);
    	// Lines wrap at word boundaries, so no horizontal scrolling is needed.
    	txtNotes.setWrapStyleWord(true);
    	spNotes = new JScrollPane(txtNotes);
    	btnSave = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_save"));
        btnCancel = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
        btnSave.addActionListener(this);
        btnCancel.addActionListener(this);
        
    	btnSave.setPreferredSize(new Dimension(90, 30));
    	btnCancel.setPreferredSize(btnSave.getPreferredSize());
    	
    	
    	JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
    	buttonsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
    	buttonsPanel.setOpaque(false);
    	
    	dsp.add(lblNotes, BorderLayout.NORTH);
    	dsp.add(spNotes, BorderLayout.CENTER);
    	
    	buttonsPanel.add(btnSave);
    	buttonsPanel.add(btnCancel);
    	dsp.add(buttonsPanel, BorderLayout.SOUTH);
    	if (model != null)
    		txtNotes.setText(model.getNotes());
    	
    	setSize(300, 200);
		setResizable(false);
		setModal(true);
		// The constructor does not show the dialog; the caller calls setVisible(true), which
		// blocks because the dialog is modal.
		setLocationRelativeTo(parent);
    }
    
	public void actionPerformed(ActionEvent evt) {
		// A null model makes Save a no-op. The else-if below matches only Cancel, so the dialog
		// stays open.
		if (model != null && evt.getSource() == btnSave) {
			try {
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "actionPerformed(save)", new StringBuilder("Notes:[").append(txtNotes.getText()).append("]").toString());
				// The text goes through DBConnection.escapeString before being placed inside the
				// PostgreSQL E'' escape-string literal.
				String sql = new StringBuilder("UPDATE tblconferencerooms SET cr_note=E'")
					.append(DBConnection.escapeString(txtNotes.getText())).append("' WHERE cr_id=")
					.append(model.getRoomID()).toString();
				Controller.getInstance().getDatabase().execute(sql);
				// The model is updated only after execute returns. If it throws, the exception is
				// logged, the dialog stays open and the model keeps its old notes.
				model.setNotes(txtNotes.getText());
				dispose();
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		} else if (evt.getSource() == btnCancel) {
			dispose();
		}
	}
}
