// Stand-in for cn.sharesdk.onekeyshare.OnekeyShare of ShareSDK: shares the text and image URL
// through Android's own share chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String title;
	private String text = "";
	private String imageUrl;
	private ShareContentCustomizeCallback callback;

	/** The icon is not used; the title heads the chooser. */
	public void setNotification(int icon, String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** The chooser is always shown. */
	public void setSilent(boolean silent) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	/** The user picks the target in the chooser. */
	public void setPlatform(String platform) {
	}

	public void show(Context context) {
		if (callback != null)
			callback.onShare(this);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// The image travels only as a URL line under the text. The real OnekeyShare passes the
		// image itself to the chosen platform.
		send.putExtra(Intent.EXTRA_TEXT, imageUrl == null ? text : text + "\n" + imageUrl);
		context.startActivity(Intent.createChooser(send, title));
	}
}
