/*
 * Shows the user's chat contacts so that a set of selected messages can be forwarded to one of
 * them. onCreateView first shows the cached list in ConstantData.chatalluserlist, then reads the
 * database on a worker thread. If the database has no rows it asks the activity to fetch the list
 * again. Otherwise reloadListView attaches each contact's last message, sorts the list newest
 * first and passes it to CheeseAdapter on the main thread. A row tap sets activity.oppositeuser
 * and opens a Smack chat, then either goes back or runs forword_msg_process, which stores and
 * sends each selected message on a worker thread. chatMenu, chatMenu_adapter_data, needExtraRow
 * and isUp are shared between the adapter, the click handler, checkListHeight and the gesture
 * listener.
 */
package com.renvozo.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.communication.XmppService;
import com.renvozo.app.entity.ChatObject;
import com.renvozo.app.entity.TextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;

public class ChatListForwardMessage extends Fragment {

    private ListView subMenulistView;
    /**
     * Taken from the static XmppSideMenuActivityWithDrawer.finalgetcontext instead of
     * getActivity(), so the constructor can use it before the fragment is attached.
     */
    XmppSideMenuActivityWithDrawer activity;
    /**
     * Full, unfiltered contact list. Database reads and filter_data_get replace it as a whole, and
     * filter_listview_addpter searches it without changing it.
     */
    private List<ChatObject> chatMenu;
    /**
     * Copy of whatever list the adapter is currently showing, filtered or not. Row clicks index
     * into it, so every adapter load rebuilds it to keep positions matching the visible rows.
     */
    private List<ChatObject> chatMenu_adapter_data;
    private LayoutInflater inflater;
    /**
     * Full-screen progress dialog with no title. Shown by startprogressdialog and dismissed by
     * stopprogressdialog.
     */
    private Dialog progressbarfull;
    private PowerManager pm;
    /**
     * Acquired in onCreateView to keep the screen fully on. Released by onDestroyView or
     * stopprogressdialog, whichever runs first while it is held.
     */
    private PowerManager.WakeLock wakeLock;
    private RelativeLayout relhHeader;
    private RelativeLayout btmview;
    /**
     * Header, bottom bar and list-content heights, all in pixels; -1 means not measured yet.
     * checkListHeight does nothing until all three are known.
     */
    private int layheadtitleHeight = -1;
    private int btmViewHeight = -1;
    private int listHeight = -1;
    private Animation slidebottomup;
    private Animation slidebottomdown;
    /**
     * True when the list content is taller than the free space between header and bottom bar. The
     * list then fills the whole parent and carries a blank row at each end, which shifts every
     * real position by one.
     */
    private boolean needExtraRow;
    /**
     * True while the header and bottom bar are slid off screen. It guards the slide animations so
     * each direction runs only once in a row.
     */
    private boolean isUp = false;
    CheeseAdapter mAdapter;
    private FirebaseAnalytics firebaseAnalytics;
    ImageView imageView1;
    private String mTitle_new = "";
    private String mTitle_old = "";
    /**
     * Worker thread of the latest filter run. It is kept so the next call to
     * filter_listview_addpter can try to stop it.
     */
    Thread filterthred;

    public static final String MyTag = "ChatListForwardMessage";

    public ChatListForwardMessage() {
    }

    /**
     * Stores both titles and publishes the old one in ConstantData.Forword_through_new_title. It
     * also resets the activity's page index to 1 and hides the refresh/clear menu entries. Each
     * activity call sits in its own try, so a failure in one does not block the other.
     */
    public ChatListForwardMessage(String old_title,String new_title) {
        mTitle_new = new_title;
        mTitle_old = old_title;
        ConstantData.Forword_through_new_title=old_title;
        activity = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;
        try{activity.pageindex = 1;}catch (Exception e){e.printStackTrace();}
        try{XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);}catch (Exception e){e.printStackTrace();}
    }
    public String getOldTitle(){
        return this.mTitle_old;
    }


    /**
     * Unread counts keyed by lower-cased contact JID, with the counts held as strings.
     * reloadListView fills it; getView reads it to show badges. While it is empty, every badge
     * stays hidden.
     */
    private HashMap<String, String> chatlistnotificationcount = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chatlist_forward_msg, container, false);

        // Reports this screen to analytics under the name "Chatting", with this class's simple
        // name as the screen class.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        firebaseAnalytics.setCurrentScreen( getActivity(), "Chatting", this.getClass().getSimpleName() );


        // All setup shares one try block, so a failure part way through still returns the inflated
        // view, with only the steps before the failure done.
        try {

            this.inflater = inflater;
            activity = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;

            activity.setCustomTitle(mTitle_new);
            try{activity.show_refresh_or_clear_messages_in_menu(false);}catch(Exception e){e.printStackTrace();}

            subMenulistView = (ListView) view.findViewById(R.id.subMenulistView);
            relhHeader = (RelativeLayout) view.findViewById(R.id.relheder);
            btmview = (RelativeLayout) view.findViewById(R.id.btmview);

            // FULL_WAKE_LOCK keeps the screen and keyboard light on at full brightness while the
            // fragment is shown.
            pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
            wakeLock.acquire();

            // Transparent background, no title, no dimming of the window behind, and the dialog
            // cannot be cancelled, so the user waits until stopprogressdialog dismisses it.
            progressbarfull = new Dialog(activity);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);


            LinearLayout firsttime_load_view_on_fragment=(LinearLayout)view.findViewById(R.id.firsttime_load_view_on_fragment);
            /**First time! open side menu popup**/
            SharedPreferences prefs6 = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
            // Defaults to true, so on a fresh install the side-menu hint view is shown until the
            // user taps imageView1.
            boolean check_first_time_open_side_menu_on_fragment = prefs6.getBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", true);
            activity.pageindex = 1;
            if(check_first_time_open_side_menu_on_fragment){
                firsttime_load_view_on_fragment.setVisibility(View.VISIBLE);
            }else{
                firsttime_load_view_on_fragment.setVisibility(View.GONE);
            }

            /**First time! open side menu popup**/
            imageView1=(ImageView)view.findViewById(R.id.imageView1);
            // Saves the preference as false so the hint never shows again, then switches the
            // activity to its grid screen with the app name as title and no back button.
            imageView1.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view)
                {
                    SharedPreferences prefs7 = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                    SharedPreferences.Editor editor = prefs7.edit();
                    editor.putBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", false);
                    // commit writes synchronously, so the flag is saved before the screen changes.
                    editor.commit();

                    ((XmppSideMenuActivityWithDrawer)activity).set_gridview_at_no_fragment();;
                    activity.setCustomTitle(getResources().getString(R.string.app_name));
                    activity.setBackVisibliry(false);
                }
            });

            // An empty list and adapter are installed right away, so the ListView has an adapter
            // before any data arrives; later loads go through reloadList.
            chatMenu = new ArrayList<ChatObject>();
            chatMenu_adapter_data=new ArrayList<ChatObject>(chatMenu);
            mAdapter = new CheeseAdapter(chatMenu);
            subMenulistView.setAdapter(mAdapter);
            subMenulistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // In padded mode, position 0 and position size+1 are the blank rows and are
                    // ignored; real rows shift down by one. Example: 3 contacts give 5 rows; taps
                    // on positions 0 and 4 do nothing, and position 2 maps to index 1.
                    if (needExtraRow) {
                        if ((position == 0) || (position == chatMenu_adapter_data.size() + 2 - 1)) {
                            return;
                        }
                        position = position -1;
                    }

                    // Indexing chatMenu_adapter_data, not chatMenu, keeps the tap correct when a
                    // filter is active.
                    String userID = chatMenu_adapter_data.get(position).getChattingWithUserID();
                    ConstantData.Forword_through_new_title=chatMenu_adapter_data.get(position).getCattingWithUserName();

                    // The contact's JID is its user id plus a fixed server suffix, lower-cased to
                    // match the keys used for notification counts and last messages.
                    activity.oppositeuser = (userID + "@203.0.113.10").toLowerCase();

                    // userchat is reset before each attempt. If createChat throws, it stays null,
                    // and forword_msg_process tries to create it again.
                    userchat = null;
                    try {
                        userchat = XmppService.connection.getChatManager().createChat(
                                activity.oppositeuser,
                                null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With no messages selected, the tap only navigates back and slides the header
                    // and bottom bar back in if they were hidden.
                    if(ConstantData.SELECTED_MESSAGEARRAY==null){
                        activity.OnBackPress();
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (isUp) {
                                    isUp = false;
                                    TranslateAnimation anim = new TranslateAnimation(0, 0, -layheadtitleHeight, 0);
                                    anim.setDuration(500);
                                    anim.setFillAfter(true);
                                    relhHeader.startAnimation(anim);
                                    btmview.startAnimation(slidebottomdown);
                                }
                            }
                        });
                    }else {
                        forword_msg_process();
                    }
                }
            });
            // The list starts in normal mode; checkListHeight may switch it to padded mode after
            // the row heights are measured.
            needExtraRow=false;
            slidebottomdown = AnimationUtils.loadAnimation(activity, R.anim.animbottondown);
            slidebottomup = AnimationUtils.loadAnimation(activity, R.anim.animbottomup);
            // The "down" animation brings the bottom bar back, so the bar is made visible as soon
            // as the animation starts.
            slidebottomdown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    btmview.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {


                }
            });
            // The "up" animation moves the bottom bar away, so the bar is set to GONE only when
            // the animation ends.
            slidebottomup.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    btmview.setVisibility(View.GONE);

                }
            });

            // The touch listener that feeds gestureDetector is attached from inside onScroll. Each
            // callback replaces it with a new identical listener, and swipe detection begins once
            // the list has reported a scroll.
            subMenulistView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                    absListView.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View view, MotionEvent motionevent) {
                            return gestureDetector.onTouchEvent(motionevent);
                        }

                    });

                }
            });


            // The header's height is read once, on its first pre-draw, when it has been measured.
            // The listener removes itself so this runs only once. Returning true lets that frame
            // draw.
            final ViewTreeObserver vto = relhHeader.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    relhHeader.getViewTreeObserver().removeOnPreDrawListener(this);
                    layheadtitleHeight = relhHeader.getMeasuredHeight();
                    Log.i("msfl", "th==" + layheadtitleHeight);
                    checkListHeight();
                    return true;
                }
            });

            // The bottom bar's height is captured the same way. Whichever of the two pre-draws
            // runs last, together with the row measurement, lets checkListHeight proceed.
            final ViewTreeObserver vto2 = btmview.getViewTreeObserver();
            vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    btmview.getViewTreeObserver().removeOnPreDrawListener(this);
                    btmViewHeight = btmview.getMeasuredHeight();
                    Log.i("msfl", "th==" + btmViewHeight);
                    checkListHeight();
                    return true;
                }
            });


            /**
             * get chat list for any time on first load
             */
            ConstantData.initDataBase(activity);
            // A non-empty cached list is shown at once. chatMenu then refers to the same list
            // object as ConstantData.chatalluserlist.
            if (ConstantData.chatalluserlist != null) {
                if (ConstantData.chatalluserlist.size() > 0) {
                    chatMenu = ConstantData.chatalluserlist;

                    if (mAdapter == null) {
                        mAdapter = new CheeseAdapter(chatMenu);
                        subMenulistView.setAdapter(mAdapter);
                    } else {
                        mAdapter.reloadList(chatMenu);

                    }
                }
            }
            /**
             * read all chatlist from the database and reload on listview adapter,
             * requesting it again when the database has none
             */
            new Thread(new Runnable() {
                @Override
                public void run() {


                    try {
                        // If the read throws, chatMenu keeps its earlier value, either the cached
                        // list or the empty list created above.
                        chatMenu = ConstantData.myDbHelper.getAllChatlistUser();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null or empty result clears the stored chat list, resets paging to 1 and
                    // asks the activity to fetch the list again. This fragment does not reload
                    // anything itself in that case.
                    if (chatMenu == null) {
                        ConstantData.myDbHelper.deleteAlluser_chatlist();
                        activity.pageindex = 1;
                        activity.getChatList();
                    } else {
                        if (chatMenu.size() == 0) {

                            ConstantData.myDbHelper.deleteAlluser_chatlist();
                            activity.pageindex = 1;
                            activity.getChatList();
                        } else {
                            // reloadListView runs on this worker thread, so its database lookups
                            // stay off the main thread; only the adapter update is posted back.
                            reloadListView();

                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return view;
    }





    /**
     * Works only after header, bottom bar and list heights are all known. Free height is the
     * screen height minus the header and the bottom bar. Example: a 1920 screen with a 150 header
     * and a 120 bar leaves 1650. A list height of 1700 exceeds 1640 (free minus 10) and switches
     * to padded mode; 1600 keeps the list between the two bars.
     */
    public void checkListHeight() {
        try {
            if (layheadtitleHeight != -1 && btmViewHeight != -1 && listHeight != -1) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                int freehight = displaymetrics.heightPixels - layheadtitleHeight - btmViewHeight;
                if ((freehight-10) < listHeight) {
                    needExtraRow=true;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subMenulistView.getLayoutParams();
                    try {
                        // Single-argument addRule sets the rule on, so the list spans the whole
                        // parent and scrolls beneath the header and bottom bar.
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    } catch (Exception e) {
                    }
                    subMenulistView.setLayoutParams(params);

                    // The adapter is reloaded so that getCount picks up the two padding rows now
                    // that needExtraRow is true.
                    chatMenu_adapter_data=new ArrayList<ChatObject>(chatMenu);
                    if(mAdapter == null){
                        mAdapter = new CheeseAdapter(chatMenu);
                        subMenulistView.setAdapter(mAdapter);
                    }else {
                        mAdapter.reloadList(chatMenu);
                    }

                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subMenulistView.getLayoutParams();
                    // In normal mode the list sits between header and bottom bar. Setting the
                    // parent-align rules to 0 removes any that were set earlier.
                    params.addRule(RelativeLayout.BELOW, relhHeader.getId());
                    params.addRule(RelativeLayout.ABOVE, btmview.getId());

                    try {
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    } catch (Exception e) {
                    }
                    subMenulistView.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Chat with the contact tapped last. It is created on each row click and again in
     * forword_msg_process if still null.
     */
    public Chat userchat;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The wake lock is released only if still held, since stopprogressdialog may already have
        // released it.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Dismissing before showing stops repeated calls from stacking dialogs. Any exception from
     * either step is swallowed.
     */
    public void startprogressdialog() {
        try {
            this.progressbarfull.dismiss();
        } catch (Exception e) {

        }
        try {
            this.progressbarfull.show();
        } catch (Exception e) {

        }
    }

    /**
     * Dismisses the dialog and releases the wake lock. Any exception, including one from a null
     * wake lock, is caught and printed.
     */
    public void stopprogressdialog() {

        if (this.progressbarfull != null) {
            try {
                this.progressbarfull.dismiss();
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Matches contact names by case-insensitive substring, with both sides trimmed. An empty
     * filter matches every name because indexOf("") is 0. Results go only to the adapter and
     * chatMenu_adapter_data, so chatMenu stays whole for the next search.
     */
    public void filter_listview_addpter(final String filter_str) {
        try {

            if (chatMenu == null) {
                return;
            }
            if (chatMenu.size() == 0) {
                return;
            }
            try
            {
                // Tries to stop the previous search so its results cannot overwrite newer ones. On
                // the first call the field is null, and the exception is printed.
                filterthred.stop();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            filterthred = new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<ChatObject> chatMenu_duplicate = new ArrayList<ChatObject>();

                    // The loop reads chatMenu from the worker thread while other code may replace
                    // that field.
                    for (int i = 0; i < chatMenu.size(); i++) {
                        ChatObject chatobj = (ChatObject) chatMenu.get(i);

                        if (chatobj.getCattingWithUserName().toLowerCase().trim().indexOf(filter_str.toLowerCase().trim()) != -1) {
                            chatMenu_duplicate.add(chatobj);
                        }
                    }
                    // The adapter and the click snapshot are changed only on the main thread,
                    // after the background matching is finished.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatMenu_adapter_data=new ArrayList<ChatObject>(chatMenu_duplicate);
                             if (mAdapter == null) {
                                 mAdapter = new CheeseAdapter(chatMenu_duplicate);
                                subMenulistView.setAdapter(mAdapter);
                            } else {
                                mAdapter.reloadList(chatMenu_duplicate);

                            }
                        }
                    });


                }
            });
            filterthred.start();

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early on a null or empty list. Otherwise filter_data_get attaches last messages and
     * sorts the list, and the unread counts are loaded, both on the calling thread, before the
     * adapter is updated on the main thread.
     */
    public void reloadListView() {
        try {

            if (chatMenu == null) {
                return;
            }
            if (chatMenu.size() == 0) {
                return;
            }
            chatMenu = filter_data_get(chatMenu);
            chatlistnotificationcount = ConstantData.myDbHelper.getAllchatlistnotificationcount();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("refresh_list", "refresh call process");
                    chatMenu_adapter_data=new ArrayList<ChatObject>(chatMenu);
                    if (mAdapter == null) {
                        mAdapter = new CheeseAdapter(chatMenu);
                        subMenulistView.setAdapter(mAdapter);
                    } else {
                        mAdapter.reloadList(chatMenu);

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * mData is the list currently shown. Building the adapter or calling reloadList always
     * rebuilds chatMenu_adapter_data from it. lRowHieght maps "rh"+position to a measured row
     * height held as a string, with "-1" meaning still pending. It is recreated only in normal
     * mode; in padded mode the previous map, or null, is kept.
     */
    public class CheeseAdapter extends BaseAdapter {
        private List<ChatObject> mData;
        private HashMap<String, String> lRowHieght;

        public CheeseAdapter(List<ChatObject> data) {
            mData = data;
            chatMenu_adapter_data=new ArrayList<ChatObject>(mData);

            if (!needExtraRow) {
                lRowHieght = new HashMap<String, String>();
            }
        }

        /**
         * Synchronized because it is reached from worker-thread paths as well as from the main
         * thread.
         */
        public synchronized void reloadList(List<ChatObject> mData_new) {
            mData = mData_new;
            chatMenu_adapter_data=new ArrayList<ChatObject>(mData);
            if (!needExtraRow) {
                lRowHieght = new HashMap<String, String>();
            }
            notifyDataSetChanged();
        }

        /**
         * A new empty placeholder for each padding row, returned by getItem in padded mode.
         */
        private ChatObject getBottomRow() {
            ChatObject chatObjemptyobj = new ChatObject();
            chatObjemptyobj.setChattingWithUserID("");
            chatObjemptyobj.setCattingWithUserName("");
            chatObjemptyobj.setUserIDToCategoryID("");
            return chatObjemptyobj;
        }

        /**
         * Padded mode adds one blank row at each end; for example 3 contacts give 5 rows.
         */
        public int getCount() {
            if (needExtraRow) {
                return mData.size() + 2;
            } else {
                return mData.size();
            }

        }

        /**
         * Adds measured heights in position order, skipping positions not yet seen or still at -1.
         * After each addition it updates listHeight and calls checkListHeight, so padded mode can
         * start as soon as the running total exceeds the free space. Example: heights 120, -1, 130
         * give totals 120 and then 250. In padded mode it stops at the first measured row.
         */
        protected void CalculareRowHight() {
            int TotalHeight = 0;
            for (int i = 0; i < mData.size(); i++) {
                if (lRowHieght.containsKey("rh" + i)) {
                    if (Integer.parseInt(lRowHieght.get("rh" + i)) >= 0) {
                        if (needExtraRow) {
                            break;
                        } else {
                            TotalHeight = TotalHeight + Integer.parseInt(lRowHieght.get("rh" + i));
                            listHeight = TotalHeight;
                            checkListHeight();
                        }
                    }
                }
            }
        }


        public Object getItem(int position) {
            if (needExtraRow) {
                // Padding positions return an empty placeholder object; the others are shifted by
                // the top padding row.
                if ((position == 0) || (position == mData.size() + 2 - 1)) {
                    return getBottomRow();
                }
                return mData.get(position - 1);
            }

            return mData.get(position);
        }

        /**
         * The row position serves as its id; the ids are not stable across reloads.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call and ignores convertView, so each row starts from the
         * layout's default visibility. The holder is stored under the layout id tag, and the plain
         * tag holds the position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolderNotification holder;

            final View v;

            holder = new ViewHolderNotification();
            View view = inflater.inflate(R.layout.chat_list_item, null);
            holder.menuitem = (TextView) view.findViewById(R.id.menuitem);
            holder.profileimage = (ImageView) view.findViewById(R.id.buttonindex);
            holder.saprator = (TextView) view.findViewById(R.id.saprator);
            holder.menuindex = (TextView) view.findViewById(R.id.textViewIndex);
            holder.textgrouplastmsg = (TextView) view.findViewById(R.id.textgrouplastmsg);

            holder.message_send_or_not = (ImageView) view.findViewById(R.id.message_send_or_not);
            holder.textlastmsgtime = (TextView) view.findViewById(R.id.textlastmsgtime);
            holder.notificationindex_submenu = (TextView) view.findViewById(R.id.notificationindex_submenu);
            view.setTag(R.layout.chat_list_item, holder);
            v = view;

            view.setTag(position);

            // Padding rows hide every field and keep only the row's height, so the first and last
            // real rows can scroll out from under the header and bottom bar.
            if (needExtraRow) {
                if ((position == 0) || (position == mData.size() + 2 - 1)) {
                    holder.menuitem.setText("");
                    holder.profileimage.setVisibility(View.INVISIBLE);
                    holder.saprator.setVisibility(View.INVISIBLE);
                    holder.menuitem.setText("");
                    holder.textgrouplastmsg.setVisibility(View.INVISIBLE);
                    holder.message_send_or_not.setVisibility(View.INVISIBLE);
                    holder.textlastmsgtime.setVisibility(View.INVISIBLE);
                    holder.notificationindex_submenu.setVisibility(View.GONE);

                } else {
                    // Because of the padding shift, the position is already the 1-based contact
                    // number; position 1 shows contact 0 as "1".
                    holder.menuindex.setText("" + (position));
                    holder.menuitem.setVisibility(View.VISIBLE);
                    holder.menuitem.setText(mData.get(position - 1).getCattingWithUserName().trim());

                    // The badge shows only when the contact's lower-cased JID has a count other
                    // than "0"; otherwise it is removed from the layout.
                    String userid = mData.get(position -1).getChattingWithUserID().trim();
                    String jiddd=userid + "@203.0.113.10";
                    String total_notification_count = chatlistnotificationcount.get(jiddd.toLowerCase());
                    if (total_notification_count != null) {
                        if (!total_notification_count.equalsIgnoreCase("0")) {
                            holder.notificationindex_submenu.setText(total_notification_count);
                        } else {
                            holder.notificationindex_submenu.setVisibility(View.GONE);
                        }
                    } else {
                        holder.notificationindex_submenu.setVisibility(View.GONE);
                    }

                    // The full last message was attached by filter_data_get. It stays null for
                    // contacts that had no message of their own.
                    TextMessage obj = mData.get(position-1).getChatLastObjFull();
                    if (obj != null) {
                        String text = "";
                        // Image, video and audio messages show the media word after the sender
                        // label, for example "Me : Image"; other types show the text content. If
                        // the label call throws, only the word or the content is shown.
                        if (obj.type.equalsIgnoreCase("image")) {
                            try {
                                text = get_firstname_lastname(obj) + " : " + "Image";
                            } catch (Exception e) {
                                e.printStackTrace();
                                text = "Image";
                            }
                        } else if (obj.type.equalsIgnoreCase("video")) {
                            try {
                                text = get_firstname_lastname(obj) + " : " + "Video";
                            } catch (Exception e) {
                                e.printStackTrace();
                                text = "Video";
                            }
                        } else if (obj.type.equalsIgnoreCase("audio")) {
                            try {
                                text = get_firstname_lastname(obj) + " : " + "Audio";
                            } catch (Exception e) {
                                e.printStackTrace();
                                text = "Audio";
                            }
                        } else {
                            try {
                                text = get_firstname_lastname(obj) + " : " + obj.content;
                            } catch (Exception e) {
                                e.printStackTrace();
                                text = obj.content;
                            }
                        }
                        // "No message" in italics appears when the fallback content is empty; the
                        // status icon and time are then hidden.
                        if (text.equalsIgnoreCase("")) {
                            holder.textgrouplastmsg.setTypeface(null, Typeface.ITALIC);
                            holder.textgrouplastmsg.setText("No message");
                            holder.message_send_or_not.setVisibility(View.GONE);
                            holder.textlastmsgtime.setText("");
                        } else {
                            int img_resid = 0;
                            // A status of "new" means unread: bold black text and time with the
                            // unread icon. Any other status gives normal grey text with the read
                            // icon.
                            if (obj.status.equalsIgnoreCase("new")) {
                                holder.textgrouplastmsg.setTypeface(null, Typeface.BOLD);
                                holder.textgrouplastmsg.setTextColor(activity.getResources().getColor(R.color.black));
                                holder.textgrouplastmsg.setText(text);

                                holder.textlastmsgtime.setTextColor(activity.getResources().getColor(R.color.black));
                                holder.textlastmsgtime.setText("" + ConstantData.chat_time_formate_right_side(obj.datetime));

                                img_resid = R.drawable.msg_status_unread;
                            } else {

                                holder.textgrouplastmsg.setTypeface(null, Typeface.NORMAL);
                                holder.textgrouplastmsg.setTextColor(activity.getResources().getColor(R.color.txt_gray));
                                holder.textgrouplastmsg.setText(text);

                                holder.textlastmsgtime.setTextColor(activity.getResources().getColor(R.color.txt_gray));
                                holder.textlastmsgtime.setText("" + ConstantData.chat_time_formate_right_side(obj.datetime));

                                img_resid = R.drawable.msg_status_read;
                            }

                            int photoview_status_tick_resid = img_resid;

                            // direction false marks the user's own messages, as
                            // forword_msg_process sets it. Their upload status replaces the read
                            // icon: "Yes" shows a double tick, "No" a single tick, and anything
                            // else, such as the "Default" of a pending send, the unsent icon.
                            boolean message_check_send_or_not = obj.direction;
                            if (!message_check_send_or_not) {
                                if (obj.UploadStatus.equalsIgnoreCase("Yes")) {
                                    photoview_status_tick_resid = R.drawable.message_double_tick;
                                } else if (obj.UploadStatus.equalsIgnoreCase("No")) {
                                    photoview_status_tick_resid = R.drawable.message_single_tick;
                                } else {
                                    photoview_status_tick_resid = R.drawable.message_unsent;
                                }

                            }
                            try {
                                holder.message_send_or_not.setImageResource(photoview_status_tick_resid);
                                holder.message_send_or_not.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } else {
                        holder.textgrouplastmsg.setTypeface(null, Typeface.ITALIC);
                        holder.textgrouplastmsg.setText("No message");
                        holder.message_send_or_not.setVisibility(View.GONE);
                        holder.textlastmsgtime.setText("");
                    }


                }
            } else {
                // Normal mode has no padding shift, so the position maps straight into mData and
                // the shown number is position+1. The rest of this branch repeats the rendering of
                // the padded branch.
                holder.menuindex.setText("" + (position + 1));
                holder.menuitem.setVisibility(View.VISIBLE);
                holder.menuitem.setText(mData.get(position).getCattingWithUserName().trim());

                String userid = mData.get(position).getChattingWithUserID().trim();
                String jiddd=userid + "@203.0.113.10";
                String total_notification_count = chatlistnotificationcount.get(jiddd.toLowerCase());
                if (total_notification_count != null) {
                    if (!total_notification_count.equalsIgnoreCase("0")) {
                        holder.notificationindex_submenu.setText(total_notification_count);
                    } else {
                        holder.notificationindex_submenu.setVisibility(View.GONE);
                    }
                } else {
                    holder.notificationindex_submenu.setVisibility(View.GONE);
                }

                TextMessage obj = mData.get(position).getChatLastObjFull();
                if (obj != null) {
                    String text = "";
                    if (obj.type.equalsIgnoreCase("image")) {
                        try {
                            text = get_firstname_lastname(obj) + " : " + "Image";
                        } catch (Exception e) {
                            e.printStackTrace();
                            text = "Image";
                        }
                    } else if (obj.type.equalsIgnoreCase("video")) {
                        try {
                            text = get_firstname_lastname(obj) + " : " + "Video";
                        } catch (Exception e) {
                            e.printStackTrace();
                            text = "Video";
                        }
                    } else if (obj.type.equalsIgnoreCase("audio")) {
                        try {
                            text = get_firstname_lastname(obj) + " : " + "Audio";
                        } catch (Exception e) {
                            e.printStackTrace();
                            text = "Audio";
                        }
                    } else {
                        try {
                            text = get_firstname_lastname(obj) + " : " + obj.content;
                        } catch (Exception e) {
                            e.printStackTrace();
                            text = obj.content;
                        }
                    }
                    if (text.equalsIgnoreCase("")) {
                        holder.textgrouplastmsg.setTypeface(null, Typeface.ITALIC);
                        holder.textgrouplastmsg.setText("No message");
                        holder.message_send_or_not.setVisibility(View.GONE);
                        holder.textlastmsgtime.setText("");
                    } else {
                        int img_resid = 0;
                        if (obj.status.equalsIgnoreCase("new")) {
                            holder.textgrouplastmsg.setTypeface(null, Typeface.BOLD);
                            holder.textgrouplastmsg.setTextColor(activity.getResources().getColor(R.color.black));
                            holder.textgrouplastmsg.setText(text);

                            holder.textlastmsgtime.setTextColor(activity.getResources().getColor(R.color.black));
                            holder.textlastmsgtime.setText("" + ConstantData.chat_time_formate_right_side(obj.datetime));

                            img_resid = R.drawable.msg_status_unread;
                        } else {

                            holder.textgrouplastmsg.setTypeface(null, Typeface.NORMAL);
                            holder.textgrouplastmsg.setTextColor(activity.getResources().getColor(R.color.txt_gray));
                            holder.textgrouplastmsg.setText(text);

                            holder.textlastmsgtime.setTextColor(activity.getResources().getColor(R.color.txt_gray));
                            holder.textlastmsgtime.setText("" + ConstantData.chat_time_formate_right_side(obj.datetime));

                            img_resid = R.drawable.msg_status_read;
                        }

                        int photoview_status_tick_resid = img_resid;

                        boolean message_check_send_or_not = obj.direction;
                        if (!message_check_send_or_not) {
                            if (obj.UploadStatus.equalsIgnoreCase("Yes")) {
                                photoview_status_tick_resid = R.drawable.message_double_tick;
                            } else if (obj.UploadStatus.equalsIgnoreCase("No")) {
                                photoview_status_tick_resid = R.drawable.message_single_tick;
                            } else {
                                photoview_status_tick_resid = R.drawable.message_unsent;
                            }

                        }
                        try {
                            holder.message_send_or_not.setImageResource(photoview_status_tick_resid);
                            holder.message_send_or_not.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    holder.textgrouplastmsg.setTypeface(null, Typeface.ITALIC);
                    holder.textgrouplastmsg.setText("No message");
                    holder.message_send_or_not.setVisibility(View.GONE);
                    holder.textlastmsgtime.setText("");
                }


            }

            // lRowHieght is null when the adapter was built in padded mode, and then no rows are
            // measured. Writing "-1" first ensures each position registers only one height
            // listener.
            if (lRowHieght != null) {
                if (!lRowHieght.containsKey("rh" + position)) {
                    lRowHieght.put("rh" + position, "-1");

                    final ViewTreeObserver vto = view.getViewTreeObserver();
                    // On the row's first pre-draw its measured height is stored, and in normal
                    // mode the list total is recomputed. The listener is removed from the same
                    // view's observer, so it runs only once.
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        public boolean onPreDraw() {
                            v.getViewTreeObserver().removeOnPreDrawListener(this);
                            int h = v.getMeasuredHeight();
                            Log.i("msfl", position + "==" + h);
                            lRowHieght.put("rh" + position, "" + h);
                            if (!needExtraRow) {
                                CalculareRowHight();
                            }
                            return true;
                        }
                    });
                }
            }
            return view;
        }

        class ViewHolderNotification {
            TextView menuindex;
            TextView menuitem;
            ImageView profileimage;
            TextView saprator;
            TextView textgrouplastmsg;
            ImageView message_send_or_not;
            TextView textlastmsgtime;
            TextView notificationindex_submenu;
        }
    }

    /**
     * Only vertical swipes take effect, and only in padded mode; horizontal ones are just logged.
     * A vertical move of more than 50 pixels counts as a swipe: from y 800 to y 700 is up and
     * hides the bars, from 700 to 800 is down and restores them.
     */
    GestureDetector.SimpleOnGestureListener simpleOnGestureListener
            = new GestureDetector.SimpleOnGestureListener() {


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            String swipe = "";
            float sensitvity = 50;
            if ((e1.getX() - e2.getX()) > sensitvity) {
                swipe += "Swipe Left\n";
            } else if ((e2.getX() - e1.getX()) > sensitvity) {
                swipe += "Swipe Right\n";
            } else {
                swipe += "\n";
            }

            if (needExtraRow) {
                if ((e1.getY() - e2.getY()) > sensitvity) {
                    swipe += "Swipe Up\n";
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (!isUp) {
                                isUp = true;
                                // The header moves up by its own height and stays there because of
                                // fillAfter, while the bottom bar runs its hide animation.
                                TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -layheadtitleHeight);
                                anim.setDuration(500);
                                anim.setFillAfter(true);
                                relhHeader.startAnimation(anim);
                                btmview.startAnimation(slidebottomup);
                            }
                        }
                    });


                } else if ((e2.getY() - e1.getY()) > sensitvity) {
                    swipe += "Swipe Down\n";

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (isUp) {
                                isUp = false;
                                TranslateAnimation anim = new TranslateAnimation(0, 0, -layheadtitleHeight, 0);
                                anim.setDuration(500);
                                anim.setFillAfter(true);
                                relhHeader.startAnimation(anim);
                                btmview.startAnimation(slidebottomdown);
                            }
                        }
                    });


                } else {
                    swipe += "\n";
                }

                Log.i("swype", swipe);
            }
            // The base implementation returns false, so the fling is not reported as consumed and
            // the list keeps scrolling normally.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };
    /**
     * Built when the fragment is constructed, from the listener above; the scroll listener's touch
     * handler feeds it each touch event.
     */
    GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);


    //----------------------------- forword  message-------------------------------------------

    public void forword_msg_process() {

        try {
            activity.startprogressdialog();

            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Connect to the server
                        XmppService.needToConnect(activity);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    for (int i = 0; i < ConstantData.SELECTED_MESSAGEARRAY.size(); i++) {
                        String msg = "";
                        TextMessage item = ConstantData.SELECTED_MESSAGEARRAY.get(i);

                        Date date = new Date(System.currentTimeMillis());
                        // The selected objects are changed in place: each becomes an unread
                        // outgoing message to the current contact, with a fresh id and the current
                        // time.
                        item.direction = false;
                        item.contactJid = activity.oppositeuser.toLowerCase();
                        item.status = "new";
                        // The id is the current time in milliseconds as a string.
                        // MsgID_upload_updated later uses it to find the stored row after a
                        // successful send.
                        item.mid = "" + System.currentTimeMillis();
                        item.datetime = activity.messagefomat.format(date);
                        item.Me = ConstantData.MSFLUserData.getValueForKey("UserId");
                        item.Sender = ConstantData.MSFLUserData.getValueForKey("MobileLoginUserName");
                        // not sent yet: each (re)connect sends again the stored messages still marked Default
                        item.UploadStatus = "Default";

                        msg = ConstantData.GetJsonMessageType(item);
                        Log.i("xmpp", msg);

                        try {
                            // Logs who the chat goes to; a null userchat only prints a stack trace
                            // here.
                            Log.d("userchatlogin", "" + userchat.getParticipant());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The message is stored before it is sent, and marked sent ("No") once
                            // sendMessage returns without throwing.
                            ConstantData.initDataBase(activity.getApplicationContext());
                            ConstantData.myDbHelper.addNewMessage(item);
                            // Covers the case where createChat failed on the row tap.
                            if (userchat == null) {
                                userchat = XmppService.connection.getChatManager().createChat(
                                        activity.oppositeuser,
                                        null);

                            }
                            userchat.sendMessage(msg);
                            ConstantData.myDbHelper.MsgID_upload_updated(item.mid, "No");
                        } catch (XMPPException e) {
                            // stays stored as not sent, goes on with the next message
                        } catch (NullPointerException e) {
                            Log.d("null_exeption", "" + e);
                        } catch (final Exception e) {
                            String error_exception = "";
                            try {
                                error_exception = "" + e.getMessage();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }

                            // Only this exact message triggers a reconnect. Other failures are
                            // shown, and the loop moves on to the next message.
                            if (error_exception.trim().equalsIgnoreCase("Not connected to server.")) {
                                // A reconnect is started, and the loop still goes on to the
                                // remaining messages.
                                XmppService.error_time_reconnect(activity);
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // e is final so the toast, posted to the main thread, can
                                        // read its message.
                                        Toast.makeText(activity, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });

                            }
                        }
                    }
                    // Runs after the loop whatever the individual sends did, so the dialog is
                    // always hidden and the screen always goes back.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the selection means the next row tap on this screen only
                            // navigates back.
                            ConstantData.SELECTED_MESSAGEARRAY=null;
                            activity.stopprogressdialog();
                            activity.OnBackPress();
                            if (isUp) {
                                isUp = false;
                                TranslateAnimation anim = new TranslateAnimation(0, 0, -layheadtitleHeight, 0);
                                anim.setDuration(500);
                                anim.setFillAfter(true);
                                relhHeader.startAnimation(anim);
                                btmview.startAnimation(slidebottomdown);
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    /**
     * Updates each contact in place with its own last message and that message's date. A contact
     * with no message of its own gets only the date of the newest message in the whole database,
     * and keeps its earlier full object. The same objects are then sorted newest first into a new
     * list. On any exception or error the original list is returned unsorted, though some objects
     * may already be updated.
     */
    public List<ChatObject> filter_data_get(List<ChatObject> chatmsglist) {
        List<ChatObject> chatMenu_duplicate = chatmsglist;

        try {
            chatMenu_duplicate = new ArrayList<ChatObject>();
            for (int i = 0; i < chatmsglist.size(); i++) {
                ChatObject chatobj = (ChatObject) chatmsglist.get(i);
                String last_date = "";
                String userid = chatobj.getChattingWithUserID().trim();
                TextMessage obj = ConstantData.getlastMessageOfjId(activity, (userid + "@203.0.113.10").toLowerCase());
                if (obj != null) {
                    last_date = obj.datetime;
                    chatobj.setChatLastDate(last_date);
                    chatobj.setChatLastObjFull(obj);
                } else {
                    obj = ConstantData.getlastMessageOfdatabase(activity);
                    if (obj != null) {
                        last_date = obj.datetime;
                        chatobj.setChatLastDate(last_date);
                    }
                }
                chatMenu_duplicate.add(chatobj);
            }
            Collections.sort(chatMenu_duplicate, date_formate_Comparator);
        } catch (Exception e) {
            e.printStackTrace();
            chatMenu_duplicate = chatmsglist;
        } catch (Error e) {
            e.printStackTrace();
            chatMenu_duplicate = chatmsglist;
        }

        return chatMenu_duplicate;
    }

    /**
     * Returns "Me" when the sender matches the login user name, ignoring case. Otherwise it
     * returns the first and third space-separated words. Example: "Ann B Lee" gives "Ann Lee",
     * while "Ann Lee" has no third word and gives "Ann " with a trailing space. A null sender
     * makes the outer catch return an empty string.
     */
    public String get_firstname_lastname(TextMessage get_message_obj) {

        String msg = "";
        try {
            if (get_message_obj.Sender.equalsIgnoreCase(ConstantData.MSFLUserData.getValueForKey("MobileLoginUserName"))) {
                msg = "Me";
            } else {
                String[] parts = get_message_obj.Sender.split(" ");
                String part1 = "";
                try {
                    part1 = parts[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String part2 = "";
                try {
                    part2 = parts[2];
                } catch (Exception e) {
                    e.printStackTrace();
                }

                msg = part1 + " " + part2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg = "";
        } catch (Error e) {
            e.printStackTrace();
            msg = "";
        }
        return msg;
    }

    /**
     * Sorts newest first by returning date2.compareTo(date1). A formatter is made on each call, so
     * no SimpleDateFormat is shared between threads. A null or unparsable date falls back to one
     * fixed Date, so all such entries compare equal to each other.
     */
    public static Comparator<ChatObject> date_formate_Comparator = new Comparator<ChatObject>() {
        // newest first
        public int compare(ChatObject item1, ChatObject item2) {
            String dateString1 = item1.getChatLastDate();
            String dateString2 = item2.getChatLastDate();

            /*NOTE: Make sure the date formats in both the dates are SAME*/
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");

            Date date1 = null;
            try {
                date1 = sdf.parse(dateString1);
            } catch (Exception e) {
                e.printStackTrace();
                date1 = new Date(1992, 2, 9, 0, 0, 0);
            }
            Date date2 = null;
            try {
                date2 = sdf.parse(dateString2);
            } catch (Exception e) {
                e.printStackTrace();
                date2 = new Date(1992, 2, 9, 0, 0, 0);
            }
            return date2.compareTo(date1);
        }
    };
}
