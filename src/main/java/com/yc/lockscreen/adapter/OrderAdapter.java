/*
 * Shows OrderBean records as rows with an icon, order type, amount, date and status. The adapter
 * starts with an empty list, so nothing is shown until setData replaces it with the caller's list
 * by reference and triggers a refresh. getView inflates a row only when no recycled view is
 * offered, stores its views in a ViewHolder tag and binds the bean at that position. getItem
 * returns the bean and getItemId returns the position.
 */
package com.yc.lockscreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.lockscreen.R;
import com.yc.lockscreen.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter{
	
	
	
	private List<OrderBean> mLists = new ArrayList<>();

	public void setData(List<OrderBean> lists) {
		mLists = lists;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Child views are looked up only when a row is first inflated. Later binds reuse the
		// ViewHolder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderadapter_layout, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.mIv_OrderImg = (ImageView) convertView.findViewById(R.id.order_lv_item_iv);
			viewHolder.mTv_OrderType = (TextView) convertView.findViewById(R.id.order_lv_item_type_tv);
			viewHolder.mTv_OrderLimit = (TextView) convertView.findViewById(R.id.order_lv_item_money_tv);
			viewHolder.mTv_OrderDate = (TextView) convertView.findViewById(R.id.order_lv_item_time_tv);
			viewHolder.mTv_OrderStatus = (TextView) convertView.findViewById(R.id.order_lv_item_statu_tv);
			convertView.setTag(viewHolder);
		}

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		OrderBean orderBean = mLists.get(position);

		// The zhifubao drawable is used for every row, whatever the order type.
		viewHolder.mIv_OrderImg.setImageResource(R.drawable.zhifubao);
		viewHolder.mTv_OrderType.setText(orderBean.getOrderType());
		// Credits are joined with "元" by string concatenation, so 50 shows as "50元".
		viewHolder.mTv_OrderLimit.setText(orderBean.getOrderCredits() + "元");
		viewHolder.mTv_OrderDate.setText(orderBean.getDate());
		viewHolder.mTv_OrderStatus.setText(orderBean.getOrderStatus());
		
		return convertView;
	
	}

	
	class ViewHolder {
		private ImageView mIv_OrderImg;
		private TextView mTv_OrderType;
		private TextView mTv_OrderDate;
		private TextView mTv_OrderLimit;
		private TextView mTv_OrderStatus;
	}

}
