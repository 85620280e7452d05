/*
 * Image view subclass that can hold an OnNetImageLoadListener along with an image URL. Each
 * constructor calls defaultImage right after the superclass constructor, and the URL constructor
 * then passes its URL to setImageUrl.
 */
package com.dralarex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dralarex.listener.OnNetImageLoadListener;

public class NetImageView extends ImageView {

	private OnNetImageLoadListener listener = null;

	public NetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.defaultImage();
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.defaultImage();
	}

	public NetImageView(Context context) {
		super(context);
		this.defaultImage();
	}

	public NetImageView(Context context, Bitmap bitmap) {
		super(context);
		this.defaultImage();
	}

	public NetImageView(Context context, String imageUrl) {
		super(context);
		this.defaultImage();
		this.setImageUrl(imageUrl);
	}

	/**
	 * 默认图片
	 */
	private void defaultImage() {
	}

	/**
	 * The new listener replaces any earlier one before the URL is passed on to the one-argument
	 * overload.
	 */
	public void setImageUrl(String imageUrl, OnNetImageLoadListener listener) {
		this.listener = listener;
		this.setImageUrl(imageUrl);
	}

	public void setImageUrl(String imageUrl) {

		if (imageUrl != null && imageUrl.equals("")) {
		}

	}

}
