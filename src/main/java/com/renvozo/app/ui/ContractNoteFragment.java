/*
 * Shows a contract-note screen where the user picks a fiscal year or a date range and fills any
 * filter controls supplied by the server, then posts those choices to the sub-menu's API on a
 * background thread. The constructor reads the MenuObject once to group report columns by display
 * row, and calls checkfor_indexpage to decide whether paging is on. onCreateView then wires the
 * views, builds twin filter panels with addControll, sets the default fiscal range and fires the
 * first request. The pickers, the year dialog, the control listeners and callDataServices all
 * share toDate, FromDate, toyear, fromyear and the label-keyed dynemicControlValue map. A
 * screen-on wake lock is taken in onCreateView and released when the loading dialog closes or the
 * view is destroyed.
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
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpStatus;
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

public class ContractNoteFragment extends Fragment {

    private static final String TAG = "TAG " + ContractNoteFragment.class.getSimpleName();
    /**
     * Held from onCreateView until the first-page load ends in stopprogressdialog, or until the
     * view is destroyed; both release paths check isHeld first, so a second release is skipped.
     */
    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;
    private FirebaseAnalytics firebaseAnalytics;

    public static final String MyTag = "meContractNoteFragment";
    /**
     * Report columns grouped by display row, keyed "r" plus the row number; built in the
     * constructor and left null when the sub-menu has no column list.
     */
    private Hashtable<String, ArrayList<LableValueStruct>> rowStruct;
    private TextView top_date, top_time;
    /**
     * Read only in onCreateView: 0 hides the top date, time and selection labels and the back
     * button, and any other value shows the back button.
     */
    public int AtLavel;
    /**
     * Full-screen, non-cancelable loading dialog created in onCreateView; it is shown only for
     * first-page requests.
     */
    private Dialog progressbarfull;
    private String missingPram;
    private ArrayList<HashMap<String, String>> hashArray_adapter;
    private ArrayList<HashMap<String, String>> hashArray;
    private boolean needExtraRow;

    private FlatDrilDown flatDrilDown;
    private LayoutInflater inflater;
    private LinearLayout layheadtitle;
    private RelativeLayout relhHeader, lview, btmview;

    public int relControlHeight = -1;
    public int layheadtitleHeight = -1;
    public int relHeaderHeight = -1;
    public int btmViewHeight = -1;
    public int listHeight = -1;

    private boolean isUp = false;

    private RelativeLayout topSpace;
    private LinearLayout layControls;
    private RelativeLayout relControl;
    private LinearLayout layControlsextra;
    private RelativeLayout relControlextra;

    private Button btnSearch, btnSearchextra;
    private Button buttonTransparent;
    private Animation slidedown, slideup, slidebottomdown, slidebottomup;

    /**
     * Current value of each filter control, keyed by the control's label; twin controls in both
     * panels carry the same label and so write the same entry.
     */
    private HashMap<String, String> dynemicControlValue;
    private HashMap<String, String> addcontrol_id_for_original_and_extra;

    /**
     * Page number of the report request; every user-triggered search resets it to 1, and only at 1
     * does callDataServices reset the adapter list and show or close the full-screen dialog.
     */
    int pageindex = 1;
    Thread filterthred;
    ProgressBar progressBar_adpter;
    private int mYear, mMonth, mDay;
    TextView textYear;
    RelativeLayout yearLayout;
    RelativeLayout FromDateLayout;
    RelativeLayout toDateLayout;
    TextView textFromdate;
    TextView textTodate;

    String callby_temp = "";
    /**
     * Cleared by checkfor_indexpage when the API has no PageIndex parameter, and by the no-data
     * and empty-body branches; each search sets it back to true before re-checking.
     */
    boolean webapicall = true;
    /**
     * False while a request is in flight; each failure, no-data or authentication branch of
     * callDataServices sets it back to true.
     */
    boolean webapicallcomplete = true;
    String mainmenuid = "";
    String submenuid = "";
    private String titleString;
    /**
     * toyear is the first calendar year of the selected fiscal range (its April 1 start) and
     * fromyear the second (its March 31 end); both date pickers clamp their choices to this span.
     */
    int fromyear;
    int toyear;

    /**
     * Request dates in month-day-year form: toDate holds the range start and FromDate the range
     * end, and callDataServices sends them as the fourth and fifth API parameters.
     */
    String toDate;
    String FromDate;
    TextView txtEmail;
    private MenuObject subMenu;
    ImageView imageView1;
    String requestType;

    public ContractNoteFragment() {
    }

    /**
     * Stores the menu data and prepares the row layout before any view exists; the displayed title
     * is set to "Contract Note" whatever titleString is passed. setRetainInstance keeps this
     * instance, and so these fields, when the activity is re-created for a configuration change.
     */
    public ContractNoteFragment(String titleString, MenuObject subMenu, String mainmenuid, String submenuid, String reqType) {
        setRetainInstance(true);
        pageindex = 1;
        webapicall = true;
        this.mainmenuid = mainmenuid;
        this.submenuid = submenuid;
        this.requestType = reqType;
        this.subMenu = subMenu;
        this.titleString = "Contract Note";

        try {
            List<ColumnsDetailObject> children = subMenu.getReportColumnsDetailChildren();

            if (children != null) {
                this.rowStruct = new Hashtable<String, ArrayList<LableValueStruct>>();

                // Groups columns by their DisplayInRow value: rows "1", "1", "2" give key r1 with
                // two entries in input order and r2 with one. A non-numeric row value throws, is
                // caught below, and leaves rowStruct holding only the rows added so far.
                for (int i = 0; i < children.size(); i++) {
                    int rindex = Integer.parseInt(children.get(i).getDisplayInRow());

                    LableValueStruct lvs = new LableValueStruct(rindex, children.get(i).getColumnName());
                    ArrayList<LableValueStruct> temp = null;
                    // The list is either fetched or newly created and then put back under the same
                    // key, so the put only matters the first time a row number appears.
                    if (this.rowStruct.containsKey("r" + rindex)) {
                        temp = this.rowStruct.get("r" + rindex);
                    } else {
                        temp = new ArrayList<LableValueStruct>();
                    }
                    temp.add(lvs);
                    this.rowStruct.put("r" + rindex, temp);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("rsize", (rowStruct == null ? 0 : rowStruct.size()) + "");
        // Decides paging before the first request: webapicall ends false unless a parameter named
        // PageIndex exists.
        checkfor_indexpage();
        try {
            XmppSideMenuActivityWithDrawer.showMoreMenu(false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Log.d("temp_constructor_id", "mainmenuid : " + this.mainmenuid + " submenuid :" + this.submenuid);

    }

    public String getOldTitle() {
        return subMenu.OldTitle1;
    }

    /**
     * Scans the API parameter list for a calling-variable name equal to PageIndex, ignoring case.
     * It only ever clears webapicall and never sets it, so callers set webapicall to true first.
     * An exception during the scan, such as a null list or name, is swallowed and leaves the flag
     * cleared, as if paging were absent.
     */
    public void checkfor_indexpage() {
        try {
            boolean check_for_index = false;
            try {
                List<APIParameterObject> apiParaChildren = this.subMenu.getAPIParameterDetailChildren();
                if (apiParaChildren.size() > 0) {
                    for (int i = 0; i < apiParaChildren.size(); i++) {
                        APIParameterObject apiparaobj = apiParaChildren.get(i);
                        apiparaobj.getDefaultParameterValue();
                        String sParaVarName = apiparaobj.getCallingParameterVariableName();
                        if (sParaVarName.equalsIgnoreCase("PageIndex")) {
                            check_for_index = true;
                        }
                    }
                }
            } catch (Exception e) {
            }
            if (!check_for_index) {
                try {
                    webapicall = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Error d) {
            d.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Re-applies the title on every resume, because other paths such as the logo click below
        // replace the shared title with the app name.
        XmppSideMenuActivityWithDrawer.setCustomTitle("" + titleString);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_contract_note, viewgroup, false);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Everything after inflation runs inside one try: an exception or Error at any step is
        // only logged, and the partly wired view is still returned.
        try {
            this.inflater = inflater;

            Log.e(TAG, "onCreateView:titleString:: " + titleString);
            XmppSideMenuActivityWithDrawer.setCustomTitle(titleString);
            try {
                XmppSideMenuActivityWithDrawer.showMoreMenu(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AtLavel == 0) {
                view.findViewById(R.id.top_date).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.top_time).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.top_selected_textview).setVisibility(View.INVISIBLE);
                XmppSideMenuActivityWithDrawer.setBackVisibliry(false);

            } else {
                XmppSideMenuActivityWithDrawer.setBackVisibliry(true);
            }
            // A full wake lock keeps the screen on during the load; it is acquired on each view
            // creation and released by stopprogressdialog or onDestroyView.
            pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
            wakeLock.acquire();
            // requestWindowFeature has to run before setContentView, which is why the window setup
            // comes first here.
            progressbarfull = new Dialog(getActivity());
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);


            needExtraRow = false;

            layheadtitle = (LinearLayout) view.findViewById(R.id.layheadtitle);

            lview = (RelativeLayout) view.findViewById(R.id.lview);
            btmview = (RelativeLayout) view.findViewById(R.id.btmview);

            top_date = (TextView) view.findViewById(R.id.top_date);
            top_time = (TextView) view.findViewById(R.id.top_time);

            relhHeader = (RelativeLayout) view.findViewById(R.id.relheder);
            yearLayout = (RelativeLayout) view.findViewById(R.id.yearLayout);
            FromDateLayout = (RelativeLayout) view.findViewById(R.id.FromDateLayout);
            toDateLayout = (RelativeLayout) view.findViewById(R.id.toDateLayout);

            textYear = (TextView) view.findViewById(R.id.textYear);
            textTodate = (TextView) view.findViewById(R.id.textTodate);
            textFromdate = (TextView) view.findViewById(R.id.textFromdate);
            txtEmail = (TextView) view.findViewById(R.id.txtEmail);
            layControls = (LinearLayout) view.findViewById(R.id.layControls);
            relControl = (RelativeLayout) view.findViewById(R.id.relControl);

            layControlsextra = (LinearLayout) view.findViewById(R.id.layControlsextra);
            relControlextra = (RelativeLayout) view.findViewById(R.id.relControlextra);
            // The extra panel starts hidden; its visibility is what the twin-control listeners and
            // the main View button test to decide which panel is active.
            relControlextra.setVisibility(View.INVISIBLE);


            topSpace = (RelativeLayout) view.findViewById(R.id.topSpace);
            buttonTransparent = (Button) view.findViewById(R.id.buttonTransparent);
            buttonTransparent.setVisibility(View.INVISIBLE);
            // addControll uses inflater, layControls, relControl and the extra-panel views found
            // above, so it must run after them.
            addControll();

            // Default range is the fiscal year ending in cfyear. With cfyear N, the label reads FY
            // (N-1)-N, toyear is N-1 and fromyear is N, giving toDate 04-01-(N-1) and FromDate
            // 03-31-N.
            FiscalDate fd = new FiscalDate(Calendar.getInstance());
            int cfyear = fd.getFiscalYear();

            textYear.setText("FY " + (cfyear - 1) + "-" + cfyear);

            toyear = cfyear - 1;
            fromyear = cfyear;

            // Labels are day-month-year while request dates are month-day-year; checkAll pads the
            // single digits, so the labels read 01-04-toyear and 31-03-fromyear.
            textTodate.setText(checkAll("1") + "-" + checkAll("4") + "-" + toyear);
            textFromdate.setText(checkAll("31") + "-" + checkAll("3") + "-" + fromyear);

            toDate = "04-01-" + toyear;
            FromDate = "03-31-" + fromyear;
            // The first load runs with these defaults; the dates must be set before this call
            // because the worker thread reads toDate and FromDate.
            callDataServices("firsttime");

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

            txtEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });


            // Animations for sliding the panels; only the two bottom ones get listeners below,
            // which show btmview when sliding down starts and hide it when sliding up ends.
            slidedown = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.animdown);
            slideup = AnimationUtils.loadAnimation(getActivity(), R.anim.animup);

            slidebottomdown = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.animbottondown);
            slidebottomup = AnimationUtils.loadAnimation(getActivity(), R.anim.animbottomup);

            LinearLayout firsttime_load_view_on_fragment;
            firsttime_load_view_on_fragment = (LinearLayout) view.findViewById(R.id.firsttime_load_view_on_fragment);
            // The first-run hint stays visible while FIRST_TIME_OPEN_MENU_ON_FRAGMENT is true,
            // which is also its default; within this fragment the logo click is what stores false.
            // The preferences come from the activity held in the static finalgetcontext, which
            // must be an XmppSideMenuActivityWithDrawer.
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(((XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext).getApplicationContext());
            boolean firstTime = prefs.getBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", true);
            if (firstTime) {
                firsttime_load_view_on_fragment.setVisibility(View.VISIBLE);
            } else {
                firsttime_load_view_on_fragment.setVisibility(View.GONE);
            }
            imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            // Clears the first-run flag, then hands control back to the activity's grid and
            // restores the app-name title with no back button. commit writes synchronously, so the
            // flag is stored before the grid appears.
            imageView1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Log.e(TAG, "onClick:top_image " + getString(R.string.clicked_top_portion) + " from " + XmppSideMenuActivityWithDrawer.mTitleText.getText().toString());
                    ConstantData.sendFirebaseAnalytics(firebaseAnalytics, "Sub menu 2 Logo", "Sub menu 2 Logo", "image");

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(((XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext).getApplicationContext()).edit();
                    editor.putBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", false);
                    editor.commit();
                    ((XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext).set_gridview_at_no_fragment();
                    XmppSideMenuActivityWithDrawer.setCustomTitle(getResources().getString(R.string.app_name));
                    XmppSideMenuActivityWithDrawer.setBackVisibliry(false);

                }
            });


            // btmview is made visible when the slide-in starts, so it is on screen for the whole
            // animation.
            slidebottomdown.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    btmview.setVisibility(View.VISIBLE);
                }

                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });


            // btmview is hidden only when the slide-out ends, so it stays visible until the
            // animation finishes.
            slidebottomup.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationEnd(Animation arg0) {
                    btmview.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation arg0) {
                }

                public void onAnimationStart(Animation arg0) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();

        } catch (Error e) {
            e.printStackTrace();

        }
        return view;
    }

    /**
     * Pads a string with one leading zero when its length is odd: "3" gives "03", "31" stays "31",
     * "123" gives "0123" and an empty string stays empty. Callers pass day numbers from 1 to 31
     * and month numbers from 1 to 12.
     */
    public String checkAll(String a) {
        String temp = a;
        if (temp.length() % 2 != 0) {
            temp = "0" + temp;
        }
        return temp;
    }


    /**
     * Opens a date picker for the range start. It opens on today's date and is limited to April 1
     * of toyear through March 31 of fromyear; the choice is shown day-month-year in textTodate and
     * stored month-day-year in toDate.
     */
    public void dateToPicker() {

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker counts months from 0, so 1 is added: monthOfYear 2 with
                        // dayOfMonth 9 gives the label 09-03-year and toDate 03-09-year.
                        textTodate.setText(checkAll("" + dayOfMonth) + "-" + checkAll("" + (monthOfYear + 1)) + "-" + year);
                        toDate = checkAll("" + (monthOfYear + 1)) + "-" + checkAll("" + dayOfMonth) + "-" + year;
                    }
                }, mYear, mMonth, mDay);

        // Calendar.getInstance carries the current time of day into both bounds; only year, month
        // and day are replaced.
        Calendar c1 = Calendar.getInstance();
        c1.set(Calendar.YEAR, fromyear);
        c1.set(Calendar.MONTH, Calendar.MARCH);
        c1.set(Calendar.DATE, 31);

        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.YEAR, toyear);
        c2.set(Calendar.MONTH, Calendar.APRIL);
        c2.set(Calendar.DATE, 1);


        Date date2 = c2.getTime();
        Date date1 = c1.getTime();

        datePickerDialog.getDatePicker().setMaxDate(date1.getTime());
        datePickerDialog.getDatePicker().setMinDate(date2.getTime());
        datePickerDialog.show();
    }

    /**
     * Works like dateToPicker but for the range end: it writes textFromdate and FromDate and uses
     * the same April-to-March bounds, so either end can be any day of the selected fiscal year.
     */
    public void dateFromPicker() {

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        textFromdate.setText(checkAll("" + dayOfMonth) + "-" + checkAll("" + (monthOfYear + 1)) + "-" + year);
                        FromDate = checkAll("" + (monthOfYear + 1)) + "-" + checkAll("" + dayOfMonth) + "-" + year;
                    }
                }, mYear, mMonth, mDay
        );

        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.YEAR, toyear);
        c2.set(Calendar.MONTH, Calendar.APRIL);
        c2.set(Calendar.DATE, 1);


        Calendar c1 = Calendar.getInstance();
        c1.set(Calendar.YEAR, fromyear);
        c1.set(Calendar.MONTH, Calendar.MARCH);
        c1.set(Calendar.DATE, 31);


        Date date2 = c2.getTime();
        Date date1 = c1.getTime();
        datePickerDialog.getDatePicker().setMaxDate(date1.getTime());
        datePickerDialog.getDatePicker().setMinDate(date2.getTime());
        datePickerDialog.show();
    }



    /**
     * Lists four fiscal years, from three before the current fiscal year up to it, each labelled
     * "FY i-(i+1)". Choosing one resets both ends to the full range of that year, discarding any
     * dates picked earlier.
     */
    public void YearDialog() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.year_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.title);

        ListView lstview = (ListView) dialog.findViewById(R.id.makeLstView);
        final ArrayList<String> years = new ArrayList<>();
        FiscalDate fd = new FiscalDate(Calendar.getInstance());
        int currentfiscalyear = fd.getFiscalYear();
        // With current fiscal year N the entries run from FY (N-3)-(N-2) to FY N-(N+1), oldest
        // first.
        for (int i = currentfiscalyear - 3; i <= currentfiscalyear; i++) {
            String fiscalyear = "FY " + i + "-" + (i + 1);
            years.add(fiscalyear);
        }
        YearAdapter adapter = new YearAdapter(getActivity(), years);
        lstview.setAdapter(adapter);
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    textYear.setText(years.get(position).toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Parses the entry back: "FY A-B" splits on the space to "A-B" and then on the
                // dash, so toyear becomes A and fromyear B. The parse depends on the exact "FY "
                // prefix built above.
                String year = years.get(position).toString().trim().split(" ")[1].trim();
                toyear = Integer.parseInt(year.split("-")[0].trim());
                fromyear = Integer.parseInt(year.split("-")[1].trim());
                dialog.dismiss();
                // Same formatting as the default in onCreateView: labels day-month-year, request
                // dates month-day-year.
                textTodate.setText(checkAll("1") + "-" + checkAll("4") + "-" + toyear);
                textFromdate.setText(checkAll("31") + "-" + checkAll("3") + "-" + fromyear);
                toDate = "04-01-" + toyear;
                FromDate = "03-31-" + fromyear;

            }

        });

        dialog.show();


    }

    /**
     * Builds two copies of every filter control, one in layControls and one in layControlsextra,
     * and links each pair so a change in one is copied to the other. Type "1" with options becomes
     * a spinner and type "2" an edit text; any other type gets only a label. Returns early when
     * the control list is null or empty, and any exception stops the build and is only logged.
     */
    private void addControll() {
        try {
            if (subMenu.getControlDetailChildren() == null) {
                return;
            }
            if (subMenu.getControlDetailChildren().size() <= 0) {
                return;
            }

            // Both panels are cleared first, so a repeated call does not stack duplicate rows.
            layControls.removeAllViews();
            layControlsextra.removeAllViews();

            dynemicControlValue = new HashMap<String, String>();
            btnSearch = (Button) relControl.findViewById(R.id.buttonView);
            btnSearch.setVisibility(View.VISIBLE);
            // The main View button searches only while the extra panel is hidden; each search
            // restarts at page 1 and re-evaluates paging before calling callDataServices.
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (relControlextra.getVisibility() == View.INVISIBLE) {
                        pageindex = 1;
                        webapicall = true;
                        checkfor_indexpage();
                        ConstantData.sendFirebaseAnalytics(firebaseAnalytics, "view click", "view  from " + XmppSideMenuActivityWithDrawer.mTitleText.getText().toString(), "icon");
                        Log.e(TAG, "onClick:view 1");
                        callDataServices("view");
                    }
                }
            });
            btnSearchextra = (Button) relControlextra.findViewById(R.id.buttonViewextra);
            btnSearchextra.setVisibility(View.VISIBLE);
            // The extra panel's button skips the visibility test but resets page and paging flag
            // the same way.
            btnSearchextra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pageindex = 1;
                    webapicall = true;
                    checkfor_indexpage();
                    Log.e(TAG, "onClick:view 2");
                    callDataServices("view");

                }
            });


            // Maps each control id to the id of its twin in the other panel, in both directions
            addcontrol_id_for_original_and_extra = new HashMap<String, String>();


            // For index i, the main control and its twin get ids made by appending i to fixed
            // numeric prefixes, and the two id strings are stored in the map in both directions.
            // The listeners use these ids with findViewById to reach the twin in the other panel.
            for (int i = 0; i < subMenu.getControlDetailChildren().size(); i++) {
                ControlDetailChildrenObject uicontrol = subMenu.getControlDetailChildren().get(i);

                String fistid = "";
                RelativeLayout relSpiner = (RelativeLayout) inflater.inflate(R.layout.dynemic_control, null, false);
                TextView lable = (TextView) relSpiner.findViewById(R.id.textViewDynemic);
                Log.e(TAG, "addControll22: " + uicontrol.getControlLable());
                lable.setText("" + uicontrol.getControlLable());
                layControls.addView(relSpiner);
                lable.setTextColor(Color.BLACK);
                final String hid = uicontrol.getControlLable();
                // A spinner is built only when options exist; with a null option list the row
                // keeps just its label and fistid stays empty.
                if (uicontrol.getControlTypeId().equalsIgnoreCase("1")) {
                    if (uicontrol.getControlOptionChildren() != null) {
                        Spinner spinnerCity = (Spinner) relSpiner.findViewById(R.id.spinnerDynemic);
                        fistid = "1524865" + i;
                        // With a seven-digit prefix, an index of 1000 or more makes an
                        // eleven-digit number beyond int range, so parseInt throws and the outer
                        // catch stops the build.
                        spinnerCity.setId(Integer.parseInt("1524865" + i));
                        spinnerCity.setPopupBackgroundResource(R.color.white);
                        final String fistid1 = fistid;


                        spinnerCity.setVisibility(View.VISIBLE);
                        // The first option's value is the default until the user picks; an empty
                        // option list throws here and stops the build.
                        dynemicControlValue.put(hid, uicontrol.getControlOptionChildren().get(0).getOptionValue());
                        String[] stringArray = new String[uicontrol.getControlOptionChildren().size()];
                        for (int l = 0; l < uicontrol.getControlOptionChildren().size(); l++) {
                            stringArray[l] = uicontrol.getControlOptionChildren().get(l).getOptionDisplay();
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner, stringArray);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        final List<ControlOptionChildrenObject> cList = uicontrol.getControlOptionChildren();
                        spinnerCity.setAdapter(dataAdapter);
                        // Records the chosen option's value under the control's label, sends an
                        // analytics event, then sets the twin spinner in the extra panel to the
                        // same position.
                        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                ConstantData.sendFirebaseAnalytics(firebaseAnalytics, lable.getText().toString() + " choose", lable.getText().toString() + " selected  from " + XmppSideMenuActivityWithDrawer.mTitleText.getText().toString(), "icon");
                                dynemicControlValue.put(hid, cList.get(position).getOptionValue());

                                Spinner mselectedSpinner = null;
                                try {
                                    // A missing twin id makes parseInt throw or the lookup return
                                    // null; either way the twin is left alone and only a log line
                                    // is written.
                                    mselectedSpinner = (Spinner) layControlsextra.findViewById(Integer.parseInt(addcontrol_id_for_original_and_extra.get(fistid1)));
                                } catch (Exception e) {

                                }
                                if (mselectedSpinner != null) {
                                    mselectedSpinner.setSelection(position);
                                    Log.d("get_obj", "spinner on change by id is : " + addcontrol_id_for_original_and_extra.get(fistid1) + " and set value is : " +
                                            mselectedSpinner.getSelectedItem().toString());
                                } else {
                                    Log.d("get_obj", "not get spinner by id is : " + addcontrol_id_for_original_and_extra.get(fistid1));
                                }


                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parentView) {
                            }

                        });
                    }
                } else if (uicontrol.getControlTypeId().equalsIgnoreCase("2")) {
                    EditText schoolnameed = (EditText) relSpiner.findViewById(R.id.editTextDynemic);
                    schoolnameed.setId(Integer.parseInt("1559865" + i));
                    fistid = "1559865" + i;
                    final String fistid1 = fistid;
                    dynemicControlValue.put(uicontrol.getControlLable(), "");
                    schoolnameed.setVisibility(View.VISIBLE);
                    // onTextChanged records every edit under the label, while afterTextChanged
                    // copies the text to the twin only while the extra panel is hidden. The twin's
                    // watcher copies back only while that panel is visible, so a copy never echoes
                    // back in a loop.
                    schoolnameed.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (relControlextra.getVisibility() == View.INVISIBLE) {
                                EditText medunmeed = null;
                                try {
                                    medunmeed = (EditText) layControlsextra.findViewById(Integer.parseInt(addcontrol_id_for_original_and_extra.get(fistid1)));
                                } catch (Exception e) {

                                }
                                if (medunmeed != null) {

                                    medunmeed.setText("" + s);
                                    Log.d("get_obj", "edittext on change by id is : " + addcontrol_id_for_original_and_extra.get(fistid1) + " and set value is : " +
                                            s);
                                } else {
                                    Log.d("get_obj", "not get edittext by id is : " + addcontrol_id_for_original_and_extra.get(fistid1));
                                }


                            }

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            dynemicControlValue.put(hid, "" + s);

                        }
                    });
                }

                // The extra-panel twin is built from the same control entry and repeats the steps
                // above with its own id prefixes.
                String fistid2 = "";
                ControlDetailChildrenObject uicontrol1 = subMenu.getControlDetailChildren().get(i);
                Log.e(TAG, "addControll:uicontrol1:: " + uicontrol1);
                RelativeLayout relSpinerextra = (RelativeLayout) inflater.inflate(R.layout.dynemic_control, null, false);
                TextView lableextra = (TextView) relSpinerextra.findViewById(R.id.textViewDynemic);
                Log.e(TAG, "addControll:uicontrol1.getControlLable() " + uicontrol1.getControlLable());
                lableextra.setText("" + uicontrol1.getControlLable());
                layControlsextra.addView(relSpinerextra);
                lableextra.setTextColor(Color.BLACK);
                final String hidextra = uicontrol1.getControlLable();
                if (uicontrol1.getControlTypeId().equalsIgnoreCase("1")) {
                    if (uicontrol1.getControlOptionChildren() != null) {
                        Spinner spinnerCityextra = (Spinner) relSpinerextra.findViewById(R.id.spinnerDynemic);
                        fistid2 = "1582465" + i;
                        spinnerCityextra.setId(Integer.parseInt("1582465" + i));
                        final String fistid2temp = fistid2;

                        spinnerCityextra.setVisibility(View.VISIBLE);
                        // Writes the same label key as the main spinner, so the default value is
                        // simply stored again.
                        dynemicControlValue.put(hidextra, uicontrol1.getControlOptionChildren().get(0).getOptionValue());
                        String[] stringArray = new String[uicontrol1.getControlOptionChildren().size()];
                        for (int l = 0; l < uicontrol1.getControlOptionChildren().size(); l++) {
                            stringArray[l] = uicontrol1.getControlOptionChildren().get(l).getOptionDisplay();
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner, stringArray);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        final List<ControlOptionChildrenObject> cList = uicontrol1.getControlOptionChildren();
                        spinnerCityextra.setAdapter(dataAdapter);
                        // Opposite direction: a choice here moves the main spinner to the same
                        // position, and no analytics event is sent.
                        spinnerCityextra.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                dynemicControlValue.put(hidextra, cList.get(position).getOptionValue());

                                Spinner mselectedSpinner = null;
                                try {
                                    mselectedSpinner = (Spinner) layControls.findViewById(Integer.parseInt(addcontrol_id_for_original_and_extra.get(fistid2temp)));
                                } catch (Exception e) {

                                }
                                if (mselectedSpinner != null) {
                                    mselectedSpinner.setSelection(position);
                                    Log.d("get_obj", "spinner on change by id is : " + addcontrol_id_for_original_and_extra.get(fistid2temp) + " and set value is : " +
                                            mselectedSpinner.getSelectedItem().toString());
                                } else {
                                    Log.d("get_obj", "not get spinner by id is : " + addcontrol_id_for_original_and_extra.get(fistid2temp));
                                }


                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parentView) {
                            }

                        });
                    }
                } else if (uicontrol1.getControlTypeId().equalsIgnoreCase("2")) {
                    EditText schoolnameed = (EditText) relSpinerextra.findViewById(R.id.editTextDynemic);
                    schoolnameed.setId(Integer.parseInt("1585965" + i));
                    fistid2 = "1585965" + i;
                    final String fistid2temp = fistid2;
                    dynemicControlValue.put(uicontrol1.getControlLable(), "");
                    schoolnameed.setVisibility(View.VISIBLE);
                    schoolnameed.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Copies to the main panel only while the extra panel is showing, the
                            // counterpart of the hidden-panel test in the main watcher.
                            if (relControlextra.getVisibility() == View.VISIBLE) {
                                EditText medunmeed = null;
                                try {
                                    medunmeed = (EditText) layControls.findViewById(Integer.parseInt(addcontrol_id_for_original_and_extra.get(fistid2temp)));
                                } catch (Exception e) {

                                }
                                if (medunmeed != null) {

                                    medunmeed.setText("" + s);
                                    Log.d("get_obj", "edittext on change by id is : " + addcontrol_id_for_original_and_extra.get(fistid2temp) + " and set value is : " +
                                            s);
                                } else {
                                    Log.d("get_obj", "not get edittext by id is : " + addcontrol_id_for_original_and_extra.get(fistid2temp));
                                }


                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            dynemicControlValue.put(hidextra, "" + s);
                        }
                    });
                }

                // Stored in both directions so either listener can find its twin. When a control
                // got no id, the empty string becomes both key and value, and lookups on it fail
                // in parseInt.
                addcontrol_id_for_original_and_extra.put(fistid, fistid2);
                addcontrol_id_for_original_and_extra.put(fistid2, fistid);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }


    }

    /**
     * Matches the whole string: "-12" and "3.5" pass, while "1.", ".5" and "+1" fail; a null
     * argument throws NullPointerException.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    /**
     * Builds an Apache HttpClient for HTTP/1.1 with UTF-8 content, using one thread-safe
     * connection manager for http on port 80 and for https on 443 with EasySSLSocketFactory. If
     * building the registry or manager throws, a default client is returned instead.
     */
    public HttpClient createHttpClient() {
        try {
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", new EasySSLSocketFactory(), 443));

            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    /**
     * Runs one report request. When called from the main thread, as every caller in this class
     * does, runOnUiThread runs the UI step at once, so the dialog is up and webapicallcomplete is
     * false before the worker starts. The worker checks the API link, builds six form parameters,
     * posts them and routes each outcome back to the UI thread.
     */
    public void callDataServices(final String callby) {
        try {
            callby_temp = callby;

            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Only the first page clears the adapter list and shows the full-screen
                    // dialog.
                    if (pageindex == 1) {
                        hashArray_adapter = new ArrayList<HashMap<String, String>>();
                        Log.e(TAG, "run:download ");

                        startprogressdialog();
                    }
                    webapicallcomplete = false;
                    needExtraRow = false;

                    // Hiding the extra panel at each request switches the twin-control listeners
                    // back to the main-panel direction.
                    relControlextra.setVisibility(View.INVISIBLE);

                }
            });
            new Thread(new Runnable() {
                public void run() {

                    Log.e("sub menu api link:", "" + subMenu.getAPILink());
                    // A null or empty link ends the request before any network work: the dialog
                    // closes for page 1, the in-flight flag resets and an alert is shown.
                    if (subMenu.getAPILink() == null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (pageindex == 1) {
                                    stopprogressdialog();
                                }
                                webapicallcomplete = true;
                                ConstantData.ShowAlertMessage("Alert", "APILink is null", getActivity());
                                return;
                            }

                        });
                        return;
                    }
                    if (subMenu.getAPILink().length() <= 0) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (pageindex == 1) {
                                    stopprogressdialog();
                                }
                                webapicallcomplete = true;
                                ConstantData.ShowAlertMessage("Alert", "APILink is blank", getActivity());
                                return;
                            }

                        });

                        return;
                    }

                    Log.e(TAG, "run:callby:: " + callby);
                    List<NameValuePair> nvp = new ArrayList<NameValuePair>();
                    // Parameters are matched by position: entries 0 to 5 of the API parameter list
                    // receive the request type, the stored UserId, the stored ObjSec, toDate,
                    // FromDate and the literal "V". The list must hold at least six entries in
                    // that order.
                    nvp.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(0).getAPIParameterName(), requestType));
                    nvp.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(1).getAPIParameterName(), ConstantData.MSFLUserData.getValueForKey("UserId")));
                    nvp.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(2).getAPIParameterName(), ConstantData.MSFLUserData.getValueForKey("ObjSec")));
                    nvp.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(3).getAPIParameterName(), toDate));
                    nvp.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(4).getAPIParameterName(), FromDate));
                    nvp.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(5).getAPIParameterName(), "V"));

                    try {
                        Log.e("pageindex_api", "pageindex is : " + pageindex);
                        Log.e("url_parameter", "Url : " + subMenu.getAPILink());
                        URL url = new URL(subMenu.getAPILink());
                        // The cast requires the API link to use https.
                        HttpsURLConnection httpClient = (HttpsURLConnection) url.openConnection();

                        // setDefaultSSLSocketFactory also changes the factory for every
                        // HttpsURLConnection opened later in the process, not just this one.
                        httpClient.setSSLSocketFactory(new MySocketFactory());
                        HttpsURLConnection.setDefaultSSLSocketFactory(new MySocketFactory());
                        // The hostname verifier accepts one fixed host name, and only when the
                        // platform's default verifier also accepts the session; any other host
                        // fails the handshake.
                        httpClient.setHostnameVerifier(
                                new HostnameVerifier() {
                                    public boolean verify(String hostname,
                                                          SSLSession sslSession) {
                                        if ("reports.example".equalsIgnoreCase(hostname)) {
                                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                                        }
                                        return false;
                                    }
                                });
                        httpClient.setRequestMethod("POST");
                        httpClient.setDoOutput(true);
                        // Connect and read each time out after 10 seconds; a timeout throws into
                        // the catch below.
                        httpClient.setConnectTimeout(10000);
                        httpClient.setReadTimeout(10000);
                        // The POST body is the string from ConstantData.getQuery written as UTF-8;
                        // writer and stream are closed before the response code is read, which
                        // sends the request.
                        OutputStream os = httpClient.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        writer.write(ConstantData.getQuery(nvp));
                        writer.flush();
                        writer.close();
                        os.close();

                        Log.v("", "Next Level Menu fragment response code ;" + httpClient.getResponseCode());

                        // Only HTTP 200 is read; any other status just closes the dialog and
                        // resets the in-flight flag, with no message.
                        if (httpClient.getResponseCode() == HttpStatus.SC_OK) {
                            InputStream is = httpClient.getInputStream();
                            String string = ConstantData.readStream(is);
                            Log.i("success != 2xx", string);
                            Log.d("msfl", "data" + string.toString());
                            // Checks run in a fixed order: the no-data marker, an empty body, the
                            // authentication marker, and only then JSON parsing.
                            if (string.indexOf("No Data Found !!!") != -1) {
                                final String strNoDataFounf = string.toString();
                                // No data ends paging by clearing webapicall. The alert with the
                                // server text appears only on page 1, while the end-of-report
                                // toast shows on every page.
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (pageindex == 1) {
                                            stopprogressdialog();
                                        }
                                        webapicallcomplete = true;
                                        webapicall = false;
                                        try {
                                            progressBar_adpter.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (pageindex > 1) {

                                        } else {
                                            ConstantData.ShowAlertMessage("Sorry", "" + strNoDataFounf, getActivity());
                                        }
                                        Toast.makeText(getActivity(), "End of the report.", Toast.LENGTH_SHORT).show();

                                    }

                                });
                                return;
                            }
                            // An empty body is handled like no data, but with a fixed message
                            // instead of the server text.
                            if (string.equalsIgnoreCase("")) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (pageindex == 1) {
                                            stopprogressdialog();
                                        }
                                        webapicallcomplete = true;
                                        webapicall = false;
                                        try {
                                            progressBar_adpter.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (pageindex > 1) {

                                        } else {
                                            ConstantData.ShowAlertMessage("Sorry", "No Data Found !!!", getActivity());
                                        }
                                        Toast.makeText(getActivity(), "End of the report.", Toast.LENGTH_SHORT).show();

                                    }

                                });
                                return;
                            }
                            // A session failure shows a non-cancelable dialog whose one button
                            // clears the stored user data, opens Login and finishes the current
                            // activity.
                            if (string.indexOf("AuthenticationFalse") != -1) {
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
                                                Intent intent = new Intent(getActivity(), Login.class);
                                                startActivity(intent);
                                                getActivity().finish();
                                            }
                                        });
                                        AlertDialog alert1 = builder.create();
                                        alert1.setCancelable(false);
                                        alert1.show();


                                    }

                                });
                                return;
                            }
                            // Parsing checks that the body is a JSON array; anything else throws
                            // into the catch below, which closes the dialog on the UI thread.
                            new JSONArray(string);
                            stopprogressdialog();
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (pageindex == 1) {
                                        stopprogressdialog();
                                    }
                                    webapicallcomplete = true;
                                }
                            });
                        }
                    } catch (Exception er) {
                        er.printStackTrace();
                        // The fragment may have been detached while the request ran, so
                        // getActivity is checked before posting back.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (pageindex == 1) {
                                        stopprogressdialog();
                                    }
                                    webapicallcomplete = true;
                                }
                            });
                        }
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
     * Dismisses before showing, so repeated calls leave one dialog on screen; failures in either
     * step, such as a dialog never created or a window already gone, are ignored.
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
     * Closes the loading dialog and releases the wake lock together, so the screen-on hold ends
     * with the first-page load. A null dialog skips both steps and leaves the lock for
     * onDestroyView.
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
     * Releases the wake lock if no stop path did, for example when the view is torn down while a
     * request is still running.
     */
    @Override
    public void onDestroyView() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroyView();
    }

    public void checkListHeight() {
    }


}
