/*
 * Signs the user in. login sends the trimmed name and the password exactly as typed. onFinish
 * parses the JSON reply, always shows its "message", and stores the session values only when
 * "status" is 1. The other buttons only open the registration and password-recovery screens.
 */
package com.evrorex.tp005.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.network.HttpFactory;

/**
 * 登录: the only screen that stores a session.
 */
public class LoginActivity extends BaseActivity {
	private MCResource res;
	private EditText mName, mPassword;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("login"));
	}

	@Override
	protected void initView() {
		((TextView) findViewById(res.getViewId("title_name_tv"))).setText("登录");
		mName = (EditText) findViewById(res.getViewId("et_login_username"));
		mPassword = (EditText) findViewById(res.getViewId("et_login_password"));
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		// Failed requests and replies of six characters or fewer return without any toast.
		if (!success || respond.length() <= 6)
			return;
		JSONObject jo = JSON.parseObject(respond);
		alertToast(jo.getString("message"));
		if (jo.getIntValue("status") != 1)
			return;
		IApplication app = IApplication.getInstance();
		// Other screens read "userid" and "username" under exactly these spellings, so the keys
		// must not change. The boolean goes through the saveValue(String, boolean) overload.
		app.saveValue("isLogion", true);
		app.saveValue("userid", jo.getString("user_id"));
		app.saveValue("username", jo.getString("username"));
		app.saveValue("email", jo.getString("email"));
		app.saveValue("logo", jo.getString("logo"));
		app.saveValue("Integration", jo.getString("integration"));
		UserCenterActivity.login1();
		// A forced logout (ChangePasswordActivity) has finished the main screen: bring it back.
		Activity cn = IApplication.getCn();
		// If the main screen was never registered, or is being finished, a new MainActivity is
		// started before this screen closes.
		if (cn == null || cn.isFinishing())
			startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	public void goBack(View v) {
		finish();
	}

	public void login(View v) {
		// The password is not trimmed, so leading or trailing spaces are sent as typed.
		request = HttpFactory.login(this, this, mName.getText().toString().trim(), mPassword.getText().toString(), threadName);
		request.setDebug(true);
	}

	public void registerEmail(View v) {
		startActivity(new Intent(this, RegisterEmailActivity.class));
	}

	public void registerPhone(View v) {
		startActivity(new Intent(this, RegisterPhoneActivity.class));
	}

	public void forgetPassword(View v) {
		startActivity(new Intent(this, ForgetpasswordActivity.class));
	}

	/** The phone form in its type "2" mode: a new password by a code sent to the phone. */
	public void forgetPasswordByPhone(View v) {
		startActivity(new Intent(this, RegisterPhoneActivity.class).putExtra("type", "2"));
	}
}
