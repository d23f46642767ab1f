/*
 * Targets one image of one user and carries its is_profile_pic and is_show flags as strings, not
 * booleans. Setters store values as given, and unset fields stay null.
 */
package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/imageupdate.
 */
public class Req_Pojo_Update_Image {

    private String image_id;
    private String user_id;
    private String is_profile_pic;
    private String is_show;

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setIs_profile_pic(String is_profile_pic) {
        this.is_profile_pic = is_profile_pic;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }
}
