// Stand-in for DefaultLoadMoreView of the LoadingViewFinal library: the footer of a ListViewFinal,
// a line of text that says whether more is being loaded.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

public class DefaultLoadMoreView extends TextView {

    public DefaultLoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        showLoading(false);
    }

    void showLoading(boolean loading) {
        setText(loading ? "正在加载..." : "上拉加载更多");
    }
}
