/*
 * Shows one product's details, fetched by the id passed in the intent, and lets the user open the
 * order-confirmation screen for it. onCreate binds the views in initUi, then initData reads the
 * extras and starts getProductDetail; its callback stores the entity and fills the views through
 * initUiWithData, or closes the screen on failure. Separately, onWindowFocusChanged records where
 * the image block ends, and onScroll compares each scroll offset with that value to swap a
 * floating top bar for the bottom button bar. A successful purchase result from the confirmation
 * screen is passed back to whoever started this activity.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.AppAssembly;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.ProductController;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.OrderEntity;
import com.dralarex.doctor.entity.ProductDetialEntity;
import com.dralarex.doctor.ui.adapter.ProductSetviceAdapter;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.ui.custom.ScrollViewForSuspend;
import com.dralarex.doctor.util.AppUtils;
import com.dralarex.doctor.util.AsyncImageLoaderImpl;
import com.dralarex.doctor.util.StringUtils;
import com.dralarex.doctor.util.ToastUtil;

public class ProductDetialActivity extends BaseActivity implements
        ScrollViewForSuspend.OnScrollListener {
    // views
    private ImageView iv_service_img;
    private ImageView service_type;
    private TextView tv_service_name;
    private TextView tv_service_old_price;
    private TextView tv_service_price;
    private TextView tv_service_price_top;
    private TextView tv_service_validity;
    private TextView tv_service_detial;
    private TextView service_link;
    private TextView tv_buy_now;
    private TextView tv_buy_now_top;

    private TextView tv_back;

    private LinearLayout ll_order;

    private TextView tv_user_name;
    private TextView tv_user_mobile;
    private TextView tv_user_order_code;
    private TextView tv_user_order_stuats;

    private ListView serviceListView;

    private LinearLayout top_layout;
    private LinearLayout btn_layout;
    private RelativeLayout img_layout;
    private ScrollViewForSuspend mScrollViewForSuspend;
    private LinearLayout layout_in_scroll;
    private RelativeLayout layout_vip;

    private Dialog dialog;

    /**
     * Stays null until getProductDetail's callback receives a ProductDetialEntity; the buy branch
     * of onClick reads its picture, name, type and price from here.
     */
    private ProductDetialEntity mProductDetialEntity;
    private OrderEntity mOrderEntity;
    private long productId;
    /**
     * Request code for SureOrderActivity, matched in onActivityResult so only that screen's result
     * is passed on to the caller.
     */
    private static final int BUY_REQUEST = 1008;

    /**
     * Bottom edge, in pixels, of the image block, captured in onWindowFocusChanged; it starts at
     * 0, so before focus arrives any non-negative scroll offset counts as past the image.
     */
    private int layoutTop;
    /**
     * Comes from the "isFirst" extra and decides whether the VIP overlay is shown for three
     * seconds on entry.
     */
    private boolean isShowVipLayout;
    /**
     * Comes from the "hasBought" extra; when true, both buy buttons are disabled in initData.
     */
    private boolean hasBought;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detial);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        initTitleBar(1, R.string.product_detail,
                -1);
        // One progress dialog is reused: shown before each network request and dismissed first
        // thing in its callback.
        dialog = CustomDialog.getProgressDialog(this, null, null);

        iv_service_img = (ImageView) findViewById(R.id.product_img);
        tv_service_name = (TextView) findViewById(R.id.service_name);
        tv_service_old_price = (TextView) findViewById(R.id.service_old_price);
        tv_service_price = (TextView) findViewById(R.id.service_price);
        tv_service_price_top = (TextView) findViewById(R.id.service_price_top);
        tv_service_validity = (TextView) findViewById(R.id.service_validity);
        tv_service_detial = (TextView) findViewById(R.id.service_detial);

        tv_buy_now = (TextView) findViewById(R.id.buy_now);
        // Both buy buttons register this activity as listener and are handled by the same
        // fall-through case in onClick.
        tv_buy_now.setOnClickListener(this);

        tv_buy_now_top = (TextView) findViewById(R.id.buy_now_top);
        tv_buy_now_top.setOnClickListener(this);

        ll_order = (LinearLayout) findViewById(R.id.ll_order);

        tv_user_name = (TextView) findViewById(R.id.user_name);
        tv_user_mobile = (TextView) findViewById(R.id.user_mobile);
        tv_user_order_code = (TextView) findViewById(R.id.user_order_code);
        tv_user_order_stuats = (TextView) findViewById(R.id.user_order_stuats);

        top_layout = (LinearLayout) findViewById(R.id.top_layout);
        btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
        img_layout = (RelativeLayout) findViewById(R.id.rl_img);
        layout_in_scroll = (LinearLayout) findViewById(R.id.layout_in_scroll);
        mScrollViewForSuspend = (ScrollViewForSuspend) findViewById(R.id.scrollview_for_suspend);
        // The scroll view reports each offset to onScroll, which drives the floating top bar.
        mScrollViewForSuspend.setOnScrollListener(this);

        serviceListView = (ListView) findViewById(R.id.service_list);

        service_type = (ImageView) findViewById(R.id.service_type);
        service_link = (TextView) findViewById(R.id.service_link);
        service_link.setVisibility(View.VISIBLE);
        service_link.setOnClickListener(this);
        layout_vip = (RelativeLayout) findViewById(R.id.layout_vip);
        // Tapping the VIP overlay hides it at once, before the delayed hide runs.
        layout_vip.setOnClickListener(this);

    }

    @Override
    void initData() {
        // -1 marks a missing id; with no id no request is made and the screen closes.
        productId = getIntent().getLongExtra("productId", -1);
        isShowVipLayout = getIntent().getBooleanExtra("isFirst", false);
        hasBought = getIntent().getBooleanExtra("hasBought", false);
        if (productId != -1) {
            getProductDetail();
        } else {
            // finish() does not return from this method, so the VIP overlay and bought-state setup
            // below still run.
            finish();
        }

        if (isShowVipLayout) {
            layout_vip.setVisibility(View.VISIBLE);
            // The Handler is created on the UI thread, so the delayed Runnable hides the overlay
            // on that thread after 3000 ms; hiding an already hidden view is harmless.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    layout_vip.setVisibility(View.GONE);
                }
            }, 3000);

        } else {
            layout_vip.setVisibility(View.GONE);
        }

        if (hasBought) {
            // A disabled view delivers no clicks, so an already bought product cannot reach
            // SureOrderActivity from either button.
            tv_buy_now.setEnabled(false);
            tv_buy_now_top.setEnabled(false);
        }

    }

    private void getProductDetail() {

        // Without a network connection it shows the generic error toast and closes, never showing
        // the dialog.
        if (AppUtils.netState(mContext)) {
            dialog.show();
            ProductController.getInstance().getProductDetail(productId,
                    new SimpleCallback() {

                        @Override
                        public void onCallback(Object data) {
                            dialog.dismiss();
                            if (null != data) {
                                // The callback's data tells the outcome: a JsonResultEntity
                                // carries a server message that is toasted before closing, a
                                // ProductDetialEntity is stored and rendered, and null means a
                                // network or service error that also closes the screen.
                                if (data instanceof JsonResultEntity) {
                                    ToastUtil
                                            .showShortToast(
                                                    mContext,
                                                    ((JsonResultEntity) data)
                                                            .getMessage()
                                                            .toString());
                                    finish();
                                } else if (data instanceof ProductDetialEntity) {
                                    mProductDetialEntity = (ProductDetialEntity) data;
                                    initUiWithData();
                                }
                            } else {
                                ToastUtil
                                        .showShortToast(
                                                mContext,
                                                R.string.tip_network_or_service_error);
                                finish();

                            }

                        }
                    });
        } else {
            ToastUtil.showShortToast(mContext,
                    R.string.tip_network_or_service_error);
            finish();
        }

    }

    private void initUiWithData() {
        if (mProductDetialEntity != null) {
            // The adapter is set only for a non-empty service list; a null or empty list leaves
            // the ListView without an adapter.
            if (mProductDetialEntity.getServiceList() != null
                    && mProductDetialEntity.getServiceList().size() != 0) {
                ProductSetviceAdapter mProductSetviceAdapter = new ProductSetviceAdapter(
                        mContext, mProductDetialEntity.getServiceList());
                serviceListView.setAdapter(mProductSetviceAdapter);

            }

            AsyncImageLoaderImpl.loadImage(iv_service_img,
                    mProductDetialEntity.getPicture(),
                    R.drawable.default_product_img);
            tv_service_name.setText(mProductDetialEntity.getName());
            // Type 0 shows the "many" icon; any other type value shows the "once" icon.
            service_type
                    .setImageResource(mProductDetialEntity.getType() == 0 ? R.drawable.icon_many
                            : R.drawable.icon_once);
            // Prices are formatted by StringUtils.getPrice and prefixed with the yuan sign; the
            // list price is then drawn with a strike-through.
            tv_service_old_price.setText("￥"
                    + StringUtils.getPrice(mProductDetialEntity.getListPrice()));
            tv_service_old_price.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG);
            tv_service_price.setText("￥"
                    + StringUtils.getPrice(mProductDetialEntity.getPrice()));
            // The same sale price is repeated in the floating top bar so it stays visible once the
            // user scrolls past the image.
            tv_service_price_top.setText("￥"
                    + StringUtils.getPrice(mProductDetialEntity.getPrice()));
            // Reads as valid from the activation day, followed by the period in days, e.g. a
            // period of 30 gives "...有效期:30天".
            tv_service_validity.setText("从激活日开始生效，有效期:"
                    + mProductDetialEntity.getValidPeriod() + "天");

            // The description arrives as HTML and is rendered as styled text through
            // Html.fromHtml.
            Spanned text = Html.fromHtml(mProductDetialEntity.getDescription());
            tv_service_detial.setText(text);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left:
                finish();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.buy_now_top:
            // Both buy buttons fall through to the same branch; the extras are keyed by the getter
            // names and the price is boxed as a Double, and the screen is started for a result
            // under BUY_REQUEST.
            case R.id.buy_now:
                Intent intent = new Intent(mContext, SureOrderActivity.class);
                intent.putExtra("getPicture", mProductDetialEntity.getPicture());
                intent.putExtra("getName", mProductDetialEntity.getName());
                intent.putExtra("getType", mProductDetialEntity.getType());
                intent.putExtra("getId", productId);
                intent.putExtra("getPrice", Double.valueOf(mProductDetialEntity.getPrice()));
                startActivityForResult(intent, BUY_REQUEST);

                break;
            case R.id.layout_vip:
                layout_vip.setVisibility(View.GONE);
                break;
            case R.id.service_link:
                // Opens the service description page in WebViewActivity, built from
                // AppAssembly.getTestUrl() plus the product page path.
                Intent web = getIntent(WebViewActivity.class);
                web.putExtra("title", "服务说明");
                web.putExtra("url", AppAssembly.getTestUrl()
                        + "/api/wap/product.jsp");
                startActivity(web);
                break;

        }

    }

    /**
     * Asks the server to create an order for productId with the fixed argument 2; an OrderEntity
     * reply switches the layout to order mode, a JsonResultEntity shows the server message, null
     * shows the generic error, and without a network nothing happens.
     */
    private void createOrder() {

        if (AppUtils.netState(mContext)) {
            dialog.show();
            ProductController.getInstance().createOrder(productId, 2,
                    new SimpleCallback() {

                        @Override
                        public void onCallback(Object data) {
                            dialog.dismiss();
                            if (null != data) {
                                if (data instanceof JsonResultEntity) {
                                    ToastUtil
                                            .showShortToast(
                                                    mContext,
                                                    ((JsonResultEntity) data)
                                                            .getMessage()
                                                            .toString());
                                } else if (data instanceof OrderEntity) {
                                    mOrderEntity = (OrderEntity) data;
                                    changeLayoutForOrder(mOrderEntity);

                                }
                            } else {
                                ToastUtil
                                        .showShortToast(
                                                mContext,
                                                R.string.tip_network_or_service_error);
                            }

                        }
                    });
        }
    }

    /**
     * Turns the page into an order view: shows the order panel with buyer name, mobile and order
     * code, status 1 as "已确认" and any other value as "待确认", retitles the bar and restyles the
     * bottom buy button as "查看购买".
     */
    private void changeLayoutForOrder(OrderEntity mOrderEntity) {
        ll_order.setVisibility(View.VISIBLE);
        tv_user_name.setText(mOrderEntity.getRealName());
        tv_user_mobile.setText(mOrderEntity.getUserMobile());
        tv_user_order_code.setText(mOrderEntity.getCode());
        tv_user_order_stuats.setText(mOrderEntity.getStatus() == 1 ? "已确认"
                : "待确认");
        changeTitleStr("订单详情");

        tv_buy_now.setBackgroundResource(R.drawable.btn_login);
        tv_buy_now.setText("查看购买");

    }

    // 获取界面高度
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 只建议在onWindowFocusChanged中得到高度
        if (hasFocus) {
            // Views have their final positions once the window has focus; the value is read again
            // on every focus gain, so returning from another screen refreshes it.
            layoutTop = img_layout.getBottom();

        }

    }

    @Override
    public void onScroll(int scrollY) {
        // With layoutTop 600, offset 650 shows the top bar and makes the bottom bar INVISIBLE
        // (keeping its space), while offset 300 removes the top bar with GONE and shows the bottom
        // bar again.
        if (scrollY >= layoutTop) {
            top_layout.setVisibility(View.VISIBLE);
            btn_layout.setVisibility(View.INVISIBLE);
        } else {
            top_layout.setVisibility(View.GONE);
            btn_layout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BUY_REQUEST && resultCode == RESULT_OK) {
            // Only a RESULT_OK from the confirmation screen is passed on; any other result leaves
            // this activity's own result unset.
            setResult(RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
