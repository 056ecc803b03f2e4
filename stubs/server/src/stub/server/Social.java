/*
 * Stand-in for the app's backend (a game's server), not the real one.
 * Social handlers: post detail, replies, posts created and edited, uploaded media, search.
 * Posts and replies are State.Post entries (a reply has a parent); uploaded files stay in State.media
 * and are served back under /media/<id>.
 */
package stub.server;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Social {
    private final State st;
    private final Api api;

    Social(State st, Api api) {
        this.st = st;
        this.api = api;
    }

    private State.Post post(long id) {
        for (State.Post p : st.posts) if (p.id == id && !p.invalid) return p;
        throw new Api.ApiError(404, "Post not found");
    }

    private List<State.Post> repliesOf(long id) {
        List<State.Post> out = new ArrayList<>();
        for (State.Post p : st.posts) if (p.parentId == id && !p.invalid) out.add(p);
        out.sort(Comparator.comparingLong((State.Post p) -> -p.pubUtc).thenComparingLong(p -> -p.id));
        return out;
    }

    private Map<String, Object> poster(State.Post p) {
        State.User u = st.users.get(p.posterId);
        return Json.obj("user_id", p.posterId, "avatar", u == null ? null : u.avatar,
                "name", u == null ? "" : u.name, "profile_url", null, "profile_url_v2", null);
    }

    private Map<String, Object> meta(State.Post p) {
        return Json.obj("post_id", p.id, "post_type", 1, "poster_id", p.posterId, "media_show_type", p.showType,
                "root_post_id", p.parentId == 0 ? p.id : p.parentId, "parent_post_id", p.parentId,
                "is_reply", p.parentId == 0 ? 0 : 1, "lang", "en", "origin_lang", "en", "pub_utc", p.pubUtc);
    }

    private Map<String, Object> interaction(State.Post p, State.User u) {
        return Json.obj("like_cnt", p.likes, "unlike_cnt", 0, "reply_cnt", repliesOf(p.id).size(), "share_cnt", 0,
                "like_state", u != null && u.likedPosts.contains(p.id) ? 1 : 0, "fav_state", 0, "star_cnt", 0.0);
    }

    /** Image and video URLs of a post's media blocks, with their sizes (a video with its cover and length). */
    private List<Object> mediaList(State.Post p) {
        List<Object> out = new ArrayList<>();
        for (Object o : content(p)) {
            Map<String, Object> c = Json.map(o);
            Map<String, Object> d = Json.map(c.get("data"));
            if ("video".equals(c.get("t"))) out.add(Json.obj("type", "video", "url", d.get("url"),
                    "cover", Json.map(Json.map(d.get("cover")).get("o")).get("url"), "w", d.get("w"), "h", d.get("h"), "duration", d.get("duration")));
            if (!"image".equals(c.get("t"))) continue;
            Map<String, Object> img = Json.map(Json.map(c.get("data")).get("o"));
            out.add(Json.obj("type", "image", "url", img.get("url"), "cover", img.get("url"), "w", img.get("w"), "h", img.get("h")));
        }
        return out;
    }

    private Map<String, Object> summary(State.Post p) {
        return Json.obj("have_real_title", !p.title.isEmpty(), "title", p.title, "text", p.text,
                "media_list", mediaList(p), "show_type", p.showType);
    }

    /** A feed card (FeedsPost). */
    Map<String, Object> card(State.Post p, State.User u, String uuid) {
        List<Object> media = mediaList(p);
        List<Object> products = new ArrayList<>();
        for (long id : p.productIds) products.add(String.valueOf(id));
        return Json.obj("post_id", p.id, "session_id", uuid, "post_meta", meta(p), "post_summary", summary(p),
                "interaction", interaction(p, u), "poster", poster(p), "is_pin", false,
                "coverimg_info", media.isEmpty() ? null : cover(Json.map(media.get(0))), "product_id_list", products,
                "type", "post", "uuid", uuid);
    }

    /** A card's cover: the first media's cover image (an image's own URL). */
    private static Map<String, Object> cover(Map<String, Object> media) {
        return Json.obj("url", media.get("cover"), "w", media.get("w"), "h", media.get("h"));
    }

    /** Posts of a feed kind ("all", "following", "web3"), newest first; replies are not feed items. */
    List<State.Post> feedPosts(State.User u, String kind) {
        List<State.Post> all = new ArrayList<>();
        for (State.Post p : st.posts) {
            if (p.parentId != 0 || p.invalid) continue;
            if (kind.equals("following") && !u.following.contains(p.posterId)) continue;
            if (kind.equals("web3") && !p.tab.equals("web3")) continue;
            all.add(p);
        }
        all.sort(Comparator.comparingLong((State.Post p) -> -p.pubUtc).thenComparingLong(p -> -p.id));
        return all;
    }

    Object detail(Api.Req r) {
        State.User u = api.optUser(r);
        State.Post p = post(Json.lng(r.get("post_id"), 0));
        List<Object> products = new ArrayList<>();
        for (long id : p.productIds) {
            Map<String, Object> m = api.product(id);
            if (m != null) products.add(Json.obj("product_id", id, "title", m.get("title"), "image_url", m.get("image_url"),
                    "packageName", m.get("package_name"), "link", m.get("link")));
        }
        State.User poster = st.users.get(p.posterId);
        boolean follows = u != null && u.following.contains(p.posterId);
        return Api.ok(Json.obj("post_id", p.id, "post_meta", meta(p), "poster", poster(p), "post_summary", summary(p),
                "post_content", Json.obj("cfmt_version", "1.0", "title", p.title, "content", content(p)),
                "interaction", interaction(p, u), "follow_state", follows ? 1 : 0, "product_list", products, "spinfo", null,
                "follow_info", Json.obj("user_id", p.posterId, "name", poster == null ? "" : poster.name,
                        "avatar", poster == null ? null : poster.avatar, "description", "", "status", follows ? 1 : 0,
                        "inner_type", 0, "profile_url", null, "profile_url_v2", null)));
    }

    /** The post's rich blocks; a seeded post has its text, then its video file if it names one. */
    private List<Object> content(State.Post p) {
        if (!p.content.isEmpty()) return p.content;
        List<Object> out = new ArrayList<>();
        out.add(textBlock(p.text));
        double[] v = p.video == null ? null : Mp4.info(st.media.get(p.video));
        if (v != null) out.add(Json.obj("t", "video", "data", video(st.base + "/media/" + p.video, v)));
        return out;
    }

    /** A video's block data (RichVideo); no frame is taken from it here, so its cover has no URL. */
    private static Map<String, Object> video(String url, double[] v) {
        return Json.obj("url", url, "w", (int) v[0], "h", (int) v[1], "duration", v[2],
                "cover", Json.obj("o", Json.obj("url", "", "w", (int) v[0], "h", (int) v[1])));
    }

    private static Map<String, Object> textBlock(String text) {
        List<Object> data = new ArrayList<>();
        data.add(Json.obj("content", text));
        return Json.obj("t", "text", "format", "p", "data", data);
    }

    private Map<String, Object> reply(State.Post p, State.User u) {
        List<Object> nested = new ArrayList<>();
        for (State.Post c : repliesOf(p.id))
            nested.add(Json.obj("post_id", c.id, "poster", poster(c), "post_summary", summary(c), "interaction", interaction(c, u)));
        State.Post parent = null;
        for (State.Post q : st.posts) if (q.id == p.parentId) parent = q;
        State.User refPoster = parent == null ? null : st.users.get(parent.posterId);
        return Json.obj("post_id", p.id, "post_meta", meta(p), "poster", poster(p), "post_summary", summary(p),
                "replies", nested, "interaction", interaction(p, u), "ref_post_id", p.parentId,
                "ref_poster_name", refPoster == null ? "" : refPoster.name, "reply_cnt", nested.size());
    }

    Object replies(Api.Req r) {
        State.User u = api.optUser(r);
        State.Post p = post(Json.lng(r.get("post_id"), 0));
        List<Object> items = new ArrayList<>();
        for (State.Post c : api.page(repliesOf(p.id), r)) items.add(reply(c, u));
        return Api.ok(Json.obj("items", items));
    }

    /** Plain text of the text blocks, one paragraph a line. */
    private static String text(List<Object> content) {
        StringBuilder b = new StringBuilder();
        for (Object o : content) {
            Map<String, Object> c = Json.map(o);
            if (!"text".equals(c.get("t"))) continue;
            for (Object d : Json.list(c.get("data"))) {
                String s = Json.str(Json.map(d).get("content"), "");
                if (!s.isEmpty()) b.append(b.length() > 0 ? "\n" : "").append(s);
            }
        }
        return b.toString();
    }

    private static boolean hasMedia(List<Object> content) {
        for (Object o : content) if (List.of("image", "gif", "video").contains(Json.map(o).get("t"))) return true;
        return false;
    }

    Object writeReply(Api.Req r) {
        State.User u = api.me(r);
        State.Post parent = post(Json.lng(r.any("reply_post_id", "post_id"), 0));
        List<Object> content = Json.list(r.get("content"));
        String text = text(content);
        if (text.trim().isEmpty() && !hasMedia(content)) throw new Api.ApiError(400, "Reply is empty");
        State.Post p = newPost(u);
        p.parentId = parent.id;
        p.text = text;
        p.content.addAll(content);
        return Api.ok(reply(p, u));
    }

    private State.Post newPost(State.User u) {
        State.Post p = new State.Post();
        p.id = st.nextPostId++;
        p.posterId = u.id;
        p.pubUtc = State.now();
        p.tab = "game";
        p.title = "";
        p.text = "";
        st.posts.add(p);
        return p;
    }

    /** app_create_post and app_edit_post: a title or some content is needed. */
    Object savePost(Api.Req r, boolean edit) {
        State.User u = api.me(r);
        List<Object> content = Json.list(r.get("content"));
        String title = Json.str(r.get("title"), "").trim();
        if (title.isEmpty() && text(content).trim().isEmpty() && !hasMedia(content))
            throw new Api.ApiError(400, "Title or content required");
        State.Post p;
        if (edit) {
            p = post(Json.lng(r.get("post_id"), 0));
            if (p.posterId != u.id) throw new Api.ApiError(403, "Not your post");
            p.content.clear();
            p.productIds.clear();
        } else {
            p = newPost(u);
        }
        p.title = title;
        p.text = text(content);
        p.content.addAll(content);
        p.showType = (int) Json.lng(r.get("media_show_type"), 0);
        for (Object id : Json.list(r.get("product_id"))) p.productIds.add(Json.lng(id, 0));
        return Api.ok(card(p, u, "post-" + p.id));
    }

    Object invalidPost(Api.Req r) {
        State.User u = api.me(r);
        State.Post p = post(Json.lng(r.get("post_id"), 0));
        if (p.posterId != u.id) throw new Api.ApiError(403, "Not your post");
        p.invalid = true;
        return Api.ok(Json.obj());
    }

    /** Multipart "file": kept in the state; an image answers its URL and size, a video its URL, size and length. */
    Object upload(Api.Req r, boolean video) {
        Object f = r.get("file");
        if (!(f instanceof byte[]) || ((byte[]) f).length == 0) throw new Api.ApiError(400, "file missing");
        byte[] bytes = (byte[]) f;
        int w = 0, h = 0;
        double[] v = video ? Mp4.info(bytes) : null;
        if (video && v == null) throw new Api.ApiError(400, "not a video");
        if (!video) {
            try {
                java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(bytes));
                if (img == null) throw new Api.ApiError(400, "not an image");
                w = img.getWidth();
                h = img.getHeight();
            } catch (java.io.IOException e) {
                throw new Api.ApiError(400, "not an image");
            }
        }
        String id = String.valueOf(st.media.size() + 1);
        st.media.put(id, bytes);
        String host = r.header("Host");
        String url = "http://" + (host.isEmpty() ? "127.0.0.1:8080" : host) + "/media/" + id;
        if (!video) return Api.ok(Json.obj("url", url, "w", w, "h", h));
        return Api.ok(Json.obj("video_url", url, "snapshot_url", "", "w", (int) v[0], "h", (int) v[1], "duration", v[2]));
    }

    private static boolean matches(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword);
    }

    /** Products, posts and users that match the keyword; an empty keyword matches nothing. */
    Object search(Api.Req r) {
        State.User u = api.optUser(r);
        String k = Json.str(r.get("keyword"), "").trim().toLowerCase(Locale.ROOT);
        List<Object> games = new ArrayList<>(), users = new ArrayList<>(), posts = new ArrayList<>();
        if (!k.isEmpty()) {
            for (Map<String, Object> p : st.products)
                if (matches(Json.str(p.get("title"), ""), k)) games.add(Json.obj("product_id", p.get("product_id"),
                        "title", p.get("title"), "image_url", p.get("image_url"), "packageName", p.get("package_name"),
                        "link", p.get("link")));
            for (State.Post p : feedPosts(u, "all"))
                if (matches(p.title, k) || matches(p.text, k)) posts.add(card(p, u, "search-" + k));
            for (State.User o : st.users.values())
                if (matches(o.name, k)) users.add(Json.obj("user_id", o.id, "name", o.name, "avatar", o.avatar,
                        "description", "", "status", u != null && u.following.contains(o.id) ? 1 : 0, "inner_type", 0,
                        "profile_url", null, "profile_url_v2", null));
        }
        return Api.ok(Json.obj("game", Json.obj("title", "game", "cat_id", 0, "strategy", "search", "items", api.page(games, r)),
                "post", Json.obj("items", api.page(posts, r), "uuid", "search-" + k), "user", api.page(users, r)));
    }

    /** Hot keywords: product titles, the most liked post titles after them. */
    Object keywords(Api.Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : st.products) out.add(Json.obj("hot", true, "keywords", p.get("title")));
        List<State.Post> posts = feedPosts(null, "all");
        posts.sort(Comparator.comparingInt((State.Post p) -> -p.likes));
        for (State.Post p : posts) if (!p.title.isEmpty() && out.size() < 10) out.add(Json.obj("hot", false, "keywords", p.title));
        return Api.ok(out);
    }

    /** Products a post may attach (scene create_post): one group with every product. */
    Object productsByScene(Api.Req r) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> p : st.products) items.add(Json.obj("product_id", p.get("product_id"), "title", p.get("title"),
                "image_url", p.get("image_url"), "packageName", p.get("package_name")));
        List<Object> out = new ArrayList<>();
        out.add(Json.obj("items", items));
        return Api.ok(out);
    }
}
