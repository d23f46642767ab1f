package com.landatra.datingwhiz.api_packs;

/**
 * Plain reply of the update calls: only status is read ("1" is success).
 */
public class Result_Common {

    private String status;

    public String getStatus() {
        return status;
    }
}
