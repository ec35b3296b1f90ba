// Stand-in for Google Sign-In (play-services-auth), a sign-in service: only the members the app
// calls. The picker (internal.SignInHubActivity) signs in the Google account that the system
// property "stub.google.account" names (an e-mail address), or is cancelled when it is unset, and
// hands back an ID token "stub-google:<email>" that the app sends to its own server.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /** Status code of a sign-in the user left without picking an account. */
    static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String token = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN);
        if (token == null) {
            return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        String id = data.getStringExtra(SignInHubActivity.EXTRA_ID);
        return new Task<GoogleSignInAccount>(new GoogleSignInAccount(id, token), null);
    }
}
