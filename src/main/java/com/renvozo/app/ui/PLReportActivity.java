/*
 * Shows the client's profit and loss report for one financial year, with one text block for each
 * row of the server's JSON array. onCreate and each pick in yearDialog set fiscalYear, update the
 * header and call callDataServices. That method posts on a worker thread and hands the parsed rows
 * to showReport on the UI thread. yearDialog is static and package-visible, so
 * ContractNoteActivity opens the same year picker. A failed request or a body that is not a JSON
 * array shows the "Something went wrong." alert, and an "AuthenticationFalse" answer goes to
 * ConstantData.sessionExpired.
 */
package com.renvozo.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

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
        progressBarFull = ConstantData.progressDialog(this);
        binding.ivBack.setOnClickListener(this);
        binding.yearLayout.setOnClickListener(this);

        // The year the report fragments open on
        fiscalYear = new FiscalDate(Calendar.getInstance()).getFiscalYear() - 1;
        showYear();
        progressBarFull.show();
        callDataServices();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.yearLayout:
                yearDialog(this, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions 0 to 3 pick the three years before the current financial year
                        // through the current one. With a current year of 2024, position 1 gives
                        // 2022.
                        fiscalYear = new FiscalDate(Calendar.getInstance()).getFiscalYear() - 3 + position;
                        showYear();
                        // The progress dialog is hidden only by the answer or by showError.
                        progressBarFull.show();
                        callDataServices();
                    }
                });
                break;
        }
    }

    // The year's first day shows in textTodate and its last in textFromdate, as in the report fragments
    private void showYear() {
        binding.textYear.setText("FY " + fiscalYear + "-" + (fiscalYear + 1));
        binding.textTodate.setText("01-04-" + fiscalYear);
        // For fiscalYear 2023 the three texts read "FY 2023-2024", "01-04-2023" and "31-03-2024".
        binding.textFromdate.setText("31-03-" + (fiscalYear + 1));
    }

    /**
     * The dialog of the current and the three previous financial years; the listener hears the position tapped (0 for
     * three years ago).
     */
    static void yearDialog(Context context, final AdapterView.OnItemClickListener listener) {
        final Dialog dialog = new Dialog(context);
        // Cancelable, so closing the picker with back calls no listener and leaves the year as it
        // was.
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.year_dialog);
        ListView lstview = (ListView) dialog.findViewById(R.id.makeLstView);
        // Four entries, oldest first. A current year of 2024 lists FY 2021-2022 through FY
        // 2024-2025, so position 3 is the current year.
        int currentFiscalYear = new FiscalDate(Calendar.getInstance()).getFiscalYear();
        ArrayList<String> years = new ArrayList<>();
        for (int i = currentFiscalYear - 3; i <= currentFiscalYear; i++) {
            years.add("FY " + i + "-" + (i + 1));
        }
        lstview.setAdapter(new YearAdapter(context, years));
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picker is dismissed before the listener runs, so the listener's progress
                // dialog and request start with the picker already closed.
                dialog.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        dialog.show();
    }

    public void callDataServices() {
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("UserId", ConstantData.MSFLUserData.getValueForKey("UserId")));
        params.add(new BasicNameValuePair("ObjSec", ConstantData.MSFLUserData.getValueForKey("ObjSec")));
        // Dates go out month first: fiscalYear 2023 sends FromDate 04-01-2023 and ToDate
        // 03-31-2024.
        params.add(new BasicNameValuePair("FromDate", "04-01-" + fiscalYear));
        params.add(new BasicNameValuePair("ToDate", "03-31-" + (fiscalYear + 1)));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = new JSONParser().getGSONFromUrl(UserFunctions.API_CLIENT_PL_FINANCIAL_YEAR_REPORT, params);
                    // JSONParser gives null when the request throws.
                    if (json == null) {
                        showError();
                        return;
                    }
                    // Any body that contains "AuthenticationFalse", even one that would parse,
                    // takes the session-expired path and no report is drawn.
                    if (json.indexOf("AuthenticationFalse") != -1) {
                        ConstantData.sessionExpired(PLReportActivity.this, progressBarFull);
                        return;
                    }
                    // An empty answer or "No Data Found !!!" leaves the report empty
                    final JSONArray rows = json.trim().length() == 0 || json.indexOf("No Data Found !!!") != -1
                            ? new JSONArray() : new JSONArray(json);
                    // The rows are parsed on the worker thread, so a parse error reaches the catch
                    // below. Views are touched only here, on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBarFull.hide();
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
        // Clears the previous year's rows, so a new year replaces the report rather than appending
        // to it.
        binding.layReport.removeAllViews();
        // 12 dp converted to pixels: at a density of 2.0 the padding is 24 px on every side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // Entries that are not JSON objects are skipped and add no view.
            if (row == null) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            Iterator<String> keys = row.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString gives the text "null" both for a JSON null and for the string "null",
                // so both end up as the placeholder.
                String value = row.optString(key);
                if (text.length() > 0) {
                    // Lines are joined with newlines, with none before the first.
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
        // The no-data text shows when no row produced a view, including for an empty array or an
        // array holding only non-objects.
        binding.tvNoDataFound.setVisibility(binding.layReport.getChildCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Called from the worker thread, so it switches to the UI thread. The report already on screen
     * stays under the alert.
     */
    private void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBarFull.hide();
                ConstantData.ShowAlertMessage("Alert", "Something went wrong.", PLReportActivity.this);
            }
        });
    }
}
