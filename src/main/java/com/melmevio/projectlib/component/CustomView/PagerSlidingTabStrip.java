/*
 * Horizontal tab bar bound to a ViewPager: setViewPager registers an inner listener and rebuilds
 * one equal-width tab per adapter page. The listener tracks the scroll position and offset for the
 * sliding underline drawn in dispatchDraw, updates the selected tab's colour and icon, and
 * forwards every event to an optional delegate. Each tab is a RelativeLayout whose first child is
 * the icon-and-text column and whose tag is its red-dot TextView, which the red-dot setters look
 * up by position.
 */
package com.melmevio.projectlib.component.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevio.projectlib.util.DensityUtil;

/**
 * ViewPager的标签栏：标签等宽排列，点击切换页面，选中标签高亮。
 * 适配器实现IconTextTabProvider时每个标签为图标加文字(选中时换选中图标)，否则为文字加底部指示线。
 * 每个标签右上角可显示红点(可带文字，如未读数)。
 */
public class PagerSlidingTabStrip extends LinearLayout {

    /**
     * 适配器实现此接口时标签显示图标
     */
    public interface IconTextTabProvider {
        int getPageIconResId(int position);

        int getPageSelectedIconResId(int position);
    }

    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_RED_DOT = 0xFFFF3B30;
    /**
     * Only needs to be unique inside one tab, since the red dot's RIGHT_OF and ALIGN_TOP rules
     * resolve against siblings in the same RelativeLayout.
     */
    private static final int ID_TAB_CONTENT = 1;

    private final PageListener mPageListener = new PageListener();
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;

    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private IconTextTabProvider mIconProvider;
    /**
     * mSelectedPosition drives text colour and icon; mScrollPosition and mScrollOffset drive the
     * underline and change continuously during a swipe.
     */
    private int mSelectedPosition;
    private int mScrollPosition;
    private float mScrollOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorHeight = DensityUtil.dip2px(context, 2);
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    /**
     * 绑定ViewPager并按其适配器重建标签，可以重复调用(如换了新适配器)
     */
    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager keeps a single pager driving the strip; pager itself
        // must not be null.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    /**
     * 页面切换监听，由标签栏转发ViewPager的事件
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Receives every event after the strip has updated its own state; null stops forwarding.
        mDelegatePageListener = listener;
    }

    /**
     * 设置红点中的文字(如"99+")，位置无效时忽略
     */
    public void setRedDot(int position, String text) {
        TextView dot = getRedDot(position);
        if (dot != null) {
            dot.setText(text);
            // Empty or null text leaves no horizontal padding, so the dot keeps its minimum size;
            // text such as a count gets padding on both sides.
            int padding = (text == null || text.length() == 0) ? 0 : DensityUtil.dip2px(getContext(), 4);
            dot.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * 显示或隐藏红点，位置无效时忽略
     */
    public void setRedDotVisible(int position, boolean visible) {
        TextView dot = getRedDot(position);
        if (dot != null) {
            dot.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private TextView getRedDot(int position) {
        if (position < 0 || position >= getChildCount()) {
            return null;
        }
        // Relies on every child having been added by addTab, which stores the red dot as the tab's
        // tag.
        return (TextView) getChildAt(position).getTag();
    }

    private void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Must be set before the tabs are built, because addTab reads it to decide whether to add
        // an icon and which text size to use.
        mIconProvider = (adapter instanceof IconTextTabProvider) ? (IconTextTabProvider) adapter : null;
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        // Tabs start in step with the pager's current item with no partial scroll, so the
        // underline sits fully under it.
        mSelectedPosition = mPager.getCurrentItem();
        mScrollPosition = mSelectedPosition;
        mScrollOffset = 0f;
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        Context context = getContext();
        RelativeLayout tab = new RelativeLayout(context);

        LinearLayout content = new LinearLayout(context);
        content.setId(ID_TAB_CONTENT);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        if (mIconProvider != null) {
            ImageView icon = new ImageView(context);
            int size = DensityUtil.dip2px(context, 24);
            content.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        TextView text = new TextView(context);
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine();
        // Text is smaller under an icon: 12sp versus 15sp for text-only tabs.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mIconProvider != null ? 12 : 15);
        content.addView(text);
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(content, contentLp);

        // 红点：在标签内容右上角，默认隐藏
        TextView dot = new TextView(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(COLOR_RED_DOT);
        bg.setCornerRadius(DensityUtil.dip2px(context, 8));
        dot.setBackgroundDrawable(bg);
        dot.setTextColor(Color.WHITE);
        dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        dot.setGravity(Gravity.CENTER);
        dot.setSingleLine();
        int dotSize = DensityUtil.dip2px(context, 8);
        dot.setMinWidth(dotSize);
        dot.setMinHeight(dotSize);
        dot.setVisibility(GONE);
        RelativeLayout.LayoutParams dotLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dotLp.addRule(RelativeLayout.RIGHT_OF, ID_TAB_CONTENT);
        dotLp.addRule(RelativeLayout.ALIGN_TOP, ID_TAB_CONTENT);
        // The negative margin pulls the dot back over the content's right edge so it overlaps the
        // corner.
        dotLp.leftMargin = -DensityUtil.dip2px(context, 4);
        tab.addView(dot, dotLp);
        // The tag is how getRedDot finds this dot later.
        tab.setTag(dot);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager != null) {
                    mPager.setCurrentItem(position);
                }
            }
        });
        // Zero width with weight 1 shares the strip's width equally among all tabs.
        addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout content = (LinearLayout) ((RelativeLayout) getChildAt(i)).getChildAt(0);
            boolean selected = i == mSelectedPosition;
            if (mIconProvider != null) {
                ((ImageView) content.getChildAt(0)).setImageResource(selected
                        ? mIconProvider.getPageSelectedIconResId(i) : mIconProvider.getPageIconResId(i));
            }
            // The text is the last child, which is index 1 when an icon precedes it and index 0
            // otherwise.
            TextView text = (TextView) content.getChildAt(content.getChildCount() - 1);
            text.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    /**
     * 文字标签在底部画指示线，随页面滑动移动
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        // Icon tabs have no underline; the range check also guards scroll positions outside the
        // current tabs.
        if (mIconProvider != null || count == 0 || mScrollPosition < 0 || mScrollPosition >= count) {
            return;
        }
        View current = getChildAt(mScrollPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // During a swipe the underline is interpolated toward the next tab: with tabs at 0–100 and
        // 100–200 and an offset of 0.25, it spans 25 to 125. On the last tab there is no next tab,
        // so it stays put.
        if (mScrollOffset > 0f && mScrollPosition < count - 1) {
            View next = getChildAt(mScrollPosition + 1);
            left += (next.getLeft() - left) * mScrollOffset;
            right += (next.getRight() - right) * mScrollOffset;
        }
        // Drawn after super.dispatchDraw so the bar lies on top of the tabs, along the bottom edge
        // of the strip.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only the underline follows the swipe here; text colour and icons change only in
            // onPageSelected.
            mScrollPosition = position;
            mScrollOffset = positionOffset;
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            // 不经滑动的切换(如setCurrentItem)也让指示线到位；滑动中后续onPageScrolled会覆盖
            mScrollPosition = position;
            mScrollOffset = 0f;
            updateTabStyles();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
