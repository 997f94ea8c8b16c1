package com.evralio.ui.dial;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTextField;

/**
 * Drop target for the dial text field that fills in the first available phone of a dropped
 * contact.
 */
public class DialBoxDropTarget extends DropTarget implements DropTargetListener{

	private static final long serialVersionUID = 1L;

	public void dragEnter(DropTargetDragEvent dtde) {
	}

	public void drop(DropTargetDropEvent dtde) {
		// Only drops onto a JTextField are handled; anything else is ignored.
		if(dtde.getDropTargetContext().getComponent()==null)return;
		if(! (dtde.getDropTargetContext().getComponent() instanceof JTextField))return;

		try {
			DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();
			if(flavors!=null && flavors.length!=0){

				for(DataFlavor flavor:flavors){
					System.out.println("Flavor:"+flavor);
					System.out.println("Flavor.getHumanPresentableName:"+flavor.getHumanPresentableName());
					System.out.println("Flavor.getMimeType:"+flavor.getMimeType());
					System.out.println("Flavor.getPrimaryType:"+flavor.getPrimaryType());
				}
				// Only the first flavor is read, and its data is assumed to be a ContactItem; any
				// other type throws ClassCastException, which the catch below prints.
				ContactItem ci = (ContactItem)dtde.getTransferable().getTransferData(flavors[0]);
				PhoneNumber number = ci.getFirstAvailablePhone();
				// A contact with no available phone leaves the field unchanged.
				if(number!=null){
					((JTextField)dtde.getDropTargetContext().getComponent()).setText(number.getDisplayNumber());
					((JTextField)dtde.getDropTargetContext().getComponent()).requestFocus();
					((JTextField)dtde.getDropTargetContext().getComponent()).selectAll();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
