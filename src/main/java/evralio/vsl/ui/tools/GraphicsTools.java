/*
 * Static helpers for the Swing client's images, colours, window placement and user-status text.
 * Images come from three places: server branding files read through ServerFileInputStream,
 * classpath resources under /evralio/vsl/resources/, and UIManager skin keys. The status-icon
 * methods build a skin key from the user's state, may composite a small coloured cube onto the
 * icon and re-encode it as PNG, and most of them let a mobile ringing or talking icon override the
 * result. Window placement rests on getScreenRectangle; setWindowPosition adds the screen origin
 * to it, and centerWindow and cascadeWindow build on setWindowPosition. Cube images of sizes 8 and
 * 16 are built once and kept in static fields shared by every caller.
 */
package evralio.vsl.ui.tools;

import com.evralio.application.Application;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceRecurrenceModel;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.users.UserItem;

import java.awt.AWTException;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.color.ColorSpace;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorConvertOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.text.AttributedString;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import old.evralio.vsl.ui.components.SFGButton;
import old.evralio.vsl.ui.components.SFGLabel;
import old.evralio.vsl.ui.traypop.model.TraypopModel;

/**
 * All members are static; the only shared state is the lazily built cube images, the two key
 * tables and the public phoneNumberIcons and defaultButtonSize fields.
 */
public class GraphicsTools
{
	public static ImageIcon[] phoneNumberIcons;

	/**
	 * Integer codes taken by setWindowPosition and getWindowPosition; a value outside 0 to 4
	 * leaves the window where it is in setWindowPosition and gives (0, 0) in getWindowPosition.
	 */
	public static final class Position
	{
		public static final int Centre = 0;
		public static final int TopLeft = 1;
		public static final int TopRight = 2;
		public static final int BottomLeft = 3;
		public static final int BottomRight = 4;
	}

	/**
	 * Codes returned by getTaskbarPosition; Other means that no side of the screen has a non-zero
	 * inset.
	 */
	public static final class TaskBar
	{
		public static final int Other = 0;
		public static final int North = 1;
		public static final int South = 2;
		public static final int East = 3;
		public static final int West = 4;
	}

	/**
	 * Replacing this field affects only buttons passed to setDefaultButtonSize afterwards.
	 */
	public static Dimension defaultButtonSize = new Dimension(75,34);

	/**
	 * Minimum and preferred size are both set, so layouts that honour either give the button 75 by
	 * 34 pixels unless defaultButtonSize was replaced; the maximum size is left alone.
	 */
	public static void setDefaultButtonSize(JButton btn)
	{
		btn.setMinimumSize(defaultButtonSize);
		btn.setPreferredSize(defaultButtonSize);
	}
	
	/**
	 * ImageIcon specifying the aplication splash image
	 * 
	 * @return the Splash image, or null
	 */
	public static ImageIcon getSplashImage()
	{
		// A missing branding file makes ScaleImage return null, and any exception from the server
		// read or the scaling is printed; both cases fall through to the bundled splash below.
		try
		{
			ImageIcon image = null;

			image = ScaleImage(loadBrandingImage("splash.jpg"), 350, 200);
			if (image != null)
				return image;

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return loadResourceImage("myPortalSplash.jpg");
	}

	/**
	 * ImageIcon specifying the branding image loaded from server
	 * 
	 * @return the image, or null
	 */
	public static synchronized ImageIcon loadBrandingImage(String fileName) throws Exception
	{
		// The lock of this synchronized static method is the class object, so concurrent branding
		// loads run one after another.
		ImageIcon img = null;

		// The stream is opened with fixed arguments ahead of the file name; when the file does not
		// exist the stream is closed at once and null is returned.
		ServerFileInputStream fs = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller.getInstance()
				.getConnection(), 11L, 0, fileName);
		if (!fs.exists())
		{
			fs.close();
			return null;
		}

		Date now = new Date();
		// The whole file is read into memory, and the timing around the read is written to
		// standard error on every call.
		byte[] bytes = fs.getBytes();
		Date end = new Date();

		System.err.println("Start " + now.getTime() + " End " + end.getTime() + " Diff " + (end.getTime() - now.getTime()));

		// BMP files are decoded by ImageIO from the stream; every other format is decoded by
		// ImageIcon from the byte array.
		if (fileName.toLowerCase().endsWith(".bmp"))
		{
			BufferedImage i = ImageIO.read(fs);
			img = new ImageIcon(i);
		}
		else
		{
			img = new ImageIcon(bytes);
		}

		return img;
	}

	public static ImageIcon loadServerBrandingImage(int system_type) throws Exception
	{
		// When the server has no banner.png the skin header image from UIManager is used instead,
		// with system_type 3 choosing a different key. Server exceptions are not caught here and
		// reach the caller.
		ImageIcon titleImage = loadBrandingImage("banner.png");
		if (titleImage == null)
		{
			if (system_type == 3)
			{
				titleImage = (ImageIcon) UIManager.get("Skin.ozbizheaderImage");
			}
			else
			{
				titleImage = (ImageIcon) UIManager.get("Skin.headerImage");
			}
		}
		return titleImage;
	}
	
	public static ImageIcon loadResourceImage(String image)
	{
		try
		{
			// The name is resolved against the classpath folder /evralio/vsl/resources/; any
			// failure is reported on standard error and yields null.
			return new ImageIcon(GraphicsTools.class.getResource("/evralio/vsl/resources/" + image));
		} catch (Exception e)
		{
			System.err.println("Image Loader could not load " + image);
		}
		return null;
	}

	public static ImageIcon getUserAbsoluteStateImage(int absoluteState)
	{
		ImageIcon image = null;

		// The skin key is "Skin.icon" followed by the UserAbsoluteStateString entry for the state;
		// the conferenced state uses entry 14 and the ONS state its own key. A state outside the
		// array throws ArrayIndexOutOfBoundsException.
		if (absoluteState == UserItem.UserAbsolouteState.USER_STATE_ONS)
			image = (ImageIcon) UIManager.getIcon("Skin.iconUserStatusONS");
		else
		if (absoluteState == UserItem.UserAbsolouteState.PHONE_STATE_CONFERENCED)
			image = (ImageIcon)UIManager.getIcon("Skin." + "icon" + UserItem.UserAbsoluteStateString[14]);
		else			
			image = (ImageIcon) UIManager.getIcon("Skin." + "icon" + UserItem.UserAbsoluteStateString[absoluteState]);

		return image;
	}

	public static BufferedImage getGreenCube(int size)
	{
		// Sizes 8 and 16 are built on first use and the same cached instance is returned on every
		// later call; any other size gets a new image on each call.
		if (size == 8)
		{
			if (greenCube8x8 == null)
			{
				// Each cube is a vertical gradient from light to darker green filling the square,
				// outlined by a one-pixel border in a deeper green.
				greenCube8x8 = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = (Graphics2D) greenCube8x8.getGraphics();
				GradientPaint gradient = new GradientPaint(0, 0, new Color(189, 246, 168), 0, size, new Color(59, 218, 16));
				g2d.setPaint(gradient);
				g2d.fillRect(0, 0, size, size);
				g2d.setColor(new Color(33, 138, 27));
				g2d.drawRect(0, 0, size - 1, size - 1);
			}
			return greenCube8x8;
		}
		if (size == 16)
		{
			if (greenCube16x16 == null)
			{
				greenCube16x16 = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = (Graphics2D) greenCube16x16.getGraphics();
				GradientPaint gradient = new GradientPaint(0, 0, new Color(189, 246, 168), 0, size, new Color(59, 218, 16));
				g2d.setPaint(gradient);
				g2d.fillRect(0, 0, size, size);
				g2d.setColor(new Color(33, 138, 27));
				g2d.drawRect(0, 0, size - 1, size);
			}
			return greenCube16x16;
		}

		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = (Graphics2D) img.getGraphics();
		GradientPaint gradient = new GradientPaint(0, 0, new Color(189, 246, 168), 0, size, new Color(59, 218, 16));
		g2d.setPaint(gradient);
		g2d.fillRect(0, 0, size, size);

		g2d.setColor(new Color(33, 138, 27));
		g2d.drawRect(0, 0, size - 1, size - 1);

		return img;

	}

	public static BufferedImage getYellowCube(int size)
	{
		// Same caching rule as getGreenCube; the yellow cube is the idle marker that the user
		// state icon methods draw into the icon's bottom-right corner.
		if (size == 8)
		{
			if (yellowCube8x8 == null)
			{
				yellowCube8x8 = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = (Graphics2D) yellowCube8x8.getGraphics();
				GradientPaint gradient = new GradientPaint(0, 0, new Color(240, 240, 30), 0, size, new Color(255, 230, 20));
				g2d.setPaint(gradient);
				g2d.fillRect(0, 0, size, size);
				g2d.setColor(new Color(255, 255, 255));
				g2d.drawRect(0, 0, size - 1, size - 1);
			}
			return yellowCube8x8;
		}
		if (size == 16)
		{
			if (yellowCube16x16 == null)
			{
				yellowCube16x16 = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = (Graphics2D) yellowCube16x16.getGraphics();
				GradientPaint gradient = new GradientPaint(0, 0, new Color(240, 240, 30), 0, size, new Color(255, 230, 20));
				g2d.setPaint(gradient);
				g2d.fillRect(0, 0, size, size);
				g2d.setColor(new Color(255, 255, 255));
				g2d.drawRect(0, 0, size - 1, size);
			}
			return yellowCube16x16;
		}

		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = (Graphics2D) img.getGraphics();
		GradientPaint gradient = new GradientPaint(0, 0, new Color(240, 240, 30), 0, size, new Color(255, 230, 20));
		g2d.setPaint(gradient);
		g2d.fillRect(0, 0, size, size);

		g2d.setColor(new Color(255, 255, 255));
		g2d.drawRect(0, 0, size - 1, size - 1);

		return img;
	}

	public static BufferedImage getRedCube(int size)
	{
		// Same caching rule as getGreenCube, with a pink-to-red gradient and a dark red border.
		if (size == 8)
		{
			if (redCube8x8 == null)
			{
				redCube8x8 = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = (Graphics2D) redCube8x8.getGraphics();
				GradientPaint gradient = new GradientPaint(0, 0, new Color(255, 183, 173), 0, size, new Color(235, 109, 110));
				g2d.setPaint(gradient);
				g2d.fillRect(0, 0, size, size);
				g2d.setColor(new Color(169, 84, 81));
				g2d.drawRect(0, 0, size - 1, size - 1);
			}
			return redCube8x8;
		}
		if (size == 16)
		{
			if (redCube16x16 == null)
			{
				redCube16x16 = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = (Graphics2D) redCube16x16.getGraphics();
				GradientPaint gradient = new GradientPaint(0, 0, new Color(255, 183, 173), 0, size, new Color(235, 109, 110));
				g2d.setPaint(gradient);
				g2d.fillRect(0, 0, size, size);
				g2d.setColor(new Color(169, 84, 81));
				g2d.drawRect(0, 0, size - 1, size);
			}
			return redCube16x16;
		}

		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = (Graphics2D) img.getGraphics();
		GradientPaint gradient = new GradientPaint(0, 0, new Color(255, 183, 173), 0, size, new Color(235, 109, 110));
		g2d.setPaint(gradient);
		g2d.fillRect(0, 0, size, size);

		g2d.setColor(new Color(169, 84, 81));
		g2d.drawRect(0, 0, size - 1, size - 1);

		return img;
	}

	public static BufferedImage getBlueCube(int size)
	{
		// Same caching rule as getGreenCube, with a light-to-deep blue gradient and a dark blue
		// border.
		if (size == 8)
		{
			if (blueCube8x8 == null)
			{
				blueCube8x8 = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = (Graphics2D) blueCube8x8.getGraphics();
				GradientPaint gradient = new GradientPaint(0, 0, new Color(105, 200, 250), 0, size, new Color(10, 150, 250));
				g2d.setPaint(gradient);
				g2d.fillRect(0, 0, size, size);
				g2d.setColor(new Color(3, 90, 130));
				g2d.drawRect(0, 0, size - 1, size - 1);
			}
			return blueCube8x8;
		}
		if (size == 16)
		{
			if (blueCube16x16 == null)
			{
				blueCube16x16 = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = (Graphics2D) blueCube16x16.getGraphics();
				GradientPaint gradient = new GradientPaint(0, 0, new Color(105, 200, 250), 0, size, new Color(10, 150, 250));
				g2d.setPaint(gradient);
				g2d.fillRect(0, 0, size, size);
				g2d.setColor(new Color(3, 90, 130));
				g2d.drawRect(0, 0, size - 1, size);
			}
			return blueCube16x16;
		}

		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = (Graphics2D) img.getGraphics();
		GradientPaint gradient = new GradientPaint(0, 0, new Color(105, 200, 250), 0, size, new Color(10, 150, 250));
		g2d.setPaint(gradient);
		g2d.fillRect(0, 0, size, size);

		g2d.setColor(new Color(3, 90, 130));
		g2d.drawRect(0, 0, size - 1, size - 1);

		return img;
	}

	public static ImageIcon getUserAbsoluteStateImage(UserItem ui)
	{
		// A null user yields null rather than an icon.
		if (ui == null)
			return null;

		int absoluteState = ui.getUserAbsolouteState();
		ImageIcon image = null;

		if (absoluteState == UserItem.UserAbsolouteState.USER_STATE_ONS)
			image = (ImageIcon) UIManager.getIcon("Skin.iconUserStatusONS");
		else
		if (absoluteState == UserItem.UserAbsolouteState.PHONE_STATE_CONFERENCED)
			image = (ImageIcon)UIManager.getIcon("Skin." + "icon" + UserItem.UserAbsoluteStateString[14]);
		else			
			image = (ImageIcon) UIManager.getIcon("Skin." + "icon" + UserItem.UserAbsoluteStateString[absoluteState]);

		try
		{
			// The idle cube is only added when the state icon exists, the user manager and its
			// settings are loaded, the online status is 1, keyboard-idle display is on and the
			// user has an idle time stamp.
			if (image != null 
					&& Controller.getInstance().getUserManager() != null 
					&& Controller.getInstance().getUserManager().getUserSettings() != null
					&& ui.getUserOnlineStatus() == 1
					&& Controller.getInstance().getUserManager().getUserSettings().isShowKeyboardIdle()
					&& ui.getIdleTimeStamp() != null)
			{
				int size = 8;
				// The canvas is fixed at 24 by 24 pixels, so the 8 pixel cube lands at (16, 16)
				// whatever the icon's own size.
				BufferedImage bImage = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = (Graphics2D)bImage.getGraphics();
				
				g2d.drawImage(image.getImage(), 0, 0, Application.getInstance().getMainWindow());
				
				// idle marker in the bottom-right corner of the state icon
				BufferedImage cube = GraphicsTools.getYellowCube(size);
				g2d.drawImage(cube, 24 - size, 24 - size, Application.getInstance().getMainWindow());		
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Encoding to PNG keeps the alpha channel, so the composited icon keeps its
				// transparency.
				ImageIO.write(bImage, "png", baos);
				baos.flush();
				byte[] imageInByte = baos.toByteArray();
				baos.close();
				image = new ImageIcon(imageInByte);
			}
			
			// A ringing or talking mobile icon from getUserExtStateImage replaces the state icon,
			// idle cube included.
			ImageIcon img = GraphicsTools.getUserExtStateImage(ui);
			if (img != null)
				image = img;
			
		} catch (Exception ex)
		{
			// Any failure, for example while encoding, is logged and the icon built so far is
			// returned.
			Controller.getInstance().getLogger().LogException(ex);
		}

		return image;
	}
	
	public static ImageIcon getUserAbsoluteStateImage(UserItem ui, int scaleFactor)
	{
		// A scale factor of 1 or below uses the 24 pixel variant; above that, the "icon48" skin
		// keys are used.
		if (scaleFactor <= 1)
			return getUserAbsoluteStateImage(ui);			
		
		if (ui == null)
			return null;

		int absoluteState = ui.getUserAbsolouteState();
		ImageIcon image = null;

		if (absoluteState == UserItem.UserAbsolouteState.USER_STATE_ONS)
			image = (ImageIcon) UIManager.getIcon("Skin.icon48UserStatusONS");
		else
		if (absoluteState == UserItem.UserAbsolouteState.PHONE_STATE_CONFERENCED)
			image = (ImageIcon)UIManager.getIcon("Skin." + "icon48" + UserItem.UserAbsoluteStateString[14]);
		else			
			image = (ImageIcon) UIManager.getIcon("Skin." + "icon48" + UserItem.UserAbsoluteStateString[absoluteState]);

		try
		{
			if (image != null 
					&& Controller.getInstance().getUserManager() != null 
					&& Controller.getInstance().getUserManager().getUserSettings() != null
					&& ui.getUserOnlineStatus() == 1
					&& Controller.getInstance().getUserManager().getUserSettings().isShowKeyboardIdle()
					&& ui.getIdleTimeStamp() != null)
			{
				// scaleFactor is above 1 on this path, so the cube is 16 pixels.
				int cubeSize = (scaleFactor > 1 ? 16 : 8);
				
				// The canvas takes the icon's own size here, so on a 48 by 48 icon the 16 pixel
				// cube is drawn at (32, 32).
				BufferedImage bImage = new BufferedImage(image.getIconWidth(), image.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = (Graphics2D)bImage.getGraphics();
				
				g2d.drawImage(image.getImage(), 0, 0, Application.getInstance().getMainWindow());
				
				// idle marker in the bottom-right corner of the state icon
				BufferedImage cube = GraphicsTools.getYellowCube(cubeSize);
				g2d.drawImage(cube, image.getIconWidth() - cubeSize, image.getIconHeight() - cubeSize, Application.getInstance().getMainWindow());		
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write(bImage, "png", baos);
				baos.flush();
				byte[] imageInByte = baos.toByteArray();
				baos.close();
				image = new ImageIcon(imageInByte);
			}
			
			ImageIcon img = GraphicsTools.getUserExtStateImage(ui);
			if (img != null)
				image = img;
			
		} catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}

		return image;
	}	

	/**
	 * Theme state icon of the user at the given size, drawn in the given colour. A ringing or
	 * talking mobile replaces the state icon, as in the other variants.
	 */
	public static ImageIcon getUserAbsoluteStateImage(UserItem ui, int size, Color color)
	{
		if (ui == null)
			return null;

		// ThemeIcons supplies both images; a mobile ringing or talking icon is returned before the
		// state icon is looked up.
		ImageIcon img = ThemeIcons.getInstance().getUserExtStateImage(ui, size);
		if (img != null)
			return img;

		return ThemeIcons.getInstance().getUserAbsoluteStateImage(ui.getUserAbsolouteState(), size, color);
	}
    
	public static String getUserAbsoluteStateText(UserItem ui)
	{
		// ui must not be null.
		int absoluteState = ui.getUserAbsolouteState();
		String strStatus = "";
		// For states 0 to 8 the text starts as the office status from getUserOfficeStatusTextBR,
		// which may contain "<BR>", when a return date is set, and stays empty otherwise; the
		// office state then replaces it with the office presence phrase.
		if (absoluteState >= 0 && absoluteState <= 8)
		{
			if (ui.getUserStatusReturn() != null)
			{
				strStatus = getUserOfficeStatusTextBR((int) ui.getUserID());
			}

			if (absoluteState == UserItem.UserAbsolouteState.USER_STATE_OFFICE)
				strStatus = Controller.getInstance().getDictionary().getPhrase("detailed_user_presence_office", ui.getUserFullname());
		} else if (absoluteState == UserItem.UserAbsolouteState.PHONE_STATE_LOGGEDOUT)
		{
			strStatus = Controller.getInstance().getDictionary().getPhrase("detailed_user_device_loggedout", ui.getUserFullname());
		}
		else if (absoluteState == UserItem.UserAbsolouteState.USER_STATE_HIDDEN)
		{
			strStatus = Controller.getInstance().getDictionary().getPhrase("conference_active_status_unknown");
		}
		else
		{
			strStatus = Controller.getInstance().getDictionary().getPhrase("detailed_user_presence_office", ui.getUserFullname());
		}

		// These phone states override whatever text the branches above chose.
		if (absoluteState == UserItem.UserAbsolouteState.PHONE_STATE_MAKINGCALL)
			strStatus = Controller.getInstance().getDictionary().getPhrase("detailed_user_device_makingcall", ui.getUserFullname());
		else if (absoluteState == UserItem.UserAbsolouteState.PHONE_STATE_RINGING)
			strStatus = Controller.getInstance().getDictionary().getPhrase("detailed_user_device_ringing", ui.getUserFullname());
		else if (absoluteState == UserItem.UserAbsolouteState.PHONE_STATE_TALKING)
			strStatus = Controller.getInstance().getDictionary().getPhrase("detailed_user_device_onphone", ui.getUserFullname());

		return strStatus;
	}

	public static ImageIcon getUserOfficeStateImageDark(UserItem ui)
	{
		int absoluteState = ui.getUserAbsolouteState();
		int officeState = ui.getUserPresence();

		ImageIcon image = null;

		// Apart from the ONS state, the key is built from the presence value used as an index into
		// UserAbsoluteStateString, not from the absolute state.
		if (absoluteState == UserItem.UserAbsolouteState.USER_STATE_ONS)
			image = (ImageIcon) UIManager.getIcon("Skin.iconUserStatusONS");
		else			
			image = (ImageIcon) UIManager.getIcon("Skin." + "icon" + UserItem.UserAbsoluteStateString[officeState]);

		return image;
	}

	public static ImageIcon getUserOfficeStateImage(int userID, int officeState)
	{
		ImageIcon image = null;
		
		// For the office presence the first table entry is used, unless the user has an ONS entry
		// with a non-empty canonical number, which selects the last entry; other presences index
		// the table directly. The user must exist for the ID given.
		if (officeState == UserItem.UserPresence.USER_STATUS_OFFICE)
		{
			if (Controller.getInstance().getUserManager().getUser(userID).getONS() == null 
					|| Controller.getInstance().getUserManager().getUser(userID).getONS().getCanonicalNumber().length() == 0)
					image = (ImageIcon)UIManager.getIcon(arrOfficeStatusIcon[0]); 
			else
			image = (ImageIcon)UIManager.getIcon(arrOfficeStatusIcon[arrOfficeStatusIcon.length - 1]); //ONS
		}
		else
		image = (ImageIcon)UIManager.getIcon(arrOfficeStatusIcon[officeState]);

		return image;
	}
    
	public static ImageIcon getUserExtStateImage(UserItem ui)
	{
		// ui must not be null; only the external ringing and talking states yield an icon, while
		// terminated and every other value give null.
		int extStatus = ui.getExtStatus();
		ImageIcon image = null;
		
		if (extStatus == UserItem.UserExternalState.EDS_Ringing)
			image = (ImageIcon)UIManager.getIcon("Skin.Mobile.Ringing");
		else
		if (extStatus == UserItem.UserExternalState.EDS_TALKING)	
			image = (ImageIcon)UIManager.getIcon("Skin.Mobile.Talking");
		else
		if (extStatus == UserItem.UserExternalState.EDS_TERMINATED)
			image = null;		

		try
		{
			// The green marker is only drawn for an online user without an idle time stamp, with
			// keyboard-idle display on and Controller.systemBranding equal to 9.
			if (image != null 
					&& ui.getUserOnlineStatus() == 1
					&& ui.getIdleTimeStamp() == null
					&& Controller.getInstance().getUserManager().getUserSettings().isShowKeyboardIdle()
					&& Controller.systemBranding == 9)
			{
				BufferedImage bImage = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = (Graphics2D)bImage.getGraphics();
				
				g2d.drawImage(image.getImage(), 0, 0, Application.getInstance().getMainWindow());
				
				// green marker in the bottom-right corner
				GradientPaint gradient = new GradientPaint(0, 16, new Color(189, 246, 168), 0, 24, new Color(59, 218, 16));
				// The gradient runs from y 16 to 24 and so spans just the 8 by 8 square at (16,
				// 16); the border is 7 wide because drawRect covers width plus one pixel.
				g2d.setPaint(gradient);
				g2d.fillRect(16, 16, 8, 8);

				g2d.setColor(new Color(33, 138, 27));
				g2d.drawRect(16, 16, 7, 7);
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write(bImage, "png", baos);
				baos.flush();
				byte[] imageInByte = baos.toByteArray();
				baos.close();
				image = new ImageIcon(imageInByte);
			}
			
		} catch (Exception ex)
		{
			// Any failure is logged and the icon built so far, possibly without the marker, is
			// returned.
			Controller.getInstance().getLogger().LogException(ex);
		}

		return image;
	}

	public static ImageIcon ScaleImage(ImageIcon image, int width, int height)
	{
		if (image == null)
			return null;

		// An icon that already has the requested size is returned as the same instance; otherwise
		// it is drawn into a new ARGB image with antialiasing, quality and bicubic hints.
		if (image.getIconWidth() == width && image.getIconHeight() == height)
			return image;
		
		BufferedImage scaledBI = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = scaledBI.createGraphics();

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);		
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

		//set transparent
		g.setComposite(AlphaComposite.Src);
		
		// AlphaComposite.Src, set above, makes the drawn pixels, alpha included, replace the blank
		// destination instead of blending with it.
		g.drawImage(image.getImage(), 0, 0, width, height, null);
		g.dispose();
			
	    return new ImageIcon(scaledBI);
	}
	
	/**
	 * Works like the ImageIcon variant but sets no rendering hints, so scaling uses the default
	 * interpolation.
	 */
	public static BufferedImage ScaleImage(BufferedImage image, int width, int height)
	{
		if (image == null)
			return null;

		if (image.getWidth() == width && image.getHeight() == height)
			return image;
		
		BufferedImage scaledBI = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = scaledBI.createGraphics();

		//set transparent
		g.setComposite(AlphaComposite.Src);
		
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
			
	    return scaledBI;
	}

	public static BufferedImage ScaleBufferedImage(ImageIcon image, int width, int height)
	{
		if (image == null)
			return null;

		// TYPE_INT_RGB has no alpha channel, so the result is opaque and keeps none of the icon's
		// transparency; no same-size shortcut is taken.
		BufferedImage scaledBI = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaledBI.createGraphics();
		
		g.setComposite(AlphaComposite.Src);

		g.drawImage(image.getImage(), 0, 0, width, height, null);
		g.dispose();
			
	    return scaledBI;
	}
	
	public static Frame getRootFrame(Component c)
	{
		Container ct = null;

		// The search starts at the parent, so c itself is never returned; null means no enclosing
		// Frame.
		for (ct = c.getParent(); ct != null; ct = ct.getParent())
		{
			if (ct instanceof Frame)
			{
				return (Frame) ct;
			}
		}

		return null;
	}

	public static Window getRootWindow(Component c)
	{
		Container ct = null;

		// Starts at the parent like getRootFrame and returns the first Window found, which may be
		// a dialog as well as a frame.
		for (ct = c.getParent(); ct != null; ct = ct.getParent())
		{
			if (ct instanceof Window)
			{
				return (Window) ct;
			}
		}

		return null;
	}

	public static JDialog getRootDialog(Component c)
	{
		Container ct = null;

		// Starts at the parent and returns the nearest enclosing JDialog, or null.
		for (ct = c.getParent(); ct != null; ct = ct.getParent())
		{
			if (ct instanceof JDialog)
			{
				return (JDialog) ct;
			}
		}

		return null;
	}

	public static void ChangeIcon(Component c, ImageIcon image)
	{
		// Only the four listed component types are changed, checked in the order shown; any other
		// component, or null, is left as it is.
		if (c != null)
		{
			if (c instanceof SFGButton)
			{
				SFGButton b = (SFGButton) c;
				b.setIcon(image);
			}
			else if (c instanceof SFGLabel)
			{
				SFGLabel l = (SFGLabel) c;
				l.setIcon(image);
			}
			else if (c instanceof JLabel)
			{
				JLabel l = (JLabel) c;
				l.setIcon(image);
			}
			else if (c instanceof JButton)
			{
				JButton l = (JButton) c;
				l.setIcon(image);
			}			
		}
	}

	public static void ChangeScaleIcon(Component c, ImageIcon image, int width, int height)
	{
		// Only SFGButton and SFGLabel receive the scaled icon; every other component type is
		// ignored.
		if (c != null)
		{
			if (c instanceof SFGButton)
			{
				SFGButton b = (SFGButton) c;
				b.setIcon(ScaleImage(image, width, height));
			}
			else if (c instanceof SFGLabel)
			{
				SFGLabel l = (SFGLabel) c;
				l.setIcon(ScaleImage(image, width, height));
			}
		}
	}

	public static Rectangle getScreenRectangle(JDialog window)
	{
		Toolkit toolkit = window.getToolkit();
		GraphicsConfiguration gc = window.getGraphicsConfiguration();
		// The rectangle starts at the left and top insets, but its width and height are the screen
		// size less only the right and bottom insets; with no bottom inset a fixed 30 pixels is
		// taken off instead. A 1920 by 1080 screen with a 40 pixel bottom inset gives (0, 0, 1920,
		// 1040).
		Rectangle gcBounds = gc.getBounds();
		Insets gcInsets = toolkit.getScreenInsets(gc);

		// Device, bounds and insets are printed to standard output on every call.
		System.out.println("Screen Device:" + gc.getDevice() + "," + gc.getDevice().getIDstring());
		System.out.println("Screen Bounds:(" + gcBounds.toString() + ")");
		System.out.println("Window Bounds:(" + gcInsets.toString() + ")");
		
		if (gcInsets.bottom == 0)  
			return new Rectangle(gcInsets.left, gcInsets.top, gcBounds.width - gcInsets.right, gcBounds.height - 30);
		else			
			return new Rectangle(gcInsets.left, gcInsets.top, gcBounds.width - gcInsets.right,  gcBounds.height
					- gcInsets.bottom);
	}

	public static Rectangle getScreenRectangle(JFrame window)
	{
		Toolkit toolkit = window.getToolkit();
		GraphicsConfiguration gc = null;
		
		// When a main window exists its screen is used, so the result describes the main window's
		// screen, not necessarily the one holding window.
		if (Application.getInstance().getMainWindow() == null)
			gc = window.getGraphicsConfiguration();
		else
			gc = Application.getInstance().getMainWindow().getGraphicsConfiguration();			

		Rectangle gcBounds = gc.getBounds();
		
		// A negative height is clamped to 0 before the inset arithmetic.
		if (gcBounds.height < 0)
			gcBounds.height = 0;
		
		Insets gcInsets = toolkit.getScreenInsets(gc);

		if (gcInsets.bottom == 0)  
			return new Rectangle(gcInsets.left, gcInsets.top, gcBounds.width - gcInsets.right, gcBounds.height - 30);
		else			
			return new Rectangle(gcInsets.left, gcInsets.top, gcBounds.width - gcInsets.right,  gcBounds.height
					- gcInsets.bottom);
	}

	public static int getTaskbarPosition(JDialog window)
	{
		Toolkit toolkit = window.getToolkit();
		GraphicsConfiguration gc = window.getGraphicsConfiguration();
		Insets gcInsets = toolkit.getScreenInsets(gc);

		// Insets are checked bottom, top, right, then left, and the first non-zero side wins; a
		// screen with both a bottom and a left inset reports South.
		if (gcInsets.bottom > 0)
			return TaskBar.South;
		if (gcInsets.top > 0)
			return TaskBar.North;
		if (gcInsets.right > 0)
			return TaskBar.East;
		if (gcInsets.left > 0)
			return TaskBar.West;
		return TaskBar.Other;
	}

	public static int getTaskbarPosition(JFrame window)
	{
		Toolkit toolkit = window.getToolkit();
		GraphicsConfiguration gc = window.getGraphicsConfiguration();
		Insets gcInsets = toolkit.getScreenInsets(gc);

		// Same order of checks as the JDialog variant.
		if (gcInsets.bottom > 0)
			return TaskBar.South;
		if (gcInsets.top > 0)
			return TaskBar.North;
		if (gcInsets.right > 0)
			return TaskBar.East;
		if (gcInsets.left > 0)
			return TaskBar.West;
		return TaskBar.Other;
	}

	public static void centerWindow(JDialog window)
	{
		// Delegates to setWindowPosition, so the dialog is centred on its own screen.
		GraphicsTools.setWindowPosition(window, Position.Centre);
	}
	
	public static void centerWindow(JFrame window)
	{
		GraphicsTools.setWindowPosition(window, Position.Centre);
	}
	
	public static void setWindowPosition(JFrame window, int position)
	{
		GraphicsConfiguration gc = window.getGraphicsConfiguration();

		// screenRect is relative to its screen, so each case adds the origin of the window's
		// configuration to place the window on that screen.
		Rectangle screenRect = getScreenRectangle(window);
		System.out.println("Set window pos, screen bounds:" + screenRect);
		
		Rectangle abounds = window.getBounds();

		switch (position)
		{
			case Position.Centre:
			{
				// Example: a 400 by 300 window, a 1920 by 1040 screen area and a screen origin of
				// (1920, 0) give x = (1920 - 400) / 2 + 1920 = 2680 and y = (1040 - 300) / 2 =
				// 370.
				int x = (screenRect.width - abounds.width) / 2 + (int) gc.getBounds().getX();
				int y = (screenRect.height - abounds.height) / 2 + (int) gc.getBounds().getY();

				window.setLocation(x, y);
				break;
			}
			case Position.TopLeft:
			{
				int x = screenRect.x + (int) gc.getBounds().getX();
				// The top positions use y 0 plus the screen origin, without the top inset.
				int y = 0 + (int) gc.getBounds().getY();
				window.setLocation(x, y);
				break;
			}
			case Position.TopRight:
			{
				int x = screenRect.x + screenRect.width - abounds.width + (int) gc.getBounds().getX();
				int y = 0 + (int) gc.getBounds().getY();
				window.setLocation(x, y);
				break;
			}
			case Position.BottomLeft:
			{
				int x = screenRect.x + (int) gc.getBounds().getX();
				int y = screenRect.height - abounds.height + (int) gc.getBounds().getY();
				window.setLocation(x, y);
				break;
			}
			case Position.BottomRight:
			{
				int x = (int) gc.getBounds().getX() + screenRect.width - abounds.width;
				// BottomRight includes screenRect.y in y and no left inset in x.
				int y = (int) gc.getBounds().getY() + screenRect.y + screenRect.height - abounds.height;
				window.setLocation(x, y);
				break;
			}
		}

		System.out.println("Set window pos:" + window.getBounds() + ", :::" + position);
	}

	public static void setWindowPosition(JDialog window, int position)
	{
		GraphicsConfiguration gc = window.getGraphicsConfiguration();

		// Same placement as the JFrame variant, with screenRect taken from the dialog's own screen
		// rather than the main window's.
		Rectangle screenRect = getScreenRectangle(window);
		System.out.println("Set window pos, screen bounds:" + screenRect);
		
		Rectangle abounds = window.getBounds();

		switch (position)
		{
			case Position.Centre:
			{
				int x = (screenRect.width - abounds.width) / 2 + (int) gc.getBounds().getX();
				int y = (screenRect.height - abounds.height) / 2 + (int) gc.getBounds().getY();

				window.setLocation(x, y);
				break;
			}
			case Position.TopLeft:
			{
				int x = screenRect.x + (int) gc.getBounds().getX();
				int y = 0 + (int) gc.getBounds().getY();
				window.setLocation(x, y);
				break;
			}
			case Position.TopRight:
			{
				int x = screenRect.x + screenRect.width - abounds.width + (int) gc.getBounds().getX();
				int y = 0 + (int) gc.getBounds().getY();
				window.setLocation(x, y);
				break;
			}
			case Position.BottomLeft:
			{
				int x = screenRect.x + (int) gc.getBounds().getX();
				int y = screenRect.height - abounds.height + (int) gc.getBounds().getY();
				window.setLocation(x, y);
				break;
			}
			case Position.BottomRight:
			{
				int x = (int) gc.getBounds().getX() + screenRect.width - abounds.width;
				int y = (int) gc.getBounds().getY() + screenRect.y + screenRect.height - abounds.height;
				window.setLocation(x, y);
				break;
			}
		}

		System.out.println("Set window pos:" + window.getBounds() + ", :::" + position);
	}

	public static Point getWindowPosition(JDialog window, int position)
	{
		// Unlike setWindowPosition, the point comes from screenRect alone, without the screen
		// origin, and the dialog is not moved.
		Rectangle screenRect = getScreenRectangle(window);
		Rectangle abounds = window.getBounds();

		switch (position)
		{
			case Position.Centre:
			{
				// Example: screenRect (0, 0, 1920, 1040) and a 400 by 300 dialog give (760, 370).
				int x = (screenRect.width - screenRect.x - abounds.width) / 2 + screenRect.x;
				int y = (screenRect.height - abounds.height) / 2;

				return new Point(x, y);
			}
			case Position.TopLeft:
			{
				int x = screenRect.x;
				int y = 0;
				return new Point(x, y);
			}
			case Position.TopRight:
			{
				int x = screenRect.width - abounds.width;
				int y = 0;
				return new Point(x, y);
			}
			case Position.BottomLeft:
			{
				int x = screenRect.x;
				int y = screenRect.height - abounds.height;
				return new Point(x, y);
			}
			case Position.BottomRight:
			{
				int x = screenRect.width - abounds.width;
				int y = screenRect.height - abounds.height;
				return new Point(x, y);
			}
		}
		return new Point(0, 0);
	}

	public static void resizeGrid(JTable grid)
	{
		// Every column is set to the widest current width plus 8, with 10 as the floor: widths 40,
		// 75 and 60 all become 83, and a table whose columns are all narrower than 10 gets 18.
		int maxColumns = grid.getColumnCount();
		int maxWidth = 10;
		for (int i = 0; i < maxColumns; i++)
		{
			if (grid.getColumnModel().getColumn(i).getWidth() > maxWidth)
			{
				maxWidth = grid.getColumnModel().getColumn(i).getWidth();
			}
		}
		for (int i = 0; i < maxColumns; i++)
		{
			grid.getColumnModel().getColumn(i).setWidth(maxWidth + 8);
		}
	}

	public static ImageIcon loadImage(Component comp, UserItem user)
	{
		// user must not be null.
		String image = user.getUserPictureName();
		
		// A name ending in the separator has no file part, so null is returned before any server
		// access.
		if (image == null || image.endsWith(File.separator))
			return null;

		ImageIcon img = null;

		try
		{
			// Only the part after the last separator is sent to the server, together with the
			// user's ID.
			String shortName = image.substring(image.lastIndexOf(File.separator) + 1);
			if (image.trim().length() == 0 || shortName.trim().length() == 0)
				return null;
			
			ServerFileInputStream fs = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller.getInstance()
					.getConnection(), 4L, (int) user.getUserID(), shortName);
			if (!fs.exists())
			{
				fs.close();
				return null;

			}

			Date now = new Date();
			Date end = new Date();

			System.err.println("Start " + now.getTime() + " End " + end.getTime() + " Diff "
					+ (end.getTime() - now.getTime()));

			try
			{
				// Both branches decode with ImageIO; the finally block closes the stream whether
				// or not decoding succeeds.
				if (image.toLowerCase().endsWith(".bmp"))
				{
					System.out.println("load bmp");
					BufferedImage i = ImageIO.read(fs);
					img = new ImageIcon(i);
				}
				else
				{
					BufferedImage i = ImageIO.read(fs);
					img = new ImageIcon(i);
				}
			}
			finally
			{
				fs.close();
			}

			return img;
		} catch (Exception e)
		{
			// Any exception is logged as a warning and null is returned.
			Controller.getInstance().getLogger().LogWarning(GraphicsTools.class, "loadBitmap(" + image + ")",
					"Could Not Load Image");
		}
		return null;
	}

	public static ImageIcon fitImage(ImageIcon image, int size)
	{
		// Fits into a square of size by size.
		return fitImage(image, size, size);
	}
	
	public static ImageIcon fitImage(ImageIcon image, int w, int h)
	{
		if (image == null)
			return null;

		// Builds a crop with the aspect of w by h whose longer side equals the icon's shorter
		// side, centres the icon in it and scales the crop to w by h. Example: a 200 by 100 icon
		// fitted to 50 by 50 gives r = 100 / 50 = 2, a 100 by 100 crop with the icon drawn at
		// (-50, 0), then scaled down to 50 by 50.
		int oldShorter = image.getIconWidth() > image.getIconHeight() ? image.getIconHeight()
				: image.getIconWidth();

		int newLonger = w > h ? w : h;
		
		double r = 1.0 * oldShorter / newLonger;

		int newW = (int)(w * r);
		int newH = (int)(h * r);

		BufferedImage img = new BufferedImage(newW, newH, BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();

		int x = newW / 2 - image.getIconWidth() / 2;
		int y = newH / 2 - image.getIconHeight() / 2;

		g.drawImage(image.getImage(), x, y, null);
		g.dispose();

		ImageIcon cuttedIcon = new ImageIcon(img);
		//cutted image
		return GraphicsTools.ScaleImage(cuttedIcon, w, h);
	}
	
	public static ImageIcon ScaleImage(ImageIcon image, int size)
	{
		if (image == null)
			return null;

		float scale = 0;
		
		// Keeps the aspect ratio and makes the longer side equal size, truncating to int: a 200 by
		// 100 icon with size 50 gets scale 0.25 and becomes 50 by 25. Square icons take the height
		// branch.
		if (image.getIconWidth() > image.getIconHeight())
			scale = 1f * size / image.getIconWidth();
		else
			scale = 1f * size / image.getIconHeight();
		
		return ScaleImage(image, (int)(scale * image.getIconWidth()), (int)(scale * image.getIconHeight())); 
	}

	public static Color darkerColor(Color c, int i)
	{
		// Subtracts i from each channel and clamps at 0, so (100, 20, 200) with i = 50 becomes
		// (50, 0, 150); the alpha of c is dropped and the result is opaque.
		int red = c.getRed();
		int blue = c.getBlue();
		int green = c.getGreen();

		if (red - i < 0)
			red = 0;
		else
			red -= i;

		if (green - i < 0)
			green = 0;
		else
			green -= i;

		if (blue - i < 0)
			blue = 0;
		else
			blue -= i;

		return new Color(red, green, blue);
	}

	public static Rectangle getDesktopBounds(GraphicsConfiguration gc)
	{
		// Width and height are the default toolkit's screen size less all four insets of gc, and
		// the origin is the left and top inset.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		Rectangle desktopBounds = new Rectangle(screenInsets.left, screenInsets.top,
				screenSize.width - screenInsets.left - screenInsets.right,
				screenSize.height - screenInsets.top - screenInsets.bottom);
		return desktopBounds;
	}

	public static ImageIcon loadbitmap(Component comp, String fileName)
	{
		// comp is only checked for null; the file is read from the local path through ImageIO, and
		// any error is printed and yields null.
		if (comp == null || fileName == null || fileName.length() == 0)
			return null;

		ImageIcon image = null;

		try
		{
			FileInputStream fs = new FileInputStream(fileName);

			BufferedImage i = ImageIO.read(fs);
			image = new ImageIcon(i);
			return image;
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	public static int getScreenX(Component window, int posX)
	{
		// Walks up from window adding each component's x until a JDialog or JFrame is reached,
		// whose x is added before returning. Example: posX 5 on a button at x 10 in a panel at x
		// 20 in a frame at x 300 gives 335. A null window returns posX unchanged.
		int x = posX;
		if (window instanceof Component)
		{
			Component w = window;
			do
			{
				x += w.getX();
				w = w.getParent();

				if (w instanceof JDialog || w instanceof JFrame)
				{
					x += w.getX();
					return x;
				}
			} while (w != null);
		}

		return x;
	}

	public static int getScreenY(Component window, int posY)
	{
		// Same walk as getScreenX, summing y coordinates instead.
		int y = posY;
		if (window instanceof Component)
		{
			Component w = window;
			do
			{
				y += w.getY();
				w = w.getParent();

				if (w instanceof JDialog || w instanceof JFrame)
				{
					y += w.getY();
					return y;
				}
			} while (w != null);
		}
		return y;
	}

	/**
	 * Image read from a local file.
	 * 
	 * @return the image, or null if the file is missing or not an image
	 */
	public static ImageIcon loadFileImage(String fileName)
	{
		// The isFile check turns a missing path or a directory into null before ImageIO runs;
		// ImageIO returning null for an unsupported format also gives null.
		if (fileName == null || !new File(fileName).isFile())
			return null;

		try
		{
			BufferedImage i = ImageIO.read(new File(fileName));
			if (i != null)
				return new ImageIcon(i);
		} catch (Exception e)
		{
			Controller.getInstance().getLogger().LogWarning(GraphicsTools.class, "loadFileImage(" + fileName + ")",
					"Could Not Load Image");
		}
		return null;
	}

	public static ImageIcon loadImage(Component comp, String image)
	{
		if (image == null || image.endsWith(File.separator))
			return null;

		// BMP files go through loadbitmap and ImageIO; any other name is loaded by the ImageIcon
		// file-name constructor.
		if (image.toLowerCase().endsWith(".bmp"))
		{
			return loadbitmap(comp, image);
		}

		ImageIcon img = null;
		try
		{
			img = new ImageIcon(image);
			return img;
		} catch (Exception e)
		{
			Controller.getInstance().getLogger().LogWarning(GraphicsTools.class, "loadImage(File " + image + ")",
					"Could Not Load Image");
		}

		return null;
	}

	public static Rectangle getScreenRectangle(Toolkit toolkit, GraphicsConfiguration gc)
	{
		// A null configuration yields an empty rectangle; otherwise the arithmetic matches the
		// window-based variants, without the diagnostic output.
		if (gc == null)
			return new Rectangle(0, 0, 0, 0);

		Rectangle gcBounds = gc.getBounds();
		Insets gcInsets = toolkit.getScreenInsets(gc);
		if (gcInsets.bottom == 0)  
			return new Rectangle(gcInsets.left, gcInsets.top, gcBounds.width - gcInsets.right, gcBounds.height - 30);
		else			
			return new Rectangle(gcInsets.left, gcInsets.top, gcBounds.width - gcInsets.right,  gcBounds.height
					- gcInsets.bottom);
	}

	/**
	 * Recursively expand/collapse a tree
	 * 
	 * @param tree
	 *            that is to be expanded/collapsed
	 * @param parent
	 *            of the tree that is to expanded/collapsed
	 * @param expand
	 *            true to expand, false to collapse
	 */
	public static void expandTree(JTree tree, TreePath parent, boolean expand)
	{
		Enumeration<?> e;
		TreeNode n;

		// Recurses depth first into every child before the parent itself is expanded or collapsed,
		// so a call on the root path affects the whole subtree.
		TreeNode node = (TreeNode) parent.getLastPathComponent();

		if (node.getChildCount() >= 0)
		{
			if (node.children() == null)
				return;

			e = node.children();
			while (e.hasMoreElements())
			{
				n = (TreeNode) e.nextElement();

				TreePath path = parent.pathByAddingChild(n);
				expandTree(tree, path, expand);
			}
		}
		// Expansion or collapse must be done bottom-up
		if (expand)
			tree.expandPath(parent);
		else
			tree.collapsePath(parent);

	}

	/**
	 * Creates a lighter version of this color. This is done by moving each RGB
	 * component of the color toward 255 by the given rate, i.e.
	 * c.getRed() + (255 - c.getRed()) * rate, etc.
	 * 
	 * @param color
	 *            Color The original color
	 * @param rate
	 *            fraction of the distance to 255 to move
	 * @return Returns a lighter version of this color.
	 */
	public static Color lighter(Color color, double rate)
	{
		// Example: (100, 0, 255) with rate 0.5 becomes (177, 127, 255), each increase truncated to
		// int; rates above 1 are clamped at 255 and alpha is dropped.
		int r = color.getRed() + (int) ((255 - color.getRed()) * rate);
		if (r > 255)
		{
			r = 255;
		}
		int g = color.getGreen() + (int) ((255 - color.getGreen()) * rate);
		if (g > 255)
		{
			g = 255;
		}
		int b = color.getBlue() + (int) ((255 - color.getBlue()) * rate);
		if (b > 255)
		{
			b = 255;
		}
		return new Color(r, g, b);
	}

	public static Color darker(Color color, double rate)
	{
		// Each channel loses its own value times rate, truncated, so 200 with rate 0.25 becomes
		// 150; rate should stay between 0 and 1, since a larger rate makes channels negative and
		// the Color constructor then throws.
		int r = color.getRed() - (int) (color.getRed() * rate);
		if (r > 255)
		{
			r = 255;
		}
		int g = color.getGreen() - (int) (color.getGreen() * rate);
		if (g > 255)
		{
			g = 255;
		}
		int b = color.getBlue() - (int) (color.getBlue() * rate);
		if (b > 255)
		{
			b = 255;
		}
		return new Color(r, g, b);
	}

	public static Font default_font()
	{
		// Returns the font the current look and feel uses for labels, or null if that key is
		// unset.
		return UIManager.getFont("Label.font");
	}

	public static void cascadeWindow(JFrame window, int index)
	{
		// The window is centred first, then shifted 20 pixels per index on both axes; only when
		// both shifted coordinates pass the screen area less TraypopModel.POP_WIDTH and POP_HEIGHT
		// are the width and height subtracted to wrap it back. Example: centred at (760, 370),
		// index 3 gives (820, 430).
		int width = (int) getScreenRectangle(window).getWidth();
		int height = (int) getScreenRectangle(window).getHeight();

		//center
		setWindowPosition(window, Position.Centre);

		//offset by index
		int x = 0;
		int y = 0;

		if ((window.getX() + index * 20) > width - TraypopModel.POP_WIDTH
				&& (window.getY() + index * 20) > height - TraypopModel.POP_HEIGHT)
		{
			x = window.getX() + index * 20 - width;
			y = window.getY() + index * 20 - height;
		}
		else
		{
			x = window.getX() + index * 20;
			y = window.getY() + index * 20;
		}

		window.setLocation(x, y);
	}

	public static void pressKey(int key)
	{
		try
		{
			// key is a KeyEvent key code; creating the Robot throws AWTException in headless or
			// restricted environments, and that exception is printed.
			Robot robot = new Robot();
			robot.keyPress(key);
		} catch (AWTException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Filled lazily by the cube getters and never replaced, so drawing on a returned 8 or 16 pixel
	 * cube changes it for all later callers.
	 */
	private static BufferedImage greenCube8x8;
	private static BufferedImage redCube8x8;
	private static BufferedImage greenCube16x16;
	private static BufferedImage redCube16x16;
	private static BufferedImage yellowCube8x8;
	private static BufferedImage yellowCube16x16;
	private static BufferedImage blueCube8x8;
	private static BufferedImage blueCube16x16;
	/**
	 * UIManager icon keys indexed by presence value 0 to 8; the extra last entry is picked by
	 * getUserOfficeStateImage for an office user with an ONS number.
	 */
	private static String[] arrOfficeStatusIcon = new String[] { "iconOffice64", // Office = 0
			"iconMetting64", //Meeting = 1
			"iconSick64", //Sick = 2
			"iconBreak64", //Break = 3
			"iconOutOfOffice64",//OutOfOffice = 4
			"iconHoliday64",// Holiday = 5
			"iconLunch64",// Lunch = 6
			"iconHome64", // Home = 7
			"iconDND64", // Other = 8
			"iconONS64" }; // (ONS available number)
	/**
	 * Dictionary phrase keys indexed by presence value 0 to 8, used by both office status text
	 * methods.
	 */
	private static String[] arrOfficeStatusReturnText = new String[] {
			"detailed_user_presence_office",
			"detailed_user_presence_meeting",
			"detailed_user_presence_sick",
			"detailed_user_presence_break",
			"detailed_user_presence_out",
			"detailed_user_presence_holiday",
			"detailed_user_presence_lunch",
			"detailed_user_presence_home",
			"detailed_user_presence_other" };

	public static String getUserOfficeStatusText(int userID)
	{
		// The return-time format joins two dictionary patterns, time then short date, with a
		// space, and is rebuilt on every call.
		SimpleDateFormat _sdFormater = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase(
				"date_time_format_TIME")
				+ " "
				+ Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));

		String strStatus = "";
		// The user is looked up by ID on each access and must exist.
		int state = Controller.getInstance().getUserManager().getUser(userID).getUserPresence();
		java.util.Date dt = Controller.getInstance().getUserManager().getUser(userID).getUserStatusReturn();
		//Office         = 0,
		//Meeting        = 1,
		//Sick           = 2,
		//Break          = 3,
		//Out Of Office  = 4,
		//Holiday        = 5,
		//Lunch          = 6,
		//Home           = 7,
		//Other          = 8
		if (state >= 0 && state <= 8)
		{
			// Office always gives the first phrase with an empty argument; other presences only
			// give text when a return date is set, passing the formatted date as the second
			// argument. Presence values outside 0 to 8 give an empty string.
			if (state == UserItem.UserPresence.USER_STATUS_OFFICE)
			{
				if (Controller.getInstance().getUserManager().getUser(userID).getONS() != null
						&& Controller.getInstance().getUserManager().getUser(userID).getONS().getCanonicalNumber().length() > 0)
				{
					strStatus = Controller.getInstance().getDictionary().getPhrase(arrOfficeStatusReturnText[0], "");
				}
				else
					strStatus = Controller.getInstance().getDictionary().getPhrase(arrOfficeStatusReturnText[0], "");
			}
			else
			{
				if (dt != null)
				{
					strStatus = Controller.getInstance().getDictionary().getPhrase(arrOfficeStatusReturnText[state],
							"", _sdFormater.format(dt));
				}
			}
		}

		return strStatus;
	}

	public static String getUserOfficeStatusText(UserItem ui)
	{
		return getUserOfficeStatusText((int) ui.getUserID());
	}

	/**
	 * Same text as getUserOfficeStatusText, except that an unknown user gives an empty string and
	 * the formatted date is prefixed with "<BR>".
	 */
	public static String getUserOfficeStatusTextBR(int userID)
	{
		UserItem user = Controller.getInstance().getUserManager().getUser(userID);
		if (user == null)
			return "";

		SimpleDateFormat _sdFormater = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase(
				"date_time_format_TIME")
				+ " "
				+ Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));

		String strStatus = "";
		int state = Controller.getInstance().getUserManager().getUser(userID).getUserPresence();
		java.util.Date dt = Controller.getInstance().getUserManager().getUser(userID).getUserStatusReturn();
		//Office         = 0,
		//Meeting        = 1,
		//Sick           = 2,
		//Break          = 3,
		//Out Of Office  = 4,
		//Holiday        = 5,
		//Lunch          = 6,
		//Home           = 7,
		//Other          = 8
		if (state >= 0 && state <= 8)
		{
			if (state == UserItem.UserPresence.USER_STATUS_OFFICE)
			{
				if (Controller.getInstance().getUserManager().getUser(userID).getONS() != null
						&& Controller.getInstance().getUserManager().getUser(userID).getONS().getCanonicalNumber().length() > 0)
				{
					strStatus = Controller.getInstance().getDictionary().getPhrase(arrOfficeStatusReturnText[0], "");
				}
				else
					strStatus = Controller.getInstance().getDictionary().getPhrase(arrOfficeStatusReturnText[0], "");
			}
			else
			{
				if (dt != null)
				{
					strStatus = Controller.getInstance().getDictionary().getPhrase(arrOfficeStatusReturnText[state],
							"", "<BR>" + _sdFormater.format(dt));
				}
			}
		}

		return strStatus;
	}
	public static BufferedImage transformGrayJ2D(BufferedImage srcImage, RenderingHints hints)
	{
		// Converts into the gray colour space, writing to a new image of the source's size and
		// type; hints may be null.
		BufferedImage dstImage = new BufferedImage(srcImage.getWidth(), srcImage.getHeight(), srcImage.getType());

		ColorSpace grayCS = ColorSpace.getInstance(ColorSpace.CS_GRAY);
		ColorConvertOp colorConvertOp = new ColorConvertOp(grayCS, hints);
		colorConvertOp.filter(srcImage, dstImage);

		return dstImage;
	}

	public static ImageIcon getMiniBranding(int branding, int systemType)
	{
		// Starts from the "LoginIcon" skin entry; systemType 3 chooses LoginIcon1 for branding 1
		// and LoginIcon3 otherwise, and other system types append branding, so branding 2 looks up
		// LoginIcon2. A failure is logged and the icon chosen so far is kept.
		ImageIcon icon = (ImageIcon) UIManager.getIcon("LoginIcon");
		try
		{
			if (systemType == 3)
			{
				if (branding == 1)
					icon = (ImageIcon) UIManager.getIcon("LoginIcon1");
				else
					icon = (ImageIcon) UIManager.getIcon("LoginIcon3");
			}
			else
				icon = (ImageIcon) UIManager.getIcon("LoginIcon" + branding);
		} catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
		return icon;
	}

	public static String getRecurrenceString(IDictionary dictionary, ConferenceRecurrenceModel recurrenceModel)
	{
		String strWeek = dictionary.getPhrase("day_of_week");
		String[] dayTitles = new String[] { "", "", "", "", "", "", "" };
		// The day_of_week phrase is split on commas into up to seven names; the name at index 0 is
		// placed last in days and matched by the highest weekly bit.
		String[] tmp = strWeek.split(",");

		for (int i = 0; i < tmp.length; i++)
			dayTitles[i] = tmp[i];

		String[] factors = new String[] { dictionary.getPhrase("first"), dictionary.getPhrase("second"),
				dictionary.getPhrase("third"), dictionary.getPhrase("fourth"), dictionary.getPhrase("last") };
		// days entries 0 to 2 are the generic day words and 3 to 9 the week-day names; the monthly
		// variant picks from them by param2.
		String[] days = new String[] { dictionary.getPhrase("conference_room_edit_schedule_monthly_day"),
				dictionary.getPhrase("weekday"), dictionary.getPhrase("weekend_day"), dayTitles[1], dayTitles[2],
				dayTitles[3], dayTitles[4], dayTitles[5], dayTitles[6], dayTitles[0] };

		String result = "";
		try
		{
			String strStartDate = "";
			String strStartTime = "";
			String strEndDate = "";
			String strEndTime = "";
			// Start and end are stored as day-month-year strings and hour-minute times, joined by
			// a space before parsing.
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy HHmm");

			Date dtStart = sdf.parse(recurrenceModel.getDtStart() + " " + recurrenceModel.getTmStart());
			Date dtEnd = sdf.parse(recurrenceModel.getDtEnd() + " " + recurrenceModel.getTmEnd());

			strStartDate = Application.getInstance().getDateFormat().format(dtStart);
			strStartTime = Application.getInstance().getTimeNoSecondsFormat().format(dtStart);
			strEndDate = Application.getInstance().getDateFormat().format(dtEnd);
			strEndTime = Application.getInstance().getTimeNoSecondsFormat().format(dtEnd);

			// Patterns other than 0 to 3 leave the result empty.
			switch (recurrenceModel.getPattern())
			{
				case 0: //Once
					result = dictionary.getPhrase("conference_recurrence_noRecurrence", strStartDate, strStartTime,
							strEndTime);
				break;
				case 1: //daily
					// Daily param 0 passes param1 as the first phrase argument; param 1 uses the
					// weekdays phrase; any other value leaves the result empty.
					if (recurrenceModel.getParam() == 0)
						result = dictionary.getPhrase("conference_recurrence_daily_elapsed", recurrenceModel.getParam1(),
								strStartDate, strEndDate, strStartTime, strEndTime);
					else if (recurrenceModel.getParam() == 1)
						result = dictionary.getPhrase("conference_recurrence_daily_weekdays", strStartDate,
								strEndDate, strStartTime, strEndTime);
				break;
				case 2: //weekly
					int ndays = 0;
					// param1 is a bit mask of week days, bit 1 for dayTitles[1] up to bit 64 for
					// dayTitles[0]; 5 (1 + 4) lists dayTitles[1] and dayTitles[3], and an empty
					// param1 lists none.
					if (recurrenceModel.getParam1().length() > 0)
						ndays = Integer.parseInt(recurrenceModel.getParam1());

					String strDays = "";
					if (dayTitles.length == 7)
					{
						if ((ndays & 1) == 1)
							strDays += dayTitles[1] + ",";
						if ((ndays & 2) == 2)
							strDays += dayTitles[2] + ",";
						if ((ndays & 4) == 4)
							strDays += dayTitles[3] + ",";
						if ((ndays & 8) == 8)
							strDays += dayTitles[4] + ",";
						if ((ndays & 16) == 16)
							strDays += dayTitles[5] + ",";
						if ((ndays & 32) == 32)
							strDays += dayTitles[6] + ",";
						if ((ndays & 64) == 64)
							strDays += dayTitles[0] + ",";
					}

					// The trailing comma left by the last matched day is removed.
					if (strDays.endsWith(","))
						strDays = strDays.substring(0, strDays.length() - 1);

					result = dictionary.getPhrase("conference_recurrence_weekly_days_single", strDays, strStartDate,
							strEndDate, strStartTime, strEndTime);
				break;
				case 3: //Monthly
					// Monthly param 0 picks the single or multiple phrase by whether param2 is 1;
					// otherwise param1, from 1 to 5, picks an ordinal from factors and param2 a
					// day from days, and param3 decides single or multiple.
					if (recurrenceModel.getParam() == 0)
					{
						if (Integer.parseInt(recurrenceModel.getParam2()) == 1)
							result = dictionary.getPhrase("conference_recurrence_monthly_ABSDay_Single",
									recurrenceModel.getParam1(), strStartDate, strEndDate, strStartTime, strEndTime);
						else
							result = dictionary.getPhrase("conference_recurrence_monthly_ABSDay_Multiple",
									recurrenceModel.getParam1(), recurrenceModel.getParam2(), strStartDate, strEndDate,
									strStartTime, strEndTime);
					}
					else
					{
						int p1 = Integer.parseInt(recurrenceModel.getParam1());
						int p2 = Integer.parseInt(recurrenceModel.getParam2());
						String str1 = factors[p1 - 1];
						String str2 = days[p2];
						
						if (Integer.parseInt(recurrenceModel.getParam3()) == 1)
							result = dictionary.getPhrase("conference_recurrence_monthly_Variant_Single", str1, str2,
									strStartDate, strEndDate, strStartTime, strEndTime);
						else
							result = dictionary.getPhrase("conference_recurrence_monthly_ABSDay_Multiple", str1, str2,
									recurrenceModel.getParam3(), strStartDate, strEndDate, strStartTime, strEndTime);
					}
				break;
			}
		} catch (Exception ex)
		{
			// Any exception, such as an unparsable date or number, is printed and the result stays
			// as set so far, which is empty unless a phrase was already chosen.
			ex.printStackTrace();
		}
		return result;
	}

	public static Rectangle getTextRectangle(String text, int width, Graphics2D g2d)
	{

		// Wraps text at width with LineBreakMeasurer and g2d's font render context, summing
		// ascent, descent and leading of each line; each += truncates to int. The rectangle sits
		// at (0, 0) with the given width.
		int drawPosY = 0;

		//measure text
		AttributedString as = new AttributedString(text);

		int paragraphStart = as.getIterator().getBeginIndex();
		int paragraphEnd = as.getIterator().getEndIndex();
		FontRenderContext frc = g2d.getFontRenderContext();

		LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(as.getIterator(), frc);
		lineMeasurer.setPosition(paragraphStart);

		while (lineMeasurer.getPosition() < paragraphEnd)
		{
			TextLayout layout = lineMeasurer.nextLayout(width);

			drawPosY += layout.getAscent();
			drawPosY += (layout.getDescent() + layout.getLeading());
		}

		Rectangle rect = new Rectangle();
		rect.x = 0;
		rect.y = 0;
		rect.width = width;
		rect.height = drawPosY;

		return rect;
	}
	
	public static ImageIcon getBlurBgImage(ImageIcon original, int size)
	{
		ImageIcon result = null;
		//transform original image into bufferimage
		BufferedImage imgOld =   
			new BufferedImage(original.getIconWidth(), original.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics gOld = imgOld.getGraphics();
		gOld.drawImage(original.getImage(), 0, 0, null);
		
		//scale image
		BufferedImage imgScaled =   
			new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		BufferedImage img =   
			new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		
		// get the transform
		AffineTransform at = new AffineTransform();
		// The original is scaled so its longer side equals size, blurred with a 3 by 3
		// convolution, and then the unscaled original is drawn centred on top. Example: a 40 by 20
		// icon with size 60 is scaled by 1.5 to 60 by 30 at the top of the 60 by 60 canvas, and
		// the original lands at (10, 20).
		int larger = original.getIconWidth() > original.getIconHeight() ? original.getIconWidth() : original.getIconHeight();
		double rate = 1.0 * size / larger;
		at.scale( rate, rate);
		AffineTransformOp scaleOp = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
		
		imgScaled = scaleOp.filter(imgOld, imgScaled);
		
		//get blurimage
		float[] blurKernel = {0.11111111111f, 0.11111111111f, 0.11111111111f,
				0.11111111111f, 0.11111111111f, 0.11111111111f,
				0.011111111111f, 0.011111111111f, 0.011111111111f,};
		// With ConvolveOp's default edge condition, the outermost one-pixel border of the result
		// is zero-filled, that is transparent.
		BufferedImageOp blur = new ConvolveOp
		(new Kernel(3,3,blurKernel));
		img = blur.filter(imgScaled, img);
		
		//draw original image
		Graphics gNew = img.getGraphics();
		gNew.drawImage(imgOld, (size - original.getIconWidth()) / 2, (size - original.getIconHeight()) / 2, null);
		
		result = new ImageIcon(img);
		return result;
	}
	
	public static ImageIcon getDisabledImage(ImageIcon original)
	{
		//transform original image into bufferimage
		BufferedImage img =   
			new BufferedImage(original.getIconWidth(), original.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D gi = (Graphics2D)img.getGraphics();
	
		// The icon is drawn at 70 percent opacity and then converted to gray; passing null to
		// filter makes it create the returned image, separate from img.
		AlphaComposite ac =
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.7f);
		gi.setComposite(ac);

		gi.drawImage(original.getImage(),0,0,null);

		// get a grayscale version of the image
		ColorConvertOp op = new ColorConvertOp(
			ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
		BufferedImage grayImage = op.filter(img, null);	
		
		gi.dispose();
		
		return new ImageIcon(grayImage);
	}
	
	public static ImageIcon getSFGFavImage(ImageIcon original)
	{
		//transform original image into bufferimage
		BufferedImage img =   
			new BufferedImage(original.getIconWidth(), original.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D gi = (Graphics2D)img.getGraphics();
	
		// Same steps as getDisabledImage at 20 percent opacity, giving a fainter gray icon.
		AlphaComposite ac =
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.2f);
		gi.setComposite(ac);

		gi.drawImage(original.getImage(),0,0,null);

		// get a grayscale version of the image
		ColorConvertOp op = new ColorConvertOp(
			ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
		BufferedImage grayImage = op.filter(img, null);	
		
		gi.dispose();
		
		return new ImageIcon(grayImage);
	}
	
	public static ImageIcon getShadeImage(ImageIcon original)
	{
		//transform original into image
		BufferedImage imgOld =   
			new BufferedImage(original.getIconWidth(), original.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics oldG = imgOld.getGraphics();
		oldG.drawImage(original.getImage(), 0, 0, null);
		oldG.dispose();
		
		//transform original image into bufferimage
		BufferedImage img =   
			new BufferedImage(original.getIconWidth(), original.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		
		for (int i = 0; i < original.getIconWidth(); ++i)
		{
			for (int j = 0; j < original.getIconHeight(); ++j)
			{
				// getRGB returns the pixel as ARGB in the default colour model, which the shifts
				// below split into channels.
				int color = imgOld.getRGB(i, j);
				
				int alpha = (color >> 24) & 0xff;
			    int red   = (color & 0x00ff0000) >> 16;
			    int green = (color & 0x0000ff00) >> 8;
			    int blue  = color & 0x000000ff;
			    
			    int newR = 0;
			    int newG = 0;
			    int newB = 0;
			    int newA = 0;
			    // near-white pixels become transparent, others a gray level of their alpha
			    if (red > 204 && green > 204 && blue > 204)
			    {
				    newR = 0;
				    newG = 0;
				    newB = 0;
				    newA = 0;	    	
			    }
			    else
			    {
				    newR = alpha;
				    newG = alpha;
				    newB = alpha;
				    newA = alpha;	
			    }
			    
			    int argb = 0;
			    argb += ((newA & 0xff) << 24); 
			    argb += ((newR & 0xff) << 16);
			    argb += ((newG & 0xff) << 8);
			    argb += (newB & 0xff);
			    
			    img.setRGB(i, j, argb);
			}
		}
		
		g.dispose();
		
		return new ImageIcon(img);
	}
	
	public static ImageIcon getWhiteImage(ImageIcon original)
	{
		//transform original into image
		BufferedImage imgOld =   
			new BufferedImage(original.getIconWidth(), original.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics oldG = imgOld.getGraphics();
		oldG.drawImage(original.getImage(), 0, 0, null);
		oldG.dispose();
		
		//transform original image into bufferimage
		BufferedImage img =   
			new BufferedImage(original.getIconWidth(), original.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		
		for (int i = 0; i < original.getIconWidth(); ++i)
		{
			for (int j = 0; j < original.getIconHeight(); ++j)
			{
				int color = imgOld.getRGB(i, j);
				
				int alpha = (color >> 24) & 0xff;
			    int red   = (color & 0x00ff0000) >> 16;
			    int green = (color & 0x0000ff00) >> 8;
			    int blue  = color & 0x000000ff;
			    
			    int newR = 0;
			    int newG = 0;
			    int newB = 0;
			    int newA = 0;
			    
			    // every non-transparent pixel becomes opaque white
			    if (alpha != 0)
			    {
				    newR = 255;
				    newG = 255;
				    newB = 255;
				    newA = 255;
			    }
			    else
			    {
				    newR = red;
				    newG = green;
				    newB = blue;
				    newA = alpha;
			    }
			    
			    int argb = 0;
			    argb += ((newA & 0xff) << 24); 
			    argb += ((newR & 0xff) << 16);
			    argb += ((newG & 0xff) << 8);
			    argb += (newB & 0xff);
			    
			    img.setRGB(i, j, argb);
			}
		}
		
		g.dispose();
		
		return new ImageIcon(img);
	}

	/**
	 * Native window handle of the dialog, read through the Windows peer.
	 * 
	 * @return the handle, or 0 if it is not available
	 */
	public static long getHWnd(JDialog dialog)
	{
		// A dialog without a peer, such as one never made displayable, has no handle and gives 0.
		if (dialog.getPeer() == null)
			return 0L;

		try
		{
			// The peer class is looked up by name at run time; where it does not exist forName
			// throws, the trace is printed and 0 is returned.
			Class cls = Class.forName("sun.awt.windows.WComponentPeer");
			if (cls == null)
				return 0L;

			Method method = cls.getMethod("getHWnd", null);
			// A peer of another class makes invoke throw, which also ends in 0.
			Object ret = method.invoke(dialog.getPeer(), null);
			if (!(ret instanceof Long))
				return 0L;

			return (Long) ret;
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return 0L;
	}

	/**
	 * Checks whether the location lies on one of the screens.
	 * 
	 * @return the location, or null if no screen contains it
	 */
	public static Point checkLocation(Point location)
	{
		GraphicsDevice[] screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

		for (int i = 0; i < screens.length; i++)
		{
			GraphicsDevice screen = screens[i];
			Rectangle rect = screen.getDefaultConfiguration().getBounds();
			// Bounds are inclusive on every side, so (1920, 500) matches a screen at (0, 0, 1920,
			// 1080) as well as one starting at x 1920; the same Point object is returned.
			if (location.x >= rect.x && location.y >= rect.y && location.x <= rect.x + rect.width
					&& location.y <= rect.y + rect.height)
				return location;
		}
		return null;
	}
}
