/*
 * Turns Wi-Fi broadcasts into integer codes posted on the default EventBus under the tag
 * "wifi_change", so subscribers learn of changes without registering a receiver themselves. Each
 * call of onReceive tests the intent's action against three WifiManager actions in turn: a
 * signal-strength change posts 1, a network-state change posts 2 on disconnect or 3 on connect,
 * and a Wi-Fi on/off change posts 4 when disabled or 5 when enabled. Intermediate states such as
 * enabling or disabling post nothing.
 */
package com.valdemex.romanendoscope.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

import com.valdemex.romanendoscope.utils.NetworkUtil;

import org.simple.eventbus.EventBus;

/**
 * @desc 监听WiFi状态广播接收器
 */
public class WifiBroadCast extends BroadcastReceiver {
    private static final String TAG = "wifiReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Logs the current network name on every broadcast, before the action is examined.
        Log.i(TAG, "wifi名称=" + NetworkUtil.getWifiName(context));
        //WiFi信号强度变化
        if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
            EventBus.getDefault().post(1, "wifi_change");
        }
        /**
         * 当你操作WiFi，比如断开连接到了某个WiFi，重新连接到另一个WiFi上
         */
        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            // The extra is read as a NetworkInfo; states other than DISCONNECTED and CONNECTED,
            // such as CONNECTING, fall through without posting.
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
            NetworkInfo.State state = networkInfo.getState();
            if (state.equals(NetworkInfo.State.DISCONNECTED)) {
                Log.i(TAG, "wifi断开");
                EventBus.getDefault().post(2, "wifi_change");
            } else if (state.equals(NetworkInfo.State.CONNECTED)) {
                Log.i(TAG, "连接到网络 " + NetworkUtil.getWifiName(context));
                EventBus.getDefault().post(3, "wifi_change");
            }
        }

        /**
         * 当你打开或关闭WiFi时
         */
        if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // When the extra is missing the default is WIFI_STATE_DISABLED, so such an intent
            // posts code 4.
            switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED)) {
                case WifiManager.WIFI_STATE_DISABLED:
                    Log.i(TAG, "系统关闭wifi");
                    EventBus.getDefault().post(4, "wifi_change");
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    Log.i(TAG, "系统开启wifi");
                    EventBus.getDefault().post(5, "wifi_change");
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    break;
                default:
                    break;
            }
        }
    }
}
