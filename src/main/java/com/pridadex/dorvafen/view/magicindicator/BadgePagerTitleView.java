/*
 * Wraps one tab title view and an optional badge view in a FrameLayout, and forwards selection
 * events to the wrapped title. After the normal layout, onLayout moves the badge so that its
 * top-left sits at the title's right-top corner, shifted by the x and y rule offsets. For a
 * TextView title, that corner is the drawn text's edge rather than the view's edge. With
 * auto-cancel on, selecting the tab drops the badge.
 */
package com.pridadex.dorvafen.view.magicindicator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/* Tab strip over a ViewPager (the app's own "magicindicator" views; the library they came from is not served): written from InvoiceForOrderActivity's calls. */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView innerPagerTitleView;
    private View badgeView;
    private BadgeRule xBadgeRule;
    private BadgeRule yBadgeRule;
    /**
     * When set, onSelected removes the badge.
     */
    private boolean autoCancelBadge;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public IPagerTitleView getInnerPagerTitleView() {
        return innerPagerTitleView;
    }

    public void setInnerPagerTitleView(IPagerTitleView titleView) {
        if (innerPagerTitleView instanceof View) {
            // The old title is removed first, so at most one title child exists.
            removeView((View) innerPagerTitleView);
        }
        innerPagerTitleView = titleView;
        if (titleView instanceof View) {
            // Index 0 keeps the title beneath the badge, which FrameLayout draws later and so on
            // top.
            addView((View) titleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getBadgeView() {
        return badgeView;
    }

    /** Shows a badge (e.g. a red point) placed by the x/y rules; null removes it. */
    public void setBadgeView(View view) {
        if (badgeView != null) {
            removeView(badgeView);
        }
        badgeView = view;
        if (view != null) {
            // The badge keeps its own measured size; onLayout only repositions it.
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public BadgeRule getXBadgeRule() {
        return xBadgeRule;
    }

    public void setXBadgeRule(BadgeRule rule) {
        xBadgeRule = rule;
        // requestLayout reruns onLayout so the badge moves to the new offset.
        requestLayout();
    }

    public BadgeRule getYBadgeRule() {
        return yBadgeRule;
    }

    public void setYBadgeRule(BadgeRule rule) {
        yBadgeRule = rule;
        requestLayout();
    }

    public boolean isAutoCancelBadge() {
        return autoCancelBadge;
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout first places every child, including the badge at its default corner; the
        // badge is then moved.
        super.onLayout(changed, left, top, right, bottom);
        if (badgeView == null || !(innerPagerTitleView instanceof View)) {
            return;
        }
        View content = (View) innerPagerTitleView;
        int contentRight = content.getRight();
        int contentTop = content.getTop();
        if (content instanceof android.widget.TextView) {
            android.widget.TextView text = (android.widget.TextView) content;
            int textWidth = (int) text.getPaint().measureText(text.getText().toString());
            // The text is centred, so its right edge is the middle plus half the text width: width
            // 200 and text width 80 give left + 140.
            contentRight = content.getLeft() + (content.getWidth() + textWidth) / 2;
            // Height 48 and line height 20 give top + 14, the top of the centred text line.
            contentTop = content.getTop() + (content.getHeight() - text.getLineHeight()) / 2;
        }
        int x = contentRight + (xBadgeRule != null ? xBadgeRule.getOffset() : 0);
        int y = contentTop + (yBadgeRule != null ? yBadgeRule.getOffset() : 0);
        // Positive offsets push the badge right of and below the corner; negative ones pull it
        // back over the text.
        badgeView.layout(x, y, x + badgeView.getMeasuredWidth(), y + badgeView.getMeasuredHeight());
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
        if (autoCancelBadge) {
            // The badge is gone for good and must be set again to return.
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }
}
