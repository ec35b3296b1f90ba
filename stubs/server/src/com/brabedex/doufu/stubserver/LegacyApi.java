package com.brabedex.doufu.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Server stand-in paths of the legacy services (services/*) that no screen's handler
 * answers already (seed: data/seed/legacy.json): search, reviews ("sweep", type 29) with their
 * flowers and replies, CP pairings and tags, gift ranking, notes, drafts and chapters of one's own
 * novels, share rewards, likes, and the image upload (token, then the storage's upload host "/").
 */
final class LegacyApi {
    private static final int REVIEW = 29;
    private static final int NOVEL = 18;
    private static final int SHARE_SCORE = 5;
    private static final int SHARES_SCORED_PER_DAY = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    private LegacyApi() {
    }

    static void register(StubServer server) {
        server.route("/favorite/has_add", LegacyApi::hasCollect);
        // search
        server.route("/search/content", LegacyApi::searchWorks);
        server.route("/search/tag_info", req -> search(req, "tags", "name", 20));
        server.route("/search/user", LegacyApi::searchUsers);
        server.route("/search/comics", req -> search(req, "comics", "title", 20));
        // reviews, flowers, replies
        server.route("/novel_review/one", LegacyApi::review);
        server.route("/novel_review/add_flower", LegacyApi::reviewFlower);
        server.route("/novel_review/flower_users", req -> flowerUsers(req, REVIEW, req.param("review_id")));
        server.route("/flower/flower_users", req -> flowerUsers(req, req.intParam("object_type", NOVEL), req.param("id")));
        server.route("/novel_review/remove", LegacyApi::removeReview);
        server.route("/comment/post2", LegacyApi::postComment);
        server.route("/comment/index2", LegacyApi::comments);
        // CPs and tags
        server.route("/cps/mine", LegacyApi::myCps);
        server.route("/search/cps", LegacyApi::cpContent);
        server.route("/cps/follow", req -> followCp(req, true));
        server.route("/cps/unfollow", req -> followCp(req, false));
        server.route("/cps/hot", LegacyApi::hotCps);
        server.route("/cps/search", req -> search(req, "cps", "name", 20));
        server.route("/cps/saveSearch", LegacyApi::saveCpSearch);
        server.route("/tags/one", LegacyApi::tag);
        server.route("/tags/participate", LegacyApi::joinTag);
        server.route("/journals/topic", LegacyApi::tagJournals);
        server.route("/journals/default_tag", LegacyApi::defaultTags);
        server.route("/tags/search", req -> search(req, "tags", "name", 20));
        // gifts
        server.route("/rewardrecords/top", LegacyApi::giftRank);
        // notes
        server.route("/journals/mine", LegacyApi::userJournals);
        server.route("/journals/one", LegacyApi::journal);
        server.route("/journals/remove", LegacyApi::removeJournal);
        server.route("/requests/need", LegacyApi::needPermission);
        // drafts and chapters of one's own novels
        server.route("/drafts/myDrafts", LegacyApi::myDrafts);
        server.route("/drafts/draft", LegacyApi::draft);
        server.route("/drafts/save", LegacyApi::saveDraft);
        server.route("/drafts/remove", req -> changeDraft(req, true));
        server.route("/drafts/clear_timer", req -> changeDraft(req, false));
        server.route("/novel/save_chapter", LegacyApi::saveChapter);
        server.route("/post/removeTopicReply", LegacyApi::removeChapter);
        server.route("/entrance_item/work_options", LegacyApi::workOptions);
        // shares, likes, uploads
        server.route("/stat/share", LegacyApi::shareScore);
        server.route("/post/add_praise", req -> praise(req, true));
        server.route("/post/del_praise", req -> praise(req, false));
        server.route("/post/check_files", LegacyApi::uploadToken);
        server.route("/", LegacyApi::upload);
        // reading and buying (HomeMainServices)
        server.route("/post/topic", LegacyApi::chapters);
        server.route("/topic/offline_novel", LegacyApi::offlineNovel);
        server.route("/post/buy_chapter", LegacyApi::buyChapter);
        server.route("/post/auto_pay", LegacyApi::autoPay);
        server.route("/entrance_item/novel_more_category", LegacyApi::paidNovels);
        server.route("/square", LegacyApi::square);
        server.route("/tags/mine_num", LegacyApi::myCounts);
        server.route("/member/prompt", LegacyApi::prompt);
        server.route("/home/moreRecommendedPartnAlbums", LegacyApi::partnerNovels);
        // adverts: an ad service, not rebuilt; the stand-in has none to show
        server.route(new String[] {"/entrance_item/advert", "/ad/shelf_ad"}, req -> Json.ok(new ArrayList<JsonObject>()));
    }

    // ---- helpers ----

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean contains(JsonObject o, String field, String keyword) {
        String v = Store.str(o, field);
        return v != null && v.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT));
    }

    /** The public part of a user: uid, nickname, icon. */
    private static JsonObject userJson(Store store, int uid) {
        JsonObject u = store.byId("users", uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("nickname", u == null ? "" : Store.str(u, "nickname"));
        o.addProperty("icon", u == null ? "" : String.valueOf(Store.str(u, "icon")));
        return o;
    }

    private static JsonObject withUser(Store store, JsonObject o) {
        JsonObject c = o.deepCopy();
        c.add("user", userJson(store, Store.num(o, "uid")));
        return c;
    }

    private static JsonObject page(Json.Page p) {
        return p.toJson("list");
    }

    /** Newest first (by id). */
    private static List<JsonObject> newestFirst(List<JsonObject> l) {
        List<JsonObject> out = new ArrayList<>(l);
        Collections.sort(out, (a, b) -> Store.num(b, "id") - Store.num(a, "id"));
        return out;
    }

    // ---- search ----

    /** data {list,last,...}: objects of collection whose field contains the keyword (keyword or name). */
    private static Object search(Req req, String collection, String field, int size) {
        String keyword = req.param("keyword", req.param("name"));
        if (blank(keyword)) return Json.fail(Json.BAD_REQUEST, "请输入搜索内容");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : req.store().all(collection)) if (contains(o, field, keyword)) hits.add(o);
        return Json.ok(page(Json.page(hits, req, size)));
    }

    /**
     * What holds the keyword in its title or text, of the kinds in "types" (16 stories, 18 novels,
     * 29 reviews, 41-43 notes, drawings, cosplay; none: every kind): published works, reviews and
     * notes. is_finished and vip ("" any) and single_page 1 (one-page works alone) keep the works
     * that match; order names a field to sort by, largest first. Each row carries its object_type
     * (a story opens as a work, 18).
     */
    private static Object searchWorks(Req req) {
        String keyword = req.param("keyword");
        if (blank(keyword)) return Json.fail(Json.BAD_REQUEST, "请输入搜索内容");
        Store store = req.store();
        List<String> types = new ArrayList<>();
        for (String t : req.param("types", "").split(",")) if (!blank(t)) types.add(t.trim());
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject n : store.all("novels")) {
            boolean story = Store.num(n, "single_page") == 1;
            if (StoryApi.isPublic(n) && (types.isEmpty() || types.contains(story ? "16" : "18"))) hits.add(kind(n, NOVEL));
        }
        if (types.isEmpty() || types.contains(String.valueOf(REVIEW))) {
            for (JsonObject r : store.all("reviews")) hits.add(kind(r, REVIEW));
        }
        for (JsonObject j : store.all("journals")) {
            if (types.isEmpty() || types.contains(Store.str(j, "object_type"))) hits.add(kind(j, Store.num(j, "object_type")));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : hits) {
            if (!contains(o, "title", keyword) && !contains(o, "description", keyword) && !contains(o, "content", keyword)) continue;
            if (!is(o, "finished", req.param("is_finished")) || !is(o, "is_vip", req.param("vip"))) continue;
            if (req.intParam("single_page", 0) == 1 && Store.num(o, "single_page") != 1) continue;
            found.add(withUser(store, o));
        }
        String order = req.param("order", "");
        if (!blank(order)) Collections.sort(found, (a, b) -> Store.num(b, order.trim()) - Store.num(a, order.trim()));
        return Json.ok(page(Json.page(found, req, 20)));
    }

    /** A copy of o saying its object_type. */
    private static JsonObject kind(JsonObject o, int objectType) {
        JsonObject c = o.deepCopy();
        c.addProperty("object_type", objectType);
        return c;
    }

    /** True when value is blank (any) or o holds field with that value. */
    private static boolean is(JsonObject o, String field, String value) {
        return blank(value) || value.trim().equals(Store.str(o, field));
    }

    private static Object searchUsers(Req req) {
        String name = req.param("nickname");
        if (blank(name)) return Json.fail(Json.BAD_REQUEST, "请输入搜索内容");
        Store store = req.store();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject u : store.all("users")) {
            if (contains(u, "nickname", name)) hits.add(userJson(store, Store.num(u, "uid")));
        }
        return Json.ok(page(Json.page(hits, req, 20)));
    }

    private static Object hasCollect(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        String id = req.param("id", "");
        String type = req.param("object_type", "");
        boolean has = false;
        for (JsonObject c : req.store().where("collects", "uid", uid)) {
            if (id.equals(Store.str(c, "object_id")) && type.equals(Store.str(c, "object_type"))) has = true;
        }
        return Json.ok(Json.obj("has_add", has));
    }

    // ---- reviews, flowers, replies ----

    private static Object review(Req req) {
        Store store = req.store();
        JsonObject r = store.byId("reviews", req.param("review_id"));
        if (r == null) return Json.fail(Json.NOT_FOUND, "书评不存在");
        JsonObject o = withUser(store, r);
        o.addProperty("comment_count", commentsOf(store, REVIEW, Store.num(r, "id")).size());
        return Json.ok(o);
    }

    /** num flowers from the user's balance to a review. */
    private static Object reviewFlower(Req req) {
        if (req.uid() == null) return Json.needLogin();
        JsonObject r = req.store().byId("reviews", req.param("review_id"));
        if (r == null) return Json.fail(Json.NOT_FOUND, "书评不存在");
        return NovelApi.giveFlowers(req, r, REVIEW);
    }

    /** data {list: [{uid,nickname,icon,num}]}: givers of flowers to one object, most first. */
    private static Object flowerUsers(Req req, int objectType, String id) {
        if (blank(id)) return Json.fail(Json.BAD_REQUEST, "缺少作品编号");
        Store store = req.store();
        Map<Integer, Integer> sums = new LinkedHashMap<>();
        for (JsonObject f : store.where("flower_records", "object_id", id.trim())) {
            if (Store.num(f, "object_type") != objectType) continue;
            int uid = Store.num(f, "uid");
            sums.put(uid, (sums.containsKey(uid) ? sums.get(uid) : 0) + Store.num(f, "num"));
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : sums.entrySet()) {
            JsonObject u = userJson(store, e.getKey());
            u.addProperty("num", e.getValue());
            list.add(u);
        }
        Collections.sort(list, (a, b) -> Store.num(b, "num") - Store.num(a, "num"));
        return Json.ok(page(Json.page(list, req, 20)));
    }

    private static Object removeReview(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        JsonObject r = req.store().byId("reviews", req.param("review_id"));
        if (r == null) return Json.fail(Json.NOT_FOUND, "书评不存在");
        if (Store.num(r, "uid") != uid) return Json.fail(Json.FORBIDDEN, "只能删除自己的书评");
        req.store().remove("reviews", r);
        return Json.ok(Json.obj("res", 1));
    }

    private static List<JsonObject> commentsOf(Store store, int type, int id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.where("legacy_comments", "target_id", id)) {
            if (Store.num(c, "target_type") == type) out.add(c);
        }
        return out;
    }

    private static Object postComment(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        String text = req.param("comment_content");
        if (blank(text)) return Json.fail(Json.BAD_REQUEST, "评论内容不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("uid", uid);
        c.addProperty("target_type", req.intParam("target_type", 0));
        c.addProperty("target_id", req.intParam("target_id", 0));
        c.addProperty("comment_content", text);
        c.addProperty("time", Store.now());
        req.store().insert("legacy_comments", c);
        return Json.ok(withUser(req.store(), c));
    }

    private static Object comments(Req req) {
        Store store = req.store();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : newestFirst(commentsOf(store, req.intParam("target_type", 0), req.intParam("target_id", 0)))) {
            list.add(withUser(store, c));
        }
        return Json.ok(page(Json.page(list, req, 20)));
    }

    // ---- CPs and tags ----

    private static JsonObject cpJson(Store store, JsonObject cp, Integer viewer) {
        JsonObject o = cp.deepCopy();
        int id = Store.num(cp, "id");
        int followers = store.where("cp_follows", "cp_id", id).size();
        o.addProperty("follow_count", followers);
        boolean followed = false;
        if (viewer != null) {
            for (JsonObject f : store.where("cp_follows", "cp_id", id)) if (Store.num(f, "uid") == viewer) followed = true;
        }
        o.addProperty("is_follow", followed);
        return o;
    }

    private static Object myCps(Req req) {
        Store store = req.store();
        int uid = req.intParam("user_id", req.uid() == null ? 0 : req.uid());
        JsonArray list = new JsonArray();
        for (JsonObject f : store.where("cp_follows", "uid", uid)) {
            JsonObject cp = store.byId("cps", Store.num(f, "cp_id"));
            if (cp != null) list.add(cpJson(store, cp, req.uid()));
        }
        return Json.ok(Json.obj("list", list));
    }

    /** Works tagged with a tag of the CPs in "types" (CP ids, comma separated). */
    private static Object cpContent(Req req) {
        Store store = req.store();
        List<String> tagNames = new ArrayList<>();
        for (String id : req.param("types", "").split(",")) {
            if (blank(id)) continue;
            for (JsonObject t : store.where("tags", "cp_id", id.trim())) tagNames.add(Store.str(t, "name"));
        }
        List<JsonObject> works = new ArrayList<>();
        for (JsonObject n : store.all("novels")) {
            if (n.has("tags") && n.get("tags").isJsonArray()) {
                for (com.google.gson.JsonElement t : n.getAsJsonArray("tags")) {
                    if (tagNames.contains(t.getAsString())) {
                        works.add(withUser(store, n));
                        break;
                    }
                }
            }
        }
        return Json.ok(page(Json.page(works, req, 20)));
    }

    private static Object followCp(Req req, boolean follow) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        JsonObject cp = store.byId("cps", req.param("id"));
        if (cp == null) return Json.fail(Json.NOT_FOUND, "CP不存在");
        JsonObject existing = null;
        for (JsonObject f : store.where("cp_follows", "cp_id", Store.num(cp, "id"))) if (Store.num(f, "uid") == uid) existing = f;
        if (follow) {
            if (existing != null) return Json.fail(Json.BAD_REQUEST, "已关注");
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid);
            f.addProperty("cp_id", Store.num(cp, "id"));
            store.insert("cp_follows", f);
        } else {
            if (existing == null) return Json.fail(Json.BAD_REQUEST, "尚未关注");
            store.remove("cp_follows", existing);
        }
        return Json.ok(cpJson(store, cp, uid));
    }

    private static Object hotCps(Req req) {
        Store store = req.store();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cp : store.all("cps")) list.add(cpJson(store, cp, req.uid()));
        Collections.sort(list, (a, b) -> (Store.num(b, "hot") + Store.num(b, "follow_count"))
                - (Store.num(a, "hot") + Store.num(a, "follow_count")));
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return Json.ok(Json.obj("list", a));
    }

    private static Object saveCpSearch(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        if (blank(req.param("from")) || blank(req.param("to"))) return Json.fail(Json.BAD_REQUEST, "请选择CP双方");
        JsonObject s = new JsonObject();
        s.addProperty("uid", uid);
        s.addProperty("from", req.param("from"));
        s.addProperty("to", req.param("to"));
        s.addProperty("time", Store.now());
        req.store().insert("cp_searches", s);
        return Json.ok(Json.obj("id", Store.num(s, "id")));
    }

    private static Object tag(Req req) {
        Store store = req.store();
        JsonObject t = req.has("id") ? store.byId("tags", req.param("id")) : store.first("tags", "name", req.param("name", ""));
        if (t == null) return Json.fail(Json.NOT_FOUND, "标签不存在");
        JsonObject o = t.deepCopy();
        List<JsonObject> members = store.where("tag_members", "tag_id", Store.num(t, "id"));
        o.addProperty("participate_count", members.size());
        boolean joined = false;
        Integer uid = req.uid();
        for (JsonObject m : members) if (uid != null && Store.num(m, "uid") == uid) joined = true;
        o.addProperty("is_participate", joined);
        return Json.ok(o);
    }

    private static Object joinTag(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        JsonObject t = store.byId("tags", req.param("tag_id"));
        if (t == null) return Json.fail(Json.NOT_FOUND, "标签不存在");
        for (JsonObject m : store.where("tag_members", "tag_id", Store.num(t, "id"))) {
            if (Store.num(m, "uid") == uid) return Json.fail(Json.BAD_REQUEST, "已参与");
        }
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("tag_id", Store.num(t, "id"));
        store.insert("tag_members", m);
        return Json.ok(Json.obj("participate_count", store.where("tag_members", "tag_id", Store.num(t, "id")).size()));
    }

    private static Object tagJournals(Req req) {
        Store store = req.store();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject j : newestFirst(store.where("journals", "tag_id", req.param("tag_id", "")))) list.add(withUser(store, j));
        return Json.ok(page(Json.page(list, req, 20)));
    }

    private static Object defaultTags(Req req) {
        JsonArray list = Store.copy(req.store().where("tags", "object_type", req.param("object_type", "")));
        return Json.ok(Json.obj("list", list));
    }

    // ---- gifts ----

    /** data {list: [{uid,nickname,icon,amount}]}: who gave the most coins' worth of gifts to a work. */
    private static Object giftRank(Req req) {
        Store store = req.store();
        String id = req.param("object_id");
        if (blank(id)) return Json.fail(Json.BAD_REQUEST, "缺少作品编号");
        Map<Integer, Integer> sums = new LinkedHashMap<>();
        for (JsonObject r : store.where("reward_records", "object_id", id.trim())) {
            if (req.has("object_type") && Store.num(r, "object_type") != req.intParam("object_type", 0)) continue;
            int uid = Store.num(r, "uid");
            sums.put(uid, (sums.containsKey(uid) ? sums.get(uid) : 0) + Store.num(r, "amount"));
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : sums.entrySet()) {
            JsonObject u = userJson(store, e.getKey());
            u.addProperty("amount", e.getValue());
            list.add(u);
        }
        Collections.sort(list, (a, b) -> Store.num(b, "amount") - Store.num(a, "amount"));
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return Json.ok(Json.obj("list", a));
    }

    // ---- notes ----

    private static Object userJournals(Req req) {
        Store store = req.store();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject j : newestFirst(store.where("journals", "uid", req.param("user_id", "")))) {
            if (!req.has("object_type") || blank(req.param("object_type"))
                    || req.param("object_type").equals(Store.str(j, "object_type"))) {
                list.add(withUser(store, j));
            }
        }
        return Json.ok(page(Json.page(list, req, 20)));
    }

    private static Object journal(Req req) {
        Store store = req.store();
        JsonObject j = store.byId("journals", req.param("id"));
        if (j == null) return Json.fail(Json.NOT_FOUND, "内容不存在");
        JsonObject o = withUser(store, j);
        o.addProperty("comment_count", commentsOf(store, Store.num(j, "object_type"), Store.num(j, "id")).size());
        return Json.ok(o);
    }

    private static Object removeJournal(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        JsonObject j = req.store().byId("journals", req.param("id"));
        if (j == null) return Json.fail(Json.NOT_FOUND, "内容不存在");
        if (Store.num(j, "uid") != uid) return Json.fail(Json.FORBIDDEN, "只能删除自己的内容");
        req.store().remove("journals", j);
        return Json.ok(Json.obj("res", 1));
    }

    /** data {need}: the pop-up about creation rights is needed for a user who is no signed author. */
    private static Object needPermission(Req req) {
        JsonObject user = req.user();
        if (user == null) return Json.needLogin();
        return Json.ok(Json.obj("need", Store.num(user, "sign_author") != 1));
    }

    // ---- drafts and chapters ----

    /** The novel id if it is the user's own; else null. */
    private static JsonObject ownNovel(Store store, int uid, String novelId) {
        JsonObject n = store.byId("novels", novelId);
        return n != null && Store.num(n, "uid") == uid ? n : null;
    }

    private static Object myDrafts(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        if (ownNovel(store, uid, req.param("object_id")) == null) return Json.fail(Json.FORBIDDEN, "只能查看自己作品的草稿");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : newestFirst(store.where("drafts", "object_id", req.param("object_id").trim()))) {
            if (Store.num(d, "uid") == uid) list.add(withUser(store, d));
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return Json.ok(Json.obj("list", a));
    }

    private static JsonObject ownDraft(Req req, int uid) {
        JsonObject d = req.store().byId("drafts", req.param("id"));
        return d != null && Store.num(d, "uid") == uid ? d : null;
    }

    private static Object draft(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        JsonObject d = ownDraft(req, uid);
        if (d == null) return Json.fail(Json.NOT_FOUND, "草稿不存在");
        return Json.ok(withUser(req.store(), d));
    }

    private static Object saveDraft(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        if (ownNovel(store, uid, req.param("object_id")) == null) return Json.fail(Json.FORBIDDEN, "只能给自己的作品写草稿");
        if (blank(req.param("content"))) return Json.fail(Json.BAD_REQUEST, "内容不能为空");
        JsonObject d;
        if (!blank(req.param("id"))) {
            d = ownDraft(req, uid);
            if (d == null) return Json.fail(Json.NOT_FOUND, "草稿不存在");
        } else {
            d = new JsonObject();
            d.addProperty("uid", uid);
            d.addProperty("object_id", req.intParam("object_id", 0));
            store.insert("drafts", d);
        }
        d.addProperty("type", req.intParam("type", NOVEL));
        d.addProperty("content", req.param("content"));
        d.addProperty("description", req.param("description", ""));
        d.addProperty("extral_text", req.param("extral_text", ""));
        d.addProperty("timer_at", req.intParam("timer_at", 0));
        d.addProperty("time", Store.now());
        return Json.ok(withUser(store, d));
    }

    private static Object changeDraft(Req req, boolean remove) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        JsonObject d = ownDraft(req, uid);
        if (d == null) return Json.fail(Json.NOT_FOUND, "草稿不存在");
        if (remove) req.store().remove("drafts", d);
        else d.addProperty("timer_at", 0);
        return Json.ok(Json.obj("res", 1));
    }

    /** Publishes (or edits, with article_id) a chapter of the user's own novel; a used draft goes. */
    private static Object saveChapter(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        JsonObject n = ownNovel(store, uid, req.param("topic_id"));
        if (n == null) return Json.fail(Json.FORBIDDEN, "只能给自己的作品发布章节");
        String title = req.param("article_title");
        String text = req.param("text");
        if (blank(title) || blank(text)) return Json.fail(Json.BAD_REQUEST, "标题和正文不能为空");
        int novelId = Store.num(n, "id");
        JsonObject c;
        if (!blank(req.param("article_id"))) {
            c = store.byId("chapters", req.param("article_id"));
            if (c == null || Store.num(c, "novel_id") != novelId) return Json.fail(Json.NOT_FOUND, "章节不存在");
        } else {
            c = new JsonObject();
            c.addProperty("novel_id", novelId);
            c.addProperty("sort", store.where("chapters", "novel_id", novelId).size() + 1);
            c.addProperty("price", 0);
            c.addProperty("vip", 0);
            c.addProperty("need_pay", 0);
            store.insert("chapters", c);
        }
        c.addProperty("title", title);
        c.addProperty("text", text);
        c.addProperty("update_time", Store.now());
        n.addProperty("update_time", Store.now());
        if (!blank(req.param("draft_id"))) {
            JsonObject d = store.byId("drafts", req.param("draft_id"));
            if (d != null && Store.num(d, "uid") == uid) store.remove("drafts", d);
        }
        return Json.ok(Json.obj("article_id", Store.num(c, "id")));
    }

    private static Object removeChapter(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        JsonObject c = store.byId("chapters", req.param("id"));
        if (c == null) return Json.fail(Json.NOT_FOUND, "章节不存在");
        if (ownNovel(store, uid, Store.str(c, "novel_id")) == null) return Json.fail(Json.FORBIDDEN, "只能删除自己作品的章节");
        store.remove("chapters", c);
        return Json.ok(Json.obj("res", 1));
    }

    /** data {categories}: what a work can be filed under. */
    private static Object workOptions(Req req) {
        return Json.ok(Json.obj("categories", Store.copy(req.store().all("categories"))));
    }

    // ---- shares, likes, uploads ----

    /** A share: the first SHARES_SCORED_PER_DAY of a day earn SHARE_SCORE beans (data.score_result.score). */
    private static Object shareScore(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int todays = 0;
        for (JsonObject s : store.where("share_stats", "uid", uid)) if (today.equals(Store.str(s, "day"))) todays++;
        int score = todays < SHARES_SCORED_PER_DAY ? SHARE_SCORE : 0;
        JsonObject s = new JsonObject();
        s.addProperty("uid", uid);
        s.addProperty("object_id", req.param("id", ""));
        s.addProperty("object_type", req.param("object_type", ""));
        s.addProperty("social_type", req.param("social_type", ""));
        s.addProperty("day", today);
        s.addProperty("score", score);
        store.insert("share_stats", s);
        return Json.ok(Json.obj("score_result", Json.obj("score", score)));
    }

    private static Object praise(Req req, boolean add) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        String id = req.param("object_id");
        if (blank(id)) return Json.fail(Json.BAD_REQUEST, "缺少作品编号");
        JsonObject mine = null;
        for (JsonObject p : store.where("praises", "object_id", id.trim())) if (Store.num(p, "uid") == uid) mine = p;
        if (add && mine == null) {
            JsonObject p = new JsonObject();
            p.addProperty("uid", uid);
            p.addProperty("object_id", id.trim());
            store.insert("praises", p);
        } else if (!add && mine != null) {
            store.remove("praises", mine);
        }
        JsonObject data = new JsonObject();
        data.addProperty("praise_count", store.where("praises", "object_id", id.trim()).size());
        data.addProperty("has_praise", add);
        return Json.ok(data);
    }

    /** data {token, exists}: an upload token, and which of the named files (path[i]) are stored already. */
    private static Object uploadToken(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        JsonArray exists = new JsonArray();
        for (int i = 0; req.has("path[" + i + "]"); i++) {
            String key = req.param("path[" + i + "]");
            if (store.first("uploads", "key", key) != null) exists.add(key);
        }
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        JsonObject t = new JsonObject();
        t.addProperty("uid", uid);
        t.addProperty("token", token.toString());
        store.insert("upload_tokens", t);
        JsonObject data = new JsonObject();
        data.addProperty("token", token.toString());
        data.add("exists", exists);
        return Json.ok(data);
    }

    /**
     * The storage's form upload (token, file): {key, hash}; the file is kept and served at /{key}
     * (AccountApi). A bad token is refused as the storage does.
     */
    private static Object upload(Req req) throws Exception {
        if (!req.isPost()) return new StubServer.Reply(404, "application/json", Json.fail(404, "no such path: /").toString());
        JsonObject token = req.store().first("upload_tokens", "token", req.param("token", ""));
        byte[] file = req.file("file");
        if (token == null) return new StubServer.Reply(401, "application/json", "{\"error\":\"bad token\"}");
        if (file == null || file.length == 0) return new StubServer.Reply(400, "application/json", "{\"error\":\"no file\"}");
        byte[] digest = MessageDigest.getInstance("SHA-384").digest(file);
        StringBuilder hex = new StringBuilder();
        for (byte x : digest) hex.append(String.format("%02x", x & 0xff));
        String key = hex + ".png";
        JsonObject u = req.store().first("uploads", "key", key);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("key", key);
            u.addProperty("uid", Store.num(token, "uid"));
            u.addProperty("size", file.length);
            u.addProperty("data", java.util.Base64.getEncoder().encodeToString(file));
            req.store().insert("uploads", u);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("hash", hex.toString());
        return answer;
    }

    // ---- reading and buying ----

    private static JsonObject chapterJson(Store store, Integer uid, JsonObject c, boolean withText) {
        JsonObject o = c.deepCopy();
        boolean needPay = NovelApi.needPay(store, uid, c);
        o.addProperty("need_pay", needPay ? 1 : 0);
        if (!withText || needPay) o.remove("text");
        return o;
    }

    private static List<JsonObject> chaptersOf(Store store, String novelId) {
        List<JsonObject> l = new ArrayList<>(store.where("chapters", "novel_id", novelId == null ? "" : novelId.trim()));
        Collections.sort(l, (a, b) -> Store.num(a, "sort") - Store.num(b, "sort"));
        return l;
    }

    /** The chapters of a novel in reading order (order=1: newest first), paged; no texts. */
    private static Object chapters(Req req) {
        Store store = req.store();
        if (store.byId("novels", req.param("topic_id")) == null) return Json.fail(Json.NOT_FOUND, "作品不存在");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : chaptersOf(store, req.param("topic_id"))) list.add(chapterJson(store, req.uid(), c, false));
        if ("1".equals(req.param("order"))) Collections.reverse(list);
        return Json.ok(page(Json.page(list, req, 10)));
    }

    /** For reading offline: every chapter, with its text where the reader may read it. */
    private static Object offlineNovel(Req req) {
        Store store = req.store();
        if (store.byId("novels", req.param("novel_id")) == null) return Json.fail(Json.NOT_FOUND, "作品不存在");
        JsonArray list = new JsonArray();
        for (JsonObject c : chaptersOf(store, req.param("novel_id"))) list.add(chapterJson(store, req.uid(), c, true));
        return Json.ok(Json.obj("list", list));
    }

    /** One paid chapter, paid from the user's coins. */
    private static Object buyChapter(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        JsonObject c = store.byId("chapters", req.param("object_id"));
        if (c == null) return Json.fail(Json.NOT_FOUND, "章节不存在");
        if (!NovelApi.needPay(store, uid, c)) return Json.fail(Json.BAD_REQUEST, "无需购买");
        JsonObject user = store.byId("users", uid);
        int price = Store.num(c, "price");
        if (Store.num(user, "coin_count") < price) return Json.fail(Json.NO_COINS, "豆币余额不足，请先充值");
        CoinApi.spend(store, user, price, "购买章节", String.valueOf(Store.str(store.byId("novels", Store.num(c, "novel_id")), "title")));
        JsonObject b = new JsonObject();
        b.addProperty("uid", uid);
        b.addProperty("chapter_id", Store.num(c, "id"));
        b.addProperty("price", price);
        b.addProperty("time", Store.now());
        store.insert("chapter_buys", b);
        JsonObject data = chapterJson(store, uid, c, true);
        data.addProperty("coin_count", Store.num(user, "coin_count"));
        return Json.ok(data);
    }

    /** Turns on auto-purchase of a novel's paid chapters for the user. */
    private static Object autoPay(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        JsonObject n = store.byId("novels", req.param("object_id"));
        if (n == null) return Json.fail(Json.NOT_FOUND, "作品不存在");
        boolean on = false;
        for (JsonObject a : store.where("auto_pays", "user_id", uid)) {
            if (Store.num(a, "object_id") == Store.num(n, "id") && Store.num(a, "object_type") == NOVEL) on = true;
        }
        if (!on) {
            JsonObject a = new JsonObject();
            a.addProperty("user_id", uid);
            a.addProperty("object_id", Store.num(n, "id"));
            a.addProperty("object_type", NOVEL);
            store.insert("auto_pays", a);
        }
        return Json.ok(Json.obj("auto_pay", true));
    }

    /** Novels with paid chapters, paged. */
    private static Object paidNovels(Req req) {
        Store store = req.store();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : store.all("novels")) if (Store.num(n, "is_vip") == 1) list.add(withUser(store, n));
        return Json.ok(page(Json.page(list, req, 20)));
    }

    /** The novels of one partner (their author), paged. */
    private static Object partnerNovels(Req req) {
        Store store = req.store();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : store.where("novels", "uid", req.param("part", ""))) list.add(withUser(store, n));
        return Json.ok(page(Json.page(list, req, 20)));
    }

    /** The newest notes and novels together, newest first. */
    private static Object square(Req req) {
        Store store = req.store();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject j : store.all("journals")) all.add(withUser(store, j));
        for (JsonObject n : store.all("novels")) {
            JsonObject o = withUser(store, n);
            o.addProperty("object_type", NOVEL);
            o.addProperty("time", Store.num(n, "update_time"));
            all.add(o);
        }
        Collections.sort(all, (a, b) -> Store.num(b, "time") - Store.num(a, "time"));
        return Json.ok(page(Json.page(all, req, 20)));
    }

    /** The bookshelf counts: collected works, joined tags, followed CPs. */
    private static Object myCounts(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        JsonObject data = new JsonObject();
        data.addProperty("collect_num", store.where("collects", "uid", uid).size());
        data.addProperty("tag_num", store.where("tag_members", "uid", uid).size());
        data.addProperty("cp_num", store.where("cp_follows", "uid", uid).size());
        return Json.ok(data);
    }

    /** The notice shown before publishing a work of object_type (seed "prompts"). */
    private static Object prompt(Req req) {
        JsonObject p = req.store().first("prompts", "object_type", req.param("object_type", ""));
        if (p == null) return Json.fail(Json.NOT_FOUND, "没有须知");
        return Json.ok(p.deepCopy());
    }
}
