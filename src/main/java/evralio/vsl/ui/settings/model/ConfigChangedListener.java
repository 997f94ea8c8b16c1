/*
 * Single-method callback taking a config item, a key and a value.
 */
package evralio.vsl.ui.settings.model;

public interface ConfigChangedListener
{
	public void configChanged(ConfigItem ci, String key, String value);
}
