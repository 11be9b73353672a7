/*
 * Shows a list of AppQianDaoBean records in item_money_applist rows, inflating each row once and
 * reusing it through a Holder kept in the view's tag. For each position, getView sets the title,
 * the description and a Glide-loaded icon. It chooses a badge from the screenshot state. It then
 * shows or hides danjiakuang and yiqiangwanbg according to the task state, setting the button text
 * to an amount or to a fixed label.
 */
package com.yc.lockscreen.adapter;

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
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.XmUtil;

import java.util.List;

import my_listqiandao.bean.AppQianDaoBean;

/**
 * 软件推荐适配器
 * 
 */
public class RecommendAdapterqiandao extends BaseAdapter {

    /**
     * Passed to Glide.with for every icon load.
     */
    private Context mCtx;
    /**
     * Stored as given, not copied; getCount and getView use it directly, so it must be non-null.
     */
    private List<AppQianDaoBean> mList;
    private LayoutInflater mInflater;

    /**
     * The inflater is built once from the context and shared by all new rows.
     */
    public RecommendAdapterqiandao(Context ctx, List<AppQianDaoBean> list) {
        mCtx = ctx;
        mInflater = LayoutInflater.from(ctx);
        mList = list;
    }

    @Override
    public int getCount() {
        // The size limits which positions getView is asked for; zero entries means no rows.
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
            // Inflated with no parent, so the XML root's layout params are not resolved against
            // the list.
            convertView = mInflater.inflate(R.layout.item_money_applist, null);
            holder = new Holder();
            holder.headImg = (ImageView) convertView.findViewById(R.id.img_head);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.downBtn = (Button) convertView.findViewById(R.id.btn_down);
            holder.yiqiangwanbg = (ImageView) convertView.findViewById(R.id.yiqiangwanbg);
            holder.taskStateTv = (Button) convertView.findViewById(R.id.tv_task_state);
            holder.danjiakuang = (LinearLayout) convertView.findViewById(R.id.danjiakuang);
            holder.isqiandaojietu = (ImageView) convertView.findViewById(R.id.isjietuqiandao);
            // The tag carries the holder, so a reused row needs no findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (holder != null) {
            // A state other than 0 or 1 sets no image, so a recycled row keeps its earlier badge.
            if (mList.get(position).getSreenshotState() == 0) {//0签到
                holder.isqiandaojietu.setImageResource(R.drawable.qiandaobg11);
            } else if (mList.get(position).getSreenshotState() == 1) {//1截图
                holder.isqiandaojietu.setImageResource(R.drawable.jietubg11);
            }
            holder.titleTv.setText(mList.get(position).getProductName());

            holder.contentTv.setText(mList.get(position).getProDesc());

            // The placeholder and crossFade options are set on this builder before into begins the
            // load. The placeholder shows while loading, and into replaces any earlier request on
            // the reused ImageView.
            DrawableRequestBuilder productIcon = Glide.with(mCtx).load(mList.get(position).getProductIcon());
            productIcon.placeholder(R.drawable.touxiang2);
            
            productIcon.crossFade();
            productIcon.into(holder.headImg);
            // Both visibilities are set in every handled branch because the row may be reused from
            // another state; a value outside 1, 0 and -1 changes nothing. For example, a value of
            // 0 shows yiqiangwanbg and hides danjiakuang.
            if (mList.get(position).getTaskState() == 1) {//1可以抢的 单价框显示 已抢完背景不显示
                Log.debug("aaaaa", "APP" + mList.get(position).getTaskState());
                holder.danjiakuang.setVisibility(View.VISIBLE);
                holder.yiqiangwanbg.setVisibility(View.GONE);
                // The task value becomes a string through concatenation before XmUtil.changeF2Y.
                // Any exception is printed, and the button keeps whatever text it had.
                try {
                    holder.downBtn.setText("+" + XmUtil.changeF2Y(mList.get(position).getTaskValue() + "") + "元");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mList.get(position).getTaskState() == 0) {//已抢完 显示 已抢完背景
                holder.yiqiangwanbg.setVisibility(View.VISIBLE);
                holder.danjiakuang.setVisibility(View.GONE);
            } else if (mList.get(position).getTaskState() == -1) {//已赚得 显示 已赚得
                holder.danjiakuang.setVisibility(View.VISIBLE);
                holder.downBtn.setText("已赚得");
                holder.yiqiangwanbg.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    private class Holder {
        ImageView headImg;// 广告软件图片
        TextView titleTv;// 软件名字
        TextView contentTv;// 软件介绍
        Button downBtn;// 下载
        ImageView yiqiangwanbg;// 已抢完背景
        Button taskStateTv;// 任务状态
        LinearLayout danjiakuang;// 单价框
        ImageView isqiandaojietu;// 签到还是截图
    }
}
