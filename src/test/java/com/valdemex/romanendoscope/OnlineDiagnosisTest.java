/*
 * Drives the online-diagnosis tab of RxMainActivity under Robolectric. Each of three part slots
 * opens a bottom dialog that starts either TakePhotoActivity or UploadPhotoActivity for result.
 * The finished screen's result is then fed back to the main activity. Once all three are set and
 * the tab resumes, the next button starts OnlineDiagActivity with the three file paths, and its
 * commit leads to SubmitSuccessActivity. A second test follows the history link to
 * HistoryReportActivity and on to ReportDetailActivity. Every helper idles the main looper after
 * its clicks, so posted work has run before anything is asserted.
 */
package com.valdemex.romanendoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valdemex.romanendoscope.content.HistoryReportActivity;
import com.valdemex.romanendoscope.content.OnlineDiagActivity;
import com.valdemex.romanendoscope.content.ReportDetailActivity;
import com.valdemex.romanendoscope.content.RxMainActivity;
import com.valdemex.romanendoscope.content.SubmitSuccessActivity;
import com.valdemex.romanendoscope.content.TakePhotoActivity;
import com.valdemex.romanendoscope.content.UploadPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The online-diagnosis tab, its three parts, the question options and the report history. */
@RunWith(RobolectricTestRunner.class)
public class OnlineDiagnosisTest {

    private static void idle() {
        // Runs every task queued on the main looper, including work posted by click handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<RxMainActivity> openOnlineTab() {
        // setup takes the activity through create, start and resume, and the nav click then shows
        // the online tab.
        ActivityController<RxMainActivity> main = Robolectric.buildActivity(RxMainActivity.class).setup();
        main.get().findViewById(R.id.nav_online).performClick();
        idle();
        return main;
    }

    private static View tab(Activity main) {
        Fragment f = ((RxMainActivity) main).getSupportFragmentManager().findFragmentByTag("OnlineDiaFragment");
        // Fails early if the tab is not shown, so the views returned belong to the visible
        // fragment.
        assertTrue(f.isVisible());
        return f.getView();
    }

    /** Taps a part and picks "take photo" (0) or "album" (1) in the bottom dialog; returns the screen opened for result. */
    private static Intent choose(Activity main, int part, int item) {
        tab(main).findViewById(part).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getListView().performItemClick(null, item, item);
        idle();
        // Throws a NullPointerException if the tap started nothing for result.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static void returnResult(Activity main, Intent request, Activity done) {
        // The screen must have finished itself; its result code and intent are then delivered to
        // main as the answer to request.
        assertTrue(done.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    private static void copy(File from, File to, long modified) throws Exception {
        // Files.copy throws if the target already exists, so a leftover file from an earlier run
        // fails the test.
        Files.copy(from.toPath(), to.toPath());
        // Sets the modification time in milliseconds; oldest gets the smaller value, so the two
        // copies sort in a known order.
        to.setLastModified(modified);
    }

    @Test
    public void threePartsFromCameraAndAlbumThenQuestionsAndSubmit() throws Exception {
        // Storage permissions are granted up front, so the camera and album screens can write and
        // read files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<RxMainActivity> main = openOnlineTab();
        RxMainActivity act = main.get();
        View next = tab(act).findViewById(R.id.btn_next);
        // Stays disabled until all three parts hold a photo.
        assertFalse(next.isEnabled());

        // part one: the camera in its "return the photo" mode
        Intent camera = choose(act, R.id.rl_part_one, 0);
        assertEquals(TakePhotoActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(2, camera.getIntExtra("type", 0));
        ActivityController<TakePhotoActivity> takeScreen = Robolectric.buildActivity(TakePhotoActivity.class, camera).setup();
        TakePhotoActivity take = takeScreen.get();
        take.findViewById(R.id.iv_take_photo).performClick();
        // Waits up to about 5 s for the save toast, idling the looper so the camera's callback can
        // post it.
        for (int i = 0; i < 100 && !"照片保存成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle();
        }
        take.findViewById(R.id.btn_complete).performClick();
        // The result intent carries the saved path under file. The two copies go in the same
        // folder, named by date and time.
        File photo = new File(shadowOf(take).getResultIntent().getStringExtra("file"));
        File older = new File(photo.getParent(), "2021-06-01-10-00-00-000.jpg");
        File oldest = new File(photo.getParent(), "2021-06-01-09-00-00-000.jpg");
        // The finally block deletes all three files and tears down both controllers, even when an
        // assertion fails.
        try {
            assertTrue("camera wrote no photo", photo.length() > 0);
            returnResult(act, camera, take);

            // parts two and three from the album, which also lists two photos of an earlier day
            copy(photo, older, 2000000L);
            copy(photo, oldest, 1000000L);
            for (int part : new int[]{R.id.rl_part_two, R.id.rl_part_three}) {
                Intent album = choose(act, part, 1);
                assertEquals(UploadPhotoActivity.class.getName(), album.getComponent().getClassName());
                UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class, album).setup().get();
                idle();
                ViewGroup days = upload.findViewById(R.id.rv_history);
                for (int d = 0; d < days.getChildCount(); d++) {
                    View day = days.getChildAt(d);
                    // Day rows whose header starts with the earlier date list the two copies;
                    // other rows list the camera's photo.
                    boolean earlier = ((TextView) day.findViewById(R.id.tv_viedo_time)).getText().toString().startsWith("2021年06月01日");
                    if (earlier == (part == R.id.rl_part_two)) {
                        // the earlier day's second photo, the camera's photo
                        ((ViewGroup) day.findViewById(R.id.rv_item_photo)).getChildAt(earlier ? 1 : 0).performClick();
                    }
                }
                idle();
                upload.findViewById(R.id.btn_complete).performClick();
                returnResult(act, album, upload);
            }
            // back on the tab (onResume) all three are set: next is enabled
            main.pause().resume();
            idle();
            assertTrue(next.isEnabled());
            next.performClick();
            Intent diag = shadowOf(act).getNextStartedActivity();
            assertEquals(OnlineDiagActivity.class.getName(), diag.getComponent().getClassName());
            assertEquals(photo.getPath(), diag.getStringExtra("partoneUrl"));
            assertEquals(oldest.getPath(), diag.getStringExtra("partwoUrl"));
            assertEquals(photo.getPath(), diag.getStringExtra("parthreeUrl"));

            OnlineDiagActivity options = Robolectric.buildActivity(OnlineDiagActivity.class, diag).setup().get();
            // Tapping an option shows its selected mark.
            options.findViewById(R.id.iv2).performClick();
            idle();
            assertEquals(View.VISIBLE, options.findViewById(R.id.iv_select_two).getVisibility());
            options.findViewById(R.id.btn_commit).performClick();
            // Commit both finishes the options screen and starts the success screen.
            assertTrue(options.isFinishing());
            assertEquals(SubmitSuccessActivity.class.getName(),
                    shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        } finally {
            photo.delete();
            older.delete();
            oldest.delete();
            takeScreen.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }

    @Test
    public void historyListOpensReportDetail() {
        ActivityController<RxMainActivity> main = openOnlineTab();
        RxMainActivity act = main.get();
        tab(act).findViewById(R.id.tv_history).performClick();
        Intent history = shadowOf(act).getNextStartedActivity();
        assertEquals(HistoryReportActivity.class.getName(), history.getComponent().getClassName());
        HistoryReportActivity list = Robolectric.buildActivity(HistoryReportActivity.class, history).setup().get();
        idle();
        RecyclerView rows = list.findViewById(R.id.rv_history);
        // The list holds four rows; the first row's hour text is checked, and the second row's
        // button opens the detail screen.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("诊断时间:16:55", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_hour)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.btn_view_report).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Only checks that the detail screen sets up from the passed intent without throwing.
        Robolectric.buildActivity(ReportDetailActivity.class, detail).setup();
        main.pause().stop().destroy();
    }
}
