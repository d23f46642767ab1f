package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/userToken; nothing fills it yet.
 */
public class Req_Pojo_Update_Token {
}
