/*
 * Runs a paged keyword news search. The search button or the keyboard's Enter resets state through
 * initData and calls submitSearch, which builds a GET query from the split keywords and paging
 * values and fetches it on an AsyncTask. onPostExecute appends the returned articles to the static
 * mData list, stores the last fileId and the row count as the cursor for the next page, and
 * updates the result count, footer and no-result mask. Later pages come from reaching the list
 * bottom or tapping the footer, both gated by mHasMore. initAdapter creates one adapter per
 * search, and later pages refresh it through setData.
 */
package com.galvovex.kelamayi.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.kelamayi.R;
import com.galvovex.kelamayi.ReaderApplication;
import com.galvovex.kelamayi.adapter.NewsAdapter;
import com.galvovex.kelamayi.common.HttpUtils;
import com.galvovex.kelamayi.common.ReaderHelper;
import com.galvovex.kelamayi.common.RegexStringUtils;
import com.galvovex.kelamayi.view.FooterView;
import com.galvovex.kelamayi.view.ListViewOfNews;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchNewsActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "SearchNewsActivity";
	/**
	 * 关键词输入框
	 */
	private EditText mKeyWord;
	/**
	 * 清空按钮
	 */
	private View mClearBtn;
	/**
	 * 搜索按钮
	 */
	private View mSearchBtn;

	/**
	 * 搜索结果listview
	 */
	private ListViewOfNews mSearchListView;
	/**
	 * 最后加载的文章id，用于下次请求
	 */
	private int mLastfileid;
	/**
	 * 当前结果的Item数
	 */
	private int mRowNumber;
	/**
	 * 是否有更多内容标志位
	 */
	private boolean mHasMore;
	/**
	 * 每次请求获取的数量
	 */
	private int mFilenum = 20;
	/**
	 * 搜索结果的放置容器，保存在静态内存中
	 */
	public static List<HashMap<String, String>> mData;
	/**
	 * 添加加载更多的footer
	 */
	private FooterView footerView;
	private DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	private NewsAdapter mAdapter;

	private String mKeyWordsStr;
	/**
	 * 拆分后的关键词列表
	 */
	private List<String> mKeyWords;
	/**
	 * 遮罩层布局，加载时或无结果时显示
	 */
	private View loadingMask, noResultMask;
	private TextView count;

	/**
	 * Holds the totalCount from the latest response; onClick shows it again on the next
	 * search-button press.
	 */
	private int searchCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) this.getApplication();
		readApp.addActivity(instance);
		setContentView(R.layout.activity_search);
		initView();
	}

	/**
	 * 初始化控件和属性
	 */
	private void initView() {
		count = (TextView) findViewById(R.id.count);
		count.setVisibility(View.GONE);
		mSearchBtn = findViewById(R.id.bt_search_searchbt);
		mSearchBtn.setOnClickListener(this);
		mClearBtn = findViewById(R.id.bt_search_clearbt);
		mClearBtn.setOnClickListener(this);

		mKeyWord = (EditText) findViewById(R.id.et_search_keyword);
		loadingMask = findViewById(R.id.ll_search_loading_mask);
		mSearchListView = (ListViewOfNews) findViewById(R.id.lv_search_searchresult);
		mSearchListView
				.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {

					@Override
					public void onGetBottom() {
						// The list signals the bottom on every scroll to the end. submitSearch
						// clears this flag until the answer comes, so a page is requested once.
						if (mHasMore) {
							Log.i(TAG, "zhixing-----------------------------");
							submitSearch(mKeyWordsStr);
						}
					}
				});
		initTitleView(getString(R.string.newssearch));

		// 加载更多的footer
		footerView = new FooterView(mContext);
		// 设置加载更多的提示文字
		footerView.setTextView(mContext
				.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mHasMore) {
					submitSearch(mKeyWordsStr);
				}
			}
		});

		noResultMask = findViewById(R.id.ll_search_no_result);

		/**
		 * 监听关键字输入过程中，按住回车触发新的搜索
		 */
		mKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				boolean handled = false;
				// Enter arrives as a key event, while IME_ACTION_SEND arrives with no event, so
				// the null checks cover both routes.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// 回车的按下和抬起都会到这里，只在按下时搜索
					if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
						return true;
					}
					initData();
					if (mKeyWordsStr != null && mKeyWordsStr.length() > 0) {
						loadingMask.setVisibility(View.VISIBLE);
						submitSearch(mKeyWordsStr);
					} else {
						Toast.makeText(mContext, "请输入关键词", Toast.LENGTH_SHORT).show();
					}
					handled = true;
				}
				return handled;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The search and clear buttons share this listener and are told apart by view id.
		switch (v.getId()) {
		// 清空按钮，清空关键词输入框的关键词
		case R.id.bt_search_clearbt:
			mKeyWord.setText(null);
			break;

		case R.id.bt_search_searchbt:
			initData();
			if (mKeyWordsStr != null && mKeyWordsStr.length() > 0) {
				loadingMask.setVisibility(View.VISIBLE);
				submitSearch(mKeyWordsStr);
				if (searchCount != 0) {
					count.setVisibility(View.VISIBLE);
					count.setText("为您找到相关的结果约" + searchCount + "条");
				}
			} else {
				Toast.makeText(mContext, "请输入关键词", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 每次提交搜索的时候需要先清空数据
	 */
	private void initData() {
		// The new list and the zeroed cursor make the next request fetch the first page, and a
		// null mAdapter makes onPostExecute build a fresh adapter instead of extending the old
		// one.
		mKeyWordsStr = mKeyWord.getText().toString();
		mData = new ArrayList<HashMap<String, String>>();
		mLastfileid = 0;
		mRowNumber = 0;
		mAdapter = null;

	}

	/**
	 * 提交搜索获取数据
	 */
	private void submitSearch(final String keyWords) {
		// 请求返回前不再加载下一页；新的搜索会换掉mData，旧的返回结果据此丢弃
		mHasMore = false;
		final List<HashMap<String, String>> requestData = mData;
		footerView.setTextView(mContext
				.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		// 将传入的关键字字符串转成关键字数组形式
		mKeyWords = RegexStringUtils.splitKeyWordsStr(keyWords);
		Log.i(TAG, "处理后的关键字mKeyWords-------------：：：" + mKeyWords);
		StringBuffer sb = new StringBuffer();
		// Joins the keywords with single spaces, so ["a","b"] gives "a b " before the trailing
		// space is cut off.
		for (int i = 0; i < mKeyWords.size(); i++) {
			sb.append(mKeyWords.get(i));
			sb.append(" ");
		}
		// 处理后的服务器需要的关键字，去掉最后一个空格
		String submitKeyWordsStr = sb.substring(0,sb.length()-1);
		Log.i(TAG, "处理后的关键字submitKeyWordsStr-------------：：：" + submitKeyWordsStr);

		final ArrayList<NameValuePair> searchInfo = new ArrayList<NameValuePair>();
		searchInfo.add(new BasicNameValuePair("title", submitKeyWordsStr));
		searchInfo.add(new BasicNameValuePair("siteId", ReaderApplication.siteid
				+ ""));
		// lastFileId and rowNumber form the paging cursor; both are 0 after initData and are
		// advanced in onPostExecute.
		searchInfo.add(new BasicNameValuePair("lastFileId", mLastfileid + ""));
		searchInfo.add(new BasicNameValuePair("count", mFilenum + ""));
		searchInfo.add(new BasicNameValuePair("rowNumber", mRowNumber + ""));
		searchInfo.add(new BasicNameValuePair("version", 0 + ""));
		for (int i = 0; i < searchInfo.size(); i++) {
			Log.i(TAG, "遍历整条的结果-------------：：" + searchInfo.get(i) + "");
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 收起关键词输入框的软键盘（getCurrentFocus()在没有焦点时为null）
		imm.hideSoftInputFromWindow(mKeyWord.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// 开启线程获取数据
		new AsyncTask<Void, Void, Map>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map doInBackground(Void... arg0) {
				String searchUrl = ReaderApplication.columnServer
						+ "searchArticle?";
				// The URL is built off the UI thread, and the network call runs here too.
				String request = createRequestStr(searchUrl, searchInfo);
				Log.i(TAG, "requestUrl-------------------:::" + request);
				HttpUtils httpUtils = new HttpUtils();
				Map<String, Object> data = httpUtils.doRequestGet(request);
				Iterator iter = data.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					Object val = entry.getValue();
					Log.i(TAG, "请求返回的map集合的key= " + key + " and value= " + val);
				}
				return data;
			}

			protected void onPostExecute(Map result) {
				// Uses an identity check because initData always makes a new list, so a reply from
				// an older search is dropped even when both lists are empty.
				if (requestData != mData) {
					return;
				}
				loadingMask.setVisibility(View.GONE);

				if (result != null && result.containsKey("totalCount")) {
					// The count is read as an Integer; a reply without totalCount leaves the
					// previous count and its label as they were.
					searchCount = (Integer) result.get("totalCount");
					if (searchCount == 0) {
						count.setVisibility(View.GONE);
					} else {
						count.setVisibility(View.VISIBLE);
						count.setText("为您找到相关的结果约" + searchCount + "条");
					}
					Log.i(TAG, "searchCount----------------------::" + searchCount);
				}

				if (result != null && result.containsKey("hasMore")) {
					// Only the text "true", in any letter case, turns paging on; any other value
					// or a missing key leaves mHasMore false.
					mHasMore = new Boolean(String.valueOf(result.get("hasMore")));
				} else {
					mHasMore = false;
				}
				// 是否要显示加载更多
				if (!mHasMore) {
					mSearchListView.removeFooterView(footerView);
				} else if (mSearchListView.getFooterViewsCount() != 1) {
					mSearchListView.addFooterView(footerView);
				}

				List<HashMap<String, String>> newData = ReaderHelper
						.getColumnArticalsList((HashMap) result);
				
				if (newData.size() > 0) {
					mData.addAll(newData);
					// 获取最后一个加载进来的文章的id，用于下次请求
					HashMap<String, String> lastFileDataMap = mData.get(mData
							.size() - 1);

					if (lastFileDataMap != null
							&& lastFileDataMap.containsKey("fileId")) {
						// After a first page of 20 articles, the next request sends the 20th
						// article's fileId as lastFileId and 20 as rowNumber.
						mLastfileid = Integer.parseInt(lastFileDataMap.get(
								"fileId").toString());

					}
					mRowNumber = mData.size();
					if (mAdapter == null) {
						initAdapter();
					} else {
						/*
						 * 如果已经一次搜索过了，还可以继续搜索，那么就需要更新adapter的数据源 
						 */
						mAdapter.setData((ArrayList<HashMap<String, String>>) mData);
						noResultMask.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();
					}
				}
				/*
				 * 如果每次调用的时候调用mdata.size等于0，那么代表新搜索的结果是空的
				 */
				if (mData.size() == 0) {
					noResultMask.setVisibility(View.VISIBLE);
				} else {
					noResultMask.setVisibility(View.GONE);
				}
			};
		}.execute();
	}

	/**
	 * 根据提交传入的参数生成一个可以直接访问的get请求
	 */
	private String createRequestStr(String url, ArrayList<NameValuePair> params) {
		// Appends each pair as name=value plus "&", with values URL-encoded as UTF-8. For example,
		// the title "a b" becomes "title=a+b&", and the string ends with a trailing "&". If
		// encoding throws, an empty string is returned.
		StringBuffer sb = new StringBuffer(url);
		String request = "";
		try {
			for (int i = 0; i < params.size(); i++) {
				sb.append(params.get(i).getName());
				sb.append("=");
				sb.append(URLEncoder.encode(params.get(i).getValue(), "utf-8"));
				sb.append("&");
			}
			request = sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * Passes the adapter the list mData points to, plus the keywords split by the latest
	 * submitSearch.
	 */
	protected void initAdapter() {
		/*
		 * 更新adapter的数据源
		 */
		mAdapter = new NewsAdapter(SearchNewsActivity.this,
				(ArrayList<HashMap<String, String>>) mData, 0, "", 0);
		mAdapter.setSearchKeyWords(mKeyWords);
		mSearchListView.setAdapter(mAdapter);
	}
}
