package com.renvozo.app.communication;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renvozo.app.ConstantData;
import com.renvozo.app.download_upload.DownloadWebPageTask;
import com.renvozo.app.entity.TextMessage;
import com.renvozo.app.ui.XmppSideMenuActivityWithDrawer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

public class XmppService extends Service{
	/**
	 * Running service instance, assigned in onCreate, onStart and onStartCommand; it stays null
	 * until one of those has run, so static helpers that pass getServiceObject() as a Context get
	 * null before then.
	 */
	private static XmppService self=null;
	public static String tag_extra=" XmppService ";
	/**
	 * The one connection that every send, roster call and login in this class goes through; each
	 * SmackConnect attempt replaces it with a fresh object, and it is null before the first
	 * attempt.
	 */
	public static org.jivesoftware.smack.XMPPConnection connection;
	/**
	 * Status of the peer whose chat is open, as opposed to the next field, which tracks the
	 * logged-in user's own connection; both hold one of the three constants below and are compared
	 * case-insensitively.
	 */
	public static String XMPPSERVICESTATEChatUser="Disconnected";
	public static String XMPPSERVICESTATELoginUser="Disconnected";
	public static final String OFFLINE = "Disconnected";
	public static final String CONNECTING = "Coneecting...";
	/**
	 * presenceChanged and Add_Buddy_On_Xmpp write the literals "Online" and "Disconnected" instead
	 * of ONLINE and OFFLINE, so these values must stay equal to those literals.
	 */
	public static final String ONLINE = "Online";
	public Chat userchat;
	/**
	 * Handed to bound clients in onBind; a client casts it to XmppConnectionBinder and calls
	 * getService to reach this instance.
	 */
	IBinder mBinder=new XmppConnectionBinder();
	
	/**
	 * Stores the state before asking the chat fragment to redraw, so the value is kept for later
	 * reads even when no chat fragment exists and the call throws; Error is caught too so a
	 * failing screen cannot end the calling thread.
	 */
	public static void setStateListener_ChatUser(String xmpp_connection_state)
	{
		XMPPSERVICESTATEChatUser=xmpp_connection_state;
		try
		{
			ConstantData.CHATINGFRAGMENT.setXMPPServiceStateChatUser();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as setStateListener_ChatUser, for the user's own login state shown by the chat
	 * list.
	 */
	public static void setStateListener_LoginUser(String xmpp_connection_state)
	{
		XMPPSERVICESTATELoginUser=xmpp_connection_state;
		try
		{
			ConstantData.CHATLIST.setXMPPServiceState_LoginUser();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		}
	}
	
	@Override 
    public IBinder onBind(Intent arg0) 
    { 
        Log.d("xmpp_service", "Service onBind");
        return mBinder;
	}
	public class XmppConnectionBinder extends Binder {
	    public XmppService getService() {
	        return XmppService.this;
	    }
	}

	/**
	 * Returns null until the service has gone through onCreate or a start call.
	 */
	public static XmppService getServiceObject() {
	    return self;
	}
	
	@Override
    public boolean onUnbind(Intent intent) {
        Log.d("xmpp_service", "Service onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d("xmpp_service", "Service onRebind");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        this.self = this;
        Log.d("xmpp_service", "Service onStart");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // self is set before needToConnect so that the retry paths reached from the login thread
        // have a Context to pass on.
        this.self = this;
        needToConnect(this);
        Log.d("xmpp_service", "Service onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("xmpp_service", "Service onStartCommand");
        this.self = this;
        needToConnect(this);
        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and onStartCommand and so starts a new connection attempt.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("xmpp_service", "Service onDestroy");
    }
    
    /**
     * Starts an attempt when there is no connection, when it is not logged in, or when it is
     * logged in but its socket has dropped; nothing happens only when the connection is both
     * authenticated and connected. Example: an authenticated connection whose isConnected is false
     * falls through to the third branch and reconnects.
     */
    public static void needToConnect(Context cntxt){
    	try
    	{    	
	        if(connection == null){
	        	Log.d("xmpp_service", "null started");
	            SmackConnect(cntxt);
	        }
	        else if(!connection.isAuthenticated()){
	        	Log.d("xmpp_service", "not authenticated started");
	        	SmackConnect(cntxt);
	        }
	        else if(!connection.isConnected()){
	        	Log.d("xmpp_service", "disconnect started");
	        	SmackConnect(cntxt);
	        }
    	}
		catch(Exception e)
		{
			e.printStackTrace();
		} 
		catch(Error e)
		{
			e.printStackTrace();
		}
    }
    
    // Retries the connection after a 3 second delay on a looper thread
    public static void error_time_reconnect(final Context cntxt)
    {
    	try
    	{
        	new Thread(new Runnable()  
        	{
        		public void run() 
        		{
        			// A Handler needs a Looper on its thread, so this worker prepares one, waits
        			// 3000 ms (1000*3) through the delayed post, and quits the looper after
        			// needToConnect returns so Looper.loop ends and the thread finishes; without
        			// the quit, every retry would leave a thread blocked in the loop.
        			Looper.prepare();
    				new Handler().postDelayed(new Runnable() {      
                		public void run() 
                		{
                			needToConnect(cntxt);
                			Looper.myLooper().quit();
                		}
            	    }, 1000*3); 
    				
    				Looper.loop();
        		}
        	}).start();    		     		      
    	}
    	catch(Exception e)
		{
			e.printStackTrace();
		} 
		catch(Error e)
		{
			e.printStackTrace();
		}
    }
     
    /**
     * Returns at once: it marks the login state CONNECTING on the caller's thread and does the
     * network work on a new thread, since Android rejects network calls on the main thread.
     */
    public static void SmackConnect(final Context cntxt)
	{    
    	try
		{
    		try
    		{
    			setStateListener_LoginUser(CONNECTING);
    		}
    		catch (Exception e) {
				e.printStackTrace();
			}
    		try
    		{    		
            	new Thread(new Runnable()  
            	{
            		public void run() 
            		{            			
            			// one attempt at a time (the service's onCreate and onStartCommand both ask for one), none once logged in
            			synchronized (XmppService.class) {
            				if (connection != null && connection.isAuthenticated()) return;
            				// the server's address is a setting (-Dxmpp.host); its service name is the domain of the jids
            				ConnectionConfiguration config = new ConnectionConfiguration(System.getProperty("xmpp.host", "203.0.113.10"), 5222,"203.0.113.10");
            				// the service reconnects by itself (error_time_reconnect); Smack's own reconnection would revive the
            				// connection replaced here as a second session, and each message would be stored twice
            				config.setReconnectionAllowed(false);
            		    	connection = new XMPPConnection(config);
            				try
        					{
        						// retriveUser runs while the class lock is held, so a second
        						// attempt waits for this one to finish and then returns at the
        						// isAuthenticated check if this one logged in.
        						retriveUser(cntxt);
        					}
        					catch(Exception e)
        					{
        						e.printStackTrace();
        					}
            			}
            		}
            	}).start();
            	
            	// This listener only logs; it takes no part in connecting or logging in.
            	XMPPConnection.addConnectionCreationListener(new ConnectionCreationListener() {
            		public void connectionCreated(XMPPConnection arg0) {
            			Log.i("xmppconn","coonection created");
            		}
            	});
            
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		catch(Error e)
    		{
    			e.printStackTrace();
    		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		} 
		catch(Error e)
		{
			e.printStackTrace();
		}   
	}
	
	/**
	 * Connects and logs in on the current connection, then sends presence and hands the connection
	 * to setConnection. It does nothing when the user data or its non-empty UserId is missing,
	 * leaving the login state at CONNECTING. Failures are sorted by type and message: an
	 * XMPPException mentioning "authentication failed" registers the account, "Already logged in
	 * to server." is treated as success, and "Not connected to server." schedules a delayed retry;
	 * any other failure is only logged.
	 */
	protected static void retriveUser(Context context) {		
		try
		{    	try {
            if(ConstantData.MSFLUserData==null){
                ConstantData.getData(context.getApplicationContext());

            }} catch (Exception e) { }
			try
			{
			if(ConstantData.MSFLUserData != null)
			{
				if(ConstantData.MSFLUserData.UserHashMap != null)
				{
					String value_userid = ConstantData.MSFLUserData.UserHashMap.get("UserId");
					if(value_userid != null)
					{
						if(value_userid.length() > 0)
						{
							// a server out of reach makes login below fail with "Not connected to server.", which is retried
							try { connection.connect(); } catch (XMPPException e) { e.printStackTrace(); }
							// The stored XmppUserPass value, lowercased, is both the user name and
							// the password; createNewUser registers the same lowercased value, so
							// the two places must transform it identically or a newly created
							// account will not match the login.
							connection.login(ConstantData.MSFLUserData.getValueForKey("XmppUserPass").toLowerCase(),ConstantData.MSFLUserData.getValueForKey("XmppUserPass").toLowerCase());
							Log.i("XMPPClient", tag_extra+"Logged in as " + connection.getUser());
							// The server receives an unavailable presence and then an available
							// one carrying the mode last saved by the app, so contacts end up
							// seeing that saved mode.
							Presence.Mode status = ConstantData.get_last_presence(context.getApplicationContext());
							// Set the status to available
							Presence presence = new Presence(Presence.Type.available);
							presence.setMode(status);
							Presence presence_disable = new Presence(Presence.Type.unavailable);
							connection.sendPacket(presence_disable);
							connection.sendPacket(presence);
							Log.d("XMPP", tag_extra+"set mode is :"+presence.getMode());
							// Listeners are registered and the state set to ONLINE only once login
							// and presence have gone through; on every failure path below the
							// state set by SmackConnect is left as it was.
							setConnection(connection);
						}						
					}
				}
				
			}
			}
			catch (XMPPException ex) {
				try
				{
				// createNewUser registers the account and starts another SmackConnect, whose
				// thread waits for the class lock held here and then logs in on a fresh
				// connection.
				if(ex.toString().contains("authentication failed"))
					createNewUser(context);		
				
				Log.e("XMPPClient", tag_extra+ex.toString());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
	 
			}catch(NullPointerException ne)
    	{
    		try
    		{
    			Log.d("null_exeption", tag_extra+ne);
    		}
    		catch (Exception e) {
    			e.printStackTrace();
			}
    	}catch(Exception ex){
				try{
					Log.d("xmpp_error", tag_extra+ex.getMessage());
					String message_error = ex.getMessage()+"";
					// The connection is already usable, so it gets the same presence and
					// setConnection steps as a successful login.
					if(message_error.equalsIgnoreCase("Already logged in to server."))
					{
						Presence.Mode status = ConstantData.get_last_presence(context.getApplicationContext());
						// Set the status to available
						Presence presence = new Presence(Presence.Type.available);
						presence.setMode(status);
						Presence presence_disable = new Presence(Presence.Type.unavailable);
						connection.sendPacket(presence_disable);
						connection.sendPacket(presence);
						Log.d("XMPP", tag_extra+"set mode is :"+presence.getMode());
						setConnection(connection);
					}
					else if(message_error.equalsIgnoreCase("Not connected to server."))
					{
						try
						{
							// If another path has already logged this connection in, no retry is
							// needed.
							if(connection.isAuthenticated())
							{
								return;
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						} 
						try
						{
							error_time_reconnect(getServiceObject());
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					}catch(Exception e){
						e.printStackTrace();
					}catch (Error e) {
						e.printStackTrace();
					}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		} 
		catch(Error e)
		{
			e.printStackTrace();
		}  
	}	
	
	/**
	 * Registers the stored user on the server through the current connection, which retriveUser
	 * has already connected, with the lowercased XmppUserPass value as user name, password and
	 * display name and an empty email, then starts a new SmackConnect to log in with it. A refused
	 * registration is only printed and no further attempt follows.
	 */
	private static void createNewUser(Context context) {		
		try
		{
		try
        {
			
            if(ConstantData.MSFLUserData==null){
                ConstantData.getData(context.getApplicationContext());
            }
        } catch (Exception e) {
        }
		try {
			AccountManager accountManager = connection.getAccountManager(); 
			HashMap<String,String> attributes = new HashMap<String,String>();
			attributes.put("username",ConstantData.MSFLUserData.getValueForKey("XmppUserPass").toLowerCase());
			attributes.put("password", ConstantData.MSFLUserData.getValueForKey("XmppUserPass").toLowerCase());
			attributes.put("email", "");
			attributes.put("name",ConstantData.MSFLUserData.getValueForKey("XmppUserPass").toLowerCase());
			accountManager.createAccount(ConstantData.MSFLUserData.getValueForKey("XmppUserPass").toLowerCase(), ConstantData.MSFLUserData.getValueForKey("XmppUserPass").toLowerCase(), attributes); 
	        // Once the account is created, connect again to log in with the new account
			SmackConnect(context);
		}catch (XMPPException ex) {
			try
			{
			ex.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}catch(NullPointerException ne)
    	{
    		try
    		{
    			Log.d("null_exeption", tag_extra+ne);
    		} 
    		catch (Exception e) {
    			e.printStackTrace();
			}

    	}catch(Exception ex){
				try{
					Log.d("xmpp_error", tag_extra+ex.getMessage());
					}catch(Exception e){
						e.printStackTrace();
					}
					catch (Error e) {
						e.printStackTrace();
					}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		} 
		catch (Error e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Publishes the connection and wires it up: ONLINE state, one registration each of the
	 * connection, chat, presence and roster listeners, then a resend of pending messages. A null
	 * connection only sets the state to OFFLINE. It is called after login and from the online and
	 * away toggles, so it must tolerate repeated calls on the same connection.
	 */
	private static void setConnection(XMPPConnection connection) {
		try
		{
		XmppService.connection = connection;
		if (connection != null) {
			try
			{
			setStateListener_LoginUser(ONLINE);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// Add a packet listener to get messages sent to us
			connection.removeConnectionListener(connection_lstnr);
			connection.addConnectionListener(connection_lstnr);
			connection.removePacketListener(packetlistner_chat);
	        // Chat-type messages go to the message listener and every presence packet goes to the
	        // presence listener; other message types are not delivered to either.
	        connection.addPacketListener(packetlistner_chat,new MessageTypeFilter(Message.Type.chat));
	        connection.removePacketListener(packetlistner_Precence);
	        connection.addPacketListener(packetlistner_Precence,new PacketTypeFilter(Presence.class));
	        Roster roster = connection.getRoster();
	        roster.removeRosterListener(roster_listener);
	        roster.addRosterListener(roster_listener);
		    try
		    {
		    	// Messages still marked as not uploaded are resent after each successful login.
		    	unuploaddata_retry_for_upload_process(getServiceObject());
		    	}
		    	catch (Exception e) {
		    		e.printStackTrace();
				}
		} 
		else
		{
			try
			{
			setStateListener_LoginUser(OFFLINE);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		} 
		catch(Error e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles chat messages that have a body; messages without one are ignored. Each kind of body
	 * is processed on its own thread so Smack's delivery thread is not held up by database or
	 * screen work. The branches are tested in order: receipt first, then typing start, typing end,
	 * and anything else is treated as a new message.
	 */
	static PacketListener packetlistner_chat=new PacketListener() 
	{
		public void processPacket(Packet packet) {
			try
			{
			final Message message = (Message) packet;
			if (message.getBody() != null) 
			{
				String fromName = StringUtils.parseBareAddress(message.getFrom());
				Log.i("XMPP", tag_extra+"Got text [" + message.getBody()
						+ "] from [" + fromName + "]");
				
				// Receiving a message shows the user's own connection is live, so a stale
				// CONNECTING or OFFLINE login state is corrected to ONLINE.
				if(XMPPSERVICESTATELoginUser.equalsIgnoreCase(CONNECTING) || XMPPSERVICESTATELoginUser.equalsIgnoreCase(OFFLINE))
                {
                    try 
                    {
                        setStateListener_LoginUser(ONLINE);
                    }
                    catch (Exception e)
                    {
                            e.printStackTrace();
                    }
                }
				// Receipt bodies have the form "<message id>,<receipt marker>", as built by
				// return_send_msg_sucessfullly_deliver. Example:
				// "m7,Messageisdelivedstatussuccessfully" splits into "m7" and the marker, and
				// message m7 is marked "Yes".
				if(message.getBody().indexOf("Messageisdelivedstatussuccessfully") != -1 )
				{
					new Thread(new Runnable() 
			    	{
						public void run() 
						{ 
							String opposite_user="";
							// Makes sure ConstantData.myDbHelper is set up before this thread uses
							// it.
							ConstantData.initDataBase(getServiceObject().getApplicationContext());
							String[] split_array=message.getBody().split(",");
							String MsgID=""; 
							try
							{
								MsgID=split_array[0].trim();
							} 
							catch (Exception e) {
								e.printStackTrace();
							}													
							ConstantData.myDbHelper.MsgID_upload_updated(MsgID,"Yes");	
							try
							{
								// Rebuilds the sender's bare address from its local part and the
								// fixed server domain, dropping any resource, so it can be
								// compared with the open chat's peer.
								opposite_user=message.getFrom().split("@")[0]+"@203.0.113.10";
							} 
							catch (Exception e) {
								e.printStackTrace();
							}	
							try 
							{
								XmppSideMenuActivityWithDrawer cont = (XmppSideMenuActivityWithDrawer)XmppSideMenuActivityWithDrawer.finalgetcontext;
								if(cont!=null)
								{	
									if(cont.oppositeuser.equalsIgnoreCase(opposite_user))
									{
										try
										{
											ConstantData.CHATINGFRAGMENT.reloadListView(false);	
										} 
										catch (Exception e) {
											e.printStackTrace();
										}	
									}
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}
			    		}
			    	}).start();			
				}
				else if(message.getBody().indexOf("6d73666c206d65737361676520636f6d706f7373696e67") != -1 && message.getBody().indexOf("6d73666c206d65737361676520636f6d706f7373696e6720656e64") == -1 )
				{
					new Thread(new Runnable() 
			    	{
						public void run() 
						{
							String fromuser="";
							String[] split_array=message.getBody().split(",");
							try
							{
								// The first comma-separated field is compared, as sent, with the
								// open chat's peer, so the typing indicator changes only in that
								// peer's chat.
								fromuser=split_array[0].trim();
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							try 
							{
								XmppSideMenuActivityWithDrawer cont = (XmppSideMenuActivityWithDrawer)XmppSideMenuActivityWithDrawer.finalgetcontext;
								if(cont!=null)
								{	
									if(cont.oppositeuser.equalsIgnoreCase(fromuser))
									{
										try
										{
											ConstantData.CHATINGFRAGMENT.show_or_not_typing(true);	
										} 
										catch (Exception e) {
											e.printStackTrace();
										}	
									}
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}	
						}
			    	}).start();			
				}
				else if(message.getBody().indexOf("6d73666c206d65737361676520636f6d706f7373696e6720656e64") != -1 )
				{
					new Thread(new Runnable() 
			    	{
						public void run() 
						{
							String fromuser="";
							String[] split_array=message.getBody().split(",");
							try
							{
								fromuser=split_array[0].trim();
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							try 
							{
								XmppSideMenuActivityWithDrawer cont = (XmppSideMenuActivityWithDrawer)XmppSideMenuActivityWithDrawer.finalgetcontext;
								if(cont!=null)
								{	
									if(cont.oppositeuser.equalsIgnoreCase(fromuser))
									{
										try
										{
											ConstantData.CHATINGFRAGMENT.show_or_not_typing(false);	
										} 
										catch (Exception e) {
											e.printStackTrace();
										}	
									}
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}		
						}
			    	}).start(); 			
				}
				else
				{
					new Thread(new Runnable() 
			    	{
						public void run() 
						{
							boolean is_currently_chating=false;
							try
							{
							// The body is parsed as JSON; a body that fails to parse or store ends
							// in the outer catch, so no receipt is sent for it and no notification
							// is raised.
							final TextMessage mTextMessage = ConstantData.convertStringIntoJson(message.getBody());
							// direction true marks the message as incoming, and the contact is the
							// sender's local part plus the server domain, lowercased, matching how
							// the open chat's peer is compared.
							mTextMessage.direction = true;
							mTextMessage.contactJid = (message.getFrom().split("@")[0]+"@203.0.113.10").toLowerCase();
							mTextMessage.status="new";
							mTextMessage.UploadStatus="Yes";
							mTextMessage.Me=ConstantData.MSFLUserData.getValueForKey("UserId");
							ConstantData.initDataBase(getServiceObject().getApplicationContext());
							ConstantData.myDbHelper.addNewMessage(mTextMessage);
							// The receipt goes back only after the message is stored, carrying the
							// message's own mid so the sender can mark it delivered.
							return_send_msg_sucessfullly_deliver(getServiceObject(),mTextMessage.mid,mTextMessage.contactJid);	
						   try
						   {
						   if(XmppSideMenuActivityWithDrawer.finalgetcontext!=null)
						   {
							   	final XmppSideMenuActivityWithDrawer cont = (XmppSideMenuActivityWithDrawer)XmppSideMenuActivityWithDrawer.finalgetcontext;	
							   	// The sender's chat is open, so the peer is evidently online and
							   	// the chat-user state is corrected if it still reads CONNECTING or
							   	// OFFLINE.
							   	if(cont.oppositeuser.equalsIgnoreCase(mTextMessage.contactJid))
								   {
							   	is_currently_chating=true;
							   	try
							   	{
										if(XMPPSERVICESTATEChatUser.equalsIgnoreCase(CONNECTING) || XMPPSERVICESTATEChatUser.equalsIgnoreCase(OFFLINE))
					                    {
					                            try {
					                                    setStateListener_ChatUser(ONLINE);
					                            } catch (Exception e) {
					                                    e.printStackTrace();
					                            }
					                    }
							   	}
							   	catch(Exception e)
							   	{
							   		e.printStackTrace();
							   	}
								   }
								try
							   	{
							   		// Both adapter refreshes run whenever the drawer activity
							   		// exists, whether or not the sender's chat is open, and are
							   		// posted to the UI thread because views may only be touched
							   		// there.
							   		cont.runOnUiThread(new Runnable()
									{
						                 public void run()
						                 {
						                	 cont.mAdapter.refresAdapter(cont.mainMenu);
						                 }
						             });	
							   	}
							   	catch (Exception e) {
									e.printStackTrace();
								}   	
							   	try
							   	{
							   		cont.runOnUiThread(new Runnable()
									{
						                 public void run()
						                 {
						                	 cont.mAdaptergridview.refresAdapter(cont.mainMenu);
						                 }
						             });	
							   	}
							   	catch (Exception e) {
							   		e.printStackTrace();
								}    	
								}
							   
					   	}
					   	catch(Exception e)
					   	{
					   		e.printStackTrace();
					   	}
							try
							{	
								// Notify only when the sender's chat is not open
								if(!is_currently_chating)
									ConstantData.generate_all_notification_from_database(getServiceObject(),true);	
								onNewMessage(mTextMessage);
							} 
							catch (Exception e) {
								Log.e("xmpp", tag_extra+"onnewmessage " + e.toString());
							}
						}
						   catch (Exception e) {
							   Log.e("xmpp", tag_extra+"onnewmessage " + e.toString());
						}
						   // The open chat's list reloads after storing; the chat list reloads in
						   // every case, including when parsing failed.
						   if(is_currently_chating)
						   {
								try
							   	{
										ConstantData.CHATINGFRAGMENT.reloadListView(true);	
							   	} 
							   	catch (Exception e) {
							   		e.printStackTrace();
								}	
						   }
						   
						   try
						   	{
						   		ConstantData.CHATLIST.reloadListView();	    
						   	}
						   	catch (Exception e) {
						   		e.printStackTrace();
							}
		    	}
			}).start();
		
		}
			}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			} 
			catch(Error e)
			{
				e.printStackTrace();
			}
	}
	};
	
	
	/**
	 * Answers subscription requests by adding the sender to the roster and treats an error
	 * presence as a broken connection, scheduling a reconnect; other presence types are logged
	 * only, and contact availability is tracked by the roster listener.
	 */
	static PacketListener packetlistner_Precence=new PacketListener()
	{

		public void processPacket(Packet packet) 
		{ 
			String presence_type="";
			try
			{
			Presence presence = (Presence) packet; 
			Log.i("xmpp",tag_extra+"Presence "+presence.getType()+" and presence mode "+presence.getMode());
			try
			{
				// The type is compared by its string form, so a null type leaves presence_type
				// empty and matches neither branch.
				presence_type=presence.getType()+"";
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			if(presence_type.equalsIgnoreCase("subscribe"))
			{
				try
				{
					getServiceObject().Add_Buddy_On_Xmpp(presence.getFrom());
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}											
			}
			else if(presence_type.equalsIgnoreCase("error"))
			{
				try
				{
					error_time_reconnect(getServiceObject());	
		   	} 
		   	catch (Exception e) {
		   		e.printStackTrace();
			}	
			}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			} 
			catch(Error e)
			{
				e.printStackTrace();
			}
		}
		
	};
	/**
	 * Only presenceChanged does work: when the presence comes from the peer whose chat is open,
	 * the chat-user state becomes "Online" for an available presence and "Disconnected" for any
	 * other type.
	 */
	static RosterListener roster_listener=new RosterListener()
	{ 

		@Override
		public void entriesAdded(Collection<String> addresses) {
		}

		@Override
		public void entriesDeleted(Collection<String> addresses) {
		}

		@Override
		public void entriesUpdated(Collection<String> addresses) {
		}

		@Override
		public void presenceChanged(Presence presence) {
			try
			{
			System.out.println("Presence changed: " + presence.getFrom() + " " + presence);
				Log.d("Roster_precence", "Presence changed: " + presence.getFrom() + " " + presence);
				// The sender address is normalised by getfromuserbyxmppformate before being
				// compared with the open chat's peer.
				String from_url=ConstantData.getfromuserbyxmppformate(presence.getFrom().toString());
				try 
				{
					XmppSideMenuActivityWithDrawer cont = (XmppSideMenuActivityWithDrawer)XmppSideMenuActivityWithDrawer.finalgetcontext;
					if(cont!=null)
					{	
						if(from_url.equalsIgnoreCase(cont.oppositeuser))
						{
							if(presence.getType().toString().equalsIgnoreCase("available"))
							{
								XMPPSERVICESTATEChatUser="Online";
							}
							else
							{
								XMPPSERVICESTATEChatUser="Disconnected";
							}
							// Re-stores the value just set and then asks the chat fragment to
							// redraw.
							setStateListener_ChatUser(XMPPSERVICESTATEChatUser);
						}
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					Log.d("Roster_precence",  "error " +e);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			} 
			catch(Error e)
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Smack's own reconnection is turned off in SmackConnect, so the three reconnection callbacks
	 * only log. A close on error marks the login state OFFLINE and schedules a retry; a normal
	 * close schedules a retry without changing the state.
	 */
	static ConnectionListener connection_lstnr = new ConnectionListener() {
		@Override
		public void reconnectionSuccessful() {
			Log.i("xmppconn", "reconnectionSuccessful");
		}

		@Override
		public void reconnectionFailed(Exception e) {
			Log.i("xmppconn", "reconnectionFailed");
		}

		@Override
		public void reconnectingIn(int seconds) {
			Log.i("xmppconn", "reconnectingIn");
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			try 
			{
				Log.i("xmppconn", "connectionClosedOnError");
				try 
				{
					setStateListener_LoginUser(OFFLINE);
				}
				catch (Exception ee) 
				{
					ee.printStackTrace();
				}	
				try
				{
					error_time_reconnect(getServiceObject());
				} 
				catch (Exception eee) 
				{
					eee.printStackTrace();
				}
			}
			catch(Exception ee) 
			{
				ee.printStackTrace();
			}
			catch(Error ee) 
			{
				ee.printStackTrace();
			}
		}

		@Override
		public void connectionClosed() {
			try
			{
			Log.i("xmppconn", "connectionClosed");
				try
				{
					error_time_reconnect(getServiceObject());
				} 
				catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		catch (Exception ee) {
			ee.printStackTrace();
		} 
		catch(Error ee) 
		{
			ee.printStackTrace();
		}
		}
	};
	
	/**
	 * On a background thread, loads every pending message and resends it. Media (image, audio,
	 * video) whose content is empty but whose content_download path is set is uploaded through
	 * DownloadWebPageTask; media with content already set and every other type, including "file",
	 * is sent as a chat message. Each message has its own try block, so one failure does not stop
	 * the rest; sends fail while the connection is null or closed.
	 */
	public static void unuploaddata_retry_for_upload_process(final Context cntxt) 
	{
		try
		{
			
	    	new Thread(new Runnable() 
	    	{
	    		public void run() 
	    		{
			    		ConstantData.initDataBase(cntxt);
			    		ArrayList<TextMessage> alltm=ConstantData.myDbHelper.getAllUnploadData();
			    		for(int i=0;i<alltm.size();i++)
			    		{
			    			try
			    			{					
						    	TextMessage mTextMessage=alltm.get(i);
		        				String opposite_user=mTextMessage.contactJid;
		        				String message_body=ConstantData.GetJsonMessageType(mTextMessage);
								Log.i("xmpp",message_body);
								if(mTextMessage.type.equalsIgnoreCase("image") || mTextMessage.type.equalsIgnoreCase("audio") || mTextMessage.type.equalsIgnoreCase("video"))
						{
							if(mTextMessage.content.equalsIgnoreCase(""))
							{
								if(!mTextMessage.content_download.equalsIgnoreCase(""))
								{
						                                    // ConstantData.uploadthread records running uploads
						                                    // by message id; a recorded task means an upload is
						                                    // already under way, so none is started. For video,
						                                    // a still image saved from the file is uploaded
						                                    // first and recorded under the id plus "Extra".
						                                    DownloadWebPageTask mDownloadWebPageTask_main=(DownloadWebPageTask) ConstantData.uploadthread.get(mTextMessage.mid);
						                                    if(mDownloadWebPageTask_main==null)
						                                    {
											if(mTextMessage.type.equalsIgnoreCase("video"))
											{
						                                        String fname_compress=ConstantData.save_image_from_video(mTextMessage.content_download);			                                                    	
						                                            DownloadWebPageTask mDownloadWebPageTask=new DownloadWebPageTask();
						                                            mDownloadWebPageTask.DownloadWebPageTaskSetData(getServiceObject(),"image", mTextMessage, null, null, true);
						                                            mDownloadWebPageTask.execute(new String[] { 
						                                                                    "https://upload.example/MobileAPI/UtilityAPI/FileUploader.aspx",
						                                                                    fname_compress});
						                                            ConstantData.uploadthread.put(mTextMessage.mid+"Extra", mDownloadWebPageTask);
											}
						                                            DownloadWebPageTask mDownloadWebPageTask=new DownloadWebPageTask();
						                                            mDownloadWebPageTask.DownloadWebPageTaskSetData(getServiceObject(),mTextMessage.type, mTextMessage, null, null, false);
						                                            mDownloadWebPageTask.execute(new String[] { 
												"https://upload.example/MobileAPI/UtilityAPI/FileUploader.aspx",
												mTextMessage.content_download});
						                                            ConstantData.uploadthread.put(mTextMessage.mid, mDownloadWebPageTask);
						                                    }	
						                                    Log.d("xmpp","retry for uploaddata groupchat send message process by DownloadWebPageTask");
								}
								else
								{
									// Media with neither uploaded content nor a local path is only
									// logged.
									Log.d("xmpp","retry for uploaddata groupchat send message process not by DownloadWebPageTask");
								}
							}
							else
										    	{
								// The body is the stored message turned back into JSON by
								// GetJsonMessageType, and the sender is the user's own jid from
								// the stored data.
								Message connection_message = new Message(opposite_user, Message.Type.chat);
								connection_message.setBody(message_body);
							    	connection_message.setFrom(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId"));
							    	connection_message.setTo(opposite_user);
							    	connection.sendPacket(connection_message);
								Log.d("xmpp","retry for uploaddata groupchat send message by Message_obj");
							}
					    		}
								else
								{
							    	Message connection_message = new Message(opposite_user, Message.Type.chat);
							    	connection_message.setBody(message_body);
							    	connection_message.setFrom(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId"));
							    	connection_message.setTo(opposite_user);
							    	connection.sendPacket(connection_message);
									Log.d("xmpp","retry for uploaddata groupchat send message by Message_obj");
								}

		        			}  
							catch(Exception e) 
			        		{
		        				e.printStackTrace();
			        	    }
		        			catch(Error e) 
			        		{
			        	    }
			    		}
		    	}
	    	}).start();
		}
    	catch(Exception e) 
		{
    		e.printStackTrace();
	    }
		catch(Error e) 
		{
			e.printStackTrace();
	    }
    }  
	
    /**
     * Prefixes the content of messages from single contacts with the sender's name and a blank
     * line, and sets direction true; messages whose contactJid is a conference id return
     * unchanged. Example: content "hi" from a contact whose getSender name is "Ann" becomes
     * "-Ann\n\nhi". Failures, such as missing user data, are printed and leave the message as it
     * was.
     */
    public static void onNewMessage(TextMessage message) 
	{
		try
		{
			try
			{
				if(ConstantData.MSFLUserData==null)
				{
					ConstantData.getData(getServiceObject().getApplicationContext());
				}
			}
			catch (Exception e) {
			}
		if(ConstantData.IsJidInConferenceId(message.contactJid.toLowerCase(), ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")))
		{	
			return;
		}
		else if(!ConstantData.IsJidInConferenceId(message.contactJid.toLowerCase(), ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId")))
		{
			message.content = "-"+ConstantData.getSender(message.contactJid.toLowerCase()) + "\n\n" + message.content;
		}
		
		message.direction = true;
	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		} 
		catch(Error e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the online preference synchronously and stops if that fails, before any network call;
	 * otherwise it logs in if needed, sends an available presence in available mode, and runs
	 * setConnection. The network calls run on the calling thread, and a null connection ends in
	 * the NullPointerException branch.
	 */
	public void onlineuser_set_code()
	{
		try
		{
			try
			{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putBoolean("xmpp_mode_online", true);
				prefsEditor.commit();
			}
			catch (Exception e) {
				e.printStackTrace();
				return;
			}
		    	try
				{
		        	if(ConstantData.MSFLUserData==null)
		        	{
		        		ConstantData.getData(getApplicationContext());
		        	}
				}
		    	catch (Exception e) {
		    	}
			if(!connection.isAuthenticated())
			{
				connection.login(ConstantData.MSFLUserData.getValueForKey("XmppUserPass").toLowerCase(), ConstantData.MSFLUserData.getValueForKey("XmppUserPass").toLowerCase());
				Log.i("XMPPClient", tag_extra+"Logged in as " + connection.getUser());
			}
			Presence presence = new Presence(Presence.Type.available);
		    	presence.setMode(Presence.Mode.available);
			Log.d("XMPP", tag_extra+"set mode is :"+presence.getMode());
			connection.sendPacket(presence);
			setConnection(connection);
		} catch (XMPPException ex) {
			try
			{
			// As in retriveUser, a failed authentication registers the account and reconnects.
			if(ex.toString().contains("authentication failed"))
				createNewUser(this);		
			
			Log.e("XMPPClient", tag_extra+ex.toString());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			} 
			catch(Error e)
	    	{
	    		e.printStackTrace();
	    	} 
 
		}catch(NullPointerException ne)
    	{
    		try
    		{
    			Log.d("null_exeption", tag_extra+ne);
    		} 
    		catch (Exception e) 
    		{
    			e.printStackTrace();
			} 
    		catch(Error e)
	    	{
	    		e.printStackTrace();
	    	}
    	}catch(Exception ex){
				try{
					Log.d("xmpp_error", tag_extra+ex.getMessage());
					}catch(Exception e){
						e.printStackTrace();
					} 
					catch(Error e)
			    	{
			    		e.printStackTrace();
			    	}
			} 
			catch(Error e)
	    	{
	    		e.printStackTrace();
	    	}
		}
	
	/**
	 * Mirrors onlineuser_set_code, but saves the preference as false and sends an available
	 * presence in away mode, so the user stays connected and is shown as away rather than going
	 * offline.
	 */
	public void offlineuser_set_code()
	{
		try
		{
			try
			{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putBoolean("xmpp_mode_online", false);
				prefsEditor.commit();
			}
			catch (Exception e) {
				e.printStackTrace();
				return;
			}
	    	try
			{
	        	if(ConstantData.MSFLUserData==null)
	        	{
	        		ConstantData.getData(getApplicationContext());
	        	}
			}
	    	catch (Exception e) {
	    	}
		 
		if(!connection.isAuthenticated())
		{
			connection.login(ConstantData.MSFLUserData.getValueForKey("XmppUserPass").toLowerCase(), ConstantData.MSFLUserData.getValueForKey("XmppUserPass").toLowerCase());
				Log.i("XMPPClient", tag_extra+"Logged in as " + connection.getUser());
		}
		Presence presence = new Presence(Presence.Type.available);
    	presence.setMode(Presence.Mode.away);
        Log.d("XMPP", tag_extra+"set mode is :"+presence.getMode());
		connection.sendPacket(presence);
		setConnection(connection);
	} 
	catch (XMPPException ex) {
		try
		{
		if(ex.toString().contains("authentication failed"))
			createNewUser(this);			
		
		Log.e("XMPPClient", tag_extra+ex.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Error e)
    	{
    		e.printStackTrace();
    	} 

	}catch(NullPointerException ne)
	{
		try
		{
			Log.d("null_exeption", tag_extra+ne);
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		catch(Error e)
    	{
    		e.printStackTrace();
    	}
	}catch(Exception ex){
			try{
				Log.d("xmpp_error", tag_extra+ex.getMessage());
				}catch(Exception e){
					e.printStackTrace();
				} 
				catch(Error e)
		    	{
		    		e.printStackTrace();
		    	}
		} 
		catch(Error e)
    	{
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Like unuploaddata_retry_for_upload_process, but only for the messages
	 * getAllUnploadData_single_chat returns for one jid and message id, and "file" counts as
	 * media. After each direct send the message's upload flag is set to "No"; the chat listener
	 * sets it to "Yes" when the peer's receipt arrives. Example: message m7 is sent and marked
	 * "No", then the receipt "m7,…" marks it "Yes".
	 */
	public static void unuploaddata_retry_for_upload_process_for_chat(final Context cntxt,final String jid,final String messageid) 
	{
		try
		{
			
	    	new Thread(new Runnable() 
	    	{
	    		public void run() 
	    		{
			    		ConstantData.initDataBase(cntxt); 
			    		ArrayList<TextMessage> alltm=ConstantData.myDbHelper.getAllUnploadData_single_chat(jid,messageid);
			    		for(int i=0;i<alltm.size();i++)
			    		{
			    			try
			    			{
						    	TextMessage mTextMessage=alltm.get(i);
		        				String opposite_user=mTextMessage.contactJid;
		        				String message_body=ConstantData.GetJsonMessageType(mTextMessage);
								Log.i("xmpp",message_body);
								if(mTextMessage.type.equalsIgnoreCase("image") || mTextMessage.type.equalsIgnoreCase("audio") || mTextMessage.type.equalsIgnoreCase("video") || mTextMessage.type.equalsIgnoreCase("file"))
								{
									if(mTextMessage.content.equalsIgnoreCase(""))
									{
										// Media with an empty local path is skipped without a log
										// entry here.
										if(!mTextMessage.content_download.equalsIgnoreCase(""))
										{
											DownloadWebPageTask mDownloadWebPageTask_main=(DownloadWebPageTask) ConstantData.uploadthread.get(mTextMessage.mid);
				                    					                            	if(mDownloadWebPageTask_main==null)
				                                                                        {
											            		if(mTextMessage.type.equalsIgnoreCase("video"))
											            		{
				                                        			String fname_compress=ConstantData.save_image_from_video(mTextMessage.content_download);			                                                    	
						                                                    DownloadWebPageTask mDownloadWebPageTask=new DownloadWebPageTask();
						                                                    mDownloadWebPageTask.DownloadWebPageTaskSetData(getServiceObject(),"image", mTextMessage, null, null, true);
						                                                    mDownloadWebPageTask.execute(new String[] { 
						                                                                        "https://upload.example/MobileAPI/UtilityAPI/FileUploader.aspx",
						                                                                        fname_compress});
						                                                    ConstantData.uploadthread.put(mTextMessage.mid+"Extra", mDownloadWebPageTask);
				                                                    	}
				                                                        		DownloadWebPageTask mDownloadWebPageTask=new DownloadWebPageTask();
				                                                        		mDownloadWebPageTask.DownloadWebPageTaskSetData(getServiceObject(),mTextMessage.type, mTextMessage, null, null, false);
				                                                        		mDownloadWebPageTask.execute(new String[] { 
														"https://upload.example/MobileAPI/UtilityAPI/FileUploader.aspx",
														mTextMessage.content_download});
						                                                        ConstantData.uploadthread.put(mTextMessage.mid, mDownloadWebPageTask);
						                                                    
						                                        		}	
										}	
									}
										else
										{
								    	Message connection_message = new Message(opposite_user, Message.Type.chat);
								    	connection_message.setBody(message_body);
								    	connection_message.setFrom(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId"));
								    	connection_message.setTo(opposite_user);
								    	connection.sendPacket(connection_message);
										ConstantData.myDbHelper.MsgID_upload_updated(mTextMessage.mid,"No");
										Log.d("xmpp","retry for uploaddata chat send message by Message_obj");
										}
								}
								else
								{
							    	Message connection_message = new Message(opposite_user, Message.Type.chat);
							    	connection_message.setBody(message_body);
							    	connection_message.setFrom(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId"));
							    	connection_message.setTo(opposite_user);
							    	connection.sendPacket(connection_message);
								ConstantData.myDbHelper.MsgID_upload_updated(mTextMessage.mid,"No");
								Log.d("xmpp","retry for uploaddata chat send message by Message_obj");
								}
					    	
					    	Log.d("xmpp","retry for uploaddata "+jid+" chat send message by Message_obj");
		        			}  
							catch(Exception e) 
			        		{
		        				e.printStackTrace();
			        	    }
		        			catch(Error e) 
			        		{
			        	    }
			    		}
		    	}
	    	}).start();
		}
    	catch(Exception e) 
		{
    		e.printStackTrace();
	    }
		catch(Error e) 
		{
			e.printStackTrace();
	    }
    } 
	
	/**
	 * Runs on its own thread: logs the presence of each roster entry, sets the roster to accept
	 * every subscription request, and creates an entry whose address is getjidtoSender's result
	 * for the jid and whose name is the jid itself, both lowercased. If creating the entry fails
	 * it returns with the chat-user state unchanged; otherwise that state is set from the jid's
	 * roster presence, whether or not its chat is open.
	 */
	public void Add_Buddy_On_Xmpp(final String jid_making)
	{
		try
		{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					Roster roster = connection.getRoster();
					try
					{
						for (RosterEntry entry1 : roster.getEntries()) 
						{
							Presence entryPresence = roster.getPresence(entry1.getUser());
			                Log.e("Roster",  tag_extra+"presence.isAvailable() = "+entryPresence.isAvailable());
			                Log.e("Roster", tag_extra+"presence.getStatus() = "+entryPresence.getStatus());
			                if (entry1.getName() == null) 
			                {
			                	Log.e("Roster", "GetName is null");
							}
			            }
				}
				catch (Exception e) {
					e.printStackTrace();
				}
						
					
				roster.getEntry(jid_making);
				// accept_all makes the roster approve later subscription requests by itself.
				roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
				try
				{
					roster.createEntry(ConstantData.getjidtoSender(jid_making).toLowerCase(),jid_making.toLowerCase(),null);
					Log.d("Rouster", "new friend add "+jid_making);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Log.d("Rouster", "new friend not add "+jid_making+" And get error "+e);
					return;
				}
				try
				{
					if(roster.getPresence(jid_making).getType().toString().equalsIgnoreCase("available"))
					{
						XMPPSERVICESTATEChatUser="Online";
					}
					else
					{
						XMPPSERVICESTATEChatUser="Disconnected";
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				setStateListener_ChatUser(XMPPSERVICESTATEChatUser);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		} 
			} 
		}).start();
		}
		catch(Exception e)
		{
			e.printStackTrace();    		    			
		} 
		catch(Error e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the delivery receipt "<msgid>,Messageisdelivedstatussuccessfully" to the sender on a
	 * new thread; the sender's chat listener splits the body at the first comma and marks that
	 * message id as delivered. A send failure is only printed, and no retry follows.
	 */
	public static void return_send_msg_sucessfullly_deliver(final Context context,final String msgid,final String from_jid)
	{
		try
		{
		new Thread(new Runnable()
		{
			public void run() 
			{
				if(ConstantData.MSFLUserData==null){
					ConstantData.getData(context);
				}
				try
				{
					Message connection_message = new Message(from_jid, Message.Type.chat);
					connection_message.setBody(msgid+","+"Messageisdelivedstatussuccessfully");
					connection_message.setFrom(ConstantData.MSFLUserData.getValueForKey("XmppUserPassJId"));
					connection_message.setTo(from_jid);
					connection.sendPacket(connection_message);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		} 
		catch(Error e)
		{
			e.printStackTrace();
		}
	}
	
}
