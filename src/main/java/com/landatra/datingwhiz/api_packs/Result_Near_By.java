package com.landatra.datingwhiz.api_packs;

import java.util.ArrayList;

/**
 * Reply of user/getNearBYYou: one page of nearby users.
 */
public class Result_Near_By {

    private String status;
    private ArrayList<Res_OtherInfo_Data> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<Res_OtherInfo_Data> getData() {
        return data;
    }
}
