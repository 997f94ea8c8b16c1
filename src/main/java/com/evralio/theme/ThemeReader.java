package com.evralio.theme;

import evralio.vsl.backend.Controller;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a theme file, which is plain UTF-8 JSON for ThemeConfiguration.
 */
public class ThemeReader {

	private File file;

	public ThemeReader(File file) {
		this.file = file;
	}

	/**
	 * The file's JSON text, without a leading byte order mark; null when the file can't be read.
	 */
	public String getJsonData() {
		try {
			String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			// A UTF-8 file saved with a byte order mark decodes to a leading U+FEFF, which is not
			// valid JSON before the opening brace.
			if (json.startsWith("\uFEFF")) {
				json = json.substring(1);
			}
			return json;
		} catch (IOException e) {
			Controller.getInstance().getLogger().LogException(e);
			// Callers must handle null, because the failure is only logged here.
			return null;
		}
	}
}
