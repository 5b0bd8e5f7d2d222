/*
 * Shows a short or long toast through the application context, so a message can be shown without
 * an Activity.
 */
package com.valdemex.romanendoscope.utils;

import android.widget.Toast;

import com.valdemex.romanendoscope.App;

public class ToastUtil {

    public static void showShort(String msg) {
        Toast.makeText(App.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(App.getApplication(), msg, Toast.LENGTH_LONG).show();
    }
}
