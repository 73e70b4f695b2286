/*
 * TextView that ends truncated text with an ellipsis in every constructor and treats a
 * non-positive line limit as unlimited.
 */
package com.melmevio.projectlib.component.CustomView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 消息内容文本：setMaxLines(0)表示不限行数(展开)，限制行数时末尾省略
 */
public class MTextView extends TextView {

    public MTextView(Context context) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setMText(CharSequence text) {
        setText(text);
    }

    /**
     * @param maxLines 最大行数，<=0为不限
     */
    @Override
    public void setMaxLines(int maxLines) {
        // For example setMaxLines(0) becomes Integer.MAX_VALUE, so the text shows in full, while
        // setMaxLines(3) stays 3 and ends with the ellipsis.
        super.setMaxLines(maxLines <= 0 ? Integer.MAX_VALUE : maxLines);
    }
}
