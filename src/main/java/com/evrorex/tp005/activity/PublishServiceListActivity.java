/*
 * Lists the services the logged-in user has published, with pull-to-refresh and load-more paging
 * through HttpFactory.getAddressList on "publish_list". The inner ServiceListAdapter gives each
 * row three actions: a tap opens the service detail, a long press asks for confirmation and sends
 * "publish_del", and the phone area stores the number in tel and sends "addtelnum". Every reply
 * comes back to onFinish, which routes it by tag ("list", "more", "del", "telCount"). page, mList
 * and tel are shared between the requests and their replies.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.bean.ServiceBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.ToolUtils;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的服务: the logged-in user's services, paged ("list"/"more"); a long press deletes one ("del").
 */
public class PublishServiceListActivity extends BaseActivity {
	private MCResource res;
	private LikeNeteasePull2RefreshListView lv;
	/**
	 * Page numbers start at 1. Both refreshList and the load-more listener send page and pagesize
	 * as strings.
	 */
	private int page = 1, pagesize = 10;
	private List<ServiceBean> mList = new ArrayList<ServiceBean>();
	private ServiceListAdapter mAdapter;
	/**
	 * Read once in initView. It is empty when no user id is stored, and that empty value is what
	 * the requests then send.
	 */
	private String userid;
	/**
	 * Holds the number from the latest phone tap until the "telCount" reply passes it to
	 * callCounted. A second tap before that reply overwrites it.
	 */
	public String tel;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_publish_service_list"));
	}

	@Override
	protected void initView() {
		((TextView) findViewById(res.getViewId("title_name_tv"))).setText("我发布的服务");
		userid = IApplication.getInstance().getStrValue("userid");
		lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("lv"));
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				is_alert_request_dialog = false;
				refreshList();
				// Load-more stays off while a refresh runs. The "list" reply turns it back on only
				// when a full page arrived.
				lv.setCanLoadMore(false);
			}
		});
		lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				// The page is raised before sending, so the first load-more asks for page 2.
				page++;
				request = HttpFactory.getAddressList(PublishServiceListActivity.this, PublishServiceListActivity.this,
						"publish_list", userid, page + "", pagesize + "", "more");
				request.setDebug(true);
			}
		});
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
		refreshList();
	}

	public void goBack(View v) {
		finish();
	}

	private void refreshList() {
		page = 1;
		request = HttpFactory.getAddressList(this, this, "publish_list", userid, page + "", pagesize + "", "list");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("list".equals(threadName)) {
				mList = new ArrayList<ServiceBean>();
				if (respond.length() > 6) {
					mList = JSON.parseArray(respond, ServiceBean.class);
					// With pagesize 10, ten rows allow another load and fewer rows mark the last
					// page.
					lv.setCanLoadMore(mList.size() >= pagesize);
				} else {
					alertToast("您还没有发布服务");
					lv.setCanLoadMore(false);
				}
				// A new adapter is built around the new list, so the "more" branch appends to the
				// same object this adapter holds.
				mAdapter = new ServiceListAdapter(mList, this);
				lv.setAdapter(mAdapter);
				lv.onRefreshComplete();
			} else if ("more".equals(threadName)) {
				if (respond.length() > 6) {
					List<ServiceBean> more = JSON.parseArray(respond, ServiceBean.class);
					mList.addAll(more);
					lv.setCanLoadMore(more.size() >= pagesize);
					mAdapter.notifyDataSetChanged();
				} else {
					alertToast("没有更多数据");
					lv.setCanLoadMore(false);
				}
				lv.onLoadMoreComplete();
			} else if ("del".equals(threadName) && respond.length() > 6) {
				ResultBean rb = JSON.parseObject(respond, ResultBean.class);
				alertToast(rb.getMessage());
				if (rb.getStatus() == Constant.SUCCESS) {
					refreshList();
				}
			} else if ("telCount".equals(threadName)) {
				// Passes the reply together with the number stored at tap time.
				callCounted(respond, tel);
			}
			// Restored only for successful replies. A failed request leaves it as the gesture set
			// it.
			is_alert_request_dialog = true;
		}
	}

	/**
	 * Opens a confirmation dialog: "是" sends the delete request tagged "del" for this id, and "否"
	 * only dismisses the dialog.
	 */
	private void delete(final String id) {
		ToolUtils.showInfoDialog(this, "确定删除该服务吗?", "提示", "是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				request = HttpFactory.getCollectStatus(PublishServiceListActivity.this, PublishServiceListActivity.this,
						"publish_del", userid, id, "del");
				request.setDebug(true);
			}
		}, "否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Holds a reference to the activity's list, so appends made in onFinish show up after
	 * notifyDataSetChanged.
	 */
	public class ServiceListAdapter extends BaseAdapter {
		private List<ServiceBean> list;
		private Context context;
		private LayoutInflater inflater;

		public ServiceListAdapter(List<ServiceBean> list, Context context) {
			this.list = list;
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bean, so the row actions fetch the bean with
			// list.get(position).
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_publish_service_list, null);
			TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
			TextView money_tv = (TextView) view.findViewById(R.id.money_tv);
			TextView company_tv = (TextView) view.findViewById(R.id.company_tv);
			TextView telcount_tv = (TextView) view.findViewById(R.id.telcount_tv);
			LinearLayout left_lin = (LinearLayout) view.findViewById(R.id.left_lin);
			LinearLayout tel_lin = (LinearLayout) view.findViewById(R.id.tel_lin);

			ServiceBean bean = list.get(position);
			title_tv.setText(bean.getTitle());
			company_tv.setText(bean.getShopname());
			// Shows the call count with "次" appended, for example "3次".
			telcount_tv.setText(bean.getTelcount() + "次");
			money_tv.setText("￥" + bean.getMoney());

			left_lin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ServiceDetailsActivity.class);
					// The whole bean is passed as the "sb" extra, so the detail screen needs no
					// further request for it.
					intent.putExtra("sb", list.get(position));
					startActivity(intent);
				}
			});
			left_lin.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					delete(list.get(position).getId());
					// Returning true consumes the long press, so the tap listener does not also
					// open the detail screen.
					return true;
				}
			});
			tel_lin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// tel is set before the request so that the "telCount" reply in onFinish can
					// use it.
					tel = list.get(position).getTel();
					request = HttpFactory.addTelCount(PublishServiceListActivity.this, PublishServiceListActivity.this,
							"addtelnum", list.get(position).getId(), "telCount");
					request.setDebug(true);
				}
			});
			return view;
		}
	}
}
