/*
 * Base class for click handlers that start an HTTP request and want default feedback: a progress
 * dialog while the request runs, and short toasts on timeout or missing network. Subclasses supply
 * onClick and must set mContext before any callback fires. is_requesting turns true on start and
 * false whenever closeDialog runs.
 */
package com.evrorex.tp005.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpRequest;
import com.evrorex.tp005.view.CustomProgressDialog;

public abstract class MyOnClickListener implements View.OnClickListener, HttpCallback {
    protected HttpRequest request = null;
    protected Context mContext;
    protected CustomProgressDialog mpDialog;
    protected boolean is_requesting = false;
    protected String threadName = "";
    protected boolean is_alert_request_dialog = true;
    protected String tip = "";
    protected String message = "正在努力的加载中,请稍等";

    /*
     * HttpCallback回调接口
     */


    // 开始接口数据
    @Override
    public void onStartRequest(String threadName) {
        is_requesting = true;

        if (this.is_alert_request_dialog) {
            this.showProgressDialog();
        }
    }


    /**
     * Creates the dialog from mContext only when none exists. Because closeDialog drops the
     * reference, each request gets a new dialog.
     */
    private void showProgressDialog() {
        if (mpDialog == null) {

            mpDialog = CustomProgressDialog.createDialog(mContext);
        }

        mpDialog.show();
    }

    @Override
    public void onFinish(boolean is_succ, String respond, String threadName) {

        closeDialog();
    }

    // 取消接口数据
    @Override
    public void onCancel(String threadName) {

    }

    /**
     * 连接超时
     */
    @Override
    public void onScokedTimeOut(boolean timeoutType) {

        closeDialog();

        if (timeoutType) {
            this.alertToast("连接超时");
        }
    }

    /**
     * 没网络情况
     */
    @Override
    public void onScokedNo(boolean result) {
        // A false result means there is no connection; true shows nothing.
        if (!result) {
            this.alertToast("请检查网络连接!");
        }
    }

    /**
     * 关闭弹出框
     */
    protected void closeDialog() {

        if (mpDialog != null && mpDialog.isShowing()) {
            mpDialog.dismiss();
            mpDialog = null;
        }
        // Also clears a dialog that exists but is not showing, so the next request does not reuse
        // it.
        if (mpDialog != null) {
            mpDialog = null;
        }
        this.is_requesting = false;
    }

    /**
     * Any exception, such as one from a null mContext, is swallowed, so a late callback never
     * crashes here.
     */
    protected void alertToast(String text) {
        try {
            Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }
}
