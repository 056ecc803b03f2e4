/*
 * Stand-in for the app's backend (a game's server), not the real one.
 * Partner-app usage reports and arena (PVP) reports, kept per user: the minute events of a usage
 * session (mission report and float-window report) and the PVP reports per arena.
 */
package stub.server;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class UsageReports {
    private final State st;
    private final Function<Api.Req, State.User> me;
    /** User id -> "day/task" -> event codes reported that day for the task. */
    private final Map<Long, Map<String, Set<Long>>> events = new HashMap<>();
    /** User id -> arena id -> the reports. */
    private final Map<Long, Map<Long, List<Object>>> arenas = new HashMap<>();

    UsageReports(State st, Function<Api.Req, State.User> me) {
        this.st = st;
        this.me = me;
    }

    /**
     * A minute event of a partner-app session (event_id; the task is the product and main task, or
     * the click id). Its first report of the day for the task earns the BUILD that the config's
     * usage.event_build gives for the event (usage.default_build otherwise) and advances the task's
     * mission by one step; a repeat earns nothing and has no mission_msg.
     */
    Object event(Api.Req r) {
        State.User u = me.apply(r);
        long product = Json.lng(r.get("product_id"), 0);
        String task = LocalDate.now(ZoneOffset.UTC) + "/" + (product > 0 ? "product " + product + " task " + Json.lng(r.get("main_task_id"), 0)
                : "click " + Json.str(r.get("click_id"), ""));
        Set<Long> done = events.computeIfAbsent(u.id, k -> new HashMap<>()).computeIfAbsent(task, k -> new LinkedHashSet<>());
        long event = Json.lng(r.get("event_id"), 0);
        if (event <= 0 || !done.add(event)) return Api.ok(Json.obj("mission_msg", null, "mission_progress", done.size()));
        Map<String, Object> cfg = st.cfg("usage");
        double build = Json.dbl(Json.map(cfg.get("event_build")).get(String.valueOf(event)), Json.dbl(cfg.get("default_build"), 0));
        u.add("BUILD", build);
        return Api.ok(Json.obj("mission_msg", Json.obj("xb_base_contribute", build, "xb_nft_extra_contribute", 0.0,
                "token_logo", null), "mission_progress", done.size()));
    }

    /**
     * A PVP report, stored for its arena: the app's own (arena_id in the body) or a page's
     * ({data, month}, data the page's report, whose arena_id is read when it is JSON). The answer
     * counts the user's reports for that arena.
     */
    Object pvp(Api.Req r) {
        State.User u = me.apply(r);
        Object report = r.body;
        Object arena = r.get("arena_id");
        if (r.get("data") != null) {
            report = r.get("data");
            try {
                Object data = Json.parse(Json.str(report, ""));
                if (data instanceof Map) {
                    report = data;
                    arena = Json.map(data).get("arena_id");
                }
            } catch (IllegalArgumentException ignored) { }
        }
        long id = Json.lng(arena, 0);
        if (id <= 0) throw new Api.ApiError(400, "no arena_id in the report");
        List<Object> reports = arenas.computeIfAbsent(u.id, k -> new HashMap<>()).computeIfAbsent(id, k -> new ArrayList<>());
        reports.add(report);
        Map<String, Object> env = Api.ok(Json.obj("arena_id", id, "report_cnt", reports.size()));
        env.put("message", "arena " + id + " reports " + reports.size());
        return env;
    }
}
