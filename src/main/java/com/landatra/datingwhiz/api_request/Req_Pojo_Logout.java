/*
 * Pairs a user id with a device token for logout; both setters store their value as given, and an
 * unset field stays null.
 */
package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/logout.
 */
public class Req_Pojo_Logout {

    private String user_id;
    private String device_token;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }
}
