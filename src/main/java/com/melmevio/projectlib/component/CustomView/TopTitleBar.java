/*
 * RelativeLayout container for a title bar whose children come from the layout; only the title
 * text is set through this class.
 */
package com.melmevio.projectlib.component.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevio.projectlib.R;

/**
 * 顶部标题栏。子控件由布局文件给出(tvNavBack返回、tvNavTitle标题、tvNavFinish右侧按钮、tvNavShare右侧第二个按钮)，
 * 调用方通过findViewById取得。
 */
public class TopTitleBar extends RelativeLayout {

    public TopTitleBar(Context context) {
        super(context);
    }

    public TopTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置标题(tvNavTitle)
     */
    public void setNavTitle(String title) {
        // Looked up on every call; if the layout has no tvNavTitle, for example before its
        // children are added, the call does nothing.
        TextView tvNavTitle = (TextView) findViewById(R.id.tvNavTitle);
        if (tvNavTitle != null) {
            tvNavTitle.setText(title);
        }
    }
}
