package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.RateEntity;
import com.dralarex.doctor.ui.custom.barcode.xlistview.XListView;
import com.dralarex.doctor.util.DateUtil;

import java.util.List;

/**
 * Adapter for the rating list, where each row shows a date, the comment text and one of three
 * rating levels.
 */
public class MyDoctorRateAdapter extends BaseAdapter {

	private List<RateEntity> mData;
	private Context mContext;
	private RateEntity rateEntity;
	private XListView mListView;

	public MyDoctorRateAdapter(Context mContext, List<RateEntity> mData, XListView mListView) {
		this.mContext = mContext;
		this.mData = mData;
		this.mListView = mListView;
	}
	public List<RateEntity> getList(){
		return mData;
	}
	/**
	 * A null or empty list is ignored, so the previous rows stay. This method does not refresh the
	 * view, so the caller has to notify the adapter.
	 */
	public void setList(List<RateEntity> list){
		if(list!=null&&list.size()!=0)
			mData = list;
	}

	@Override
	public int getCount() {
		// mData must be non-null from the constructor, or the list view throws here.
		return mData.size();
	}

	@Override
	public Object getItem(int index) {
		return mData.get(index);
	}

	@Override
	public long getItemId(int position) {
		// Every row returns id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid
		// unneccessary calls
		// to findViewById() on each row.

		ViewHolder viewHolder;

		// When convertView is not null, we can reuse it directly, there is
		// no need
		// to re-inflate it. We only inflate a new View when the view
		// supplied by ListView is null.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_doc_rate, null);

			// Creates a ViewHolder and store references to the children
			// views
			// we want to bind data to.
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder); // bind the data efficiently
											// with the holder.
		} else {
			// Get the ViewHolder back to get fast access to the TextViews
			// and the ImageView.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		rateEntity = mData.get(position);

		viewHolder.date.setText(DateUtil.calendarToPostTime(rateEntity.getInputDate()));
		// A null or empty opinion falls back to placeholder text, so a recycled row never keeps
		// the previous comment.
		if(rateEntity.getOpinion()!=null&&!"".equals(rateEntity.getOpinion()))
			viewHolder.content.setText(rateEntity.getOpinion());
		else{
			viewHolder.content.setText("暂无内容评论");
		}
		// Overall merit 0, 1 and 2 map to bad, neutral and good. Any other value leaves the level
		// text and icon from whatever row was there before.
		switch (rateEntity.getOverallMerit()) {
		case 0:
			viewHolder.level.setText("差评");
			viewHolder.image_level.setImageResource(R.drawable.bad_rate);
			break;
		case 1:
			viewHolder.level.setText("中评");
			viewHolder.image_level.setImageResource(R.drawable.normal_rate);
			break;
		case 2:
			viewHolder.level.setText("好评");
			viewHolder.image_level.setImageResource(R.drawable.good_rate);
			break;

		default:
			break;
		}
		return convertView;
	}

	class ViewHolder {
		public TextView level;
		public ImageView image_level;
		public TextView date;
		public TextView content;
		

		public ViewHolder(View view) {
			this.level = (TextView) view.findViewById(R.id.rate_level);
			this.image_level = (ImageView) view.findViewById(R.id.rate_level_image);
			this.date = (TextView) view.findViewById(R.id.rate_date);
			this.content = (TextView) view.findViewById(R.id.rate_content);
		}
	}

}
