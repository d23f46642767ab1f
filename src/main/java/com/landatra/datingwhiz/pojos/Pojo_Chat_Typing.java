/*
 * Serializable holder for a single datetime string, kept as text with no parsing or format check.
 */
package com.landatra.datingwhiz.pojos;

import java.io.Serializable;

public class Pojo_Chat_Typing implements Serializable
{

    String datetime;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
