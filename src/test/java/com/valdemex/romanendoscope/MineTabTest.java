/*
 * Tests the mine tab with a stored user on both main screens. It checks the masked phone, the
 * nickname, the photo and video counts taken from the storage folders, the screens its rows open,
 * and the refreshes triggered by EventBus tags. Files are made with HomeTabTest.image, so tearDown
 * calls HomeTabTest.deleteMade to remove them and any folders image created. Counts are read
 * before files are added, so files already on the emulated storage only shift the baseline.
 */
package com.valdemex.romanendoscope;

import static com.valdemex.romanendoscope.HomeTabTest.PHOTOS;
import static com.valdemex.romanendoscope.HomeTabTest.VIDEOS;
import static com.valdemex.romanendoscope.HomeTabTest.image;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valdemex.romanendoscope.content.LoginActivity;
import com.valdemex.romanendoscope.content.PhotoListActivity;
import com.valdemex.romanendoscope.content.RxMainActivity;
import com.valdemex.romanendoscope.content.UserInfoActivity;
import com.valdemex.romanendoscope.content.fragment.RxMineFragment;
import com.valdemex.romanendoscope.model.UserBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import io.realm.Realm;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;

/** The mine tab with a stored user (RxMineFragment in RxMainActivity, MineFragment in MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @After
    public void tearDown() {
        HomeTabTest.deleteMade();
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int count(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder does not exist, which is counted as 0.
        return files == null ? 0 : files.length;
    }

    /**
     * Uses MainScreenTest.open, so permissions are granted and the user query has settled before
     * the tab is tapped.
     */
    private static ActivityController<? extends FragmentActivity> mineTab(Class<? extends FragmentActivity> screen)
            throws InterruptedException {
        ActivityController<? extends FragmentActivity> controller = MainScreenTest.open(screen);
        TestUser.click(controller.get().findViewById(R.id.nav_mine));
        return controller;
    }

    private static Intent next(FragmentActivity activity, int clicked) {
        TestUser.click(activity.findViewById(clicked));
        // The next queued start, or null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mineTabShowsTheUserAndCountsAndOpensTheLibraryAndTheProfile() throws Exception {
        int photos = count(PHOTOS);
        int videos = count(VIDEOS);
        image(PHOTOS, "2099-02-01-10-00-00-000.jpg");
        image(PHOTOS, "2099-02-01-10-00-01-000.jpg");
        image(VIDEOS, "2099-02-01-10-00-02-000.mp4"); // the stand-in's videos are JPEG frames too
        // storeUser runs on every pass because the end of each pass deletes the stored user.
        for (Class<? extends FragmentActivity> screen : MainScreenTest.SCREENS) {
            MainScreenTest.storeUser("小罗");
            ActivityController<? extends FragmentActivity> controller = mineTab(screen);
            FragmentActivity activity = controller.get();
            // The phone is shown with its middle four digits masked.
            assertEquals("138****5678", text(activity, R.id.tv_user_phone));
            assertEquals("小罗", text(activity, R.id.tv_mine_name));
            // Two photos and one video were added above.
            assertEquals(String.valueOf(photos + 2), text(activity, R.id.tv_mine_photo_num));
            assertEquals(String.valueOf(videos + 1), text(activity, R.id.tv_mine_video_num));

            Intent library = next(activity, R.id.rl_photo);
            assertEquals(PhotoListActivity.class.getName(), library.getComponent().getClassName());
            assertEquals(0, library.getIntExtra("type", -1));
            // Type 1 opens the library in video mode.
            assertEquals(1, next(activity, R.id.rl_video).getIntExtra("type", -1));
            Intent profile = next(activity, R.id.rl_mine_top);
            assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals("13812345678", profile.getStringExtra("phone"));
            assertEquals("小罗", profile.getStringExtra("name"));
            assertEquals("u1", profile.getStringExtra("userid"));
            // once the stored user is gone, the header asks for a login instead
            Realm realm = Realm.getDefaultInstance();
            // Removes every stored user; the update event then makes the tab reload.
            realm.executeTransaction(r -> r.where(UserBean.class).findAll().deleteAllFromRealm());
            realm.close();
            EventBus.getDefault().post("", "update");
            // The profile tap earlier counts against the header's one-second guard.
            Thread.sleep(1000); // the header takes one tap a second
            assertEquals(LoginActivity.class.getName(), next(activity, R.id.rl_mine_top).getComponent().getClassName());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void mineTabRefreshesOnEventsAndLeavesUnfinishedVideosUncounted() throws Exception {
        MainScreenTest.storeUser("小罗");
        ActivityController<? extends FragmentActivity> controller = mineTab(RxMainActivity.class);
        FragmentActivity activity = controller.get();
        // The baselines are read from the screen, not from the folders.
        int photos = Integer.parseInt(text(activity, R.id.tv_mine_photo_num));
        int videos = Integer.parseInt(text(activity, R.id.tv_mine_video_num));

        File photo = image(PHOTOS, "2099-02-02-10-00-00-000.jpg");
        EventBus.getDefault().post("", "take_photo_complete");
        // Asserted without idling, so the count must already be updated when post returns.
        assertEquals(String.valueOf(photos + 1), text(activity, R.id.tv_mine_photo_num));
        // image writes a JPEG, then the FileOutputStream truncates it to zero bytes; an empty
        // video must be left out of the count.
        new FileOutputStream(image(VIDEOS, "2099-02-02-10-00-01-000.mp4")).close(); // still being recorded
        EventBus.getDefault().post("", "refresh_photo");
        assertEquals(String.valueOf(videos), text(activity, R.id.tv_mine_video_num));
        photo.delete();
        EventBus.getDefault().post("", "delete_photo");
        // With the photo gone from disk, delete_photo brings the count back to the baseline.
        assertEquals(String.valueOf(photos), text(activity, R.id.tv_mine_photo_num));

        MainScreenTest.storeUser("小明");
        EventBus.getDefault().post("", "update");
        assertEquals("小明", text(activity, R.id.tv_mine_name));
        // An empty nickname makes the tab show the default name expected below.
        MainScreenTest.storeUser("");
        EventBus.getDefault().post("", "update");
        assertEquals("罗曼用户", text(activity, R.id.tv_mine_name));
        // the avatar changed from the mine tab: the answer is stored and shown at once
        UserBean answer = new UserBean();
        answer.setUserId("u1");
        answer.setPhone("13812345678");
        answer.setNickName("小李");
        ((RxMineFragment) activity.getSupportFragmentManager().findFragmentByTag("RxMineFragment")).updateUserCompleted(answer);
        assertEquals("小李", text(activity, R.id.tv_mine_name));
        controller.pause().stop().destroy();
    }
}
