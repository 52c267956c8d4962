/*
 * Shows the stored user name, email and picture read from IApplication, and opens separate screens
 * to change the name, email or password. The three views are static so into can refresh them from
 * other screens. into does nothing until initView has stored them, and initView calls it once
 * itself.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;

/**
 * 个人资料: the stored profile. into() re-reads it and does nothing while the screen has not been built.
 */
public class UserChangeActivity extends BaseActivity {
	private MCResource res;
	private static TextView username_tv, email_tv;
	private static ImageView userlogo_imgv;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("userchange"));
	}

	@Override
	protected void initView() {
		((TextView) findViewById(res.getViewId("title_name_tv"))).setText("个人资料");
		username_tv = (TextView) findViewById(res.getViewId("tv_username"));
		email_tv = (TextView) findViewById(res.getViewId("tv_email"));
		userlogo_imgv = (ImageView) findViewById(res.getViewId("user_img"));
		into();
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
	}

	public static void into() {
		// username_tv guards all three views, because initView assigns them together before it
		// calls into.
		if (username_tv == null)
			return;
		IApplication app = IApplication.getInstance();
		username_tv.setText(app.getStrValue("username"));
		email_tv.setText(app.getStrValue("email"));
		// The picture is requested again on every into call, using the stored "logo" value as the
		// image address.
		app.imageLoader.displayImage(app.getStrValue("logo"), userlogo_imgv);
	}

	public void goBack(View v) {
		finish();
	}

	public void changeUserName(View v) {
		startActivity(new Intent(this, ChangeUserNameActivity.class));
	}

	public void changeEmail(View v) {
		startActivity(new Intent(this, ChangeEmailActivity.class));
	}

	public void changePswd(View v) {
		startActivity(new Intent(this, ChangePasswordActivity.class));
	}
}
