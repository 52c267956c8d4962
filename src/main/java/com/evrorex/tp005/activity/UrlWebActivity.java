/*
 * Shows a web page whose address and title come from the intent extras "url" and "title", with
 * JavaScript enabled. initView prepares the WebView and sets the title, and processLogic then
 * loads the address. A null url leaves the page blank.
 */
package com.evrorex.tp005.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;

/**
 * 网页: extras "url" and "title", either may be null.
 */
public class UrlWebActivity extends BaseActivity {

	private MCResource res;
	private WebView webview;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_urlweb"));
	}

	@Override
	protected void initView() {
		TextView title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_tv.setText(getIntent().getStringExtra("title"));
		webview = (WebView) findViewById(res.getViewId("webview"));
		webview.getSettings().setJavaScriptEnabled(true);
		// The client loads every followed link in this same WebView and returns true, so
		// navigation stays inside this screen instead of being handed to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webview.loadUrl(url);
		}
	}

	public void goBack(View v) {
		finish();
	}
}
