/*
 * Tests behaviour shared by RxMainActivity and MainActivity, looping over both screens in each
 * test: tabs switched by hiding and showing fragments, the stored user the mine tab requires, the
 * double back-press exit, and Wi-Fi broadcasts passed on as EventBus codes. open is also used by
 * HomeTabTest and MineTabTest. It grants storage and location permissions, runs setup, then sleeps
 * and idles so the stored-user query that runs off the main thread can post its result. storeUser
 * writes a fixed user into the default Realm. onWifiChange collects each code posted on the
 * wifi_change tag while this instance is registered.
 */
package com.valdemex.romanendoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.valdemex.romanendoscope.content.LoginActivity;
import com.valdemex.romanendoscope.content.RxMainActivity;
import com.valdemex.romanendoscope.model.UserBean;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen, RxMainActivity and the older MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Both main screens, in the order the tests visit them.
     */
    static final List<Class<? extends FragmentActivity>> SCREENS =
            Arrays.asList(RxMainActivity.class, MainActivity.class);

    private final List<Integer> codes = new ArrayList<>();

    /**
     * EventBus finds this by its annotation after register(this); each int posted with tag
     * wifi_change is appended to codes.
     */
    @Subscriber(tag = "wifi_change")
    private void onWifiChange(int code) {
        codes.add(code);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void storeUser(String nickName) {
        UserBean user = new UserBean();
        user.setUserId("u1");
        user.setPhone("13812345678");
        user.setNickName(nickName);
        Realm realm = Realm.getDefaultInstance();
        // copyToRealmOrUpdate matches on the user id, so a second call with u1 replaces the
        // nickname instead of adding a second user.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(user));
        realm.close();
    }

    /**
     * Opens the screen with storage and location granted earlier and waits for its stored-user
     * query, which runs on Realm's own thread.
     */
    static ActivityController<? extends FragmentActivity> open(Class<? extends FragmentActivity> screen)
            throws InterruptedException {
        // Granted before setup, so the screen starts with the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(screen).setup();
        // 300 ms is a fixed allowance for the background query; idle then runs whatever it posted.
        Thread.sleep(300);
        idle();
        return controller;
    }

    @Test
    public void tabsSwitchByHideShowAndMineNeedsAStoredUser() throws Exception {
        // The first pass runs with no stored user and the second with one; the user stored in the
        // second pass stays stored for both screens.
        for (boolean stored : new boolean[]{false, true}) {
            if (stored) {
                storeUser("小罗");
            }
            for (Class<? extends FragmentActivity> screen : SCREENS) {
                ActivityController<? extends FragmentActivity> controller = open(screen);
                FragmentActivity activity = controller.get();
                FragmentManager fm = activity.getSupportFragmentManager();
                Fragment home = fm.findFragmentByTag("MainFragment");
                assertTrue(home.isAdded() && !home.isHidden());
                // a result for the online tab before that tab was opened is dropped
                Intent asked = new Intent(activity, LoginActivity.class);
                // Delivers an OK result for request 1001 before the online tab has been created;
                // the screen must survive it.
                activity.startActivityForResult(asked, 1001);
                shadowOf(activity).receiveResult(asked, android.app.Activity.RESULT_OK, null);
                // Takes the test's own login request off the started-activity queue, so the check
                // after the mine tab sees only starts made by the screen.
                assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

                activity.findViewById(R.id.nav_online).performClick();
                idle();
                Fragment online = fm.findFragmentByTag("OnlineDiaFragment");
                assertTrue(online.isAdded() && !online.isHidden() && home.isHidden());

                activity.findViewById(R.id.nav_home).performClick();
                idle();
                // assertSame shows the home fragment is reused, not recreated.
                assertSame(home, fm.findFragmentByTag("MainFragment"));
                assertTrue(!home.isHidden() && online.isHidden());

                activity.findViewById(R.id.nav_mine).performClick();
                idle();
                // The two screens use different tags for their mine fragment.
                Fragment mine = fm.findFragmentByTag(screen == MainActivity.class ? "MineFragment" : "RxMineFragment");
                Intent next = shadowOf(activity).getNextStartedActivity();
                // With a stored user the tab opens and nothing is started; without one, login
                // starts and no mine fragment is added.
                if (stored) {
                    assertNull(next);
                    assertTrue(mine.isAdded() && !mine.isHidden() && home.isHidden() && online.isHidden());
                } else {
                    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
                    assertNull(mine);
                }
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void firstBackShowsATipAndASecondWithinTwoSecondsLeaves() throws Exception {
        for (Class<? extends FragmentActivity> screen : SCREENS) {
            ActivityController<? extends FragmentActivity> controller = open(screen);
            FragmentActivity activity = controller.get();
            // Reset so the toast count covers only this screen.
            ShadowToast.reset();
            activity.onBackPressed();
            assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
            // Over two seconds pass, so this press counts as a new first press and shows the tip
            // again (count 2) instead of leaving.
            Thread.sleep(2100); // the app times the presses by the wall clock
            activity.onBackPressed();
            assertEquals(2, ShadowToast.shownToastCount());
            assertFalse(activity.isFinishing());

            // RxMainActivity also ends the process; the exit is stopped here so the test run lives on
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                // The third press comes soon after the second, so the screen leaves.
                activity.onBackPressed();
                // Only RxMainActivity must end the process; MainActivity only finishes.
                if (screen == RxMainActivity.class) {
                    fail("the process was not ended");
                }
            } catch (SecurityException e) {
                // The process must exit with status 0.
                assertEquals("exit 0", e.getMessage());
            } finally {
                System.setSecurityManager(null);
            }
            assertTrue(activity.isFinishing());
            // The count stays at 2, so the leaving press shows no tip.
            assertEquals(2, ShadowToast.shownToastCount());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void eachWifiBroadcastPostsOneCodeAlsoAfterTheScreenWasLeftAndReentered() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Unregistered in finally, so a failed assertion does not leave this instance subscribed.
        EventBus.getDefault().register(this);
        try {
            for (Class<? extends FragmentActivity> screen : SCREENS) {
                ActivityController<? extends FragmentActivity> controller = open(screen);
                // the user opens another screen (login, camera) and comes back
                controller.pause().stop().restart().resume();
                codes.clear();
                // Seven broadcasts are sent but five codes are expected, so some of the states
                // sent post no code; the codes must arrive exactly as 1 to 5 in order.
                app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
                for (NetworkInfo.State state : new NetworkInfo.State[]{NetworkInfo.State.DISCONNECTED,
                        NetworkInfo.State.CONNECTING, NetworkInfo.State.CONNECTED}) {
                    // Builds a Wi-Fi NetworkInfo in the given state, marked connected-or-available
                    // by the true argument.
                    NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
                    app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                            .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
                }
                for (int wifiState : new int[]{WifiManager.WIFI_STATE_DISABLED, WifiManager.WIFI_STATE_ENABLING,
                        WifiManager.WIFI_STATE_ENABLED}) {
                    app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                            .putExtra(WifiManager.EXTRA_WIFI_STATE, wifiState));
                }
                idle();
                // The screen name in the message shows which screen failed.
                assertEquals(screen.getSimpleName(), Arrays.asList(1, 2, 3, 4, 5), codes);

                controller.pause().stop().destroy();
                codes.clear();
                // After destroy, a broadcast must post no code at all.
                app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
                idle();
                assertTrue(screen.getSimpleName() + " still receives after closing", codes.isEmpty());
            }
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
