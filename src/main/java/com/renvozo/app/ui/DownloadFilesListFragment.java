/*
 * Shows the files the server allows this user to download. Each file can be saved to external
 * storage or, once a local copy exists, opened in another app. callDataServices fetches a JSON
 * array on a background thread, parses it into DownloadsFileListObject entries and hands them to
 * CheeseAdapter on the UI thread. Row heights measured by the adapter, and the measured heights of
 * the header and bottom bar, feed checkListHeight, which decides whether the list overflows and
 * sets needExtraRow. That flag adds two blank padding rows and lets vertical flings slide the
 * header and bottom bar out of view. A screen-on wake lock is taken when the view is built and
 * released by stopprogressdialog or onDestroyView.
 */
package com.renvozo.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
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

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.entity.DownloadFileListArray;
import com.renvozo.app.entity.DownloadsFileListObject;
import com.renvozo.app.entity.MenuObject;
import com.renvozo.app.utils.MySocketFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Keeps the fetched list in subMenu and shows it through mAdapter. Background threads read these
 * fields and post every view change back through getActivity().runOnUiThread.
 */
@SuppressLint("NewApi")
public class DownloadFilesListFragment extends Fragment {
	private CheeseAdapter mAdapter;
	private String mTitle;
	private ListView subMenuListView;
	
	private LayoutInflater iflater;
	
	Thread filterthred;
	/**
	 * A value of -1 means the view has not been measured yet; checkListHeight returns early while
	 * any of the three still holds -1.
	 */
	private int layheadtitleHeight = -1, btmViewHeight = -1, listHeight = -1;
	private RelativeLayout relhHeader;
	private RelativeLayout btmview;
	/**
	 * True while the header is slid up and the bottom bar hidden; the fling handler and item
	 * clicks test it so each slide animation runs once per direction.
	 */
	private boolean isUp = false;
	/**
	 * When true the adapter reports two extra blank rows, at position 0 and at the end, so data
	 * index is position minus one. Only checkListHeight sets it true, when the list is taller than
	 * the room between header and bottom bar.
	 */
	private boolean needExtraRow;
	/**
	 * Full list from the last successful fetch; filtering builds a separate list from it and
	 * leaves this one unchanged.
	 */
	private List<DownloadsFileListObject> subMenu;
	/**
	 * Non-cancelable overlay shown while a list fetch or a file download runs on a background
	 * thread.
	 */
	private Dialog progressbarfull;
	private android.os.PowerManager pm;
	/**
	 * Acquired once in onCreateView; released by stopprogressdialog or onDestroyView, whichever
	 * comes first.
	 */
	private android.os.PowerManager.WakeLock wakeLock;

	private FirebaseAnalytics firebaseAnalytics;
	public DownloadFilesListFragment() {
	}

	/**
	 * The menu ids are kept so failures reported through ConstantData.error_webservice_call can
	 * name the menu. Hiding the drawer's refresh/clear entry may throw, and that is only logged.
	 */
	public DownloadFilesListFragment(String title, String m, String smid) {
		mTitle = title;
		mainmenuid = m;
		submenuid = smid;
		try {
			XmppSideMenuActivityWithDrawer
					.show_refresh_or_clear_messages_in_menu(false);
		} catch (Exception e) {

			e.printStackTrace();
		}

		Log.d("temp_constructor_id", "mainmenuid : " +mainmenuid +" submenuid :"+ submenuid);

	}

	/**
	 * Field initializers run before any constructor body, so the three-argument constructor's
	 * values replace these empty defaults.
	 */
	String mainmenuid = "";
	String submenuid = "";

	/**
	 * Reuses this fragment for another menu. needExtraRow is reset so the next adapter drops its
	 * padding rows, then the list is fetched again; the existing adapter is reloaded rather than
	 * replaced when data arrives.
	 */
	public void reloadSubMenuFragment(String title, String m, String smid) {
		mTitle = title;
		mainmenuid = m;
		submenuid = smid;
		needExtraRow = false;
		callDataServices();
	}

	private Animation slidebottomdown, slidebottomup;
	ImageView imageView1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_downloads_file_list,
				container, false);
		firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		firebaseAnalytics.setCurrentScreen(getActivity(), "Download", getClass()
				.getSimpleName());
		try {
			this.iflater = inflater;

			subMenuListView = (ListView) rootView
					.findViewById(R.id.subMenulistView);
			relhHeader = (RelativeLayout) rootView.findViewById(R.id.relheder);
			btmview = (RelativeLayout) rootView.findViewById(R.id.btmview);
			LinearLayout ldynamic;
			ldynamic = (LinearLayout) rootView
					.findViewById(R.id.firsttime_load_view_on_fragment);

			// The hint overlay stays visible until the user taps imageView1, which stores false
			// under this key.
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(((XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext)
							.getApplicationContext());

			boolean first_time = prefs.getBoolean(
					"FIRST_TIME_OPEN_MENU_ON_FRAGMENT", true);

			if (first_time) {
				ldynamic.setVisibility(View.VISIBLE);
			} else {
				ldynamic.setVisibility(View.GONE);
			}

			// FULL_WAKE_LOCK keeps the screen on while the first load runs; stopprogressdialog
			// releases it when that load ends.
			pm = (android.os.PowerManager) getActivity().getSystemService(
					Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					android.os.PowerManager.FULL_WAKE_LOCK,
					"DoNotDimScreen");
			wakeLock.acquire();
			progressbarfull = new Dialog(getActivity());
			progressbarfull.getWindow().setBackgroundDrawable(
					new ColorDrawable(
							android.graphics.Color.TRANSPARENT));
			// requestWindowFeature must come before setContentView, because Dialog rejects window
			// features once content has been added.
			progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressbarfull.setContentView(R.layout.full_process_dialog);
			progressbarfull.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// Not cancelable, so the overlay stays until stopprogressdialog dismisses it.
			progressbarfull.setCancelable(false);
			imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
			imageView1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Marks the hint as seen, then returns the activity to its grid with the app
					// name as title and no back button.
					XmppSideMenuActivityWithDrawer mactivity = ((XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext);
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(mactivity
									.getApplicationContext());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT",
							false);
					editor.commit();
					mactivity.set_gridview_at_no_fragment();
					XmppSideMenuActivityWithDrawer
							.setCustomTitle(getResources().getString(
									R.string.app_name));
					XmppSideMenuActivityWithDrawer.setBackVisibliry(false);

				}
			});

			// Only starts a thread; its result is posted to the UI thread after onCreateView
			// returns, so the listeners set below are in place before rows appear.
			callDataServices();
			needExtraRow = false;

			// slidebottomdown makes the bottom bar visible as it starts, and slidebottomup hides
			// it when it ends, so the bar's visibility follows the animation.
			slidebottomdown = AnimationUtils.loadAnimation(getActivity(),
					R.anim.animbottondown);
			slidebottomup = AnimationUtils.loadAnimation(getActivity(),
					R.anim.animbottomup);

			slidebottomdown
					.setAnimationListener(new Animation.AnimationListener() {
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

			slidebottomup
					.setAnimationListener(new Animation.AnimationListener() {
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

			subMenuListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int index, long id) {

							// With padding rows, taps on the two blank rows are ignored and the
							// index shifts back by one. Example: 3 files give 5 rows; positions 0
							// and 4 do nothing, and position 2 maps to subMenu index 1.
							if (needExtraRow) {
								if (index == 0
										|| index == subMenu.size() + 2 - 1) {
									return;
								}
								index = index - 1;
							}

							// A tap on a row with a non-empty link only brings a hidden header and
							// bar back into view; downloading happens from the row's button.
							if (subMenu.get(index).getDownloadLink() != null
									&& subMenu.get(index).getDownloadLink()
											.length() > 0) {

								getActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												if (isUp) {
													isUp = false;

													TranslateAnimation anim = new TranslateAnimation(
															0, 0, -layheadtitleHeight,
															0);
													anim.setDuration(500);
													anim.setFillAfter(true);
													relhHeader.startAnimation(anim);

													btmview.startAnimation(slidebottomdown);

												}

											}
										});

							}
						}
					});

			subMenuListView
					.setOnScrollListener(new AbsListView.OnScrollListener() {
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {

						}

						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

							Log.d("firstVisibleItem", "firstVisibleItem : "+firstVisibleItem);

							// The touch listener is set again on every scroll callback. It routes
							// raw touches to gestureDetector so flings over the list reach
							// onFling.
							view.setOnTouchListener(new OnTouchListener() {

								@Override
								public boolean onTouch(View v, MotionEvent event) {
									return gestureDetector.onTouchEvent(event);
								}
							});
						}
					});

			// The header is measured once at its first draw. Removing the listener keeps later
			// draws from overwriting the height or re-running checkListHeight.
			relhHeader.getViewTreeObserver().addOnPreDrawListener(
					new OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {

							relhHeader.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							layheadtitleHeight = relhHeader.getMeasuredHeight();
							Log.i("msfl", "th==" + layheadtitleHeight);

							checkListHeight();
							return true;
						}
					});

			// Same one-time measurement for the bottom bar; whichever of the three measurements
			// finishes last makes checkListHeight act.
			btmview.getViewTreeObserver().addOnPreDrawListener(
					new OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {

							btmview.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							btmViewHeight = btmview.getMeasuredHeight();
							Log.i("msfl", "th==" + btmViewHeight);

							checkListHeight();
							return true;
						}
					});

		} catch (Exception c) {
			c.printStackTrace();
		} catch (Error c) {
			c.printStackTrace();
		}
		return rootView;
	}

	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

		// Vertical flings hide or show the header and bottom bar when the list overflows the screen
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// The swipe text is used only for the log line below.
			String swipe = "";
			// A 50-pixel threshold applies on each axis. Example: a drag from y=800 to y=700
			// differs by 100, which is over 50, so it counts as Swipe Up.
			float sensitvity = 50;
			if ((e1.getX() - e2.getX()) > sensitvity) {
				swipe += "Swipe Left\n";
			} else if ((e2.getX() - e1.getX()) > sensitvity) {
				swipe += "Swipe Right\n";
			} else {
				swipe += "\n";
			}

			// Slides happen only when the list overflows; when it fits, the header and bar stay
			// put.
			if (needExtraRow) {
				if ((e1.getY() - e2.getY()) > sensitvity) {
					swipe += "Swipe Up\n";
					getActivity().runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									if (!isUp) {
										isUp = true;

										// With setFillAfter the header stays drawn one
										// header-height above its place after 500 ms. Its layout
										// position is unchanged, which is why the reverse
										// animation starts from -layheadtitleHeight.
										TranslateAnimation anim = new TranslateAnimation(
												0, 0, 0, -layheadtitleHeight);
										anim.setDuration(500);
										anim.setFillAfter(true);
										relhHeader.startAnimation(anim);

										btmview.startAnimation(slidebottomup);

									}

								}
							});
				} else if ((e2.getY() - e1.getY()) > sensitvity) {
					swipe += "Swipe Down\n";
					getActivity().runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									if (isUp) {
										isUp = false;

										TranslateAnimation anim = new TranslateAnimation(
												0, 0, -layheadtitleHeight, 0);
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
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	};
	/**
	 * Must stay below simpleOnGestureListener, because field initializers run in textual order and
	 * the listener has to exist before it is passed in.
	 */
	GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);

	/**
	 * Decides whether the list fits between the header and the bottom bar, and lays the list out
	 * accordingly.
	 */
	public void checkListHeight() {

		try {
			if (layheadtitleHeight == -1 || btmViewHeight == -1
					|| listHeight == -1) {
				return;
			}

			DisplayMetrics displaymetrics = new DisplayMetrics();

			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(displaymetrics);

			int screenHeight = displaymetrics.heightPixels;

			// Example: a 1920-pixel screen with a 150 header and a 120 bar allows 1920-150-120-10
			// = 1640. A measured list of 1700 exceeds that and switches to padding mode.
			int allowed_height = (screenHeight - layheadtitleHeight
					- btmViewHeight - 10);

			if (allowed_height < listHeight) {
				needExtraRow = true;
				RelativeLayout.LayoutParams listparam = (RelativeLayout.LayoutParams) subMenuListView
						.getLayoutParams();
				try {
					// In padding mode the list fills the parent top to bottom, and the blank first
					// and last rows keep real items clear of the header and bar.
					listparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					listparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				} catch (Exception d) {
				}
				subMenuListView.setLayoutParams(listparam);

				// A new adapter is needed because its constructor leaves lRowHieght null while
				// needExtraRow is true, so getView stops measuring rows and no longer calls back
				// here.
				mAdapter = new CheeseAdapter(
						subMenu);
				subMenuListView.setAdapter(mAdapter);
			} else {
				RelativeLayout.LayoutParams listparam = (RelativeLayout.LayoutParams) subMenuListView
						.getLayoutParams();

				// When the list fits, it sits between the header and the bar; an anchor of 0
				// clears the align-parent rules a previous overflow may have set.
				listparam.addRule(RelativeLayout.BELOW, R.id.relheder);
				listparam.addRule(RelativeLayout.ABOVE, R.id.btmview);
				try {
					listparam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					listparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

				} catch (Exception d) {
				}
				subMenuListView.setLayoutParams(listparam);
			}
		} catch (Exception c) {
			c.printStackTrace();
		} catch (Error c) {
			c.printStackTrace();
		}
	}

	/**
	 * Filters on a new thread by case-insensitive, trimmed substring match on file names. An empty
	 * filter keeps every file, since indexOf of an empty string is 0.
	 */
	public void filter_listview_addpter(final String filter_str) {
		try {
			if (subMenu == null) {
				return;
			}
			if (subMenu.size() == 0) {
				return;
			}

			try {
				// On the first call filterthred is still null; the resulting exception is caught
				// and only logged.
				filterthred.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}

			filterthred = new Thread(new Runnable() {
				@Override
				public void run() {

					final List<DownloadsFileListObject> tempMenuList = new ArrayList<DownloadsFileListObject>();

					String menuname;
					for (int i = 0; i < subMenu.size(); i++) {
						DownloadsFileListObject o = subMenu.get(i);
						menuname = o
								.getFileName();
						int s = menuname.toLowerCase().trim()
								.indexOf(filter_str.toLowerCase().trim());
						if (s != -1) {
							tempMenuList.add(o);
						}
					}

					// A fresh adapter is posted to the UI thread, because only that thread may
					// change the ListView.
					getActivity().runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									mAdapter = new CheeseAdapter(
											tempMenuList);
									subMenuListView.setAdapter(mAdapter);
								}
							});
				}
			});
			filterthred.start();
		} catch (Exception c) {

			c.printStackTrace();
		} catch (Error c) {
			c.printStackTrace();
		}
	}

	/**
	 * Builds one row per file, plus two blank rows when needExtraRow is set. It also measures each
	 * row once so the total list height can be compared with the screen.
	 */
	public class CheeseAdapter extends BaseAdapter {

		private List<DownloadsFileListObject> mData
		;
		/**
		 * Maps "rh"+position to that row's measured height as a string. "-1" marks a measurement
		 * still pending; the map is null when the adapter was created in padding mode.
		 */
		private HashMap<String, String> lRowHieght;

		public CheeseAdapter(
				List<DownloadsFileListObject> list) {
			mData = list;
			if (!needExtraRow) {
				lRowHieght = new HashMap<String, String>();
			}
		}

		/**
		 * A new height map drops measurements of the old rows, so the total is rebuilt from the
		 * new list.
		 */
		public synchronized void reloadList(
				List<DownloadsFileListObject> list) {
			mData = list;
			if (!needExtraRow) {
				lRowHieght = new HashMap<String, String>();
			}
			notifyDataSetChanged();
		}

		/**
		 * Placeholder item returned for the two padding positions; only its id is set.
		 */
		private MenuObject getBottomRow() {
			MenuObject obj = new MenuObject();
			obj.set$id("-2");
			return obj;
		}

		@Override
		public int getCount() {

			if (needExtraRow) {
				return mData.size() + 2;
			} else {

				return mData.size();
			}

		}

		/**
		 * Sums measured heights in index order and skips rows still at "-1". After each measured
		 * row the running sum goes to listHeight and checkListHeight runs. Example: heights 100,
		 * -1 and 120 lead to checks with 100 and then 220. Once a check turns needExtraRow on, the
		 * next measured row ends the loop.
		 */
		protected void CalculareRowHight() {
			int listhHeight = 0;
			for (int i = 0; i < mData.size(); i++) {
				if (lRowHieght.containsKey("rh" + i)
						&& Integer.parseInt(lRowHieght.get("rh" + i)) >= 0) {

					if (needExtraRow) {
						return;
					}
					listhHeight = listhHeight
							+ Integer.parseInt(lRowHieght.get("rh" + i));
					listHeight = listhHeight;
					checkListHeight();
				}
			}
		}

		@Override
		public Object getItem(int position) {
			if (needExtraRow) {
				if (position == 0 || position == mData.size() + 2 - 1) {
					return getBottomRow();
				}
			}
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call and never reuses convertView, so each row gets its own
		 * holder, click listener and measurement listener.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolderNotification holder = new ViewHolderNotification();
			final View vrowhight;

			vrowhight = iflater.inflate(R.layout.row_downloads_file_list, null);
			holder.submenu_relative = (RelativeLayout) vrowhight
					.findViewById(R.id.submenu_relative);
			holder.menuitem = (TextView) vrowhight.findViewById(R.id.menuitem);
			holder.textfile_modifieddate_type_size = (TextView) vrowhight
					.findViewById(R.id.textfile_modifieddate_type_size);
			holder.textfile_download = (TextView) vrowhight
					.findViewById(R.id.textfile_download);

			holder.saprator = (TextView) vrowhight.findViewById(R.id.saprator);
			holder.menuindex = (TextView) vrowhight
					.findViewById(R.id.textViewIndex);
			holder.profileimage = (ImageView) vrowhight
					.findViewById(R.id.buttonindex);
			vrowhight.setTag(R.layout.submenu_list_item_new, holder);
			vrowhight.setTag(position);

			final String DownloadLink;
			// Padding rows are blanked and their button hidden, so they cannot start a download or
			// view.
			if (needExtraRow) {
				if (position == 0 || position == mData.size() + 2 - 1) {
					holder.menuindex.setText("");
					holder.profileimage.setVisibility(View.INVISIBLE);
					holder.saprator.setVisibility(View.INVISIBLE);
					holder.menuitem.setText("");
					holder.textfile_modifieddate_type_size.setText("");

					holder.textfile_download.setVisibility(View.INVISIBLE);
					DownloadLink = "";
				} else {

					// The shown number equals the position because the blank row takes position 0.
					// Position 1 shows "1" and reads mData index 0; without padding, position 0
					// shows "1".
					holder.menuindex.setText("" + (position));

					holder.menuitem.setVisibility(View.VISIBLE);
					holder.menuitem
							.setText(mData.get(position - 1).getFileName()
									.trim());

					// Subtitle joins the trimmed date, type and size with hyphens.
					holder.textfile_modifieddate_type_size
							.setText(mData.get(position - 1)
									.getLastModifiedDate().trim()
									+ "-"
									+ mData.get(position - 1).getFiletype()
											.trim()
									+ "-"
									+ mData.get(position - 1).getFilesize()
											.trim());
					DownloadLink = mData.get(position - 1).getDownloadLink()
							.trim();
					// The label is chosen from whether a local copy exists. The click handler
					// reads the label back and treats only "Download" as a download request, so
					// these strings and that check must stay in step.
					if (ConstantData
							.file_already_existed_or_not(DownloadLink)) {
						holder.textfile_download.setText("     View     ");

					} else {
						holder.textfile_download.setText("Download");
					}

				}

			} else {
				holder.menuindex.setText("" + (position + 1));

				holder.menuitem.setVisibility(View.VISIBLE);
				holder.menuitem.setText(mData.get(position).getFileName()
						.trim());

				holder.textfile_modifieddate_type_size.setText(mData
						.get(position).getLastModifiedDate().trim()
						+ "-"
						+ mData.get(position).getFiletype().trim()
						+ "-"
						+ mData.get(position).getFilesize().trim());
				DownloadLink = mData.get(position).getDownloadLink().trim();
				if (ConstantData.file_already_existed_or_not(DownloadLink)) {
					holder.textfile_download.setText("     View     ");

				} else {
					holder.textfile_download.setText("Download");
				}

			}

			holder.textfile_download
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							String view_path = "";
							String txt_download_view = holder.textfile_download
									.getText().toString();
							// A missing connection blocks viewing as well as downloading, even
							// though viewing opens a local file.
							if (!ConstantData
									.isConnectingToInternet(getActivity())) {
								ConstantData
										.InternetConnectionDialog(getActivity());
							} else {
								if (txt_download_view
										.equalsIgnoreCase("Download")) {
									ConstantData
											.sendFirebaseAnalytics(
													firebaseAnalytics,
													"download click",
													"download  from "
															+ XmppSideMenuActivityWithDrawer.mTitleText
																	.getText()
																	.toString(),
													"icon");

									download_file_process(DownloadLink);
								} else {
									ConstantData.sendFirebaseAnalytics(
											firebaseAnalytics, "view click",
											"view  from "
													+ XmppSideMenuActivityWithDrawer.mTitleText
															.getText()
															.toString(),
											"icon");
									view_path = "";
									File file = ConstantData
											.file_get_by_downloadlink(DownloadLink);

									// The extension keeps its dot: a link ending "report.PDF"
									// gives ".PDF", lowered to ".pdf" for the MIME lookup. A link
									// with no dot makes substring throw on index -1, and extension
									// stays "".
									String extension = "";
									try {
										extension = DownloadLink.substring(
												DownloadLink.lastIndexOf("."),
												DownloadLink.length());
									} catch (Exception e) {
									}

									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.fromFile(file),
											ConstantData
													.getApplicationType(extension
															.toLowerCase()));
									// NO_HISTORY keeps the viewer activity out of the back stack
									// once the user leaves it.
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

									try {
										getActivity().startActivity(intent);
									} catch (android.content.ActivityNotFoundException e1) {
										try {
											view_path = file.getAbsolutePath();
										} catch (Exception e2) {
											e2.printStackTrace();
										}

										ConstantData
												.ShowAlertMessage(
														"Message",
														"Download FilePath : "
																+ view_path,
														getActivity());
									}
								}
							}

						}
					});

			// Marking "-1" at once means later getView calls for the same position add no second
			// listener. The first pre-draw stores the real height and, unless in padding mode,
			// recomputes the total.
			if (lRowHieght != null && !lRowHieght.containsKey("rh" + position)) {
				lRowHieght.put("rh" + position, "-1");

				vrowhight.getViewTreeObserver().addOnPreDrawListener(
						new OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {

								vrowhight.getViewTreeObserver()
										.removeOnPreDrawListener(this);

								int th = vrowhight.getMeasuredHeight();
								Log.i("msfl", position + "==" + th);
								lRowHieght.put("rh" + position, th + "");

								if (!needExtraRow) {
									CalculareRowHight();
								}

								return true;
							}
						});

			}

			return vrowhight;
		}

		/**
		 * Holds the row's views found in getView; it is stored as a keyed tag on the row.
		 */
		class ViewHolderNotification {
			public TextView menuitem, menuindex;
			public RelativeLayout submenu_relative;

			public TextView textfile_modifieddate_type_size;
			public TextView saprator;
			public ImageView profileimage;
			public TextView textfile_download;

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Released only if still held, since stopprogressdialog may already have released it.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * Dismissing first means repeated calls leave a single dialog showing; failures of either step
	 * are ignored.
	 */
	public void startprogressdialog() {
		try {
			progressbarfull.dismiss();
		} catch (Exception x) {
		}
		try {
			progressbarfull.show();
		} catch (Exception s) {
		}
	}

	/**
	 * Besides closing the overlay, this releases the wake lock. Nothing re-acquires it, so the
	 * screen is kept on only until the first load or download ends.
	 */
	public void stopprogressdialog() {
		if (progressbarfull != null) {
			try {
				progressbarfull.dismiss();
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
			} catch (Exception x) {
				x.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the file list on a background thread. The "AuthenticationFalse" reply forces a new
	 * login. Any other reply is parsed as a JSON array and posted to the list. A null or empty
	 * result leaves the previous list on screen.
	 */
	public void callDataServices() {
		if (!ConstantData.isConnectingToInternet(getActivity())) {
			ConstantData
					.ShowAlertMessage(
							"Alert",
							"Your internet connection is not working. Please connect to internet and try again",
							getActivity());
			stopprogressdialog();
			return;
		} else {
			try {
				startprogressdialog();
				new Thread(
						new Runnable() {
							@Override
							public void run() {

								UserFunctions userFunction = new UserFunctions();
								// Stays "" when the request throws an Exception; the later parse
								// and reporting code depends on that.
								String String_str = "";
								try {
									String_str = userFunction
											.UserCategoryWiseAllowedFolderForDownload_List_str();
								} catch (Exception c1) {
									c1.printStackTrace();
								} catch (final Error e) {
									Log.e("error", "side menu load "
											+ e.toString());
									getActivity().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													stopprogressdialog();
													try {
														ConstantData.CHATLIST.Progressbar_View_header
																.setVisibility(View.GONE);
														ConstantData
																.ShowAlertMessage(
																		"Alert",
																		"Error : \n"
																				+ String.valueOf(e),
																		getActivity());
													} catch (Exception g) {
														g.printStackTrace();
													}
												}
											});
								}

								try {
									Log.d("st", String_str.toString());
									if (String_str
											.equalsIgnoreCase("AuthenticationFalse")) {
										// The session dialog is not cancelable, so Ok is the only
										// way out: it clears user data, opens Login and finishes
										// the activity. The return skips parsing.
										getActivity()
												.runOnUiThread(
														new Runnable() {
															@Override
															public void run() {
																stopprogressdialog();
																AlertDialog.Builder builder = new AlertDialog.Builder(
																		getActivity());
																builder.setTitle("Please login again.");
																builder.setMessage("your session has timed out");

																builder.setPositiveButton(
																		"Ok",
																		new DialogInterface.OnClickListener() {
																			public void onClick(
																					DialogInterface dialog,
																					int which) {

																				dialog.dismiss();
																				ConstantData
																						.clearUserData(getActivity()
																								.getApplicationContext());
																				
																				Intent i = new Intent(
																						getActivity()
																								.getApplicationContext(),
																						Login.class);

																				startActivity(i);

																				getActivity()
																						.finish();

																			}
																		});

																// Create the alert
																// dialog
																AlertDialog dialog = builder
																		.create();
																dialog.setCancelable(false);
																// Show the alert
																// dialog
																dialog.show();
															}
														});
										return;
									}
									JsonParser parser = new JsonParser();
									JsonArray subArray = parser.parse(String_str).getAsJsonArray();
									Log.i("jgsonarr",subArray.toString()+"");
									// The array is re-serialized and wrapped in an object so Gson
									// can fill DownloadFileListArray. For example "[{...},{...}]"
									// becomes {"downloadfilelist":[{...},{...}]}. Only fields
									// marked with @Expose are read.
									String_str=subArray.toString();

									String_str = "{\"downloadfilelist\":"+String_str+"}";
									
									
									final DownloadFileListArray call_Responce = new GsonBuilder()
											.excludeFieldsWithoutExposeAnnotation()
											.create().fromJson(String_str,
													DownloadFileListArray.class);
									getActivity().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													stopprogressdialog();

													if (call_Responce != null
															&& call_Responce
																	.getDownloadfilelist() != null
															&& call_Responce
																	.getDownloadfilelist()
																	.size() > 0) {
														
														subMenu = call_Responce
																.getDownloadfilelist();
														// The first result creates the adapter; later
														// results reload it in place, which also resets its
														// height map.
														if (mAdapter == null) {
															mAdapter = new CheeseAdapter(
																	subMenu);
															subMenuListView.setAdapter(mAdapter);
														} else {
															mAdapter.reloadList(subMenu);
														}
													}
												}
											});
								} catch (final Exception e) {
									// getActivity returns null once the fragment is detached, so
									// the thread stops here instead of posting to a missing
									// activity.
									if (getActivity() == null) {
										stopprogressdialog();
										return;
									}
									// A report is sent only when the server returned text. An
									// empty String_str means the request itself failed, and that
									// was already logged above.
									if(!String_str.equalsIgnoreCase("")){
										// The anonymous Object class is declared inside run(), so
										// getEnclosingMethod().getName() yields "run" as the
										// method name in the report.
										ConstantData.error_webservice_call(getActivity()
												.getApplicationContext(),
												mainmenuid,
												submenuid, e.toString(),
												getClass().getSimpleName(),
												new Object() {
												}.getClass()
												.getEnclosingMethod()
												.getName());
									}
									Log.e("error", "side menu load "
											+ e.toString());
									getActivity().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {

													stopprogressdialog();
													try {
														ConstantData.CHATLIST.Progressbar_View_header
																.setVisibility(View.GONE);
														ConstantData
																.ShowAlertMessage(
																		"Alert",
																		getString(R.string.error_message),
																		getActivity());
													} catch (Exception g) {
														g.printStackTrace();
													}

												}
											});
								}
							}
						}).start();
			} catch (Exception c) {
				c.printStackTrace();
			} catch (Error c) {
				c.printStackTrace();
			}
		}

	}

	/**
	 * Builds an HTTP/1.1 client with UTF-8 content. It registers plain sockets on port 80 and
	 * EasySSLSocketFactory on 443, and falls back to a default client if setup throws.
	 */
	public HttpClient createHttpClient() {
		try {

			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https",
					new EasySSLSocketFactory(), 443));
			ThreadSafeClientConnManager m = new ThreadSafeClientConnManager(
					params, registry);
			return new DefaultHttpClient(m, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}

	}

	/**
	 * Canonical paths resolve ".." and links before comparing, and the trailing separator stops a
	 * sibling such as "Downloads2" from matching. Example: a name of "../x" resolves outside
	 * Downloads and returns false; an IOException also returns false.
	 */
	private static boolean isInsideFolder(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Downloads one file on a background thread. It derives a file name under msfl/Downloads,
	 * posts the request form, and streams a 200 response into the file. It then refreshes the list
	 * so the row's label is chosen again.
	 */
	public void download_file_process(final String DownloadLink) {
		try {
			startprogressdialog();

			new Thread(
					new Runnable() {
						@Override
						public void run() {

							final String file_dounload_path = DownloadLink;
							String filename = ConstantData
									.download_file_url_to_file_name(file_dounload_path);
							// Backslashes are stripped before the name is joined to the folder
							// path.
							filename = filename.replace("\\", "");
							String root = Environment.getExternalStorageDirectory()
									.toString();
							String rootfilesave = root+"/msfl/Downloads";

							File myDir = new File(rootfilesave);

							if (!myDir.exists()) {
								myDir.mkdirs();
							}

							File myfilename = new File(myDir, filename);

							// Names that would land outside the download folder are refused; the
							// overlay is closed and nothing is requested.
							if (!isInsideFolder(myDir, myfilename)) {
								getActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												stopprogressdialog();
											}
										});
								return;
							}

							// Removing an existing copy first lets the download replace it rather
							// than append to it.
							try {
								myfilename.delete();
							} catch (Exception e) {
								e.printStackTrace();
							}

							myfilename = new File(myDir, filename);

							if (!myDir.exists()) {
								myDir.mkdirs();
							}

							URL url = null;

							List<NameValuePair> pairs = new ArrayList<NameValuePair>();
							pairs.add(new BasicNameValuePair("RequestType",
									"UserCategoryWiseAllowedFolderForDownload_Download"));
							pairs.add(new BasicNameValuePair("UserId",
									ConstantData.MSFLUserData
											.getValueForKey("UserId")));
							pairs.add(new BasicNameValuePair("ObjSec",
									ConstantData.MSFLUserData
											.getValueForKey("ObjSec")));
							pairs.add(new BasicNameValuePair("DownloadLink",
									DownloadLink));

							HttpsURLConnection urlConnection = null;
							InputStream inputStream = null;
							try {
								url = new URL("https://backoffice.example/MobileApplicationAPI/UtilityAPI/UserCategoryWiseAllowedFolderForDownload.aspx");
								urlConnection = (HttpsURLConnection) url
										.openConnection();

								urlConnection.setSSLSocketFactory(new MySocketFactory());
								// Besides this connection, this replaces the default socket
								// factory for every HttpsURLConnection opened later in the
								// process.
								HttpsURLConnection.setDefaultSSLSocketFactory(new MySocketFactory());
								// Accepts only the one expected host name, compared
								// case-insensitively, and then still requires the platform's
								// default verifier to pass. Any other name fails.
								urlConnection
										.setHostnameVerifier(new HostnameVerifier() {

											@Override
											public boolean verify(String arg0,
																  SSLSession arg1) {

												if ("backoffice.example"
														.equalsIgnoreCase(arg0)) {
													return HttpsURLConnection
															.getDefaultHostnameVerifier()
															.verify(arg0, arg1);
												} else {
													return false;
												}

											}

										});

								urlConnection.setRequestMethod("POST");
								urlConnection.setDoOutput(true);
								// Ten seconds each for connecting and for every read; a timeout
								// surfaces as an IOException below.
								urlConnection.setConnectTimeout(10 * 1000);
								urlConnection.setReadTimeout(10 * 1000);
								OutputStream os = urlConnection
										.getOutputStream();
								BufferedWriter writer = new BufferedWriter(
										new OutputStreamWriter(os, "UTF-8"));
								// The body is the four pairs serialized by ConstantData.getQuery,
								// written as UTF-8.
								writer.write(ConstantData.getQuery(pairs));
								writer.flush();
								writer.close();
								os.close();

								int statusCode = urlConnection
										.getResponseCode();

								Log.v("", "Download File List Fragmnet Response code : "
										+ statusCode);

								/* 200 represents HTTP OK */
								if (statusCode == 200) {
									inputStream = urlConnection
											.getInputStream();
								} else {
									InputStream errorStream = urlConnection
											.getErrorStream();
									if (errorStream != null) {
										errorStream.close();
									}
								}

							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
								ConstantData.error_webservice_call(getActivity()
										.getApplicationContext(),
										mainmenuid, submenuid,
										e1.toString(), getClass()
												.getSimpleName(),
										new Object() {
										}.getClass().getEnclosingMethod()
												.getName());
							} catch (ClientProtocolException e2) {
								e2.printStackTrace();
								ConstantData.error_webservice_call(getActivity()
										.getApplicationContext(),
										mainmenuid, submenuid,
										e2.toString(), getClass()
												.getSimpleName(),
										new Object() {
										}.getClass().getEnclosingMethod()
												.getName());
							} catch (IOException e3) {
								e3.printStackTrace();
								ConstantData.error_webservice_call(getActivity()
										.getApplicationContext(),
										mainmenuid, submenuid,
										e3.toString(), getClass()
												.getSimpleName(),
										new Object() {
										}.getClass().getEnclosingMethod()
												.getName());
							}

							// Each exception type is only logged and reported, and the thread goes
							// on to close the overlay.
							if (inputStream != null) {
								OutputStream output;
								try {
									File myFilenamewithpath = new File(myfilename.getAbsolutePath());

									output = new FileOutputStream(myFilenamewithpath);

									byte data[] = new byte[1024];

									int count;

									// Copies in 1024-byte chunks; read returns -1 at end of
									// stream, and count limits each write to the bytes actually
									// read.
									while ((count = inputStream.read(data)) != -1) {
										output.write(data, 0, count);
									}
									output.flush();
									output.close();
									inputStream.close();

								} catch (FileNotFoundException e) {
									e.printStackTrace();
									ConstantData.error_webservice_call(getActivity()
											.getApplicationContext(),
											mainmenuid, submenuid,
											e.toString(), getClass()
													.getSimpleName(),
											new Object() {
											}.getClass().getEnclosingMethod()
													.getName());
								} catch (IOException e) {
									e.printStackTrace();
									ConstantData.error_webservice_call(getActivity()
											.getApplicationContext(),
											mainmenuid, submenuid,
											e.toString(), getClass()
													.getSimpleName(),
											new Object() {
											}.getClass().getEnclosingMethod()
													.getName());
								} catch (Exception e) {
									e.printStackTrace();
									ConstantData.error_webservice_call(getActivity()
											.getApplicationContext(),
											mainmenuid, submenuid,
											e.toString(), getClass()
													.getSimpleName(),
											new Object() {
											}.getClass().getEnclosingMethod()
													.getName());
								}

							}

							// Checked again because the download may outlast the fragment's
							// attachment to its activity.
							if (getActivity() == null) {
								stopprogressdialog();
								return;
							}
							getActivity().runOnUiThread(
									new Runnable() {
										@Override
										public void run() {

											stopprogressdialog();

											try {
												// Redrawing the rows makes getView re-check each
												// link against local storage, so a finished file
												// shows "View".
												mAdapter.notifyDataSetChanged();
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									});

						}
					}).start();

		} catch (Exception c) {
			c.printStackTrace();
		} catch (Error c) {
			c.printStackTrace();
		}

	}
}
