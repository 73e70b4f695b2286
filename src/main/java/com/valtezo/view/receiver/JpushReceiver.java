/*
 * Handles broadcasts from the JPush push service. Registration, custom-message and
 * notification-arrival events are only logged. When the user taps a notification, onReceive passes
 * control to openNotification, which picks the screen to open from the current login state.
 */
package com.valtezo.view.receiver;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valtezo.view.activity.main.LoginActivity;
import com.valtezo.view.activity.personalcenter.MessageListActivity;
import com.valtezo.view.util.UserTokenUtil;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送广播接收
 */
@SuppressLint("NewApi")
public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JpushReceiver";
    private NotificationManager nm;

    public JpushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The notification manager is fetched on the first broadcast and kept for later ones that
        // reach the same receiver instance.
        if (nm == null) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            // Only the notification-opened action leads to a screen change; bundle is the tapped
            // notification's extras.
            openNotification(context, bundle);
        } else {
            // Any other action, including ones the manifest filter lets through, is only logged.
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Logged-out users see the login screen and logged-in users see the message list; no data from
     * the notification is passed to either screen.
     */
    private void openNotification(Context context , Bundle bundle){
        //未登录时跳转登录界面，否则跳转消息列表
        boolean isLogin = UserTokenUtil.isLogin(context);
        if (!isLogin){
            Intent intent = new Intent(context, LoginActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK; without the flag startActivity throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else {
            bundle.getString(JPushInterface.EXTRA_EXTRA);
            Intent intent = new Intent(context, MessageListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
