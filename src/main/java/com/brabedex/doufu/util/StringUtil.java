package com.brabedex.doufu.util;

/** String helpers. */
public class StringUtil {

    /** True when the text is non-null and not empty. */
    public static boolean stringLength(String text) {
        return text != null && text.length() > 0;
    }

    /**
     * A file name for a downloaded url: the MD5 of the url plus the url's file extension, e.g.
     * "http://h/a/b.png?x=1" gives "<md5>.png".
     */
    public static String convertUrlToFileName(String url) {
        if (url == null) {
            return "";
        }
        String path = url.split("\\?")[0];
        String ext = "";
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot > slash && path.length() - dot <= 6) {
            ext = path.substring(dot);
        }
        return Md5Util.getMD5Str(url) + ext;
    }

    /** The text without any whitespace. */
    public static String filterAllSpace(String text) {
        return text == null ? "" : text.replaceAll("\\s+", "");
    }

    /** The text with its line breaks removed. */
    public static String filterLineFeed(String text) {
        return text == null ? "" : text.replaceAll("[\\r\\n]+", "");
    }
}
