/*
 * Local stand-in for the squad back end's sign-in and presenter list (see LocalServer).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class LoginApi {

    private LoginApi() {
    }

    static void register(LocalServer s) {
        s.on("POST", "api/UserLogon", req -> {
            JsonObject body = req.json();
            JsonObject user = userByEmail(s, body.has("EmailAddress") ? body.get("EmailAddress").getAsString() : "");
            if (user == null || !body.has("Password")
                    || !user.get("Password").getAsString().equals(body.get("Password").getAsString())) {
                return LocalServer.Reply.status(401, LocalServer.error("Invalid email or password"));
            }
            JsonObject answer = user.deepCopy();
            answer.remove("Password");
            return LocalServer.Reply.json(answer);
        });
        s.on("POST", "api/GetPresenterList", req -> LocalServer.Reply.json(s.data("presenters")));
    }

    /** The user with that e-mail address, compared without regard to case, or null. */
    static JsonObject userByEmail(LocalServer s, String email) {
        for (JsonElement e : s.data("users").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.has("EmailAddress") && user.get("EmailAddress").getAsString().equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    /** The user with that UserID or ABBBCOnlineUserId, or null. */
    static JsonObject userById(LocalServer s, String id) {
        for (JsonElement e : s.data("users").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (id.equals(user.get("UserID").getAsString())
                    || (user.has("ABBBCOnlineUserId") && id.equals(user.get("ABBBCOnlineUserId").getAsString()))) {
                return user;
            }
        }
        return null;
    }
}
