// Stand-in for the Facebook SDK's CallbackManager: hands the sign-in screen's result to the
// callback that LoginButton.registerCallback registered.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.SignInStandInActivity;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** Keeps the login callback; LoginButton registers it here. */
    class Impl implements CallbackManager {
        public FacebookCallback<LoginResult> loginCallback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) return false;
            if (resultCode != Activity.RESULT_OK) {
                loginCallback.onCancel();
            } else if (data == null || data.getStringExtra(SignInStandInActivity.EXTRA_EMAIL) == null) {
                loginCallback.onError(new FacebookException("No account returned"));
            } else {
                // The token is made directly from the typed account, with no exchange with
                // Facebook as the real SDK performs.
                AccessToken token = new AccessToken(data.getStringExtra(SignInStandInActivity.EXTRA_ID),
                        data.getStringExtra(SignInStandInActivity.EXTRA_NAME),
                        data.getStringExtra(SignInStandInActivity.EXTRA_EMAIL));
                LoginManager.getInstance().current = token;
                loginCallback.onSuccess(new LoginResult(token));
            }
            return true;
        }
    }
}
