// Stand-in for the Facebook Login SDK's login screen (com.facebook): it shows nothing and at once
// answers with the account named by the system property "stub.facebook.account" (an e-mail
// address) as the token "stub-facebook:<email>", or cancels when it is unset.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {

    static final String EXTRA_TOKEN = "stub.token";
    static final String EXTRA_USER_ID = "stub.userId";
    static final String APPLICATION_ID = "stub-facebook-app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = System.getProperty("stub.facebook.account");
        if (email == null || email.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_TOKEN, "stub-facebook:" + email);
            data.putExtra(EXTRA_USER_ID, email);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
