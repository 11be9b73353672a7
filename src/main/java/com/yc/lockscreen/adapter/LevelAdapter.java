/*
 * Shows a fixed ladder of levels, one row per entry in the titles string array, with reward and
 * requirement text taken from parallel arrays at the same index. Rows at or below the level passed
 * to the constructor are drawn lit, with an orange title, the lbg01 background, the lv icons and
 * the line02 divider. Later rows are drawn unlit, with a black title and the lvh icons and line01
 * divider. Row views are recycled through a Holder stored as the view's tag.
 */
package com.yc.lockscreen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.lockscreen.R;

public class LevelAdapter extends BaseAdapter {

	private Context mCtx;
	private LayoutInflater mInflater;

	/**
	 * The row count comes from titles alone, so rewards and requires must hold at least as many
	 * entries, or getView throws ArrayIndexOutOfBoundsException.
	 */
	private String[] titles;
	private String[] rewards;
	private String[] requires;
	/**
	 * Highest lit index. For example, a level of 3 lights rows 0 to 3 and leaves row 4 onward
	 * unlit; a negative level lights none.
	 */
	private int mLevel;

	public LevelAdapter(Context ctx,int level){
		this.mCtx = ctx;
		this.mLevel=level;
		this.mInflater = LayoutInflater.from(ctx);

		titles = ctx.getResources().getStringArray(R.array.titles);
		rewards = ctx.getResources().getStringArray(R.array.rewards);
		requires=ctx.getResources().getStringArray(R.array.requires);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 被调用的顺序是：构造方法->getCount—>getView
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		if (null == convertView) {

			convertView = mInflater.inflate(R.layout.item_level_normal, null);
			holder = new Holder();

			holder.bgLay = (LinearLayout) convertView.findViewById(R.id.bg);

			holder.headImg = (ImageView) convertView
					.findViewById(R.id.img_level);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.tv_level_title);
			holder.rewardTv = (TextView) convertView
					.findViewById(R.id.tv_level_reward);
			holder.requireTv = (TextView) convertView
					.findViewById(R.id.tv_level_require);
			
			holder.lineView=convertView.findViewById(R.id.tv_level_line);

			convertView.setTag(holder);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();


		holder.titleTv.setText(titles[position]);
		holder.rewardTv.setText(rewards[position]);
		holder.requireTv.setText(requires[position]);

		// Every property set in one branch is also set in the other, so a recycled row never keeps
		// the other state's colours or icons.
		if (mLevel>=position) {
			holder.titleTv.setTextColor(mCtx.getResources().getColorStateList(
					R.color.main_orange));
			holder.bgLay.setBackgroundDrawable(mCtx.getResources().getDrawable(
					R.drawable.lbg01));
			holder.headImg.setBackgroundDrawable(setIconImageWithLight(position));
			holder.lineView.setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.line02));
		} else {
			
			holder.titleTv.setTextColor(Color.BLACK);
			
			holder.bgLay.setBackgroundDrawable(mCtx.getResources().getDrawable(
					R.drawable.lbg02));

			// This colour is set after the lbg02 drawable and replaces it as the background, so
			// unlit rows end up plain white.
			holder.bgLay.setBackgroundColor(Color.WHITE);

			holder.headImg.setBackgroundDrawable(setIconImageWithOutLight(position));
			
			holder.lineView.setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.line01));
		}

		return convertView;
	}

	/**
	 * Maps a row index to its lit icon, lv0 to lv10. Any index outside 0 to 10 returns null, and
	 * passing null to setBackgroundDrawable clears the icon background.
	 */
	public Drawable setIconImageWithLight(int index) {
		Drawable bitmapImg = null;
		switch (index) {
		case 0:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lv0);
			break;
		case 1:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lv1);
			break;
		case 2:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lv2);
			break;
		case 3:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lv3);
			break;
		case 4:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lv4);
			break;
		case 5:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lv5);
			break;
		case 6:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lv6);
			break;
		case 7:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lv7);
			break;
		case 8:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lv8);
			break;
		case 9:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lv9);
			break;
		case 10:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lv10);
			break;

		}
		return bitmapImg;
	}

	/**
	 * Uses the same mapping as setIconImageWithLight, but to the lvh icons for levels not yet
	 * reached; indexes outside 0 to 10 also return null.
	 */
	public Drawable setIconImageWithOutLight(int index) {
		Drawable bitmapImg = null;
		switch (index) {
		case 0:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lvh0);
			break;
		case 1:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lvh1);
			break;
		case 2:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lvh2);
			break;
		case 3:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lvh3);
			break;
		case 4:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lvh4);
			break;
		case 5:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lvh5);
			break;
		case 6:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lvh6);
			break;
		case 7:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lvh7);
			break;
		case 8:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lvh8);
			break;
		case 9:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lvh9);
			break;
		case 10:
			bitmapImg = mCtx.getResources().getDrawable(R.drawable.lvh10);
			break;

		}
		return bitmapImg;
	}

	/**
	 * Holds the row's views, found once at inflation, so rebinding skips findViewById.
	 */
	private class Holder {
		public LinearLayout bgLay;
		public ImageView headImg;
		public TextView titleTv;
		public TextView rewardTv;
		public TextView requireTv;
		
		public View lineView;

	}

}
