/*
 * Builds the shop's home screen: a pull-to-refresh list whose only content is a header holding an
 * auto-scrolling banner, a tools grid and the new, hot, brand and limited-time sections, plus a
 * search title bar with a popup of hot keywords and saved search history. processLogic fires one
 * request per section with this activity as callback, and onFinish tells the answers apart by
 * their tag, parses the JSON into beans and installs a new adapter. Search history is a set
 * serialised to a string under "historykeys": focusing the keyword box reloads it, and search()
 * adds to it. The banner timer thread only advances an index and posts to a main-thread handler,
 * which moves the pager.
 */
package com.evrorex.tp005.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.GoodsMainAdapter;
import com.evrorex.tp005.adapter.GoodsNewListViewAdapter;
import com.evrorex.tp005.adapter.LimitTimeLVAdapter;
import com.evrorex.tp005.adapter.MainGridAdapter;
import com.evrorex.tp005.adapter.MyPagerAdapter;
import com.evrorex.tp005.adapter.PPTMBestAdapter;
import com.evrorex.tp005.bean.CityBean;
import com.evrorex.tp005.bean.EntityShopBean;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.IndexSiteidBean;
import com.evrorex.tp005.bean.LimitTimeBean;
import com.evrorex.tp005.bean.PPSBean;
import com.evrorex.tp005.bean.ServiceBean;
import com.evrorex.tp005.bean.ToolsBean;
import com.evrorex.tp005.db.HistoryDao;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.ObjectMutualString;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.evrorex.tp005.view.MyGridView;
import com.evrorex.tp005.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the anonymous Handler field further down, which keeps an implicit
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class MainpageActivity extends BaseActivity {

	/**
	 * Set to this activity in setContentView, so listeners, where this would mean the listener,
	 * can still pass the activity as the request callback.
	 */
	private HttpCallback callback;
	private LikeNeteasePull2RefreshListView refresh_lv;
	private MCResource res;
	private List<ImageView> imageViews = new ArrayList<ImageView>();// 滑动的图片集合
	private LinearLayout llPoints;
	/**
	 * Banner entries from the "slide" answer; appendDot and appendImg each make one view per
	 * entry, so pages and dots have the same count.
	 */
	private List<IndexSiteidBean> mSiteiList = new ArrayList<IndexSiteidBean>();
	/**
	 * Null until the first banner is shown, then replaced by bannerDisplay each time new slides
	 * arrive.
	 */
	private ScheduledExecutorService scheduledExecutor;
	private MyPagerAdapter adapter;
	private ViewPager viewPager;
	private ListView searchHis_lv;
	private List<ToolsBean> mToolsList = new ArrayList<ToolsBean>();
	// 当前图片的索引号
	private int currentItem = 0;
	/**
	 * Page whose dot is currently enabled, so onPageSelected knows which dot to switch off.
	 */
	private int oldPosition = 0;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions options1;
	private View inc_serch_title;
	private List<ServiceBean> list = new ArrayList<ServiceBean>();
	private MainListAdapter mainListAdapter;
	protected String moid;
	private Animation leftIn;
	private Animation leftOut;
	private Animation rightIn;
	private Animation rightOut;
	private View inc_main_title;
	private EditText et_keyword;
	/**
	 * First holds the list header inflated in initView, but appendDot reuses this field for every
	 * dot it creates.
	 */
	private View view;
	private PopupWindow popupWindow;
	private MainGridAdapter mainGridAdapter;
	private MyGridView tools_gv;
	private ArrayList<String> keys;
	private SimpleAdapter hotkeyAdapter;
	private MyGridView pp_lv;// 品牌推荐
	private PPTMBestAdapter ppadapter;
	private List<PPSBean> pptms;
	private View popView;
	private MyListView xs_lv, std_lv;
	private MyGridView lv;// 热门推荐
	private List<GoodsBean> hotlist;
	private GoodsMainAdapter hotadapter;
	private List<GoodsBean> newlist;
	private GoodsNewListViewAdapter newAdapter;
	private List<LimitTimeBean> timeBeans;
	private LimitTimeLVAdapter timeLVAdapter;
	private List<EntityShopBean> shopBeans;
	private SimpleAdapter historyAdapter;
	private List<Map<String, String>> data;
	private MyGridView hotkey_gv;
	/**
	 * Static so that the static setCity can reach it; it points at the view of whichever instance
	 * ran initView last.
	 */
	private static TextView city_tv;
	private String city;
	private List<CityBean> cityBeans=new ArrayList<CityBean>();
	private TextView clear_tv;
	// 历史记录
	private Set<String> historyKeys =new HashSet<String>();

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);

		// The layout is looked up by name through MCResource, as are all views below that use res.
		setContentView(res.getLayoutId("activity_main"));
		callback = this;

	}

	@Override
	protected void initView() {
		inc_serch_title = findViewById(res.getViewId("inc_serch_title"));
		inc_main_title = findViewById(res.getViewId("inc_main_title"));
		this.et_keyword = (EditText) findViewById(res.getViewId("et_keyword"));

		// Only the keyboard's search action is handled: the keyboard is hidden and all spaces are
		// removed, not just the outer ones, e.g. " red shoe " becomes "redshoe". Returning false
		// for other actions leaves them to the default handling.
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isSoftInput = false;
				// 编辑框的点击事件
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) et_keyword
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					String key = et_keyword.getText().toString().trim()
							.replaceAll(" ", "");
					search(key);
					isSoftInput = true;
				}
				return isSoftInput;
			}
		});

		

		// The title bar shows its right and search parts and the city label in place of the left
		// part.
		findViewById(res.getViewId("title_right_lin")).setVisibility(View.VISIBLE);
		findViewById(res.getViewId("title_search_lin")).setVisibility(View.VISIBLE);
		findViewById(res.getViewId("title_lef_lin")).setVisibility(View.GONE);
		findViewById(res.getViewId("title_lef_city")).setVisibility(View.VISIBLE);
		city_tv = (TextView) findViewById(res.getViewId("city_tv"));
		refresh_lv = (LikeNeteasePull2RefreshListView) findViewById(res
				.getViewId("refresh_lv"));
		// The header is inflated without a parent and added to the list, and every section view
		// below is found inside it rather than in the activity layout.
		view = getLayoutInflater().inflate(res.getLayoutId("main_listview_top"), null);
		refresh_lv.addHeaderView(view);
		// Only pull-down refresh is used; the list never loads more pages.
		refresh_lv.setCanLoadMore(false);
		refresh_lv
				.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
					// The banner keeps its images and dots until new slides arrive (see onFinish), so
					// a failed or empty slide answer leaves the pager and its dots in step.
					@Override
					public void onRefresh() {
						// Clears the inherited is_alert_request_dialog flag before every section
						// is requested again.
						is_alert_request_dialog = false;
						processLogic();

					}

				});

		viewPager = (ViewPager) view.findViewById(res.getViewId("vp"));
        lv = (MyGridView) view.findViewById(res.getViewId("lv"));
        std_lv = (MyListView) view.findViewById(res.getViewId("std_lv"));
        pp_lv = (MyGridView) view.findViewById(res.getViewId("pp_lv"));
       tools_gv = (MyGridView) view.findViewById(res.getViewId("tools_gv"));
       xs_lv=(MyListView) view.findViewById(res.getViewId("xs_lv"));
		llPoints = (LinearLayout) view.findViewById(res.getViewId("ll_points"));
		// The loader starts with a default configuration; the options show the same "load"
		// drawable while loading, on failure and for an empty URI, cache in memory and on disk,
		// and fade images in over 300 ms.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		options = new DisplayImageOptions.Builder()
				.showStubImage(res.getDrawableId("load"))
				.showImageOnFail(res.getDrawableId("load"))
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(res.getDrawableId("load")).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// The popup is built once here; its hot-key grid and history list are filled later, each
		// time the keyword box changes focus.
		initPopupWindow();
	}
	private void initPopupWindow() {
		popView = LayoutInflater.from(this).inflate(R.layout.search_pop, null);
		popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable is set because older PopupWindow versions need one before touches
		// outside or the back key dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// These modes let the keyboard open while the full-screen popup is showing and make the
		// popup resize around it.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		hotkey_gv=(MyGridView) popView.findViewById(R.id.hotkey_gv);
		searchHis_lv=(ListView) popView.findViewById(R.id.searchHis_lv);
		clear_tv=(TextView) popView.findViewById(R.id.clear_tv);
	}

	@Override
	protected void setOnClickListener() {
		// The listener does not check hasFocus, so both gaining and losing focus request hot
		// keywords, rebuild the history list and show the popup below the main title.
		et_keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The answer comes back to onFinish tagged "hotSearch" and fills hotkey_gv after
				// the popup is already on screen.
				request = HttpFactory.getSlide(v.getContext(), callback,
						"HotSearch", "hotSearch");
				request.setDebug(true);
				String historykeys=IApplication.getInstance().getStrValue("historykeys");
				TextUtils.isEmpty(historykeys);
				// If the stored string cannot be turned back into a set, the exception is
				// swallowed and historyKeys keeps its previous contents; an empty set leaves
				// clear_tv's visibility unchanged.
				try {
					historyKeys=(Set<String>) ObjectMutualString.string2object(historykeys);
					if(historyKeys.size()>0){
						clear_tv.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
				// One map per key under "key", listed in HashSet iteration order rather than the
				// order the searches were made.
				data=new ArrayList<Map<String,String>>();
				for(String s:historyKeys){
					Map<String, String> map=new HashMap<String, String>();
					map.put("key", s);
					data.add(map);
				}
				String []from={"key"};
				int []to={R.id.historykey_tv};
				historyAdapter=new SimpleAdapter(v.getContext(), data, R.layout.pop_textview1, from, to);
				searchHis_lv.setAdapter(historyAdapter);
				popupWindow.showAsDropDown(inc_main_title);

			}
		});
		// xs_lv has no header, so the click position indexes timeBeans directly; the brand name
		// and id open the brand's goods.
		xs_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent=new Intent(MainpageActivity.this, GoodsMainActivity.class);
				mIntent.putExtra("title", timeBeans.get(position).getBrand_name());
				mIntent.putExtra("bid", timeBeans.get(position).getBrand_id());
				startActivity(mIntent);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(MainpageActivity.this,
						GoodsDetailActivity.class);
				mIntent.putExtra("title", hotlist.get(position).getGoods_name());
				mIntent.putExtra("id", hotlist.get(position).getGoods_id());
				startActivity(mIntent);
			}
		});
		// The viewed goods are recorded in HistoryDao only when a non-empty userid is stored.
		std_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GoodsBean goodsBean = newlist.get(position);
				Intent mIntent = new Intent(MainpageActivity.this,
						GoodsDetailActivity.class);
				mIntent.putExtra("title", goodsBean.getGoods_name());
				mIntent.putExtra("id", goodsBean.getGoods_id());
				startActivity(mIntent);
				String userid=IApplication.getInstance().getStrValue("userid");
				if(!TextUtils.isEmpty(userid)){
					new HistoryDao(MainpageActivity.this).saveHistory(goodsBean);
				}
			}
		});
		tools_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ToolsBean tool = mToolsList.get(position);
				// A tool without a URL ignores the click.
				if (tool.getToolsurl() != null) {
					Intent mIntent = new Intent(view.getContext(),
							UrlWebActivity.class);
					mIntent.putExtra("url", tool.getToolsurl());
					mIntent.putExtra("title", tool.getToolsname());
					startActivity(mIntent);
				}
			}
		});
       // The clicked item view must itself be a TextView; its text is trimmed but, unlike typed
       // input, keeps inner spaces.
       hotkey_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
			String key = ((TextView) v).getText().toString().trim();
			search(key);
		}
	});
       searchHis_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
			String key = ((TextView) v).getText().toString().trim();
			search(key);
		}
	});
       // Clearing saves a serialised empty set and empties the visible list and the keys held here.
       clear_tv.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Set<String> clearHistory =new HashSet<String>();
			try {
				// The empty set is saved first, so if serialising throws, the in-memory set, the
				// list and the clear button stay as they were.
				IApplication.getInstance().saveValue("historykeys",ObjectMutualString.list2String(clearHistory));
				historyKeys.clear();
				data.clear();
				historyAdapter.notifyDataSetChanged();
				clear_tv.setVisibility(View.GONE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	});
	}

	@Override
	protected void processLogic() {
		// Each call overwrites request, so the field ends up holding only the last one; the last
		// argument is the tag that onFinish later receives as threadName, e.g. "GetIndexSlide"
		// answers as "slide".
		request = HttpFactory.getSlide(MainpageActivity.this, this,
				"GetIndexSlide", "slide");
		request.setDebug(true);
		
		request = HttpFactory.getSlide(MainpageActivity.this, this,
				"GetTools", "gettools");
		request.setDebug(true);
		
		request = HttpFactory.getBEST(MainpageActivity.this, this,
				"NewBest", "1", "2","new");//新品推荐
		request.setDebug(true);
		
		request = HttpFactory.getPPTM(MainpageActivity.this, this,
				"getindexbrand", "pinpai");//品牌推荐
		request.setDebug(true);
		
		request = HttpFactory.getBEST(MainpageActivity.this, this,
				"hot_best", "1", "4", "hot");//热销推荐
		request.setDebug(true);
		
		request = HttpFactory.getBEST(MainpageActivity.this, this,
				"shan", "1", "2","limit");//限时推荐
		request.setDebug(true);
		
		// The IP lookup answers tagged "City" and sets the city label.
		request = HttpFactory
				.getCity(MainpageActivity.this,
						this,
						"http://int.dpool.sina.com.cn/iplookup/iplookup.php?",
						"format=json&ip=", "City");
		request.setDebug(true);
		// An adapter with zero rows makes the list show only its header; addHeaderView already ran
		// in initView, before any adapter was set.
		refresh_lv.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return 0;
			}
		});
		

	}
	/**
	 * Every request reports here, and threadName tells which one. Responses can arrive in any
	 * order. A response of six characters or fewer counts as no data: the goods, limited and tools
	 * sections then show an empty list, and the brand section keeps its previous adapter.
	 */
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		// The base class sees every answer first, before the tag is checked.
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("slide".equals(threadName)) {
				mSiteiList = new ArrayList<IndexSiteidBean>();
				// A short answer leaves the list empty and the banner views unchanged.
				if (respond.length()>6) {
					mSiteiList = JSON.parseArray(respond,IndexSiteidBean.class);
					if (mSiteiList.size()>0) {
					  // The old auto-scroll timer is stopped before bannerDisplay starts a new
					  // one. Otherwise two timers would both advance the pager. The old images and
					  // dots are emptied, because appendImg and appendDot only append, and both
					  // indices go back to 0 so the first dot matches the first page.
					  if (scheduledExecutor != null) {
					 // Only a second or later banner build has an earlier timer and views to
					 // clear.
					 scheduledExecutor.shutdown();
					 imageViews = new ArrayList<ImageView>();
					 llPoints.removeAllViews();
					 oldPosition=currentItem=0;
					  }
					bannerDisplay();
				  }
				}
				 

			} else if ("gettools".equals(threadName)) {
				mToolsList = new ArrayList<ToolsBean>();
				if (respond.length()>6) {
					mToolsList = JSON.parseArray(respond, ToolsBean.class);
					if(mToolsList.size()>0){
						mainGridAdapter = new MainGridAdapter(mToolsList,this);
						tools_gv.setAdapter(mainGridAdapter);
						// One column per tool puts them all in a single row, e.g. 5 tools give 5
						// columns.
						tools_gv.setNumColumns(mToolsList.size());
					}
				}else{
					// With no data an adapter over the empty list is set, so the grid shows no
					// stale tools.
					tools_gv.setAdapter(mainGridAdapter = new MainGridAdapter(mToolsList,this));
				}
				// Every tag except "slide" ends the refresh indicator, so the first of these
				// answers to arrive stops it.
				refresh_lv.onRefreshComplete();
			}else if("pinpai".equals(threadName)){
				pptms=new ArrayList<PPSBean>();
				if (respond.length()>6){
					pptms = JSON.parseArray(respond, PPSBean.class);
					if(pptms.size()>0){
					ppadapter = new PPTMBestAdapter(pptms,this);
					pp_lv.setAdapter(ppadapter);
					}
				}
				refresh_lv.onRefreshComplete();
			}else if("hot".equals(threadName)){
				hotlist=new ArrayList<GoodsBean>();
				if (respond.length()>6) {
					hotlist = JSON.parseArray(respond, GoodsBean.class);
					if (hotlist.size()>0) {
						hotadapter=new GoodsMainAdapter(hotlist, this);
						lv.setAdapter(hotadapter);
					}
				}else{
					lv.setAdapter(hotadapter=new GoodsMainAdapter(hotlist, this));
				}
				refresh_lv.onRefreshComplete();
			}else if("City".equals(threadName)){
				// Reads the "city" string of the answer object into the label; a parse error is
				// only printed.
				if(respond.length()>6){
					try {
						JSONObject obj=new JSONObject(respond);
						city=obj.getString("city");
						city_tv.setText(city);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				refresh_lv.onRefreshComplete();
			}else if("limit".equals(threadName)){
				timeBeans=new ArrayList<LimitTimeBean>();
				if (respond.length()>6) {
					timeBeans = JSON.parseArray(respond, LimitTimeBean.class);
					if (timeBeans.size()>0) {
						timeLVAdapter=new LimitTimeLVAdapter(timeBeans, this);
						xs_lv.setAdapter(timeLVAdapter);
					}
				}else{
					xs_lv.setAdapter(timeLVAdapter=new LimitTimeLVAdapter(timeBeans, this));
				}
				refresh_lv.onRefreshComplete();
			}else if("new".equals(threadName)){
				newlist=new ArrayList<GoodsBean>();
				if (respond.length()>6) {
					newlist = JSON.parseArray(respond, GoodsBean.class);
					if (newlist.size()>0) {
						newAdapter=new GoodsNewListViewAdapter(newlist, this);
						std_lv.setAdapter(newAdapter);
					}
				}else{
					std_lv.setAdapter(newAdapter=new GoodsNewListViewAdapter(newlist, this));
				}
				refresh_lv.onRefreshComplete();
			}else if("hotSearch".equals(threadName)){
				if (respond.length() > 6) {
					try {
						JSONArray array=new JSONArray(respond);
						// This local list shadows the data field, so building hot keys never
						// touches the history list.
						List<Map<String, String>>data=new ArrayList<Map<String,String>>();
						for(int i=0;i<array.length();i++){
							Map<String, String> map=new HashMap<String, String>();
							map.put("key", array.getJSONObject(i).getString("keyword"));
							data.add(map);
						}
						String []from={"key"};
						int []to={R.id.historykey_tv};
						// Hot keys use the pop_textview layout but the same text id as the history
						// rows.
						hotkeyAdapter=new SimpleAdapter(this, data, R.layout.pop_textview, from, to);
						hotkey_gv.setAdapter(hotkeyAdapter);
					} catch (JSONException e) {
					}
				}
				refresh_lv.onRefreshComplete();
			}
		}else{
			// A failed answer of any tag only stops the indicator; every section keeps what it
			// showed.
			refresh_lv.onRefreshComplete();
		}
	}

	/**
	 * 装底部小点
	 */
	private void appendDot() {
		// Each dot is 20 by 20 px with a 10 px left margin and starts disabled, and child 0 is
		// re-enabled on every pass, so after the loop only the first dot is on; e.g. 3 slides give
		// 3 dots with the first lit.
		for (int i = 0; i < this.mSiteiList.size(); i++) {
			view = new View(MainpageActivity.this);
			view.setBackgroundDrawable(getResources().getDrawable(
					res.getDrawableId("point_background")));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.leftMargin = 10;
			view.setLayoutParams(lp);
			view.setEnabled(false);
			llPoints.addView(view);
			llPoints.getChildAt(0).setEnabled(true);
		}
	}

	/**
	 * 装图片
	 */
	private void appendImg() {
		// Images load asynchronously into new views added in slide order, so imageViews index i
		// matches mSiteiList index i.
		if (this.mSiteiList.size() > 0) {
			for (int i = 0; i < this.mSiteiList.size(); i++) {
				ImageView imageView = new ImageView(MainpageActivity.this);

				imageLoader.displayImage(mSiteiList.get(i).getImage(), imageView,
						options);
				imageViews.add(imageView);

			}

		}
	}
	/**
	 * 轮播控制
	 */
	private void bannerDisplay(){
		// Dots and images must exist before the adapter and page listener use them by index.
		appendDot();
		appendImg();
		adapter = new MyPagerAdapter(MainpageActivity.this, imageViews,this.mSiteiList);
		viewPager.setAdapter(adapter);
		// # 设置滑动事件
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// A manual swipe also updates currentItem, so the timer carries on from the page the
			// user chose.
			@Override
			public void onPageSelected(int position) {
				llPoints.getChildAt(oldPosition).setEnabled(false);
				llPoints.getChildAt(position).setEnabled(true);
				currentItem = position;
				oldPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The first tick comes 3 s after start, and each later one 3 s after the previous run
		// ended.
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		// # 每隔3秒使用handler发送消息
		scheduledExecutor.scheduleWithFixedDelay(new ViewPagerTask(), 3, 3,
				TimeUnit.SECONDS);
	}

	/**
	 * The auto-scroll timer stops with the screen, so its thread does not outlive it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
		}
	}

	

	/**
	 * 切换任务
	 * 
	 */
	private class ViewPagerTask implements Runnable {
		/**
		 * Runs on the timer thread and wraps the index, e.g. with 4 images page 3 goes to 0;
		 * imageViews is never empty here because bannerDisplay runs only for a non-empty slide
		 * list. The pager itself is moved only by the handler.
		 */
		@Override
		public void run() {
			// # 修改当前图片的索引号
			currentItem = (currentItem + 1) % imageViews.size();
			// # handler发送消息，更新图片
			handler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * 更新图片任务
	 */
	private Handler handler = new Handler() {
		// Created as a field initialiser on the main thread, so messages are handled there, where
		// the pager may be changed.
		@Override
		public void handleMessage(Message msg) {
			// 设置当前图片
			viewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * 适配器
	 */

	public class MainListAdapter extends BaseAdapter {

		/**
		 * Rows show title, shop, call count and price for each ServiceBean; the left part opens
		 * the service details and the phone part logs a call.
		 */
		private LayoutInflater inflater;
		private List<ServiceBean> list;
		private Context context;
		private ServiceBean bean;

		public MainListAdapter(List<ServiceBean> list, Context context) {
			this.list = list;
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row; convertView is not reused.
			View view = inflater.inflate(R.layout.item_main_list, null);
			TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
			TextView money_tv = (TextView) view.findViewById(R.id.money_tv);
			TextView company_tv = (TextView) view.findViewById(R.id.company_tv);
			TextView telcount_tv = (TextView) view
					.findViewById(R.id.telcount_tv);
			LinearLayout left_lin = (LinearLayout) view
					.findViewById(R.id.left_lin);
			LinearLayout tel_lin = (LinearLayout) view
					.findViewById(R.id.tel_lin);
			// bean is overwritten for every row drawn, so the click handlers read
			// list.get(position) again instead.
			bean = list.get(position);
			title_tv.setText(bean.getTitle());

			company_tv.setText(bean.getShopname());
			telcount_tv.setText(bean.getTelcount() + "次");
			money_tv.setText(bean.getMoney());
			left_lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ServiceBean sb = list.get(position);
					Intent intent = new Intent(context,
							ServiceDetailsActivity.class);
					intent.putExtra("sb", sb);
					startActivity(intent);
				}
			});
			tel_lin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The number is kept in the public tel field and the service id is sent with
					// the tag "telCount", which is how its answer is told apart in onFinish.
					ServiceBean cb = list.get(position);
					//拨打电话前先获取电话号码、
					tel = cb.getTel();
					String id = cb.getId();
					request = HttpFactory.addTelCount(
							MainpageActivity.this,
							MainpageActivity.this, "addtelnum", id, "telCount");
					request.setDebug(true);
				}
			});
			return view;
		}
	}

	

	public String tel;

	/**
	 * The main title is hidden with a slide-out animation while the search title slides in.
	 */
	public void goSearch(View v) {
		leftIn = AnimationUtils.loadAnimation(MainpageActivity.this,
				res.getAnimId("left_in"));
		leftOut = AnimationUtils.loadAnimation(MainpageActivity.this,
				res.getAnimId("left_out"));
		inc_main_title.setVisibility(View.GONE);
		inc_main_title.setAnimation(leftOut);
		inc_serch_title.setVisibility(View.VISIBLE);
		inc_serch_title.setAnimation(leftIn);

	}

	/**
	 * Reverses goSearch, empties the keyword box and closes the popup if it is showing.
	 */
	public void goRight(View v) {
		rightIn = AnimationUtils.loadAnimation(MainpageActivity.this,
				res.getAnimId("right_in"));
		rightOut = AnimationUtils.loadAnimation(MainpageActivity.this,
				res.getAnimId("right_out"));
		inc_serch_title.setVisibility(View.GONE);
		inc_serch_title.setAnimation(rightOut);
		inc_main_title.setVisibility(View.VISIBLE);
		inc_main_title.setAnimation(rightIn);
		et_keyword.setText("");
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}

	public void search(View v) {
		// Like the keyboard search action, all spaces are removed before searching.
		String key=et_keyword.getText().toString().trim().replaceAll(" ", "");
		search(key);
	}
	/**
	 * 搜索
	 */
	private void search(String key){
		// An empty key only shows a toast. Otherwise GoodsActivity opens with cid "search" and the
		// key as key and title, then the key is added to the set, where a repeat is stored once,
		// and the whole set is serialised and saved.
		if(!TextUtils.isEmpty(key)){
			Intent intent=new Intent(MainpageActivity.this, GoodsActivity.class);
			intent.putExtra("cid", "search");
			intent.putExtra("key", key);
			intent.putExtra("title", key);
			startActivity(intent);
			historyKeys.add(key);
			String s="";
			try {
				s = ObjectMutualString.list2String(historyKeys);
			} catch (IOException e) {
				e.printStackTrace();
			}
			IApplication.getInstance().saveValue("historykeys", s);
			et_keyword.setText("");
			// The title bar is switched back without animation, unlike goRight.
			inc_serch_title.setVisibility(View.GONE);
			inc_main_title.setVisibility(View.VISIBLE);
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}else{
			alertToast("请输入关键字");
		}
	}
	public void goRelease(View v) {
		
		// A true "isLogion" flag opens the cart; otherwise a dialog offers to open the login
		// screen.
		if (IApplication.getInstance().getBooleanValue("isLogion")) {
			Intent intent = new Intent(MainpageActivity.this, ShoppingCarActivity.class);
			startActivity(intent);
		} else {
			final AlertDialog dlg = new AlertDialog.Builder(MainpageActivity.this).create();
			// The dialog is shown before its window content is replaced, because AlertDialog
			// installs its own content when shown.
			dlg.show();
			Window window = dlg.getWindow();
			// 设置窗口里的内容
			window.setContentView(res.getLayoutId("dialog_main_exit"));
			// 外部绑定
			TextView dialog_txt = (TextView) window.findViewById(res.getViewId("dialog_txt"));
			dialog_txt.setText("登录之后才能查看购物车哦!");
			TextView ok = (TextView) window.findViewById(res.getViewId("dialog_btn"));
			ok.setText("去登录");
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MainpageActivity.this,LoginActivity.class));
					dlg.cancel();
				}
			});
			LinearLayout cancel = (LinearLayout) window.findViewById(res
					.getViewId("cancel_lin"));
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}
	}
    //新品推荐更多
	public void moreentity(View v){
	// Opens the goods list for the "new" category under its section title; hotmore below does the
	// same with "hot".
	Intent mIntent=new Intent(this,GoodsActivity.class);
		mIntent.putExtra("title", "新品推荐");
	mIntent.putExtra("cid", "new");
      startActivity(mIntent);
	}
	//限时
	public void morelimittime(View v){
		Intent mIntent=new Intent(v.getContext(), LimitTimeListActivity.class);
		startActivity(mIntent);
	}
	//品牌
	public void pptmmore(View v){
		Intent mIntent=new Intent(v.getContext(), PptmListActivity.class);
		startActivity(mIntent);
	
	}
	//热销更多
	public void hotmore(View v){
		Intent mIntent=new Intent(this,GoodsActivity.class);
		mIntent.putExtra("title", "热门推荐");
	    mIntent.putExtra("cid", "hot");
	      startActivity(mIntent);
	}
	
	// 维修护理
		public void scan(View v) {
			// Service list screens receive a catid and a title; phone and nearBy below differ only
			// in those two values.
			Intent mIntent = new Intent(this, ServiceListActivity.class);
			mIntent.putExtra("catid", "220");
			mIntent.putExtra("title", "维修护理");
			startActivity(mIntent);
		}

	// 更多
	public void yaoYiYao(View v) {
		Intent mIntent = new Intent(this, MoreListActivity.class);
		startActivity(mIntent);
	}

	// 家政
	public void phone(View v) {
		Intent mIntent = new Intent(this, ServiceListActivity.class);
		mIntent.putExtra("catid", "218");
		mIntent.putExtra("title", "家政");
		startActivity(mIntent);
	}

	// 短信
	public void goNote(View v) {
		// 跳转到短信界面
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the system messaging screen through its MIME type rather than a named activity.
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
	}

	// 吐槽
	public void idear(View v) {
		Intent mIntent = new Intent(this, AdviceFedback.class);
		startActivity(mIntent);
	}

	// 清理缓存
	public void clearCache(View v) {
		alertToast("缓存已清空");
	}

	// 家电维修
	public void nearBy(View v) {
		Intent mIntent = new Intent(this, ServiceListActivity.class);
		mIntent.putExtra("catid", "219");
		mIntent.putExtra("title", "家电维修");
		startActivity(mIntent);
	}

	// 记录
	public void history(View v) {
		Intent mIntent = new Intent(this, HistoryActivity.class);
		startActivity(mIntent);
	}

	// 关于
	public void versions(View v) {
		Intent mIntent = new Intent(this, AboutUs.class);
		startActivity(mIntent);
	}

	// 网址导航
	public void urlWeb(View v) {
		// The web shortcuts below all open UrlWebActivity with a fixed URL and a title.
		Intent mIntent = new Intent(this, UrlWebActivity.class);
		mIntent.putExtra("url", "http://m.zw101.com");
		mIntent.putExtra("title", "网址导航");
		startActivity(mIntent);
	}

	// 快递查询
	public void express(View v) {
		Intent mIntent = new Intent(this, UrlWebActivity.class);
		mIntent.putExtra("url", "http://m.kuaidi100.com/uc/index.html");
		mIntent.putExtra("title", "快递查询");
		startActivity(mIntent);
	}

	// 手机归属地
	public void phoneBelongTo(View v) {
		Intent mIntent = new Intent(this, UrlWebActivity.class);
		mIntent.putExtra("url", "http://m.46644.com/tool/shouji/?tpltype=uc");
		mIntent.putExtra("title", "手机归属地");
		startActivity(mIntent);
	}

	// 抢火车票
	public void railwayTicket(View v) {
		Intent mIntent = new Intent(this, UrlWebActivity.class);
		mIntent.putExtra("url", "http://12306.uodoo.com");
		mIntent.putExtra("title", "抢火车票");
		startActivity(mIntent);
	}

	// 机票
	public void airTicket(View v) {
		Intent mIntent = new Intent(this, UrlWebActivity.class);
		mIntent.putExtra("url",
				"http://hao.uc.cn/bst/flight?uc_param_str=prdnfrpfbivelabtbmntpvsscp");
		mIntent.putExtra("title", "机票预订");
		startActivity(mIntent);
	}

	// 星座
	public void constellation(View v) {
		Intent mIntent = new Intent(this, UrlWebActivity.class);
		mIntent.putExtra("url",
				"http://infoapp.3g.qq.com/g/s?aid=astro&g_ut=3&g_f=20585#home");
		mIntent.putExtra("title", "星座运程");
		startActivity(mIntent);
	}

	// 路况
	public void roadCondition(View v) {
		Intent mIntent = new Intent(this, UrlWebActivity.class);
		mIntent.putExtra("url",
				"http://map.baidu.com/mobile/webapp/index/index/foo=bar/vt=map&traffic=on&viewmode=no_ad/?third_party=ucsearchbox");
		mIntent.putExtra("title", "交通路况");
		startActivity(mIntent);
	}
	
	//切换城市
	public void goCity(View v){
		// The chosen city comes back through the static setCity rather than an activity result.
		Intent intent=new Intent(this, CityListActivity.class);
		startActivity(intent);
	}
    /**
     * Acts on the static label, so it updates the screen whose initView ran last.
     */
    public static void setCity(String city){
		city_tv.setText(city);
	}
}
