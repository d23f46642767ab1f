package com.landatra.datingwhiz.api_packs;

import java.util.ArrayList;

/**
 * Reply of user/getMatcheOrNot: the users still to be liked or disliked.
 */
public class Result_Matches {

    private String status;
    private ArrayList<Res_OtherInfo_Data> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<Res_OtherInfo_Data> getData() {
        return data;
    }
}
