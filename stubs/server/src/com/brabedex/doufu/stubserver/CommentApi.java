package com.brabedex.doufu.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Server stand-in paths of the comment area (seed: data/seed/comment.json): the comments of a work
 * (novel or story) with their hot and latest lists, replies, likes per user, deletion by the
 * comment's (or reply's) author only; the author poster; the share record.
 *
 * Comments are "story_comments" {id, topic_id, uid, content, time, likes[uid]} (the collection the
 * story area uses too, so one work's comments are the same on every screen); replies are
 * "comment_replies" {id, comment_id, uid, to_uid, content, time}; shares "share_records"
 * {id, uid, url, object_type, object_id, time}. A comment is hot once it has a like.
 */
final class CommentApi {
    static final String COMMENTS = "story_comments";
    static final String REPLIES = "comment_replies";
    static final String SHARES = "share_records";
    /** Latest comments per page, replies per page. */
    static final int PAGE = 10;
    static final String SHARE_HOST = "http://api.novel.example";

    private CommentApi() {
    }

    static void register(StubServer server) {
        server.route("/new_comment/novel_comment/novel", CommentApi::list);
        server.route("/new_comment/novel_comment/send_comment", CommentApi::send);
        server.route("/new_comment/novel_comment/remove", CommentApi::remove);
        server.route("/new_comment/novel_comment/comment_like", req -> like(req, true));
        server.route("/new_comment/novel_comment/comment_unlike", req -> like(req, false));
        server.route("/new_comment/novel_comment/comment_detail", CommentApi::detail);
        server.route("/user/author/poster", CommentApi::poster);
        server.route("/sharerecords/save", CommentApi::saveShare);
    }

    // ---- comments ----

    /** data {hot_list (first page only), lastest_list, last, has_more}: id = the work. */
    private static Object list(Req req) {
        Store store = req.store();
        int topicId = req.intParam("id", req.intParam("topic_id", 0));
        List<JsonObject> all = new ArrayList<>(store.where(COMMENTS, "topic_id", topicId));
        all.sort(Comparator.comparingInt((JsonObject c) -> Store.num(c, "id")).reversed());
        Integer viewer = req.uid();
        Json.Page page = Json.page(all, req, PAGE);
        JsonArray latest = new JsonArray();
        for (JsonObject c : page.items) latest.add(commentJson(store, c, viewer));
        JsonArray hot = new JsonArray();
        if (req.intParam("last", 0) == 0) {
            List<JsonObject> liked = new ArrayList<>();
            for (JsonObject c : all) if (likes(c).size() > 0) liked.add(c);
            liked.sort(Comparator.comparingInt((JsonObject c) -> likes(c).size()).reversed()
                    .thenComparing(Comparator.comparingInt((JsonObject c) -> Store.num(c, "id")).reversed()));
            for (JsonObject c : liked) hot.add(commentJson(store, c, viewer));
        }
        JsonObject data = new JsonObject();
        data.add("hot_list", hot);
        data.add("lastest_list", latest);
        data.addProperty("last", page.last);
        data.addProperty("has_more", page.hasMore);
        return Json.ok(data);
    }

    /**
     * A new comment on topic_id (comment_id 0), or a reply to comment_id (reply_id: the reply
     * answered, 0 = the comment itself). data {res: true, commentInfo}.
     */
    private static Object send(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        String content = req.param("content", "").trim();
        if (content.isEmpty()) return Json.fail(Json.BAD_REQUEST, "请输入评论内容");
        int commentId = req.intParam("comment_id", 0);
        if (commentId == 0) {
            JsonObject topic = store.byId("novels", req.param("topic_id"));
            if (topic == null) return Json.fail(Json.NOT_FOUND, "作品不存在");
            JsonObject c = new JsonObject();
            c.addProperty("topic_id", Store.num(topic, "id"));
            c.addProperty("uid", uid);
            c.addProperty("content", content);
            c.addProperty("time", Store.now());
            c.add("likes", new JsonArray());
            store.insert(COMMENTS, c);
            return Json.ok(sent(store, c, uid));
        }
        JsonObject comment = store.byId(COMMENTS, commentId);
        if (comment == null) return Json.fail(Json.NOT_FOUND, "评论不存在");
        int toUid = Store.num(comment, "uid");
        int replyId = req.intParam("reply_id", 0);
        if (replyId > 0) {
            JsonObject target = store.byId(REPLIES, replyId);
            if (target == null || Store.num(target, "comment_id") != commentId) {
                return Json.fail(Json.NOT_FOUND, "回复不存在");
            }
            toUid = Store.num(target, "uid");
        }
        JsonObject r = new JsonObject();
        r.addProperty("comment_id", commentId);
        r.addProperty("uid", uid);
        r.addProperty("to_uid", toUid);
        r.addProperty("content", content);
        r.addProperty("time", Store.now());
        store.insert(REPLIES, r);
        return Json.ok(sent(store, comment, uid));
    }

    private static JsonObject sent(Store store, JsonObject comment, int viewer) {
        JsonObject data = new JsonObject();
        data.addProperty("res", true);
        data.add("commentInfo", commentJson(store, comment, viewer));
        return data;
    }

    /** Deletes a comment (reply_id 0, with its replies) or one reply: its author only. data {res: 1}. */
    private static Object remove(Req req) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        Store store = req.store();
        int replyId = req.intParam("reply_id", 0);
        if (replyId > 0) {
            JsonObject r = store.byId(REPLIES, replyId);
            if (r == null) return Json.fail(Json.NOT_FOUND, "回复不存在");
            if (Store.num(r, "uid") != uid) return Json.fail(Json.FORBIDDEN, "只能删除自己的回复");
            store.remove(REPLIES, r);
            return Json.ok(Json.obj("res", 1));
        }
        JsonObject c = store.byId(COMMENTS, req.param("comment_id"));
        if (c == null) return Json.fail(Json.NOT_FOUND, "评论不存在");
        if (Store.num(c, "uid") != uid) return Json.fail(Json.FORBIDDEN, "只能删除自己的评论");
        store.remove(COMMENTS, c);
        int id = Store.num(c, "id");
        store.all(REPLIES).removeIf(r -> Store.num(r, "comment_id") == id);
        return Json.ok(Json.obj("res", 1));
    }

    /** Likes / unlikes comment id for the signed-in user. data {res: "ok"} ("" when unchanged). */
    private static Object like(Req req, boolean like) {
        Integer uid = req.uid();
        if (uid == null) return Json.needLogin();
        JsonObject c = req.store().byId(COMMENTS, req.param("id"));
        if (c == null) return Json.fail(Json.NOT_FOUND, "评论不存在");
        JsonArray likes = likes(c);
        c.add("likes", likes);
        boolean has = false;
        for (int i = likes.size() - 1; i >= 0; i--) {
            if (likes.get(i).getAsInt() == uid) {
                has = true;
                if (!like) likes.remove(i);
            }
        }
        if (like == has) return Json.ok(Json.obj("res", ""));
        if (like) likes.add(uid);
        return Json.ok(Json.obj("res", "ok"));
    }

    /** data {root_comment, list (replies, oldest first, from the "last" cursor), last}. */
    private static Object detail(Req req) {
        Store store = req.store();
        JsonObject c = store.byId(COMMENTS, req.param("id"));
        if (c == null) return Json.fail(Json.NOT_FOUND, "评论不存在");
        List<JsonObject> replies = new ArrayList<>(store.where(REPLIES, "comment_id", Store.num(c, "id")));
        replies.sort(Comparator.comparingInt((JsonObject r) -> Store.num(r, "id")));
        Json.Page page = Json.page(replies, req, PAGE);
        JsonArray list = new JsonArray();
        for (JsonObject r : page.items) list.add(replyJson(store, r));
        JsonObject data = new JsonObject();
        data.add("root_comment", commentJson(store, c, req.uid()));
        data.add("list", list);
        data.addProperty("last", page.last);
        data.addProperty("has_more", page.hasMore);
        return Json.ok(data);
    }

    /** A comment as NovelCommentBean reads it; replies holds the first reply (the list's preview). */
    static JsonObject commentJson(Store store, JsonObject c, Integer viewer) {
        JsonObject o = new JsonObject();
        int id = Store.num(c, "id");
        int uid = Store.num(c, "uid");
        int topicId = Store.num(c, "topic_id");
        JsonObject topic = store.byId("novels", topicId);
        o.addProperty("id", id);
        o.addProperty("uid", uid);
        o.addProperty("topic_id", topicId);
        o.addProperty("topic_title", topic == null ? "" : str(topic, "title"));
        o.addProperty("isAuthor", topic != null && Store.num(topic, "uid") == uid ? 1 : 0);
        o.addProperty("comment_time", Store.num(c, "time"));
        o.addProperty("update_time", Store.num(c, "time"));
        o.addProperty("comment_content", str(c, "content"));
        JsonArray likes = likes(c);
        o.addProperty("like_times", likes.size());
        boolean liked = false;
        for (int i = 0; i < likes.size(); i++) if (viewer != null && likes.get(i).getAsInt() == viewer) liked = true;
        o.addProperty("has_liked", liked ? 1 : 0);
        List<JsonObject> replies = new ArrayList<>(store.where(REPLIES, "comment_id", id));
        replies.sort(Comparator.comparingInt((JsonObject r) -> Store.num(r, "id")));
        o.addProperty("reply_times", replies.size());
        JsonArray preview = new JsonArray();
        if (!replies.isEmpty()) preview.add(replyJson(store, replies.get(0)));
        o.add("replies", preview);
        o.add("user", userJson(store, uid));
        return o;
    }

    /** A reply as NovelCommentReplyBean reads it. */
    static JsonObject replyJson(Store store, JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.num(r, "id"));
        o.addProperty("comment_id", Store.num(r, "comment_id"));
        o.addProperty("uid", Store.num(r, "uid"));
        o.addProperty("add_time", Store.num(r, "time"));
        o.addProperty("update_time", Store.num(r, "time"));
        o.addProperty("content", str(r, "content"));
        o.addProperty("content_image", "");
        o.add("user", userJson(store, Store.num(r, "uid")));
        o.add("to_user", userJson(store, Store.num(r, "to_uid")));
        return o;
    }

    /** A user as bean.UserBean reads it. */
    static JsonObject userJson(Store store, int uid) {
        JsonObject u = new JsonObject();
        JsonObject user = store.byId("users", uid);
        u.addProperty("userId", String.valueOf(uid));
        u.addProperty("name", user == null ? "" : str(user, "nickname"));
        u.addProperty("nickname", user == null ? "" : str(user, "nickname"));
        u.addProperty("icon", user == null ? "" : str(user, "icon"));
        return u;
    }

    private static JsonArray likes(JsonObject c) {
        return c.has("likes") && c.get("likes").isJsonArray() ? c.getAsJsonArray("likes") : new JsonArray();
    }

    private static String str(JsonObject o, String field) {
        String s = Store.str(o, field);
        return s == null ? "" : s;
    }

    // ---- poster ----

    /**
     * UserPosterBean of user_id: fans, whether they are a signed author, the words of their novels
     * (stories left out), and their featured novel (the pinned one, else the most collected).
     */
    private static Object poster(Req req) {
        Store store = req.store();
        JsonObject user = store.byId("users", req.param("user_id"));
        if (user == null) return Json.fail(Json.NOT_FOUND, "用户不存在");
        int uid = Store.num(user, "uid");
        JsonObject featured = null;
        int length = 0;
        for (JsonObject n : store.where("novels", "uid", uid)) {
            if (Store.num(n, "single_page") == 1) continue;
            int words = 0;
            for (JsonObject ch : store.where("chapters", "novel_id", Store.num(n, "id"))) words += str(ch, "text").length();
            length += words;
            if (featured == null || Store.num(n, "is_top") > Store.num(featured, "is_top")
                    || (Store.num(n, "is_top") == Store.num(featured, "is_top")
                    && Store.num(n, "collect_times") > Store.num(featured, "collect_times"))) {
                featured = n;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("uid", uid);
        info.addProperty("nickname", str(user, "nickname"));
        info.addProperty("head_image", str(user, "head_image"));
        info.addProperty("user_signature", str(user, "user_signature"));
        JsonObject novel = new JsonObject();
        if (featured != null) {
            novel.addProperty("id", Store.num(featured, "id"));
            novel.addProperty("topic_title", str(featured, "title"));
            novel.addProperty("description", str(featured, "description"));
            novel.addProperty("with_image_w", str(featured, "thumbnail"));
            novel.addProperty("collect_times", Store.num(featured, "collect_times"));
            novel.addProperty("tipTxt", Store.num(featured, "finished") == 1 ? "已完结" : "连载中");
            JsonArray tags = new JsonArray();
            if (featured.has("tags") && featured.get("tags").isJsonArray()) {
                int i = 1;
                for (com.google.gson.JsonElement t : featured.getAsJsonArray("tags")) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("id", String.valueOf(i++));
                    tag.addProperty("name", t.isJsonPrimitive() ? t.getAsString() : str(t.getAsJsonObject(), "name"));
                    tags.add(tag);
                }
            }
            novel.add("tags", tags);
        }
        boolean signed = Store.num(user, "sign_author") == 1;
        JsonObject data = new JsonObject();
        data.addProperty("fans_counts", store.where("follows", "target_uid", uid).size());
        data.addProperty("isSignedAuthor", signed);
        data.addProperty("length", length);
        data.add("userInfo", info);
        data.add("novelInfo", novel);
        data.addProperty("shareUrl", SHARE_HOST + "/user/author/detail?uid=" + uid);
        return Json.ok(data);
    }

    // ---- share record ----

    /** Records a share of object_id/object_type at url; data {id}: the record's id. */
    private static Object saveShare(Req req) {
        String url = req.param("url", "").trim();
        if (url.isEmpty()) return Json.fail(Json.BAD_REQUEST, "缺少分享链接");
        JsonObject s = new JsonObject();
        Integer uid = req.uid();
        s.addProperty("uid", uid == null ? 0 : uid);
        s.addProperty("url", url);
        s.addProperty("object_type", req.param("object_type", ""));
        s.addProperty("object_id", req.param("object_id", ""));
        s.addProperty("time", Store.now());
        req.store().insert(SHARES, s);
        return Json.ok(Json.obj("id", String.valueOf(Store.num(s, "id"))));
    }
}
