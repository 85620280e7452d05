/*
 * Backs a chat list with one bubble per message entry. getItemViewType sorts each entry into one
 * of four kinds: outgoing if its sender id matches ConfigDao's user id, else incoming, and text if
 * its type is 1, else image. getView inflates the matching layout once per recycled row and fills
 * it on every call. Image rows load the first path in the message's image list and open
 * ImagePagerActivity when tapped. The list-changing methods are synchronized and call
 * notifyDataSetChanged, and realease frees the helper and the Volley memory cache.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.core.cache.VolleySingleton;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.ChildAccountEntity;
import com.dralarex.doctor.entity.MsgEntity;
import com.dralarex.doctor.ui.custom.viewpager.ImagePagerActivity;
import com.dralarex.doctor.util.AsyncImageLoaderImpl;
import com.dralarex.doctor.util.MsgHelper;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MsgChileAdapter extends BaseAdapter {

	/**
	 * Set to 1 by addMessageImage; the methods shown never set it back to 0.
	 */
	int tag=0;
	private String name;
	private Context mContext;
	private ChildAccountEntity CE;
	private LayoutInflater mInflater;
	private VolleySingleton mVolleySingleton;
	private List<MsgEntity> mListData;
	private MsgHelper mMsgHelper;
	/**
	 * getViewTypeCount reports TYPE_COUNT + 2 = 6, which covers the four values 0 to 3 that
	 * getItemViewType can return.
	 */
	final private int TYPE_COUNT = 4;// 最大种类数
	/**
	 * These four values are what getItemViewType returns and what both switches in getView branch
	 * on, so any new value must stay below getViewTypeCount().
	 */
	public static final int TYPE_BODY_INCOMING_TEXT = 0;
	public static final int TYPE_BODY_OUTGOING_TEXT = 1;
	public static final int TYPE_BODY_INCOMING_IMAGE = 2;
	public static final int TYPE_BODY_OUTGOING_IMAGE = 3;
	private String mAvatar;
	boolean showMoreBtn = false;
	private View.OnClickListener loadMoreListener;

	private String iv_http;
	private Bitmap bitmap;
	private String iv_head_http;

	public void setAvatar(String avatar) {
		mAvatar = avatar;
	}

	/**
	 * CE supplies the name and avatar shown on outgoing text bubbles.
	 */
	public MsgChileAdapter(Context context, ChildAccountEntity CE) {
		mContext = context;
		this.CE = CE;

		mInflater = LayoutInflater.from(mContext);
		iniMsgEntityHelper();
		mVolleySingleton = VolleySingleton.getInstance();

	}

	private void iniMsgEntityHelper() {
		// The listener sets each bitmap the helper loads on the view it hands back, so that view
		// must be an ImageView.
		mMsgHelper = new MsgHelper(mContext, 30);
		mMsgHelper.registerListener(new MsgHelper.IMsgImageListener() {
			@Override
			public void onFinishedLoad(View view, Bitmap bitmap) {
				((ImageView) view).setImageBitmap(bitmap);
			}
		});
	}

	/**
	 * A null argument keeps the current list but still triggers a redraw.
	 */
	public  synchronized void setListData(List<MsgEntity> msg) {
		if (msg != null)
			mListData = msg;
		notifyDataSetChanged();
	}

	/**
	 * Creates the list on first use and appends, so the newest message is last, which is what
	 * getLatesMsgEntity returns.
	 */
	public  synchronized void addMessage(MsgEntity msg) {
		if (mListData == null) {
			mListData = new ArrayList<MsgEntity>();
		}
		mListData.add(msg);
		notifyDataSetChanged();
	}

	public  synchronized void addMessageImage(MsgEntity msg) {
		if (mListData == null) {
			mListData = new ArrayList<MsgEntity>();
		}
		tag=1;
		mListData.add(msg);
		notifyDataSetChanged();
	}

	/**
	 * Scans from the end for the last entry whose msgType is -1. For msgTypes [1, -1, 2] it
	 * returns index 1. Returns null when the list is missing or has no such entry.
	 */
	private MsgEntity getLatesMsgEntityTimeBar() {
		if (mListData != null) {
			for (int i = mListData.size() - 1; i >= 0; i--) {
				MsgEntity msg = mListData.get(i);
				if (msg.msgType == -1) {
					return msg;
				}
			}

		}
		return null;
	}

	/**
	 * Returns null for a missing or empty list, otherwise the last appended message.
	 */
	public  synchronized MsgEntity getLatesMsgEntity() {
		if (mListData != null && !mListData.isEmpty()) {
			return mListData.get(mListData.size() - 1);
		}
		return null;
	}

	@Override
	public int getCount() {
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0..size-1 yield null instead of throwing.
		return mListData != null && position >= 0
				&& position < mListData.size() ? mListData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The initial value is always overwritten. For example, a message from the current user
		// with type 2 becomes TYPE_BODY_OUTGOING_IMAGE (3).
		MsgEntity msg = mListData.get(position);
		int type = 1;
		if (msg.getFromId() == ConfigDao.getInstance().getUserId()) {
			if (msg.getType() == 1) {
				type = TYPE_BODY_OUTGOING_TEXT;
			} else {
				type = TYPE_BODY_OUTGOING_IMAGE;
			}
		} else {
			if (msg.getType() == 1) {
				type = TYPE_BODY_INCOMING_TEXT;
			} else {
				type = TYPE_BODY_INCOMING_IMAGE;
			}
		}
		return type;
	}

	/** 不同气泡的种类类型(最大种类数和每种类型的标记) **/
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT + 2;
	}

	/** View添加Tag，气泡和保存数据对应 **/
	static final class TitleHolder {
		TextView tvDate;

		public TitleHolder(View convertView) {
			super();
			tvDate = (TextView) convertView.findViewById(R.id.tv_date);
		}
	}

	/**
	 * Formats epoch milliseconds as year-month-day hour:minute in the default time zone, building
	 * a new formatter on each call.
	 */
	public static String formatDateMsg(long date) {
		java.util.Date currentdate = new java.sql.Date(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString = sdf.format(currentdate);
		return dateString;
	}

	static final class BodyHolder {
		TextView timestamp, tv, tv_name;
		ImageView iv, head_iv;
		ProgressBar pb;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgEntity msg = (MsgEntity) getItem(position);
		int itemType = getItemViewType(position);
		BodyHolder holder;
		// The ListView recycles a row only into a position of the same view type, so a reused
		// holder always has the fields its itemType needs. Text holders leave iv null, and only
		// the image branches use it.
		if (convertView == null) {
			holder = new BodyHolder();
			switch (itemType) {
			case TYPE_BODY_INCOMING_TEXT:
				convertView = mInflater.inflate(
						R.layout.list_item_message_left, null);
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
			case TYPE_BODY_OUTGOING_TEXT:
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
			case TYPE_BODY_INCOMING_IMAGE:
				convertView = mInflater.inflate(R.layout.list_item_photo_left,
						null);
				holder.pb = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.iv_sendPicture);
				holder.head_iv = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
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
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.iv_sendPicture);
				holder.head_iv = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				holder.timestamp = (TextView) convertView
						.findViewById(R.id.timestamp);
				break;
			default:
				break;
			}
			// The holder is kept as the row's tag so later binds skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (BodyHolder) convertView.getTag();
		}

		switch (itemType) {
		case TYPE_BODY_INCOMING_TEXT:
			// Text bubbles take the doctor's name and avatar from ConfigDao when incoming and from
			// CE when outgoing.
			holder.tv.setText(msg.getContent());
			holder.tv_name.setText(ConfigDao.getInstance().getMyDoctorName());
			holder.timestamp.setText(formatDateMsg(msg.getCreateDate()));
			AsyncImageLoaderImpl.loadImage(holder.head_iv, ConfigDao.getInstance().getMyDoctorHead());
			break;
		case TYPE_BODY_OUTGOING_TEXT:
			holder.tv.setText(msg.getContent());
			holder.tv_name.setText(CE.getRealName());
			holder.timestamp.setText(formatDateMsg(msg.getCreateDate()));
			AsyncImageLoaderImpl.loadImage(holder.head_iv, CE.getUserImage());
			break;
		case TYPE_BODY_INCOMING_IMAGE:
			holder.tv_name.setText(ConfigDao.getInstance().getMyDoctorName());
			holder.timestamp.setText(MsgAdapter.formatDateMsg(msg.getCreateDate()));
			AsyncImageLoaderImpl.loadImage(holder.head_iv, ConfigDao.getInstance().getMyDoctorHead());
			// Only the first image in the list is shown, so image messages need a non-empty image
			// list.
			iv_http = mListData.get(position).getImageList().get(0);		
			// strip escaping backslashes from the image path
			iv_http=iv_http.replaceAll("\\\\", "");
			Log.i("ssssssssssssss0", iv_http);
			AsyncImageLoaderImpl.loadImage(holder.iv, iv_http);
			// The tag is rewritten on every bind, so after recycling the click handler reads the
			// position of the row it now shows.
			holder.iv.setTag(position);
			holder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImagePagerActivity.class);
					String[] path=new String[1];
					// The path is read again from the list at click time, using the position taken
					// from the tag.
					int p=(Integer) v.getTag();
					
					iv_head_http=mListData.get(p).getImageList().get(0);
					iv_head_http=iv_head_http.replaceAll("\\\\", "");
					path[0]=iv_head_http;
					Log.i("ssssssssssssss1", iv_head_http);
					intent.putExtra("image_urls", path);							
					intent.putExtra("image_index", Integer.valueOf(v.getTag().toString()));
					// Incoming images always pass get_way 0.
					intent.putExtra("get_way", 0);
					mContext.startActivity(intent);
				}
			});
			break;
		case TYPE_BODY_OUTGOING_IMAGE:
			// Outgoing image bubbles take the sender's name and avatar from ConfigDao, not from CE
			// as outgoing text does.
			holder.tv_name.setText(ConfigDao.getInstance().getRealName());
			holder.timestamp.setText(MsgAdapter.formatDateMsg(msg.getCreateDate()));
			AsyncImageLoaderImpl.loadImage(holder.head_iv, ConfigDao.getInstance().getUserImage());
			iv_http = mListData.get(position).getImageList().get(0);	
			iv_http=iv_http.replaceAll("\\\\", "");
			Log.i("ssssssssssssss00", iv_http);
			//此时加载图片要考虑两种情况,这时候iv_http有两种情况
			//1.http开头的路径,这种情况下要是用AsyncImageLoaderImpl.loadImage加载
			//2.不是http开头的路径,那么就是cachepath了.
			if(iv_http.contains("http")){
				AsyncImageLoaderImpl.loadImage(holder.iv,iv_http);
			}else{
				holder.iv.setImageBitmap(BitmapFactory.decodeFile(iv_http));
			}
			
		
			holder.iv.setTag(position);
			holder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImagePagerActivity.class);
					String[] path=new String[1];
					int p=(Integer) v.getTag();
					
					iv_head_http=mListData.get(p).getImageList().get(0);
					iv_head_http=iv_head_http.replaceAll("\\\\", "");
					path[0]=iv_head_http;
					Log.i("ssssssssssssss11", iv_head_http);
					intent.putExtra("image_urls", path);							
					intent.putExtra("image_index", Integer.valueOf(v.getTag().toString()));
					String picUrl=mListData.get(p).getImageList().get(0);
					// Uses the same "http" test as the load above: 0 for remote paths, 1 for
					// others.
					if(picUrl.contains("http")){
						intent.putExtra("get_way", 0);
					}else{
						intent.putExtra("get_way", 1);
					}
					mContext.startActivity(intent);
					
				}
			});
			break;
		default:
			break;
		}

		return convertView;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Both steps are null-guarded. mVolleySingleton comes from getInstance, so clearMemCache acts
	 * on that instance's cache.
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
	 * Only stores the flag; getView as written does not read showMoreBtn.
	 */
	public void setNext(boolean hasNext) {
		showMoreBtn = hasNext;
	}

}
