// Stand-in for firebase-messaging's RemoteMessage (not served by any registry here):
// a push as delivered, made from the extras Bundle the platform hands over; getData() gives its string entries.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Every string entry is kept, unlike the real getData, which leaves out reserved keys
            // such as from and those starting with google.
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
