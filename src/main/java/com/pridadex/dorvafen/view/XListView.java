/*
 * Refresh and load-more each have a flag, refreshing and loadingMore, set when a request goes to
 * the listener; while a flag is set a second request of that kind is blocked. refreshing is
 * cleared only by stopRefresh, loadingMore by stopLoadMore or setPullLoadEnable, so the owner must
 * call these when its data arrives or no further requests are made. onTouchEvent follows the pull
 * and onScrollStateChanged the end of the list, each before the normal ListView handling.
 */
package com.pridadex.dorvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a pull-down header that asks its listener to refresh and a footer that asks it for the next page
 * (when the footer is tapped or the list is scrolled to its end). The header is the list's first row, so item
 * positions given to click listeners count it.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Told when the user pulls the list down (refresh) or reaches its end (next page). */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Distance in dp the finger must move down from the press, with the first row visible, before
     * the header shows its release prompt.
     */
    private static final int PULL_DISTANCE = 60;

    private IXListViewListener listener;
    private final LinearLayout headerView;
    private final TextView headerText;
    private final TextView footerView;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 marks that no press is being tracked, so a move without a preceding down never shows the
     * header.
     */
    private float downY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerText.setText("下拉刷新");
        headerText.setVisibility(GONE);
        headerView.addView(headerText);
        // Added with selectable false, so neither header nor footer acts as a clickable list item.
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, dp(12), 0, dp(12));
        footerView.setText("查看更多");
        footerView.setVisibility(GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        super.setOnScrollListener(this);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            headerText.setVisibility(GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // Enabling or disabling resets any pending load state, so the footer is usable again.
        loadingMore = false;
        footerView.setText("查看更多");
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setText("查看更多");
    }

    public void stopRefreshAndLoad() {
        stopRefresh();
        stopLoadMore();
    }

    private void startLoadMore() {
        if (pullLoadEnabled && !loadingMore && listener != null) {
            loadingMore = true;
            footerView.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with density 2 the threshold is 120px, so a drag 130px down from the
                // press at the top of the list shows the release prompt.
                if (pullRefreshEnabled && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0
                        && ev.getRawY() - downY > dp(PULL_DISTANCE)) {
                    headerText.setText("松开刷新");
                    headerText.setVisibility(VISIBLE);
                }
                break;
            // UP, CANCEL and any other action end the gesture: a header left visible by a long
            // enough pull starts the refresh, then tracking resets.
            default:
                if (pullRefreshEnabled && !refreshing && headerText.getVisibility() == VISIBLE) {
                    refreshing = true;
                    headerText.setText("正在刷新...");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reaching idle with the last row (the footer counts) in view asks for the next page;
        // startLoadMore drops the request unless loading is enabled and not already running.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
