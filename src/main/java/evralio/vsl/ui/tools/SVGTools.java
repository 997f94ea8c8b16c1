package evralio.vsl.ui.tools;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;

/**
 * Draws SVG images (theme images and the classpath's svg/*.svg resources) into bitmaps with
 * Apache Batik, optionally tinted with one colour.
 */
public class SVGTools {

	/**
	 * The leading slash makes getResource look from the classpath root, not from this class's
	 * package.
	 */
	private static final String RESOURCE_FOLDER = "/evralio/vsl/resources/";

	/**
	 * Draws a classpath SVG resource, for example "svg/angle-right.svg".
	 *
	 * @throws IOException when the resource is missing or can't be drawn
	 */
	public static BufferedImage convertSvgToIcon(String resource, double width, double height, String hexColor)
			throws IOException {
		URL url = SVGTools.class.getResource(RESOURCE_FOLDER + resource);
		if (url == null) {
			throw new IOException("SVG resource not found: " + resource);
		}
		// Closed in the finally below, also when drawing throws.
		InputStream in = url.openStream();
		try {
			return convertSvgToIcon(in, width, height, hexColor);
		} finally {
			in.close();
		}
	}

	/**
	 * Draws an SVG document.
	 *
	 * @param width the wanted width in pixels; 0 or less keeps the document's own size
	 * @param height the wanted height in pixels; 0 or less keeps the document's own size
	 * @param hexColor "#RRGGBB" to paint every visible pixel in that colour (keeping its
	 *            transparency), or null to keep the document's colours
	 * @throws IOException when the document can't be read or drawn
	 */
	public static BufferedImage convertSvgToIcon(InputStream in, double width, double height, String hexColor)
			throws IOException {
		BufferedImageTranscoder transcoder = new BufferedImageTranscoder();
		// With only one size given, Batik works out the other from the document's aspect ratio.
		if (width > 0) {
			// Batik's size hints take a Float, so the double is narrowed here.
			transcoder.addTranscodingHint(ImageTranscoder.KEY_WIDTH, (float) width);
		}
		if (height > 0) {
			transcoder.addTranscodingHint(ImageTranscoder.KEY_HEIGHT, (float) height);
		}
		try {
			// No output is needed because writeImage below keeps the image instead of writing it.
			transcoder.transcode(new TranscoderInput(in), null);
		} catch (TranscoderException e) {
			throw new IOException("Unable to draw SVG image", e);
		}
		BufferedImage image = transcoder.image;
		// A blank colour keeps the document's colours, just like null.
		if (image != null && hexColor != null && hexColor.trim().length() > 0) {
			tint(image, hexColor.trim());
		}
		return image;
	}

	/**
	 * Replaces the colour of every pixel, leaving its alpha.
	 */
	private static void tint(BufferedImage image, String hexColor) {
		String digits = hexColor.startsWith("#") ? hexColor.substring(1) : hexColor;
		if (digits.length() > 6) {
			// "#AARRGGBB": the colour is the last six digits
			digits = digits.substring(digits.length() - 6);
		}
		int rgb;
		try {
			// The mask leaves the alpha byte zero for the OR below.
			rgb = Integer.parseInt(digits, 16) & 0xFFFFFF;
		} catch (NumberFormatException e) {
			// A colour that isn't hex leaves the image as drawn.
			return;
		}
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int argb = image.getRGB(x, y);
				// For example, pixel 0x80123456 tinted with "#FF0000" becomes 0x80FF0000.
				image.setRGB(x, y, (argb & 0xFF000000) | rgb);
			}
		}
	}

	/**
	 * Keeps the drawn image instead of writing it to a stream.
	 */
	private static class BufferedImageTranscoder extends ImageTranscoder {
		private BufferedImage image;

		@Override
		public BufferedImage createImage(int width, int height) {
			// ARGB keeps the document's transparent background.
			return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}

		@Override
		public void writeImage(BufferedImage img, TranscoderOutput output) {
			image = img;
		}
	}
}
