/*
 * Looks up a value by column id and key in a two-level map supplied by the caller, filling it from
 * the columns.plist asset the first time the map is empty. The parser counts dict nesting: each
 * second-level dict is stored under the key read just before it, and string elements inside it
 * become entries keyed by their preceding key.
 */
package com.galvovex.kelamayi.common;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 读取assets中的栏目配置plist：根dict的每个键是栏目id，值是一个dict（ColumnType、ColumnValue…）
 */
public class PListTypeXmlParser {

	private static final String TAG = "PListTypeXmlParser";
	private static final String PLIST = "columns.plist";

	public static String GetValueById(String id, String key, Context context,
			HashMap<String, HashMap<String, String>> map) {
		// An empty map triggers a parse, so a plist that yields nothing is parsed again on every
		// call.
		if (map.isEmpty()) {
			parse(context, map);
		}
		HashMap<String, String> values = map.get(id);
		// An unknown id and an unknown key both give null.
		return values == null ? null : values.get(key);
	}

	private static void parse(Context context, HashMap<String, HashMap<String, String>> map) {
		try {
			InputStream in = context.getAssets().open(PLIST);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			int depth = 0;
			String key = null;
			HashMap<String, String> values = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("dict")) {
						depth++;
						// Depth 1 is the root dict; a dict at depth 2 is one column, stored under
						// the last key read, its id. Deeper dicts are counted but their strings
						// are ignored.
						if (depth == 2) {
							values = new HashMap<String, String>();
							map.put(key, values);
						}
					} else if (tag.equals("key")) {
						key = parser.nextText();
					} else if (tag.equals("string") && depth == 2) {
						// For example, a key ColumnType followed by a string inside the dict
						// stored under id 5 gives map 5 → ColumnType → that string.
						values.put(key, parser.nextText());
					}
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("dict")) {
					depth--;
				}
			}
			in.close();
		} catch (Exception e) {
			// Errors are only logged, so whatever was parsed before the error stays in the map.
			Log.e(TAG, "parse " + PLIST, e);
		}
	}
}
