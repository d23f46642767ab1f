/*
 * Holds one profile record as plain fields, filled through setters after the implicit no-argument
 * constructor and read back through matching getters. Every field is a String except images, a
 * list of Res_OtherInfo_Images. No method checks, converts or copies anything: the value a setter
 * stores is the same reference its getter later returns, and any field not yet set is null.
 * Because the class implements Serializable, a filled record can be passed to standard Java object
 * serialization, and toString joins most fields into one line of text.
 */
package com.landatra.datingwhiz.api_packs;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the Java runtime computes one from the class structure.
 * Adding, removing or retyping a field changes that value, and a stream written with the older
 * structure then fails to read back with an InvalidClassException. Field names are also part of
 * the default serialized form.
 */
public class Res_OtherInfo_Data implements Serializable{

    /**
     * Every scalar field is typed String, including those named like counts, flags, dates or
     * coordinates. A caller that needs a number, boolean or date must parse the text itself and
     * must handle null for a field that was never set.
     */
    private String show_online_status;

    private String like_status;

    private String allow_profile_share;

    private String weight;

    private String drinking;

    private String provider_id;

    private String ccp;

    private String about;

    private String children;

    private String education;

    private String id;

    private String active_status;

    private String height;

    private String current_town;

    private String interest;

    private String smoking;

    private String age;

    private String name;

    private String gender;

    private String profile_pic;

    private String sexuality;

    private String online_status;

    private String work;

    private String body_type;

    private String show_dob;

    private String home_town;

    private String status;

    private String show_distance;

    /**
     * The location is kept as a single String. Nothing in this class splits or parses it, so its
     * layout is whatever the setter was given.
     */
    private String current_latlong;

    private String eye_color;

    private String provider;

    private String living;

    private String lang_known;

    private String relationship;

    private String allow_random_chat;

    private String hair_color;

    private String email;

    private String photo_verified;

    private String dob;

    /**
     * This is the only field that is not a String. The list is stored and handed out by reference
     * and stays null until setImages runs, so a caller iterating it must handle both null and an
     * empty list.
     */
    private ArrayList<Res_OtherInfo_Images> images;

    private String language;

    private String home_latlong;

    private String mobile;

    /**
     * This field and the three after it are set and read like the others, but they come after
     * mobile and are not part of the text built by toString.
     */
    private String can_message;

    private String my_message_count;

    private String friend_message_count;

    private String message_type;

    /**
     * Each getter returns its field exactly as stored, with no default. A field whose setter never
     * ran returns null.
     */
    public String getShow_online_status ()
    {
        return show_online_status;
    }

    /**
     * Each setter assigns without any check, so null, an empty string or any other text is
     * accepted and replaces the previous value.
     */
    public void setShow_online_status (String show_online_status)
    {
        this.show_online_status = show_online_status;
    }

    public String getLike_status ()
    {
        return like_status;
    }

    public void setLike_status (String like_status)
    {
        this.like_status = like_status;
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

    public String getCcp ()
    {
        return ccp;
    }

    public void setCcp (String ccp)
    {
        this.ccp = ccp;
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

    public String getAge ()
    {
        return age;
    }

    public void setAge (String age)
    {
        this.age = age;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getGender ()
    {
        return gender;
    }

    public void setGender (String gender)
    {
        this.gender = gender;
    }

    public String getProfile_pic ()
    {
        return profile_pic;
    }

    public void setProfile_pic (String profile_pic)
    {
        this.profile_pic = profile_pic;
    }

    public String getSexuality ()
    {
        return sexuality;
    }

    public void setSexuality (String sexuality)
    {
        this.sexuality = sexuality;
    }

    public String getOnline_status ()
    {
        return online_status;
    }

    public void setOnline_status (String online_status)
    {
        this.online_status = online_status;
    }

    public String getWork ()
    {
        return work;
    }

    public void setWork (String work)
    {
        this.work = work;
    }

    public String getBody_type ()
    {
        return body_type;
    }

    public void setBody_type (String body_type)
    {
        this.body_type = body_type;
    }

    public String getShow_dob ()
    {
        return show_dob;
    }

    public void setShow_dob (String show_dob)
    {
        this.show_dob = show_dob;
    }

    public String getHome_town ()
    {
        return home_town;
    }

    public void setHome_town (String home_town)
    {
        this.home_town = home_town;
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
     * Returns the very list object held in the field, not a copy. Adding or removing elements
     * through the result changes this record as well.
     */
    public ArrayList<Res_OtherInfo_Images> getImages ()
    {
        return images;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to that list show up here.
     * Passing null leaves the record with no list, and getImages then returns null.
     */
    public void setImages (ArrayList<Res_OtherInfo_Images> images)
    {
        this.images = images;
    }

    public String getLanguage ()
    {
        return language;
    }

    public void setLanguage (String language)
    {
        this.language = language;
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

    public String getCan_message() {
        return can_message;
    }

    public void setCan_message(String can_message) {
        this.can_message = can_message;
    }

    /**
     * The count is held as text. Summing or comparing it needs parsing first, and Integer.parseInt
     * throws NumberFormatException on null or non-digit input.
     */
    public String getMy_message_count() {
        return my_message_count;
    }

    public void setMy_message_count(String my_message_count) {
        this.my_message_count = my_message_count;
    }

    public String getFriend_message_count() {
        return friend_message_count;
    }

    /**
     * Assigns the text as given; no relation with my_message_count is enforced.
     */
    public void setFriend_message_count(String friend_message_count) {
        this.friend_message_count = friend_message_count;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    /**
     * Concatenates fields in declaration order from show_online_status through mobile. A null
     * field appears as the word null, and images prints through ArrayList.toString, which wraps
     * each element's own toString in brackets. For example, name "Ann" with age unset gives "...,
     * age = null, name = Ann, ...". The fixed prefix ClassPojo does not name this class.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [show_online_status = "+show_online_status+", like_status = "+like_status+", allow_profile_share = "+allow_profile_share+", weight = "+weight+", drinking = "+drinking+", provider_id = "+provider_id+", ccp = "+ccp+", about = "+about+", children = "+children+", education = "+education+", id = "+id+", active_status = "+active_status+", height = "+height+", current_town = "+current_town+", interest = "+interest+", smoking = "+smoking+", age = "+age+", name = "+name+", gender = "+gender+", profile_pic = "+profile_pic+", sexuality = "+sexuality+", online_status = "+online_status+", work = "+work+", body_type = "+body_type+", show_dob = "+show_dob+", home_town = "+home_town+", status = "+status+", show_distance = "+show_distance+", current_latlong = "+current_latlong+", eye_color = "+eye_color+", provider = "+provider+", living = "+living+", lang_known = "+lang_known+", relationship = "+relationship+", allow_random_chat = "+allow_random_chat+", hair_color = "+hair_color+", email = "+email+", photo_verified = "+photo_verified+", dob = "+dob+", images = "+images+", language = "+language+", home_latlong = "+home_latlong+", mobile = "+mobile+"]";
    }
}
