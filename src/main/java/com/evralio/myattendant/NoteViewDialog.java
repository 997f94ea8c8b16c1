/*
 * Modal dialog that lists one user's notes in a table above a text editor, where selecting a row
 * loads that note's text for editing. A selection listener switches the middle button between Save
 * (a row is selected) and Add (no row selected), and enables Delete only while a row is selected.
 * Add writes a new row to tbllanmessages, appends the message to the lan manager's in-memory notes
 * for userID, reloads the model and selects the last row. A global AWT click listener clears the
 * selection when the table's empty area is clicked, and dispose unregisters it.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;
import com.evralio.myattendant.model.LanNotesListModel;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemePanel;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.ui.components.table.CustomTable;
import com.evralio.ui.components.table.CustomTableCellRenderer;
import com.evralio.vsl.hm550.db.DBConnection;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.messaging.LanMessage;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NoteViewDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private ThemeButton btnDelete;
	private ThemeButton btnSave;
	private ThemeButton btnClose;
	private CustomTable tblNotes;
	private LanNotesListModel model;
	private JTextArea txtNotes;
	/**
	 * Id of the user whose notes are shown; new notes store it as lm_from_user_id, with the local
	 * user as lm_to_user_id.
	 */
	private int userID;
	/**
	 * Kept in a field so dispose can remove it from the application-wide Toolkit; otherwise it
	 * would keep receiving every mouse event after the dialog closes.
	 */
	private AWTEventListener clickListener;

	
	public NoteViewDialog(int userID) {
		super(Application.getInstance().getMainWindow());
		this.userID=userID;
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		String userName=null;
		// Any failure in the user lookup leaves userName null, so the title falls back to the
		// plain "notes" phrase and the label gets no name.
		try
		{
		userName=Controller.getInstance().getUserManager().getUser(userID).getUserFullname();
		}
		catch(Exception e){}
		tblNotes=new CustomTable(true);
		tblNotes.setDefaultRenderer(Object.class,new DirectoryTableRender());
		tblNotes.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tblNotes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
		ListSelectionModel selectionModel = tblNotes.getSelectionModel();
		// Drives the button mode: with no selection the save button adds a new note, so Delete has
		// nothing to act on and is disabled.
		selectionModel.addListSelectionListener( new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent event) {
				
				if(tblNotes.getSelectedRow()!=-1)
				{
					btnSave.setText(Controller.getInstance().getDictionary().getPhrase("generic_save"));
					btnDelete.setEnabled(true);
				}
				else
				{
					btnSave.setText(Controller.getInstance().getDictionary().getPhrase("generic_add"));
					btnDelete.setEnabled(false);
				}
				
			}
		} );
		// clicking in the table's area outside its rows clears the selection; removed on dispose
		Toolkit.getDefaultToolkit().addAWTEventListener(clickListener=new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
				// Events are matched against the table's parent, so clicks on the table itself and
				// on the empty viewport below the rows both pass this check.
				if(event.getID()==MouseEvent.MOUSE_CLICKED && SwingUtilities.isDescendingFrom((Component)event.getSource(), tblNotes.getParent()))
				{
					MouseEvent mevent = (MouseEvent)event;
					// The click point is converted into table coordinates because the event may
					// come from the viewport; rowAtPoint gives -1 for a point below the last row,
					// e.g. in a table of 3 rows.
					int row=tblNotes.rowAtPoint(SwingUtilities.convertPoint(mevent.getComponent(), mevent.getPoint(), tblNotes));
					if(row==-1)
					{
						tblNotes.clearSelection();
					}
				}
			}
		}, AWTEvent.MOUSE_EVENT_MASK);
		// The model is built for this user only, and its data vector is indexed by the table's
		// selected row below.
		model=new LanNotesListModel(userID);
		tblNotes.setModel(model);
		JScrollPane sp1=new JScrollPane(tblNotes);
		txtNotes=new JTextArea();
		txtNotes.setFont(ThemeFonts.getFont12());
		JScrollPane sp2=new JScrollPane(txtNotes);
		btnDelete=new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		btnDelete.setEnabled(false);
		btnSave=new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
		btnClose=new ThemeButton(Controller.getInstance().getDictionary().getPhrase("generic_close"));
		JLabel addNoteLabel=new JLabel(Controller.getInstance().getDictionary().getPhrase("add_note_for"));
		addNoteLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		if(userName!=null && userName.trim().length()>0)
		{
			setTitle("   "+Controller.getInstance().getDictionary().getPhrase("notes")+" | "+userName);
			addNoteLabel.setText("<html>"+addNoteLabel.getText()+" <b>"+userName+"</b></html>");
		}
		else
		{
			setTitle("   "+Controller.getInstance().getDictionary().getPhrase("notes"));
		}
		sp1.setPreferredSize(new Dimension(480,250));
		sp2.setPreferredSize(new Dimension(480,100));
		ThemePanel dsp=new ThemePanel();
		setContentPane(dsp);
		dsp.setLayout(new BorderLayout());
		dsp.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dsp.add(sp1,BorderLayout.CENTER);
		JPanel temp=new JPanel(new BorderLayout());
		temp.setOpaque(false);
		temp.add(addNoteLabel,BorderLayout.NORTH);
		temp.add(sp2,BorderLayout.CENTER);
		btnDelete.setPreferredSize(new Dimension(80,30));
		btnSave.setPreferredSize(btnDelete.getPreferredSize());
		// All three buttons take the Delete button's 80x30 size.
		btnClose.setPreferredSize(btnDelete.getPreferredSize());
		JPanel buttonsPanel=new JPanel(new FlowLayout(FlowLayout.CENTER,10,0));
		buttonsPanel.setOpaque(false);
		buttonsPanel.add(btnDelete);
		buttonsPanel.add(btnSave);
		buttonsPanel.add(btnClose);
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		temp.add(buttonsPanel,BorderLayout.SOUTH);
		dsp.add(temp,BorderLayout.SOUTH);
		tblNotes.addMouseListener(new MouseCallback());
		btnDelete.addActionListener(this);
		btnSave.addActionListener(this);
		btnClose.addActionListener(this);
		pack();
		setLocationRelativeTo(Application.getInstance().getMainWindow());
	}

	/**
	 * On press, copies the selected note's content into the editor, taking the view row as an
	 * index into the model's data vector.
	 */
	private class MouseCallback extends MouseAdapter {

		public void mousePressed(MouseEvent e) 
		{
			if(tblNotes.getSelectedRow()>=0)
			{
				LanMessage msg=model.getDataVector().get(tblNotes.getSelectedRow());
				txtNotes.setText(msg.getContent());
			}
			
		}
	}

	public void actionPerformed(ActionEvent e) 
	{
		if(e.getSource()==btnDelete)
		{
			LanMessage msg;
			// Nothing happens without a selection; after removing the note the editor is cleared
			// so the old text is not re-added.
			if(tblNotes.getSelectedRow()>=0)
			{
				msg=model.getDataVector().get(tblNotes.getSelectedRow());
				model.deleteNote(msg.getMsgID());
				txtNotes.setText("");
			}
		}
		else if (e.getSource()==btnSave)
		{

			if(tblNotes.getSelectedRow()>=0)
			{
				// The row is kept so that after updateContent it can be selected again, which
				// keeps the button in Save mode and Delete enabled.
				int row=tblNotes.getSelectedRow();
				LanMessage msg=model.getDataVector().get(tblNotes.getSelectedRow());
				msg.setContent(txtNotes.getText());
				model.updateContent(msg);
				tblNotes.setRowSelectionInterval(row, row);
			}
			else
			{
				try
				{
					// Formats the send time as the literal stored in lm_time; the same Date is put
					// on the in-memory message.
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date dt=new Date();
					
					// The id is fetched from the sequence before inserting, so the database row
					// and the in-memory message share the same lm_id.
					long index=Controller.getInstance().getDatabase().getNextSequenceValue("tbllanmessages_lm_id_seq");
					String strSql="INSERT INTO tbllanmessages (lm_id,lm_time,lm_from_user_id,lm_to_user_id,lm_type,lm_delivered,lm_message ) " +
					"VALUES ("+index+",'"+sdf.format(dt)+"',"+userID+","+Controller.getInstance().getUserManager().getLocalUser().getUserID()+",1,0,E'"+DBConnection.escapeString(txtNotes.getText())+"')";
					Controller.getInstance().getDatabase().execute(strSql);
					LanMessage msg=new LanMessage();
					msg.setMsgID((int)index);
					msg.setSendTime(dt);
					msg.setFromUserID(userID);
					msg.setToUserID((int)Controller.getInstance().getUserManager().getLocalUser().getUserID());
					msg.setType(1);
					msg.setDelieved(false);
					msg.setContent(txtNotes.getText());
					
					
					// add new note
					Vector<LanMessage> dataVector;

					// The notes map is keyed by user id; a missing entry gets a new vector so the
					// add below always has a list to append to.
					dataVector = Controller.getInstance().getLanManager().getLanNotes().get(userID);
					
					if(dataVector==null)
					{
						dataVector=new Vector<LanMessage>();
						Controller.getInstance().getLanManager().getLanNotes().put(userID,dataVector);
					}
					Controller.getInstance().getLanManager().getLanNotes().get(userID).add(msg);
					// The model is reloaded from the map and then told its data changed, before
					// the last row of the reloaded data is selected.
					model.load();
					model.fireTableDataChanged();
					
					tblNotes.setRowSelectionInterval(model.getDataVector().size()-1, model.getDataVector().size()-1);
				}
				catch(Exception ex)
				{
					// Any failure, including in the insert, lands here. The in-memory list is only
					// changed after execute returns, so a failed insert leaves it untouched.
					ex.printStackTrace();
					JOptionPane.showMessageDialog(this, Application.getPhrase("err_save_note", "The note could not be saved."),
							Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else if(e.getSource()==btnClose)
		{
			dispose();
		}

	}

	/**
	 * Also runs when the window is closed, since DISPOSE_ON_CLOSE calls dispose, so the global
	 * listener is removed on every close path.
	 */
	public void dispose()
	{
		Toolkit.getDefaultToolkit().removeAWTEventListener(clickListener);
		super.dispose();
	}
	
	/**
	 * Renderer that leaves all cell styling to CustomTableCellRenderer and returns itself as the
	 * cell component.
	 */
	private class DirectoryTableRender extends CustomTableCellRenderer 
	{
		private static final long serialVersionUID = 1L;
		public DirectoryTableRender()
		{
			super();
		}
		public Component getTableCellRendererComponent(JTable table, Object value,
		        boolean isSelected, boolean hasFocus, int row, int column) 
		{	
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			return this;
		}
	}
}
