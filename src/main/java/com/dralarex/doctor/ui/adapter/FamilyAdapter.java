package com.dralarex.doctor.ui.adapter;

import android.content.Context;

import com.dralarex.doctor.entity.FamilyEntity;

/**
 * 家庭成员选择列表：点击一行把它的位置交给回调。
 */
public class FamilyAdapter extends SelectListAdapter<FamilyEntity> {

	private ConsultCallBack mConsultCallBack;

	public FamilyAdapter(Context context, ConsultCallBack mConsultCallBack) {
		super(context);
		this.mConsultCallBack = mConsultCallBack;
	}

	@Override
	protected String nameOf(FamilyEntity item) {
		return item.getName();
	}

	@Override
	protected void onPick(int position) {
		// The position indexes the list last given to setList. The callback must be non-null
		// because it is called unchecked.
		mConsultCallBack.callBack(position);
	}

	/**
	 * Receives the position of the tapped row in the list given to setList.
	 */
	public interface ConsultCallBack {
		void callBack(int position);
	}
}
