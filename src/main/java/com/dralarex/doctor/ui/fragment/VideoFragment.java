/*
 * Shows the signed-in user's video appointments as a paged list with pull-to-refresh and
 * load-more, and reacts to the AV SDK finishing starting or closing its context. getVideoList
 * fetches pages through the singleton VideoController and merges them into listData, which the
 * adapter shows. It runs on resume, on pull, on load-more, from isNeedRefresh and from the
 * controller's refresh callback. When a start-context broadcast arrives with error code 0, the
 * fragment opens CreateRoomActivity using values read from its public static fields. getToken
 * keeps the IM token in the public static usersig.
 */
package com.dralarex.doctor.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dralarex.doctor.MainApp;
import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.VideoController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.TXuserEntity;
import com.dralarex.doctor.entity.VideoEntity;
import com.dralarex.doctor.entity.VideoListEntity;
import com.dralarex.doctor.ui.activity.VideoAppointActivity;
import com.dralarex.doctor.ui.adapter.VideoListAdapter;
import com.dralarex.doctor.ui.custom.barcode.xlistview.XListView;
import com.dralarex.doctor.util.ToastUtil;
import com.tencent.avsdk.LogcatHelper;
import com.tencent.avsdk.Util;
import com.tencent.avsdk.activity.CreateRoomActivity;
import com.tencent.avsdk.control.QavsdkControl;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频预约
 *
 */
public class VideoFragment extends BaseFragment {
	/**
	 * Public static fields shared across instances; the broadcast receiver reads vid, doctorname1,
	 * customerId1, username1, orderdate1 and time1 into the CreateRoomActivity intent, and this
	 * class assigns none of them.
	 */
	public static long vid;

    public static long customerId1;
    public static String doctorname1;
    public static String usersig;
    public static int ii;
    public static String username1;
    public static Long orderdate1;
    public  static  long time1;
    private VideoListAdapter adapter;
    private VideoController mVideoController;
    public static String TAG = "VideoFragment";
    private List<VideoEntity> listData;
    /**
     * Rows asked for per request; startIndex is the row offset, so with 20 rows loaded the next
     * request asks for rows from offset 20, ten at a time.
     */
    private static final int pageSize = 10;
    private XListView video_list;
    private Button btn_video;
    private LinearLayout ll_empty;
    private VideoListEntity mVideoListEntity;

    /**
     * Request code passed to startActivityForResult when CreateRoomActivity is opened.
     */
    private static final int REQUEST_CODE_CREATE_ACTIVITY = 0;

    // av上下文
    private int mLoginErrorCode = 0;
    /**
     * Taken from MainApp in onCreateView; refreshWaitingDialog reads its in-start and in-close
     * flags.
     */
    private QavsdkControl mQavsdkControl;

    // av上线/下线取消 loading dialog
    private static final int DIALOG_LOGIN = 0;
    private static final int DIALOG_LOGOUT = 1;
    private static final int DIALOG_LOGIN_ERROR = 2;
    private ProgressDialog mDialogLogin = null;
    private ProgressDialog mDialogLogout = null;

    /**
     * Defaults handed to the adapter's constructor; primitives and the current references are
     * passed, so the adapter keeps the values it got at construction.
     */
    private String doctorname = "";
    private String username = "";
    private Long orderdate = 0L;
    long customerId = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoController = VideoController.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_video, container, false);
        initTitleBar(mainView, -1, R.string.VideoFragment_title, -1);

        // 注册广播接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        mQavsdkControl = MainApp.getInstance().getQavsdkControl();

        Log.e(TAG, "VideoFragment====onCreateView");
        // Called ahead of initUI, which passes mCusLoadingDialog into the adapter.
        initLoadingDialog(null, null);
        initUI(mainView);
        initData();

        return mainView;
    }


    /**
     * 加载UI
     *
     * @param mainView
     */
    public void initUI(View mainView) {
        video_list = (XListView) mainView.findViewById(R.id.video_list);
        video_list.setPullLoadEnable(false);
        video_list.setPullRefreshEnable(true);
        // Pull-up loading starts disabled and is turned on only by a response whose isHasNext is
        // true.
        adapter = new VideoListAdapter(getActivity(), mVideoController, mQavsdkControl, mLoginErrorCode, customerId, orderdate,doctorname,username,mCusLoadingDialog);
        video_list.setAdapter(adapter);
        video_list.setXListViewListener(ixListener);

        btn_video = (Button) mainView.findViewById(R.id.btn_video);
        btn_video.setOnClickListener(this);

        ll_empty = (LinearLayout) mainView.findViewById(R.id.ll_empty);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        listData = new ArrayList<VideoEntity>();
        getToken();
        // Registers a callback on the singleton controller so it can make this fragment reload
        // from offset 0.
        mVideoController.setRefresh(new VideoController.Refresh() {
            @Override
            public void refresh() {
                getVideoList(0);
            }
        });
    }

    /**
     * 获取视频列表
     *
     * @param startIndex
     */
    public void getVideoList(int startIndex) {
        // The loading dialog is dismissed first thing in the callback, on every outcome.
        showLoadingDialog();
        long userId = ConfigDao.getInstance().getUserId();
        mVideoController.getVideoList(userId, startIndex, pageSize, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                dismissLoadingDialog();
                // Stops whichever spinner this request started before any result check, so errors
                // also end the pull animation.
                if (startIndex == 0) {
                    video_list.stopRefresh();
                } else {
                    video_list.stopLoadMore();
                }
                // A null result means the request failed; a JsonResultEntity carries a server
                // message to show; anything else is treated as a VideoListEntity page.
                if (data == null) {
                    ToastUtil.showLongToast(getActivity(), R.string.tip_network_or_service_error);
                } else if (data instanceof JsonResultEntity) {
                    JsonResultEntity res = (JsonResultEntity) data;
                    ToastUtil.showLongToast(getActivity(), res.getMessage().toString());
                } else {
                    mVideoListEntity = (VideoListEntity) data;
                    if (mVideoListEntity != null) {
                        // Enables load-more from the page's hasNext flag, so the list stops
                        // offering more rows once the server says there are none.
                        video_list.setPullLoadEnable(mVideoListEntity.isHasNext());
                        if (mVideoListEntity.getList() != null && mVideoListEntity.getList().size() > 0) {
                            if (adapter == null) {
                                adapter = new VideoListAdapter(getActivity(), mVideoController, mQavsdkControl, mLoginErrorCode, customerId, orderdate,doctorname,username,mCusLoadingDialog);
                            }
                            // Offset 0 replaces the backing list, any other offset appends; for
                            // example refresh gives 10 rows, then load-more at offset 10 adds up
                            // to 10 more for 20.
                            if (startIndex == 0) {
                                video_list.stopRefresh();
                                listData.clear();
                                listData.addAll(mVideoListEntity.getList());
                                adapter.updateList(listData);
                            } else {
                                video_list.stopLoadMore();
                                listData.addAll(mVideoListEntity.getList());
                                adapter.updateList(listData);
                            }
                        } else {
                            // An empty first page clears the backing list and the adapter's rows;
                            // an empty later page keeps them.
                            if (startIndex == 0) {
                                listData.clear();
                                adapter.updateList(listData);
                            }
                        }
                        // With zero rows the list is hidden and ll_empty shown instead, and the
                        // reverse once any row exists.
                        video_list.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
                        ll_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        ToastUtil.showLongToast(getActivity(), R.string.tip_network_or_service_error);
                    }
                }
            }
        });
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_video:
                //判断预约次数是否有剩余
                if (ConfigDao.getInstance().getVideoCount() <= 0) {
                    ToastUtil.initNotVipDialog(getActivity(), "请购买服务后，再来预约吧！");
                } else if (mVideoListEntity == null) {
                    // 列表尚未加载成功，无科室信息
                    ToastUtil.showLongToast(getActivity(), R.string.tip_network_or_service_error);
                } else {
                    Intent intent = new Intent(getActivity(), VideoAppointActivity.class);
                    // Department id and name come from the last loaded list response, which is why
                    // that response is required above.
                    long departId = mVideoListEntity.getDepartmentId();
                    String departName = mVideoListEntity.getDepartmentName();
                    intent.putExtra("departId", departId);
                    intent.putExtra("departName", departName);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

    }

    public void onResume() {
        super.onResume();
        // Reloads the first page every time the fragment resumes, so returning from the booking
        // screen shows fresh data.
        getVideoList(0);

    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver registered in onCreateView.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        Log.e(TAG, "=Test=WL_DEBUG StartContextActivity onDestroy");

        LogcatHelper.getInstance(getActivity()).stop();

    }

    /**
     * 刷新页面
     */

    @Override
    public void isNeedRefresh() {

        // Callback from BaseFragment that reloads the list from offset 0.
        getVideoList(0);
    }

    /**
     * 上拉、下拉监听事件
     */
    private XListView.IXListViewListener ixListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            getVideoList(0);
        }

        @Override
        public void onLoadMore() {
            // Uses the adapter's current row count as the next offset; for example 30 shown rows
            // request the page starting at 30.
            if (adapter != null) {
                getVideoList(adapter.getCount());
            } else {
                getVideoList(0);
            }

        }
    };


    // av上下文启动/关闭完成的广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(TAG, "WL_DEBUG onReceive action = " + action);
            Log.e(TAG, "WL_DEBUG ANR StartContextActivity onReceive action = " + action + " In");
            if (action.equals("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE")) {
                // A missing extra defaults to 0, which takes the success branch.
                mLoginErrorCode = intent.getIntExtra("av_error_result", 0);
                if (mLoginErrorCode == 0) {
                    // Updates the waiting dialogs before opening the room screen.
                    refreshWaitingDialog();
                    startActivityForResult(new Intent(getActivity(), CreateRoomActivity.class).
                                    putExtra("doctorname", doctorname1).
                                    putExtra("vid", vid).
                                    putExtra("customerId", customerId1).
                                    putExtra("username", username1).
                                    putExtra("orderdate", orderdate1).
                                    putExtra("time", time1)
                            , REQUEST_CODE_CREATE_ACTIVITY);

                } else {
                    // Any non-zero error code builds the login-failed dialog through
                    // onCreateDialog.
                    onCreateDialog(DIALOG_LOGIN_ERROR);
                }
            } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE")) {
                // Context shutdown finished, so the waiting dialogs are updated from the current
                // SDK flags.
                refreshWaitingDialog();
            }
            Log.e(TAG, "WL_DEBUG ANR StartContextActivity onReceive action = " + action + " Out");
        }
    };

/**
 * Posts to the UI thread because dialog changes must happen there; each dialog is switched using
 * the matching in-start or in-close flag from QavsdkControl.
 */
private void refreshWaitingDialog() {
    getActivity().runOnUiThread(new Runnable() {
        public void run() {
            Util.switchWaitingDialog(getActivity(),
                    mDialogLogin,
                    DIALOG_LOGIN, mQavsdkControl.getIsInStartContext());
            Util.switchWaitingDialog(getActivity(),
                    mDialogLogout,
                    DIALOG_LOGOUT, mQavsdkControl.getIsInCloseContext());
        }
    });
}

    /**
     * Builds a dialog for the given id; login and logout dialogs are also kept in fields so
     * refreshWaitingDialog can switch them later, while the error dialog is only returned. Unknown
     * ids return null.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_LOGIN:
                mDialogLogin = Util.newProgressDialog(getActivity(), R.string.at_login);
                dialog = mDialogLogin;
                break;
            case DIALOG_LOGOUT:
                mDialogLogout = Util.newProgressDialog(getActivity(), R.string.at_logout);
                dialog = mDialogLogout;
                break;
            case DIALOG_LOGIN_ERROR:
                dialog = Util.newErrorDialog(getActivity(), R.string.login_failed);
                break;
            default:
                break;

        }
        return dialog;
    }


    // 获取集成登录所需token
    public void getToken() {
        // Only a TXuserEntity result updates usersig; a null or other result leaves the previous
        // token in place.
        mVideoController.getImToken(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null && data instanceof TXuserEntity) {
                    TXuserEntity res = (TXuserEntity) data;
                    usersig = res.getImToken();
                    Log.i("usersigusersigusersig", "usersig received");
                }
            }
        });
    }


}
