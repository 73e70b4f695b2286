/*
 * Asks for optional remarks and reports a reject or an approve decision through ApprovalCallBack.
 * Either choice passes the remark text along and closes the dialog afterwards. Touching outside
 * the dialog does not close it.
 */
package com.valtezo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.callback.ApprovalCallBack;

public class ApprovalDialog extends Dialog {

    private TextView mTv_title;
    private EditText mEt_remarks;
    private TextView mTv_rejected;
    private TextView mTv_sure;

    private ApprovalCallBack mCallBack;

    private void bindViews() {
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mEt_remarks = (EditText) findViewById(R.id.et_remarks);
        mTv_rejected = (TextView) findViewById(R.id.tv_rejected);
        mTv_sure = (TextView) findViewById(R.id.tv_sure);
    }

    public ApprovalDialog(@NonNull Context context, ApprovalCallBack callBack) {
        super(context);
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_approval);

        bindViews();

        mTv_rejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEt_remarks.getText().toString();
                // Empty input becomes the empty string. Any other text, including only spaces, is
                // passed on untrimmed.
                mCallBack.onRejectedButtonClick(TextUtils.isEmpty(content)?"":content);
                dismiss();
            }
        });

        mTv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEt_remarks.getText().toString();
                // This is the same remark handling as the reject button, but it goes to
                // onSureButtonClick.
                mCallBack.onSureButtonClick(TextUtils.isEmpty(content)?"":content);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show, once the window exists, so that the dialog spans the screen width
        // and is as tall as its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

}
