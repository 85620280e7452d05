/*
 * Base class for picker lists: subclasses supply nameOf for a row's text and onPick for a tap.
 * getView caches a ViewHolder in each row's tag and puts the row position in the name TextView's
 * own tag. One shared listener passes that position to onPick. The list changes only through
 * setList, and getCount is zero before it is called.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.doctor.R;

import java.util.List;

/**
 * 选择列表（科室、就诊人、家庭成员、档案类型）：每行显示一个名称，点击一行把它的位置交给子类的回调。
 */
public abstract class SelectListAdapter<T> extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<T> list;

	/**
	 * One listener for all rows; the row position is read from the view's tag.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the name TextView carries this listener, so taps on other parts of the row
			// never reach onPick.
			onPick((Integer) v.getTag());
		}
	};

	public SelectListAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * The list is kept by reference, not copied.
	 */
	public void setList(List<T> list) {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select_list, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_select_name.setText(nameOf(list.get(position)));
		// Example: a view recycled from row 7 to row 2 has its tag reset to 2 here, so a tap
		// reports 2.
		viewHolder.tv_select_name.setTag(position);
		viewHolder.tv_select_name.setOnClickListener(listener);
		return convertView;
	}

	/** The text a row shows. */
	protected abstract String nameOf(T item);

	/** Hands the tapped row's position to the adapter's callback. */
	protected abstract void onPick(int position);

	static class ViewHolder {
		private TextView tv_select_name;

		public ViewHolder(View convertView) {
			tv_select_name = (TextView) convertView.findViewById(R.id.tv_select_name);
		}
	}
}
