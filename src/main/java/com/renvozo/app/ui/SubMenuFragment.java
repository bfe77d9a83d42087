/*
 * Shows the child entries of one menu item in a list and routes a row tap to a fragment, an
 * activity or a depository picker dialog, chosen by the main and sub menu ids. The adapter
 * measures each row as it is drawn and sums the heights into listHeight; checkListHeight compares
 * that sum with the screen space left between the header and the bottom bar. If the list is
 * taller, the fragment enters padded mode (needExtraRow): two blank rows are added, click
 * positions are shifted, and vertical flings slide the header and bottom bar away or back. A task
 * run 3 seconds after view creation opens the entry named by
 * ConstantData.SUBMENUID_BY_NOTIFICATION. A search filter runs on a background thread and swaps in
 * a new adapter on the UI thread.
 */
package com.renvozo.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.entity.MenuObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubMenuFragment extends Fragment {

	/**
	 * Full, unfiltered child list. The notification lookup and checkListHeight read it, while
	 * mAdapter may hold a filtered copy.
	 */
	private List<MenuObject> subMenu;

	/**
	 * Replaced on reload and on each filter. Row taps index its mData, not subMenu, so a tap maps
	 * to the row shown after filtering.
	 */
	private CheeseAdapter mAdapter;

	/**
	 * The header slides up by its own measured height, and the bottom bar is driven by
	 * slidebottomup and slidebottomdown.
	 */
	private RelativeLayout relhHeader, btmview;

	/**
	 * Each value stays -1 until measured. While listHeight is -1, checkListHeight's comparison
	 * fails for any positive free space, so the list stays unpadded.
	 */
	private int layheadtitleHeight = -1, btmViewHeight = -1, listHeight = -1;
	private Animation slidebottomdown, slidebottomup;
	/**
	 * isUp is true while the header is slid away; it keeps a second fling in the same direction
	 * from replaying the animation. needExtraRow is reset to false on view creation and on reload,
	 * and only checkListHeight sets it to true.
	 */
	private boolean isUp = false, needExtraRow;

	private ListView subMenuListView;

	private String mTitle;

	/**
	 * Parent entry whose main menu id is passed to the activity's notification count update.
	 * reloadSubMenuFragment does not replace it.
	 */
	private MenuObject menuObject = null;

	private static final String TAG = "SubMenuFragment";

	private FirebaseAnalytics firebaseAnalytics;

	ImageView imageView1;

	/**
	 * Compared as strings against ids such as "1" and "2" to pick click targets and row colours.
	 */
	String mainmenuid = "", submenuid = "";
	/**
	 * Most recent search thread, stopped before a new search starts.
	 */
	Thread filterthred;

	/**
	 * Saved in onCreateView and used by the adapter's getView to inflate rows.
	 */
	private LayoutInflater inflater;

	/**
	 * The no-argument form leaves subMenu and menuObject null and both ids as empty strings.
	 */
	public SubMenuFragment() {
	}

	/**
	 * setRetainInstance keeps this instance across configuration changes, so the
	 * constructor-supplied list, ids and title survive. Any exception from hiding the activity's
	 * refresh or clear menu action is printed and ignored.
	 */
	public SubMenuFragment(MenuObject menuObject, String mainmenuid,
						   String submenuid) {
		setRetainInstance(true);
		this.subMenu = menuObject.getChildren();
		this.mainmenuid = mainmenuid;
		this.submenuid = submenuid;

		this.menuObject = menuObject;
		this.mTitle = menuObject.getMainMenuTitle();

		try {
			XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("temp_constructor_id", "mainmenuid : " + this.mainmenuid + " submenuid :" + this.submenuid);
	}

	/**
	 * Returns the parent entry given to the constructor, which reload does not change.
	 */
	public MenuObject getMenuObject() {
		return this.menuObject;

	}

	/**
	 * needExtraRow is cleared before the new adapter is built, so the adapter constructor sees
	 * unpadded mode and allocates a fresh row-height map, and measuring starts over. Any exception
	 * is printed and ignored, including one raised when the list view does not exist yet. Fields
	 * assigned before that point keep their new values.
	 */
	public void reloadSubMenuFragment(MenuObject menuObject, String mainmenuid,
									  String submenuid) {
		try {
			this.subMenu = menuObject.getChildren();
			this.mainmenuid = mainmenuid;
			this.submenuid = submenuid;
			this.mTitle = menuObject.getMainMenuTitle();
			this.needExtraRow = false;
			this.mAdapter = new CheeseAdapter(subMenu);
			subMenuListView.setAdapter(this.mAdapter);
		} catch (Exception ig) {
			ig.printStackTrace();
		} catch (Error ig) {
			ig.printStackTrace();
		}
	}

	/**
	 * Horizontal movement only adds text to the log line. Vertical flings act only in padded mode
	 * and need more than 50 px of travel. For example, a fling from y=600 to y=500 (100 > 50)
	 * slides the header up by layheadtitleHeight over 500 ms, and fillAfter keeps it there. The
	 * bottom bar plays slidebottomup, whose end listener sets it to GONE. A downward fling
	 * reverses both moves.
	 */
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
								float velocityY) {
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
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Checking isUp inside the runnable makes repeated flings in the same
							// direction do nothing until the opposite fling.
							if (isUp == false) {
								isUp = true;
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
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isUp == true) {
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
			// Returns the base class result, so the fling is not reported as consumed.
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	};

	/**
	 * Fed only from the list's touch listener, which onScroll installs.
	 */
	GestureDetector gestureDetector = new GestureDetector(
			simpleOnGestureListener);

	/**
	 * Runs after onCreateView has assigned firebaseAnalytics, and reports the screen under the
	 * activity's current title text when that view exists.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (XmppSideMenuActivityWithDrawer.mTitleText != null)
			firebaseAnalytics.setCurrentScreen(getActivity(),
					XmppSideMenuActivityWithDrawer.mTitleText.getText()
							.toString(), "SubMenuFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_submenu, container, false);

		// for firebaseAnalytics
		firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

		if (XmppSideMenuActivityWithDrawer.mTitleText != null)
			firebaseAnalytics.setCurrentScreen(getActivity(),
					XmppSideMenuActivityWithDrawer.mTitleText.getText()
							.toString(), "SubMenuFragment");

		// Kept for CheeseAdapter.getView, which inflates every row with it.
		this.inflater = inflater;
		// All view setup shares one try block. A failure partway leaves later listeners unset, but
		// the inflated view is still returned.
		try {
			subMenuListView = (ListView) mainView.findViewById(R.id.subMenulistView);
			relhHeader = (RelativeLayout) mainView.findViewById(R.id.relheder);
			btmview = (RelativeLayout) mainView.findViewById(R.id.btmview);

			((TextView) mainView.findViewById(R.id.top_date))
					.setVisibility(View.INVISIBLE);
			((TextView) mainView.findViewById(R.id.top_time))
					.setVisibility(View.INVISIBLE);
			((TextView) mainView.findViewById(R.id.top_selected_textview))
					.setVisibility(View.INVISIBLE);


			// Shown while the preference FIRST_TIME_OPEN_MENU_ON_FRAGMENT is true, which is its
			// default. Only the logo tap below sets it to false.
			LinearLayout firsttime_load_view = (LinearLayout) mainView
					.findViewById(R.id.firsttime_load_view_on_fragment);

			// The activity is taken from its static finalgetcontext field and used here only for
			// its application context.
			XmppSideMenuActivityWithDrawer fa = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;

			try {
				XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(fa.getApplicationContext());
			boolean msgrecived = sharedPreferences.getBoolean(
					"FIRST_TIME_OPEN_MENU_ON_FRAGMENT", true);
			if (msgrecived) {
				// SHOW
				firsttime_load_view.setVisibility(View.VISIBLE);

			} else {
				// HIDE
				firsttime_load_view.setVisibility(View.GONE);

			}

			// A logo tap sends analytics and clears the first-time flag. The activity then returns
			// to its grid with the app name as title and the back control hidden.
			this.imageView1 = (ImageView) mainView.findViewById(R.id.imageView1);
			imageView1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.e("SubMenuFragment",
							"onClick:top_image "
									+ getString(R.string.clicked_top_portion)
									+ " from "
									+ XmppSideMenuActivityWithDrawer.mTitleText
									.getText().toString());
					ConstantData
							.sendFirebaseAnalytics(firebaseAnalytics,
									"Sub menu 1 Logo",
									"Sub menu 1 Logo", "image"
							);
					XmppSideMenuActivityWithDrawer fa = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;
					SharedPreferences sharedPreferences = PreferenceManager
							.getDefaultSharedPreferences(fa
									.getApplicationContext());
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", false);
					// commit writes synchronously, so the flag is stored before the activity
					// changes views.
					editor.commit();

					fa.set_gridview_at_no_fragment();
					String mTitle2 = getResources().getString(R.string.app_name);
					XmppSideMenuActivityWithDrawer.setCustomTitle(mTitle2);
					XmppSideMenuActivityWithDrawer.setBackVisibliry(false);
				}
			});

			// The first adapter is built before needExtraRow is reset here. Row measuring starts
			// when rows draw and may switch the list to padded mode.
			mAdapter = new CheeseAdapter(subMenu);
			subMenuListView.setAdapter(mAdapter);
			needExtraRow = false;

			slidebottomdown = AnimationUtils.loadAnimation(getActivity(),
					R.anim.animbottondown);

			slidebottomup = AnimationUtils.loadAnimation(getActivity(),
					R.anim.animbottomup);

			// The bar becomes visible as it starts sliding back in.
			slidebottomdown
					.setAnimationListener(new Animation.AnimationListener() {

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

			// The bar becomes GONE once it has slid out, so it no longer takes layout space.
			slidebottomup
					.setAnimationListener(new Animation.AnimationListener() {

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

			subMenuListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View view,
												int position, long arg3) {
							// In padded mode, position 0 and position size+1 are the blank padding
							// rows and do nothing when tapped. Any other position is shifted down
							// by one to index the shown list, which a search may have filtered. For
							// example, with 5 items, positions 1 to 5 map to items 0 to 4.
							if (needExtraRow) {
								if (position == 0)
									return;

								if (position == mAdapter.mData.size() + 2 - 1)
									return;

								position = position - 1;
							}

							// The title is read from the tapped row's TextView. If that fails it
							// stays empty, and the empty string goes to analytics and the next
							// screen.
							String Submenutitle2 = "";
							try {
								Submenutitle2 = ((TextView) view
										.findViewById(R.id.menuitem)).getText()
										.toString();
							} catch (Exception e) {
								e.printStackTrace();
							}
							Log.e(TAG, "onItemClick:mTitle:: " + mTitle);
							// Rows with a non-empty API link go through the full dispatch below.
							// Rows with no link go to the else branch, where only one id pair does
							// anything.
							if (mAdapter.mData.get(position).getAPILink() != null) {
								if (mAdapter.mData.get(position).getAPILink().length() > 0) {
									MenuObject subMenuObject = mAdapter.mData.get(position);
									subMenuObject.OldTitle1 = mTitle;
									Log.e(TAG, "onItemClick: mainmenuid::"
											+ mainmenuid);
									ConstantData
											.sendFirebaseAnalytics(firebaseAnalytics,
													mainmenuid,
													Submenutitle2, "");
									// The ids then select the target. Under main menu "1",
									// submenus 32 to 39 each have their own branch, and any other
									// combination opens NextLevelMenuFragment.
									firebaseAnalytics.setCurrentScreen(
											getActivity(), Submenutitle2,
											"NextLevelMenuFragment");

									// if clicked on view receipt payment
									// records
									if (mainmenuid.equalsIgnoreCase("1")
											&& subMenuObject.getSubMenuID()
											.equalsIgnoreCase("32")) {
										// Submenus 32 and 33 open the same fragment and differ
										// only in the mode string passed as the last argument.
										ReceiptPaymentDetailsFragment nextLevelMenuFragment = new ReceiptPaymentDetailsFragment(
												Submenutitle2, subMenuObject,
												mainmenuid,
												subMenuObject.getSubMenuID(),
												"ViewReceiptPaymentRecords");
										nextLevelMenuFragment.AtLavel = 1;
										((XmppSideMenuActivityWithDrawer) getActivity())
												.SwitchFragment(
														nextLevelMenuFragment,
														"meReceiptPaymentDetailsFragment");
									} else if (mainmenuid.equalsIgnoreCase("1")
											&& subMenuObject.getSubMenuID()
											.equalsIgnoreCase("33")) {
										ReceiptPaymentDetailsFragment nextLevelMenuFragment = new ReceiptPaymentDetailsFragment(
												Submenutitle2, subMenuObject,
												mainmenuid,
												subMenuObject.getSubMenuID(),
												"ViewLedgerRecords");
										nextLevelMenuFragment.AtLavel = 1;
										((XmppSideMenuActivityWithDrawer) getActivity())
												.SwitchFragment(
														nextLevelMenuFragment,
														"meReceiptPaymentDetailsFragment");
									} else if (mainmenuid.equalsIgnoreCase("1")
											&& subMenuObject.getSubMenuID()
											.equalsIgnoreCase("34")) {
										// Submenus 34, 35 and 36 start an activity with no extras.
										// overridePendingTransition(0, 0) turns off the transition
										// animation.
										startActivity(new Intent(getActivity(), SaudaSummaryActivity.class));
										getActivity().overridePendingTransition(0, 0);
									} else if (mainmenuid.equalsIgnoreCase("1")
											&& subMenuObject.getSubMenuID()
											.equalsIgnoreCase("35")) {
										startActivity(new Intent(getActivity(), PLReportActivity.class));
										getActivity().overridePendingTransition(0, 0);
									} else if (mainmenuid.equalsIgnoreCase("1")
											&& subMenuObject.getSubMenuID()
											.equalsIgnoreCase("36")) {
										startActivity(new Intent(getActivity(), ContractNoteActivity.class));
										getActivity().overridePendingTransition(0, 0);
									} else if (mainmenuid.equalsIgnoreCase("1")
											&& subMenuObject.getSubMenuID()
											.equalsIgnoreCase("37")) {
										// The parameter children are copied into an ArrayList so
										// the Intent takes them through its Serializable overload.
										// A null or empty source list gives an empty extra.
										ArrayList<Object> aPIParameterDetailChildren = new ArrayList<>();
										if (subMenuObject.getAPIParameterDetailChildren() != null)
											if (subMenuObject.getAPIParameterDetailChildren().size() > 0) {
												for (int i = 0; i < subMenuObject.getAPIParameterDetailChildren().size(); i++) {
													aPIParameterDetailChildren.add(subMenuObject.getAPIParameterDetailChildren().get(i));
												}
											}
										// Passes the parameter list, the API link and the title.
										// The branch for 38 sends the same list and link but no
										// title.
										startActivity(new Intent(getActivity(), ClientMarginPledgeActivity.class)
												.putExtra("subMenuObject" , aPIParameterDetailChildren)
												.putExtra("api" , subMenuObject.getAPILink())
												.putExtra("title" , subMenuObject.getSubMenuTitle()));
										getActivity().overridePendingTransition(0, 0);
									} else if (mainmenuid.equalsIgnoreCase("1")
											&& subMenuObject.getSubMenuID()
											.equalsIgnoreCase("38")) {
										ArrayList<Object> aPIParameterDetailChildren = new ArrayList<>();
										if (subMenuObject.getAPIParameterDetailChildren() != null)
											if (subMenuObject.getAPIParameterDetailChildren().size() > 0) {
												for (int i = 0; i < subMenuObject.getAPIParameterDetailChildren().size(); i++) {
													aPIParameterDetailChildren.add(subMenuObject.getAPIParameterDetailChildren().get(i));
												}
											}
										startActivity(
												new Intent(getActivity() , ScripHairCutActivity.class)
														.putExtra("subMenuObject" , aPIParameterDetailChildren)
														.putExtra("api" , subMenuObject.getAPILink()));
										getActivity().overridePendingTransition(0, 0);
									} else if (mainmenuid.equalsIgnoreCase("1")
											&& subMenuObject.getSubMenuID()
											.equalsIgnoreCase("39")) {
										// Shows a two-choice dialog. The chosen index picks the
										// link constant, and the chosen label becomes the title
										// extra of the web view screen. Any exception while
										// building the dialog is printed and ignored.
										try {
											final CharSequence[] items = {"NSDL", "CDSL"};

											AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
											builder.setTitle("Select")
													.setItems(items , new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog , int which) {
															String link = "";
															if (which == 0) {
																link = ConstantData.NSDL_LINK;
															} else if (which == 1) {
																link = ConstantData.CDSL_LINK;
															}

															startActivity(
																	new Intent(getActivity() , WebViewCommonActivity.class)
																			.putExtra("api" , link)
																			.putExtra("title" , items[which]));
															getActivity().overridePendingTransition(0, 0);
														}
													});
											//create the dialog
											builder.create();
											//show the dialog
											builder.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									else {
										// Click on level 1 or level 2 here
										NextLevelMenuFragment nextLevelMenuFragment = new NextLevelMenuFragment(
												Submenutitle2, subMenuObject,
												mainmenuid,
												subMenuObject.getSubMenuID());
										// AtLavel is set to 1 before the fragment is handed to the
										// activity's SwitchFragment.
										nextLevelMenuFragment.AtLavel = 1;
										((XmppSideMenuActivityWithDrawer) getActivity())
												.SwitchFragment(
														nextLevelMenuFragment,
														"meNextLevelMenuFragment");
									}

									// Runs after every branch above, including the dialog one. If
									// the header was slid away, it is brought back down and the
									// bottom bar slides back in.
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (isUp == true) {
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

									// here manually notiifcation count apply
									((XmppSideMenuActivityWithDrawer) getActivity())
											.notiifcation_count_set_without_webservice(
													menuObject.getMainMenuID(),
													subMenuObject
															.getSubMenuID(),
													SubMenuFragment.this);

								} else {

									// Link-less rows still send analytics and set the current
									// screen. Only main menu "2" with submenu "39" opens the
									// depository picker, and any other link-less row does nothing
									// further.
									MenuObject subMenuObject = mAdapter.mData.get(position);
									subMenuObject.OldTitle1 = mTitle;

									ConstantData
											.sendFirebaseAnalytics(firebaseAnalytics,
													mainmenuid,
													Submenutitle2, "");
									firebaseAnalytics.setCurrentScreen(
											getActivity(), Submenutitle2,
											"NextLevelMenuFragment");
									if (mainmenuid.equalsIgnoreCase("2")
											&& subMenuObject.getSubMenuID()
											.equalsIgnoreCase("39")) {
										try {
											final CharSequence[] items = {"NSDL", "CDSL"};

											AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
											builder.setTitle("Select")
													.setItems(items , new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog , int which) {
															String link = "";
															if (which == 0) {
																link = ConstantData.NSDL_LINK;
															} else if (which == 1) {
																link = ConstantData.CDSL_LINK;
															}

															startActivity(new Intent(
																	getActivity() ,
																	WebViewCommonActivity.class)
																	.putExtra("api" , link)
																	.putExtra("title" , items[which]));
															getActivity().overridePendingTransition(0, 0);
														}
													});
											//create the dialog
											builder.create();
											//show the dialog
											builder.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					});

			// Each onScroll call installs a fresh touch listener that hands list touches to
			// gestureDetector, replacing the previous one.
			subMenuListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView , int i) {
				}

				@Override
				public void onScroll(AbsListView absListView , int i , int i2 , int i3) {
					Log.d("firstVisibleItem" , "firstVisibleItem : " + i);
					absListView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view , MotionEvent motionEvent) {
							return gestureDetector.onTouchEvent(motionEvent);
						}
					});
				}
			});

			// The listener removes itself on its first call, so the header is measured once.
			// Returning true lets that draw go ahead.
			relhHeader.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							relhHeader.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							layheadtitleHeight = relhHeader
									.getMeasuredHeight();
							Log.i("msfl",
									"th==" + layheadtitleHeight);

							checkListHeight();
							return true;
						}
					});

			// As for the header. Whichever of the two measurements arrives first runs
			// checkListHeight while the other height is still -1.
			btmview.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							btmview.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							btmViewHeight = btmview.getMeasuredHeight();
							Log.i("msfl",
									"th==" + btmViewHeight);
							checkListHeight();
							return true;
						}
					});

			// Created on the UI thread in onCreateView, so the delayed task runs on the UI thread.
			Handler handler = new Handler();

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Left within the 3 seconds: the id stays for the next time the list is made.
					if (getActivity() == null)
						return;
					// A static id set elsewhere. Null or empty means no notification is pending.
					String currentselected_submenuid = ConstantData.SUBMENUID_BY_NOTIFICATION;

					if (currentselected_submenuid == null)
						return;

					if (currentselected_submenuid.equalsIgnoreCase(""))
						return;

					// The loop does not break, so if two entries share the id, the last match
					// wins.
					int position_submnutitile = -1;
					// find the position of perticuler position
					for (int i = 0; i < subMenu.size(); i++) {
						if (subMenu.get(i).getSubMenuID()
								.equalsIgnoreCase(currentselected_submenuid))
							position_submnutitile = i;
					}

					if (position_submnutitile == -1)
						return;

					// The index found in subMenu is the row's place in the list, one more in padded
					// mode, taken back by the same padding-row adjustment as the click handler.
					final int position = needExtraRow ? position_submnutitile + 1 : position_submnutitile;
					if (needExtraRow) {
						if (position == 0)
							return;

						if (position == subMenu.size() + 2 - 1)
							return;

						position_submnutitile = position - 1;
					}

					// Here the title comes from the data rather than from a row view.
					String Submenutitle = "";
					try {
						Submenutitle = subMenu.get(position_submnutitile)
								.getSubMenuTitle();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Only entries with a non-empty API link are opened, and always as
					// NextLevelMenuFragment. The special ids handled by the click handler are not
					// treated separately here.
					if (subMenu.get(position_submnutitile).getAPILink() != null) {
						if (subMenu.get(position_submnutitile).getAPILink()
								.length() > 0) {
							MenuObject subMenuObject = subMenu
									.get(position_submnutitile);
							subMenuObject.OldTitle1 = mTitle;

							NextLevelMenuFragment nextLevelMenuFragment = new NextLevelMenuFragment(
									Submenutitle, subMenuObject,
									mainmenuid,
									subMenuObject.getSubMenuID());

							nextLevelMenuFragment.AtLavel = 1;
							((XmppSideMenuActivityWithDrawer) getActivity())
									.SwitchFragment(nextLevelMenuFragment,
											"meNextLevelMenuFragment");

							// here manually notiifcation count apply
							((XmppSideMenuActivityWithDrawer) getActivity())
									.notiifcation_count_set_without_webservice(
											menuObject.getMainMenuID(),
											subMenuObject.getSubMenuID(),
											SubMenuFragment.this);
						}
					}

					// Reached only when an entry matched, so the pending id is consumed once. If
					// no entry matched, the earlier return leaves it in place.
					ConstantData.SUBMENUID_BY_NOTIFICATION = "";
				}
			}, 3000);

		} catch (Exception e3) {
			e3.printStackTrace();
		} catch (Error e3) {
			e3.printStackTrace();
		}
		return mainView;
	}

	/**
	 * Free space is the display height minus the header and bottom bar heights and a 10 px margin.
	 * Example: 1920 − 200 − 150 − 10 = 1560; a measured list of 1700 exceeds it and switches to
	 * padded mode. The list is then aligned to the parent's top and bottom, and the adapter is
	 * refreshed with the full subMenu so the two blank rows appear. Otherwise the list is placed
	 * between header and bar, with the parent alignment rules cleared to 0. The else branch does
	 * not clear needExtraRow.
	 */
	public void checkListHeight() {
		try {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(displaymetrics);
			int screenHeight = displaymetrics.heightPixels
					- layheadtitleHeight - btmViewHeight
					- 10;
			if (screenHeight < listHeight) {
				needExtraRow = true;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subMenuListView
						.getLayoutParams();
				try {
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				} catch (Exception e) {
				}
				subMenuListView.setLayoutParams(params);
				mAdapter.refresAdapter(subMenu);
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subMenuListView
						.getLayoutParams();
				params.addRule(RelativeLayout.BELOW, relhHeader.getId());
				params.addRule(RelativeLayout.ABOVE, btmview.getId());
				try {
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				} catch (Exception e) {
				}
				subMenuListView.setLayoutParams(params);
			}
		} catch (Exception ig) {
			ig.printStackTrace();
		} catch (Error ig) {
			ig.printStackTrace();
		}
	}

	/**
	 * Returns without changes for a null or empty subMenu. Any exception from stopping the
	 * previous thread, including when there is none, is printed and ignored.
	 */
	public void filter_listview_addpter(final String filter_str) {

		try {

			if (subMenu == null)
				return;

			if (subMenu.size() == 0)
				return;

			// stop any filter that is still running
			try {
				this.filterthred.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}

			this.filterthred = new Thread(new Runnable() {

				@Override
				public void run() {
					// Match is a case-insensitive substring test on trimmed text. An empty filter
					// matches every item, and " ledger report" matches "Ledger" at index 0. The
					// new adapter is built on the UI thread with the current needExtraRow, so in
					// padded mode it skips row measuring.
					final List<MenuObject> chatMenu_duplicate = new ArrayList<>();
					for (int i = 0; i < subMenu.size(); i++) {
						MenuObject item = subMenu.get(i);
						if (item.getSubMenuTitle().toLowerCase()
								.trim()
								.indexOf(
										filter_str.toLowerCase()
												.trim()) != -1)
							chatMenu_duplicate.add(item);
					}

					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mAdapter = new CheeseAdapter(chatMenu_duplicate);
							subMenuListView.setAdapter(mAdapter);
						}
					});
				}
			});

			filterthred.start();

		} catch (Exception e13) {
			e13.printStackTrace();
		} catch (Error e13) {
			e13.printStackTrace();
		}
	}

	/**
	 * View references for one row. getView builds a new holder for every row and stores it as a
	 * tag keyed by the row layout id.
	 */
	class ViewHolderNotification {
		TextView menuitem;
		private ImageView profileimage;
		private TextView menuindex;
		private TextView notificationindex_submenu;
		private RelativeLayout submenu_relative;
		private ImageView imageView3;
		private TextView saprator;
	}

	/**
	 * Adds two blank rows in padded mode. lRowHieght maps "rh"+position to a height string, where
	 * "-1" marks a row whose height is still pending.
	 */
	public class CheeseAdapter extends BaseAdapter {

		private HashMap<String, String> lRowHieght;
		private List<MenuObject> mData;

		/**
		 * The height map exists only when built outside padded mode, and rows are measured only
		 * when it exists.
		 */
		public CheeseAdapter(List<MenuObject> mData) {
			this.mData = mData;
			if (!needExtraRow)
				this.lRowHieght = new HashMap<String, String>();
		}

		/**
		 * When called from checkListHeight, needExtraRow is already true, so the map built earlier
		 * is kept.
		 */
		public synchronized void refresAdapter(List<MenuObject> mData) {
			this.mData = mData;
			if (!needExtraRow)
				this.lRowHieght = new HashMap<String, String>();
			notifyDataSetChanged();
		}

		/**
		 * Placeholder entry with id "-2", returned by getItem for the two padding positions.
		 */
		private MenuObject getBottomRow() {
			MenuObject mData = new MenuObject();
			mData.set$id("-2");
			return mData;
		}


		@Override
		public int getCount() {
			// Example: 5 items in padded mode give 7 rows, where 0 and 6 are blank and 1 to 5 show
			// items 0 to 4.
			return needExtraRow == true ? (mData.size() + 2) : (mData.size());
		}

		/**
		 * Recomputes the sum from zero on each call, skipping positions that are missing or still
		 * "-1". After each height is added, it stores the running sum in listHeight and rechecks
		 * the layout. Example: three 120 px rows with 300 px free give 120, 240, then 360, which
		 * switches to padded mode. Later positions then hit the break.
		 */
		protected void CalculareRowHight() {
			int lRowHightt = 0;
			for (int i = 0; i < mData.size(); i++) {
				if (lRowHieght.containsKey("rh" + i)) {
					if (Integer.parseInt(lRowHieght.get("rh" + i)) >= 0) {
						if (needExtraRow)
							break;
						lRowHightt += Integer.parseInt(lRowHieght.get("rh" + i));
						listHeight = lRowHightt;
						checkListHeight();
					}
				}
			}
		}

		@Override
		public Object getItem(int i) {
			Object result;
			if (needExtraRow) {
				if (i == 0)
					result = getBottomRow();
				else if (i == mData.size() + 2 - 1)
					result = getBottomRow();
				else
					result = mData.get(i);
			} else {
				result = mData.get(i);
			}
			return result;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int rp, View convertView, ViewGroup parent) {
			ViewHolderNotification holder = new ViewHolderNotification();
			final View vrowhight;

			vrowhight = inflater.inflate(R.layout.submenu_list_item_new, null);
			holder.submenu_relative = (RelativeLayout) vrowhight.findViewById(R.id.submenu_relative);
			holder.menuitem = (TextView) vrowhight.findViewById(R.id.menuitem);
			holder.notificationindex_submenu = (TextView) vrowhight.findViewById(R.id.notificationindex_submenu);
			holder.saprator = (TextView) vrowhight.findViewById(R.id.saprator);
			holder.menuindex = (TextView) vrowhight.findViewById(R.id.textViewIndex);
			holder.imageView3 = (ImageView) vrowhight.findViewById(R.id.imageView3);
			holder.profileimage = (ImageView) vrowhight.findViewById(R.id.buttonindex);
			vrowhight.setTag(R.layout.submenu_list_item_new, holder);
			vrowhight.setTag(rp);

			if (needExtraRow) {
				if (rp == 0) {
					holder.menuindex.setText("");
					holder.profileimage.setVisibility(View.INVISIBLE);
					holder.saprator.setVisibility(View.INVISIBLE);
					holder.menuitem.setText("");
					holder.notificationindex_submenu.setVisibility(View.GONE);
					holder.imageView3.setVisibility(View.GONE);
				} else if (rp == mData.size() + 2 - 1) {
					holder.menuindex.setText("");
					holder.profileimage.setVisibility(View.INVISIBLE);
					holder.saprator.setVisibility(View.INVISIBLE);
					holder.menuitem.setText("");
					holder.notificationindex_submenu.setVisibility(View.GONE);
					holder.imageView3.setVisibility(View.GONE);
				} else {

					// The shown number is 1-based in both modes. In padded mode row rp shows item
					// rp−1 with number rp, and unpadded row rp shows number rp+1.
					holder.menuindex.setText("" + rp);
					holder.menuitem.setVisibility(View.VISIBLE);
					holder.menuitem.setText(mData.get(rp - 1).getSubMenuTitle().trim());

					// The badge shows only for a count that is neither null nor empty.
					if (mData.get(rp - 1).getNotificationcount() == null) {
						holder.notificationindex_submenu
								.setVisibility(View.GONE);
					} else {
						if (mData.get(rp - 1).getNotificationcount()
								.equalsIgnoreCase("")) {
							holder.notificationindex_submenu
									.setVisibility(View.GONE);
						} else {
							holder.notificationindex_submenu
									.setVisibility(View.VISIBLE);
							holder.notificationindex_submenu.setText(mData.get(
									rp - 1).getNotificationcount());
						}
					}
					// A non-empty API link gives a white background, and a null or empty link
					// gives the disabled colour. Main menu "2" with submenu "39" or "6" is then
					// painted white regardless.
					if (mData.get(rp - 1).getAPILink() != null) {
						if (mData.get(rp - 1).getAPILink().length() > 0) {
							holder.submenu_relative.setBackgroundColor(SubMenuFragment.this.getActivity().getResources().getColor(R.color.white));
						} else {
							holder.submenu_relative.setBackgroundColor(SubMenuFragment.this.getActivity().getResources().getColor(R.color.bg_disable_listview));
						}
					} else {
						holder.submenu_relative.setBackgroundColor(SubMenuFragment.this.getActivity().getResources().getColor(R.color.bg_disable_listview));
					}
					if (mainmenuid.equalsIgnoreCase("2") &&
							(mData.get(rp - 1).getSubMenuID().equalsIgnoreCase("39")
									|| mData.get(rp - 1).getSubMenuID().equalsIgnoreCase("6"))) {
						holder.submenu_relative.setBackgroundColor(SubMenuFragment.this.getActivity().getResources().getColor(R.color.white));
					}
				}
			} else {

				holder.menuindex.setText("" + (rp + 1));
				holder.menuitem.setVisibility(View.VISIBLE);
				holder.menuitem.setText(mData.get(rp).getSubMenuTitle().trim());
				if (mData.get(rp).getNotificationcount() == null) {
					holder.notificationindex_submenu.setVisibility(View.GONE);
				} else {
					if (mData.get(rp).getNotificationcount().equalsIgnoreCase("")) {
						holder.notificationindex_submenu.setVisibility(View.GONE);
					} else {
						holder.notificationindex_submenu.setVisibility(View.VISIBLE);
						holder.notificationindex_submenu.setText(mData.get(rp).getNotificationcount());
					}
				}
				if (mData.get(rp).getAPILink() != null) {
					if (mData.get(rp).getAPILink().length() > 0) {
						holder.submenu_relative.setBackgroundColor(SubMenuFragment.this.getActivity().getResources().getColor(R.color.white));
					} else {
						holder.submenu_relative.setBackgroundColor(SubMenuFragment.this.getActivity().getResources().getColor(R.color.bg_disable_listview));
					}
				} else {
					holder.submenu_relative.setBackgroundColor(SubMenuFragment.this.getActivity().getResources().getColor(R.color.bg_disable_listview));
				}

				if (mainmenuid.equalsIgnoreCase("2") &&
						(mData.get(rp).getSubMenuID().equalsIgnoreCase("39")
								|| mData.get(rp).getSubMenuID().equalsIgnoreCase("6"))) {
					holder.submenu_relative.setBackgroundColor(SubMenuFragment.this.getActivity().getResources().getColor(R.color.white));
				}
			}
			// Storing "-1" first means a position gets only one measuring listener even if getView
			// runs again before drawing. On the first pre-draw, the real height replaces it, and
			// while still unpadded the total is recomputed.
			if (lRowHieght != null) {
				if (!lRowHieght.containsKey("rh" + rp)) {
					lRowHieght.put("rh" + rp, "-1");
					vrowhight.getViewTreeObserver().addOnPreDrawListener(
							new ViewTreeObserver.OnPreDrawListener() {

								@Override
								public boolean onPreDraw() {
									vrowhight.getViewTreeObserver()
											.removeOnPreDrawListener(this);
									int mrowhightt = vrowhight
											.getMeasuredHeight();
									Log.i("msfl", "" + rp + "=="
											+ mrowhightt);
									lRowHieght.put("rh" + rp, ""
											+ mrowhightt);
									if (!needExtraRow)
										CalculareRowHight();

									return true;
								}
							});
				}
			}
			return vrowhight;
		}
	}
}
