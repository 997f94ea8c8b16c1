/*
 * Turns an input stream or a string id into an image object.
 */
package evralio.vsl.backend.tools;

import java.io.InputStream;

public abstract class ImageConveter {
	
	public abstract Object convert(InputStream is);
	
	public abstract Object convert(String id);
	
}
