package com.evralio.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evralio.dictionary.Dictionary;
import com.evralio.theme.template.ThemeComponent;
import com.evralio.theme.tools.ThemeColors;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.vsl.hm550.test.TestLogger;

import evralio.vsl.backend.Controller;

import java.awt.Color;
import java.io.File;

import javax.swing.ImageIcon;

import org.junit.Test;

/**
 * Loads the shipped theme file the way Application.loadTheme does and reads from it through the
 * theme tools and the dictionary.
 */
public class ThemeLoadTest {

	@Test
	public void shippedThemeFileGivesColoursImagesAndPhrases() {
		Controller.getInstance().setLogger(new TestLogger());
		ThemeReader reader = new ThemeReader(new File("Default.ITF"));
		ThemeConfiguration configuration = ThemeController.getGson().fromJson(reader.getJsonData(), ThemeConfiguration.class);
		assertNotNull(configuration);
		configuration.setSelectedTemplate(null);
		ThemeController.setThemeConfiguration(configuration);
		ThemeColors.getInstance().reset();
		ThemeIcons.getInstance().reset();

		// component -> brush -> colour
		assertEquals(new Color(0x26, 0x26, 0x26), ThemeColors.getInstance().getTextColor());
		// SVG image drawn at the requested size
		ImageIcon icon = ThemeIcons.getInstance().getThemeIcon("Accept", 16);
		assertNotNull(icon);
		assertEquals(16, icon.getIconWidth());

		Dictionary dictionary = new Dictionary();
		dictionary.load(dictionary.getLanguageByShortName("en-gb"));
		assertEquals("Log in", dictionary.getPhrase("generic_login"));
		assertEquals("Missed calls today: 2", dictionary.getPhrase("missed_call_tray", "2"));
	}

	/** A component added to the template is looked up by its id, also when another shares its brush. */
	@Test
	public void addedComponentsAreFoundById() {
		ThemeConfiguration configuration = ThemeController.getGson().fromJson(new ThemeReader(new File("Default.ITF")).getJsonData(), ThemeConfiguration.class);
		configuration.getTemplate().addComponent("AddedBackground", ThemeController.getGson().fromJson("{\"Type\":0,\"Value\":\"AccentBrush\"}", ThemeComponent.class));
		configuration.getTemplate().addComponent("AddedBorder", ThemeController.getGson().fromJson("{\"Type\":1,\"Value\":\"AccentBrush\",\"Thickness\":\"1\"}", ThemeComponent.class));
		assertEquals(0, configuration.getComponent("AddedBackground").getType());
		assertEquals("AccentBrush", configuration.getComponentValue("AddedBorder"));
	}
}
