// Part of the back-office stand-in: the push library's app inbox, POST api.example/app/v1/inbox?appId=&identity=&pushToken=
// (InboxManager). It answers {"inbox":[...]} with the pushes data/inbox.json keeps for the device the request's push
// token names that are published by the time of the request (publishedDate, "yyyy-MM-dd HH:mm:ss" UTC); a device it
// doesn't know has none.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

class Inbox {
    private static final JsonObject devices = BackOffice.data("inbox.json").getAsJsonObject();

    static void register() {
        BackOffice.on("api.example", "/app/v1/inbox", "", Inbox::inbox);
    }

    private static String inbox(Request request) {
        String now = LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        JsonArray inbox = new JsonArray();
        JsonElement pushes = devices.get(String.valueOf(request.field("pushToken")));
        for (JsonElement push : pushes == null ? new JsonArray() : pushes.getAsJsonArray()) {
            if (push.getAsJsonObject().get("publishedDate").getAsString().compareTo(now) <= 0) {
                inbox.add(push);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("inbox", inbox);
        return answer.toString();
    }
}
