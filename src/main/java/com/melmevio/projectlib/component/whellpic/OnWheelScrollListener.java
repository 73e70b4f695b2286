package com.melmevio.projectlib.component.whellpic;

/**
 * 滚轮滑动监听者
 */

public interface OnWheelScrollListener {
    /**
     * 滚轮滑动开始调用
     *
     * @param wheel WheelView instance
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚轮滑动结束调用
     *
     * @param wheel WheelView instance
     */
    void onScrollingFinished(WheelView wheel);

}
