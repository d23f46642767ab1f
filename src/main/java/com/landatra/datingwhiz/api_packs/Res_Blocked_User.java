/*
 * Plain holder with a getter and a setter for each field. It can be filled from the server's JSON
 * or field by field from stored rows, and read back the same way. Every value, including the
 * status, is kept as a string.
 */
package com.landatra.datingwhiz.api_packs;

/**
 * One blocked user, as the server sends it and as the blocked_list table keeps it.
 */
public class Res_Blocked_User {

    private String friend_id;
    private String friend_name;
    private String profile_pic;
    /**
     * Kept exactly as sent; nothing here checks its value.
     */
    private String block_status;
    private String reason;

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

    public String getBlock_status() {
        return block_status;
    }

    public void setBlock_status(String block_status) {
        this.block_status = block_status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
