/*
 * Tests the home tab of the main screen under Robolectric: what the start button does when the
 * device is detached or attached, how the battery level and low-battery banner are shown, and the
 * recent-photos list built from real JPEG files. Each test drives the device through setAttached
 * and setBattery and then waits for the UI, because device callbacks arrive on another thread.
 * image records every file and folder it creates in the shared list made, which deleteMade empties
 * after each test; MineTabTest uses the same list. tearDown also restores an attached device at
 * level 4, so each test starts from the same device state.
 */
package com.valdemex.romanendoscope;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.joyhonest.wifination.wifination;
import com.valdemex.romanendoscope.content.MianItemViewActivity;
import com.valdemex.romanendoscope.content.RxMainActivity;
import com.valdemex.romanendoscope.content.TakePhotoActivity;
import com.valdemex.romanendoscope.model.Photo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The home tab (MainFragment) of the main screen with the endoscope stand-in attached. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Folders on Robolectric's emulated external storage where the screens look for photos and
     * videos; MineTabTest imports both constants.
     */
    static final File PHOTOS = new File("/storage/emulated/0/EndSoscope/Photo");
    static final File VIDEOS = new File("/storage/emulated/0/EndSoscope/Video");

    /**
     * Static and shared across test classes, ordered newest first, so deleteMade must run after
     * any test that calls image or later tests will see leftover files.
     */
    static final List<File> made = new ArrayList<>();
    private ActivityController<? extends FragmentActivity> controller;

    /** A real JPEG file; it and the folders made for it are deleted after the test. */
    static File image(File dir, String name) throws IOException {
        List<File> dirs = new ArrayList<>();
        // Walks upward from dir and collects each ancestor that does not exist yet, deepest first.
        // It stops at the first existing folder, so folders that were already there are never
        // recorded and never deleted.
        for (File d = dir; !d.exists(); d = d.getParentFile()) {
            dirs.add(d);
        }
        // Inserted at the front so these folders are deleted before anything recorded earlier, but
        // after the file that is added next.
        made.addAll(0, dirs);
        dir.mkdirs();
        File file = new File(dir, name);
        // A 16x16 all-black JPEG, so the screens can decode it as a real image.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The file goes to index 0, ahead of its own folders, so it is removed before its parents
        // are tried.
        made.add(0, file);
        return file;
    }

    /** Newest first: files before their folders, deeper folders first (one holding other files stays). */
    static void deleteMade() {
        for (File file : made) {
            // File.delete returns false on a folder that is not empty, which is how a folder still
            // holding other files survives.
            file.delete();
        }
        made.clear();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Ends the lifecycle of the screen the test left open. The first test replaces
            // controller partway through and closes its earlier screen itself.
            controller.pause().stop().destroy();
        }
        // the endoscope as the next test finds it
        wifination.setAttached(true);
        // Level 4 is the reading shown as 100% in these tests; the mapping used below is 4→100%,
        // 3→75%, 2→50%, 1→25%, 0→10%.
        wifination.setBattery(4);
        deleteMade();
    }

    /** Answers of the endoscope come from its own thread. */
    private static void settle() throws InterruptedException {
        // A fixed 100 ms gives the device thread time to post its callback; idle then runs it on
        // the main looper. A slower callback would be missed.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startOpensTheCameraWhenConnectedElseTheNotConnectedDialog() throws Exception {
        // a first visit: connected, the battery drains; then the screen closes (logout, login)
        controller = MainScreenTest.open(RxMainActivity.class);
        TextView first = controller.get().findViewById(R.id.tv_battery_value);
        // Default level 4 reads 100%; after setBattery(1) the same label must drop to 25%.
        TestUser.waitFor(() -> "100%".equals(first.getText().toString()));
        wifination.setBattery(1);
        TestUser.waitFor(() -> "25%".equals(first.getText().toString()));
        controller.pause().stop().destroy();

        // The next screen is opened with the device detached.
        wifination.setAttached(false);
        controller = MainScreenTest.open(RxMainActivity.class);
        FragmentActivity activity = controller.get();
        TextView start = activity.findViewById(R.id.btn_start_use);
        // While detached, the tap shows a dialog instead of starting the camera.
        TestUser.click(start);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先在WiFi设置中连接设备的WiFi", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        TestUser.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The dialog's positive button must open the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        wifination.setAttached(true);
        TextView status = activity.findViewById(R.id.tv_connect_status);
        // The connected label only becomes visible once the screen has seen the reattach, so this
        // wait also covers the device thread.
        TestUser.waitFor(() -> status.getVisibility() == View.VISIBLE);
        assertEquals("已连接", status.getText().toString());
        assertEquals("开始使用", start.getText().toString());
        wifination.setBattery(3);
        TextView battery = activity.findViewById(R.id.tv_battery_value);
        TestUser.waitFor(() -> "75%".equals(battery.getText().toString()));

        // The earlier tap counted against the button's one-second guard, so without this pause the
        // second tap would be ignored.
        Thread.sleep(1000); // the button takes one tap a second
        TestUser.click(start);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(TakePhotoActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(1, camera.getIntExtra("type", 0));
        // The camera gets type 1 and the last raw reading (3), not the percentage.
        assertEquals(3, camera.getIntExtra("lastBattery", -1));
    }

    @Test
    public void batteryNeverRisesWhileConnectedAndLowLevelsShowTheBannerForFiveSeconds() throws Exception {
        controller = MainScreenTest.open(RxMainActivity.class);
        FragmentActivity activity = controller.get();
        TextView battery = activity.findViewById(R.id.tv_battery_value);
        View banner = activity.findViewById(R.id.ll_low_battery);
        TestUser.waitFor(() -> "100%".equals(battery.getText().toString()));
        // reading, shown level, its colour, banner
        Object[][] readings = {
                {2, "50%", Color.WHITE, View.GONE},
                {3, "50%", Color.WHITE, View.GONE},
                {1, "25%", Color.RED, View.VISIBLE},
                {4, "25%", Color.RED, View.VISIBLE},
                {0, "10%", Color.RED, View.VISIBLE}};
        // Readings are applied in order and the shown level must never rise: 3 after 2 stays at
        // 50%, and 4 after 1 stays at 25%. The low levels 1 and 0 turn red and show the banner.
        for (Object[] r : readings) {
            wifination.setBattery((Integer) r[0]);
            settle();
            String at = "reading " + r[0];
            assertEquals(at, r[1], battery.getText().toString());
            // The expected colours are boxed Integers, so assertEquals compares them by value with
            // the boxed text colour.
            assertEquals(at, r[2], battery.getCurrentTextColor());
            assertEquals(at, r[3], banner.getVisibility());
        }
        // Moves the looper clock ahead five seconds so the banner's delayed hide runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, banner.getVisibility());

        // unplugged, the level is forgotten; plugged in again, the new reading is shown
        wifination.setAttached(false);
        settle();
        // Detaching hides the level label entirely.
        assertEquals(View.GONE, battery.getVisibility());
        wifination.setAttached(true);
        wifination.setBattery(3);
        // Reading 3 shows as 75% although the last shown level was 10%, so detaching must have
        // cleared the no-rise rule.
        TestUser.waitFor(() -> "75%".equals(battery.getText().toString()) && battery.getVisibility() == View.VISIBLE);
    }

    @Test
    @Config(qualifiers = "h1200dp") // tall enough to lay out all three days
    public void lastPhotosAreThreeDaysOfThreeAndAPhotoOpensItsDay() throws Exception {
        // four days of four photos, later than any real one so they come first; newer ones modified later
        for (int day = 1; day <= 4; day++) {
            // Four days of four photos each. The modification time is 1600000000000 ms plus
            // (day*10+n) seconds, so day 4 photo 4 gets +44 s and is the newest, and day 1 photo 1
            // gets +11 s and is the oldest.
            for (int n = 1; n <= 4; n++) {
                image(PHOTOS, String.format("2099-01-%02d-10-00-%02d-000.jpg", day, n))
                        .setLastModified(1600000000000L + (day * 10 + n) * 1000L);
            }
        }
        controller = MainScreenTest.open(RxMainActivity.class);
        FragmentActivity activity = controller.get();
        RecyclerView days = activity.findViewById(R.id.main_rv);
        // Only the three newest days are listed, and each shows at most three of its four photos.
        assertEquals(3, days.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            View row = days.findViewHolderForAdapterPosition(i).itemView;
            // Row i shows day 4-i, so row 0 is day 04; the leading 0 is written literally because
            // all days here have one digit.
            assertEquals("2099年01月0" + (4 - i) + "日", ((TextView) row.findViewById(R.id.tv_home_one_time)).getText().toString());
            assertEquals(3, ((RecyclerView) row.findViewById(R.id.rv_item_photo)).getAdapter().getItemCount());
        }

        RecyclerView newestDay = days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_item_photo);
        // Taps the middle photo of the newest day.
        TestUser.click(newestDay.findViewHolderForAdapterPosition(1).itemView);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(MianItemViewActivity.class.getName(), viewer.getComponent().getClassName());
        List<String> urls = new ArrayList<>();
        // Unchecked cast: the extra is read back as a serializable list of Photo.
        for (Photo photo : (List<Photo>) viewer.getSerializableExtra("imgurls")) {
            urls.add(photo.getUrl());
        }
        // The viewer gets only the three photos shown for that day, newest first; photo 01 of day
        // 4 is left out.
        assertEquals(Arrays.asList(PHOTOS + "/2099-01-04-10-00-04-000.jpg", PHOTOS + "/2099-01-04-10-00-03-000.jpg",
                PHOTOS + "/2099-01-04-10-00-02-000.jpg"), urls);
        MianItemViewActivity opened = Robolectric.buildActivity(MianItemViewActivity.class, viewer).setup().get();
        // The tapped index 1 appears as 2 of 3 in the opened viewer.
        assertEquals("2/3", ((TextView) opened.findViewById(R.id.tv_position)).getText().toString());
    }
}
