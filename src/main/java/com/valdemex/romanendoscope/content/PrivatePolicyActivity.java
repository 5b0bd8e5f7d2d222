/*
 * Static screen with two rows that each open WebActivity. It loads no data, has no presenter and
 * uses a fixed literal title, white text and a grey toolbar.
 */
package com.valdemex.romanendoscope.content;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.OnClick;

import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseActivity;

public class PrivatePolicyActivity extends BaseActivity {


    @Override
    protected int initLayout() {
        return R.layout.activity_policy;
    }


    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public String setTitleBar() {
        return "用户协议及隐私权政策";
    }

    @Override
    public int getTColor() {
        return Color.WHITE;
    }

    @Override
    public Drawable getBackGroundColro() {
        return ContextCompat.getDrawable(context,R.drawable.toolbar_grey);
    }

    @Override
    public int getBackId() {
        return R.mipmap.icon_white_back;
    }

    /**
     * Both rows start WebActivity and differ only in the int extra "weburl": 1 for rl_yonghuxieyi
     * and 2 for rl_yinsixieyi. Any other id does nothing.
     */
    @OnClick({R.id.rl_yonghuxieyi, R.id.rl_yinsixieyi})
    public void onviewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_yonghuxieyi:
                Intent yonghuxieyi = new Intent(context, WebActivity.class);
                yonghuxieyi.putExtra("weburl", 1);
                startActivity(yonghuxieyi);
                break;
            case R.id.rl_yinsixieyi:
                Intent yinsixieyi = new Intent(context, WebActivity.class);
                yinsixieyi.putExtra("weburl", 2);
                startActivity(yinsixieyi);
                break;
        }
    }
}
