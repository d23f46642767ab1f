/*
 * Carries a user's new mobile and ccp together, the same pair Req_Pojo_Register holds. The setters
 * store them unchanged.
 */
package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/update_mobile.
 */
public class Req_Pojo_Update_Mobile_Number {

    private String user_id;
    private String mobile;
    private String ccp;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCcp(String ccp) {
        this.ccp = ccp;
    }
}
