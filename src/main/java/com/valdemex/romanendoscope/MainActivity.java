/*
 * Hosts three bottom-navigation tabs as fragments in one container, hiding the others instead of
 * replacing them. The current tab index and the selected menu item are saved in
 * onSaveInstanceState and restored on recreation, and the fragments are found again by their
 * class-name tags. An asynchronous Realm query started in onCreate fills userBean, which gates the
 * third tab: without it, a tap opens LoginActivity instead. A WiFi receiver is registered in
 * onStart and unregistered in onDestroy, and a second back press within two seconds finishes the
 * activity.
 */
package com.valdemex.romanendoscope;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valdemex.romanendoscope.broadcast.WifiBroadCast;
import com.valdemex.romanendoscope.content.LoginActivity;
import com.valdemex.romanendoscope.content.fragment.MainFragment;
import com.valdemex.romanendoscope.content.fragment.MineFragment;
import com.valdemex.romanendoscope.content.fragment.OnlineDiaFragment;
import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.utils.ActivityUtils;
import com.valdemex.romanendoscope.utils.BottomNavigationViewHelper;
import com.valdemex.romanendoscope.utils.ToastUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.realm.Realm;

public class MainActivity extends RxAppCompatActivity {

    private static final String TAG = "MainActivity";
    BottomNavigationView bottomNavigationView;

    private static final String POSITION = "position";
    private static final String SELECT_ITEM = "bottomNavigationSelectItem";
    /**
     * Index of the tab last passed to showFragment, saved in onSaveInstanceState so the same tab
     * is shown again after recreation.
     */
    private int position;

    private static final int FRAGMENT_MAIN = 0;
    private static final int FRAGMENT_ONLINE_DIAG = 1;
    private static final int FRAGMENT_MINE = 2;

    private MainFragment mainFragment;
    private OnlineDiaFragment onlineDiaFragment;
    private MineFragment mineFragment;
    private WifiBroadCast wifiBroadCast;


    private UserBean userBean;
    private Realm mRealm;

    /**
     * Time in milliseconds of the last back press that only showed the exit toast; zero means
     * there has been none yet.
     */
    private long exitTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        ActivityUtils.addActivity(this);

        // After recreation the fragment manager has already restored the fragments, so they are
        // looked up by tag rather than created again; new instances would be added to the
        // container beside the restored ones.
        if (savedInstanceState != null) {
            mainFragment = (MainFragment) getSupportFragmentManager()
                    .findFragmentByTag(MainFragment.class.getSimpleName());
            onlineDiaFragment = (OnlineDiaFragment) getSupportFragmentManager()
                    .findFragmentByTag(OnlineDiaFragment.class.getSimpleName());
            mineFragment = (MineFragment) getSupportFragmentManager()
                    .findFragmentByTag(MineFragment.class.getSimpleName());
            showFragment(savedInstanceState.getInt(POSITION));
            // Restores the highlighted menu item from the saved id so it matches the tab shown
            // just above.
            bottomNavigationView.setSelectedItemId(savedInstanceState.getInt(SELECT_ITEM));

        } else {
            showFragment(FRAGMENT_MAIN);
        }
        // This Realm instance stays open for the activity's lifetime and is closed in onDestroy.
        mRealm = Realm.getDefaultInstance();
        query();
    }

    private void initView() {
        //底部导航栏图标和文字距离居中设置
        bottomNavigationView = findViewById(R.id.bottom_nav);
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        //底部导航栏点击事件
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.nav_home:
                                showFragment(FRAGMENT_MAIN);
                                break;
                            case R.id.nav_online:
                                showFragment(FRAGMENT_ONLINE_DIAG);
                                break;
                            case R.id.nav_mine:
                                // userBean is set only by the asynchronous query, so a tap before
                                // the query completes, or when no user is stored, opens
                                // LoginActivity instead of the tab.
                                if (userBean != null) {
                                    showFragment(FRAGMENT_MINE);
                                } else {
                                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }

                                break;
                            default:
                                break;
                        }
                        // Returning true displays the tapped item as selected, including when
                        // LoginActivity was opened instead.
                        return true;
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POSITION, position);
        outState.putInt(SELECT_ITEM, bottomNavigationView.getSelectedItemId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.removeAllActivity();
        if (wifiBroadCast != null) {
            unregisterReceiver(wifiBroadCast);
        }
        // The guard skips closing when the instance was never opened or is already closed.
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }

    /**
     * 显示Fragment
     *
     * @param position
     */
    private void showFragment(int position) {
        // Hides every existing fragment first, then either adds the chosen one on first use,
        // tagged with its class name so onCreate can find it after recreation, or shows the
        // existing one again; an unknown position leaves all of them hidden.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(transaction);
        this.position = position;
        switch (position) {
            case FRAGMENT_MAIN: {
                if (mainFragment == null) {
                    mainFragment = MainFragment.getInstance();
                    transaction.add(R.id.container, mainFragment, MainFragment.class.getSimpleName());
                } else {
                    transaction.show(mainFragment);
                }
                break;
            }
            case FRAGMENT_ONLINE_DIAG: {
                if (onlineDiaFragment == null) {
                    onlineDiaFragment = OnlineDiaFragment.getInstance();
                    transaction.add(R.id.container, onlineDiaFragment, OnlineDiaFragment.class.getSimpleName());
                } else {
                    transaction.show(onlineDiaFragment);
                }
                break;
            }
            case FRAGMENT_MINE: {
                if (mineFragment == null) {
                    mineFragment = MineFragment.getInstance();
                    transaction.add(R.id.container, mineFragment, MineFragment.class.getSimpleName());
                } else {
                    transaction.show(mineFragment);
                }
                break;
            }
            default:
                break;
        }
        transaction.commit();
    }

    // 将所有的Fragment都置为隐藏状态
    private void hideFragment(FragmentTransaction transaction) {
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (onlineDiaFragment != null) {
            transaction.hide(onlineDiaFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: presses at 10000 ms and 11500 ms are 1500 apart, under 2000, so the second
        // press finishes; a press at 12500 ms after one at 10000 ms only shows the toast again.
        if (currentTimeMillis - exitTime < 2000) {
            finish();
            ActivityUtils.removeAllActivity();
        } else {
            ToastUtil.showLong("再次点击退出程序");
            // Stores this press time, so the next press is measured against it.
            exitTime = currentTimeMillis;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for 1001 to 1003 are forwarded to the fragment tagged OnlineDiaFragment, if
        // that fragment was added.
        switch (requestCode) {
            case 1001:
            case 1002:
            case 1003:
                Fragment online = getSupportFragmentManager().findFragmentByTag(OnlineDiaFragment.class.getSimpleName());
                if (online != null) {
                    online.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 查询
     */
    private void query() {
        // The transaction runs on a background thread, so userBean is filled some time after
        // onCreate returns; findFirst yields null when no UserBean is stored.
        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                userBean = realm.where(UserBean.class).findFirst();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 注册WiFi连接状态的广播监听, only once: onDestroy unregisters this one receiver
        if (wifiBroadCast != null) {
            return;
        }
        wifiBroadCast = new WifiBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);// 信号强度变化的广播
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);// 网络状态变化的广播
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//wifi连接状态
        registerReceiver(wifiBroadCast, intentFilter);
    }
}
