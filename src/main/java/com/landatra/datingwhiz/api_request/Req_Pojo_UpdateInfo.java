/*
 * Carries a user's profile details as a flat set of string fields. Each field has a getter that
 * returns the stored value and a setter that replaces it. No method checks, trims or converts
 * anything, so a field that is never set stays null and an empty string passes through unchanged.
 * No field depends on another, so callers fill whichever fields they need and read them back in
 * any order.
 */
package com.landatra.datingwhiz.api_request;

/**
 * The class is mutable and has no synchronization, so an instance shared between threads can show
 * a half-updated set of fields if one thread writes while another reads.
 */
public class Req_Pojo_UpdateInfo {
    private String work;
    /**
     * Weight is stored as text, so '70' and '70 kg' are both accepted; this class applies no
     * numeric parsing and no unit.
     */
    private String weight;
    private String body_type;
    private String status;
    private String drinking;
    private String about;
    private String children;
    private String eye_color;
    private String education;
    private String lang_known;
    private String living;
    private String relationship;
    /**
     * Height, like weight, is plain text with no range check, so a negative, empty or oddly
     * formatted value is kept exactly as given.
     */
    private String height;
    private String hair_color;
    /**
     * Interest is a single string rather than a list, so any set of interests has to fit in this
     * one value; this class defines no separator.
     */
    private String interest;
    private String smoking;
    private String name;
    /**
     * user_id is the only identifier field. It is a string like the rest, and no method checks
     * that it is present.
     */
    private String user_id;
    private String sexuality;
    private String home_town;
    private String current_town;
    /**
     * Home and current positions are each one string, stored beside their town names. The class
     * neither splits nor validates them, and nothing keeps a lat-long consistent with its town.
     */
    private String home_latlong;
    private String current_latlong;


    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBody_type() {
        return body_type;
    }

    public void setBody_type(String body_type) {
        this.body_type = body_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDrinking() {
        return drinking;
    }

    public void setDrinking(String drinking) {
        this.drinking = drinking;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public String getEye_color() {
        return eye_color;
    }

    public void setEye_color(String eye_color) {
        this.eye_color = eye_color;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getLang_known() {
        return lang_known;
    }

    public void setLang_known(String lang_known) {
        this.lang_known = lang_known;
    }

    public String getLiving() {
        return living;
    }

    public void setLiving(String living) {
        this.living = living;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHair_color() {
        return hair_color;
    }

    public void setHair_color(String hair_color) {
        this.hair_color = hair_color;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getSmoking() {
        return smoking;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSexuality() {
        return sexuality;
    }

    public void setSexuality(String sexuality) {
        this.sexuality = sexuality;
    }

    public String getHome_town() {
        return home_town;
    }

    public void setHome_town(String home_town) {
        this.home_town = home_town;
    }

    public String getCurrent_town() {
        return current_town;
    }

    public void setCurrent_town(String current_town) {
        this.current_town = current_town;
    }

    public String getHome_latlong() {
        return home_latlong;
    }

    public void setHome_latlong(String home_latlong) {
        this.home_latlong = home_latlong;
    }

    public String getCurrent_latlong() {
        return current_latlong;
    }

    public void setCurrent_latlong(String current_latlong) {
        this.current_latlong = current_latlong;
    }
}
