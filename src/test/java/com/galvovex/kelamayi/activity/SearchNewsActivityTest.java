/*
 * Robolectric tests that drive the search screen as a user would: start from the side-show
 * activity, tap search, type keywords, then check result rows, highlighting, the count text,
 * paging through the footer or the list bottom, the empty and no-result states, and the request
 * URLs the activity logs. Network work runs for real, so the tests pump the main looper through
 * Wait until rows or views reach the expected state.
 */
package com.galvovex.kelamayi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.kelamayi.R;
import com.galvovex.kelamayi.Wait;
import com.galvovex.kelamayi.sideshow.SideShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchNewsActivityTest {

	private SearchNewsActivity activity;
	private EditText keyWord;
	private ListView list;

	/** Opens the search screen from the start activity's title bar, as a user does. */
	@Before
	public void openSearch() {
		// Opens the real start activity, so the search intent is the one MainView's search button
		// builds.
		SideShowActivity start = Robolectric.buildActivity(SideShowActivity.class).setup().get();
		start.findViewById(R.id.main_search).performClick();
		activity = Robolectric.buildActivity(SearchNewsActivity.class,
				shadowOf(start).getNextStartedActivity()).setup().get();
		keyWord = (EditText) activity.findViewById(R.id.et_search_keyword);
		list = (ListView) activity.findViewById(R.id.lv_search_searchresult);
	}

	private int rows() {
		// Footer views are not counted as rows, and no adapter yet counts as zero.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private List<String> requests() {
		List<String> requests = new ArrayList<String>();
		// Requests are read back from the activity's log under its tag, keeping only the part from
		// searchArticle? on, so the server address does not affect the comparison.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SearchNewsActivity")) {
			if (item.msg.startsWith("requestUrl")) {
				requests.add(item.msg.substring(item.msg.indexOf("searchArticle?")));
			}
		}
		return requests;
	}

	@Test
	public void searchShowsHighlightedPagesAndLoadsMore() throws Exception {
		// a new search started before the last one's answer: only the new one's rows show
		keyWord.setText("冬季");
		view(R.id.bt_search_searchbt).performClick();
		keyWord.setText("克拉玛依 油田");
		view(R.id.bt_search_searchbt).performClick();
		Wait.until(() -> rows() == 20);
		// The count line reports 26 matches in all, while only the first page of 20 is listed.
		assertEquals("为您找到相关的结果约26条", ((TextView) view(R.id.count)).getText().toString());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.news_item_title);
		Spanned text = (Spanned) title.getText();
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		// The first title has two highlighted matches, the first of them 克拉玛依.
		assertEquals(2, spans.length);
		assertEquals("克拉玛依", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

		// One footer remains while more results are available.
		assertEquals(1, list.getFooterViewsCount());
		// Position 20 is the footer after 20 rows. Tapping it loads the remaining 6 and then
		// removes the footer, since all 26 are shown.
		list.getAdapter().getView(20, null, list).performClick();
		Wait.until(() -> rows() == 26);
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void enterClearEmptyBlanksAndNoResult() throws Exception {
		keyWord.setText("没有这样的新闻");
		// The keyboard's send action starts a search, just as the button does.
		keyWord.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Wait.until(() -> view(R.id.ll_search_no_result).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view(R.id.ll_search_loading_mask).getVisibility());

		view(R.id.bt_search_clearbt).performClick();
		assertEquals("", keyWord.getText().toString());
		view(R.id.bt_search_searchbt).performClick();
		// An empty field shows a toast instead of searching.
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());

		// Blank input with a full-width space passes the empty check but has no real keyword, so
		// the search ends with the no-result view.
		keyWord.setText("  　 ");
		view(R.id.bt_search_searchbt).performClick();
		Wait.until(() -> view(R.id.ll_search_loading_mask).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, view(R.id.ll_search_no_result).getVisibility());

		// a hardware Enter brings its key-down and key-up: one search
		keyWord.setText("克拉玛依 油田");
		int before = requests().size();
		keyWord.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		keyWord.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// forTasks waits for every queued AsyncTask, so a second search started by the key-up
		// would be counted as well.
		Wait.forTasks();
		assertEquals(20, rows());
		assertEquals(before + 1, requests().size());
	}

	/** The keywords are split on blanks (full-width too); the next page continues after the last row. */
	@Test
	public void keywordsAndPagingCursorSent() throws Exception {
		// Leading, doubled and trailing blanks, full-width ones among them, must reduce to a
		// single space in the title parameter.
		keyWord.setText("　克拉玛依 　油田 ");
		view(R.id.bt_search_searchbt).performClick();
		Wait.until(() -> rows() == 20);
		// Makes the footer the last visible row, then reports an idle scroll to trigger the bottom
		// load.
		list.setSelection(20);
		shadowOf(activity.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// reaching the bottom again or tapping the footer while the page loads asks for nothing more
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list.getAdapter().getView(20, null, list).performClick();
		Wait.forTasks();
		assertEquals(26, rows());

		List<String> requests = requests();
		// Expected title parameter in URL form encoding, followed by the site id.
		String title = "title=%E5%85%8B%E6%8B%89%E7%8E%9B%E4%BE%9D+%E6%B2%B9%E7%94%B0&siteId=1";
		// The first page starts at file id 0 and row 0.
		assertEquals("searchArticle?" + title + "&lastFileId=0&count=20&rowNumber=0&version=0&", requests.get(0));
		// The second page carries the last row's file id and row number 20.
		assertEquals("searchArticle?" + title + "&lastFileId=1019&count=20&rowNumber=20&version=0&", requests.get(1));
		// The repeated bottom stop and the footer tap made while loading add no request.
		assertEquals(2, requests.size());
	}
}
