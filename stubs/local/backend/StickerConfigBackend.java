// Stand-in for the camera's sticker config hosts (cdn-global.example, the CDN, and
// cdn-fallback.example, its OSS copy; /bundles/sticker/): serves version.txt, strings_version.txt,
// strings.json and config.json of each host from data/<host>/bundles/sticker/; on cdn-fallback.example
// also the camera makeup panel's combination bundles, /bundles/makeup/<file> (data/<host>/bundles/makeup/).
package local.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

final class StickerConfigBackend implements HttpHandler {
    private final LocalBackend backend;

    StickerConfigBackend(LocalBackend backend) {
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getPath().split("/")[1];
        LocalBackend.serve(exchange, new File(backend.data, host + LocalBackend.path(exchange)));
    }
}
