// Stand-in for the captcha / verification e-mail server (captcha.example, /email/: EmailService).
// POST email/captcha/send (form: email, language) makes a 6-digit code for that address, valid for
// 10 minutes, and "sends" it: no mail server is here, so the mail goes into an in-memory mailbox that
// mailbox(address) reads. POST email/captcha/validate (form: email, captcha) answers 200 for the
// address's current code, which it then uses up, and 400 for any other; a bad address is 400 too.
package local.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class CaptchaBackend implements HttpHandler {
    private static final long VALID_MS = TimeUnit.MINUTES.toMillis(10);
    private static final Map<String, String> MAILBOX = new ConcurrentHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> sentAt = new HashMap<>();

    /** The last mail sent to the address, or null. */
    public static String mailbox(String address) {
        return MAILBOX.get(address);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            LocalBackend.send(exchange, 405, null);
            return;
        }
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String email = form.get("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            answer(exchange, 400, "bad email");
            return;
        }
        switch (LocalBackend.path(exchange)) {
            case "/email/captcha/send": {
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(email, code);
                sentAt.put(email, System.currentTimeMillis());
                MAILBOX.put(email, "Your verification code (" + form.getOrDefault("language", "en") + "): " + code);
                answer(exchange, 200, "sent");
                break;
            }
            case "/email/captcha/validate": {
                String code = codes.get(email);
                boolean valid = code != null && code.equals(form.get("captcha"))
                        && System.currentTimeMillis() - sentAt.get(email) < VALID_MS;
                if (valid) codes.remove(email);
                answer(exchange, valid ? 200 : 400, valid ? "valid" : "invalid");
                break;
            }
            default:
                LocalBackend.send(exchange, 404, null);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int code, String msg) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        LocalBackend.send(exchange, code, ("{\"code\":" + code + ",\"msg\":\"" + msg + "\"}").getBytes(StandardCharsets.UTF_8));
    }
}
