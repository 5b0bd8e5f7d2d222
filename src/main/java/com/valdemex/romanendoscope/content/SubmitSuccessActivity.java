/*
 * Shows a submission-success screen without a toolbar; its one action, the complete button, closes
 * the screen through onviewClick, which the matching view binding connects to the button.
 */
package com.valdemex.romanendoscope.content;

import android.graphics.drawable.Drawable;
import android.view.View;

import butterknife.OnClick;

import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseActivity;

public class SubmitSuccessActivity extends BaseActivity {



    @Override
    protected int initLayout() {
        return R.layout.activity_submit_success;
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    protected void initView() {


    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.btn_complete)
    public void onviewClick(View view) {

        // Only btn_complete is bound to this method, so any other id does nothing.
        switch (view.getId()) {
            case R.id.btn_complete:
                finish();
                break;
        }
    }

    /**
     * Base-class hooks, answered with null or 0 for this screen.
     */
    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public Drawable getBackGroundColro() {
        return null;
    }

    @Override
    public int getBackId() {
        return 0;
    }

    @Override
    public int getTColor() {
        return 0;
    }

    @Override
    public String setTitleBar() {
        return null;
    }
}
