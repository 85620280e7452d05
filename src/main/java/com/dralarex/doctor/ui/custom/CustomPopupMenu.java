/*
 * A PopupWindow sized by the caller around a given content view, adding nothing else.
 */
package com.dralarex.doctor.ui.custom;

import android.view.View;
import android.widget.PopupWindow;

public class CustomPopupMenu extends PopupWindow {

	public CustomPopupMenu(View contentView, int width, int height) {
		super(contentView, width, height);
	}
	
	
}
