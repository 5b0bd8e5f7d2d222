/*
 * Fragments built on this class get the same status bar colour and system window fitting that
 * BaseActivity applies to activities.
 */
package com.valdemex.romanendoscope.base;

import com.gyf.immersionbar.ImmersionBar;
import com.valdemex.romanendoscope.R;

/**
 * 带默认沉浸式状态栏的Fragment，与首页各Fragment的状态栏一致。
 */
public abstract class BaseImmersionFragment<P> extends BaseFragment<P> {

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.main_color)
                .fitsSystemWindows(true)
                .init();
    }
}
