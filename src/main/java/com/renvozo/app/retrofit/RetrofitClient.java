/*
 * Builds a Retrofit instance whose OkHttp client tags every request with app version, time zone
 * and device query parameters. It retries failed requests with fixed pauses, logs each response
 * body and parses JSON leniently with Gson. getClient makes a new client on each call, and
 * sendReqeust is the single-attempt helper the retry loop relies on.
 */
package com.renvozo.app.retrofit;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    public static int tryCount = 0;
    public static int maxLimit = 10;
    public static int waitThreshold = 3000;

    public static Retrofit getClient() {
        String deviceName = "";
        String manfactur = "";
        String model = "";
        String version = "";
        int apilevel = 0;
        String version_name = "";
        String timezone = "";

        TimeZone timeZone = TimeZone.getDefault();
        // getDisplayName(false, 0) gives the short standard-time name, ignoring daylight saving.
        timezone = timeZone.getDisplayName(false, 0);


        model = android.os.Build.MODEL;
        manfactur = android.os.Build.MANUFACTURER;
        version = android.os.Build.VERSION.RELEASE;
        apilevel = Build.VERSION.SDK_INT;


        // For example, manufacturer "Acme", model "X1", API level 33 and release "13" give
        // "Acme_X1_33(13)".
        deviceName = manfactur + "_" + model + "_" + apilevel + "(" + version + ")";
        String id = timeZone.getID();

        version_name = "2.30";
        try {
            // Each value is URL-decoded, which turns "+" into a space and "%xx" sequences into
            // characters; a value that fails to decode becomes an empty string instead of stopping
            // setup.
            version_name = URLDecoder.decode(version_name, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            version_name = "";
        }

        try {
            deviceName = URLDecoder.decode(deviceName, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            deviceName = "";
        }

        try {
            timezone = URLDecoder.decode(timezone, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            timezone = "";
        }
        try {
            id = URLDecoder.decode(id, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            id = "";
        }


        final String finalV_Name = version_name;
        final String finalTz = timezone;
        final String finalDInfo = deviceName;
        final String finalTZid = id;


        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();

                        // Five query parameters are appended to every request URL, on top of what
                        // the call itself sends; HttpUrl encodes them again on the way out.
                        HttpUrl url = request.url().newBuilder()
                                .addQueryParameter("version", finalV_Name)
                                .addQueryParameter("tz", finalTz)
                                .addQueryParameter("tzid", finalTZid)
                                .addQueryParameter("DeviceInfo", finalDInfo)
                                .addQueryParameter("from", "android")
                                .build();
                        Request request1 = request.newBuilder().url(url).build();


                        Response response = sendReqeust(chain, request1);
                        // sendReqeust returns null on a network error or a non-2xx status, so
                        // this loop runs until a request succeeds or the limit is reached.
                        tryCount = 0;
                        while (response == null && tryCount < maxLimit) {
                            Log.d("intercept", "Request failed - " + tryCount);
                            tryCount++;
                            try {
                                Thread.sleep(waitThreshold);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // retry the request
                            response = sendReqeust(chain, request1);
                        }
                        // If the first try and maxLimit retries all fail (11 attempts and up to 30
                        // s of sleep with the defaults), one plain proceed returns whatever comes
                        // back, error status included, or throws.
                        if (response == null) {
                            response = chain.proceed(request1);
                        }

                        try {
                            // Reading the body consumes it, so a new body is built from the same
                            // string and content type before returning. If that fails, the
                            // original response is returned as is.
                            String bodyString = response.body().string();
                            Log.d("TAG", "response" + bodyString);

                            return response.newBuilder()
                                    .body(ResponseBody.create(response.body().contentType(), bodyString))
                                    .build();
                        } catch (Exception e) {

                            e.printStackTrace();

                            return response;
                        }
                    }

                });

        // Each attempt may wait up to 100 s to read and 50 s to connect, so with retries one call
        // can take far longer.
        httpClient.readTimeout(100, TimeUnit.SECONDS);
        httpClient.connectTimeout(50000, TimeUnit.MILLISECONDS);


        // Lenient mode accepts some malformed JSON that strict Gson would reject.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The base URL ends in "/", which Retrofit needs for APIService's relative path to be
        // appended under it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.broker.example/MobileApplicationAPI/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build())
                .build();

        return retrofit;
    }

    /**
     * One attempt: returns the response only for a 2xx status and closes any other so its
     * connection is freed. Any exception becomes null, which the caller treats as a failure to
     * retry.
     */
    public static Response sendReqeust(Interceptor.Chain chain, Request request) {
        try {
            Response response = chain.proceed(request);

            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}
