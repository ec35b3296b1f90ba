package com.brabedex.doufu.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Server stand-in paths of the novel area (seed: data/seed/novel.json): a novel's detail,
 * recommendations, chapters and their text, collections, follows, the whole-book and all-chapter
 * purchases paid with the user's coins (users.coin_count), flowers (flower_balances) and gifts
 * (paid with coins), and the category browser's groups and filtered, sorted, paged lists.
 * Novels, chapters, users, collects and follows are the shared collections of the other seeds.
 */
final class NovelApi {
    static final String HOST = "http://api.novelapp.example";
    /** object_type of a novel. */
    static final int NOVEL = 18;
    /** object_type of a review; of a note, a drawing and a cosplay (the "journals"). */
    static final int REVIEW = 29;
    static final int NOTE = 41;
    static final int COSER = 43;
    /** The chapter text path holds the novel id (the editor's form: the chapter id): /post/view/{id}; ids up to this are served. */
    static final int MAX_VIEW_ID = 2000;

    private NovelApi() {
    }

    static void register(StubServer server) {
        server.route("/topic/novel", NovelApi::detail);
        server.route("/relating/relating_novel", NovelApi::recommend);
        server.route("/sharerecords/get_shares", NovelApi::shareRank);
        server.route("/Booklist/Related", NovelApi::bookLists);
        server.route("/user/msg_center/user_attracted", req -> follow(req, true));
        server.route("/user/msg_center/cancel_attracted", req -> follow(req, false));
        server.route("/favorite/add", req -> collect(req, true));
        server.route("/favorite/remove", req -> collect(req, false));
        server.route("/novel/chapter_list", NovelApi::chapterList);
        for (int id = 1; id <= MAX_VIEW_ID; id++) server.route("/post/view/" + id, NovelApi::chapterText);
        server.route("/full_buy/buy", NovelApi::buyBook);
        server.route("/Novel/BatchBuy", NovelApi::buyAllChapters);
        server.route("/flower/give", NovelApi::giveFlowers);
        server.route("/gifts/index", NovelApi::gifts);
        server.route("/rewardrecords/reward", NovelApi::reward);
        server.route("/entrance_item/novel_category", NovelApi::categoryGroups);
        server.route("/entrance_item/novel_category_list", NovelApi::categoryList);
    }

    // ---- detail and recommendations ----

    /**
     * data {topic: the novel as NovelDetailBean reads it (for the viewer), has_permissions: 1 when
     * others may see the work}. A read is counted unless the author's editor asks (write=1).
     */
    private static Object detail(Req req) {
        Store store = req.store();
        JsonObject n = store.byId("novels", req.param("topic_id"));
        if (n == null) return Json.fail(Json.NOT_FOUND, "作品不存在");
        if (req.intParam("write", 0) != 1) n.addProperty("read_times", Store.num(n, "read_times") + 1);
        Integer viewer = req.uid();
        int id = Store.num(n, "id");
        JsonObject t = StoryApi.topicJson(req, n);
        t.addProperty("des", str(n, "description"));
        t.add("images", covers(n));
        t.addProperty("star", "0");
        t.addProperty("star_times", "0");
        t.addProperty("flowerCount", Store.num(n, "flower_count"));
        t.addProperty("reward_sum", rewardSum(store, id));
        t.addProperty("month_ticket_sum", 0);
        t.addProperty("has_fav", viewer != null && collectOf(store, viewer, NOVEL, id) != null);
        float total = 0;
        for (JsonObject c : chapters(store, id)) if (Store.num(c, "vip") > 0) total += Store.num(c, "price");
        t.addProperty("total_price", total);
        t.addProperty("end_price", Store.num(n, "end_price"));
        t.addProperty("is_full_paid", viewer != null && fullBuyOf(store, viewer, id) != null);
        if (n.has("full_activity")) t.add("full_activity", n.get("full_activity").deepCopy());
        t.addProperty("recommend_text", str(n, "recommend_text"));
        if (fullPrice(n) > 0) t.addProperty("fullBuyTxt", "全本购买 " + fullPrice(n) + "豆币");
        JsonArray hot = new JsonArray();
        List<JsonObject> comments = new ArrayList<>(store.where("story_comments", "topic_id", id));
        comments.sort(Comparator.comparingInt((JsonObject c) -> likes(c)).reversed());
        for (JsonObject c : comments) {
            if (hot.size() == 3) break;
            hot.add(CommentApi.commentJson(store, c, viewer));
        }
        t.add("hot_comments", hot);
        JsonObject data = new JsonObject();
        data.add("topic", t);
        data.addProperty("has_permissions", StoryApi.isPublic(n) ? 1 : 0);
        return Json.ok(data);
    }

    /**
     * user_id > 0: that author's other works; else novel_id: novels sharing its category or a tag.
     * Only works that others may see (StoryApi.isPublic).
     * A page of "size" from "begin" (size 0: all). data {list, begin (next), has_more}.
     */
    private static Object recommend(Req req) {
        Store store = req.store();
        int userId = req.intParam("user_id", 0);
        int novelId = req.intParam("novel_id", 0);
        List<JsonObject> found = new ArrayList<>();
        JsonObject base = store.byId("novels", novelId);
        for (JsonObject n : store.all("novels")) {
            int id = Store.num(n, "id");
            if (id == novelId || !StoryApi.isPublic(n)) continue;
            if (userId > 0) {
                if (Store.num(n, "uid") == userId) found.add(n);
            } else if (base != null && (Store.num(n, "category_id") == Store.num(base, "category_id") && Store.num(n, "category_id") > 0
                    || shareTag(n, base))) {
                found.add(n);
            }
        }
        int begin = Math.max(0, req.intParam("begin", 0));
        int size = req.intParam("size", 0);
        int end = size <= 0 ? found.size() : Math.min(found.size(), begin + size);
        JsonArray list = new JsonArray();
        for (int i = Math.min(begin, end); i < end; i++) {
            JsonObject n = found.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.num(n, "id"));
            o.addProperty("single_page", Store.num(n, "single_page"));
            o.addProperty("topic_title", str(n, "title"));
            o.addProperty("with_image", str(n, "thumbnail"));
            o.addProperty("with_image_w", str(n, "thumbnail"));
            o.addProperty("is_vip", Store.num(n, "is_vip"));
            o.addProperty("description", str(n, "description"));
            o.add("user", CommentApi.userJson(store, Store.num(n, "uid")));
            o.addProperty("tags2", String.join(" ", tags(n)));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("begin", end);
        data.addProperty("has_more", end < found.size());
        return Json.ok(data);
    }

    /** The users who shared the work, latest first: data {list [{id, user_id, user}], count, last}. */
    private static Object shareRank(Req req) {
        Store store = req.store();
        int objectId = req.intParam("object_id", 0);
        List<JsonObject> shares = new ArrayList<>();
        for (JsonObject s : store.all("share_records")) {
            if (Store.num(s, "object_id") == objectId) shares.add(s);
        }
        JsonArray list = new JsonArray();
        Set<Integer> seen = new LinkedHashSet<>();
        for (int i = shares.size() - 1; i >= 0; i--) {
            int uid = Store.num(shares.get(i), "uid");
            if (!seen.add(uid)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.num(shares.get(i), "id"));
            o.addProperty("user_id", uid);
            o.add("user", CommentApi.userJson(store, uid));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("count", shares.size());
        data.addProperty("last", 0);
        return Json.ok(data);
    }

    /** The book lists holding the novel: data {list}. */
    private static Object bookLists(Req req) {
        Store store = req.store();
        int novelId = req.intParam("novel_id", 0);
        JsonArray list = new JsonArray();
        for (JsonObject b : store.all("book_lists")) {
            if (!contains(b.getAsJsonArray("novel_ids"), novelId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.num(b, "id"));
            o.addProperty("title", str(b, "title"));
            o.addProperty("cover", str(b, "cover"));
            o.addProperty("desc", str(b, "desc"));
            o.addProperty("status_info", b.getAsJsonArray("novel_ids").size() + "本");
            o.add("user", CommentApi.userJson(store, Store.num(b, "uid")));
            list.add(o);
        }
        return Json.ok(Json.obj("list", list));
    }

    // ---- follows and collections ----

    /** Follow: data {user_uid, attention_user_uid, is_friend}; unfollow: data "ok". */
    private static Object follow(Req req, boolean on) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        int target = req.intParam("attention_user_uid", 0);
        if (store.byId("users", target) == null) return Json.fail(Json.NOT_FOUND, "用户不存在");
        if (target == uid) return Json.fail(Json.BAD_REQUEST, "不能关注自己");
        JsonObject f = followOf(store, uid, target);
        if (!on) {
            if (f == null) return Json.fail(Json.BAD_REQUEST, "尚未关注");
            store.remove("follows", f);
            return Json.ok("ok");
        }
        if (f == null) {
            f = new JsonObject();
            f.addProperty("uid", uid);
            f.addProperty("target_uid", target);
            store.insert("follows", f);
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_uid", uid);
        data.addProperty("attention_user_uid", target);
        data.addProperty("is_friend", followOf(store, target, uid) != null ? 1 : 0);
        return Json.ok(data);
    }

    /** Adds or removes the signed-in user's collection of a work (id, object_type). */
    private static Object collect(Req req, boolean add) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        int id = req.intParam("id", 0);
        int type = req.intParam("object_type", NOVEL);
        JsonObject n = objectOf(store, type, req.param("id"));
        if (n == null) return Json.fail(Json.NOT_FOUND, "作品不存在");
        JsonObject c = collectOf(store, uid, type, id);
        if (add) {
            if (c != null) return Json.fail(Json.BAD_REQUEST, "已收藏");
            c = new JsonObject();
            c.addProperty("uid", uid);
            c.addProperty("object_id", id);
            c.addProperty("object_type", type);
            c.addProperty("time", Store.now());
            c.addProperty("read_time", Store.now());
            store.insert("collects", c);
        } else {
            if (c == null) return Json.fail(Json.BAD_REQUEST, "尚未收藏");
            store.remove("collects", c);
        }
        n.addProperty("collect_times", collectTimes(store, type, id));
        return Json.ok(Json.obj("collect_times", Store.num(n, "collect_times")));
    }

    // ---- chapters ----

    /** data {list}: the chapters in reading order (order=desc: reversed), need_pay for the viewer. */
    private static Object chapterList(Req req) {
        Store store = req.store();
        int novelId = req.intParam("novel_id", 0);
        if (store.byId("novels", novelId) == null) return Json.fail(Json.NOT_FOUND, "作品不存在");
        Integer viewer = req.uid();
        List<JsonObject> chapters = chapters(store, novelId);
        if ("desc".equals(req.param("order"))) java.util.Collections.reverse(chapters);
        JsonArray list = new JsonArray();
        for (JsonObject c : chapters) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.num(c, "id"));
            o.addProperty("title", str(c, "title"));
            o.addProperty("vip", Store.num(c, "vip"));
            o.addProperty("price", Store.num(c, "price"));
            o.addProperty("need_pay", needPay(store, viewer, c));
            o.addProperty("update_time", Store.num(c, "update_time"));
            list.add(o);
        }
        return Json.ok(Json.obj("list", list));
    }

    /**
     * /post/view/{novel}?with_ids={chapter}: data {id, novel_id, title, content}; refused when unpaid.
     * The chapter editor's form, /post/view/{chapter}?with_ids=1&type=18, serves the author alone.
     * A signed-in reader's read is recorded (position: the chapter's place in the novel).
     */
    private static Object chapterText(Req req) {
        Store store = req.store();
        String path = StubServer.normalise(req.path());
        int pathId = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
        Integer viewer = req.uid();
        boolean editor = String.valueOf(NOVEL).equals(req.param("type"));
        JsonObject c = store.byId("chapters", editor ? String.valueOf(pathId) : req.param("with_ids"));
        if (c == null || !editor && Store.num(c, "novel_id") != pathId) return Json.fail(Json.NOT_FOUND, "章节不存在");
        int novelId = Store.num(c, "novel_id");
        if (editor) {
            if (viewer == null) return Json.needLogin();
            JsonObject n = store.byId("novels", novelId);
            if (n == null || Store.num(n, "uid") != viewer) return Json.fail(Json.FORBIDDEN, "只能编辑自己作品的章节");
        } else if (needPay(store, viewer, c)) {
            return viewer == null ? Json.needLogin() : Json.fail(Json.FORBIDDEN, "该章节需要购买后阅读");
        }
        if (!editor && viewer != null) StoryApi.recordRead(store, viewer, novelId, chapters(store, novelId).indexOf(c) + 1);
        JsonObject data = new JsonObject();
        data.addProperty("id", Store.num(c, "id"));
        data.addProperty("novel_id", novelId);
        data.addProperty("title", str(c, "title"));
        data.addProperty("content", str(c, "text"));
        return Json.ok(data);
    }

    // ---- purchases ----

    /**
     * The whole book (object_id) for its offer price (full_activity while it runs, else end_price),
     * paid from the user's coins. Refused when not for sale, already bought or the coins are short.
     */
    private static Object buyBook(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        JsonObject n = store.byId("novels", req.param("object_id"));
        if (n == null) return refusal(Json.NOT_FOUND, "作品不存在");
        int id = Store.num(n, "id");
        if (fullBuyOf(store, uid, id) != null) return refusal(Json.BAD_REQUEST, "您已经购买过该完本了");
        int price = fullPrice(n);
        if (price <= 0) return refusal(Json.BAD_REQUEST, "该作品不支持全本购买");
        JsonObject user = store.byId("users", uid);
        if (Store.num(user, "coin_count") < price) return refusal(Json.NO_COINS, "豆币余额不足，请先充值");
        CoinApi.spend(store, user, price, "购买全本", str(n, "title"));
        JsonObject b = new JsonObject();
        b.addProperty("uid", uid);
        b.addProperty("novel_id", id);
        b.addProperty("price", price);
        b.addProperty("time", Store.now());
        store.insert("full_buys", b);
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("result", true);
        data.addProperty("message", "");
        return Json.ok(data, "购买成功");
    }

    /** Every chapter of novel_id that the user still has to pay, for their sum in coins. */
    private static Object buyAllChapters(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        int novelId = req.intParam("novel_id", 0);
        if (store.byId("novels", novelId) == null) return refusal(Json.NOT_FOUND, "作品不存在");
        List<JsonObject> unpaid = new ArrayList<>();
        int sum = 0;
        for (JsonObject c : chapters(store, novelId)) {
            if (needPay(store, uid, c)) {
                unpaid.add(c);
                sum += Store.num(c, "price");
            }
        }
        if (unpaid.isEmpty()) return refusal(Json.BAD_REQUEST, "没有需要购买的章节");
        JsonObject user = store.byId("users", uid);
        if (Store.num(user, "coin_count") < sum) return refusal(Json.NO_COINS, "豆币余额不足，请先充值");
        CoinApi.spend(store, user, sum, "购买章节", str(store.byId("novels", novelId), "title"));
        for (JsonObject c : unpaid) {
            JsonObject b = new JsonObject();
            b.addProperty("uid", uid);
            b.addProperty("chapter_id", Store.num(c, "id"));
            b.addProperty("price", Store.num(c, "price"));
            b.addProperty("time", Store.now());
            store.insert("chapter_buys", b);
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", true);
        data.addProperty("success", true);
        return Json.ok(data, "购买成功");
    }

    // ---- flowers and gifts ----

    /** num flowers from the user's flower balance to the work (id, object_type). */
    private static Object giveFlowers(Req req) {
        if (req.uid() == null) return Json.needLogin();
        int type = req.intParam("object_type", NOVEL);
        JsonObject n = objectOf(req.store(), type, req.param("id"));
        if (n == null) return Json.fail(Json.NOT_FOUND, "作品不存在");
        return giveFlowers(req, n, type);
    }

    /** num flowers from the signed-in user's flower balance to target, recorded as objectType. */
    static Object giveFlowers(Req req, JsonObject target, int objectType) {
        Integer uid = req.uid();
        Store store = req.store();
        int num = req.intParam("num", 0);
        if (num <= 0) return Json.fail(Json.BAD_REQUEST, "请选择鲜花数量");
        JsonObject balance = store.first("flower_balances", "uid", uid);
        int have = balance == null ? 0 : Store.num(balance, "count");
        if (have < num) return Json.fail(Json.BAD_REQUEST, "鲜花不足");
        balance.addProperty("count", have - num);
        target.addProperty("flower_count", Store.num(target, "flower_count") + num);
        JsonObject f = new JsonObject();
        f.addProperty("uid", uid);
        f.addProperty("object_id", Store.num(target, "id"));
        f.addProperty("object_type", objectType);
        f.addProperty("num", num);
        f.addProperty("time", Store.now());
        store.insert("flower_records", f);
        JsonObject data = new JsonObject();
        data.addProperty("flower_count", Store.num(target, "flower_count"));
        data.addProperty("balance", have - num);
        return Json.ok(data);
    }

    /** data {list: the gifts, balance: the signed-in user's coins (0 when signed out)}. */
    private static Object gifts(Req req) {
        JsonObject user = req.user();
        JsonObject data = new JsonObject();
        data.add("list", Store.copy(req.store().all("gifts")));
        data.addProperty("balance", user == null ? 0 : Store.num(user, "coin_count"));
        return Json.ok(data);
    }

    /** count of gift_id to the work (object_id), paid from the user's coins. */
    private static Object reward(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        JsonObject n = store.byId("novels", req.param("object_id"));
        if (n == null) return Json.fail(Json.NOT_FOUND, "作品不存在");
        JsonObject gift = store.byId("gifts", req.param("gift_id"));
        if (gift == null) return Json.fail(Json.NOT_FOUND, "礼物不存在");
        int count = Math.max(1, req.intParam("count", 1));
        int cost = Store.num(gift, "price") * count;
        JsonObject user = store.byId("users", uid);
        if (Store.num(user, "coin_count") < cost) return Json.fail(Json.NO_COINS, "豆币余额不足，请先充值");
        CoinApi.spend(store, user, cost, "打赏", str(n, "title"));
        JsonObject r = new JsonObject();
        r.addProperty("uid", uid);
        r.addProperty("object_id", Store.num(n, "id"));
        r.addProperty("object_type", req.intParam("object_type", NOVEL));
        r.addProperty("gift_id", Store.num(gift, "id"));
        r.addProperty("count", count);
        r.addProperty("amount", cost);
        r.addProperty("time", Store.now());
        store.insert("reward_records", r);
        JsonObject data = new JsonObject();
        data.addProperty("reward_sum", rewardSum(store, Store.num(n, "id")));
        data.addProperty("balance", Store.num(user, "coin_count"));
        return Json.ok(data);
    }

    // ---- categories ----

    /** data {list}: one group per category: title, the address of its list, its novels' tags. */
    private static Object categoryGroups(Req req) {
        Store store = req.store();
        JsonArray list = new JsonArray();
        for (JsonObject c : store.all("categories")) {
            int id = Store.num(c, "id");
            Set<String> tags = new LinkedHashSet<>();
            for (JsonObject n : store.where("novels", "category_id", id)) tags.addAll(tags(n));
            JsonObject g = new JsonObject();
            g.addProperty("title", str(c, "name"));
            g.addProperty("url", HOST + "/entrance_item/novel_category_list?category_id=" + id);
            JsonArray sub = new JsonArray();
            for (String t : tags) sub.add(t);
            g.add("sub_tags", sub);
            list.add(g);
        }
        return Json.ok(Json.obj("list", list));
    }

    /**
     * A category's novels: sub_tag, and "data" {where:[{key, list:[{key}]}], order:[{key}]} with
     * keys cs|char_num ("a-b" words), tl|is_finished, tl|is_vip ("-1" = any) and the order
     * tl|collect_times, cs|compex_score, tl|update_time ("-1" = by id). Paged by "last".
     * data {last, total, list}.
     */
    private static Object categoryList(Req req) {
        Store store = req.store();
        int categoryId = req.intParam("category_id", 0);
        String subTag = req.param("sub_tag", "");
        JsonObject filter = new JsonObject();
        String raw = req.param("data", "");
        if (!raw.isEmpty()) {
            try {
                filter = JsonParser.parseString(raw).getAsJsonObject();
            } catch (RuntimeException e) {
                return Json.fail(Json.BAD_REQUEST, "筛选条件有误");
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : store.where("novels", "category_id", categoryId)) {
            if (Store.num(n, "single_page") == 1) continue;
            if (!subTag.isEmpty() && !tags(n).contains(subTag)) continue;
            if (matches(store, n, filter)) found.add(n);
        }
        String order = "-1";
        if (filter.has("order") && filter.getAsJsonArray("order").size() > 0) {
            order = Store.str(filter.getAsJsonArray("order").get(0).getAsJsonObject(), "key");
        }
        Comparator<JsonObject> byId = Comparator.comparingInt(n -> Store.num(n, "id"));
        switch (String.valueOf(order)) {
            case "tl|collect_times":
                found.sort(Comparator.comparingInt((JsonObject n) -> collectTimes(store, NOVEL, Store.num(n, "id"))).reversed().thenComparing(byId));
                break;
            case "cs|compex_score":
                found.sort(Comparator.comparingInt((JsonObject n) -> Store.num(n, "compex_score")).reversed().thenComparing(byId));
                break;
            case "tl|update_time":
                found.sort(Comparator.comparingInt((JsonObject n) -> Store.num(n, "update_time")).reversed().thenComparing(byId));
                break;
            default:
                found.sort(byId);
        }
        Json.Page page = Json.page(found, req, 10);
        JsonArray list = new JsonArray();
        for (JsonObject n : page.items) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.num(n, "id"));
            o.addProperty("title", str(n, "title"));
            o.addProperty("des", str(n, "description"));
            JsonObject author = store.byId("users", Store.num(n, "uid"));
            o.addProperty("author", author == null ? "" : str(author, "nickname"));
            o.add("images", covers(n));
            JsonArray tags = new JsonArray();
            for (String t : tags(n)) tags.add(Json.obj("name", t));
            o.add("tags", tags);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("last", page.last);
        data.addProperty("total", page.total);
        data.add("list", list);
        return Json.ok(data);
    }

    private static boolean matches(Store store, JsonObject n, JsonObject filter) {
        if (!filter.has("where")) return true;
        for (JsonElement e : filter.getAsJsonArray("where")) {
            JsonObject w = e.getAsJsonObject();
            String field = Store.str(w, "key");
            JsonArray values = w.has("list") ? w.getAsJsonArray("list") : new JsonArray();
            if (values.size() == 0) continue;
            String value = Store.str(values.get(0).getAsJsonObject(), "key");
            if (value == null || "-1".equals(value)) continue;
            if ("cs|char_num".equals(field)) {
                String[] range = value.split("-");
                long words = words(store, Store.num(n, "id"));
                if (words < Long.parseLong(range[0]) || range.length > 1 && words >= Long.parseLong(range[1])) return false;
            } else if ("tl|is_finished".equals(field)) {
                if (Store.num(n, "finished") != Integer.parseInt(value)) return false;
            } else if ("tl|is_vip".equals(field)) {
                if (Store.num(n, "is_vip") != Integer.parseInt(value)) return false;
            }
        }
        return true;
    }

    // ---- helpers ----

    /** The whole book's offer price: full_activity's while it runs, else end_price (0: not for sale). */
    private static int fullPrice(JsonObject n) {
        int price = Store.num(n, "end_price");
        if (n.has("full_activity")) {
            JsonObject a = n.getAsJsonObject("full_activity");
            if (Store.num(a, "activity_price") > 0 && Store.now() < seconds(Store.str(a, "end_time"))) price = Store.num(a, "activity_price");
        }
        return price;
    }

    /** A refusal the purchase beans read: status and message, data {success: false, result: false}. */
    private static JsonObject refusal(int status, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("success", false);
        data.addProperty("result", false);
        data.addProperty("message", "");
        return Json.envelope(status, data, msg);
    }

    static List<JsonObject> chapters(Store store, int novelId) {
        List<JsonObject> list = new ArrayList<>(store.where("chapters", "novel_id", novelId));
        list.sort(Comparator.comparingInt((JsonObject c) -> Store.num(c, "sort")).thenComparingInt(c -> Store.num(c, "id")));
        return list;
    }

    /** A paid chapter (vip, price > 0) that this reader, not its author, has bought neither alone nor with the book. */
    static boolean needPay(Store store, Integer uid, JsonObject chapter) {
        if (Store.num(chapter, "vip") <= 0 || Store.num(chapter, "price") <= 0) return false;
        if (uid == null) return true;
        if (Store.num(store.byId("novels", Store.num(chapter, "novel_id")), "uid") == uid) return false;
        if (fullBuyOf(store, uid, Store.num(chapter, "novel_id")) != null) return false;
        for (JsonObject b : store.where("chapter_buys", "uid", uid)) {
            if (Store.num(b, "chapter_id") == Store.num(chapter, "id")) return false;
        }
        return true;
    }

    private static long words(Store store, int novelId) {
        long sum = 0;
        for (JsonObject c : store.where("chapters", "novel_id", novelId)) sum += str(c, "text").length();
        return sum;
    }

    private static int rewardSum(Store store, int novelId) {
        int sum = 0;
        for (JsonObject r : store.where("reward_records", "object_id", novelId)) sum += Store.num(r, "amount");
        return sum;
    }

    private static JsonObject fullBuyOf(Store store, int uid, int novelId) {
        for (JsonObject b : store.where("full_buys", "uid", uid)) if (Store.num(b, "novel_id") == novelId) return b;
        return null;
    }

    private static JsonObject collectOf(Store store, int uid, int objectType, int objectId) {
        for (JsonObject c : store.where("collects", "uid", uid)) {
            if (Store.num(c, "object_type") == objectType && Store.num(c, "object_id") == objectId) return c;
        }
        return null;
    }

    /** How many users collected the object of that type and id. */
    static int collectTimes(Store store, int objectType, int objectId) {
        int count = 0;
        for (JsonObject c : store.where("collects", "object_id", objectId)) if (Store.num(c, "object_type") == objectType) count++;
        return count;
    }

    /** The object a flower or a collection names: a review (29), a note, drawing or cosplay (41-43), else a work. */
    static JsonObject objectOf(Store store, int objectType, String id) {
        if (objectType == REVIEW) return store.byId("reviews", id);
        if (objectType >= NOTE && objectType <= COSER) {
            JsonObject j = store.byId("journals", id);
            return j != null && Store.num(j, "object_type") == objectType ? j : null;
        }
        return store.byId("novels", id);
    }

    private static JsonObject followOf(Store store, int uid, int target) {
        for (JsonObject f : store.where("follows", "uid", uid)) if (Store.num(f, "target_uid") == target) return f;
        return null;
    }

    private static JsonArray covers(JsonObject n) {
        JsonArray images = new JsonArray();
        images.add(Json.obj("imgUrl", str(n, "thumbnail")));
        return images;
    }

    private static List<String> tags(JsonObject n) {
        List<String> out = new ArrayList<>();
        if (n.has("tags") && n.get("tags").isJsonArray()) {
            for (JsonElement t : n.getAsJsonArray("tags")) {
                out.add(t.isJsonObject() ? Store.str(t.getAsJsonObject(), "name") : t.getAsString());
            }
        }
        return out;
    }

    private static boolean shareTag(JsonObject n, JsonObject base) {
        for (String t : tags(n)) if (tags(base).contains(t)) return true;
        return false;
    }

    private static int likes(JsonObject c) {
        return c.has("likes") && c.get("likes").isJsonArray() ? c.getAsJsonArray("likes").size() : 0;
    }

    private static boolean contains(JsonArray a, int v) {
        if (a == null) return false;
        for (JsonElement e : a) if (e.getAsInt() == v) return true;
        return false;
    }

    /** A "yyyy-MM-dd HH:mm:ss" time (as the offer's end_time) in seconds; 0 when unreadable. */
    private static long seconds(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(time).getTime() / 1000;
        } catch (java.text.ParseException | RuntimeException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String field) {
        String s = Store.str(o, field);
        return s == null ? "" : s;
    }
}
