/*
 * Pull-to-refresh list: a header view is added as row 0 and hidden by a negative top padding equal
 * to its measured height. A drag start is recorded only when the list is at its top, and the
 * header then moves down by a third of the finger travel. Releasing past the full header height
 * locks the header open, shows the progress bar and calls the listener; the owner must call
 * onRefreshComplete to hide it and allow another refresh. Every touch event still goes on to
 * ListView for normal scrolling.
 */
package com.garvavia.medit.min.pad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvavia.medit.min.pad.act.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表：头部（layout head）是第0行，下拉超过头部高度后松开即刷新
 */
public class MyListView extends ListView {
	/** 手指移动距离与头部下移距离之比 */
	private static final int RATIO = 3;
	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private int headContentHeight;
	/**
	 * -1 means no drag began at the top, and MOVE and UP then ignore the gesture.
	 */
	private int startY = -1;
	private boolean isRefreshing;
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring before layout gives the header's natural height, which serves as both the
		// hiding padding and the release threshold.
		headView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added as a non-selectable header, so it is row 0 but cannot be clicked as an item.
		addHeaderView(headView, null, false);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && !isRefreshing) {
				// Example: a 300 px drag gives pull 100, and with an 80 px header the padding
				// becomes 20 and the tip asks to release; an upward drag gives a negative pull,
				// which is clamped to 0 so the header stays hidden.
				int pull = ((int) event.getY() - startY) / RATIO;
				headView.setPadding(0, Math.max(pull, 0) - headContentHeight, 0, 0);
				tipsTextview.setText(pull > headContentHeight ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (startY >= 0 && !isRefreshing) {
				if (((int) event.getY() - startY) / RATIO > headContentHeight) {
					// The flag blocks further drags until onRefreshComplete clears it.
					isRefreshing = true;
					headView.setPadding(0, 0, 0, 0);
					arrowImageView.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					tipsTextview.setText("正在刷新...");
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else {
					headView.setPadding(0, -headContentHeight, 0, 0);
				}
			}
			startY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 刷新结束：收起头部并显示更新时间
	 */
	public void onRefreshComplete() {
		isRefreshing = false;
		headView.setPadding(0, -headContentHeight, 0, 0);
		progressBar.setVisibility(View.GONE);
		arrowImageView.setVisibility(View.VISIBLE);
		tipsTextview.setText("下拉刷新");
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}
}
