/*
 * Shows a searchable, paged list of scrip haircut rows that it fetches with HTTPS POST requests.
 * On start, initViews reads a list of parameter definitions from the "subMenuObject" extra, checks
 * them with getParamFromResponse, and then calls callDataServices. That method builds the form
 * body on a background thread, posts it to the URL in the "api" extra, parses the JSON with Gson,
 * and appends each page to summeryDataList on the UI thread. Typing in the search box restarts the
 * list at page one after a one-second pause, and scrolling to the last row loads the next page.
 * The flags isLoading and isLastPage, pageNo and summeryDataList are shared between these paths
 * and decide when another request may start.
 */
package com.renvozo.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.adapter.ScripHairCutAdapter;
import com.renvozo.app.databinding.ActivityScripHaircutBinding;
import com.renvozo.app.entity.APIParameterObject;
import com.renvozo.app.entity.ScriptHairCutResponse;
import com.renvozo.app.utils.MySocketFactory;
import com.renvozo.app.utils.PearlTextUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ScripHairCutActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ScripHairCutActivity.class.getSimpleName();

    ActivityScripHaircutBinding binding;
    private Dialog progressBarFull;
    /**
     * Third place getParamFromResponse looks for a parameter value, after the default value and
     * the user data. An empty string stored here stops the request with a "Please Enter" alert.
     */
    private HashMap<String, String> dynamicControlValue = new HashMap<>();
    private String missingPram;
    /**
     * Parameter definitions taken from the launching intent. They decide which name/value pairs
     * open every request body.
     */
    ArrayList<APIParameterObject> apiParameterObjects;

    /**
     * Value sent for any parameter whose calling variable is "PageIndex". Nothing in this class
     * changes it, so the pageIndex == 1 checks always hide the progress dialog.
     */
    int pageIndex = 1;
    private LinearLayoutManager layoutManager;
    private ScripHairCutAdapter scripHairCutAdapter;
    /**
     * Page requested as "pageNumber". It starts at 1, goes up by one after each page is accepted,
     * and is set back to 1 whenever the search restarts.
     */
    private int pageNo = 1;
    private int start = 0;
    /**
     * Size of a full page. Only a reply with exactly this many rows leaves paging open.
     */
    private int limit = 20;
    /**
     * Both flags start true, so scrolling cannot request a page before the first reply arrives.
     */
    private boolean isLastPage = true;
    private boolean isLoading = true;
    private ArrayList<ScriptHairCutResponse.Data> summeryDataList = new ArrayList<>();

    private String sortOrder = "asc";
    /**
     * Sent as SortColName. It stays empty here, so the sort column is left to the server.
     */
    private String sortBy = "";


    /**
     * Debounces search input: each edit removes the pending runnable and posts it again.
     */
    Handler handlerSearch = new Handler();
    // Restarts the listing from the first page with the current search text
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            pageNo = 1;
            // A new list object is used instead of clearing the old one, so callDataServices can
            // tell that replies to an earlier query belong to a list that has been replaced, and
            // drop them.
            summeryDataList = new ArrayList<>();
            scripHairCutAdapter.refreshArrayList(summeryDataList);
            showProgressDialog();
            callDataServices();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_scrip_haircut);
        initViews();
        setListener();
    }

    private void initViews() {

        layoutManager = new LinearLayoutManager(this);
        binding.rvList.setLayoutManager(layoutManager);
        // The click callback is empty, so tapping a row does nothing.
        scripHairCutAdapter = new ScripHairCutAdapter(this, summeryDataList, new ScripHairCutAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String viewType) {
            }
        });
        binding.rvList.setAdapter(scripHairCutAdapter);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any extras bundle is taken to carry this list. If the key is absent,
            // getParamFromResponse hits the null in its size() call and returns null.
            apiParameterObjects = (ArrayList) extras.getSerializable("subMenuObject");
            // Returns a result that is ignored here. The call is made only for its side effect of
            // showing an alert, since "view" enables the messages, when a parameter cannot be
            // resolved.
            getParamFromResponse("view");
            showProgressDialog();
            callDataServices();
        }
    }

    private void setListener() {
        binding.ivBack.setOnClickListener(this);
        binding.ivClear.setOnClickListener(this);

        binding.rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when the adapter's last item is visible and no request is
                // running or finished for good. The scroll to the new last position keeps the
                // loading row in view while the next page is fetched.
                if (layoutManager.findLastVisibleItemPosition() == scripHairCutAdapter.getItemCount() - 1) {
                    if (!isLoading && !isLastPage) {
                        scripHairCutAdapter.showLoading(true);
                        scripHairCutAdapter.notifyDataSetChanged();

                        binding.rvList.scrollToPosition(scripHairCutAdapter.getItemCount() - 1);
                        callDataServices();
                    }
                }
            }
        });

        binding.edtScriptNameSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Text that is not blank is debounced: a burst of typing ending at time t runs one
                // search at t + 1000 ms. Blank text reloads at once without a filter.
                if (!PearlTextUtils.isBlank(binding.edtScriptNameSearch.getText().toString().trim())) {
                    binding.ivClear.setVisibility(View.VISIBLE);

                    handlerSearch.removeCallbacks(runnable);
                    handlerSearch.postDelayed(runnable, 1000);

                } else {
                    binding.ivClear.setVisibility(View.INVISIBLE);

                    // Resets paging the same way the search runnable does, so the full unfiltered
                    // list is fetched from page 1.
                    pageNo = 1;
                    summeryDataList = new ArrayList<>();
                    scripHairCutAdapter.refreshArrayList(summeryDataList);
                    showProgressDialog();
                    callDataServices();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_clear:
                // Clearing the field fires afterTextChanged with blank text, and that reloads the
                // unfiltered list.
                binding.edtScriptNameSearch.setText("");
                break;

        }
    }

    /**
     * Builds the full-screen progress dialog only the first time and reuses it after that. It has
     * a transparent window, no title, no dim and cannot be cancelled, so the user cannot tap
     * around a running load.
     */
    public void showProgressDialog() {
        try {
            if (progressBarFull == null) {
                progressBarFull = new Dialog(ScripHairCutActivity.this);
                progressBarFull.getWindow()
                        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressBarFull.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressBarFull.setContentView(R.layout.full_process_dialog);
                progressBarFull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                progressBarFull.setCancelable(false);
            }
            if (!progressBarFull.isShowing()) {
                progressBarFull.show();
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Uses hide() rather than dismiss(), which keeps the same dialog object for the next
     * showProgressDialog call.
     */
    public void hideProgressDialog() {
        if (progressBarFull != null) {
            if (progressBarFull.isShowing()) {
                progressBarFull.hide();
            }
        }
    }

    /**
     * Turns each parameter definition into a name/value pair. The value comes from the first of
     * these that gives one: a non-empty default value, the value ConstantData.MSFLUserData holds
     * for the API name, dynamicControlValue, or pageIndex when the calling variable is
     * "PageIndex". If a value cannot be found, or the value found is empty, it returns null and
     * shows an alert when callbyis is "view". An empty definition list gives an empty, non-null
     * list.
     */
    private List<NameValuePair> getParamFromResponse(final String callbyis) {
        List<NameValuePair> nameValuePairs = null;
        try {
            if (apiParameterObjects.size() > 0) {
                List<NameValuePair> collectedPairs = new ArrayList<NameValuePair>();
                for (int paramIndex = 0; paramIndex < apiParameterObjects.size(); paramIndex++) {
                    APIParameterObject currentLoopMenuObject = apiParameterObjects.get(paramIndex);
                    // Cleared for each definition so that the alert names only the parameter that
                    // failed.
                    missingPram = "";

                    String DefaultValue = currentLoopMenuObject.getDefaultParameterValue();
                    if (DefaultValue == null) {
                        DefaultValue = "";
                    }

                    // Example: a definition with default "X" adds (name, "X") and never looks in
                    // the user data. A null default is treated as "".
                    if (DefaultValue.length() > 0) {
                        collectedPairs.add(new BasicNameValuePair(currentLoopMenuObject.getAPIParameterName(), DefaultValue));
                    } else {
                        String variableValue = ConstantData.MSFLUserData.getValueForKey(currentLoopMenuObject.getAPIParameterName());
                        if (variableValue != null) {
                            collectedPairs.add(new BasicNameValuePair(currentLoopMenuObject.getAPIParameterName(), variableValue));
                        } else {
                            String variableValue1 = null;
                            try {
                                variableValue1 = dynamicControlValue.get(currentLoopMenuObject.getAPIParameterName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (variableValue1 == null) {
                                // Fallback for the paging parameter when no other value exists,
                                // which gives (name, "1") while pageIndex is 1.
                                if (currentLoopMenuObject.getCallingParameterVariableName().equalsIgnoreCase("PageIndex")) {
                                    collectedPairs.add(new BasicNameValuePair(currentLoopMenuObject.getAPIParameterName(), "" + pageIndex));
                                } else {
                                    missingPram = currentLoopMenuObject.getAPIParameterName();

                                    // Alerts are posted to the UI thread because callDataServices
                                    // calls this method from its worker thread. Returning null
                                    // makes the caller skip the request.
                                    ScripHairCutActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (pageIndex == 1) {
                                                hideProgressDialog();
                                            }
                                            if (callbyis.equalsIgnoreCase("view")) {
                                                ConstantData.ShowAlertMessage("Alert", "No Parameter Found : " + missingPram, ScripHairCutActivity.this);
                                            }
                                        }
                                    });
                                    return null;
                                }
                            } else {
                                // A value that is present but empty counts as missing input, not
                                // as a missing parameter, so the message asks the user to enter
                                // it.
                                if (variableValue1.equalsIgnoreCase("")) {
                                    final String dialog_msg = currentLoopMenuObject.getAPIParameterName();
                                    ScripHairCutActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (pageIndex == 1) {
                                                hideProgressDialog();
                                            }
                                            if (callbyis.equalsIgnoreCase("view")) {
                                                ConstantData.ShowAlertMessage("Alert", "Please Enter " + dialog_msg, ScripHairCutActivity.this);
                                            }
                                        }
                                    });
                                    return null;
                                } else {
                                    collectedPairs.add(new BasicNameValuePair(currentLoopMenuObject.getAPIParameterName(), variableValue1));
                                }
                            }
                        }
                    }
                }
                nameValuePairs = collectedPairs;
            } else {
                nameValuePairs = new ArrayList<NameValuePair>();
            }
        } catch (Exception e) {
            // A failure in the loop, such as a null apiParameterObjects or a null calling variable
            // name, leaves nameValuePairs null. The caller then treats it like a missing
            // parameter.
            ScripHairCutActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pageIndex == 1) {
                        hideProgressDialog();
                    }
                    if (callbyis.equalsIgnoreCase("view")) {
                        ConstantData.ShowAlertMessage("Alert", "No Parameter Found : " + missingPram, ScripHairCutActivity.this);
                    }
                }
            });
        } catch (Error e) {
            ScripHairCutActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pageIndex == 1) {
                        hideProgressDialog();
                    }
                    if (callbyis.equalsIgnoreCase("view")) {
                        ConstantData.ShowAlertMessage("Alert", "No Parameter Found : " + missingPram, ScripHairCutActivity.this);
                    }
                }
            });
        }
        return nameValuePairs;
    }

    /**
     * Starts one background request for page pageNo, using the current search text. The UI-thread
     * callbacks update the shared paging flags and the list. Setting isLoading before the thread
     * starts blocks the scroll listener from starting a second request at the same time.
     */
    public void callDataServices() {
        try {

            isLoading = true;
            isLastPage = false;
            // Captures which list object this request belongs to. The success callback compares it
            // with summeryDataList so that a reply for an older search cannot add rows to a newer
            // one.
            final ArrayList<ScriptHairCutResponse.Data> requestList = summeryDataList;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params;

                    // An empty callbyis suppresses the alerts, so a failure here only hides the
                    // progress dialog and ends the thread without a network call.
                    params = getParamFromResponse("");
                    if (params == null) {
                        return;
                    }
                    // These five pairs follow the parameter pairs from getParamFromResponse. The
                    // server reads the search filter, sort and page from them.
                    params.add(new BasicNameValuePair("ScriptName", binding.edtScriptNameSearch.getText().toString().trim()));
                    params.add(new BasicNameValuePair("Hcut", ""));
                    params.add(new BasicNameValuePair("SortDiretion", sortOrder));
                    params.add(new BasicNameValuePair("SortColName", sortBy));
                    params.add(new BasicNameValuePair("pageNumber", pageNo + ""));
                    // The session credentials are left out of the log
                    Log.e(TAG, "params >>>>>>>> " + params.subList(2, params.size()));

                    try {
                        String url = getIntent().getStringExtra("api");

                        URL myurl = new URL(url);
                        HttpsURLConnection conn = (HttpsURLConnection) myurl.openConnection();

                        // Sets the custom socket factory on this connection and also as the
                        // process-wide default, so later HttpsURLConnection instances use it too.
                        conn.setSSLSocketFactory(new MySocketFactory());
                        HttpsURLConnection.setDefaultSSLSocketFactory(new MySocketFactory());

                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        // Each timeout is 10 000 ms, so a silent server gives up after about 10 s
                        // on connect and on each read. The exception goes to the outer catch.
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);

                        OutputStream os = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        // The parameters are written as the UTF-8 request body in the format
                        // ConstantData.getQuery produces.
                        writer.write(ConstantData.getQuery(params));
                        writer.flush();
                        writer.close();
                        os.close();

                        int responseCode = conn.getResponseCode();

                        if (responseCode == HttpsURLConnection.HTTP_OK) {
                            InputStream inputStream = conn.getInputStream();
                            String json = ConstantData.readStream(inputStream);
                            Log.e(TAG, "json >>>>>>>> " + json);

                            // Any 200 reply hides the spinner and the loading row before the body
                            // is looked at, so they disappear even when the body is empty or
                            // cannot be parsed.
                            ScripHairCutActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    scripHairCutAdapter.showLoading(false);
                                }
                            });

                            if (json != null) {
                                try {
                                    if (!TextUtils.isEmpty(json.trim())) {
                                        // A session expiry is found by searching the raw body for
                                        // the text "AuthenticationFalse" anywhere, before any JSON
                                        // parsing.
                                        final int responseIndex = json.indexOf("AuthenticationFalse");
                                        if (responseIndex != -1) {
                                            ScripHairCutActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideProgressDialog();
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(ScripHairCutActivity.this);
                                                    builder.setTitle("Authentication Failed");
                                                    builder.setMessage("your session has timed out");
                                                    // The only way out of this dialog is Login: it
                                                    // clears the stored user data, opens Login and
                                                    // closes this screen.
                                                    builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.dismiss();
                                                            ConstantData.clearUserData(ScripHairCutActivity.this);
                                                            Intent intent = new Intent(ScripHairCutActivity.this, Login.class);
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

                                            ScriptHairCutResponse scriptHairCutResponse = null;
                                            try {
                                                // A body that is not valid JSON leaves the response
                                                // null and falls through to the no-data branch
                                                // instead of throwing.
                                                scriptHairCutResponse = new Gson().fromJson(json, ScriptHairCutResponse.class);
                                            } catch (JsonSyntaxException e) {
                                                e.printStackTrace();
                                            }
                                            // Only a status of 1 is accepted as data. Any other
                                            // status is handled like an empty or failed reply.
                                            if (scriptHairCutResponse != null && scriptHairCutResponse.getStatus() == 1) {
                                                final List<ScriptHairCutResponse.Data> pageData = scriptHairCutResponse.getData();

                                                ScripHairCutActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Drops the page if the search runnable, the
                                                        // blank-text branch or another reset has replaced
                                                        // the list since this request started. In that case
                                                        // isLoading is left to the newer request.
                                                        if (requestList != summeryDataList) {
                                                            return;
                                                        }
                                                        isLoading = false;
                                                        pageNo++;

                                                        // Example: the first reply has 20 rows, so
                                                        // isLastPage stays false and start goes from 0 to
                                                        // 20. A later reply with 13 rows sets isLastPage,
                                                        // and scroll loading stops. When the total is an
                                                        // exact multiple of 20, one more request returns 0
                                                        // rows before paging ends.
                                                        if (pageData.size() == limit) {
                                                            isLastPage = false;
                                                            start = start + pageData.size();
                                                        } else {
                                                            isLastPage = true;
                                                        }

                                                        summeryDataList.addAll(pageData);

                                                        // The empty-state text is shown only when no rows
                                                        // have been collected in total, not when a later
                                                        // page is empty.
                                                        if (summeryDataList.size() > 0) {
                                                            binding.rvList.setVisibility(View.VISIBLE);
                                                            binding.tvNoDataFound.setVisibility(View.GONE);
                                                        } else {
                                                            binding.rvList.setVisibility(View.GONE);
                                                            binding.tvNoDataFound.setVisibility(View.VISIBLE);
                                                        }
                                                        scripHairCutAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                            } else {
                                                // When nothing has been loaded yet, a failed status
                                                // ends paging and shows the empty state. When rows
                                                // already exist, they are kept and only redrawn.
                                                ScripHairCutActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (summeryDataList.size() == 0) {
                                                            isLastPage = true;
                                                            isLoading = false;
                                                            binding.rvList.setVisibility(View.GONE);
                                                            binding.tvNoDataFound.setVisibility(View.VISIBLE);
                                                        } else {
                                                            binding.rvList.setVisibility(View.VISIBLE);
                                                            binding.tvNoDataFound.setVisibility(View.GONE);
                                                            scripHairCutAdapter.notifyDataSetChanged();
                                                        }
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
                        } else {
                            // a refused request ends as a failed one does
                            throw new IOException("HTTP " + responseCode);
                        }
                    } catch (Exception e) {
                        // Every network, HTTP or parsing failure ends here. Clearing isLoading
                        // lets scrolling try the same page again, because pageNo was not advanced.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                isLoading = false;
                                scripHairCutAdapter.showLoading(false);
                                scripHairCutAdapter.notifyDataSetChanged();
                            }
                        });
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (final Exception e) {
            hideProgressDialog();
            e.printStackTrace();
        } catch (Error e) {
            hideProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard and removes a pending debounced search, so that a search cannot start a
     * request after the user has left the screen.
     */
    @Override
    public void onBackPressed() {
        try {
            hideSoftKeyboard(binding.edtScriptNameSearch);
            handlerSearch.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * Needs a view attached to this window. The token from that view tells the input method
     * manager which window to close the keyboard for.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
