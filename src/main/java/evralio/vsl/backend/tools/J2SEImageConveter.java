/*
 * Provides Swing images, either by decoding a stream with ImageIO into an ImageIcon or by looking
 * one up by key in UIManager defaults.
 */
package evralio.vsl.backend.tools;

import evralio.vsl.backend.Controller;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class J2SEImageConveter extends ImageConveter{
	
	static {
		// Runs once, when the class is loaded, so that ImageIO plugins on the classpath are
		// registered before any stream is decoded.
		try {
			ImageIO.scanForPlugins();
		} catch (NoClassDefFoundError error) {
			Controller.getInstance().getLogger().LogException(error);
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
		
	}

	@Override
	public Object convert(InputStream is) {
		try {
			if (is != null) {
				BufferedImage i = ImageIO.read(is);
				// ImageIO.read returns null when no reader handles the data, and that case also
				// gives null here.
				if (i != null)
					return new ImageIcon(i);
				else
					return null;
			} else
				return null;
		} catch (NoClassDefFoundError error) {
			Controller.getInstance().getLogger().LogException(error);
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}

		return null;
	}

	@Override
	public Object convert(String id) {
		try {
			// A missing key gives null, and a value that is not an ImageIcon throws
			// ClassCastException, which is caught here so that null is returned.
			return (ImageIcon) UIManager.get(id);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
