/*
 * Turns a list of ZhuanFaBean share tasks into rows showing title, icon, unit price, total display
 * count and remaining count, plus one of three status markers. The caller's list is kept by
 * reference, and getCount reads its size. getView inflates a row once, caches its child views in a
 * Holder and fills them from the bean at that position. getItem returns null and getItemId returns
 * 0 for every position.
 */
package com.yc.lockscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.lockscreen.R;
import com.yc.lockscreen.cache.ImageLoader;
import com.yc.lockscreen.util.Log;

import java.util.List;

import my_zhuanfa.bean.ZhuanFaBean;

public class AdvertsBeanAdapter extends BaseAdapter {

	private ImageLoader mImgLoader;

	private Context context;

	// List集合
	private List<ZhuanFaBean> mList;

	// 构造方法中会传入context，读取xml布局文件，转换成View对象。
	private LayoutInflater mInflater;

	/**
	 * A single ImageLoader is created per adapter and shared by every row it binds.
	 */
	public AdvertsBeanAdapter(Context context, List<ZhuanFaBean> list) {

		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.context = context;
		mImgLoader = new ImageLoader(context);
	}

	private boolean weixin = false;
	private boolean qq = false;
	private boolean xinlang = false;

	private boolean[] ppfrom;
	
	/*
	 * 获取列表项数量
	 */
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

	/*
	 * 获取每个列表项的View
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated only when the list has no recycled view to offer. Otherwise the
		// Holder stored in the tag is reused, so findViewById runs once per inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_money_sharelist, null);

			holder = new Holder();
			// 获取列表项组件对象
			holder.yindao = (LinearLayout) convertView.findViewById(R.id.yindao);
			holder.headImg = (ImageView) convertView.findViewById(R.id.img_head);
			holder.dayuhao = (ImageView) convertView.findViewById(R.id.isdayuhao);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.danjia2 = (TextView) convertView.findViewById(R.id.textView2);
			holder.imgClosed = (ImageView) convertView.findViewById(R.id.img_isClosed);
			holder.fenxiang = (ImageView) convertView.findViewById(R.id.fenxianganniu);
			holder.danjia = (TextView) convertView.findViewById(R.id.danjia_tv);
			holder.youchangzongshu = (TextView) convertView.findViewById(R.id.youchangzongshu_tv);
			holder.shengyucishu = (TextView) convertView.findViewById(R.id.shengyucishu_tv);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Log.debug("listview titleTv", mList.get(position).getTitle());
		Log.debug("listview Icon", mList.get(position).getIcon());

		// 设置文字和图片
		holder.titleTv.setText(mList.get(position).getTitle());

		// ImageLoader is given the icon value, the touxiang2 drawable and the row's head image
		// view.
		mImgLoader.DisplayImage(mList.get(position).getIcon(), R.drawable.touxiang2, holder.headImg);
		// Profit is divided by 100.0 after intValue, so 250 is shown as "2.5 ".
		holder.danjia.setText(mList.get(position).getProfit().intValue() / 100.0 + " ");
		holder.youchangzongshu.setText(mList.get(position).getMaxDisplayTimes() + " ");

		// A statu of 0 forces the remaining count to "0 ". Any other statu shows maxDisplayTimes
		// minus creq, so 100 and 30 give "70 ".
		if (mList.get(position).getStatu().intValue() == 0) {
			holder.shengyucishu.setText("0 ");
		} else {
			holder.shengyucishu
					.setText(mList.get(position).getMaxDisplayTimes() - mList.get(position).getCreq() + " ");
		}

		// 分享按钮和图标的控制
		if (mList.get(position).getStatu() == 0) {
			holder.fenxiang.setVisibility(View.VISIBLE);
			holder.imgClosed.setVisibility(View.GONE);
			holder.dayuhao.setVisibility(View.GONE);
		} else if (mList.get(position).getHasShared() == 1 && mList.get(position).getStatu() != 0) {
			holder.fenxiang.setVisibility(View.GONE);
			holder.imgClosed.setVisibility(View.VISIBLE);
			holder.dayuhao.setVisibility(View.GONE);
		} else if (mList.get(position).getHasShared() == 0 && mList.get(position).getStatu() == 1) {
			holder.fenxiang.setVisibility(View.GONE);
			holder.imgClosed.setVisibility(View.GONE);
			holder.dayuhao.setVisibility(View.VISIBLE);
		}

		Log.debug("abc", mList.get(position).getHasShared() + "aaaaa");

		return convertView;

	}
	
	private void showImg(ImageView headImg, String icon) {
		
	}

	/**
	 * Holds the child views found when a row is inflated, so getView can bind a recycled row
	 * without searching it again.
	 */
	private class Holder {

		// 图片
		ImageView headImg;

		// 文字
		TextView titleTv;
		LinearLayout yindao;
		ImageView fenxiang;
		ImageView dayuhao;
		TextView danjia;
		TextView danjia1;
		TextView danjia2;
		TextView youchangzongshu;
		TextView shengyucishu;

		ImageView imgClosed;

	}

}
