package com.brabedex.doufu.util;

import java.util.regex.Pattern;

/** Input checks of the sign-in forms. */
public class CheckInfo {

    private static final Pattern PHONE = Pattern.compile("^\\d{6,15}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** A national number: 6 to 15 digits, no spaces or signs (the country code is picked apart). */
    public static boolean isMobilPhone(String value) {
        return value != null && PHONE.matcher(value).matches();
    }

    public static boolean isEmail(String value) {
        return value != null && EMAIL.matcher(value).matches();
    }
}
