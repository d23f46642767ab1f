/*
 * Carries a payment request as five text fields. The amount is also a string, not a number, so any
 * formatting of it is left to the caller. Setters store values unchanged, and unset fields stay
 * null.
 */
package com.landatra.datingwhiz.api_request;

/**
 * Request body of test/transaction.
 */
public class Req_Pojo_Make_Payment {

    private String amount;
    private String user_id;
    private String payment_type;
    private String plan_id;
    private String method_nonce;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public void setMethod_nonce(String method_nonce) {
        this.method_nonce = method_nonce;
    }
}
