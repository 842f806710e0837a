/*
 * Fetches a URL with a plain GET, reads the whole body, decodes it as UTF-8 and turns the JSON
 * object into nested Java collections. Objects become HashMaps and arrays ArrayLists, recursively,
 * and other values pass through unchanged. Any failure, whether network, timeout or a body that is
 * not a JSON object, is logged and yields an empty map.
 */
package com.galvovex.kelamayi.common;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpUtils {

	private static final String TAG = "HttpUtils";

	/**
	 * GET请求，返回的JSON对象转成Map（数组转成ArrayList）；失败时返回空Map，不返回null
	 */
	public Map<String, Object> doRequestGet(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second limits on connecting and on each read, so an unresponsive server fails
			// instead of blocking the calling thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is decoded only after it is fully read, so a multi-byte character split
			// across two buffer reads stays intact.
			return toMap(new JSONObject(out.toString("utf-8")));
		} catch (Exception e) {
			Log.e(TAG, "doRequestGet " + url, e);
			return new HashMap<String, Object>();
		}
	}

	private static HashMap<String, Object> toMap(JSONObject json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// opt returns the raw value, so a JSON null arrives as JSONObject.NULL, not Java null.
			map.put(key, toValue(json.opt(key)));
		}
		return map;
	}

	private static Object toValue(Object value) {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.opt(i)));
			}
			return list;
		}
		return value;
	}
}
