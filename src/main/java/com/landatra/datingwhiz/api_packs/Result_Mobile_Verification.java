package com.landatra.datingwhiz.api_packs;

/**
 * Reply of user/sms_otp: the code that was sent and the number it was sent from.
 */
public class Result_Mobile_Verification {

    private String status;
    private String code;
    private String sender;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getSender() {
        return sender;
    }
}
