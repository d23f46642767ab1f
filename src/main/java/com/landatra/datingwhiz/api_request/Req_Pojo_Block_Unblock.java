/*
 * Write-only request body: each field is set by its setter and read only when the body is
 * serialized, and any field left unset stays null.
 */
package com.landatra.datingwhiz.api_request;

/**
 * Request body of user/block: status "1" blocks for reason, "0" unblocks.
 */
public class Req_Pojo_Block_Unblock {

    private String user_id;
    private String friend_id;
    private String reason;
    private String status;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
