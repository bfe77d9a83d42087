/*
 * Shows a paged, scrollable list of report rows fetched from a POST endpoint, with each row laid
 * out in several display lines according to the report's column settings, and opens a deeper
 * report level when a row is tapped. The constructor groups columns into rowStruct; onCreateView
 * builds the views, wake lock and progress dialog and starts callDataServices. callDataServices
 * fills the request from getPramFromResponce, posts it on a worker thread, parses the JSON into
 * hashArray_adapter and posts results back to the UI thread for addHeader and the adapter.
 * Scrolling to the last item asks for the next page while webapicall and webapicallcomplete are
 * both true, and pageindex advances after each parsed page. Measured heights of the header,
 * controls, bottom bar and rows feed checkListHeight, which decides whether the list gets extra
 * spacer rows and swipe-to-hide header behaviour; filter_listview_addpter re-feeds the adapter
 * with matching rows.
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
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.renvozo.app.entity.FlatDrilDown;
import com.renvozo.app.entity.LableValueStruct;
import com.renvozo.app.entity.MenuObject;
import com.renvozo.app.utils.MySocketFactory;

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
import java.util.Set;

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
 * Fragment that holds all paging, layout and drill state for one report level. AtLavel is set by
 * the caller before the view is created; when it equals 1 the date, time and selection labels are
 * hidden.
 */
public class FlatDrilDownFragment  extends Fragment{
    /**
     * Public tag constant; nothing in this class reads it.
     */
    public static final String MyTag = "flatDrilDownFragment";

    /**
     * Name of the first API parameter that getPramFromResponce could not fill; the alert shown
     * when the parameter list comes back null reads it.
     */
    private String missingPram;
    /**
     * Report definition for this level: column display settings, request parameters and dataHash,
     * which holds the values of the row tapped on the previous level.
     */
    private FlatDrilDown flatDrilDown;
    /**
     * Definition parsed by Gson from the latest response; a row tap sets its dataHash and
     * selectedIndex and passes it to the next fragment. It stays null until a response parses, and
     * row taps are refused while it is null.
     */
    private FlatDrilDown flatDrilDown_new;
    private LayoutInflater inflater;
    private LinearLayout layheadtitle;
    private RelativeLayout relControl;
    private RelativeLayout relhHeader;
    private RelativeLayout lview;
    private TextView top_date;
    private TextView top_time;
    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;
    private Dialog progressbarfull;
    /**
     * Rows of the most recent page only; it is rebuilt for every response before being appended to
     * hashArray_adapter.
     */
    private ArrayList<HashMap<String, String>> hashArray;
    /**
     * Rows of every page fetched since the last reset at page 1. The adapter and the filter take
     * copies of it, so changes show only after refresAdapter.
     */
    private ArrayList<HashMap<String, String>> hashArray_adapter;   // for adapter
    private ListView flatDrillListView;
    /**
     * When true the adapter shows two extra positions, a spacer at the top and a loader at the
     * bottom, so each data index is shifted by one. checkListHeight sets it and the start of each
     * fetch clears it.
     */
    private boolean needExtraRow;
    private Animation slidedown,slideup;
    private RelativeLayout btmview;
    private Animation slidebottomdown,slidebottomup;
    private RelativeLayout topSpace;
    /**
     * Drill depth: 0 for the first level; a row tap passes 1 or 2 on to the next fragment.
     */
    public int AtLavel=0;
    private String titleString;
    /**
     * Measured pixel heights, each -1 until its first pre-draw measurement; checkListHeight does
     * nothing while any is still negative. listHeight is the summed height of rendered rows from
     * CalculareRowHight.
     */
    public int relControlHeight=-1,layheadtitleHeight=-1,relHeaderHeight=-1,btmViewHeight=-1,listHeight=-1;

    /**
     * Adapter over a copy of the rows; it can be replaced in checkListHeight or the result steps
     * when it is null.
     */
    private CheeseAdapter mAdapter;
    /**
     * Keys "r1", "r2", ... map to the columns shown in that display line, in column-setting order.
     * genaretRow reads keys r1 to rN where N is the map size, so lines are expected to be numbered
     * 1 to N with no gaps.
     */
    private Hashtable<String, ArrayList<LableValueStruct>> rowStruct;

    /**
     * True while the header is slid up by an upward fling; it stops repeated flings from
     * re-running the same animation.
     */
    private boolean isUp = false;
    private MenuObject subMenu;
    /**
     * Next page number sent as the PageIndex parameter; it starts at 1 and is incremented after
     * each parsed response.
     */
    int pageindex=1;
    /**
     * webapicall says whether further pages may be requested; it goes false when no PageIndex
     * parameter exists or the server reports no data. webapicallcomplete is false while a request
     * is running, so scrolling does not start a second one.
     */
    boolean webapicall=true,webapicallcomplete=true;

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Thread of the latest filter run; a new filter tries to stop the previous one before
     * starting.
     */
    Thread filterthred;
    ImageView imageView1;

    /**
     * Menu ids passed on to the next level and included in error reports.
     */
    String mainmenuid="",submenuid="";
    /**
     * No-argument constructor for framework re-creation; it leaves flatDrilDown, subMenu and
     * rowStruct null. setRetainInstance in the other constructor keeps that instance, and so its
     * fields, across configuration changes.
     */
    public FlatDrilDownFragment() {
    }

    public FlatDrilDownFragment(String titleString,FlatDrilDown flatDrilDown,MenuObject subMenu,String mainmenuid,String submenuid) {
        // Keeps this object and its fields when the activity is re-created, so the report
        // definition survives rotation.
        setRetainInstance(true);
        pageindex=1;webapicall=true;
        this.mainmenuid=mainmenuid;this.submenuid=submenuid;
        this.subMenu=subMenu;
        this.titleString=titleString;
        this.flatDrilDown=flatDrilDown;

        try {
            List<ColumnsDetailObject> ll=flatDrilDown.getColumnDisplaySettingDetail();
            rowStruct = new Hashtable<String, ArrayList<LableValueStruct>>();
            if(ll!=null){

            for (int i = 0; i < ll.size(); i++) {
                // DisplayInRow arrives as a string and is parsed to pick the line this column
                // belongs to.
                int currentrow=Integer.parseInt(ll.get(i).getDisplayInRow());
                LableValueStruct obj=new LableValueStruct(currentrow,ll.get(i).getColumnName());
                ArrayList<LableValueStruct> objClass=new ArrayList<LableValueStruct>();
                // Appends to an existing list for that line, so columns keep their configured
                // order within a line.
                if(rowStruct.containsKey("r"+currentrow))
                {
                    objClass= rowStruct.get("r"+currentrow);
                }
                objClass.add(obj);

                rowStruct.put("r"+currentrow, objClass);
            }
          }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }



        Log.i("rsize", ""+rowStruct.size());


        // Decides before any view exists whether paging is possible, clearing webapicall when no
        // PageIndex parameter is declared.
        checkfor_indexpage();

        try {
            XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("temp_constructor_id","mainmenuid : "+mainmenuid+" submenuid :"+submenuid);
    }
    /**
     * Returns the previous level's title kept on the shared MenuObject.
     */
    public String getOldTitle()
    {
        return subMenu.OldTitle2;
    }


    /**
     * Scans the report parameters for one whose calling variable name equals PageIndex, ignoring
     * case. Any exception, for example a null parameter list, is swallowed and leaves
     * ispage_index_found false, which disables paging.
     */
    public void checkfor_indexpage()
    {

        try {
            boolean ispage_index_found=false;
            try {
                // An empty list skips the loop, so paging is also disabled when no parameters are
                // declared.
                List<APIParameterObject> ls=flatDrilDown.getReportParameterDetail();
                if(ls.size()>0)
                {
                    APIParameterObject obj1;
                    for(int ai=0;ai<ls.size();ai++)
                    {
                        obj1=ls.get(ai);
                        String value=obj1.getDefaultParameterValue();
                        if(obj1.getCallingParameterVariableName().equalsIgnoreCase("PageIndex"))
                        {
                            ispage_index_found=true;
                        }

                    }
                }
            } catch (Exception e) {
            }

            // without a PageIndex parameter there is no paging
            if(!ispage_index_found)
            {
                webapicall=false;
            }
        }
        catch (Error e) {
            // Only Errors reach this handler; the inner try already absorbs Exceptions.
            e.printStackTrace();
        }

    }

    /**
     * Re-applies this level's title every time the fragment returns to the front.
     */
    @Override
    public void onResume() {
        XmppSideMenuActivityWithDrawer.setCustomTitle(titleString+"");
        super.onResume();

    }

    /**
     * Releases the screen wake lock taken in onCreateView if it is still held, so it does not
     * outlive the view.
     */
    @Override
    public void onDestroyView() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroyView();
    }

    /**
     * Builds the POST parameters. For each declared parameter the value comes, in this order, from
     * its non-empty default, the logged-in user's data, the previous level's dataHash, or the
     * current pageindex when its calling variable is PageIndex. Example: empty default, no user
     * value for Branch, dataHash Branch=12, giving Branch=12. The first parameter with no value
     * sets missingPram and makes the result null; an empty parameter list or any exception also
     * yields null.
     */
    private List<NameValuePair> getPramFromResponce()
    {
        List<NameValuePair> params = null;
        try {
            List<APIParameterObject> ls=flatDrilDown.getReportParameterDetail();
            if(ls.size()>0)
            {
                missingPram="";
                APIParameterObject obj1;
                params = new ArrayList<NameValuePair>();
                for(int ai=0;ai<ls.size();ai++)
                {
                    obj1=ls.get(ai);
                    String value=obj1.getDefaultParameterValue();
                    // A null default is treated as empty so that the fallback chain is tried.
                    if(value==null)value="";
                    if(value.length()>0)
                    {
                        params.add(new BasicNameValuePair(obj1.getAPIParameterName(), value));
                    }
                    else
                    {
                        // The logged-in user's stored values take precedence over the tapped row's
                        // values.
                        value=ConstantData.MSFLUserData.getValueForKey(obj1.getAPIParameterName());

                        if(value!=null)
                        {
                            params.add(new BasicNameValuePair(obj1.getAPIParameterName(), value));
                        }
                        else
                        {

                            value=flatDrilDown.dataHash.get(obj1.getAPIParameterName());
                            if(value!=null)
                            {
                                params.add(new BasicNameValuePair(obj1.getAPIParameterName(), value));
                            }
                            else if(obj1.getCallingParameterVariableName().equalsIgnoreCase("PageIndex"))
                            {
                                // PageIndex is used only when no other source supplied a value, so
                                // a default or user value for that parameter overrides paging.
                                params.add(new BasicNameValuePair(obj1.getAPIParameterName(), pageindex+""));
                            }

                            else
                            {
                                missingPram=obj1.getAPIParameterName();
                                // Drops the partial list; callDataServices treats null as a
                                // missing-parameter failure.
                                params=null;
                                break;
                            }

                        }

                    }

                }
            }
        }
        catch (Exception ex)
        {
            params=null;
        }
        catch (Error e) {
            e.printStackTrace();
            params=null;
        }

        return params;
    }
    /**
     * Inflates the layout, takes the wake lock, resets paging to page 1 and starts the first fetch
     * before the remaining views are looked up. The fetch's results are posted to the UI thread,
     * so they run after this method returns and these fields are set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_nextlevel, container, false);
        // Records this screen in analytics under the name "Flat Drill".
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        firebaseAnalytics.setCurrentScreen(getActivity(), "Flat Drill", getClass().getSimpleName());
        try
        {
            this.inflater=inflater;

            flatDrillListView = (ListView)view.findViewById(R.id.subMenulistView);
            XmppSideMenuActivityWithDrawer.setCustomTitle(titleString);
            XmppSideMenuActivityWithDrawer.setBackVisibliry(true);

            try {
                XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // At drill level 1 the date, time and selected-row labels are hidden.
            if(AtLavel==1)
            {
                TextView tv1=(TextView)view.findViewById(R.id.top_date);
                tv1.setVisibility(View.INVISIBLE);
                TextView tv2=(TextView)view.findViewById(R.id.top_time);
                tv2.setVisibility(View.INVISIBLE);
                TextView tv3=(TextView)view.findViewById(R.id.top_selected_textview);
                tv3.setVisibility(View.INVISIBLE);
            }

            // Full wake lock keeps the screen on while the report loads; stopprogressdialog
            // releases it after the first page, or onDestroyView does.
            pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
            wakeLock.acquire();

            // Non-cancelable, title-less, undimmed dialog used as the full-screen spinner, shown
            // only for page 1.
            progressbarfull = new Dialog(getActivity());
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);

            // Resets paging for each new view, so a re-created view of a retained instance starts
            // again at page 1 instead of continuing.
            needExtraRow=false;
            pageindex=1;
            webapicall=true;
            checkfor_indexpage();
            hashArray = new ArrayList<HashMap<String, String>>();
            hashArray_adapter = new ArrayList<HashMap<String, String>>();

            // The adapter starts empty; it copies the list, so rows added later appear only after
            // refresAdapter.
            mAdapter = new CheeseAdapter(hashArray_adapter);
            flatDrillListView.setAdapter(mAdapter);



            callDataServices();
            layheadtitle=(LinearLayout)view.findViewById(R.id.layheadtitle);
            relControl=(RelativeLayout)view.findViewById(R.id.relControl);
            lview=(RelativeLayout)view.findViewById(R.id.lview);
            top_date=(TextView)view.findViewById(R.id.top_date);
            btmview=(RelativeLayout)view.findViewById(R.id.btmview);
            top_time=(TextView)view.findViewById(R.id.top_time);
            relhHeader=(RelativeLayout)view.findViewById(R.id.relheder);
            topSpace=(RelativeLayout)view.findViewById(R.id.topSpace);

            slidedown = AnimationUtils.loadAnimation(getActivity(),R.anim.animdown);
            slideup = AnimationUtils.loadAnimation(getActivity(),R.anim.animup);

            slidebottomdown = AnimationUtils.loadAnimation(getActivity(),R.anim.animbottondown);
            slidebottomup = AnimationUtils.loadAnimation(getActivity(),R.anim.animbottomup);



            // Hint overlay shown until the user taps imageView1, which stores
            // FIRST_TIME_OPEN_MENU_ON_FRAGMENT as false in the default preferences.
            LinearLayout firsttime_load_view_on_fragment = (LinearLayout) view.findViewById(R.id.firsttime_load_view_on_fragment);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(((XmppSideMenuActivityWithDrawer)XmppSideMenuActivityWithDrawer.finalgetcontext).getApplicationContext());
            Boolean isfirst_onview_fragment=prefs.getBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", true);

            if(isfirst_onview_fragment)
            {   firsttime_load_view_on_fragment.setVisibility(View.VISIBLE);
            }
            else
            {   firsttime_load_view_on_fragment.setVisibility(View.GONE);
            }

            imageView1=(ImageView)view.findViewById(R.id.imageView1);

            // Saves the flag with commit, asks the activity to show its grid with no fragment, and
            // restores the app-name title with the back button hidden.
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XmppSideMenuActivityWithDrawer mContext = (XmppSideMenuActivityWithDrawer)XmppSideMenuActivityWithDrawer.finalgetcontext;
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", false);
                    editor.commit();

                    mContext.set_gridview_at_no_fragment();
                    XmppSideMenuActivityWithDrawer.setCustomTitle(getResources().getString(R.string.app_name));
                    XmppSideMenuActivityWithDrawer.setBackVisibliry(false);

                }
            });
            // The bottom bar becomes visible when slide-down starts and hidden when slide-up ends,
            // so it stays visible for the whole of either animation.
            slidebottomdown.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                    btmview.setVisibility(View.VISIBLE);

                }
            });
            slidebottomup.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {

                    btmview.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {


                }
            });



            // Drives paging: when the last visible position equals the item count, the next page
            // is fetched if paging is on and no request is running.
            flatDrillListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                int lastItem;
                int totalItemCounts;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                    this.lastItem = firstVisibleItem + visibleItemCount;
                    this.totalItemCounts = totalItemCount;

                    // Re-set on every scroll callback; it forwards touches to gestureDetector so
                    // vertical flings can hide or show the header.
                    view.setOnTouchListener(new View.OnTouchListener() {
                        float yDiff;
                        private float mInitialY;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return gestureDetector.onTouchEvent(event);
                        }
                    });

                    // Example: 20 items, first visible 12, 8 visible gives 20 == 20, so the bottom
                    // is reached. With an empty list 0 equals 0 as well, so only
                    // webapicallcomplete holds back a fetch while nothing is shown.
                    if (this.lastItem == this.totalItemCounts) {
                        Log.i("this is","last child of listview...");

                        if(webapicall)
                        {
                            if(webapicallcomplete)
                            {
                                callDataServices();
                            }
                            else
                            {
                                Log.d("webapiservice","not complete");
                            }

                        }
                        else
                        {
                            Log.d("webapi","not call");
                        }
                    }
                }

            });



            // Maps the tapped list position to a data index, then opens ThirdLevelFragment with
            // that row's values.
            flatDrillListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int tagedPostition=position;
                    // With spacer rows, position 0 and position size+1 are not data; for example
                    // position 3 maps to data index 2.
                    if(needExtraRow)
                    {

                        if(position==0 || position==(mAdapter.mData.size()+1))
                        {
                            return;
                        }
                        tagedPostition=position-1;
                    }

                    // Drilling happens only when a non-empty second-level link exists and a
                    // response has parsed into flatDrilDown_new.
                    if(subMenu.getDrilDownAPILink2()!=null)
                    {


                        if(subMenu.getDrilDownAPILink2().equalsIgnoreCase(""))
                        {
                            return;
                        }
                        if(flatDrilDown_new==null)
                        {
                            ConstantData.ShowAlertMessage("Alert", "There is no FlatDrilDown Data", getActivity());
                            return;
                        }

                        // mData is what is on screen, so after filtering this is the filtered row.
                        // Its values become the next level's dataHash and fill its missing
                        // parameters in getPramFromResponce.
                        flatDrilDown_new.dataHash=mAdapter.mData.get(tagedPostition);



                        String oldTitle3=null;

                        // Takes the tapped row's value for the first child column, or "" when
                        // there are no child columns or the row lacks that column.
                        if(subMenu.getReportColumnsDetailChildren()==null || subMenu.getReportColumnsDetailChildren().size()<=0)
                        {
                            oldTitle3="";
                        }
                        else
                        {
                            oldTitle3=flatDrilDown_new.dataHash.get(subMenu.getReportColumnsDetailChildren().get(0).getColumnName().toString());
                            if(oldTitle3==null)
                            {
                                oldTitle3="";
                            }
                        }

                        flatDrilDown_new.selectedIndex=tagedPostition;

                        // Stores this level's title on the shared MenuObject for the next level to
                        // read.
                        subMenu.OldTitle3=titleString;
                        if(oldTitle3.equalsIgnoreCase(""))
                        {
                            Set<String> key = flatDrilDown_new.dataHash.keySet();//use hashmap values

                            for(String str:key)
                            {
                                String Value_get=flatDrilDown_new.dataHash.get(str);
                            }
                        }


                        // Both branches build the same fragment; only its AtLavel differs: 1 when
                        // opened from level 0, 2 from any other level.
                        ThirdLevelFragment nextLevel;
                        if(AtLavel==0)
                        {
                            nextLevel= new ThirdLevelFragment(titleString,flatDrilDown_new,subMenu,mainmenuid,submenuid);
                            nextLevel.AtLavel=1;
                        }
                        else
                        {
                            nextLevel= new ThirdLevelFragment(titleString,flatDrilDown_new,subMenu,mainmenuid,submenuid);
                            nextLevel.AtLavel=2;
                        }

                        XmppSideMenuActivityWithDrawer mainActivity = (XmppSideMenuActivityWithDrawer) getActivity();
                        mainActivity.SwitchFragment(nextLevel,"thirdLevelFragment");


                    }
                    else
                    {
                        return;
                    }
                }
            });

            // Measures the bottom bar once on its first pre-draw; the listener removes itself so
            // it runs only once.
            btmview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    btmview.getViewTreeObserver().removeOnPreDrawListener(this);
                    btmViewHeight  = btmview.getMeasuredHeight();
                    Log.i("msfl", "tb=="+btmViewHeight);
                    checkListHeight();
                    return true;
                }
            });
        }
        catch (Exception ex)
        {

            ex.printStackTrace();
        }
        catch (Error e) {

            e.printStackTrace();
        }
        return view;
    }

    /**
     * Builds the bold header line from the column labels, right-aligning a label when the first
     * row's value for it is numeric, and replaces the header contents. It then schedules one-shot
     * measurements of the title, control area and top header, which feed setTopSpace or
     * checkListHeight.
     */
    private void addHeader()
    {


        try
        {

            // With no rows yet a null map is passed, and genaretRow then keeps every label
            // left-aligned.
            LinearLayout res=genaretRow((hashArray_adapter.size()>0)?hashArray_adapter.get(0):null, true);
            layheadtitle.removeAllViews();
            layheadtitle.addView(res);
            layheadtitle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    layheadtitle.getViewTreeObserver().removeOnPreDrawListener(this);
                    layheadtitleHeight  = layheadtitle.getMeasuredHeight();
                    Log.i("msfl", "th=="+layheadtitleHeight);
                    setTopSpace();
                    return true;
                }
            });
            relControl.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    relControl.getViewTreeObserver().removeOnPreDrawListener(this);
                    relControlHeight  = relControl.getMeasuredHeight();
                    Log.i("msfl", "tc=="+relControlHeight);
                    setTopSpace();
                    return true;
                }
            });
            relhHeader.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    relhHeader.getViewTreeObserver().removeOnPreDrawListener(this);
                    relHeaderHeight  = relhHeader.getMeasuredHeight();
                    Log.i("msfl", "theader=="+relHeaderHeight);
                    checkListHeight();
                    return true;
                }
            });

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        catch (Error e) {

            e.printStackTrace();
        }
    }
    /**
     * Sizes the top spacer to the control area plus the title heights, clamped at 0. Example: 120
     * + 60 gives 180; while both are -1 the sum -2 becomes 0.
     */
    private void setTopSpace()
    {
        try
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topSpace.getLayoutParams();
            lp.height=relControlHeight+layheadtitleHeight;
            if(lp.height<=0)
            {
                lp.height=0;
            }
            topSpace.setLayoutParams(lp);
            checkListHeight();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        catch (Error e) {

            e.printStackTrace();
        }
    }
    /**
     * Builds one record: for each display line r1 to rN, a container with one text view per
     * column, each of equal weight and 5 px side margins. Header cells show the label in bold at
     * size 17; data cells show the value plus a space, or " --- " when the row lacks that column.
     * Numeric values are right-aligned.
     */
    private LinearLayout genaretRow(HashMap<String, String> hashMap,boolean isHeader)
    {

        LinearLayout con=(LinearLayout)inflater.inflate(R.layout.rowlay, null, false);
        try
        {
            con.removeAllViews();
            // A missing key between r1 and rN gives a null column list; the resulting exception is
            // caught below and the record built so far is returned.
            for(int i=0;i<rowStruct.size();i++)
            {

                LinearLayout colconview=(LinearLayout)inflater.inflate(R.layout.colrowlay, null, false);
                colconview.removeAllViews();
                ArrayList<LableValueStruct> objClass= rowStruct.get("r"+(i+1));
                for(int j=0;j<objClass.size();j++)
                {
                    TextView cl=new TextView(getActivity());

                    LinearLayout.LayoutParams llparm=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
                    llparm.setMargins(5,1,5,1);


                    cl.setLayoutParams(llparm);
                    String value="";
                    // only the first cell of a data row links to the next level
                    boolean isclickable=false;
                    // A data row's first cell is marked as a link only when a non-empty
                    // second-level link exists and flatDrilDown_new has parsed.
                    if(i==0 && j==0 && !isHeader)
                    {
                        if(subMenu.getDrilDownAPILink2()!=null)
                        {
                            if(subMenu.getDrilDownAPILink2().equalsIgnoreCase(""))
                            {
                                isclickable=false;
                            }
                            else
                            {
                                if(flatDrilDown_new==null)
                                {
                                }
                                else
                                {
                                    isclickable=true;
                                }
                            }
                        }
                    }


                    if(isHeader)
                    {
                        value=objClass.get(j).lableName+" ";
                        cl.setText(value);
                        cl.setTypeface(null,Typeface.BOLD);
                        if(hashMap!=null)
                        {
                            value=(hashMap.containsKey(objClass.get(j).lableName))?hashMap.get(objClass.get(j).lableName):"";
                            if(isNumeric(value))
                            {
                                cl.setGravity(Gravity.RIGHT);

                            }
                        }

                        cl.setTextSize(17);
                    }
                    else
                    {
                        // The value is first read without padding to test whether it is numeric,
                        // then read again with a trailing space for display.
                        value=(hashMap.containsKey(objClass.get(j).lableName))?hashMap.get(objClass.get(j).lableName):"";
                        if(isNumeric(value))
                        {
                            cl.setGravity(Gravity.RIGHT);

                        }
                        value=(hashMap.containsKey(objClass.get(j).lableName))?hashMap.get(objClass.get(j).lableName)+" ":" --- ";
                        cl.setText(value);

                    }

                    cl.setTextColor(Color.BLACK);


                    // Link cells get an underline and the blue colour, replacing the black set
                    // above.
                    if(isclickable)
                    {
                        cl.setPaintFlags(cl.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
                        cl.setTextColor(getResources().getColor(R.color.msfl_blue));
                    }

                    colconview.addView(cl);
                }
                con.addView(colconview);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        catch (Error e) {

            e.printStackTrace();
        }


        return con;
    }
    /**
     * Matches an optional minus sign, digits and an optional fraction. Example: "-12.5" and "7"
     * match; "1e5", "1,000", ".5" and "" do not.
     */
    public static boolean isNumeric(String str)
    {
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }
    /**
     * Waits until all five heights are measured, then compares the screen height left after the
     * header, title, controls, bottom bar and a 10 px margin with the rendered rows' height.
     * Example: 1920 - (150 + 60 + 120 + 100 + 10) = 1480; a listHeight of 1600 exceeds it, so
     * spacer rows are turned on.
     */
    public void checkListHeight()
    {

        try
        {
            if(relHeaderHeight<0 || layheadtitleHeight<0 || relControlHeight<0 || listHeight<0 || btmViewHeight<0)
            {
                return;
            }
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;


            int diff=height-(relHeaderHeight+layheadtitleHeight+relControlHeight+btmViewHeight+10);
            // Rows overflow: the list is anchored below the spacer and to the parent bottom so it
            // can scroll under the header and bottom bar that the fling hides.
            if(diff<listHeight)
            {
                needExtraRow=true;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) flatDrillListView.getLayoutParams();
                try{
                    lp.addRule(RelativeLayout.BELOW,topSpace.getId());
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }catch(Exception ex){}

                flatDrillListView.setLayoutParams(lp);

                // Refreshing makes getCount include the two extra positions now that needExtraRow
                // is true.
                if(mAdapter==null)
                {
                    mAdapter = new CheeseAdapter(hashArray_adapter);
                    flatDrillListView.setAdapter(mAdapter);
                }
                else{
                    mAdapter.refresAdapter(hashArray_adapter);
                }
            }
            else
            {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) flatDrillListView.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW,lview.getId());
                lp.addRule(RelativeLayout.ABOVE,btmview.getId());
                try{
                    // Passing 0 removes the parent-bottom rule that the other branch adds.
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
                }catch(Exception ex){}
                flatDrillListView.setLayoutParams(lp);
            }
        }


        catch (Exception ex)
        {

            ex.printStackTrace();
        }
        catch (Error e) {

            e.printStackTrace();
        }
    }

    /**
     * Apache client with HTTP/1.1, UTF-8, plain sockets on port 80 and EasySSLSocketFactory on 443
     * behind a thread-safe connection pool; any setup exception falls back to a default client.
     */
    public HttpClient createHttpClient() {

        try {
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https",new EasySSLSocketFactory(), 443));
            ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(params, schReg);

            return new DefaultHttpClient(conMgr, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }


    /**
     * Fetches one page. A first UI step resets state; a worker then checks the link and
     * parameters, posts the form, and treats a non-200 status, a "No Data Found !!!" body, an
     * "AuthenticationFalse" body, a parse error or an I/O error each as a separate outcome. Each
     * of these outcomes posts a UI step that sets webapicallcomplete back to true so scrolling can
     * fetch again.
     */
    public void callDataServices() {
        try {

            // Both callers run on the UI thread, so runOnUiThread executes this at once, before
            // the worker starts; clearing hashArray_adapter here comes before the worker's addAll.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {


                    if(pageindex==1)
                    {
                        // Without a connection a dialog is shown and the list is not reset, but
                        // the worker below still runs.
                        if(!ConstantData.isConnectingToInternet(getActivity())){
                            ConstantData.InternetConnectionDialog(getActivity());
                        }
                        else
                        {
                            hashArray_adapter = new ArrayList<HashMap<String, String>>();
                            startprogressdialog();
                        }
                    }

                    // Marks a request as running and drops the spacer rows until the next height
                    // check.
                    webapicallcomplete=false;
                    needExtraRow=false;

                }
            });


            // Network and parsing run on this worker thread; every view change is posted back to
            // the UI thread.
            final Thread t3 = new Thread(new Runnable() {
                @Override
                public void run() {



                    // A missing or empty link ends the request with an alert and stops the spinner
                    // on page 1.
                    if(subMenu.getDrilDownAPILink()==null){

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if(pageindex==1)
                                {
                                    stopprogressdialog();
                                }
                                webapicallcomplete=true;
                                ConstantData.ShowAlertMessage("Alert", "DrilDownAPILink is null", getActivity());
                            }
                        });

                        return;
                    }
                    if(subMenu.getDrilDownAPILink().length()<=0){

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if(pageindex==1)
                                {
                                    stopprogressdialog();
                                }
                                webapicallcomplete=true;
                                ConstantData.ShowAlertMessage("Alert", "DrilDownAPILink is blank", getActivity());
                            }
                        });


                        return;
                    }


                    // Null means a required parameter had no value; missingPram names it in the
                    // alert.
                    List<NameValuePair> params=getPramFromResponce();

                    if(params==null ){

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if(pageindex==1)
                                {
                                    stopprogressdialog();
                                }
                                webapicallcomplete=true;
                                ConstantData.ShowAlertMessage("Alert", "No Requre Parameter Found :"+missingPram, getActivity());
                            }
                        });


                        return;
                    }

                    String xmlResult="";
                    try {



                        Log.d("pageindex_api","pageindex is : "+pageindex);
                        Log.d("url_parameter","Url : "+subMenu.getDrilDownAPILink()+" parameter : "+params.toString());

                        // The connection is cast to HttpsURLConnection, so an http link throws
                        // here and ends in the outer catch as an error alert. The second call also
                        // replaces the process-wide default socket factory for HTTPS connections
                        // opened later.
                        URL url =  new URL(subMenu.getDrilDownAPILink());
                        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                        httpsURLConnection.setSSLSocketFactory(new MySocketFactory());
                        HttpsURLConnection.setDefaultSSLSocketFactory(new MySocketFactory());
                        // This connection's hostname verifier accepts only the report server's host
                        httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String requestedHost, SSLSession remoteServerSession) {
                                if("reports-host.example".equalsIgnoreCase(requestedHost)){
                                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(requestedHost, remoteServerSession);
                                }
                                return false;
                            }
                        });


                        // Sends the parameters as a form-encoded UTF-8 body built by
                        // ConstantData.getQuery, with 10-second connect and read timeouts.
                        httpsURLConnection.setRequestMethod("POST");
                        httpsURLConnection.setDoOutput(true);

                        httpsURLConnection.setConnectTimeout(10000);
                        httpsURLConnection.setReadTimeout(10000);
                        OutputStream os = httpsURLConnection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        writer.write(ConstantData.getQuery((List<NameValuePair>)params));
                        writer.flush();
                        writer.close();
                        os.close();
                        Log.v("","-------------------"+httpsURLConnection.getResponseCode());
                        String param_str="responce code :"+httpsURLConnection.getResponseCode();
                        // Any status other than 200, including other 2xx codes, ends the request
                        // with an alert showing the code.
                        if(httpsURLConnection.getResponseCode()!=200)
                        {

                            final String param_str_temp=param_str;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(pageindex==1)
                                    {
                                        stopprogressdialog();
                                    }
                                    webapicallcomplete=true;
                                    ConstantData.ShowAlertMessage("Error", param_str_temp, getActivity());
                                }
                            });

                            return;
                        }
                        else
                        {
                            xmlResult=ConstantData.readStream(httpsURLConnection.getInputStream());

                            Log.i("success != 2xx", xmlResult);
                        }



                        try{
                            Log.d("msfl", "data" + xmlResult.toString());

                            // The server marks the end of the data with this text: paging stops,
                            // the bottom loader is hidden, page 1 shows the text in an alert, and
                            // every page shows an end-of-report toast.
                            if(xmlResult.indexOf("No Data Found !!!")!=-1){
                                final String dd=xmlResult.toString();

                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if(pageindex==1)
                                        {
                                            stopprogressdialog();
                                        }
                                        webapicallcomplete=true;
                                        webapicall=false;
                                        try{
                                            progressBar_adpter.setVisibility(View.GONE);
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                        if(pageindex<=1){
                                            ConstantData.ShowAlertMessage("Alert", dd+"", getActivity());
                                        }
                                        Toast.makeText(getActivity(),"End of the report.",Toast.LENGTH_SHORT).show();
                                    }

                                });
                                return;

                            }


                            // Session-expired marker: a non-cancelable dialog whose only button
                            // clears the stored user data, opens Login and finishes this activity.
                            if(xmlResult.indexOf("AuthenticationFalse")!=-1){

                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if(pageindex==1)
                                        {
                                            stopprogressdialog();
                                        }
                                        webapicallcomplete=true;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setTitle("Authentication Failed");
                                        builder.setMessage("your session has timed out");
                                        builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                ConstantData.clearUserData(getActivity());
                                                Intent intent=new Intent(getActivity(),Login.class);
                                                startActivity(intent);
                                                getActivity().finish();

                                            }
                                        });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.setCancelable(false);
                                        alertDialog.show();

                                    }

                                });
                                return;

                            }
                            JSONArray jarray;
                            String lastupdationdatetime="";

                            // Two response shapes are accepted: a bare array of row objects, or an
                            // object with rows under Table1 and an optional
                            // Table2[0].LastUpdationDateTime. Anything else throws JSONException,
                            // which the catch below turns into an error alert.
                            if(xmlResult.trim().startsWith("[{"))
                            {
                                jarray = new JSONArray(xmlResult);
                            }
                            else{
                                JSONObject obj_respons=new JSONObject(xmlResult);

                                jarray = obj_respons.getJSONArray("Table1");

                                try {

                                    lastupdationdatetime=obj_respons.getJSONArray("Table2").getJSONObject(0).getString("LastUpdationDateTime");

                                } catch (Exception e) {

                                }
                            }





                            // Each row's keys become map entries, read with getString so numbers
                            // become text. Example: {"Name":"X","Qty":5} gives {Name=X, Qty=5}.
                            hashArray = new ArrayList<HashMap<String, String>>();
                            if(jarray.length()>0)
                            {

                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject json = jarray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator<String> iter = json.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        map.put(key, json.getString(key) );
                                    }
                                    hashArray.add(map);
                                }



                            }

                            try {
                                if(hashArray_adapter==null){
                                    hashArray_adapter=new ArrayList<HashMap<String, String>>();
                                }
                                // Appends this page to the accumulated rows; for page 1 the first
                                // UI step already replaced the list with an empty one.
                                hashArray_adapter.addAll(hashArray);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            try{

                                // Also parses the whole response into FlatDrilDown, keeping only
                                // fields marked @Expose; this object is what the next drill level
                                // receives. A failure here is reported but does not stop the rows
                                // from being shown.
                                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                                flatDrilDown_new = gson.fromJson(xmlResult, FlatDrilDown.class);
                            }
                            catch(Exception ex){
                                Log.i("msfl", ex.toString()+"");
                                if(!xmlResult.equalsIgnoreCase("")){
                                    // The anonymous Object reports the name of its enclosing
                                    // method, here the worker's run, as the error location.
                                    ConstantData.error_webservice_call(getActivity().getApplicationContext(), mainmenuid, submenuid, ex.toString(), getClass().getSimpleName(), new Object(){}.getClass().getEnclosingMethod().getName());

                                }

                            }

                            // UI step for a parsed page: stop the page-1 spinner, advance
                            // pageindex, and reformat the update time from MM/dd/yyyy hh:mm:ss a
                            // to dd/MMM/yy hh:mm:ss a. Splitting on spaces puts the date part in
                            // top_date and the time with AM/PM in top_time.
                            final String dateString=lastupdationdatetime;
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    if(pageindex==1)
                                    {
                                        stopprogressdialog();
                                    }
                                    // Advances even when the page returned no rows, so the next
                                    // request asks for the following page.
                                    pageindex++;
                                    webapicallcomplete=true;
                                    String s1="";
                                    try {
                                        // A missing or unparseable timestamp leaves s1 empty and
                                        // the labels unchanged.
                                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                                        SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yy hh:mm:ss a");
                                        Date date = sdf.parse(dateString);
                                        s1 = df.format(date);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    if(!s1.equalsIgnoreCase("")){
                                        String[] split_data=s1.split(" ");
                                        if(split_data.length>0){
                                            top_date.setText(split_data[0]+"");
                                            top_time.setText(split_data[1]+" "+split_data[2]);
                                        }
                                    }


                                }

                            });
                            // The header and adapter are refreshed only when at least one row has
                            // accumulated; addHeader rebuilds the header on every such page.
                            if(hashArray_adapter!=null && hashArray_adapter.size()>0)
                            {
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        addHeader();
                                        if(mAdapter==null)
                                        {
                                            mAdapter = new CheeseAdapter(hashArray_adapter);
                                            flatDrillListView.setAdapter(mAdapter);
                                        }
                                        else{
                                            mAdapter.refresAdapter(hashArray_adapter);
                                        }

                                    }

                                });
                            }
                        }
                        catch(Exception ex){
                            // Processing errors are reported to the error service only when a
                            // response body was received, then shown in an alert.
                            if(!xmlResult.equalsIgnoreCase(""))
                            {
                                ConstantData.error_webservice_call(getActivity().getApplicationContext(), mainmenuid, submenuid, ex.toString(), getClass().getSimpleName(), new Object(){}.getClass().getEnclosingMethod().getName());

                            }
                            Log.e("error", "side menu load "+ex.toString());
                            final String str_data=ex.toString();
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    if(pageindex==1)
                                    {
                                        stopprogressdialog();
                                    }
                                    webapicallcomplete=true;
                                    ConstantData.ShowAlertMessage("Alert", "Error :"+str_data, getActivity());

                                }

                            });

                        }
                    }
                    catch(Exception ex){
                        // If the fragment is no longer attached, nothing is reported or posted.
                        if(getActivity()==null)
                            return;
                        if(!xmlResult.equalsIgnoreCase(""))
                        {
                            ConstantData.error_webservice_call(getActivity().getApplicationContext(), mainmenuid, submenuid, ex.toString(), getClass().getSimpleName(), new Object(){}.getClass().getEnclosingMethod().getName());

                        }
                        Log.i("msfl", "responce error"+ex.getMessage());
                        final String str_data=ex.getMessage();
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if(pageindex==1)
                                {
                                    stopprogressdialog();
                                }

                                webapicallcomplete=true;
                                ConstantData.ShowAlertMessage("Error", str_data, getActivity());

                            }

                        });

                    }

                }
            });
            t3.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
        catch (Error e) {

            e.printStackTrace();
        }
    }

    /**
     * Dismisses, then shows, so repeated calls leave a single visible dialog; failures in either
     * step are ignored.
     */
    public void startprogressdialog()
    {   try {
        progressbarfull.dismiss();
    }
    catch (Exception ex)
    {

    }
        try
        {   progressbarfull.show();
        }
        catch (Exception ex)
        {

        }
    }
    /**
     * Hides the spinner and releases the wake lock, so the screen stays on only until the first
     * page finishes or fails.
     */
    public void stopprogressdialog()
    {if(progressbarfull!=null) {try {
        progressbarfull.dismiss();

        if(wakeLock.isHeld()) {
            wakeLock.release();
        }
    } catch (Exception e) {
        e.printStackTrace();

    }
    }
    }

    /**
     * Keeps rows where any value contains the filter text, ignoring case and surrounding spaces.
     * Example: " ab " matches "CAB 12". The result replaces only the adapter's copy, so
     * hashArray_adapter keeps every row, and an empty filter matches every row with at least one
     * value, showing them all again.
     */
    public void filter_listview_addpter(final String filter_str)
    {
        try {
            if(hashArray_adapter==null)
            {
                return ;
            }
            if(hashArray_adapter.size()==0)
            {
                return ;

            }
            try {
                filterthred.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            filterthred=  new Thread(new Runnable() {
                @Override
                public void run() {

                    final ArrayList<HashMap<String, String>> ls=new ArrayList<HashMap<String, String>>();
                    for(int ai=0;ai<hashArray_adapter.size();ai++)
                    {
                        HashMap<String, String> ll=hashArray_adapter.get(ai);

                        Set<Map.Entry<String, String>> entrys = ll.entrySet();
                        for(Map.Entry<String, String> ent : entrys) {
                            System.out.println(ent.getKey() + " = " + ent.getValue());
                            if(ent.getValue().toLowerCase().trim().indexOf(filter_str.toLowerCase().trim())!=-1)
                            {
                                ls.add(ll);
                                // Stops at the first matching value so each row is added only
                                // once.
                                break;
                            }

                        }
                    }


                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if(mAdapter==null)
                            {
                                mAdapter = new CheeseAdapter(ls);
                                flatDrillListView.setAdapter(mAdapter);
                            }
                            else{
                                mAdapter.refresAdapter(ls);
                            }


                        }

                    });
                }
            });
            filterthred.start();
        }

        catch (Exception ex)
        {

            ex.printStackTrace();
        }
        catch (Error e) {

            e.printStackTrace();
        }

    }

    /**
     * Horizontal flings do nothing; vertical flings act only when spacer rows are on. An upward
     * fling of more than 50 px, for example y 800 to 700, slides the bottom bar away and moves
     * lview up by the header height over 500 ms, keeping the end position; a downward fling
     * reverses both once.
     */
    GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {



            int SWIPE_MIN_DISTANCE = 50;

            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE)
            {
            }
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE)
            {
            }
            if(needExtraRow)
            {
                if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE)
                {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if(!isUp)
                            {
                                isUp=true;
                                btmview.startAnimation(slidebottomup);
                                Animation slide=new TranslateAnimation( 0, 0, 0, -relHeaderHeight);
                                slide.setDuration(500);
                                slide.setFillAfter(true);
                                lview.startAnimation(slide);

                            }
                        }

                    });

                }
                else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE)
                {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if(isUp)
                            {
                                isUp=false;

                                relhHeader.setVisibility(View.VISIBLE);
                                Animation slide=new TranslateAnimation( 0, 0,  -relHeaderHeight, 0);
                                slide.setDuration(500);
                                slide.setFillAfter(true);

                                lview.startAnimation(slide);
                                btmview.startAnimation(slidebottomdown);


                            }

                        }
                    });
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };
    /**
     * Built with the fragment; it receives touches from the list's touch listener set in onScroll.
     */
    GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);

    /**
     * Loader placed in the last spacer row; a new one is made each time that row is drawn, and it
     * is hidden once paging has ended.
     */
    ProgressBar progressBar_adpter;

    /**
     * Adapter over its own copy of the rows; each getView inflates a new row, and each position is
     * measured once so CalculareRowHight can sum the content height.
     */
    public class CheeseAdapter extends BaseAdapter
    {
        private List<HashMap<String, String>> mData ;
        /**
         * Maps "rh" plus a position to its measured height as text, "-1" while pending. It is
         * created only when spacer rows are off at construction or refresh; otherwise the previous
         * map is kept.
         */
        private HashMap<String, String> lRowHieght;
        public CheeseAdapter(ArrayList<HashMap<String, String>> hashArray_temp)
        {
            mData=new ArrayList<HashMap<String, String>>(hashArray_temp);

            if(!needExtraRow)
            {
                lRowHieght=new HashMap<String, String>();
            }
        }
        /**
         * Swaps in a copy, so later changes to the caller's list do not reach the adapter until
         * the next refresh.
         */
        public synchronized void refresAdapter(ArrayList<HashMap<String, String>> hashArray_temp)
        {
            mData.clear();
            mData=new ArrayList<HashMap<String, String>>(hashArray_temp);
            if(!needExtraRow)
            {
                lRowHieght=new HashMap<String, String>();
            }
            notifyDataSetChanged();

        }

        private HashMap<String, String> getBottomRow()
        {
            HashMap<String, String> rowE=new HashMap<String, String>();
            rowE.put("row", "0");
            mData.add(0, rowE);
            return rowE;
        }

        /**
         * Example: 30 rows give 32 positions when spacer rows are on, 30 otherwise.
         */
        public int getCount() {
            // extra rows: a header spacer at the top and a loader at the bottom
            if(needExtraRow)
            {
                return mData.size()+2;
            }
            else
            {
                return mData.size();
            }

        }

        /**
         * Adds measured heights in position order, skipping pending ones, and after each addition
         * stores the total in listHeight and calls checkListHeight. Example: rh0=80, rh1=-1,
         * rh2=90 gives 80, then 170. Once checkListHeight turns spacer rows on, the next measured
         * row ends the loop.
         */
        protected void CalculareRowHight()
        {
            int allrowH=0;
            for(int z=0;z<mData.size();z++)
            {
                if(lRowHieght.containsKey("rh"+z))
                {

                    if(Integer.parseInt(lRowHieght.get("rh"+z))>=0)
                    {
                        if( needExtraRow )
                        {
                            break;
                        }
                        allrowH+=Integer.parseInt(lRowHieght.get("rh"+z));
                        listHeight=allrowH;
                        checkListHeight();
                    }
                }
            }
        }
        public Object getItem(int position) {
            if(needExtraRow && (position==0 || position==((mData.size()+2)-1)))
            {
                return getBottomRow();
            }
            else
            {
                return mData.get(position);
            }
        }

        public long getItemId(int position) {
            return position;
        }

        class ViewHolderNotification {
            TextView menuitem;
            LinearLayout linearLayout1;
        }
        /**
         * Ignores the recycled view and inflates a new row each time. With spacer rows, position 0
         * is sized to the header height, the last position is sized to the bottom bar and holds
         * the loader, and other positions show data index position-1.
         */
        public View getView(int position, View parentView, ViewGroup parent)
        {
            ViewHolderNotification holder = new ViewHolderNotification();

            final View rowView = inflater.inflate(R.layout.dynemicrc_row, null);


            holder.menuitem = (TextView) rowView.findViewById(R.id.menuitem);
            holder.linearLayout1 = (LinearLayout) rowView.findViewById(R.id.linearLayout1);


            if(needExtraRow)
            {
                if(position==0 || position==((mData.size()+2)-1))
                {
                    if(position==0)
                    {
                        holder.linearLayout1.getLayoutParams().height=relHeaderHeight;
                    }
                        else{


                            progressBar_adpter = new ProgressBar(getActivity(),null,android.R.attr.progressBarStyleLargeInverse);
                            if(webapicall) {
                                progressBar_adpter.setVisibility(View.VISIBLE);
                                holder.linearLayout1.addView(progressBar_adpter);

                            }
                            else{
                                progressBar_adpter.setVisibility(View.GONE);

                            }
                            holder.linearLayout1.getLayoutParams().height=btmViewHeight;
                        }

                }
                else
                {
                    HashMap<String, String> hashMap=mData.get(position-1);
                    LinearLayout res=genaretRow(hashMap,false);
                    holder.linearLayout1.addView(res);
                }
            }
            else
            {
                HashMap<String, String> hashMap=mData.get(position);
                LinearLayout res=genaretRow(hashMap,false);
                holder.linearLayout1.addView(res);
            }

            rowView.setTag(R.layout.dynemicrc_row, holder);
            rowView.setTag(position);

            // Shows the raw list position in the menuitem label.
            holder.menuitem.setText(position+"");
            // Each position is measured once on its first draw; "-1" marks it pending so repeated
            // getView calls do not add more listeners. Heights measured while spacer rows are on
            // are stored but not summed.
            if(lRowHieght!=null && !lRowHieght.containsKey("rh"+position))
            {
                lRowHieght.put("rh"+position,"-1");
                rowView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        rowView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int h  = rowView.getMeasuredHeight();
                        Log.i("msfl", position+"=="+h);
                        lRowHieght.put("rh"+position, h+"");
                        if(!needExtraRow)
                        {
                            CalculareRowHight();
                        }
                        return true;
                    }
                });
            }
            return rowView;
        }
    }

}
