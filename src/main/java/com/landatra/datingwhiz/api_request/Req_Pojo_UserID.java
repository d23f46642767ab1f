/*
 * Wraps one user_id string, which the messaging service sends as the blocked-list request.
 */
package com.landatra.datingwhiz.api_request;

public class Req_Pojo_UserID {

    String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
