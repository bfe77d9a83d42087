// Part of the back-office stand-in: the media files that pushes, the app inbox and chat point at
// (https://api.example/media/<name>), sent from stubs/backoffice/data/media; an unknown name gets 404.
package backoffice;

import java.nio.file.Path;

class Media {
    static void register() {
        BackOffice.on("api.example", "/media/*", "", request -> BackOffice.file(Path.of("stubs/backoffice/data/media"),
                request.path.substring("/media/".length())));
    }
}
