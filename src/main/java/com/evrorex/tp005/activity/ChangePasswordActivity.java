/*
 * Changes the user's password. goRight checks the three fields in turn and, only when all pass,
 * sends the old and new password with the stored user id under "editpassword". onFinish handles
 * two reply shapes. A reply longer than six characters is parsed as a JSON ResultBean whose
 * message is always shown; error 0 logs out, opens LoginActivity and finishes both
 * IApplication.getCn() and this screen. A shorter reply is read as an integer code from -1 to -3.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpFactory;

//修改密码
public class ChangePasswordActivity extends BaseActivity {
	private MCResource res;
	private TextView title_name_tv,title_right_tv;
	
	private EditText mOld; //原密码
	private EditText mNew; //新密码
	private EditText mRenew;
	
	private String userid;
	/**
	 * Holds the old password entered in mOld, not the new one.
	 */
	private String password;
	private String newpassword;
	private String newpasswordconfirm;
	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("changepassword"));
	}
	
	@Override
	protected void initView() {
		findViewById(res.getViewId("title_right_tv_lin")).setVisibility(View.VISIBLE);
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("修改密码");

		title_right_tv = (TextView) findViewById(res.getViewId("title_right_tv"));
		title_right_tv.setText("保存");
		
		mOld = (EditText) findViewById(res.getViewId("et_changepswd_oldpswd"));
		mNew = (EditText) findViewById(res.getViewId("et_changepswd_newpswd"));
		mRenew = (EditText) findViewById(res.getViewId("et_changepswd_repswd"));
	}
	
	@Override
	protected void setOnClickListener() {
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void processLogic() {
	}
	
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if (respond.length()>6) {
				ResultBean resultBean = JSON.parseObject(respond, ResultBean.class);
				
				// Only error 0 leads to a new login; any other value just shows the message below.
				switch (resultBean.getError()) {
				case 0:
					UserCenterActivity.logout();
					Intent intent = new Intent(ChangePasswordActivity.this,LoginActivity.class);
					startActivity(intent);
					IApplication.getCn().finish();
					finish();
					break;

				default:
					break;
				}
				// The message is shown for every error value, including 0, after the screen has
				// already been asked to finish.
				alertToast(resultBean.getMessage()+"");
				// a JSON response is not a numeric code
				return;
			}
		}else {
			return;
		}
		// Reached on a short reply; a non-numeric reply makes parseInt throw.
		switch (Integer.parseInt(respond)) {
		case -1:
			alertToast("原密码输入错误");
			break;
		case -2:
			alertToast("两次密码输入不一致");
			break;
		case -3:
			alertToast("修改密码失败");
			break;

		default:
			break;
		}
	}
	
	public void goBack(View v){
		finish();
	}

	public void goRight(View v){
		password = mOld.getText().toString().trim();
		newpassword = mNew.getText().toString().trim();
		newpasswordconfirm = mRenew.getText().toString().trim();

		// Only the first failing check shows a toast, and nothing is sent. For example, old "a1",
		// new "abc" and confirm "abd" pass the empty checks but stop at the mismatch toast.
		if (TextUtils.isEmpty(password)) {
			alertToast("原密码不能为空");
		}else if (TextUtils.isEmpty(newpassword)) {
			alertToast("请输入新密码");
		}else if (TextUtils.isEmpty(newpasswordconfirm)) {
			alertToast("请再次输入原密码");
		}else if (!TextUtils.equals(newpassword, newpasswordconfirm)) {
			alertToast("请将新密码输入一致");
		}else {
			// The confirm value is not sent, because it has already been checked against the new
			// password here.
			request = HttpFactory.changePassword(this, this, "editpassword",IApplication.getInstance().getStrValue("userid") ,password, newpassword, "");
			request.setDebug(true);
		}
	
	}
}
