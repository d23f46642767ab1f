/*
 * Holds two strings, ccp and mobile, which plain accessors set and return without any checking or
 * formatting.
 */
package com.landatra.datingwhiz.api_request;

public class Req_Pojo_Mobile_Verification {

    private String ccp;
    private String mobile;

    public String getCcp() {
        return ccp;
    }

    public void setCcp(String ccp) {
        this.ccp = ccp;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
