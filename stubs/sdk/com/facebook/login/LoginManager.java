// Stand-in for the Facebook Login SDK (com.facebook.login), a sign-in service: only the members the
// app calls. Login opens the stand-in login screen (com.facebook.FacebookActivity) for a result;
// the activity's onActivityResult passes it to the CallbackManager, which calls the callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    private LoginManager() {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (callbackManager instanceof CallbackManager.Impl) {
            ((CallbackManager.Impl) callbackManager).setLoginCallback(callback);
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class),
                CallbackManager.LOGIN_REQUEST_CODE);
    }
}
