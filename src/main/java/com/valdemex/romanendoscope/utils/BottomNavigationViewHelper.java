/*
 * Makes a bottom navigation bar show every item's label and stops items shifting sideways when one
 * is selected.
 */
package com.valdemex.romanendoscope.utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

public class BottomNavigationViewHelper {

    /**
     * 取消底部导航栏的位移效果，所有选项都显示文字
     */
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
