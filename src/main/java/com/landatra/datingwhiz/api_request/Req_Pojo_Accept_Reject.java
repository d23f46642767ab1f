package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/AR_Random: the answer to a random chat request.
 */
public class Req_Pojo_Accept_Reject {

    private String user_id;
    private String friend_id;
    private String status;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
