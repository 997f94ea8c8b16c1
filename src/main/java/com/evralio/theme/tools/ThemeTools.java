/*
 * Static helpers that turn theme descriptions (brushes, borders, gradient points) into Swing and
 * AWT objects, paint component backgrounds, and convert and scale images. Solid brushes (type 1)
 * are resolved by looking their value up in ThemeController.getThemeConfiguration(). Gradient
 * brushes are handed back by setForeground and setBackground, turned into paints by the
 * create*GradientPaint methods, and filled by drawGradiantPaint. Image data arrives as Base64
 * text, is decoded into a BufferedImage or ImageIcon, and is then tiled by drawImage or scaled.
 * Several borders and the hand cursor are built on first request and kept in static fields.
 */
package com.evralio.theme.tools;

import com.evralio.theme.Template;
import com.evralio.theme.ThemeController;
import com.evralio.theme.template.GradientPoint;
import com.evralio.theme.template.ThemeBorder;
import com.evralio.theme.template.ThemeBrush;
import com.evralio.theme.template.ThemeColor;
import com.evralio.theme.template.Thickness;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.tools.SVGTools;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Base64;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

public class ThemeTools {

    public static final int	MENU_BUTTON_SIZE = 18;

    /**
     * Lazily built shared borders: each getter creates its border on the first call, reading the
     * colour from ThemeColors at that moment, and returns the same instance afterwards, so later
     * colour changes do not reach a border that already exists.
     */
    private static MatteBorder emptyTopBorder = null;
    private static MatteBorder bottomSelectedBorder = null;
    private static MatteBorder bottomHoverBorder = null;
    private static MatteBorder emptyBottomBorder = null;
    private static CompoundBorder tabMenuItemBorder = null;
    private static CompoundBorder tabMenuItemBorderHover = null;

    /**
     * Full 1-pixel frame in the app border colour, plus 10 pixels of empty padding inside it on
     * every side.
     */
    public static CompoundBorder getTabMenuItemBorder() {
        if(tabMenuItemBorder == null) {
            tabMenuItemBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(1, 1, 1, 1, ThemeColors.getInstance().getAppBorderColor())
                    , BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        return tabMenuItemBorder;
    }
    /**
     * Same shape as getTabMenuItemBorder, but framed in the accent colour; swapping between the
     * two keeps the insets identical, so the content does not shift.
     */
    public static CompoundBorder getTabMenuItemBorderHover() {
        if(tabMenuItemBorderHover == null) {
            tabMenuItemBorderHover = BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(1, 1, 1, 1, ThemeColors.getInstance().getAccentColor())
                    , BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        return tabMenuItemBorderHover;
    }
    /**
     * A 3-pixel top strip in the transparent colour, which reserves the same space as the coloured
     * 3-pixel bottom borders below.
     */
    public static MatteBorder getEmptyTopBorder() {
        if(emptyTopBorder == null) {
            emptyTopBorder = BorderFactory.createMatteBorder(3, 0, 0, 0, ThemeColors.getInstance().getTransparentColor());
        }
        return emptyTopBorder;
    }
    public static MatteBorder getEmptyBottomBorder() {
        if(emptyBottomBorder == null) {
            emptyBottomBorder = BorderFactory.createMatteBorder(0, 0, 3, 0, ThemeColors.getInstance().getTransparentColor());
        }
        return emptyBottomBorder;
    }
    /**
     * Accent-coloured 3-pixel underline; it has the same insets as getEmptyBottomBorder and
     * getBottomHoverBorder, so all three can be swapped without a layout change.
     */
    public static MatteBorder getBottomSelectedBorder() {
        if(bottomSelectedBorder == null) {
            bottomSelectedBorder = BorderFactory.createMatteBorder(0, 0, 3, 0, ThemeColors.getInstance().getAccentColor());
        }
        return bottomSelectedBorder;
    }
    /**
     * The only cached border with a fixed colour, Color.GRAY, rather than one taken from
     * ThemeColors.
     */
    public static MatteBorder getBottomHoverBorder() {
        if(bottomHoverBorder == null) {
            bottomHoverBorder = BorderFactory.createMatteBorder(0, 0, 3, 0, Color.GRAY);
        }
        return bottomHoverBorder;
    }

    private static Border contactPanelBorder = null;
    /**
     * A single 1-pixel line along the bottom edge in the list-box separator colour, cached like
     * the borders above.
     */
    public static Border getContactPanelBorder() {
        if (contactPanelBorder == null) {
            contactPanelBorder = BorderFactory.createMatteBorder(0, 0, 1, 0, ThemeColors.getInstance().getListBoxSeparatorColor());
        }
        return contactPanelBorder;
    }

    private static Cursor handCursor = null;
    /**
     * Caches the predefined hand cursor so that repeated calls return the same object.
     */
    public static Cursor getHandCursor() {
        if (handCursor == null) {
            handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        }
        return handCursor;
    }

    /**
     * Returns null for a null description. The colour is set only for a solid brush whose value
     * resolves in the theme configuration; otherwise a null colour is passed on. The line width is
     * always 2.
     */
    public static Border createLineBorder(ThemeBorder themeBorder) {
        if(themeBorder == null) {
            return null;
        }

        Color color = null;
        Thickness thickness = themeBorder.getBorderThickness();
        if(thickness == null) {
            thickness = new Thickness(0, 0, 0 ,0);
        }

        // Brush type 1 is a solid color
        if(themeBorder.getBorderBrush() != null &&
                themeBorder.getBorderBrush().getType() == 1) {
            // The brush value is a key into the theme configuration's colour table, not a colour
            // itself; an unknown key yields null and leaves the colour null.
            ThemeColor themeColor = ThemeController.getThemeConfiguration().getColor(themeBorder.getBorderBrush().getValue());
            if(themeColor != null) {
                color = themeColor.getColor();
            }
        }


        return BorderFactory.createLineBorder(color, 2);
    }

    /**
     * Unlike createLineBorder, this takes the colour directly from ThemeBrush.getColor() instead
     * of a configuration lookup, so the brush type is not checked here.
     */
    public static MatteBorder createBorder(ThemeBorder themeBorder) {
        if(themeBorder == null) {
            return null;
        }

        Color color = null;
        Thickness thickness = themeBorder.getBorderThickness();
        // A missing thickness becomes zero on all four sides, which gives a border with no insets.
        if(thickness == null) {
            thickness = new Thickness(0, 0, 0 ,0);
        }

        if(themeBorder.getBorderBrush() != null) {
            color = themeBorder.getBorderBrush().getColor();
        }


        // BorderFactory.createMatteBorder takes top, left, bottom, right in that order. For
        // example, a Thickness with top 0, left 0, bottom 1, right 0 gives a 1-pixel line along
        // the bottom edge only.
        MatteBorder matteBorder = BorderFactory.createMatteBorder(thickness.getTop()
                , thickness.getLeft()
                , thickness.getBottom()
                , thickness.getRight()
                , color);

        return matteBorder;
    }

    // Brush types: 0 = none, 1 = solid color, anything else is a gradient and is handed back to the caller
    public static ThemeBrush setForeground(ThemeBrush ThemeBrush, JComponent Component) {
        // Returns null on null input and after type 0 or type 1 has been applied. A non-null
        // result therefore means the brush is a gradient that was not applied.
        if(ThemeBrush == null || Component == null) {
            return null;
        }

        // For type 0 the foreground is left unchanged and only opacity is turned off.
        if(ThemeBrush.getType() == 0) {
            Component.setOpaque(false);
        } else if(ThemeBrush.getType() == 1) {
            ThemeColor color = ThemeController.getThemeConfiguration().getColor(ThemeBrush.getValue());
            if(color != null) {
                Component.setForeground(color.getColor());
            }
        } else {
            return ThemeBrush;
        }
        return null;
    }

    /**
     * Same dispatch as setForeground, except that opacity follows the brush: off for none, on for
     * a solid colour that resolves, and off for a gradient, so the caller's own painting shows
     * through.
     */
    public static ThemeBrush setBackground(ThemeBrush ThemeBrush, JComponent Component) {
        if(ThemeBrush == null || Component == null) {
            return null;
        }
        if(ThemeBrush.getType() == 0) {
            Component.setOpaque(false);
        } else if(ThemeBrush.getType() == 1) {
            ThemeColor color = ThemeController.getThemeConfiguration().getColor(ThemeBrush.getValue());
            if(color != null) {
                // The component is made opaque only when the colour resolves; an unknown colour
                // key leaves both opacity and background untouched.
                Component.setOpaque(true);
                Component.setBackground(color.getColor());
            }
        } else {
            // Opacity is turned off before the brush is returned, so Swing does not fill the
            // background over a gradient painted by the caller.
            Component.setOpaque(false);
            return ThemeBrush;
        }
        return null;
    }
    /**
     * Resolves only solid brushes (type 1) through the theme configuration; a type-0 brush, a
     * gradient, or an unknown colour key yields null.
     */
    public static Color _getSolidColor(ThemeBrush ThemeBrush) {
        if(ThemeBrush == null) {
            return null;
        }

        if(ThemeBrush.getType() == 1) {
            ThemeColor color = ThemeController.getThemeConfiguration().getColor(ThemeBrush.getValue());
            if(color != null) {
                return color.getColor();
            }
        }

        return null;
    }

    /**
     * Null-safe wrapper that returns whatever the brush itself reports, without a type check or a
     * configuration lookup.
     */
    public static Color getBrushColor(ThemeBrush brush) {
        if(brush == null) {
            return null;
        }
        return brush.getColor();
    }

    /**
     * Fills the whole component area from (0, 0) to its width and height. The paint stays set on g
     * afterwards, so later drawing with the same Graphics uses it unless it is replaced.
     */
    public static void drawGradiantPaint(Graphics g, JComponent component, MultipleGradientPaint gradiantPoint) {
        if(g == null || component == null || gradiantPoint == null ) {
            return;
        }
        // Assumes the Graphics is a Graphics2D, as Swing supplies during painting; any other kind
        // fails the cast.
        Graphics2D g2d = (Graphics2D)g;
        g2d.setPaint(gradiantPoint);
        g2d.fillRect (0, 0, component.getWidth(), component.getHeight());
    }

    /**
     * Decodes the Base64 text on every call and delegates to the BufferedImage overload. Any
     * failure, such as bad Base64 or unreadable image bytes, is printed and nothing is drawn.
     */
    public static void drawImage(Graphics g, JComponent component, String base64Image, int tile) {
        if(g == null || component == null || base64Image == null || base64Image.isEmpty()) {
            return;
        }

        try {
            byte[] imageBytes = java.util.Base64.getDecoder().decode(base64Image);
            // ImageIO.read returns null when no reader recognises the bytes; the overload below
            // then returns without drawing.
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageBytes));

            drawImage(g, component, image, tile);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    // tile: 0 = zoom to fill, 1 = flip on X, 2 = flip on Y, 3 = flip on both, 4 = repeat without flipping
    public static void drawImage(Graphics g, JComponent component, BufferedImage image, int tile) {
        // A tile value outside 0 to 4 draws nothing.
        if(g == null || component == null || image == null) {
            return ;
        }

        if(tile == 0) {
            // Zoom to fill uses the larger of the two ratios, so the image covers the component
            // and the overflow is cut off evenly on both sides. Example: a 200x100 component and a
            // 100x100 image give rateX 2 and rateY 1; scaling by 2 gives 200x200, drawn at (0,
            // -50).
            float rateX = (float) component.getWidth() / (float) image.getWidth();
            float rateY = (float) component.getHeight() / (float) image.getHeight();
            int h = (int) ((float) image.getHeight() * (rateX > rateY ? rateX : rateY));
            int w = (int) ((float) image.getWidth() * (rateX > rateY ? rateX : rateY));
            g.drawImage(image, component.getWidth() / 2 - w / 2, component.getHeight() / 2 - h / 2, w, h, component);
        } else if (tile == 1) {
            flipX(g, component, image);
        } else if (tile == 2) {
            flipY(g, component, image);
        } else if (tile == 3) {
            flipXY(g, component, image);
        } else if (tile == 4) {
            drawXY(g, component, image);
        }
    }

    /**
     * Tiles the image in rows from the top-left corner, mirroring every other tile horizontally.
     */
    public static void flipX(Graphics g, JComponent component, BufferedImage image) {
        if (g == null || component == null || image == null) {
            return;
        }

        // The toggle is not reset at the start of a row. With an odd number of tiles per row, the
        // next row therefore begins with the other orientation.
        boolean th = false;
        for (int y = 0; y < component.getHeight(); y += image.getHeight()) {
            g.drawImage(image, 0, y, component);
            for (int x = 0; x < component.getWidth(); x += image.getWidth()) {
                if (th) {
                    // Drawing at x + width with a negative width mirrors the tile while it still
                    // fills the cell [x, x + width).
                    g.drawImage(image, x + image.getWidth(), y, -image.getWidth(), image.getHeight(), component);
                }else {
                    g.drawImage(image, x, y, component);
                }
                th = !th;
            }
        }
    }

    /**
     * Column-wise counterpart of flipX: it walks down each column and mirrors every other tile
     * vertically, using a negative height anchored at y + height.
     */
    public static void flipY(Graphics g, JComponent component, BufferedImage image) {
        if (g == null || component == null || image == null) {
            return;
        }

        boolean th = false;
        for (int x = 0; x < component.getWidth(); x += image.getWidth()) {
            g.drawImage(image, x, 0, component);
            for (int y = 0; y < component.getHeight(); y += image.getHeight()) {
                if (th) {
                    // Flips vertically in place: the tile is anchored at its bottom edge with a
                    // negative height, so it still covers [y, y + height).
                    g.drawImage(image, x, y + image.getHeight(), image.getWidth(), -image.getHeight(), component);
                }else {
                    g.drawImage(image, x, y, component);
                }
                th = !th;
            }
        }
    }
    /**
     * Mirrors tiles on both axes in a checker pattern. th flips once per column and tv flips once
     * per tile inside a column, and the pair selects one of the four orientations.
     */
    public static void flipXY(Graphics g, JComponent component, BufferedImage image) {
        if (g == null || component == null || image == null) {
            return;
        }
        boolean th = false;
        // tv is not reset for each column, so with an odd number of rows the next column starts
        // with the opposite vertical orientation.
        boolean tv = false;
        for (int x = 0; x < component.getWidth(); x += image.getWidth()) {
            for (int y = 0; y < component.getHeight(); y += image.getHeight()) {
                if (!th && !tv) {
                    g.drawImage(image, x, y, component);
                } else if (th && !tv) {
                    g.drawImage(image, x + image.getWidth(), y, -image.getWidth(), image.getHeight(), component);
                } else if (!th && tv) {
                    g.drawImage(image, x, y + image.getHeight(), image.getWidth(), -image.getHeight(), component);
                } else {
                    // Negative width and height together rotate the tile by 180 degrees, anchored
                    // at its bottom-right corner.
                    g.drawImage(image, x + image.getWidth(), y + image.getHeight(), -image.getWidth(), -image.getHeight(), component);
                }
                tv = !tv;
            }
            th = !th;
        }
    }
    /**
     * Repeats the image along the top row only, with no flipping and no vertical repetition.
     */
    public static void drawX(Graphics g, JComponent component, BufferedImage image) {
        if (g == null || component == null || image == null) {
            return;
        }
        for( int x = 0; x < component.getWidth(); x += image.getWidth()) {
            g.drawImage(image, x, 0, component);
        }
    }
    /**
     * Repeats the image down the left column only.
     */
    public static void drawY(Graphics g, JComponent component, BufferedImage image) {
        if (g == null || component == null || image == null) {
            return;
        }
        for (int y = 0; y < component.getHeight(); y += image.getHeight()) {
            g.drawImage(image, 0, y, component);
        }
    }

    /**
     * Fills the component with unflipped copies, row by row from the top-left corner.
     */
    public static void drawXY(Graphics g, JComponent component, BufferedImage image) {
        if (g == null || component == null || image == null) {
            return;
        }
        for (int y = 0; y < component.getHeight(); y += image.getHeight()) {
            g.drawImage(image, 0, y, component);
            for (int x = 0; x < component.getWidth(); x += image.getWidth()) {
                g.drawImage(image, x, y, component);
            }
        }
    }




    /**
     * Returns null unless the brush has at least two gradient points. Origin coordinates are
     * fractions of the size; for example, origin (0.5, 0.5) on 200x100 gives the centre (100, 50)
     * in pixels. The radius is half the width, here 100.
     */
    public static RadialGradientPaint createRadialGradientPaint(ThemeBrush ThemeBrush, int Width, int Height) {
        if(ThemeBrush == null || ThemeBrush.getPoints() == null || ThemeBrush.getPoints().length < 2) {
            return null;
        }

        float ox = 0f;
        float oy = 0f;
        if(ThemeBrush.getOrigin() != null) {
            ox = (float)ThemeBrush.getOrigin().getX() * Width;
            oy = (float)ThemeBrush.getOrigin().getY() * Height;
        }

        GradientPoint[] points = ThemeBrush.getPoints();

        Vector<Float> fractionsList = new Vector<>();
        Vector<Color> colorsList = new Vector<>();

        // Points whose colour key does not resolve are skipped, so the fraction and colour arrays
        // can end up shorter than the point list. Both lists are filled in the same step, so their
        // lengths always match.
        for(GradientPoint point : points) {
            ThemeColor themeColor = ThemeController.getThemeConfiguration().getColor(point.getColor());
            if(themeColor == null || themeColor.getColor() == null) continue;
            fractionsList.add(((float)point.getOffet()));
            colorsList.add(themeColor.getColor());
        }

        // The gradient constructor needs plain arrays, so the boxed lists are copied out in their
        // original order. The offsets must already increase within 0 to 1, because the constructor
        // rejects fractions that do not.
        float[] dist = new float[fractionsList.size()];
        int i = 0;
        for(float point : fractionsList) {
            dist[i++] = point;
        }

        Color[] colors = new Color[colorsList.size()];
        i = 0;
        for(Color color : colorsList) {
            colors[i++] = color;
        }

        Point2D origin = new Point2D.Float(ox, oy);
        float radius = Width / 2f;
        return new RadialGradientPaint(origin, radius, dist, colors);
    }

    /**
     * Start and end are fractions of the given size and are truncated to whole pixels. For
     * example, start (0, 0) and end (0, 1) on a 120x40 area give a vertical gradient from (0, 0)
     * to (0, 40).
     */
    public static LinearGradientPaint createLinearGradientPaint(ThemeBrush ThemeBrush, int Width, int Height) {
        if(ThemeBrush == null || ThemeBrush.getPoints() == null || ThemeBrush.getPoints().length < 2) {
            return null;
        }

        float sx = 0f;
        // These defaults apply only when start or end is missing. They are pixel coordinates, not
        // fractions: a missing end means the point (1, 1).
        float ex = 1f;

        float sy = 0f;
        float ey = 1f;

        if(ThemeBrush.getStart() != null) {
            // The cast to int before float drops the fractional pixel; for example, 0.33 of a
            // width of 100 becomes 33.0.
            sx = (float)(int)(ThemeBrush.getStart().getX() * Width);
            sy = (float)(int)(ThemeBrush.getStart().getY() * Height);
        }
        if(ThemeBrush.getEnd() != null) {
            ex = (float)(int)(ThemeBrush.getEnd().getX() * Width);
            ey = (float)(int)(ThemeBrush.getEnd().getY() * Height);
        }
        GradientPoint[] points = ThemeBrush.getPoints();

        Vector<Float> fractionsList = new Vector<>();
        Vector<Color> colorsList = new Vector<>();

        for(GradientPoint point : points) {
            ThemeColor themeColor = ThemeController.getThemeConfiguration().getColor(point.getColor());
            if(themeColor == null || themeColor.getColor() == null) continue;
            fractionsList.add(((float)point.getOffet()));
            colorsList.add(themeColor.getColor());
        }

        float[] dist = new float[fractionsList.size()];
        int i = 0;
        for(float point : fractionsList) {
            dist[i++] = point;
        }

        Color[] colors = new Color[colorsList.size()];
        i = 0;
        for(Color color : colorsList) {
            colors[i++] = color;
        }

        Point2D start = new Point2D.Float(sx, sy);
        Point2D end = new Point2D.Float(ex, ey);

        return new LinearGradientPaint(start, end, dist, colors);
    }

    /**
     * Returns null for blank input and for bytes that ImageIO cannot read. Malformed Base64 makes
     * the decoder throw IllegalArgumentException, which this catch does not cover and which
     * therefore reaches the caller.
     */
    public static ImageIcon base64StringToImage(String base64Image) {

        if(base64Image == null || base64Image.trim().length() == 0) {
            return null;
        }

        ImageIcon imageIcon = null;
        try {
            byte[] imageBytes = java.util.Base64.getDecoder().decode(base64Image);
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageBytes));
            if(image == null) {
                return null;
            }
            imageIcon = new ImageIcon(image);

        } catch (IOException e) {
            e.printStackTrace();
        }


        return imageIcon;
    }
    /**
     * Passes zero for both view dimensions and leaves their handling to SVGTools.convertSvgToIcon.
     */
    public static ImageIcon base64SvgDataToImage(String base64Image, String HexColor) {
        return base64SvgDataToImage(base64Image, 0, 0, HexColor);
    }

    /**
     * Decodes the Base64 text into SVG bytes and renders them through SVGTools, with the given
     * view size and colour. Any exception is printed, and null is returned both for that and for a
     * null render result.
     */
    public static ImageIcon base64SvgDataToImage(String base64Image, double viewWidth, double viewHeight, String HexColor) {

        if(base64Image == null || base64Image.trim().length() == 0) {
            return null;
        }

        ImageIcon imageIcon = null;
        try {

            byte[] imageBytes = java.util.Base64.getDecoder().decode(base64Image);
            BufferedImage image = SVGTools.convertSvgToIcon(new ByteArrayInputStream(imageBytes), viewWidth, viewHeight, HexColor);

            if(image == null) {
                return null;
            }
            imageIcon = new ImageIcon(image);

            return imageIcon;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }
    /**
     * When the theme configuration enables it, builds one multi-resolution image from four
     * circle-cropped variants. If the class is absent or anything in the reflective call throws,
     * the error is printed and the method falls back to a single _scaleImage result.
     */
    public static ImageIcon scaleImage(ImageIcon ImageIcon, int Size) {

        // Build a multi-resolution image through reflection so the class still loads where it is missing
        if (ThemeController.getThemeConfiguration().useMultiResolutionImage()) {

            try {
                Class<?> BaseMultiResolutionImage = null;
                try {
                    BaseMultiResolutionImage = Class.forName("java.awt.image.BaseMultiResolutionImage");

                    // The array from getConstructors is read only at index 0, and the call assumes
                    // that entry accepts an Image array.
                    Constructor[] con = BaseMultiResolutionImage.getConstructors();

                    // Variants at 1x, 1.25x, 1.5x and 1.75x of Size, each truncated. For Size 18
                    // that gives 18, 22, 27 and 31 pixels.
                    Image[] m = new Image[4];
                    m[0] = _scaleImage(ImageIcon, Size).getImage();
                    m[1] = _scaleImage(ImageIcon, (int)(Size * 1.25)).getImage();
                    m[2] = _scaleImage(ImageIcon, (int)(Size * 1.5)).getImage();
                    m[3] = _scaleImage(ImageIcon, (int)(Size * 1.75)).getImage();

                    // The image array is wrapped in an Object array so that reflection passes it
                    // as one argument instead of spreading its elements.
                    Image i = (Image)con[0].newInstance(new Object[]{m});

                    return new ImageIcon(i);
                } catch (ClassNotFoundException ex) {
                    // ERROR : Java 1.8
                    ex.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return _scaleImage(ImageIcon, Size);
    }


    /**
     * Scales so that the shorter side equals Size, then crops to a circle of that diameter.
     * Example: a 40x20 image with Size 18 gives rateX 0.45 and rateY 0.9; 0.9 is used, producing
     * 36x18; the diameter is 18 and the result is 18x18.
     */
    public static ImageIcon _scaleImage(ImageIcon ImageIcon, int Size) {
        if(ImageIcon == null) {
            return null;
        }

        Image image = ImageIcon.getImage();

        float rateX = Size / (float) image.getWidth(null);
        float rateY = Size / (float) image.getHeight(null);
        int h = (int) ((float) image.getHeight(null) * (rateX > rateY ? rateX : rateY));
        int w = (int) ((float) image.getWidth(null) * (rateX > rateY ? rateX : rateY));
        Image newimg = image.getScaledInstance(w, h, java.awt.Image.SCALE_SMOOTH);
        // ImageIcon waits for the scaled instance to load through its MediaTracker, so the width
        // and height are known before toBufferedImage reads them.
        ImageIcon = new ImageIcon(newimg);

        BufferedImage master = toBufferedImage(ImageIcon.getImage());



        // Crop the scaled image to a circle
        int diameter = Math.min(master.getWidth(), master.getHeight());

        // The mask is an ARGB image that is opaque only inside the oval and fully transparent
        // elsewhere.
        BufferedImage mask = new BufferedImage(master.getWidth(), master.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = mask.createGraphics();

        applyQualityRenderingHints(g2d);
        // The oval is diameter - 1 wide, so its anti-aliased edge stays inside the mask bounds.
        g2d.fillOval(0, 0, diameter - 1, diameter - 1);
        g2d.dispose();

        BufferedImage masked = new BufferedImage(diameter, diameter, BufferedImage.TYPE_INT_ARGB);
        g2d = masked.createGraphics();
        applyQualityRenderingHints(g2d);

        // These offsets are zero or negative and centre the larger side in the square. In the
        // 36x18 example, x = (18 - 36) / 2 = -9, which trims 9 pixels from each side.
        int x = (diameter - master.getWidth()) / 2;
        int y = (diameter - master.getHeight()) / 2;
        g2d.drawImage(master, x, y, null);

        // DST_IN keeps the pixels already drawn only where the mask is opaque, scaled by the
        // mask's alpha, which removes the corners outside the circle.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_IN));
        g2d.drawImage(mask, 0, 0, null);
        g2d.dispose();

        return new ImageIcon(masked);
    }

    /**
     * Uses the same cover scaling as _scaleImage but without cropping, so the result can be larger
     * than Size on one side. Any exception is swallowed and the original icon is returned.
     */
    public static ImageIcon scaleImage2(ImageIcon ImageIcon, int Size) {
        if(ImageIcon == null) {
            return null;
        }

        try {
            Image image = ImageIcon.getImage();

            float rateX = Size / (float) image.getWidth(null);
            float rateY = Size / (float) image.getHeight(null);
            int h = (int) ((float) image.getHeight(null) * (rateX > rateY ? rateX : rateY));
            int w = (int) ((float) image.getWidth(null) * (rateX > rateY ? rateX : rateY));
            Image newimg = image.getScaledInstance(w, h, Image.SCALE_SMOOTH);
            ImageIcon = new ImageIcon(newimg);
        } catch (Exception e) {}

        return ImageIcon;
    }


    /**
     * Forces a Size x Size result and ignores the aspect ratio, so non-square images are
     * stretched.
     */
    public static ImageIcon scaleImageSimple(ImageIcon ImageIcon, int Size) {
        if(ImageIcon == null) {
            return null;
        }

        try {
            Image image = ImageIcon.getImage();

            Image newimg = image.getScaledInstance(Size, Size, Image.SCALE_SMOOTH);
            ImageIcon = new ImageIcon(newimg);
        } catch (Exception e) {}

        return ImageIcon;
    }

    /**
     * Returns the same object when the input already is a BufferedImage, so drawing on the result
     * also changes the input. Other images must already report their width and height; an unknown
     * size of -1 makes the BufferedImage constructor throw.
     */
    public static BufferedImage toBufferedImage(Image img) {

        if (img instanceof BufferedImage) {
            return (BufferedImage) img;
        }

        BufferedImage bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);

        // Draw the image on to the buffered image
        Graphics2D bGr = bimage.createGraphics();
        bGr.drawImage(img, 0, 0, null);
        bGr.dispose();

        // Return the buffered image
        return bimage;
    }

    /**
     * Turns on anti-aliasing and sets quality-oriented hints for alpha interpolation, colour
     * rendering, dithering, bilinear interpolation and rendering. Stroke control stays at its
     * default.
     */
    public static void applyQualityRenderingHints(Graphics2D g2d) {

        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);

    }

    public static Border tabMenusBorder = null;
    /**
     * The field is public and static, so it can be assigned from outside; the getter builds its
     * default value only while the field is still null.
     */
    public static Border getTabMenusBorder() {

        if(tabMenusBorder == null) {
            tabMenusBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 0, 1, 0, ThemeColors.getInstance().getAppBorderColor())
                    , BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        return tabMenusBorder;
    }
    public static JSeparator createSeparator() {
        JSeparator separator = new JSeparator();
        separator.setForeground(ThemeColors.getInstance().getAppBorderColor());
        separator.setBackground(ThemeColors.getInstance().getThemeColor("ListBoxBackground"));
        // On macOS the preferred height is forced to 1 pixel and the width keeps its default
        // preferred value.
        if(Versions.mac) {
            separator.setPreferredSize(new Dimension(separator.getPreferredSize().width, 1));
        }
        return separator;
    }



    /**
     * Returns an empty string when conversion fails. This includes a null result from
     * imageToByteArray, because the encoder then throws and the catch-all swallows it.
     */
    public static String imageIconToBase64(ImageIcon imageIcon) {

        String base64 = "";
        try {
            base64 = java.util.Base64.getEncoder().encodeToString(imageToByteArray(imageIcon));
        } catch(Exception e) {
        }

        return base64;
    }

    /**
     * Encodes the icon as JPEG bytes. Only IOException is caught: it prints the message and
     * returns null.
     */
    public static byte[] imageToByteArray(ImageIcon imageIn) {
        try {
            // TYPE_INT_RGB has no alpha channel, which suits JPEG. Transparent parts of the icon
            // come out as the image's initial black.
            BufferedImage image =
                    new BufferedImage(
                            imageIn.getIconWidth(), imageIn.getIconHeight(),
                            BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            Graphics g = image.createGraphics();
            // paintIcon receives a null component here, and the icon is painted at the top-left
            // corner of the new image.
            imageIn.paintIcon(null, g, 0, 0);
            ImageIO.write(image, "jpg", byteStream);

            g.dispose();
            return byteStream.toByteArray();
        } catch (IOException ex) {
            System.out.println(ex.getLocalizedMessage());
            return null;
        }
    }



    /**
     * A new border is built on each call, unlike the cached borders above. When the configuration
     * has no "ToolTipBorder" entry, createBorder returns null and a 1-pixel gray line is used
     * instead.
     */
    public static Border getToolTipBorder() {
        Border border = ThemeTools.createBorder(ThemeController.getThemeConfiguration().getComponentBorder("ToolTipBorder"));
        if (border == null) {
            border = BorderFactory.createLineBorder(Color.gray, 1);
        }

        return border;
    }
    /**
     * Same fallback pattern as getToolTipBorder, using the "DialogWindowBorder" entry.
     */
    public static Border getDialogWindowBorder() {
        Border border = ThemeTools.createBorder(ThemeController.getThemeConfiguration().getComponentBorder("DialogWindowBorder"));
        if (border == null) {
            border = BorderFactory.createLineBorder(Color.gray, 1);
        }

        return border;
    }

    /**
     * Paints a 62x62 preview of a theme: a title bar across the top, a side menu on the left and a
     * content area, each in the colours that theme's configuration gives for them. The 1-pixel
     * outer frame keeps the initial black of the RGB image.
     */
    public static ImageIcon createThemeImageIcon(Template theme, boolean selected) {

        BufferedImage baseImage = new BufferedImage(62, 62, BufferedImage.TYPE_INT_RGB);

        Graphics2D g2d = baseImage.createGraphics();

        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

        g2d.setFont(ThemeFonts.getFont14());
        g2d.setColor(ThemeController.getThemeConfiguration().getComponentColor(theme,"TitleHeaderBackground"));
        // The layout is 60x20 at (1, 1), then 20x40 at (1, 21) below it, and 40x40 at (21, 21)
        // beside that. Together they tile the 60x60 interior exactly.
        g2d.fillRect(1, 1, 60, 20);
        g2d.setColor(ThemeController.getThemeConfiguration().getComponentColor(theme, "TitleHeaderForeground"));
        g2d.drawString("Title", 14, 16);

        g2d.setFont(ThemeFonts.getFont14Bold());
        g2d.setColor(ThemeController.getThemeConfiguration().getComponentColor(theme, "SideMenuBackground"));
        g2d.fillRect(1, 21, 20, 40);
        g2d.setColor(ThemeController.getThemeConfiguration().getComponentColor(theme, "SideMenuForeground"));
        g2d.drawString("...", 4, 40);

        g2d.setFont(ThemeFonts.getFont14());
        g2d.setColor(ThemeController.getThemeConfiguration().getComponentColor(theme, "WindowBackground"));
        g2d.fillRect(21, 21, 40, 40);
        g2d.setColor(ThemeController.getThemeConfiguration().getComponentColor(theme, "TextBlockForeground"));
        g2d.drawString("A", 35, 45);

        // A 6-pixel stroke is centred on the image edge, so only about the inner 3 pixels of the
        // accent frame fall inside the icon.
        if(selected) {
            g2d.setColor(ThemeColors.getInstance().getAccentColor());
            g2d.setStroke(new BasicStroke(6));
            g2d.drawRect(0, 0,62, 62);
        }

        g2d.dispose();

        return new ImageIcon(baseImage);

    }

    /**
     * Estimates the display scaling as the screen mode's pixel width divided by the logical width
     * of the default configuration's bounds. For example, 3840 / 2560 = 1.5. Java versions
     * starting with "1.8" return 1 without querying the screen.
     */
    public static double getWindowScale() {
        String version = System.getProperty("java.version");

        if(version != null && version.startsWith("1.8")) {
            return 1;
        }

        double windowsScale = 0;
        try {
            GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
            windowsScale = (double)device.getDisplayMode().getWidth() / (double)device.getDefaultConfiguration().getBounds().width;
        } catch(Exception e) {
            Controller.getInstance().getLogger().LogException(e);
        }

        // Values below 1 are raised to 1. This includes the 0 left behind when the query throws,
        // so the result is never below 1.
        if (windowsScale < 1) {
            windowsScale = 1.0;
        }

        return windowsScale;
    }

}
