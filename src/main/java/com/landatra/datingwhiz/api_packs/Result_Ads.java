/*
 * Groups Res_Ads entries into four separate lists named italian, german, french and english. Each
 * list is set and read by reference through plain accessors, with no copying, and a list never set
 * is null. No method here chooses among the lists, so callers pick one by calling its getter.
 */
package com.landatra.datingwhiz.api_packs;

import java.util.ArrayList;

public class Result_Ads
{

    private ArrayList<Res_Ads> italian;

    private ArrayList<Res_Ads> german;

    private ArrayList<Res_Ads> french;

    private ArrayList<Res_Ads> english;

    public ArrayList<Res_Ads> getItalian ()
    {
        return italian;
    }

    public void setItalian (ArrayList<Res_Ads> italian)
    {
        this.italian = italian;
    }

    public ArrayList<Res_Ads> getGerman ()
    {
        return german;
    }

    public void setGerman (ArrayList<Res_Ads> german)
    {
        this.german = german;
    }

    public ArrayList<Res_Ads> getFrench ()
    {
        return french;
    }

    public void setFrench (ArrayList<Res_Ads> french)
    {
        this.french = french;
    }

    public ArrayList<Res_Ads> getEnglish ()
    {
        return english;
    }

    public void setEnglish (ArrayList<Res_Ads> english)
    {
        this.english = english;
    }

    /**
     * The text starts with the fixed label "message = " and a bare ", ," before the lists; no
     * field supplies either. Each list prints through ArrayList.toString, and an unset list prints
     * as null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [message = , italian = "+italian+", , german = "+german+", french = "+french+", english = "+english+"]";
    }
}
