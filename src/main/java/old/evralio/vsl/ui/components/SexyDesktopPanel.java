/*
 * Shows one of six background images, picked by a state code, behind the internal frames of a
 * desktop pane. setState turns the code into an image name, loads it with loadImage from a fixed
 * classpath folder and refreshes the UI. paintComponent fills the pane with the background color
 * and then draws the image as a nine-slice frame with 10-pixel insets. The corners keep their size
 * while the edges and center stretch to fit the pane. A code outside the six constants falls back
 * to the internal-call image.
 */
package old.evralio.vsl.ui.components;

import evralio.vsl.backend.Controller;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

public class SexyDesktopPanel extends JDesktopPane {

	private static final long serialVersionUID = 8538944239483841694L;

	public static final int CALL_INTERNAL = 0;
	public static final int CALL_EXTERNAL = 1;
	public static final int STATUS_OUT = 2;
	public static final int STATUS_IN = 3;
	public static final int VOICEMAIL_INTERNAL = 4;
	public static final int VOICEMAIL_EXTERNAL = 5;

	/**
	 * Holds the last code passed to setState; it is read only by that method's switch.
	 */
	private int _state = 0;

	/**
	 * Slice widths in pixels, applied to both the source image and the pane; for a 100x60 image on
	 * a 300x200 pane, each corner copies 10x10 pixels unscaled, and the center maps source 10..90
	 * by 10..50 onto pane 10..290 by 10..190.
	 */
	private final Insets _border = new Insets(10, 10, 10, 10);

	/**
	 * Stays null when loadImage returns null, in which case paintComponent only fills with the
	 * background color.
	 */
	private ImageIcon _background = null;

	/**
	 * Goes through setState so that an image is already loaded before the first paint.
	 */
	public SexyDesktopPanel(int state) {
		super();
		setState(state);

	}

	public void setState(int state) {
		_state = state;
		switch (_state) {
		case CALL_INTERNAL:
			_background = loadImage("internalcall.png");
			break;
		case CALL_EXTERNAL:
			_background = loadImage("externalcall.png");
			break;
		case STATUS_OUT:
			_background = loadImage("statusout.png");
			break;
		case STATUS_IN:
			_background = loadImage("statusin.png");
			break;
		case VOICEMAIL_INTERNAL:
			_background = loadImage("internalvoice.png");
			break;
		case VOICEMAIL_EXTERNAL:
			_background = loadImage("externalvoice.png");
			break;
		// Any code other than 0 to 5 uses the same image as CALL_INTERNAL.
		default:
			_background = loadImage("internalcall.png");
			break;
		}
		// Resets the pane's UI delegate so the pane refreshes after the image changes.
		updateUI();

	}

	/**
	 * Only returns the inherited flag, which paintComponent clears after each paint.
	 */
	@Override
	public boolean isOpaque() {
		return super.isOpaque();
	}

	/**
	 * Fills the background and draws the background image as a nine-slice
	 * frame: center, four corners, and the four edges stretched between them.
	 * 
	 * @param _g
	 *            the <code>Graphics</code> object to paint with
	 */
	@Override
	public void paintComponent(java.awt.Graphics _g) {
		Graphics2D g = (Graphics2D) _g;
		// getBounds is in parent coordinates, so x and y are zeroed to paint from the pane's own
		// origin.
		Rectangle bounds = this.getBounds();
		bounds.x = 0;
		bounds.y = 0;
		g.setColor(this.getBackground());
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		// Each drawImage call takes the destination corners first and then the matching source
		// corners, so each slice is scaled from its source rectangle to its place in the pane.
		if (_background != null) {
			// center
			g.drawImage(_background.getImage(), bounds.x + _border.left,
					bounds.y + _border.top,
					bounds.width - _border.right,
					bounds.height - _border.bottom, 
					_border.left,
					_border.top,
					_background.getIconWidth() - _border.right,
					_background.getIconHeight() - _border.bottom, null);
			// top-left
			g.drawImage(_background.getImage(), bounds.x, bounds.y, bounds.x
					+ _border.left, bounds.y + _border.top, 
					0,
					0,
					_border.right,
					_border.top, null);
			// bottom-right
			g.drawImage(_background.getImage(),
					bounds.width - _border.right,
					bounds.height - _border.bottom,
					bounds.width,
					bounds.height,
					_background.getIconWidth() - _border.right,
					_background.getIconHeight() - _border.bottom,
					_background.getIconWidth(),
					_background.getIconHeight(),
					null);
			// top-right
			g.drawImage(_background.getImage(), bounds.width
					- _border.right, bounds.y, bounds.width, bounds.y
					+ _border.top, _background.getIconWidth()
					- _border.right, 0, _background.getIconWidth(),
					_border.top, null);
			// bottom-left
			g.drawImage(_background.getImage(), bounds.x, bounds.height
					- _border.bottom, bounds.x + _border.right,
					bounds.height, 0,
					_background.getIconHeight() - _border.bottom,
					_border.left, _background.getIconHeight(), null);
			// top-center
			g.drawImage(_background.getImage(), bounds.x + _border.left,
					bounds.y, bounds.width - _border.right, bounds.y
							+ _border.top, _border.left, 0, _background
							.getIconWidth()
							- _border.right, _border.top, null);
			// bottom-center
			g.drawImage(_background.getImage(), bounds.x + _border.left,
					bounds.height - _border.bottom, bounds.width
							- _border.right, bounds.height, _border.left,
					_background.getIconHeight() - _border.bottom,
					_background.getIconWidth() - _border.right,
					_background.getIconHeight(), null);
			// left-center
			g.drawImage(_background.getImage(), bounds.x, bounds.y
					+ _border.top, bounds.x + _border.left,
					bounds.height - _border.bottom, 0, _border.top,
					_border.left, _background.getIconHeight()
							- _border.bottom, null);

			// right-center
			g.drawImage(_background.getImage(), bounds.width - _border.right,
					bounds.y + _border.top, bounds.width, bounds.height
							- _border.bottom, _background.getIconWidth()
							- _border.right, _border.top, _background
							.getIconWidth(), _background.getIconHeight()
							- _border.bottom, null);
		}

		// From the first paint on, the pane reports itself non-opaque, so Swing paints whatever
		// lies behind it before this method runs again.
		this.setOpaque(false);

	}

	/**
	 * Resolves the name under the SexyTrayPop resource folder; a null name returns null, and any
	 * exception while building the icon is logged as a warning and also yields null.
	 */
	public ImageIcon loadImage(String image) {
		if (image == null) {
			return null;
		}

		ImageIcon img = null;
		try {

			img = new ImageIcon(this.getClass().getResource("/evralio/vsl/resources/SexyTrayPop/" + image));
		}
		catch (Exception e) {
			Controller.getInstance().getLogger().LogWarning(getClass(), "loadBitmap(" + image + ")", "Could Not Load Image " + e.getStackTrace());
		}
		return img;
	}
}
