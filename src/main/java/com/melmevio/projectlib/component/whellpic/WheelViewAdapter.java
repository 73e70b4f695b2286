package com.melmevio.projectlib.component.whellpic;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel的适配器
 */

public interface WheelViewAdapter {
    /**
     * 在适配器返回项目数
     *
     * @return 项目数
     */
    public int getItemsCount();

    /**
     * 得到一个View
     *
     * @param index       项目的组合位置从0至getItemsCount - 1
     * @param cachedView  前面的显示项目，可能是null。
     * @param parent      父组件
     * @return View对应相应的数据项
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Counterpart of getItem that takes no index. cachedView may be null here as well.
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

    public void registerDataSetObserver(DataSetObserver observer); //注册一个DataSetObserver，数据改变时通知订阅者

    public void unregisterDataSetObserver(DataSetObserver observer);
}
