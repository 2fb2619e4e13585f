// Stand-in for the servers the app calls (config/template/sticker/music CDNs and the APIs): one
// small HTTP server on 127.0.0.1 that answers them here, from data under stubs/local/backend/data.
//
// How to add a backend (one file per backend, beside this one):
//  1. Write XxxBackend implements HttpHandler in this package; it does the work of each call from
//     the request (serve(...) below sends a data file with GET/HEAD and Last-Modified).
//  2. Add one line to register() below: add("<host the code names>", "/<path under it>/", new XxxBackend(this)).
//  3. Where the code names that host, read the setting in that one place, e.g.
//     System.getProperty("backend.photo.example", "https://photo.example") + "/SimpleCollage/..."
//     Without the setting the code's own URL stands; start() sets "backend.<host>" to
//     http://127.0.0.1:<port>/<host> for each registered host and stop() clears it again.
// Tests start it with LocalBackend.start() (@Before/@BeforeClass) and stop it at the end.
package local.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public final class LocalBackend {
    /** Data folder: -Dlocal.backend.data, else stubs/local/backend/data of the checkout. */
    public final File data;
    /** "METHOD /host/path" of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private final Set<String> hosts = new LinkedHashSet<>();

    private LocalBackend(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Several threads, so that a handler may fetch from this server itself (a task's input).
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-backend");
            t.setDaemon(true);
            return t;
        }));
        register();
    }

    /** One line per backend. */
    private void register() {
        add("photo.example", "/SimpleCollage/", new CdnBackend(this));
        add("assets.example", "/SimpleCollage/", new CdnBackend(this));
        add("stickers", "/props/", new CdnBackend(this));
        add("photo.example", "/videoEditor/", new CdnBackend(this));
        add("media.example", "/music/", new CdnBackend(this));
        add("media.example", "/videoEditorCo/", new CdnBackend(this));
        add("media.example", "/audio_effect/", new CdnBackend(this));
        add("photobundle.northvale.example", "/videoEditorCo/audio_effect/", new CdnBackend(this));
        add("assets.example", "/videoEditor/", new CdnBackend(this));
        add("agent.example", "/photo/", new UserBackend());
        add("assets.example", "/camera/ai_resources/", new CdnBackend(this));
        add("agent.distributor.example", "/photo/", new DistributorBackend(this));
        OssBackend bucket = new OssBackend();
        add("photobundle.oss-ap-southeast-1.aliyuncs.com", "/image_transfers/", bucket);
        // The OSS SDK's endpoint (its setting points here) is an address, so the SDK drops its path and
        // sends path-style, the bucket's name first: its requests come to /photobundle/image_transfers/.
        add("oss-ap-southeast-1.aliyuncs.com", "/photobundle/", bucket);
        add("photobundle", "/image_transfers/", bucket);
        add("cdn-global.example", "/bundles/sticker/", new StickerConfigBackend(this));
        add("cdn-fallback.example", "/bundles/sticker/", new StickerConfigBackend(this));
        add("cdn-fallback.example", "/bundles/makeup/", new StickerConfigBackend(this));
        add("media.example", "/video_editor/", new CdnBackend(this));
        add("photo.example", "/TemplateEditor/", new CdnBackend(this));
        add("global-storage.example", "/photolib/", new CdnBackend(this));
        add("captcha.example", "/email/", new CaptchaBackend());
    }

    private void add(String host, String path, HttpHandler handler) {
        hosts.add(host);
        server.createContext("/" + host + path, exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            try {
                handler.handle(exchange);
            } catch (RuntimeException | IOException e) {
                send(exchange, 500, String.valueOf(e).getBytes());
            } finally {
                exchange.close();
            }
        });
    }

    /** Starts on -Dlocal.backend.port (0 or unset: a free port) with the default data folder. */
    public static LocalBackend start() throws IOException {
        return start(new File(System.getProperty("local.backend.data", "stubs/local/backend/data")),
                Integer.getInteger("local.backend.port", 0));
    }

    public static LocalBackend start(File data, int port) throws IOException {
        LocalBackend backend = new LocalBackend(data, port);
        backend.server.start();
        for (String host : backend.hosts) System.setProperty("backend." + host, backend.url(host));
        return backend;
    }

    public void stop() {
        for (String host : hosts) System.clearProperty("backend." + host);
        server.stop(0);
    }

    /** http://127.0.0.1:port/host: what stands for https://host. */
    public String url(String host) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + host;
    }

    /** The request path less its leading "/host". */
    static String path(HttpExchange exchange) {
        String p = exchange.getRequestURI().getPath();
        return p.substring(p.indexOf('/', 1));
    }

    /** Sends a file as a CDN does: GET/HEAD, Last-Modified, If-Modified-Since → 304, 404 when absent. */
    static void serve(HttpExchange exchange, File file) throws IOException {
        String method = exchange.getRequestMethod();
        if (!method.equals("GET") && !method.equals("HEAD")) {
            send(exchange, 405, null);
            return;
        }
        if (!file.isFile() || file.getPath().contains("..")) {
            send(exchange, 404, null);
            return;
        }
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        String modified = http.format(new Date(file.lastModified() / 1000 * 1000));
        exchange.getResponseHeaders().set("Last-Modified", modified);
        if (modified.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))) {
            send(exchange, 304, null);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (method.equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            send(exchange, 200, bytes);
        }
    }

    static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
