/*
 * Stand-in for the app's backend (a game's server), not the real one.
 * In-memory state, seeded from seed.json at start. Every access goes through the single lock
 * held by Api.dispatch, so the fields here are plain collections.
 */
package stub.server;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {
    static final String[] ASSETS = {"USDT", "WORLD", "BUILD", "ENERGY"};

    final Map<String, Object> config;
    final Map<Long, User> users = new LinkedHashMap<>();
    /** "type:token" -> user id, for the sign-in stand-ins' tokens. */
    final Map<String, Long> identities = new HashMap<>();
    /** D-Id header -> users that logged in on that device. */
    final Map<String, Set<Long>> usersByDevice = new HashMap<>();
    final List<Map<String, Object>> popups = new ArrayList<>();
    /** "<user id or device id>#<popup id>" of popups already reported as shown. */
    final Set<String> shownPopups = new HashSet<>();
    /** Report-data tokens handed out by get_data, by viewer + "#" + event name; used once. */
    final Map<String, String> reportTokens = new HashMap<>();
    /** Push registration tokens the app sent (J30); the request names no user. */
    final Set<String> pushTokens = new LinkedHashSet<>();
    final List<Map<String, Object>> products = new ArrayList<>();
    final List<Post> posts = new ArrayList<>();
    /** Uploaded media files by id. */
    final Map<String, byte[]> media = new HashMap<>();
    /** Merchant orders by "mch_id:mch_order_id"; merchant binds "mch_id:third_user_id" -> user id. */
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    final Map<String, Long> binds = new HashMap<>();
    long nextUserId = 100001, nextPostId = 7001;
    /** Where this server is reached (http://127.0.0.1:PORT), once it listens. */
    String base = "";
    private final SecureRandom random = new SecureRandom();

    static final class User {
        long id;
        String secret, login, name, avatar, lastLoginType = "";
        long createdAt;
        double exp;
        final Map<String, Double> assets = new LinkedHashMap<>();
        int field, unread;
        final Set<Long> following = new LinkedHashSet<>();
        final Map<String, Integer> tabPoints = new HashMap<>();
        final List<String> wallets = new ArrayList<>();
        final List<Map<String, Object>> pets = new ArrayList<>();
        // wallet: NFT name -> token numbers held by the user's wallets; wallet addr -> {fileid, filename}
        final Map<String, Object> nfts = new HashMap<>(), driveBackups = new HashMap<>();
        // miner
        int remainGifts, accruedToday, todayMintSecs, reclaimedToday, miniGameReportsToday;
        long lastReportAt;
        String day = "";
        // products, feeds, pay
        final Set<String> claimedDurationTasks = new HashSet<>();
        final Deque<Long> recentProducts = new ArrayDeque<>();
        final Set<Long> likedPosts = new HashSet<>();
        long followFeedSeenAt;
        boolean shareCodeBound;
        String payPassword;
        final Map<String, Long> payTokens = new HashMap<>();
        final List<Map<String, Object>> transfers = new ArrayList<>();

        double asset(String k) { return assets.getOrDefault(k, 0.0); }
        void add(String k, double v) { assets.put(k, asset(k) + v); }
    }

    static final class Post {
        long id, posterId, pubUtc;
        String tab, title, text;
        int likes, showType;
        /** A reply's parent post (0 for a post); an invalid post is deleted. */
        long parentId;
        boolean invalid;
        final List<Object> content = new ArrayList<>();
        final List<Long> productIds = new ArrayList<>();
        /** The media id of a seeded post's video file (served under /media/). */
        String video;
    }

    State(Map<String, Object> seed) {
        config = Json.map(seed.get("config"));
        for (Object o : Json.list(seed.get("users"))) {
            Map<String, Object> m = Json.map(o);
            User u = new User();
            u.id = Json.lng(m.get("id"), nextUserId);
            u.secret = Json.str(m.get("secret"), newSecret());
            u.login = Json.str(m.get("login"), "user_" + u.id);
            u.name = Json.str(m.get("name"), "Player" + u.id);
            u.avatar = Json.str(m.get("avatar"), "");
            u.createdAt = Json.lng(m.get("created_at"), now());
            u.exp = Json.dbl(m.get("exp"), 0);
            Map<String, Object> a = Json.map(m.get("assets"));
            for (String k : ASSETS) u.assets.put(k, Json.dbl(a.get(k), 0));
            u.field = (int) Json.lng(m.get("field"), 0);
            u.unread = (int) Json.lng(m.get("unread"), 0);
            for (Object f : Json.list(m.get("following"))) u.following.add(Json.lng(f, 0));
            for (Map.Entry<String, Object> e : Json.map(m.get("tab_points")).entrySet())
                u.tabPoints.put(e.getKey(), (int) Json.lng(e.getValue(), 0));
            for (Object w : Json.list(m.get("wallets"))) u.wallets.add(Json.str(w, ""));
            for (Object p : Json.list(m.get("pets"))) u.pets.add(Json.map(p));
            u.nfts.putAll(Json.map(m.get("nfts")));
            u.driveBackups.putAll(Json.map(m.get("drive_backups")));
            for (Object i : Json.list(m.get("recent_products"))) u.recentProducts.add(Json.lng(i, 0));
            for (Object t : Json.list(m.get("transfers"))) u.transfers.add(Json.map(t));
            for (Object i : Json.list(m.get("identities"))) identities.put(Json.str(i, ""), u.id);
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (Object o : Json.list(seed.get("popups"))) popups.add(Json.map(o));
        for (Object o : Json.list(seed.get("products"))) products.add(Json.map(o));
        for (Object o : Json.list(seed.get("orders"))) {
            Map<String, Object> m = Json.map(o);
            orders.put(Json.str(m.get("mch_id"), "") + ":" + Json.str(m.get("mch_order_id"), ""), m);
        }
        for (Object o : Json.list(seed.get("posts"))) {
            Map<String, Object> m = Json.map(o);
            Post p = new Post();
            p.id = Json.lng(m.get("post_id"), posts.size() + 1);
            p.posterId = Json.lng(m.get("poster_id"), 0);
            p.pubUtc = Json.lng(m.get("pub_utc"), now());
            p.tab = Json.str(m.get("tab"), "game");
            p.title = Json.str(m.get("title"), "");
            p.text = Json.str(m.get("text"), "");
            p.likes = (int) Json.lng(m.get("likes"), 0);
            p.parentId = Json.lng(m.get("parent_id"), 0);
            if (m.get("video") != null) { // a video post: the file it names, kept with the uploaded media
                p.showType = 1;
                try {
                    media.put("post-" + p.id + ".mp4", java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(Json.str(m.get("video"), ""))));
                    p.video = "post-" + p.id + ".mp4";
                } catch (java.io.IOException e) {
                    StubServer.log("seed video of post " + p.id + " not read: " + e);
                }
            }
            posts.add(p);
            nextPostId = Math.max(nextPostId, p.id + 1);
        }
    }

    Map<String, Object> cfg(String key) { return Json.map(config.get(key)); }

    User createUser(String loginType) {
        User u = new User();
        u.id = nextUserId++;
        u.secret = newSecret();
        u.login = loginType + "_" + u.id;
        u.name = "Player" + u.id;
        u.avatar = "";
        u.createdAt = now();
        Map<String, Object> a = cfg("new_user_assets");
        for (String k : ASSETS) u.assets.put(k, Json.dbl(a.get(k), 0));
        users.put(u.id, u);
        return u;
    }

    String newSecret() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return XbslCrypto.toHex(b);
    }

    /** Resets the per-day miner counters when the UTC day changes. */
    static void rollDay(User u) {
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        if (!today.equals(u.day)) {
            u.day = today;
            u.accruedToday = 0;
            u.todayMintSecs = 0;
            u.reclaimedToday = 0;
            u.miniGameReportsToday = 0;
        }
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    /** Decimal text without exponent or trailing zeros, as the asset string fields expect. */
    static String amount(double v) {
        String s = new BigDecimal(v).setScale(6, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        return s.equals("-0") ? "0" : s;
    }
}
