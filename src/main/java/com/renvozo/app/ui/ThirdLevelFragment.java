/*
 * Shows one level of a report as a scrolling list whose rows are laid out from column display
 * settings, loading data page by page with an HTTPS POST. The constructor groups columns by their
 * display row into rowStruct. onCreateView wires the views and starts callDataServices, which
 * builds parameters with getPramFromResponce on a worker thread, parses the JSON reply and hands
 * rows back to the UI thread for addHeader and a fresh CheeseAdapter. Pre-draw listeners record
 * the heights of the header, title, control and bottom views and of each list row, and
 * checkListHeight uses them to decide whether the list overflows the screen; only then do vertical
 * flings slide the header and bottom bar away. Reaching the end of the list requests the next page
 * while PageIndex paging is on, and filter_listview_addpter narrows the shown rows without
 * changing the loaded data.
 */
package com.renvozo.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

public class ThirdLevelFragment extends Fragment{
	
	/**
	 * Loaded in onCreateView; fling handling starts slidebottomup and slidebottomdown on btmview.
	 */
	private Animation slideup, slidedown, slidebottomup, slidebottomdown;
	private RelativeLayout lview, relhHeader, relControl, btmview;
	private LinearLayout layheadtitle;
	/**
	 * When 1, onCreateView hides the date, time and selection text in the top bar.
	 */
	public int AtLavel = 0;
	private MenuObject subMenu;
	private String titleString;
	/**
	 * Columns grouped by display row under keys "r1", "r2" and so on; null when the drill-down has
	 * no column settings.
	 */
	private Hashtable<String,ArrayList<LableValueStruct>> rowStruct;
	/**
	 * These heights stay -1 until a pre-draw listener measures their view, and checkListHeight
	 * does nothing while any of them is negative. listHeight is the summed height of the list rows
	 * measured so far.
	 */
	public int relControlHeight = -1;
	public int layheadtitleHeight = -1;
	public int relHeaderHeight = -1;
	public int btmViewHeight = -1;
	public int listHeight = -1;
	/**
	 * True when the rows are taller than the space left on screen; then the adapter adds a spacer
	 * row at each end and flings may hide the header and bottom bar.
	 */
	private boolean needExtraRow;
	private LayoutInflater inflater;
	private ListView flatDrillListView;
	/**
	 * All rows loaded so far, one map per record from column name to value as text; later pages
	 * are appended to it.
	 */
	private ArrayList<HashMap<String, String>> hashArray;
	private CheeseAdapter mAdapter;
	private Dialog progressbarfull;
	private PowerManager pm;
	private PowerManager.WakeLock wakeLock;
	private FlatDrilDown flatDrilDown;
	private String missingPram;
	public static final String MyTag = "thirdLevelFragment" ;
	/**
	 * Whether the bottom bar and list container are currently slid away, so that repeated flings
	 * in the same direction start no new animation.
	 */
	private boolean isUp = false;
	private RelativeLayout topSpace;
	private TextView top_date,top_time;
	/**
	 * The spinner created for the last spacer row; it is hidden when the server reports no more
	 * data.
	 */
	ProgressBar progressBar_adpter;
	private FirebaseAnalytics firebaseAnalytics;
	/**
	 * The running filter thread, which is stopped before a new one starts.
	 */
	Thread filterthred;
    /**
     * 1-based page number sent as the PageIndex parameter; it is advanced after each page is
     * parsed.
     */
    int pageindex = 1;
    /**
     * webapicall says more pages may still be requested; webapicallcomplete is false while a
     * request is in flight, so scrolling cannot start a second one.
     */
    boolean webapicall = true;
    boolean webapicallcomplete = true;
    String mainmenuid = "";
    String submenuid = "";
    boolean madfor = true;
    public ThirdLevelFragment() {
    }

    /**
     * Builds rowStruct from the column settings: a column with DisplayInRow "2" goes into the list
     * under "r2", in column order. It then turns paging off when no report parameter uses the
     * calling variable name PageIndex, so reaching the end of the list requests nothing more. A
     * DisplayInRow that is not a number ends the grouping loop through the caught exception.
     */
    public ThirdLevelFragment(String title, FlatDrilDown drildown, MenuObject menuobj, String mainmenuid, String submenuid)
	{
    	// Keeps this instance across configuration changes, so the fields set here survive
    	// recreation of the activity.
    	setRetainInstance(true);
    	pageindex = 1;
		this.mainmenuid = mainmenuid;
		this.submenuid = submenuid;
		subMenu = menuobj;
		titleString = title;
		flatDrilDown = drildown;
		try
		{
			List<ColumnsDetailObject> cols = flatDrilDown.getColumnDisplaySettingDetail();
			if(cols !=null)
			{
				rowStruct = new Hashtable<String, ArrayList<LableValueStruct>>();
				for(int x =0;x<cols.size();x++)
				{
					int row = Integer.parseInt(cols.get(x).getDisplayInRow());
					LableValueStruct lvStruct = new LableValueStruct(row, cols.get(x).getColumnName());
					ArrayList<LableValueStruct> tmpList;
					if(rowStruct.containsKey("r"+row))
					{
						tmpList = rowStruct.get("r"+row);
					}
					else
					{
						tmpList = new ArrayList<LableValueStruct>();

					}
					tmpList.add(lvStruct);
					rowStruct.put("r"+row, tmpList);
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// Inside its own try because rowStruct stays null when there are no column settings.
			Log.i("rsize",""+rowStruct.size());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		boolean haspageindex = false;
		try
		{
			// check whether the parameters include PageIndex
			List<APIParameterObject> callPer = flatDrilDown.getReportParameterDetail();
			if(callPer.size()>0)
			{
				for(int x=0;x<callPer.size();x++)
				{
					APIParameterObject apiPer = callPer.get(x);
					String PerValue = apiPer.getDefaultParameterValue();
					if(apiPer.getCallingParameterVariableName().equalsIgnoreCase("PageIndex")){
						haspageindex = true;
					}
				}
			}
		}catch(Exception e){
			
		}
		
		if(haspageindex == false){
			webapicall = false;
		}
		
		try {
			XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("temp_constructor_id", "mainmenuid : "+ mainmenuid +" submenuid :"+submenuid);
	}
    
    public String getOldTitle() {
    	return subMenu.OldTitle3;
    }
    
    @Override
    public void onResume(){
    	Log.e("ThirdLevelFragment","onResume: ThirdLevelFragment");
    	// Set again on every resume so the title matches this level after returning from another
    	// screen.
    	XmppSideMenuActivityWithDrawer.setCustomTitle(""+titleString);
    	super.onResume();
    }

    /**
     * Releases the screen wake lock taken in onCreateView if loading never reached
     * stopprogressdialog.
     */
    @Override
    public void onDestroyView() {
    	if (wakeLock != null && wakeLock.isHeld()) {
    		wakeLock.release();
    	}
    	super.onDestroyView();
    }
    
    /**
     * Resolves each report parameter in order: a non-empty default value first, then the value
     * stored in ConstantData.MSFLUserData, then flatDrilDown.dataHash, and for the PageIndex
     * parameter the current pageindex. The first parameter that none of these fill is kept in
     * missingPram and the method returns null. With an empty parameter list, or when an exception
     * is thrown, prmValues also stays null, and callDataServices then shows the missing-parameter
     * alert.
     */
    private List<NameValuePair> getPramFromResponce() {
		List<NameValuePair> prmValues = null;
		try
		{
			List<APIParameterObject> callPer = flatDrilDown.getReportParameterDetail();
			if(callPer.size()>0)
			{
				missingPram = "";
				List<NameValuePair> values = new ArrayList<NameValuePair>();
				for(int x=0;x<callPer.size();x++)
				{
					APIParameterObject apiPer = callPer.get(x);
					String PerValue = apiPer.getDefaultParameterValue();
					if(PerValue == null)
					{
						PerValue = "";
					}
					if(PerValue.length()>0)
					{
						values.add(new BasicNameValuePair(apiPer.getAPIParameterName(),PerValue));
					}
					else
					{
						String val = ConstantData.MSFLUserData.getValueForKey(apiPer.getAPIParameterName());
						if(val != null)
						{
							values.add(new BasicNameValuePair(apiPer.getAPIParameterName(),val));
						}
						else
						{
							val = flatDrilDown.dataHash.get(apiPer.getAPIParameterName());
							if(val != null)
							{
								values.add(new BasicNameValuePair(apiPer.getAPIParameterName(),val));
							} else if(apiPer.getCallingParameterVariableName().equalsIgnoreCase("PageIndex") == false) {
								missingPram = apiPer.getAPIParameterName();
								return null;
							} else {
								// add pageindex value
								values.add(new BasicNameValuePair(apiPer.getAPIParameterName(),""+pageindex));
							}
						}
					}
				}
				prmValues = values;
			}
		}catch(Exception e){
			
		}catch(Error e){
			e.printStackTrace();
		}
		return prmValues;
	}

	/**
	 * Inflates the layout, takes a full wake lock and builds the loading dialog before the first
	 * request starts, so the request steps can show and dismiss it. The worker thread's results
	 * are posted to the UI thread and run only after this method returns, so the views looked up
	 * after callDataServices are assigned by then.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_nextlevel, container, false);

		// Obtain the FirebaseAnalytics instance.
		firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		firebaseAnalytics.setCurrentScreen(getActivity(), "third", getClass().getSimpleName());

		try
		{
			this.inflater = inflater;
			flatDrillListView = (ListView) rootView.findViewById(R.id.subMenulistView);
			XmppSideMenuActivityWithDrawer.setCustomTitle(titleString);
			XmppSideMenuActivityWithDrawer.setBackVisibliry(true);
			try {
				XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(AtLavel == 1){
				TextView update_date = (TextView) rootView.findViewById(R.id.top_date);
		        update_date.setVisibility(View.INVISIBLE);
		        TextView update_time = (TextView) rootView.findViewById(R.id.top_time);
		        update_time.setVisibility(View.INVISIBLE);
		        TextView imgbtn_filter = (TextView) rootView.findViewById(R.id.top_selected_textview);
		        imgbtn_filter.setVisibility(View.INVISIBLE);
			}
			
			
			// Keep the screen on while loading details
			pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
			// Held until stopprogressdialog or onDestroyView releases it, so the screen stays on
			// while the first page loads.
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
			wakeLock.acquire();
			
			progressbarfull = new Dialog(getActivity());
			progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressbarfull.setContentView(R.layout.full_process_dialog);
			progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// The user cannot dismiss the dialog; only stopprogressdialog closes it.
			progressbarfull.setCancelable(false);
			needExtraRow = false;
			pageindex = 1;
			hashArray = new ArrayList<HashMap<String, String>>();
			// The adapter starts on an empty list; callDataServices replaces it once rows arrive.
			mAdapter = new CheeseAdapter(hashArray);
			flatDrillListView.setAdapter(mAdapter);
			callDataServices();
			layheadtitle = (LinearLayout) rootView.findViewById(R.id.layheadtitle);
			relControl = (RelativeLayout) rootView.findViewById(R.id.relControl);
			lview = (RelativeLayout) rootView.findViewById(R.id.lview);
			top_date = (TextView) rootView.findViewById(R.id.top_date);

			btmview = (RelativeLayout) rootView.findViewById(R.id.btmview);
			top_time = (TextView) rootView.findViewById(R.id.top_time);
			relhHeader = (RelativeLayout) rootView.findViewById(R.id.relheder);
			topSpace = (RelativeLayout) rootView.findViewById(R.id.topSpace);
			slidedown = AnimationUtils.loadAnimation(getActivity(), R.anim.animdown);
			slideup = AnimationUtils.loadAnimation(getActivity(), R.anim.animup);
			slidebottomdown = AnimationUtils.loadAnimation(getActivity(), R.anim.animbottondown);
			slidebottomup = AnimationUtils.loadAnimation(getActivity(), R.anim.animbottomup);

			LinearLayout firsttime_load_view_on_fragment = (LinearLayout) rootView.findViewById(R.id.firsttime_load_view_on_fragment);
			// Shows an introduction panel until its image is tapped once; the flag lives in the
			// default shared preferences.
			boolean open_first = PreferenceManager.getDefaultSharedPreferences(((XmppSideMenuActivityWithDrawer)XmppSideMenuActivityWithDrawer.finalgetcontext).getApplicationContext())
					.getBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", true);
			if(open_first){
				firsttime_load_view_on_fragment.setVisibility(View.VISIBLE);
			} else {
				firsttime_load_view_on_fragment.setVisibility(View.GONE);
			}
			
			imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
			// Tapping stores the flag as false so the panel stays hidden next time, then returns
			// the host activity to its grid and resets the title and back button.
			imageView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					XmppSideMenuActivityWithDrawer ac = (XmppSideMenuActivityWithDrawer)XmppSideMenuActivityWithDrawer.finalgetcontext;
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ac.getApplicationContext()).edit();
					editor.putBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", false);
					editor.commit();
	
					ac.set_gridview_at_no_fragment();
					XmppSideMenuActivityWithDrawer.setCustomTitle(getResources().getString(R.string.app_name));
					XmppSideMenuActivityWithDrawer.setBackVisibliry(false);
				}
			});

			slidedown.setAnimationListener(new Animation.AnimationListener()
			{

				public void onAnimationStart(Animation animation) {
					btmview.setVisibility(View.VISIBLE);
					relhHeader.setVisibility(View.VISIBLE);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation)
				{
				}
			});

			slideup.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					relhHeader.setVisibility(View.GONE);
					btmview.setVisibility(View.GONE);
				}
			});

			// Each scroll callback sets a touch listener that feeds the gesture detector, and when
			// the last item becomes visible it asks for the next page. With spacer rows the count
			// includes them, so the bottom spacer has to come into view before loading starts.
			flatDrillListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				int lastItem;
				int totalItemCounts;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, final int totalItemCount) {
					lastItem = firstVisibleItem + visibleItemCount;
					totalItemCounts = totalItemCount;
					view.setOnTouchListener(new View.OnTouchListener() {
						private float mInitialY;
						float yDiff;

						public boolean onTouch(View v, MotionEvent event) {
							return gestureDetector.onTouchEvent(event);
						}
					});
					// With first visible item 40, 10 visible and 50 items, lastItem is 50, which
					// equals the total and triggers a load if paging is on and no request is
					// running.
					if (lastItem == totalItemCount) {
						Log.i("this is", "last child of listview...");
						if(webapicall){
							if(webapicallcomplete){
								callDataServices();
							} else {
								Log.d("webapiservice", "not complete");
							}
						} else {
							Log.d("webapi", "not call");
						}
					}
				}
			});

			// Measured once after layout, after which the listener removes itself; the height
			// feeds checkListHeight.
			btmview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							btmview.getViewTreeObserver().removeOnPreDrawListener(this);
							btmViewHeight = btmview.getMeasuredHeight();
							Log.i("report", "tb==" + btmViewHeight);
							checkListHeight();
							return true;
						}
					});

		} catch (Exception e) {
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();

		}
		return rootView;
	}


	/**
	 * Vertical flings of more than 50 pixels move the header area only when needExtraRow is set.
	 * An upward fling slides the bottom bar away and shifts lview up by relHeaderHeight, and a
	 * downward fling reverses both. isUp keeps the same direction from animating twice, and
	 * setFillAfter keeps lview at its end position.
	 */
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener()
	{

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY)
		{
			if (e1.getX() - e2.getX() > 50) {

				// when fling right to left

			}

			if (e2.getX() - e1.getX() > 50) {
				// when fling left to right

			}
			if (needExtraRow == true) {
				if (e1.getY() - e2.getY() > 50)
				{
					// when fling down to up
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isUp == false) {
								isUp = true;
								btmview.startAnimation(slidebottomup);
				
								// Moves lview up by the measured header height over 500 ms, for
								// example 150 pixels for a 150 pixel header.
								TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -(relHeaderHeight));
								animate.setDuration(500);
								animate.setFillAfter(true);
								lview.startAnimation(animate);
							}
						}
					});
				} else if (e2.getY() - e1.getY() > 50) {
					// when fling up to down
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isUp == true) {
								isUp = false;
	
								// Made visible first so the header is shown while lview slides
								// back from -relHeaderHeight to 0.
								relhHeader.setVisibility(View.VISIBLE);
								TranslateAnimation animate = new TranslateAnimation(0, 0, -(relHeaderHeight), 0);
								animate.setDuration(500);
								animate.setFillAfter(true);
								lview.startAnimation(animate);
								btmview.startAnimation(slidebottomdown);
	
							}
						}
					});
				}
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	};
	GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);

	ImageView imageView1;
	
	/**
	 * Rebuilds the header row from the column labels, using the first loaded row to right-align
	 * numeric columns. It then measures the title, control and header views once each after the
	 * next layout; the first two feed setTopSpace and the last feeds checkListHeight.
	 */
	private void addHeader() {
		try
		{
			HashMap<String, String> lRow = null;
			if (hashArray.size() > 0) {
				lRow = hashArray.get(0);
			}
			LinearLayout layhead = genaretRow(lRow, true);
			layheadtitle.removeAllViews();
			layheadtitle.addView(layhead);
			layheadtitle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						layheadtitle.getViewTreeObserver().removeOnPreDrawListener(this);
						layheadtitleHeight = layheadtitle.getMeasuredHeight();
						Log.i("report", "th==" + layheadtitleHeight);
						setTopSpace();
						return true;
					}
				});
			relControl.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						relControl.getViewTreeObserver().removeOnPreDrawListener(this);
						relControlHeight = relControl.getMeasuredHeight();
						Log.i("report", "tc==" + relControlHeight);
						setTopSpace();
		
						return true;
					}
				});
			relhHeader.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						relhHeader.getViewTreeObserver().removeOnPreDrawListener(this);
						relHeaderHeight = relhHeader.getMeasuredHeight();
						Log.i("report", "theader==" + relHeaderHeight);
						checkListHeight();
		
						return true;
					}
				});

		} catch(Exception e) {
			e.printStackTrace();

		} catch(Error e) {
			e.printStackTrace();

		}
	}

	/**
	 * Sizes topSpace to the control height plus the title height so an overflowing list starts
	 * below them. Both values are -1 before measurement, which sums to -2 and is clamped to 0.
	 */
	private void setTopSpace() {
		try
		{
			RelativeLayout.LayoutParams lpTopSpace = (RelativeLayout.LayoutParams) topSpace.getLayoutParams();
			lpTopSpace.height = relControlHeight + layheadtitleHeight;
			if (lpTopSpace.height <= 0) {
				lpTopSpace.height = 0;
			}
			topSpace.setLayoutParams(lpTopSpace);
			checkListHeight();
	
		} catch(Exception e) {
			e.printStackTrace();

		} catch(Error e) {
			e.printStackTrace();

		}
	}

	/**
	 * Builds one record or the header: an outer layout with one inner layout per display row, each
	 * holding a weighted text view per column. Rows are looked up as "r1" through "rN", N being
	 * the number of row groups, so the DisplayInRow values need to run from 1 without gaps. Data
	 * cells show the value, or " --- " when the record has no such column, and numeric values are
	 * right-aligned.
	 */
	private LinearLayout genaretRow(HashMap<String, String> lRow,boolean isHeader) {
		LinearLayout layrow = (LinearLayout) inflater.inflate(R.layout.rowlay, null, false);
		try
		{
			layrow.removeAllViews();
			for (int x = 0; x < rowStruct.size(); x++) {
				LinearLayout layCR = (LinearLayout) inflater.inflate(R.layout.colrowlay, null, false);
				layCR.removeAllViews();
				int rowId = x + 1;
				ArrayList<LableValueStruct> tmpList = rowStruct.get("r" + rowId);
				for (int y = 0; y < tmpList.size(); y++) {
					TextView tv = new TextView(getActivity());
					// Weight 1 with MATCH_PARENT width shares the line equally among the columns
					// of one display row.
					LinearLayout.LayoutParams prm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1);
					int left = 5;
					int top = 1;
					int right = 5;
					int bottom = 1;
					prm.setMargins(left, top, right, bottom);
					tv.setLayoutParams(prm);
					if(isHeader)
					{

						tv.setText(tmpList.get(y).lableName + " ");
						tv.setTypeface(null, Typeface.BOLD);
						boolean isRig = false;
						String keyVal = "";
						// With no data loaded yet, the header labels keep their default alignment.
						if (lRow != null) {
							if (lRow.containsKey(tmpList.get(y).lableName)) {
								keyVal = lRow.get(tmpList.get(y).lableName);
							}
							if (isNumeric(keyVal)) {
								isRig = true;
							}
							if (isRig) {
								tv.setGravity(Gravity.RIGHT);
							}
						}
						tv.setTextSize(17);
					}
					else
					{
						String keyVal = "";
						if (lRow.containsKey(tmpList.get(y).lableName))
						{
							keyVal = lRow.get(tmpList.get(y).lableName);
						}
						if (isNumeric(keyVal))
						{
							tv.setGravity(Gravity.RIGHT);
						}
						tv.setText(lRow.containsKey(tmpList.get(y).lableName)? lRow.get(tmpList.get(y).lableName) + " ":" --- ");
					}
					tv.setTextColor(Color.BLACK);
					layCR.addView(tv);
				}
				layrow.addView(layCR);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();

		}
		return layrow;
	}

	/**
	 * Matches an optional minus sign, digits and an optional fraction: "-12.5" and "300" match,
	 * while ".5", "1,000" and "" do not. A null argument throws.
	 */
	public static boolean isNumeric(String str) {
		return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
	}

	/**
	 * Decides the list layout once all five heights are known. For example, a 1920 pixel screen
	 * with heights 150, 60, 80 and 100 leaves 1920 - 400 = 1520; a listHeight of 1600 exceeds
	 * that, so needExtraRow is set, the list is stretched from topSpace to the bottom and a new
	 * adapter adds the spacer rows. Otherwise the list sits between lview and btmview, and
	 * ALIGN_PARENT_BOTTOM is cleared by the rule value 0.
	 */
	public void checkListHeight()
	{
		try
		{
			if (relHeaderHeight < 0 || layheadtitleHeight < 0 || relControlHeight < 0 || listHeight < 0 || btmViewHeight < 0) {
				return;
			}
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int screenHeight= metrics.heightPixels;
	
			int totalSpace = screenHeight - (relHeaderHeight + layheadtitleHeight + relControlHeight + btmViewHeight + 10);
			if (totalSpace < listHeight) {
				needExtraRow = true;
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) flatDrillListView.getLayoutParams();
				try {
					lp.addRule(RelativeLayout.BELOW, topSpace.getId());
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				} catch (Exception e) {
				}
				flatDrillListView.setLayoutParams(lp);
				mAdapter = new CheeseAdapter(hashArray);
				flatDrillListView.setAdapter(mAdapter);
			} else {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) flatDrillListView.getLayoutParams();
				lp.addRule(RelativeLayout.BELOW, lview.getId());
				lp.addRule(RelativeLayout.ABOVE, btmview.getId());
				try {
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
				} catch (Exception e) {
				}
				flatDrillListView.setLayoutParams(lp);
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an Apache client with HTTP/1.1 and UTF-8 content, registering http on port 80 and
	 * https on port 443 under a thread-safe connection manager; any exception yields a plain
	 * DefaultHttpClient instead.
	 */
	public HttpClient createHttpClient()
	{
		try
		{
			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
		
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", new EasySSLSocketFactory(), 443));
			
			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
			DefaultHttpClient httpclient = new DefaultHttpClient(ccm, params);
			return httpclient;
		}catch (Exception e)
		{
			return new DefaultHttpClient();
		}
	}
	
	/**
	 * Loads the page numbered pageindex. The first step runs on the UI thread: on page 1 it shows
	 * the dialog and starts a new row list, and it also marks a request in flight. A worker thread
	 * then checks the link, builds the parameters, posts them and parses the reply, and each
	 * outcome posts back a step that sets webapicallcomplete again and closes the dialog on page
	 * 1.
	 */
	public void callDataServices() {
		try {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (pageindex == 1) {
						startprogressdialog();
						hashArray = new ArrayList<HashMap<String, String>>();
					}
					webapicallcomplete = false;
					needExtraRow = false;
				}
			});
			
			Thread thred = new Thread(new Runnable() {

				@Override
				public void run() {
					// A null or empty drill-down link ends the load with an alert before any
					// network work.
					if (subMenu.getDrilDownAPILink2() == null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (pageindex == 1) {
									stopprogressdialog();
								}
								webapicallcomplete = true;
								ConstantData.ShowAlertMessage("Alert", "DrilDownAPILink is null", getActivity());
							}
						});
						return;
					}

					if (subMenu.getDrilDownAPILink2().length() <= 0) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (pageindex == 1) {
									stopprogressdialog();
								}
								webapicallcomplete = true;
								ConstantData.ShowAlertMessage("Alert", "DrilDownAPILink is blank", getActivity());
							}
						});
						return;
					}
					// collect the request parameters
					final List<NameValuePair> prmValues = getPramFromResponce();
					if (prmValues == null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (pageindex == 1) {
									stopprogressdialog();
								}
								webapicallcomplete = true;
								ConstantData.ShowAlertMessage("Alert", "No Requre Parameter Found :" + missingPram, getActivity());

							}
						});
						return;
					}
					String data = "";
					try {
						Log.d("pageindex_api", "pageindex is : "+ pageindex);
						Log.d("url_parameter", "Url : "+ subMenu.getDrilDownAPILink2() + " parameter : "+ prmValues);
						
						// The cast to HttpsURLConnection means the link must use https; any other
						// scheme throws here and ends in the connection alert below.
						URL url = new URL(subMenu.getDrilDownAPILink2());
						HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
						
						conn.setSSLSocketFactory(new MySocketFactory());
						
						// This also replaces the process-wide default SSL socket factory used by
						// later HttpsURLConnection instances.
						HttpsURLConnection.setDefaultSSLSocketFactory(new MySocketFactory());
						
						// Accepts only one fixed host name and still runs the platform's default
						// verification for it; any other host is rejected.
						conn.setHostnameVerifier(new HostnameVerifier() {
							@Override
							public boolean verify(String hostname, SSLSession session) {
								if ("reports.example".equalsIgnoreCase(hostname)) {
									return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
								} else {
									return false;
								}
							}
						});

						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
				        // Both timeouts are 10 seconds, and expiry throws into the outer catch.
				        conn.setConnectTimeout(10000);
				        conn.setReadTimeout(10000);
						OutputStream os = conn.getOutputStream();
						BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
						// The parameters are written as the request body in UTF-8, and the writer
						// is closed before the response code is read.
						String query = ConstantData.getQuery(prmValues);
						writer.write(query);
						writer.flush();
						writer.close();
						os.close();
						int reponceCode = conn.getResponseCode();
						Log.v("","Third Level fragment response code ;"+reponceCode);
						if (reponceCode == 200) {
							data = ConstantData.readStream(conn.getInputStream());
							Log.i("success != 2xx", data);
							try {
								Log.d("report", "data" + data.toString());
								// A "No Data Found !!!" marker ends paging: webapicall turns false
								// and the spinner is hidden. The server text appears as an alert
								// only on the first page; later pages show only a toast that the
								// report has ended.
								if (data.indexOf("No Data Found !!!") != -1) {
									final String msg = data.toString();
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
												ConstantData.ShowAlertMessage("Alert", "" + msg, getActivity());
											}
											Toast.makeText(getActivity(), "End of the report.", Toast.LENGTH_SHORT).show();
										}
									});
									return;
								} else if (data.indexOf("AuthenticationFalse") != -1) {
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (pageindex == 1) {
												stopprogressdialog();
											}
											webapicallcomplete = true;
											AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
											builder.setTitle("Authentication Failed");
											builder.setMessage("your session has timed out");
											builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.dismiss();
													ConstantData.clearUserData(getActivity());
	
													Intent intent = new Intent(getActivity(), Login.class);
													startActivity(intent);
													getActivity().finish();

												}
											});
											AlertDialog dialog = builder.create();
											dialog.setCancelable(false);
											dialog.show();
										}
									});
									return;
								} else {
									JSONArray result = null;
									String upDateTime = "   ";
									// A reply starting with "[{" is a bare row array. Otherwise it
									// is an object whose Table1 holds the rows and whose optional
									// first Table2 entry carries LastUpdationDateTime. The "   "
									// default remains only for the bare array, where no time is
									// shown because parsing it fails.
									if (data.trim().startsWith("[{")) {
										result = new JSONArray(data);
									} else {
										JSONObject resObj = new JSONObject(data);
										result = resObj.getJSONArray("Table1");
										upDateTime = "";
										try {
											JSONArray table2 = resObj.getJSONArray("Table2");
											JSONObject dat = table2.getJSONObject(0);
											upDateTime = dat.getString("LastUpdationDateTime");
										} catch (Exception e) {

										}
									}
	
									final ArrayList<HashMap<String, String>> newRows = new ArrayList<HashMap<String, String>>();
									if (result.length() > 0) {
										// Every field of each JSON row is stored in its string
										// form, so numbers arrive as text and later pass through
										// isNumeric.
										for (int i = 0; i < result.length(); i++) {
											JSONObject parmObj = result.getJSONObject(i);
											HashMap<String, String> lmap = new HashMap<String, String>();
											final Iterator<?> keys = parmObj.keys();
											while (keys.hasNext()) {
												final String key = (String) keys.next();
												final String value = parmObj.getString(key);
												lmap.put(key, value);
											}
											newRows.add(lmap);
										}
									}
	
									final String firstDT = upDateTime;
									// If the fragment is detached by now, the parsed page is
									// dropped.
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
											// Advanced only after a successful parse, so a page
											// that failed is requested again with the same number
											// on the next scroll.
											pageindex++;
	
											String date_time = "";
											try {
												// Reformats the server time from "MM/dd/yyyy
												// hh:mm:ss a" to "dd/MMM/yy hh:mm:ss a"; if parsing
												// fails, the top bar keeps its current text.
												SimpleDateFormat finalFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
												Date ff = finalFormat.parse(firstDT);
												SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yy hh:mm:ss a");
												date_time = sdf.format(ff);
											} catch (Exception e) {
												e.printStackTrace();
											}
	
											if(!date_time.equalsIgnoreCase("")){
												// The new pattern contains two spaces, so the parts
												// are date, time and AM/PM marker, and the last two
												// are shown together.
												String[] split = date_time.split(" "); // date, time and AM/PM
												if(split.length > 0){
													top_date.setText(split[0]);
													top_time.setText(split[1]+" "+split[2]);
												}
											} 
										}
									});
	
									// Appending is posted after the date step, and the UI thread
									// runs both in posting order. The header and a new adapter are
									// built only when some rows exist.
									if (hashArray != null) {
										activity.runOnUiThread(new Runnable() {
	
											@Override
											public void run() {
												hashArray.addAll(newRows);
												if (hashArray.size() == 0) {
													return;
												}
												addHeader();
												mAdapter = new CheeseAdapter(hashArray);
												flatDrillListView.setAdapter(mAdapter);
											}
										});
									}
								}
							} catch (Exception parseException) {
								// Malformed JSON also ends up here. The error is reported with the
								// anonymous class's enclosing method name, which here is run, and
								// the user sees a maintenance alert.
								if (getActivity() == null)
									return;
								if(!data.equalsIgnoreCase("")){
									ConstantData.error_webservice_call(getActivity().getApplicationContext(), mainmenuid, submenuid, parseException.toString(), getClass().getSimpleName(), new Object() {}.getClass().getEnclosingMethod().getName() );
								}
								Log.e("error","side menu load "+ parseException.toString());
								String msg = parseException.toString();
								getActivity().runOnUiThread(new Runnable() {
	
									@Override
									public void run() {
										if (pageindex == 1) {
											stopprogressdialog();
										}
										webapicallcomplete = true;
										ConstantData.ShowAlertMessage("Alert", "Server is under maintenance, please wait for a moment.", getActivity());
									}
								});
							}
						} else {
							// Any status other than 200 ends with the same maintenance alert and
							// no error report.
							int code = conn.getResponseCode();
							getActivity().runOnUiThread(new Runnable() {
	
								@Override
								public void run() {
									if (pageindex == 1) {
										stopprogressdialog();
									}
									webapicallcomplete = true;
									ConstantData.ShowAlertMessage("Alart", "Server is under maintenance, please wait for a moment.", getActivity());
								}
							});
						}
					} catch (Exception e) {
						// Network failures, timeouts and links that are not https arrive here;
						// unless data was already read, nothing is reported and the connection
						// alert is shown.
						if (getActivity() == null)
							return;
						if(!data.equalsIgnoreCase("")){
							ConstantData.error_webservice_call(getActivity().getApplicationContext(), mainmenuid, submenuid, e.toString(), getClass().getSimpleName(), new Object() {}.getClass().getEnclosingMethod().getName() );
						}
						Log.i("report", "responce error" + e.getMessage());
						final String msg = e.getMessage();
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (pageindex == 1) {
									stopprogressdialog();
								}
								webapicallcomplete = true;
								ConstantData.ShowAlertMessage("Alart", "Your internet connection is not working. Please connect to internet and try again", getActivity());
							}
						});
						return;
					}
				}
			});
			thred.start();

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismissing first keeps a second show from stacking the same dialog; failures of either call
	 * are ignored.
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
	 * Also ends the wake lock, so the screen may dim once the first page has loaded or failed.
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
	
	// Filter the rows shown in the list by the given text
	public void filter_listview_addpter(final String filter_str) {
		// Matches case-insensitively, after trimming, as a substring of any value in a row, and
		// the break adds each matching row once. An empty filter matches every row, which brings
		// back the full list. hashArray is not changed here, and paging keeps appending to it.
		try {
			if (hashArray != null) {
				if (hashArray.size() == 0) { return; }
				
				try {
					// Stops the previous filter run before starting a new one; on the first call
					// the field is null and the exception is only logged.
					filterthred.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				filterthred = new Thread(new Runnable() {
					
					@Override
					public void run() {
						final ArrayList<HashMap<String, String>> selectedarraylist = new ArrayList<HashMap<String, String>>();
						
						for (int i = 0; i < hashArray.size(); i++) {
							HashMap<String, String> hashmap = hashArray.get(i);
							Set<Map.Entry<String, String>> set = hashmap.entrySet();
							
							//Display elements
							for (Map.Entry<String, String> me : set) {
								System.out.println(me.getKey() + " = "+me.getValue());
								String value = me.getValue().toLowerCase();
								if(value.trim().indexOf( filter_str.toLowerCase().trim() ) != -1){ // ==-1 not available, !=-1 == available
									 
									selectedarraylist.add(hashmap);
									break;
								}
							}
						}
						
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// The filtered list gets its own adapter; needExtraRow still
								// decides whether spacer rows are added.
								mAdapter = new CheeseAdapter(selectedarraylist);
								flatDrillListView.setAdapter(mAdapter);
							}
						});
					}
				});
				filterthred.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows mData in the list. When needExtraRow is set, it adds a spacer of header height first
	 * and a bottom-bar spacer with a loading spinner last. Until then it also measures each new
	 * row and sums the heights into listHeight through CalculareRowHight.
	 */
	public class CheeseAdapter extends BaseAdapter {

		private List<HashMap<String, String>> mData;
		private HashMap<String, String> lRowHieght;
		
		public CheeseAdapter(ArrayList<HashMap<String, String>> data) {
			mData = data;
			// Row heights are tracked only while the list is known to fit; with spacer rows
			// lRowHieght stays null and getView skips measuring.
			if (needExtraRow == false) {
				lRowHieght = new HashMap<String, String>();
			}
		}

		/**
		 * Creates a map with "row" set to "0" and inserts it at index 0 of mData before returning
		 * it.
		 */
		private HashMap<String, String> getBottomRow() {
			HashMap<String, String> bottomRow = new HashMap<String, String>();
			bottomRow.put("row", "0");
			mData.add(0, bottomRow);
			return bottomRow;
		}

		@Override
		public int getCount() {

			int x = mData.size();
			// For example, 10 rows with spacers give 12 positions, with 0 and 11 being the
			// spacers.
			if (needExtraRow == true) {
				x = x + 2;
			}
			return x;
		}

		@Override
		public Object getItem(int i) {
			// Positions 0 and mData.size() + 1 are the spacers.
			if (needExtraRow == true && (i == 0 || i == (mData.size() + 2 - 1))) {
				
				return getBottomRow();
			
			} else {
				return mData.get(i);
			
			}
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Walks the positions from 0 and adds each height already measured, skipping entries still
		 * at -1, and calls checkListHeight after each addition. For example, heights 100, -1 and
		 * 120 give listHeight 100 and then 220. It stops as soon as needExtraRow becomes true.
		 */
		protected void CalculareRowHight() {
			int nwH = 0;
			for (int x = 0; x < mData.size(); x++) {
				// rows not measured yet are skipped
				if (lRowHieght.containsKey("rh" + x) && Integer.parseInt(lRowHieght.get("rh" + x)) >= 0) {
					if (needExtraRow == true) {
						return;
					}
					nwH = nwH + Integer.parseInt(lRowHieght.get("rh" + x));
					listHeight = nwH;
					checkListHeight();
				}
			}
		}
		
		/**
		 * Inflates a fresh row for each position instead of reusing convertView. In spacer mode,
		 * position p shows record p - 1, the top spacer takes relHeaderHeight, and the last spacer
		 * takes btmViewHeight plus a spinner while paging is on.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolderNotification item = new ViewHolderNotification();
			
			final View row = inflater.inflate(R.layout.dynemicrc_row, null);
			
			item.menuitem = (TextView) row.findViewById(R.id.menuitem);
			item.linearLayout1 = (LinearLayout) row.findViewById(R.id.linearLayout1);
			
			if (needExtraRow == true) {
				// first and last rows are spacers for the header and the bottom bar
				if (position == 0 || position == (mData.size() + 1)) {
					if (position == 0) {
						item.linearLayout1.getLayoutParams().height = relHeaderHeight;
					} else {
						progressBar_adpter = new ProgressBar(getActivity(), null , android.R.attr.progressBarStyleLargeInverse);
						if(webapicall){
							progressBar_adpter.setVisibility(View.VISIBLE);
							item.linearLayout1.addView(progressBar_adpter);
						} else {
							progressBar_adpter.setVisibility(View.GONE);
						}
						item.linearLayout1.getLayoutParams().height = btmViewHeight;
					}
				} else {
					HashMap<String, String> lRow = mData.get(position - 1);
					LinearLayout layrow = genaretRow(lRow, false);
					item.linearLayout1.addView(layrow);
				}
			} else {
				HashMap<String, String> lRow = mData.get(position);
				LinearLayout layrow = genaretRow(lRow, false);
				item.linearLayout1.addView(layrow);
			}

			row.setTag(R.layout.dynemicrc_row, item);
			row.setTag(position);
			// The position number goes into the menuitem text view.
			item.menuitem.setText("" + position);
			// Storing -1 first registers only one height listener per position, even if getView
			// runs again before layout.
			if (lRowHieght != null && !lRowHieght.containsKey("rh" + position)) {
				lRowHieght.put("rh" + position, "-1");
				row.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						row.getViewTreeObserver().removeOnPreDrawListener(this);
						int height = row.getMeasuredHeight();
						Log.i("report", position + "==" + height);
						lRowHieght.put("rh" + position, "" + height);
						// Summing happens only while the list still fits; once spacer mode begins,
						// later measurements are just stored.
						if (needExtraRow == false) {
							CalculareRowHight();
						}
						return true;
					}
				});
			}
			return row;
		}
		
		/**
		 * Holds the two views of one inflated row, stored on the row as a tag.
		 */
		class ViewHolderNotification {
			TextView menuitem;
			LinearLayout linearLayout1;
		}
	}
}
