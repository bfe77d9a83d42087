/*
 * Shows one sub-menu's report as a list and lets the user filter it. The constructor groups the
 * column metadata into display rows (rowStruct), and onCreateView builds the filter controls, then
 * starts the first request. callDataServices posts the parameters from getPramFromResponce to the
 * sub-menu's API link on a worker thread. It turns the JSON rows into string maps, adds them to
 * hashArray_adapter and refreshes CheeseAdapter on the UI thread. Reaching the end of the list
 * asks for the next page, guarded by pageindex, webapicall and webapicallcomplete. Measured view
 * heights feed checkListHeight, which can switch on a spacer-row mode in which flings slide the
 * header away and show a second, mirrored control panel.
 */
package com.renvozo.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.renvozo.app.entity.APIParameterObject;
import com.renvozo.app.entity.ColumnsDetailObject;
import com.renvozo.app.entity.ControlDetailChildrenObject;
import com.renvozo.app.entity.ControlOptionChildrenObject;
import com.renvozo.app.entity.FlatDrilDown;
import com.renvozo.app.entity.LableValueStruct;
import com.renvozo.app.entity.MenuObject;
import com.renvozo.app.utils.MySocketFactory;
import com.tylersuehr.socialtextview.SocialTextView;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
import org.json.JSONObject;

/**
 * Worker threads and UI-thread runnables share the instance fields below: the request thread
 * writes hashArray, hashArray_adapter and flatDrilDown, and the runnables it posts read them and
 * update the views.
 */
public class NextLevelMenuFragment extends Fragment {

    private LinearLayout layheadtitle;
    private Button btnSearch, btnSearchextra;
    private RelativeLayout lview, btmview;
    /**
     * hashArray holds only the rows of the page just parsed; hashArray_adapter collects every page
     * loaded since page 1 and is the list the adapter, header and filter read.
     */
    private ArrayList<HashMap<String, String>> hashArray,hashArray_adapter;
    private String titleString, missingPram;
    public static final String MyTag = "meNextLevelMenuFragment";
    private final String TAG = "TAG:: " + NextLevelMenuFragment.class.getSimpleName();
    private ListView nextLevelListView;
    private MenuObject subMenu;
    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;
    private LayoutInflater inflater;
    private Dialog progressbarfull;
    /**
     * Keys are "r" plus the display row number, such as "r1" and "r2", and each holds that row's
     * columns in metadata order; genaretRow looks keys up from r1 to rN, so row numbers are
     * expected to run on from 1 without gaps.
     */
    private Hashtable<String, ArrayList<LableValueStruct>> rowStruct;
    private CheeseAdapter mAdapter;
    private RelativeLayout relControl, relControlextra, relhHeader;
    private TextView top_date, top_time;
    private LinearLayout layControls, layControlsextra;
    /**
     * Maps a control index to the control's current value; addControll seeds it and the spinner
     * and text listeners update it, and getPramFromResponce reads it when a parameter has neither
     * a default nor a user-data value. It stays null when the sub-menu has no controls.
     */
    private HashMap<String, String> dynemicControlValue;
    /**
     * True when the rows are taller than the free screen space; the adapter then adds a spacer row
     * at each end, item clicks shift by one, and vertical flings slide the header.
     */
    private boolean needExtraRow;
    /**
     * Level 0 hides the date, time and selection labels and the back button; it also decides which
     * level and which submenu id are passed on to FlatDrilDownFragment.
     */
    public int AtLavel;
    /**
     * -1 means not measured yet; checkListHeight does nothing until all five heights are zero or
     * more.
     */
    public int relControlHeight = -1, layheadtitleHeight = -1, relHeaderHeight = -1, btmViewHeight = -1, listHeight = -1;
    /**
     * Set while the header is slid up, so a repeated fling in the same direction does not start
     * the same animation again.
     */
    private boolean isUp = false;
    private Animation slidedown, slideup, slidebottomdown, slidebottomup;
    private RelativeLayout topSpace;
    private FlatDrilDown flatDrilDown;
    /**
     * Two-way map between the view-id strings of a control in the main panel and its twin in the
     * extra panel, so a change in one copy can be copied to the other.
     */
    private HashMap<String,String> addcontrol_id_for_original_and_extra;
    private Button buttonTransparent;
    ImageView imageView1;
    ProgressBar progressBar_adpter;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Number of the next page to request: reset to 1 for every fresh search and incremented after
     * each successful parse.
     */
    int pageindex = 1;
    /**
     * Last caller tag passed to callDataServices; reaching the end of the list repeats it, and
     * while it is empty no paging request is made.
     */
    String callby_temp = "";
    /**
     * webapicall says whether more pages may be requested (false with no PageIndex parameter or
     * after the end of data); webapicallcomplete is false while a request runs, so scrolling
     * cannot start an overlapping one.
     */
    boolean webapicall = true, webapicallcomplete = true;
    Thread filterthred;
    String mainmenuid = "", submenuid = "";

    /**
     * When true, cells are link-aware text views that open tapped links in a browser, and list
     * rows get no click listener.
     */
    private boolean isEnableUrl = false;

    public NextLevelMenuFragment() {
    }

    /**
     * Columns are grouped by their display row: for example columns A and B in row "1" and C in
     * row "2" give r1=[A,B] and r2=[C]. A non-numeric row value throws in parseInt, and the catch
     * leaves rowStruct holding only the columns before it.
     */
    public NextLevelMenuFragment(String title, MenuObject subMenu, String mainmenuid, String submenuid) {
        super();
        // Keeps this instance, and therefore its fields, when the host activity is recreated.
        setRetainInstance(true);
        pageindex = 1;
        webapicall = true;

        this.mainmenuid = mainmenuid;
        this.submenuid = submenuid;
        this.subMenu = subMenu;
        this.titleString = title;

        try{
            List<ColumnsDetailObject> columnsDetailObjects= subMenu.getReportColumnsDetailChildren();
            if(columnsDetailObjects!=null){
                rowStruct = new Hashtable<String, ArrayList<LableValueStruct>>();
                for (int i = 0; i < columnsDetailObjects.size(); i++) {
                    int row;
                    row=Integer.parseInt(columnsDetailObjects.get(i).getDisplayInRow());
                    LableValueStruct v = new LableValueStruct(row, columnsDetailObjects.get(i).getColumnName());
                    ArrayList<LableValueStruct> list;
                    if (rowStruct.containsKey("r" + row)) {
                        list = rowStruct.get("r" + row);
                    } else {
                        list = new ArrayList<LableValueStruct>();
                    }
                    list.add(v);
                    rowStruct.put("r" + row, list);
                }
            }
        }catch (Exception e){e.printStackTrace();}
        // Logs 0 when the sub-menu has no column details and rowStruct stays null.
        Log.i("rsize", "" + (rowStruct == null ? 0 : rowStruct.size()));


        // Turns paging off here already when the API takes no PageIndex parameter.
        checkfor_indexpage();

        try {
        XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
        } catch (Exception e) {e.printStackTrace();}

        Log.e(TAG, "mainmenuid: "+ mainmenuid + " submenuid: " + submenuid);
    }

    public String getOldTitle(){
        return subMenu.OldTitle1;
    }

    /**
     * Scans the API parameters for a calling variable named PageIndex, ignoring case, and disables
     * paging when none exists. It never sets webapicall to true itself, so every caller resets
     * webapicall to true and pageindex to 1 before calling it.
     */
    public void checkfor_indexpage(){
        try {
            boolean pageindexfound=false;
            try {
                List<APIParameterObject> apiParameterDetailChildren = subMenu.getAPIParameterDetailChildren();
                if (apiParameterDetailChildren.size() > 0) {
                    for (int i = 0; i < apiParameterDetailChildren.size(); i++) {
                        APIParameterObject aPIParameterObject = apiParameterDetailChildren.get(i);
                        aPIParameterObject.getDefaultParameterValue();
                        if (aPIParameterObject.getCallingParameterVariableName().equalsIgnoreCase("PageIndex")) {
                            pageindexfound=true;
                        }
                    }
                }
            } catch (Exception e) {
                // keeps whatever was found before the failure
            }
            // Only the not-found case changes state; a found PageIndex keeps whatever value
            // webapicall already had.
            if(!pageindexfound){
                webapicall=false;
            }
        }catch (Error e){e.printStackTrace();}
    }

    /**
     * Puts this report's title back each time the fragment resumes, for example on return from a
     * drill-down screen.
     */
    @Override
    public void onResume() {
        XmppSideMenuActivityWithDrawer.setCustomTitle("" + titleString);
        super.onResume();
    }

    /**
     * Both this method and stopprogressdialog can release the wake lock, hence the isHeld check:
     * releasing a lock that is not held throws.
     */
    @Override
    public void onDestroyView() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroyView();
    }

    /**
     * Runs on the worker thread and returns the POST parameters, or null to abort the request.
     * Each value is taken from the first source that has one: a non-empty default value, user data
     * keyed by API parameter name, the control value keyed by control index, then the current page
     * number for PageIndex. Alerts appear only when callbyis is "view", so an abort during the
     * first-time load is silent apart from closing the progress dialog.
     */
    private List<NameValuePair> getPramFromResponce(final String callbyis) {
        List<NameValuePair> parameterslist = new ArrayList<NameValuePair>();
        try {
            List<APIParameterObject> APIParameterDetailChildren = subMenu.getAPIParameterDetailChildren();
            if (APIParameterDetailChildren.size() > 0) {
                for (int i = 0; i < APIParameterDetailChildren.size(); i++) {
                    APIParameterObject aPIParameterObject = APIParameterDetailChildren.get(i);
                    missingPram = "";
                    // A null default is treated like an empty one, so it falls through to the next
                    // source instead of being sent.
                    String val = aPIParameterObject.getDefaultParameterValue();
                    if (val == null)
                        val = "";
                    if (val.length() > 0){
                        parameterslist.add(new BasicNameValuePair(aPIParameterObject.getAPIParameterName(), val));
                    } else {
                        // User data is looked up by the API parameter name, while control values
                        // are looked up by the parameter's control index.
                        val = ConstantData.MSFLUserData.getValueForKey(aPIParameterObject.getAPIParameterName());
                        if (val == null) {
                            String val2;
                            try {
                                // With no controls dynemicControlValue is null, so this throws,
                                // and the catch turns it into a missing control value.
                                val2 = dynemicControlValue.get(aPIParameterObject.getControlIndex());
                            } catch (Exception e) {
                                e.printStackTrace();
                                val2 = null;
                            }
                            if(val2==null){
                                // PageIndex gets the page number only when no earlier source
                                // supplied a value; for example the third scroll-triggered request
                                // sends "3".
                                if (aPIParameterObject.getCallingParameterVariableName().equalsIgnoreCase("PageIndex")) {
                                    parameterslist.add(new BasicNameValuePair(aPIParameterObject.getAPIParameterName(), ""+pageindex));
                                }else {
                                    // Any other parameter with no value at all aborts the request;
                                    // missingPram names it in the alert.
                                    missingPram = aPIParameterObject.getAPIParameterName();
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (pageindex == 1)
                                                stopprogressdialog();
                                            if (callbyis.equalsIgnoreCase("view"))
                                                ConstantData.ShowAlertMessage("Alert", "No Parameter Found : " + missingPram, getActivity());
                                        }
                                    };
                                    // This method runs off the main thread, so dialog and alert
                                    // work is posted to the UI thread before returning null.
                                    getActivity().runOnUiThread(runnable);
                                    return null;
                                }
                            }else {
                                // An existing but empty control value, such as an untouched text
                                // box, also aborts the request: with callbyis "view" the alert
                                // asks for that parameter by name, e.g. "Please Enter FromDate".
                                if (val2.equalsIgnoreCase("")) {
                                    final String dialog_msg= aPIParameterObject.getAPIParameterName();
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (pageindex == 1)
                                                stopprogressdialog();
                                            if (callbyis.equalsIgnoreCase("view"))
                                                ConstantData.ShowAlertMessage("Alert", "Please Enter "+dialog_msg, getActivity());
                                        }
                                    };
                                    getActivity().runOnUiThread(runnable);
                                    return null;
                                }else {
                                    parameterslist.add(new BasicNameValuePair(aPIParameterObject.getAPIParameterName(), val2));
                                }
                            }
                        } else {
                            parameterslist.add(new BasicNameValuePair(aPIParameterObject.getAPIParameterName(), val));
                        }
                    }
                }
            }
        } catch (final Exception e) {
            // Any unexpected failure while building the list aborts the whole request, with the
            // same dialog handling as a missing parameter.
            parameterslist = null;
            Runnable runnable=new Runnable() {
                @Override
                public void run() {
                    if (pageindex == 1)
                        stopprogressdialog();
                    if(callbyis.equalsIgnoreCase("view"))
                        ConstantData.ShowAlertMessage("Alert", "No Parameter Found : "+missingPram, getActivity());
                }
            };
            getActivity().runOnUiThread(runnable);
        }catch (final Error e){
            parameterslist = null;
            Runnable runnable=new Runnable() {
                @Override
                public void run() {
                    if (pageindex == 1)
                        stopprogressdialog();
                    if(callbyis.equalsIgnoreCase("view"))
                        ConstantData.ShowAlertMessage("Alert", "No Parameter Found : "+missingPram, getActivity());
                }
            };
            getActivity().runOnUiThread(runnable);
        }
        return parameterslist;
    }

    @Override
	public View onCreateView(LayoutInflater inflaterp, ViewGroup container, Bundle savedInstanceState) {

        // The order below matters: views are looked up before addControll, which uses the control
        // panels, and before callDataServices, whose first UI runnable hides relControlextra.
        final View mainView = inflaterp.inflate(R.layout.fragment_nextlevel_new, container, false);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        try {
			inflater = inflaterp;
			nextLevelListView = (ListView) mainView.findViewById(R.id.subMenulistView);

            Log.e(TAG, "onCreateView:titleString:: " + titleString);

            XmppSideMenuActivityWithDrawer.setCustomTitle(titleString);

            try {
                XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Top-level reports hide the date, time and selection labels and the back button;
            // deeper levels show the back button.
            if(AtLavel==0){
                TextView txtview = (TextView) mainView.findViewById(R.id.top_date);
                txtview.setVisibility(View.INVISIBLE);

                txtview = (TextView) mainView.findViewById(R.id.top_time);
                txtview.setVisibility(View.INVISIBLE);

                txtview = (TextView) mainView.findViewById(R.id.top_selected_textview);
                txtview.setVisibility(View.INVISIBLE);

                XmppSideMenuActivityWithDrawer.setBackVisibliry(false);
            }else{
                XmppSideMenuActivityWithDrawer.setBackVisibliry(true);
            }

			// The full wake lock is taken without a timeout and stays held until
			// stopprogressdialog or onDestroyView releases it.
			pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
			wakeLock.acquire();

			// A transparent, undimmed dialog that cannot be cancelled; startprogressdialog shows
			// it only for page 1 requests.
			progressbarfull = new Dialog(getActivity());
			progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			progressbarfull.setContentView(R.layout.full_process_dialog);
			progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			progressbarfull.setCancelable(false);

            // Starting in normal mode makes the new CheeseAdapter create its row-height map, which
            // checkListHeight needs in order to learn the total list height.
            needExtraRow = false;

            // Link cells are enabled only for main menu id "3" combined with one of five listed
            // submenu ids, compared as strings ignoring case.
            isEnableUrl = mainmenuid.equalsIgnoreCase("3") && (submenuid.equalsIgnoreCase("1") || submenuid.equalsIgnoreCase("2") || submenuid.equalsIgnoreCase("4") || submenuid.equalsIgnoreCase("14") || submenuid.equalsIgnoreCase("15"));
            Log.e(TAG, "onCreateView: isEnableUrl >>>>>>> " + isEnableUrl);

            // A retained instance can reach here again with an older page number, so paging
            // restarts before the first request.
            pageindex = 1;
            webapicall = true;
            checkfor_indexpage();
            // The list gets an adapter over an empty list right away; data arrives later through
            // refresAdapter.
            hashArray = new ArrayList<HashMap<String, String>>();
            hashArray_adapter = new ArrayList<HashMap<String, String>>();
            mAdapter = new CheeseAdapter(hashArray_adapter);
            nextLevelListView.setAdapter(mAdapter);

			layheadtitle = (LinearLayout) mainView.findViewById(R.id.layheadtitle);
			lview = (RelativeLayout) mainView.findViewById(R.id.lview);
            btmview = (RelativeLayout) mainView.findViewById(R.id.btmview);

            top_date = (TextView) mainView.findViewById(R.id.top_date);
            top_time = (TextView) mainView.findViewById(R.id.top_time);
            relhHeader = (RelativeLayout) mainView.findViewById(R.id.relheder);
            layControls = (LinearLayout) mainView.findViewById(R.id.layControls);
            relControl = (RelativeLayout) mainView.findViewById(R.id.relControl);
            layControlsextra = (LinearLayout) mainView.findViewById(R.id.layControlsextra);
            relControlextra = (RelativeLayout) mainView.findViewById(R.id.relControlextra);
            // The extra panel stays hidden until the header slides up; its visibility also decides
            // which panel's button searches and which direction text is copied between twin
            // controls.
            relControlextra.setVisibility(View.INVISIBLE);
            topSpace = (RelativeLayout) mainView.findViewById(R.id.topSpace);
            buttonTransparent = (Button) mainView.findViewById(R.id.buttonTransparent);
            buttonTransparent.setVisibility(View.INVISIBLE);

            // Controls are built first so dynemicControlValue already holds the first option of
            // each spinner and "" for each text box when the first request builds its parameters.
            addControll();
            callDataServices("firsttime");


            // slidebottomdown and slidebottomup move the bottom view during flings; slidedown and
            // slideup are loaded here but not started anywhere in this class.
            slidedown = AnimationUtils.loadAnimation(getActivity(), R.anim.animdown);
            slideup = AnimationUtils.loadAnimation(getActivity(), R.anim.animup);
            slidebottomdown = AnimationUtils.loadAnimation(getActivity(), R.anim.animbottondown);
            slidebottomup = AnimationUtils.loadAnimation(getActivity(), R.anim.animbottomup);

            LinearLayout layoutFTRY = (LinearLayout) mainView.findViewById(R.id.firsttime_load_view_on_fragment);

            // The first-use hint stays visible until the top image is tapped, which stores false
            // under this key in the default shared preferences.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(((XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext).getApplicationContext());
            boolean firsttime = prefs.getBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", true);

            if (firsttime) {
                layoutFTRY.setVisibility(View.VISIBLE);
            } else {
                layoutFTRY.setVisibility(View.GONE);
            }

            imageView1 = (ImageView) mainView.findViewById(R.id.imageView1);
            // Tapping the logo records that the hint was seen, then calls
            // set_gridview_at_no_fragment on the activity and resets the title to the app name
            // with no back button.
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.e(TAG, "onClick:top_image "+ getString(R.string.clicked_top_portion)+" from "+
                            XmppSideMenuActivityWithDrawer.mTitleText.getText().toString());

                    ConstantData.sendFirebaseAnalytics(firebaseAnalytics,"Sub menu 2 Logo", "Sub menu 2 Logo", "image");

                    XmppSideMenuActivityWithDrawer act = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(((XmppSideMenuActivityWithDrawer) act).getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", false);
                    editor.commit();

                    act.set_gridview_at_no_fragment();
                    XmppSideMenuActivityWithDrawer.setCustomTitle(getResources().getString(R.string.app_name));
                    XmppSideMenuActivityWithDrawer.setBackVisibliry(false);
                }
            });

            // The bottom view appears when the slide-down starts, so it is visible during the
            // whole animation.
            slidebottomdown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    btmview.setVisibility(View.VISIBLE);

                }

            });
            // The bottom view is removed only when the slide-up ends, so it stays visible while it
            // slides out.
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

            // onScroll also fires on layout and on every scroll step. Reaching the end means the
            // last visible position equals the item count: first 10 plus visible 5 equals total
            // 15. It also happens when every row fits on screen, and in spacer mode the count
            // includes the two spacer rows.
            nextLevelListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                int lastItem, totalItemCounts;

                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    lastItem = firstVisibleItem + visibleItemCount;
                    totalItemCounts = totalItemCount;
                    // The touch listener that feeds fling gestures to gestureDetector is installed
                    // here, replacing the one set on the previous scroll event.
                    view.setOnTouchListener(new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            return gestureDetector.onTouchEvent(event);
                        }
                    });
                    // For data check on Last item of ListView
                    if (lastItem == totalItemCounts) {
                        Log.i("this is", "last child of listview...");

                        // A next page is requested only if paging is still on, no request is
                        // running and an earlier request recorded its caller tag.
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
            // Rows are clickable only when link cells are off, because link cells take their own
            // clicks.
            if (!isEnableUrl) {
                nextLevelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Log.e(TAG, "nextLevelListView:: onItemClick: >>>> ");
                        // In spacer mode positions 0 and count-1 are spacers and are ignored, and
                        // the rest shift down by one: with 10 rows the count is 12, positions 0
                        // and 11 do nothing, and position 3 opens row index 2.
                        if (needExtraRow) {
                            if (i == 0 || i == (mAdapter.mData.size() + 2 - 1))
                                return;
                            else
                                i--;
                        }
                        // Drill-down happens only when the sub-menu's FlatDrilDown flag contains
                        // "D" and the last response could be parsed into flatDrilDown.
                        if (subMenu.getFlatDrilDown().indexOf("D") != -1) {
                            if (flatDrilDown == null) {
                                ConstantData.ShowAlertMessage("Alert", "There is no FlatDrilDown Data", getActivity());
                            } else {
                                // The selected row's map and index go to the drill-down object;
                                // the id is that row's value for the first report column.
                                flatDrilDown.dataHash = mAdapter.mData.get(i);
                                String sId = "";
                                if (subMenu.getReportColumnsDetailChildren() != null && subMenu.getReportColumnsDetailChildren().size() > 0) {
                                    sId = flatDrilDown.dataHash.get(subMenu.getReportColumnsDetailChildren().get(0).getColumnName().toString());
                                    if (sId == null) {
                                        sId = "";
                                    }
                                }
                                flatDrilDown.selectedIndex = i;
                                subMenu.OldTitle2=titleString;
                                // With no first-column value, sId falls back to the value of the
                                // last key HashMap iteration reaches; HashMap order is not
                                // defined, so any column's value may be chosen.
                                if (sId.equalsIgnoreCase("")) {
                                    for (String string : flatDrilDown.dataHash.keySet()) {
                                        sId = flatDrilDown.dataHash.get(string);
                                    }
                                }
                                FlatDrilDownFragment fragment;
                                // From the top level the drill-down gets an empty submenu id and
                                // becomes level 1; from deeper levels it gets this submenuid and
                                // becomes level 2.
                                if (AtLavel == 0) {
                                    fragment = new FlatDrilDownFragment(sId, flatDrilDown, subMenu, mainmenuid,"");
                                    fragment.AtLavel =1;
                                }else {
                                    fragment = new FlatDrilDownFragment(sId, flatDrilDown, subMenu, mainmenuid,submenuid);
                                    fragment.AtLavel =2;
                                }
                                ((XmppSideMenuActivityWithDrawer) getActivity()).SwitchFragment(fragment, "flatDrilDownFragment");
                            }
                        }
                    }
                });
            }
			
			// The bottom view is measured once, at its first pre-draw, because the listener
			// removes itself; returning true lets that frame draw.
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
		} catch (Exception e) {e.printStackTrace();}catch (Error e){e.printStackTrace();}
		return mainView;
	}

    /**
     * Rebuilds the column-title row after each loaded page, using the first data row only to
     * right-align titles over numeric columns. It then re-measures the title, control and header
     * views with one-shot pre-draw listeners, which feed setTopSpace and checkListHeight. Callers
     * only call it when rows exist; a null row would throw in genaretRow, and the catch here would
     * leave the old header.
     */
    private void addHeader() {
        try {

			// The title row is built from the first data row so each column's numeric check uses a
			// real value.
			LinearLayout temp = genaretRow((hashArray_adapter.size() > 0) ? (HashMap<String, String>) hashArray_adapter.get(0) : null, true);

            layheadtitle.removeAllViewsInLayout();
            layheadtitle.addView(temp);

            // Each of these three listeners removes itself on first pre-draw, so each height is
            // taken once per call of addHeader.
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
        }catch (Exception e){e.printStackTrace();}catch (Error e){e.printStackTrace();}
    }

    /**
     * Sizes the spacer that reserves room for the control panel and title row. For example
     * controls 120 plus title 48 gives 168. Both heights unmeasured gives -1 + -1 = -2, clamped to
     * 0.
     */
    private void setTopSpace() {
        try {
            android.widget.RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams) topSpace.getLayoutParams();
            param.height = (relControlHeight + layheadtitleHeight);
            if (param.height <= 0)
                param.height = 0;
            topSpace.setLayoutParams(param);
            checkListHeight();
        }catch (Exception e){e.printStackTrace();}catch (Error e){e.printStackTrace();}
    }

    @SuppressWarnings("deprecation")
    private void addControll() {
        try {
            // With no controls the method returns before creating dynemicControlValue, so it stays
            // null and parameters can come only from defaults, user data and PageIndex.
            if (subMenu.getControlDetailChildren() == null)
                return;
            if (subMenu.getControlDetailChildren().size() <= 0)
                return;


            // Both panels and the value map are rebuilt from scratch, so calling this again does
            // not duplicate controls.
            layControls.removeAllViews();
            layControlsextra.removeAllViews();
            dynemicControlValue = new HashMap<String, String>();
            btnSearch = (Button) relControl.findViewById(R.id.buttonView);
            btnSearch.setVisibility(View.VISIBLE);
            // The main button searches only while the extra panel is hidden; it resets paging and
            // uses the tag "view" so missing-parameter alerts are shown.
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (relControlextra.getVisibility() == View.INVISIBLE) {

                        pageindex=1;
                        webapicall=true;
                        checkfor_indexpage();

                        ConstantData.sendFirebaseAnalytics(firebaseAnalytics,"view click", "view  from "+
                                XmppSideMenuActivityWithDrawer.mTitleText.getText().toString(), "icon");

                        Log.e(TAG, "onClick:view 1");
                        callDataServices("view");
					}
				}
			});
			
			// The extra panel's button searches whenever it is tapped, with the same paging reset
			// as the main button.
			btnSearchextra = (Button) relControlextra.findViewById(R.id.buttonViewextra);
            btnSearchextra.setVisibility(View.VISIBLE);
            btnSearchextra.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    pageindex=1;
                    webapicall=true;
                    checkfor_indexpage();
                    Log.e(TAG, "onClick:view 2");
					callDataServices("view");
				}
			});
            addcontrol_id_for_original_and_extra = new HashMap<>();
            for (int i = 0; i < subMenu.getControlDetailChildren().size(); i++) {
				ControlDetailChildrenObject u = subMenu.getControlDetailChildren().get(i);
                // The main-panel copy of the control; the extra-panel copy is made from the same
                // control object further down.
                RelativeLayout tempLayout = (RelativeLayout) inflater.inflate(R.layout.dynemic_control, null, false);
                TextView tv = (TextView) tempLayout.findViewById(R.id.textViewDynemic);
                Log.e(TAG, "addControll22: " + u.getControlLable());
                tv.setText("" + u.getControlLable());
                layControls.addView(tempLayout);
				tv.setTextColor(Color.BLACK);
                Spinner spinner;
                EditText edittext;
                final String hid = u.getControlIndex();
                String fistid1 = "";
                if (u.getControlTypeId().equalsIgnoreCase("1") && u.getControlOptionChildren() != null) {
                    spinner = (Spinner) tempLayout.findViewById(R.id.spinnerDynemic);
                    // The view id is a fixed prefix followed by the loop index, parsed back to an
                    // int. Each panel and control type has its own prefix, so the two copies never
                    // share an id. An index over 999 makes the number too large for an int, and
                    // the outer catch stops building controls there.
                    spinner.setId(Integer.parseInt("1524865" + i));
                    spinner.setPopupBackgroundResource(R.color.white);
                    fistid1 = "1524865" + i;
                    final String firstid1 = fistid1;
                    spinner.setVisibility(View.VISIBLE);
					// The first option's value is stored at once so a request can go out before
					// the user picks anything; Android also calls onItemSelected for the initial
					// selection after layout.
					dynemicControlValue.put(hid, u.getControlOptionChildren().get(0).getOptionValue());
                    String data[] = new String[u.getControlOptionChildren().size()];
                    for (int j = 0; j < u.getControlOptionChildren().size(); j++) {
                        data[j] = u.getControlOptionChildren().get(j).getOptionDisplay();
                    }
                    ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner, data);
                    statusAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    final List<ControlOptionChildrenObject> cList = u.getControlOptionChildren();
                    spinner.setAdapter(statusAdapter);
					spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                            ConstantData.sendFirebaseAnalytics(firebaseAnalytics,tv.getText().toString()+" choose", tv.getText().toString()+
                                    " selected  from "+XmppSideMenuActivityWithDrawer.mTitleText.getText().toString(), "icon");

							// The selection is stored and then copied to the twin spinner in the
							// extra panel. That spinner's own listener writes the same value under
							// the same control index.
							dynemicControlValue.put(hid, cList.get(position).getOptionValue());

                                Spinner sp = null;
                                try {
                                    // Before this iteration fills the id map the lookup gets null
                                    // and parseInt throws, so sp stays null and nothing is copied.
                                    sp = (Spinner) layControlsextra.findViewById(Integer.parseInt(addcontrol_id_for_original_and_extra.get(firstid1)));
                                } catch (Exception e) {
                                }
                                if (sp != null) {
                                    sp.setSelection(position);
                                    Log.d("get_obj", "spinner on change by id is : " + addcontrol_id_for_original_and_extra.get(firstid1) + " and set value is : " + sp.getSelectedItem().toString());
                                } else {
                                    Log.d("get_obj", "not get spinner by id is : " + addcontrol_id_for_original_and_extra.get(firstid1));
                                }
							}

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else if (u.getControlTypeId().equalsIgnoreCase("2")) {
                    // Text controls start as "", so an untouched box makes getPramFromResponce
                    // abort the request until the user types something.
                    edittext = (EditText) tempLayout.findViewById(R.id.editTextDynemic);
                    edittext.setId(Integer.parseInt("1559865" + i));
                    fistid1 = "1559865" + i;
                    final String firstid1 = fistid1;
                    dynemicControlValue.put(hid, "");
                    edittext.setVisibility(View.VISIBLE);
                    // onTextChanged records the text on each edit; afterTextChanged copies it to
                    // the twin only while the extra panel is hidden. The twin's watcher copies
                    // back only while the panel is visible, so the setText below cannot bounce
                    // back.
                    edittext.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            dynemicControlValue.put(hid, "" + s);
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (relControlextra.getVisibility() == View.INVISIBLE) {

                                    EditText et = null;
                                    try {
                                        et = (EditText) layControlsextra.findViewById(Integer.parseInt(addcontrol_id_for_original_and_extra.get(firstid1)));
                                    } catch (Exception e) {
                                    }
                                    if (et != null) {
                                        et.setText("" + s);
                                        Log.d("get_obj", "edittext on change by id is : " + addcontrol_id_for_original_and_extra.get(firstid1) + " and set value is : " + s);
                                    } else {
                                        Log.d("get_obj", "not get edittext by id is : " + addcontrol_id_for_original_and_extra.get(firstid1));
                                    }
                            }
                        }
                    });

                }

				// Second pass for the same control, this time inflated into the extra panel with
				// its own id prefixes and listeners that copy in the opposite direction.
				ControlDetailChildrenObject uicontrol = subMenu.getControlDetailChildren().get(i);

                Log.e(TAG, "addControll:uicontrol1:: " + uicontrol);

                tempLayout = (RelativeLayout) inflater.inflate(R.layout.dynemic_control, null, false);
                TextView tv1 = (TextView) tempLayout.findViewById(R.id.textViewDynemic);
                Log.e(TAG, "addControll:uicontrol1.getControlLable() " + uicontrol.getControlLable());
                tv1.setText("" + uicontrol.getControlLable());
                layControlsextra.addView(tempLayout);
				tv1.setTextColor(Color.BLACK);
				String fistid = "";
                final String hid1 = uicontrol.getControlIndex();
                if (uicontrol.getControlTypeId().equalsIgnoreCase("1") && uicontrol.getControlOptionChildren() != null) {
                    spinner = (Spinner) tempLayout.findViewById(R.id.spinnerDynemic);
                    spinner.setId(Integer.parseInt("1582465" + i));
                    fistid = "1582465" + i;
                    spinner.setVisibility(View.VISIBLE);
					dynemicControlValue.put(hid1, uicontrol.getControlOptionChildren().get(0).getOptionValue());
                    String data[] = new String[uicontrol.getControlOptionChildren().size()];
					for (int j = 0; j < uicontrol.getControlOptionChildren().size(); j++) {
						data[j] = uicontrol.getControlOptionChildren().get(j).getOptionDisplay();
					}
                    ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner, data);

                    statusAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					final List<ControlOptionChildrenObject> cList = uicontrol.getControlOptionChildren();
					spinner.setAdapter(statusAdapter);
                    final String secondid1 = fistid;
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
							dynemicControlValue.put(hid1, cList.get(position).getOptionValue());

                                Spinner sp = null;
                                try {
                                    sp = (Spinner) layControls.findViewById(Integer.parseInt(addcontrol_id_for_original_and_extra.get(secondid1)));
                                } catch (Exception e) {
                                }
                                if (sp != null) {
                                    sp.setSelection(position);
                                    Log.d("get_obj", "spinner on change by id is : " + addcontrol_id_for_original_and_extra.get(secondid1) + " and set value is : " + sp.getSelectedItem().toString());
                                } else {
                                    Log.d("get_obj", "not get spinner by id is : " + addcontrol_id_for_original_and_extra.get(secondid1));
                                }
                            }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else if (uicontrol.getControlTypeId().equalsIgnoreCase("2")) {
                    edittext = (EditText) tempLayout.findViewById(R.id.editTextDynemic);
                    edittext.setId(Integer.parseInt("1585965" + i));
                    fistid = "1585965" + i;
                    dynemicControlValue.put(hid1, "");
                    edittext.setVisibility(View.VISIBLE);
                    final String secondid1 = fistid;
                    edittext.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            dynemicControlValue.put(hid1, "" + s);
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Copying from the extra panel happens only while it is visible, the
                            // opposite of the main panel's rule.
                            if (relControlextra.getVisibility() == View.VISIBLE) {
                                    EditText et = null;
                                    try {
                                        et = (EditText) layControls.findViewById(Integer.parseInt(addcontrol_id_for_original_and_extra.get(secondid1)));
                                    } catch (Exception e) {
                                    }
                                    if (et != null) {
                                        et.setText("" + s);
                                        Log.d("get_obj", "edittext on change by id is : " + addcontrol_id_for_original_and_extra.get(secondid1) + " and set value is : " + s);
                                    } else {
                                        Log.d("get_obj", "not get edittext by id is : " + addcontrol_id_for_original_and_extra.get(secondid1));
                                    }
                            }
                        }
                    });

                }


                // The pair is stored both ways, e.g. main spinner id to extra spinner id and back;
                // a label-only control stores "" against "".
                addcontrol_id_for_original_and_extra.put(fistid1, fistid);
                addcontrol_id_for_original_and_extra.put(fistid, fistid1);
            }
        }catch (Exception e){e.printStackTrace();} catch (Error e){e.printStackTrace();}
    }

	/**
	 * Builds one report row, or with isTitleRow the bold column-title row, from the display-row
	 * layout in rowStruct. Each display row becomes a horizontal group of cells, one per column.
	 * Numeric values are right-aligned, and the first cell is underlined in blue when rows can be
	 * drilled into. Without rowStruct the try fails at its size call, and an empty row is
	 * returned.
	 */
	@SuppressWarnings("deprecation")
	private LinearLayout genaretRow(HashMap<String, String> hashtemp, boolean isTitleRow) {
        // Works on a copy so the adapter's own maps keep the raw values.
        HashMap<String, String> hash = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : hashtemp.entrySet()) {
            String key = entry.getKey(), value = entry.getValue();
            // JSON nulls arrive as the text "null", which this turns into " --- ";
            // equalsIgnoreCase(null) is always false, and a real null value would throw here,
            // outside the try.
            if (value.equalsIgnoreCase(null) || value.equalsIgnoreCase("null")) {
                value = " --- ";
            }
            hash.put(key, value);
        }
        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.rowlay, null, false);
        try {
            row.removeAllViews();
            // Rows are fetched as r1, r2 and so on up to the map size; a missing key returns null,
            // col.size() throws, and the catch returns the row built so far.
            for (int r = 0; r < rowStruct.size(); r++) {
				LinearLayout colrow = (LinearLayout) inflater.inflate(R.layout.colrowlay, null, false);
				colrow.removeAllViews();
                ArrayList<LableValueStruct> col = rowStruct.get("r" + (r + 1));
                for (int c = 0; c < col.size(); c++) {
					// Only the first cell of the first display row in data rows is marked, and
					// only when a tap can actually open a drill-down.
					boolean isneedToMarkRow = (r == 0 && c == 0 && !isTitleRow) && subMenu.getFlatDrilDown().indexOf("D") != -1 && flatDrilDown != null;
                    // Link mode uses wrap-content cells whose tapped links open through
                    // onBrowseClick; the plain branch uses weighted cells that share the width
                    // equally.
                    if (isEnableUrl == true) {
                        SocialTextView i = new SocialTextView(getActivity());

                        i.setTextColor(Color.BLACK);
                        i.setLinkTextColor(getResources().getColor(R.color.msfl_blue));
                        LinearLayout.LayoutParams params;
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(5, 1, 5, 1);
                        i.setLayoutParams(params);
                        // The title row shows column names; in data rows a column missing from the
                        // map leaves its cell empty.
                        if (isTitleRow) {
                            if (col.get(c).lableName.equalsIgnoreCase(null) || col.get(c).lableName.equalsIgnoreCase("null")) {
                                i.setText(" --- ");
                            } else {
                                i.setLinkText(col.get(c).lableName + " ");
                            }

                            i.setTypeface(null, Typeface.BOLD);
                            String temp = "";
                            if (hash.containsKey(col.get(c).lableName)) {
                                temp = hash.get(col.get(c).lableName);
                            }
                            // The title cell borrows the first data row's value for this column,
                            // so a numeric column's title lines up to the right with its numbers.
                            if (isNumeric(temp)) {
                                i.setGravity(Gravity.RIGHT);
                            }
                            i.setTextSize(17);
                        } else {
                            String temp = "";
                            if (hash.containsKey(col.get(c).lableName)) {
                                temp = hash.get(col.get(c).lableName);
                            }
                            if (isNumeric(temp)) {
                                i.setGravity(Gravity.RIGHT);
                            }
                            if (hash.containsKey(col.get(c).lableName)) {
                                if (col.get(c).lableName.equalsIgnoreCase(null) || col.get(c).lableName.equalsIgnoreCase("null")) {
                                    i.setText(" --- ");
                                } else {
                                    i.setLinkText(hash.get(col.get(c).lableName) + " ");
                                }
                            }
                        }
                        // The text passed back for the tapped link is opened with onBrowseClick.
                        i.setOnLinkClickListener(new SocialTextView.OnLinkClickListener() {
                            @Override
                            public void onLinkClicked(int type, String content) {
                                onBrowseClick(content);
                            }
                        });
                        if (isneedToMarkRow) {
                            i.setPaintFlags(i.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            i.setTextColor(getResources().getColor(R.color.msfl_blue));
                        }
                        colrow.addView(i);
                    } else {
                        TextView i = new TextView(getActivity());

                        LinearLayout.LayoutParams params;
                        // Weight 1 for every cell makes all columns in a display row the same
                        // width.
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
                        params.setMargins(5, 1, 5, 1);
                        i.setLayoutParams(params);
                        if (isTitleRow) {
                            if (col.get(c).lableName.equalsIgnoreCase(null) || col.get(c).lableName.equalsIgnoreCase("null")) {
                                i.setText(" --- ");
                            } else {
                                i.setText(col.get(c).lableName + " ");
                            }

                            i.setTypeface(null, Typeface.BOLD);
                            String temp = "";
                            if (hash.containsKey(col.get(c).lableName)) {
                                temp = hash.get(col.get(c).lableName);
                            }
                            if (isNumeric(temp)) {
                                i.setGravity(Gravity.RIGHT);
                            }
                            i.setTextSize(17);
                        } else {
                            String temp = "";
                            if (hash.containsKey(col.get(c).lableName)) {
                                temp = hash.get(col.get(c).lableName);
                            }
                            if (isNumeric(temp)) {
                                i.setGravity(Gravity.RIGHT);
                            }
                            if (hash.containsKey(col.get(c).lableName)) {
                                if (col.get(c).lableName.equalsIgnoreCase(null) || col.get(c).lableName.equalsIgnoreCase("null")) {
                                    i.setText(" --- ");
                                } else {
                                    i.setText(hash.get(col.get(c).lableName) + " ");
                                }
                            }
                        }
                        i.setTextColor(Color.BLACK);
                        if (isneedToMarkRow) {
                            i.setPaintFlags(i.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            i.setTextColor(getResources().getColor(R.color.msfl_blue));
                        }
                        colrow.addView(i);
                    }
                }
                row.addView(colrow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e){e.printStackTrace();}
        return row;
    }

    /**
     * Opens the link with ACTION_VIEW; if no app can handle it, the exception is caught and
     * nothing happens.
     */
    public void onBrowseClick(String url) {
        try{
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Logs the option and sends a synthetic back key-down event to the activity; no key-up event
     * follows.
     */
    protected void setFilterWith(ControlOptionChildrenObject controlOptionChildrenObject) {
        try{
			Log.i("msfl", "" + controlOptionChildrenObject.getOptionDisplay());
			KeyEvent orig = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK);
			getActivity().dispatchKeyEvent(orig);
        }catch (Exception e){e.printStackTrace();}catch (Error e){e.printStackTrace();}
    }
	
	/**
	 * For example "-12.5" and "42" match, while "", "1,000" and ".5" do not; callers pass ""
	 * rather than null when a value is missing.
	 */
	public static boolean isNumeric(String str) {
		return str.matches("-?\\d+(\\.\\d+)?"); // match a number with optional '-' and decimal.
	}

    /**
     * Spinner adapter that shows each option as a button in both the closed view and the dropdown;
     * datalist must line up by position with the data array given to the superclass.
     */
    class OptionAdapter extends ArrayAdapter<String> {
		private List<ControlOptionChildrenObject> datalist = new ArrayList<ControlOptionChildrenObject>();

		public OptionAdapter(Context context, int textViewResourceId,
				List<ControlOptionChildrenObject> datalist, String data[]) {
			super(context, textViewResourceId, data);// Pass List for Show into
													// Option
			this.datalist = datalist;
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		@Override
		public View getView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		/**
		 * Inflates a new view on every call and ignores convertView; tapping the button calls
		 * setFilterWith with that position's option.
		 */
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View mySpinner = inflater
					.inflate(R.layout.spinner_rows, parent, false);
			Button dropdowntextview = (Button) mySpinner
					.findViewById(R.id.optionText);

			final ControlOptionChildrenObject controlOptionChildrenObject = datalist.get(position);
			Log.e(TAG, "getCustomView: controlOptionChildrenObject.getOptionDisplay()::"+controlOptionChildrenObject.getOptionDisplay());

            dropdowntextview.setText(controlOptionChildrenObject.getOptionDisplay());

			dropdowntextview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e(TAG, "onClick: " );
                    setFilterWith(controlOptionChildrenObject);

                }
            });
			return mySpinner;
		}
	}

	/**
	 * Serves report rows to the list. In spacer mode it adds a header-height row at position 0 and
	 * a bottom-height row with a loading spinner at the end. Outside spacer mode it records each
	 * row's measured height in lRowHieght, and CalculareRowHight sums these into listHeight for
	 * checkListHeight.
	 */
	public class CheeseAdapter extends BaseAdapter {
        private List<HashMap<String, String>> mData;
		private HashMap<String, String> lRowHieght;

		public CheeseAdapter(ArrayList<HashMap<String, String>> hashReport) {
			// The adapter keeps its own list, so later changes to hashArray_adapter do not show
			// until refresAdapter runs.
			mData = new ArrayList<HashMap<String, String>>(hashReport);
			if (!needExtraRow)
				lRowHieght = new HashMap<String, String>();
		}

		/**
		 * Swaps in a copy of the new rows and, outside spacer mode, a fresh height map so every
		 * row is measured again. notifyDataSetChanged must run on the UI thread, and every caller
		 * posts it there.
		 */
		public synchronized void  refresAdapter(ArrayList<HashMap<String, String>> hashReport) {
			mData.clear();
			mData = new ArrayList<HashMap<String, String>>(hashReport);
			if (!needExtraRow)
				lRowHieght = new HashMap<String, String>();
			notifyDataSetChanged();
		}

		/**
		 * Adds up the measured rows in position order, skipping those still marked -1, and calls
		 * checkListHeight after each addition. For heights 80, 80, -1 and 80 the checks see 80,
		 * 160 and 240, so spacer mode can start as soon as the running total passes the free
		 * space.
		 */
		protected void CalculareRowHight() {
			int mHt = 0;
            for (int i = 0; i< mData.size(); i++) {
                // In spacer mode the loop stops at the first measured row without changing
                // listHeight.
                if(lRowHieght.containsKey("rh"+i)&&Integer.parseInt(lRowHieght.get("rh" + i)) >= 0) {
                    if (needExtraRow)
					break;
                    mHt += Integer.parseInt(lRowHieght.get("rh"+i));
				listHeight = mHt;
				checkListHeight();
	
				}
			}
		}
		private HashMap<String, String> getBottomRow() {
			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put("row", 0+"");
			mData.add(0, hash);
			return hash;
		}
		
		/**
		 * Spacer mode adds the two spacer rows: 10 data rows give 12 positions.
		 */
		@Override
		public int getCount() {
		    return (needExtraRow) ? mData.size() + 2 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return (needExtraRow) ? ((position == 0 || position == (mData.size() + 2 - 1)) ? getBottomRow() : mData.get(position)) : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolderNotification{
			TextView  menuitem;
			LinearLayout linearLayout1;
		}
		
		/**
		 * A new row view is inflated for every position because each one must be measured once. In
		 * spacer mode, data positions 1 to size read mData at rp-1.
		 */
		@Override
		public View getView(final int rp, View arg1, ViewGroup arg2) 
		{
			final ViewHolderNotification holder;
			holder = new ViewHolderNotification();
			final View vrowhight = inflater.inflate(R.layout.dynemicrc_row, null);
			holder.menuitem = (TextView) vrowhight.findViewById(R.id.menuitem);

			holder.linearLayout1 = (LinearLayout) vrowhight.findViewById(R.id.linearLayout1);
			if(needExtraRow){
				if(rp!= 0 && rp != (mData.size()+1)) {
					HashMap<String, String> hash=mData.get(rp - 1);
					LinearLayout temp = genaretRow(hash, false);
					holder.linearLayout1.addView(temp);
				} else {
					if(rp==0){
                        // The top spacer matches the header height, so the first data row starts
                        // below the header drawn over the list.
                        holder.linearLayout1.getLayoutParams().height = relHeaderHeight;
                    } else {
                        holder.linearLayout1.getLayoutParams().height = btmViewHeight;
						// The field keeps the most recent footer spinner so a request that reaches
						// the end of data can hide it; the spinner is added only while more pages
						// may come.
						progressBar_adpter= new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLargeInverse);
						if (webapicall) {
							progressBar_adpter.setVisibility(View.VISIBLE);
							holder.linearLayout1.addView(progressBar_adpter);
						} else {
							progressBar_adpter.setVisibility(View.GONE);
						}
					}
				}
			} else {
				HashMap<String, String> hash=mData.get(rp);
				LinearLayout temp = genaretRow(hash, false);
				holder.linearLayout1.addView(temp);	
			}					
			vrowhight.setTag(R.layout.dynemicrc_row, holder);
			vrowhight.setTag(rp);
			holder.menuitem.setText("" + rp);
			
			// Writing -1 first stops a second listener being added if getView runs for the same
			// position again before drawing. The one-shot pre-draw listener then stores the real
			// height, and outside spacer mode it recomputes the total.
			if(lRowHieght!=null&&!lRowHieght.containsKey("rh"+rp)){
				lRowHieght.put("rh"+rp, "-1");
				vrowhight.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
	
					@Override
					public boolean onPreDraw() {
                        vrowhight.getViewTreeObserver().removeOnPreDrawListener(this);
                        int mh = vrowhight.getMeasuredHeight();
                        Log.i("msfl", "" + rp + "==" + mh);
                        lRowHieght.put("rh" + rp, "" + mh);
                        if (!needExtraRow) {
							CalculareRowHight();					
						}

						return true;
					}
				});
		}
		return vrowhight;
		}
	}
    /**
     * Decides whether the rows overflow the space between the fixed parts of the screen. For
     * example a 1920 px display with header 200, title 60, controls 300 and bottom 150 leaves 1920
     * - 720 = 1200 px. A list height of 1300 then switches to spacer mode: the list runs from the
     * top spacer to the parent's bottom, and the adapter is refreshed so it gains its spacer rows.
     */
    public void checkListHeight() {
        try {
            // Any height still at -1 means some part has not been measured yet, so no decision is
            // made.
            if (relHeaderHeight < 0 || layheadtitleHeight < 0 || relControlHeight < 0 || listHeight < 0 || btmViewHeight < 0) {
                return;
            }
			DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			int pixels = dm.heightPixels;
            if (pixels - ((relHeaderHeight + layheadtitleHeight + relControlHeight + btmViewHeight) + 10) < listHeight) {
                needExtraRow = true;
				// Adding the rules can throw, and the catch keeps the params unchanged apart from
				// any rule added before the failure.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextLevelListView.getLayoutParams();
				try {
					params.addRule(RelativeLayout.BELOW, topSpace.getId());
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				} catch (Exception e) {
				}
                nextLevelListView.setLayoutParams(params);
				if (mAdapter == null) {
					mAdapter = new CheeseAdapter(hashArray_adapter);
					nextLevelListView.setAdapter(mAdapter);
				} else {
					mAdapter.refresAdapter(hashArray_adapter);
				}
			  } else {
				// Normal mode places the list between the top block and the bottom view; passing 0
				// removes the parent-bottom rule.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextLevelListView.getLayoutParams();
				params.addRule(RelativeLayout.BELOW, lview.getId());
				params.addRule(RelativeLayout.ABOVE, btmview.getId());
				try {
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				} catch (Exception e) {
				}
                nextLevelListView.setLayoutParams(params);
			}
        } catch (Exception e) {e.printStackTrace();}catch (Error e){e.printStackTrace();}
    }

	/**
	 * Builds an Apache HTTP client for HTTP/1.1 with a UTF-8 content charset, plain sockets on
	 * port 80, EasySSLSocketFactory on 443 and a thread-safe connection manager; if any step
	 * throws, a default client is returned.
	 */
	public HttpClient createHttpClient(){
		HttpClient client = null;
		try{
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", new EasySSLSocketFactory(), 443));

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

		client = new DefaultHttpClient(ccm, params);

		}catch(Exception e){
			client = new DefaultHttpClient();
		}
		
		return client;
	}
	
	/**
	 * Starts one report request for the caller tag callby. The first runnable prepares the UI, and
	 * a worker thread then checks the API link, builds parameters, POSTs them and parses the
	 * reply. Results, alerts and paging state go back through UI-thread runnables.
	 */
	public void callDataServices(final String callby) {
        try{
		callby_temp = callby;

		// Because every caller is on the UI thread, runOnUiThread runs this at once, so
		// webapicallcomplete is already false when the worker starts and scrolling cannot start a
		// second request. On page 1 the accumulated rows are replaced and the progress dialog is
		// shown.
		Runnable runnable = new Runnable() {
			@Override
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
		};
		getActivity().runOnUiThread(runnable);
		Thread th;
			th = new Thread(new Runnable() {
				@Override
				public void run() {
                    // A null or empty API link ends the request with an alert and marks it
                    // complete, so paging can try again.
                    Log.e("sub menu api link:", "" + subMenu.getAPILink());
                    if (subMenu.getAPILink() == null) {
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
                                if (pageindex == 1)
									stopprogressdialog();
								webapicallcomplete = true;
								ConstantData.ShowAlertMessage("Alert","APILink is null",getActivity());
							}
						};
						getActivity().runOnUiThread(runnable);
						return;
					}else {
                        if (subMenu.getAPILink().length() <= 0) {
							Runnable runnable = new Runnable() {
								@Override
								public void run() {
                                    if (pageindex == 1)
										stopprogressdialog();
									webapicallcomplete = true;
									ConstantData.ShowAlertMessage("Alert","APILink is blank",getActivity());
								}
							};
							getActivity().runOnUiThread(runnable);
							return;
						}
					}

                    String responce = "";

                    Log.e(TAG, "run:callby:: "+callby);
					// A null list means getPramFromResponce already handled the dialog and any
					// alert, so the thread just ends.
					List<NameValuePair> parameterlist = getPramFromResponce(callby);
					if (parameterlist == null)
						return;
					try {

                        Log.e("pageindex_api", "pageindex is : " + pageindex);
                        Log.e("url_parameter", "Url : "+subMenu.getAPILink()+ " parameter : "+parameterlist);


                        // An http link gives a non-HTTPS connection, the cast throws, and the
                        // outer catch shows the connection alert.
                        URL url = new URL(subMenu.getAPILink());
                        HttpsURLConnection urlConnection = (HttpsURLConnection) url
                                .openConnection();

                        // MySocketFactory is set on this connection and also installed as the
                        // default for HttpsURLConnection objects created later in the process.
                        urlConnection.setSSLSocketFactory(new MySocketFactory());
                        HttpsURLConnection.setDefaultSSLSocketFactory(new MySocketFactory());

                        // Only the one host name written here is accepted, and then only if the
                        // platform's default verifier also accepts it; any other host fails
                        // verification.
                        urlConnection.setHostnameVerifier(new HostnameVerifier() {
                            public boolean verify(String hostname, SSLSession session) {
                                if ("reports.example".equalsIgnoreCase(hostname)) {
                                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                                } else {
                                    return false;
                                }
                            }
                        });

                        // A POST whose UTF-8 body is whatever ConstantData.getQuery makes from the
                        // parameter list, with 10 second connect and read timeouts.
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setDoOutput(true);
                        urlConnection.setConnectTimeout(10000);
                        urlConnection.setReadTimeout(10000);


                        OutputStream os = urlConnection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        writer.write(ConstantData.getQuery(parameterlist));
                        writer.flush();
                        writer.close();
                        os.close();

                        Log.v("", "Next Level Menu fragment response code ;" + urlConnection.getResponseCode());
                        // Only status 200 is parsed; any other code shows an error alert that
                        // includes the code.
                        if (urlConnection.getResponseCode() == 200) {
                            responce = ConstantData.readStream(urlConnection
                                    .getInputStream());
                            Log.i("success != 2xx", responce);
							try {
								Log.d("msfl", "data" + responce.toString());
                                // The reply is checked in this order: no-data marker, empty body,
                                // authentication failure marker, then JSON. The no-data marker
                                // ends paging and hides the footer spinner. On page 1 the server's
                                // text is shown in an alert, and the end-of-report toast appears
                                // in every case.
                                if (responce.indexOf("No Data Found !!!")!=-1) {
                                    final String temp4 = responce.toString();
                                    Runnable runnable = new Runnable() {
										@Override
										public void run() {
                                            if (pageindex == 1)
												stopprogressdialog();
											webapicallcomplete = true;
                                            webapicall = false;
                                            try {
                                                progressBar_adpter.setVisibility(View.GONE);
                                            }catch (Exception e){e.printStackTrace();}
                                            if (pageindex>1) {
                                            } else {
                                                ConstantData.ShowAlertMessage("Sorry",
                                                        "" + temp4, getActivity());
                                            }
                                            Toast.makeText(getActivity(), "End of the report.", Toast.LENGTH_SHORT).show();

                                        }
									};
									getActivity().runOnUiThread(runnable);
									return;
								}

                                // An empty body is treated like the no-data marker, with a fixed
                                // message instead of the server's text.
                                if (responce.equalsIgnoreCase("")) {
                                    Runnable runnable = new Runnable() {
										@Override
										public void run() {
                                            if (pageindex == 1)
												stopprogressdialog();
											webapicallcomplete = true;
                                            webapicall = false;
                                            try {
                                                progressBar_adpter.setVisibility(View.GONE);
                                            }catch (Exception e){e.printStackTrace();}
                                            if (pageindex>1) {

                                            } else {
                                                ConstantData.ShowAlertMessage("Sorry",
                                                        "No Data Found !!!", getActivity());
                                            }
                                            Toast.makeText(getActivity(), "End of the report.", Toast.LENGTH_SHORT).show();

                                        }
									};
									getActivity().runOnUiThread(runnable);
									return;
								}

								// A session failure shows a dialog that cannot be cancelled; its
								// Login button clears stored user data, opens the Login activity
								// and finishes the current one.
								if (responce.indexOf("AuthenticationFalse") != -1) {
                                    Runnable runnable = new Runnable() {
										@Override
										public void run() {
                                            if (pageindex == 1)
												stopprogressdialog();
											webapicallcomplete = true;
											AlertDialog.Builder authenticationdialog = new AlertDialog.Builder(getActivity());
											authenticationdialog.setTitle(
													"Authentication Failed");
											authenticationdialog.setMessage(
													"your session has timed out");
											authenticationdialog.setPositiveButton("Login",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.dismiss();
										
															ConstantData.clearUserData(getActivity());
															Intent intent = new Intent(getActivity(),
																	Login.class);
											
															
															startActivity(intent);
															getActivity().finish();
                                                            return;
														}
													});
									AlertDialog alert = authenticationdialog.create();
									alert.setCancelable(false);
									alert.show();
										}
									};
									getActivity().runOnUiThread(runnable);
									return;
								}

								JSONArray mainArr = null;

									String LastUpdateDT = "   ";

                                // Two reply shapes are accepted: a bare array of row objects (text
                                // starting with "[{" and not mentioning Table2), or an object
                                // whose Table1 array holds the rows. In the object shape, Table2's
                                // first element may carry LastUpdationDateTime; otherwise
                                // LastUpdateDT stays three spaces, which later fails to parse, so
                                // no date is shown.
                                if (( responce.startsWith("[{")) &&
										(responce.indexOf("Table2") == -1)) {
                                    mainArr = new JSONArray(responce.toString());
                                    } else {
                                        JSONObject oj = new JSONObject(responce.toString());
                                        mainArr = oj.getJSONArray("Table1");
										try {
											JSONArray arrayTable2 = oj.getJSONArray("Table2");
											LastUpdateDT = arrayTable2.getJSONObject(0).getString("LastUpdationDateTime");
										} catch (Exception ex) {
										}

                                    }


									// Each row object becomes a map of its keys to string values.
									// Page 1 replaces the accumulated list and later pages append
									// to it; an empty array leaves it unchanged.
									if (mainArr.length() > 0) {
										hashArray = new ArrayList<HashMap<String, String>>();
										for (int j = 0; j < mainArr.length(); j++) {
											JSONObject menuObject = mainArr.getJSONObject(j);
											Iterator<?> keys = menuObject.keys();
											HashMap<String, String> hash = new HashMap<String, String>();
											while (keys.hasNext()) {
												String key = (String) keys.next();
												hash.put(key, menuObject.getString(key));
											}
											hashArray.add(hash);
										}
										try {
                                            if (hashArray_adapter == null || pageindex == 1)
												hashArray_adapter = new ArrayList<HashMap<String, String>>();
                                            hashArray_adapter.addAll(hashArray);
										}catch (Exception e){e.printStackTrace();}
									 }

                                    // The same reply is also read as a FlatDrilDown with only
                                    // @Expose fields filled. If that fails, for example on a bare
                                    // array, the error is reported and flatDrilDown keeps its
                                    // earlier value.
                                    try {
										Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                                        flatDrilDown = gson.fromJson(responce.toString(), FlatDrilDown.class);
                                    } catch (Exception e) {
                                        Log.i("msfl", "" + e.toString());
                                        if (!responce.equalsIgnoreCase("")) {
                                            ConstantData.error_webservice_call(getActivity().getApplicationContext(), mainmenuid,
                                                    submenuid, e.toString(), getClass().getSimpleName(), new Object() {
                                                    }.getClass().getEnclosingMethod().getName());
                                        }
                                    }

                                    // Closes the dialog on page 1, advances pageindex so the next
                                    // scroll asks for the next page, and marks the request
                                    // complete.
                                    final String lastUpdateDTtemp = LastUpdateDT;
									Runnable runnable = new Runnable() {
										@Override
										public void run() {
                                            if (pageindex == 1) {
                                                stopprogressdialog();
                                            }
											pageindex++;
											webapicallcomplete = true;
											String LastUpdateDT1="";
                                            try {
                                                // The time is parsed as "MM/dd/yyyy hh:mm:ss a" and
                                                // rewritten as "dd/MMM/yy hh:mm:ss a". Splitting on
                                                // spaces gives the date, the clock time and the
                                                // AM/PM marker, and the last two go to top_time.
                                                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                                                Date dt = format.parse(lastUpdateDTtemp);
                                                format = new SimpleDateFormat("dd/MMM/yy hh:mm:ss a");
                                                LastUpdateDT1 = format.format(dt);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

											if(!LastUpdateDT1.equalsIgnoreCase("")) {
                                                String array[] = LastUpdateDT1.split(" ");
                                                if (array.length > 0) {
                                                    top_date.setText(array[0]);
                                                    top_time.setText(array[1] + " " + array[2]);
                                                }
											}

										}
									};
									getActivity().runOnUiThread(runnable);
                                    // Posted after the paging runnable, so the header and list
                                    // refresh run after pageindex has already moved on.
                                    if (hashArray_adapter!=null&&hashArray_adapter.size() > 0) {
										runnable = new Runnable() {
											@Override
											public void run() {
                                                addHeader();
                                                if (mAdapter == null) {
                                                    mAdapter = new CheeseAdapter(hashArray_adapter);
                                                    nextLevelListView.setAdapter(mAdapter);
                                                } else {
                                                    mAdapter.refresAdapter(hashArray_adapter);
                                                }
											}
										};
										getActivity().runOnUiThread(runnable);
                                    }
							} catch (Exception e) {
                                // Any parsing failure is reported with the name of the enclosing
                                // method, here run, and shown as an alert containing the exception
                                // text.
                                if (!responce.equalsIgnoreCase("")) {
                                    ConstantData.error_webservice_call(getActivity().getApplicationContext(), mainmenuid,
                                            submenuid, e.toString(), getClass().getSimpleName(), new Object() {
                                            }.getClass().getEnclosingMethod().getName());
                                }
                                Log.e("error", "side menu load " + e.toString());

                                final String ex = e.toString();
								Runnable runnable = new Runnable() {
									@Override
									public void run() {
                                        if (pageindex == 1)
											stopprogressdialog();
										webapicallcomplete = true;
                                        ConstantData.ShowAlertMessage("Alert", "Error :" + ex, getActivity());

									}
								};
								getActivity().runOnUiThread(runnable);
                                return;
							}
                        } else {
                            final String temp4 = "responce code :"+urlConnection.getResponseCode();
                            Runnable runnable = new Runnable() {
								@Override
								public void run() {
                                    if (pageindex == 1)
										stopprogressdialog();
									webapicallcomplete = true;
									ConstantData.ShowAlertMessage("Error", "" + temp4, getActivity());

								}
							};
							getActivity().runOnUiThread(runnable);
                        }
                    } catch (final Exception e1) {
                        // A fragment that is no longer attached has no activity, so the error is
                        // dropped without any alert.
                        if (getActivity() == null)
                            return;
                        if (!responce.equalsIgnoreCase("")) {
                            ConstantData.error_webservice_call(getActivity().getApplicationContext(), mainmenuid,
                                    submenuid, e1.toString(), getClass().getSimpleName(), new Object() {
                                    }.getClass().getEnclosingMethod().getName());
                        }
                        Log.i("msfl","responce error"+e1.getMessage());
                        Runnable runnable = new Runnable() {
							@Override
							public void run() {
                                if (pageindex == 1)
									stopprogressdialog();
								webapicallcomplete = true;
                                ConstantData.ShowAlertMessage("Error", "Your internet connection is not working. Please connect to internet and try again", getActivity());

							}
						};
						getActivity().runOnUiThread(runnable);
					}
                }});
            th.start();
        }catch (Exception e){e.printStackTrace();}catch (Error e){e.printStackTrace();}
    }

    /**
     * Dismissing first means a dialog that is already showing is not shown twice; failures, such
     * as a window that no longer exists, are ignored.
     */
    public void startprogressdialog() {
       try{
		progressbarfull.dismiss();
       }catch (Exception e){}
        try {
		progressbarfull.show();
        }catch (Exception e){}
    }

	/**
	 * Also releases the wake lock, so the screen is kept on only until the first page finishes or
	 * fails.
	 */
	public void stopprogressdialog() {
		if(!(progressbarfull==null)) {
			try {
				progressbarfull.dismiss();
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
			}catch (Exception e){
                e.printStackTrace();
            }
		}
	}

	/**
	 * Filters the loaded rows on a background thread and shows the result. hashArray_adapter is
	 * not changed, so paging keeps adding to the full list, and a later refresh shows every row
	 * again.
	 */
	public void filter_listview_addpter(final String filter_str){
    try {
        if(hashArray_adapter==null)
            return;
        if (hashArray_adapter.size() == 0)
            return;

        try {
            filterthred.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        filterthred = new Thread(new Runnable() {

            @Override
            public void run() {

                ArrayList<HashMap<String, String>> chatMenu_duplicate1 = new ArrayList<HashMap<String, String>>();
                // A row is kept when any of its values contains the filter text, ignoring case and
                // surrounding spaces; the inner break adds a row only once. An empty filter
                // matches every row, since indexOf("") is 0.
                for (int i = 0; i < hashArray_adapter.size(); i++) {
                    HashMap<String, String> hashReport = hashArray_adapter.get(i);
                    for (Map.Entry<String, String> m : hashReport.entrySet()) {
                        System.out.println(m.getKey() + " = " + m.getValue());
                        if (m.getValue().toLowerCase().trim().indexOf(filter_str.toLowerCase().trim()) != -1) {
                            chatMenu_duplicate1.add(hashReport);
                            break;
                        }
                    }
                }
                // The adapter is refreshed on the UI thread with the filtered copy.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        if (mAdapter == null) {
                            mAdapter = new CheeseAdapter(chatMenu_duplicate1);
                            nextLevelListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.refresAdapter(chatMenu_duplicate1);
                        }
                    }
                };
                getActivity().runOnUiThread(runnable);

            }
        });
        filterthred.start();
    } catch (Exception e) {
        e.printStackTrace();
    }catch (Error e){e.printStackTrace();}
    }

	/**
	 * Handles flings only in spacer mode. An upward fling of more than 50 px (start Y 600 to end Y
	 * 500 gives 100) slides the bottom view out and moves the top block up by the header height.
	 * When that ends, the extra control panel and transparent button appear. A downward fling of
	 * the same size reverses this, and isUp blocks repeats.
	 */
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Outside spacer mode the header stays fixed and flings are left to the base listener.
        if (!needExtraRow) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

        if (e1 != null && e2 != null && (e1.getY() - e2.getY() > 50)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isUp) {
                        isUp = true;
                        btmview.startAnimation(slidebottomup);

                        // fillAfter keeps the top block at its shifted position after the
                        // animation, so the header stays hidden.
                        TranslateAnimation animation = new TranslateAnimation(
                                0, 0, 0,
                                -relHeaderHeight);
                        animation.setDuration(500);
                        animation.setFillAfter(true);

                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                relControlextra.setVisibility(View.VISIBLE);
                                buttonTransparent.setVisibility(View.VISIBLE);
                            }
                        });
                        lview.startAnimation(animation);
                    }
                }
            });
		} else if (e1 != null && e2 != null && (e2.getY() - e1.getY() > 50)) {
			// The extra panel is hidden as soon as the return animation starts and again when it
			// ends, so it is never visible over the returning header.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
                    if (isUp) {
                        isUp = false;
                        relhHeader.setVisibility(View.VISIBLE);

                        TranslateAnimation animation = new TranslateAnimation(
                                0, 0, -relHeaderHeight,
                                0);
                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        lview.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								relControlextra.setVisibility(View.INVISIBLE);
								buttonTransparent.setVisibility(View.INVISIBLE);
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								relControlextra.setVisibility(View.INVISIBLE);
								buttonTransparent.setVisibility(View.INVISIBLE);
								
							}
						});
                        btmview.startAnimation(slidebottomdown);
                    }
                }
            });
		}

        // Returns the base listener's result, so the fling is reported as unhandled and the list
        // still scrolls normally.
        return super.onFling(e1, e2, velocityX, velocityY);
    }
};
	
    /**
     * Created along with the fragment and fed only by the touch listener that onScroll installs on
     * the list.
     */
    GestureDetector gestureDetector= new GestureDetector(simpleOnGestureListener);
	
}
