/*
 * Local stand-in for the squad back end's challenges: finishers, the user's scores with their
 * videos, leaderboards built from the stored scores, and favourites (see LocalServer).
 * Data: finishers.json (the finishers by type and level) and scores.json (scores, members'
 * city and picture, favourites, uploaded videos).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Registers the challenge routes on LocalServer, reading and changing the shared "finishers" and
 * "scores" data in place. Callers are looked up through LoginApi.userById. SaveScoreBoard replaces
 * the user's rows for a finisher and hands out ids from nextId. The leaderboards keep each
 * member's best row, ranked by the comparator that better builds from the finisher's Priority.
 */
final class ChallengeApi {

    private ChallengeApi() {
    }

    static void register(LocalServer s) {
        s.on("POST", "api/GetFinisherListByTypeId", req -> {
            JsonObject body = req.json();
            if (user(s, body) == null) {
                return LocalServer.Reply.status(401, LocalServer.error("Unknown user"));
            }
            int typeId = integer(body, "TypeId", -1);
            TreeMap<Integer, JsonArray> byLevel = new TreeMap<>();
            for (JsonElement e : finishers(s)) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("TypeId").getAsInt() == typeId) {
                    byLevel.computeIfAbsent(f.get("Lavel").getAsInt(), k -> new JsonArray()).add(withUrls(s, f));
                }
            }
            JsonArray answer = new JsonArray();
            byLevel.values().forEach(answer::add);
            return LocalServer.Reply.json(answer);
        });

        s.on("POST", "api/GetFinisherDetail", req -> {
            JsonObject f = finisher(s, integer(req.json(), "FinisherId", -1));
            if (f == null) {
                return LocalServer.Reply.status(404, LocalServer.error("No such finisher"));
            }
            JsonArray inner = new JsonArray();
            inner.add(withUrls(s, f));
            JsonArray answer = new JsonArray();
            answer.add(inner);
            return LocalServer.Reply.json(answer);
        });

        s.on("POST", "api/GetScoreBoard", req -> {
            JsonObject body = req.json();
            JsonObject user = user(s, body);
            if (user == null) {
                return LocalServer.Reply.status(401, LocalServer.error("Unknown user"));
            }
            JsonArray answer = new JsonArray();
            for (JsonObject score : scoresOf(s, user.get("UserID").getAsString(), integer(body, "FinisherId", -1))) {
                answer.add(score);
            }
            return LocalServer.Reply.json(answer);
        });

        s.on("POST", "api/SaveScoreBoard", req -> {
            JsonObject body = req.json();
            JsonObject user = user(s, body);
            if (user == null) {
                return LocalServer.Reply.status(401, LocalServer.error("Unknown user"));
            }
            int finisherId = integer(body, "FinisherId", -1);
            if (finisher(s, finisherId) == null) {
                return LocalServer.Reply.status(404, LocalServer.error("No such finisher"));
            }
            JsonArray tasks = body.has("TaskDetail") ? body.getAsJsonArray("TaskDetail") : new JsonArray();
            for (JsonElement t : tasks) {
                if (text(t.getAsJsonObject(), "TaskDate").isEmpty()) {
                    return LocalServer.Reply.status(400, LocalServer.error("Every score needs a date"));
                }
            }
            String userId = user.get("UserID").getAsString();
            JsonObject data = s.data("scores").getAsJsonObject();
            List<JsonObject> old = scoresOf(s, userId, finisherId);
            List<JsonObject> before = new ArrayList<>(old);
            JsonArray all = data.getAsJsonArray("scores");
            for (JsonObject o : old) {
                all.remove(o);
            }
            JsonArray saved = new JsonArray();
            for (JsonElement t : tasks) {
                JsonObject task = t.getAsJsonObject();
                JsonObject row = new JsonObject();
                int id = data.get("nextId").getAsInt();
                data.addProperty("nextId", id + 1);
                row.addProperty("Id", id);
                row.addProperty("UserID", userId);
                row.addProperty("FinisherId", finisherId);
                String date = text(task, "TaskDate");
                row.addProperty("TaskDate", date.contains("T") ? date : date + "T00:00:00");
                String count = text(task, "Count");
                row.add("Count", count.matches("\\d+") ? new com.google.gson.JsonPrimitive(Integer.parseInt(count)) : JsonNull.INSTANCE);
                row.add("TaskTime", task.has("TaskTime") ? task.get("TaskTime") : JsonNull.INSTANCE);
                row.add("RepsCount", task.has("RepsCount") ? task.get("RepsCount") : JsonNull.INSTANCE);
                row.add("VideoLink", task.has("VideoLink") ? task.get("VideoLink") : JsonNull.INSTANCE);
                String mobilePath = text(task, "MobilePath");
                row.addProperty("MobilePath", mobilePath);
                // A row the user saved before keeps its approval when an old row has the same date
                // and results, and its video when its MobilePath names a video stored before.
                JsonObject match = null;
                for (JsonObject o : old) {
                    if (same(o, row, "TaskDate") && same(o, row, "Count") && same(o, row, "TaskTime") && same(o, row, "RepsCount")) {
                        match = o;
                        break;
                    }
                }
                if (match != null) {
                    old.remove(match);
                }
                row.addProperty("Status", match == null ? 0 : match.get("Status").getAsInt());
                boolean storedVideo = false;
                for (JsonObject o : before) {
                    storedVideo |= !mobilePath.isEmpty() && mobilePath.equals(text(o, "VideoFileName"));
                }
                row.add("VideoFileName", storedVideo ? new com.google.gson.JsonPrimitive(mobilePath) : JsonNull.INSTANCE);
                all.add(row);
                saved.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("TaskDetail", saved);
            return LocalServer.Reply.json(answer);
        });

        s.on("POST", "api/UploadExecriseVideo", req -> {
            String idText = req.query("Id");
            JsonObject score = null;
            for (JsonElement e : s.data("scores").getAsJsonObject().getAsJsonArray("scores")) {
                if (idText != null && e.getAsJsonObject().get("Id").getAsString().equals(idText.trim())) {
                    score = e.getAsJsonObject();
                }
            }
            if (score == null) {
                return LocalServer.Reply.status(404, LocalServer.error("No such score"));
            }
            byte[] video = req.part("FileExerciseVideo");
            if (video == null || video.length == 0) {
                return LocalServer.Reply.status(400, LocalServer.error("No FileExerciseVideo part"));
            }
            String name = "score_" + score.get("Id").getAsString() + ".mp4";
            s.data("scores").getAsJsonObject().getAsJsonObject("videos").addProperty(name, Base64.getEncoder().encodeToString(video));
            score.addProperty("VideoFileName", name);
            JsonObject answer = new JsonObject();
            answer.addProperty("Success", true);
            answer.addProperty("VideoFileName", name);
            return LocalServer.Reply.json(answer);
        });

        s.on("GET", "Content/Video/*", req -> {
            JsonObject videos = s.data("scores").getAsJsonObject().getAsJsonObject("videos");
            String name = req.tail();
            if (videos.has(name)) {
                return LocalServer.Reply.bytes("video/mp4", Base64.getDecoder().decode(videos.get(name).getAsString()));
            }
            for (JsonElement e : s.data("scores").getAsJsonObject().getAsJsonArray("scores")) {
                if (name.equals(text(e.getAsJsonObject(), "VideoFileName"))) {
                    return LocalServer.Reply.bytes("video/mp4", new byte[64]);
                }
            }
            return LocalServer.Reply.status(404, LocalServer.error("No such video"));
        });

        s.on("POST", "api/IndividualLeaderBoard", req -> {
            JsonObject body = req.json();
            JsonObject user = user(s, body);
            if (user == null) {
                return LocalServer.Reply.status(401, LocalServer.error("Unknown user"));
            }
            JsonObject f = finisher(s, integer(body, "FinisherId", -1));
            if (f == null) {
                return LocalServer.Reply.status(404, LocalServer.error("No such finisher"));
            }
            return LocalServer.Reply.json(leaderboard(s, f, user.get("UserID").getAsString()));
        });

        s.on("POST", "api/GetAllLeaderBoard", req -> {
            JsonObject user = user(s, req.json());
            if (user == null) {
                return LocalServer.Reply.status(401, LocalServer.error("Unknown user"));
            }
            JsonArray answer = new JsonArray();
            for (JsonElement e : finishers(s)) {
                answer.add(leaderboard(s, e.getAsJsonObject(), user.get("UserID").getAsString()));
            }
            return LocalServer.Reply.json(answer);
        });

        s.on("POST", "api/ToggleFavoriteList", req -> {
            JsonObject body = req.json();
            JsonObject user = user(s, body);
            int finisherId = integer(body, "FinisherId", -1);
            if (user == null) {
                return LocalServer.Reply.status(401, LocalServer.error("Unknown user"));
            }
            if (finisher(s, finisherId) == null) {
                return LocalServer.Reply.status(404, LocalServer.error("No such finisher"));
            }
            JsonArray favourites = s.data("scores").getAsJsonObject().getAsJsonArray("favourites");
            JsonElement existing = favourite(s, user.get("UserID").getAsString(), finisherId);
            if (existing != null) {
                favourites.remove(existing);
            } else {
                JsonObject fav = new JsonObject();
                fav.addProperty("UserID", user.get("UserID").getAsString());
                fav.addProperty("FinisherId", finisherId);
                favourites.add(fav);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ToggleFlag", existing == null);
            return LocalServer.Reply.json(answer);
        });

        s.files("Images/Members/");
        s.files("Content/Exercise/");
    }

    /** The finisher's leaderboard: each member's best score on it, best first. */
    private static JsonObject leaderboard(LocalServer s, JsonObject f, String userId) {
        final int finisherId = f.get("FinisherID").getAsInt();
        JsonObject board = new JsonObject();
        board.addProperty("FinisherID", finisherId);
        for (String key : new String[]{"FinisherName", "Lavel", "FinisherTypeName", "Priority", "NumberOrder",
                "UnitName", "TimeOrder"}) {
            board.add(key, f.get(key));
        }
        board.add("NumberResp", f.get("RepsNumber"));
        board.add("RespUnitname", f.get("RepsUnitName"));
        String type = "";
        for (JsonElement t : s.data("finishers").getAsJsonObject().getAsJsonArray("types")) {
            if (t.getAsJsonObject().get("TypeId").getAsInt() == f.get("TypeId").getAsInt()) {
                type = t.getAsJsonObject().get("LederboardType").getAsString();
            }
        }
        board.addProperty("LederboardType", type);
        board.addProperty("IsFavourite", favourite(s, userId, finisherId) != null ? 1 : 0);

        final Comparator<JsonObject> better = better(f);
        Map<String, JsonObject> best = new LinkedHashMap<>();
        for (JsonElement e : s.data("scores").getAsJsonObject().getAsJsonArray("scores")) {
            JsonObject score = e.getAsJsonObject();
            if (score.get("FinisherId").getAsInt() == finisherId) {
                String member = score.get("UserID").getAsString();
                if (!best.containsKey(member) || better.compare(score, best.get(member)) < 0) {
                    best.put(member, score);
                }
            }
        }
        List<JsonObject> ranked = new ArrayList<>(best.values());
        ranked.sort(better);
        JsonArray rows = new JsonArray();
        JsonObject members = s.data("scores").getAsJsonObject().getAsJsonObject("members");
        for (JsonObject score : ranked) {
            String member = score.get("UserID").getAsString();
            JsonObject account = LoginApi.userById(s, member);
            String name = account == null ? member : account.get("Name").getAsString();
            JsonObject row = new JsonObject();
            row.addProperty("UserID", Integer.parseInt(member));
            row.addProperty("FirstName", name.contains(" ") ? name.substring(0, name.indexOf(' ')) : name);
            row.addProperty("LastName", name.contains(" ") ? name.substring(name.indexOf(' ') + 1) : "");
            JsonObject extra = members.has(member) ? members.getAsJsonObject(member) : new JsonObject();
            row.addProperty("City", text(extra, "City"));
            row.addProperty("Suburbs", text(extra, "Suburbs"));
            row.addProperty("Picturepath", text(extra, "Picturepath"));
            row.add("Score", score.get("Count"));
            row.add("Timetaken", score.get("TaskTime"));
            row.add("RespCount", score.get("RepsCount"));
            row.addProperty("Status", score.get("Status").getAsInt());
            rows.add(row);
        }
        board.add("Userdetail", rows);
        board.addProperty("Count", rows.size());
        return board;
    }

    /**
     * Orders scores best first by the finisher's first scored field: a higher count or reps
     * count is better, a shorter time is better.
     */
    private static Comparator<JsonObject> better(JsonObject f) {
        int priority = f.get("Priority").isJsonNull() ? 0 : f.get("Priority").getAsInt();
        int first = priority;
        while (first >= 10) {
            first /= 10;
        }
        if (first == 2) {
            return Comparator.comparing((JsonObject o) -> text(o, "TaskTime").isEmpty() ? "99:99:99" : text(o, "TaskTime"));
        }
        final String field = first == 3 ? "RepsCount" : "Count";
        return Comparator.comparingInt((JsonObject o) -> o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : -1).reversed();
    }

    private static boolean same(JsonObject a, JsonObject b, String key) {
        return text(a, key).equals(text(b, key));
    }

    private static JsonElement favourite(LocalServer s, String userId, int finisherId) {
        for (JsonElement e : s.data("scores").getAsJsonObject().getAsJsonArray("favourites")) {
            JsonObject fav = e.getAsJsonObject();
            if (fav.get("UserID").getAsString().equals(userId) && fav.get("FinisherId").getAsInt() == finisherId) {
                return fav;
            }
        }
        return null;
    }

    private static List<JsonObject> scoresOf(LocalServer s, String userId, int finisherId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data("scores").getAsJsonObject().getAsJsonArray("scores")) {
            JsonObject score = e.getAsJsonObject();
            if (score.get("UserID").getAsString().equals(userId) && score.get("FinisherId").getAsInt() == finisherId) {
                list.add(score);
            }
        }
        return list;
    }

    private static JsonArray finishers(LocalServer s) {
        return s.data("finishers").getAsJsonObject().getAsJsonArray("finishers");
    }

    private static JsonObject finisher(LocalServer s, int id) {
        for (JsonElement e : finishers(s)) {
            if (e.getAsJsonObject().get("FinisherID").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A copy of the finisher whose exercise videos are full addresses on this server. */
    private static JsonObject withUrls(LocalServer s, JsonObject f) {
        JsonObject copy = f.deepCopy();
        for (JsonElement e : copy.getAsJsonArray("ExerciseListDetails")) {
            JsonObject exercise = e.getAsJsonObject();
            String video = text(exercise, "ExerciseVideo");
            if (!video.isEmpty() && !video.contains("://")) {
                exercise.addProperty("ExerciseVideo", s.url() + video);
            }
        }
        return copy;
    }

    /** The signed-in user the request names by UserID (a number or its text), or null. */
    private static JsonObject user(LocalServer s, JsonObject body) {
        String id = text(body, "UserID");
        return id.isEmpty() ? null : LoginApi.userById(s, id);
    }

    private static int integer(JsonObject o, String key, int otherwise) {
        String t = text(o, key);
        return t.matches("-?\\d+") ? Integer.parseInt(t) : otherwise;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
