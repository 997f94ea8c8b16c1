/*
 * Shows one tray popup model in an undecorated, always-on-top, focusable JFrame that the user can
 * drag by its panel. The constructor positions the window from the current popup frame count,
 * builds the TrayPopPanel and the close and minimise buttons, and registers the frame as the
 * model's view. The drag handler keeps locationX and locationY as the window position.
 * WindowCallback moves the frame back to that position when it is restored from iconified.
 * updateView swaps in a new model and refreshes the title, panel and button listeners.
 */
package old.evralio.vsl.ui.traypop;

import com.evralio.application.Application;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ColorUIResource;

import old.evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.tools.GraphicsTools;
import old.evralio.vsl.ui.traypop.model.TraypopModel;

public class TraypopFrame extends JFrame implements ITraypopView{

	protected SFGButton _btnClose = null;
	protected SFGButton _btnMinimise = null;
	private WindowCallback windowCallback = null;
	protected TrayPopPanel _pnl = null;
	private TraypopModel model;
	/**
	 * Window position shared by the drag handler and WindowCallback. It starts at the position
	 * cascadeWindow chose and is updated on every drag and release.
	 */
	private int locationX = 0;
	private int locationY = 0;


	public TraypopFrame(TraypopModel model) {
		super();
		this.model=model;
		this.setName(model.getClass().toString());
		// Height is fixed at 160 px, the same value used for the panel bounds below.
		this.setSize(new Dimension(TraypopModel.POP_WIDTH,160));
		// The popup frame count reported by the tray popup manager becomes the cascade index, so
		// the starting position depends on how many popups it already counts.
		int index = Application.getInstance().getMainWindow().getTrayPopManager().getPopupFrameCount();


		GraphicsTools.cascadeWindow(this, index);
		locationX = getLocation().x;
		locationY = getLocation().y;

		_pnl = new TrayPopPanel(model);
		if (UIManager.getBorder("Skin.traypopBorder")!=null){//only applied when skinned.
			_pnl.setBorder(UIManager.getBorder("Skin.traypopBorder"));
			_pnl.setBackground(new ColorUIResource(255,255,255));
		}
		this.setContentPane(_pnl);

		model.setView(this);



		this.setUndecorated(true);
		this.setResizable(false);
		this.setAlwaysOnTop(true);
		this.setLayout(null);
		this.setFocusable(true);
		this.setFocusableWindowState(true);

		_pnl.setLayout(null);

		_pnl.setBounds(0,0, TraypopModel.POP_WIDTH,160);


		ImageIcon _iconCloseNormal = GraphicsTools.ScaleImage(GraphicsTools.loadResourceImage("CloseDialog_normal.png"), 16);
		ImageIcon _iconCloseHover = GraphicsTools.ScaleImage(GraphicsTools.loadResourceImage("CloseDialog_over.png"), 16);
		ImageIcon _iconMinNormal = GraphicsTools.ScaleImage(GraphicsTools.loadResourceImage("min_active.png"), 16);
		ImageIcon _iconMinHover = GraphicsTools.ScaleImage(GraphicsTools.loadResourceImage("min_hover.png"), 16);


		// Press records the cursor point within the panel, and each drag moves the window by the
		// change from that point. Because the panel moves with the window, the press point stays
		// under the cursor. For example, pressing at x=50 and dragging to x=60 shifts locationX by
		// 10, after which the cursor is back at x=50 in panel coordinates.
		MouseAdapter mouseAdapter = new MouseAdapter() {
			private int x = 0;
			private int y = 0;

			public void mousePressed(MouseEvent evt) {
				_pnl.setCursor(new Cursor(Cursor.MOVE_CURSOR));
				x = evt.getX();
				y = evt.getY();
			}



			public void mouseDragged(MouseEvent evt) {
				locationX = locationX + evt.getX() - x;
				locationY = locationY + evt.getY() - y;
				setLocation(locationX,locationY);
			}

			// Release applies one last offset the same way, usually zero if the cursor has not
			// moved since the last drag, and restores the default cursor.
			public void mouseReleased(MouseEvent evt) {
				_pnl.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				locationX = locationX + evt.getX() - x;
				locationY = locationY + evt.getY() - y;
				setLocation(locationX,locationY);


			}
		};

		_pnl.addMouseListener(mouseAdapter);
		_pnl.addMouseMotionListener(mouseAdapter);


		this.setTitle(model.getStrTitle());

		// The frame icon is replaced only when the model's header icon holds an image.
		if(model.getHeaderIcon().getImage()!=null)
			this.setIconImage(model.getHeaderIcon().getImage());
		
		_btnClose = new SFGButton("");
		_btnClose.setFocusable(false);
		_btnClose.setFocusPainted(false);
		_btnClose.setIcon(_iconCloseNormal);
		_btnClose.setRolloverEnabled(true);
		_btnClose.setBorder(new EmptyBorder(0,0,0,0));
		_btnClose.setContentAreaFilled(false);
		// Same placement as the dialog: close at POP_WIDTH-20 and minimise at POP_WIDTH-40, both
		// 16x16 at y=10.
		_btnClose.setBounds(TraypopModel.POP_WIDTH-20,10,16,16);
		_btnClose.setRolloverIcon(_iconCloseHover);
		_btnClose.addActionListener(model.getBtnCloseListener());
		_btnClose.setVisible(model.isCloseVisiable());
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
		_btnMinimise.addActionListener(model.getBtnMinListener());
		_btnMinimise.setVisible(model.isMinVisiable());
		_btnMinimise.setCursor(new Cursor(Cursor.HAND_CURSOR));

		_pnl.add(_btnClose);
		_pnl.add(_btnMinimise);

		// One WindowCallback is registered as both window listener and window state listener. It
		// overrides only windowDeiconified.
		windowCallback = new WindowCallback();

		addWindowListener(windowCallback);
		addWindowStateListener(windowCallback);
	}


	public void updateView(ITraypopModel model){
		synchronized(model){
			// Unlike the dialog, the type is checked before any cast, so a wrong model throws
			// IllegalArgumentException. The stored model field is replaced by the new one.
			if(!(model instanceof TraypopModel)){
				throw new IllegalArgumentException("Wrong type traypop model,model:" + TraypopManager.use_legacy_traypop + ", model:"+model.getClass());
			}

			TraypopModel tModel = (TraypopModel)model;
			this.model = tModel;

			// Unlike the dialog, the frame also refreshes its title, so a reused frame shows the
			// new model's title.
			this.setTitle(tModel.getStrTitle());

			this.clearActionListener(_btnClose);
			this.clearActionListener(_btnMinimise);
			_pnl.updateView(tModel);

			_btnClose.addActionListener(tModel.getBtnCloseListener());
			_btnMinimise.addActionListener(tModel.getBtnMinListener());
		}
	}

	/**
	 * Walks the array returned by getActionListeners and removes each listener, leaving the button
	 * with none.
	 */
	private void clearActionListener(SFGButton btn){
		ActionListener[] lis = btn.getActionListeners();
		for (int i=0;i<lis.length;i++)
			btn.removeActionListener(lis[i]);
	}


	public ITraypopModel getModel() {
		return this.model;
	}


	private class WindowCallback extends WindowAdapter {

		/**
		 * On restore from iconified, the frame goes back to the last tracked position, is shown,
		 * set to NORMAL and raised. A minimised popup therefore returns to where the user last
		 * dragged it. Events whose source is not a JFrame are skipped.
		 */
		public void windowDeiconified(WindowEvent evt){
			super.windowDeiconified(evt);
			if (evt.getSource() instanceof JFrame){
				JFrame popup = (JFrame)evt.getSource();
				popup. setLocation(locationX, locationY);
				popup.setVisible(true);
				popup.setState(JFrame.NORMAL);
				popup.toFront();
				popup.repaint();
			}
		}
	}


	public Container getRootPanel() {
		return this.getContentPane();
	}


	/**
	 * Passes the index straight to the panel's click, as the dialog does.
	 */
	public void click(int index) {
		this._pnl.click(index);
	}
}
