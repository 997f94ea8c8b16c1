package evralio.vsl.ui.settings.profile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.model.SubModule;

import java.io.StringReader;

import org.junit.Test;

public class ProfileTest {

	/**
	 * The settings pages a stored group profile locks: the lunch prompt page and the fax
	 * notification page, not the busy prompt page or the missed call page.
	 */
	@Test
	public void storedProfileLocksItsPages() throws Exception {
		Profile profile = new Profile(4);
		// A comment line and a blank line are skipped; TBLUSERCONFIG:3:1 locks key 3:1 for that
		// source only.
		profile.read(new StringReader("# group profile 4\nOTHER:lunchitem\n\nTBLUSERCONFIG:faxnotification\nTBLUSERCONFIG:3:1\n"));

		assertTrue(new SubModule(null, "lunch", "Lunch").isLocked(profile));
		assertTrue(new SubModule(null, "faxnotifications", "Fax").isLocked(profile));
		assertFalse(new SubModule(null, "busy", "Busy").isLocked(profile));
		assertFalse(new SubModule(null, "misscall_notifications", "Missed calls").isLocked(profile));
		assertTrue(profile.isKeyLocked("3:1", ConfigItem.ConfigSource.TBLUSERCONFIG));
		// Locks are per source: the same key under TBLUSERS is not locked.
		assertFalse(profile.isKeyLocked("3:1", ConfigItem.ConfigSource.TBLUSERS));
	}
}
