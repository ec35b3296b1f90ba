package com.brabedex.doufu.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * Server stand-in paths of the home area (seed: data/seed/home.json): the launch splash and its
 * image, the home banners, sections and their entries (album lists over the novels), the app
 * update info, the sign page, the speaker ("bugle") page and sending a message against the user's
 * beans, the fans and follows lists, and the upload of edit backups.
 */
final class HomeApi {
    private HomeApi() {
    }

    /** A 1x1 PNG: the splash and banner images the stand-in serves. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    static void register(StubServer server) {
        server.route("/splash/get", HomeApi::splash);
        server.route("/static/image", req -> new StubServer.Reply(200, "image/png", PNG));
        server.route("/banner/get", HomeApi::banners);
        server.route("/new_home/new_home/entrance", HomeApi::sections);
        server.route("/new_home/new_home/entrance_detail", HomeApi::sectionDetail);
        server.route("/albums/list", HomeApi::albums);
        server.route("/apk/info/get", HomeApi::apkInfo);
        server.route("/signature", HomeApi::signPage);
        server.route("/bugle/info", HomeApi::speakerInfo);
        server.route("/bugle/send", HomeApi::speakerSend);
        server.route("/user/fans", req -> users(req, true));
        server.route("/user/attentions", req -> users(req, false));
        server.route("/Novel/uploadMyAllBackUp", HomeApi::uploadBackups);
    }

    /** The splash for the screen class: the newest visible one (data null when there is none). */
    private static Object splash(Req req) {
        JsonObject best = null;
        for (JsonObject s : req.store().all("splashes")) {
            if (Store.num(s, "visible") == 1 && (best == null || Store.num(s, "version") > Store.num(best, "version"))) {
                best = s;
            }
        }
        if (best == null) return Json.fail(Json.NOT_FOUND, "no splash");
        JsonObject out = best.deepCopy();
        out.remove("visible");
        return Json.ok(out);
    }

    /** Banners of a place (e.g. select.index), in order. */
    private static Object banners(Req req) {
        String place = req.param("place", "");
        JsonArray list = new JsonArray();
        for (JsonObject b : req.store().where("banners", "place", place)) {
            JsonObject o = b.deepCopy();
            o.remove("place");
            list.add(o);
        }
        return Json.ok(list);
    }

    /** The home sections; each url reads the section's entries. */
    private static Object sections(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject s : req.store().where("home_sections", "type", req.param("type", "select"))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.num(s, "id"));
            o.addProperty("title", Store.str(s, "title"));
            o.addProperty("url", "http://api.readerapp.example/new_home/new_home/entrance_detail?id=" + Store.num(s, "id"));
            list.add(o);
        }
        return Json.ok(list);
    }

    /** A section's entries: one per category it names, opening that category's album list. */
    private static Object sectionDetail(Req req) {
        JsonObject section = req.store().byId("home_sections", req.param("id", ""));
        if (section == null) return Json.fail(Json.NOT_FOUND, "no such section");
        JsonArray list = new JsonArray();
        for (com.google.gson.JsonElement id : section.getAsJsonArray("category_ids")) {
            JsonObject c = req.store().byId("categories", id.getAsLong());
            if (c == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("title", Store.str(c, "name"));
            o.addProperty("imgUrl", "http://api.readerapp.example/static/image?c=" + Store.num(c, "id"));
            o.addProperty("url", "http://api.novelhub.example/index.php/albums/list?category_id=" + Store.num(c, "id"));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", Store.str(section, "title"));
        data.add("list", list);
        return Json.ok(data);
    }

    /** The novels of a category (all novels without one), newest update first, paged by last. */
    private static Object albums(Req req) {
        int category = req.intParam("category_id", 0);
        List<JsonObject> novels = new ArrayList<>();
        for (JsonObject n : req.store().all("novels")) {
            if (category == 0 || Store.num(n, "category_id") == category) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.num(n, "id"));
                o.addProperty("title", Store.str(n, "title"));
                o.addProperty("description", Store.str(n, "description"));
                o.addProperty("object_type", 18);
                o.addProperty("update_time", Store.num(n, "update_time"));
                novels.add(o);
            }
        }
        novels.sort((a, b) -> Integer.compare(Store.num(b, "update_time"), Store.num(a, "update_time")));
        return Json.ok(Json.page(novels, req, 12).toJson("list"));
    }

    /** The newest apk the server offers (data null when none). */
    private static Object apkInfo(Req req) {
        JsonObject best = null;
        for (JsonObject a : req.store().all("apks")) {
            if (best == null || Store.num(a, "version_code") > Store.num(best, "version_code")) best = a;
        }
        return Json.ok(best == null ? null : best.deepCopy());
    }

    /** The sign page: opening it signs the session's user in for today. */
    private static Object signPage(Req req) {
        Integer uid = req.uid();
        String html;
        if (uid == null) {
            html = "<html><head><title>签到</title></head><body>请先登录</body></html>";
        } else {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            boolean signed = false;
            for (JsonObject s : req.store().where("signatures", "uid", uid)) {
                if (today.equals(Store.str(s, "day"))) signed = true;
            }
            if (!signed) {
                JsonObject s = new JsonObject();
                s.addProperty("uid", uid);
                s.addProperty("day", today);
                req.store().insert("signatures", s);
            }
            html = "<html><head><title>签到</title></head><body>" + (signed ? "今天已签到" : "签到成功") + "</body></html>";
        }
        return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static int beans(Req req, int uid) {
        JsonObject b = req.store().first("beans", "uid", uid);
        return b == null ? 0 : Store.num(b, "count");
    }

    /** The user's VIP line: its expiry, "" without a membership. */
    static String membership(Store store, int uid) {
        JsonObject vip = store.first("vips", "uid", uid);
        return vip == null ? "" : "VIP将于" + Store.str(vip, "expire") + "到期";
    }

    /** The speaker page: the bugles, and the user's beans (tip1) and VIP expiry (tip2). */
    private static Object speakerInfo(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        JsonObject data = new JsonObject();
        data.add("bugles", Store.copy(req.store().all("bugles")));
        JsonObject user = new JsonObject();
        user.addProperty("tip1", "剩余豆子：" + beans(req, uid));
        user.addProperty("tip2", membership(req.store(), uid));
        data.add("user", user);
        return Json.ok(data);
    }

    /**
     * Sends a speaker message with a bugle: refused when empty (400), when the text holds a flagged
     * word and direct_publish is not 1 (514), when the user's beans are fewer than the bugle costs
     * (32); otherwise the beans are taken and the message kept.
     */
    private static Object speakerSend(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        String content = req.param("content", "").trim();
        if (content.isEmpty()) return Json.fail(Json.BAD_REQUEST, "请输入喇叭内容");
        JsonObject bugle = req.store().byId("bugles", req.param("bugles_id", ""));
        if (bugle == null) return Json.fail(Json.BAD_REQUEST, "没有这种喇叭");
        if (!"1".equals(req.param("direct_publish"))) {
            for (JsonObject w : req.store().all("flagged_words")) {
                if (content.contains(Store.str(w, "word"))) {
                    return Json.fail(514, "内容中含有敏感词“" + Store.str(w, "word") + "”，审核通过后才会显示");
                }
            }
        }
        int cost = Store.num(bugle, "coins");
        JsonObject account = req.store().first("beans", "uid", uid);
        int have = account == null ? 0 : Store.num(account, "count");
        if (have < cost) return Json.fail(Json.NO_COINS, "豆子不足，需要" + cost + "个豆子");
        if (account != null) account.addProperty("count", have - cost);
        JsonObject msg = new JsonObject();
        msg.addProperty("uid", uid);
        msg.addProperty("bugle_id", Store.num(bugle, "id"));
        msg.addProperty("content", content);
        msg.addProperty("direct_publish", "1".equals(req.param("direct_publish")) ? 1 : 0);
        msg.addProperty("time", Store.now());
        req.store().insert("speaker_messages", msg);
        return Json.ok(Json.obj("beans", have - cost), "发送成功");
    }

    /** A user's fans (fans = true) or followed users, with whether the session's user follows each. */
    private static Object users(Req req, boolean fans) {
        int uid = req.intParam("uid", req.uid() == null ? 0 : req.uid());
        if (uid == 0) return Json.needLogin();
        Integer me = req.uid();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : req.store().where("follows", fans ? "target_uid" : "uid", uid)) {
            int other = Store.num(f, fans ? "uid" : "target_uid");
            JsonObject u = req.store().byId("users", other);
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("uid", String.valueOf(other));
            o.addProperty("nickname", Store.str(u, "nickname"));
            o.addProperty("user_signature", Store.str(u, "user_signature"));
            o.addProperty("user_head_img", Store.str(u, "icon"));
            o.addProperty("following", me != null && follows(req, me, other) ? "1" : "0");
            o.addProperty("followed", me != null && follows(req, other, me) ? "1" : "0");
            out.add(o);
        }
        return Json.ok(Json.page(out, req, 20).toJson("list"));
    }

    private static boolean follows(Req req, int uid, int target) {
        for (JsonObject f : req.store().where("follows", "uid", uid)) {
            if (Store.num(f, "target_uid") == target) return true;
        }
        return false;
    }

    /** Keeps the uploaded edit backups of the session's user. */
    private static Object uploadBackups(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        JsonArray all;
        try {
            all = com.google.gson.JsonParser.parseString(req.param("array", "[]")).getAsJsonArray();
        } catch (Exception e) {
            return Json.fail(Json.BAD_REQUEST, "array is not a JSON list");
        }
        for (com.google.gson.JsonElement e : all) {
            JsonObject b = new JsonObject();
            b.addProperty("uid", uid);
            b.add("backup", e);
            req.store().insert("edit_backups", b);
        }
        return Json.ok(Json.obj("count", all.size()));
    }
}
