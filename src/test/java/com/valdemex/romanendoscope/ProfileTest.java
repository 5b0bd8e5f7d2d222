/*
 * Drives the profile screen in Robolectric against the local web service stub. Each test registers
 * a fresh phone, logs in through the login screen, and builds UserInfoActivity from the intent the
 * mine tab would use. Edits made through the screen's dialogs are then checked in three places:
 * the newest request the stub recorded, the user stored in Realm, and the visible text. Dialog
 * helpers act on whatever dialog opened most recently, so each must run right after the click that
 * opens its dialog.
 */
package com.valdemex.romanendoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.valdemex.romanendoscope.content.LoginActivity;
import com.valdemex.romanendoscope.content.PrivatePolicyActivity;
import com.valdemex.romanendoscope.content.RegisterActivity;
import com.valdemex.romanendoscope.content.RxMainActivity;
import com.valdemex.romanendoscope.content.UserInfoActivity;
import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.network.RetrofitConfig;
import com.valdemex.romanendoscope.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import webservice.WebServiceStub;

/** The profile screen of a user registered on the stand-in and logged in through the app. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Comes from TestServer.start, which returns one shared instance, so its request list keeps
     * growing across tests and tests compare counts or read the newest entry.
     */
    private WebServiceStub server;
    /**
     * A new phone per openProfile, kept so the logout case can check that the login screen refills
     * it and can log in again.
     */
    private String phone;

    /**
     * Registration must come before login, and login stores the user and session that the
     * profile's update requests rely on; setup() then runs the activity through create, start and
     * resume.
     */
    private Activity openProfile() throws Exception {
        server = TestServer.start();
        phone = TestUser.newPhone();
        TestUser.register(phone, "pass-123");
        UserBean user = TestUser.login(phone, "pass-123");
        return Robolectric.buildActivity(UserInfoActivity.class, TestUser.profileIntent(user)).setup().get();
    }

    /**
     * Returns the newest recorded request whatever its operation, so callers first wait until the
     * change has landed; with no requests at all it throws.
     */
    private Map<String, String> lastRequest() {
        List<Map<String, String>> all = server.requests();
        return all.get(all.size() - 1);
    }

    /**
     * Clicks the first TextView reading "确定" in the latest dialog, accepting whatever value the
     * picker opened with, which is why the later checks expect sex 1 and today's date.
     */
    private static void submitPicker() {
        Dialog picker = ShadowDialog.getLatestDialog();
        TestUser.click(TestUser.find(picker.getWindow().getDecorView(), TextView.class, "确定"));
    }

    /**
     * The latest dialog must be an androidx AlertDialog, or the cast throws.
     */
    private static void confirm() {
        TestUser.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Passing null as the text makes find return the dialog's first EditText of any content.
     */
    private static void rename(Activity info, String name) {
        TestUser.click(info.findViewById(R.id.rl_change_name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestUser.find(dialog.getWindow().getDecorView(), EditText.class, null).setText(name);
        confirm();
    }

    @Test
    public void nicknameSexBirthdayAndAddressAreSaved() throws Exception {
        Activity info = openProfile();
        // Opens the main screen on the mine tab so the rename can also be checked on a second
        // screen.
        ActivityController<? extends FragmentActivity> main = MainScreenTest.open(RxMainActivity.class);
        TestUser.click(main.get().findViewById(R.id.nav_mine));
        // Baseline count: the blank name below must send nothing.
        int sent = server.requests().size();
        // Two spaces count as an empty name, so only the toast appears and the request count stays
        // the same.
        rename(info, "  ");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests().size());

        rename(info, "小罗");
        // The update is answered asynchronously, so the test polls the Realm user before reading
        // the request.
        TestUser.waitFor(() -> "小罗".equals(TestUser.storedUser().getNickName()));
        assertEquals("ZHWS_UpdateUserInfo", lastRequest().get("operation"));
        // The request carries the single-login number that login saved under "singleNum".
        assertEquals(SpUtil.getString("singleNum", null), lastRequest().get("SingleLoginNum"));
        assertEquals("小罗", ((TextView) info.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("小罗", ((TextView) main.get().findViewById(R.id.tv_mine_name)).getText().toString());
        // Torn down once the name check is done; the later edits are checked on the profile screen
        // alone.
        main.pause().stop().destroy();

        TestUser.click(info.findViewById(R.id.rl_change_sex));
        submitPicker();
        TestUser.waitFor(() -> TestUser.storedUser().getSex() == 1);
        assertEquals("1", lastRequest().get("Sex"));
        // Sex value 1 is shown as "男".
        assertEquals("男", ((TextView) info.findViewById(R.id.tv_user_sex)).getText().toString());

        // Formatted like the picker's date with the default time zone, because the picker is
        // accepted on its starting day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TestUser.click(info.findViewById(R.id.rl_change_birth));
        submitPicker();
        TestUser.waitFor(() -> today.equals(TestUser.storedUser().getBirthday()));
        assertEquals(today, lastRequest().get("Birthday"));
        assertEquals(today, ((TextView) info.findViewById(R.id.tv_user_birth)).getText().toString());

        TestUser.click(info.findViewById(R.id.rl_change_address));
        submitPicker();
        // Asserted before waiting because the screen shows the address as soon as the picker
        // closes, while Realm and the request catch up later.
        assertEquals("江苏省 南京市 玄武区", ((TextView) info.findViewById(R.id.tv_user_address)).getText().toString());
        TestUser.waitFor(() -> "江苏省 南京市 玄武区".equals(TestUser.storedUser().getAddress()));
        assertEquals("江苏省 南京市 玄武区", lastRequest().get("Address"));
    }

    @Test
    public void avatarFromAlbumIsSentAndServedBack() throws Exception {
        Activity info = openProfile();
        File image = new File(info.getCacheDir(), "album.jpg");
        // Arbitrary bytes; only their exact values matter, since they are compared after the round
        // trip.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        Files.write(image.toPath(), bytes);

        // Position 1 is the list's second entry, which the next assertions show opens
        // ImageSelectorActivity.
        TestUser.click(info.findViewById(R.id.rl_change_avator));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Runs the work posted by the item click so the start-for-result is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(UserInfoActivity.REQUEST_PHOTO, pick.requestCode);
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(image.getPath()));
        // Hands back the one path under "select_result" with RESULT_OK, as the selector would.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));

        // A non-empty stored avatar means the upload was answered and the user saved.
        TestUser.waitFor(() -> !TestUser.storedUser().getAvatar().isEmpty());
        // The file goes out as standard Base64 of its raw bytes, so the image is sent unchanged.
        assertEquals(Base64.getEncoder().encodeToString(bytes), lastRequest().get("ImgBase64"));
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // The stored avatar is a path relative to the app's base URL, so the stub serves it back
        // over plain HTTP.
        try (InputStream in = new URL(RetrofitConfig.getInstance().getBaseUrl() + TestUser.storedUser().getAvatar()).openStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                served.write(b);
            }
        }
        // Comparing the toString forms gives a readable byte list when the check fails.
        assertEquals(Arrays.toString(bytes), Arrays.toString(served.toByteArray()));
    }

    @Test
    public void privacyLogoutAndCancelLeaveTheProfile() throws Exception {
        Activity info = openProfile();
        TestUser.click(info.findViewById(R.id.rl_private));
        // getNextStartedActivity consumes that intent, so the logout check below reads the
        // following start.
        assertEquals(PrivatePolicyActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // log out: the stored user goes, the phone stays for the next login
        TestUser.click(info.findViewById(R.id.btn_login_out));
        confirm();
        // Checked right after confirming with no wait, so logout clears the stored user and userId
        // without waiting on a server answer.
        assertNull(TestUser.storedUser());
        assertEquals("", SpUtil.getString("userId", null));
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Building the login screen from the started intent shows that the saved phone is
        // refilled.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(phone, ((TextView) login.findViewById(R.id.ed_phone)).getText().toString());

        // cancel the account: the stand-in deletes it, registration opens
        UserBean user = TestUser.login(phone, "pass-123");
        Activity again = Robolectric.buildActivity(UserInfoActivity.class, TestUser.profileIntent(user)).setup().get();
        TestUser.click(again.findViewById(R.id.rl_logout));
        confirm();
        // Cancelling waits for the server's answer, so the test polls for the started activity.
        TestUser.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(RegisterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ZHWS_UserLogout", lastRequest().get("operation"));
        assertEquals(phone, lastRequest().get("str_phone"));
        assertNull(TestUser.storedUser());
    }
}
