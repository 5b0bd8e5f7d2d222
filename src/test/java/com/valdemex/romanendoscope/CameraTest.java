/*
 * Robolectric tests that open TakePhotoActivity after wifination.naInit and check the live picture
 * and its flip, photo and video files, the device keys, the LED mode and level across rotation,
 * low battery, Wi-Fi loss, and returning a photo. open starts each screen and waits for a first
 * frame. waitFor alternates real sleeps with main-looper time so that both the link thread and the
 * screen's timers move forward. Files made by a test are found by comparing directory listings and
 * are deleted in tearDown, which also stops the link and sets the battery back to 4.
 */
package com.valdemex.romanendoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.joyhonest.wifination.wifination;
import com.valdemex.romanendoscope.content.TakePhotoActivity;
import com.valdemex.romanendoscope.view.seekbar.BubbleSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The camera screen on the endoscope stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /**
     * Directories the screen saves into; the tests compare their listings before and after each
     * action.
     */
    private static final File PHOTOS = new File("/storage/emulated/0/EndSoscope/Photo");
    private static final File VIDEOS = new File("/storage/emulated/0/EndSoscope/Video");

    /**
     * Every file returned by newFile, deleted after each test.
     */
    private final List<File> created = new ArrayList<>();
    /**
     * The activity under test, kept so that tearDown and the rotation step can drive its
     * lifecycle.
     */
    private ActivityController<TakePhotoActivity> controller;

    private TakePhotoActivity open(int type) throws Exception {
        // Storage permissions are granted first because the screen saves files. The tests use type
        // 1 for capture and type 2 for returning a photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePhotoActivity.class)
                .putExtra("type", type).putExtra("lastBattery", -1);
        // the home tab has opened the endoscope's link before its start button opens the camera
        wifination.naInit("");
        // setup takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(TakePhotoActivity.class, intent).setup();
        TakePhotoActivity a = controller.get();
        ImageView picture = a.findViewById(R.id.iv_result);
        // A BitmapDrawable on iv_result means at least one frame has been drawn.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        return a;
    }

    /** Lets the device's link thread and the screen's clock run until cond holds. */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // At most 150 rounds, which is up to 3 s of real sleep and 15 s of looper time. The sleep
        // lets the link thread deliver its work, and idleFor advances the main looper's clock so
        // that timers and posted tasks run.
        for (int i = 0; i < 150 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails the test when the rounds run out with cond still false.
        assertTrue(cond.getAsBoolean());
    }

    private File newFile(File dir, List<String> before) throws InterruptedException {
        File[] found = new File[1];
        waitFor(() -> {
            for (File f : dir.listFiles()) {
                // length > 0 skips a file that has been created but not yet written.
                if (!before.contains(f.getName()) && f.length() > 0) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        // waitFor has already asserted, so found[0] is set; the file is registered for deletion
        // before it is returned.
        created.add(found[0]);
        return found[0];
    }

    private static List<String> names(File dir) {
        // mkdirs makes sure list has a directory to read; the returned names are the snapshot
        // taken before an action.
        dir.mkdirs();
        return Arrays.asList(dir.list());
    }

    private static int green(ImageView view, boolean top) {
        Bitmap bmp = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Reads the green channel at column 5 of the first or last row. Because the frame's green
        // rises from top to bottom, comparing the two rows shows which way up the picture is.
        return Color.green(bmp.getPixel(5, top ? 0 : bmp.getHeight() - 1));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The activity is torn down first, then the link is stopped and the battery restored
            // for the next test.
            controller.pause().stop().destroy();
        }
        wifination.naStop();
        wifination.setBattery(4);
        for (File f : created) {
            f.delete();
        }
    }

    @Test
    public void livePicturePhotoVideoKeysAndFlip() throws Exception {
        TakePhotoActivity a = open(1);
        ImageView picture = a.findViewById(R.id.iv_result);
        TextView timer = a.findViewById(R.id.tv_record_time);

        // flip turns the picture upside down (the frame's green rises from top to bottom)
        waitFor(() -> green(picture, true) < green(picture, false));
        // ll_beh_image flips the picture, so the comparison of the two rows reverses.
        a.findViewById(R.id.ll_beh_image).performClick();
        waitFor(() -> green(picture, true) > green(picture, false));

        List<String> photos = names(PHOTOS);
        a.findViewById(R.id.iv_take_photo).performClick();
        // A .jpg with data appears and the success toast is shown.
        assertTrue(newFile(PHOTOS, photos).getName().endsWith(".jpg"));
        assertEquals("照片保存成功", ShadowToast.getTextOfLatestToast());

        List<String> videos = names(VIDEOS);
        a.findViewById(R.id.ll_beh_camera).performClick();
        // Recording shows an elapsed time; waiting for 00:00:02 lets two seconds of clock pass,
        // during which the photo button must be disabled.
        waitFor(() -> "00:00:02".equals(timer.getText().toString()));
        assertFalse(a.findViewById(R.id.iv_take_photo).isEnabled());
        a.findViewById(R.id.ll_beh_camera).performClick();
        // A second click stops recording: the timer hides and an .mp4 with data appears.
        waitFor(() -> timer.getVisibility() == View.GONE);
        assertTrue(newFile(VIDEOS, videos).getName().endsWith(".mp4"));

        // the endoscope's keys: 1 snaps a photo, 2 starts and stops a video (1 is ignored meanwhile)
        photos = names(PHOTOS);
        wifination.simulateKey(1);
        newFile(PHOTOS, photos);
        videos = names(VIDEOS);
        wifination.simulateKey(2);
        // The timer becoming visible shows that key 2 started a recording.
        waitFor(() -> timer.getVisibility() == View.VISIBLE);
        wifination.simulateKey(1);
        waitFor(() -> "00:00:03".equals(timer.getText().toString()));
        // The recording is still running after key 1 and three seconds of clock.
        assertTrue(wifination.isPhoneRecording());
        wifination.simulateKey(2);
        waitFor(() -> timer.getVisibility() == View.GONE);
        newFile(VIDEOS, videos);
        // Once key 2 has stopped the video, the photo button is enabled again.
        assertTrue(a.findViewById(R.id.iv_take_photo).isEnabled());

        // the picture was left flipped: the screen opened again starts unflipped, as the device does
        controller.pause().stop().destroy();
        ImageView again = open(1).findViewById(R.id.iv_result);
        waitFor(() -> green(again, true) < green(again, false));
    }

    @Test
    public void ledAndRotationThenLowBatteryAndWifiDrop() throws Exception {
        TakePhotoActivity a = open(1);
        a.findViewById(R.id.iv_bright_ness).performClick();
        BubbleSeekBar seek = a.findViewById(R.id.seekbar_brightness);
        waitFor(() -> seek.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // A touch at x = width lies past the track's right end, so trackTo sets the range maximum;
        // the level is later checked to be 100.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seek.getWidth(), 10, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, seek.getWidth(), 10, 0));
        a.findViewById(R.id.ll_beh_mode).performClick();
        // Choosing rb_mode_two disables the brightness button, as the next line asserts.
        a.findViewById(R.id.rb_mode_two).performClick();
        assertFalse(a.findViewById(R.id.iv_bright_ness).isEnabled());

        // rotation: the landscape layout replaces the portrait one and reads LED mode and level back
        a.findViewById(R.id.ll_beh_landscape).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // setQualifiers followed by configurationChange makes Robolectric rebuild the activity's
        // views from the landscape resources; finding ll_side_bar confirms the new layout.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertNotNull(a.findViewById(R.id.ll_side_bar));
        RadioButton auto = a.findViewById(R.id.rb_mode_two);
        BubbleSeekBar level = a.findViewById(R.id.seekbar_brightness);
        ImageView picture = a.findViewById(R.id.iv_result);
        // The rebuilt views must show the same mode and a level of 100 read back after the change,
        // and a frame again.
        waitFor(() -> auto.isChecked() && level.getProgress() == 100 && picture.getDrawable() != null);
        assertFalse(a.findViewById(R.id.iv_bright_ness).isEnabled());

        // an empty battery stops the video button and shows the banner
        wifination.setBattery(0);
        // The real sleep lets the battery change arrive from the link thread, and idle then runs
        // whatever it posted to the main thread.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // With the battery empty, the video click shows the banner and does not start a recording.
        a.findViewById(R.id.ll_beh_camera).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_low_battery).getVisibility());
        assertFalse(wifination.isPhoneRecording());

        // Posting 2 under the tag wifi_change makes the screen finish before the call returns.
        EventBus.getDefault().post(2, "wifi_change");
        assertTrue(a.isFinishing());
    }

    @Test
    public void photoIsReturnedToCaller() throws Exception {
        // Type 2 is the mode in which the photo is returned to the caller.
        TakePhotoActivity a = open(2);
        List<String> photos = names(PHOTOS);
        a.findViewById(R.id.iv_take_photo).performClick();
        // The complete button is visible right after the click, before the file has been found.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_complete).getVisibility());
        File photo = newFile(PHOTOS, photos);
        a.findViewById(R.id.btn_complete).performClick();
        assertTrue(a.isFinishing());
        // The caller receives result code 1, with the saved file's path in the file extra.
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals(photo.getPath(), shadowOf(a).getResultIntent().getStringExtra("file"));
    }
}
