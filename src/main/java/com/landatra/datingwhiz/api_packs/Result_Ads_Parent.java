package com.landatra.datingwhiz.api_packs;

/**
 * Reply of lists/ads: the ads keyed by language.
 */
public class Result_Ads_Parent {

    private Result_Ads data;

    public Result_Ads getData() {
        return data;
    }
}
