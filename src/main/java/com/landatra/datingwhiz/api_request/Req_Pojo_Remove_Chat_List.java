package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/removemsg; friend_id may hold several ids joined by commas.
 */
public class Req_Pojo_Remove_Chat_List {

    private String user_id;
    private String type;
    private String friend_id;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
    }
}
