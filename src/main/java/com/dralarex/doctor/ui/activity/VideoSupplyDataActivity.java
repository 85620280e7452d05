/*
 * Loads an existing video appointment by its "id" extra, shows its department, expert, dates,
 * patient, text, images and voice clips, and lets the user add or remove images and voice notes
 * before submitting the update or deleting the appointment. onCreate prepares the sound meter and
 * image loader, initUi wires the views and the photo menu, and initData creates the working lists
 * and, for a positive id, starts getVideoDetail, whose callback fills the screen through refrshUI.
 * Edits are tracked in paired lists: realImageList and recordList hold what is kept or newly
 * added, while delImageList and delRecordList hold what was removed, and submit sends all four.
 * Recording runs through a press-and-hold touch listener, a Runnable on mHandler that polls the
 * mic level, and a 60-second Chronometer countdown.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.AdditionController;
import com.dralarex.doctor.controller.VideoController;
import com.dralarex.doctor.entity.ConsultEntity;
import com.dralarex.doctor.entity.ConsultListEntity;
import com.dralarex.doctor.entity.DepartmentEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.VideoDetailEntity;
import com.dralarex.doctor.ui.adapter.ConsultAdapter;
import com.dralarex.doctor.ui.adapter.ConsultAdapter.ConsultCallBack;
import com.dralarex.doctor.ui.adapter.DepartAdapter;
import com.dralarex.doctor.ui.adapter.DepartAdapter.DepartmentCallBack;
import com.dralarex.doctor.ui.adapter.PopMenuAdapter;
import com.dralarex.doctor.ui.custom.MenuPopWindows;
import com.dralarex.doctor.ui.custom.PopMenuItem;
import com.dralarex.doctor.ui.custom.viewpager.ImagePagerActivity;
import com.dralarex.doctor.ui.speak.SoundMeter;
import com.dralarex.doctor.util.BitmapUtils;
import com.dralarex.doctor.util.DateUtil;
import com.dralarex.doctor.util.DevUtils;
import com.dralarex.doctor.util.FileUtil;
import com.dralarex.doctor.util.PictureTools;
import com.dralarex.doctor.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 预约视频补充资料
 */
public class VideoSupplyDataActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_supply_data);
		// The meter must exist before PressToSpeakListen calls start or stop, because those go
		// straight to mSensor.
		mSensor = new SoundMeter();
		// The loader is initialised here, before refrshUI can call displayImage for the server
		// images.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(this));
		// empty_icon is shown while an image loads, for an empty URI and on failure; results are
		// cached in memory and on disc, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.empty_icon)
				.showImageForEmptyUri(R.drawable.empty_icon)
				.showImageOnFail(R.drawable.empty_icon).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();
		// initUi has to run first, because initData may start getVideoDetail, whose callback
		// writes into the views that initUi looks up.
		initUi();
		initData();
	}

	/**
	 * 集中处理触摸
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each ACTION_DOWN the soft keyboard is hidden when the focused view is an EditText and
		// the touch lands outside it; the event is still dispatched normally afterwards.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when v is an EditText and the touch point lies strictly outside its window
	 * rectangle; a null or non-EditText view gives false. Example: an EditText at left 20, top
	 * 100, 200 wide and 50 high spans x 20..220 and y 100..150, so a touch at (100, 130) returns
	 * false and one at (100, 160) returns true. Because the comparisons are strict, a touch
	 * exactly on an edge counts as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top
					&& event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clearing focus first means a later touch on rel will not leave the keyboard attached to
	 * about_body; the window token of about_body identifies the window whose keyboard is hidden.
	 */
	public void closeKeyBoard() {
		about_body.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(about_body.getWindowToken(), 0);
	}

	private ConsultEntity mConsultEntity;// 就诊人
	private DepartmentEntity mDepartmentEntity;// 科室
	private EditText about_body;
	private ImageView iv_appoint_start;
	private ImageView iv_appoint_end;
	private TextView tv_consult;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private TextView tv_depart;
	private TextView tv_doctor_order_date;
	private TextView tv_user;
	private LinearLayout ll_upload;
	private Dialog mDepartDialog, mConsultDialog;
	private DatePickerDialog mDatePickerDialog;
	private ConsultListEntity mConsultListEntity;
	private List<DepartmentEntity> listDepartment;
	private AdditionController mAdditionController;

	private RelativeLayout recordingContainer;
	private ImageView micImage;

	private ConsultAdapter mConsultAdapter;
	private LinearLayout ll_record;
	private TextView tv_record;

	private LinearLayout ll_tv_record;
	private TextView tv_length;
	private ImageView player;

	private LinearLayout ll_tv_upload;
	private TextView tv_upload;

	private DepartAdapter mDepartAdapter;

	private LinearLayout lll_record;
	private MenuPopWindows mMenuWindows;
	private PopMenuAdapter popAdapter;
	private RelativeLayout rel;
	private RelativeLayout rl_depart;
	private Button btn_cancel;
	private Button btn_submit;
	private DisplayImageOptions options;

	/**
	 * Sent by submit; refrshUI sets it from the loaded detail, and a pick in the department dialog
	 * overwrites it.
	 */
	private long mDepartmentEntityId = -1;// 科室id
	/**
	 * Sent by submit; refrshUI sets it from the detail's patient, and a pick in the patient dialog
	 * overwrites it.
	 */
	private long mConsultEntityId = -1;// 就诊人id
	/**
	 * Initial date for both date pickers, set only by initDatePickerDialog; monthOfYear is
	 * zero-based as in Calendar, and until that method runs all three stay 0.
	 */
	private int year, monthOfYear, dayOfMonth;
	/**
	 * Dates packed as year*10000 + month*100 + day, with the month zero-based, so that plain
	 * integer comparison orders them; for example, year Y, month index 2, day 5 gives Y*10000 +
	 * 205.
	 */
	private int currentStartTime, currentEndTime;
	private Bitmap headBitmap;
	private VideoDetailEntity mVideoDetailEntity;
	private long id;
	private VideoController mVideoController;
	/**
	 * Every image row ever shown, in the order it was added; row tags are indexes into this list
	 * and it is never shrunk, so the indexes stay valid after deletions.
	 */
	private List<String> imageList;
	/**
	 * Images to keep or upload; deleting a row removes its entry by value.
	 */
	private List<String> realImageList;
	/**
	 * Server image URLs the user deleted, sent by submit so the server can drop them.
	 */
	private List<String> delImageList;
	/**
	 * Paths of clips recorded on this screen; refreshVoice adds them and submit sends them.
	 */
	private List<String> recordList;
	private List<String> realRecordList;
	/**
	 * Clip paths whose rows the user deleted, sent by submit.
	 */
	private List<String> delRecordList;
	private TextView doctor_suggestion;
	private TextView tv_doctor_name;
	private TextView tv_no;

	/**
	 * The popup is anchored to the title view, at the top-right, 12 pixels down.
	 */
	private void openMenuWindow() {
		mMenuWindows.showAtLocation((View) findViewById(R.id.tv_main_title),
				Gravity.RIGHT | Gravity.TOP, 0, 12);
	}

	@Override
	void initUi() {
		initTitleBar(R.string.common_back, R.string.supply_data, -1);

		tv_doctor_order_date = (TextView) findViewById(R.id.tv_doctor_order_date);
		recordingContainer = (RelativeLayout) findViewById(R.id.recording_container);
		micImage = (ImageView) findViewById(R.id.mic_image);
		timedown = (Chronometer) findViewById(R.id.timedown);
		lll_record = (LinearLayout) findViewById(R.id.lll_record);
		rel = (RelativeLayout) findViewById(R.id.rel);
		rel.setOnClickListener(this);
		tv_depart = (TextView) findViewById(R.id.tv_depart);
		tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_consult = (TextView) findViewById(R.id.tv_consult);
		about_body = (EditText) findViewById(R.id.about_body);
		tv_record = (TextView) findViewById(R.id.tv_record);
		ll_tv_record = (LinearLayout) findViewById(R.id.ll_tv_record);
		// Holding this area records a voice note, and releasing it ends the note; see
		// PressToSpeakListen.
		ll_tv_record.setOnTouchListener(new PressToSpeakListen());
		ll_record = (LinearLayout) findViewById(R.id.ll_record);

		tv_upload = (TextView) findViewById(R.id.tv_upload);
		ll_tv_upload = (LinearLayout) findViewById(R.id.ll_tv_upload);
		ll_tv_upload.setOnClickListener(this);
		ll_upload = (LinearLayout) findViewById(R.id.ll_upload);

		doctor_suggestion = (TextView) findViewById(R.id.tv_dcotor_suggest);

		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		// 打开菜单
		popAdapter = new PopMenuAdapter(this);
		// The click handler switches on each item's string resource, so the order in which the
		// items are added does not matter.
		popAdapter.add(new PopMenuItem(R.string.from_photo));
		popAdapter.add(new PopMenuItem(R.string.from_gallery));

		RelativeLayout layout = (RelativeLayout) View.inflate(this, R.layout.custom_menu_right, null);
		ListView menuList = (ListView) layout.findViewById(R.id.lv_dialog);
		LinearLayout mCancel = (LinearLayout) layout.findViewById(R.id.cancel_for_popmenu);
		mCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mMenuWindows.dismiss();
			}
		});

		menuList.setAdapter(popAdapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The request codes 12 and 13 pass straight to PictureTools, while
				// onActivityResult switches on PictureTools.REQUEST_GALLERY and REQUEST_CAMERA, so
				// a pick is handled only when those constants equal these literals.
				PopMenuItem mEntity = (PopMenuItem) parent.getItemAtPosition(position);
				mEntity.change();
				switch (mEntity.getResId()) {
				case R.string.from_gallery:
					PictureTools.pickGallery(VideoSupplyDataActivity.this, 12);
					break;
				case R.string.from_photo:
					// The camera output Uri is kept because onActivityResult falls back to its
					// path when the MediaStore lookup fails.
					mUri = PictureTools.taskCameraPhoto2(VideoSupplyDataActivity.this, 13);
					break;
				}
				mMenuWindows.dismiss();
			}
		});

		// Both listeners above read mMenuWindows from the field when clicked, so it only has to be
		// assigned before the menu is first opened.
		mMenuWindows = new MenuPopWindows(this, layout);

		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_user = (TextView) findViewById(R.id.tv_user);
	}

	@Override
	void initData() {
		// submit calls showLoadingDialog, which depends on this setup.
		initLoadingDialog(null, null);
		mAdditionController = AdditionController.getInstance();
		mVideoController = VideoController.getInstance();
		listDepartment = new ArrayList<DepartmentEntity>();

		imageList = new ArrayList<String>();
		realImageList = new ArrayList<String>();
		delImageList = new ArrayList<String>();
		recordList = new ArrayList<String>();
		realRecordList = new ArrayList<String>();
		delRecordList = new ArrayList<String>();
		// A missing extra gives -1; only positive ids fetch the detail, so with 0 or no id the
		// form stays empty and submit returns at once.
		id = getIntent().getLongExtra("id", -1);

		// 视频id
		if (id > 0) {
			getVideoDetail();
		}
	}

	public void getVideoDetail() {
		// null means a network or service failure, a JsonResultEntity carries a server message,
		// and any other object is taken as the VideoDetailEntity and rendered.
		mVideoController.getVideoDetail(id, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showLongToast(mContext, res.getMessage().toString());
				} else {
					mVideoDetailEntity = (VideoDetailEntity) data;
					refrshUI();
				}
			}
		});
	}

	/**
	 * Copies the loaded detail into the views and into the ids that submit sends, then appends the
	 * detail's images and clips to the working lists and builds a row for each.
	 */
	public void refrshUI() {
		tv_depart.setText(mVideoDetailEntity.getDepartmentName());
		mDepartmentEntityId = mVideoDetailEntity.getDepartmentId();
		tv_doctor_name.setText(mVideoDetailEntity.getExpertName());
		tv_start_time.setText(DateUtil.formatDate(mVideoDetailEntity.getExpectStartDate()));
		tv_end_time.setText(DateUtil.formatDate(mVideoDetailEntity.getExpectEndDate()));
		tv_doctor_order_date.setText(DateUtil.formatDateMsg(mVideoDetailEntity.getOrderDate()));
		about_body.setText(mVideoDetailEntity.getCustomerText());
		tv_consult.setText(mVideoDetailEntity.getPatientName());
		doctor_suggestion.setText(mVideoDetailEntity.getDoctorText());
		mConsultEntityId = mVideoDetailEntity.getPatientId();
		// 患者
		imageList.addAll(mVideoDetailEntity.getCustomerDocumentSmallUrlList());
		realImageList.addAll(mVideoDetailEntity.getCustomerDocumentSmallUrlList());
		if (mVideoDetailEntity.getCustomerAudioUrlList() != null) {
			realRecordList.addAll(mVideoDetailEntity.getCustomerAudioUrlList());
		}
		if (mVideoDetailEntity.getCustomerAudioUrlList() != null
				&& mVideoDetailEntity.getCustomerAudioUrlList().size() != 0) {
			for (int i = 0; i < mVideoDetailEntity.getCustomerAudioUrlList().size(); i++) {
				// Backslashes are stripped from each URL before the row is built; the displayed
				// length comes from the file name inside the URL.
				onLoadVoice(7, mVideoDetailEntity.getCustomerAudioUrlList().get(i)
						.replaceAll("\\\\", ""));
				Log.i("111111", mVideoDetailEntity.getCustomerAudioUrlList().get(i)
						.replaceAll("\\\\", ""));
			}
		}

		// 医生
		if (mVideoDetailEntity.getDoctorAudioUrlList() != null
				&& mVideoDetailEntity.getDoctorAudioUrlList().size() != 0) {
			for (int i = 0; i < mVideoDetailEntity.getDoctorAudioUrlList().size(); i++) {
				onLoadVoiceDoctor(7, mVideoDetailEntity.getDoctorAudioUrlList().get(i)
						.replaceAll("\\\\", ""));
				Log.i("111111", mVideoDetailEntity.getDoctorAudioUrlList().get(i)
						.replaceAll("\\\\", ""));
			}
		}

		if (imageList != null && imageList.size() > 0) {
			for (int i = 0; i < imageList.size(); i++) {
				View view = View.inflate(VideoSupplyDataActivity.this,
						R.layout.item_upload_data, null);
				final ImageView iv_upload = (ImageView) view.findViewById(R.id.iv_upload);
				final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

				ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
				// The full-size image is requested by removing "_small" from the URL; the listener
				// fades it in the first time that URI is displayed.
				imageLoader.displayImage(imageList.get(i).replace("_small", ""),
						iv_upload, options, animateFirstListener);
				// The tag is the row's index into imageList, which the click handlers read back.
				iv_upload.setTag(i);
				iv_upload.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ImagePagerActivity.class);
						int a = (Integer) v.getTag();
						// The viewer receives a one-element array and index 0; get_way is 0 for
						// these server URLs and 1 for the local paths in refreshImage.
						String[] urls = new String[] { imageList.get(a).replace("_small", "") };
						intent.putExtra("image_urls", urls);
						intent.putExtra("image_index", 0);
						intent.putExtra("get_way", 0);
						mContext.startActivity(intent);
					}
				});

				iv_delete.setTag(i);
				iv_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A server image that is deleted is recorded in delImageList and dropped
						// from realImageList; imageList is left alone so the other rows' tags
						// still resolve.
						ll_upload.removeView(view);
						int a = (Integer) v.getTag();
						delImageList.add(imageList.get(a));
						realImageList.remove(imageList.get(a));
					}
				});
				ll_upload.addView(view);
			}
		}

		tv_no.setText(mVideoDetailEntity.getCode());
		tv_user.setText(mVideoDetailEntity.getCustomerName());

	}

	/**
	 * Seeds the pickers' default date with today; Calendar.MONTH is zero-based, as
	 * DatePickerDialog expects.
	 */
	public void initDatePickerDialog() {
		Calendar calender = Calendar.getInstance();
		year = calender.get(Calendar.YEAR);
		monthOfYear = calender.get(Calendar.MONTH);
		dayOfMonth = calender.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 获取科室
	 */
	private void getAllergn(String name) {
		// On success listDepartment is replaced by the returned list, which getDepartDialog later
		// reads; an empty or null list is reported with the same error toast as a failed request.
		mAdditionController.getDepartment(name, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showLongToast(mContext, res.getMessage().toString());
				} else {
					listDepartment = (List<DepartmentEntity>) data;
					if (listDepartment == null || listDepartment.size() == 0) {
						ToastUtil.showLongToast(mContext,
								R.string.tip_network_or_service_error);
					}
				}
			}
		});
	}

	/**
	 * 获取就诊人
	 */
	public void getConsultList() {
		// getConsultDialog reads mConsultListEntity.getUserList(), so this call has to finish
		// before that dialog is built.
		mAdditionController.getConsultList(new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showLongToast(mContext, res.getMessage().toString());
				} else {
					mConsultListEntity = (ConsultListEntity) data;
				}
			}
		});
	}

	/**
	 * 选择科室对话框
	 */
	public Dialog getDepartDialog() {
		// The adapter is given the listDepartment held at build time; a pick stores the entity,
		// its id (later sent by submit) and its name, then closes the dialog.
		final Dialog dialog = new Dialog(this, R.style.dialog_common);

		View contentView = LayoutInflater.from(this).inflate(R.layout.depart_dialog, null);
		ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
		mDepartAdapter = new DepartAdapter(mContext,
				new DepartmentCallBack() {
					@Override
					public void callBack(int position) {
						mDepartmentEntity = listDepartment.get(position);
						mDepartmentEntityId = mDepartmentEntity.getId();
						tv_depart.setText(mDepartmentEntity.getName());
						dialog.dismiss();
					}
				});
		mDepartAdapter.setList(listDepartment);
		list_view.setAdapter(mDepartAdapter);

		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes only the search key; every other key goes to the
				// dialog's default handling, so back still closes it.
				return keyCode == KeyEvent.KEYCODE_SEARCH;// 屏蔽搜索键
			}
		});
		return dialog;
	}

	/**
	 * 选择就诊人对话框
	 */
	public Dialog getConsultDialog() {
		// The adapter position indexes into mConsultListEntity.getUserList(), the same list the
		// adapter is given, so the chosen row and the stored entity match.
		final Dialog dialog = new Dialog(this, R.style.dialog_common);

		View contentView = LayoutInflater.from(this).inflate(R.layout.depart_dialog, null);
		ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
		mConsultAdapter = new ConsultAdapter(mContext,
				new ConsultCallBack() {
					@Override
					public void callBack(int position) {
						mConsultEntity = mConsultListEntity.getUserList().get(position);
						mConsultEntityId = mConsultListEntity.getUserList().get(position)
								.getId();
						tv_consult.setText(mConsultEntity.getName());
						dialog.dismiss();
					}
				});

		mConsultAdapter.setList(mConsultListEntity.getUserList());
		list_view.setAdapter(mConsultAdapter);

		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_SEARCH;// 屏蔽搜索键
			}
		});
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel:
			closeKeyBoard();
			break;
		case R.id.ll_tv_upload:
			openMenuWindow();
			break;
		case R.id.btn_cancel:
			deleteVideo();
			break;
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}

	public void deleteVideo() {
		// Only a JsonResultEntity reply is acted on: its message is toasted and the screen closes
		// when isResult() is true; null shows the error toast and any other object is ignored.
		mVideoController.deleteVideo(id, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showLongToast(mContext, res.getMessage().toString());
					if (res.isResult()) {
						finish();
					}
				}
			}
		});
	}

	public void submit() {
		// The expected dates are sent from the loaded detail rather than from the date pickers, so
		// submit requires getVideoDetail to have finished first. Until then submit does nothing.
		if (mVideoDetailEntity == null) {
			return;
		}
		// The loading dialog stays up until the callback, which dismisses it before looking at the
		// reply.
		showLoadingDialog();
		// Sends the department and patient ids, the text, realImageList (kept and new images),
		// recordList (new clips) and both delete lists; a successful JsonResultEntity shows a
		// toast and closes the screen.
		mVideoController.updateVideoAppoint(id, mDepartmentEntityId,
				mVideoDetailEntity.getExpectStartDate(), mVideoDetailEntity.getExpectEndDate(),
				mConsultEntityId, about_body.getText().toString(), realImageList,
				recordList, delImageList, delRecordList, new SimpleCallback() {
					@Override
					public void onCallback(Object data) {
						dismissLoadingDialog();

						if (data == null) {
							ToastUtil.showLongToast(mContext,
									R.string.tip_network_or_service_error);
						} else if (data instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) data;
							if (res.isResult()) {
								ToastUtil.showLongToast(mContext, "修改成功");
								finish();
							} else {
								ToastUtil.showLongToast(mContext, res.getMessage()
										.toString());
							}
						}
					}
				});
	}


	public void setEndTime() {
		// currentEndTime is updated even when the choice is rejected; the label only changes when
		// the end is not before the packed start value. Example: start month index 2, day 5 gives
		// Y*10000 + 205, and an end of month index 1, day 20 gives Y*10000 + 120, which is
		// smaller, so the toast is shown. Labels add 1 to the zero-based month.
		mDatePickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int dayOfMonth) {
						// 按 yyyyMMdd 数值比较日期
						currentEndTime = year * 10000 + month * 100 + dayOfMonth;
						if (!TextUtils.isEmpty(tv_start_time.getText())) {
							if (currentEndTime < currentStartTime) {
								ToastUtil.showLongToast(mContext, "结束时间应大于开始时间");
							} else {
								tv_end_time.setText(year + "年" + (month + 1) + "月"
										+ dayOfMonth + "日");
							}
						} else {
							tv_end_time.setText(year + "年" + (month + 1) + "月"
									+ dayOfMonth + "日");
						}

					}
				}, year, monthOfYear, dayOfMonth);
		mDatePickerDialog.show();
	}

	public void setStartTime() {
		// Mirror of setEndTime: a start later than the packed end value is rejected with a toast,
		// and the label stays as it was.
		mDatePickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int dayOfMonth) {
						// 按 yyyyMMdd 数值比较日期
						currentStartTime = year * 10000 + month * 100 + dayOfMonth;
						if (!TextUtils.isEmpty(tv_end_time.getText())) {
							if (currentStartTime > currentEndTime) {
								ToastUtil.showLongToast(mContext, "开始时间应小于结束时间");
							} else {
								tv_start_time.setText(year + "年" + (month + 1) + "月"
										+ dayOfMonth + "日");
							}
						} else {
							tv_start_time.setText(year + "年" + (month + 1) + "月"
									+ dayOfMonth + "日");
						}
					}
				}, year, monthOfYear, dayOfMonth);
		mDatePickerDialog.show();
	}

	/**
	 * Output Uri of the last camera request, used as the fallback image path.
	 */
	private Uri mUri;

	// 添加照片
	@Override
	protected void onActivityResult(
			final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks skip all image handling.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Both the camera and the gallery result resolve the picked image through the MediaStore
			// DATA column. If that lookup throws, the camera Uri saved in mUri is used instead, and
			// without it the image is rejected.
			case PictureTools.REQUEST_GALLERY:
			case PictureTools.REQUEST_CAMERA: {
				String picPath = null;
				try {
					// When the result has no data Uri, or the query or cursor access throws, the
					// catch below takes over.
					final Uri uri = data.getData();
					final String[] proj = { MediaStore.Images.Media.DATA };
					@SuppressWarnings("deprecation")
					final Cursor cursor = managedQuery(uri, proj, null, null, null);
					final int index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					picPath = cursor.getString(index);
					// On API 14 and later the cursor from managedQuery is left to the activity's
					// cursor management rather than closed here.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						cursor.close();
				} catch (final Exception e) {
					if (mUri != null && mUri.getPath() != null) {
						picPath = mUri.getPath();
					} else {
						ToastUtil.showShortToast(this, "图片无效");
						// break leaves the switch, so no image row is added; the trailing super
						// call still runs.
						break;
					}
				}
				try {
					// The bitmap is read scaled to the screen width; if reading fails the method
					// returns quietly, with no row added.
					headBitmap = BitmapUtils.readBitmapFromFile(picPath, DevUtils.getScreenWidth());
					refreshImage(headBitmap, picPath);
				} catch (final Exception e) {
					return;
				}
				break;
			}
			default:
				break;
			}
		}
		try {
			super.onActivityResult(requestCode, resultCode, data);
		} catch (final Exception e) {
		}
	}

	/**
	 * Adds a row for a locally picked image and appends its path to both imageList and
	 * realImageList, tagging the delete button with the new index. Deleting only removes the path
	 * from realImageList and recycles the bitmap, because a local file has no server copy to list
	 * in delImageList.
	 */
	public void refreshImage(final Bitmap bitmap, final String path) {
		View view = View.inflate(VideoSupplyDataActivity.this, R.layout.item_upload_data, null);
		final ImageView iv_upload = (ImageView) view.findViewById(R.id.iv_upload);
		final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		iv_upload.setImageBitmap(bitmap);
		imageList.add(path);
		realImageList.add(path);
		iv_upload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ImagePagerActivity.class);
				String[] paths = new String[] { path };
				intent.putExtra("image_urls", paths);
				intent.putExtra("image_index", 0);
				intent.putExtra("get_way", 1);
				mContext.startActivity(intent);
			}
		});

		iv_delete.setTag(imageList.size() - 1);
		iv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_upload.removeView(view);
				realImageList.remove(imageList.get((Integer) v.getTag()));
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
					System.gc();
				}
			}
		});
		ll_upload.addView(view);
	}

	/**
	 * 播放录音
	 */
	private void playVoice(final File file, final ImageView view) {
		// The single shared player toggles: when idle it resets, plays the file and starts the
		// frame animation, and the completion listener restores the still icon. When any clip is
		// already playing, a tap stops that clip instead of starting this one. Any failure shows a
		// toast.
		try {
			if (!mediaPlayer.isPlaying()) {
				final String dataSource = file.getAbsolutePath();
				mediaPlayer.reset();
				mediaPlayer.setDataSource(dataSource);
				mediaPlayer.prepare();
				mediaPlayer.start();
				view.setImageResource(R.anim.easemob_voice_from_icon);
				voiceAnimation = (AnimationDrawable) view.getDrawable();
				voiceAnimation.start();
				mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(final MediaPlayer mp) {
						voiceAnimation.stop();
						view.setImageResource(R.drawable.easemob_chatfrom_voice_playing_f3);
					}
				});
			} else {
				mediaPlayer.stop();
				voiceAnimation.stop();
				view.setImageResource(R.drawable.easemob_chatfrom_voice_playing_f3);
			}
		} catch (final Exception e) {
			MToast.showToast(aq.getContext(), "声音文件木有了...", 1000);
			e.printStackTrace();
		}
	}

	/**
	 * Builds a deletable row for a server clip. The length is the text between the last "_" and
	 * the last "." read as milliseconds: ".../abc_12500.amr" gives 12500, which becomes 12 and
	 * shows as 12''. A file name without a numeric part there throws NumberFormatException out of
	 * this method.
	 */
	public void onLoadVoice(long time, final String path) {
		View view = View.inflate(VideoSupplyDataActivity.this,
				R.layout.item_voice_data_delete, null);
		String time1 = path.substring(path.lastIndexOf("_") + 1,
				path.lastIndexOf("."));
		int time2 = Integer.parseInt(time1);
		int time3 = time2 / 1000;
		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The removed URL goes to delRecordList for submit, and the row is hidden rather
				// than removed from ll_record.
				delRecordList.add(path);
				for (int i = 0; i < recordList.size(); i++) {
					if (path.equals(recordList.get(i))) {
						recordList.remove(i);
					}
				}
				view.setVisibility(View.GONE);
			}
		});
		RelativeLayout media = (RelativeLayout) view.findViewById(R.id.media);
		final ImageView player = (ImageView) view.findViewById(R.id.player);
		TextView tv_length = (TextView) view.findViewById(R.id.tv_length);
		tv_length.setText(time3 + "''");

		media.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The cache name is the current time in milliseconds, so each tap looks for a file
				// named after that instant; when none is found, AndroidQuery downloads the URL
				// into it and the callback plays it.
				final String aa = String.valueOf(System.currentTimeMillis());
				final File file = new File(FileUtil.getVoiceCaches(), aa);
				if (file.exists() && file.length() > 0 && !file.getName().endsWith(".amr")) {
					playVoice(file, player);
				} else {
					final File file2 = new File(FileUtil.getVoiceCaches(),
							String.valueOf(System.currentTimeMillis()) + ".amr");
					Log.i("path", path);
					Log.i("file", file.getAbsolutePath());
					aq.download(
							path,
							file,
							new AjaxCallback<File>() {
								@Override
								public void callback(final String url, final File file,
										final AjaxStatus status) {
									file2.renameTo(new File(FileUtil.getVoiceCaches(), aa));
									playVoice(file, player);
								}
							}
							);
				}
			}
		});
		ll_record.addView(view);
	}

	/**
	 * Same as onLoadVoice but without a delete button, adding rows to lll_record; the label shows
	 * the parsed seconds minus 4, so "..._12500.amr" shows 8''.
	 */
	public void onLoadVoiceDoctor(long time, final String path) {
		View view = View.inflate(VideoSupplyDataActivity.this, R.layout.item_voice_data, null);
		String time1 = path.substring(path.lastIndexOf("_") + 1,
				path.lastIndexOf("."));
		int time2 = Integer.parseInt(time1);
		int time3 = time2 / 1000;

		RelativeLayout media = (RelativeLayout) view.findViewById(R.id.media);
		final ImageView player = (ImageView) view.findViewById(R.id.player);
		TextView tv_length = (TextView) view.findViewById(R.id.tv_length);
		tv_length.setText((time3 - 4) + "''");

		media.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String aa = String.valueOf(System.currentTimeMillis());
				final File file = new File(FileUtil.getVoiceCaches(), aa);
				if (file.exists() && file.length() > 0 && !file.getName().endsWith(".amr")) {
					playVoice(file, player);
				} else {
					final File file2 = new File(FileUtil.getVoiceCaches(),
							String.valueOf(System.currentTimeMillis()) + ".amr");
					Log.i("path", path);
					Log.i("file", file.getAbsolutePath());
					aq.download(
							path,
							file,
							new AjaxCallback<File>() {
								@Override
								public void callback(final String url, final File file,
										final AjaxStatus status) {
									file2.renameTo(new File(FileUtil.getVoiceCaches(), aa));
									playVoice(file, player);
								}
							}
							);
				}
			}
		});
		lll_record.addView(view);
	}

	/**
	 * Adds a deletable row for a clip just recorded; time is already in seconds. Playback reads
	 * the local path directly with the shared player, and the path is appended to recordList so
	 * that submit sends it.
	 */
	public void refreshVoice(long time, final String path) {

		View view = View.inflate(VideoSupplyDataActivity.this, R.layout.item_voice_data_delete, null);

		RelativeLayout media = (RelativeLayout) view.findViewById(R.id.media);
		final ImageView player = (ImageView) view.findViewById(R.id.player);
		TextView tv_length = (TextView) view.findViewById(R.id.tv_length);
		tv_length.setText(time + "''");

		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting records the path in delRecordList, takes matching entries out of
				// recordList and hides the row.
				delRecordList.add(path);
				for (int i = 0; i < recordList.size(); i++) {
					if (path.equals(recordList.get(i))) {
						recordList.remove(i);
					}
				}
				view.setVisibility(View.GONE);
			}
		});

		media.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				final File file = new File(path);
				try {
					if (!mediaPlayer.isPlaying()) {
						final String dataSource = file.getAbsolutePath();
						mediaPlayer.reset();
						mediaPlayer.setDataSource(dataSource);
						mediaPlayer.prepare();
						mediaPlayer.start();
						player.setImageResource(R.anim.easemob_voice_from_icon);
						voiceAnimation = (AnimationDrawable) player.getDrawable();
						voiceAnimation.start();
						mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(final MediaPlayer mp) {
								voiceAnimation.stop();
								player.setImageResource(R.drawable.easemob_chatfrom_voice_playing_f3);
							}
						});
					} else {
						mediaPlayer.stop();
						voiceAnimation.stop();
						player.setImageResource(R.drawable.easemob_chatfrom_voice_playing_f3);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		recordList.add(path);
		ll_record.addView(view);
	}

	AnimationDrawable ad;

	/**
	 * Animation of the most recently started clip, which the stop branches and completion
	 * listeners act on.
	 */
	private AnimationDrawable voiceAnimation = null;
	/**
	 * One player is shared by every clip row, so only one clip can play at a time; onPause stops
	 * it.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	int time;

	/**
	 * Mic level sampling period in milliseconds.
	 */
	private static final int POLL_INTERVAL = 300;
	private SoundMeter mSensor;
	private Handler mHandler = new Handler();

	/**
	 * Calls stop, which also removes this task from mHandler.
	 */
	private Runnable mSleepTask = new Runnable() {
		@Override
		public void run() {
			stop();
		}
	};
	/**
	 * Reads the meter's amplitude, updates the mic frame and reposts itself every 300 ms, until
	 * stop removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			final double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	// 录音显示
	private void updateDisplay(final double signalEMA) {
		// The amplitude is truncated to an int: 0 and 1 map to frame 01, 2 to 11 to the matching
		// frame, and anything else, including 12 or more, to frame 12. For example, 4.8 becomes 4
		// and shows frame 04.
		switch ((int) signalEMA) {
		case 0:
		case 1:
			micImage.setImageResource(R.drawable.record_animate_01);
			break;
		case 2:
			micImage.setImageResource(R.drawable.record_animate_02);
			break;
		case 3:
			micImage.setImageResource(R.drawable.record_animate_03);
			break;
		case 4:
			micImage.setImageResource(R.drawable.record_animate_04);
			break;
		case 5:
			micImage.setImageResource(R.drawable.record_animate_05);
			break;
		case 6:
			micImage.setImageResource(R.drawable.record_animate_06);
			break;
		case 7:
			micImage.setImageResource(R.drawable.record_animate_07);
			break;
		case 8:
			micImage.setImageResource(R.drawable.record_animate_08);
			break;
		case 9:
			micImage.setImageResource(R.drawable.record_animate_09);
			break;
		case 10:
			micImage.setImageResource(R.drawable.record_animate_10);
			break;
		case 11:
			micImage.setImageResource(R.drawable.record_animate_11);
			break;
		default:
			micImage.setImageResource(R.drawable.record_animate_12);
			break;
		}
	}

	/**
	 * flag is 1 when idle and 2 while recording. ACTION_DOWN returns true so the matching
	 * ACTION_UP is delivered; returning false when storage is missing stops the rest of that
	 * gesture from reaching this listener.
	 */
	class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, final MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				recordingContainer.setVisibility(View.VISIBLE);
				if (flag == 1) {
					if (!Environment.getExternalStorageDirectory().exists()) {
						Toast.makeText(VideoSupplyDataActivity.this,
								"No SDCard", Toast.LENGTH_LONG).show();
						return false;
					}
					// Each note gets a new file named by the current time in milliseconds with an
					// .amr suffix, and the countdown starts at 60 seconds.
					startVoiceT = SystemClock.currentThreadTimeMillis();
					voiceName = System.currentTimeMillis() + ".amr";
					start(new File(FileUtil.getVoiceFilePath(), voiceName));
					timedown.setVisibility(View.VISIBLE);
					initTimer(60);
					timedown.start();
					flag = 2;
				}
				return true;
			case MotionEvent.ACTION_UP:
				// On release from recording the recorder stops and soundUse sets recorderPath. The
				// elapsed time is 60 minus the seconds left, so after 15 ticks timeLeftInS is 45
				// and 15 is passed to refreshVoice.
				recordingContainer.setVisibility(View.INVISIBLE);
				timedown.stop();
				if (flag == 2) {
					timedown.setVisibility(View.GONE);
					stop();
					flag = 1;
					soundUse(voiceName);
				} else {
					stop();
					endVoiceT = SystemClock.currentThreadTimeMillis();
					flag = 1;
					int time = (int) (60 - timeLeftInS);
					System.out.println(time);
					showToast("" + time);
				}
				// Together the two tests mean an elapsed time of 1 second or less, which is
				// rejected as too short.
				if (60 - timeLeftInS < 1 || 60 - timeLeftInS == 1) {
					showToast("说话时间太短！");
				} else {
					refreshVoice(60 - timeLeftInS, recorderPath);
				}
				return true;
			default:
				return false;
			}
		}
	}

	/**
	 * Each Chronometer tick, one per second, decrements timeLeftInS and updates the label. At 0
	 * recording stops and the overlay hides, but flag stays 2 until the finger is lifted, when the
	 * release handler runs with an elapsed time of 60.
	 */
	private void initTimer(final long total) {
		timeTotalInS = total;
		timeLeftInS = total;
		timedown.setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(final Chronometer chronometer) {
				if (timeLeftInS <= 0) {
					Toast.makeText(VideoSupplyDataActivity.this, "录音时间到",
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

	private long timeTotalInS = 0;
	private long timeLeftInS = 0;
	private Chronometer timedown;

	private long startVoiceT, endVoiceT;
	private int flag = 1;
	private String voiceName = "MySound.amr";

	/**
	 * Removes both pending tasks so that polling ends, stops the meter and resets the mic frame.
	 */
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stopp();
		micImage.setImageResource(R.drawable.record_animate_01);
	}

	/**
	 * The first level poll runs 300 ms after recording begins.
	 */
	private void start(final File name) {
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	String recorderPath = "";

	/**
	 * createNewFile does nothing when the recorder has already written the file; either way
	 * recorderPath is set to this path for the release handler, even when an IOException was
	 * printed.
	 */
	private void soundUse(String fileName) {
		File file = new File(FileUtil.getVoiceFilePath(), fileName);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		recorderPath = file.getPath();
	}

	private void refreshTimeLeft() {
		timedown.setText("录音时间剩余：" + timeLeftInS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the shared player when the screen leaves the foreground.
		mediaPlayer.stop();
	}

	/**
	 * The list is static and synchronized, so it is shared by every listener in the process; a URI
	 * fades in over 500 ms only the first time it is displayed, and later displays appear at once.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
}
