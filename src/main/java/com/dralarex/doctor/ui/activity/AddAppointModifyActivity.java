/*
 * Edits an existing appointment record. The user picks a department, a doctor, a consult person
 * and one slot in a seven-day by three-part grid, and the choices are sent as an update through
 * AdditionController. initData starts three asynchronous loads: departments, the consult-person
 * list (whose response also builds the date grid through getTime) and, when the intent carries a
 * positive "id", the stored record that refreshUI copies into the form. Callbacks, dialogs and
 * radio listeners all write into shared fields: the selected ids, secletTimeLong, mor_no_ni and
 * the parallel date lists. submit reads those fields back. A department must be chosen before
 * doctors can be fetched, and choosing a department resets the doctor.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.dralarex.doctor.entity.AdditionDetailEntity;
import com.dralarex.doctor.entity.AdditionResEntity;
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
 * Serves as the listener for the three slot radio groups. Views registered in initUi with
 * setOnClickListener(this) deliver their clicks to onClick below.
 */
public class AddAppointModifyActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	/** 添加加号控制层 */
	private AdditionController mAdditionController;
	/** 所选时间的毫秒 */
	private long secletTimeLong = -1;
	/**1:上午，2:下午，3:晚上 */
	private int mor_no_ni = -1; 
	private LinearLayout ll_one, ll_two, ll_three, ll_four, ll_five, ll_six,
			ll_seven;
	/**
	 * Weekday labels for the seven columns, in the same left-to-right order as listWeek. getTime
	 * fills them, and only when exactly seven entries were built.
	 */
	private TextView tv_week_one, tv_week_two, tv_week_three, tv_week_four,
			tv_week_five, tv_week_six, tv_week_seven;
	/**
	 * Month-day labels filled from listDate. refreshUI matches a stored date against that same
	 * text to find which column to check.
	 */
	private TextView tv_date_one, tv_date_two, tv_date_three, tv_date_four,
			tv_date_five, tv_date_six, tv_date_seven;

	/**
	 * One group per day part. onCheckedChanged clears the other two, so at most one slot in the
	 * whole grid stays checked.
	 */
	private RadioGroup morning_group, noon_group, night_group;
	private RadioButton morning_one, morning_two, morning_three, morning_four,
			morning_five, morning_six, morning_seven;
	private RadioButton noon_one, noon_two, noon_three, noon_four, noon_five,
			noon_six, noon_seven;
	private RadioButton night_one, night_two, night_three, night_four,
			night_five, night_six, night_seven;
	/**
	 * Each list holds its row's buttons in day order, so index i pairs with listMilDate index i.
	 * refreshUI uses these lists to check a restored slot.
	 */
	private List<RadioButton> radioMorningList, radioNoonList, radioNightList;
	/**
	 * A new dialog is built every time one of these is opened, so it always shows the current
	 * list.
	 */
	private Dialog mDepartDialog, mConsultDialog;

	/**
	 * Replaced as a whole by the getAllergn response. Positions reported by the department dialog
	 * index into this list.
	 */
	private List<DepartmentEntity> listDepartment;
	/**
	 * Replaced by getDoctorList or refreshUI and cleared when the department changes. submit
	 * refuses to send while it is null or empty.
	 */
	private List<DoctorEntity> listDoctor;
	private TextView tv_depart, tv_consult, tv_doctor;
	private TextView btn_select_consult;
	private ImageView iv_consult, iv_depart;
	private RelativeLayout rl_depart, rl_consult, rl_doctor;
	private Button btn_select, btn_sure, btn_last;
	/**
	 * The department last picked in the dialog. submit sends mDepartmentEntityId, not this object.
	 */
	private DepartmentEntity mDepartmentEntity;
	/** 所选科室的id */
	private long mDepartmentEntityId = -1;
	/** 所选医生的id */
	private long mDoctorId = -1;
	/** 添加咨询的 */
	private ConsultEntity mConsultEntity;
	/**
	 * Id of the chosen consult person, set by the consult dialog or by refreshUI. submit rejects
	 * only negative values.
	 */
	private long mConsultEntityId = 1;
	/**
	 * Null until getConsultList succeeds. onClick will not open the consult dialog while it is
	 * null, because the dialog reads its user list.
	 */
	private ConsultListEntity mConsultListEntity;
	/**
	 * First grid day in milliseconds. -1 tells getTime to use the device clock instead. getTime
	 * advances this field, so afterwards it holds the seventh day.
	 */
	private long currentTime = -1;

	private DepartAdapter mDepartAdapter;
	private ConsultAdapter mConsultAdapter;
	private DoctorListAdapter mDoctorListAdapter;
	/**
	 * Created after each successful doctor fetch, then shown at once.
	 */
	private Dialog mDoctorDialog;
	/** 当前时间 [三月七 , 三月八]*/
	private List<String> listDate;
	/** 星期[星期一 星期二]*/
	private List<String> listWeek;
	/**三月七日 毫秒数*/
	private List<Long> listMilDate;
	/**
	 * The record being edited. refreshUI reads every restored value from it.
	 */
	private AdditionDetailEntity mAdditionDetailEntity ;
	/**
	 * Record id from the intent extra "id", -1 when absent. A positive value triggers the detail
	 * load, and the same value is passed as the record id to updateAddition.
	 */
	private long id ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUi must run before initData so that every view exists when the asynchronous
		// callbacks and getTime write into it.
		setContentView(R.layout.activity_add_appoint);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(R.string.common_back, R.string.Add_appoint_modify_title,
				-1);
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

		// Buttons are added to these lists in day order 0..6. That order is what lets an index
		// taken from listMilDate or listDate select the matching button.
		radioMorningList = new ArrayList<RadioButton>();
		radioNoonList = new ArrayList<RadioButton>();
		radioNightList = new ArrayList<RadioButton>();
		morning_group = (RadioGroup) findViewById(R.id.morning_group);
		// All three groups share this activity as listener; onCheckedChanged tells them apart by
		// the checked button id.
		morning_group.setOnCheckedChangeListener(this);
		morning_one = (RadioButton) findViewById(R.id.morning_0);
		morning_two = (RadioButton) findViewById(R.id.morning_1);
		morning_three = (RadioButton) findViewById(R.id.morning_2);
		morning_four = (RadioButton) findViewById(R.id.morning_3);
		morning_five = (RadioButton) findViewById(R.id.morning_4);
		morning_six = (RadioButton) findViewById(R.id.morning_5);
		morning_seven = (RadioButton) findViewById(R.id.morning_6);
		radioMorningList.add(morning_one);
		radioMorningList.add(morning_two);
		radioMorningList.add(morning_three);
		radioMorningList.add(morning_four);
		radioMorningList.add(morning_five);
		radioMorningList.add(morning_six);
		radioMorningList.add(morning_seven);

		noon_group = (RadioGroup) findViewById(R.id.noon_group);
		noon_group.setOnCheckedChangeListener(this);
		noon_one = (RadioButton) findViewById(R.id.noon_0);
		noon_two = (RadioButton) findViewById(R.id.noon_1);
		noon_three = (RadioButton) findViewById(R.id.noon_2);
		noon_four = (RadioButton) findViewById(R.id.noon_3);
		noon_five = (RadioButton) findViewById(R.id.noon_4);
		noon_six = (RadioButton) findViewById(R.id.noon_5);
		noon_seven = (RadioButton) findViewById(R.id.noon_6);
		radioNoonList.add(noon_one);
		radioNoonList.add(noon_two);
		radioNoonList.add(noon_three);
		radioNoonList.add(noon_four);
		radioNoonList.add(noon_five);
		radioNoonList.add(noon_six);
		radioNoonList.add(noon_seven);

		night_group = (RadioGroup) findViewById(R.id.night_group);
		night_group.setOnCheckedChangeListener(this);
		night_one = (RadioButton) findViewById(R.id.night_0);
		night_two = (RadioButton) findViewById(R.id.night_1);
		night_three = (RadioButton) findViewById(R.id.night_2);
		night_four = (RadioButton) findViewById(R.id.night_3);
		night_five = (RadioButton) findViewById(R.id.night_4);
		night_six = (RadioButton) findViewById(R.id.night_5);
		night_seven = (RadioButton) findViewById(R.id.night_6);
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
		// These click registrations feed onClick. Views whose ids have no case there get no action
		// when clicked.
		rl_depart.setOnClickListener(this);
		btn_select = (Button) findViewById(R.id.btn_select);
		btn_select.setOnClickListener(this);
		rl_doctor = (RelativeLayout) findViewById(R.id.rl_doctor);
		rl_doctor.setOnClickListener(this);
		tv_doctor = (TextView) findViewById(R.id.tv_doctor);

		rl_consult = (RelativeLayout) findViewById(R.id.rl_consult);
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
		// Three asynchronous loads start here and may finish in any order. refreshUI restores a
		// checked slot only if the consult-list response, which builds the grid, has already
		// arrived.
		mAdditionController = AdditionController.getInstance();
		listDepartment = new ArrayList<DepartmentEntity>();
		listDoctor = new ArrayList<DoctorEntity>();
		listMilDate = new ArrayList<Long>();
		listWeek = new ArrayList<String>();
		listDate = new ArrayList<String>();

		// Builds the date grid as a side effect, from the server time or the device clock.
		getConsultList();
		// An empty name is passed through to getDepartment for the initial department load.
		getAllergn("");

		// Without the extra this stays -1, so no stored record is loaded and the form starts
		// blank.
		id = getIntent().getLongExtra("id", -1) ;
		if(id > 0)
			getAdditionDetail() ;
	}

	/**
	 * Builds the seven grid days starting from currentTime and writes their month-day and weekday
	 * text into the column headers. The three lists are appended to and never cleared, so each
	 * builds to seven entries only on the first call; the size checks below skip the header update
	 * if they hold any other count.
	 */
	public void getTime() {
		if (currentTime < 0) {
			currentTime = System.currentTimeMillis();
		}
		listMilDate.add(currentTime);
		for (int i = 0; i < 6; i++) {
			// Each step adds 86,400,000 ms, one day. The product 1*24*3600*1000 fits in an int.
			// Example: a start of 1,000,000,000,000 gives days ending at 1,000,518,400,000 for
			// index 6, and currentTime keeps that last value.
			currentTime = currentTime + 1 * 24 * 3600 * 1000;
			listMilDate.add(currentTime);
		}
		for (int i = 0; i < 7; i++) {
			String strMD = DateUtil.calendarToPostTimeMD(listMilDate.get(i));
			String strW = DateUtil.calendarToPostTimeW(listMilDate.get(i));
			listDate.add(strMD);
			// The weekday text has "周" replaced by "星期", so the labels use the longer weekday
			// form.
			listWeek.add(strW.replace("周", "星期"));
		}
		// Labels are set only when exactly seven dates exist, matching the seven fixed columns.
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
	 * Loads departments into listDepartment. A null result means a network or service failure, and
	 * a JsonResultEntity carries a server message; both are shown as a toast. Any other result is
	 * taken as the department list, and an empty list also shows the failure toast.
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
						// The cast assumes the controller returns a List<DepartmentEntity> for any
						// other response type.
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
	 * Builds a list dialog over listDepartment. A pick records the department and closes the
	 * dialog. The dialog is cancelable by touching outside it.
	 */
	public Dialog getDepartDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.depart_dialog, null);
		ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
		mDepartAdapter = new DepartAdapter(mContext,
				new DepartAdapter.DepartmentCallBack() {
					
					@Override
					public void callBack(int position) {
						mDepartmentEntity = listDepartment.get(position);
						mDepartmentEntityId = mDepartmentEntity
								.getId();
						tv_depart.setText(mDepartmentEntity.getName());

						// Doctors belong to a department, so the old doctor list, doctor id and
						// label are reset. submit then blocks until a doctor is fetched and picked
						// again.
						listDoctor.clear();
						mDoctorId = -1;
						tv_doctor.setText("");
						dialog.dismiss();
					}
				});
		mDepartAdapter.setList(listDepartment);
		list_view.setAdapter(mDepartAdapter);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		// Returning true only for the search key consumes it. All other keys return false and keep
		// their default handling, so back still closes the dialog.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// 屏蔽搜索键
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		return dialog;
	}

	/**
	 * Same dialog layout as the department picker, over the consult user list. It needs
	 * mConsultListEntity to be non-null, which onClick checks before calling this.
	 */
	public Dialog getConsultDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.depart_dialog, null);
		ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
		mConsultAdapter = new ConsultAdapter(mContext,
				new ConsultAdapter.ConsultCallBack() {
					
					@Override
					public void callBack(int position) {
						// Both the entity and its id are read from the same position of
						// getUserList.
						mConsultEntity = mConsultListEntity
								.getUserList().get(position);
						mConsultEntityId = mConsultListEntity
								.getUserList().get(position).getId();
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
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// 屏蔽搜索键
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		return dialog;
	}


	/**
	 * Lists listDoctor. A pick stores that doctor's id and name for submit and closes the dialog.
	 */
	public Dialog getDoctortDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.depart_dialog, null);
		ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
		mDoctorListAdapter = new DoctorListAdapter(mContext, listDoctor,
				new DoctorListAdapter.DoctorCallBack() {
					
					@Override
					public void callBack(int position) {
						mDoctorId = listDoctor.get(position).getId();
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
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// 屏蔽搜索键
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		return dialog;
	}

	/**
	 * Fetches doctors for mDepartmentEntityId. Only a successful list response replaces listDoctor
	 * and opens the doctor dialog; null and message responses only show a toast.
	 */
	public void getDoctorList() {
		mAdditionController.getDoctorList(mDepartmentEntityId,
				new SimpleCallback() {

					@Override
					public void onCallback(Object data) {
						if (data == null) {
							ToastUtil.showLongToast(mContext,
									R.string.tip_network_or_service_error);
						} else {
							if (data instanceof JsonResultEntity) {
								JsonResultEntity res = (JsonResultEntity) data;
								ToastUtil.showLongToast(mContext, res
										.getMessage().toString());
							} else {
								listDoctor = (List<DoctorEntity>) data;
								// The dialog is built after listDoctor is replaced, so its adapter
								// receives the new list.
								mDoctorDialog = getDoctortDialog();
								mDoctorDialog.show();
							}
						}
					}
				});
	}

	/**
	 * Loads the consult people and also fixes the first grid day. On success the response's
	 * getData value becomes currentTime. On an error message the device clock is used. On null
	 * currentTime is left as it is, so an unset -1 also falls back to the device clock inside
	 * getTime.
	 */
	public void getConsultList() {
		mAdditionController.getConsultList(new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
					// The grid is still built after a network failure, so slots stay selectable
					// even without a consult list.
					getTime();
				} else {
					if (data instanceof JsonResultEntity) {
						// On an error response the device clock is recorded and getTime builds
						// the grid from it.
						currentTime = System.currentTimeMillis();
						getTime();
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showLongToast(mContext, res.getMessage()
								.toString());
					} else {
						mConsultListEntity = (ConsultListEntity) data;
						// Starting from the server's value puts the grid on the server's day
						// rather than the device's.
						currentTime = mConsultListEntity.getData();
						getTime();
					}
				}
			}
		});
	}

	/**
	 * Loads the record identified by id. Only a successful response stores it and calls refreshUI;
	 * failures just show a toast.
	 */
	public void getAdditionDetail() {
		mAdditionController.getAdditionDetail(id, new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showLongToast(AddAppointModifyActivity.this, R.string.tip_network_or_service_error);
				} else {
					if (data instanceof JsonResultEntity) {
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showLongToast(AddAppointModifyActivity.this, res.getMessage()
								.toString());
					} else {
						mAdditionDetailEntity = (AdditionDetailEntity) data;
						refreshUI();
					}
				}
			}
		});
	}
	
	/**
	 * Copies the stored record into the labels and selection fields. The stored date and day part
	 * are kept in secletTimeLong and mor_no_ni even when no radio can be checked, so submit can
	 * still send them unchanged.
	 */
	public void refreshUI() {
		tv_depart.setText(mAdditionDetailEntity.getDepartmentName());
		tv_consult.setText(mAdditionDetailEntity.getPatientName());
		tv_doctor.setText(mAdditionDetailEntity.getExpertName());
		
		mDepartmentEntityId = mAdditionDetailEntity.getDepartmentId();
		mConsultEntityId = mAdditionDetailEntity.getPatientId();
		secletTimeLong = mAdditionDetailEntity.getOrderDate();
		mor_no_ni = mAdditionDetailEntity.getDayPart();
		// The first stored expert becomes the selected doctor. Assigning the whole expert list to
		// listDoctor lets submit's non-empty check pass without reopening the doctor dialog.
		mDoctorId = mAdditionDetailEntity.getExpertList().get(0).getId();
		listDoctor = mAdditionDetailEntity.getExpertList();
		// Restores the stored slot only when the stored date is later than the first shown day.
		// The slot is found by matching the month-day text against the grid labels, so a date
		// outside the seven shown days selects nothing.
		if(!listMilDate.isEmpty() && secletTimeLong > listMilDate.get(0)) {
			String selDateStr = DateUtil.calendarToPostTimeMD(secletTimeLong);
			int poi = -1;
			if (listDate.contains(selDateStr)) {
				poi = listDate.indexOf(selDateStr);
			}
			// Only an index above 0 is checked, so a match on the first column leaves the grid
			// unchecked. Calling setChecked fires onCheckedChanged, which replaces secletTimeLong
			// with that column's listMilDate value.
			if (poi > 0) {
				// Day parts 1, 2 and 3 select the morning, noon and night rows. Any other value
				// checks nothing.
				switch (mAdditionDetailEntity.getDayPart()) {
				case 1:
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
	 * Validates the selections in a fixed order: department, doctor, consult person, time. Each
	 * check stops at the first missing item with its own toast. It then sends the update; the
	 * screen closes only after a successful response.
	 */
	public void submit() {
		if(mDepartmentEntityId < 0) {
			ToastUtil.showLongToast(mContext, "选择科室");
			return ;
		}
		// Both the list and the id are needed. The list is emptied and the id reset whenever the
		// department changes.
		if(listDoctor == null || listDoctor.size()==0  || mDoctorId < 0) {
			ToastUtil.showLongToast(mContext, "选择科室医生");
			return ;
		}
		if(mConsultEntityId < 0) {
			ToastUtil.showLongToast(mContext, "选择咨询人");
			return ;
		}
		// A slot picked in the grid or restored by refreshUI sets both values. Either one still at
		// -1 blocks sending.
		if(mor_no_ni < 0  || secletTimeLong < 0) {
			ToastUtil.showLongToast(mContext, "选择时间");
			return ;
		}

		// The customer id comes from the stored configuration, not from the edited record.
		long customerId = ConfigDao.getInstance().getUserId();
		long expertId = mDoctorId;
		long patientId = mConsultEntityId;
		long departmentId = mDepartmentEntityId;
		int dayPart = mor_no_ni;
		// The chosen millisecond value is formatted by DateUtil into the text form the update call
		// takes.
		String orderDate =DateUtil.formatDateHMSMsg(secletTimeLong) ;
		
		mAdditionController.updateAddition(id, customerId, expertId, patientId,
				departmentId, dayPart, orderDate, new SimpleCallback() {
					
					@Override
					public void onCallback(Object data) {
						if (data == null) {
							ToastUtil.showLongToast(mContext,
									R.string.tip_network_or_service_error);
						} else {
							if (data instanceof JsonResultEntity) {
								JsonResultEntity res = (JsonResultEntity) data;
								ToastUtil.showLongToast(mContext, res
										.getMessage().toString());
							} else {
								AdditionResEntity mAdditionResEntity = (AdditionResEntity) data;
								ToastUtil.showLongToast(mContext,mAdditionResEntity.getMessage());
								// The screen closes only on a successful update, so the user can
								// retry after an error.
								finish();
							}
						}
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches clicks by view id. Department and consult pickers open immediately, while the
		// doctor picker first needs a department and then a network fetch.
		switch (v.getId()) {
		case R.id.btn_sure:
			submit();
			break;
		case R.id.rl_depart:
            mDepartDialog = getDepartDialog();
            mDepartDialog.show();
			break;
		case R.id.rl_doctor:
			// Doctors are fetched per department, so the fetch is refused until a department id is
			// set.
			if (mDepartmentEntityId < 0) {
				ToastUtil.showLongToast(mContext, "请选择科室");
			} else {
				getDoctorList();
			}
			break;
		case R.id.rl_consult:
            // Without the consult list the dialog would have nothing to show, so the failure toast
            // is reused instead.
            if (mConsultListEntity == null) {
                ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                break;
            }
            mConsultDialog = getConsultDialog();
            mConsultDialog.show();
			break;
		case R.id.btn_last:
			finish();
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String[] arr = null;
		// The switch reads the group's own checked id. A group emptied by clearCheck reports -1,
		// which matches no case, so its callback changes no state.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.morning_0:
			if (morning_one.isChecked()) {
				noon_group.clearCheck();
				night_group.clearCheck();
				// The tag is split on "_" into a day-part word and a column index. For example
				// "noon_3" gives the time listMilDate.get(3) and a mor_no_ni of 2.
				arr = ((String) morning_one.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					// Any prefix other than "morning" or "noon" maps to 3.
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.morning_1:
			if (morning_two.isChecked()) {
				noon_group.clearCheck();
				night_group.clearCheck();
				arr = ((String) morning_two.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.morning_2:
			if (morning_three.isChecked()) {
				noon_group.clearCheck();
				night_group.clearCheck();
				arr = ((String) morning_three.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.morning_3:
			if (morning_four.isChecked()) {
				noon_group.clearCheck();
				night_group.clearCheck();
				arr = ((String) morning_four.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.morning_4:
			if (morning_five.isChecked()) {
				noon_group.clearCheck();
				night_group.clearCheck();
				arr = ((String) morning_five.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.morning_5:
			if (morning_six.isChecked()) {
				noon_group.clearCheck();
				night_group.clearCheck();
				arr = ((String) morning_six.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.morning_6:
			if (morning_seven.isChecked()) {
				noon_group.clearCheck();
				night_group.clearCheck();
				arr = ((String) morning_seven.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		// Noon buttons parse their tags the same way and clear the morning and night groups.
		case R.id.noon_0:
			if (noon_one.isChecked()) {
				morning_group.clearCheck();
				night_group.clearCheck();
				arr = ((String) noon_one.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.noon_1:
			if (noon_two.isChecked()) {
				morning_group.clearCheck();
				night_group.clearCheck();
				arr = ((String) noon_two.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.noon_2:
			if (noon_three.isChecked()) {
				morning_group.clearCheck();
				night_group.clearCheck();
				arr = ((String) noon_three.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.noon_3:
			if (noon_four.isChecked()) {
				morning_group.clearCheck();
				night_group.clearCheck();
				arr = ((String) noon_four.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.noon_4:
			if (noon_five.isChecked()) {
				morning_group.clearCheck();
				night_group.clearCheck();
				arr = ((String) noon_five.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.noon_5:
			if (noon_six.isChecked()) {
				morning_group.clearCheck();
				night_group.clearCheck();
				arr = ((String) noon_six.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.noon_6:
			if (noon_seven.isChecked()) {
				morning_group.clearCheck();
				night_group.clearCheck();
				arr = ((String) noon_seven.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;

		// Night buttons parse their tags the same way and clear the noon and morning groups. This
		// keeps a single selected slot across all three rows.
		case R.id.night_0:
			if (night_one.isChecked()) {
				noon_group.clearCheck();
				morning_group.clearCheck();
				arr = ((String) night_one.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.night_1:
			if (night_two.isChecked()) {
				noon_group.clearCheck();
				morning_group.clearCheck();
				arr = ((String) night_two.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.night_2:
			if (night_three.isChecked()) {
				noon_group.clearCheck();
				morning_group.clearCheck();
				arr = ((String) night_three.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.night_3:
			if (night_four.isChecked()) {
				noon_group.clearCheck();
				morning_group.clearCheck();
				arr = ((String) night_four.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.night_4:
			if (night_five.isChecked()) {
				noon_group.clearCheck();
				morning_group.clearCheck();
				arr = ((String) night_five.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.night_5:
			if (night_six.isChecked()) {
				noon_group.clearCheck();
				morning_group.clearCheck();
				arr = ((String) night_six.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		case R.id.night_6:
			if (night_seven.isChecked()) {
				noon_group.clearCheck();
				morning_group.clearCheck();
				arr = ((String) night_seven.getTag()).split("_");
				secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
				if (arr[0].equals("morning")) {
					mor_no_ni = 1;
				} else if (arr[0].equals("noon")) {
					mor_no_ni = 2;
				} else {
					mor_no_ni = 3;
				}
			}
			break;
		}
	}

}
