/*
 * Writes error-level log lines through android.util.Log, but only after setIsLog(true) has turned
 * on a static switch that starts off.
 */
package com.valdemex.romanendoscope.utils;

import android.util.Log;

/**
 * 日志工具，isLog为false时不打印
 */
public class LogUtil {

    private static boolean isLog = false;

    public static void setIsLog(boolean isLog) {
        LogUtil.isLog = isLog;
    }

    public static void e(String tag, String msg) {
        if (isLog) {
            // String.valueOf turns a null msg into the text "null".
            Log.e(tag, String.valueOf(msg));
        }
    }
}
