/*
 * Collects a bank account's name, bank, card number and remark, and on confirm hands the filled
 * AccountEntity to the listener given to the constructor. Given an existing entity, the dialog
 * opens in edit mode: onCreate prefills the fields, and confirm writes the edits back into that
 * same object. Given null, confirm creates a new non-cash entity instead. Cancel only dismisses,
 * and show() widens the window once it is on screen.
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
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.entity.AccountEntity;

public class AddAccountDialog extends Dialog {

    private TextView mTv_title;
    private EditText mEt_bank;//开户行
    private EditText mEt_bank_id;//银行卡号
    private EditText mEt_account_name;
    private EditText mEt_remark;
    private TextView mTv_cancel;
    private TextView mTv_sure;

    private Context mContext;
    private OnAddSureClickListener onAddSureClickListener;
    /**
     * Null means a new account is being added; non-null means editing, and the confirm handler
     * changes this instance in place.
     */
    private AccountEntity mEntity;

    public AddAccountDialog(@NonNull Context context, AccountEntity entity,OnAddSureClickListener onAddSureClickListener) {
        super(context);
        mContext = context;
        mEntity = entity;
        this.onAddSureClickListener = onAddSureClickListener;
    }

    private void bindViews() {
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mEt_bank = (EditText) findViewById(R.id.et_bank);
        mEt_bank_id = (EditText) findViewById(R.id.et_bank_id);
        mEt_account_name = (EditText) findViewById(R.id.et_account_name);
        mEt_remark = (EditText) findViewById(R.id.et_remark);
        mTv_cancel = (TextView) findViewById(R.id.tv_cancel);
        mTv_sure = (TextView) findViewById(R.id.tv_sure);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_add_account);

        bindViews();

        mTv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are checked in the order name, bank, card number, and only the first
                // blank one gets a toast. A value of only spaces counts as blank, but the values
                // stored below are not trimmed. The remark may stay empty.
                if (mEt_account_name.getText().toString().trim().equals("")){
                    Toast.makeText(mContext,"请填写账户名称！",Toast.LENGTH_SHORT).show();
                }else if (mEt_bank.getText().toString().trim().equals("")){
                    Toast.makeText(mContext,"请填写开户行！",Toast.LENGTH_SHORT).show();
                }else if (mEt_bank_id.getText().toString().trim().equals("")){
                    Toast.makeText(mContext,"请填写银行卡号！",Toast.LENGTH_SHORT).show();
                }else {
                    if (mEntity == null){
                        mEntity = new AccountEntity();
                        // Accounts created here are never cash accounts, so only an entity passed
                        // in can carry the cash flag.
                        mEntity.setIsCash(false);
                    }
                    mEntity.setName(mEt_account_name.getText().toString());
                    mEntity.setBankName(mEt_bank.getText().toString());
                    mEntity.setBankNumber(mEt_bank_id.getText().toString());
                    mEntity.setRemark(mEt_remark.getText().toString());

                    // The listener runs before dismiss and, when editing, receives the very object
                    // that was passed in.
                    onAddSureClickListener.onClick(mEntity);
                    dismiss();
                }

            }
        });

        if (mEntity != null){
            mTv_title.setText("编辑户头信息");
            // A cash account's name is shown but cannot be changed, while its other fields stay
            // editable.
            if (mEntity.getIsCash())
                mEt_account_name.setEnabled(false);
            mEt_account_name.setText(mEntity.getName());
            mEt_bank.setText(mEntity.getBankName());
            mEt_bank_id.setText(mEntity.getBankNumber());
            mEt_remark.setText(mEntity.getRemark());
        }

    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show so that the window exists. It then spans the full screen
        // width and wraps its content in height.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public interface OnAddSureClickListener {
        void onClick(AccountEntity entity);
    }
}
