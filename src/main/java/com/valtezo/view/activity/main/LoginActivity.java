/*
 * Collects a phone number and password, sends them to the login service and, on success, stores
 * the returned values and opens the main tabs. initView wires the button and sizes the field
 * icons. onClick checks both fields, shows the shared dialog and calls Network.loginByUsername.
 * The callback cancels the dialog and toasts the server message. On success it saves the two
 * returned strings, resets the database tool, makes sure push is running, registers the phone as
 * the push alias and leaves this screen.
 */
package com.valtezo.view.activity.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.db.SqliteTools;
import com.melmevio.projectlib.entity.Msg;
import com.melmevio.projectlib.util.DensityUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_password;
    private Button btn_login;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        // 20 dp converted to pixels, so both icons are square and the same physical size on any
        // screen density.
        int iconSize = DensityUtil.dip2px(this, 20);
        Drawable usernameIcon = getResources().getDrawable(R.drawable.img_login_username_default);
        // setCompoundDrawables draws a drawable within its own bounds, so the bounds must be set
        // first or the icon would take no space.
        usernameIcon.setBounds(0, 0, iconSize, iconSize);

        et_phone.setCompoundDrawables(usernameIcon, null, null, null);

        Drawable passwordIcon = getResources().getDrawable(R.drawable.img_login_password_default);

        passwordIcon.setBounds(0, 0, iconSize, iconSize);

        et_password.setCompoundDrawables(passwordIcon, null, null, null);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                final String phone = et_phone.getText().toString();
                final String password = et_password.getText().toString();

                // An empty phone field stops here with a toast; the password check and the request
                // run only when both fields have text, and spaces-only input counts as text.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The dialog stays up until the callback cancels it, which it does first, even
                // when msg is null.
                mDialog.show();
                Network.loginByUsername(phone, password, new CallBackListener() {
                    @Override
                    public void onCallBackCompleted(Msg msg) {
                        mDialog.cancel();
                        if (msg != null) {
                            Toast.makeText(LoginActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                            if (msg.getSuccess()) {
                                //得到token以及uid后调用userLoginAction方法保存
                                if (msg.getData() != null && msg.getData() instanceof String[]) {
                                    // Index 0 and index 1 are passed in that order, so the array
                                    // needs at least two entries.
                                    String[] rd = (String[]) msg.getData();
                                    UserTokenUtil.userLoginAction(LoginActivity.this, rd[0], rd[1]);
                                    //登录用户变化后重置数据库工具
                                    SqliteTools.getInstance(LoginActivity.this).resetTools(LoginActivity.this);
                                }
                                //在给jpush设置alias时先判断了当前手机是否已经停止了jpush功能，若是则需要先恢复，再设置
                                if (JPushInterface.isPushStopped(LoginActivity.this)) {
                                    JPushInterface.resumePush(LoginActivity.this);
                                }
                                // The typed phone text, not any returned value, becomes the push
                                // alias; 0 is the sequence argument of setAlias.
                                JPushInterface.setAlias(LoginActivity.this, 0, phone);

                                Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
                                startActivity(intent);
                                LoginActivity.this.back();
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected Object loadData(int messageId, Object params) {
        // Returns an empty Msg for any messageId; the login itself goes through the Network
        // callback instead.
        return new Msg();
    }

    @Override
    protected void refresh(int messageId, Object params) {
        mDialog.cancel();
    }
}
