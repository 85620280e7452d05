/*
 * Lets the user edit an existing video consultation appointment: department, expected start and
 * end dates, consulting person, description text, attached images and recorded voice clips. When
 * the starting intent carries a positive "id", the appointment details are fetched and the form is
 * filled in, and the doctor's reply and order date are shown read-only. Images and voice clips are
 * tracked in parallel lists: the ones shown, the ones to keep and the ones removed. Submit
 * validates the choices and sends all of them to the video controller. Hold-to-talk recording runs
 * a 60-second countdown and a 300 ms amplitude poll that animates the microphone icon.
 */
package com.dralarex.doctor.ui.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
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
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.ConsultEntity;
import com.dralarex.doctor.entity.ConsultListEntity;
import com.dralarex.doctor.entity.DepartmentEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.VideoDetailEntity;
import com.dralarex.doctor.ui.adapter.ConsultAdapter;
import com.dralarex.doctor.ui.adapter.DepartAdapter;
import com.dralarex.doctor.ui.adapter.PopMenuAdapter;
import com.dralarex.doctor.ui.custom.CustomDialog;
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
 * Screen state lives in fields that several callbacks share: the selected department and person
 * ids, the yyyyMMdd-style date integers and the image and voice lists.
 */
public class VideoModifyActivity extends BaseActivity{
	/**
	 * 话筒动画
	 */
	private ImageView micImage;
	/**
	 * 录音文件名
	 */
	private String voiceName = "MySound.amr";

	// 按住说话时显示的录音提示
	private RelativeLayout recordingContainer;
	/**
	 * Delay in milliseconds between amplitude readings while recording; mPollTask reposts itself
	 * with this delay.
	 */
	private static final int POLL_INTERVAL = 300;

	/**
	 * Main-thread handler that runs mPollTask and from which stop() removes both runnables.
	 */
	private Handler mHandler = new Handler();
	// 录音工具类
	private SoundMeter mSensor;
	private Chronometer timedown;
	private TextView tv_depart;
	private TextView tv_doctor;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private RelativeLayout rl_sel_consult;
	private TextView tv_consult;
	private TextView btn_add_consult;
	private EditText about_body;
	private TextView tv_record;
	private LinearLayout ll_tv_record;
	private LinearLayout ll_record;
	private TextView tv_upload;

	/**
	 * Output URI from the camera launch, used in onActivityResult when the returned intent cannot
	 * be resolved to a file path.
	 */
	private Uri mUri;
	private LinearLayout ll_tv_upload;
	private LinearLayout ll_upload;
	private Button btn_cancel;
	private Button btn_submit;
	private TextView tv_doctor_order_date;
	private RelativeLayout rl_doctor_order;

	private MenuPopWindows mMenuWindows;
	private PopMenuAdapter popAdapter;
	private List<DepartmentEntity> listDepartment;
	private Dialog mDepartDialog;
	private static Dialog mDeleteDialog;
	private DepartAdapter mDepartAdapter;
	private DepartmentEntity mDepartmentEntity;
	/**
	 * Stays -1 until a department is chosen or loaded from the details; submit() refuses any
	 * negative value.
	 */
	private long mDepartmentEntityId=-1;
	/**
	 * Same -1 rule as the department id, for the consulting person.
	 */
	private long mConsultEntityId=-1;
	/**
	 * Appointment id from the intent; only a positive value triggers the detail load, and it is
	 * the key for update and delete.
	 */
	private long id;
	private Dialog mConsultDialog;
	private ConsultAdapter mConsultAdapter;
	private ConsultEntity mConsultEntity;
	private ConsultListEntity mConsultListEntity;
	private ImageView iv_appoint_start;
	private ImageView iv_appoint_end;
	private DatePickerDialog mDatePickerDialog;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	/**
	 * Dates packed as integers from year, month and day digits, so that a plain integer comparison
	 * checks the order of start and end.
	 */
	private int currentStartTime;
	private int currentEndTime;
	
	private TextView tv_no;
	private TextView tv_user;
	private TextView tv_dcotor_suggest;
	private LinearLayout ll_doc_record;
	/**
	 * 录音标识
	 */
	private int flag = 1;
	private VideoDetailEntity mVideoDetailEntity;
	private VideoController mVideoController;
	private AdditionController mAdditionController;
	/**
	 * Every image shown, in the order the rows were added; each row's delete button stores its
	 * index into this list as a tag, so entries are never removed here.
	 */
	private List<String> imageList;
	/**
	 * Voice paths currently attached; rows add their path and delete buttons remove it again, and
	 * this list is what submit() sends.
	 */
	private List<String> recordList;
	/**
	 * Images to keep and send; deletions remove entries here while imageList keeps them so that
	 * tag indexes stay valid.
	 */
	private List<String> realImageList;
	private Bitmap headBitmap;
	
	/**
	 * Existing server images the user removed, sent with the update so the server can drop them.
	 */
	private List<String> delImageList;
	private List<String> delRecordList;
	/**
	 * Filled with the server's customer audio URLs when details load.
	 */
	private List<String> realRecordList;
	private DisplayImageOptions options;
	private ImageView player;
	private TextView tv_length;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_modify);
		// Recorder used by start() and stop() and polled for amplitude by mPollTask.
		mSensor=new SoundMeter();
		// The loader must be initialised before any displayImage call in refrshUI.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// 显示图片的配置选
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.empty_icon) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.empty_icon) // image连接地址为空时
				.showImageOnFail(R.drawable.empty_icon) // image加载失败
				.cacheInMemory(true) // 加载图片时会在内存中加载缓存
				.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
				.considerExifParams(true).build(); // 构建完成
		
		// initUi must run first because initData's callbacks write into views that it looks up.
		initUi();
		initData();
	}
	@Override
	void initUi() {
		initTitleBar(R.string.common_back, R.string.video_modify_title, -1);
		recordingContainer = (RelativeLayout) findViewById(R.id.recording_container);
		micImage = (ImageView) findViewById(R.id.mic_image);
		timedown = (Chronometer) findViewById(R.id.timedown);
		tv_depart=(TextView)findViewById(R.id.tv_depart);
		tv_doctor=(TextView)findViewById(R.id.tv_doctor);
		tv_start_time=(TextView)findViewById(R.id.tv_start_time);
		tv_end_time=(TextView)findViewById(R.id.tv_end_time);
		iv_appoint_start=(ImageView)findViewById(R.id.iv_appoint_start);
		iv_appoint_start.setOnClickListener(this);
		iv_appoint_end=(ImageView)findViewById(R.id.iv_appoint_end);
		iv_appoint_end.setOnClickListener(this);
		rl_sel_consult=(RelativeLayout)findViewById(R.id.rl_sel_consult);
		rl_sel_consult.setOnClickListener(this);
		findViewById(R.id.rl_depart).setOnClickListener(this);
		tv_consult=(TextView)findViewById(R.id.tv_consult);
		btn_add_consult=(TextView)findViewById(R.id.btn_add_consult);
		btn_add_consult.setOnClickListener(this);
		about_body=(EditText)findViewById(R.id.about_body);
		tv_record=(TextView)findViewById(R.id.tv_record);
		ll_tv_record=(LinearLayout)findViewById(R.id.ll_tv_record);
		// 长按说话按钮touch事件
		ll_tv_record.setOnTouchListener(new PressToSpeakListen());
		ll_record=(LinearLayout)findViewById(R.id.ll_record);
		tv_upload=(TextView)findViewById(R.id.tv_upload);
		ll_tv_upload=(LinearLayout)findViewById(R.id.ll_tv_upload);
		ll_tv_upload.setOnClickListener(this);
		ll_upload=(LinearLayout)findViewById(R.id.ll_upload);
		btn_cancel=(Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_submit=(Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
		tv_doctor_order_date=(TextView)findViewById(R.id.tv_doctor_order_date);
		rl_doctor_order=(RelativeLayout)findViewById(R.id.rl_doctor_order);
		// Hidden until loaded details carry a non-zero order date.
		rl_doctor_order.setVisibility(View.GONE);
		

		// Two-entry menu opened by the upload row, to take a photo or pick one from the gallery.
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
				switch (mEntity.getResId()) {
				case R.string.from_photo:
					// The returned URI is kept because camera results may come back without usable
					// data.
					mUri = PictureTools.taskCameraPhoto2(VideoModifyActivity.this,
							13);
					break;
				case R.string.from_gallery:
					PictureTools.pickGallery(VideoModifyActivity.this,
							12);
					break;
				}
				mMenuWindows.dismiss();
			}
		});
		mMenuWindows = new MenuPopWindows(this, layout);
		
		tv_no=(TextView)findViewById(R.id.tv_no);
		tv_user=(TextView)findViewById(R.id.tv_user);
		tv_dcotor_suggest=(TextView)findViewById(R.id.tv_dcotor_suggest);
		
		ll_doc_record=(LinearLayout)findViewById(R.id.ll_doc_record);
		
	}
	private void openMenuWindow() {
		// Shown under the title bar, at the top-right edge, 12 px down.
		mMenuWindows.showAtLocation((View) findViewById(R.id.tv_main_title),
				Gravity.RIGHT | Gravity.TOP, 0, 12);
	}
	@Override
	void initData() {
		// Both lookup requests start before the detail request, and any of them may answer first.
		initLoadingDialog(null, null);
		mAdditionController = AdditionController.getInstance();
		mVideoController =VideoController .getInstance();
		
		listDepartment=new ArrayList<DepartmentEntity>();
		imageList=new ArrayList<String>();
		realImageList=new ArrayList<String>();
		
		delImageList=new ArrayList<String>();
		recordList=new ArrayList<String>();
		realRecordList=new ArrayList<String>();
		delRecordList=new ArrayList<String>();
		
		initDatePickerDialog();
		// An empty name is passed to ask for the department list without a filter.
		getAllergn("");
		getConsultList();
		
		// A missing extra gives -1, so the form stays empty and no details are requested.
		id=getIntent().getLongExtra("id", -1);
		if (id>0) {
			getVideoDetail();
		}
	}
	/**
	 * The callback has three outcomes: null means a network or service failure, a JsonResultEntity
	 * carries a server message to toast, and anything else is taken as the details and rendered.
	 */
	public void getVideoDetail() {
		mVideoController.getVideoDetail(id, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {

				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else {
					if (data instanceof JsonResultEntity) {
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showLongToast(mContext, res.getMessage().toString());
					} else {
						mVideoDetailEntity = (VideoDetailEntity) data;
						refrshUI();
						
					}
				}
			}
		});
	}
	/**
	 * Fills every form field from mVideoDetailEntity, copies the server ids so that submit()
	 * passes its checks without new choices, and builds one row per existing image and voice clip.
	 */
	public void refrshUI() {
		tv_doctor.setText(mVideoDetailEntity.getExpertName());
		tv_depart.setText(mVideoDetailEntity.getDepartmentName());
		mDepartmentEntityId=mVideoDetailEntity.getDepartmentId();
		tv_start_time.setText(DateUtil.formatDate(mVideoDetailEntity.getExpectStartDate()));
		
		// Year, month and day are joined as text and parsed as one integer, so the value matches
		// the packing that the date pickers use for comparison.
		currentStartTime=Integer.valueOf(String.valueOf(DateUtil.formatDateY(mVideoDetailEntity.getExpectStartDate()))+String.valueOf(DateUtil.formatDateM(mVideoDetailEntity.getExpectStartDate()))+String.valueOf(DateUtil.formatDateD(mVideoDetailEntity.getExpectStartDate())));
		currentEndTime=Integer.valueOf(String.valueOf(DateUtil.formatDateY(mVideoDetailEntity.getExpectEndDate()))+String.valueOf(DateUtil.formatDateM(mVideoDetailEntity.getExpectEndDate()))+String.valueOf(DateUtil.formatDateD(mVideoDetailEntity.getExpectEndDate())));
		if (mVideoDetailEntity.getCustomerAudioUrlList() != null
				&& mVideoDetailEntity.getCustomerAudioUrlList().size() != 0) {
			for (int i = 0; i < mVideoDetailEntity.getCustomerAudioUrlList()
					.size(); i++) {
				// Every backslash is removed from the URL before the row is built and the download
				// made.
				onLoadVoice(7,
						mVideoDetailEntity.getCustomerAudioUrlList().get(i)
								.replaceAll("\\\\", ""));
				Log.i("111111", mVideoDetailEntity.getCustomerAudioUrlList()
						.get(i).replaceAll("\\\\", ""));
			}
		}
		// An order date of 0 is taken to mean that the doctor has set no date, so the row stays
		// hidden.
		if (mVideoDetailEntity.getOrderDate()!=0) {
			tv_doctor_order_date.setText(DateUtil.formatDateMsg(mVideoDetailEntity.getOrderDate()));
			rl_doctor_order.setVisibility(View.VISIBLE);
		}else{
			rl_doctor_order.setVisibility(View.GONE);
		}
		tv_end_time.setText(DateUtil.formatDate(mVideoDetailEntity.getExpectEndDate()));
		about_body.setText(mVideoDetailEntity.getCustomerText());
		tv_consult.setText(mVideoDetailEntity.getPatientName());
		mConsultEntityId=mVideoDetailEntity.getPatientId();
		
		// The small-image URLs are copied into both lists: imageList for display and tag indexes,
		// realImageList for the set that will be submitted.
		imageList.addAll(mVideoDetailEntity.getCustomerDocumentSmallUrlList()); 
		realImageList.addAll(mVideoDetailEntity.getCustomerDocumentSmallUrlList());
		if (mVideoDetailEntity.getCustomerAudioUrlList() != null) {
			realRecordList.addAll(mVideoDetailEntity.getCustomerAudioUrlList());
		}
		if (imageList!=null&&imageList.size()>0) {
			for (int i = 0; i < imageList.size(); i++) {
				final View view = View.inflate(this, R.layout.item_upload_data,
						null);
				ImageView iv_upload = (ImageView) view
						.findViewById(R.id.iv_upload);
				ImageView iv_delete = (ImageView) view
						.findViewById(R.id.iv_delete);
				// Removing "_small" from the URL gives the full-size image, which is both
				// displayed and opened in the viewer.
				String original=imageList.get(i).replace("_small", "");
				ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
				imageLoader.displayImage(imageList.get(i).replace("_small", ""), iv_upload,
						options, animateFirstListener);
				// The index tag lets the click handler find this row's URL in imageList.
				iv_upload.setTag(i);
				iv_upload.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						Intent intent = new Intent(mContext,
								ImagePagerActivity.class);
						String[] urls = {imageList.get(position).replace("_small", "") };
						intent.putExtra("image_urls",
								urls);
						intent.putExtra("image_index", 0);
						mContext.startActivity(intent);
					}
				});
				iv_delete.setTag(i);
				iv_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removing a server image records it in delImageList and drops it from
						// realImageList, while imageList keeps it so other rows' indexes still
						// line up.
						ll_upload.removeView(view);
						int position = (Integer) v.getTag();
						delImageList.add(imageList.get(position));
						realImageList.remove(imageList.get(position));
					}
				});
				ll_upload.addView(view);
			}
		}
		
		tv_no.setText(mVideoDetailEntity.getCode());
		tv_user.setText(mVideoDetailEntity.getCustomerName());
		tv_dcotor_suggest.setText(mVideoDetailEntity.getDoctorText());
		
		if (mVideoDetailEntity.getDoctorAudioUrlList() != null
				&& mVideoDetailEntity.getDoctorAudioUrlList().size() != 0) {
			for (int i = 0; i < mVideoDetailEntity.getDoctorAudioUrlList()
					.size(); i++) {
				onLoadVoiceDoc(7,
						mVideoDetailEntity.getDoctorAudioUrlList().get(i)
								.replaceAll("\\\\", ""));
				Log.i("111111", mVideoDetailEntity.getDoctorAudioUrlList()
						.get(i).replaceAll("\\\\", ""));
			}
		}
	}
	/**
	 * Takes today's date as the first date both pickers show; month comes from Calendar, so it is
	 * zero-based.
	 */
	public  void initDatePickerDialog() {
		Calendar calender = Calendar.getInstance();
		year = calender.get(Calendar.YEAR);
		monthOfYear = calender.get(Calendar.MONTH);
		dayOfMonth = calender.get(Calendar.DAY_OF_MONTH);
	}
	/**
	 * The loaded list replaces listDepartment, which getDepartDialog later binds; an empty result
	 * also shows the network error toast.
	 */
	private void getAllergn(String name) {
		mAdditionController.getDepartment(name, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {

				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else {
					if (data instanceof JsonResultEntity) {
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showLongToast(mContext, res.getMessage().toString());
					} else {
						listDepartment = (List<DepartmentEntity>) data;
						if (listDepartment == null
								|| listDepartment.size() == 0) {
							ToastUtil.showLongToast(mContext,
									R.string.tip_network_or_service_error);
						}
					}
				}
			}
		});
	}
	/**
	 * The result is stored for getConsultDialog; until it arrives, the person selector does
	 * nothing.
	 */
	public void getConsultList() {
		mAdditionController.getConsultList(new SimpleCallback() {

			@Override
			public void onCallback(Object data) {

				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else {
					if (data instanceof JsonResultEntity) {
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showLongToast(mContext, res.getMessage().toString());
					} else {
						mConsultListEntity=(ConsultListEntity)data;
						
					}
				}
			}
		});
	}
	/**
	 * A new dialog and adapter are built on every tap; choosing a row index sets both the
	 * department entity and its id and updates the label.
	 */
	public Dialog getDepartDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.depart_dialog, null);
		final ListView list_view = (ListView) contentView
				.findViewById(R.id.list_view);
		mDepartAdapter = new DepartAdapter(mContext,
				new DepartAdapter.DepartmentCallBack() {

					@Override
					public void callBack(int position) {
						// The position indexes listDepartment, the same list given to the adapter
						// below.
						mDepartmentEntity = listDepartment.get(position);
						mDepartmentEntityId = mDepartmentEntity.getId();
						tv_depart.setText(mDepartmentEntity.getName());
						dialog.dismiss();
					}
				});
		mDepartAdapter.setList(listDepartment);
		list_view.setAdapter(mDepartAdapter);

		dialog.setContentView(contentView);
		// 点击弹框外部让弹框消失
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the search key so it cannot act on the dialog; every
				// other key passes through.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		});

		return dialog;
	}
	/**
	 * Same structure as the department dialog, bound to mConsultListEntity's user list; the caller
	 * must ensure that entity is loaded.
	 */
	public Dialog getConsultDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.depart_dialog, null);
		final ListView list_view = (ListView) contentView
				.findViewById(R.id.list_view);
		mConsultAdapter = new ConsultAdapter(mContext,
				new ConsultAdapter.ConsultCallBack() {

					@Override
					public void callBack(int position) {
						mConsultEntity = mConsultListEntity.getUserList().get(
								position);
						mConsultEntityId=mConsultListEntity.getUserList().get(
								position).getId();
						tv_consult.setText(mConsultEntity.getName());
						dialog.dismiss();
					}
				});
		mConsultAdapter.setList(mConsultListEntity.getUserList());
		list_view.setAdapter(mConsultAdapter);

		dialog.setContentView(contentView);
		// 点击弹框外部让弹框消失
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		});
		return dialog;
	}
	@Override
	public void onClick(View view) {
		// One handler for every clickable view that initUi registered with this activity.
		switch (view.getId()) {
		case R.id.btn_cancel:
			initDeleteDialog(mContext);
			break;
		case R.id.rl_depart:
			mDepartDialog = getDepartDialog();
			mDepartDialog.show();
			break;
		case R.id.rl_sel_consult:
			// The person list may not have loaded yet; the tap is ignored instead of building a
			// dialog from null.
			if (mConsultListEntity == null) {
				break;
			}
			mConsultDialog = getConsultDialog();
			mConsultDialog.show();
			break;
		case R.id.btn_add_consult:
			// Only VIP users can open the screen for adding a family member; others get the
			// not-VIP dialog.
			if (!ConfigDao.getInstance().isVip()) {
				ToastUtil.initNotVipDialog(mContext);
			} else {
				Intent intent = new Intent(this,
						CreateOrUpdateFamilyActivoty.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			break;
		case R.id.btn_submit:
			submit();
			break;
		case R.id.iv_appoint_start:
			setStartTime();
			break;
		case R.id.iv_appoint_end:
			setEndTime();
			break;
		case R.id.ll_tv_upload:
			openMenuWindow();
			break;
		default:
			break;
		}
	}
	/**
	 * Deletes the whole appointment; the screen closes only when the server reports success, and
	 * any other reply just shows its message.
	 */
	public void deleteVideo() {
		mVideoController.deleteVideo(id, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else {
					if (data instanceof JsonResultEntity) {
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showLongToast(mContext, res.getMessage().toString());
						if (res.isResult()) {
							finish();
						}
					}
				}
			}
		});
	}
	/**
	 * Checks run in a fixed order, department, start date, end date, then person, and the first
	 * missing one shows its toast and stops.
	 */
	public void submit() {
		if (mDepartmentEntityId < 0) {
			ToastUtil.showLongToast(mContext, "选择科室");
			return;
		}
		if (TextUtils.isEmpty(tv_start_time.getText().toString())) {
			ToastUtil.showLongToast(mContext, "选择开始时间");
			return;
		}
		if (TextUtils.isEmpty(tv_end_time.getText().toString())) {
			ToastUtil.showLongToast(mContext, "选择结束时间");
			return;
		}
		if (mConsultEntityId < 0) {
			ToastUtil.showLongToast(mContext, "选择咨询人");
			return;
		}
		
		// The label text is given a time of day before parsing, so the range spans from the first
		// second of the start day to the last second of the end day.
		long expectStartDate=DateUtil.getLong(tv_start_time.getText().toString()+"00:00:00");
		long expectEndDate=DateUtil.getLong(tv_end_time.getText().toString()+"23:59:59");
		
		showLoadingDialog();
		// Sends realImageList, recordList and the two deletion lists; a loading dialog covers the
		// request and is dismissed first in the callback.
		mVideoController.updateVideoAppoint( id,mDepartmentEntityId, expectStartDate,
				expectEndDate, mConsultEntityId, about_body.getText().toString(), realImageList, recordList,delImageList,delRecordList,
				new SimpleCallback() {

					@Override
					public void onCallback(Object data) {
						dismissLoadingDialog();
						if (data == null) {
							ToastUtil.showLongToast(mContext,
									R.string.tip_network_or_service_error);
						} else {
							if (data instanceof JsonResultEntity) {
								JsonResultEntity res = (JsonResultEntity) data;
								if (res.isResult()) {
									ToastUtil.showLongToast(mContext, "修改成功");
									finish();
								} else {
									ToastUtil.showLongToast(mContext, res.getMessage().toString());
								}
							}
						}
					}
				});
	}
	/**
	 * The end date has the same formatting as the start picker; the chosen date is rejected when a
	 * start is set and the end falls earlier.
	 */
	public  void setEndTime() {
		mDatePickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet( DatePicker datePicker,
							 int year, int month, int day) {
						String m = "";
						String d = "";
						// The picker's month is zero-based, so 1 is added and single digits get a
						// leading zero; month index 8 gives "09", and day 3 gives "03".
						if (month + 1 < 10) {
							m = "0" + (month + 1);
						} else {
							m = String.valueOf(month + 1);
						}
						if (day < 10) {
							d = "0" + day;
						} else {
							d = String.valueOf(day);
						}
						// currentEndTime is updated even when the date is then rejected and the
						// label cleared.
						currentEndTime=Integer.valueOf(String.valueOf(year)+m+d);
						// An end equal to the start is accepted; only a strictly earlier end is
						// refused.
						if (!TextUtils.isEmpty(tv_start_time.getText())) {
							if (currentEndTime<currentStartTime) {
								ToastUtil.showLongToast(mContext, "结束时间应大于开始时间");
								tv_end_time.setText("");
							}else {
								tv_end_time.setText(year + "年" + m + "月" + d
										+ "日");
							}
						}else {
							tv_end_time.setText(year + "年" + m + "月" + d
									+ "日");
						}
					
					}
				}, year, monthOfYear, dayOfMonth);
		mDatePickerDialog.show();

	}
	public  void setStartTime() {
		mDatePickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet( DatePicker datePicker,
							 int year, int month, int day) {
						String m = "";
						String d = "";
						if (month + 1 < 10) {
							m = "0" + (month + 1);
						} else {
							m = String.valueOf(month + 1);
						}
						if (day < 10) {
							d = "0" + day;
						} else {
							d = String.valueOf(day);
						}
						// Same packing as in the end picker, so that both integers compare in
						// calendar order.
						currentStartTime=Integer.valueOf(String.valueOf(year)+m+d);
						if (!TextUtils.isEmpty(tv_end_time.getText())) {
							// A start on the same day as the end is allowed; a later start clears
							// the label and shows a toast.
							if (currentStartTime>currentEndTime) {
								ToastUtil.showLongToast(mContext, "开始时间应小于结束时间");
								tv_start_time.setText("");
							}else {
								tv_start_time.setText(year + "年" + m + "月" + d
										+ "日");
							}
						}else {
							tv_start_time.setText(year + "年" + m + "月" + d
									+ "日");
						}
					
					}
				}, year, monthOfYear, dayOfMonth);
		mDatePickerDialog.show();

	}
	
	/**
	 * Handles camera and gallery results: it resolves a file path, decodes a bitmap scaled to the
	 * screen width and adds a new image row.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		// 选择图片后拿到图片的绝对路径
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PictureTools.REQUEST_CAMERA:
			case PictureTools.REQUEST_GALLERY:
				try {
					String path = null;
					try {
						// The returned URI is looked up in the media store's DATA column to get a
						// file path; any exception in this block falls to the camera URI branch.
						Uri uri = imageReturnIntent.getData();
						String[] proj = { MediaStore.Images.Media.DATA };
						// 好像是android多媒体数据库的封装接口，具体的看Android文档
						@SuppressWarnings("deprecation")
						Cursor cursor = managedQuery(uri, proj, null, null,
								null);
						// 按我个人理解 这个是获得用户选择的图片的索引值
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						cursor.moveToFirst();
						// 最后根据索引值获取图片路径
						path = cursor.getString(column_index);
						// 在api在14及以上会出错的问题
						if (Build.VERSION.SDK_INT < 14) {
							// On API 14 and above the cursor from managedQuery is left to the
							// activity to manage, so it is closed here only on older versions.
							cursor.close();
						}
					} catch (Exception e) {
						// With no usable returned data, the path comes from the URI saved when the
						// camera was launched; without it the user sees "图片无效" and the case ends.
						try {
							if (mUri != null && mUri.getPath() != null) {
								path = mUri.getPath();
							} else {
								ToastUtil.showShortToast(this, "图片无效");
								break;
							}
						} catch (Exception e1) {
							return;
						}
					}
					// Any failure while decoding or adding the row ends the method silently.
					headBitmap = BitmapUtils.readBitmapFromFile(path,
							DevUtils.getScreenWidth());
					 refreshImage(headBitmap,path);
				} catch (Exception e) {
					return;
				}
				break;
			default:
				break;
			}
		}

		try {
			super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		} catch (Exception e) {
		}
	}
	/**
	 * Adds a row for a newly picked local image and records its path in both imageList and
	 * realImageList.
	 */
	public void refreshImage(final Bitmap bitmap,final String path) {
		final View view = View.inflate(this, R.layout.item_upload_data, null);
		ImageView iv_upload = (ImageView) view
				.findViewById(R.id.iv_upload);
		ImageView iv_delete = (ImageView) view
				.findViewById(R.id.iv_delete);
		iv_upload.setImageBitmap(bitmap);
		imageList.add(path);
		realImageList.add(path);
		iv_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ImagePagerActivity.class);

				// The preview writes the bitmap to a file named by the current millisecond and
				// opens the viewer with that path and get_way 1.
				String[] urls = { PictureTools.saveBitmap(bitmap, String.valueOf(System.currentTimeMillis())) };
				intent.putExtra("image_urls",
						urls);
				intent.putExtra("image_index", 0);
				intent.putExtra("get_way", 1);
				mContext.startActivity(intent);
			}
		});
		// The tag is this image's index in imageList, which is the last index just after the add.
		iv_delete.setTag(imageList.size() - 1);
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_upload.removeView(view);
				// Only realImageList loses the path, so a deleted local image is not uploaded; the
				// bitmap is then recycled, and the preview must not run after that.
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
	 * Asks the user to confirm cancelling the appointment; the dialog is dismissed first, and then
	 * the button code decides the action.
	 */
	public void initDeleteDialog(Context context) {
		mDeleteDialog = CustomDialog.creatDeleteDialog(context,
				context.getString(R.string.sure_cancel_tip), null,
				context.getString(R.string.common_cancel),
				context.getString(R.string.common_sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDeleteDialog.dismiss();
						// 54321 deletes the appointment through deleteVideo; 12345 only dismisses.
						switch (which) {
						case 12345:
							mDeleteDialog.dismiss();
							break;
						case 54321:
							deleteVideo();
							break;
						}
					}
				});
		mDeleteDialog.show();
	}
	/**
	 * Builds a deletable row for an existing customer clip and adds its path to recordList, so
	 * that it is submitted again unless removed.
	 */
	public void onLoadVoice(long len, final String path) {
		final View view = View.inflate(this, R.layout.item_voice_data_delete,
				null);
		// The duration in milliseconds is the text between the last "_" and the last ".";
		// "clip_12345.amr" gives 12345, shown as 12 seconds.
		String time = path.substring(path.lastIndexOf("_") + 1,
				path.lastIndexOf("."));
		int t = Integer.parseInt(time);
		int a = t / 1000;
		RelativeLayout media = (RelativeLayout) view.findViewById(R.id.media);
		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		final ImageView player = (ImageView) view.findViewById(R.id.player);
		TextView tv_length = (TextView) view.findViewById(R.id.tv_length);
		tv_length.setText(a + "");
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion records the path for the server, removes it from recordList and hides
				// the row instead of removing it from the layout.
				delRecordList.add(path);
				for (int i = 0; i < recordList.size(); i++) {
					if (path.equals(recordList.get(i))) {
						recordList.remove(i);
					}
				}
				view.setVisibility(View.GONE);
			}
		});
		media.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap names a cache file after the current millisecond, then either plays it
				// if it already has content or downloads the URL into it and plays it once the
				// download callback runs.
				String timestamp = String.valueOf(System.currentTimeMillis());
				final File file = new File(FileUtil.getVoiceCaches(), timestamp);
				if (file.exists() && file.length() != 0&&!file.getName().endsWith(".amr")) {
					playVoice(file, player);
				} else {
					final File file2 = new File(FileUtil.getVoiceCaches(),
							System.currentTimeMillis() + ".amr");
					Log.i("path", path);
					Log.i("file", file.getAbsolutePath());
					// The download runs through the aq helper, and playback starts from its
					// callback.
					aq.download(path, file,
							new AjaxCallback<File>() {
								@Override
								public void callback(String url, File file, AjaxStatus status) {
									file2.renameTo(new File(FileUtil.getVoiceCaches(), timestamp));
									playVoice(file, player);
								};
							});
				}
			}
		});
		// Adding the server path here keeps existing clips in the submitted list by default.
		recordList.add(path);
		ll_record.addView(view);
	}
	/**
	 * Read-only row for the doctor's clips; it is built like onLoadVoice but with no delete
	 * button, and it does not touch recordList.
	 */
	public void onLoadVoiceDoc(long len, final String path) {
		final View view = View.inflate(this, R.layout.item_voice_data,
				null);
		String time = path.substring(path.lastIndexOf("_") + 1,
				path.lastIndexOf("."));
		int t = Integer.parseInt(time);
		int a = t / 1000;
		RelativeLayout media = (RelativeLayout) view.findViewById(R.id.media);
		final ImageView player = (ImageView) view.findViewById(R.id.player);
		TextView tv_length = (TextView) view.findViewById(R.id.tv_length);
		// Shows the parsed seconds minus 4 with a seconds mark; a name ending "_9000.amr" gives 9,
		// shown as "5''".
		tv_length.setText((a-4)+"''");
		media.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String timestamp = String.valueOf(System.currentTimeMillis());
				final File file = new File(FileUtil.getVoiceCaches(), timestamp);
				if (file.exists() && file.length() != 0&&!file.getName().endsWith(".amr")) {
					playVoice(file, player);
				} else {
					final File file2 = new File(FileUtil.getVoiceCaches(),
							System.currentTimeMillis() + ".amr");
					Log.i("path", path);
					Log.i("file", file.getAbsolutePath());
					aq.download(path, file,
							new AjaxCallback<File>() {
								@Override
								public void callback(String url, File file, AjaxStatus status) {
									file2.renameTo(new File(FileUtil.getVoiceCaches(), timestamp));
									playVoice(file, player);
								};
							});
				}
			}
		});
		ll_doc_record.addView(view);
	}
	/**
	 * Row for a clip just recorded on the device: len is the recorded seconds, shown directly, and
	 * the path is a local file played without download.
	 */
	public void refreshVoice(long len, final  String path) {
		 final View view = View.inflate(this, R.layout.item_voice_data_delete,
				null);
		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		RelativeLayout media = (RelativeLayout) view.findViewById(R.id.media);
		final ImageView player = (ImageView) view.findViewById(R.id.player);
		TextView tv_length = (TextView) view.findViewById(R.id.tv_length);
		// The length comes from the countdown, not from the file name, unlike the rows for server
		// clips.
		tv_length.setText(len+ "''");
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delRecordList.add(path);
				for (int i = 0; i < recordList.size(); i++) {
					if (path.equals(recordList.get(i))) {
						recordList.remove(i);
					}
				}
				view.setVisibility(View.GONE);
			}
		});
		media.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inner path shadows the parameter but holds the same file's absolute path.
				final File file = new File(path);
				try {
					// The player shared with every row toggles: a tap while anything is playing
					// stops it, otherwise this file starts with the speaker animation.
					if (!mediaPlayer.isPlaying()) {
						String path = file.getAbsolutePath();
						mediaPlayer.reset();
						mediaPlayer.setDataSource(path);
						mediaPlayer.prepare();
						mediaPlayer.start();
						player.setImageResource(R.anim.easemob_voice_from_icon);
						voiceAnimation = (AnimationDrawable) player.getDrawable();
						voiceAnimation.start();
						mediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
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
    
	/**
	 * 录音总时长和剩余时长（秒）
	 */
	private long timeTotalInS = 0;
	private long timeLeftInS = 0;

	/**
	 * The integer part of the amplitude picks a microphone frame: 0 and 1 show the first frame,
	 * and 12 or more show the last.
	 */
	private void updateDisplay(double signalEMA) {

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

      /**
       * Resets the countdown to time seconds; the chronometer calls the listener about once a
       * second, and each tick takes one second off timeLeftInS.
       */
      private void initTimer(long time){
    	timeTotalInS=time;
	    timeLeftInS = timeTotalInS;
	    timedown.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			public void onChronometerTick(Chronometer chronometer) {
				// When the countdown reaches zero, recording stops and the overlay hides, but flag
				// stays 2, so the next finger-up still saves the clip.
				if (timeLeftInS <= 0) {
					// 通知，录音时间到
					Toast.makeText(VideoModifyActivity.this,"录音时间到",Toast.LENGTH_SHORT).show();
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
	 * Only ever removed in stop(); nothing shown here posts it.
	 */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	/**
	 * Reads the recorder amplitude, updates the icon and reposts itself every POLL_INTERVAL until
	 * stop() removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};

	/**
	 * Both runnables are removed before the recorder stops so that no poll reads a stopped
	 * recorder; the icon resets to the quiet frame.
	 */
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stopp();
		micImage.setImageResource(R.drawable.record_animate_01);
	}

	/**
	 * Polling starts only after the recorder has begun writing to the given file.
	 */
	private void start(File name) {
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	private long startVoiceT, endVoiceT;

	/**
	 * 按住说话listener
	 *
	 */
	class PressToSpeakListen implements View.OnTouchListener {
		/**
		 * flag is 1 when idle and 2 while a recording runs; finger-down starts a recording only
		 * from 1, and finger-up always resets it to 1.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handled = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				recordingContainer.setVisibility(View.VISIBLE);
				// A second finger-down during a recording just shows the overlay again without
				// restarting.
				if (flag == 1) {
					// 判断是否有SD卡
					if (!Environment.getExternalStorageDirectory().exists()) {
						Toast.makeText(VideoModifyActivity.this, "No SDCard",
								Toast.LENGTH_LONG).show();
						break;
					}
					startVoiceT = SystemClock.currentThreadTimeMillis();
					// Each recording gets a new name from the current millisecond, which soundUse
					// later reuses to build recorderPath.
					voiceName = System.currentTimeMillis() + ".amr";
					start(new File(FileUtil.getVoiceFilePath(), voiceName));
					timedown.setVisibility(View.VISIBLE);
					// The countdown is limited to 60 seconds, and the elapsed time below is
					// derived as 60 minus the seconds left.
					initTimer(60);
					timedown.start();
					flag = 2;
				}
				handled = true;
				break;
			case MotionEvent.ACTION_UP:
				recordingContainer.setVisibility(View.INVISIBLE);
				timedown.stop();
				// Only a recording that was started sets recorderPath, through soundUse, before
				// the length check below.
				if (flag == 2) {
					timedown.setVisibility(View.GONE);
					stop();
					flag = 1;
					soundUse(voiceName);
				} else {
					// flag is 1 here only when finger-down did not start a recording, such as when
					// external storage was missing.
					stop();
					endVoiceT = SystemClock.currentThreadTimeMillis();
					flag = 1;
					int time=(int) (60 - timeLeftInS);
					System.out.println(time);
					showToast(time+"");
				}
				// The check passes only when at least 2 seconds have passed: 3 seconds left gives
				// 57 and adds a row, while 59 left gives 1 and shows "too short".
				if ((60 - timeLeftInS) >= 1 && (60 - timeLeftInS) != 1) {
					refreshVoice(60 - timeLeftInS, recorderPath);
				} else {

					showToast("说话时间太短！");
				}
				handled = true;
			default:
				break;
			}
			return handled;
		}
	}
	/**
	 * Path of the latest finished recording, set by soundUse and used by the finger-up handler to
	 * build the row.
	 */
	String recorderPath = "";

	/**
	 * One player serves every voice row, so only one clip plays at a time, and onPause stops it.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();

	AnimationDrawable ad;

	/**
	 * 设置录音文件
	 * 
	 */
	private void soundUse(String ss) {
		// Builds the path in the same folder and with the same name that start() recorded into;
		// createNewFile does nothing when the recorder has already created the file.
		File file = new File(FileUtil.getVoiceFilePath(), ss);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		recorderPath = file.getPath();
	}

	/**
	 * Called on each countdown tick to show the seconds left in the chronometer.
	 */
	private void refreshTimeLeft() {
		timedown.setText("录音时间剩余：" + timeLeftInS);
	}

	/**
	 * Animation of the row now playing, kept so that a stop or completion can end it.
	 */
	private AnimationDrawable voiceAnimation = null;

	/**
	 * 播放音频
	 * 
	 * @param file
	 * @param view
	 */
	private void playVoice(File file, final ImageView view) {
		// Plays a downloaded or cached clip and animates the row icon, or stops whatever is
		// playing; any failure shows "声音文件木有了..." instead of throwing.
		try {
			// The player is reset before a new source is set, because it may hold a finished or
			// stopped clip.
			if (!mediaPlayer.isPlaying()) {
				String path = file.getAbsolutePath();
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.start();
				view.setImageResource(R.anim.easemob_voice_from_icon);
				voiceAnimation = (AnimationDrawable) view.getDrawable();
				voiceAnimation.start();
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								voiceAnimation.stop();
								view.setImageResource(R.drawable.easemob_chatfrom_voice_playing_f3);
							}
						});
			} else {
				mediaPlayer.stop();
				voiceAnimation.stop();
				view.setImageResource(R.drawable.easemob_chatfrom_voice_playing_f3);
			}
		} catch (Exception e) {
			MToast.showToast(aq.getContext(), "声音文件木有了...", 1000);

			e.printStackTrace();
		}
	}
    @Override
	protected void onPause() {
		super.onPause();
		// Stops playback when the screen leaves the foreground.
		mediaPlayer.stop();
    }
	
	/**
	 * Hides the soft keyboard when a touch starts outside the focused EditText, and then
	 * dispatches the event as usual.
	 */
	@Override 
	   public boolean dispatchTouchEvent(MotionEvent ev) { 
	       // Only finger-down is checked, so drags and lifts never close the keyboard.
	       if(ev.getAction() == MotionEvent.ACTION_DOWN) { 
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
	           // Events other than finger-down go to the window first, and onTouchEvent sees only
	           // those that no view handles.
	           return true; 
	        } 
	       return onTouchEvent(ev); 
	    } 
	  
	    /**
	     * Returns true only when the focused view is an EditText and the touch lies outside its
	     * window bounds; an EditText at (100,200) sized 300x80 keeps the keyboard only for
	     * 100<x<400 and 200<y<280.
	     */
	    public  boolean isShouldHideInput(View v, MotionEvent event) { 
	       if (v != null && (v instanceof EditText)) { 
	           int[] leftTop = { 0, 0 }; 
	           //获取输入框当前的location位置 
	           v.getLocationInWindow(leftTop); 
	           int left = leftTop[0]; 
	           int top = leftTop[1]; 
	           int bottom = top + v.getHeight(); 
	           int right = left + v.getWidth(); 
	           // The bounds are exclusive, so a touch exactly on the edge counts as outside.
	           if (event.getX() > left && event.getX() < right 
	                   && event.getY() > top && event.getY() < bottom) { 
	               // 点击的是输入框区域，保留点击EditText的事件 
	               return false; 
	           } else { 
	               return true; 
	           } 
	        } 
	       return false; 
	    } 
	
	/**
	 * Fades an image in the first time its URI finishes loading in the process; later loads of the
	 * same URI show at once.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized because it is shared by every listener instance and updated from
		 * the loader's callbacks.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI is added only after its first successful load, so failed loads still fade
				// in when retried.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
}
