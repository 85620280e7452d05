/*
 * Runs a chat screen between the user and the doctor id held by ConfigDao. initUi builds the
 * views, registers with the message controller and calls getMsgList; its callback turns the server
 * page into display rows in mDatas, hands them to MsgAdapter and starts a timer whose task,
 * through handler, fetches from startId every ten seconds. Pull-down refresh asks from lastId and
 * puts the older rows in front. Typed text, a camera or gallery image coming back through
 * onActivityResult, and a press-and-hold voice recording all end in sent, which uploads through
 * MsgController and adds a local row on success. mDatas, list1, startIndex, startId and lastId are
 * shared by the three loaders, which read and replace them.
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
import android.provider.MediaStore.Images.Media;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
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
 * 大师坐诊页
 */
public class MasterConsultActivity extends BaseActivity implements
		View.OnClickListener, MsgController.IMsgChangeListener,
		UpAndDownListView.IXListViewListener {
	/**
	 * Delay in milliseconds between amplitude samples; start schedules mPollTask with it and
	 * mPollTask re-posts itself with it, so the mic image changes about three times a second while
	 * recording.
	 */
	private static final int POLL_INTERVAL = 300;// 声音采集延时

	/**
	 * Bound to this activity and passed to the MsgAdapter built in initUi.
	 */
	private AQuery aq = new AQuery(this);
	private Button btn_sent;// 发送按钮
	private Button btn_photo;// 图片按钮
	private Button btn_voice;// 切换为语音发送按钮
	private Button btn_content;// 切换为文字发送按钮
	private EditText et_content;// 输入内容

	private UpAndDownListView mListView;// 问题列表
	private MsgAdapter mMsgAdapter;
	private MsgController mMsgController;

	private ImageView iv_title_bar_left; // 左侧返回按钮
	private TextView tv_main_title;// 标题文字
	private TextView tv_length;
	private RelativeLayout rl_title_bar_right;
	private ImageView iv_title_bar_right;

	private List<MsgEntity> mDatas1;
	/**
	 * Number of rows in mDatas after the last load; zero means nothing has loaded yet, which makes
	 * the poll and refresh callbacks rebuild mDatas instead of merging into it.
	 */
	private int startIndex = 0;
	/**
	 * Id of the first entry of the latest page from the first load or a refresh; onRefresh sends
	 * it as its anchor id.
	 */
	private long lastId = 0;
	/**
	 * Id of the last entry of the latest page from the first load or a poll; the poll handler
	 * sends it as its anchor id.
	 */
	private long startId = 0;
	/**
	 * Rows shown in the list. Some callbacks replace this reference with another list, so read the
	 * field each time and hand it to the adapter again with setListData after changes.
	 */
	private List<MsgEntity> mDatas = new ArrayList<MsgEntity>();
	/**
	 * Scratch list for the rows of the latest page before they are merged into mDatas; each loader
	 * clears it or reassigns it.
	 */
	List<MsgEntity> list1 = new ArrayList<MsgEntity>();// 单条消息列表
	/**
	 * Taken at the start of every sent call and passed to sendTxtMsg.
	 */
	long currenttime;// 显示发送时间

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PHOTO = 2;
	private static final int REQUEST_CROP = 3;
	/**
	 * True when the launching intent carries the fromNotif extra; exit then opens MainActivity
	 * before finishing, so the user lands on the main page.
	 */
	private boolean mIsFromNotif;
	/**
	 * Output Uri from PictureTools.taskCameraPhoto2; onActivityResult uses its path when the
	 * returned intent gives no readable media path.
	 */
	private Uri mUri;

	private MenuPopWindows mMenuWindows;
	private PopMenuAdapter popAdapter;
	/**
	 * File path of the picked or captured image. sent(2) stores it for the local row, then
	 * overwrites it with the path of the re-saved bitmap that is uploaded.
	 */
	private String userImage;// 图片路径
	/**
	 * Made fresh by every sent call; for an image it holds the original path and becomes the local
	 * row's image list.
	 */
	private List<String> imageList;
	private Bitmap bitmap;
	/**
	 * Bitmap decoded from userImage at screen width in onActivityResult and written back to
	 * storage by sent(2).
	 */
	private Bitmap headBitmap;

	private Handler mHandler1;

	private MediaRecorder mRecorder = null;
	private LinearLayout btn_voice_set;

	private ImageView player;
	private long startVoiceT;// 录音开始时间
	private long endVoiceT;// 录录音结束时间
	/**
	 * Recorder wrapper: start opens it on a file, stop closes it, and mPollTask reads its
	 * amplitude.
	 */
	private SoundMeter mSensor;
	private ImageView micImage;
	/**
	 * Chronometer whose ticks count down timeLeftInS; refreshTimeLeft replaces its text.
	 */
	private Chronometer timedown;// 倒计时
	/**
	 * Seconds recorded, set only in the release branch that runs when no recording was started.
	 */
	int time;// 录音时间

	/**
	 * Overlay shown while the talk button is held.
	 */
	private RelativeLayout recordingContainer;
	private List<String> recordList;
	AnimationDrawable ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myask);
		// The image loader is set up before initUi hands imageLoader to MsgAdapter.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		mSensor = new SoundMeter();
		mHandler1 = new Handler();
		recordList = new ArrayList<String>();
		// Read before initUi so that exit, reached through back, knows whether to open
		// MainActivity.
		mIsFromNotif = getIntent().getBooleanExtra("fromNotif", false);
		initUi();
	}

	@Override
	public void onBackPressed() {
		// Back goes through exit, which hides the keyboard and routes launches from a notification
		// to the main page; the title bar's back icon calls finish directly and skips both.
		exit();
	}

	private void exit() {
		closeKeyBoard();
		if (mIsFromNotif) {
			jumpMainPage();
		}
		finish();
	}

	private void jumpMainPage() {
		// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the
		// task instead of stacking a new copy on top.
		Intent intent = new Intent();
		// 清除栈中位于MainActivity之上的Activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// mMsgController is set in initUi; unregistering lets the singleton drop its reference to
		// this activity.
		if (mMsgController != null) {
			mMsgController.unregisterMsgListener(this);
		}
		mMsgAdapter.realease();
		closeKeyBoard();
		// Cancelling the daemon timer ends the ten-second poll; a later schedule call on it would
		// throw IllegalStateException, which getMsgList catches.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		closeKeyBoard();
		// Static call that stops any voice clip the adapter is playing once the screen leaves the
		// foreground.
		MsgAdapter.MediaStop();
	}

	/**
	 * 关闭软键盘
	 */
	public void closeKeyBoard() {
		// Focus is cleared so the field is no longer active; hideSoftInputFromWindow with flags 0
		// hides the keyboard of the window that owns et_content.
		et_content.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0); // 隐藏键盘
	}

	/**
	 * 复制
	 */
	@SuppressLint("NewApi")
	public void setClipboard(String text) {
		// Null or empty text is ignored. Below API 11 only the text-only
		// android.text.ClipboardManager exists; newer devices get a ClipData with an empty label.
		if (!TextUtils.isEmpty(text)) {
			if (Build.VERSION.SDK_INT < 11) {
				@SuppressWarnings("deprecation")
				ClipboardManager clipboard = (ClipboardManager) getSystemService(MasterConsultActivity.this.CLIPBOARD_SERVICE);
				clipboard.setText(text);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(MasterConsultActivity.this.CLIPBOARD_SERVICE);
				ClipData clip = android.content.ClipData.newPlainText("", text);
				clipboard.setPrimaryClip(clip);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from the title back icon and the four input-bar buttons. btn_content and
		// btn_voice switch the bar between text mode (edit field) and hold-to-talk mode
		// (btn_voice_set); both leave btn_sent hidden until the text watcher sees input.
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
			finish();
			break;

		case R.id.btn_content:
			btn_content.setVisibility(View.GONE);
			btn_voice.setVisibility(View.VISIBLE);
			btn_voice_set.setVisibility(View.GONE);
			et_content.setVisibility(View.VISIBLE);
			btn_sent.setVisibility(View.GONE);
			btn_photo.setVisibility(View.VISIBLE);
			break;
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
		case R.id.btn_sent:// 发送消息
			// Type 1 sends the text in et_content.
			sent(1);
			break;

		default:
			break;
		}
	}

	/**
	 * 发送监听
	 */
	class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// flag is 1 while idle and 2 while recording. A press starts a recording only from
			// state 1 and a release sets it back to 1, so a second press during a recording does
			// not open another file.
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				btn_voice_set.setBackgroundResource(R.drawable.easemob_chat_press_speak_btn_pressed);
				recordingContainer.setVisibility(View.VISIBLE);
				if (flag == 1) {

					// With no external storage root, returning false means the later events of
					// this gesture, including the release, are not delivered here.
					if (!Environment.getExternalStorageDirectory().exists()) {
						Toast.makeText(MasterConsultActivity.this,
								"No SDCard", Toast.LENGTH_LONG).show();
						return false;
					}
					startVoiceT = SystemClock.currentThreadTimeMillis();
					// Each recording gets its own file name built from the wall-clock
					// milliseconds.
					voiceName = System.currentTimeMillis() + ".amr";
					start(new File(FileUtil.getVoiceFilePath(), voiceName));
					timedown.setVisibility(View.VISIBLE);
					// initTimer resets timeLeftInS to 60 before the chronometer starts, so a
					// recording is limited to 60 ticks.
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
				// On the normal path flag is 2: the sensor stops and soundUse sets recorderPath to
				// the new file. The else branch runs when this gesture started no recording and
				// toasts the elapsed seconds.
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
				// Length is 60 - timeLeftInS in chronometer ticks: releasing after one tick gives
				// 60 - 59 = 1 and is refused as too short, while two ticks give 2 and send a type
				// 3 message.
				if (60 - timeLeftInS < 1 || (60 - timeLeftInS) == 1) {
					showToast("说话时间太短！");
				} else {
					sent(3);
				}
				return true;
			default:
				return false;
			}
		}
	}

	@Override
	void initUi() {
		mMsgAdapter = new MsgAdapter(imageLoader, this, aq);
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

		// The bar starts in text mode with an empty field: photo button shown, send button hidden.
		btn_sent.setVisibility(View.GONE);
		btn_photo.setVisibility(View.VISIBLE);

		btn_content.setVisibility(View.GONE);
		btn_voice.setVisibility(View.VISIBLE);

		btn_voice_set.setVisibility(View.GONE);
		et_content.setVisibility(View.VISIBLE);
		// 语音
		btn_voice.setOnClickListener(this);
		// 切换键盘
		btn_content.setOnClickListener(this);
		// 图片
		btn_photo.setOnClickListener(this);
		// 发送按钮
		btn_sent.setOnClickListener(this);
		// 按住说话
		btn_voice_set.setOnTouchListener(new PressToSpeakListen());
		// The watcher swaps btn_photo and btn_sent as the field empties or fills.
		et_content.addTextChangedListener(mTextWatcher);
		et_content.clearFocus();

		// Touching the list hides the keyboard; returning false leaves the touch to the list, so
		// it still scrolls.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				closeKeyBoard();
				return false;
			}
		});

		tv_main_title = (TextView) findViewById(R.id.tv_main_title);
		iv_title_bar_left = (ImageView) findViewById(R.id.iv_title_bar_left);
		iv_title_bar_right = (ImageView) findViewById(R.id.iv_title_bar_right);
		rl_title_bar_right = (RelativeLayout) findViewById(R.id.rl_title_bar_right);

		// The right title area is shown, but its icon is hidden.
		rl_title_bar_right.setVisibility(View.VISIBLE);
		iv_title_bar_right.setVisibility(View.GONE);
		iv_title_bar_right.setImageResource(R.drawable.iv_cancel);

		tv_main_title.setVisibility(View.VISIBLE);

		// 设置标题显示名称
		tv_main_title.setText("我要咨询");

		iv_title_bar_left.setOnClickListener(this);

		// Registers for message-change callbacks; onDestroy unregisters.
		mMsgController = MsgController.getInstance();

		mMsgController.registerMsgListener(this);

		mMsgAdapter = new MsgAdapter(imageLoader, this, aq);

		mListView.setAdapter(mMsgAdapter);

		// Only pull-down refresh is enabled; onLoadMore just resets the header and footer.
		mListView.setPullLoadEnable(false);

		mListView.setXListViewListener(this);

		// Index 0 loads the newest page and, once it succeeds, starts the polling timer.
		getMsgList(0);

		// Popup menu with camera and gallery entries, listed in the order they are added.
		popAdapter = new PopMenuAdapter(this);
		popAdapter.add(new PopMenuItem(R.string.from_photo));
		popAdapter.add(new PopMenuItem(R.string.from_gallery));
		RelativeLayout layout = (RelativeLayout) View.inflate(this,
				R.layout.custom_menu_right, null);
		ListView menuList = (ListView) layout.findViewById(R.id.lv_dialog);
		LinearLayout mCancel = (LinearLayout) layout
				.findViewById(R.id.cancel_for_popmenu);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mMenuWindows.dismiss();
			}
		});
		menuList.setAdapter(popAdapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PopMenuItem mEntity = (PopMenuItem) parent
						.getItemAtPosition(position);
				mEntity.change();
				// The item's string resource picks the source. The camera branch keeps the output
				// Uri in mUri for the fallback in onActivityResult, which matches both results by
				// PictureTools.REQUEST_CAMERA and REQUEST_GALLERY.
				switch (mEntity.getResId()) {
				case R.string.from_photo:
					mUri = PictureTools.taskCameraPhoto2(
							MasterConsultActivity.this, 13);
					break;
				case R.string.from_gallery:
					PictureTools.pickGallery(MasterConsultActivity.this,
							12);
					break;
				default:
					break;
				}
				mMenuWindows.dismiss();
			}
		});
		// Made last, after its list and cancel button are wired; the click handlers above reach it
		// through the field only when they run.
		mMenuWindows = new MenuPopWindows(this, layout);
	}

	@Override
	void initData() {

	}

	/**
	 * 获取消息列表
	 */
	private void getMsgList(int index) {
		getMsgList(index, Integer.MAX_VALUE);
	}

	/**
	 * Has-next flag from the last page; it also goes to the adapter through setNext.
	 */
	private boolean isHasNext = true;

	/**
	 * 获取问题详情消息列表
	 */
	private void getMsgList(final int index, final int scroolAtPositon) {
		// The callback gets null, shown as a network or service error toast; a JsonResultEntity,
		// whose message is toasted; or a PrivateMsgListEntity page, which is the only case that
		// updates the list.
		MsgController.getInstance().getMsgList(
				ConfigDao.getInstance().getUserId(),
				ConfigDao.getInstance().getMyDoctorId(), index, 0, 1, "10",
				new SimpleCallback() {

					@Override
					public void onCallback(Object data) {
						if (data == null) {
							ToastUtil.showShortToast(
									MasterConsultActivity.this,
									R.string.tip_network_or_service_error);
						} else if (data instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) data;
							ToastUtil.showShortToast(
									MasterConsultActivity.this, res
											.getMessage().toString());
						} else {

							if (data instanceof PrivateMsgListEntity) {
								PrivateMsgListEntity en = (PrivateMsgListEntity) data;
								List<MsgEntity> list = en.getList();

								if (list != null && list.size() != 0) {
									// The page's first entry id becomes lastId for refresh, and
									// its last entry id becomes startId for polling.
									lastId = list.get(0).getId();

									startId = list.get(list.size() - 1).getId();

									// A first load (index 0) rebuilds mDatas from scratch. Type 1
									// entries are kept, type 2 entries are split into rows, and
									// any other type is kept as it is.
									if (index == 0) {
										mDatas.clear();
										list1.clear();
										for (int i = 0; i < list.size(); i++) {
											if (list.get(i).getType() == 1) {

												list1.add(list.get(i));

											} else if (list.get(i).getType() == 2) {
												// Null or empty content marks an image-only message:
												// each image becomes its own type 2 row copying
												// sender, recipient, id and date, so a message with
												// three images gives three rows that share one id.
												if ("".equals(list.get(i)
														.getContent())
														|| list.get(i)
																.getContent() == null) {
													for (int j = 0; j < list
															.get(i)
															.getImageList()
															.size(); j++) {
														MsgEntity m = new MsgEntity();
														List<String> imageList = new ArrayList<String>();
														imageList.add(
																0,
																list.get(i)
																		.getImageList()
																		.get(j));
														m.setImageList(imageList);
														m.setCreateDate(list
																.get(i)
																.getCreateDate());
														m.setFromId(list.get(i)
																.getFromId());
														m.setFromName(list
																.get(i)
																.getFromName());
														m.setFromImage(list.get(
																i)
																.getFromImage());
														m.setToName(list.get(i)
																.getToName());
														m.setToImage(list.get(i)
																.getToImage());
														m.setId(list.get(i)
																.getId());
														m.setToId(list.get(i)
																.getToId());
														m.setType(2);
														list1.add(m);
													}
												} else {

													// A message with text and images becomes a type 1
													// text row followed by one type 2 row per image, so
													// text plus two images gives three rows.
													MsgEntity m = new MsgEntity();
													m.setContent(list.get(i)
															.getContent());
													m.setCreateDate(list.get(i)
															.getCreateDate());
													m.setFromId(list.get(i)
															.getFromId());
													m.setId(list.get(i).getId());
													m.setFromName(list.get(i)
															.getFromName());
													m.setFromImage(list.get(i)
															.getFromImage());
													m.setToName(list.get(i)
															.getToName());
													m.setToImage(list.get(i)
															.getToImage());
													m.setToId(list.get(i)
															.getToId());
													m.setType(1);
													list1.add(m);
													for (int j = 0; j < list
															.get(i)
															.getImageList()
															.size(); j++) {
														MsgEntity m1 = new MsgEntity();
														List<String> imageList1 = new ArrayList<String>();
														imageList1.add(
																0,
																list.get(i)
																		.getImageList()
																		.get(j));
														m1.setImageList(imageList1);
														m1.setCreateDate(list
																.get(i)
																.getCreateDate());
														m1.setFromId(list.get(i)
																.getFromId());
														m1.setId(list.get(i)
																.getId());
														m1.setToId(list.get(i)
																.getToId());
														m1.setFromName(list.get(
																i)
																.getFromName());
														m1.setFromImage(list.get(
																i)
																.getFromImage());
														m1.setToName(list.get(i)
																.getToName());
														m1.setToImage(list.get(i)
																.getToImage());
														m1.setType(2);
														list1.add(m1);
													}
												}

											} else {
												list1.add(list.get(i));
											}
										}
										// 合并数据
										mDatas.addAll(list1);

									} else {
										// For a non-zero index, rows are removed from position
										// startIndex - 1 while i counts up; the new page is then
										// put in front of the rows that remain and becomes mDatas.
										for (int i = startIndex - 1; i < mDatas
												.size(); i++) {
											mDatas.remove(i);
										}
										list.addAll(mDatas);
										mDatas = list;

									}
									// Records the row count so later loaders know rows exist.
									startIndex = mDatas.size();
								}
								isHasNext = en.isHasNext();

								mMsgAdapter.setNext(en.isHasNext());

								mMsgAdapter.setListData(mDatas);
								mMsgAdapter.notifyDataSetChanged();
								// 定时拉取新消息
								try {
									// Polling starts after the first successful page: first run
									// after one second, then every ten seconds. Scheduling the
									// same TimerTask again throws IllegalStateException, so later
									// loads fall into the empty catch and the first schedule
									// stays.
									timer.schedule(task, 1000, 10000);
								} catch (IllegalStateException e) {
									// The timer is already cancelled or the task already scheduled.
								}

								// Scrolls to the newest row at the bottom.
								mListView.setSelection(mDatas.size() - 1);
							}

						}
					}

				});
	}

	/**
	 * Daemon timer, so it does not keep the process alive. Its task runs on the timer's thread and
	 * only posts to handler, which does the request and list updates on the thread that built this
	 * activity.
	 */
	private Timer timer = new Timer(true);
	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each poll asks for index 0 from startId. With nothing loaded yet (startIndex 0),
			// mDatas is rebuilt from the ChaiList rows; otherwise rows with id 0 are dropped first
			// and the new rows are appended.
			MsgController.getInstance().getMsgList(
					ConfigDao.getInstance().getUserId(),
					ConfigDao.getInstance().getMyDoctorId(), 0, startId, 1,
					"10", new SimpleCallback() {
						@Override
						public void onCallback(Object data) {
							if (data == null) {
								ToastUtil.showShortToast(
										MasterConsultActivity.this,
										R.string.tip_network_or_service_error);
							} else if (data instanceof JsonResultEntity) {
								JsonResultEntity res = (JsonResultEntity) data;
								ToastUtil.showShortToast(
										MasterConsultActivity.this, res
												.getMessage().toString());
							} else if (data instanceof PrivateMsgListEntity) {
								PrivateMsgListEntity en = (PrivateMsgListEntity) data;
								List<MsgEntity> list = en.getList();
								if (list != null && list.size() != 0) {
									// startId moves to the page's last entry id, so the next poll
									// anchors there.
									startId = list.get(list.size() - 1).getId();
									if (startIndex == 0) {
										mDatas.clear();
										list1 = ChaiList(list, mDatas1);
										// 合并数据
										mDatas.addAll(list1);
									} else {
										// Rows whose id is 0 are removed before appending; the
										// local rows built in sent are given no id. The loop walks
										// backward so a removal does not shift rows it has yet to
										// check.
										if (mDatas.size() == 1) {
											if (mDatas.get(0).getId() == 0) {
												mDatas.remove(0);
											}
										} else {
											for (int i = mDatas.size() - 1; i >= 0; i--) {
												if (mDatas.get(i).getId() == 0) {
													mDatas.remove(i);
												}
											}
										}
										list1 = ChaiList(list, mDatas1);
										mDatas.addAll(list1);
									}
									startIndex = mDatas.size();
									isHasNext = en.isHasNext();

									mMsgAdapter.setNext(en.isHasNext());

									mMsgAdapter.setListData(mDatas);
									mMsgAdapter.notifyDataSetChanged();
									mListView.setSelection(mDatas.size() - 1);
								}
							}
						}
					});
		}
	};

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
	 * Shows the send button only while the field holds text, and the photo button otherwise, so
	 * the two share one slot in the bar.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s == null || s.length() <= 0) {
				btn_photo.setVisibility(View.VISIBLE);
				btn_sent.setVisibility(View.GONE);
				btn_sent.setEnabled(false);
			} else {
				btn_photo.setVisibility(View.GONE);
				btn_sent.setVisibility(View.VISIBLE);
				btn_sent.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps the newest message in view while typing.
			mListView.setSelection(mDatas.size() - 1);
		}

		@Override
		public void afterTextChanged(Editable s) {
			mListView.setSelection(mDatas.size() - 1);
		}
	};

	/**
	 * 打开菜单
	 */
	private void openMenuWindow() {
		// Shows the photo menu against the title view with top-right gravity, 12 pixels down.
		mMenuWindows.showAtLocation((View) findViewById(R.id.tv_main_title),
				Gravity.TOP | Gravity.RIGHT, 0, 12);
	}

	/**
	 * 剪取图片
	 */
	private void cropPhoto(Uri uri, int outputX, int outputY, int requestCode) {
		// Starts the system crop activity on uri, asking for a 568:800 aspect and the given output
		// size. It writes a JPEG to FileUtil.getPhotoFile instead of returning the bitmap in the
		// result intent, and the result comes back under requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", 568);
		intent.putExtra("aspectY", 800);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(FileUtil.getPhotoFile()));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Returns null when the content resolver cannot open the uri; BitmapFactory also yields null
	 * for a stream it cannot decode.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled pick leaves all state as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PictureTools.REQUEST_CAMERA:
			case PictureTools.REQUEST_GALLERY: {
				try {
					// Gets the file path by querying the DATA column of the returned content uri.
					// When the result intent is null or its uri can't be resolved, the call throws
					// and the catch falls back to the path of mUri.
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int index = cursor.getColumnIndexOrThrow(Media.DATA);
					cursor.moveToFirst();
					userImage = cursor.getString(index);
					// Below API 14 the cursor is closed here. From API 14 managedQuery leaves it
					// to the activity, and closing a managed cursor by hand can raise errors when
					// the activity restarts.
					if (Build.VERSION.SDK_INT < 14) {
						cursor.close();
					}
				} catch (Exception e) {
					// 取不到相册路径时使用拍照的Uri
					try {
						if (mUri != null && mUri.getPath() != null) {
							userImage = mUri.getPath();
						} else {
							ToastUtil.showShortToast(this, "图片无效");
							break;
						}
					} catch (Exception e2) {
						return;
					}
				}
				try {
					// Decodes the file scaled to the screen width, then sends it as an image
					// message; a failure in either step just returns.
					headBitmap = BitmapUtils.readBitmapFromFile(userImage,
							DevUtils.getScreenWidth());
					sent(2);
				} catch (Exception e) {
					return;
				}
				break;
			}
			// Result code 1003 finishes this screen with RESULT_OK for its caller.
			case 1003:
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
	 * 生成Bundle数据
	 * 
	 * @param type
	 *            裁切类型
	 */
	private void generateBundle(int type, Bundle bundle) {
		// Type 1 asks for a 300x300 square crop; any other type asks for 360x217 at a 45:27
		// aspect, which reduces to 5:3.
		if (type == 1) {
			bundle.putInt("outputX", 300);
			bundle.putInt("outputY", 300);
			bundle.putInt("aspectX", 1);
			bundle.putInt("aspectY", 1);
		} else {
			bundle.putInt("outputX", 360);
			bundle.putInt("outputY", 217);
			bundle.putInt("aspectX", 45);
			bundle.putInt("aspectY", 27);
		}
		bundle.putInt("crop_type", type);
	}

	/**
	 * 发送消息
	 * 
	 * @param type
	 *            1文字 2图片 其他为语音
	 */
	public void sent(final int type) {
		// Sends one message: type 1 is the text in et_content, 2 the image at userImage, and any
		// other value the recording at recorderPath. A null callback result counts as delivered
		// and adds a local row through the adapter; a JsonResultEntity shows its message instead.
		imageList = new ArrayList<String>();
		currenttime = System.currentTimeMillis();
		final int t = type;
		if (type == 1) {// 文字信息
			final String body = et_content.getText().toString();
			File f = null;
			// Empty text only shows a toast and nothing is sent. Otherwise the field is cleared
			// before the upload starts, so the text is kept only in body.
			if (body == null || "".equals(body)) {
				showToast("发送内容为空，请输入内容！");
			} else {
				et_content.setText("");
				File audio = null;
				long timelength = 0;
				mMsgController.sendTxtMsg(currenttime,
						ConfigDao.getInstance().getMyDoctorId(), t, body, f,
						audio, timelength, new SimpleCallback() {

							@Override
							public void onCallback(Object data) {
								// Input is enabled again whatever the outcome.
								et_content.setEnabled(true);
								btn_sent.setEnabled(true);
								if (data == null) {
									// Here null is the success case, unlike the loaders, where
									// null means failure; the local row gets no id and no date.
									MsgEntity entity1 = new MsgEntity();
									entity1.setFromId(ConfigDao.getInstance()
											.getUserId());
									entity1.setContent(body);
									entity1.setFromName(ConfigDao.getInstance()
											.getRealName());
									entity1.setFromImage(ConfigDao.getInstance()
											.getUserImage());
									entity1.setType(t);
									entity1.setToId(ConfigDao.getInstance()
											.getMyDoctorId());
									mMsgAdapter.addMessage(entity1);
									mMsgAdapter.notifyDataSetChanged();
									mListView.setSelection(mDatas.size() - 1);
								} else if (data instanceof JsonResultEntity) {
									showToast(((JsonResultEntity) data)
											.getMessage().toString());
								}
							}
						});
			}

		} else if (type == 2) {// 图片信息
			File audio = null;
			long timelength = 0;
			// body is the path of FileUtil.getPhotoFile, while the uploaded file f is a new copy
			// of headBitmap saved under a millisecond-timestamp name.
			final String body = Uri.fromFile(FileUtil.getPhotoFile())
					.getPath();

			// The original path goes into imageList before userImage is overwritten, so the local
			// row shows the file the user picked.
			imageList.add(0, userImage);

			userImage = PictureTools
					.saveBitmap(headBitmap,
							new StringBuilder(String.valueOf(System
									.currentTimeMillis())).toString());

			File f = new File(userImage);

			mMsgController.sendTxtMsg(currenttime, ConfigDao.getInstance()
					.getMyDoctorId(), t, body, f, audio, timelength,
					new SimpleCallback() {
						@Override
						public void onCallback(Object data) {
							et_content.setEnabled(true);
							btn_sent.setEnabled(true);
							if (data == null) {
								MsgEntity entity1 = new MsgEntity();
								entity1.setFromId(ConfigDao.getInstance()
										.getUserId());
								entity1.setImageList(imageList);
								entity1.setContent(body);
								entity1.setType(t);
								entity1.setFromName(ConfigDao.getInstance()
										.getRealName());
								entity1.setFromImage(ConfigDao.getInstance()
										.getUserImage());
								entity1.setToId(ConfigDao.getInstance()
										.getMyDoctorId());
								mMsgAdapter.addMessage(entity1);
								mMsgAdapter.notifyDataSetChanged();
								et_content.setText("");
								mListView.setSelection(mDatas.size() - 1);
							} else if (data instanceof JsonResultEntity) {
								showToast(((JsonResultEntity) data).getMessage()
										.toString());
							}
						}
					});

		} else {// 语音信息
			File f = null;
			// The path set by soundUse is both the body and the uploaded file. The length sent is
			// 60 - timeLeftInS, so twelve ticks give 60 - 48 = 12 seconds.
			final String body = recorderPath;
			File audio = new File(recorderPath);
			mMsgController.sendTxtMsg(currenttime, ConfigDao.getInstance()
					.getMyDoctorId(), t, body, f, audio,
					60 - timeLeftInS,
					new SimpleCallback() {
						@Override
						public void onCallback(Object data) {
							et_content.setEnabled(true);
							btn_sent.setEnabled(true);
							if (data == null) {
								MsgEntity entity1 = new MsgEntity();
								entity1.setFromId(ConfigDao.getInstance()
										.getUserId());
								entity1.setAudioLength(60 - timeLeftInS);
								entity1.setType(t);
								entity1.setContent(body);
								entity1.setFromName(ConfigDao.getInstance()
										.getRealName());
								entity1.setFromImage(ConfigDao.getInstance()
										.getUserImage());
								entity1.setToId(ConfigDao.getInstance()
										.getMyDoctorId());
								mMsgAdapter.addMessage(entity1);
								mMsgAdapter.notifyDataSetChanged();
								et_content.setText("");
								mListView.setSelection(mDatas.size() - 1);
							} else if (data instanceof JsonResultEntity) {
								showToast(((JsonResultEntity) data).getMessage()
										.toString());
							}
						}
					});
		}
	}

	/**
	 * Ends the pull-down header and footer animations and sets the refresh-time label to "just
	 * now".
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Turns a server page into display rows. Types 1 and 3 pass through unchanged; any other type
	 * is split like in the first load, with an optional leading type 1 text row and then one type
	 * 2 row per image. Unlike the first load, every type other than 1 and 3 is split.
	 */
	public List<MsgEntity> ChaiList(List<MsgEntity> list,
			List<MsgEntity> list1) {
		List<MsgEntity> list11 = new ArrayList<MsgEntity>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType() == 1 || list.get(i).getType() == 3) {

				list11.add(list.get(i));

			} else {
				// Empty or null content gives image rows only; empty content with two images gives
				// two type 2 rows sharing one id.
				if ("".equals(list.get(i).getContent())
						|| list.get(i).getContent() == null) {
					for (int j = 0; j < list.get(i).getImageList().size(); j++) {
						MsgEntity m1 = new MsgEntity();
						List<String> imageList = new ArrayList<String>();
						imageList.add(0, list.get(i).getImageList().get(j));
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
				} else {

					// Non-empty content first gives a type 1 text row copied from the entry, then
					// one type 2 row per image.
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
					for (int j = 0; j < list.get(i).getImageList().size(); j++) {
						MsgEntity m1 = new MsgEntity();
						List<String> imageList1 = new ArrayList<String>();
						imageList1.add(0, list.get(i).getImageList().get(j));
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
				}
			}
		}
		return list11;
	}

	@Override
	public void onRefresh() {
		// Asks for index 1 from lastId. On a page, lastId moves to its first entry id, and the
		// ChaiList rows replace mDatas when nothing was loaded or go in front of the existing rows
		// otherwise.
		MsgController.getInstance().getMsgList(
				ConfigDao.getInstance().getUserId(),
				ConfigDao.getInstance().getMyDoctorId(), 1, lastId, 0, "10",
				new SimpleCallback() {
					@Override
					public void onCallback(Object data) {
						if (data == null) {
							ToastUtil.showShortToast(
									MasterConsultActivity.this,
									R.string.tip_network_or_service_error);
						} else if (data instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) data;
							ToastUtil.showShortToast(
									MasterConsultActivity.this, res
											.getMessage().toString());
						} else {
							if (data instanceof PrivateMsgListEntity) {
								PrivateMsgListEntity en = (PrivateMsgListEntity) data;
								List<MsgEntity> list = en.getList();
								if (list != null && list.size() != 0) {
									lastId = list.get(0).getId();
									if (startIndex == 0) {
										mDatas.clear();
										list1 = ChaiList(list, mDatas1);
										// 合并数据
										mDatas.addAll(list1);
									} else {
										list1 = ChaiList(list, mDatas1);
										list1.addAll(mDatas);
										mDatas = list1;
									}
									startIndex = mDatas.size();
								}

								mMsgAdapter.setNext(en.isHasNext());
								mMsgAdapter.setListData(mDatas);
							}
						}
					}
				});
		// onLoad runs right after getMsgList returns, not inside its callback.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Pull-up loading is turned off in initUi, so this only resets the list header and footer.
		onLoad();
	}

	/** ===================================声音 */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	private Runnable mPollTask = new Runnable() {
		public void run() {
			// Samples the sensor amplitude, updates the mic image and re-posts itself every
			// POLL_INTERVAL; only stop removes it, so the loop runs until the recording stops.
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	private void updateDisplay(double signalEMA) {

		// The amplitude is cut to an int to pick a frame: 3.8 gives case 3 and frame 03, while
		// values of 12 or more, or below 0, use frame 12.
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

	private long timeTotalInS = 0;
	/**
	 * Seconds left in the current recording, counted down once per chronometer tick; 60 -
	 * timeLeftInS is the length that the press handler and sent use.
	 */
	private long timeLeftInS = 0;

	private void initTimer(final long total) {
		timeTotalInS = total;
		timeLeftInS = total;
		timedown.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// At zero the sensor stops and the overlay hides, but flag stays 2, so the release
				// still takes the normal branch, which saves and sends the file with a length of
				// 60.
				if (timeLeftInS <= 0) {
					// 说话时间到了
					Toast.makeText(MasterConsultActivity.this, "录音时间到",
							Toast.LENGTH_SHORT).show();
					timedown.stop();
					stop();
					recordingContainer.setVisibility(View.GONE);
					timedown.setVisibility(View.GONE);

				} else {
					// The chronometer ticks about once a second, so each decrement stands for one
					// second.
					timeLeftInS--;
					refreshTimeLeft();
				}
			}
		});
	}

	private void stop() {
		// The pending poll and sleep runnables are removed before the sensor stops, so no
		// amplitude read runs after it; the mic image then goes back to the quietest frame.
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stopp();
		micImage.setImageResource(R.drawable.record_animate_01);
	}

	private void start(File name) {
		// Starts recording into the given file and schedules the first amplitude poll after
		// POLL_INTERVAL.
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * Set by soundUse after each recording and read by sent for voice messages; empty until the
	 * first recording.
	 */
	String recorderPath = "";// 语音路径
	/**
	 * Replaced by a timestamped name on every press that starts a recording.
	 */
	private String voiceName = "MySound.amr";
	/**
	 * 1 while idle, 2 while recording; only the press handler changes it.
	 */
	private int flag = 1;
	/**
	 * Created with the activity and used only for the amplitude poll loop and its removal in stop.
	 */
	private Handler mHandler = new Handler();
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private AnimationDrawable voiceAnimation = null;

	/**
	 * 处理录音文件
	 */
	private void soundUse(String fileName) {

		// Builds the path of the file the sensor wrote from the same directory and name.
		// createNewFile leaves an existing recording as it is and an IOException is only logged,
		// so recorderPath is set either way.
		File file = new File(FileUtil.getVoiceFilePath(), fileName);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		recorderPath = file.getPath();

	}

	private void refreshTimeLeft() {
		// Replaces the chronometer's elapsed-time text with a label and the seconds left, such as
		// 45.
		timedown.setText("录音时间剩余：" + timeLeftInS);
	}

}
