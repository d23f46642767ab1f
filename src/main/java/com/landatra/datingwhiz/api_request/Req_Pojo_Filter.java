/*
 * Write-only body of eight string fields, each with a setter and no getter. Values are read only
 * when the body is serialized, and any field left unset stays null.
 */
package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/getNearBYYou. The age range travels as birth years; page 1 is the first
 * page.
 */
public class Req_Pojo_Filter {

    private String user_id;
    private String gender;
    private String location;
    private String online_status;
    private String age_start;
    private String age_end;
    private String language;
    /**
     * The page number travels as text, so a caller sends, for example, "1" for the first page and
     * "2" for the next.
     */
    private String page;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOnline_status(String online_status) {
        this.online_status = online_status;
    }

    public void setAge_start(String age_start) {
        this.age_start = age_start;
    }

    public void setAge_end(String age_end) {
        this.age_end = age_end;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
