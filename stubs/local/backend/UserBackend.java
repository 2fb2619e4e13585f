// Stand-in for the user and points API (agent.example, /photo/: UserApi): keeps accounts, tokens,
// points, their log and the daily check-ins from the requests it gets, in memory for the run.
// Each body must carry sign = SHA-256 hex of "<request_id>:<ts>" (what the signer stand-in
// local.shadows.ShadowRemoteRequestBuilder writes), else head code 403. All but user/login need
// "Authorization: Bearer <token>" of the request's user, else head code 401. Answers are
// {"head":{"code","msg"},"data":...} as ResponseData reads them.
package local.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import local.shadows.ShadowRemoteRequestBuilder;

/**
 * A single synchronized handler runs each POST through three gates in order: the sign check, then
 * login (which needs no token), then the Bearer token of the account named by user_id. Only after
 * that does it dispatch by path. Login reuses the account that matches both google_id and app_id,
 * and issues it a fresh token. Daily check-ins are counted once per order_id. pfunc looks up the
 * request_id in the log and, if found, returns that earlier entry without changing points again. A
 * change that would take points below zero gets head code 4001.
 */
final class UserBackend implements HttpHandler {
    /** Points a daily check-in gives. */
    static final int CHECK_IN_REWARD = 1;

    private static final class Account {
        final String userId = UUID.randomUUID().toString();
        String googleId, appId, name, avatar, email, platform;
        String token = UUID.randomUUID().toString();
        int points;
        final Set<String> checkIns = new HashSet<>();
        final List<JsonObject> log = new ArrayList<>();
    }

    private final Map<String, Account> accounts = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            LocalBackend.send(exchange, 405, null);
            return;
        }
        JsonObject body;
        try (InputStreamReader in =
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = JsonParser.parseReader(in).getAsJsonObject();
        }
        String path = LocalBackend.path(exchange);
        if (!ShadowRemoteRequestBuilder.sign(str(body, "request_id"), str(body, "ts"))
                .equals(str(body, "sign"))) {
            answer(exchange, 403, "bad sign", null);
            return;
        }
        if (path.equals("/photo/user/login")) {
            answer(exchange, 200, "ok", login(body));
            return;
        }
        Account account = accounts.get(str(body, "user_id"));
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (account == null || !("Bearer " + account.token).equals(auth)) {
            answer(exchange, 401, "unauthorized", null);
            return;
        }
        JsonObject data = new JsonObject();
        switch (path) {
            case "/photo/user/logout":
                account.token = UUID.randomUUID().toString();
                data.addProperty("logout", true);
                break;
            case "/photo/user/delete":
                accounts.remove(account.userId);
                data.addProperty("user_id", account.userId);
                data.addProperty("deleted", true);
                break;
            case "/photo/user/profile":
                data.addProperty("user_id", account.userId);
                data.addProperty("points", account.points);
                break;
            case "/photo/user/dailycheckin": {
                boolean first = account.checkIns.add(str(body, "order_id"));
                if (first) change(account, str(body, "request_id"), CHECK_IN_REWARD, "CHECK_IN");
                data.addProperty("has_signed_today", true);
                data.addProperty("reward_points", first ? CHECK_IN_REWARD : 0);
                data.addProperty("points", account.points);
                break;
            }
            case "/photo/user/dailycheckin/status": {
                boolean signed = account.checkIns.contains(str(body, "order_id"));
                data.addProperty("can_sign_in", !signed);
                data.addProperty("has_signed_today", signed);
                data.addProperty("sign_in_reward_points", CHECK_IN_REWARD);
                break;
            }
            case "/photo/user/pfunc": {
                String requestId = str(body, "request_id");
                JsonObject entry = null;
                for (JsonObject e : account.log) {
                    if (requestId.equals(str(e, "request_id"))) entry = e;
                }
                if (entry == null) {
                    int delta = body.get("points_change").getAsInt();
                    if (account.points + delta < 0) {
                        answer(exchange, 4001, "not enough points", null);
                        return;
                    }
                    entry = change(account, requestId, delta, str(body, "change_type"));
                }
                data.add("user", user(account));
                data.add("log", entry);
                break;
            }
            case "/photo/user/pointlog": {
                JsonArray list = new JsonArray();
                account.log.forEach(list::add);
                answer(exchange, 200, "ok", list);
                return;
            }
            case "/photo/task/list":
                // Tasks live with the AI generation backend; this one holds none.
                data.addProperty("skip", body.get("skip").getAsInt());
                data.addProperty("limit", body.get("limit").getAsInt());
                data.addProperty("days", body.get("days").getAsInt());
                data.addProperty("has_more", false);
                data.add("list", new JsonArray());
                break;
            default:
                LocalBackend.send(exchange, 404, null);
                return;
        }
        answer(exchange, 200, "ok", data);
    }

    private JsonObject login(JsonObject body) {
        Account account = null;
        for (Account a : accounts.values()) {
            if (a.googleId.equals(str(body, "google_id")) && a.appId.equals(str(body, "app_id"))) {
                account = a;
            }
        }
        if (account == null) {
            account = new Account();
            account.googleId = str(body, "google_id");
            account.appId = str(body, "app_id");
            accounts.put(account.userId, account);
        } else {
            account.token = UUID.randomUUID().toString();
        }
        account.name = str(body, "name");
        account.avatar = str(body, "picture");
        account.email = str(body, "email");
        account.platform = str(body, "login_platform");
        return user(account);
    }

    private static JsonObject change(Account account, String requestId, int delta, String type) {
        JsonObject entry = new JsonObject();
        entry.addProperty("user_id", account.userId);
        entry.addProperty("request_id", requestId);
        entry.addProperty("change_type", type);
        entry.addProperty("points_change", delta);
        entry.addProperty("before_points", account.points);
        account.points += delta;
        entry.addProperty("after_points", account.points);
        entry.addProperty("created_at",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        account.log.add(entry);
        return entry;
    }

    private static JsonObject user(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", account.userId);
        user.addProperty("google_id", account.googleId);
        user.addProperty("name", account.name);
        user.addProperty("picture", account.avatar);
        user.addProperty("email", account.email);
        user.addProperty("points", account.points);
        user.addProperty("login_platform", account.platform);
        user.addProperty("token", account.token);
        return user;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void answer(HttpExchange exchange, int code, String msg, JsonElement data)
            throws IOException {
        JsonObject head = new JsonObject();
        head.addProperty("code", code);
        head.addProperty("msg", msg);
        JsonObject out = new JsonObject();
        out.add("head", head);
        out.add("data", data);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        LocalBackend.send(exchange, 200, new Gson().toJson(out).getBytes(StandardCharsets.UTF_8));
    }
}
