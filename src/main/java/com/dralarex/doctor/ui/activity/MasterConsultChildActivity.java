/*
 * Runs a consultation chat screen between the current user and the doctor id held in ConfigDao. It
 * loads message history through MsgController into a pull-to-refresh list backed by MsgAdapter,
 * and sends text (type 1), image (type 2) and voice (type 3) messages through sendTxtMsg. Incoming
 * type 2 messages are split so that their text and each of their images become separate rows.
 * After the first successful load, a daemon Timer wakes a main-thread Handler every ten seconds to
 * fetch newer messages. The fields mDatas, startIndex, lastId and startId carry paging state that
 * is shared by the initial load, pull-to-refresh, polling and local sends.
 */
package com.dralarex.doctor.ui.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.MsgController;
import com.dralarex.doctor.controller.MsgController.IMsgChangeListener;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.MsgEntity;
import com.dralarex.doctor.entity.PrivateMsgListEntity;
import com.dralarex.doctor.entity.TMsg;
import com.dralarex.doctor.ui.adapter.MsgAdapter;
import com.dralarex.doctor.ui.adapter.PopMenuAdapter;
import com.dralarex.doctor.ui.custom.MenuPopWindows;
import com.dralarex.doctor.ui.custom.PopMenuItem;
import com.dralarex.doctor.ui.custom.barcode.xlistview.UpAndDownListView;
import com.dralarex.doctor.ui.custom.barcode.xlistview.UpAndDownListView.IXListViewListener;
import com.dralarex.doctor.ui.speak.SoundMeter;
import com.dralarex.doctor.util.BitmapUtils;
import com.dralarex.doctor.util.DevUtils;
import com.dralarex.doctor.util.FileUtil;
import com.dralarex.doctor.util.PictureTools;
import com.dralarex.doctor.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 咨询消息会话页
 */
public class MasterConsultChildActivity extends BaseActivity implements OnClickListener, IMsgChangeListener,IXListViewListener {

	private UpAndDownListView mListView; 
	private MsgController mMsgController;
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PHOTO = 2;
	private static final int REQUEST_CROP = 3;
	private RelativeLayout rl_title_bar_right;
	private PopMenuAdapter popAdapter;
	private Button btn_sent, btn_photo, btn_voice;
	private EditText et_content;
	private TextView tv_length;
	private LinearLayout btn_voice_set;
	private Button btn_content;
	private Uri mUri;
	private Bitmap bitmap;
	/**
	 * Built at field initialisation with this activity as its context, then handed to every
	 * MsgAdapter created in initUi.
	 */
	private AQuery aq = new AQuery(this);
	private boolean mIsFromNotif;// 是否来自通知消息
	private Bitmap headBitmap;
	private MenuPopWindows mMenuWindows;
	private TextView tv_main_title;
	private ImageView iv_title_bar_left;
	private ImageView iv_title_bar_right;
	/**
	 * Read from the "id" extra and set to 0 when the extra is missing; the message queries use
	 * ConfigDao's doctor id instead.
	 */
	private long mToUserId;
	private Handler mHandler1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaskchild);
		// The shared image loader must be initialised before initUi builds the adapters that
		// receive it.
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		imageLoader.init(config);
		mToUserId = getIntent().getLongExtra("id", 0);
		mIsFromNotif = getIntent().getBooleanExtra("fromNotif", false);
		// Created before initUi so that the press-to-speak listener installed there has a meter to
		// record with.
		mSensor = new SoundMeter();
		mHandler1 = new Handler();
		recordList = new ArrayList<String>();
		initUi();

	}

	@Override
	public void onBackPressed() {
		// Back goes through exit(), which hides the keyboard and, for notification launches, opens
		// MainActivity first.
		exit();
	}

	private void exit() {
		closeKeyBoard();
		if (mIsFromNotif) {
			jumpMainPage();
		}
		finish();
	}

	/**
	 * jump to main page
	 */
	private void jumpMainPage() {
		Intent intent = new Intent();
		// With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
		// activities above it are removed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Undoes the listener registration made in initUi; the null check covers a failure before
		// initUi got that far.
		if (mMsgController != null) {
			mMsgController.unregisterMsgListener(this);
		}
		mMsgAdapter.realease();
		closeKeyBoard();
		// Cancelling stops the ten-second polling. A cancelled Timer rejects new schedules, and
		// the schedule call in getMsgList catches the resulting IllegalStateException.
		timer.cancel();
		super.onDestroy();

	}

	/**
	 * 停止播放录音
	 */
	@Override
	public void onPause() {
		super.onPause();
		closeKeyBoard();
		// 停止播放录音
		MsgAdapter.MediaStop();
	}

	// 隐藏输入法
	public void closeKeyBoard() {
		et_content.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow needs the window token of the EditText; flag 0 adds no extra
		// conditions.
		imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
	}

	@SuppressLint("NewApi")
	public void setClipboard(String text) {
		// Null or empty text leaves the clipboard unchanged.
		if (!TextUtils.isEmpty(text)) {
			// Below API 11 only android.text.ClipboardManager exists, so plain setText is used
			// there. Newer versions store a plain-text ClipData with an empty label.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { // 如果SDK版本小于3.0
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
				clipboard.setText(text);

			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("", text);
				clipboard.setPrimaryClip(clip);

			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title-bar back button calls finish() directly rather than exit(), so it never opens
		// MainActivity.
		case R.id.iv_title_bar_left:
			finish();
			break;
		// Switches from voice mode to text mode. The edit box and voice toggle return and the
		// hold-to-talk strip hides, while the send button stays hidden until the text watcher sees
		// input.
		case R.id.btn_content:
			btn_content.setVisibility(View.GONE);
			btn_voice.setVisibility(View.VISIBLE);
			btn_voice_set.setVisibility(View.GONE);
			et_content.setVisibility(View.VISIBLE);
			btn_sent.setVisibility(View.GONE);
			btn_photo.setVisibility(View.VISIBLE);

			break;
		// Switches to voice mode. The edit box and send button hide, the hold-to-talk strip shows,
		// and btn_content becomes the way back to text.
		case R.id.btn_voice:

			btn_content.setVisibility(View.VISIBLE);
			btn_voice.setVisibility(View.GONE);
			btn_voice_set.setVisibility(View.VISIBLE);
			et_content.setVisibility(View.GONE);
			btn_sent.setVisibility(View.GONE);
			btn_photo.setVisibility(View.VISIBLE);

			break;
		case R.id.btn_photo:
			openMenuWindow();
			break;
		// sent(1) sends whatever is in et_content as a text message.
		case R.id.btn_sent:
			sent(1);
			break;
			
		default:
			break;
		}
	}

	@Override
	void initUi() {
		
		mMsgAdapter = new MsgAdapter(imageLoader, this,aq);
		// These recording overlay views are used later by the touch listener, the countdown and
		// updateDisplay.
		recordingContainer = (RelativeLayout) findViewById(R.id.recording_container);
		micImage = (ImageView) findViewById(R.id.mic_image);
		timedown = (Chronometer) findViewById(R.id.timedown);
		mListView = (UpAndDownListView) findViewById(R.id.doctor_rate_list);
		btn_sent = (Button) findViewById(R.id.btn_sent);
		btn_photo = (Button) findViewById(R.id.btn_photo);
		btn_voice_set = (LinearLayout) findViewById(R.id.btn_voice_set);
		btn_voice = (Button) findViewById(R.id.btn_voice);
		btn_content = (Button) findViewById(R.id.btn_content);
		et_content = (EditText) findViewById(R.id.et_content);
		// The screen starts in text mode, and the send button stays hidden until the watcher sees
		// text.
		btn_sent.setVisibility(View.GONE);
		btn_photo.setVisibility(View.VISIBLE);
		btn_content.setVisibility(View.GONE);
		btn_voice.setVisibility(View.VISIBLE);
		btn_voice_set.setVisibility(View.GONE);
		et_content.setVisibility(View.VISIBLE);
		btn_voice.setOnClickListener(this);
		btn_content.setOnClickListener(this);
		btn_photo.setOnClickListener(this);
		btn_sent.setOnClickListener(this);
		// Recording needs both press and release events, so it is driven by a touch listener
		// rather than a click listener.
		btn_voice_set.setOnTouchListener(new PressToSpeakListen());
		et_content.addTextChangedListener(mTextWatcher);
		et_content.clearFocus();
		// 点击空白处时隐藏软键盘
		mListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				closeKeyBoard();
				// Returning false lets the list still scroll and handle pull-to-refresh after the
				// keyboard is hidden.
				return false;
			}
		});
		tv_main_title = (TextView) findViewById(R.id.tv_main_title);
		iv_title_bar_left = (ImageView) findViewById(R.id.iv_title_bar_left);
		iv_title_bar_right = (ImageView) findViewById(R.id.iv_title_bar_right);
		rl_title_bar_right = (RelativeLayout) findViewById(R.id.rl_title_bar_right);
		// The right-hand title area is made visible, but its cancel icon inside stays hidden.
		rl_title_bar_right.setVisibility(View.VISIBLE);
		iv_title_bar_right.setVisibility(View.GONE);
		iv_title_bar_right.setImageResource(R.drawable.iv_cancel);
		tv_main_title.setVisibility(View.VISIBLE);
		tv_main_title.setText("我要咨询");
		iv_title_bar_left.setOnClickListener(this);
		mMsgController = MsgController.getInstance();
		// Registers for change callbacks. onMsgChanged is empty, so the list changes only through
		// loads, refresh, polling and local sends.
		mMsgController.registerMsgListener(this);
		 mMsgAdapter = new MsgAdapter(imageLoader, this,aq);
		 mListView.setAdapter(mMsgAdapter);
		 // Bottom load-more is turned off; older history comes only from pulling down, which calls
		 // onRefresh.
		 mListView.setPullLoadEnable(false);
		 mListView.setXListViewListener(this);
		// Index 0 makes this a first load that rebuilds mDatas and, on success, starts the polling
		// timer.
		getMsgList(0);
		// The popup has two items, and the click listener below tells them apart by their string
		// resource ids.
		popAdapter = new PopMenuAdapter(this);
		popAdapter.add(new PopMenuItem(R.string.from_photo));
		popAdapter.add(new PopMenuItem(R.string.from_gallery));
		
		RelativeLayout layout = (RelativeLayout) View
				.inflate(this, R.layout.custom_menu_right, null);
		ListView menuList = (ListView) layout.findViewById(R.id.lv_dialog);
		LinearLayout mCancel = (LinearLayout) layout.findViewById(R.id.cancel_for_popmenu);
		mCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenuWindows.dismiss();
			}
		});
		menuList.setAdapter(popAdapter);
		menuList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items are matched by resource id rather than position, so reordering the adapter
				// does not change what each does.
				PopMenuItem mEntity = (PopMenuItem) parent.getItemAtPosition(position);
				mEntity.change();
				switch (mEntity.getResId()) {
				case R.string.from_photo:// 拍照
					// The camera helper returns the Uri of its target file. It is kept in mUri
					// because onActivityResult falls back to that path when the returned Intent
					// cannot be queried.
					mUri = PictureTools.taskCameraPhoto2(MasterConsultChildActivity.this,
							13);
					break;
				case R.string.from_gallery:// 从图库选取
					PictureTools.pickGallery(MasterConsultChildActivity.this, 12);
					break;
				}
				mMenuWindows.dismiss();
			}
		});
		// The cancel and item listeners above read mMenuWindows only when clicked, so assigning it
		// last is enough.
		mMenuWindows = new MenuPopWindows(this, layout);
	}

	@Override
	void initData() {

	}

	/**
	 * Holds the number of displayed rows after the last load. A value of 0 makes refresh and
	 * polling replace mDatas instead of merging into it.
	 */
	private int startIndex=0;
	/**
	 * Holds the id of the first entry in the most recent initial or pull-down page; onRefresh
	 * sends it as its anchor when pulling earlier history.
	 */
	private long lastId=0;
	/**
	 * Mirrors the server's has-next flag from the last initial load or poll.
	 */
	private boolean isHasNext=true;
	/**
	 * Holds the id of the last entry in the most recent page; the polling handler sends it when
	 * fetching newer messages.
	 */
	private long startId=0;
	
	private void getMsgList(final int index) {
		// Overload for loads that need no particular scroll position.
		getMsgList(index, Integer.MAX_VALUE);
	}

	private void getMsgList(final int index, final int scroolAtPositon) {
		MsgController.getInstance().getMsgList(ConfigDao.getFromid(), ConfigDao.getInstance().getMyDoctorId(), index, 0, 1, "10", new SimpleCallback() {
					@Override
					public void onCallback(final Object data) {
						// A null result counts as a network or service error, and a
						// JsonResultEntity carries a server message to toast. Only a
						// PrivateMsgListEntity changes the list.
						if (data == null) {
							ToastUtil.showShortToast(MasterConsultChildActivity.this, R.string.tip_network_or_service_error);
							return;
						}
						if (data instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) data;
							ToastUtil.showShortToast(MasterConsultChildActivity.this, res.getMessage().toString());
							return;
						}
						if (data instanceof PrivateMsgListEntity) {
							PrivateMsgListEntity en = (PrivateMsgListEntity) data;
							List<MsgEntity> list = en.getList();
							if(list!=null&&list.size()!=0){
							// Both anchors come from the same page: lastId from its first entry
							// and startId from its last entry.
							lastId=list.get(0).getId();
							startId=list.get(list.size()-1).getId();
							// On a first load, mDatas and list1 are emptied and rebuilt from this
							// page alone.
							if(index==0){
								mDatas.clear();
								list1.clear();
								for (int i = 0; i < list.size(); i++) {
									// Types 1 and 3 are shown as single rows, using the received
									// objects as they are.
									if(list.get(i).getType()==1||list.get(i).getType()==3){
										list1.add(list.get(i));
									}
									else if(list.get(i).getType()==2){
												// A type 2 message with text becomes one type 1 row
												// followed by one type 2 row per image, all sharing
												// the source id, sender and date. For example,
												// content "hi" with two images gives three rows.
												if(!"".equals(list.get(i).getContent())&&list.get(i).getContent()!=null){
												MsgEntity m=new MsgEntity();
												m.setContent(list.get(i).getContent());
												m.setCreateDate(list.get(i).getCreateDate());
												m.setFromId(list.get(i).getFromId());
												m.setFromName(list.get(i).getFromName());
												m.setFromImage(list.get(i).getFromImage());
												m.setToName(list.get(i).getToName());
												m.setToImage(list.get(i).getToImage());
												m.setId(list.get(i).getId());
												m.setToId(list.get(i).getToId());
												m.setType(1);
												list1.add(m);
												// getImageList() is read without a null check, so
												// type 2 messages must carry a list, even an empty
												// one.
												for (int j = 0; j <list.get(i).getImageList().size(); j++) {
													MsgEntity m1=new MsgEntity();
													List<String> imageList1 = new ArrayList<String>();
													imageList1.add(0, (String) list.get(i).getImageList().get(j));
													m1.setImageList(imageList1);
													m1.setCreateDate(list.get(i).getCreateDate());
													m1.setFromId(list.get(i).getFromId());
													m1.setFromName(list.get(i).getFromName());
													m1.setFromImage(list.get(i).getFromImage());
													m1.setToName(list.get(i).getToName());
													m1.setToImage(list.get(i).getToImage());
													m1.setId(list.get(i).getId());
													m1.setToId(list.get(i).getToId());
													m1.setType(2);
													list1.add(m1);
												}
												}else{
													// Without text, only the per-image rows are
													// produced; with an empty image list the message
													// adds nothing.
													for (int j = 0; j <list.get(i).getImageList().size(); j++) {
														MsgEntity m=new MsgEntity();
														List<String> imageList = new ArrayList<String>();
														imageList.add(0, (String) list.get(i).getImageList().get(j));
														m.setFromName(list.get(i).getFromName());
														m.setFromImage(list.get(i).getFromImage());
														m.setToName(list.get(i).getToName());
														m.setToImage(list.get(i).getToImage());
														m.setImageList(imageList);
														m.setCreateDate(list.get(i).getCreateDate());
														m.setFromId(list.get(i).getFromId());
														m.setId(list.get(i).getId());
														m.setToId(list.get(i).getToId());
														m.setType(2);
														list1.add(m);
													}
												}
									}else{
										// Any other type is passed through unsplit. ChaiList
										// differs here, because it splits every type except 1 and
										// 3.
										list1.add(list.get(i));
									}
									
								}
								mDatas.addAll(list1);
							}else{
								// For a non-zero index, rows of mDatas from startIndex-1 onward
								// are removed. The page is then placed in front of the remaining
								// rows and becomes mDatas itself, without being split into image
								// rows.
								for (int i = startIndex-1; i < mDatas.size(); i++) {
									mDatas.remove(i);
								}
								
								list.addAll(mDatas);
								mDatas=list;
							}
							// startIndex now equals the displayed row count, which onRefresh and
							// the polling handler use to choose between replacing and merging.
							startIndex=mDatas.size();
							}
						    // These adapter updates also run when the page is empty, so the
						    // has-next flag and redraw still happen.
						    isHasNext=en.isHasNext();
							mMsgAdapter.setNext(en.isHasNext());
							mMsgAdapter.setListData(mDatas);
							mMsgAdapter.notifyDataSetChanged();
							// Requests a 1000 ms delay and a 10000 ms period after every
							// successful load; only the first request can be accepted, because one
							// TimerTask can be scheduled once.
							try {
								timer.schedule(task, 1000, 10000);
							} catch (IllegalStateException e) {
								// The timer is already cancelled or the task already scheduled.
							}
							mListView.setSelection(mDatas.size()-1);
						}
					}
				});

	}

	@Override
	public void onMsgChanged(TMsg msg) {
	}



	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	/**
	 * 裁剪头像
	 * @param uri 待裁剪的图片地址
	 * @param outputX 期望裁剪之后的X
	 * @param outputY 期望裁剪之后的Y
	 */
	private void cropPhoto(Uri uri, int outputX, int outputY,int requestCode) {
		// return-data is false, so the crop result is written to FileUtil.getPhotoFile() and must
		// be read from that file rather than from the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// The aspect ratio is fixed at 568:800, whatever outputX and outputY are.
		intent.putExtra("aspectX", 568);
		intent.putExtra("aspectY", 800);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.getPhotoFile()));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// Opening through the ContentResolver accepts both content and file Uris. A missing
			// source yields null after the stack trace is logged.
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));

		}
		catch (FileNotFoundException e) {
			e.printStackTrace();

		}
		return bitmap;
	}

	/**
	 * Handles the picker and camera results (REQUEST_CAMERA and REQUEST_GALLERY): the image path is
	 * resolved and then sent as a type 2 message.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results skip the switch and reach only the final super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PictureTools.REQUEST_CAMERA:// 拍照
			case PictureTools.REQUEST_GALLERY:// 选取图库
					try {
						String[] proj = { MediaStore.Images.Media.DATA };
						// managedQuery turns the returned content Uri into a file path through the
						// DATA column. If data is null or the query throws, the catch falls back
						// to mUri.
						Cursor cursor = managedQuery(data.getData(), proj, null,
								null, null);
						// 获得图片路径所在列的索引
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// 将光标移至开头
						cursor.moveToFirst();
						// 根据索引值获取图片路径
						userImage = cursor.getString(column_index);
						// On API 14 and above the activity manages this cursor and the caller must
						// not close it, so it is closed only on older versions.
						if (Build.VERSION.SDK_INT < 14) {
							cursor.close();
						}
					} catch (Exception e) {
						// 查询失败时改用拍照的地址
						try {
							// Uses the camera target path instead. With no usable Uri, a toast is
							// shown and break leaves the switch without sending anything.
							if (mUri != null && mUri.getPath() != null) {
								userImage = mUri.getPath();
							} else {
								ToastUtil.showShortToast(MasterConsultChildActivity.this, "图片无效");
								break;
							}
						} catch (Exception e1) {
							return;
						}
					}
					try {
						// The image is decoded scaled to screen width into headBitmap, which
						// sent(2) saves and uploads. Any failure here drops the send without a
						// message.
						headBitmap = BitmapUtils.readBitmapFromFile(userImage,
								DevUtils.getScreenWidth());
						sent(2);
					} catch (Exception e) {
						return;
					}
					break;
				// Result code 1003 ends this screen with RESULT_OK for its caller.
				case 1003:// 裁剪后的回调
					try {
					setResult(RESULT_OK);
					finish();
					} catch (Exception e) {
						return;
					}
					break;
				default:
					break;
			}
		}
		try {
			super.onActivityResult(requestCode, resultCode, data);

		} catch (Exception e) {
		}
	}

	/**
	 * Type 1 asks for a 300 by 300 crop at 1:1, and any other type asks for 360 by 217 at 45:27.
	 * crop_type records which choice was made.
	 */
	private void generateBundle(int type, Bundle bundle) {
		if (type == 1) {
			bundle.putInt("outputX", 300); // 截图框的长度
			bundle.putInt("outputY", 300); // 截图框的高度
			bundle.putInt("aspectX", 1); // 截图框高宽的比例
			bundle.putInt("aspectY", 1);
		} else {
			bundle.putInt("outputX", 360); // 截图框的长度
			bundle.putInt("outputY", 217); // 截图框的高度
			bundle.putInt("aspectX", 45); // 截图框高宽的比例
			bundle.putInt("aspectY", 27);
		}
		bundle.putInt("crop_type", type);
	}

	/**
	 * Sends one message of the given type: 1 sends the edit box text, 2 sends headBitmap saved to
	 * a new file, and any other value sends the recording at recorderPath. When the callback
	 * receives null, a row without an id is added locally and shown.
	 */
	public void sent(int type) {
		String body;
		File f;
		File audio;
		long timelength;
		final int t=type;
		 // imageList and currenttime are fields that are reset on each call, and the callbacks
		 // read imageList when they run.
		 imageList=new ArrayList<String>();
		 currenttime=System.currentTimeMillis();
		if (type == 1) {
			body = et_content.getText().toString();
			f=null;
			 audio=null;
			 timelength = 0;
		 // Empty text only shows a toast. On a real send the box is cleared before the request, so
		 // a failed send needs retyping.
		 if(body!=null&&!"".equals(body)){
			et_content.setText("");
			// 参数：时间戳, 内容, 图片, 语音, 时长
			mMsgController.sendTxtMsg(currenttime,ConfigDao.getInstance().getMyDoctorId(), t, body, f,audio,timelength,
					new SimpleCallback() {
					@Override
					public void onCallback(Object data) {
						// Input and the send button are enabled again whatever the outcome.
						et_content.setEnabled(true);
						btn_sent.setEnabled(true);
						// Null counts as success, and the local row is built from the text that
						// was sent.
						if (data == null) {
							final MsgEntity entity = new MsgEntity();
							entity.setFromId(ConfigDao.getInstance().getUserId());
							entity.setContent(body);
							entity.setType(t);
							entity.setToId(ConfigDao.getInstance().getMyDoctorId());
							mMsgAdapter.addMessage(entity);
							mMsgAdapter.notifyDataSetChanged();
							mListView.setSelection(mDatas.size()-1);
						} else if (data instanceof JsonResultEntity) {
							showToast(((JsonResultEntity) data).getMessage().toString());
						}

					}
			 	});
			} else {
			showToast("发送内容为空，请输入内容！");
			}
		} else if (type == 2) {
			 audio=null;
			 timelength = 0;
			  // For images, body is the path of FileUtil.getPhotoFile() rather than the picked
			  // image's path.
			  body=Uri.fromFile(FileUtil.getPhotoFile()).getPath();
			// The local row shows the originally picked path, while the upload uses headBitmap
			// re-saved under a millisecond-timestamp name.
			imageList.add(0, userImage);
			userImage = PictureTools.saveBitmap(headBitmap,System.currentTimeMillis() + "");
			f = new File(userImage);
			// 参数：时间戳, 内容, 图片, 语音, 时长
			mMsgController.sendTxtMsg(currenttime,ConfigDao.getInstance().getMyDoctorId(), t, body, f,audio,timelength,
					new SimpleCallback() {
					@Override
					public void onCallback(Object data) {
						et_content.setEnabled(true);
						btn_sent.setEnabled(true);
						if (data == null) {
							final MsgEntity entity = new MsgEntity();
							entity.setFromId(ConfigDao.getInstance().getUserId());
							entity.setImageList(imageList);
							entity.setContent(body);
							entity.setType(t);
							entity.setToId(ConfigDao.getInstance().getMyDoctorId());
							mMsgAdapter.addMessage(entity);
							mMsgAdapter.notifyDataSetChanged();
							et_content.setText("");
							mListView.setSelection(mDatas.size()-1);
						} else if (data instanceof JsonResultEntity) {
							showToast(((JsonResultEntity) data).getMessage().toString());
						}

					}
				});
		} else {
			// Voice sends point both body and the audio file at recorderPath. The length is 60
			// minus the seconds left on the countdown, so 42 seconds left gives 18.
			f=null;
			body = recorderPath;
			audio = new File(recorderPath);
			// 参数：时间戳, 内容, 图片, 语音, 时长
			mMsgController.sendTxtMsg(currenttime,ConfigDao.getInstance().getMyDoctorId(), t, body, f,audio,60 - timeLeftInS,
						new SimpleCallback() {
							@Override
							public void onCallback(Object data) {
								et_content.setEnabled(true);
								btn_sent.setEnabled(true);
								if (data == null) {
									final MsgEntity entity = new MsgEntity();
									entity.setFromId(ConfigDao.getInstance().getUserId());
									entity.setAudioLength(60 - timeLeftInS);
									entity.setType(t);
									entity.setContent(body);
									entity.setToId(ConfigDao.getInstance().getMyDoctorId());
									mMsgAdapter.addMessage(entity);
									mMsgAdapter.notifyDataSetChanged();
									et_content.setText("");
									mListView.setSelection(mDatas.size()-1);
								} else if (data instanceof JsonResultEntity) {
									showToast(((JsonResultEntity) data).getMessage().toString());
								}
							}
						});
		}
	}
	private MsgAdapter mMsgAdapter;
	/**
	 * Ends both the refresh and load-more indicators and stamps the refresh label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	/*
	 * 将聊天信息切分为 文本 图片 等单条消息
	 */
	public List<MsgEntity> ChaiList(List<MsgEntity> list, List<MsgEntity> list1) {
		 List<MsgEntity> list11 = new ArrayList<MsgEntity>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType() == 1 || list.get(i).getType() == 3) {
				list11.add(list.get(i));
			} else {
				// Emptiness is checked before null, and both orders work because "".equals(null)
				// is false.
				if(!"".equals(list.get(i).getContent())&&list.get(i).getContent()!=null){
				MsgEntity m2 = new MsgEntity();
				m2.setFromName(list.get(i).getFromName());
				m2.setFromImage(list.get(i).getFromImage());
				m2.setToName(list.get(i).getToName());
				m2.setToImage(list.get(i).getToImage());
				m2.setContent(list.get(i).getContent());
				m2.setCreateDate(list.get(i).getCreateDate());
				m2.setFromId(list.get(i).getFromId());
				m2.setId(list.get(i).getId());
				m2.setToId(list.get(i).getToId());
				m2.setType(1);
				list11.add(m2);
				
				// Each image row copies the source message's id, so all rows from one message
				// share an id.
				for (int j = 0; j <list.get(i).getImageList().size(); j++) {
					MsgEntity m1 = new MsgEntity();
					List<String> imageList1 = new ArrayList<String>();
					imageList1.add(0, (String) list.get(i).getImageList().get(j));
					m1.setFromName(list.get(i).getFromName());
					m1.setFromImage(list.get(i).getFromImage());
					m1.setToName(list.get(i).getToName());
					m1.setToImage(list.get(i).getToImage());
					m1.setImageList(imageList1);
					m1.setCreateDate(list.get(i).getCreateDate());
					m1.setFromId(list.get(i).getFromId());
					m1.setId(list.get(i).getId());
					m1.setToId(list.get(i).getToId());
					m1.setType(2);
					list11.add(m1);
				}
				}else{
					for (int j = 0; j <list.get(i).getImageList().size(); j++) {
						MsgEntity m1 = new MsgEntity();
						List<String> imageList = new ArrayList<String>();
						imageList.add(0, (String) list.get(i).getImageList().get(j));
						m1.setFromName(list.get(i).getFromName());
						m1.setFromImage(list.get(i).getFromImage());
						m1.setToName(list.get(i).getToName());
						m1.setToImage(list.get(i).getToImage());
						m1.setImageList(imageList);
						m1.setCreateDate(list.get(i).getCreateDate());
						m1.setFromId(list.get(i).getFromId());
						m1.setId(list.get(i).getId());
						m1.setToId(list.get(i).getToId());
						m1.setType(2);
						list11.add(m1);
					}
				}
			}
		}
		return list11;

	}

	@Override
	public void onRefresh() {
		// 下拉加载之前的消息
		MsgController.getInstance().getMsgList(ConfigDao.getFromid(), ConfigDao.getInstance().getMyDoctorId(), 1, lastId, 0, "10",
				new SimpleCallback() {
					@Override
					public void onCallback(final Object data) {
						if (data == null) {
							ToastUtil.showShortToast(MasterConsultChildActivity.this, R.string.tip_network_or_service_error);
							return;
						}
						if (data instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) data;
							ToastUtil.showShortToast(MasterConsultChildActivity.this, res.getMessage().toString());
							return;
						}
						if (data instanceof PrivateMsgListEntity) {
							PrivateMsgListEntity en = (PrivateMsgListEntity) data;
							List<MsgEntity> list = en.getList();
							if(list!=null&&list.size()!=0){
							// Only lastId moves here, so the next pull goes further back while
							// polling keeps its own startId.
							lastId=list.get(0).getId();
							// With nothing displayed yet, the split page simply becomes the list.
							if(startIndex==0){
								mDatas.clear();
								list1 = ChaiList(list,mDatas1);
								mDatas.addAll(list1);
							}else{
							list1 = ChaiList(list,mDatas1);
							// Older rows go first: the current rows are appended after the new
							// page, and that list replaces mDatas.
							list1.addAll(mDatas);
							mDatas=list1;
							}
							startIndex=mDatas.size();
							}
						    mMsgAdapter.setNext(en.isHasNext());
							mMsgAdapter.setListData(mDatas);
						}
					}
				});
		// onLoad is called right after the request is issued, not from inside its callback.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Load-more is disabled in initUi, so this only resets the indicators.
		onLoad();
	}
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// While the box holds text, the send button replaces the photo button; when it
			// empties, they swap back and sending is disabled.
			if (s != null && s.length() > 0) {
				btn_photo.setVisibility(View.GONE);
				btn_sent.setVisibility(View.VISIBLE);
				btn_sent.setEnabled(true);
			} else {
				btn_photo.setVisibility(View.VISIBLE);
				btn_sent.setVisibility(View.GONE);
				btn_sent.setEnabled(false);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Before and after every edit the list jumps to its last row, keeping the newest
			// messages visible while typing.
			mListView.setSelection(mDatas.size()-1);
		}
		@Override
		public void afterTextChanged(Editable s) {
			mListView.setSelection(mDatas.size()-1);
		}
	};

	private void openMenuWindow() {
		// Shows the popup at the window's top-right, 12 pixels down; the title view only supplies
		// the window token.
		mMenuWindows.showAtLocation((View) findViewById(R.id.tv_main_title), Gravity.RIGHT | Gravity.TOP, 0, 12);
	}
	
	// 语音相关
	List<MsgEntity> list1 = new ArrayList<MsgEntity>();
	private RelativeLayout recordingContainer;
	private ImageView micImage;
	private Chronometer timedown;
	AnimationDrawable ad;
	/**
	 * flag is 1 when idle and 2 while a recording started by ACTION_DOWN is in progress.
	 */
	private int flag = 1;
	/**
	 * Replaced with a millisecond-timestamp .amr name on each press, so every recording gets its
	 * own file.
	 */
	private String voiceName = "MySound.amr";
	/**
	 * The amplitude is polled every 300 ms while recording.
	 */
	private static final int POLL_INTERVAL = 300;
	private Handler mHandler = new Handler();
	private SoundMeter mSensor;
	private long timeTotalInS = 0;
	/**
	 * Counts down from 60 during a recording; 60 minus this value is the recorded length in
	 * seconds.
	 */
	private long timeLeftInS = 0;
	/**
	 * Set by soundUse after a normal recording and read by sent(3).
	 */
	String recorderPath = "";
	int time;// 时长
	long currenttime;// 时间戳
	private long startVoiceT, endVoiceT;
	private List<String> recordList;// 声音集合
	private List<String> imageList;// 图片集合

	/**
	 * This is the list given to the adapter. Several paths replace the reference, so code should
	 * reread the field rather than keep a copy.
	 */
	private List<MsgEntity> mDatas = new ArrayList<MsgEntity>();
	private List<MsgEntity> mDatas1;
	private String userImage;
	private ImageView player;
	/**
	 * Created during field initialisation on the main thread, so timer ticks posted here become
	 * list updates on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
				// 定时拉取新消息
				MsgController.getInstance().getMsgList(ConfigDao.getFromid(),
						ConfigDao.getInstance().getMyDoctorId(), 0, startId, 1, "10",
						new SimpleCallback() {
							@Override
							public void onCallback(final Object data) {
								if (data == null) {
									ToastUtil
											.showShortToast(
													MasterConsultChildActivity.this,
													R.string.tip_network_or_service_error);
									return;
								}
								if (data instanceof JsonResultEntity) {
									JsonResultEntity res = (JsonResultEntity) data;
									ToastUtil.showShortToast(
											MasterConsultChildActivity.this, res
													.getMessage().toString());
									return;
								}
								if (data instanceof PrivateMsgListEntity) {
									PrivateMsgListEntity en = (PrivateMsgListEntity) data;
									List<MsgEntity> list = en.getList();
									if (list != null && list.size() != 0) {
										// Takes the last entry's id, which the next poll sends as
										// its anchor.
										startId = list.get(list.size() - 1).getId();
										if (startIndex == 0) {
											mDatas.clear();
											list1 = ChaiList(list, mDatas1);
											mDatas.addAll(list1);
										} else {
											// 去掉本地添加的未带id的消息
											if (mDatas.size() == 1) {
												// One row with id 0 is removed directly; larger
												// lists are scanned for id-0 rows in the branch
												// below.
												if (mDatas.get(0).getId() == 0){
													mDatas.remove(0);
												}
											} else {
												// Walking backwards keeps the remaining indices
												// valid while rows are removed.
												for (int i = mDatas.size() - 1; i >= 0; i--) {
													if (mDatas.get(i).getId() == 0)
														mDatas.remove(i);
												}
											}
											list1 = ChaiList(list, mDatas1);
											mDatas.addAll(list1);
										}
										// The flag, adapter and scroll position are updated only
										// when the poll returned rows.
										startIndex = mDatas.size();
										isHasNext = en.isHasNext();
										mMsgAdapter.setNext(en.isHasNext());
										mMsgAdapter.setListData(mDatas);
										mMsgAdapter.notifyDataSetChanged();
										mListView.setSelection(mDatas.size()-1);
									}
								}

							}
						});
		}
	};
	TimerTask task = new TimerTask() {
		public void run() {
			// Runs on the Timer's thread, so it only posts a message; the handler does the network
			// call and the UI work.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	/**
	 * true makes the timer's thread a daemon, so it does not keep the process alive; onDestroy
	 * cancels it.
	 */
	private Timer timer = new Timer(true);


	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	private Runnable mPollTask = new Runnable() {
		public void run() {
			// Reads the meter, updates the mic image, and reposts itself every POLL_INTERVAL ms
			// until stop() removes it.
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};

	private void updateDisplay(double signalEMA) {
		// Only the integer part of the amplitude counts: 0 and 1 show the first frame, and any
		// value above 11 or below 0 shows frame 12.
		switch ((int) signalEMA) {
		case 0:
		case 1:
			micImage.setImageResource(R.drawable.record_animate_01);
			break;
		case 2:
			micImage.setImageResource(R.drawable.record_animate_02);
		case 3:
			micImage.setImageResource(R.drawable.record_animate_03);
			break;
		case 4:
			micImage.setImageResource(R.drawable.record_animate_04);
		case 5:
			micImage.setImageResource(R.drawable.record_animate_05);
			break;
		case 6:
			micImage.setImageResource(R.drawable.record_animate_06);
		case 7:
			micImage.setImageResource(R.drawable.record_animate_07);
			break;
		case 8:
			micImage.setImageResource(R.drawable.record_animate_08);
		case 9:
			micImage.setImageResource(R.drawable.record_animate_09);
			break;
		case 10:
			micImage.setImageResource(R.drawable.record_animate_10);
		case 11:
			micImage.setImageResource(R.drawable.record_animate_11);
			break;
		default:
			micImage.setImageResource(R.drawable.record_animate_12);
			break;
		}
	}

	class PressToSpeakListen implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// A press starts recording only when idle (flag 1). Returning true claims the gesture,
			// so the matching ACTION_UP is delivered here.
			case MotionEvent.ACTION_DOWN:
				btn_voice_set
						.setBackgroundResource(R.drawable.easemob_chat_press_speak_btn_pressed);
				recordingContainer.setVisibility(View.VISIBLE);
				if (flag == 1) {
					// Without external storage no recording starts, and returning false means the
					// rest of this touch is not delivered to this listener.
					if (!Environment.getExternalStorageDirectory().exists()) {
						Toast.makeText(MasterConsultChildActivity.this, "No SDCard",
								Toast.LENGTH_LONG).show();
						return false;
					}
					startVoiceT = SystemClock.currentThreadTimeMillis();
					voiceName = System.currentTimeMillis() + ".amr";
					start(new File(FileUtil.getVoiceFilePath(), voiceName));
					timedown.setVisibility(View.VISIBLE);
					// The 60-second countdown starts together with the recording, and its tick
					// listener stops recording when it reaches zero.
					initTimer(60);
					timedown.start();
					flag = 2;
				}
				return true;
			case MotionEvent.ACTION_UP:
				btn_voice_set
						.setBackgroundResource(R.drawable.easemob_chat_press_speak_btn_normal);
				recordingContainer.setVisibility(View.INVISIBLE);
				timedown.stop();
				// After a normal recording, soundUse points recorderPath at the new file.
				if (flag == 2) {
					timedown.setVisibility(View.GONE);
					stop();
					flag = 1;
					soundUse(voiceName);
				} else {
					stop();
					endVoiceT = SystemClock.currentThreadTimeMillis();
					flag = 1;
					time = (int) (60 - timeLeftInS);
					System.out.println(time);
					showToast(time + "");
				}
				// Recordings of one second or less by the countdown only show a toast; longer ones
				// are sent as type 3. Releasing with 57 seconds left gives 3 seconds and sends.
				if ((60 - timeLeftInS) < 1 || (60 - timeLeftInS) == 1) {
					showToast("说话时间太短！");
				} else {
					sent(3);
				}
				return true;
			}
			return false;
		}
	}

	private MediaRecorder mRecorder = null;
	/**
	 * Resets both counters to total. Each Chronometer tick, about once a second, lowers
	 * timeLeftInS by one and refreshes the label.
	 */
	private void initTimer(long total) {
		timeTotalInS = total;
		timeLeftInS = total;
		timedown.setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// At zero the recording stops and the overlay hides, but nothing is sent until
				// ACTION_UP arrives.
				if (timeLeftInS <= 0) {
					Toast.makeText(MasterConsultChildActivity.this, "录音时间到",
							Toast.LENGTH_SHORT).show();
					timedown.stop();
					stop();
					recordingContainer.setVisibility(View.GONE);
					timedown.setVisibility(View.GONE);
				} else {
					timeLeftInS--;
					refreshTimeLeft();
				}
			}
		});
	}

	/**
	 * Removes pending poll and sleep callbacks, stops the meter and resets the mic image; both
	 * ACTION_UP and the countdown can call it for one recording.
	 */
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stopp();
		micImage.setImageResource(R.drawable.record_animate_01);
	}

	private void start(File name) {
		mSensor.start(name);
		// The first amplitude poll runs POLL_INTERVAL ms after recording begins.
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);

	}

	private void soundUse(String fileName) {
		File file = new File(FileUtil.getVoiceFilePath(), fileName);
		try {
			// createNewFile leaves an existing file untouched, so a file the meter already wrote
			// is kept; only its path is needed.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		recorderPath = file.getPath();
	}

	private MediaPlayer mediaPlayer = new MediaPlayer();
	private AnimationDrawable voiceAnimation = null;

	private void refreshTimeLeft() {
		// The label shows the whole seconds still left before the 60-second limit.
		timedown.setText("录音时间剩余：" + timeLeftInS);
	}
}
