package com.valdemex.romanendoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valdemex.romanendoscope.content.LoginActivity;
import com.valdemex.romanendoscope.content.RxMainActivity;
import com.valdemex.romanendoscope.content.UserInfoActivity;
import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.presenter.CommonPresenter;
import com.valdemex.romanendoscope.utils.EncryptUtils;
import com.valdemex.romanendoscope.utils.SpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import webservice.WebServiceStub;

/** A user registered on the web-service stand-in and logged in on the login screen, and view look-ups. */
final class TestUser {

    static String newPhone() {
        return String.format("139%08d", System.nanoTime() / 1000 % 100000000L);
    }

    /** Registers the phone with the app's own SOAP client (code from the stand-in's log). */
    static void register(String phone, String pwd) throws Exception {
        WebServiceStub server = TestServer.start();
        CommonPresenter<Object> client = new CommonPresenter<>();
        Map<String, Object> p = new HashMap<>();
        p.put("str_phone", phone);
        client.apiStores.getCheckCode(client.getRequestBodyStr("ZHWS_SendYzm", p)).blockingFirst();
        p.put("str_yzm", server.lastCode(phone));
        p.put("str_password", EncryptUtils.encryptMD5ToString(pwd));
        assertEquals(200, client.apiStores.registerUser(client.getRequestBodyStr("ZHWS_UserReg", p)).blockingFirst().getCode());
    }

    /** Password login on LoginActivity; asserts the main screen opens and returns the stored user. */
    static UserBean login(String phone, String pwd) throws Exception {
        SpUtil.saveBoolean("isSavePolicy", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.ed_pwd)).setText(pwd);
        click(login.findViewById(R.id.btn_login));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null && storedUser() != null);
        assertEquals(RxMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return storedUser();
    }

    /** The intent the mine tab opens the profile with. */
    static Intent profileIntent(UserBean user) {
        return new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra("name", user.getNickName()).putExtra("sex", user.getSex())
                .putExtra("birth", user.getBirthday()).putExtra("phone", user.getPhone())
                .putExtra("userid", user.getUserId()).putExtra("address", user.getAddress())
                .putExtra("header", user.getAvatar());
    }

    static UserBean storedUser() {
        Realm realm = Realm.getDefaultInstance();
        UserBean user = realm.where(UserBean.class).findFirst();
        realm.close();
        return user;
    }

    /** Polls while the main looper's clock moves on with real time (the loading dialog holds answers up to 420 ms). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A tap on the view, then the main looper runs (ButterKnife ignores a second tap until it has). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The first view of the type under root, with this text when text is not null. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
