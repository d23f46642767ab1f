package com.landatra.datingwhiz.api_packs;

/**
 * Reply carrying the user's own profile in data.
 */
public class Result_UserInfo {

    private String status;
    private Res_UserInfo_Data data;

    public String getStatus() {
        return status;
    }

    public Res_UserInfo_Data getData() {
        return data;
    }
}
