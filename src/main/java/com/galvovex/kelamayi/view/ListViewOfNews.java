/*
 * Listens to its own scrolling and calls the registered bottom listener each time scrolling comes
 * to rest with the last adapter row visible.
 */
package com.galvovex.kelamayi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 新闻列表：滚动停在最后一行时通知OnListViewGetBottomListener
 */
public class ListViewOfNews extends ListView implements AbsListView.OnScrollListener {

	public interface OnListViewGetBottomListener {
		void onGetBottom();
	}

	private OnListViewGetBottomListener mGetBottomListener;

	public ListViewOfNews(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Another setOnScrollListener call made later from outside would replace this listener and
		// end the bottom callbacks.
		setOnScrollListener(this);
	}

	public void setOnGetBottomListener(OnListViewGetBottomListener listener) {
		mGetBottomListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer rows, so the last position can be a footer. An empty
		// list never fires, and every idle stop at the bottom fires again.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1 && mGetBottomListener != null) {
			mGetBottomListener.onGetBottom();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
