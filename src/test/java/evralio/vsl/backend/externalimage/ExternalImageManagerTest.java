package evralio.vsl.backend.externalimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.Test;

public class ExternalImageManagerTest {

	/**
	 * The image picked for an attendant contact (ExternalImageSelector: setIcon, then save) is found
	 * again for that contact after a new start (load) and read from the image folder; another
	 * contact has none.
	 */
	@Test
	public void pickedImageSurvivesRestart() throws Exception {
		// A fresh temporary home keeps images and saved picks apart from the real ones. It has to
		// be set before the first load, because the image folder is resolved under it.
		System.setProperty("user.home", Files.createTempDirectory("myportal-home").toString());
		// The image file is written into the folder right after this, so the folder must exist by
		// then.
		new ExternalImageManager().load();
		File dir = new File(System.getProperty("user.home"), "CC-logs/attendant_images");
		// PNG data under a .jpg name: the reader goes by the content. The width of 3 is checked at
		// the end.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "4.jpg"));
		ContactItem contact = new ContactItem("", null, null, null);
		contact.setContactSource(3);
		contact.setEntryID("AB:12");
		ContactItem other = new ContactItem("", null, null, null);
		// Same entry ID but a different source: the pick is keyed by both, so this contact gets no
		// image.
		other.setContactSource(1);
		other.setEntryID("AB:12");

		ExternalImageManager picked = new ExternalImageManager();
		picked.setIcon(contact, null, "4.jpg");
		picked.save();
		ExternalImageManager restarted = new ExternalImageManager();
		restarted.load();

		// A new manager that only loads from disk proves the pick was saved and was not just held
		// in memory.
		ImageIcon icon = (ImageIcon) restarted.getIcon(contact, new J2SEImageConveter());
		assertEquals(3, icon.getIconWidth());
		assertNull(restarted.getIcon(other, new J2SEImageConveter()));
	}
}
