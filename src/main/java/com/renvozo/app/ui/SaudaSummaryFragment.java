/*
 * Shows a paged report screen. Filter controls are built from the menu's control list and feed the
 * request parameters. A background thread posts those parameters to the menu's API link, and the
 * JSON rows that come back are drawn as multi-line cells by a list adapter. Shared fields carry
 * state between the UI thread and the request thread: pageindex, webapicall and webapicallcomplete
 * decide whether another page may load, and hashArray_adapter collects rows across pages. The
 * layout depends on measured view heights; once the rows need more space than the screen has free,
 * the list gains spacer rows, and a vertical fling hides or restores the header and bottom bar.
 */
package com.renvozo.app.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.adapter.YearAdapter;
import com.renvozo.app.entity.APIParameterObject;
import com.renvozo.app.entity.ColumnsDetailObject;
import com.renvozo.app.entity.ControlDetailChildrenObject;
import com.renvozo.app.entity.ControlOptionChildrenObject;
import com.renvozo.app.entity.FlatDrilDown;
import com.renvozo.app.entity.LableValueStruct;
import com.renvozo.app.entity.MenuObject;
import com.renvozo.app.utils.FiscalDate;
import com.renvozo.app.utils.MySocketFactory;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works in one of two layout states. In the first, the list sits between a fixed header block and
 * a fixed bottom bar. In spacer mode, the list runs under both bars, padded by blank rows, and
 * swipes can slide the header away to show a floating copy of the filter controls.
 */
public class SaudaSummaryFragment extends Fragment {

    private static final String TAG = "TAG " + SaudaSummaryFragment.class.getSimpleName();
    private FlatDrilDown                        flatDrilDown;
    private ListView                            nextLevelListView;
    private MenuObject                          subMenu;
    private String                              titleString;
    /**
     * Cell layout shared by every row. The key "r" plus a DisplayInRow number maps to the column
     * names drawn on that line of a row. genaretRow reads keys r1, r2 and so on in order.
     */
    private Hashtable<String, ArrayList<LableValueStruct>>    rowStruct;
    /**
     * Depth in the drill-down chain. A value of 0 hides the top date, time and selection labels
     * and the back control. It also decides whether a tapped row opens level 1 or level 2.
     */
    public int                                  AtLavel;
    public static final String                  MyTag = "meSaudaSummaryFragment";
    private RelativeLayout                      relhHeader;
    private LinearLayout                        layControls;
    private RelativeLayout                      relControl;
    /**
     * Floating second copy of the filter controls, shown over the list after a swipe up. Its
     * visibility also tells which copy the user is editing and whether the main view button
     * responds.
     */
    private RelativeLayout                      relControlextra;

    ImageView                                   imageView1;

    private LinearLayout                        layControlsextra;
    private RelativeLayout                      lview,btmview,topSpace;
    private LayoutInflater                      inflater;
    private Button                              btnSearch,btnSearchextra;
    private TextView                            top_date;
    private TextView                            tv_view;
    private TextView                            tv_email;
    private TextView                            top_time;
    /**
     * Each measured height starts at -1, meaning not yet measured. checkListHeight does nothing
     * until all five heights are zero or more.
     */
    public int                                  relControlHeight   = -1;
    public int                                  layheadtitleHeight  = -1;
    public int                                  relHeaderHeight     = -1;
    public int                                  btmViewHeight       = -1;
    /**
     * Running total of the measured heights of the rendered data rows, set by
     * CheeseAdapter.CalculareRowHight and compared with the free screen space.
     */
    public int                                  listHeight          = -1;
    private LinearLayout                        layheadtitle;
    /**
     * True while the header is slid away after a swipe up. It stops repeated flings in the same
     * direction from starting the same animation again.
     */
    private boolean                             isUp                = false;
    private Animation                           slidedown, slideup, slidebottomdown, slidebottomup;
    /**
     * Current filter values keyed by control label. Both copies of each control write to it, and
     * getPramFromResponce reads it when building a request.
     */
    private HashMap<String, String>             dynemicControlValue;
    /**
     * Set by checkListHeight when the rows need more height than is free on screen. It switches
     * the adapter to spacer rows and enables the fling gestures. Each new request clears it again.
     */
    private boolean                             needExtraRow;
    /**
     * All rows loaded so far across pages. The adapter receives a copy of this list on each
     * refresh.
     */
    private ArrayList<HashMap<String, String>>  hashArray_adapter;
    Thread                                      filterthred;
    /**
     * Rows parsed from the latest response only, before they are appended to hashArray_adapter.
     */
    private ArrayList<HashMap<String, String>>  hashArray;
    private CheeseAdapter                       mAdapter;
    private PowerManager                        pm;
    /**
     * Keeps the screen on from view creation until the first page finishes or fails, or until the
     * view is destroyed.
     */
    private PowerManager.WakeLock               wakeLock;
    /**
     * Full-screen loading dialog with no dim and no cancel. It is shown only while page 1 loads.
     */
    private Dialog                              progressbarfull;
    /**
     * Name of the parameter that had no value; the alert text shows it.
     */
    private String                              missingPram;
    RelativeLayout                              yearLayout;
    RelativeLayout                              FromDateLayout;
    RelativeLayout                              toDateLayout;
    TextView                                    textYear;
    TextView                                    textTodate,textFromdate;
    /**
     * Selected range bounds kept in month-day-year form with two-digit month and day. The
     * on-screen labels show the same dates in day-month-year form.
     */
    String                                      toDate;
    String                                      FromDate;
    private FirebaseAnalytics                   firebaseAnalytics;
    /**
     * Fiscal year bounds. toyear is the calendar year holding the April start and fromyear the one
     * holding the March end. The labels and the date picker limits are built from these two
     * values.
     */
    int  toyear;
    int fromyear;

    private int                                 mYear;
    private int                                 mMonth;
    private int                                 mDay;
    ProgressBar                                 progressBar_adpter;
    /**
     * Next page number to request. A value of 1 means a fresh load, which resets the rows and
     * shows the dialog; each finished request adds one.
     */
    int                                         pageindex           = 1;
    /**
     * Caller tag of the last request. When scrolling reaches the end, it is reused to load the
     * next page; it stays empty until the first call.
     */
    String                                      callby_temp         = "";
    /**
     * True while more pages may exist. It is cleared when the API has no PageIndex parameter or
     * when a response reports no data.
     */
    boolean                                     webapicall          = true;
    /**
     * False while a request is running, so reaching the end of the list does not start a second
     * request.
     */
    boolean                                     webapicallcomplete  = true;
    String                                      mainmenuid          = "";
    String                                      submenuid           = "";
    /**
     * Two-way link between the view id of each main control and the view id of its copy in the
     * extra panel, with both ids stored as decimal strings.
     */
    private HashMap<String, String>             addcontrol_id_for_original_and_extra;
    /**
     * Shown and hidden together with the extra panel during the swipe animations.
     */
    private Button                              buttonTransparent;

    boolean madfor=true;

    /**
     * Acts only when needExtraRow is set. A vertical distance of more than 50 pixels between the
     * down event and the up event counts as a swipe. Moving up hides the header and bottom bar;
     * moving down brings them back.
     */
    GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (needExtraRow) {
                // e1 lower on screen than e2 by more than 50 pixels means the finger moved up. For
                // example, 600 minus 520 is 80, so that counts as a swipe up.
                if (e1.getY() - e2.getY() > 50) {
                    // swipe up: hide the bottom bar, slide the header away and show the floating controls
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // The isUp check and its update both run on the UI thread, so one
                            // swipe starts exactly one animation.
                            if (!isUp) {
                                isUp = true;
                                btmview.startAnimation(slidebottomup);
                                // Moves the whole header block up by its own measured height.
                                // Fill-after keeps it in the moved position once the animation
                                // ends.
                                TranslateAnimation moveAnimation = new TranslateAnimation(0, 0, 0, -relHeaderHeight);
                                moveAnimation.setDuration(500);
                                moveAnimation.setFillAfter(true);
                                moveAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The extra controls appear only after the header has
                                        // finished leaving, so the two sets of controls are never
                                        // on screen together.
                                        relControlextra.setVisibility(View.VISIBLE);
                                        buttonTransparent.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                lview.startAnimation(moveAnimation);
                            }
                        }
                    });
                } else if (e2.getY() - e1.getY() > 50) {
                    // swipe down: bring the header and the bottom bar back
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (isUp) {
                                isUp = false;
                                // The header is made visible before it slides back from
                                // -relHeaderHeight to 0.
                                relhHeader.setVisibility(View.VISIBLE);
                                TranslateAnimation moveAnimation = new TranslateAnimation(0, 0, -relHeaderHeight, 0);
                                moveAnimation.setDuration(500);
                                moveAnimation.setFillAfter(true);
                                lview.startAnimation(moveAnimation);
                                moveAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        // The extra panel is hidden both at the start and at the
                                        // end of the return slide. Its text boxes stop mirroring
                                        // into the main copy as soon as the header starts coming
                                        // back.
                                        relControlextra.setVisibility(View.INVISIBLE);
                                        buttonTransparent.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        relControlextra.setVisibility(View.INVISIBLE);
                                        buttonTransparent.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                btmview.startAnimation(slidebottomdown);
                            }
                        }
                    });
                }
            }
            // Returns the default result, so the fling does not consume the event.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };
    /**
     * The scroll listener set up in onCreateView passes every touch on the list to this detector.
     */
    GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);

    /**
     * No-argument form. The menu data and the ids are set only by the four-argument constructor.
     */
    public SaudaSummaryFragment() {
    }

    /**
     * Builds rowStruct from the menu's report columns, grouping column names by their DisplayInRow
     * number, then checks whether the API supports paging. mainmenuid and submenuid are passed on
     * to drill-down screens and to error reports.
     */
    public SaudaSummaryFragment(String fragmentName, MenuObject suMenu, String mainmenuid, String submenuid) {
        // A retained instance is not rebuilt when the activity is recreated, so the fields set in
        // this constructor survive that change.
        setRetainInstance(true);
        pageindex = 1;
        webapicall = true;
        this.mainmenuid = mainmenuid;
        this.submenuid = submenuid;
        this.subMenu = suMenu;
        this.titleString = "Sauda Summary";

        try {
            List<ColumnsDetailObject> properties = suMenu.getReportColumnsDetailChildren();

            if (properties != null) {
                rowStruct = new Hashtable<String, ArrayList<LableValueStruct>>();
                for (int i = 0; i < properties.size(); i++) {
                    // A DisplayInRow value that is not a number throws here. The catch below ends
                    // the loop, and rowStruct keeps only the columns read before that point.
                    int drow = Integer.parseInt(properties.get(i).getDisplayInRow());
                    LableValueStruct lableValueStruct = new LableValueStruct(drow, properties.get(i).getColumnName());
                    ArrayList<LableValueStruct> tableRowStruct = null;
                    // Columns with the same row number join one list in column order. For example,
                    // row numbers 1, 1 and 2 give r1 with two names and r2 with one.
                    if (rowStruct.containsKey("r" + drow)) {
                        tableRowStruct = rowStruct.get("r" + drow);
                    } else {
                        tableRowStruct = new ArrayList<LableValueStruct>();
                    }
                    tableRowStruct.add(lableValueStruct);
                    rowStruct.put("r" + drow, tableRowStruct);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs how many row lines were built, or 0 when the menu had no report columns.
        Log.i("rsize", "" + (rowStruct == null ? 0 : rowStruct.size()));
        // Must run after subMenu is set, because it reads the menu's API parameter list.
        checkfor_indexpage();
        try {
            // Failures from the activity's static menu call are only printed, so construction
            // always finishes.
            XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d("temp_constructor_id","mainmenuid : "+this.mainmenuid+" submenuid :"+this.submenuid);
    }

    /**
     * Title of the menu level above, kept on the shared menu object.
     */
    public String getOldTitle() {
        return subMenu.OldTitle1;
    }

    // paging is only used when the API takes a "PageIndex" parameter
    public void checkfor_indexpage() {
        boolean IsParmetercontain = false;
        try {
            List<APIParameterObject> properties = subMenu.getAPIParameterDetailChildren();
            if (properties.size() > 0) {
                for (int i = 0; i < properties.size(); i++) {
                    APIParameterObject object = properties.get(i);
                    object.getDefaultParameterValue();
                    if (object.getCallingParameterVariableName().equalsIgnoreCase("PageIndex")) {
                        IsParmetercontain = true;
                    }
                }
            }
        } catch (Exception e) {
        } catch (Error e) {
            e.printStackTrace();
            return;
        }

        // Without a PageIndex parameter there is no page number to send, so scrolling to the end
        // of the list must not start further requests.
        if (!IsParmetercontain) {
            try {
                webapicall = false;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Restores the fixed title each time the fragment comes back to the front, because other
        // screens set their own titles.
        XmppSideMenuActivityWithDrawer.setCustomTitle("" + titleString);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Releases the screen wake lock in case the first load never finished and so never
        // released it.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroyView();
    }


    /**
     * Builds the request parameters in API order. Each value comes from the first source that has
     * one: the parameter's default value, then the logged-in user's data, then the filter control
     * whose label equals the parameter name, and last the current page number for PageIndex. It
     * returns null when a value is absent or blank. In that case it first closes the page 1 dialog
     * and, for view requests only, posts an alert; the caller then drops the request.
     */
    private List<NameValuePair> getPramFromResponce(final String callbyis) {
        List<NameValuePair> pram = new ArrayList<NameValuePair>();
        try {
            List<APIParameterObject> properties = subMenu.getAPIParameterDetailChildren();
            if (properties.size() > 0) {
                for (int i = 0; i < properties.size(); i++) {
                    APIParameterObject object = properties.get(i);
                    // Cleared for each parameter, so the alert names only the parameter that
                    // failed.
                    missingPram = "";
                    String value = object.getDefaultParameterValue();
                    // A null default is treated like an empty one, which moves the search on to
                    // the other sources.
                    value = value == null ? "" : value;
                    if (value.length() > 0) {
                        pram.add(new BasicNameValuePair(object.getAPIParameterName(), value));
                    } else {
                        String pramvalue = ConstantData.MSFLUserData.getValueForKey(object.getAPIParameterName());

                        if (pramvalue == null) {
                            try {
                                // dynemicControlValue is keyed by control label, so this finds a
                                // value only when a control's label matches the API parameter name
                                // exactly. If no controls were built, the map is null and the
                                // catch leaves pramvalue null.
                                pramvalue = dynemicControlValue.get(object.getAPIParameterName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (pramvalue == null) {
                                // PageIndex takes pageindex only when no earlier source supplied a
                                // value.
                                if (object.getCallingParameterVariableName().equalsIgnoreCase("PageIndex")) {
                                    pram.add(new BasicNameValuePair(object.getAPIParameterName(), pageindex + ""));
                                } else {
                                    missingPram = object.getAPIParameterName();
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (pageindex == 1) {
                                                stopprogressdialog();
                                            }
                                            if (callbyis.equalsIgnoreCase("view")) {
                                                ConstantData.ShowAlertMessage("Alert", "No Parameter Found : " + missingPram, getActivity());
                                            }
                                        }
                                    });
                                    // Ends the whole method, not just this parameter, so a single
                                    // unresolved parameter cancels the entire request.
                                    return null;
                                }

                            } else if (pramvalue.equalsIgnoreCase("")) {
                                // A control that exists but holds an empty string, such as an
                                // untouched text box, stops the request with a prompt to fill it
                                // in.
                                final String dialog_msg = object.getAPIParameterName();
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (pageindex == 1) {
                                            stopprogressdialog();
                                        }
                                        if (callbyis.equalsIgnoreCase("view")) {
                                            ConstantData.ShowAlertMessage("Alert", "Please Enter " + dialog_msg, getActivity());
                                        }
                                    }
                                });
                                return null;
                            } else {
                                pram.add(new BasicNameValuePair(object.getAPIParameterName(), pramvalue));
                            }
                        } else {
                            pram.add(new BasicNameValuePair(object.getAPIParameterName(), pramvalue));
                        }
                    }
                }
            }
        } catch (final Exception e) {
            // Any failure while reading the parameter list also cancels the request. missingPram
            // then names the parameter being checked when the failure happened.
            pram = null;
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (pageindex == 1) {
                        stopprogressdialog();
                    }
                    if (callbyis.equalsIgnoreCase("view")) {
                        ConstantData.ShowAlertMessage("Alert", "No Parameter Found : " + missingPram, getActivity());
                    }
                }
            });
        } catch (final Error e) {
            pram = null;
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (pageindex == 1) {
                        stopprogressdialog();
                    }
                    if (callbyis.equalsIgnoreCase("view")) {
                        ConstantData.ShowAlertMessage("Alert", "No Parameter Found : " + missingPram, getActivity());
                    }
                }
            });
        }

        return pram;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds the screen in this order: a wake lock and loading dialog, an empty adapter, the
        // filter controls, the default fiscal year dates, then the first request, followed by
        // listeners for buttons, gestures, scrolling, row taps and measurements. The whole body
        // sits in one try block, so a failure skips every step after it but the view is still
        // returned.
        View v = inflater.inflate(R.layout.fragment_sauda_summary, container, false);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        try {
            this.inflater = inflater;
            nextLevelListView = (ListView) v.findViewById(R.id.subMenulistView);

            Log.e(TAG, "onCreateView:titleString:: " + titleString);
            XmppSideMenuActivityWithDrawer.setCustomTitle(titleString);

            try {
                XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
            }catch (Exception e){
                e.printStackTrace();
            }

            // The top level hides the date, time and selection labels and the back control. Deeper
            // levels show the back control.
            if (AtLavel == 0) {
                ((TextView) v.findViewById(R.id.top_date)).setVisibility(View.INVISIBLE);
                    ((TextView) v.findViewById(R.id.top_time)).setVisibility(View.INVISIBLE);
                   ((TextView) v.findViewById(R.id.top_selected_textview)).setVisibility(View.INVISIBLE);
                XmppSideMenuActivityWithDrawer.setBackVisibliry(false);
            } else {
                XmppSideMenuActivityWithDrawer.setBackVisibliry(true);
            }
            pm = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE));
            // FULL_WAKE_LOCK keeps the screen on at full brightness while it is held.
            // stopprogressdialog or onDestroyView releases it.
            wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK), "DoNotDimScreen");
            wakeLock.acquire();
            progressbarfull = new Dialog(getActivity());
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The user cannot dismiss the dialog; only stopprogressdialog closes it.
            progressbarfull.setCancelable(false);
            needExtraRow = false;

            // Paging is reset every time the view is built, because a retained instance may still
            // hold the page count from an earlier view.
            pageindex = 1;
            webapicall = true;
            checkfor_indexpage();
            hashArray = new ArrayList<HashMap<String, String>>();
            hashArray_adapter = new ArrayList<HashMap<String, String>>();

            // The adapter starts empty. callDataServices later swaps rows in through
            // refresAdapter.
            mAdapter = new CheeseAdapter(hashArray_adapter);
            nextLevelListView.setAdapter(mAdapter);

            layheadtitle = (LinearLayout) v.findViewById(R.id.layheadtitle);
            lview = (RelativeLayout) v.findViewById(R.id.lview);
            btmview = (RelativeLayout) v.findViewById(R.id.btmview);
            top_date = (TextView) v.findViewById(R.id.top_date);
            top_time = (TextView) v.findViewById(R.id.top_time);
            relhHeader = (RelativeLayout) v.findViewById(R.id.relheder);
            layControls = (LinearLayout) v.findViewById(R.id.layControls);
            relControl = (RelativeLayout) v.findViewById(R.id.relControl);

            layControlsextra = (LinearLayout) v.findViewById(R.id.layControlsextra);
            relControlextra = (RelativeLayout) v.findViewById(R.id.relControlextra);
            // The extra controls start hidden. btnSearch responds only while they stay hidden.
            relControlextra.setVisibility(View.INVISIBLE);
            topSpace = (RelativeLayout) v.findViewById(R.id.topSpace);
            yearLayout = (RelativeLayout) v.findViewById(R.id.yearLayout);
            FromDateLayout = (RelativeLayout) v.findViewById(R.id.FromDateLayout);
            toDateLayout = (RelativeLayout) v.findViewById(R.id.toDateLayout);
            textYear = (TextView) v.findViewById(R.id.textYear);
            textTodate = (TextView) v.findViewById(R.id.textTodate);
            textFromdate = (TextView) v.findViewById(R.id.textFromdate);
            tv_email = (TextView) v.findViewById(R.id.tv_email);
            tv_view = (TextView) v.findViewById(R.id.tv_view);
            buttonTransparent = (Button) v.findViewById(R.id.buttonTransparent);
            // The transparent button is shown only while the header is slid away.
            buttonTransparent.setVisibility(View.INVISIBLE);
            // Both copies of the filter controls are built before the first request, because that
            // request reads their starting values from dynemicControlValue.
            addControll();

            // If FiscalDate reports fiscal year Y, the default selection is labelled FY Y-1 to Y.
            FiscalDate fiscalDate = new FiscalDate(Calendar.getInstance());
            int currentYear = fiscalDate.getFiscalYear();
            final int lastyear = currentYear - 1;
            final int nextyear = currentYear;
            textYear.setText("FY " + lastyear + "-" + nextyear);

            // toyear gets the earlier year and fromyear the later one. The date labels and the
            // picker limits are all built from these two values.
            toyear = lastyear;
            fromyear = nextyear;

            // The labels show 1 April of toyear and 31 March of fromyear in day-month-year form,
            // for example 01-04-(Y-1) and 31-03-Y. checkAll pads the single-digit month.
            textTodate.setText(checkAll("1") + "-" + checkAll("4") + "-" + toyear);
            textFromdate.setText(checkAll("31") + "-" + checkAll("3") + "-" + fromyear);

            // The same two bounds, kept in month-day-year form.
            toDate = "04-01-" + toyear;
            FromDate = "03-31-" + fromyear;
            // The first request is tagged firsttime. If a parameter is missing, it closes the
            // dialog without an alert, because only view requests show that alert.
            callDataServices("firsttime");
            // Only moves the highlight to the email tab; no request is sent here.
            tv_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_view.setBackgroundResource(R.drawable.blue_border);
                    tv_email.setBackgroundResource(R.drawable.blue_radius);
                    tv_email.setTextColor(getResources().getColor(R.color.white));
                    tv_view.setTextColor(getResources().getColor(R.color.msfl_blue));
                }
            });

            tv_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both date labels must be non-blank before the view tab can take the
                    // highlight.
                    if(textTodate.getText().toString().trim().equalsIgnoreCase("") || textFromdate.getText().toString().trim().equalsIgnoreCase("") ){
                        Toast.makeText(getActivity(),"Please select Date first",0).show();
                    }
                    else {
                        tv_email.setBackgroundResource(R.drawable.blue_border);
                        tv_view.setBackgroundResource(R.drawable.blue_radius);
                        tv_email.setTextColor(getResources().getColor(R.color.msfl_blue));
                        tv_view.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            });
            // Picking a fiscal year rewrites both dates. The two date pickers each change only one
            // bound.
            yearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YearDialog();
                }
            });

            toDateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dateToPicker();
                }
            });
            FromDateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dateFromPicker();
                }
            });

            slidedown = AnimationUtils.loadAnimation(getActivity(), R.anim.animdown);
            slideup = AnimationUtils.loadAnimation(getActivity(), R.anim.animup);

            slidebottomdown = AnimationUtils.loadAnimation(getActivity(), R.anim.animbottondown);
            // The bottom bar's slide-in and slide-out animations used by the fling handler; their
            // listeners below set its visibility.
            slidebottomup = AnimationUtils.loadAnimation(getActivity(), R.anim.animbottomup);
            LinearLayout firsttime_linerlayout=(LinearLayout) v.findViewById(R.id.firsttime_load_view_on_fragment);

            // The first-time overlay stays visible until the top image is tapped. That tap stores
            // false for this preference.
            SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(((XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer
                    .finalgetcontext).getApplicationContext());
            boolean fisrttime_menuclick = shared_pref.getBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", true);
            if (fisrttime_menuclick) {
                (firsttime_linerlayout).setVisibility(View.VISIBLE);
            }else {
                (firsttime_linerlayout).setVisibility(View.GONE);
            }

            imageView1 = (ImageView) v.findViewById(R.id.imageView1);
            // Records that the overlay has been seen, sends an analytics event, then returns the
            // activity to its grid with the app name as the title and no back control.
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e(TAG, "onClick:top_image " + getString(R.string.clicked_top_portion) + " from " + XmppSideMenuActivityWithDrawer.mTitleText.getText().toString());
                    String All = "Sub menu 2 Logo";
                    ConstantData.sendFirebaseAnalytics(firebaseAnalytics, All, All, "image");

                    XmppSideMenuActivityWithDrawer _con = ((XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext);

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(_con.getApplicationContext()).edit();
                    editor.putBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", false);
                    editor.commit();
                    _con.set_gridview_at_no_fragment();

                    XmppSideMenuActivityWithDrawer.setCustomTitle(getResources().getString(R.string.app_name));
                    XmppSideMenuActivityWithDrawer.setBackVisibliry(false);
                }
            });

            // The bottom bar becomes visible as soon as it starts sliding back in, so it is seen
            // during the whole slide.
            slidebottomdown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    btmview.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // The bottom bar is hidden only when its slide-out ends; hiding it earlier would cut
            // the animation short.
            slidebottomup.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    btmview.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Loads the next page whenever the last row becomes visible, provided paging is on, no
            // request is running and an earlier request has set the caller tag. An empty list also
            // meets the end condition, since 0 equals 0.
            nextLevelListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int totalItemCounts;
                private int lastItem;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(final AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    lastItem = firstVisibleItem + visibleItemCount;
                    totalItemCounts = totalItemCount;
                    // Reattached on every scroll callback. It hands each touch to the gesture
                    // detector, which drives the swipe animations.
                    view.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            return gestureDetector.onTouchEvent(event);
                        }
                    });

                    // For example, 8 visible rows starting at row 12 give 20, which equals a total
                    // of 20 rows, so the end has been reached.
                    if (lastItem == totalItemCounts) {
                        Log.i("this is", "last child of listview...");

                        // The order of the checks matters: webapicall says more pages may exist,
                        // and webapicallcomplete says no request is in flight.
                        if (webapicall) {
                            if (webapicallcomplete) {
                                if (!callby_temp.equalsIgnoreCase("")) {
                                    callDataServices(callby_temp);
                                }
                            } else {
                                Log.d("webapiservice", "not complete");
                            }
                        } else {
                            Log.d("webapi", "not call");
                        }
                    }
                }
            });
            // Opens a drill-down screen for the tapped row when the menu's FlatDrilDown setting
            // contains D and the last response was parsed into flatDrilDown.
            nextLevelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // In spacer mode, position 0 and position size plus 1 are spacers and are
                    // ignored. Data positions shift down by one, so with 10 rows, position 3 maps
                    // to data index 2.
                    if (needExtraRow) {
                        if (position == 0) {
                            return;
                        }
                        if (position == mAdapter.mData.size() + 1) {
                            return;
                        }
                        position = position - 1;
                    }
                    // indexOf tests whether D appears anywhere in the setting.
                    if (subMenu.getFlatDrilDown().indexOf("D") != -1) {

                        if (flatDrilDown == null) {
                            ConstantData.ShowAlertMessage("Alert", "There is no FlatDrilDown Data", getActivity());
                            return;
                        }
                        // The drill-down object is handed to the next screen and carries the
                        // tapped row and its index.
                        flatDrilDown.dataHash = mAdapter.mData.get(position);
                        String pramname = "";
                        if (subMenu.getReportColumnsDetailChildren() != null && subMenu.getReportColumnsDetailChildren().size() > 0) {
                            // The next screen's title comes from the tapped row's value for the
                            // first report column.
                            pramname = flatDrilDown.dataHash.get(subMenu.getReportColumnsDetailChildren().get(0).getColumnName().toString());
                            pramname = pramname == null ? "" : pramname;
                        }
                        flatDrilDown.selectedIndex = position;
                        // The current title is stored on the shared menu object so the deeper
                        // screen can refer back to it.
                        subMenu.OldTitle2 = titleString;
                        if (pramname.equalsIgnoreCase("")) {
                            // When the first column has no value, the last value met while
                            // iterating the row map is used. HashMap order is not specified, so
                            // which column supplies it is not fixed.
                            for (String key : flatDrilDown.dataHash.keySet()) {
                                pramname = flatDrilDown.dataHash.get(key);
                            }
                        }
                        FlatDrilDownFragment nextFragment;
                        // From the top level, the child gets level 1 and an empty submenu id. From
                        // deeper levels, it gets level 2 and this screen's submenu id.
                        if (AtLavel == 0) {
                            nextFragment = new FlatDrilDownFragment(pramname, flatDrilDown, subMenu, mainmenuid, "");
                            nextFragment.AtLavel = 1;
                        } else {
                            nextFragment = new FlatDrilDownFragment(pramname, flatDrilDown, subMenu, mainmenuid, submenuid);
                            nextFragment.AtLavel = 2;
                        }
                        ((XmppSideMenuActivityWithDrawer) getActivity()).SwitchFragment(nextFragment, "flatDrilDownFragment");
                    }
                }
            });
            // One-shot measurement: it removes itself on the first draw, records the bottom bar
            // height and re-checks the list height.
            btmview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    btmview.getViewTreeObserver().removeOnPreDrawListener(this);
                    btmViewHeight = btmview.getMeasuredHeight();
                    Log.i("msfl", "tb==" + btmViewHeight);
                    checkListHeight();
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Rebuilds the bold column header from the first loaded row. It then sets up one-shot
     * measurements of the header title, the control bar and the top header. Each measurement calls
     * setTopSpace or checkListHeight, so the layout settles once every height is known.
     */
    private void addHeader() {
        try {
            HashMap<String, String> row = null;
            // addHeader runs only after rows have been loaded, so row is normally the first data
            // row, used to right-align labels over numeric columns.
            if (hashArray_adapter.size() > 0) {
                row = hashArray_adapter.get(0);
            }
            LinearLayout linearHeader = genaretRow(row, true);
            layheadtitle.removeAllViewsInLayout();
            layheadtitle.addView(linearHeader);
            // Each pre-draw listener removes itself first, so it measures only once per addHeader
            // call.
            layheadtitle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    layheadtitle.getViewTreeObserver().removeOnPreDrawListener(this);
                    layheadtitleHeight = layheadtitle.getMeasuredHeight();
                    Log.i("msfl", "th==" + layheadtitleHeight);
                    setTopSpace();
                    return true;
                }
            });
            // The control bar height is measured again after every load, because a page 1 load
            // shows the loading dialog while the layout settles.
            relControl.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    relControl.getViewTreeObserver().removeOnPreDrawListener(this);
                    relControlHeight = relControl.getMeasuredHeight();
                    Log.i("msfl", "tc==" + relControlHeight);
                    setTopSpace();
                    return true;
                }
            });
            // The top header height sets the slide distance for the fling animations and the
            // height of the first spacer row.
            relhHeader.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    relhHeader.getViewTreeObserver().removeOnPreDrawListener(this);
                    relHeaderHeight = relhHeader.getMeasuredHeight();
                    Log.i("msfl", "theader==" + relHeaderHeight);
                    checkListHeight();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the spacer that the list starts under in spacer mode to the control bar height plus
     * the header title height, for example 150 + 80 = 230 pixels.
     */
    private void setTopSpace() {
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topSpace.getLayoutParams();
            params.height = relControlHeight + layheadtitleHeight;
            // A sum at or below zero, as happens when both heights are still -1, becomes 0.
            if (params.height <= 0) {
                params.height = 0;
            }
            topSpace.setLayoutParams(params);
            checkListHeight();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads an odd-length string with one leading zero, so one-digit days and months become two
     * digits: 4 gives 04, and 31 stays 31. A three-character input would also gain a zero.
     */
    public String checkAll(String txt) {

        String txtonly = (txt.length() % 2 == 0) ? txt : "0" + txt;
        return txtonly;
    }

    /**
     * Opens a date picker that starts at today but is limited to 1 April of toyear through 31
     * March of fromyear. The chosen date goes to textTodate and toDate.
     */
    public void dateToPicker() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Calendar months count from 0, so monthOfYear + 1 gives the shown month. Picking
                // day 5 in month index 0 shows 05-01-year and stores 01-05-year.
                textTodate.setText(checkAll("" + dayOfMonth) + "-" + checkAll("" + (monthOfYear + 1)) + "-" + year);
                toDate = checkAll("" + (monthOfYear + 1)) + "-" + checkAll("" + dayOfMonth) + "-" + year;


            }
        }, mYear, mMonth, mDay);

        // Only the date fields are set, so the limit keeps the current time of day.
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(Calendar.YEAR, fromyear);
        maxDate.set(Calendar.MONTH, 2);
        maxDate.set(Calendar.DAY_OF_MONTH, 31);


        Calendar mindate = Calendar.getInstance();
        mindate.set(Calendar.YEAR, toyear);
        // MONTH 3 is April and MONTH 2 is March, because Calendar counts months from 0.
        mindate.set(Calendar.MONTH, 3);
        mindate.set(Calendar.DAY_OF_MONTH, 1);
        java.util.Date mindate1 = mindate.getTime();
        java.util.Date maxDate1 = maxDate.getTime();

        datePickerDialog.getDatePicker().setMaxDate(maxDate1.getTime());
        // The minimum is set after the maximum. Both limits come from the currently selected
        // fiscal year, so picking a new year in YearDialog changes the range the next time the
        // picker opens.
        datePickerDialog.getDatePicker().setMinDate(mindate1.getTime());

        datePickerDialog.show();

    }

    /**
     * Same limits as dateToPicker; the chosen date goes to textFromdate and FromDate.
     */
    public void dateFromPicker() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                textFromdate.setText(checkAll("" + dayOfMonth) + "-" + checkAll("" + (monthOfYear + 1)) + "-" + year);
                FromDate = checkAll("" + (monthOfYear + 1)) + "-" + checkAll("" + dayOfMonth) + "-" + year;


            }
        }, mYear, mMonth, mDay);

        Calendar mindate = Calendar.getInstance();
        mindate.set(Calendar.YEAR, toyear);
        mindate.set(Calendar.MONTH, 3);
        mindate.set(Calendar.DAY_OF_MONTH, 1);


        Calendar maxDate = Calendar.getInstance();
        maxDate.set(Calendar.YEAR, fromyear);
        maxDate.set(Calendar.MONTH, 2);
        maxDate.set(Calendar.DAY_OF_MONTH, 31);
        java.util.Date mindate1 = mindate.getTime();
        java.util.Date maxDate1 = maxDate.getTime();

        datePickerDialog.getDatePicker().setMaxDate(maxDate1.getTime());
        datePickerDialog.getDatePicker().setMinDate(mindate1.getTime());

        datePickerDialog.show();

    }

    /**
     * Lists fiscal year choices from 2018 up to FiscalDate's current fiscal year. Picking one
     * resets both dates to that year's 1 April and 31 March.
     */
    public void YearDialog() {
        final Dialog dialogmact = new Dialog(getActivity());
        dialogmact.setCancelable(true);
        dialogmact.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmact.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogmact.setContentView(R.layout.year_dialog);

        TextView txt_title = (TextView) dialogmact.findViewById(R.id.title);
        ListView lstview = (ListView) dialogmact.findViewById(R.id.makeLstView);
        final ArrayList years = new ArrayList();

        FiscalDate fiscalDate = new FiscalDate(Calendar.getInstance());
        int currentYear = fiscalDate.getFiscalYear();
        // i++ inside the string reads the old value and then the new one, so each entry is FY
        // i-(i+1). With a current fiscal year of 2020, the list holds FY 2018-2019, FY 2019-2020
        // and FY 2020-2021.
        for (int i = 2018; i <= currentYear; ) {
            String yer = "FY " + (i++) + "-" + (i);
            years.add(yer);
        }
        YearAdapter dialogAdapter = new YearAdapter(getActivity(), years);
        lstview.setAdapter(dialogAdapter);
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    textYear.setText(years.get(position).toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Splits FY a-b first on the space and then on the dash, so FY 2019-2020 gives
                // toyear 2019 and fromyear 2020.
                String[] toyear_fromyear = years.get(position).toString().trim().split(" ")[1].trim().split("-");
                toyear = Integer.parseInt(toyear_fromyear[0].trim());
                fromyear = Integer.parseInt(toyear_fromyear[1].trim());
                dialogmact.dismiss();
                textTodate.setText(checkAll("1") + "-" + checkAll("4") + "-" + toyear);
                // The labels and the stored bounds are rebuilt the same way as the defaults in
                // onCreateView.
                textFromdate.setText(checkAll("31") + "-" + checkAll("3") + "-" + fromyear);
                toDate = "04-01-" + toyear;
                FromDate = "03-31-" + fromyear;

            }
        });
        dialogmact.show();
    }

    /**
     * Builds each control from the menu twice, once in the main bar and once in the floating extra
     * panel, and wires each pair so that a change in one shows in the other. Type 1 with options
     * becomes a spinner and type 2 becomes a text box; other types get only a label. Both copies
     * write to the same dynemicControlValue key, the control label.
     */
    private void addControll() {
        try {
            // With no controls, dynemicControlValue stays null and neither view button gets a
            // listener.
            if (subMenu.getControlDetailChildren() == null) {
                return;
            }
            if (subMenu.getControlDetailChildren().size() <= 0) {
                return;
            }
            // Clears any earlier controls so rebuilding does not duplicate them.
            layControls.removeAllViews();
            layControlsextra.removeAllViews();

            // A new map each time, so values from an earlier build do not carry over.
            dynemicControlValue = new HashMap<String, String>();
            btnSearch = (Button) relControl.findViewById(R.id.buttonView);
            btnSearch.setVisibility(View.VISIBLE);
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored while the extra panel is showing; the extra panel's own button
                    // covers that state.
                    if(relControlextra.getVisibility() == View.INVISIBLE) {
                        pageindex = 1;
                        webapicall = true;
                        checkfor_indexpage();
                        String All = "view  from " + XmppSideMenuActivityWithDrawer.mTitleText.getText().toString();
                        ConstantData.sendFirebaseAnalytics(firebaseAnalytics, "view click", All, "icon");
                        Log.e(TAG, "onClick:view 1");
                        callDataServices("view");
                    }
                }
            });

            // The extra panel's button sits inside relControlextra, so it is reachable only after
            // a swipe up.
            btnSearchextra = (Button) relControlextra.findViewById(R.id.buttonViewextra);
            btnSearchextra.setVisibility(View.VISIBLE);
            btnSearchextra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works like the main button but has no visibility check and sends no
                    // analytics event.
                    pageindex = 1;
                    webapicall = true;
                    checkfor_indexpage();

                    Log.e(TAG, "onClick:view 2");
                    callDataServices("view");
                }
            });

            addcontrol_id_for_original_and_extra = new HashMap<String, String>();

            // Builds one main row and one extra row per control, in menu order.
            for (int c = 0; c < subMenu.getControlDetailChildren().size(); c++) {
                ControlDetailChildrenObject oc = subMenu.getControlDetailChildren().get(c);

                // Each control gets its own row inflated from dynemic_control, holding a label, a
                // spinner and a text box; only the one matching the control type is made visible.
                RelativeLayout layDynemicControl = (RelativeLayout) inflater.inflate(R.layout.dynemic_control, null, false);
                final TextView textViewDynemic = (TextView) layDynemicControl.findViewById(R.id.textViewDynemic);

                Log.e(TAG, "addControll22: " + oc.getControlLable());
                textViewDynemic.setText(oc.getControlLable() + "");
                layControls.addView(layDynemicControl);
                textViewDynemic.setTextColor(Color.BLACK);

                String onclick_spinner_view_id = "";
                final String hid = oc.getControlLable();
                // A type 1 control with a null option list falls through to the next branch check
                // and ends up with only its label.
                if (oc.getControlTypeId().equalsIgnoreCase("1") && oc.getControlOptionChildren() != null) {
                    final Spinner spinner = (Spinner) layDynemicControl.findViewById(R.id.spinnerDynemic);
                    // View ids are made by appending the control index to a fixed digit prefix and
                    // parsing the result: index 3 gives 15248653. Indexes up to three digits fit
                    // in an int. A four-digit index overflows, parseInt throws, and the catch
                    // stops building the remaining controls.
                    spinner.setId(Integer.parseInt("1524865" + c));
                    spinner.setPopupBackgroundResource(R.color.white);
                    final String finalfitstaddid = "1524865"+c;
                    onclick_spinner_view_id = "1524865"+c;
                    spinner.setVisibility(View.VISIBLE);
                    // The first option's value is the starting filter value, matching the
                    // spinner's initial selection. An empty option list throws here.
                    dynemicControlValue.put(hid, ((ControlOptionChildrenObject) oc.getControlOptionChildren().get(0)).getOptionValue());
                    String[] stringdata  = new String[oc.getControlOptionChildren().size()];
                    for (int i = 0; i < oc.getControlOptionChildren().size(); i++) {
                        stringdata[i] =((ControlOptionChildrenObject) oc.getControlOptionChildren().get(i)).getOptionDisplay();
                    }

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner, stringdata);

                    dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    final List<ControlOptionChildrenObject> cList = oc.getControlOptionChildren();
                    spinner.setAdapter(dataAdapter);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            String All = textViewDynemic.getText().toString() + " choose";
                            ConstantData.sendFirebaseAnalytics(firebaseAnalytics, All, textViewDynemic.getText().toString() + " selected  from " + XmppSideMenuActivityWithDrawer.mTitleText.getText().toString(), "icon");
                                // Stores the chosen option's value, not its display text, then
                                // moves the extra copy to the same position.
                                dynemicControlValue.put(hid, cList.get(position).getOptionValue());
                            Spinner spinnerextra = null;
                            try {
                                // Looks up the partner id through the two-way map. If the map has
                                // no entry yet or the view is not found, the lookup fails quietly
                                // and only a log line is written.
                                spinnerextra = (Spinner) layControlsextra.findViewById(Integer.parseInt(addcontrol_id_for_original_and_extra.get(finalfitstaddid)));
                            }catch (Exception e){
                            }
                            if (spinnerextra != null) {
                                spinnerextra.setSelection(position);
                                Log.d("get_obj", "spinner on change by id is : " + addcontrol_id_for_original_and_extra.get(finalfitstaddid) + " and set value is : " + spinnerextra.getSelectedItem().toString());
                            } else {
                                Log.d("get_obj", "not get spinner by id is : " + addcontrol_id_for_original_and_extra.get(finalfitstaddid));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                } else if (oc.getControlTypeId().equalsIgnoreCase("2")) {
                    // Text controls follow the same id scheme with their own prefix.
                    final EditText editTextDynemic = (EditText) layDynemicControl.findViewById(R.id.editTextDynemic);
                    editTextDynemic.setId(Integer.parseInt("1559865" + c));
                    final String finalfitstaddid = "1559865"+c;
                    onclick_spinner_view_id = "1559865" + c;

                    // A text control starts with an empty value. If its label is also an API
                    // parameter name, a view request stops with a prompt until something is typed.
                    dynemicControlValue.put(oc.getControlLable(), "");
                    editTextDynemic.setVisibility(View.VISIBLE);
                    editTextDynemic.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Every keystroke updates the stored value immediately.
                            dynemicControlValue.put(hid, s + "");
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Mirrors text into the extra copy only while the extra panel is
                            // hidden, which is when the user types here. The extra copy's watcher
                            // then fails its visibility check and does not echo the text back,
                            // which keeps the two setText calls from feeding each other.
                            if(relControlextra.getVisibility() == View.INVISIBLE) {
                                EditText editTextextra = null;
                                try {
                                    editTextextra = (EditText) layControlsextra.findViewById(Integer.parseInt(addcontrol_id_for_original_and_extra.get(finalfitstaddid)));
                                }catch (Exception e){
                                }
                                if (editTextextra != null) {
                                    editTextextra.setText(s + "");
                                    Log.d("get_obj", "edittext on change by id is : " + addcontrol_id_for_original_and_extra.get(finalfitstaddid) + " and set value is : " + s);
                                } else {
                                    Log.d("get_obj", "not get edittext by id is : " + addcontrol_id_for_original_and_extra.get(finalfitstaddid));
                                }
                            }
                        }
                    });
                }
                // the same control again in the extra (floating) panel
                ControlDetailChildrenObject uicontrol1 = subMenu.getControlDetailChildren().get(c);
                Log.e(TAG, "addControll:uicontrol1:: " + uicontrol1);

                RelativeLayout layDynemicControl1 = (RelativeLayout) inflater.inflate(R.layout.dynemic_control, null, false);
                final TextView textViewDynemic1 = (TextView) layDynemicControl1.findViewById(R.id.textViewDynemic);

                Log.e(TAG, "addControll:uicontrol1.getControlLable() " + uicontrol1.getControlLable());
                textViewDynemic1.setText(uicontrol1.getControlLable() + "");
                layControlsextra.addView(layDynemicControl1);
                textViewDynemic1.setTextColor(Color.BLACK);

                String fistid1 = "";
                final String hid1 = uicontrol1.getControlLable();
                // The extra copy follows the same rules, using its own id prefixes and adding to
                // layControlsextra.
                if (uicontrol1.getControlTypeId().equalsIgnoreCase("1") && uicontrol1.getControlOptionChildren() != null) {
                    final Spinner spinner1 = (Spinner) layDynemicControl1.findViewById(R.id.spinnerDynemic);
                    // Extra-panel ids use prefixes different from the main ones, so findViewById
                    // in each container finds the intended partner.
                    spinner1.setId(Integer.parseInt("1582465" + c));
                    fistid1 = "1582465" + c;

                    spinner1.setVisibility(View.VISIBLE);
                    dynemicControlValue.put(hid1, ((ControlOptionChildrenObject) uicontrol1.getControlOptionChildren().get(0)).getOptionValue());
                    String[] stringdata1  = new String[uicontrol1.getControlOptionChildren().size()];
                    for (int i = 0; i < uicontrol1.getControlOptionChildren().size(); i++) {
                        stringdata1[i] =((ControlOptionChildrenObject) uicontrol1.getControlOptionChildren().get(i)).getOptionDisplay();
                    }

                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner, stringdata1);

                    dataAdapter1.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    final List<ControlOptionChildrenObject> cList1 = uicontrol1.getControlOptionChildren();
                    spinner1.setAdapter(dataAdapter1);
                    final String finalFistid = fistid1;
                    spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            // A selection in the floating copy updates the value and moves the
                            // main spinner to match.
                            dynemicControlValue.put(hid1, cList1.get(position).getOptionValue());
                            Spinner spinnerextra = null;
                            try {
                                spinnerextra = (Spinner) layControls.findViewById(Integer.parseInt(addcontrol_id_for_original_and_extra.get(finalFistid)));
                            }catch (Exception e){
                            }
                            if (spinnerextra != null) {
                                spinnerextra.setSelection(position);
                                Log.d("get_obj", "spinner on change by id is : " + addcontrol_id_for_original_and_extra.get(finalFistid) + " and set value is : " + spinnerextra.getSelectedItem().toString());
                            } else {
                                Log.d("get_obj", "not get spinner by id is : " + addcontrol_id_for_original_and_extra.get(finalFistid));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                } else if (uicontrol1.getControlTypeId().equalsIgnoreCase("2")) {
                    final EditText editTextDynemic = (EditText) layDynemicControl1.findViewById(R.id.editTextDynemic);
                    editTextDynemic.setId(Integer.parseInt("1585965" + c));
                    final String finalfitstaddid = "1585965" + c;
                    // Text boxes in the extra panel get this prefix, keeping them apart from the
                    // main text boxes and from the spinners.
                    fistid1 = "1585965" + c;

                    dynemicControlValue.put(uicontrol1.getControlLable(), "");
                    editTextDynemic.setVisibility(View.VISIBLE);
                    editTextDynemic.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            dynemicControlValue.put(hid1, s + "");
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The reverse of the main copy's rule: text is pushed to the main copy
                            // only while the extra panel is visible.
                            if(relControlextra.getVisibility() == View.VISIBLE) {
                                EditText editTextextra = null;
                                try {
                                    editTextextra = (EditText) layControls.findViewById(Integer.parseInt(addcontrol_id_for_original_and_extra.get(finalfitstaddid)));
                                }catch (Exception e){
                                }
                                if (editTextextra != null) {
                                    editTextextra.setText(s + "");
                                    Log.d("get_obj", "edittext on change by id is : " + addcontrol_id_for_original_and_extra.get(finalfitstaddid) + " and set value is : " + s);
                                } else {
                                    Log.d("get_obj", "not get edittext by id is : " + addcontrol_id_for_original_and_extra.get(finalfitstaddid));
                                }
                            }
                        }
                    });
                }
                // link each original control id with its extra copy, both ways
                addcontrol_id_for_original_and_extra.put(onclick_spinner_view_id,fistid1);
                // Both directions are stored, so each copy finds its partner from its own id. For
                // a control of another type, both ids are empty and an empty-to-empty entry is
                // stored.
                addcontrol_id_for_original_and_extra.put(fistid1,onclick_spinner_view_id);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one report row as stacked lines of cells, one line per rowStruct entry r1, r2 and so
     * on. With alwaysBold it draws the header: column names in bold at size 17. Otherwise it draws
     * the row's values, leaving a cell blank when the row has no such column.
     */
    private LinearLayout genaretRow(HashMap<String, String> dataRow, boolean alwaysBold) {
        HashMap<String, String> newdataRow = new HashMap<String, String>();

        // dataRow must not be null: this copy loop runs before the try block, so a null row throws
        // to the caller.
        Iterator<Map.Entry<String, String>> entries = dataRow.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> thisEntry = (Map.Entry) entries.next();
            String key = (String) thisEntry.getKey();

            String dkey = key;
            String value = (String) thisEntry.getValue();
            // JSON nulls arrive as the text null through JSONObject.getString and are shown as
            // ---. equalsIgnoreCase(null) always returns false, so only the text comparison has
            // any effect.
            if (value.equalsIgnoreCase(null) || value.equalsIgnoreCase("null")) {
                value = " --- ";
            }
            newdataRow.put(dkey, value);
        }
        dataRow = newdataRow;

        LinearLayout entireRowLayout = (LinearLayout) inflater.inflate(R.layout.rowlay, null, false);
        try {
            entireRowLayout.removeAllViews();
            // Expects row numbers 1 to N with no gaps. A missing key, such as r2 when only r1 and
            // r3 exist, gives null here, and the catch ends drawing with the lines built so far.
            for (int r = 0; r < rowStruct.size(); r++) {
                LinearLayout rowlayout = (LinearLayout) inflater.inflate(R.layout.colrowlay, null, false);
                rowlayout.removeAllViews();
                ArrayList<LableValueStruct> tableRowStruct = rowStruct.get("r" + (r + 1));
                for (int i = 0; i < tableRowStruct.size(); i++) {
                    TextView columnLable = new TextView(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    params.setMargins(5, 1, 5, 1);
                    columnLable.setLayoutParams(params);
                    boolean clo = false;

                    // Only the first cell of the first line can become a link. It is underlined in
                    // blue on data rows when drill-down is on and the response was parsed for it.
                    if (r == 0 && i == 0) {
                        if (alwaysBold || subMenu.getFlatDrilDown().indexOf("D") == -1 || flatDrilDown == null) {
                            clo = false;
                        } else {
                            clo = true;
                        }
                    }

                    String printTxt = "";
                    // The header shows column names, not values; the data row is consulted only
                    // for alignment.
                    if (alwaysBold) {
                        if (tableRowStruct.get(i).lableName.equalsIgnoreCase(null) || tableRowStruct.get(i).lableName.equalsIgnoreCase("null")) {
                            columnLable.setText(" --- ");
                        } else {
                            columnLable.setText(tableRowStruct.get(i).lableName + " ");
                        }
                        columnLable.setTypeface(null, Typeface.BOLD);
                        if (dataRow.containsKey(tableRowStruct.get(i).lableName)) {
                            printTxt = dataRow.get(tableRowStruct.get(i).lableName);
                        }
                        // Header cells over columns whose first-row value is numeric are
                        // right-aligned, so they sit above the right-aligned numbers.
                        if (isNumeric(printTxt)) {
                            columnLable.setGravity(Gravity.RIGHT);
                        }
                        columnLable.setTextSize(17);
                    } else {

                        if (dataRow.containsKey(tableRowStruct.get(i).lableName)) {
                            printTxt = dataRow.get(tableRowStruct.get(i).lableName);
                        }

                        if (isNumeric(printTxt)) {
                            columnLable.setGravity(Gravity.RIGHT);
                        }
                        // A cell for a column missing from the row keeps empty text but still
                        // takes an equal share of the width, which keeps the columns lined up.
                        if (dataRow.containsKey(tableRowStruct.get(i).lableName)) {
                            if (tableRowStruct.get(i).lableName.equalsIgnoreCase(null) || tableRowStruct.get(i).lableName.equalsIgnoreCase("null")) {
                                columnLable.setText(" --- ");
                            } else {
                                columnLable.setText(dataRow.get(tableRowStruct.get(i).lableName) + " ");
                            }
                        }
                    }

                    columnLable.setTextColor(Color.BLACK);

                    // Link styling is applied after the black text colour, so it overrides that
                    // colour.
                    if (clo) {
                        columnLable.setPaintFlags(columnLable.getPaintFlags()
                                | Paint.UNDERLINE_TEXT_FLAG);
                        columnLable.setTextColor(getResources().getColor(R.color.msfl_blue));
                    }
                    rowlayout.addView(columnLable);
                }
                entireRowLayout.addView(rowlayout);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return entireRowLayout;
    }

    protected void setFilterWith(ControlOptionChildrenObject controlOptionChildrenObjectP) {
        try {
            Log.i("msfl", "" + controlOptionChildrenObjectP.getOptionDisplay());
            getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts an optional minus sign, digits and an optional decimal part: -12.50 and 300 match,
     * while 1,200, .5 and the empty string do not.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }


    /**
     * Decides whether the rows fit between the header and the bottom bar. It waits until all five
     * heights are measured, then compares listHeight with the screen height minus the fixed parts
     * and a 10 pixel margin. Every measurement listener calls it, so whichever height arrives last
     * triggers the decision.
     */
    public void checkListHeight() {
        try {
            // Any height still at -1 means its view has not been measured yet, so the decision
            // waits.
            if (relHeaderHeight < 0) {return;}
            if (layheadtitleHeight < 0) {return;}
            if (relControlHeight < 0) {return;}
            if (listHeight < 0) {return;}
            if (btmViewHeight < 0) {return;}
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int heightthree = displaymetrics.heightPixels;
            // For example, a 1920 pixel screen with heights of 200, 80, 150 and 120 leaves 1920 -
            // 560 = 1360 pixels.
            int freeSpace = heightthree - (relHeaderHeight + layheadtitleHeight + relControlHeight + btmViewHeight + 10);
            // Rows taller than that turn on spacer mode. The list is pinned from topSpace down to
            // the parent's bottom, under the bars, and the adapter is refreshed so its count gains
            // the two spacer rows.
            if (freeSpace < listHeight) {
                needExtraRow = true;
                RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) nextLevelListView.getLayoutParams();
                try {
                    // Rule changes may throw on unusual params; any failure is ignored and the
                    // params are applied as they stand.
                    parm.addRule(RelativeLayout.BELOW, topSpace.getId());
                    parm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } catch (Exception e) {

                }
                nextLevelListView.setLayoutParams(parm);
                // refresAdapter recounts the items, which makes the list show the new spacer rows.
                if (!(mAdapter == null)) {
                    mAdapter.refresAdapter(hashArray_adapter);
                } else {
                    mAdapter = new CheeseAdapter(hashArray_adapter);
                    nextLevelListView.setAdapter(mAdapter);
                }
            } else {
                // Rows that fit keep the list between the header block and the bottom bar;
                // ALIGN_PARENT_BOTTOM set to 0 removes any earlier pin.
                RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) nextLevelListView.getLayoutParams();
                parm.addRule(RelativeLayout.BELOW, lview.getId());
                parm.addRule(RelativeLayout.ABOVE, btmview.getId());
                try {
                    parm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                } catch (Exception e) {

                }
                nextLevelListView.setLayoutParams(parm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public HttpClient createHttpClient()
    {
        try{
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", new EasySSLSocketFactory(), 443));
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
            return new DefaultHttpClient(cm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();

        }
    }
    /**
     * Starts a request for the current pageindex. The UI thread first resets state for page 1 and
     * marks a request as running. A new thread then checks the API link, builds the parameters,
     * posts them over HTTPS and handles the response, posting every screen change back to the UI
     * thread. callby is view for button taps, firsttime for the initial load, or the stored tag
     * when scrolling loads the next page.
     */
    public void callDataServices(String callby) {
        try {
            // Saved so the scroll listener can request later pages with the same tag.
            callby_temp = callby;
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Page 1 starts a fresh row list, dropping rows from any earlier search.
                    if (pageindex == 1) {
                        hashArray_adapter = new ArrayList<HashMap<String, String>>();
                        Log.e(TAG, "run:download ");
                        startprogressdialog();
                    }
                    // Marked on the UI thread, so the scroll listener stops asking for more pages
                    // while this request runs.
                    webapicallcomplete = false;
                    // Spacer mode is cleared for every new request; the measurements taken after
                    // the rows load may set it again.
                    needExtraRow = false;
                    relControlextra.setVisibility(View.INVISIBLE);
                }
            });
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    Log.e("sub menu api link:", "" + subMenu.getAPILink());
                    // A missing API link stops the request with an alert and marks it complete, so
                    // paging can try again later.
                    if (subMenu.getAPILink() == null) {//to check api link exist or not
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (pageindex == 1) {
                                    stopprogressdialog();
                                }
                                webapicallcomplete = true;
                                ConstantData.ShowAlertMessage("Alert", "APILink is null", getActivity());

                            }
                        });
                        return;
                    }
                    // A blank link is handled the same way as a missing one, with a different
                    // message.
                    if (subMenu.getAPILink().length() <= 0) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (pageindex == 1) {
                                    stopprogressdialog();
                                }
                                webapicallcomplete = true;
                                ConstantData.ShowAlertMessage("Alert", "APILink is blank", getActivity());
                            }
                        });
                        return;
                    }
                    Log.e(TAG, "run:callby:: "+ callby);
                    // Reads dynemicControlValue and pageindex from this background thread.
                    final List<NameValuePair> pram = getPramFromResponce(callby);

                    // A null list means a value was missing; the alert has already been posted.
                    if (pram == null) {
                        return;
                    }

                    String dataResponce = "";
                    try {
                        Log.e("pageindex_api", "pageindex is : " + pageindex);
                        Log.e("url_parameter", "Url : " + subMenu.getAPILink());

                        // The link must be https, because the connection is cast to
                        // HttpsURLConnection. An http link fails the cast and lands in the
                        // connection error alert below.
                        HttpsURLConnection connection = (HttpsURLConnection) new URL(subMenu.getAPILink()).openConnection();
                        connection.setSSLSocketFactory(new MySocketFactory());
                        // setDefaultSSLSocketFactory is static, so every later HttpsURLConnection
                        // in the process also gets this factory.
                        HttpsURLConnection.setDefaultSSLSocketFactory(new MySocketFactory());
                        // Accepts only the single host name written in the check, and for that
                        // host still requires the platform's default verifier to agree. Any other
                        // host fails verification, which throws and ends in the connection error
                        // alert.
                        connection.setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                if ("reports.example".equalsIgnoreCase(hostname)) {
                                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                                } else {
                                    return false;
                                }
                            }
                        });

                        // POST with output enabled, so the parameters travel in the request body.
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        // Connecting and reading each give up after 10 seconds. A timeout throws
                        // and shows the internet connection alert.
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);

                        OutputStream os = connection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        // The body is whatever ConstantData.getQuery builds from the parameter
                        // pairs, written as UTF-8.
                        writer.write(ConstantData.getQuery(pram));
                        writer.flush();
                        writer.close();
                        os.close();
                        Log.v("", "Next Level Menu fragment response code ;" + connection.getResponseCode());
                        // Only status 200 counts as success; any other code is shown in an error
                        // alert.
                        if (connection.getResponseCode() == 200) {
                            dataResponce = ConstantData.readStream(connection.getInputStream());
                        } else {
                            final String strError = "responce code :" + connection.getResponseCode();
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (pageindex == 1) {
                                        stopprogressdialog();
                                    }
                                    webapicallcomplete = true;
                                    ConstantData.ShowAlertMessage("Error", strError, getActivity());
                                }
                            });
                            return;
                        }
                        Log.i("success != 2xx", dataResponce);
                        try {
                            Log.d("msfl", "data" + dataResponce.toString());

                            // The API signals an empty result with this text in the body. It ends
                            // paging, hides the footer spinner and shows the text as an alert only
                            // on page 1, while any page shows the end-of-report toast.
                            if (dataResponce.indexOf("No Data Found !!!") != -1) {
                                final String strNoDataFounf = dataResponce.toString();
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (pageindex == 1) {
                                            stopprogressdialog();
                                        }
                                        webapicallcomplete = true;
                                        // Turning paging off here stops the scroll listener from
                                        // asking again once the report has ended.
                                        webapicall = false;
                                        try {
                                            progressBar_adpter.setVisibility(View.GONE);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        if (pageindex <= 1) {
                                            ConstantData.ShowAlertMessage("Sorry", "" + strNoDataFounf, getActivity());
                                        }
                                        Toast toast= Toast.makeText(getActivity(), "End of the report.", Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                });
                                return;
                            } else if (dataResponce.equalsIgnoreCase("")) {
                                //no data found
                                getActivity().runOnUiThread(new Runnable() {
                                    // An empty body is handled like the no-data text, but with a
                                    // fixed message.
                                    public void run() {
                                        if (pageindex == 1) {
                                            stopprogressdialog();
                                        }
                                        webapicallcomplete = true;
                                        webapicall = false;
                                        try {
                                            progressBar_adpter.setVisibility(View.GONE);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        if (pageindex <= 1) {
                                            ConstantData.ShowAlertMessage("Sorry", "No Data Found !!!", getActivity());
                                        }
                                        Toast toast= Toast.makeText(getActivity(), "End of the report.", Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                });
                                return;
                            } else if (dataResponce.indexOf("AuthenticationFalse") != -1) {
                                // A session failure shows a dialog that cannot be cancelled. Its
                                // only button clears the stored user data and replaces this
                                // activity with the login screen.
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (pageindex == 1) {
                                            stopprogressdialog();
                                        }
                                        webapicallcomplete = true;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setTitle("Authentication Failed");
                                        builder.setMessage("your session has timed out");
                                        builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                ConstantData.clearUserData(getActivity());
                                                Intent loginIntent = new Intent(getActivity(), Login.class);
                                                startActivity(loginIntent);
                                                getActivity().finish();

                                            }
                                        });
                                        AlertDialog alert = builder.create();
                                        // Not cancelable, so the user must go through the login
                                        // button.
                                        alert.setCancelable(false);
                                        alert.show();
                                    }
                                });
                                return;
                            }
                            JSONArray devicesArray = null;
                            String nextUpdationDateTime = "   ";
                            // Two body shapes are accepted: a bare array of row objects, or an
                            // object whose Table1 holds the rows and whose optional Table2 first
                            // entry holds LastUpdationDateTime.
                            if (dataResponce.startsWith("[{") && dataResponce.indexOf("Table2") == -1) {
                                devicesArray = new JSONArray(dataResponce);
                            } else {
                                JSONObject obj = new JSONObject(dataResponce);
                                devicesArray = obj.getJSONArray("Table1");
                                nextUpdationDateTime = "";
                                try {
                                    // A missing Table2 or date leaves nextUpdationDateTime empty,
                                    // and the top date labels keep their old text.
                                    JSONArray jsonArray = obj.getJSONArray("Table2");
                                    nextUpdationDateTime = jsonArray.getJSONObject(0).getString("LastUpdationDateTime");
                                }catch (Exception e){
                                }
                            }

                            // An empty page leaves hashArray_adapter as it was, though pageindex
                            // still advances below.
                            if (devicesArray.length() > 0) {
                                hashArray = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < devicesArray.length(); i++) {
                                    JSONObject deviceObject = devicesArray.getJSONObject(i);
                                    HashMap<String, String> devicesNotification = new HashMap<String, String>();
                                    // Every field of the row object becomes a string entry; nested
                                    // values become their JSON text.
                                    Iterator iter = deviceObject.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = deviceObject.getString(key);
                                        devicesNotification.put(key, value);
                                    }

                                    hashArray.add(devicesNotification);
                                }
                                try {
                                    // Page 1 replaces the list and later pages append to it. For
                                    // example, 50 rows on page 1 and then 50 on page 2 give 100
                                    // rows.
                                    if (hashArray_adapter == null || pageindex == 1) {
                                        hashArray_adapter = new ArrayList<HashMap<String, String>>();
                                    }
                                    // Appending happens on this background thread; the adapter
                                    // sees the rows only when refresAdapter copies them on the UI
                                    // thread.
                                    hashArray_adapter.addAll(hashArray);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            try {
                                // Parses the same body into FlatDrilDown for drill-down, using
                                // only fields marked @Expose. A bare array body cannot map to an
                                // object, so flatDrilDown keeps its earlier value and the parse
                                // error is passed to error_webservice_call.
                                Gson gson = new GsonBuilder()
                                        .excludeFieldsWithoutExposeAnnotation()
                                        .create();
                                flatDrilDown = gson.fromJson(dataResponce, FlatDrilDown.class);
                            } catch (Exception e) {
                                Log.i("msfl", "" + e.toString());
                                if(!dataResponce.equalsIgnoreCase("")) {
                                    // The anonymous Object's enclosing method is the run method of
                                    // this thread's Runnable, so run is the method name passed.
                                    ConstantData.error_webservice_call(getActivity().getApplicationContext(), mainmenuid, submenuid, e.toString(), this.getClass().getSimpleName(), new Object() {
                                    }.getClass().getEnclosingMethod().getName());
                                }
                            }

                            final String tempupdateDate = nextUpdationDateTime;
                            // The request is marked done and pageindex advances in the same
                            // UI-thread step, so the scroll listener sees both changes together.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (pageindex == 1) {
                                        stopprogressdialog();
                                    }
                                    // Advances even when the page held no rows.
                                    pageindex++;
                                    webapicallcomplete = true;
                                    String displaydate = "";
                                    try {
                                        // Converts the update time from month/day/year with a
                                        // 12-hour clock to day/short month/two-digit year form. A
                                        // value that does not parse leaves displaydate empty and
                                        // the top labels unchanged.
                                        SimpleDateFormat curFormater = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                                        java.util.Date dateObj = curFormater.parse(tempupdateDate);
                                        SimpleDateFormat postFormater = new SimpleDateFormat("dd/MMM/yy hh:mm:ss a");
                                        displaydate = postFormater.format(dateObj);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!displaydate.equalsIgnoreCase("")) {
                                        // Splitting on spaces gives the date, the time and the
                                        // AM/PM marker, so the time label joins the last two
                                        // parts.
                                        String[] split = displaydate.split(" ");

                                        if (split.length > 0) {
                                            top_date.setText(split[0]);
                                            top_time.setText(split[1] + " " + split[2]);
                                        }
                                    }
                                }
                            });
                            // The header and the list are redrawn only when at least one row is
                            // loaded.
                            if (hashArray_adapter != null && hashArray_adapter.size() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        addHeader();
                                        if (mAdapter == null) {
                                            mAdapter = new CheeseAdapter(hashArray_adapter);
                                            nextLevelListView.setAdapter(mAdapter);
                                        } else {
                                            mAdapter.refresAdapter(hashArray_adapter);
                                        }
                                    }
                                });
                            }
                            return;
                        } catch (Exception e) {
                            if(!dataResponce.equalsIgnoreCase("")) {
                                ConstantData.error_webservice_call(getActivity().getApplicationContext(), mainmenuid, submenuid, e.toString(), this.getClass().getSimpleName(), new Object() {
                                }.getClass().getEnclosingMethod().getName());
                            }
                            Log.e("error", "side menu load " + e.toString());
                            final String strMesg = e.toString();
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (pageindex == 1) {
                                        stopprogressdialog();
                                    }
                                    webapicallcomplete = true;
                                    ConstantData.ShowAlertMessage("Alert", "Error :" + strMesg, getActivity());
                                }
                            });
                            return;
                        }
                    } catch (Exception e) {
                        // If the fragment is no longer attached there is no screen to report to,
                        // so the error is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        if(!dataResponce.equalsIgnoreCase("")) {
                            ConstantData.error_webservice_call(getActivity().getApplicationContext(), mainmenuid, submenuid, e.toString(), this.getClass().getSimpleName(), new Object() {
                            }.getClass().getEnclosingMethod().getName());
                        }
                        Log.i("msfl", "responce error" + e.getMessage());
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (pageindex == 1) {
                                    stopprogressdialog();
                                }
                                webapicallcomplete = true;
                                // Any failure in the connection or its streams, including the link
                                // cast and host check, is reported as a lost internet connection.
                                ConstantData.ShowAlertMessage("Error", "Your internet connection is not working. Please connect to internet and try again", getActivity());

                            }
                        });
                    }

                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses before showing, so calling it while the dialog is already up just shows it again.
     * Failures from either call are ignored.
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
     * Also releases the wake lock, so the screen is forced on only until the first page finishes
     * or fails.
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
     * Shows only the rows in which some value contains filter_str, ignoring case and surrounding
     * spaces. Matching runs on a new thread, and the result replaces the adapter's rows without
     * changing hashArray_adapter. An empty filter matches every row that has at least one field,
     * because indexOf of an empty string is 0.
     */
    public void filter_listview_addpter(final String filter_str) {
        try {
            // With nothing loaded there is nothing to filter, and the adapter keeps its current
            // rows.
            if (hashArray_adapter == null) return;
            if (hashArray_adapter.size() == 0) return;
            try {
                filterthred.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            filterthred = new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<HashMap<String, String>> chatMenu_duplicate1 = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < hashArray_adapter.size(); i++) {
                        HashMap<String, String> value = hashArray_adapter.get(i);
                        for (Map.Entry<String, String> entry : value.entrySet()) {
                            System.out.println(entry.getKey() + " = " + entry.getValue());
                            // break stops a row from being added once for each matching field.
                            if (entry.getValue().toLowerCase().trim().indexOf(filter_str.toLowerCase().trim()) != -1) {
                                chatMenu_duplicate1.add(value);
                                break;
                            }
                        }
                    }

                    // The adapter is updated on the UI thread, as list adapters require.
                    SaudaSummaryFragment.this.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (mAdapter == null) {
                                mAdapter = new CheeseAdapter(chatMenu_duplicate1);
                                nextLevelListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.refresAdapter(chatMenu_duplicate1);
                            }
                        }
                    });

                }
            });
            filterthred.start();
        } catch (
                Exception e) {
            e.printStackTrace();
        } catch (
                Error e) {
            e.printStackTrace();
        }
    }

    class OptionAdapter extends ArrayAdapter<String> {
        private List<ControlOptionChildrenObject> datalist;

        public OptionAdapter(Context context, int resource, List<ControlOptionChildrenObject> datalistp,String[]s1) {
            super(context, resource, s1);
            datalist = datalistp;
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View row = getActivity().getLayoutInflater().inflate(R.layout.spinner_rows,parent,false);
            Button optText = (Button) row.findViewById(R.id.optionText);
            ControlOptionChildrenObject controlOptionChildrenObject = datalist.get(position);
            Log.e(TAG, "getCustomView: controlOptionChildrenObject.getOptionDisplay()::"+controlOptionChildrenObject.getOptionDisplay());
            optText.setText(controlOptionChildrenObject.getOptionDisplay());
            optText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "onClick: " );
                    setFilterWith(controlOptionChildrenObject);}
            });
            return row;
        }

    }
    /**
     * Feeds report rows to the list. In spacer mode it reports two more items than there are rows:
     * position 0 is a blank row of the header's height, and the last position is a footer of the
     * bottom bar's height with a loading spinner while paging is on. It also measures each row
     * once so listHeight can be totalled.
     */
    public class CheeseAdapter extends BaseAdapter {

        /**
         * The adapter's own copy of the rows; the row tap handler indexes into it.
         */
        private  List<HashMap<String, String>> mData;
        /**
         * Measured height per position under keys rh0, rh1 and so on, stored as strings; -1 marks
         * a row still waiting to be measured. It is left null when the adapter is created in
         * spacer mode, which turns measuring off.
         */
        private HashMap<String, String> lRowHieght;

        public CheeseAdapter(ArrayList<HashMap<String, String>> data) {
            // Takes a copy, so rows appended to hashArray_adapter appear only after refresAdapter.
            mData = new ArrayList<HashMap<String, String>>(data);
            if (needExtraRow == false) {
                lRowHieght = new HashMap<String, String>();
            }
        }

        /**
         * Replaces the rows with a copy of data. The height map is reset only outside spacer mode.
         */
        public synchronized void refresAdapter(ArrayList<HashMap<String, String>> data) {
            mData.clear();
            mData = new ArrayList<HashMap<String, String>>(data);
            if (needExtraRow == false) {
                lRowHieght = new HashMap<String, String>();
            }
            CheeseAdapter.this.notifyDataSetChanged();
        }

        /**
         * Returns a placeholder row holding row = 0 and also inserts it at the front of mData.
         */
        private HashMap<String, String> getBottomRow() {
            HashMap<String, String> returnObject = new HashMap<String, String>();
            returnObject.put("row", "0");
            mData.add(0, returnObject);
            return returnObject;
        }

        @Override
        public int getCount() {

            // For example, 10 rows in spacer mode give 12 items: the header spacer at 0, rows at 1
            // to 10 and the footer at 11.
            if (needExtraRow) {
                return (mData.size() + 2);
            }

            return mData.size();
        }

        /**
         * Adds up the measured heights of rows 0 onward in order, skipping any still at -1. After
         * each addition it stores the running total in listHeight and re-checks the layout. It
         * stops once spacer mode is on; for heights 100 and 120, it calls checkListHeight with 100
         * and then 220.
         */
        protected void CalculareRowHight() {
            int h = 0;
            for (int i = 0; i < mData.size(); i++) {
                if (lRowHieght.containsKey("rh" + i)) {
                    if (Integer.parseInt(lRowHieght.get("rh" + i)) >= 0) {
                        if (needExtraRow) {
                            return;
                        }
                        h = h + Integer.parseInt(lRowHieght.get("rh" + i));
                        listHeight = h;
                        checkListHeight();
                    }
                }
            }
        }

        @Override
        public Object getItem(int i) {
            // In spacer mode, the first and last positions return a placeholder instead of a data
            // row.
            if (needExtraRow) {
                if (i == 0) {
                    return getBottomRow();
                } else if (i == (mData.size() + 2) - 1) {
                    return getBottomRow();
                }
            }
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int rp, View view, ViewGroup viewGroup) {
            final ViewHolderNotification holder = new ViewHolderNotification();
            final View vrowhight = inflater.inflate(R.layout.dynemicrc_row, null);
            holder.menuitem = (TextView) vrowhight.findViewById(R.id.menuitem);
            holder.linearLayout1 = (LinearLayout) vrowhight.findViewById(R.id.linearLayout1);

            // Spacer mode takes two extra positions around the data rows.
            if (needExtraRow) {
                if (rp == 0 || rp == (mData.size() + 1)) {
                    if (rp == 0) {
                        // The header spacer takes the header's height, so the first data row
                        // starts below the header block, which the list sits under in this mode.
                        holder.linearLayout1.getLayoutParams().height = relHeaderHeight;
                    } else {
                        // A new spinner is stored in progressBar_adpter each time the footer is
                        // drawn, so the no-data handler hides the latest one.
                        progressBar_adpter = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLargeInverse);
                        if (webapicall) {
                            progressBar_adpter.setVisibility(View.VISIBLE);
                            holder.linearLayout1.addView(progressBar_adpter);
                        } else {
                            progressBar_adpter.setVisibility(View.GONE);
                        }
                        holder.linearLayout1.getLayoutParams().height = btmViewHeight;
                    }
                } else {
                    // In spacer mode, data rows sit one position after their index in mData.
                    HashMap<String, String> dataRow = mData.get(rp - 1);
                    LinearLayout ln = genaretRow(dataRow, false);
                    holder.linearLayout1.addView(ln);
                }
            } else {
                HashMap<String, String> dataRow = mData.get(rp);
                LinearLayout ln = genaretRow(dataRow, false);
                holder.linearLayout1.addView(ln);
            }

            vrowhight.setTag(R.layout.dynemicrc_row, holder);
            vrowhight.setTag(rp);
            // The position number is written into the menuitem text.
            holder.menuitem.setText("" + (rp));
            if (lRowHieght != null) {
                // Records -1 first, so the listener is attached only once per position even if the
                // view is drawn again before it is measured.
                if (!lRowHieght.containsKey("rh" + rp)) {
                    lRowHieght.put("rh" + rp, "-1");
                    // The height is known only after layout, so it is read in a one-shot pre-draw
                    // listener.
                    vrowhight.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            vrowhight.getViewTreeObserver().removeOnPreDrawListener(this);
                            int ht = vrowhight.getMeasuredHeight();
                            Log.i("msfl", rp + "==" + ht);
                            lRowHieght.put("rh" + rp, "" + ht);
                            // Totals are recomputed only outside spacer mode. Once rows overflow
                            // the screen, later heights are stored but no longer summed.
                            if (!needExtraRow) {
                                CalculareRowHight();
                            }
                            return true;
                        }
                    });
                }
            }
            return vrowhight;
        }

        /**
         * Holds the row's position label and the container that receives the cells; it is stored
         * as a tag on the row view.
         */
        class ViewHolderNotification {
            TextView menuitem;
            LinearLayout linearLayout1;
        }
    }
}
