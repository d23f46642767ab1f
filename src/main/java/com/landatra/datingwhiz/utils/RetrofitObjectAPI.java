/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface, and Retrofit generates
 * its implementation at runtime. Each method maps one relative path, resolved against the base URL
 * set when the Retrofit instance is built, to a request type and a result class. The object passed
 * as @Body is serialized by the converter configured on that instance, and the response body is
 * parsed into the declared result class. Calling a method sends nothing: it returns a Call that
 * the caller must execute or enqueue, and each Call runs only once, so a retry needs clone(). Most
 * endpoints are POSTs with a JSON body and a Content-Type header; getClientToken has neither and
 * getAds is a GET.
 */
package com.landatra.datingwhiz.utils;

import com.landatra.datingwhiz.api_packs.Result_Ads_Parent;
import com.landatra.datingwhiz.api_packs.Result_Block_Status;
import com.landatra.datingwhiz.api_packs.Result_Blocked_Users;
import com.landatra.datingwhiz.api_packs.Result_Client_Token;
import com.landatra.datingwhiz.api_packs.Result_Common;
import com.landatra.datingwhiz.api_packs.Result_Individual_User;
import com.landatra.datingwhiz.api_packs.Result_Lookup;
import com.landatra.datingwhiz.api_packs.Result_Matches;
import com.landatra.datingwhiz.api_packs.Result_Message_List;
import com.landatra.datingwhiz.api_packs.Result_Mobile_Verification;
import com.landatra.datingwhiz.api_packs.Result_Near_By;
import com.landatra.datingwhiz.api_packs.Result_Notification_List;
import com.landatra.datingwhiz.api_packs.Result_Payment_Completed;
import com.landatra.datingwhiz.api_packs.Result_Plans;
import com.landatra.datingwhiz.api_packs.Result_UserInfo;
import com.landatra.datingwhiz.api_request.Req_Pojo_Accept_Reject;
import com.landatra.datingwhiz.api_request.Req_Pojo_Access_Individual;
import com.landatra.datingwhiz.api_request.Req_Pojo_Block_Unblock;
import com.landatra.datingwhiz.api_request.Req_Pojo_Feedback;
import com.landatra.datingwhiz.api_request.Req_Pojo_Filter;
import com.landatra.datingwhiz.api_request.Req_Pojo_GetUserInfo;
import com.landatra.datingwhiz.api_request.Req_Pojo_Image_Delete;
import com.landatra.datingwhiz.api_request.Req_Pojo_Like_User;
import com.landatra.datingwhiz.api_request.Req_Pojo_Logout;
import com.landatra.datingwhiz.api_request.Req_Pojo_Make_Payment;
import com.landatra.datingwhiz.api_request.Req_Pojo_Message_List;
import com.landatra.datingwhiz.api_request.Req_Pojo_Mobile_Verification;
import com.landatra.datingwhiz.api_request.Req_Pojo_Notification_Read;
import com.landatra.datingwhiz.api_request.Req_Pojo_Register;
import com.landatra.datingwhiz.api_request.Req_Pojo_Remove_Chat_List;
import com.landatra.datingwhiz.api_request.Req_Pojo_Send_Message;
import com.landatra.datingwhiz.api_request.Req_Pojo_Social_Images;
import com.landatra.datingwhiz.api_request.Req_Pojo_UpdateInfo;
import com.landatra.datingwhiz.api_request.Req_Pojo_UpdateSetting;
import com.landatra.datingwhiz.api_request.Req_Pojo_Update_Color;
import com.landatra.datingwhiz.api_request.Req_Pojo_Update_Image;
import com.landatra.datingwhiz.api_request.Req_Pojo_Update_Mobile_Number;
import com.landatra.datingwhiz.api_request.Req_Pojo_Update_Token;
import com.landatra.datingwhiz.api_request.Req_Pojo_UserID;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so each one is appended to the base URL's path instead of replacing
 * it.
 */
public interface RetrofitObjectAPI {
 //Common
    @Headers({"Content-Type: application/json"})
    @POST("user/register")
    Call<Result_UserInfo> getRegister(@Body Req_Pojo_Register req_pojo_register);

    /**
     * This POST has no body: the version string goes in the URL as a query parameter
     * (lists/access?version=...), and Retrofit leaves the parameter out when version is null.
     */
    @Headers({"Content-Type: application/json"})
    @POST("lists/access")
    Call<Result_Lookup> getLookUpData(@Query("version") String version);

    /**
     * getProfile, update_settings, update_info, imageupdate, imagedelete and update_mobile all
     * parse into Result_UserInfo, so changing that class changes how every one of these responses
     * is read.
     */
    @Headers({"Content-Type: application/json"})
    @POST("user/getProfile")
    Call<Result_UserInfo> getUserInfo(@Body Req_Pojo_GetUserInfo req_pojo_getUserInfo);


    @Headers({"Content-Type: application/json"})
    @POST("user/update_settings")
    Call<Result_UserInfo> getUpdateSetting(@Body Req_Pojo_UpdateSetting req_pojo_updateSetting);

    @Headers({"Content-Type: application/json"})
    @POST("user/update_info")
    Call<Result_UserInfo> getUpdateInfo(@Body Req_Pojo_UpdateInfo req_pojo_update_info);

    @Headers({"Content-Type: application/json"})
    @POST("user/update_color")
    Call<Result_Common> getUpdateColor(@Body Req_Pojo_Update_Color req_pojo_Update_Color);

    @Headers({"Content-Type: application/json"})
    @POST("user/imageupdate")
    Call<Result_UserInfo> getUpdateImage(@Body Req_Pojo_Update_Image req_pojo_update_image);

    @Headers({"Content-Type: application/json"})
    @POST("user/imagedelete")
    Call<Result_UserInfo> getDeleteImage(@Body Req_Pojo_Image_Delete req_pojo_image_delete);

    @Headers({"Content-Type: application/json"})
    @POST("user/update_mobile")
    Call<Result_UserInfo> getUpdateMobileNumber(@Body Req_Pojo_Update_Mobile_Number req_pojo_update_mobile_number);

    @Headers({"Content-Type: application/json"})
    @POST("user/sms_otp")
    Call<Result_Mobile_Verification> getMobileVerification(@Body Req_Pojo_Mobile_Verification req_pojo_mobile_verification);

    @Headers({"Content-Type: application/json"})
    @POST("user/upload_social_images")
    Call<Result_Common> getUploadSocialImages(@Body Req_Pojo_Social_Images req_pojo_social_images);

    @Headers({"Content-Type: application/json"})
    @POST("user/userToken")
    Call<Result_Common> getUpdateToken(@Body Req_Pojo_Update_Token req_pojo_update_token);

    /**
     * Uses the same Req_Pojo_UserID body as getMatches, getInitiateRandomMessages,
     * getNotificationList and getBlockedUserList, so changing that request class changes what all
     * of them send.
     */
    @Headers({"Content-Type: application/json"})
    @POST("user/update_online")
    Call<Result_Common> getUpdateUserOnlineStatus(@Body Req_Pojo_UserID req_pojo_update_online_status);


    //Near By
    @Headers({"Content-Type: application/json"})
    @POST("user/getNearBYYou")
    Call<Result_Near_By> getNearBy(@Body Req_Pojo_Filter req_pojo_filter);

    //Likes
    @Headers({"Content-Type: application/json"})
    @POST("user/like")
    Call<Result_Common> getUpdateUsersLike(@Body Req_Pojo_Like_User req_pojo_like_user);

    /**
     * Although it sits with the like endpoints, user/AR_Random replies with Result_Message_List,
     * the type the messaging endpoints use.
     */
    @Headers({"Content-Type: application/json"})
    @POST("user/AR_Random")
    Call<Result_Message_List> getAcceptRejectRequest(@Body Req_Pojo_Accept_Reject req_pojo_accept_reject);

    @Headers({"Content-Type: application/json"})
    @POST("user/getMatcheOrNot")
    Call<Result_Matches> getMatches(@Body Req_Pojo_UserID req_pojo_user_id);

    @POST("test/get_client_token")
    Call<Result_Client_Token> getClientToken();

    //Messaging
    @Headers({"Content-Type: application/json"})
    @POST("user/messagelist")
    Call<Result_Message_List> getMessageList(@Body Req_Pojo_Message_List req_pojo_message_list);

    /**
     * user/sendmsg replies with the same Result_Message_List type as user/messagelist.
     */
    @Headers({"Content-Type: application/json"})
    @POST("user/sendmsg")
    Call<Result_Message_List> getSendMessage(@Body Req_Pojo_Send_Message req_pojo_send_message);

    @Headers({"Content-Type: application/json"})
    @POST("user/randommsg")
    Call<Result_Message_List> getInitiateRandomMessages(@Body Req_Pojo_UserID req_pojo_user_id);

    //AccessToFriends
    @Headers({"Content-Type: application/json"})
    @POST("user/getFriendInfo")
    Call<Result_Individual_User> getAccessIndividual(@Body Req_Pojo_Access_Individual req_pojo_access_individual);

    @Headers({"Content-Type: application/json"})
    @POST("user/blockstatus")
    Call<Result_Block_Status> getAccessBlockStatus(@Body Req_Pojo_Access_Individual req_pojo_access_individual);

    /**
     * Posts to the same user/messagelist path as getMessageList but with a
     * Req_Pojo_Access_Individual body, so the server receives whatever fields that class
     * serializes.
     */
    @Headers({"Content-Type: application/json"})
    @POST("user/messagelist")
    Call<Result_Message_List> getAccessIndividualMessage(@Body Req_Pojo_Access_Individual req_pojo_access_individual);

    /**
     * user/block returns only Result_Common, whereas user/blockstatus returns Result_Block_Status
     * and user/blockedusers returns Result_Blocked_Users.
     */
    @Headers({"Content-Type: application/json"})
    @POST("user/block")
    Call<Result_Common> getBlockUser(@Body Req_Pojo_Block_Unblock req_pojo_block_unblock);

    @Headers({"Content-Type: application/json"})
    @POST("user/notifications")
    Call<Result_Notification_List> getNotificationList(@Body Req_Pojo_UserID req_pojo_user_id);

    /**
     * readnotification and clearnotification take the same request class and, like
     * user/notifications, answer with Result_Notification_List.
     */
    @Headers({"Content-Type: application/json"})
    @POST("user/readnotification")
    Call<Result_Notification_List> getReadNotifications(@Body Req_Pojo_Notification_Read req_pojo_notification_read);

    @Headers({"Content-Type: application/json"})
    @POST("user/clearnotification")
    Call<Result_Notification_List> getClearNotifications(@Body Req_Pojo_Notification_Read req_pojo_notification_read);

    @Headers({"Content-Type: application/json"})
    @POST("user/blockedusers")
    Call<Result_Blocked_Users> getBlockedUserList(@Body Req_Pojo_UserID req_pojo_user_id);

    @Headers({"Content-Type: application/json"})
    @POST("user/logout")
    Call<Result_Common> getLogout(@Body Req_Pojo_Logout req_pojo_logout);

    @Headers({"Content-Type: application/json"})
    @POST("user/sendfeedback")
    Call<Result_Common> getSendFeedback(@Body Req_Pojo_Feedback req_pojo_feedback);
    @Headers({"Content-Type: application/json"})
    @POST("test/transaction")
    Call<Result_Payment_Completed> getMakePayment(@Body Req_Pojo_Make_Payment req_pojo_make_payment);

    @Headers({"Content-Type: application/json"})
    @POST("user/removemsg")
    Call<Result_Message_List> getRemoveChatList(@Body Req_Pojo_Remove_Chat_List req_pojo_remove_chat_list);

    /**
     * Has no parameters, like getClientToken, but still declares the JSON Content-Type header over
     * its empty POST body.
     */
    @Headers({"Content-Type: application/json"})
    @POST("lists/plans")
    Call<Result_Plans> getAppPlans();

    //Ads
    @GET("lists/ads")
    Call<Result_Ads_Parent> getAds();

}
