/*
 * A ListView adapter for coin history, with rows built from the same item layout as
 * TaskAllDetailAdapter. It starts with an empty list, so the list shows no rows until setData
 * replaces it with a copy. Rows are recycled through a holder kept in the view's tag.
 */
package com.yc.lockscreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yc.lockscreen.R;
import com.yc.lockscreen.bean.XiaBiDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 虾币明细：每行显示时间和虾币数。
 */
public class XiaBiAllDetailAdapter extends BaseAdapter {

	private List<XiaBiDetailBean> mList = new ArrayList<XiaBiDetailBean>();

	/**
	 * 换成这批数据并刷新。复制一份，调用方之后清空自己的列表不影响正在显示的行。
	 */
	public void setData(List<XiaBiDetailBean> list) {
		mList = new ArrayList<XiaBiDetailBean>(list);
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
		// Position is used as the id, so ids are not stable after setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// The view is inflated without a parent. The holder in its tag lets recycled rows skip
			// the view lookups.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taskdetail_all, null);
			holder = new Holder();
			holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
			holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		XiaBiDetailBean bean = mList.get(position);
		holder.dateTv.setText(bean.getTime());
		// The raw integer is shown as is, with no unit conversion, unlike the money rows.
		holder.contentTv.setText(bean.getValue() + "虾币");

		return convertView;
	}

	private class Holder {
		TextView dateTv;
		TextView contentTv;
	}
}
