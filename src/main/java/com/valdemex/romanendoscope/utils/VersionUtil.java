/*
 * Returns this app's installed versionName from the package manager, or an empty string when the
 * package lookup fails.
 */
package com.valdemex.romanendoscope.utils;

import android.content.pm.PackageManager;

import com.valdemex.romanendoscope.App;

public class VersionUtil {

    /**
     * 当前应用的版本名，获取失败返回""
     */
    public static String getVersion() {
        try {
            return App.getApplication().getPackageManager()
                    .getPackageInfo(App.getApplication().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
