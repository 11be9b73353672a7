/*
 * Binds a list of AppListBean tasks to item_money_applist rows, showing each task's icon, name and
 * description, plus either a price badge or a sold-out marker depending on its task state. The
 * host's list and click listener are held by reference, so later changes the host makes to the
 * list appear after notifyDataSetChanged. getView reuses rows through a Holder kept in the view
 * tag.
 */
package com.xm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.yc.lockscreen.R;
import com.yc.lockscreen.bean.AppListBean;
import com.yc.lockscreen.util.XmUtil;

import java.util.List;

/**
 * 推荐任务列表适配器（旧版，RecommendFragment 用）：行与 com.yc.lockscreen.adapter.RecommendAdapter 相同，
 * 另把宿主的点击监听设到每行的 btn_down 上，宿主用 getPositionForView 找到对应的行。
 */
public class RecommendAdapter extends BaseAdapter {

    private Context mCtx;
    private List<AppListBean> mList;
    private LayoutInflater mInflater;
    private View.OnClickListener mListener;

    public RecommendAdapter(Context ctx, List<AppListBean> list, View.OnClickListener listener) {
        mCtx = ctx;
        mInflater = LayoutInflater.from(ctx);
        mList = list;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // The count is read from the host's list on every call, so that list must not be null.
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
            // The row is inflated with a null parent, so the layout params on the XML root are not
            // applied and the list gives the row default ones.
            convertView = mInflater.inflate(R.layout.item_money_applist, null);
            holder = new Holder();
            holder.headImg = (ImageView) convertView.findViewById(R.id.img_head);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.downBtn = (Button) convertView.findViewById(R.id.btn_down);
            holder.yiqiangwanbg = (ImageView) convertView.findViewById(R.id.yiqiangwanbg);
            holder.danjiakuang = (LinearLayout) convertView.findViewById(R.id.danjiakuang);
            // One shared listener serves every row, so it is attached only when a row is first
            // inflated, and recycled rows need no rebinding.
            holder.downBtn.setOnClickListener(mListener);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AppListBean bean = mList.get(position);
        holder.titleTv.setText(bean.getProductName());
        holder.contentTv.setText(bean.getProDesc());
        // The placeholder is shown until the icon arrives and the cross-fade is applied when it
        // does; into then starts the load into the reused ImageView, replacing any load still
        // pending there for the row's earlier item.
        DrawableRequestBuilder productIcon = Glide.with(mCtx).load(bean.getProductIcon());
        productIcon.placeholder(R.drawable.touxiang2);
        productIcon.crossFade();
        productIcon.into(holder.headImg);
        // State 1 shows the price, 0 hides the price box and shows the sold-out image, and -1
        // keeps the box but labels the button as earned. Any other value changes nothing, so a
        // recycled row keeps whatever it showed last.
        if (bean.getTaskState() == 1) {// 可以抢的
            holder.danjiakuang.setVisibility(View.VISIBLE);
            holder.yiqiangwanbg.setVisibility(View.GONE);
            try {
                // An exception from XmUtil.changeF2Y is caught and printed, so the row still
                // renders and the button keeps its earlier text.
                holder.downBtn.setText("+" + XmUtil.changeF2Y(bean.getTaskValue() + "") + "元");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (bean.getTaskState() == 0) {// 已抢完
            holder.yiqiangwanbg.setVisibility(View.VISIBLE);
            holder.danjiakuang.setVisibility(View.GONE);
        } else if (bean.getTaskState() == -1) {// 已赚得
            holder.danjiakuang.setVisibility(View.VISIBLE);
            holder.downBtn.setText("已赚得");
            holder.yiqiangwanbg.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class Holder {
        ImageView headImg;// 广告软件图片
        TextView titleTv;// 软件名字
        TextView contentTv;// 软件介绍
        Button downBtn;// 下载
        ImageView yiqiangwanbg;// 已抢完背景
        LinearLayout danjiakuang;// 单价框
    }
}
