package com.brabedex.doufu.stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Server stand-in paths on the app's start path: the global config, the "mine" tab's personal centre
 * and sign-in state, the unread count of collected novels (seed: data/seed/core.json).
 */
final class CoreApi {
    private CoreApi() {
    }

    static void register(StubServer server) {
        server.route("/config/getGlobalConfig", CoreApi::globalConfig);
        server.route("/new_user/new_user/personal_center", CoreApi::personalCenter);
        server.route("/member/signature", CoreApi::signature);
        server.route("/favorite/collect_updated_count", CoreApi::collectUnread);
    }

    /** ConfigGsonBean: data {pop_up, buoy}. */
    private static Object globalConfig(Req req) {
        JsonObject config = req.store().all("config").get(0).deepCopy();
        config.remove("id");
        return Json.ok(config);
    }

    /**
     * MeFragment: data {user, urls, tints}; the user part needs a session. activity_count counts
     * the user's posts (the list it opens); the tints describe the mine tab's rows from the store
     * (no tint for "setting": nothing stored describes it).
     */
    private static Object personalCenter(Req req) {
        JsonObject user = req.user();
        if (user == null) return Json.needLogin();
        Store store = req.store();
        int uid = Store.num(user, "uid");
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(uid));
        for (String f : new String[]{"nickname", "user_signature", "level_icon", "icon"}) {
            u.addProperty(f, Store.str(user, f) == null ? "" : Store.str(user, f));
        }
        u.addProperty("level", Store.num(user, "level"));
        u.addProperty("sign_author", Store.num(user, "sign_author"));
        u.addProperty("importan_info_state", Store.num(user, "importan_info_state"));
        u.addProperty("attentions_counts", String.valueOf(store.where("follows", "uid", uid).size()));
        u.addProperty("fans_counts", String.valueOf(store.where("follows", "target_uid", uid).size()));
        u.addProperty("activity_count", String.valueOf(store.where("journals", "uid", uid).size()));
        u.addProperty("coin_count", String.valueOf(Store.num(user, "coin_count")));
        JsonObject data = new JsonObject();
        data.add("user", u);
        data.add("urls", new JsonObject());
        int income = 0;
        for (JsonObject r : store.all("reward_records")) {
            JsonObject work = store.byId("novels", Store.num(r, "object_id"));
            if (work != null && Store.num(work, "uid") == uid) income += Store.num(r, "amount");
        }
        int vouchers = 0;
        for (JsonObject t : store.where("cash_tickets", "user_id", uid)) if (CoinApi.usable(t, "COIN")) vouchers++;
        JsonObject tints = new JsonObject();
        tints.addProperty("publish_production", store.where("novels", "uid", uid).size() + " works");
        tints.addProperty("my_coins", Store.num(user, "coin_count") + " coins");
        tints.addProperty("my_income", income + " coins");
        tints.addProperty("my_assets", vouchers + " vouchers");
        tints.addProperty("my_membership", HomeApi.membership(store, uid));
        tints.addProperty("publish_bbs", store.where("journals", "uid", uid).size() + " posts");
        tints.addProperty("my_medal", store.where("medals", "uid", uid).size() + " medals");
        tints.addProperty("my_beans", HomeApi.beans(req, uid) + " beans");
        data.add("tints", tints);
        return Json.ok(data);
    }

    /** MeFragment: data {signatured}: whether the user signed in today. */
    private static Object signature(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        boolean signed = false;
        for (JsonObject s : req.store().where("signatures", "uid", uid)) {
            if (today.equals(Store.str(s, "day"))) signed = true;
        }
        return Json.ok(Json.obj("signatured", signed));
    }

    /** CollectUnReadBean: data {count}: collected novels updated since the user last read them. */
    private static Object collectUnread(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        int count = 0;
        for (JsonObject c : store.where("collects", "uid", uid)) {
            if (Store.num(c, "object_type") != 18) continue;
            JsonObject novel = store.byId("novels", Store.str(c, "object_id"));
            if (novel != null && Store.num(novel, "update_time") > Store.num(c, "read_time")) count++;
        }
        return Json.ok(Json.obj("count", count));
    }
}
