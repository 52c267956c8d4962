/*
 * Shows a paged list of physical shops fetched with the "ShopList" request, ten per page.
 * refreshList sets page back to 1 and tags its request "list", while loadMoreList advances the
 * page and tags its request "more". onFinish uses that tag to either rebuild mList and the adapter
 * or append to them. On failure it leaves ending the list's pending state to endFailedListRequest.
 * Pull gestures clear the inherited is_alert_request_dialog flag, and it is set back once a reply
 * arrives.
 */
package com.evrorex.tp005.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.EntityShopListAdapter;
import com.evrorex.tp005.bean.EntityShopBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 列表用的Activity
 */
public class EntityShopListActivity extends BaseActivity {

	private LikeNeteasePull2RefreshListView lv;
	private int page = 1;
	private int pagesize = 10;
	private EntityShopListAdapter mListViewAdapter;
	/**
	 * Starts empty; each "list" reply replaces it with a new list.
	 */
	private List<EntityShopBean> mList = new ArrayList<EntityShopBean>();
	private TextView title_tv;
	private MCResource res;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		this.setContentView(res.getLayoutId("activity_public_list"));
	}

	@Override
	protected void initView() {
		
		lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("lv"));
		
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Cleared for user-triggered requests. It is set back to true at the end of
				// onFinish, whether or not the request succeeded.
				is_alert_request_dialog = false;
				refreshList();
				lv.setCanLoadMore(false);
			}
		});

		lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				loadMoreList();
			}
		});
		title_tv = (TextView)findViewById(res.getViewId("title_name_tv"));
		title_tv.setText("实体店");
	}

	@Override
	protected void setOnClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				

			}
		});
	}

	public void goBack(View v) {
		finish();
	}


	@Override
	protected void processLogic() {
		// Unlike the pull gesture, this first load leaves is_alert_request_dialog as it is.
		refreshList();
	}

	private void refreshList() {
		page = 1;
		request = HttpFactory.getBEST(this, this, "ShopList", page + "", pagesize + "", "list");
		request.setDebug(true);
	}

	private void loadMoreList() {
		page = page + 1;
		request = HttpFactory.getBEST(this, this, "ShopList", page + "", pagesize + "", "more");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean isSuccess, String result, String threadName) {
		super.onFinish(isSuccess, result, threadName);
		if(isSuccess){
			if ("list".equals(threadName)) {
				mList = new ArrayList<EntityShopBean>();
				// Replies of six characters or fewer count as no shops: the list is hidden and a
				// toast is shown.
				if (result.length() > 6) {
					mList = JSON.parseArray(result, EntityShopBean.class);

					// More than nine shops means a full page of ten, so load-more is turned on;
					// for example 10 enables it and 7 disables it.
					if (mList.size() > 9) {
						lv.setCanLoadMore(true);
					} else {
						lv.setCanLoadMore(false);
					}
					// Makes the list visible again in case an earlier empty reply hid it.
					lv.setVisibility(View.VISIBLE);

				} else {
					lv.setVisibility(View.GONE);
					alertToast("没有数据");
				}
				// The adapter is rebuilt on both branches, so an empty reply replaces any earlier
				// rows with an empty list.
				mListViewAdapter = new EntityShopListAdapter(mList, this);
				lv.setAdapter(mListViewAdapter);
				lv.onRefreshComplete();
	
			} else if ("more".equals(threadName)) {
	
				if (result.length() > 6) {
					try {
						List<EntityShopBean> moreList = JSON.parseArray(result,
								EntityShopBean.class);
						
						for (EntityShopBean shop : moreList) {
							mList.add(shop);
						}
						lv.onLoadMoreComplete();
						mListViewAdapter.notifyDataSetChanged();

					} catch (Exception e) {
						// A parse or append error is printed, and the load-more state is still
						// closed by the call after this block.
						e.printStackTrace();
					}
	
				} else {
					Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
					lv.setCanLoadMore(false);
					lv.onLoadMoreComplete();
				}
				// Closes load-more for every "more" reply, including the case where parsing failed
				// above.
				lv.onLoadMoreComplete();
			}
			is_alert_request_dialog = true;
		}else{
			if(endFailedListRequest(lv, threadName)){	// 加载更多失败,页码退回
				page--;
			}
			is_alert_request_dialog = true;
		}

	}

}
