package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/upload_social_images; image_urls is one comma-separated string.
 */
public class Req_Pojo_Social_Images {

    private String user_id;
    private String image_urls;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setImage_urls(String image_urls) {
        this.image_urls = image_urls;
    }
}
