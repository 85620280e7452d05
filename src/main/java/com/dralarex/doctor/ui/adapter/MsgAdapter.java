/*
 * Binds a chat message list to rows for an Android ListView, in five row types: incoming or
 * outgoing text, incoming or outgoing image, and outgoing voice. Callers fill the list through
 * setListData, addMessage or addMessageImage, and each of these calls notifyDataSetChanged. The
 * list then calls getItemViewType and getView, which inflate or reuse a row layout through a
 * BodyHolder and fill it from the MsgEntity. Avatars and pictures load through the Universal Image
 * Loader with a fade-in listener. Voice rows share one static MediaPlayer across all adapters, and
 * a tap toggles playback, downloading remote audio first.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dralarex.doctor.R;
import com.dralarex.doctor.core.cache.VolleySingleton;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.MsgEntity;
import com.dralarex.doctor.ui.activity.MToast;
import com.dralarex.doctor.ui.custom.viewpager.ImagePagerActivity;
import com.dralarex.doctor.util.AsyncImageLoaderImpl;
import com.dralarex.doctor.util.BitmapUtils;
import com.dralarex.doctor.util.DevUtils;
import com.dralarex.doctor.util.FileUtil;
import com.dralarex.doctor.util.MsgHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Every list method reads mListData, which is null until the first setListData or add call, so
 * getCount reports 0 until then.
 */
public class MsgAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private MsgHelper mMsgHelper;
	private String mAvatar;
	
	private List<MsgEntity> mListData;
	private Context mContext;

	public static final int TYPE_BODY_INCOMING_TEXT = 0;
	public static final int TYPE_BODY_OUTGOING_TEXT = 1;
	public static final int TYPE_BODY_INCOMING_IMAGE = 2;
	public static final int TYPE_BODY_OUTGOING_IMAGE = 3;
	/**
	 * The view type values run from 0 to 4, and getViewTypeCount must cover every one of them.
	 */
	public static final int TYPE_BODY_OUTGOING_VOICE = 4;// 语音

	private String name;// 用户名
	private String iv_http, iv_head_http;// 图片地址
	private Bitmap bitmap;
	private DisplayImageOptions options;
	ImageLoader imageLoader;
	private VolleySingleton mVolleySingleton;
	private final int TYPE_COUNT = 4;
	/**
	 * Static, so every adapter instance and every voice row share one player, and starting one
	 * clip stops another only through the toggle in playVoice.
	 */
	private static MediaPlayer mediaPlayer = new MediaPlayer();
	int tag = 0;
	AQuery aq;
	/**
	 * Holds the animation of the row that started playing last, so a tap on any voice row while
	 * audio plays stops that row's animation.
	 */
	private AnimationDrawable voiceAnimation = null;

	public MsgAdapter(ImageLoader imageLoader, Context context, AQuery aq) {
		super();
		mContext = context;
		this.aq = aq;
		this.imageLoader = imageLoader;
		mInflater = LayoutInflater.from(mContext);
		iniMsgEntityHelper();
		mVolleySingleton = VolleySingleton.getInstance();
		// The default head drawable stands in while loading, for a null or empty URI, and on
		// failure, and loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zone_head_default)
				.showImageForEmptyUri(R.drawable.zone_head_default)
				.showImageOnFail(R.drawable.zone_head_default)
				.cacheInMemory(true).considerExifParams(true).cacheOnDisc(true)
				.build();
	}

	public void setAvatar(String avatar) {
		this.mAvatar = avatar;
	}

	/**
	 * The helper's listener casts the target view to ImageView, so only image views should be
	 * passed to it.
	 */
	private void iniMsgEntityHelper() {
		mMsgHelper = new MsgHelper(mContext, 30);
		mMsgHelper.registerListener(new MsgHelper.IMsgImageListener() {
			@Override
			public void onFinishedLoad(View view, Bitmap bitmap) {
				((ImageView) view).setImageBitmap(bitmap);
			}
		});
	}

	/**
	 * 设置消息列表
	 */
	public synchronized void setListData(List<MsgEntity> msg) {

		// A null argument keeps the current list but still refreshes the view. A non-null list is
		// stored by reference, so later changes the caller makes show up on the next refresh.
		if (msg != null) {

			mListData = msg;
		}

		notifyDataSetChanged();
	}

	/**
	 * 添加消息
	 */
	public synchronized void addMessage(MsgEntity msg) {

		// Creates the list lazily so a message can be added before any setListData call.
		if (mListData == null)
			mListData = new ArrayList<MsgEntity>();

		mListData.add(msg);

		notifyDataSetChanged();
	}

	/**
	 * 添加消息图片
	 */
	public synchronized void addMessageImage(MsgEntity msg) {

		if (mListData == null) {
			mListData = new ArrayList<MsgEntity>();

		}
		// Marks that an image message has been added, and nothing resets the mark here.
		tag = 1;
		mListData.add(msg);

		notifyDataSetChanged();
	}

	/**
	 * 获取最新的TimeBar消息
	 */
	private MsgEntity getLatesMsgEntityTimeBar() {
		if (mListData != null) {
			// Scans from the newest entry backwards and returns the first entry whose msgType is
			// -1, or null when there is none.
			for (int i = mListData.size() - 1; i >= 0; i--) {
				MsgEntity msg = mListData.get(i);
				if (msg.msgType == -1) {
					return msg;
				}
			}
			return null;
		} else
			return null;
	}

	/**
	 * 获取最新的消息
	 */
	public synchronized MsgEntity getLatesMsgEntity() {
		// Returns null for a missing or empty list rather than throwing.
		if (mListData == null || mListData.isEmpty())
			return null;
		return mListData.get(mListData.size() - 1);
	}

	@Override
	public int getCount() {
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Bounds-checked, so an out-of-range position yields null instead of an exception.
		return (mListData != null && position >= 0 && position < mListData
				.size()) ? mListData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		int type;
		// A message whose sender id equals the id from ConfigDao is the user's own and goes in the
		// outgoing layouts. For example, an own message of type 3 maps to TYPE_BODY_OUTGOING_VOICE
		// (4), while another user's message of type 3 maps to TYPE_BODY_INCOMING_IMAGE (2),
		// because incoming rows have no voice layout.
		if (((MsgEntity) mListData.get(position)).getFromId() == ConfigDao.getFromid()) {
			type = mListData.get(position).getType();
			if (type == 1)
				type = TYPE_BODY_OUTGOING_TEXT;
			else if (type == 2)
				type = TYPE_BODY_OUTGOING_IMAGE;
			else
				type = TYPE_BODY_OUTGOING_VOICE;
		} else {
			if (mListData.get(position).getType() == 1)
				type = TYPE_BODY_INCOMING_TEXT;
			else
				type = TYPE_BODY_INCOMING_IMAGE;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// TYPE_COUNT is 4, so this returns 5, one slot for each type value 0 through 4. ListView
		// needs the count to exceed every value getItemViewType returns.
		return TYPE_COUNT + 1;
	}

	/**
	 * Formats epoch milliseconds in the device's default time zone. For example, 0 formats to the
	 * epoch's minute shifted by the local offset, which is the string the outgoing rows compare
	 * against.
	 */
	public static String formatDateMsg(long date) {
		Date currentdate = new Date(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString = sdf.format(currentdate);
		return dateString;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BodyHolder holder;
		final MsgEntity msg = (MsgEntity) getItem(position);
		int itemType = getItemViewType(position);
		// A recycled view already matches itemType, because ListView only hands back views of the
		// same view type, so only new views go through the layout switch.
		if (convertView == null) {
			holder = new BodyHolder();
			switch (itemType) {
			case TYPE_BODY_OUTGOING_TEXT:
				// Inflates with a null parent, so the row's root layout parameters are not applied
				// from the list.
				convertView = mInflater.inflate(
						R.layout.list_item_message_right, null);
				holder.pb = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				holder.head_iv = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				holder.timestamp = (TextView) convertView
						.findViewById(R.id.timestamp);
				break;
			case TYPE_BODY_INCOMING_TEXT:
				convertView = mInflater.inflate(R.layout.list_item_message_left,
						null);
				holder.pb = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				holder.head_iv = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				holder.timestamp = (TextView) convertView
						.findViewById(R.id.timestamp);
				break;
			case TYPE_BODY_INCOMING_IMAGE:
				convertView = mInflater.inflate(R.layout.list_item_photo_left,
						null);
				holder.pb = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.iv = ((ImageView) convertView
						.findViewById(R.id.iv_sendPicture));
				holder.head_iv = ((ImageView) convertView
						.findViewById(R.id.iv_userhead));
				holder.timestamp = (TextView) convertView
						.findViewById(R.id.timestamp);
				break;
			case TYPE_BODY_OUTGOING_IMAGE:
				convertView = mInflater.inflate(R.layout.list_item_photo_right,
						null);
				holder.pb = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.iv = ((ImageView) convertView
						.findViewById(R.id.iv_sendPicture));
				holder.head_iv = ((ImageView) convertView
						.findViewById(R.id.iv_userhead));
				holder.timestamp = (TextView) convertView
						.findViewById(R.id.timestamp);
				break;
			case TYPE_BODY_OUTGOING_VOICE:
				// The voice layout sets li_voice, tv_time and the speaker icon in iv but no
				// progress bar. The text layouts leave iv null, so each bind case below touches
				// only the fields its layout set.
				convertView = mInflater.inflate(R.layout.list_item_voice_right,
						null);
				holder.li_voice = (LinearLayout) convertView
						.findViewById(R.id.li_voice);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_voice);
				holder.head_iv = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				holder.timestamp = (TextView) convertView
						.findViewById(R.id.timestamp);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_ack);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (BodyHolder) convertView.getTag();
		}
		switch (itemType) {
		case TYPE_BODY_INCOMING_TEXT:
			holder.tv.setText(msg.getContent()); 
			holder.tv_name.setText(msg.getToName());
			holder.timestamp.setText(formatDateMsg(msg.getCreateDate()));
			imageLoader.displayImage(msg.getToImage(), holder.head_iv, options,
					animateFirstListener);
			break;
		case TYPE_BODY_OUTGOING_TEXT:
			// When the creation date formats to the same string as a zero timestamp in a UTC+8
			// zone, the timestamp is hidden. Both branches set visibility because a recycled row
			// may keep the other state.
			if (formatDateMsg(msg.getCreateDate()).equals(
					"1970-01-01 08:00")) {
				holder.timestamp.setVisibility(View.INVISIBLE);
			} else {
				holder.timestamp.setVisibility(View.VISIBLE);
				holder.timestamp.setText(formatDateMsg(msg.getCreateDate()));
			}
			holder.tv.setText(msg.getContent());
			imageLoader.displayImage(msg.getFromImage(), holder.head_iv,
					options, animateFirstListener);
			holder.tv_name.setText(msg.getFromName());
			break;
		case TYPE_BODY_OUTGOING_IMAGE:
			if (formatDateMsg(msg.getCreateDate()).equals(
					"1970-01-01 08:00")) {
				holder.timestamp.setVisibility(View.INVISIBLE);
			} else {
				holder.timestamp.setVisibility(View.VISIBLE);
				holder.timestamp.setText(formatDateMsg(msg.getCreateDate()));
			}

			holder.tv_name.setText(msg.getFromName());
			imageLoader.displayImage(msg.getFromImage(), holder.head_iv,
					options, animateFirstListener);
			// Only the first entry of the image list is shown. The regex "\\\\" matches one
			// literal backslash, so every backslash is removed from the stored path.
			iv_http = mListData.get(position).getImageList().get(0);
			iv_http = iv_http.replaceAll("\\\\", "");
			Log.i("ssssssssssssss00", iv_http);
			// A path containing "http" is loaded through the image loader, and anything else is
			// treated as a local file and decoded directly with the screen width passed in.
			if (iv_http.contains("http")) {
				imageLoader.displayImage(iv_http, holder.iv, options,
						animateFirstListener);
			} else {
				holder.iv
						.setImageBitmap(BitmapUtils.readBitmapFromFile(iv_http,
								DevUtils.getScreenWidth()));
			}
			// The position goes in the view's tag because the row is recycled. The click handler
			// reads the tag at click time, so it opens the message that is bound to the row at
			// that moment.
			holder.iv.setTag(Integer.valueOf(position));
			holder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ImagePagerActivity.class);
					int p = (Integer) v.getTag();
					iv_head_http = mListData.get(p).getImageList().get(0);
					iv_head_http = iv_head_http.replaceAll("\\\\", "");
					String path[] = { iv_head_http };
					Log.i("ssssssssssssss11", iv_head_http);
					// The pager receives a one-element array, and image_index is the list position
					// rather than an index into that array.
					intent.putExtra("image_urls", path);
					intent.putExtra("image_index",
							Integer.valueOf(v.getTag().toString()));

					// get_way is 0 for a remote URL and 1 for a local file, which tells the pager
					// how to load the image.
					if (mListData.get(p).getImageList().get(0)
							.contains("http")) {
						intent.putExtra("get_way", 0);
					} else {
						intent.putExtra("get_way", 1);
					}
					mContext.startActivity(intent);
				}
			});
			break;
		case TYPE_BODY_INCOMING_IMAGE:
			holder.tv_name.setText(msg.getToName());
			holder.timestamp.setText(formatDateMsg(msg.getCreateDate()));
			// Incoming image rows load the sender avatar through AsyncImageLoaderImpl instead of
			// the shared imageLoader, and they always show the timestamp.
			AsyncImageLoaderImpl.loadImage(holder.head_iv, msg.getToImage());
			iv_http = mListData.get(position).getImageList().get(0);
			iv_http = iv_http.replaceAll("\\\\", "");
			Log.i("ssssssssssssss0", iv_http);
			imageLoader.displayImage(iv_http, holder.iv, options,
					animateFirstListener);
			holder.iv.setTag(Integer.valueOf(position));
			holder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ImagePagerActivity.class);
					int p = (Integer) v.getTag();
					iv_head_http = mListData.get(p).getImageList().get(0);
					iv_head_http = iv_head_http.replaceAll("\\\\", "");
					String path[] = { iv_head_http };
					Log.i("ssssssssssssss1", iv_head_http);
					intent.putExtra("image_urls", path);
					intent.putExtra("image_index",
							Integer.valueOf(v.getTag().toString()));
					// Incoming pictures are always remote, so get_way is fixed at 0.
					intent.putExtra("get_way", 0);
					mContext.startActivity(intent);
				}
			});
			break;

		case TYPE_BODY_OUTGOING_VOICE:
			holder.tv_name.setText(msg.getFromName());
			if (formatDateMsg(msg.getCreateDate()).equals(
					"1970-01-01 08:00")) {
				holder.timestamp.setVisibility(View.INVISIBLE);
			} else {
				holder.timestamp.setVisibility(View.VISIBLE);
				holder.timestamp.setText(formatDateMsg(msg.getCreateDate()));
			}
			imageLoader.displayImage(msg.getFromImage(), holder.head_iv,
					options, animateFirstListener);
			// The audio length is shown followed by two apostrophes as a seconds mark.
			holder.tv_time.setText(msg.getAudioLength() + "''");
			// A final copy of the holder is needed for the anonymous listener. It points at this
			// bind's row views, and a recycled row rebinds both the holder and the listener.
			final BodyHolder voiceHolder=holder;
			holder.li_voice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String path = msg.getContent();
					// Remote audio is first saved into the voice cache directory, and local audio
					// is played from its path directly.
					if (path.contains("http")) {
						path = path.replaceAll("\\\\", "");
						// The cache file is named after the current time in milliseconds, so the
						// existence check matches only a file written under that same name.
						final String fileName = System.currentTimeMillis()
								+ "";
						final File file = new File(FileUtil.getVoiceCaches(),
								fileName);
						if (file.exists() && file.length() > 0
								&& !file.getName().endsWith(".amr")) {
							playVoice(file, voiceHolder.iv);
						} else {
							final File child = new File(
									FileUtil.getVoiceCaches(), System
											.currentTimeMillis() + ".amr");
							Log.i("path", msg.getContent());
							Log.i("file", file.getAbsolutePath());
							// AQuery downloads into the timestamp-named file. The callback renames
							// child, a separate ".amr" file, to that name and then plays the file
							// it received.
							aq.download(
									path,
									file,
									new AjaxCallback<File>() {
										@Override
										public void callback(String url,
												File file, AjaxStatus status) {
											child.renameTo(new File(FileUtil
													.getVoiceCaches(), fileName));
											playVoice(file, voiceHolder.iv);
										}
									});
						}
					} else {
						final File file = new File(path);
						try {
							// Toggle behaviour: if nothing is playing, the clip is reset, loaded
							// and started, with the speaker animation running until completion. If
							// something is playing, the tap only stops it.
							if (!mediaPlayer.isPlaying()) {
								String dataSource = file.getAbsolutePath();
								// reset must come before setDataSource, since the shared player
								// may still hold an earlier clip or be in a stopped or error
								// state.
								mediaPlayer.reset();
								mediaPlayer.setDataSource(dataSource);
								mediaPlayer.prepare();
								mediaPlayer.start();
								// R.anim.chant is cast to AnimationDrawable, so that resource must
								// stay an animation list.
								voiceHolder.iv.setImageResource(R.anim.chant);
								voiceAnimation = (AnimationDrawable) voiceHolder.iv
										.getDrawable();
								voiceAnimation.start();
								mediaPlayer
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											@Override
											public void onCompletion(
													MediaPlayer mp) {
												voiceAnimation.stop();
												voiceHolder.iv
														.setImageResource(R.drawable.iv_chant3);
											}
										});

							} else {
								// Stopping uses the voiceAnimation field, which belongs to
								// whichever row started playback last, not necessarily the tapped
								// row.
								mediaPlayer.stop();
								voiceAnimation.stop();
								voiceHolder.iv
										.setImageResource(R.drawable.iv_chant3);
							}
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
			break;

		}

		return convertView;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Frees the MsgHelper resources and clears the Volley memory cache. It leaves the static
	 * MediaPlayer alone, and MediaStop is the separate call for that.
	 */
	public void realease() {
		if (mMsgHelper != null) {
			mMsgHelper.release();
		}
		if (mVolleySingleton != null) {
			mVolleySingleton.clearMemCache();
		}
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading, and shows it without
	 * animation afterwards. Null bitmaps are skipped.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the set of URIs already shown is shared by every adapter and
		 * survives across instances. It only grows.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * 日期标题的视图
	 *
	 */
	static final class TitleHolder {
		/**
		 * Holds the date text of a date title row, read from R.id.tv_date.
		 */
		TextView tvDate;

		public TitleHolder(View convertView) {
			tvDate = (TextView) convertView.findViewById(R.id.tv_date);
		}
	}

	/**
	 * 消息体的视图
	 *
	 */
	static final class BodyHolder {
		/**
		 * Caches the child views of one message row, and each layout fills only the fields it
		 * contains.
		 */
		ImageView iv;
		ImageView head_iv;
		TextView tv;
		ProgressBar pb;
		TextView timestamp;
		TextView tv_name;
		LinearLayout li_voice;
		TextView tv_time;
	}

	boolean showMoreBtn = false;
	private View.OnClickListener loadMoreListener;

	/**
	 * Stores whether more messages are available.
	 */
	public void setNext(boolean hasNext) {
		showMoreBtn = hasNext;
	}

	/**
	 * Plays the downloaded file with the same toggle logic as the local branch in getView. Any
	 * failure, including a missing file, shows a toast through the AQuery context instead of
	 * throwing.
	 */
	private void playVoice(final File file, final ImageView view) {
		try {
			if (!mediaPlayer.isPlaying()) {
				String dataSource = file.getAbsolutePath();
				mediaPlayer.reset();
				mediaPlayer.setDataSource(dataSource);
				mediaPlayer.prepare();
				mediaPlayer.start();
				view.setImageResource(R.anim.chant);
				voiceAnimation = (AnimationDrawable) view.getDrawable();
				voiceAnimation.start();
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								voiceAnimation.stop();
								view.setImageResource(R.drawable.iv_chant3);
							}
						});

			} else {
				mediaPlayer.stop();
                voiceAnimation.stop();
				view.setImageResource(R.drawable.iv_chant3);;
			}
		} catch (Exception e) {
			MToast.showToast(aq.getContext(), "声音文件木有了...", 1000);
			e.printStackTrace();
		}
	}

	/**
	 * 停止播放声音
	 */
	public static void MediaStop() {
		// Stops the shared player, but the current row's animation keeps running because it is not
		// touched here.
		mediaPlayer.stop();
	}
}
