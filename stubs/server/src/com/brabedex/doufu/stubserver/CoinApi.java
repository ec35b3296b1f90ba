package com.brabedex.doufu.stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Server stand-in paths of the coin area (seed: data/seed/coin.json): the coin packages and the
 * user's balance (users.coin_count), the Google Play purchase check that credits a package, the
 * user's vouchers (cash_tickets), auto-purchase settings (auto_pays) and the recharge and spending
 * records (recharge_records, coin_bills). Every path needs a session.
 */
final class CoinApi {
    private CoinApi() {
    }

    static void register(StubServer server) {
        server.route("/google/getOptions", CoinApi::options);
        server.route("/google/payByGoogle", CoinApi::payByGoogle);
        server.route("/getMyCashTickets", CoinApi::cashTickets);
        server.route("/getMyAutoPays", CoinApi::autoPays);
        server.route("/post/remove_auto_pay", CoinApi::removeAutoPay);
        server.route("/reward/recharge/records", req -> records(req, "recharge_records"));
        server.route("/reward/recharge/coin_water_bills_list", req -> records(req, "coin_bills"));
    }

    /** MyCoinActivity: data {coinInfo {user_id, status, coin, ...}, list [coin options]}. */
    private static Object options(Req req) {
        JsonObject user = req.user();
        if (user == null) return Json.needLogin();
        JsonObject coinInfo = new JsonObject();
        coinInfo.addProperty("user_id", Store.num(user, "uid"));
        coinInfo.addProperty("status", 1);
        coinInfo.addProperty("coin", String.valueOf(Store.num(user, "coin_count")));
        JsonObject data = new JsonObject();
        data.add("coinInfo", coinInfo);
        data.add("list", Store.copy(req.store().all("coin_options")));
        return Json.ok(data);
    }

    /**
     * Checks a Google Play purchase the app reports (option_id, product_id, order_id,
     * purchase_token) and credits the option's coins once per purchase token.
     */
    private static Object payByGoogle(Req req) {
        JsonObject user = req.user();
        if (user == null) return Json.needLogin();
        if (!req.isPost()) return Json.fail(Json.BAD_REQUEST, "请求方式错误");
        Store store = req.store();
        JsonObject option = store.byId("coin_options", req.param("option_id"));
        if (option == null) return Json.fail(Json.BAD_REQUEST, "充值档位不存在");
        if (!Store.str(option, "product_id").equals(req.param("product_id"))) {
            return Json.fail(Json.BAD_REQUEST, "商品与充值档位不符");
        }
        String token = req.param("purchase_token", "").trim();
        if (token.isEmpty()) return Json.fail(Json.BAD_REQUEST, "缺少购买凭证");
        if (store.first("google_purchases", "purchase_token", token) != null) {
            return Json.fail(Json.BAD_REQUEST, "该购买已入账");
        }
        int uid = Store.num(user, "uid");
        int before = Store.num(user, "coin_count");
        int after = before + Store.num(option, "coin");
        user.addProperty("coin_count", after);
        String orderNo = req.param("order_id", "");
        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", uid);
        purchase.addProperty("option_id", Store.num(option, "id"));
        purchase.addProperty("purchase_token", token);
        purchase.addProperty("order_id", orderNo);
        store.insert("google_purchases", purchase);

        JsonObject record = new JsonObject();
        record.addProperty("user_id", String.valueOf(uid));
        record.addProperty("status", "1");
        record.addProperty("type", "1");
        record.addProperty("coin", "+" + Store.num(option, "coin"));
        record.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        record.addProperty("order_no", orderNo);
        record.addProperty("channel", "google");
        record.addProperty("channel_name", "Google Play");
        record.addProperty("name", "充值");
        record.addProperty("price", Store.str(option, "amount"));
        record.addProperty("note", "Google Play " + Store.str(option, "amount"));
        record.addProperty("before_coin", String.valueOf(before));
        record.addProperty("after_coin", String.valueOf(after));
        store.insert("recharge_records", record);

        JsonObject data = new JsonObject();
        data.addProperty("is_ok", true);
        data.addProperty("coin", String.valueOf(after));
        return Json.ok(data, "充值成功");
    }

    /**
     * VoucherActivity: the user's unused, unexpired vouchers that fit the purchase: for a coin
     * option, type COIN with min_amount (hundredths) within the option's price; with type=VIP,
     * type VIP with min_amount within amount. data {list, last}.
     */
    private static Object cashTickets(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        String type;
        double price;
        if ("VIP".equals(req.param("type"))) {
            type = "VIP";
            price = req.intParam("amount", 0);
        } else {
            JsonObject option = store.byId("coin_options", req.param("option_id"));
            if (option == null) return Json.fail(Json.BAD_REQUEST, "充值档位不存在");
            type = "COIN";
            price = Double.parseDouble(Store.str(option, "amount")) * 100;
        }
        List<JsonObject> fit = new ArrayList<>();
        for (JsonObject t : store.where("cash_tickets", "user_id", uid)) {
            if (usable(t, type) && Store.num(t, "min_amount") <= price) fit.add(t);
        }
        return Json.ok(Json.page(fit, req, 20).toJson("list"));
    }

    /** A voucher of the type (COIN or VIP) that is unused and unexpired. */
    static boolean usable(JsonObject ticket, String type) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return type.equals(Store.str(ticket, "type")) && Store.num(ticket, "status") == 0
                && Store.str(ticket, "expire_date").compareTo(today) >= 0;
    }

    /** AutoPayNovelFragment: the user's works of object_type with auto-purchase on, paged. */
    private static Object autoPays(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        int type = req.intParam("object_type", 18);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject a : store.where("auto_pays", "user_id", uid)) {
            if (Store.num(a, "object_type") != type) continue;
            JsonObject work = store.byId(type == 18 ? "novels" : "comics", Store.str(a, "object_id"));
            if (work == null) continue;
            JsonObject info = new JsonObject();
            info.addProperty("id", Store.num(work, "id"));
            info.addProperty("title", Store.str(work, "title"));
            String cover = Store.str(work, "thumbnail");
            info.addProperty("cover", cover == null ? "" : cover);
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.num(a, "id"));
            item.addProperty("object_type", type);
            item.addProperty("object_id", Store.num(a, "object_id"));
            item.add("info", info);
            items.add(item);
        }
        return Json.ok(Json.page(items, req, 20).toJson("list"));
    }

    /** Turns auto-purchase off for one work: data {is_ok}. */
    private static Object removeAutoPay(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        if (!req.isPost()) return Json.fail(Json.BAD_REQUEST, "请求方式错误");
        Store store = req.store();
        String type = req.param("object_type");
        String id = req.param("object_id");
        JsonObject found = null;
        for (JsonObject a : store.where("auto_pays", "user_id", uid)) {
            if (String.valueOf(Store.num(a, "object_type")).equals(type)
                    && String.valueOf(Store.num(a, "object_id")).equals(id)) {
                found = a;
            }
        }
        if (found != null) store.remove("auto_pays", found);
        return Json.ok(Json.obj("is_ok", found != null));
    }

    /** Takes coins from the user for a purchase and records the spend (coin_bills) as a recharge is recorded. */
    static void spend(Store store, JsonObject user, int coins, String name, String note) {
        int before = Store.num(user, "coin_count");
        user.addProperty("coin_count", before - coins);
        JsonObject record = new JsonObject();
        record.addProperty("user_id", String.valueOf(Store.num(user, "uid")));
        record.addProperty("status", "1");
        record.addProperty("type", "2");
        record.addProperty("coin", "-" + coins);
        record.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        record.addProperty("order_no", String.format("B%04d", store.nextId("coin_bills")));
        record.addProperty("name", name);
        record.addProperty("note", note);
        record.addProperty("before_coin", String.valueOf(before));
        record.addProperty("after_coin", String.valueOf(before - coins));
        store.insert("coin_bills", record);
    }

    /** BuyCoinRecordFragment: the user's records of one collection, newest first, paged. */
    private static Object records(Req req, String collection) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        List<JsonObject> mine = new ArrayList<>(req.store().where(collection, "user_id", uid));
        Collections.reverse(mine);
        return Json.ok(Json.page(mine, req, 20).toJson("list"));
    }
}
