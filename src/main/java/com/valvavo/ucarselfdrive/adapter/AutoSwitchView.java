/*
 * Pages forward by itself. setAdapter starts a task on a main-looper Handler that moves to the
 * next page every 4000 ms and posts itself again, until stopAutoSwitch removes it. With no
 * adapter, or only one page, the task skips the move but keeps re-posting.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 自动切换的视图：设置适配器后每隔几秒切到下一页，最后一页后回到第一页，直到 stopAutoSwitch
 */
public class AutoSwitchView extends ViewPager {
    private static final long SWITCH_INTERVAL_MS = 4000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps the last page back to the first: with 3 pages, page 2 goes to
                // (2+1)%3 = 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            handler.postDelayed(this, SWITCH_INTERVAL_MS);
        }
    };

    public AutoSwitchView(Context context) {
        super(context);
    }

    public AutoSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Removing the pending task first keeps a second setAdapter call from running two loops at
        // once.
        handler.removeCallbacks(switchTask);
        handler.postDelayed(switchTask, SWITCH_INTERVAL_MS);
    }

    public void stopAutoSwitch() {
        handler.removeCallbacks(switchTask);
    }
}
