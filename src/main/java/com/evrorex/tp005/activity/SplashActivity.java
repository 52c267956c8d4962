/*
 * Shows a splash screen for about 1.5 seconds, then opens SplashActivity1 on the first launch or
 * MainActivity on later launches, and closes itself in both cases. A worker thread sleeps and
 * posts a message, and the handler does the routing on the main thread.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.PayBean;

public class SplashActivity extends BaseActivity {
	private MCResource res;
	private SharedPreferences prefs;
	public static final String PREFS_NAME = "prefs";
	public static final String FIRST_START = "first";
	private boolean first;
	private Intent intent;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_splash"));
	}

	private void firstStart() {
		intent = new Intent();
		prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// A missing key reads as true, so a fresh install counts as a first start.
		first = prefs.getBoolean(FIRST_START, true);
		SharedPreferences.Editor editor = prefs.edit();
		if (first) {
			 startActivity(new Intent(SplashActivity.this, SplashActivity1.class));
			editor.putBoolean(FIRST_START, false);
			// commit writes the flag at once, so the next launch goes to MainActivity.
			editor.commit();
			finish();
		} else {
			 startActivity(new Intent(SplashActivity.this, MainActivity.class));
			finish();
		}

	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			PayBean bean = JSON.parseObject(respond, PayBean.class);
		}
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void setOnClickListener() {

	}

	@Override
	protected void processLogic() {
		new Thread() {
			public void run() {
				// Sleeping on a worker thread keeps the UI thread free while the splash is shown.
				SystemClock.sleep(1500);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * The Handler is built during activity construction on the main thread, so handleMessage
	 * runs firstStart on the UI thread, unless the user has left the splash (back) meanwhile.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				firstStart();
			}
		}
	};
}
