/*
 * Fetches the nearby classes with HttpType.NEARY and shows them through NearyAdapter. setHistory
 * is public so other code can pass it a keyword. It adds the keyword to the stored search history
 * and opens GoodsActivity with that keyword.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.NearyAdapter;
import com.evrorex.tp005.bean.NearyBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpType;
import com.evrorex.tp005.util.ObjectMutualString;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 附近: the nearby classes; a tap on a sub-entry searches the goods for it.
 */
public class NearbyActivity extends BaseActivity {

	private MCResource res;
	private ListView lv;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_nearby"));
	}

	@Override
	protected void initView() {
		TextView title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_tv.setText("附近");
		lv = (ListView) findViewById(res.getViewId("lv"));
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
		request = HttpFactory.getSlide(this, this, HttpType.NEARY, "list");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success && "list".equals(threadName)) {
			if (respond.length() > 6) {
				lv.setAdapter(new NearyAdapter(JSON.parseArray(respond, NearyBean.class), this));
			} else {
				alertToast("没有数据");
			}
		}
	}

	/**
	 * Records the keyword in "historykeys" as MainpageActivity.search does, then searches the goods
	 * for it.
	 */
	@SuppressWarnings("unchecked")
	public void setHistory(String key) {
		Set<String> historyKeys = new HashSet<String>();
		try {
			// The history is stored as a string through ObjectMutualString. Any exception while
			// reading it leaves the fresh empty set, so the keyword starts a new history.
			historyKeys = (Set<String>) ObjectMutualString.string2object(IApplication.getInstance().getStrValue("historykeys"));
		} catch (Exception e) {
		}
		// Because this is a HashSet, a keyword already present is not added twice, and insertion
		// order is not kept.
		historyKeys.add(key);
		String s = "";
		try {
			s = ObjectMutualString.list2String(historyKeys);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If serialising fails, s stays empty and that empty value is what gets saved under
		// "historykeys".
		IApplication.getInstance().saveValue("historykeys", s);
		Intent intent = new Intent(this, GoodsActivity.class);
		// cid "search" is sent with the keyword as "key", and the keyword doubles as the screen
		// title.
		intent.putExtra("cid", "search");
		intent.putExtra("key", key);
		intent.putExtra("title", key);
		startActivity(intent);
	}

	public void goBack(View v) {
		finish();
	}
}
