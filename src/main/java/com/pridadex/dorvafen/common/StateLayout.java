/*
 * Stacks one view per page state inside a RelativeLayout and shows one by toggling visibility; the
 * subclass builds the content view lazily in createContentView. load() switches to loading and
 * runs loadData through AsyncExecutor. The subclass then reports the outcome with showLoaded or
 * handleError, which post to the WeakHandler, set requestState and let applyState choose the
 * visible view. The private state field holds only UNLOADED, LOADING or LOADED and decides the
 * next load(): it starts a load, ignores the call, or calls onRefresh. Overridable hooks supply
 * the tip text, image, background color and loading-view hide delay.
 */
package com.pridadex.dorvafen.common;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.async.AsyncExecutor;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.dorvafen.base.handler.IHandlerMessage;
import com.dorvafen.frame.http.HTTPCode;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.view.XListView;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * 页面状态切换布局
 */
public abstract class StateLayout extends RelativeLayout implements IHandlerMessage {

    /**
     * Only UNLOADED, LOADING and LOADED are ever stored in state; the error and empty values
     * appear only as requestState, and each of them resets state to UNLOADED so the next load()
     * starts over.
     */
    public enum LoadState {
        /**
         * 布局未加载
         */
        STATE_UNLOADED,
        /**
         * 正在加载...
         */
        STATE_LOADING,
        /**
         * 已经加载完成
         */
        STATE_LOADED,
        /**
         * 网络错误
         */
        STATE_NETERROR,
        /**
         * 空数据
         */
        STATE_NODATA,
        /**
         * 请求未找到404
         */
        STATE_LOADERROR,

        /**
         * 登录 1003
         */
        STATE_RELOGIN
    }

    /**
     * Only one of activity and fragment is set, depending on the constructor; applyState calls the
     * content hooks on whichever is non-null.
     */
    private BaseActivity activity;
    private BaseFragment fragment;
    private Context context;
    private WeakHandler<StateLayout> handler;
    /**
     * Gate for load(); changed by load(), applyState, the show methods and the retry button.
     */
    private LoadState state;

    private View loadingView;
    /**
     * Built lazily by createContentView and discarded by load(), so each fresh load gets a new
     * content view.
     */
    private View contentView;
    private View unloadedView;
    private View emptyView;
    private View offlineView;
    private View loadErrorView;
    private View reloginView;
    /**
     * Kept by handleError for codes that map to no specific state.
     */
    private String errorMessage;
    /**
     * The last task given to AsyncExecutor, kept so the next fresh load cancels it before queuing
     * another.
     */
    private Runnable loadTask;
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private int index;

    private LinearLayout loadingLayout;

    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    private RelativeLayout netErrorLayout;
    private ImageView netErrorImage;
    private TextView netErrorText;
    private Button netRetryButton;

    private RelativeLayout loadErrorLayout;
    private ImageView loadErrorImage;
    private TextView loadErrorText;

    private RelativeLayout reloginLayout;
    private ImageView reloginImage;
    private TextView reloginText;
    private Button reloginButton;

    /**
     * The outcome posted by showLoaded, showLoading or handleError, which applyState turns into
     * visible views and a new state.
     */
    private LoadState requestState;

    public StateLayout(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        this.context = activity;
        this.handler = new WeakHandler<>(this);
        // The create hooks run inside this superclass constructor, so subclass overrides of the
        // create methods run before the subclass's own fields are initialized.
        initStateViews();
    }

    public StateLayout(BaseFragment fragment) {
        // The superclass gets the fragment's context, while context, used to inflate every state
        // view, is the fragment's activity.
        super(fragment.getContext());
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.handler = new WeakHandler<>(this);
        initStateViews();
    }

    /**
     * 渐变分割条
     */
    private void addGradientBar() {
        View gradient = new View(context);
        gradient.setBackgroundResource(R.drawable.shape_blue_to_tran);
        // A 14dp bar added after the content view, so it is drawn on top of it.
        addView(gradient, RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 14.0));
    }

    /**
     * 创建异常操作错误View
     */
    private View createLoadErrorView() {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_retry_layout, null, false);
        loadErrorLayout = view.findViewById(R.id.retry_layout);
        loadErrorImage = view.findViewById(R.id.retry_image);
        loadErrorText = view.findViewById(R.id.retry_tv);
        loadErrorText.setText("加载失败 404");
        // -1 means keep the layout's own background color.
        if (getBackgroundColor() != -1)
            loadErrorLayout.setBackgroundColor(getBackgroundColor());
        return view;
    }

    /**
     * 初始化各种页面状态
     */
    private void initStateViews() {
        // Children are added in the order unloaded, loading, offline, empty, load error, relogin,
        // so later ones draw above earlier ones; the unloaded and loading views start visible and
        // the others start GONE.
        state = LoadState.STATE_UNLOADED;

        // inflate and add the unloaded view created by the subclass.
        unloadedView = createUnloadedView();
        if (unloadedView != null) {
            unloadedView.setTag("mUnloadedView");
            addView(unloadedView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        //inflate and add default loading view
        loadingView = createLoadingView();
        if (loadingView != null) {
            loadingView.setTag("mLoadingView");
            addView(loadingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        //inflate and add default offline view
        offlineView = createNetErrorView();
        if (offlineView != null) {
            offlineView.setTag("mOfflineView");
            offlineView.setVisibility(GONE);
            addView(offlineView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        //inflate and add default empty view
        emptyView = createEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
            addView(emptyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        //inflate and add default error view
        loadErrorView = createLoadErrorView();
        if (loadErrorView != null) {
            loadErrorView.setVisibility(GONE);
            addView(loadErrorView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        reloginView = createReloginView();
        if (reloginView != null) {
            reloginView.setVisibility(GONE);
            addView(reloginView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 设置页面状态
     */
    private void applyState() {
        // Each error branch resets state to UNLOADED; loading, content and the error view are
        // switched only when loadingView exists, and subclass tip text or image replace the
        // defaults when given.
        if (requestState == LoadState.STATE_LOADERROR) {
            state = LoadState.STATE_UNLOADED;
            if (null != loadingView) {
                loadingView.setVisibility(GONE);
                if (null != contentView) {
                    contentView.setVisibility(GONE);
                }
                loadErrorView.setVisibility(VISIBLE);
            }
            if (loadErrorLayout != null) {
                if (!TextUtils.isEmpty(getTipsText()))
                    loadErrorText.setText(getTipsText());
                if (getImageRes() != -1)
                    loadErrorImage.setImageResource(getImageRes());
            }

        } else if (requestState == LoadState.STATE_NETERROR) {
            state = LoadState.STATE_UNLOADED;
            if (null != loadingView) {
                loadingView.setVisibility(GONE);
                if (null != contentView) {
                    contentView.setVisibility(GONE);
                }
                offlineView.setVisibility(VISIBLE);

            }
            if (netErrorLayout != null) {
                if (!TextUtils.isEmpty(getTipsText()))
                    netErrorText.setText(getTipsText());
                if (getImageRes() != -1)
                    netErrorImage.setImageResource(getImageRes());
            }

        } else if (requestState == LoadState.STATE_RELOGIN) {
            state = LoadState.STATE_UNLOADED;
            if (null != loadingView) {
                loadingView.setVisibility(GONE);
                if (null != contentView) {
                    contentView.setVisibility(GONE);
                }
                reloginView.setVisibility(VISIBLE);

            }
            if (reloginLayout != null) {
                if (!TextUtils.isEmpty(getTipsText()))
                    reloginText.setText(getTipsText());
                if (getImageRes() != -1)
                    reloginImage.setImageResource(getImageRes());
            }

        } else if (requestState == LoadState.STATE_NODATA) {
            // Unlike the other error branches, the empty view is shown even when there is no
            // loading view.
            state = LoadState.STATE_UNLOADED;
            if (null != loadingView) {
                loadingView.setVisibility(GONE);
            }
            if (null != emptyView) {
                if (null != contentView) {
                    contentView.setVisibility(GONE);
                }
                emptyView.setVisibility(VISIBLE);
            }
            if (emptyLayout != null) {
                if (!TextUtils.isEmpty(getTipsText()))
                    emptyText.setText(getTipsText());
                else if (!TextUtils.isEmpty(errorMessage)) {
                }
                if (getImageRes() != -1)
                    emptyImage.setImageResource(getImageRes());
            }
        } else {
            // Reached for LOADED and LOADING requests: the content view is built if needed,
            // detached from any old parent, given RelativeLayout params, measured and added.
            if (contentView == null) {
                contentView = createContentView();
            }
            if (activity != null) {
                activity.beforeShowContent();
                activity.onShowContent();
            }
            if (fragment != null) {
                fragment.beforeShowContent();
                fragment.onShowContent();
            }
            if (emptyView != null)
                emptyView.setVisibility(GONE);
            if (null != contentView) {
                ViewParent oldParent = contentView.getParent();
                // Detaching first avoids the exception addView throws for a view that already has
                // a parent.
                if (oldParent instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) oldParent;
                    parent.removeView(contentView);
                }
                ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                if (lp == null) {
                    contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                } else if (!(lp instanceof LayoutParams)) {
                    contentView.setLayoutParams(new RelativeLayout.LayoutParams(lp.width, lp.height));
                }
                contentView.setVisibility(VISIBLE);
                measureChild(contentView);
                // The second argument is the child index: MATCH_PARENT is -1, which appends the
                // content above every state view; with a hide delay the index is 0, so the content
                // sits beneath the loading view until that view is hidden.
                addView(contentView, getLoadingViewDelayedTime() <= 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : 0);//添加到指定
                if (contentView != null && contentView instanceof XListView) {
                    addGradientBar();
                }
                if (requestState == LoadState.STATE_LOADED) {
                    onContentShown();
                }
            }
            if (loadingView != null) {
                // With a delay of, say, 300 ms, the loading view keeps covering the already added
                // content for that long.
                if (getLoadingViewDelayedTime() > 0) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(GONE);
                        }
                    }, getLoadingViewDelayedTime());
                } else {
                    loadingView.setVisibility(GONE);
                }
            }
            // A LOADING request leaves state UNLOADED, so a later load() starts a fresh load
            // instead of being ignored.
            if (requestState == LoadState.STATE_LOADED) {
                state = LoadState.STATE_LOADED;
            } else
                state = LoadState.STATE_UNLOADED;
        }
    }

    /**
     * 创建内容布局页面
     * 并设置相对于父布局的LayoutParams
     *
     * @return 返回该布局View
     */
    public abstract View createContentView();

    /**
     * 创建在用户调用load()方法之前显示的View
     * <p>
     * 默认返回null
     *
     * @return unloadedView
     */
    public View createUnloadedView() {

        return null;
    }

    /**
     * 页面数据加载，由load()通过异步任务调用
     */
    public abstract void loadData();

    /**
     * Called by load() instead of reloading when state is LOADED; empty by default.
     */
    public void onRefresh() {

    }

    /**
     * Called from applyState only for a LOADED request, after the content view has been added.
     */
    public void onContentShown() {

    }

    /**
     * When non-empty, replaces the default text of the error or empty view that applyState shows.
     */
    public String getTipsText() {
        return null;
    }

    /**
     * -1 keeps each state view's default image; any other value is set as the image resource.
     */
    public int getImageRes() {
        return -1;
    }

    @Override
    public void handlerCallback(Message msg) {

    }

    public int getBackgroundColor() {
        return -1;
    }

    /**
     * @return 加载View延迟隐藏的时间，<=0 时立即隐藏
     */
    protected int getLoadingViewDelayedTime() {
        // -1 hides the loading view at once and appends content on top; a positive value keeps it
        // visible for that many milliseconds.
        return -1;
    }

    /**
     * 设置 index
     *
     * @param index int
     */
    public void setIndex(final int index) {
        this.index = index;
    }

    /**
     * 获得 index
     *
     * @return int
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * 处理错误
     */
    public void handleError(final HttpError httpError) {
        // The mapping runs when the posted task runs: 404 shows the load-error view, 10000 the
        // net-error view, HTTPCode.LOGIN_INVALID the relogin view, and any other code, for example
        // 500, the empty view with its message kept.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int code = httpError.getCode();
                if (code == 404) {
                    requestState = LoadState.STATE_LOADERROR;
                } else if (code == 10000) {
                    requestState = LoadState.STATE_NETERROR;
                } else if (code == HTTPCode.LOGIN_INVALID) {
                    requestState = LoadState.STATE_RELOGIN;
                } else {
                    requestState = LoadState.STATE_NODATA;
                    errorMessage = httpError.getMessage();
                }
                applyState();
            }
        });
    }

    public void showLoaded() {
        // Posted like handleError, so it can be called from inside loadData; state becomes LOADED
        // and onContentShown runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestState = LoadState.STATE_LOADED;
                applyState();
            }
        });
    }

    public void showLoading() {
        // Goes through the content branch of applyState: the content view is shown, the loading
        // view is hidden and state becomes UNLOADED.
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestState = LoadState.STATE_LOADING;
                applyState();
            }
        });
    }

    /**
     * 创建加载中显示的loadingView
     *
     * @return the created loading view
     */
    public View createLoadingView() {
        // The animation starts as soon as the view is built, during construction.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_layout, null, false);
        loadingLayout = view.findViewById(R.id.loading_layout);
        SVGAImageView imageView = (SVGAImageView) view.findViewById(R.id.svg_player);
        imageView.setLoops(-1);
        imageView.startAnimation();
        return view;
    }

    /**
     * 创建空数据布局
     *
     * @return the created empty view
     */
    public View createEmptyView() {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_retry_layout, null, false);
        emptyLayout = view.findViewById(R.id.retry_layout);
        emptyImage = view.findViewById(R.id.retry_image);
        emptyText = view.findViewById(R.id.retry_tv);
        // Default text, replaced by getTipsText when that returns a non-empty value.
        emptyText.setText("暂无信息");
        if (getBackgroundColor() != -1)
            emptyLayout.setBackgroundColor(getBackgroundColor());
        return view;
    }

    public View createNetErrorView() {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_retry_layout, null, false);
        netErrorLayout = view.findViewById(R.id.retry_layout);
        netErrorImage = view.findViewById(R.id.retry_image);
        netErrorText = view.findViewById(R.id.retry_tv);
        netRetryButton = view.findViewById(R.id.btn_retry);
        netRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forcing UNLOADED first makes load() take the fresh-load branch whatever the
                // current state is.
                StateLayout.this.state = LoadState.STATE_UNLOADED;
                load();
            }
        });
        netRetryButton.setVisibility(VISIBLE);
        netRetryButton.setText("刷新");
        netErrorImage.setImageResource(R.drawable.ic_net_error);
        netErrorText.setText("网络信号不佳，请刷新重试");
        if (getBackgroundColor() != -1)
            netErrorLayout.setBackgroundColor(getBackgroundColor());
        return view;
    }

    protected View createReloginView() {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_retry_layout, null, false);
        reloginLayout = view.findViewById(R.id.retry_layout);
        reloginImage = view.findViewById(R.id.retry_image);
        reloginText = view.findViewById(R.id.retry_tv);
        reloginButton = view.findViewById(R.id.btn_retry);
        reloginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is handed to UserManager; this view starts no reload itself.
                UserManager.getInstance().goLogin();
            }
        });
        reloginButton.setVisibility(VISIBLE);
        reloginButton.setText("立即登录");
        reloginText.setText("登录后可查看消息");
        if (getBackgroundColor() != -1)
            reloginLayout.setBackgroundColor(getBackgroundColor());
        return view;
    }

    /**
     * show unloaded view
     */
    public void showUnloaded() {
        // Runs immediately rather than through the handler; state becomes UNLOADED so the next
        // load() starts a fresh load.
        synchronized (this) {
            state = LoadState.STATE_UNLOADED;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (null != contentView) {
                contentView.setVisibility(GONE);
            }
            if (null != loadErrorView) {
                loadErrorView.setVisibility(GONE);
            }
            if (offlineView != null) {
                offlineView.setVisibility(GONE);
            }
            if (reloginView != null) {
                reloginView.setVisibility(GONE);
            }
            if (unloadedView != null) {
                unloadedView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * show empty
     */
    public void showEmpty() {
        synchronized (this) {
            if (null != loadingView) {
                loadingView.setVisibility(GONE);
            }
            if (null != unloadedView) {
                unloadedView.setVisibility(View.GONE);
            }
            if (offlineView != null) {
                offlineView.setVisibility(GONE);
            }
            if (loadErrorView != null) {
                loadErrorView.setVisibility(GONE);
            }
            if (reloginView != null) {
                reloginView.setVisibility(GONE);
            }

            // State becomes UNLOADED, so a later load() reloads instead of calling onRefresh.
            emptyView.setVisibility(View.VISIBLE);
            state = LoadState.STATE_UNLOADED;

            boolean hasEmptyView = false;
            // Checks membership first because adding a view that is already a child would throw.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) == emptyView) {
                    hasEmptyView = true;
                    break;
                }
            }
            if (!hasEmptyView) {
                addView(emptyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * show content
     */
    public void showContent() {
        synchronized (this) {
            if (null != loadingView) {
                loadingView.setVisibility(GONE);
            }
            if (null != unloadedView) {
                unloadedView.setVisibility(GONE);
            }
            if (offlineView != null) {
                offlineView.setVisibility(GONE);
            }
            if (loadErrorView != null) {
                loadErrorView.setVisibility(GONE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(GONE);
            }
            // A content view that is the empty view is replaced by a new one from
            // createContentView.
            if (contentView == null || contentView == emptyView) {
                contentView = createContentView();
            }

            if (null != contentView) {
                ViewParent oldParent = contentView.getParent();
                if (oldParent instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) oldParent;
                    parent.removeView(contentView);
                }

                ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                if (lp == null) {
                    contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                } else if (!(lp instanceof LayoutParams)) {
                    contentView.setLayoutParams(new RelativeLayout.LayoutParams(lp.width, lp.height));
                }

                contentView.setVisibility(View.VISIBLE);
                measureChild(contentView);
                // Added with no index, so it is appended above all state views whatever
                // getLoadingViewDelayedTime returns.
                addView(contentView);
            }

            // LOADED makes the next load() call onRefresh instead of reloading.
            this.state = LoadState.STATE_LOADED;
        }
    }

    /**
     * show loading view
     */
    public void showLoadingView() {
        // Only makes the loading view visible; state and the other views are left unchanged.
        if (loadingView != null)
            loadingView.setVisibility(VISIBLE);
    }

    /**
     * Measures the given child view at most as large as this layout
     * and then lays it out inside the padding.
     *
     * @param view the view to be measured
     */
    private void measureChild(View view) {

        final int width = getWidth();
        final int height = getHeight();

        // Measured AT_MOST the layout's current size; before the first layout pass both sizes are
        // 0.
        final int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

        view.measure(childWidthSpec, childHeightSpec);

        final int left = getPaddingLeft();
        final int right = getRight();
        final int top = getPaddingTop();
        final int bottom = getBottom();

        final int measuredWidth = right - getLeft() - getPaddingLeft() - getPaddingRight();
        final int measuredHeight = bottom - getTop() - getPaddingTop() - getPaddingBottom();

        // The padded inner width and height are passed as the right and bottom edges, so a 1080 by
        // 1920 layout with no padding places the child from 0,0 to 1080,1920.
        view.layout(left, top, measuredWidth, measuredHeight);

    }

    //加载数据使用
    /** 立即显示内容 View (页面随后可取用其中的控件), 并开始加载数据 */
    public void setup() {
        // Here loadData runs on the calling thread, not through AsyncExecutor, and because
        // showContent sets state to LOADED, a later load() calls onRefresh.
        showContent();
        loadData();
    }

    public void load() {
        // Synchronized like the show methods, so each check of state and its change happen
        // together.
        synchronized (this) {
            switch (state) {
                case STATE_UNLOADED:
                    // Setting LOADING before queuing the task makes repeated calls fall into the
                    // LOADING case until showLoaded, handleError or a show method changes state.
                    state = LoadState.STATE_LOADING;

                    if (null != contentView) {
                        // The old content view is dropped so that applyState builds a new one when
                        // the result arrives.
                        removeView(contentView);
                        contentView = null;
                    }
                    if (offlineView != null) {
                        offlineView.setVisibility(View.GONE);
                    }


                    if (loadingView != null) {
                        loadingView.setVisibility(VISIBLE);
                    }
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (reloginView != null) {
                        reloginView.setVisibility(View.GONE);
                    }

                    // The previous task is cancelled first, so only the newest queued load is
                    // tracked.
                    if (loadTask != null) AsyncExecutor.cancel(loadTask);
                    AsyncExecutor.execute(loadTask = new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    });
                    break;

                case STATE_LOADING:
                    Logger.log("Current state is LOADING, do nothing!");
                    break;

                case STATE_LOADED:
                    Logger.log("Current state is LOADED, refresh!");
                    onRefresh();
                    break;

                default:
                    break;
            }
        }
    }
}
