/*
 * Builds the screen's whole view tree in code: a vertical root holding the title bar, a one-pixel
 * divider, a tip line and a content frame that takes the remaining height. The setContentView
 * overrides send all content into that frame, so any layout a screen sets sits under the title bar
 * and replaces the previous one. A single TitleBarConfig is passed to many hook names, and
 * applyConfig turns it into view visibility, text and images. applyConfig runs twice during
 * creation and again through the refresh methods. Clicks on the title bar come back here and go
 * out to further hooks.
 */
package com.pridadex.dorvafen.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.config.AppConfig;

/**
 * Base of the app's screens with a title bar (back button, title, right text/icon) above their content.
 * <p>
 * onCreate runs, in this order: the title-bar settings hooks (configure(ViewConfig), onInitAttribute(BaseAttribute)
 * and the other names the screens use for it), the content hooks that take the saved state (initView(Bundle),
 * initContent(Bundle), ... which call setContentView or setContentLayout), then the view hooks (initView(),
 * initViews(), ...), the data hooks (initData(), ...; some screens bind their views there) and the
 * listener hooks (initListener(), ...). loadData() is not called here: the screens that declare it leave it empty, but
 * AllDayUsingCarActivity's is its top card's "change return station" action.
 * A screen whose content is a StateLayout gets renderContent()/bindClickListeners() when that content is shown.
 */
public class BaseViewActivity extends BaseActivity implements View.OnClickListener {

    /** Settings of the title bar, filled in by the screen's settings hook. */
    public static class ViewConfig {
        /** Title bar shown only while every one of these stays true. */
        public boolean showTitleBar = true;
        /**
         * Each of these flags is ANDed in titleBarShown, so setting any one of them false hides
         * the bar.
         */
        public boolean hasTitleBar = true;
        public boolean showBar = true;
        public boolean showActionBar = true;
        public boolean showToolbar = true;
        public boolean enabled = true;
        public boolean enableTitleBar = true;
        public boolean headerVisable = true;
        public boolean isShowDefaultTitleBarView = true;
        public boolean useBaseLayout = true;
        /** Window without status bar. */
        public boolean fullScreen;
        /**
         * Either this flag or fullScreen adds FLAG_FULLSCREEN in onCreate2, before the layout is
         * built.
         */
        public boolean isFullScreen;
        /** Back button shown only while every one of these stays true; backIcon replaces its image. */
        public boolean showBack = true;
        public boolean showBackButton = true;
        public boolean needBackButton = true;
        public boolean showLeft = true;
        public boolean showLeftArrow = true;
        /**
         * A value of 0 keeps the default back image.
         */
        public int backIcon;
        /** Title: the first text set of title, titleText, titleRes, titleResId; else the screen's label. */
        public String title;
        public String titleText;
        /**
         * These are string resource ids, where 0 means unset; titleOf checks them only after the
         * two strings.
         */
        public int titleRes;
        public int titleResId;
        public boolean showTitle = true;
        public boolean hasTitle = true;
        public boolean useDefaultTitle = true;
        /** Right side: text (with an arrow when showRightArrow) and/or icon. */
        public String rightText;
        public boolean showRight = true;
        public boolean needRightButton = true;
        public boolean showRightText = true;
        /**
         * Both default to false, so the right icon appears only when one of them is set, the right
         * side is shown and an icon id is non-zero.
         */
        public boolean showRightButton;
        public boolean showRightIcon;
        /**
         * Besides adding the arrow, this makes a tap on the right text call only
         * onRightArrowClick.
         */
        public boolean showRightArrow;
        public int rightIconRes;
        /**
         * This is used only when rightIconRes is 0.
         */
        public int rightIconResId;
        /** Line under the title bar. */
        public boolean showDivider;
        public boolean showTitleDivider;
        /**
         * Any of these three shows the divider, but only while the title bar itself is shown.
         */
        public boolean showBottomLine;
        /** Tip line under the title bar. */
        public String tips;
        /** Content hidden until a state layout shows it. */
        public boolean showContent = true;
        /** Whether showLoading() shows the progress dialog. */
        public boolean showLoading = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * For example, setEnabled(false) hides the title bar and, through applyConfig, the divider
         * too.
         */
        boolean titleBarShown() {
            return showTitleBar && hasTitleBar && showBar && showActionBar && showToolbar && enabled
                    && enableTitleBar && headerVisable && isShowDefaultTitleBarView && useBaseLayout;
        }
    }

    /** The same settings under the name the Kotlin screens use. */
    public static class BaseAttribute extends ViewConfig {
    }

    /** The same settings under a third name. */
    public static class TitleBarConfig extends BaseAttribute {
    }

    /**
     * A single instance of the most derived type, so every hook overload gets the same object and
     * applyConfig sees what the hooks changed.
     */
    protected TitleBarConfig viewConfig = new TitleBarConfig();
    protected LinearLayout mRootLayout;
    protected RelativeLayout mTitleBar;
    protected ImageView mBackIv;
    protected TextView mTitleTv;
    protected TextView mRightTv;
    protected ImageView mRightIv;
    protected View mDivider;
    protected TextView mTipsTv;
    protected FrameLayout mContentLayout;
    /**
     * This is non-null once a setStateLayout-family method has run; the check in onCreate2 then
     * hands renderContent and bindClickListeners to beforeShowContent and onShowContent.
     */
    private View stateLayout;
    /**
     * The arrow direction survives later applyConfig calls; only refreshTitleWithArrow changes it.
     */
    private boolean arrowUp;
    private boolean firstShown;

    @Override
    protected void onCreate2(Bundle savedInstanceState) {
        // The settings hooks run before buildBaseLayout, which reads showContent, and before the
        // full-screen check just below.
        configureAll(viewConfig);
        if (viewConfig.fullScreen || viewConfig.isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        buildBaseLayout();
        // viewConfig's static type makes this call the TitleBarConfig overload, which runs once
        // the title views exist. configureAll calls only the ViewConfig and BaseAttribute
        // overloads.
        configTitleBar(viewConfig); // the hook that styles the built title view
        // The first pass shows the bar before the content hooks run; the pass at the end of the
        // content hooks applies any changes they made to viewConfig.
        applyConfig(viewConfig);

        setBaseContentView();
        initContent(savedInstanceState);
        initContentView(savedInstanceState);
        onCreateContent(savedInstanceState);
        initView(savedInstanceState);
        initViews(savedInstanceState);
        initLayout(savedInstanceState);
        setLayout(savedInstanceState);
        setContentLayout(savedInstanceState);
        setupContentView(savedInstanceState);
        initPage(savedInstanceState);
        initialize(savedInstanceState);
        init(savedInstanceState);
        initData(savedInstanceState);
        onCreateData(savedInstanceState);
        readIntentAndLayout(savedInstanceState);
        // A non-null view replaces whatever the content hooks set, because setContentView clears
        // the content frame first.
        View content = createContentView();
        if (content != null) {
            setContentView(content);
        }
        applyConfig(viewConfig);

        initTitle();
        initView();
        setupViews();
        initWebView();
        // A screen with no state layout gets its content rendered and its clicks bound here; a
        // screen with one gets them when its content is shown.
        if (stateLayout == null) {
            renderContent();
            bindClickListeners();
        }
        initContent();
        initData();

        initListener();
        initListeners();
        bindListeners();
        setListeners();
        onDataReady();
        onViewReady();
        onPostInit();
        // This comes last, so a listener added here finds every view and all data already set up.
        registerConnectionListener();
    }

    private void configureAll(TitleBarConfig config) {
        // The casts pick the overload: configure and configTitleBar each have a ViewConfig and a
        // BaseAttribute form, and both forms run, the ViewConfig forms first and the BaseAttribute
        // forms last.
        configure((ViewConfig) config);
        configTitleBar((ViewConfig) config);
        initConfig(config);
        configView(config);
        applyOptions(config);
        initViewConfig(config);
        initTitleBar(config);
        configureOptions(config);
        applyViewOptions(config);
        applyViewConfig(config);
        configureToolbar(config);
        configToolbar(config);
        configActionBar(config);
        configureActionBar(config);
        configureTitleBar(config);
        configureWindow(config);
        configureActivity(config);
        configureBaseView(config);
        setupTitleBar(config);
        onConfigView(config);
        configTitle(config);
        onInitAttribute(config);
        initAttribute(config);
        configure((BaseAttribute) config);
        configTitleBar((BaseAttribute) config);
    }

    // ---- title-bar settings hooks (one job, the names the screens use) ----

    protected void configure(ViewConfig config) {
    }

    protected void configTitleBar(ViewConfig config) {
    }

    protected void initConfig(ViewConfig config) {
    }

    protected void configView(ViewConfig config) {
    }

    protected void applyOptions(ViewConfig config) {
    }

    protected void initViewConfig(ViewConfig config) {
    }

    protected void initTitleBar(ViewConfig config) {
    }

    protected void configureOptions(ViewConfig config) {
    }

    protected void applyViewOptions(ViewConfig config) {
    }

    protected void applyViewConfig(ViewConfig config) {
    }

    protected void configureToolbar(ViewConfig config) {
    }

    protected void configToolbar(ViewConfig config) {
    }

    protected void configActionBar(ViewConfig config) {
    }

    protected void configureActionBar(ViewConfig config) {
    }

    protected void configureTitleBar(ViewConfig config) {
    }

    protected void configureWindow(ViewConfig config) {
    }

    protected void configureActivity(ViewConfig config) {
    }

    protected void configureBaseView(ViewConfig config) {
    }

    protected void setupTitleBar(ViewConfig config) {
    }

    protected void onConfigView(ViewConfig config) {
    }

    protected void configTitle(ViewConfig config) {
    }

    protected void onInitAttribute(BaseAttribute attribute) {
    }

    protected void initAttribute(BaseAttribute attribute) {
    }

    protected void configure(BaseAttribute attribute) {
    }

    protected void configTitleBar(BaseAttribute attribute) {
    }

    /**
     * This is called after buildBaseLayout, so the title views can be styled here; the applyConfig
     * that follows still sets their text and visibility.
     */
    protected void configTitleBar(TitleBarConfig config) {
    }

    // ---- content hooks: set the screen's content (saved state given) ----

    protected void initContent(Bundle savedInstanceState) {
    }

    protected void initContentView(Bundle savedInstanceState) {
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initLayout(Bundle savedInstanceState) {
    }

    protected void setLayout(Bundle savedInstanceState) {
    }

    protected void setContentLayout(Bundle savedInstanceState) {
    }

    protected void setupContentView(Bundle savedInstanceState) {
    }

    protected void initPage(Bundle savedInstanceState) {
    }

    protected void initialize(Bundle savedInstanceState) {
    }

    protected void init(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void onCreateData(Bundle savedInstanceState) {
    }

    protected void readIntentAndLayout(Bundle savedInstanceState) {
    }

    /** Content view made by the screen, or null. */
    public View createContentView() {
        // null keeps the content set by the earlier hooks.
        return null;
    }

    // ---- view, listener and data hooks ----

    protected void initView() {
    }

    protected void setupViews() {
    }

    protected void initWebView() {
    }

    protected void renderContent() {
    }

    protected void bindClickListeners() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void setListeners() {
    }

    protected void initContent() {
    }

    protected void loadData() {
    }

    protected void onDataReady() {
    }

    protected void onViewReady() {
    }

    protected void onPostInit() {
    }

    /** Screens that follow the network state add their listener to the ConnectionManager here. */
    public void registerConnectionListener() {
    }

    /** Shown again on resume: onFirstShow() the first time. */
    public void onFirstShow() {
    }

    /** A StateLayout content of this screen finished loading and shows its content. */
    public void onLoadFinished() {
    }

    public void fillViews() {
    }

    public void onDataLoaded() {
    }

    public void onPlaceholder() {
    }

    /** Re-reads the screen's data into its views; screens call it and override it. */
    public void refreshView() {
    }

    // ---- state layout content ----

    /** Puts a state layout (or any view) in the content area; its shown content gets renderContent() and
     *  bindClickListeners(). */
    public void setStateLayout(View layout) {
        // This must run from a content hook, before the stateLayout check in onCreate2, for
        // renderContent to be held back; a later call leaves it already run.
        stateLayout = layout;
        setContentView(layout);
    }

    public void setContentLayout(View layout) {
        setStateLayout(layout);
    }

    public void bindStateLayout(View layout) {
        setStateLayout(layout);
    }

    public void setStateBodyView(View layout) {
        setStateLayout(layout);
    }

    public void setPage(View layout) {
        setStateLayout(layout);
    }

    @Override
    public void beforeShowContent() {
        renderContent();
        fillViews();
    }

    @Override
    public void onShowContent() {
        bindClickListeners();
        // This undoes the INVISIBLE that buildBaseLayout sets when showContent is false.
        if (!viewConfig.showContent) {
            mContentLayout.setVisibility(View.VISIBLE);
        }
        onLoadFinished();
        onDataLoaded();
    }

    public View inflate(int layoutRes) {
        // Passing the content frame as parent without attaching sizes the root's layout params for
        // a FrameLayout; the caller still has to add the view. Called before the layout is built,
        // the parent is null.
        return LayoutInflater.from(this).inflate(layoutRes, mContentLayout, false);
    }

    public View inflateView(int layoutRes) {
        return inflate(layoutRes);
    }

    public View inflateLayout(int layoutRes) {
        return inflate(layoutRes);
    }

    /** Retry of a failed load (net error page). */
    protected void onRetry() {
    }

    protected void onReload() {
    }

    // ---- title bar ----

    private void buildBaseLayout() {
        mRootLayout = new LinearLayout(this);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        // The first non-zero of three hooks is used. For example, page 0 and content 0xFFF5F5F5
        // give that grey; if all three are 0, the root keeps no background.
        int bg = getPageBackgroundColor();
        if (bg == 0) {
            bg = getContentBgColor();
        }
        if (bg == 0) {
            bg = getBackgroundColor();
        }
        if (bg != 0) {
            mRootLayout.setBackgroundColor(bg);
        }

        mTitleBar = new RelativeLayout(this);
        // 0 from getTitleBarColor means white.
        mTitleBar.setBackgroundColor(getTitleBarColor() != 0 ? getTitleBarColor() : Color.WHITE);
        mRootLayout.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(48)));

        mBackIv = new ImageView(this);
        mBackIv.setImageResource(android.R.drawable.ic_media_previous);
        mBackIv.setScaleType(ImageView.ScaleType.CENTER);
        mBackIv.setOnClickListener(this);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(dp2px(48), ViewGroup.LayoutParams.MATCH_PARENT);
        backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mTitleBar.addView(mBackIv, backLp);

        mTitleTv = new TextView(this);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleTv.setTextColor(Color.parseColor("#333333"));
        mTitleTv.setSingleLine(true);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitleBar.addView(mTitleTv, titleLp);

        LinearLayout right = new LinearLayout(this);
        right.setGravity(Gravity.CENTER_VERTICAL);
        right.setPadding(0, 0, dp2px(12), 0);
        RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mTitleBar.addView(right, rightLp);
        mRightTv = new TextView(this);
        mRightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightTv.setTextColor(Color.parseColor("#333333"));
        mRightTv.setCompoundDrawablePadding(dp2px(4));
        mRightTv.setOnClickListener(this);
        right.addView(mRightTv);
        mRightIv = new ImageView(this);
        mRightIv.setPadding(dp2px(8), 0, 0, 0);
        mRightIv.setOnClickListener(this);
        right.addView(mRightIv);

        mDivider = new View(this);
        mDivider.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // This height is one pixel, not one dp.
        mRootLayout.addView(mDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        mTipsTv = new TextView(this);
        mTipsTv.setPadding(dp2px(12), dp2px(6), dp2px(12), dp2px(6));
        mRootLayout.addView(mTipsTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mContentLayout = new FrameLayout(this);
        mRootLayout.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // The settings hooks have already run, so a showContent of false set there hides the
        // content until onShowContent or showLoaded reveals it.
        if (!viewConfig.showContent) {
            mContentLayout.setVisibility(View.INVISIBLE);
        }
        // This must be super: mContentLayout is already set, so this class's override would put
        // the root inside its own child frame.
        super.setContentView(mRootLayout);
    }

    /** Shows the title bar as the settings say. */
    protected void applyConfig(ViewConfig config) {
        // This covers refresh calls made before buildBaseLayout, such as from a settings hook.
        if (mTitleBar == null) {
            return;
        }
        mTitleBar.setVisibility(config.titleBarShown() ? View.VISIBLE : View.GONE);
        boolean back = config.showBack && config.showBackButton && config.needBackButton && config.showLeft
                && config.showLeftArrow;
        mBackIv.setVisibility(back ? View.VISIBLE : View.GONE);
        if (config.backIcon != 0) {
            mBackIv.setImageResource(config.backIcon);
        }
        String title = titleOf(config);
        mTitleTv.setText(title);
        mTitleTv.setVisibility(config.showTitle && config.hasTitle ? View.VISIBLE : View.GONE);

        boolean rightShown = config.showRight && config.needRightButton;
        // The text is set even when the view is hidden, so a later pass only needs to flip the
        // flags.
        mRightTv.setText(config.rightText);
        mRightTv.setVisibility(rightShown && config.showRightText && !TextUtils.isEmpty(config.rightText)
                ? View.VISIBLE : View.GONE);
        Drawable arrow = null;
        if (config.showRightArrow) {
            arrow = getResources().getDrawable(arrowUp ? android.R.drawable.arrow_up_float
                    : android.R.drawable.arrow_down_float);
        }
        // The drawables are always reset, so turning showRightArrow off removes an arrow shown
        // earlier.
        mRightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        int icon = config.rightIconRes != 0 ? config.rightIconRes : config.rightIconResId;
        // With icon 0 the old image stays, but the visibility rule below hides the view.
        if (icon != 0) {
            mRightIv.setImageResource(icon);
        }
        mRightIv.setVisibility(rightShown && (config.showRightIcon || config.showRightButton) && icon != 0
                ? View.VISIBLE : View.GONE);
        mDivider.setVisibility(config.titleBarShown()
                && (config.showDivider || config.showTitleDivider || config.showBottomLine) ? View.VISIBLE : View.GONE);
        mTipsTv.setText(config.tips);
        // An empty or null tip hides the tip line.
        mTipsTv.setVisibility(TextUtils.isEmpty(config.tips) ? View.GONE : View.VISIBLE);
    }

    /**
     * The first set value wins. For example, title "" with titleText "Orders" gives "Orders". With
     * every field unset and useDefaultTitle false, the title is "".
     */
    private String titleOf(ViewConfig config) {
        if (!TextUtils.isEmpty(config.title)) {
            return config.title;
        }
        if (!TextUtils.isEmpty(config.titleText)) {
            return config.titleText;
        }
        if (config.titleRes != 0) {
            return getString(config.titleRes);
        }
        if (config.titleResId != 0) {
            return getString(config.titleResId);
        }
        return config.useDefaultTitle && getTitle() != null ? getTitle().toString() : "";
    }

    /** Applies changed settings again (the names the screens use). */
    public void refreshToolbar(ViewConfig config) {
        applyConfig(config);
    }

    public void refreshAttribute() {
        applyConfig(viewConfig);
    }

    public void applyAttribute(ViewConfig config) {
        // A null config falls back to the screen's own settings.
        applyConfig(config != null ? config : viewConfig);
    }

    public void applyBaseAttribute(ViewConfig config) {
        applyAttribute(config);
    }

    /** Right text with an arrow pointing up (popup open) or down. */
    public void refreshTitleWithArrow(ViewConfig config, boolean up) {
        arrowUp = up;
        applyConfig(config);
    }

    public void refreshTitleWithIcon(ViewConfig config, int iconRes) {
        // This changes the given object, so when it is viewConfig the icon stays for later
        // refreshes.
        config.rightIconRes = iconRes;
        applyConfig(config);
    }

    /** Shows or hides the title bar after creation (second flag: keep the content under the status bar). */
    public void setTitleBarEnabled(boolean show, boolean fullScreen) {
        // Only showTitleBar changes. The full-screen flag is only ever added, so passing false
        // does not remove it.
        viewConfig.showTitleBar = show;
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        applyConfig(viewConfig);
    }

    public void setToolbarVisible(boolean show, boolean fullScreen) {
        setTitleBarEnabled(show, fullScreen);
    }

    public void setupWindow(boolean show, boolean fullScreen) {
        setTitleBarEnabled(show, fullScreen);
    }

    public void initStatusBar(boolean show, boolean fullScreen) {
        setTitleBarEnabled(show, fullScreen);
    }

    public void initTitleBar(boolean show, boolean fullScreen) {
        setTitleBarEnabled(show, fullScreen);
    }

    public void setupTitleBar(boolean show, boolean fullScreen) {
        setTitleBarEnabled(show, fullScreen);
    }

    public void setNeedRegEvent(boolean show, boolean fullScreen) {
        setTitleBarEnabled(show, fullScreen);
    }

    protected int getTitleBarColor() {
        return 0;
    }

    protected int getContentBgColor() {
        return 0;
    }

    protected int getPageBackgroundColor() {
        return 0;
    }

    protected int getBackgroundColor() {
        return 0;
    }

    protected int getStatusBarColor() {
        return 0;
    }

    public int getImageRes() {
        return -1;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Before buildBaseLayout the content goes straight to the window. Afterwards it replaces
        // every child of the content frame, so only one content view is there at a time.
        if (mContentLayout == null) {
            super.setContentView(layoutResID);
            return;
        }
        mContentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, mContentLayout, true);
    }

    @Override
    public void setContentView(View view) {
        if (mContentLayout == null) {
            super.setContentView(view);
            return;
        }
        mContentLayout.removeAllViews();
        mContentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mContentLayout == null) {
            super.setContentView(view, params);
            return;
        }
        mContentLayout.removeAllViews();
        mContentLayout.addView(view, params);
    }

    // ---- clicks on the title bar ----

    @Override
    public void onClick(View v) {
        // In arrow mode a tap on the right text calls only onRightArrowClick. Otherwise the icon
        // or text hook runs first, then all six shared right-side hooks in this order.
        if (v == mBackIv) {
            onBackPressed();
        } else if (v == mRightTv && viewConfig.showRightArrow) {
            onRightArrowClick();
        } else if (v == mRightTv || v == mRightIv) {
            if (v == mRightIv) {
                onRightIconClick();
            } else {
                onRightTextClicked();
            }
            onRightClick();
            onTitleRightClick();
            onRightButtonClick();
            openRecordDetail();
            openCarTypeRules();
            showCancelOrderPopup();
        }
    }

    protected void onRightIconClick() {
    }

    protected void onRightTextClicked() {
    }

    protected void onRightArrowClick() {
    }

    protected void onRightClick() {
    }

    protected void onTitleRightClick() {
    }

    protected void onRightButtonClick() {
    }

    protected void openRecordDetail() {
    }

    protected void openCarTypeRules() {
    }

    protected void showCancelOrderPopup() {
    }

    // ---- lifecycle, navigation ----

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is held by this instance, so onFirstShow runs once per activity object, and
        // again after the activity is recreated.
        if (!firstShown) {
            firstShown = true;
            onFirstShow();
        }
    }

    @Override
    protected void onDestroy() {
        // Both release hooks run before the base class's onDestroy.
        releaseResources();
        releaseData();
        super.onDestroy();
    }

    protected void releaseResources() {
    }

    protected void releaseData() {
    }

    public boolean isPageActive() {
        return isAlive();
    }

    public boolean isPageAlive() {
        return isAlive();
    }

    /** Calling customer service makes sense only while the screen is up. */
    public boolean isCallServiceAllowed() {
        return isAlive();
    }

    public boolean isLogin() {
        // Signed in means AppConfig holds a non-empty token.
        return !TextUtils.isEmpty(AppConfig.getInstance().getToken());
    }

    public void navigateTo(Class<? extends Activity> cls) {
        openActivity(cls);
    }

    public void openPage(Class<? extends Activity> cls) {
        openActivity(cls);
    }

    public void startPage(Intent intent) {
        startActivity(intent);
    }

    /** Progress shown while a screen waits for the server (unless the settings turned it off). */
    public void showLoading() {
        // Only showing is gated by the setting; the hide methods always dismiss.
        if (viewConfig.showLoading) {
            showProgressDialog();
        }
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    public void dismissLoading() {
        dismissProgressDialog();
    }

    public void showLoaded() {
        dismissProgressDialog();
        // This also reveals a content frame hidden by showContent=false; it expects onCreate2 to
        // have built the frame.
        mContentLayout.setVisibility(View.VISIBLE);
    }
}
