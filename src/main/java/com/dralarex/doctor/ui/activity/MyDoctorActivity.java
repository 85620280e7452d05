/*
 * Shows the signed-in user's assigned doctor as a profile header above a paged list of that
 * doctor's ratings, with buttons to rate the doctor or open a consultation. Loading runs in a
 * fixed order: getMyDoctorData shows the progress dialog and fetches the profile through
 * HomeController, then its callback fills the header and calls getRateList for the first page,
 * whose callback dismisses the dialog. Further pages come from onLoadMore, which uses the
 * adapter's current row count as the offset. A successful return from the rating screen restarts
 * the whole sequence from offset 0. An error entity or a null response on either request shows a
 * toast and closes the screen.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.RateEntity;
import com.dralarex.doctor.entity.RateListEntity;
import com.dralarex.doctor.entity.SimpleDoctorEntity;
import com.dralarex.doctor.ui.adapter.MyDoctorRateAdapter;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.ui.custom.barcode.xlistview.XListView;
import com.dralarex.doctor.util.AsyncImageLoaderImpl;
import com.dralarex.doctor.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的成员医生信息
 *
 */
public class MyDoctorActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Request code used both to launch RateActivity and to recognise its result in
     * onActivityResult.
     */
    public static final int RESULT_MODIFY = 99;

    /**
     * The field shares its type's name; inside method bodies the simple name XListView resolves to
     * this field, because Java prefers a variable over a type when the name is ambiguous.
     */
    private XListView XListView;
    /**
     * Header inflated in initUI and added above the rating rows; it holds every profile widget and
     * both buttons.
     */
    private View titleView;

    private TextView tv_doctorName;
    private ImageView iv_doctorHead;
    private TextView tv_doctorIntro;
    private TextView tv_replyCount;
    private TextView btn_rate;
    private TextView btn_consult;
    /**
     * btn_rate is the rate button, while tv_rate shows the doctor's rate as a percentage.
     */
    private TextView tv_rate;
    private MyDoctorRateAdapter mMyDoctorRateAdapter;

    /**
     * Null until the profile request succeeds; setUiWithData does nothing while it is null.
     */
    private SimpleDoctorEntity mSimpleDoctorEntity;
    private Dialog dialog;
    private HomeController mHomeController;

    /**
     * Passed as the first page's offset and reset to 0 in onActivityResult; later pages take their
     * offset from the adapter size, not from this field.
     */
    private int startIndex = 0;
    /**
     * Also acts as a threshold: a page shorter than this turns pull-to-load off, and onLoadMore
     * asks for more only once at least this many rows are loaded.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_doctor);
        // initUI must run first, because getMyDoctorData shows the dialog and calls
        // mHomeController, and both are created there.
        initUI();
        getMyDoctorData();
    }

    private void initUI() {
        initTitleBar(1,
                R.string.my_doctor_info, -1);

        // 提示框
        dialog = CustomDialog.getProgressDialog(this, null, null);

        titleView = View.inflate(this, R.layout.layout_my_doctor_title, null);
        tv_doctorName = (TextView) titleView.findViewById(R.id.doctor_name);
        iv_doctorHead = (ImageView) titleView.findViewById(R.id.doctor_img);
        tv_doctorIntro = (TextView) titleView.findViewById(R.id.doctor_intro);
        tv_replyCount = (TextView) titleView.findViewById(R.id.reply_count);
        btn_rate = (TextView) titleView.findViewById(R.id.rate);
        // Clicks are routed to onClick below, which switches on the view id.
        btn_rate.setOnClickListener(this);
        btn_consult = (TextView) titleView.findViewById(R.id.consult);
        btn_consult.setOnClickListener(this);
        tv_rate = (TextView) titleView.findViewById(R.id.rate1);

        // The list view comes from the activity layout, while the header widgets come from
        // titleView.
        XListView = (XListView) findViewById(R.id.doctor_rate_list);
        // 适配器
        mMyDoctorRateAdapter = new MyDoctorRateAdapter(this,
                new ArrayList<>(), XListView);
        // The adapter starts empty; the first page replaces its list through setList.
        XListView.setAdapter(mMyDoctorRateAdapter);
        // The header takes up a list position, which is why the item click handler shifts
        // positions before indexing.
        XListView.addHeaderView(titleView);
        // Pull-to-refresh is turned off and onRefresh is empty; only load-more is wired to a
        // request.
        XListView.setPullRefreshEnable(false);
        XListView.setPullLoadEnable(true);
        XListView.setXListViewListener(this);
        XListView.setOnItemClickListener(onItemClickListener);

        mHomeController = new HomeController();
    }

    private void getMyDoctorData() {
        // The dialog stays up across both requests and is dismissed only in getRateList's
        // callback.
        dialog.show();
        mHomeController.getDotcorDate(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (null != data) {
                    if (data instanceof JsonResultEntity) {
                        ToastUtil.showShortToast(MyDoctorActivity.this,
                                ((JsonResultEntity) data).getMessage()
                                        .toString());
                        finish();
                    } else if (data instanceof SimpleDoctorEntity) {
                        mSimpleDoctorEntity = (SimpleDoctorEntity) data;
                        setUiWithData();
                        // Ratings are requested only after the profile arrives, so this path never
                        // has both requests in flight at once.
                        getRateList(startIndex);
                    }
                } else {
                    ToastUtil.showShortToast(MyDoctorActivity.this,
                            R.string.tip_network_or_service_error);
                    finish();
                }

            }
        });
    }

    private void setUiWithData() {
        if (null != mSimpleDoctorEntity) {
            tv_doctorName.setText(mSimpleDoctorEntity.getRealName());
            tv_doctorIntro.setText(mSimpleDoctorEntity.getRemark());
            // Concatenating with an empty string makes the count a String, so setText cannot take
            // a numeric count as a resource id.
            tv_replyCount.setText(mSimpleDoctorEntity.getReplyCount() + "");
            // A rate of 95 is shown as "95%".
            tv_rate.setText(mSimpleDoctorEntity.getRate() + "%");
            AsyncImageLoaderImpl.loadImage(iv_doctorHead,
                    mSimpleDoctorEntity.getUserImage());
        }
    }

    /**
     * start_index is a row offset: 0 replaces the adapter's rows, and any other value appends to
     * them.
     */
    private void getRateList(final int start_index) {
        mHomeController.getMyDotcorRate(start_index, pageSize,
                new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        // Dismissed first, so the dialog closes whatever the outcome.
                        dialog.dismiss();
                        if (null != data) {
                            if (data instanceof JsonResultEntity) {
                                ToastUtil.showShortToast(
                                        MyDoctorActivity.this, "暂无评价");
                                finish();
                            } else if (data instanceof RateListEntity) {
                                if (null != ((RateListEntity) data)
                                        .getList()) {
                                    // For example, the first page of 10 replaces the rows, and a
                                    // later load-more with 10 rows requests offset 10 and appends.
                                    if (start_index == 0) {
                                        mMyDoctorRateAdapter
                                                .setList(((RateListEntity) data)
                                                        .getList());
                                    } else {
                                        mMyDoctorRateAdapter.getList()
                                                .addAll(((RateListEntity) data)
                                                        .getList());
                                        // Ends the load-more indicator; only the append branch
                                        // needs this.
                                        XListView.stopLoadMore();
                                    }
                                    // A page of 7 when pageSize is 10 turns load-more off; a full
                                    // page of 10 leaves it on.
                                    if (((RateListEntity) data).getList()
                                            .size() < pageSize) {
                                        XListView.setPullLoadEnable(false);
                                    }
                                    mMyDoctorRateAdapter
                                            .notifyDataSetChanged();
                                } else {
                                    // A response without a list shows "no ratings yet" but keeps
                                    // the screen open, unlike the error entity branch.
                                    ToastUtil.showShortToast(
                                            MyDoctorActivity.this, "暂无评价");
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(MyDoctorActivity.this,
                                    R.string.tip_network_or_service_error);
                            finish();
                        }

                    }
                });
    }

    /**
     * Required overrides left empty; setup runs through initUI and getMyDoctorData from onCreate
     * instead.
     */
    @Override
    void initUi() {

    }

    @Override
    void initData() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Fewer rows than pageSize means the first page was already short, so nothing is
        // requested. With 23 rows loaded, the next request uses offset 23.
        if (mMyDoctorRateAdapter.getList().size() >= pageSize) {
            getRateList(mMyDoctorRateAdapter.getList().size());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Builds a rating from the current user to the doctor id stored in ConfigDao, with
            // type 1, and waits for a result.
            case R.id.rate:
                RateEntity rateEntity = new RateEntity();
                rateEntity.setToId(ConfigDao.getInstance().getMyDoctorId());
                rateEntity.setFromId(ConfigDao.getInstance().getUserId());
                rateEntity.setType(1);
                Intent intent = new Intent();
                intent.putExtra("show_type", 1);
                intent.putExtra("rateEntity", rateEntity);
                intent.setClass(this, RateActivity.class);
                // Uses RESULT_MODIFY so that onActivityResult can pick out this screen's result.
                startActivityForResult(intent, RESULT_MODIFY);
                break;
            case R.id.consult:
                Intent consultIntent = new Intent();
                consultIntent.setClass(this, MasterConsultActivity.class);
                // The consultation screen is started without waiting for a result.
                startActivity(consultIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the rating screen triggers a reload, which fetches the profile
        // and then replaces the list with the first page.
        if (RESULT_MODIFY == requestCode && RESULT_OK == resultCode) {
            startIndex = 0;
            getMyDoctorData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Position 1 is treated as the title header and rating rows start at position 2, so
            // position 2 opens the first rating and position 5 opens the fourth.
            if (mMyDoctorRateAdapter.getCount() != 0 && position != 1) {
                Intent intent = new Intent();
                intent.putExtra("show_type", 2);
                // The Serializable cast selects that putExtra overload; show_type is 2 here,
                // compared with 1 from the rate button.
                intent.putExtra("rateEntity", (Serializable) mMyDoctorRateAdapter
                        .getList().get(position - 2));
                intent.setClass(MyDoctorActivity.this, RateActivity.class);
                startActivity(intent);
            }
        }
    };
}
