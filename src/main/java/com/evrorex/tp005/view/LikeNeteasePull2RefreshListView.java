/*
 * Turns a drag at the top of the list into a growing header, and calls OnRefreshListener when the
 * drag is released past threshold. It also calls OnLoadMoreListener when scrolling stops with the
 * last row in view. The refreshing and loading flags block repeat triggers until the owner calls
 * onRefreshComplete or onLoadMoreComplete. Both rows start at height 0, and the footer only takes
 * space after setCanLoadMore(true).
 */
package com.evrorex.tp005.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a pull-to-refresh header and a load-more footer, both built in code and not
 * selectable. The header is the first header view, so item positions are one ahead of the
 * adapter's.
 */
public class LikeNeteasePull2RefreshListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private TextView header;
	private TextView footer;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private boolean canLoadMore;
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 means no drag start has been recorded.
	 */
	private float downY = -1;
	/**
	 * Cached so setHeaderHeight skips unchanged values and the release handler can read the last
	 * pull.
	 */
	private int headerHeight;
	/** Pull distance past which a release refreshes; also the height of the refreshing header. */
	private int threshold;

	public LikeNeteasePull2RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = newRow(context);
		footer = newRow(context);
		footer.setText("加载更多");
		// With null data and not selectable, the header and footer never produce item clicks.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	private TextView newRow(Context context) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		// Height 0 hides the row while it stays in the list.
		row.setHeight(0);
		return row;
	}

	private void setHeaderHeight(int height) {
		if (headerHeight != height) {
			headerHeight = height;
			header.setHeight(height);
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		footer.setHeight(canLoadMore ? threshold : 0);
	}

	public void onRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void onLoadMoreComplete() {
		loading = false;
		footer.setText("加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a touch that starts while the header row is on screen records a start point.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (refreshing || getFirstVisiblePosition() != 0)
				break;
			// A drag that began further down starts its pull from where the top was reached.
			if (downY < 0)
				downY = ev.getY();
			// Half the finger travel, never negative. For example, a 250 px drag gives a 125 px
			// header, which passes a 90 px threshold at density 1.5.
			int pull = Math.max(0, (int) (ev.getY() - downY) / 2);
			header.setText(pull > threshold ? "松开刷新" : "下拉刷新");
			setHeaderHeight(pull);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (refreshing)
				break;
			// On release past threshold the header stays at threshold height while refreshing;
			// otherwise it collapses to 0.
			if (headerHeight > threshold && refreshListener != null) {
				refreshing = true;
				header.setText("正在刷新...");
				setHeaderHeight(threshold);
				refreshListener.onRefresh();
			} else {
				setHeaderHeight(0);
			}
			break;
		}
		// The parent still gets every event, so scrolling and item clicks carry on during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so the footer row must be visible. An idle stop
		// there fires once, until onLoadMoreComplete clears loading.
		if (scrollState == SCROLL_STATE_IDLE && canLoadMore && !loading && !refreshing
				&& loadMoreListener != null && getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			footer.setText("正在加载...");
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
