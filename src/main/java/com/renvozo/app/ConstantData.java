package com.renvozo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvozo.app.download_upload.DownloadFileFromURL;
import com.renvozo.app.download_upload.DownloadWebPageTask;
import com.renvozo.app.entity.ChatObject;
import com.renvozo.app.entity.CreateGroupMembersObj;
import com.renvozo.app.entity.CreateGroupObj;
import com.renvozo.app.entity.TextMessage;
import com.renvozo.app.ui.ChatListFragment;
import com.renvozo.app.ui.ChatingFragment;
import com.renvozo.app.ui.GroupChatingFragment;
import com.renvozo.app.ui.Login;
import com.renvozo.app.ui.NewBroadCastGroupListFragment;
import com.renvozo.app.ui.SelectedBroadCastGroupDetail;
import com.renvozo.app.ui.UserFunctions;
import com.renvozo.app.ui.XmppSideMenuActivityWithDrawer;
import com.renvozo.app.utils.NotificationUtils;
import com.renvozo.app.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's shared state and helpers: the signed-in user and the push token (kept in
 * SharedPreferences), the chat database, the open chat screens, the running transfers, the XMPP
 * message body, alerts, network, file and date helpers.
 */
public class ConstantData {

	/**
	 * The signed-in user: the login answer plus UserId, passWord, ObjSec, XmppUserPass and
	 * XmppUserPassJId. Null while nobody is signed in.
	 */
	public static UserData MSFLUserData;
	/**
	 * The push token. setTokenId stores it in the default preferences, and getTokenId reads it
	 * back.
	 */
	public static String TOKEN;
	/**
	 * One helper per signed-in user, made by initDataBase and closed by clearUserData.
	 */
	public static Databasehelper myDbHelper;

	public static ChatingFragment CHATINGFRAGMENT;
	public static GroupChatingFragment GROUPCHATINGFRAGMENT;
	public static ChatListFragment CHATLIST;
	public static NewBroadCastGroupListFragment NEWBROADCASTGROUPLIST;
	public static SelectedBroadCastGroupDetail SELECTEDBROADCASTGROUPDETAIL;
	public static CreateGroupObj CREATEGROUPOBJ;
	public static ArrayList<TextMessage> SELECTED_MESSAGEARRAY;
	public static String Forword_through_new_title;
	public static List<ChatObject> chatalluserlist;

	/**
	 * Running downloads and uploads of chat files, keyed by message id (mid+"Extra" for a video's
	 * thumbnail).
	 */
	public static HashMap<String, DownloadFileFromURL> downloadthread = new HashMap<String, DownloadFileFromURL>();
	public static HashMap<String, DownloadWebPageTask> uploadthread = new HashMap<String, DownloadWebPageTask>();

	/**
	 * Texts of the push messages not yet opened, newest first, and their payloads as a JSON array.
	 */
	public static String NOTIFICATIONTEXT = "";
	/**
	 * Starts as "[]" so it always parses as a JSON array, even when empty.
	 */
	public static String NOTIFICATIONARRAY = "[]";

	/**
	 * Kept by XmppSideMenuActivityWithDrawer: whether the main screen is in the background, and
	 * whether it is not running at all.
	 */
	public static boolean isAppInBackground = false, isAppKilled = true;

	public static int counterPosition = 0;
	public static String SUBMENUID_BY_NOTIFICATION = "";

	public static final String NSDL_LINK = "https://www.nsdl.co.in/";
	public static final String CDSL_LINK = "https://www.cdslindia.com/";

	/**
	 * Intent extra names of WebViewActivity's contract note file.
	 */
	public static final String FILE_NAME = "fileName";
	public static final String FOLDER = "folder";

	private static final String USER_PREFS = "MSFLUserData";
	/**
	 * One fixed id, so each call replaces the single chat notification. It is also the request
	 * code of that notification's PendingIntent.
	 */
	private static final int CHAT_NOTIFICATION_ID = 1001;
	/**
	 * The date format of chat messages (MsgDateTime), as XmppSideMenuActivityWithDrawer.messagefomat
	 * writes it.
	 */
	private static final String MESSAGE_DATE = "yyyy-dd-MM HH:mm:ss";

	// ---------------------------------------------------------------- user and token

	/**
	 * Stores every value of MSFLUserData, replacing what was stored.
	 */
	public static void setUserData(Context context) {
		// clear() first, so keys missing from UserHashMap do not survive from an earlier user.
		// MSFLUserData must be set. commit() has written the values before this returns.
		SharedPreferences.Editor editor = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit().clear();
		for (Map.Entry<String, String> entry : MSFLUserData.UserHashMap.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	/**
	 * Loads the stored user into MSFLUserData; leaves it as it is when nothing is stored.
	 */
	public static void getData(Context context) {
		Map<String, ?> stored = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).getAll();
		// With nothing stored, MSFLUserData keeps its current value, which may be null.
		if (stored.isEmpty()) {
			return;
		}
		UserData userData = new UserData();
		userData.UserHashMap = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : stored.entrySet()) {
			// Values are read back as text. setUserData stores only strings.
			userData.UserHashMap.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		MSFLUserData = userData;
	}

	/**
	 * Signs the user out on this device: the stored user, MSFLUserData and the user's chat
	 * database helper are dropped.
	 */
	public static void clearUserData(Context context) {
		// commit() is synchronous, so the sign-out is on disk before Login opens.
		context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
		MSFLUserData = null;
		if (myDbHelper != null) {
			// The helper is closed and dropped, so the next user's initDataBase opens that user's
			// own file.
			myDbHelper.closeDataBase();
			myDbHelper = null;
		}
	}

	public static void setTokenId(Context context) {
		// A null TOKEN removes the stored key, as putString with null does.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("TOKEN", TOKEN).commit();
	}

	public static String getTokenId(Context context) {
		// Returns null when no token was ever stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("TOKEN", null);
	}

	public static void setNotificationData(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("NOTIFICATIONTEXT", NOTIFICATIONTEXT)
				.putString("NOTIFICATIONARRAY", NOTIFICATIONARRAY).commit();
	}

	public static void getNotificationData(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The defaults match the fields' initial values, so an empty store resets them.
		NOTIFICATIONTEXT = prefs.getString("NOTIFICATIONTEXT", "");
		NOTIFICATIONARRAY = prefs.getString("NOTIFICATIONARRAY", "[]");
	}

	/**
	 * The availability last chosen with XmppService.onlineuser_set_code / offlineuser_set_code.
	 */
	public static Presence.Mode get_last_presence(Context context) {
		// With no choice stored, the user is available. Only a stored false gives away.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("xmpp_mode_online", true)
				? Presence.Mode.available : Presence.Mode.away;
	}

	// ---------------------------------------------------------------- alerts, network, server

	public static void ShowAlertMessage(String title, String message, Context context) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * The full-screen progress that a screen shows while it waits for the back office; not cancelable.
	 */
	public static Dialog progressDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// requestWindowFeature must come before setContentView, or the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.full_process_dialog);
		// Only the transparent spinner shows; the screen behind is not dimmed.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * The back office has ended the session: on the activity's UI thread, hides its progress and
	 * shows the dialog whose Login button signs the user out and opens Login in its place.
	 */
	public static void sessionExpired(final Activity activity, final Dialog progress) {
		// Callers may be on a worker thread. Dialogs must be shown on the UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				progress.hide();
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Authentication Failed");
				builder.setMessage("your session has timed out");
				builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The user is cleared before Login starts, so Login finds nobody signed
						// in. finish() keeps this screen off the back stack.
						clearUserData(activity);
						activity.startActivity(new Intent(activity, Login.class));
						activity.finish();
					}
				});
				// Not cancelable, so the Login button is the only way out.
				builder.setCancelable(false);
				builder.show();
			}
		});
	}

	public static void InternetConnectionDialog(Context context) {
		ShowAlertMessage("Alert", "Your internet connection is not working. Please connect to internet and try again", context);
	}

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// True means a network is connected, not that the internet is reachable.
		return info != null && info.isConnected();
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		// The text is decoded once at the end, so a multi-byte character split across two reads
		// stays intact.
		return out.toString("UTF-8");
	}

	/**
	 * Form encoding of a POST body: name=value pairs joined by '&', both URL-encoded as UTF-8.
	 */
	public static String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		for (NameValuePair pair : params) {
			// The '&' goes only between pairs. [a=1, b="x y"] gives "a=1&b=x+y", since URLEncoder
			// writes a space as '+'.
			if (result.length() > 0) {
				result.append('&');
			}
			result.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return result.toString();
	}

	/**
	 * Reports a client error to the back office (ErrorLog) on its own thread.
	 */
	public static void error_webservice_call(Context context, final String mainMenuId, final String subMenuId,
			final String error, final String className, final String methodName) {
		// The network call runs off the caller's thread. Its failures are only printed.
		new Thread(new Runnable() {
			public void run() {
				try {
					new UserFunctions().Error_Log_str(mainMenuId, subMenuId, className + "." + methodName + ": " + error);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void sendFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics, String id, String name, String contentType) {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}

	// ---------------------------------------------------------------- chat database

	/**
	 * Opens the signed-in user's chat database (ChatStorage_<UserId>.sqlite) once.
	 */
	public static synchronized void initDataBase(Context context) {
		// synchronized, so two threads cannot each create a helper. MSFLUserData must be set. A
		// UserId of 42 opens ChatStorage_42.sqlite, keeping each user's chats apart.
		if (myDbHelper == null) {
			// The application context keeps the long-lived helper from holding an activity.
			myDbHelper = new Databasehelper(context.getApplicationContext(),
					"ChatStorage_" + MSFLUserData.getValueForKey("UserId") + ".sqlite");
		}
	}

	/**
	 * Marks the chat's messages as read.
	 */
	public static void messagedataupdated_constant(Context context, String jid) {
		initDataBase(context);
		myDbHelper.messagedataupdated(jid);
	}

	/**
	 * The newest pageIndex * 25 messages of the chat, oldest first.
	 */
	public static List<TextMessage> getAllMessageOfjId(Context context, String jid, int pageIndex) {
		initDataBase(context);
		return myDbHelper.getTextMessages(jid, pageIndex);
	}

	public static TextMessage getlastMessageOfjId(Context context, String jid) {
		initDataBase(context);
		return myDbHelper.getlastTextMessages(jid);
	}

	public static TextMessage getlastMessageOfdatabase(Context context) {
		initDataBase(context);
		return myDbHelper.getlastTextMessages_database();
	}

	public static List<CreateGroupObj> getAllCreategroup(Context context) {
		initDataBase(context);
		return myDbHelper.getAllCreatedGroup();
	}

	public static ArrayList<CreateGroupMembersObj> getCreategroupmembers(Context context, String groupId) {
		initDataBase(context);
		return myDbHelper.getAllCreatedGroupMembers(groupId);
	}

	/**
	 * Shows (or, with no unread message left, removes) the notification that lists the newest
	 * unread chat messages; alert false updates it without sound or vibration. A tap opens the chat
	 * list (main menu 4).
	 */
	public static void generate_all_notification_from_database(Context context, boolean alert) {
		initDataBase(context);
		String text = myDbHelper.getNotificationMsgStr();
		NotificationUtils notificationUtils = new NotificationUtils(context);
		// An empty text means no unread message is left.
		if (text.equals("")) {
			notificationUtils.getManager().cancel(CHAT_NOTIFICATION_ID);
			return;
		}
		Intent intent = new Intent(context, XmppSideMenuActivityWithDrawer.class);
		intent.putExtra("MID", "4,0");
		// SINGLE_TOP and CLEAR_TOP bring back a running main screen instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, CHAT_NOTIFICATION_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		String title = context.getString(R.string.app_name);
		// The badge number counts chats with unread messages, not the messages themselves.
		int chats = myDbHelper.getAllunreadmsggroupcount();
		Notification notification;
		// From Android O on, notifications need a channel, so the channel builder is used there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// onlyAlertOnce silences only the update of a notification already shown. A newly
			// posted one still alerts.
			notification = notificationUtils.getAndroidChannelNotification(title, text, pendingIntent)
					.setNumber(chats).setOnlyAlertOnce(!alert).build();
		} else {
			notification = notificationUtils.getAndroidNotification(title, text, pendingIntent)
					.setNumber(chats).setOnlyAlertOnce(!alert).build();
		}
		notificationUtils.getManager().notify(CHAT_NOTIFICATION_ID, notification);
	}

	// ---------------------------------------------------------------- XMPP

	/**
	 * The XMPP body of a chat message: a JSON object with mid, type, content, datetime, Sender,
	 * Duration and Size. The receiver sets the other fields itself.
	 */
	public static String GetJsonMessageType(TextMessage message) {
		JSONObject json = new JSONObject();
		try {
			// JSONObject.put with a null value leaves the key out, and the reader then sees its
			// fallback.
			json.put("mid", message.mid);
			json.put("type", message.type);
			json.put("content", message.content);
			json.put("datetime", message.datetime);
			json.put("Sender", message.Sender);
			json.put("Duration", message.Duration);
			json.put("Size", message.Size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The inverse of GetJsonMessageType.
	 */
	public static TextMessage convertStringIntoJson(String body) throws JSONException {
		// Throws JSONException when the body is not a JSON object.
		JSONObject json = new JSONObject(body);
		TextMessage message = new TextMessage();
		// Without mid or Size, the TextMessage defaults are kept. The other fields become null.
		message.mid = json.optString("mid", message.mid);
		message.type = json.optString("type", null);
		message.content = json.optString("content", null);
		message.datetime = json.optString("datetime", null);
		message.Sender = json.optString("Sender", null);
		message.Duration = json.optString("Duration", null);
		message.Size = json.optString("Size", message.Size);
		return message;
	}

	/**
	 * True when the jid is a group chat room on the conference service of the user's server.
	 */
	public static boolean IsJidInConferenceId(String jid, String ownJid) {
		// An ownJid of "u1@Host" gives the suffix "@conference.host". Only that suffix is
		// lowercased, and ownJid must be bare: a resource would stay in the suffix.
		return jid.endsWith("@conference." + ownJid.substring(ownJid.indexOf('@') + 1).toLowerCase());
	}

	/**
	 * The contact's name, from the chat user list, or else the user id of the jid.
	 */
	public static String getSender(String jid) {
		// A jid without '@' is used whole as the user id.
		String userId = jid.split("@")[0];
		if (chatalluserlist != null) {
			for (ChatObject chatObject : chatalluserlist) {
				if (userId.equalsIgnoreCase(chatObject.getChattingWithUserID())) {
					return chatObject.getCattingWithUserName();
				}
			}
		}
		return userId;
	}

	/**
	 * The jid without its resource ("id@host/res" gives "id@host").
	 */
	public static String getjidtoSender(String jid) {
		int slash = jid.indexOf('/');
		return slash == -1 ? jid : jid.substring(0, slash);
	}

	/**
	 * A sender address in the form the app keeps jids in: "<id>@203.0.113.10", lower case.
	 */
	public static String getfromuserbyxmppformate(String from) {
		// Any domain and resource of from are replaced, and the id is lowercased as well.
		return (from.split("@")[0] + "@203.0.113.10").toLowerCase();
	}

	// ---------------------------------------------------------------- chat files

	public static String get_file_extension(String path) {
		// Without a dot, lastIndexOf gives -1 and the whole path comes back.
		return path.substring(path.lastIndexOf('.') + 1);
	}

	/**
	 * The file's size as "12.3 KB" or "1.5 MB"; "0" when it is empty or missing.
	 */
	public static String get_file_mb_kb(String path) {
		long bytes = new File(path).length();
		// File.length() is 0 for a missing file too.
		if (bytes == 0) {
			return "0";
		} else if (bytes < 1024 * 1024) {
			// Units are 1024-based: 1536 bytes gives "1.5 KB", and 100 bytes gives "0.1 KB".
			return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
		}
		return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
	}

	/**
	 * A media duration in milliseconds as "m:ss", or "h:mm:ss" from one hour on.
	 */
	public static String get_video_audio_duration(int milliseconds) {
		// Milliseconds are truncated. 3725000 gives "1:02:05", and 65000 gives "1:05".
		int seconds = milliseconds / 1000;
		if (seconds >= 3600) {
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
		}
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * True when the file may be sent: 10 MB at most.
	 */
	public static boolean upload_limit_check(String path) {
		// The limit is 10485760 bytes. A missing file has length 0 and passes.
		return new File(path).length() <= 10L * 1024 * 1024;
	}

	/**
	 * Saves a frame of the video as a PNG beside it, under the video's name with ".png", and returns
	 * its path ("" when no frame could be made).
	 */
	public static String save_image_from_video(String videoPath) {
		// For "v.mp4" the image is "v.png".
		String imagePath = videoPath.replace("." + get_file_extension(videoPath), ".png");
		try {
			// createVideoThumbnail returns null when no frame can be made. The
			// NullPointerException from compress then lands in the catch, which returns "".
			Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
			FileOutputStream out = new FileOutputStream(imagePath);
			thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return imagePath;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Cancels the download of the message (and of its video thumbnail) and hides its bar.
	 */
	public static void asynctaskcancel(String mid, ProgressBar progressBar) {
		// The thumbnail task goes first. Both entries are removed, so the maps no longer track
		// them. The bar is hidden only when the main task existed.
		DownloadFileFromURL thumbnail = downloadthread.remove(mid + "Extra");
		if (thumbnail != null) {
			thumbnail.cancel(true);
		}
		DownloadFileFromURL task = downloadthread.remove(mid);
		if (task != null) {
			task.cancel(true);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Cancels the upload of the message (and of its video thumbnail) and hides its bar.
	 */
	public static void asynctaskUploadcancel(String mid, ProgressBar progressBar) {
		DownloadWebPageTask thumbnail = uploadthread.remove(mid + "Extra");
		if (thumbnail != null) {
			thumbnail.cancel(true);
		}
		DownloadWebPageTask task = uploadthread.remove(mid);
		if (task != null) {
			task.cancel(true);
			progressBar.setVisibility(View.GONE);
		}
	}

	// ---------------------------------------------------------------- downloaded reports

	/**
	 * The file name of a download link: what follows its last '/' or '\'.
	 */
	public static String download_file_url_to_file_name(String downloadLink) {
		return downloadLink.substring(Math.max(downloadLink.lastIndexOf('/'), downloadLink.lastIndexOf('\\')) + 1);
	}

	/**
	 * Where DownloadFilesListFragment saves the link's file: <external storage>/msfl/Downloads.
	 */
	public static File file_get_by_downloadlink(String downloadLink) {
		// No directories are created here.
		return new File(Environment.getExternalStorageDirectory() + "/msfl/Downloads", download_file_url_to_file_name(downloadLink));
	}

	public static boolean file_already_existed_or_not(String downloadLink) {
		return file_get_by_downloadlink(downloadLink).exists();
	}

	/**
	 * The MIME type to view a file with, from its extension (with the dot, lower case).
	 */
	public static String getApplicationType(String extension) {
		switch (extension) {
			case ".pdf":
				return "application/pdf";
			case ".doc":
				return "application/msword";
			case ".docx":
				return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
			case ".xls":
				return "application/vnd.ms-excel";
			case ".xlsx":
				return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
			case ".csv":
				return "text/csv";
			case ".txt":
				return "text/plain";
			case ".htm":
			case ".html":
				return "text/html";
			case ".jpg":
			case ".jpeg":
				return "image/jpeg";
			case ".png":
				return "image/png";
			case ".zip":
				return "application/zip";
			default:
				return "*/*";
		}
	}

	// ---------------------------------------------------------------- display formats

	/**
	 * An amount for display: "1234567.5" gives "1,234,567.50"; text that is not a number stays.
	 */
	public static String convertValues(String value) {
		try {
			// Separators follow the device locale, and rounding is half-even. A null value throws
			// inside the try and comes back as null.
			return new DecimalFormat("#,##0.00").format(Double.parseDouble(value));
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * A back-office date ("MM/dd/yyyy hh:mm:ss a") for display as "dd/MMM/yyyy"; "" when it does
	 * not parse.
	 */
	public static String ConvertDate(String date) {
		if (date == null) {
			return "";
		}
		return Utils.convertStrDateFrormat(date, "MM/dd/yyyy hh:mm:ss a", "dd/MMM/yyyy");
	}

	/**
	 * The time of a chat message, "hh:mm a".
	 */
	public static String full_date_to_am_pm_time(String datetime) {
		return Utils.convertStrDateFrormat(datetime, MESSAGE_DATE, "hh:mm a");
	}

	/**
	 * The chat list's label for a message: its time when it is from today, else its date
	 * "dd/MM/yyyy".
	 */
	public static String chat_time_formate_right_side(String datetime) {
		String day = Utils.convertStrDateFrormat(datetime, MESSAGE_DATE, "dd/MM/yyyy");
		// Only the day strings are compared, so the time of day does not matter. "Today" is taken
		// from the device clock and default zone.
		if (day.equals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()))) {
			return full_date_to_am_pm_time(datetime);
		}
		return day;
	}
}
