package com.melmevio.projectlib.component.whellpic;

/**
 * 滚轮数字变化监听者
 */

public interface OnWheelChangedListener {
    /**
     * 滚轮数字变化时调用此方法
     *
     * @param wheel    滚轮
     * @param oldValue 变化前的值
     * @param newValue 变化后的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
