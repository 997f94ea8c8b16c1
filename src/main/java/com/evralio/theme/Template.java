/*
 * Holds one theme: an id, a title, and string-keyed maps of colors, brushes, components and image
 * variant arrays that theme lookups read from. The getters return the stored maps themselves, so
 * entries are added or changed through them. toString renders the id, title, colors, brushes and
 * components as JSON-like text.
 */
package com.evralio.theme;

import com.evralio.theme.template.ThemeBrush;
import com.evralio.theme.template.ThemeColor;
import com.evralio.theme.template.ThemeComponent;
import com.evralio.theme.template.ThemeImage;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

public class Template {
	public UUID getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public HashMap<String, ThemeColor> getColors() {
		return Colors;
	}

	public HashMap<String, ThemeBrush> getBrushes() {
		return Brushes;
	}

	public HashMap<String, ThemeComponent> getComponents() {
		return Components;
	}

	public HashMap<String, ThemeImage[]> getImages() {
		return Images;
	}

	private UUID Id;
	private String Title;
	private HashMap<String, ThemeColor> Colors = new HashMap<String, ThemeColor>();
	private HashMap<String, ThemeBrush> Brushes = new HashMap<String, ThemeBrush>();
	private HashMap<String, ThemeComponent> Components = new HashMap<String, ThemeComponent>();
	private HashMap<String, ThemeImage[]> Images = new HashMap<String, ThemeImage[]>();

	public void setId(UUID id) {
		Id = id;
	}

	public void setTitle(String title) {
		Title = title;
	}

	/**
	 * Each entry gets a leading comma and the first comma is then dropped, so two entries give
	 * {"a":A,"b":B} and an empty map gives {}. Entry order follows HashMap iteration, and each
	 * value must be non-null because its toString supplies the text.
	 */
	private String mapToString(HashMap<String, ?> map) {
		String obj = "";
		if (map.size() > 0) {
			Set<String> keys = map.keySet();
			for (String key : keys) {
				obj += ",\"" + key + "\":" + map.get(key).toString();
			}
			if (obj.length() > 0)
				obj = obj.substring(1);
		}
		return "{" + obj + "}";
	}

	public void addComponent(String id, ThemeComponent component) {
		// Keyed by the component's id, as the theme file keys its components.
		Components.put(id, component);
	}

	@Override
	public String toString() {
		return "{\"Id\":\"" + getId() + "\",\"Title\":\"" + getTitle()
				+ "\",\"Colors\":" + mapToString(Colors) + ",\"Brushes\":"
				+ mapToString(Brushes) + ",\"Components\":"
				+ mapToString(Components) + "}";
	}
}
