/*
 * Describes one outgoing message from user_id to friend_id. Type and message text are stored as
 * given with no checks, and unset fields stay null.
 */
package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/sendmsg.
 */
public class Req_Pojo_Send_Message {

    private String user_id;
    private String type;
    private String friend_id;
    private String message;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
