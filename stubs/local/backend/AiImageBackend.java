// Stand-in for the AI image assets CDN (assets.example, /camera/ai_resources/): serves the AI
// template catalogue config/self-v2/config.json (categories, templates with their slots and presets,
// materials) and the thumbnails it names, from data/camera/ai_resources/.
package local.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

final class AiImageBackend implements HttpHandler {
    private final LocalBackend backend;

    AiImageBackend(LocalBackend backend) {
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        LocalBackend.serve(exchange, new File(backend.data, LocalBackend.path(exchange)));
    }
}
