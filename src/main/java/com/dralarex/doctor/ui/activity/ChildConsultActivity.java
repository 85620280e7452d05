/*
 * Shows a paged message conversation in a pull-to-refresh list for the user id passed in the "id"
 * extra. onCreate builds the list and title bar, then loads the first page with getMsgList(0),
 * which replaces the list. Pages from onRefresh are placed before what is already shown. mDatas
 * holds the shown messages, startIndex records its size after each non-empty load, and lastId
 * holds the id of the last message in the latest refresh page; startIndex steers how refresh
 * merges, and lastId goes with every list request.
 */
package com.dralarex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.MsgController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.MsgEntity;
import com.dralarex.doctor.entity.PrivateMsgListEntity;
import com.dralarex.doctor.entity.TMsg;
import com.dralarex.doctor.ui.adapter.MsgAdapter;
import com.dralarex.doctor.ui.custom.barcode.xlistview.UpAndDownListView;
import com.dralarex.doctor.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives pull-down and pull-up events from UpAndDownListView through IXListViewListener.
 */
public class ChildConsultActivity extends BaseActivity implements
        View.OnClickListener, UpAndDownListView.IXListViewListener {
    /**
     * Extra keys exposed for callers; onCreate reads the user id under "id".
     */
    public static final String EXTRA_USER_ID = "extra_user_id";

    public static final String EXTRA_USER_NAME = "extra_user_name";

    public static final String EXTRA_USER_AVATAR = "extra_user_avatar";

    /**
     * 消息控制器
     */
    private MsgController mMsgController;

    private TextView tv_main_title;

    private ImageView iv_title_bar_left;

    private ImageView iv_title_bar_right;

    private RelativeLayout rl_title_bar_right;

    private UpAndDownListView listview;

    /**
     * A separate AQuery built when the activity object is constructed, hiding the base class
     * field; this is the one handed to MsgAdapter.
     */
    private AQuery aq = new AQuery(this);

    private String mToName;

    private long mToUserId;

    private String mUserAvatar;

    /**
     * 消息适配器
     */
    private MsgAdapter mMsgAdapter;

    private TMsg mCurrMsg;

    private Handler mHandler;

    private int pageCount;

    /**
     * Id of the last message in the latest non-empty refresh page, 0 until then, and sent with
     * every list request.
     */
    private long lastId = 0;

    private List<MsgEntity> mDatas = new ArrayList<MsgEntity>();

    private boolean isLoading2 = false;

    /**
     * Size of mDatas after the last non-empty load; onRefresh uses it to choose between replacing
     * and prepending.
     */
    private int startIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myasknext);
        // Initialises the shared ImageLoader with defaults before MsgAdapter uses it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // A missing extra gives 0.
        mToUserId = this.getIntent().getLongExtra("id", 0);
        mHandler = new Handler();
        initUi();
        getMsgList(0);

    }

    protected void initData(Intent intent) {
    }

    private int page2 = 1;

    /**
     * Passes Integer.MAX_VALUE as the scroll position argument.
     */
    private void getMsgList(int index) {

        getMsgList(index, Integer.MAX_VALUE);
    }

    private void getMsgList(final int index, final int scroolAtPositon) {
        // The request carries the peer id, the current user id from ConfigDao, the given index,
        // lastId, the flag 1 and the string "10".
        MsgController.getInstance().getMsgList(mToUserId,
                ConfigDao.getInstance().getUserId(), index, lastId, 1, "10",
                new SimpleCallback() {

                    @Override
                    public void onCallback(Object data) {
                        if (data == null) {
                            ToastUtil.showShortToast(ChildConsultActivity.this,
                                    R.string.tip_network_or_service_error);
                        } else if (data instanceof JsonResultEntity) {
                            JsonResultEntity res = (JsonResultEntity) data;
                            ToastUtil.showShortToast(ChildConsultActivity.this,
                                    res.getMessage().toString());
                        } else {
                            PrivateMsgListEntity en = (PrivateMsgListEntity) data;
                            List<MsgEntity> list = en.getList();
                            if (list != null && list.size() != 0) {
                                // Index 0 replaces the list. Any other index prepends the new
                                // page: list [a, b] with mDatas [c, d] gives [a, b, c, d], and
                                // startIndex becomes 4.
                                if (index == 0) {
                                    mDatas.clear();
                                    mDatas.addAll(list);
                                } else {
                                    list.addAll(mDatas);
                                    // mDatas now refers to the list object returned by the
                                    // controller.
                                    mDatas = list;
                                }

                                startIndex = mDatas.size();

                            }
                            // The adapter is updated even for an empty page, so its next flag and
                            // data follow the latest reply.
                            mMsgAdapter.setNext(en.isHasNext());
                            mMsgAdapter.setListData(mDatas);

                        }

                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left:
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * Binds the list to MsgAdapter and sets up the title bar. Only the left arrow gets a listener,
     * so the right cancel icon has none here.
     */
    @Override
    void initUi() {
        listview = (UpAndDownListView) this.findViewById(R.id.doctor_rate_list);
        mMsgAdapter = new MsgAdapter(imageLoader, ChildConsultActivity.this, aq);
        listview.setAdapter(mMsgAdapter);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        iv_title_bar_left = (ImageView) findViewById(R.id.iv_title_bar_left);
        iv_title_bar_right = (ImageView) findViewById(R.id.iv_title_bar_right);
        rl_title_bar_right = (RelativeLayout) findViewById(R.id.rl_title_bar_right);
        rl_title_bar_right.setVisibility(View.VISIBLE);
        iv_title_bar_right.setVisibility(View.VISIBLE);
        iv_title_bar_right.setImageResource(R.drawable.iv_cancel);
        tv_main_title.setText(R.string.tv_myask);
        iv_title_bar_left.setOnClickListener(this);
    }

    @Override
    void initData() {
    }

    /**
     * Ends both pull indicators and labels the refresh time.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {

        // The request is sent 2000 ms later through mHandler, which runs on the UI thread because
        // it was created in onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refresh uses ConfigDao.getMyDoctorId in place of the user id, a fixed index of 1
                // and the flag 0.
                MsgController.getInstance().getMsgList(mToUserId,
                        ConfigDao.getInstance().getMyDoctorId(), 1, lastId, 0,
                        "10", new SimpleCallback() {

                            @Override
                            public void onCallback(Object data) {
                                if (data == null) {
                                    ToastUtil
                                            .showShortToast(
                                                    ChildConsultActivity.this,
                                                    R.string.tip_network_or_service_error);
                                } else if (data instanceof JsonResultEntity) {
                                    JsonResultEntity res = (JsonResultEntity) data;
                                    ToastUtil
                                            .showShortToast(
                                                    ChildConsultActivity.this,
                                                    res.getMessage().toString());
                                } else if (data instanceof PrivateMsgListEntity) {
                                    PrivateMsgListEntity en = (PrivateMsgListEntity) data;
                                    List<MsgEntity> list = en.getList();
                                    if (list != null && list.size() != 0) {
                                        // The id of the page's last entry becomes lastId for the
                                        // next request.
                                        lastId = list.get(list.size() - 1)
                                                .getId();
                                        // startIndex equals mDatas.size() after each load, so the
                                        // removal loop runs only if mDatas has grown since. The
                                        // page then goes in front: page [x] with mDatas [a, b]
                                        // gives [x, a, b].
                                        if (startIndex != 0) {
                                            for (int i = startIndex; i < mDatas
                                                    .size(); i++) {
                                                mDatas.remove(i);
                                            }
                                            list.addAll(mDatas);
                                            mDatas = list;
                                        } else {
                                            // With no earlier load, the page replaces the list.
                                            mDatas.clear();
                                            mDatas.addAll(list);
                                        }
                                        startIndex = mDatas.size();

                                    }
                                    mMsgAdapter.setNext(en.isHasNext());
                                    mMsgAdapter.setListData(mDatas);

                                }

                            }
                        });
                // onLoad runs right after the request is sent, so the indicators stop before the
                // callback fills the list.
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Pulling up only stops the indicators after 2000 ms; no request is made.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

}
