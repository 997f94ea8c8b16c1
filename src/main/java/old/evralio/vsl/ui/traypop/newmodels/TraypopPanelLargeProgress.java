/*
 * Large panel variant that puts a progress bar over the second bottom label and hides that label,
 * setting the bar from dial models' progress.
 */
package old.evralio.vsl.ui.traypop.newmodels;

import javax.swing.JProgressBar;

import old.evralio.vsl.ui.traypop.ITraypopModel;

public class TraypopPanelLargeProgress extends TraypopPanelLarge {

	private JProgressBar pg=new JProgressBar();
	
	
	
	public TraypopPanelLargeProgress(NewTraypopModel model) {
		super(model);
		add(pg);
	}
	
	public void updateView(ITraypopModel model){
		super.updateView(model);
		
		// Placed after super.updateView because the bottom label bounds are final only then; at
		// least two bottom labels are needed.
		pg.setBounds(bottomLabels[1].getBounds());
		bottomLabels[1].setVisible(false);		
				
		if (model instanceof NewDesktopDialPopModel){
			NewDesktopDialPopModel nddp = (NewDesktopDialPopModel)model;
			pg.setValue(nddp.getCurrentProgress());
		}
	}
}
