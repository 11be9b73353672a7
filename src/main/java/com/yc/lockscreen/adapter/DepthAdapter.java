/*
 * Binds a list of DepthBean tasks to rows of item_money_depth, one row per list entry. Each row
 * shows the product name, description, an amount label and a status button, and loads the product
 * icon through an ImageLoader created once per adapter. Rows are recycled through a Holder stored
 * as the view's tag, and every status button shares the click listener passed to the constructor.
 */
package com.yc.lockscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.lockscreen.R;
import com.yc.lockscreen.bean.DepthBean;
import com.yc.lockscreen.cache.ImageLoader;
import com.yc.lockscreen.util.XmUtil;

import java.util.List;

/**
 * 掘金 列表
 */
public class DepthAdapter extends BaseAdapter {

	private Context mCtx;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so changes the caller makes to this list are read on the next
	 * getCount and getView.
	 */
	private List<DepthBean> mList;
	
	private View.OnClickListener mItemButtonClick;

	private ImageLoader imgLoader;
	
	public DepthAdapter(Context ctx, List<DepthBean> list,
						View.OnClickListener onClickListener) {
		this.mCtx = ctx;
		this.mInflater = LayoutInflater.from(ctx);
		this.mList = list;
		
		this.mItemButtonClick=onClickListener;
		
		imgLoader = new ImageLoader(ctx);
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
			convertView = mInflater.inflate(R.layout.item_money_depth, null);
			holder = new Holder();
			holder.headImg = (ImageView) convertView
					.findViewById(R.id.img_head);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.contentTv=(TextView) convertView.findViewById(R.id.tv_content);
			holder.moneyTv=(TextView) convertView.findViewById(R.id.tv_money);
			holder.downBtn = (Button) convertView
					.findViewById(R.id.btn_down);

			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		if (null != holder) {

			holder.titleTv.setText(mList.get(position).getProductName());
			holder.contentTv.setText(mList.get(position).getProDesc());
			
			// Only a taskState of exactly 1 gives the blue pending button; any other value,
			// including 0 or negatives, gets the completed style.
			if(mList.get(position).getTaskState()==1){
				//待完成
				holder.downBtn.setText("待完成");
				holder.downBtn.setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.btn_blue));
			}else{
				//已完成
				holder.downBtn.setText("已完成");
				holder.downBtn.setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.btn_tag));
			}

			// If changeF2Y throws, the text is left unchanged, so a recycled row keeps the amount
			// of the item it showed before.
			try {
				holder.moneyTv.setText(XmUtil.changeF2Y(mList.get(position).getValue()+"")+"元");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The same listener goes to every row's button; nothing here attaches the row position
			// to the button.
			holder.downBtn.setOnClickListener(mItemButtonClick);
			
			imgLoader.DisplayImage(mList.get(position).getProductIcon(), R.drawable.ic_launcher, holder.headImg);
			
		}

		return convertView;
	}

	private class Holder {
		public ImageView headImg;
		public TextView titleTv;
		public TextView contentTv;
		public TextView moneyTv;
		public Button downBtn;

	}

}
