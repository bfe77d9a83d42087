/*
 * A chat screen for the single partner whose address is held in the activity's oppositeuser field.
 * Messages are loaded page by page from the local database through ConstantData and shown in a
 * ChatAdapter. Typed text goes out over XMPP, through a Smack Chat or a raw Message packet when
 * that fails, and is followed by a SOAP notification request and a delayed online-status check.
 * Gallery or camera media are copied to a send folder, stored as new rows and uploaded by
 * DownloadWebPageTask instances kept in ConstantData.uploadthread. onCreateView and
 * reloaddata_for_forword_msg wire the same listeners onto the shared fields messageArray,
 * charaddpter, selected_messageArray and userchat.
 */
package com.renvozo.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.communication.XmppService;
import com.renvozo.app.download_upload.DownloadWebPageTask;
import com.renvozo.app.entity.TextMessage;
import com.renvozo.app.utils.MySocketFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;

/**
 * Registers itself in ConstantData.CHATINGFRAGMENT whenever its views are set up, so code outside
 * the fragment can reach the live instance and call its public methods such as reloadListView,
 * show_or_not_typing and setXMPPServiceStateChatUser.
 */
public class ChatingFragment extends Fragment 
{
	
	public static final String MyTag="ChatingFragment";

	/**
	 * Endpoint that receives the POSTed SOAP envelope built in
	 * offline_chat_notification_web_service_call after every text send.
	 */
	private static final String offline_chat_Notification_URL="https://chat-api.example/MobileApplicationAPI/Services/ChatService.asmx";

	/**
	 * Taken from the static XmppSideMenuActivityWithDrawer.finalgetcontext rather than from
	 * getActivity(), so it stays set while the fragment is detached; it is assigned again in
	 * onCreateView and reloaddata_for_forword_msg.
	 */
	XmppSideMenuActivityWithDrawer activity;

	/**
	 * Stays null until the first contextual action mode starts; onCreateActionMode stores the
	 * inflated menu here so that onItemCheckedStateChanged can show or hide the copy item.
	 */
	private Menu menu_select_list=null;

	/**
	 * The title shown in the activity's toolbar; the forward flow replaces it from
	 * ConstantData.Forword_through_new_title.
	 */
	private String mTitle_new="";
	/**
	 * Only read back through getOldTitle; both titles survive re-creation through
	 * onSaveInstanceState and onCreate.
	 */
	private String mTitle_old="";

	/**
	 * Replaced wholesale by the background load in reloadListView, and appended to on the UI
	 * thread whenever this fragment creates a new outgoing message.
	 */
	private List<TextMessage> messageArray;
	/**
	 * Rows currently checked in multi-choice mode, created on the first check and reset to an
	 * empty list after every action and when the action mode ends.
	 */
	private List<TextMessage> selected_messageArray;
	/**
	 * A null adapter makes the next reloadListView build a new ChatAdapter and attach it to
	 * chatList; otherwise the existing adapter is handed the new list.
	 */
	private ChatAdapter charaddpter;
	private TextView textViewStateChatUser; TextView textViewStateChatUser_Typing;
	private ImageView buttonattachment;
	private EditText chatText;
	private Button buttonsend;
	private LayoutInflater inflater;
	private ListView chatList;


	/**
	 * Pager that shows one image or video at a time over the chat list; it is hidden until
	 * image_display_by_image makes it visible.
	 */
	ViewPager pager_image_video;
	/**
	 * Image and video messages that have a non-empty local path, in list order, rebuilt by
	 * remove_audio_text_file_obj; image_display_by_image turns a path into a pager index by
	 * searching it.
	 */
	private ArrayList<TextMessage> only_for_image_video;

	private FirebaseAnalytics firebaseAnalytics;


	/**
	 * The framework uses this no-argument form when it re-creates the fragment; the titles and
	 * partner then come from the saved Bundle in onCreate.
	 */
	public ChatingFragment()
	{
	}

	public ChatingFragment(String old_title,String new_title)
	{
		// The new title is shown in the toolbar, while the old one is only kept for getOldTitle.
		mTitle_new=new_title;
		mTitle_old=old_title;

		// Resets the activity's paging counters so that the first reloadListView reads page 1 and
		// recomputes both sizes from the database.
		activity = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;
		activity.current_message_size=0;
		activity.page_index_chat=1;
		activity.max_message_size=0;
		try
		{
			// Shows the refresh and clear entries in the activity menu; a failure is logged and
			// does not stop construction.
			XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(true);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}

	public String getOldTitle() {
		return mTitle_old;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A null Bundle means a first creation, so the values set by the two-argument constructor
		// are kept.
		if(savedInstanceState!=null)
		{
			// Each key falls back to the value already in the field, so a Bundle without these
			// keys leaves the titles unchanged.
			mTitle_new=savedInstanceState.getString("new_title",mTitle_new);
			mTitle_old=savedInstanceState.getString("old_title",mTitle_old);
			((XmppSideMenuActivityWithDrawer) getActivity()).oppositeuser=savedInstanceState.getString("oppositeuser","");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("new_title",mTitle_new);
		outState.putString("old_title",mTitle_old);
		// Reads the partner from the stored activity field, not from getActivity(), so the save
		// also works while the fragment is detached.
		outState.putString("oppositeuser",activity.oppositeuser);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The lock is created in onCreateView, so it is still null only when view setup threw
		// before reaching that step.
		if(wakeLock!=null)
		{
			wakeLock.acquire();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The lock is not reference-counted, so one release drops it however many times onResume
		// or onCreateView acquired it.
		if(wakeLock!=null && wakeLock.isHeld())
		{
			wakeLock.release();
		}
	}


	/**
	 * Set in onCreateView and used only to create wakeLock.
	 */
	private PowerManager pm;
	/**
	 * A full wake lock that keeps the screen bright while the chat is visible; it is acquired in
	 * onCreateView and onResume and released in onPause and stopprogressdialog.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * A non-cancelable, transparent progress dialog shown while image_display_by_image searches
	 * for a pager index.
	 */
	private Dialog progressbarfull;
	/**
	 * Created on a background thread after the connection is ensured, so it can still be null when
	 * the first key press or send happens; every send path catches that case and falls back to a
	 * raw packet or creates the chat itself.
	 */
	public Chat userchat;



	/**
	 * Paints the partner's state label from the static XmppService.XMPPSERVICESTATEChatUser; it
	 * posts to the UI thread, so other threads may call it.
	 */
	public void setXMPPServiceStateChatUser()		
	{
		try
		{
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if(textViewStateChatUser!=null)
					{
						textViewStateChatUser.setText(XmppService.XMPPSERVICESTATEChatUser);
						// Only the exact text Disconnected, in any letter case, turns the label
						// red; every other value such as Online turns it green.
						if(XmppService.XMPPSERVICESTATEChatUser.equalsIgnoreCase("Disconnected"))
						{
							textViewStateChatUser.setTextColor(Color.RED);
						}
						else
						{
							textViewStateChatUser.setTextColor(Color.GREEN);
						}
						Log.i("userstate",""+XmppService.XMPPSERVICESTATEChatUser);
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e) {
		}
	}


	/**
	 * Shows or hides the partner's typing label on the UI thread; is_show true shows it and
	 * schedules a hide.
	 */
	public void show_or_not_typing(final boolean is_show)
	{
		try
		{
			if(is_show)
			{
				activity.runOnUiThread(new Runnable() {
					public void run() {

						try
						{
							textViewStateChatUser_Typing.setVisibility(View.VISIBLE);
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						// Each show posts its own hide 3000 ms later and none are cancelled, so
						// shows at 0 s and 2 s hide the label at 3 s, show nothing new, and hide
						// it again at 5 s.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() 
							{
								textViewStateChatUser_Typing.setVisibility(View.GONE);
							}
						}, 3000);
					}
				});
			}
			else
			{
				activity.runOnUiThread(new Runnable() {
					public void run() {
						try
						{
							textViewStateChatUser_Typing.setVisibility(View.GONE);
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e) {
		}
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.chating_fragment, container, false);

		// Logs the screen as Chatting in Firebase Analytics each time the view is built.
		firebaseAnalytics= FirebaseAnalytics.getInstance(getActivity());
		firebaseAnalytics.setCurrentScreen(getActivity(), "Chatting",getClass().getSimpleName());

		try
		{
			this.inflater=inflater;
			// a view made again (back from the forward list) gets an adapter of its own
			charaddpter=null;
			ConstantData.CHATINGFRAGMENT=this;
			XmppSideMenuActivityWithDrawer.setBackVisibliry(true);
			// The old chat object is dropped so that no send goes to a previous partner while the
			// new one is being created.
			userchat=null;

			new Thread(new Runnable() {
				@Override
				public void run() {
					// Ensures the XMPP connection before the chat is made; this blocking work runs
					// off the main thread, and a failure leaves userchat null.
					XmppService.needToConnect(activity);    
					try 
					{
						userchat=XmppService.connection.getChatManager().createChat(activity.oppositeuser, null);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}

				}
			}).start();



			activity = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;
			XmppSideMenuActivityWithDrawer.setCustomTitle(mTitle_new);
			try
			{
				XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(true);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			try
			{
				// Called with the current partner before the list is loaded; any failure is only
				// logged.
				ConstantData.messagedataupdated_constant(activity,activity.oppositeuser);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}


			try
			{
				// When the call through getActivity() throws, the service is looked up through the
				// static activity reference instead.
				pm=(PowerManager)getActivity().getSystemService(Context.POWER_SERVICE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				pm=(PowerManager)activity.getSystemService(Context.POWER_SERVICE);
			}

			wakeLock =pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
			// With reference counting off, extra acquire calls from onResume do not stack, and a
			// single release frees the lock.
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();



			try
			{
				progressbarfull=new Dialog(getActivity());
			}
			catch(Exception ex){
				ex.printStackTrace();
				progressbarfull=new Dialog(activity);
			}

			// A transparent window background leaves only the dialog's layout visible.
			progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			// The no-title feature must be requested before setContentView, because Android
			// rejects window features once content has been added.
			progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressbarfull.setContentView(R.layout.full_process_dialog);
			// Clearing FLAG_DIM_BEHIND keeps the chat behind the dialog at full brightness.
			progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// Back cannot close it; only stopprogressdialog does.
			progressbarfull.setCancelable(false);


			textViewStateChatUser=(TextView)view.findViewById(R.id.textViewStateChatUser);
			textViewStateChatUser_Typing=(TextView)view.findViewById(R.id.textViewStateChatUser_Typing);

			buttonsend=(Button)view.findViewById(R.id.buttonsend);
			buttonattachment=(ImageView)view.findViewById(R.id.buttonattachment);
			chatText = (EditText) view.findViewById(R.id.text);
			chatList = (ListView) view.findViewById(R.id.chatlistView);

			pager_image_video = (ViewPager) view.findViewById(R.id.pager_image_video);


			chatText.setEnabled(true);

			// Sends typing notices to the partner: a non-empty change sends the user's own JID, a
			// comma and one fixed suffix, and afterTextChanged then sends the JID with a second
			// fixed suffix, so one key press usually produces both messages.
			chatText.addTextChangedListener(new TextWatcher() 
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{
					if(!s.toString().equalsIgnoreCase(""))
					{
						try
						{
							// The Chat path throws when userchat is still null or the send fails,
							// which switches to the raw packet below.
							userchat.sendMessage(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")+",6d73666c206d65737361676520636f6d706f7373696e67");
						}
						catch (Exception e)
						{
							e.printStackTrace();
							try 
							{
								// The fallback addresses the packet to the partner with the user's
								// own JID as sender and writes it straight to the connection; if
								// that fails too, the notice is dropped.
								Message message = new Message(activity.oppositeuser, Message.Type.chat);
								message.setBody(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")+",6d73666c206d65737361676520636f6d706f7373696e67");
								message.setTo(activity.oppositeuser);
								message.setFrom(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId"));
								XmppService.connection.sendPacket(message);
							}
							catch (Exception e2)
							{
								e2.printStackTrace();
							}

						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) 
				{
				}

				@Override
				public void afterTextChanged(Editable s) 
				{
					try 
					{
						// Runs after every edit, including the clearing of the field after a send,
						// so the second notice also follows each sent message.
						userchat.sendMessage(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")+",6d73666c206d65737361676520636f6d706f7373696e6720656e64");
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						try 
						{
							Message message = new Message(activity.oppositeuser, Message.Type.chat);
							message.setBody(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")+",6d73666c206d65737361676520636f6d706f7373696e6720656e64");
							message.setTo(activity.oppositeuser);
							message.setFrom(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId"));
							XmppService.connection.sendPacket(message);

						} 
						catch (Exception e2)
						{
							e2.printStackTrace();
						}
					}

				}
			});


			// Focus gained with text present sends the first typing notice; focus lost always
			// sends the second one; both use the same Chat-then-packet fallback as the text
			// watcher.
			chatText.setOnFocusChangeListener(new View.OnFocusChangeListener() 
			{

				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{

					if(hasFocus == true){
						if(!chatText.getText().toString().equalsIgnoreCase(""))
						{
							try 
							{
								userchat.sendMessage(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")+",6d73666c206d65737361676520636f6d706f7373696e67");
							} catch (Exception e) 
							{
								e.printStackTrace();
								try 
								{
									Message message = new Message(activity.oppositeuser, Message.Type.chat);
									message.setBody(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")+",6d73666c206d65737361676520636f6d706f7373696e67");
									message.setTo(activity.oppositeuser);
									message.setFrom(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId"));
									XmppService.connection.sendPacket(message);

								} 
								catch (Exception e2)
								{
									e2.printStackTrace();
								}

							}
						}
					}
					else{
						try 
						{
							userchat.sendMessage(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")+",6d73666c206d65737361676520636f6d706f7373696e6720656e64");
						}
						catch (Exception e) 
						{
							e.printStackTrace();
							try 
							{
								Message message = new Message(activity.oppositeuser, Message.Type.chat);
								message.setBody(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")+",6d73666c206d65737361676520636f6d706f7373696e6720656e64");
								message.setTo(activity.oppositeuser);
								message.setFrom(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId"));
								XmppService.connection.sendPacket(message);

							} 
							catch (Exception e2)
							{
								e2.printStackTrace();
							}
						}
					}

				}
			});


			try
			{
				// Roster presence decides the starting label: available means Online and any other
				// type means Disconnected; if the roster or presence lookup throws, for example
				// with no connection, the static state keeps its previous value.
				if(XmppService.connection.getRoster().getPresence(activity.oppositeuser).getType().toString().equalsIgnoreCase("available"))
				{
					XmppService.XMPPSERVICESTATEChatUser="Online";
				}
				else
				{
					XmppService.XMPPSERVICESTATEChatUser="Disconnected"; 
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}


			// Paints the label from the state that was just set.
			setXMPPServiceStateChatUser();

			// Modal multiple choice opens the contextual action bar as soon as the first row is
			// checked.
			chatList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

			chatList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

				// Count of checked rows shown as the action mode title; it is reset to 0 when a
				// mode starts and after each action.
				private int nr = 0;

				// Keeps the adapter highlight, selected_messageArray and the title in step with
				// each row: checking rows 2 and 5 gives a title of 2, and unchecking row 5 then
				// gives 1; after each change the copy item is shown only while no media row is
				// selected.
				@Override
				public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
				{
					if(checked) 
					{
						nr++;
						charaddpter.setNewSelection(position, checked);
						// when user select manully

						if(selected_messageArray==null)
						{
							selected_messageArray=new ArrayList<TextMessage>();
						}
						try
						{
							selected_messageArray.add(charaddpter.getItem(position));
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}

						if(copy_function_show_or_not())
						{
							menu_select_list.findItem(R.id.item_copy).setVisible(true);
						}
						else
						{
							menu_select_list.findItem(R.id.item_copy).setVisible(false);
						}
					}
					else 
					{
						nr--;
						charaddpter.removeSelection(position);

						try
						{
							// Removal is by object, so it relies on getItem returning the same
							// TextMessage instance that was added when the row was checked.
							selected_messageArray.remove(charaddpter.getItem(position));
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}


						if(copy_function_show_or_not())
						{
							menu_select_list.findItem(R.id.item_copy).setVisible(true);
						}
						else
						{
							menu_select_list.findItem(R.id.item_copy).setVisible(false);
						}
					}
					mode.setTitle(nr+"");
				}


				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu)
				{
					nr = 0;
					// Stores the inflated menu so that later check changes can toggle the copy
					// item on it.
					activity.getMenuInflater().inflate(R.menu.contextual_menu, menu);
					menu_select_list=menu;
					return true;
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) 
				{
					// Returning false tells the framework that the menu was not changed.
					return false;
				}

				// Every action first snapshots the selection into
				// ConstantData.SELECTED_MESSAGEARRAY, because the local list is replaced and
				// mode.finish triggers onDestroyActionMode; copy_function and delete_function read
				// only that snapshot. The selection is never null here, because the menu exists
				// only after a check has created it.
				@Override
				public boolean onActionItemClicked(ActionMode mode,
						MenuItem item) {
					
					switch (item.getItemId()) 
					{
					
					case R.id.item_copy:
						
						ConstantData.SELECTED_MESSAGEARRAY=new ArrayList<TextMessage>(selected_messageArray);
						 nr = 0;
						
						 charaddpter.clearSelection();
						 
						 selected_messageArray=new ArrayList<TextMessage>();
						
						 mode.finish();
						
						
						copy_function();
						
						
						return true;
						
					case R.id.item_delete:
						
						ConstantData.SELECTED_MESSAGEARRAY=new ArrayList<TextMessage>(selected_messageArray);
						 nr = 0;
						
						 charaddpter.clearSelection();
						 
						 selected_messageArray=new ArrayList<TextMessage>();
						
						 mode.finish();
						
						
						delete_function();
						 
						return true;
						
						
					case R.id.item_forward:
						
						ConstantData.SELECTED_MESSAGEARRAY=new ArrayList<TextMessage>(selected_messageArray);
						
						nr = 0;
						
						charaddpter.clearSelection();
						
						selected_messageArray=new ArrayList<TextMessage>();
						
						mode.finish();
						
						// Forwarding leaves the snapshot in ConstantData.SELECTED_MESSAGEARRAY and
						// switches to ChatListForwardMessage with the current title.
						ChatListForwardMessage contactfragment_forward_object=new ChatListForwardMessage(mTitle_new,"Forward Message");
						activity.SwitchFragment(contactfragment_forward_object, "ChatListForwardMessage");
						
						
						return true;
						
					
					
					default:
						return false;
					}
					
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					// Runs on any exit from the mode, including the back key, so the highlights
					// and the selection list are cleared even when no action was chosen.
					charaddpter.clearSelection();
					selected_messageArray=new ArrayList<TextMessage>();
				}
			});


			chatList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) 
				{
					// Toggles the row's checked state from the adapter's own record; returning
					// false leaves the long press unconsumed.
					chatList.setItemChecked(position, !charaddpter.isPositionChecked(position));
					return false; 
				}
			});




			// First load of the conversation, scrolled to the newest row.
			reloadListView(true);



			buttonsend.setOnClickListener(new View.OnClickListener() {
				
				 
				@Override
				public void onClick(View v) 
				{
					// With no connectivity, a dialog is shown and the typed text stays in the
					// field.
					if(!ConstantData.isConnectingToInternet(getActivity()))
					{
						ConstantData.InternetConnectionDialog(getActivity());
						
						return;
					}


					String message_text=chatText.getText().toString().trim();

					// Text is trimmed first, so input of only spaces sends nothing and is not
					// cleared.
					if(message_text.length() > 0)
					{	
						chatText.setText("");

						final TextMessage messageDetails = new TextMessage();

						// direction false marks the row as outgoing.
						messageDetails.direction = false;//only send to user

						// Lowercased so the stored partner address matches regardless of how it
						// was typed or received.
						messageDetails.contactJid=activity.oppositeuser.toLowerCase();
				        
						messageDetails.type = "text";
						messageDetails.content = message_text;
						
						messageDetails.content_download = "";
				        messageDetails.status = "new";
				        
				    	 // The id is the current time in milliseconds as text, so a clock of
				    	 // 1234567 gives mid "1234567"; the same id keys the database row and the
				    	 // upload-status update.
				    	 messageDetails.mid =System.currentTimeMillis() + "";
				    	 Date date = new Date(System.currentTimeMillis());
						 // The timestamp is formatted with the activity's shared message format.
						 messageDetails.datetime =activity.messagefomat.format(date);
						 messageDetails.Me = ConstantData.MSFLUserData.getValueForKey("UserId");
						 messageDetails.Sender=ConstantData.MSFLUserData.getValueForKey("MobileLoginUserName");
						 messageDetails.Duration="0";
				    	 messageDetails.UploadStatus="Default";
				    	 
				    	 // Text messages carry no file, so the duration and size fields are the
				    	 // literal text 0.
				    	 messageDetails.Size="0";
				    	 
				    	 

						//add to database
						ConstantData.initDataBase(activity.getApplicationContext());
						// The row is stored before any network work, so the message stays in the
						// history even if the send below fails.
						ConstantData.myDbHelper.addNewMessage(messageDetails);
						
						
						// The new row is appended in memory so the first phase of reloadListView
						// shows it at once, before the database reload replaces the list.
						messageArray.add(messageDetails);
						
						reloadListView(true);
				        
						Thread trd=new Thread(new Runnable() 
						{
							@Override
							public void run() 
							{
								String error_message="";
								// The message is turned into the wire text by
								// ConstantData.GetJsonMessageType, and that text is what both send
								// paths transmit.
								String msgtosend = ConstantData.GetJsonMessageType(messageDetails);

								Log.i("xmpp",msgtosend);
								
								 try
								 {
									 Log.d("userchatlogin",""+userchat.getParticipant());
			
								 } 
								 catch (Exception e) 
								 {
									 e.printStackTrace();
								 }
								 
								
								
								try
								{
									// The chat is created here if the background setup has not
									// finished yet.
									if(userchat==null)
									{
										userchat=XmppService.connection.getChatManager().createChat(activity.oppositeuser, null);
									}

									try 
									{
										userchat.sendMessage(msgtosend);

									} 
									catch (Exception e) 
									{
										e.printStackTrace();

										// A failed Chat send falls back to a raw chat packet
										// carrying the same text; if that also throws, the outer
										// handlers below run.
										Message message = new Message(activity.oppositeuser, Message.Type.chat);
										message.setBody(msgtosend);

										XmppService.connection.sendPacket(message);
									}


									try 
									{
										XmppService.getServiceObject();
										// Called with the partner and this message id once the
										// text is out; any failure is only logged.
										XmppService.unuploaddata_retry_for_upload_process_for_chat(activity,activity.oppositeuser,messageDetails.mid);
									}
									catch (Exception e) 
									{
										e.printStackTrace();
									}

									ConstantData.initDataBase(activity.getApplicationContext());
									// Sets this message's upload flag to No; the status check
									// started next reads that flag from the newest message.
									ConstantData.myDbHelper.MsgID_upload_updated(messageDetails.mid, "No");


									//hide or show offline status....
									try
									{
										// Starts a check that sets the partner's label from the
										// newest message's upload flag after 5 seconds.
										set_offline_when_no_get_deliver_status();
									} 
									catch (Exception e) 
									{
										e.printStackTrace();
									}


									// Reloaded without scrolling so that a user reading older rows
									// is not moved.
									reloadListView(false);

									String to_XmppUserName="";

									try
									{
										// The user name is the part before @, so user1@host gives
										// user1; an address without @ makes substring throw, and
										// the name stays empty.
										to_XmppUserName=messageDetails.contactJid.substring(0, messageDetails.contactJid.indexOf("@"));
									} 
									catch (Exception e) 
									{
										e.printStackTrace();
									}


									// Asks the notification service to tell the recipient about
									// the message text; this call starts its own thread.
									offline_chat_notification_web_service_call(to_XmppUserName,messageDetails.content);

								}
								catch(NullPointerException e)
								{
									Log.d("null_exeption", ""+e);
								}
								catch(Exception e)
								{
									try
									{error_message=""+e.getMessage();}
									catch(Exception ex)
									{
										ex.printStackTrace();
									}

									// Only this exact error text, ignoring case and surrounding
									// spaces, starts a reconnect; every other error is shown as a
									// long toast on the UI thread.
									if(error_message.trim().equalsIgnoreCase("Not connected to server."))
									{
										XmppService.error_time_reconnect(activity);
									}
									else
									{

										final Exception em=e;
										activity.runOnUiThread(new Runnable() 
										{
											public void run() {
												Toast.makeText(activity, ""+em.getMessage(),Toast.LENGTH_LONG).show();
											}
										});
									}

								}

							}
						});
						trd.start();

					}


				}

			});



			buttonattachment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the first level of the attachment dialog, which offers Photo and
					// Video.
					ShareFileDialog("Select File", "Photo", "Video", "Not Now");
				}
			});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e) 
		{
		}



		return view;
	}
	

	/**
	 * Runs the set-up from onCreateView again on the views that already exist, with the title
	 * taken from ConstantData.Forword_through_new_title; it is meant for returning from the
	 * forward list without rebuilding the view.
	 */
	public void reloaddata_for_forword_msg()
	{
		try
		{

			mTitle_new=ConstantData.Forword_through_new_title;

			ConstantData.CHATINGFRAGMENT=this;
			
			XmppSideMenuActivityWithDrawer.setBackVisibliry(true);
			
			// As in onCreateView, the chat is dropped and created again in the background for the
			// current partner.
			userchat=null;


			new Thread(new Runnable() {
				@Override
				public void run() {
					XmppService.needToConnect(activity);    
					try 
					{
						userchat=XmppService.connection.getChatManager().createChat(activity.oppositeuser, null);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}

				}
			}).start();

			


			activity = (XmppSideMenuActivityWithDrawer) XmppSideMenuActivityWithDrawer.finalgetcontext;
			XmppSideMenuActivityWithDrawer.setCustomTitle(mTitle_new);

			try
			{
				XmppSideMenuActivityWithDrawer.show_refresh_or_clear_messages_in_menu(true);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			// Paging restarts at page 1 so the reload below reads the newest page again.
			activity.current_message_size=0;
			activity.page_index_chat=1;
			activity.max_message_size=0;

			try
			{
				ConstantData.messagedataupdated_constant(activity,activity.oppositeuser);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}




			chatText.setEnabled(true);

			chatText.addTextChangedListener(new TextWatcher() 
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{
					if(!s.toString().equalsIgnoreCase(""))
					{
						try
						{
							userchat.sendMessage(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")+",6d73666c206d65737361676520636f6d706f7373696e67");
						}
						catch (Exception e)
						{
							e.printStackTrace();
							try 
							{
								Message message = new Message(activity.oppositeuser, Message.Type.chat);
								message.setBody(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")+",6d73666c206d65737361676520636f6d706f7373696e67");
								message.setTo(activity.oppositeuser);
								message.setFrom(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId"));
								XmppService.connection.sendPacket(message);

							}
							catch (Exception e2)
							{
								e2.printStackTrace();
							}

						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) 
				{
				}

				@Override
				public void afterTextChanged(Editable s) 
				{
					try 
					{
						userchat.sendMessage(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")+",6d73666c206d65737361676520636f6d706f7373696e6720656e64");
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						try 
						{
							Message message = new Message(activity.oppositeuser, Message.Type.chat);
							message.setBody(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")+",6d73666c206d65737361676520636f6d706f7373696e6720656e64");
							message.setTo(activity.oppositeuser);
							message.setFrom(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId"));
							XmppService.connection.sendPacket(message);

						} 
						catch (Exception e2)
						{
							e2.printStackTrace();
						}
					}
				}
			});


			chatText.setOnFocusChangeListener(new View.OnFocusChangeListener() 
			{

				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{

					if(hasFocus == true){
						if(!chatText.getText().toString().equalsIgnoreCase(""))
						{
							try
							{
								userchat.sendMessage(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")+",6d73666c206d65737361676520636f6d706f7373696e67");
							} 
							catch (Exception e)
							{
								e.printStackTrace();
								try 
								{
									Message message = new Message(activity.oppositeuser, Message.Type.chat);
									message.setBody(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")+",6d73666c206d65737361676520636f6d706f7373696e67");
									message.setTo(activity.oppositeuser);
									message.setFrom(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId"));
									XmppService.connection.sendPacket(message);

								} 
								catch (Exception e2)
								{
									e2.printStackTrace();
								}

							}
						}
					}
					else
					{
						try 
						{
							userchat.sendMessage(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")+",6d73666c206d65737361676520636f6d706f7373696e6720656e64");
						}
						catch (Exception e) 
						{
							e.printStackTrace();
							try 
							{
								Message message = new Message(activity.oppositeuser, Message.Type.chat);
								message.setBody(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")+",6d73666c206d65737361676520636f6d706f7373696e6720656e64");
								message.setTo(activity.oppositeuser);
								message.setFrom(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId"));
								XmppService.connection.sendPacket(message);

							} 
							catch (Exception e2)
							{
								e2.printStackTrace();
							}
						}
					}

				}
			});


			// The selection handling matches onCreateView except for the action mode title.
			chatList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

			chatList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() 
			{

				private int nr = 0;

				//THIS CODE TO HIDE SHOW COPY MENU
				@Override
				public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
				{
					if(checked) 
					{
						nr++;
						charaddpter.setNewSelection(position, checked);
						// when user select manully

						if(selected_messageArray==null)
						{
							selected_messageArray=new ArrayList<TextMessage>();
						}
						try
						{
							selected_messageArray.add(charaddpter.getItem(position));
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}

						if(copy_function_show_or_not())
						{
							menu_select_list.findItem(R.id.item_copy).setVisible(true);
						}
						else
						{
							menu_select_list.findItem(R.id.item_copy).setVisible(false);
						}
					}
					else 
					{
						nr--;
						charaddpter.removeSelection(position);

						try
						{
							selected_messageArray.remove(charaddpter.getItem(position));
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}


						if(copy_function_show_or_not())
						{
							menu_select_list.findItem(R.id.item_copy).setVisible(true);
						}
						else
						{
							menu_select_list.findItem(R.id.item_copy).setVisible(false);
						}
					}
					// The title here reads, for example, 2 selected, where the onCreateView
					// version shows only the number.
					mode.setTitle(nr+" selected");
				}


				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu)
				{
					nr = 0;
					activity.getMenuInflater().inflate(R.menu.contextual_menu, menu);
					menu_select_list=menu;
					return true;
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) 
				{
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode,
						MenuItem item) {
					
					switch (item.getItemId()) 
					{
					
					case R.id.item_copy:
						
						ConstantData.SELECTED_MESSAGEARRAY=new ArrayList<TextMessage>(selected_messageArray);
						 nr = 0;
						
						 charaddpter.clearSelection();
						 
						 selected_messageArray=new ArrayList<TextMessage>();
						
						 mode.finish();
						
						
						copy_function();
						
						
						return true;
						
					case R.id.item_delete:
						
						ConstantData.SELECTED_MESSAGEARRAY=new ArrayList<TextMessage>(selected_messageArray);
						 nr = 0;
						
						 charaddpter.clearSelection();
						 
						 selected_messageArray=new ArrayList<TextMessage>();
						
						 mode.finish();
						
						
						delete_function();
						 
						return true;
						
						
					case R.id.item_forward:
						
						ConstantData.SELECTED_MESSAGEARRAY=new ArrayList<TextMessage>(selected_messageArray);
						
						nr = 0;
						
						charaddpter.clearSelection();
						
						selected_messageArray=new ArrayList<TextMessage>();
						
						mode.finish();
						
						ChatListForwardMessage contactfragment_forward_object=new ChatListForwardMessage(mTitle_new,"Forward Message");
						activity.SwitchFragment(contactfragment_forward_object, "ChatListForwardMessage");
						
						return true;
						
					
					
					default:
						return false;
					}
					
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					charaddpter.clearSelection();
					selected_messageArray=new ArrayList<TextMessage>();
				}
			});


			chatList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) 
				{
					chatList.setItemChecked(position, !charaddpter.isPositionChecked(position));
					return false; 
				}
			});




			// Reloads and scrolls to the newest row once the listeners are in place.
			reloadListView(true);



			// The send handler matches the one in onCreateView: it stores the row, shows it, sends
			// over XMPP on a new thread, then starts the notification call and the status check.
			buttonsend.setOnClickListener(new View.OnClickListener() {
				
				 
				@Override
				public void onClick(View v) 
				{
					if(!ConstantData.isConnectingToInternet(getActivity()))
					{
						ConstantData.InternetConnectionDialog(getActivity());
						
						return;
					}


					String message_text=chatText.getText().toString().trim();

					if(message_text.length() > 0)
					{	
						chatText.setText("");

						final TextMessage messageDetails = new TextMessage();

						messageDetails.direction = false;//only send to user

						messageDetails.contactJid=activity.oppositeuser.toLowerCase();
				        
						messageDetails.type = "text";
						messageDetails.content = message_text;
						
						messageDetails.content_download = "";
				        messageDetails.status = "new";
				        
				    	 messageDetails.mid =System.currentTimeMillis() + "";
				    	 Date date = new Date(System.currentTimeMillis());
						 messageDetails.datetime =activity.messagefomat.format(date);
						 messageDetails.Me = ConstantData.MSFLUserData.getValueForKey("UserId");
						 messageDetails.Sender=ConstantData.MSFLUserData.getValueForKey("MobileLoginUserName");
						 messageDetails.Duration="0";
				    	 messageDetails.UploadStatus="Default";
				    	 
				    	 messageDetails.Size="0";
				    	 
				    	 

						//add to database
						ConstantData.initDataBase(activity.getApplicationContext());
						ConstantData.myDbHelper.addNewMessage(messageDetails);
						
						
						messageArray.add(messageDetails);
						
						reloadListView(true);
				        
						Thread trd=new Thread(new Runnable() 
						{
							@Override
							public void run() 
							{
								String error_message="";
								String msgtosend = ConstantData.GetJsonMessageType(messageDetails);

								Log.i("xmpp",msgtosend);
								
								 try
								 {
									 Log.d("userchatlogin",""+userchat.getParticipant());
			
								 } 
								 catch (Exception e) 
								 {
									 e.printStackTrace();
								 }
								 
								
								
								try
								{
									if(userchat==null)
									{
										userchat=XmppService.connection.getChatManager().createChat(activity.oppositeuser, null);
									}

									try 
									{
										userchat.sendMessage(msgtosend);

									} 
									catch (Exception e) 
									{
										e.printStackTrace();

										Message message = new Message(activity.oppositeuser, Message.Type.chat);
										message.setBody(msgtosend);

										XmppService.connection.sendPacket(message);
									}


									try 
									{
										XmppService.getServiceObject();
										XmppService.unuploaddata_retry_for_upload_process_for_chat(activity,activity.oppositeuser,messageDetails.mid);
									}
									catch (Exception e) 
									{
										e.printStackTrace();
									}

									ConstantData.initDataBase(activity.getApplicationContext());
									ConstantData.myDbHelper.MsgID_upload_updated(messageDetails.mid, "No");


									//hide or show offline status....
									try
									{
										set_offline_when_no_get_deliver_status();
									} 
									catch (Exception e) 
									{
										e.printStackTrace();
									}


									reloadListView(false);

									String to_XmppUserName="";

									try
									{
										to_XmppUserName=messageDetails.contactJid.substring(0, messageDetails.contactJid.indexOf("@"));
									} 
									catch (Exception e) 
									{
										e.printStackTrace();
									}


									offline_chat_notification_web_service_call(to_XmppUserName,messageDetails.content);

								}
								catch(NullPointerException e)
								{
									Log.d("null_exeption", ""+e);
								}
								catch(Exception e)
								{
									try
									{error_message=""+e.getMessage();}
									catch(Exception ex)
									{
										ex.printStackTrace();
									}

									if(error_message.trim().equalsIgnoreCase("Not connected to server."))
									{
										XmppService.error_time_reconnect(activity);
									}
									else
									{

										final Exception em=e;
										activity.runOnUiThread(new Runnable() 
										{
											public void run() {
												Toast.makeText(activity, ""+em.getMessage(),Toast.LENGTH_LONG).show();
											}
										});
									}

								}

							}
						});
						trd.start();

					}


				}

			});



			buttonattachment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareFileDialog("Select File", "Photo", "Video", "Not Now");
				}
			});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e) 
		{
		}

	}



	/**
	 * The last media URI picked or captured; each branch of onActivityResult overwrites it.
	 */
	Uri selcted_image_uri;



	/**
	 * Handles media chosen through ShareFileDialog. Codes 1234 and 4321 are gallery images and
	 * videos, 123 and 54321 are camera images and videos read from fixed temporary files, and
	 * 12345 is audio. Results other than RESULT_OK are ignored. Each branch checks the size limit,
	 * copies the file, stores and shows a new outgoing row, and starts the uploads.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == Activity.RESULT_OK)
		{
			switch (requestCode) {
			case 1234:

				try
				{
					Uri imageUri = data.getData();

					selcted_image_uri=imageUri;
					// Resolves the gallery URI to a file path through the MediaStore image column,
					// or falls back to the URI's own path.
					String filepath=getPathfromuri(selcted_image_uri,"image");
					Log.d("new path", "new path is : "+filepath );

					// A file over the limit shows an alert and stops before any row or copy is
					// made.
					if(!ConstantData.upload_limit_check(filepath))
					{
						ConstantData.ShowAlertMessage("Message","File upload limit is 10MB, so please select file less then 10MB.",activity);
						return;
					}


					final TextMessage messageDetails = new TextMessage();

					messageDetails.direction = false;

					messageDetails.contactJid=activity.oppositeuser.toLowerCase();

					String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
					// Sent images are kept in a per-type Send folder under external storage;
					// mkdirs creates any missing parent folders.
					File dir = new File(extStorageDirectory + "/MSFL/Chat/Images/Send");
					if(!dir.exists())
					{	dir.mkdirs();	}
					String storagePath=dir.getPath().toString();

					messageDetails.type = "image";
					messageDetails.content = "";
					messageDetails.status = "new";

					messageDetails.mid =System.currentTimeMillis() + "";
					Date date = new Date(System.currentTimeMillis());

					// The copy is named after the message id, so mid 1234567 and pic.jpg give
					// 1234567.jpg; content_download points at this copy, while the upload below
					// reads the original filepath.
					messageDetails.content_download = copyFile(filepath, storagePath, messageDetails.mid);//copy file are change file path here
					messageDetails.datetime =activity.messagefomat.format(date);
					messageDetails.Me = ConstantData.MSFLUserData.getValueForKey("UserId");
					messageDetails.Sender=ConstantData.MSFLUserData.getValueForKey("MobileLoginUserName");
					messageDetails.Duration="0";
					messageDetails.UploadStatus="Default";
					// The size text is measured on the copy; when the copy failed,
					// content_download is empty.
					messageDetails.Size=ConstantData.get_file_mb_kb(messageDetails.content_download);

					try 
					{
						XmppService.getServiceObject();
						// Called with this id before the row is inserted just below.
						XmppService.unuploaddata_retry_for_upload_process_for_chat(activity,activity.oppositeuser.toLowerCase(),messageDetails.mid);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					//add to database
					ConstantData.initDataBase(activity.getApplicationContext());
					ConstantData.myDbHelper.addNewMessage(messageDetails);


					messageArray.add(messageDetails);

					reloadListView(true);


					DownloadWebPageTask downloadweb_image = new DownloadWebPageTask();
					// The task is set up for an image upload of this message, with the last flag
					// false.
					downloadweb_image.DownloadWebPageTaskSetData(activity,"image",messageDetails,null,null,false);

					downloadweb_image.execute(
							"https://chat-api.example/MobileApplicationAPI/UtilityAPI/FileUploader.aspx",
							filepath
							);

					// Registered under the message id so other code can find the running upload by
					// mid.
					ConstantData.uploadthread.put(messageDetails.mid,downloadweb_image);

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}catch(Error e)
				{
					e.printStackTrace();
				}

				break;

			case 123:

				try
				{

					String extStorageDirectory_1 = Environment.getExternalStorageDirectory().toString();
					// The camera was told to write to this fixed temporary file; ShareFileDialog
					// deletes any old copy before launching, so its absence here means nothing was
					// captured.
					File dir_1 = new File(extStorageDirectory_1 + "/msfl/Chat/Images");
					if(!dir_1.exists())
					{   
						dir_1.mkdirs();
					}
					File f = new File(dir_1, "temp_msfl_image.png");
					if(!f.exists())
					{
						Toast.makeText(activity, getString(R.string.can_not_get_image_error), Toast.LENGTH_LONG).show(); return;
					}

					
					
					selcted_image_uri=Uri.fromFile(f);
					String filepath=selcted_image_uri.getPath();
					Log.d("new path", "new path is : "+filepath );

					if(!ConstantData.upload_limit_check(filepath))
					{
						ConstantData.ShowAlertMessage("Message","File upload limit is 10MB, so please select file less then 10MB.",activity);
						return;
					}


					final TextMessage messageDetails = new TextMessage();

					messageDetails.direction = false;

					messageDetails.contactJid=activity.oppositeuser.toLowerCase();

					String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
					File dir = new File(extStorageDirectory + "/MSFL/Chat/Images/Send");
					if(!dir.exists())
					{	dir.mkdirs();	}
					String storagePath=dir.getPath().toString();

					messageDetails.type = "image";
					messageDetails.content = "";
					messageDetails.status = "new";

					messageDetails.mid =System.currentTimeMillis() + "";
					Date date = new Date(System.currentTimeMillis());

					messageDetails.content_download = copyFile(filepath, storagePath, messageDetails.mid);//copy file are change file path here
					messageDetails.datetime =activity.messagefomat.format(date);
					messageDetails.Me = ConstantData.MSFLUserData.getValueForKey("UserId");
					messageDetails.Sender=ConstantData.MSFLUserData.getValueForKey("MobileLoginUserName");
					messageDetails.Duration="0";
					messageDetails.UploadStatus="Default";
					messageDetails.Size=ConstantData.get_file_mb_kb(messageDetails.content_download);

					try 
					{
						XmppService.getServiceObject();
						XmppService.unuploaddata_retry_for_upload_process_for_chat(activity,activity.oppositeuser.toLowerCase(),messageDetails.mid);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					//add to database
					ConstantData.initDataBase(activity.getApplicationContext());
					ConstantData.myDbHelper.addNewMessage(messageDetails);


					messageArray.add(messageDetails);

					reloadListView(true);


					DownloadWebPageTask downloadweb_image = new DownloadWebPageTask();
					downloadweb_image.DownloadWebPageTaskSetData(activity,"image",messageDetails,null,null,false);

					downloadweb_image.execute(
							"https://chat-api.example/MobileApplicationAPI/UtilityAPI/FileUploader.aspx",
							filepath
							);

					ConstantData.uploadthread.put(messageDetails.mid,downloadweb_image);

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}catch(Error e)
				{
					e.printStackTrace();
				}

				break;

			case 4321:
				try
				{
					Uri videoUri = data.getData();
					selcted_image_uri=videoUri;
					String filepath = getPathfromuri(videoUri, "video");
					Log.d("new path", "new path is : "+filepath );


					if(!ConstantData.upload_limit_check(filepath))
					{
						ConstantData.ShowAlertMessage("Message","File upload limit is 10MB, so please select file less then 10MB.",activity);
						return;
					}

					final TextMessage messageDetails = new TextMessage();

					messageDetails.direction = false;


					// Unlike the image branches, the video and audio branches store the partner
					// address without lowercasing it.
					messageDetails.contactJid=activity.oppositeuser;

					String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
					File dir = new File(extStorageDirectory + "/MSFL/Chat/Videos/Send");
					if(!dir.exists())
					{	dir.mkdirs();	}
					String storagePath=dir.getPath().toString();

					messageDetails.type = "video";
					messageDetails.content = "";
					messageDetails.status = "new";

					messageDetails.mid =System.currentTimeMillis() + "";

					Date date = new Date(System.currentTimeMillis());
					messageDetails.content_download = copyFile(filepath, storagePath, messageDetails.mid);
					messageDetails.datetime = activity.messagefomat.format(date);
					messageDetails.Me = ConstantData.MSFLUserData.getValueForKey("UserId");
					messageDetails.Sender=ConstantData.MSFLUserData.getValueForKey("MobileLoginUserName");
					MediaPlayer mp = null;
					int duration=0;
					try
					{
						// MediaPlayer.create returns null when the file cannot be opened; the
						// NullPointerException from getDuration is caught and the duration stays
						// 0.
						mp = MediaPlayer.create(activity, Uri.parse(messageDetails.content_download));

						duration=mp.getDuration();
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}

					// The millisecond duration is turned into display text by
					// ConstantData.get_video_audio_duration.
					messageDetails.Duration=ConstantData.get_video_audio_duration(duration) +"";
					messageDetails.UploadStatus="Default";
					messageDetails.Size=ConstantData.get_file_mb_kb(messageDetails.content_download);


					//thumbnail
					String filepath_thum_nail=ConstantData.save_image_from_video(messageDetails.content_download);

					try 
					{
						XmppService.getServiceObject();
						XmppService.unuploaddata_retry_for_upload_process_for_chat(activity,activity.oppositeuser,messageDetails.mid);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					//add to database
					ConstantData.initDataBase(activity.getApplicationContext());
					ConstantData.myDbHelper.addNewMessage(messageDetails);

					messageArray.add(messageDetails);
					reloadListView(true);



					DownloadWebPageTask downloadweb_thum_nail = new DownloadWebPageTask();
							// The thumbnail upload passes true as the last argument, unlike the
							// main file upload.
							downloadweb_thum_nail.DownloadWebPageTaskSetData(activity,"image",messageDetails,null,null,true);

							downloadweb_thum_nail.execute(
									"https://chat-api.example/MobileApplicationAPI/UtilityAPI/FileUploader.aspx",
									filepath_thum_nail
									);
					// The suffix Extra keeps both tasks in the map: mid 1234567 maps to the video
					// task and 1234567Extra maps to the thumbnail task.
					ConstantData.uploadthread.put(messageDetails.mid+"Extra",downloadweb_thum_nail);


					//downloadweb for actual video file
					DownloadWebPageTask downloadweb_video = new DownloadWebPageTask();
					downloadweb_video.DownloadWebPageTaskSetData(activity,"video",messageDetails,null,null,false);

					downloadweb_video.execute(
							"https://chat-api.example/MobileApplicationAPI/UtilityAPI/FileUploader.aspx",
							filepath
							);
					ConstantData.uploadthread.put(messageDetails.mid,downloadweb_video);

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				catch(Error e)
				{
					e.printStackTrace();
				}



				break;

			case 12345:


				try
				{
					Uri videoUri = data.getData();
					selcted_image_uri=videoUri;
					// The audio result is resolved through the MediaStore audio column.
					String filepath = getPathfromuri(videoUri, "audio");
					Log.d("new path", "new path is : "+filepath );


					if(!ConstantData.upload_limit_check(filepath))
					{
						ConstantData.ShowAlertMessage("Message","File upload limit is 10MB, so please select file less then 10MB.",activity);
						return;
					}

					final TextMessage messageDetails = new TextMessage();

					messageDetails.direction = false;

					messageDetails.contactJid=activity.oppositeuser;

					String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
					// Audio copies go to their own Send folder, named mid plus the original
					// extension.
					File dir = new File(extStorageDirectory + "/MSFL/Chat/Audios/Send");
					if(!dir.exists())
					{	dir.mkdirs();	}
					String storagePath=dir.getPath().toString();

					messageDetails.type = "audio";
					messageDetails.content = "";
					messageDetails.status = "new";

					messageDetails.mid =System.currentTimeMillis() + "";
					Date date = new Date(System.currentTimeMillis());
					messageDetails.content_download = copyFile(filepath, storagePath, messageDetails.mid);
					messageDetails.datetime = activity.messagefomat.format(date);
					messageDetails.Me = ConstantData.MSFLUserData.getValueForKey("UserId");
					messageDetails.Sender=ConstantData.MSFLUserData.getValueForKey("MobileLoginUserName");

					MediaPlayer mp = null;
					int duration=0;
					try
					{
						// Same duration rule as for video: a file that cannot be opened gives a
						// duration of 0.
						mp = MediaPlayer.create(activity, Uri.parse(messageDetails.content_download));

						duration=mp.getDuration();
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}

					messageDetails.Duration=ConstantData.get_video_audio_duration(duration) +"";
					messageDetails.UploadStatus="Default";
					messageDetails.Size=ConstantData.get_file_mb_kb(messageDetails.content_download);


					try 
					{
						XmppService.getServiceObject();
						XmppService.unuploaddata_retry_for_upload_process_for_chat(activity,activity.oppositeuser,messageDetails.mid);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}


					//add to database
					ConstantData.initDataBase(activity.getApplicationContext());
					ConstantData.myDbHelper.addNewMessage(messageDetails);

					messageArray.add(messageDetails);
					reloadListView(true);


					//downloadweb for actual audio file

					   DownloadWebPageTask downloadweb_audio = new DownloadWebPageTask();
					   // Audio has no thumbnail, so only one upload task is started and stored
					   // under the plain message id.
					   downloadweb_audio.DownloadWebPageTaskSetData(activity,"audio",messageDetails,null,null,false);

					   downloadweb_audio.execute(
							   "https://chat-api.example/MobileApplicationAPI/UtilityAPI/FileUploader.aspx",
							   filepath
							   );
					   ConstantData.uploadthread.put(messageDetails.mid,downloadweb_audio);


				}
				catch(Exception e)
				{
					e.printStackTrace();
				}catch(Error e)
				{
					e.printStackTrace();
				}


				break;

			case 54321:
				try
				{
					final String extStorageDirectory_video = Environment.getExternalStorageDirectory().toString();
					File dir_video = new File(extStorageDirectory_video + "/msfl/Chat/Videos");
					if(!dir_video.exists())
					{   
						dir_video.mkdirs();
					}
					// The camera wrote the clip to this fixed temporary file; a missing file shows
					// the same error toast as the image capture case.
					File f = new File(dir_video, "temp_msfl_video.mp4");
					if(!f.exists())
					{
						Toast.makeText(activity, getString(R.string.can_not_get_image_error), Toast.LENGTH_LONG).show(); return;
					}

					
					selcted_image_uri=Uri.fromFile(f);
					final String filepath=selcted_image_uri.getPath();
					Log.d("new path", "new path is : "+filepath );


					if(!ConstantData.upload_limit_check(filepath))
					{
						ConstantData.ShowAlertMessage("Message","File upload limit is 10MB, so please select file less then 10MB.",activity);
						return;
					}

					final TextMessage messageDetails = new TextMessage();

					messageDetails.direction = false;


					messageDetails.contactJid=activity.oppositeuser;

					String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
					File dir = new File(extStorageDirectory + "/MSFL/Chat/Videos/Send");
					if(!dir.exists())
					{	dir.mkdirs();	}
					String storagePath=dir.getPath().toString();

					messageDetails.type = "video";

					messageDetails.content = "";
					messageDetails.status = "new";

					messageDetails.mid =System.currentTimeMillis() + "";

					Date date = new Date(System.currentTimeMillis());
					// The temporary clip is copied into the video Send folder under the message
					// id, so the next capture can overwrite the temporary file.
					messageDetails.content_download = copyFile(filepath, storagePath, messageDetails.mid);
					messageDetails.datetime = activity.messagefomat.format(date);
					messageDetails.Me = ConstantData.MSFLUserData.getValueForKey("UserId");
					messageDetails.Sender=ConstantData.MSFLUserData.getValueForKey("MobileLoginUserName");


					MediaPlayer mp = null;
					int duration=0;
					try
					{
						mp = MediaPlayer.create(activity, Uri.parse(messageDetails.content_download));

						duration=mp.getDuration();
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}

					messageDetails.Duration=ConstantData.get_video_audio_duration(duration) +"";
					messageDetails.UploadStatus="Default";
					messageDetails.Size=ConstantData.get_file_mb_kb(messageDetails.content_download);


					//thumbnail

					String filepath_thum_nail=ConstantData.save_image_from_video(messageDetails.content_download);


					try 
					{
						XmppService.getServiceObject();
						XmppService.unuploaddata_retry_for_upload_process_for_chat(activity,activity.oppositeuser,messageDetails.mid);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}


					//add to database
					ConstantData.initDataBase(activity.getApplicationContext());
					ConstantData.myDbHelper.addNewMessage(messageDetails);

					messageArray.add(messageDetails);
					reloadListView(true);



					DownloadWebPageTask downloadweb_thum_nail = new DownloadWebPageTask();
					downloadweb_thum_nail.DownloadWebPageTaskSetData(activity,"image",messageDetails,null,null,true);

					downloadweb_thum_nail.execute(
							"https://chat-api.example/MobileApplicationAPI/UtilityAPI/FileUploader.aspx",
							filepath_thum_nail
							);
					ConstantData.uploadthread.put(messageDetails.mid+"Extra",downloadweb_thum_nail);


					//downloadweb for actual video file
					DownloadWebPageTask downloadweb_video = new DownloadWebPageTask();
					downloadweb_video.DownloadWebPageTaskSetData(activity,"video",messageDetails,null,null,false);

					downloadweb_video.execute(
							"https://chat-api.example/MobileApplicationAPI/UtilityAPI/FileUploader.aspx",
							filepath
							);
					ConstantData.uploadthread.put(messageDetails.mid,downloadweb_video);

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}catch(Error e)
				{
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		}
	}


	/**
	 * Queries the DATA column that matches type for the file path. It reads the first row only,
	 * and every other type returns uri.getPath() directly. A null cursor, a missing column or an
	 * empty result throws, is caught, and also falls back to uri.getPath().
	 */
	private String getPathfromuri(Uri uri,String type)
	{
		try
		{


			String filepath="";

			Log.d("current uri", "current uri is : "+uri);

			if(type.equalsIgnoreCase("image"))
			{
				String[] filePathColumn = {MediaStore.Images.Media.DATA};

				Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// Moves to the single row the query returns for one media item; getString then
				// reads the path from it.
				cursor.moveToFirst();

				filepath=cursor.getString(columnIndex);

				return filepath;      

			}
			else if(type.equalsIgnoreCase("audio"))
			{
				String[] filePathColumn = {MediaStore.Audio.Media.DATA};

				Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
				cursor.moveToFirst();

				filepath=cursor.getString(columnIndex);

				return filepath;      

			}
			else if(type.equalsIgnoreCase("video"))
			{
				String[] filePathColumn = {MediaStore.Video.Media.DATA};

				Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
				cursor.moveToFirst();

				filepath=cursor.getString(columnIndex);

				return filepath;      

			}
			else
			{
				return uri.getPath();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("current uri", "current uri is : "+uri+" with error is : "+e);
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
		// Reached only after an exception or error, so callers always get some path string and
		// never null from this fallback.
		return uri.getPath();

	}





	/**
	 * Dismisses first so that the dialog is shown fresh whether or not it was already visible;
	 * both steps ignore errors, for example when the dialog was never created.
	 */
	public void startprogressdialog()
	{
		try
		{
			progressbarfull.dismiss();
		} catch (Exception e) {
		}
		try
		{
			progressbarfull.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Closes the progress dialog and also releases the wake lock if held, so after an image
	 * display the screen may dim until onResume acquires the lock again.
	 */
	public void stopprogressdialog()
	{
		if(progressbarfull!=null)
		{
			try
			{
				progressbarfull.dismiss();

				if(wakeLock.isHeld()) {
					wakeLock.release();
				}

			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}




	/**
	 * Refreshes in two phases. First the UI thread shows the in-memory messageArray at once, which
	 * makes newly appended rows visible. A background thread then loads the current page from the
	 * database, rebuilds the media list, updates the activity's size counters and refreshes the
	 * adapter again. scroll_or_not true moves to the last row after each phase.
	 */
	public void reloadListView(final boolean scroll_or_not)
	{
		try
		{
			activity.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					if(messageArray==null)
					{
						// A null list becomes empty so that the adapter is never built on null.
						messageArray=new ArrayList<TextMessage>();
					}   
					if(charaddpter == null)
					{	
						charaddpter = new ChatAdapter(activity, R.layout.row_chatitem, messageArray,true);
						chatList.setAdapter(charaddpter);
					}
					else
					{	
						charaddpter.reloadList(messageArray);
					}
					if(scroll_or_not)
					{
						// Selecting the last index scrolls to the newest message; with 5 rows it
						// selects index 4.
						chatList.setSelection(messageArray.size()-1);
					}


				}
			});
		}
		catch (Exception e)
		{
			try
			{
				e.printStackTrace();
			}
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}

		}
		catch (Error e)
		{
			e.printStackTrace();
			return;
		}




		try
		{
			Thread thread_for_get_message_list_offline_link_set_in_listview=new Thread(new Runnable() {
				@Override
				public void run() 
				{
					// Loads the page at activity.page_index_chat for the current partner; it may
					// return null, which is handled after the logging below.
					messageArray=ConstantData.getAllMessageOfjId(activity.getApplicationContext(),activity.oppositeuser,activity.page_index_chat);


					try
					{
						// Logging inside try means a null result does not end the thread before
						// the null check.
						Log.i("xmpp", ""+messageArray.size());
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}

					if(messageArray==null)
					{
						messageArray=new ArrayList<TextMessage>(); 
					}

					// Rebuilds the image and video list for the pager from the loaded rows on yet
					// another thread.
					remove_audio_text_file_obj(messageArray);//get call for image video preview



					//get total msg
					ConstantData.initDataBase(activity);
					// Stores the total row count for this partner and the count just loaded; these
					// are the counters the constructor and the forward reload reset to 0.
					activity.max_message_size=ConstantData.myDbHelper.getmax_msg_of_group(activity.oppositeuser);
					activity.current_message_size=messageArray.size(); 



					activity.runOnUiThread(new Runnable() 
					{
						public void run() 
						{
							Log.d("refresh_list", "refresh call process" );

							// Same adapter rule as the first phase: create and attach when null,
							// otherwise hand over the new list.
							if(charaddpter == null)
							{	
								charaddpter = new ChatAdapter(activity, R.layout.row_chatitem, messageArray,true);
								chatList.setAdapter(charaddpter);
							}
							else
							{	
								charaddpter.reloadList(messageArray);
							}

							if(scroll_or_not)
							{
								chatList.setSelection(messageArray.size()-1);
							}

						}
					});
				}
			});
			thread_for_get_message_list_offline_link_set_in_listview.start();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}

	}





	/**
	 * Joins the content of the snapshot rows with newlines and puts the result on the clipboard,
	 * so rows hi and ok become hi, a newline, then ok. An empty snapshot copies an empty string,
	 * and a null snapshot copies nothing.
	 */
	public void copy_function()
	{
		try
		{

			String message_content="";

			
			if(ConstantData.SELECTED_MESSAGEARRAY==null)
			{
				return;
			}
			

			for(int i=0; i < ConstantData.SELECTED_MESSAGEARRAY.size();i++)
			{
				if(i==0)
				{
					message_content=ConstantData.SELECTED_MESSAGEARRAY.get(i).content;
				}
				else
				{
					message_content=message_content+"\n"+ConstantData.SELECTED_MESSAGEARRAY.get(i).content;
				}
			}


			// Releases before API 11 have only the older text clipboard; later ones use ClipData
			// with the label Copied Text.
			if (Build.VERSION.SDK_INT < 11) 
			{
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE); 
				clipboard.setText(message_content);
			} 
			else
			{ 
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE); 
				android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text",message_content);
				clipboard.setPrimaryClip(clip); 
			}



		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		catch (Error  e) 
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Deletes every snapshot row from the database by message id; a failure on one row is logged
	 * and the loop goes on with the rest. The list then reloads without scrolling, and its
	 * background phase reads the remaining rows.
	 */
	public void delete_function()
	{
		try
		{
			
			
			if(ConstantData.SELECTED_MESSAGEARRAY==null)
			{
				return;
			}
			
			// Opens the database helper once before the loop.
			ConstantData.initDataBase(activity);
			
			for(int i=0;i < ConstantData.SELECTED_MESSAGEARRAY.size();i++)
			{
				try
				{
					ConstantData.myDbHelper.deleteMessagebymsgid(ConstantData.SELECTED_MESSAGEARRAY.get(i).mid);//delete message
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			
			// The first phase of the reload still shows the in-memory list until the database
			// reload replaces it.
			reloadListView(false);
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		catch (Error  e) 
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Returns true when the copy action may be shown, which is when no selected row is an image,
	 * video or audio. A text row together with an image row gives false, and a null list or any
	 * exception gives true.
	 */
	public boolean copy_function_show_or_not()
	{
		try
		{
			if(selected_messageArray==null)
			{
				return true;
			}
			
			for(int i=0; i < selected_messageArray.size();i++)
			{
				if(selected_messageArray.get(i).type.equalsIgnoreCase("image") || selected_messageArray.get(i).type.equalsIgnoreCase("video") || selected_messageArray.get(i).type.equalsIgnoreCase("audio") )
				{
					return false;
				}
			}
			

			return true;

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return true;
		}
		catch (Error  e) 
		{
			e.printStackTrace();
			return true;
		}
	}


	// Escapes text placed inside an XML element of the SOAP request
	private static String escapeXml(String value)
	{
		// The ampersand is replaced first so that the entities added afterwards are not escaped
		// again: a<b becomes a&lt;b, while replacing & last would give a&amp;lt;b. String.valueOf
		// turns a null argument into the text null.
		return String.valueOf(value)
				.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}


	/**
	 * Sends the ChatNotification SOAP request on a new thread, so callers never wait on the
	 * network. The user id and ObjSec come from the stored user data and go into the envelope
	 * without escaping; only the recipient and message are escaped. The response is parsed for the
	 * result value.
	 */
	public void offline_chat_notification_web_service_call(final String NotificationUserId,final String NotificationMessage)
	{
		try
		{
			Thread thread_for_offline_chat_notification=new Thread(new Runnable() {
				@Override
				public void run() 
				{
					String StrResult="";

					try
					{
						String text = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
						"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
								"<soap:Body>"+
								"<ChatNotification xmlns=\"http://tempuri.org/\">"+
								"<_UserId>"+ConstantData.MSFLUserData.getValueForKey("UserId")+"</_UserId>"+
								"<strObj>"+ConstantData.MSFLUserData.getValueForKey("ObjSec")+"</strObj>"+
								"<RType>*ChatNotification_@77</RType>"+
								"<NotificationUserId>"+escapeXml(NotificationUserId)+"</NotificationUserId>"+
								"<NotificationMessage>"+escapeXml(NotificationMessage)+"</NotificationMessage>"+
								"</ChatNotification>"+
								"</soap:Body>"+
								"</soap:Envelope>";


						try
						{
							URL url = new URL(offline_chat_Notification_URL);

							HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

							// Besides this connection's factory, setDefaultSSLSocketFactory
							// replaces the process-wide default for every later
							// HttpsURLConnection.
							conn.setSSLSocketFactory(new MySocketFactory());
							HttpsURLConnection.setDefaultSSLSocketFactory(new MySocketFactory()); 


							conn.setRequestMethod("POST");
							conn.setDoOutput(true);
							conn.setRequestProperty("Content-Type", "text/xml");
							// Connect and read each time out after 10 seconds, and a timeout
							// surfaces as an IOException.
							conn.setConnectTimeout(10 * 1000);
							conn.setReadTimeout(10 * 1000);

							OutputStream os = conn.getOutputStream();
							BufferedWriter writer = new BufferedWriter(new OutputStreamWriter( os, "UTF-8"));
							writer.write(text);
							writer.flush();
							// Closing the writer sends the whole envelope before getResponseCode
							// waits for the reply.
							writer.close();
							os.close();


							Log.v("","Chating Fragment : " + conn.getResponseCode());
							// Only HTTP 200 keeps the body; any other status reads the error
							// stream for the log and leaves the result empty.
							if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) 
							{
								String success = ConstantData.readStream(conn.getInputStream());
								Log.i("success != 2xx",success);
								StrResult= success;   
							} 
							else 
							{
								String error = ConstantData.readStream(conn.getErrorStream());
								Log.i("Error != 2xx",error);
								StrResult= "";
							}
						}
						catch(ClientProtocolException e)
						{
							e.printStackTrace();
							if(!StrResult.equalsIgnoreCase(""))
							{
								// The error report runs only when StrResult already holds text; in
								// every case the exception is rethrown as an IllegalStateException
								// that the outer catch logs.
								ConstantData.error_webservice_call(getActivity().getApplicationContext(),"4","",e.toString(),this.getClass().getSimpleName(),new Object() {}.getClass().getEnclosingMethod().getName());
							}
							
							 throw new IllegalStateException("ClientProtocolException ");
						}
						catch(IOException e)
						{
							e.printStackTrace();
							if(!StrResult.equalsIgnoreCase(""))
							{
								ConstantData.error_webservice_call(getActivity().getApplicationContext(),"4","",e.toString(),this.getClass().getSimpleName(),new Object() {}.getClass().getEnclosingMethod().getName());
							}
							
							 throw new IllegalStateException("IOException ");
						}
					}
					catch(Exception e)
					{
						// Every failure lands here and is logged with the activity's tag_extra
						// prefix; the thread then goes on to the parsing below with whatever
						// StrResult holds.
						Log.i("log=>",activity.tag_extra+"error in soap call=>"+e.toString());
						if(!StrResult.equalsIgnoreCase(""))
						{
							ConstantData.error_webservice_call(getActivity().getApplicationContext(),"4","",e.toString(),this.getClass().getSimpleName(),new Object() {}.getClass().getEnclosingMethod().getName());
						}
					}



					Log.d("","offline_chat_notification_responce :"+activity.tag_extra+"offline_chat_notification_responce : "+StrResult);

					Log.d("","offline_chat_notification"+StrResult);


					Log.i("logout=>",activity.tag_extra+StrResult);

					// Without a closing ChatNotificationResult tag, the response is not parsed
					// further.
					if(StrResult.indexOf("</ChatNotificationResult>")==-1)
					{
						if(StrResult.indexOf("<ChatNotificationResult />")!=-1)
						{

						}
						else
						{
							if(StrResult.indexOf("</soap:Body>")!=-1)
							{
							}
						}
					}
					else
					{
						int LoginIndex=StrResult.indexOf("<ChatNotificationResult");

						// Skipping 21 characters stops inside the 23-character opening tag. For
						// <ChatNotificationResult>1</ChatNotificationResult> the cut gives lt>1,
						// and the next step drops everything up to the first > to leave 1.
						StrResult=StrResult.substring(LoginIndex+21, StrResult.indexOf("</ChatNotificationResult>"));

						StrResult=StrResult.substring(StrResult.indexOf(">")+1);

						Log.d("","ChatNotificationResultresponce :"+activity.tag_extra+StrResult);



						if(StrResult.equalsIgnoreCase("1"))
						{
						}
					}

				}
			});
			thread_for_offline_chat_notification.start();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		catch (Error  e) 
		{
			e.printStackTrace();
		}
	}



	/**
	 * Builds a two-level chooser on the changeprofilepic_dialog layout. The first level, Photo or
	 * Video, reopens the dialog with Gallery or Capture and passes the chosen kind in Option_by.
	 * The second level starts a pick intent, codes 1234 and 4321, or a camera intent that writes
	 * to a fixed temporary file, codes 123 and 54321, which onActivityResult reads.
	 */
	private void ShareFileDialog(String header,String first_btn_name,String second_btn_name,String Option_by)
	{
		try
		{
			Dialog dialog = new Dialog(activity);
			dialog.setCancelable(true);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setContentView(R.layout.changeprofilepic_dialog);

			TextView toptitleis = (TextView)dialog.findViewById(R.id.toptitleis);
			Button buttoncamera = (Button)dialog.findViewById(R.id.buttoncamera);
			Button buttongallery = (Button)dialog.findViewById(R.id.buttongallery);
			Button buttoncancel = (Button)dialog.findViewById(R.id.buttoncancel);

			toptitleis.setText(header);
			buttoncamera.setText(first_btn_name);
			buttongallery.setText(second_btn_name);



			buttoncamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 
					// Each choice dismisses the current dialog before opening the next one, so
					// only one chooser is ever on screen.
					dialog.dismiss();
					
					if(first_btn_name.equalsIgnoreCase("Photo"))
					{
					  ShareFileDialog("Options", "Gallery", "Capture", "Photo");
					}
					else if(first_btn_name.equalsIgnoreCase("Gallery"))
					{
						if(Option_by.equalsIgnoreCase("Photo"))
						{
							try
							{
								Intent pickPhoto = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								// The request code tells onActivityResult which branch and
								// MediaStore column to use; a missing gallery app only logs an
								// error.
								startActivityForResult(pickPhoto, 1234);
							}
							catch (Exception e) 
							{
								Log.e("pick up", "No gallery "+e);
							}
						}
						else if(Option_by.equalsIgnoreCase("Video"))
						{
							try
							{
								Intent pickPhoto = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(pickPhoto, 4321);
							}
							catch (Exception e) 
							{
								Log.e("pick up", "No video "+e);
							}
						}
						 
					}
					 
				}
			});

			buttongallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
					if(second_btn_name.equalsIgnoreCase("Video"))
					{
						 ShareFileDialog("Options", "Gallery", "Capture", "Video");
					}
					else if(second_btn_name.equalsIgnoreCase("Capture"))
					{
						if(Option_by.equalsIgnoreCase("Photo"))
						{
							final String extStorageDirectory_1 = Environment.getExternalStorageDirectory().toString();
							File dir_1 = new File(extStorageDirectory_1 + "/msfl/Chat/Images");
							if(!dir_1.exists())
							{   
								dir_1.mkdirs();
							}

							File f_delete_1 = new File(dir_1, "temp_msfl_image.png");
							try
							{
								// Any older temporary capture is deleted first so that
								// onActivityResult's existence check cannot pick up a previous
								// photo when the camera writes nothing.
								f_delete_1.delete();
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}

							final File f = new File(dir_1, "temp_msfl_image.png");

							if(!dir_1.exists())
							{	dir_1.mkdirs();	}


							try
							{

								Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
								// EXTRA_OUTPUT makes the camera write to the fixed file instead of
								// returning data in the intent, which is why result code 123
								// ignores data.
								intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(f));

								startActivityForResult(intent,123);
							} 
							catch (Exception e) 
							{
							}

						}
						else if(Option_by.equalsIgnoreCase("Video"))
						{
							
							final String extStorageDirectory_video = Environment.getExternalStorageDirectory().toString();
							File dir_video = new File(extStorageDirectory_video + "/msfl/Chat/Videos");
							if(!dir_video.exists())
							{   
								dir_video.mkdirs();
							}

							File f_delete_video = new File(dir_video, "temp_msfl_video.mp4");
							try
							{
								// As for photos, a stale clip is removed so that a cancelled or
								// failed capture is reported as missing.
								f_delete_video.delete();
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}

							final File f = new File(dir_video, "temp_msfl_video.mp4");

							if(!dir_video.exists())
							{	dir_video.mkdirs();	}


							try
							{

								Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
								
								intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(f));

								startActivityForResult(intent,54321);
							} 
							catch (Exception e) 
							{
							}
							
						}
					}
					
				}
			});

			// Cancel only closes the dialog; setCancelable(true) also lets back or an outside tap
			// close it.
			buttoncancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					dialog.dismiss();
				}
			});

			try
			{
				dialog.show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies inputPath into outputPath as the message id plus the original extension and returns
	 * the new path. It returns an empty string when external storage is not writable or any step
	 * throws, for example on a null path.
	 */
	public static String copyFile(String inputPath, String outputPath,String attached_message_id) 
	{
		try
		{
			if(Environment.getExternalStorageDirectory().canWrite())
			{
				// The path is split at the last slash into folder and name, so /sd/DCIM/pic.jpg
				// gives the folder /sd/DCIM and the name pic.jpg.
				int findex_of_all_name=inputPath.toString().lastIndexOf("/");
				String simple_directory=inputPath.toString().substring(0, findex_of_all_name);
				String only_file_name=inputPath.toString().substring(findex_of_all_name+1, inputPath.length());
				String fileExtension[]=only_file_name.split("\\.");

				try 
				{
					File inputfile = new File(simple_directory,only_file_name);

					File outputfile=null;
					try
					{
						// The extension is the text after the last dot: mid 1234567 and pic.jpg
						// give 1234567.jpg, while a name without a dot, such as clip, gives
						// 1234567.clip.
						outputfile = new File(outputPath,attached_message_id + "."+fileExtension[fileExtension.length-1]);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						outputfile = new File(outputPath,only_file_name);
					}

					try
					{
						// The output file is created even when the input is missing, so that case
						// still returns the path of an empty file.
						outputfile.createNewFile();
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}


					if(inputfile.exists())
					{
						//copy the file content in bytes 
						FileChannel src = new FileInputStream(inputfile).getChannel();
						FileChannel dst = new FileOutputStream(outputfile).getChannel();

						// transferFrom copies the whole source, from offset 0 for src.size()
						// bytes, into the destination channel.
						dst.transferFrom(src, 0, src.size());

						src.close();
						dst.close();
					}



					return outputfile.getPath().toString();

				} 
				catch (Exception e) 
				{
				}

			}
			return "";
		}
		catch(Exception e)
		{
			return "";
		}
		catch(Error e)
		{
			e.printStackTrace();
		}
		return "";
	}



	/**
	 * Opens the media pager at the entry whose local path equals image_link_is, ignoring case,
	 * while the progress dialog is up. The search runs on a background thread and the pager is
	 * updated on the UI thread. A missing list or no match just closes the dialog.
	 */
	public void image_display_by_image(final String image_link_is)
	{
		try
		{
			//display progress dialog
			startprogressdialog();

			Thread thread_for_bmp_cut_imge_image_display=new Thread(new Runnable() {
				@Override
				public void run() 
				{
					if(only_for_image_video==null)
					{
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								//stop progress dialog
								stopprogressdialog();
							}
						});

						return;
					}

					int indexnew=-1;

					// Stops at the first match, so when two entries share a path the earlier one
					// is shown.
					for(int i=0; i<only_for_image_video.size(); i++)
					{
						if(only_for_image_video.get(i).content_download.equalsIgnoreCase(image_link_is))
						{
							indexnew=i;
							break;
						}
					}

					if(indexnew!=-1)
					{

						final int indexnew1=indexnew;

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								//stop progress dialog
								stopprogressdialog();


								// The index in only_for_image_video matches the pager's position
								// because the adapter was built from that same list.
								pager_image_video.setCurrentItem(indexnew1);
								pager_image_video.setVisibility(View.VISIBLE);
							}
						});
					}
					else
					{
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								//stop progress dialog
								stopprogressdialog();
							}
						});

					}

				}
			});
			thread_for_bmp_cut_imge_image_display.start();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		catch (Error  e) 
		{
			e.printStackTrace();
		}
	}



	/**
	 * Keeps only messages of type image or video with a non-empty local path, in their original
	 * order; audio and text rows are dropped. The result is published to only_for_image_video and
	 * wrapped in a new ChatImageVideoPagerAdapter on the UI thread.
	 */
	public void remove_audio_text_file_obj(final List<TextMessage> messageArray2)
	{
		try
		{
			Thread thread_for_get_message_list_offline_link_set_in_listview=new Thread(new Runnable() {
				@Override
				public void run() 
				{
					ArrayList<TextMessage> list=new ArrayList<TextMessage>();

					for(int i=0;i<messageArray2.size();i++)
					{
						String media_idt =messageArray2.get(i).type;
						String path=messageArray2.get(i).content_download;

						if(media_idt.equalsIgnoreCase("image") || media_idt.equalsIgnoreCase("video"))
						{
							if(!path.equalsIgnoreCase(""))
							{
								list.add(messageArray2.get(i));
						
							}
						}
					}

					
					// The field is replaced only after the whole list is built, so readers see
					// either the old list or the complete new one.
					only_for_image_video=list;
					
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							pager_image_video.setAdapter(new ChatImageVideoPagerAdapter(activity, only_for_image_video));
						}
					});
				}
			});
			thread_for_get_message_list_offline_link_set_in_listview.start();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		catch (Error  e) 
		{
			e.printStackTrace();
		}
	}


	/**
	 * Static, so one pending status check is shared by every instance of the fragment.
	 */
	static Thread set_online_offline_thread;
	
	//thread sleep for get status
	public void set_offline_when_no_get_deliver_status()
	{
		try
		{
			Log.d("","");
			
			try
			{
				// On the first call the field is null; the resulting exception is caught and
				// logged, and a new thread is then started.
				set_online_offline_thread.stop();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			
			set_online_offline_thread=new Thread(new Runnable() {
				@Override
				public void run() {
					
					
					try {
						// sleep is static, so this pauses the current thread for 5 seconds before
						// the newest message of the conversation is read.
						set_online_offline_thread.sleep(5000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					try
					{
						ConstantData.initDataBase(activity);
						TextMessage message_user=ConstantData.myDbHelper.getlastTextMessages(activity.oppositeuser);
						
						if(message_user!=null)
						{
							// The newest message's upload flag decides the label: Yes gives
							// Online, while No, any other value or no message gives Disconnected.
							if(message_user.UploadStatus.equalsIgnoreCase("Yes"))
							{
								XmppService.XMPPSERVICESTATEChatUser="Online";
							}
							else if(message_user.UploadStatus.equalsIgnoreCase("No"))
							{
								XmppService.XMPPSERVICESTATEChatUser="Disconnected";
							}
							else
							{
								XmppService.XMPPSERVICESTATEChatUser="Disconnected";
							}
						}
						else
						{
							XmppService.XMPPSERVICESTATEChatUser="Disconnected";
						}

						// Publishes the new state through XmppService.setStateListener_ChatUser.
						XmppService.setStateListener_ChatUser(XmppService.XMPPSERVICESTATEChatUser);
						
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
				}
			});
			set_online_offline_thread.start();
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		catch (Error  e) 
		{
			e.printStackTrace();
		}
	}




}
