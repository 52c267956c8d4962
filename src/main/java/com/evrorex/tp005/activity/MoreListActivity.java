/*
 * Lists the service types fetched with HttpType.SELECT_FW_TYPE, followed by two fixed rows. names
 * backs the ArrayAdapter and starts with the two fixed labels; when the types arrive, they are
 * inserted ahead of those labels. That keeps types and names on the same indexes for the first
 * types.size() rows, and a tap is routed by its position relative to that boundary.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.ClassBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpType;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多: the service types from the server, then 附近 and 实体店.
 */
public class MoreListActivity extends BaseActivity {

	private MCResource res;
	private ListView lv;
	/**
	 * Empty until the reply arrives, so before then the fixed rows sit at positions 0 and 1.
	 */
	private List<ClassBean> types = new ArrayList<ClassBean>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_more_list"));
	}

	@Override
	protected void initView() {
		TextView title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_tv.setText("更多");
		lv = (ListView) findViewById(res.getViewId("lv"));
		names.add("附近");
		names.add("实体店");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		lv.setAdapter(adapter);
	}

	@Override
	protected void setOnClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The service types come first, then 附近 and 实体店.
				int fixed = position - types.size();
				Intent mIntent;
				// For example, with 3 types, position 1 gives fixed -2 and opens type 1. Position
				// 3 gives 0 and opens NearbyActivity. Position 4 gives 1 and opens
				// EntityShopListActivity.
				if (fixed < 0) {
					mIntent = new Intent(MoreListActivity.this, ServiceListActivity.class);
					mIntent.putExtra("catid", types.get(position).getCatid());
					mIntent.putExtra("title", types.get(position).getCatname());
				} else if (fixed == 0) {
					mIntent = new Intent(MoreListActivity.this, NearbyActivity.class);
				} else {
					mIntent = new Intent(MoreListActivity.this, EntityShopListActivity.class);
				}
				startActivity(mIntent);
			}
		});
	}

	@Override
	protected void processLogic() {
		request = HttpFactory.getSlide(this, this, HttpType.SELECT_FW_TYPE, "list");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success && "list".equals(threadName)) {
			if (respond.length() > 6) {
				types = JSON.parseArray(respond, ClassBean.class);
				for (int i = 0; i < types.size(); i++) {
					// Inserting at i keeps the server's order ahead of the fixed rows. With types
					// A and B, names goes from [附近, 实体店] to [A, 附近, 实体店] and then to [A, B, 附近,
					// 实体店].
					names.add(i, types.get(i).getCatname());
				}
				adapter.notifyDataSetChanged();
			} else {
				alertToast("没有数据");
			}
		}
	}

	public void goBack(View v) {
		finish();
	}
}
