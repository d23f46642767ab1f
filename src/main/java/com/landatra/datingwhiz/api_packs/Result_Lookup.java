package com.landatra.datingwhiz.api_packs;

/**
 * Reply of lists/access: new_data is the server's lookup version, data the tables.
 */
public class Result_Lookup {

    private String new_data;
    private Res_Lookup_Data data;

    public String getNew_data() {
        return new_data;
    }

    public Res_Lookup_Data getData() {
        return data;
    }
}
