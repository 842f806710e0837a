/*
 * Horizontal scroller holding one row: the menu at its own width, then the main panel exactly one
 * screen wide. Scrolling right by the menu's width therefore shows only the main panel. setViews
 * must run before moveToMain, which reads the stored menu's width.
 */
package com.galvovex.kelamayi.sideshow;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 侧滑框架：左边是菜单，右边是一屏宽的主面板，横向滑动切换
 */
public class SideShowView extends HorizontalScrollView implements Parcelable {

	private View menu;

	public SideShowView(Context context) {
		super(context);
		// Hides the bar so the sliding frame shows no scroll indicator.
		setHorizontalScrollBarEnabled(false);
	}

	public void setViews(View menu, View main) {
		this.menu = menu;
		Context context = getContext();
		LinearLayout frame = new LinearLayout(context);
		frame.addView(menu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		frame.addView(main, new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(frame);
	}

	/**
	 * 滑到主面板
	 */
	public void moveToMain(boolean animate) {
		if (animate) {
			// Before layout the menu's width is 0, so the view stays at the menu.
			smoothScrollTo(menu.getWidth(), 0);
		} else {
			scrollTo(menu.getWidth(), 0);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
