// Stand-in for the MobTools library: com.mob.tools.utils.Hashon (HashMap -> JSON text).
package com.mob.tools.utils;

import org.json.JSONObject;

import java.util.HashMap;

public class Hashon {
	/** Compact JSON (no spaces) of the map; nested maps, lists and arrays become JSON objects and arrays. */
	public String fromHashMap(HashMap<String, ?> map) {
		return new JSONObject(map).toString();
	}
}
