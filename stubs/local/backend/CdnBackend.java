// Stand-in for the file CDNs the app reads (config, template, sticker, music): sends the file under
// the data folder at the request's path (less its host), with GET/HEAD, Last-Modified and
// If-Modified-Since, as a CDN does. Registered once per host and path it stands for:
//  - photo.example and assets.example /SimpleCollage/: templates/config/v1/config.json (categories and
//    templates, each with its resource zip's md5), the resource zips and previews (data/SimpleCollage/);
//  - stickers /props/: what DownLoadConfigFileWorker's DOWNLOAD_PATH names (no host in the code):
//    versions.json (latest version of each sticker type) and <type>.json (data/props/).
//  - photo.example /videoEditor/: the online music catalogue music_library/music_library.json
//    (groups, tracks, hot and new lists, versionCode) and the group covers music/<cover>;
//  - media.example /music/: the catalogue's tracks (data/music/).
//  - media.example /videoEditorCo/: the simple editor's music config
//    simple_editor/music_config_m4a.json (each track's path and md5) and its tracks.
//  - media.example /audio_effect/ and assets.example /videoEditor/audio_effect/: sound effect covers,
//    group icons (Icons/) and the effects' audio.
//  - photobundle.northvale.example /videoEditorCo/audio_effect/: the sound effect catalogue
//    Config/northvale_audio_effects.json (groups with their icon, effects with their audio path and cover).
//  - media.example /video_editor/: the slideshow editor's music list
//    simple_editor/music_config_m4a.json (each track's icon, path and md5), its tracks and icons.
//  - photo.example /TemplateEditor/: the PAG template catalogue config/template_config.json (groups,
//    templates), and each template's cover and PAG file under templates/<id>/.
//  - assets.example /camera/ai_resources/: the AI template catalogue config/self-v2/config.json
//    (categories, templates with their slots and presets, materials) and the thumbnails it names.
//  - global-storage.example /photolib/: the sticker shop's group list sticker/shop.json (name, title,
//    count, icon, preview), each group's icon and preview and its sticker zip sticker/<name>.zip.
package local.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

final class CdnBackend implements HttpHandler {
    private final LocalBackend backend;

    CdnBackend(LocalBackend backend) {
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        LocalBackend.serve(exchange, new File(backend.data, LocalBackend.path(exchange)));
    }
}
