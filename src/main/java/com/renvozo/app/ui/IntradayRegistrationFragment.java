/*
 * Runs a multi-step intraday registration screen: it loads the client's details, lets the user
 * accept and request an OTP, verifies that OTP and then submits a registration or deactivation.
 * Each step is shown by making one panel visible and hiding the others. Taps are handled in
 * onClick, which calls getIntraDayRegistration; that method performs the request on a background
 * thread and hands the parsed reply to setValue on the UI thread. The current step is kept in the
 * shared static ConstantData.counterPosition, and the registration flag is taken from the latest
 * reply. A 90-second countdown controls when the resend link appears.
 */
package com.renvozo.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.utils.PearlTextUtils;

import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Both the screen logic and the click handler for every button; onClick uses view ids to tell the
 * buttons apart.
 */
public class IntradayRegistrationFragment extends Fragment implements View.OnClickListener {
	private static final String Change_Password_URL = "https://backoffice.example/MobileApplicationAPI/Services/Service.asmx";
	/**
	 * Host activity, taken in initViews from the drawer activity's static context rather than from
	 * getActivity(); it supplies system services, preferences and the grid navigation.
	 */
	XmppSideMenuActivityWithDrawer activity;

	TextView txtRegi, txtCancel, txtVerify, txtOtpCancel, txtResendOtp;
	TextView txtDeactivate, txtSubmit;
	TextView txtBranch, txtTradingCode, txtName, txtEmail, txtMobileNo, txtSegment,txtCountDown,txtErrorMsg;
	ImageView imageView1;
	LinearLayout layConfirmation, layIntraDayReg, layEnterOtp, laySubmit;
	RelativeLayout layCountDown,layResend;
	LinearLayout firsttime_load_view_on_fragment;
    EditText edtOtp;
	TextView txtAccept, txtOptSendText, txtCongratsText;
	Timer timer;
	private PowerManager pm;
	/**
	 * Full wake lock acquired once in initViews; stopProgressDialog releases it after the first
	 * reply, and onDestroyView releases it if it is still held.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * Non-cancelable progress dialog shown while a request runs; setCancelable(false) stops the
	 * back key from dismissing it mid-request.
	 */
	private Dialog progressbarfull;
	/**
	 * Timer for the current OTP resend countdown, or null when none is running; setResendOtp and
	 * onPause cancel it before dropping the reference.
	 */
	CountDownTimer countDownTimer;
	private FirebaseAnalytics firebaseAnalytics;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intraday_registration, container, false);
        // findViews has to run first, because initViews and setListener dereference the view
        // fields it assigns; setListener runs last because it starts a request that needs the
        // dialog initViews builds.
        findViews(view);
        initViews();
        setListener();
        return view;
    }

	private void findViews(View view) {
		firsttime_load_view_on_fragment = (LinearLayout) view.findViewById(R.id.firsttime_load_view_on_fragment);
		txtAccept = (TextView) view.findViewById(R.id.txtAccept);
		txtBranch = (TextView) view.findViewById(R.id.txtBranch);
		txtTradingCode = (TextView) view.findViewById(R.id.txtTradingCode);
		txtName = (TextView) view.findViewById(R.id.txtName);
		txtEmail = (TextView) view.findViewById(R.id.txtEmail);
		txtMobileNo = (TextView) view.findViewById(R.id.txtMobileNo);
		txtSegment = (TextView) view.findViewById(R.id.txtSegment);
		layResend = (RelativeLayout) view.findViewById(R.id.layResend);
		layCountDown = (RelativeLayout) view.findViewById(R.id.layCountDown);
		txtCountDown = (TextView) view.findViewById(R.id.txtCountDown);

		layConfirmation = (LinearLayout) view.findViewById(R.id.layConfirmation);
		layIntraDayReg = (LinearLayout) view.findViewById(R.id.layIntraDayReg);
		layEnterOtp = (LinearLayout) view.findViewById(R.id.layEnterOtp);
		laySubmit = (LinearLayout) view.findViewById(R.id.laySubmit);

		txtDeactivate = (TextView) view.findViewById(R.id.txtDeactivate);
		txtRegi = (TextView) view.findViewById(R.id.txtRegi);
		txtCancel = (TextView) view.findViewById(R.id.txtCancel);
		txtVerify = (TextView) view.findViewById(R.id.txtVerify);
		txtOtpCancel = (TextView) view.findViewById(R.id.txtOtpCancel);
		txtResendOtp = (TextView) view.findViewById(R.id.txtResendOtp);
		txtOptSendText = (TextView) view.findViewById(R.id.txtOptSendText);
		txtCongratsText = (TextView) view.findViewById(R.id.txtCongratsText);
		txtSubmit  = (TextView) view.findViewById(R.id.txtSubmit);

		edtOtp = (EditText) view.findViewById(R.id.edtOtp);
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		txtErrorMsg = (TextView) view.findViewById(R.id.txtErrorMsg);
	}

	private void initViews() {
		// Each time the view is created the flow starts again at step 0, whatever step an earlier
		// instance reached.
		ConstantData.counterPosition = 0;
		firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

		activity = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;

		try {
			XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// The wake lock is taken before any request and is not re-acquired later, so only the
		// first request keeps the screen on.
		pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, ":DoNotDimScreen");
		wakeLock.acquire();

		progressbarfull = new Dialog(activity);
		progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Android requires requestWindowFeature to be called before setContentView, so this order
		// must stay.
		progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressbarfull.setContentView(R.layout.full_process_dialog);
		progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		progressbarfull.setCancelable(false);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

		// The introductory overlay is shown until the preference is written false, which happens
		// when imageView1 is tapped; the default of true means a fresh install shows it.
		if (sharedPreferences.getBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", true)) {
			firsttime_load_view_on_fragment.setVisibility(View.VISIBLE);
		} else {
			firsttime_load_view_on_fragment.setVisibility(View.GONE);
		}
	}

	// registers the click listeners and loads the client data for the current step
	public void setListener() {
		txtAccept.setOnClickListener(this);
		txtRegi.setOnClickListener(this);
		txtCancel.setOnClickListener(this);
		txtVerify.setOnClickListener(this);
		txtOtpCancel.setOnClickListener(this);
		txtResendOtp.setOnClickListener(this);
		txtSubmit.setOnClickListener(this);
		txtDeactivate.setOnClickListener(this);

		imageView1.setOnClickListener(this);
		ConstantData.counterPosition = 0;
		// counterPosition was set to 0 on the line above, so this first branch is taken: every
		// panel except the confirmation panel is hidden and the client data is requested; setValue
		// then chooses what to show.
		if (ConstantData.counterPosition == 0) {
			layIntraDayReg.setVisibility(View.GONE);
			layEnterOtp.setVisibility(View.GONE);
			laySubmit.setVisibility(View.GONE);
			getIntraDayRegistration("GetClientData", "GetClientData","");
		} else if(ConstantData.counterPosition == 1){
			layConfirmation.setVisibility(View.GONE);
			layIntraDayReg.setVisibility(View.VISIBLE);
			layEnterOtp.setVisibility(View.GONE);
			laySubmit.setVisibility(View.GONE);
			getIntraDayRegistration("GetClientData", "GetClientData","");
		}else if(ConstantData.counterPosition == 2){
			layConfirmation.setVisibility(View.GONE);
			layIntraDayReg.setVisibility(View.GONE);
			layEnterOtp.setVisibility(View.VISIBLE);
			layResend.setVisibility(View.GONE);
			layCountDown.setVisibility(View.GONE);
			laySubmit.setVisibility(View.GONE);
			getIntraDayRegistration("GetClientData", "IntradayRegistrationSendOTP","");
		}
		else if(ConstantData.counterPosition == 3){
			layConfirmation.setVisibility(View.GONE);
			layIntraDayReg.setVisibility(View.GONE);
			layEnterOtp.setVisibility(View.GONE);
			laySubmit.setVisibility(View.VISIBLE);
			txtDeactivate.setVisibility(View.GONE);
			getIntraDayRegistration("GetClientData", "IntradayRegistrationOTPVerification","");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView1:
				// The flag is written with commit(), which is synchronous, so it is stored before
				// the fragment is replaced by the grid.
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", false);
				editor.commit();
				activity.set_gridview_at_no_fragment();
				XmppSideMenuActivityWithDrawer.setCustomTitle(getResources().getString(R.string.app_name));
                XmppSideMenuActivityWithDrawer.setBackVisibliry(false);
				break;
			case R.id.txtAccept:
				// Step 1: the user accepted the terms, so the registration panel with the client
				// details is shown and any old OTP text is cleared.
				ConstantData.counterPosition = 1;
				layConfirmation.setVisibility(View.GONE);
				layIntraDayReg.setVisibility(View.VISIBLE);
				layEnterOtp.setVisibility(View.GONE);
				laySubmit.setVisibility(View.GONE);
				edtOtp.setText("");
				break;
			case R.id.txtCancel:
				// Cancelling goes back to step 0. The panel that is shown depends on
				// registrationStatus from the last reply: registered users see the deactivate
				// option, others see the confirmation panel again.
				ConstantData.counterPosition = 0;
				layIntraDayReg.setVisibility(View.GONE);
				layEnterOtp.setVisibility(View.GONE);
				laySubmit.setVisibility(View.GONE);
				edtOtp.setText("");
				if(registrationStatus){
					laySubmit.setVisibility(View.VISIBLE);
					txtSubmit.setVisibility(View.GONE);
					txtDeactivate.setVisibility(View.VISIBLE);
				}else {
					layConfirmation.setVisibility(View.VISIBLE);
				}
				break;
			// Deactivation needs the same OTP check as registration. The resend link is hidden
			// until the countdown that setValue starts has run out.
			case R.id.txtDeactivate:
				layConfirmation.setVisibility(View.GONE);
				layIntraDayReg.setVisibility(View.GONE);
				layEnterOtp.setVisibility(View.VISIBLE);
				laySubmit.setVisibility(View.GONE);
				layResend.setVisibility(View.GONE);
				getIntraDayRegistration("IntradayRegistrationSendOTP", "IntradayRegistrationSendOTP","");
				break;
			case R.id.txtOtpCancel:
				ConstantData.counterPosition = 0;
				layIntraDayReg.setVisibility(View.GONE);
				layEnterOtp.setVisibility(View.GONE);
				edtOtp.setText("");
				laySubmit.setVisibility(View.GONE);

				if(registrationStatus){
					laySubmit.setVisibility(View.VISIBLE);
					txtSubmit.setVisibility(View.GONE);
					txtDeactivate.setVisibility(View.VISIBLE);
				}else {
					layConfirmation.setVisibility(View.VISIBLE);
				}
				break;
			// Registration starts the same OTP request as deactivation; only registrationStatus
			// later tells the two flows apart in setValue.
			case R.id.txtRegi:
				layConfirmation.setVisibility(View.GONE);
				layIntraDayReg.setVisibility(View.GONE);
				layEnterOtp.setVisibility(View.VISIBLE);
				layResend.setVisibility(View.GONE);
				laySubmit.setVisibility(View.GONE);
				getIntraDayRegistration("IntradayRegistrationSendOTP", "IntradayRegistrationSendOTP","");
				break;
			case R.id.txtResendOtp:
				getIntraDayRegistration("IntradayRegistrationSendOTP", "IntradayRegistrationSendOTP","");
				break;
			case R.id.txtSubmit:
				// Step 4 is set before the request, so when the reply reaches setValue the
				// counterPosition > 0 check selects the "request accepted" message rather than
				// "You are registered with us."
				ConstantData.counterPosition = 4;
				getIntraDayRegistration("IntradayRegistrationSubmit", "IntradayRegistrationSubmit","");
				break;
			case R.id.txtVerify:
				// An OTP that is blank after trimming gives a toast and no request; otherwise the
				// trimmed text is sent as the otp argument.
				if (edtOtp.getText().toString().trim().length() == 0)
					Toast.makeText(getActivity(), "Please enter otp", Toast.LENGTH_SHORT).show();
				else {
					getIntraDayRegistration("IntradayRegistrationOTPVerification", "IntradayRegistrationOTPVerification",edtOtp.getText().toString().trim());
				}

				break;
			default:
				break;
		}
	}

	/**
	 * The type argument is sent to the server, while CompareType chooses how setValue handles the
	 * reply; setListener passes different values for the two at steps 2 and 3, while every other
	 * call passes the same value twice. Without a connection only an alert is shown and no request
	 * is made.
	 */
	public void getIntraDayRegistration(final String type, final String CompareType,String otp) {
		final String finalotp = otp;
		if (!ConstantData.isConnectingToInternet(getActivity())) {
			ConstantData.ShowAlertMessage("Alert", "Your internet connection is not working. Please connect to internet and try again",
					 getActivity());
		} else {
			try {
				// The dialog is shown on the calling (UI) thread before the worker thread starts,
				// so the user cannot tap another button while the request is running.
				startProgressDialog();
				new Thread(new Runnable() {
					public void run() {
						// The request runs synchronously on this worker thread, and its reply
						// string is what everything below parses.
						final String json = new UserFunctions().IntraDay_Registration(type, finalotp);
						Log.d("json", json);
						// The dialog is dismissed as soon as any reply arrives, whether or not the
						// reply parses.
						stopProgressDialog();
						ResponseIntraDayRegistration finalJsonData = null;
						try {
							// The reply is expected to be a JSON array; only its first object is
							// mapped, via Gson, to ResponseIntraDayRegistration. Any parse failure
							// leaves finalJsonData null.
							finalJsonData = new Gson().fromJson((new JSONArray(json)).getJSONObject(0).toString(), ResponseIntraDayRegistration.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						final ResponseIntraDayRegistration finalJsonData1 = finalJsonData;
						// getActivity() returns null if the fragment has been detached while the
						// request was running: the reply is then not shown.
						final Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {
							public void run() {
								 // If parsing failed, the raw reply text is shown in a toast and
								 // the screen's state is left unchanged.
								 if (finalJsonData1 != null) {
									 setValue(finalJsonData1, CompareType);
								} else {
									Toast.makeText(getActivity(), json, Toast.LENGTH_SHORT).show();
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
	}

	private void setValue1(final ResponseIntraDayRegistration jsonData, final String type) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					txtBranch.setText(jsonData.getBranch() + "");
					txtTradingCode.setText(jsonData.getTradingCode() + "");
					txtName.setText(jsonData.getName() + "");
					txtEmail.setText(jsonData.getEmailID() + "");
					txtMobileNo.setText(jsonData.getMobileNo() + "");
					txtSegment.setText(jsonData.getRegisteredSegments() + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (jsonData.getStatus().equalsIgnoreCase("true")) {
					layConfirmation.setVisibility(View.GONE);
					layIntraDayReg.setVisibility(View.GONE);
					layEnterOtp.setVisibility(View.GONE);
					laySubmit.setVisibility(View.VISIBLE);
					txtSubmit.setVisibility(View.GONE);
					txtDeactivate.setVisibility(View.GONE);
					if(ConstantData.counterPosition > 0) {
						txtCongratsText.setVisibility(View.VISIBLE);
						txtCongratsText.setText("Your request accepted. Registration details \n will be sent in your registered e-mail id \n within 48 hours.");
					}else {

						txtCongratsText.setText("You are registered with us.");
						txtCongratsText.setVisibility(View.VISIBLE);
						txtDeactivate.setVisibility(View.VISIBLE);
					}
					ConstantData.counterPosition = 0;
				} else {
					
					
					txtDeactivate.setVisibility(View.GONE);
					if (type.equalsIgnoreCase("GetClientData")) {
						layConfirmation.setVisibility(View.VISIBLE);
						layIntraDayReg.setVisibility(View.GONE);
						layEnterOtp.setVisibility(View.GONE);
						laySubmit.setVisibility(View.GONE);
					} else if (type.equalsIgnoreCase("IntradayRegistrationSendOTP")) {

						if (jsonData.getResponse().equalsIgnoreCase("Success")) {
							ConstantData.counterPosition = 2;
							layConfirmation.setVisibility(View.GONE);
							layIntraDayReg.setVisibility(View.GONE);
							layEnterOtp.setVisibility(View.VISIBLE);
							layResend.setVisibility(View.GONE);
							layCountDown.setVisibility(View.VISIBLE);
							laySubmit.setVisibility(View.GONE);
							txtOptSendText.setText("OTP sent to your mobile No " + jsonData.getMobileNo() + "\n Enter here to verify your mobile number.");
							setResendOtp();
						}else {
							layCountDown.setVisibility(View.VISIBLE);

							txtOptSendText.setText("OTP sent to your mobile No " + jsonData.getMobileNo() + "\n Enter here to verify your mobile number.");
							setResendOtp();
						}

					} else if (type.equalsIgnoreCase("IntradayRegistrationOTPVerification")) {
						if (jsonData.getOTPStatus().equalsIgnoreCase("V")) {
							ConstantData.counterPosition = 3;
							layConfirmation.setVisibility(View.GONE);
							layIntraDayReg.setVisibility(View.GONE);
							layEnterOtp.setVisibility(View.GONE);
							laySubmit.setVisibility(View.VISIBLE);
							txtCongratsText.setText("Congrats! Your Mobile No " + jsonData.getMobileNo() + "\n Successfully Verified.");
						} else if (jsonData.getOTPStatus().equalsIgnoreCase("N")) {
									txtOptSendText.setText("Wrong OTP Please try again");
						}
					}else if (type.equalsIgnoreCase("IntradayRegistrationSubmit")) {
						txtCongratsText.setText("Congrats! Your Mobile No " + jsonData.getMobileNo() + "\n Successfully Verified.");
					}

				}
			}

		});

	}
	/**
	 * True only when the latest reply's status equals "true" ignoring case. The cancel buttons and
	 * the OTP and submit handling read it to choose between the registration and deactivation
	 * paths.
	 */
	private Boolean registrationStatus = false;
	/**
	 * Applies one server reply to the screen. It always refreshes the detail fields, then updates
	 * registrationStatus, and then branches on the CompareType that getIntraDayRegistration passed
	 * in, setting panel visibility and moving counterPosition.
	 */
	private void setValue(final ResponseIntraDayRegistration jsonData, final String type) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Concatenating with "" turns a null field into the text "null" instead of
					// throwing; any other failure while filling these fields is only logged.
					txtBranch.setText(jsonData.getBranch() + "");
					txtTradingCode.setText(jsonData.getTradingCode() + "");
					txtName.setText(jsonData.getName() + "");
					txtEmail.setText(jsonData.getEmailID() + "");
					txtMobileNo.setText(jsonData.getMobileNo() + "");
					txtSegment.setText(jsonData.getRegisteredSegments() + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// getStatus is dereferenced without a guard, so a reply with no status field
				// throws here instead of being treated as not registered.
				registrationStatus = jsonData.getStatus().equalsIgnoreCase("true") ? true : false;
				if (type.equalsIgnoreCase("GetClientData")) {
					layIntraDayReg.setVisibility(View.GONE);
					layEnterOtp.setVisibility(View.GONE);
					laySubmit.setVisibility(View.GONE);
					// The client data is only acted on at step 0; at any other step the panels
					// stay hidden as set just above.
					if (ConstantData.counterPosition == 0) {
                        if (registrationStatus) {
                            laySubmit.setVisibility(View.VISIBLE);
                            txtSubmit.setVisibility(View.GONE);
                            txtDeactivate.setVisibility(View.VISIBLE);
                            txtCongratsText.setText("You are registered with us.");
                        } else {
                            // For an unregistered client, a non-blank error message from the
                            // server replaces the confirmation panel, so the user cannot start
                            // registration.
                            if (PearlTextUtils.isBlank(jsonData.getErrorMsg())) {
                                layConfirmation.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.GONE);
                            } else {
                                layConfirmation.setVisibility(View.GONE);
                                txtErrorMsg.setText("" + jsonData.getErrorMsg())	;
                                txtErrorMsg.setVisibility(View.VISIBLE);
                            }
                        }
                    }
				} else if (type.equalsIgnoreCase("IntradayRegistrationSendOTP")) {

					// A "Success" response moves the flow to step 2 and shows the OTP panel with
					// its countdown.
					if (jsonData.getResponse().equalsIgnoreCase("Success")) {
						ConstantData.counterPosition = 2;
						layConfirmation.setVisibility(View.GONE);
						layIntraDayReg.setVisibility(View.GONE);
						layEnterOtp.setVisibility(View.VISIBLE);
						layResend.setVisibility(View.GONE);
						layCountDown.setVisibility(View.VISIBLE);
						laySubmit.setVisibility(View.GONE);
						txtOptSendText.setText("OTP sent to your mobile No " + jsonData.getMobileNo() + "\n Enter here to verify your mobile number.");
						setResendOtp();
					}else {
						layCountDown.setVisibility(View.VISIBLE);

						txtOptSendText.setText("OTP sent to your mobile No " + jsonData.getMobileNo() + "\n Enter here to verify your mobile number.");
						setResendOtp();
					}

				} else if (type.equalsIgnoreCase("IntradayRegistrationOTPVerification")) {
					// "V" means the OTP was verified: step 3 shows the submit panel with Submit
					// visible and Deactivate hidden. "N" only changes the prompt text, and any
					// other status changes nothing.
					if (jsonData.getOTPStatus().equalsIgnoreCase("V")) {
						ConstantData.counterPosition = 3;
						layConfirmation.setVisibility(View.GONE);
						layIntraDayReg.setVisibility(View.GONE);
						layEnterOtp.setVisibility(View.GONE);
						laySubmit.setVisibility(View.VISIBLE);
						txtSubmit.setVisibility(View.VISIBLE);
						txtDeactivate.setVisibility(View.GONE);
						txtCongratsText.setText("Your Mobile No " + jsonData.getMobileNo() + "\n Successfully Verified.");
						// Registered users are told that Submit deactivates. Others get "Congrats!
						// " put in front, so the text becomes e.g. "Congrats! Your Mobile No …
						// Successfully Verified."
						if(registrationStatus){
							txtCongratsText.setText(txtCongratsText.getText().toString().trim()+"\n" +
									"Press Submit to deactivate your registration.");
						}else {
							txtCongratsText.setText("Congrats! "+txtCongratsText.getText().toString().trim());
						}
					} else if (jsonData.getOTPStatus().equalsIgnoreCase("N")) {
						txtOptSendText.setText("Wrong OTP Please try again");
					}
				}else if (type.equalsIgnoreCase("IntradayRegistrationSubmit")) {

						// This text is replaced further down whenever registrationStatus is true;
						// it remains only when the reply reports the client as not registered.
						txtCongratsText.setText("Congrats! Your Mobile No " + jsonData.getMobileNo() + "\n Successfully Verified.");

					layIntraDayReg.setVisibility(View.GONE);
					layEnterOtp.setVisibility(View.GONE);
					laySubmit.setVisibility(View.GONE);
					if(registrationStatus){
						laySubmit.setVisibility(View.VISIBLE);
						txtSubmit.setVisibility(View.GONE);
						txtDeactivate.setVisibility(View.GONE);

						// counterPosition is 4 here when the submit came from txtSubmit, so a
						// registered client normally sees the "request accepted" message.
						if(ConstantData.counterPosition > 0) {
							txtCongratsText.setVisibility(View.VISIBLE);
							txtCongratsText.setText("Your request accepted. Registration details \n will be sent in your registered e-mail id \n within 48 hours.");
						}else {

							txtCongratsText.setText("You are registered with us.");
							txtCongratsText.setVisibility(View.VISIBLE);
						}

					}else {
						layConfirmation.setVisibility(View.VISIBLE);
					}
					// The flow goes back to step 0 after a submit, whatever the outcome, so a
					// later GetClientData reply is handled again.
					ConstantData.counterPosition = 0;
				}

			}

		});

	}

	/**
	 * Dismissing first means repeated calls never stack dialogs. Both calls swallow exceptions,
	 * for example when the window is gone.
	 */
	public void startProgressDialog() {
		try {
			progressbarfull.dismiss();
		} catch (Exception e) {

		}
		try {
			progressbarfull.show();
		} catch (Exception e) {
		}
	}

	public void stopProgressDialog() {
		if (progressbarfull != null) {

			try {

				progressbarfull.dismiss();
				// This is the only place the wake lock from initViews is released during normal
				// use; after that, the screen follows the normal timeout.
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Only one countdown runs at a time: any earlier timer is cancelled before a new 90-second
	 * timer with 1-second ticks is started.
	 */
	public void setResendOtp(){
		if(countDownTimer != null ) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		countDownTimer = new CountDownTimer(90000, 1000) {
			public void onTick(long millisecondsLeft) {
				// Shows the remaining time as mm:ss. For example, 65400 ms gives 1 minute and 65 −
				// 60 = 5 seconds, so "01:05"; the first tick near 90000 ms shows "01:30".
				String time =  String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisecondsLeft),
						TimeUnit.MILLISECONDS.toSeconds(millisecondsLeft) -
								TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisecondsLeft)));
				txtCountDown.setText(""+time);
			}
			// When the countdown ends, the countdown view is swapped for the resend link; that
			// link is the only path to txtResendOtp.
			public void onFinish() {
				getActivity().runOnUiThread(new Runnable() {

					@Override

					public void run() {

						layCountDown.setVisibility(View.GONE);
						layResend.setVisibility(View.VISIBLE);

					}

				});
			}
		}.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the wake lock if no reply ever arrived to release it, so leaving the screen
		// stops keeping the display on.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	public void onPause(){
		super.onPause();

		// Pausing stops the countdown without running onFinish, so the resend link does not appear
		// from that timer; a new OTP request is needed to restart it.
		if(countDownTimer != null ) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
}
