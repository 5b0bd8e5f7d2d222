// Stand-in for the app's web service (SOAP over HTTP): the seven ZHWS_ operations the presenters call,
// answering {"code","message","data"} as text inside the <op>Result element, with users, codes and
// avatars kept in memory. Codes are "sent" to this stand-in's log (System.out).
package webservice;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public class WebServiceStub {

    /** Field names as model.UserBean has them, so Gson fills a UserBean from this record. */
    private static class User {
        String UserId;
        // 未填写的资料项返回空字符串而不是省略(客户端按字符串处理地址等)
        String NickName = "";
        String Phone;
        String Birthday = "";
        String Address = "";
        String Avatar = "";
        String Time;
        int Sex;
        String SingleLoginNum;
        transient String password;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();          // by phone
    private final Map<String, String> codes = new HashMap<>();        // phone -> 验证码
    private final Map<String, byte[]> avatars = new HashMap<>();      // path -> image
    private final List<Map<String, String>> requests = new ArrayList<>();
    private int nextUserId = 1;

    private WebServiceStub(HttpServer server) {
        this.server = server;
    }

    public static WebServiceStub start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        WebServiceStub stub = new WebServiceStub(server);
        server.createContext("/", stub::handle);
        server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code sent to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Requests received, oldest first: each map holds "operation" and then the parameters sent. */
    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] image;
                synchronized (this) {
                    image = avatars.get(path.substring(1));
                }
                if (image == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/jpeg", image);
                }
                return;
            }
            // ApiStores.SERVICE_PATH
            if (!path.equals("/WebService.asmx")) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String operation;
            Map<String, String> params = new LinkedHashMap<>();
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
                Element op = firstElement(firstElement(envelope));
                operation = op.getLocalName();
                for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        params.put(n.getLocalName(), n.getTextContent());
                    }
                }
            } catch (Exception e) {
                send(exchange, 400, "text/plain; charset=utf-8", "bad SOAP request".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject result;
            synchronized (this) {
                Map<String, String> logged = new LinkedHashMap<>();
                logged.put("operation", operation);
                logged.putAll(params);
                requests.add(logged);
                result = answer(operation, params);
            }
            System.out.println("[webservice] " + operation + " " + params.keySet() + " -> " + result.get("code") + " (" + path + ")");
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                    + "<" + operation + "Response xmlns=\"http://tempuri.org/\"><" + operation + "Result>"
                    + escapeXml(result.toString())
                    + "</" + operation + "Result></" + operation + "Response></soap:Body></soap:Envelope>";
            send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String operation, Map<String, String> p) {
        String phone = p.get("str_phone");
        User user = phone == null ? null : users.get(phone);
        switch (operation) {
            case "ZHWS_SendYzm": {
                if (isEmpty(phone)) {
                    return reply(409, "参数错误", null);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[webservice] code for " + phone + ": " + code);
                return reply(200, "验证码已发送", null);
            }
            case "ZHWS_UserReg": {
                if (isEmpty(phone) || isEmpty(p.get("str_password"))) {
                    return reply(409, "参数错误", null);
                }
                if (user != null) {
                    return reply(403, "该手机号已注册", null);
                }
                if (!codeMatches(phone, p.get("str_yzm"))) {
                    return reply(409, "验证码错误", null);
                }
                user = new User();
                user.UserId = String.valueOf(nextUserId++);
                user.Phone = phone;
                user.password = p.get("str_password");
                user.Time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                users.put(phone, user);
                return reply(200, "注册成功", null);
            }
            case "ZHWS_UserLogin":
                if (user == null) {
                    return reply(405, "用户不存在", null);
                }
                if (!user.password.equalsIgnoreCase(String.valueOf(p.get("str_password")))) {
                    return reply(401, "密码错误", null);
                }
                user.SingleLoginNum = UUID.randomUUID().toString();
                return reply(200, "登录成功", user);
            case "ZHWS_UserLoginYzm":
                if (user == null) {
                    return reply(405, "用户不存在", null);
                }
                if (!codeMatches(phone, p.get("str_yzm"))) {
                    return reply(409, "验证码错误", null);
                }
                user.SingleLoginNum = UUID.randomUUID().toString();
                return reply(200, "登录成功", user);
            case "ZHWS_WjPassword":
                if (user == null) {
                    return reply(405, "用户不存在", null);
                }
                if (!codeMatches(phone, p.get("str_yzm"))) {
                    return reply(409, "验证码错误", null);
                }
                if (isEmpty(p.get("str_password"))) {
                    return reply(409, "参数错误", null);
                }
                user.password = p.get("str_password");
                return reply(200, "修改成功", null);
            case "ZHWS_UpdateUserInfo": {
                User found = null;
                for (User u : users.values()) {
                    if (u.UserId.equals(p.get("UserId"))) {
                        found = u;
                    }
                }
                if (found == null) {
                    return reply(405, "用户不存在", null);
                }
                // 带着旧的SingleLoginNum说明账号已在别处登录
                String single = p.get("SingleLoginNum");
                if (!isEmpty(single) && !single.equals(found.SingleLoginNum)) {
                    return reply(300, "您的账号已在其他设备登录", null);
                }
                if (p.containsKey("Nickname")) {
                    found.NickName = p.get("Nickname");
                }
                if (p.containsKey("Sex")) {
                    found.Sex = Integer.parseInt(p.get("Sex").trim());
                }
                if (p.containsKey("Birthday")) {
                    found.Birthday = p.get("Birthday");
                }
                if (p.containsKey("Address")) {
                    found.Address = p.get("Address");
                }
                if (!isEmpty(p.get("ImgBase64"))) {
                    // 相对于接口地址的路径，客户端在前面拼上baseUrl
                    String path = "avatar/" + found.UserId + "-" + System.currentTimeMillis() + ".jpg";
                    avatars.put(path, Base64.getMimeDecoder().decode(p.get("ImgBase64")));
                    avatars.remove(found.Avatar);
                    found.Avatar = path;
                }
                return reply(200, "修改成功", found);
            }
            case "ZHWS_UserLogout":
                if (user == null) {
                    return reply(405, "用户不存在", null);
                }
                users.remove(phone);
                avatars.remove(user.Avatar);
                return reply(200, "账号已注销", null);
            default:
                return reply(404, "接口不存在", null);
        }
    }

    private boolean codeMatches(String phone, String code) {
        return !isEmpty(code) && code.trim().equals(codes.get(phone));
    }

    private static JsonObject reply(int code, String message, User data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        if (data != null) {
            json.add("data", new Gson().toJsonTree(data));
        }
        return json;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no child element in " + parent.getNodeName());
    }

    private static String escapeXml(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        WebServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
        String url = "http://127.0.0.1:" + stub.getPort() + "/";
        System.out.println("[webservice] listening on " + url);
        System.out.println("[webservice] run the app with -Dendoscope.baseUrl=" + url);
        Thread.currentThread().join();
    }
}
