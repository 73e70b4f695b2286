/*
 * Builds a dialog with a content message, an optional sub-message, and a left and a right button
 * that share one click listener, so the caller tells the buttons apart by view id. The views exist
 * only after onCreate, which Dialog runs on the first show(). The content text and the
 * single-button flag are kept in fields and applied there, while the other setters act only on
 * views that already exist. onCreate also sizes and places the window relative to the screen, and
 * lets back or an outside touch dismiss the dialog.
 */
package com.valtezo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valtezo.view.R;

/**
 * 文字说明和两个按钮形式的dialog (供任何activity使用)
 */
public class TextButtonDialog extends Dialog {

    /**
     * Set on both buttons in onCreate. Nothing in this class dismisses the dialog on a button
     * click, so this listener must do that if it is needed.
     */
    private View.OnClickListener mListener = null;
    private TextView mTvContent = null;
    private TextView mTvSubContent = null;
    private Button mBtnCancel = null;
    private Button mBtnOk = null;
    private String mContent = "";
    private boolean isSingleButton = false;
    private View vLineV, vLineH;
    /**
     * Free slot where the caller can attach an object, for example to read it back inside the
     * shared click listener; the dialog itself never reads it.
     */
    private Object mData = null;

    public TextButtonDialog(Context context, int theme,
                            View.OnClickListener listener) {
        super(context, theme);
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_buttons);
        mTvContent = findViewById(R.id.dialog_content);
        mTvContent.setText(mContent);
        mBtnCancel = findViewById(R.id.btn_confirm_cancel);
        mBtnOk = findViewById(R.id.btn_confirm_ok);
        mBtnCancel.setOnClickListener(mListener);
        mBtnOk.setOnClickListener(mListener);
        mTvSubContent = findViewById(R.id.dialog_sub_content);
        vLineV = findViewById(R.id.vLineV);
        vLineH = findViewById(R.id.vLineH);

        // Applies a flag set through isSingleButton before the views existed. Only the left button
        // and the vertical divider are hidden, so the right button stays.
        if (isSingleButton) {
            if (mBtnCancel != null && mBtnOk != null) {
                vLineV.setVisibility(View.GONE);
                mBtnCancel.setVisibility(View.GONE);
            }
        }

        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Example: a 1080 px wide screen at density 3 gives 60 dp = 180 px, so the window is 900
        // px wide. With a 1920 px tall screen, y is set to -192.
        getWindow().getAttributes().width = dm.widthPixels - dip2px(getContext(), 60);
        getWindow().getAttributes().dimAmount = 0.3f;
        getWindow().getAttributes().y = -dm.heightPixels / 10;

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object mData) {
        this.mData = mData;
    }

    /**
     * 设置 dialog 内容
     *
     * @param dialogContent
     */
    public void setDialogContent(String dialogContent) {
        this.mContent = dialogContent;
        if (mTvContent != null)
            mTvContent.setText(mContent);
    }

    /**
     * 设置 dialog 内容 和字体大小
     *
     * @param textSize
     */
    public void setDialogContent(String dialogContent, float textSize) {
        // Only the text is kept in a field. The size is applied only if the view already exists,
        // so a call made before onCreate keeps the text and drops the size.
        this.mContent = dialogContent;
        if (mTvContent != null) {
            mTvContent.setText(mContent);
            mTvContent.setTextSize(textSize);
        }
    }

    /**
     * 设置 dialog 内容中字体的 布局位置
     *
     * @param gravity {@link android.view.Gravity}
     */
    public void setContentGravity(int gravity) {
        if (mTvContent != null)
            mTvContent.setGravity(gravity);
    }

    /**
     * 是否是设置单独按钮
     *
     * @param isSingle
     */
    public void isSingleButton(boolean isSingle) {
        // Stores the flag for onCreate and, once the views exist, also toggles the left button and
        // the vertical divider right away; false shows both again.
        this.isSingleButton = isSingle;
        if (isSingle) {
            if (mBtnCancel != null && mBtnOk != null) {

                vLineV.setVisibility(View.GONE);
                mBtnCancel.setVisibility(View.GONE);
            }
        } else {
            if (mBtnCancel != null && mBtnOk != null) {
                vLineV.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 设置 单独按钮文字
     *
     * @param right
     */
    public void setSingleButtonText(String right) {
        // Ignored unless single-button mode is on. Like the other setters, nothing is stored before
        // onCreate, so call this after show().
        if (isSingleButton && mBtnOk != null)
            mBtnOk.setText(right);
    }

    /**
     * 设置 左边按钮 和 右边按钮文字
     *
     * @param left
     * @param right
     */
    public void setButtonText(String left, String right) {
        if (mBtnCancel != null && mBtnOk != null) {
            mBtnCancel.setText(left);
            mBtnOk.setText(right);
        }
    }

    /**
     * 自定义 设置 左右按钮颜色
     *
     * @param color
     */
    public void diyBtnTextColor(int color) {

        if (mBtnCancel != null && mBtnOk != null) {
            mBtnCancel.setTextColor(color);
            mBtnOk.setTextColor(color);
        }
    }

    /**
     * 将 dialog 样式 更改为
     * 左右按钮背景为透明 字体为黑色
     * 分隔线为灰色
     */
    public void diyDefaultBtnStyle() {
        if (mBtnCancel != null && mBtnOk != null) {
            mBtnCancel.setBackgroundColor(Color.TRANSPARENT);
            mBtnOk.setBackgroundColor(Color.TRANSPARENT);
            mBtnCancel.setTextColor(Color.BLACK);
            mBtnOk.setTextColor(Color.BLACK);
            vLineV.setBackgroundColor(Color.rgb(200, 200, 200));
            vLineH.setBackgroundColor(Color.rgb(200, 200, 200));
        }
    }

    /**
     * Rounds to the nearest pixel: 60 dp at density 2.625 is 157.5, plus 0.5, which gives 158 px.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setSubContent(String subContent) {
        // The sub-message view is shown only when this is called after onCreate. The text is not
        // stored, so an earlier call has no effect.
        if (mTvSubContent != null) {
            mTvSubContent.setVisibility(View.VISIBLE);
            mTvSubContent.setText(subContent);
        }
    }
}
