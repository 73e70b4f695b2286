/*
 * Turns each system connectivity broadcast into an app-level broadcast that carries one connected
 * flag. Other screens can then listen for the app's own action instead of querying
 * ConnectivityManager themselves.
 */
package com.valtezo.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valtezo.view.config.Constant;

/**
 * 监听网络的变化,网络变化广播
 *
 */
public class MyNetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activenetinfo = cm.getActiveNetworkInfo();
        boolean isConnect = false;
        // The device counts as online if any one of mobile, Wi-Fi or the active network reports
        // connected. Each of them can be null, for example TYPE_MOBILE on a device with no mobile
        // radio.
        if ((mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected()) || (activenetinfo != null && activenetinfo.isConnected())) {
            isConnect = true;
        }

        Intent changeIntent = new Intent(
                Constant.INTENT_FILTER_STRING_AFTER_NETWORK_CHANGE);
        // Listeners must read the flag under this exact key.
        changeIntent.putExtra("is_net_connected", isConnect);
        context.sendBroadcast(changeIntent);
    }
}
