/*
 * Holds one image record: its id, image name, full and thumbnail URLs, a status, and two flag
 * fields, all as strings with plain accessors.
 */
package com.landatra.datingwhiz.pojos;

public class Pojo_My_Images {

    /**
     * Image_status, Is_profile_pic and Is_show are strings, not booleans or enums, so callers
     * compare their text; nothing here limits what values they hold.
     */
    String Id, Image, Image_url, Thumb_url, Image_status, Is_profile_pic, Is_show;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getImage_url() {
        return Image_url;
    }

    public void setImage_url(String image_url) {
        Image_url = image_url;
    }

    public String getThumb_url() {
        return Thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        Thumb_url = thumb_url;
    }

    public String getImage_status() {
        return Image_status;
    }

    public void setImage_status(String image_status) {
        Image_status = image_status;
    }

    public String getIs_profile_pic() {
        return Is_profile_pic;
    }

    public void setIs_profile_pic(String is_profile_pic) {
        Is_profile_pic = is_profile_pic;
    }

    public String getIs_show() {
        return Is_show;
    }

    public void setIs_show(String is_show) {
        Is_show = is_show;
    }
}
