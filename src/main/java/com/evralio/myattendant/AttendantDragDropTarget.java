/*
 * Handles drops onto an AttendantButtonPanel. A dragged contact is stored on the button under the
 * pointer, and a call dragged from the active calls table is transferred to that button's contact.
 * Only drop does work; the drag callbacks are empty overrides. The drop is accepted only over a
 * button, and after acceptance every exit, including an exception, ends the drag through
 * dropComplete in the finally block.
 */
package com.evralio.myattendant;

import com.evralio.application.Application;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.myattendant.MyAttendantButtonModel;
import evralio.vsl.ui.components.buttonpanel.ButtonModel;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

public class AttendantDragDropTarget extends DropTarget {

    private static final long serialVersionUID = 1L;
    private AttendantButtonPanel panel;

    public AttendantDragDropTarget(AttendantButtonPanel panel) {
        this.panel = panel;
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {

    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        boolean accepted = false;
        boolean success = false;
        try {
            Point p = dtde.getLocation();


            ButtonModel<MyAttendantButtonModel> btnModel = panel.getButtonModelAtPos((int) p.getX(), (int) p.getY());
            if (btnModel == null) {
                dtde.rejectDrop();
                return;
            }
            // From here on the drop counts as accepted, so the finally block must report it even
            // when a later step returns or throws.
            dtde.acceptDrop(dtde.getDropAction());
            accepted = true;
            Transferable tr = dtde.getTransferable();

            // Each flavor's data is fetched and printed before matching, so a flavor whose data
            // cannot be produced throws here and the drop completes as failed.
            DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();
            for (DataFlavor flavor : flavors) {
                System.out.println("Flavor:" + flavor);
                System.out.println("Flavor.getHumanPresentableName:" + flavor.getHumanPresentableName());
                System.out.println("Flavor.getMimeType:" + flavor.getMimeType());


                System.out.println("tr.getTransferData(flavor):" + tr.getTransferData(flavor));

                // A contact comes as the flavor "ContactItem"; a call from the calls tables comes
                // as "SourceComponent" ("ActiveCallsTable") with the call itself under "CallItem".
                // The first such flavor ends the drop either way.
                if (flavor.getHumanPresentableName() != null && (flavor.getHumanPresentableName().equals("ContactItem") || flavor.getHumanPresentableName().equals("SourceComponent"))) {
                    // A SourceComponent whose data equals "ActiveCallsTable" marks a dragged call;
                    // the call itself is read under the CallItem flavor built on the next line.
                    if (tr.getTransferData(flavor).equals("ActiveCallsTable")) {


                        CallEntry entry = (CallEntry) tr.getTransferData(new DataFlavor("application/x-java-serialized-object;class=evralio.vsl.backend.callmanager.CallEntry", "CallItem"));
                        // Only established or conferenced calls are transferred; any other state
                        // returns with success still false, so the drop is reported as failed.
                        if (!(entry.getCallState() == CallEntry.CALL_STATE.ESTABLISHED 
                            || entry.getCallState() == CallEntry.CALL_STATE.CONFERENCED))
                            return;
                        ButtonModel<MyAttendantButtonModel> model = panel.getSelectedButton((int) dtde.getLocation().getX(), (int) dtde.getLocation().getY());
                        // If the button under the drop point holds no contact, nothing is
                        // transferred, but the drop is still reported as successful.
                        if (model.getDataModel().getContact() != null) {
                            if (model.getDataModel().getContact().getContactSource() == 0) {
                                // The call goes to the contact's first available phone, using the
                                // call manager's current transfer mode.
                                Controller.getInstance().getCallManager().transferCall(entry.getConnectionID(),
                                        model.getDataModel().getContact().getFirstAvailablePhone().getCanonicalNumber(), Controller.getInstance().getCallManager().getTransferMode(), true, Application.getInstance().getMainWindow());
                            }
                            else {
                                Controller.getInstance().getCallManager().transferCall(entry.getConnectionID(),
                                        model.getDataModel().getContact().getFirstAvailablePhone().getCanonicalNumber(), Controller.getInstance().getCallManager().getTransferMode(), true, Application.getInstance().getMainWindow());
                            }
                        }
                        success = true;
                        panel.repaint();
                        return;
                    }


                    // Data that is not a ContactItem, such as a SourceComponent from another
                    // component, throws ClassCastException here, and the catch turns that into a
                    // failed drop.
                    ContactItem ci = (ContactItem) tr.getTransferData(flavor);



                    if (ci != null) {
                        // The dropped contact replaces whatever the button held and is saved at
                        // once; a null contact ends the drop with nothing saved.
                        btnModel.getDataModel().setContact(ci);
                        btnModel.getDataModel().save();
                        success = true;
                        panel.repaint();
                    }
                    return;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // A rejected drop was already ended by rejectDrop, so dropComplete is called only
            // after acceptDrop.
            if (accepted) {
                dtde.dropComplete(success);
            }
        }

    }
}
