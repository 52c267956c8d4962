/*
 * Shows a news screen: a horizontal category bar over a ViewPager with one pull-to-refresh list
 * per category, and an auto-rotating image banner attached as a header to the first list.
 * processLogic asks for the banner ("slide") and the category menu ("news"). The menu answer picks
 * the first category and requests its list as "list1", and only that answer builds the pager.
 * Every answer comes back through onFinish and is routed by its request name; a name with an
 * "@index" suffix first points lv at that page's list. catid, modelid, page and lv are shared
 * state that each request or response reselects before use.
 */
package com.evrorex.tp005.activity;

import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.ListViewAdapter;
import com.evrorex.tp005.adapter.MyPagerAdapter;
import com.evrorex.tp005.bean.ClassBean;
import com.evrorex.tp005.bean.CommonListBean;
import com.evrorex.tp005.bean.IndexSiteidBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.duguang.baseanimation.ui.tab.scroll.widget.PluginScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationActivity extends BaseActivity{

	private ViewPager viewPager;
	
	private List<View> pageViews;  
	/**
	 * Items behind the adapter most recently set or appended to. It is reassigned on each "list"
	 * answer and replaced by the page's tag before a "more" append.
	 */
	private List<CommonListBean> mList = new ArrayList<CommonListBean>();
	/**
	 * Answer of the "list1" request. instantiateItem reads it for position 0, so it must be set
	 * before the pager adapter exists.
	 */
	private List<CommonListBean> firstTabList;
	private List<IndexSiteidBean> mSlideList ;
	private ViewPagerAdapter viewPagerAdapter;  
	private List<ClassBean> menuList =new ArrayList<ClassBean>();
	
	private LayoutInflater inflater;
	private ListViewAdapter mListviewAdapter;
	private TextView title_name_tv;
	public  LikeNeteasePull2RefreshListView lv;
	
	private PluginScrollView mPluginScrollView;
	private MCResource res;
	/**
	 * page is shared by all tabs: a refresh resets it to 1, load-more increments it, and a failed
	 * list request may step it back.
	 */
	private int page = 1, pagesize=10;
	/**
	 * Category of the next list request. It is set from the first menu entry, then by
	 * selectCategory whenever a page is chosen, refreshed or extended.
	 */
	private String catid = "",modelid ="";
	/**
	 * Banner layout, inflated once and added as a header to the first page's list only.
	 */
	private View listview_top;
	private ScheduledExecutorService scheduledExecutor;// 线程池
	private ViewPager view_viewPager;
	/**
	 * Index of the banner picture shown. The rotation task writes it on its own thread, and the
	 * banner's page listener writes it on the main thread.
	 */
	private int currentItem = 0;
	private List<ImageView> imageViews=new ArrayList<ImageView>();
	private MyPagerAdapter adapter;
	private TextView name_tv ;
	private ImageLoader imageLoader; 
	private DisplayImageOptions options;
	
	/**
	 * Created with the activity, so handleMessage runs on the main thread. The rotation task posts
	 * an empty message here because views must be changed on that thread; the handler then shows
	 * currentItem and its caption.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
        	view_viewPager.setCurrentItem(currentItem);
        	name_tv.setText(mSlideList.get(currentItem).getName());
        };
    };
	
	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_tab_scrollview_main"));
		inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
		
		// A default loader configuration is built and set up each time the screen is created. The
		// options below show the "load" drawable while loading, for empty URIs and on failure.
		ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(this).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(imageLoaderConfiguration);
		  // 图片设置  
	    options = new DisplayImageOptions.Builder()
	    		  .showStubImage(res.getDrawableId("load"))          //设置图片下载期间显示的图片
		          .showImageForEmptyUri(res.getDrawableId("load"))   //设置图片Uri为空或是错误的时候显示的图片
		          .showImageOnFail(res.getDrawableId("load")) //设置图片加载或解码过程中发生错误显示的图片
		          .cacheInMemory(true)                          //设置下载的图片是否缓存在内存中
		          .cacheOnDisc(true)                            //设置下载的图片是否缓存在SD卡中
		          .displayer(new FadeInBitmapDisplayer(300))
		          .imageScaleType(ImageScaleType.EXACTLY)
		          .build();   
	}

	@Override
	public void initView() {
		findViewById(res.getViewId("title_lef_lin")).setVisibility(View.GONE);
		title_name_tv = (TextView)findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("资讯");
		viewPager = (ViewPager)findViewById(res.getViewId("viewpagerLayout"));
		mPluginScrollView = (PluginScrollView)findViewById(res.getViewId("horizontalScrollView"));
		// Inflated without a parent so it can later be added as a list header. The banner pager is
		// looked up inside it, not in the activity layout.
		listview_top = inflater.inflate(res.getLayoutId("zixun_slide"), null);
		view_viewPager = (ViewPager)listview_top.findViewById(res.getViewId("vp"));
		
	}
	
	/**
	 * Builds one page per menu entry; pages and menu entries share indexes. Runs only after
	 * "list1" arrives, because instantiateItem(0) reads firstTabList.
	 */
	private void preInit(){
		// One page per menu entry, so a menu of 4 categories gives 4 lists, and
		// pageViews.indexOf(view) equals the category index that selectCategory uses.
		pageViews = new ArrayList<View>();
		for (int i = 0; i < menuList.size(); i++) {
			View view = inflater.inflate(res.getLayoutId("information_view"), null);
			// After the loop, lv points at the last page's list; instantiateItem and
			// selectListView reassign it before use.
			lv = (LikeNeteasePull2RefreshListView)view.findViewById(res.getViewId("lv"));
			
			lv.setCanLoadMore(false);
			if(i==0){
				lv.addHeaderView(listview_top);
			}
			pageViews.add(view);
		}
	    viewPagerAdapter = new ViewPagerAdapter();
	    viewPagerAdapter.setList(pageViews);
	    viewPagerAdapter.setMenuList(menuList);
	    
	    viewPager.setAdapter(viewPagerAdapter);
	                      
	    viewPager.setCurrentItem(0);                   
	    mPluginScrollView.setTestList(menuList);
	                      
	    mPluginScrollView.setViewPager(viewPager);
		// The page listener is attached only after the adapter is set, so setCurrentItem(0) above
		// triggers no list request; page 0 already shows firstTabList.
		postInit();
	}

	/* 页面切换时同步导航条的选中状态 */
    private void postInit() {
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    
                    @Override
                    public void onPageSelected(int position) {
                            Log.d("k", "onPageSelected - " + position);
                            // Keeps the category bar's highlight in step with swipes.
                            mPluginScrollView.buttonSelected(position);
                            viewPager.setCurrentItem(position);
                            // The shown page's list is (re)loaded, so its answer lands on its own list.
                            viewPagerAdapter.selectCategory(position);
                            viewPagerAdapter.selectListView(position);
                            refreshList();
                    }
                    
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            Log.d("k", "onPageScrolled - " + position);
                    }
                    
                    @Override
                    public void onPageScrollStateChanged(int state) {
                            Log.d("k", "onPageScrollStateChanged - " + state);
                    }
            });
    }
    
	@Override
	protected void setOnClickListener() {
		
	}
	
	/**
	 * Starts again from page 1. The tag carries the index of the page whose list asked ("list@2"),
	 * so the "list" response replaces that page's adapter, whatever lv refers to when it arrives.
	 */
	private void refreshList(){
		page = 1;
		// The suffix comes from the selected page. For example, if view_list is the third page,
		// the tag is "list@2", and onFinish splits it back into "list" and index 2.
		request = HttpFactory.getList(this, this, "model_list", catid, modelid,page+"", pagesize+"", "list@" + pageViews.indexOf(viewPagerAdapter.view_list));
		request.setDebug(true);
	}
	/**
	 * Same query as refreshList but with no request dialog; the result is kept in firstTabList for the
	 * first tab.
	 */
	private void refreshFirstTab(){
		page = 1;
		// Turns off the request dialog for this request.
		is_alert_request_dialog = false;
		request = HttpFactory.getList(this, this, "model_list", catid, modelid,page+"", pagesize+"", "list1");
		request.setDebug(true);
	}
	/**
	 * The page number is advanced before the request and stepped back if the request fails.
	 */
	private void loadMoreList(){
		is_alert_request_dialog = false;
		++page;
		request = HttpFactory.getList(this, this, "model_list", catid, modelid,page+"", pagesize+"", "more@" + pageViews.indexOf(viewPagerAdapter.view_list));
		request.setDebug(true);
	}
	protected void processLogic() {
		// request ends up holding only the second handle. Both answers are routed by their names
		// ("slide", "news") in onFinish.
		request = HttpFactory.getSlide(this, this, "GetIndexSlide", "slide");
		request.setDebug(true);
		request = HttpFactory.getNewsClassitems(this, this, "top_menu", "84", "news");
		request.setDebug(true);
		
	}
    @Override
    public void onFinish(boolean isSuccess, String result, String threadName) {
            super.onFinish(isSuccess, result, threadName);
            // The split happens before the success check, so a failed "list@2" request still ends
            // on page 2's list. A name without "@", such as "news", stays in one piece and is used
            // unchanged.
            String[] tab = threadName.split("@");
            if(tab.length > 1){	// 答复落在发出请求的那一页的列表上
            	viewPagerAdapter.selectListView(Integer.parseInt(tab[1]));
            	threadName = tab[0];
            }
            if(isSuccess){
                    if("news".equals(threadName)){
                    	menuList = new ArrayList<ClassBean>();
                    	// An answer of six characters or fewer is taken as no data, and the empty
                    	// menu stays in place.
                    	if(result.length()>6){
                    		menuList = com.alibaba.fastjson.JSON.parseArray(result, ClassBean.class);
                    		if(menuList.size()>0){
                    			ClassBean cb = menuList.get(0);
                    			catid = cb.getCatid();
                    			modelid = cb.getModelid();
                    			// Fetches the first category's list. If the menu parses empty, no
                    			// request follows and the pager is never built.
                    			refreshFirstTab();
                    		}
                    	}
                    }else if("list".equals(threadName)){
                    	mList = new ArrayList<CommonListBean>();
                    	if(result.length()>6){
                    		mList = com.alibaba.fastjson.JSON.parseArray(result, CommonListBean.class);
                    	}
                    	
                    	// More than 9 items means a full page of 10 came back, so another page may
                    	// exist; fewer items turn load-more off.
                    	if(mList.size() > 9){
                    		lv.setCanLoadMore(true);
                    	}else{
                    		lv.setCanLoadMore(false);
                    	}
                    	// The page's list is kept as its tag, which "more" later appends to.
                    	mListviewAdapter = new ListViewAdapter(mList, this);
                    	lv.setAdapter(mListviewAdapter);
                    	lv.setTag(mList);
                    	lv.onRefreshComplete();
                    }else if("more".equals(threadName)){
                    	if(result.length()>6){
                    		// The list and adapter are recovered from this page's lv rather than
                    		// from mList, which may belong to another page. The adapter is
                    		// unwrapped from the HeaderViewListAdapter that getAdapter returns
                    		// here.
                    		mList = (List<CommonListBean>) lv.getTag();
                    		mListviewAdapter = (ListViewAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
                    		JSONArray array;
                    		try {
                    			// Parsed field by field with org.json. A missing key throws
                    			// JSONException, and any items added before that stay in the list.
                    			array = new JSONArray(result);
                    			for(int i = 0; i < array.length(); i ++){
                    				JSONObject jo = (JSONObject) array.get(i);
                    				CommonListBean bean = new CommonListBean();
                    				bean.setId(jo.getString("id"));
                    				bean.setThumb(jo.getString("thumb"));
                    				bean.setTitle(jo.getString("title"));
                    				bean.setDescription(jo.getString("description"));
                    				bean.setModelid(jo.getString("modelid"));
                    				bean.setJg(jo.getString("jg"));
                    				bean.setDanwei(jo.getString("danwei"));
                    				mList.add(bean);
                    			}
                    			lv.onLoadMoreComplete();
                    			mListviewAdapter.notifyDataSetChanged();
                    		} catch (JSONException e) {
                    			e.printStackTrace();
                    			mListviewAdapter.notifyDataSetChanged();
                    			alertToast("没有更多数据");
                    			lv.setCanLoadMore(false);
                    			lv.onLoadMoreComplete();
                    		}
                    		
                    	}else{
                    		alertToast("没有更多数据");
                    		lv.setCanLoadMore(false);
                    		lv.onLoadMoreComplete();
                    	}
                    	lv.onLoadMoreComplete();
                    }else if("list1".equals(threadName)){
							// The list is empty by default, so instantiateItem(0) gets a list even
							// when the answer is too short.
							firstTabList = new ArrayList<CommonListBean>();
                    	if(result.length()>6){
                    		firstTabList = com.alibaba.fastjson.JSON.parseArray(result, CommonListBean.class);
                    	}
						// The pager is built only now, so position 0 can show firstTabList straight
						// away.
						preInit();
                    }else if("slide".equals(threadName)){
            			mSlideList = new ArrayList<IndexSiteidBean>();
                    	if(result.length()>6){
                    		mSlideList = com.alibaba.fastjson.JSON.parseArray(result, IndexSiteidBean.class);
                    		if(mSlideList.size()>0){
                    			// The banner starts only when at least one picture came back,
                    			// because ViewPagerTask divides by the picture count.
                    			bannerDisplay();
                    		}
                    	}
                    }
                    
            }else if("list".equals(threadName) || "more".equals(threadName)){
            	// Only list requests are handled here; page is stepped back only when
            	// endFailedListRequest returns true.
            	if(endFailedListRequest(lv, threadName)){	// 加载更多失败,页码退回
            		page--;
            	}
            }
            
    }
    /**
     * Each banner entry gets an ImageView whose picture loads asynchronously with the shared
     * options. Views are added in mSlideList order, so index i of both lists refers to the same
     * entry.
     */
    private void appendImg(){
    	if(mSlideList.size()>0){
    		for (int i = 0; i < mSlideList.size(); i++) {
    			ImageView iv = new ImageView(this);
    			imageLoader.displayImage(mSlideList.get(i).getImage(), iv, options);
    			imageViews.add(iv);
    		}
    	}
    }
    private void bannerDisplay() {
    	
    	appendImg();
    	
    	 //设置一个监听器，当ViewPager中的页面改变时调用
    	name_tv = (TextView)listview_top.findViewById(res.getViewId("name_tv"));
    	name_tv.setText(mSlideList.get(0).getName());
    	adapter = new MyPagerAdapter(this, imageViews, mSlideList);
    	view_viewPager.setAdapter(adapter);
    	view_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
    		@Override
    		public void onPageSelected(int pos) {
    			name_tv.setText(mSlideList.get(pos).getName());
    			// Keeps manual swipes and the timer in step, so the next tick continues from the
    			// picture the user chose.
    			currentItem = pos;
    		}
    		@Override
    		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    			
    		}
    		
    		@Override
    		public void onPageScrollStateChanged(int state) {
    			
    		}
    	});
    	
    	// A single background thread ticks every 3 seconds after a first delay of 3 seconds, and
    	// runs until onDestroy.
    	scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    	// 每3秒切换一次图片显示
    	scheduledExecutor.scheduleWithFixedDelay(new ViewPagerTask(), 3, 3, TimeUnit.SECONDS);
    	
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// 页面关闭时停止轮播
    	if(scheduledExecutor != null){
    		// scheduledExecutor is null when no banner was shown, because it is only created in
    		// bannerDisplay.
    		scheduledExecutor.shutdownNow();
    	}
    }
    
    /**
     * 切换任务
     */
    private class ViewPagerTask implements Runnable {
        public void run() {
                // The index wraps around: with 3 pictures it goes 0, 1, 2, 0. The message carries
                // no data, so the handler reads currentItem itself.
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget();
        }
        
    }
    	
	/**
	 * Its pages are the views built by preInit. It also tracks view_list, the most recently
	 * selected page, which both lv and the request tags follow.
	 */
	public class ViewPagerAdapter extends PagerAdapter{
		protected List<View> mListViews;
		/**
		 * Shadows the activity's menuList. setMenuList points it at the same list, so
		 * selectCategory reads the menu that built the pages.
		 */
		protected List<ClassBean> menuList ;
		private View view_list;
		
		public void setList(List<View> mListViews){
			this.mListViews = mListViews;
		}
		
		public void setMenuList(List<ClassBean> menuList){
			this.menuList = menuList;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			Log.d("k", "destroyItem");
			((ViewPager)container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
			Log.d("k", "finishUpdate");
		}

		@Override
		public int getCount() {
			Log.d("k", "getCount");
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Points view_list and lv at this page before wiring it up. This also changes which
			// page later request tags name.
			selectListView(position);
			lv.setCanLoadMore(false);
			// The first tab uses the data already loaded into firstTabList. Other tabs fetch their
			// category when they are selected (onPageSelected).
			if(position==0){
				// Same full-page rule as a "list" answer: more than 9 items turn load-more on.
				if(firstTabList.size()>9){
            		lv.setCanLoadMore(true);
            	}else{
            		lv.setCanLoadMore(false);
            	}
            	// mList is set as well, so it matches the first tab's adapter.
            	mListviewAdapter = new ListViewAdapter(mList = firstTabList, InformationActivity.this);
            	lv.setAdapter(mListviewAdapter);
            	lv.setTag(mList);
			}

			// The listeners capture position, so a pull on any page reselects that page's category
			// and list before requesting, even if another page was selected last.
			lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					selectCategory(position);
					selectListView(position);
					refreshList();
				}
			});
			lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					selectCategory(position);
					selectListView(position);
					loadMoreList();
				}
			});


			((ViewPager)container).addView(view_list, 0);


			// The page view itself is the key object, which is why isViewFromObject compares by
			// identity.
			return view_list;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			Log.d("k", "isViewFromObject");
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			Log.d("k", "restoreState");
		}

		@Override
		public Parcelable saveState() {
			Log.d("k", "saveState");
			// No pager state is saved, and restoreState above ignores what it receives.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			Log.d("k", "startUpdate");
		}
		private void  selectCategory(int position){
			// Copies the chosen menu entry's ids into the activity fields that the next request
			// reads. position must be within the menu, since pages and entries match one to one.
			ClassBean cb = menuList.get(position);
			catid = cb.getCatid();
			modelid = cb.getModelid();
		}
		
		private void selectListView(int position){
			// Finds the list inside the page by id, so lv always follows view_list.
			view_list = mListViews.get(position);
			lv = (LikeNeteasePull2RefreshListView)view_list.findViewById(res.getViewId("lv"));
		}
		
	}
}
