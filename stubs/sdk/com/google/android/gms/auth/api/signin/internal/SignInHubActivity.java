// Stand-in for Google Sign-In's account picker (play-services-auth): it shows nothing and at once
// answers with the account named by the system property "stub.google.account", or cancels.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {

    public static final String EXTRA_ID_TOKEN = "stub.idToken";
    public static final String EXTRA_ID = "stub.id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = System.getProperty("stub.google.account");
        if (email == null || email.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_ID_TOKEN, "stub-google:" + email);
            data.putExtra(EXTRA_ID, email);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
