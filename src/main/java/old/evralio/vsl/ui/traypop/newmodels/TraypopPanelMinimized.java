/*
 * Shows a traypop collapsed to a 339x38 title strip: title text and an optional icon on a coloured
 * panel, with a one-pixel separator that stays hidden until setSeperatorVisible shows it. Clicking
 * the title minimises the list's currently active traypop, puts this one into the last active
 * mode, and has the list model refresh both rows. updateView accepts only NewTraypopModel and
 * returns quietly once dispose has nulled the title label.
 */
package old.evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.backend.Controller;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import old.evralio.vsl.ui.traypop.ITraypopModel;
import old.evralio.vsl.ui.traypop.ITraypopView;
import old.evralio.vsl.ui.traypop.TraypopList;

public class TraypopPanelMinimized extends JPanel implements
		ITraypopView {

	protected NewTraypopModel model;

	protected JPanel pnlTitle;

	protected JLabel lblTitle;

	protected ViewMouseAdapter ma;

	protected JPanel lblSeperator;
	
	

	public TraypopPanelMinimized(NewTraypopModel model) {
		
		this.model = model;		
		
		ma = new ViewMouseAdapter();
		
		pnlTitle = new JPanel();
		pnlTitle.setBackground(TraypopList.titleUnselectedBgColor);
		
		lblTitle = new JLabel(model.getStrTitle());
		
		// Arial is set unless the current language's short name contains "cn"; in that case the
		// label keeps its default font.
		if (!Controller.getInstance().getDictionary().getCurrentLanguage().getShortname().toLowerCase().contains("cn")){
			lblTitle.setFont(new Font("Arial", Font.PLAIN, TraypopList.titleFontSize));
		}		
			
		lblTitle.setForeground(TraypopList.titleDefaultColor);
	
	
		lblSeperator=new JPanel();
		lblSeperator.setBackground(TraypopList.seperatorColor);
		lblSeperator.setVisible(false);		
			
		
	
		setBackground(TraypopList.pnlBgColor);
		setLayout(null);
		pnlTitle.setLayout(null);

		pnlTitle.add(lblTitle);		
		add(pnlTitle);
		add(lblSeperator);		
		
		lblTitle.addMouseListener(ma);
		lblTitle.addMouseMotionListener(ma);
		
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {			
				updateView(TraypopPanelMinimized.this.model);
			}});
	}

	public void dispose(){
		lblTitle.setIcon(null);
		
		pnlTitle.removeAll();
		removeAll();
		
		pnlTitle=null;		
		lblTitle=null;
		lblSeperator=null;	
	}
	
	public void updateView(ITraypopModel model) {
		if (model==null)
			return;
		if (!(model instanceof NewTraypopModel)) {
			throw new IllegalArgumentException("model not vaild type,model:"+model.getClass());			
		}
		
		if (lblTitle==null) {
			Controller.getInstance().getLogger().LogDebug(getClass(), "updateView", "lblTitle is NULL!");
			return;
		}
		
		this.model = (NewTraypopModel)model;	
		lblTitle.setBounds(5, 0,339,38);
		pnlTitle.setBounds(0,0,339,38);
		lblSeperator.setBounds(0,37,339,1);
		// The separator gets index 0, so it paints above the title panel, which also covers y=37.
		setComponentZOrder(pnlTitle, 1);
		setComponentZOrder(lblSeperator,0);
		// The icon is only replaced, never cleared, so an earlier icon stays when the new model
		// has none.
		if(this.model.getImgTitle()!=null){
			lblTitle.setIcon(this.model.getImgTitle());			
		}
		lblTitle.setText(this.model.getStrTitle());
		
	}
	
	public void setSeperatorVisible(boolean visible){
		lblSeperator.setVisible(visible);
	}
	
	public ITraypopModel getModel() {
		return this.model;
	}

	private class ViewMouseAdapter extends MouseAdapter {
		

		@Override
		public void mouseClicked(MouseEvent e) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "mouseClicked", "mouseClicked TraypopPanelMinimized");
			// The listener sits on lblTitle, so the event coordinates are relative to that label.
			if (pnlTitle.getBounds().contains(e.getX(), e.getY())) {
				TraypopList.TraypopListModel listModel = model.getList().getModel();
				NewTraypopModel currentActive = listModel.getCurrentActiveTraypop();
				if (currentActive!=null){
					// The active traypop is minimised and its row refreshed before this one
					// changes mode.
					currentActive.setMode(NewTraypopModel.MODE_MIN);
					listModel.updateRow(currentActive);
				}				
				TraypopPanelMinimized.this.model.setMode(NewTraypopModel.getLastActiveMode());
				listModel.updateRow(TraypopPanelMinimized.this.model);
				return;			
			}			
		}		
	}

	@Override
	public Container getRootPanel() {
		return this;
	}
	public MouseAdapter getMouseAdapter(){
		return ma;
	}

	@Override
	public void click(int index) {
		
	}	
	
}
