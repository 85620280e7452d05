/*
 * Collects a video-consultation booking: department, start and end dates, consultant, a
 * body-condition note, photos and held-to-record voice clips, then sends it through
 * VideoController.insertVideoAppoint. initData starts asynchronous loads of the department and
 * consultant lists through AdditionController callbacks. Dialogs built from those lists set
 * mDepartmentEntityId and mConsultEntityId, and the date pickers fill the two time fields. Picked
 * photos arrive in onActivityResult and are added to imageList by refreshImage. Finished
 * recordings from PressToSpeakListen are added to recordList by refreshVoice, and submit validates
 * every field before sending.
 */
package com.dralarex.doctor.ui.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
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

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.AdditionController;
import com.dralarex.doctor.controller.VideoController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.ConsultEntity;
import com.dralarex.doctor.entity.ConsultListEntity;
import com.dralarex.doctor.entity.DepartmentEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.adapter.ConsultAdapter;
import com.dralarex.doctor.ui.adapter.DepartAdapter;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VideoAppointActivity extends BaseActivity {

	/**
	 * Backs the popup that offers camera or gallery; filled with exactly two items in initUi.
	 */
	private PopMenuAdapter popAdapter;
	private MenuPopWindows mMenuWindows;
	private RelativeLayout bg;
	
	private RelativeLayout rl_depart;
	private TextView tv_depart;
	private ImageView iv_appoint_start;
	private ImageView iv_appoint_end;
	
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
	private LinearLayout ll_tv_upload;
	private LinearLayout ll_upload;
	
	/**
	 * Holds the photo paths that submit sends; a deleted photo is removed from this list only.
	 */
	private List<String> imageList;
	/**
	 * Only ever grows, so the index stored on each delete button keeps pointing at that photo's
	 * path after other photos are removed.
	 */
	private List<String> realImageList;
	/**
	 * Holds the voice-clip paths sent on submit; a deleted clip is removed here and recorded in
	 * delRecordList.
	 */
	private List<String> recordList;
	private List<String> delRecordList;
	
	private VideoController mVideoController;
	private ConsultListEntity mConsultListEntity;
	private ConsultEntity mConsultEntity;
	private DepartmentEntity mDepartmentEntity;
	private List<DepartmentEntity> listDepartment;
	private AdditionController mAdditionController;
	
	private Uri mUri;
	private Bitmap headBitmap;
	
	private Dialog mConsultDialog;
	private Dialog mDepartDialog;
	private ConsultAdapter mConsultAdapter;
	private DepartAdapter mDepartAdapter;
	/**
	 * -1 means no department chosen yet; submit rejects any negative value. A positive departId in
	 * the launching intent presets it.
	 */
	private long mDepartmentEntityId = -1;
	/**
	 * -1 means no consultant chosen; set from the dialog, or preset for non-master accounts when
	 * the consultant list loads.
	 */
	private long mConsultEntityId = -1;
	
	
	private ImageView player;
	private TextView tv_length;
	/**----------音频录制-------------**/
	private RelativeLayout recordingContainer;
	private ImageView micImage;
	private Chronometer timedown;
	private SoundMeter mSensor;
	/**
	 * Delay in milliseconds between amplitude polls while recording.
	 */
	private static final int POLL_INTERVAL = 300;
	/**
	 * Recording state for PressToSpeakListen: 1 is idle and 2 is recording.
	 */
	private int flag = 1;
	private Button btn_cancel;
	private Button btn_submit;
	private long startVoiceT, endVoiceT;
	/**
	 * Replaced on each press with the current time in milliseconds plus ".amr", so each clip gets
	 * its own file name.
	 */
	private String voiceName = "MySound.amr";
	private Handler mHandler = new Handler();
	/**
	 * Seconds left in the 60-second recording window, counted down by the chronometer; 60 minus
	 * this value is the clip length.
	 */
	private long timeTotalInS = 0;
	private long timeLeftInS = 0;
	/**
	 * Path of the last saved clip, set by soundUse and passed to refreshVoice.
	 */
	String recorderPath="";
	/**------------播放录制------------**/
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private AnimationDrawable voiceAnimation = null;
	/**
	 * Last picked dates as integers of year, two-digit month and two-digit day, used to keep the
	 * start no later than the end.
	 */
	private int currentStartTime;
	private int currentEndTime;
	private DatePickerDialog mDatePickerDialog;
	/**
	 * Initial date shown by both pickers; set to today by initDatePickerDialog.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_appoint);

		// Created before initUi because the touch listener attached there starts recording through
		// this meter.
		mSensor = new SoundMeter();
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		
		// Views must be bound before initData, since isVIPChannel writes to tv_depart and
		// rl_depart.
		initUi();
		
		initData();
		
	}

	@Override
	void initUi() {
		
		this.initTitleBar(R.string.common_back, R.string.video_appoint, -1);
		
		recordingContainer = (RelativeLayout) findViewById(R.id.recording_container);
		player = (ImageView) findViewById(R.id.player);
		micImage = (ImageView) findViewById(R.id.mic_image);
		tv_length = (TextView) findViewById(R.id.tv_length);
		timedown = (Chronometer) findViewById(R.id.timedown);
		
		
		rl_depart = (RelativeLayout) findViewById(R.id.rl_depart);
		rl_depart.setOnClickListener(this);
		tv_depart = (TextView) findViewById(R.id.tv_depart);
		
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		iv_appoint_start = (ImageView) findViewById(R.id.iv_appoint_start);
		iv_appoint_start.setOnClickListener(this);
		
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		iv_appoint_end = (ImageView) findViewById(R.id.iv_appoint_end);
		iv_appoint_end.setOnClickListener(this);
		
		rl_sel_consult = (RelativeLayout) findViewById(R.id.rl_sel_consult);
		rl_sel_consult.setOnClickListener(this);
		tv_consult = (TextView) findViewById(R.id.tv_consult);
		btn_add_consult = (TextView) findViewById(R.id.btn_add_consult);
		btn_add_consult.setOnClickListener(this);
		
		about_body = (EditText) findViewById(R.id.about_body);
		
		tv_record = (TextView) findViewById(R.id.tv_record);
		ll_tv_record = (LinearLayout) findViewById(R.id.ll_tv_record);
		ll_tv_record.setOnTouchListener(new PressToSpeakListen());
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		ll_tv_upload = (LinearLayout) findViewById(R.id.ll_tv_upload);
		ll_tv_upload.setOnClickListener(this);
		ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
		
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
		popAdapter = new PopMenuAdapter(this);
		popAdapter.add(new PopMenuItem(R.string.from_photo));
		popAdapter.add(new PopMenuItem(R.string.from_gallery));
		
		// Builds the popup content once; the same window is reused each time the upload row is
		// tapped.
		RelativeLayout layout = (RelativeLayout) View.inflate(this, R.layout.custom_menu_right, null);
		ListView menuList = (ListView) layout.findViewById(R.id.lv_dialog);
		LinearLayout mCancel = (LinearLayout)layout.findViewById(R.id.cancel_for_popmenu);
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mMenuWindows.dismiss();
			}
		});
		
		menuList.setAdapter(popAdapter);
		menuList.setOnItemClickListener(new ListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				
				PopMenuItem mEntity = (PopMenuItem) parent.getItemAtPosition(pos);
				mEntity.change();
				switch (mEntity.getResId()) {
					case R.string.from_photo:
						// The camera helper returns the URI of the photo it will write;
						// onActivityResult falls back to this path when the media query fails.
						mUri = PictureTools.taskCameraPhoto2(VideoAppointActivity.this,13);
						break;
					case R.string.from_gallery:
						PictureTools.pickGallery(VideoAppointActivity.this, 12);
						break;
					default:
						break;
				}
				
				mMenuWindows.dismiss();
			}
		});
		
		// Requires layout to have its list and cancel listeners attached already, because both
		// listeners dismiss this window.
		mMenuWindows = new MenuPopWindows(this, layout);
		
		bg = (RelativeLayout) findViewById(R.id.bg);
	
		
	}

	private void openMenuWindow() {
		// Anchors the photo-source popup at the top right of the title bar, 12 pixels down.
		mMenuWindows.showAtLocation((View) findViewById(R.id.tv_main_title),
				Gravity.RIGHT | Gravity.TOP, 0, 12);
	}
	/**
	 * Assigned in onCreate; dispatchTouchEvent fetches its own manager instead of using this one.
	 */
	InputMethodManager manager;
	@Override
	void initData() {
		// Sets up the loading dialog that submit shows and its callback dismisses.
		initLoadingDialog(null, null);
		
		mAdditionController = AdditionController.getInstance();
		mVideoController = VideoController.getInstance();
		listDepartment = new ArrayList<DepartmentEntity>();
		imageList = new ArrayList<String>();
		realImageList = new ArrayList<String>();
		recordList = new ArrayList<String>();
		delRecordList = new ArrayList<String>();
		
		
		// Must run before either picker opens, since both open on the year, month and day it
		// stores.
		initDatePickerDialog();
		
		isVIPChannel();
		
		getConsultList();
	}
	
	/**
	 * A positive departId extra in the launching intent fixes the department and disables its row,
	 * so the department list is never fetched. A missing intent, or an id of -1 or below, loads
	 * the list instead.
	 */
	private void isVIPChannel(){
		Intent intent = this.getIntent();
		if(intent != null){
			long dId = intent.getLongExtra("departId", -1L);
			String dName = intent.getStringExtra("departName");
			
			if(dId > 0){
				mDepartmentEntityId = dId;
				tv_depart.setText(dName);
				rl_depart.setEnabled(false);
				
			}else{
				getAllergn("");
			}
		}else{
			getAllergn("");
		}
	}
	
	public void initDatePickerDialog() {
		Calendar calender = Calendar.getInstance();
		year = calender.get(Calendar.YEAR);
		monthOfYear = calender.get(Calendar.MONTH);
		dayOfMonth = calender.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Fetches departments matching name; initData passes an empty string. A null result means a
	 * network or service error, a JsonResultEntity carries a server message, and any other result
	 * replaces listDepartment.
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
						ToastUtil.showLongToast(mContext, res.getMessage()
								.toString());
					} else {
						listDepartment = (List<DepartmentEntity>) data;

						if (listDepartment != null) {
							listDepartment.size();
						}
					}
				}
			}

		});

	}
	
	/**
	 * Loads the consultant list into mConsultListEntity. It also runs again when a child activity
	 * returns result code 30, so a newly added consultant appears.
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
						ToastUtil.showLongToast(mContext, res.getMessage()
								.toString());
					} else {
						mConsultListEntity = (ConsultListEntity) data;
						if(!ConfigDao.getInstance().isMaster() && !mConsultListEntity.getUserList().isEmpty()){
							
							// For a non-master account the last entry of the user list is
							// preselected as the consultant. An empty list leaves the consultant
							// unselected.
							tv_consult.setText(mConsultListEntity.getUserList().get(mConsultListEntity.getUserList().size() -1).getName());
							mConsultEntityId = mConsultListEntity.getUserList().get(mConsultListEntity.getUserList().size() -1).getId();
						}
					}
				}
			}

		});
	}
	
	/**
	 * Builds a new dialog on each call. The adapter's position indexes listDepartment directly, so
	 * the list must not change while the dialog is open.
	 */
	public Dialog getDepartDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(R.layout.depart_dialog, null);
		ListView list_view = (ListView) contentView.findViewById(R.id.list_view);

		mDepartAdapter = new DepartAdapter(mContext, new DepartAdapter.DepartmentCallBack() {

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

		// Consumes the search key so it cannot act on the open dialog; all other keys pass
		// through.
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {

					return true;
				}
				return false;
			}
		});

		return dialog;

	}

	/**
	 * Same shape as getDepartDialog, but positions index the user list of mConsultListEntity,
	 * which must already be loaded; onClick guarantees this by checking for null.
	 */
	public Dialog getConsultDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(R.layout.depart_dialog, null);
		ListView list_view = (ListView) contentView.findViewById(R.id.list_view);

		mConsultAdapter = new ConsultAdapter(mContext, new ConsultAdapter.ConsultCallBack() {

			@Override
			public void callBack(int position) {
				mConsultEntity = mConsultListEntity.getUserList().get(position);
				mConsultEntityId = mConsultListEntity.getUserList().get(position).getId();
				tv_consult.setText(mConsultEntity.getName());
				dialog.dismiss();
			}
		});
		mConsultAdapter.setList(mConsultListEntity.getUserList());

		list_view.setAdapter(mConsultAdapter);

		dialog.setContentView(contentView);

		dialog.setCanceledOnTouchOutside(true);

		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {

					return true;
				}
				return false;
			}
		});

		return dialog;

	}
	
	@Override	
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_cancel:
				finish();
				break;
			case R.id.rl_depart://点击选择科室
				// Empty until the department request succeeds, and stays empty when the department
				// came from the intent, because then the row is disabled.
				if(listDepartment.size() > 0){
					mDepartDialog = getDepartDialog();
					mDepartDialog.show();
				}else{
					ToastUtil.showLongToast(mContext,"暂无科室");
				}
				break;
			case R.id.rl_sel_consult:
				if(mConsultListEntity != null){
					mConsultDialog = getConsultDialog();
					mConsultDialog.show();
				}
				break;
			case R.id.btn_add_consult:
				// Only VIP accounts may add a consultant. Request code 20 opens the creation
				// screen in mode 1, and its result code 30 triggers a reload in onActivityResult.
				if(!ConfigDao.getInstance().isVip()){
					ToastUtil.initNotVipDialog(mContext);
				}else{
					Intent intent = new Intent(this, CreateOrUpdateFamilyActivoty.class);
					intent.putExtra("type", 1);
					startActivityForResult(intent, 20);
				}
				break;
			case R.id.btn_submit:
				
				submit();
				
				break;
			case R.id.bg:
				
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

	//进行保存
	public void submit() {
		if(this.mDepartmentEntityId < 0){
			ToastUtil.showLongToast(mContext,"选择科室");
		}else if(TextUtils.isEmpty(tv_start_time.getText().toString())){
			ToastUtil.showLongToast(mContext,"选择开始时间");
		}else if(TextUtils.isEmpty(tv_end_time.getText().toString())){
			ToastUtil.showLongToast(mContext,"选择结束时间");
		}else if(TextUtils.isEmpty(about_body.getText().toString())){
			ToastUtil.showLongToast(mContext,"请填写身体状况！");
		}else if(this.mConsultEntityId < 0){
			ToastUtil.showLongToast(mContext,"选择咨询人");
		}else{
			
			// Appends midnight to the start date and the last second of the day to the end date,
			// so the range passed to DateUtil.getLong covers both whole days.
			long expectStartDate = DateUtil.getLong(tv_start_time.getText().toString() + "00:00:00");
			long expectEndDate = DateUtil.getLong(tv_end_time.getText().toString() + "23:59:59");
			
			showLoadingDialog();
			mVideoController.insertVideoAppoint(mDepartmentEntityId,expectStartDate,expectEndDate,mConsultEntityId,about_body.getText().toString(),imageList,recordList,new SimpleCallback() {

				@Override
				public void onCallback(Object data) {
					dismissLoadingDialog();
					if (data == null) {
						ToastUtil.showLongToast(mContext,R.string.tip_network_or_service_error);
					} else {
						if(data instanceof JsonResultEntity){
							JsonResultEntity res = (JsonResultEntity ) data;
							if(res.isResult()){
								ToastUtil.showLongToast(mContext, "添加成功");
								finish();
							}else{
								ToastUtil.showLongToast(mContext, res.getMessage().toString());
							}
						}
					}
				}
				
			});
		}
	}
	
	/**
	 * Pads the zero-based picker month and the day to two digits and joins them to the year. For
	 * example, month index 2 and day 7 give "03" and "07", so the integer is the year times 10000
	 * plus 307.
	 */
	public void setEndTime() {
		mDatePickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker dp, int year, int month,
					int dayOfMonth) {
				String m;
				String d;
				if ((month + 1) < 10) {
					m = "0" + (month + 1);
				} else {
					m = (month + 1) + "";
				}
				if (dayOfMonth < 10) {
					d = "0" + dayOfMonth;
				} else {
					d = dayOfMonth+"";
				}
				currentEndTime = Integer.valueOf(year+""+m+""+d);
				int nowTime = Integer.valueOf(DateUtil.calendarToPostTime1(System.currentTimeMillis()));
				// Compares this integer with the current time passed through
				// DateUtil.calendarToPostTime1; dates not after it are refused and the field is
				// left as it was.
				if(currentEndTime <= nowTime){
					ToastUtil.showLongToast(mContext, "不能预约当日或之前日期的咨询！");
				}else{
					
					// The start/end order is checked only when a start date is already shown. A
					// violation clears the end field.
					if(!TextUtils.isEmpty(tv_start_time.getText())){
						if(currentEndTime < currentStartTime){
							ToastUtil.showLongToast(mContext, "结束时间应大于开始时间");
							tv_end_time.setText("");
						}else{
							tv_end_time.setText(year + "年" + m + "月" + d
									+ "日");
						}
					}else{
						tv_end_time.setText(year + "年" + m + "月" + d
								+ "日");
					}
				}
			}
		}, this.year, monthOfYear, dayOfMonth);

		mDatePickerDialog.show();
	}

	/**
	 * Mirrors setEndTime but checks the start against currentEndTime, and only when an end date is
	 * shown. If the start is later than the end, the start field is cleared.
	 */
	public void setStartTime() {
		mDatePickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker dp, int year, int month,
					int dayOfMonth) {
				String m;
				String d;
				if ((month + 1) < 10) {
					m = "0" + (month + 1);
				} else {
					m = (month + 1) + "";
				}
				if (dayOfMonth < 10) {
					d = "0" + dayOfMonth;
				} else {
					d = dayOfMonth+"";
				}
				currentStartTime = Integer.valueOf(year+""+m+""+d);
				int nowTime = Integer.valueOf(DateUtil.calendarToPostTime1(System.currentTimeMillis()));
				
				if(currentStartTime <= nowTime){
					ToastUtil.showLongToast(mContext, "不能预约当日或之前日期的咨询！");
				}else{
					if(!TextUtils.isEmpty(tv_end_time.getText())){
						if(currentStartTime > currentEndTime){
							ToastUtil.showLongToast(mContext, "开始时间应小于结束时间");
							tv_start_time.setText("");
						}else{
							tv_start_time.setText(year + "年" + m + "月" + d
									+ "日");
						}
					}else{
						tv_start_time.setText(year + "年" + m + "月" + d
								+ "日");
					}
				}
			}
		}, year, monthOfYear, dayOfMonth);

		mDatePickerDialog.show();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		try {
			
			// Checked before and apart from requestCode, so any child that returns result code 30
			// reloads the consultant list.
			if(resultCode == 30){
				getConsultList();
			}
			
			if (resultCode == RESULT_OK) {
				String path = "";
				switch (requestCode) {
					case PictureTools.REQUEST_CAMERA:
					case PictureTools.REQUEST_GALLERY:
						try {
							Uri uri = data.getData();
							// Asks MediaStore for the file path in the DATA column of the returned
							// URI; any exception falls through to the camera URI saved in mUri.
							String[] proj = {MediaStore.Images.Media.DATA};
							Cursor cursor = managedQuery(uri, proj, null, null, null);
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							path = cursor.getString(column_index);
							
							// managedQuery hands the cursor's lifecycle to the activity; it is
							// closed by hand only below API 14.
							if (Build.VERSION.SDK_INT < 14)
								cursor.close();
						} catch (Exception e) {
							//查询失败时使用拍照保存的图片路径
							if (mUri != null && mUri.getPath() != null) {
								path = mUri.getPath();
							} else {
								ToastUtil.showShortToast(this, "图片无效");
								// Leaves the switch without adding a photo when neither the query
								// nor the camera URI yields a path.
								break;
							}
						}
						
						//按屏幕宽度对图片进行压缩
						headBitmap = BitmapUtils.readBitmapFromFile(path,DevUtils.getScreenWidth());
						refreshImage(headBitmap, path);
						
					
						break;
					default:
						break;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}  catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 刷新照片
	 */
	public void refreshImage(final Bitmap bitmap, final String path){
		
		final View view = View.inflate(this, R.layout.item_upload_data, null);
		ImageView iv_upload = (ImageView) view.findViewById(R.id.iv_upload);
		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		
		iv_upload.setImageBitmap(bitmap);
		imageList.add(path);
		realImageList.add(path);
		
		iv_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ImagePagerActivity.class);
				String[] paths = {path};
				intent.putExtra("image_urls", paths);
				intent.putExtra("image_index", 0);
				intent.putExtra("get_way", 1);
				mContext.startActivity(intent);
			}
		});
		
		iv_delete.setTag(realImageList.size() - 1);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_upload.removeView(view);
				imageList.remove(realImageList.get((Integer) v.getTag()));
				//手动执行java虚拟机的回收机制
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
					System.gc();
				}
			}
		});
		
		ll_upload.addView(view);
		
	}

	/**
	 * 刷新语音
	 */
	public void refreshVoice(final long time, final String path){
		
		final View view = View.inflate(this, R.layout.item_voice_data_delete, null);
		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		
		
		iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delRecordList.add(path);
				for (int i = 0; i < recordList.size() ; i++) {
					if(path.equals(recordList.get(i))){
						recordList.remove(i);
					}
				}
				view.setVisibility(View.GONE);
			}
		});
		RelativeLayout media = (RelativeLayout) view.findViewById(R.id.media);
		final ImageView player = (ImageView) view.findViewById(R.id.player);
		final TextView tv_length = (TextView) view.findViewById(R.id.tv_length);
		
		tv_length.setText(time + "''");
		
		media.setOnClickListener(new View.OnClickListener() {//播放语音
			@Override
			public void onClick(View v) {
				File file = new File(path);
				try {
					// Because the player is shared, a tap on any row while something is playing
					// stops that playback instead of starting this clip.
					if(!mediaPlayer.isPlaying()){
						String dataSource = file.getAbsolutePath();
						// reset returns the shared player to its idle state so a new data source
						// can be set even after an earlier clip.
						mediaPlayer.reset();
						mediaPlayer.setDataSource(dataSource);
						mediaPlayer.prepare();
						mediaPlayer.start();
						
						player.setImageResource(R.anim.easemob_voice_from_icon);
						voiceAnimation = (AnimationDrawable) player.getDrawable();
						voiceAnimation.start();
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								voiceAnimation.stop();
								player.setImageResource(R.drawable.easemob_chatfrom_voice_playing_f3);
							}
						});
					}else{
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

	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback when the screen leaves the foreground; the player itself is kept for
		// reuse.
		mediaPlayer.stop();
	}


	/**
	 * ------音频录制逻辑处理 /* 更新麦克风显示的音量大小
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
	 * 初始化定时器
	 * 
	 * @param total
	 */
	private void initTimer(long total) {
		this.timeTotalInS = total;
		this.timeLeftInS = total;
		timedown
				.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

					@Override
					public void onChronometerTick(Chronometer chronometer) {

						if (timeLeftInS <= 0) {

							// 录音结束
							Toast.makeText(VideoAppointActivity.this, "录音时间到",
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
	 * 停止录音
	 */
	private void stop() {
		// Removes the polling task so the microphone image stops updating once the meter has
		// stopped.
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stopp();
		micImage.setImageResource(R.drawable.record_animate_01);
	}

	/**
	 * 开始录制
	 * 
	 * @param name
	 */
	private void start(File name) {
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * Points recorderPath at fileName inside the voice directory, creating the file if it does not
	 * exist. Because voiceName is reused, this is the same file the meter recorded into.
	 */
	private void soundUse(String fileName) {
		File file = new File(FileUtil.getVoiceFilePath(), fileName);
		try {
			file.createNewFile();// 创建文件
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 获取文件的路径
		recorderPath = file.getPath();
	}
	
	/**
	 * 刷新Timer
	 */
	private void refreshTimeLeft() {
		timedown.setText("录音时间剩余：" + timeLeftInS);
	}

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	/**
	 * Reschedules itself after every poll, so it runs until stop removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/**
	 * 按住录音，松开结束
	 */
	class PressToSpeakListen implements View.OnTouchListener {
		/**
		 * Holding the row records, and releasing it saves the clip. Returning true on ACTION_DOWN
		 * keeps the later ACTION_UP coming to this listener, while returning false when external
		 * storage is missing drops the rest of the gesture.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				recordingContainer.setVisibility(View.VISIBLE);
				if (flag == 1) {
					if (!Environment.getExternalStorageDirectory().exists()) {
						Toast.makeText(VideoAppointActivity.this, "No SDCard",
								Toast.LENGTH_LONG).show();
						return false;
					}

					startVoiceT = SystemClock.currentThreadTimeMillis();
					voiceName = System.currentTimeMillis() + ".amr";

					start(new File(FileUtil.getVoiceFilePath(), voiceName));
					timedown.setVisibility(View.VISIBLE);
					// Gives each recording a 60-second limit; the length is later worked out as 60
					// minus the seconds left.
					initTimer(60);
					timedown.start();
					flag = 2;
				}
				return true;

			case MotionEvent.ACTION_UP:
				recordingContainer.setVisibility(View.INVISIBLE);
				timedown.stop();
				if (flag == 2) {
					timedown.setVisibility(View.GONE);
					stop();
					flag = 1;
					soundUse(voiceName);// 语音文件另存
				} else {
					stop();
					endVoiceT = SystemClock.currentThreadTimeMillis();
					flag = 1;
					int time = (int) (60 - timeLeftInS);
					System.out.println(time);
					showToast(time + "");
				}
				// Clips of one second or less are refused. If the finger lifts after 5 ticks,
				// timeLeftInS is 55 and the clip is added as 5 seconds long.
				if ((60 - timeLeftInS) < 1 || (60 - timeLeftInS) == 1) {
					showToast("说话时间太短！");
				} else {
					refreshVoice(60 - timeLeftInS, recorderPath);
				}
				return true;

			default:
				break;
			}
			return false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isSuper = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// *获取目前得到焦点的View
			View v = getCurrentFocus();
			// *调用方法判断是否需要隐藏键盘
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					// *隐藏键盘
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			// *必不可少，否则所有组件等点击响应事件都没了
			isSuper = super.dispatchTouchEvent(ev);

		} else {
			isSuper = getWindow().superDispatchTouchEvent(ev) ? true
					: onTouchEvent(ev);
		}
		return isSuper;
	}

	// 判断是否需要隐藏
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			// *获取目前获得焦点View左上角位置
			int[] leftTop = { 0, 0 };
			// *获得左上角位置的x与y
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			// *求取底部与右侧
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();

			if ((event.getX() > left) && (event.getX() < right)
					&& (event.getY() > top) && (event.getY() < bottom)) {
				// *如果事件发生位置在EditText以内则事件由EditText处理
				return false;
			} else {
				// *如果点击到了EditText以外的地方则需要隐藏信息
				return true;
			}
		}
		return false;
	}

}
