/*
 * Stand-in for the app's backend (a game's server), not the real one.
 * Endpoint handlers. Routing is by path alone (the X-Stub-Host header is only logged). Each
 * handler returns the whole envelope; answers are computed from the request and the state.
 *
 * Success codes: 0 by default (BaseResponse accepts 0 and 200; legacy getContent1/postContent1
 * need 0); 200 for the login results (the login flow checks code == 200), the legacy
 * postContent calls (task register, push, deeplink report) and the wallet/pay paths read through
 * HttpResult. Auth failures answer code 1004, which the app treats as "session gone".
 */
package stub.server;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

final class Api {
    /** One parsed request: path, lower-cased headers, JSON body (plus query parameters). */
    static final class Req {
        final String method, path;
        final Map<String, String> headers;
        final Map<String, Object> body;

        Req(String method, String path, Map<String, String> headers, Map<String, Object> body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        String header(String name) { return headers.getOrDefault(name.toLowerCase(Locale.ROOT), ""); }
        Object get(String key) { return body.get(key); }
        /** First present value among the given body keys. */
        Object any(String... keys) {
            for (String k : keys) if (body.get(k) != null && !"".equals(body.get(k))) return body.get(k);
            return null;
        }
    }

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    private final State st;
    private final Map<String, Function<Req, Object>> routes = new LinkedHashMap<>();
    private final Social social;
    private final GoogleDrive drive;

    Api(State state, GoogleDrive drive) {
        this.st = state;
        this.drive = drive;
        this.social = new Social(state, this);
        // app start
        routes.put("/api/openapp_get_cfg", this::openAppConfig);
        routes.put("/api/app_global_config", r -> ok(globalConfig()));
        routes.put("/api/app_shms", r -> ok(shms()));
        routes.put("/api/popups/get_popup", this::getPopup);
        routes.put("/api/popups/get_popup_v2", this::getPopup);
        routes.put("/api/popups/report_popup", this::reportPopup);
        routes.put("/api/popups/report_popup_v2", this::reportPopup);
        routes.put("/api/upgrade/get_upgrade_cfg", this::upgrade);
        routes.put("/user/get_user_info", r -> ok(userInfo(me(r))));
        // login (paths chosen here; HttpLoginRespository is missing from the tree)
        routes.put("/user/login", this::login);
        routes.put("/user/logout", r -> { me(r); return ok(Json.obj()); });
        routes.put("/user/check_bind_status", r -> ok200(Json.obj("is_bind", me(r).shareCodeBound)));
        routes.put("/api/field/set_user_field", this::setUserField);
        routes.put("/api/field/get_user_field", r -> ok(Json.obj("field", me(r).field)));
        // main screen
        routes.put("/api/wallet/user_asset", r -> ok(userInfo(me(r))));
        routes.put("/api/unread_cnt", r -> ok(Json.obj("unread_cnt", me(r).unread)));
        routes.put("/api/common/tab_red_point_visible", this::tabRedPoints);
        routes.put("/api/interaction/follow_info", this::followInfo);
        routes.put("/api/interaction/follow", r -> follow(r, true));
        routes.put("/api/interaction/cancel_follow", r -> follow(r, false));
        routes.put("/api/interaction/following_list", r -> attentionList(r, true));
        routes.put("/api/interaction/followed_list", r -> attentionList(r, false));
        routes.put("/api/pet_nft/list", this::petList);
        routes.put("/api/pet_nft/get_equip_info", this::equipInfo);
        routes.put("/api/mpet/get_mpet_info", this::mpetInfo);
        routes.put("/prize_pool/get_prize_pool", r -> prizePool());
        routes.put("/api/mission_v2/mission_progress", this::missionProgress);
        routes.put("/api/miner/build_miner_report", this::minerReport);
        routes.put("/api/miner/build_miner_reclaim", this::minerReclaim);
        routes.put("/api/wallet/total_asset_in_usdt", this::totalAsset);
        routes.put("/api/wallet/get_all_wallet_addr", this::walletAddresses);
        routes.put("/api/wallet/xbnft_query", this::nftQuery);
        routes.put("/api/wallet/get_wallet_info", this::walletInfo);
        routes.put("/api/wallet/get_goole_drive_info", r -> { // the seed's backup of the wallet, else one that the app wrote to Drive
            String addr = Json.str(r.get("addr"), "");
            return ok200(me(r).driveBackups.containsKey(addr) ? Json.map(me(r).driveBackups.get(addr)) : drive.backupOf(addr));
        });
        routes.put("/user/regist", r -> ok200(userInfo(me(r))));
        routes.put("/earn_rank/rank_list", this::rankList);
        routes.put("/api/get_daily_duration_info", this::dailyDuration);
        routes.put("/api/reclaim_daily_duration", this::reclaimDailyDuration);
        routes.put("/api/get_product_info", this::productInfo);
        routes.put("/api/get_recent_used", this::recentUsed);
        routes.put("/api/report_user_open_product", this::openProduct);
        routes.put("/api/rcmd/home_recommend_v2", r -> feed(r, "all"));
        routes.put("/api/rcmd/rcmd_by_following", r -> feed(r, "following"));
        routes.put("/api/rcmd/web3_tab_recommend", r -> feed(r, "web3"));
        routes.put("/api/interaction/like_post", r -> like(r, true));
        routes.put("/api/interaction/cancel_like", r -> like(r, false));
        // social: post detail, replies, posts, media, search (Social)
        routes.put("/api/content/detail", social::detail);
        routes.put("/api/interaction/get_replies", social::replies);
        routes.put("/api/interaction/write_reply", social::writeReply);
        routes.put("/api/post/app_create_post", r -> social.savePost(r, false));
        routes.put("/api/post/app_edit_post", r -> social.savePost(r, true));
        routes.put("/api/post/app_invalid_post", social::invalidPost);
        routes.put("/api/media/upload_image", r -> social.upload(r, false));
        routes.put("/api/media/upload_video", r -> social.upload(r, true));
        routes.put("/api/rcmd/search", social::search);
        routes.put("/api/rcmd/get_search_keywords_toplist", social::keywords);
        routes.put("/api/rcmd/get_products_list_by_scene", social::productsByScene);
        routes.put("/user/pay_password_check", r -> ok200(Json.obj("is_set", me(r).payPassword != null)));
        routes.put("/user/pay_password_set", this::payPasswordSet);
        routes.put("/user/pay_password_submit", this::payPasswordSubmit);
        // reports the app fires and forgets
        for (String p : new String[] {"/api/report_ustat", "/api/cpl/init", "/api/report_deeplink",
                "/user/update_firebase_as_id"})
            routes.put(p, r -> ok(Json.obj()));
        for (String p : new String[] {"/v1/task/report/register", "/report/android/deeplink"})
            routes.put(p, r -> ok200(Json.obj()));
        // two-step reports (paths chosen here; the app names only the events): get_data hands out
        // {content, token} for an event, report takes them back once
        routes.put("/api/report_data/get_data", this::getReportData);
        routes.put("/api/report_data/report", this::reportReportData);
        routes.put("/sud-game/open_uid_login", r -> ok(sudUser(me(r))));
        // Sud mini games: rooms, joins, bets and results (SudGames)
        new SudGames(st, this::me).addRoutes(routes);
        // offer walls (J25): the walls that the seed lists for the page's scene, none for another scene
        routes.put("/api/cplsdk/get_list", r -> ok(Json.obj("sdk_list",
                Json.list(st.cfg("offer_walls").get(Json.str(r.get("scene"), ""))))));
        routes.put("/api/pet_nft/get_luckydrop_list", this::luckyDrops);
        routes.put("/api/duration/report", this::miniGameReport);
        routes.put("/api/pet_nft/reclaim_luckydrop", this::reclaimLuckyDrop);
        // WalletConnect and the dapp browser (J23, J24): the seed's chains for a wallet of the user
        // (none for another address), and whether a dapp's site is on the seed's trusted list
        routes.put("/api/wallet/get_chain_list", r -> ok200(me(r).wallets.contains(Json.str(r.get("addr"), ""))
                ? Json.list(st.config.get("chains")) : List.of()));
        routes.put("/api/wallet/browser_connect", r -> ok200(Json.obj("is_white", me(r).wallets.contains(Json.str(r.get("addr"), ""))
                && Json.list(st.config.get("trusted_dapps")).contains(java.net.URI.create(Json.str(r.get("app_url"), "")).getHost()))));
        // wallet histories, token detail, merchant pay and bind (WalletPay)
        WalletPay wp = new WalletPay(st, this::me, this::totalAsset);
        routes.put("/api/wallet/token_transfer_history", r -> ok(wp.history(r)));
        routes.put("/api/wallet/transfer_history", r -> ok200(wp.history(r)));
        routes.put("/api/wallet/token_detail", wp::tokenDetail);
        routes.put("/mch/query_pending_topup_order", wp::queryOrder);
        routes.put("/mch/submit_topup_order", wp::submitOrder);
        routes.put("/mch/bind_payment_user", wp::bind);
        // the shield's reports and human checks (Shield); the app's event uploads (J40)
        Shield shield = new Shield(st, this::me);
        routes.put("/v1/shield/init", shield::report);
        routes.put("/v1/shield/update", shield::report);
        routes.put("/v1/shield/human_testing/verify_liveness", shield::verifyLiveness);
        routes.put("/v1/shield/human_testing/verify_captcha", shield::verifyCaptcha);
        routes.put("/api/stats/upload", r -> ok(Json.obj("stats", Json.list(r.get("stats")).size())));
        routes.put("/sa", this::analytics);
        routes.put("/property/sell/newbie_timelimit_sell", r -> ok200(wp.newbieSell(r)));
        routes.put("/property/activity/first_recharge_status", r -> ok200(Json.obj("status", wp.deposited(r) ? 0 : 1)));
        // the game library: recommend modules and their products, product deep links
        new Library(st).register(routes);
        // notifications (J30): the push registration token is kept on the signed-in user
        routes.put("/android/push", this::pushToken);
        // partner-app usage window and arena reports (UsageReports)
        UsageReports usage = new UsageReports(st, this::me);
        routes.put("/report/android/mission/report", usage::event);
        routes.put("/api/report_floatwin", usage::event);
        routes.put("/pvp/android/report", usage::pvp);
    }

    /** An uploaded file by its id, or null. */
    byte[] media(String id) {
        synchronized (st) { return st.media.get(id); }
    }

    /** Paths answered, for the start-up log. */
    Iterable<String> paths() { return routes.keySet(); }

    Object dispatch(Req r) {
        Function<Req, Object> h = routes.get(r.path);
        if (h == null) {
            // a host may carry a path prefix: take the longest known path the request ends with
            String best = null;
            for (String k : routes.keySet()) if (r.path.endsWith(k) && (best == null || k.length() > best.length())) best = k;
            if (best != null) h = routes.get(best);
            else if (r.path.startsWith("/user/") && r.path.contains("login") && !r.path.contains("logout")) h = this::login;
        }
        if (h == null) {
            String host = r.header("X-Stub-Host");
            StubServer.log("UNKNOWN PATH " + r.method + " " + r.path + (host.isEmpty() ? "" : " (X-Stub-Host " + host + ")"));
            return ok(Json.obj());
        }
        synchronized (st) {
            try {
                return h.apply(r);
            } catch (ApiError e) {
                return fail(e.code, e.getMessage());
            }
        }
    }

    // ---- envelopes ----

    static Map<String, Object> ok(Object data) { return Json.obj("code", 0, "message", "ok", "data", data); }
    static Map<String, Object> ok200(Object data) { return Json.obj("code", 200, "message", "ok", "data", data); }
    static Map<String, Object> fail(int code, String msg) {
        return Json.obj("code", code, "message", msg, "user_msg", msg, "data", null);
    }

    // ---- auth ----

    /** The user named by the User-Id / User-Secret-Key headers, or code 1004. */
    State.User me(Req r) {
        State.User u = optUser(r);
        if (u == null) throw new ApiError(1004, "Not logged in or session expired");
        return u;
    }

    State.User optUser(Req r) {
        long id = Json.lng(r.header("User-Id"), 0);
        State.User u = st.users.get(id);
        return u != null && u.secret.equals(r.header("User-Secret-Key")) ? u : null;
    }

    // ---- app start ----

    private Object openAppConfig(Req r) {
        Map<String, Object> env = Json.map(r.get("envContext"));
        String cc = r.header("Country-Code");
        if (cc.isEmpty()) cc = Json.str(env.get("country_code"), Json.str(r.get("country_code"),
                Json.str(st.config.get("default_country_code"), "US")));
        return ok(Json.obj(
                "global_config", globalConfig(),
                "location_info", Json.obj("country_code", cc.toUpperCase(Locale.ROOT),
                        "domains", Json.obj("xworld_api", st.config.get("xworld_api"))),
                "shms", shms()));
    }

    /** The seed's global config; -Dstub.check_qm=true turns the app's signature check on (check_qm_v2). */
    private Object globalConfig() {
        Map<String, Object> c = new LinkedHashMap<>(Json.map(st.config.get("global_config")));
        if (System.getProperty("stub.check_qm") != null) c.put("check_qm_v2", Boolean.getBoolean("stub.check_qm"));
        return c;
    }

    /** Sensors Data's upload (form: data_list, base64 of the gzipped JSON events when gzip=1): logged and accepted. */
    private Object analytics(Req r) {
        byte[] data = java.util.Base64.getMimeDecoder().decode(Json.str(r.get("data_list"), ""));
        try {
            if ("1".equals(r.get("gzip"))) data = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(data)).readAllBytes();
        } catch (java.io.IOException e) {
            return fail(400, "data_list not gzipped");
        }
        List<String> names = new ArrayList<>();
        for (Object e : Json.list(Json.parse(new String(data, java.nio.charset.StandardCharsets.UTF_8)))) {
            Map<String, Object> own = new LinkedHashMap<>(Json.map(Json.map(e).get("properties")));
            own.keySet().removeIf(k -> k.startsWith("$")); // the SDK's preset properties
            names.add(Json.str(Json.map(e).get("event"), Json.str(Json.map(e).get("type"), "?")) + " " + Json.write(own));
        }
        StubServer.log("analytics upload: " + String.join("; ", names));
        return ok(Json.obj("events", names.size()));
    }

    /** SignData: sign "1" = review mode, "0" = normal (seed config.review); app_list from the seed. */
    private Object shms() {
        return Json.obj("sign", Json.bool(st.config.get("review"), false) ? "1" : "0",
                "app_list", Json.list(st.config.get("shms_app_list")));
    }

    private String viewer(Req r) {
        State.User u = optUser(r);
        return u != null ? "u" + u.id : "d" + r.header("D-Id");
    }

    private Object getReportData(Req r) {
        String name = Json.str(r.get("name"), "");
        if (name.isEmpty()) throw new ApiError(400, "name missing");
        String token = st.newSecret();
        st.reportTokens.put(viewer(r) + "#" + name, token);
        Object params = r.get("params");
        Map<String, Object> data = Json.obj("content", params instanceof String ? params : Json.write(params), "token", token);
        State.User u = optUser(r);
        if (u != null) data.putAll(sudUser(u));
        return ok(data);
    }

    private Object reportReportData(Req r) {
        String name = Json.str(r.get("name"), "");
        String token = st.reportTokens.remove(viewer(r) + "#" + name);
        // the SUD step posts the fetched data back instead of the token
        boolean fetched = token != null && (r.get("token") == null ? r.get("data") != null : token.equals(r.get("token")));
        if (!fetched) throw new ApiError(400, "no data fetched for " + name);
        // a product opened (J16) is the user's most recent one (J10)
        if (name.equals("user_open_product") && Json.str(r.get("content"), "").startsWith("{"))
            openProduct(new Req(r.method, r.path, r.headers, Json.map(Json.parse(Json.str(r.get("content"), "")))));
        return ok(Json.obj());
    }

    private static Map<String, Object> sudUser(State.User u) {
        return Json.obj("user_code", "sud" + u.id, "open_uid", String.valueOf(u.id));
    }

    private Object getPopup(Req r) {
        String action = Json.str(r.get("action"), ""), location = Json.str(r.get("location"), "");
        String who = viewer(r);
        for (Map<String, Object> p : st.popups) {
            String pa = Json.str(p.get("action"), "*"), pl = Json.str(p.get("location"), "*");
            if (!pa.equals("*") && !pa.equals(action)) continue;
            if (!pl.equals("*") && !pl.equals(location)) continue;
            if (st.shownPopups.contains(who + "#" + Json.lng(p.get("popup_id"), 0))) continue;
            return ok(Json.obj("task_url", p.get("task_url"), "popup_id", Json.lng(p.get("popup_id"), 0),
                    "focus", Json.lng(p.get("focus"), 0), "name", p.get("name"),
                    "countdown_secs", Json.lng(p.get("countdown_secs"), 3)));
        }
        return ok(null);
    }

    private Object reportPopup(Req r) {
        long id = Json.lng(r.get("popup_id"), 0);
        if (id <= 0) throw new ApiError(400, "popup_id missing");
        st.shownPopups.add(viewer(r) + "#" + id);
        return ok(Json.obj());
    }

    private Object upgrade(Req r) {
        Map<String, Object> env = Json.map(r.get("envContext"));
        String version = Json.str(env.get("version"), Json.str(r.any("app_ver", "version"), "0"));
        Map<String, Object> up = st.cfg("upgrade");
        // a release after the seed's: -Dstub.upgrade.latest (optional update), -Dstub.upgrade.min (forced below it;
        // a minimum above the app's version is itself a release that the app must take)
        boolean force = compareVersions(version, System.getProperty("stub.upgrade.min", Json.str(up.get("min_version"), "0"))) < 0;
        boolean newer = force || compareVersions(version, System.getProperty("stub.upgrade.latest", Json.str(up.get("latest_version"), "0"))) < 0;
        return ok(Json.obj("do_upgrade", newer, "link", up.get("link"), "title", up.get("title"),
                "summary", up.get("summary"), "force", force));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            long p = k < x.length ? Json.lng(x[k], 0) : 0, q = k < y.length ? Json.lng(y[k], 0) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    // ---- user ----

    private Map<String, Object> userInfo(State.User u) {
        int level = 1;
        double rem = u.exp;
        while (rem >= 100.0 * level) { rem -= 100.0 * level; level++; }
        Map<String, Object> asset = new LinkedHashMap<>();
        for (String k : State.ASSETS) asset.put(k, State.amount(u.asset(k)));
        return Json.obj("user_id", u.id, "username", u.name, "head_url", u.avatar, "level", level,
                "remain_exp", 100.0 * level - rem, "next_level_exp", 100.0 * level,
                "cwallet", cwallet(u), "user_asset", asset, "created_at_utc", u.createdAt);
    }

    private Map<String, Object> cwallet(State.User u) {
        Map<String, Object> pr = st.cfg("prices");
        return Json.obj("ctoken_kusdt", State.amount(u.asset("USDT")),
                "ctoken_kther", State.amount(u.asset("WORLD")),
                "ctoken_contribute", State.amount(u.asset("BUILD")),
                "ctoken_happy", State.amount(u.asset("ENERGY")),
                "ctoken_kther_usdt_value", State.amount(u.asset("WORLD") * Json.dbl(pr.get("WORLD"), 0)),
                "ctoken_contribute_usdt_value", State.amount(u.asset("BUILD") * Json.dbl(pr.get("BUILD"), 0)),
                "ctoken_happy_usdt_value", State.amount(u.asset("ENERGY") * Json.dbl(pr.get("ENERGY"), 0)),
                "address", u.wallets.isEmpty() ? null : u.wallets.get(0));
    }

    /**
     * Login. Body: login_type (or type; else taken from the path, e.g. /user/login/google or
     * /user/google_login) and a provider token in token / id_token / access_token / code /
     * password / username. "type:token" names the account: a token the seed knows logs in as that
     * user; any other non-empty token creates a new account bound to it (is_new_account=true).
     * Answer: {code:200, data: LoginResult, last_login_type}.
     */
    private Object login(Req r) {
        String type = Json.str(r.any("login_type", "type", "provider"), null);
        if (type == null) {
            String tail = r.path.substring(r.path.lastIndexOf('/') + 1).replace("login", "").replace("by", "")
                    .replace("with", "").replace("_", "");
            type = tail.isEmpty() ? "account" : tail;
        }
        type = type.toLowerCase(Locale.ROOT);
        Object tokenObj = r.any("token", "id_token", "idToken", "access_token", "accessToken", "auth_code", "code",
                "password", "username");
        if (tokenObj instanceof Map) tokenObj = Json.map(tokenObj).getOrDefault("access_token", Json.write(tokenObj));
        String token = Json.str(tokenObj, "");
        if (token.isEmpty()) return fail(401, "Login failed: no token");
        String key = type + ":" + token;
        Long id = st.identities.get(key);
        boolean created = id == null;
        State.User u;
        if (created) {
            u = st.createUser(type);
            st.identities.put(key, u.id);
        } else {
            u = st.users.get(id);
        }
        String did = r.header("D-Id");
        if (!did.isEmpty()) st.usersByDevice.computeIfAbsent(did, k -> new java.util.LinkedHashSet<>()).add(u.id);
        String lastType = u.lastLoginType.isEmpty() ? type : u.lastLoginType;
        u.lastLoginType = type;
        int cnt = did.isEmpty() ? 1 : st.usersByDevice.get(did).size();
        Map<String, Object> data = Json.obj("is_new_account", created, "select_key", u.secret, "user_id", u.id,
                "user_login", u.login, "username", u.name, "login_user_cnt_by_did", Math.min(cnt, 2),
                "phone", null, "url", null);
        Map<String, Object> env = ok200(data);
        env.put("last_login_type", lastType);
        StubServer.log("login " + key + " -> user " + u.id + (created ? " (new)" : ""));
        return env;
    }

    private Object setUserField(Req r) {
        State.User u = me(r);
        int f = (int) Json.lng(r.any("field_id", "field"), -1);
        if (f < 0) throw new ApiError(400, "field_id missing");
        u.field = f;
        return ok(Json.obj());
    }

    // ---- main screen ----

    private Object tabRedPoints(Req r) {
        State.User u = me(r);
        List<Object> tabs = Json.list(r.get("tabs"));
        if (tabs.isEmpty()) tabs = new ArrayList<>(List.of("xworld", "library", "social", "nft", "trade", "invite"));
        List<Object> out = new ArrayList<>();
        for (Object t : tabs) {
            String tab = Json.str(t, "");
            int n;
            if (tab.equals("xworld")) { State.rollDay(u); n = u.remainGifts; }
            else if (tab.equals("social")) n = (int) st.posts.stream()
                    .filter(p -> p.parentId == 0 && u.following.contains(p.posterId) && p.pubUtc > u.followFeedSeenAt).count();
            else n = u.tabPoints.getOrDefault(tab, 0);
            out.add(Json.obj("tab_name", tab, "visible", n > 0, "msg_count", n, "msg_type", n > 0 ? "num" : null,
                    "cpl_remain_info", null));
        }
        return ok(out);
    }

    private int fans(long id) {
        int n = 0;
        for (State.User o : st.users.values()) if (o.following.contains(id)) n++;
        return n;
    }

    private Object followInfo(Req r) {
        State.User u = me(r);
        long target = Json.lng(r.any("target_user_id", "target_id"), u.id);
        State.User t = st.users.getOrDefault(target, u);
        return ok(Json.obj("followed_cnt", fans(t.id), "following_cnt", t.following.size()));
    }

    private Object follow(Req r, boolean on) {
        State.User u = me(r);
        long target = Json.lng(r.any("followed_id", "user_id_followed"), 0);
        State.User t = st.users.get(target);
        if (t == null) throw new ApiError(404, "User not found");
        if (t.id == u.id) throw new ApiError(400, "Cannot follow yourself");
        if (on && u.following.add(t.id)) t.unread++;
        if (!on) u.following.remove(t.id);
        return ok(Json.obj());
    }

    private Object attentionList(Req r, boolean following) {
        State.User u = me(r);
        List<State.User> people = new ArrayList<>();
        if (following) for (long id : u.following) { if (st.users.containsKey(id)) people.add(st.users.get(id)); }
        else for (State.User o : st.users.values()) if (o.following.contains(u.id)) people.add(o);
        List<Object> out = new ArrayList<>();
        for (State.User p : page(people, r)) {
            out.add(Json.obj("user_id", p.id, "name", p.name, "avatar", p.avatar, "description", "",
                    "status", u.following.contains(p.id) ? 1 : 0, "inner_type", following ? 0 : 1,
                    "profile_url", null, "profile_url_v2", null));
        }
        return ok(out);
    }

    /** Page of a list; "page" counts from 1 (0 is taken as 1). */
    <T> List<T> page(List<T> all, Req r) {
        int size = (int) Json.lng(st.config.get("page_size"), 10);
        int p = Math.max(1, (int) Json.lng(r.any("page", "pg_num"), 1));
        int from = Math.min(all.size(), (p - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private Map<String, Object> equippedPet(State.User u) {
        for (Map<String, Object> p : u.pets) if (Json.bool(p.get("equipped"), false)) return p;
        return null;
    }

    private Object petList(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : me(r).pets) {
            int lv = (int) Json.lng(p.get("level"), 1);
            out.add(Json.obj("pet_nft_id", Json.lng(p.get("pet_nft_id"), 0),
                    "level_info", Json.obj("level", lv, "next_level", lv + 1, "next_level_exp", 100 * (lv + 1), "remain_exp", 0),
                    "rarity", Json.lng(p.get("rarity"), 1),
                    "accu", Json.obj("nft_extra_contribute_times", Json.dbl(p.get("extra_times"), 1.0)),
                    "logo", p.get("logo")));
        }
        return ok(Json.obj("pet_nft_list", out));
    }

    private Object equipInfo(Req r) {
        State.User u = me(r);
        Map<String, Object> p = equippedPet(u);
        return ok(Json.obj("level", p == null ? 0 : Json.lng(p.get("level"), 1), "logo", p == null ? null : p.get("logo"),
                "equip_mpet", false, "equip_pet", p != null, "have_mpet", false, "have_pet", !u.pets.isEmpty(),
                "pet_nft_id", p == null ? null : Json.lng(p.get("pet_nft_id"), 0),
                "have_luckydrop", boxes(u, 1).stream().anyMatch(b -> Boolean.TRUE.equals(b.get("lucky"))),
                "luckydrop_logo", null, "rarity", p == null ? 0 : Json.lng(p.get("rarity"), 1),
                "pet_can_upgrade", false, "build_acc", petAddition(u)));
    }

    /** The equipped sprite's boxes (lucky_type 1); no mpet is kept, so type 2 has none. */
    private List<Map<String, Object>> boxes(State.User u, long luckyType) {
        Map<String, Object> p = equippedPet(u);
        List<Map<String, Object>> out = new ArrayList<>();
        if (p == null || luckyType != 1) return out;
        for (Object o : Json.list(p.get("luckydrops"))) out.add(Json.map(o));
        return out;
    }

    private Object luckyDrops(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : boxes(me(r), Json.lng(r.get("lucky_type"), 0)))
            out.add(Json.obj("luckydrop_id", b.get("luckydrop_id"), "pos", b.get("pos"), "logo", null,
                    "unlock", b.get("unlock"), "lucky", b.get("lucky"), "level", b.get("level")));
        return ok(out);
    }

    /** Opens a box: an unlocked lucky one pays its BUILD reward once. */
    private Object reclaimLuckyDrop(Req r) {
        State.User u = me(r);
        long id = Json.lng(r.get("luckydrop_id"), 0);
        for (Map<String, Object> b : boxes(u, 1)) {
            if (Json.lng(b.get("luckydrop_id"), 0) != id) continue;
            if (!Boolean.TRUE.equals(b.get("unlock"))) throw new ApiError(400, "lucky drop locked");
            if (!Boolean.TRUE.equals(b.get("lucky"))) throw new ApiError(400, "lucky drop already opened");
            b.put("lucky", false);
            double reward = Json.dbl(b.get("reward"), 0);
            u.add("BUILD", reward);
            return ok(Json.obj("luckydrop_id", id, "symbol", "BUILD", "amount", State.amount(reward),
                    "balance", State.amount(u.asset("BUILD"))));
        }
        throw new ApiError(404, "no such lucky drop");
    }

    /**
     * A mini game's play time: the first report (init) tells what a play earns; each later one pays
     * it, up to the daily number of reports.
     */
    private Object miniGameReport(Req r) {
        State.User u = me(r);
        State.rollDay(u);
        Map<String, Object> cfg = st.cfg("mini_game");
        long build = Json.lng(cfg.get("build"), 0);
        boolean init = Boolean.parseBoolean(Json.str(r.get("init"), "false"));
        boolean max = u.miniGameReportsToday >= Json.lng(cfg.get("daily_reports"), 0);
        if (!init && !max) {
            u.miniGameReportsToday++;
            u.add("BUILD", build);
        }
        return ok(Json.obj("build", max ? 0 : build, "reach_daily_max", max));
    }

    private Object mpetInfo(Req r) {
        State.User u = me(r);
        return ok(Json.obj("max_level", 10, "coin", State.amount(u.asset("BUILD")), "history_coin",
                State.amount(u.asset("BUILD")), "backup_utc", null, "build_acc", 0.0, "logo", null, "path", null,
                "have_mpet", false));
    }

    /** "+20%" style bonus of the equipped pet, or null. */
    private String petAddition(State.User u) {
        Map<String, Object> p = equippedPet(u);
        if (p == null) return null;
        double times = Json.dbl(p.get("extra_times"), 1.0);
        return "+" + Math.round((times - 1.0) * 100) + "%";
    }

    private Object prizePool() {
        Map<String, Object> pp = st.cfg("prize_pool");
        long end = LocalDate.now(ZoneOffset.UTC).plusDays(1).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        return ok(Json.obj("end_time", end, "value", pp.get("value"), "ctoken_kther_usdt_value", pp.get("usdt_value"),
                "estimate_usdt_value", Json.dbl(pp.get("usdt_value"), 0)));
    }

    /** Five daily missions whose completion is read from the state. */
    private Object missionProgress(Req r) {
        State.User u = me(r);
        State.rollDay(u);
        boolean[] done = {true, u.reclaimedToday >= 1, u.reclaimedToday >= 10, !u.following.isEmpty(), u.field > 0};
        int complete = 0;
        for (boolean d : done) if (d) complete++;
        long ageDays = (State.now() - u.createdAt) / 86400;
        Object newbie2 = ageDays < 7 ? Json.obj("remain_days", 7 - ageDays, "logo", null,
                "complete_rate", complete + "/" + done.length, "total_cnt", done.length, "complete_cnt", complete,
                "pending_cnt", 0) : null;
        return ok(Json.obj("total_cnt", done.length, "complete_cnt", complete, "pending_reclaim_cnt", 0,
                "complete_progress", (double) complete / done.length, "newbie_gift_info", null,
                "newbie_info_v2", newbie2));
    }

    private Map<String, Object> usage(State.User u, int reclaimed) {
        Map<String, Object> m = st.cfg("miner");
        return Json.obj("miner_cycle_secs", Json.lng(m.get("cycle_secs"), 120), "remain_btc_gifts", u.remainGifts,
                "period_btc_gifts", Json.lng(m.get("period_btc_gifts"), 30), "today_mint_secs", u.todayMintSecs,
                "reclaimed_cnt", reclaimed, "pet_addition", petAddition(u), "speed", equippedPet(u) == null ? 1 : 2,
                "popup_url", null);
    }

    /**
     * Usage report: one finished cycle earns one collectable coin, if at least min_gap_ratio of a
     * cycle passed since the last credited report (the first report always counts) and the daily
     * cap period_btc_gifts is not reached (then code 52003). fetch_basic_info=1 only reads.
     */
    private Object minerReport(Req r) {
        State.User u = me(r);
        State.rollDay(u);
        Map<String, Object> m = st.cfg("miner");
        long cycle = Json.lng(m.get("cycle_secs"), 120);
        long cap = Json.lng(m.get("period_btc_gifts"), 30);
        if (Json.lng(r.get("fetch_basic_info"), 0) == 1) return ok(usage(u, 0));
        if (u.accruedToday >= cap) {
            Map<String, Object> env = fail(52003, "Today's coins are all mined");
            env.put("data", usage(u, 0));
            return env;
        }
        long now = State.now();
        if (u.lastReportAt == 0 || now - u.lastReportAt >= cycle * Json.dbl(m.get("min_gap_ratio"), 0.5)) {
            u.lastReportAt = now;
            u.remainGifts++;
            u.accruedToday++;
            u.todayMintSecs += (int) cycle;
        }
        return ok(usage(u, 0));
    }

    /** Collect: moves up to the asked count of coins into BUILD (coin_build each) and exp. */
    private Object minerReclaim(Req r) {
        State.User u = me(r);
        State.rollDay(u);
        if (u.remainGifts <= 0) throw new ApiError(52001, "Nothing to collect yet");
        int want = (int) Math.max(1, Json.lng(r.any("reclaim_cnt", "cnt", "count", "num", "type"), 1));
        int n = Math.min(want, u.remainGifts);
        Map<String, Object> m = st.cfg("miner");
        u.remainGifts -= n;
        u.reclaimedToday += n;
        u.add("BUILD", n * Json.dbl(m.get("coin_build"), 1.0));
        u.exp += n * Json.dbl(m.get("coin_exp"), 10);
        return ok(usage(u, n));
    }

    private double usdtValue(State.User u) {
        Map<String, Object> pr = st.cfg("prices");
        double t = 0;
        for (String k : State.ASSETS) t += u.asset(k) * Json.dbl(pr.get(k), 0);
        return r6(t);
    }

    static double r6(double v) { return Math.round(v * 1e6) / 1e6; }

    private Object totalAsset(Req r) {
        State.User u = me(r);
        Map<String, Object> pr = st.cfg("prices");
        List<Map<String, Object>> tokens = new ArrayList<>();
        long tract = 1;
        for (String k : State.ASSETS) {
            double price = Json.dbl(pr.get(k), 0);
            tokens.add(Json.obj("symbol", k, "balance", r6(u.asset(k)), "balance_in_usdt", r6(u.asset(k) * price),
                    "price", price, "change_percent", 0.0,
                    "token_info", Json.obj("network", "stubchain", "tract_id", tract, "tract_name", k, "uri", null,
                            "logo", null, "token_symbol", k, "gover_symbol", k),
                    "tract_id", tract++, "multi_chain", false, "multi_chain_list", null, "info", null));
        }
        tokens.sort(Comparator.comparingDouble(t -> -Json.dbl(t.get("balance_in_usdt"), 0)));
        Map<String, Object> filter = Json.map(r.get("filter"));
        long topN = Json.lng(Json.map(filter.get("top_n")).get("n"), 0);
        List<Map<String, Object>> shown = topN > 0 ? tokens.subList(0, (int) Math.min(topN, tokens.size())) : page(tokens, r);
        double total = usdtValue(u);
        return ok200(Json.obj("total_in_usdt", total, "hosting_funds", total, "token_list", shown,
                "currency_list", List.of(Json.obj("currency_code", "USD", "amount", total, "currency_symbol", "$"))));
    }

    /** The tokens of one of the user's wallets (WalletInfo), from the balances that the total assets list; none for another address. */
    private Object walletInfo(Req r) {
        State.User u = me(r);
        List<Object> out = new ArrayList<>();
        if (!u.wallets.contains(Json.str(r.get("addr"), ""))) return ok200(out);
        Map<String, Object> pr = st.cfg("prices");
        long tract = 1;
        for (String k : State.ASSETS)
            out.add(Json.obj("network", "stubchain", "tract_id", tract++, "tract_name", k, "uri", null, "logo", null, "gover_symbol", k,
                    "balance", r6(u.asset(k)), "balace2usdt", r6(u.asset(k) * Json.dbl(pr.get(k), 0)), "change_percent", 0.0, "chain_tag", "stubchain"));
        return ok200(out);
    }

    private Object walletAddresses(Req r) {
        List<Object> out = new ArrayList<>();
        for (String w : me(r).wallets) out.add(Json.obj("wallet_addr", w));
        return ok200(out);
    }

    /** One path for the NFT reads, told apart by cmd; data.result as the app reads it. */
    private Object nftQuery(Req r) {
        State.User u = me(r);
        String addr = Json.str(r.get("addr"), "");
        List<Object> held = u.wallets.contains(addr) ? Json.list(u.nfts.get(Json.str(r.get("nft_name"), ""))) : List.of();
        boolean holds = held.stream().anyMatch(n -> Json.lng(n, -1) == Json.lng(r.get("nft_no"), -2));
        int i = (int) Json.lng(r.get("nft_index"), -1);
        String name = Json.str(r.get("nft_name"), "");
        Map<String, Object> c = Json.map(st.cfg("nft_collections").get(name));
        switch (Json.str(r.get("cmd"), "")) {
            case "balanceOf": return ok200(Json.obj("result", held.size()));
            case "tokenOfOwnerByIndex": return ok200(Json.obj("result", i >= 0 && i < held.size() ? List.of(held.get(i)) : List.of(),
                    "network", Json.str(c.get("network"), "stubchain"), "standard", Json.str(c.get("standard"), "ERC721"), "contract", c.get("contract")));
            case "ownerOf": return ok200(Json.obj("result", holds ? addr : null));
            case "tokenURI": { // the collection's base URI, for a token that some wallet holds
                long no = Json.lng(r.get("nft_no"), -1);
                return ok200(Json.obj("result", nftHolder(name, no) == null ? null : Json.str(c.get("base_uri"), "") + "/" + name + "/" + no));
            }
            default: throw new ApiError(400, "unknown cmd");
        }
    }

    private State.User nftHolder(String name, long no) {
        for (State.User u : st.users.values())
            if (Json.list(u.nfts.get(name)).stream().anyMatch(n -> Json.lng(n, -1) == no)) return u;
        return null;
    }

    /** A token URI's metadata ("NAME/NO" under /nft/): the collection's title and image; null for no such token. */
    Map<String, Object> nftMetadata(String token) {
        String name = token.substring(0, Math.max(token.indexOf('/'), 0));
        long no = Json.lng(token.substring(token.indexOf('/') + 1), -1);
        synchronized (st) {
            Map<String, Object> c = Json.map(st.cfg("nft_collections").get(name));
            State.User u = nftHolder(name, no);
            if (c.isEmpty() || u == null) return null;
            return Json.obj("name", Json.str(c.get("title"), name) + " #" + no, "image_url", c.get("image"), "token_id", no);
        }
    }

    private Object rankList(Req r) {
        List<State.User> all = new ArrayList<>(st.users.values());
        all.sort(Comparator.comparingDouble(u -> -usdtValue(u)));
        int topN = (int) Json.lng(r.get("top_n"), 10);
        List<Object> list = new ArrayList<>();
        Object mine = null;
        State.User viewer = optUser(r);
        for (int k = 0; k < all.size(); k++) {
            State.User u = all.get(k);
            Map<String, Object> row = Json.obj("rank", k + 1, "total_reward_usdt", usdtValue(u),
                    "user", Json.obj("id", u.id, "xid", String.valueOf(u.id), "username", u.name, "head_url", u.avatar),
                    "products", List.of());
            if (k < topN) list.add(row);
            if (viewer != null && viewer.id == u.id) mine = row;
        }
        return ok(Json.obj("rank_list", list, "myself", Json.bool(r.get("include_me"), true) ? mine : null));
    }

    // ---- products and daily duration tasks ----

    Map<String, Object> product(long id) {
        for (Map<String, Object> p : st.products) if (Json.lng(p.get("product_id"), 0) == id) return p;
        return null;
    }

    /** Task state: 0 running, 1 claimable, 2 claimed. */
    private int taskState(State.User u, long productId, Map<String, Object> t) {
        if (u.claimedDurationTasks.contains(productId + ":" + Json.lng(t.get("duration_task_id"), 0))) return 2;
        return Json.lng(t.get("cur_duration"), 0) >= Json.lng(t.get("duration"), 1) ? 1 : 0;
    }

    private Map<String, Object> productData(State.User u, Map<String, Object> p) {
        long id = Json.lng(p.get("product_id"), 0);
        List<Object> tasks = new ArrayList<>();
        int claimable = 0;
        for (Object o : Json.list(p.get("duration_tasks"))) {
            Map<String, Object> t = Json.map(o);
            int s = taskState(u, id, t);
            if (s == 1) claimable++;
            tasks.add(Json.obj("duration_task_id", t.get("duration_task_id"), "duration", t.get("duration"),
                    "cur_duration", t.get("cur_duration"), "state", s));
        }
        return Json.obj("pg", Library.base58(Json.str(p.get("package_name"), "")), "product_id", id, "title", p.get("title"), "package_name", p.get("package_name"),
                "image_url", p.get("image_url"), "catelog_id", 0, "can_reclaim_cnt", claimable,
                "duration_task_can_reclaim_cnt", claimable, "duration_task_list", tasks, "offer_url", null,
                "mch_rebate_url", null, "isChecked", 0, "type", p.get("type"), "link", p.get("link"), "h5duration", false);
    }

    private Object dailyDuration(Req r) {
        State.User u = me(r);
        long id = Json.lng(r.get("product_id"), 0);
        Map<String, Object> p = product(id);
        if (p == null) throw new ApiError(404, "Product not found");
        List<Object> items = new ArrayList<>();
        int pending = 0;
        for (Object o : Json.list(p.get("duration_tasks"))) {
            Map<String, Object> t = Json.map(o);
            int s = taskState(u, id, t);
            if (s == 1) pending++;
            items.add(Json.obj("duration_task_id", t.get("duration_task_id"), "duration", t.get("duration"),
                    "cur_duration", t.get("cur_duration"), "title", t.get("title"), "title_key", null,
                    "base_build", Json.dbl(t.get("base_build"), 0), "acc_build", Json.dbl(t.get("acc_build"), 0), "state", s));
        }
        return ok(Json.obj("items", items, "pending_reclaim_cnt", pending));
    }

    private Object reclaimDailyDuration(Req r) {
        State.User u = me(r);
        long id = Json.lng(r.get("product_id"), 0), taskId = Json.lng(r.any("duration_task_id", "task_id"), 0);
        Map<String, Object> p = product(id);
        if (p == null) throw new ApiError(404, "Product not found");
        for (Object o : Json.list(p.get("duration_tasks"))) {
            Map<String, Object> t = Json.map(o);
            if (Json.lng(t.get("duration_task_id"), -1) != taskId) continue;
            if (taskState(u, id, t) != 1) throw new ApiError(40001, "Task reward not claimable");
            u.claimedDurationTasks.add(id + ":" + taskId);
            u.add("BUILD", Json.dbl(t.get("base_build"), 0) + Json.dbl(t.get("acc_build"), 0));
            return ok(Json.obj());
        }
        throw new ApiError(404, "Task not found");
    }

    private Object productInfo(Req r) {
        State.User u = me(r);
        List<Object> ids = Json.list(r.any("product_ids", "product_id_list", "product_list"));
        if (ids.isEmpty() && r.get("product_id") != null) ids = List.of(r.get("product_id"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : st.products) {
            boolean wanted = ids.isEmpty();
            for (Object i : ids) {
                Object key = i instanceof Map ? Json.map(i).get("product_id") : i;
                if (Json.lng(key, -1) == Json.lng(p.get("product_id"), 0)) wanted = true;
            }
            if (wanted) out.add(productData(u, p));
        }
        return ok(Json.obj("applist", out, "products", out));
    }

    private Object recentUsed(Req r) {
        State.User u = me(r);
        List<Object> out = new ArrayList<>();
        for (long id : u.recentProducts) { Map<String, Object> p = product(id); if (p != null) out.add(productData(u, p)); }
        return ok(Json.obj("applist", out, "products", out));
    }

    private Object openProduct(Req r) {
        State.User u = optUser(r);
        long id = Json.lng(r.get("product_id"), 0);
        if (u != null && product(id) != null) {
            u.recentProducts.remove(id);
            u.recentProducts.addFirst(id);
            while (u.recentProducts.size() > 20) u.recentProducts.removeLast();
        }
        return ok(Json.obj());
    }

    // ---- feeds ----

    private Object feed(Req r, String kind) {
        State.User u = optUser(r);
        if (u == null && kind.equals("following")) throw new ApiError(1004, "Not logged in or session expired");
        List<State.Post> all = social.feedPosts(u, kind);
        if (kind.equals("following")) u.followFeedSeenAt = State.now();
        List<Object> items = new ArrayList<>();
        String uuid = kind + "-" + Json.lng(r.get("page"), 1);
        for (State.Post p : page(all, r)) items.add(social.card(p, u, uuid));
        return ok(Json.obj("items", items, "uuid", uuid));
    }

    private Object like(Req r, boolean on) {
        State.User u = me(r);
        long id = Json.lng(r.get("post_id"), 0);
        for (State.Post p : st.posts) {
            if (p.id != id) continue;
            if (on && u.likedPosts.add(id)) p.likes++;
            if (!on && u.likedPosts.remove(id)) p.likes--;
            return ok(Json.obj());
        }
        throw new ApiError(404, "Post not found");
    }

    // ---- pay password ----

    private Object payPasswordSet(Req r) {
        State.User u = me(r);
        String pw = Json.str(r.get("password"), "");
        if (pw.length() < 6) return fail(400, "Password too short");
        u.payPassword = XbslCrypto.md5Hex(pw.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return ok200(Json.obj());
    }

    private Object payPasswordSubmit(Req r) {
        State.User u = me(r);
        String pw = Json.str(r.get("password"), "");
        if (u.payPassword == null) return fail(400, "Pay password not set");
        if (!u.payPassword.equals(XbslCrypto.md5Hex(pw.getBytes(java.nio.charset.StandardCharsets.UTF_8))))
            return fail(403, "Wrong password");
        String token = st.newSecret();
        u.payTokens.put(token, State.now());
        return ok200(Json.obj("token", token));
    }

    private Object pushToken(Req r) {
        String token = Json.str(r.get("user_push_id"), "");
        if (token.isEmpty()) throw new ApiError(400, "user_push_id missing");
        synchronized (st) { st.pushTokens.add(token); }
        return ok200(Json.obj());
    }
}
