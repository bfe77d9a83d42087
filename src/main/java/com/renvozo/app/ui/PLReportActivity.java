package com.renvozo.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.adapter.YearAdapter;
import com.renvozo.app.databinding.FragmentPlReportsBinding;
import com.renvozo.app.utils.FiscalDate;
import com.renvozo.app.utils.MySocketFactory;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profit and loss report of a financial year: the server's rows, each shown as its "name : value"
 * lines in the answer's order.
 */
public class PLReportActivity extends AppCompatActivity implements View.OnClickListener {

    FragmentPlReportsBinding binding;
    private Dialog progressBarFull;
    // First year of the chosen financial year, which runs from 1 April to 31 March
    private int fiscalYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.fragment_pl_reports);
        binding.ivBack.setOnClickListener(this);
        binding.yearLayout.setOnClickListener(this);

        // The year the report fragments open on
        fiscalYear = new FiscalDate(Calendar.getInstance()).getFiscalYear() - 1;
        showYear();
        showProgressDialog();
        callDataServices();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.yearLayout:
                yearDialog();
                break;
        }
    }

    // The year's first day shows in textTodate and its last in textFromdate, as in the report fragments
    private void showYear() {
        binding.textYear.setText("FY " + fiscalYear + "-" + (fiscalYear + 1));
        binding.textTodate.setText("01-04-" + fiscalYear);
        binding.textFromdate.setText("31-03-" + (fiscalYear + 1));
    }

    private void yearDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.year_dialog);
        ListView lstview = (ListView) dialog.findViewById(R.id.makeLstView);
        final int currentFiscalYear = new FiscalDate(Calendar.getInstance()).getFiscalYear();
        ArrayList<String> years = new ArrayList<>();
        for (int i = currentFiscalYear - 3; i <= currentFiscalYear; i++) {
            years.add("FY " + i + "-" + (i + 1));
        }
        lstview.setAdapter(new YearAdapter(this, years));
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                fiscalYear = currentFiscalYear - 3 + position;
                showYear();
                showProgressDialog();
                callDataServices();
            }
        });
        dialog.show();
    }

    public void callDataServices() {
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("UserId", ConstantData.MSFLUserData.getValueForKey("UserId")));
        params.add(new BasicNameValuePair("ObjSec", ConstantData.MSFLUserData.getValueForKey("ObjSec")));
        params.add(new BasicNameValuePair("FromDate", "04-01-" + fiscalYear));
        params.add(new BasicNameValuePair("ToDate", "03-31-" + (fiscalYear + 1)));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = postData(UserFunctions.API_CLIENT_PL_FINANCIAL_YEAR_REPORT, params);
                    if (json.indexOf("AuthenticationFalse") != -1) {
                        sessionExpired();
                        return;
                    }
                    // An empty answer or "No Data Found !!!" leaves the report empty
                    final JSONArray rows = json.trim().length() == 0 || json.indexOf("No Data Found !!!") != -1
                            ? new JSONArray() : new JSONArray(json);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            showReport(rows);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    showError();
                }
            }
        }).start();
    }

    // A value "null" shows as " --- ", as in the report fragments
    private void showReport(JSONArray rows) {
        binding.layReport.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            Iterator<String> keys = row.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = row.optString(key);
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(key).append(" : ").append(value.equals("null") ? " --- " : value);
            }
            TextView textView = new TextView(this);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(ContextCompat.getColor(this, R.color.reports_text));
            textView.setText(text);
            binding.layReport.addView(textView);
        }
        binding.tvNoDataFound.setVisibility(binding.layReport.getChildCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Posts the form to the URL and returns the answer's text; an answer other than HTTP 200 throws.
     */
    private String postData(String api, List<NameValuePair> params) throws Exception {
        HttpsURLConnection conn = (HttpsURLConnection) new URL(api).openConnection();
        conn.setSSLSocketFactory(new MySocketFactory());
        HttpsURLConnection.setDefaultSSLSocketFactory(new MySocketFactory());
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);

        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(ConstantData.getQuery(params));
        writer.flush();
        writer.close();
        os.close();

        if (conn.getResponseCode() != HttpsURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        String json = ConstantData.readStream(conn.getInputStream());
        return json == null ? "" : json;
    }

    private void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                ConstantData.ShowAlertMessage("Alert", "Something went wrong.", PLReportActivity.this);
            }
        });
    }

    private void sessionExpired() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(PLReportActivity.this);
                builder.setTitle("Authentication Failed");
                builder.setMessage("your session has timed out");
                builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ConstantData.clearUserData(PLReportActivity.this);
                        Intent intent = new Intent(PLReportActivity.this, Login.class);
                        startActivity(intent);
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    public void showProgressDialog() {
        try {
            if (progressBarFull == null) {
                progressBarFull = new Dialog(this);
                progressBarFull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressBarFull.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressBarFull.setContentView(R.layout.full_process_dialog);
                progressBarFull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                progressBarFull.setCancelable(false);
            }
            if (!progressBarFull.isShowing()) {
                progressBarFull.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgressDialog() {
        if (progressBarFull != null && progressBarFull.isShowing()) {
            progressBarFull.hide();
        }
    }
}
