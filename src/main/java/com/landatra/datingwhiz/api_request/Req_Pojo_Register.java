/*
 * Collects the registration answers as eleven independent text fields, so each can be set on its
 * own and in any order before the request is built. Setters copy values without checks or
 * trimming, and any field not set by then stays null.
 */
package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/register, filled from the registration steps.
 */
public class Req_Pojo_Register {

    private String name;
    private String email;
    private String mobile;
    private String ccp;
    private String provider;
    private String provider_id;
    private String gender;
    /**
     * dob is plain text here. This class imposes no date format, so whatever text the caller sets
     * is what the request carries.
     */
    private String dob;
    private String education;
    private String work;
    private String language;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCcp(String ccp) {
        this.ccp = ccp;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setProvider_id(String provider_id) {
        this.provider_id = provider_id;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
