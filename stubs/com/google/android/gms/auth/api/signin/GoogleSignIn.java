// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth can't be built here): the sign-in
// screen is SignInStandInActivity, and its result becomes the real GoogleSignInAccount of
// play-services-base.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    /** The account the sign-in screen returned, or an ApiException when it returned none (cancelled). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInStandInActivity.EXTRA_EMAIL);
        if (email == null)
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "Sign-in cancelled")));
        String id = data.getStringExtra(SignInStandInActivity.EXTRA_ID);
        // play-services-base's own factory: (id, idToken, email, displayName, givenName, familyName,
        // photoUrl, expiration seconds, obfuscated id, granted scopes)
        return Tasks.forResult(GoogleSignInAccount.zaa(id, null, email,
                data.getStringExtra(SignInStandInActivity.EXTRA_NAME), null, null, null,
                System.currentTimeMillis() / 1000 + 3600, id, new HashSet<>()));
    }
}
