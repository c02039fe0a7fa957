// Stand-in for the game's account server (a sign-in service that can't be had here): accounts kept
// in memory, served by the JDK's HTTP server on 127.0.0.1 and answered as
// {"code":1|-1,"msg":..,"data":{uid,passport,password,sessionid,review,fb_private,is_bind}}.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AccountServer {
    private static HttpServer server;
    private static final Map<String, Account> byUid = new HashMap<>();
    /** Accounts by "guest:" device id, "user:" passport, "fb:" partner uid and "google:" id token. */
    private static final Map<String, Account> byKey = new HashMap<>();
    private static final List<Map<String, String>> fbLoginInfo = new ArrayList<>();

    private static class Account {
        String uid, passport, password;
        boolean bind;
    }

    /** Starts the server on the port, once per process. */
    public static synchronized void start(int port) throws IOException {
        if (server != null)
            return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AccountServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2)
                form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
        }
        byte[] body;
        try {
            body = answer(exchange.getRequestURI().getPath(), form).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized JSONObject answer(String path, Map<String, String> form) throws JSONException {
        switch (path) {
            case "/login":
                Account account = login(form);
                return account == null ? fail("wrong account or password") : ok(account);
            case "/bind":
                Account bound = byUid.get(form.get("uid"));
                String binding = form.get("binding_type");
                if (bound == null)
                    return fail("unknown account");
                if (!"2".equals(binding) && !"4".equals(binding))
                    return fail("unknown binding type");
                byKey.put("2".equals(binding) ? "fb:" + form.get("partner_uid") : "google:" + form.get("IdToken"), bound);
                bound.bind = true;
                return ok(bound);
            case "/fb_login_info":
                fbLoginInfo.add(form);
                return new JSONObject().put("code", 1).put("msg", "ok");
            default:
                return fail("unknown request " + path);
        }
    }

    private static Account login(Map<String, String> form) {
        switch (String.valueOf(form.get("login_type"))) {
            case "0":
                return findOrCreate("guest:" + form.get("device_id"));
            case "1":
                Account account = byKey.get("user:" + form.get("username"));
                return account != null && account.password.equals(form.get("password")) ? account : null;
            case "2":
                return findOrCreate("fb:" + form.get("partner_uid"));
            case "6":
                return findOrCreate("google:" + form.get("IdToken"));
            default:
                return null;
        }
    }

    private static Account findOrCreate(String key) {
        Account account = byKey.get(key);
        if (account == null) {
            account = new Account();
            account.uid = String.valueOf(100001 + byUid.size());
            account.passport = "wd" + account.uid;
            account.password = UUID.randomUUID().toString().substring(0, 8);
            byUid.put(account.uid, account);
            byKey.put("user:" + account.passport, account);
            byKey.put(key, account);
        }
        return account;
    }

    private static JSONObject ok(Account account) throws JSONException {
        JSONObject data = new JSONObject().put("uid", account.uid).put("passport", account.passport)
                .put("password", account.password).put("sessionid", UUID.randomUUID().toString())
                .put("review", "0").put("fb_private", "").put("is_bind", account.bind ? 1 : 0);
        return new JSONObject().put("code", 1).put("msg", "ok").put("data", data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("code", -1).put("msg", msg);
    }
}
