/*
 * Read-only holder: it has no setter, so status and the list are set only when the reply is
 * parsed.
 */
package com.landatra.datingwhiz.api_packs;

import java.util.ArrayList;

/**
 * Reply of user/blockedusers.
 */
public class Result_Blocked_Users {

    private String status;
    private ArrayList<Res_Blocked_User> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<Res_Blocked_User> getData() {
        return data;
    }
}
