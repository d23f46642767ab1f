/*
 * Write-only body: the user id and the feedback text are set before the request is sent, and there
 * are no getters.
 */
package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/sendfeedback.
 */
public class Req_Pojo_Feedback {

    private String user_id;
    private String feedback;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
}
