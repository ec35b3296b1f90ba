package com.brabedex.doufu.util;

import android.text.TextUtils;

import com.brabedex.doufu.constant.Constant;
import com.brabedex.doufu.net.httputils.HttpResponseObject;

import org.json.JSONObject;

import java.io.File;
import java.util.regex.Pattern;

/** Small helpers shared by the services: JSON reads, format checks, files, error texts. */
public class DiaobaoUtil {

    private static final Pattern MOBILE = Pattern.compile("^\\+?\\d{5,15}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** The value under key as text, or null when it is missing or JSON null. */
    public static String getStringFromJSONObject(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    /** The value under key as a number, 0 when missing or not a number. */
    public static int getIntFromJSONObject(JSONObject json, String key) {
        if (json == null || key == null) {
            return 0;
        }
        return json.optInt(key, 0);
    }

    public static boolean isInteger(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            Integer.parseInt(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isMobileNO(String value) {
        return value != null && MOBILE.matcher(value.trim()).matches();
    }

    public static boolean isEmail(String value) {
        return value != null && EMAIL.matcher(value.trim()).matches();
    }

    /** The most recently modified file of the list, or null for none. */
    public static File getLastModifyFile(File[] files) {
        File last = null;
        if (files != null) {
            for (File f : files) {
                if (f != null && f.isFile() && (last == null || f.lastModified() > last.lastModified())) {
                    last = f;
                }
            }
        }
        return last;
    }

    /** The server's message for a refused request, or the generic failure text. */
    public static String getErrorTips(HttpResponseObject response) {
        if (response != null && !TextUtils.isEmpty(response.getUser_msg())) {
            return response.getUser_msg();
        }
        return Constant.loadingFail;
    }

    /** The same for a TFHttpUtil answer: its user_msg, or the generic failure text. */
    public static String getErrorTips(com.alibaba.fastjson.JSONObject response) {
        if (response != null && !TextUtils.isEmpty(response.getString("user_msg"))) {
            return response.getString("user_msg");
        }
        return Constant.loadingFail;
    }

    /** A time given in seconds since 1970, as "yyyy-MM-dd HH:mm" in the local time zone. */
    public static String seconds2TimeString(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date(seconds * 1000));
    }

    /** text with every occurrence of keyWord (ignoring case) drawn in the theme red. */
    public static CharSequence textLighterColor(String text, String keyWord) {
        if (text == null) {
            return "";
        }
        android.text.SpannableString result = new android.text.SpannableString(text);
        if (TextUtils.isEmpty(keyWord)) {
            return result;
        }
        String lower = text.toLowerCase(java.util.Locale.ROOT);
        String key = keyWord.toLowerCase(java.util.Locale.ROOT);
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            result.setSpan(new android.text.style.ForegroundColorSpan(0xfffe6e6e), i, i + key.length(),
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /** Shows the user's medal picture (a URL) in imageView, or hides it when there is none. */
    public static void setMedalImgView(String medal, android.widget.ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(medal) || "null".equals(medal) || "0".equals(medal)) {
            imageView.setVisibility(android.view.View.GONE);
            return;
        }
        imageView.setVisibility(android.view.View.VISIBLE);
        ImageManager.displayImage(imageView, medal);
    }

    /** Kinds of uploaded files; the name in lower case is the file extension. */
    public enum FileType {
        PNG, JPG, GIF
    }
}
