/*
 * Gives every screen a common shell: the subclass layout goes inside a shared frame with a
 * toolbar, and the screen is registered in ActivityUtils and on the EventBus. Both registrations
 * are undone in onDestroy. Subclasses supply the layout, views, data, presenter and toolbar
 * settings, and onCreate calls these hooks in a fixed order. The toolbar is built last, so
 * setTitleBar and the other getters can use anything prepared in initData.
 */
package com.valdemex.romanendoscope.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.utils.ActivityUtils;

import org.simple.eventbus.EventBus;

/**
 * 基类Activity: 标题栏(R.layout.activity_base)里放入initLayout()的布局，依次绑定控件、沉浸式状态栏、
 * 创建presenter、initView、initData，最后设置标题栏(标题在initData之后读取)。
 */
public abstract class BaseActivity<P> extends AppCompatActivity {

    protected Context context;
    protected P mvpPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_base);
        // Inflated with attach set to true into base_content before ButterKnife.bind, so the bound
        // fields can find views from the subclass layout as well as from the shell.
        LayoutInflater.from(this).inflate(initLayout(), findViewById(R.id.base_content), true);
        ButterKnife.bind(this);
        ActivityUtils.addActivity(this);
        EventBus.getDefault().register(this);
        initImmersionBar();
        // Created before initView and initData so that both can already use mvpPresenter.
        mvpPresenter = createPresenter();
        initView();
        initData();
        initToolBar();
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // When hasToolBar returns false the toolbar is hidden, and none of the title, colour,
        // background or back hooks are read.
        if (!hasToolBar()) {
            toolbar.setVisibility(View.GONE);
            return;
        }
        setSupportActionBar(toolbar);
        // The built-in title is turned off because the title text goes into the toolbar_title
        // TextView instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(setTitleBar());
        if (getTColor() != 0) {
            tvTitle.setTextColor(getTColor());
        }
        Drawable background = getBackGroundColro();
        if (background != null) {
            toolbar.setBackground(background);
        }
        // A back icon id of 0 leaves the toolbar without navigation. Any other id also makes the
        // icon finish this screen.
        if (getBackId() != 0) {
            toolbar.setNavigationIcon(getBackId());
            toolbar.setNavigationOnClickListener(v -> finish());
        }
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color).fitsSystemWindows(true).init();
    }

    /**
     * 是否显示标题栏，默认显示
     */
    protected boolean hasToolBar() {
        return true;
    }

    /**
     * 是否允许屏幕旋转，不允许时固定竖屏
     */
    public void setAllowScreenRoate(boolean allow) {
        setRequestedOrientation(allow ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The instanceof check also skips a null presenter, so createPresenter may return null or
        // a type that is not an MvpPresenter.
        if (mvpPresenter instanceof MvpPresenter) {
            ((MvpPresenter) mvpPresenter).detachView();
        }
        EventBus.getDefault().unregister(this);
        ActivityUtils.removeActivity(this);
    }

    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initData();

    public abstract P createPresenter();

    /**
     * 标题，initData之后读取
     */
    public abstract String setTitleBar();

    /**
     * 标题栏背景，null为默认
     */
    public abstract Drawable getBackGroundColro();

    /**
     * 返回键图标(mipmap)，0为不显示
     */
    public abstract int getBackId();

    /**
     * 标题颜色，0为默认
     */
    public abstract int getTColor();
}
