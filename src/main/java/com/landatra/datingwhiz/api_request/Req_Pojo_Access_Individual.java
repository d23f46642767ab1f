package com.landatra.datingwhiz.api_request;

/**
 * Request body naming the user and one friend.
 */
public class Req_Pojo_Access_Individual {

    private String user_id;
    private String friend_id;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
    }
}
