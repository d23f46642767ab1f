package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/messagelist; type "1" is the normal list, "2" the random one.
 */
public class Req_Pojo_Message_List {

    private String user_id;
    private String type;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
