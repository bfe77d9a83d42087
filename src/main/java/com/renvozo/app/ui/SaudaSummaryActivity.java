/*
 * Shows the client's trades for one segment between two dates as a paged list. onCreate calls
 * callSegmentServices, whose first segment becomes the current one before callDataServices asks
 * for page 1. After that, picking a segment or tapping View goes through reload, which empties the
 * list and asks again, fetching the segments first if none have come. Reaching the end of the list
 * asks for the next page. Network calls run on worker threads and post their results to the UI
 * thread, where pageNo, isLastPage and isLoading change and trade answers from before the latest
 * reload are dropped by comparing requestGeneration.
 */
package com.renvozo.app.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.adapter.SaudaSummaryAdapter;
import com.renvozo.app.adapter.SegmentAdapter;
import com.renvozo.app.databinding.ActivitySaudaSummaryBinding;
import com.renvozo.app.entity.SaudaSummeryResponse;
import com.renvozo.app.entity.SegmentData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sauda (trade) summary: loads the client's segments, then the trades of the chosen segment
 * between two dates, a page at a time.
 */
public class SaudaSummaryActivity extends AppCompatActivity implements View.OnClickListener {

    ActivitySaudaSummaryBinding binding;
    private Dialog progressBarFull;
    private LinearLayoutManager layoutManager;
    private SaudaSummaryAdapter saudaSummaryAdapter;
    /**
     * Backs the adapter. It is filled page by page and cleared on reload, but never replaced.
     */
    private ArrayList<SaudaSummeryResponse.SaudaSummeryData> summeryDataList = new ArrayList<>();
    /**
     * Replaced by the parsed list when the segment service answers with at least one segment.
     * While it is empty, the segment tap and reload fetch the segments again.
     */
    private ArrayList<SegmentData> segmentList = new ArrayList<>();
    /**
     * Sent as SegmentName. It stays empty until a segment list arrives.
     */
    private String segmentName = "";

    // Dates are sent as MM-dd-yyyy, as the report fragments send theirs, and shown as dd-MM-yyyy
    private SimpleDateFormat requestDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
    /**
     * Both formats use Locale.US, so the digits and separators do not follow the device language.
     */
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    /**
     * Both start as the moment the screen opens. initViews then moves fromDate to the first of the
     * month, so on the 17th the range runs from the 1st to the 17th.
     */
    private Calendar fromDate = Calendar.getInstance();
    private Calendar toDate = Calendar.getInstance();

    /**
     * Next page to ask for; reload resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Both flags start true, so the scroll listener asks for nothing before the first page
     * arrives.
     */
    private boolean isLastPage = true;
    private boolean isLoading = true;
    /**
     * Raised only by reload, not for each page. Next-page answers of the same search are therefore
     * kept, while answers to an earlier search are dropped.
     */
    private int requestGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sauda_summary);
        progressBarFull = ConstantData.progressDialog(this);
        initViews();
        setListener();
    }

    private void initViews() {
        layoutManager = new LinearLayoutManager(this);
        binding.rvList.setLayoutManager(layoutManager);
        saudaSummaryAdapter = new SaudaSummaryAdapter(this, summeryDataList, new SaudaSummaryAdapter.OnItemClickListener() {
            // Tapping a row does nothing.
            @Override
            public void onItemClick(View v, int position, String click) {
            }
        });
        binding.rvList.setAdapter(saudaSummaryAdapter);

        // From the first day of this month to today
        fromDate.set(Calendar.DAY_OF_MONTH, 1);
        // The dates are shown before loading, so the header matches what will be sent.
        showDates();
        progressBarFull.show();
        callSegmentServices();
    }

    private void setListener() {
        binding.ivBack.setOnClickListener(this);
        binding.tvSegment.setOnClickListener(this);
        binding.tvFromDate.setOnClickListener(this);
        binding.tvToDate.setOnClickListener(this);
        binding.tvView.setOnClickListener(this);

        binding.rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll-state change while the last adapter position is visible.
                // isLoading blocks a second request while one is in flight, and isLastPage stops
                // requests after the last page.
                if (layoutManager.findLastVisibleItemPosition() == saudaSummaryAdapter.getItemCount() - 1) {
                    if (!isLoading && !isLastPage) {
                        saudaSummaryAdapter.showLoading(true);
                        saudaSummaryAdapter.notifyDataSetChanged();

                        // Scrolls to the last position as counted after showLoading(true), so the
                        // bottom row stays in view.
                        binding.rvList.scrollToPosition(saudaSummaryAdapter.getItemCount() - 1);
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
            case R.id.tv_segment:
                segmentDialog();
                break;
            case R.id.tv_from_date:
                // Changing a date only updates the header; the trades are asked for again only
                // when View is tapped.
                datePicker(fromDate);
                break;
            case R.id.tv_to_date:
                datePicker(toDate);
                break;
            case R.id.tv_view:
                reload();
                break;
        }
    }

    private void showDates() {
        binding.tvFromDate.setText(displayDateFormat.format(fromDate.getTime()));
        binding.tvToDate.setText(displayDateFormat.format(toDate.getTime()));
    }

    private void datePicker(final Calendar date) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // set(year, month, day) keeps the time of day already in the Calendar, so toDate
                // keeps the time at which the screen opened. The month is 0-based, as DatePicker
                // gives it.
                date.set(year, monthOfYear, dayOfMonth);
                showDates();
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // The from date stays on or before the to date, and the to date not after today
        if (date == fromDate) {
            // date == fromDate compares references to tell which field is being edited. The limits
            // are read when the dialog opens, so with toDate on 10 March the from picker stops at
            // 10 March.
            datePickerDialog.getDatePicker().setMaxDate(toDate.getTimeInMillis());
        } else {
            datePickerDialog.getDatePicker().setMinDate(fromDate.getTimeInMillis());
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        datePickerDialog.show();
    }

    private void segmentDialog() {
        // With no segments there is nothing to pick, so this retries the segment request through
        // reload instead of opening an empty dialog.
        if (segmentList.size() == 0) {
            reload();
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Reuses the year picker's layout, with the title changed to the segment label.
        dialog.setContentView(R.layout.year_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(R.string.reports_segment);
        ListView lstview = (ListView) dialog.findViewById(R.id.makeLstView);
        lstview.setAdapter(new SegmentAdapter(this, segmentList));
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Choosing a segment searches again at once, using the dates on screen.
                segmentName = segmentList.get(position).getSegmentName();
                binding.tvSegment.setText(segmentName);
                reload();
            }
        });
        dialog.show();
    }

    // Starts again from the first page; the segments are asked for first while none came
    private void reload() {
        pageNo = 1;
        // Raising the generation makes any callDataServices answer still in flight for the old
        // search get dropped.
        requestGeneration++;
        // Clearing before asking keeps the new search's rows from being appended to the old ones.
        summeryDataList.clear();
        saudaSummaryAdapter.showLoading(false);
        saudaSummaryAdapter.notifyDataSetChanged();
        progressBarFull.show();
        if (segmentList.size() == 0) {
            callSegmentServices();
        } else {
            callDataServices();
        }
    }

    public void callSegmentServices() {
        final List<NameValuePair> params = new ArrayList<>();
        // Only UserId and ObjSec are sent for the segment list.
        params.add(new BasicNameValuePair("UserId", ConstantData.MSFLUserData.getValueForKey("UserId")));
        params.add(new BasicNameValuePair("ObjSec", ConstantData.MSFLUserData.getValueForKey("ObjSec")));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = new JSONParser().getGSONFromUrl(UserFunctions.API_CLIENT_SEGMENT_LIST, params);
                    if (json == null) {
                        showError();
                        return;
                    }
                    if (json.indexOf("AuthenticationFalse") != -1) {
                        ConstantData.sessionExpired(SaudaSummaryActivity.this, progressBarFull);
                        return;
                    }
                    ArrayList<SegmentData> segments = null;
                    try {
                        // A body that is not a JSON array of segments leaves segments null, which
                        // is handled like an empty list.
                        segments = new Gson().fromJson(json, new TypeToken<ArrayList<SegmentData>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    final ArrayList<SegmentData> result = segments;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The first segment becomes the current one and its trades are asked
                            // for right away. The progress dialog stays up until that answer
                            // comes.
                            if (result != null && result.size() > 0) {
                                segmentList = result;
                                segmentName = result.get(0).getSegmentName();
                                binding.tvSegment.setText(segmentName);
                                callDataServices();
                            } else {
                                // With no segments the progress dialog closes and the empty-list
                                // message shows. segmentList stays empty, so the next segment tap
                                // or View asks for the segments again.
                                progressBarFull.hide();
                                showList();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    showError();
                }
            }
        }).start();
    }

    public void callDataServices() {
        isLoading = true;
        isLastPage = false;
        // Captured now and compared with requestGeneration on the UI thread once the answer is in.
        final int generation = requestGeneration;
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("UserId", ConstantData.MSFLUserData.getValueForKey("UserId")));
        params.add(new BasicNameValuePair("ObjSec", ConstantData.MSFLUserData.getValueForKey("ObjSec")));
        params.add(new BasicNameValuePair("SegmentName", segmentName));
        // Dates go out as MM-dd-yyyy, so 1 March 2024 is sent as 03-01-2024.
        params.add(new BasicNameValuePair("FromDate", requestDateFormat.format(fromDate.getTime())));
        params.add(new BasicNameValuePair("ToDate", requestDateFormat.format(toDate.getTime())));
        params.add(new BasicNameValuePair("pageNumber", pageNo + ""));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = new JSONParser().getGSONFromUrl(UserFunctions.API_CLIENT_SAUDA_SUMMERY, params);
                    // JSONParser gives null when the request throws.
                    if (json == null) {
                        showError();
                        return;
                    }
                    if (json.indexOf("AuthenticationFalse") != -1) {
                        ConstantData.sessionExpired(SaudaSummaryActivity.this, progressBarFull);
                        return;
                    }
                    SaudaSummeryResponse saudaSummeryResponse = null;
                    try {
                        saudaSummeryResponse = new Gson().fromJson(json, SaudaSummeryResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    final SaudaSummeryResponse result = saudaSummeryResponse;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != requestGeneration) {
                                return;
                            }
                            progressBarFull.hide();
                            saudaSummaryAdapter.showLoading(false);
                            // Status and total pages are null-checked before being compared,
                            // because comparing a null boxed value with an int throws
                            // NullPointerException on unboxing. Any status other than 1 ends
                            // paging, as an empty answer does.
                            if (result != null && result.getStatus() != null && result.getStatus() == 1
                                    && result.getData() != null) {
                                summeryDataList.addAll(result.getData());
                                // With 3 pages, the answer to page 1 leaves isLastPage false and
                                // pageNo 2, and the answer to page 3 sets isLastPage true and
                                // pageNo 4.
                                isLastPage = result.getTotalPages() == null || pageNo >= result.getTotalPages();
                                pageNo++;
                            } else {
                                isLastPage = true;
                            }
                            // Cleared last, after the list and page state are settled, so the next
                            // scroll sees the new values.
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

    /**
     * Switches between the list and the empty message, then refreshes the adapter for rows that
     * were added or cleared.
     */
    private void showList() {
        if (summeryDataList.size() > 0) {
            binding.rvList.setVisibility(View.VISIBLE);
            binding.tvNoDataFound.setVisibility(View.GONE);
        } else {
            binding.rvList.setVisibility(View.GONE);
            binding.tvNoDataFound.setVisibility(View.VISIBLE);
        }
        saudaSummaryAdapter.notifyDataSetChanged();
    }

    /**
     * Called from worker threads, so it switches to the UI thread. isLastPage keeps the false that
     * callDataServices set, so reaching the end of a non-empty list asks for the same page again.
     */
    private void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBarFull.hide();
                saudaSummaryAdapter.showLoading(false);
                isLoading = false;
                showList();
                ConstantData.ShowAlertMessage("Alert", "Something went wrong.", SaudaSummaryActivity.this);
            }
        });
    }
}
