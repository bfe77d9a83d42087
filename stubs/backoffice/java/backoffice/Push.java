// Part of the back-office stand-in: the push library's push amplification (PushAmp), which the app polls at
// <SMT_BASE_URL_PUSHAMP>app/v1/pushamp. data/pushamp.json holds per device (the guid the app sends) whether PushAmp is
// on and how often it polls, and the pushes stored for it: a poll gets those published after its requestTime (epoch
// seconds), and the scheduled ones whose time is after it. A device not in the file gets PushAmp on and nothing stored.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

class Push {
    private static final JsonObject devices = BackOffice.data("pushamp.json").getAsJsonObject();
    private static final DateTimeFormatter PAYLOAD_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register() {
        BackOffice.on("api.example", "/app/v1/pushamp", "", Push::pushAmp);
    }

    private static String pushAmp(Request request) {
        JsonObject device = devices.has(request.field("guid")) ? devices.getAsJsonObject(request.field("guid")) : new JsonObject();
        long since = Long.parseLong(request.field("requestTime"));
        JsonObject answer = new JsonObject();
        answer.addProperty("pa_enable", device.has("pa_enable") ? device.get("pa_enable").getAsInt() : 1);
        answer.addProperty("pa_freq", device.has("pa_freq") ? device.get("pa_freq").getAsInt() : 15);
        answer.add("notifications", after(device.getAsJsonArray("notifications"), "publishedDate", since));
        answer.add("schPn", after(device.getAsJsonArray("schPn"), "scheduledDate", since));
        return answer.toString();
    }

    private static JsonArray after(JsonArray pushes, String date, long since) {
        JsonArray answered = new JsonArray();
        if (pushes != null) {
            for (JsonElement push : pushes) {
                String time = push.getAsJsonObject().get(date).getAsString();
                if (LocalDateTime.parse(time, PAYLOAD_DATE).toEpochSecond(ZoneOffset.UTC) > since) {
                    answered.add(push);
                }
            }
        }
        return answered;
    }
}
