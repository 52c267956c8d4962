// Stand-in for the ShareSDK OnekeyShare callback type: adjusts the content before the share opens.
package cn.sharesdk.onekeyshare;

public interface ShareContentCustomizeCallback {
	/**
	 * ShareSDK's version receives the platform and its share parameters instead.
	 */
	void onShare(OnekeyShare share);
}
