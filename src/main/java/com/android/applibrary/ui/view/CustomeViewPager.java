/*
 * Shows a horizontally paged strip of images from drawable resource IDs, with a row of indicator
 * dots and optional timed auto-advance. Dot size, margins, backgrounds and the auto-scroll flag
 * are read from XML attributes at construction. setData must be called with a container layout and
 * the ID list; it builds the dots, installs the inner adapter and starts the timer. The page
 * listener recolours the dots and forwards events to an optional listener. A Runnable and the
 * Handler bounce each other every two seconds, and touch and attach/detach events cancel or
 * restart that cycle.
 */
package com.android.applibrary.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.applibrary.AppResources;
import com.android.applibrary.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomeViewPager extends ViewPager {
    private Context              context;
    private OnCustomPageChangeListener pageChangeListener;
    private OnItemClickListener      itemClickListener;
    private List<Integer>        imageResIds = new ArrayList<Integer>();
    private List<View>             dots       = new ArrayList<View>();
    private RelativeLayout          indicatorContainer;
    /**
     * Index of the page shown or about to be shown, written by the page listener and advanced by
     * the auto-scroll runnable; both paths share it.
     */
    private int         currentPosition;
  //整个RellativeLayout 布局是否使用自动滚动
    private boolean autoScroll;
    //选中选项背景
    private int selectBackground;
    //默认背景
    private int unselectBackground;
    //指示栏宽
    private int dotWidth;
    //指示栏高
    private int dotHeight;
    
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view. Each message jumps to currentPosition and then schedules the next tick,
     * which keeps the cycle going until callbacks are removed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            setCurrentItem(currentPosition);
            startAutoScroll();
        };
    };

    public CustomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }
   

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }



    /**
     * Dimension defaults are raw pixels: dots are 20x20 and get 20 px top and bottom margins and 0
     * px side margins when the attributes are absent. A background ID of 0 means the dot's
     * background is left unset.
     */
    private void initAttributes(AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.view_page_style, 0, 0);
        autoScroll=a.getBoolean(AppResources.styleable.view_page_style_auto_scollor, false);
        selectBackground=a.getResourceId(AppResources.styleable.view_page_style_select_background, 0);
        unselectBackground=a.getResourceId(AppResources.styleable.view_page_style_un_select_background, 0);
        dotWidth=(int)a.getDimension(AppResources.styleable.view_page_style_dot_width, 20.0f);
        dotHeight=(int)a.getDimension(AppResources.styleable.view_page_style_dot_height,20.0f);
        marginBottom=(int)a.getDimension(AppResources.styleable.view_page_style_margin_bottom, 20.0f);
        marginTop=(int)a.getDimension(AppResources.styleable.view_page_style_margin_top,20.0f);
        marginLeft=(int)a.getDimension(AppResources.styleable.view_page_style_margin_left, 0.0f);
        marginRight=(int)a.getDimension(AppResources.styleable.view_page_style_margin_right,0.0f);
        a.recycle();
    }
    
    /**
     * Dots are built before the adapter is set so the dot list already matches the ID list when
     * the first page callback indexes into it.
     */
    private void initView() {
        TiebaViewPagerAdapter adapter = new TiebaViewPagerAdapter();
        addDots();
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
        startAutoScroll();
        addPageChangeListener();
    }

    /**
     * The container must be non-null, because addDots adds the dot row to it right away. Calling
     * this again adds another dot row to the container.
     */
    public void setData(RelativeLayout layout, List<Integer> datas) {
        indicatorContainer = layout;
        imageResIds = datas;
        initView();
    }

    protected void addPageChangeListener() {
        setOnPageChangeListener(new OnPageChangeListener() {
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    // Passes the total page count along with the position, so the external
                    // listener can show text such as "2/5".
                    pageChangeListener.onPageSelected(position, imageResIds.size());
                }
                currentPosition = position;
                if (imageResIds == null) {
                    return;
                }
                // Only the dot at the selected position gets the selected background; each other
                // dot is reset when an unselected background was configured.
                for (int i = 0; i < imageResIds.size(); i++) {
                    View mainTimeDot = dots.get(i);
                    if (position == i&&selectBackground!=0) {
                        mainTimeDot.setBackgroundResource(selectBackground ); // 更换颜色
                    } else {
                        if(unselectBackground!=0){
                            mainTimeDot.setBackgroundResource(unselectBackground ); // 默认颜色
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels,
                            imageResIds.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state, imageResIds.size());
                }
            }
        });
    }

    /**
     * 添加指示栏圆点
     */
    private void addDots() {
        // The dot row is a LinearLayout pinned to the top centre of the supplied RelativeLayout.
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(context);
        flp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        flp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorContainer.addView(layout, flp);
        dots.clear();
        if (imageResIds == null) {
            return;
        }
        for (int i = 0; i < imageResIds.size(); i++) {
            View mainTimeDot = new View(context);
            // The first dot starts as selected because the pager opens on page 0.
            if (i == 0&&selectBackground!=0) {
                mainTimeDot.setBackgroundResource(selectBackground);
            } else {
                if(unselectBackground!=0){
                    mainTimeDot.setBackgroundResource(unselectBackground); 
                }
            }
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dotWidth, dotHeight);
            llp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            layout.addView(mainTimeDot, llp);
            dots.add(mainTimeDot);
        }
    }

    /**
     * 开启自动滚动
     */
    private void startAutoScroll() {
        if (autoScroll) {
            // The first advance comes two seconds after the call. Nothing is posted when
            // autoScroll is false.
            handler.postDelayed(autoScrollRunnable, 2000);
        }
    }

    /**
     * 自动滚动
     */
    Runnable autoScrollRunnable = new Runnable() {
        public void run() {
            if (imageResIds != null && imageResIds.size() > 0) {
                // Wraps past the last page: with 3 images and currentPosition 2, it becomes 3 % 3
                // = 0, so the pager returns to the first image. The page change itself is done by
                // the handler message.
                currentPosition++;
                currentPosition = currentPosition % imageResIds.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    };

    public class TiebaViewPagerAdapter extends PagerAdapter {

        public int getCount() {
            return imageResIds == null ? 0 : imageResIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is a new ImageView whose bitmap is decoded and scaled to the pager's
            // current measured size.
            ImageView imageView = new ImageView(context);
            if (imageResIds != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageResIds.get(position));
                ImageUtils.showScaledBitmap(bitmap, imageView, getMeasuredWidth(), getMeasuredHeight());
                container.addView(imageView);
            }

            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reports the adapter position captured when the page was created, counted
                        // from 0.
                        itemClickListener.onClick(position);
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added to the container.
            container.removeView((View) object);
        }
    }

    public interface OnCustomPageChangeListener {

        /**
         * selectListener 选择监听器,page = current page,size = ViewPager总的页数
         */
        public void onPageSelected(int page, int size);

        /**
         * onPageScrolled 页面滚动监听
         * @param position  页面索引
         * @param positionOffset 页面的偏移量
         * @param positionOffsetPixels   页面偏移的像素值
         * @param size  页面个数
         */
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels,
                int size);

        /**
         * onPageScrollStateChanged 页面滚动状态改变监听器
         * @param state SCROLL_STATE_IDLE  SCROLL_STATE_DRAGGING SCROLL_STATE_SETTLING
         * @param size 页面个数
         */
        public void onPageScrollStateChanged(int state, int size);
    }

    public OnCustomPageChangeListener getOnCustomPageChangeListener() {
        return pageChangeListener;
    }

    public void setOnCustomPageChangeListener(OnCustomPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public interface OnItemClickListener {
        /**
         * ViewPager item事件监听
         * 
         * @param index item对应的页数，从0开始
         */
        public void onClick(int index);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any pending ticks first so that reattaching does not leave two auto-scroll chains
        // running.
        handler.removeCallbacksAndMessages(null);
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending runnables and messages so no page change is posted after the view leaves
        // the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On a finger press, every pending tick is cancelled so auto-scroll does not move
                // the page under the user's drag.
                handler.removeCallbacks(autoScrollRunnable);
                handler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When the finger lifts or the gesture is cancelled, the two-second countdown
                // starts again from zero.
                startAutoScroll();
                break;
            default:
                break;
        }
        // The touch still goes to the normal ViewPager handling, so swiping and item clicks keep
        // working.
        return super.dispatchTouchEvent(ev);
    }
}
