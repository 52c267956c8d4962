/*
 * Lists the user's orders in pages of ten, filtered by type: "1" for the to-pay tab and "2" for
 * the paid tab. refreshList and loadMoreList send requests tagged list and more. onFinish either
 * replaces mList or appends to it, and decides from the row count whether another page may load.
 * Tapping a row opens OrderDetail with that order's id.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.OrderListAdapte;
import com.evrorex.tp005.bean.OrderListBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity{

	private MCResource res;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_orderlist"));
	}
	private LikeNeteasePull2RefreshListView lv;
	private TextView title_tv;
	
	private String title;
	private Button btn1,btn2;
	@Override
	protected void initView() {
		title_tv=(TextView) findViewById(res.getViewId("title_name_tv"));
		lv=(LikeNeteasePull2RefreshListView) findViewById(res.getViewId("lv"));
		btn1=(Button) findViewById(res.getViewId("btn_1"));
		btn2=(Button) findViewById(res.getViewId("btn_2"));
		// Pull to refresh restarts at page 1 and turns loading more back on, even after a short
		// page had turned it off.
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				is_alert_request_dialog=false;
				refreshList();
				lv.setCanLoadMore(true);
			}
		});
		lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				is_alert_request_dialog=false;
				loadMoreList();
			}
		});
	}
	
	private OrderListAdapte mAdapte;
	private OrderListBean bean;
	@Override
	protected void setOnClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are offset by one, so row position 1 maps to mList index 0.
				bean = mList.get(position-1);
				Intent mIntent = new Intent(OrderListActivity.this, OrderDetail.class);
				mIntent.putExtra("orderid", bean.getOrder_id());
				startActivity(mIntent);
			}
		});
	}
	


	@Override
	protected void processLogic() {
		title_tv.setText("我的订单");
	}
	
	/**
	 * Page size 10 is sent to the server; the thresholds of 9 in onFinish decide whether another
	 * page is offered.
	 */
	private int pagesize = 10;
	private int page;
	
	/**
	 * Sent with every list request and switched only by the two tab buttons.
	 */
	private String type = "1";
	private List<OrderListBean> mList;
	private void refreshList() {
		// Resets to the first page; the list tag makes onFinish replace mList rather than append.
		page = 1;
		request = HttpFactory.getOrderList(this,this,"OrderList",
				IApplication.getInstance().getStrValue("userid"),type,page+"",pagesize+"","list");
		request.setDebug(true);
	}
	private void loadMoreList() {
		// page is raised before the request, and onFinish lowers it again if the request fails.
		page++;
		request = HttpFactory.getOrderList(this,this,"OrderList",
				IApplication.getInstance().getStrValue("userid"),type,page+"",pagesize+"","more");
		request.setDebug(true);
	}
	@Override
	public void onFinish(boolean success, String responseJSON, String threadName) {
		super.onFinish(success, responseJSON, threadName);
		if (success) {
			if ("list".equals(threadName)) {
				// A fresh list is made even for a short reply, so a short reply leaves mList empty
				// and hides the list view.
				mList = new ArrayList<OrderListBean>();
				if (responseJSON.length()>6) {
					mList = JSON.parseArray(responseJSON, OrderListBean.class);
					if (mList.size() > 0) {
						mAdapte = new OrderListAdapte(this, mList);
						lv.setAdapter(mAdapte);
					}
					// Ten or more rows, a full page, allow loading more; for example, seven rows
					// disable it.
					if (mList.size() > 9) {
						lv.setCanLoadMore(true);
					} else {
						lv.setCanLoadMore(false);
					}
					
					lv.setVisibility(View.VISIBLE);
				}else {
					Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
					lv.setVisibility(View.GONE);
					lv.setCanLoadMore(false);
				}
				
				lv.onRefreshComplete();
				if (mAdapte != null) {
					mAdapte.notifyDataSetChanged();
				}
			}else if ("more".equals(threadName) && responseJSON.length()>6) {
				// New rows reach the screen through the adapter built in the list branch. Nine or
				// more new rows keep loading enabled.
				List<OrderListBean> mListmore = JSON.parseArray(responseJSON, OrderListBean.class);
				for (OrderListBean orderListBean : mListmore) {
					mList.add(orderListBean);
				}
				if (mListmore.size() < 9) {
					lv.setCanLoadMore(false);
				} else {
					lv.setCanLoadMore(true);
				}
				mAdapte.notifyDataSetChanged();
				lv.onLoadMoreComplete();
			}else {
				alertToast("没有更多数据");
				lv.setCanLoadMore(false);
				lv.onLoadMoreComplete();
			}
			lv.onLoadMoreComplete();
		}else{
			// For example, if loading page 3 fails, page drops back to 2, so the next load asks
			// for page 3 again.
			if(endFailedListRequest(lv, threadName)){	// 加载更多失败,页码退回
				page--;
			}
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen rebinds the views and listeners and reloads page 1 with the
		// current type.
		initView();
		refreshList();
	}
	
	//返回
	public void goBack(View v){
		finish();
	}
	
	//去支付
	public void displayTopayOrder(View v){
		displayTopayList();
	}
	
	/**
	 * Uses the same refresh path as pull to refresh, so switching tabs replaces the list rather
	 * than appending.
	 */
	private void displayTopayList(){
		btn1.setTextColor(res.getColor("white"));
		btn1.setBackgroundDrawable(res.getDrawable("ymhalreadypayfor_pressed"));
		
		btn2.setTextColor(res.getColor("main_color"));
		btn2.setBackgroundDrawable(res.getDrawable("ymhnopayfor_normal"));
		type = "1";
		refreshList();
	}
	
	//已付款订单
	public void displayPaidFOrder(View v){
		btn1.setTextColor(res.getColor("main_color"));
		btn1.setBackgroundDrawable(res.getDrawable("ymhalreadypayfor_normal"));
		
		btn2.setTextColor(res.getColor("white"));
		btn2.setBackgroundDrawable(res.getDrawable("ymhnopayfor_pressed"));
		// btn2 gets the pressed look, and page 1 of type 2 is reloaded.
		type = "2";
		refreshList();
	}

}
