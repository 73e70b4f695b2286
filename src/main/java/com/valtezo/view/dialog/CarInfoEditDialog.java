/*
 * Edits four text values, for car, person, phone and comment, prefilled from the constructor, and
 * on confirm returns them trimmed through OnCarInfoSureClickListener. Cancel closes the dialog
 * without reporting, and show() makes the window full-width.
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

public class CarInfoEditDialog extends Dialog {

    private TextView mTv_title;
    private EditText ed_car_info;
    private EditText ed_car_person_info;
    private EditText ed_car_phone_info;
    private EditText ed_comment;
    private TextView mTv_cancel;
    private TextView mTv_sure;

    /**
     * The constructor replaces these defaults with its arguments, and onCreate then copies them
     * into the fields.
     */
    private String carInfo = "";
    private String personInfo = "";
    private String phoneInfo = "";
    private String comment = "";
    private OnCarInfoSureClickListener onCarInfoSureClickListener;

    public CarInfoEditDialog(@NonNull Context context,String carInfo,String personInfo,String phoneInfo,String comment, OnCarInfoSureClickListener onCarInfoSureClickListener) {
        super(context);
        this.carInfo = carInfo;
        this.personInfo = personInfo;
        this.phoneInfo = phoneInfo;
        this.comment = comment;
        this.onCarInfoSureClickListener = onCarInfoSureClickListener;
    }

    private void bindViews() {
        mTv_title = (TextView) findViewById(R.id.tv_title);
        ed_car_info = (EditText) findViewById(R.id.ed_car_info);
        ed_car_person_info = (EditText) findViewById(R.id.ed_car_person_info);
        ed_car_phone_info = (EditText)findViewById(R.id.ed_car_phone_info);
        ed_comment = (EditText) findViewById(R.id.ed_comment);
        mTv_cancel = (TextView) findViewById(R.id.tv_cancel);
        mTv_sure = (TextView) findViewById(R.id.tv_sure);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_edit_carinfo);

        bindViews();
        // Prefilling must follow bindViews, since the EditTexts exist only after setContentView
        // has inflated the layout.
        ed_car_info.setText(carInfo);
        ed_car_person_info.setText(personInfo);
        ed_car_phone_info.setText(phoneInfo);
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

                // Arguments go in the order car, person, phone, comment, which matches the
                // listener's signature. No field is checked, so blank fields arrive as empty
                // strings, and the phone value gets no format check.
                onCarInfoSureClickListener.onClick(ed_car_info.getText().toString().trim(),ed_car_person_info.getText().toString().trim(),ed_car_phone_info.getText().toString().trim(), ed_comment.getText().toString().trim());
                // Closing comes after the listener has run, so the listener sees the dialog still
                // showing.
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Changed after super.show, when the window exists: the width matches the screen and the
        // height wraps the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public interface OnCarInfoSureClickListener {
        void onClick(String carInfo,String personInfo,String phoneInfo, String comment);
    }
}
