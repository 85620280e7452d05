/*
 * Binds a list of accompany appointment entities to rows of item_accompany_list. Each row's status
 * text, color and action button are chosen from the entity's numeric status and from whether its
 * customer id matches the logged-in user id from ConfigDao. updateList swaps in the backing list
 * and triggers a redraw. getView then fills a new or recycled row through a ViewHolder kept in the
 * view's tag. Every action button stores its row position as its tag and shares one click
 * listener, which reads the entity from the current list at click time and opens the detail,
 * rating or refusal-reason screen with extras taken from that entity.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.AccompanyEntity;
import com.dralarex.doctor.entity.RateEntity;
import com.dralarex.doctor.ui.activity.AccAppointDetailActivity;
import com.dralarex.doctor.ui.activity.DoctorRefuseReasonActivity;
import com.dralarex.doctor.ui.activity.RateActivity;
import com.dralarex.doctor.util.DateUtil;

import java.util.List;

/**
 * Description : 陪诊列表适配器
 */

public class AccompanyListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, resolve strings and colors, and start activities from the click
     * listener.
     */
    private Context context;
    private LayoutInflater mInflater;
    private List<AccompanyEntity> list;
    /**
     * Holds the entity of the row most recently bound by getView and is overwritten on every call;
     * the click listener does not read it but looks the entity up again by position.
     */
    private AccompanyEntity mAccompanyEntity;

    public AccompanyListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference, so changes made to that same list appear after the
     * next notifyDataSetChanged; a null list makes getCount report 0 rows.
     */
    public void updateList(List<AccompanyEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null-safe, so the adapter can be attached to a list view before the first updateList
        // call.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the entity; code that needs the entity reads the
        // list, as the click listener does.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds one row: shared fields first, then one branch per status value that sets the
        // status text and color and leaves exactly one action button visible for statuses 0
        // through 7.
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when no recycled view is offered; the ViewHolder then saves the
            // findViewById lookups on later binds.
            convertView = mInflater.inflate(R.layout.item_accompany_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        mAccompanyEntity = list.get(position);
        holder.tv_hospital_name.setText(mAccompanyEntity.getHospitalName());
        holder.tv_hospital_type.setText(mAccompanyEntity.getDepartmentName());
        //申请下单时间
        holder.tv_time.setText(DateUtil.formatDateHMSMsg(mAccompanyEntity.getCreateDate()));
        //预约时间
        holder.tv_order_time.setText(DateUtil.formatDate2(mAccompanyEntity.getOrderDate()));
        // Restores the label captured at inflation, because a status branch may have replaced it
        // with the visit-time label on an earlier binding of this recycled view.
        holder.tv_order.setText(holder.orderLabel);
        // The day part is shown and the refusal button hidden by default, undoing whatever a
        // previous row bound to this view set.
        holder.tv_daypart.setVisibility(View.VISIBLE);
        holder.btn_refalse.setVisibility(View.GONE);
        // Day parts 1, 2 and 3 map to the morning, afternoon and evening labels.
        if (mAccompanyEntity.getDayPart() == 1) {
            holder.tv_daypart.setText("上午");
        } else if (mAccompanyEntity.getDayPart() == 2) {
            holder.tv_daypart.setText("下午");
        } else if (mAccompanyEntity.getDayPart() == 3) {
            holder.tv_daypart.setText("晚上");
        }

        // Statuses 1 and 2 share the status_examine text in yellow; the appointment's owner gets
        // the cancel button, anyone else gets the detail button.
        if (mAccompanyEntity.getStatus() == 1 || mAccompanyEntity.getStatus() == 2) {
            // A nonzero expert order date replaces the requested time: the label becomes the
            // visit-time label, the date is formatted with formatDateMsg instead of formatDate2,
            // and the day part is hidden; each status branch repeats this step.
            if (mAccompanyEntity.getExpertOrderDate() != 0) {
                holder.tv_order.setText("就诊时间：");
                holder.tv_order_time.setText(DateUtil.formatDateMsg(mAccompanyEntity.getExpertOrderDate()));
                holder.tv_daypart.setVisibility(View.GONE);
            }
            holder.tv_daypart.setVisibility(View.VISIBLE);
            holder.tv_status.setText(context.getResources().getString(R.string.status_examine));
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.yellow_text));
            // Ownership is decided by comparing the entity's customer id with the logged-in user
            // id from ConfigDao.
            if (mAccompanyEntity.getCustomerId() == ConfigDao.getInstance().getUserId()) {
                holder.btn_cancel.setVisibility(View.VISIBLE);
                holder.btn_detail.setVisibility(View.GONE);
                holder.btn_evaluate.setVisibility(View.GONE);
                holder.btn_refalse.setVisibility(View.GONE);
                holder.btn_sure.setVisibility(View.GONE);
                // The position tag tells the shared listener which list entry was clicked; every
                // visible button gets one.
                holder.btn_cancel.setTag(position);
                holder.btn_cancel.setOnClickListener(listener);
            } else {
                // btn_refalse is hidden before the status branches; only status 7 shows it.
                holder.btn_refalse.setVisibility(View.GONE);
                holder.btn_detail.setVisibility(View.VISIBLE);
                holder.btn_detail.setTag(position);
                holder.btn_detail.setOnClickListener(listener);
                holder.btn_evaluate.setVisibility(View.GONE);
                holder.btn_sure.setVisibility(View.GONE);
                holder.btn_cancel.setVisibility(View.GONE);
            }
        } else if (mAccompanyEntity.getStatus() == 5) {
            if (mAccompanyEntity.getExpertOrderDate() != 0) {
                holder.tv_order.setText("就诊时间：");
                holder.tv_order_time.setText(DateUtil.formatDateMsg(mAccompanyEntity.getExpertOrderDate()));
                holder.tv_daypart.setVisibility(View.GONE);
            }
            holder.tv_status.setText(context.getResources().getString(R.string.status_sure));
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.red_text));
            if (mAccompanyEntity.getCustomerId() == ConfigDao.getInstance().getUserId()) {
                holder.btn_detail.setVisibility(View.GONE);
                holder.btn_sure.setVisibility(View.VISIBLE);
                holder.btn_cancel.setVisibility(View.GONE);
                holder.btn_evaluate.setVisibility(View.GONE);
                holder.btn_sure.setTag(position);
                holder.btn_sure.setOnClickListener(listener);
            } else {
                holder.btn_detail.setVisibility(View.VISIBLE);
                holder.btn_detail.setTag(position);
                holder.btn_detail.setOnClickListener(listener);
                holder.btn_evaluate.setVisibility(View.GONE);
                holder.btn_sure.setVisibility(View.GONE);
                holder.btn_cancel.setVisibility(View.GONE);
            }
        } else if (mAccompanyEntity.getStatus() == 3 || mAccompanyEntity.getStatus() == 6) {
            if (mAccompanyEntity.getExpertOrderDate() != 0) {
                holder.tv_order.setText("就诊时间：");
                holder.tv_order_time.setText(DateUtil.formatDateMsg(mAccompanyEntity.getExpertOrderDate()));
                holder.tv_daypart.setVisibility(View.GONE);
            }
            holder.tv_status.setText(context.getResources().getString(R.string.status_success));
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.default_gray));
            if (mAccompanyEntity.getCustomerId() == ConfigDao.getInstance().getUserId()) {
                holder.btn_detail.setVisibility(View.GONE);
                holder.btn_evaluate.setVisibility(View.VISIBLE);
                holder.btn_evaluate.setTag(position);
                holder.btn_evaluate.setOnClickListener(listener);
                holder.btn_sure.setVisibility(View.GONE);
                holder.btn_cancel.setVisibility(View.GONE);
            } else {
                holder.btn_detail.setVisibility(View.VISIBLE);
                holder.btn_detail.setTag(position);
                holder.btn_detail.setOnClickListener(listener);
                holder.btn_evaluate.setVisibility(View.GONE);
                holder.btn_sure.setVisibility(View.GONE);
                holder.btn_cancel.setVisibility(View.GONE);
            }
        } else if (mAccompanyEntity.getStatus() == 0) {
            if (mAccompanyEntity.getExpertOrderDate() != 0) {
                holder.tv_order.setText("就诊时间：");
                holder.tv_order_time.setText(DateUtil.formatDateMsg(mAccompanyEntity.getExpertOrderDate()));
                holder.tv_daypart.setVisibility(View.GONE);
            }
            holder.tv_status.setText(context.getResources().getString(R.string.status_overdue));
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.default_gray));
            holder.btn_detail.setVisibility(View.VISIBLE);
            holder.btn_detail.setTag(position);
            holder.btn_detail.setOnClickListener(listener);
            holder.btn_evaluate.setVisibility(View.GONE);
            holder.btn_sure.setVisibility(View.GONE);
            holder.btn_cancel.setVisibility(View.GONE);
        } else if (mAccompanyEntity.getStatus() == 4) {
            if (mAccompanyEntity.getExpertOrderDate() != 0) {
                holder.tv_order.setText("就诊时间：");
                holder.tv_order_time.setText(DateUtil.formatDateMsg(mAccompanyEntity.getExpertOrderDate()));
                holder.tv_daypart.setVisibility(View.GONE);
            }
            holder.tv_status.setText(context.getResources().getString(R.string.status_add_complete));
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.default_gray));
            if (mAccompanyEntity.getCustomerId() == ConfigDao.getInstance().getUserId()) {
                holder.btn_detail.setVisibility(View.VISIBLE);
                holder.btn_evaluate.setVisibility(View.GONE);
                holder.btn_sure.setVisibility(View.GONE);
                holder.btn_cancel.setVisibility(View.GONE);
                holder.btn_detail.setTag(position);
                holder.btn_detail.setOnClickListener(listener);
            } else {
                holder.btn_detail.setVisibility(View.VISIBLE);
                holder.btn_detail.setTag(position);
                holder.btn_detail.setOnClickListener(listener);
                holder.btn_evaluate.setVisibility(View.GONE);
                holder.btn_sure.setVisibility(View.GONE);
                holder.btn_cancel.setVisibility(View.GONE);
            }
        } else if (mAccompanyEntity.getStatus() == 7) {
            if (mAccompanyEntity.getExpertOrderDate() != 0) {
                holder.tv_order.setText("就诊时间：");
                holder.tv_order_time.setText(DateUtil.formatDateMsg(mAccompanyEntity.getExpertOrderDate()));
                holder.tv_daypart.setVisibility(View.GONE);
            }
            holder.tv_status.setText("被拒绝");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.default_gray));
            holder.btn_detail.setVisibility(View.GONE);
            holder.btn_evaluate.setVisibility(View.GONE);
            holder.btn_sure.setVisibility(View.GONE);
            holder.btn_cancel.setVisibility(View.GONE);
            holder.btn_refalse.setVisibility(View.VISIBLE);
            holder.btn_refalse.setTag(position);
            holder.btn_refalse.setOnClickListener(listener);
        }
        return convertView;
    }

    /**
     * One listener instance serves every row and button. It dispatches on the clicked view's id,
     * reads the row index from the tag set in getView, and fetches the entity from the list as it
     * stands at click time.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Cancel opens the detail screen in wait_exam mode, keyed by the entity id.
                case R.id.btn_cancel:
                    Intent mIntent = new Intent(context,
                            AccAppointDetailActivity.class);
                    mIntent.putExtra("id", list.get((int) v.getTag()).getId());
                    mIntent.putExtra("status", "wait_exam");
                    context.startActivity(mIntent);
                    break;
                // Confirm opens the detail screen in wait_sure mode.
                case R.id.btn_sure:
                    Intent mIntent1 = new Intent(context,
                            AccAppointDetailActivity.class);
                    mIntent1.putExtra("id", list.get((int) v.getTag()).getId());
                    mIntent1.putExtra("status", "wait_sure");
                    context.startActivity(mIntent1);
                    break;
                // The detail button picks the screen mode from the entity's status. For example, a
                // status 5 row owned by another customer is sent as wait_sure, while a status 3 or
                // 6 row is always sent as add_success.
                case R.id.btn_detail:
                    Intent mIntent2 = new Intent(context,
                            AccAppointDetailActivity.class);
                    mIntent2.putExtra("id", list.get((int) v.getTag()).getId());
                    // A status outside 0 to 7 adds no status extra, and the activity is started
                    // with only the id.
                    switch (list.get((int) v.getTag()).getStatus()) {
                        case 1:
                        case 2:
                            if (list.get((int) v.getTag()).getCustomerId() == ConfigDao.getInstance().getUserId()) {
                                mIntent2.putExtra("status", "add_success");
                            } else {
                                mIntent2.putExtra("status", "wait_exam");
                            }
                            break;
                        case 3:
                            mIntent2.putExtra("status", "add_success");
                            break;
                        case 4:
                            mIntent2.putExtra("status", "add_complete");
                            break;
                        case 5:
                            if (list.get((int) v.getTag()).getCustomerId() == ConfigDao.getInstance().getUserId()) {
                                mIntent2.putExtra("status", "add_success");
                            } else {
                                mIntent2.putExtra("status", "wait_sure");
                            }
                            break;
                        case 6:
                            mIntent2.putExtra("status", "add_success");
                            break;
                        case 0:
                            mIntent2.putExtra("status", "overdue");
                            break;
                        case 7:
                            mIntent2.putExtra("status", "add_refuse");
                            break;
                    }
                    context.startActivity(mIntent2);
                    break;
                // Evaluate builds a RateEntity with the appointment id as target, the current user
                // as source and type 4, then passes it with show_type 1 to the rating screen.
                case R.id.btn_evaluate:
                    RateEntity rateEntity = new RateEntity();
                    rateEntity.setToId(list.get((int) v.getTag()).getId());
                    rateEntity.setFromId(ConfigDao.getInstance().getUserId());
                    rateEntity.setType(4);
                    Intent intent = new Intent();
                    intent.putExtra("show_type", 1);
                    intent.putExtra("rateEntity", rateEntity);
                    intent.setClass(context, RateActivity.class);
                    context.startActivity(intent);
                    break;
                // Passes the entity's refuse reason text to DoctorRefuseReasonActivity.
                case R.id.btn_refalse:
                    Intent refalse = new Intent(context, DoctorRefuseReasonActivity.class);
                    refalse.putExtra("refuseReason", list.get((int) v.getTag()).getRefuseReason());
                    context.startActivity(refalse);
                    break;
            }
        }
    };

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tv_accompany_tag;
        TextView tv_hospital_name;
        TextView tv_hospital_type;
        TextView tv_order;
        TextView tv_time;
        TextView tv_status;
        TextView tv_order_time;
        TextView tv_daypart;
        TextView btn_cancel;
        TextView btn_detail;
        TextView btn_sure;
        TextView btn_evaluate;
        TextView btn_refalse;
        /**
         * The tv_order text as inflated from the layout, used as the default label restored on
         * each bind.
         */
        CharSequence orderLabel;

        public ViewHolder(View v) {
            tv_accompany_tag = (TextView) v.findViewById(R.id.tv_accompany_tag);
            tv_hospital_name = (TextView) v.findViewById(R.id.tv_hospital_name);
            tv_hospital_type = (TextView) v.findViewById(R.id.tv_hospital_type);
            tv_order = (TextView) v.findViewById(R.id.tv_order);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
            tv_order_time = (TextView) v.findViewById(R.id.tv_order_time);
            tv_daypart = (TextView) v.findViewById(R.id.tv_daypart);
            btn_cancel = (TextView) v.findViewById(R.id.btn_cancel);
            btn_detail = (TextView) v.findViewById(R.id.btn_detail);
            btn_sure = (TextView) v.findViewById(R.id.btn_sure);
            btn_evaluate = (TextView) v.findViewById(R.id.btn_evaluate);
            btn_refalse = (TextView) v.findViewById(R.id.btn_refalse);
            // Read at construction, before any binding can overwrite the label.
            orderLabel = tv_order.getText();
        }

    }
}
