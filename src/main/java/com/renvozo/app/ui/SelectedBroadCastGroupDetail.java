/*
 * Shows the members of the currently selected broadcast group, read through
 * ConstantData.getCreategroupmembers with the shared CREATEGROUPOBJ's group_id, with a delete
 * button on each row and a button that opens the member-add screen. onCreateView sets up the
 * views, a screen wake lock, a progress dialog, slide animations and listeners, and stores this
 * instance in the static ConstantData.SELECTEDBROADCASTGROUPDETAIL. One-shot pre-draw listeners on
 * the header, the bottom bar and each row record measured heights, and checkListHeight uses them
 * to decide whether the rows overflow the space between the bars. When they overflow, needExtraRow
 * becomes true: the list is stretched under both bars, the adapter adds a blank row at each end,
 * and vertical flings hide or show the bars. reloadListView, the delete confirmation and
 * filter_listview_addpter all replace the data the list shows.
 */
package com.renvozo.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.entity.CreateGroupMembersObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectedBroadCastGroupDetail extends Fragment {

	public static final String MyTag = "SelectedBroadCastGroupDetail";
	XmppSideMenuActivityWithDrawer activity;
	
	ImageView imageView1;
	
	private LayoutInflater inflater;
	
	/**
	 * Full member list of the group; the filter always searches this list, even while the adapter
	 * shows a filtered sublist.
	 */
	private List<CreateGroupMembersObj> groupmemberdata;
	
	private ListView selectedbroadcastgroupuserlistView; 
	
	/**
	 * Set true by checkListHeight once the rows are taller than the free space; it changes
	 * getCount, the position-to-member mapping, fling handling and whether row heights are
	 * tracked.
	 */
	private boolean needExtraRow;
	
	private RelativeLayout relhHeader;
	/**
	 * -1 means the height has not been measured yet; checkListHeight does nothing until all three
	 * are set.
	 */
	private int layheadtitleHeight=-1,btmViewHeight=-1,listHeight=-1;
	private RelativeLayout btmview;
	private Animation slidedown,slideup,slidebottomdown,slidebottomup;
	CheeseAdapter mAdapter;
	
	private PowerManager pm;
	private PowerManager.WakeLock wakeLock;
	private Dialog progressbarfull;
	ImageView imageView_add_broadcast;
	
	/**
	 * mTitle_new becomes the action bar title; it is also passed as the old title to the
	 * member-add screen.
	 */
	public SelectedBroadCastGroupDetail(String mTitle_old,String mTitle_new) {
		this.mTitle_new = mTitle_new;
		this.mTitle_old = mTitle_old;
	}

	public SelectedBroadCastGroupDetail() {
	}
		
	/**
	 * Horizontal flings are only logged; vertical flings act only when needExtraRow is true. The
	 * threshold is a 50 pixel difference between start and end, e.g. a fling from y=400 to y=320
	 * (80 > 50) counts as Swipe Up and hides the bars.
	 */
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		
		
		
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	            float velocityY) {
	        String swipe = "";
	        float sensitvity = 50;
	        if((e1.getX() - e2.getX()) > sensitvity){
	                swipe += "Swipe Left\n";
	        }else if((e2.getX() - e1.getX()) > sensitvity){
	                swipe += "Swipe Right\n";
	        }else{
	                swipe += "\n";
	        }

	        if(needExtraRow){
	        	 if((e1.getY() - e2.getY()) > sensitvity){
	                 swipe += "Swipe Up\n";
	                 
	                 getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Animates only while the header is still shown, so repeated up-flings
							// do not restart the slide; slideup's end listener then sets both bars
							// to GONE.
							if(relhHeader.getVisibility() != View.GONE)
							{
								relhHeader.startAnimation(slideup);
								btmview.startAnimation(slidebottomup);
							}								
						}
					});
	                 
	         }else if((e2.getY() - e1.getY()) > sensitvity){
	                 swipe += "Swipe Down\n";

	                 getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Only a hidden header is brought back, which keeps repeated
								// down-flings from replaying the slide.
								if(relhHeader.getVisibility() == View.GONE)
								{	
									relhHeader.startAnimation(slidedown);
									btmview.startAnimation(slidebottomdown);
								}	
							}
						});
	                 
	         }else{
	                 swipe += "\n";
	         }
	         Log.i("swype",swipe);
	        }
	        return super.onFling(e1, e2, velocityX, velocityY);
	    }

		
	    
	    
	};
	/**
	 * Receives touches from the listener that onScroll installs on the list.
	 */
	GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);
	
	private String mTitle_new = "";
	private String mTitle_old = "";
	
	public String getOldTitle()
	{
		return mTitle_old;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Released only if still held, because stopprogressdialog may already have released it;
		// releasing a lock that is not held throws.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_selected_broadcast_group_detail, container, false);

		try
    	{
			this.inflater = inflater;
		// The host activity is read from a static field on XmppSideMenuActivityWithDrawer, and the
		// title, menu and back-button state are set through its static methods.
		activity = (XmppSideMenuActivityWithDrawer)XmppSideMenuActivityWithDrawer.finalgetcontext;
		XmppSideMenuActivityWithDrawer.setCustomTitle(mTitle_new);
		try{
			// Has its own try so a failure while updating the menu does not skip the rest of the
			// setup.
			XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(false);
		}catch(Exception e){
			e.printStackTrace();
		}
		XmppSideMenuActivityWithDrawer.setBackVisibliry(true);
		ConstantData.SELECTEDBROADCASTGROUPDETAIL = this;
		selectedbroadcastgroupuserlistView = (ListView) rootView.findViewById(R.id.selectedbroadcastgroupuserlistView);
		
		 
		relhHeader = (RelativeLayout) rootView.findViewById(R.id.relheder);
		btmview = (RelativeLayout) rootView.findViewById(R.id.btmview);
		
		 // The full wake lock keeps the screen from dimming while this screen is open. It is
		 // released in stopprogressdialog or when the view is destroyed, and only if it is still held.
		 pm = (PowerManager)getActivity().getSystemService(Context.POWER_SERVICE);
		 wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
		wakeLock.acquire();
		
		
		// Transparent, untitled, non-cancelable dialog with no dimming behind it;
		// requestWindowFeature has to run before setContentView.
		progressbarfull = new Dialog(getActivity());
		progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressbarfull.setContentView(R.layout.full_process_dialog);
		progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		progressbarfull.setCancelable(false);
		
		imageView_add_broadcast = (ImageView) rootView.findViewById(R.id.imageView_add_broadcast);
		
		groupmemberdata = new ArrayList<CreateGroupMembersObj>();
	
		// With no selected group there is nothing to show, so the fragment goes back and returns
		// no view.
		if(ConstantData.CREATEGROUPOBJ == null)
		{
			activity.onBackPressed();
			return null;
		}

		groupmemberdata = ConstantData.getCreategroupmembers(activity.getApplicationContext(), ConstantData.CREATEGROUPOBJ.group_id);
		
		try{
		Log.i("xmpp",""+groupmemberdata.size());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		

		
		// Falls back to an empty list so the adapter and the filter always have a list to work on.
		if(groupmemberdata == null)
		{
			groupmemberdata = new ArrayList<CreateGroupMembersObj>();
		}
		
		mAdapter = new CheeseAdapter(groupmemberdata);
		
		selectedbroadcastgroupuserlistView.setAdapter(mAdapter);	
		
		slidedown = AnimationUtils.loadAnimation(getActivity(), R.anim.animdown);
		slideup = AnimationUtils.loadAnimation(getActivity(), R.anim.animup);
		
		
		 // Starts in the fitted layout; checkListHeight may switch it to true after measurement.
		 needExtraRow = false;
		
		slidebottomdown = AnimationUtils.loadAnimation(getActivity(), R.anim.animbottondown);
		slidebottomup = AnimationUtils.loadAnimation(getActivity(), R.anim.animbottomup);
		
		final LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.firsttime_load_view_on_fragment);
		// The first-use overlay stays visible until imageView1 is tapped, which stores false under
		// the same key.
		boolean first_time = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", true);		
		if(first_time)
		{		
			layout.setVisibility(View.VISIBLE);
		}else
		{
			layout.setVisibility(View.GONE);
		}
		imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
		// Dismissing the overlay also sends the activity back to its grid view and resets the
		// title and the back button.
		imageView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				XmppSideMenuActivityWithDrawer activity = (XmppSideMenuActivityWithDrawer)XmppSideMenuActivityWithDrawer.finalgetcontext; 
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
					editor.putBoolean("FIRST_TIME_OPEN_MENU_ON_FRAGMENT", false);
					editor.commit();
					activity.set_gridview_at_no_fragment();
					XmppSideMenuActivityWithDrawer.setCustomTitle(getResources().getString(R.string.app_name));
					XmppSideMenuActivityWithDrawer.setBackVisibliry(false);
					
			}
		});
		
		// Both bars become visible when the slide-in starts so they can be seen while they animate
		// in.
		slidedown.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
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
		
		// Both bars are hidden only after the slide-out ends, so they stay visible during the
		// animation.
		slideup.setAnimationListener(new AnimationListener() {
			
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
		
		// Opens the member-add screen and passes this screen's title to it as the old title.
		imageView_add_broadcast.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				String title_new = "Group Members Add";
				SelectedBroadCastGroupMemberAdd trProfileFragment = new SelectedBroadCastGroupMemberAdd(mTitle_new,title_new);			
				activity.SwitchFragment(trProfileFragment, "SelectedBroadCastGroupMemberAdd");			
			}
		});
		
		
		selectedbroadcastgroupuserlistView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
				
			}
			
			@Override
			public void onScroll(AbsListView view, int first, int visibleItemCount, int totalItemCount) {
				
				// Replaces the list's touch listener on every scroll callback and forwards each
				// touch to gestureDetector, returning its result as the consumed flag.
				view.setOnTouchListener(new View.OnTouchListener() {
			        @Override
			        public boolean onTouch(View v, MotionEvent event) {
			        	return gestureDetector.onTouchEvent(event);
			        }
			    });
				
			}
		});
		
		// Removes itself on first use so the header height is recorded once, then re-checks the
		// layout.
		relhHeader.getViewTreeObserver().addOnPreDrawListener(
			    new OnPreDrawListener() {

			        @Override
			        public boolean onPreDraw() {
			            relhHeader.getViewTreeObserver().removeOnPreDrawListener(this);
			            layheadtitleHeight = relhHeader.getMeasuredHeight();
			            Log.i("msfl", "th==" + layheadtitleHeight);
			            checkListHeight();
			            return true;
			        }
			    });

		// Same one-shot measurement for the bottom bar.
		btmview.getViewTreeObserver().addOnPreDrawListener(
			    new OnPreDrawListener() {

			        @Override
			        public boolean onPreDraw() {
			            btmview.getViewTreeObserver().removeOnPreDrawListener(this);
			            btmViewHeight = btmview.getMeasuredHeight();
			            Log.i("msfl", "th==" + btmViewHeight);
			            checkListHeight();
			            return true;
			        }
			    });
		
		
    	}catch(Exception e)
    	{	    
    		e.printStackTrace();
    	}
    	catch(Error e)
    	{
    		e.printStackTrace();
    	}
		
		return rootView;
	}
	
	
	/**
	 * Compares the summed row heights with the screen height minus both bars and 10 pixels.
	 * Example: a 1920 pixel screen, a 150 pixel header and a 120 pixel bottom bar leave 1640; rows
	 * totalling 1700 switch to the stretched layout with padding rows, while rows totalling 1500
	 * keep the list between the bars.
	 */
	public void checkListHeight(){
		


		try
    	{
		if(layheadtitleHeight == -1){
		      return;}

		    if(btmViewHeight == -1){
		        return;}

		    if(listHeight == -1){
		        return;}

		    DisplayMetrics displaymetrics = new DisplayMetrics();
		    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		    int hi = displaymetrics.heightPixels;
		    
		    int approximateListHeight  = hi - layheadtitleHeight - btmViewHeight - 10;
		    if(approximateListHeight<listHeight){
		    	//// need extra row
		        needExtraRow = true;

		        RelativeLayout.LayoutParams rl =
		            (RelativeLayout.LayoutParams)selectedbroadcastgroupuserlistView.getLayoutParams();
		        try{
		        // The one-argument addRule turns the rule on, so the list spans the whole parent
		        // beneath both bars.
		        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		        }catch(Exception e)
		        {

		        }
		        selectedbroadcastgroupuserlistView.setLayoutParams(rl);							

				// A new adapter is needed because needExtraRow changes the row count; it is built
				// without a height map, so row measuring stops.
				mAdapter = new CheeseAdapter(groupmemberdata);			
				selectedbroadcastgroupuserlistView.setAdapter(mAdapter);		
		    }
		    else{

		    	RelativeLayout.LayoutParams rl =
			            (RelativeLayout.LayoutParams)selectedbroadcastgroupuserlistView.getLayoutParams();
			        // Places the list between the header and the bottom bar.
			        rl.addRule(RelativeLayout.BELOW, relhHeader.getId());
			        rl.addRule(RelativeLayout.ABOVE, btmview.getId());
			        try{
				        // A value of 0 clears the parent-edge rules that the stretched layout may
				        // have set.
				        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
				        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
				        }catch(Exception e){

				        }
			        selectedbroadcastgroupuserlistView.setLayoutParams(rl);

		    }

    	}catch(Exception e)
		    {
		        e.printStackTrace();
		    }			
    	catch(Error e)
    	{
    		e.printStackTrace();
    	}
		
	}
	

	 /**
	  * Dismisses before showing so repeated calls do not stack dialogs; each step swallows its own
	  * exception.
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
	  * Also releases the wake lock, so the screen may dim again once the work is finished.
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
	 * Holds one row's views; getView creates a new holder for every row it inflates.
	 */
	class ViewHolderNotification{

		TextView menuitem,notificationindex_submenu,menuindex,saprator;
		ImageView profileimage,deletememberfromgroup;
	}
	
	/**
	 * Reads the members from storage again and posts the update to the UI thread, keeping the
	 * current adapter and swapping its data through reloadList.
	 */
	public void reloadListView()
	{
		try{
			groupmemberdata = ConstantData.getCreategroupmembers(activity.getApplicationContext(), ConstantData.CREATEGROUPOBJ.group_id);
			Log.i("xmpp",""+groupmemberdata.size());
			if(groupmemberdata == null)
			{
				groupmemberdata = new ArrayList<CreateGroupMembersObj>();
			}
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Log.d("refresh_list","refresh call process");
					mAdapter.reloadList(groupmemberdata);
				}
			});
			
    	}catch(Exception e)
    	{	    
    		e.printStackTrace();
    	}
    	catch(Error e)
    	{
    		e.printStackTrace();
    	}
	}

    /**
     * Maps list positions to members and, while needExtraRow is false, measures each row to feed
     * checkListHeight.
     */
    public class CheeseAdapter extends BaseAdapter{
    	
    	private List<CreateGroupMembersObj> mData;
    	/**
    	 * Keyed "rh" plus the position, with the height stored as text and "-1" while still
    	 * pending; it stays null when the adapter is created with needExtraRow true, which turns
    	 * measuring off.
    	 */
    	private HashMap<String, String> lRowHieght;
		public CheeseAdapter(List<CreateGroupMembersObj > mData) {

		   this.mData = mData;
		   

		   if(!needExtraRow)
		   {
			   lRowHieght = new HashMap<String, String>();
		   }
		   
		   
		 }


		 /**
		  * Swapping the data also clears the stored heights, so the rows are measured again.
		  */
		 public synchronized void reloadList (List<CreateGroupMembersObj> list){
			 this.mData = list;

			 if(!needExtraRow){
			  lRowHieght = new HashMap<String, String>();
			 }
			   notifyDataSetChanged();
			 }




 		
		 /**
		  * Empty member used for the blank padding rows at both ends of the stretched list.
		  */
		 private CreateGroupMembersObj getBottomRow(){

			 CreateGroupMembersObj group_member = new CreateGroupMembersObj();
			 group_member.group_id = "";
			 group_member.group_name = ""; 
			 group_member.ChattingWithUserID = ""; 
			 group_member.CattingWithUserName = "";
			 group_member.UserIDToCategoryID = "";
			 group_member.Me = ""; 
			
		    return group_member;
		   }



		/**
		 * In padded mode two blank rows are added: 5 members give 7 rows, and positions 0 and 6
		 * are blank.
		 */
		@Override
		public int getCount() {
			 if(needExtraRow)			 
			 {
			  return mData.size()+2;
			 }
			 else
			 return mData.size();	
		}






		 // Sums the measured row heights into listHeight and re-checks the list layout
		 protected void CalculareRowHight(){
			 // Goes through the positions in order, skipping missing or pending heights, and after
			 // each measured row it updates listHeight and calls checkListHeight. Rows measured at
			 // 100 each give 100, 200, 300. Once needExtraRow turns true it returns at the next
			 // measured row.
			 int hi=0;
			   for(int i =0;i<mData.size();i++){


			    if(lRowHieght.containsKey("rh"+i)){
			     if(Integer.parseInt(""+lRowHieght.get("rh"+i)) >=0){
			       if(needExtraRow)
			        return;
			       hi= hi+Integer.parseInt(""+lRowHieght.get("rh"+i));
			             listHeight =   hi;

			       checkListHeight();
			     }


			    }
			   }   
			  }

		/**
		 * In padded mode the first and last positions return a blank member.
		 */
		@Override
		public Object getItem(int arg0) {
			
			if(needExtraRow){
		        if(arg0 == 0 || arg0 == (mData.size()+2)-1)
		        {
		         return getBottomRow();
		        }
		        else
		        	return mData.get(arg0);
		       }
			return mData.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView, so each row gets its
		 * own holder and listeners.
		 */
		@Override
		public View getView(final int rp, View convertView, ViewGroup parent) {
			
			
			
			ViewHolderNotification holder = new ViewHolderNotification();		

			final View vrowhight = inflater.inflate(R.layout.row_selected_group_members,null);
			holder.menuitem = (TextView) vrowhight.findViewById(R.id.menuitem);
			holder.profileimage = (ImageView) vrowhight.findViewById(R.id.buttonindex);
			holder.saprator = (TextView) vrowhight.findViewById(R.id.saprator);
			holder.menuindex = (TextView) vrowhight.findViewById(R.id.textViewIndex);
			holder.notificationindex_submenu = (TextView) vrowhight.findViewById(R.id.notificationindex_submenu);
			holder.notificationindex_submenu.setVisibility(View.GONE);
			holder.deletememberfromgroup = (ImageView) vrowhight.findViewById(R.id.deletememberfromgroup);
		    vrowhight.setTag(R.layout.row_selected_group_members, holder);
		    
		    vrowhight.setTag(rp);
		    
		    {
		    	
		    	// In padded mode position p shows member p-1, and its index label is p; in both
		    	// modes numbering starts at 1.
		    	if(needExtraRow){
			        if(rp == 0 || rp == (mData.size()+2)-1)
			        {
			        	holder.menuitem.setText("");
			        	 holder.profileimage.setVisibility(View.INVISIBLE);
			        	 holder.saprator.setVisibility(View.INVISIBLE);
			        	 holder.menuitem.setText("");
			        	
			        	 holder.notificationindex_submenu.setVisibility(View.GONE);
			        	 holder.deletememberfromgroup.setVisibility(View.GONE);
			        }
			        else
			        {
			        	 holder.menuindex.setText(""+rp);
			        	 holder.menuitem.setVisibility(View.VISIBLE);
			        	 holder.menuitem.setText(mData.get(rp-1).CattingWithUserName.trim());	        	
			        }
			       }
			       else
			       {
			    	   holder.menuindex.setText(""+(rp+1));
			        holder.menuitem.setVisibility(View.VISIBLE);
			        holder.menuitem.setText(mData.get(rp).CattingWithUserName.trim());
			       }		    	
		    }
		        // Each position is measured only once; the "-1" placeholder stops a second
		        // listener for the same position.
		        if(lRowHieght!=null && !lRowHieght.containsKey("rh"+rp)){

		               lRowHieght.put("rh"+rp, "-1");

		             vrowhight.getViewTreeObserver().addOnPreDrawListener(
		                new OnPreDrawListener() {
		                 @Override
		                 public boolean onPreDraw() {

		                  vrowhight.getViewTreeObserver().removeOnPreDrawListener(this);		                  

		                  // The measured height is stored, but it is summed only while the list is
		                  // not padded.
		                  int th = vrowhight.getMeasuredHeight();
		                  Log.i("msfl", ""+rp+"=="+th);
		                  lRowHieght.put("rh"+rp,""+th);
		                  if(!needExtraRow)
		                   CalculareRowHight();
		                  return true;
		                 }
		                });
		           }
		    
			   holder.deletememberfromgroup.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {

		                // Maps the tapped position back to an index in mData; the blank padding
		                // rows have no member, so the tap is ignored there.
		                int pos = 0;

		                if(needExtraRow){
		                    if(rp == 0 || rp == (mData.size()+2)-1)
		                    {
		                        return;
		                    }
		                    else{
		                        pos = rp -1;
		                    }
		                }
		                else
		                {
		                	pos = rp;
		                }
		                	
		                create_dialog_for_conformation(mData.get(pos));

		    }});
			
		
		return vrowhight;
		}
    }
    
    /**
     * OK deletes the member through the database helper and reloads the list from storage; CANCEL
     * only closes the dialog.
     */
    public void create_dialog_for_conformation(final CreateGroupMembersObj groupmember_obj)
	 {
	  try{
	         AlertDialog.Builder builder = new AlertDialog.Builder(activity);

	         builder.setTitle("Alert");
	         builder.setMessage("Do you want to delete this GroupMember?");
	         builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

	          @Override
	          public void onClick(DialogInterface dialogx, int which) 
	          {
	              dialogx.dismiss();
	          }
	         });
	         builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

	          @Override
	          public void onClick(DialogInterface dialogx, int which) 
	          {
	              dialogx.dismiss();

	              // Sets up the database before myDbHelper is used.
	              ConstantData.initDataBase(activity.getApplicationContext());
	              ConstantData.myDbHelper.deleteGroupMembers(groupmember_obj);
	              reloadListView();
	    
	   }
	         });

	         //Create the dialog
	         AlertDialog alert = builder.create();

	         //Show the dialog
	         alert.show();
	  
	  }catch(Exception e){
	      e.printStackTrace();
	  }
	  catch(Error e)
	  {
		  e.printStackTrace();
	  }
	 }
    
    
    Thread filterthred;
    /**
     * Keeps the members whose trimmed, lowercased name contains the trimmed, lowercased query. For
     * example, "an" matches "Anna" at index 0, and an empty query matches every member. The
     * matching runs on a background thread, and the result is shown on the UI thread in a new
     * adapter.
     */
    public void filter_listview_addpter(final String filter_str)
    {

    	try{	
    		// With no members the current adapter is kept and nothing runs.
    		if(groupmemberdata == null)
    			return;
    		if(groupmemberdata.size() == 0)
    			return;
    		
        	try{
        		// Stops the previous filter thread so an older search cannot overwrite a newer
        		// result; on the first call filterthred is null and the exception is caught and
        		// printed.
        		filterthred.stop();
        	}catch (Exception e) {
  				e.printStackTrace();
  			}
    		
        	filterthred = new Thread(new Runnable() {		
    			@Override
    			public void run() {
    				
    				final List<CreateGroupMembersObj> list = new ArrayList<CreateGroupMembersObj>();
    				
    				for(int i=0;i<groupmemberdata.size();i++)
    				{
    					CreateGroupMembersObj obj = groupmemberdata.get(i);
    					String obj_list = obj.CattingWithUserName;
    					if(obj_list.toLowerCase().trim().indexOf(filter_str.toLowerCase().trim()) != -1)
    					{
    						list.add(obj);
    					}
    				}
    				
                	activity.runOnUiThread(new Runnable() {			
    					@Override
    					public void run() {
    						
    						// The filtered adapter becomes mAdapter, so a later reloadListView
    						// puts the full member list back into it.
    						CheeseAdapter cheeeajdapter = new CheeseAdapter(list);
    						mAdapter = cheeeajdapter;
    						selectedbroadcastgroupuserlistView.setAdapter(cheeeajdapter);
    					}
    				});		
    			}
    		});
    		
    		filterthred.start();
    		
    	}catch (Exception e) {
   			e.printStackTrace();
   		}
    	catch(Error e)
    	{
    		e.printStackTrace();
    	}
    }
	

}
