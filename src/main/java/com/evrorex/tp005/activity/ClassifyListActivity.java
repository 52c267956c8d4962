/*
 * Shows a pull-to-refresh list of top-level product categories loaded from the server and opens a
 * side popup of each category's children. processLogic calls refreshList, which sends a
 * "getcattree" request tagged "list". onFinish routes each response by that tag, either rebuilding
 * mList and its adapter or appending to it. Tapping a row stores that category's children in
 * subCategories, binds them to the popup list and slides a marker image toward the row. Tapping a
 * child closes the popup and starts GoodsActivity with that child's name and id. initPopupWindow
 * runs at the end of initView, after screenWidth is read, because it sizes the popup from that
 * width and creates the views that both click handlers use.
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.ClassifyListViewAdapter;
import com.evrorex.tp005.adapter.ClassifyPopLVAdapter;
import com.evrorex.tp005.bean.ProductClassfyBean;
import com.evrorex.tp005.bean.ProductClassfyTwoBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ClassifyListActivity extends BaseActivity {
	
	/**
	 * Resolves layout, view and style ids by name. It is assigned in setContentView, and initView
	 * reads every id through it.
	 */
	private MCResource res;
	/**
	 * Belongs to the popup layout, not the activity layout. Each main-list row click restarts its
	 * slide animation.
	 */
	private ImageView translation_img;
	
	//标题
	private RelativeLayout inc_main_title;
	private TextView title_tv;//title_name_tv
	
	private LikeNeteasePull2RefreshListView lv; //定义自定义的ListView类
	private ClassifyListViewAdapter mListViewAdapter; //适配器
	/**
	 * Replaced with a new list on each "list" response and appended to on each "more" response.
	 */
	private List<ProductClassfyBean> mList = new ArrayList<ProductClassfyBean>(); //定义用来存储从json中解析出来的数据实体
	private String catid = "";
	private String type = "";
	private String sort = "";
	/**
	 * Width in pixels, read before initPopupWindow so the popup can be sized from it.
	 */
	private int screenWidth;
	private ClassifyPopLVAdapter popLVAdapter;
	private String title;
	private View popView;
	private PopupWindow popupWindow;
	private Context mContext;
	private ListView twoList_lv;

	private ArrayList<ProductClassfyTwoBean> subCategories;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_public_list"));
		mContext = this;
	}

	@Override
	protected void initView() {
		
		DisplayMetrics dm = new DisplayMetrics();
		ClassifyListActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		
		inc_main_title = (RelativeLayout) findViewById(res.getViewId("inc_main_title"));
		lv = (LikeNeteasePull2RefreshListView)findViewById(res.getViewId("lv"));
		// Load-more starts switched off. The refresh listener and the "list" branch of onFinish
		// switch it off again after each refresh.
		lv.setCanLoadMore(false);
		
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener()
		{
			public void onRefresh()
			{
				// Inherited flag, cleared before a gesture-triggered request. onFinish sets it
				// back to true once a successful response has been handled.
				is_alert_request_dialog = false;
				refreshList();
				lv.setCanLoadMore(false);
			}
		});
		lv.setOnLoadListener(new OnLoadMoreListener() {
			public void onLoadMore()
			{
				is_alert_request_dialog = false;
				loadMoreList();
			}
		});
		title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));

		findViewById(res.getViewId("title_lef_lin")).setVisibility(View.GONE);
		findViewById(res.getViewId("title_right_lin")).setVisibility(View.VISIBLE);
		
		initPopupWindow();
	}

	@Override
	protected void setOnClickListener() {
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(popupWindow!=null){
					if(!popupWindow.isShowing()){
						popupWindow.showAtLocation(popView, Gravity.RIGHT, 0, 0);
					}
				}
				// The list view's positions run one ahead of mList, so position 1 maps to mList
				// index 0. subCategories keeps the children so the popup's click handler can resolve its
				// own position.
				subCategories = mList.get(position-1).getCat_id();
				// Builds the popup adapter over the same children list that subCategories now
				// holds.
				popLVAdapter = new ClassifyPopLVAdapter(mList.get(position-1).getCat_id(), ClassifyListActivity.this);
				twoList_lv.setAdapter(popLVAdapter);
				int[] location = new int[2] ;   
				view.getLocationInWindow(location);
				// Moves the marker only vertically, from 0 to the row's y in the window minus the
				// row height plus 42 px. For example, a row at y=500 with height 120 gives a 422
				// px move. setFillAfter keeps the image at the end point.
				TranslateAnimation translateIn=new TranslateAnimation(
						0,0,
						0,location[1]-view.getHeight()+42);
		        translateIn.setDuration(1000);
		        translateIn.setFillAfter(true);
		        translation_img.startAnimation(translateIn);
			}
		});
	}
	
	private void initPopupWindow() {
		popView = LayoutInflater.from(ClassifyListActivity.this).inflate(R.layout.classify_pop, null);
		// Integer division happens first. A 1080 px screen gives 1080/4=270, then 270*3=810, then
		// 810-15=795 px wide, at full height.
		popupWindow = new PopupWindow(popView, screenWidth/4*3-15, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true); 
		popupWindow.setOutsideTouchable(true); 
		//加载透明背景，这样popupwindow以外的区域就也可以点击了    
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(res.getStyleId("popwin_anim_style"));
		// Looks up the popup's child views through popView rather than the activity, because the
		// popup layout is inflated separately.
		twoList_lv = (ListView) popView.findViewById(R.id.classifytwo_lv);
		translation_img = (ImageView) popView.findViewById(R.id.translation_img);
		
		twoList_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(popupWindow!=null){
					if(popupWindow.isShowing()){
						popupWindow.dismiss();
					}
				}
				// Resolves the child from subCategories, which the main list's click handler set just
				// before the popup was shown.
				Intent  mIntent = new Intent(mContext, GoodsActivity.class);
				// The popup is a plain ListView, so position indexes subCategories directly,
				// without the one-row offset the main list needs.
				mIntent.putExtra("title", subCategories.get(position).getName());
				mIntent.putExtra("cid", subCategories.get(position).getId());
				startActivity(mIntent);
			}
		});
	}

	public void goBack(View v){
		finish();
	}
	
	/**
	 * Reads the "isLogion" flag. If it is set, the cart opens. Otherwise a custom dialog offers a
	 * login button and a cancel area.
	 */
	public void goRelease(View v){
		if(IApplication.getInstance().getBooleanValue("isLogion"))
		{
			Intent intent = new Intent(this, ShoppingCarActivity.class);
			startActivity(intent);
		}else
		{
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			// The dialog is shown before its window content is replaced, so the custom layout set
			// next is not overwritten by the layout AlertDialog installs when it is shown.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(res.getLayoutId("dialog_main_exit"));
			TextView txt = (TextView) window.findViewById(res.getViewId("dialog_txt"));
			txt.setText("登录之后才能查看购物车哦!");
			TextView ok = (TextView) window.findViewById(res.getViewId("dialog_btn"));
			ok.setText("去登录");
			ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, LoginActivity.class));
					// Starts LoginActivity first, then dismisses the dialog.
					dlg.cancel();
				}
			});
			LinearLayout cancel = (LinearLayout) window.findViewById(res.getViewId("cancel_lin"));
			cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}
	}
		
	@Override
	protected void processLogic() {
		title_tv.setText("分类");
		refreshList();
	}
	
	/**
	 * 刷新数据
	 * */
	private void refreshList()
	{
		// The last argument, "list", comes back as threadName in onFinish and selects the
		// full-reload branch. The returned request is kept in the inherited field.
		request = HttpFactory.getProductClassitems(this, this,"getcattree","list");
		request.setDebug(true);
	}
	
	/**
	 * 加载更多数据
	 * */
	private void loadMoreList()
	{
		// Same request as refreshList, but tagged "more", so onFinish appends the results instead
		// of replacing them.
		request = HttpFactory.getProductClassitems(this, this,"getcattree","more");
		request.setDebug(true);
	}

	/**
	 * 回调函数
	 * */
	@Override
	public void onFinish(boolean isSuccess, String respond,String threadName)
	{
		// The base class handles the response first, and then this class processes it by tag.
		super.onFinish(isSuccess, respond, threadName);
		if(isSuccess)
		{
				//这个是第一次获取数据或刷新数据后所要进行的数据刷新操作
			   if("list".equals(threadName)){
				    // mList is reset before the length check, so an empty response leaves an empty
				    // adapter rather than the previous rows.
				    mList = new ArrayList<ProductClassfyBean>();
					//首先需要判断这次请求回来的数据是否有数据,通过长度来判断，长度大于6说明就有数据
					if(respond.length()>6)
					{
						mList = JSON.parseArray(respond, ProductClassfyBean.class);
						lv.setCanLoadMore(false);
						lv.setVisibility(View.VISIBLE);
					}else{
						lv.setVisibility(View.GONE);
						alertToast("没有数据");
					}
					// A new adapter is built in both branches, so the visible list always matches
					// the mList just set.
					mListViewAdapter =  new ClassifyListViewAdapter(mList,this);
					lv.setAdapter(mListViewAdapter);
					lv.onRefreshComplete();
			}else if("more".equals(threadName))
			{
				//这个是加载更多数据操作
				if(respond.length()>6)
				{
					try {
						// Parsed items are appended to mList, and the adapter from the last "list"
						// response is asked to redraw.
						List<ProductClassfyBean> more = JSON.parseArray(respond, ProductClassfyBean.class);
						for (ProductClassfyBean item : more) {
							mList.add(item);
						}
						lv.onLoadMoreComplete();
						mListViewAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
					lv.setCanLoadMore(false);
					lv.onLoadMoreComplete();
				}
				lv.onLoadMoreComplete();
			}
			is_alert_request_dialog = true;
		}else{
			// On failure, both the refresh and the load-more indicators are closed, because either
			// request might have been the one that failed.
			lv.onRefreshComplete();
			lv.onLoadMoreComplete();
		}
	}
}
