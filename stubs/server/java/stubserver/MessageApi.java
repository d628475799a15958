/*
 * Local stand-in for the squad back end's messages (see LocalServer).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.LocalServer.Reply;
import stubserver.LocalServer.Req;

/**
 * Messages between users (data: messages.json, names from users.json): the inbox, a thread and
 * sending. Each call must carry the session id of the user it acts for.
 */
final class MessageApi {

    /** How a message's time is stored and sent back. */
    static final String TIME = "MMM dd yyyy hh:mma";
    /** How the app sends the time of a new message. */
    static final String SENT_TIME = "MMM dd yyyy HH:mm:ss.SSSa";

    private MessageApi() {}

    static void register(final LocalServer s) {
        // The user's conversations, the latest first: per other party, the last message with
        // its sender's and receiver's ids and names.
        s.on("POST", "api/GetMessageList", req -> {
            String me = req.json().has("userId") ? req.json().get("userId").getAsString() : "";
            if (!sessionOk(s, me, req)) return denied();
            Map<String, JsonObject> last = new LinkedHashMap<>();
            for (JsonObject m : sorted(s)) {
                String from = m.get("SenderId").getAsString(), to = m.get("ReceiverId").getAsString();
                String other = from.equals(me) ? to : to.equals(me) ? from : null;
                if (other != null) {
                    last.remove(other);
                    last.put(other, m);
                }
            }
            List<JsonObject> rows = new ArrayList<>(last.values());
            Collections.reverse(rows);
            JsonArray list = new JsonArray();
            for (JsonObject m : rows) {
                JsonObject row = new JsonObject();
                row.add("SenderId", m.get("SenderId"));
                row.add("ReceiverId", m.get("ReceiverId"));
                row.addProperty("SenderName", name(s, m.get("SenderId").getAsString()));
                row.addProperty("ReceiverName", name(s, m.get("ReceiverId").getAsString()));
                row.add("LastMessage", m.get("MessageContent"));
                list.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("MessageList", list);
            return Reply.json(answer);
        });

        // The thread between userId and friendId, oldest first.
        s.on("POST", "api/GetMessageDetails", req -> {
            JsonObject in = req.json();
            String me = in.has("userId") ? in.get("userId").getAsString() : "";
            String friend = in.has("friendId") ? in.get("friendId").getAsString() : "";
            if (!sessionOk(s, me, req)) return denied();
            JsonArray thread = new JsonArray();
            for (JsonObject m : sorted(s)) {
                String from = m.get("SenderId").getAsString(), to = m.get("ReceiverId").getAsString();
                if ((from.equals(me) && to.equals(friend)) || (from.equals(friend) && to.equals(me))) {
                    JsonObject row = m.deepCopy();
                    row.addProperty("ReceiverName", name(s, to));
                    thread.add(row);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("MessageDetail", thread);
            return Reply.json(answer);
        });

        // Stores a message from senderId to receiverId at the time the app sent.
        s.on("POST", "api/SendMessage", req -> {
            JsonObject in = req.json();
            String from = in.has("senderId") ? in.get("senderId").getAsString() : "";
            String to = in.has("receiverId") ? in.get("receiverId").getAsString() : "";
            if (!sessionOk(s, from, req)) return denied();
            if (user(s, to) == null || !in.has("content") || in.get("content").getAsString().isEmpty()) {
                return Reply.status(400, LocalServer.error("Unknown receiver or empty message"));
            }
            Date sent;
            try {
                sent = new SimpleDateFormat(SENT_TIME, Locale.US).parse(in.get("sendTime").getAsString());
            } catch (ParseException | NullPointerException e) {
                return Reply.status(400, LocalServer.error("Bad sendTime"));
            }
            JsonObject m = new JsonObject();
            m.addProperty("SenderId", Integer.parseInt(from));
            m.addProperty("ReceiverId", Integer.parseInt(to));
            m.add("MessageContent", in.get("content"));
            m.addProperty("SendTime", new SimpleDateFormat(TIME, Locale.US).format(sent));
            s.data("messages").getAsJsonObject().getAsJsonArray("messages").add(m);
            JsonObject answer = new JsonObject();
            answer.addProperty("Success", true);
            answer.add("Message", m);
            return Reply.json(answer);
        });
    }

    /** All messages by time; messages of the same minute keep the order they were stored in. */
    private static List<JsonObject> sorted(LocalServer s) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.data("messages").getAsJsonObject().getAsJsonArray("messages")) {
            all.add(e.getAsJsonObject());
        }
        all.sort(Comparator.comparingLong(m -> time(m.get("SendTime").getAsString())));
        return all;
    }

    private static long time(String sendTime) {
        try {
            return new SimpleDateFormat(TIME, Locale.US).parse(sendTime).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("messages.json: bad SendTime " + sendTime, e);
        }
    }

    private static JsonObject user(LocalServer s, String id) {
        for (JsonElement e : s.data("users").getAsJsonObject().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("UserID").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String name(LocalServer s, String id) {
        JsonObject u = user(s, id);
        return u == null ? "" : u.get("Name").getAsString();
    }

    private static boolean sessionOk(LocalServer s, String userId, Req req) {
        JsonObject u = user(s, userId);
        JsonElement session = req.json().get("UserSessionID");
        return u != null && session != null
                && u.get("UserSessionID").getAsString().equals(session.getAsString());
    }

    private static Reply denied() {
        return Reply.status(401, LocalServer.error("Session not valid"));
    }
}
