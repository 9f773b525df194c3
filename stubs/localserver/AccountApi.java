/*
 * Part of the local stand-in for the program's servers (see LocalServer): accounts - the device id
 * (uid.s), the account server login.music.example/US_NEW (password, automatic and SMS sign-in,
 * register, SMS codes, password change and reset, phone and e-mail binding, bind info, sign-out,
 * session validation), the profile step and following a user (login.music.example/userinfo), the
 * new-user check (newuser.example), the user's song uploads (ugc.music.example: the repeat check,
 * the upload, the lists of uploaded songs and albums), and the VIP and pay servers, which answer that nobody is a VIP
 * and nothing is paid (a client order carries no pay request). Accounts and sessions live in the
 * Store for as long as the server runs. The account answers are encrypted for the client as
 * SocialUtils.decryptString reads them; their fields follow LoginResultHandler,
 * UserInfoLocalFragment's subclasses, UserInfoMgrImpl, MusicChargeManager.fetchVipInfo,
 * VipManagerImpl, VipInfoMgr and TempUserPayMgr.
 */
package localserver;

import org.json.JSONObject;

/** Account, VIP and pay answers. */
final class AccountApi {

    private AccountApi() {
    }

    static Res handle(Req r, Store s) {
        String p = r.path;
        if (r.at("/uid.s")) {
            return Res.json(Json.obj("uid", Long.parseLong(s.appUid())));
        }
        if (p.startsWith("/US_NEW")) {
            return account(r, s, p.substring("/US_NEW".length()));
        }
        if (r.hostIs("login.music.example") && r.at("/userinfo/update_user")) {
            return updateUser(r, s);
        }
        if (r.hostIs("login.music.example") && r.at("/userinfo/update_follow_fans")) {
            return followUser(r, s);
        }
        if (r.hostIs("login.music.example") && r.at("/userinfo/lua_get_user_and_follow")) {
            return userAndFollow(r, s);
        }
        if (r.hostIs("newuser.example") && r.at("/request_newuser")) {
            // NewUserManager: a device is a new user the first time it asks
            return Res.json(Json.obj("canrec", s.firstAsk(r.p("user") + "/" + r.p("android_id")) ? "1" : "0"));
        }
        Res upload = r.hostIs("ugc.music.example") ? uploads(r, s) : null;
        if (upload != null) {
            return upload;
        }
        if (r.at("/u.s")) {
            return "validate".equals(r.p("type")) ? validate(r, s) : tempPayUser(r);
        }
        if (r.hostIs("vip1.music.example") && r.at("/vip/v2/user/verify") && "query".equals(r.p("op"))) {
            return musicRights(r, s);
        }
        if (p.startsWith("/vip/") && !r.hostIs("tsvip.music.example") && !"query".equals(r.p("op"))) {
            return vip(r, s, p);
        }
        if (r.hostIs("pay.example") || r.hostIs("pay.media.example") || r.hostIs("billing.example")
                || r.hostIs("pay.musicapp.example") || r.hostIs("ksingpay.music.example") || r.at("music.pay")) {
            if ("bought_audiobook".equals(r.p("op"))) {
                return null;
            }
            return p.contains("order") ? clientOrder(r) : notPaid();
        }
        return null;
    }

    // ------------------------------------------------------------------ login.music.example/US_NEW

    private static Res account(Req r, Store s, String sub) {
        switch (sub) {
            case "/kuwo/upload/load-photos":
                return photos(r, s);
            case "/kuwo/login/auto_login":
                return autoLogin(r, s);
            case "/kuwo/send_sms":
                return sendSms(r, s);
            case "/kuwo/login_sms":
                return smsLogin(r, s);
            case "/kuwo/verify/verify-sms-code":
                return verifySms(r, s);
            case "/kuwo/register_mobile":
                return registerMobile(r, s);
            case "/kuwo/register_email":
                return registerEmail(r, s);
            case "/kuwo/find_pwd_mobile":
                return resetByMobile(r, s);
            case "/kuwo/find_pwd_email":
            case "/kuwo/send_verify_email":
            case "/kuwo/send_active_bind_email":
            case "/kuwo/verify/verify-mail":
                return mail(r, s);
            case "/kuwo/login/logout":
                s.logout(r.p("sid"));
                return social(r, Json.obj("status", "200", "result", "succ", "msg", "ok"));
            case "/kuwo/login/getBindInfo":
                return bindInfo(r, s);
            case "/kuwo/login/change_password":
            case "/kuwo/login/change_password_third":
                return changePassword(r, s);
            case "/kuwo/login/bind_mobile":
                return bindMobile(r, s);
            case "/kuwo/login/bind_email":
                return bindEmail(r, s);
            case "/kuwo/login_oneClickTS":
                // the operator's one-tap sign-in needs the operator's token service
                return social(r, Json.obj("result", "fail", "status", "1001", "msg", "one-tap sign-in is not available"));
            default:
                return login(r, s, sub);
        }
    }

    /**
     * A user's photo album (UserPhotosFragment, KSingPhotoParser): a page (pageOffset, pageSize)
     * of the photo ids the data gives the user ("photos"); the first one is the head photo.
     */
    private static Res photos(Req r, Store s) {
        JSONObject u = s.user(r.l("uid", 0));
        org.json.JSONArray ids = u == null ? null : u.optJSONArray("photos");
        int total = ids == null ? 0 : ids.length();
        int size = r.i("pageSize", 20);
        org.json.JSONArray list = new org.json.JSONArray();
        for (int i = Math.max(0, r.i("pageOffset", 0)); i < total && list.length() < size; i++) {
            long id = ids.optLong(i);
            list.put(Json.obj("photoId", id, "url", Media.pic(r, "photo", id), "thumbUrl", Media.pic(r, "photo", id)));
        }
        return Res.json(Json.obj("total", total, "headPhotoId", total > 0 ? ids.optLong(0) : -1L, "list", list));
    }

    /**
     * The sign-ins whose path the code left blank: "/US_NEW" followed directly by the encoded
     * parameters. User name and password sign in; third-party tokens (QQ, Weibo, Huawei, WeChat)
     * cannot be checked here and fail.
     */
    private static Res login(Req r, Store s, String rest) {
        String blob = rest.startsWith("/") ? rest.substring(1) : rest;
        if (!blob.isEmpty()) {
            String decoded = Codec.decodeParams(Req.decode(blob));
            if (decoded != null) {
                java.util.Map<String, String> inner = new java.util.LinkedHashMap<>();
                Req.parseInto(inner, decoded, false);
                for (java.util.Map.Entry<String, String> e : inner.entrySet()) {
                    if (!r.params.containsKey(e.getKey())) {
                        r.params.put(e.getKey(), e.getValue());
                    }
                }
            }
        }
        if (r.has("username") && r.has("password")) {
            JSONObject u = s.findUser(r.p("username"));
            if (u == null) {
                return social(r, Json.obj("result", "fail", "enum", "1", "msg", "no such account"));
            }
            if (!passwordOk(u, r.p("password"))) {
                return social(r, Json.obj("result", "fail", "enum", "2", "msg", "wrong password"));
            }
            return signedIn(r, s, u, false);
        }
        if (r.has("access_token") || r.has("openid") || r.has("code")) {
            return social(r, Json.obj("result", "fail", "enum", "3", "msg", "third-party sign-in is not available"));
        }
        return null;
    }

    /**
     * Automatic sign-in with the stored uid and session; the request glues them ("uid=<uid><sid>"),
     * so every split into a known user and that user's live session is tried.
     */
    private static Res autoLogin(Req r, Store s) {
        String both = r.p("uid");
        for (int i = 1; i <= both.length() && Character.isDigit(both.charAt(i - 1)); i++) {
            long uid = Long.parseLong(both.substring(0, Math.min(i, 18)));
            JSONObject u = s.user(uid);
            if (u != null && s.sessionOk(uid, both.substring(i))) {
                return signedIn(r, s, u, true);
            }
        }
        JSONObject u = s.findUser(r.p("username"));
        if (u != null && r.has("password") && passwordOk(u, r.p("password"))) {
            return signedIn(r, s, u, true);
        }
        return social(r, Json.obj("result", "fail", "enum", "4", "msg", "session expired"));
    }

    /**
     * The sign-ins send the password as CryptoUtils.encrypt gives it (UserInfoMgrImpl.loginCloud);
     * a plain one is taken too.
     */
    private static boolean passwordOk(JSONObject u, String given) {
        String stored = u.optString("password");
        return !stored.isEmpty() && (stored.equals(given)
                || cn.zenrevik.base.utils.crypt.CryptoUtils.encrypt(stored).equals(given));
    }

    /**
     * LoginResultHandler's success: result, sid and the user as a JSON text under "userInfo"; vip_type
     * -1 is VipInfo's "no VIP" (0 would be a VIP of type 0).
     */
    private static Res signedIn(Req r, Store s, JSONObject u, boolean auto) {
        long uid = u.optLong("uid");
        String sid = s.login(uid);
        JSONObject info = Json.obj("uid", String.valueOf(uid), "name", u.optString("username"),
                "nickName", u.optString("nick"), "pic", Media.pic(r, "user", uid), "pic300", Media.pic(r, "user", uid),
                "gender", String.valueOf(u.optInt("gender")), "birthday", u.optString("birthday"),
                "residentCity", u.optString("city"), "signature", u.optString("signature"),
                "pwdPhone", mask(u.optString("mobile")), "pwdEmail", u.optString("email"),
                "regtm", u.optString("regtime", "2023-01-01"), "level", "1", "score", "0",
                "followCnt", String.valueOf(s.followed(uid).size()), "fansCnt", String.valueOf(s.fans(uid).size()));
        JSONObject o = Json.obj("result", "succ", "status", "200", "sid", sid, "uid", String.valueOf(uid),
                "userInfo", info.toString(), "isNewUser", "false", "vip_lev", "0", "vip_type", "-1", "vip_expire", "0");
        if (auto) {
            Json.put(o, "dcmp3", "0");
        }
        return social(r, o);
    }

    private static String mask(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    private static Res social(Req r, JSONObject o) {
        return Res.social(o, r);
    }

    /** An SMS code to the mobile number; the code is what LocalServer.smsCode gives (the phone of this world). */
    private static Res sendSms(Req r, Store s) {
        String mobile = r.p("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return social(r, Json.obj("status", "400", "msg", "wrong mobile number"));
        }
        int type = r.i("type", 0);
        JSONObject u = s.findUser(mobile);
        if (type == 0 && u != null) {
            return social(r, Json.obj("status", "1136", "msg", "this number is registered"));
        }
        if ((type == 1 || type == 3 || type == 5) && u == null) {
            return social(r, Json.obj("status", "404", "msg", "no account with this number"));
        }
        s.issueSmsCode(mobile);
        return social(r, Json.obj("status", "200", "msg", "ok", "tm", r.p("tm")));
    }

    private static Res verifySms(Req r, Store s) {
        boolean ok = s.smsCodeOk(r.p("mobile"), r.p("code"));
        return social(r, Json.obj("status", ok ? "200" : "401", "result", ok ? "succ" : "fail",
                "msg", ok ? "ok" : "wrong code"));
    }

    /** Signs in with an SMS code; a number without an account gets a new one. */
    private static Res smsLogin(Req r, Store s) {
        String mobile = r.p("mobile");
        if (!s.smsCodeOk(mobile, r.p("code"))) {
            return social(r, Json.obj("result", "fail", "enum", "5", "msg", "wrong code"));
        }
        JSONObject u = s.findUser(mobile);
        if (u == null) {
            u = s.register(null, "", "", mobile, null);
        }
        return signedIn(r, s, u, false);
    }

    private static Res registerMobile(Req r, Store s) {
        String mobile = r.p("mobile");
        if (!s.smsCodeOk(mobile, r.p("code"))) {
            return social(r, Json.obj("status", "401", "result", "fail", "msg", "wrong code"));
        }
        JSONObject u = s.register(null, r.p("password"), r.p("nick"), mobile, null);
        if (u == null) {
            return social(r, Json.obj("status", "1136", "result", "fail", "msg", "this number is registered"));
        }
        return social(r, Json.obj("status", "200", "result", "succ", "msg", "ok", "uid", String.valueOf(u.optLong("uid"))));
    }

    private static Res registerEmail(Req r, Store s) {
        String email = r.p("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return social(r, Json.obj("status", "400", "result", "fail", "msg", "wrong e-mail address"));
        }
        JSONObject u = s.register(null, r.p("password"), r.p("nick"), null, email);
        if (u == null) {
            return social(r, Json.obj("status", "1136", "result", "fail", "msg", "this e-mail is registered"));
        }
        return social(r, Json.obj("status", "200", "result", "succ", "msg", "ok", "uid", String.valueOf(u.optLong("uid"))));
    }

    private static Res resetByMobile(Req r, Store s) {
        String mobile = r.p("mobile");
        JSONObject u = s.findUser(mobile);
        if (u == null || !s.smsCodeOk(mobile, r.p("code"))) {
            return social(r, Json.obj("status", "401", "result", "fail", "msg", u == null ? "no such account" : "wrong code"));
        }
        synchronized (s) {
            Json.put(u, "password", r.p("password"));
        }
        return social(r, Json.obj("status", "200", "result", "succ", "msg", "ok"));
    }

    /** Mail jobs: the address must belong to an account (or be free, for binding); no mail leaves this machine. */
    private static Res mail(Req r, Store s) {
        String email = r.p("email");
        boolean known = s.findUser(email) != null;
        boolean binding = r.path.contains("bind");
        boolean ok = binding ? !known : known;
        return social(r, Json.obj("status", ok ? "200" : "404", "result", ok ? "succ" : "fail",
                "msg", ok ? "ok" : known ? "this e-mail is registered" : "no account with this e-mail"));
    }

    /** UserInfoMgrImpl.fetchBindPhoneState and the bind screens: {"status","hasBind","mobile","email","thirdPwdModify"}. */
    private static Res bindInfo(Req r, Store s) {
        long uid = r.l("uid", 0);
        if (!s.sessionOk(uid, r.p("sid"))) {
            return social(r, Json.obj("status", "401", "msg", "not signed in"));
        }
        JSONObject u = s.user(uid);
        return social(r, Json.obj("status", "200", "msg", "ok", "hasBind", u.optString("mobile").isEmpty() ? 0 : 1,
                "mobile", mask(u.optString("mobile")), "email", u.optString("email"),
                "thirdPwdModify", u.optString("password").isEmpty() ? 0 : 1));
    }

    private static Res changePassword(Req r, Store s) {
        long uid = r.l("uid", 0);
        JSONObject u = s.user(uid);
        if (u == null || !s.sessionOk(uid, r.p("sid"))) {
            return social(r, Json.obj("status", "401", "result", "fail", "msg", "not signed in"));
        }
        if (r.path.endsWith("change_password") && !passwordOk(u, r.p("oldpwd"))) {
            return social(r, Json.obj("status", "403", "result", "fail", "msg", "wrong password"));
        }
        synchronized (s) {
            Json.put(u, "password", r.p("newpwd"));
        }
        return social(r, Json.obj("status", "200", "result", "succ", "msg", "ok"));
    }

    private static Res bindMobile(Req r, Store s) {
        long uid = r.l("uid", 0);
        JSONObject u = s.user(uid);
        String mobile = r.p("mobile");
        if (u == null || !s.sessionOk(uid, r.p("sid"))) {
            return social(r, Json.obj("status", "401", "result", "fail", "msg", "not signed in"));
        }
        if (!s.smsCodeOk(mobile, r.p("code"))) {
            return social(r, Json.obj("status", "402", "result", "fail", "msg", "wrong code"));
        }
        boolean unbind = "3".equals(r.p("type"));
        if (!unbind && s.findUser(mobile) != null) {
            return social(r, Json.obj("status", "1136", "result", "fail", "msg", "this number is bound to another account"));
        }
        synchronized (s) {
            Json.put(u, "mobile", unbind ? "" : mobile);
        }
        return social(r, Json.obj("status", "200", "result", "succ", "msg", "ok"));
    }

    private static Res bindEmail(Req r, Store s) {
        long uid = r.l("uid", 0);
        JSONObject u = s.user(uid);
        if (u == null || !s.sessionOk(uid, r.p("sid"))) {
            return social(r, Json.obj("status", "401", "result", "fail", "msg", "not signed in"));
        }
        boolean unbind = "3".equals(r.p("type"));
        String email = r.p("email");
        if (!unbind && s.findUser(email) != null) {
            return social(r, Json.obj("status", "1136", "result", "fail", "msg", "this e-mail is bound to another account"));
        }
        synchronized (s) {
            Json.put(u, "email", unbind ? "" : email);
        }
        return social(r, Json.obj("status", "200", "result", "succ", "msg", "ok"));
    }

    /**
     * The profile step after sign-up (UserInfoEditFragement, KsingUrls.buildUpdateUserUrl): the
     * signed-in user's nickName, birthday, gender, signature and city, as far as given; {"status","msg"}.
     */
    private static Res updateUser(Req r, Store s) {
        long uid = r.l("uid", 0);
        JSONObject u = s.user(uid);
        if (u == null || !s.sessionOk(uid, r.p("sid"))) {
            return Res.json(Json.obj("status", 401, "msg", "not signed in"));
        }
        synchronized (s) {
            if (r.has("nickName")) {
                Json.put(u, "nick", r.p("nickName"));
            }
            if (r.has("birthday")) {
                Json.put(u, "birthday", r.p("birthday"));
            }
            if (r.has("gender")) {
                Json.put(u, "gender", r.i("gender", 0));
            }
            // the profile page's other fields (UserProfilePresenter, PersonalIntroFragment)
            if (r.params.containsKey("signature")) {
                Json.put(u, "signature", r.p("signature"));
            }
            if (r.has("resident_city")) {
                Json.put(u, "city", r.p("resident_city"));
            }
        }
        return Res.json(Json.obj("status", 200, "msg", "ok"));
    }

    /** Following another user (action follow / cancel; OldBandNewFragment, FollowUrlBuilder): {"status","msg"}. */
    private static Res followUser(Req r, Store s) {
        long uid = r.l("uid", 0);
        long tid = r.l("tid", 0);
        if (!s.sessionOk(uid, r.p("sid"))) {
            return Res.json(Json.obj("status", 401, "msg", "not signed in"));
        }
        if (s.user(tid) == null || tid == uid) {
            return Res.json(Json.obj("status", 404, "msg", "no such user"));
        }
        s.follow(uid, tid, !"cancel".equals(r.p("action")));
        return Res.json(Json.obj("status", 200, "msg", "ok"));
    }

    /**
     * The profile of user tid as user uid sees it (UserUploadContentFragment's head, through
     * UserInfoParser): {"user":{uid,name,nickname,pic,gender,birthday},"follow_relation"}.
     */
    private static Res userAndFollow(Req r, Store s) {
        long tid = r.l("tid", 0);
        JSONObject u = s.user(tid);
        if (u == null) {
            return Res.json(Json.obj("status", 404, "msg", "no such user"));
        }
        JSONObject user = Json.obj("uid", tid, "name", u.optString("username"), "nickname", u.optString("nick"),
                "pic", Media.pic(r, "user", tid), "gender", u.optInt("gender"), "birthday", u.optString("birthday"));
        return Res.json(Json.obj("status", 200, "user", user, "follow_relation", s.following(r.l("uid", 0), tid)));
    }

    /** UserInfoMgrImpl's session check: "result=" lines, empty when valid. */
    private static Res validate(Req r, Store s) {
        long uid = r.l("uid", 0);
        if (s.user(uid) == null) {
            return Res.text("result=fail\r\nreason=error_user_not_exist\r\n");
        }
        if (!s.sessionOk(uid, r.p("sid"))) {
            return Res.text("result=fail\r\nreason=error_user_invalid\r\n");
        }
        return Res.text("result=\r\nuid=" + uid + "\r\n");
    }

    /** TempUserPayMgr: temporary pay users are not given out (nothing is paid here). */
    private static Res tempPayUser(Req r) {
        return social(r, Json.obj("result", "fail", "status", "403", "msg", "payment is not available"));
    }

    // ------------------------------------------------------------------ ugc.music.example

    /**
     * The user's uploads, as UserUploadEditSongInfoFragment, UGCMgrImpl and the uploaded lists
     * (OnlineParser.parserUploadMusics / parserUploadAlbums) read them; status 1 is done, 0 refused.
     * The check counts the signed-in user's uploads of the same name and artist ("total"); an
     * upload (multipart: the details and the file) is kept under review (song status 1). The song
     * list of a user gives everything to its owner (status=4) and only reviewed songs (status 3)
     * to others, so uploads here are seen by their owner only; nobody has uploaded an album.
     */
    private static Res uploads(Req r, Store s) {
        long uid = r.l("uid", 0);
        boolean signedIn = s.sessionOk(uid, r.p("sid"));
        if (r.at("/music/check") || r.at("/music/upload")) {
            if (!signedIn) {
                return Res.json(Json.obj("status", 0, "msg", "not signed in"));
            }
            String name = r.p("musicname");
            String artist = r.p("artist");
            if (name.isEmpty() || artist.isEmpty()) {
                return Res.json(Json.obj("status", 0, "msg", "musicname and artist are needed"));
            }
            if (r.at("/music/check")) {
                int same = 0;
                for (JSONObject song : s.uploads(uid)) {
                    if (song.optString("music_name").equalsIgnoreCase(name) && song.optString("artist").equalsIgnoreCase(artist)) {
                        same++;
                    }
                }
                return Res.json(Json.obj("status", 1, "total", same));
            }
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) {
                return Res.json(Json.obj("status", 0, "msg", "no file"));
            }
            JSONObject song = s.addUpload(uid, Json.obj("music_name", name, "artist", artist, "album", r.p("album"),
                    "length", r.i("length", 0), "size", file.length, "status", 1, "upload_time", Store.now()));
            return Res.json(Json.obj("status", 1, "rid", song.optLong("rid")));
        }
        if (r.at("/list/music") || r.at("/list/album")) {
            long id = r.l("id", 0);
            org.json.JSONArray data = new org.json.JSONArray();
            int total = 0;
            if (r.at("/list/music")) {
                boolean all = r.i("status", 3) == 4 && signedIn && uid == id;
                java.util.List<JSONObject> songs = new java.util.ArrayList<>();
                for (JSONObject song : s.uploads(id)) {
                    if (all || song.optInt("status") == 3) {
                        songs.add(song);
                    }
                }
                total = songs.size();
                int rn = Math.max(r.i("rn", 20), 1);
                for (JSONObject song : Store.page(songs, (Math.max(r.i("pn", 1), 1) - 1) * rn, rn)) {
                    data.put(song);
                }
            }
            return Res.json(Json.obj("status", 1, "total", total, "data", data));
        }
        return null;
    }

    // ------------------------------------------------------------------ VIP and pay

    /**
     * The VIP server: the user's VIP record (op=gvsi, MusicChargeManager.fetchVipInfo), bought
     * songs and albums (op=bought, op=recordall), the download-count sync (VipManagerImpl), pushed
     * coupons, recall offers and pay orders. Nobody is a VIP; nothing is bought; no order is made.
     */
    private static Res vip(Req r, Store s, String p) {
        String op = r.p("op");
        if ("gvsi".equals(op) || p.endsWith("/user/vip")) {
            JSONObject data = Json.obj("uid", r.l("uid", 0), "biedSong", 0, "biedAlbum", 0, "vipmExpire", 0, "vipType", 0);
            return Res.json(Json.obj("meta", Json.obj("code", 200, "desc", "ok"), "data", data.toString(),
                    "ctime", System.currentTimeMillis()));
        }
        if ("bought".equals(op) || "recordall".equals(op)) {
            return Res.json(Json.obj("result", "", "total", 0, "start", r.i("start", 0), "list", new org.json.JSONArray(),
                    "songs", new JSONObject(), "user", new org.json.JSONArray(), "albums", new org.json.JSONArray()));
        }
        // VipManagerImpl glues its parameters to the path without a "?": /user/update&uid=...
        if (p.endsWith("/user/update") || p.contains("/user/update&")) {
            return Res.text("result=\r\nvip_type=" + Codec.dc("-1") + "\r\nvip_expire=" + Codec.dc("0")
                    + "\r\ndcinfo=" + Codec.dc("dcg-0;dcm-0;dct-0") + "\r\n");
        }
        if ("getPushedCoupon".equals(op)) {
            return Res.json(Json.obj("code", 200, "data", new org.json.JSONArray()));
        }
        return notPaid();
    }

    /**
     * MusicChargeTask (op=query): each asked song's rights in the quality the play server gives
     * (S, 64 kbps WAV), as parsePlayAuthInfos reads them. A free song is the user's (status 0);
     * a song the data sells ("pay": "vip", "album" or "song") stays unbought (status 1), since
     * nobody here is a VIP or bought anything; so does a song the data lacks (sold by the song).
     */
    private static Res musicRights(Req r, Store s) {
        org.json.JSONArray songs = new org.json.JSONArray();
        for (String id : r.p("ids").split(",")) {
            JSONObject song = id.matches("\\d+") ? s.song(Long.parseLong(id)) : null;
            song = song == null && id.matches("\\d+") ? Json.obj("id", Long.parseLong(id), "pay", "song") : song;
            if (song != null) {
                String pay = song.optString("pay", "free");
                JSONObject audio = Json.obj("fmt", "wav", "br", 64, "quality", "S", "st", "free".equals(pay) ? 0 : 1,
                        "policy", pay, "price", song.optDouble("price", 0), "albumid", song.optLong("albumId"));
                songs.put(Json.obj("id", song.optLong("id"), "fpay", "free".equals(pay) ? 0 : 1,
                        "audio", new org.json.JSONArray().put(audio)));
            }
        }
        return Res.json(Json.obj("result", "ok", "timestamp", System.currentTimeMillis() / 1000, "songs", songs,
                "user", new org.json.JSONArray()));
    }

    /**
     * The cashier's order for the Alipay / WeChat clients, Base64 as PayManager.startPay reads it
     * (CipherUtils.decrypt): result "0" and the reason; no client pay request is given.
     */
    private static Res clientOrder(Req r) {
        JSONObject o = Json.obj("result", "0", "failReason", "not paid", "orderid", r.any("orderid", "order_id"));
        return Res.text(cn.zenrevik.base.utils.crypt.CryptoUtils.encode(o.toString(), "utf-8", ""));
    }

    /** Every order, purchase or pay check: not paid. */
    static Res notPaid() {
        return Res.json(Json.obj("result", "fail", "code", 402, "status", "unpaid", "paid", 0, "msg", "not paid"));
    }
}
