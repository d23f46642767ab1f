package com.landatra.datingwhiz.api_packs;

import java.io.Serializable;

/**
 * One picture of another user's profile.
 */
public class Res_OtherInfo_Images implements Serializable {

    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
