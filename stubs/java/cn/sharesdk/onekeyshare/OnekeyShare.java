// Stand-in for ShareSDK's one-key share panel cn.sharesdk.onekeyshare.OnekeyShare (the social-share
// SDK, which can't be had here). A plain stand-in: show() hands the title and text on to the
// system share chooser (ACTION_SEND, text/plain); the platform, image, URL and site settings are
// accepted and not used.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String mTitle;
	private String mText;

	public void addHiddenPlatform(String platform) {
	}

	/**
	 * This has no effect here. In ShareSDK it makes authorisation go through the web page instead
	 * of the platform's client app.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		mText = text;
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	/** Opens the share chooser with the title as subject and the text as body. */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		send.putExtra(Intent.EXTRA_TEXT, mText);
		Intent chooser = Intent.createChooser(send, mTitle);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
