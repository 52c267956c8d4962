/*
 * Collects a user name and an e-mail address and sends them in the "AppGetPassword" request to
 * recover the account's password. submit reads both fields and sends the request. onFinish reads
 * the reply as a numeric status code and shows a matching message, and it closes the screen only
 * on Constant.SUCCESS.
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
 * 忘记密码页面
 */
public class ForgetpasswordActivity extends BaseActivity implements
        View.OnClickListener {

    private MCResource res;
    private EditText mEmail;
    private String email;
    private EditText mName;
    private TextView title_name_tv;
    private String username;

    @Override
    protected void setContentView() {

        res = MCResource.getInstance(this);
        this.setContentView(res.getLayoutId("forgetpassword"));


    }

    @Override
    protected void initView() {
        title_name_tv = (TextView)findViewById(res.getViewId("title_name_tv"));
        title_name_tv.setText("找回密码");
        mEmail = (EditText) findViewById(res.getViewId("et_forgetpswd_email"));
        mName = (EditText) findViewById(res.getViewId("et_forgetpswd_username"));

    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        super.onFinish(success, respond, threadName);
        if (!success)
            return;
        // The whole reply is parsed as an int, so a reply that is not a plain integer throws
        // NumberFormatException here.
        switch (Integer.parseInt(respond)) {
            case Constant.SUCCESS:
                alertToast("发送成功,注意查收");
                finish();
                break;
            // Unlike the success case, this case keeps the screen open.
            case Constant.SEND_EMAIL_SUCCESS:
                alertToast("新密码发送到邮箱成功");
                break;
            // Each negative code maps to one error message; any other code is dropped without
            // feedback.
            case -1:
                alertToast("用户名不存在");
                break;
            case -2:
                alertToast("邮箱错误");
                break;
            case -3:
                alertToast("发送邮件失败");
                break;
            case -4:
                alertToast("操作失败");
                break;
            case -5:
                alertToast("新密码发送到邮箱失败");
                break;
            default:
                break;
        }

    }

    public void goBack(View v) {
        finish();
    }

    public void submit(View v) {
        // Both inputs are trimmed before sending, and empty fields are still sent as empty
        // strings.
        email = mEmail.getText().toString().trim();
        username = mName.getText().toString().trim();
        // The last argument is an empty tag, and onFinish does not look at threadName here.
        request = HttpFactory.forgetPassword(this, this, "AppGetPassword", username, email,
                "");
        request.setDebug(true);
    }
}
