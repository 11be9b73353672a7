/*
 * Wraps Glide for loading a URL into an ImageView. The context is kept so that each load is tied
 * to its lifecycle.
 */
package com.yc.lockscreen.cache;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载到 ImageView，带内存和文件缓存（由 Glide 完成）
 */
public class ImageLoader {

	private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * 加载完成前显示 stubId 图片；不做渐变动画（目标可能是 CircleImageView）
	 */
	public void DisplayImage(String url, int stubId, ImageView imageView) {
		// The placeholder shows while loading. Glide cancels any earlier load into the same
		// ImageView.
		Glide.with(context).load(url).placeholder(stubId).dontAnimate().into(imageView);
	}
}
