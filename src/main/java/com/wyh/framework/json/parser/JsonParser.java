/*
 * Turns JSON text into plain Java values. It tokenizes with org.json and then copies the tree
 * recursively: JSONObject becomes JsonObject, JSONArray becomes JsonArray, and strings, numbers
 * and booleans pass through unchanged.
 */
package com.wyh.framework.json.parser;

import com.wyh.framework.json.JsonArray;
import com.wyh.framework.json.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;

/**
 * Parses JSON text with Android's org.json into JsonObject, JsonArray, String, Number, Boolean or
 * null.
 */
public class JsonParser {

	/**
	 * Blank text and text that is not JSON, such as a body cut off mid-way, give null.
	 */
	public Object parse(String json) throws JsonException {
		if (json == null) {
			return null;
		}
		try {
			// nextValue reads only the first value, so any text after it is ignored; for example,
			// "[1,2] x" gives a JsonArray with two items.
			return convert(new JSONTokener(json).nextValue());
		} catch (JSONException e) {
			return null;
		}
	}

	private Object convert(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			JsonObject result = new JsonObject();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				result.put(key, convert(object.get(key)));
			}
			return result;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			JsonArray result = new JsonArray();
			for (int i = 0; i < array.length(); i++) {
				result.add(convert(array.get(i)));
			}
			return result;
		}
		// JSONObject.NULL becomes Java null, so a JSON null is stored as a key whose value is
		// null.
		return value == JSONObject.NULL ? null : value;
	}
}
