/*
 * Stand-in for the app's backend (a game's server), not the real one.
 * The shield: device init/update reports and the human checks they hand out. The types that
 * -Dstub.shield.tests=TYPE[:SECONDS],... names (read at each report; none by default) are the
 * signed-in user's checks, in that order, each made from the seed's config.human_testings[TYPE] and
 * valid for SECONDS from now (3600 by default). A captcha is verified when its page posts its id
 * (verify_captcha, a path chosen here); a liveness check once its photos come (one a task). A
 * verified check is no longer listed.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class Shield {
    private final State st;
    private final Function<Api.Req, State.User> me;
    /** User id -> the ids of the checks verified. */
    private final Map<Long, Set<String>> verified = new HashMap<>();

    Shield(State st, Function<Api.Req, State.User> me) {
        this.st = st;
        this.me = me;
    }

    /** init and update: the device token and the user's checks still open. */
    Object report(Api.Req r) {
        State.User u = me.apply(r);
        String token = XbslCrypto.md5Hex(("shield:" + r.header("D-Id")).getBytes(StandardCharsets.UTF_8));
        List<Object> open = new ArrayList<>();
        for (Map<String, Object> t : tests(u)) if (!verified(u).contains((String) t.get("id"))) open.add(t);
        return Api.ok(Json.obj("device_token", token, "human_testings", open));
    }

    /** A captcha page solved: its page posts the check's id. */
    Object verifyCaptcha(Api.Req r) {
        State.User u = me.apply(r);
        String id = Json.str(r.get("id"), "");
        for (Map<String, Object> t : tests(u))
            if (t.get("id").equals(id) && "captcha".equals(t.get("type"))) { verified(u).add(id); return Api.ok(Json.obj()); }
        return Api.fail(404, "No such captcha");
    }

    /** The photos of a liveness check: one non-empty JPEG a task of that check. */
    Object verifyLiveness(Api.Req r) {
        State.User u = me.apply(r);
        String id = Json.str(r.get("id"), "");
        Map<String, Object> test = null;
        for (Map<String, Object> t : tests(u)) if (t.get("id").equals(id) && "liveness".equals(t.get("type"))) test = t;
        if (test == null) return Api.fail(404, "No such liveness check");
        List<Object> images = Json.list(r.get("images"));
        if (images.size() != Json.list(test.get("tasks")).size()) return Api.fail(400, "One photo a task");
        for (Object o : images) {
            byte[] jpeg = Base64.getDecoder().decode(Json.str(Json.map(o).get("image"), ""));
            if (jpeg.length < 2 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) return Api.fail(400, "Not a photo");
        }
        verified(u).add(id);
        return Api.ok(Json.obj());
    }

    private Set<String> verified(State.User u) {
        return verified.computeIfAbsent(u.id, k -> new HashSet<>());
    }

    private List<Map<String, Object>> tests(State.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        String[] given = System.getProperty("stub.shield.tests", "").split(",");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < given.length; i++) {
            String[] kv = given[i].trim().split(":");
            if (kv[0].isEmpty()) continue;
            Map<String, Object> t = new HashMap<>(Json.map(st.cfg("human_testings").get(kv[0])));
            String id = kv[0] + "-" + u.id + "-" + i;
            t.put("id", id);
            t.put("type", kv[0]);
            t.put("expired", now + (kv.length > 1 ? Long.parseLong(kv[1]) : 3600));
            if (t.get("url") != null) t.put("url", t.get("url") + "?id=" + id);
            out.add(t);
        }
        return out;
    }
}
