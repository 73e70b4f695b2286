// Stand-in for OnLoadMoreListener of the LoadingViewFinal library: told when a ListViewFinal is
// scrolled to its end.
package cn.finalteam.loadingviewfinal;

public interface OnLoadMoreListener {

    void loadMore();
}
