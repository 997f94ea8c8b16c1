/*
 * Resolves theme components, brushes, colors and images for the UI from a base template and an
 * optional selected theme. Each lookup checks the selected theme first and then falls back to the
 * base template, so a theme only needs the entries it overrides. A component's value names a
 * brush, and brushes lead to colors. Image entries hold variant arrays that are rendered from SVG
 * data or decoded as bitmaps and scaled. SVG images are rendered at several scales and wrapped by
 * reflection into a multi-resolution image only when the display's pixel width exceeds its logical
 * width; that decision is made once and cached.
 */
package com.evralio.theme;

import com.evralio.theme.template.ThemeBorder;
import com.evralio.theme.template.ThemeBrush;
import com.evralio.theme.template.ThemeColor;
import com.evralio.theme.template.ThemeComponent;
import com.evralio.theme.template.ThemeImage;
import com.evralio.theme.tools.ThemeTools;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.tools.SVGTools;

import java.awt.Color;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.lang.reflect.Constructor;
import java.util.UUID;

import javax.swing.ImageIcon;

public class ThemeConfiguration {
	/**
	 * Rendering state that chooses which brush of a ThemeImage recolors SVG data; None applies no
	 * brush.
	 */
	public enum ComponentStates {
		None,
		Default,
		InteractiveMouseOver,
		InteractiveDisabled
	};
	
	private UUID Default;
	private Translations Translations;
	/**
	 * Base template consulted whenever the selected theme lacks an entry.
	 */
	private Template Template;
	/**
	 * Themes to choose from; setSelectedTemplate picks SelectedTheme from this array.
	 */
	private Template[] Themes;
	private Template SelectedTheme;
	// 0 = not checked yet, 1 = supported, -1 = not supported
	private int multiResolutionImage = 0;

	public UUID getUUID() {
		return Default;
	}

	public Translations getTranslations() {
		return Translations;
	}

	public Template getTemplate() {
		return Template;
	}

	public Template[] getThemes() {
		return Themes;
	}

	/**
	 * Tries the id's string form first, then a theme whose title matches the fixed default name
	 * ignoring case, then the first theme. It returns null only when there are no themes, so an
	 * unknown id still yields a theme.
	 */
	public Template getTemplate(String id) {
		Template theme = null;
		if ((Themes == null) || (Themes.length == 0)) {
			return null;
		}
		for (Template t : Themes) {
			if (t.getId().toString().equals(id)) {
				theme = t;
				break;
			}
		}
		if (theme == null) {
			for (Template t : Themes) {
				if ((t.getTitle() != null)
						&& (t.getTitle().equalsIgnoreCase("Unify Default"))) {
					theme = t;
					break;
				}
			}
		}
		if (theme == null) {
			return Themes[0];
		}
		return theme;
	}

	public void setSelectedTemplate(String id) {
		SelectedTheme = getTemplate(id);
	}

	/**
	 * Returns null when neither the selected theme nor the base template has the id; before any
	 * selection only the base template is searched.
	 */
	public ThemeComponent getComponent(String id) {
		ThemeComponent component = null;
		if (SelectedTheme != null) {
			component = SelectedTheme.getComponents().get(id);
		}
		if ((component == null) && (Template != null)) {
			component = Template.getComponents().get(id);
		}
		return component;
	}

	public String getComponentValue(String id) {
		ThemeComponent component = getComponent(id);
		if (component != null) {
			return component.getValue();
		}
		return null;
	}

	/**
	 * The component's value is treated as a brush id, so a missing or empty value yields no brush.
	 */
	public ThemeBrush getComponentBrush(String id) {
		String value = getComponentValue(id);
		if ((value != null) && (!value.isEmpty())) {
			return getBrush(value);
		}
		return null;
	}

	public Color getComponentColor(String id) {
		ThemeBrush brush = getComponentBrush(id);
		if (brush != null) {
			return brush.getColor();
		}
		return null;
	}

	/**
	 * Unlike the one-argument form, this also resolves the brush's color value through the colors
	 * map. Each of the three steps checks the given theme first and then the base template.
	 */
	public Color getComponentColor(Template theme, String id) {
		ThemeComponent component = getComponent(theme, id);
		if (component != null) {
			String value = component.getValue();
			if (value != null) {
				ThemeBrush brush = getBrush(theme, value);
				if (brush != null) {
					ThemeColor color = getColor(theme, brush.getColorValue());
					if (color != null) {
						return color.getColor();
					}
				}
			}
		}
		return null;
	}

	public ThemeComponent getComponent(Template theme, String id) {
		ThemeComponent component = null;
		if (theme != null) {
			component = theme.getComponents().get(id);
		}
		if ((component == null) && (Template != null)) {
			component = Template.getComponents().get(id);
		}
		return component;
	}

	public ThemeBrush getBrush(Template theme, String id) {
		ThemeBrush brush = null;
		if (theme != null) {
			brush = theme.getBrushes().get(id);
		}
		if ((brush == null) && (Template != null)) {
			brush = Template.getBrushes().get(id);
		}
		return brush;
	}

	public ThemeColor getColor(Template theme, String id) {
		ThemeColor color = null;
		if (theme != null) {
			color = theme.getColors().get(id);
		}
		if ((color == null) && (Template != null)) {
			color = Template.getColors().get(id);
		}
		return color;
	}

	/**
	 * Only components of type 1 describe borders. The brush named by the value and the component's
	 * thickness form the border, and that brush is null if no theme defines it.
	 */
	public ThemeBorder getComponentBorder(String id) {
		ThemeComponent component = getComponent(id);
		if ((component != null) && (component.getType() == 1)) {
			ThemeBrush brush = getBrush(component.getValue());
			return new ThemeBorder(brush, component.getThickness());
		}
		return null;
	}

	public ThemeBrush getBrush(String id) {
		ThemeBrush brush = null;
		if (SelectedTheme != null) {
			brush = SelectedTheme.getBrushes().get(id);
		}
		if ((brush == null) && (Template != null)) {
			brush = Template.getBrushes().get(id);
		}
		return brush;
	}

	public ThemeColor getColor(String id) {
		ThemeColor color = null;
		if (SelectedTheme != null) {
			color = SelectedTheme.getColors().get(id);
		}
		if ((color == null) && (Template != null)) {
			color = Template.getColors().get(id);
		}
		return color;
	}

	/**
	 * A blank id returns null. An empty array in the selected theme counts as missing, so the base
	 * template's images are used instead.
	 */
	public ThemeImage[] getImage(String id) {
		if ((id == null) || (id.trim().length() == 0)) {
			return null;
		}
		ThemeImage[] image = null;
		if (SelectedTheme != null) {
			image = SelectedTheme.getImages().get(id);
		}
		if (((image == null) || (image.length == 0)) && (Template != null)) {
			image = Template.getImages().get(id);
		}
		return image;
	}

	public ImageIcon getImageIcon(String id, int width, int height) {
		return getImageIcon(id, width, height, null);
	}

	public ImageIcon getImageIcon(String id, int width, int height, String colorValue) {
		return getImageIcon(id, width, height, colorValue, ComponentStates.Default);
	}

	public ImageIcon getImageIconNoChanges(String id, int width, int height) {
		return getImageIcon(id, width, height, null, ComponentStates.None);
	}

	public ImageIcon getImageIconHover(String id, int width, int height,
			String colorValue) {
		return getImageIcon(id, width, height, colorValue,
				ComponentStates.InteractiveMouseOver);
	}

	public ImageIcon getImageIconDisabled(String id, int width, int height,
			String colorValue) {
		return getImageIcon(id, width, height, colorValue,
				ComponentStates.InteractiveDisabled);
	}

	/**
	 * Chooses the widest variant, keeping the earlier one on ties. Type 0 data goes through the
	 * SVG renderer at the requested size; any other type is decoded from base64 and shrunk to fit.
	 */
	public ImageIcon getImageIcon(String id, int width, int height, String colorValue,
			ComponentStates state) {
		ImageIcon ii = null;
		ThemeImage[] image = getImage(id);
		if ((image != null) && (image.length > 0)) {
			ThemeImage defaultImage = image[0];
			for (int i = 1; i < image.length; i++) {
				if (image[i].getWidth() > defaultImage.getWidth()) {
					defaultImage = image[i];
				}
			}
			if (defaultImage == null) {
				return null;
			}
			if (defaultImage.getType() == 0) {
				String brush = null;
				// An explicit colorValue overrides this brush below; with None the image stays
				// uncolored unless the caller passes a colorValue.
				switch (state) {
				case None:
					brush = null;
					break;
				case InteractiveMouseOver:
					brush = defaultImage.getInteractiveMouseOverBrush();
					break;
				case InteractiveDisabled:
					brush = defaultImage.getInteractiveDisabledBrush();
					break;
				default:
					brush = defaultImage.getDefaultBrush();
					break;
				}
				if ((colorValue == null) && (brush != null)
						&& (brush.length() > 0)) {
					ThemeBrush nbrush = getBrush(brush);
					if (nbrush != null) {
						Color c = nbrush.getColor();
						if (c != null) {
							// Drops the alpha byte from the ARGB hex text, so opaque red
							// 0xFFFF0000 gives "ffff0000" and then "#ff0000".
							colorValue = "#"
									+ Integer.toHexString(c.getRGB())
											.substring(2);
						}
					}
				}
				ii = createMultiResolutionImage(defaultImage.getData(), width, height, colorValue);
			} else {
				ii = scaleImage(ThemeTools.base64StringToImage(defaultImage.getData()), width, height);
			}
		}
		return ii;
	}
	
	/**
	 * The flag is set to -1 before checking, so a Java 8 runtime, a failed screen query or a
	 * missing class all leave it unsupported. Once decided, the check never runs again.
	 */
	public boolean useMultiResolutionImage() {
		if (multiResolutionImage == 0) {
			multiResolutionImage = -1;
			String javaVersion = System.getProperty("java.version");
			if (javaVersion != null && javaVersion.startsWith("1.8")) {
				Controller.getInstance().getLogger().LogDebug(getClass(), "useMultiResolutionImage", "No, Java: " + javaVersion);
			}
			else {
				double windowsScale = 0;
				try {
					GraphicsDevice graphicsDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
					// Ratio of physical to logical screen width. For example, 3840 / 1920 = 2.0
					// enables variants, while 1920 / 1920 = 1.0 does not exceed 1 and disables
					// them.
					windowsScale = (double)graphicsDevice.getDisplayMode().getWidth() / graphicsDevice.getDefaultConfiguration().getBounds().width;
					
				} catch (Exception e) {
					Controller.getInstance().getLogger().LogException(e);
				}
				Controller.getInstance().getLogger().LogDebug(getClass(), "useMultiResolutionImage", "windowsScale: " + windowsScale);
				
				if (windowsScale > 1) {
					try {
						// The class is looked up by name at runtime rather than referenced
						// directly, so its absence only skips the multi-resolution path.
						Class<?> cls = Class.forName("java.awt.image.BaseMultiResolutionImage");
						multiResolutionImage = 1;
						Controller.getInstance().getLogger().LogDebug(getClass(), "useMultiResolutionImage", "Yes, Java: " + javaVersion);
					} catch (ClassNotFoundException e) {}
				}
			}
		}
		return multiResolutionImage == 1;
	}
	
	/**
	 * Keeps two decimals, e.g. 20.256 becomes 20.26. An int size times 1.25, 1.5 or 2 already
	 * fits, e.g. 13 gives 16.25, 19.5 and 26.
	 */
	private double round2(double value) {
		return  Math.round(value * 100.0) / 100.0;
	}
	
	/**
	 * Renders the SVG at 1x, 1.25x, 1.5x and 2x, so 16 px wide gives 16, 20, 24 and 32. It passes
	 * that array to the class's first public constructor so the toolkit can pick the variant for
	 * the screen scale. When unsupported or on any failure, it falls through to a single rendering
	 * at the requested size.
	 */
	public ImageIcon createMultiResolutionImage(String data, int width, int height, String colorValue) {
		if (useMultiResolutionImage()) {
			try {
				Class<?> cls = null;
				try {
					cls = Class.forName("java.awt.image.BaseMultiResolutionImage");
					Constructor<?>ctorlist[]= cls.getConstructors();
					Image[] imageVariants = new Image[] {
							ThemeTools.base64SvgDataToImage(data, width, height, colorValue).getImage(),
							ThemeTools.base64SvgDataToImage(data, round2(width * 1.25), round2(height * 1.25), colorValue).getImage(),
							ThemeTools.base64SvgDataToImage(data, round2(width * 1.5), round2(height * 1.5), colorValue).getImage(),
							ThemeTools.base64SvgDataToImage(data, round2(width * 2), round2(height * 2), colorValue).getImage()
					};
					Image img;
					img = (Image) ctorlist[0].newInstance(new Object[]{imageVariants});
					return new ImageIcon(img);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ThemeTools.base64SvgDataToImage(data, width, height, colorValue);
	}
	
	/**
	 * Uses the same variant scheme as createMultiResolutionImage but reads an SVG resource through
	 * SVGTools. Errors on the single-size path return null instead of throwing.
	 */
	public ImageIcon createMultiResolutionImageLocal(String resource, int width, int height, String colorValue) {
		try {
			if (useMultiResolutionImage()) {
				try {
					Class<?> cls = null;
					try {
						cls = Class.forName("java.awt.image.BaseMultiResolutionImage");
						Constructor<?>ctorlist[]= cls.getConstructors();
						Image[] imageVariants = new Image[] {
								SVGTools.convertSvgToIcon(resource, width, height, colorValue),
								SVGTools.convertSvgToIcon(resource, round2(width * 1.25), round2(height * 1.25), colorValue),
								SVGTools.convertSvgToIcon(resource, round2(width * 1.5), round2(height * 1.5), colorValue),
								SVGTools.convertSvgToIcon(resource, round2(width * 2), round2(height * 2), colorValue)
						};
						Image img;
						img = (Image) ctorlist[0].newInstance(new Object[]{imageVariants});
						return new ImageIcon(img);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return new ImageIcon(SVGTools.convertSvgToIcon(resource, width, height, colorValue));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Shrinks to fit while keeping the aspect ratio, never enlarges, and uses integer division.
	 * For example, 200x100 into 50x50 gives 50x25, while 100x200 first gives 50x100 and the height
	 * check then gives 25x50. A failure returns null.
	 */
	public ImageIcon scaleImage(ImageIcon image, int maxWidth, int maxHeight) {
		if (image != null) {
			try {
				int nwidth = image.getIconWidth();
				int nheight = image.getIconHeight();
				if (image.getIconWidth() > maxWidth) {
					nwidth = maxWidth;
					nheight = (nwidth * image.getIconHeight()) / image.getIconWidth();
				}
				if (nheight > maxHeight) {
					nheight = maxHeight;
					nwidth = (image.getIconWidth() * nheight) / image.getIconHeight();
				}
				image = new ImageIcon(image.getImage().getScaledInstance(nwidth, nheight, java.awt.Image.SCALE_SMOOTH));
			} catch (Exception e) {
				e.printStackTrace();
				image = null;
			}
		}
		
		return image;
	}
}
