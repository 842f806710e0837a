/*
 * Calls the weather server through HttpUtils and stores the results as files under the FileUtils
 * storage folder. The weather becomes a JavaScript assignment in the template's weatherFiles
 * folder, the city list a JSON file and its version a plain text file. isHeadVersion compares the
 * stored version with a fresh server value.
 */
package com.galvovex.kelamayi.weather;

import com.galvovex.dpsstore.FileUtils;
import com.galvovex.kelamayi.ReaderApplication;
import com.galvovex.kelamayi.common.HttpUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 天气服务：城市天气写到天气模板页面旁的weather.js，城市列表和它的版本存为文件
 */
public class DataService {

	private static final String WEATHER_FILE = "localWeatherTemplate/weatherFiles/weather.js";
	private static final String CITY_LIST_FILE = "cityList.json";
	private static final String CITY_LIST_VERSION_FILE = "cityListVersion";

	private HttpUtils httpUtils = new HttpUtils();

	/**
	 * 从网络获取城市天气并保存，返回城市名
	 */
	public String getNetWeatherInfo(String cityCode) {
		Map<String, Object> weather = httpUtils.doRequestGet(ReaderApplication.weatherServer
				+ "weather?cityCode=" + cityCode);
		// A failed request yields an empty map, so the file then holds var weather = {}; and the
		// method returns null.
		write(WEATHER_FILE, "var weather = " + new JSONObject(weather) + ";");
		return (String) weather.get("city");
	}

	/**
	 * 保存的城市列表是否是服务器的最新版本
	 */
	public boolean isHeadVersion() {
		// 取不到服务器版本时保留现有列表
		String version = getServerVersion();
		// A missing version file reads as null, which never equals a server version, so the list
		// counts as outdated.
		return version == null || version.equals(read(CITY_LIST_VERSION_FILE));
	}

	public void getCityListFromNet() {
		Map<String, Object> cityList = httpUtils.doRequestGet(ReaderApplication.weatherServer + "cityList");
		write(CITY_LIST_FILE, new JSONObject(cityList).toString());
	}

	/**
	 * 保存服务器的城市列表版本
	 */
	public void getCityListVersion() {
		write(CITY_LIST_VERSION_FILE, getServerVersion());
	}

	private String getServerVersion() {
		Object version = httpUtils.doRequestGet(ReaderApplication.weatherServer + "cityListVersion").get("version");
		// toString turns a numeric version such as 3 into "3", so it can equal the text read back
		// from the version file.
		return version == null ? null : version.toString();
	}

	private static String read(String name) {
		try {
			FileInputStream in = new FileInputStream(new File(FileUtils.getStorePlace(), name));
			byte[] data = new byte[in.available()];
			in.read(data);
			in.close();
			return new String(data, "utf-8");
		} catch (IOException e) {
			// Any read error, including a missing file, gives null.
			return null;
		}
	}

	private static void write(String name, String text) {
		try {
			File file = new File(FileUtils.getStorePlace(), name);
			// Creates intermediate folders such as localWeatherTemplate/weatherFiles first.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("utf-8"));
			out.close();
		} catch (IOException e) {
			// Write errors are printed and otherwise ignored.
			e.printStackTrace();
		}
	}
}
