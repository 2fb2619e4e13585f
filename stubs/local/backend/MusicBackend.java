// Stand-in for the editor's music CDN (media.example, /video_editor/): serves the music list
// simple_editor/music_config_m4a.json (icon path, file path and MD5 of each track), the tracks and
// their icons from data/video_editor/.
package local.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

final class MusicBackend implements HttpHandler {
    private final LocalBackend backend;

    MusicBackend(LocalBackend backend) {
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        LocalBackend.serve(exchange, new File(backend.data, LocalBackend.path(exchange)));
    }
}
