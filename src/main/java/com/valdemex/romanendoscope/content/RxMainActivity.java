/*
 * Hosts three tab pages in one container and switches among them from a bottom navigation bar. Tab
 * presses call showFragment, which hides every added fragment and then shows or adds the chosen
 * one in a single transaction, remembering its index in position. onSaveInstanceState stores that
 * index and the selected menu id, and onCreate uses them to find the tagged fragments again and
 * restore the same tab. The mine tab opens only when query found a stored UserBean in Realm;
 * otherwise login is started. The activity also registers a Wi-Fi receiver, passes activity
 * results on to fragments and ends the process on a quick double back press.
 */
package com.valdemex.romanendoscope.content;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.base.BaseActivity;
import com.valdemex.romanendoscope.broadcast.WifiBroadCast;
import com.valdemex.romanendoscope.content.fragment.MainFragment;
import com.valdemex.romanendoscope.content.fragment.OnlineDiaFragment;
import com.valdemex.romanendoscope.content.fragment.RxMineFragment;
import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.utils.ActivityUtils;
import com.valdemex.romanendoscope.utils.BottomNavigationViewHelper;
import com.valdemex.romanendoscope.utils.ToastUtil;

import io.realm.Realm;

import org.simple.eventbus.EventBus;

public class RxMainActivity extends BaseActivity {



    /**
     * Time in milliseconds of the last back press that did not exit; starting at 0 means the first
     * press always shows the prompt, since currentTimeMillis is far above 2000.
     */
    private long exitTime = 0;

    private WifiBroadCast wifiBroadCast;


    private BottomNavigationView bottomNavigationView;
    /**
     * Bundle keys for the saved tab index and for the bottom bar's selected menu id.
     */
    private static final String POSITION = "position";
    private static final String SELECT_ITEM = "bottomNavigationSelectItem";

    /**
     * First stored UserBean, or null when Realm holds none; null sends the mine tab to login.
     */
    private UserBean userBean;
    private Realm mRealm;

    private MainFragment mainFragment;

    private OnlineDiaFragment onlineDiaFragment;

    private RxMineFragment mineFragment;

    /**
     * Tab indices passed to showFragment and saved under POSITION; they match its switch cases.
     */
    private static final int FRAGMENT_MAIN = 0;

    private static final int FRAGMENT_ONLINE_DIAG = 1;

    private static final int FRAGMENT_MINE = 2;

    /**
     * Index last passed to showFragment, written out in onSaveInstanceState.
     */
    private int position;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setAllowScreenRoate(false);

        if (savedInstanceState != null) {

            // fragments are added under their simple class names in showFragment
            mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
            onlineDiaFragment = (OnlineDiaFragment) getSupportFragmentManager().findFragmentByTag(OnlineDiaFragment.class.getSimpleName());
            mineFragment = (RxMineFragment) getSupportFragmentManager().findFragmentByTag(RxMineFragment.class.getSimpleName());

            // Re-applies the saved tab; the fields were just found by tag, so it shows them again
            // rather than adding copies.
            showFragment(savedInstanceState.getInt(POSITION));

            // Setting the id also runs the selection listener, so showFragment is called again for
            // the tab that was selected.
            bottomNavigationView.setSelectedItemId(savedInstanceState.getInt(SELECT_ITEM));

        } else {
            // A fresh start always opens the home tab.
            showFragment(FRAGMENT_MAIN);
        }

    }

    @Override
    protected boolean hasToolBar() {
        return false;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        bottomNavigationView = findViewById(R.id.bottom_nav);
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        showFragment(FRAGMENT_MAIN);
                        break;
                    case R.id.nav_online:
                        showFragment(FRAGMENT_ONLINE_DIAG);
                        break;
                    case R.id.nav_mine: {
                        // the mine page needs a logged-in user
                        if (userBean != null) {
                            showFragment(FRAGMENT_MINE);
                        } else {
                            Intent intent = new Intent(RxMainActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    }
                }
                // Returning true marks the pressed item as selected, even for the mine tab when
                // login was started instead.
                return true;
            }
        });
    }


    /**
     * Hides every existing fragment, then shows or lazily adds the one for position, tagged with its
     * simple class name; onCreate and onActivityResult find fragments by that tag. An index
     * outside 0 to 2 leaves all fragments hidden.
     */
    private void showFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(transaction);
        // Stored before the switch, so an index outside 0 to 2 is still saved.
        this.position = position;
        switch (position) {
            case FRAGMENT_MAIN:
                if (mainFragment == null) {
                    mainFragment = MainFragment.getInstance();
                    transaction.add(R.id.container, mainFragment, MainFragment.class.getSimpleName());
                } else {
                    transaction.show(mainFragment);
                }
                break;
            case FRAGMENT_ONLINE_DIAG:
                if (onlineDiaFragment == null) {
                    onlineDiaFragment = OnlineDiaFragment.getInstance();
                    transaction.add(R.id.container, onlineDiaFragment, OnlineDiaFragment.class.getSimpleName());
                } else {
                    transaction.show(onlineDiaFragment);
                }
                break;

            case FRAGMENT_MINE:
                if (mineFragment == null) {
                    mineFragment = RxMineFragment.getInstance();
                    transaction.add(R.id.container, mineFragment, RxMineFragment.class.getSimpleName());
                } else {
                    transaction.show(mineFragment);
                }
                break;
        }
        transaction.commit();

    }

    /**
     * Adds a hide for each fragment created so far; a null field is a tab never opened.
     */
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
    protected void initData() {
        // Kept open for the activity's lifetime and closed in onDestroy.
        mRealm = Realm.getDefaultInstance();
        query();
    }

    /**
     * Runs at once on this thread, so userBean is set before a restored mine tab is reselected in
     * onCreate.
     */
    private void query() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // findFirst gives null when no user is stored.
                userBean = realm.where(UserBean.class).findFirst();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // register only once; the receiver is unregistered in onDestroy
        if (wifiBroadCast == null) {
            wifiBroadCast = new WifiBroadCast();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            registerReceiver(wifiBroadCast, intentFilter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes each result by request code to the fragment that started it: 1005 to the mine
        // fragment, 1001 to 1003 to the online diagnosis fragment if it was added, other codes go
        // nowhere. The mine fragment must already have been added.
        switch (requestCode) {
            case 1005:
                getSupportFragmentManager().findFragmentByTag(RxMineFragment.class.getSimpleName()).onActivityResult(requestCode, resultCode, data);
                break;
            case 1001:
            case 1002:
            case 1003:
                Fragment online = getSupportFragmentManager().findFragmentByTag(OnlineDiaFragment.class.getSimpleName());
                if (online != null) {
                    online.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Two presses within 2000 ms exit: presses at t and t+1500 exit, while a press at t+2500
        // only shows the toast again and moves exitTime forward.
        if (currentTime - exitTime < 2000) {
            finish();
            // Clears the tracked activities, then System.exit ends the whole process.
            ActivityUtils.removeAllActivity();
            System.exit(0);
        } else {
            ToastUtil.showLong("再次点击退出程序");
            exitTime = currentTime;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POSITION, position);
        // Saves the menu item id, not an index; onCreate passes it back to setSelectedItemId.
        outState.putInt(SELECT_ITEM, bottomNavigationView.getSelectedItemId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.removeAllActivity();
        // Guarded because the receiver exists only after onStart has run.
        if (wifiBroadCast != null) {
            unregisterReceiver(wifiBroadCast);
        }
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
        EventBus.getDefault().unregister(this);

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
