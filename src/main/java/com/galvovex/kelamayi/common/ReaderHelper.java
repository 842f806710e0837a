/*
 * Two helpers: one flattens the article list of a column-server response into string-valued maps,
 * the other extracts the bundled weather template zip from assets into a directory.
 */
package com.galvovex.kelamayi.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ReaderHelper {

	private static final String TAG = "ReaderHelper";

	/**
	 * 取出栏目服务器返回的文章列表（键list），每篇文章的值都转成字符串
	 */
	public static List<HashMap<String, String>> getColumnArticalsList(HashMap map) {
		List<HashMap<String, String>> articles = new ArrayList<HashMap<String, String>>();
		// A null map, or a list value that is missing or not a List, gives an empty result.
		Object list = map == null ? null : map.get("list");
		if (list instanceof List) {
			for (Object item : (List) list) {
				HashMap<String, String> article = new HashMap<String, String>();
				for (Object entry : ((Map) item).entrySet()) {
					Map.Entry e = (Map.Entry) entry;
					// Each item must be a Map; values go through String.valueOf, so a number 12
					// becomes "12" and a null value becomes "null".
					article.put((String) e.getKey(), String.valueOf(e.getValue()));
				}
				articles.add(article);
			}
		}
		return articles;
	}

	/**
	 * 把assets中的模板包解压到dir；type 1为天气模板
	 */
	public static void Unzip(Context context, String dir, int type) {
		// Any type other than 1 does nothing.
		if (type != 1) {
			return;
		}
		String asset = "localWeatherTemplate.zip";
		try {
			ZipInputStream zip = new ZipInputStream(context.getAssets().open(asset));
			byte[] buf = new byte[4096];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created first because a file entry can come before, or
				// without, its directory entry.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				int n;
				// zip.read stops at the end of the current entry, so this loop copies exactly one
				// file.
				while ((n = zip.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				out.close();
			}
			zip.close();
		} catch (IOException e) {
			// An I/O error is logged, and files already extracted stay in place.
			Log.e(TAG, "Unzip " + asset, e);
		}
	}
}
