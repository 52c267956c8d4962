/*
 * Collects a user name, email and two password entries, checks locally that the passwords match,
 * and sends a registration request through HttpFactory. The reply arrives in onFinish, which reads
 * it as an integer code and shows one toast per known Constant code. The screen closes only on
 * success. setContentView must run before initView looks up the fields, and register relies on
 * initView having filled them.
 */
package com.evrorex.tp005.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.network.HttpFactory;

/**
 * 邮箱注册: the reply is one of the Constant codes.
 */
public class RegisterEmailActivity extends BaseActivity {
	private MCResource res;
	private EditText mName, mEmail, mPassword, mPassword2;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("registeremail"));
	}

	@Override
	protected void initView() {
		((TextView) findViewById(res.getViewId("title_name_tv"))).setText("邮箱注册");
		mName = (EditText) findViewById(res.getViewId("et_register_username"));
		mEmail = (EditText) findViewById(res.getViewId("et_register_email"));
		mPassword = (EditText) findViewById(res.getViewId("et_register_password"));
		mPassword2 = (EditText) findViewById(res.getViewId("et_register_password2"));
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
		if (!success)
			return;
		// The reply must be a decimal integer string, because Integer.parseInt throws on anything
		// else; codes not listed fall to default and show nothing.
		switch (Integer.parseInt(respond)) {
		case Constant.SUCCESS:
			alertToast("注册成功");
			// Only success closes the screen, so on every other code the user keeps the typed
			// values and can correct them.
			finish();
			break;
		case Constant.USERNAME_EXIST:
			alertToast("用户名已存在");
			break;
		case Constant.EMAIL_ERROR:
			alertToast("邮箱格式错误");
			break;
		case Constant.NULL_USERNAME:
			alertToast("用户名不能为空");
			break;
		case Constant.EMAIL_EXIST:
			alertToast("邮箱已存在");
			break;
		case Constant.FAILED:
			alertToast("注册失败");
			break;
		default:
			break;
		}
	}

	public void goBack(View v) {
		finish();
	}

	public void register(View v) {
		String password = mPassword.getText().toString();
		// Constant.PASSWORD_NOT_SAME: checked here, before sending.
		if (!password.equals(mPassword2.getText().toString())) {
			alertToast("两次输入的密码不一致");
			return;
		}
		// Name and email are trimmed but the password is sent exactly as typed, so leading or
		// trailing spaces stay part of it. The reply comes back to this activity's onFinish,
		// tagged with its threadName.
		request = HttpFactory.register(this, this, mName.getText().toString().trim(), mEmail.getText().toString().trim(), password, threadName);
		request.setDebug(true);
	}
}
