// Part of the back-office stand-in: the chat area. ChattingUserList pages through the users a signed-in user may chat
// with (data/chat.json, names and categories from data/users.json); ChatNotification, which the app sends after each
// chat message so that the partner is told of it, is accepted between partners and recorded, one line
// "from<TAB>to<TAB>message" per call, in target/backoffice/chat-notifications.txt, where tests look for it.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

class Chat {
    private static final Path NOTIFICATIONS = Path.of("target/backoffice/chat-notifications.txt");
    private static final int PAGE_SIZE = 10;
    private static final JsonArray users = BackOffice.data("users.json").getAsJsonArray();
    private static final JsonArray pairs = BackOffice.data("chat.json").getAsJsonArray();

    static void register() {
        BackOffice.on("backoffice.example", "/MobileApplicationAPI/UtilityAPI/ChattingUserList.aspx", "ChattingUser_List", Chat::userList);
        BackOffice.on("chat-api.example", "/MobileApplicationAPI/Services/ChatService.asmx", "ChatNotification", Chat::notification);
        BackOffice.on("api.example", "/MobileApplicationAPI/Services/Service.asmx", "ChatNotification", Chat::notification);
        BackOffice.on("portal.example", "/MobileApplicationAPI/Services/Service.asmx", "ChatNotification", Chat::notification);
    }

    /** The users whose UserId is paired with userId, in the order of chat.json. */
    private static List<JsonObject> partners(String userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement pair : pairs) {
            String first = pair.getAsJsonArray().get(0).getAsString(), second = pair.getAsJsonArray().get(1).getAsString();
            String partner = first.equalsIgnoreCase(userId) ? second : second.equalsIgnoreCase(userId) ? first : null;
            for (JsonElement user : users) {
                if (user.getAsJsonObject().get("UserId").getAsString().equalsIgnoreCase(partner)) {
                    found.add(user.getAsJsonObject());
                }
            }
        }
        return found;
    }

    /** Page PageIndex (from 1) of the partners, PAGE_SIZE a page; [] past the last page. */
    private static String userList(Request request) {
        if (SignIn.signedIn(request) == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        List<JsonObject> partners = partners(request.field("UserId"));
        JsonArray answer = new JsonArray();
        for (JsonObject partner : BackOffice.page(partners, request.field("PageIndex"), PAGE_SIZE)) {
            JsonObject contact = new JsonObject();
            contact.addProperty("ChattingWithUserID", partner.get("UserId").getAsString());
            contact.addProperty("CattingWithUserName", partner.get("MobileLoginUserName").getAsString());
            contact.addProperty("UserIDToCategoryID", partner.get("MobileUserCategoryID").getAsString());
            answer.add(contact);
        }
        return answer.toString();
    }

    /** "1" when the partner may be told, "0" when the two are not partners. */
    private static synchronized String notification(Request request) {
        String userId = request.field("_UserId"), to = request.field("NotificationUserId");
        if (SignIn.signedIn(userId, request.field("strObj")) == null) {
            return SignIn.AUTHENTICATION_FALSE;
        }
        if (partners(userId).stream().noneMatch(user -> user.get("UserId").getAsString().equalsIgnoreCase(to))) {
            return BackOffice.soap("ChatNotification", "0");
        }
        try {
            Files.createDirectories(NOTIFICATIONS.getParent());
            Files.writeString(NOTIFICATIONS, userId + "\t" + to + "\t" + request.field("NotificationMessage") + "\n",
                    StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return BackOffice.soap("ChatNotification", "1");
    }
}
