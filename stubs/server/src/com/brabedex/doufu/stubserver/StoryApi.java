package com.brabedex.doufu.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Server stand-in paths of the story area (seed: data/seed/story.json): story types and stories,
 * "my works", publishing / saving / deleting a story, user profiles with their sections, pinning,
 * the read-record switch, collections, and the author's contact info. A story's detail
 * (/topic/novel), its comments and following its author are served by NovelApi and CommentApi
 * over the same collections.
 *
 * Stories live in the "novels" collection with single_page 1 (a one-page work): status 1 published,
 * 0 draft; audit_status 0 published, 1 unpublished, 2 in review, 3 rejected. Follows are "follows"
 * {uid, target_uid}; collections "collects" {uid, object_id, object_type, time}; reading progress
 * "reads" {uid, novel_id, position, time}; comments "story_comments" {id, topic_id, uid, content,
 * time, likes[]}; author contact info "author_info" {uid, info} kept encrypted as the app sends it.
 */
final class StoryApi {
    /** The key and IV the app's author-info screen encrypts with. */
    static final String AES_KEY = "AES_KEY_PLACEHOLDER";
    static final String AES_IV = "AES_IV_PLACEHOLDER";
    static final String HOST = "http://api.novelapp.example";
    static final int MAX_TAGS = 3;
    /** The novel-settings fields a save may send: the request's name, the record's field. */
    private static final String[][] SETTINGS = {{"description2", "recommend_text"}, {"pre_collect", "pre_collect"},
            {"novel_type", "novel_type"}, {"sexuality", "sexuality"}, {"sexual_name1", "sexual_name1"},
            {"sexual_name2", "sexual_name2"}, {"publish_type", "publish_type"}, {"is_original", "is_original"},
            {"novel_source", "novel_source"}, {"grant_type", "grant_type"}, {"finished", "finished"},
            {"image", "thumbnail"}, {"image_w", "image_w"}, {"novel_info_submit", "novel_info_submit"}};

    private StoryApi() {
    }

    static void register(StubServer server) {
        server.route("/single/types", StoryApi::types);
        server.route("/single/list", StoryApi::typeList);
        server.route("/topic/mine", StoryApi::mine);
        server.route("/post/saveTopic", StoryApi::save);
        server.route("/post/removeTopic", StoryApi::remove);
        server.route("/user/author/info", StoryApi::profile);
        server.route("/user/author/works", StoryApi::works);
        server.route("/user/author/toppingNovel", req -> pin(req, true));
        server.route("/user/author/cancelToppingNovel", req -> pin(req, false));
        server.route("/user/switch", StoryApi::readSwitch);
        server.route("/Collect/getCollects", StoryApi::collects);
        server.route("/Collect/cancelCollects", StoryApi::cancelCollects);
        server.route("/authorInfo/getAuthorInfo", StoryApi::getAuthorInfo);
        server.route("/authorInfo/setAuthorInfo", StoryApi::setAuthorInfo);
    }

    // ---- stories ----

    /** data.list [{title, url}]: one list page per story type. */
    private static Object types(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject t : req.store().all("story_types")) {
            JsonObject o = new JsonObject();
            o.addProperty("title", Store.str(t, "title"));
            o.addProperty("url", HOST + "/single/list?type=" + Store.num(t, "id"));
            list.add(o);
        }
        return Json.ok(Json.obj("list", list));
    }

    /** The published stories of one type, newest first, paged by size/page. */
    private static Object typeList(Req req) {
        int type = req.intParam("type", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : req.store().all("novels")) {
            if (isStory(n) && isPublic(n) && Store.num(n, "story_type") == type) out.add(n);
        }
        out.sort(newestFirst());
        return Json.ok(topics(req, Json.page(out, req, 20)));
    }

    /** The signed-in user's novels (single_page absent/0) or stories (single_page 1). */
    private static Object mine(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        int single = req.intParam("single_page", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : req.store().where("novels", "uid", uid)) {
            if (Store.num(n, "single_page") == single) out.add(n);
        }
        out.sort(newestFirst());
        return Json.ok(topics(req, Json.page(out, req, 20)));
    }


    /**
     * Publish (publish 1) or save a draft (publish 0) of a story; with "id" an existing one of the
     * signed-in author. Tags come as repeated tags[] "name|0". The story editor sends its whole
     * record ("publish" present); the novel-settings saves send some fields (SETTINGS among them),
     * and only what is sent is stored.
     */
    private static Object save(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        boolean story = req.has("publish");
        boolean publish = req.intParam("publish", 0) > 0;
        String title = req.param("title", "").trim();
        String text = req.param("description", "");
        List<String> tags = new ArrayList<>();
        for (String t : req.params("tags[]")) {
            String name = t.contains("|") ? t.substring(0, t.lastIndexOf('|')) : t;
            if (!name.trim().isEmpty() && !tags.contains(name.trim())) tags.add(name.trim());
        }
        if (tags.size() > MAX_TAGS) return Json.fail(Json.BAD_REQUEST, "最多添加" + MAX_TAGS + "个标签");
        if (publish && title.isEmpty()) return Json.fail(Json.BAD_REQUEST, "请填写标题");
        if (publish && text.trim().isEmpty()) return Json.fail(Json.BAD_REQUEST, "请填写正文");
        Store store = req.store();
        JsonObject n;
        if (req.has("id") && req.intParam("id", 0) > 0) {
            n = store.byId("novels", req.param("id"));
            if (n == null) return Json.fail(Json.NOT_FOUND, "作品不存在");
            if (Store.num(n, "uid") != uid) return Json.fail(Json.FORBIDDEN, "只能修改自己的作品");
        } else {
            n = new JsonObject();
            n.addProperty("uid", uid);
            n.addProperty("single_page", req.intParam("single_page", 1));
            n.addProperty("story_type", firstType(store));
            n.addProperty("read_times", 0);
            n.addProperty("is_recommend", 0);
            n.addProperty("status", 0);
            n.addProperty("audit_status", 1);
            store.insert("novels", n);
        }
        if (req.has("title")) n.addProperty("title", title);
        if (req.has("description")) n.addProperty("description", text);
        if (story || !tags.isEmpty()) {
            JsonArray tagArray = new JsonArray();
            for (String t : tags) tagArray.add(t);
            n.add("tags", tagArray);
        }
        for (String[] f : SETTINGS) if (req.has(f[0])) n.addProperty(f[1], req.param(f[0]));
        if (story) {
            n.addProperty("update_time", Store.now());
            if (publish) {
                n.addProperty("status", 1);
                n.addProperty("audit_status", 0);
            } else if (Store.num(n, "status") == 0) {
                n.addProperty("audit_status", 1);
            }
        }
        return Json.ok(Json.obj("id", Store.num(n, "id")));
    }

    /** Deletes one of the signed-in author's works. */
    private static Object remove(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        JsonObject n = store.byId("novels", req.param("id"));
        if (n == null) return Json.fail(Json.NOT_FOUND, "作品不存在");
        if (Store.num(n, "uid") != uid) return Json.fail(Json.FORBIDDEN, "只能删除自己的作品");
        store.remove("novels", n);
        store.all("story_comments").removeIf(c -> Store.num(c, "topic_id") == Store.num(n, "id"));
        return Json.ok(Json.obj("res", 1));
    }





    // ---- user profile ----

    /** UserDetailBean of user_id, its sections computed from the stored users, works, follows and reads. */
    private static Object profile(Req req) {
        Store store = req.store();
        JsonObject user = store.byId("users", req.param("user_id"));
        if (user == null) return Json.fail(Json.NOT_FOUND, "用户不存在");
        int uid = Store.num(user, "uid");
        Integer viewer = req.uid();
        boolean owner = viewer != null && viewer == uid;

        List<JsonObject> novels = new ArrayList<>();
        List<JsonObject> stories = new ArrayList<>();
        for (JsonObject n : store.where("novels", "uid", uid)) {
            if (!isPublic(n)) continue;
            (isStory(n) ? stories : novels).add(n);
        }
        novels.sort(newestFirst());
        stories.sort(newestFirst());
        boolean author = Store.num(user, "sign_author") > 0 || !novels.isEmpty() || !stories.isEmpty();
        int fans = store.where("follows", "target_uid", uid).size();
        int following = store.where("follows", "uid", uid).size();
        int readStatus = user.has("read_record_public") ? Store.num(user, "read_record_public") : 1;

        JsonArray list = new JsonArray();
        if (author) {
            long length = 0;
            for (JsonObject n : novels) length += words(store, n);
            for (JsonObject n : stories) length += words(store, n);
            JsonObject sum = new JsonObject();
            sum.addProperty("length", length);
            sum.addProperty("fans_counts", fans);
            sum.addProperty("attentions_counts", following);
            list.add(section(1, sum, 0, ""));
            if (!novels.isEmpty()) {
                JsonObject latest = novelBean(req, novels.get(0));
                latest.addProperty("updateTip", "更新了《" + Store.str(novels.get(0), "title") + "》");
                list.add(section(2, latest, 0, ""));
                list.add(section(3, workList(req, uid, 0, sortPinned(novels), 3), novels.size(),
                        worksUrl(uid, 0)));
            }
            if (!stories.isEmpty()) {
                list.add(section(16, workList(req, uid, 1, stories, 3), stories.size(), worksUrl(uid, 1)));
            }
        } else {
            JsonObject sum = new JsonObject();
            sum.addProperty("fans_counts", fans);
            sum.addProperty("attentions_counts", following);
            list.add(section(6, sum, 0, ""));
        }
        JsonArray rank = new JsonArray();
        int r = 0;
        for (JsonObject f : store.where("follows", "target_uid", uid)) {
            JsonObject fan = store.byId("users", Store.num(f, "uid"));
            if (fan == null || r >= 3) continue;
            JsonObject item = new JsonObject();
            item.addProperty("fans_id", Store.num(fan, "uid"));
            item.addProperty("fans_value", 0);
            item.addProperty("ranking", ++r);
            item.add("userInfo", userInfo(fan));
            rank.add(item);
        }
        if (rank.size() > 0) list.add(section(4, Json.obj("list", rank), rank.size(), ""));
        List<JsonObject> medals = store.where("medals", "uid", uid);
        if (!medals.isEmpty()) {
            JsonObject m = new JsonObject();
            JsonArray ml = new JsonArray();
            for (JsonObject medal : medals) {
                JsonObject o = new JsonObject();
                o.addProperty("name", Store.str(medal, "name"));
                o.addProperty("url", Store.str(medal, "url"));
                o.addProperty("url_l", Store.str(medal, "url"));
                ml.add(o);
            }
            m.add("list", ml);
            m.addProperty("count", medals.size());
            list.add(section(5, m, medals.size(), ""));
        }
        if (owner || readStatus == 1) {
            List<JsonObject> read = new ArrayList<>();
            List<JsonObject> records = new ArrayList<>(store.where("reads", "uid", uid));
            records.sort(Comparator.comparingLong((JsonObject o) -> Store.num(o, "time")).reversed());
            for (JsonObject rec : records) {
                JsonObject n = store.byId("novels", Store.num(rec, "novel_id"));
                if (n != null && isPublic(n)) read.add(n);
            }
            if (read.isEmpty()) {
                list.add(section(12, Json.obj("list", new JsonArray()), 0, ""));
            } else {
                JsonArray rl = new JsonArray();
                for (JsonObject n : read) rl.add(novelBean(req, n));
                JsonObject rd = new JsonObject();
                rd.addProperty("count", read.size());
                rd.add("list", rl);
                rd.addProperty("more_url", "");
                list.add(section(8, rd, read.size(), ""));
            }
        }
        List<JsonObject> works = new ArrayList<>(novels);
        works.addAll(stories);
        works.sort(newestFirst());
        if (works.isEmpty()) {
            list.add(section(13, new JsonObject(), 0, ""));
        } else {
            JsonObject w = works.get(0);
            JsonObject act = new JsonObject();
            act.addProperty("id", Store.num(w, "id"));
            act.addProperty("add_time", Store.num(w, "update_time"));
            act.addProperty("action", isStory(w) ? "发布了短篇" : "更新了作品");
            act.addProperty("content", Store.str(w, "title"));
            act.addProperty("source", isStory(w) ? "短篇" : "小说");
            list.add(section(9, act, works.size(), ""));
        }

        JsonObject data = new JsonObject();
        data.addProperty("following", viewer != null && followOf(store, viewer, uid) != null ? 1 : 0);
        JsonObject exp = new JsonObject();
        exp.addProperty("userId", uid);
        exp.addProperty("level_icon", str(user, "level_icon"));
        exp.addProperty("level", Store.num(user, "level"));
        exp.addProperty("is_vip", Store.num(user, "is_vip"));
        exp.addProperty("is_year_vip", Store.num(user, "is_year_vip"));
        data.add("expInfo", exp);
        data.add("userInfo", userInfo(user));
        data.add("list", list);
        data.addProperty("is_author", author ? 1 : 0);
        data.addProperty("readRecordStatus", readStatus);
        JsonObject share = new JsonObject();
        share.addProperty("recommend_text", str(user, "nickname") + " 的主页");
        share.addProperty("description", str(user, "user_signature"));
        share.addProperty("title", str(user, "nickname"));
        share.addProperty("cover", str(user, "head_image"));
        share.addProperty("url", HOST + "/user/home?uid=" + uid);
        data.add("shareInfo", share);
        return Json.ok(data);
    }

    /** The more_url of a profile list: data {list, count} of uid's published novels or stories. */
    private static Object works(Req req) {
        Store store = req.store();
        int uid = req.intParam("uid", 0);
        int single = req.intParam("single_page", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : store.where("novels", "uid", uid)) {
            if (isPublic(n) && Store.num(n, "single_page") == single) out.add(n);
        }
        out.sort(newestFirst());
        if (single == 0) out = sortPinned(out);
        return Json.ok(workList(req, uid, single, out, req.intParam("size", 3)));
    }

    /** Pins (or unpins) one of the signed-in author's novels on the profile: data {affected}. */
    private static Object pin(Req req, boolean pin) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        JsonObject n = store.byId("novels", req.param("novel_id"));
        if (n == null) return Json.fail(Json.NOT_FOUND, "作品不存在");
        if (Store.num(n, "uid") != uid) return Json.fail(Json.FORBIDDEN, "只能置顶自己的作品");
        int affected = 0;
        if (pin) {
            for (JsonObject other : store.where("novels", "uid", uid)) other.addProperty("is_top", 0);
            n.addProperty("is_top", Store.now());
            affected = 1;
        } else if (Store.num(n, "is_top") > 0) {
            n.addProperty("is_top", 0);
            affected = 1;
        }
        return Json.ok(Json.obj("affected", affected));
    }

    /** switch_type 1: the signed-in user's read record public (unset 1) or hidden (unset 0). */
    private static Object readSwitch(Req req) {
        JsonObject user = req.user();
        if (user == null) return Json.needLogin();
        if (req.intParam("switch_type", 0) != 1) return Json.fail(Json.BAD_REQUEST, "未知的设置");
        int value = req.intParam("unset", -1);
        if (value != 0 && value != 1) return Json.fail(Json.BAD_REQUEST, "参数错误");
        user.addProperty("read_record_public", value);
        return Json.ok(Json.obj("affected", true));
    }

    // ---- collections ----

    /** The signed-in user's collected works: order 1 by update time, 0 by collect time; "last" cursor. */
    private static Object collects(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        int type = req.intParam("object_type", 18);
        boolean byUpdate = req.intParam("order", 1) == 1;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.where("collects", "uid", uid)) {
            if (Store.num(c, "object_type") != type) continue;
            JsonObject n = store.byId("novels", Store.num(c, "object_id"));
            if (n == null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", Store.num(n, "id"));
            row.addProperty("topic_title", str(n, "title"));
            row.addProperty("with_image_w", str(n, "thumbnail"));
            row.addProperty("with_image", str(n, "thumbnail"));
            row.addProperty("article_num", chapters(store, n));
            JsonObject author = store.byId("users", Store.num(n, "uid"));
            row.addProperty("author_name", author == null ? "" : str(author, "nickname"));
            JsonObject read = null;
            for (JsonObject r : store.where("reads", "uid", uid)) {
                if (Store.num(r, "novel_id") == Store.num(n, "id")) read = r;
            }
            row.addProperty("position", read == null ? 0 : Store.num(read, "position"));
            row.add("images", new JsonArray());
            row.addProperty("sort_time", byUpdate ? Store.num(n, "update_time") : Store.num(c, "time"));
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> Store.num(o, "sort_time")).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject o) -> Store.num(o, "id")).reversed()));
        return Json.ok(Json.page(rows, req, 20).toJson("list"));
    }

    /** Removes the given works ("ids" = "[1,2]") from the signed-in user's collection: data {res}. */
    private static Object cancelCollects(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        int type = req.intParam("object_type", 18);
        int removed = 0;
        JsonElement ids;
        try {
            ids = JsonParser.parseString(req.param("ids", "[]"));
        } catch (RuntimeException e) {
            return Json.fail(Json.BAD_REQUEST, "参数错误");
        }
        if (!ids.isJsonArray()) return Json.fail(Json.BAD_REQUEST, "参数错误");
        for (JsonElement id : ids.getAsJsonArray()) {
            for (JsonObject c : new ArrayList<>(store.where("collects", "uid", uid))) {
                if (Store.num(c, "object_type") == type && Store.str(c, "object_id").equals(id.getAsString())) {
                    store.remove("collects", c);
                    removed++;
                }
            }
        }
        return Json.ok(Json.obj("res", removed));
    }

    // ---- author info ----

    /** data {info}: the signed-in author's contact info, encrypted as it was sent ("" when none). */
    private static Object getAuthorInfo(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        JsonObject row = req.store().first("author_info", "uid", uid);
        return Json.ok(Json.obj("info", row == null ? "" : str(row, "info")));
    }

    /** Stores the encrypted info; refused (res false) unless it decrypts to JSON with a QQ number. */
    private static Object setAuthorInfo(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        String info = req.param("info", "");
        JsonObject plain;
        try {
            plain = JsonParser.parseString(decrypt(info)).getAsJsonObject();
        } catch (Exception e) {
            return Json.ok(Json.obj("res", false), "信息无法读取");
        }
        String qq = Store.str(plain, "qq_num");
        if (qq == null || qq.trim().isEmpty()) return Json.ok(Json.obj("res", false), "请输入QQ号");
        Store store = req.store();
        JsonObject row = store.first("author_info", "uid", uid);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("uid", uid);
            store.insert("author_info", row);
        }
        row.addProperty("info", info);
        return Json.ok(Json.obj("res", true));
    }

    /** AES/CBC/PKCS5Padding + Base64, key zero-padded to 16/24/32 bytes and IV to 16, as the app does. */
    static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String data) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] k = AES_KEY.getBytes(StandardCharsets.UTF_8);
        int len = k.length <= 16 ? 16 : k.length <= 24 ? 24 : 32;
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(Arrays.copyOf(k, len), "AES"),
                new IvParameterSpec(Arrays.copyOf(AES_IV.getBytes(StandardCharsets.UTF_8), 16)));
        return c;
    }

    // ---- shapes ----

    private static JsonObject topics(Req req, Json.Page page) {
        JsonArray list = new JsonArray();
        for (JsonObject n : page.items) list.add(topicJson(req, n));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("last", page.last);
        data.addProperty("has_more", page.hasMore);
        data.addProperty("total", page.total);
        return data;
    }

    /** A work as NovelDetailBean reads it. */
    static JsonObject topicJson(Req req, JsonObject n) {
        Store store = req.store();
        JsonObject t = new JsonObject();
        int id = Store.num(n, "id");
        t.addProperty("id", id);
        t.addProperty("title", str(n, "title"));
        t.addProperty("description", str(n, "description"));
        t.add("user", authorJson(req, Store.num(n, "uid")));
        t.addProperty("read_times", String.valueOf(Store.num(n, "read_times")));
        t.add("tags", tagsJson(n));
        t.addProperty("status", Store.num(n, "status"));
        t.addProperty("audit_status", Store.num(n, "audit_status"));
        t.addProperty("is_recommend", Store.num(n, "is_recommend"));
        t.addProperty("update_time", Store.num(n, "update_time"));
        t.addProperty("length", String.valueOf(words(store, n)));
        t.addProperty("comment_times", String.valueOf(store.where("story_comments", "topic_id", id).size()));
        t.addProperty("collect_times", String.valueOf(NovelApi.collectTimes(store, NovelApi.NOVEL, id)));
        t.addProperty("article_num", chapters(store, n));
        t.addProperty("finished", Store.num(n, "finished"));
        t.addProperty("is_vip", Store.num(n, "is_vip"));
        t.addProperty("with_image_w", n.has("image_w") ? str(n, "image_w") : str(n, "thumbnail"));
        t.addProperty("thumbnail", str(n, "thumbnail"));
        t.addProperty("pre_collect", Store.num(n, "pre_collect"));
        t.addProperty("compex_score", Store.num(n, "compex_score"));
        t.addProperty("flowerCount", Store.num(n, "flower_count"));
        t.addProperty("single_page", Store.num(n, "single_page"));
        t.addProperty("object_type", 18);
        t.addProperty("shareUrl", HOST + "/topic/share?id=" + id);
        return t;
    }

    /** A work as the profile's NovelBean reads it. */
    private static JsonObject novelBean(Req req, JsonObject n) {
        JsonObject b = new JsonObject();
        b.addProperty("id", Store.num(n, "id"));
        b.addProperty("topic_title", str(n, "title"));
        b.addProperty("description", str(n, "description"));
        b.addProperty("length", words(req.store(), n));
        b.addProperty("collect_times", NovelApi.collectTimes(req.store(), NovelApi.NOVEL, Store.num(n, "id")));
        b.addProperty("update_time", Store.num(n, "update_time"));
        b.addProperty("article_num", chapters(req.store(), n));
        b.addProperty("with_image", str(n, "thumbnail"));
        b.addProperty("with_image_w", str(n, "thumbnail"));
        b.addProperty("tipTxt", "");
        b.addProperty("is_top", Store.num(n, "is_top"));
        b.addProperty("pre_collect", Store.num(n, "pre_collect"));
        b.addProperty("single_page", Store.num(n, "single_page"));
        b.add("tags", tagsJson(n));
        return b;
    }

    private static JsonObject workList(Req req, int uid, int single, List<JsonObject> works, int size) {
        JsonArray l = new JsonArray();
        for (int i = 0; i < works.size() && i < Math.max(size, 1); i++) l.add(novelBean(req, works.get(i)));
        JsonObject o = new JsonObject();
        o.addProperty("count", works.size());
        o.add("list", l);
        o.addProperty("more_url", worksUrl(uid, single));
        return o;
    }

    private static String worksUrl(int uid, int single) {
        return HOST + "/user/author/works?uid=" + uid + "&single_page=" + single;
    }

    private static JsonObject section(int type, JsonObject data, int count, String moreUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", data);
        o.addProperty("count", count);
        o.addProperty("more_url", moreUrl);
        return o;
    }


    /** A user as the works' bean.UserBean reads it; "following" from the viewer's follows. */
    private static JsonObject authorJson(Req req, int uid) {
        JsonObject u = new JsonObject();
        JsonObject user = req.store().byId("users", uid);
        u.addProperty("userId", String.valueOf(uid));
        u.addProperty("name", user == null ? "" : str(user, "nickname"));
        u.addProperty("nickname", user == null ? "" : str(user, "nickname"));
        u.addProperty("icon", user == null ? "" : str(user, "icon"));
        u.addProperty("head", user == null ? "" : str(user, "head_image"));
        u.addProperty("signature", user == null ? "" : str(user, "user_signature"));
        Integer viewer = req.uid();
        u.addProperty("following", viewer != null && followOf(req.store(), viewer, uid) != null ? "1" : "0");
        return u;
    }

    private static JsonObject userInfo(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", Store.num(user, "uid"));
        o.addProperty("nickname", str(user, "nickname"));
        o.addProperty("head_image", str(user, "head_image"));
        o.addProperty("user_signature", str(user, "user_signature"));
        return o;
    }

    private static JsonArray tagsJson(JsonObject n) {
        JsonArray out = new JsonArray();
        if (n.has("tags") && n.get("tags").isJsonArray()) {
            for (JsonElement t : n.getAsJsonArray("tags")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", "");
                o.addProperty("name", t.isJsonObject() ? Store.str(t.getAsJsonObject(), "name") : t.getAsString());
                out.add(o);
            }
        }
        return out;
    }

    // ---- helpers ----

    private static boolean isStory(JsonObject n) {
        return Store.num(n, "single_page") == 1;
    }

    /** Novels (no status field in the core seed count as published) and published, passed stories. */
    private static boolean isPublic(JsonObject n) {
        if (!isStory(n)) return true;
        return Store.num(n, "status") > 0 && Store.num(n, "audit_status") == 0;
    }

    private static Comparator<JsonObject> newestFirst() {
        return Comparator.comparingLong((JsonObject o) -> Store.num(o, "update_time")).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject o) -> Store.num(o, "id")).reversed());
    }

    private static List<JsonObject> sortPinned(List<JsonObject> works) {
        List<JsonObject> out = new ArrayList<>(works);
        out.sort(Comparator.comparingLong((JsonObject o) -> Store.num(o, "is_top")).reversed());
        return out;
    }

    private static int firstType(Store store) {
        List<JsonObject> types = store.all("story_types");
        return types.isEmpty() ? 0 : Store.num(types.get(0), "id");
    }

    private static int chapters(Store store, JsonObject n) {
        if (isStory(n)) return 1;
        return store.where("chapters", "novel_id", Store.num(n, "id")).size();
    }

    /** The text's length without whitespace: a story's own text, a novel's chapters. */
    private static long words(Store store, JsonObject n) {
        if (isStory(n)) return str(n, "description").replaceAll("\\s+", "").length();
        long sum = 0;
        for (JsonObject c : store.where("chapters", "novel_id", Store.num(n, "id"))) {
            sum += str(c, "text").replaceAll("\\s+", "").length();
        }
        return sum;
    }

    private static JsonObject followOf(Store store, int uid, int target) {
        for (JsonObject f : store.where("follows", "uid", uid)) {
            if (Store.num(f, "target_uid") == target) return f;
        }
        return null;
    }


    private static String str(JsonObject o, String f) {
        String s = Store.str(o, f);
        return s == null ? "" : s;
    }
}
