/*
 * Shows the images named by the intent in a full-screen ViewPager, one page per entry, with a text
 * indicator of the current page over the total. onCreate reads the extras, prefixes local paths,
 * sets the adapter and then moves to the requested page. The adapter loads each page's image
 * through the ImageLoader singleton when that page is created. Tapping any image closes the
 * activity.
 */
package com.dralarex.doctor.ui.custom.viewpager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全屏查看图片：左右滑动浏览传入的图片，点击图片关闭。
 * Extras: EXTRA_IMAGE_URLS (String[]), EXTRA_IMAGE_INDEX (page to open, default 0) and
 * EXTRA_GET_WAY (0 = remote URLs, 1 = local file paths).
 */
public class ImagePagerActivity extends Activity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_GET_WAY = "get_way";

	private ViewPager mPager;
	private TextView indicator;
	private String[] urls;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// ImageLoader is process-wide; defaults are applied here only if nothing configured it
		// earlier.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}

		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		// A missing extra becomes an empty array, so the adapter reports zero pages instead of
		// reading a null array.
		if (urls == null) {
			urls = new String[0];
		}
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// 本地图片加上file://前缀
		if (getIntent().getIntExtra(EXTRA_GET_WAY, 0) == 1) {
			for (int i = 0; i < urls.length; i++) {
				if (urls[i] != null && !urls[i].startsWith("file://")) {
					urls[i] = "file://" + urls[i];
				}
			}
		}

		mPager = (ViewPager) findViewById(R.id.vp_image);
		indicator = (TextView) findViewById(R.id.tv_image_indicator);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// ViewPager把超出范围的位置限制在首页和末页之间
		mPager.setCurrentItem(pagerPosition);
		// Called directly because onPageSelected does not fire when the requested page is already
		// current, as with page 0.
		showIndicator(mPager.getCurrentItem());
	}

	private void showIndicator(int position) {
		// The indicator is one-based: page 0 of 5 passes 1 and 5 as the format arguments.
		indicator.setText(getString(R.string.image_pager_indicator, position + 1, urls.length));
	}

	/**
	 * Each page is a bare ImageView. instantiateItem returns the view itself, which is why
	 * isViewFromObject compares by identity and destroyItem removes the object directly.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// The image loads asynchronously into the view after it has been attached.
			imageLoader.displayImage(urls[position], imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
