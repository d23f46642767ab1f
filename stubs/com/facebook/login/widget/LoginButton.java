// Stand-in for the Facebook SDK's LoginButton: a click opens the sign-in stand-in screen
// (SignInStandInActivity) for a result, which the registered CallbackManager then handles.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.SignInStandInActivity;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    private List<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Facebook");
        setOnClickListener(v -> {
            Context c = getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper)
                c = ((ContextWrapper) c).getBaseContext();
            Intent intent = new Intent(getContext(), SignInStandInActivity.class)
                    .putExtra(SignInStandInActivity.EXTRA_PROVIDER, "Facebook");
            ((Activity) c).startActivityForResult(intent, LoginManager.REQUEST_CODE);
        });
    }

    /**
     * The list is kept but never used, and a click always opens the same screen; the real
     * LoginButton requests these read permissions at login.
     */
    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).loginCallback = callback;
    }
}
