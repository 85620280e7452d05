package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.HealthRecordEntity;

import java.util.List;

/**
 * 健康档案列表：档案名、类型和文件（文档显示文件名和大小，图片显示“图片”）。
 */
public class HealthRecodeAdapter extends BaseAdapter {

	/**
	 * Binds health records to item_health_record rows, caching a ViewHolder in each row's tag so
	 * recycled rows skip the view lookups. Data arrives only through updateList; until then
	 * getCount is zero, so no row is bound.
	 */
	private LayoutInflater mInflater;
	/**
	 * Null until updateList is called; getCount treats null as an empty list.
	 */
	private List<HealthRecordEntity> list;

	public HealthRecodeAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The list is kept by reference, so the caller's later changes show after the next call.
	 */
	public void updateList(List<HealthRecordEntity> list) {
		this.list = list;
		notifyDataSetChanged();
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
		// A new row is inflated and tagged with a fresh holder; a recycled row reuses the holder
		// already in its tag.
		if (convertView == null) {
			// Because the parent is null, the layout params of the XML root are not applied to the
			// row.
			convertView = mInflater.inflate(R.layout.item_health_record, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HealthRecordEntity entity = list.get(position);
		holder.tv_record_name.setText(entity.getName());
		holder.tv_record_type.setText(entity.getTypeName());
		// documentType 1 为文档，其他为图片
		if (entity.getDocumentType() == 1) {
			// Example: a file name "report.pdf" with a size of "120KB" is shown as "report.pdf
			// 120KB", with two spaces between them.
			holder.tv_record_file.setText(entity.getFileName() + "  " + entity.getFileSize());
		} else {
			// Image records show a fixed string resource instead of a file name and size.
			holder.tv_record_file.setText(R.string.health_record_image);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_record_name;
		TextView tv_record_type;
		TextView tv_record_file;

		public ViewHolder(View v) {
			tv_record_name = (TextView) v.findViewById(R.id.tv_record_name);
			tv_record_type = (TextView) v.findViewById(R.id.tv_record_type);
			tv_record_file = (TextView) v.findViewById(R.id.tv_record_file);
		}
	}
}
