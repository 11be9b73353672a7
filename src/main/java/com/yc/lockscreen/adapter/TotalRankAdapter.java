/*
 * Shows TotalRankBean entries as rank, wall and level rows; setData swaps in a new list and
 * redraws, and each row's views are cached in a ViewHolder.
 */
package com.yc.lockscreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yc.lockscreen.R;
import com.yc.lockscreen.bean.TotalRankBean;

import java.util.ArrayList;
import java.util.List;

public class TotalRankAdapter extends BaseAdapter {

	/**
	 * An empty list by default, so no rows appear until setData runs.
	 */
	private List<TotalRankBean> dataLists = new ArrayList<TotalRankBean>();

	/**
	 * Takes the caller's list by reference and triggers a redraw; it must not be null, since
	 * getCount calls size on it.
	 */
	public void setData(List<TotalRankBean> lists) {
		this.dataLists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataLists.size();
	}

	@Override
	public Object getItem(int position) {
		return dataLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow position rather than content.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the XML root's layout params are not resolved against
			// the list.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.layout_item_duobao, null);
			ViewHolder vh = new ViewHolder();
			vh.rank_tv = (TextView) convertView
					.findViewById(R.id.tv_rank_duobao);
			vh.growth_tv = (TextView) convertView
					.findViewById(R.id.tv_growth_duobao);
			vh.wall_tv = (TextView) convertView.findViewById(R.id.tv_wall_duobao);
			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		TotalRankBean trb = dataLists.get(position);
		vh.rank_tv.setText(String.valueOf(trb.getRank()));
		vh.wall_tv.setText(trb.getWall());
		// The growth value is prefixed with "LV"; a growth of 3 shows as "LV3".
		vh.growth_tv.setText("LV" + String.valueOf(trb.getGrowth()));
		return convertView;
	}

	class ViewHolder {
		private TextView rank_tv;
		private TextView wall_tv;
		private TextView growth_tv;
	}
}
