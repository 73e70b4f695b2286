/*
 * Gallery with optional auto-advance: one Runnable, posted on the view's own queue, moves to the
 * next item every interval while auto scroll is on and then reschedules itself. Touch, attach and
 * detach only cancel or reschedule that same Runnable, and scheduleNext removes it before posting,
 * so at most one step is pending.
 */
package com.melmevio.projectlib.component.guidegallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 自动轮播的Gallery。适配器报告Integer.MAX_VALUE项、按位置取模对应真实数据，
 * setTotalSize给出真实数量后从中间(真实数量的整数倍)开始，可向两边无限滑动。
 * 自动轮播时每隔一段时间滑到下一项，手指按住时暂停。
 */
public class GuideGallery extends Gallery {

    /**
     * 轮播间隔(ms)
     */
    private static final long AUTO_SCROLL_INTERVAL = 4000;

    private int mTotalSize;
    private boolean mAutoScroll;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one real item nothing moves, but the task keeps rescheduling while auto
            // scroll is on.
            if (mAutoScroll && mTotalSize > 1) {
                // 与方向键右相同：带动画移到下一项
                onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
            scheduleNext();
        }
    };

    public GuideGallery(Context context) {
        super(context);
    }

    public GuideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 真实数据数量；大于0时选中中间位置(其数量的整数倍，对应第一项)
     */
    public void setTotalSize(int totalSize) {
        mTotalSize = totalSize;
        if (totalSize > 0) {
            int middle = Integer.MAX_VALUE / 2;
            // Picks a middle position that is a multiple of totalSize so that position modulo
            // totalSize is 0: with 5 items, Integer.MAX_VALUE / 2 is 1073741823, and subtracting
            // its remainder 3 gives 1073741820.
            setSelection(middle - middle % totalSize);
        }
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        scheduleNext();
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        removeCallbacks(mScrollTask);
    }

    private void scheduleNext() {
        removeCallbacks(mScrollTask);
        if (mAutoScroll) {
            postDelayed(mScrollTask, AUTO_SCROLL_INTERVAL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mScrollTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Lifting or cancelling the touch restarts the full interval rather than resuming the
            // remainder.
            scheduleNext();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a previously started auto scroll when the view returns to a window; does nothing
        // if auto scroll is off.
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
