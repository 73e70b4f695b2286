/*
 * Plain View with no drawing or behaviour of its own beyond the standard View constructors.
 */
package com.melmevio.projectlib.component.whellpic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件，滚轮监听接口回调时传入的控件类型
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
