// Stand-in for the account server (a sign-in service, not rebuilt here): a small HTTP server on
// loopback that answers the /smart/userinfoDatas/* calls of HyNetWork in its body format (JSON,
// escaped, gzipped, base64) and keeps the users it was given. It sends no mail: a requested code
// is printed.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.lang.StringEscapeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class AccountServerStandIn {

    /** An account as the server keeps it. */
    public static class Account {
        public String passwd;
        public String email;
        public String nickname;
        public String sexCode;
        public String birthday;
        public byte[] portrait;
        public String pin;
    }

    public final Map<String, Account> accounts = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;

    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/smart/userinfoDatas/", this::handle);
        http.createContext("/portrait/", this::portrait);
        http.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void portrait(HttpExchange exchange) throws IOException {
        Account account = accounts.get(exchange.getRequestURI().getPath().substring("/portrait/".length()));
        byte[] body = account == null || account.portrait == null ? new byte[0] : account.portrait;
        exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/smart/userinfoDatas/".length());
        JSONObject entity = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        JSONObject request = JSON.parseObject(decode(entity.getString("rqdata")));
        String[] reply = answer(call, request);
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JSONObject response = new JSONObject();
        response.put("rspcode", reply[0]);
        response.put("rspmsg", reply[1]);
        response.put("rspdata", reply[2]);
        byte[] body = encode(response.toJSONString()).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String[] ok(String data) {
        return new String[]{"001", "OK", data};
    }

    private static String[] fail(String msg) {
        return new String[]{"002", msg, null};
    }

    private String[] answer(String call, JSONObject request) {
        String username = request.getString("username");
        Account account = username == null ? null : accounts.get(username);
        switch (call) {
            case "register":
                if (account != null) {
                    return fail("The account already exists");
                }
                account = new Account();
                account.email = request.getString("email");
                account.passwd = request.getString("passwd");
                accounts.put(username, account);
                return ok(null);
            case "login":
                if (account == null || !account.passwd.equals(request.getString("passwd"))) {
                    return fail("Wrong account or password");
                }
                JSONObject profile = new JSONObject();
                profile.put("nickname", account.nickname);
                profile.put("sexCode", account.sexCode);
                profile.put("birthday", account.birthday);
                profile.put("portraitUrl", account.portrait == null ? "" : url() + "/portrait/" + username);
                return ok(profile.toJSONString());
            case "getpin":
                if (account == null) {
                    return fail("No such account");
                }
                account.pin = String.format("%06d", random.nextInt(1000000));
                System.out.println("Account server: code for " + username + " is " + account.pin);
                return ok(null);
            case "checkpin":
                if (account == null || account.pin == null || !account.pin.equals(request.getString("pin"))) {
                    return fail("Wrong code");
                }
                return ok(null);
            case "modifypasswd":
                if (account == null || account.pin == null || !account.pin.equals(request.getString("verifyCode"))) {
                    return fail("Wrong code");
                }
                account.passwd = request.getString("passwd");
                account.pin = null;
                return ok(null);
            case "info":
                if (account == null) {
                    return fail("No such account");
                }
                account.nickname = request.getString("nickname");
                account.sexCode = request.getString("sexCode");
                account.birthday = request.getString("birthday");
                String portrait = request.getString("portraitUrl");
                if (portrait != null && !portrait.isEmpty()) {
                    account.portrait = Base64.getMimeDecoder().decode(portrait);
                }
                return ok(null);
            default:
                return null;
        }
    }

    /** The body format both sides use: JSON, escaped, gzipped, base64. */
    public static String encode(String json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(StringEscapeUtils.escapeJavaScript(json).getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static String decode(String body) throws IOException {
        try (InputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(body)))) {
            return StringEscapeUtils.unescapeJavaScript(new String(readAll(gzip), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
