/*
 * Holds the shared theme configuration and the shared Gson instance, each created on first
 * request. Gson gets custom adapters so ThemePoint and Thickness travel as plain strings and
 * ThemeColor is built from raw JSON text. setThemeConfiguration must run before the first
 * getThemeConfiguration; otherwise callers get an empty configuration whose lookups all return
 * null.
 */
package com.evralio.theme;

import com.evralio.theme.template.ThemeColor;
import com.evralio.theme.template.ThemePoint;
import com.evralio.theme.template.Thickness;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ThemeController {
	private static ThemeConfiguration configuration = null;
	private static Gson gson = null;

	public static ThemeConfiguration getThemeConfiguration() {
		if (configuration == null) {
			configuration = new ThemeConfiguration();
		}
		return configuration;
	}

	/**
	 * Replaces the shared instance for later callers; references already handed out still point at
	 * the old one.
	 */
	public static void setThemeConfiguration(
			ThemeConfiguration newConfiguration) {
		configuration = newConfiguration;
	}

	public static void initializeGson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Type themePointType = new TypeToken<ThemePoint>() {
		}.getType();
		// ThemePoint round-trips through its string form: toString on output and the String
		// constructor on input.
		JsonSerializer<ThemePoint> pointSerializer = new JsonSerializer<ThemePoint>() {
			@Override
			public JsonElement serialize(ThemePoint src, Type typeOfSrc,
					JsonSerializationContext context) {
				return new JsonPrimitive(src.toString());
			}
		};
		JsonDeserializer<ThemePoint> pointDeserializer = new JsonDeserializer<ThemePoint>() {
			@Override
			public ThemePoint deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context)
					throws JsonParseException {
				return new ThemePoint(json.getAsString());
			}
		};
		Type themeColorType = new TypeToken<ThemeColor>() {
		}.getType();
		// Writes a one-property object holding the hex value rather than a bare string.
		JsonSerializer<ThemeColor> colorSerializer = new JsonSerializer<ThemeColor>() {
			@Override
			public JsonElement serialize(ThemeColor src, Type typeOfSrc,
					JsonSerializationContext context) {
				JsonObject obj = new JsonObject();
				obj.addProperty("", src.getHexValue());
				return obj;
			}
		};
		JsonDeserializer<ThemeColor> colorDeserializer = new JsonDeserializer<ThemeColor>() {
			@Override
			public ThemeColor deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context)
					throws JsonParseException {
				// Passes the element's JSON text, so a string element arrives with its surrounding
				// quotes and an object arrives as full object text.
				return new ThemeColor(json.toString());
			}
		};
		Type thicknessType = new TypeToken<Thickness>() {
		}.getType();
		JsonSerializer<Thickness> thicknessSerializer = new JsonSerializer<Thickness>() {
			@Override
			public JsonElement serialize(Thickness src, Type typeOfSrc,
					JsonSerializationContext context) {
				return new JsonPrimitive(src.toString());
			}
		};
		JsonDeserializer<Thickness> thicknessDeserializer = new JsonDeserializer<Thickness>() {
			@Override
			public Thickness deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context)
					throws JsonParseException {
				return new Thickness(json.getAsString());
			}
		};
		// Each type's serializer and deserializer are registered separately; Gson uses the
		// serializer for writing and the deserializer for reading.
		gsonBuilder.registerTypeAdapter(themePointType, pointSerializer);
		gsonBuilder.registerTypeAdapter(themePointType, pointDeserializer);
		gsonBuilder.registerTypeAdapter(themeColorType, colorSerializer);
		gsonBuilder.registerTypeAdapter(themeColorType, colorDeserializer);
		gsonBuilder.registerTypeAdapter(thicknessType, thicknessSerializer);
		gsonBuilder.registerTypeAdapter(thicknessType, thicknessDeserializer);
		gson = gsonBuilder.create();
	}

	/**
	 * Builds Gson only on first use; calling initializeGson again replaces the shared instance.
	 */
	public static Gson getGson() {
		if (gson == null) {
			initializeGson();
		}
		return gson;
	}
}
