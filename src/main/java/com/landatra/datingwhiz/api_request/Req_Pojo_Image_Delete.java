/*
 * Write-only body naming the image to delete and the user id sent with it; both fields stay null
 * until set.
 */
package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/imagedelete.
 */
public class Req_Pojo_Image_Delete {

    private String image_id;
    private String user_id;

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
