/*
 * Dialog offering two choices, a local image or a camera capture. It closes itself on a tap and
 * passes the tapped view to the caller's click listener, which tells the choices apart by view id.
 */
package com.melmevio.projectlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melmevio.projectlib.R;
import com.melmevio.projectlib.util.DensityUtil;

/**
 * 选择图片来源（本地图片或拍照）对话框
 */

public class CaptureDialog extends Dialog implements
        View.OnClickListener {

    private View.OnClickListener mListener = null;

    public CaptureDialog(Context context, int theme, View.OnClickListener l) {
        super(context, theme);
        mListener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_capture);

        TextView tv_local_image = (TextView) findViewById(R.id.tv_local_image);
        TextView tv_capture_image = (TextView) findViewById(R.id.tv_capture_image);

        tv_local_image.setOnClickListener(this);
        tv_capture_image.setOnClickListener(this);

        // Window attributes are edited after setContentView: 250dp wide, half-strength dim behind,
        // and a y offset of minus 40dp.
        getWindow().getAttributes().width = DensityUtil.dip2px(getContext(), 250);
        getWindow().getAttributes().dimAmount = 0.5f;
        getWindow().getAttributes().y = -DensityUtil.dip2px(getContext(), 40);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog closes even when the listener is null or the view is
        // not one of the two choices.
        dismiss();
        int viewId = v.getId();
        if (viewId == R.id.tv_local_image || viewId == R.id.tv_capture_image) {
            if (mListener != null) {
                mListener.onClick(v);
            }
        }
    }
}
