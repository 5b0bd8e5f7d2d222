/*
 * Shows a welcome screen for 3 seconds, then opens the main page when Realm holds a UserBean and
 * the login page otherwise. initData reads the user once and starts an RxJava timer; the skip
 * button disposes that timer and routes the same way at once. Either path finishes the splash, and
 * onDestroy disposes the timer and closes Realm.
 */
package com.valdemex.romanendoscope.content;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseActivity;
import com.valdemex.romanendoscope.model.UserBean;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.realm.Realm;

import java.util.concurrent.TimeUnit;

public class SpalshActivity extends BaseActivity {


    /**
     * Opened in initData and closed in onDestroy.
     */
    private Realm mRealm;
    private UserBean userBean;
    /**
     * Handle for the 3-second timer; disposing it cancels the pending navigation.
     */
    private Disposable timer;

    @Override
    protected int initLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    protected void initView() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAllowScreenRoate(false);
    }

    @Override
    protected void initData() {
        mRealm = Realm.getDefaultInstance();
        // Read once before the timer starts; both the timer and the skip button branch on this
        // value.
        userBean = mRealm.where(UserBean.class).findFirst();

        // after 3 seconds go to the main page if a user is stored, otherwise to login
        timer = Observable.timer(3, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (userBean != null) {
                    Intent intent = new Intent(context, RxMainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });


    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // White status bar with dark icons, so the icons stay visible on it.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Lets the user skip the wait; routing matches the timer, which is disposed so that it opens no
     * second screen, and also finishes the splash screen.
     */
    @OnClick(R.id.btn_express)
    public void onclickView(View view) {
        switch (view.getId()) {
            case R.id.btn_express:
                timer.dispose();
                if (userBean != null) {
                    startActivity(new Intent(context, RxMainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                }
                break;
        }
    }


    /**
     * A splash left before its 3 seconds opens no screen later, and its Realm is closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.dispose();
        mRealm.close();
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
