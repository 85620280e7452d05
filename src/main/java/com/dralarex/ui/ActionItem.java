/*
 * Holds a title and an optional drawable for one action entry. The title is either passed in
 * directly or read from a string resource through the given context.
 */
package com.dralarex.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {

	public Drawable mDrawable;
	public CharSequence mTitle;
	private TitlePopup titlePopup;

	public ActionItem(CharSequence title) {
		this.mTitle = title;
	}

	public ActionItem(Context ctx, int titleId) {
		this.mTitle = ctx.getResources().getText(titleId);
	}

	public ActionItem(Context ctx, CharSequence title) {
		this.mTitle = title;
	}

	public CharSequence getTile() {
		return this.mTitle;
	}
}
