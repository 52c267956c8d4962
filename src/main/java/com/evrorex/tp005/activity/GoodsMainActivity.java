/*
 * Lists one brand's goods with pull-to-refresh and load-more paging. refreshList and loadMoreList
 * send HttpType.GETBRANDGOODSLIST requests tagged "list" or "more", and onFinish tells the replies
 * apart by that tag: "list" replaces mList and rebuilds the adapter, while "more" appends to it.
 * page and pagesize are shared by both paths and the reply handler.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.GoodsNewListViewAdapter;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.db.HistoryDao;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpType;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家主页: extras "title" (brand name) and "bid" (brand id); the brand's goods, page by page.
 */
public class GoodsMainActivity extends BaseActivity {

	private MCResource res;
	private LikeNeteasePull2RefreshListView lv;
	private GoodsNewListViewAdapter mAdapter;
	private List<GoodsBean> mList = new ArrayList<GoodsBean>();
	/**
	 * Page numbers start at 1. loadMoreList raises this value before it sends, so the first
	 * load-more asks for page 2.
	 */
	private int page = 1;
	private int pagesize = 10;
	private String bid;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_goods_main"));
	}

	@Override
	protected void initView() {
		TextView title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_tv.setText(getIntent().getStringExtra("title"));
		bid = getIntent().getStringExtra("bid");
		lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("lv"));
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				is_alert_request_dialog = false;
				refreshList();
			}
		});
		lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				loadMoreList();
			}
		});
	}

	@Override
	protected void setOnClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's own header comes first, so position 1 is mList.get(0).
				GoodsBean goodsBean = mList.get(position - 1);
				Intent mIntent = new Intent(GoodsMainActivity.this, GoodsDetailActivity.class);
				mIntent.putExtra("title", goodsBean.getGoods_name());
				mIntent.putExtra("id", goodsBean.getGoods_id());
				startActivity(mIntent);
				//保存浏览历史
				if (!TextUtils.isEmpty(IApplication.getInstance().getStrValue("userid"))) {
					// History is written only when a user id is stored. With an empty id, the
					// detail screen still opens.
					new HistoryDao(GoodsMainActivity.this).saveHistory(goodsBean);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		refreshList();
	}

	// The server reads cid as the brand id.
	private void refreshList() {
		page = 1;
		// bid goes in the cid slot and the next argument is empty. The "list" tag routes the reply
		// to the replacing branch of onFinish.
		request = HttpFactory.getList(this, this, HttpType.GETBRANDGOODSLIST, bid, "", page + "", pagesize + "", "list");
		request.setDebug(true);
	}

	private void loadMoreList() {
		// The page is raised before the request is sent, and the request is tagged "more" so its
		// reply is appended.
		page = page + 1;
		request = HttpFactory.getList(this, this, HttpType.GETBRANDGOODSLIST, bid, "", page + "", pagesize + "", "more");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean isSuccess, String result, String threadName) {
		super.onFinish(isSuccess, result, threadName);
		if (isSuccess) {
			if ("list".equals(threadName)) {
				mList = new ArrayList<GoodsBean>();
				// A reply of six characters or fewer counts as no data. The list is still replaced
				// by an empty one and bound, so old rows disappear.
				if (result.length() > 6) {
					mList = JSON.parseArray(result, GoodsBean.class);
				} else {
					alertToast("没有数据");
				}
				mAdapter = new GoodsNewListViewAdapter(mList, this);
				lv.setAdapter(mAdapter);
				// Load-more is enabled only when a full page arrived. For example, with pagesize
				// 10, ten rows leave it on and seven rows turn it off.
				lv.setCanLoadMore(mList.size() >= pagesize);
				lv.onRefreshComplete();
			} else if ("more".equals(threadName)) {
				if (result.length() > 6) {
					List<GoodsBean> more = JSON.parseArray(result, GoodsBean.class);
					// mAdapter holds this same list object, so appending and notifying shows the
					// new rows without a new adapter.
					mList.addAll(more);
					mAdapter.notifyDataSetChanged();
					lv.setCanLoadMore(more.size() >= pagesize);
				} else {
					alertToast("没有更多数据");
					lv.setCanLoadMore(false);
				}
				lv.onLoadMoreComplete();
			}
		} else {
			// The failed request's tag is not checked here, so both the refresh indicator and the
			// load-more indicator are stopped.
			lv.onRefreshComplete();
			lv.onLoadMoreComplete();
		}
		// Restored after every reply. It is false only for the requests that a pull or load-more
		// gesture started.
		is_alert_request_dialog = true;
	}

	public void goBack(View v) {
		finish();
	}
}
