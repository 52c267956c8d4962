/*
 * Shows the user center. Its header switches between a login/register prompt and the stored user
 * name and picture, according to the "isLogion" flag held by IApplication. The header views live
 * in static fields so login1 and logout can be called from other screens; login1 returns early
 * until initView has stored them. Order, collection and address entries go through showDialog,
 * which opens the target only when logged in and otherwise offers a dialog leading to
 * LoginActivity.
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;

/**
 * 我的: the header shows 登录/注册 when logged out and the stored user when logged in. The static
 * hooks refresh it from other screens and do nothing while it has not been built.
 */
public class UserCenterActivity extends BaseActivity {
	private MCResource res;
	private static TextView username_tv;
	private static ImageView userlogo_imgv;
	private static View login_lin;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_user_center"));
	}

	@Override
	protected void initView() {
		findViewById(res.getViewId("title_lef_lin")).setVisibility(View.GONE);
		((TextView) findViewById(res.getViewId("title_name_tv"))).setText("我的");
		username_tv = (TextView) findViewById(res.getViewId("user_name_text"));
		userlogo_imgv = (ImageView) findViewById(res.getViewId("user_img"));
		login_lin = findViewById(res.getViewId("login_lin"));
		// Called last, so the header matches the stored state as soon as the views are found.
		login1();
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
	}

	/** Clears the session and shows the logged-out header. */
	public static void logout() {
		// Runs before login1, which re-reads the "isLogion" flag, so the header reflects whatever
		// this call stores.
		UserMoreActivity.isLogin(false);
		login1();
	}

	/** Shows the stored user, or the logged-out header. */
	public static void login1() {
		// username_tv stands in for all three header views, since initView assigns them together.
		if (username_tv == null)
			return;
		IApplication app = IApplication.getInstance();
		boolean isLogion = app.getBooleanValue("isLogion");
		login_lin.setVisibility(isLogion ? View.GONE : View.VISIBLE);
		userlogo_imgv.setVisibility(isLogion ? View.VISIBLE : View.GONE);
		username_tv.setText(isLogion ? app.getStrValue("username") : "未登录");
		// The picture is loaded only when logged in; when logged out it is hidden and keeps
		// whatever it showed before.
		if (isLogion)
			app.imageLoader.displayImage(app.getStrValue("logo"), userlogo_imgv);
	}

	public void login(View v) {
		startActivity(new Intent(this, LoginActivity.class));
	}

	public void register(View v) {
		startActivity(new Intent(this, RegisterEmailActivity.class));
	}

	public void order(View v) {
		showDialog(OrderListActivity.class);
	}

	public void collection(View v) {
		showDialog(CollectionListActivity.class);
	}

	public void address(View v) {
		showDialog(AddressListActivity.class);
	}

	public void history(View v) {
		startActivity(new Intent(this, HistoryActivity.class));
	}

	public void set(View v) {
		startActivity(new Intent(this, SetActivity.class));
	}

	public void more(View v) {
		startActivity(new Intent(this, UserMoreActivity.class));
	}

	// 未登录状态下，提示去登录
	private void showDialog(Class<?> cla) {
		if (IApplication.getInstance().getBooleanValue("isLogion")) {
			startActivity(new Intent(this, cla));
			return;
		}
		// show() comes before the window's content is replaced, so the custom layout goes into a
		// dialog that has already been created.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(res.getLayoutId("dialog_main_exit"));
		((TextView) window.findViewById(res.getViewId("dialog_txt"))).setText("登录之后才能查看哦!");
		TextView ok = (TextView) window.findViewById(res.getViewId("dialog_btn"));
		ok.setText("去登录");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is cancelled after login starts, so it is no longer open when the
				// user comes back from LoginActivity.
				startActivity(new Intent(UserCenterActivity.this, LoginActivity.class));
				dlg.cancel();
			}
		});
		window.findViewById(res.getViewId("cancel_lin")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
}
