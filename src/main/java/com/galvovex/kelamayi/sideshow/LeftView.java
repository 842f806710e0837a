/*
 * Builds the app's left slide-out menu and hands the chosen screen to the main panel. The
 * constructor inflates the layout, and setDatas then wires the weather panel (initTitleView) and
 * the list with its three fixed entries (initView). Menu rows come either from the local itemsList
 * or from readApp.columns, chosen by readApp.bNineScrollMenuPage; ItemAdapter and the click
 * handler read the same flag. MainView.currentIndex is the shared selection state: a list tap sets
 * it to the row, the fixed entries set it to -1, -2 or -3, and getView highlights only the
 * matching row. setWidth, setViewFouse and refreshWeatherInfo use views that setDatas looks up, so
 * they need setDatas to have run first.
 */
package com.galvovex.kelamayi.sideshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.dpsstore.FileUtils;
import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.kelamayi.R;
import com.galvovex.kelamayi.ReaderApplication;
import com.galvovex.kelamayi.common.PListTypeXmlParser;
import com.galvovex.kelamayi.common.ReaderHelper;
import com.galvovex.kelamayi.store.SideStoreFragment;
import com.galvovex.kelamayi.util.WebViewUtil;
import com.galvovex.kelamayi.weather.DataService;
import com.galvovex.kelamayi.weather.LocationUtil;
import com.galvovex.kelamayi.weather.WeatherDetailActivity;
import com.galvovex.kelamayi.zxing.CaptureActivity;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LeftView {
	
	private static String TAG = LeftView.class.getSimpleName();
	private ListView listView;	
	private ItemAdapter adapter;
	
	/**
	 * Rows used when bNineScrollMenuPage is false; the code reads the keys "title", "icon",
	 * "activity" and "id" from each map.
	 */
	private ArrayList<HashMap<String, String>> itemsList = null;
	private ArrayList<HashMap<String, String>> downLeftItemsList = null;
	/**
	 * Lookup table for column mode: the entry whose "name" equals a column's ColumnType supplies
	 * the "activity" class name.
	 */
	private ArrayList<HashMap<String, String>> itemsListr_serverbased = null;
	private Context context;
	private Activity activity;
	private SideShowView myMoveView;
	private MainView main_show_view;
	private FragmentManager fm;
	private View mainView;
	private LinearLayout mainLL;
	private String activityName;
	/**
	 * Column id of the last tapped list row, passed to the new fragment and to
	 * main_show_view.setData.
	 */
	private int thisAttID;

	private ListView down_list;
	
	private ImageView gohome;
	
	private LinearLayout ll_baoliao;
	private LinearLayout ll_toupiao;
	private LinearLayout ll_saoma;
	
	private Button weatherinfo = null; // 天气预报
	private String activitytype;
	private String title; // Activity title.
	public Location location = null; // 经纬度坐标
	
	private DataService dataService;
	private WebView weatherWebView;
	/**
	 * Local page shown in the weather WebView once the weather task finishes; refreshWeatherInfo
	 * reloads it.
	 */
	public static String strWeatherHtml = "file:///data/data/com.galvovex.kelamayi/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html"; 
	private String cityName;

	private ReaderApplication readApp;
	
	private ImageLoader imageLoader ;  
	private ImageLoadingListener animateFirstListener ;
	
	/**
	 * 默认构造方法
	 */
	public LeftView(){
	}
	
	/**
	 * Sets up the weather WebView and button, then starts the weather AsyncTask and the city-list
	 * thread. Called from setDatas, so every setDatas call starts a new task and thread.
	 */
	private void initTitleView()
	{
		// 初始化weatherinfo部分
		weatherWebView = (WebView) mainView.findViewById(R.id.sideleft_weatherWebView);
		weatherWebView.setBackgroundColor(Color.TRANSPARENT); // 将webview背景色设置为透明
		weatherWebView.setHorizontalScrollBarEnabled(false);// 将横向滚动条隐藏
		weatherWebView.setVerticalScrollBarEnabled(false); // 将纵向滚动条隐藏
		// An initial scale of 100 means the page starts at 100 percent, before overview mode and
		// the wide viewport apply.
		weatherWebView.setInitialScale(100);
        WebSettings webSettings = weatherWebView.getSettings();
        WebSettings.ZoomDensity tZoom = WebViewUtil.getWebViewZoomDensity(activity.getApplication().getApplicationContext());
        webSettings.setDefaultZoom(tZoom);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true); 
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.LARGER);
        
		weatherinfo = (Button) mainView.findViewById(R.id.sideleft_weatherinfo);
		
		// dataService must be assigned before the next two calls, because both the AsyncTask and
		// the thread call into it.
		dataService = new DataService();
		
		initGetWeather();
		initCityList();
	}
	
	/**
	 * Binds the list to ItemAdapter and attaches click handlers to the list, the home image and
	 * the three fixed entries. The list handler uses ll_baoliao, ll_toupiao and ll_saoma, which
	 * are assigned further down. This works because the handler only runs on a tap, after initView
	 * has returned.
	 */
	private void initView(){
		
		listView = (ListView)mainView.findViewById(R.id.left_item_list);
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String url = "";
				// Tapping the row that is already selected only shows a toast and slides back to
				// main. No fragment is rebuilt.
				if(MainView.currentIndex == position){
					
					if(!readApp.bNineScrollMenuPage){
						Toast.makeText(context, "当前已是"+itemsList.get(position).get("title"), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "当前已是"+readApp.columns.get(position).getColumnName(), Toast.LENGTH_SHORT).show();
					}					
					myMoveView.moveToMain(true);
				}else{
					MainView.currentIndex = position;
					
					// In column mode the column id is turned into a ColumnType through
					// PListTypeXmlParser and readApp.map_map_Id_Url. Only the type "Web" also
					// fetches a ColumnValue, which becomes the url. The type is then matched
					// against itemsListr_serverbased to get the class name. If nothing matches,
					// activityName keeps the value from the previous tap.
					if(readApp.bNineScrollMenuPage){
						thisAttID = readApp.columns.get(position).getColumnID();
						
						activitytype = PListTypeXmlParser.GetValueById(thisAttID+"", "ColumnType",
								activity.getApplicationContext(), readApp.map_map_Id_Url);
						Log.i(TAG, "activitytype===" + activitytype);
						if(activitytype.equals("Web")){
							url = PListTypeXmlParser.GetValueById(thisAttID+"","ColumnValue",
									activity.getApplicationContext(), readApp.map_map_Id_Url);
							Log.i(TAG, "url===" + url);
						}
						
						for(int i = 0; i<itemsListr_serverbased.size(); i++){
							HashMap<String, String> hp = itemsListr_serverbased.get(i);
							if(activitytype.equals(hp.get("name"))){
								activityName = hp.get("activity");
								break;
							}	
						}
					}else {
						activityName = itemsList.get(position).get("activity");
						// Integer.parseInt throws NumberFormatException if the row's "id" is not a
						// decimal integer.
						thisAttID = Integer.parseInt(itemsList.get(position).get("id").toString());
					}

					
					// setData receives the full class name, because it runs before the name is cut
					// down below.
					main_show_view.setData(activityName, thisAttID);
					main_show_view.setTitleBar();
								
					// 得到类名，即最后一个.之后的部分
					int index = activityName.lastIndexOf(".");
					if (index != -1)
						activityName = activityName.substring(index + 1); // 截取字符串
					
					// If the name matches none of the branches, the transaction is committed empty
					// and side_container keeps its current fragment.
					FragmentTransaction ft = fm.beginTransaction();

					if(activityName.equals("NewsListActivity")){
						Log.i(TAG, "NewsListActivity------------------");
						SideNewsFragment f1 = new SideNewsFragment(); 
						Bundle t = new Bundle();  
						t.putInt("thisAttID", thisAttID);
						t.putParcelable("myMoveView", myMoveView);
						f1.setArguments(t); 
						ft.replace(R.id.side_container, f1);
					}else if(activityName.equals("ImageGridActivity")){
						Log.i(TAG, "ImageGridActivity------------------");
						SideImageFragment sif = new SideImageFragment();
						Bundle t = new Bundle();  
						t.putInt("thisAttID", thisAttID);
						t.putParcelable("myMoveView", myMoveView);
						sif.setArguments(t); 
						ft.replace(R.id.side_container, sif);
					}else if(activityName.equals("LocalServiceActivity")){
						Log.i(TAG, "LocalServiceActivity------------------");
						SideLocalServiceFragment sof = new SideLocalServiceFragment();
						Bundle t = new Bundle();  
						t.putInt("thisAttID", thisAttID);
						t.putString("activitytype", activitytype);
						t.putParcelable("myMoveView", myMoveView);
						sof.setArguments(t); 
						ft.replace(R.id.side_container, sof);
					}else if(activityName.equals("OutWebViewActivity")){
						Log.i(TAG, "OutWebViewActivity------------------");
						SideOutWebViewFragment sowf = new SideOutWebViewFragment();
						Bundle t = new Bundle();  
						t.putInt("thisAttID", thisAttID);
						// url is non-empty only in column mode when the ColumnType is "Web".
						// Otherwise the fragment receives "".
						t.putString("url", url);
						sowf.setArguments(t); 
						ft.replace(R.id.side_container, sowf);
					}else if(activityName.equals("CoverFlowActivity")){
						Log.i(TAG, "CoverFlowActivity------------------");
						SideCoverFlowFragment scf = new SideCoverFlowFragment();
						Bundle t = new Bundle();  
						t.putInt("thisAttID", thisAttID);
						scf.setArguments(t); 
						ft.replace(R.id.side_container, scf);
					}else if(activityName.equals("CoverFlowNewActivity")){
						Log.i(TAG, "CoverFlowNewActivity------------------");
						SideCoverFlowNewFragment scf = new SideCoverFlowNewFragment();
						Bundle t = new Bundle();  
						t.putInt("thisAttID", thisAttID);
						scf.setArguments(t); 
						ft.replace(R.id.side_container, scf);
					}else if(activityName.equals("FoodDrinkPlayView")){
						Log.i(TAG, "FoodDrinkPlayView------------------");
						SideStoreFragment ssf = new SideStoreFragment();
						Bundle t = new Bundle();  
						t.putInt("thisAttID", thisAttID);
						t.putInt("currentIndex", position);
						// Reads readApp.columns at this position in either mode, so it needs the
						// columns list to have an entry at this position.
						t.putInt("thisColumnTopNum",readApp.columns.get(position).getColumnTopNum());
						t.putParcelable("myMoveView", myMoveView);
						ssf.setArguments(t); 
						ft.replace(R.id.side_container, ssf);
					}
					ft.commit(); // 关于fragment，所有的事务必须调用方法commit()来最后执行		
					
					myMoveView.moveToMain(true);
					// Redraws the rows so the selected background follows the new
					// MainView.currentIndex.
					adapter.notifyDataSetChanged();
					
					// A list selection clears any highlight left on the three fixed entries.
					ll_baoliao.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					ll_toupiao.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					ll_saoma.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				}
			}
		});		

		gohome = (ImageView)mainView.findViewById(R.id.left_goHome);
		gohome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Log.i(TAG, "点击了返回首页图片");
				// The home image finishes the hosting activity instead of switching fragments.
				activity.finish();
			}
		});
		
		ll_baoliao = (LinearLayout)mainView.findViewById(R.id.ll_baoliao);
		ll_baoliao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Log.i(TAG, "点击了爆料");
				
				// A negative index matches no list position, so notifyDataSetChanged below removes
				// every row highlight.
				MainView.currentIndex = -1;
				
				FragmentTransaction ft = fm.beginTransaction();
				SideDiscloseFragment sdf = new SideDiscloseFragment();
				Bundle t = new Bundle();  
				t.putParcelable("myMoveView", myMoveView);
				sdf.setArguments(t); 
				ft.replace(R.id.side_container, sdf);
				ft.commit(); // 关于fragment，所有的事务必须调用方法commit()来最后执行
				
				//修改title背景和文字
				main_show_view.setTitleBar();
				
				myMoveView.moveToMain(true);
				
				ll_baoliao.setBackgroundResource(R.drawable.left_selected);
				ll_toupiao.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				ll_saoma.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				
				adapter.notifyDataSetChanged();
				
			}
		});
		
		ll_toupiao = (LinearLayout)mainView.findViewById(R.id.ll_toupiao);
		ll_toupiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "点击了toupiao");
				
				// -2 marks this entry as selected. Like the other fixed entries, it clears row
				// highlights because no row position is negative.
				MainView.currentIndex = -2;
				
				FragmentTransaction ft = fm.beginTransaction();
				SideBallotFragment sbf = new SideBallotFragment();
				Bundle t = new Bundle();  
				t.putParcelable("myMoveView", myMoveView);
				sbf.setArguments(t); 
				ft.replace(R.id.side_container, sbf);
				ft.commit(); // 关于fragment，所有的事务必须调用方法commit()来最后执行
				
				//修改title背景和文字
				main_show_view.setTitleBar();		
				
				myMoveView.moveToMain(true);
				
				ll_toupiao.setBackgroundResource(R.drawable.left_selected);
				ll_saoma.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				ll_baoliao.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				
				adapter.notifyDataSetChanged();
				
			}
		});
				
		ll_saoma = (LinearLayout)mainView.findViewById(R.id.ll_saoma);
		ll_saoma.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(TAG, "点击了saoma");
			
				// Unlike the other two fixed entries, scanning neither replaces the fragment nor
				// slides to main. It marks the selection and starts CaptureActivity on top.
				MainView.currentIndex = -3;
				
				main_show_view.setTitleBar();
				
				ll_saoma.setBackgroundResource(R.drawable.left_selected);
				ll_toupiao.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				ll_baoliao.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				
				adapter.notifyDataSetChanged();
				
				Intent intent = new Intent();
				intent.setClass(context, CaptureActivity.class);
				activity.startActivity(intent);
				
			}
		});
	}
	
	/**
	 * con must be an Activity, because it is cast to one here. The layout is inflated at once, but
	 * its children are only looked up in setDatas.
	 */
	public LeftView(Context con, SideShowView msv,MainView mv,FragmentManager f,ReaderApplication rp){
		this.context = con;
		this.activity = ((Activity)context);
		this.myMoveView = msv;
		this.main_show_view = mv;
		this.fm = f;
		this.readApp = rp;
		
		imageLoader = ImageLoader.getInstance();  
		animateFirstListener = new AnimateFirstDisplayListener() ;	
		// Network image downloads are allowed or denied based on connectivity when the menu is
		// built. The setting is not updated here if connectivity changes later.
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(con));//isOnline为true时表示联网，未联网时禁止网络下载，所以取反
		
		mainView = (LayoutInflater.from(context)).inflate(R.layout.left_item_layout, null);	
	}	
	
	/**
	 * Fades an image in only the first time its URI finishes loading. The static synchronized list
	 * is shared by all instances and gains one entry per distinct URI for the life of the process.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {  
		  
      static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());  
  
      @Override  
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
          if (loadedImage != null) {  
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
          }  
      }  
  }  
	
	/**
	 * Resizes only the list, using its current layout params. Requires initView to have assigned
	 * listView.
	 */
	public void setWidth(int w){
		ViewGroup.LayoutParams p = listView.getLayoutParams();
		
		p.width = w;
		
		listView.setLayoutParams(p);
	}
	
	/**
	 * Stores both lists by reference, then builds the weather panel before the list views.
	 */
	public void setDatas(ArrayList<HashMap<String, String>> itemsList,ArrayList<HashMap<String, String>> itemsListr_serverbased){
		this.itemsList = itemsList;	
		this.itemsListr_serverbased = itemsListr_serverbased;
		initTitleView();
		initView();
	}

	public View getView(){
		return mainView;
	}

	/**
	 * Enables or disables every touch target in the menu together, including the weather button.
	 */
	public void setViewFouse(boolean b){
		listView.setEnabled(b);
		ll_baoliao.setEnabled(b);
		ll_toupiao.setEnabled(b);
		ll_saoma.setEnabled(b);
		weatherinfo.setEnabled(b);
	}

	/**
	 * List的适配器
	 */
	public class ItemAdapter extends BaseAdapter{
		
		/**
		 * Counts rows from whichever source the mode flag selects. A null source gives 0 rows.
		 */
		@Override
		public int getCount() {
			int count = 0;
			if(!readApp.bNineScrollMenuPage){
				if (itemsList != null){
					count = itemsList.size();
				}			
			}else{
				if (readApp.columns != null){
					count = readApp.columns.size();
				}
			}
			return count;
		}

		/**
		 * Returns a HashMap row in list mode and a column object in column mode, so callers must
		 * cast by mode.
		 */
		@Override
		public Object getItem(int position) {
			Object obj = null;
			if(!readApp.bNineScrollMenuPage){
				obj = itemsList.get(position);
			}else{
				obj = readApp.columns.get(position);
			}		
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Each row is inflated new and given the transparent background first. The selected
			// background replaces it at the end only when the position equals
			// MainView.currentIndex.
			View view = View.inflate(context, R.layout.side_left_list_item, null);
			
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.left_item_ll);
			ll.setBackgroundResource(R.drawable.left_selected_trans);
			
			ImageView image = (ImageView)view.findViewById(R.id.left_item_image);
			TextView text = (TextView)view.findViewById(R.id.left_item_text);
				
			if(!readApp.bNineScrollMenuPage){
				String itemIcon = itemsList.get(position).get("icon").toString();
				String theTitle = itemsList.get(position).get("title").toString();
				
				Log.i(TAG, "icon===" + itemIcon + ",theTitle===" + theTitle);
				text.setText(theTitle);
				// The "icon" value is a resource name that InfoHelper.getResID turns into a
				// drawable id.
				image.setBackground(context.getResources().getDrawable(InfoHelper.getResID(context, itemIcon)));
			}else{
				String itemTitle = readApp.columns.get(position).getColumnName();
				String imageUrl = readApp.columns.get(position).getColumnImgUrl();
				text.setText(itemTitle);
				
				// Columns with a blank image URL show the list_bg drawable. Others load
				// asynchronously and use the fade-in listener.
				if(StringUtils.isBlank(imageUrl))
				{
					image.setBackgroundResource(R.drawable.list_bg);
				}else {
					imageLoader.displayImage(imageUrl, image, null, animateFirstListener);	
				}				
			}	
			
			if(MainView.currentIndex == position)
				ll.setBackgroundResource(R.drawable.left_selected);
					
			return view;
		}
	}
	
	/**
	 * 新线程获取天气信息
	 */
	class WeatherAsyncTask extends AsyncTask<Void, Void, Void> {
		
		public WeatherAsyncTask(){
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work and stores the result in the public
			// location field.
			location = LocationUtil.getLocation(activity.getApplication()
					.getApplicationContext());
		}

		@Override
		protected Void doInBackground(Void... params) {
			String cityCode;
			// An empty ReaderApplication.cityCode falls back to the cityCodeDefault string
			// resource.
			if (!"".equals(ReaderApplication.cityCode)) {
				cityCode = ReaderApplication.cityCode;
			} else {
				cityCode = activity.getApplication().getApplicationContext().getString(R.string.cityCodeDefault);
			}
			Log.i(TAG, "cityCode:--------------->" + cityCode);
			
			// Runs on the background thread ahead of the network weather fetch, so it finishes
			// before onPostExecute loads the local page.
			ReaderHelper.Unzip(activity.getApplication().getApplicationContext(),
					FileUtils.getStorePlace(), 1);

			// 从网络获取最新的天气情况信息
			cityName = dataService.getNetWeatherInfo(cityCode);
			
			Log.i(TAG, "cityName:--------------->" + cityName);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Loads the weather page only after doInBackground has returned.
			weatherWebView.loadUrl(strWeatherHtml);
			// cityName is written in doInBackground. The button gets its click handler only here,
			// so it does nothing until the task finishes.
			weatherinfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent whdetail = new Intent();
					Bundle data = new Bundle();
					data.putString("city", cityName);
					whdetail.putExtras(data);
					whdetail.setClass(activity.getApplication()
							.getApplicationContext(), WeatherDetailActivity.class);
					// Opens the detail screen for a result with request code 100 and passes the
					// fetched city name under "city".
					activity.startActivityForResult(whdetail,100);
				}
			});						
		}
	}	

	/**
	 * 获取天气信息
	 */
	private void initGetWeather() {
		new WeatherAsyncTask().execute();
	}

	/**
	 * 更新城市列表
	 */
	private void initCityList() {

		// On a background thread, if dataService.isHeadVersion() returns false, downloads the city
		// list and then the city-list version.
		Thread cityListThread = new Thread() {
			public void run() {
				if (!dataService.isHeadVersion()) {
					Log.i(TAG, "get new city list");
					dataService.getCityListFromNet();
					dataService.getCityListVersion();
				}
			}
		};
		cityListThread.start();
	}
	
	/**
	 * 刷新天气预报
	 * @return void
	 */
	public void refreshWeatherInfo() {
		Log.i(TAG, "refreshWeatherInfo");
		// Reloads whatever page the WebView currently holds. Needs initTitleView to have assigned
		// weatherWebView.
		weatherWebView.reload();
	}
}
