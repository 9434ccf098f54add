/*
 * ListView with a text header that shows pull-to-refresh hints and a text footer that triggers
 * loading more. onTouchEvent tracks the raw Y of a press. On moves at the top of the list it shows
 * the header with its ready hint, and on a release past the pull distance it sets refreshing and
 * calls onRefresh. Load-more starts when scrolling stops with the last row visible, or when the
 * footer is tapped, and is blocked while a refresh runs. The owner must call stopRefresh,
 * stopLoadMore, stopLoad or showLoadMoreError to clear the busy flags, or no further refresh or
 * load can start.
 */
package com.android.applibrary.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.applibrary.R;

/**
 * 下拉刷新、滑到底部加载更多的列表
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /** 下拉超过该距离（dp）松开后刷新 */
    private static final int PULL_DISTANCE_DP = 60;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private TextView headerView;
    private TextView footerView;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 marks that no press is tracked; ACTION_DOWN sets it, and every action other than a move
     * resets it.
     */
    private float downY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int padding = dp(12);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, padding, 0, padding);
        headerView.setText(R.string.xlistview_header_hint_normal);
        headerView.setVisibility(View.GONE);
        // Header and footer are added as non-selectable items, yet getCount includes them; the
        // footer's own click listener still handles taps.
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setText(R.string.xlistview_footer_hint_normal);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        // Goes to super directly so the list receives its own scroll states; an outside call to
        // setOnScrollListener would replace this.
        super.setOnScrollListener(this);
    }

    /**
     * Converts dp to pixels for the current density: 60dp at density 3 gives 180 px, and the cast
     * drops any fraction.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            headerView.setVisibility(View.GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Reacts only at the top of the list and outside a refresh; the header shows while
                // the finger is below its starting point.
                if (pullRefreshEnable && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0) {
                    boolean ready = ev.getRawY() - downY > dp(PULL_DISTANCE_DP);
                    headerView.setVisibility(ev.getRawY() > downY ? View.VISIBLE : View.GONE);
                    headerView.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                }
                break;
            // Any other action, including UP, CANCEL and secondary pointers, ends tracking here.
            default:
                if (pullRefreshEnable && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0
                        && ev.getRawY() - downY > dp(PULL_DISTANCE_DP)) {
                    refreshing = true;
                    headerView.setVisibility(View.VISIBLE);
                    headerView.setText(R.string.xlistview_header_hint_loading);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    headerView.setVisibility(View.GONE);
                }
                downY = -1;
                break;
        }
        // The event is always passed on, so normal list scrolling keeps working during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 用户滑到底部（页脚可见）停下时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void startLoadMore() {
        // These guards allow one load at a time and none during a refresh, whichever trigger calls
        // in.
        if (pullLoadEnable && !loadingMore && !refreshing) {
            loadingMore = true;
            footerView.setText(R.string.xlistview_header_hint_loading);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    /**
     * 刷新结束
     */
    public void stopRefresh() {
        refreshing = false;
        headerView.setVisibility(View.GONE);
        headerView.setText(R.string.xlistview_header_hint_normal);
    }

    /**
     * 加载更多结束
     */
    public void stopLoadMore() {
        loadingMore = false;
        footerView.setText(R.string.xlistview_footer_hint_normal);
    }

    /**
     * 刷新与加载更多都结束
     */
    public void stopLoad() {
        stopRefresh();
        stopLoadMore();
    }

    /**
     * 加载更多失败，点击页脚重试
     */
    public void showLoadMoreError() {
        // Clearing the flag lets a tap on the footer, or the next scroll to the bottom, start
        // loading again.
        loadingMore = false;
        footerView.setText(R.string.xlistview_footer_hint_error);
    }
}
