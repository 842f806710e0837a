/*
 * Horizontal row with a small progress spinner, hidden at first, followed by a padded text label;
 * callers change the text and the spinner's visibility through the setters.
 */
package com.galvovex.kelamayi.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部“加载更多”：进度圈和提示文字
 */
public class FooterView extends LinearLayout {

	private ProgressBar mProgress;
	private TextView mText;

	public FooterView(Context context) {
		super(context);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(GONE);
		addView(mProgress);
		mText = new TextView(context);
		mText.setPadding(20, 30, 20, 30);
		addView(mText);
	}

	public void setTextView(String text) {
		mText.setText(text);
	}

	/**
	 * Takes View visibility constants such as VISIBLE or GONE.
	 */
	public void setProgressVisibility(int visibility) {
		mProgress.setVisibility(visibility);
	}
}
