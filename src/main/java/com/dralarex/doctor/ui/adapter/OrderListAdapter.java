/*
 * Binds a list of order items to list rows, one inflated item_order layout per row, and passes
 * each row's taps back to the hosting screen. updateList swaps in the list and redraws. getView
 * fills in code, name, prices and picture, then chooses which action buttons to show from the
 * order's status code. Each clickable view carries its row position as its tag, and one shared
 * click listener reads that tag back to look up the item in the current list. Pay, cancel,
 * activate and navigation go through the callback objects given to the constructor, while viewing
 * activation and offline payment open screens directly.
 */
package com.dralarex.doctor.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.ProductController;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.OrderEntity;
import com.dralarex.doctor.entity.OrderItemEntity;
import com.dralarex.doctor.ui.activity.MyOrderListActivity;
import com.dralarex.doctor.ui.activity.OrderDetialActivity;
import com.dralarex.doctor.ui.activity.SeeActivateActivity;
import com.dralarex.doctor.util.AsyncImageLoaderImpl;
import com.dralarex.doctor.util.StringUtils;
import com.dralarex.doctor.util.ToastUtil;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private MyOrderListActivity.payOk mpayOk;
    private Activity activity;
    Dialog Dlg;
    private MyOrderListActivity.Cancel cancel;
    private MyOrderListActivity.Send send;
    private MyOrderListActivity.GoActive mGoActive;
    private List<OrderItemEntity> list;

    /**
     * Id of the order last chosen for cancellation. It starts at -1 and is written only in the
     * cancel branch of the click listener.
     */
    private long currentId = -1L;

    /**
     * The context is cast to Activity at once, so a non-Activity context throws ClassCastException
     * here. The four callbacks are stored as given and are only called from the click listener.
     */
    public OrderListAdapter(Context context, MyOrderListActivity.payOk mpayOk, MyOrderListActivity.Cancel cancel, MyOrderListActivity.Send send, MyOrderListActivity.GoActive mGoActive) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        activity = (Activity) context;
        this.mpayOk = mpayOk;
        this.cancel = cancel;
        this.send = send;
        this.mGoActive = mGoActive;
    }


    /**
     * Stores the given list reference itself and redraws. A null list is allowed and shows zero
     * rows through getCount.
     */
    public void updateList(List<OrderItemEntity> orderItemEntities) {
        this.list = orderItemEntities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Returns the position boxed as an Integer, not the order item, so callers that need the
     * entity must index the list themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getView is only reached for positions below getCount, so the list is non-null here.
        OrderItemEntity entity = list.get(position);

        holder.code.setText(entity.getCode());
        // For example, name "A" with type name "B" shows as "A【B】".
        holder.name.setText(entity.getName() + "【" + entity.getTypeName() + "】");

        holder.price.setText("￥" + StringUtils.getPrice(entity.getPrice()));
        // The total shows the same unit price as the price field.
        holder.total_price.setText("￥" + StringUtils.getPrice(entity.getPrice()));

        AsyncImageLoaderImpl.loadImage(holder.img, entity.getPicture(), R.drawable.default_product_img);

        // Tags are reset on every bind because rows are recycled, so a reused row reports its new
        // position rather than the one it was first built for.
        holder.rl_order.setTag(position);
        holder.rl_order.setOnClickListener(listener);
        holder.rl_product.setTag(position);
        holder.rl_product.setOnClickListener(listener);

        // Status 1 (awaiting payment) shows cancel and pay. Statuses 2 (paid), 3 (cancelled) and
        // 11 (activated) hide all four buttons. Status 10 (not activated) shows activate and view.
        if (entity.getStatus() == 1) {
            holder.status.setText("待付款");
            holder.status.setTextColor(context.getResources().getColor(R.color.red_text));
            holder.btn_active.setVisibility(View.GONE);
            holder.btn_see.setVisibility(View.GONE);
            holder.btn_cancel.setVisibility(View.VISIBLE);
            holder.btn_cancel.setTag(position);
            holder.btn_cancel.setOnClickListener(listener);
            holder.btn_pay.setVisibility(View.VISIBLE);
            holder.btn_pay.setTag(position);
            holder.btn_pay.setOnClickListener(listener);
        } else if (entity.getStatus() == 2) {
            holder.status.setText("已付款");
            holder.status.setTextColor(context.getResources().getColor(R.color.bg_car));
            holder.btn_active.setVisibility(View.GONE);
            holder.btn_see.setVisibility(View.GONE);
            holder.btn_cancel.setVisibility(View.GONE);
            holder.btn_pay.setVisibility(View.GONE);

        } else if (entity.getStatus() == 3) {
            holder.status.setText("已取消");
            holder.status.setTextColor(context.getResources().getColor(R.color.default_black));
            holder.btn_active.setVisibility(View.GONE);
            holder.btn_see.setVisibility(View.GONE);
            holder.btn_cancel.setVisibility(View.GONE);
            holder.btn_pay.setVisibility(View.GONE);

        } else if (entity.getStatus() == 10) {
            holder.status.setText("未激活");
            holder.status.setTextColor(context.getResources().getColor(R.color.bg_no_activity));
            holder.btn_cancel.setVisibility(View.GONE);
            holder.btn_pay.setVisibility(View.GONE);
            holder.btn_active.setVisibility(View.VISIBLE);
            holder.btn_active.setTag(position);
            holder.btn_active.setOnClickListener(listener);
            holder.btn_see.setVisibility(View.VISIBLE);
            holder.btn_see.setTag(position);
            holder.btn_see.setOnClickListener(listener);
        } else if (entity.getStatus() == 11) {
            holder.status.setText("已激活");
            holder.status.setTextColor(context.getResources().getColor(R.color.green_text));
            holder.btn_active.setVisibility(View.GONE);
            holder.btn_see.setVisibility(View.GONE);
            holder.btn_cancel.setVisibility(View.GONE);
            holder.btn_pay.setVisibility(View.GONE);

        } else {
            // For any other status code only the text is cleared, so the colour and button
            // visibility stay as the recycled row last had them.
            holder.status.setText("");
        }
        return convertView;
    }

    /**
     * One listener is shared by all rows and buttons. It branches on the view id and reads the
     * position from the tag set in getView.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_cancel:
                    // Records the order id, then hands both the position and the id to the cancel
                    // callback.
                    currentId = list.get((int) v.getTag()).getId();
                    cancel.cancel((int) v.getTag(), currentId);
                    break;
                case R.id.btn_see:
                    // Opens the activation screen directly, passing the item's activation code
                    // under the key "activeCode".
                    Intent i1 = new Intent(context, SeeActivateActivity.class);
                    i1.putExtra("activeCode", list.get((int) v.getTag()).getActiveCode());
                    context.startActivity(i1);
                    break;
                case R.id.rl_order:
                    //进入订单
                    send.send(1, list.get((int) v.getTag()).getId());
                    break;
                case R.id.rl_product:
                    //进入商品
                    send.send(2, list.get((int) v.getTag()).getProductId());
                    break;
                //付款
                case R.id.btn_pay:
                    //支付方式pay_type： 1：网银支付，2：线下支付
                    int position = (int) v.getTag();
                    int pay_type = list.get(position).getPayType();
                    // For offline payment, the order detail is requested by id. A null result
                    // shows a network or service error toast, a JsonResultEntity shows its
                    // message, and an OrderEntity opens the order detail screen with it. Any other
                    // result type is ignored.
                    if (pay_type == 2) {
                        ProductController.getInstance().detailUnderLinePay(list.get((int) v.getTag()).getId(), new SimpleCallback() {
                            @Override
                            public void onCallback(Object data) {
                                if (data != null) {
                                    if (data instanceof JsonResultEntity) {
                                        ToastUtil.showShortToast(context,
                                                ((JsonResultEntity) data).getMessage().toString());
                                    } else if (data instanceof OrderEntity) {
                                        OrderEntity mOrderEntity = (OrderEntity) data;
                                        Intent i = new Intent(context, OrderDetialActivity.class);
                                        i.putExtra("orderEntity", mOrderEntity);
                                        context.startActivity(i);
                                    }
                                } else {
                                    ToastUtil.showShortToast(context, R.string.tip_network_or_service_error);
                                }
                            }
                        });
                    } else if (pay_type == 1) {
                        // Online payment hands the position and the whole item to payOk. A pay
                        // type other than 1 or 2 makes the button do nothing.
                        mpayOk.payOk((int) v.getTag(), list.get((int) v.getTag()));
                    }
                    break;
                case R.id.btn_active:
                    // Activation passes the position and the item's activation code to the
                    // activate callback.
                    mGoActive.goActive((int) v.getTag(), list.get((int) v.getTag()).getActiveCode());
                    break;
            }

        }
    };

    /**
     * Holds the row's child views, found once when the row is inflated and stored in its tag, so
     * recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView code;
        TextView status;
        ImageView img;
        TextView name;
        TextView price;
        TextView count;
        TextView total_price;
        TextView btn_see;

        TextView btn_pay;
        TextView btn_cancel;

        TextView btn_active;

        TextView total_count;

        RelativeLayout rl_order;
        RelativeLayout rl_product;

        public ViewHolder(View view) {
            code = (TextView) view.findViewById(R.id.code);
            status = (TextView) view.findViewById(R.id.status);
            name = (TextView) view.findViewById(R.id.name);
            price = (TextView) view.findViewById(R.id.price);
            count = (TextView) view.findViewById(R.id.count);
            total_count = (TextView) view.findViewById(R.id.total_count);
            total_price = (TextView) view.findViewById(R.id.total_price);
            img = (ImageView) view.findViewById(R.id.img);

            btn_pay = (TextView) view.findViewById(R.id.btn_pay);
            btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
            btn_active = (TextView) view.findViewById(R.id.btn_active);
            btn_see = (TextView) view.findViewById(R.id.btn_see);
            rl_order = (RelativeLayout) view.findViewById(R.id.rl_order);
            rl_product = (RelativeLayout) view.findViewById(R.id.rl_product);
        }
    }
}
