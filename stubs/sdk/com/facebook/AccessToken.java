// Stand-in for the Facebook Login SDK (com.facebook): only the members the app calls.
package com.facebook;

public class AccessToken {

    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    /** The token the app hands to its own server, which checks it and signs the user in. */
    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }
}
