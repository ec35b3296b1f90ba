// Stand-in for the Facebook Login SDK (com.facebook): only the members the app calls. The
// activity forwards its onActivityResult here; the login answer reaches the registered callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** Request code of the login screen's answer. */
    int LOGIN_REQUEST_CODE = 64206;

    /** Keeps the login callback and turns the login screen's answer into its call. */
    class Impl implements CallbackManager {
        private FacebookCallback<LoginResult> loginCallback;

        public void setLoginCallback(FacebookCallback<LoginResult> callback) {
            this.loginCallback = callback;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
                return false;
            }
            String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_TOKEN);
            if (resultCode == Activity.RESULT_OK && token != null) {
                loginCallback.onSuccess(new LoginResult(new AccessToken(token,
                        FacebookActivity.APPLICATION_ID, data.getStringExtra(FacebookActivity.EXTRA_USER_ID))));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                loginCallback.onCancel();
            } else {
                loginCallback.onError(new FacebookException("login failed"));
            }
            return true;
        }
    }
}
