/*
 * Shows a paged list of flash-sale items fetched with the "shan" query, ten per page, with
 * pull-to-refresh and pull-up load-more. Tapping a row opens GoodsMainActivity for that row's
 * brand. A refresh sends a "list" request for page 1 and replaces the adapter; load-more asks for
 * the next page under "more" and appends to mList. onFinish routes each answer by that name.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.LimitTimeLVAdapter;
import com.evrorex.tp005.bean.LimitTimeBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时闪购列表
 */
public class LimitTimeListActivity extends BaseActivity {
	private LikeNeteasePull2RefreshListView lv;
	private LimitTimeLVAdapter mListViewAdapter;//列表适配器
	private TextView title_tv;
	private int page = 1, pagesize=10;//页码及每页显示
	private List<LimitTimeBean> mList = new ArrayList<LimitTimeBean>();//列表源
	private MCResource res;
	
	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_public_list"));
	}

	@Override
	protected void initView() {
		lv = (LikeNeteasePull2RefreshListView)findViewById(res.getViewId("lv"));
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {	//下拉刷新监听
				is_alert_request_dialog = false;
				refreshList();
				// Load-more stays off until the "list" answer shows whether a full page came back.
				lv.setCanLoadMore(false);
			}
		});
		lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {	//上拉加载监听
			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				loadMoreList();
			}
		});
		title_tv = (TextView)findViewById(res.getViewId("title_name_tv"));
		title_tv.setText("限时闪购");
	}

	@Override
	protected void setOnClickListener() {
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
            	Intent mIntent = new Intent(LimitTimeListActivity.this,GoodsMainActivity.class);//商家主页
            	// Positions are offset by one from mList, so the row at position 1 reads mList
            	// index 0.
            	mIntent.putExtra("title", mList.get(position-1).getBrand_name());
            	mIntent.putExtra("bid", mList.get(position-1).getBrand_id());//传递品牌ID
            	startActivity(mIntent);
				
			}
		});
	}
	/**
	 * 返回
	 * @param v
	 */
	public void goBack(View v){
		finish();
	}

	@Override
	protected void processLogic() {
		/**
		 * 读取列表
		 */
		refreshList();
	}
	
	private void refreshList() {	//刷新列表
		page = 1;
		request = HttpFactory.getBEST(this, this, "shan",page+"", pagesize+"", "list");
		request.setDebug(true);
	}
	private void loadMoreList() {	//读取更多列表
		// Advanced before the request; onFinish rolls it back if the request fails.
		++page;
		request = HttpFactory.getBEST(this, this, "shan",page+"", pagesize+"", "more");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean isSuccess, String result, String threadName) {		//数据返回
		super.onFinish(isSuccess, result, threadName);
		
		if(isSuccess){
			if("list".equals(threadName)){	//下拉刷新返回
				mList = new ArrayList<LimitTimeBean>();
				// Six characters or fewer count as no data: the list is hidden, and an empty
				// adapter is still set below.
				if(result.length()>6){
					mList = com.alibaba.fastjson.JSON.parseArray(result, LimitTimeBean.class);
					// With pagesize 10, more than 9 items means a full page, so a further page may
					// exist.
					if(mList.size()>9){//判断是否可以准备下回的加载更多
						lv.setCanLoadMore(true);
					}else{
						lv.setCanLoadMore(false);
					}
					lv.setVisibility(View.VISIBLE);
				}else{
					lv.setVisibility(View.GONE);
					alertToast("没有数据");
				}
				mListViewAdapter = new LimitTimeLVAdapter(mList,this);
				lv.setAdapter(mListViewAdapter);
				lv.onRefreshComplete();
			}else if("more".equals(threadName)){	//上拉加载更多
				if(result.length()>6){
					try {
						// A parse error is printed and skipped. The items stay as they were, and
						// the loading footer is closed by the call after this block.
						List<LimitTimeBean> more = com.alibaba.fastjson.JSON.parseArray(result, LimitTimeBean.class);
						for(LimitTimeBean bean : more){
							mList.add(bean);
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
			// Restores the flag that refresh and load-more clear, so later requests show the
			// dialog again.
			is_alert_request_dialog = true;
		}else{
			// Covers both "list" and "more"; page is stepped back only when endFailedListRequest
			// returns true.
			if(endFailedListRequest(lv, threadName)){	// 加载更多失败,页码退回
				page--;
			}
		}
	}
}
