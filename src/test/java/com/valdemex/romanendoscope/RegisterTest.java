/*
 * Drives the registration screen in Robolectric against the shared web service stub. One test runs
 * the full path, from requesting a code and reading the code the stub logged for the phone to
 * registering, then checks the request and that the success screen closes itself after about three
 * seconds. The other feeds a table of bad inputs, checks each toast, and confirms that none of
 * them sent a request.
 */
package com.valdemex.romanendoscope;

import static com.valdemex.romanendoscope.TestUser.click;
import static com.valdemex.romanendoscope.TestUser.type;
import static com.valdemex.romanendoscope.TestUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valdemex.romanendoscope.content.RegisterActivity;
import com.valdemex.romanendoscope.content.RegisterSuccessActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import webservice.WebServiceStub;

/** Registration with its code, and the registration screen's input checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The shared instance from TestServer.start, so request counts are compared against a baseline
     * rather than zero.
     */
    private WebServiceStub server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @Test
    public void registerWithCodeShowsSuccessThatClosesAfterThreeSeconds() throws Exception {
        String phone = TestUser.newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.ed_phone, phone);
        View codeButton = register.findViewById(R.id.btn_get_vercode);
        click(codeButton);
        // The button turns disabled once the countdown starts, which here means the code request
        // was answered and the stub has logged a code.
        waitFor(() -> !codeButton.isEnabled());
        type(register, R.id.ed_vercode, server.lastCode(phone));
        type(register, R.id.ed_pwd, "secret123");
        type(register, R.id.ed_repeat_pwd, "secret123");
        click(register.findViewById(R.id.cb_privacy));
        click(register.findViewById(R.id.btn_register));
        Intent next = SignInTest.nextStarted(register);
        assertEquals(RegisterSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The registration screen finishes itself when it opens the success screen.
        assertTrue(register.isFinishing());
        Map<String, String> sent = SignInTest.lastRequest(server, "ZHWS_UserReg");
        assertEquals(phone, sent.get("str_phone"));
        // The password travels as lowercase MD5 hex, e.g. md5("secret123"), never as plain text.
        assertEquals(SignInTest.md5("secret123"), sent.get("str_password"));

        // Taken before the success screen is built, so the timing covers its whole life.
        long start = System.currentTimeMillis();
        Activity success = Robolectric.buildActivity(RegisterSuccessActivity.class, next).setup().get();
        TextView tip = success.findViewById(R.id.tv_complete);
        waitFor(() -> tip.getText().toString().equals("3秒后自动跳转到首页"));
        // Stops at 2.5 seconds or on an early close; the following assertion then shows the screen
        // was still open at that point.
        waitFor(() -> System.currentTimeMillis() - start > 2500 || success.isFinishing());
        assertFalse(success.isFinishing());
        // waitFor allows up to 100 rounds of 50 ms, so the close must come within about five more
        // seconds.
        waitFor(success::isFinishing);
    }

    @Test
    public void registerInputChecks() throws Exception {
        // Baseline: none of the bad inputs below may reach the server.
        int before = server.requests().size();
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View button = r.findViewById(R.id.btn_register);
        // Each row has the checkbox state, phone, code, password, confirmation and expected toast,
        // ordered to follow the screen's check order, e.g. a nine-digit phone fails before the
        // code is looked at, and "12345" fails the six-character rule.
        String[][] cases = {
                // 勾选, 手机号, 验证码, 密码, 确认密码, 提示
                {"0", "13922220002", "123456", "secret123", "secret123", "请先勾选下面选择框同意后才能注册"},
                {"1", "", "123456", "secret123", "secret123", "请输入手机号码"},
                {"1", "139222200", "123456", "secret123", "secret123", "请输入正确的手机号"},
                {"1", "13922220002", "", "secret123", "secret123", "请输入验证码"},
                {"1", "13922220002", "123456", "", "secret123", "请输入密码"},
                {"1", "13922220002", "123456", "12345", "12345", "输入密码长度过短,请设置6位以上密码"},
                {"1", "13922220002", "123456", "secret123", "", "请输入确认密码"},
                {"1", "13922220002", "123456", "secret123", "secre", "输入密码长度过短,请设置6位以上密码"},
                {"1", "13922220002", "123456", "secret123", "secret124", "两次输入的密码不一致，请重新输入"},
        };
        // All rows reuse one screen, so every field is typed on each row to avoid leftovers from
        // the previous row.
        for (String[] c : cases) {
            // A click flips the checkbox, so it is clicked only when its state differs from the
            // row's.
            if (((CheckBox) r.findViewById(R.id.cb_privacy)).isChecked() != c[0].equals("1")) {
                click(r.findViewById(R.id.cb_privacy));
            }
            type(r, R.id.ed_phone, c[1]);
            type(r, R.id.ed_vercode, c[2]);
            type(r, R.id.ed_pwd, c[3]);
            type(r, R.id.ed_repeat_pwd, c[4]);
            click(button);
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }
        // After the final mismatch row, the password field has been cleared.
        assertEquals("", ((TextView) r.findViewById(R.id.ed_pwd)).getText().toString());
        type(r, R.id.ed_phone, "");
        // The code button runs its own phone checks before any request: an empty phone, then a
        // ten-digit one.
        click(r.findViewById(R.id.btn_get_vercode));
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(r, R.id.ed_phone, "1392222000");
        click(r.findViewById(R.id.btn_get_vercode));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Gives any stray asynchronous request time to reach the stub before the count is
        // compared.
        Thread.sleep(300);
        assertEquals(before, server.requests().size());
    }
}
