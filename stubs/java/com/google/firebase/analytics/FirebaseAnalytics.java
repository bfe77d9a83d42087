// Stand-in for firebase-analytics (not served by any registry here): records the screens and events it is told, sends nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    private static FirebaseAnalytics instance;
    public final List<String> screens = new ArrayList<>();
    public final List<Bundle> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        // Records only the screen name; the activity and class override are ignored.
        screens.add(screenName);
    }

    public void logEvent(String name, Bundle params) {
        Bundle event = new Bundle(params);
        event.putString("event", name);
        events.add(event);
    }
}
