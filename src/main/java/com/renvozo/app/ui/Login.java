/*
 * Runs the sign-in screen. On creation it disconnects any running XMPP session, can run a SOAP
 * logout, and sizes a wide background image that a timer scrolls back and forth. The login button
 * posts a SOAP UserLogin request on a worker thread. That thread stores the reply in webResponse
 * and posts createUI to the main thread. createUI pulls out the result key and hands it to
 * registerToken, which fetches the user record, fills ConstantData.MSFLUserData, saves it and
 * opens the drawer activity. The scroll fields are shared between onCreate and the timer ticks,
 * and webResponse is shared between the worker thread and createUI.
 */
package com.renvozo.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.UserData;
import com.renvozo.app.communication.XmppService;
import com.renvozo.app.utils.MySocketFactory;
import com.renvozo.app.utils.Utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends Activity {
	private static final String TAG = "TAG "+Login.class.getSimpleName() ;
	private EditText emailtext,passtext;
	private HorizontalScrollView horizontalScrollview;
	private ImageView floatimage;
	TextView forgot_set_password;
	private Dialog  progressbarfull;
	/**
	 * scrollPos is the offset being applied and scrollMax is its upper bound (image width minus
	 * display width); both are set in onCreate before the timer starts.
	 */
	private int scrollPos,scrollMax;
	private TimerTask scrollerSchedule;
	private PowerManager pm;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Scroll direction: true moves right one pixel per tick. moveScrollView flips it at either
	 * end.
	 */
	boolean isforward;
	/**
	 * Token passed as the first argument to UserFunctions.PostSSoLogin.
	 */
	String tempToken = "";
	AsyncTask<Void, Void, Void> mRegisterTask;
	private Login activity;


	private FirebaseAnalytics firebaseAnalytics;

	/**
	 * Asks Utils for the Firebase device token. Called at startup and again whenever createUI
	 * finds no usable token, so a later login attempt can succeed.
	 */
	public void getRegId(){
		Utils.getFireBaseDeviceToken(this);
	}

	/**
	 * Reads the "message" extra and logs it. Any Exception or Error, such as missing extras making
	 * getExtras() null, is caught and printed, so the receiver never throws.
	 */
	private final BroadcastReceiver mHandleMessageReceiver =
			new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {

					try {
						String newMessage = intent.getExtras().getString("message");
						Log.i("reciver message at home",newMessage);
						if (newMessage.equalsIgnoreCase("From GCM: device successfully registered!")) {

						} else if (newMessage.contains("appointment")) {

						}
					} catch (Exception e) {
						e.printStackTrace();
					}catch (Error e){
						e.printStackTrace();
					}
				}




			};





	/**
	 * Cancelling the timer stops ticks from posting scroll work to a destroyed activity. Nulling
	 * the field lets startAutoScrolling build a new timer if it is called again.
	 */
	@Override
	public void onDestroy() {
		clearTimers(scrollTimer);
		scrollTimer = null;
		super.onDestroy();
	}

	/**
	 * Null-safe cancel, so onDestroy can call this before scrolling has ever started.
	 */
	private void clearTimers(Timer t) {
		try {
			if (t != null) {
				t.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e){
			e.printStackTrace();
		}
	}

	/**
	 * Null means no scroll timer is running. startAutoScrolling checks this so repeated calls do
	 * not stack several timers.
	 */
	private Timer scrollTimer = null;
	/**
	 * Timer tasks run on a background thread and cannot touch views. Each tick therefore hands
	 * Timer_Tick to runOnUiThread, which calls moveScrollView on the main thread.
	 */
	public void startAutoScrolling() {
		try {
			if(scrollTimer == null) {
				scrollTimer = new Timer();
				final Runnable Timer_Tick = new Runnable() {
					public void run() {
						moveScrollView();
					}
				};

				// Cancels any task left from an earlier timer before a new one replaces it.
				if(scrollerSchedule != null) {
					scrollerSchedule.cancel();
					scrollerSchedule = null;
				}

				scrollerSchedule = new TimerTask() {


					@Override
					public void run() {
						runOnUiThread(Timer_Tick);
					}
				};
				// First tick after 70 ms, then every 70 ms. At one pixel per tick that is about 14
				// pixels per second (1000 / 70 ≈ 14.3).
				scrollTimer.schedule(scrollerSchedule, 70, 70);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e){
			e.printStackTrace();
		}
	}

	/**
	 * Steps one pixel from the view's actual scroll offset, not from the stored scrollPos, so the
	 * position follows any clamping done by the HorizontalScrollView. Example with scrollMax 100:
	 * scrollX 99 moving forward gives scrollPos 100, which is at least scrollMax, so isforward
	 * becomes false and the view goes to 100; the next tick goes to 99.
	 */
	public void moveScrollView() {
		try {
			if(isforward) {
				scrollPos = (int) (horizontalScrollview.getScrollX()+1);
			}else {
				scrollPos = (int) (horizontalScrollview.getScrollX()-1);
			}
			if (scrollPos >= scrollMax){
				isforward = false;
			}else if (scrollPos <= 0){
				isforward = true;
			}
			horizontalScrollview.scrollTo(scrollPos, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		activity = this;

		// Obtain the FirebaseAnalytics instance.
				firebaseAnalytics = FirebaseAnalytics.getInstance(this);

		firebaseAnalytics.setCurrentScreen(this, "Login screen", this.getClass().getSimpleName());

		// The token request starts early because the login button refuses to proceed while
		// ConstantData.TOKEN is null.
		Utils.getFireBaseDeviceToken(this);


		// Shows the launching intent's data URI in a dialog. When the intent carries no data,
		// uri.toString() inside alertDialog throws, and this catch skips the dialog.
		try {
			Intent RC = getIntent();
			String action = RC.getAction();
			Uri uri = RC.getData();
			alertDialog(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With no live connection the disconnect throws and is caught, so the service is still
		// stopped below.
		try {
			XmppService.connection.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clearing the static connection and stopping the service means the next login starts a
		// fresh XMPP session.
		try {
			XmppService.connection = null;
			stopService(new Intent(Login.this,
					XmppService.class));
			Log.d("stopservice", "stopservice sucessfully");

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("stopservice", "stopservice not sucessfully " + e);
		} catch (Error e) {
			Log.d("stopservice", "stopservice not sucessfully " + e);
		}
		// the main screen's Logout comes here to sign the user out
		if (getIntent().getBooleanExtra("logout", false)) {
			// Runs on its own thread, so onCreate continues at once without waiting for the logout
			// reply.
			logout_web_service_call();
		}
		try {
			password_show_hide = (ImageView)findViewById(R.id.password_show_hide);

			passtext = (EditText) findViewById(R.id.editText2);

			emailtext = (EditText) findViewById(R.id.editText1);

			floatimage = (ImageView) findViewById(R.id.floatimage);

			forgot_set_password = (TextView) findViewById(R.id.forgot_set_password);
			// Opens the back-office login page in a browser. If no app can handle the view intent,
			// the exception is caught and nothing happens.
			forgot_set_password.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri data = Uri.parse("https://backoffice.brokerapp.example/Backoffice/Login.aspx");
                        intent.setData(data);
                        startActivity(intent);
                    }catch (Exception e){
				        e.printStackTrace();
                    }
				}
			});

			// Toggles between plain and masked password text and swaps the eye icon and
			// background. Moving the selection to the end keeps the cursor after the last
			// character once the text is redrawn.
			password_show_hide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!password_visible) {
						password_visible = true;
						password_show_hide.setImageDrawable(getResources().getDrawable(R.drawable.eye_white));
						password_show_hide.setBackgroundColor(getResources().getColor(R.color.black));
						passtext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						passtext.setSelection(passtext.getText().length());
					}else {
						password_visible = false;
						password_show_hide.setImageDrawable(getResources().getDrawable(R.drawable.eye));
						password_show_hide.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						passtext.setTransformationMethod(PasswordTransformationMethod.getInstance());
						passtext.setSelection(passtext.getText().length());
					}
				}
			});

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int displayX = dm.widthPixels;
			int displayY = dm.heightPixels;
	
	        // Both sizes default to the full display. A display with width exactly 1710 or height
	        // exactly 1136 misses the first four branches. If it also matches none of the later
	        // ones (for example width 1800 with height 1136), it keeps these defaults.
	        int final_width = displayX, final_height = displayY;
	 
	        // The first four branches all compute the same thing: width = 17 × (displayY / 11.36),
	        // and the height stays at the display height. Example: displayY 1920 gives percentY ≈
	        // 169.01 and final_width 2873.
	        if (displayX < 1710 && displayY < 1136) {
	            
		        double percentY = 100;
		        percentY = (double) (displayY / (1136 / 100.0));

		        final_width = (int) (17 * percentY);
	        }else if(displayX < 1710 && displayY > 1136) {
	        	
		        double percentY = 100;
		        percentY = (double) (displayY / (1136 / 100.0));

		        final_width = (int) (17 * percentY);
				
			}else if(displayX > 1710 && displayY > 1136) {
	            
		        double percentY = 100;
		        percentY = (double) (displayY / (1136 / 100.0));

		        final_width = (int) (17 * percentY);
	        }
			else if (displayX > 1710 && displayY < 1136) {
	            
		        double percentY = 100;
		        percentY = (double) (displayY / (1136 / 100.0));

		        final_width = (int) (17 * percentY);
				
			} else if (displayX <= 1710 && displayY <= 1136) {
				final_width = displayX; // Set width to display width
				double percentX = 100;
				percentX = (double) (displayX / (1710 / 100.0));

				final_height = (int) (11 * percentX);
			}

			
			horizontalScrollview = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
			floatimage.getLayoutParams().width = (int) final_width;
			floatimage.getLayoutParams().height = (int) final_height;
			// With final_width 2873 and displayX 1080, scrollMax is 1793 and the start position is
			// 1436 − 540 = 896, the centre of the image.
			scrollMax = (int) final_width - displayX;
			scrollPos = (int) (final_width/2 - displayX / 2);
			isforward = true;
			pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A FULL_WAKE_LOCK keeps the screen on. stopprogressdialog releases it when it is
			// held.
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
			wakeLock.acquire();
			// A transparent, untitled overlay that cannot be cancelled, so the user cannot dismiss
			// it mid-request; only stopprogressdialog closes it. The window feature is requested
			// before setContentView, as Android requires.
			progressbarfull =  new Dialog(this);
			progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressbarfull.setContentView(R.layout.full_process_dialog);
			progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			progressbarfull.setCancelable(false);
			// Stays true unless ConstantData holds user data with a non-empty UserId.
			boolean  isTokenDestoryed = true;
			if (ConstantData.MSFLUserData != null && ConstantData.MSFLUserData.UserHashMap !=null  ) {
				String objSec = ConstantData.MSFLUserData.UserHashMap.get("UserId");
				if (objSec!= null && objSec.length() > 0) {
					isTokenDestoryed = false;
				}
			}
			if (isTokenDestoryed) {
				try {
					emailtext.setText(ConstantData.MSFLUserData.UserHashMap.get("UserId"));
					passtext.setText(ConstantData.MSFLUserData.UserHashMap.get("passWord"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Closes the overlay. Since the wake lock acquired above is held at this point, this
			// call also releases it.
			stopprogressdialog();
			final Button loginButton = (Button) findViewById(R.id.button1);
			// Checks run in order (connectivity, empty user id, empty password, device token) and
			// only the first failing one shows an alert. webAccess runs only when all four pass.
			loginButton.setOnClickListener(new Button.OnClickListener() {	
				public void onClick(View v) {	
					if (!ConstantData.isConnectingToInternet(getApplicationContext())) {
						ConstantData.ShowAlertMessage("Alert","Your internet connection is not working. Please connect to internet and try again", Login.this);
					}else if(emailtext.getText().toString().equalsIgnoreCase("")){
						ConstantData.ShowAlertMessage("Alert","Please enter UserId", Login.this);
					}else if(passtext.getText().toString().equalsIgnoreCase("")){
						ConstantData.ShowAlertMessage("Alert","Please enter PassWord", Login.this);
					}else {
						// The token is sent inside the UserLogin request, so login waits until the
						// Firebase token has been stored.
						if (ConstantData.TOKEN == null) {
							ConstantData.ShowAlertMessage("Alert","Please wait and try again...", Login.this);
						}else {
							webAccess();

						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e){
			e.printStackTrace();
			// An Error here ends onCreate early, so the scroll start, focus request and token
			// request below are skipped.
			return;
		}
		try {
			// The short delay runs the scroll after the current message, by which point layout has
			// normally given the child its width; a scrollTo against an unmeasured child would be
			// clamped to 0.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					horizontalScrollview.scrollTo(scrollPos, 0);
				}
			}, 10);
			// Auto-scrolling starts one second after creation, from the centred position set
			// above.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					startAutoScrolling();
				}
			}, 1000);
			emailtext.requestFocus();
			getRegId();
		} 
		catch(Exception e) {
			e.printStackTrace();
		}catch (Error e){
			e.printStackTrace();
		}
	}

	/**
	 * Sends a SOAP UserLogout with the stored user id, ObjSec, category id and ConstantData.TOKEN,
	 * then clears saved user data on the UI thread. The clearing happens whether or not the
	 * request succeeded, because every request failure is caught before it. The reply is only
	 * logged.
	 */
	public void logout_web_service_call() {
		try {
			new Thread(new Runnable() {

				// Holds the reply body. Errors are reported through error_webservice_call only
				// once this is non-empty, that is, after a body was read.
				String result = "";
				@Override
				public void run() {
					try {
						String DeviceToken = ConstantData.getTokenId(getApplicationContext());
						String soapRequestXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
								+"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
								+"<soap:Body>"
								+"<UserLogout xmlns=\"http://tempuri.org/\">"
								+"<_UserId>"+ConstantData.MSFLUserData.getValueForKey("UserId")+"</_UserId>"
								+"<strObj>"+ConstantData.MSFLUserData.getValueForKey("ObjSec")+"</strObj>"
								+"<RType>LOGOUT_RTYPE_PLACEHOLDER</RType>"
								+"<MobileUserCategoryID>" + ConstantData.MSFLUserData.UserHashMap.get("MobileUserCategoryID") + "</MobileUserCategoryID>"
								+"<DeviceTokan>" + ConstantData.TOKEN + "</DeviceTokan>"
								+"</UserLogout>"
								+"</soap:Body>"
								+"</soap:Envelope>";
						try {
							URL obj = new URL("https://backoffice.brokerapp.example/MobileApplicationAPI/services/AppService.asmx?op=UserLogout");
							HttpsURLConnection connection = (HttpsURLConnection) obj.openConnection();

							// The connection uses MySocketFactory. The static call below also
							// makes it the default for every HttpsURLConnection opened later in
							// the process.
							connection.setSSLSocketFactory(new MySocketFactory());

							HttpsURLConnection.setDefaultSSLSocketFactory(new MySocketFactory());

							// Accepts only the fixed back-office host name, and only when the
							// platform's default verifier also accepts the session.
							connection.setHostnameVerifier(new HostnameVerifier() {

								@Override
								public boolean verify(String urlHostName,SSLSession arg1) {
									if ("backoffice.brokerapp.example".equalsIgnoreCase(urlHostName)
											&& HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, arg1)) {
										return true;
									}

									return false;
								}
							});

							connection.setRequestMethod("POST");
							connection.setDoOutput(true);
							connection.setRequestProperty("Content-Type", "text/xml");
							// Ten-second limits for connecting and for each read, so the worker
							// thread cannot hang indefinitely.
							connection.setConnectTimeout(10000);
							connection.setReadTimeout(10000);

							// The body is written and the streams closed before getResponseCode,
							// which sends the request and reads the status line.
							OutputStream outputStream = connection.getOutputStream();				  
							BufferedWriter streamWriter = new BufferedWriter (new OutputStreamWriter (outputStream,"UTF-8"));
							streamWriter.write (soapRequestXML);
							streamWriter.flush();
							streamWriter.close();
							outputStream.close();

							Log.v("","-------------------"+connection.getResponseCode());
							if (connection.getResponseCode () == 200) {
								result = ConstantData.readStream (connection.getInputStream ());				      
								Log.i ("success != 2xx",result);
							} else {
								// A non-200 status carries its body on the error stream, not the
								// input stream.
								result = ConstantData.readStream (connection.getErrorStream ());
								Log.i ("Error != 2xx",result);						
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							if (!result.equalsIgnoreCase("")) {
								ConstantData.error_webservice_call(Login.this.getApplicationContext(), "", "",e.toString(), getClass().getSimpleName(), new Object(){}.getClass().getEnclosingMethod().getName());
							}
							// Rethrown as IllegalStateException so the outer catch handles it;
							// that catch never rethrows, so the code after it still runs.
							throw new IllegalStateException("ClientProtocolException ");
						} catch (IOException e) {
							if (!result.equalsIgnoreCase("")) {
								ConstantData.error_webservice_call(Login.this.getApplicationContext(), "", "",e.toString(), getClass().getSimpleName(), new Object(){}.getClass().getEnclosingMethod().getName());
							}
							e.printStackTrace();
							throw new IllegalStateException("IOException ");
						}
					} catch (Exception e) {
						if (!result.equalsIgnoreCase("")) {
							ConstantData.error_webservice_call(Login.this.getApplicationContext(), "", "",e.toString(), getClass().getSimpleName(), new Object(){}.getClass().getEnclosingMethod().getName());
						}
					}
					// clearUserData runs on the main thread. The overlay is dismissed only if
					// posting that work throws.
					try {
						Login.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ConstantData.clearUserData(Login.this.getApplicationContext());
							}
						});
					} catch (Exception e) {
						if (!result.equalsIgnoreCase("")) {
							ConstantData.error_webservice_call(Login.this.getApplicationContext(), "", "",e.toString(), getClass().getSimpleName(), new Object(){}.getClass().getEnclosingMethod().getName());
						}
						Login.this.runOnUiThread(new Runnable() {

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
		}catch (Error e){
			e.printStackTrace();
		}
	}

	/**
	 * Shows the URI text in a modal dialog that only its OK button closes. A null uri throws at
	 * toString(), so callers must catch it.
	 */
	public void alertDialog(Uri uri){
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle("BrokerApp");
		mBuilder.setMessage(uri.toString());
		mBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = mBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Throws NullPointerException with the error_config string formatted with the given name when
	 * reference is null.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(
					getString(R.string.error_config, name));
		}
	}



	/**
	 * Dismissing first means a second call does not stack another overlay. Each step swallows its
	 * own exception, for example when the window is gone.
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
	 * Checking isHeld matters because releasing a wake lock that is not held throws a
	 * RuntimeException.
	 */
	public void stopprogressdialog() {
		if(progressbarfull != null) {
			try {
				progressbarfull.dismiss();
				if(wakeLock.isHeld()){
					wakeLock.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds an Apache HTTP 1.1 client with UTF-8 content, plain http on port 80 and https on 443
	 * through EasySSLSocketFactory. A ThreadSafeClientConnManager lets threads share it. If setup
	 * throws, it falls back to a default client.
	 */
	public HttpClient createHttpClient() {
		try {
			BasicHttpParams params = new BasicHttpParams();
	
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "UTF-8");
	
	        SchemeRegistry schemeRegistry = new SchemeRegistry();
	        schemeRegistry.register(new Scheme("http", PlainSocketFactory
	                .getSocketFactory(), 80));
	        schemeRegistry.register(new Scheme("https", new EasySSLSocketFactory(), 443));
	
	        ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
	        DefaultHttpClient dHttpClient = new DefaultHttpClient(ccm, params);
	        return dHttpClient;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new DefaultHttpClient();
    }
	/**
	 * Written by the webAccess thread and read by createUI on the main thread. An empty string
	 * marks a failed request.
	 */
	private String webResponse="";
	/**
	 * User id and password pass through TextUtils.htmlEncode, so characters such as & or < cannot
	 * break the XML; "a&b" is sent as "a&amp;b". The reply, or "" on any failure, is handed to
	 * createUI.
	 */
	private void webAccess() {
		Thread t = new Thread() {

			public void run() {
				try {
					String soapRequestXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
							+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><UserLogin xmlns=\"http://tempuri.org/\">"
							+ "<_DeviceType>1</_DeviceType>"
							+ "<_DeviceToken>"	+ ConstantData.TOKEN+ "</_DeviceToken>"
							+ "<_DeviceFCM>true</_DeviceFCM>"
							+ "<_UserId>"	+ TextUtils.htmlEncode(emailtext.getText().toString()) + "</_UserId>"
							+ "<_Password>"	+ TextUtils.htmlEncode(passtext.getText().toString())
							+ "</_Password></UserLogin></soap:Body></soap:Envelope>";
					Log.e(TAG, "webAccess:: SOAPRequestXML >>>>>>>> sending login request");
					try {
						URL obj = new URL(URL);
						HttpsURLConnection connection = (HttpsURLConnection) obj.openConnection();

						connection.setSSLSocketFactory(new MySocketFactory());

						HttpsURLConnection.setDefaultSSLSocketFactory(new MySocketFactory());

						connection.setHostnameVerifier(new HostnameVerifier() {

							@Override
							public boolean verify(String urlHostName,SSLSession arg1) {
								if ("backoffice.brokerapp.example".equalsIgnoreCase(urlHostName)
										&& HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, arg1)) {
									return true;
								}

								return false;
							}
						});

						connection.setRequestMethod("POST");
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "text/xml");
						connection.setConnectTimeout(10000);
						connection.setReadTimeout(10000);

						OutputStream outputStream = connection.getOutputStream();				  
						BufferedWriter streamWriter = new BufferedWriter (new OutputStreamWriter (outputStream,"UTF-8"));
						streamWriter.write (soapRequestXML);
						streamWriter.flush();
						streamWriter.close();
						outputStream.close();

						Log.v("","-------------------"+connection.getResponseCode());
						if (connection.getResponseCode () == 200) {
							webResponse = ConstantData.readStream (connection.getInputStream ());				      
							Log.i ("success != 2xx",webResponse);
						} else {
							// A non-200 body is discarded. With webResponse empty, createUI finds
							// neither tag and shows "Please try again".
							connection.getErrorStream ();
							webResponse = "";
							Log.i ("Error != 2xx",webResponse);
						}

					} catch (IOException e2) {
						webResponse = "";
						e2.printStackTrace();
					}   
				} catch (Exception e) {
					webResponse = "";
					Log.e("TAG", e.getMessage(),e);
				}
				// Reached on every path because all exceptions are caught above, so the UI always
				// gets an answer.
				handler.post(createUI);

			}
		};
		t.start();
	}
	/**
	 * Endpoint for the UserLogin operation, used by webAccess.
	 */
	private String URL = "https://backoffice.brokerapp.example/MobileApplicationAPI/services/AppService.asmx?op=UserLogin";
	/**
	 * Created when the activity object is constructed on the main thread, so posted runnables run
	 * on the main looper.
	 */
	private Handler handler = new Handler();
	/**
	 * Cuts out the UserLoginResult element. The +16 skips the 16 characters of "<UserLoginResult",
	 * and apikey is everything after the next '>'. Example:
	 * "...<UserLoginResult>abc123</UserLoginResult>..." gives ">abc123", then apikey "abc123";
	 * with an attribute, " xmlns=\"x\">abc" also gives "abc".
	 */
	final Runnable createUI = new Runnable() {
		public void run() {
			try {
				Log.i("log=>", ""+ webResponse);

				if (webResponse.indexOf("</UserLoginResult>") != -1) {
					webResponse = webResponse.substring(webResponse.indexOf("<UserLoginResult") + 16,webResponse.indexOf("</UserLoginResult>"));
					String apikey = webResponse.substring(webResponse.indexOf(">") + 1);
					Log.d("Actually API",apikey);
					// A null TOKEN throws here and lands in the catch, which shows the same
					// message and requests a new token. An empty token or empty apikey takes the
					// else branch.
					if(!ConstantData.TOKEN.equalsIgnoreCase("") && apikey != null && !apikey.equalsIgnoreCase("")){
                        registerToken(apikey);
					}else{
					    Toast.makeText(Login.this, "Device token not found", Toast.LENGTH_SHORT).show();
                        getRegId();
                        stopprogressdialog();
                    }
				}else if(webResponse.indexOf("</soap:Body>") != -1) {
					stopprogressdialog();
					Toast.makeText(Login.this, "Please enter correct username & password",Toast.LENGTH_SHORT).show();
				}else {
					stopprogressdialog();
					Toast.makeText(Login.this, "Please try again",Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(Login.this, "Device token not found", Toast.LENGTH_SHORT).show();
				getRegId();
				stopprogressdialog();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Same flow as registerToken, but uses tempToken through UserFunctions.PostSSoLogin, stores no
	 * ObjSec and shows no message on failure. If the returned array is empty, getJSONObject(0)
	 * throws, the exception is printed and the screen stays as it is.
	 */
	public void PostSSoLogin() {
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					UserFunctions userFunction = new UserFunctions();
					JSONArray Login_Array =  new JSONArray();	
					try {	
						Login_Array = userFunction.PostSSoLogin(tempToken,"1",ConstantData.TOKEN,"1");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Log.d("st", Login_Array.toString());
						JSONObject json = Login_Array.getJSONObject(0);
						// The previous user map is dropped whole, so keys the server no longer
						// returns disappear.
						ConstantData.MSFLUserData = new UserData();
						ConstantData.MSFLUserData.UserHashMap = new HashMap<String, String>();
						Iterator<?> keys = json.keys();

						while(keys.hasNext()){
							String key = (String) keys.next();
							ConstantData.MSFLUserData.UserHashMap.put(key, json.getString(key));  
						}
						// These puts run after the copy loop, so they overwrite any server fields
						// with the same names. The XMPP password is the trimmed, lowercased user
						// id: " John " becomes "john".
						ConstantData.MSFLUserData.UserHashMap.put("UserId", emailtext.getText().toString().trim());
						ConstantData.MSFLUserData.UserHashMap.put("passWord", passtext.getText().toString().trim());
						ConstantData.MSFLUserData.UserHashMap.put("XmppUserPass", emailtext.getText().toString().trim().toLowerCase());
						ConstantData.MSFLUserData.UserHashMap.put("XmppUserPassJId", emailtext.getText().toString().trim()+"@203.0.113.10");

						ConstantData.setUserData(getApplicationContext());
						Login.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Resets the shared counter before opening the drawer. finish()
								// removes this screen, so Back does not return to login.
								ConstantData.counterPosition = 0 ;
								stopprogressdialog();
								Intent intent = new Intent(getApplicationContext(),
										XmppSideMenuActivityWithDrawer.class);
								startActivity(intent);
								finish();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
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
	 * Called from createUI on the main thread, so the offline alert can be shown directly.
	 * Otherwise a worker thread looks up the user with the untrimmed user id, the result key and
	 * the device token.
	 */
	private void registerToken(String apikey) {
		if (!ConstantData.isConnectingToInternet(getApplicationContext())) {

			ConstantData.ShowAlertMessage("Alert","Your internet connection is not working. Please connect to internet and try again", this);

		}else{
			try {
				new Thread(new Runnable() {
					@Override
					public void run() {
						UserFunctions userFunction = new UserFunctions();
						JSONArray Login_Array =  new JSONArray();	
						try {	
							Login_Array = userFunction.userIDFinderArray(emailtext.getText().toString(),apikey, ConstantData.TOKEN,"1");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							Log.d("st", Login_Array.toString());
							JSONObject json = Login_Array.getJSONObject(0);
							ConstantData.MSFLUserData = new UserData();
							ConstantData.MSFLUserData.UserHashMap = new HashMap<String, String>();
							Iterator<?> keys = json.keys();

							while(keys.hasNext()){
								String key = (String) keys.next();
								ConstantData.MSFLUserData.UserHashMap.put(key, json.getString(key));
							}
							ConstantData.MSFLUserData.UserHashMap.put("UserId", emailtext.getText().toString().trim());
							ConstantData.MSFLUserData.UserHashMap.put("passWord", passtext.getText().toString().trim());
							// Stores the login result key as ObjSec; logout_web_service_call later
							// sends it as strObj.
							ConstantData.MSFLUserData.UserHashMap.put("ObjSec", apikey);
							ConstantData.MSFLUserData.UserHashMap.put("XmppUserPass", emailtext.getText().toString().trim().toLowerCase());
							ConstantData.MSFLUserData.UserHashMap.put("XmppUserPassJId", emailtext.getText().toString().trim()+"@203.0.113.10");

							ConstantData.setUserData(getApplicationContext());
							Login.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ConstantData.counterPosition = 0 ;
									stopprogressdialog();
									Intent intent = new Intent(getApplicationContext(),
											XmppSideMenuActivityWithDrawer.class);
									startActivity(intent);
									finish();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							Login.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									stopprogressdialog();
									Toast.makeText(Login.this, "Please try again", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();

			} catch (Exception e) {
				e.printStackTrace();
			}catch (Error e){
				e.printStackTrace();
			}
		}
	}


	/**
	 * Tracks the eye toggle: false means the next tap unmasks the password, true means it masks it
	 * again.
	 */
	boolean password_visible = false;
	ImageView password_show_hide;

}
