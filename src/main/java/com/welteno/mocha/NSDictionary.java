/*
 * String-keyed map built from an org.json JSONObject, with nested objects and arrays turned
 * recursively into NSDictionary and NSArray values and strings, numbers and booleans kept as they
 * are. dictionaryFromJSON walks the keys and hands each value to fromJSON, which calls back into
 * dictionaryFromJSON for objects and into itself for array items.
 */
package com.welteno.mocha;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NSDictionary extends NSObject {

	private final Map<String, Object> map = new HashMap<String, Object>();

	static public NSDictionary dictionary() {
		return new NSDictionary();
	}

	/**
	 * Holds every key of the object; a nested object becomes an NSDictionary and an array an
	 * NSArray.
	 */
	static public NSDictionary dictionaryFromJSON(JSONObject json) throws JSONException {
		NSDictionary ret = new NSDictionary();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			ret.map.put(key, fromJSON(json.get(key)));
		}
		return ret;
	}

	/**
	 * Recursion depth follows the JSON nesting; JSONObject.NULL is not a JSONObject, so it falls
	 * through and is stored as that sentinel.
	 */
	static private Object fromJSON(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return dictionaryFromJSON((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			Object[] objects = new Object[array.length()];
			for (int i = 0; i < objects.length; i++) {
				objects[i] = fromJSON(array.get(i));
			}
			return NSArray.arrayWithArray(objects);
		}
		return value;
	}

	/**
	 * Null here means only that the key is absent, because a JSON null is stored as
	 * JSONObject.NULL.
	 */
	public Object objectForKey(String key) {
		return map.get(key);
	}
}
