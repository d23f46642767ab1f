package com.landatra.datingwhiz.api_packs;

/**
 * One ad: a title and a body text.
 */
public class Res_Ads {

    private String title;
    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
