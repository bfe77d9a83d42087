/*
 * Builds a report screen where the user picks a fiscal year or a date range, sets filter controls
 * defined by a menu object, and loads the report from a server. The five-argument constructor
 * stores the menu and request settings and groups the report columns by display row. onCreateView
 * finds the views, seeds the current fiscal year's dates, adds each filter control to a main row
 * and a hidden extra row that mirror each other, and starts the first load. callDataServices
 * prepares the UI on the main thread, then posts form parameters over HTTPS on a worker thread and
 * routes each outcome back through runOnUiThread. The fields pageindex, webapicall,
 * webapicallcomplete, toDate and FromDate are shared by the pickers, the search buttons and the
 * loader, and a wake lock is held from view creation until a load ends or the view is destroyed.
 */
package com.renvozo.app.ui;

import android.app.Activity;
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

public class PLReportFragment extends Fragment {

    public static final String MyTag = "mePLReportFragment";
    private static final String TAG = "TAG " + PLReportFragment.class.getSimpleName();
    /**
     * Read in onCreateView: 0 hides the top date, time and selected-text views and the back
     * button, and any other value shows the back button; the field is public and starts at 0.
     */
    public int AtLavel;
    public int relControlHeight = -1;
    public int layheadtitleHeight = -1;
    public int relHeaderHeight = -1;
    public int btmViewHeight = -1;
    public int listHeight = -1;
    TextView textYear, textTodate, textFromdate, txtEmail;
    RelativeLayout yearLayout, toDateLayout,FromDateLayout;
    private TextView top_date, top_time;
    ImageView imageView1;
    ProgressBar progressBar_adpter;
    private RelativeLayout lview, btmview, relhHeader;
    private LinearLayout layheadtitle;
    private Dialog progressbarfull;
    private Animation slidedown, slideup;
    private Animation slidebottomdown, slidebottomup;
    private LayoutInflater inflater;
    private boolean isUp = false;
    private ArrayList<HashMap<String, String>> hashArray;
    private ArrayList<HashMap<String, String>> hashArray_adapter;
    private String missingPram;
    private FlatDrilDown flatDrilDown;
    /**
     * Built in the constructor, keyed "r" plus the row number; each list holds that row's column
     * names in the order the column details arrive. It stays null when the menu has no column
     * details.
     */
    private Hashtable<String, ArrayList<LableValueStruct>> rowStruct;
    private String titleString;
    /**
     * 1 means the first page: only then does a load show and stop the full-screen progress dialog,
     * and only then is the "no data" alert shown. Both search buttons reset it to 1.
     */
    int pageindex = 1;
    /**
     * Holds the tag of the last load request, "firsttime" or "view".
     */
    String callby_temp = "";
    /**
     * webapicall is cleared when the menu has no PageIndex parameter or a response says there is
     * no more data; webapicallcomplete is false while a request is running and is set true again
     * by the no-data, empty, session-expired and failure paths.
     */
    boolean webapicall = true, webapicallcomplete = true;
    String mainmenuid = "";
    String submenuid = "";
    private MenuObject subMenu;
    String requestType;
    /**
     * toyear is the first year of the chosen fiscal year (its April) and fromyear the second (its
     * March); together they bound both date pickers.
     */
    int fromyear,toyear;
    Thread filterthred;
    private boolean needExtraRow;
    private int mYear, mMonth, mDay;
    /**
     * Request strings in MM-dd-yyyy form: toDate holds the start date and FromDate the end date,
     * sent as the fourth and fifth API parameters.
     */
    String FromDate, toDate;
    private RelativeLayout topSpace;
    // dynamic controls
    private LinearLayout layControls,layControlsextra;
    private RelativeLayout relControl,relControlextra;
    private Button btnSearch,btnSearchextra;
    private Button buttonTransparent;
    /**
     * Keyed by control label: a spinner's selected option value or an edit text's current text.
     * Both copies of a control write the same key, so it holds whichever copy changed last.
     */
    private HashMap<String, String> dynemicControlValue;

    private FirebaseAnalytics firebaseAnalytics;
    // keeps the screen on while loading

    private PowerManager pm;
    /**
     * Acquired in onCreateView and released by stopprogressdialog or onDestroyView, whichever runs
     * first while it is held.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Maps each control's id string to its twin's id string in the other row, in both directions,
     * so either copy can find the other by id.
     */
    private HashMap<String, String> addcontrol_id_for_original_and_extra;


    /**
     * Leaves subMenu, titleString and the request settings unset; the screen's loading work
     * depends on the five-argument constructor.
     */
    public PLReportFragment() {
    }

    public PLReportFragment(String Title, MenuObject subMenuData, String mainmenuid,
                            String submenuid, String requestType) {
        // Keeps this instance, with the values set here, across activity recreation instead of
        // rebuilding it through the no-argument constructor.
        setRetainInstance(true);
        pageindex = 1;
        webapicall = true;
        this.mainmenuid = mainmenuid;
        this.submenuid = submenuid;
        this.requestType = requestType;
         this.subMenu = subMenuData;
        titleString = "P/L Reports";


        try {

            // Groups columns by their DisplayInRow value; for example columns A and B in row 1 and
            // C in row 2 give r1 = [A, B] and r2 = [C].
            List<ColumnsDetailObject> reportColumnsDetail = subMenuData.getReportColumnsDetailChildren();
            if ( reportColumnsDetail != null) {
                rowStruct = new Hashtable<String, ArrayList<LableValueStruct>>();
                for (int i = 0; i < reportColumnsDetail.size();i++){
                    // A DisplayInRow value that is not an integer throws here; the catch below
                    // then keeps only the rows processed so far.
                    int rowNum = Integer.parseInt(reportColumnsDetail.get(i).getDisplayInRow());
                    LableValueStruct tempStruct = new LableValueStruct(rowNum,reportColumnsDetail.get(i).getColumnName());
                    ArrayList<LableValueStruct> colums;
                    // A new list is created only the first time a row number appears; later
                    // columns for that row are appended to the same list.
                    if (rowStruct.containsKey("r"+rowNum))
                        colums = rowStruct.get("r"+rowNum);
                    else colums = new ArrayList<LableValueStruct>();
                    colums.add(tempStruct);
                    rowStruct.put("r"+rowNum, colums);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("rsize", "" + (rowStruct == null ? 0 : rowStruct.size()));
        // Must run after subMenu is assigned, since it reads the menu's API parameters to decide
        // whether paging applies.
        checkfor_indexpage();
        try {

            // Exceptions from the activity's static menu call are swallowed so construction still
            // finishes.
            XmppSideMenuActivityWithDrawer.showMoreMenu(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("temp_constructor_id", "mainmenuid : " + mainmenuid + " submenuid :" + submenuid);


    }


    /**
     * Returns the menu's OldTitle1 as stored on the MenuObject passed to the constructor.
     */
    public String getOldTitle() {
        return subMenu.OldTitle1;
    }


    /**
     * Scans the API parameters for one named PageIndex, ignoring case, and clears webapicall when
     * none is found. It never sets webapicall to true, so callers that want a fresh load set it to
     * true first, as both search buttons do.
     */
    public void checkfor_indexpage() {

        boolean pageindex_found = false;

        try {
            int paramsIndex = 0;
            List<APIParameterObject> apiParameters = subMenu.getAPIParameterDetailChildren();
            if (apiParameters != null) {
                if (apiParameters.size() > 0) {
                    for (; paramsIndex < apiParameters.size(); paramsIndex++) {
                        APIParameterObject apiParam = apiParameters.get(paramsIndex);
                        apiParam.getDefaultParameterValue();

                        // A null parameter name throws here; the empty Exception catch then lets
                        // the method go on with whatever was found so far, while an Error returns
                        // before webapicall is touched.
                        if (apiParam.getCallingParameterVariableName().equalsIgnoreCase("PageIndex")) {
                            pageindex_found = true;
                        }

                    }
                }
            }


        } catch (Exception e) {
        } catch (Error e) {
            e.printStackTrace();
            return;
        }
        try {

            // With no PageIndex parameter the report is treated as a single page.
            if (pageindex_found == false) {
                webapicall = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onResume() {
        // Set on every resume so the title comes back when this fragment returns to the
        // foreground.
        XmppSideMenuActivityWithDrawer.setCustomTitle("" + titleString);
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        // The isHeld check matters because releasing a wake lock that is not held throws, and
        // stopprogressdialog may already have released it.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroyView();
    }

    /**
     * Called from the worker thread. If the fragment is no longer attached there is no activity,
     * so the message is dropped; otherwise the dialog is stopped on the first page, the load is
     * marked complete and an alert is shown on the UI thread.
     */
    private void onLoadFailed(final String message) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pageindex == 1) {
                    stopprogressdialog();
                }
                webapicallcomplete = true;
                ConstantData.ShowAlertMessage("Alert", message, activity);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // The layout must hold every id looked up below; a missing one throws and the catch at the
        // end skips the rest of the setup.
        View view = inflater
                .inflate(R.layout.fragment_pl_reports,
                        container, false);

        firebaseAnalytics = FirebaseAnalytics.getInstance( getActivity() );

        try {
            this.inflater = inflater;
            Log.e(TAG, "onCreateView:titleString:: " + titleString);
            XmppSideMenuActivityWithDrawer.setCustomTitle(titleString);
            try {

                XmppSideMenuActivityWithDrawer.showMoreMenu(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // At the top level the date, time and selection views are hidden and the back button
            // is turned off.
            if (AtLavel == 0) {
                (( TextView ) view.findViewById( R.id.top_date )).setVisibility( View.INVISIBLE );
                (( TextView ) view.findViewById( R.id.top_time )).setVisibility( View.INVISIBLE );
                ((TextView)view.findViewById(R.id.top_selected_textview)).setVisibility(View.INVISIBLE);
                XmppSideMenuActivityWithDrawer.setBackVisibliry( false );
            } else {
                XmppSideMenuActivityWithDrawer.setBackVisibliry( true );
            }
            // keep the screen on
            pm = ( PowerManager ) getActivity().getSystemService (Context.POWER_SERVICE);
            // A full wake lock acquired without a timeout keeps the screen on until it is released
            // explicitly.
            wakeLock = pm.newWakeLock( PowerManager.FULL_WAKE_LOCK,
                    "DoNotDimScreen" );
            wakeLock.acquire();
            // The loading dialog is built once per view: transparent background, no title, no
            // dimming, and not cancelable, so the back button cannot hide it during a load.
            progressbarfull = new Dialog( getActivity() );
            progressbarfull.getWindow().setBackgroundDrawable( new ColorDrawable( 0 ) );
            progressbarfull.requestWindowFeature( Window.FEATURE_NO_TITLE );
            progressbarfull.setContentView( R.layout.full_process_dialog );
            progressbarfull.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
            progressbarfull.setCancelable( false );


            needExtraRow = false;

            layheadtitle = ( LinearLayout ) view.findViewById( R.id.layheadtitle );

            lview = ( RelativeLayout ) view.findViewById( R.id.lview );

            btmview = ( RelativeLayout ) view.findViewById( R.id.btmview );
            top_date = ( TextView ) view.findViewById( R.id.top_date );
            top_time = ( TextView ) view.findViewById( R.id.top_time );

            relhHeader = ( RelativeLayout ) view.findViewById( R.id.relheder );
            yearLayout = (RelativeLayout)view.findViewById(R.id.yearLayout);
            FromDateLayout=(RelativeLayout)view.findViewById(R.id.FromDateLayout);
            toDateLayout=(RelativeLayout)view.findViewById(R.id.toDateLayout);
            textYear = (TextView)view.findViewById(R.id.textYear);
            textTodate=(TextView)view.findViewById(R.id.textTodate);
            textFromdate=(TextView)view.findViewById(R.id.textFromdate);
            txtEmail = (TextView)view.findViewById(R.id.txtEmail);
            layControls = (LinearLayout)view.findViewById(R.id.layControls);
            relControl = (RelativeLayout)view.findViewById(R.id.relControl);
            layControlsextra = (LinearLayout)view.findViewById(R.id.layControlsextra);
            relControlextra = (RelativeLayout)view.findViewById(R.id.relControlextra);
            // The extra row starts hidden; its visibility decides which copy of the controls
            // mirrors edits into the other and whether the main search button responds.
            relControlextra.setVisibility(View.INVISIBLE);
            topSpace=(RelativeLayout)view.findViewById(R.id.topSpace);
            buttonTransparent=(Button)view.findViewById(R.id.buttonTransparent);
            buttonTransparent.setVisibility(View.INVISIBLE);
            // Must run after inflater, layControls, layControlsextra, relControl and
            // relControlextra are set above, because it inflates into and searches those views.
            addControll();
            // If the current fiscal year is N, the label becomes "FY (N-1)-N", toyear becomes N-1
            // and fromyear becomes N.
            FiscalDate fiscalDate = new FiscalDate(Calendar.getInstance());
            int currentFiscalYear = fiscalDate.getFiscalYear();
            textYear.setText("FY "+ (currentFiscalYear-1)+"-"+ currentFiscalYear);
            toyear=(currentFiscalYear-1);
            fromyear = currentFiscalYear;
            // Display strings are dd-MM-yyyy: checkAll turns "1" into "01" and "4" into "04",
            // giving "01-04-" plus toyear, and "31-03-" plus fromyear.
            textTodate.setText(checkAll("1")+"-"+checkAll("4")+"-"+toyear);
            textFromdate.setText(checkAll("31") + "-" + checkAll("3") + "-"+fromyear);
            // The request strings use MM-dd-yyyy: April 1 of N-1 as toDate and March 31 of N as
            // FromDate.
            toDate = "04"+"-01"+"-"+ (currentFiscalYear-1);
            FromDate = "03"+"-31"+"-"+currentFiscalYear;
            // The first load starts here, after toDate and FromDate are set, because the request
            // reads them.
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

            slidedown = AnimationUtils.loadAnimation( getActivity(), R.anim.animdown );
            slideup = AnimationUtils.loadAnimation( getActivity(), R.anim.animup );
            slidebottomdown = AnimationUtils.loadAnimation( getActivity(), R.anim.animbottondown );
            slidebottomup = AnimationUtils.loadAnimation( getActivity(), R.anim.animbottomup );
            // This hint view shows until the logo is tapped once, which stores false under the
            // same preference key.
            LinearLayout firsttime_load_view_on_fragment = ( LinearLayout ) view.findViewById( R.id.firsttime_load_view_on_fragment );

            // The preferences come from the application context of the activity kept in a static
            // field of the host activity.
            Context context = (( XmppSideMenuActivityWithDrawer ) XmppSideMenuActivityWithDrawer.finalgetcontext).getApplicationContext();
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( context );
            boolean firsttime_load = pref.getBoolean( "FIRST_TIME_OPEN_MENU_ON_FRAGMENT", true );
            if (firsttime_load) {
                firsttime_load_view_on_fragment.setVisibility(View.VISIBLE);
            }
            else {
                firsttime_load_view_on_fragment.setVisibility( View.GONE );
            }
            imageView1 = (ImageView) view.findViewById( R.id.imageView1 );

            // Tapping the logo records that the hint was seen, sends an analytics event, returns
            // the host activity to its grid view, restores the app title and hides the back
            // button.
            imageView1.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick( View v )
                {
                    Log.e( TAG, "onClick:top_image " + getString( R.string.clicked_top_portion ) + " from " + XmppSideMenuActivityWithDrawer.mTitleText.getText().toString() );
                    ConstantData.sendFirebaseAnalytics( firebaseAnalytics, "Sub menu 2 Logo", "Sub menu 2 Logo", "image" );
                    XmppSideMenuActivityWithDrawer activity = ( XmppSideMenuActivityWithDrawer ) XmppSideMenuActivityWithDrawer.finalgetcontext;
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( activity.getApplicationContext() );
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean( "FIRST_TIME_OPEN_MENU_ON_FRAGMENT", false );
                    // commit writes synchronously, so the flag is saved before navigation leaves
                    // this fragment.
                    editor.commit();
                    activity.set_gridview_at_no_fragment();
                    XmppSideMenuActivityWithDrawer.setCustomTitle( getResources().getString( R.string.app_name ) );
                    XmppSideMenuActivityWithDrawer.setBackVisibliry( false );
                }
            } );

            // The bottom view is shown when its slide-down animation starts and hidden only after
            // its slide-up animation ends, so it stays visible while either animation plays.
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
        }    catch (Exception e) {
            e.printStackTrace();
        } catch (Error e)
        {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Prefixes "0" when the length is odd: "1" gives "01", "12" stays "12", "123" gives "0123",
     * and "" is returned unchanged.
     */
    public String checkAll(String all){
        if((all.length())%2!=0){
            all="0" + all;
        }
        return all;
    }

    /**
     * Opens at today's date, limited to the chosen fiscal year, and writes the picked date to the
     * "to" label as dd-MM-yyyy and to toDate as MM-dd-yyyy.
     */
    public void dateToPicker(){
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence +1; picking day 5 of month index 0 in
                        // year Y shows "05-01-Y" and stores "01-05-Y".
                        textTodate.setText(checkAll(""+dayOfMonth) + "-" + checkAll(""+(monthOfYear + 1))+"-"+year);
                        toDate =""+checkAll(""+(monthOfYear + 1))+"-"+ checkAll(""+dayOfMonth)+"-"+year;
                    }
                }, mYear, mMonth, mDay);

        // Calendar months are zero-based, so 2 is March and 3 is April: the range runs from April
        // 1 of toyear to March 31 of fromyear. Each bound keeps the current time of day.
        Calendar max=Calendar.getInstance();
        max.set(Calendar.YEAR,fromyear);
        max.set(Calendar.MONTH,2);
        max.set(Calendar.DAY_OF_MONTH,31);

        Calendar min=Calendar.getInstance();
        min.set(Calendar.YEAR,toyear);
        min.set(Calendar.MONTH,3);
        min.set(Calendar.DAY_OF_MONTH,1);

        Date date1 =min.getTime();
        Date date2 = max.getTime();

        datePickerDialog.getDatePicker().setMaxDate(date2.getTime());
        datePickerDialog.getDatePicker().setMinDate(date1.getTime());
        datePickerDialog.show();
    }



    /**
     * Same range as dateToPicker, but writes to the "from" label and to FromDate.
     */
    public void dateFromPicker(){
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        textFromdate.setText(checkAll(""+dayOfMonth) + "-" + checkAll(""+(monthOfYear + 1))+"-"+year);
                        FromDate = ""+checkAll(""+(monthOfYear + 1))+"-"+ checkAll(""+dayOfMonth)+"-"+year;
                    }
                }, mYear, mMonth, mDay);

        Calendar min=Calendar.getInstance();
        min.set(Calendar.YEAR,toyear);
        min.set(Calendar.MONTH,3);
        min.set(Calendar.DAY_OF_MONTH,1);



        Calendar max=Calendar.getInstance();
        max.set(Calendar.YEAR,fromyear);
        max.set(Calendar.MONTH,2);
        max.set(Calendar.DAY_OF_MONTH,31);


        // Here date1 holds the maximum and date2 the minimum, the reverse of dateToPicker, so both
        // pickers end up with the same bounds.
        Date date1 =max.getTime();
        Date date2 = min.getTime();

        datePickerDialog.getDatePicker().setMaxDate(date1.getTime());
        datePickerDialog.getDatePicker().setMinDate(date2.getTime());
        datePickerDialog.show();
    }

    /**
     * Offers four fiscal years, "FY (N-3)-(N-2)" through "FY N-(N+1)", where N is the current
     * fiscal year. Picking one resets both dates to that year's full range.
     */
    public void YearDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.year_dialog);
        TextView title = ( TextView ) dialog.findViewById( R.id.title );
        ListView list = ( ListView ) dialog.findViewById( R.id.makeLstView );
        final ArrayList<String> years = new ArrayList<String>();
        FiscalDate fiscalDate = new FiscalDate(Calendar.getInstance());
        int currentFiscalYear = fiscalDate.getFiscalYear();
        for(int i = currentFiscalYear-3;i<=currentFiscalYear;i++){
            years.add("FY "+ i +"-"+ (i+1));
        }
        list.setAdapter( new YearAdapter( getActivity(), years ) );

        list.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                try {
                    textYear.setText(years.get(position).toString().trim());
                } catch (Exception e){
                    e.printStackTrace();
                }
                // "FY A-B" splits on the space into "A-B", then on the dash, giving toyear = A and
                // fromyear = B.
                String[] t2 = years.get(position).toString().trim().split(" ");
                String[] yy = t2[1].trim().split("-");
                toyear = Integer.parseInt(yy[0].trim());
                fromyear= Integer.parseInt(yy[1].trim());
                dialog.dismiss();
                // Earlier picker choices are dropped: both dates go back to April 1 of toyear and
                // March 31 of fromyear.
                textTodate.setText(checkAll("1")+"-"+checkAll("4")+"-"+toyear);
                textFromdate.setText(checkAll("31") + "-" + checkAll("3") + "-"+fromyear);
                toDate = "04"+"-01"+"-"+ toyear;
                FromDate = "03"+"-31"+"-"+fromyear;

            }
        } );
        dialog.show();
    }



    // Adds the report's controls twice: in the main row and in the extra row, kept in sync by id.

    private void addControll() {
        // Exceptions and Errors anywhere below are caught at the end, so controls added before a
        // failure stay on screen and the rest are skipped.
        try {

        // With no controls the method returns before either search button is wired.
        if (subMenu.getControlDetailChildren() == null) {
          return;
        }
        if (subMenu.getControlDetailChildren().size() <= 0) {
           return;
        }
        // Both rows are cleared first so a repeated call does not add the controls twice.
        layControls.removeAllViews();
        layControlsextra.removeAllViews();
        // Starts a new value map on each build.
        dynemicControlValue=new HashMap<String,String>();
        btnSearch=(Button)relControl.findViewById(R.id.buttonView);
        btnSearch.setVisibility(View.VISIBLE);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // The main button acts only while the extra row is hidden; it resets paging and
                // reloads.
                if(relControlextra.getVisibility()==View.INVISIBLE) {
                    pageindex = 1;
                    webapicall =true;
                    checkfor_indexpage();
                    ConstantData.sendFirebaseAnalytics( firebaseAnalytics, "view click", "view  from " + XmppSideMenuActivityWithDrawer.mTitleText.getText().toString(), "icon" );
                    Log.e(TAG, "onClick:view 1");
                    callDataServices("view");
                }
            }
        });

        // The extra row's button reloads without a visibility check.
        btnSearchextra=(Button)relControlextra.findViewById(R.id.buttonViewextra);
            btnSearchextra.setVisibility(View.VISIBLE);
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


        addcontrol_id_for_original_and_extra = new HashMap<>();
        for (int i = 0; i < subMenu.getControlDetailChildren().size(); i++) {

            final ControlDetailChildrenObject uicontrol=subMenu.getControlDetailChildren().get(i);
            // Each control is inflated twice from the same layout, once per row; this first copy
            // goes into the main row.
            RelativeLayout dynemicView=( RelativeLayout ) inflater.inflate( R.layout.dynemic_control, null, false );
            final TextView lable=(TextView)dynemicView.findViewById(R.id.textViewDynemic);
            Log.e(TAG, "addControll22: "+uicontrol.getControlLable());
            lable.setText(""+uicontrol.getControlLable());
            layControls.addView(dynemicView);
            lable.setTextColor(Color.BLACK);
            // The label is the value-map key, so two controls with the same label share one entry.
            final String hid=uicontrol.getControlLable();
            final String buffer;
            // Type "1" with options becomes a spinner and type "2" an edit text; any other type
            // keeps only the label and gets an empty id string.
            if(uicontrol.getControlTypeId().equalsIgnoreCase("1") && uicontrol.getControlOptionChildren()!=null){
                    Spinner spn=(Spinner)dynemicView.findViewById(R.id.spinnerDynemic);
                    // Ids are built as strings and parsed, so index 0 gives 15248650. From index
                    // 1000 the number no longer fits in an int, parseInt throws and the outer
                    // catch ends control creation.
                    spn.setId(Integer.parseInt("1524865"+i));
                    spn.setPopupBackgroundResource(R.color.white);
                    buffer="1524865"+i;
                    spn.setVisibility(View.VISIBLE);
                    // Seeds the map with the first option's value; an empty option list throws
                    // here and is caught by the outer catch.
                    dynemicControlValue.put(hid,uicontrol.getControlOptionChildren().get(0).getOptionValue());
                    String myResArray[]=new String[uicontrol.getControlOptionChildren().size()];
                    for(int j=0;j<uicontrol.getControlOptionChildren().size();j++){
                        myResArray[j]=uicontrol.getControlOptionChildren().get(j).getOptionDisplay();
                    }
                    ArrayAdapter<CharSequence> adapter=new ArrayAdapter<CharSequence>( getActivity(),R.layout.simple_spinner,myResArray);
                    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    final List<ControlOptionChildrenObject> cList=uicontrol.getControlOptionChildren();
                    spn.setAdapter(adapter);
                    spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            ConstantData.sendFirebaseAnalytics( firebaseAnalytics, "" + lable.getText().toString() + " choose", "" + lable.getText().toString() + " selected  from " + XmppSideMenuActivityWithDrawer.mTitleText.getText().toString(), "icon" );
                            // Records the chosen option, then finds the twin spinner in the extra
                            // row through the id map and selects the same position. A missing id,
                            // a null map entry or a twin of another type leaves getspinner null,
                            // and the miss is only logged.
                            dynemicControlValue.put(hid,cList.get(position).getOptionValue());
                            Spinner getspinner = null;
                            try {
                                getspinner = ( Spinner ) layControlsextra.findViewById( Integer.parseInt( addcontrol_id_for_original_and_extra.get( buffer ) ) );
                            } catch (Exception e) {
                            }
                            if(getspinner!= null){
                                getspinner.setSelection(position);
                                Log.d( "get_obj","spinner on change by id is : "+ addcontrol_id_for_original_and_extra.get( buffer ) +" and set value is : "+getspinner.getSelectedItem().toString() );
                            }
                            else{
                                Log.d( "get_obj","not get spinner by id is : "+ addcontrol_id_for_original_and_extra.get( buffer ));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

            }
            else if(uicontrol.getControlTypeId().equalsIgnoreCase("2")){
                EditText editText=(EditText)dynemicView.findViewById(R.id.editTextDynemic);
                // Edit text ids use their own prefix, so index 0 gives 15598650.
                editText.setId(Integer.parseInt("1559865"+i));
                buffer="1559865"+i;
                // Starts the value as an empty string until the user types.
                dynemicControlValue.put(uicontrol.getControlLable(),"");
                editText.setVisibility(View.VISIBLE);
                editText.addTextChangedListener( new TextWatcher()
                {
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        // Records the full current text on every change.
                        dynemicControlValue.put(hid,""+s);
                    }
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }
                    public void afterTextChanged(Editable s)
                    {
                        // Copies text into the twin only while the extra row is hidden. The twin's
                        // own watcher copies back only while the row is visible, so the copy never
                        // bounces back and forth.
                        if ( relControlextra.getVisibility()==View.INVISIBLE )
                        {
                            EditText getedittext = null;
                            try
                            {
                                getedittext = ( EditText ) layControlsextra.findViewById( Integer.parseInt( addcontrol_id_for_original_and_extra.get( buffer ) ) );
                            } catch (Exception e) { }
                            if (getedittext != null)
                            {
                                getedittext.setText( "" + s );
                                Log.d( "get_obj","edittext on change by id is : " + addcontrol_id_for_original_and_extra.get( buffer ) +" and set value is : "+s );
                            }
                            else
                            {
                                Log.d( "get_obj","not get edittext by id is : "+ addcontrol_id_for_original_and_extra.get( buffer ));
                            }
                        }
                    }
                });


            }
            else{
                // An empty id means no twin lookup will ever succeed for this control.
                buffer="";
            }

            //extra data
            ControlDetailChildrenObject uicontrol1=subMenu.getControlDetailChildren().get(i);
            Log.e(TAG, "addControll:uicontrol1:: "+uicontrol1);
            RelativeLayout dynemicView1=( RelativeLayout ) inflater.inflate( R.layout.dynemic_control, null, false );
            final TextView lable1=(TextView)dynemicView1.findViewById(R.id.textViewDynemic);
            Log.e(TAG, "addControll:uicontrol1.getControlLable() "+uicontrol1.getControlLable());
            lable1.setText(""+uicontrol1.getControlLable());
            layControlsextra.addView(dynemicView1);
            lable1.setTextColor(Color.BLACK);
            final String hid1=uicontrol1.getControlLable();
            final String buffer1;
            if(uicontrol1.getControlTypeId().equalsIgnoreCase("1") && uicontrol1.getControlOptionChildren()!=null){
                    Spinner spn=(Spinner)dynemicView1.findViewById(R.id.spinnerDynemic);
                    // Index 0 gives 15824650 here, distinct from the main row's 15248650, so both
                    // copies can be found by id.
                    spn.setId(Integer.parseInt("1582465"+i));
                    buffer1="1582465"+i;
                    spn.setVisibility(View.VISIBLE);
                    // Writes the same key as the main copy, so the seeded value is the first
                    // option's value either way.
                    dynemicControlValue.put(hid1,uicontrol1.getControlOptionChildren().get(0).getOptionValue());
                    String myResArray1[]=new String[uicontrol1.getControlOptionChildren().size()];
                    for(int j=0;j<uicontrol1.getControlOptionChildren().size();j++){
                        myResArray1[j]=uicontrol1.getControlOptionChildren().get(j).getOptionDisplay();
                    }
                    ArrayAdapter<CharSequence> adapter1=new ArrayAdapter<CharSequence>( getActivity(),R.layout.simple_spinner,myResArray1);
                    adapter1.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    final List<ControlOptionChildrenObject> cList1=uicontrol1.getControlOptionChildren();
                    spn.setAdapter(adapter1);
                    spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Mirrors the selection back into the main row's spinner by the same
                            // id-map lookup.
                            dynemicControlValue.put(hid1,cList1.get(position).getOptionValue());
                            Spinner getspinner = null;
                            try {
                                getspinner = ( Spinner ) layControls.findViewById( Integer.parseInt( addcontrol_id_for_original_and_extra.get( buffer1 ) ) );
                            } catch (Exception e) {
                            }
                            if(getspinner!= null){
                                getspinner.setSelection(position);
                                Log.d( "get_obj","spinner on change by id is : "+ addcontrol_id_for_original_and_extra.get( buffer1 ) +" and set value is : "+getspinner.getSelectedItem().toString() );
                            }
                            else{
                                Log.d( "get_obj","not get spinner by id is : "+ addcontrol_id_for_original_and_extra.get( buffer1 ));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

            }
            else if(uicontrol1.getControlTypeId().equalsIgnoreCase("2")){
                EditText editText=(EditText)dynemicView1.findViewById(R.id.editTextDynemic);
                // Index 0 gives 15859650 for the extra row's edit text.
                editText.setId(Integer.parseInt("1585965"+i));
                buffer1="1585965"+i;
                dynemicControlValue.put(uicontrol1.getControlLable(),"");
                editText.setVisibility(View.VISIBLE);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        dynemicControlValue.put(hid1,""+s);

                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The reverse of the main watcher: copies into the main row only while the
                        // extra row is visible.
                        if(relControlextra.getVisibility()==View.VISIBLE) {
                            EditText getedittext = null;
                            try {
                                getedittext = ( EditText ) layControls.findViewById( Integer.parseInt( addcontrol_id_for_original_and_extra.get( buffer1 ) ) );
                            } catch (Exception e) {
                            }
                            if(getedittext!= null){
                                getedittext.setText(""+s);
                                Log.d( "get_obj","edittext on change by id is : "+ addcontrol_id_for_original_and_extra.get( buffer1 ) +" and set value is : "+s );

                            }
                            else{
                                Log.d( "get_obj","not get edittext by id is : "+ addcontrol_id_for_original_and_extra.get( buffer1 ));
                            }
                        }
                    }
                });
            }
            else{
                buffer1="";
            }
            // The two puts make the map symmetric; for a spinner at index 0 it holds "15248650" →
            // "15824650" and "15824650" → "15248650". Controls with no id both map "" to "".
            addcontrol_id_for_original_and_extra.put(buffer,buffer1);
            addcontrol_id_for_original_and_extra.put(buffer1, buffer);
        }

        }catch (Exception e){ e.printStackTrace(); } catch ( Error e ) { e.printStackTrace();}
    }



    /**
     * Matches the whole string: an optional minus, digits, then an optional dot with digits.
     * "-12.5" and "7" pass; "12.", ".5" and "" fail.
     */
    public static boolean isNumeric(String s) {
        return s.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * Registers plain sockets for http on port 80 and EasySSLSocketFactory for https on port 443,
     * over a thread-safe connection manager with HTTP/1.1 and UTF-8 parameters. If setup throws,
     * it returns a default client instead.
     */
    public HttpClient createHttpClient() {
        try {
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", new EasySSLSocketFactory(), 443));

            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    /**
     * Starts one report load. UI preparation is posted first; the request, the parsing and the
     * outcome handling run on a new thread, which posts results back to the UI thread.
     */
    public void callDataServices(final String callby) {
try {
    callby_temp = callby;
    // When called from a click, which is already on the UI thread, runOnUiThread runs this block
    // at once, so the dialog is up before the worker starts.
    getActivity().runOnUiThread( new Runnable() {
        @Override
        public void run() {

            // A first-page load starts a new result list and shows the progress dialog; later
            // pages keep the list.
            if (pageindex == 1) {
                hashArray_adapter = new ArrayList<HashMap<String, String>>();
                Log.e(TAG, "run:download ");
                startprogressdialog();
            }
            webapicallcomplete = false;
            needExtraRow = false;
            // Hiding the extra row makes the main search button active again and sets edit text
            // mirroring to run from the main row.
            relControlextra.setVisibility(View.INVISIBLE);

        }
    } );


    // Network work runs off the main thread, because Android forbids network calls on the UI
    // thread.
    Thread dataThread = new Thread( new Runnable() {

        public void run() {
            Log.e("sub menu api link:", "" + subMenu.getAPILink());
            // A null or empty API link ends the load with an alert, after stopping the dialog on
            // the first page.
            if (subMenu.getAPILink() == null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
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
                    @Override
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
                Log.e(TAG, "run:callby:: "+callby );

                // Parameters are positional: the first six API parameter names, in order, carry
                // requestType, UserId, ObjSec, toDate, FromDate and "V". The menu must define at
                // least six.
                List<NameValuePair> postParameters = new ArrayList<>();
                postParameters.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(0).getAPIParameterName() , requestType));
                postParameters.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(1).getAPIParameterName() , ConstantData.MSFLUserData.getValueForKey("UserId")));
                postParameters.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(2).getAPIParameterName() , ConstantData.MSFLUserData.getValueForKey("ObjSec")));
                postParameters.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(3).getAPIParameterName() , toDate));
                postParameters.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(4).getAPIParameterName() , FromDate));
                postParameters.add(new BasicNameValuePair(subMenu.getAPIParameterDetailChildren().get(5).getAPIParameterName() , "V"));
                try {

                    Log.e("pageindex_api", "pageindex is : " + pageindex);
                    Log.e("url_parameter", "Url : " + subMenu.getAPILink());

                    // The cast needs an https link; an http link throws ClassCastException, which
                    // reaches the catch and onLoadFailed.
                    URL url = new URL(subMenu.getAPILink());
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

                    // The MySocketFactory instance is set on this connection, and another becomes
                    // the default for HttpsURLConnection instances opened afterwards in the
                    // process.
                    conn.setSSLSocketFactory(new MySocketFactory());

                    HttpsURLConnection.setDefaultSSLSocketFactory(new MySocketFactory());
                    // The hostname check accepts only one host name and defers to the platform's
                    // default verifier for it. Any other host is rejected, the handshake fails and
                    // the load is reported as failed.
                    conn.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            if ("reports-host.example".equalsIgnoreCase(hostname)) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            } else {
                                return false;
                            }

                        }
                    });
                    // POST with a request body and 10-second connect and read timeouts; a timeout
                    // throws into the catch below.
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // The body comes from ConstantData.getQuery on the parameter pairs, written as
                    // UTF-8; closing the writer finishes the request body before the response code
                    // is read.
                    writer.write(ConstantData.getQuery(postParameters));
                    writer.flush();
                    writer.close();
                    os.close();


                    Log.v("", "Next Level Menu fragment response code ;" + conn.getResponseCode());
                    // Any status other than 200 goes to onLoadFailed.
                    if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {


                        final String strResponse = ConstantData.readStream(conn.getInputStream());
                        Log.i("success != 2xx", strResponse);

                        Log.d("msfl", "data" + strResponse.toString());

                        // Checks run in order: the no-data text anywhere in the body, then an
                        // empty body, then the session-failure marker, and only then JSON parsing.
                        if (strResponse.indexOf("No Data Found !!!") != -1) {
                            final String strNoDataFounf = strResponse.toString();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    if (pageindex == 1) {
                                        stopprogressdialog();
                                    }
                                    webapicallcomplete = true;
                                    // Marks the end of the data, so no further pages are requested
                                    // for this load.
                                    webapicall = false;
                                    try {
                                        progressBar_adpter.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    // The server's no-data message is shown as an alert only on
                                    // the first page; the end-of-report toast shows on every page.
                                    if (pageindex <= 1) {
                                        ConstantData.ShowAlertMessage("Sorry", "" + strNoDataFounf, getActivity());
                                    }

                                    Toast.makeText(getActivity(), "End of the report.", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                        if (strResponse.equalsIgnoreCase("")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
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
                        // A session-failure marker opens a dialog that cannot be dismissed. Its
                        // Login button clears the stored user data, opens the Login screen and
                        // finishes the host activity.
                        if (strResponse.indexOf("AuthenticationFalse") != -1) {

                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (pageindex == 1) {
                                        stopprogressdialog();
                                    }
                                    webapicallcomplete = true;
                                    AlertDialog.Builder alerBuilder = new AlertDialog.Builder(getActivity());
                                    alerBuilder.setTitle("Authentication Failed");
                                    alerBuilder.setMessage("your session has timed out");

                                    alerBuilder.setPositiveButton("Login", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            ConstantData.clearUserData(getActivity());
                                            Intent iLogin = new Intent(getActivity(), Login.class);
                                            startActivity(iLogin);
                                            getActivity().finish();
                                        }

                                    });

                                    final AlertDialog alert = alerBuilder.create();
                                    alert.setCancelable(false);
                                    alert.show();

                                }
                            });

                            return;
                        }


                        // throws if the response is not a JSON array
                        new JSONArray(strResponse);

                        // Called directly on the worker thread after the body parses as a JSON
                        // array; a body that is not a JSON array throws first and goes to
                        // onLoadFailed instead.
                        stopprogressdialog();
                    } else {
                        onLoadFailed("Unable to load the report. Please try again.");
                    }
                } catch (Exception e) {
                    // connection and parse failures are reported to the user
                    e.printStackTrace();
                    onLoadFailed("Unable to load the report. Please try again.");
                }
        }

    });
    // Exceptions thrown inside the worker's run are not caught by the catches below.
    dataThread.start();
        } catch (Exception e) {
        // Catches failures while posting or starting the load, such as getActivity() returning
        // null when the fragment is detached.
        e.printStackTrace();
    }catch ( Error e ) {
        e.printStackTrace();
    }

}
    public void checkListHeight()
    {

    }

    /**
     * Dismisses before showing so repeated calls leave a single dialog on screen; exceptions are
     * ignored, including a null dialog before onCreateView has run.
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
     * Also releases the wake lock. After the first release isHeld is false, so later calls only
     * dismiss the dialog; a null wake lock throws into the catch.
     */
    public void stopprogressdialog() {
        if (progressbarfull != null) {

            try {
                progressbarfull.dismiss();
                if ( wakeLock.isHeld() ) { wakeLock.release(); }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
