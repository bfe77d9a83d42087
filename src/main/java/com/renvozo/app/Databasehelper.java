/*
 * Keeps each logged-in user's chat data in its own SQLite file, which is copied from the bundled
 * asset ChatStorage.sqlite, and answers the app's message, contact and group queries on it. The
 * constructor finds the databases folder and calls createDataBase, which copies the asset if the
 * file is missing. It then calls openDatabase, which opens the read-write handle myDataBase that
 * every query method uses. DATABASE_NAME_ANDROID is shared state that several methods rewrite, so
 * the file that gets opened depends on call order. Most queries also match the Me column against
 * the current user id. MessageMaster rows are read into TextMessage objects by fixed column
 * position.
 */
package com.renvozo.app;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renvozo.app.entity.ChatObject;
import com.renvozo.app.entity.CreateGroupMembersObj;
import com.renvozo.app.entity.CreateGroupObj;
import com.renvozo.app.entity.TextMessage;
import com.renvozo.app.entity.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Databasehelper extends SQLiteOpenHelper {
/**
 * Name of the bundled asset. copyDataBase copies this asset whatever the target file is called.
 */
private static final String DATABASE_NAME = "ChatStorage.sqlite";
/**
 * The framework compares this number with the version stored in the opened file and calls
 * onUpgrade when it is higher.
 */
public static final int DATABASE_VERSION = 2;
// the app's databases folder, where the framework creates them; the constructor takes it from the context
public static String DATABASE_PATH =
    "/data/data/com.renvozo.app/databases/";
private static final String TABLE_MESSAGE = "MessageMaster";
private static final String TABLE_USER = "user";
private static final String TABLE_CONTACTMASTER = "ContactMaster";
private static final String TABLE_CREATE_GROUP = "CreateGroup";
private final String TAG = "msfldb";
/**
 * Direct handle opened by openDatabase and used by every query. It stays null if opening failed in
 * the constructor.
 */
private SQLiteDatabase myDataBase;
/**
 * Name of the file currently targeted. checkDataBase, copyDataBase, openDatabase, db_delete and
 * onUpgrade overwrite it.
 */
private String DATABASE_NAME_ANDROID = DATABASE_NAME;
private final Context myContext;


/**
 * dbname is also passed to the framework helper, so getReadableDatabase creates or opens a file
 * with that name.
 */
public Databasehelper(Context context, String dbname) {
super(context, dbname, null, DATABASE_VERSION);
this.myContext = context;
// DATABASE_PATH is static, so each new instance overwrites the folder for all instances.
DATABASE_PATH = context.getDatabasePath(dbname).getParent() + "/";
this.DATABASE_NAME_ANDROID = dbname;
// Failures are only printed, so construction still succeeds, but myDataBase may then be null.
try {
createDataBase(dbname);
openDatabase(DATABASE_NAME_ANDROID);
} catch (SQLException e) {
e.printStackTrace();
} catch (IOException e) {
e.printStackTrace();
}
}

/**
 * Left empty because the schema and tables come from the copied asset, not from SQL run here.
 */
@Override
public void onCreate(SQLiteDatabase db) {
}

// Id of the logged in user, used to separate the data of each user
private String currentUserId() {
return String.valueOf(ConstantData.MSFLUserData.getValueForKey("UserId"));
}

/**
 * Makes sure a database file exists before openDatabase runs. openDatabase does not create files.
 */
public void createDataBase(String dbName) throws IOException {

if (checkDataBase()) {
Log.v("DB Exists", "db exists");
}
// The first check only logs. This second call decides, and it also resets DATABASE_NAME_ANDROID to
// the per-user name.
boolean dbExist = checkDataBase();
if (!dbExist) {
try {
// Lets the framework create the file, first through the shared helper in ConstantData and then
// through this helper, retrying once.
ConstantData.myDbHelper.getReadableDatabase();
} catch (Exception e) {
e.printStackTrace();
try {
this.getReadableDatabase();
} catch (Exception e1) {
e1.printStackTrace();
this.getReadableDatabase();

}
}
// The helper is closed before the copy so the framework's handle on the new file is released. The
// copy then overwrites the file's contents. An IOException here becomes an Error.
try {
this.close();
copyDataBase(dbName);
} catch (IOException e) {
throw new Error("Error copying database");
}
}
}

// Each user has an own database file, named after the user id
private boolean checkDataBase() {

try {
// For example, UserId 42 gives ChatStorage_42.sqlite inside DATABASE_PATH.
DATABASE_NAME_ANDROID = "ChatStorage_" + ConstantData.MSFLUserData.getValueForKey("UserId") + ".sqlite";
String myPath = DATABASE_PATH + DATABASE_NAME_ANDROID;
File checkfile = new File(myPath);
if (checkfile.exists()) {
return true;
}
else {
return false;
}
} catch (SQLiteException e) {
System.out.println("delete database file.");
}
return false;
}


/**
 * Writes the asset's bytes over the target file. FileOutputStream truncates any existing file
 * first.
 */
private void copyDataBase(String dname) throws IOException {

// A null or empty name falls back to the per-user name. Any other name is used as given.
if (dname == null) {

DATABASE_NAME_ANDROID = "ChatStorage_" + ConstantData.MSFLUserData.getValueForKey("UserId") + ".sqlite";
} else if (dname.equalsIgnoreCase("")) {

DATABASE_NAME_ANDROID = "ChatStorage_" + ConstantData.MSFLUserData.getValueForKey("UserId") + ".sqlite";
} else {
DATABASE_NAME_ANDROID = dname;
}
String outFileName = DATABASE_PATH + DATABASE_NAME_ANDROID;

OutputStream myOutput = new FileOutputStream(outFileName);
InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
byte[] buffer = new byte[1024];
int length;
// Copies in 1024-byte chunks until read returns 0 or -1 at the end of the asset.
while ((length = myInput.read(buffer)) > 0) {
myOutput.write(buffer, 0, length);
}
myInput.close();
myOutput.flush();
myOutput.close();

}

/**
 * Removes the file named by DATABASE_NAME_ANDROID, using the per-user name if the field is null or
 * empty. Does nothing if the file is absent.
 */
public void db_delete() {
if (DATABASE_NAME_ANDROID == null) {
DATABASE_NAME_ANDROID = "ChatStorage_" + ConstantData.MSFLUserData.getValueForKey("UserId") + ".sqlite";
} else if (DATABASE_NAME_ANDROID.equalsIgnoreCase("")) {
DATABASE_NAME_ANDROID = "ChatStorage_" + ConstantData.MSFLUserData.getValueForKey("UserId") + ".sqlite";
}
String myPath = DATABASE_PATH + DATABASE_NAME_ANDROID;
File dbfile = new File(myPath);
if (dbfile.exists()) {
dbfile.delete();
System.out.println("delete database file.");
}
}

/**
 * Same name fallback as copyDataBase. The field is updated before opening, so later calls refer to
 * this file.
 */
public void openDatabase(String dbname) throws SQLException {
if (dbname == null) {
DATABASE_NAME_ANDROID = "ChatStorage_" + ConstantData.MSFLUserData.getValueForKey("UserId") + ".sqlite";
} else if (dbname.equalsIgnoreCase("")) {
DATABASE_NAME_ANDROID = "ChatStorage_" + ConstantData.MSFLUserData.getValueForKey("UserId") + ".sqlite";
} else {
DATABASE_NAME_ANDROID = dbname;
}

String myPath = DATABASE_PATH + DATABASE_NAME_ANDROID;
// Opening with OPEN_READWRITE and no create flag throws if the file does not exist, so
// createDataBase must run first.
myDataBase = SQLiteDatabase.openDatabase(myPath, null,
SQLiteDatabase.OPEN_READWRITE);

}

/**
 * Closes both the direct handle and any handle the framework helper holds.
 */
public synchronized void closeDataBase() throws SQLException {
if (myDataBase != null) {
myDataBase.close();
}
super.close();
}

/**
 * When the stored version is lower than DATABASE_VERSION, it throws away the user's file and
 * rebuilds it from the asset. The old content is lost and myDataBase points to the fresh copy.
 */
@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
if (currentVersion > oldVersion) {
Log.v("Database Upgrade",
"Database version higher than old.");
// The file is deleted first so that checkDataBase in createDataBase reports it missing and the
// asset copy runs.
db_delete();
if (DATABASE_NAME_ANDROID == null) {
DATABASE_NAME_ANDROID = "ChatStorage_" + ConstantData.MSFLUserData.getValueForKey("UserId") + ".sqlite";
} else if (DATABASE_NAME_ANDROID.equalsIgnoreCase("")) {
DATABASE_NAME_ANDROID = "ChatStorage_" + ConstantData.MSFLUserData.getValueForKey("UserId") + ".sqlite";
}

try {
createDataBase(DATABASE_NAME_ANDROID);
openDatabase(DATABASE_NAME_ANDROID);
} catch (SQLException e) {
e.printStackTrace();
} catch (IOException e) {
e.printStackTrace();
}
}
}


/**
 * Logs every row of the table whose name is MessageMaster followed by id, for example id 5 reads
 * MessageMaster5. Columns are joined by two spaces.
 */
public void displayuserMessage(String id) {
// Select All Query
String selectQuery = "select * From " + TABLE_MESSAGE + id;
Cursor cur = myDataBase.rawQuery(selectQuery, null);
Log.i(TAG, "=======dataof=======" + selectQuery);
// move to first row
if (cur.getCount() > 0) {
if (cur.moveToFirst()) {

do {
String row = "";
for (int i = 0; i < cur.getColumnCount(); i++) {
String str = cur.getString(i);
row = row + str + "  ";
}
Log.i(TAG, "row= " + row);

} while (cur.moveToNext());
}
}
Log.i(TAG, "=======finish=======");
}


/**
 * Logs every row of the user table, one line per row.
 */
public void displayuserData() {
// Select All Query
String selectQuery = "select * From " + TABLE_USER;
Cursor cur = myDataBase.rawQuery(selectQuery, null);

// move to first row
if (cur.getCount() > 0) {
if (cur.moveToFirst()) {

do {
String row = "";
for (int i = 0; i < cur.getColumnCount(); i++) {
String str = cur.getString(i);
row = row + str + "  ";
}
Log.i(TAG, "row= " + row);

} while (cur.moveToNext());
}
}
Log.i("tag", "thats data");
}

/**
 * GROUP BY gives one row per sender, so this counts senders with unread messages, not messages.
 * Three new messages from A and one from B give 2.
 */
public int getAllunreadmsggroupcount() {
String selectQuery = "select IsNew From " + TABLE_MESSAGE + " where IsNew='new' AND Me=? GROUP BY MsgSenderID";

Cursor cur = myDataBase.rawQuery(selectQuery, new String[]{currentUserId()});
Log.i("tag", "thats data " + cur.getCount());

int count = cur.getCount();
cur.close();
return count;
}

/**
 * Builds notification text from up to ten of the newest unread messages, one line per message,
 * newest first. Returns an empty string when there are none.
 */
public String getNotificationMsgStr() {

String getAll_messageName = "";
String selectQuery = "select MsgContent,UserName,MsgType From " + TABLE_MESSAGE + " where IsNew='new' AND Me=? ORDER BY MsgID DESC LIMIT 10";

Cursor cur = myDataBase.rawQuery(selectQuery, new String[]{currentUserId()});

if (cur.getCount() > 0) {
// move to first row
if (cur.moveToFirst()) {
boolean isfirst = true;
do {
String msgStr = cur.getString(0);
String msgUserNameStr = cur.getString(1);

String msgType = cur.getString(2);
// If shortening the name throws, for example on a null name, the full stored name is kept.
try {
msgUserNameStr = get_firstname_lastname(msgUserNameStr);
} catch (Exception e) {
}
// Media messages show a label instead of their stored content. For example, an image from Ann B
// Cole becomes "Ann Cole: Image".
if (msgType.equalsIgnoreCase("image")) {
msgStr = msgUserNameStr + ": " + "Image";
} else if (msgType.equalsIgnoreCase("audio")) {
msgStr = msgUserNameStr + ": " + "Audio";
} else if (msgType.equalsIgnoreCase("video")) {
msgStr = msgUserNameStr + ": " + "Video";
} else {
msgStr = msgUserNameStr + ": " + msgStr;
}
if (isfirst) {
isfirst = false;
getAll_messageName = msgStr;
} else {
getAll_messageName = getAll_messageName + "\n" + msgStr;
}

} while (cur.moveToNext());
}

}

return getAll_messageName;
}

/**
 * Returns one message per sender, keyed by the contact id. The result is a HashMap, so the DESC
 * ordering is not kept. Returns null, not an empty map, when the user has no messages.
 */
public HashMap<String, TextMessage> getRecentMessages() {

String selectQuery = "select * From " + TABLE_MESSAGE + " where Me=? GROUP BY MsgSenderID ORDER BY MsgDateTime DESC";


Cursor cur = myDataBase.rawQuery(selectQuery, new String[]{currentUserId()});

HashMap<String, TextMessage> recentHashMap = null;
// move to first row
if (cur.getCount() > 0) {
if (cur.moveToFirst()) {

do {

if (recentHashMap == null) {
recentHashMap = new HashMap<String, TextMessage>();
}
TextMessage message = new TextMessage();
// Column positions follow the asset's MessageMaster layout. Index 2 is the direction stored as IN
// or OUT, and positions 7 and 13 are not read.
message.mid = cur.getString(0);
message.datetime = cur.getString(4);
message.contactJid = cur.getString(1);
message.status = cur.getString(5);
message.direction = cur.getString(2).equalsIgnoreCase("in");
message.type = cur.getString(6);
message.content = cur.getString(3);
message.Sender = cur.getString(8); // User Name
message.Me = cur.getString(9); // Who's Message
message.Duration = cur.getString(10);
message.UploadStatus = cur.getString(11);
message.content_download = cur.getString(12);
message.Size = cur.getString(14);
Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(cur));

// The sender id is the key, so a second row for the same contact replaces the first.
recentHashMap.put(message.contactJid, message);
} while (cur.moveToNext());
}
}
return recentHashMap;
}

/**
 * Latest message exchanged with one contact, or null if none. The id is lowercased to match how
 * addNewMessage stores it.
 */
public TextMessage getlastTextMessages(String senderjid) {

TextMessage message = null;
String selectQuery = "select * From " + TABLE_MESSAGE + " where MsgSenderID=? AND Me=? ORDER BY MsgID DESC LIMIT 1";

Cursor cur = myDataBase.rawQuery(selectQuery, new String[]{senderjid.toLowerCase(), currentUserId()});

if (cur.getCount() > 0)

{

// LIMIT 1 leaves a single row, so the last row is also the newest message.
cur.moveToLast();
{

message = new TextMessage();
message.mid = cur.getString(0);
message.datetime = cur.getString(4);
message.contactJid = cur.getString(1);
message.status = cur.getString(5);
message.direction = cur.getString(2).equalsIgnoreCase("in");
message.type = cur.getString(6);
message.content = cur.getString(3);
message.Sender = cur.getString(8); // User Name
message.Me = cur.getString(9); // Who's Message
message.Duration = cur.getString(10);
message.UploadStatus = cur.getString(11);
message.content_download = cur.getString(12);
message.Size = cur.getString(14);
Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(cur));
}
}
return message;
}

/**
 * Keeps the first and the third space-separated words and drops the second. Ann B Cole gives "Ann
 * Cole", while Ann Cole gives "Ann " because index 2 is missing. A null argument throws before
 * either try block.
 */
public String get_firstname_lastname(String actullyname) {
String str = "";
String lastname = "";
String[] splited = actullyname.split(" ");
try {
str = splited[0];
} catch (Exception e) {
e.printStackTrace();
str = "";
}
try {
// A missing third word is caught, and lastname stays empty.
lastname = splited[2];
} catch (Exception e) {
e.printStackTrace();
}
return str + " " + lastname;
}

/**
 * Newest message of the current user across all chats, or null if there are none.
 */
public TextMessage getlastTextMessages_database() {

TextMessage message = null;
String selectQuery = "select * From " + TABLE_MESSAGE + " where Me=? ORDER BY MsgID DESC LIMIT 1";

Cursor cur = myDataBase.rawQuery(selectQuery, new String[]{currentUserId()});

if (cur.getCount() > 0) {
cur.moveToLast();
{

message = new TextMessage();
message.mid = cur.getString(0);
message.datetime = cur.getString(4);
message.contactJid = cur.getString(1);
message.status = cur.getString(5);
message.direction = cur.getString(2).equalsIgnoreCase("in");
message.type = cur.getString(6);
message.content = cur.getString(3);
message.Sender = cur.getString(8); // User Name
message.Me = cur.getString(9); // Who's Message
message.Duration = cur.getString(10);
message.UploadStatus = cur.getString(11);
message.content_download = cur.getString(12);
message.Size = cur.getString(14);

Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(cur));
}
}
return message;
}

// Adding new User
public void addHashUser(User user) {
// Replaces any existing row with the same lowercased jid, so each jid has at most one row. A null
// name is stored as the text null.
Log.d(TAG, "db insert user " + user.jid.toLowerCase());

if (isUserInDb(user)) {
deleteUser(user);
}
String isConf = user.isConference;
String addStr = "INSERT INTO " + TABLE_USER + " (\"jid\",\"name\",\"status\",\"isconference\") VALUES (?,?,?,?)";
Log.d(TAG + " insert query", addStr);
myDataBase.execSQL(addStr, new Object[]{user.jid.toLowerCase(), String.valueOf(user.name), user.status, isConf});
}

// Loads the last totalPages * 25 messages of the chat
public ArrayList<TextMessage> getTextMessages(String senderjid, int totalPages) {
// The inner query picks the smallest rowid among the chat's latest totalPages*25 rows, and the
// outer query returns every row from there on. With totalPages 2 and rowids 1 to 120, the limit is
// 50, the minimum is 71, and rows 71 to 120 come back. With totalPages 0, MIN is NULL and nothing
// matches.
String selectQuery = "SELECT * FROM " + TABLE_MESSAGE + " " + "WHERE MsgSenderID=? AND Me=? "
+ "AND rowid >= (Select MIN(rid) From (Select rowid as rid "
+ "FROM " + TABLE_MESSAGE + " WHERE MsgSenderID=? AND Me=? order by rowid desc limit " + (totalPages * 25) + "))";


// Both the inner and outer queries need the same sender and user pair, so the arguments are given
// twice.
Cursor cursor = myDataBase.rawQuery(selectQuery, new String[]{senderjid.toLowerCase(), currentUserId(), senderjid.toLowerCase(), currentUserId()});
ArrayList<TextMessage> list = new ArrayList<TextMessage>();

if (cursor.getCount() > 0) {

if (cursor.moveToFirst()) {
do {
TextMessage message = new TextMessage();
message.mid = cursor.getString(0);
message.datetime = cursor.getString(4);
message.contactJid = cursor.getString(1);
message.status = cursor.getString(5);
message.direction = cursor.getString(2).equalsIgnoreCase("in");
message.type = cursor.getString(6);
message.content = cursor.getString(3);
message.Sender = cursor.getString(8); // User Name
message.Me = cursor.getString(9); // Who's Message
message.Duration = cursor.getString(10);
message.UploadStatus = cursor.getString(11);
message.content_download = cursor.getString(12);
message.Size = cursor.getString(14);
list.add(message);
}
while (cursor.moveToNext());
}
}
Log.i("tag", "thats data " + list.size());
return list;
}

/**
 * Messages of one chat still marked Default for upload, excluding msgId. String.valueOf turns null
 * arguments into the text null.
 */
public ArrayList<TextMessage> getAllUnploadData_single_chat(String senderjid, String msgId) {

String selectQuery = "select * From " + TABLE_MESSAGE + " where MsgID!=? AND MsgSenderID=? AND UploadStatus='Default' AND Me=?";

Cursor cur = myDataBase.rawQuery(selectQuery, new String[]{String.valueOf(msgId), String.valueOf(senderjid), currentUserId()});
ArrayList<TextMessage> list = new ArrayList<TextMessage>();
// move to first row
if (cur.getCount() > 0) {
if (cur.moveToFirst()) {

do {
TextMessage message = new TextMessage();
message.mid = cur.getString(0);
message.datetime = cur.getString(4);
message.contactJid = cur.getString(1);
message.status = cur.getString(5);
message.direction = cur.getString(2).equalsIgnoreCase("in");
message.type = cur.getString(6);
message.content = cur.getString(3);
message.Sender = cur.getString(8); // User Name
message.Me = cur.getString(9); // Who's Message
message.Duration = cur.getString(10);
message.UploadStatus = cur.getString(11);
message.content_download = cur.getString(12);
message.Size = cur.getString(14);
list.add(message);
} while (cur.moveToNext());
}
}
Log.i("tag", "thats data " + list.size());
return list;
}

/**
 * One entry per group_id with its name. Unlike most queries here, it does not filter on Me.
 */
public ArrayList<CreateGroupObj> getAllCreatedGroup() {


String selectQuery = "select group_id,group_name From " + TABLE_CREATE_GROUP
+ " GROUP BY group_id";

Cursor cur = myDataBase.rawQuery(selectQuery, null);
ArrayList<CreateGroupObj> list = new ArrayList<CreateGroupObj>();
// move to first row
if (cur.getCount() > 0) {
if (cur.moveToFirst()) {

do {
CreateGroupObj obj = new CreateGroupObj();
obj.group_id = cur.getString(0);
obj.group_name = cur.getString(1);
list.add(obj);
} while (cur.moveToNext());
}
}
Log.i("tag", "thats data " + list.size());
return list;
}

// getting all messages still waiting for upload

public ArrayList<TextMessage> getAllUnploadData() {

// If the query throws, cursor stays null and an empty list is returned.
Cursor cursor = null;
String selectQuery = "select * From " + TABLE_MESSAGE + " where UploadStatus='Default' AND Me=?";

try {

cursor = myDataBase.rawQuery(selectQuery, new String[]{currentUserId()});

} catch (Exception e) {
e.printStackTrace();
}
ArrayList<TextMessage> list = new ArrayList<TextMessage>();
// move to first row
if (cursor != null && cursor.getCount() > 0) {
if (cursor.moveToFirst()) {

do {
TextMessage message = new TextMessage();
message.mid = cursor.getString(0);
message.datetime = cursor.getString(4);
message.contactJid = cursor.getString(1);
message.status = cursor.getString(5);
message.direction = cursor.getString(2).equalsIgnoreCase("in");
message.type = cursor.getString(6);
message.content = cursor.getString(3);
message.Sender = cursor.getString(8); // User Name
message.Me = cursor.getString(9); // Who's Message
message.Duration = cursor.getString(10);
message.UploadStatus = cursor.getString(11);
message.content_download = cursor.getString(12);
message.Size = cursor.getString(14);
list.add(message);
} while (cursor.moveToNext());
}
}
Log.i("tag", "thats data " + list.size());
return list;
}

/**
 * Maps every sender id of the current user to its unread count as text. Senders with no unread
 * messages appear with "0". It runs one extra query per sender.
 */
public HashMap<String, String> getAllchatlistnotificationcount() {

String selectQuery = "select MsgSenderID From " + TABLE_MESSAGE + " where Me=?  GROUP BY MsgSenderID";
Log.d("queryis", selectQuery);

Cursor cur = myDataBase.rawQuery(selectQuery, new String[]{currentUserId()});

HashMap<String, String> list = new HashMap<String, String>();
// move to first row
if (cur.getCount() > 0) {
if (cur.moveToFirst()) {

do {
list.put(cur.getString(0), getAllnewchatnotificationcountbysenderid(cur.getString(0)) + "");

} while (cur.moveToNext());
}
}
Log.i("tag", "thats data " + list.size());
return list;
}

/**
 * Number of unread rows from one sender for the current user.
 */
public int getAllnewchatnotificationcountbysenderid(String Senderid) {
String selectQuery = "select IsNew From " + TABLE_MESSAGE + " where MsgSenderID=? AND IsNew='new' AND Me=?";

Cursor cur = myDataBase.rawQuery(selectQuery, new String[]{String.valueOf(Senderid), currentUserId()});
Log.i("tag", "thats data " + cur.getCount());

int count = cur.getCount();
cur.close();
return count;
}

/**
 * Total unread rows for the current user across all chats, for the main menu badge.
 */
public int getAllnewchatnotificationcountformainmenu() {
String selectQuery = "select IsNew From " + TABLE_MESSAGE + " where IsNew='new' AND Me=?";

Cursor cur = myDataBase.rawQuery(selectQuery, new String[]{currentUserId()});
Log.i("tag", "thats data " + cur.getCount());

int count = cur.getCount();
cur.close();
return count;
}

/**
 * Column positions 0 to 5 follow the order in which addGroupMembers inserts them. The group id is
 * lowercased before matching.
 */
public ArrayList<CreateGroupMembersObj> getAllCreatedGroupMembers(String group_id) {
String selectQuery = "select * From " + TABLE_CREATE_GROUP + " where group_id=? AND Me=?";
Cursor cur = myDataBase.rawQuery(selectQuery, new String[]{group_id.toLowerCase(), currentUserId()});
ArrayList<CreateGroupMembersObj> list = new ArrayList<CreateGroupMembersObj>();
// move to first row
if (cur.getCount() > 0) {
if (cur.moveToFirst()) {

do {
CreateGroupMembersObj obj = new CreateGroupMembersObj();
obj.group_id = cur.getString(0);
obj.group_name = cur.getString(1);
obj.ChattingWithUserID = cur.getString(2);
obj.CattingWithUserName = cur.getString(3);
obj.UserIDToCategoryID = cur.getString(4);
obj.Me = cur.getString(5);
list.add(obj);
} while (cur.moveToNext());
}
}
Log.i("tag", "thats data " + list.size());
return list;
}

// Updating single msg by msgid
public void MsgID_upload_updated(String msgID, String UploadStatus) {
Log.d(TAG, "db update MsgID " + msgID);

// Sets the upload state of one message of the current user. addNewMessage-style queries treat
// Default as not yet uploaded.
String updateQuery = "UPDATE " + TABLE_MESSAGE + " SET UploadStatus=? where MsgID=? AND Me=?";
Log.d(TAG, " update query" + updateQuery);

myDataBase.execSQL(updateQuery, new Object[]{String.valueOf(UploadStatus), String.valueOf(msgID), currentUserId()});
}

/**
 * Removes the row whose jid matches the lowercased id. addHashUser calls this before reinserting.
 */
public void deleteUser(User user) {
Log.d(TAG, "db delete user " + user.jid.toLowerCase());

String deleteString = "DELETE FROM " + TABLE_USER + " where jid=?";
Log.d(TAG + " delete query", deleteString);
myDataBase.execSQL(deleteString, new Object[]{user.jid.toLowerCase()});
}

public void deleteMessagebyjid(String jid) {
Log.d(TAG, "db delete message for " + jid.toLowerCase());

// Removes every message of that sender, with no filter on Me.
String deleteString = "DELETE FROM " + TABLE_MESSAGE + " where MsgSenderID=?";
Log.d(TAG + " delete query", deleteString);
myDataBase.execSQL(deleteString, new Object[]{jid.toLowerCase()});
}

public void deleteMessagebymsgid(String msgid) {
Log.d(TAG, "db delete message for " + msgid.toLowerCase());

// The id is lowercased. Ids generated by addNewMessage are digits, so this does not change them.
String deleteString = "DELETE FROM " + TABLE_MESSAGE + " where MsgID=? AND Me=?";
Log.d(TAG + " delete query", deleteString);
myDataBase.execSQL(deleteString, new Object[]{msgid.toLowerCase(), currentUserId()});
}

/**
 * Returns the first column of the top row by group_id, or "0" when the table is empty.
 */
public String last_incert_group_id() {
String lastid = "0";
String selectQuery = "SELECT * FROM  " + TABLE_CREATE_GROUP + " ORDER BY group_id DESC LIMIT 1";
Log.d(TAG + " last index query", selectQuery);
Cursor cur = myDataBase.rawQuery(selectQuery, null);

if (cur.getCount() > 0) {
cur.moveToLast();
{
lastid = cur.getString(0);
}
}
return lastid;
}

/**
 * Removes one member from a group for the current user. Only the group id and member id identify
 * the row.
 */
public void deleteGroupMembers(CreateGroupMembersObj obj) {
Log.d(TAG, "db delete groupmembers " + obj.CattingWithUserName + " group_id : " + obj.group_name);

String deleteString = "DELETE FROM " + TABLE_CREATE_GROUP
+ " where group_id=? AND ChattingWithUserID=? AND Me=?";
Log.d(TAG + " delete query", deleteString);
myDataBase.execSQL(deleteString, new Object[]{String.valueOf(obj.group_id), String.valueOf(obj.ChattingWithUserID), currentUserId()});
}

/**
 * Removes every member row of the group for the current user. groupName is used only in the log
 * line.
 */
public void deleteGroup(String groupName, String group_id) {
Log.d(TAG, "db delete groupname " + groupName + " group_id : " + group_id);

String deleteString = "DELETE FROM " + TABLE_CREATE_GROUP
+ " where group_id=? AND Me=?";
Log.d(TAG + " delete query", deleteString);
myDataBase.execSQL(deleteString, new Object[]{group_id.toLowerCase(), currentUserId()});
}


// Updating single msg by msgid
public void MsgID_download_updated(String msgID, String MsgContentDownload) {
Log.d(TAG, "db update MsgID " + msgID);

// Records the downloaded-content value of one message of the current user.
String updateQuery = "UPDATE " + TABLE_MESSAGE + " SET " + "MsgContentDownload=? where MsgID=? AND Me=?";
Log.d(TAG, " update query" + updateQuery);

myDataBase.execSQL(updateQuery, new Object[]{String.valueOf(MsgContentDownload), String.valueOf(msgID), currentUserId()});

}


/**
 * Counts all messages stored under that chat id for the current user, read or not. Returns 0 if
 * the query throws.
 */
public int getmax_msg_of_group(String groupid) {
try {
String selectQuery = "select IsNew From " + TABLE_MESSAGE + " where MsgSenderID=? AND Me=?";

Cursor cur = myDataBase.rawQuery(selectQuery, new String[]{String.valueOf(groupid), currentUserId()});
Log.i("tag", "thats data " + cur.getCount());

int count = cur.getCount();
cur.close();
return count;
} catch (Exception e) {
e.printStackTrace();
}
return 0;
}

// Updating single msg by msgid
public void OnlyUpdated_content_url(String msgID, String type, String content_url) {
Log.d(TAG, "db update MsgID " + msgID);

// For media and file messages, everything before the first "http" is cut off. If "http" is absent,
// indexOf gives -1, substring throws, and the URL is stored unchanged.
if (type.equalsIgnoreCase("image") || type.equalsIgnoreCase("audio") || type.equalsIgnoreCase("video") || type.equalsIgnoreCase("file")) {
try {
content_url = content_url.substring(content_url.indexOf("http"), content_url.length());
} catch (Exception e) {
e.printStackTrace();
}
}

String updateQuery = "UPDATE " + TABLE_MESSAGE + " SET " + "MsgContent=? where MsgID=? AND Me=?";
Log.d(TAG, " update query" + updateQuery);
myDataBase.execSQL(updateQuery, new Object[]{String.valueOf(content_url), String.valueOf(msgID), currentUserId()});

}

// Adding new send or receive message
public void addNewMessage(TextMessage message) {
Log.d(TAG, "db insert message " + message.content);

// An empty id is replaced by the current time in milliseconds.
if (message.mid.equalsIgnoreCase("")) {
message.mid = System.currentTimeMillis() + "";
}

// Only image, audio and video content is trimmed to start at "http". The file type is not trimmed
// here.
if (message.type.equalsIgnoreCase("image") || message.type.equalsIgnoreCase("audio") || message.type.equalsIgnoreCase("video")) {
try {
message.content = message.content.substring(message.content.indexOf("http"), message.content.length());
} catch (Exception e) {
e.printStackTrace();
}
}

String Query = "INSERT INTO " + TABLE_MESSAGE +
" (MsgID,MsgSenderID,MsgDirection,MsgContent,MsgDateTime," +
"IsNew,MsgType,UserName,Me,Duration,UploadStatus,MsgContentDownload,Caption,Size) "
+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

Log.d(TAG, " insert query" + Query);
// Direction is stored as IN or OUT, and status goes into IsNew, which the unread counters compare
// with 'new'. Caption is always empty, and Me is the current user id.
myDataBase.execSQL(Query, new Object[]{
message.mid,
message.contactJid.toLowerCase(),
(message.direction) ? "IN" : "OUT",
String.valueOf(message.content),
String.valueOf(message.datetime),
String.valueOf(message.status),
message.type,
String.valueOf(message.Sender),
currentUserId(),
String.valueOf(message.Duration),
String.valueOf(message.UploadStatus),
String.valueOf(message.content_download),
"",
String.valueOf(message.Size)});


}

/**
 * Inserts all contacts in one statement with four bound values per row. Three contacts give
 * (?,?,?,?),(?,?,?,?),(?,?,?,?) with twelve arguments.
 */
public void addNewAllUser_in_db(List<ChatObject> userListObj) {

String value = "";
List<Object> values = new ArrayList<Object>();
// An empty list leaves value empty, so the statement fails and the fallback loop inserts nothing.
for (int i = 0; i < userListObj.size(); i++) {
ChatObject obj = userListObj.get(i);
if (i == 0) {
value = "(?,?,?,?)";
} else {
value = value + "," + "(?,?,?,?)";
}
values.add(String.valueOf(obj.getChattingWithUserID()));
values.add(String.valueOf(obj.getCattingWithUserName()));
values.add(String.valueOf(obj.getUserIDToCategoryID()));
values.add(currentUserId());
}

String Query = "INSERT INTO " + TABLE_CONTACTMASTER +
" (ChattingWithUserID,CattingWithUserName,UserIDToCategoryID,Me)"
+ " VALUES " + value;
Log.d(TAG, " insert query" + Query);
// The combined insert is a single statement, so either all rows are added or none. On failure,
// each row is retried separately, and a failing row is only logged.
try {
myDataBase.execSQL(Query, values.toArray());

Log.d(TAG, " insert query full userobj add in db sucessfully");
} catch (Exception e) {
e.printStackTrace();

// bulk insert failed, insert the users one by one
for (int i = 0; i < userListObj.size(); i++) {
ChatObject obj = userListObj.get(i);

Log.d(TAG, "db insert single user " + obj.getCattingWithUserName());

String Query1 = "INSERT INTO " + TABLE_CONTACTMASTER +
" (ChattingWithUserID,CattingWithUserName,UserIDToCategoryID,Me)"
+ " VALUES (?,?,?,?)";
Log.d(TAG, " insert query" + Query1);
try {
myDataBase.execSQL(Query1, new Object[]{String.valueOf(obj.getChattingWithUserID()), String.valueOf(obj.getCattingWithUserName()), String.valueOf(obj.getUserIDToCategoryID()), currentUserId()});
} catch (Exception e1) {
e1.printStackTrace();
}

}
}
}

/**
 * Contacts of the current user, read from columns 0 to 2 in the order addNewAllUser_in_db inserts
 * them.
 */
public ArrayList<ChatObject> getAllChatlistUser() {

String selectQuery = "select * From " + TABLE_CONTACTMASTER + " where Me=?";
Cursor cur = myDataBase.rawQuery(selectQuery, new String[]{currentUserId()});
ArrayList<ChatObject> list = new ArrayList<ChatObject>();
// move to first row
if (cur.getCount() > 0) {
if (cur.moveToFirst()) {

do {
ChatObject obj = new ChatObject();
obj.setChattingWithUserID(cur.getString(0));
obj.setCattingWithUserName(cur.getString(1));
obj.setUserIDToCategoryID(cur.getString(2));
list.add(obj);
} while (cur.moveToNext());
}
}
Log.i("tag", "thats data " + list.size());
return list;
}

/**
 * Empties the contact table for every user, since there is no Me filter. A failure is logged and
 * not rethrown.
 */
public void deleteAlluser_chatlist() {
String deleteString = "DELETE FROM " + TABLE_CONTACTMASTER;
Log.d(TAG + " delete query", deleteString);
try {
myDataBase.execSQL(deleteString);
Log.d(TAG + " delete query", "msfldb delete query : complete");
} catch (SQLException e) {
e.printStackTrace();
Log.d(TAG + " delete query", "msfldb delete query : not complete");
}
}

/**
 * Adds one member row. Null fields are stored as the text null through String.valueOf.
 */
public void addGroupMembers(CreateGroupMembersObj obj) {

Log.d(TAG, "db insert groupmembers " + obj.CattingWithUserName);
String Query = "INSERT INTO " + TABLE_CREATE_GROUP + " " +
"(group_id,group_name,ChattingWithUserID," +
"CattingWithUserName,UserIDToCategoryID,Me)"
+ " VALUES (?,?,?,?,?,?)";
Log.d(TAG, " insert query" + Query);
myDataBase.execSQL(Query, new Object[]{String.valueOf(obj.group_id), String.valueOf(obj.group_name), String.valueOf(obj.ChattingWithUserID), String.valueOf(obj.CattingWithUserName), String.valueOf(obj.UserIDToCategoryID), currentUserId()});
}

// marks all new messages of this sender as old

public void messagedataupdated(String MsgSenderID) {
Log.d(TAG, "db update MsgSenderID " + MsgSenderID);

// After this, the unread counts for this sender drop to zero for the current user.
String updateQuery = "UPDATE " + TABLE_MESSAGE + " SET IsNew= 'old' where MsgSenderID=? AND IsNew='new' AND Me=?";
Log.d(TAG, " update query" + updateQuery);
myDataBase.execSQL(updateQuery, new Object[]{String.valueOf(MsgSenderID), currentUserId()});
}

/**
 * Matches on the lowercased jid, the same form addHashUser stores.
 */
public boolean isUserInDb(User user) {
String querys = "select * From " + TABLE_USER + " where jid=?";
Cursor cursor = myDataBase.rawQuery(querys, new String[]{user.jid.toLowerCase()});
boolean inDb = cursor.getCount() > 0;
cursor.close();
return inDb;
}
}
