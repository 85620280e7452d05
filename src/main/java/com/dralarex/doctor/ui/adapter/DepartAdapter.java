/*
 * Department picker rows. SelectListAdapter draws each row through nameOf and routes taps to
 * onPick, which forwards the position to the callback given at construction.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;

import com.dralarex.doctor.entity.DepartmentEntity;

/**
 * 科室选择列表：点击一行把它的位置交给回调。
 */
public class DepartAdapter extends SelectListAdapter<DepartmentEntity> {

	private DepartmentCallBack mDepartmentCallBack;

	public DepartAdapter(Context context, DepartmentCallBack mDepartmentCallBack) {
		super(context);
		this.mDepartmentCallBack = mDepartmentCallBack;
	}

	@Override
	protected String nameOf(DepartmentEntity item) {
		return item.getName();
	}

	@Override
	protected void onPick(int position) {
		// The position indexes the list last passed to setList, so the callback reads the
		// department from that same list.
		mDepartmentCallBack.callBack(position);
	}

	/**
	 * Receives the position of the tapped row in the list given to setList.
	 */
	public interface DepartmentCallBack {
		void callBack(int position);
	}
}
