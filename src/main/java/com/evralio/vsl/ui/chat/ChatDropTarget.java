/*
 * Accepts contacts dragged onto the chat window. dragEnter rejects a drag of the local user, of a
 * user when either side lacks instant-messaging licensing, or of a non-source-0 contact without an
 * XMPP ID. drop finds the chat room under the pointer, stores its ID in selectedRoomId, and hands
 * that ID and the contact to ChatWindow.dropChatContact, always reporting completion.
 */
package com.evralio.vsl.ui.chat;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JScrollPane;

public class ChatDropTarget extends DropTarget {

	private static final long serialVersionUID = 1L;

	private ChatWindow chatWindow;

	public ChatDropTarget(ChatWindow chatWindow) {
		super();
		this.chatWindow = chatWindow;
	}

	/**
	 * Kept as a field, so a drop whose target component is null reuses the room ID from the
	 * previous drop.
	 */
	private int selectedRoomId = -1;

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		ContactItem ci = null;
		try {
			DataFlavor[] flavors = dtde.getTransferable()
					.getTransferDataFlavors();
			if (flavors == null || flavors.length == 0) {
				return;
			}
			ci = (ContactItem) dtde.getTransferable().getTransferData(
					flavors[0]);
			// For source 0 the entry ID is parsed as an int user ID and compared with the local
			// user's ID.
			if (ci.getContactSource() == 0) {
				int userId = Integer.parseInt(ci.getEntryID());
				int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
				if (userId == localUserID) {
					dtde.rejectDrag();
					return;
				}
				// Both the dragged user and the local user must have IM enabled; either failing
				// rejects the drag.
				if(!(Controller.getInstance().getLicensingManager().getUserLicenseInfo(userId)
					.isImEnabled() && Controller.getInstance().getLicensingManager()
						.getUserLicenseInfo(localUserID).isImEnabled())){
					dtde.rejectDrag();
				}
				return;
			}
			// Any other source needs a non-empty XMPP ID to be dropped.
			if (ci == null || ci.getXMPPID() == null
					|| ci.getXMPPID().length() == 0) {
				dtde.rejectDrag();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	@Override
	public synchronized void dragOver(DropTargetDragEvent dtde) {
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		// determine the room the contact was dropped on; 0 is the public chat
		try {
			Component targetComponent = dtde.getDropTargetContext()
					.getComponent();
			if (targetComponent != null) {
				// A drop on the scroll pane itself rather than on a room selects room 0.
				if (targetComponent instanceof JScrollPane) {
					selectedRoomId = 0;
				} else {
					Component component = targetComponent.getComponentAt(dtde
							.getLocation());
					// Looks at most two levels down for a ChatRoom, using the same drop location
					// both times.
					if (component != null && !(component instanceof ChatRoom)) {
						component = component.getComponentAt(dtde
								.getLocation());
					}
					// If no room is found, no room is chosen (-1), and the window opens a message
					// session with the contact instead.
					if (component instanceof ChatRoom) {
						selectedRoomId = ((ChatRoom) component).getRoomID();
					} else {
						selectedRoomId = -1;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		ContactItem ci = null;
		// The drop must be accepted before the transfer data is read.
		dtde.acceptDrop(dtde.getDropAction());
		boolean done = false;
		try {
			DataFlavor[] flavors = dtde.getTransferable()
					.getTransferDataFlavors();
			if (flavors == null || flavors.length == 0) {
				return;
			}
			for (DataFlavor flavor : flavors) {
				System.err.println("Flavor:" + flavor);
				System.err.println("Flavor.getHumanPresentableName:"
						+ flavor.getHumanPresentableName());
				System.err.println("Flavor.getMimeType:" + flavor.getMimeType());
				System.err.println("Flavor.getPrimaryType:"
						+ flavor.getPrimaryType());
			}
			ci = (ContactItem) dtde.getTransferable().getTransferData(
					flavors[0]);
			// Source-0 contacts skip the XMPP check, since dragEnter already screened them by user
			// ID.
			if (ci.getContactSource() != 0
					&& (ci == null || ci.getXMPPID() == null || ci.getXMPPID()
							.length() == 0)) {
				return;
			}
			if (chatWindow != null && ci != null) {
				chatWindow.dropChatContact(selectedRoomId, ci);
				done = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early returns, so the drag source always learns
			// whether the contact was handed on.
			dtde.dropComplete(done);
		}
	}
}
