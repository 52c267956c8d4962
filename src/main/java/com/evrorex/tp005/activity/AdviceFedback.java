/*
 * Keeps a feedback text box at 200 characters with a live count, and goRight sends the text with
 * the stored user id and the phone number as an AddMessage request. Every successful reply is
 * parsed as a ResultBean with no tag check, since this is the only request the screen makes.
 * Status Constant.SUCCESS closes the screen, and any other status shows the server's message.
 */
package com.evrorex.tp005.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpFactory;

public class AdviceFedback extends BaseActivity {
    private MCResource res;
    private TextView title_name_tv;
    private TextView title_right_tv;
    private EditText mAdvise;
    private EditText phone_edit, email_edit, qq_edit;
    private String content;
    private String phoneStr;
    private String emailStr;
    private String qqStr;
    private TextView comment_tv;

    @Override
    protected void setContentView() {
        res = MCResource.getInstance(this);
        setContentView(res.getLayoutId("activity_advicefedback"));
    }

    @Override
    protected void initView() {
        title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
        title_name_tv.setText("意见反馈");
        mAdvise = (EditText) findViewById(res.getViewId("et_advice"));
        phone_edit = (EditText) findViewById(res.getViewId("phone_edit"));
        email_edit = (EditText) findViewById(res.getViewId("email_edit"));
        qq_edit = (EditText) findViewById(res.getViewId("qq_edit"));
        comment_tv = (TextView) findViewById(res.getViewId("comment_tv"));
    }

    @Override
    protected void setOnClickListener() {
        mAdvise.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//当前文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mAdvise.getSelectionStart();
                editEnd = mAdvise.getSelectionEnd();
                // comment_tv shows the current length against the limit, such as "57/200"; temp is
                // the text saved by onTextChanged just before.
                comment_tv.setText(temp.length()+"/200");
                if (temp.length() > 200) {
                    alertToast("你输入的字数已经超过了限制!");
                    // When the text is over the limit, the characters past 200 are removed from
                    // just before the cursor (the end of what was typed or pasted; from the start
                    // when the cursor sits nearer than that) and the cursor stays after the kept text.
                    int tempSelection = Math.max(editStart - (temp.length() - 200), 0);
                    // Example: typing one character at the end of 200 gives 201 with the cursor at
                    // 201, so tempSelection is 200 and only that character is removed.
                    s.delete(tempSelection, tempSelection + temp.length() - 200);
                    // Setting the text runs this watcher again, but the text is then 200 long, so
                    // this branch does not run twice.
                    mAdvise.setText(s);
                    mAdvise.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        super.onFinish(success, respond, threadName);
        if (success) {
            ResultBean bean = JSON.parseObject(respond, ResultBean.class);
            switch (bean.getStatus()) {
                case Constant.SUCCESS:
                    // finish only marks the screen to close, so the toast below still shows.
                    finish();
                    alertToast("您的建议已提交，谢谢您提交的宝贵建议！");
                    break;

                default:
                    alertToast(bean.getMessage());
                    break;
            }
        }
    }

    public void goBack(View v) {
        finish();
    }

    public void goRight(View v) {
        // The advice text and the phone number are both required and checked in that order, with a
        // toast for the first one found empty.
        content = mAdvise.getText().toString().trim();
        phoneStr = phone_edit.getText().toString().trim();
        emailStr = email_edit.getText().toString().trim();
        qqStr = qq_edit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            alertToast("请输入您的宝贵意见");
        } else if (TextUtils.isEmpty(phoneStr)) {
            alertToast("请输入您的手机号码");
        } else {
            // Only the advice text, the stored "userid" and the phone are filled in; two argument
            // slots go as empty strings.
            request = HttpFactory.feedback(this, this, "AddMessage", content, IApplication.getInstance().getStrValue("userid"), "", phoneStr, "");
            request.setDebug(true);
        }
    }
}
