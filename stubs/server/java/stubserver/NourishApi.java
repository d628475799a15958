package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Nourish area of the local server (ABBBC API): the daily meals of the user's plan, a meal's
 * details, the meal photos, and the user's flags (unit preference ...).
 * Data: stubserver/meals.json ("plans": ABBBC user id -> [{MealId, MealDate}], "meals": the meals)
 * and stubserver/userflags.json ("flags": ABBBC user id -> [{FlagCategory, FlagTitle, Value}]).
 */
final class NourishApi {

    private static final String PHOTOS = "abbbc/photos/meals/";

    private NourishApi() {
    }

    static void register(final LocalServer s) {
        s.files(PHOTOS);

        // The meals of the user's plan in date order, each with its id, date and name.
        s.on("POST", "abbbc/api/meal/GetSquadDailyMeal", req -> {
            JsonObject body = req.json();
            if (!validSession(s, body)) {
                return LocalServer.Reply.json(failure("Invalid user session."));
            }
            JsonObject meals = mealsById(s);
            JsonArray plan = s.data("meals").getAsJsonObject().getAsJsonObject("plans")
                    .getAsJsonArray(text(body, "UserId"));
            List<JsonObject> list = new ArrayList<>();
            if (plan != null) {
                for (JsonElement e : plan) {
                    JsonObject entry = e.getAsJsonObject();
                    JsonObject meal = meals.getAsJsonObject(entry.get("MealId").getAsString());
                    if (meal == null) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    item.add("MealId", entry.get("MealId"));
                    item.add("MealDate", entry.get("MealDate"));
                    item.add("MealName", meal.getAsJsonObject("MealData").get("MealName"));
                    list.add(item);
                }
            }
            list.sort(Comparator.comparing(o -> o.get("MealDate").getAsString()));
            JsonArray out = new JsonArray();
            for (JsonObject item : list) {
                out.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("Success", true);
            reply.add("SquadDailyMeals", out);
            return LocalServer.Reply.json(reply);
        });

        // One meal's data, ingredients and method for the MealId sent.
        s.on("POST", "abbbc/api/meal/GetMealDetails", req -> {
            JsonObject body = req.json();
            if (!validSession(s, body)) {
                return LocalServer.Reply.json(failure("Invalid user session."));
            }
            JsonObject meal = body.has("MealId") && !body.get("MealId").isJsonNull()
                    ? mealsById(s).getAsJsonObject(body.get("MealId").getAsString()) : null;
            if (meal == null) {
                return LocalServer.Reply.json(failure("Meal not found."));
            }
            JsonObject copy = meal.deepCopy();
            copy.remove("MealId");
            JsonObject mealData = copy.getAsJsonObject("MealData");
            mealData.addProperty("PhotoPath", s.url() + mealData.get("PhotoPath").getAsString());
            JsonObject reply = new JsonObject();
            reply.addProperty("Success", true);
            reply.add("Meal", copy);
            return LocalServer.Reply.json(reply);
        });

        // The user's flags; an unknown user gets Success false and no flags.
        s.on("GET", "abbbc/api/values/GetUserFlags/*", req -> {
            JsonArray flags = s.data("userflags").getAsJsonObject().getAsJsonObject("flags")
                    .getAsJsonArray(req.tail().trim());
            JsonObject reply = new JsonObject();
            reply.addProperty("Success", flags != null);
            reply.add("UserFlags", flags != null ? flags : new JsonArray());
            return LocalServer.Reply.json(reply);
        });
    }

    /** The ABBBC user id and session sent must be those of one user in users.json. */
    private static boolean validSession(LocalServer s, JsonObject body) {
        String userId = text(body, "UserId");
        String sessionId = text(body, "UserSessionID");
        for (JsonElement e : s.data("users").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (userId.equals(text(user, "ABBBCOnlineUserId"))
                    && sessionId.equals(text(user, "ABBBCOnlineUserSessionId"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject mealsById(LocalServer s) {
        JsonObject byId = new JsonObject();
        for (JsonElement e : s.data("meals").getAsJsonObject().getAsJsonArray("meals")) {
            byId.add(e.getAsJsonObject().get("MealId").getAsString(), e);
        }
        return byId;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Success", false);
        reply.addProperty("ErrorMessage", message);
        return reply;
    }
}
