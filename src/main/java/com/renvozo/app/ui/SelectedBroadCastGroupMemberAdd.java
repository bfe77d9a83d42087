/*
 * Lets the user change the members and name of an existing group, taken from
 * ConstantData.CREATEGROUPOBJ. It shows every chat user in a checkbox list, sorted by latest
 * message, and ticks the users already stored as members. onCreateView sets up the views and an
 * empty adapter first. It then shows the cached user list and starts background loads that end in
 * reloadListView and selected_user_get_from_db. The selected_user map links the row checkboxes to
 * the Update button, which rewrites the group's member rows. chatMenu is replaced from background
 * threads, but adapter changes are always posted to the UI thread through the activity.
 */
package com.renvozo.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

public class SelectedBroadCastGroupMemberAdd extends Fragment {

	public static final String MyTag = "SelectedBroadCastGroupMemberAdd";
	private ListView subMenulistView;
	/**
	 * The user list being shown; it is replaced by the cached list, by the database load and by
	 * the sorted copy from filter_data_get.
	 */
	private List<ChatObject> chatMenu;
	CheeseAdapter mAdapter;
	/**
	 * mTitle_new becomes the screen title in onCreateView; mTitle_old is only handed back by
	 * getOldTitle.
	 */
	private String mTitle_new = "";
	private String mTitle_old = "";
	private PowerManager pm;
	private PowerManager.WakeLock wakeLock;
	private Dialog progressbarfull;
	/**
	 * Copied from CREATEGROUPOBJ; group_name_is stays the old name used to delete the group, while
	 * the edit text supplies the name written for the new member rows.
	 */
	String group_id_is;
	String group_name_is;
	EditText group_name_edittext;
	// Sorts by last chat date, newest first
	public static Comparator<ChatObject> date_formate_Comparator = new Comparator<ChatObject>() {
		// Parses both last-chat strings and reverses the usual order. If s1 is later than s2,
		// s2.compareTo(s1) is negative, so s1 comes first. A null or unparseable string falls back
		// to one fixed date, so two such entries tie.
		public int compare(ChatObject s1, ChatObject s2) {

			String s1date = s1.getChatLastDate();
			String s2date = s2.getChatLastDate();

			// A new formatter is built on every comparison; note the pattern puts the day before
			// the month.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");

			Date s1date_date;
			try {
				s1date_date = df.parse(s1date);
			} catch (Exception e) {
				e.printStackTrace();
				s1date_date = new Date(1992, 2, 9, 0, 0, 0);
			}
			Date s2date_date;
			try {
				s2date_date = df.parse(s2date);
			} catch (Exception e) {
				e.printStackTrace();
				s2date_date = new Date(1992, 2, 9, 0, 0, 0);
			}

			return s2date_date.compareTo(s1date_date);
		}
	};

	/**
	 * Empty unless the two-argument constructor supplied a title.
	 */
	public String getOldTitle() {
		return mTitle_old;
	}

	/**
	 * Leaves both titles empty and activity unset until onCreateView assigns it.
	 */
	public SelectedBroadCastGroupMemberAdd() {
	}

	/**
	 * Takes the activity from its static finalgetcontext and resets its pageindex to 1. Each step
	 * sits in its own try so that a missing activity does not stop construction.
	 */
	public SelectedBroadCastGroupMemberAdd(String old_title, String mtitle_new) {
		this.mTitle_new = mtitle_new;
		this.mTitle_old = old_title;
		activity = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;
		try {
			activity.pageindex = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(
					false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selected users keyed by ChattingWithUserID, so a user is held at most once. The database
	 * load and the row checkboxes fill it; getView and the Update button read it.
	 */
	HashMap<String, ChatObject> selected_user = new HashMap<String, ChatObject>();
	ImageView imageView1;
	Button updategroup_group_button;
	XmppSideMenuActivityWithDrawer activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_selectedbroadcastgroupmemberadd, container,
				false);
		try {
			activity = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;
			XmppSideMenuActivityWithDrawer.setCustomTitle(mTitle_new);
			try {
				XmppSideMenuActivityWithDrawer
						.show_refresh_or_clear_messages_in_menu(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			XmppSideMenuActivityWithDrawer.setBackVisibliry(true);
			subMenulistView = (ListView) rootView
					.findViewById(R.id.subMenulistView);
			((TextView) rootView.findViewById(R.id.top_date))
					.setVisibility((View.INVISIBLE));
			((TextView) rootView.findViewById(R.id.top_time))
					.setVisibility((View.INVISIBLE));
			((TextView) rootView.findViewById(R.id.top_selected_textview))
					.setVisibility((View.INVISIBLE));
			pm = (PowerManager) this.getActivity().getSystemService(
					Context.POWER_SERVICE);
			// This full wake lock stays held until stopprogressdialog or onDestroyView releases
			// it.
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
					"DoNotDimScreen");
			wakeLock.acquire();
			// A non-cancelable, untitled progress dialog with a transparent background and no
			// dimming, used while members load.
			progressbarfull = new Dialog(this.getActivity());
			progressbarfull.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressbarfull.setContentView(R.layout.full_process_dialog);
			progressbarfull.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			progressbarfull.setCancelable(false);
			group_name_edittext = (EditText) rootView
					.findViewById(R.id.group_name_edittext);
			updategroup_group_button = (Button) rootView
					.findViewById(R.id.create_group_button);
			updategroup_group_button.setText("Update Group");
			activity.pageindex = 1;
			// An empty adapter is attached before any data arrives, so later loads only call
			// reloadList.
			chatMenu = new ArrayList<ChatObject>();
			mAdapter = new CheeseAdapter(chatMenu);
			subMenulistView.setAdapter(mAdapter);
			// Without a group to edit, the fragment goes back and returns a null view, skipping
			// all loading.
			if (ConstantData.CREATEGROUPOBJ == null) {
				activity.onBackPressed();
				return null;
			}
			group_id_is = ConstantData.CREATEGROUPOBJ.group_id;
			group_name_is = ConstantData.CREATEGROUPOBJ.group_name;
			group_name_edittext.setText(group_name_is);
			LinearLayout layout_to_hode_fragment = (LinearLayout) rootView
					.findViewById(R.id.firsttime_load_view_on_fragment);
			// The first-time overlay shows until the user dismisses it through imageView1; the
			// preference defaults to true.
			if (PreferenceManager.getDefaultSharedPreferences(
					activity.getApplicationContext()).getBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT",
					true)) {
				layout_to_hode_fragment.setVisibility(View.VISIBLE);
			} else {
				layout_to_hode_fragment.setVisibility(View.GONE);
			}
			imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
			imageView1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					XmppSideMenuActivityWithDrawer this_activity = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;
					// Storing false hides the overlay on later visits; the activity then returns
					// to its grid and app title.
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
							this_activity.getApplicationContext()).edit();
					editor.putBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", false);
					editor.commit();
					this_activity.set_gridview_at_no_fragment();
					XmppSideMenuActivityWithDrawer
							.setCustomTitle(getResources()
							.getString(R.string.app_name));
					XmppSideMenuActivityWithDrawer.setBackVisibliry(false);
				}
			});
			updategroup_group_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty selection only shows an alert; nothing is written.
					if (selected_user.size() == 0) {
						ConstantData.ShowAlertMessage("Message",
								"Please Select User For Update Group", activity);
					} else {
						ConstantData.initDataBase(activity
								.getApplicationContext());
						// The whole group is removed by its old name and id, and then one member
						// row per selected user is added. The result is a full replacement, which
						// also applies a renamed group.
						ConstantData.myDbHelper.deleteGroup(group_name_is,
								group_id_is);
						Iterator it = selected_user.entrySet().iterator();
						while (it.hasNext()) {
							Map.Entry pairs = (Map.Entry) it.next();
							ChatObject put_item = (ChatObject) pairs.getValue();
							CreateGroupMembersObj obj = new CreateGroupMembersObj();
							obj.group_id = "" + group_id_is;
							obj.group_name = group_name_edittext.getText().toString();
							obj.ChattingWithUserID = put_item
									.getChattingWithUserID();
							obj.CattingWithUserName = put_item
									.getCattingWithUserName();
							obj.UserIDToCategoryID = put_item
									.getUserIDToCategoryID();
							// Each row records the current user's id from the stored user data.
							obj.Me = ConstantData.MSFLUserData
									.getValueForKey("UserId");
							ConstantData.initDataBase(activity
									.getApplicationContext());
							ConstantData.myDbHelper.addGroupMembers(obj);
						}

						// Leaves only after every selected member has been added.
						activity.onBackPressed();

					}
				}
			});
			ConstantData.initDataBase(activity);
			// The cached list, when non-empty, is shown at once, before the database read
			// finishes.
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

			// A null or empty database result clears the stored chat list and asks the activity to
			// fetch it again from page 1. Otherwise reloadListView sorts the list and posts it to
			// the UI.
			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						chatMenu = ConstantData.myDbHelper.getAllChatlistUser();
					} catch (Exception e) {
						e.printStackTrace();
					}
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
							reloadListView();
						}
					}

				}
			}).start();

			// Marks the existing members, then repeats the list load above.
			selected_user_get_from_db();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the wake lock if stopprogressdialog has not already done so.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * Dismissing before showing keeps a single dialog up when called repeatedly; failures are
	 * ignored.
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
	 * Also releases the wake lock taken in onCreateView, so the screen may dim once loading ends.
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
	 * Reads the group's stored members on a background thread and fills selected_user. On the UI
	 * thread it then stops the progress dialog and reloads the list, so rows are drawn with the
	 * members ticked.
	 */
	public void selected_user_get_from_db() {
		try {
			startprogressdialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<CreateGroupMembersObj> get_array = ConstantData
							.getCreategroupmembers(
									activity.getApplicationContext(),
									ConstantData.CREATEGROUPOBJ.group_id);
					try {
						// Calling size on a null result throws here and is caught; the null is
						// replaced with an empty list just below.
						Log.i("xmpp", ""+get_array.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (get_array == null) {
						get_array = new ArrayList<CreateGroupMembersObj>();

					}
					for (int i = 0; i < get_array.size(); i++) {
						CreateGroupMembersObj obj = get_array.get(i);
						// Only id, name and category are copied; getView needs no more than the id
						// to tick a row.
						ChatObject object = new ChatObject();
						object.setChattingWithUserID(obj.ChattingWithUserID);
						object.setCattingWithUserName(obj.CattingWithUserName);
						object.setUserIDToCategoryID(obj.UserIDToCategoryID);
						selected_user.put(obj.ChattingWithUserID, object);
					}
					// The adapter is refreshed only after selected_user is complete, because
					// getView reads the map to set each checkbox.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							stopprogressdialog();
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
							new Thread(new Runnable() {

								@Override
								public void run() {

									try {
										chatMenu = ConstantData.myDbHelper
												.getAllChatlistUser();
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (chatMenu == null) {
										ConstantData.myDbHelper
												.deleteAlluser_chatlist();
										activity.pageindex = 1;
										activity.getChatList();
									} else {
										if (chatMenu.size() == 0) {
											ConstantData.myDbHelper
													.deleteAlluser_chatlist();
											activity.pageindex = 1;
											activity.getChatList();
										} else {
											reloadListView();
										}
									}

								}
							}).start();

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

	Thread filterthred;

	/**
	 * Keeps users whose name contains the filter, trimmed and case-insensitive; the filter " Ann "
	 * matches "Joanna". An empty filter matches everyone, since indexOf("") is 0. Only the adapter
	 * gets the result; chatMenu keeps the full list.
	 */
	public void filter_listview_addpter(final String filter_str) {
		try {
			if (chatMenu == null) {
				return;
			}
			if (chatMenu.size() == 0) {
				return;
			}
			try {
				// On the first call filterthred is null, so this throws and is caught before the
				// new thread starts.
				filterthred.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}

			filterthred = new Thread(new Runnable() {

				@Override
				public void run() {
					final List<ChatObject> chatMenu_duplicate = new ArrayList<ChatObject>();

					for (int i = 0; i < chatMenu.size(); i++) {
						ChatObject obj = chatMenu.get(i);
						if (obj.getCattingWithUserName().toLowerCase().trim()
								.indexOf(filter_str.toLowerCase().trim()) != -1) {
							chatMenu_duplicate.add(obj);
						}
					}
					activity.runOnUiThread(new Runnable() {

						@Override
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

	/**
	 * Called from background threads. The list is sorted off the UI thread, and only the adapter
	 * update is posted.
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
			activity.runOnUiThread(new Runnable() {

				@Override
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
	 * Changes the given objects in place. For each user it looks up the last message by a
	 * lowercase id built from the trimmed user id and a fixed host suffix. If none is found, it
	 * uses the date of the database's latest message of any chat. The list is then sorted newest
	 * first. On any exception the input list comes back unsorted, though some objects may already
	 * carry new dates.
	 */
	public List<ChatObject> filter_data_get(List<ChatObject> duplicate_chatMenu) {
		try {
			List<ChatObject> final_list = new ArrayList<ChatObject>();
			for (int i = 0; i < duplicate_chatMenu.size(); i++) {
				ChatObject obj = duplicate_chatMenu.get(i);

				TextMessage lastmessagetext = ConstantData.getlastMessageOfjId(
						activity, (obj.getChattingWithUserID().trim()
								+ "@203.0.113.10").toLowerCase());
				if (lastmessagetext != null) {
					obj.setChatLastDate(lastmessagetext.datetime);
					obj.setChatLastObjFull(lastmessagetext);
				} else {
					lastmessagetext = ConstantData
							.getlastMessageOfdatabase(activity);
					if (lastmessagetext != null) {
						obj.setChatLastDate(lastmessagetext.datetime);
					}
				}
				final_list.add(obj);

			}

			Collections.sort(final_list, date_formate_Comparator);
			return final_list;
		} catch (Exception e) {
			e.printStackTrace();
			return duplicate_chatMenu;
		} catch (Error e) {
			e.printStackTrace();
			return duplicate_chatMenu;
		}
	}

	class ViewHolderNotification {
		public CheckBox checkbox_add_for_create_group;
		public TextView menuitem;
		public TextView menuindex;
		public TextView notificationindex_submenu;
		public ImageView profileimage;

	}

	/**
	 * Holds a reference to the list it is given, not a copy, so a later reassignment of chatMenu
	 * does not reach it until reloadList is called.
	 */
	public class CheeseAdapter extends BaseAdapter {
	    private List<ChatObject> mData;
	    private LayoutInflater mInflater;

	    public CheeseAdapter(List<ChatObject> data) {
            mInflater = LayoutInflater.from(activity);
            mData = data;
        }

		/**
		 * Every caller shown runs this on the UI thread, as notifyDataSetChanged needs.
		 */
		public synchronized void reloadList(List<ChatObject> notlist) {
			this.mData = notlist;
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position_final, View convertView,
				ViewGroup parent) {
			// Every row is inflated anew; convertView is not reused
			final ViewHolderNotification holder = new ViewHolderNotification();

			convertView = mInflater.inflate(R.layout.row_create_group_member, null);

			holder.menuitem = (TextView) convertView.findViewById(R.id.menuitem);
			holder.menuindex = (TextView) convertView
					.findViewById(R.id.textViewIndex);
			holder.profileimage = (ImageView) convertView
					.findViewById(R.id.buttonindex);
			holder.notificationindex_submenu = (TextView) convertView
					.findViewById(R.id.notificationindex_submenu);
			holder.checkbox_add_for_create_group = (CheckBox) convertView.findViewById(R.id.checkbox_add_for_create_group);
			holder.notificationindex_submenu
					.setVisibility((View.GONE));
			// The holder is stored under a layout id key, and the position under the plain tag.
			convertView.setTag(R.layout.submenu_list_item, holder);
			convertView.setTag(position_final);
			holder.menuitem.setVisibility(View.VISIBLE);
			holder.menuitem.setText(mData.get(position_final)
					.getCattingWithUserName().trim());
			holder.menuindex.setText("" + (position_final + 1));
			// The check state is set before the listener is attached, so this call does not add to
			// or remove from selected_user.
			if (selected_user.containsKey(mData.get(position_final).getChattingWithUserID())) {
				holder.checkbox_add_for_create_group.setChecked(true);
			} else {
				holder.checkbox_add_for_create_group.setChecked(false);
			}
			// Keeps selected_user in step with the checkbox: checking adds the row's user,
			// unchecking removes it by id.
			holder.checkbox_add_for_create_group.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						Log.d("selected_user", "selected user is : " + mData.get(position_final).getCattingWithUserName());
						selected_user.put(mData.get(position_final)
								.getChattingWithUserID(), mData
								.get(position_final));
					} else {
						try {
							selected_user.remove(mData.get(
									position_final).getChattingWithUserID());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggle the row's selection
					if (holder.checkbox_add_for_create_group.isChecked()) {
						holder.checkbox_add_for_create_group.setChecked(false);
						try {
							selected_user.remove(mData.get(
									position_final).getChattingWithUserID());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						holder.checkbox_add_for_create_group.setChecked(true);
						Log.d("selected_user", "selected user is : " + mData.get(position_final).getCattingWithUserName());
						selected_user.put(mData.get(position_final)
								.getChattingWithUserID(), mData
								.get(position_final));
					}
				}
			});
			return convertView;
		}
	}
}
