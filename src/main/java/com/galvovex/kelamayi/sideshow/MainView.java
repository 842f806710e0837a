/*
 * Main panel beside the side menu: it inflates main_view, opens the search screen from its search
 * button and shows the selected entry's title. setData looks the title up by id, either in the
 * server columns or in the local item list depending on the app's menu mode. setTitleBar then
 * shows that title unless currentIndex marks one of the fixed entries, which have their own
 * strings.
 */
package com.galvovex.kelamayi.sideshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.kelamayi.Column;
import com.galvovex.kelamayi.R;
import com.galvovex.kelamayi.ReaderApplication;
import com.galvovex.kelamayi.activity.SearchNewsActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主面板：标题栏（标题和搜索按钮）和放置栏目fragment的side_container
 */
public class MainView extends LinearLayout {

	/**
	 * 当前选中的菜单项：列表行为0起的位置，爆料、投票、扫码分别为-1、-2、-3
	 */
	public static int currentIndex;

	private ArrayList<HashMap<String, String>> itemsList;
	private ReaderApplication readApp;
	private TextView titleView;
	private String title;

	public MainView(final Context context, ArrayList<HashMap<String, String>> itemsList) {
		super(context);
		this.itemsList = itemsList;
		// 还没有选中任何菜单项
		currentIndex = Integer.MIN_VALUE;
		// The context must be an Activity, or this cast fails.
		readApp = (ReaderApplication) ((Activity) context).getApplication();
		setOrientation(VERTICAL);
		inflate(context, R.layout.main_view, this);
		titleView = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.main_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, SearchNewsActivity.class));
			}
		});
	}

	/**
	 * 记下选中栏目的标题
	 */
	public void setData(String activityName, int id) {
		// No match leaves the previous title in place, and with duplicate ids the last match wins.
		if (readApp.bNineScrollMenuPage) {
			for (Column column : readApp.columns) {
				if (column.getColumnID() == id) {
					title = column.getColumnName();
				}
			}
		} else {
			for (HashMap<String, String> item : itemsList) {
				// Local item ids come from XML as text, so the id is compared as a string.
				if (String.valueOf(id).equals(item.get("id"))) {
					title = item.get("title");
				}
			}
		}
	}

	public void setTitleBar() {
		switch (currentIndex) {
		case -1:
			titleView.setText(R.string.disclose);
			break;
		case -2:
			titleView.setText(R.string.ballot);
			break;
		case -3:
			titleView.setText(R.string.scan);
			break;
		// Covers positions of zero or more and also the initial Integer.MIN_VALUE, showing
		// whatever title setData last kept.
		default:
			titleView.setText(title);
		}
	}
}
