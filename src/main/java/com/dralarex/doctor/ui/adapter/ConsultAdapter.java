package com.dralarex.doctor.ui.adapter;

import android.content.Context;

import com.dralarex.doctor.entity.ConsultEntity;

/**
 * 就诊人选择列表：点击一行把它的位置交给回调。
 */
public class ConsultAdapter extends SelectListAdapter<ConsultEntity> {

	private ConsultCallBack mConsultCallBack;

	public ConsultAdapter(Context context, ConsultCallBack mConsultCallBack) {
		super(context);
		this.mConsultCallBack = mConsultCallBack;
	}

	@Override
	protected String nameOf(ConsultEntity item) {
		return item.getName();
	}

	@Override
	protected void onPick(int position) {
		// The position indexes the list given to setList. The callback is used unchecked, so it
		// must not be null.
		mConsultCallBack.callBack(position);
	}

	/**
	 * Receives the position of the tapped row in the list given to setList.
	 */
	public interface ConsultCallBack {
		void callBack(int position);
	}
}
