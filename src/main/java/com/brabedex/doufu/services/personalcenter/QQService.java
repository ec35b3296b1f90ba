/*
 * Singleton that reads a stored token at construction and passes it on to initToken. login uses a
 * flag to refuse repeat taps. The share methods return early when given null, then build an empty
 * Bundle and forward it to the private shareToQQ.
 */
package com.brabedex.doufu.services.personalcenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.brabedex.doufu.app.WeMediaApplication;
import com.brabedex.doufu.bean.ShareBeansInfo;
import com.brabedex.doufu.listener.ILoginCallback;
import com.brabedex.doufu.util.UIUtil;

public class QQService {

    private static QQService instance = new QQService();

    public static QQService getInstance() {
        return instance;
    }

    private boolean isLogin = false;

    private QQService() {
        init();
        // initToken runs only when both the access token and the openid were stored.
        SharedPreferences sp = QQTokenKeeper.readAccessToken(WeMediaApplication.applicationContext);
        if (sp != null) {
            String accessToken = sp.getString("access_token", null);
            String qqOpenid = sp.getString("openid", null);
            if (accessToken != null && qqOpenid != null) {
                initToken(accessToken, qqOpenid);
            }
        }
    }

    private void init() {
    }

    /**
     * 初始化 token
     *
     * @param qqAccessToken
     * @param qqOpenid
     */
    public void initToken(String qqAccessToken, String qqOpenid) {

    }

    /**
     * 使用qq登陆
     *
     * @param activity
     * @param loginCallback
     */
    public void login(Activity activity, final ILoginCallback loginCallback) {
        // The first call sets the flag, and every later call only shows a toast and returns,
        // because no method here clears it.
        if (isLogin) {
            UIUtil.toastMessage(activity, "别点了，QQ正在启动...");
            return;
        }
        isLogin = true;
    }

    public void invite(Activity activity) {
    }

    public void shareToQQ(Activity activity, ShareBeansInfo beansInfo) {
        if (beansInfo == null) {
            return;
        }
        Bundle param = new Bundle();

        this.shareToQQ(activity, beansInfo, param);
    }

    public void shareQQSpace(Activity activity, ShareBeansInfo beansInfo) {
        if (beansInfo == null) {
            return;
        }
        Bundle param = new Bundle();

        switch (beansInfo.getDataType()) {
            case ShareBeansInfo.DATA_TYPE_IMAGE: {
                break;
            }
            case ShareBeansInfo.DATA_TYPE_MUSIC:
            case ShareBeansInfo.DATA_TYPE_NOTE:
            case ShareBeansInfo.DATA_TYPE_URL:
            case ShareBeansInfo.DATA_TYPE_VIDEO: {
                break;
            }
            default:
                break;
        }
        this.shareToQQ(activity, beansInfo, param);
    }

    private void shareToQQ(final Activity activity, ShareBeansInfo beansInfo, Bundle param) {
    }

}
