/*
 * Lets the user change the account email. goRight, the save action, sends the trimmed field text
 * with the stored user id. onFinish reads the reply as an integer code and shows a toast for it.
 * On Constant.SUCCESS it stores the new address under "email", calls UserChangeActivity.into and
 * UserCenterActivity.login1, then closes the screen.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.network.HttpFactory;

public class ChangeEmailActivity extends BaseActivity {
	private MCResource res;
	private TextView title_name_tv,title_right_tv;
	private EditText mNewEmail;
	private String new_email;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("changeemail"));
	}

	@Override
	protected void initView() {
		findViewById(res.getViewId("title_right_tv_lin")).setVisibility(View.VISIBLE);
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("修改邮箱");

		title_right_tv = (TextView) findViewById(res.getViewId("title_right_tv"));
		title_right_tv.setText("保存");
		
		mNewEmail = (EditText) findViewById(res.getViewId("et_changemail"));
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
		// The reply is read as a plain integer code; a non-numeric reply makes parseInt throw.
		// Codes not listed are ignored.
		switch (Integer.parseInt(respond)) {
		case 0:
			alertToast("未登录");
			break;
		case -1:
			alertToast("修改失败");
			break;
		case -2:
			alertToast("邮箱格式错误");
			break;
		case -3:
			alertToast("邮箱已存在");
			break;
		case Constant.SUCCESS:
			alertToast("修改成功");
			// new_email is the value captured in goRight when the request was sent, not whatever
			// the field holds now.
			IApplication.getInstance().saveValue("email", new_email);
			UserChangeActivity.into();
			UserCenterActivity.login1();
			finish();
			
			break;

		default:
			break;
		}
	}

	public void goBack(View v){
		finish();
	}

	public void goMain(View v){
		// Opens MainActivity and closes this screen, so going back from the main screen does not
		// return here.
		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();
	}

	public void goRight(View v){
		// Only surrounding spaces are removed; an empty address is still sent, and a bad format
		// shows up only as reply code -2.
		new_email = mNewEmail.getText().toString().trim();
		request = HttpFactory.changeEmail(this,ChangeEmailActivity.this, IApplication.getInstance().getStrValue("userid"), new_email, threadName);
		request.setDebug(true);
	}
}
