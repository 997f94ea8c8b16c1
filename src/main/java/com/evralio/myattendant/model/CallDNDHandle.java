/*
 * Swing TransferHandler that lets a call row be dragged out of a CustomTable backed by
 * ActiveCallsModel or HeldCallsModel. createTransferable wraps the selected CallEntry in a
 * CallTransferable offering two flavors, told apart by human-readable name. SourceComponent is
 * answered with a fixed string, and CallItem is answered with the call. A listener on the default
 * DragSource checks that string on dragEnter and swaps the drag cursor for a theme icon chosen
 * from a per-user setting. Drops are accepted only by components whose class is listed in
 * acceptTargets.
 */
package com.evralio.myattendant.model;

import com.evralio.theme.tools.ThemeIcons;
import com.evralio.ui.components.table.CustomTable;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class CallDNDHandle extends TransferHandler {

    /**
     * Component classes canImport accepts; matching uses class equality, so subclasses do not
     * match.
     */
    private Class<?>[] acceptTargets = new Class<?>[] {};

    @Override
    public int getSourceActions(JComponent c) {
        return TransferHandler.COPY;
    }

    public CallDNDHandle() {

        // The default DragSource is shared across the JVM, so this listener sees drags from any
        // component, and each new handler adds one more listener.
        DragSource dragSource = DragSource.getDefaultDragSource();
        dragSource.addDragSourceListener(new DragSourceListener() {

            @Override
            public void dragDropEnd(DragSourceDropEvent dsde) {

            }

            @Override
            public void dragEnter(DragSourceDragEvent e) {
                try {
                    // Each flavor's data is printed here and read again below; when the drag came
                    // from this handler, both reads go through CallTransferable.
                    Transferable tr = e.getDragSourceContext().getTransferable();
                    DataFlavor[] flavors = e.getDragSourceContext().getTransferable()
                            .getTransferDataFlavors();
                    for (DataFlavor flavor : flavors) {
                        System.out.println("Flavor:" + flavor);
                        System.out.println("Flavor.getHumanPresentableName:"
                                + flavor.getHumanPresentableName());
                        System.out.println("Flavor.getMimeType:" + flavor.getMimeType());
                        System.out.println("tr.getTransferData(flavor):"
                                + tr.getTransferData(flavor));


                        // Flavors are matched by human-readable name, which is how
                        // CallTransferable keys its data.
                        if ((flavor.getHumanPresentableName() != null)
                                && (flavor.getHumanPresentableName().equals("SourceComponent"))) {

                            // CallTransferable answers "ActiveCallsTable" for both table models,
                            // so the cursor also changes for held-call drags.
                            if (tr.getTransferData(flavor).equals("ActiveCallsTable")) {

                                DragSourceContext dsc = e.getDragSourceContext();
                                // change the cursor
                                Image image = null;
                                Toolkit toolkit = Toolkit.getDefaultToolkit();
                                int x = 24;
                                int y = 24;
                                // Asks the platform for the cursor size nearest 24x24 and uses its
                                // width, at least 24, as the icon size. Example: a best size of 32
                                // gives a 32-pixel icon, while 16 is raised to 24.
                                Dimension ddd = toolkit.getBestCursorSize(x, y);
                                int w = ddd.width;
                                System.out.println("getBestCursorSize: " + w);
                                if (w < 24)
                                    w = 24;
                                try {
                                    int userId = (int) Controller.getInstance().getUserManager()
                                            .getLocalUser().getUserID();
                                    // Reads entry 100 of the local user's config. "0" selects the
                                    // DEVICE_Transfer icon and any other value selects
                                    // Journal_PickedUp. A null value makes equals throw, which the
                                    // catch below logs.
                                    String mode = Controller.getInstance().getDatabase()
                                            .getUserConfig(userId, 100);
                                    if (mode.equals("0")) {
                                        image =
                                                ThemeIcons.getInstance()
                                                        .getThemeIcon("DEVICE_Transfer", w)
                                                        .getImage();
                                    } else {
                                        image =
                                                ThemeIcons.getInstance()
                                                        .getThemeIcon("Journal_PickedUp", w)
                                                        .getImage();
                                    }
                                } catch (Exception ex) {
                                    Controller.getInstance().getLogger().LogException(ex);
                                }
                                // The hotspot is fixed at (16,16) whatever icon width was chosen.
                                Cursor cursor =
                                        toolkit.createCustomCursor(image, new Point(16, 16),
                                                "TransferCursor");
                                dsc.setCursor(cursor);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void dragExit(DragSourceEvent dse) {

            }

            @Override
            public void dragOver(DragSourceDragEvent dsde) {

            }

            @Override
            public void dropActionChanged(DragSourceDragEvent dsde) {


            }

        });

    }

    @Override
    public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        for (int i = 0; i < acceptTargets.length; i++) {
            if (comp.getClass() == acceptTargets[i]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Transferable createTransferable(JComponent c) {
        // Only a CustomTable with a selected row yields data; every other case returns null, so no
        // drag data is produced.
        if (c instanceof CustomTable) {
            CustomTable grid = (CustomTable) c;
            if (grid.getSelectedRow() >= 0) {
                CallEntry item = null;
                if (grid.getModel() instanceof ActiveCallsModel) {
                    // The selected row index is used directly as an index into the model's live
                    // list.
                    item =
                            ((ActiveCallsModel) grid.getModel()).getDataVector().get(
                                    grid.getSelectedRow());
                } else if (grid.getModel() instanceof HeldCallsModel) {
                    item =
                            ((HeldCallsModel) grid.getModel()).getDataVector().get(
                                    grid.getSelectedRow());
                }
                // If the model is neither call model, item stays null and the transferable still
                // carries it as CallItem.
                return new CallTransferable(item);
            }
        }
        return null;
    }


    /**
     * Holds one CallEntry and serves it, or a source tag, by the human-readable name of the
     * requested flavor.
     */
    private class CallTransferable implements Transferable {

        private CallEntry item;

        public CallTransferable(CallEntry item) {
            this.item = item;
        }

        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException,
                IOException {
            // A flavor with no human-readable name, or a name other than the two below, yields
            // null rather than UnsupportedFlavorException.
            if (flavor.getHumanPresentableName() == null) {
                return null;
            }

            if (flavor.getHumanPresentableName().equals("SourceComponent")) {
                return "ActiveCallsTable";
            } else if (flavor.getHumanPresentableName().equals("CallItem")) {
                return item;
            }
            return null;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            // Builds both flavors afresh on each call. The MIME strings name String and CallEntry
            // as representation classes, and the second argument is the human-readable name that
            // getTransferData switches on.
            DataFlavor[] arr = new DataFlavor[2];
            DataFlavor d = new DataFlavor(
                    "application/x-java-serialized-object;class=java.lang.String",
                    "SourceComponent");
            DataFlavor d1 =
                    new DataFlavor(
                            "application/x-java-serialized-object;class=evralio.vsl.backend.callmanager.CallEntry",
                            "CallItem");
            arr[0] = d;
            arr[1] = d1;
            return arr;
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return false;
        }
    }
}
