/*
 * Starts the app as the launcher would and checks the splash screen. After a delay it routes to
 * LoginActivity and finishes itself; its button routes at once. Neither a skipped splash nor one
 * destroyed early starts another screen once its timer would have fired. Real sleeps paired with
 * main-looper idling let work posted by the timer run.
 */
package com.valdemex.romanendoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valdemex.romanendoscope.content.LoginActivity;
import com.valdemex.romanendoscope.content.SpalshActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** README's start command: the app started from its launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsWelcomeThenRoutesToLogin() throws Exception {
        // Started first so the "endoscope.baseUrl" property points the app at the stub before any
        // app code runs.
        TestServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valdemex.romanendoscope");
        // The launcher intent comes from the manifest and must name the splash activity.
        assertEquals(SpalshActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SpalshActivity.class, launch).setup().get();
        System.out.println("started " + splash.getClass().getSimpleName());
        Intent next = null;
        // Up to 50 rounds of 100 ms, about five seconds; if nothing starts, next stays null and
        // the assertion below throws.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Routing also finishes the splash screen.
        assertTrue(splash.isFinishing());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        System.out.println("routed to " + login.getClass().getSimpleName());

        // the button routes at once, and the timer opens no second screen after it
        Activity skipped = Robolectric.buildActivity(SpalshActivity.class, launch).setup().get();
        // The button routes at once, with no waiting or idling before the check.
        TestUser.click(skipped.findViewById(R.id.btn_express));
        assertEquals(LoginActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        // nor does a splash left with back before its 3 seconds
        ActivityController<SpalshActivity> left = Robolectric.buildActivity(SpalshActivity.class, launch).setup();
        // Destroyed right after setup, before its timer could fire.
        left.pause().stop().destroy();
        // Sleeps past the three-second timer, then idles the looper so anything the timers posted
        // gets to run.
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        // The button's start was consumed above, so any start recorded here would be a second one
        // from the timer.
        assertNull(shadowOf(skipped).getNextStartedActivity());
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
