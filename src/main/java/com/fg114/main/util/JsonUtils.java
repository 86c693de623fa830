/*
 * Wraps one shared Gson instance for parsing and serialising. The TypeToken overload keeps generic
 * type arguments, such as a list's element type, that a plain Class cannot carry.
 */
package com.fg114.main.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON与对象的转换（Gson，JSON的键即字段名）
 */
public class JsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	public static <T> T fromJson(String json, TypeToken<T> type) {
		return gson.fromJson(json, type.getType());
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
