/*
 * Holds one user record as plain fields, written through setters after the implicit no-argument
 * constructor and read through matching getters. Most fields are Strings; the exceptions are a
 * list of Res_UserInfo_Payment entries and a list of Res_UserInfo_Images. Nothing is validated,
 * converted or copied: each setter stores the given reference, the matching getter returns it, and
 * any field never set is null. Unlike Res_OtherInfo_Data, this class does not implement
 * Serializable, so standard ObjectOutputStream writing of an instance throws
 * NotSerializableException. toString renders only the fields declared up to mobile.
 */
package com.landatra.datingwhiz.api_packs;

import java.util.ArrayList;

/**
 * The fields fall into two groups. The first runs from show_online_status to mobile and is the
 * part used by toString. The second runs from likes to expiry_date, and its accessors come first
 * in the file.
 */
public class Res_UserInfo_Data
{
    private String show_online_status;

    private String allow_profile_share;

    private String weight;

    private String drinking;

    private String provider_id;

    private String about;

    private String children;

    /**
     * Like the other fields starting with n_, this is kept as a String. Arithmetic or comparison
     * needs parsing first, and parsing fails on null.
     */
    private String n_profile_view;

    private String education;

    private String id;

    private String active_status;

    private String height;

    /**
     * This single String sits apart from the payment list. Nothing in this class keeps the two
     * consistent, so updating one leaves the other unchanged.
     */
    private String subscription;

    private String current_town;

    private String interest;

    private String smoking;

    private String name;

    private String n_message;

    private String gender;

    private String sexuality;

    private String work;

    /**
     * The list is stored by reference and is null until setPayment runs. Callers iterating it must
     * treat null and an empty list as separate cases.
     */
    private ArrayList<Res_UserInfo_Payment> payment;

    private String body_type;

    private String home_town;

    private String show_dob;

    private String status;

    private String show_distance;

    private String current_latlong;

    private String eye_color;

    private String provider;

    private String living;

    private String lang_known;

    private String n_like_you;

    private String relationship;

    private String allow_random_chat;

    private String n_matches;

    private String hair_color;

    private String email;

    private String photo_verified;

    private String dob;

    /**
     * Same handling as payment: stored by reference and null until set.
     */
    private ArrayList<Res_UserInfo_Images> images;

    private String home_latlong;

    private String mobile;
    /**
     * The fields from here through expiry_date are set and read like the rest, but they are
     * declared after mobile and do not appear in toString's text.
     */
    private String likes;
    private String dislikes;
    private String profile_pic;
    private String age;
    private String language;
    /**
     * Credit and balance values are kept as text. Any arithmetic on them needs parsing, and
     * parsing fails on null or non-numeric input.
     */
    private String today_credit;
    private String subscribe_balance;
    private String color_id;
    /**
     * The expiry is stored as raw text with no date parsing. Comparing it to the current time is
     * left to the caller, and nothing here ties it to the expire_on values inside the payment
     * entries.
     */
    private String expiry_date;

    /**
     * Returns the stored text, or null if setExpiry_date never ran.
     */
    public String getExpiry_date() {
        return expiry_date;
    }

    /**
     * Accepts any string, including null or empty, and overwrites the previous value without any
     * check.
     */
    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getColor_id() {
        return color_id;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }

    public String getSubscribe_balance() {
        return subscribe_balance;
    }

    public void setSubscribe_balance(String subscribe_balance) {
        this.subscribe_balance = subscribe_balance;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getDislikes() {
        return dislikes;
    }

    public void setDislikes(String dislikes) {
        this.dislikes = dislikes;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getToday_credit() {
        return today_credit;
    }

    public void setToday_credit(String today_credit) {
        this.today_credit = today_credit;
    }

    /**
     * Like every getter in this class, this returns the field as stored, with no default
     * substituted for null.
     */
    public String getShow_online_status ()
    {
        return show_online_status;
    }

    /**
     * Setters in this class do no validation, so the record can hold any mix of null and non-null
     * fields.
     */
    public void setShow_online_status (String show_online_status)
    {
        this.show_online_status = show_online_status;
    }

    public String getAllow_profile_share ()
    {
        return allow_profile_share;
    }

    public void setAllow_profile_share (String allow_profile_share)
    {
        this.allow_profile_share = allow_profile_share;
    }

    public String getWeight ()
    {
        return weight;
    }

    public void setWeight (String weight)
    {
        this.weight = weight;
    }

    public String getDrinking ()
    {
        return drinking;
    }

    public void setDrinking (String drinking)
    {
        this.drinking = drinking;
    }

    public String getProvider_id ()
    {
        return provider_id;
    }

    public void setProvider_id (String provider_id)
    {
        this.provider_id = provider_id;
    }

    public String getAbout ()
    {
        return about;
    }

    public void setAbout (String about)
    {
        this.about = about;
    }

    public String getChildren ()
    {
        return children;
    }

    public void setChildren (String children)
    {
        this.children = children;
    }

    public String getN_profile_view ()
    {
        return n_profile_view;
    }

    public void setN_profile_view (String n_profile_view)
    {
        this.n_profile_view = n_profile_view;
    }

    public String getEducation ()
    {
        return education;
    }

    public void setEducation (String education)
    {
        this.education = education;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getActive_status ()
    {
        return active_status;
    }

    public void setActive_status (String active_status)
    {
        this.active_status = active_status;
    }

    public String getHeight ()
    {
        return height;
    }

    public void setHeight (String height)
    {
        this.height = height;
    }

    public String getSubscription ()
    {
        return subscription;
    }

    public void setSubscription (String subscription)
    {
        this.subscription = subscription;
    }

    public String getCurrent_town ()
    {
        return current_town;
    }

    public void setCurrent_town (String current_town)
    {
        this.current_town = current_town;
    }

    public String getInterest ()
    {
        return interest;
    }

    public void setInterest (String interest)
    {
        this.interest = interest;
    }

    public String getSmoking ()
    {
        return smoking;
    }

    public void setSmoking (String smoking)
    {
        this.smoking = smoking;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getN_message ()
    {
        return n_message;
    }

    public void setN_message (String n_message)
    {
        this.n_message = n_message;
    }

    public String getGender ()
    {
        return gender;
    }

    public void setGender (String gender)
    {
        this.gender = gender;
    }

    public String getSexuality ()
    {
        return sexuality;
    }

    public void setSexuality (String sexuality)
    {
        this.sexuality = sexuality;
    }

    public String getWork ()
    {
        return work;
    }

    public void setWork (String work)
    {
        this.work = work;
    }

    /**
     * Returns the live list, not a copy. Changing elements through the result changes this record.
     */
    public ArrayList<Res_UserInfo_Payment> getPayment ()
    {
        return payment;
    }

    /**
     * Keeps the caller's list object, so edits the caller makes afterward are visible here.
     * Passing null clears the payments.
     */
    public void setPayment (ArrayList<Res_UserInfo_Payment> payment)
    {
        this.payment = payment;
    }

    public String getBody_type ()
    {
        return body_type;
    }

    public void setBody_type (String body_type)
    {
        this.body_type = body_type;
    }

    public String getHome_town ()
    {
        return home_town;
    }

    public void setHome_town (String home_town)
    {
        this.home_town = home_town;
    }

    public String getShow_dob ()
    {
        return show_dob;
    }

    public void setShow_dob (String show_dob)
    {
        this.show_dob = show_dob;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public String getShow_distance ()
    {
        return show_distance;
    }

    public void setShow_distance (String show_distance)
    {
        this.show_distance = show_distance;
    }

    public String getCurrent_latlong ()
    {
        return current_latlong;
    }

    public void setCurrent_latlong (String current_latlong)
    {
        this.current_latlong = current_latlong;
    }

    public String getEye_color ()
    {
        return eye_color;
    }

    public void setEye_color (String eye_color)
    {
        this.eye_color = eye_color;
    }

    public String getProvider ()
    {
        return provider;
    }

    public void setProvider (String provider)
    {
        this.provider = provider;
    }

    public String getLiving ()
    {
        return living;
    }

    public void setLiving (String living)
    {
        this.living = living;
    }

    public String getLang_known ()
    {
        return lang_known;
    }

    public void setLang_known (String lang_known)
    {
        this.lang_known = lang_known;
    }

    public String getN_like_you ()
    {
        return n_like_you;
    }

    public void setN_like_you (String n_like_you)
    {
        this.n_like_you = n_like_you;
    }

    public String getRelationship ()
    {
        return relationship;
    }

    public void setRelationship (String relationship)
    {
        this.relationship = relationship;
    }

    public String getAllow_random_chat ()
    {
        return allow_random_chat;
    }

    public void setAllow_random_chat (String allow_random_chat)
    {
        this.allow_random_chat = allow_random_chat;
    }

    public String getN_matches ()
    {
        return n_matches;
    }

    public void setN_matches (String n_matches)
    {
        this.n_matches = n_matches;
    }

    public String getHair_color ()
    {
        return hair_color;
    }

    public void setHair_color (String hair_color)
    {
        this.hair_color = hair_color;
    }

    public String getEmail ()
    {
        return email;
    }

    public void setEmail (String email)
    {
        this.email = email;
    }

    public String getPhoto_verified ()
    {
        return photo_verified;
    }

    public void setPhoto_verified (String photo_verified)
    {
        this.photo_verified = photo_verified;
    }

    public String getDob ()
    {
        return dob;
    }

    public void setDob (String dob)
    {
        this.dob = dob;
    }

    /**
     * Returns the live images list, or null if it was never set.
     */
    public ArrayList<Res_UserInfo_Images> getImages ()
    {
        return images;
    }

    /**
     * Keeps the given list by reference, without copying it.
     */
    public void setImages (ArrayList<Res_UserInfo_Images> images)
    {
        this.images = images;
    }

    public String getHome_latlong ()
    {
        return home_latlong;
    }

    public void setHome_latlong (String home_latlong)
    {
        this.home_latlong = home_latlong;
    }

    public String getMobile ()
    {
        return mobile;
    }

    public void setMobile (String mobile)
    {
        this.mobile = mobile;
    }

    /**
     * Concatenates fields in declaration order from show_online_status through mobile. Null values
     * print as null, and both lists print through ArrayList.toString, which calls each entry's
     * toString; for payment, that is the text built by Res_UserInfo_Payment. For example, an unset
     * payment list gives "payment = null".
     */
    @Override
    public String toString()
    {
        return "ClassPojo [show_online_status = "+show_online_status+", allow_profile_share = "+allow_profile_share+", weight = "+weight+", drinking = "+drinking+", provider_id = "+provider_id+", about = "+about+", children = "+children+", n_profile_view = "+n_profile_view+", education = "+education+", id = "+id+", active_status = "+active_status+", height = "+height+", subscription = "+subscription+", current_town = "+current_town+", interest = "+interest+", smoking = "+smoking+", name = "+name+", n_message = "+n_message+", gender = "+gender+", sexuality = "+sexuality+", work = "+work+", payment = "+payment+", body_type = "+body_type+", home_town = "+home_town+", show_dob = "+show_dob+", status = "+status+", show_distance = "+show_distance+", current_latlong = "+current_latlong+", eye_color = "+eye_color+", provider = "+provider+", living = "+living+", lang_known = "+lang_known+", n_like_you = "+n_like_you+", relationship = "+relationship+", allow_random_chat = "+allow_random_chat+", n_matches = "+n_matches+", hair_color = "+hair_color+", email = "+email+", photo_verified = "+photo_verified+", dob = "+dob+", images = "+images+", home_latlong = "+home_latlong+", mobile = "+mobile+"]";
    }
}
