package com.brabedex.doufu.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Server stand-in paths of the account area (seed: data/seed/account.json; the users are in
 * core.json): password login by mail or phone, codes sent by "SMS" or "mail" (printed to the log),
 * registration, password reset, mail-code login, Google/Facebook token login, the profile and its
 * edits. Every login starts a session (the cookie). Phone codes are kept under "+<country><number>",
 * mail codes under the address.
 */
final class AccountApi {
    private static final int CODE_DIGITS = 4;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(StubServer server) {
        server.route("/member/user_login", AccountApi::passwordLogin);
        server.route("/member/mobile", AccountApi::sendPhoneCode);
        server.route("/member/phone_register2_1", AccountApi::phoneRegisterOrReset);
        server.route("/sendRegisterMail", AccountApi::sendRegisterMail);
        server.route("/sendRegisterCode", AccountApi::sendRegisterCode);
        server.route("/retrievePasswordByEmail", AccountApi::sendResetMail);
        server.route("/registerWithMail", AccountApi::registerWithMail);
        server.route("/resetPassword", AccountApi::resetPasswordByMail);
        server.route("/member/reset_passwords", AccountApi::mailNewPassword);
        server.route("/member/email_login_code", AccountApi::sendMailLoginCode);
        server.route("/member/email_login", AccountApi::mailCodeLogin);
        server.route("/login/google", req -> tokenLogin(req, "stub-google:", "google_account"));
        server.route("/login/facebook", req -> tokenLogin(req, "stub-facebook:", "facebook_account"));
        server.route("/member/load_user_info", AccountApi::loadUserInfo);
        server.route("/member/get_sexuality", AccountApi::sexuality);
        server.route("/updateUserInfo", AccountApi::updateUserInfo);
        server.route("/member/alter_message", AccountApi::alterMessage);
        server.route("/upload", AccountApi::uploadImage);
        server.routePrefix("/", AccountApi::uploadedFile);
    }

    // ---- the user record and its answers ----

    private static String phoneKey(String countryCode, String mobile) {
        return "+" + (countryCode == null || countryCode.trim().isEmpty() ? "86" : countryCode.trim()) + mobile;
    }

    private static JsonObject byPhone(Store store, String countryCode, String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;
        String key = phoneKey(countryCode, mobile);
        for (JsonObject u : store.all("users")) {
            if (key.equals(phoneKey(Store.str(u, "area_code"), Store.str(u, "phone")))) return u;
        }
        return null;
    }

    private static JsonObject byInternationalPhone(Store store, String international) {
        for (JsonObject u : store.all("users")) {
            if (international.equals(phoneKey(Store.str(u, "area_code"), Store.str(u, "phone")))) return u;
        }
        return null;
    }

    private static JsonObject byEmail(Store store, String email) {
        if (email == null || email.isEmpty()) return null;
        for (JsonObject u : store.all("users")) {
            String e = Store.str(u, "email");
            if (e != null && e.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    private static JsonObject newUser(Store store, String nickname) {
        long uid = store.nextId("users");
        JsonObject u = new JsonObject();
        u.addProperty("id", uid);
        u.addProperty("uid", uid);
        u.addProperty("nickname", nickname);
        u.addProperty("icon", "");
        u.addProperty("head_image", "");
        u.addProperty("user_signature", "");
        u.addProperty("level", 1);
        u.addProperty("level_icon", "");
        u.addProperty("coin_count", 0);
        u.addProperty("sign_author", 0);
        u.addProperty("importan_info_state", 0);
        store.insert("users", u);
        return u;
    }

    /** The account as the app stores it after a login (AccountService.setAccountData). */
    private static JsonObject account(JsonObject u) {
        JsonObject a = new JsonObject();
        a.addProperty("uid", Store.str(u, "uid"));
        a.addProperty("id", Store.num(u, "uid"));
        a.addProperty("nickname", Store.str(u, "nickname"));
        a.addProperty("user_head_img", nz(Store.str(u, "icon")));
        a.addProperty("mobile", nz(Store.str(u, "phone")));
        a.addProperty("country_code", Store.num(u, "area_code"));
        a.addProperty("email", nz(Store.str(u, "email")));
        a.addProperty("user_signature", nz(Store.str(u, "user_signature")));
        a.addProperty("login_type", 0);
        return a;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static JsonObject loginAs(Req req, JsonObject u) {
        req.login(Store.num(u, "uid"));
        return account(u);
    }

    /** A refusal that also carries its text as "message" (the field some screens read). */
    private static JsonObject refuse(String msg) {
        JsonObject o = Json.fail(Json.BAD_REQUEST, msg);
        o.addProperty("message", msg);
        return o;
    }

    /** The answer of a code request: data {status_code, msg}; 0 = the code went out. */
    private static JsonObject codeAnswer(int statusCode, String msg) {
        JsonObject d = new JsonObject();
        d.addProperty("status_code", statusCode);
        d.addProperty("msg", msg);
        return Json.ok(d);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- handlers ----

    /** {account, password[, country_code]}: a mail address or a phone number. data = [account]. */
    private static Object passwordLogin(Req req) {
        String account = req.param("account");
        String password = req.param("password");
        if (blank(account) || blank(password)) return Json.fail(Json.BAD_REQUEST, "请输入账号和密码");
        JsonObject u = account.contains("@") ? byEmail(req.store(), account)
                : byPhone(req.store(), req.param("country_code"), account.trim());
        if (u == null || !password.equals(Store.str(u, "password"))) {
            return Json.fail(Json.BAD_REQUEST, "账号或密码错误");
        }
        JsonArray data = new JsonArray();
        data.add(loginAs(req, u));
        return Json.ok(data);
    }

    /** {mobile, country_code, key, device_identity[, reset=1]}: an SMS code to register or reset. */
    private static Object sendPhoneCode(Req req) {
        String mobile = req.param("mobile");
        String cc = req.param("country_code", "86");
        if (blank(mobile) || !mobile.matches("\\d{5,15}")) return Json.fail(Json.BAD_REQUEST, "手机号码不正确");
        if (blank(req.param("key"))) return Json.fail(Json.BAD_REQUEST, "缺少签名");
        boolean reset = "1".equals(req.param("reset"));
        JsonObject u = byPhone(req.store(), cc, mobile);
        if (reset && u == null) return codeAnswer(1, "该手机号未注册");
        if (!reset && u != null) return codeAnswer(1, "该手机号已注册");
        req.server().sendCode(phoneKey(cc, mobile), CODE_DIGITS);
        return codeAnswer(0, "");
    }

    /** {mobile="+<country><number>"}: the SMS code again, for a number not registered yet. */
    private static Object sendRegisterCode(Req req) {
        String mobile = req.param("mobile");
        if (blank(mobile) || !mobile.matches("\\+\\d{6,18}")) return refuse("手机号码不正确");
        if (byInternationalPhone(req.store(), mobile) != null) return codeAnswer(1, "该手机号已注册");
        req.server().sendCode(mobile, CODE_DIGITS);
        return codeAnswer(0, "");
    }

    /**
     * {country_code, mobile, password, code, register=1[, reset=1]}: with reset, sets the new
     * password (data = [account]); else creates the user (data = account). Both log in.
     */
    private static Object phoneRegisterOrReset(Req req) {
        String mobile = req.param("mobile");
        String cc = req.param("country_code", "86");
        String password = req.param("password");
        if (blank(mobile) || blank(password)) return Json.fail(Json.BAD_REQUEST, "缺少手机号或密码");
        if (password.length() < 6) return Json.fail(Json.BAD_REQUEST, "密码至少6位");
        if (!req.server().checkCode(phoneKey(cc, mobile), req.param("code", ""))) {
            return Json.fail(Json.BAD_REQUEST, "验证码错误");
        }
        JsonObject u = byPhone(req.store(), cc, mobile);
        if ("1".equals(req.param("reset"))) {
            if (u == null) return Json.fail(Json.BAD_REQUEST, "该手机号未注册");
            u.addProperty("password", password);
            JsonArray data = new JsonArray();
            data.add(loginAs(req, u));
            return Json.ok(data);
        }
        if (u != null) return Json.fail(Json.BAD_REQUEST, "该手机号已注册");
        u = newUser(req.store(), "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        u.addProperty("phone", mobile);
        u.addProperty("area_code", Integer.parseInt(cc.trim()));
        u.addProperty("password", password);
        JsonObject data = loginAs(req, u);
        data.addProperty("register_status", 1);
        return Json.ok(data);
    }

    /** {email}: a mail code to register a new address. */
    private static Object sendRegisterMail(Req req) {
        String email = req.param("email");
        if (blank(email) || !email.contains("@")) return refuse("邮箱格式不正确");
        if (byEmail(req.store(), email) != null) return codeAnswer(1, "该邮箱已注册");
        req.server().sendCode(email.trim().toLowerCase(), CODE_DIGITS);
        return codeAnswer(0, "");
    }

    /** {email}: a mail code to reset the password of a registered address. */
    private static Object sendResetMail(Req req) {
        String email = req.param("email");
        if (byEmail(req.store(), email) == null) return refuse("该邮箱未注册");
        req.server().sendCode(email.trim().toLowerCase(), CODE_DIGITS);
        return codeAnswer(0, "");
    }

    /** {email, code, password}: creates the user and logs in; data = account. */
    private static Object registerWithMail(Req req) {
        String email = req.param("email");
        String password = req.param("password");
        if (blank(email) || blank(password)) return refuse("缺少邮箱或密码");
        if (!req.server().checkCode(email.trim().toLowerCase(), req.param("code", ""))) return refuse("验证码错误");
        if (byEmail(req.store(), email) != null) return refuse("该邮箱已注册");
        JsonObject u = newUser(req.store(), email.substring(0, email.indexOf('@')));
        u.addProperty("email", email.trim());
        u.addProperty("password", password);
        JsonObject data = loginAs(req, u);
        data.addProperty("register_status", 1);
        return Json.ok(data);
    }

    /** {email, code, password}: sets the new password and logs in; data = account. */
    private static Object resetPasswordByMail(Req req) {
        String email = req.param("email");
        String password = req.param("password");
        JsonObject u = byEmail(req.store(), email);
        if (u == null) return refuse("该邮箱未注册");
        if (blank(password)) return refuse("请输入新密码");
        if (!req.server().checkCode(email.trim().toLowerCase(), req.param("code", ""))) return refuse("验证码错误");
        u.addProperty("password", password);
        return Json.ok(loginAs(req, u));
    }

    /** {account=email}: sets a new random password and "mails" it (the log). */
    private static Object mailNewPassword(Req req) {
        String email = req.param("account");
        JsonObject u = byEmail(req.store(), email);
        if (u == null) return refuse("该邮箱未注册");
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 8; i++) pw.append((char) ('a' + RANDOM.nextInt(26)));
        u.addProperty("password", pw.toString());
        req.server().log("new password for " + Store.str(u, "email") + ": " + pw);
        return Json.ok(Json.obj("affected", 1));
    }

    /** {email}: a mail code to log in with; data {affected}. */
    private static Object sendMailLoginCode(Req req) {
        String email = req.param("email");
        if (blank(email) || !email.contains("@")) return Json.fail(Json.BAD_REQUEST, "请输入正确邮箱");
        req.server().sendCode(email.trim().toLowerCase(), CODE_DIGITS);
        return Json.ok(Json.obj("affected", 1));
    }

    /** {email, code}: logs in, creating the user on a first login by this address; data = account. */
    private static Object mailCodeLogin(Req req) {
        String email = req.param("email");
        if (blank(email)) return Json.fail(Json.BAD_REQUEST, "请输入正确邮箱");
        if (!req.server().checkCode(email.trim().toLowerCase(), req.param("code", ""))) {
            return Json.fail(Json.BAD_REQUEST, "验证码错误");
        }
        JsonObject u = byEmail(req.store(), email);
        boolean created = u == null;
        if (created) {
            u = newUser(req.store(), email.substring(0, email.indexOf('@')));
            u.addProperty("email", email.trim());
        }
        JsonObject data = loginAs(req, u);
        if (created) data.addProperty("register_status", 1);
        return Json.ok(data);
    }

    /**
     * {token}: a sign-in service's token ("<prefix><email>", as the stand-in SDKs issue it). Logs in
     * the user linked to that account, else the user with that address, else a new user. Answer
     * {code:0, data: account}; a bad token gives code 1.
     */
    private static Object tokenLogin(Req req, String prefix, String linkField) {
        String token = req.param("token");
        if (token == null || !token.startsWith(prefix) || !token.substring(prefix.length()).contains("@")) {
            JsonObject o = Json.fail(Json.BAD_REQUEST, "登录失败");
            o.addProperty("code", 1);
            return o;
        }
        String email = token.substring(prefix.length()).trim();
        Store store = req.store();
        JsonObject u = store.first("users", linkField, email);
        if (u == null) u = byEmail(store, email);
        if (u == null) {
            u = newUser(store, email.substring(0, email.indexOf('@')));
            u.addProperty("email", email);
        }
        u.addProperty(linkField, email);
        JsonObject o = Json.ok(loginAs(req, u));
        o.addProperty("code", 0);
        return o;
    }

    /** ?uid=: the profile entry of that user (AccountService.initAccountInfo); data = [profile]. */
    private static Object loadUserInfo(Req req) {
        JsonObject u = req.store().byId("users", req.param("uid"));
        if (u == null) return Json.fail(Json.NOT_FOUND, "用户不存在");
        JsonObject profile = account(u);
        profile.addProperty("activity_num", String.valueOf(req.store().where("novels", "uid", Store.num(u, "uid")).size()));
        profile.addProperty("fans_counts", String.valueOf(req.store().where("follows", "target_uid", Store.num(u, "uid")).size()));
        profile.addProperty("attentions_counts", String.valueOf(req.store().where("follows", "uid", Store.num(u, "uid")).size()));
        JsonArray data = new JsonArray();
        data.add(profile);
        return Json.ok(data);
    }

    /** The session user's sex (1 male, 2 female). */
    private static Object sexuality(Req req) {
        JsonObject u = req.user();
        if (u == null) return Json.needLogin();
        return Json.ok(Json.obj("sex", Store.num(u, "sex")));
    }

    /** {head_image}: the session user's avatar; data {affected, head_image}. */
    private static Object updateUserInfo(Req req) {
        JsonObject u = req.user();
        if (u == null) return Json.needLogin();
        String head = req.param("head_image");
        JsonObject d = new JsonObject();
        if (blank(head)) {
            d.addProperty("affected", 0);
            return Json.ok(d);
        }
        u.addProperty("icon", head);
        u.addProperty("head_image", head);
        d.addProperty("affected", 1);
        d.addProperty("head_image", head);
        return Json.ok(d);
    }

    /**
     * The image store's upload (ImageManager): {key, file (Base64)}. Keeps the image in memory
     * ("uploads", its bytes as Base64 in "data"), served at /{key}, and answers {key, hash} (hash =
     * SHA-1 of the bytes); a wrong body gives HTTP 400.
     */
    private static Object uploadImage(Req req) throws Exception {
        String key = req.param("key");
        byte[] bytes;
        try {
            bytes = java.util.Base64.getDecoder().decode(req.param("file", ""));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (blank(key) || bytes.length == 0) {
            return new StubServer.Reply(400, "application/json; charset=utf-8", "{\"error\":\"no file\"}");
        }
        StringBuilder hash = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(bytes)) hash.append(String.format("%02x", b & 0xff));
        JsonObject u = new JsonObject();
        u.addProperty("key", key);
        u.addProperty("hash", hash.toString());
        u.addProperty("size", bytes.length);
        u.addProperty("data", req.param("file"));
        req.store().insert("uploads", u);
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("hash", hash.toString());
        return answer;
    }

    /** GET /{key}: an uploaded file (the image host's URL of it); any other path is unknown (404). */
    private static Object uploadedFile(Req req) {
        JsonObject u = req.store().first("uploads", "key", req.pathRest());
        if (!"GET".equals(req.method()) || u == null || !u.has("data")) {
            return new StubServer.Reply(404, "application/json; charset=utf-8", Json.fail(404, "no such path: " + req.path()).toString());
        }
        String type = java.net.URLConnection.guessContentTypeFromName(req.pathRest());
        return new StubServer.Reply(200, type == null ? "application/octet-stream" : type,
                java.util.Base64.getDecoder().decode(Store.str(u, "data")));
    }

    /** {nickname} or {signature}: changes the session user's; refused when empty or taken. */
    private static Object alterMessage(Req req) {
        JsonObject u = req.user();
        if (u == null) return Json.needLogin();
        String nickname = req.param("nickname");
        String signature = req.param("signature");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty() || nickname.length() > 20) return Json.fail(Json.BAD_REQUEST, "昵称需为1-20个字符");
            for (JsonObject other : req.store().all("users")) {
                if (other != u && nickname.equals(Store.str(other, "nickname"))) {
                    return Json.fail(Json.BAD_REQUEST, "该昵称已被使用");
                }
            }
            u.addProperty("nickname", nickname);
        } else if (signature != null) {
            if (signature.length() > 60) return Json.fail(Json.BAD_REQUEST, "签名不能超过60个字符");
            u.addProperty("user_signature", signature);
        } else {
            return Json.fail(Json.BAD_REQUEST, "没有要修改的内容");
        }
        return Json.ok(Json.obj("affected", 1));
    }
}
