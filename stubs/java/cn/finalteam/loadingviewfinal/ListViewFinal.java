// Stand-in for ListViewFinal of the LoadingViewFinal library: a ListView with a load-more footer
// that asks its OnLoadMoreListener for more when the user scrolls to the last row.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class ListViewFinal extends ListView implements AbsListView.OnScrollListener {

    private DefaultLoadMoreView loadMoreView;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private int scrollState = SCROLL_STATE_IDLE;

    public ListViewFinal(Context context) {
        this(context, null);
    }

    public ListViewFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    /** The view becomes the list's footer; it is not an item, so ids and emptiness are the adapter's. */
    public void setLoadMoreView(DefaultLoadMoreView view) {
        if (loadMoreView != null) {
            removeFooterView(loadMoreView);
        }
        loadMoreView = view;
        addFooterView(view, null, false);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Ends a load: the next scroll to the end asks again. Does nothing when none is running. */
    public void onLoadMoreComplete() {
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.showLoading(false);
        }
    }

    /** Scrolling that stops, or a drag or fling that reaches, with the last row shown loads more. */
    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
        if (state == SCROLL_STATE_IDLE) {
            loadMoreIfAtEnd();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // layout passes report here too (state idle); only a user's scroll counts
        if (scrollState != SCROLL_STATE_IDLE) {
            loadMoreIfAtEnd();
        }
    }

    private void loadMoreIfAtEnd() {
        if (loading || loadMoreListener == null || getCount() == 0
                || getLastVisiblePosition() < getCount() - 1) {
            return;
        }
        loading = true;
        if (loadMoreView != null) {
            loadMoreView.showLoading(true);
        }
        loadMoreListener.loadMore();
    }
}
