/*
 * Shows the user's VIP service page: a header with remaining usage counts and an unpaid-order dot,
 * above a paged product list in an XListView. getVip asks ProductController for one page at
 * startIndex; a start of 0 replaces the list and builds a new adapter, and any later start appends
 * to it. onLoadMore moves startIndex forward from the adapter count, and onResume resets it to 0
 * and reloads. Screens opened with ORDER_REQUEST that return RESULT_OK trigger getOrderOnChange,
 * which refreshes only the unpaid dot. initUi must run before initHeader, because the header is
 * attached to mListView.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.ProductController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.ServiceEntity;
import com.dralarex.doctor.entity.ServiceItemEntity;
import com.dralarex.doctor.ui.adapter.ProductAdapter;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.ui.custom.barcode.xlistview.XListView;
import com.dralarex.doctor.ui.fragment.TabsFragment;
import com.dralarex.doctor.util.AppUtils;
import com.dralarex.doctor.util.ToastUtil;

import java.util.List;

/**
 * 我的vip服务
 */
public class VIPServeActivity extends BaseActivity implements XListView.IXListViewListener {
    private TextView               tv_main_title;
    private RelativeLayout         rl_order;
    private Button                 btn_charge;
    private TextView               tv_my_service;
    private RelativeLayout         rl_video;
    private RelativeLayout         rl_add;
    private RelativeLayout         rl_as;
    private RelativeLayout         rl_ser;
    private TextView               tv_video_count;
    private TextView               tv_add_count;
    private TextView               tv_as_count;
    private TextView               tv_ser_count;
    private ProductAdapter         mProductAdapter;
    private XListView              mListView;
    private List<ServiceItemEntity> list;
    private ServiceEntity          mServiceEntity;
    private int                    startIndex   = 0;
    /**
     * One request code is shared by the order list, the charge screen and the product detail
     * screen, so onActivityResult treats all three alike.
     */
    private static final int               ORDER_REQUEST = 1007; // 跳转订单
    /**
     * Stays 0 unless the user-from value is 6; the click handler compares list item ids against
     * it.
     */
    private              long vipCardId;
    private Dialog dialog;
    private ImageView iv_title_bar_left;
    /**
     * Shown when the service reports unpaid orders, and hidden otherwise.
     */
    private ImageView red_round;//红点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        initUi();
        initHeader();
        initData();
    }

    @Override
    void initUi() {
        initTitleBar(1, R.string.my_vip, -1);
        dialog = CustomDialog.getProgressDialog(this, null, null);
        iv_title_bar_left = (ImageView) findViewById(R.id.iv_title_bar_left);
        iv_title_bar_left.setVisibility(View.VISIBLE);
        iv_title_bar_left.setOnClickListener(this);
        mListView = (XListView) findViewById(R.id.my_view_listview);
        mListView.setOnItemClickListener(onItemClickListener);
        // Pull-to-refresh is off and its header hidden, so new data arrives only through load-more
        // paging and onResume.
        mListView.setPullRefreshEnable(false);
        mListView.hideHeader();
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Position 0 is the header view added in initHeader, so only positions from 1 up map
            // to list items.
            if (position >= 1) {
                Intent intent = new Intent(mContext,
                        ProductDetialActivity.class);
                // Only the entry whose id matches vipCardId gets the hasBought extra; it is false
                // when no service data has arrived yet.
                if (Long.valueOf(list.get(position - 1).getId()) == vipCardId) {
                    //集团医院的vipserve列表第一个为听课卡 若为听课卡则 点进去根据是否购买显示听课卡详情和续费按钮
                    intent.putExtra("hasBought", mServiceEntity != null ? mServiceEntity.isBuy() : false);
                }
                // 列表第一项为头部视图, 故 position - 1
                intent.putExtra("productId", Long.valueOf(list.get(position - 1).getId()));
                startActivityForResult(intent, ORDER_REQUEST);
            }
        }
    };

    @Override
    void initData() {
        getVip();
    }

    // 初始化头部视图
    private void initHeader() {
        View view = View.inflate(mContext, R.layout.layout_vip_header, null);
        red_round = (ImageView) view.findViewById(R.id.red_round);
        rl_order = (RelativeLayout) view.findViewById(R.id.rl_order);
        rl_order.setOnClickListener(this);
        btn_charge = (Button) view.findViewById(R.id.btn_charge);
        btn_charge.setOnClickListener(this);
        tv_my_service = (TextView) view.findViewById(R.id.my_service);
        rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
        rl_video.setOnClickListener(this);
        rl_add = (RelativeLayout) view.findViewById(R.id.rl_add);
        rl_add.setOnClickListener(this);
        rl_as = (RelativeLayout) view.findViewById(R.id.rl_as);
        rl_as.setOnClickListener(this);
        rl_ser = (RelativeLayout) view.findViewById(R.id.rl_ser);
        rl_ser.setOnClickListener(this);
        tv_video_count = (TextView) view.findViewById(R.id.video_count);
        tv_add_count = (TextView) view.findViewById(R.id.add_count);
        tv_as_count = (TextView) view.findViewById(R.id.as_count);
        tv_ser_count = (TextView) view.findViewById(R.id.ser_count);
        // Adding the header makes every list position one higher than its index in list, which is
        // why onItemClick subtracts 1.
        mListView.addHeaderView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left:
                finish();
                break;
            case R.id.rl_order: // 我的订单
                Intent i = new Intent(mContext, MyOrderListActivity.class);
                startActivityForResult(i, ORDER_REQUEST);
                break;
            case R.id.rl_video: // 视频
                // The activity closes first, and the static TabsFragment reference then switches
                // the main tabs to the matching section.
                finish();
                TabsFragment.mTabsFragment.jumpToVideo();
                break;
            case R.id.rl_add: // 加号
                finish();
                TabsFragment.mTabsFragment.jumpToAdd();
                break;
            case R.id.rl_as:
                finish();
                TabsFragment.mTabsFragment.jumpToAs();
                break;
            case R.id.rl_ser: // 服务列表
                Intent intent = new Intent(mContext, ServiceListActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_charge: // 充值
                Intent i1 = new Intent(mContext, ActivateActivity.class);
                // Passes an empty activation code, so the charge screen opens without a prefilled
                // code.
                i1.putExtra("activeCode", "");

                startActivityForResult(i1, ORDER_REQUEST);
                break;
            default:
                break;
        }
    }

    // 获取数据
    private void getVip() {
        // With no network the page shows an error toast and closes, because it has nothing to
        // display.
        if (AppUtils.netState(mContext)) {
            dialog.show();
            // The start is copied into a final local so the callback knows whether this was a
            // first-page load even if startIndex changes before the reply arrives.
            final int start_index = startIndex;
            ProductController.getInstance().getVipDetail(start_index, new SimpleCallback() {

                @Override
                public void onCallback(Object data) {
                    dialog.dismiss();
                    if (data != null) {
                        // A JsonResultEntity reply carries a server message; it is shown as a
                        // toast and the page closes.
                        if (data instanceof JsonResultEntity) {
                            ToastUtil.showShortToast(mContext,
                                    ((JsonResultEntity) data).getMessage().toString());
                            finish();
                        } else if (data instanceof ServiceEntity) {
                            mServiceEntity = (ServiceEntity) data;

                            // A start of 0 rebuilds the whole page: the counts, the dot, the list
                            // and a new adapter.
                            if (start_index == 0) { // 刷新
                                /**
                                 * 当集团医院时，获取vip听课卡后需要单独放在第一个显示
                                 */
                                if (ConfigDao.getInstance().getUserFrom() == 6) {
                                    // For user-from value 6, the id of the first VIP card is
                                    // stored, and the regular items are appended to the card list
                                    // object itself, so the cards come first.
                                    vipCardId = mServiceEntity.getVipCardList().get(0).getId();
                                    list = mServiceEntity.getVipCardList();
                                    list.addAll(mServiceEntity.getList());
                                } else {
                                    list = mServiceEntity.getList();
                                }


                                initUiWithData();
                            } else {
                                // An empty or null page turns load-more off; a non-empty page is
                                // appended and paging stays on.
                                if (mServiceEntity.getList() != null && mServiceEntity.getList().size() != 0) {
                                    list.addAll(mServiceEntity.getList());
                                    mProductAdapter.setList(list);
                                    mListView.setPullLoadEnable(true);
                                } else {
                                    mListView.setPullLoadEnable(false);
                                }
                                // Ends the footer's loading state in both cases.
                                mListView.stopLoadMore();
                            }

                        }
                    } else {
                        ToastUtil.showShortToast(mContext,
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

    /**
     * 因为数据状态改变时,需要更新vip服务页面的是否未支付的订单,需要重新请求接口,但是不用重新加载其他数据
     */
    private void getOrderOnChange() {
        dialog.show();
        final int start_index = startIndex;
        ProductController.getInstance().getVipDetail(start_index, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                dialog.dismiss();
                if (data != null) {
                    if (data instanceof JsonResultEntity) {
                        ToastUtil.showShortToast(mContext,
                                ((JsonResultEntity) data).getMessage().toString());
                    } else if (data instanceof ServiceEntity) {
                        haveUnpaid(((ServiceEntity) data).isUnpaid());//刷新是否有未支付订单
                    }
                } else {
                    ToastUtil.showShortToast(mContext,
                            R.string.tip_network_or_service_error);
                }
            }
        });
    }

    private void haveUnpaid(boolean unpaid) {
        if (unpaid)
            red_round.setVisibility(View.VISIBLE);
        else {
            red_round.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result code falls through to the base class only.
        if (requestCode == ORDER_REQUEST && resultCode == RESULT_OK) {
            getOrderOnChange();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initUiWithData() {
        // Each count is shown with the suffix 次 appended to the number from the service.
        tv_video_count.setText(mServiceEntity.getVideoQuantity() + "次");
        tv_add_count.setText(mServiceEntity.getAdditionQuantity() + "次");
        tv_as_count.setText(mServiceEntity.getGuideQuantity() + "次");
        tv_ser_count.setText(mServiceEntity.getServiceQuantity() + "次");
        if (mServiceEntity.isUnpaid())// 判断是否有待付款
            red_round.setVisibility(View.VISIBLE);
        else {
            red_round.setVisibility(View.GONE);
        }
        // A new adapter is built each time the first page loads, so the list shown always matches
        // the current list field.
        mProductAdapter = new ProductAdapter(mContext, list);
        mListView.setAdapter(mProductAdapter);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Paging does nothing before the first page has built an adapter, or while the adapter is
        // empty.
        if (!(mProductAdapter == null || mProductAdapter.getCount() == 0)) {

            // For user-from value 6 one card entry is left out of the offset. For example, one
            // card plus ten products gives a count of 11, so the next start is 10. For other users
            // a count of 10 gives a start of 10.
            startIndex = ConfigDao.getInstance().getUserFrom() == 6 ? mProductAdapter.getCount()-1 : mProductAdapter.getCount();
            getVip();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the page always reloads from the first page, which rebuilds the header
        // counts and the list.
        startIndex = 0;
        getVip();
    }

}
