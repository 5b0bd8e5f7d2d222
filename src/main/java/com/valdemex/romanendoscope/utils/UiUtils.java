/*
 * Small helpers: an 11-digit mobile number check, opening the system Wi-Fi settings, parsing a
 * formatted time into epoch milliseconds, and naming a date's weekday in Chinese.
 */
package com.valdemex.romanendoscope.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UiUtils {

    /**
     * 手机号：1开头，第二位3-9，共11位数字
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // matches requires the whole string to fit: 13812345678 passes, 12812345678 fails on its
        // second digit, and any length other than 11 fails.
        return mobiles.matches("1[3-9]\\d{9}");
    }

    /**
     * 打开系统WiFi设置
     */
    public static void gotoWifiSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 按格式解析时间字符串，返回毫秒数
     */
    public static long stringToLong(String strTime, String formatType) throws ParseException {
        // Parses with the default locale and time zone, and throws ParseException when strTime
        // does not fit formatType.
        Date date = new SimpleDateFormat(formatType).parse(strTime);
        return date.getTime();
    }

    /**
     * 日期对应的星期
     */
    public static String getWeek(Date date) {
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 indexes the array
        // starting at Sunday.
        return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
