/*
 * Uploads a local file to an HTTPS endpoint as a multipart POST on a background thread and shows
 * its progress on one of two progress bars, chosen by upload_for. When the server's reply contains
 * a link, it stores that link on the chat message, sends the message over XMPP and posts a SOAP
 * request that notifies the recipient. The caller fills the fields through
 * DownloadWebPageTaskSetData, then calls execute(url, filePath). doInBackground returns the
 * response body or an exception's text, and onPostExecute parses that text. When videothumbnail is
 * true, the bars are left alone and nothing is sent; only the upload-tracking entry is removed.
 */
package com.renvozo.app.download_upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.renvozo.app.CircularProgressBar;
import com.renvozo.app.ConstantData;
import com.renvozo.app.communication.XmppService;
import com.renvozo.app.entity.TextMessage;
import com.renvozo.app.utils.MySocketFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.client.ClientProtocolException;
import org.jivesoftware.smack.packet.Message;

/**
 * AsyncTask whose parameters are the upload URL and the file path, whose progress values are
 * percentage strings, and whose result is the server's response text.
 */
public class DownloadWebPageTask extends AsyncTask<String, String, String> {

	/**
	 * Prefix used in the log lines of the notification call.
	 */
	public static String tag_extra = " DownloadWebPageTask ";

	/**
	 * SOAP endpoint that offline_chat_notification_web_service_call posts the ChatNotification
	 * envelope to.
	 */
	private static final String offline_chat_Notification_URL = "https://portal.example/MobileApplicationAPI/Services/Service.asmx";
 
	/**
	 * Must be called before execute(). onPreExecute reads these fields on the UI thread, and
	 * doInBackground reads messagedata.mid to name the uploaded file.
	 */
	public void DownloadWebPageTaskSetData(Context cntxt, String upload_for,
			TextMessage messagedata, CircularProgressBar showprogress,
			ProgressBar showprogressbar_hrzntl, Boolean videothumbnail) {
		
		this.showprogress = showprogress; 
		this.upload_for = upload_for;
		this.messagedata= messagedata;
		this.showprogressbar_hrzntl = showprogressbar_hrzntl;
		this.cntxt = cntxt;
		this.videothumbnail = videothumbnail;
	}

	public ProgressBar getShowprogress() {
		return showprogress;
	}

	/**
	 * Attaches a different circular bar, makes it visible and sets it to the last percentage seen
	 * in onProgressUpdate, so a bar attached mid-upload starts at the current value. A null
	 * argument throws NullPointerException, which is caught and printed.
	 */
	public void setShowprogress(CircularProgressBar showprogress) {
		try
		{
			this.showprogress = showprogress;
			showprogress.setVisibility(View.VISIBLE);
			this.showprogress.setProgress(progressbar_complete_process);
		} catch (Exception e) {
				e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
	}

	public ProgressBar getShowprogressbar_hrzntl() {
		return showprogressbar_hrzntl;
	}

	/**
	 * Same as setShowprogress, for the horizontal bar used by audio and file uploads.
	 */
	public void setShowprogressbar_hrzntl(ProgressBar showprogressbar_hrzntl) {
		
		try
		{
			this.showprogressbar_hrzntl = showprogressbar_hrzntl;
			showprogressbar_hrzntl.setVisibility(View.VISIBLE);
			this.showprogressbar_hrzntl.setProgress(progressbar_complete_process);
		} catch (Exception e) {
				e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compared ignoring case: "video" or "image" drive showprogress, "audio" or "file" drive
	 * showprogressbar_hrzntl, and any other value updates neither. It is also written as the
	 * multipart form field name.
	 */
	String upload_for = "";
	TextMessage messagedata = new TextMessage();
	CircularProgressBar showprogress;
	ProgressBar showprogressbar_hrzntl;
	boolean videothumbnail = false;
	/**
	 * Last percentage received in onProgressUpdate, kept so the setters can restore it on a newly
	 * attached bar.
	 */
	int progressbar_complete_process = 0;
	Context cntxt;

	@Override
	protected String doInBackground(String... params) {
		try {

			// params comes from the execute() call: params[0] is the url and
			// params[1] is file path
			String urlUpload = "";
			String file_path = "";
			// With no params both strings stay empty and opening the file fails. A single param
			// makes params[1] throw. Either way the exception text becomes the task's result.
			if (params.length > 0) {
				urlUpload = params[0];
				file_path = params[1];
			}

			File file = new File(file_path);
			// Total file size, used as the denominator for the progress percentage. An empty file
			// skips the copy loop, so there is no division by zero.
			int readBytes = (int) file.length();

			byte[] bytes = new byte[readBytes];

			String path = file.getName();
			String uploadfile_name = path;
			try {
				// The uploaded name is the message mid plus the text after the first dot, so
				// photo.jpg with mid 42 becomes 42.jpg and a.tar.gz becomes 42.tar. A name with no
				// dot throws here, and the original name is kept.
				String filename_ext_only[] = path.split("\\.");
				uploadfile_name = "" + messagedata.mid+ "."
						+ filename_ext_only[1];
				Log.d("uploadfile_name", "done path : " + uploadfile_name);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("uploadfile_name", "get error : " + e + " in this file"
						+ uploadfile_name);
			}

			path = uploadfile_name;
			Log.d("uploadfile_name", path);

			FileInputStream fileInputStream = new FileInputStream(file);

			String twoHyphens = "--";
			String boundary = "*****";
			String lineEnd = "\r\n";

			URL url = new URL(urlUpload);
		
			HttpsURLConnection connection = (HttpsURLConnection) url
					.openConnection();

			// setDefaultSSLSocketFactory is static, so every HttpsURLConnection opened later in
			// the process also gets this factory.
			connection.setSSLSocketFactory(new MySocketFactory());
			HttpsURLConnection.setDefaultSSLSocketFactory(new MySocketFactory());
			// Accepts a host only when it matches the single fixed name, ignoring case, and the
			// platform's default verifier also accepts the session.
			connection
					.setHostnameVerifier(new HostnameVerifier() {

						@Override
						public boolean verify(String hostname,
								SSLSession session) {
							if ("portal.example"
									.equalsIgnoreCase(hostname)
									&& HttpsURLConnection.getDefaultHostnameVerifier()
											.verify(hostname, session)) {
								return true;
							}
							return false;
						}
					});
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");

			connection.setRequestProperty("Connection", "Keep-Alive");

			connection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			// Asking for the output stream fixes the request headers, so every setRequestProperty
			// call must come before this line.
			DataOutputStream dos = new DataOutputStream(
					connection.getOutputStream());

			
			// The part header is a boundary line, then Content-Disposition with the field name
			// upload_for and the renamed file. The blank line after it separates the headers from
			// the file bytes.
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\""
					+ upload_for + "\";filename=\"" + path + "\"" + lineEnd);

			dos.writeBytes(lineEnd);

			// create a buffer of maximum size

			int bytesAvailable = fileInputStream.available();

			// Chunks hold at most 1024 bytes and are further capped by what available() reports.
			int maxBufferSize = 1024;
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];

			// read file and write it into form...
			int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			 long total = 0; // this holds the current number of byte transfered

            // The loop stops when read returns 0 or -1. That also happens once available() reports
            // 0, because bufferSize then becomes 0.
            while (bytesRead > 0) {
            
                    total += bytesRead;

                    dos.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
    				bufferSize = Math.min(bytesAvailable, maxBufferSize);
    				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                   
                    
                  // Progress comes from the bytes still unread. For a 10000-byte file with 3000
                  // bytes available, 100 - (3000*100)/10000 = 70.
                  int progressupdate = 100 - ((bytesAvailable * 100) / readBytes);
                   
    				this.publishProgress("" + progressupdate);

                  // p is only written to the log and never published.
                  int p = (int) ((total * 100) / buffer.length);
                  Log.d("upload_processbar", "progressbar : " + p + " and " + progressupdate);
    				
                  
    			}
            
			dos.writeBytes(lineEnd);

			// The boundary with trailing hyphens marks the end of the multipart body.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd); 
			
			// getResponseCode completes the request. Only a 200 reply is read; other codes are
			// logged and the method falls through to return an empty string.
			if (connection.getResponseCode() == 200) {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));
				String line = "";
				StringBuffer sb = new StringBuffer("");
				// The platform line separator is appended after every line, so the result ends
				// with one; onPostExecute trims it.
				String newLine = System.getProperty("line.separator");
				while ((line = in.readLine()) != null) {
					sb.append(line + newLine);
				}
				in.close();

				String responce = sb.toString();
				Log.i("upload file", "checkin responce responce=>" + responce);

				return responce;
			} else {
				Log.i("upload file", "get error " + connection.getResponseCode());
				
			}

		} catch (Exception e) {

			// Exceptions and errors are returned as their toString text instead of being thrown,
			// so onPostExecute receives them as an ordinary result string.
			try {
				return e.toString();
			} catch (Exception e1) {
				
				e1.printStackTrace(); 
				return  e1.toString();
			} catch (Error e1) {
				
				e1.printStackTrace();
				return  e1.toString();
			}

		}catch (Error e) {
			
			try {
				return e.toString();
			} catch (Exception e1) {
				e1.printStackTrace();
				return  e1.toString();
			} catch (Error e1) {
				e1.printStackTrace();
				return  e1.toString();
			}
		
		}

		// Reached after a non-200 reply. onPostExecute treats the empty string as "nothing to
		// send".
		return "";

	}

	/**
	 * Runs on the UI thread for each published percentage string. It records the value in
	 * progressbar_complete_process and sets the bar chosen by upload_for; a parse failure is
	 * caught and printed.
	 */
	protected void onProgressUpdate(String... downloadCompletePercenatges2) {
		try
		{
			if (!videothumbnail) { 
				try {
					progressbar_complete_process = Integer
							.parseInt(downloadCompletePercenatges2[0]); 
					if (upload_for.equalsIgnoreCase("video")
							|| upload_for.equalsIgnoreCase("image")) {
						showprogress.setProgress(Integer
								.parseInt(downloadCompletePercenatges2[0]));
					} else if (upload_for.equalsIgnoreCase("audio")
							|| upload_for.equalsIgnoreCase("file")) {
						showprogressbar_hrzntl.setProgress(Integer
								.parseInt(downloadCompletePercenatges2[0]));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}// end of try-catch
				}
		   } catch (Exception e) {
				e.printStackTrace();
		   }catch (Error e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPostExecute(String result) {
		try {

			Log.i("upload image", "responce=>" + result);
			
			if (!videothumbnail) {
			try {
				

				if (upload_for.equalsIgnoreCase("video")
						|| upload_for.equalsIgnoreCase("image")) {
					showprogress.setVisibility(View.GONE);
				} else if (upload_for.equalsIgnoreCase("audio")
						|| upload_for.equalsIgnoreCase("file")) {
					showprogressbar_hrzntl.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		
			//for removing id
			try {
				if(videothumbnail)
				{
					// Thumbnail tasks use mid plus "Extra" as their key and main uploads use mid
					// alone, so the two tasks for one message use separate keys in
					// ConstantData.uploadthread.
					ConstantData.uploadthread.remove(messagedata.mid+"Extra");	
				}else
				{
					ConstantData.uploadthread.remove(messagedata.mid);	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			//for sending message 
		if (!videothumbnail) {

			if(!result.equalsIgnoreCase(""))
			{
				String link = "";
				try {
				  
					link = result.trim();
					// Keeps everything from the first "http" to the end, so a status word followed
					// by a URL leaves just the URL. Without "http", indexOf returns -1, substring
					// throws, link becomes empty and no message is sent.
					link = link.substring(link.indexOf("http"), link.length());
					
				} catch (Exception e) {
					e.printStackTrace();
					link = "";
				}
				
				if(!link.equalsIgnoreCase(""))
				{
				// Changes the caller's TextMessage itself, so its content now holds the uploaded
				// file's link.
				messagedata.content = link;
				final TextMessage messageDetails = messagedata;

			//send message to xmpp 
				try {

					// In order, the thread stores the link in the database, refreshes the chat
					// list, reconnects if needed, sends the packet, sets the upload flag to "No",
					// refreshes again and requests the offline notification. An exception from the
					// send onward skips the remaining steps.
					final Thread background_xmpp = new Thread(new Runnable() {
						public void run() {
							String Json_obj = ConstantData
									.GetJsonMessageType(messageDetails);
							Log.i("xmpp", "" + Json_obj);
							Exception msg1 = null;
							 
							try {

								try {
									ConstantData.initDataBase(cntxt.getApplicationContext());
								} catch (Exception e) {
									e.printStackTrace();
								} // end try-catch
								try {
									ConstantData.myDbHelper
									.OnlyUpdated_content_url(
											messageDetails.mid,
											messageDetails.type,
											messageDetails.content);
								} catch (Exception e) {
									e.printStackTrace();
								}//end of try-catch

								try {
									ConstantData.CHATINGFRAGMENT.reloadListView(false);
								} catch (Exception e) {
									e.printStackTrace();
								}

								// reconnect to the XMPP server
								try {
									// Connects again when there is no connection, or when it
									// exists but is not authenticated.
									if (XmppService.connection == null) {
										XmppService.getServiceObject();
										XmppService.SmackConnect(XmppService
												.getServiceObject());
									} else if (!XmppService.connection
											.isAuthenticated()) {
										XmppService.getServiceObject();
										XmppService.SmackConnect(XmppService
												.getServiceObject());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// for sending message
								String remoteJID = messageDetails.contactJid;
								// Smack chat message whose body is the JSON built by
								// GetJsonMessageType and whose sender is the stored
								// XmppUserPassJId value.
								Message message = new Message(remoteJID,
										Message.Type.chat); 
								message.setBody(Json_obj);
								message.setFrom(ConstantData.MSFLUserData
										.getValueForKey("XmppUserPassJId"));
								message.setTo(remoteJID); 
								XmppService.connection.sendPacket(message);

								Log.d("xmpp","xmpp groupchat send message by DownloadWebPageTask background Message_obj");
								
								//for offline notification
								
								String get_Userid = "";
								
								try {
									// The user id is the part of the contact JID before "@". With
									// no "@", substring throws, the exception is caught and the id
									// stays empty.
									get_Userid = messageDetails.contactJid.substring(0, messageDetails.contactJid.indexOf("@"));
								} catch (Exception e) {
									e.printStackTrace();
								}//end of try - catch
								
								// This step has no catch of its own, so a failure here skips the
								// delivery-status update and the notification through the outer
								// catch.
								ConstantData.initDataBase(cntxt);
								ConstantData.myDbHelper.MsgID_upload_updated(messageDetails.mid,"No");

								try {
									ConstantData.CHATINGFRAGMENT.set_offline_when_no_get_deliver_status();
								} catch (Exception e) {
									e.printStackTrace();
								}//end of try - catch

								try {
									ConstantData.CHATINGFRAGMENT.reloadListView(false);
								} catch (Exception e) {
									e.printStackTrace();
								} 
								
								// The message type, not its text, is sent as the notification
								// message.
								offline_chat_notification_web_service_call(get_Userid, messageDetails.type);
								
							} catch (Exception e) {
								msg1 = e;
							}
							if (msg1 != null) {
								
								String msg = "" + msg1.getMessage();
								// Only this exact failure text, ignoring case, triggers one
								// reconnect attempt; the message itself is not resent.
								if (msg.equalsIgnoreCase("Not connected to server.")) {
									try {
										XmppService.getServiceObject();
										XmppService
												.SmackConnect(XmppService.getServiceObject());
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								} else {
									Log.d("xmpp", "" + msg);
								}
							}

						}
					});
					background_xmpp.start();

				} catch (Exception e) {
					e.printStackTrace();
				}
			
				}
			}
			
			}else
			{
				Log.d("Upload_video_image", "result : " + result);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Upload_video_image", "error : " + e);
		}catch (Error e) {
			e.printStackTrace();
			
		}

		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		try
		{
			// Thumbnail uploads never touch the bars. Otherwise the bar chosen by upload_for is
			// shown and reset to 0 before any bytes are sent.
			if (!videothumbnail) { 
			try {
				if (upload_for.equalsIgnoreCase("video")
						|| upload_for.equalsIgnoreCase("image")) {
					showprogress.setVisibility(View.VISIBLE);
					showprogress.setProgress(0);
				} else if (upload_for.equalsIgnoreCase("audio")
						|| upload_for.equalsIgnoreCase("file")) {
					showprogressbar_hrzntl.setVisibility(View.VISIBLE);
					showprogressbar_hrzntl.setProgress(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		   } catch (Exception e) {
				e.printStackTrace();
		   }catch (Error e) {
			e.printStackTrace();
		}
		
	}

	// escapes a value placed into the SOAP request body
	private static String xmlEscape(String value) {
		if (value == null) {
			return null;
		}
		// TextUtils.htmlEncode replaces <, >, &, and quote characters with entities. A null input
		// stays null, and string concatenation then writes it as "null".
		return TextUtils.htmlEncode(value);
	}
	
	
	/**
	 * ####### This code is for Offline notification ##########
	 * 
	 * Calls the offline chat notification web service on a background thread.
	 * 
	 */
	public void offline_chat_notification_web_service_call( final String NotificationUserId,final String NotificationMessage){

		
		 try{
			 // The work runs on its own thread, so this method returns at once and the service's
			 // reply is only logged.
			 final Thread background = new Thread(new Runnable() { 
				    // After call for background.start this run method call 
				    public void run() { 
				            String Strresponce = "";
							String soapRequestData1 = "";
							try {
								// SOAP 1.1 envelope carrying the stored UserId and ObjSec values
								// plus the two escaped notification fields.
								soapRequestData1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
										+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
										+ "<soap:Body>"
										+ "<ChatNotification xmlns=\"http://tempuri.org/\">"
										+ "<_UserId>"
										+ ConstantData.MSFLUserData.getValueForKey("UserId")
										+ "</_UserId>"
										+ "<strObj>"
										+ ConstantData.MSFLUserData.getValueForKey("ObjSec")
										+ "</strObj>"
										+ "<RType>"
										+ "*ChatNotification_@77" + "</RType>"
										+ "<NotificationUserId>" + xmlEscape(NotificationUserId) + "</NotificationUserId>"
										+ "<NotificationMessage>" + xmlEscape(NotificationMessage) + "</NotificationMessage>"
										+ "</ChatNotification>"
										+ "</soap:Body>"
										+ "</soap:Envelope>";

							HttpsURLConnection connection;
							OutputStream os = null;
							InputStream is = null;
							URL url;

							try {

								url = new URL(offline_chat_Notification_URL);
								
								 connection = (HttpsURLConnection) url.openConnection();
								 
								 connection.setSSLSocketFactory(new MySocketFactory());
								 HttpsURLConnection.setDefaultSSLSocketFactory(new MySocketFactory());
								 connection.setHostnameVerifier(new HostnameVerifier() {
									
									@Override
									public boolean verify(String hostname, SSLSession session) {
											if("portal.example".equalsIgnoreCase(hostname)
													&& HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session))
											{
												return true;
											}   
										
										return false;
									}
								});

								connection.setRequestMethod("POST");
								connection.setDoOutput(true);
								connection.setRequestProperty("Content-Type", "text/xml");
								// Connecting and reading each give up after 10 seconds; a timeout
								// surfaces as an IOException.
								connection.setConnectTimeout(10000);
								connection.setReadTimeout(10000);

								os = connection.getOutputStream();
								BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
								writer.write(soapRequestData1);

								writer.flush();
								writer.close();
								os.close(); 
								// The first getResponseCode call sends the request. The second
								// call returns the code already received.
								Log.v("", "Chating Fragment : " + connection.getResponseCode());

								int responseCode = connection.getResponseCode();
								if (responseCode == 200) { // 200 - OK
									is = connection.getInputStream();
									Strresponce = ConstantData.readStream(is);
									Log.i("success != 2xx", Strresponce);
								} else {
									is = connection.getErrorStream();
									// Non-200 replies are read from the error stream for logging,
									// and the response is treated as empty.
									Log.i("Error != 2xx", ConstantData.readStream(is));
									Strresponce = "";
								}

							} catch (ClientProtocolException e) {
								e.printStackTrace();
								throw new IllegalStateException("ClientProtocolException ");
							} catch (IOException e) {
								e.printStackTrace();
								throw new IllegalStateException("IOException ");
							}

							} catch (Exception e) {
								Log.i("log=>", tag_extra + "error in soap call=>" + e.toString());
								Strresponce = "";
							}

				             try{ 
							try {
								Log.d("", tag_extra + "offline_chat_notification_responce : " + Strresponce);
								Log.d("", "offline_chat_notification : " + Strresponce);
								Log.i("logout=>", tag_extra + Strresponce); 
								// Extracts the element text in two steps. For
								// "<ChatNotificationResult>1</ChatNotificationResult>", skipping
								// 21 characters from the tag start leaves "lt>1", and cutting
								// after the first ">" leaves "1".
								if (Strresponce.indexOf("</ChatNotificationResult>") != -1) {
									try
									{
										Strresponce = Strresponce.substring(
												Strresponce.indexOf("<ChatNotificationResult") + 21,
												Strresponce.indexOf("</ChatNotificationResult>"));
										Strresponce = Strresponce.substring(Strresponce.indexOf(">") + 1);
										Log.d("", "ChatNotificationResultresponce : " +tag_extra+ Strresponce);
										if (Strresponce.equalsIgnoreCase("1")) {
										}
									
									}catch (Exception e) {
										e.printStackTrace();
									}
								
								}

							} catch (Exception de) {
								de.printStackTrace();
							}
				            }catch (Exception e) {
								e.printStackTrace();
							
							}
					   
				            }
				})
				 ;
			 background.start();
			 
		 } catch (Exception e) {
				e.printStackTrace();
			}//end of try-catch
		 
		  
	}//end of function

}
