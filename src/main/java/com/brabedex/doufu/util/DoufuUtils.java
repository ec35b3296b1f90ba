package com.brabedex.doufu.util;

import android.app.Activity;

import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity;

/** App-level shortcuts. */
public class DoufuUtils {

    /** Opens the VIP centre (the mine tab's page), or login when signed out. */
    public static void startVipActivity(Activity activity) {
        if (AccountService.getInstance().isLogin()) {
            SimpleWeexActivity.startActivity(activity, "vue/newVip/vipCenter.js?needLogin=1");
        } else {
            AccountService.getInstance().goToLogin(activity);
        }
    }
}
