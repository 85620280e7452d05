/*
 * Shared base for the app's activities. onCreate builds the AQuery helper and sets mContext, which
 * the loading dialog and the payment handler rely on. onResume and onPause report the session to
 * Umeng analytics and call refureshTime and pauseTime on the shared Timeutils instance. Subclasses
 * set their own layout, then call one of the initTitleBar variants to wire the common title bar,
 * whose right button reports clicks to the subclass's onClick. getPayHandler returns a Handler
 * that turns an Alipay result message into toasts and, on success, into an order state update
 * through ProductController.
 */
package com.dralarex.doctor.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayResult;
import com.androidquery.AQuery;
import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.ProductController;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.util.Timeutils;
import com.dralarex.doctor.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * The class is abstract and declares View.OnClickListener without an onClick body, so every
 * concrete subclass must supply onClick. The title bar helpers register the activity itself on the
 * right button.
 */
public abstract class BaseActivity extends FragmentActivity implements
        View.OnClickListener {

    /**
     * Set to this activity in onCreate and null before that, so initLoadingDialog and the pay
     * handler toasts must not run earlier.
     */
    protected Context mContext;

    /**
     * Process-wide ImageLoader singleton; subclasses initialise it before loading images, as
     * ChildConsultActivity does in onCreate.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Created lazily by initLoadingDialog; showLoadingDialog and dismissLoadingDialog do nothing
     * until it exists.
     */
    protected ProgressDialog mCusLoadingDialog;

    /**
     * Returns the AQuery built in onCreate, or null if called before onCreate.
     */
    public AQuery getAq() {
        return aq;
    }

    protected AQuery aq;

    /**
     * Posts the toast to the UI thread so it can be called from background callbacks; it uses the
     * base context rather than mContext.
     */
    public void showToast(final String text) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MToast.showToast(getBaseContext(), text, 2000);
            }
        });
    }

    /**
     * 在这里将所有要进行初始化的操作统一放于此处
     */
    abstract void initUi();

    /**
     * Package-private like initUi, so only activities in this package can implement them. onCreate
     * here calls neither; subclasses call initUi themselves after setContentView.
     */
    abstract void initData();

    /**
     * 用于栏右侧是否显示按钮 rightTitle是按钮位置显示的文字内容
     */
    protected void initTitleBar(String title, int rightTitle) {
        // rightTitle is a string resource id. A positive value shows the right button with this
        // activity as its listener; any other value hides it and clears its listener and text. The
        // left area always finishes the activity.
        TextView tvTitle = (TextView) findViewById(R.id.tv_main_title);
        tvTitle.setText(title);
        findViewById(R.id.rl_title_bar_left).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Android resource ids are positive, so 0 or a negative value means no right button.
        if (rightTitle > 0) {
            findViewById(R.id.rl_title_bar_right).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_title_bar_right).setOnClickListener(this);
            TextView right = (TextView) findViewById(R.id.tv_title_bar_right);
            right.setVisibility(View.VISIBLE);
            right.setText(rightTitle);
        } else {
            findViewById(R.id.rl_title_bar_right).setVisibility(View.GONE);
            findViewById(R.id.rl_title_bar_right).setOnClickListener(null);
            ((TextView) findViewById(R.id.tv_title_bar_right)).setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aq = new AQuery(this);
        mContext = this;
    }

    /**
     * Overload of Activity.getIntent(): builds an explicit Intent to the given activity class
     * instead of returning the launching intent.
     */
    protected Intent getIntent(Class<?> activity) {
        return new Intent(this, activity);
    }

    /**
     * Only the first call builds the dialog, so later calls with another title or message keep the
     * existing one. Touches outside the dialog do not cancel it.
     */
    protected void initLoadingDialog(String title, String message) {
        if (mCusLoadingDialog == null) {
            mCusLoadingDialog = CustomDialog.getProgressDialog(mContext, title,
                    message);
            mCusLoadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void dismissLoadingDialog() {
        if (mCusLoadingDialog != null && mCusLoadingDialog.isShowing()) {
            mCusLoadingDialog.dismiss();
        }
    }

    /**
     * The isShowing checks here and in dismissLoadingDialog avoid showing the dialog twice or
     * dismissing one that is not shown.
     */
    public void showLoadingDialog() {
        if (mCusLoadingDialog != null && (!mCusLoadingDialog.isShowing())) {
            mCusLoadingDialog.show();
        }
    }

    /**
     * 用于栏右侧是否显示按钮 rightTitle是按钮位置显示的文字内容，leftTitle小于0时隐藏左侧返回按钮
     */
    protected void initTitleBar(int leftTitle, int title, int rightTitle) {
        // leftTitle is read only for its sign: a negative value hides the left area, but its click
        // listener is still set. title is a string resource id resolved through getResources().
        TextView tvTitle = (TextView) findViewById(R.id.tv_main_title);
        tvTitle.setText(getResources().getString(title));
        if (leftTitle < 0) {
            findViewById(R.id.rl_title_bar_left).setVisibility(View.GONE);
        }
        findViewById(R.id.rl_title_bar_left).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        if (rightTitle > 0) {
            findViewById(R.id.rl_title_bar_right).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_title_bar_right).setOnClickListener(this);
            TextView right = (TextView) findViewById(R.id.tv_title_bar_right);
            right.setVisibility(View.VISIBLE);
            right.setText(rightTitle);
        } else {
            findViewById(R.id.rl_title_bar_right).setVisibility(View.GONE);
            findViewById(R.id.rl_title_bar_right).setOnClickListener(null);
            ((TextView) findViewById(R.id.tv_title_bar_right)).setText("");
        }
    }

    /**
     * 用于栏右侧是否显示按钮 rightImage是图片资源id
     */
    protected void initTitleBarImg(int title, int rightImage) {
        // rightImage is a drawable resource id set as the background of the right ImageView.
        // Unlike the text variants, the hidden case leaves that image unchanged.
        TextView tvTitle = (TextView) findViewById(R.id.tv_main_title);
        tvTitle.setText(getResources().getString(title));
        findViewById(R.id.rl_title_bar_left).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        if (rightImage > 0) {
            findViewById(R.id.rl_title_bar_right).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_title_bar_right).setOnClickListener(this);
            ImageView right = (ImageView) findViewById(R.id.iv_title_bar_right);
            right.setVisibility(View.VISIBLE);
            right.setBackgroundResource(rightImage);
        } else {
            findViewById(R.id.rl_title_bar_right).setVisibility(View.GONE);
            findViewById(R.id.rl_title_bar_right).setOnClickListener(null);
        }
    }

    /**
     * Changes only the title text and leaves the buttons and listeners set by initTitleBar as they
     * were.
     */
    protected void changeTitleStr(String titleStr) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_main_title);
        tvTitle.setText(titleStr);
    }

    public Handler getPayHandler(final long id, final int type) {
        // The no-argument Handler binds to the Looper of the calling thread, so this must run on a
        // thread with a Looper, such as the UI thread, and messages are handled there. id is the
        // order passed to updateOrderState. type picks the follow-up after a confirmed update: 1
        // refreshes ProductController, while 2 and any other value do nothing more.
        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // what 1 carries the raw Alipay result string in msg.obj; getResult is called
                    // before the status is read.
                    case 1: {
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        PayResult payResult = new PayResult((String) msg.obj);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();

                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {

                            ToastUtil.showLongToast(mContext, "支付成功");
                            // Asks the server to set order id to state 2; the success toast above
                            // appears before that reply arrives.
                            ProductController.getInstance().updateOrderState(id,
                                    2, new SimpleCallback() {

                                        @Override
                                        public void onCallback(Object data) {
                                            // null means the request failed, a JsonResultEntity
                                            // carries the server's verdict, and any other type is
                                            // treated as an error.
                                            if (data == null) {
                                                ToastUtil
                                                        .showLongToast(
                                                                mContext,
                                                                R.string.tip_network_or_service_error);
                                            } else if (data instanceof JsonResultEntity) {
                                                JsonResultEntity res = (JsonResultEntity) data;
                                                if (res.isResult()) {
                                                    ToastUtil.showLongToast(
                                                            mContext, res
                                                                    .getMessage()
                                                                    .toString());
                                                    // RESULT_OK goes back to whichever activity started
                                                    // this one for a result.
                                                    setResult(RESULT_OK);
                                                    if (type == 1) {
                                                        ProductController
                                                                .getInstance()
                                                                .doRefresh();
                                                    } else if (type == 2) {

                                                    }

                                                } else {
                                                    ToastUtil.showLongToast(
                                                            mContext, res
                                                                    .getMessage()
                                                                    .toString());
                                                }

                                            } else {
                                                ToastUtil
                                                        .showLongToast(
                                                                mContext,
                                                                R.string.tip_network_or_service_error);
                                            }
                                        }
                                    });

                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知
                        }
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        else if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showLongToast(mContext, "支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ToastUtil.showLongToast(mContext, "支付失败");
                            // Reports the failed payment to the server; its reply is ignored by
                            // the empty callback.
                            ProductController.getInstance().failPayPush(
                                    new SimpleCallback() {

                                        @Override
                                        public void onCallback(Object data) {
                                        }
                                    });

                        }
                        break;
                    }
                    // what 2 shows msg.obj as the text of a check result.
                    case 2: {
                        ToastUtil.showLongToast(mContext, "检查结果为：" + msg.obj);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        return mHandler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so Umeng analytics can track time spent in each
        // activity; subclasses get this by calling super.
        MobclickAgent.onResume(this);
        Timeutils.getInstance().refureshTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Timeutils.getInstance().pauseTime();
    }
}
