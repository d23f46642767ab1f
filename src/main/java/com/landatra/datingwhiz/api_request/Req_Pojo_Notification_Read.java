/*
 * Names one notification of one user for the read and clear requests; both setters store their
 * argument unchanged, and an unset field stays null.
 */
package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/readnotification and user/clearnotification.
 */
public class Req_Pojo_Notification_Read {

    private String user_id;
    private String notification_id;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }
}
