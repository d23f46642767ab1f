package com.landatra.datingwhiz.api_packs;

import java.util.ArrayList;

/**
 * Reply of user/getFriendInfo: the requested user as the first entry of data.
 */
public class Result_Individual_User {

    private String status;
    private ArrayList<Res_OtherInfo_Data> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<Res_OtherInfo_Data> getData() {
        return data;
    }
}
