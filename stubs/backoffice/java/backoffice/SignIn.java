// Part of the back-office stand-in: the sign-in area. The users of data/users.json sign in over SOAP (UserLogin) and get
// a session key, ObjSec, which their later requests carry with their UserId; it dies at UserLogout and at
// ChangePassword, and a request with a dead key gets "AuthenticationFalse". A changed password lasts as long as the
// server. The area also answers the user's details (PostLoginInformation), the menus of a user category
// (data/menus.json) with the user's pending counts (data/notifications.json), those counts alone
// (NotificationPendingReadCount) and the app's error reports (ErrorLog).
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SignIn {
    static final String AUTHENTICATION_FALSE = "AuthenticationFalse";
    private static final String APP_SERVICE = "/MobileApplicationAPI/services/AppService.asmx";
    private static final String API = "/MobileApplicationAPI/";
    private static final JsonArray users = BackOffice.data("users.json").getAsJsonArray();
    private static final JsonObject menus = BackOffice.data("menus.json").getAsJsonObject();
    private static final JsonArray notifications = BackOffice.data("notifications.json").getAsJsonArray();
    private static final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    static void register() {
        BackOffice.on("backoffice.brokerapp.example", APP_SERVICE, "UserLogin", SignIn::userLogin);
        BackOffice.on("backoffice.brokerapp.example", APP_SERVICE, "UserLogout", SignIn::userLogout);
        BackOffice.on("backoffice.example", APP_SERVICE, "UserLogout", SignIn::userLogout);
        BackOffice.on("backoffice.example", API + "Services/MobileService.asmx", "ChangePassword", SignIn::changePassword);
        BackOffice.on("backoffice.example", API + "LoginAPI/PostLoginInformation.aspx", "PostLoginInformation", SignIn::postLoginInformation);
        BackOffice.on("backoffice.example", API + "UtilityAPI/GenerateUserCategoryWiseMenu.aspx", "UserCategoryWiseMenu", SignIn::menus);
        BackOffice.on("backoffice.example", API + "Notification/NotificationPendingReadCount.aspx", "NotificationPendingRead_Count", SignIn::pendingCounts);
        BackOffice.on("backoffice.example", API + "UtilityAPI/ErrorLog.aspx", "Error_Log", SignIn::errorLog);
    }

    /** The user whose UserId and session key these are, or null when the key is dead or another user's. */
    static JsonObject signedIn(String userId, String objSec) {
        JsonObject user = objSec == null ? null : sessions.get(objSec);
        return user != null && userId != null && id(user).equalsIgnoreCase(userId.trim()) ? user : null;
    }

    /** The user whose UserId and ObjSec fields the request carries, as above. */
    static JsonObject signedIn(Request request) {
        return signedIn(request.field("UserId"), request.field("ObjSec"));
    }

    static String id(JsonObject user) {
        return user.get("UserId").getAsString();
    }

    private static synchronized String userLogin(Request request) {
        String userId = request.field("_UserId");
        for (JsonElement user : users) {
            if (userId != null && id(user.getAsJsonObject()).equalsIgnoreCase(userId.trim())
                    && user.getAsJsonObject().get("Password").getAsString().equals(request.field("_Password"))) {
                String objSec = new BigInteger(130, random).toString(32);
                sessions.put(objSec, user.getAsJsonObject());
                return BackOffice.soap("UserLogin", objSec);
            }
        }
        return BackOffice.soap("UserLogin", null);
    }

    private static String userLogout(Request request) {
        if (signedIn(request.field("_UserId"), request.field("strObj")) == null) {
            return AUTHENTICATION_FALSE;
        }
        sessions.remove(request.field("strObj"));
        return BackOffice.soap("UserLogout", "1");
    }

    private static synchronized String changePassword(Request request) {
        JsonObject user = signedIn(request.field("_UserId"), request.field("strObj"));
        if (user == null) {
            return AUTHENTICATION_FALSE;
        }
        if (!user.get("Password").getAsString().equals(request.field("OldPassword"))) {
            return BackOffice.soap("ChangePassword", "ValidationFalse:Old password is not correct.");
        }
        if (!request.field("NewPassword").equals(request.field("ConfirmNewPassword"))) {
            return BackOffice.soap("ChangePassword", "ValidationFalse:New password and confirm password do not match.");
        }
        user.addProperty("Password", request.field("NewPassword"));
        sessions.values().removeIf(signedInUser -> signedInUser == user);
        return BackOffice.soap("ChangePassword", "1");
    }

    /** The user's fields but the password, as a one-element array. */
    private static synchronized String postLoginInformation(Request request) {
        JsonObject user = signedIn(request);
        if (user == null) {
            return AUTHENTICATION_FALSE;
        }
        JsonObject details = user.deepCopy();
        details.remove("Password");
        JsonArray answer = new JsonArray();
        answer.add(details);
        return answer.toString();
    }

    /** The main menus of the category sent, each sub-menu with the user's pending count and main menus with their sum. */
    private static String menus(Request request) {
        JsonObject user = signedIn(request);
        if (user == null) {
            return AUTHENTICATION_FALSE;
        }
        JsonElement mainMenuIds = menus.getAsJsonObject("categories").get(String.valueOf(request.field("UserCategoryID")));
        JsonArray answer = new JsonArray();
        for (JsonElement menu : menus.getAsJsonArray("menus")) {
            String mainMenuId = menu.getAsJsonObject().get("MainMenuID").getAsString();
            if (mainMenuIds == null || !mainMenuIds.getAsJsonArray().contains(menu.getAsJsonObject().get("MainMenuID"))) {
                continue;
            }
            JsonObject mainMenu = menu.getAsJsonObject().deepCopy();
            int total = 0;
            for (JsonElement subMenu : mainMenu.getAsJsonArray("Children")) {
                int count = 0;
                for (JsonObject pending : pending(user, mainMenuId, subMenu.getAsJsonObject().get("SubMenuID").getAsString())) {
                    count += pending.get("PendingReadCount").getAsInt();
                }
                subMenu.getAsJsonObject().addProperty("MainMenuID", mainMenuId);
                subMenu.getAsJsonObject().addProperty("Notificationcount", count == 0 ? "" : String.valueOf(count));
                total += count;
            }
            mainMenu.addProperty("Notificationcount", total == 0 ? "" : String.valueOf(total));
            answer.add(mainMenu);
        }
        return answer.toString();
    }

    /**
     * The user's counts, a JSON array (the app wraps it as NotificationCountArray's notification_count), of one main
     * menu or sub-menu when their ids are sent ("" or "0": all).
     */
    private static String pendingCounts(Request request) {
        JsonObject user = signedIn(request);
        if (user == null) {
            return AUTHENTICATION_FALSE;
        }
        JsonArray counts = new JsonArray();
        for (JsonObject pending : pending(user, request.field("MainMenuID"), request.field("SubMenuID"))) {
            JsonObject count = pending.deepCopy();
            count.remove("UserId");
            counts.add(count);
        }
        return counts.toString();
    }

    private static List<JsonObject> pending(JsonObject user, String mainMenuId, String subMenuId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement pending : notifications) {
            JsonObject count = pending.getAsJsonObject();
            if (id(user).equals(count.get("UserId").getAsString())
                    && matches(mainMenuId, count.get("MainMenuID")) && matches(subMenuId, count.get("SubMenuID"))) {
                found.add(count);
            }
        }
        return found;
    }

    private static boolean matches(String asked, JsonElement id) {
        return asked == null || asked.isEmpty() || asked.equals("0") || asked.equals(id.getAsString());
    }

    private static String errorLog(Request request) {
        if (signedIn(request) == null) {
            return AUTHENTICATION_FALSE;
        }
        System.err.println("ErrorLog " + request.field("UserId") + " menu " + request.field("MainMenuID") + "/"
                + request.field("SubMenuID") + ": " + request.field("ErrorDescription"));
        return "1";
    }
}
