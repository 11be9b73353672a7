/*
 * Lists QuickRankBean entries, each showing its rank, wall text and growth level. The list starts
 * empty, so getCount is 0 until setData swaps in the caller's list and refreshes the view. getItem
 * returns the bean and getItemId returns the position.
 */
package com.yc.lockscreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yc.lockscreen.R;
import com.yc.lockscreen.bean.QuickRankBean;

import java.util.ArrayList;
import java.util.List;

public class DuoBaoAdapter extends BaseAdapter {
	
	
	private List<QuickRankBean> dataLists = new ArrayList<>();

	/**
	 * The caller's list is kept by reference. Passing null would make getCount throw on the next
	 * layout.
	 */
	public void setData(List<QuickRankBean> lists) {
		dataLists = lists;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_duobao, null);
			ViewHolder vh = new ViewHolder();
			vh.rank_tv = (TextView) convertView.findViewById(R.id.tv_rank_duobao);
			vh.growth_tv = (TextView) convertView.findViewById(R.id.tv_growth_duobao);
			vh.wall_tv = (TextView) convertView.findViewById(R.id.tv_wall_duobao);
			convertView.setTag(vh);
		}
		
		// The tag is read for both new and recycled rows, because the branch above always stores a
		// ViewHolder.
		ViewHolder vh = (ViewHolder) convertView.getTag();
		
		QuickRankBean qrb = dataLists.get(position);
		
		vh.rank_tv.setText(String.valueOf(qrb.getRank()));
		vh.wall_tv.setText(qrb.getWall());
		// Growth is prefixed with "LV", so a growth of 3 shows as "LV3".
		vh.growth_tv.setText("LV"+String.valueOf(qrb.getGrowth()));
		return convertView;
	}
	
	class ViewHolder {
		private TextView rank_tv;
		private TextView wall_tv;
		private TextView growth_tv;
	}
}
