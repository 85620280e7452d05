// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the social-share SDK, which can't be had
// here). A plain stand-in: initialisation needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
