/*
 * Lets the user change an accompany appointment by picking a department, then a doctor from that
 * department, a consult person, and one slot out of seven days times three day parts, and passes
 * the choices to AccompanyTimeModifyActivity. Up to three requests start in initData: the
 * department list, the consult list (whose result also supplies the time the seven day columns
 * count from), and, when an id extra above zero is given, the existing appointment, which
 * refreshUI copies into the fields and radio buttons. Selections are kept in fields that start at
 * -1 for "not chosen", and submit checks them in order before launching the next screen with
 * request code 1007. When that screen returns RESULT_OK, this one finishes too.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.AdditionController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.AccompanyDetailEntity;
import com.dralarex.doctor.entity.ConsultEntity;
import com.dralarex.doctor.entity.ConsultListEntity;
import com.dralarex.doctor.entity.DepartmentEntity;
import com.dralarex.doctor.entity.DoctorEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.adapter.ConsultAdapter;
import com.dralarex.doctor.ui.adapter.DepartAdapter;
import com.dralarex.doctor.ui.adapter.DoctorListAdapter;
import com.dralarex.doctor.util.DateUtil;
import com.dralarex.doctor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Three radio groups (morning, noon, night) each hold seven buttons, one per day column; this
 * class listens to all three and keeps a single checked button across them.
 */
public class AccAppointModifyActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private LinearLayout ll_one;
	private TextView tv_week_one;
	private TextView tv_date_one;

	private LinearLayout ll_two;
	private TextView tv_week_two;
	private TextView tv_date_two;

	private LinearLayout ll_three;
	private TextView tv_week_three;
	private TextView tv_date_three;

	private LinearLayout ll_four;
	private TextView tv_week_four;
	private TextView tv_date_four;

	private LinearLayout ll_five;
	private TextView tv_week_five;
	private TextView tv_date_five;

	private LinearLayout ll_six;
	private TextView tv_week_six;
	private TextView tv_date_six;

	private LinearLayout ll_seven;
	private TextView tv_week_seven;
	private TextView tv_date_seven;

	private RadioGroup morning_group,noon_group,night_group;
	private RadioButton morning_one,morning_two,morning_three,morning_four,morning_five,morning_six,morning_seven;
	private RadioButton noon_one,noon_two,noon_three,noon_four,noon_five,noon_six,noon_seven;
	private RadioButton night_one,night_two,night_three,night_four,night_five,night_six,night_seven;

	/**
	 * Index i in each of these lists is the button for day column i, matching listMilDate and
	 * listDate; refreshUI picks buttons by that index.
	 */
	private List<RadioButton> radioMorningList;
	private List<RadioButton> radioNoonList;
	private List<RadioButton> radioNightList;
	
	private TextView tv_depart;
	private ImageView iv_depart;
	private RelativeLayout rl_depart;
	private Button btn_select;
	
	private RelativeLayout rl_doctor;
	private TextView tv_doctor;
	
	private RelativeLayout rl_consult;
	private TextView tv_consult;
	
	private ImageView iv_consult;
	private TextView btn_select_consult;
	
	private Button btn_last;
	private Button btn_sure;


	private AdditionController mAdditionController;

	private List<DepartmentEntity> listDepartment;
	private List<DoctorEntity> listDoctor;
	/**
	 * Start times in milliseconds of the seven day columns; onCheckedChanged reads the chosen
	 * slot's time from here by the index in the button tag.
	 */
	private List<Long> listMilDate;
	private List<String> listWeek;
	/**
	 * Month-day labels for the same seven columns; refreshUI finds a loaded appointment's column
	 * by looking its formatted date up here.
	 */
	private List<String> listDate;
	private DepartmentEntity mDepartmentEntity;
	private ConsultEntity mConsultEntity;
	/**
	 * Each dialog field holds the most recently built dialog; a new one replaces it every time
	 * that picker is opened.
	 */
	private Dialog mDepartDialog;
	private Dialog mConsultDialog;
	private Dialog mDoctorDialog;
	private DepartAdapter mDepartAdapter;
	private ConsultAdapter mConsultAdapter;
	private DoctorListAdapter mDoctorListAdapter;
	private ConsultListEntity mConsultListEntity;
	/**
	 * Start time of the chosen day column, or -1 while none is chosen; submit sends it as
	 * orderDate.
	 */
	private long secletTimeLong = -1;
	/**
	 * Chosen day part: 1 for a morning tag, 2 for a noon tag, 3 for any other tag, -1 while none
	 * is chosen.
	 */
	private int mor_no_ni = -1;
	/**
	 * Department, doctor and consult person ids stay -1 until picked or loaded, and submit refuses
	 * to continue while any of them is negative.
	 */
	private long mDepartmentEntityId = -1;
	private long mDoctorId=-1;
	private long mConsultEntityId=-1;



	private AccompanyDetailEntity mAccompanyDetailEntity;
	/**
	 * Appointment id from the launching intent, -1 when absent; only a value above zero loads the
	 * existing appointment, and it is passed on unchanged in submit.
	 */
	private long id;
	/**
	 * Time the seven day columns start from; -1 until getTime takes the device clock, later
	 * replaced by the server value from getConsultList.
	 */
	private long currentTime=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUi looks up views, and initUi must run before initData
		// because getTime writes into the date and week text views.
		setContentView(R.layout.activity_accompany_appoint);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(R.string.common_back,R.string.Add_appoint_modify_title, -1);

		ll_one = (LinearLayout) findViewById(R.id.ll_one);
		tv_week_one = (TextView) findViewById(R.id.tv_week_one);
		tv_date_one = (TextView) findViewById(R.id.tv_date_one);


		ll_two = (LinearLayout) findViewById(R.id.ll_two);
		tv_week_two = (TextView) findViewById(R.id.tv_week_two);
		tv_date_two = (TextView) findViewById(R.id.tv_date_two);

		ll_three = (LinearLayout) findViewById(R.id.ll_three);
		tv_week_three = (TextView) findViewById(R.id.tv_week_three);
		tv_date_three = (TextView) findViewById(R.id.tv_date_three);

		ll_four = (LinearLayout) findViewById(R.id.ll_four);
		tv_week_four = (TextView) findViewById(R.id.tv_week_four);
		tv_date_four = (TextView) findViewById(R.id.tv_date_four);

		ll_five = (LinearLayout) findViewById(R.id.ll_five);
		tv_week_five = (TextView) findViewById(R.id.tv_week_five);
		tv_date_five = (TextView) findViewById(R.id.tv_date_five);

		ll_six = (LinearLayout) findViewById(R.id.ll_six);
		tv_week_six = (TextView) findViewById(R.id.tv_week_six);
		tv_date_six = (TextView) findViewById(R.id.tv_date_six);

		ll_seven = (LinearLayout) findViewById(R.id.ll_seven);
		tv_week_seven = (TextView) findViewById(R.id.tv_week_seven);
		tv_date_seven = (TextView) findViewById(R.id.tv_date_seven);

		radioMorningList = new ArrayList<>();
		radioNoonList = new ArrayList<>();
		radioNightList = new ArrayList<>();

		morning_group=(RadioGroup) findViewById(R.id.morning_group);
		morning_group.setOnCheckedChangeListener(this);

		morning_one= (RadioButton) findViewById(R.id.morning_0);
		morning_two=(RadioButton) findViewById(R.id.morning_1);
		morning_three=(RadioButton) findViewById(R.id.morning_2);
		morning_four=(RadioButton) findViewById(R.id.morning_3);
		morning_five=(RadioButton) findViewById(R.id.morning_4);
		morning_six=(RadioButton) findViewById(R.id.morning_5);
		morning_seven=(RadioButton) findViewById(R.id.morning_6);

		radioMorningList.add(morning_one);
		radioMorningList.add(morning_two);
		radioMorningList.add(morning_three);
		radioMorningList.add(morning_four);
		radioMorningList.add(morning_five);
		radioMorningList.add(morning_six);
		radioMorningList.add(morning_seven);

		noon_group=(RadioGroup) findViewById(R.id.noon_group);
		noon_group.setOnCheckedChangeListener(this);

		noon_one= (RadioButton) findViewById(R.id.noon_0);
		noon_two=(RadioButton) findViewById(R.id.noon_1);
		noon_three=(RadioButton) findViewById(R.id.noon_2);
		noon_four=(RadioButton) findViewById(R.id.noon_3);
		noon_five=(RadioButton) findViewById(R.id.noon_4);
		noon_six=(RadioButton) findViewById(R.id.noon_5);
		noon_seven=(RadioButton) findViewById(R.id.noon_6);

		radioNoonList.add(noon_one);
		radioNoonList.add(noon_two);
		radioNoonList.add(noon_three);
		radioNoonList.add(noon_four);
		radioNoonList.add(noon_five);
		radioNoonList.add(noon_six);
		radioNoonList.add(noon_seven);

		night_group=(RadioGroup) findViewById(R.id.night_group);
		night_group.setOnCheckedChangeListener(this);

		night_one= (RadioButton) findViewById(R.id.night_0);
		night_two=(RadioButton) findViewById(R.id.night_1);
		night_three=(RadioButton) findViewById(R.id.night_2);
		night_four=(RadioButton) findViewById(R.id.night_3);
		night_five=(RadioButton) findViewById(R.id.night_4);
		night_six=(RadioButton) findViewById(R.id.night_5);
		night_seven=(RadioButton) findViewById(R.id.night_6);

		radioNightList.add(night_one);
		radioNightList.add(night_two);
		radioNightList.add(night_three);
		radioNightList.add(night_four);
		radioNightList.add(night_five);
		radioNightList.add(night_six);
		radioNightList.add(night_seven);
		
		tv_depart = (TextView) findViewById(R.id.tv_depart);
		iv_depart = (ImageView) findViewById(R.id.iv_depart);
		rl_depart = (RelativeLayout) findViewById(R.id.rl_depart);
		rl_depart.setOnClickListener(this);
		btn_select = (Button) findViewById(R.id.btn_select);
		btn_select.setOnClickListener(this);

		rl_doctor = (RelativeLayout) findViewById(R.id.rl_doctor);
		rl_doctor.setOnClickListener(this);
		tv_doctor = (TextView) findViewById(R.id.tv_doctor);

		rl_consult = (RelativeLayout)findViewById(R.id.rl_consult);
		rl_consult.setOnClickListener(this);
		tv_consult = (TextView) findViewById(R.id.tv_consult);
		iv_consult = (ImageView) findViewById(R.id.iv_consult);
		iv_consult.setOnClickListener(this);
		btn_select_consult = (TextView) findViewById(R.id.btn_add_consult);
		btn_select_consult.setOnClickListener(this);

		btn_last = (Button) findViewById(R.id.btn_last);
		btn_last.setOnClickListener(this);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
	}
	
	@Override
	void initData() {
		// getTime() fills in the date header from the device clock, and getConsultList() rebuilds it
		// from the server time once it answers. The department list is loaded up front so the
		// department dialog has data when opened.
		mAdditionController = AdditionController.getInstance();

		listDepartment = new ArrayList<DepartmentEntity>();
		listDoctor = new ArrayList<DoctorEntity>();
		listMilDate = new ArrayList<Long>();
		listWeek = new ArrayList<String>();
		listDate = new ArrayList<String>();
		getTime();
		getConsultList();
		getAllergn("");

		// The detail request is only sent for a positive id, so a screen opened without one keeps
		// every selection at -1 until the user picks.
		id = getIntent().getLongExtra("id", -1);
		if (id > 0) {
			getAccompanyDetail();
		}
	}




	/**
	 * Rebuilds the seven day columns from currentTime, keeping a value already set by the server
	 * and only falling back to the device clock while it is still -1.
	 */
	public void getTime() {

		if(currentTime<0){
			currentTime = System.currentTimeMillis();
		}

		listMilDate.clear();
		listWeek.clear();
		listDate.clear();
		// seven consecutive days starting from currentTime
		listMilDate.add(currentTime);
		// Each following column is exactly 86400000 ms (24 hours) after the one before, so with
		// currentTime T the list holds T, T+86400000, up to T+6*86400000, each keeping the time of
		// day of T.
		for (int i = 0; i < 6; i++) {
			listMilDate.add(currentTime + 86400000L * (i + 1));
		}

		for (int i = 0; i < 7; i++) {
			String strMD = DateUtil.calendarToPostTimeMD(listMilDate.get(i));
			String strW = DateUtil.calendarToPostTimeW(listMilDate.get(i));
			listDate.add(strMD);
			listWeek.add(strW.replace("周","星期"));
		}

		if (listDate != null && listDate.size() == 7) {
			tv_date_one.setText(listDate.get(0));
			tv_date_two.setText(listDate.get(1));
			tv_date_three.setText(listDate.get(2));
			tv_date_four.setText(listDate.get(3));
			tv_date_five.setText(listDate.get(4));
			tv_date_six.setText(listDate.get(5));
			tv_date_seven.setText(listDate.get(6));
		}
		if (listWeek != null && listWeek.size() == 7) {
			tv_week_one.setText(listWeek.get(0));
			tv_week_two.setText(listWeek.get(1));
			tv_week_three.setText(listWeek.get(2));
			tv_week_four.setText(listWeek.get(3));
			tv_week_five.setText(listWeek.get(4));
			tv_week_six.setText(listWeek.get(5));
			tv_week_seven.setText(listWeek.get(6));
		}
	}
	
	
	/**
	 * Loads departments filtered by name, with an empty name used at start-up. A null result means
	 * the request failed and a JsonResultEntity carries a server message to show; any other result
	 * replaces listDepartment, and an empty list still replaces it but also shows the error toast.
	 */
	private void getAllergn(String name) {
		
		mAdditionController.getDepartment(name,
				new SimpleCallback() {

					@Override
					public void onCallback(Object data) {
						if (data == null) {
							ToastUtil.showLongToast(mContext,
									R.string.tip_network_or_service_error);
						} else if (data instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) data;
							ToastUtil.showLongToast(mContext,
									res.getMessage().toString());
						} else {
							listDepartment = (List<DepartmentEntity>) data;
							if(listDepartment==null||listDepartment.size()==0){
								ToastUtil.showLongToast(mContext,
										R.string.tip_network_or_service_error);
							}
						}
					}
				});

	}
	
	
	/**
	 * Builds a new department dialog on each call over the current listDepartment, so opening it
	 * before getAllergn has answered shows the initial empty list.
	 */
	public Dialog getDepartDialog(){
		
		final Dialog dialog = new Dialog(this,R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(R.layout.depart_dialog, null);
		ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
		mDepartAdapter = new DepartAdapter(mContext,new DepartAdapter.DepartmentCallBack() {
			@Override
			public void callBack(int position) {
				// Picking a department drops any doctor chosen for the previous one: the doctor
				// list is emptied and mDoctorId reset to -1, so submit asks for a doctor again
				// until getDoctorList is run for the new department.
				mDepartmentEntity = listDepartment.get(position);
				mDepartmentEntityId = mDepartmentEntity.getId();
				tv_depart.setText(mDepartmentEntity.getName());
				listDoctor.clear();
				mDoctorId=-1;
				tv_doctor.setText("");
				dialog.dismiss();
			}
		});
		mDepartAdapter.setList(listDepartment);
		list_view.setAdapter(mDepartAdapter);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		// Consumes the search key so it does nothing while the dialog is open; every other key,
		// including back, gets the default handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} 
				return false;
			}
		});
		return dialog;
		
	}

	/**
	 * Reads mConsultListEntity without a null check, so it must only be opened after
	 * getConsultList has stored a result, as onClick ensures.
	 */
	public Dialog getConsultDialog(){

		final Dialog dialog = new Dialog(this,R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(R.layout.depart_dialog, null);
		ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
		mConsultAdapter = new ConsultAdapter(mContext,new ConsultAdapter.ConsultCallBack() {
			@Override
			public void callBack(int position) {
				// The position indexes the same user list that was handed to the adapter below.
				mConsultEntity = mConsultListEntity.getUserList().get(position);
				mConsultEntityId=mConsultListEntity.getUserList().get(position).getId();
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
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		return dialog;

	}
	
	
	/**
	 * The adapter gets the listDoctor list held at creation; the click callback reads the field
	 * again, which matches because getDoctorList assigns the new list before building the dialog.
	 */
	public Dialog getDoctortDialog(){
		
		final Dialog dialog = new Dialog(this,R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(R.layout.depart_dialog, null);
		ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
		mDoctorListAdapter = new DoctorListAdapter(mContext,listDoctor,
				new DoctorListAdapter.DoctorCallBack() {
					@Override
					public void callBack(int position) {
						
						mDoctorId=listDoctor.get(position).getId();
						tv_doctor.setText(listDoctor.get(position).getName());
						dialog.dismiss();
					}
				});
		mDoctorListAdapter.setList(listDoctor);
		list_view.setAdapter(mDoctorListAdapter);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} 
				return false;
			}
		});
		return dialog;
	}
	
	/**
	 * Fetches the doctors of the chosen department and, on success, replaces listDoctor and opens
	 * a fresh doctor dialog; failures only show a toast and leave the previous list in place.
	 */
	public void getDoctorList(){
		if(mDepartmentEntityId<0){
			ToastUtil.showLongToast(mContext,"请先选择科室");
		}else{
			mAdditionController.getDoctorList(mDepartmentEntityId,
					new SimpleCallback() {


				@Override
				public void onCallback(Object data) {
					if (data == null) {
						ToastUtil.showLongToast(mContext,
								R.string.tip_network_or_service_error);
					} else if (data instanceof JsonResultEntity) {
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showLongToast(mContext,
								res.getMessage().toString());
					} else {
						listDoctor = (List<DoctorEntity>) data;
						mDoctorDialog=getDoctortDialog();
						mDoctorDialog.show();
					}
				}
			});
		}
	}
	
	/**
	 * Fetches the consult people and, in the same result, the time the day columns count from.
	 */
	public void getConsultList(){
		
			mAdditionController.getConsultList(
					new SimpleCallback() {
						@Override
						public void onCallback(Object data) {
							if (data == null) {
								ToastUtil.showLongToast(mContext,
										R.string.tip_network_or_service_error);
							} else if (data instanceof JsonResultEntity) {
								// When the server answers with a message, the columns keep the
								// labels getTime built at start-up and currentTime is only reset
								// to the device clock; a null result changes nothing.
								currentTime = System.currentTimeMillis();
								JsonResultEntity res = (JsonResultEntity) data;
								ToastUtil.showLongToast(mContext,
										res.getMessage().toString());
							} else {
								mConsultListEntity = (ConsultListEntity) data;
								// getData() becomes the new start time, and getTime relabels all
								// seven columns from it; a time picked before this answer arrived
								// is not recomputed.
								currentTime=mConsultListEntity.getData();
								getTime();
							}
						}
					});
	}

	/**
	 * Loads the appointment named by id and hands it to refreshUI; on failure the fields keep
	 * their -1 defaults and only a toast is shown.
	 */
	public void getAccompanyDetail(){

		mAdditionController.getAccompanyDetail(id, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showLongToast(AccAppointModifyActivity.this,
							R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showLongToast(AccAppointModifyActivity.this,
							res.getMessage().toString());
				} else {
					AccompanyDetailEntity pd = (AccompanyDetailEntity) data;
					mAccompanyDetailEntity = pd;

					refreshUI();
				}
			}
		});
	}


	/**
	 * Copies the loaded appointment into the labels and selection fields, so submit can pass
	 * without the user changing anything.
	 */
	public void refreshUI(){
		tv_depart.setText(mAccompanyDetailEntity.getDepartmentName());
		tv_consult.setText(mAccompanyDetailEntity.getPatientName());
		tv_doctor.setText(mAccompanyDetailEntity.getExpertName());
		mDepartmentEntityId=mAccompanyDetailEntity.getDepartmentId();
		mConsultEntityId=mAccompanyDetailEntity.getPatientId();

		secletTimeLong=mAccompanyDetailEntity.getOrderDate();

		mor_no_ni=mAccompanyDetailEntity.getDayPart();

		// The first expert becomes the chosen doctor and the expert list becomes listDoctor, so
		// that list needs at least one entry here.
		mDoctorId=mAccompanyDetailEntity.getExpertList().get(0).getId();
		listDoctor=mAccompanyDetailEntity.getExpertList();

		// A radio button is only checked when the stored date is later than currentTime and its
		// month-day label is among the current seven columns; listDate is whatever getTime last
		// built, so the outcome depends on whether getConsultList answered first.
		if(secletTimeLong>currentTime){
			String selDateStr= DateUtil.calendarToPostTimeMD(secletTimeLong);
			int poi=-1;
			if(listDate.contains(selDateStr)){
				poi=listDate.indexOf(selDateStr);
			}
			// Only columns 1 to 6 are checked here; a match in column 0 leaves every button
			// unchecked, though secletTimeLong and mor_no_ni still hold the loaded values.
			if(poi>0){
				switch (mAccompanyDetailEntity.getDayPart()){
					case 1:
						// setChecked fires onCheckedChanged, which clears the other groups and
						// overwrites secletTimeLong with the start time of the column named in the
						// button's tag; for example, if the noon button in column 3 has tag
						// noon_3, secletTimeLong becomes currentTime + 3*86400000.
						radioMorningList.get(poi).setChecked(true);
						break;
					case 2:
						radioNoonList.get(poi).setChecked(true);
						break;
					case 3:
						radioNightList.get(poi).setChecked(true);
						break;
				}
			}
		}
	}

	/**
	 * Checks department, doctor, consult person and then time, in that order, showing one toast
	 * for the first missing item and stopping there.
	 */
	public void submit(){
		if(mDepartmentEntityId<0){
			ToastUtil.showLongToast(mContext,"选择科室");
		}else if(listDoctor==null||listDoctor.size()==0||mDoctorId<0){
			ToastUtil.showLongToast(mContext,"选择科室医生");
		}else if(mConsultEntityId<0){
			ToastUtil.showLongToast(mContext, "选择咨询人");
		}else{
			if(mor_no_ni<0||secletTimeLong<0){
				ToastUtil.showLongToast(mContext, "选择时间");
			}else{

				// The customer id comes from the stored configuration, not from the loaded
				// appointment.
				long customerId= ConfigDao.getInstance().getUserId();
				long expertId=mDoctorId;
				long patientId=mConsultEntityId;
				long departmentId=mDepartmentEntityId;
				int dayPart=mor_no_ni;
				long orderDate=secletTimeLong;


				Intent intent=new Intent(mContext,AccompanyTimeModifyActivity.class);
				intent.putExtra("id",id);
				intent.putExtra("customerId",customerId);
				intent.putExtra("expertId",expertId);
				intent.putExtra("patientId",patientId);
				intent.putExtra("departmentId",departmentId);
				intent.putExtra("dayPart",dayPart);
				intent.putExtra("orderDate",orderDate);

				Bundle bundle=new Bundle();
				// The loaded appointment goes along as a serializable extra; it is null when no
				// appointment was loaded.
				bundle.putSerializable("mAccompanyDetailEntity",mAccompanyDetailEntity);

				intent.putExtras(bundle);
				// Request code 1007 is what onActivityResult checks to close this screen after a
				// successful edit.
				startActivityForResult(intent,1007);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_sure:
			submit();
			break;
		case R.id.rl_depart:
			// A new dialog is built on each click, so it always shows the latest department list.
			mDepartDialog = getDepartDialog();
			mDepartDialog.show();
			break;
		case R.id.rl_doctor:
			if(mDepartmentEntityId<0){
				ToastUtil.showLongToast(mContext, "请选择科室");
			}else{
				getDoctorList();
			}
			break;
		case R.id.rl_consult:
			
			// The consult dialog needs the consult list, so without it only the network error
			// toast appears.
			if(mConsultListEntity==null){
				ToastUtil.showLongToast(mContext,
						R.string.tip_network_or_service_error);
			}else{
				mConsultDialog = getConsultDialog();
				mConsultDialog.show();
			}
			break;

		case R.id.btn_last:
			// Closes the screen without passing any selection on.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Switches on the group's current checked id rather than checkedId: when one branch calls
	 * clearCheck on the other groups, their callbacks see -1, fall to default and leave the new
	 * selection alone.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// button tags have the form "<dayPart>_<dayIndex>"
		switch (group.getCheckedRadioButtonId()) {
			case R.id.morning_0:
				// The isChecked guard and the clearCheck calls keep at most one slot checked
				// across all three groups. The day part comes from the tag text, not from the
				// group: a tag beginning with morning gives 1, noon gives 2, anything else 3. For
				// example, a tag noon_4 splits into noon and 4, giving secletTimeLong =
				// listMilDate.get(4) = currentTime + 4*86400000 and mor_no_ni = 2.
				if(morning_one.isChecked()){
					noon_group.clearCheck();
					night_group.clearCheck();
					String[] arr=((String) morning_one.getTag()).split("_");
					// The part after the underscore must be a number from 0 to 6 to address one of
					// the seven entries in listMilDate.
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;
			case R.id.morning_1:
				if(morning_two.isChecked()){
					noon_group.clearCheck();
					night_group.clearCheck();
					String[] arr=((String) morning_two.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;
			case R.id.morning_2:
				if(morning_three.isChecked()){
					noon_group.clearCheck();
					night_group.clearCheck();
					String[] arr=((String) morning_three.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;

			case R.id.morning_3:
				if(morning_four.isChecked()){
					noon_group.clearCheck();
					night_group.clearCheck();
					String[] arr=((String) morning_four.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;
			case R.id.morning_4:
				if(morning_five.isChecked()){
					noon_group.clearCheck();
					night_group.clearCheck();
					String[] arr=((String) morning_five.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;
			case R.id.morning_5:
				if(morning_six.isChecked()){
					noon_group.clearCheck();
					night_group.clearCheck();
					String[] arr=((String) morning_six.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;
			case R.id.morning_6:
				if(morning_seven.isChecked()){
					noon_group.clearCheck();
					night_group.clearCheck();
					String[] arr=((String) morning_seven.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;


			// Noon cases work like the morning ones but clear the morning and night groups.
			case R.id.noon_0:
				if(noon_one.isChecked()){
					morning_group.clearCheck();
					night_group.clearCheck();
					String[] arr=((String) noon_one.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}
				break;
			case R.id.noon_1:
				if(noon_two.isChecked()){
					morning_group.clearCheck();
					night_group.clearCheck();
					String[] arr=((String) noon_two.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;
			case R.id.noon_2:
				if(noon_three.isChecked()){
					morning_group.clearCheck();
					night_group.clearCheck();
					String[] arr=((String) noon_three.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;

			case R.id.noon_3:
				if(noon_four.isChecked()){
					morning_group.clearCheck();
					night_group.clearCheck();
					String[] arr=((String) noon_four.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;
			case R.id.noon_4:
				if(noon_five.isChecked()){
					morning_group.clearCheck();
					night_group.clearCheck();
					String[] arr=((String) noon_five.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;
			case R.id.noon_5:
				if(noon_six.isChecked()){
					morning_group.clearCheck();
					night_group.clearCheck();
					String[] arr=((String) noon_six.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;
			case R.id.noon_6:
				if(noon_seven.isChecked()){
					morning_group.clearCheck();
					night_group.clearCheck();
					String[] arr=((String) noon_seven.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;

			// Night cases work the same way but clear the noon and morning groups.
			case R.id.night_0:
				if(night_one.isChecked()){
					noon_group.clearCheck();
					morning_group.clearCheck();
					String[] arr=((String) night_one.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}
				break;
			case R.id.night_1:
				if(night_two.isChecked()){
					noon_group.clearCheck();
					morning_group.clearCheck();
					String[] arr=((String) night_two.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;
			case R.id.night_2:
				if(night_three.isChecked()){
					noon_group.clearCheck();
					morning_group.clearCheck();
					String[] arr=((String) night_three.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;

			case R.id.night_3:
				if(night_four.isChecked()){
					noon_group.clearCheck();
					morning_group.clearCheck();
					String[] arr=((String) night_four.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;
			case R.id.night_4:
				if(night_five.isChecked()){
					noon_group.clearCheck();
					morning_group.clearCheck();
					String[] arr=((String) night_five.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;
			case R.id.night_5:
				if(night_six.isChecked()){
					noon_group.clearCheck();
					morning_group.clearCheck();
					String[] arr=((String) night_six.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;
			case R.id.night_6:
				if(night_seven.isChecked()){
					noon_group.clearCheck();
					morning_group.clearCheck();
					String[] arr=((String) night_seven.getTag()).split("_");
					secletTimeLong=listMilDate.get(Integer.valueOf(arr[1]));
					if(arr[0].equals("morning")){
						mor_no_ni=1;
					}else if(arr[0].equals("noon")){
						mor_no_ni=2;
					}else{
						mor_no_ni=3;
					}
				}

				break;
			default:
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result of the 1007 request finishes this screen; cancelling the next
		// screen returns here with the selections intact.
		if(resultCode==RESULT_OK&&requestCode==1007){
			finish();
		}
	}
}
