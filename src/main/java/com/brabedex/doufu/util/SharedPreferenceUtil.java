package com.brabedex.doufu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brabedex.doufu.constant.Constant;
import com.brabedex.doufu.services.personalcenter.AccountService;

import java.util.HashSet;
import java.util.Set;

/** The named preference files of the app, and the local copy of the user's purchase orders. */
public class SharedPreferenceUtil {

    private static final String ORDERS = "local_order_data";

    public static SharedPreferences settingsPush(Context context) {
        return context.getSharedPreferences(Constant.sharedPre_push, Context.MODE_PRIVATE);
    }

    public static SharedPreferences trafficPreferences(Context context) {
        return context.getSharedPreferences("traffic_mode", Context.MODE_PRIVATE);
    }

    /** The purchase orders saved by the last saveLocalOrderData (empty set if none). */
    public static Set<String> getLocalOrderData(Context context) {
        Set<String> saved = context.getSharedPreferences(ORDERS, Context.MODE_PRIVATE)
                .getStringSet("orders", null);
        return saved == null ? new HashSet<String>() : new HashSet<String>(saved);
    }

    /** Saves the orders that AccountService holds for the user. */
    public static void saveLocalOrderData(Context context) {
        Set<String> orders = AccountService.getInstance().getUserReadOrders();
        context.getSharedPreferences(ORDERS, Context.MODE_PRIVATE).edit()
                .putStringSet("orders", orders == null ? new HashSet<String>() : new HashSet<String>(orders))
                .apply();
    }
}
