/*
 * Builds a TabHost whose tab labels and screens come from the parallel NAMES and SCREENS arrays,
 * with the same index pairing a label with its activity. Registering through setCn lets
 * LoginActivity tell whether this screen must be started again.
 */
package com.evrorex.tp005.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;

/**
 * The main container: five tabs, each hosting its screen. It registers itself as IApplication.getCn().
 */
public class MainActivity extends TabActivity {
	/**
	 * Both arrays must stay the same length and order, because the loop runs to NAMES.length and
	 * indexes SCREENS with the same i.
	 */
	private static final String[] NAMES = { "首页", "分类", "团购", "资讯", "我的" };
	private static final Class<?>[] SCREENS = { MainpageActivity.class, ClassifyListActivity.class,
			GroupPurchaseListActivity.class, InformationActivity.class, UserCenterActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MCResource.getInstance(this).getLayoutId("activity_tab_main"));
		IApplication.setCn(this);
		TabHost host = getTabHost();
		for (int i = 0; i < NAMES.length; i++) {
			host.addTab(host.newTabSpec(NAMES[i]).setIndicator(NAMES[i]).setContent(new Intent(this, SCREENS[i])));
		}
	}
}
