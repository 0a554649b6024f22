package com.galtalix.platform.core.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers without checked exceptions: a missing key reads as "" or 0, and text that is not
 * JSON makes build throw an unchecked exception.
 */
public class JSONUtils {

	public static JSONObject build(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			// Rethrown unchecked with the original kept as the cause, so callers need no try
			// block.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static JSONArray buildArray(String json) {
		try {
			return new JSONArray(json);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static void put(JSONObject json, String key, Object value) {
		try {
			// A failed put, such as a NaN number, is only printed, and the key stays absent.
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String getString(JSONObject json, String key) {
		// Non-text values come back as text, for example 5 as "5".
		return json.optString(key, "");
	}

	public static int getInt(JSONObject json, String key) {
		// 12.7 reads as 12, and a value that cannot be read as a number gives 0.
		return json.optInt(key, 0);
	}
}
