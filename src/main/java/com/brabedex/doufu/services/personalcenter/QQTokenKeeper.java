/*
 * Returns the private preferences file named qq_token, where a QQ login's token is kept. A null
 * context gives null instead of preferences.
 */
package com.brabedex.doufu.services.personalcenter;

import android.content.Context;
import android.content.SharedPreferences;

/** The saved QQ token: preferences with "access_token" and "openid". */
public class QQTokenKeeper {

    private static final String PREFERENCES_NAME = "qq_token";

    public static SharedPreferences readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
