/*
 * Shows a fiscal-year receipt/payment or ledger listing for one sub-menu. It builds input controls
 * from the menu's control definitions, sets a default April-to-March date range, and posts that
 * range with the stored user values to the menu's API link on a worker thread. The parsed records
 * go to one of two list adapters. receiptList, pageindex, webapicall, webapicallcomplete, toDate
 * and FromDate are shared between the UI thread, the date pickers and the worker. onCreateView
 * must run before callDataServices or filter_listview_addpter, because they use the views,
 * adapters and progress dialog it creates.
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.adapter.LedgerSummaryAdapter;
import com.renvozo.app.adapter.ReceiptPaymentDetailsAdapter;
import com.renvozo.app.adapter.YearAdapter;
import com.renvozo.app.entity.APIParameterObject;
import com.renvozo.app.entity.ColumnsDetailObject;
import com.renvozo.app.entity.ControlDetailChildrenObject;
import com.renvozo.app.entity.ControlOptionChildrenObject;
import com.renvozo.app.entity.FlatDrilDown;
import com.renvozo.app.entity.LableValueStruct;
import com.renvozo.app.entity.MenuObject;
import com.renvozo.app.entity.ReceiptResponse;
import com.renvozo.app.utils.FiscalDate;
import com.renvozo.app.utils.MySocketFactory;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;

/**
 * Each instance serves one sub-menu screen. Only the five-argument constructor supplies the menu
 * state; the empty constructor sets none of it.
 */
public class ReceiptPaymentDetailsFragment extends Fragment {
    public static final String MyTag = "meReceiptPaymentDetailsFragment";
    LinearLayout paymentLayout;
    private static final String TAG = "ReceiptPaymentDetailsFragment";
    private ListView nextLevelListView;
    private PowerManager.WakeLock wakeLock;
    private PowerManager pm;
    private Dialog progressbarfull;
    private CheeseAdapter mAdapter;
    private LayoutInflater inflater;
    private boolean needExtraRow;
    private LinearLayout layControls;
    private RelativeLayout relhHeader;
    private RelativeLayout relControl;
    private RelativeLayout topSpace;
    private Button btnSearch;
    /**
     * Current value of each dynamic control, keyed by its label. The main and extra copies of a
     * control write the same key, so the last change wins, and controls with the same label share
     * one entry.
     */
    private HashMap<String, String> dynemicControlValue;
    private LinearLayout layheadtitle;
    private RelativeLayout lview;
    private RelativeLayout btmview;
    private RelativeLayout relControlextra;
    private LinearLayout layControlsextra;
    private Button btnSearchextra;
    private Button buttonTransparent;
    private int mYear, mMonth, mDay;
    /**
     * Depth of this screen. In onCreateView, 0 hides the top date, time and selected-text views
     * and the back control; any other value shows the back control. Callers set it before the view
     * is created.
     */
    public int AtLavel;
    /**
     * toyear is the year the range starts (April 1) and fromyear the year it ends (March 31). Both
     * onCreateView and YearDialog keep fromyear equal to toyear + 1.
     */
    int fromyear, toyear;
    /**
     * API strings in MM-dd-yyyy form. toDate is the range start and FromDate the range end. They
     * are sent as the fourth and fifth request fields.
     */
    String FromDate, toDate;
    private Animation slidedown;
    private Animation slideup;
    private Animation slidebottomdown;
    private Animation slidebottomup;
    private String titleString;
    private FlatDrilDown flatDrilDown;
    ProgressBar progressBar_adpter;
    Thread filterthred;
    private ArrayList<HashMap<String, String>> hashArray;
    private ArrayList<HashMap<String, String>> hashArray_adapter;
    /**
     * -1 means not yet measured. setTopSpace adds relControlHeight and layheadtitleHeight and
     * clamps a negative sum to 0. CheeseAdapter uses relHeaderHeight and btmViewHeight as the
     * heights of its spacer and footer rows.
     */
    public int relControlHeight = -1;
    public int layheadtitleHeight = -1;
    public int relHeaderHeight = -1;
    public int btmViewHeight = -1;
    public int listHeight = -1;
    private boolean isUp = false;
    /**
     * Page number of the next request. 1 means a fresh load: callDataServices then resets
     * hashArray_adapter and shows the full-screen progress dialog. Only the constructor and the
     * search buttons set it back to 1.
     */
    int pageindex = 1;
    String callby_temp = "";
    /**
     * True while more pages may be fetched. checkfor_indexpage clears it when the menu has no
     * PageIndex parameter, and a no-data or empty reply also clears it. CheeseAdapter shows its
     * footer spinner only while it is true.
     */
    boolean webapicall = true;
    /**
     * Set false when a request starts. The null-link, blank-link, no-data, empty-reply,
     * authentication and error callbacks set it back to true.
     */
    boolean webapicallcomplete = true;
    String mainmenuid = "";
    String submenuid = "";
    String requestType = "";
    ImageView imageView1;
    private FirebaseAnalytics firebaseAnalytics;
    private MenuObject subMenu;
    /**
     * Column layout keyed "r1", "r2" and so on. Each entry lists the column names shown on that
     * display row. The constructor builds it and genaretRow reads it in row-number order.
     */
    private Hashtable<String, ArrayList<LableValueStruct>> rowStruct;
    TextView txtView, txtEmail, textYear, textTodate, textFromdate;
    private TextView top_date, top_time;
    RelativeLayout yearLayout, FromDateLayout, toDateLayout;
    LinearLayout ledgerLayout;
    /**
     * Latest full result set. Each successful response replaces it rather than appending to it. It
     * is the source list that filter_listview_addpter searches.
     */
    ArrayList<ReceiptResponse> receiptList = new ArrayList<>();
    LedgerSummaryAdapter ledgerSummaryAdapter;
    ReceiptPaymentDetailsAdapter receiptPaymentDetailsAdapter;
    /**
     * Keys and values are decimal view-id strings. Lookups parse them back with Integer.parseInt
     * for findViewById.
     */
    private HashMap<String, String> addcontrol_id_for_original_and_extra;

    public ReceiptPaymentDetailsFragment() {
    }

    /**
     * Groups the report columns by display row. For columns whose row values are "1", "2", "1", it
     * builds r1 = [first, third] and r2 = [second]. A non-numeric row value throws, which stops
     * the grouping at that column but keeps the earlier entries. checkfor_indexpage runs after
     * subMenu is set, because it reads the menu's parameters.
     */
    public ReceiptPaymentDetailsFragment(String titleString, MenuObject subMenu, String mainmenuid, String submenuid, String requestType) {
        // Keeps this instance across activity recreation, so the fields set here survive
        // configuration changes.
        setRetainInstance(true);
        pageindex = 1;
        webapicall = true;
        this.mainmenuid = mainmenuid;
        this.submenuid = submenuid;
        this.requestType = requestType;
        this.subMenu = subMenu;
        this.titleString = titleString;
        try {
            List<ColumnsDetailObject> modelCols = subMenu.getReportColumnsDetailChildren();
            if (modelCols != null) {
                rowStruct = new Hashtable<String, ArrayList<LableValueStruct>>();
                for (int i = 0; i < modelCols.size(); i++) {
                    int rowId = Integer.parseInt(modelCols.get(i).getDisplayInRow());
                    LableValueStruct lang = new LableValueStruct(rowId, modelCols.get(i).getColumnName());
                    ArrayList<LableValueStruct> data;
                    if (rowStruct.containsKey("r" + rowId)) {
                        data = rowStruct.get("r" + rowId);
                    } else {
                        data = new ArrayList<LableValueStruct>();
                    }
                    data.add(lang);
                    rowStruct.put("r" + rowId, data);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Logs the number of display rows, or 0 when the menu had no column list.
        Log.i("rsize", "" + (rowStruct == null ? 0 : rowStruct.size()));
        checkfor_indexpage();
        try {
            // Hides the activity's refresh/clear menu entries. A failure of this static call is
            // printed and ignored.
            XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("temp_constructor_id", "mainmenuid : " + this.mainmenuid + " submenuid :" + this.submenuid);
    }

    /**
     * Returns subMenu's OldTitle1 field, so subMenu must already be set by the five-argument
     * constructor.
     */
    public String getOldTitle() {
        return subMenu.OldTitle1;
    }

    /**
     * Turns paging off when no API parameter is named PageIndex in any letter case. It never sets
     * webapicall to true, so callers reset it first, as the search buttons do. A null parameter
     * list or a failing getter leaves getobj false, which also turns paging off.
     */
    public void checkfor_indexpage() {
        try {
            boolean getobj = false;
            try {
                List<APIParameterObject> listApiParms = subMenu.getAPIParameterDetailChildren();
                if (listApiParms.size() > 0) {
                    try {
                        for (int i = 0; i < listApiParms.size(); i++) {
                            APIParameterObject p = listApiParms.get(i);
                            p.getDefaultParameterValue();
                            if (p.getCallingParameterVariableName().equalsIgnoreCase("PageIndex")) {
                                getobj = true;
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception ex) {
            }

            if (!getobj) {
                try {
                    webapicall = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the activity title on every return, because other screens change it. titleString +
     * "" turns a null title into the text null.
     */
    @Override
    public void onResume() {
        XmppSideMenuActivityWithDrawer.setCustomTitle(titleString + "");
        super.onResume();
    }

    /**
     * Releases the screen wake lock only if it is still held; stopprogressdialog may already have
     * released it after the first response.
     */
    @Override
    public void onDestroyView() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroyView();
    }

    /**
     * Sets up the screen in a fixed order: views first, then addControll (which needs layControls
     * and the inflater), then the fiscal range, then the adapter choice. Only after that does it
     * call callDataServices, which reads the adapters and the date strings.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receipt_payment_detail, container, false);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        try {
            this.inflater = inflater;
            nextLevelListView = (ListView) view.findViewById(R.id.subMenulistView);
            Log.e(TAG, "onCreateView:titleString:: " + titleString);
            XmppSideMenuActivityWithDrawer.setCustomTitle(titleString);
            try {
                XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A top-level screen (AtLavel 0) hides the timestamp views and the back control.
            if (AtLavel == 0) {
                ((TextView) view.findViewById(R.id.top_date)).setVisibility(View.INVISIBLE);
                ((TextView) view.findViewById(R.id.top_time)).setVisibility(View.INVISIBLE);
                ((TextView) view.findViewById(R.id.top_selected_textview)).setVisibility(View.INVISIBLE);
                XmppSideMenuActivityWithDrawer.setBackVisibliry(false);
            } else {
                XmppSideMenuActivityWithDrawer.setBackVisibliry(true);
            }
            // Keeps the screen fully on while the first load runs. stopprogressdialog releases the
            // lock once a response is handled.
            pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
            wakeLock.acquire();

            // One reusable progress dialog shown by startprogressdialog for page-1 loads. It has a
            // transparent background, no title and no dim, and the user cannot cancel it.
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
            top_date = view.findViewById(R.id.top_date);
            top_time = view.findViewById(R.id.top_time);
            relhHeader = (RelativeLayout) view.findViewById(R.id.relheder);

            yearLayout = view.findViewById(R.id.yearLayout);
            FromDateLayout = view.findViewById(R.id.FromDateLayout);
            toDateLayout = view.findViewById(R.id.toDateLayout);
            ledgerLayout = view.findViewById(R.id.ledgerLayout);
            paymentLayout = view.findViewById(R.id.paymentLayout);
            textYear = view.findViewById(R.id.textYear);
            textTodate = view.findViewById(R.id.textTodate);
            textFromdate = view.findViewById(R.id.textFromdate);
            txtEmail = view.findViewById(R.id.txtEmail);
            txtView = view.findViewById(R.id.txtView);

            layControls = (LinearLayout) view.findViewById(R.id.layControls);
            relControl = (RelativeLayout) view.findViewById(R.id.relControl);
            layControlsextra = (LinearLayout) view.findViewById(R.id.layControlsextra);
            relControlextra = (RelativeLayout) view.findViewById(R.id.relControlextra);
            // The duplicate control panel starts hidden, and callDataServices hides it again on
            // each request. Its visibility decides which EditText copy mirrors into the other.
            relControlextra.setVisibility(View.INVISIBLE);
            topSpace = (RelativeLayout) view.findViewById(R.id.topSpace);
            buttonTransparent = (Button) view.findViewById(R.id.buttonTransparent);
            buttonTransparent.setVisibility(View.INVISIBLE);
            addControll();
            // FiscalDate's current year is the base, and January to March (MONTH + 1 below 4)
            // belong to the fiscal year that began the previous April. With cal1 = Y in May:
            // toyear = Y, fromyear = Y + 1, label "FY Y-(Y+1)". In February: toyear = Y - 1,
            // fromyear = Y, label "FY (Y-1)-Y".
            FiscalDate fd = new FiscalDate(Calendar.getInstance());
            int cal1 = fd.getCurrentYear();

            if ((Calendar.getInstance().get(Calendar.MONTH) + 1) < 4) {
                fromyear = cal1;
                toyear = cal1 - 1;
                textYear.setText("FY " + (fromyear - 1) + "-" + fromyear);
            } else {
                fromyear = cal1 + 1;
                toyear = cal1;
                textYear.setText("FY " + toyear + "-" + fromyear);
            }
            // Only ViewReceiptPaymentRecords uses the receipt adapter and payment header. Every
            // other request type gets the ledger adapter and ledger header. Both adapters start on
            // the same receiptList.
            if (requestType.equalsIgnoreCase("ViewReceiptPaymentRecords")) {
                receiptPaymentDetailsAdapter = new ReceiptPaymentDetailsAdapter(getActivity(), receiptList);
                nextLevelListView.setAdapter(receiptPaymentDetailsAdapter);
                ledgerLayout.setVisibility(View.GONE);
                paymentLayout.setVisibility(View.VISIBLE);
            } else {
                ledgerSummaryAdapter = new LedgerSummaryAdapter(getActivity(), receiptList);
                nextLevelListView.setAdapter(ledgerSummaryAdapter);
                ledgerLayout.setVisibility(View.VISIBLE);
                paymentLayout.setVisibility(View.GONE);
            }
            // The displayed dates use dd-MM-yyyy while the API strings use MM-dd-yyyy. With toyear
            // = Y, the screen shows 01-04-Y and the request sends 04-01-Y.
            textTodate.setText(checkAll("1") + "-" + checkAll("4") + "-" + toyear);
            textFromdate.setText(checkAll("31") + "-" + checkAll("3") + "-" + fromyear);
            toDate = "04-01-" + toyear;
            FromDate = "03-31-" + fromyear;

            // First load, started before any click listener is attached. The callby tag only
            // reaches callby_temp and the log.
            callDataServices("firsttime");

            yearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YearDialog();
                }
            });

            toDateLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dateToPicker();
                }
            });

            FromDateLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dateFromPicker();
                }
            });

            txtView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reloads only when both date labels have text, then styles View as the active
                    // tab. It sends whatever toDate and FromDate last received from the pickers or
                    // YearDialog.
                    if (!textTodate.getText().toString().trim().equalsIgnoreCase("") && !textFromdate.getText().toString().trim().equalsIgnoreCase("")) {
                        txtEmail.setBackgroundResource(R.drawable.blue_border);
                        txtView.setBackgroundResource(R.drawable.blue_radius);
                        txtEmail.setTextColor(getResources().getColor(R.color.msfl_blue));
                        txtView.setTextColor(getResources().getColor(R.color.white));
                        callDataServices("");
                    } else {
                        Toast.makeText(getActivity(), "Please select Date first", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Only switches the tab styling to Email. No request is sent from here.
            txtEmail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    txtView.setBackgroundResource(R.drawable.blue_border);
                    txtEmail.setBackgroundResource(R.drawable.blue_radius);
                    txtEmail.setTextColor(getResources().getColor(R.color.white));
                    txtView.setTextColor(getResources().getColor(R.color.msfl_blue));
                }
            });

            slidedown = AnimationUtils.loadAnimation(getActivity(), R.anim.animdown);
            slideup = AnimationUtils.loadAnimation(getActivity(), R.anim.animup);
            slidebottomdown = AnimationUtils.loadAnimation(getActivity(), R.anim.animbottondown);
            slidebottomup = AnimationUtils.loadAnimation(getActivity(), R.anim.animbottomup);

            LinearLayout firsttime_load_view_on_fragment = (LinearLayout) view.findViewById(R.id.firsttime_load_view_on_fragment);
            // The first-time hint stays visible until the logo is tapped. The tap stores false
            // under FIRST_TIME_OPEN_MENU_ON_FRAGMENT in the default preferences of the activity
            // held in finalgetcontext.
            SharedPreferences pref_star = PreferenceManager
                    .getDefaultSharedPreferences(((XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext).getApplicationContext());
            boolean FIRST_TIME_OPEN_MENU_ON_FRAGMENT = pref_star.getBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", true);

            if (FIRST_TIME_OPEN_MENU_ON_FRAGMENT) {
                firsttime_load_view_on_fragment.setVisibility(View.VISIBLE);
            } else {
                firsttime_load_view_on_fragment.setVisibility(View.GONE);
            }

            imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            // Leaves this screen for the activity's grid home. It records an analytics event,
            // clears the first-time flag with a synchronous commit, then resets the title to the
            // app name and hides back.
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "onClick:top_image " + getString(R.string.clicked_top_portion) + " from "
                            + XmppSideMenuActivityWithDrawer.mTitleText.getText().toString());
                    ConstantData.sendFirebaseAnalytics(firebaseAnalytics, "Sub menu 2 Logo", "Sub menu 2 Logo", "image");
                    Context con = XmppSideMenuActivityWithDrawer.finalgetcontext;
                    SharedPreferences pref_star = PreferenceManager.getDefaultSharedPreferences(con.getApplicationContext());
                    SharedPreferences.Editor editor = pref_star.edit();
                    editor.putBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", false);
                    editor.commit();
                    ((XmppSideMenuActivityWithDrawer) con).set_gridview_at_no_fragment();
                    XmppSideMenuActivityWithDrawer.setCustomTitle(getResources().getString(R.string.app_name));
                    XmppSideMenuActivityWithDrawer.setBackVisibliry(false);
                }
            });
            // The bottom view becomes visible when the slide-down starts and is removed when the
            // slide-up ends, so it stays on screen for the whole of either animation.
            slidebottomdown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    btmview.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });

            slidebottomup.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    btmview.setVisibility(View.GONE);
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
     * Left-pads strings of odd length with one zero: "1" becomes "01", "31" stays "31", and "123"
     * would become "0123". It is used to build two-digit day and month fields.
     */
    public String checkAll(String value) {
        String setValue = value;
        if (value.length() % 2 != 0) {
            setValue = "0" + value;
        }

        return setValue;
    }

    /**
     * Picks the range start. The dialog opens on today's date but is limited to the selected
     * fiscal year. Calendar months are zero-based, so month 3 with day 1 is April 1 of toyear, and
     * month 2 with day 31 is March 31 of fromyear. Today's time of day carries into both bounds.
     */
    public void dateToPicker() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the + 1. Picking day 5 in month index 0
                        // shows 05-01-year and stores 01-05-year.
                        textTodate.setText(checkAll(dayOfMonth + "") + "-" + checkAll((monthOfYear + 1) + "") + "-" + year);
                        toDate = checkAll((monthOfYear + 1) + "") + "-" + checkAll(dayOfMonth + "") + "-" + year;
                    }
                }, mYear, mMonth, mDay);

        Calendar maxDate = Calendar.getInstance();
        // The maximum bound is March 31 of fromyear, one year after the April 1 minimum.
        // setMaxDate is applied before setMinDate.
        maxDate.set(Calendar.YEAR, fromyear);
        maxDate.set(Calendar.MONTH, 2);
        maxDate.set(Calendar.DAY_OF_MONTH, 31);

        Calendar minDate = Calendar.getInstance();
        minDate.set(Calendar.YEAR, toyear);
        minDate.set(Calendar.MONTH, 3);
        minDate.set(Calendar.DAY_OF_MONTH, 1);

        Date minD = minDate.getTime();
        Date maxD = maxDate.getTime();

        dialog.getDatePicker().setMaxDate(maxD.getTime());
        dialog.getDatePicker().setMinDate(minD.getTime());
        dialog.show();
    }

    /**
     * Same bounds as dateToPicker, but writes the range end into textFromdate and FromDate. The
     * two pickers are independent, so the chosen start and end are not compared here.
     */
    public void dateFromPicker() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        textFromdate.setText(checkAll(dayOfMonth + "") + "-" + checkAll((monthOfYear + 1) + "") + "-" + year);
                        FromDate = checkAll((monthOfYear + 1) + "") + "-" + checkAll(dayOfMonth + "") + "-" + year;
                    }
                }, mYear, mMonth, mDay);


        Calendar minDate = Calendar.getInstance();
        minDate.set(Calendar.YEAR, toyear);
        minDate.set(Calendar.MONTH, 3);
        minDate.set(Calendar.DAY_OF_MONTH, 1);

        Calendar maxDate = Calendar.getInstance();
        maxDate.set(Calendar.YEAR, fromyear);
        maxDate.set(Calendar.MONTH, 2);
        maxDate.set(Calendar.DAY_OF_MONTH, 31);

        Date minD = minDate.getTime();
        Date maxD = maxDate.getTime();

        dialog.getDatePicker().setMaxDate(maxD.getTime());
        dialog.getDatePicker().setMinDate(minD.getTime());
        dialog.show();
    }

    /**
     * Offers four fiscal years ending with the current one. With getFiscalYear() = F, the list is
     * FY (F-3)-(F-2), FY (F-2)-(F-1), FY (F-1)-F and FY F-(F+1).
     */
    public void YearDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.year_dialog);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        ListView makeLstView = (ListView) dialog.findViewById(R.id.makeLstView);
        ArrayList<String> years = new ArrayList<>();

        FiscalDate fd = new FiscalDate(Calendar.getInstance());
        int cal1 = fd.getFiscalYear();
        cal1 = cal1 - 3;
        for (int i = cal1; i <= (cal1 + 3); i++) {
            years.add("FY " + i + "-" + (i + 1));
        }
        YearAdapter adap = new YearAdapter(getActivity(), years);
        makeLstView.setAdapter(adap);

        makeLstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                try {
                    textYear.setText(years.get(pos).toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Parses the chosen label back. "FY a-b" splits on the space to "a-b", then on the
                // dash, giving toyear = a and fromyear = b. The range resets to the whole year,
                // but no request is sent until View is tapped.
                String[] yearSeparate = years.get(pos).toString().trim().split(" ");
                yearSeparate = yearSeparate[1].trim().split("-");
                toyear = Integer.parseInt(yearSeparate[0].trim());
                fromyear = Integer.parseInt(yearSeparate[1].trim());
                dialog.dismiss();


                textTodate.setText(checkAll("1") + "-" + checkAll("4") + "-" + toyear);
                textFromdate.setText(checkAll("31") + "-" + checkAll("3") + "-" + fromyear);
                toDate = "04-01-" + toyear;
                FromDate = "03-31-" + fromyear;

            }
        });

        dialog.show();
    }

    /**
     * Sizes the spacer above the list to cover the control bar and the header. While both heights
     * are still -1 the sum is -2, which is clamped to 0.
     */
    private void setTopSpace() {

        try {

            RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) topSpace.getLayoutParams();
            lay.height = relControlHeight + layheadtitleHeight;
            if (lay.height <= 0) {
                lay.height = 0;
            }

            topSpace.setLayoutParams(lay);
            checkListHeight();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error E) {
            E.printStackTrace();
        }
    }

    /**
     * Builds two copies of every control definition, one in layControls and one in
     * layControlsextra, and links them so an edit in either copy reaches the other and
     * dynemicControlValue. Type "1" with options becomes a Spinner, type "2" becomes an EditText,
     * and any other type gets a label only. It returns early when the menu has no controls,
     * leaving the buttons, value map and id map unset.
     */
    private void addControll() {
        try {
            if (this.subMenu.getControlDetailChildren() == null) {
                return;
            }
            if (this.subMenu.getControlDetailChildren().size() <= 0) {
                return;
            }
            layControls.removeAllViews();
            layControlsextra.removeAllViews();
            dynemicControlValue = new HashMap<String, String>();

            // Searches from the main panel only while the extra panel is hidden. Both search
            // buttons reset to page 1 and re-run checkfor_indexpage before loading, because a
            // no-data reply may have cleared webapicall.
            btnSearch = (Button) relControl.findViewById(R.id.buttonView);
            btnSearch.setVisibility(View.VISIBLE);
            btnSearch.setOnClickListener(new View.OnClickListener() {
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
            btnSearchextra.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pageindex = 1;
                    webapicall = true;
                    checkfor_indexpage();
                    Log.e(TAG, "onClick:view 2");
                    callDataServices("view");
                }
            });

            // maps each control id in the main panel to its twin in the extra panel and back
            this.addcontrol_id_for_original_and_extra = new HashMap<String, String>();
            for (int i = 0; i < this.subMenu.getControlDetailChildren().size(); i++) {
                ControlDetailChildrenObject conobj = this.subMenu.getControlDetailChildren().get(i);
                RelativeLayout rowPnl = (RelativeLayout) inflater.inflate(R.layout.dynemic_control, null, false);
                final TextView lable = (TextView) rowPnl.findViewById(R.id.textViewDynemic);
                Log.e(TAG, "addControll22: " + conobj.getControlLable());
                lable.setText("" + conobj.getControlLable());

                layControls.addView(rowPnl);
                lable.setTextColor(Color.BLACK);
                final String hid = conobj.getControlLable();
                String s_id;
                if (conobj.getControlTypeId().equalsIgnoreCase("1") && conobj.getControlOptionChildren() != null) {
                    final Spinner spin = (Spinner) rowPnl.findViewById(R.id.spinnerDynemic);
                    // View ids are built by appending the loop index to a fixed digit string and
                    // parsing the result, so each control kind has its own prefix. The id fits in
                    // an int only while the index has at most three digits. A four-digit index
                    // makes parseInt throw, and the outer catch ends the loop.
                    final String fistid = "1524865" + i;
                    spin.setId(Integer.parseInt(fistid));
                    spin.setPopupBackgroundResource(R.color.white);
                    spin.setVisibility(View.VISIBLE);
                    // Starts with the first option's value, so the map holds a value before any
                    // user choice. An empty option list throws here, and the outer catch stops the
                    // loop.
                    dynemicControlValue.put(hid, (conobj.getControlOptionChildren().get(0)).getOptionValue());
                    String[] str = new String[conobj.getControlOptionChildren().size()];
                    for (int in = 0; in < conobj.getControlOptionChildren().size(); in++) {
                        str[in] = conobj.getControlOptionChildren().get(in).getOptionDisplay();
                    }

                    ArrayAdapter<String> arrr = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner, str);
                    arrr.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    final List<ControlOptionChildrenObject> cList = conobj.getControlOptionChildren();

                    spin.setAdapter(arrr);
                    spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                            ConstantData.sendFirebaseAnalytics(firebaseAnalytics,lable.getText().toString()+" choose",lable.getText().toString() + " selected  from " + XmppSideMenuActivityWithDrawer.mTitleText.getText().toString(),"icon");
                            // Records the chosen option, then moves the extra-panel copy to the
                            // same position. If the copy is missing or not a spinner, the id
                            // lookup fails or returns null and the change is only logged.
                            ReceiptPaymentDetailsFragment.this.dynemicControlValue.put(hid, cList.get(pos).getOptionValue());

                            View find_View = null;
                            Spinner find_obj = null;
                            try {
                                find_View = (View) layControlsextra.findViewById(Integer.parseInt(addcontrol_id_for_original_and_extra.get(fistid)));
                            } catch (Exception e) {
                            }
                            if (find_View != null) {
                                find_obj = (Spinner) find_View;
                                find_obj.setSelection(pos);
                                Log.d("get_obj", "spinner on change by id is : " + addcontrol_id_for_original_and_extra.get(fistid) + " and set value is : " + find_obj.getSelectedItem().toString());
                            } else {
                                Log.d("get_obj", "not get spinner by id is : " + addcontrol_id_for_original_and_extra.get(fistid));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });

                    s_id = fistid;
                } else if (conobj.getControlTypeId().equalsIgnoreCase("2")) {
                    final EditText edittxt = (EditText) rowPnl.findViewById(R.id.editTextDynemic);
                    final String fistid = "1559865" + i;
                    edittxt.setId(Integer.parseInt(fistid));
                    dynemicControlValue.put(conobj.getControlLable(), "");
                    edittxt.setVisibility(View.VISIBLE);
                    edittxt.addTextChangedListener(new TextWatcher() {
                        // Each keystroke stores the full current text under the control's label.
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            ReceiptPaymentDetailsFragment.this.dynemicControlValue.put(hid, s + "");
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void afterTextChanged(Editable s) {

                            // Copies into the other copy only while the extra panel is hidden.
                            // That copy's own watcher copies back only while the panel is visible,
                            // so the setText here does not bounce back.
                            if (relControlextra.getVisibility() == View.INVISIBLE) {
                                EditText find_obj = null;
                                try {
                                    find_obj = (EditText) layControlsextra.findViewById(Integer.parseInt(addcontrol_id_for_original_and_extra.get(fistid)));
                                } catch (Exception e) {
                                }

                                if (find_obj != null) {
                                    find_obj.setText(s + "");
                                    Log.d("get_obj", "edittext on change by id is : " + addcontrol_id_for_original_and_extra.get(fistid) + " and set value is : " + s);
                                } else {
                                    Log.d("get_obj", "not get edittext by id is : " + addcontrol_id_for_original_and_extra.get(fistid));
                                }
                            }
                        }
                    });

                    s_id = fistid;
                } else {
                    // A control of neither kind gets an empty id string. Parsing that string in a
                    // lookup throws and is caught.
                    s_id = "";
                }


                // The second pass reads the same definition again to build its copy for the extra
                // panel. Both copies write under the same label key.
                ControlDetailChildrenObject uicontrol1 = (ControlDetailChildrenObject) this.subMenu.getControlDetailChildren().get(i);

                Log.e(TAG, "addControll:uicontrol1:: " + uicontrol1);
                RelativeLayout rowPnl1 = (RelativeLayout) inflater.inflate(R.layout.dynemic_control, null, false);
                TextView lable1 = (TextView) rowPnl1.findViewById(R.id.textViewDynemic);
                Log.e(TAG, "addControll:uicontrol1.getControlLable() " + uicontrol1.getControlLable());

                lable1.setText("" + uicontrol1.getControlLable());
                this.layControlsextra.addView(rowPnl1);
                lable1.setTextColor(Color.BLACK);
                final String hid1 = uicontrol1.getControlLable();
                String s_id1;
                if (uicontrol1.getControlTypeId().equalsIgnoreCase("1") && uicontrol1.getControlOptionChildren() != null) {

                    final Spinner spin = (Spinner) rowPnl1.findViewById(R.id.spinnerDynemic);
                    final String secondid = "1582465" + i;
                    spin.setId(Integer.parseInt(secondid));
                    spin.setVisibility(View.VISIBLE);
                    this.dynemicControlValue.put(hid1, (uicontrol1.getControlOptionChildren().get(0)).getOptionValue());
                    String[] str = new String[uicontrol1.getControlOptionChildren().size()];
                    for (int in = 0; in < uicontrol1.getControlOptionChildren().size(); in++) {
                        str[in] = uicontrol1.getControlOptionChildren().get(in).getOptionDisplay();
                    }
                    ArrayAdapter<String> arrr = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner, str);
                    arrr.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    final List<ControlOptionChildrenObject> cList = uicontrol1.getControlOptionChildren();
                    spin.setAdapter(arrr);
                    spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                            // Mirrors back to the main panel's spinner. Unlike the main copy, it
                            // sends no analytics event.
                            dynemicControlValue.put(hid1, cList.get(pos).getOptionValue());

                            View find_View = null;
                            Spinner find_obj = null;
                            try {
                                find_View = (View) layControls.findViewById(Integer.parseInt(addcontrol_id_for_original_and_extra.get(secondid)));
                            } catch (Exception e) {
                            }

                            if (find_View != null) {
                                find_obj = (Spinner) find_View;
                                find_obj.setSelection(pos);
                                Log.d("get_obj", "spinner on change by id is : " + addcontrol_id_for_original_and_extra.get(secondid) + " and set value is : " + find_obj.getSelectedItem().toString());
                            } else {
                                Log.d("get_obj", "not get spinner by id is : " + addcontrol_id_for_original_and_extra.get(secondid));
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });

                    s_id1 = secondid;
                } else if (uicontrol1.getControlTypeId().equalsIgnoreCase("2")) {
                    final EditText edittxt = (EditText) rowPnl1.findViewById(R.id.editTextDynemic);
                    final String secondid = "1585965" + i;
                    edittxt.setId(Integer.parseInt(secondid));
                    this.dynemicControlValue.put(uicontrol1.getControlLable(), "");
                    edittxt.setVisibility(View.VISIBLE);
                    edittxt.addTextChangedListener(new TextWatcher() {
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            dynemicControlValue.put(hid1, s + "");
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void afterTextChanged(Editable s) {
                            if (relControlextra.getVisibility() == View.VISIBLE) {
                                EditText find_obj = null;
                                try {
                                    find_obj = (EditText) layControls.findViewById(Integer.parseInt(addcontrol_id_for_original_and_extra.get(secondid)));
                                } catch (Exception e) {
                                }

                                if (find_obj != null) {
                                    find_obj.setText(s + "");
                                    Log.d("get_obj", "edittext on change by id is : " + addcontrol_id_for_original_and_extra.get(secondid) + " and set value is : " + s);
                                } else {
                                    Log.d("get_obj", "not get edittext by id is : " + addcontrol_id_for_original_and_extra.get(secondid));
                                }
                            }
                        }
                    });

                    s_id1 = secondid;
                } else {
                    s_id1 = "";
                }
                // Both directions are stored so either copy can find its partner from its own id.
                // When both copies are of an unhandled type, "" maps to "", and later such
                // controls overwrite that same key.
                this.addcontrol_id_for_original_and_extra.put(s_id, s_id1);
                this.addcontrol_id_for_original_and_extra.put(s_id1, s_id);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error Er) {
            Er.printStackTrace();
        }


    }

    /**
     * Turns one record (column name to value) into a block of horizontal rows that follows
     * rowStruct. Row n uses key "r"+n, so the keys must run r1..rN with no gap; a missing row
     * stops the build and returns the rows made so far. With header true, the column names are
     * shown in bold instead of the values.
     */
    private LinearLayout genaretRow(HashMap<String, String> rData, boolean header) {
        HashMap<String, String> lrData = new HashMap<String, String>();
        Iterator<Map.Entry<String, String>> myVeryOwnIterator = rData.entrySet()
                .iterator();
        while (myVeryOwnIterator.hasNext()) {
            Map.Entry<String, String> m = (Map.Entry<String, String>) myVeryOwnIterator
                    .next();
            String key = (String) m.getKey();
            String value = (String) m.getValue();
            // Literal "null" text in any case is shown as " --- ". equalsIgnoreCase(null) is
            // always false, so only the string form is caught.
            if (value.equalsIgnoreCase(null) || value.equalsIgnoreCase("null")) {
                value = " --- ";
            }
            lrData.put(key, value);
        }
        LinearLayout mainLayout = (LinearLayout) inflater.inflate(R.layout.rowlay, null, false);
        try {
            mainLayout.removeAllViews();
            for (int row = 0; row < rowStruct.size(); row++) {
                LinearLayout rowLay = (LinearLayout) inflater.inflate(R.layout.colrowlay, null, false);

                rowLay.removeAllViews();
                ArrayList<LableValueStruct> jsonarr = rowStruct.get("r" + (row + 1));
                for (int i = 0; i < jsonarr.size(); i++) {
                    TextView locLay = new TextView(getActivity());
                    // Each cell takes an equal share of the row width through weight 1.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    lp.setMargins(5, 1, 5, 1);
                    locLay.setLayoutParams(lp);
                    boolean isLink = false;
                    // Only the first cell of the first row of a data record is styled as a link.
                    // That happens only when the menu's flat-drill-down text contains D and
                    // flatDrilDown is set.
                    if (row == 0 && i == 0 && !header && subMenu.getFlatDrilDown().indexOf("D") != -1 && flatDrilDown != null) {
                        isLink = true;
                    }
                    try {

                        if (header) {
                            if (jsonarr.get(i).lableName.equalsIgnoreCase(null) || jsonarr.get(i).lableName.equalsIgnoreCase("null")) {
                                locLay.setText(" --- ");
                            } else {
                                locLay.setText(jsonarr.get(i).lableName + " ");
                            }
                            locLay.setTypeface(null, Typeface.BOLD);
                            String getValueForHeader = "";
                            if (lrData.containsKey(jsonarr.get(i).lableName)) {
                                getValueForHeader = lrData.get(jsonarr.get(i).lableName);
                            }
                            // Alignment follows the record's value for that column, even in header
                            // mode. -12.5 right-aligns; 1,000 does not.
                            if (isNumeric(getValueForHeader)) {
                                locLay.setGravity(Gravity.RIGHT);
                            }
                            locLay.setTextSize(17f);
                        } else {
                            String getValue = "";
                            if (lrData.containsKey(jsonarr.get(i).lableName)) {
                                getValue = lrData.get(jsonarr.get(i).lableName);
                            }
                            if (isNumeric(getValue)) {
                                locLay.setGravity(Gravity.RIGHT);
                            }

                            // A data cell stays empty when the record has no entry for that
                            // column.
                            if (lrData.containsKey(jsonarr.get(i).lableName)) {
                                if (jsonarr.get(i).lableName.equalsIgnoreCase(null) || jsonarr.get(i).lableName.equalsIgnoreCase("null")) {
                                    locLay.setText(" --- ");
                                } else {
                                    locLay.setText(lrData.get(jsonarr.get(i).lableName) + " ");
                                }

                            }
                        }
                        locLay.setTextColor(Color.BLACK);
                        if (isLink) {
                            locLay.setPaintFlags(locLay.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            locLay.setTextColor(getResources().getColor(R.color.msfl_blue));
                        }
                        rowLay.addView(locLay);

                    } catch (Exception e) {
                        // A failing cell returns the block built so far, without the row in
                        // progress.
                        e.printStackTrace();
                        return mainLayout;
                    } catch (Error e) {
                        e.printStackTrace();
                        return mainLayout;
                    }
                }
                mainLayout.addView(rowLay);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error Er) {
            Er.printStackTrace();
        }
        return mainLayout;
    }

    /**
     * Logs the option's display text and sends a back key-down event to the activity. The option
     * is not otherwise applied here.
     */
    protected void setFilterWith(ControlOptionChildrenObject object) {
        try {

            Log.i("msfl", "" + object.getOptionDisplay());
            getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (Exception e) {
            e.printStackTrace();

        } catch (Error E) {
            E.printStackTrace();

        }

    }

    /**
     * Accepts an optional leading minus, then digits, then an optional fraction with at least one
     * digit after the point. "-12.50" and "7" match; ".5", "5.", "1,000" and "" do not. A null
     * argument throws.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    /**
     * Builds an Apache HttpClient for HTTP/1.1 with UTF-8 content and a thread-safe connection
     * manager. It uses port 80 for http and EasySSLSocketFactory on 443 for https. Any setup
     * failure falls back to a default client.
     */
    public HttpClient createHttpClient() {
        try {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", new EasySSLSocketFactory(), 443));
            ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
            return new DefaultHttpClient(cm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    /**
     * Runs one request. UI setup is posted first; then a worker thread checks the API link, posts
     * six form fields and hands the parsed reply to the matching adapter. callby is only stored in
     * callby_temp and logged; it does not change the request. Outcomes are reported through
     * runOnUiThread, because views may only be touched on the main thread.
     */
    public void callDataServices(String callby) {

        try {

            callby_temp = callby;
            // When this is called from the main thread, runOnUiThread runs the block at once. So
            // the dialog is shown and relControlextra hidden before the worker starts.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (pageindex == 1) {
                        hashArray_adapter = new ArrayList<HashMap<String, String>>();
                        Log.e(TAG, "run:download ");
                        startprogressdialog();
                    }
                    webapicallcomplete = false;
                    needExtraRow = false;
                    relControlextra.setVisibility(View.INVISIBLE);
                }
            });
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    Log.e("sub menu api link:", "" + subMenu.getAPILink());
                    // A null or blank API link ends the request with an alert and never opens a
                    // connection.
                    if (subMenu.getAPILink() == null) {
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
                    Log.e(TAG, "run:callby:: " + callby);
                    List<NameValuePair> nvp = new ArrayList<NameValuePair>();

                    // Form fields are matched by position in the menu's parameter list: 0 is the
                    // request type, 1 the stored UserId, 2 the stored ObjSec, 3 toDate (range
                    // start), 4 FromDate (range end) and 5 the literal V. The list needs at least
                    // six entries. Field names come from each entry's getAPIParameterName.
                    nvp.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(0).getAPIParameterName(), requestType));
                    nvp.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(1).getAPIParameterName(), ConstantData.MSFLUserData.getValueForKey("UserId")));
                    nvp.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(2).getAPIParameterName(), ConstantData.MSFLUserData.getValueForKey("ObjSec")));
                    nvp.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(3).getAPIParameterName(), toDate));
                    nvp.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(4).getAPIParameterName(), FromDate));
                    nvp.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(5).getAPIParameterName(), "V"));

                    try {
                        Log.e("pageindex_api", "pageindex is : " + pageindex);
                        Log.e("url_parameter", "Url : " + subMenu.getAPILink());

                        // The cast requires an https link. A MySocketFactory is set on this
                        // connection and also installed as the process-wide default for later
                        // HttpsURLConnections.
                        HttpsURLConnection con = (HttpsURLConnection) new URL(subMenu.getAPILink()).openConnection();
                        con.setSSLSocketFactory(new MySocketFactory());
                        HttpsURLConnection.setDefaultSSLSocketFactory(new MySocketFactory());

                        // Accepts only the one host named here and, for that host, defers to the
                        // platform's default verifier. Any other host is refused.
                        con.setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession arg1) {
                                if ("portal.example".equalsIgnoreCase(hostname)) {
                                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, arg1);
                                }

                                return false;
                            }
                        });

                        con.setRequestMethod("POST");
                        con.setDoOutput(true);
                        // 10-second connect and read limits. A timeout throws into the catch
                        // below, which shows the generic error.
                        con.setConnectTimeout(10000);
                        con.setReadTimeout(10000);

                        OutputStream os = con.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        // ConstantData.getQuery encodes the pairs into the request body. The body
                        // is written and closed before getResponseCode, which then sends it.
                        writer.write(ConstantData.getQuery(nvp));
                        writer.flush();
                        writer.close();
                        os.close();


                        int responseCode = con.getResponseCode();
                        Log.v("", "Next Level Menu fragment response code ;"
                                + responseCode);

                        // Only a 200 reply is read. Any other status goes to showRequestError
                        // without reading the body.
                        if (responseCode == 200) {
                            String response = ConstantData.readStream(con.getInputStream());
                            Log.i("success != 2xx", response);

                            Log.d("msfl", "data" + response.toString());
                            // Replies are checked as plain text before JSON parsing, in this
                            // order: a No Data Found marker, an empty body, then an
                            // AuthenticationFalse marker. The first two stop paging. Their alert
                            // shows only on page 1, while the end-of-report toast shows on every
                            // page.
                            if (response.indexOf("No Data Found !!!") != -1) {
                                final String strNoDataFounf = response.toString();
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (pageindex == 1) {
                                            stopprogressdialog();
                                        }
                                        webapicallcomplete = true;
                                        webapicall = false;
                                        try {
                                            // progressBar_adpter is assigned only when
                                            // CheeseAdapter draws its footer row, so a null here
                                            // is caught.
                                            progressBar_adpter.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (pageindex <= 1) {
                                            ConstantData.ShowAlertMessage("Sorry", "" + strNoDataFounf, getActivity());
                                        }

                                        Toast.makeText(getActivity(), "End of the report.", Toast.LENGTH_SHORT).show();


                                    }
                                });
                                return;
                            }
                            if (response.equalsIgnoreCase("")) {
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
                                        if (pageindex <= 1) {
                                            ConstantData.ShowAlertMessage("Sorry", "No Data Found !!!", getActivity());
                                        }

                                        Toast.makeText(getActivity(), "End of the report.", Toast.LENGTH_SHORT).show();


                                    }
                                });
                                return;
                            }
                            // An expired session offers only a Login button, and the dialog cannot
                            // be cancelled. The button clears stored user data, starts Login and
                            // finishes the current activity.
                            if (response.indexOf("AuthenticationFalse") != -1) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (pageindex == 1) {
                                            stopprogressdialog();
                                        }
                                        webapicallcomplete = true;
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                        alertDialogBuilder.setTitle("Authentication Failed");
                                        alertDialogBuilder.setMessage("your session has timed out");
                                        alertDialogBuilder.setPositiveButton("Login", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                ConstantData.clearUserData(getActivity());
                                                Intent intent = new Intent(getActivity(), Login.class);
                                                startActivity(intent);
                                                getActivity().finish();
                                            }
                                        });

                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.setCancelable(false);
                                        alertDialog.show();
                                    }
                                });
                                return;
                            }
                            // Anything else must be a JSON array, or JSONArray throws and the
                            // catch shows the generic error. The array is serialized back to text
                            // and Gson maps each element to ReceiptResponse.
                            JSONArray jsonArray = new JSONArray(response);
                            stopprogressdialog();

                            // Both request types decode to ReceiptResponse; only the adapter
                            // differs. A request type that is neither decodes the data but updates
                            // no adapter.
                            if (requestType.equalsIgnoreCase("ViewReceiptPaymentRecords")) {
                                receiptList = new ArrayList<>();
                                Type listType = new TypeToken<ArrayList<ReceiptResponse>>() {
                                }.getType();
                                receiptList = new Gson().fromJson(String.valueOf(jsonArray), listType);

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The new list reaches the adapter on the main thread.
                                        // receiptList is replaced with a fresh list rather than
                                        // changed in place.
                                        receiptPaymentDetailsAdapter.refreshList(receiptList);
                                        receiptPaymentDetailsAdapter.notifyDataSetChanged();

                                    }
                                });
                            } else if (requestType.equalsIgnoreCase("ViewLedgerRecords")) {
                                receiptList = new ArrayList<>();
                                Type listType = new TypeToken<ArrayList<ReceiptResponse>>() {
                                }.getType();
                                receiptList = new Gson().fromJson(String.valueOf(jsonArray), listType);

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ledgerSummaryAdapter.refreshList(receiptList);
                                        ledgerSummaryAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } else {
                            // Non-200 status: no body is read.
                            showRequestError();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showRequestError();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();

        } catch (Error E) {
            E.printStackTrace();

        }

    }

    /**
     * Shared failure report for non-200 replies and thrown exceptions. It does nothing once the
     * fragment has no activity, since both runOnUiThread and the alert need one.
     */
    private void showRequestError() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                stopprogressdialog();
                webapicallcomplete = true;
                ConstantData.ShowAlertMessage("Alert", "Unable to load data. Please try again.", getActivity());
            }
        });
    }

    /**
     * Dismisses before showing, so repeated first-page loads leave one dialog on screen.
     * Exceptions, such as a call before onCreateView created the dialog, are ignored.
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
     * Also releases the wake lock taken in onCreateView, so the screen is kept on only until the
     * first response is handled. A missing wake lock throws here and is printed.
     */
    public void stopprogressdialog() {
        try {
            if (progressbarfull != null) {
                progressbarfull.dismiss();
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkListHeight() {
    }

    /**
     * Searches receiptList for records whose serialized fields contain filter_str, ignoring case
     * and surrounding spaces, and shows the matches in the current adapter. The full list is left
     * untouched, so each filter starts from all records. An empty filter matches any record with
     * at least one non-null field, because indexOf("") returns 0.
     */
    public void filter_listview_addpter(String filter_str) {
        try {
            if (this.receiptList == null) {
                return;
            }
            if (this.receiptList.size() == 0) {
                return;
            }

            // Tries to halt the previous filter thread. On the first call there is none, and the
            // resulting exception is printed.
            try {
                filterthred.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            filterthred = new Thread(new Runnable() {

                @Override
                public void run() {

                    final ArrayList<ReceiptResponse> temp = new ArrayList<ReceiptResponse>();

                    for (int r = 0; r < receiptList.size(); r++) {
                        ReceiptResponse hm = receiptList.get(r);
                        // Gson omits null fields by default, so only set fields are compared. The
                        // first matching field adds the record and breaks, so a record appears at
                        // most once. getAsString throws for a field that is a nested object or
                        // array.
                        Set set2 = new Gson().toJsonTree(hm).getAsJsonObject().entrySet();
                        Iterator iterator = set2.iterator();
                        while (iterator.hasNext()) {
                            Map.Entry me2 = (Map.Entry) iterator.next();
                            System.out.println(me2.getKey() + " = " + me2.getValue());
                            if (((JsonElement) me2.getValue()).getAsString().toLowerCase().trim().indexOf((filter_str.toLowerCase().trim())) != -1) {
                                temp.add(hm);
                                break;
                            }
                        }
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Chooses the adapter the same way onCreateView did.
                            if (requestType.equalsIgnoreCase("ViewReceiptPaymentRecords")) {
                                receiptPaymentDetailsAdapter.refreshList(temp);
                            } else {
                                ledgerSummaryAdapter.refreshList(temp);
                            }
                        }
                    });
                }
            });

            filterthred.start();
        } catch (Exception e) {
            e.printStackTrace();

        } catch (Error E) {
            E.printStackTrace();

        }
    }

    /**
     * Renders generic records (column name to value) through genaretRow. When needExtraRow is
     * true, the list gains a spacer row at position 0 sized to relHeaderHeight and a footer at the
     * end sized to btmViewHeight that holds a paging spinner, so data row n sits at position n +
     * 1. Row heights are measured as rows are first drawn.
     */
    public class CheeseAdapter extends BaseAdapter {
        private List<HashMap<String, String>> mData;
        private HashMap<String, String> lRowHieght;

        /**
         * Copies the caller's list so later changes to it do not reach the adapter. Row-height
         * tracking is created only when extra rows are not in use.
         */
        public CheeseAdapter(ArrayList<HashMap<String, String>> obj) {
            mData = new ArrayList<HashMap<String, String>>(obj);
            if (!needExtraRow) {
                lRowHieght = new HashMap<String, String>();
            }

        }

        /**
         * Synchronized so two refreshes cannot interleave. clear() empties the adapter's own copy,
         * not the caller's list. The height map is reset because positions now refer to new
         * records.
         */
        public synchronized void refresAdapter(ArrayList<HashMap<String, String>> obj) {
            mData.clear();
            mData = new ArrayList<HashMap<String, String>>(obj);
            if (!needExtraRow) {
                lRowHieght = new HashMap<String, String>();
            }
            notifyDataSetChanged();
        }


        /**
         * Inserts a placeholder row whose row entry is "0" at the front of mData and returns it.
         * Each call shifts every stored record down one position and grows the list by one.
         */
        private HashMap<String, String> getBottomRow() {
            HashMap<String, String> lrData = new HashMap<String, String>();
            lrData.put("row", "0");
            mData.add(0, lrData);
            return lrData;
        }

        /**
         * With extra rows, 10 records give a count of 12: the spacer, ten data rows and the
         * footer.
         */
        @Override
        public int getCount() {
            return needExtraRow ? mData.size() + 2 : mData.size();
        }

        /**
         * Sums the measured heights of rows 0 to size-1, skipping rows still marked -1, and stores
         * the running total in listHeight after each addition. Example: rh0 = 40, rh1 = -1, rh2 =
         * 55 sets listHeight to 40, then to 95. It returns on the first measured row when extra
         * rows are in use.
         */
        protected void CalculareRowHight() {
            int TotallRowHigth = 0;
            for (int i = 0; i < mData.size(); i++) {
                if (lRowHieght.containsKey("rh" + i)
                        && Integer.parseInt(lRowHieght.get("rh" + i)) >= 0) {
                    if (needExtraRow) {
                        return;
                    }
                    TotallRowHigth += Integer.parseInt(lRowHieght.get("rh" + i));
                    listHeight = TotallRowHigth;
                    checkListHeight();
                }

            }

        }

        /**
         * Positions 0 and size + 1 are the spacer and the footer.
         */
        @Override
        public Object getItem(int i) {
            if (needExtraRow && (i == 0 || i == (mData.size() + 2) - 1)) {
                return getBottomRow();
            }
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a fresh row on each call instead of reusing convertView, so genaretRow output
         * is always added to an empty container.
         */
        @Override
        public View getView(final int rp, View convertView, ViewGroup parent) {
            ViewHolderNotification holder = new ViewHolderNotification();
            convertView = inflater.inflate(R.layout.dynemicrc_row, null);
            holder.menuitem = (TextView) convertView.findViewById(R.id.menuitem);
            holder.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.linearLayout1);

            if (needExtraRow) {
                // The spacer and the footer hold no record; only their heights and the spinner
                // matter.
                if (rp == 0 || rp == (mData.size() + 1)) {
                    if (rp == 0) {

                        holder.linearLayout1.getLayoutParams().height = relHeaderHeight;
                    } else {
                        // Each footer draw replaces progressBar_adpter with a new spinner. It is
                        // added to the row only while webapicall says more pages may come.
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
                    // Data rows are offset by one because position 0 is the spacer.
                    HashMap<String, String> lrData = mData.get(rp - 1);
                    LinearLayout tempLay = genaretRow(lrData, false);
                    holder.linearLayout1.addView(tempLay);
                }
            } else {
                HashMap<String, String> lrData = mData.get(rp);


                LinearLayout tempLay = genaretRow(lrData, false);
                holder.linearLayout1.addView(tempLay);
            }

            // The holder is stored under a resource-id key so that the plain tag can carry the
            // position.
            convertView.setTag(R.layout.dynemicrc_row, holder);

            convertView.setTag((Integer) rp);
            holder.menuitem.setText(rp + "");

            // Each position is measured once. The entry is set to -1 first so later draws of that
            // position add no second listener, and the pre-draw listener removes itself after
            // recording the measured height.
            if (lRowHieght != null && !lRowHieght.containsKey("rh" + rp)) {
                lRowHieght.put("rh" + rp, "-1");
                final View vrowhight = convertView;
                vrowhight.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                vrowhight.getViewTreeObserver()
                                        .removeOnPreDrawListener(this);
                                int strengthVsHeight = vrowhight.getMeasuredHeight();
                                Log.i("msfl", rp + "==" + strengthVsHeight);
                                lRowHieght.put("rh" + rp,
                                        strengthVsHeight + "");
                                // Totals are recomputed only without extra rows, matching the
                                // early return in CalculareRowHight.
                                if (!needExtraRow) {
                                    CalculareRowHight();
                                }
                                return true;
                            }
                        });

            }

            return convertView;
        }

        class ViewHolderNotification {
            TextView menuitem;
            LinearLayout linearLayout1;

        }
    }

    /**
     * Shows each option as a button, both in the closed spinner and in its drop-down. datalist and
     * objects must list the options in the same order, because position indexes datalist. Tapping
     * a button calls setFilterWith.
     */
    class OptionAdapter extends ArrayAdapter<String> {
        private List<ControlOptionChildrenObject> datalist;

        public OptionAdapter(Context context, int resource, List<ControlOptionChildrenObject> datalist, String[] objects) {
            super(context, resource, objects);
            this.datalist = datalist;
        }

        @Override
        public View getDropDownView(int position,
                                    View convertView,
                                    ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position,
                            View convertView,
                            ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(final int position,
                                  View convertView,
                                  ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            View row = getActivity().getLayoutInflater().inflate(R.layout.spinner_rows, parent, false);
            Button optionButton = (Button) row.findViewById(R.id.optionText);
            final ControlOptionChildrenObject controlOptionChildrenObject = this.datalist.get(position);
            Log.e(TAG, "getCustomView: controlOptionChildrenObject.getOptionDisplay()::" + controlOptionChildrenObject.getOptionDisplay());
            optionButton.setText(controlOptionChildrenObject.getOptionDisplay());
            optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "onClick: ");
                    setFilterWith(controlOptionChildrenObject);
                }
            });
            return row;
        }
    }


}
