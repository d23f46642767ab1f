// Stand-in for the Facebook SDK's LoginManager: keeps the signed-in access token until logOut.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {

    /** The request code the sign-in screen is started with. */
    public static final int REQUEST_CODE = 64206;

    private static final LoginManager instance = new LoginManager();

    public AccessToken current;

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        current = null;
    }
}
