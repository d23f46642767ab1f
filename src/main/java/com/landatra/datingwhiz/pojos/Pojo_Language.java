package com.landatra.datingwhiz.pojos;

/**
 * One app language: the name shown and its code (en, de, fr, it).
 */
public class Pojo_Language {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
