/*
 * Builds request parameter lists for the back-office mobile API and hands each list, with its
 * endpoint URL, to the JSONParser created along with the object. Each method adds
 * BasicNameValuePair entries in a fixed order, usually starting with a RequestType that names the
 * operation. It then calls getGSONFromUrl for a raw string, or getJSONFromUrlarray1 for a
 * JSONArray, and returns that result unparsed. Most methods read UserId, and many also ObjSec and
 * MobileUserCategoryID, from the shared ConstantData.MSFLUserData store at call time, so that
 * store must be filled before they run. The two login methods take their identifiers as arguments
 * instead.
 */
package com.renvozo.app.ui;

import android.util.Log;

import com.renvozo.app.ConstantData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class UserFunctions
{
    /**
     * The one parser used by every request method of this instance; the constructor creates it, so
     * it is never null after construction.
     */
    private JSONParser jsonParser;

    public UserFunctions()
    {
        jsonParser = new JSONParser();
    }
    /**
     * Endpoint addresses are fixed per build. The private ones are used only inside this class,
     * while the public ones are also read elsewhere, for example API_CONTRACT_NOTES_DOWNLOAD by
     * WebViewActivity.
     */
    private static final String sideMenuURL =
            "https://backoffice.example/MobileApplicationAPI/UtilityAPI/GenerateUserCategoryWiseMenu.aspx";

    private static final String userIDFinderURL =
            "https://backoffice.example/MobileApplicationAPI/LoginAPI/PostLoginInformation.aspx";

    private static final String ApplicationVersionURL =
            "https://backoffice.example/MobileApplicationAPI/UtilityAPI/ApplicationVersion.aspx";

    private static final String ChattingUserListURL =
            "https://backoffice.example/MobileApplicationAPI/UtilityAPI/ChattingUserList.aspx";

    private static final String IBTRegistrationURL =
            "https://backoffice.example/MobileApplicationAPI/ClientAPI/IBTRegistration.aspx";
    private static final String IntraDayRegistrationURL =
            "https://backoffice.example/MobileApplicationAPI/ClientAPI/IntradayRegistration.aspx";
    private static final String postLoginInfo =
            "https://backoffice.example/MobileApplicationAPI/LoginAPI/PostSSOLogin.aspx";


    private static final String Mobile_Highlights_URL =
            "https://backoffice.example/MobileApplicationAPI/UtilityAPI/MobileHighlights.aspx";

    /**
     * Serves both the allowed-folder list and the single-file download request; only the
     * RequestType parameter tells the two calls apart.
     */
    public static final String Download_List_URL =
            "https://backoffice.example/MobileApplicationAPI/UtilityAPI/UserCategoryWiseAllowedFolderForDownload.aspx";

    private static final String Notification_pending_count_URL =
            "https://backoffice.example/MobileApplicationAPI/Notification/NotificationPendingReadCount.aspx";

    private static final String User_Information_URL =
            "https://backoffice.example/MobileApplicationAPI/UtilityAPI/UserInformation.aspx";

    public static final String Logout_URL =
            "https://backoffice.example/MobileApplicationAPI/services/AppService.asmx?op=UserLogout";

    private static final String Error_Log_URL =
            "https://backoffice.example/MobileApplicationAPI/UtilityAPI/ErrorLog.aspx";

    public static final String API_CLIENT_SEGMENT_LIST = "https://backoffice.example/MobileApplicationAPI/ClientAPI/ClientSegmentList.aspx";
    public static final String API_CLIENT_SAUDA_SUMMERY = "https://backoffice.example/MobileApplicationAPI/ClientAPI/ClientSaudaSummery.aspx";
    public static final String API_CLIENT_PL_FINANCIAL_YEAR_REPORT = "https://backoffice.example/MobileApplicationAPI/ClientAPI/ClientPnLFinancialYearReport.aspx";
    public static final String API_SCRIP_HAIRCUT = "https://backoffice.example/MobileApplicationAPI/ClientAPI/ScripWiseHairCut.aspx";
    public static final String API_CONTRACT_NOTES = "https://backoffice.example/MobileApplicationAPI/ClientAPI/ClientCotractNote.aspx";
    /**
     * WebViewActivity.buildURL uses this as the base of a query URL that its WebView loads
     * directly, without going through JSONParser.
     */
    public static final String API_CONTRACT_NOTES_DOWNLOAD = "https://backoffice.example/MobileApplicationAPI/ClientAPI/DownloadContractNote.aspx";

    private static final String TEST_URL = "https://test.example/web_services/service.php";

    /**
     * Requests the menu entries allowed for the current user's category and returns the raw
     * response string. UserId and ObjSec come through getValueForKey, while the category is read
     * straight from UserHashMap under the key MobileUserCategoryID.
     */
    public String loadSideMenu()
    {
        List<NameValuePair> lstParam = new ArrayList<NameValuePair>();
        lstParam.add(new BasicNameValuePair("RequestType", "UserCategoryWiseMenu"));
        lstParam.add(new BasicNameValuePair("UserId",ConstantData.MSFLUserData.getValueForKey("UserId")));
        lstParam.add(new BasicNameValuePair("ObjSec", ConstantData.MSFLUserData.getValueForKey("ObjSec")));
        lstParam.add(new BasicNameValuePair("UserCategoryID", ConstantData.MSFLUserData.UserHashMap.get("MobileUserCategoryID")));
        Log.d("UserFunctions", "url");
        String gson;
        gson = jsonParser.getGSONFromUrl(sideMenuURL, lstParam);
        Log.d("UserFunction", "URL : " + sideMenuURL);


        Log.e("JSON", gson.toString());
        return gson;
    }



    /**
     * Exchanges a temporary token plus the device token and type for login data, returned as the
     * JSONArray the parser builds. The request is labelled PostLoginInformation but is sent to the
     * PostSSOLogin endpoint, and pstrString travels as DeviceFlag. It reads nothing from
     * ConstantData, so it can run before any session values are stored.
     */
    public JSONArray PostSSoLogin(String pstrTempToken,String pstrString, String pstrDeviceToken, String pstrDeviceType)
    {
        List<NameValuePair> lstParam = new ArrayList<NameValuePair>();
        lstParam.add(new BasicNameValuePair("RequestType", "PostLoginInformation"));
        lstParam.add(new BasicNameValuePair("TempToken", pstrTempToken));
        lstParam.add(new BasicNameValuePair("DeviceToken", pstrDeviceToken));
        lstParam.add(new BasicNameValuePair("DeviceType", pstrDeviceType));
        lstParam.add(new BasicNameValuePair("DeviceFlag", pstrString));

        JSONArray json = jsonParser.getJSONFromUrlarray1(postLoginInfo, lstParam);

        Log.d("JSON userID", json.toString());

        return json;
    }

    /**
     * Logs in with an explicit user id and ObjSec rather than the stored session values, and
     * returns the parser's JSONArray. The device fields go out as prDeviceToken and prDeviceType,
     * which are different key names from those PostSSoLogin sends.
     */
    public JSONArray userIDFinderArray(String pstrUserID, String pstrobjSec, String pstrDeviceToken, String pstrDeviceType)
    {
        List<NameValuePair> lstParam = new ArrayList<NameValuePair>();
        lstParam.add(new BasicNameValuePair("RequestType", "PostLoginInformation"));
        lstParam.add(new BasicNameValuePair("UserId", pstrUserID));
        lstParam.add(new BasicNameValuePair("ObjSec", pstrobjSec));
        lstParam.add(new BasicNameValuePair("prDeviceToken", pstrDeviceToken));
        lstParam.add(new BasicNameValuePair("prDeviceType", pstrDeviceType));

        JSONArray json = jsonParser.getJSONFromUrlarray1(userIDFinderURL, lstParam);

        Log.d("JSON userID", json.toString());

        return json;
    }

    /**
     * Fetches one page of the chat user list. pstrPageindex is passed through as text unchanged,
     * so working out which page comes next is left to the caller.
     */
    public String ChattingUser_List(String pstrPageindex){

        List<NameValuePair> lstParam = new ArrayList<NameValuePair>();
        lstParam.add(new BasicNameValuePair("RequestType", "ChattingUser_List"));
        lstParam.add(new BasicNameValuePair("UserId", ConstantData.MSFLUserData.getValueForKey("UserId")));
        lstParam.add(new BasicNameValuePair("ObjSec", ConstantData.MSFLUserData.getValueForKey("ObjSec")));
        lstParam.add(new BasicNameValuePair("PageIndex", pstrPageindex));


        String str = jsonParser.getGSONFromUrl(ChattingUserListURL, lstParam);

        Log.d("pageindex", "pageindex "+pstrPageindex);

        return str;
    }

    /**
     * Asks for the pending-read notification count for one main and sub menu, scoped by the user's
     * category; the count comes back inside the raw response string.
     */
    public String NotificationPendingRead_Count(String MainMenuID, String SubMenuID){

        List<NameValuePair> lstParam = new ArrayList<NameValuePair>();
        lstParam.add(new BasicNameValuePair("RequestType", "NotificationPendingRead_Count"));
        lstParam.add(new BasicNameValuePair("UserId", ConstantData.MSFLUserData.getValueForKey("UserId")));
        lstParam.add(new BasicNameValuePair("ObjSec", ConstantData.MSFLUserData.getValueForKey("ObjSec")));
        lstParam.add(new BasicNameValuePair("UserCategoryID", ConstantData.MSFLUserData.UserHashMap.get("MobileUserCategoryID")));
        lstParam.add(new BasicNameValuePair("MainMenuID", MainMenuID));
        lstParam.add(new BasicNameValuePair("SubMenuID", SubMenuID));

        String str = jsonParser.getGSONFromUrl(Notification_pending_count_URL, lstParam);

        return str;
    }

    /**
     * Requests application version information. DeviceTypeId is always sent as the text "1",
     * because String.valueOf(1) yields that string.
     */
    public String Application_Version_str(){

        List<NameValuePair> lstParam = new ArrayList<NameValuePair>();
        lstParam.add(new BasicNameValuePair("RequestType", "Application_Version"));
        lstParam.add(new BasicNameValuePair("UserId",ConstantData.MSFLUserData.getValueForKey("UserId")));
        lstParam.add(new BasicNameValuePair("ObjSec",ConstantData.MSFLUserData.getValueForKey("ObjSec") ));
        lstParam.add(new BasicNameValuePair("DeviceTypeId", String.valueOf(1)));


        String str = jsonParser.getGSONFromUrl(ApplicationVersionURL, lstParam);

        Log.d("url_parameter", "Url : Application_Version_str");



        return str;
    }

    /**
     * Runs one step of a registration flow, where pstrRequestType selects the step. Only UserId
     * comes from the store; no ObjSec is sent. Step names are compared ignoring case:
     * IBTRegistrationOTPVerification adds OTP, and IBTRegistrationSubmit adds WEB, EXE and MOBILE.
     * Any other type sends just UserId and RequestType. For example, a submit call sends five
     * pairs and never reads pstrOTP, so arguments a step does not use are ignored.
     */
    public String IBT_Registration(String pstrRequestType, String pstrOTP, String pstrWeb, String pstrExe, String pstrMobile){

        List<NameValuePair> lstParam = new ArrayList<NameValuePair>();
        lstParam.add(new BasicNameValuePair("UserId",ConstantData.MSFLUserData.getValueForKey("UserId")));
        lstParam.add(new BasicNameValuePair("RequestType", pstrRequestType));


        if(pstrRequestType.equalsIgnoreCase("IBTRegistrationOTPVerification")){
            lstParam.add(new BasicNameValuePair("OTP", pstrOTP));
        }else if(pstrRequestType.equalsIgnoreCase("IBTRegistrationSubmit")){
            lstParam.add(new BasicNameValuePair("WEB", pstrWeb));
            lstParam.add(new BasicNameValuePair("EXE", pstrExe));
            lstParam.add(new BasicNameValuePair("MOBILE", pstrMobile));
        }


        String str = jsonParser.getGSONFromUrl(IBTRegistrationURL, lstParam);
        Log.d("url_parameter", "Url : IBTRegistrationURL");

        return str;
    }

    /**
     * Follows the same step pattern as IBT_Registration. Only IntradayRegistrationOTPVerification,
     * in any letter case, adds the OTP pair; every other request type sends just UserId and
     * RequestType and leaves pstrOTP unread.
     */
    public String IntraDay_Registration(String pstrRequestType, String pstrOTP){

        List<NameValuePair> lstParam = new ArrayList<NameValuePair>();
        lstParam.add(new BasicNameValuePair("UserId",ConstantData.MSFLUserData.getValueForKey("UserId")));
        lstParam.add(new BasicNameValuePair("RequestType", pstrRequestType));

        if(pstrRequestType.equalsIgnoreCase("IntradayRegistrationOTPVerification")){
            lstParam.add(new BasicNameValuePair("OTP", pstrOTP));
        }

        String str = jsonParser.getGSONFromUrl(IntraDayRegistrationURL, lstParam);
        Log.d("url_parameter", "Url : IntraDayRegistrationURL");

        return str;
    }



    /**
     * Requests the highlight items for the user's category and returns the raw response string.
     */
    public String Mobile_Highlights_str(){

        List<NameValuePair> lstParam = new ArrayList<NameValuePair>();
        lstParam.add(new BasicNameValuePair("RequestType", "Mobile_Highlights"));
        lstParam.add(new BasicNameValuePair("UserId",ConstantData.MSFLUserData.getValueForKey("UserId")));
        lstParam.add(new BasicNameValuePair("ObjSec",ConstantData.MSFLUserData.getValueForKey("ObjSec")));
        lstParam.add(new BasicNameValuePair("UserCategoryID",ConstantData.MSFLUserData.UserHashMap.get("MobileUserCategoryID")));

        String str = jsonParser.getGSONFromUrl(Mobile_Highlights_URL, lstParam);

        return str;

    }

    /**
     * Lists the download folders allowed for the user's category; it shares its endpoint with the
     * single-file download method below.
     */
    public String UserCategoryWiseAllowedFolderForDownload_List_str(){

        List<NameValuePair> lstParam = new ArrayList<NameValuePair>();
        lstParam.add(new BasicNameValuePair("RequestType", "UserCategoryWiseAllowedFolderForDownload_List"));
        lstParam.add(new BasicNameValuePair("UserId",ConstantData.MSFLUserData.getValueForKey("UserId")));
        lstParam.add(new BasicNameValuePair("ObjSec",ConstantData.MSFLUserData.getValueForKey("ObjSec")));
        lstParam.add(new BasicNameValuePair("UserCategoryID",ConstantData.MSFLUserData.UserHashMap.get("MobileUserCategoryID")));

        String str = jsonParser.getGSONFromUrl(Download_List_URL, lstParam);

        return str;

    }

    /**
     * Requests one file through the same endpoint as the folder list, told apart only by
     * RequestType. Unlike the list call, it sends no UserCategoryID, only the caller-supplied
     * DownloadLink.
     */
    public String UserCategoryWiseAllowedFolderForDownload_Download_str(String downloadLink){

        List<NameValuePair> lstParam = new ArrayList<NameValuePair>();
        lstParam.add(new BasicNameValuePair("RequestType", "UserCategoryWiseAllowedFolderForDownload_Download"));
        lstParam.add(new BasicNameValuePair("UserId",ConstantData.MSFLUserData.getValueForKey("UserId")));
        lstParam.add(new BasicNameValuePair("ObjSec",ConstantData.MSFLUserData.getValueForKey("ObjSec")));

        lstParam.add(new BasicNameValuePair("DownloadLink",downloadLink));

        String str = jsonParser.getGSONFromUrl(Download_List_URL, lstParam);

        return str;

    }


    /**
     * Fetches profile details for the stored user and category and returns the raw response
     * string.
     */
    public String User_Information_str(){
        List<NameValuePair> lstParam = new ArrayList<NameValuePair>();
        lstParam.add(new BasicNameValuePair("RequestType", "User_Information"));
        lstParam.add(new BasicNameValuePair("UserId",ConstantData.MSFLUserData.getValueForKey("UserId")));
        lstParam.add(new BasicNameValuePair("ObjSec",ConstantData.MSFLUserData.getValueForKey("ObjSec")));
        lstParam.add(new BasicNameValuePair("UserCategoryID",ConstantData.MSFLUserData.UserHashMap.get("MobileUserCategoryID")));

        String str = jsonParser.getGSONFromUrl(User_Information_URL, lstParam);

        return str;

    }


    /**
     * Reports a client-side error together with the menu where it happened. It then logs the
     * endpoint and the server reply at debug level and returns the reply so the caller can inspect
     * it.
     */
    public String Error_Log_str(String MainMenuID,String SubMenuID,String Description){
        List<NameValuePair> lstParam = new ArrayList<NameValuePair>();
        lstParam.add(new BasicNameValuePair("RequestType", "Error_Log"));
        lstParam.add(new BasicNameValuePair("UserId",ConstantData.MSFLUserData.getValueForKey("UserId")));
        lstParam.add(new BasicNameValuePair("ObjSec",ConstantData.MSFLUserData.getValueForKey("ObjSec")));
        lstParam.add(new BasicNameValuePair("MainMenuID",MainMenuID));
        lstParam.add(new BasicNameValuePair("SubMenuID",SubMenuID));
        lstParam.add(new BasicNameValuePair("ErrorDescription",Description));

        String str = jsonParser.getGSONFromUrl(Error_Log_URL, lstParam);
        Log.d("UserFunction", "URL : " + Error_Log_URL + "\nResponce : "+str);
        return str;

    }

}
