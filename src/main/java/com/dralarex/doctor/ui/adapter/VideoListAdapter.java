/*
 * Binds a list of video consultation orders to the rows of a list view and sends each row's action
 * buttons to the matching screen. getView chooses the status label and the visible buttons from
 * the order's status and from whether the order's customer id equals the signed-in user id held by
 * ConfigDao. It stores the row position as each button's tag, and the one shared listener reads
 * that tag back to find the order in the list. The start button copies the chosen order's expert
 * and date into fields and into static fields of VideoFragment, then calls getIn. getIn asks
 * VideoController for entry data and, when it arrives, starts the audio/video context through
 * QavsdkControl if none exists yet.
 */
package com.dralarex.doctor.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.VideoController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.RateEntity;
import com.dralarex.doctor.entity.VideoEntity;
import com.dralarex.doctor.entity.VideoInEntity;
import com.dralarex.doctor.ui.activity.RateActivity;
import com.dralarex.doctor.ui.activity.VideoDataConfirmActivity;
import com.dralarex.doctor.ui.activity.VideoModifyActivity;
import com.dralarex.doctor.ui.activity.VideoSeeActivity;
import com.dralarex.doctor.ui.activity.VideoSupplyDataActivity;
import com.dralarex.doctor.ui.fragment.VideoFragment;
import com.dralarex.doctor.util.DateUtil;
import com.dralarex.doctor.util.ToastUtil;
import com.tencent.avsdk.Util;
import com.tencent.avsdk.control.QavsdkControl;

import java.util.List;

/**
 * 视频列表
 * 
 */
@SuppressLint("ResourceAsColor")
public class VideoListAdapter extends BaseAdapter {
	/**
	 * Orders behind the rows, set only by updateList; button tags index into it by position.
	 */
	private List<VideoEntity> list;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Order bound by the latest getView call; it is overwritten for every row drawn, so the click
	 * handlers look orders up in list by position instead of reading this field.
	 */
	private VideoEntity mVideoEntity;
	VideoController mVideoController;
	/**
	 * Supplied by the caller; getIn shows it before the request and dismisses it first thing in
	 * the callback.
	 */
	private ProgressDialog mCusLoadingDialog;
	private static final int REQUEST_CODE_CREATE_ACTIVITY = 0;

	private QavsdkControl mQavsdkControl;

	/**
	 * Ids passed both to onCreateDialog and to Util.switchWaitingDialog, so the two calls must use
	 * the same values.
	 */
	private static final int DIALOG_LOGIN = 0;
	private static final int DIALOG_LOGOUT = 1;
	private static final int DIALOG_LOGIN_ERROR = 2;

	/**
	 * Null until onCreateDialog builds the matching progress dialog; refreshWaitingDialog passes
	 * whatever these hold to Util.switchWaitingDialog.
	 */
	private ProgressDialog mDialogLogout = null;
	private ProgressDialog mDialogLogin = null;

	/**
	 * Starts as the constructor argument and is replaced by the return value of startContext in
	 * getIn; a nonzero value leads to the login error dialog.
	 */
	private int mLoginErrorCode;

	long time;
	/**
	 * customerId and orderdate start from the constructor and are overwritten by the start button
	 * with the expert id and order date of the tapped order; getIn then copies customerId into
	 * VideoFragment.customerId1.
	 */
	long customerId, orderdate;
	String doctorname, username;

	public VideoListAdapter(Context context,
			VideoController mVideoController, QavsdkControl qavsdkControl,
			int mLoginErrorCode, long customerId, long ordertime,
			String doctorname, String username, ProgressDialog dialog) {
		// list is not set here, so getCount reports zero rows until updateList is called.
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mQavsdkControl = qavsdkControl;
		this.mLoginErrorCode = mLoginErrorCode;

		this.customerId = customerId;
		this.orderdate = ordertime;
		this.doctorname = doctorname;
		this.username = username;
		this.mVideoController = mVideoController;
		this.mCusLoadingDialog = dialog;
	}

	/**
	 * 
	 * 设置数据源并刷新列表
	 * */
	public void updateList(List<VideoEntity> list) {
		// Keeps the caller's list reference, then notifyDataSetChanged makes the list view call
		// getCount and getView again so every visible row is rebound.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, which keeps getView from indexing into it before updateList
		// runs.
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an order when updateList supplies a
		// list in a different order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
		// per inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_video_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mVideoEntity = list.get(position);
		// Tapping anywhere on the row opens VideoSeeActivity with status "evalue_complete",
		// whatever the order's status; position is final so the listener captures the row it was
		// bound for.
		convertView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentSee = new Intent(context, VideoSeeActivity.class);
				intentSee.putExtra("id", list.get(position).getId());
				intentSee.putExtra("status", "evalue_complete");
				context.startActivity(intentSee);

			}
		});
		// These three texts are set for every row; tv_order_time shows the expected window here
		// and may be replaced below by the booked order date.
		holder.tv_video_time
				.setText(DateUtil.formatDateHMSMsg(mVideoEntity
						.getCreateDate()));
		holder.tv_video_depart.setText("预约 " + mVideoEntity.getDepartmentName()
				+ " 专家远程咨询");
		holder.tv_order_time.setText(DateUtil.formatDate2(mVideoEntity
				.getExpectStartDate())
				+ "~"
				+ DateUtil.formatDate2(mVideoEntity.getExpectEndDate()));

		// Every status branch follows one pattern: an order date of 0 keeps the appointment label
		// and the expected window, and any other value switches the label to video time and shows
		// the order date. Each branch then sets the status text and colour and sets all seven
		// buttons to visible or gone, because a recycled row still carries the previous row's
		// button state.
		if (mVideoEntity.getStatus() == 1) {
			if (mVideoEntity.getOrderDate() == 0) {
				holder.tv_order.setText("预约时间：");
			} else {
				holder.tv_order.setText("视频时间：");
				holder.tv_order_time.setText(DateUtil
						.formatDateMsg(mVideoEntity.getOrderDate()));
			}
			holder.tv_video_status.setText(R.string.wait_examine);
			holder.tv_video_status.setTextColor(context.getResources().getColor(
					R.color.yellow_text));
			// The owner check compares the order's customer id with the signed-in user id; the
			// owner gets the action for this status, and anyone else sees only the details button.
			if (mVideoEntity.getCustomerId() == ConfigDao.getInstance()
					.getUserId()) {
				holder.btn_cancel.setVisibility(View.VISIBLE);
				holder.btn_see.setVisibility(View.GONE);
				holder.btn_modify.setVisibility(View.GONE);
				holder.btn_start.setVisibility(View.GONE);
				holder.btn_supply.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.GONE);
				// The position tag is how the shared listener finds this order again when the
				// button is tapped.
				holder.btn_cancel.setTag(position);
				holder.btn_cancel.setOnClickListener(listener);
			} else {
				holder.btn_see.setVisibility(View.VISIBLE);
				holder.btn_see.setText("详情");
				holder.btn_see.setTag(position);
				holder.btn_see.setOnClickListener(listener);
				holder.btn_start.setVisibility(View.GONE);
				holder.btn_modify.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
				holder.btn_supply.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.GONE);
			}
		} else if (mVideoEntity.getStatus() == 2) {
			if (mVideoEntity.getOrderDate() == 0) {
				holder.tv_order.setText("预约时间：");
			} else {
				holder.tv_order.setText("视频时间：");
				holder.tv_order_time.setText(DateUtil
						.formatDateMsg(mVideoEntity.getOrderDate()));
			}
			holder.tv_video_status.setText(R.string.wait_examine);
			holder.tv_video_status.setTextColor(context.getResources().getColor(
					R.color.yellow_text));
			if (mVideoEntity.getCustomerId() == ConfigDao.getInstance()
					.getUserId()) {
				holder.btn_cancel.setVisibility(View.VISIBLE);
				holder.btn_see.setVisibility(View.GONE);
				holder.btn_modify.setVisibility(View.GONE);
				holder.btn_start.setVisibility(View.GONE);
				holder.btn_supply.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.GONE);
				holder.btn_cancel.setTag(position);
				holder.btn_cancel.setOnClickListener(listener);
			} else {
				holder.btn_see.setVisibility(View.VISIBLE);
				holder.btn_see.setText("详情");
				holder.btn_see.setTag(position);
				holder.btn_see.setOnClickListener(listener);
				holder.btn_start.setVisibility(View.GONE);
				holder.btn_modify.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
				holder.btn_supply.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.GONE);
			}
		} else if (mVideoEntity.getStatus() == 3) {// 待确认
			if (mVideoEntity.getOrderDate() == 0) {
				holder.tv_order.setText("预约时间：");
			} else {
				holder.tv_order.setText("视频时间：");
				holder.tv_order_time.setText(DateUtil
						.formatDateMsg(mVideoEntity.getOrderDate()));
			}
			holder.tv_video_status.setText(R.string.wait_sure);
			holder.tv_video_status.setTextColor(context.getResources().getColor(
					R.color.red_text));
			if (mVideoEntity.getCustomerId() == ConfigDao.getInstance()
					.getUserId()) {
				holder.btn_see.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
				holder.btn_modify.setVisibility(View.VISIBLE);
				holder.btn_start.setVisibility(View.GONE);
				holder.btn_supply.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.VISIBLE);
				holder.btn_evaluate.setVisibility(View.GONE);
				holder.btn_sure.setTag(position);
				holder.btn_sure.setOnClickListener(listener);
				// 确认按钮和修改按钮的点击事件
				holder.btn_modify.setTag(position);
				holder.btn_modify.setOnClickListener(listener);
			} else {
				holder.btn_see.setVisibility(View.VISIBLE);
				holder.btn_see.setText("详情");
				holder.btn_see.setTag(position);
				holder.btn_see.setOnClickListener(listener);
				holder.btn_start.setVisibility(View.GONE);
				holder.btn_modify.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
				holder.btn_supply.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.GONE);
			}
		} else if (mVideoEntity.getStatus() == 4) { // 预约成功
			if (mVideoEntity.getOrderDate() == 0) {
				holder.tv_order.setText("预约时间：");
			} else {
				holder.tv_order.setText("视频时间：");
				holder.tv_order_time.setText(DateUtil
						.formatDateMsg(mVideoEntity.getOrderDate()));
			}
			holder.tv_video_status.setText(R.string.order_success);
			holder.tv_video_status.setTextColor(context.getResources().getColor(
					R.color.default_gray));
			if (mVideoEntity.getCustomerId() == ConfigDao.getInstance()
					.getUserId()) {
				holder.btn_see.setVisibility(View.GONE);
				holder.btn_modify.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
				holder.btn_start.setVisibility(View.VISIBLE);
				holder.btn_supply.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.GONE);
				holder.btn_start.setTag(position);
				holder.btn_start.setOnClickListener(listener);
			} else {
				holder.btn_see.setVisibility(View.VISIBLE);
				holder.btn_see.setText("详情");
				holder.btn_see.setTag(position);
				holder.btn_see.setOnClickListener(listener);
				holder.btn_start.setVisibility(View.GONE);
				holder.btn_modify.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
				holder.btn_supply.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.GONE);
			}
		} else if (mVideoEntity.getStatus() == 5) {
			if (mVideoEntity.getOrderDate() == 0) {
				holder.tv_order.setText("预约时间：");
			} else {
				holder.tv_order.setText("视频时间：");
				holder.tv_order_time.setText(DateUtil
						.formatDateMsg(mVideoEntity.getOrderDate()));
			}
			holder.tv_video_status.setText("");
			holder.btn_see.setVisibility(View.GONE);
			holder.btn_start.setVisibility(View.GONE);
			holder.btn_modify.setVisibility(View.GONE);
			holder.btn_cancel.setVisibility(View.GONE);
			holder.btn_supply.setVisibility(View.GONE);
			holder.btn_sure.setVisibility(View.GONE);
			holder.btn_evaluate.setVisibility(View.GONE);
		} else if (mVideoEntity.getStatus() == 6) {
			if (mVideoEntity.getOrderDate() == 0) {
				holder.tv_order.setText("预约时间：");
			} else {
				holder.tv_order.setText("视频时间：");
				holder.tv_order_time.setText(DateUtil
						.formatDateMsg(mVideoEntity.getOrderDate()));
			}
			holder.tv_video_status.setText(R.string.wait_examine);
			holder.tv_video_status.setTextColor(context.getResources().getColor(
					R.color.yellow_text));
			if (mVideoEntity.getCustomerId() == ConfigDao.getInstance()
					.getUserId()) {
				holder.btn_see.setVisibility(View.GONE);
				holder.btn_modify.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.VISIBLE);
				holder.btn_start.setVisibility(View.GONE);
				holder.btn_supply.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.GONE);
				holder.btn_cancel.setTag(position);
				holder.btn_cancel.setOnClickListener(listener);
			} else {
				holder.btn_see.setVisibility(View.VISIBLE);
				holder.btn_see.setText("详情");
				holder.btn_see.setTag(position);
				holder.btn_see.setOnClickListener(listener);
				holder.btn_start.setVisibility(View.GONE);
				holder.btn_modify.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
				holder.btn_supply.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.GONE);
			}
		} else if (mVideoEntity.getStatus() == 7) {
			if (mVideoEntity.getOrderDate() == 0) {
				holder.tv_order.setText("预约时间：");
			} else {
				holder.tv_order.setText("视频时间：");
				holder.tv_order_time.setText(DateUtil
						.formatDateMsg(mVideoEntity.getOrderDate()));
			}
			holder.tv_video_status.setText(R.string.doctor_suggestion);
			holder.tv_video_status.setTextColor(context.getResources().getColor(
					R.color.default_gray));
			if (mVideoEntity.getCustomerId() == ConfigDao.getInstance()
					.getUserId()) {
				holder.btn_see.setVisibility(View.GONE);
				holder.btn_start.setVisibility(View.GONE);
				holder.btn_modify.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
				holder.btn_supply.setVisibility(View.VISIBLE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.GONE);
				holder.btn_supply.setTag(position);
				holder.btn_supply.setOnClickListener(listener);
			} else {
				holder.btn_see.setVisibility(View.VISIBLE);
				holder.btn_see.setText("详情");
				holder.btn_see.setTag(position);
				holder.btn_see.setOnClickListener(listener);
				holder.btn_start.setVisibility(View.GONE);
				holder.btn_modify.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
				holder.btn_supply.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.GONE);
			}
		} else if (mVideoEntity.getStatus() == 10) { // 视频成功
			if (mVideoEntity.getOrderDate() == 0) {
				holder.tv_order.setText("预约时间：");
			} else {
				holder.tv_order.setText("视频时间：");
				holder.tv_order_time.setText(DateUtil
						.formatDateMsg(mVideoEntity.getOrderDate()));
			}
			holder.tv_video_status.setText(R.string.video_success);
			holder.tv_video_status.setTextColor(context.getResources().getColor(
					R.color.default_gray));
			if (mVideoEntity.getCustomerId() == ConfigDao.getInstance()
					.getUserId()) {
				holder.btn_see.setVisibility(View.GONE);
				holder.btn_start.setVisibility(View.GONE);
				holder.btn_supply.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
				holder.btn_modify.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.VISIBLE);
				holder.btn_evaluate.setTag(position);
				holder.btn_evaluate.setOnClickListener(listener);
			} else {
				holder.btn_see.setVisibility(View.VISIBLE);
				holder.btn_see.setText("详情");
				holder.btn_see.setTag(position);
				holder.btn_see.setOnClickListener(listener);
				holder.btn_start.setVisibility(View.GONE);
				holder.btn_modify.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
				holder.btn_supply.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.GONE);
			}
		} else if (mVideoEntity.getStatus() == 11) {
			if (mVideoEntity.getOrderDate() == 0) {
				holder.tv_order.setText("预约时间：");
			} else {
				holder.tv_order.setText("视频时间：");
				holder.tv_order_time.setText(DateUtil
						.formatDateMsg(mVideoEntity.getOrderDate()));
			}
			holder.tv_video_status.setText(R.string.status_evalulated);
			holder.tv_video_status.setTextColor(context.getResources().getColor(
					R.color.default_gray));
			if (mVideoEntity.getCustomerId() == ConfigDao.getInstance()
					.getUserId()) {
				holder.btn_see.setVisibility(View.VISIBLE);
				holder.btn_start.setVisibility(View.GONE);
				holder.btn_modify.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
				holder.btn_supply.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.GONE);
				holder.btn_see.setTag(position);
				holder.btn_see.setOnClickListener(listener);
			} else {
				holder.btn_see.setVisibility(View.VISIBLE);
				holder.btn_see.setText("详情");
				holder.btn_see.setTag(position);
				holder.btn_see.setOnClickListener(listener);
				holder.btn_start.setVisibility(View.GONE);
				holder.btn_modify.setVisibility(View.GONE);
				holder.btn_cancel.setVisibility(View.GONE);
				holder.btn_supply.setVisibility(View.GONE);
				holder.btn_sure.setVisibility(View.GONE);
				holder.btn_evaluate.setVisibility(View.GONE);
			}
		} else if (mVideoEntity.getStatus() == 0) {
			if (mVideoEntity.getOrderDate() == 0) {
				holder.tv_order.setText("预约时间：");
			} else {
				holder.tv_order.setText("视频时间：");
				holder.tv_order_time.setText(DateUtil
						.formatDateMsg(mVideoEntity.getOrderDate()));
			}
			holder.tv_video_status.setText(R.string.status_overdue);
			holder.tv_video_status.setTextColor(context.getResources().getColor(
					R.color.default_gray));
			holder.btn_see.setVisibility(View.VISIBLE);
			holder.btn_see.setText("详情");
			holder.btn_see.setTag(position);
			holder.btn_see.setOnClickListener(listener);
			holder.btn_start.setVisibility(View.GONE);
			holder.btn_modify.setVisibility(View.GONE);
			holder.btn_cancel.setVisibility(View.GONE);
			holder.btn_supply.setVisibility(View.GONE);
			holder.btn_sure.setVisibility(View.GONE);
			holder.btn_evaluate.setVisibility(View.GONE);
		} else if (mVideoEntity.getStatus() == 7) {
			if (mVideoEntity.getOrderDate() == 0) {
				holder.tv_order.setText("预约时间：");
			} else {
				holder.tv_order.setText("视频时间：");
				holder.tv_order_time.setText(DateUtil
						.formatDateMsg(mVideoEntity.getOrderDate()));
			}
			holder.tv_video_status.setText("被拒绝");
			holder.tv_video_status.setTextColor(context.getResources().getColor(
					R.color.default_gray));
			holder.btn_see.setVisibility(View.GONE);
			holder.btn_start.setVisibility(View.GONE);
			holder.btn_modify.setVisibility(View.GONE);
			holder.btn_cancel.setVisibility(View.GONE);
			holder.btn_supply.setVisibility(View.GONE);
			holder.btn_sure.setVisibility(View.GONE);
			holder.btn_evaluate.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * One listener serves every button in every row. It tells buttons apart by view id and reads
	 * the position from the Integer tag that getView set, so a button without a tag would fail the
	 * cast.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:// 取消
				Intent intentCancel = new Intent(context, VideoSeeActivity.class);
				intentCancel.putExtra("id",
						list.get(((Integer) v.getTag()).intValue()).getId());
				// getView shows the cancel button only for statuses 1, 2 and 6, and for those the
				// screen also receives the "wait_exam" status extra.
				if (list.get(((Integer) v.getTag()).intValue()).getStatus() == 1
						|| list.get(((Integer) v.getTag()).intValue())
								.getStatus() == 2
						|| list.get(((Integer) v.getTag()).intValue())
								.getStatus() == 6) {
					intentCancel.putExtra("status", "wait_exam");
				}
				context.startActivity(intentCancel);
				break;
			case R.id.btn_sure:// 确定

				Intent intentSure = new Intent(context,
						VideoDataConfirmActivity.class);
				intentSure
						.putExtra(
								"id",
								list.get(((Integer) v.getTag()).intValue())
										.getId());
				context.startActivity(intentSure);
				break;
			case R.id.btn_evaluate:// 评价
				// The rating targets the order id, comes from the signed-in user id and uses type
				// 2; RateActivity receives it together with show_type 1.
				RateEntity rateEntity = new RateEntity();
				rateEntity.setToId(list.get((Integer) v.getTag()).getId());
				rateEntity.setFromId(ConfigDao.getInstance().getUserId());
				rateEntity.setType(2);
				Intent intent = new Intent();
				intent.putExtra("show_type", 1);
				intent.putExtra("rateEntity", rateEntity);
				intent.setClass(context, RateActivity.class);
				context.startActivity(intent);
				break;
			case R.id.btn_see:// 详情
				Intent intentSee = new Intent(context, VideoSeeActivity.class);
				intentSee.putExtra("id", list.get(((Integer) v.getTag()).intValue())
						.getId());
				intentSee.putExtra("status", "evalue_complete");
				context.startActivity(intentSee);
				break;
			case R.id.btn_supply:// 补传视频数据
				Intent intentSupply = new Intent(context,
						VideoSupplyDataActivity.class);
				intentSupply.putExtra("id", list.get(((Integer) v.getTag()).intValue())
						.getId());
				context.startActivity(intentSupply);
				break;
			case R.id.btn_modify:// 修改预约时间
				Intent intentModify = new Intent(context,
						VideoModifyActivity.class);
				intentModify.putExtra("id",
						list.get(((Integer) v.getTag()).intValue()).getId());
				context.startActivity(intentModify);
				break;
			case R.id.btn_start:// 开始视频

				// The tapped order's expert id, expert name and order date replace the adapter
				// fields, and VideoFragment.vid is set before getIn so it is already in place when
				// the callback runs.
				customerId = list.get((Integer) v.getTag()).getExpertId();
				doctorname = list.get((Integer) v.getTag())
						.getExpertName();
				username = ConfigDao.getInstance().getRealName();
				orderdate = list.get((Integer) v.getTag()).getOrderDate();
				VideoFragment.vid = list.get((Integer) v.getTag()).getId();
				getIn(list.get((Integer) v.getTag()).getId());
				break;
			}
		}
	};

	/**
	 * Holds the child views of one inflated row so getView can rebind them without searching the
	 * layout again; all seven action buttons are TextViews.
	 */
	static class ViewHolder {
		RelativeLayout re;
		TextView tv_order;
		TextView tv_video_time;
		TextView tv_video_status;
		TextView tv_video_depart;
		TextView tv_order_time;
		TextView btn_see;
		TextView btn_supply;
		TextView btn_sure;
		TextView btn_start;
		TextView btn_evaluate;
		TextView btn_cancel;
		TextView btn_modify;

		public ViewHolder(View view) {
			re = (RelativeLayout) view.findViewById(R.id.re);
			tv_order = (TextView) view.findViewById(R.id.tv_order);
			tv_video_time = (TextView) view.findViewById(R.id.tv_video_time);
			tv_video_status = (TextView) view.findViewById(R.id.tv_video_status);
			tv_video_depart = (TextView) view.findViewById(R.id.tv_video_depart);
			tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
			btn_see = (TextView) view.findViewById(R.id.btn_see);
			btn_supply = (TextView) view.findViewById(R.id.btn_supply);
			btn_sure = (TextView) view.findViewById(R.id.btn_sure);
			btn_start = (TextView) view.findViewById(R.id.btn_start);
			btn_evaluate = (TextView) view.findViewById(R.id.btn_evaluate);
			btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
			btn_modify = (TextView) view.findViewById(R.id.btn_modify);
		}
	}

	// 通信部分显示
	protected Dialog onCreateDialog(int id) {
		// Builds the dialog for one of the three ids. The login and logout progress dialogs are
		// also kept in fields so refreshWaitingDialog can toggle them, and any other id returns
		// null.
		AlertDialog dialog = null;
		ProgressDialog waitingDialog = null;
		switch (id) {
		case DIALOG_LOGIN:
			waitingDialog = Util.newProgressDialog(context,
					R.string.at_login);
			dialog = waitingDialog;
			mDialogLogin = waitingDialog;
			break;
		case DIALOG_LOGOUT:
			waitingDialog = Util.newProgressDialog(context,
					R.string.at_logout);
			dialog = waitingDialog;
			mDialogLogout = waitingDialog;
			break;

		case DIALOG_LOGIN_ERROR:
			dialog = Util.newErrorDialog(context, R.string.login_failed);
			break;
		}
		return dialog;
	}

	/**
	 * The cast means context must be an Activity. The toggling runs on the UI thread because
	 * getIn's callback may call this method from another thread.
	 */
	private void refreshWaitingDialog() {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {

				// The login dialog follows getIsInStartContext and the logout dialog follows
				// getIsInCloseContext, so each shows only while the SDK is in that phase.
				Util.switchWaitingDialog(context,
						mDialogLogin, DIALOG_LOGIN,
						mQavsdkControl.getIsInStartContext());
				Util.switchWaitingDialog(context,
						mDialogLogout, DIALOG_LOGOUT,
						mQavsdkControl.getIsInCloseContext());
			}
		});
	}

	public void getIn(Long id) {
		// The loading dialog stays up until the controller calls back.
		mCusLoadingDialog.show();
		mVideoController.getIn(id, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				// Dismissed before the result is checked, so it closes for success, for an error
				// message and for null data alike.
				mCusLoadingDialog.dismiss();
				if (data != null) {
					// A VideoInEntity means entry succeeded; a JsonResultEntity carries a server
					// message instead; null data is ignored.
					if (data instanceof VideoInEntity) {
						Log.i("1111", "1111111111111111");
						VideoInEntity res = (VideoInEntity) data;
						time = res.getTime();
						// customerId1 comes from the adapter field that the start button set to
						// the expert id, while the names and order date come from the order in the
						// server response.
						VideoFragment.customerId1 = customerId;
						VideoFragment.doctorname1 = res.getVideoOrder()
								.getExpertName();
						VideoFragment.username1 = res.getVideoOrder()
								.getPatientName();
						VideoFragment.orderdate1 = res.getVideoOrder()
								.getOrderDate();
						VideoFragment.time1 = time;
						Log.i("1111222", "1111111111111111");
						// 尚无音视频上下文时先登录
						if (!mQavsdkControl.hasAVContext()) {
							Log.i("ididididi",
									ConfigDao.getInstance().getUserId() + "");
							// The signed-in user id is passed as a string together with the static
							// VideoFragment.usersig; a return of 0 means the start request was
							// accepted.
							mLoginErrorCode = mQavsdkControl.startContext(
									ConfigDao.getInstance().getUserId() + "",
									VideoFragment.usersig);

							if (mLoginErrorCode != 0) {
								onCreateDialog(DIALOG_LOGIN_ERROR);
							}
							// Called after startContext so the login progress dialog matches
							// whether the SDK is still starting; when a context already exists,
							// none of this runs.
							refreshWaitingDialog();
						}
					} else if (data instanceof JsonResultEntity) {
						Log.i("111", "qqq");
						// Shows the server's message as a long toast.
						ToastUtil.showLongToast(context,
								((JsonResultEntity) data).getMessage()
										.toString());
					}
				}
			}

		});
	}

}
