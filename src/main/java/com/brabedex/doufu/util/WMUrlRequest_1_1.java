package com.brabedex.doufu.util;

import com.brabedex.doufu.net.retrofit.api.ApiServer;

import java.net.URLEncoder;

/** URLs of the app's older plain-JSON requests. */
public class WMUrlRequest_1_1 {

    /** The launch-screen (splash) configuration for this screen class. */
    public static String getScreenSplashUrl(String deviceType) {
        String type;
        try {
            type = URLEncoder.encode(deviceType == null ? "" : deviceType, "UTF-8");
        } catch (Exception e) {
            type = "";
        }
        return ApiServer.BASE_URL + "/index.php/splash/get?os=android&device_type=" + type;
    }
}
