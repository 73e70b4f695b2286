package com.melmevio.projectlib.component.whellpic;

/**
 * 滚轮点击监听者
 */

public interface OnWheelClickedListener {
    /**
     * 滚轮项目被点击时调用
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
