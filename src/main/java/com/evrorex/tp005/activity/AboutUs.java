/*
 * Shows the about-us screen. setContentView looks up the layout and strings by name through
 * MCResource, builds the about API URL from the site and siteid strings, and prepares the image
 * options. initView loads that URL into a WebView with JavaScript on, and links open inside the
 * same WebView. When a request succeeds, onFinish parses the JSON into an AboutUsBean, fills the
 * text view with labelled fields and loads the logo.
 */
package com.evrorex.tp005.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.AboutUsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class AboutUs extends BaseActivity {
	private TextView mAbout;
	private AboutUsBean mBean;
	private ImageView mLogo;
	private DisplayImageOptions options;
	private MCResource res;
	private String siteid;
	private String site;
	private String url;
	private WebView webview;
	@Override
	protected void setContentView() {
		// res is set here because BaseActivity.onCreate calls setContentView before initView, and
		// initView depends on res.
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_aboutus"));	
		siteid = getResources().getString(res.getStringId("siteid"));
		site = getResources().getString(res.getStringId("site"));
		// For example, site "S/" with siteid "7" gives "S/api/teaapi.php?act=about&siteid=7". No
		// slash is inserted, so site must end with one.
		url=site+"api/teaapi.php?"
		+ "act=about"+"&"
				+"siteid="+siteid;
		Log.d("URL", url);
		// The same "load" drawable covers loading, failure and an empty URI. Images are cached in
		// memory and on disc, and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showStubImage(res.getDrawableId("load"))
		.showImageOnFail(res.getDrawableId("load"))
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageForEmptyUri(res.getDrawableId("load"))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
	}

	@Override
	protected void initView() {
		mAbout=(TextView) findViewById(res.getViewId("tv_aboutus"));
		mLogo=(ImageView) findViewById(res.getViewId("iv_aboutus_logo"));
		webview=(WebView) findViewById(res.getViewId("webview"));
		webview.loadUrl(url);
	webview.setWebViewClient(new HelloWebViewClient());
	// Fully transparent, so the layout behind the page shows through.
	webview.setBackgroundColor(Color.TRANSPARENT);
	 WebSettings webSettings = webview.getSettings();
    // JavaScript is enabled for the loaded page, and SINGLE_COLUMN fits the content to the view
    // width.
    webSettings.setJavaScriptEnabled(true);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	@Override
	protected void setOnClickListener() {
		

	}

	@Override
	protected void processLogic() {

	}
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		// The super call runs first, which closes the progress dialog and clears is_requesting.
		super.onFinish(success, respond, threadName);
		if (success) {
			mBean = JSON.parseObject(respond, AboutUsBean.class);
			// String concatenation turns any null bean field into the text "null".
			mAbout.setText("名字："+mBean.getName()+"\n"
				+"电话："+mBean.getTel()+"\n"
			+"传真："+mBean.getFax()+"\n"
		+"邮箱："+mBean.getEmail()+"\n"
	+"地址："+mBean.getAddr()+"\n"
+"备案号："+mBean.getIcp()+"\n"
+"版权："+mBean.getCopyright()+"\n"
		+"描述："+mBean.getDescription()+"\n");
			// This uses the app-wide imageLoader with this screen's options.
			IApplication.getInstance().imageLoader.displayImage(mBean.getLogo(), mLogo, options);
		}
	}
	 private class HelloWebViewClient extends WebViewClient {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		     // The URL is loaded here and true is returned, so links stay in this WebView instead
		     // of going to another app.
		     view.loadUrl(url);
		     return true;
		    }
		   }
	/**
	 * This is public with a single View parameter, the form Android requires for a method named by
	 * a layout's onClick attribute.
	 */
	public void goBack(View v){
		finish();
	}

}
