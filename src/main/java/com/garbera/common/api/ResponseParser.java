package com.garbera.common.api;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

import com.garbera.common.api.exception.ApiResponseException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

/**
 * Maps a JSON body onto the public fields of a response object: the keys are the field names, nested objects and
 * arrays are built from the fields' types, epoch milliseconds become {@link Date}s. A JSON array body fills the
 * {@code content} field.
 */
public final class ResponseParser {

	/**
	 * Marks a response object that is also Parcelable.
	 */
	public interface ParcelableResponseHook {
	}

	/**
	 * Static and transient fields are skipped here, as in the copy loop below, which also skips
	 * statics.
	 */
	private static final Gson GSON = new GsonBuilder()
			.excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT)
			.registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> {
				final JsonPrimitive value = json.getAsJsonPrimitive();
				// Numbers are epoch milliseconds, e.g. 1000 is one second past the epoch. Other
				// values go through Gson's default Date parsing.
				return value.isNumber() ? new Date(value.getAsLong()) : new Gson().fromJson(json, Date.class);
			})
			.create();

	private ResponseParser() {
	}

	public static <T> void parse(String body, T response) throws ApiResponseException {
		try {
			JsonElement json = JsonParser.parseString(body);
			// A bare array is wrapped as {"content": [...]} so it fills the content field.
			if (json.isJsonArray()) {
				final JsonObject wrapper = new JsonObject();
				wrapper.add("content", json);
				json = wrapper;
			}
			if (!json.isJsonObject()) {
				throw new ApiResponseException("Not a JSON object: " + body, null);
			}
			final JsonObject object = json.getAsJsonObject();
			// Gson fills a fresh instance. Only fields whose key is present are copied onto the
			// caller's object, so absent keys leave its values alone.
			final Object parsed = GSON.fromJson(object, response.getClass());
			// Superclass fields count too; the walk stops before Object.
			for (Class<?> c = response.getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (object.has(field.getName()) && Modifier.isPublic(field.getModifiers())
							&& !Modifier.isStatic(field.getModifiers())) {
						field.set(response, field.get(parsed));
					}
				}
			}
		} catch (JsonSyntaxException | IllegalStateException | UnsupportedOperationException e) {
			throw new ApiResponseException("Bad response body: " + body, e);
		} catch (IllegalAccessException e) {
			throw new ApiResponseException("Cannot fill " + response.getClass().getName(), e);
		}
	}
}
