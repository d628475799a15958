package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import stubserver.LocalServer.Reply;

/**
 * The custom program endpoints of the ABBBC API (under "abbbc/api/values/"): the user's body data,
 * current program, exercise plan, personal sessions and the sport and gym class names, all kept in
 * program.json per ABBBCOnlineUserId, and the write of the user flags that GetUserFlags reads
 * (userflags.json). Writes check their values and change the data, so the next
 * read returns them.
 */
final class ProgramApi {
    private static final String VALUES = "abbbc/api/values/";

    private ProgramApi() {
    }

    static void register(LocalServer s) {
        s.on("GET", VALUES + "GetSquadUserData/*", req -> {
            JsonObject data = userEntry(s, "userData", req.tail());
            return data == null ? unknownUser() : Reply.json(withSuccess(data));
        });
        s.on("POST", VALUES + "UpdateUserRegistrationBodyData", req -> {
            JsonObject body = req.json();
            JsonObject data = userEntry(s, "userData", str(body, "UserId"));
            if (data == null) {
                return unknownUser();
            }
            double height = num(body, "Height");
            double weight = num(body, "Weight");
            double fat = num(body, "BodyFatPercentage");
            if (height <= 0 || weight <= 0 || fat < 0 || fat >= 100) {
                return failed("Height and weight must be above 0 and body fat from 0 to 99");
            }
            data.addProperty("Height", height);
            data.addProperty("Weight", weight);
            data.addProperty("BodyFatPercent", fat);
            return success();
        });
        s.on("POST", VALUES + "GetSquadCurrentProgram", req -> {
            JsonObject body = req.json();
            String userId = str(body, "UserId");
            if (!sessionValid(s, userId, str(body, "UserSessionID"))) {
                return Reply.status(401, failure("Invalid session"));
            }
            JsonObject program = userEntry(s, "currentProgram", userId);
            if (program == null) {
                return unknownUser();
            }
            JsonObject reply = new JsonObject();
            reply.add("SquadProgram", program.deepCopy());
            reply.addProperty("Success", true);
            return Reply.json(reply);
        });
        s.on("POST", VALUES + "SaveSquadProgram", req -> {
            JsonObject body = req.json();
            JsonObject program = userEntry(s, "currentProgram", str(body, "UserId"));
            if (program == null) {
                return unknownUser();
            }
            int programId = (int) num(body, "ProgramId");
            int range = (int) num(body, "WeightLossRange");
            if (programId < 1 || programId > 5 || range < 1 || range > 5) {
                return failed("ProgramId and WeightLossRange must be from 1 to 5");
            }
            program.addProperty("ProgramId", programId);
            program.addProperty("WeightLossRange", range);
            program.addProperty("IsPersonalised", bool(body, "IsPersonalised"));
            program.addProperty("IsDiffToHoldMuscle", bool(body, "DifficultyHoldingMuscle"));
            return success();
        });
        s.on("GET", VALUES + "GetUserExercisePlan/*", req -> {
            JsonObject plan = userEntry(s, "exercisePlan", req.tail());
            if (plan == null) {
                return unknownUser();
            }
            JsonObject reply = new JsonObject();
            reply.add("Obj", plan.deepCopy());
            reply.addProperty("Success", true);
            return Reply.json(reply);
        });
        s.on("POST", VALUES + "CreateUserExercisePlan", req -> {
            JsonObject body = req.json();
            JsonObject plan = userEntry(s, "exercisePlan", str(body, "UserId"));
            if (plan == null) {
                return unknownUser();
            }
            if ((int) num(body, "UserExercisePlanId") != plan.get("UserExercisePlanId").getAsInt()) {
                return failed("Unknown exercise plan");
            }
            int sessions = (int) num(body, "SessionCount");
            int walks = (int) num(body, "FBWCount");
            int rating = (int) num(body, "FitnessRatingId");
            if (sessions < 2 || sessions > 6 || walks < 1 || walks > 6 || rating < 1 || rating > 4) {
                return failed("SessionCount must be 2 to 6, FBWCount 1 to 6 and FitnessRatingId 1 to 4");
            }
            plan.addProperty("SessionCount", sessions);
            plan.addProperty("FBWCount", walks);
            plan.addProperty("FitnessRatingId", rating);
            return success();
        });
        s.on("POST", VALUES + "AddUpateUserFlags", req -> {
            JsonObject body = req.json();
            JsonElement stored = s.data("userflags").getAsJsonObject().getAsJsonObject("flags").get(str(body, "UserId").trim());
            if (stored == null) {
                return unknownUser();
            }
            JsonArray flags = stored.getAsJsonArray();
            JsonArray values = body.has("Values") ? body.getAsJsonArray("Values") : new JsonArray();
            for (JsonElement v : values) {
                JsonObject value = v.getAsJsonObject();
                if (str(value, "FlagCategory").isEmpty() || str(value, "FlagTitle").isEmpty() || num(value, "Value") < 0) {
                    return failed("Each flag needs FlagCategory, FlagTitle and a Value of 0 or more");
                }
            }
            // A flag is its category and title: an existing one takes the new value, a new one is added.
            for (JsonElement v : values) {
                JsonObject value = v.getAsJsonObject();
                JsonObject flag = null;
                for (JsonElement f : flags) {
                    JsonObject old = f.getAsJsonObject();
                    if (str(old, "FlagCategory").equalsIgnoreCase(str(value, "FlagCategory"))
                            && str(old, "FlagTitle").equalsIgnoreCase(str(value, "FlagTitle"))) {
                        flag = old;
                    }
                }
                if (flag == null) {
                    flag = new JsonObject();
                    flag.addProperty("FlagCategory", str(value, "FlagCategory"));
                    flag.addProperty("FlagTitle", str(value, "FlagTitle"));
                    flags.add(flag);
                }
                flag.addProperty("Value", (int) num(value, "Value"));
            }
            return success();
        });
        s.on("GET", VALUES + "GetUserPersonalSessions/*", req -> {
            JsonArray sessions = userSessions(s, req.tail());
            if (sessions == null) {
                return unknownUser();
            }
            JsonObject reply = new JsonObject();
            reply.add("Obj", sessions.deepCopy());
            reply.addProperty("Success", true);
            return Reply.json(reply);
        });
        s.on("POST", VALUES + "CreateUserPersonalSession", req -> {
            JsonObject session = req.json().getAsJsonObject("UserPersonalSession");
            if (session == null) {
                return failed("UserPersonalSession is missing");
            }
            JsonArray sessions = userSessions(s, str(session, "UserId"));
            if (sessions == null) {
                return unknownUser();
            }
            int day = (int) num(session, "SessionDay");
            int hour = (int) num(session, "Hour");
            int minute = (int) num(session, "Minute");
            int type = (int) num(session, "SessionType");
            String title = str(session, "SessionTitle").trim();
            String kind = str(session, "NewSessionType");
            if (day < 0 || day > 6 || hour < 0 || hour > 23 || minute < 0 || minute > 59
                    || title.isEmpty() || num(session, "Duration") <= 0) {
                return failed("Day, time, title or duration out of range");
            }
            String list = type == 8 ? "sports" : type == 11 ? "gymClasses" : null;
            if (list == null || !program(s).getAsJsonArray(list).contains(new JsonPrimitive(kind))) {
                return failed("Unknown session type");
            }
            JsonObject stored = new JsonObject();
            stored.addProperty("SessionDay", day);
            stored.addProperty("SessionTitle", title);
            stored.addProperty("SessionType", type);
            stored.addProperty("NewSessionType", kind);
            stored.addProperty("Hour", hour);
            stored.addProperty("Minute", minute);
            stored.addProperty("Duration", (int) num(session, "Duration"));
            // A session is one day and time: a new one at the same time replaces it.
            for (int i = 0; i < sessions.size(); i++) {
                JsonObject old = sessions.get(i).getAsJsonObject();
                if (old.get("SessionDay").getAsInt() == day && old.get("Hour").getAsInt() == hour
                        && old.get("Minute").getAsInt() == minute) {
                    sessions.set(i, stored);
                    return success();
                }
            }
            sessions.add(stored);
            return success();
        });
        s.on("POST", VALUES + "GetSports", req -> Reply.json(program(s).getAsJsonArray("sports")));
        s.on("POST", VALUES + "GetGymClases", req -> Reply.json(program(s).getAsJsonArray("gymClasses")));
    }

    private static JsonObject program(LocalServer s) {
        return s.data("program").getAsJsonObject();
    }

    private static JsonObject userEntry(LocalServer s, String part, String userId) {
        JsonElement entry = program(s).getAsJsonObject(part).get(userId == null ? "" : userId.trim());
        return entry == null ? null : entry.getAsJsonObject();
    }

    private static JsonArray userSessions(LocalServer s, String userId) {
        JsonElement entry = program(s).getAsJsonObject("personalSessions").get(userId == null ? "" : userId.trim());
        return entry == null ? null : entry.getAsJsonArray();
    }

    /** The session id must be the one users.json holds for that ABBBC user. */
    private static boolean sessionValid(LocalServer s, String userId, String sessionId) {
        for (JsonElement u : s.data("users").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (userId.equals(str(user, "ABBBCOnlineUserId"))) {
                return sessionId.equals(str(user, "ABBBCOnlineUserSessionId"));
            }
        }
        return false;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A number, or a number sent as a string ("07"); missing or not a number gives -1. */
    private static double num(JsonObject o, String name) {
        try {
            return Double.parseDouble(str(o, name).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static JsonObject withSuccess(JsonObject data) {
        JsonObject reply = data.deepCopy();
        reply.addProperty("Success", true);
        return reply;
    }

    private static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Success", false);
        reply.addProperty("ErrorMessage", message);
        return reply;
    }

    private static Reply failed(String message) {
        return Reply.json(failure(message));
    }

    private static Reply success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("Success", true);
        return Reply.json(reply);
    }

    private static Reply unknownUser() {
        return Reply.status(404, failure("Unknown user"));
    }
}
