/*
 * Tests the forgotten-password and change-password screens against TestServer's web service. Both
 * run the shared resetPassword steps: request a code, submit a repeat that does not match, then
 * submit the matching one. The forgotten flow starts from LoginActivity. The change flow starts
 * from a logged-in user's profile and must also drop the stored user, finish the open screens and
 * open login. A table of bad inputs checks that both screens stop with a toast before sending
 * anything, by counting server.requests() before and after.
 */
package com.valdemex.romanendoscope;

import static com.valdemex.romanendoscope.TestUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.valdemex.romanendoscope.content.ChangePwdActivity;
import com.valdemex.romanendoscope.content.ForgetPwdActivity;
import com.valdemex.romanendoscope.content.LoginActivity;
import com.valdemex.romanendoscope.content.RxMainActivity;
import com.valdemex.romanendoscope.content.UserInfoActivity;
import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.utils.EncryptUtils;
import com.valdemex.romanendoscope.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import webservice.WebServiceStub;

/** Forgotten and changed password, and the input checks of both screens. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private static void click(Activity a, int id) {
        TestUser.click(a.findViewById(id));
    }

    /** Code request (countdown starts on the answer), mismatch tip (hidden after 3 s), then the reset. */
    private static void resetPassword(Activity a, WebServiceStub server, String phone, String newPwd) throws Exception {
        type(a, R.id.ed_phone, phone);
        click(a, R.id.btn_get_vercode);
        // The button is disabled only once the code request has been answered, so the server then
        // holds a code for lastCode to return.
        TestUser.waitFor(() -> !a.findViewById(R.id.btn_get_vercode).isEnabled());
        type(a, R.id.ed_vercode, server.lastCode(phone));
        type(a, R.id.ed_pwd, newPwd);
        type(a, R.id.ed_repeat_pwd, newPwd + "x");
        // Counted before the mismatched submit, which must send no request.
        int sent = server.requests().size();
        click(a, R.id.btn_complete);
        assertEquals("两次输入的密码不一样,请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_review_tips).getVisibility());
        // A mismatch also empties the repeat field.
        assertEquals("", ((EditText) a.findViewById(R.id.ed_repeat_pwd)).getText().toString());
        // After 3 s of looper time the tip is hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, a.findViewById(R.id.iv_review_tips).getVisibility());
        assertEquals(sent, server.requests().size());
        type(a, R.id.ed_repeat_pwd, newPwd);
        click(a, R.id.btn_complete);
        // The screen finishes after a successful reset.
        TestUser.waitFor(a::isFinishing);
        // The last recorded request is the reset. The password is sent as the EncryptUtils MD5
        // string, not as typed.
        Map<String, String> reset = server.requests().get(server.requests().size() - 1);
        assertEquals("ZHWS_WjPassword", reset.get("operation"));
        assertEquals(EncryptUtils.encryptMD5ToString(newPwd), reset.get("str_password"));
    }

    @Test
    public void forgottenPasswordIsResetFromLogin() throws Exception {
        WebServiceStub server = TestServer.start();
        String phone = TestUser.newPhone();
        TestUser.register(phone, "old-pass1");
        // Marks the policy as accepted before LoginActivity opens.
        SpUtil.saveBoolean("isSavePolicy", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget_pwd);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), next.getComponent().getClassName());
        Activity forget = Robolectric.buildActivity(ForgetPwdActivity.class, next).setup().get();

        resetPassword(forget, server, phone, "new-pass1");
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password returns the same phone.
        assertEquals(phone, TestUser.login(phone, "new-pass1").getPhone());
    }

    @Test
    public void changedPasswordDropsStoredUserAndOpensLogin() throws Exception {
        WebServiceStub server = TestServer.start();
        String phone = TestUser.newPhone();
        TestUser.register(phone, "old-pass1");
        UserBean user = TestUser.login(phone, "old-pass1");
        // The main screen is opened so the test can later check that the change finishes it.
        ActivityController<? extends FragmentActivity> main = MainScreenTest.open(RxMainActivity.class);
        Activity info = Robolectric.buildActivity(UserInfoActivity.class, TestUser.profileIntent(user)).setup().get();
        click(info, R.id.rl_change_pwd);
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(ChangePwdActivity.class.getName(), next.getComponent().getClassName());
        Activity change = Robolectric.buildActivity(ChangePwdActivity.class, next).setup().get();

        resetPassword(change, server, phone, "new-pass2");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertNull(TestUser.storedUser());
        // Both the main screen and the profile screen are finishing after the change.
        assertTrue(main.get().isFinishing() && info.isFinishing());
        main.pause().stop().destroy();
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, TestUser.login(phone, "new-pass2").getPhone());
    }

    @Test
    public void inputChecksStopBeforeAnyRequest() throws Exception {
        // Rows are ordered by check. Each row fills the fields only as far as the check under
        // test, so the first failing check decides the toast; for example, a 12345 password stops
        // at the length check.
        WebServiceStub server = TestServer.start();
        // phone, code, password, repeat, button, toast
        String[][] cases = {
                {"", "", "", "", "code", "请输入手机号"},
                {"1391234567", "", "", "", "code", "请输入正确的手机号码"},
                {"", "", "", "", "done", "请输入手机号"},
                {"23912345678", "", "", "", "done", "请输入正确的手机号码"},
                {"13912345678", "", "", "", "done", "请输入验证码"},
                {"13912345678", "123456", "", "", "done", "请输入密码"},
                {"13912345678", "123456", "12345", "", "done", "输入密码长度过短,请设置6位以上密码"},
                {"13912345678", "123456", "123456", "", "done", "请再次输入密码"},
                {"13912345678", "123456", "123456", "12345", "done", "输入密码长度过短,请设置6位以上密码"},
        };
        List<Class<? extends Activity>> screens = Arrays.asList(ForgetPwdActivity.class, ChangePwdActivity.class);
        int sent = server.requests().size();
        for (Class<? extends Activity> screen : screens) {
            // Each screen is built without an intent, and both use the same field ids.
            Activity a = Robolectric.buildActivity(screen).setup().get();
            for (String[] c : cases) {
                type(a, R.id.ed_phone, c[0]);
                type(a, R.id.ed_vercode, c[1]);
                type(a, R.id.ed_pwd, c[2]);
                type(a, R.id.ed_repeat_pwd, c[3]);
                // Cleared so a row that shows no toast reads as null, not the previous row's text.
                ShadowToast.reset();
                click(a, c[4].equals("code") ? R.id.btn_get_vercode : R.id.btn_complete);
                assertEquals(screen.getSimpleName() + " " + String.join("|", c), c[5], ShadowToast.getTextOfLatestToast());
                assertFalse(a.isFinishing());
            }
        }
        // Waits 300 ms so any request sent by mistake would reach the server before the count.
        Thread.sleep(300);
        assertEquals(sent, server.requests().size());
    }
}
