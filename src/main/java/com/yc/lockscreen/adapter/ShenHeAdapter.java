/*
 * Fills item_taskdetail_all rows from a ShenHeBean list, each row showing the entry time, a
 * message chosen by its state and an icon chosen by its type. Views are recycled through a Holder
 * stored as the row's tag.
 */
package com.yc.lockscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.lockscreen.R;
import com.yc.lockscreen.bean.ShenHeBean;

import java.util.List;

/**
 * 审核历史
 */
public class ShenHeAdapter extends BaseAdapter {

	private Context mCtx;
	private LayoutInflater mInflater;
	/**
	 * Held by reference; getCount and getView read it on every call, so it must not be null.
	 */
	private List<ShenHeBean> mList;

	public ShenHeAdapter(Context ctx, List<ShenHeBean> list) {
		this.mCtx = ctx;
		this.mInflater = LayoutInflater.from(ctx);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_taskdetail_all, null);
			holder = new Holder();
			holder.dateTv = (TextView) convertView
					.findViewById(R.id.tv_date);
			holder.contentTv=(TextView) convertView.findViewById(R.id.tv_content);
			holder.headImg=(ImageView) convertView.findViewById(R.id.img_head);

			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		if (null != holder) {

			holder.dateTv
					.setText(mList.get(position).getTime());

			// States -1 and 0 get fixed messages built from the product name; any other state
			// shows the bean's toString output followed by a space.
			if (mList.get(position).getState() == -1) {
				holder.contentTv
						.setText(mList.get(position).getProductName() + " 任务审核失败，原因是图片没有按要求截取.");
			} else if (mList.get(position).getState() == 0) {

				holder.contentTv.setText(mList.get(position).getProductName()
						+ " 任务审核成功，待审核收益已转到今日收益.");
			} else {
				holder.contentTv.setText(
						mList.get(position).toString() + " ");
			}
			
			// Types 1 to 7 pick record1 to record7. Any other type leaves the image untouched, so
			// a recycled row keeps the icon of the item it last showed.
			switch (mList.get(position).getType()) {
			case 1:
				holder.headImg.setImageResource(R.drawable.record1);
				break;
			case 2:
				holder.headImg.setImageResource(R.drawable.record2);
				break;
			case 3:
				holder.headImg.setImageResource(R.drawable.record3);
				break;
			case 4:
				holder.headImg.setImageResource(R.drawable.record4);
				break;
			case 5:
				holder.headImg.setImageResource(R.drawable.record5);
				break;
			case 6:
				holder.headImg.setImageResource(R.drawable.record6);
				break;
			case 7:
				holder.headImg.setImageResource(R.drawable.record7);
				break;

			default:
				break;
			}

		}

		return convertView;
	}

	/**
	 * Views found once per inflated row and kept as that row's tag.
	 */
	private class Holder {
		public ImageView headImg;
		public TextView dateTv;
		public TextView contentTv;

	}

}
