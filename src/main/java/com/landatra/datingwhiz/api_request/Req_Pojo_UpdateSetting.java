/*
 * Holds a user's settings as eleven string fields, each exposed through a plain getter and setter
 * that store and return the value unchanged. Flag-like fields such as show_dob or
 * allow_random_chat are strings, not booleans, so whatever encoding the caller chooses is kept as
 * it is. toString builds a bracketed summary of key = value pairs.
 */
package com.landatra.datingwhiz.api_request;

public class Req_Pojo_UpdateSetting {
    /**
     * Language is free text; no code list and no default is applied, so an unset value stays null.
     */
    private String language;
    private String allow_random_chat;
    private String show_online_status;
    private String allow_profile_share;
    private String n_matches;
    private String show_dob;
    private String show_distance;
    private String n_message;
    private String n_like_you;
    private String n_profile_view;
    /**
     * user_id is the only identifying field here; no method requires it to be set.
     */
    private String user_id;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAllow_random_chat() {
        return allow_random_chat;
    }

    public void setAllow_random_chat(String allow_random_chat) {
        this.allow_random_chat = allow_random_chat;
    }

    public String getShow_online_status() {
        return show_online_status;
    }

    public void setShow_online_status(String show_online_status) {
        this.show_online_status = show_online_status;
    }

    public String getAllow_profile_share() {
        return allow_profile_share;
    }

    public void setAllow_profile_share(String allow_profile_share) {
        this.allow_profile_share = allow_profile_share;
    }

    public String getN_matches() {
        return n_matches;
    }

    public void setN_matches(String n_matches) {
        this.n_matches = n_matches;
    }

    public String getShow_dob() {
        return show_dob;
    }

    public void setShow_dob(String show_dob) {
        this.show_dob = show_dob;
    }

    public String getShow_distance() {
        return show_distance;
    }

    public void setShow_distance(String show_distance) {
        this.show_distance = show_distance;
    }

    public String getN_message() {
        return n_message;
    }

    public void setN_message(String n_message) {
        this.n_message = n_message;
    }

    public String getN_like_you() {
        return n_like_you;
    }

    public void setN_like_you(String n_like_you) {
        this.n_like_you = n_like_you;
    }

    public String getN_profile_view() {
        return n_profile_view;
    }

    public void setN_profile_view(String n_profile_view) {
        this.n_profile_view = n_profile_view;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null rather than throwing, so this
        // works on a partly filled object. The label at the front is the fixed word ClassPojo, not
        // the class name.
        return "ClassPojo [allow_random_chat = " + allow_random_chat + ", show_online_status = " + show_online_status + ", allow_profile_share = " + allow_profile_share + ", n_matches = " + n_matches + ", show_dob = " + show_dob + ", show_distance = " + show_distance + ", n_message = " + n_message + ", n_like_you = " + n_like_you + ", n_profile_view = " + n_profile_view + ", user_id = " + user_id + "]";
    }
}
