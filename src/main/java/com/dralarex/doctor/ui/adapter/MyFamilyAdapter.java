/*
 * Lists family accounts with avatar and real name. A tap opens either the edit screen or the
 * read-only screen, chosen by ConfigDao's master flag, and passes the account id as "id". The row
 * position is stored under the tv_family_name id key so it does not overwrite the ViewHolder in
 * the plain tag, and one shared listener reads it back.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.ChildAccountEntity;
import com.dralarex.doctor.ui.activity.CreateOrUpdateFamilyActivoty;
import com.dralarex.doctor.ui.activity.SeeFamilyActivoty;
import com.dralarex.doctor.util.AsyncImageLoaderImpl;

import java.util.List;

/**
 * 我的家人列表：头像和姓名。主账号点击一行编辑该成员的资料，子账号点击查看自己的资料。
 */
public class MyFamilyAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Held by reference from the constructor with no setter, so later changes show only after
	 * notifyDataSetChanged is called on this adapter.
	 */
	private List<ChildAccountEntity> list;

	public MyFamilyAdapter(Context context, List<ChildAccountEntity> list) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_family, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChildAccountEntity entity = list.get(position);
		holder.tv_family_name.setText(entity.getRealName());
		// The image is loaded on every bind so a recycled ImageView is pointed at the current
		// row's image.
		AsyncImageLoaderImpl.loadImage(holder.iv_family_head, entity.getUserImage());
		// Each bind rewrites the position under the id key, so a recycled row's tap maps to the
		// account now shown.
		convertView.setTag(R.id.tv_family_name, position);
		convertView.setOnClickListener(listener);
		return convertView;
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ChildAccountEntity entity = list.get((Integer) v.getTag(R.id.tv_family_name));
			Intent intent;
			// The master flag is read at tap time, not at bind time, so a change in ConfigDao
			// applies to the next tap without rebinding.
			if (ConfigDao.getInstance().isMaster()) {
				intent = new Intent(context, CreateOrUpdateFamilyActivoty.class);
				// The "type" extra tells each target screen which mode to open in; each screen
				// defines its own constant.
				intent.putExtra("type", CreateOrUpdateFamilyActivoty.UPDATE_TYPE);
			} else {
				intent = new Intent(context, SeeFamilyActivoty.class);
				intent.putExtra("type", SeeFamilyActivoty.SHOW_TYPE);
			}
			intent.putExtra("id", entity.getId());
			context.startActivity(intent);
		}
	};

	static class ViewHolder {
		ImageView iv_family_head;
		TextView tv_family_name;

		public ViewHolder(View v) {
			iv_family_head = (ImageView) v.findViewById(R.id.iv_family_head);
			tv_family_name = (TextView) v.findViewById(R.id.tv_family_name);
		}
	}
}
