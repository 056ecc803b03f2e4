/*
 * Stand-in for the app's backend (a game's server), not the real one.
 * Wallet histories and token detail, merchant orders (pending, paid with a pay-password token or a
 * wallet signature) and merchant binds. Answers are computed from the request and the state.
 */
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class WalletPay {
    private final State st;
    private final Function<Api.Req, State.User> me;
    private final Function<Api.Req, Object> totalAsset;

    WalletPay(State st, Function<Api.Req, State.User> me, Function<Api.Req, Object> totalAsset) {
        this.st = st;
        this.me = me;
        this.totalAsset = totalAsset;
    }

    /** The user's transfers, newest first, of one symbol (all when none is given), a page a call. */
    Object history(Api.Req r) {
        String symbol = Json.str(r.get("symbol"), "");
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> all = me.apply(r).transfers;
        for (int i = all.size() - 1; i >= 0; i--)
            if (symbol.isEmpty() || symbol.equalsIgnoreCase(Json.str(all.get(i).get("symbol"), ""))) out.add(all.get(i));
        int size = (int) Json.lng(st.config.get("page_size"), 10);
        int p = Math.max(1, (int) Json.lng(r.get("page"), 1));
        int from = Math.min(out.size(), (p - 1) * size);
        return new ArrayList<>(out.subList(from, Math.min(out.size(), from + size)));
    }

    /** The token list of the total assets, narrowed to the symbol asked. */
    @SuppressWarnings("unchecked")
    Object tokenDetail(Api.Req r) {
        Map<String, Object> env = (Map<String, Object>) totalAsset.apply(r);
        Map<String, Object> data = Json.map(env.get("data"));
        String symbol = Json.str(r.get("symbol"), "");
        List<Object> tokens = new ArrayList<>();
        for (Object t : Json.list(data.get("token_list")))
            if (symbol.equalsIgnoreCase(Json.str(Json.map(t).get("symbol"), ""))) tokens.add(t);
        data.put("token_list", tokens);
        return env;
    }

    private Map<String, Object> pending(Api.Req r) {
        Map<String, Object> o = st.orders.get(Json.str(r.get("mch_id"), "") + ":" + Json.str(r.get("mch_order_id"), ""));
        if (o == null || Json.bool(o.get("paid"), false)) throw new Api.ApiError(404, "No pending order");
        return o;
    }

    Object queryOrder(Api.Req r) {
        State.User u = me.apply(r);
        Map<String, Object> o = pending(r);
        double usdt = Json.dbl(o.get("kusdt_amount"), 0), rebate = Json.dbl(o.get("rebate"), 0);
        return Api.ok200(Json.obj("ctoken_kusdt", u.asset("USDT"), "mch_name", o.get("mch_name"), "order_id", o.get("order_id"),
                "kusdt_amount", usdt, "amount", o.get("amount"), "unit", o.get("unit"), "rebate", rebate,
                "rebate_usdt", Api.r6(rebate * Json.dbl(st.cfg("prices").get("BUILD"), 0))));
    }

    /** Pays an order with a pay-password token (used once) or with a wallet of the user and its sign. */
    Object submitOrder(Api.Req r) {
        State.User u = me.apply(r);
        Map<String, Object> o = null;
        for (Map<String, Object> x : st.orders.values()) if (Json.str(x.get("order_id"), "").equals(Json.str(r.get("order_id"), ""))) o = x;
        if (o == null || Json.bool(o.get("paid"), false)) return Api.fail(404, "No pending order");
        String token = Json.str(r.get("token"), "");
        if (!token.isEmpty() ? u.payTokens.remove(token) == null
                : !u.wallets.contains(Json.str(r.get("wallet_address"), "")) || Json.str(r.get("sign"), "").isEmpty()
                        || Json.str(r.get("encrypted_data"), "").isEmpty())
            return Api.fail(403, "Payment not authorised");
        double usdt = Json.dbl(o.get("kusdt_amount"), 0), rebate = Json.dbl(o.get("rebate"), 0);
        if (u.asset("USDT") < usdt) return Api.fail(402, "Insufficient balance");
        u.add("USDT", -usdt);
        u.add("BUILD", rebate);
        o.put("paid", true);
        transfer(u, "USDT", -usdt, "pay " + o.get("mch_name"));
        transfer(u, "BUILD", rebate, "pay rebate");
        double build = Json.dbl(st.cfg("prices").get("BUILD"), 0);
        return Api.ok200(Json.obj("rewards", List.of(Json.obj("reward_img", null, "reward_count", rebate, "reward_name", "BUILD",
                "build2usdt", build, "reward_usdt", Api.r6(rebate * build)))));
    }

    Object bind(Api.Req r) {
        State.User u = me.apply(r);
        String mch = Json.str(r.get("mch_id"), ""), third = Json.str(r.get("third_user_id"), "");
        if (mch.isEmpty() || third.isEmpty()) return Api.fail(400, "mch_id and third_user_id needed");
        Long owner = st.binds.get(mch + ":" + third);
        if (owner != null && owner != u.id) return Api.fail(409, "Already bound to another user");
        st.binds.put(mch + ":" + third, u.id);
        return Api.ok200(Json.obj());
    }

    /** A newbie sells (withdraws) free for the seed's `newbie_sell_secs` after signing up: the time left. */
    Object newbieSell(Api.Req r) {
        long left = me.apply(r).createdAt + Json.lng(st.config.get("newbie_sell_secs"), 0) - State.now();
        return Json.obj("free_withdraw", left > 0, "remain_secs", Math.max(0, left));
    }

    /** Whether the user has made a deposit: the first-recharge offer is open until then (status 1, else 0). */
    boolean deposited(Api.Req r) {
        for (Map<String, Object> t : me.apply(r).transfers) if ("deposit".equals(t.get("reason"))) return true;
        return false;
    }

    private void transfer(State.User u, String symbol, double value, String reason) {
        double price = Json.dbl(st.cfg("prices").get(symbol), 0);
        u.transfers.add(Json.obj("symbol", symbol, "from_user_id", value < 0 ? u.id : 0, "to_user_id", value < 0 ? 0 : u.id,
                "ctoken_value", Math.abs(value), "usdt_value", Api.r6(Math.abs(value) * price), "utc", State.now(),
                "reason", reason, "direction", value < 0 ? "out" : "in", "origin_reason", reason,
                "token_type", List.of("USDT", "WORLD", "BUILD").indexOf(symbol)));
    }
}
