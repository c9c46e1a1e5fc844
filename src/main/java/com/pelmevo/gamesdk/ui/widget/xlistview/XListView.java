/*
 * ListView that acts as its own scroll listener, so the idle check needs no outside wiring. A
 * caller turns each action on or off and sets a PullListener.
 */
package com.pelmevo.gamesdk.ui.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks its listener for more rows when a scroll comes to rest on the last row, and
 * for a refresh when it comes to rest on the first, each only while enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private PullListener listener;

    public XListView(Context context) {
        super(context);
        // It registers itself here, and a ListView keeps only one scroll listener, so a later
        // setOnScrollListener call would replace this one.
        setOnScrollListener(this);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setXListViewListener(PullListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a scroll that has come to rest counts; an empty list or a missing listener reports
        // nothing.
        if (scrollState != SCROLL_STATE_IDLE || listener == null || getCount() == 0) {
            return;
        }
        // Load-more is checked first. If all 3 rows fit on screen, the last visible position 2
        // equals count - 1, so onLoadMore fires and onRefresh never does.
        if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1) {
            listener.onLoadMore();
        } else if (pullRefreshEnable && getFirstVisiblePosition() == 0) {
            listener.onRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public interface PullListener {
        void onRefresh();

        void onLoadMore();
    }
}
