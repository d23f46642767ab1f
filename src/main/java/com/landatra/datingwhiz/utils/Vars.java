package com.landatra.datingwhiz.utils;

import android.view.View;

import com.landatra.datingwhiz.api_packs.Res_OtherInfo_Data;
import com.landatra.datingwhiz.api_packs.Res_UserInfo_Images;
import com.landatra.datingwhiz.api_packs.Result_Ads;
import com.landatra.datingwhiz.api_request.Req_Pojo_Filter;
import com.landatra.datingwhiz.pojos.Pojo_Chat_List;
import com.landatra.datingwhiz.pojos.Pojo_Lookup_Table;

import java.util.ArrayList;

/**
 * State shared between screens for the life of the process. Lists start empty, never null.
 */
public class Vars {

    // The progress overlay of the screen in front; each screen re-points it when it starts
    public static View Custom_Progress;

    // Registration in progress (sign-in screen -> Register -> Register_Mobile)
    public static String Reg_Name = "";
    public static String Reg_Email = "";
    public static String Reg_Provider = "";
    public static String Reg_Provider_Id = "";
    public static String Reg_Gender = "Male";
    // "DD-MM-YYYY" is the sign-in screen's mark for a birth date not yet chosen
    public static String Reg_DOB = "DD-MM-YYYY";
    public static String Reg_Main_Photo_URL = "";
    public static String Reg_Mobile = "";
    public static String Reg_CCP = "";
    public static String Reg_Education = "";
    public static String Reg_Work = "";
    public static String Reg_OTP = "";
    public static String SMS_SenderNumber = "";

    public static String CurrentChatFriend = "";

    // Near_By_Filter stamps lastSelectFilter; the nearby list reloads while the two differ
    public static String lastSelectFilter = "";
    public static String lastUpdateFilter = "";

    public static int Con_User_Theme = 0;

    // Filled by Access_Lookup; null until it first runs
    public static Result_Ads listAllAds;

    public static Req_Pojo_Filter nearByFilter = new Req_Pojo_Filter();

    public static ArrayList<String> NotificationNormalMessage = new ArrayList<>();
    public static ArrayList<String> NotificationRandomMessage = new ArrayList<>();
    public static ArrayList<String> BlockedUsers = new ArrayList<>();
    public static ArrayList<String> RemoveImageList = new ArrayList<>();

    public static ArrayList<Res_OtherInfo_Data> listNearBy = new ArrayList<>();
    public static ArrayList<Res_OtherInfo_Data> listMatches = new ArrayList<>();
    public static ArrayList<Res_UserInfo_Images> listMyImages = new ArrayList<>();
    public static ArrayList<Pojo_Chat_List> listNormalMessages = new ArrayList<>();
    public static ArrayList<Pojo_Chat_List> listRandomMessages = new ArrayList<>();

    // Lookup lists, filled from the lkp_* tables by Support.FetchLookUps
    public static ArrayList<Pojo_Lookup_Table> listWeight = new ArrayList<>();
    public static ArrayList<Pojo_Lookup_Table> listLiving = new ArrayList<>();
    public static ArrayList<Pojo_Lookup_Table> listChildren = new ArrayList<>();
    public static ArrayList<Pojo_Lookup_Table> listSmoking = new ArrayList<>();
    public static ArrayList<Pojo_Lookup_Table> listDrinking = new ArrayList<>();
    public static ArrayList<Pojo_Lookup_Table> listRelationship = new ArrayList<>();
    public static ArrayList<Pojo_Lookup_Table> listSexuality = new ArrayList<>();
    public static ArrayList<Pojo_Lookup_Table> listHair_Color = new ArrayList<>();
    public static ArrayList<Pojo_Lookup_Table> listEye_Color = new ArrayList<>();
    public static ArrayList<Pojo_Lookup_Table> listBody_Type = new ArrayList<>();
    public static ArrayList<Pojo_Lookup_Table> listHeight = new ArrayList<>();
    public static ArrayList<Pojo_Lookup_Table> listLanguageKnown = new ArrayList<>();
    public static ArrayList<Pojo_Lookup_Table> listWork = new ArrayList<>();
    public static ArrayList<Pojo_Lookup_Table> listEducation = new ArrayList<>();
    public static ArrayList<Pojo_Lookup_Table> listInterest = new ArrayList<>();
    public static ArrayList<Pojo_Lookup_Table> listBlockReasons = new ArrayList<>();
}
