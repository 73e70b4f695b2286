/*
 * Lets the user edit an address and a comment, both prefilled from the constructor, and on confirm
 * passes both back trimmed through OnAddressSureClickListener. Cancel dismisses without calling
 * the listener, and show() stretches the window to full width.
 */
package com.valtezo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valtezo.view.R;

public class AddressEditDialog extends Dialog {

    private TextView mTv_title;
    private EditText ed_address_info;
    private EditText ed_comment;
    private TextView mTv_cancel;
    private TextView mTv_sure;

    /**
     * The constructor overwrites these defaults, so whatever the caller passes, null included, is
     * what setText receives in onCreate.
     */
    private String address = "";
    private String comment = "";
    private OnAddressSureClickListener onAddressSureClickListener;

    public AddressEditDialog(@NonNull Context context, String address, String comment, OnAddressSureClickListener onAddressSureClickListener) {
        super(context);
        this.address = address;
        this.comment = comment;
        this.onAddressSureClickListener = onAddressSureClickListener;
    }

    private void bindViews() {
        mTv_title = (TextView) findViewById(R.id.tv_title);
        ed_address_info = (EditText) findViewById(R.id.ed_address_info);
        ed_comment = (EditText) findViewById(R.id.ed_comment);
        mTv_cancel = (TextView) findViewById(R.id.tv_cancel);
        mTv_sure = (TextView) findViewById(R.id.tv_sure);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_edit_address);

        bindViews();
        // Prefilling must come after bindViews, because the fields only exist once setContentView
        // has inflated the layout.
        ed_address_info.setText(address);
        ed_comment.setText(comment);

        mTv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is validated here: blank fields arrive as empty strings after
                // surrounding spaces are trimmed. The listener runs before the dialog closes.
                onAddressSureClickListener.onClick(ed_address_info.getText().toString().trim(), ed_comment.getText().toString().trim());
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show, once the window exists, so that the dialog fills the screen
        // width and wraps its content in height.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public interface OnAddressSureClickListener {
        void onClick(String address, String comment);
    }
}
