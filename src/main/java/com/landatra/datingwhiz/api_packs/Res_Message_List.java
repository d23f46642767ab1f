/*
 * Holds one entry of a message list: the friend's id, name and picture, message counts on both
 * sides, online and block status, the last message date, and two flags, can_message and is_show.
 * Every field, counts included, is a String with a plain getter and setter. Any number or flag
 * therefore has to be parsed or compared as text by whoever reads it.
 */
package com.landatra.datingwhiz.api_packs;

public class Res_Message_List {
    private String can_message;
    private String friend_id;
    private String friend_name;
    private String profile_pic;
    /**
     * The friend's and the user's counts are stored separately and never combined here.
     */
    private String friend_message_count;
    private String online_status;
    private String my_message_count;
    private String last_message_date;
    private String block_status;

    public String getCan_message() {
        return can_message;
    }

    public void setCan_message(String can_message) {
        this.can_message = can_message;
    }

    public String getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getFriend_message_count() {
        return friend_message_count;
    }

    public void setFriend_message_count(String friend_message_count) {
        this.friend_message_count = friend_message_count;
    }

    public String getOnline_status() {
        return online_status;
    }

    public void setOnline_status(String online_status) {
        this.online_status = online_status;
    }

    public String getMy_message_count() {
        return my_message_count;
    }

    public void setMy_message_count(String my_message_count) {
        this.my_message_count = my_message_count;
    }

    public String getLast_message_date() {
        return last_message_date;
    }

    public void setLast_message_date(String last_message_date) {
        this.last_message_date = last_message_date;
    }

    public String getBlock_status() {
        return block_status;
    }

    public void setBlock_status(String block_status) {
        this.block_status = block_status;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    private String is_show;


    @Override
    public String toString() {
        // The text starts with "ClassPojo" and lists only the first seven fields.
        // last_message_date, block_status and is_show do not appear, so a logged object shows none
        // of them.
        return "ClassPojo [can_message = " + can_message + ", friend_id = " + friend_id + ", friend_name = " + friend_name + ", profile_pic = " + profile_pic + ", friend_message_count = " + friend_message_count + ", online_status = " + online_status + ", my_message_count = " + my_message_count + "]";
    }
}
