/*
 * Extends ListView with two callbacks. A drag that begins with the list at its top and ends more
 * than 60 dp lower fires onRefresh, and scrolling the last row into view fires onLoadMore. Each
 * callback sets a busy flag that blocks repeats until the caller clears it with stopRefresh or
 * stopLoadMore. Drag tracking happens in dispatchTouchEvent ahead of normal list handling, and the
 * view acts as its own scroll listener.
 */
package com.elbetor.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * @description 可下拉刷新、上拉加载更多的ListView。
 * 在顶部向下拖动超过一段距离后松手时刷新；滚动到最后一行时加载更多。
 * 刷新/加载完成后调用stopRefresh/stopLoadMore才能再次触发。
 *
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 触发刷新的下拉距离（dp） */
    private static final int PULL_REFRESH_DISTANCE = 60;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;
    /**
     * Raw screen Y of the last ACTION_DOWN, or -1 when no press is being tracked.
     */
    private float mDownY = -1;
    private IXListViewListener mListViewListener;

    public XListView(Context context) {
        super(context);
        // The view listens to its own scrolling. Calling setOnScrollListener elsewhere replaces
        // this listener, and load-more then stops firing.
        setOnScrollListener(this);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
    }

    public void stopLoadMore() {
        mPullLoading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Distance is in raw screen pixels, and the 60 dp threshold is converted with the
                // display density. For example, density 2.0 needs more than 120 px.
                float distance = ev.getRawY() - mDownY;
                // isAtTop is checked only at release, so the first row must still be at the top
                // when the finger lifts.
                if (mDownY >= 0 && isAtTop()
                        && distance > PULL_REFRESH_DISTANCE * getResources().getDisplayMetrics().density) {
                    startRefresh();
                }
                mDownY = -1;
                break;
            default:
                break;
        }
        // The event is always passed on, so the list still scrolls and handles clicks normally.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {
        // An empty list counts as at the top. Otherwise item 0 must be the first visible row, with
        // no part of it scrolled above the view.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private void startRefresh() {
        if (mEnablePullRefresh && !mPullRefreshing && mListViewListener != null) {
            mPullRefreshing = true;
            mListViewListener.onRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once the last item is visible: with 10 items and rows 6 to 9 shown, 6 + 4 >= 10.
        // The busy flag stops later scroll callbacks from firing again.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && mEnablePullLoad && !mPullLoading && mListViewListener != null) {
            mPullLoading = true;
            mListViewListener.onLoadMore();
        }
    }

    /**
     * 刷新、加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
