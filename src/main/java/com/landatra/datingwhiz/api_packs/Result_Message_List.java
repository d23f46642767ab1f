package com.landatra.datingwhiz.api_packs;

import java.util.ArrayList;

/**
 * Reply of the message list calls: the conversation rows, and msg when status is not "1".
 */
public class Result_Message_List {

    private String status;
    private String msg;
    private ArrayList<Res_Message_List> message_list;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<Res_Message_List> getMessage_list() {
        return message_list;
    }
}
