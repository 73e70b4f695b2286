// Stand-in for PtrFrameLayout of the LoadingViewFinal library: a frame around one content view
// that starts a refresh when the content, already at its top, is dragged down far enough.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {

    /** Finger travel (dp) that starts a refresh; the content follows at half that speed. */
    private static final int PULL_TO_REFRESH_DP = 80;

    private OnDefaultRefreshListener refreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private final int touchSlop;
    private final float pullToRefresh;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullToRefresh = PULL_TO_REFRESH_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnDefaultRefreshListener listener) {
        refreshListener = listener;
    }

    /** Ends a refresh: the content goes back to the top. Does nothing when none is running. */
    public void onRefreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        showOffset(0);
    }

    /** The content is the last child (PtrClassicFrameLayout puts its header first). */
    private View content() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private boolean contentAtTop() {
        View content = content();
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && ev.getY() - downY > touchSlop && contentAtTop()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return !refreshing;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !refreshing && ev.getY() - downY > touchSlop && contentAtTop()) {
                    dragging = true;
                }
                if (dragging) {
                    showOffset(Math.max(0, (ev.getY() - downY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulled = dragging && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && ev.getY() - downY >= pullToRefresh;
                dragging = false;
                if (pulled) {
                    refreshing = true;
                    showOffset(pullToRefresh / 2);
                    if (refreshListener != null) {
                        refreshListener.onRefreshBegin(this);
                    }
                } else if (!refreshing) {
                    showOffset(0);
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the content down by offset pixels. */
    private void showOffset(float offset) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        onOffsetChanged(offset, offset >= pullToRefresh / 2, refreshing);
    }

    /** For a header: how far the content is down, whether a release refreshes, whether one runs. */
    void onOffsetChanged(float offset, boolean releaseToRefresh, boolean refreshing) {
    }
}
