package com.landatra.datingwhiz.api_packs;

import java.util.ArrayList;

/**
 * Reply of lists/plans: the subscription plans on offer.
 */
public class Result_Plans {

    private ArrayList<Res_Plans> data;

    public ArrayList<Res_Plans> getData() {
        return data;
    }
}
