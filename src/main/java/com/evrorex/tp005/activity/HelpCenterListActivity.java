/*
 * Shows help-center categories in an expandable list. processLogic sends a "HelpCenter" request
 * tagged "list". When that request succeeds, onFinish parses the response into HelpClassBean items
 * and builds the adapter. A response of six characters or fewer instead hides the list and shows a
 * toast. Other tags and failed requests get no handling here beyond the base class's onFinish.
 */
package com.evrorex.tp005.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.HelpCenterAdapter;
import com.evrorex.tp005.bean.HelpClassBean;
import com.evrorex.tp005.network.HttpFactory;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterListActivity extends BaseActivity {

	private MCResource res;

	private TextView title_tv;
	private ExpandableListView elv;
	private HelpCenterAdapter centerAdapter;

	private int page = 1;// 第一页
	private int pagesize = 10;// 每页加载的条数

	private List<HelpClassBean> mList = new ArrayList<HelpClassBean>();;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_helpcenter"));
	}

	@Override
	protected void initView() {
		elv = (ExpandableListView) findViewById(res.getViewId("elv"));

		title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_tv.setText("帮助中心");

	}

	@Override
	protected void setOnClickListener() {

	}

	// 返回
	public void goBack(View v) {
		finish();
	}

	@Override
	protected void processLogic() {
		refreshList();
	}

	// 刷新
	private void refreshList() {
		page = 1;
		// page and pagesize are not passed to this request; only the thread name separates it from
		// the "more" request.
		request = HttpFactory.getPPTM(this, this, "HelpCenter", "list");
		request.setDebug(true);

	}

	// 加载更多
	private void loadMoreList() {
		page++;
		request = HttpFactory.getPPTM(this, this, "HelpCenter", "more");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("list".equals(threadName)) {
				// 刷新
				mList = new ArrayList<HelpClassBean>();
				if (respond.length() > 6) {

					mList = JSON.parseArray(respond, HelpClassBean.class);
					elv.setVisibility(View.VISIBLE);
					centerAdapter = new HelpCenterAdapter(this, mList);
					elv.setAdapter(centerAdapter);
					// Removes the default expand arrow and the row dividers from the expandable
					// list.
					elv.setGroupIndicator(null);
					elv.setDivider(null);

				} else {
					elv.setVisibility(View.GONE);
					alertToast("没有数据");
				}

			}

		}

	}

}
