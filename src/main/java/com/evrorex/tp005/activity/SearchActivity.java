/*
 * Searches goods by keyword and shows the results in a pull-to-refresh list that loads further
 * pages on demand. The keyword comes from the launching intent's "key" extra, or from the search
 * action on the keyboard or a button. refreshList asks for a page under the tag "list", and
 * loadMoreList asks for the next page under "more". onFinish either rebuilds the adapter over a
 * fresh list or appends to the existing one, and turns load-more on only when a full page of 10
 * arrived. A nested adapter shows service entries and, when a phone row is tapped, reports a call
 * count under the tag "telCount".
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.GoodsNewListViewAdapter;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ServiceBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
	private MCResource res;
	/**
	 * Kept between requests so that load-more asks for the same keyword as the last refresh.
	 */
	private String keyword = "";
	private EditText et_keyword;
	private TextView title_name_tv;
	private LikeNeteasePull2RefreshListView lv;
	private GoodsNewListViewAdapter mListViewAdapter;
	private List<GoodsBean> mList;
	/**
	 * page is the 1-based page requested next; refresh and a new search reset it to 1, load-more
	 * increments it, and onFinish can step it back when a request fails.
	 */
	private int page = 1, pagesize = 10;
	/**
	 * Phone number of the last tapped service row, held until the telCount reply arrives.
	 */
	public String tel;
	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_search"));
	}

	@Override
	protected void initView() {
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("搜索");
		et_keyword = (EditText) findViewById(res.getViewId("et_keyword"));
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the search action hides the keyboard and searches. Other actions return
				// false, so the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) et_keyword.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					handled = true;
					search();
				}
				return handled;
			}
		});
		lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("lv"));
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh and load-more hide the request dialog. onFinish turns it back
				// on after the response, whether or not the request succeeded.
				is_alert_request_dialog = false;
				// A refresh starts again from the first page.
				page = 1;
				refreshList();
				// Load-more stays off during a refresh; the list reply turns it back on only for a
				// full page.
				lv.setCanLoadMore(false);
			}
		});

		lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				page++;
				loadMoreList();
			}
		});
		
		
	    // 获取传来的过滤条件
		Bundle bun = getIntent().getExtras();
		// Without extras, no search runs until the user enters a keyword.
		if (bun != null) {
			keyword = bun.getString("key");
			refreshList();
		}
	}

	protected void search() {
		// Spaces are stripped as in the form fields, so a keyword made only of spaces becomes
		// empty and is rejected.
		keyword = et_keyword.getText().toString().trim().replaceAll(" ", "");
		if (!TextUtils.isEmpty(keyword)) {
			page = 1;
			refreshList();
		}else{
			alertToast("请输入关键字");
		}
	}

	@Override
	protected void setOnClickListener() {
	}
	public void goBack(View view){
		finish();
	}

	@Override
	protected void processLogic() {
	}

	private void refreshList() {
		request = HttpFactory.getSearch(this, this, "search",keyword,"", page + "", pagesize + "", "list");
		request.setDebug(true);
	}

	private void loadMoreList() {
		// Same query as refreshList, but the "more" tag makes onFinish append instead of replace.
		request = HttpFactory.getSearch(this, this, "search",keyword,"", page + "", pagesize + "", "more");
		request.setDebug(true);
	}

	public void search(View view){
		search();
	}
	
	/**
	 * Binds ServiceBean items to item_service_list rows; a null list gives a count of 0.
	 */
	public class ServiceListAdapter extends BaseAdapter{
		private ServiceBean bean;
		private List<ServiceBean> list;
		private Context context;
		private LayoutInflater inflater;
		
		
		
		
		public ServiceListAdapter(List<ServiceBean> list, Context context){
			this.list = list;
			this.context = context;
			this.inflater = (LayoutInflater)context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

		}
		

		@Override
		public int getCount() {
			return list==null?0: list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.item_service_list, null);
			TextView title_tv = (TextView)view.findViewById(R.id.title_tv);
			TextView money_tv = (TextView)view.findViewById(R.id.money_tv);
			TextView company_tv = (TextView)view.findViewById(R.id.company_tv);
			TextView telcount_tv = (TextView)view.findViewById(R.id.telcount_tv);

			LinearLayout left_lin = (LinearLayout)view.findViewById(R.id.left_lin);
			LinearLayout tel_lin = (LinearLayout)view.findViewById(R.id.tel_lin);
			
			// bean is a field overwritten for each row; the click handlers read list.get(position)
			// again instead of using it.
			bean = list.get(position);
			title_tv.setText(bean.getTitle());
			company_tv.setText(bean.getShopname());
			telcount_tv.setText((bean.getTelcount())+"次");
			money_tv.setText(bean.getMoney());
	
			left_lin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ServiceBean sb = list.get(position);
					Intent intent = new Intent(context, ServiceDetailsActivity.class);
					intent.putExtra("sb", sb);
					startActivity(intent);
				}
			});
			
			
			tel_lin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ServiceBean cb = list.get(position);
					// Stored on the activity so that onFinish can hand it to callCounted together
					// with the telCount reply.
					tel = cb.getTel();
					
					String id = cb.getId();
					request=HttpFactory.addTelCount(SearchActivity.this, SearchActivity.this, "addtelnum",id, "telCount");
					request.setDebug(true);	
				
				}
			});
			
			return view;
		}
		
	}

	@Override
	public void onFinish(boolean isSuccess, String respond, String threadName) {
		super.onFinish(isSuccess, respond, threadName);
		if (isSuccess) {
			if ("list".equals(threadName)) {
				mList = new ArrayList<GoodsBean>();
				// Replies of 6 characters or fewer count as no results: the list is hidden, and
				// the adapter is still rebuilt over an empty list.
				if(respond.length()>6){
					// 解析JSON
					mList = JSON.parseArray(respond,
							GoodsBean.class);
					// More than 9 items means a full page of 10, so 10 results enable load-more
					// and 7 disable it.
					if (mList.size() > 9) {
						lv.setCanLoadMore(true);
					} else {
						lv.setCanLoadMore(false);
					}
					lv.setVisibility(View.VISIBLE);
				}else {
					lv.setVisibility(View.GONE);
					lv.setCanLoadMore(false);
				}
				mListViewAdapter = new GoodsNewListViewAdapter(mList, this);
				lv.setAdapter(mListViewAdapter);
				lv.onRefreshComplete();
				
			}else if("more".equals(threadName)){
				if(respond.length()>6){
					List<GoodsBean> moreList = JSON.parseArray(respond,GoodsBean.class);
					for (GoodsBean goodsBean : moreList) {
						mList.add(goodsBean);
					}
					// The same page-size rule applies to appended pages: fewer than 10 new items
					// ends paging.
					if (moreList.size() < 10) {
						lv.setCanLoadMore(false);
					} else {
						lv.setCanLoadMore(true);
					}
					mListViewAdapter.notifyDataSetChanged();
					lv.onLoadMoreComplete();
				}else {
					alertToast("没有更多数据");
					lv.setCanLoadMore(false);
					lv.onLoadMoreComplete();
				}
				lv.onLoadMoreComplete();
			}else if("telCount".equals(threadName)){
				callCounted(respond, tel);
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
