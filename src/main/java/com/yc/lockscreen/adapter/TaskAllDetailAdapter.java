/*
 * A ListView adapter over TaskDetailBean rows using the holder pattern. Each row shows the time
 * and the value turned from fen into yuan by XmUtil.changeF2Y. The list can be filled either by
 * sharing a caller's list through the constructor or by replacing it with a copy through setData.
 */
package com.yc.lockscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yc.lockscreen.R;
import com.yc.lockscreen.bean.TaskDetailBean;
import com.yc.lockscreen.util.XmUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益/任务记录：每行显示时间和金额（value为分，显示成"+x.xx元"）。
 */
public class TaskAllDetailAdapter extends BaseAdapter {

	private List<TaskDetailBean> mList;

	/**
	 * 先空着，数据由setData给出。
	 */
	public TaskAllDetailAdapter() {
		mList = new ArrayList<TaskDetailBean>();
	}

	/**
	 * 列表按引用保存，调用方往里面加完数据后notifyDataSetChanged即可。
	 */
	public TaskAllDetailAdapter(Context context, List<TaskDetailBean> list) {
		// The context is not kept. Rows are inflated with the parent's context.
		mList = list;
	}

	/**
	 * 换成这批数据并刷新。复制一份，调用方之后清空自己的列表不影响正在显示的行。
	 */
	public void setData(List<TaskDetailBean> list) {
		mList = new ArrayList<TaskDetailBean>(list);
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
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// The view is inflated with no parent, and the holder is stored in its tag so that
			// recycled rows skip findViewById.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taskdetail_all, null);
			holder = new Holder();
			holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
			holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		TaskDetailBean bean = mList.get(position);
		holder.dateTv.setText(bean.getTime());
		// The int value is turned into a string before conversion. Rows always get the "+" prefix,
		// even for zero.
		holder.contentTv.setText("+" + XmUtil.changeF2Y(bean.getValue() + "") + "元");

		return convertView;
	}

	/**
	 * Caches the two TextViews of one row.
	 */
	private class Holder {
		TextView dateTv;
		TextView contentTv;
	}
}
