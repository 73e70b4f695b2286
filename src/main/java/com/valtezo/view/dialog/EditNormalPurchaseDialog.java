/*
 * Edits a contact and a remark, prefilled from the constructor, and on confirm closes itself and
 * reports both trimmed values to OnNormalPurchaseDialogListener. The views are looked up directly
 * in onCreate, right after setContentView has inflated the layout.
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

public class EditNormalPurchaseDialog extends Dialog {

    private OnNormalPurchaseDialogListener mListener;

    private EditText ed_contact;
    private EditText ed_remark;


    /**
     * The constructor overwrites these defaults, so onCreate shows exactly what the caller passed.
     */
    private String contact = "";
    private String remark = "";

    private TextView mTv_cancel;
    private TextView mTv_sure;

    public EditNormalPurchaseDialog(@NonNull Context context, String contact, String remark, OnNormalPurchaseDialogListener onNormalPurchaseDialogListener) {
        super(context);

        this.contact = contact;
        this.remark = remark;
        this.mListener = onNormalPurchaseDialogListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_edit_normal_purchase);

        ed_contact = (EditText) findViewById(R.id.ed_contact);
        ed_remark = (EditText) findViewById(R.id.ed_remark);
        mTv_cancel = (TextView) findViewById(R.id.tv_cancel);
        mTv_sure = (TextView) findViewById(R.id.tv_sure);

        ed_contact.setText(contact);

        ed_remark.setText(remark);

        mTv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Here the dialog closes first and reports second. The EditTexts can still be read
                // afterwards, because the fields keep references to them.
                dismiss();
                // A null listener is allowed: in that case the dialog just closes without
                // reporting anything.
                if (mListener != null) {
                    mListener.onClick(
                            ed_contact.getText().toString().trim(),
                            ed_remark.getText().toString().trim());

                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // This must follow super.show so that the window exists. The dialog then fills the screen
        // width and wraps its content in height.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public interface OnNormalPurchaseDialogListener {
        void onClick(String contact,String remark);
    }
}
