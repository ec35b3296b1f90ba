// Stand-in for Google Sign-In (play-services-auth): only the members the app calls.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /** Opens the stand-in account picker, which answers the caller's startActivityForResult. */
    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }
}
