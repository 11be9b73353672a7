/*
 * Lists MonthInviteBean entries with rank, wall text and suns count on alternating grey
 * backgrounds. The list starts empty. setData replaces it by reference and refreshes. getItem
 * returns the bean and getItemId returns the position.
 */
package com.yc.lockscreen.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yc.lockscreen.R;
import com.yc.lockscreen.bean.MonthInviteBean;

import java.util.ArrayList;
import java.util.List;

public class MonthInviteAdapter extends BaseAdapter {
	
	private List<MonthInviteBean> dataLists = new ArrayList<>();

	/**
	 * No copy is made here, so later changes to the caller's list show up after the next refresh.
	 */
	public void setData(List<MonthInviteBean> lists) {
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_month_invite, null);
			ViewHolder vh = new ViewHolder();
			vh.rank_tv = (TextView) convertView.findViewById(R.id.tv_rank_month_invite);
			vh.suns_tv = (TextView) convertView.findViewById(R.id.tv_suns_month_invite);
			vh.wall_tv = (TextView) convertView.findViewById(R.id.tv_wall_month_invite);
			convertView.setTag(vh);
		}
		
		// Both fresh and recycled rows carry a ViewHolder in their tag, because the branch above
		// always sets one.
		ViewHolder vh = (ViewHolder) convertView.getTag();
		
		MonthInviteBean mib = dataLists.get(position);
		
		vh.rank_tv.setText(String.valueOf(mib.getRank()));
		vh.wall_tv.setText(mib.getWall());
		vh.suns_tv.setText(String.valueOf(mib.getSuns()));
		
		// The background is set on every bind, so a recycled row takes its new position's shade.
		// Even positions use #DDDDDD and odd ones #EAEAEA, so position 3 gets #EAEAEA.
		if (position%2==0) {
			convertView.setBackgroundColor(Color.parseColor("#DDDDDD"));
		}else {
			convertView.setBackgroundColor(Color.parseColor("#EAEAEA"));
		}
		return convertView;
	}
	
	class ViewHolder {
		private TextView rank_tv;
		private TextView wall_tv;
		private TextView suns_tv;
	}
}
