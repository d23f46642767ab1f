/*
 * Holds the four text values of a like request; each setter stores its argument unchanged with no
 * checking, and a field never set stays null.
 */
package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/like; from tells which screen sent it.
 */
public class Req_Pojo_Like_User {

    private String user_id;
    private String friend_id;
    private String status;
    private String from;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
