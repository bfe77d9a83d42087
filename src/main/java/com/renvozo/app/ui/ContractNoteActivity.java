/*
 * Shows the client's contract notes for one financial year as a paged list, and opens a tapped
 * note in WebViewActivity. onCreate builds the list and calls callDataServices for page 1 of the
 * default year. Scrolling to the end asks for the next page, and picking a year in the shared
 * PLReportActivity.yearDialog empties the list through reload. Each request runs on a worker
 * thread and hands its answer to the UI thread, where pageNo, isLastPage and isLoading are updated
 * and the answer to any but the newest request is ignored. A missing body or an exception goes to
 * showError, and an "AuthenticationFalse" answer goes to ConstantData.sessionExpired.
 */
package com.renvozo.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.adapter.ContractNoteAdapter;
import com.renvozo.app.databinding.FragmentContractNoteBinding;
import com.renvozo.app.entity.ContractNoteResponse;
import com.renvozo.app.utils.FiscalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The client's contract notes of a financial year, a page at a time; a note's "View" opens it in
 * WebViewActivity.
 */
public class ContractNoteActivity extends AppCompatActivity implements View.OnClickListener {

    FragmentContractNoteBinding binding;
    private Dialog progressBarFull;
    private LinearLayoutManager layoutManager;
    private ContractNoteAdapter contractNoteAdapter;
    /**
     * Backs the adapter. This same list instance is appended to page by page and cleared on
     * reload, so it is never replaced.
     */
    private ArrayList<ContractNoteResponse.LstFiles> contractNoteList = new ArrayList<>();
    // First year of the chosen financial year, which runs from 1 April to 31 March
    private int fiscalYear;

    /**
     * Next page to ask for. It starts at 1 and grows by one after each answer that carries
     * lstFiles.
     */
    private int pageNo = 1;
    /**
     * Both flags start true, so the scroll listener asks for nothing until the first answer has
     * come. callDataServices sets them to true and false, and the UI-thread handler settles them.
     */
    private boolean isLastPage = true;
    private boolean isLoading = true;
    // Counts requests so that a response to an earlier one is dropped
    private int requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.fragment_contract_note);
        progressBarFull = ConstantData.progressDialog(this);
        initViews();
        setListener();
    }

    private void initViews() {
        layoutManager = new LinearLayoutManager(this);
        binding.rvList.setLayoutManager(layoutManager);
        // The row's click string is not read. Any tap on a row opens the note at that position,
        // passing its HTML file name and folder to WebViewActivity.
        contractNoteAdapter = new ContractNoteAdapter(this, contractNoteList, new ContractNoteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, String click) {
                ContractNoteResponse.LstFiles item = contractNoteList.get(position);
                startActivity(new Intent(ContractNoteActivity.this, WebViewActivity.class)
                        .putExtra(ConstantData.FILE_NAME, item.getHTMLFileName())
                        .putExtra(ConstantData.FOLDER, item.getFolderName()));
                // Zero animation ids turn off the transition into WebViewActivity.
                overridePendingTransition(0, 0);
            }
        });
        binding.rvList.setAdapter(contractNoteAdapter);

        // The year the report fragments open on
        fiscalYear = new FiscalDate(Calendar.getInstance()).getFiscalYear() - 1;
        // The header is filled before the first request, so it matches the year being loaded.
        showYear();
        progressBarFull.show();
        callDataServices();
    }

    private void setListener() {
        binding.ivBack.setOnClickListener(this);
        binding.yearLayout.setOnClickListener(this);

        binding.rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires on every scroll-state change while the last adapter position is visible.
                // isLoading blocks a second request while one is in flight, and isLastPage blocks
                // any request after the last page.
                if (layoutManager.findLastVisibleItemPosition() == contractNoteAdapter.getItemCount() - 1) {
                    if (!isLoading && !isLastPage) {
                        contractNoteAdapter.showLoading(true);
                        contractNoteAdapter.notifyDataSetChanged();

                        // Scrolls to the last position as counted after showLoading(true), so the
                        // bottom row stays in view while the next page loads.
                        binding.rvList.scrollToPosition(contractNoteAdapter.getItemCount() - 1);
                        callDataServices();
                    }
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
            case R.id.yearLayout:
                PLReportActivity.yearDialog(this, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions 0 to 3 map to the three years before the current financial
                        // year through the current one. With a current year of 2024, position 2
                        // gives 2023, the year the screen opens on.
                        fiscalYear = new FiscalDate(Calendar.getInstance()).getFiscalYear() - 3 + position;
                        showYear();
                        reload();
                    }
                });
                break;
        }
    }

    // The year's first day shows in textTodate and its last in textFromdate, as in the report fragments
    private void showYear() {
        // For fiscalYear 2023 this shows "FY 2023-2024", "01-04-2023" and "31-03-2024".
        binding.textYear.setText("FY " + fiscalYear + "-" + (fiscalYear + 1));
        binding.textTodate.setText("01-04-" + fiscalYear);
        binding.textFromdate.setText("31-03-" + (fiscalYear + 1));
    }

    private void reload() {
        // Resets to page 1 and empties the list before asking, so the new year's notes are not
        // appended to the old year's.
        pageNo = 1;
        contractNoteList.clear();
        contractNoteAdapter.showLoading(false);
        contractNoteAdapter.notifyDataSetChanged();
        progressBarFull.show();
        callDataServices();
    }

    public void callDataServices() {
        isLoading = true;
        isLastPage = false;
        // Every call, whether for a new page or a new year, takes a new id. The UI-thread handler
        // compares it with requestId and drops the answer if a later call has started since.
        final int request = ++requestId;
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("UserId", ConstantData.MSFLUserData.getValueForKey("UserId")));
        params.add(new BasicNameValuePair("ObjSec", ConstantData.MSFLUserData.getValueForKey("ObjSec")));
        // Dates go out month first: fiscalYear 2023 sends FromDate 04-01-2023 and ToDate
        // 03-31-2024.
        params.add(new BasicNameValuePair("FromDate", "04-01-" + fiscalYear));
        params.add(new BasicNameValuePair("ToDate", "03-31-" + (fiscalYear + 1)));
        params.add(new BasicNameValuePair("pageNumber", pageNo + ""));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = new JSONParser().getGSONFromUrl(UserFunctions.API_CONTRACT_NOTES, params);
                    // JSONParser gives null when the request throws, and that case shows the error
                    // alert.
                    if (json == null) {
                        showError();
                        return;
                    }
                    if (json.indexOf("AuthenticationFalse") != -1) {
                        ConstantData.sessionExpired(ContractNoteActivity.this, progressBarFull);
                        return;
                    }
                    ContractNoteResponse contractNoteResponse = null;
                    // A body that Gson cannot read as ContractNoteResponse leaves result null. The
                    // UI thread then treats it as the last page rather than as an error.
                    try {
                        contractNoteResponse = new Gson().fromJson(json, ContractNoteResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    final ContractNoteResponse result = contractNoteResponse;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (request != requestId) {
                                return;
                            }
                            progressBarFull.hide();
                            contractNoteAdapter.showLoading(false);
                            if (result != null && result.getLstFiles() != null) {
                                contractNoteList.addAll(result.getLstFiles());
                                // A missing totalPages makes this the last page. With 3 pages, the
                                // answer to page 1 leaves isLastPage false and pageNo 2, and the
                                // answer to page 3 sets isLastPage true and pageNo 4.
                                isLastPage = result.getTotalPages() == null || pageNo >= result.getTotalPages();
                                pageNo++;
                            } else {
                                // A null answer, or one without lstFiles, ends paging, so
                                // scrolling asks for nothing more until reload.
                                isLastPage = true;
                            }
                            isLoading = false;
                            showList();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    showError();
                }
            }
        }).start();
    }

    private void showList() {
        // Switches between the list and the empty message, then refreshes the adapter for any rows
        // that were added or cleared.
        if (contractNoteList.size() > 0) {
            binding.rvList.setVisibility(View.VISIBLE);
            binding.tvNoDataFound.setVisibility(View.GONE);
        } else {
            binding.rvList.setVisibility(View.GONE);
            binding.tvNoDataFound.setVisibility(View.VISIBLE);
        }
        contractNoteAdapter.notifyDataSetChanged();
    }

    /**
     * Called from the worker thread, so it switches to the UI thread. isLastPage keeps the false
     * that callDataServices set, so reaching the end of a non-empty list asks for the same page
     * again.
     */
    private void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBarFull.hide();
                contractNoteAdapter.showLoading(false);
                isLoading = false;
                showList();
                ConstantData.ShowAlertMessage("Alert", "Something went wrong.", ContractNoteActivity.this);
            }
        });
    }
}
