/*
 * Holds nine string properties describing a device and its app install, each with a plain getter
 * and setter that store and return the value unchanged with no checks. Every field stays null
 * until its setter is called.
 */
package com.landatra.datingwhiz.firebase_pojos;

public class Pojo_My_Device_Info {

    /**
     * The fields are package-private, so classes in this package can read and write them directly
     * as well as through the accessors.
     */
    String Name,OS,Manufacture,Model,API_Level,Screen,App_Version,Last_Update,Token;

    public String getName() {
        return Name;
    }

    /**
     * The parameter is lowercase while the field is capitalised, so no this qualifier is needed;
     * where the names match, as in setOS, this. is required or the parameter would be assigned to
     * itself.
     */
    public void setName(String name) {
        Name = name;
    }

    public String getOS() {
        return OS;
    }

    public void setOS(String OS) {
        this.OS = OS;
    }

    public String getManufacture() {
        return Manufacture;
    }

    public void setManufacture(String manufacture) {
        Manufacture = manufacture;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getAPI_Level() {
        return API_Level;
    }

    public void setAPI_Level(String API_Level) {
        this.API_Level = API_Level;
    }

    public String getScreen() {
        return Screen;
    }

    public void setScreen(String screen) {
        Screen = screen;
    }

    public String getApp_Version() {
        return App_Version;
    }

    public void setApp_Version(String app_Version) {
        App_Version = app_Version;
    }

    public String getLast_Update() {
        return Last_Update;
    }

    public void setLast_Update(String last_Update) {
        Last_Update = last_Update;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
