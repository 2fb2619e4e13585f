// Stand-in for the collage template CDN (photo.example and assets.example, /SimpleCollage/): serves
// templates/config/v1/config.json (categories and templates, each with its resource zip's md5), the
// resource zips and the previews from data/SimpleCollage/.
package local.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

final class CollageTemplateBackend implements HttpHandler {
    private final LocalBackend backend;

    CollageTemplateBackend(LocalBackend backend) {
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        LocalBackend.serve(exchange, new File(backend.data, LocalBackend.path(exchange)));
    }
}
