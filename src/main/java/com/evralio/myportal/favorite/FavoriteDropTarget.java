/*
 * Drop target for the favorites panel that lets a contact be dropped onto a favorite group.
 * dragOver finds the group under the cursor, either a group panel or the parent group of an item
 * panel, and stores it in favoriteGroup. It accepts the drag only for an editable group whose id
 * is not -999. drop relies on the group stored by the most recent dragOver. It reads the first
 * data flavor as a ContactItem, ignores a contact the group already holds, and otherwise adds it
 * through the favorite panel.
 */
package com.evralio.myportal.favorite;

import com.evralio.application.Application;

import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteGroup;
import evralio.vsl.backend.favorite.FavoriteItem;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JPanel;

public class FavoriteDropTarget extends DropTarget {

    private static final long serialVersionUID = 1L;

    /**
     * Group found by the latest dragOver and read by drop; null when no group or item panel was
     * under the cursor.
     */
    private FavoriteGroup favoriteGroup;

    public void dragEnter(DropTargetDragEvent dtde) {}

    public void dragExit(DropTargetEvent dte) {}


    public void dragOver(DropTargetDragEvent dtde) {
        // The drop target must be attached to a JPanel, or this cast throws ClassCastException.
        JPanel panel = (JPanel) dtde.getDropTargetContext().getComponent();

        Component comp = panel.getComponentAt(dtde.getLocation());

        // Cleared on each move, so hovering over empty space or any other component leaves no
        // group for drop.
        favoriteGroup = null;
        if (comp != null) {
            if (comp instanceof FavoriteGroupPanel) {
                favoriteGroup = ((FavoriteGroupPanel)comp).getFavoriteGroup();
            } else if (comp instanceof FavoriteItemPanel) {
                favoriteGroup = ((FavoriteItemPanel)comp).getFavoriteItem().getParentGroup();
            }

            // group -999 never takes drops
            if (favoriteGroup != null && favoriteGroup.isEditable() && favoriteGroup.getId() != -999 ) {
                dtde.acceptDrag(dtde.getDropAction());
                return;
            }
        }
        dtde.rejectDrag();
    }

    public void drop(DropTargetDropEvent dtde) {
        if (favoriteGroup == null) {
            // A rejected or never-hovered drag leaves no group, so the drop is rejected.
            dtde.rejectDrop();
            return ;
        }

        // The drop has to be accepted before getTransferData may read the transferred data.
        dtde.acceptDrop(dtde.getDropAction());
        boolean done = false;
        try {

            DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();

            // With no flavors, done stays false, so the finally block reports a failed drop.
            if (flavors == null || flavors.length == 0) {
                return ;
            }

            for (DataFlavor df: flavors) {
                System.out.println("Flavor:" + df);
                System.out.println("Flavor.getHumanPresentableName:" + df.getHumanPresentableName());
                System.out.println("Flavor.getMimeType:" + df.getMimeType());
                System.out.println("Flavor.getPrimaryType:" + df.getPrimaryType());
            }
            // Only the first flavor is read; data that is not a ContactItem throws
            // ClassCastException, which the catch turns into a failed drop.
            ContactItem ci = (ContactItem) dtde.getTransferable().getTransferData(flavors[0]);

            // skip contacts already in the group
            for (FavoriteItem favItem: favoriteGroup.getChildren()) {
                // A match needs an equal contact source and an equal entry ID; favorite items
                // without a contact are skipped, and a match returns with done still false.
                if ( favItem.getCi() != null
                     && favItem.getCi().getContactSource() == ci.getContactSource()
                     && favItem.getCi().getEntryID().equals(ci.getEntryID())) {
                    return ;
                }
            }
            Application.getInstance().getMainWindow().getFavoritePanel().addFavoriteItem(favoriteGroup, ci);
            done = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the drag source sees success only after addFavoriteItem has
            // returned normally.
            dtde.dropComplete(done);
        }
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {}

}
