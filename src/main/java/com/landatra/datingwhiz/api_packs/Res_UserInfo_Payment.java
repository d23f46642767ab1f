/*
 * Holds one payment entry as five String fields, set and read through plain accessors with no
 * validation or conversion; unset fields are null. Res_UserInfo_Data keeps a list of these
 * entries, and its toString prints each one through the toString defined here.
 */
package com.landatra.datingwhiz.api_packs;

public class Res_UserInfo_Payment {

    private String subscription_code;

    /**
     * Kept as raw text, so any comparison against a date must parse it first.
     */
    private String expire_on;

    private String payment_id;

    private String subscription_from;

    private String payment_method;

    public String getSubscription_code ()
    {
        return subscription_code;
    }

    public void setSubscription_code (String subscription_code)
    {
        this.subscription_code = subscription_code;
    }

    public String getExpire_on ()
    {
        return expire_on;
    }

    public void setExpire_on (String expire_on)
    {
        this.expire_on = expire_on;
    }

    public String getPayment_id ()
    {
        return payment_id;
    }

    public void setPayment_id (String payment_id)
    {
        this.payment_id = payment_id;
    }

    public String getSubscription_from ()
    {
        return subscription_from;
    }

    public void setSubscription_from (String subscription_from)
    {
        this.subscription_from = subscription_from;
    }

    public String getPayment_method ()
    {
        return payment_method;
    }

    public void setPayment_method (String payment_method)
    {
        this.payment_method = payment_method;
    }

    /**
     * Lists all five fields in declaration order, and a null value prints as the word null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [subscription_code = "+subscription_code+", expire_on = "+expire_on+", payment_id = "+payment_id+", subscription_from = "+subscription_from+", payment_method = "+payment_method+"]";
    }
}
