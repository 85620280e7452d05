/*
 * Picker rows for health record types. SelectListAdapter draws each row through nameOf and routes
 * taps to onPick, which forwards the position to the callback given at construction.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;

import com.dralarex.doctor.entity.HealthRecordTypeEntity;

/**
 * 健康档案类型选择列表：点击一行把它的位置交给回调。
 */
public class HealthTypeAdapter extends SelectListAdapter<HealthRecordTypeEntity> {

	private DepartmentCallBack mDepartmentCallBack;

	public HealthTypeAdapter(Context context, DepartmentCallBack mDepartmentCallBack) {
		super(context);
		this.mDepartmentCallBack = mDepartmentCallBack;
	}

	@Override
	protected String nameOf(HealthRecordTypeEntity item) {
		return item.getName();
	}

	@Override
	protected void onPick(int position) {
		mDepartmentCallBack.callBack(position);
	}

	/**
	 * Receives the position of the tapped row in the list given to setList.
	 */
	public interface DepartmentCallBack {
		void callBack(int position);
	}
}
