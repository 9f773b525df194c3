/*
 * Null-safe readers for org.json objects that return a fixed default in place of throwing, plus a
 * helper that tokenizes JSON text and hands the root object to a JsonParser2.
 */
package cn.zenrevik.ixrovik.cyan.support;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

public class JsonUtils {
	/**
	 * Returns null both when the key is absent and when the object itself is null.
	 */
	public static Object getObject(JSONObject jsonObject, String key) {
		Object obj = null;
		if (jsonObject != null && jsonObject.has(key)) {
			try {
				obj = jsonObject.get(key);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return obj;
	}

	public static boolean getBoolean(JSONObject jsonObject, String key) {
		// Missing keys and values that cannot be read as a boolean both give false.
		boolean b = false;
		if (jsonObject != null && jsonObject.has(key)) {
			try {
				b = jsonObject.getBoolean(key);
			} catch (JSONException ex) {
				ex.printStackTrace();
				b = false;
			}
		}
		return b;
	}

	public static double getDouble(JSONObject jsonObject, String key) {
		// -1 marks a missing or unreadable value, so a stored -1 cannot be told apart from a
		// failure; getInt and getLong follow the same rule.
		double b = -1;
		if (jsonObject != null && jsonObject.has(key)) {
			try {
				b = jsonObject.getDouble(key);
			} catch (JSONException ex) {
				ex.printStackTrace();
				b = -1;
			}
		}
		return b;
	}

	public static int getInt(JSONObject jsonObject, String key) {
		int b = -1;
		if (jsonObject != null && jsonObject.has(key)) {
			try {
				b = jsonObject.getInt(key);
			} catch (JSONException ex) {
				ex.printStackTrace();
				b = -1;
			}
		}
		return b;
	}

	public static long getLong(JSONObject jsonObject, String key) {
		long b = -1;
		if (jsonObject != null && jsonObject.has(key)) {
			try {
				b = jsonObject.getLong(key);
			} catch (JSONException ex) {
				ex.printStackTrace();
				b = -1;
			}
		}
		return b;
	}

	public static String getString(JSONObject jsonObject, String key) {
		// org.json coerces non-string values here, so a number 5 comes back as "5"; only a missing
		// key or a null object gives null.
		String str = null;
		if (jsonObject != null && jsonObject.has(key)) {
			try {
				str = jsonObject.getString(key);
			} catch (JSONException ex) {
				ex.printStackTrace();
				str = null;
			}
		}
		return str;
	}

	public static <T> T parse(String json, JsonParser2<T> jsonParser) throws Exception {
		// Tokenizing runs before the parser check, so bad JSON or a top-level array throws even
		// when jsonParser is null; a valid object with a null parser returns null.
		JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
		if (jsonParser == null)
			return null;
		else
			return jsonParser.parse(jsonObject);
	}
}
