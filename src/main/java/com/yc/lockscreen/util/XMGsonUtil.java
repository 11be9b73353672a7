/*
 * Shares one Gson instance and wraps JsonParser to turn JSON text into a tree.
 */
package com.yc.lockscreen.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Gson 工具
 */
public class XMGsonUtil {

	public static final Gson mGson = new Gson();

	public static JsonElement parse(String json) {
		// Malformed text makes parseString throw instead of returning null.
		return JsonParser.parseString(json);
	}
}
