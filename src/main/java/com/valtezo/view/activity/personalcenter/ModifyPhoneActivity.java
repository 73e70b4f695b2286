/*
 * Changes the bound phone number: a verification code is requested for the entered number, and
 * then the code, the password and the new number are submitted together. A countdown of about a
 * minute on the get-code button runs on a java.util.Timer whose task posts messages to a Handler
 * on the UI thread, and that Handler keeps the count and updates the button. destroyThread is the
 * one stop path, used when the count runs out, when the code request fails and in onDestroy. It
 * restores the button and drops the timer and task so the next request starts a fresh count. On a
 * successful change the new number is broadcast and the screen closes.
 */
package com.valtezo.view.activity.personalcenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.component.shadowtools.ShadowProperty;
import com.melmevio.projectlib.component.shadowtools.ShadowViewHelper;
import com.melmevio.projectlib.entity.Msg;
import com.melmevio.projectlib.util.DensityUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_code;
    private EditText et_pwd;

    /**
     * Get-code button; it is disabled while a request or countdown is running and re-enabled by
     * message 0 from the timer task.
     */
    private TextView tv_get_code;

    /**
     * Created together in setTimerCount and cleared together in destroyThread. A cancelled Timer
     * or TimerTask can't be scheduled again, so both are rebuilt for each countdown.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_phone);

        TopTitleBar ttb_title_bar = (TopTitleBar) findViewById(R.id.ttb_title_bar);
        ttb_title_bar.findViewById(R.id.tvNavBack).setOnClickListener(this);

        // Soft shadow under the form container: black at alpha 0x77, offset 0.5dp down, with a 3dp
        // radius.
        ShadowViewHelper.bindShadowHelper(new ShadowProperty()
                        .setShadowColor(Color.argb(0x77, 0x00, 0x00, 0x00))
                        .setShadowDy(DensityUtil.dip2px(this,0.5f))
                        .setShadowRadius(DensityUtil.dip2px(this,3f))
                , findViewById(R.id.ll_shadow_view)
                , 0);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNavBack:
                back();
                break;
            case R.id.tv_get_code:
                final String phone = et_phone.getText().toString();
                // A number is accepted only if it is 11 characters long and starts with 1; empty
                // and other input get the same toast.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                } else if (phone.startsWith("1") && phone.length() == 11) {
                    et_code.requestFocus();
                    // Disabled before the request, so a second tap can't start another countdown.
                    tv_get_code.setEnabled(false);
                    Network.getCode(UserTokenUtil.getToken(this),
                            phone,
                            new CallBackListener() {
                                @Override
                                public void onCallBackCompleted(Msg msg) {
                                    // A failed request stops the countdown and restores the button
                                    // at once.
                                    if (msg != null) {
                                        Toast.makeText(ModifyPhoneActivity.this,msg.getMsg(),Toast.LENGTH_SHORT).show();
                                        if (!msg.getSuccess()) {
                                            destroyThread();
                                        }
                                    }
                                }
                            });
                    // The countdown starts right away, without waiting for the server's answer.
                    setTimerCount();
                } else {
                    Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_ok:
                // Captured as final so the success callback can put the new number in the
                // broadcast.
                final String newPhone = et_phone.getText().toString();
                String code = et_code.getText().toString();
                String pwd = et_pwd.getText().toString();

                // Fields are checked in the order phone, code, password, and only the first empty
                // one is reported; the phone format is not checked again here.
                if (TextUtils.isEmpty(newPhone)) {
                    Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
                } else {
                    Network.modifyPhone(UserTokenUtil.getToken(this),
                            pwd,
                            newPhone,
                            code,
                            new CallBackListener() {
                                @Override
                                public void onCallBackCompleted(Msg msg) {
                                    if (msg != null) {
                                        Toast.makeText(ModifyPhoneActivity.this,msg.getMsg(),Toast.LENGTH_SHORT).show();
                                        if (msg.getSuccess()) {
                                            Intent intent = new Intent("intent_filter_string_zwgwlis_after_modify_phone");
                                            intent.putExtra("phone",newPhone);
                                            sendBroadcast(intent);
                                            back();
                                        }
                                    }
                                }
                            });
                }
                break;
        }
    }

    /**
     * Message 1 from the task is a tick and message 0 a reset. With the first run at delay 0 and
     * then one every 1000 ms, the first tick takes the count from 60 to 59, so the button shows 59
     * down to 1, and the 60th tick, about 59 seconds in, calls destroyThread.
     */
    private void setTimerCount() {
        if (mTimerTask == null) {
            // Created on the thread that calls this method, the UI thread when reached from
            // onClick, so handleMessage can change the button while run executes on the Timer's
            // own thread. endCount lives in this handler, so each new countdown starts from 60.
            final Handler handler = new Handler() {
                int endCount = 60;
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            tv_get_code.setText("重新获取");
                            tv_get_code.setEnabled(true);
                            break;
                        case 1:
                            --endCount;
                            if (endCount < 1) {
                                // Reaching zero stops the timer, and cancel's message 0 then
                                // restores the button.
                                destroyThread();
                            } else {
                                tv_get_code.setText("正在获取(" + endCount + ")");
                                tv_get_code.setEnabled(false);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            mTimerTask = new TimerTask() {
                // Stops a run already under way from posting further ticks once cancel has been
                // called. Both are synchronized, so a tick is never sent after the reset.
                boolean isGoOn = true;
                @Override
                public synchronized void run() {
                    if (isGoOn) {
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public synchronized boolean cancel() {
                    isGoOn = false;
                    handler.sendEmptyMessage(0);
                    return super.cancel();
                }
            };
        }

        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // A countdown still running ends with the screen.
        destroyThread();
        super.onDestroy();
    }

    /**
     * Cancelling the task first posts message 0 to restore the button; then the timer is stopped
     * and both fields are cleared so that setTimerCount builds new ones. Does nothing when no
     * countdown exists.
     */
    private void destroyThread() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mTimerTask = null;
        }
    }
}
