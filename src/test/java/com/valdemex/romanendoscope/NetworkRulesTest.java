/*
 * Exercises the app's network layer under Robolectric, using Retrofit services from AppClient
 * aimed at one of two servers. One is TestServer's web service; the other is a loopback JDK
 * HttpServer whose status and reply each test sets and which records the last request it got.
 * Request bodies come from CommonPresenter and answers come back as ApiResult. SubscriberCallBack
 * subclasses are run on the io scheduler and the main looper to check how answers become success,
 * failure, toasts or the conflict screen. The header and proxy interceptors are checked on bare
 * OkHttp clients. The base URL is a system property, so service construction and each
 * proxy-interceptor call run inside withBaseUrl.
 */
package com.valdemex.romanendoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.valdemex.romanendoscope.content.ConfictLoginActivity;
import com.valdemex.romanendoscope.content.LoginActivity;
import com.valdemex.romanendoscope.model.UserBean;
import com.valdemex.romanendoscope.network.ApiResult;
import com.valdemex.romanendoscope.network.ApiStores;
import com.valdemex.romanendoscope.network.AppClient;
import com.valdemex.romanendoscope.network.AppParamsInterceptor;
import com.valdemex.romanendoscope.network.GoogleProxyInterceptor;
import com.valdemex.romanendoscope.network.JSONFormat;
import com.valdemex.romanendoscope.network.SubscriberCallBack;
import com.valdemex.romanendoscope.presenter.CommonPresenter;
import com.valdemex.romanendoscope.utils.SpUtil;

import io.reactivex.Observable;
import io.realm.Realm;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;

/** The network rules, through AppClient's Retrofit against the web-service stand-in and a plain JDK server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    // a plain JDK server for answers the stand-in never gives; it keeps the last request it got
    private HttpServer odd;
    private String oddUrl;
    /**
     * Read by the handler on the server's thread at each request, hence volatile. A test changes
     * status or reply between calls, and the new value holds for every later request until changed
     * again.
     */
    private volatile int status = 200;
    private volatile String reply = "";
    /**
     * Overwritten on every request, so assertions only ever see the most recent call.
     */
    private volatile String lastMethod, lastUri, lastBody;
    private volatile Headers lastHeaders;

    @Before
    public void startOdd() throws IOException {
        // Port 0 on the loopback address lets the system pick a free port, and a backlog of 0 uses
        // the system default.
        odd = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        odd.createContext("/", exchange -> {
            lastMethod = exchange.getRequestMethod();
            lastUri = exchange.getRequestURI().toString();
            lastHeaders = exchange.getRequestHeaders();
            // The whole request body is read before the reply is sent, so lastBody is set by the
            // time the client has its response.
            lastBody = Okio.buffer(Okio.source(exchange.getRequestBody())).readUtf8();
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the string length. An empty reply gives 0,
            // which JDK HttpServer treats as a chunked body into which nothing is written.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        odd.start();
        oddUrl = "http://127.0.0.1:" + odd.getAddress().getPort() + "/";
    }

    @After
    public void stopOdd() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        odd.stop(0);
    }

    /**
     * Wraps json as the text of the result element inside a SOAP envelope for ZHWS_SendYzm; the
     * tests use it as the JDK server's reply to getCheckCode.
     */
    private static String soap(String json) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><ZHWS_SendYzmResponse xmlns=\"http://tempuri.org/\"><ZHWS_SendYzmResult>" + json
                + "</ZHWS_SendYzmResult></ZHWS_SendYzmResponse></soap:Body></soap:Envelope>";
    }

    /** Runs with the app's base URL set to baseUrl, the way the app reads it, then restores it. */
    private static <T> T withBaseUrl(String baseUrl, Supplier<T> work) {
        // The previous value is kept and restored in finally, even if work throws. Restoring
        // includes clearing the property when it was unset before.
        String old = System.getProperty("endoscope.baseUrl");
        System.setProperty("endoscope.baseUrl", baseUrl);
        try {
            return work.get();
        } finally {
            if (old == null) {
                System.clearProperty("endoscope.baseUrl");
            } else {
                System.setProperty("endoscope.baseUrl", old);
            }
        }
    }

    private static ApiStores api(String baseUrl) {
        // Only create runs inside withBaseUrl. The tests then call the returned service outside
        // it, so the address must be fixed when the service is built.
        return withBaseUrl(baseUrl, () -> AppClient.retrofitForWebService().create(ApiStores.class));
    }

    private static ApiStores standIn() throws Exception {
        return api("http://127.0.0.1:" + TestServer.start().getPort() + "/");
    }

    private static String body(String op, Map<String, Object> params) {
        // Builds the SOAP body string for operation op the same way the presenters do.
        return new CommonPresenter<Object>().getRequestBodyStr(op, params);
    }

    private static Map<String, Object> params(String... keyValues) {
        Map<String, Object> map = new HashMap<>();
        // Consecutive arguments become key and value. An odd count fails on the last key with
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Registers a new phone on the stand-in and logs it in; returns the login's answer. */
    private static ApiResult<UserBean> registerAndLogin(ApiStores api, String phone) throws Exception {
        // Requests a code first, so the server has one stored for this phone before registering.
        api.getCheckCode(body("ZHWS_SendYzm", params("str_phone", phone))).blockingFirst();
        String code = TestServer.start().lastCode(phone);
        ApiResult<String> reg = api.registerUser(body("ZHWS_UserReg",
                params("str_phone", phone, "str_yzm", code, "str_password", "e14fcd72fc01736928c70c08a0328de5"))).blockingFirst();
        // Registration answers 200 with no data, which the converter yields as null.
        assertEquals(200, reg.getCode());
        assertNull(reg.getData());
        return api.loginAccount(body("ZHWS_UserLogin",
                params("str_phone", phone, "str_password", "e14fcd72fc01736928c70c08a0328de5"))).blockingFirst();
    }

    private static String newPhone() {
        // An eight-digit random suffix, zero padded; for example, 42 gives 13900000042. A fresh
        // number keeps registrations from meeting phones already known to the server.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    @Test
    public void converterReadsCodeMessageDataAndMarksJsonErrors() throws Exception {
        ApiStores standIn = standIn();
        String phone = newPhone();
        ApiResult<UserBean> login = registerAndLogin(standIn, phone);
        assertEquals(200, login.getCode());
        assertEquals("登录成功", login.getMsg());
        assertEquals(phone, login.getData().getPhone());
        ApiResult<UserBean> wrong = standIn.loginAccount(body("ZHWS_UserLogin",
                params("str_phone", phone, "str_password", "x"))).blockingFirst();
        assertEquals(401, wrong.getCode());
        assertEquals("密码错误", wrong.getMsg());
        assertNull(wrong.getData());
        // the response is logged as formatted XML
        boolean logged = false;
        // Scans every log entry under the network tag; one response entry holding the login result
        // element is enough to pass.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("network")) {
            logged |= item.msg.startsWith("Response:") && item.msg.contains("<ZHWS_UserLoginResult>");
        }
        assertTrue(logged);

        ApiStores api = api(oddUrl);
        reply = soap("{\"code\":201,\"message\":\"ok\",\"data\":\"\"}");
        ApiResult<String> empty = api.getCheckCode("x").blockingFirst();
        assertEquals(201, empty.getCode());
        assertEquals("ok", empty.getMsg());
        // A data field holding an empty string is read as null, while code and message are still
        // taken from the JSON.
        assertNull(empty.getData());
        // A missing code, non-JSON inside the envelope and a body that is not XML each arrive as a
        // normal value marked ERROR_JSON, not as a stream error. The failing reply doubles as the
        // assertion message.
        for (String bad : new String[]{soap("{\"message\":\"no code\"}"), soap("not json"), "not xml"}) {
            reply = bad;
            ApiResult<String> r = api.getCheckCode("x").blockingFirst();
            assertEquals(bad, ApiResult.Status.ERROR_JSON, r.getRequestState());
            assertEquals("json_error", r.getMsg());
        }
    }

    /** Calls onSuccess / onFailure exactly as the presenters subscribe. */
    private static class Probe<T> extends SubscriberCallBack<T> {
        /**
         * Whichever callback fires stores its result here, and run polls these two fields.
         */
        ApiResult<T> success, failure;

        Probe() {
        }

        Probe(android.content.Context context) {
            super(context);
        }

        @Override
        public void onSuccess(ApiResult<T> data) {
            success = data;
        }

        @Override
        public void onFailure(ApiResult<T> data) {
            failure = data;
            // Also runs the base handling, whose toasts and started screens the tests check.
            super.onFailure(data);
        }
    }

    private static <T> Probe<T> run(Observable<ApiResult<T>> call) throws InterruptedException {
        // Cleared so the toast checks that follow see only what this call showed.
        ShadowToast.reset();
        Probe<T> probe = new Probe<>();
        // Same pairing as the presenters: work runs on io and callbacks on the main looper.
        // Robolectric delivers those callbacks only when the looper is idled.
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(probe);
        // Polls up to 100 times at 50 ms, about 5 s in all, idling the main looper each round. On
        // timeout both fields stay null, and the caller's assertion then throws.
        for (int i = 0; i < 100 && probe.success == null && probe.failure == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return probe;
    }

    private static String nextStarted() {
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null when nothing has been started since the last check. Reading the entry also removes
        // it from the started list.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void subscriberCallBackSortsAnswersErrorsAndConflicts() throws Exception {
        ApiStores standIn = standIn();
        Probe<String> ok = run(standIn.getCheckCode(body("ZHWS_SendYzm", params("str_phone", newPhone()))));
        assertEquals(ApiResult.Status.TYPE_TRUE, ok.success.getRequestState());
        Probe<UserBean> missing = run(standIn.loginAccount(body("ZHWS_UserLogin",
                params("str_phone", newPhone(), "str_password", "x"))));
        assertEquals(ApiResult.Status.TYPE_FALSE, missing.failure.getRequestState());
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

        ApiStores api = api(oddUrl);
        // 201 still goes to onSuccess, so success is not limited to 200.
        reply = soap("{\"code\":201,\"message\":\"ok\"}");
        assertEquals(201, run(api.getCheckCode("x")).success.getCode());
        reply = soap("{\"code\":401,\"message\":\"\"}");
        // A failure whose message is empty gets a fixed default toast text instead of the empty
        // message.
        assertEquals(ApiResult.Status.TYPE_FALSE, run(api.getCheckCode("x")).failure.getRequestState());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        reply = soap("not json");
        Probe<String> json = run(api.getCheckCode("x"));
        assertEquals(ApiResult.Status.ERROR_JSON, json.failure.getRequestState());
        // JSON errors reach onFailure without showing any toast.
        assertEquals(0, ShadowToast.shownToastCount());
        // 504 counts as a network error while 500 below counts as other. The status stays at each
        // value until it is set again.
        status = 504;
        reply = "gateway timeout";
        assertEquals(ApiResult.Status.ERROR_NET, run(api.getCheckCode("x")).failure.getRequestState());
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        status = 500;
        assertEquals(ApiResult.Status.ERROR_OTHER, run(api.getCheckCode("x")).failure.getRequestState());
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        int closedPort;
        // Binding and closing a socket yields a port with nothing listening, so the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        Probe<String> down = run(api("http://127.0.0.1:" + closedPort + "/").getCheckCode("x"));
        assertEquals(ApiResult.Status.ERROR_NET, down.failure.getRequestState());
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // a callback whose loading dialog sits on a context that is no activity answers after its 420 ms
        Probe<String> onApp = new Probe<>(RuntimeEnvironment.getApplication());
        ApiResult<String> answer = new ApiResult<>();
        answer.setCode(200);
        Thread.sleep(20);
        onApp.onNext(answer);
        // 500 ms of looper time covers the delay named above; idling less would leave success
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ApiResult.Status.TYPE_TRUE, onApp.success.getRequestState());

        // 301 without a message: the conflict screen, for a logged-in user only
        status = 200;
        reply = soap("{\"code\":301,\"message\":\"\"}");
        // An empty userId counts as logged out, so the conflict answer starts no screen.
        SpUtil.saveString("userId", "");
        run(api.getCheckCode("x"));
        assertNull(nextStarted());
        SpUtil.saveString("userId", "1");
        run(api.getCheckCode("x"));
        assertEquals(ConfictLoginActivity.class.getName(), nextStarted());

        // 300: the stand-in answers a request carrying an outdated SingleLoginNum
        String phone = newPhone();
        UserBean first = registerAndLogin(standIn, phone).getData();
        // A second login on the same phone makes the first login's SingleLoginNum outdated.
        standIn.loginAccount(body("ZHWS_UserLogin",
                params("str_phone", phone, "str_password", "e14fcd72fc01736928c70c08a0328de5"))).blockingFirst();
        // The app keeps its session number under singleNum, so the update request carries the
        // outdated value.
        SpUtil.saveString("singleNum", first.getSingleLoginNum());
        Probe<UserBean> stale = run(standIn.updateUser(body("ZHWS_UpdateUserInfo",
                params("UserId", first.getUserId(), "Nickname", "n"))));
        assertEquals(300, stale.failure.getCode());
        Intent conflict = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfictLoginActivity.class.getName(), conflict.getComponent().getClassName());
        // The user is stored in Realm so the conflict screen has a stored user to drop; storedUser
        // then shows it is gone.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(first));
        realm.close();
        // Setting up the conflict screen shows its dialog, and the positive button ends the
        // session.
        ConfictLoginActivity screen = Robolectric.buildActivity(ConfictLoginActivity.class, conflict).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the stale session is dropped as log out drops it
        assertNull(TestUser.storedUser());
        // The user id is saved as an empty string rather than removed.
        assertEquals("", SpUtil.getString("userId", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appParamsInterceptorSendsXmlAsIsAndAddsTheTokenHeaderElsewhere() throws Exception {
        // The same SOAP body is later compared byte for byte with what the server received.
        String soapBody = body("ZHWS_SendYzm", params("str_phone", "13900000000"));
        reply = soap("{\"code\":200,\"message\":\"ok\"}");
        api(oddUrl).getCheckCode(soapBody).blockingFirst();
        // SOAP XML passes the interceptor unchanged, with a text/xml type, a quoted SOAPAction and
        // no token header.
        assertEquals(soapBody, lastBody);
        assertEquals("text/xml; charset=utf-8", lastHeaders.getFirst("Content-Type"));
        assertEquals("\"http://tempuri.org/ZHWS_SendYzm\"", lastHeaders.getFirst("SOAPAction"));
        assertFalse(lastHeaders.containsKey("X-user-token"));
        // ShadowLog is cleared between tests, so the first network entry is this call's request
        // line, whose address is WebService.asmx under the base URL.
        String log = ShadowLog.getLogsForTag("network").get(0).msg;
        assertTrue(log, log.startsWith("Request:") && log.contains(oddUrl + "WebService.asmx") && log.contains("ZHWS_SendYzm"));
        // the log formatter also lays out XML from its first character, declaration included
        assertEquals("<a>\n    <b>1</b>\n</a>", JSONFormat.format("<a><b>1</b></a>"));
        // With a declaration, the output starts with a newline, and every element, the declaration
        // included, is indented one level deeper than without it.
        assertEquals("\n    <?xml version=\"1.0\"?>\n    <a>\n        <b>1</b>\n    </a>",
                JSONFormat.format("<?xml version=\"1.0\"?><a><b>1</b></a>"));

        // A bare client with only this interceptor, so no Retrofit or logging takes part.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AppParamsInterceptor()).build();
        client.newCall(new Request.Builder().url(oddUrl + "list?page=1").build()).execute().close();
        // The GET query is forwarded unchanged, and the token header is added.
        assertEquals("/list?page=1", lastUri);
        assertTrue(lastHeaders.containsKey("X-user-token"));
        client.newCall(new Request.Builder().url(oddUrl + "save")
                .post(new CommonPresenter<Object>().getRequestBody(params("a", "1"))).build()).execute().close();
        assertEquals("{\"a\":\"1\"}", lastBody);
        assertEquals("application/json; charset=utf-8", lastHeaders.getFirst("Content-Type"));
        assertTrue(lastHeaders.containsKey("X-user-token"));
        // a POST body without a type is sent as a form
        client.newCall(new Request.Builder().url(oddUrl + "save").post(RequestBody.create(null, "a=1")).build()).execute().close();
        assertEquals("a=1", lastBody);
        // The form type is written with no space before charset.
        assertEquals("application/x-www-form-urlencoded;charset=UTF-8", lastHeaders.getFirst("Content-Type"));
        assertTrue(lastHeaders.containsKey("X-user-token"));
    }

    @Test
    public void googleProxyInterceptorAsksTheBackendProxy() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new GoogleProxyInterceptor()).build();
        String maps = oddUrl + "maps/api/geocode/json";
        reply = "{\"result\":{\"googleResult\":{\"status\":\"OK\"}}}";
        // The interceptor reads the base URL while the call runs, so the call itself is wrapped,
        // not just the client.
        String got = withBaseUrl(oddUrl, () -> call(client, new Request.Builder().url(maps + "?latlng=1,2").build()));
        // The answer is unwrapped from result.googleResult, and the caller sees only that inner
        // object.
        assertEquals("{\"status\":\"OK\"}", got);
        assertEquals("/api/tms/googleMaps/getGoogleMaps", lastUri.substring(0, lastUri.indexOf('?')));
        // For GET, the original URL without its query goes in requestUrl, and each query pair
        // becomes a field of the JSON in params; for example, ?latlng=1,2 gives
        // params={"latlng":"1,2"}.
        assertEquals("requestUrl=" + maps + "&params={\"latlng\":\"1,2\"}", URLDecoder.decode(lastUri.substring(lastUri.indexOf('?') + 1), "UTF-8"));

        withBaseUrl(oddUrl, () -> call(client, new Request.Builder().url(maps)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "address=a")).build()));
        // A POST stays a POST, and the form fields move from the body into params.
        assertEquals("POST", lastMethod);
        assertEquals("/api/tms/googleMaps/getGoogleMaps", lastUri);
        assertEquals("requestUrl=" + maps + "&params={\"address\":\"a\"}", URLDecoder.decode(lastBody, "UTF-8"));

        // A googleResult with no status, JSON with no result and a non-JSON body each make the
        // call throw an IOException. call returns that exception's fixed message.
        for (String failed : new String[]{"{\"result\":{\"googleResult\":{}}}", "{\"code\":500}", "<html>busy</html>"}) {
            reply = failed;
            assertEquals(failed, "后台代理获取google接口的数据失败", withBaseUrl(oddUrl, () -> call(client, new Request.Builder().url(maps).build())));
        }
    }

    /** The body of the answer, or the message of the IOException the call threw. */
    private static String call(OkHttpClient client, Request request) {
        // The response is closed in every case, and string reads the whole body before closing.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            return e.getMessage();
        }
    }
}
