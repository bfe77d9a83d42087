/*
 * Downloads the body of an HTTP URL into a local file, reporting progress and returning the file's
 * absolute path, or null on failure.
 */
package com.renvozo.app.utils;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {

    private static final int MEGABYTE = 1024 * 1024;
    private static final String TAG = "TAG:: " + FileDownloader.class.getSimpleName();
    /**
     * Shared static callback, so a download started while another runs replaces the listener both
     * loops report to.
     */
    static OnProgressUpdate onProgressUpdate;

    /**
     * The directory argument is opened as the output file itself, so it must name a file and not a
     * folder; progressInterface must be non-null whenever the server reports a length.
     */
    public static String downloadFile(String fileUrl, File directory, OnProgressUpdate progressInterface) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            onProgressUpdate = progressInterface;
            URL url = new URL(fileUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            inputStream = urlConnection.getInputStream();
            fileOutputStream = new FileOutputStream(directory);
            // Content length is -1 when the server sends none, in which case no progress is
            // reported at all.
            int dataLength = urlConnection.getContentLength();

            byte[] buffer = new byte[MEGABYTE];
            int byteRead;
            long total = 0;
            while ((byteRead = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, byteRead);
                total += byteRead;
                if (dataLength > 0) {
                    // total is a long, so total * 100 cannot overflow; 524288 bytes of a
                    // 2097152-byte body gives 52428800 / 2097152 = 25 percent.
                    onProgressUpdate.onProgressChange((int) ((total * 100) / dataLength));
                }
            }
            // Closed before returning the path so the data is flushed; the finally block closes it
            // again.
            fileOutputStream.close();
            Log.e(TAG, "File Path fileOutputStream >>>>>> " + directory.getAbsolutePath());
            return directory.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "File Path FileNotFoundException >>>>> " + e);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e(TAG, "File Path MalformedURLException >>>>> " + e);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "File Path IOException >>>>>> " + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // Reached only after an IOException, including a malformed URL or an unopenable file.
        return null;
    }
}
