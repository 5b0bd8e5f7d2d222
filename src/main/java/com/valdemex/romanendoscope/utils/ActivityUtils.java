/*
 * Static registry of open activities, filled by BaseActivity.onCreate and emptied by its
 * onDestroy.
 */
package com.valdemex.romanendoscope.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，便于一次全部关闭
 */
public class ActivityUtils {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有记录的Activity
     */
    public static void removeAllActivity() {
        // Loops over a copy so the list can change while activities finish. The clear call then
        // empties the list, whatever their onDestroy does later.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
