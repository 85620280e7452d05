/*
 * Runs the screen where a user books an extra appointment by choosing a department, a doctor in
 * it, a consult person, and one morning, noon or night slot in a seven-day grid, then submitting.
 * initData starts two requests at once: one for the department list and one for the consult list.
 * The consult reply also supplies the base time from which getTime builds the seven day timestamps
 * and labels. Picking a doctor clears the grid and loads that doctor's schedule from the first
 * day, and setWorkTime then enables the slots that still have room. Each choice is kept in a field
 * that uses -1 for unset, and submit checks them in order before calling insertAddition and
 * closing on success.
 */
package com.dralarex.doctor.ui.activity;

import android.annotation.SuppressLint;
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
import com.dralarex.doctor.entity.AdditionResEntity;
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
 * 加号预约
 */
public class AddAppointActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Day column views, one per day. The suffixes one to seven match listMilDate indexes 0 to 6,
     * and getTime fills the week and date labels.
     */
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
    /**
     * Each group holds seven RadioButtons, one per day column. onCheckedChanged clears the other
     * two groups, so at most one slot across all three is checked at a time.
     */
    private RadioGroup morning_group;
    private RadioGroup night_group;
    private RadioGroup noon_group;
    /**
     * Button fields named one to seven are bound in initUi to ids ending _0 to _6, so morning_one
     * is day index 0.
     */
    private RadioButton morning_one;
    private RadioButton morning_two;
    private RadioButton morning_three;
    private RadioButton morning_four;
    private RadioButton morning_five;
    private RadioButton morning_six;
    private RadioButton morning_seven;
    private RadioButton noon_seven;
    private RadioButton noon_six;
    private RadioButton noon_five;
    private RadioButton noon_four;
    private RadioButton noon_three;
    private RadioButton noon_two;
    private RadioButton noon_one;
    private RadioButton night_seven;
    private RadioButton night_six;
    private RadioButton night_five;
    private RadioButton night_four;
    private RadioButton night_three;
    private RadioButton night_two;
    private RadioButton night_one;
    private TextView tv_depart;
    /**
     * Made visible only when the loaded schedule has type 2. It is hidden at start and on every
     * reset.
     */
    private TextView pauseService;
    private ImageView iv_depart;
    private RelativeLayout rl_depart;
    private RelativeLayout rl_doctor;
    private TextView tv_doctor;
    private RelativeLayout rl_consult;
    private TextView tv_consult;
    private ImageView iv_consult;
    private TextView btn_add_consult;
    private Button btn_last;
    private Button btn_sure;
    private Button btn_select;
    /**
     * Millisecond timestamps of the seven shown days, one day apart. Index i is the day of column
     * i and is also the index read from a slot button's tag.
     */
    private List<Long> listMilDate;
    /**
     * Display strings derived from listMilDate by getTime, with the same indexing.
     */
    private List<String> listWeek;
    private List<String> listDate;
    private String secletTimeStr;
    /**
     * Timestamp of the checked slot's day, copied from listMilDate. -1 means no slot is chosen,
     * and submit rejects that.
     */
    private long secletTimeLong = -1;
    /**
     * Part of day of the checked slot: 1 for morning, 2 for noon, 3 for night, -1 for none. submit
     * sends it as dayPart.
     */
    private int mor_no_ni = -1;
    //科室
    private List<DepartmentEntity> listDepartment;
    private Dialog mDepartDialog;
    private DepartAdapter mDepartAdapter;
    private DepartmentEntity mDepartmentEntity;
    /**
     * Id of the chosen department. It stays -1 until one is picked in the department dialog, and
     * onClick will not load doctors while it is -1.
     */
    private long mDepartmentEntityId = -1;
    //医生
    private DoctorListAdapter mDoctorListAdapter;
    /**
     * Doctors of the chosen department. Each getDoctorList reply replaces the whole list, and it
     * is cleared when the department changes.
     */
    private List<DoctorEntity> listDoctor;
    /**
     * Stays -1 until a doctor is tapped, and goes back to -1 when the department changes.
     */
    private long mDoctorId = -1;
    private Dialog mDoctorDialog;
    //咨询人
    private ConsultAdapter mConsultAdapter;
    private Dialog mConsultDialog;
    private ConsultEntity mConsultEntity;
    /**
     * Stays -1 until it is set by the consult dialog or by the non-master preselection in
     * getConsultList.
     */
    private long mConsultEntityId = -1;

    private AdditionController mAdditionController;
    /**
     * Progress dialog shown while a doctor's schedule loads. It is created once in initUi and
     * reused for every load.
     */
    private Dialog dialog;

    /**
     * Last consult list reply. It is null until the reply arrives, and rl_consult opens no dialog
     * while it is null.
     */
    private ConsultListEntity mConsultListEntity;

    //医生时间类型
    private int type;
    /**
     * Base time for getTime. -1 means unset, and getTime then falls back to the device clock.
     * getTime moves it forward six days while building the list, so after a call it holds the
     * seventh day.
     */
    private long currentTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_appoint);
        initUi();
        // Views must be bound before initData, because its asynchronous replies write into
        // tv_consult and the day labels.
        initData();
    }

    @Override
    void initUi() {
        initTitleBar(R.string.common_back, R.string.Add_appoint_title, -1);
        dialog = CustomDialog.getProgressDialog(this, null, null);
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
        morning_group = (RadioGroup) findViewById(R.id.morning_group);
        // All three groups share this listener, so one handler sees every slot change.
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

        tv_depart = (TextView) findViewById(R.id.tv_depart);
        iv_depart = (ImageView) findViewById(R.id.iv_depart);
        rl_depart = (RelativeLayout) findViewById(R.id.rl_depart);
        // Clicks on these views go to the onClick override below.
        rl_depart.setOnClickListener(this);
        pauseService = (TextView) findViewById(R.id.pause_service);
        pauseService.setVisibility(View.GONE);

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
        btn_last = (Button) findViewById(R.id.btn_last);
        btn_last.setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);


    }

    @Override
    void initData() {
        // Shared controller instance. Every network call on this screen goes through it and
        // answers through a SimpleCallback.
        mAdditionController = AdditionController.getInstance();
        // Lists start empty rather than null, so onClick's size check on listDepartment works
        // before the reply arrives.
        listDepartment = new ArrayList<>();
        listDoctor = new ArrayList<>();
        listMilDate = new ArrayList<>();
        listWeek = new ArrayList<>();
        listDate = new ArrayList<>();
        // The two requests run in parallel. The seven-day grid is built when the consult list
        // reply succeeds, or later on demand by getDoctorWorkTime.
        getAllergn("");
        getConsultList();

    }

    //计算七天时间
    public void getTime() {
        // With no base time from the server, the device clock is used.
        if (currentTime < 0) {
            currentTime = System.currentTimeMillis();
        }
        // With base T this adds T, then T+86,400,000 and so on up to T+518,400,000. The int
        // product 24*60*60*1000 is 86,400,000, which fits in an int, and it is added to the long.
        listMilDate.add(currentTime);
        for (int i = 0; i < 6; i++) {
            currentTime = currentTime + 24 * 60 * 60 * 1000;
            listMilDate.add(currentTime);
        }
        for (int i = 0; i < 7; i++) {
            // Each timestamp is formatted twice through DateUtil, once as a month-day label and
            // once as a weekday label.
            String strMD = DateUtil.calendarToPostTimeMD(listMilDate.get(i));
            String strW = DateUtil.calendarToPostTimeW(listMilDate.get(i));
            listDate.add(strMD);
            // In the weekday string, 周 is replaced by 星期 before it is stored.
            listWeek.add(strW.replace("周", "星期"));
        }
        //时间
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
     * 获取科室列表
     */
    private void getAllergn(String name) {
        // The reply is null on network or service failure, a JsonResultEntity carrying the server
        // message on error, and otherwise the department list itself. Every callback on this
        // screen uses the same three-way check.
        mAdditionController.getDepartment(name, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data == null) {
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                } else if (data instanceof JsonResultEntity) {
                    JsonResultEntity res = (JsonResultEntity) data;
                    ToastUtil.showLongToast(mContext, res.getMessage().toString());
                } else {
                    // Replaces the empty list from initData, and the department dialog reads this
                    // field.
                    listDepartment = (List<DepartmentEntity>) data;
                    if (listDepartment == null) {
                        listDepartment.size();
                    }
                }
            }
        });
    }

    /**
     * 科室列表
     */
    public Dialog getDepartDialog() {
        // Built again on every tap together with a new adapter, so it always shows the current
        // listDepartment.
        final Dialog dialog = new Dialog(this, R.style.dialog_common);
        View contentView = LayoutInflater.from(this).inflate(R.layout.depart_dialog, null);
        ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
        mDepartAdapter = new DepartAdapter(mContext, new DepartAdapter.DepartmentCallBack() {

            @Override
            public void callBack(int position) {
                // position indexes listDepartment, the same list passed to the adapter below.
                mDepartmentEntity = listDepartment.get(position);
                mDepartmentEntityId = mDepartmentEntity.getId();
                tv_depart.setText(mDepartmentEntity.getName());
                //重新选择科室则清空医生及医生班次信息
                listDoctor.clear();
                mDoctorId = -1;
                tv_doctor.setText("");
                // setWorkTimeInError also drops any checked slot, so a time picked for the
                // previous doctor cannot be submitted.
                setWorkTimeInError();
                dialog.dismiss();
            }
        });

        mDepartAdapter.setList(listDepartment);
        list_view.setAdapter(mDepartAdapter);


        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        // Returning true consumes the search key while the dialog is open. Every other key, back
        // included, returns false and keeps its default handling.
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
     * 咨询人
     */
    public Dialog getConsultDialog() {
        // Same layout and style as the department dialog. onClick calls it only when
        // mConsultListEntity is non-null, because the adapter list comes from it.
        final Dialog dialog = new Dialog(this, R.style.dialog_common);
        View contentView = LayoutInflater.from(this).inflate(R.layout.depart_dialog, null);
        ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
        mConsultAdapter = new ConsultAdapter(mContext, new ConsultAdapter.ConsultCallBack() {

            @Override
            public void callBack(int position) {
                // position indexes getUserList(), which is the list handed to the adapter below.
                mConsultEntity = mConsultListEntity.getUserList().get(position);
                mConsultEntityId = mConsultListEntity.getUserList().get(position).getId();
                tv_consult.setText(mConsultEntity.getName());
                dialog.dismiss();
            }
        });

        mConsultAdapter.setList(mConsultListEntity.getUserList());
        list_view.setAdapter(mConsultAdapter);


        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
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
     * 医生列表
     */
    public Dialog getDoctortDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_common);
        View contentView = LayoutInflater.from(this).inflate(R.layout.depart_dialog, null);
        ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
        // The adapter gets listDoctor both in its constructor and through setList. The tap
        // callback indexes listDoctor by the same position.
        mDoctorListAdapter = new DoctorListAdapter(mContext, listDoctor, new DoctorListAdapter.DoctorCallBack() {

            @Override
            public void callBack(int position) {
                // Choosing a doctor resets the slot grid and then requests that doctor's schedule
                // right away.
                mDoctorId = listDoctor.get(position).getId();
                tv_doctor.setText(listDoctor.get(position).getName());
                setWorkTimeInError();
                getDoctorWorkTime(mDoctorId);
                dialog.dismiss();
            }
        });

        mDoctorListAdapter.setList(listDoctor);
        list_view.setAdapter(mDoctorListAdapter);


        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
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
     * 获取科室下面医生
     */
    public void getDoctorList() {
        // Requested again on every tap of rl_doctor, so the dialog lists the current doctors for
        // mDepartmentEntityId.
        mAdditionController.getDoctorList(mDepartmentEntityId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data == null) {
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                } else if (data instanceof JsonResultEntity) {
                    JsonResultEntity res = (JsonResultEntity) data;
                    ToastUtil.showLongToast(mContext, res.getMessage().toString());
                } else {
                    listDoctor = (List<DoctorEntity>) data;
                    // An empty or null reply shows a toast and opens no dialog.
                    if (listDoctor == null || listDoctor.size() == 0) {
                        //提示暂无医生
                        ToastUtil.showShortToast(mContext, "抱歉，您选择的科室目前暂无可选择的医生.");
                    } else {
                        mDoctorDialog = getDoctortDialog();
                        mDoctorDialog.show();
                    }
                }
            }
        });
    }

    /**
     * 预约添加-获取咨询人列表
     */
    public void getConsultList() {
        // Called from initData, and again when the family screen returns result code 30.
        mAdditionController.getConsultList(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data == null) {
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                } else if (data instanceof JsonResultEntity) {
                    // On a server error message the base time falls back to the device clock, but
                    // the grid is not built here. getDoctorWorkTime builds it later if listMilDate
                    // is still empty.
                    currentTime = System.currentTimeMillis();
                    JsonResultEntity res = (JsonResultEntity) data;
                    ToastUtil.showLongToast(mContext, res.getMessage().toString());
                } else {
                    mConsultListEntity = (ConsultListEntity) data;
                    // A non-master account gets the last user in the list chosen in advance; an
                    // empty list leaves the consultant unselected.
                    if (!ConfigDao.getInstance().isMaster() && !mConsultListEntity.getUserList().isEmpty()) {
                        tv_consult.setText(mConsultListEntity.getUserList().get(mConsultListEntity.getUserList().size() - 1).getName());
                        mConsultEntityId = mConsultListEntity.getUserList().get(mConsultListEntity.getUserList().size() - 1).getId();
                    }
                    // The reply's getData value becomes the base time, so the seven days start
                    // from it rather than from the device clock.
                    currentTime = mConsultListEntity.getData();
                    getTime();
                }
            }
        });
    }

    /**
     * 提交预约
     */
    public void submit() {
        // The pause check comes first, so with type 2 no other field is checked.
        if (type == 2) {
            showToast("该医生处于暂停服务状态！");
        } else {
            // The checks run in order, and only the first missing choice is reported.
            if (mDepartmentEntityId < 0) {
                ToastUtil.showLongToast(mContext, "选择科室");
            } else if (listDoctor == null && listDoctor.size() == 0 || mDoctorId < 0) {
                ToastUtil.showLongToast(mContext, "选择科室医生");
            } else if (mConsultEntityId < 0) {
                ToastUtil.showLongToast(mContext, "选择咨询人");
            } else if (mor_no_ni < 0 || secletTimeLong < 0) {
                ToastUtil.showLongToast(mContext, "选择时间");
            } else {
                // customerId is the logged-in user's id from ConfigDao. The other ids are the
                // choices made on this screen.
                long customerId = ConfigDao.getInstance().getUserId();
                long expertId = mDoctorId;
                long patientId = mConsultEntityId;
                long departmentId = mDepartmentEntityId;
                int dayPart = mor_no_ni;
                // The chosen day's timestamp is turned into the order date string by
                // DateUtil.formatDateHMSMsg.
                String orderDate = DateUtil.formatDateHMSMsg(secletTimeLong);
                mAdditionController.insertAddition(customerId, expertId, patientId, departmentId, dayPart, orderDate, new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        if (data == null) {
                            ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                        } else if (data instanceof JsonResultEntity) {
                            JsonResultEntity res = (JsonResultEntity) data;
                            ToastUtil.showLongToast(mContext, res.getMessage().toString());
                        } else {
                            // On success the server's message is shown and the screen closes.
                            AdditionResEntity mAdditionResEntity = (AdditionResEntity) data;
                            ToastUtil.showLongToast(mContext, mAdditionResEntity.getMessage());
                            finish();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提交
            case R.id.btn_sure:
                submit();
                break;
            case R.id.rl_depart:
                // Until the department reply arrives, the list is still the empty one from
                // initData, so the toast shows.
                if (listDepartment.size() > 0) {
                    mDepartDialog = getDepartDialog();
                    mDepartDialog.show();
                } else {
                    ToastUtil.showLongToast(mContext, "暂无科室");
                }

                break;
            case R.id.rl_doctor:
                if (mDepartmentEntityId < 0) {
                    ToastUtil.showLongToast(mContext, "请选择科室");
                } else {
                    // The doctor dialog opens from the getDoctorList callback, not here.
                    getDoctorList();
                }

                break;
            case R.id.rl_consult:
                if (mConsultListEntity != null) {
                    mConsultDialog = getConsultDialog();
                    mConsultDialog.show();
                }
                break;
            case R.id.btn_add_consult:
                // A non-VIP user gets the dialog from ToastUtil instead of the family screen.
                if (!ConfigDao.getInstance().isVip()) {
                    ToastUtil.initNotVipDialog(mContext);
                } else {
                    Intent intent = new Intent(this, CreateOrUpdateFamilyActivoty.class);
                    intent.putExtra("type", 1);
                    // Request code 20. onActivityResult reacts to result code 30 and does not look
                    // at the request code.
                    startActivityForResult(intent, 20);
                }
                break;
            case R.id.btn_last:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switches on the group's current checked id rather than checkedId. clearCheck on the
        // other groups fires this listener again, but those groups then report -1 and fall to
        // default, so they do not overwrite the new selection.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.morning_0:
                // The case matched the group's checked id, and this confirms the bound button is
                // the checked one before the fields change.
                if (morning_one.isChecked()) {
                    noon_group.clearCheck();
                    night_group.clearCheck();
                    // The button's tag is split at "_": the first part names the period and the
                    // second is the day index into listMilDate. For example, a tag "noon_3" gives
                    // secletTimeLong = listMilDate.get(3) and mor_no_ni = 2.
                    String[] arr = ((String) morning_one.getTag()).split("_");
                    // listMilDate is filled by then, because setWorkTime enables slots only after
                    // getDoctorWorkTime has made sure the list exists.
                    secletTimeLong = listMilDate.get(Integer.valueOf(arr[1]));
                    if (arr[0].equals("morning")) {
                        mor_no_ni = 1;
                    } else if (arr[0].equals("noon")) {
                        mor_no_ni = 2;
                    } else {
                        // Any first part other than morning or noon maps to 3.
                        mor_no_ni = 3;
                    }
                }
                break;
            case R.id.morning_1:
                if (morning_two.isChecked()) {
                    noon_group.clearCheck();
                    night_group.clearCheck();
                    String[] arr = ((String) morning_two.getTag()).split("_");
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
                    String[] arr = ((String) morning_three.getTag()).split("_");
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
                    String[] arr = ((String) morning_four.getTag()).split("_");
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
                    String[] arr = ((String) morning_five.getTag()).split("_");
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
                    String[] arr = ((String) morning_six.getTag()).split("_");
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
                    String[] arr = ((String) morning_seven.getTag()).split("_");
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
            // The noon cases work like the morning cases but clear the morning and night groups.
            // The period still comes from the tag, not from the group.
            case R.id.noon_0:
                if (noon_one.isChecked()) {
                    morning_group.clearCheck();
                    night_group.clearCheck();
                    String[] arr = ((String) noon_one.getTag()).split("_");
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
                    String[] arr = ((String) noon_two.getTag()).split("_");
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
                    String[] arr = ((String) noon_three.getTag()).split("_");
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
                    String[] arr = ((String) noon_four.getTag()).split("_");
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
                    String[] arr = ((String) noon_five.getTag()).split("_");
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
                    String[] arr = ((String) noon_six.getTag()).split("_");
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
                    String[] arr = ((String) noon_seven.getTag()).split("_");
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
            // The night cases clear the noon and morning groups. The tag again decides mor_no_ni.
            case R.id.night_0:
                if (night_one.isChecked()) {
                    noon_group.clearCheck();
                    morning_group.clearCheck();
                    String[] arr = ((String) night_one.getTag()).split("_");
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
                    String[] arr = ((String) night_two.getTag()).split("_");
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
                    String[] arr = ((String) night_three.getTag()).split("_");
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
                    String[] arr = ((String) night_four.getTag()).split("_");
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
                    String[] arr = ((String) night_five.getTag()).split("_");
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
                    String[] arr = ((String) night_six.getTag()).split("_");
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
                    String[] arr = ((String) night_seven.getTag()).split("_");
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

            default:
                break;
        }
    }

    /*
    * 获取医生班次信息
    */
    private void getDoctorWorkTime(long doctorId) {
        // The grid may not exist yet if the consult reply failed or has not arrived. Building it
        // here gives the request a start date.
        if (listMilDate.isEmpty()) {
            getTime();
        }
        // The schedule request starts at day index 0, so reply entry i lines up with column i in
        // setWorkTime.
        String startDate = DateUtil.calendarToPostTime(listMilDate.get(0));
        dialog.show();
        mAdditionController.getDoctorWorkTime(startDate, doctorId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // The progress dialog closes before any branch runs, so it closes on failure too.
                dialog.dismiss();
                if (data == null) {
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                    // On failure every slot stays disabled and no slot is selected.
                    setWorkTimeInError();
                } else if (data instanceof JsonResultEntity) {
                    // A server error resets the base time to the device clock. listMilDate is
                    // already built and is not touched here.
                    currentTime = System.currentTimeMillis();
                    JsonResultEntity res = (JsonResultEntity) data;
                    ToastUtil.showLongToast(mContext, res.getMessage().toString());
                    setWorkTimeInError();
                } else {
                    DoctorWorkTimeEntity mDoctorWorkTimeEntity = (DoctorWorkTimeEntity) data;
                    if (mDoctorWorkTimeEntity != null) {
                        // The entity's list goes to setWorkTime, which resets the grid itself if
                        // the list is null or empty.
                        setWorkTime(mDoctorWorkTimeEntity.getList());
                    }

                }
            }
        });
    }

    //清空班次显示，所有时间段不可选
    private void setWorkTimeInError() {
        // Undoes everything a schedule sets: the pause label, the checks, the chosen slot and the
        // text of every slot button.
        pauseService.setVisibility(View.GONE);
        // clearCheck fires onCheckedChanged, which reaches default because the group then has no
        // checked id.
        morning_group.clearCheck();
        noon_group.clearCheck();
        night_group.clearCheck();
        // With both fields back at -1, submit refuses until a new slot is checked.
        secletTimeLong = -1;
        mor_no_ni = -1;
        // Expects each group to hold at least seven children, one per day column.
        for (int i = 0; i < 7; i++) {
            morning_group.getChildAt(i).setEnabled(false);
            morning_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
            noon_group.getChildAt(i).setEnabled(false);
            noon_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
            night_group.getChildAt(i).setEnabled(false);
            night_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
            ((RadioButton) morning_group.getChildAt(i)).setText("");
            ((RadioButton) noon_group.getChildAt(i)).setText("");
            ((RadioButton) night_group.getChildAt(i)).setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 30 reloads the consult list. Any other result is ignored.
        if (resultCode == 30) {
            getConsultList();
        }
    }

    //根据医生班次设置各时间段是否可选
    @SuppressLint({"ResourceAsColor", "NewApi"})
    private void setWorkTime(List<DoctorWorkTimeListEntity> workList) {
        // A null or empty schedule resets the grid through setWorkTimeInError.
        if (workList != null && workList.size() > 0) {

            // The pause type is read from the first entry only and applies to all seven days.
            type = workList.get(0).getType();
            if (type == 2) {
                pauseService.setVisibility(View.VISIBLE);
            } else {
                pauseService.setVisibility(View.GONE);
            }
            // At most seven entries are applied. If fewer arrive, the remaining columns keep the
            // disabled state set by setWorkTimeInError in the doctor callback.
            for (int i = 0; i < Math.min(workList.size(), 7); i++) {
                if (i < 7 && i < workList.size()) {
                    ((RadioButton) morning_group.getChildAt(i)).setText("");
                    ((RadioButton) noon_group.getChildAt(i)).setText("");
                    ((RadioButton) night_group.getChildAt(i)).setText("");
                    //可约数量是否大于0
                    if (workList.get(i).getMorning() == 0) {//没有上午
                        // A zero morning flag means no morning session, so the slot is disabled
                        // with the plain background.
                        morning_group.getChildAt(i).setEnabled(false);
                        morning_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
                    } else if (workList.get(i).getMorningCount() - workList.get(i).getUsedMorningCount() > 0) {//未约满
                        // With type 2 the slot stays disabled but gets set_work_time_arrow instead
                        // of sel_date, so its background differs from that of a closed slot.
                        morning_group.getChildAt(i).setEnabled(type != 2 ? true : false);
                        morning_group.getChildAt(i).setBackgroundResource(type == 2 ? R.drawable.set_work_time_arrow : R.drawable.sel_date);
                    } else {
                        // A full slot is disabled and labelled with R.string.tv_add1, the only
                        // case that sets button text.
                        morning_group.getChildAt(i).setEnabled(false);
                        morning_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
                        ((RadioButton) morning_group.getChildAt(i)).setText(R.string.tv_add1);
                    }

                    // Noon slots follow the same three cases, using the afternoon flag and
                    // counters.
                    if (workList.get(i).getAfternoon() == 0) {//没有下午
                        noon_group.getChildAt(i).setEnabled(false);
                        noon_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
                    } else if (workList.get(i).getAfternoonCount() - workList.get(i).getUsedAfternoonCount() > 0) {//未约满
                        noon_group.getChildAt(i).setEnabled(type != 2 ? true : false);
                        noon_group.getChildAt(i).setBackgroundResource(type == 2 ? R.drawable.set_work_time_arrow : R.drawable.sel_date);
                    } else {
                        noon_group.getChildAt(i).setEnabled(false);
                        noon_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
                        ((RadioButton) noon_group.getChildAt(i)).setText(R.string.tv_add1);
                    }

                    // Night slots follow the same three cases, using the night flag and counters.
                    if (workList.get(i).getNight() == 0) {//没有  晚上
                        night_group.getChildAt(i).setEnabled(false);
                        night_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
                    } else if (workList.get(i).getNightCount() - workList.get(i).getUsedNightCount() > 0) {//未约满
                        night_group.getChildAt(i).setEnabled(type != 2 ? true : false);
                        night_group.getChildAt(i).setBackgroundResource(type == 2 ? R.drawable.set_work_time_arrow : R.drawable.sel_date);
                    } else {
                        night_group.getChildAt(i).setEnabled(false);
                        night_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
                        ((RadioButton) night_group.getChildAt(i)).setText(R.string.tv_add1);
                    }
                } else {
                    morning_group.getChildAt(i).setEnabled(false);
                    morning_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
                    morning_group.getChildAt(i).setEnabled(false);
                    morning_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
                    night_group.getChildAt(i).setEnabled(false);
                    night_group.getChildAt(i).setBackgroundResource(R.drawable.common_input_kuang);
                }
            }
        } else {
            // Nothing to show, so all slots are disabled and any selection is cleared.
            setWorkTimeInError();
        }
    }
}
