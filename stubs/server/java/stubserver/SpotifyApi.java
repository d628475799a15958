package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the two Spotify Web API reads the app makes (util.UrlLists), from spotify.json:
 * GET spotify/v1/me?access_token=T gives the user the token belongs to; GET
 * spotify/v1/users/{id}/playlists/?access_token=T&offset=&limit= gives a page of that user's
 * playlists. An unknown token gets 401, an unknown user 404. Cover images are served as
 * placeholders under spotify/images/.
 */
final class SpotifyApi {

    private SpotifyApi() {}

    static void register(final LocalServer s) {
        s.files("spotify/images/");

        s.on("GET", "spotify/v1/me", req -> {
            JsonObject user = userOfToken(s, req.query("access_token"));
            if (user == null) {
                return error(401, "Invalid access token");
            }
            // Only id, display_name and type are returned here, unlike Spotify, whose current-user
            // object also carries fields such as href, uri, external_urls, followers and images.
            JsonObject me = new JsonObject();
            me.addProperty("id", user.get("id").getAsString());
            me.addProperty("display_name", user.get("display_name").getAsString());
            me.addProperty("type", "user");
            return LocalServer.Reply.json(me);
        });

        s.on("GET", "spotify/v1/users/*", req -> {
            if (userOfToken(s, req.query("access_token")) == null) {
                return error(401, "Invalid access token");
            }
            String[] parts = req.tail().replaceAll("^/+|/+$", "").split("/+");
            if (parts.length != 2 || !parts[1].equalsIgnoreCase("playlists")) {
                return error(404, "Service not found");
            }
            JsonObject user = findUser(s, parts[0]);
            if (user == null) {
                return error(404, "No such user");
            }
            JsonArray all = user.getAsJsonArray("playlists");
            int offset = intQuery(req, "offset", 0);
            int limit = intQuery(req, "limit", 20);
            if (offset < 0 || limit < 1 || limit > 50) {
                return error(400, "Invalid limit or offset");
            }
            JsonArray items = new JsonArray();
            for (int i = offset; i < all.size() && i < offset + limit; i++) {
                JsonObject item = all.get(i).getAsJsonObject().deepCopy();
                for (JsonElement image : item.getAsJsonArray("images")) {
                    JsonObject img = image.getAsJsonObject();
                    String url = img.get("url").getAsString();
                    if (!url.contains("://")) {
                        img.addProperty("url", s.url() + url);
                    }
                }
                items.add(item);
            }
            // The page holds only items, offset, limit and total, unlike Spotify's paging object,
            // which also gives href, next and previous links.
            JsonObject page = new JsonObject();
            page.add("items", items);
            page.addProperty("offset", offset);
            page.addProperty("limit", limit);
            page.addProperty("total", all.size());
            return LocalServer.Reply.json(page);
        });
    }

    private static JsonObject userOfToken(LocalServer s, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (JsonElement e : s.data("spotify").getAsJsonObject().getAsJsonArray("tokens")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("access_token").getAsString().equals(token)) {
                return findUser(s, t.get("user").getAsString());
            }
        }
        return null;
    }

    private static JsonObject findUser(LocalServer s, String id) {
        for (JsonElement e : s.data("spotify").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("id").getAsString().equals(id)) {
                return u;
            }
        }
        return null;
    }

    private static int intQuery(LocalServer.Req req, String name, int fallback) {
        String v = req.query(name);
        if (v == null || v.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static LocalServer.Reply error(int status, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("status", status);
        err.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", err);
        return LocalServer.Reply.status(status, body);
    }
}
