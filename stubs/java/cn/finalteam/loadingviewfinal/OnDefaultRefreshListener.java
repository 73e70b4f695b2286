// Stand-in for OnDefaultRefreshListener of the LoadingViewFinal library: told when a pull on a
// PtrFrameLayout starts a refresh.
package cn.finalteam.loadingviewfinal;

public abstract class OnDefaultRefreshListener {

    public abstract void onRefreshBegin(PtrFrameLayout frame);
}
