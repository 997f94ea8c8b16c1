/*
 * Turns the small panel's second label into a progress bar: after each layout the bar takes label
 * 1's bounds, 8 pixels shorter, and the label is hidden so clicks skip it. Progress is set only
 * when the model is a NewDesktopDialPopModel.
 */
package old.evralio.vsl.ui.traypop.newmodels;

import javax.swing.JProgressBar;

import old.evralio.vsl.ui.traypop.ITraypopModel;

public class  TraypopPanelSmallProgress extends TraypopPanelSmall {
    private JProgressBar pg = new JProgressBar();

    public TraypopPanelSmallProgress(NewTraypopModel model) {
        super(model);
        add(pg);
    }

    @Override
    public void updateView(ITraypopModel model) {
        super.updateView(model);
        pg.setBounds((int) mainLabels[1].getBounds().getX(),
                (int) mainLabels[1].getBounds().getY(),
                (int) mainLabels[1].getBounds().getWidth(),
                (int) mainLabels[1].getBounds().getHeight() - 8);
        mainLabels[1].setVisible(false);
        if (model instanceof NewDesktopDialPopModel) {
            NewDesktopDialPopModel nddp = (NewDesktopDialPopModel) model;
            pg.setValue(nddp.getCurrentProgress());
        }
    }
}
