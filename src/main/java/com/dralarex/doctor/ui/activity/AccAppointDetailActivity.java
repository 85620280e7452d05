/*
 * Shows the details of one accompany appointment, chosen by the "id" extra, and lets the user
 * confirm or cancel it. initData hides the confirm and cancel buttons according to the "from",
 * "status" and "isMaster" extras, then loads the detail through AdditionController; refreshUI
 * fills the views from the returned entity. Confirming calls updateStatusAddition. Cancelling
 * opens a delete dialog whose code 54321 calls deleteAccompany. Every callback treats null as a
 * network or service error and shows the message of a JsonResultEntity; the screen closes when
 * that result is true.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.AdditionController;
import com.dralarex.doctor.entity.AccompanyDetailEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.util.DateUtil;
import com.dralarex.doctor.util.ToastUtil;

public class AccAppointDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private TextView tv_appoint_no, tv_appoint_hospital, tv_appoint_department, tv_appoint_doctor,
			tv_appoint_time, tv_appoint_t, tv_link_time, tv_link_address, tv_appoint_time_customer,
			tv_appoint_t_customer, tv_appoint_user, tv_appoint_consult;
	private CheckBox check_need_accompany, check_need_address;
	private Button btn_cancel, btn_sure;
	/**
	 * Static and rebuilt on every cancel click, so it always refers to the latest dialog.
	 */
	private static Dialog mDeleteDialog;
	private ImageView iv_appoint_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acc_appoint_detail);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(R.string.common_back, R.string.apppoint_detail_title,-1);
		tv_appoint_time_customer = (TextView) findViewById(R.id.tv_appoint_time_customer);
		tv_appoint_t_customer = (TextView) findViewById(R.id.tv_appoint_t_customer);
		tv_appoint_no = (TextView) findViewById(R.id.tv_appoint_no);
		tv_appoint_hospital = (TextView) findViewById(R.id.tv_appoint_hospital);
		tv_appoint_department = (TextView) findViewById(R.id.tv_appoint_department);
		tv_appoint_doctor = (TextView) findViewById(R.id.tv_appoint_doctor);
		tv_appoint_time = (TextView) findViewById(R.id.tv_appoint_time);
		tv_appoint_t = (TextView) findViewById(R.id.tv_appoint_t);
		check_need_accompany = (CheckBox) findViewById(R.id.check_need_accompany);
		check_need_accompany.setOnCheckedChangeListener(this);
		tv_link_time = (TextView) findViewById(R.id.tv_link_time);
		check_need_address = (CheckBox) findViewById(R.id.check_need_address);
		check_need_address.setOnCheckedChangeListener(this);
		tv_link_address = (TextView) findViewById(R.id.tv_link_address);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		tv_appoint_user = (TextView) findViewById(R.id.tv_appoint_user);
		tv_appoint_consult = (TextView) findViewById(R.id.tv_appoint_consult);
	}

	@Override
	void initData() {
		initLoadingDialog(null, null);
		mAdditionController = AdditionController.getInstance();
		// Opening from a list item ("from" = "item") hides both action buttons.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("from")))
			if(getIntent().getStringExtra("from").equals("item")){
				btn_sure.setVisibility(View.GONE);
				btn_cancel.setVisibility(View.GONE);
			}
		// The "status" extra must be present, because equals is called on it directly. "wait_exam"
		// hides only confirm; "add_success", "add_complete" and "overdue" hide both buttons;
		// "wait_sure", "add_refuse" and any other value leave both visible.
		if(getIntent().getStringExtra("status").equals("wait_exam")){
			btn_sure.setVisibility(View.GONE);
		}else if(getIntent().getStringExtra("status").equals("add_success")){
			btn_sure.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
		}else if(getIntent().getStringExtra("status").equals("add_complete")){
			btn_sure.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
		}else if(getIntent().getStringExtra("status").equals("overdue")){
			btn_sure.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
		}else if(getIntent().getStringExtra("status").equals("wait_sure")){
		}else if(getIntent().getStringExtra("status").equals("add_refuse")){
		}
		// "isMaster" = "true" hides both buttons whatever the status says.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("isMaster")))
			if(getIntent().getStringExtra("isMaster").equals("true")){
				btn_sure.setVisibility(View.GONE);
				btn_cancel.setVisibility(View.GONE);
			}
		// The default is -1, so a missing id skips the request and the views stay empty.
		id = getIntent().getLongExtra("id", -1);
		if(id > 0) getAccompanyDetail();
		
	}

	/**
	 * A JsonResultEntity here carries only a server message and the views are not filled. Any
	 * other non-null object is cast to AccompanyDetailEntity and shown.
	 */
	public void getAccompanyDetail(){
		mAdditionController.getAccompanyDetail(id,new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showLongToast(AccAppointDetailActivity.this,
							R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showLongToast(AccAppointDetailActivity.this, res
							.getMessage().toString());
				} else {
					mAccompanyDetailEntity = (AccompanyDetailEntity) data;
					refreshUI();
				}
			}
		});
	}
	
	public void refreshUI(){
		tv_appoint_time_customer.setText(DateUtil.formatDate2(mAccompanyDetailEntity.getOrderDate()));
		// Day part 1 shows the morning slot, 2 the afternoon slot, and any other value the evening
		// slot.
		if(mAccompanyDetailEntity.getDayPart()==1)
			tv_appoint_t_customer.setText("上午8:00~12:00");
		else if(mAccompanyDetailEntity.getDayPart()==2)
			tv_appoint_t_customer.setText("下午13:00~17:00");
		else
			tv_appoint_t_customer.setText("晚上18:00~22:00");
		
		tv_appoint_hospital.setText(mAccompanyDetailEntity.getHospitalName());
		tv_appoint_department.setText(mAccompanyDetailEntity.getDepartmentName());
		tv_appoint_doctor.setText(mAccompanyDetailEntity.getExpertName());
		tv_appoint_no.setText(mAccompanyDetailEntity.getCode());
		tv_appoint_user.setText(mAccompanyDetailEntity.getCustomerName());
		tv_appoint_consult.setText(mAccompanyDetailEntity.getPatientName());
		
		// An expert order date of 0 shows a pending-confirmation text instead of a date;
		// tv_appoint_t is hidden in both branches.
		if(mAccompanyDetailEntity.getExpertOrderDate()==0){
			tv_appoint_time.setText("待医生确认");
			tv_appoint_t.setVisibility(View.GONE);
		}
		else{
			tv_appoint_time.setText(DateUtil.formatDateMsg(mAccompanyDetailEntity.getExpertOrderDate()));
			tv_appoint_t.setVisibility(View.GONE);
		}
		tv_link_time.setText(DateUtil.formatDateMsg(mAccompanyDetailEntity.getGuideDate()));
		// Joins province, city, district and street address with single spaces.
		tv_link_address.setText(mAccompanyDetailEntity.getProvince()+" "+mAccompanyDetailEntity.getCity() + " "+mAccompanyDetailEntity.getDistrict()+" "+
				mAccompanyDetailEntity.getAddress());
	}

	private AccompanyDetailEntity mAccompanyDetailEntity;
	
	private long id;
	private AdditionController mAdditionController;
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.check_need_accompany:
			break;
		case R.id.check_need_address:
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_cancel:
			initDeleteDialog(mContext);
			break;
		case R.id.btn_sure:
			goSure();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends status values 6 and 2 for this id. On a true result it shows the server message and
	 * closes the screen; on a false result it shows the message only. A non-null reply that is not
	 * a JsonResultEntity is ignored.
	 */
	public void goSure() {
		AdditionController.getInstance().updateStatusAddition(id,
					6, 2, new SimpleCallback() {
						@Override
						public void onCallback(Object data) {
							if (data == null) {
								ToastUtil.showLongToast(mContext,
										R.string.tip_network_or_service_error);
							} else if (data instanceof JsonResultEntity) {
								JsonResultEntity res = (JsonResultEntity) data;
								if(res.isResult()){
									ToastUtil.showLongToast(mContext, res
											.getMessage().toString());
									finish();
								}else
								ToastUtil.showLongToast(mContext, res
										.getMessage().toString());
							}
						}
					});
	}

	
	/**
	 * On a true result the screen is finished before the message toast appears; on a false result
	 * only the message is shown.
	 */
	public void deleteAccompany(){
		mAdditionController.deleteAccompany(id,new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					if (res.isResult()) {
						finish();
					}
					ToastUtil.showLongToast(mContext, res
							.getMessage().toString());
				}
			}
		});
	}
	
	/**
	 * Each click dismisses the dialog first; only button code 54321 goes on to delete the
	 * appointment, and 12345 or any other code just closes it.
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
						switch (which) {
						case 12345:
							mDeleteDialog.dismiss();
							break;
						case 54321:
							deleteAccompany();
							break;
						default:
							break;
						}
					}
				});
		mDeleteDialog.show();
	}
}
