/*
 * Shows the first-launch guide layout; its button calls goMain, which opens MainActivity.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.View;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;

/**
 * 首次启动的引导页: 按钮进入主界面
 */
public class SplashActivity1 extends BaseActivity {
	private MCResource res;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_splash1"));
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
	}

	public void goMain(View v) {
		startActivity(new Intent(this, MainActivity.class));
		// finish removes the guide from the back stack, so pressing Back on the main screen does
		// not return here.
		finish();
	}
}
