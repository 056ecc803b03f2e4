/*
 * Stand-in for the app's backend (a game's server), not the real one.
 * The Sud mini-game paths (/sud-game/*): rooms by game, asset and level (seed config.sud_game); joining
 * a room pays the level's fee into its pot, the round's result pays the pot less the service share to
 * the round's first player, leaving a room keeps the fee in the pot. A single-player bet takes its value,
 * the result pays it back less the service share. A balance below the fee or the bet is refused with
 * code 40310, and nothing is taken.
 */
package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class SudGames {
    static final int BALANCE_TOO_LOW = 40310;

    private static final class Room {
        String id, asset, level;
        long mgId;
        double fee;
        final Set<Long> players = new LinkedHashSet<>();
        /** user id -> fee paid into the round not yet settled */
        final Map<Long, Double> pot = new LinkedHashMap<>();
        /** round id -> the result handed out for it */
        final Map<String, Object> results = new HashMap<>();
    }

    private final State st;
    private final Function<Api.Req, State.User> me;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    /** user id + "#" + game id -> value of single-player bets not yet settled */
    private final Map<String, Double> bets = new HashMap<>();

    SudGames(State st, Function<Api.Req, State.User> me) {
        this.st = st;
        this.me = me;
    }

    void addRoutes(Map<String, Function<Api.Req, Object>> routes) {
        routes.put("/sud-game/multi_player/join_init", this::joinInit);
        routes.put("/sud-game/multi_player/join", this::join);
        routes.put("/sud-game/multi_player/exit", this::exit);
        routes.put("/sud-game/multi_player/result", this::multiResult);
        routes.put("/sud-game/single_player/bet", this::bet);
        routes.put("/sud-game/single_player/result", this::singleResult);
    }

    private double serviceRate() { return Json.dbl(st.cfg("sud_game").get("service_rate"), 0); }

    /** An open room of the game at this asset and level, a new one when all are full. */
    private Object joinInit(Api.Req r) {
        me.apply(r);
        long mgId = Json.lng(r.get("mg_id"), 0);
        String asset = Json.str(r.get("asset_type"), "BUILD"), level = Json.str(r.get("room_level"), "");
        Object fee = Json.map(st.cfg("sud_game").get("room_fees")).get(level);
        if (mgId == 0 || fee == null) throw new Api.ApiError(404, "no room level " + level + " for game " + mgId);
        long max = Json.lng(st.cfg("sud_game").get("max_users"), 2);
        Room room = rooms.values().stream().filter(x -> x.mgId == mgId && x.asset.equals(asset) && x.level.equals(level)
                && x.players.size() < max).findFirst().orElse(null);
        if (room == null) {
            room = new Room();
            room.id = "room-" + mgId + "-" + (rooms.size() + 1);
            room.mgId = mgId;
            room.asset = asset;
            room.level = level;
            room.fee = Json.dbl(fee, 0);
            rooms.put(room.id, room);
        }
        return Api.ok(Json.obj("room_id", room.id));
    }

    private Room room(Api.Req r) {
        Room room = rooms.get(Json.str(r.get("room_id"), ""));
        if (room == null || room.mgId != Json.lng(r.get("mg_id"), 0)) throw new Api.ApiError(404, "no such room");
        return room;
    }

    private static void take(State.User u, String asset, double value) {
        if (u.asset(asset) < value) throw new Api.ApiError(BALANCE_TOO_LOW, "Not enough " + asset);
        u.add(asset, -value);
    }

    private Object join(Api.Req r) {
        State.User u = me.apply(r);
        Room room = room(r);
        if (!room.pot.containsKey(u.id)) {
            take(u, room.asset, room.fee);
            room.pot.put(u.id, room.fee);
        }
        room.players.add(u.id);
        return Api.ok(Json.obj());
    }

    private Object exit(Api.Req r) {
        State.User u = me.apply(r);
        room(r).players.remove(u.id);
        return Api.ok(Json.obj());
    }

    /** Settles the room's round once: its first paying player wins the pot less the service share. */
    private Object multiResult(Api.Req r) {
        State.User u = me.apply(r);
        Room room = room(r);
        String round = Json.str(r.get("game_round_id"), "");
        if (round.isEmpty()) throw new Api.ApiError(400, "game_round_id missing");
        Object done = room.results.get(round);
        if (done != null) return Api.ok(done);
        List<Long> ranked = new ArrayList<>(room.pot.keySet());
        for (long id : room.players) if (!ranked.contains(id)) ranked.add(id);
        if (!ranked.contains(u.id)) ranked.add(u.id);
        double pot = room.pot.values().stream().mapToDouble(Double::doubleValue).sum();
        room.pot.clear();
        List<Object> users = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            State.User p = st.users.get(ranked.get(i));
            long award = i == 0 ? (long) Math.floor(pot * (1 - serviceRate())) : 0;
            p.add(room.asset, award);
            users.add(Json.obj("mg_id", room.mgId, "round_id", round, "win_status", i == 0 ? "win" : "lose",
                    "is_escaped", room.players.contains(p.id) ? 0 : 1, "award_amount", award, "user_id", p.id,
                    "username", p.name, "head_url", p.avatar, "score", 0, "game_rank", i + 1, "asset_type", room.asset));
        }
        Map<String, Object> data = Json.obj("max_user_cnt", Json.lng(st.cfg("sud_game").get("max_users"), 2), "users", users);
        room.results.put(round, data);
        return Api.ok(data);
    }

    private Object bet(Api.Req r) {
        State.User u = me.apply(r);
        double value = Json.dbl(r.get("value"), 0);
        if (value <= 0) throw new Api.ApiError(400, "no value to bet");
        take(u, Json.str(r.get("asset_type"), "BUILD"), value);
        bets.merge(u.id + "#" + Json.lng(r.get("mg_id"), 0), value, Double::sum);
        return Api.ok(Json.obj());
    }

    private Object singleResult(Api.Req r) {
        State.User u = me.apply(r);
        long mgId = Json.lng(r.get("mg_id"), 0);
        Double staked = bets.remove(u.id + "#" + mgId);
        long award = staked == null ? 0 : (long) Math.floor(staked * (1 - serviceRate()));
        u.add("BUILD", award);
        return Api.ok(Json.obj("mg_id", mgId, "win_status", award > 0 ? "win" : "lose", "award_amount", award,
                "user_id", u.id, "username", u.name, "head_url", u.avatar, "game_rank", 1, "asset_type", "BUILD"));
    }
}
