/*
 * Lists payment or shipping options and returns the chosen one to the activity that opened it.
 * processLogic reads "title" and "type" from the launching Intent. A type of "pay" or
 * "distribution" sets both the request name httpType and the resultCode passed back through
 * setResult. Responses tagged "list" replace mList and the adapter, and "more" appends to mList.
 * Tapping a row puts its PayAndTypeBean under "bean", sets the result and finishes. On failure,
 * endFailedListRequest decides whether page is stepped back.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.PayAndTypeLVAdapter;
import com.evrorex.tp005.bean.PayAndTypeBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PublicListActivity extends BaseActivity{
	private LikeNeteasePull2RefreshListView lv;
	private MCResource res;
	private TextView title_tv;
	private PayAndTypeLVAdapter mAdapter;
	private int page = 1;
	private int pagesize = 10;
	/**
	 * Request name for the list; processLogic sets it from the type extra, and it keeps its
	 * previous value, or null, for any other type.
	 */
	private String httpType;
	private String type;
	/**
	 * Either Constant.PAYID or Constant.SENDTYPE, matching httpType.
	 */
	private int resultCode;
	private Bundle bundle;
	private List<PayAndTypeBean> mList;
	private int size;
	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
	    setContentView(res.getLayoutId("activity_public_list"));
	}

	@Override
	protected void initView() {
		title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		findViewById(res.getViewId("title_right_lin")).setVisibility(View.VISIBLE);
		((TextView) findViewById(res.getViewId("title_right_lin_tv"))).setText("搜索");
		lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("lv"));
		// 设置监听事件
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				is_alert_request_dialog = false;
				// Refresh goes through processLogic, so it rereads the extras and reloads from
				// page 1.
				processLogic();
				lv.setCanLoadMore(true);
			}
		});

		lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				loadMoreList();// 加载更多
			}
		});
	}

	@Override
	protected void setOnClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(PublicListActivity.this, AddAddressActivity.class);
				// Row positions run one ahead of mList indices.
				mIntent.putExtra("bean", mList.get(position-1));
				// The result code differs for payment and shipping, so the returned code shows
				// which kind of option "bean" holds.
				setResult(resultCode, mIntent);
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first page each time the activity comes back to the front, using the current
		// httpType.
		refreshList();
	}
	@Override
	protected void processLogic() {
		Bundle bun = getIntent().getExtras();
		if(bun != null){
			String title = bun.getString("title");
			type = bun.getString("type");
			title_tv.setText(title);
			if(TextUtils.equals(type, "pay")){
				resultCode = Constant.PAYID;
				httpType = "PaymentInfo";
			}else if(TextUtils.equals(type, "distribution")){
				resultCode = Constant.SENDTYPE;
				httpType = "ShippingInfo";
			}
			refreshList();
		}
	}
	private void refreshList() {
		page = 1;
		// The first-page request passes an empty string instead of page and pagesize.
		request = HttpFactory.getPayInfo(this, this, httpType, "", "list");
		request.setDebug(true);// 开启调试
	}

	private void loadMoreList() {
		page++;
		request = HttpFactory.getBEST(this, this, httpType, page + "", pagesize + "", "more");
		request.setDebug(true);// 开启调试
	}
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if("list".equals(threadName)){
				mList = new ArrayList<PayAndTypeBean>();
				// Six characters or fewer means no rows; an adapter over the empty mList is still
				// set, so old rows are cleared.
				if(respond.length() > 6){
					mList = JSON.parseArray(respond, PayAndTypeBean.class);
					mAdapter = new PayAndTypeLVAdapter(mList, this);
					lv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					lv.onRefreshComplete();
					// For example, 8 rows turn load-more off, while 9 or 10 leave it on.
					if(mList.size() < 9){
						lv.setCanLoadMore(false);
					}else{
						 lv.setCanLoadMore(true);
					}
				}else{
					alertToast("没有数据");
					mAdapter = new PayAndTypeLVAdapter(mList, this);
					lv.setAdapter(mAdapter);
					lv.onRefreshComplete();
					lv.setCanLoadMore(false);
				}
			}else if("more".equals(threadName)){
				if(respond.length() > 6){
					List<PayAndTypeBean> mListmore = JSON.parseArray(respond, PayAndTypeBean.class);
					for (PayAndTypeBean item : mListmore) {
						mList.add(item);
					}
					// The same threshold is applied to the newly fetched page only, not to the
					// whole of mList.
					if(mListmore.size() < 9){
						lv.setCanLoadMore(false);
					}else{
						 lv.setCanLoadMore(true);
					}
					mAdapter.notifyDataSetChanged();
					lv.onLoadMoreComplete();
				}else{
					alertToast("没有更多数据");
					lv.setCanLoadMore(false);
					lv.onLoadMoreComplete();
				}
				lv.onLoadMoreComplete();
			}
		}else{
			// When this returns true, page is decremented so a retry asks for the same page; for
			// example, page goes from 1 to 2, the request fails, page returns to 1, and the next
			// load-more asks for 2 again.
			if(endFailedListRequest(lv, threadName)){	// 加载更多失败,页码退回
				page--;
			}
		}
		// Set after every response, whether it succeeded or failed.
		is_alert_request_dialog = true;
	}
	public void goBack(View v) {
		finish();
	}
	public void goRelease(View v){
		Intent intent = new Intent(this, SearchActivity.class);
		// The search screen is opened with a fixed modelid of "55".
		intent.putExtra("modelid", "55");
		startActivity(intent);
	}
	public void addAddress(View v){
		// AddAddressActivity is started normally with type "add", not for a result.
		Intent mIntent = new Intent(v.getContext(), AddAddressActivity.class);
		mIntent.putExtra("type","add");
		startActivity(mIntent);
	}
}
