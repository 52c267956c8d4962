/*
 * Shows a paged list of brands fetched with the "getbrandlist" request and opens GoodsMainActivity
 * for a tapped brand. The first load and pull-to-refresh reset page to 1 and tag the request
 * "list". Load-more increments page and tags it "more". onFinish branches on that tag: "list"
 * replaces mList and builds a new adapter, while "more" appends to mList and notifies the existing
 * adapter. is_alert_request_dialog is cleared before requests started from the list view and set
 * again after a successful response.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.PPTMNewAdapter;
import com.evrorex.tp005.bean.PPSBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PptmListActivity extends BaseActivity {
	private LikeNeteasePull2RefreshListView lv;
	private PPTMNewAdapter mListViewAdapter;
	private MCResource res;
	private TextView title_tv;
	/**
	 * Page number sent with each request; it counts from 1, refresh resets it and load-more
	 * increments it before sending.
	 */
	private int page = 1;
	private int pagesize = 10;
	private List<PPSBean> mList = new ArrayList<PPSBean>();

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_public_list"));
	}

	@Override
	protected void initView() {
		lv = (LikeNeteasePull2RefreshListView) findViewById(res
				.getViewId("lv"));

		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				is_alert_request_dialog = false;
				refreshList();
				// Load-more stays off while refreshing; onFinish turns it back on only for a
				// "list" response with more than nine rows.
				lv.setCanLoadMore(false);
			}
		});

		lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				loadMoreList();// 加载更多
			}
		});
		title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_tv.setText("品牌特卖");
	}

	@Override
	protected void setOnClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(PptmListActivity.this, GoodsMainActivity.class);
				// Row positions are offset by one from mList indices, so tapping position 1 opens
				// mList.get(0).
				mIntent.putExtra("title", mList.get(position - 1).getBrand_name());
				mIntent.putExtra("bid", mList.get(position - 1).getBrand_id());
				startActivity(mIntent);
			}
		});
	}

	public void goBack(View v) {
		finish();
	}

	@Override
	protected void processLogic() {
		refreshList();
	}

	private void refreshList() {
		page = 1;
		request = HttpFactory.getBEST(this, this, "getbrandlist",
				page + "", pagesize + "","list");
		request.setDebug(true);// 开启调试

	}

	private void loadMoreList() {
		page++;
		request = HttpFactory.getBEST(this, this, "getbrandlist",
				page + "", pagesize + "","more");
		request.setDebug(true);// 开启调试
	}
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			// threadName is the tag passed as the last argument to getBEST, either "list" or
			// "more".
			if("list".equals(threadName)){
				mList = new ArrayList<PPSBean>();
				// A response of six characters or fewer is taken to hold no rows and hides the
				// list.
				if(respond.length() > 6){
					mList = JSON.parseArray(respond, PPSBean.class);
					// With pagesize 10, a full page of 10 rows enables load-more and a page of 9
					// or fewer disables it.
					if(mList.size() > 9){
						lv.setCanLoadMore(true);
					}else{
						lv.setCanLoadMore(false);
					}
					lv.setVisibility(View.VISIBLE);
					mListViewAdapter = new PPTMNewAdapter(mList,this);
					lv.setAdapter(mListViewAdapter);
					lv.onRefreshComplete();
				}else{
					lv.setVisibility(View.GONE);
					alertToast("没有数据");
				}
			}else if("more".equals(threadName)){
				// Parsed rows are appended to the same mList the adapter was built with, so
				// notifyDataSetChanged shows them.
				if(respond.length() > 6){
					try{
						List<PPSBean> more = JSON.parseArray(respond, PPSBean.class);
						for (PPSBean item : more) {
							mList.add(item);
						}
						lv.onLoadMoreComplete();
						mListViewAdapter.notifyDataSetChanged();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
					lv.setCanLoadMore(false);
					lv.onLoadMoreComplete();
				}
				lv.onLoadMoreComplete();
			}
			// Restored only on success; a failed response leaves the flag false.
			is_alert_request_dialog = true;
		}
	}
}
