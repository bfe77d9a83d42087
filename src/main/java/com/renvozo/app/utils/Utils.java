/*
 * Helpers for fetching the Firebase messaging token into ConstantData and for reformatting date
 * strings between two SimpleDateFormat patterns.
 */
package com.renvozo.app.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.renvozo.app.ConstantData;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Utils {

    public static void getFireBaseDeviceToken(Activity activity) {

        // The token arrives asynchronously; on success both the complete listener and the success
        // listener store it and call setTokenId, so that work runs twice, and on failure the
        // complete listener and the failure listener each log the error.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener((Task<String> task) -> {
                    if (!task.isSuccessful()) {
                        Log.w("FirebaseMessaging", "getFCMToken failed >>>>>>>>>>> ", task.getException());
                        return;
                    }
                    // Get new FCM registration token
                    String token = ConstantData.TOKEN = task.getResult();
                    ConstantData.setTokenId(activity.getApplicationContext());
                    Log.e("FirebaseMessaging", "onComplete:: getFCMToken: FCM_TOKEN >>>>>>>>>>>>>>>>>>>>> " + token);

                }).addOnSuccessListener((String token) -> {
            ConstantData.TOKEN = token;
            ConstantData.setTokenId(activity.getApplicationContext());
            Log.e("FirebaseMessaging", "onSuccess:: getFCMToken: FCM_TOKEN >>>>>>>>>>>>>>>>>>>>> " + ConstantData.TOKEN);
        }).addOnFailureListener((Exception e) -> Log.e("FirebaseMessaging", "onFailure: Exception >>>>>>>>>>> " + e.getMessage()));
    }


    /**
     * Parses date with fromPatters and formats it with toPatters, for example moving yyyy-MM-dd to
     * dd/MM/yyyy; both use the default locale, only ParseException is caught, so date must be
     * non-null, and unparseable input returns an empty string.
     */
    public static String convertStrDateFrormat(String date, String fromPatters,String toPatters) {
        SimpleDateFormat input = new SimpleDateFormat(fromPatters);
        SimpleDateFormat output = new SimpleDateFormat(toPatters);
        String formatteddate = "";

        try {
            formatteddate = output.format(input.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatteddate;
    }
}
