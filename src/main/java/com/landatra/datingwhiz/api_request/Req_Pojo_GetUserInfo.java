package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/getProfile: the account's email and the app language.
 */
public class Req_Pojo_GetUserInfo {

    private String email;
    private String language;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
