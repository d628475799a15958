/*
 * Serves the learn routes from the "events", "watchlist" and "youtube" data. Event start times are
 * computed relative to the current month, event details and watch-list entries are both built by
 * detail, and two routes shaped like the YouTube Data API list playlists and their items.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import stubserver.LocalServer.Reply;
import stubserver.LocalServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Learn area of the local server: the events calendar (api/GetUpcomingWebinars), one event's details
 * (api/GetEventDetailsById), the user's watch list (api/GetWatchList), the video playlists of a
 * channel and their videos (youtube/v3/playlists, youtube/v3/playlistItems), and the event and
 * playlist pictures and videos under learn/. Data: events.json, watchlist.json, youtube.json.
 */
final class LearnApi {

    private LearnApi() {
    }

    static void register(final LocalServer s) {
        s.files("learn/");

        s.on("POST", "api/GetUpcomingWebinars", new LocalServer.Handler() {
            @Override
            public Reply handle(Req req) {
                JsonArray list = new JsonArray();
                for (JsonObject e : eventsByDate(s)) {
                    JsonObject o = new JsonObject();
                    o.add("EventItemID", e.get("EventItemID"));
                    o.add("Name", e.get("Name"));
                    o.add("PresenterName", e.get("PresenterName"));
                    o.add("EventTypename", e.get("EventTypename"));
                    o.addProperty("StartDate", startDate(e));
                    o.addProperty("IsUpcomingEvent", isUpcoming(e));
                    JsonArray videos = new JsonArray();
                    for (JsonElement v : e.getAsJsonArray("Videos")) {
                        JsonObject vo = new JsonObject();
                        vo.add("EventItemVideoID", v.getAsJsonObject().get("EventItemVideoID"));
                        videos.add(vo);
                    }
                    o.add("EventItemVideoDetails", videos);
                    if (e.has("FbUrl"))
                        o.add("FbUrl", e.get("FbUrl"));
                    if (e.has("FbAppUrl"))
                        o.add("FbAppUrl", e.get("FbAppUrl"));
                    list.add(o);
                }
                JsonObject group = new JsonObject();
                group.add("Events", list);
                JsonArray body = new JsonArray();
                body.add(group);
                return Reply.json(body);
            }
        });

        s.on("POST", "api/GetEventDetailsById", new LocalServer.Handler() {
            @Override
            public Reply handle(Req req) {
                JsonObject in = req.json();
                String userId = in.has("UserID") ? in.get("UserID").getAsString() : "";
                JsonObject e = in.has("EventID") ? event(s, in.get("EventID").getAsString()) : null;
                if (e == null)
                    return Reply.status(404, error("No event with that id"));
                return Reply.json(detail(s, e, userId, null));
            }
        });

        s.on("POST", "api/GetWatchList", new LocalServer.Handler() {
            @Override
            public Reply handle(Req req) {
                JsonObject in = req.json();
                String userId = in.has("User_id") ? in.get("User_id").getAsString() : "";
                JsonArray list = new JsonArray();
                for (JsonElement w : s.data("watchlist").getAsJsonObject().getAsJsonArray("WatchList")) {
                    JsonObject entry = w.getAsJsonObject();
                    if (!entry.get("UserID").getAsString().equals(userId))
                        continue;
                    JsonObject e = event(s, entry.get("EventItemID").getAsString());
                    if (e != null)
                        list.add(detail(s, e, userId, entry.getAsJsonArray("Viewed")));
                }
                JsonObject body = new JsonObject();
                body.add("WatchList", list);
                return Reply.json(body);
            }
        });

        // This route ignores the part query parameter and never sends a nextPageToken, so only the
        // first page of a channel's playlists can be read. The YouTube Data API requires part and
        // pages onward with pageToken.
        s.on("GET", "youtube/v3/playlists", new LocalServer.Handler() {
            @Override
            public Reply handle(Req req) {
                String channelId = req.query("channelId");
                int max = maxResults(req.query("maxResults"));
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement p : youtube(s).getAsJsonArray("playlists")) {
                    if (p.getAsJsonObject().get("channelId").getAsString().equals(channelId))
                        found.add(p.getAsJsonObject());
                }
                JsonArray items = new JsonArray();
                for (int i = 0; i < found.size() && i < max; i++) {
                    JsonObject p = found.get(i);
                    JsonObject snippet = new JsonObject();
                    snippet.add("channelId", p.get("channelId"));
                    snippet.add("title", p.get("title"));
                    JsonObject localized = new JsonObject();
                    localized.add("title", p.get("title"));
                    snippet.add("localized", localized);
                    JsonObject thumbnails = new JsonObject();
                    String thumb = p.get("thumbnail").getAsString();
                    if (!thumb.isEmpty()) {
                        thumbnails.add("default", picture(s, thumb));
                        thumbnails.add("maxres", picture(s, thumb));
                    }
                    snippet.add("thumbnails", thumbnails);
                    JsonObject item = new JsonObject();
                    item.addProperty("kind", "youtube#playlist");
                    item.add("id", p.get("id"));
                    item.add("snippet", snippet);
                    items.add(item);
                }
                return Reply.json(page(found.size(), items));
            }
        });

        s.on("GET", "youtube/v3/playlistItems", new LocalServer.Handler() {
            @Override
            public Reply handle(Req req) {
                String playlistId = req.query("playlistId");
                int max = maxResults(req.query("maxResults"));
                boolean known = false;
                for (JsonElement p : youtube(s).getAsJsonArray("playlists")) {
                    if (p.getAsJsonObject().get("id").getAsString().equals(playlistId))
                        known = true;
                }
                if (!known)
                    return Reply.status(404, error("playlistNotFound"));
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement v : youtube(s).getAsJsonArray("playlistItems")) {
                    if (v.getAsJsonObject().get("playlistId").getAsString().equals(playlistId))
                        found.add(v.getAsJsonObject());
                }
                JsonArray items = new JsonArray();
                for (int i = 0; i < found.size() && i < max; i++) {
                    JsonObject v = found.get(i);
                    JsonObject snippet = new JsonObject();
                    snippet.add("playlistId", v.get("playlistId"));
                    snippet.addProperty("position", i);
                    snippet.add("title", v.get("title"));
                    JsonObject thumbnails = new JsonObject();
                    String thumb = v.get("thumbnail").getAsString();
                    if (!thumb.isEmpty()) {
                        thumbnails.add("default", picture(s, thumb));
                        thumbnails.add("medium", picture(s, thumb));
                    }
                    snippet.add("thumbnails", thumbnails);
                    JsonObject resourceId = new JsonObject();
                    resourceId.addProperty("kind", "youtube#video");
                    resourceId.add("videoId", v.get("videoId"));
                    snippet.add("resourceId", resourceId);
                    // Items here carry no id or etag, unlike YouTube's playlistItem resources,
                    // which always have an id.
                    JsonObject item = new JsonObject();
                    item.addProperty("kind", "youtube#playlistItem");
                    item.add("snippet", snippet);
                    items.add(item);
                }
                return Reply.json(page(found.size(), items));
            }
        });
    }

    /** The events of the data, earliest first. */
    static List<JsonObject> eventsByDate(LocalServer s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data("events").getAsJsonObject().getAsJsonArray("Events"))
            list.add(e.getAsJsonObject());
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return start(a).compareTo(start(b));
            }
        });
        return list;
    }

    private static JsonObject event(LocalServer s, String id) {
        for (JsonElement e : s.data("events").getAsJsonObject().getAsJsonArray("Events")) {
            if (e.getAsJsonObject().get("EventItemID").getAsString().equals(id))
                return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * An event as the detail and the watch list send it. viewed (watch list only) holds the video
     * ids the user has seen; without it IsWatchListVideo tells whether the user's watch list holds
     * the event.
     */
    private static JsonObject detail(LocalServer s, JsonObject e, String userId, JsonArray viewed) {
        JsonObject o = new JsonObject();
        o.add("EventName", e.get("Name"));
        o.add("PresenterName", e.get("PresenterName"));
        o.add("Content", e.get("Content"));
        o.addProperty("StartDate", startDate(e));
        o.add("ImageUrl", url(s, e.get("ImageUrl").getAsString()));
        JsonArray likedBy = e.getAsJsonArray("LikedBy");
        o.addProperty("Likes", likedBy.contains(new JsonPrimitive(userId)));
        o.addProperty("LikeCount", likedBy.size());
        o.add("EventItemID", e.get("EventItemID"));
        o.add("EventType", e.get("EventType"));
        o.add("EventTypeDescription", e.get("EventTypename"));
        o.addProperty("IsUpcomingEvent", isUpcoming(e));
        o.add("Tags", e.get("Tags"));
        boolean watched = viewed != null || inWatchList(s, userId, e.get("EventItemID").getAsString());
        JsonArray videos = new JsonArray();
        for (JsonElement v : e.getAsJsonArray("Videos")) {
            JsonObject in = v.getAsJsonObject();
            JsonObject vo = new JsonObject();
            vo.add("EventItemVideoID", in.get("EventItemVideoID"));
            vo.add("AppURL", url(s, in.get("AppURL").getAsString()));
            vo.add("DownloadURL", url(s, in.get("DownloadURL").getAsString()));
            vo.add("PodcastURL", url(s, in.get("PodcastURL").getAsString()));
            vo.addProperty("IsWatchListVideo", watched);
            if (viewed != null)
                vo.addProperty("IsViewedVideo", viewed.contains(in.get("EventItemVideoID")));
            videos.add(vo);
        }
        o.add("EventItemVideoDetails", videos);
        return o;
    }

    private static boolean inWatchList(LocalServer s, String userId, String eventId) {
        for (JsonElement w : s.data("watchlist").getAsJsonObject().getAsJsonArray("WatchList")) {
            JsonObject entry = w.getAsJsonObject();
            if (entry.get("UserID").getAsString().equals(userId) && entry.get("EventItemID").getAsString().equals(eventId))
                return true;
        }
        return false;
    }

    /** Month (from the current one), Day and Time of the data as a local time. */
    private static Calendar start(JsonObject e) {
        Calendar c = Calendar.getInstance();
        String[] time = e.get("Time").getAsString().split(":");
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, e.get("Month").getAsInt());
        c.set(Calendar.DAY_OF_MONTH, e.get("Day").getAsInt());
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        c.set(Calendar.SECOND, Integer.parseInt(time[2]));
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static String startDate(JsonObject e) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(start(e).getTime());
    }

    private static boolean isUpcoming(JsonObject e) {
        return start(e).after(Calendar.getInstance());
    }

    /** A path of the data as a URL of this server; full URLs and "" stay as they are. */
    private static JsonPrimitive url(LocalServer s, String path) {
        if (path.isEmpty() || path.contains("://"))
            return new JsonPrimitive(path);
        return new JsonPrimitive(s.url() + path);
    }

    /** A YouTube thumbnail entry: {"url": ...}. */
    private static JsonObject picture(LocalServer s, String path) {
        JsonObject o = new JsonObject();
        o.add("url", url(s, path));
        return o;
    }

    private static JsonObject youtube(LocalServer s) {
        return s.data("youtube").getAsJsonObject();
    }

    /** YouTube's default page size is 5, its largest 50. */
    private static int maxResults(String value) {
        try {
            return Math.max(0, Math.min(50, Integer.parseInt(value)));
        } catch (NumberFormatException e) {
            return 5;
        }
    }

    private static JsonObject page(int total, JsonArray items) {
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", total);
        pageInfo.addProperty("resultsPerPage", items.size());
        JsonObject body = new JsonObject();
        body.add("pageInfo", pageInfo);
        body.add("items", items);
        return body;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", o);
        return body;
    }
}
