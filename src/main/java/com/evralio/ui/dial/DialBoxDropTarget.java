/*
 * Handles drops onto a dial text field. When the first data flavor offered yields a contact, its
 * first available phone number replaces the field's text, which is then focused and selected.
 * Otherwise any plain-text payload replaces the current selection. Each offered flavor is printed
 * to standard output first. Any exception completes the drop as failed.
 */
package com.evralio.ui.dial;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTextField;

public class DialBoxDropTarget extends DropTarget implements DropTargetListener{

	private static final long serialVersionUID = 1L;

	/**
	 * Dragging over the field gets no feedback; only the drop is handled.
	 */
	public void dragEnter(DropTargetDragEvent dtde) {
	}

	public void drop(DropTargetDropEvent dtde) {
		// A drop onto anything other than a JTextField returns here, before it is either accepted
		// or rejected.
		if(dtde.getDropTargetContext().getComponent()==null)return;
		if(! (dtde.getDropTargetContext().getComponent() instanceof JTextField))return;

		try {
			// The drop is accepted as a copy before the data is read, because dropComplete below
			// has to report on an accepted drop.
			dtde.acceptDrop(DnDConstants.ACTION_COPY);
			DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();
			// With no flavors on offer, nothing is read and the drop still completes as
			// successful.
			if(flavors!=null && flavors.length!=0){

				for(DataFlavor flavor:flavors){
					System.out.println("Flavor:"+flavor);
					System.out.println("Flavor.getHumanPresentableName:"+flavor.getHumanPresentableName());
					System.out.println("Flavor.getMimeType:"+flavor.getMimeType());
					System.out.println("Flavor.getPrimaryType:"+flavor.getPrimaryType());
				}
				// Only the first flavor is read; a ContactItem fills in its phone, otherwise plain
				// text, when offered, is inserted into the field.
				Object data = dtde.getTransferable().getTransferData(flavors[0]);
				if(data instanceof ContactItem){
				ContactItem ci = (ContactItem)data;
				PhoneNumber number = ci.getFirstAvailablePhone();
				// A contact with no phone leaves the field unchanged, yet the drop still reports
				// success.
				if(number!=null){
					((JTextField)dtde.getDropTargetContext().getComponent()).setText(number.getDisplayNumber());
					((JTextField)dtde.getDropTargetContext().getComponent()).requestFocus();
					((JTextField)dtde.getDropTargetContext().getComponent()).selectAll();
				}
				} else if(dtde.isDataFlavorSupported(DataFlavor.stringFlavor)){
					((JTextField)dtde.getDropTargetContext().getComponent()).replaceSelection((String)dtde.getTransferable().getTransferData(DataFlavor.stringFlavor));
				}

			}
			dtde.dropComplete(true);

		} catch (Exception e) {
			// Failures include an unsupported flavor, an I/O error, or a payload that cannot be
			// cast to String.
			e.printStackTrace();
			dtde.dropComplete(false);
		}
	}

}
