/*
 * Runs the settings screen: it labels the login row from the stored "isLogion" flag, hides the ad
 * banner on demand, and offers public View-taking handlers for cache clearing, feedback, about,
 * SMS, update checks, the contact phone and logging in or out. The update check and the phone
 * lookup send requests tagged "version" and "tel", and onFinish handles each reply by that tag.
 * The contact number is kept in Constant.tel, so once it is known, phone goes straight to the call
 * dialog.
 */
package com.evrorex.tp005.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.ToolUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity {
	private MCResource res;
	private TextView tv_log;
	/**
	 * Read once in initView; logout acts on this value even if the login state changes while the
	 * screen is open.
	 */
	private boolean isLogion;
	private Intent mIntent;
	private FrameLayout mAd;
	private Button mClearAd;
	private ImageView mIvAd;
	private DisplayImageOptions options;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_set"));
		// The same ymhad drawable stands in while loading, on failure and for an empty URI. Images
		// fade in over 300 ms and are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()// 创建图片配置类
				.showStubImage(res.getDrawableId("ymhad"))
				// 图片加载中图片
				.showImageOnFail(res.getDrawableId("ymhad"))
				// 展览图片失败
				.imageScaleType(ImageScaleType.EXACTLY).showImageForEmptyUri(res.getDrawableId("ymhad")).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300)).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	protected void initView() {
		tv_log = (TextView) findViewById(res.getViewId("tv_log"));
		isLogion = IApplication.getInstance().getBooleanValue("isLogion");
		if (isLogion) {
			tv_log.setText("退出登录");
		} else {
			tv_log.setText("登录");
		}
		mIvAd = (ImageView) findViewById(res.getViewId("iv_ad"));
		mAd = (FrameLayout) findViewById(res.getViewId("rl_right_ad"));
		mClearAd = (Button) findViewById(res.getViewId("btn_right_clearad"));
	}

	@Override
	protected void setOnClickListener() {
		mClearAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only hides the banner view of this screen instance; nothing is saved.
				mAd.setVisibility(View.GONE);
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
			if ("version".equals(threadName)) {
				try {
					// Compared as plain strings, as UserMoreActivity does: any other versionan
					// offers its apkurl.
					final JSONObject jo = new JSONObject(respond);
					if (ToolUtils.getAppVersion(this).equals(jo.optString("versionan"))) {
						alertToast("已是最新版本");
					} else {
						ToolUtils.showInfoDialog(this, "新版本:v" + jo.optString("versionan") + "是否更新?", "温馨提示:", "更新",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The apkurl from the same reply is opened with
										// ACTION_VIEW, so whichever app handles that URL takes
										// over the download.
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jo.optString("apkurl"))));
									}
								}, "取消", null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("tel".equals(threadName)) {
				try {
					// optString gives "" when the key is missing, so that case reaches the toast.
					// The empty value stored here also makes phone ask the server again on the
					// next tap.
					Constant.tel = new JSONObject(respond).optString("tel");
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
	}

	public void goBack(View v) {
		finish();
	}

	public void setPush(View v) {
		alertToast("功能暂未开放");
	}

	public void setOffLine(View v) {
		alertToast("离线");
	}

	public void approveDownloadOnWifi(View v) {
		alertToast("wifi");
	}

	public void clearCache(View v) {
		IApplication.getInstance().clearAppCache();
		alertToast("缓存已清空");
	}

	public void feedbackAdvise(View v) {
		mIntent = new Intent(this, AdviceFedback.class);
		startActivity(mIntent);
	}

	public void phone(View v) {
		// Asks the server while no number is known; the answer comes back to onFinish as "tel".
		if (TextUtils.isEmpty(Constant.tel)) {
			request = HttpFactory.getTel(this, this, "tel", "tel");
			request.setDebug(true);
		} else {
			showCallDialog();
		}
	}

	private void showCallDialog() {
		ToolUtils.showInfoDialog(this, "是否拨打:" + Constant.tel, "温馨提示:", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL dials at once without showing the dialer, which needs the CALL_PHONE
				// permission.
				SetActivity.this.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Constant.tel)));
				dialog.dismiss();
			}
		}, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	public void goNote(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The SMS MIME type lets the system pick the messaging app.
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
	}

	public void filialeManage(View v) {

	}

	public void update(View v) {
		// Tagged "version" so the reply lands in that branch of onFinish.
		request = HttpFactory.getNewVersion(this, this, "version");
		request.setDebug(true);
	}

	public void scan(View v) {
		Intent intent = new Intent();
		startActivityForResult(intent, 0);
	}

	public void goAbout(View v) {
		mIntent = new Intent(this, AboutUs.class);
		startActivity(mIntent);
	}

	/**
	 * When logged in, this clears the session through UserCenterActivity.logout, blanks the stored
	 * "Integration" and "userbean" values and closes the screen. When logged out, it opens
	 * LoginActivity and closes the screen.
	 */
	public void logout(View v) {
		if (isLogion) {
			UserCenterActivity.logout();
			IApplication.getInstance().saveValue("Integration", "");
			IApplication.getInstance().saveValue("userbean", null);
			finish();
		} else {
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
			finish();
		}
	}
}
