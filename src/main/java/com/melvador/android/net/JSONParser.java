/*
 * Thin wrappers over org.json lookups that turn any exception, including a NullPointerException
 * from a null argument, into a fallback value instead of throwing.
 */
package com.melvador.android.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * Returns null when json is not a valid array, so callers must null-check the result.
	 */
	public static JSONArray getJSONArray(String json) {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(json);
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return jsonArray;
	}

	public final static JSONArray getJSONArray(JSONObject jsonobj, String name) {
		JSONArray jsonarr = null;
		try {
			jsonarr = jsonobj.getJSONArray(name);
		} catch (Exception e) {
		}
		return jsonarr;
	}

	public final static JSONObject getJSONObject(JSONArray jsonarr, int index) {
		JSONObject jsonobj = null;
		try {
			jsonobj = jsonarr.getJSONObject(index);
		} catch (Exception e) {
		}
		return jsonobj;
	}

	public final static JSONObject getJSONObject(JSONObject jsonobj,
												 String name) {
		JSONObject jsonobj1 = null;
		try {
			jsonobj1 = jsonobj.getJSONObject(name);
		} catch (Exception e) {
		}
		return jsonobj1;
	}

	public static final JSONObject getJSONObject(String json) {
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject(json);
		} catch (Exception e) {
		}
		return jsonobj;
	}


	/**
	 * An out-of-range index or a null array yields null rather than an exception.
	 */
	public final static String getString(JSONArray jsonarr, int index) {
		String str = null;
		try {
			str = jsonarr.getString(index);
		} catch (Exception ex) {
		}
		return str;
	}

	public final static String getString(JSONObject jsonobj, String name) {
		String str = null;
		try {
			str = jsonobj.getString(name);
		} catch (Exception ex) {
		}
		return str;
	}

	public final static int getInt(JSONObject jsonObject, String key) {
		// A missing key, a non-numeric value or a null object all yield 0, which cannot be told
		// apart from a stored 0.
		int value = 0;
		try {
			value = jsonObject.getInt(key);
		} catch (Exception ex) {
		}
		return value;
	}

	public final static Double getDouble(JSONObject jsonObject, String key) {
		// Boxed so that failure can return null, unlike getInt, which falls back to 0.
		Double value = null;
		try {
			value = jsonObject.getDouble(key);
		} catch (Exception ex) {
		}
		return value;
	}

}
