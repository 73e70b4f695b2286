/*
 * Static helpers that query Android connectivity services. They report whether Wi-Fi is connected,
 * the current Wi-Fi network name, and whether the active network is a connected Wi-Fi or mobile
 * link. getWifiName relies on isWifiConnected and returns "" whenever Wi-Fi is not connected.
 */
package com.valtezo.view.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class ConnectionUtil {
    public static String getWifiName(Context ctx) {
        String wifiName = "";
        if (!ConnectionUtil.isWifiConnected(ctx)) {
            return wifiName;
        }
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // Android reports the SSID wrapped in double quotes when it decodes as UTF-8.
            wifiName = wifiInfo.getSSID();
        } else {
            wifiName = "";
        }
        // 去掉SSID两端的引号
        if (wifiName != null) {
            if (!wifiName.equals("") && wifiName.startsWith("\"") && wifiName.endsWith("\"")) {
                // The length check keeps a bare pair of quotes unchanged. A quoted name such as
                // "\"Office\"" becomes "Office".
                if (wifiName.length() > 2) {
                    wifiName = wifiName.substring(1, wifiName.length() - 1);
                }
            }
        }
        return wifiName;
    }

    public static boolean isWifiConnected(Context ctx) {
        ConnectivityManager conMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static boolean isConnection(Context context) {
        boolean isOpenNet = false;
        @SuppressWarnings("static-access")
        ConnectivityManager mConnectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager mTelephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // 检查网络连接，如果无网络可用，就不需要进行连网操作等
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        // Returns false when there is no active network or when the background data setting is
        // off.
        if (info == null || !mConnectivity.getBackgroundDataSetting()) {
            return isOpenNet;
        }

        // 判断网络连接类型，只有wifi或移动网络才视为可用
        int netType = info.getType();
        int netSubtype = info.getSubtype();

        // Only Wi-Fi and mobile count. Other types, such as Ethernet or Bluetooth, give false even
        // when connected.
        if (netType == ConnectivityManager.TYPE_WIFI) {
            isOpenNet = info.isConnected();
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            isOpenNet = info.isConnected();
        } else {
            isOpenNet = false;
        }
        return isOpenNet;
    }
}
