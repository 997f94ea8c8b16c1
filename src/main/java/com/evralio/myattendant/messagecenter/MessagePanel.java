/*
 * A Swing pane that shows one user's messages in one of three modes: voice mail, fax or LAN notes.
 * setView is the central entry point. It records the mode, filter, user and fax group, rewrites
 * the header rows, then refills pnlMain with one of four things: an access-denied notice, a reused
 * or newly built ComponentVoiceMails or ComponentFaxes, or a LAN table with a text editor and
 * Delete/Update buttons. actionPerformed sends radio, combo and button events either back into
 * setView or to the LAN manager. Table selection and clicks copy the selected LAN message into the
 * text area, and the mode field decides which of these handlers act.
 */
package com.evralio.myattendant.messagecenter;

import com.evralio.application.Application;
import com.evralio.myattendant.MyAttendantMainWindow;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeFonts;
import com.evralio.ui.faxes.ComponentFaxes;
import com.evralio.ui.voicemail.ComponentVoiceMails;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.messaging.LanMessage;
import evralio.vsl.backend.users.UserItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Extends JDesktopPane but arranges its children with a GridBagLayout, and is its own listener for
 * the radio buttons, the LAN buttons and clicks on the table.
 */
public class MessagePanel extends JDesktopPane implements ActionListener, MouseListener{

	private static final long serialVersionUID = 1L;
	/**
	 * Compared against mode in setView, actionPerformed and mouseClicked. With any other value,
	 * setView only stores the state, updates the name label and revalidates pnlMain.
	 */
	public static final int MODE_VM = 1;
	public static final int MODE_FAX = 2;
	public static final int MODE_LAN = 3;
	/**
	 * Passed to vmPanel.setSelectedMenu in voice mail mode. The fax radio handlers reuse the first
	 * three values for their own buttons.
	 */
	public static final int FILTER_INBOX = 0;
	public static final int FILTER_PLAYED = 1;
	public static final int FILTER_SAVED = 2;
	public static final int FILTER_DELETED = 3;
	
	private JLabel lblTitle = new JLabel(Controller.getInstance().getDictionary().getPhrase("attendant_message_center"));
	private JLabel lblMessage = new JLabel(Controller.getInstance().getDictionary().getPhrase("voice_mail_messages"));//vm
	private JLabel lblName = new JLabel(Controller.getInstance().getUserManager().getLocalUser().getUserFullname());
	private JRadioButton rbtInbox = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox"));
	private JRadioButton rbtPlayed = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_played"));
	private JRadioButton rbtSaved = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_saved"));
	private JRadioButton rbtDeleted = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted"));

	private JRadioButton rbtNew = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("generic_new"));
	private JRadioButton rbtRead = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_read"));
	private JTable tblMain;
	private JPanel pnlRadio = new JPanel(); 
	private JPanel pnlNameGroup = new JPanel();
	private JPanel pnlMain = new JPanel();
	/**
	 * rbtDeleted is in both arrays. In voice mail mode it selects FILTER_DELETED (3); in fax mode
	 * it selects FILTER_SAVED (2).
	 */
	private JRadioButton[] vmButtons = {rbtInbox, rbtPlayed, rbtSaved, rbtDeleted};
	private JRadioButton[] faxButtons = {rbtNew, rbtRead, rbtDeleted};
	/**
	 * Stays 0 until setView runs; the radio and combo handlers pass it back into setView.
	 */
	private long userID = 0;
	private JComboBox<String> faxGroupBox;
	private int mode;
	private long faxGroupID;
	/**
	 * Returns the group id last stored by setView or setFaxGroupID.
	 */
	public long getFaxGroupID() {
		return faxGroupID;
	}


	/**
	 * The int argument is widened into the long field; nothing is redrawn until the next setView.
	 */
	public void setFaxGroupID(int faxGroupID) {
		this.faxGroupID = faxGroupID;
	}


	public int getFilter() {
		return filter;
	}


	/**
	 * Only stores the value; the view keeps its current filter until setView is called again.
	 */
	public void setFilter(int filter) {
		this.filter = filter;
	}

	private ComponentVoiceMails vmPanel;
	private ComponentFaxes faxPanel;
	private int filter;
	private JScrollPane sp;
	private JTextArea txtLan = new JTextArea();
	private ThemeButton btnDelete = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted"));
	private ThemeButton btnUpdate = new ThemeButton(Controller.getInstance().getDictionary().getPhrase("update"));
	private JScrollPane spTxt = new JScrollPane(txtLan);
	private GridBagLayout gridLayout;
	/**
	 * A java.util.Timer whose background thread is stopped by cancel(); setView cancels and clears
	 * it before each new view.
	 */
	private Timer repaintTimer;
	/**
	 * Builds the fixed frame: title, message label, name group row and radio row, each spanning
	 * the full width, then pnlMain taking the rest of the height. Header content and pnlMain's
	 * contents are filled in by setView.
	 */
	public MessagePanel(){
		this.setOpaque(false);
		gridLayout = new GridBagLayout();
		GridBagConstraints grid = new GridBagConstraints();
		this.setLayout(gridLayout);
		this.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
		lblTitle.setFont(ThemeFonts.getFont18Bold());
		txtLan.setFont(ThemeFonts.getFont12());
		lblTitle.setForeground(ThemeColors.getInstance().getTextColor());
		lblTitle.setOpaque(false);
		lblMessage.setOpaque(false);
		lblName.setOpaque(false);
		rbtInbox.setOpaque(false);
		rbtPlayed.setOpaque(false);
		rbtSaved.setOpaque(false);
		rbtDeleted.setOpaque(false);
		pnlRadio.setOpaque(false);
		pnlNameGroup.setOpaque(false);
		rbtInbox.addActionListener(this);
		rbtPlayed.addActionListener(this);
		rbtSaved.addActionListener(this);
		rbtDeleted.addActionListener(this);
		rbtNew.addActionListener(this);
		rbtRead.addActionListener(this);
		rbtNew.setOpaque(false);
		rbtRead.setOpaque(false);
		spTxt.setPreferredSize(new Dimension(300, 400));
		btnDelete.setPreferredSize(new Dimension(90, 30));
		btnUpdate.setPreferredSize(new Dimension(90, 30));
		btnDelete.addActionListener(this);
		btnUpdate.addActionListener(this);
		lblMessage.setFont(ThemeFonts.getFont14Bold());
		lblName.setFont(ThemeFonts.getFont14Bold());
		
		// One constraints object is changed between adds. This is safe to reuse because
		// GridBagLayout.setConstraints stores a copy, so later edits don't reach components that
		// were already placed.
		grid.weighty = 1;
		grid.weightx = 1;
		grid.fill = GridBagConstraints.BOTH;
		grid.gridheight = 1;
		grid.gridwidth = GridBagConstraints.REMAINDER;
		grid.insets = new Insets(5, 5, 5, 5);
		grid.anchor = GridBagConstraints.WEST;
		gridLayout.setConstraints(lblTitle,grid);
		this.add(lblTitle);
		
		gridLayout.setConstraints(lblMessage,grid);
		add(lblMessage);
		// The name group and radio rows keep their natural size and sit at the line end instead of
		// stretching.
		grid.fill = GridBagConstraints.NONE;
		grid.anchor = GridBagConstraints.LINE_END;
		gridLayout.setConstraints(pnlNameGroup,grid);
		add(pnlNameGroup);
		
		// One FlowLayout instance is shared by both header panels: right-aligned with no gaps.
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.RIGHT);
		fl.setHgap(0);
		fl.setVgap(0);
		pnlRadio.setLayout(fl);
		pnlNameGroup.setLayout(fl);
		
		gridLayout.setConstraints(pnlRadio,grid);
		add(pnlRadio);
		// Restores BOTH so that pnlMain fills its whole cell.
		grid.fill = GridBagConstraints.BOTH;
		tblMain = new JTable();
		tblMain.setRowHeight(30);
		tblMain.addMouseListener(this);
		// Reuses mouseClicked with a null event so keyboard and programmatic selection changes
		// also fill txtLan. Waiting until getValueIsAdjusting is false makes a drag selection fire
		// only once.
		tblMain.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					mouseClicked(null);
				}
			}
		});
		tblMain.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The scroll pane is built once here but is only placed into pnlMain in LAN mode.
		sp = new JScrollPane(tblMain);
		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);
		// The four header rows have weighty 1 and pnlMain has 400, so pnlMain gets 400/404 of any
		// extra height. REMAINDER makes it the last row.
		grid.weighty = 400;
		grid.gridheight = GridBagConstraints.REMAINDER;
		grid.anchor = GridBagConstraints.WEST;
		
		pnlMain.setOpaque(false);
		gridLayout.setConstraints(pnlMain,grid);
		this.add(pnlMain);
		
		addComponentListener(new ComponentListener() {
			
			@Override
			public void componentShown(ComponentEvent arg0) {
			}
			
			@Override
			public void componentResized(ComponentEvent arg0) {
				// Re-lays out pnlMain's children after the pane is resized.
				if (pnlMain != null) {
					pnlMain.revalidate();
				}
				
			}
			
			@Override
			public void componentMoved(ComponentEvent arg0) {
			}
			
			@Override
			public void componentHidden(ComponentEvent arg0) {
			}
		});
	}
	/**
	 * Expects getUser to return a user for userID, because its name and access flag are read
	 * straight away. A repeated call for the same user reuses the cached voice mail or fax panel.
	 */
	public void setView(int mode, int filter, long userID, long groupID){
		if (repaintTimer != null) {
			repaintTimer.cancel();
			repaintTimer = null;
		}

		this.userID = userID;
		this.mode = mode;
		this.filter = filter;
		faxGroupID = groupID;
		UserItem ui = Controller.getInstance().getUserManager().getUser(userID);
		lblName.setText(ui.getUserFullname());
		Controller.getInstance().getLogger().LogDebug(MessagePanel.class, "setView", "User:"+lblName.getText()+
				", mode:" + mode + ", filter:"+filter);
		// Access is denied only when the user's message access flag is 0 and the user is not the
		// local user, so the local user always sees their own messages.
		if (mode == MODE_VM) {
			if (
					(ui.get_user_message_access() == 0) && 
					ui.getUserID() != Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
				lblMessage.setForeground(
						ThemeColors.getInstance().getErrorColor());
				lblMessage.setText(Controller.getInstance().getDictionary().getPhrase("mediaprocessing_message_title_access_denied"));
				pnlNameGroup.removeAll();
				pnlRadio.removeAll();
				// getConstraints returns a copy. Writing it back to both header panels switches
				// their anchor to WEST so the notice lines up on the left.
				GridBagConstraints gird = gridLayout.getConstraints(pnlNameGroup);
				gird.anchor = GridBagConstraints.WEST;
				gridLayout.setConstraints(pnlNameGroup, gird);
				gridLayout.setConstraints(pnlRadio, gird);
				pnlNameGroup.add(new JLabel(Controller.getInstance().getDictionary().getPhrase("user_no_permission_vm", ui.getUserFullname())));
				pnlNameGroup.updateUI();
				JLabel lbl = new JLabel("<html>"+Controller.getInstance().getDictionary().getPhrase("please_contact_user")+"</html>");
				lbl.setPreferredSize(new Dimension(400, 40));
				pnlRadio.add(lbl);
				pnlRadio.updateUI();
				
				pnlMain.removeAll();
			} else {
				pnlNameGroup.removeAll();
				pnlRadio.removeAll();
				lblMessage.setForeground(
						ThemeColors.getInstance().getTextColor());
				lblMessage.setText(Controller.getInstance().getDictionary().getPhrase("voice_mail_messages"));//vm
				lblName.setVisible(true);
				// For the same user, only the filter changes. For another user, voice mail is
				// loaded (failures are logged and the build goes on) and the old panel's events
				// are unsubscribed before it is replaced. For example, switching from user 5 to
				// user 7 loads user 7's mail and unsubscribes user 5's panel.
				if (vmPanel != null && userID == vmPanel.getUserID()) {
					vmPanel.setSelectedMenu(filter);
				} else {
					try{
						Controller.getInstance().getVoiceMailManager().loadVoiceMail(userID);
					}catch (Exception ex) {
						Controller.getInstance().getLogger().LogException(ex);
					}
					if (vmPanel != null) {
						vmPanel.unscribeEvents();
					}	
					// The id is narrowed to int, so ids above Integer.MAX_VALUE would wrap.
					vmPanel = new ComponentVoiceMails((int)userID);
					vmPanel.setSelectedMenu(filter);
					lblMessage.setText(Controller.getInstance().getDictionary().getPhrase("voice_mail_messages"));//vm
				}
				// The layout is set again each time because LAN mode replaces pnlMain's layout
				// with a GridBagLayout.
				pnlMain.setLayout(new BorderLayout());
				pnlMain.removeAll();
				pnlMain.add(vmPanel, BorderLayout.CENTER);
				vmPanel.revalidate();
				vmPanel.repaint();
				vmPanel.updateUI();
			}
		} else if (mode == MODE_FAX) {

			if (
					(ui.get_user_message_access() == 0) && 
					ui.getUserID() != Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
				lblMessage.setForeground(
						ThemeColors.getInstance().getErrorColor());
				lblMessage.setText(Controller.getInstance().getDictionary().getPhrase("mediaprocessing_message_title_access_denied"));
				pnlNameGroup.removeAll();
				pnlRadio.removeAll();
				GridBagConstraints gird = gridLayout.getConstraints(pnlNameGroup);
				gird.anchor = GridBagConstraints.WEST;
				gridLayout.setConstraints(pnlNameGroup, gird);
				gridLayout.setConstraints(pnlRadio, gird);
				pnlNameGroup.add(new JLabel(Controller.getInstance().getDictionary().getPhrase("user_no_permission_vm", ui.getUserFullname())));
				pnlNameGroup.updateUI();
				JLabel lbl = new JLabel("<html>"+Controller.getInstance().getDictionary().getPhrase("please_contact_user")+"</html>");
				lbl.setPreferredSize(new Dimension(400, 40));
				pnlRadio.add(lbl);
				pnlRadio.updateUI();
				
				pnlMain.removeAll();
			} else {				
				pnlNameGroup.removeAll();
				pnlRadio.removeAll();
				lblMessage.setForeground(
						ThemeColors.getInstance().getTextColor());
				lblName.setVisible(true);
				lblMessage.setText(Controller.getInstance().getDictionary().getPhrase("components_faxes"));
				// Cached by user, like voice mail, but only the group id is pushed into an
				// existing panel; filter is stored in the field but not passed to faxPanel.
				if (faxPanel != null && userID == faxPanel.getUserID()) {
					faxPanel.setGroupID((int)groupID);
				} else {
					try{
						Controller.getInstance().getFaxManager().loadFax(userID);
					}catch (Exception ex) {
						Controller.getInstance().getLogger().LogException(ex);
					}
					if (faxPanel != null) {
						faxPanel.unscribeEvents();
					}
					faxPanel = new ComponentFaxes((int)userID);
					faxPanel.setGroupID((int)groupID);
				}
				pnlMain.setLayout(new BorderLayout());
				pnlMain.removeAll();

				pnlMain.add(faxPanel, BorderLayout.CENTER);
				faxPanel.revalidate();
				faxPanel.repaint();
				faxPanel.updateUI();

			}

			// Runs after every fax view change, both granted and denied. The cast throws
			// ClassCastException if the main window is not a MyAttendantMainWindow.
			MyAttendantMainWindow w = (MyAttendantMainWindow)Application.getInstance().getMainWindow();
			w.getMessageCenter().repaintMessageCenter();
		} else if (mode == MODE_LAN) {
			lblMessage.setForeground(
					ThemeColors.getInstance().getTextColor());
			lblMessage.setText("");
			lblName.setVisible(true);
			pnlNameGroup.removeAll();
			pnlNameGroup.add(lblName);
			pnlNameGroup.updateUI();
			// Anchors both header rows EAST, which undoes the WEST anchor an earlier denied view
			// may have set.
			GridBagConstraints gird = gridLayout.getConstraints(pnlNameGroup);
			gird.anchor = GridBagConstraints.EAST;
			gridLayout.setConstraints(pnlNameGroup, gird);
			gridLayout.setConstraints(pnlRadio, gird);
			pnlRadio.removeAll();
			pnlRadio.updateUI();
			pnlMain.removeAll();
			
			
			// This local gridLayout hides the field and applies only to pnlMain. The outer pane
			// keeps using the field.
			GridBagLayout gridLayout = new GridBagLayout();
			GridBagConstraints grid = new GridBagConstraints();
			
			pnlMain.setLayout(gridLayout);
			// The table and the text area each have weight 4 and the button row has 1, so extra
			// height is split 4:4:1.
			grid.weighty = 4;
			grid.weightx = 1;
			grid.fill = GridBagConstraints.BOTH;
			grid.gridheight = 1;
			grid.gridwidth = GridBagConstraints.REMAINDER;
			grid.insets = new Insets(0, 0, 0,0);
			grid.anchor = GridBagConstraints.WEST;
			gridLayout.setConstraints(sp,grid);
			
			// A new model is built for the user on every LAN view, and txtLan is cleared so it
			// doesn't keep the previous message.
			tblMain.setModel(new LanTableModel(ui.getUserID()));
			txtLan.setText("");
			pnlMain.add(sp);

			gridLayout.setConstraints(spTxt,grid);
			pnlMain.add(spTxt);
			JPanel pnl = new JPanel();
			pnl.setOpaque(false);
			FlowLayout fll = new FlowLayout();
			fll.setAlignment(FlowLayout.LEFT);
			pnl.setLayout(fll);
			pnl.add(btnDelete);
			pnl.add(btnUpdate);
			grid.weighty = 1;
			
			gridLayout.setConstraints(pnl,grid);
			pnlMain.add(pnl);
		}
		// Runs after every branch so that the rebuilt contents are laid out and painted.
		if (pnlMain != null) {
			pnlMain.revalidate();
			pnlMain.repaint();
			pnlMain.updateUI();
		}

		
	}
	/**
	 * The LAN buttons are handled first and return early. They cast the table model to
	 * LanTableModel, which is only true once a LAN view has been set.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		
		if (evt.getSource() == btnDelete) {
			LanTableModel tbModel = (LanTableModel)tblMain.getModel();
			int row = tblMain.getSelectedRow();
			if (row >= 0) {
				// The selected view row is used directly as the index into the data vector. No row
				// sorter is installed, so view rows match model rows.
				LanMessage msg = (LanMessage)tbModel.getDataVector().get(row);
				Controller.getInstance().getLanManager().deleteNotes(msg);
				tbModel.fireTableDataChanged();
			}
			return;
		} else if (evt.getSource() == btnUpdate) {
			// Text longer than 512 characters is dropped without saving. For example, 513
			// characters returns before updateNotes is called.
			if (txtLan.getText().length() > 512) {
				return;
			}
			LanTableModel tbModel = (LanTableModel)tblMain.getModel();
			int row = tblMain.getSelectedRow();
			if (row >= 0) {
				LanMessage msg = (LanMessage)tbModel.getDataVector().get(row);
				// The message object in the model is changed in place before updateNotes is
				// called, and the table is then refreshed from it.
				msg.setContent(txtLan.getText());
				Controller.getInstance().getLanManager().updateNotes(msg);
				tbModel.fireTableDataChanged();
			}

			return;
		}
		// The first string of the selected combo row is parsed as the group id, and the filter is
		// reset to 0. Non-numeric text makes parseInt throw NumberFormatException.
		if (evt.getSource() == faxGroupBox) {
			String[] data = (String[])((FaxGroupComboModel)faxGroupBox.getModel()).
					getDatdVector().get(faxGroupBox.getSelectedIndex());
			setView(MODE_FAX, 0, userID, Integer.parseInt(data[0]));
			return ;
		}
		// Without a ButtonGroup, each matching radio button is selected by hand and the others are
		// cleared. Voice mail views pass group 0; fax views keep the current faxGroupID.
		if (mode == MODE_VM) {
			for (int i=0; i < vmButtons.length; i++) {
				if (vmButtons[i] == evt.getSource()) {
					vmButtons[i].setSelected(true);
					if (vmButtons[i] == rbtInbox) setView(MODE_VM, FILTER_INBOX, userID, 0);
					if (vmButtons[i] == rbtPlayed) setView(MODE_VM, FILTER_PLAYED, userID, 0);
					if (vmButtons[i] == rbtSaved) setView(MODE_VM, FILTER_SAVED, userID, 0);
					if (vmButtons[i] == rbtDeleted) setView(MODE_VM, FILTER_DELETED, userID, 0);
				}  else {
					vmButtons[i].setSelected(false);
				}
			}
		} else if (mode == MODE_FAX) {
			for (int i=0; i < faxButtons.length; i++) {
				if (faxButtons[i] == evt.getSource()) {
					faxButtons[i].setSelected(true);
					if (faxButtons[i] == rbtNew) setView(MODE_FAX, FILTER_INBOX, userID, faxGroupID);
					if (faxButtons[i] == rbtRead) setView(MODE_FAX, FILTER_PLAYED, userID, faxGroupID);
					if (faxButtons[i] == rbtDeleted) setView(MODE_FAX, FILTER_SAVED, userID, faxGroupID);
				} else {
					faxButtons[i].setSelected(false);
				}
			}
		}
		
		
	}
	/**
	 * Acts only in LAN mode and never reads evt, which is why the selection listener can pass
	 * null.
	 */
	@Override
	public void mouseClicked(MouseEvent evt) {
		if (mode == MODE_LAN) {
			LanTableModel tbModel = (LanTableModel)tblMain.getModel();
			int row = tblMain.getSelectedRow();
			if (row >= 0) {
				LanMessage msg = (LanMessage)tbModel.getDataVector().get(row);
				txtLan.setText(msg.getContent());
			}

		}
		
	}

	/**
	 * Empty, but required by MouseListener; only mouseClicked has behaviour.
	 */
	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}

}
