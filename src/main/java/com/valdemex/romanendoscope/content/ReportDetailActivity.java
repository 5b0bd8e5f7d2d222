/*
 * Report screen that only supplies BaseActivity with its title, grey toolbar, white text, back
 * icon and the activity_history_detail layout. initView and initData do nothing, and
 * createPresenter returns null, so no presenter is attached.
 */
package com.valdemex.romanendoscope.content;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseActivity;

public class ReportDetailActivity extends BaseActivity {


    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public String setTitleBar() {
        return getString(R.string.title_view_report);
    }

    @Override
    public Drawable getBackGroundColro() {
        return ContextCompat.getDrawable(context, R.drawable.toolbar_grey);
    }

    @Override
    public int getTColor() {
        return Color.WHITE;
    }

    @Override
    public int getBackId() {
        return R.mipmap.icon_white_back;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_history_detail;
    }

    @Override
    public Object createPresenter() {
        return null;
    }
}
