/*
 * Shows one group's chat history from the local message store, and sends each new group message as
 * one XMPP chat packet per member. Each member also gets a stored row and a SOAP notification
 * call, and one more row is stored under the group id. The host activity holds shared state: this
 * fragment reads and writes its group_chat_obj, paging index and message counters, and reaches it
 * through a static context rather than getActivity. Text goes out straight from the send button.
 * Media goes through the attachment dialog, then startActivityForResult with a request code, then
 * onActivityResult resolving a file path, then a multipart upload whose server response becomes
 * the message content. Each send ends in reloadListView, which reloads the page on a worker
 * thread, refreshes the image/video pager list and rebinds the adapter on the UI thread.
 */
package com.renvozo.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.communication.XmppService;
import com.renvozo.app.entity.CreateGroupMembersObj;
import com.renvozo.app.entity.CreateGroupObj;
import com.renvozo.app.entity.TextMessage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;
import org.jivesoftware.smack.packet.Message;

public class GroupChatingFragment extends Fragment {

	public static final String MyTag = "GroupChatingFragment";
	/**
	 * SOAP endpoint for offline_chat_notification_web_service_call; the same string is used both
	 * as the URL to open and as the local name soapaction.
	 */
	private static final String offline_chat_Notification_URL = "https://api.example/MobileApplicationAPI/Services/Service.asmx";
	/**
	 * Replaced wholesale on a worker thread by reloadListView; the send paths append to it just
	 * before a reload swaps in the list read back from the database.
	 */
	private List<TextMessage> messageArray;
	private ListView chatList;
	private LayoutInflater inflater;
	/**
	 * Built lazily by the first reload after each onCreateView; later reloads hand it the new list
	 * through reloadList instead of creating another adapter.
	 */
	private ChatAdapter charaddpter;
	private EditText chatText;
	private ImageView buttonattachment;
	private Button buttonsend;
	/**
	 * mTitle_new is shown as the screen title in onCreateView; mTitle_old is only handed back
	 * through getOldTitle.
	 */
	private String mTitle_new = "", mTitle_old = "";
	/**
	 * Holds the uri of the most recent pick or capture; each onActivityResult branch overwrites it
	 * before deriving a file path from it.
	 */
	Uri selcted_image_uri;

	private PowerManager pm;
	/**
	 * Acquired in every onCreateView and released by whichever comes first of stopprogressdialog
	 * or onDestroyView; both check isHeld, so the second release attempt does nothing.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * Non-cancelable transparent dialog shown while an upload runs or while image_display_by_image
	 * searches the pager list.
	 */
	private Dialog progressbarfull;

	/**
	 * Image and video messages that have a non-empty content_download, in list order; the pager
	 * adapter is built on this list. It stays null until the first filtering thread in
	 * remove_audio_text_file_obj finishes, which image_display_by_image checks for.
	 */
	private ArrayList<TextMessage> only_for_image_video;
	ViewPager pager_image_video;
	/**
	 * Taken from the static finalgetcontext rather than getActivity, so it is available in the
	 * constructor before the fragment is attached.
	 */
	XmppSideMenuActivityWithDrawer activity;
	/**
	 * The fragment's own reference to the group; onCreateView writes it back into the activity,
	 * and all later code reads the activity's copy.
	 */
	private CreateGroupObj group_chat_obj;
	private FirebaseAnalytics firebaseAnalytics;

	/**
	 * No-argument form used when the framework recreates the fragment; it leaves both titles empty
	 * and does not reset the activity's paging counters.
	 */
	public GroupChatingFragment() {
	}

	/**
	 * Retains the instance over configuration changes and resets the activity's counters, so a
	 * newly opened group starts on page 1 with no known message count.
	 */
	public GroupChatingFragment(String oldTitle, String newTitle) {
		setRetainInstance(true);
		this.mTitle_new = newTitle;
		this.mTitle_old = oldTitle;
		activity = ((XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext);
		// kept with this fragment, so that an activity made again after a rotation has it too
		group_chat_obj = activity.group_chat_obj;
		activity.current_message_size = 0;
		activity.page_index_chat = 1;
		activity.max_message_size = 0;
		try {
			XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the oldTitle argument unchanged, or an empty string when the no-argument constructor
	 * was used.
	 */
	public String getOldTitle() {
		return mTitle_old;
	}

	/**
	 * Setup runs in a fixed order: analytics, static registration, restore the group into the
	 * activity, wake lock, progress dialog, views, background connect, first reload, then
	 * listeners. It is wrapped in one try, so a failure partway returns the view with the later
	 * steps, such as the click listeners, never run.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.chating_fragment, container, false);
		firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		firebaseAnalytics.setCurrentScreen(getActivity(),"Chatting",this.getClass().getSimpleName());
		try {
			this.inflater = inflater;
			// Publishes this instance in a static field so code outside the fragment can reach it;
			// each onCreateView overwrites it with the current instance.
			ConstantData.GROUPCHATINGFRAGMENT = this;
			XmppSideMenuActivityWithDrawer.setBackVisibliry(true);
			activity = ((XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext);
			// Must run before anything that reads activity.group_chat_obj below, including the
			// reload and both click listeners.
			activity.group_chat_obj = group_chat_obj;
			XmppSideMenuActivityWithDrawer.setCustomTitle(mTitle_new);

			try {
				XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
			// FULL_WAKE_LOCK keeps the screen on and bright while the chat view exists, or until
			// the first upload finishes and stopprogressdialog releases it.
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
			wakeLock.acquire();

			// requestWindowFeature must be called before setContentView on an Android Dialog,
			// which is why the title feature is removed ahead of the layout.
			progressbarfull = new Dialog(activity);
			progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressbarfull.setContentView(R.layout.full_process_dialog);
			progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// Back presses cannot close it; only startprogressdialog and stopprogressdialog
			// dismiss it.
			progressbarfull.setCancelable(false);

			buttonsend = ((Button) view.findViewById(R.id.buttonsend));
			buttonattachment = ((ImageView) view.findViewById(R.id.buttonattachment));
			chatText = (EditText) view.findViewById(R.id.text);
			chatList = (ListView) view.findViewById(R.id.chatlistView);
			// the view made again (this fragment is kept over a rotation) gets its own adapter
			charaddpter = null;
			pager_image_video = (ViewPager) view.findViewById(R.id.pager_image_video);

			chatText.setEnabled(true);

			// The connect call runs off the main thread because it may do network I/O; failures
			// are only printed. The send handlers later use XmppService.connection whether or not
			// this succeeded.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						XmppService.needToConnect(activity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

			try {
				// Called with the group id before the first reload; if it throws, the reload still
				// runs.
				ConstantData.messagedataupdated_constant(activity, activity.group_chat_obj.group_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// First load of the current page, scrolled to the newest row.
			reloadListView(true);

			buttonsend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// Offline at click time: a dialog is shown and the typed text stays in the
					// box.
					if (!ConstantData.isConnectingToInternet(getActivity())) {
						ConstantData.InternetConnectionDialog(getActivity());
					} else {
						// Only trimmed input is checked and sent, so whitespace-only text sends
						// nothing and leaves the box unchanged.
						String str = chatText.getText().toString().trim();
						if (str.length() > 0) {
							chatText.setText("");
							// Member list is read fresh from local data on every send; an empty
							// list means only the group row below is stored and nothing goes out.
							List<CreateGroupMembersObj> messageList = ConstantData.getCreategroupmembers(activity.getApplicationContext(), activity.group_chat_obj.group_id);
							TextMessage localMmuMessage = new TextMessage();
							// direction false is the value both send paths in this class give to
							// messages this user creates.
							localMmuMessage.direction = false;
							localMmuMessage.contactJid = activity.group_chat_obj.group_id.toLowerCase();
							localMmuMessage.type = ("text");
							localMmuMessage.content = (str);
							localMmuMessage.content_download = "";
							// Text sends are stored with status "old", while uploaded media in
							// onPostExecute get "new".
							localMmuMessage.status = ("old");
							localMmuMessage.mid = (System.currentTimeMillis() + "");
							Date date = new Date(System.currentTimeMillis());
							localMmuMessage.datetime = (activity.messagefomat.format(date));

							localMmuMessage.Me = ConstantData.MSFLUserData.getValueForKey("UserId");
							localMmuMessage.Sender = ConstantData.MSFLUserData.getValueForKey("MobileLoginUserName");
							localMmuMessage.Duration = "0";
							localMmuMessage.UploadStatus = "No";
							localMmuMessage.Size = "0";
							// One TextMessage object is reused for every member: each pass
							// overwrites mid and contactJid before serializing and storing it. For
							// a group of 3 members this gives 3 packets, 3 member rows and, after
							// the loop, 1 group row, so 4 addNewMessage calls in all.
							for (int i = 0; i < messageList.size(); i++) {
								CreateGroupMembersObj messageObse = messageList.get(i);

								localMmuMessage.mid = (System.currentTimeMillis() + "");
								// Member jid is the member id plus the fixed chat domain,
								// lowercased so the stored row matches the form used for the group
								// id.
								localMmuMessage.contactJid = messageObse.ChattingWithUserID + "@203.0.113.10";
								localMmuMessage.contactJid = localMmuMessage.contactJid.toLowerCase();
								// Serialized only after contactJid is set, so each member's JSON
								// body carries that member's jid and mid.
								String messageobs = ConstantData.GetJsonMessageType(localMmuMessage);
								Log.i("xmpp", messageobs);
								// Per-member guard: if sending or storing throws, that member gets
								// no stored row and no notification, and the loop goes on to the
								// next member.
								try {
									Message localMessage = new Message(messageObse.ChattingWithUserID + "@203.0.113.10", Message.Type.chat);
									localMessage.setBody(messageobs);
									XmppService.connection.sendPacket(localMessage);
									ConstantData.initDataBase(activity.getApplicationContext());
									ConstantData.myDbHelper.addNewMessage(localMmuMessage);
									String mobile_no = "";
									try {
										// Takes the part before '@'; for a jid "Ab12@domain" this
										// gives "ab12", since contactJid was lowercased. The jid
										// built above always contains '@', so the fallback to ""
										// is not reached here.
										mobile_no = localMmuMessage.contactJid.substring(0, localMmuMessage.contactJid.indexOf("@"));
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									// Connectivity was checked once at click time, so, unlike the
									// media path, the notification is not gated again per member.
									offline_chat_notification_web_service_call(mobile_no, localMmuMessage.content);
								} catch (Exception ee) {
									Log.d("xmppexeption", ee.getMessage() + "");
								}

							}
							// After the loop contactJid points at the last member, so the group id
							// is put back and a fresh mid assigned before storing the group's own
							// row.
							localMmuMessage.mid = (System.currentTimeMillis() + "");

							localMmuMessage.contactJid = activity.group_chat_obj.group_id.toLowerCase();
							ConstantData.initDataBase(activity.getApplicationContext());
							ConstantData.myDbHelper.addNewMessage(localMmuMessage);

							messageArray.add(localMmuMessage);
							// Re-reads the current page from the database on a worker thread and
							// scrolls to the last row.
							reloadListView(true);
						}
					}
				}
			});

			buttonattachment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// Opens the first menu level; the media kind chosen there decides which
					// request code comes back to onActivityResult.
					ShareFileDialog("Select File", "Photo", "Video", "Not Now");
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Request codes map to sources: 123 camera photo, 1234 gallery image, 4321 gallery video,
	 * 54321 camera video, 12345 audio. Results other than RESULT_OK are ignored. Each branch gets
	 * a file path, checks it with upload_limit_check, and starts an upload with the URL, the path
	 * and the media kind.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The camera wrote to the file given as EXTRA_OUTPUT, so the intent data is not read;
			// the existence check catches a capture that saved nothing.
			case 123: {
				try {
					String path = Environment.getExternalStorageDirectory().toString();
					File root = new File(path + "/msfl/Chat/" + "Images");
					if (!root.exists()) {
						root.mkdirs();
					}
					// Same fixed name for every capture; ShareFileDialog deletes it before
					// launching the camera, so its presence here normally means a fresh capture.
					File sdImageMainDirectory = new File(root, "temp_msfl_image.png");
					if (sdImageMainDirectory.exists()) {
						try {
							selcted_image_uri = Uri.fromFile(sdImageMainDirectory);
							String new_path = selcted_image_uri.getPath();
							Log.d("new path", "new path is : " + new_path);
							// When the size check fails, an alert is shown and no upload starts;
							// the limit itself is enforced inside ConstantData.
							if (ConstantData.upload_limit_check(new_path)) {
								String Url = "https://api.example/MobileApplicationAPI/UtilityAPI/FileUploader.aspx";
								// The third argument becomes both the multipart field name and, in
								// onPostExecute, the message type.
								new DownloadWebPageTask().execute(Url, new_path, "image");
							} else {
								ConstantData.ShowAlertMessage("Message", "File upload limit is 10MB, so please select file less then 10MB.", activity);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						Toast.makeText(activity, getString(R.string.can_not_get_image_error), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
				break;
			}
			// Gallery image: the content uri is turned into a file path through the MediaStore
			// DATA column, or into the raw uri path if that lookup fails.
			case 1234: {
				try {
					selcted_image_uri = data.getData();
					String fullPath = getPathfromuri(selcted_image_uri, "image");
					Log.d("new path", "new path is : " + fullPath);
					if (ConstantData.upload_limit_check(fullPath)) {
						String Url = "https://api.example/MobileApplicationAPI/UtilityAPI/FileUploader.aspx";
						new DownloadWebPageTask().execute(Url, fullPath, "image");
					} else {
						ConstantData.ShowAlertMessage("Message", "File upload limit is 10MB, so please select file less then 10MB.", activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
				break;
			}
			// Gallery video, resolved through the video table and uploaded with kind "video".
			case 4321: {
				try {
					selcted_image_uri = data.getData();
					String fullPath = getPathfromuri(selcted_image_uri, "video");
					Log.d("new path", "new path is : " + fullPath);
					if (ConstantData.upload_limit_check(fullPath)) {
						String Url = "https://api.example/MobileApplicationAPI/UtilityAPI/FileUploader.aspx";
						new DownloadWebPageTask().execute(Url, fullPath, "video");
					} else {
						ConstantData.ShowAlertMessage("Message", "File upload limit is 10MB, so please select file less then 10MB.", activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
				break;
			}
			// Camera video: mirrors the photo capture branch with the temp mp4 file and kind
			// "video".
			case 54321: {
				try {
					String path = Environment.getExternalStorageDirectory().toString();
					File root = new File(path + "/msfl/Chat/" + "Videos");
					if (!root.exists()) {
						root.mkdirs();
					}
					File sdVideoMainDirectory = new File(root, "temp_msfl_video.mp4");
					if (sdVideoMainDirectory.exists()) {
						try {
							selcted_image_uri = Uri.fromFile(sdVideoMainDirectory);
							String new_path = selcted_image_uri.getPath();
							Log.d("new path", "new path is : " + new_path);
							if (ConstantData.upload_limit_check(new_path)) {
								String Url = "https://api.example/MobileApplicationAPI/UtilityAPI/FileUploader.aspx";
								new DownloadWebPageTask().execute(Url, new_path, "video");
							} else {
								ConstantData.ShowAlertMessage("Message", "File upload limit is 10MB, so please select file less then 10MB.", activity);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						Toast.makeText(activity, getString(R.string.can_not_get_image_error), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
				break;
			}
			// Audio: resolved through the audio table and uploaded with kind "audio", which
			// onPostExecute turns into an audio message with a measured duration.
			case 12345: {
				try {
					selcted_image_uri = data.getData();
					String fullPath = getPathfromuri(selcted_image_uri, "audio");
					Log.d("new path", "new path is : " + fullPath);
					if (ConstantData.upload_limit_check(fullPath)) {
						String Url = "https://api.example/MobileApplicationAPI/UtilityAPI/FileUploader.aspx";
						new DownloadWebPageTask().execute(Url, fullPath, "audio");
					} else {
						ConstantData.ShowAlertMessage("Message", "File upload limit is 10MB, so please select file less then 10MB.", activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Returns the first row's DATA column from the MediaStore table matching the kind. Any
	 * exception, such as a null cursor or a missing column, falls back to current_uri.getPath(),
	 * so the result may be a uri path rather than a real file path. Kinds other than image, audio
	 * or video return the uri path directly.
	 */
	private String getPathfromuri(Uri current_uri, String what_file_capture) {
		String path = "";
		try {
			Log.d("current uri", "current uri is : " + current_uri);
			if (what_file_capture.equalsIgnoreCase("image")) {

				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = activity.getContentResolver().query(current_uri, filePathColumn, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// The moveToFirst result is not checked; with an empty cursor the getString call
				// throws, and the catch then returns the uri path.
				cursor.moveToFirst();

				String imagePath = cursor.getString(columnIndex);
				return imagePath;

			} else if (what_file_capture.equalsIgnoreCase("audio")) {
				String[] filePathColumn = { MediaStore.Audio.Media.DATA };
				Cursor cursor = activity.getContentResolver().query(current_uri, filePathColumn, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
				cursor.moveToFirst();

				String imagePath = cursor.getString(columnIndex);
				return imagePath;
			} else if (what_file_capture.equalsIgnoreCase("video")) {
				String[] filePathColumn = { MediaStore.Video.Media.DATA };
				Cursor cursor = activity.getContentResolver().query(current_uri, filePathColumn, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
				cursor.moveToFirst();

				String imagePath = cursor.getString(columnIndex);
				return imagePath;
			} else {
				path = current_uri.getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("current uri", "current uri is : " + current_uri + " with error is : " + e);
			path = current_uri.getPath();
		} catch (Error e) {
			e.printStackTrace();
			path = current_uri.getPath();
		}
		return path;
	}

	/**
	 * Uploads one file as a multipart POST with params (url, file path, kind). onPreExecute shows
	 * the progress dialog, doInBackground returns the server body or "", and onPostExecute turns a
	 * non-empty body into a sent group message.
	 */
	private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes writes in
		 * doInBackground visible to onPostExecute.
		 */
		String upload_for = "";
		String filepathis = "";

		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			try {
				String url = "";
				// Any params passed must number at least three, or the index error is caught and
				// the task returns "". With none, the empty path fails at FileInputStream and the
				// result is also "".
				if (urls.length > 0) {
					url = urls[0];
					filepathis = urls[1];
					upload_for = urls[2];
				}
				String url2 = url;

				String path_name = "";
				path_name = filepathis;
				File file = new File(path_name);
				String upload_file_name = "";

				// The upload name takes the part before the first dot, adds "_" and the current
				// millis, then the second part. For example "photo.jpg" at millis 123456 gives
				// "photo_123456.jpg", and "a.b.c" gives "a_123456.b". A name without a dot keeps
				// its original form.
				String file_name_splitor[] = file.getName().split("\\.");
				upload_file_name = file.getName();
				try {
					upload_file_name = file_name_splitor[0] + "_" + System.currentTimeMillis() + "." + file_name_splitor[1];
					Log.d("uploadfile_name", "done path : " + upload_file_name);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("uploadfile_name", "get error : " + e + " in this file" + upload_file_name);
				}
				Log.d("uploadfile_name", upload_file_name);

				// Opened before the connection, so a missing file throws here and no request is
				// made.
				FileInputStream fileInputStream = new FileInputStream(file);

				URL url1 = new URL(url2);
				HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);

				connection.setRequestMethod("POST");
				connection.setRequestProperty("Connection", "Keep-Alive");
				// Fixed boundary. The body is: opening boundary, a Content-Disposition header with
				// field name = kind and the upload filename, a blank line, the file bytes, CRLF,
				// then the closing boundary ending in "--".
				String boundary = "*****";
				connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

				DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
				outputStream.writeBytes("--" + boundary + "\r\n");
				outputStream.writeBytes("Content-Disposition: form-data; name=\"" + upload_for + "\";filename=\"" + upload_file_name + "\"" + "\r\n");
				outputStream.writeBytes("\r\n");

				// create a buffer of maximum size

				int bytesAvailable = fileInputStream.available();
				// Chunk size is the smaller of available() and 1 MiB. For a 2.5 MiB file the reads
				// are 1 MiB, 1 MiB and 0.5 MiB; then available() is 0, so read(buffers, 0, 0)
				// returns 0 and the loop ends. An empty file skips the loop and sends an empty
				// part.
				int maxBufferSize = 1024 * 1024;
				int bufferSize = Math.min(bytesAvailable, maxBufferSize);
				byte[] buffers = new byte[bufferSize];

				// read file and write it into form...
				int bytesRead = fileInputStream.read(buffers, 0, bufferSize);
				while (bytesRead > 0) {
					outputStream.write(buffers, 0, bufferSize);
					bytesAvailable = fileInputStream.available();
					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					bytesRead = fileInputStream.read(buffers, 0, bufferSize);
				}

				outputStream.writeBytes("\r\n");
				outputStream.writeBytes("--" + boundary + "--" + "\r\n");

				// Only HTTP 200 fills response. Any other status, or a thrown exception, leaves it
				// empty, and onPostExecute then sends nothing.
				if (connection.getResponseCode() == 200) {

					// Each line is appended with the platform line separator, so a non-empty
					// response ends with one; onPostExecute trims it off.
					BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					String line;
					StringBuffer sb = new StringBuffer("");
					String lineSep = System.getProperty("line.separator");

					while ((line = rd.readLine()) != null) {
						sb.append(line + lineSep);
					}
					rd.close();
					response = sb.toString();

					Log.i("signup upload image", "checkin responce responce=>" + response);
				} else {
					Log.i("signup upload image", "login error " + connection.getResponseCode());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			// Empty string on any failure; onPostExecute treats "" as no message at all.
			return response;
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread. The dialog is dismissed first, so it closes even when the
			// upload failed and the rest is skipped.
			try {
				stopprogressdialog();
				Log.i("upload image", "responce=>" + result);
				if (!result.equalsIgnoreCase("")) {
					chatText.setText("");
					List<CreateGroupMembersObj> messageList = ConstantData.getCreategroupmembers(activity.getApplicationContext(), activity.group_chat_obj.group_id);
					TextMessage localMmuMessage = new TextMessage();
					localMmuMessage.direction = false;
					localMmuMessage.contactJid = activity.group_chat_obj.group_id.toLowerCase();
					// mid is set before the copies because copyFile uses it as the local file
					// name: mid "123456" with source ".../photo.jpg" becomes
					// ".../Send/123456.jpg".
					localMmuMessage.mid = (System.currentTimeMillis() + "");
					Date date = new Date(System.currentTimeMillis());

					String path = Environment.getExternalStorageDirectory().toString();
					if (upload_for.equalsIgnoreCase("image")) {
						localMmuMessage.type = ("image");
						File audiodir = new File(path + "/MSFL/Chat/Images/Send");
						if (!audiodir.exists()) {
							audiodir.mkdirs();
						}

						String copy_file_to = audiodir.getPath().toString();
						String copy_file_path = filepathis;
						// content_download holds the path of the local copy, or "" when external
						// storage is not writable or the copy throws.
						localMmuMessage.content_download = copyFile(copy_file_path, copy_file_to, localMmuMessage.mid);

						localMmuMessage.Duration = "0";
						localMmuMessage.Size = ConstantData.get_file_mb_kb(localMmuMessage.content_download);
					} else if (upload_for.equalsIgnoreCase("audio")) {
						File audiodir = new File(path + "/MSFL/Chat/Audios/Send");
						if (!audiodir.exists()) {
							audiodir.mkdirs();
						}
						String copy_file_to = audiodir.getPath().toString();
						String copy_file_path = filepathis;
						localMmuMessage.type = ("audio");
						localMmuMessage.content_download = copyFile(copy_file_path, copy_file_to, localMmuMessage.mid);

						int audio_video_duration = 0;
						try {
							// MediaPlayer.create returns null when it cannot open the file;
							// getDuration then throws, the catch keeps the duration at 0, and that
							// 0 is formatted below.
							final MediaPlayer mp = MediaPlayer.create(activity, Uri.parse(localMmuMessage.content_download));
							audio_video_duration = mp.getDuration();
						} catch (Exception e) {
							e.printStackTrace();
						}
						localMmuMessage.Duration = "" + ConstantData.get_video_audio_duration(audio_video_duration);

						localMmuMessage.Size = ConstantData.get_file_mb_kb(localMmuMessage.content_download);
					} else if (upload_for.equalsIgnoreCase("video")) {
						File audiodir = new File(path + "/MSFL/Chat/Videos/Send");
						if (!audiodir.exists()) {
							audiodir.mkdirs();
						}
						String copy_file_to = audiodir.getPath().toString();
						String copy_file_path = filepathis;
						localMmuMessage.type = ("video");
						localMmuMessage.content_download = copyFile(copy_file_path, copy_file_to, localMmuMessage.mid);

						int audio_video_duration = 0;
						try {
							final MediaPlayer mp = MediaPlayer.create(activity, Uri.parse(localMmuMessage.content_download));
							audio_video_duration = mp.getDuration();
						} catch (Exception e) {
							e.printStackTrace();
						}

						localMmuMessage.Duration = "" + ConstantData.get_video_audio_duration(audio_video_duration);
						localMmuMessage.Size = ConstantData.get_file_mb_kb(localMmuMessage.content_download);
					} else {
						localMmuMessage.type = ("text");
						localMmuMessage.content_download = "";
						localMmuMessage.Duration = "0";
						localMmuMessage.Size = "0";
					}
					// For media, the content sent to members is the trimmed upload response rather
					// than the file itself; the trim removes the line separator added while
					// reading.
					localMmuMessage.content = (result.trim() + "");
					localMmuMessage.status = ("new");
					localMmuMessage.datetime = (activity.messagefomat.format(date));
					localMmuMessage.Me = ConstantData.MSFLUserData.getValueForKey("UserId");
					localMmuMessage.Sender = ConstantData.MSFLUserData.getValueForKey("MobileLoginUserName");
					// Same fan-out as the text send, except the notification message is the type
					// ("image", "audio", "video"). Connectivity is checked again per member after
					// the packet is sent, so when offline the dialog is requested once for each
					// member.
					for (int i = 0; i < messageList.size(); i++) {
						CreateGroupMembersObj messageObse = messageList.get(i);

						localMmuMessage.mid = (System.currentTimeMillis() + "");
						localMmuMessage.contactJid = messageObse.ChattingWithUserID + "@203.0.113.10";
						localMmuMessage.contactJid = localMmuMessage.contactJid.toLowerCase();
						String messageobs = ConstantData.GetJsonMessageType(localMmuMessage);
						Log.i("xmpp", messageobs);
						try {
							Message localMessage = new Message(messageObse.ChattingWithUserID + "@203.0.113.10", Message.Type.chat);
							localMessage.setBody(messageobs);
							XmppService.connection.sendPacket(localMessage);
							ConstantData.initDataBase(activity.getApplicationContext());
							ConstantData.myDbHelper.addNewMessage(localMmuMessage);
							String mobile_no = "";
							try {
								mobile_no = localMmuMessage.contactJid.substring(0, localMmuMessage.contactJid.indexOf("@"));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							if (!ConstantData.isConnectingToInternet(getActivity())) {
								ConstantData.InternetConnectionDialog(getActivity());
							} else {
								offline_chat_notification_web_service_call(mobile_no, localMmuMessage.type);
							}
						} catch (Exception ee) {
							Log.d("xmppexeption", ee.getMessage() + "");
						}
					}
					// The group's own row gets a fresh mid and the group id back, as in the text
					// path.
					localMmuMessage.mid = (System.currentTimeMillis() + "");

					localMmuMessage.contactJid = activity.group_chat_obj.group_id.toLowerCase();
					ConstantData.initDataBase(activity.getApplicationContext());
					ConstantData.myDbHelper.addNewMessage(localMmuMessage);

					messageArray.add(localMmuMessage);
					reloadListView(true);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		/**
		 * Runs on the UI thread before doInBackground, so the dialog is up for the whole upload.
		 */
		@Override
		protected void onPreExecute() {
			startprogressdialog();
			super.onPreExecute();
		}
	}

	/**
	 * The fragment is retained across view recreation; onCreateView acquires a new lock for the
	 * next view, so this release keeps locks from piling up.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * Dismiss-then-show leaves at most one visible dialog when calls overlap; exceptions are
	 * swallowed, including the case where the dialog was never created.
	 */
	public void startprogressdialog() {
		try {
			progressbarfull.dismiss();
		} catch (Exception e) {
		}
		try {
			progressbarfull.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Also releases the wake lock, so after the first finished upload or pager lookup the screen
	 * is no longer kept on for the rest of this view.
	 */
	public void stopprogressdialog() {
		if (progressbarfull != null) {
			try {
				progressbarfull.dismiss();
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads page activity.page_index_chat of the group's messages on a worker thread, with null
	 * turned into an empty list. It then starts the image/video filtering, stores the group's
	 * maximum and the loaded count on the activity, and switches to the UI thread to bind the
	 * list.
	 */
	public void reloadListView(final boolean gotolastmsg) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					messageArray = ConstantData.getAllMessageOfjId(activity.getApplicationContext(), activity.group_chat_obj.group_id, activity.page_index_chat);
					if (messageArray == null) {
						messageArray = new ArrayList<TextMessage>();
					}
					Log.i("xmpp", messageArray.size() + "");
					// Starts its own thread, so the pager list may be updated after the chat list
					// is already shown.
					remove_audio_text_file_obj(messageArray);
					ConstantData.initDataBase(activity);
					activity.max_message_size = ConstantData.myDbHelper.getmax_msg_of_group(activity.group_chat_obj.group_id);
					activity.current_message_size = messageArray.size();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.d("refresh_list", "refresh call process");

							// The adapter is created only on the first reload after each
							// onCreateView, because charaddpter is set to null there; later
							// reloads push the new list into it.
							if (charaddpter == null) {
								charaddpter = new ChatAdapter(activity, R.layout.row_chatitem, messageArray,false);
								chatList.setAdapter(charaddpter);
							} else {
								charaddpter.reloadList(messageArray);
							}
							if (gotolastmsg) {
								// Scrolls to the last index: with 25 loaded messages this selects
								// position 24.
								chatList.setSelection(messageArray.size() - 1);
							}
						}
					});
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two-level menu on one layout. Level 1 shows "Photo" and "Video". Either opens level 2 with
	 * "Gallery" and "Capture", where Option_by carries the chosen kind. Option_by is read only by
	 * the level-2 handlers, and the cancel button text is never changed.
	 */
	private void ShareFileDialog(String titalis, final String first_btn_name, final String second_btn_name, final String Option_by) {
		try {
			final Dialog dialog = new Dialog(activity);
			dialog.setCancelable(true);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.changeprofilepic_dialog);
			TextView toptitle = (TextView) dialog.findViewById(R.id.toptitleis);
			Button camera = (Button) dialog.findViewById(R.id.buttoncamera);
			Button gallary = (Button) dialog.findViewById(R.id.buttongallery);
			Button cancel = (Button) dialog.findViewById(R.id.buttoncancel);

			toptitle.setText(titalis);
			camera.setText(first_btn_name);
			gallary.setText(second_btn_name);

			// Left button: "Photo" opens level 2 for photos. "Gallery" starts a pick for the kind
			// in Option_by, with code 1234 for images or 4321 for videos.
			camera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

					if (first_btn_name.equalsIgnoreCase("Photo")) {
						ShareFileDialog("Options", "Gallery", "Capture", "Photo");
					} else if (first_btn_name.equalsIgnoreCase("Gallery")) {
						if (Option_by.equalsIgnoreCase("Photo")) {
							try {
								Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								// Started on the fragment, so the result is delivered to this
								// fragment's onActivityResult.
								startActivityForResult(intent, 1234);
							} catch (Exception e3) {
								Log.e("pick up", "No gallery " + e3);
							}
						} else if (Option_by.equalsIgnoreCase("Video")) {
							try {
								Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, 4321);
							} catch (Exception e3) {
								Log.e("pick up", "No video " + e3);
							}
						}

					}
				}
			});

			// Right button: "Video" opens level 2 for videos. "Capture" launches the camera for
			// the kind in Option_by, writing to a fixed temp file.
			gallary.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (second_btn_name.equalsIgnoreCase("Video")) {
						ShareFileDialog("Options", "Gallery", "Capture", "Video");
					} else if (second_btn_name.equalsIgnoreCase("Capture")) {
						if (Option_by.equalsIgnoreCase("Photo")) {
							String path = Environment.getExternalStorageDirectory().toString();
							File root = new File(path + "/msfl/Chat/" + "Images");
							if (!root.exists()) {
								root.mkdirs();
							}
							File old_file = new File(root, "temp_msfl_image.png");
							try {
								// Removing the previous capture first makes the existence check in
								// onActivityResult depend on this capture.
								old_file.delete();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
							File sdImageMainDirectory = new File(root, "temp_msfl_image.png");
							if (!root.exists()) {
								root.mkdirs();
							}
							try {
								Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								Uri uri = Uri.fromFile(sdImageMainDirectory);
								captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								// Code 123 routes the result to the photo-capture branch of
								// onActivityResult.
								startActivityForResult(captureIntent, 123);
							} catch (Exception e2) {
							}
						} else if (Option_by.equalsIgnoreCase("Video")) {
							String path = Environment.getExternalStorageDirectory().toString();
							File root = new File(path + "/msfl/Chat/" + "Videos");
							if (!root.exists()) {
								root.mkdirs();
							}
							File old_file = new File(root, "temp_msfl_video.mp4");
							try {
								old_file.delete();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
							File sdImageMainDirectory = new File(root, "temp_msfl_video.mp4");
							if (!root.exists()) {
								root.mkdirs();
							}
							try {
								Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
								Uri uri = Uri.fromFile(sdImageMainDirectory);
								captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								// Code 54321 routes the result to the video-capture branch of
								// onActivityResult.
								startActivityForResult(captureIntent, 54321);
							} catch (Exception e2) {
							}
						}

					}
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a new thread per call and returns at once; the caller never sees the outcome. The
	 * SOAP body carries the user's id and ObjSec from stored user data, a fixed RType, and the
	 * target id and message. The last two go through TextUtils.htmlEncode, so "a<b" is sent as
	 * "a&lt;b" and cannot break the XML.
	 */
	public void offline_chat_notification_web_service_call(final String Notification_User_Id, final String Notification_User_Message) {
		try {
			Thread thread_for_notification_call = new Thread(new Runnable() {
				@Override
				public void run() {
					String responce = "";
					String soapaction = offline_chat_Notification_URL;
					String methodname = "ChatNotification";
					try {
						// Create request
						String NotificationMail_action = "*ChatNotification_@77";

						String postParameters = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
												+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
												+ "<soap:Body>"
												+ "<"
												+ methodname
												+ " xmlns=\"http://tempuri.org/\">"
												+ "<_UserId>"
												+ ConstantData.MSFLUserData.getValueForKey("UserId")
												+ "</_UserId>"
												+ "<strObj>"
												+ ConstantData.MSFLUserData.getValueForKey("ObjSec")
												+ "</strObj>"
												+ "<RType>"
												+ NotificationMail_action
												+ "</RType>"
												+ "<NotificationUserId>"
												+ TextUtils.htmlEncode(String.valueOf(Notification_User_Id))
												+ "</NotificationUserId>"
												+ "<NotificationMessage>"
												+ TextUtils.htmlEncode(String.valueOf(Notification_User_Message))
												+ "</NotificationMessage>"
												+ "</"
												+ methodname
												+ ">"
												+ "</soap:Body>" + "</soap:Envelope>";

						try {
							URL url = new URL(soapaction);
							// The cast holds only because the endpoint uses https.
							HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
							connection.setRequestMethod("POST");
							connection.setDoOutput(true);
							connection.setRequestProperty("Content-Type", "text/xml");
							// Ten-second connect and read limits; a timeout is an IOException,
							// which the catch below turns into IllegalStateException.
							connection.setConnectTimeout(10000);
							connection.setReadTimeout(10000);

							// Written as UTF-8 to match the encoding named in the XML declaration.
							OutputStream os = connection.getOutputStream();
							BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
							writer.write(postParameters);
							writer.flush();
							writer.close();
							os.close();

							//display what returns the POST request

							StringBuilder sb = new StringBuilder();
							// getResponseCode sends the request and waits for the status; the
							// second call returns the same stored code.
							String response = "Chating Fragment : " + connection.getResponseCode();
							Log.v("", response);
							if (connection.getResponseCode() == 200) {
								//responce OK
								response = ConstantData.readStream(connection.getInputStream());
								// Only a 200 reply sets responce, the value parsed after the try.
								sb.append(response);
								Log.i("success != 2xx", response);
								responce = sb.toString();
							} else {
								//responce Error, the result stays empty
								response = ConstantData.readStream(connection.getErrorStream());
								// A non-200 body is read from the error stream and only logged.
								Log.i("Error != 2xx", response);
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							if (!responce.equalsIgnoreCase(""))
								ConstantData.error_webservice_call(getActivity().getApplicationContext(), "4", "", e.toString(), this.getClass().getSimpleName(), new Object() {
								}.getClass().getEnclosingMethod().getName());
							throw new IllegalStateException("ClientProtocolException ");
						} catch (IOException e) {
							e.printStackTrace();
							if (!responce.equalsIgnoreCase(""))
								ConstantData.error_webservice_call(getActivity().getApplicationContext(), "4", "", e.toString(), this.getClass().getSimpleName(), new Object() {
								}.getClass().getEnclosingMethod().getName());
							throw new IllegalStateException("IOException ");
						}
					} catch (Exception e) {
						if (!responce.equalsIgnoreCase(""))
							ConstantData.error_webservice_call(getActivity().getApplicationContext(), "4", "", e.toString(), this.getClass().getSimpleName(), new Object() {
							}.getClass().getEnclosingMethod().getName());
						Log.i("log=>", XmppSideMenuActivityWithDrawer.tag_extra + "error in soap call=>" + e.toString());
					}

					Log.d("", "offline_chat_notification_responce : "+XmppSideMenuActivityWithDrawer.tag_extra+"offline_chat_notification_responce : " + responce);
					Log.d("", "offline_chat_notification : " + responce);
					Log.i("logout=>", XmppSideMenuActivityWithDrawer.tag_extra + responce);
					// Extracts the text of ChatNotificationResult and logs it. For
					// "<ChatNotificationResult>1</ChatNotificationResult>", the start index +21
					// lands on "lt>1"; cutting after the first '>' leaves "1".
					if (responce.indexOf("</ChatNotificationResult>") != -1) {
						responce = responce.substring(responce.indexOf("<ChatNotificationResult") + 21, responce.indexOf("</ChatNotificationResult>"));
						responce = responce.substring(responce.indexOf(">") + 1);
						Log.d("", "ChatNotificationResultresponce"+XmppSideMenuActivityWithDrawer.tag_extra+"" + responce);
						if (responce.equalsIgnoreCase("1")) {
						}
					} else if (responce.indexOf("<ChatNotificationResult />") != -1) {
					} else if (responce.indexOf("</soap:Body>") != -1) {
					}

				}
			});

			thread_for_notification_call.start();

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the message whose content_download equals image_url, ignoring case, and shows the
	 * pager at that index. For the list ["/a.jpg", "/b.mp4"] and url "/B.MP4" the pager opens at
	 * item 1. The dialog is closed on the UI thread in all three outcomes.
	 */
	public void image_display_by_image(String image_url) {
		try {
			startprogressdialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The list is still null when the filtering thread has not finished yet; only
					// the dialog is closed.
					if (only_for_image_video == null) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								stopprogressdialog();
							}
						});
						return;
					}
					int current_title_of_file = -1;
					// First match wins when the same path appears twice.
					for (int l = 0; l < only_for_image_video.size(); l++) {
						if (only_for_image_video.get(l).content_download.equalsIgnoreCase(image_url)) {
							current_title_of_file = l;
							break;
						}
					}
					if (current_title_of_file != -1) {
						// Copied into a final local so the UI runnable can read it.
						final int foundIndex = current_title_of_file;
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								stopprogressdialog();
								pager_image_video.setCurrentItem(foundIndex);
								pager_image_video.setVisibility(View.VISIBLE);
							}
						});
					} else {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								stopprogressdialog();
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps only image and video messages with a non-empty content_download. For [text, image "",
	 * video "/v.mp4", audio "/a.m4a"] the result is [video]. It builds the list on a new thread,
	 * stores it, and binds a new pager adapter on the UI thread.
	 */
	public void remove_audio_text_file_obj(final List<TextMessage> messages) {
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ArrayList<TextMessage> messages_obj = new ArrayList<TextMessage>();
					for (int k = 0; k < messages.size(); k++) {
						String type_is = messages.get(k).type;
						String download_link = messages.get(k).content_download;
						if (type_is.equalsIgnoreCase("image") || type_is.equalsIgnoreCase("video")) {
							if (!download_link.equalsIgnoreCase("")) {
								messages_obj.add(messages.get(k));
							}
						}
					}
					// A new list is assigned rather than the old one being changed, so each pager
					// adapter keeps the list it was built with.
					only_for_image_video = messages_obj;
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							pager_image_video.setAdapter(new ChatImageVideoPagerAdapter(activity, only_for_image_video));
						}
					});
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies inputFile into outputpath as file_name plus the source's last extension:
	 * ("/s/photo.jpg", "/d", "123") gives "/d/123.jpg", and a name with no dot gives
	 * "/d/123.photo". When the source does not exist it still returns the path of the empty file
	 * created. It returns "" when storage is not writable or something throws, such as a path with
	 * no '/'.
	 */
	public static String copyFile(String inputFile, String outputpath, String file_name) {
		File sd = Environment.getExternalStorageDirectory();

		if (sd.canWrite()) {

			FileChannel src = null;
			FileChannel dst = null;
			File currentDB = null;
			File backupDB = null;
			try {
				int lastIndex = inputFile.toString().lastIndexOf("/");
				String getpath = inputFile.toString().substring(0, lastIndex);
				String getfilename = inputFile.toString().substring(lastIndex + 1, inputFile.length());

				String[] splitfilename = getfilename.split("\\.");

				currentDB = new File(getpath, getfilename);
				try {
					// splitfilename always has at least one element, so the last element is the
					// extension or, with no dot, the whole name.
					backupDB = new File(outputpath, file_name + "." + splitfilename[splitfilename.length - 1]);
				} catch (Exception e) {
					e.printStackTrace();
					backupDB = new File(outputpath, getfilename);
				}
				try {
					backupDB.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (currentDB.exists()) {
					src = new FileInputStream(currentDB).getChannel();
					dst = new FileOutputStream(backupDB).getChannel();
					// The whole source, from position 0 to its size, is requested in one
					// transferFrom call.
					dst.transferFrom(src, 0, src.size());
					src.close();
					dst.close();
				}
				return backupDB.getPath().toString();
			} catch (Exception e) {

			} catch (Error e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
