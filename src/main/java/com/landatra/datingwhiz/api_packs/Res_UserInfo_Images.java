package com.landatra.datingwhiz.api_packs;

import java.io.Serializable;

/**
 * One picture of the user's own profile; is_show and is_profile_pic are "1" or "0".
 */
public class Res_UserInfo_Images implements Serializable {

    private String id;
    private String image_url;
    private String is_show;
    private String is_profile_pic;

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getIs_show() {
        return is_show;
    }

    public String getIs_profile_pic() {
        return is_profile_pic;
    }
}
