/*
 * Read-only holder filled when a reply is parsed. id is what the read request sends back, and
 * created_at is kept as a string with no parsing here.
 */
package com.landatra.datingwhiz.api_packs;

/**
 * One notification; read_status is "0" while unread.
 */
public class Res_Notification {

    private String id;
    private String header;
    private String body;
    private String created_at;
    private String read_status;

    public String getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getRead_status() {
        return read_status;
    }
}
