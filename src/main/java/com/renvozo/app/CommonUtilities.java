package com.renvozo.app;

import android.content.Context;
import android.content.Intent;

/**
 * Static helpers and constants for push messages; the class is final and never instantiated.
 */
public final class CommonUtilities {

	// Google project id
	public static final String SENDER_ID = "YOUR_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "push";

	public static final String DISPLAY_MESSAGE_ACTION = "com.renvozo.app.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 *
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		// Receivers must register for this exact action string to get the broadcast.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		// The text travels under EXTRA_MESSAGE, so receivers read it with that key.
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
