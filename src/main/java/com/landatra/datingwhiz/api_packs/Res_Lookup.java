/*
 * Read-only holder: it has no setters, so its fields are filled only when a reply is parsed, and
 * the caller picks which of the four labels to show.
 */
package com.landatra.datingwhiz.api_packs;

/**
 * One lookup entry with its label in four languages.
 */
public class Res_Lookup {

    private String id;
    private String english;
    private String french;
    private String german;
    private String italian;

    public String getId() {
        return id;
    }

    public String getEnglish() {
        return english;
    }

    public String getFrench() {
        return french;
    }

    public String getGerman() {
        return german;
    }

    public String getItalian() {
        return italian;
    }
}
