/*
 * Binds HistoryBean items to rows of a list, reusing inflated views through a Holder kept in each
 * view's tag. The list is held by reference, so the owner changes it in place and then calls
 * notifyDataSetChanged.
 */
package com.yc.lockscreen.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yc.lockscreen.R;
import com.yc.lockscreen.bean.HistoryBean;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	private List<HistoryBean> mList;
	private Context context;
	private LayoutInflater mInflater;

	public HistoryAdapter(Context context, List<HistoryBean> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every row, so click handlers read the
		// backing list themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		// A row is inflated and its views looked up only when there is no recycled view; otherwise
		// the cached Holder is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.history_item_activity,null);
			holder = new Holder();
			holder.history_item_im = (ImageView) convertView.findViewById(R.id.history_item_im);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.fubiaoti = (TextView) convertView.findViewById(R.id.fubiaoti);
			holder.dianjicishu = (TextView) convertView.findViewById(R.id.dianjicishu);
			holder.danjia_history_tv = (TextView) convertView.findViewById(R.id.danjia_history_tv);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}


		if(holder!=null){
		    
			// Glide loads the icon asynchronously; binding a recycled row starts a new load into
			// the same ImageView.
			Glide.with(context).load(mList.get(position).getIcon()).into(holder.history_item_im);
			holder.title_tv.setText(mList.get(position).getTitle());
			holder.fubiaoti.setText(mList.get(position).getSummary());
			// The price is divided by 100.00 and shown as a decimal with a trailing space; for
			// example, a value of 250 shows as "2.5 ".
			holder.danjia_history_tv.setText(mList.get(position).getMtrPrice()/100.00+" ");
			holder.dianjicishu.setText(mList.get(position).getHit()+"次");
		}
		 
		return convertView;
	}




	private class Holder {
		ImageView history_item_im;
		TextView title_tv,fubiaoti,dianjicishu,danjia_history_tv;
	}
}
