/*
 * Provides the base for the app's activities: onCreate registers the activity, sets the shared
 * image URLs, sets the layout, and then runs the subclass steps if a network is present. As an
 * HttpCallback, it tracks whether a request is in flight and shows a progress dialog while one
 * runs. The dialog is closed when the request finishes or times out. It also has helpers for
 * toasts, failed list requests and counted phone calls.
 */
package com.evrorex.tp005;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpRequest;
import com.evrorex.tp005.util.ToolUtils;
import com.evrorex.tp005.view.CustomProgressDialog;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

public abstract class BaseActivity extends Activity implements
		View.OnClickListener, HttpCallback {
	protected abstract void setContentView();

	protected abstract void initView();

	protected abstract void setOnClickListener();

	protected abstract void processLogic();

	protected HttpRequest request = null;
	protected boolean is_requesting = false;
	protected CustomProgressDialog mpDialog;
	protected String threadName = "";
	protected boolean is_alert_request_dialog = true;
	/** 中间提示语 */
	protected String tip = "";
	/** 提示信息 */
	protected String message = "正在努力的加载中,请稍等";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity is registered first, so it joins the shared list even when the network
		// check below fails.
		IApplication.activities.add(this);
		// These static URLs are rewritten each time any activity is created, so the flag's value
		// at the latest creation wins.
		if (IApplication.doNotLoadImg) {
			IApplication.mURL = "";
			IApplication.LOGOURL = "";
		} else {
			IApplication.mURL =  "http://www.shop.example/";
			IApplication.LOGOURL =  "http://www.shop.example/data/brandlogo/";
		}
		// The layout is set before the network check, so it still appears offline. initView,
		// setOnClickListener and processLogic run only when checkNet reports a connection, and
		// always in that order.
		setContentView();
		if (!ToolUtils.checkNet(getApplicationContext()))
			alertToast("请检查网络连接!");
		else {
			this.initView();
			setOnClickListener();
			processLogic();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onStartRequest(String threadName) {
		// The flag stays true until closeDialog resets it.
		is_requesting = true;
		if (is_alert_request_dialog) {
			showProgressDialog();
		}
	}

	private void showProgressDialog() {
		// The dialog is created on first use and reused until closeDialog drops it.
		if (mpDialog == null) {
			mpDialog = CustomProgressDialog.createDialog(this);
		}
		mpDialog.show();
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		closeDialog();
	}

	@Override
	public void onCancel(String threadName) {
	}

	@Override
	public void onScokedTimeOut(boolean result) {
		closeDialog();
		// The timeout toast shows only when result is true.
		if (result) {
			alertToast("连接超时");
		}
	}

	@Override
	public void onScokedNo(boolean result) {
		// This is the reverse sense of onScokedTimeOut: the toast shows when result is false.
		if (!result)
			alertToast("请检查网络连接!");
	}

	protected void closeDialog() {
		if ((mpDialog != null) && (mpDialog.isShowing())) {
			mpDialog.dismiss();
			mpDialog = null;
		}
		// This second check also dismisses a dialog that exists but is not showing, so mpDialog is
		// always null after closeDialog.
		if (mpDialog != null) {
			mpDialog.dismiss();
			mpDialog = null;
		}
		is_requesting = false;
	}

	/**
	 * A list request failed: ends the list's pull and load-more. True for a failed "more" request,
	 * whose page the caller steps back.
	 */
	protected boolean endFailedListRequest(LikeNeteasePull2RefreshListView lv, String threadName) {
		lv.onRefreshComplete();
		lv.onLoadMoreComplete();
		return "more".equals(threadName);
	}

	protected void alertToast(String text) {

		// Any exception from showing the toast is swallowed, so a failed toast never interrupts
		// the caller.
		try {
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Answers a "telCount" request (addtelnum), sent when a row's phone is tapped: the body must be
	 * an integer, and only 1 (the call was counted) dials tel. ACTION_CALL dials directly and needs
	 * the CALL_PHONE permission.
	 */
	protected void callCounted(String respond, String tel) {
		// For example, a body of "1" equals Constant.SUCCESS and dials, while "0" shows the retry
		// toast.
		if (Integer.parseInt(respond) == Constant.SUCCESS) {
			if (!TextUtils.isEmpty(tel)) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
			} else {
				alertToast("暂无联系电话");
			}
		} else {
			alertToast("拨打失败,请重试");
		}
	}
}
