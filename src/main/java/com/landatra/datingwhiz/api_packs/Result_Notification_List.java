package com.landatra.datingwhiz.api_packs;

import java.util.ArrayList;

/**
 * Reply of the notification calls: the user's notifications.
 */
public class Result_Notification_List {

    private String status;
    private ArrayList<Res_Notification> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<Res_Notification> getData() {
        return data;
    }
}
