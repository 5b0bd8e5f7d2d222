/*
 * Drives the login flows in Robolectric against the shared web service stub: the privacy dialog on
 * the login screen, password login, SMS-code login, and the toasts both login screens give for bad
 * input. A successful login is judged by the activity it starts, the request the stub recorded,
 * and what was stored in Realm and SpUtil. The static helpers nextStarted, md5 and lastRequest are
 * also used by RegisterTest.
 */
package com.valdemex.romanendoscope;

import static com.valdemex.romanendoscope.TestUser.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valdemex.romanendoscope.content.LoginActivity;
import com.valdemex.romanendoscope.content.PhoneLoginActivity;
import com.valdemex.romanendoscope.content.PrivatePolicyActivity;
import com.valdemex.romanendoscope.content.RxMainActivity;
import com.valdemex.romanendoscope.content.WebActivity;
import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.utils.SpUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.WebServiceStub;

/** The privacy dialog, password login and SMS-code login, and the login screens' input checks. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Shared across tests through TestServer.start, so checks use baselines or look up the newest
     * request by operation.
     */
    private WebServiceStub server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /**
     * Polls until some activity start is recorded, then consumes it; waitFor fails with "timed
     * out" if none comes within about five seconds.
     */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        TestUser.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the UTF-8 digest as a positive BigInteger; %032x pads with leading zeros, so a digest
     * starting with byte 0x0a still yields 32 lowercase hex digits.
     */
    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /**
     * Keeps overwriting found, so the last request with this operation wins; it returns null when
     * there is none, and a chained get then throws.
     */
    static Map<String, String> lastRequest(WebServiceStub server, String operation) {
        Map<String, String> found = null;
        for (Map<String, String> r : server.requests()) {
            if (operation.equals(r.get("operation"))) {
                found = r;
            }
        }
        return found;
    }

    /**
     * The user is saved after the login answer arrives, so this waits for Realm to have it.
     */
    private static UserBean stored() throws InterruptedException {
        TestUser.waitFor(() -> TestUser.storedUser() != null);
        return TestUser.storedUser();
    }

    /**
     * A missing "weburl" extra reads as 0, so 0 would fail both uses below; the page is then built
     * to check its toolbar title.
     */
    private static void assertWebPage(Intent intent, int weburl, String title) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(weburl, intent.getIntExtra("weburl", 0));
        Activity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void privacyDialogAgreeDisagreeAndLinks() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Declining closes the login screen and leaves the agreement flag unsaved.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(first.isFinishing());
        assertFalse(SpUtil.getBoolean("isSavePolicy", false));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Both links inside the dialog open WebActivity, with weburl 1 for the user agreement and
        // 2 for the privacy policy.
        click(dialog.findViewById(R.id.tv_user_agreement));
        assertWebPage(shadowOf(login).getNextStartedActivity(), 1, "用户协议");
        click(dialog.findViewById(R.id.tv_privacy_policy));
        assertWebPage(shadowOf(login).getNextStartedActivity(), 2, "隐私政策协议");
        // Agreeing keeps the login screen open and saves the flag.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(login.isFinishing());
        assertTrue(SpUtil.getBoolean("isSavePolicy", false));

        // With the flag saved, a new login screen opens no dialog, so the latest dialog is still
        // the old one.
        Dialog last = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(last, ShadowDialog.getLatestDialog());

        // The policy screen's two rows open the same two pages by the same numbers.
        Activity policy = Robolectric.buildActivity(PrivatePolicyActivity.class).setup().get();
        click(policy.findViewById(R.id.rl_yonghuxieyi));
        assertEquals(1, shadowOf(policy).getNextStartedActivity().getIntExtra("weburl", 0));
        click(policy.findViewById(R.id.rl_yinsixieyi));
        assertEquals(2, shadowOf(policy).getNextStartedActivity().getIntExtra("weburl", 0));
    }

    @Test
    public void passwordLoginStoresUserAndOpensMain() throws Exception {
        String phone = TestUser.newPhone();
        TestUser.register(phone, "secret123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.ed_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.ed_pwd)).setText("secret123");
        click(login.findViewById(R.id.btn_login));
        Intent next = nextStarted(login);
        assertEquals(RxMainActivity.class.getName(), next.getComponent().getClassName());
        // The password is sent as MD5 hex, the same value registration stored.
        assertEquals(md5("secret123"), lastRequest(server, "ZHWS_UserLogin").get("str_password"));
        assertEquals(phone, stored().getPhone());
        // The saved phone is what the login screen refills after logout, as the profile test
        // checks.
        assertEquals(phone, SpUtil.getString("userPhone", ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsLoginWithCountdownStoresUserAndOpensMain() throws Exception {
        String phone = TestUser.newPhone();
        TestUser.register(phone, "secret123");
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.ed_phone)).setText(phone);
        TextView codeButton = login.findViewById(R.id.btn_get_vercode);
        click(codeButton);
        // A disabled button means the countdown has started, and its label then ends in "秒".
        TestUser.waitFor(() -> !codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().endsWith("秒"));
        ((TextView) login.findViewById(R.id.ed_vercode)).setText(server.lastCode(phone));
        // The agreement checkbox must be ticked, otherwise the login button only shows a toast.
        click(login.findViewById(R.id.cb_login));
        click(login.findViewById(R.id.btn_login));
        Intent next = nextStarted(login);
        assertEquals(RxMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.lastCode(phone), lastRequest(server, "ZHWS_UserLoginYzm").get("str_yzm"));
        UserBean user = stored();
        assertEquals(phone, user.getPhone());
        // the session that later requests carry
        assertEquals(user.getUserId(), SpUtil.getString("userId", ""));
        assertEquals(user.getSingleLoginNum(), SpUtil.getString("singleNum", ""));
    }

    @Test
    public void passwordLoginInputChecks() throws Exception {
        // Baseline: every case below must stop before any request.
        int before = server.requests().size();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView phone = login.findViewById(R.id.ed_phone);
        View button = login.findViewById(R.id.btn_login);
        click(button);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits fail the format check, and so does "128" as a prefix even with eleven digits,
        // so more than length is checked.
        phone.setText("1381111000");
        click(button);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("12811110003");
        click(button);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13811110003");
        click(button);
        // With a valid phone, an empty password is reported next.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(before, server.requests().size());
    }

    @Test
    public void smsLoginInputChecks() throws Exception {
        // Baseline: neither the code button nor the login button may reach the server here.
        int before = server.requests().size();
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        TextView phone = login.findViewById(R.id.ed_phone);
        View codeButton = login.findViewById(R.id.btn_get_vercode);
        View button = login.findViewById(R.id.btn_login);
        // The code button checks the phone by itself, and an invalid phone is also cleared from
        // the field.
        click(codeButton);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("23811110004");
        click(codeButton);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals("", phone.getText().toString());
        phone.setText("13811110004");
        // The login button checks the agreement before the phone, so a valid phone still gets the
        // checkbox toast.
        click(button);
        assertEquals("请先勾选下面选择框同意后才能快捷登录", ShadowToast.getTextOfLatestToast());
        click(login.findViewById(R.id.cb_login));
        phone.setText("");
        click(button);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // A letter in an eleven-character phone fails the same format check.
        phone.setText("1381111000x");
        click(button);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13811110004");
        click(button);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(before, server.requests().size());
        // The code button stays enabled because no countdown was ever started.
        assertTrue(codeButton.isEnabled());
    }
}
