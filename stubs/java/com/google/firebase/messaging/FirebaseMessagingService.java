// Stand-in for firebase-messaging's FirebaseMessagingService (not served by any registry here).
// A plain android Service: the host (a test or the start command) creates it and calls the callbacks
// as the platform would when a push, a new token, a send result or a deletion arrives.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Null here; the real service returns a binder and dispatches incoming intents to these
        // callbacks itself.
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String messageId) {
    }

    public void onSendError(String messageId, Exception exception) {
    }
}
