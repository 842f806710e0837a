/*
 * Each row reuses or inflates news_list_item and shows the map's title with every occurrence of
 * each search keyword coloured. The data list and keywords are swapped in through setters, and
 * getView reads both on every call.
 */
package com.galvovex.kelamayi.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovex.kelamayi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新闻列表的适配器：每行显示文章标题，标题中的搜索关键词高亮
 */
public class NewsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, String>> mData;
	private List<String> mSearchKeyWords;

	public NewsAdapter(Context context, ArrayList<HashMap<String, String>> data, int thisAttID,
			String columnName, int type) {
		mContext = context;
		mData = data;
	}

	/**
	 * Null leaves titles uncoloured.
	 */
	public void setSearchKeyWords(List<String> keyWords) {
		mSearchKeyWords = keyWords;
	}

	public void setData(ArrayList<HashMap<String, String>> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when the data list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row passed in by the list is reused instead of inflating a new one.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.news_list_item, null);
		}
		String title = mData.get(position).get("title");
		SpannableString text = new SpannableString(title);
		int color = mContext.getResources().getColor(R.color.keyword_highlight);
		if (mSearchKeyWords != null) {
			for (String keyWord : mSearchKeyWords) {
				// An empty keyword would match at every index without the search moving forward,
				// so it is skipped.
				if (keyWord.length() == 0) {
					continue;
				}
				// Finds non-overlapping matches: after a hit at i the search resumes at i plus the
				// keyword length, so in "aaaa" the keyword "aa" is coloured at 0 and 2.
				for (int i = title.indexOf(keyWord); i != -1; i = title.indexOf(keyWord, i + keyWord.length())) {
					text.setSpan(new ForegroundColorSpan(color), i, i + keyWord.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		((TextView) convertView.findViewById(R.id.news_item_title)).setText(text);
		return convertView;
	}
}
