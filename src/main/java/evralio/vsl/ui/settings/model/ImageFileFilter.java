/*
 * Swing file-chooser filter that accepts directories and files whose suffix after the last dot,
 * lowercased, equals one of the given extensions; with several extensions, the description is
 * rebuilt to list them.
 */
package evralio.vsl.ui.settings.model;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ImageFileFilter extends FileFilter{

	private String description;
	private String [] extensions;
	public ImageFileFilter(String description, String extension){
		this(description, new String []{extension});
	}
	public ImageFileFilter(String description, String [] extensions){
		this.description = description;
		this.extensions = extensions;
		// Text from the first "(" onward is replaced, e.g. "Images (x)" with png, jpg becomes
		// "Images  (*.png, *.jpg)".
		if(extensions.length>1){
			int index = this.description.indexOf("(");
			if(index>-1)
				this.description = this.description.substring(0, index);
			String exts ="";
			for(String e:extensions){
				exts = exts + ", *."+e;
			}
			// Drops the leading ", " from the first entry.
			if(exts.length()>2) exts = exts.substring(2);
			this.description = this.description + " ("+exts+")";
		}
	}
	
	@Override
	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		int index = f.getName().lastIndexOf('.');
		// Without a dot, index is -1, so the whole name is compared.
		String ext = f.getName().substring(index+1);
		if(extensions!=null && extensions.length>0){
			for(String e : extensions){
				// Only the file's suffix is lowercased, so only lowercase extensions can match.
				if(ext.toLowerCase().equals(e)) return true;
			}
			return false;
		}
		return false;
	}
	
	@Override
	public String getDescription() {
		return description;
	}
}
