/*
 * Fetches a margin-pledge page address from a server and shows that page in a WebView. onCreate
 * reads the intent extras, builds the POST parameters from the parameter descriptors and starts a
 * background request. When the JSON reply holds at least one Table1 row, the first row's request
 * URL is loaded into the WebView on the main thread. One non-cancelable progress dialog is shared
 * by every step: it is shown before the request and before the page load, and hidden when the
 * reply arrives, the page finishes or an error occurs. A session-expired reply clears stored user
 * data and sends the user to the login screen.
 */
package com.renvozo.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.databinding.ActivityClientMarginPledgeBinding;
import com.renvozo.app.entity.APIParameterObject;
import com.renvozo.app.entity.ClientMarginPledgeResponse;
import com.renvozo.app.utils.MySocketFactory;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClientMarginPledgeActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ClientMarginPledgeActivity.class.getSimpleName();
    ActivityClientMarginPledgeBinding binding;
    /**
     * Parameter descriptors passed in as the "subMenuObject" extra; each names an API parameter
     * and where its value is taken from.
     */
    ArrayList<APIParameterObject> apiParameterObjects;
    /**
     * Name of the parameter that could not be resolved, kept for the alert text; reset to empty at
     * the start of each loop pass in getParamFromResponse.
     */
    private String missingPram;
    private Dialog progressBarFull;
    /**
     * Values keyed by API parameter name, checked only after stored user data has no value for a
     * parameter.
     */
    private HashMap<String, String> dynamicControlValue = new HashMap<>();
    /**
     * Sent as the value of any parameter whose calling variable name is PageIndex; while it is 1,
     * parameter failures also hide the progress dialog.
     */
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must be set before initViews and setListener touch its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_client_margin_pledge);
        // The request starts here, before setListener runs. This is still in order because loadURL
        // posts to the main thread, which is busy with onCreate, so the WebView client is
        // installed before any page loads.
        initViews();
        setListener();
    }

    private void initViews() {
        // All work depends on the extras; with none, no title is set and no request starts.
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            // If this extra is missing the list is null, and getParamFromResponse then fails
            // inside its try, shows the missing-parameter alert and returns null.
            apiParameterObjects = (ArrayList<APIParameterObject>) intent.getSerializable("subMenuObject");
            if (intent.containsKey("title")) {
                binding.tvTitle.setText(intent.getString("title"));
            }
            // The "view" mode lets parameter failures show an alert to the user.
            List<NameValuePair> nameValuePairs = getParamFromResponse("view");
            // Without parameters no request is made, so the non-cancelable progress would never be hidden
            if (nameValuePairs != null) {
                showProgressDialog();
            }
            // Called even with null parameters; the started thread then does nothing.
            callDataServices(intent.getString("api"), nameValuePairs);
        }
    }

    private void setListener() {

        // The client keeps navigation inside this WebView and ends the progress shown by loadURL.
        binding.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows loads in this same WebView instead of an outside
                // browser; returning true tells the WebView the load is handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Pairs with showProgressDialog in loadURL; the dialog cannot be cancelled, so
                // this or onReceivedError must hide it.
                hideProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hideProgressDialog();
            }
        });
        binding.webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled; any other view id is ignored.
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Posts the parameters to api on a new thread and acts on the reply; with null params the
     * thread ends at once. Results reach the user through dialogs or the WebView.
     */
    public void callDataServices(final String api, final List<NameValuePair> params) {
        try {
            new Thread(new Runnable() {
                public void run() {
                    if (params != null) {
                        try {
                            // A malformed address fails here, and a non-HTTPS one fails at the
                            // cast below; both end in the generic error alert.
                            URL url = new URL(api);
                            final HttpsURLConnection httpConn = (HttpsURLConnection) url
                                    .openConnection();
                            // The next line also sets this factory as the default for
                            // HttpsURLConnections opened afterwards anywhere in the process.
                            httpConn.setSSLSocketFactory(new MySocketFactory());
                            HttpsURLConnection.setDefaultSSLSocketFactory(new MySocketFactory());
                            // Accepts the TLS session only when the host name equals the one fixed
                            // name, ignoring case, and the platform's default verifier also
                            // accepts it.
                            httpConn.setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    return "portal.service.example".equalsIgnoreCase(hostname)
                                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                                }
                            });
                            // The body built by ConstantData.getQuery is written in UTF-8 before
                            // the response code is read.
                            httpConn.setRequestMethod("POST");
                            httpConn.setDoOutput(true);
                            OutputStream os = httpConn.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                                    os, "UTF-8"));
                            writer.write(ConstantData.getQuery(params));
                            writer.flush();
                            writer.close();
                            os.close();
                            // Reading the code sends the request and waits for the reply.
                            int responseCode = httpConn.getResponseCode();
                            // The progress dialog is hidden for every completed response, whatever
                            // its code; a non-200 code then ends with no further message.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                }
                            });
                            if (responseCode == HttpsURLConnection.HTTP_OK) {
                                // A null or blank result is checked below; either case ends with
                                // no message.
                                String line = ConstantData
                                        .readStream(httpConn.getInputStream());
                                Log.e(TAG, "json >>>>>>>> " + line);
                                if (line != null) {
                                    try {
                                        if (!TextUtils.isEmpty(line.trim())) {
                                            // A session-expired reply is recognised by this marker
                                            // anywhere in the text, before any JSON parsing.
                                            if (line.indexOf("AuthenticationFalse") != -1) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProgressDialog();
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(ClientMarginPledgeActivity.this);
                                                        builder.setTitle("Authentication Failed");
                                                        builder.setMessage("your session has timed out");
                                                        // The dialog can only be closed with this button,
                                                        // which clears stored user data, opens Login and
                                                        // finishes this screen.
                                                        builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                dialogInterface.dismiss();
                                                                ConstantData.clearUserData(ClientMarginPledgeActivity.this);
                                                                Intent intent = new Intent(ClientMarginPledgeActivity.this, Login.class);
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        });
                                                        AlertDialog dialog = builder.create();
                                                        dialog.setCancelable(false);
                                                        dialog.show();
                                                    }
                                                });
                                            } else {
                                                ClientMarginPledgeResponse clientMarginPledgeResponse = null;
                                                try {
                                                    // A reply that is not valid JSON leaves the response
                                                    // null and falls into the error alert below.
                                                    clientMarginPledgeResponse = new Gson().fromJson(line, ClientMarginPledgeResponse.class);
                                                } catch (JsonSyntaxException e) {
                                                    e.printStackTrace();
                                                }

                                                // Only the first Table1 row is used; a missing or
                                                // empty table counts as failure. Example: Table1
                                                // with two rows loads row 0's request URL and
                                                // ignores row 1.
                                                if (clientMarginPledgeResponse != null && clientMarginPledgeResponse.getTable1() != null && clientMarginPledgeResponse.getTable1().size() > 0) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            hideProgressDialog();
                                                        }
                                                    });
                                                    // loadURL posts to the main thread itself, so it can
                                                    // be called from this worker thread; it shows the
                                                    // progress again for the page load.
                                                    loadURL(clientMarginPledgeResponse.getTable1().get(0).getRequestUrl());
                                                } else {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            hideProgressDialog();
                                                            new AlertDialog.Builder(ClientMarginPledgeActivity.this)
                                                                    .setMessage("Something went wrong.")
                                                                    .setCancelable(false)
                                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                        // The button only closes the dialog; the screen
                                                                        // stays with an empty WebView.
                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                        }
                                                                    }).create().show();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        hideProgressDialog();
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in connecting, writing or reading lands here and shows
                            // the generic error alert.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    new AlertDialog.Builder(ClientMarginPledgeActivity.this)
                                            .setMessage("Something went wrong.")
                                            .setCancelable(false)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            }).create().show();
                                }
                            });
                        }
                    }
                }
            }).start();

        } catch (Exception e1) {
            // Catches only failures in creating or starting the thread; failures inside run are
            // handled there.
            hideProgressDialog();
            e1.printStackTrace();
        } catch (Error e) {
            hideProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Settings are applied on every call before loadUrl, so they hold for the first page:
     * JavaScript and DOM storage on, file access off, the page fitted to the screen width, and
     * pinch zoom without on-screen buttons.
     */
    private void loadURL(final String requestUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.webView.getSettings().setJavaScriptEnabled(true);
                binding.webView.getSettings().setUseWideViewPort(true);
                binding.webView.getSettings().setAllowFileAccess(false);
                binding.webView.getSettings().setLoadWithOverviewMode(true);
                binding.webView.getSettings().setLoadsImagesAutomatically(true);
                binding.webView.getSettings().setDomStorageEnabled(true);
                binding.webView.getSettings().setBuiltInZoomControls(true);
                binding.webView.getSettings().setDisplayZoomControls(false);
                // Shown before loading so onPageFinished or onReceivedError has a dialog to hide.
                showProgressDialog();
                binding.webView.loadUrl(requestUrl);
            }
        });
    }

    /**
     * Builds the dialog once and reuses it; the isShowing check stops a second call from showing
     * it twice. Failures while building or showing are only logged.
     */
    public void showProgressDialog() {
        try {
            if (this.progressBarFull == null) {
                this.progressBarFull = new Dialog(this);
                this.progressBarFull.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                this.progressBarFull.requestWindowFeature(1);
                this.progressBarFull.setContentView(R.layout.full_process_dialog);
                this.progressBarFull.getWindow().clearFlags(2);
                // Not cancelable, so only hideProgressDialog removes it.
                this.progressBarFull.setCancelable(false);
            }
            if (!this.progressBarFull.isShowing()) {
                this.progressBarFull.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgressDialog() {
        if (this.progressBarFull != null && this.progressBarFull.isShowing()) {
            // hide keeps the dialog object, so showProgressDialog can show the same one again.
            this.progressBarFull.hide();
        }
    }

    /**
     * Builds the request parameters from apiParameterObjects in list order, or returns null if the
     * list is empty or any parameter cannot be resolved. Each value comes from the first source
     * that has one: a non-empty default, stored user data, dynamicControlValue, then pageIndex
     * when the calling variable name is PageIndex. Example: descriptor A with default "1" and
     * descriptor B with no default, no stored value and calling name PageIndex give A=1, B=1 while
     * pageIndex is 1.
     */
    private List<NameValuePair> getParamFromResponse(final String callbyis) {
        try {
            if (apiParameterObjects.size() > 0) {
                APIParameterObject object = null;
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                for (int i = 0; i < apiParameterObjects.size(); i++) {
                    object = apiParameterObjects.get(i);
                    missingPram = "";
                    String defValue = object.getDefaultParameterValue();
                    if (defValue == null) {
                        defValue = "";
                    }
                    // A null default is treated as empty, so only a non-empty default wins over
                    // the other sources.
                    if (defValue.length() > 0) {
                        nameValuePairs.add(new BasicNameValuePair(object.getAPIParameterName(), defValue));
                    } else {
                        String value = ConstantData.MSFLUserData.getValueForKey(object.getAPIParameterName());
                        if (value == null) {
                            String value1 = null;
                            try {
                                value1 = dynamicControlValue.get(object.getAPIParameterName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (value1 == null) {
                                if (object.getCallingParameterVariableName().equalsIgnoreCase("PageIndex")) {
                                    nameValuePairs.add(new BasicNameValuePair(object.getAPIParameterName(), "" + pageIndex));
                                } else {
                                    // One unresolvable parameter abandons the whole request and,
                                    // in view mode, tells the user which name was missing.
                                    missingPram = object.getAPIParameterName();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (pageIndex == 1) {
                                                hideProgressDialog();
                                            }
                                            if (callbyis.equalsIgnoreCase("view")) {
                                                ConstantData.ShowAlertMessage("Alert", "No Parameter Found : " + missingPram, ClientMarginPledgeActivity.this);
                                            }
                                        }
                                    });
                                    return null;
                                }
                            } else {
                                // An entry that is present but empty asks the user to fill it in
                                // instead of sending an empty value.
                                if (value1.equalsIgnoreCase("")) {
                                    final String dialog_msg = object.getAPIParameterName();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (pageIndex == 1) {
                                                hideProgressDialog();
                                            }
                                            if (callbyis.equalsIgnoreCase("view")) {
                                                ConstantData.ShowAlertMessage("Alert", "Please Enter " + dialog_msg, ClientMarginPledgeActivity.this);
                                            }
                                        }
                                    });
                                    return null;
                                } else {
                                    nameValuePairs.add(new BasicNameValuePair(object.getAPIParameterName(), value1));
                                }
                            }
                        } else {
                            nameValuePairs.add(new BasicNameValuePair(object.getAPIParameterName(), value));
                        }
                    }
                }
                return nameValuePairs;
            } else {
                // An empty descriptor list means no request at all.
                return null;
            }
        } catch (Exception e) {
            // Any exception, such as a null list, gives the same missing-parameter alert with
            // whatever name missingPram last held.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pageIndex == 1) {
                        hideProgressDialog();
                    }
                    if (callbyis.equalsIgnoreCase("view")) {
                        ConstantData.ShowAlertMessage("Alert", "No Parameter Found : " + missingPram, ClientMarginPledgeActivity.this);
                    }
                }
            });
            return null;
        } catch (Error e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pageIndex == 1) {
                        hideProgressDialog();
                    }
                    if (callbyis.equalsIgnoreCase("view")) {
                        ConstantData.ShowAlertMessage("Alert", "No Parameter Found : " + missingPram, ClientMarginPledgeActivity.this);
                    }
                }
            });
            return null;
        }
    }
}
