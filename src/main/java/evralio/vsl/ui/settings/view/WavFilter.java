package evralio.vsl.ui.settings.view;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for prompt recordings: folders and *.wav files.
 */
public class WavFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		// The extension check ignores case, so names such as "GREETING.WAV" are listed as well.
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".wav");
	}

	@Override
	public String getDescription() {
		return "Wave (*.wav)";
	}
}
