/*
 * Part of the stand-in for the app's API server (see ApiServer): the paths of its content —
 * columns and articles, comments and likes, circle posts with their dice games and votes, matches,
 * offline matches, discovery and merchants.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static apiserver.ApiServer.*;

final class Content {

    private Content() {
    }

    static void register() {
        route("/article/column", r -> o("column", db().get("columns")));
        route("/article", r -> o("banner", banners("article"), "players", db().get("players"),
                "recommends", arr(rows("matches", m -> m.get("recommend").getAsBoolean())),
                "articles", page(r, articles(r.s("category_id"), false), "data").get("data")));
        route("/article/lists", r -> o("articles", page(r, r.p.containsKey("search") ? search(r.s("search"))
                : articles(r.s("category_id"), false), "data")));
        route("/user_video/lists", r -> o("list", page(r, articles(r.s("type"), true), "data")));
        route("/article/click", r -> {
            JsonObject a = must("articles", "id", r.s("channel_id"), "文章不存在");
            String key = r.i("type", 1) == 2 ? "click" : "viewed_time";
            a.addProperty(key, num(a, key) + 1);
            return null;
        });
        route("/article/detail", r -> {
            JsonObject a = must("articles", "id", r.s("article_id"), "文章不存在");
            JsonObject article = article(a);
            article.addProperty("content", str(a, "content"));
            // the detail pages take 2 for not followed
            article.addProperty("is_focus", follows(r.uid(), num(a, "user_id")) ? 1 : 2);
            List<JsonObject> suggests = articles(str(a, "category_id"), false).stream()
                    .filter(s -> num(s, "id") != num(a, "id")).limit(3).collect(Collectors.toList());
            return o("article", article, "suggests", arr(suggests), "ad", db().get("ad"), "count_params", 0);
        });
        route("/article/like", r -> like(r, "article", must("articles", "id", r.s("article_id"), "文章不存在")));

        route("/comment/store", r -> comment(r, "article", must("articles", "id", r.s("article_id"), "文章不存在"), 0));
        route("/comment/lists", r -> o("comments", page(r, comments(r, "article", r.s("article_id")), "data")));
        route("/comment/like", r -> like(r, "comment", must("comments", "id", r.s("comment_id"), "评论不存在")));
        route("/comment/circle_comment_list", r -> page(r, comments(r, "circle", r.s("circle_id")), "data"));
        route("/comment/store_with_circle", r -> {
            JsonObject c = circle(r.s("circle_id"));
            int replyTo = r.i("comment_id", 0);
            if (replyTo != 0) {
                must("comments", "id", replyTo, "评论不存在");
            }
            return comment(r, "circle", c, replyTo);
        });
        route("/comment/add_offline", r -> comment(r, "match", must("unline_matches", "id", r.s("enroll_id"), "赛事不存在"), 0));
        route("/unline_match/comments", r -> page(r, comments(r, "match", r.s("enroll_id")), "comments"));

        route("/circle/lists", r -> {
            String type = r.s("circle_type");
            int uid = "2".equals(type) ? num(r.user(), "user_id") : 0;
            return posts(r, rows("circles", c -> "3".equals(type) ? num(c, "stick") == 1
                    : !"2".equals(type) || follows(uid, num(c, "user_id"))));
        });
        route("/circle/user_list", r -> posts(r, rows("circles", c -> eq(c, "user_id", r.s("user_id")))));
        route("/circle/detail", r -> {
            JsonObject c = circle(r.s("circle_id"));
            c.addProperty("reads", num(c, "reads") + 1);
            return post(r, c);
        });
        route("/circle/is_del", r -> {
            circle(r.s("circle_id"));
            r.msg = "";
            return null;
        });
        route("/circle/delete_circle", r -> {
            JsonObject c = circle(r.s("circle_id"));
            if (num(c, "user_id") != num(r.user(), "user_id")) {
                throw new Fail(REFUSED, "只能删除自己的动态");
            }
            c.addProperty("status", 0);
            r.msg = "已删除";
            return null;
        });
        route("/circle/like", r -> {
            JsonObject c = circle(r.s("circle_id"));
            if (r.i("type", 1) == 1) {
                like(r, "circle", c);
            } else {
                r.user();
                if (!liked("circle", num(c, "id"), r.uid())) {
                    throw new Fail(REFUSED, "您还没有点赞");
                }
                delete("likes", l -> eq(l, "kind", "circle") && eq(l, "target_id", num(c, "id")) && eq(l, "user_id", r.uid()));
                r.msg = "已取消点赞";
            }
            return o("avatar", str(r.user, "avatar"));
        });
        route("/circle/create", r -> {
            JsonObject u = r.user();
            JsonArray pictures = new JsonArray();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                pictures.add(saveFile(r.s(f.getKey()), f.getValue()));
            }
            if (r.s("content").isEmpty() && pictures.size() == 0) {
                throw new Fail(BAD, "请输入内容或添加图片");
            }
            return publish(r, u, 1, o("pictures", pictures));
        });

        route("/game/getinfo", r -> o("lists", arr(rows("small_games").stream()
                .map(g -> pick(g, "id", "rule")).collect(Collectors.toList()))));
        route("/game/wiki", r -> pick(must("small_games", "id", r.s("game_id"), "游戏不存在"), "name", "tips"));
        route("/game/pub", r -> {
            JsonObject u = r.user();
            JsonObject rule = must("small_games", "id", r.s("game_id"), "游戏不存在").getAsJsonObject("rule");
            int interval = r.i("interval", 0), coin = r.i("coins", 0), stake = r.i("stake", 0);
            if (!in(rule, "interval", interval) || !in(rule, "coins", coin) || !in(rule, "result", stake)) {
                throw new Fail(BAD, "请选择竞猜规则");
            }
            pay(u, coin);
            JsonArray stakes = new JsonArray();
            stakes.add(o("user_id", num(u, "user_id"), "stake", stake, "read", false));
            JsonObject game = o("game_id", r.i("game_id", 0), "coin", coin, "interval", interval, "result", RANDOM.nextInt(6) + 1,
                    "stakes", stakes, "end_time", time(System.currentTimeMillis() + interval * 60000L));
            return publish(r, u, 2, o("game", game));
        });
        route("/game/stake", r -> {
            JsonObject u = r.user();
            JsonObject c = circle(r.s("circle_id"));
            JsonObject g = game(c);
            int stake = r.i("stake", 0);
            if (millis(str(g, "end_time")) <= System.currentTimeMillis()) {
                throw new Fail(REFUSED, "竞猜已结束");
            } else if (num(c, "user_id") == r.uid()) {
                throw new Fail(REFUSED, "不能参与自己发起的竞猜");
            } else if (stakeOf(g, r.uid()) != null) {
                throw new Fail(REFUSED, "您已参与过该竞猜");
            } else if (stake != 1 && stake != 2) {
                throw new Fail(BAD, "请选择大或小");
            }
            pay(u, num(g, "coin"));
            g.getAsJsonArray("stakes").add(o("user_id", r.uid(), "stake", stake, "read", false));
            r.msg = "竞猜成功";
            return null;
        });
        route("/circle/turn", r -> {
            JsonObject c = circle(r.s("circle_id"));
            JsonObject mine = stakeOf(game(c), r.uid());
            if (mine != null && millis(str(game(c), "end_time")) <= System.currentTimeMillis()) {
                mine.addProperty("read", true);
            }
            return gameView(c, r.uid());
        });

        route("/vote/create", r -> {
            JsonObject u = r.user();
            String title = r.need("title", "请输入投票标题");
            JsonArray options = new JsonArray();
            try {
                for (JsonElement e : JsonParser.parseString(r.s("vote_options")).getAsJsonArray()) {
                    if (e.getAsString().trim().isEmpty()) {
                        throw new Fail(BAD, "投票选项不能为空");
                    }
                    options.add(o("id", options.size() + 1, "option_name", e.getAsString().trim()));
                }
            } catch (IllegalStateException | com.google.gson.JsonSyntaxException e) {
                throw new Fail(BAD, "投票选项不能为空");
            }
            if (options.size() < 2) {
                throw new Fail(BAD, "至少需要两个投票选项");
            }
            JsonObject vote = o("title", title, "options", options, "voters", new JsonArray(),
                    "end_time", time(System.currentTimeMillis() + Math.max(1, r.i("cycle", 1)) * 86400000L));
            return publish(r, u, 3, o("vote", vote));
        });
        route("/vote/create_user_vote", r -> {
            r.user();
            JsonObject c = circle(r.s("vote_id"));
            JsonObject v = c.getAsJsonObject("vote");
            if (v == null) {
                throw new Fail(MISSING, "投票不存在");
            } else if (millis(str(v, "end_time")) <= System.currentTimeMillis()) {
                throw new Fail(REFUSED, "投票已结束");
            } else if (voterOf(v, r.uid()) != null) {
                throw new Fail(REFUSED, "您已经投过票了");
            }
            boolean option = false;
            for (JsonElement e : v.getAsJsonArray("options")) {
                option |= eq(e.getAsJsonObject(), "id", r.s("option_id"));
            }
            if (!option) {
                throw new Fail(BAD, "请选择投票选项");
            }
            v.getAsJsonArray("voters").add(o("user_id", r.uid(), "option_id", r.i("option_id", 0)));
            r.msg = "投票成功";
            return voteView(c, r.uid());
        });

        route("/match", r -> {
            List<JsonObject> matches = matches(r.s("game_type"));
            return o("banner", banners("match"), "recommends", arr(matches.stream()
                            .filter(m -> m.get("recommend").getAsBoolean()).collect(Collectors.toList())),
                    "recent", page(r, matches, "data").get("data"));
        });
        route("/match/lists", r -> o("lists", page(r, matches(r.s("game_type")), "data")));
        route("/discovery", r -> {
            JsonObject d = db().getAsJsonObject("discovery").deepCopy();
            d.add("hot_shops", arr(rows("partners").stream().limit(4).collect(Collectors.toList())));
            return d;
        });
        route("/partner", r -> page(r, rows("partners"), "data"));

        route("/unline_match/show", r -> pick(must("unline_matches", "id", r.s("unline_match_id"), "赛事不存在"),
                "name", "pic", "share_content"));
    }

    // ---------------------------------------------------------------- articles

    private static JsonArray banners(String place) {
        return arr(rows("banners", b -> eq(b, "place", place)));
    }

    /** Articles of a column, newest first; videos only when asked */
    private static List<JsonObject> articles(String column, boolean videos) {
        return sorted(rows("articles", a -> eq(a, "category_id", column) && (!videos || num(a, "type") == 2)));
    }

    private static List<JsonObject> search(String words) {
        return sorted(rows("articles", a -> str(a, "title").contains(words) || str(a, "subtitle").contains(words)));
    }

    private static List<JsonObject> sorted(List<JsonObject> rows) {
        rows.sort(Comparator.comparingInt((JsonObject a) -> num(a, "id")).reversed());
        return rows.stream().map(Content::article).collect(Collectors.toList());
    }

    /** An article as ArticleModel and NewsDetailModel read it */
    private static JsonObject article(JsonObject a) {
        JsonObject v = a.deepCopy();
        v.remove("content");
        int id = num(a, "id");
        JsonObject column = row("columns", "id", num(a, "category_id"));
        v.addProperty("category_name", column == null ? "" : str(column, "name"));
        v.addProperty("sub_title", str(a, "subtitle"));
        v.addProperty("url", str(a, "video_url"));
        v.addProperty("video", str(a, "video_url"));
        v.addProperty("cover", str(a, "cover_url"));
        v.addProperty("comment_count", count("comments", c -> eq(c, "kind", "article") && eq(c, "target_id", id)));
        v.addProperty("total_like", count("likes", l -> eq(l, "kind", "article") && eq(l, "target_id", id)));
        v.addProperty("status", 1);
        v.addProperty("created_by", num(a, "user_id"));
        v.addProperty("updated_at", str(a, "created_at"));
        author(v, num(a, "user_id"));
        return v;
    }

    private static void author(JsonObject into, int userId) {
        JsonObject u = row("users", "user_id", userId);
        into.addProperty("nick_name", u == null ? "" : str(u, "nick_name"));
        into.addProperty("avatar", u == null ? "" : str(u, "avatar"));
    }

    // ---------------------------------------------------------------- comments and likes

    private static Object comment(Req r, String kind, JsonObject target, int replyTo) {
        JsonObject u = r.user();
        JsonObject c = insert("comments", "id", o("kind", kind, "target_id", num(target, "id"), "user_id", num(u, "user_id"),
                "content", r.need("content", "请输入评论内容"), "reply_to", replyTo, "created_at", now()));
        Account.award(u, "comment");
        r.msg = "评论成功";
        return commentView(c, r.uid());
    }

    /** Comments on one target, newest first */
    private static List<JsonObject> comments(Req r, String kind, String target) {
        List<JsonObject> list = rows("comments", c -> eq(c, "kind", kind) && eq(c, "target_id", target));
        list.sort(Comparator.comparingInt((JsonObject c) -> num(c, "id")).reversed());
        return list.stream().map(c -> commentView(c, r.uid())).collect(Collectors.toList());
    }

    /** A comment as PostItemModel and CommentDetailsModel read it */
    private static JsonObject commentView(JsonObject c, int uid) {
        int id = num(c, "id");
        JsonObject v = o("id", id, "content", str(c, "content"), "human_time", human(str(c, "created_at")),
                "total_like", count("likes", l -> eq(l, "kind", "comment") && eq(l, "target_id", id)),
                "is_like", liked("comment", id, uid) ? 1 : 0, "argued_user_id", 0, "argued_user_nick_name", "");
        author(v, num(c, "user_id"));
        JsonObject argued = row("comments", "id", num(c, "reply_to"));
        if (argued != null) {
            JsonObject u = row("users", "user_id", num(argued, "user_id"));
            v.addProperty("argued_user_id", num(argued, "user_id"));
            v.addProperty("argued_user_nick_name", u == null ? "" : str(u, "nick_name"));
        }
        return v;
    }

    private static Object like(Req r, String kind, JsonObject target) {
        JsonObject u = r.user();
        int id = num(target, "id");
        if (liked(kind, id, num(u, "user_id"))) {
            throw new Fail(REFUSED, "您已经点过赞了");
        }
        insert("likes", null, o("kind", kind, "target_id", id, "user_id", num(u, "user_id")));
        r.msg = "点赞成功";
        return null;
    }

    private static boolean liked(String kind, int id, int uid) {
        return count("likes", l -> eq(l, "kind", kind) && eq(l, "target_id", id) && eq(l, "user_id", uid)) > 0;
    }

    static boolean follows(int uid, int focusUid) {
        return count("follows", f -> eq(f, "user_id", uid) && eq(f, "focus_uid", focusUid)) > 0;
    }

    // ---------------------------------------------------------------- circle posts, games and votes

    /** A post that is not deleted */
    private static JsonObject circle(String id) {
        JsonObject c = row("circles", "id", id);
        if (c == null || num(c, "status") != 1) {
            throw new Fail(MISSING, "该动态已被删除");
        }
        return c;
    }

    private static Object publish(Req r, JsonObject u, int type, JsonObject extra) {
        JsonObject c = o("user_id", num(u, "user_id"), "type", type, "content", r.s("content"), "pictures", new JsonArray(),
                "stick", 0, "status", 1, "reads", 0, "created_at", now());
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
            c.add(e.getKey(), e.getValue());
        }
        c = insert("circles", "id", c);
        Account.award(u, "publish");
        r.msg = "发布成功";
        return o("id", num(c, "id"));
    }

    private static JsonObject posts(Req r, List<JsonObject> list) {
        list.removeIf(c -> num(c, "status") != 1);
        list.sort(Comparator.comparingInt((JsonObject c) -> num(c, "id")).reversed());
        return page(r, list.stream().map(c -> post(r, c)).collect(Collectors.toList()), "data");
    }

    /** A post as ItemDynamicModel reads it; is_like is 1 when liked and 2 when not, as the detail's like row tells them apart */
    private static JsonObject post(Req r, JsonObject c) {
        int id = num(c, "id"), author = num(c, "user_id"), uid = r.uid();
        JsonObject u = row("users", "user_id", author);
        List<JsonObject> likes = rows("likes", l -> eq(l, "kind", "circle") && eq(l, "target_id", id));
        List<JsonObject> likers = new ArrayList<>();
        for (int i = likes.size() - 1; i >= 0; i--) {
            JsonObject liker = row("users", "user_id", num(likes.get(i), "user_id"));
            likers.add(o("avatar", liker == null ? "" : str(liker, "avatar")));
        }
        JsonArray pictures = new JsonArray();
        for (JsonElement p : c.getAsJsonArray("pictures")) {
            pictures.add(o("pic", p.getAsString()));
        }
        JsonObject v = o("id", id, "uid", author, "type", num(c, "type"), "content", str(c, "content"),
                "human_time", human(str(c, "created_at")), "created_at", str(c, "created_at"), "updated_at", str(c, "created_at"),
                "status", num(c, "status"), "stick", num(c, "stick"), "circle_type", r.i("circle_type", 0),
                "total_reads", num(c, "reads"), "total_like", likes.size(), "is_like", liked("circle", id, uid) ? 1 : 2,
                "total_comments", count("comments", k -> eq(k, "kind", "circle") && eq(k, "target_id", id)),
                "is_focus", follows(uid, author) ? 1 : 0, "focus_num", count("follows", f -> eq(f, "focus_uid", author)),
                "gender", u == null ? 0 : num(u, "gender"), "introduction", u == null ? "" : str(u, "introduction"),
                "likes", arr(likers), "pictures", pictures);
        author(v, author);
        if (c.has("game")) {
            v.add("game", gameView(c, uid));
        }
        if (c.has("vote")) {
            v.add("vote", voteView(c, uid));
        }
        return v;
    }

    private static JsonObject game(JsonObject c) {
        JsonObject g = c.getAsJsonObject("game");
        if (g == null) {
            throw new Fail(MISSING, "竞猜不存在");
        }
        settle(g);
        return g;
    }

    private static JsonObject stakeOf(JsonObject g, int uid) {
        for (JsonElement e : g.getAsJsonArray("stakes")) {
            if (eq(e.getAsJsonObject(), "user_id", uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Pays out an ended round once: 4-6 is big (stake 1), 1-3 small (stake 2); winners share the losers' coins; a one-sided round refunds */
    private static void settle(JsonObject g) {
        if (g.has("distributed") || millis(str(g, "end_time")) > System.currentTimeMillis()) {
            return;
        }
        g.addProperty("distributed", true);
        int coin = num(g, "coin"), side = num(g, "result") >= 4 ? 1 : 2;
        int total = g.getAsJsonArray("stakes").size(), winners = 0;
        for (JsonElement e : g.getAsJsonArray("stakes")) {
            winners += num(e.getAsJsonObject(), "stake") == side ? 1 : 0;
        }
        boolean oneSided = winners == 0 || winners == total;
        for (JsonElement e : g.getAsJsonArray("stakes")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject u = row("users", "user_id", num(s, "user_id"));
            boolean win = !oneSided && num(s, "stake") == side;
            int won = win ? coin * (total - winners) / winners : 0;
            s.addProperty("win", win);
            s.addProperty("won", won);
            if (u != null && (oneSided || win)) {
                u.addProperty("coins", num(u, "coins") + coin + won);
            }
        }
    }

    /** A dice round as CircleGameItemModel reads it, for one user */
    private static JsonObject gameView(JsonObject c, int uid) {
        JsonObject g = game(c);
        long left = millis(str(g, "end_time")) - System.currentTimeMillis();
        int total = g.getAsJsonArray("stakes").size(), big = 0;
        for (JsonElement e : g.getAsJsonArray("stakes")) {
            big += num(e.getAsJsonObject(), "stake") == 1 ? 1 : 0;
        }
        int leftSupport = total == 0 ? 0 : Math.round(100f * big / total);
        JsonObject mine = stakeOf(g, uid);
        boolean open = left > 0, joined = mine != null;
        int id = num(c, "id");
        return o("id", id, "circle_game_id", id, "circle_id", id, "game_id", num(g, "game_id"), "peoples", total,
                "start_time", str(c, "created_at"), "end_time", str(g, "end_time"), "created_at", str(c, "created_at"),
                "updated_at", str(c, "created_at"), "status", open ? 1 : 3, "step_status", open ? "1" : "3",
                "game_step", open ? "1" : "3", "result", open ? "0" : str(g, "result"), "is_distributed", open ? 0 : 1,
                "left_support", leftSupport, "right_support", total == 0 ? 0 : 100 - leftSupport,
                "countdown", open ? (int) (left / 1000) : 0, "coin", String.valueOf(num(g, "coin")),
                "is_joined", joined, "user_choice", joined ? str(mine, "stake") : "", "is_initiator", num(c, "user_id") == uid,
                "is_win", joined && !open && mine.get("win").getAsBoolean(), "coin_won", joined ? String.valueOf(num(mine, "won")) : "0",
                "is_read", joined && !open && !mine.get("read").getAsBoolean() ? 1 : 0);
    }

    private static JsonObject voterOf(JsonObject v, int uid) {
        for (JsonElement e : v.getAsJsonArray("voters")) {
            if (eq(e.getAsJsonObject(), "user_id", uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A vote as BallotModel reads it, for one user */
    private static JsonObject voteView(JsonObject c, int uid) {
        JsonObject v = c.getAsJsonObject("vote");
        JsonArray voters = v.getAsJsonArray("voters");
        JsonObject mine = voterOf(v, uid);
        JsonArray options = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("options")) {
            int option = num(e.getAsJsonObject(), "id"), n = 0;
            for (JsonElement voter : voters) {
                n += eq(voter.getAsJsonObject(), "option_id", option) ? 1 : 0;
            }
            options.add(o("id", option, "option_name", str(e.getAsJsonObject(), "option_name"), "vote_id", str(c, "id"),
                    "nums", String.valueOf(n), "rate", voters.size() == 0 ? 0 : Math.round(100f * n / voters.size()),
                    "current_user_choice", mine != null && num(mine, "option_id") == option));
        }
        return o("id", num(c, "id"), "title", str(v, "title"), "start_time", str(c, "created_at"), "end_time", str(v, "end_time"),
                "peoples", String.valueOf(voters.size()), "is_joined", mine != null,
                "is_finished", millis(str(v, "end_time")) <= System.currentTimeMillis() ? 1 : 0, "options", options);
    }

    private static boolean in(JsonObject rule, String key, int value) {
        for (JsonElement e : rule.getAsJsonArray(key)) {
            if (e.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    /** Takes coins from a user, refusing when they are short */
    private static void pay(JsonObject u, int coins) {
        if (num(u, "coins") < coins) {
            throw new Fail(REFUSED, "中豆不足");
        }
        u.addProperty("coins", num(u, "coins") - coins);
    }

    private static List<JsonObject> matches(String game) {
        List<JsonObject> list = rows("matches", m -> eq(m, "game", game));
        list.sort(Comparator.comparing((JsonObject m) -> str(m, "start_at")).reversed());
        return list;
    }
}
