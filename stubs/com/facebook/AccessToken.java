// Stand-in for the Facebook SDK's AccessToken: it carries the account typed into the sign-in
// stand-in screen, which GraphRequest's "me" request answers with.
package com.facebook;

import java.util.UUID;

public class AccessToken {

    private final String token = UUID.randomUUID().toString();
    private final String userId;
    final String name, email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
