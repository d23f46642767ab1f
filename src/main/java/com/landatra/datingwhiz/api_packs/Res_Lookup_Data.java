/*
 * Groups the option lists for each profile attribute category, such as weight, height, education,
 * work, interest and block status, each as an array of Res_Lookup. The class only stores and
 * returns the arrays it is given: setters keep the caller's array and getters hand back that same
 * array. A category never set stays null, so readers must check before iterating.
 */
package com.landatra.datingwhiz.api_packs;

public class Res_Lookup_Data {
    /**
     * Fields are declared next to their accessors, except this one, whose getter and setter sit at
     * the end of the class.
     */
    private Res_Lookup[] block_status;

    public Res_Lookup[] getWeight() {
        return weight;
    }

    public void setWeight(Res_Lookup[] weight) {
        this.weight = weight;
    }

    /**
     * weight and height, like every category here, are arrays of Res_Lookup rather than numbers or
     * ranges. Even numeric attributes are therefore picked from a fixed set of entries.
     */
    private Res_Lookup[] weight;

    public Res_Lookup[] getBody_type() {
        return body_type;
    }

    public void setBody_type(Res_Lookup[] body_type) {
        this.body_type = body_type;
    }

    private Res_Lookup[] body_type;

    public Res_Lookup[] getDrinking() {
        return drinking;
    }

    public void setDrinking(Res_Lookup[] drinking) {
        this.drinking = drinking;
    }

    private Res_Lookup[] drinking;

    public Res_Lookup[] getChildren() {
        return children;
    }

    public void setChildren(Res_Lookup[] children) {
        this.children = children;
    }

    private Res_Lookup[] children;

    public Res_Lookup[] getEye_color() {
        return eye_color;
    }

    public void setEye_color(Res_Lookup[] eye_color) {
        this.eye_color = eye_color;
    }

    private Res_Lookup[] eye_color;

    public Res_Lookup[] getLiving() {
        return living;
    }

    public void setLiving(Res_Lookup[] living) {
        this.living = living;
    }

    private Res_Lookup[] living;

    public Res_Lookup[] getRelationship() {
        return relationship;
    }

    public void setRelationship(Res_Lookup[] relationship) {
        this.relationship = relationship;
    }

    private Res_Lookup[] relationship;

    public Res_Lookup[] getHeight() {
        return height;
    }

    public void setHeight(Res_Lookup[] height) {
        this.height = height;
    }

    private Res_Lookup[] height;

    public Res_Lookup[] getHair_color() {
        return hair_color;
    }

    public void setHair_color(Res_Lookup[] hair_color) {
        this.hair_color = hair_color;
    }

    private Res_Lookup[] hair_color;

    public Res_Lookup[] getSmoking() {
        return smoking;
    }

    public void setSmoking(Res_Lookup[] smoking) {
        this.smoking = smoking;
    }

    private Res_Lookup[] smoking;

    /**
     * The accessor names follow the field name as written, so this pair is getLanguageknown and
     * setLanguageknown, without the underscore that body_type or eye_color use.
     */
    public Res_Lookup[] getLanguageknown() {
        return languageknown;
    }

    public void setLanguageknown(Res_Lookup[] languageknown) {
        this.languageknown = languageknown;
    }

    private Res_Lookup[] languageknown;

    public Res_Lookup[] getSexuality() {
        return sexuality;
    }

    public void setSexuality(Res_Lookup[] sexuality) {
        this.sexuality = sexuality;
    }

    private Res_Lookup[] sexuality;

    public Res_Lookup[] getWork() {
        return work;
    }

    public void setWork(Res_Lookup[] work) {
        this.work = work;
    }

    private Res_Lookup[] work;

    public Res_Lookup[] getEducation() {
        return education;
    }

    public void setEducation(Res_Lookup[] education) {
        this.education = education;
    }

    private Res_Lookup[] education;

    public Res_Lookup[] getInterest() {
        return interest;
    }

    public void setInterest(Res_Lookup[] interest) {
        this.interest = interest;
    }

    private Res_Lookup[] interest;

    public Res_Lookup[] getBlock_status() {
        return block_status;
    }

    public void setBlock_status(Res_Lookup[] block_status) {
        this.block_status = block_status;
    }

}
