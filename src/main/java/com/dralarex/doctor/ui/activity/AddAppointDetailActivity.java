/*
 * Shows one extra-appointment record fetched by id and lets the doctor confirm it or cancel it.
 * onCreate sets the layout, initUi binds the views and listeners, and then initData uses intent
 * extras to decide which of the confirm and cancel buttons stay visible before it starts the
 * fetch. AdditionController returns results through SimpleCallback. A detail entity is stored in
 * mAdditionDetailEntity and drawn by refreshUI, while a JsonResultEntity carries a server message.
 * Confirming calls updateStatusAddition, and cancelling goes through a confirmation dialog to
 * deleteAddition; each closes the screen when the server reports success.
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
import com.dralarex.doctor.entity.AdditionDetailEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.util.DateUtil;
import com.dralarex.doctor.util.ToastUtil;

/**
 * 加号预约详情界面
 * Descrip:AddAppointDetailActivity
 */
public class AddAppointDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * Singleton from AdditionController.getInstance(), assigned in initData before
     * getAdditionDetail uses it.
     */
    private AdditionController mAdditionController;
    
    /**
     * Last detail received from the server; it stays null until the callback in getAdditionDetail
     * succeeds, and refreshUI reads it without a null check.
     */
    private AdditionDetailEntity mAdditionDetailEntity;
    
    private TextView tv_appoint_time_customer, tv_appoint_t_customer, tv_start_time,
            tv_end_time, tv_appoint_no, tv_appoint_hospital, tv_appoint_department,
            tv_appoint_doctor, tv_appoint_time, tv_appoint_t, tv_link_time, tv_link_address,
            tv_appoint_user,tv_appoint_consult;
    
    private CheckBox check_need_accompany, check_need_address;
    
    private ImageView iv_appoint_time,iv_link_time;
    
    private Button btn_cancel,btn_sure;

    /**
     * Record id from the intent extra "id", or -1 when that extra is absent; it is sent with the
     * fetch, confirm and delete requests.
     */
    private long id;
    
    /**
     * Kept in a field so the listener built in initDeleteDialog can dismiss the dialog; each call
     * to initDeleteDialog replaces it.
     */
    private static Dialog mDeleteDialog;

    int flag = 2;
    /**
     * @Title: onCreate
     * @Description: 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initUi, because findViewById looks the views up in it.
        setContentView(R.layout.activity_appoint_detail);
        initUi();
        // initData runs after initUi because it changes the visibility of btn_sure and btn_cancel,
        // which initUi looks up.
        initData();
    }
    
    /**
     * @Title: initUi
     * @Description: 初始化界面
     */
    @Override
    void initUi() {
        initTitleBar(R.string.common_back, R.string.apppoint_detail_title, -1);
        tv_appoint_time_customer = (TextView) findViewById(R.id.tv_appoint_time_customer);
        tv_appoint_t_customer = (TextView) findViewById(R.id.tv_appoint_t_customer);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_appoint_no = (TextView) findViewById(R.id.tv_appoint_no);
        tv_appoint_hospital = (TextView) findViewById(R.id.tv_appoint_hospital);
        tv_appoint_department = (TextView) findViewById(R.id.tv_appoint_department);
        tv_appoint_doctor = (TextView) findViewById(R.id.tv_appoint_doctor);
        tv_appoint_time = (TextView) findViewById(R.id.tv_appoint_time);
        tv_appoint_t = (TextView) findViewById(R.id.tv_appoint_t);
        check_need_accompany = (CheckBox)findViewById(R.id.check_need_accompany);
        check_need_accompany.setOnCheckedChangeListener(this);
        tv_link_time = (TextView) findViewById(R.id.tv_link_time);
        iv_link_time = (ImageView) findViewById(R.id.iv_link_time);
        iv_link_time.setOnClickListener(this);
        check_need_address = (CheckBox)findViewById(R.id.check_need_address);
        check_need_address.setOnCheckedChangeListener(this);
        tv_link_address = (TextView) findViewById(R.id.tv_link_address);
        // Both buttons route to onClick, which branches on the view id.
        btn_cancel = (Button)findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_sure = (Button)findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        tv_appoint_user = (TextView) findViewById(R.id.tv_appoint_user);
        tv_appoint_consult = (TextView) findViewById(R.id.tv_appoint_consult);
    }
    
    /**
     * @Title: initData
     * @Description: 初始化need data
     */
    @Override
    void initData() {
        initLoadingDialog(null, null);
        mAdditionController = AdditionController.getInstance();
        
        // Opening from a list item ("from" equal to "item") hides both buttons; TextUtils.isEmpty
        // keeps equals from running on a missing extra.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("from"))&&getIntent().getStringExtra("from").equals("item")){
            btn_sure.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
        }
        
        // wait_exam keeps only the cancel button. add_success, add_complete and overdue hide both
        // buttons, and wait_sure, add_refuse or any other value leave both shown. Every check in
        // initData only hides buttons, so a hide from the "from" or "isMaster" checks always
        // holds.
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
        
        // An isMaster extra of "true" hides both buttons whatever the status is.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("isMaster")) && getIntent().getStringExtra("isMaster").equals("true")){
            btn_sure.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
        }
        
        id = getIntent().getLongExtra("id", -1);
        // The default -1, and any other id of zero or below, skips the request, so the views keep
        // their layout contents.
        if (id > 0) {
            getAdditionDetail();
        }
    }
    
    /**
     * 获取加号预约详情
     */
    public void getAdditionDetail() {
        mAdditionController.getAdditionDetail(id, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                // null is treated as a network or service failure, and a JsonResultEntity as an
                // error message from the server; any other object is cast to the detail entity.
                if (data == null) {
                    ToastUtil.showLongToast(
                            AddAppointDetailActivity.this,
                            R.string.tip_network_or_service_error);
                } else if (data instanceof JsonResultEntity) {
                    JsonResultEntity res = (JsonResultEntity) data;
                    ToastUtil.showLongToast(
                            AddAppointDetailActivity.this,
                            res.getMessage().toString());
                } else {
                    // The entity is stored before refreshUI runs, since refreshUI reads only the
                    // field.
                    mAdditionDetailEntity = (AdditionDetailEntity) data;
                    refreshUI();
                }
            }
        });
    }

    
    /**
     * 刷新界面UI
     */
    public void refreshUI() {
        // 设置时间
        tv_appoint_time_customer.setText(DateUtil.formatDate2(mAdditionDetailEntity.getOrderDate()));
        // 设置上午/下午/晚上
        if(mAdditionDetailEntity.getDayPart() == 1){
            // dayPart 1 picks the morning text and 2 the afternoon text; any other value,
            // including 0, falls through to the evening text.
            tv_appoint_t_customer.setText("上午8:00~12:00");
        }else if(mAdditionDetailEntity.getDayPart() == 2){
            tv_appoint_t_customer.setText("下午13:00~17:00");
        }else{
            tv_appoint_t_customer.setText("晚上18:00~22:00");
        }
        
        // 挂号医院
        tv_appoint_hospital.setText(mAdditionDetailEntity.getHospitalName());
        // 科别
        tv_appoint_department.setText(mAdditionDetailEntity.getDepartmentName());

        //设置医生姓名
        tv_appoint_doctor.setText(mAdditionDetailEntity.getExpertName());
        tv_appoint_user.setText(mAdditionDetailEntity.getCustomerName());
        tv_appoint_consult.setText(mAdditionDetailEntity.getPatientName());
        // An expertOrderDate of 0 shows a pending-confirmation text; any other value is formatted
        // with DateUtil.formatDateMsg. tv_appoint_t is hidden in both cases.
        if(mAdditionDetailEntity.getExpertOrderDate()==0){
            tv_appoint_time.setText("待医生确认");
            tv_appoint_t.setVisibility(View.GONE);
        }else{
            tv_appoint_time.setText(DateUtil.formatDateMsg(mAdditionDetailEntity.getExpertOrderDate()));
            tv_appoint_t.setVisibility(View.GONE);
        }
        
        // 设置预约编号、上下午
        tv_appoint_no.setText(mAdditionDetailEntity.getCode());
        
        // Sets the text of tv_appoint_t from dayPart after the view was hidden above; a value
        // outside 1 to 3 leaves its text unchanged.
        switch (mAdditionDetailEntity.getDayPart()) {
        case 1:
            tv_appoint_t.setText("上午8:00 ~ 12:00");
            break;
        case 2:
            tv_appoint_t.setText("下午13:00 ~ 17:00");
            break;
        case 3:
            tv_appoint_t.setText("晚上18:00 ~ 20:00");
            break;
        default:
            break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Cancel does not delete at once. It opens the confirmation dialog, and only that
                // dialog's confirm choice calls deleteAddition.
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
     * 确认预约完成方法
     */
    public void goSure(){
        // Sends the record id with the fixed arguments 3 and 1. A true result shows the message
        // and closes the screen, a false result only shows the message, and null shows the generic
        // network error.
        AdditionController.getInstance().updateStatusAddition(id, 3, 1, new SimpleCallback() {
            
            @Override
            public void onCallback(Object data) {
                if (data == null) {
                    ToastUtil.showLongToast(mContext,
                            R.string.tip_network_or_service_error);
                } else if (data instanceof JsonResultEntity) {

                    JsonResultEntity res = (JsonResultEntity) data;
                    if (res.isResult()) {
                        ToastUtil.showLongToast(mContext,
                                res.getMessage().toString());
                        finish();
                    } else {
                        ToastUtil.showLongToast(mContext,
                                res.getMessage().toString());
                    }
        
                }            
            }
        });
    }
    
    /**
     * Deletes the record by id. On success the activity finishes and the server message is still
     * shown through mContext; on failure only the message appears, and null shows the generic
     * network error.
     */
    public void deleteAddition() {
        mAdditionController.deleteAddition(id, new SimpleCallback() {
            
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
                    ToastUtil.showLongToast(mContext,
                            res.getMessage().toString());
                }
            }
        });
    }
    
    /**
     * 当复选框选中状态改变时
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.check_need_accompany:
            
            break;
        case R.id.check_need_address:
            
            break;
        }
        
    }
    
    /**
     * 取消预约确认提示框
     * @param context
     */
    public void initDeleteDialog(Context context) {
        // The dialog shows the sure_cancel_tip text with common_cancel and common_sure as its two
        // buttons; it is built with the context passed in, which onClick supplies as mContext.
        mDeleteDialog = CustomDialog.creatDeleteDialog(
                context,
                context.getString(R.string.sure_cancel_tip),
                null,
                context.getString(R.string.common_cancel),
                context.getString(R.string.common_sure),
                new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed first for any button. After that, which 54321
                        // calls deleteAddition, 12345 only dismisses again, and any other value
                        // does nothing more.
                        mDeleteDialog.dismiss();
                        switch (which) {
                            case 12345:
                                mDeleteDialog.dismiss();
                                break;
                            case 54321:
                                // 取消预约
                                deleteAddition();
                                break;
                            default:
                                break;
                        }
                    }
                });
        // show runs after the field is assigned, so the listener always finds the dialog it
        // belongs to.
        mDeleteDialog.show();
    }
}
