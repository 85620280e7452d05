/*
 * Feeds a list of HealthyEntity items to a list view, one row per item showing title, content and
 * the creation time formatted by DateUtil. The adapter keeps the caller's list reference and reads
 * it on every call, so row count and row content follow whatever that list holds when the view
 * asks.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.HealthyEntity;
import com.dralarex.doctor.util.DateUtil;

import java.util.List;

/**
 * 首页健康资讯列表：标题、摘要和时间；点击由列表的OnItemClickListener处理。
 */
public class ViewPagerAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HealthyEntity> list;

	public ViewPagerAdapter(Context context, List<HealthyEntity> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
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
		// A recycled row is reused and only a null convertView is inflated; every text is set
		// again, so a reused row never shows the previous item's values.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_healthy_news, null);
		}
		HealthyEntity entity = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_news_title)).setText(entity.getTitle());
		((TextView) convertView.findViewById(R.id.tv_news_content)).setText(entity.getContent());
		((TextView) convertView.findViewById(R.id.tv_news_time)).setText(DateUtil.formatDateMsg(entity.getCreateDate()));
		return convertView;
	}
}
