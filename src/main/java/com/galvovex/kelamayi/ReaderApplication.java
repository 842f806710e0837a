/*
 * Application object that, on creation, loads the site id, server addresses and menu mode from
 * resources, points FileUtils at the files directory and initialises the shared image loader.
 * Other code reads these static and instance fields afterwards, so they hold real values only once
 * onCreate has run. It also keeps the column list fetched by the start activity and the plist
 * cache that PListTypeXmlParser fills on first lookup.
 */
package com.galvovex.kelamayi;

import android.app.Activity;
import android.app.Application;

import com.galvovex.dpsstore.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class ReaderApplication extends Application {

	public static int siteid;
	/**
	 * 栏目服务器地址，以/结尾
	 */
	public static String columnServer;
	/**
	 * 天气服务地址，以/结尾
	 */
	public static String weatherServer;
	public static String cityCode = "";

	/**
	 * 侧边菜单是否由服务器的栏目生成
	 */
	public boolean bNineScrollMenuPage;
	public ArrayList<Column> columns = new ArrayList<Column>();
	/**
	 * 栏目id → 键 → 值，由PListTypeXmlParser填充
	 */
	public HashMap<String, HashMap<String, String>> map_map_Id_Url = new HashMap<String, HashMap<String, String>>();

	private ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		siteid = getResources().getInteger(R.integer.siteid);
		columnServer = getString(R.string.columnServer);
		weatherServer = getString(R.string.weatherServer);
		// Must run before any FileUtils.getStorePlace call, which would otherwise build its path
		// from null.
		FileUtils.filesDir = getFilesDir().getPath();
		bNineScrollMenuPage = getResources().getBoolean(R.bool.bNineScrollMenuPage);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
