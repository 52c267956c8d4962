/*
 * Lets the user change the name. The title bar's right button sends the trimmed text and the
 * stored user id through HttpFactory.changeNickname. onFinish reads the reply as an integer code,
 * and on success it stores the new name under "username", refreshes the user screens and closes.
 */
package com.evrorex.tp005.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.network.HttpFactory;

public class ChangeUserNameActivity extends BaseActivity {
	private MCResource res;
	private EditText mNewName;
	/**
	 * Kept from the moment of sending, so onFinish stores the name that was sent rather than
	 * whatever the field holds later.
	 */
	private String new_name;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("changeusername"));
	}

	@Override
	protected void initView() {
		findViewById(res.getViewId("title_right_tv_lin")).setVisibility(View.VISIBLE);
		((TextView) findViewById(res.getViewId("title_name_tv"))).setText("修改用户名");
		((TextView) findViewById(res.getViewId("title_right_tv"))).setText("保存");
		mNewName = (EditText) findViewById(res.getViewId("et_changename"));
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
		// Integer.parseInt throws NumberFormatException if the reply is not a plain integer. Codes
		// that match no case are ignored silently.
		switch (Integer.parseInt(respond)) {
		case 0:
			alertToast("未登录");
			break;
		case -1:
			alertToast("修改失败");
			break;
		case Constant.SUCCESS:
			alertToast("修改成功");
			IApplication.getInstance().saveValue("username", new_name);
			UserChangeActivity.into();
			UserCenterActivity.login1();
			finish();
			break;
		default:
			break;
		}
	}

	public void goBack(View v) {
		finish();
	}

	public void goRight(View v) {
		new_name = mNewName.getText().toString().trim();
		request = HttpFactory.changeNickname(this, this, IApplication.getInstance().getStrValue("userid"), new_name, threadName);
		request.setDebug(true);
	}
}
