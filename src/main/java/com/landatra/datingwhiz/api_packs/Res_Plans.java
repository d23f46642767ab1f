package com.landatra.datingwhiz.api_packs;

/**
 * One subscription plan; amount, validity text, comment and offer are shown as sent.
 */
public class Res_Plans {

    private String id;
    private String amount;
    private String show_validity;
    private String comment;
    private String offer;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getShow_validity() {
        return show_validity;
    }

    public String getComment() {
        return comment;
    }

    public String getOffer() {
        return offer;
    }
}
