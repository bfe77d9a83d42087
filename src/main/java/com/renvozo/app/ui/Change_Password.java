/*
 * Lets a logged-in user change their password. The button handler checks the three entered
 * passwords locally. Only when they pass and a connection is reported does change_password_webapi
 * post a SOAP ChangePassword request on a background thread. The reply is parsed back on the UI
 * thread: a session-expired reply or a result of 1 clears user data, disconnects chat and opens
 * Login, and any other reply shows a message or toast. A screen-on wake lock taken in onCreateView
 * and a non-cancelable progress dialog are shared with the request flow: the dialog is shown
 * before the thread starts, and the dialog is dismissed and the lock released when the reply is
 * handled.
 */
package com.renvozo.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.communication.XmppService;
import com.renvozo.app.utils.MySocketFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.client.ClientProtocolException;

/**
 * The host activity is read from a static field on the drawer activity rather than from
 * getActivity(), so every use of activity below depends on that field having been set.
 */
public class Change_Password extends Fragment {

	/**
	 * The hostname verifier in change_password_webapi only accepts the same host as this endpoint.
	 */
	private static final String Change_Password_URL = "https://backoffice.example/MobileApplicationAPI/Services/MobileService.asmx";
	XmppSideMenuActivityWithDrawer activity;
	ImageView imageView1;
	EditText old_password_edittext, new_password_edittext, confirm_password_edittext;
	Button change_password_button;
	// for progressbar
	private Dialog progressbarfull;
	private PowerManager pm;
	private PowerManager.WakeLock wakeLock;

	private FirebaseAnalytics firebaseAnalytics;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.change_password_layout, container,
				false);

		// Obtain the FirebaseAnalytics instance.
		firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

		try {
			// Any failure from here on, including a failed cast, is caught at the end of the
			// method, and the inflated view is still returned, possibly with some listeners not
			// attached.
			activity = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;

			try {
				XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
			} catch (Exception ee) {
				ee.printStackTrace();
			}

			pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
			// The wake lock is taken when the view is created and is released in
			// stopprogressdialog(), after a request finishes, or when the view is destroyed.
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,"DoNotDimScreen");
			// acquire() without a timeout keeps the screen on until one of the release points
			// runs.
			wakeLock.acquire();

			progressbarfull = new Dialog(activity);
			progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressbarfull.setContentView(R.layout.full_process_dialog);
			progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// Because the dialog is not cancelable, the back key cannot close it, and it goes away
			// only through a dismiss call.
			progressbarfull.setCancelable(false);

			// start the view of sliding navigation function to introduce this
			// fragment when open menu
			LinearLayout firsttime_load_view_on_fragment = (LinearLayout) view
					.findViewById(R.id.firsttime_load_view_on_fragment);
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(activity.getApplicationContext());
			// The preference defaults to true, so the introduction overlay keeps appearing until
			// the user taps imageView1 once.
			boolean firsttimeopened_menu_on_fragment = sharedPreferences
					.getBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", true);
			if (firsttimeopened_menu_on_fragment)
				firsttime_load_view_on_fragment.setVisibility(View.VISIBLE);
			else
				firsttime_load_view_on_fragment.setVisibility(View.GONE);
			imageView1 = (ImageView) view.findViewById(R.id.imageView1);
			imageView1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences sharedPreferences2 = PreferenceManager
							.getDefaultSharedPreferences(activity.getApplicationContext());
					SharedPreferences.Editor editor = sharedPreferences2.edit();
					editor.putBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT",
							false);
					// commit() writes synchronously, so the flag is stored before the fragment is
					// swapped for the grid below.
					editor.commit();
					activity.set_gridview_at_no_fragment();
					// set title of activity
					XmppSideMenuActivityWithDrawer.setCustomTitle(getResources().getString(
							R.string.app_name));
					// set visibility of back button
					XmppSideMenuActivityWithDrawer.setBackVisibliry(false);
				}
			});
			// end to introduce this fragment when open menu

			old_password_edittext = (EditText) view
					.findViewById(R.id.old_password);
			new_password_edittext = (EditText) view
					.findViewById(R.id.new_password);
			confirm_password_edittext = (EditText) view
					.findViewById(R.id.confirm_password);
			change_password_button = (Button) view
					.findViewById(R.id.change_password_button);
			change_password_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// sending data to firebase analytics
					ConstantData.sendFirebaseAnalytics(firebaseAnalytics, "change password", "change password", "icon");


					String old_pass = old_password_edittext.getText()
							.toString();
					String new_pass = new_password_edittext.getText()
							.toString();
					String confirm_new_pass = confirm_password_edittext
							.getText().toString();
					String ErrorMessage = "";
					boolean flagdynamic = false;

					// The checks run in a fixed order and only the first failing one sets
					// ErrorMessage; flagdynamic becomes true only when every check passes.
					if (old_pass.length() > 0 && new_pass.length() > 0
							&& confirm_new_pass.length() > 0) {

						// Comparisons ignore case, so an old password Pass1234 and a new one
						// pass1234 count as the same and are rejected.
						if (!old_pass.equalsIgnoreCase(new_pass)
								&& !old_pass.equalsIgnoreCase(confirm_new_pass)) {
							if (new_pass.equalsIgnoreCase(confirm_new_pass)) {

								// check password valid or not
								if (new_pass.length() >= 8
										&& new_pass.length() <= 15) {
									if (!isValidPassword(new_pass)) {
										ErrorMessage = "Password should be Alpha-Numeric,Special Charactor May Allowed(-_@#!$).!!!";
									} else {
										flagdynamic = true;
									}
								} else {
									ErrorMessage = "Password Length Between 8-15 Charactor!!!";
								}
							} else {
								ErrorMessage = "New & New Confirm Password Are Not Match !!!";
							}
						} else {
							ErrorMessage = "Old Password & New Password Not Allow Same !!!";
						}
					} else {
						ErrorMessage = "Please fill all Password !!!";
					}

					if (!flagdynamic) {
						ConstantData.ShowAlertMessage("Message", ErrorMessage,
								activity);
					} else {
						// The request only starts when ConstantData reports connectivity;
						// otherwise its connection dialog is shown and nothing is sent.
						if (!ConstantData
								.isConnectingToInternet(getActivity())) {
							ConstantData.InternetConnectionDialog(getActivity());
						} else
							change_password_webapi(old_pass, new_pass,
									confirm_new_pass);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the lock when the view goes away with no reply handled yet, because
		// stopprogressdialog is the only other release point.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}


	// start code for progress dialog
	public void startprogressdialog() {

		try {
			// Dismissing first keeps a repeated call from stacking a second show on an already
			// visible dialog; both steps ignore any exception.
			progressbarfull.dismiss();
		} catch (Exception eeee) {
		}

		try {
			progressbarfull.show();// show progress dialog
		} catch (Exception eee) {
		} 
		

	}

	/**
	 * Called on the UI thread once the reply is handled, it hides the dialog and turns off the
	 * screen-on lock together; any failure, such as a null lock, is only logged.
	 */
	public void stopprogressdialog() {

		if (progressbarfull != null) {
			try {
				progressbarfull.dismiss();
				// screen awake off
				if(wakeLock.isHeld()){wakeLock.release();}

			} catch (Exception e) {
				e.printStackTrace();
			} 
			
		}

	}


	/**
	 * The network call runs on a new thread so the UI thread is not blocked, and after the attempt
	 * the thread posts the reply, possibly empty, to the UI thread for parsing.
	 */
	public void change_password_webapi(final String OldPassword,
			final String NewPassword, final String ConfirmNewPassword) {

		try {
			startprogressdialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// This stays empty unless the server answers with status 200, and an empty
					// value falls through to the generic Please try again toast.
					String response = "";

					String soapSt = "";
					// User id, session object and category id come from the stored login data,
					// while the three password values go through htmlEncode so characters such as
					// & or < in them cannot break the XML envelope.
					try {

						// created SOAP Request
						soapSt = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
								+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
								+ "<soap:Body>"
								+ "<ChangePassword xmlns=\"http://tempuri.org/\">"
								+ "<_UserId>"
								+ ConstantData.MSFLUserData
										.getValueForKey("UserId") + "</_UserId>"
								+ "<strObj>"
								+ ConstantData.MSFLUserData
										.getValueForKey("ObjSec") + "</strObj>"
								+ "<RType>**ChangePassword_@77</RType>"
								+ "<MobileUserCategoryID>"
								+ (String) ConstantData.MSFLUserData.UserHashMap.get("MobileUserCategoryID") + "</MobileUserCategoryID>"
								+ "<OldPassword>" + TextUtils.htmlEncode(OldPassword)
								+ "</OldPassword>" + "<NewPassword>"
								+ TextUtils.htmlEncode(NewPassword) + "</NewPassword>"
								+ "<ConfirmNewPassword>" + TextUtils.htmlEncode(ConfirmNewPassword)
								+ "</ConfirmNewPassword>"
								+ "</ChangePassword>" + "</soap:Body>"
								+ "</soap:Envelope>";

						try {
							URL url = new URL(Change_Password_URL);
							HttpsURLConnection connection = (HttpsURLConnection) url
									.openConnection();
							// The same factory is also installed as the process-wide default for
							// HttpsURLConnection instances created afterwards.
							connection.setSSLSocketFactory(new MySocketFactory());
							HttpsURLConnection
									.setDefaultSSLSocketFactory(new MySocketFactory());

							connection
									.setHostnameVerifier(new HostnameVerifier() {
										@Override
										public boolean verify(String string,
												SSLSession ssls) {
											// A host is accepted only when it equals the fixed
											// endpoint host, ignoring case, and the platform's
											// default verifier also accepts the session.
											if ("backoffice.example"
													.equalsIgnoreCase(string)
													&& HttpsURLConnection.getDefaultHostnameVerifier()
															.verify(string, ssls)) {
												return true;
											} else
												return false;
										}
									});

							connection.setRequestMethod("POST");
							connection.setDoOutput(true);
							connection.setRequestProperty("Content-Type",
									"text/xml");
							// Connect and read each time out after 10 seconds, and a timeout
							// surfaces as an IOException in the handler below.
							connection.setConnectTimeout(10000);
							connection.setReadTimeout(10000);

							PrintWriter pw = new PrintWriter(
									connection.getOutputStream());
							// Closing the writer flushes the envelope and closes the request body
							// before the response code is read.
							pw.println(soapSt);
							pw.close();
							Log.v("", "-------------------"
									+ connection.getResponseCode());
							if (connection.getResponseCode() == 200) {

								// pick up the response
								response = ConstantData.readStream(connection
										.getInputStream());
								Log.i("success != 2xx", response);

							} else {

								// the error body is only logged, the response stays empty
								String errorResponse = ConstantData.readStream(connection
										.getErrorStream());
								Log.i("Error != 2xx", errorResponse);
							}

						} catch (ClientProtocolException e) {
							e.printStackTrace();
							// Reporting is skipped whenever no body has been read yet, which holds
							// for any failure before a 200 response was read.
							if (!response.equalsIgnoreCase("")) {
								// The anonymous Object's enclosing method is run, so run is the
								// method name that gets reported.
								ConstantData
										.error_webservice_call(
												getActivity()
														.getApplicationContext(),
												"", "", e.toString(),
												getClass().getSimpleName(),
												new Object() {
												}.getClass()
														.getEnclosingMethod()
														.getName());
							}
							// Rethrowing hands control to the outer catch, which logs it; the
							// thread then still posts whatever response holds to the UI thread.
							throw new IllegalStateException("ClientProtocolException ");
						} catch (IOException e) {
							e.printStackTrace();
							if (!response.equalsIgnoreCase("")) {
								ConstantData
										.error_webservice_call(
												getActivity()
														.getApplicationContext(),
												"", "", e.toString(),
												getClass().getSimpleName(),
												new Object() {
												}.getClass()
														.getEnclosingMethod()
														.getName());
							}
							throw new IllegalStateException("IOException ");
						}

					} catch (Exception e) {
						Log.i("log=>", XmppSideMenuActivityWithDrawer.tag_extra+"error in soap call=>"
								+ e.toString());
						if (!response.equalsIgnoreCase("")) {
							ConstantData
									.error_webservice_call(
											getActivity()
													.getApplicationContext(),
											"", "", e.toString(),
											getClass().getSimpleName(),
											new Object() {
											}.getClass().getEnclosingMethod()
													.getName());
						}
					}

					Log.d("change_pass_responce",XmppSideMenuActivityWithDrawer.tag_extra+"change_pass_responce : "+response);

					// Copied into a final local so the UI-thread runnable can read it.
					final String json = response;

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The dialog is dismissed and the wake lock released before any
							// outcome is shown.
							stopprogressdialog();

							// A body equal to AuthenticationFalse, ignoring case, means the
							// session expired; because this runnable already runs on the UI
							// thread, the inner runOnUiThread executes its dialog code
							// immediately.
							if (json.equalsIgnoreCase("AuthenticationFalse")) {
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												activity);
										builder.setTitle("Please login again.");

										builder.setMessage("your session has timed out");
										builder.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														// Logout order: stored user data is cleared, the
														// chat connection is disconnected if a service is
														// bound, the cached chat user list is dropped, then
														// Login starts and this activity finishes.
														ConstantData
																.clearUserData(activity
																		.getApplicationContext());
														if (activity.xmppConnectionService != null) {
															try {
																XmppService.connection
																		.disconnect();
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
														ConstantData.chatalluserlist = null;
														Intent in = new Intent(
																activity.getApplicationContext(),
																Login.class);
														startActivity(in);
														activity.finish();
													}
												});
										AlertDialog alert = builder.create();
										alert.setCancelable(false);
										alert.show();
									}
								});
							} else {
								Log.i("ChangePassword=>", XmppSideMenuActivityWithDrawer.tag_extra+json);
								String temp = "";
								if (json.indexOf("</ChangePasswordResult>") != -1) {
									{
										temp = json;
										// The opening tag's index plus 21 lands on that tag's
										// closing >, so for
										// <ChangePasswordResult>1</ChangePasswordResult> this
										// substring gives >1, and cutting after the first > below
										// leaves 1.
										temp = temp
												.substring(
														temp.indexOf("<ChangePasswordResult>") + 21,
														json.indexOf("</ChangePasswordResult>"));
										temp = temp.substring(temp
												.indexOf(">") + 1);

										Log.d("changepassresponce",XmppSideMenuActivityWithDrawer.tag_extra+temp);

										// Only a result of exactly 1, case ignored, counts as
										// success, and it logs the user out the same way as the
										// timeout case so they sign in with the new password.
										if (temp.equalsIgnoreCase("1")) {

											AlertDialog.Builder builder = new AlertDialog.Builder(
													activity);
											builder.setTitle("Message");

											builder.setMessage("Password changed successfully, Please Login with new password.");
											builder.setPositiveButton(
													"Ok",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															ConstantData
																	.clearUserData(activity
																			.getApplicationContext());
															if (activity.xmppConnectionService != null) {
																try {
																	XmppService.connection
																			.disconnect();
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}
															ConstantData.chatalluserlist = null;
															Intent in = new Intent(
																	activity.getApplicationContext(),
																	Login.class);
															startActivity(in);
															activity.finish();
														}
													});
											AlertDialog alert = builder
													.create();
											alert.setCancelable(false);
											alert.show();
										} else {
											// Any other result text is shown with the
											// ValidationFalse: prefix removed, so
											// ValidationFalse:abc is displayed as abc.
											ConstantData
													.ShowAlertMessage(
															"Message",
															temp.replace(
																	"ValidationFalse:",
																	""),
															activity);
										}
									}
								} else if (json
										.indexOf("<ChangePasswordResult />") != -1) {
									// An empty self-closing result tag and a SOAP body without any
									// result each get their own toast, and anything else,
									// including an empty response, gets the generic one.
									Toast.makeText(
											activity,
											"Change Password Problems... Please try again",
											Toast.LENGTH_SHORT).show();
								} else if (json.indexOf("</soap:Body>") != -1) {
									Toast.makeText(
											activity,
											"Change Password Problem... Please try again",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(activity,
											"Please try again", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}
					});
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e){

		}

	}
	// end code for change password

	private boolean isValidPassword(String txt) {

		// Both lookaheads require at least one letter and one digit anywhere. The character class
		// then allows letters, digits, apostrophe, hyphen, underscore, @, #, *, ! and $, with 8 to
		// 15 characters in total, so abc12345 passes and abcdefgh fails for lack of a digit.
		String passwordReg = "(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d''\\-_@#*!$]{8,15}$";
		Pattern passwordPattern = Pattern.compile(passwordReg);
		Matcher passMatcher = passwordPattern.matcher(txt);

		// matches() requires the whole input to fit the pattern, so a single space anywhere
		// rejects it.
		if (passMatcher.matches())
			return true;
		else
			return false;
	} // end valid password
}
