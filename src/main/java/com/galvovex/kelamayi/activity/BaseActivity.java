/*
 * Base for activities, holding shared fields for subclasses; initTitleView finds tv_title in the
 * current layout, so setContentView must come first.
 */
package com.galvovex.kelamayi.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.galvovex.kelamayi.R;
import com.galvovex.kelamayi.ReaderApplication;

public class BaseActivity extends Activity {

	protected Activity instance;
	protected Context mContext;
	protected ReaderApplication readApp;

	/**
	 * 设置标题栏文字
	 */
	protected void initTitleView(String title) {
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}
}
