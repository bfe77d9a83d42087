/*
 * Shows the user's chat contacts as a checkable list so a named group can be built from them and
 * saved as member rows in the local database. onCreateView sets up the screen, shows any cached
 * contact list at once, then loads the stored list on a background thread. That thread either asks
 * the activity to fetch contacts again or passes them to reloadListView, which adds last-message
 * dates, sorts newest first and hands the result to CheeseAdapter on the UI thread. Checked rows
 * are kept in selected_user, which the create button reads. The screen wake lock taken in
 * onCreateView is released in onDestroyView or stopprogressdialog.
 */
package com.renvozo.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.entity.ChatObject;
import com.renvozo.app.entity.CreateGroupMembersObj;
import com.renvozo.app.entity.TextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewBroadCastGroupCreate extends Fragment {

    public static final String MyTag = "NewBroadCastGroupCreate";
    ImageView imageView1;
    private String mTitle_old = "", mTitle_new = "";
    EditText group_name_edittext;
    /**
     * Checked contacts keyed by ChattingWithUserID, so one user is stored once however often their
     * row is toggled. Because rows read their checked state from this map, selections outlive list
     * reloads and filtering.
     */
    HashMap<String, ChatObject> selected_user = new HashMap<String, ChatObject>();
    Button create_group_button;
    /**
     * The last filter thread started, kept so that a newer filter can stop it before starting its
     * own.
     */
    Thread filterthred;
    private ListView subMenulistView;
    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;
    private Dialog progressbarfull;
    /**
     * Written by the background loader and reloadListView and read on the UI thread; it holds the
     * full unfiltered list, which filtering never replaces.
     */
    private List<ChatObject> chatMenu;
    /**
     * Taken from the activity's static context, not from getActivity(), both here and in
     * onCreateView.
     */
    XmppSideMenuActivityWithDrawer activity;
    CheeseAdapter mAdapter;

    /**
     * With this constructor both titles stay empty and activity is only set later, in
     * onCreateView.
     */
    public NewBroadCastGroupCreate() {
    }

    /**
     * Stores the title to show and the one to go back to, resets the activity's page index to 1
     * and hides the refresh/clear menu items. Each step is wrapped so that a missing activity does
     * not stop construction.
     */
    public NewBroadCastGroupCreate(String old, String fragmentstring) {
        mTitle_new = fragmentstring;
        mTitle_old = old;
        activity = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;

        try {
            activity.pageindex = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getOldTitle() {
        return mTitle_old;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_newbroadcastgroupcreate, container, false);

        try {

            // Set again because the no-argument constructor leaves activity null.
            activity = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;
            XmppSideMenuActivityWithDrawer.setCustomTitle(mTitle_new);

            try {
                XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
            } catch (Exception e) {
                e.printStackTrace();
            }


            XmppSideMenuActivityWithDrawer.setBackVisibliry(true);
            subMenulistView = (ListView) v.findViewById(R.id.subMenulistView);


            ((TextView) v.findViewById(R.id.top_date)).setVisibility(View.INVISIBLE);
            ((TextView) v.findViewById(R.id.top_time)).setVisibility(View.INVISIBLE);
            ((TextView) v.findViewById(R.id.top_selected_textview)).setVisibility(View.INVISIBLE);

            // A full wake lock keeps the screen on and bright while this fragment is shown;
            // onDestroyView or stopprogressdialog releases it.
            pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
            wakeLock.acquire();

            // The progress dialog is transparent and has no title or dimming. It cannot be
            // cancelled, so only stopprogressdialog closes it.
            progressbarfull = new Dialog(getActivity());
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);

            group_name_edittext = (EditText) v.findViewById(R.id.group_name_edittext);
            create_group_button = (Button) v.findViewById(R.id.create_group_button);

            LinearLayout firsttime_load_view_on_fragment = (LinearLayout) v.findViewById(R.id.firsttime_load_view_on_fragment);

            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
            activity.pageindex = 1;

            // The preference defaults to true, so the overlay shows until imageView1 is tapped,
            // which stores false.
            if (prefs.getBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", true)) {
                firsttime_load_view_on_fragment.setVisibility(View.VISIBLE);
            } else {
                firsttime_load_view_on_fragment.setVisibility(View.GONE);
            }


            imageView1 = (ImageView) v.findViewById(R.id.imageView1);
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Marks the first-time overlay as seen, then leaves this fragment for the
                    // activity's grid and restores the app title with the back button hidden.
                    XmppSideMenuActivityWithDrawer activity = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", false);
                    editor.commit();
                    ((XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext).set_gridview_at_no_fragment();
                    XmppSideMenuActivityWithDrawer.setCustomTitle(getResources().getString(R.string.app_name));
                    XmppSideMenuActivityWithDrawer.setBackVisibliry(false);
                }
            });


            // Starts from an empty list, so the list is blank until the cached or stored contacts
            // arrive.
            chatMenu = new ArrayList<ChatObject>();
            // a view made again (once the contacts have loaded) gets the adapter too
            if (mAdapter == null || subMenulistView.getAdapter() == null) {
                mAdapter = new CheeseAdapter(chatMenu);
                subMenulistView.setAdapter(mAdapter);
            } else {
                mAdapter.reloadList(chatMenu);
            }

            create_group_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        hideSoftKeyboard(activity.getCurrentFocus());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only a truly empty name is rejected; a name of spaces passes this check.
                    if (group_name_edittext.getText().toString().equalsIgnoreCase("")) {
                        ConstantData.ShowAlertMessage("Message", "Please Enter Group Name", activity);
                    } else if (selected_user.size() == 0) {
                        ConstantData.ShowAlertMessage("Message", "Please Select User For Create Group", activity);
                    } else {
                        String group_name = group_name_edittext.getText().toString();
                        // Every member row of this group gets the same id, built from the current
                        // time in milliseconds.
                        String group_id = System.currentTimeMillis() + "";

                        // Writes one CreateGroupMembersObj per selected contact, each also holding
                        // the current user's id as Me. For example, three checked users give three
                        // rows with the same group_id and group_name.
                        Iterator<Map.Entry<String, ChatObject>> it = selected_user.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, ChatObject> pairs = it.next();
                            ChatObject chatObject = pairs.getValue();

                            CreateGroupMembersObj item = new CreateGroupMembersObj();
                            item.group_id = group_id;
                            item.group_name = group_name;
                            item.ChattingWithUserID = chatObject.getChattingWithUserID();
                            item.CattingWithUserName = chatObject.getCattingWithUserName();
                            item.UserIDToCategoryID = chatObject.getUserIDToCategoryID();
                            item.Me = ConstantData.MSFLUserData.getValueForKey("UserId");
                            ConstantData.initDataBase(activity.getApplicationContext());
                            ConstantData.myDbHelper.addGroupMembers(item);
                        }

                        // Leaves the screen only after every member row has been written.
                        activity.onBackPressed();
                    }


                }
            });


            // Shows the shared in-memory contact list at once, if it has entries, while the
            // database read below runs.
            ConstantData.initDataBase(activity);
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


            // Load the chat list from the local database; if nothing is stored, request it again
            (new Thread(new Runnable() {
                public void run() {
                    try {
                        chatMenu = ConstantData.myDbHelper.getAllChatlistUser();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null or empty stored list clears the stored chat list and asks the
                    // activity to fetch it from page 1. A non-empty list goes to reloadListView,
                    // whose sorting and message lookups then run on this background thread.
                    if (chatMenu == null) {
                        ConstantData.myDbHelper.deleteAlluser_chatlist();
                        activity.pageindex = 1;
                        activity.getChatList();
                    } else if (chatMenu.size() == 0) {
                        ConstantData.myDbHelper.deleteAlluser_chatlist();
                        activity.pageindex = 1;
                        activity.getChatList();
                    } else {
                        reloadListView();
                    }
                }
            })).start();
        } catch (Exception e) {
            // Any failure during setup is only printed, and the inflated view is still returned,
            // possibly with some listeners missing.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checks isHeld because stopprogressdialog may already have released the lock, and
        // releasing a lock that is not held throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Dismisses before showing so that repeated calls leave one dialog open. Failures, such as a
     * dialog that was never built, are ignored.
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
     * Also releases the screen wake lock, so the screen can dim again before the view is
     * destroyed.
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
     * A null view throws here; the create button's handler catches that.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Matches names by case-insensitive substring after trimming both sides. An empty filter
     * matches every contact, since indexOf of an empty string returns 0.
     */
    public void filter_listview_addpter(final String filter_str) {
        try {
            if (chatMenu == null) {
                return;
            }
            if (chatMenu.size() == 0) {
                return;
            }

            // On the first call no thread exists yet, so this throws and is only printed.
            try {
                filterthred.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            filterthred = new Thread(new Runnable() {
                public void run() {
                    // Builds a new list so chatMenu keeps the full set, and the next filter starts
                    // from all contacts again.
                    final List<ChatObject> chatMenu_duplicate = new ArrayList<ChatObject>();
                    for (int i = 0; i < chatMenu.size(); i++) {
                        ChatObject chatObject = chatMenu.get(i);
                        String catingwithusername = chatObject.getCattingWithUserName();
                        if (catingwithusername.toLowerCase().trim().indexOf(filter_str.toLowerCase().trim()) != -1) {
                            chatMenu_duplicate.add(chatObject);
                        }
                    }
                    // The adapter is only changed on the UI thread; the matching above runs off
                    // it.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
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


    // Newest chat first; unparseable dates fall back to a fixed date
    public static Comparator<ChatObject> date_formate_Comparator = new Comparator<ChatObject>() {
        public int compare(ChatObject object1, ChatObject object2) {
            String chat_object_1 = object1.getChatLastDate();
            String chat_object_2 = object2.getChatLastDate();
            // A new formatter per comparison, so no formatter is shared between threads.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
            Date date_object_1 = null;
            Date date_object_2 = null;
            try {
                date_object_1 = formatter.parse(chat_object_1);
            } catch (Exception e) {
                e.printStackTrace();
                // Every unparseable or null date gets this same value, so such entries compare
                // equal to each other.
                date_object_1 = new Date(1992, (3 - 1), 9, 0, 0, 0);
            }
            try {
                date_object_2 = formatter.parse(chat_object_2);
            } catch (Exception e) {
                e.printStackTrace();
                date_object_2 = new Date(1992, (3 - 1), 9, 0, 0, 0);
            }
            return date_object_2.compareTo(date_object_1);
        }
    };

    /**
     * Updates each ChatObject in place with its last message date, then returns a new list sorted
     * by that date. If anything fails, the input list is returned unchanged and unsorted.
     */
    public List<ChatObject> filter_data_get(List<ChatObject> current_data) {
        try {
            List<ChatObject> new_filtered_list = new ArrayList<ChatObject>();

            for (int i = 0; i < current_data.size(); i++) {
                ChatObject chatObject = current_data.get(i);

                // Builds the contact's chat id from the trimmed user id and a fixed host suffix,
                // then lowercases it, to look up that user's last message.
                String jId = (chatObject.getChattingWithUserID().trim() + "@203.0.113.10").toLowerCase();
                TextMessage lastmsg = ConstantData.getlastMessageOfjId(activity, jId);
                if (lastmsg != null) {
                    chatObject.setChatLastDate(lastmsg.datetime);
                    chatObject.setChatLastObjFull(lastmsg);
                } else {
                    // When the user has no message, the date comes from the last message in the
                    // whole local database, not from this user's chats.
                    TextMessage lastmsgoflocaldatebase = ConstantData.getlastMessageOfdatabase(activity);
                    if (lastmsgoflocaldatebase != null) {
                        chatObject.setChatLastDate(lastmsgoflocaldatebase.datetime);
                    }
                }
                new_filtered_list.add(chatObject);
            }
            Collections.sort(new_filtered_list, date_formate_Comparator);
            return new_filtered_list;
        } catch (Exception e) {
            e.printStackTrace();
            return current_data;
        } catch (Error e) {
            e.printStackTrace();
            return current_data;
        }
    }

    /**
     * Runs on the caller's thread, the background loader in onCreateView, so the message lookups
     * and sorting stay off the UI thread. Only the adapter update is posted to it.
     */
    public void reloadListView() {
        try {
            if (chatMenu == null) {
                return;
            }
            if (chatMenu.size() == 0) {
                return;
            }

            // Replaces chatMenu with the sorted list, so a later filter works on the sorted order.
            chatMenu = filter_data_get(chatMenu);
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d("refresh_list", "refresh call process");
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
     * Shows the given list of contacts, one checkbox row each. Whether a row is checked always
     * comes from selected_user, not from the row view.
     */
    public class CheeseAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<ChatObject> mData;
        public CheeseAdapter(List<ChatObject> apps) {
            mInflater = LayoutInflater.from(activity);
            mData = apps;
        }

        /**
         * Swaps in the new list rather than copying it, so later changes to the passed list show
         * up in the adapter.
         */
        public synchronized void reloadList(List<ChatObject> newlist) {
            mData = newlist;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when the list is reloaded or filtered.
            return position;
        }

        class ViewHolderNotification{
            TextView menuitem,menuindex,notificationindex_submenu;
            ImageView profileimage;
            CheckBox checkbox_add_for_create_group;
        }

        @Override
        public View getView(final int position_final, View convertView, ViewGroup parent) 	{
            // Each call inflates a new row and ignores convertView. Every row therefore has its
            // own holder and listeners bound to this position.
            final ViewHolderNotification holder = new ViewHolderNotification();
            convertView = mInflater.inflate(R.layout.row_create_group_member, null);
            holder.menuitem = (TextView) convertView.findViewById(R.id.menuitem);
            holder.menuindex = (TextView) convertView.findViewById(R.id.textViewIndex);
            holder.profileimage = (ImageView) convertView.findViewById(R.id.buttonindex);
            holder.notificationindex_submenu = (TextView) convertView.findViewById(R.id.notificationindex_submenu);
            holder.checkbox_add_for_create_group = (CheckBox) convertView.findViewById(R.id.checkbox_add_for_create_group);
            holder.notificationindex_submenu.setVisibility(View.GONE);
            // The holder is stored under a resource key, and the plain tag holds the position.
            convertView.setTag(R.layout.row_create_group_member, holder);
            convertView.setTag(position_final);
            holder.menuitem.setVisibility(View.VISIBLE);
            holder.menuitem.setText(mData.get(position_final).getCattingWithUserName().trim());
            holder.menuindex.setText((position_final + 1) + "");

            // The checked state is set before the listener is attached, so restoring it here does
            // not add or remove anything from selected_user.
            if (selected_user.containsKey(mData.get(position_final).getChattingWithUserID())) {
                holder.checkbox_add_for_create_group.setChecked(true);
            } else {
                holder.checkbox_add_for_create_group.setChecked(false);
            }
            holder.checkbox_add_for_create_group.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking adds the contact under its user id, and unchecking removes it.
                    // Removing a key that is not there has no effect.
                    if (isChecked) {
                        Log.d("selected_user", "selected user is : " + mData.get(position_final).getCattingWithUserName());
                        selected_user.put(mData.get(position_final).getChattingWithUserID(), mData.get(position_final));
                    } else {
                        try {
                            selected_user.remove(mData.get(position_final).getChattingWithUserID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // A tap anywhere on the row toggles the checkbox. setChecked also fires the listener
            // above, which makes the same put or remove, so the map ends in the same state either
            // way.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (holder.checkbox_add_for_create_group.isChecked()) {
                        holder.checkbox_add_for_create_group.setChecked(false);
                        try {
                            selected_user.remove(mData.get(position_final).getChattingWithUserID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        holder.checkbox_add_for_create_group.setChecked(true);
                        Log.d("selected_user", "selected user is : " + mData.get(position_final).getCattingWithUserName());
                        selected_user.put(mData.get(position_final).getChattingWithUserID(), mData.get(position_final));
                    }
                }
            });
            return convertView;
        }
    }
}
