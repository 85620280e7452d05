/*
 * Drives a booking screen where the user picks a department, a doctor, a consult person and one of
 * 21 day-part slots (morning, noon and night over seven days) before moving on to choose an exact
 * time. On start, the department and consult-person lists are fetched through AdditionController,
 * and the consult response also supplies the base timestamp from which getTime builds the seven
 * date columns. Picking a department loads its doctors into a dialog, picking a doctor requests
 * that doctor's week of work time, and setWorkTime then enables or greys out each slot from its
 * schedule flag and remaining count. Checking a slot stores that day's timestamp and day part.
 * submit checks every choice before starting AccompanyTimeActivity with request code 1006, and
 * this screen closes when that request returns RESULT_OK.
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
import com.dralarex.doctor.entity.ConsultEntity;
import com.dralarex.doctor.entity.ConsultListEntity;
import com.dralarex.doctor.entity.DepartmentEntity;
import com.dralarex.doctor.entity.DoctorEntity;
import com.dralarex.doctor.entity.DoctorWorkTimeEntity;
import com.dralarex.doctor.entity.DoctorWorkTimeListEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.adapter.ConsultAdapter;
import com.dralarex.doctor.ui.adapter.DepartAdapter;
import com.dralarex.doctor.ui.adapter.DoctorListAdapter;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.util.DateUtil;
import com.dralarex.doctor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its three radio groups itself, and click handling goes through onClick, which initUi
 * registers with this for each clickable view.
 */
public class AccompanyAppointActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	/**
	 * Each group holds seven buttons, one per day column, and index i in a group matches day i in
	 * listMilDate. onCheckedChanged clears the other two groups, so only one button across all
	 * three stays checked.
	 */
	private RadioGroup morning_group;
	private RadioGroup noon_group;
	private RadioGroup night_group;
	
	private RadioButton morning_one;
	private RadioButton morning_two;
	private RadioButton morning_three;
	private RadioButton morning_four;
	private RadioButton morning_five;
	private RadioButton morning_six;
	private RadioButton morning_seven;
	
	private RadioButton noon_one;
	private RadioButton noon_two;
	private RadioButton noon_three;
	private RadioButton noon_four;
	private RadioButton noon_five;
	private RadioButton noon_six;
	private RadioButton noon_seven;
	
	private RadioButton night_one;
	private RadioButton night_two;
	private RadioButton night_three;
	private RadioButton night_four;
	private RadioButton night_five;
	private RadioButton night_six;
	private RadioButton night_seven;
	
	
	
	/**
	 * Timestamp of the chosen day, copied from listMilDate when a slot is checked. -1 means no
	 * slot is chosen, and submit stops on it.
	 */
	private long secletTimeLong = -1;
	private String secletTimeStr;
	/**
	 * Holds 1, 2 or 3 from the checked slot's tag prefix, or -1 when nothing is checked, and is
	 * sent on as dayPart.
	 */
	private int mor_no_ni = -1;   //选择上午、中午、晚上
	
	private TextView tv_week_one;
	private TextView tv_week_two;
	private TextView tv_week_three;
	private TextView tv_week_four;
	private TextView tv_week_five;
	private TextView tv_week_six;
	private TextView tv_week_seven;
	
	
	private TextView tv_date_one;
	private TextView tv_date_two;
	private TextView tv_date_three;
	private TextView tv_date_four;
	private TextView tv_date_five;
	private TextView tv_date_six;
	private TextView tv_date_seven;
	
	/**
	 * Display strings for the seven columns, appended in step with listMilDate by getTime.
	 */
	private List<String> listDate;
	private List<String> listWeek;
	
	private LinearLayout ll_one;
	private LinearLayout ll_two;
	private LinearLayout ll_three;
	private LinearLayout ll_four;
	private LinearLayout ll_five;
	private LinearLayout ll_six;
	private LinearLayout ll_seven;
	
	
	private TextView tv_depart;
	private ImageView iv_depart;
	private RelativeLayout rl_depart;
	private  Dialog mDepartDialog;//科室dialog
	private  Dialog mDoctorDialog ;//医生list对话框
	private  Dialog mConsultDialog ;//咨询人列表
	private ConsultAdapter  mConsultAdapter;
	private AdditionController mAdditionController;
	private DepartAdapter mDepartAdapter;
	private DoctorListAdapter  mDoctorListAdapter;
	/**
	 * Filled only by the response to the request made in initData; the department dialog lists it
	 * and indexes into it.
	 */
	private List<DepartmentEntity>  listDepartment;
	private  DepartmentEntity mDepartmentEntity;
	private  List<DoctorEntity> listDoctor;
	private ConsultListEntity mConsultListEntity;
	private  ConsultEntity mConsultEntity;
	private Button btn_select;
	/**
	 * Stays -1 until a department is picked in its dialog; rl_doctor clicks and submit both test
	 * it.
	 */
	private  long mDepartmentEntityId = -1;
	private RelativeLayout rl_doctor;
	private TextView tv_doctor;
	/**
	 * Reset to -1 whenever the department changes, so a doctor from the previous department cannot
	 * be submitted with the new one.
	 */
	private long mDoctorId = -1;
	private RelativeLayout rl_consult;
	private TextView tv_consult;
	private ImageView iv_consult;
	private TextView btn_add_consult;
	/**
	 * May be preset from the consult list for a non-master account, otherwise set when a row in
	 * the consult dialog is tapped.
	 */
	private long mConsultEntityId=-1;
	private Button btn_last;
	private TextView pauseService;//暂停服务状态显示
	private Button btn_sure;
	/**
	 * Progress dialog shown only while a doctor's work time is loading.
	 */
	private Dialog dialog;
	/**
	 * Schedule type of the first work-time entry. A value of 2 shows the pause label and makes
	 * submit refuse; it starts at 0 and keeps the last loaded doctor's value.
	 */
	private int   type;
	/**
	 * Seven timestamps one day apart, starting at the base time; the index parsed from a slot's
	 * tag is looked up here.
	 */
	private List<Long> listMilDate;
	/**
	 * Stays -1 until a base is known. getTime advances it by six days while filling listMilDate,
	 * and the consult and work-time responses overwrite it.
	 */
	private  long currentTime = -1;//当前时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initUi looks up its views; initData then starts the
		// network requests whose callbacks write into those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accompany_appoint);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(R.string.common_back, R.string.Accompany_appoint_title, -1);
		// Shown and dismissed around the work-time request in getDoctorWorkTime.
		dialog = CustomDialog.getProgressDialog(this, null, null);
		
		ll_one=(LinearLayout) findViewById(R.id.ll_one);
		tv_week_one = (TextView) findViewById(R.id.tv_week_one);
		tv_date_one = (TextView) findViewById(R.id.tv_date_one);
		
		ll_two=(LinearLayout) findViewById(R.id.ll_two);
		tv_week_two = (TextView) findViewById(R.id.tv_week_two);
		tv_date_two = (TextView) findViewById(R.id.tv_date_two);
		
		ll_three=(LinearLayout) findViewById(R.id.ll_three);
		tv_week_three = (TextView) findViewById(R.id.tv_week_three);
		tv_date_three = (TextView) findViewById(R.id.tv_date_three);
		
		ll_four=(LinearLayout) findViewById(R.id.ll_four);
		tv_week_four = (TextView) findViewById(R.id.tv_week_four);
		tv_date_four = (TextView) findViewById(R.id.tv_date_four);
		
		ll_five=(LinearLayout) findViewById(R.id.ll_five);
		tv_week_five = (TextView) findViewById(R.id.tv_week_five);
		tv_date_five = (TextView) findViewById(R.id.tv_date_five);
		
		ll_six=(LinearLayout) findViewById(R.id.ll_six);
		tv_week_six = (TextView) findViewById(R.id.tv_week_six);
		tv_date_six = (TextView) findViewById(R.id.tv_date_six);
		
		ll_seven=(LinearLayout) findViewById(R.id.ll_seven);
		tv_week_seven = (TextView) findViewById(R.id.tv_week_seven);
		tv_date_seven = (TextView) findViewById(R.id.tv_date_seven);
		
		// One listener serves all three groups. Buttons morning_0 to morning_6 (and the matching
		// noon and night ids) are columns 0 to 6.
		morning_group = (RadioGroup) findViewById(R.id.morning_group);
		morning_group.setOnCheckedChangeListener(this);
		morning_one = (RadioButton) findViewById(R.id.morning_0);
		morning_two = (RadioButton) findViewById(R.id.morning_1);
		morning_three = (RadioButton) findViewById(R.id.morning_2);
		morning_four = (RadioButton) findViewById(R.id.morning_3);
		morning_five = (RadioButton) findViewById(R.id.morning_4);
		morning_six = (RadioButton) findViewById(R.id.morning_5);
		morning_seven = (RadioButton) findViewById(R.id.morning_6);
		
		
		
		noon_group = (RadioGroup) findViewById(R.id.noon_group);
		noon_group.setOnCheckedChangeListener(this);
		noon_one = (RadioButton) findViewById(R.id.noon_0);
		noon_two = (RadioButton) findViewById(R.id.noon_1);
		noon_three = (RadioButton) findViewById(R.id.noon_2);
		noon_four = (RadioButton) findViewById(R.id.noon_3);
		noon_five = (RadioButton) findViewById(R.id.noon_4);
		noon_six = (RadioButton) findViewById(R.id.noon_5);
		noon_seven = (RadioButton) findViewById(R.id.noon_6);
				
		
		night_group = (RadioGroup) findViewById(R.id.night_group);
		night_group.setOnCheckedChangeListener(this);
		night_one = (RadioButton) findViewById(R.id.night_0);
		night_two = (RadioButton) findViewById(R.id.night_1);
		night_three = (RadioButton) findViewById(R.id.night_2);
		night_four = (RadioButton) findViewById(R.id.night_3);
		night_five = (RadioButton) findViewById(R.id.night_4);
		night_six = (RadioButton) findViewById(R.id.night_5);
		night_seven = (RadioButton) findViewById(R.id.night_6);
		
		tv_depart = (TextView) findViewById(R.id.tv_depart);//请选择科室
		iv_depart = (ImageView) findViewById(R.id.iv_depart);//向右箭头图标
		rl_depart = (RelativeLayout) findViewById(R.id.rl_depart);//科室选择父试图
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
		
		btn_add_consult = (TextView) findViewById(R.id.btn_add_consult);
		btn_add_consult.setOnClickListener(this);
		
		pauseService = (TextView) findViewById(R.id.pause_service);
		pauseService.setVisibility(View.GONE);
		btn_last = (Button) findViewById(R.id.btn_last);
		btn_last.setOnClickListener(this);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		
		// Re-evaluated each time rl_doctor gains or loses focus, so it cannot take focus while the
		// consult dialog is open.
		rl_doctor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				//咨询人对话框显示时，医生选择栏不可获得焦点
				if(mConsultDialog != null && mConsultDialog.isShowing())
				{
					rl_doctor.setFocusable(false);
				}
				else
				{
					rl_doctor.setFocusable(true);
				}
			}
		});
	}

	@Override
	void initData() {
		
		// The lists start empty so click handlers can check their size before any response
		// arrives.
		mAdditionController=AdditionController.getInstance();
		listDepartment = new ArrayList<DepartmentEntity>();
		listDoctor = new ArrayList<DoctorEntity>();
		listMilDate = new ArrayList<Long>();
		listWeek = new ArrayList<String>();
		listDate = new ArrayList<String>();
		// The two requests run independently. The date columns are filled only once the consult
		// request answers, because every branch of its callback may call getTime.
		getAllergn("");//获取科室列表
		getConsultList();//获取咨询人列表
	}

	
	
	/**
	 * Builds the seven day columns from currentTime, falling back to the device clock when no base
	 * has been set. Each call appends seven more entries; callers check listMilDate.isEmpty()
	 * first, except the consult success path.
	 */
	public  void  getTime(){
		if(currentTime < 0){
			currentTime = System.currentTimeMillis();
		}
		listMilDate.add(currentTime);
		// Adds one day in milliseconds six times. For example, a base T gives T, T+86400000, …,
		// T+518400000, seven entries in all.
		for (int i = 0; i < 6; i++) {
			currentTime += 86400000;
			listMilDate.add(currentTime);
		}
		// Formats each of the first seven timestamps into a date label and a weekday label,
		// replacing '周' in DateUtil's weekday text with '星期' for display.
		for (int i = 0; i < 7; i++) {
			String strMD=DateUtil.calendarToPostTimeMD(listMilDate.get(i));//获得预约界面日期
			String strW=DateUtil.calendarToPostTimeW(listMilDate.get(i));//获得预约界面星期
			listDate.add(strMD);
			listWeek.add(strW.replace("周", "星期"));
		}
		
		// The labels are written only when the list holds exactly seven entries, so a list that
		// has grown past seven leaves the columns as they were.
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
	 * Fetches departments filtered by name; initData passes an empty name. The callback tells
	 * results apart by type: null is a network or service failure, a JsonResultEntity carries a
	 * server message, and anything else is the department list.
	 */
	private void   getAllergn(String name){
		mAdditionController.getDepartment(name, new SimpleCallback(){
			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {//返回错误消息
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showLongToast(mContext, res.getMessage().toString());
				}else{
					// Replaces the list wholesale; the department dialog reads listDepartment when
					// it is next built.
					listDepartment=(List<DepartmentEntity>) data;
					if(listDepartment==null){
						listDepartment.size();
					}
				}
			}
		});
	}
	
	//科室列表dialog
	public Dialog  getDepartDialog() {
		// A new dialog and adapter are built on each click, so the rows shown match listDepartment
		// at that moment.
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(R.layout.depart_dialog, null);
		ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
		mDepartAdapter = new DepartAdapter(mContext, new DepartAdapter.DepartmentCallBack() { 
				@Override
				public void callBack(int position) {
					// Picking a department invalidates everything after it: the doctor list and id
					// are cleared, and all slots are greyed out until a doctor is picked again.
					mDepartmentEntity = listDepartment.get(position);
					mDepartmentEntityId = mDepartmentEntity.getId();
					tv_depart.setText(mDepartmentEntity.getName());
					listDoctor.clear();
					mDoctorId  = -1;
					tv_doctor.setText("");
					setWorkTimeInError();
					dialog.dismiss();
				}
			}
		);
		mDepartAdapter.setList(listDepartment);
		list_view.setAdapter(mDepartAdapter);
		dialog.setContentView(contentView);
		// 点击外部可取消
		dialog.setCanceledOnTouchOutside(true);
		
		// 屏蔽搜索键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the search key. Any other key returns false and goes on
				// to the dialog's normal handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {  
				    return true;  
				  } else {  
				    return false; // 默认返回 false  
				  }
			}
		});
		return dialog;
	}
	
	
	//咨询人列表dialog
		public Dialog  getConsultDialog() {
			// Lists mConsultListEntity's users. onClick opens it only after that entity has
			// arrived.
			final Dialog dialog = new Dialog(this, R.style.dialog_common);
			View contentView = LayoutInflater.from(this).inflate(R.layout.depart_dialog, null);
			ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
			mConsultAdapter = new ConsultAdapter(mContext, new ConsultAdapter.ConsultCallBack() { 
					@Override
					public void callBack(int position) {
						// The position indexes the same user list that is handed to the adapter
						// below.
						mConsultEntity = mConsultListEntity.getUserList().get(position);
						mConsultEntityId  = mConsultListEntity.getUserList().get(position).getId();
						tv_consult.setText(mConsultEntity.getName());
						dialog.dismiss();
					}
				}
			);
			mConsultAdapter.setList(mConsultListEntity.getUserList());
			list_view.setAdapter(mConsultAdapter);
			dialog.setContentView(contentView);
			// 点击外部可取消
			dialog.setCanceledOnTouchOutside(true);
			
			
			// 屏蔽搜索键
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
		
		
	//医生列表dialog
     public Dialog  getDoctortDialog() {
		// Built fresh from listDoctor each time getDoctorList succeeds with a non-empty list.
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(R.layout.depart_dialog, null);
		ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
		mDoctorListAdapter = new DoctorListAdapter(mContext,listDoctor,new DoctorListAdapter.DoctorCallBack() { 
				@Override
				public void callBack(int position) {
					// A newly picked doctor clears any checked slot first, then reloads the slots
					// from that doctor's work time.
					mDoctorId=listDoctor.get(position).getId();
					tv_doctor.setText(listDoctor.get(position).getName());
					clearTimeSelection();
					getDoctorWorkTime(mDoctorId);
					dialog.dismiss();
					rl_doctor.setEnabled(true);
				}
			}
		);
		mDoctorListAdapter.setList(listDoctor);
		list_view.setAdapter(mDoctorListAdapter);
		dialog.setContentView(contentView);
		// 点击外部可取消
		dialog.setCanceledOnTouchOutside(true);
		// 屏蔽搜索键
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
     
     
    //获取医生列表
	public void getDoctorList(){
		// Asks for the doctors of the current department. From btn_select this runs even when no
		// department is picked, with id -1.
		mAdditionController.getDoctorList(mDepartmentEntityId, new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {//返回错误消息
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showLongToast(mContext, res.getMessage().toString());
				}else{
					// The response replaces listDoctor, so the dialog built next reads the new
					// list; a null or empty list only shows a toast.
					listDoctor=(List<DoctorEntity>) data;
					if(listDoctor==null||listDoctor.size()==0){
						ToastUtil.showShortToast(mContext,"抱歉，您选择的科室目前暂无可选择的医生.");
					}else{
						//获取了列表,显示出来
						mDoctorDialog = getDoctortDialog();		
						mDoctorDialog.show();
						mDoctorDialog.isShowing();
					}
				}
			}
		});
	}	
	
	
	//获取咨询人
	public void getConsultList(){
		// Loads consult persons and also supplies the base time for the date columns. Both failure
		// branches build the dates only if none exist yet, using the device clock; the success
		// branch always calls getTime with the server value.
		mAdditionController.getConsultList(new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
					if (listMilDate.isEmpty()) {
						getTime();
					}
				} else if (data instanceof JsonResultEntity) {//返回错误消息
					// Resetting to now makes the following getTime start from the device clock
					// rather than any earlier base.
					currentTime = System.currentTimeMillis();
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showLongToast(mContext, res.getMessage().toString());
					if (listMilDate.isEmpty()) {
						getTime();
					}
				}else{
					// Any other result is treated as the consult list entity; its user list and
					// data field are both read below.
					mConsultListEntity=(ConsultListEntity) data;
					// A non-master account gets the last user in the list preselected as the
					// consult person; an empty list leaves it unselected.
					if(!ConfigDao.getInstance().isMaster() && !mConsultListEntity.getUserList().isEmpty()){
						tv_consult.setText(mConsultListEntity.getUserList().get(mConsultListEntity.getUserList().size()-1).getName());
						mConsultEntityId = mConsultListEntity.getUserList().get(mConsultListEntity.getUserList().size()-1).getId();
					}
					// The entity's data field becomes the base timestamp, so the seven columns
					// start from the time in the response.
					currentTime = mConsultListEntity.getData();
					getTime();
				}
			}
		});
	}
	
	
	//校验内容
	public void  submit(){
		// Checks run in a fixed order and stop at the first failure: paused doctor, department,
		// doctor, consult person, then slot.
		if(type == 2){
			showToast("该医生处于暂停服务状态！");
			return;
		}
		//选择科室
		if (mDepartmentEntityId < 0) {
			ToastUtil.showLongToast(mContext, "选择科室");
			return;
		}
		//选择科室医生
		if (listDoctor == null && listDoctor.size() == 0) {
			ToastUtil.showLongToast(mContext, "选择科室医生");
			return;
		}
		if (mDoctorId < 0) {
			ToastUtil.showLongToast(mContext, "选择科室医生");
			return;
		}

		//选择咨询人
		if (mConsultEntityId < 0) {
			ToastUtil.showLongToast(mContext, "选择咨询人");
			return;
		}
		

		// Both values are set together in onCheckedChanged and cleared together in
		// clearTimeSelection.
		if(mor_no_ni < 0 ||secletTimeLong < 0){
			ToastUtil.showLongToast(mContext, "选择时间");
			return;
		}
		
		// Example: with base T and slot night_2 checked, dayPart is 3 and orderDate is
		// T+172800000.
		long customerId = ConfigDao.getInstance().getUserId();
	    long expertId = mDoctorId;
	    long patientId = mConsultEntityId;
	    long departmentId = mDepartmentEntityId;
	    int dayPart = mor_no_ni;
	    long orderDate = secletTimeLong;
	    
	    Intent intent=new Intent(mContext,AccompanyTimeActivity.class);
	    
	    // 把客户ID、专家ID、患者ID、预约科室ID 、预约天数时间段、预约天数 放入Intent对象
	    intent.putExtra("customerId", customerId);
	    intent.putExtra("expertId", expertId); 
	    intent.putExtra("patientId", patientId); 
	    intent.putExtra("departmentId", departmentId); 
	    intent.putExtra("dayPart", dayPart);
	    intent.putExtra("orderDate", orderDate);
	    // onActivityResult closes this screen when request 1006 comes back with RESULT_OK.
	    startActivityForResult(intent, 1006);// 跳转到预约时间段页面
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_sure:  //验证所有数据，跳转至预约时间段
			 submit();
			break;
		
		case R.id.rl_depart:  //选择科室
			// The department list comes only from the request in initData; if that failed or
			// returned nothing, no dialog opens.
			if (listDepartment.size() > 0) {
				mDepartDialog = getDepartDialog();
				mDepartDialog.show();
			} else {
				ToastUtil.showLongToast(mContext, "暂无科室");
			}
			break;
	
		// Unlike rl_doctor, no department check is made here before doctors are requested.
		case R.id.btn_select:  //选择科室医生
			getDoctorList();
			break;
		case R.id.rl_doctor:
			
			if (mDepartmentEntityId < 0) {
				ToastUtil.showLongToast(mContext, "请选择科室");
			} else {
				getDoctorList();
			}
			break;
			
		case R.id.rl_consult:
			// Guard until the consult request has returned; a failed request leaves this null.
			if (mConsultListEntity == null) {
				ToastUtil.showLongToast(mContext, "暂无咨询人");
				break;
			}
			mConsultDialog = getConsultDialog();
			mConsultDialog.show();
			break;
			
		case R.id.btn_add_consult: 
			// Only VIP accounts may add a family member. The new-member screen starts with type 1
			// and request code 40, and a result code of 30 reloads the consult list.
			boolean isVip = ConfigDao.getInstance().isVip();// 判断是否是VIP用户
			if (isVip) { 
				Intent intent = new Intent(this,
						CreateOrUpdateFamilyActivoty.class);
				intent.putExtra("type", 1);  
				startActivityForResult(intent, 40);// 跳转到添加家庭成员(不带成员信息)页面
			} else { 
				ToastUtil.initNotVipDialog(mContext);
			}
			break;
			
			
		case R.id.btn_last:
			finish();
			break;	

		default:
			break;
		}
		
	}

	/**
	 * Switches on the group's current checked id rather than on checkedId. Checking one group
	 * clears the other two, and each clear fires this method again for that group with no checked
	 * button; that call lands in default and keeps the new selection.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int number;
		String str;
				switch (group.getCheckedRadioButtonId()) {
				case  R.id.morning_0:	
					// The isChecked test skips the call when the button is not actually checked.
					if(((RadioButton)morning_one).isChecked()){
						
						noon_group.clearCheck();
						night_group.clearCheck();
						
						// The tag is read as prefix_index. For example, "morning_0" gives day 0
						// and mor_no_ni 1: the prefix, not the case, decides the day part, and the
						// index picks the timestamp.
						str = (String) ((RadioButton)morning_one).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						// listMilDate must already hold the seven dates, and the tag's index must
						// be 0 to 6.
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.morning_1:	
					if(((RadioButton)morning_two).isChecked()){
						noon_group.clearCheck();
						night_group.clearCheck();
						
						str = (String) ((RadioButton)morning_two).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.morning_2:	
					if(((RadioButton)morning_three).isChecked()){
						noon_group.clearCheck();
						night_group.clearCheck();
						
						str = (String) ((RadioButton)morning_three).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.morning_3:	
					if(((RadioButton)morning_four).isChecked()){
						noon_group.clearCheck();
						night_group.clearCheck();
						
						str = (String) ((RadioButton)morning_four).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.morning_4:	
					if(((RadioButton)morning_five).isChecked()){
						noon_group.clearCheck();
						night_group.clearCheck();
						
						str = (String) ((RadioButton)morning_five).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.morning_5:	
					if(((RadioButton)morning_six).isChecked()){
						noon_group.clearCheck();
						night_group.clearCheck();
						
						str = (String) ((RadioButton)morning_six).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.morning_6:	
					if(((RadioButton)morning_seven).isChecked()){
						noon_group.clearCheck();
						night_group.clearCheck();
						
						str = (String) ((RadioButton)morning_seven).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				// Noon cases clear the morning and night groups, then parse the tag the same way;
				// a "noon_k" tag gives mor_no_ni 2 and day k.
				case  R.id.noon_0:
					if(((RadioButton)noon_one).isChecked()){
						morning_group.clearCheck();
						night_group.clearCheck();
						
						str = (String) ((RadioButton)noon_one).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.noon_1:	
					if(((RadioButton)noon_two).isChecked()){
						morning_group.clearCheck();
						night_group.clearCheck();
						
						str = (String) ((RadioButton)noon_two).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.noon_2:
					if(((RadioButton)noon_three).isChecked()){
						morning_group.clearCheck();
						night_group.clearCheck();
						
						str = (String) ((RadioButton)noon_three).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.noon_3:	
					if(((RadioButton)noon_four).isChecked()){
						morning_group.clearCheck();
						night_group.clearCheck();
						
						str = (String) ((RadioButton)noon_four).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.noon_4:		
					if(((RadioButton)noon_five).isChecked()){
						morning_group.clearCheck();
						night_group.clearCheck();
						
						str = (String) ((RadioButton)noon_five).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.noon_5:	
					if(((RadioButton)noon_six).isChecked()){
						morning_group.clearCheck();
						night_group.clearCheck();
						
						str = (String) ((RadioButton)noon_six).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.noon_6:	
					if(((RadioButton)noon_seven).isChecked()){
						morning_group.clearCheck();
						night_group.clearCheck();
						
						str = (String) ((RadioButton)noon_seven).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				// Night cases clear the noon and morning groups; any prefix other than morning or
				// noon maps to 3.
				case  R.id.night_0:	
					if(((RadioButton)night_one).isChecked()){
						noon_group.clearCheck();
						morning_group.clearCheck();
						
						str = (String) ((RadioButton)night_one).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.night_1:	
					if(((RadioButton)night_two).isChecked()){
						noon_group.clearCheck();
						morning_group.clearCheck();
						
						str = (String) ((RadioButton)night_two).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.night_2:	
					if(((RadioButton)night_three).isChecked()){
						noon_group.clearCheck();
						morning_group.clearCheck();
						
						str = (String) ((RadioButton)night_three).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.night_3:
					if(((RadioButton)night_four).isChecked()){
						noon_group.clearCheck();
						morning_group.clearCheck();
						
						str = (String) ((RadioButton)night_four).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.night_4:
					if(((RadioButton)night_five).isChecked()){
						noon_group.clearCheck();
						morning_group.clearCheck();
						
						str = (String) ((RadioButton)night_five).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.night_5:	
					if(((RadioButton)night_six).isChecked()){
						noon_group.clearCheck();
						morning_group.clearCheck();
						
						str = (String) ((RadioButton)night_six).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				case  R.id.night_6:	
					if(((RadioButton)night_seven).isChecked()){
						noon_group.clearCheck();
						morning_group.clearCheck();
						
						str = (String) ((RadioButton)night_seven).getTag();
						String [] strArr = str.split("_");
						number = Integer.valueOf(strArr[1]);
						secletTimeLong = listMilDate.get(number);
						if(strArr[0].equals("morning")){
							mor_no_ni = 1;//上午
						}else if(strArr[0].equals("noon")){
							mor_no_ni = 2;//中午
						}else{
							mor_no_ni = 3;//晚上
						}	
					}
					break;
				// Reached when a group has just been cleared and reports no checked button.
				default:
					break;
				}
	}
	
	
	/*************************************************************************************
	 * 获取某位医生的工作时间
	 *************************************************************************************/
	private void getDoctorWorkTime(long doctorId) {
		// Requires getTime to have filled listMilDate, since the request starts from the first
		// column's date.
		String startDate = DateUtil.calendarToPostTime(listMilDate.get(0));//获得预约界面日期
		// The progress dialog is dismissed first thing in the callback, whatever the outcome.
		dialog.show();
		mAdditionController.getDoctorWorkTime(startDate, doctorId, new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				dialog.dismiss();
				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
					// On failure every slot is greyed out and the selection cleared, so no
					// schedule from the previous doctor stays selectable.
					setWorkTimeInError();
				} else if (data instanceof JsonResultEntity) {//返回错误消息
					currentTime = System.currentTimeMillis();
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showLongToast(mContext, res.getMessage().toString());
					setWorkTimeInError();
				}else{
					DoctorWorkTimeEntity mDoctorWorkTimeEntity=(DoctorWorkTimeEntity) data;
					if(mDoctorWorkTimeEntity!=null){
						// A null list inside the entity is handled by setWorkTime, which then
						// falls back to setWorkTimeInError.
						setWorkTime(mDoctorWorkTimeEntity.getList());
					}
				}
			}
		});
	}
	
	
	
	/**
	 * Resets all 21 slots to disabled with the plain background and no text, clears the selection
	 * and hides the pause label. Each group is expected to have at least seven children in column
	 * order.
	 */
	private void setWorkTimeInError() {
		pauseService.setVisibility(View.GONE);    //设置暂停服务状态不显示
		clearTimeSelection();
		for (int i = 0; i < 7; i++) {
			morning_group.getChildAt(i).setEnabled(false);
			morning_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
			noon_group.getChildAt(i).setEnabled(false);
			noon_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
			night_group.getChildAt(i).setEnabled(false);
			night_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
			((RadioButton)morning_group.getChildAt(i)).setText("");
			((RadioButton)noon_group.getChildAt(i)).setText("");
			((RadioButton)night_group.getChildAt(i)).setText("");
			
		}
	}
	
	
	/**
	 * Applies up to seven days of schedule to the slots, with entry i driving column i in all
	 * three groups. Columns past the list's length keep their previous state.
	 */
	private void setWorkTime(List<DoctorWorkTimeListEntity> workList) {
		if (workList != null && workList.size() > 0) {
			// Only the first entry's type is read. Type 2 shows the pause label and, below, leaves
			// every open slot disabled with the arrow background.
			type = workList.get(0).getType();
			if(type==2){
			    pauseService.setVisibility(View.VISIBLE);
			}else{
				pauseService.setVisibility(View.GONE);
			}
			// Caps the loop at the seven columns; for example, a list of nine entries fills
			// columns 0 to 6 and the rest is not read.
			int maxLen = Math.min(workList.size(), 7);
			for (int i = 0; i < maxLen; i++) {
				if (i < 7&&i < workList.size()) {
						((RadioButton)morning_group.getChildAt(i)).setText("");
						((RadioButton)noon_group.getChildAt(i)).setText("");
						((RadioButton)night_group.getChildAt(i)).setText("");
						// A flag of 0 means no shift in that part of the day. Otherwise remaining
						// is count minus used: 10 and 7 leave 3 and the slot opens, while 10 and
						// 10 leave 0, so it is disabled and labelled with tv_add1.
						if (workList.get(i).getMorning() == 0) {	//上午是否没排班
							morning_group.getChildAt(i).setEnabled(false);
							morning_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
						} else {
							//上午剩余号源	= 上午总号源 - 上午已被占用号源
							if (workList.get(i).getMorningCount() - workList.get(i).getUsedMorningCount() > 0) {
								// With slots remaining, the button is enabled with sel_date unless
								// type is 2.
								morning_group.getChildAt(i).setEnabled(type != 2 ? true : false);
								morning_group.getChildAt(i).setBackgroundResource(type == 2 ? R.drawable.set_work_time_arrow : R.drawable.sel_date);
							} else {
								morning_group.getChildAt(i).setEnabled(false);
								morning_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
								((RadioButton)morning_group.getChildAt(i)).setText(R.string.tv_add1);
							}
						}
						
						//下午是否有班
						if (workList.get(i).getAfternoon() == 0) {	//没排班就置灰
							// Noon and night follow the same rule as morning, using their own
							// flags and counts.
							noon_group.getChildAt(i).setEnabled(false);
							noon_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
						} else {
							//下午剩余号源
							if (workList.get(i).getAfternoonCount()- workList.get(i).getUsedAfternoonCount() > 0) {
								noon_group.getChildAt(i).setEnabled(type != 2 ? true : false);
								noon_group.getChildAt(i).setBackgroundResource(type == 2 ? R.drawable.set_work_time_arrow : R.drawable.sel_date);
							} else {
								noon_group.getChildAt(i).setEnabled(false);
								noon_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
								((RadioButton)noon_group.getChildAt(i)).setText(R.string.tv_add1);
							}
						}
						
						if (workList.get(i).getNight() == 0) {	//晚上是否没班
							night_group.getChildAt(i).setEnabled(false);
							night_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
						} else {
							//晚上剩余放号源
							if (workList.get(i).getNightCount()- workList.get(i).getUsedNightCount() > 0) {
								night_group.getChildAt(i).setEnabled(type != 2 ? true : false);
								night_group.getChildAt(i).setBackgroundResource(type == 2 ? R.drawable.set_work_time_arrow : R.drawable.sel_date);
							} else {
								night_group.getChildAt(i).setEnabled(false);
								night_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
								((RadioButton)night_group.getChildAt(i)).setText(R.string.tv_add1);
							}
						}
					}else {
						//每一星期七天是否放号
						morning_group.getChildAt(i).setEnabled(false);
						morning_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
						
						morning_group.getChildAt(i).setEnabled(false);
						morning_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
						
						night_group.getChildAt(i).setEnabled(false);
						night_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
					}
				
			}
		} else {
			setWorkTimeInError();
		}
	
	}


	/**
	 * Clearing the groups fires onCheckedChanged, which falls to default, so the two fields are
	 * reset here for submit to see no slot.
	 */
	private void clearTimeSelection() {
		morning_group.clearCheck();
		noon_group.clearCheck();
		night_group.clearCheck();
		secletTimeLong = -1;
		mor_no_ni = -1;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 30 reloads consult persons whatever the request code, and that response
		// calls getTime again.
		if(resultCode == 30){
			getConsultList();
		}
		
		// A confirmed booking from AccompanyTimeActivity ends this screen too.
		if (resultCode == RESULT_OK && requestCode == 1006) {
			finish();
		}
	}


}
