// Stand-in backend path of the banner: the banner to show ({"image","link"}) and its image, a
// placeholder PNG (banner.png beside this class) served by this server.
package standin.backend;

import org.json.JSONObject;

import java.io.InputStream;

final class BannerRoutes {
    private BannerRoutes() {
    }

    static void register(StandInServer server) {
        // The image URL is on the host the request was sent to; the link comes from the settings.
        server.route("GET", "/banner/get", request -> StandInServer.Reply.json(new JSONObject()
                .put("image", "http://" + request.header("Host") + "/banner/image.png")
                .put("link", server.settings().getJSONObject("banner").getString("link"))));

        server.route("GET", "/banner/image.png", request -> {
            try (InputStream in = BannerRoutes.class.getResourceAsStream("banner.png")) {
                return new StandInServer.Reply(200, "image/png", StandInServer.readAll(in));
            }
        });
    }
}
