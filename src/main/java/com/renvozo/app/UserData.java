/*
 * Holds preference key names as string constants, plus a public map of user values that
 * getValueForKey reads.
 */
package com.renvozo.app;

import android.util.Log;

import java.util.HashMap;

public class UserData {

    // Creating LOGIN pref Variable
    public static final String PrefAPIKEY = "ObjSec";
    public static final String PrefXmppUserPass = "XmppUserPass";
    public static final String PrefXmppUserPassJId = "XmppUserPassJId";
    public static final String Prefusername = "MobileLoginUserName";

    public static final String PrefuserId = "UserId";
    public static final String PrefpassWord = "passWord";
    public static final String PrefMobileUserCategoryID = "MobileUserCategoryID";

    public HashMap<String, String> UserHashMap;

    /**
     * Returns null both when UserHashMap has not been assigned and when the key is absent, because
     * HashMap.get yields null for a missing key.
     */
    public String getValueForKey(String key) {
        if (UserHashMap != null) {
            try {
                return UserHashMap.get(key);
            } catch (Exception e) {
                Log.i("msfl", "Value not found for key : " + key);
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
