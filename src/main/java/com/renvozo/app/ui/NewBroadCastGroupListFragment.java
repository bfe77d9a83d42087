/*
 * Shows the saved broadcast groups in a list and lets the user open a group's chat, open its
 * details, delete it after a confirmation, create a new one, or filter the rows by name. Group
 * data is read through ConstantData, wrapped in the inner CheeseAdapter, and replaced as a whole
 * by reloadListView, filter_listview_addpter or the layout switch in checkListHeight. The header,
 * the footer and each row report their height once, from a pre-draw listener. Once the summed row
 * height no longer fits between header and footer, needExtraRow turns on, the list is stretched to
 * the parent edges, and vertical flings hide or show the header and footer. While needExtraRow is
 * set, every position-based handler must shift its index by one.
 */
package com.renvozo.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.renvozo.app.entity.CreateGroupObj;
import com.renvozo.app.entity.MenuObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewBroadCastGroupListFragment extends Fragment{
	XmppSideMenuActivityWithDrawer activity;
	ImageView imageView1;
	private List<CreateGroupObj> subMenu;
	 private ListView broadcastgrouplistView;
	/**
	 * Pixel heights of the header, the footer and the rows summed so far; -1 means not yet
	 * measured, and checkListHeight does nothing until all three are set.
	 */
	private int layheadtitleHeight=-1,btmViewHeight=-1,listHeight=-1;
	private LayoutInflater inflater;
	private Animation slidedown,slideup,slidebottomup,slidebottomdown;
	private RelativeLayout relhHeader,btmview;
	private CheeseAdapter mAdapter;
	private MenuObject menuObject;
	/**
	 * mTitle_new becomes the screen title and is handed to each child fragment as its first
	 * argument; mTitle_old is only returned by getOldTitle.
	 */
	private String mTitle_new="",mTitle_old="";
	// when set, the list gets an empty first and last row and the header/footer hide on swipe
	private boolean needExtraRow;
	ImageView imageView_add_broadcast;
	private FirebaseAnalytics firebaseAnalytics;
	public static final String MyTag = "NewBroadCastGroupListFragment";
	public NewBroadCastGroupListFragment()
	{
	}
	/**
	 * Stores both titles and hides the refresh/clear entries of the activity menu; a failure there
	 * is only printed, so construction still completes.
	 */
	public NewBroadCastGroupListFragment(String title_old,String title_new)
	{
		mTitle_new=title_new;
		mTitle_old=title_old;
			
		try {
		XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getOldTitle()
	{
		return mTitle_old;
	}
	public MenuObject getMenuObject()
	{
		return menuObject;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_new_broadcastlist,container, false);
		
		firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		firebaseAnalytics.setCurrentScreen(getActivity(), "BroadCast", getClass().getSimpleName());
				
		// Everything below runs in one try that also catches Error, so a failure part-way still
		// returns the inflated view with only the earlier steps applied.
		try {
		this.inflater=inflater;
		broadcastgrouplistView =(ListView)view.findViewById(R.id.broadcastgrouplistView);
			
		XmppSideMenuActivityWithDrawer.setBackVisibliry(true);
		// Registers this instance in a static ConstantData field; the next line takes the hosting
		// activity from a static field rather than from getActivity().
		ConstantData.NEWBROADCASTGROUPLIST=this;
		activity = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;
		XmppSideMenuActivityWithDrawer.setCustomTitle(mTitle_new);
		
	 try {
			XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	 relhHeader =(RelativeLayout)view.findViewById(R.id.relheder);
	 btmview =(RelativeLayout)view.findViewById(R.id.btmview);
	 TextView top_date=(TextView)view.findViewById(R.id.top_date);
	 top_date.setVisibility(View.INVISIBLE);
	 TextView top_time=(TextView)view.findViewById(R.id.top_time);
	 top_time.setVisibility(View.INVISIBLE);
	 TextView top_selected_textview=(TextView)view.findViewById(R.id.top_selected_textview);
	 top_selected_textview.setVisibility(View.INVISIBLE);
	  imageView_add_broadcast =(ImageView)view.findViewById(R.id.imageView_add_broadcast);
	 imageView_add_broadcast.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_add_group_blue));
	
		 subMenu =ConstantData.getAllCreategroup(getActivity().getApplicationContext());
		try {
			Log.i("xmpp",subMenu.size()+"");	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		 // A null result from the store is replaced by an empty list before the adapter is built.
		 if(subMenu==null)
			 subMenu=new ArrayList<CreateGroupObj>();
		  // Built while needExtraRow is still false, so this adapter gets a row-height map and
		  // measures its rows as they are drawn.
		  mAdapter = new CheeseAdapter(subMenu);
		    broadcastgrouplistView.setAdapter(mAdapter);
		    
		 slidedown =AnimationUtils.loadAnimation(getActivity(), R.anim.animdown);
		 slideup =AnimationUtils.loadAnimation(getActivity(), R.anim.animup);
		 needExtraRow=false;
		 slidebottomdown =AnimationUtils.loadAnimation(getActivity(), R.anim.animbottondown);
		 slidebottomup =AnimationUtils.loadAnimation(getActivity(), R.anim.animbottomup);
		
		 LinearLayout firsttime_load_view_on_fragment=(LinearLayout)view.findViewById(R.id.firsttime_load_view_on_fragment);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
			// The hint panel stays visible until imageView1 is tapped, which stores false under
			// this key; a missing key counts as the first time.
			boolean first_time_open_menu = prefs.getBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", true);
			if(first_time_open_menu)
				firsttime_load_view_on_fragment.setVisibility(View.VISIBLE);
			else
				firsttime_load_view_on_fragment.setVisibility(View.GONE);
		 
		 imageView1=(ImageView)view.findViewById(R.id.imageView1);
		 imageView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
			
					// The hint flag is cleared with commit, which writes synchronously, before the
					// activity switches back to its grid, title and back-button state for no
					// fragment.
					XmppSideMenuActivityWithDrawer later_activity=((XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext);
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(later_activity.getApplicationContext());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", false);
					editor.commit();
					
					later_activity.set_gridview_at_no_fragment();
					XmppSideMenuActivityWithDrawer.setCustomTitle(getResources().getString(R.string.app_name));
					XmppSideMenuActivityWithDrawer.setBackVisibliry(false);
				}
			});
			
		// The show animation makes the header and footer visible as it starts, and the hide
		// animation below sets them GONE only when it ends; the footer's own animations have no
		// listeners, so its visibility follows the header's.
		slidedown.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation anm) {
				
				 btmview.setVisibility(View.VISIBLE);
			    relhHeader.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				
				
			}
		});
		
		
		slideup.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				
				relhHeader.setVisibility(View.GONE);
				btmview.setVisibility(View.GONE);
			}
		});
		
		broadcastgrouplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> listview, View mview, int position,
					long id) {
					
					// While padding rows are present, positions 0 and size+1 are blank and are
					// ignored, and other positions move back by one. With 3 groups, taps at 0 and
					// 4 do nothing and a tap at 2 opens mData.get(1).
					if(needExtraRow)
					{	if(position ==0 || position == ((mAdapter.mData.size()+1+1)-1))
							return;
						position--;
					}
					
					// The chosen group is stored on the activity before the chat fragment is
					// shown, with this screen's title and the group name as its titles.
					activity.group_chat_obj=mAdapter.mData.get(position);
					
					GroupChatingFragment chatingfragment=new GroupChatingFragment(mTitle_new,""+mAdapter.mData.get(position).group_name);
					activity.SwitchFragment(chatingfragment,"GroupChatingFragment");
			}
			
		});
		broadcastgrouplistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				
			}
			@Override
			public void onScroll(final AbsListView listView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Each scroll callback installs a touch listener that feeds every touch to
				// gestureDetector; when the detector returns true, the list does not handle that
				// event itself.
				listView.setOnTouchListener(new View.OnTouchListener() {

		            @Override
		            public boolean onTouch(View arg0, MotionEvent event) {
	
		            return gestureDetector.onTouchEvent(event);
		            
		            }
		    });
				
			}
		});
		
		// The header height is read on its first pre-draw and the listener removes itself, so it
		// runs once; checkListHeight then runs in case the footer and rows were already measured.
		relhHeader.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

	        @Override
	        public boolean onPreDraw() {

	                // Remove after the first run so it doesn't fire forever
	        	relhHeader.getViewTreeObserver().removeOnPreDrawListener(this);
	        	layheadtitleHeight = relhHeader.getMeasuredHeight();
	        	Log.i("msfl", "th==" + layheadtitleHeight);
	        	checkListHeight();

	        return true;
	        }
	});
		
		// The same one-shot measurement for the footer.
		btmview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

	        @Override
	        public boolean onPreDraw() {

	                // Remove after the first run so it doesn't fire forever
	        	btmview.getViewTreeObserver().removeOnPreDrawListener(this);
	        	btmViewHeight = btmview.getMeasuredHeight();

	        	Log.i("msfl", "th==" + btmViewHeight);
	        	checkListHeight();
	        return true;
	        }
	});
		
		imageView_add_broadcast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewBroadCastGroupCreate newbroadcastgroupcreate=new NewBroadCastGroupCreate(mTitle_new,"Create Group");
				activity.SwitchFragment(newbroadcastgroupcreate,"NewBroadCastGroupCreate");
				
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
	 * Only vertical flings of more than 50 pixels act, and only in padding mode. A fling ending
	 * above its start hides the header and footer unless they are already GONE, and one ending
	 * below shows them only when they are GONE. The horizontal direction only goes into the log
	 * text, and returning super.onFling leaves the result to the base listener.
	 */
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener
    = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                        float velocityY) {
        String swipe = "";
        if(e1.getX() - e2.getX() > 50){
                swipe += "Swipe Left\n";
        }else if(e2.getX() - e1.getX() > 50){
                swipe += "Swipe Right\n";
        }else{
                swipe += "\n";
        }
      
        if(needExtraRow){

          if(e1.getY() - e2.getY() > 50 ){
                swipe += "Swipe Up\n";
                getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						 if(relhHeader.getVisibility() != View.GONE){
                         	   relhHeader.startAnimation(slideup);
                         	   btmview.startAnimation(slidebottomup);
                      	    }
						
					}
				});
            }else if(e2.getY() - e1.getY() > 50){      
            	
          swipe += "Swipe Down\n";
         getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(relhHeader.getVisibility() == View.GONE){
              	   relhHeader.startAnimation(slidedown);
              	   btmview.startAnimation(slidebottomdown);
           	    }
					
				}
			});
            }      
            else swipe += "\n";
        
         Log.i("swype",swipe);
          }
          return super.onFling(e1, e2, velocityX, velocityY);
        }
};
/**
 * Built from the listener field above; Java runs field initializers in declaration order, so
 * simpleOnGestureListener is already set here.
 */
GestureDetector gestureDetector 
= new GestureDetector(simpleOnGestureListener);
/**
 * Decides whether the list fits between header and footer by comparing the screen height, minus
 * the header, the footer and a 10-pixel margin, with the summed row height. Example: on a
 * 1920-pixel screen with a 120 header and a 100 footer the room is 1690, so rows adding up to 1800
 * turn padding mode on, while 1500 keeps the list between the two bars.
 */
public void checkListHeight()
{
	try {
		if(layheadtitleHeight ==-1 || btmViewHeight ==-1 || listHeight==-1){
				return;
		}
		
		DisplayMetrics 	displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		if(displaymetrics.heightPixels-(layheadtitleHeight+btmViewHeight+10) <listHeight)
		{
			// In padding mode the list is pinned to the parent's top and bottom. A new adapter is
			// built after the flag is set, so it has two blank rows and no height map, which stops
			// further row measuring.
			needExtraRow=true;
				RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams)broadcastgrouplistView.getLayoutParams();
				 try {
				 lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				 lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				 }catch (Exception e) {
				}
				 broadcastgrouplistView.setLayoutParams(lp);
			
			 mAdapter = new CheeseAdapter(subMenu);
		    broadcastgrouplistView.setAdapter(mAdapter);
		}
		else
		{
			// Otherwise the list sits below the header and above the footer; passing 0 to addRule
			// clears the parent-alignment rules.
			RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams)broadcastgrouplistView.getLayoutParams();
				lp.addRule(RelativeLayout.BELOW,relhHeader.getId());
				lp.addRule(RelativeLayout.ABOVE,btmview.getId());
				try {
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
				} catch (Exception e) {
				}
			
			broadcastgrouplistView.setLayoutParams(lp);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}catch (Error e) {
		e.printStackTrace();
	}
}
	/**
	 * Maps groups to rows; in padding mode it reports two extra positions, blank first and last,
	 * and shifts the real groups one place down. Row heights are kept in lRowHieght as strings
	 * under keys "rh" plus position, with "-1" meaning requested but not yet measured.
	 */
	public class CheeseAdapter extends BaseAdapter
	{
		private List<CreateGroupObj> mData;
		private HashMap<String,String> lRowHieght;
		public CheeseAdapter(List<CreateGroupObj> mData)
		{
			this.mData=mData;
			// The height map exists only for adapters created outside padding mode; getView checks
			// it for null before measuring.
			if(!needExtraRow)
			{
				lRowHieght=new HashMap<String,String>();
			}
		}
		private MenuObject getBottomRow()
		{
			MenuObject bottomrow=new MenuObject();
			bottomrow.set$id("-2");
			return bottomrow;
		}
		/**
		 * Swaps in a new list and redraws; outside padding mode it also starts an empty height
		 * map, so every row is measured again.
		 */
		public synchronized void reloadList(List<CreateGroupObj> data)
		{
			mData=data;
			if(!needExtraRow)
			{
				lRowHieght=new HashMap<String,String>();
			}
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			
			// Example: 3 groups give 5 rows in padding mode and 3 otherwise.
			return needExtraRow ? mData.size() +2 : mData.size();
		}
		/**
		 * Walks positions from 0 and adds each measured height, updating listHeight and calling
		 * checkListHeight after every addition, so padding mode can turn on before all rows are
		 * summed; once it has, the method returns. Positions without a measured height are skipped
		 * rather than counted as zero.
		 */
		protected void CalculareRowHight()
		{
			int lhight=0;
			for(int i=0;i<mData.size();i++)
			{
				if(lRowHieght.containsKey("rh"+i) && Integer.parseInt(lRowHieght.get("rh"+i))>=0)
				{
					if(needExtraRow)
						return;
					lhight+=Integer.parseInt(lRowHieght.get("rh"+i));
					listHeight=lhight;
					checkListHeight();
				}
			}
		}
		@Override
		public Object getItem(int position) {
			
			// Padding positions return a fresh placeholder MenuObject with id "-2" instead of a
			// group.
			return needExtraRow && (position ==0 || position == ((mData.size()+1+1)-1)) ? getBottomRow() : mData.get(position);
			
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int rp, View rowview, ViewGroup parent) {

			ViewHolderNotification mHolder;

				mHolder = new ViewHolderNotification();
				final View vrowhight=inflater.inflate(R.layout.row_group_list, null);
				mHolder.menuitem = (TextView) vrowhight.findViewById(R.id.menuitem);
				mHolder.notificationindex_submenu = (TextView) vrowhight.findViewById(R.id.notificationindex_submenu);
				mHolder.saprator = (TextView) vrowhight.findViewById(R.id.saprator);
				mHolder.menuindex= (TextView) vrowhight.findViewById(R.id.textViewIndex);
				mHolder.profileimage= (ImageView) vrowhight.findViewById(R.id.buttonindex);
				mHolder.notificationindex_submenu.setVisibility(View.GONE);
				mHolder.editmemberforgroup= (ImageView) vrowhight.findViewById(R.id.editmemberforgroup);
				mHolder.deletememberfromgroup= (ImageView) vrowhight.findViewById(R.id.deletememberfromgroup);
				vrowhight.setTag(R.layout.row_group_list,mHolder);
				vrowhight.setTag(rp);
				if(needExtraRow)
				{
					if(rp==0 || rp==((mData.size()+1+1)-1))
					{
						mHolder.menuindex.setText("");
						mHolder.profileimage.setVisibility(View.INVISIBLE);
						mHolder.saprator.setVisibility(View.INVISIBLE);
						mHolder.menuitem.setText("");
						mHolder.notificationindex_submenu.setVisibility(View.GONE);
						mHolder.editmemberforgroup.setVisibility(View.GONE);
						mHolder.deletememberfromgroup.setVisibility(View.GONE);
					}else{
						// Labels count from 1 in both modes: in padding mode position rp shows
						// group rp-1 labelled rp, otherwise group rp labelled rp+1.
						mHolder.menuindex.setText("" + (rp ));
						mHolder.menuitem.setVisibility(View.VISIBLE);
						mHolder.menuitem.setText(mData.get(rp-1).group_name.trim());
					}
				}else{
					mHolder.menuindex.setText("" + (rp + 1));
					mHolder.menuitem.setVisibility(View.VISIBLE);
					mHolder.menuitem.setText(mData.get(rp).group_name.trim());
				}
				// Each position is measured at most once per map. "-1" is stored first, so a
				// redraw before measuring does not add a second listener, and the real height
				// replaces it on the row's first pre-draw.
				if(lRowHieght != null && !lRowHieght.containsKey("rh"+rp))
				{
					lRowHieght.put("rh"+rp,"-1");						
					vrowhight.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
						
							// Remove after the first run so it doesn't fire forever
							vrowhight.getViewTreeObserver().removeOnPreDrawListener(this);
							int th = vrowhight.getMeasuredHeight();
							
							Log.i("msfl", rp +"=="+ th);
							lRowHieght.put("rh"+rp,""+th);
							
							// Totals are recomputed only outside padding mode.
							if(!needExtraRow)
							CalculareRowHight();
							return true;
						}
				});
				}

				// Edit and delete apply the same padding offset as the list click; the edit icon
				// then stores the group in ConstantData before opening its detail screen.
				mHolder.editmemberforgroup.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						int position=rp;
						if (needExtraRow) {
							
							if(position ==0 || position == ((mData.size()+1+1)-1))
								return;
							position--;
						}
						
						ConstantData.CREATEGROUPOBJ=mData.get(position);
						SelectedBroadCastGroupDetail selectedbroadcastgroupdetail = new SelectedBroadCastGroupDetail(mTitle_new,""+mData.get(position).group_name);
						activity.SwitchFragment(selectedbroadcastgroupdetail, "SelectedBroadCastGroupDetail");
					}
				});
				mHolder.deletememberfromgroup.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						int position=rp;
						if (needExtraRow) {
							
							if(position ==0 || position == ((mData.size()+1+1)-1))
								return;
							position--;
						}
						
						// Deletion waits for the confirmation dialog.
						create_dialog_for_conformation(mData.get(position));
					}
				});
			return vrowhight;
		}
		

		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		/**
		 * Holds the row's child views; it is stored on the row, but getView always builds a fresh
		 * one.
		 */
		class ViewHolderNotification
		{
			TextView menuitem;
			TextView notificationindex_submenu;
			TextView saprator;
			TextView menuindex;
			ImageView profileimage;
			ImageView editmemberforgroup;
			ImageView deletememberfromgroup;
		}
		
	}
	/**
	 * Rereads the groups on the calling thread and posts only the adapter update to the UI thread;
	 * exceptions and errors are printed, and the list then keeps its old data.
	 */
	public void reloadListView() {

		try {

			subMenu =ConstantData.getAllCreategroup(activity.getApplicationContext());
			Log.i("xmpp",subMenu.size()+"");
			
			 if(subMenu==null)
				 subMenu=new ArrayList<CreateGroupObj>();
							activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

							Log.d("refresh_list", "refresh call process");
							mAdapter.reloadList(subMenu);

					}
				});
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
		e.printStackTrace();
	}

	}
	Thread filterthred;
	/**
	 * Does nothing when there are no groups. Otherwise it tries to stop any earlier filter thread,
	 * then matches on a new thread by trimmed, lower-cased substring, so " Fam " keeps "Family
	 * Group" and an empty filter keeps every group. The matches go into a new adapter set on the
	 * UI thread, and the full list in subMenu is left untouched.
	 */
	public void filter_listview_addpter(final String filter_str) 
	{
		try {
			
			if (subMenu==null) return;
			if (subMenu.size()==0) return;
			
			
			try {
				filterthred.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
			filterthred = new Thread(new Runnable() {
				
				@Override
				public void run() {

					
					final List<CreateGroupObj>  chatMenu_duplicate1 = new ArrayList<CreateGroupObj>();
					for (int i = 0; i < subMenu.size(); i++)
					{
						CreateGroupObj SpecilaltymenuObject_ = subMenu.get(i);

						if (SpecilaltymenuObject_.group_name.toLowerCase()
								.trim()
								.contains(filter_str.toLowerCase().trim())) {
							chatMenu_duplicate1.add(SpecilaltymenuObject_);
					}
						
					}

					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							// The new adapter takes the current needExtraRow value, so padding
							// rows and height measuring follow whichever mode is active.
							mAdapter = new CheeseAdapter(chatMenu_duplicate1);
							broadcastgrouplistView.setAdapter(mAdapter);
						}
					});
					
				}
			});
			
			filterthred.start();
			
		
		} catch (Exception e)
		{
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows a confirmation dialog. Only OK acts: it initialises the database, deletes the group by
	 * name and id through the helper, and reloads the list from storage.
	 */
	public void create_dialog_for_conformation(final CreateGroupObj groupmember_obj) {
		try {
			
			AlertDialog.Builder adb=new AlertDialog.Builder(activity);
		  adb.setTitle("Alert");
		  adb.setMessage("Do you want to delete this Group?");
		  
		  adb.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which)
		   {
		   			
			   dialog.dismiss();
			   
		   }});
		  adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which)
			   {
			   			
				   dialog.dismiss();
				   ConstantData.initDataBase(activity.getApplicationContext());
				   ConstantData.myDbHelper.deleteGroup(groupmember_obj.group_name,groupmember_obj.group_id);
							reloadListView();
			   }});
		  AlertDialog alertDialog =adb.create();
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
		e.printStackTrace();
	}
	}
}
