package com.renvozo.app.ui;

import com.renvozo.app.ConstantData;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

/**
 * Posts form parameters to a back-office URL for UserFunctions and the report activities. A failed
 * request, an answer other than HTTP 200 or (for the array form) a body that is not a JSON array
 * gives null.
 */
public class JSONParser {

    /**
     * Returns the raw response body.
     */
    public String getGSONFromUrl(String url, List<NameValuePair> params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Ten seconds each for connecting and for reading.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            OutputStream outputStream = connection.getOutputStream();
            // The body is ConstantData.getQuery(params), sent as UTF-8.
            outputStream.write(ConstantData.getQuery(params).getBytes("UTF-8"));
            outputStream.close();
            // getInputStream throws for an error status, so that case also ends in the catch and
            // gives null.
            return ConstantData.readStream(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONArray getJSONFromUrlarray1(String url, List<NameValuePair> params) {
        try {
            // A null body or any parse failure gives null.
            return new JSONArray(getGSONFromUrl(url, params));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
