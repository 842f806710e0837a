/*
 * Reads two menu item lists from XML resources, wraps the LeftView menu and the MainView panel in
 * a SideShowView frame, and then fills the menu. When the menu is built from server columns, it
 * first fetches them in a background task and fills the menu only after they arrive. Otherwise the
 * menu is filled at once. A result for request code 100 refreshes the menu's weather information.
 */
package com.galvovex.kelamayi.sideshow;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.galvovex.kelamayi.Column;
import com.galvovex.kelamayi.R;
import com.galvovex.kelamayi.ReaderApplication;
import com.galvovex.kelamayi.common.HttpUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动界面：侧滑菜单LeftView和主面板MainView
 */
public class SideShowActivity extends FragmentActivity {

	private static final String TAG = "SideShowActivity";

	private ReaderApplication readApp;
	LeftView leftView;
	private ArrayList<HashMap<String, String>> itemsList;
	private ArrayList<HashMap<String, String>> itemsListServerBased;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(this);
		itemsList = readItems(R.xml.left_items);
		itemsListServerBased = readItems(R.xml.left_items_serverbased);

		SideShowView sideShowView = new SideShowView(this);
		MainView mainView = new MainView(this, itemsList);
		leftView = new LeftView(this, sideShowView, mainView, getSupportFragmentManager(), readApp);
		// The frame needs the menu's view, so leftView is built first; its data is set later in
		// showMenu.
		sideShowView.setViews(leftView.getView(), mainView);
		setContentView(sideShowView);

		if (readApp.bNineScrollMenuPage) {
			// 菜单由服务器的栏目生成，先取栏目
			new AsyncTask<Void, Void, Map<String, Object>>() {
				@Override
				protected Map<String, Object> doInBackground(Void... params) {
					// Runs off the main thread; HttpUtils gives an empty map on failure, never
					// null, so onPostExecute needs no null check.
					return new HttpUtils().doRequestGet(ReaderApplication.columnServer
							+ "getColumns?siteId=" + ReaderApplication.siteid);
				}

				@Override
				protected void onPostExecute(Map<String, Object> result) {
					// Runs on the main thread. Clearing first keeps a repeated fetch from stacking
					// duplicates; after a failed request the list stays empty and the menu is
					// still shown.
					readApp.columns.clear();
					if (result.get("columns") instanceof List) {
						for (Object column : (List) result.get("columns")) {
							// Each entry must be a map, and Column's casts throw if its id or top
							// count is missing.
							readApp.columns.add(new Column((Map<String, Object>) column));
						}
					}
					showMenu();
				}
			}.execute();
		} else {
			showMenu();
		}
	}

	private void showMenu() {
		leftView.setDatas(itemsList, itemsListServerBased);
		// The menu takes three quarters of the screen width: on a 1080-pixel-wide screen, 810
		// pixels.
		leftView.setWidth(getResources().getDisplayMetrics().widthPixels * 3 / 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			leftView.refreshWeatherInfo();
		}
	}

	/**
	 * 读取菜单数据：每个item元素的属性成为一行的键和值
	 */
	private ArrayList<HashMap<String, String>> readItems(int xmlId) {
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		XmlResourceParser parser = getResources().getXml(xmlId);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Every attribute becomes a map entry: an item with id="3" and title="News" gives
				// {id=3, title=News}, which MainView matches by id.
				if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
					HashMap<String, String> item = new HashMap<String, String>();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						item.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					items.add(item);
				}
			}
		} catch (Exception e) {
			// A parse error is logged, and the items read so far are returned.
			Log.e(TAG, "readItems", e);
		}
		parser.close();
		return items;
	}
}
