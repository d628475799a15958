/*
 * Local stand-in for the ABBBC back end's Train libraries (see LocalServer).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Local server area for the Train libraries: the session search, the exercise library (list,
 * search, filter, one exercise) and circuits, with the exercises' placeholder videos and images.
 * Data: sessions.json, exercises.json, circuits.json. Media paths in the data are relative to the
 * server and are answered as full URLs.
 */
final class LibraryApi {

    private static final String[] BODY_PARTS = {"Lowerbody", "Upperbody", "Fullbody", "Core"};
    private static final String[] SESSION_TYPES = {"HIIT", "Cardio", "Pilates", "Weights", "Yoga"};

    private LibraryApi() {
    }

    static void register(final LocalServer s) {
        s.files("abbbc/media/");

        s.on("POST", "abbbc/api/exercise/SearchExerciseSessions", req -> {
            JsonObject q = req.json();
            JsonArray out = new JsonArray();
            for (JsonElement e : s.data("sessions").getAsJsonObject().getAsJsonArray("sessions")) {
                if (sessionMatches(e.getAsJsonObject(), q)) {
                    out.add(e.deepCopy());
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("Success", true);
            body.add("Sessions", out);
            return LocalServer.Reply.json(body);
        });

        LocalServer.Handler exercises = req -> {
            JsonObject q = req.json();
            JsonArray out = new JsonArray();
            for (JsonElement e : exerciseList(s)) {
                if (exerciseMatches(e.getAsJsonObject(), q)) {
                    out.add(exerciseForList(s, e.getAsJsonObject()));
                }
            }
            JsonObject body = new JsonObject();
            body.add("Exercises", out);
            return LocalServer.Reply.json(body);
        };
        s.on("POST", "abbbc/api/Exercise/GetExercises", exercises);
        s.on("POST", "abbbc/api/Exercise/SearchExercises", exercises);

        s.on("POST", "abbbc/api/exercise/GetExercise", req -> {
            JsonObject ex = exerciseById(s, intOf(req.json(), "ExerciseId"));
            if (ex == null) {
                return LocalServer.Reply.status(404, LocalServer.error("Exercise not found"));
            }
            JsonObject detail = new JsonObject();
            detail.add("ExerciseName", ex.get("ExerciseName"));
            detail.addProperty("PublicUrl", s.url() + ex.get("PublicUrl").getAsString());
            detail.add("Photos", urls(s, ex.getAsJsonArray("Photos")));
            detail.add("Equipments", ex.get("Equipments").deepCopy());
            detail.add("SubstituteEquipments", ex.get("SubstituteEquipments").deepCopy());
            JsonObject body = new JsonObject();
            body.addProperty("Success", true);
            body.add("ExerciseDetail", detail);
            return LocalServer.Reply.json(body);
        });

        s.on("POST", "abbbc/api/exercise/GetCircuits", req -> {
            String text = strOf(req.json(), "SearchText");
            JsonArray out = new JsonArray();
            for (JsonElement e : circuitList(s)) {
                JsonObject c = e.getAsJsonObject();
                if (text != null && !lower(c.get("CircuitName").getAsString()).contains(lower(text))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("CircuitId", c.get("CircuitId"));
                row.add("ExerciseSessionId", c.get("ExerciseSessionId"));
                row.add("CircuitName", c.get("CircuitName"));
                out.add(row);
            }
            JsonObject body = new JsonObject();
            body.addProperty("Success", true);
            body.add("Circuits", out);
            return LocalServer.Reply.json(body);
        });

        s.on("POST", "abbbc/api/Exercise/GetCircuitDetails", req -> {
            Integer id = intOf(req.json(), "CircuitId");
            for (JsonElement e : circuitList(s)) {
                JsonObject c = e.getAsJsonObject();
                if (id != null && c.get("CircuitId").getAsInt() == id) {
                    JsonArray exercisesOut = new JsonArray();
                    for (JsonElement item : c.getAsJsonArray("Exercises")) {
                        JsonObject it = item.getAsJsonObject();
                        JsonObject ex = exerciseById(s, it.get("ExerciseId").getAsInt());
                        JsonObject row = new JsonObject();
                        row.add("ExerciseId", it.get("ExerciseId"));
                        row.addProperty("ExerciseName", ex == null ? "" : ex.get("ExerciseName").getAsString());
                        row.add("RepGoal", it.get("RepGoal"));
                        row.add("RepsUnitText", it.get("RepsUnitText"));
                        exercisesOut.add(row);
                    }
                    JsonObject body = new JsonObject();
                    body.addProperty("Success", true);
                    body.add("CircuitId", c.get("CircuitId"));
                    body.add("ExerciseSessionId", c.get("ExerciseSessionId"));
                    body.add("CircuitName", c.get("CircuitName"));
                    body.add("Exercises", exercisesOut);
                    return LocalServer.Reply.json(body);
                }
            }
            return LocalServer.Reply.status(404, LocalServer.error("Circuit not found"));
        });
    }

    // ---- sessions ----

    static boolean sessionMatches(JsonObject ses, JsonObject q) {
        int category = ses.get("Category").getAsInt();
        String owner = strOf(ses, "UserId");
        boolean own = owner != null && owner.equals(strOf(q, "UserId"));
        Integer wanted = intOf(q, "Category");
        if (wanted == null) {
            // Any category: the shared sessions and the user's own.
            if (!(category == 1 || (category == 4 && own))) return false;
        } else {
            if (category != wanted) return false;
            if (wanted == 4 && !own) return false;
        }
        String name = strOf(q, "SessionName");
        if (name != null && !name.isEmpty()
                && !lower(ses.get("SessionTitle").getAsString()).contains(lower(name))) return false;
        String exerciseName = strOf(q, "ExerciseName");
        if (exerciseName != null && !exerciseName.trim().isEmpty()
                && !anyContains(ses.getAsJsonArray("Exercises"), exerciseName.trim())) return false;
        // Body parts sent as true: the session must work at least one of them. None sent: no filter.
        boolean anyPart = false, partMatch = false;
        for (String part : BODY_PARTS) {
            if (Boolean.TRUE.equals(boolOf(q, part))) {
                anyPart = true;
                partMatch |= Boolean.TRUE.equals(boolOf(ses, part));
            }
        }
        if (anyPart && !partMatch) return false;
        Boolean equipment = boolOf(q, "EquipmentRequired");
        if (equipment != null && !equipment.equals(boolOf(ses, "EquipmentRequired"))) return false;
        List<String> tags = lowerList(ses.getAsJsonArray("Tags"));
        List<String> include = lowerList(arrOf(q, "IncludeExerciseTags"));
        if (!include.isEmpty() && !intersects(tags, include)) return false;
        if (intersects(tags, lowerList(arrOf(q, "ExcludeExerciseTags")))) return false;
        Integer duration = intOf(q, "Duration");
        int minutes = ses.get("Duration").getAsInt();
        if (duration != null && duration != -1) {
            if (duration > 60 ? minutes <= 60 : minutes > duration) return false;
        }
        boolean anyType = false, typeMatch = false;
        for (String type : SESSION_TYPES) {
            if (Boolean.TRUE.equals(boolOf(q, "SessionType_" + type))) {
                anyType = true;
                typeMatch |= type.equalsIgnoreCase(ses.get("SessionType").getAsString());
            }
        }
        return !anyType || typeMatch;
    }

    // ---- exercises ----

    static boolean exerciseMatches(JsonObject ex, JsonObject q) {
        List<String> tags = splitTags(ex.get("Tags").getAsString());
        List<String> equipments = lowerList(ex.getAsJsonArray("Equipments"));
        String text = strOf(q, "SearchText");
        if (text != null && !text.trim().isEmpty()) {
            String t = lower(text.trim());
            boolean hit = lower(ex.get("ExerciseName").getAsString()).contains(t);
            for (String tag : tags) hit |= tag.contains(t);
            if (!hit) return false;
        }
        List<String> wantedTags = lowerList(arrOf(q, "Tags"));
        if (!wantedTags.isEmpty() && !intersects(tags, wantedTags)) return false;
        List<String> wantedEquipments = lowerList(arrOf(q, "Equipments"));
        if (!wantedEquipments.isEmpty() && !intersects(equipments, wantedEquipments)) return false;
        Boolean equipment = boolOf(q, "EquipmentRequired");
        return equipment == null || equipment == !equipments.isEmpty();
    }

    /** The list shape: full media URLs, and substitute / body-weight exercises named by their ids. */
    private static JsonObject exerciseForList(LocalServer s, JsonObject ex) {
        JsonObject o = ex.deepCopy();
        o.remove("SubstituteExerciseIds");
        o.remove("AltBodyWeightExerciseIds");
        o.add("PhotosSmallPath", urls(s, ex.getAsJsonArray("PhotosSmallPath")));
        o.add("Photos", urls(s, ex.getAsJsonArray("Photos")));
        o.addProperty("PublicUrl", s.url() + ex.get("PublicUrl").getAsString());
        o.add("SubstituteExercises", named(s, ex.getAsJsonArray("SubstituteExerciseIds"),
                "SubstituteExerciseName", "SubstituteExerciseId"));
        o.add("AltBodyWeightExercises", named(s, ex.getAsJsonArray("AltBodyWeightExerciseIds"),
                "BodyWeightAltExerciseName", "BodyWeightAltExerciseId"));
        return o;
    }

    private static JsonArray named(LocalServer s, JsonArray ids, String nameKey, String idKey) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject other = exerciseById(s, id.getAsInt());
            if (other != null) {
                JsonObject o = new JsonObject();
                o.add(nameKey, other.get("ExerciseName"));
                o.add(idKey, other.get("ExerciseId"));
                out.add(o);
            }
        }
        return out;
    }

    private static JsonArray exerciseList(LocalServer s) {
        return s.data("exercises").getAsJsonObject().getAsJsonArray("exercises");
    }

    private static JsonArray circuitList(LocalServer s) {
        return s.data("circuits").getAsJsonObject().getAsJsonArray("circuits");
    }

    private static JsonObject exerciseById(LocalServer s, Integer id) {
        if (id == null) return null;
        for (JsonElement e : exerciseList(s)) {
            if (e.getAsJsonObject().get("ExerciseId").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray urls(LocalServer s, JsonArray paths) {
        JsonArray out = new JsonArray();
        for (JsonElement p : paths) out.add(s.url() + p.getAsString());
        return out;
    }

    // ---- request values (absent and JSON null read as null; numbers and booleans may come as text) ----

    private static JsonElement valueOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    static String strOf(JsonObject o, String key) {
        JsonElement e = valueOf(o, key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static Integer intOf(JsonObject o, String key) {
        String v = strOf(o, key);
        try {
            return v == null || v.trim().isEmpty() ? null : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    static Boolean boolOf(JsonObject o, String key) {
        String v = strOf(o, key);
        return v == null ? null : Boolean.valueOf(v.trim());
    }

    private static JsonArray arrOf(JsonObject o, String key) {
        JsonElement e = valueOf(o, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    private static List<String> lowerList(JsonArray arr) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : arr) out.add(lower(e.getAsString().trim()));
        return out;
    }

    private static List<String> splitTags(String tags) {
        List<String> out = new ArrayList<>();
        for (String t : tags.split(",")) {
            if (!t.trim().isEmpty()) out.add(lower(t.trim()));
        }
        return out;
    }

    private static boolean intersects(List<String> a, List<String> b) {
        for (String x : b) if (a.contains(x)) return true;
        return false;
    }

    private static boolean anyContains(JsonArray names, String part) {
        for (JsonElement e : names) if (lower(e.getAsString()).contains(lower(part))) return true;
        return false;
    }

}
