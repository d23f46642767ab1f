/*
 * Pairs a color_id with a user_id. Plain accessors store and return both strings unchanged, and
 * neither value is checked.
 */
package com.landatra.datingwhiz.api_request;

public class Req_Pojo_Update_Color {

    private String color_id;
    private String user_id;

    public String getColor_id() {
        return color_id;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
