/*
 * Shows a paged, sortable goods list whose source depends on the "cid" extra: new items, hot
 * items, a keyword search or a category. processLogic reads the title, cid and keyword from the
 * intent and picks the request type. refreshList then sends page 1 tagged "list", loadMoreList
 * sends the next page tagged "more", and onFinish rebuilds or extends mList and its adapter by
 * that tag. The three sort buttons set sort and refresh. Tapping a goods row opens its detail
 * screen and, when a user id is stored, records the item in browsing history.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.GoodsNewListViewAdapter;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.db.HistoryDao;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 列表用的Activity
 */
public class GoodsActivity extends BaseActivity {

	private LikeNeteasePull2RefreshListView lv;
	private int page = 1;
	private int pagesize = 10;
	private GoodsNewListViewAdapter mAdapter;
	private List<GoodsBean> mList;
	private String title;
	private int size;
	private String cid = "";
	/**
	 * Sent with every list request; it stays empty until a sort button sets it, and btnCli puts it
	 * back to empty.
	 */
	private String sort="";
	private Bundle bundle;
	private Context mContext;
	private String keyword="";
	private String httpType = "";
	private MCResource res;
	private TextView title_tv;
	private Button btn1,btn2,btn;
	/**
	 * Next direction for each sort button; true means the next press sorts ascending.
	 */
	private boolean isBtn1=true,isBtn2=true;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		this.setContentView(res.getLayoutId("activity_public_list"));
		mContext = this;
	}

	@Override
	protected void initView() {
		title_tv = (TextView)findViewById(res.getViewId("title_name_tv"));
		findViewById(res.getViewId("title_right_lin")).setVisibility(View.VISIBLE);

		findViewById(res.getViewId("button_lin")).setVisibility(View.VISIBLE);
		btn = (Button) findViewById(res.getViewId("btn"));
		btn1 = (Button) findViewById(res.getViewId("btn1"));
		btn2 = (Button) findViewById(res.getViewId("btn2"));

		lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("lv"));
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				is_alert_request_dialog = false;
				// Refresh re-reads the intent extras through processLogic, so the title and
				// request type are set again before refreshList runs.
				processLogic();
				lv.setCanLoadMore(true);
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows are indexed one below the list view's position, so position 1 maps to
				// mList.get(0).
				GoodsBean goodsBean = mList.get(position - 1);
				Intent mIntent = new Intent(GoodsActivity.this,
						GoodsDetailActivity.class);
				mIntent.putExtra("title", goodsBean.getGoods_name());
				mIntent.putExtra("id", goodsBean.getGoods_id());
				startActivity(mIntent);
				//保存浏览历史
				if(!TextUtils.isEmpty(IApplication.getInstance().getStrValue("userid"))){
					HistoryDao dao = new HistoryDao(mContext);
					dao.saveHistory(goodsBean);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		Bundle bun = getIntent().getExtras();
		// Without extras nothing is requested and the title is left unset.
		if (bun != null) {
			title = bun.getString("title");
			cid = bun.getString("cid");
			keyword = bun.getString("key");
			title_tv.setText(title);
			// Any cid other than "new", "hot" or "search" is treated as a category id and passed
			// as such to getList.
			if("new".equals(cid)){
				httpType="NewBest";
			}else if("hot".equals(cid)){
				httpType = "hot_best";
			}else if("search".equals(cid)){
				httpType = "search";
			}else{
				httpType = "category_goods_list";
			}
			refreshList();
		}
	}

	private void refreshList() {
		page = 1;
		// Search requests send the keyword in place of cid; both kinds send the current sort and
		// page.
		if("search".equals(cid)){
			request = HttpFactory.getSearch(this, this, httpType,
					keyword, sort, page + "", pagesize + "", "list");
		}else{
			request = HttpFactory.getList(this, this, httpType,
					cid, sort, page + "", pagesize + "", "list");
		}
		request.setDebug(true);
	}

	private void loadMoreList() {
		page = page + 1;
		if("search".equals(cid)){
			request = HttpFactory.getSearch(this, this, httpType,
					keyword, sort, page + "", pagesize + "", "more");
		}else{
		request = HttpFactory.getList(this, this, httpType,
				cid, sort, page + "", pagesize + "", "more");
		}
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean isSuccess, String result, String threadName) {
		super.onFinish(isSuccess, result, threadName);
		if(isSuccess){
			if ("list".equals(threadName)) {
				mList = new ArrayList<GoodsBean>();
				if (result.length() > 6) {
					mList = JSON.parseArray(result,
							GoodsBean.class);
					mAdapter = new GoodsNewListViewAdapter(mList, this);
					lv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					lv.onRefreshComplete();
					// Here the threshold is nine: nine or more items turn load-more on and eight
					// or fewer turn it off, so 10 enables it and 8 disables it.
					if(mList.size()<9){
						lv.setCanLoadMore(false);
					}else{
						lv.setCanLoadMore(true);
					}
				} else {
					// A short "list" response shows the new empty list and ends the refresh.
					mAdapter = new GoodsNewListViewAdapter(mList, this);
					lv.setAdapter(mAdapter);
					lv.onRefreshComplete();
					alertToast("没有数据");
				}
			} else if ("more".equals(threadName)) {
				if (result.length() > 6) {
					// Relies on mList and mAdapter from an earlier "list" reply.
					List<GoodsBean> more = JSON.parseArray(result,GoodsBean.class);
					for (GoodsBean goodsBean : more) {
						mList.add(goodsBean);
					}
					// The nine-item threshold is applied to this new batch alone, not to the whole
					// list.
					if(more.size()<9){
						lv.setCanLoadMore(false);
					}else{
						lv.setCanLoadMore(true);
					}
					mAdapter.notifyDataSetChanged();
					lv.onLoadMoreComplete();
				} else {
					alertToast("没有更多数据");
					lv.setCanLoadMore(false);
					lv.onLoadMoreComplete();
				}
				lv.onLoadMoreComplete();
			}
		}else{
			if(endFailedListRequest(lv, threadName)){	// 加载更多失败,页码退回
				page--;
			}
		}
		// Reset after every reply, successful or not, so the flag cleared by a pull gesture does
		// not stay cleared.
		is_alert_request_dialog = true;
	}

	public void goBack(View v) {
		finish();
	}
	
	public void goRelease(View v){
		Intent mIntent = new Intent(this, ShoppingCarActivity.class);
		startActivity(mIntent);
	}

	public void btnCli(View v) {
		// Clears the sort; the price and click toggles keep their state for their next press.
		sort = "";
		refreshList();
		setBtnStyle(btn);
	}

	public void btnCli1(View v) {
		// The first press sorts by price ascending, the next by price descending, and so on; the
		// price and click toggles switch independently of each other.
		if (isBtn1) {
			sort = "shop_price-asc";
			isBtn1 = false;
		} else {
			sort = "shop_price-desc";
			isBtn1 = true;
		}
		refreshList();
		setBtnStyle(btn1);
	}

	public void btnCli2(View v) {
		// Same toggle as the price button, applied to click_count.
		if (isBtn2) {
			sort = "click_count-asc";
			isBtn2 = false;
		} else {
			sort = "click_count-desc";
			isBtn2 = true;
		}
		refreshList();
		setBtnStyle(btn2);
	}

	/**
	 * Grays all three buttons and then highlights the pressed one, so only that button shows the
	 * main color.
	 */
	private void setBtnStyle(Button button){
		btn.setTextColor(res.getColor("text_hui_color"));
		btn1.setTextColor(res.getColor("text_hui_color"));
		btn2.setTextColor(res.getColor("text_hui_color"));
		button.setTextColor(res.getColor("main_color"));
	}

}
