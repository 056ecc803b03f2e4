/*
 * Stand-in for the app's backend (a game's server), not the real one.
 * The game library (product host): the recommend modules of a scene (seed rcmd_configs), the
 * pages of products each module lists, the deep link that opens a product, and the product of an app just installed;
 * the collections (seed collections) with their products, the charts of the products' categories, the BUILD staked
 * on products (seed stakes) and the daily lottery's apps.
 */
package stub.server;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Library {
    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    private final State st;

    Library(State st) { this.st = st; }

    void register(Map<String, Function<Api.Req, Object>> routes) {
        routes.put("/api/rcmd/get_rcmd_config", this::configs);
        routes.put("/api/rcmd/recommend_by_config", this::recommend);
        routes.put("/api/get_deeplink_info", this::deeplink);
        routes.put("/api/recent_taken", this::recentTaken);
        routes.put("/api/rcmd/collection_snapshot", this::snapshots);
        routes.put("/api/collection/list", this::collections);
        routes.put("/api/rcmd/get_app_charts", this::charts);
        routes.put("/api/stake_v2/get_stake_activity_info", this::stakes);
        routes.put("/lottery_v2/lottery_summary_for_apps", this::lottery);
    }

    /** The app product whose package (Base58 "pg") was just installed, as CPLTask under product_info; null for none. */
    private Object recentTaken(Api.Req r) {
        for (Map<String, Object> p : st.products)
            if ("app".equals(p.get("type")) && base58(Json.str(p.get("package_name"), "")).equals(r.get("pg"))) return Api.ok(Json.obj("product_info", task(p)));
        return Api.ok(Json.obj("product_info", null));
    }

    private List<Object> scene(Object name) {
        return Json.list(Json.map(st.config.get("rcmd_configs")).get(Json.str(name, "")));
    }

    /** The modules of current_scene, in order (the last is the scene's paged list); their product ids stay here. */
    private Object configs(Api.Req r) {
        List<Object> out = new ArrayList<>();
        for (Object o : scene(r.get("current_scene"))) {
            Map<String, Object> c = new java.util.LinkedHashMap<>(Json.map(o));
            c.remove("products");
            out.add(c);
        }
        return Api.ok(out);
    }

    /** RcmdList of one module: its products (all products when it names none), a page of rcmd_page_size each. */
    private Object recommend(Api.Req r) {
        String strategy = Json.str(r.get("strategy"), "");
        Map<String, Object> config = null;
        for (Object o : scene(r.get("scene"))) if (strategy.equals(Json.map(o).get("strategy"))) config = Json.map(o);
        if (config == null) throw new Api.ApiError(404, "No such module: " + strategy);
        List<Map<String, Object>> products = new ArrayList<>();
        if (config.get("products") == null) products.addAll(st.products);
        else for (Object id : Json.list(config.get("products"))) { Map<String, Object> p = product(Json.lng(id, 0)); if (p != null) products.add(p); }
        int size = (int) Json.lng(st.config.get("rcmd_page_size"), 4), page = (int) Math.max(1, Json.lng(r.get("page"), 1));
        List<Object> items = new ArrayList<>();
        for (int k = (page - 1) * size; k < Math.min(products.size(), page * size); k++) items.add(task(products.get(k)));
        return Api.ok(Json.obj("title", config.get("title"), "cat_id", 0, "strategy", strategy, "items", items));
    }

    /** The products of the given ids, in their order (an unknown id is left out). */
    private List<Map<String, Object>> products(Object ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : Json.list(ids)) { Map<String, Object> p = product(Json.lng(id, 0)); if (p != null) out.add(p); }
        return out;
    }

    /** CollectionSnapshot[]: each collection with its page and its products, best scored first. */
    private Object snapshots(Api.Req r) {
        List<Object> out = new ArrayList<>();
        for (Object o : Json.list(st.config.get("collections"))) {
            Map<String, Object> c = Json.map(o);
            List<Map<String, Object>> ps = products(c.get("products"));
            ps.sort((a, b) -> Double.compare(Json.dbl(b.get("score"), 0), Json.dbl(a.get("score"), 0)));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> p : ps) items.add(task(p));
            out.add(Json.obj("strategy", "rcmd_strategy_collection_snapshot", "title", c.get("title"),
                    "collection_url", "/task/rank/detail?id=" + c.get("collection_id"), "items", items));
        }
        return Api.ok(out);
    }

    /** CPLCollection[] under data.items: a page (page_size) of the collections, each covered by its first product's image. */
    private Object collections(Api.Req r) {
        List<Object> all = Json.list(st.config.get("collections"));
        int size = (int) Json.lng(st.config.get("page_size"), 10), page = (int) Math.max(1, Json.lng(r.get("page"), 1));
        List<Object> items = new ArrayList<>();
        for (int k = (page - 1) * size; k < Math.min(all.size(), page * size); k++) {
            Map<String, Object> c = Json.map(all.get(k));
            List<Map<String, Object>> ps = products(c.get("products"));
            items.add(Json.obj("collection_id", c.get("collection_id"), "type", 1, "strategy", "rcmd_strategy_collection_list",
                    "list_type", 0, "title", c.get("title"), "cover_img", ps.isEmpty() ? null : ps.get(0).get("image_url"), "user_id", null));
        }
        return Api.ok(Json.obj("items", items));
    }

    /** CPLCategory[]: a chart per category of the products, in the order first met, with its best scored product's image. */
    private Object charts(Api.Req r) {
        Map<String, Map<String, Object>> best = new java.util.LinkedHashMap<>();
        for (Map<String, Object> p : st.products) {
            String cat = Json.str(p.get("category"), "");
            if (!cat.isEmpty() && (!best.containsKey(cat) || Json.dbl(p.get("score"), 0) > Json.dbl(best.get(cat).get("score"), 0))) best.put(cat, p);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : best.entrySet())
            out.add(Json.obj("catelog_id", out.size() + 1, "title", e.getKey(), "logo", e.getValue().get("image_url"),
                    "strategy", "rcmd_strategy_chart_" + e.getKey().toLowerCase(java.util.Locale.ROOT)));
        return Api.ok(out);
    }

    /** StakeInfo: the products by the BUILD staked on them (seed stakes), most first, and the total. */
    private Object stakes(Api.Req r) {
        Map<String, Object> staked = Json.map(st.config.get("stakes"));
        List<Map<String, Object>> ps = products(new ArrayList<>(staked.keySet()));
        ps.sort((a, b) -> Long.compare(Json.lng(staked.get(Json.str(b.get("product_id"), "")), 0), Json.lng(staked.get(Json.str(a.get("product_id"), "")), 0)));
        long total = 0;
        List<Object> ranking = new ArrayList<>();
        for (Map<String, Object> p : ps) {
            long build = Json.lng(staked.get(Json.str(p.get("product_id"), "")), 0);
            total += build;
            ranking.add(Json.obj("product_id", p.get("product_id"), "title", p.get("title"), "package_name", p.get("package_name"),
                    "image_url", p.get("image_url"), "type", p.get("type"), "link", p.get("link"), "score", p.get("score"), "build", build));
        }
        return Api.ok(Json.obj("total_build", total, "product_ranking", ranking, "inner_type", null));
    }

    /** DailyApps: today's lottery (ends at the next UTC midnight, the prize pool's USDT) and the apps it counts. */
    private Object lottery(Api.Req r) {
        long end = java.time.LocalDate.now(java.time.ZoneOffset.UTC).plusDays(1).atStartOfDay().toEpochSecond(java.time.ZoneOffset.UTC);
        List<Object> apps = new ArrayList<>();
        for (Map<String, Object> p : st.products) apps.add(task(p));
        return Api.ok(Json.obj("lottery", Json.obj("end_time", end, "award_usdt", Json.dbl(st.cfg("prize_pool").get("usdt_value"), 0)),
                "rcmd_apps", apps));
    }

    /** CPLTask of a product; the BUILD it offers is the sum of its duration tasks'. */
    private static Map<String, Object> task(Map<String, Object> p) {
        double build = 0;
        for (Object t : Json.list(p.get("duration_tasks"))) build += Json.dbl(Json.map(t).get("base_build"), 0);
        boolean app = "app".equals(p.get("type"));
        return Json.obj("product_id", p.get("product_id"), "title", p.get("title"), "packageName", p.get("package_name"),
                "image_url", p.get("image_url"), "logoImageUrl", p.get("image_url"), "cat_title", p.get("category"),
                "score", p.get("score"), "xb_base_contribute", State.amount(build), "need_install", app,
                "isInstalled", false, "link", app ? null : p.get("link"), "h5duration", false,
                "mch_percent", p.get("mch_percent"), "url", "xblocal://product?id=" + p.get("product_id"));
    }

    /** ProductDeeplink of the product named by the "id" of the base64 link: its web page, or the app and its store page. */
    private Object deeplink(Api.Req r) {
        String link = new String(Base64.getDecoder().decode(Json.str(r.get("link"), "")), StandardCharsets.UTF_8);
        long id = -1;
        for (String kv : Json.str(URI.create(link).getRawQuery(), "").split("&"))
            if (kv.startsWith("id=")) id = Json.lng(kv.substring(3), -1);
        Map<String, Object> p = product(id);
        if (p == null) throw new Api.ApiError(404, "Product not found");
        if ("app".equals(p.get("type")))
            return Api.ok(Json.obj("type", "app", "link", p.get("link"), "package_name", p.get("package_name"), "game_name", p.get("title")));
        return Api.ok(Json.obj("type", "web", "link", p.get("link"), "method", "webview", "game_name", p.get("title")));
    }

    private Map<String, Object> product(long id) {
        for (Map<String, Object> p : st.products) if (Json.lng(p.get("product_id"), 0) == id) return p;
        return null;
    }

    /** Base58 text of a package name, as the app reads a product's "pg". */
    static String base58(String text) {
        java.math.BigInteger n = new java.math.BigInteger(1, text.getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        java.math.BigInteger base = java.math.BigInteger.valueOf(58);
        while (n.signum() > 0) { java.math.BigInteger[] qr = n.divideAndRemainder(base); b.append(ALPHABET.charAt(qr[1].intValue())); n = qr[0]; }
        for (byte c : text.getBytes(StandardCharsets.UTF_8)) { if (c != 0) break; b.append('1'); }
        return b.reverse().toString();
    }
}
