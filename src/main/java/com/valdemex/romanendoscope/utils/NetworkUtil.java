/*
 * Returns the SSID of the current Wi-Fi connection without its surrounding quotes, or an empty
 * string when the Wi-Fi service, the connection info or the SSID is missing or reported as
 * unknown.
 */
package com.valdemex.romanendoscope.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {

    /**
     * 当前连接的WiFi名称(去掉引号)，未连接返回""
     */
    public static String getWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(wifiInfo.getSSID())) {
            return "";
        }
        // Named networks come back wrapped in double quotes, so "Lab" becomes Lab; replace removes
        // every quote character, including any inside the name.
        return wifiInfo.getSSID().replace("\"", "");
    }
}
