/*
 * These tests cover static helpers on ConstantData. The helpers handle a chat message's JSON round
 * trip, form encoding of request parameters, and keeping the signed-in user and token across a
 * restart. They also handle date and amount formats, file names and paths of downloaded reports,
 * file sizes and the 10 MB upload limit, and video thumbnails. Several helpers read or write
 * static fields such as MSFLUserData and TOKEN, so the tests set those first. Chat date text uses
 * the pattern yyyy-dd-MM, with the day before the month.
 */
package com.renvozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.renvozo.app.entity.TextMessage;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConstantDataTest {

    @Test
    public void messageBodyCarriesTheSentFieldsBackButNotTheSendersOwn() throws Exception {
        TextMessage sent = new TextMessage();
        sent.mid = "1700000000000";
        sent.type = "video";
        // The content holds quotes, a comma, a newline and a non-ASCII sign, so the round trip
        // covers JSON escaping.
        sent.content = "https://chat-api.example/f/1700000000000.mp4 \"quoted\", line\nnext, ₹";
        // In yyyy-dd-MM, 15 is the day and 03 the month.
        sent.datetime = "2024-15-03 14:05:09";
        sent.Sender = "Asha K Rao";
        sent.Duration = "1:05";
        sent.Size = "2.4 MB";
        sent.content_download = "/sdcard/MSFL/Chat/Videos/Send/1700000000000.mp4";
        sent.UploadStatus = "No";

        // GetJsonMessageType writes the message body, and convertStringIntoJson reads it back the
        // way a receiver would.
        TextMessage received = ConstantData.convertStringIntoJson(ConstantData.GetJsonMessageType(sent));

        assertEquals(Arrays.asList(sent.mid, sent.type, sent.content, sent.datetime, sent.Sender, sent.Duration, sent.Size),
                Arrays.asList(received.mid, received.type, received.content, received.datetime, received.Sender, received.Duration, received.Size));
        // The local download path and upload state do not travel: the receiver gets "" and
        // "Default" instead of the sender's values.
        assertEquals("", received.content_download);
        assertEquals("Default", received.UploadStatus);

        sent.Duration = null;
        // A null Duration comes back null, not as the text "null".
        assertNull(ConstantData.convertStringIntoJson(ConstantData.GetJsonMessageType(sent)).Duration);
    }

    @Test
    public void queryIsFormEncodedInOrder() throws Exception {
        List<NameValuePair> params = Arrays.<NameValuePair>asList(
                new BasicNameValuePair("RequestType", "UserCategoryWiseMenu"),
                new BasicNameValuePair("UserId", "a b&c=d"),
                new BasicNameValuePair("Obj Sec", "é+/"));
        // Pairs are joined in list order with & and =, and names and values are form-encoded in
        // UTF-8: a space becomes +, & becomes %26, = becomes %3D, é becomes %C3%A9, + becomes %2B
        // and / becomes %2F.
        assertEquals("RequestType=UserCategoryWiseMenu&UserId=a+b%26c%3Dd&Obj+Sec=%C3%A9%2B%2F", ConstantData.getQuery(params));
    }

    @Test
    public void signedInUserSurvivesARestartUntilCleared() {
        Application app = RuntimeEnvironment.getApplication();
        ConstantData.MSFLUserData = new UserData();
        ConstantData.MSFLUserData.UserHashMap = new HashMap<String, String>();
        ConstantData.MSFLUserData.UserHashMap.put("UserId", "C1001");
        ConstantData.MSFLUserData.UserHashMap.put("ObjSec", "k3y");
        // setUserData and setTokenId store the current static values through the application, so
        // they outlast the fields.
        ConstantData.setUserData(app);
        ConstantData.TOKEN = "tok";
        ConstantData.setTokenId(app);

        ConstantData.MSFLUserData = null;
        // With the field cleared, getData rebuilds MSFLUserData from what was stored, the way a
        // restart would.
        ConstantData.getData(app);
        assertEquals("k3y", ConstantData.MSFLUserData.getValueForKey("ObjSec"));

        // clearUserData empties both the field and what was stored, so getData has nothing to
        // restore. The token is kept apart from this and survives.
        ConstantData.clearUserData(app);
        assertNull(ConstantData.MSFLUserData);
        ConstantData.getData(app);
        assertNull(ConstantData.MSFLUserData);
        assertEquals("tok", ConstantData.getTokenId(app));
    }

    @Test
    public void datesAndAmountsAreShownInTheAppsFormats() {
        // 14:05 is shown on the 12-hour clock with a leading zero: 02:05 PM.
        assertEquals("02:05 PM", ConstantData.full_date_to_am_pm_time("2024-15-03 14:05:09"));
        assertEquals("15/03/2024", ConstantData.chat_time_formate_right_side("2024-15-03 14:05:09"));
        String now = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss").format(new Date());
        assertEquals(ConstantData.full_date_to_am_pm_time(now), ConstantData.chat_time_formate_right_side(now));

        // ConvertDate reads month/day/year with a time and AM/PM, so 04/01 becomes 01/Apr. Text
        // without that time part gives "".
        assertEquals("01/Apr/2019", ConstantData.ConvertDate("04/01/2019 12:00:00 AM"));
        assertEquals("", ConstantData.ConvertDate("2019-04-01"));
        // Thousands are grouped and two decimals are kept: 1234567.5 becomes 1,234,567.50. Text
        // that is not a number passes through as it is.
        assertEquals("1,234,567.50", ConstantData.convertValues("1234567.5"));
        assertEquals("N.A.", ConstantData.convertValues("N.A."));
    }

    @Test
    public void downloadedReportIsFoundUnderItsLinksFileName() throws Exception {
        // The link mixes backslashes with a forward slash, and the file name is the part after the
        // last separator of either kind.
        String link = "\\\\Reports\\2024/Ledger_C1001.PDF";
        assertEquals("Ledger_C1001.PDF", ConstantData.download_file_url_to_file_name(link));
        assertEquals("Ledger_C1001.PDF", ConstantData.download_file_url_to_file_name("Reports\\Ledger_C1001.PDF"));
        // The file is not on disk yet, so the check is false.
        assertFalse(ConstantData.file_already_existed_or_not(link));

        // The download is placed under msfl/Downloads. Once an empty file exists there, the check
        // turns true.
        File file = ConstantData.file_get_by_downloadlink(link);
        assertTrue(file.getParentFile().getPath().endsWith("/msfl/Downloads"));
        file.getParentFile().mkdirs();
        file.createNewFile();
        assertTrue(ConstantData.file_already_existed_or_not(link));

        assertEquals("application/pdf", ConstantData.getApplicationType(".pdf"));
        assertEquals("*/*", ConstantData.getApplicationType(".bin"));
    }

    @Test
    public void chatFilesAreMeasuredAndLimitedToTenMegabytes() throws Exception {
        File file = File.createTempFile("clip", ".v1.mp4");
        // Only the part after the last dot counts, so "v1.mp4" gives mp4.
        assertEquals("mp4", ConstantData.get_file_extension(file.getPath()));
        // An empty file gives "0", with no unit.
        assertEquals("0", ConstantData.get_file_mb_kb(file.getPath()));
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(1536);
            // 1536 bytes / 1024 = 1.5 KB.
            assertEquals("1.5 KB", ConstantData.get_file_mb_kb(file.getPath()));
            raf.setLength(10L * 1024 * 1024);
            assertEquals("10.0 MB", ConstantData.get_file_mb_kb(file.getPath()));
            // Exactly 10 × 1024 × 1024 bytes is shown as 10.0 MB and allowed, while one byte more
            // is refused, so the limit includes its edge.
            assertTrue(ConstantData.upload_limit_check(file.getPath()));
            raf.setLength(10L * 1024 * 1024 + 1);
            assertFalse(ConstantData.upload_limit_check(file.getPath()));
        }
        // Milliseconds are cut down to whole seconds: 65999 ms is 65 s, shown as 1:05. 3725000 ms
        // is 3725 s, or 1 h 2 min 5 s, shown as 1:02:05, so hours appear only when there are any.
        assertEquals("1:05", ConstantData.get_video_audio_duration(65_999));
        assertEquals("1:02:05", ConstantData.get_video_audio_duration(3_725_000));
    }

    @Test
    public void videoThumbnailIsAPngBesideTheVideoUnderItsNameOrNothingWithoutAFrame() throws Exception {
        String video = File.createTempFile("1714730000001.v2", ".mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "96");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(video, 1_000_000, Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888));

        String thumbnail = ConstantData.save_image_from_video(video);
        // The thumbnail sits beside the video, with .mp4 swapped for .png.
        assertEquals(video.substring(0, video.length() - ".mp4".length()) + ".png", thumbnail);
        assertTrue(new File(thumbnail).length() > 0);
        // With no frame to take, the result is "" rather than null.
        assertEquals("", ConstantData.save_image_from_video(video.replace(".mp4", ".mov")));
    }
}
