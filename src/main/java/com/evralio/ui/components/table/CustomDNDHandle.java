/*
 * Lets a CustomTable act as a drag source that copies the contact behind its selected row.
 * createTransferable maps the selected view row to a model row and reads that row's object from a
 * CustomTableModel. It then turns the object into a ContactItem through the application and wraps
 * it in the inner Transferable. Any other component or model, or an empty selection, gives null,
 * so no drag starts.
 */
package com.evralio.ui.components.table;

import com.evralio.application.Application;
import com.evralio.ui.journal.model.IMXCallHistoryTableModel;

import evralio.vsl.backend.contacts.ContactItem;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class CustomDNDHandle extends TransferHandler {
	private static final long serialVersionUID = 1L;
	@Override
	public int getSourceActions(JComponent c) {
		return COPY;
	}
	@Override
	public Transferable createTransferable(JComponent comp) {
		if (comp instanceof CustomTable){
			CustomTable grid	=	(CustomTable) comp;
			if (grid.getSelectedRow()>=0){
				if (grid.getModel() instanceof CustomTableModel){
					int row		=	grid.getSelectedRow();
					// View and model rows differ once the table is sorted, so the view row is
					// converted before the model is read.
					row			=	grid.convertRowIndexToModel(row);
					System.out.println("grid.getSelectedRow():" + grid.getSelectedRow() + ", converted: " + row);
					Object object	=	((CustomTableModel)grid.getModel()).getValueAtRow(row);
					ContactItem contact	=	Application.getInstance().objectToContact(object);
					return new CustomTransferable(contact);
				}else if (grid.getModel() instanceof IMXCallHistoryTableModel){
				}
			}
		}
		return null;
	}
	private class CustomTransferable implements Transferable {
		public ContactItem contact;
		public CustomTransferable(ContactItem contact) {
			this.contact=contact;
		}
		@Override
		public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException {
			return contact;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			// Advertises one serialized-object flavor naming the ContactItem class;
			// getTransferData hands back the stored contact whatever flavor is asked for.
			return new DataFlavor[]{new DataFlavor(DataFlavor.javaSerializedObjectMimeType+";class=evralio.vsl.backend.contacts.ContactItem", "ContactItem")};
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return false;
		}
	}
}
