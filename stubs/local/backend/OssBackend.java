// Stand-in for the OSS bucket "photobundle" (photobundle.oss-ap-southeast-1.aliyuncs.com, and the
// SDK's path-style requests to its endpoint oss-ap-southeast-1.aliyuncs.com, which go to
// /photobundle/<key> on this machine): keeps the objects put into it, by a simple PUT or by the SDK's
// multipart upload (POST ?uploads starts one, PUT ?partNumber&uploadId stores a part, POST ?uploadId
// joins the parts in order), and serves them back (GET). It has no secret, so it judges no signature.
// The SDK reads the "ETag" and "Content-Type" answer headers by their exact spelling, which this JDK
// server's header map can't keep (it writes "Etag"), so those two go into the map's table directly.
package local.backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class OssBackend implements HttpHandler {
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** uploadId → its parts by number. */
    private final Map<String, TreeMap<Integer, byte[]>> uploads = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String key = LocalBackend.path(exchange);
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String method = exchange.getRequestMethod();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (method.equals("POST") && query.startsWith("uploads")) {
            String uploadId = UUID.randomUUID().toString();
            uploads.put(uploadId, new TreeMap<>());
            xml(exchange, "<InitiateMultipartUploadResult><Bucket>photobundle</Bucket><Key>" + key.substring(1)
                    + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
        } else if (method.equals("PUT") && param(query, "uploadId") != null) {
            TreeMap<Integer, byte[]> parts = uploads.get(param(query, "uploadId"));
            if (parts == null) {
                LocalBackend.send(exchange, 404, null);
                return;
            }
            parts.put(Integer.parseInt(param(query, "partNumber")), body);
            exactHeader(exchange, "ETag", "\"" + UUID.nameUUIDFromBytes(body) + "\"");
            LocalBackend.send(exchange, 200, null);
        } else if (method.equals("POST") && param(query, "uploadId") != null) {
            TreeMap<Integer, byte[]> parts = uploads.remove(param(query, "uploadId"));
            if (parts == null) {
                LocalBackend.send(exchange, 404, null);
                return;
            }
            ByteArrayOutputStream object = new ByteArrayOutputStream();
            for (byte[] part : parts.values()) object.write(part);
            objects.put(key, object.toByteArray());
            xml(exchange, "<CompleteMultipartUploadResult><Bucket>photobundle</Bucket><Key>" + key.substring(1)
                    + "</Key><ETag>\"" + UUID.nameUUIDFromBytes(object.toByteArray()) + "\"</ETag></CompleteMultipartUploadResult>");
        } else if (method.equals("PUT")) {
            objects.put(key, body);
            LocalBackend.send(exchange, 200, null);
        } else if (method.equals("GET")) {
            byte[] object = objects.get(key);
            LocalBackend.send(exchange, object == null ? 404 : 200, object);
        } else {
            LocalBackend.send(exchange, 405, null);
        }
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return null;
    }

    private static void xml(HttpExchange exchange, String xml) throws IOException {
        exactHeader(exchange, "Content-Type", "application/xml");
        LocalBackend.send(exchange, 200, xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Puts an answer header under its exact spelling (Headers.put would write "Etag", "Content-type"). */
    @SuppressWarnings("unchecked")
    private static void exactHeader(HttpExchange exchange, String name, String value) {
        try {
            Field table = Headers.class.getDeclaredField("map");
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            ((Map<String, List<String>>) unsafe.getObject(exchange.getResponseHeaders(), unsafe.objectFieldOffset(table)))
                    .put(name, List.of(value));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
