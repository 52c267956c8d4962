/*
 * A settings screen that shows the app's cache size and version and offers login, registration,
 * account pages, cache clearing, an update check and a support phone call. Layout and view ids are
 * resolved by name through the static MCResource `res`, which setContentView assigns before
 * initView and the dialogs use it. Account pages go through showDialog, which opens them only
 * while the stored "isLogion" flag is true and otherwise offers a login prompt. The update check
 * and the support-phone lookup send requests through HttpFactory. Replies come back to onFinish,
 * which tells them apart by the thread names "version" and "tel". The support number is kept in
 * Constant.tel, so only the first lxkf call without a stored number needs a request.
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.FileUtil;
import com.evrorex.tp005.util.ToolUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMoreActivity extends BaseActivity {
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private static String fileName;
	/**
	 * Stays null until setContentView runs; every later id lookup, including those in dialogs,
	 * goes through it.
	 */
	private static MCResource res;
	private static String path1 = "";
	private static String path = Environment.getExternalStorageDirectory().getPath();
	private Context mContext;
	private Intent mIntent;
	private TextView title_name_tv;
	private TextView cacheSize_tv;
	private TextView appversion_tv;
	private String versionNum, versionUrl;
	private TextView username_tv;
	private ImageView userlogo_imgv;
	private boolean isLogion;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("usermore"));
		mContext = this;
	}

	@Override
	protected void initView() {
		findViewById(res.getViewId("title_lef_lin")).setVisibility(View.GONE);
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("更多");

		cacheSize_tv = (TextView) findViewById(res.getViewId("cacheSize_tv"));
		appversion_tv = (TextView) findViewById(res.getViewId("appversion_tv"));
		username_tv = (TextView) findViewById(res.getViewId("user_name_text"));
		userlogo_imgv = (ImageView) findViewById(res.getViewId("user_img"));
		// Reads the stored flag once; the header logic below uses this snapshot, while showDialog
		// re-reads the stored value on every call.
		isLogion = IApplication.getInstance().getBooleanValue("isLogion");
		// With a false flag this wipes any stale user fields from storage; with true it leaves
		// them as they are.
		isLogin(isLogion);
		// Logged in, the header shows the stored user as the 我的 header does.
		if (isLogion) {
			IApplication app = IApplication.getInstance();
			findViewById(res.getViewId("login_lin")).setVisibility(View.GONE);
			username_tv.setText(app.getStrValue("username"));
			app.imageLoader.displayImage(app.getStrValue("logo"), userlogo_imgv);
		}
		
	}

	/**
	 * Clears the persisted session (flag, userid, username, logo) only when b is false. A true
	 * value is a no-op. A null Boolean throws on unboxing.
	 */
	public static void isLogin(Boolean b) {
		if (!b) {
			IApplication.getInstance().saveValue("isLogion", false);
			IApplication.getInstance().saveValue("userid", "");
			IApplication.getInstance().saveValue("username", "");
			IApplication.getInstance().saveValue("logo", null);
		}
	}

	@Override
	protected void processLogic() {
		/*** 显示手机存储内容大小 **/
		cacheSize_tv.setText(getCacheSize());
		appversion_tv.setText("当前版本:" + ToolUtils.getAppVersion(mContext));
	}

	// 头部登录
	public void login(View v) {
		startActivity(new Intent(this, LoginActivity.class));
	}

	// 头部注册
	public void register(View v) {
		startActivity(new Intent(this, RegisterEmailActivity.class));
	}

	@Override
	protected void setOnClickListener() {
	}

	/**
	 * 发布的服务列表
	 * 
	 * @param v
	 */
	public void publishServiceList(View v) {
		showDialog(PublishServiceListActivity.class);
	}

	public void goBack(View v) {
		finish();
	}

	/**
	 * Dispatches network replies by the thread name given when the request was made: "version"
	 * from update and "tel" from lxkf. Failed requests stop here after the base class has handled
	 * them.
	 */
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (!success) {

			return;
		}
		if ("version".equals(threadName)) {
			// Replies of six characters or fewer are dropped without any message. For example, a
			// body of "[]" gives no toast and no dialog.
			if (respond.length() > 6) {
				try {
					JSONObject jo = new JSONObject(respond);
					versionNum = jo.optString("versionan");
					versionUrl = jo.optString("apkurl");
					// The versions are compared as exact strings, so any difference from the
					// installed version, not only a higher one, opens the update dialog. For
					// example, "1.2" against "1.2" shows the toast, while "1.2" against "1.3"
					// shows the dialog.
					if (ToolUtils.getAppVersion(mContext).equals(versionNum)) {
						alertToast("当前版本已经是最新版本");
					} else {
						showUpdateDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if("tel".equals(threadName)){
			try {
				JSONObject jo = new JSONObject(respond);
				// Caching the number in the static Constant.tel lets later lxkf taps go straight
				// to showCallDialog without a new request.
				Constant.tel = jo.optString("tel");
				if (!TextUtils.isEmpty(Constant.tel)) {
					showCallDialog();
				} else {
					alertToast("暂无联系方式");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showUpdateDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		// The custom layout is set on the window after show(), replacing the dialog's default
		// content; the buttons are then looked up in that window.
		Window window = dlg.getWindow();
		window.setContentView(res.getLayoutId("dialog_main_exit"));
		TextView content = (TextView) window.findViewById(res
				.getViewId("dialog_txt"));
		content.setText("新版本:v" + versionNum + "是否更新?");
		TextView ok = (TextView) window
				.findViewById(res.getViewId("dialog_btn"));
		ok.setText("更新");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The apkurl from the reply is opened with ACTION_VIEW, so whichever app handles
				// that URL does the download.
				intent.setData(Uri.parse(versionUrl));
				startActivity(intent);
				dlg.cancel();
			}
		});
		// With cancellation off, the back key and outside touches do not close the dialog. The key
		// listener also consumes the search key, so only the two buttons dismiss it.
		dlg.setCancelable(false);
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		});
		dlg.show();
		LinearLayout cancel = (LinearLayout) window.findViewById(res
				.getViewId("cancel_lin"));
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}
	
	private void showCallDialog(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(res.getLayoutId("dialog_main_exit"));
		TextView content = (TextView) window.findViewById(res
				.getViewId("dialog_txt"));
		content.setText("联系电话:" + Constant.tel);
		TextView ok = (TextView) window
				.findViewById(res.getViewId("dialog_btn"));
		ok.setText("拨打");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_CALL dials at once instead of opening the dialer with the number filled
				// in.
				startActivity(new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:"
								+ Constant.tel)));
				dlg.cancel();
			}
		});
		LinearLayout cancel = (LinearLayout) window.findViewById(res
				.getViewId("cancel_lin"));
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/** 更换密码 **/
	public void changePswd(View v) {
		showDialog(ChangePasswordActivity.class);
	}

	/** 更换邮箱 *****/
	public void changeEmail(View v) {
		showDialog(ChangeEmailActivity.class);
	}

	/** 修改用户名 *****/
	public void changeUserName(View v) {
		showDialog(ChangeUserNameActivity.class);
	}

	/** 收藏关注 ***/
	public void collection(View v) {
		showDialog(CollectionActivity.class);
	}

	/** 浏览历史 **/
	public void history(View v) {
		showDialog(HistoryActivity.class);
	}

	/** 忘记密码 **/
	public void forgetPassword(View v) {
		showDialog(ForgetpasswordActivity.class);
	}

	/** 帮助中心 **/
	public void helpCenter(View v) {
		Intent mIntent = new Intent(v.getContext(),
				HelpCenterListActivity.class);
		startActivity(mIntent);
	}

	/** 清除缓存 */
	public void clearCache(View v) {

		// The size is measured before clearing so the prompt can show how much will be removed.
		final String size = getCacheSize();
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(res.getLayoutId("dialog_main_select"));
		TextView content = (TextView) window.findViewById(res
				.getViewId("dialog_txt"));
		content.setText("是否清除缓存大小:" + size + " ?");
		TextView ok = (TextView) window.findViewById(res
				.getViewId("dialog_btn_left"));
		// The left button only closes the dialog; the right button, labelled as the clear action,
		// does the clearing.
		ok.setText("什么也不做");
		TextView cancel = (TextView) window.findViewById(res
				.getViewId("dialog_btn_right"));
		cancel.setText("清除");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IApplication.getInstance().clearAppCache();
				alertToast("缓存已清空");
				// Measures again after clearing, so the row shows whatever is left, or "0KB" if
				// nothing remains.
				cacheSize_tv.setText(getCacheSize());
				dlg.cancel();
			}
		});
	}

	/** 意见反馈 **/
	public void feedbackAdvise(View v) {
		showDialog(AdviceFedback.class);
	}

	/** 店铺资料 **/
	public void userchange(View v) {
		mIntent = new Intent(UserMoreActivity.this, UserChangeActivity.class);
		startActivity(mIntent);
	}

	/** 关于我们 ***/
	public void goAbout(View v) {
		mIntent = new Intent(UserMoreActivity.this, UrlWebActivity.class);
		mIntent.putExtra("url", res.getString("site") + "ShopApi.html?act=About");
		mIntent.putExtra("title", "关于我们");
		startActivity(mIntent);
	}

	// 联系客服
	public void lxkf(View v) {
		// The first tap with no stored number starts a request; the reply reaches the "tel" branch
		// of onFinish, which shows the call dialog or a no-contact toast.
		if (TextUtils.isEmpty(Constant.tel)) {
			request = HttpFactory.getTel(this, this, "tel","tel");
			request.setDebug(true);
		} else {
			showCallDialog();
		}
	}

	// 检查更新
	public void update(View v) {
		// Each tap sends a new request; the result is handled in the "version" branch of onFinish.
		request = HttpFactory.getNewVersion(this, this, "version");
		request.setDebug(true);
	}

	/*** 退出登录 **/
	public void logout(View v) {
		// Ends the session through UserCenterActivity, then closes this screen.
		UserCenterActivity.logout();
		finish();
	}

	// 未登录状态下，提示去登录
	private void showDialog(Class cla) {
		if (IApplication.getInstance().getBooleanValue("isLogion")) {
			Intent intent = new Intent();
			intent.setClass(this, cla);
			startActivity(intent);
		} else {
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(res.getLayoutId("dialog_main_exit"));
			TextView content = (TextView) window.findViewById(res
					.getViewId("dialog_txt"));
			content.setText("登录之后才能查看哦!");
			TextView ok = (TextView) window.findViewById(res
					.getViewId("dialog_btn"));
			ok.setText("去登录");
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(UserMoreActivity.this,
							LoginActivity.class));
					dlg.cancel();
				}
			});
			LinearLayout cancel = (LinearLayout) window.findViewById(res
					.getViewId("cancel_lin"));
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}
	}

	/**
	 * 统计应用文件目录与缓存目录的总大小
	 */
	private String getCacheSize() {
		long fileSize = 0;
		// Stays "0KB" when the summed size is zero; otherwise FileUtil formats the byte total.
		String cacheSize = "0KB";
		File filesDir = getFilesDir();
		File cacheDir = getCacheDir();
		fileSize += FileUtil.getDirSize(filesDir);
		fileSize += FileUtil.getDirSize(cacheDir);
		// 2.2版本才有将应用缓存转移到sd卡的功能
		if (ToolUtils.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			// The external cache directory is counted only when ToolUtils reports that the FROYO
			// API level is available.
			File externalCacheDir = mContext.getExternalCacheDir();
			fileSize += FileUtil.getDirSize(externalCacheDir);
		}
		if (fileSize > 0)
			cacheSize = FileUtil.formatFileSize(fileSize);
		return cacheSize;
	}

}
