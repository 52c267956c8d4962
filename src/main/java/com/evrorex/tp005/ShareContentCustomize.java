/*
 * Implements the ShareSDK customise callback with an empty onShare, so no field of the OnekeyShare
 * is changed for any platform.
 */
package com.evrorex.tp005;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * Adjusts the shared content before the share opens; the content is shared as it is.
 */
public class ShareContentCustomize implements ShareContentCustomizeCallback {
	@Override
	public void onShare(OnekeyShare share) {
	}
}
