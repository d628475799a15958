package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Train area: daily sessions, their train options (split), workout details, the Discoverable
 * flag and the static pages (FAQ). Data: dailysessions.json, workouts.json, pages.json; the
 * Discoverable flag is stored on the user in users.json.
 */
final class TrainApi {
    private TrainApi() {
    }

    static void register(final LocalServer s) {
        s.on("POST", "abbbc/api/SquadDailySession/GetDailySessionList", req -> {
            JsonObject user = abbbcUser(s, req.json().get("UserId"), req.json().get("UserSessionID"));
            JsonArray list = new JsonArray();
            if (user != null) {
                for (JsonElement e : sessions(s)) {
                    JsonObject day = e.getAsJsonObject().deepCopy();
                    day.remove("Splits");
                    list.add(day);
                }
            }
            JsonObject inner = new JsonObject();
            inner.add("Month", JsonNull.INSTANCE);
            inner.addProperty("PageCount", 1);
            inner.add("DailySessionModels", list);
            JsonObject out = new JsonObject();
            out.addProperty("Success", user != null);
            out.addProperty("ErrorMessage", user != null ? "" : "Invalid user");
            out.add("DailySessionModels", inner);
            return LocalServer.Reply.json(out);
        });

        s.on("POST", "abbbc/api/SquadDailySession/SquadDailySessionSplit", req -> {
            JsonObject body = req.json();
            JsonObject user = abbbcUser(s, body.get("UserId"), body.get("UserSessionID"));
            JsonArray splits = new JsonArray();
            if (user != null && body.has("ExerciseSessionId")) {
                for (JsonElement e : sessions(s)) {
                    JsonObject day = e.getAsJsonObject();
                    if (day.get("ExerciseSessionId").getAsString().equals(body.get("ExerciseSessionId").getAsString())) {
                        splits = day.getAsJsonArray("Splits");
                    }
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("Success", user != null);
            out.add("DailySessionSplitModels", splits);
            return LocalServer.Reply.json(out);
        });

        s.on("GET", "abbbc/api/values/GetWorkoutDetails", req -> {
            JsonObject user = abbbcUser(s, primitive(req.query("UserId")), primitive(req.query("UserSessionID")));
            JsonArray exercises = new JsonArray();
            JsonObject workouts = s.data("workouts").getAsJsonObject().getAsJsonObject("Workouts");
            String id = req.query("ExerciseSessionId");
            boolean found = user != null && id != null && workouts.has(id);
            if (found) {
                exercises = workouts.getAsJsonArray(id);
            }
            JsonObject out = new JsonObject();
            out.addProperty("Success", found);
            out.addProperty("ErrorMessage", found ? "" : "No such workout");
            out.add("Exercises", exercises);
            return LocalServer.Reply.json(out);
        });

        s.on("POST", "api/UpdateDiscoverable", req -> {
            JsonObject body = req.json();
            JsonObject out = new JsonObject();
            boolean ok = false;
            for (JsonElement e : s.data("users").getAsJsonObject().getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("UserID").getAsString().equals(text(body.get("UserID")))
                        && u.get("UserSessionID").getAsString().equals(text(body.get("UserSessionID")))
                        && body.has("Discoverable")) {
                    u.addProperty("Discoverable", body.get("Discoverable").getAsBoolean());
                    ok = true;
                }
            }
            out.addProperty("Success", ok);
            return LocalServer.Reply.json(out);
        });

        s.on("GET", "Content/Pages/*", req -> {
            String name = req.tail();
            if (name.endsWith(".html")) {
                name = name.substring(0, name.length() - 5);
            }
            JsonObject pages = s.data("pages").getAsJsonObject();
            if (!pages.has(name)) {
                return LocalServer.Reply.status(404, new JsonObject());
            }
            return LocalServer.Reply.text("text/html; charset=utf-8", pages.get(name).getAsString());
        });
    }

    private static JsonArray sessions(LocalServer s) {
        return s.data("dailysessions").getAsJsonObject().getAsJsonArray("DailySessions");
    }

    private static JsonElement primitive(String v) {
        return v == null ? null : new com.google.gson.JsonPrimitive(v);
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The user whose ABBBC id and ABBBC session id were sent (as numbers or strings), or null. */
    private static JsonObject abbbcUser(LocalServer s, JsonElement userId, JsonElement sessionId) {
        for (JsonElement e : s.data("users").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("ABBBCOnlineUserId") && u.get("ABBBCOnlineUserId").getAsString().equals(text(userId))
                    && u.get("ABBBCOnlineUserSessionId").getAsString().equals(text(sessionId))) {
                return u;
            }
        }
        return null;
    }
}
