/*
 * Shows one tray popup model in an undecorated, always-on-top dialog. The constructor builds a
 * TrayPopPanel from the model, adds close and minimise buttons wired to the model's listeners, and
 * registers the dialog as the model's view. Whether the popup may take focus depends on per-user
 * config values read through the Controller, both during construction and in a background thread
 * that grants focus later. updateView swaps in a new model by stripping the buttons' listeners,
 * refreshing the panel and attaching the new model's listeners.
 */
package old.evralio.vsl.ui.traypop;

import evralio.vsl.backend.Controller;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ColorUIResource;

import old.evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.tools.GraphicsTools;
import old.evralio.vsl.ui.traypop.model.CallTrayPopModel;
import old.evralio.vsl.ui.traypop.model.FaxTrayPopModel;
import old.evralio.vsl.ui.traypop.model.TraypopModel;
import old.evralio.vsl.ui.traypop.model.VoiceMailTraypopModel;

public class TraypopDialog extends JDialog implements ITraypopView{

	private static final long serialVersionUID = 1L;

	protected SFGButton _btnClose = null;
	protected SFGButton _btnMinimise = null;
	protected TrayPopPanel _pnl = null;
	/**
	 * Current model. The constructor sets it and updateView replaces it. The focus thread reads
	 * this field when it checks the config, so it sees whichever model is stored at that moment.
	 */
	private TraypopModel model;


	public TraypopDialog(TraypopModel model2) {
		//no default parent frame
		super();
		this.setAlwaysOnTop(true);
		this.setName(model2.getClass().toString());
		this.model=model2;

		_pnl = new TrayPopPanel(model2);
		// The white background is forced only together with the skin border, so unskinned popups
		// keep the look-and-feel default.
		if (UIManager.getBorder("Skin.traypopBorder")!=null){//only applied when skinned.
			_pnl.setBorder(UIManager.getBorder("Skin.traypopBorder"));
			_pnl.setBackground(new ColorUIResource(255,255,255));
		}
		this.setContentPane(_pnl);
		model2.setView(this);
		this.setUndecorated(true);
		this.setAlwaysOnTop(true);
		// With a null layout, the panel and buttons are placed only by the explicit setBounds
		// calls below.
		this.setLayout(null);

		//call popups don't steal the focus unless the user option 104 is set
		try {
			// Unless config 104 for the local user is "1", a call popup is made non-focusable so
			// it appears without taking focus; other model types keep default focus. A null config
			// value makes equals throw, which is caught and logged, and the dialog stays
			// focusable.
			if (!Controller.getInstance().getDatabase().getUserConfig((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), 104).equals("1"))
			{
				if (model2 instanceof CallTrayPopModel)
				{
					this.setFocusable(false);
					this.setFocusableWindowState(false);
				}
			}
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}

		_pnl.setLayout(null);

		_pnl.setBounds(0,0, TraypopModel.POP_WIDTH,TraypopModel.POP_HEIGHT);

		ImageIcon _iconCloseNormal = GraphicsTools.ScaleImage(GraphicsTools.loadResourceImage("CloseDialog_normal.png"), 16);
		ImageIcon _iconCloseHover = GraphicsTools.ScaleImage(GraphicsTools.loadResourceImage("CloseDialog_over.png"), 16);
		ImageIcon _iconMinNormal = GraphicsTools.ScaleImage(GraphicsTools.loadResourceImage("min_active.png"), 16);
		ImageIcon _iconMinHover = GraphicsTools.ScaleImage(GraphicsTools.loadResourceImage("min_hover.png"), 16);

		_btnClose = new SFGButton("");
		_btnClose.setFocusable(false);
		_btnClose.setFocusPainted(false);
		_btnClose.setIcon(_iconCloseNormal);
		_btnClose.setRolloverEnabled(true);
		_btnClose.setBorder(new EmptyBorder(0,0,0,0));
		_btnClose.setContentAreaFilled(false);
		// Both buttons sit 10 px from the top at the right edge. Close spans POP_WIDTH-20 to
		// POP_WIDTH-4 and minimise spans POP_WIDTH-40 to POP_WIDTH-24, which leaves a 4 px gap
		// between them.
		_btnClose.setBounds(TraypopModel.POP_WIDTH-20,10,16,16);
		_btnClose.setRolloverIcon(_iconCloseHover);
		_btnClose.addActionListener(model2.getBtnCloseListener());
		_btnClose.setVisible(model2.isCloseVisiable());
		_btnClose.setCursor(new Cursor(Cursor.HAND_CURSOR));

		_btnMinimise = new SFGButton("");
		_btnMinimise.setFocusable(false);
		_btnMinimise.setFocusPainted(false);
		_btnMinimise.setIcon(_iconMinNormal);
		_btnMinimise.setRolloverEnabled(true);
		_btnMinimise.setBorder(new EmptyBorder(0,0,0,0));
		_btnMinimise.setContentAreaFilled(false);
		_btnMinimise.setBounds(TraypopModel.POP_WIDTH-40,10,16,16);
		_btnMinimise.setRolloverIcon(_iconMinHover);
		_btnMinimise.addActionListener(model2.getBtnMinListener());
		_btnMinimise.setVisible(model2.isMinVisiable());
		_btnMinimise.setCursor(new Cursor(Cursor.HAND_CURSOR));

		_pnl.add(_btnClose);
		_pnl.add(_btnMinimise);
		// Hovering over an inactive popup raises it above other windows without activating it;
		// mouseExited does nothing.
		this.addMouseListener(new MouseAdapter() {

			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
				if (!isActive()) {
					toFront();
				}
			}
		});

		//after a short delay, give the popup the focus if the user enabled focus for this popup type
		new Thread(){
			  public void run(){
				    int userID = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
				    try {
				    	// Focus is granted only when the matching option is "1": 104 for call
				    	// popups, 105 for voicemail and 121 for fax. The 1500 ms sleep comes
				    	// before the window is made focusable, so the popup first shows without
				    	// focus. An interrupted sleep is swallowed and the focus steps still run.
				    	if(((Controller.getInstance().getDatabase().getUserConfig(userID, 104).equals("1") && model instanceof CallTrayPopModel)
				    			||(Controller.getInstance().getDatabase().getUserConfig(userID, 105).equals("1") && model instanceof VoiceMailTraypopModel)|| (
				    			Controller.getInstance().getDatabase().getUserConfig(userID, 121).equals("1")&& model instanceof FaxTrayPopModel))){
				    		
				    		try {
				    			Thread.sleep(1500);
				    		} catch (Exception e) {
				    		}
				    		TraypopDialog.this.setFocusable(true);
				    		TraypopDialog.this.setFocusableWindowState(true);
				    		TraypopDialog.this.requestFocus();
				    		// Focus goes to the first JButton among the content pane's direct
				    		// children, and the loop stops there. If no child is a JButton, only
				    		// the dialog's own requestFocus applies.
				    		for (int i = 0; i < TraypopDialog.this.getContentPane().getComponentCount(); i++) {
				    			if (TraypopDialog.this.getContentPane().getComponents()[i] instanceof JButton){
				    				TraypopDialog.this.getContentPane().getComponents()[i].requestFocus();
				    				break;
				    			}
				    		}
				    	}
				    } catch (Exception e) {
				    	Controller.getInstance().getLogger().LogException(e);
				    }
			  }
			}.start();


	}


	/**
	 * Synchronizes on the incoming model, so concurrent updates passing the same model object run
	 * one at a time. All old listeners are removed before the new ones are added, so each button
	 * ends up with only the new model's listener.
	 */
	public void updateView(ITraypopModel model2) {
		synchronized(model2){
			this.model=(TraypopModel)model2;

			if(!(model2 instanceof TraypopModel)){
				throw new IllegalArgumentException("Wrong type traypop model,model:" + TraypopManager.use_legacy_traypop + ", model:"+model2.getClass());
			}
			TraypopModel tModel = (TraypopModel)model2;

			this.clearActionListener(_btnClose);
			this.clearActionListener(_btnMinimise);
			_pnl.updateView(tModel);

			_btnClose.addActionListener(tModel.getBtnCloseListener());
			_btnMinimise.addActionListener(tModel.getBtnMinListener());
		}
	}

	/**
	 * A null button is ignored. The loop walks the array returned by getActionListeners, so
	 * removing listeners does not disturb the iteration.
	 */
	private void clearActionListener(SFGButton btn){
		if (btn==null) return;
		ActionListener[] lis = btn.getActionListeners();
		for (int i=0;i<lis.length;i++)
			btn.removeActionListener(lis[i]);
	}


	public ITraypopModel getModel() {
		return this.model;
	}


	public Container getRootPanel() {
		return this.getContentPane();
	}


	/**
	 * Passes the index straight to the panel's click; TrayPopPanel decides what the index selects.
	 */
	public void click(int index) {
		this._pnl.click(index);
	}
}
