/*
 * Lists WinnerInviteBean entries as rank, wall and lottery rows with alternating background
 * colours, filled from a list set through setData and recycled through a ViewHolder.
 */
package com.yc.lockscreen.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yc.lockscreen.R;
import com.yc.lockscreen.bean.WinnerInviteBean;

import java.util.ArrayList;
import java.util.List;

public class WinnerInviteAdapter extends BaseAdapter {

	/**
	 * Empty until setData supplies data, so the list starts with no rows.
	 */
	private List<WinnerInviteBean> dataLists = new ArrayList<WinnerInviteBean>();

	/**
	 * Swaps in the given list without copying it and asks the widget to redraw; null would break
	 * getCount.
	 */
	public void setData(List<WinnerInviteBean> lists) {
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
		// Ids are simply positions, so they do not stay attached to an entry when the data
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.layout_item_winner_invite, null);
			ViewHolder vh = new ViewHolder();
			vh.rank_tv = (TextView) convertView
					.findViewById(R.id.tv_rank_winner_invite);
			vh.lottery_tv = (TextView) convertView
					.findViewById(R.id.tv_code_winner_invite);
			vh.wall_tv = (TextView) convertView.findViewById(R.id.tv_wall_winner_invite);
			// The holder kept in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		WinnerInviteBean wib = dataLists.get(position);
		// The rank goes through String.valueOf; an int passed straight to setText would be treated
		// as a resource id.
		vh.rank_tv.setText(String.valueOf(wib.getRank()));
		vh.wall_tv.setText(wib.getWall());
		vh.lottery_tv.setText(wib.getLottery());
		// Recoloured on every bind so reused rows stay correct: even positions get #DDDDDD and odd
		// ones #EAEAEA, so row 0 is darker than row 1.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#DDDDDD"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#EAEAEA"));
		}
		return convertView;
	}

	class ViewHolder {
		private TextView rank_tv;
		private TextView wall_tv;
		private TextView lottery_tv;
	}
}
