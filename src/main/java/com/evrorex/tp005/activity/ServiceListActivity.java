/*
 * Shows a paged list of services for the category id passed in by the launching intent, with
 * pull-to-refresh and load-more on the custom list view. refreshList and loadMoreList send the
 * same list request for the current page, tagged "list" or "more", and onFinish picks its branch
 * by that tag. "list" replaces mList and builds a new adapter on it, while "more" appends parsed
 * rows to the same mList and notifies the adapter. Tapping a row's phone area stores the number in
 * tel and sends a "telCount" request, and the reply is passed to callCounted with that stored
 * number.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.ServiceBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceListActivity extends BaseActivity {
	private MCResource res;
	private LikeNeteasePull2RefreshListView lv;
	/**
	 * page is 1-based: refreshList resets it to 1, onLoadMore raises it before asking, and a
	 * failed load-more lowers it again in onFinish. Both values are sent as strings, so page 3
	 * goes out as "3".
	 */
	private int page = 1, pagesize = 10;
	/**
	 * Shared with the current adapter: the "list" branch hands this same list to a new
	 * ServiceListAdapter, and the "more" branch appends to it and then calls notifyDataSetChanged.
	 */
	private List<ServiceBean> mList = new ArrayList<ServiceBean>();
	private ServiceListAdapter mListViewAdapter;
	private String catid, city;
	private TextView title_tv;
	/**
	 * Set by a row's phone click and read when the "telCount" reply arrives; a second click before
	 * that reply replaces it.
	 */
	public String tel;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_service_list"));
	}

	@Override
	protected void initView() {
		lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("lv"));
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The request dialog is turned off for pull and load gestures. onFinish turns it
				// back on after the response, whether or not the request succeeded.
				is_alert_request_dialog = false;
				refreshList();
				/** 下拉刷新数据重置为没有更多数据 */
				lv.setCanLoadMore(false);
			}
		});
		lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				// Raised before loadMoreList so the request asks for the next page, e.g. page 1
				// becomes 2.
				page++;
				loadMoreList();
			}
		});
		title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		// Without extras, catid stays null and the title view keeps whatever text it already had.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			catid = bundle.getString("catid");
			title_tv.setText(bundle.getString("title"));
		}
	}

	@Override
	protected void setOnClickListener() {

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
		// The last argument matches the threadName that onFinish checks, and that is how the reply
		// reaches the "list" branch.
		request = HttpFactory.getServeList(this, this, "service_list", catid, city, page + "", pagesize + "", "list");
		request.setDebug(true);
	}

	private void loadMoreList() {
		request = HttpFactory.getServeList(this, this, "service_list", catid, city, page + "", pagesize + "", "more");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("list".equals(threadName)) {
				// Reset first so that a short reply still gives the adapter an empty list rather
				// than old rows.
				mList = new ArrayList<ServiceBean>();
				// Replies of six characters or fewer count as no data; longer ones are parsed as a
				// JSON array of ServiceBean.
				if (respond.length() > 6) {
					mList = JSON.parseArray(respond, ServiceBean.class);
					// More than 9 rows means a full page of pagesize 10, so another page may
					// exist: 10 rows turn load-more on, 7 rows turn it off.
					if (mList.size() > 9) {
						lv.setCanLoadMore(true);
					} else {
						lv.setCanLoadMore(false);
					}
				} else {
					alertToast("没有数据");
					lv.setCanLoadMore(false);
				}
				// A new adapter per refresh, bound to the new mList; later "more" replies append
				// to this same list.
				mListViewAdapter = new ServiceListAdapter(mList,ServiceListActivity.this);
				lv.setAdapter(mListViewAdapter);

				lv.onRefreshComplete();
			} else if ("more".equals(threadName)) {
				// Uses the same length test as the "list" branch, but here rows are read one key
				// at a time with org.json and appended to mList.
				if (respond.length() > 6) {
					JSONArray array;
					try {
						array = new JSONArray(respond);

						for (int i = 0; i < array.length(); i++) {
							JSONObject jo = (JSONObject) array.get(i);
							ServiceBean bean = new ServiceBean();
							// getString throws JSONException on a missing key. Beans added before
							// that stay in mList and are shown, and loading more is switched off.
							bean.setId(jo.getString("id"));
							bean.setTitle(jo.getString("title"));
							bean.setShopname(jo.getString("shopname"));
							bean.setMoney(jo.getString("money"));
							bean.setTel(jo.getString("tel"));
							bean.setTelcount(jo.getString("telcount"));
							bean.setCatid(jo.getString("catid"));
							mList.add(bean);
						}
						lv.onLoadMoreComplete();
						mListViewAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						mListViewAdapter.notifyDataSetChanged();
						alertToast("没有更多数据");
						lv.setCanLoadMore(false);
						lv.onLoadMoreComplete();
					}
				} else {
					alertToast("没有更多数据");
					lv.setCanLoadMore(false);
					lv.onLoadMoreComplete();
				}
				lv.onLoadMoreComplete();
			}else if("telCount".equals(threadName)) {
				// tel was stored by the row's phone click before the request was sent.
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

	/**
	 * Builds one row per ServiceBean in the list it was given. The row's left area opens the
	 * details screen and its phone area counts a call.
	 */
	public class ServiceListAdapter extends BaseAdapter{
		private Context context;
		private List<ServiceBean> list;
		private LayoutInflater inflater;
		private ServiceBean bean;

		public ServiceListAdapter(List<ServiceBean> list,Context ctx) {
			super();
			this.list = list;
			this.context = ctx;
			inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer, not the bean; the click handlers read the bean
			// with list.get instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_service_list, null);
			TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
			TextView money_tv = (TextView) view.findViewById(R.id.money_tv);
			TextView company_tv = (TextView) view.findViewById(R.id.company_tv);
			TextView telcount_tv = (TextView) view.findViewById(R.id.telcount_tv);
			LinearLayout left_lin = (LinearLayout) view.findViewById(R.id.left_lin);
			LinearLayout tel_lin = (LinearLayout) view.findViewById(R.id.tel_lin);

			// bean is shared by all rows and holds the last row drawn, so the click handlers below
			// look their bean up again by position.
			bean = list.get(position);
			title_tv.setText(bean.getTitle());
			company_tv.setText(bean.getShopname());
			// A telcount of "12" shows as "12次".
			telcount_tv.setText(bean.getTelcount() + "次");
			money_tv.setText(bean.getMoney());

			left_lin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ServiceBean sb = list.get(position);
					Intent intent = new Intent(context, ServiceDetailsActivity.class);
					// The whole bean goes to ServiceDetailsActivity under the key "sb".
					intent.putExtra("sb", sb);
					startActivity(intent);
				}
			});

			tel_lin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ServiceBean cb = list.get(position);
					tel = cb.getTel();
					String id = cb.getId();
					// Tagged "telCount" so the reply reaches the matching branch in onFinish.
					request = HttpFactory.addTelCount(ServiceListActivity.this,ServiceListActivity.this, "addtelnum", id, "telCount");
					request.setDebug(true);
				}
			});

			return view;
		}

	}

}
