/*
 * Drives a phone-number form that either registers an account or, when the launching intent
 * carries type "2", resets a password in the same layout. The user first asks for an SMS code. A
 * reply to that request starts a 60-second countdown on the request button and stores an id in
 * sendid. The register button checks every field locally, then sends phone, password, code and
 * sendid. Each request names a tag, and onFinish uses it to tell a code reply from a submit reply.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpFactory;

public class RegisterPhoneActivity extends BaseActivity {
	private EditText telET, authCodeET, passwordET, repeatPasswordET;
	private CheckBox checkbx;
	private Button registerBT, getPhone;
	private String httpType;
	private TextView title_name_tv, fuwuxieyi;
	private String type;
	private LinearLayout password_ll, repassword_ll, check_ll;
	/**
	 * Id from the code-send reply, sent with the submit; stays "0" until a code reply other than
	 * FAILED arrives.
	 */
	private String sendid="0";
	/**
	 * Seconds left on the resend countdown, shared between onFinish and the posted Runnable.
	 */
	private int num;
	private MCResource res;
	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("registerphone"));
	}

	@Override
	protected void initView() {
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		telET = (EditText) findViewById(res.getViewId("telET"));
		authCodeET = (EditText) findViewById(res.getViewId("authCodeET"));
		passwordET = (EditText) findViewById(res.getViewId("passwordET"));
		repeatPasswordET = (EditText) findViewById(res.getViewId("repeatPasswordET"));
		checkbx = (CheckBox) findViewById(res.getViewId("checkbx"));
		// Starts ticked, so the agreement check passes unless the user clears it.
		checkbx.setChecked(true);
		registerBT = (Button) findViewById(res.getViewId("registerBT"));
		getPhone = (Button) findViewById(res.getViewId("getphone"));
		password_ll = (LinearLayout) findViewById(res.getViewId("password_ll"));
		repassword_ll = (LinearLayout) findViewById(res.getViewId("repassword_ll"));
		check_ll = (LinearLayout) findViewById(res.getViewId("check_ll"));
		fuwuxieyi = (TextView) findViewById(res.getViewId("fuwuxieyi"));
		fuwuxieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	protected void setOnClickListener() {
		getPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming and then removing inner spaces lets "138 0000 0000" count as 11
				// characters.
				String tel = telET.getText().toString().trim().replaceAll(" ", "");
				if (tel.length() == 11) {
					// The final "authcode" argument is the tag that onFinish gets back as
					// threadName.
					request = HttpFactory.getAuthCode(RegisterPhoneActivity.this, RegisterPhoneActivity.this, "SendMsg", tel,type,  "authcode");
					request.setDebug(true);
				}else{
					alertToast("手机号码格式不正确");
				}
			}
		});
		registerBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = telET.getText().toString().trim().replaceAll(" ", "");
				String authCode = authCodeET.getText().toString().trim().replaceAll(" ", "");
				String password = passwordET.getText().toString().trim().replaceAll(" ", "");
				String repeatPassword = repeatPasswordET.getText().toString().trim().replaceAll(" ", "");
				// The checks run in this order, and the first one that fails shows its toast and
				// stops; the password must be 5 to 20 characters inclusive, so 4 or 21 is
				// rejected.
				if (tel.length() != 11) {
					alertToast("手机号码格式不正确");
				} else if (TextUtils.isEmpty(authCode)) {
					alertToast("请输入验证码");
				} else if (password.length() > 20 || password.length() < 5) {
					alertToast("请正确输入密码");
				} else if (!password.equals(repeatPassword)) {
					alertToast("两次输入密码不一致");
				} else if (!checkbx.isChecked()) {
					alertToast("请您同意协议");
				} else {
					// httpType comes from processLogic and selects registration or password reset;
					// the "register" tag routes the reply in onFinish.
					request = HttpFactory.RegisterPhone(RegisterPhoneActivity.this, RegisterPhoneActivity.this,
							httpType, tel, password,authCode,sendid, "register");
					request.setDebug(true);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		type = getIntent().getStringExtra("type");
		if ("2".equals(type)) {
			title_name_tv.setText("忘记密码");
			httpType = "AppGetPassword";
			password_ll.setVisibility(View.GONE);
			repassword_ll.setVisibility(View.GONE);
			check_ll.setVisibility(View.GONE);
			// The password rows are hidden in this mode, so both fields get the same six-character
			// value, which passes the length and match checks on submit.
			passwordET.setText("123456");
			repeatPasswordET.setText("123456");
		} else {
			title_name_tv.setText("手机注册");
			httpType = "AppRegister";
		}
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			 ResultBean resultBean = JSONObject.parseObject(respond,ResultBean.class);
			
			if ("authcode".equals(threadName)) {
				//回调短信发送结果
				switch (resultBean.getStatus()) {
				case Constant.FAILED:
					alertToast("验证码发送失败,请重试!");
					break;
				default:
					// Any status other than FAILED counts as sent and is kept as sendid.
					sendid=String.valueOf(resultBean.getStatus());
					num = 60;
					getPhone.setClickable(false);
					getPhone.setText(num + "秒");
					// Each tick lowers num and re-posts itself one second later until num reaches
					// 0, so the button stays unclickable for 60 seconds before its label is reset.
					getPhone.postDelayed(new Runnable() {
						@Override
						public void run() {
							num--;
							if (num == 0) {
								getPhone.setClickable(true);
								getPhone.setText("获取验证码");
							} else {
								getPhone.setText(num + "秒");
								getPhone.postDelayed(this, 1000);
							}
						}
					}, 1000);
					break;
				}
				
			} else if ("register".equals(threadName)) {
				//注册,回调处理结果
				switch (resultBean.getStatus()) {
				// Codes -5 to -1 are matched as literals; SUCCESS and any unlisted status both
				// close the screen.
				case -5:
					alertToast("验证码已过期");
					break;
				case -4:
					alertToast("手机号为空");
					break;
				case -3:
					alertToast("验证码错误");
					break;
				case Constant.PASSWORD_NOT_SAME:
					alertToast("两次输入密码不一致");
					break;
				case -1:
					alertToast("手机号已注册");
					break;
				case Constant.FAILED:
					alertToast("操作失败");
					break;
				case Constant.SUCCESS:
					alertToast("注册成功");
					finish();
					break;
				default:
					alertToast(resultBean.getMessage());
					finish();
					break;
				}
			}
	        // Runs for every successful reply after the branches above; appending "" turns a null
	        // message into the text "null" instead of passing null.
	        alertToast(resultBean.getMessage()+"");
		}
	}

	public void goBack(View view) {
		finish();
	}
	//服务协议
	public void fuwuxieyi(View view) {
		//1小时超市隐私协议
		checkbx.setChecked(true);
		// Viewing the agreement also ticks the checkbox, then opens UrlWebActivity with the page
		// url and a title as extras.
		Intent intent = new Intent();
		intent.setClass(this, UrlWebActivity.class);
		intent.putExtra("url","http://shop.example/api/app.php?act=privacy");
		intent.putExtra("title", "1小时超市协议");
		startActivity(intent);
	}
}
