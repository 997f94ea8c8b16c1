/*
 * Shows a compact popup panel with a main image on the left and text labels laid out in one or two
 * columns, each of which may fire a model-supplied action when clicked. The constructor builds the
 * image label and one label per model text, then queues updateView on the Swing event thread. Each
 * updateView re-reads the model, starts a background scale of the main image, positions the image
 * and rebuilds labels or tabs when their counts change. It then lays the labels out in the content
 * area, and clicks are mapped back to a label index by getLabelIndexByPos.
 */
package old.evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.backend.Controller;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import evralio.vsl.ui.tools.GraphicsTools;
import old.evralio.vsl.ui.traypop.ITraypopModel;
import old.evralio.vsl.ui.traypop.TraypopList;

public class TraypopPanelSmall extends NewTraypopPanelCommon {
    // Scales the main image to the small image size in the background
    private class UpdateImageThread extends Thread {
        @Override
        public void run() {
            if (originalImage != null) {
                final ImageIcon properSizeIcon = GraphicsTools.fitImage(originalImage, TraypopList.smallImageSize);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // dispose sets ImgMainIcon to null, so a scale that finishes after
                        // disposal is dropped instead of dereferencing it.
                        if (ImgMainIcon != null)
                            ImgMainIcon.setIcon(properSizeIcon);
                    }
                });
            }
        }
    }
    private class ViewMouseAdapter extends NewTraypopPanelCommon.ViewMouseAdapter {
        /**
         * Replaces the inherited move handling with no action.
         */
        @Override
        public void mouseMoved(MouseEvent e) {

        }

        @Override
        public void mouseClicked(MouseEvent e) {
            super.mouseClicked(e);
            int idx = getLabelIndexByPos(e.getX(), e.getY());
            // The index is -1 when no visible label contains the point; the length check covers an
            // action array shorter than the label array, and a null entry means that label has no
            // action.
            if (idx >= 0 && idx < model.getArrSmallTextAction().length && model.getArrSmallTextAction()[idx] != null) {
                Controller.getInstance().getLogger().LogStandard(getClass(), "mouseClicked", "label " + idx + " clicked for :" + model.getClass());
                // The clicked label is passed as the event source.
                model.getArrSmallTextAction()[idx].actionPerformed(new ActionEvent(mainLabels[idx], 0, ""));
            }
        }

    }
    protected JLabel ImgMainIcon;
    protected JLabel[] mainLabels;

    protected ImageIcon originalImage;
    protected ViewMouseAdapter ma;

    protected UpdateImageThread imageThread;
    public TraypopPanelSmall(NewTraypopModel model) {
        super(model);
        panelHeight = 212;
        ma = new ViewMouseAdapter();
        ImgMainIcon = new JLabel();
        ImgMainIcon.setIcon(model.getImgMain());
        add(ImgMainIcon);
        recreateLabels();
        addMouseListener(ma);
        addMouseMotionListener(ma);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateView(TraypopPanelSmall.this.model);
            }
        });
    }

    /**
     * Any exception is swallowed; on a second call ImgMainIcon is already null, so it stops at the
     * first step.
     */
    public void dispose() {
        try {
            ImgMainIcon.setIcon(null);
            ImgMainIcon = null;
            for (int i = 0; i < mainLabels.length; i++) {
                remove(mainLabels[i]);
                mainLabels[i] = null;
            }
            mainLabels = null;
            removeAll();
        } catch (Exception r) {
        }
    }

    private void recreateLabels() {
        if (mainLabels != null) {
            for (int i = 0; i < mainLabels.length; i++) {
                remove(mainLabels[i]);
                mainLabels[i] = null;
            }
            mainLabels = null;
        }
        // One label per small-text entry; the fonts array is indexed the same way, so it must be
        // at least as long as the text array, while icons may be shorter or hold nulls.
        mainLabels = new JLabel[model.getArrSmallText().length];
        for (int i = 0; i < mainLabels.length; i++) {
            mainLabels[i] = new JLabel(this.model.getArrSmallText()[i]);
            mainLabels[i].setCursor(curOnMouseIn);
            mainLabels[i].setForeground(TraypopList.bodyDefaultColor);
            // For a language whose short name contains "cn" the label keeps its default font, so
            // the model's size is not applied.
            if(!Controller.getInstance().getDictionary().getCurrentLanguage().getShortname().toLowerCase().contains("cn"))
                mainLabels[i].setFont(new Font("Arial",Font.PLAIN, this.model.getArrSmallTextFonts()[i]));

            if (i < this.model.getArrSmallTextIcons().length && this.model.getArrSmallTextIcons()[i]!=null)
                mainLabels[i].setIcon(this.model.getArrSmallTextIcons()[i]);
            add(mainLabels[i]);
        }
    }

    @Override
    public synchronized void updateView(ITraypopModel model) {
        super.updateView(model);
        originalImage = this.model.getImgMain();
        // A new scaling thread starts on every call, and the layout below uses whatever icon the
        // label holds now, since scaling finishes later.
        imageThread = new UpdateImageThread();
        imageThread.start();

        int contentHeight = this.model.getTabs().length == 0 ? 174 : 88;
        // Centres the image vertically in the band starting at y 38, e.g. no tabs and a 64-pixel
        // icon give 38 + 87 - 32 = 93.
        Rectangle rctImage = new Rectangle(5, 38 + contentHeight / 2 - ImgMainIcon.getIcon().getIconHeight() / 2,
                ImgMainIcon.getIcon().getIconWidth(), ImgMainIcon.getIcon().getIconHeight());
        ImgMainIcon.setBounds(rctImage);

        if (mainLabels != null && this.model != null && this.model.getArrSmallText() != null) {
            if (mainLabels.length != this.model.getArrSmallText().length)
                recreateLabels();


            if (tabLabels.length != this.model.getTabs().length)
                recreateTabs();

            for (int i = 0; i < mainLabels.length; i++) {

                mainLabels[i].setText(this.model.getArrSmallText()[i]);
                // Unlike recreateLabels, this also sets a null icon, clearing one left from an
                // earlier model.
                if (i < this.model.getArrSmallTextIcons().length)
                    mainLabels[i].setIcon(this.model.getArrSmallTextIcons()[i]);
                mainLabels[i].setForeground(TraypopList.bodyDefaultColor);
            }
            // The content area sits right of the image column within a 339-pixel width; it is 174
            // pixels tall, or 88 when tab labels exist.
            Rectangle rContent = new Rectangle(TraypopList.marginLeftRight + TraypopList.smallImageSize + 5, 38, 339 - TraypopList.marginLeftRight * 2 - TraypopList.smallImageSize - 5, 174);

            if (tabLabels.length > 0)
                rContent = new Rectangle(TraypopList.marginLeftRight + TraypopList.smallImageSize + 5, 38, 339 - TraypopList.marginLeftRight * 2 - TraypopList.smallImageSize - 5, 88);
            if (this.model.getSmallColumns() == 2) {
                // Two columns: rows = labels / 2 rounded up, row height rounded to the nearest
                // pixel, e.g. 174 / ((4 + 1) / 2) = 87. An odd count puts the last label alone on
                // the final row inside the content area.
                int dy = (int) ((double) rContent.height / ((mainLabels.length + 1) / 2) + 0.5);
                for (int i = 0; i < mainLabels.length; i++) {
                    // Even labels start at the left edge with full width and left alignment; odd
                    // labels cover the right half aligned right, overlapping the even label on the
                    // same row.
                    mainLabels[i].setBounds(i % 2 == 0 ? rContent.x : rContent.x + rContent.width / 2, rContent.y + (i / 2) * dy, i % 2 == 0 ? rContent.width : rContent.width / 2, dy);
                    if (i % 2 == 0)
                        mainLabels[i].setHorizontalAlignment(JLabel.LEFT);
                    else
                        mainLabels[i].setHorizontalAlignment(JLabel.RIGHT);
                }
            } else {
                // Integer division leaves any remainder unused at the bottom, e.g. 174 / 5 = 34
                // leaves 4 pixels.
                int dy = rContent.height / mainLabels.length;
                for (int i = 0; i < mainLabels.length; i++) {
                    mainLabels[i].setBounds(rContent.x, rContent.y + i * dy, rContent.width, dy);
                    mainLabels[i].setHorizontalAlignment(JLabel.LEFT);
                }
            }
        }

    }

    @Override
    public MouseAdapter getMouseAdapter() {
        return ma;
    }

    private int getLabelIndexByPos(int x, int y) {
        // Scans from the last label down, so where two-column labels overlap the odd right-hand
        // one wins; hidden labels are skipped.
        for (int i = mainLabels.length - 1; i >= 0; i--)
            if (mainLabels[i].isVisible() && mainLabels[i].getBounds().contains(x, y))
                return i;
        return -1;
    }
}
