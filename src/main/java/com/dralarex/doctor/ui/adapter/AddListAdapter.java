/*
 * Renders a list of AdditionEntity records as rows showing hospital, department, creation time,
 * visit time and a status label. Each row also shows one action button, chosen by the record's
 * status and by whether its customer id equals the user id from ConfigDao. updateList swaps in the
 * data and triggers a redraw, and getView fills each row through a ViewHolder cached in the row's
 * tag. Every visible button carries its row position as a tag and shares one click listener. That
 * listener reads the position back, looks the record up in the current list and starts the
 * matching activity with the record's id, a status string, a RateEntity or the refuse reason.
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
import com.dralarex.doctor.entity.AdditionEntity;
import com.dralarex.doctor.entity.RateEntity;
import com.dralarex.doctor.ui.activity.AddAppointDetailActivity;
import com.dralarex.doctor.ui.activity.DoctorRefuseReasonActivity;
import com.dralarex.doctor.ui.activity.RateActivity;
import com.dralarex.doctor.util.DateUtil;

import java.util.List;

public class AddListAdapter extends BaseAdapter {

	private Context context;
	private List<AdditionEntity> list;
	private LayoutInflater mInflater;
	/**
	 * Scratch field reassigned on each getView call; outside a call it only holds the last row
	 * bound, and the click listener never reads it.
	 */
	private AdditionEntity mAdditionEntity;

	/**
	 * The context is kept for resource lookups and for starting activities from the click
	 * listener; the list stays null until updateList is called.
	 */
	public AddListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list reference rather than a copy; notifyDataSetChanged makes the hosting
	 * list view call getCount and getView again.
	 */
	public void updateList(List<AdditionEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// Returning 0 for a null list means getView, which indexes the list without a check, is
		// not called before updateList.
		return list != null ? list.size() : 0;
	}

	/**
	 * Returns the position itself, not the AdditionEntity, so code needing the record must read it
	 * from the list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null root the inflated row takes no layout params from the parent; the holder
			// is built once per new row and reused whenever the view is recycled.
			convertView = mInflater.inflate(R.layout.item_add_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		mAdditionEntity = list.get(position);
		holder.tv_hospital_name.setText(mAdditionEntity.getHospitalName());
		holder.tv_hospital_type.setText(mAdditionEntity.getDepartmentName());
		// The creation date is formatted with formatDateHMSMsg and the requested order date with
		// formatDate2; some status branches below reformat the visit time with formatDateMsg.
		holder.tv_time.setText(DateUtil.formatDateHMSMsg(mAdditionEntity.getCreateDate()));
		holder.tv_order_time.setText(DateUtil.formatDate2(mAdditionEntity.getOrderDate()));
		// Restores the label the layout had at inflation, because several status branches
		// overwrite tv_order with a visit-time label and a recycled row would otherwise keep it.
		holder.tv_order.setText(holder.orderLabel);
		// Shown first because branches may hide it; a dayPart other than 1, 2 or 3 sets no text,
		// so the view keeps whatever it last held.
		holder.tv_daypart.setVisibility(View.VISIBLE);
		if (mAdditionEntity.getDayPart() == 1) {
			holder.tv_daypart.setText("上午");
		} else if (mAdditionEntity.getDayPart() == 2) {
			holder.tv_daypart.setText("下午");
		} else if (mAdditionEntity.getDayPart() == 3) {
			holder.tv_daypart.setText("晚上");
		}
		/**
		 * 加号状态 0：过期 1、2：审核中 3：已成功 4：已完成 5：待确认 7：被拒绝
		 */
		holder.btn_faluse.setVisibility(View.GONE);
		// btn_faluse is hidden just above because only status 7 shows it, while the other four
		// buttons are set inside each branch. For statuses 1, 2, 5, 3 and 4 the owner check
		// decides the button: the owner gets the status action, anyone else gets the detail
		// button.
		if (mAdditionEntity.getStatus() == 1 || mAdditionEntity.getStatus() == 2) {
			// 已提交，正在审核状态
			if (mAdditionEntity.getExpertOrderDate() != 0) {
				// A non-zero expert order date replaces the requested date and day part with the
				// expert's date; with expertOrderDate 0 the row keeps the requested date.
				holder.tv_order.setText("就诊时间：");
				holder.tv_order_time.setText(DateUtil.formatDateMsg(mAdditionEntity.getExpertOrderDate()));
				holder.tv_daypart.setVisibility(View.GONE);
			}
			holder.tv_status.setText(context.getResources().getString(R.string.status_examine));
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.yellow_text));
			holder.tv_daypart.setVisibility(View.VISIBLE);
			if (mAdditionEntity.getCustomerId() == ConfigDao.getInstance().getUserId()) {
				// 是用户自己的号 ，可以取消
				holder.btn_cancel.setVisibility(View.VISIBLE);
				holder.btn_detail.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_faluse.setVisibility(View.GONE);
				// This position tag is what onClick reads back to find the record in the list.
				holder.btn_cancel.setTag(position);
				holder.btn_cancel.setOnClickListener(listener);
			} else {
				// 不是用户自己的号，只能查看详情
				holder.btn_detail.setVisibility(View.VISIBLE);
				holder.btn_detail.setTag(position);
				holder.btn_detail.setOnClickListener(listener);
				holder.btn_evaluate.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_faluse.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
			}

		} else if (mAdditionEntity.getStatus() == 5) {
			// 已通过，等待用户确认状态
			if (mAdditionEntity.getExpertOrderDate() != 0) {
				holder.tv_order.setText("就诊时间：");
				holder.tv_order_time.setText(DateUtil.formatDateMsg(mAdditionEntity.getExpertOrderDate()));
				holder.tv_daypart.setVisibility(View.GONE);
			}
			
			holder.tv_status.setText(context.getResources().getString(R.string.status_sure));
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.red_text));
			if (mAdditionEntity.getCustomerId() == ConfigDao.getInstance().getUserId()) {
				// 是用户自己的号 ，可以确认
				holder.btn_detail.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.VISIBLE);
				holder.btn_cancel.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.GONE);
				holder.btn_sure.setTag(position);
				holder.btn_sure.setOnClickListener(listener);
			} else {
				// 不是用户自己的号，只能查看详情
				holder.btn_detail.setVisibility(View.VISIBLE);
				holder.btn_detail.setTag(position);
				holder.btn_detail.setOnClickListener(listener);
				holder.btn_evaluate.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
			}
		} else if (mAdditionEntity.getStatus() == 3) {
			// 已成功状态
			holder.tv_order.setText("就诊时间：");
			// Status 3 always shows the visit-time label, but formats it from the requested
			// orderDate rather than the expert date, and hides the day part.
			holder.tv_order_time.setText(DateUtil.formatDateMsg(mAdditionEntity.getOrderDate()));
			holder.tv_daypart.setVisibility(View.GONE);
			holder.tv_status.setText(context.getResources().getString(R.string.status_success));
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.default_gray));
			if (mAdditionEntity.getCustomerId() == ConfigDao.getInstance().getUserId()) {
				// 是用户自己的号 ，可以评论
				holder.btn_detail.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.VISIBLE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
				holder.btn_evaluate.setTag(position);
				holder.btn_evaluate.setOnClickListener(listener);
			} else {
				// 不是用户自己的号，只能查看详情
				holder.btn_detail.setVisibility(View.VISIBLE);
				holder.btn_detail.setTag(position);
				holder.btn_detail.setOnClickListener(listener);
				holder.btn_evaluate.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
			}
		} else if (mAdditionEntity.getStatus() == 4) {
			// 已完成状态（已点评）
			if (mAdditionEntity.getExpertOrderDate() != 0) {
				holder.tv_order.setText("就诊时间：");
				holder.tv_order_time.setText(DateUtil.formatDateMsg(mAdditionEntity.getExpertOrderDate()));
				holder.tv_daypart.setVisibility(View.GONE);
			}
			holder.tv_status.setText(context.getResources().getString(R.string.status_add_complete));
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.default_gray));
			if (mAdditionEntity.getCustomerId() == ConfigDao.getInstance().getUserId()) {
				// 是用户自己的号 ，可以查看详情
				holder.btn_detail.setVisibility(View.VISIBLE);
				holder.btn_evaluate.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
				holder.btn_faluse.setVisibility(View.GONE);
				holder.btn_detail.setTag(position);
				holder.btn_detail.setOnClickListener(listener);
			} else {
				// 不是用户自己的号，只能查看详情
				holder.btn_faluse.setVisibility(View.GONE);
				holder.btn_detail.setVisibility(View.VISIBLE);
				holder.btn_detail.setTag(position);
				holder.btn_detail.setOnClickListener(listener);
				holder.btn_evaluate.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
			}
		} else if (mAdditionEntity.getStatus() == 0) {
			// 作废的号
			if (mAdditionEntity.getExpertOrderDate() != 0) {
				holder.tv_order.setText("就诊时间：");
				holder.tv_order_time.setText(DateUtil.formatDateMsg(mAdditionEntity.getExpertOrderDate()));
				holder.tv_daypart.setVisibility(View.GONE);
			}
			holder.tv_status.setText(context.getResources().getString(R.string.status_overdue));
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.default_gray));
			// Status 0 has no owner check, so every viewer gets only the detail button.
			holder.btn_detail.setVisibility(View.VISIBLE);
			holder.btn_detail.setTag(position);
			holder.btn_detail.setOnClickListener(listener);
			holder.btn_evaluate.setVisibility(View.GONE);
			holder.btn_sure.setVisibility(View.GONE);
			holder.btn_cancel.setVisibility(View.GONE);
		}else if(mAdditionEntity.getStatus() == 7){
			// 被拒绝的号，可以查看拒绝原因
			if (mAdditionEntity.getExpertOrderDate() != 0) {
				holder.tv_order.setText("就诊时间：");
				holder.tv_order_time.setText(DateUtil.formatDateMsg(mAdditionEntity.getExpertOrderDate()));
				holder.tv_daypart.setVisibility(View.GONE);
			}
			// Status 7 uses a fixed text instead of a string resource and, for every viewer, shows
			// only the refuse-reason button.
			holder.tv_status.setText("被拒绝");
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.default_gray));
			holder.btn_detail.setVisibility(View.GONE);
			holder.btn_evaluate.setVisibility(View.GONE);
			holder.btn_sure.setVisibility(View.GONE);
			holder.btn_cancel.setVisibility(View.GONE);
			holder.btn_faluse.setVisibility(View.VISIBLE);
			holder.btn_faluse.setTag(position);
			holder.btn_faluse.setOnClickListener(listener);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views, looked up once per inflated row, so binding a recycled row
	 * needs no findViewById calls.
	 */
	static class ViewHolder {
		TextView tv_add_tag;
		TextView tv_hospital_name;
		TextView tv_order;
		TextView tv_hospital_type;
		TextView tv_time;
		TextView tv_status;
		TextView btn_faluse ;
		TextView btn_cancel;
		TextView btn_detail;
		TextView btn_sure;
		TextView btn_evaluate;
		TextView tv_order_time;
		TextView tv_daypart;
		CharSequence orderLabel;

		public ViewHolder(View view) {
			tv_add_tag = (TextView) view.findViewById(R.id.tv_add_tag);
			tv_hospital_name = (TextView) view.findViewById(R.id.tv_hospital_name);
			tv_order = (TextView) view.findViewById(R.id.tv_order);
			tv_hospital_type = (TextView) view.findViewById(R.id.tv_hospital_type);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_status = (TextView) view.findViewById(R.id.tv_status);
			btn_faluse = (TextView) view.findViewById(R.id.btn_faluse);
			btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
			btn_detail = (TextView) view.findViewById(R.id.btn_detail);
			btn_sure = (TextView) view.findViewById(R.id.btn_sure);
			btn_evaluate = (TextView) view.findViewById(R.id.btn_evaluate);
			tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
			tv_daypart = (TextView) view.findViewById(R.id.tv_daypart);
			// Captured before any binding changes tv_order, so it holds the label defined in the
			// layout; getView restores it for each row.
			orderLabel = tv_order.getText();
		}

	}

	/**
	 * One listener is shared by all rows and buttons and dispatches on the clicked view's id. It
	 * casts the position tag set in getView to Integer and looks it up in whichever list the
	 * adapter holds at click time.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.btn_detail:
				intent = new Intent(context, AddAppointDetailActivity.class);
				intent.putExtra("id", list.get((Integer) v.getTag()).getId());
				// Maps status to the status extra: 0 gives overdue, 1 to 3 give add_success and 4
				// gives add_complete. Any other status, such as 5 from a non-owner row, starts the
				// activity with only the id.
				switch (list.get((Integer) v.getTag()).getStatus()) {
				case 0:
					// 过期
					intent.putExtra("status", "overdue");
					break;
				case 1:
					// 待审核
					intent.putExtra("status", "add_success");
					break;
				case 2:
					intent.putExtra("status", "add_success");
					break;
				case 3:
					// 审核通过，预约成功
					intent.putExtra("status", "add_success");
					break;
				case 4:
					// 已完成（点评）
					intent.putExtra("status", "add_complete");
					break;
				}
				context.startActivity(intent);
				break;
			case R.id.btn_cancel:
				// 取消
				intent = new Intent(context, AddAppointDetailActivity.class);
				// The cancel button opens the detail screen for this id with status wait_exam; the
				// sure button below does the same with wait_sure.
				intent.putExtra("id", list.get((Integer) v.getTag()).getId());
				intent.putExtra("status", "wait_exam");
				context.startActivity(intent);

				break;
			case R.id.btn_sure:
				// 确定
				intent = new Intent(context, AddAppointDetailActivity.class);
				intent.putExtra("id", list.get((Integer) v.getTag()).getId());
				intent.putExtra("status", "wait_sure");
				context.startActivity(intent);
				break;
			case R.id.btn_evaluate:
				// Builds the rating target: toId is the record's id, fromId the current user id
				// and type 3. It is passed to RateActivity with show_type 1.
				RateEntity rateEntity = new RateEntity();
				rateEntity.setToId(list.get((Integer) v.getTag()).getId());
				rateEntity.setFromId(ConfigDao.getInstance().getUserId());
				rateEntity.setType(3);// 加号点评的TYPE为3
				intent = new Intent();
				intent.putExtra("show_type", 1);
				intent.putExtra("rateEntity", rateEntity);
				intent.setClass(context, RateActivity.class);
				context.startActivity(intent);
				break;
			case R.id.btn_faluse:
				// 查看被拒绝原因
				intent = new Intent( context , DoctorRefuseReasonActivity.class );
				// Only the refuse reason text is passed, not the record id.
				intent.putExtra("refuseReason", list.get((Integer) v.getTag()).getRefuseReason());
				context.startActivity(intent);
				break ;
			}
		}
	};
}
