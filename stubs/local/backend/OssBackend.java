// Stand-in for the OSS bucket "photobundle" (photobundle.oss-ap-southeast-1.aliyuncs.com): keeps
// the objects put into it (PUT) and serves them back (GET). The OSS SDK's multipart upload is not
// answered: its parser needs a "Content-Type" header spelt so, which this JDK server can't send.
package local.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class OssBackend implements HttpHandler {
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String key = LocalBackend.path(exchange);
        String method = exchange.getRequestMethod();
        if (method.equals("PUT")) {
            try (InputStream in = exchange.getRequestBody()) {
                objects.put(key, in.readAllBytes());
            }
            LocalBackend.send(exchange, 200, null);
        } else if (method.equals("GET")) {
            byte[] object = objects.get(key);
            LocalBackend.send(exchange, object == null ? 404 : 200, object);
        } else {
            LocalBackend.send(exchange, 405, null);
        }
    }
}
