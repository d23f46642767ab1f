package com.landatra.datingwhiz.api_packs;

/**
 * Reply of test/transaction: status and the message to show.
 */
public class Result_Payment_Completed {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
