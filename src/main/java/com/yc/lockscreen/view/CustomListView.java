/*
 * A ListView with pull-to-refresh and load-more. The refresh header is hidden by a negative top
 * padding equal to its measured height. onTouchEvent moves it through DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING, and calls the refresh listener on release past the threshold.
 * The footer is loaded by a tap or by the list stopping at its last row. Each listener must call
 * the matching complete method, or that gesture stays locked.
 */
package com.yc.lockscreen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 列表顶部固定有一个刷新头（第0行），所以数据第n条在列表里的position是n+1；
 * 底部有一个加载更多的脚，setCanLoadMore(true)时才显示。
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多回调 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	// 刷新头的状态
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/** 手指移动距离与刷新头露出距离之比，拉起来有阻力感 */
	private static final int RATIO = 3;

	private LinearLayout mHeadView;
	private ProgressBar mHeadProgress;
	private TextView mHeadTip;
	/**
	 * Measured once in init; this is both the hiding offset and the pull distance needed for
	 * RELEASE_TO_REFRESH.
	 */
	private int mHeadHeight;

	private LinearLayout mFootContent;
	private ProgressBar mFootProgress;
	private TextView mFootTip;

	/**
	 * mState drives updateHead, and it only changes inside onTouchEvent, onRefreshComplete and
	 * updateHead's callers.
	 */
	private int mState = DONE;
	/** 本次手势是否从列表顶部开始记录了起点 */
	private boolean mRecording;
	private float mStartY;

	private boolean mCanLoadMore;
	/**
	 * True from loadMore until onLoadMoreComplete, so repeated triggers in between do nothing.
	 */
	private boolean mLoadingMore;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int pad = dp(12);

		// 刷新头：外层只用topPadding来隐藏/露出，内层放进度圈和文字
		LinearLayout headContent = new LinearLayout(context);
		headContent.setOrientation(LinearLayout.HORIZONTAL);
		headContent.setGravity(Gravity.CENTER);
		headContent.setPadding(0, pad, 0, pad);
		mHeadProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeadProgress.setVisibility(View.GONE);
		mHeadTip = newTip(context, "下拉刷新");
		headContent.addView(mHeadProgress);
		headContent.addView(mHeadTip);

		mHeadView = new LinearLayout(context);
		mHeadView.setOrientation(LinearLayout.VERTICAL);
		mHeadView.addView(headContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mHeadView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// An UNSPECIFIED measure gives the header its natural height before any layout pass.
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeadView.measure(spec, spec);
		mHeadHeight = mHeadView.getMeasuredHeight();
		// A negative top padding equal to the height pushes the header fully out of sight while
		// keeping it as row 0.
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		// Not selectable, so it cannot be clicked or focused as an item.
		addHeaderView(mHeadView, null, false);

		// 加载更多：外层一直在列表里，内层不能加载时GONE，外层高度随之为0
		mFootContent = new LinearLayout(context);
		mFootContent.setOrientation(LinearLayout.HORIZONTAL);
		mFootContent.setGravity(Gravity.CENTER);
		mFootContent.setPadding(0, pad, 0, pad);
		mFootProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFootProgress.setVisibility(View.GONE);
		mFootTip = newTip(context, "加载更多");
		mFootContent.addView(mFootProgress);
		mFootContent.addView(mFootTip);
		// Starts hidden, so the footer row has zero height until setCanLoadMore(true).
		mFootContent.setVisibility(View.GONE);
		mFootContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});

		LinearLayout footView = new LinearLayout(context);
		footView.setOrientation(LinearLayout.VERTICAL);
		footView.addView(mFootContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		footView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The footer is added once and stays in place; only the inner view's visibility changes.
		addFooterView(footView, null, false);

		// The list listens to its own scrolling. Setting another OnScrollListener replaces this
		// one and stops automatic loading.
		setOnScrollListener(this);
	}

	private TextView newTip(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.parseColor("#787878"));
		tv.setTextSize(14);
		tv.setPadding(dp(8), 0, 0, 0);
		return tv;
	}

	private int dp(int dp) {
		// Converts dp to pixels using the screen density, rounded to the nearest pixel.
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/**
	 * 是否显示底部的加载更多。
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		mFootContent.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
	}

	/**
	 * 刷新结束，收起刷新头。
	 */
	public void onRefreshComplete() {
		// Until this is called the state stays REFRESHING: the header remains open and new pulls
		// are ignored.
		mState = DONE;
		updateHead();
	}

	/**
	 * 加载更多结束，底部恢复成"加载更多"。
	 */
	public void onLoadMoreComplete() {
		// Until this is called, mLoadingMore stays true and loadMore returns early.
		mLoadingMore = false;
		mFootProgress.setVisibility(View.GONE);
		mFootTip.setText("加载更多");
	}

	private void loadMore() {
		// Does nothing when the footer is hidden, a load is already running, or no listener is
		// set, so a tap and a scroll stop together start only one load.
		if (!mCanLoadMore || mLoadingMore || mLoadMoreListener == null) {
			return;
		}
		mLoadingMore = true;
		mFootProgress.setVisibility(View.VISIBLE);
		mFootTip.setText("正在加载...");
		mLoadMoreListener.onLoadMore();
	}

	private void updateHead() {
		switch (mState) {
		case DONE:
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mHeadProgress.setVisibility(View.GONE);
			mHeadTip.setText("下拉刷新");
			break;
		// PULL_TO_REFRESH and RELEASE_TO_REFRESH only change the text; onTouchEvent already set
		// the padding for the current drag.
		case PULL_TO_REFRESH:
			mHeadProgress.setVisibility(View.GONE);
			mHeadTip.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			mHeadProgress.setVisibility(View.GONE);
			mHeadTip.setText("松开刷新");
			break;
		case REFRESHING:
			// Zero padding keeps the whole header visible while refreshing.
			mHeadView.setPadding(0, 0, 0, 0);
			mHeadProgress.setVisibility(View.VISIBLE);
			mHeadTip.setText("正在刷新...");
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 没有设置刷新监听的列表不能下拉
		if (mRefreshListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start point is recorded only when the header row is at the top.
				if (getFirstVisiblePosition() == 0) {
					mRecording = true;
					mStartY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float y = ev.getY();
				// 手势中途滑到了顶部，从这里开始算
				if (!mRecording && getFirstVisiblePosition() == 0) {
					mRecording = true;
					mStartY = y;
				}
				if (mRecording && mState != REFRESHING) {
					// Example: with mStartY 100, y 400 and mHeadHeight 80, offset is 100. Because
					// 100 ≥ 80 the state becomes RELEASE_TO_REFRESH and the top padding is 20.
					int offset = (int) ((y - mStartY) / RATIO);
					if (offset > 0) {
						// Keeps the list pinned at the top while the header grows.
						setSelection(0);
						mState = offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
						updateHead();
					} else if (mState != DONE) {
						mState = DONE;
						updateHead();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// CANCEL is handled like UP, so a cancelled gesture past the threshold still
				// starts a refresh.
				if (mState == RELEASE_TO_REFRESH) {
					mState = REFRESHING;
					updateHead();
					mRefreshListener.onRefresh();
				} else if (mState == PULL_TO_REFRESH) {
					mState = DONE;
					updateHead();
				}
				// The next gesture must record its start point again.
				mRecording = false;
				break;
			}
		}
		// super always runs, so normal scrolling and item clicks still work during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最底部（加载更多那一行露出来）时自动加载
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
