/*
 * Exercises the photo and video library screen, the photo viewer and the video player against
 * small files written to the emulated storage. file writes three bytes, backdates the file's
 * modification time and records the file for tearDown. open builds a screen and advances the main
 * looper 200 ms so that work posted during loading finishes. days reads each laid-out row of
 * rv_history as its header text plus its item count, and the assertions compare those strings.
 * clickPhoto and delete drive the taps. The tall screen qualifier lets every row lay out, because
 * days and clickPhoto only see attached children.
 */
package com.valdemex.romanendoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valdemex.romanendoscope.content.BigImgActivity;
import com.valdemex.romanendoscope.content.PhotoListActivity;
import com.valdemex.romanendoscope.content.ViewPhotoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library, the photo viewer and the video player on real files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class LibraryTest {

    /**
     * The trailing slash lets file names be appended directly.
     */
    private static final String PHOTOS = "/storage/emulated/0/EndSoscope/Photo/";
    private static final String VIDEOS = "/storage/emulated/0/EndSoscope/Video/";

    /**
     * Only files are recorded; folders made by mkdirs are left in place.
     */
    private final List<File> created = new ArrayList<>();

    /** A file with this name, modified ageSeconds ago. */
    private File file(String path, int ageSeconds) throws IOException {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Three arbitrary bytes; these tests only need the file to exist and carry a name and
            // a time.
            out.write(new byte[]{1, 2, 3});
        }
        // A larger age means an older file: an age of 300 sets the time five minutes back, so that
        // file sorts after one with age 100.
        f.setLastModified(System.currentTimeMillis() - ageSeconds * 1000L);
        created.add(f);
        return f;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start and resume; the idle afterwards lets
        // posted work finish before any assertion.
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Type 0 selects photos and type 1 selects videos, as the title checks below confirm.
     */
    private static Intent library(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), PhotoListActivity.class).putExtra("type", type);
    }

    private static void idle() {
        // idleFor advances the looper clock, so delayed tasks due within 200 ms also run, not only
        // those already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Each day row as its header and its number of photos. */
    private static List<String> days(Activity a) {
        RecyclerView rows = a.findViewById(R.id.rv_history);
        List<String> out = new ArrayList<>();
        // Counts children, not adapter items, so a row that is not laid out would be missing from
        // the result.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView day = rows.getChildAt(i).findViewById(R.id.tv_viedo_time);
            RecyclerView photos = rows.getChildAt(i).findViewById(R.id.rv_item_photo);
            out.add(day.getText() + " x" + photos.getAdapter().getItemCount());
        }
        return out;
    }

    private static void clickPhoto(Activity a, int day, int photo) {
        RecyclerView rows = a.findViewById(R.id.rv_history);
        RecyclerView photos = rows.getChildAt(day).findViewById(R.id.rv_item_photo);
        // Child indexes match adapter positions only while every item in the row is laid out.
        photos.getChildAt(photo).performClick();
        idle();
    }

    /** Clicks iv_delete and the first item (delete) of the bottom dialog it opens. */
    private static void delete(Activity a) {
        a.findViewById(R.id.iv_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The position argument 0 selects the first list entry, delete.
        dialog.getListView().performItemClick(null, 0, 0);
        idle();
    }

    @After
    public void tearDown() {
        for (File f : created) {
            // A file the test already removed just makes delete return false.
            f.delete();
        }
    }

    @Test
    public void photoLibraryOpensViewerAndDeletes() throws Exception {
        File p1 = file(PHOTOS + "2021-06-18-09-00-00-000.jpg", 300);
        File p2 = file(PHOTOS + "2021-06-19-10-00-00-000.jpg", 200);
        File p3 = file(PHOTOS + "2021-06-19-11-00-00-000.jpg", 100);
        PhotoListActivity list = open(PhotoListActivity.class, library(0));
        assertEquals("照片", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        // p2 and p3 share 19 June and are counted together; the newest day comes first, and each
        // header includes the weekday.
        assertEquals(Arrays.asList("2021年06月19日    星期六 x2", "2021年06月18日    星期五 x1"), days(list));

        // a photo opens the viewer at its place among all photos
        clickPhoto(list, 0, 1);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewPhotoActivity.class.getName(), view.getComponent().getClassName());
        // The viewer receives all photos from every day, newest first; position 1 is p2's place in
        // that flat list.
        assertEquals(Arrays.asList(p3.getPath(), p2.getPath(), p1.getPath()), view.getStringArrayListExtra("imgurls"));
        assertEquals(1, view.getIntExtra("position", -1));

        // the viewer deletes the photo on screen and stays on the others; the library reloads
        ViewPhotoActivity viewer = open(ViewPhotoActivity.class, view);
        // Deleting from the viewer removes p2 from disk but keeps the viewer open.
        delete(viewer);
        assertFalse(p2.exists());
        assertFalse(viewer.isFinishing());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // the photo after the deleted one shows, and its page is not clipped away
        ViewPager pager = viewer.findViewById(R.id.vp_photo);
        // Once index 1 is removed, index 1 holds p1, which came after the deleted photo.
        assertEquals(1, pager.getCurrentItem());
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shown = pager.getChildAt(i);
            }
        }
        assertTrue(shown.getClipBounds() == null || shown.getClipBounds().width() > 0);
        idle();
        // The library has reloaded: 19 June now holds one photo.
        assertEquals(Arrays.asList("2021年06月19日    星期六 x1", "2021年06月18日    星期五 x1"), days(list));

        // the menu's text is light on the dark bar
        TextView menu = TestUser.find(list.findViewById(R.id.toolbar), TextView.class, "选择");
        // A luminance above 0.5 means the menu text is light.
        assertTrue(Color.luminance(menu.getCurrentTextColor()) > 0.5f);

        // select mode from the menu, tick a photo, delete it; a tick made before leaving select mode is dropped
        shadowOf(list).clickMenuItem(R.id.menu_item_one);
        idle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_delete).getVisibility());
        // Ticks p3, then leaves and re-enters select mode, which must forget the tick, so only p1
        // is deleted below.
        clickPhoto(list, 0, 0);
        shadowOf(list).clickMenuItem(R.id.menu_item_one);
        shadowOf(list).clickMenuItem(R.id.menu_item_one);
        idle();
        // Row 1, photo 0 is p1 on 18 June.
        clickPhoto(list, 1, 0);
        delete(list);
        assertFalse(p1.exists());
        assertTrue(p3.exists());
        // Deleting ends select mode, which hides the delete icon again.
        assertEquals(View.GONE, list.findViewById(R.id.iv_delete).getVisibility());
        assertEquals(Arrays.asList("2021年06月19日    星期六 x1"), days(list));
        // the menu, titled "select" again, enters select mode again
        shadowOf(list).clickMenuItem(R.id.menu_item_one);
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_delete).getVisibility());
    }

    @Test
    public void videoLibraryEmptyTipThenPlayerDeletes() throws Exception {
        // The folder exists but stays empty, so the screen shows the empty tip.
        new File(VIDEOS).mkdirs();
        PhotoListActivity empty = open(PhotoListActivity.class, library(1));
        assertEquals("视频", ((TextView) empty.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("暂无视频", ((TextView) empty.findViewById(R.id.tv_empty_tips)).getText().toString());

        File video = file(VIDEOS + "2021-06-19-10-00-00-000.mp4", 100);
        // Opened again so the list is built with the video present.
        PhotoListActivity list = open(PhotoListActivity.class, library(1));
        assertEquals(Arrays.asList("2021年06月19日    星期六 x1"), days(list));
        clickPhoto(list, 0, 0);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(BigImgActivity.class.getName(), play.getComponent().getClassName());
        // The video is handed to the player as one path in url, with no list and no position.
        assertEquals(video.getPath(), play.getStringExtra("url"));

        // the player deletes its video and closes
        BigImgActivity player = open(BigImgActivity.class, play);
        delete(player);
        assertFalse(video.exists());
        // Unlike the photo viewer, the player finishes after deleting.
        assertTrue(player.isFinishing());
    }

    @Test
    public void photosGroupByNameDayNewestDayFirst() throws Exception {
        // modified times run against the days in the names: the name's first ten characters rule
        file(PHOTOS + "2020-12-31-23-59-59-000.jpg", 100);
        file(PHOTOS + "2021-01-01-00-00-01-000.jpg", 400);
        file(PHOTOS + "2021-01-01-23-00-00-000.jpg", 200);
        file(PHOTOS + "2021-02-01-08-00-00-000.jpg", 300);
        PhotoListActivity list = open(PhotoListActivity.class, library(0));
        assertEquals(Arrays.asList("2021年02月01日    星期一 x1", "2021年01月01日    星期五 x2",
                "2020年12月31日    星期四 x1"), days(list));
    }
}
