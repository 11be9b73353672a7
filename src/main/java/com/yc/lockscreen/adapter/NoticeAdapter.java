package com.yc.lockscreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.lockscreen.R;
import com.yc.lockscreen.bean.NoticeBean;
import com.yc.lockscreen.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Notice list: content text and creation date per row.
 */
public class NoticeAdapter extends BaseAdapter {

	private List<NoticeBean> mList = new ArrayList<NoticeBean>();

	/**
	 * setData keeps the caller's list by reference, so rows the caller adds to it show after
	 * setData again; addData appends other rows into that same list, which must accept addAll.
	 */
	public void setData(List<NoticeBean> lists) {
		mList = lists;
		notifyDataSetChanged();
	}
	public void addData(List<NoticeBean> lists) {
		mList.addAll(lists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_item_notice_activity, null);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_title_noticeac_lv_item);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date_noticeac_lv_item);
			viewHolder.layout_bg = (RelativeLayout) convertView.findViewById(R.id.layout_bg);

			convertView.setTag(viewHolder);
		}

		// The ViewHolder comes from the tag set when the row was first inflated.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		viewHolder.tv_content.setText(mList.get(position).getContent());

		viewHolder.tv_date.setText(mList.get(position).getCreation());
		// Only positions 0, 1 and 2 get the unread background; a reused row gets the plain one back.
		if (position == 0 || position == 1 || position == 2) {

			viewHolder.layout_bg.setBackgroundResource(R.drawable.notice_unread_bg);
		} else {
			viewHolder.layout_bg.setBackgroundResource(R.color.white);
		}

		Log.debug("myposition adapter ===", position);

		return convertView;

	}

	class ViewHolder {
		private TextView tv_content;
		private TextView tv_date;
		private RelativeLayout layout_bg;

	}

}
