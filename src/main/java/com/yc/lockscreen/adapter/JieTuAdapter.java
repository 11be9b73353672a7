/*
 * Renders AppListBean app tasks as rows with product name, description, an icon loaded through
 * Glide, a reward label, file size and review status. getView inflates a row once, caches its
 * views in a Holder and binds the item at that position. The list is kept by reference. getItem
 * returns null and getItemId returns 0.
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

import com.bumptech.glide.Glide;
import com.yc.lockscreen.R;
import com.yc.lockscreen.bean.AppListBean;
import com.yc.lockscreen.util.XmUtil;

import java.text.DecimalFormat;
import java.util.List;

public class JieTuAdapter extends BaseAdapter{
	private Context mCtx;
	// List集合
	private List<AppListBean> mList;
	// 构造方法中会传入context，读取xml布局文件，转换成View对象。
	private LayoutInflater mInflater;
	public JieTuAdapter(Context context,List<AppListBean> list) {
		mCtx=context;
		mInflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
			
			
			convertView = mInflater.inflate(R.layout.jietu_list_item, null);
			
			holder = new Holder();
			// 获取列表项组件对象

			holder.headImg = (ImageView) convertView.findViewById(R.id.img_head);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
			holder.downBtn = (Button)convertView.findViewById(R.id.btn_down);
			holder.appSizeTv=(TextView)convertView.findViewById(R.id.tv_app_size);
			holder.taskStateTv=(TextView) convertView.findViewById(R.id.tv_task_state);
		
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if(holder!=null){
			// 设置文字和图片
			holder.titleTv.setText(mList.get(position).getProductName());
			holder.contentTv.setText(mList.get(position).getProDesc());
			Glide.with(mCtx).load(mList.get(position).getProductIcon()).into(holder.headImg);
			try {
				// The task value is passed to changeF2Y as a string and wrapped as "+…元". If the
				// conversion throws, the button keeps its old text, which on a recycled row is the
				// previous item's label.
				holder.downBtn.setText("+"+XmUtil.changeF2Y(""+mList.get(position).getTaskValue())+"元");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// A "0.0" pattern keeps exactly one decimal digit.
			DecimalFormat    df   = new DecimalFormat("0.0");//格式化小数
			// File size is divided by 1000, so 23456 becomes 23.456, is formatted as "23.5" and is
			// shown as "软件大小:23.5M".
			double x =((double)mList.get(position).getFileSize())/(double)1000;
			String result = df.format(x); 
			holder.appSizeTv.setText("软件大小:"+result+"M");
			
			// verifyState 1, 0 and -1 map to the success, pending and failed labels. Any other
			// value shows the task-error label.
			switch (mList.get(position).getVerifyState()) {
			case 1:
				holder.taskStateTv.setText("审核成功");
				break;

			case 0:
				holder.taskStateTv.setText("审核中");
				break;
			case -1:
				holder.taskStateTv.setText("审核失败");
				break;
			default:
				holder.taskStateTv.setText("任务异常");
				break;
			}
			
		}

		return convertView;
	
	}

	
	  private class Holder {

			// 图片
			ImageView headImg;

			// 文字
			TextView titleTv;
			TextView contentTv;
			Button downBtn;
			TextView appSizeTv;
			TextView taskStateTv;

		}
	

}
