/*
 * Shows health news rows and opens the detail screen on a tap. getView binds each row through its
 * ViewHolder and stores the row position under the tv_news_title id key. One shared listener reads
 * that key back to find the entity in list.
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
import com.dralarex.doctor.entity.HealthyEntity;
import com.dralarex.doctor.ui.activity.HealthyListDetailActivity;
import com.dralarex.doctor.util.DateUtil;

import java.util.List;

/**
 * 健康资讯列表：标题、摘要和时间，点击一行打开资讯详情。
 */
public class HealthyListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Held by reference from setListData; null until a non-null list is given.
	 */
	private List<HealthyEntity> list;
	boolean showMoreBtn = false;

	public HealthyListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setListData(List<HealthyEntity> list) {
		// A null list is ignored, so the previous rows stay, but the refresh below still runs.
		if (list != null) {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	/**
	 * This only stores the flag; the list's footer shows whether more can be loaded.
	 */
	public void setNext(boolean showMoreBtn) {
		this.showMoreBtn = showMoreBtn;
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
			convertView = mInflater.inflate(R.layout.item_healthy_news, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HealthyEntity entity = list.get(position);
		holder.tv_news_title.setText(entity.getTitle());
		holder.tv_news_content.setText(entity.getContent());
		// The same formatting is used for the detail's time extra, so the list and the detail show
		// identical text.
		holder.tv_news_time.setText(DateUtil.formatDateMsg(entity.getCreateDate()));
		// An id-keyed tag is used so the position does not overwrite the ViewHolder stored in the
		// plain tag.
		convertView.setTag(R.id.tv_news_title, position);
		// Each bind rewrites the position tag, so after recycling a tap maps to the row now shown,
		// not the one first bound.
		convertView.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Opens the detail screen with the row's title, text and time as HealthyListDetailActivity
	 * reads them.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The position was stored as an autoboxed Integer; the cast unboxes it to the list
			// index.
			HealthyEntity entity = list.get((Integer) v.getTag(R.id.tv_news_title));
			Intent intent = new Intent(context, HealthyListDetailActivity.class);
			intent.putExtra("title", entity.getTitle());
			intent.putExtra("txt", entity.getContent());
			intent.putExtra("time", DateUtil.formatDateMsg(entity.getCreateDate()));
			context.startActivity(intent);
		}
	};

	static class ViewHolder {
		TextView tv_news_title;
		TextView tv_news_content;
		TextView tv_news_time;

		public ViewHolder(View v) {
			tv_news_title = (TextView) v.findViewById(R.id.tv_news_title);
			tv_news_content = (TextView) v.findViewById(R.id.tv_news_content);
			tv_news_time = (TextView) v.findViewById(R.id.tv_news_time);
		}
	}
}
