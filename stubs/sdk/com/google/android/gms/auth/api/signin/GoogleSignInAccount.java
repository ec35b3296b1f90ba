// Stand-in for Google Sign-In (play-services-auth): only the members the app calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    /** The token the app hands to its own server, which checks it and signs the user in. */
    public String getIdToken() {
        return idToken;
    }
}
