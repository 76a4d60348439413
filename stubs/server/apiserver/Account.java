/*
 * Part of the stand-in for the app's API server (see ApiServer): the paths of its users — SMS
 * codes, login and registration, profiles and follows, the personal pages (messages, tasks,
 * guesses, feedback, complaints), offline match entries, orders, pay and withdrawals. Pay paths
 * create an order (status "1" 待支付) and a pre-pay answer; only /pay/commission pays an order.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import static apiserver.ApiServer.*;

final class Account {

    private static final String[] OPERATORS = {"移动", "联通", "电信"};

    private Account() {
    }

    static void register() {
        route("/common/check_update", r -> db().get("version"));
        route("/common/send_validate_code", r -> {
            String mobile = mobile(r);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            db().getAsJsonObject("codes").addProperty(mobile, code);
            log("sms " + mobile + " " + code);
            r.msg = "验证码已发送";
            return null;
        });

        route("/login/login", r -> {
            JsonObject u = row("users", "mobile", mobile(r));
            if (u == null || r.s("password").isEmpty() || !eq(u, "password", r.s("password"))) {
                throw new Fail(REFUSED, "手机号或密码错误");
            }
            r.msg = "登录成功";
            return login(u);
        });
        route("/login/register", r -> {
            String mobile = free(r);
            code(r, mobile);
            JsonObject u = insert("users", "user_id", o("nick_name", "用户" + mobile.substring(7), "avatar", "/img/avatar/default.png",
                    "password", password(r, "password"), "mobile", mobile, "coins", 0, "birthday", "", "gender", 0, "is_vip", false,
                    "commission", 0, "introduction", "", "done", new JsonObject()));
            u.addProperty("pass", "ZW" + (100000 + num(u, "user_id")));
            r.msg = "注册成功";
            return login(u);
        });
        route("/login/reset_password", r -> {
            JsonObject u = must("users", "mobile", mobile(r), "该手机号未注册");
            code(r, str(u, "mobile"));
            u.addProperty("password", password(r, "password"));
            r.msg = "密码已重置，请登录";
            return null;
        });
        route("/login/third_party_login", r -> {
            String openid = r.need("openid", "授权失败"), source = r.need("source", "授权失败");
            JsonObject u = null;
            for (JsonObject o : rows("users", o -> eq(o, "openid", openid) && eq(o, "source", source))) {
                u = o;
            }
            if (u == null) {
                String gender = r.s("gender");
                u = insert("users", "user_id", o("nick_name", r.s("name").isEmpty() ? "玩家" : r.s("name"), "avatar", r.s("iconurl"),
                        "password", "", "mobile", "", "coins", 0, "birthday", "", "gender", gender.equals("男") || gender.equals("1") ? 1 : 2,
                        "is_vip", false, "commission", 0, "introduction", "", "source", source, "openid", openid, "done", new JsonObject()));
                u.addProperty("pass", "ZW" + (100000 + num(u, "user_id")));
            }
            r.msg = "登录成功";
            return login(u);
        });
        route("/login/logout", r -> {
            r.user().remove("api_token");
            r.msg = "已退出登录";
            return null;
        });

        route("/user/bind", r -> {
            JsonObject u = r.user();
            String mobile = free(r);
            code(r, mobile);
            u.addProperty("password", password(r, "password"));
            u.addProperty("mobile", mobile);
            r.msg = "绑定成功";
            return null;
        });
        route("/user/change_info", r -> {
            JsonObject u = r.user();
            for (String key : new String[]{"nick_name", "birthday", "introduction"}) {
                if (r.p.containsKey(key)) {
                    u.addProperty(key, key.equals("nick_name") ? r.need(key, "昵称不能为空") : r.s(key));
                }
            }
            if (r.p.containsKey("gender")) {
                u.addProperty("gender", r.i("gender", 0));
            }
            r.msg = "修改成功";
            return null;
        });
        route("/user/change_password", r -> {
            JsonObject u = r.user();
            if (!eq(u, "password", r.s("old_password"))) {
                throw new Fail(REFUSED, "原密码错误");
            }
            String password = password(r, "new_password");
            if (!password.equals(r.s("confirm_password"))) {
                throw new Fail(BAD, "两次输入的密码不一致");
            }
            u.addProperty("password", password);
            r.msg = "密码修改成功";
            return null;
        });
        route("/user/upload_avatar", r -> {
            JsonObject u = r.user();
            byte[] file = r.files.get("file");
            if (file == null) {
                throw new Fail(BAD, "请选择头像");
            }
            u.addProperty("avatar", saveFile(r.s("file"), file));
            r.msg = "头像已更新";
            return o("avatar_url", str(u, "avatar"));
        });
        route("/user", r -> {
            int id = r.i("user_id", 0);
            JsonObject u = must("users", "user_id", id, "用户不存在");
            List<JsonObject> guesses = rows("guessings", g -> eq(g, "user_id", id));
            int wins = (int) guesses.stream().filter(g -> g.get("win").getAsBoolean()).count();
            JsonObject v = pick(u, "avatar", "introduction", "nick_name", "gender");
            return merge(v, o("is_self", id == r.uid(), "is_focus", Content.follows(r.uid(), id),
                    "focus_num", count("follows", f -> eq(f, "user_id", id)), "fun_num", count("follows", f -> eq(f, "focus_uid", id)),
                    "total_guessing", guesses.size(), "total_win", wins, "win_rate", guesses.isEmpty() ? 0 : 100f * wins / guesses.size(),
                    "guessings", arr(guesses.stream().map(g -> pick(g, "id", "match_id", "type", "title")).collect(Collectors.toList()))));
        });
        route("/user/focus", r -> {
            int uid = num(r.user(), "user_id"), focus = r.i("focus_uid", 0);
            must("users", "user_id", focus, "用户不存在");
            if (focus == uid) {
                throw new Fail(REFUSED, "不能关注自己");
            }
            boolean following = Content.follows(uid, focus);
            if (r.i("type", 1) == 1) {
                if (following) {
                    throw new Fail(REFUSED, "您已关注TA");
                }
                insert("follows", null, o("user_id", uid, "focus_uid", focus));
                r.msg = "关注成功";
            } else {
                if (!following) {
                    throw new Fail(REFUSED, "您还没有关注TA");
                }
                delete("follows", f -> eq(f, "user_id", uid) && eq(f, "focus_uid", focus));
                r.msg = "已取消关注";
            }
            return null;
        });
        route("/user/pictures", r -> {
            List<JsonObject> pictures = new ArrayList<>();
            List<JsonObject> posts = rows("circles", c -> eq(c, "user_id", r.s("user_id")) && num(c, "status") == 1);
            posts.sort(Comparator.comparingInt((JsonObject c) -> num(c, "id")).reversed());
            for (JsonObject c : posts) {
                for (JsonElement p : c.getAsJsonArray("pictures")) {
                    pictures.add(o("date", str(c, "created_at").substring(0, 10), "pic", p.getAsString()));
                }
            }
            JsonObject byDate = new JsonObject();
            for (JsonElement e : page(r, pictures, "data").getAsJsonArray("data")) {
                String date = str(e.getAsJsonObject(), "date");
                if (!byDate.has(date)) {
                    byDate.add(date, new JsonArray());
                }
                byDate.getAsJsonArray(date).add(e.getAsJsonObject().get("pic"));
            }
            return o("format_data", byDate);
        });

        route("/mine", r -> info(r.user()));
        route("/mine/count_unread_msg", r -> o("num", messages(r).stream().filter(m -> num(m, "status") == 0).count()));
        route("/mine/message", r -> o("list", page(r, messages(r).stream().map(m -> merge(m.deepCopy(),
                o("created_at_format", human(str(m, "created_at"))))).collect(Collectors.toList()), "list").get("list")));
        route("/mine/modify_to_read", r -> {
            messages(r).forEach(m -> m.addProperty("status", 1));
            r.msg = "";
            return null;
        });
        route("/mine/feedback", r -> {
            insert("feedback", "id", o("user_id", num(r.user(), "user_id"), "content", r.need("content", "请输入反馈内容"), "created_at", now()));
            r.msg = "已提交";
            return null;
        });
        route("/complain/store", r -> {
            insert("complaints", "id", o("user_id", num(r.user(), "user_id"), "complaint_id", r.i("complaint_id", 0),
                    "complaint_type", r.i("complaint_type", 1), "content", r.need("content", "请填写举报内容"), "created_at", now()));
            r.msg = "举报成功";
            return null;
        });
        route("/mine/focus", r -> {
            int uid = num(r.user(), "user_id");
            boolean mine = r.i("type", 1) == 1;
            List<JsonObject> list = rows("follows", f -> eq(f, mine ? "user_id" : "focus_uid", uid)).stream().map(f -> {
                int other = num(f, mine ? "focus_uid" : "user_id");
                JsonObject u = row("users", "user_id", other);
                return o("user_id", other, "nick_name", u == null ? "" : str(u, "nick_name"), "avatar", u == null ? "" : str(u, "avatar"),
                        "is_focus", mine || Content.follows(uid, other) ? 1 : 0);
            }).collect(Collectors.toList());
            return o("list", page(r, list, "list").get("list"));
        });
        route("/mine/guessing", r -> {
            int uid = num(r.user(), "user_id");
            boolean ended = r.i("status", 1) == 2;
            List<JsonObject> list = rows("guessings", g -> eq(g, "user_id", uid) && (num(g, "status") == 4) == ended);
            list.sort(Comparator.comparing((JsonObject g) -> str(g, "end_at")).reversed());
            JsonObject byDate = new JsonObject();
            for (JsonElement e : page(r, list, "data").getAsJsonArray("data")) {
                String date = str(e.getAsJsonObject(), "end_at").substring(0, 10);
                if (!byDate.has(date)) {
                    byDate.add(date, new JsonArray());
                }
                byDate.getAsJsonArray(date).add(e);
            }
            return o("current_page", Math.max(1, r.i("page", 1)), "lists", byDate);
        });
        route("/mine/task", r -> {
            JsonObject u = r.user();
            JsonArray tasks = new JsonArray();
            int today = 0, max = 0;
            for (JsonObject t : rows("tasks")) {
                boolean done = done(u, str(t, "action_name"));
                today += done ? num(t, "coins") : 0;
                max += num(t, "coins");
                tasks.add(merge(t.deepCopy(), o("is_done", done ? 1 : 0)));
            }
            return o("today_get_coins", today, "today_max_coins", max, "continuity_signed_day", signedDays(u),
                    "coins", num(u, "coins"), "tasks", tasks);
        });
        route("/mine/sign", r -> {
            JsonObject u = r.user();
            if (done(u, "sign")) {
                throw new Fail(REFUSED, "今天已经签到过了");
            }
            u.addProperty("sign_days", signedDays(u) + 1);
            award(u, "sign");
            r.msg = "签到成功";
            return null;
        });

        route("/unline_match/create", r -> {
            r.user();
            return merge(must("unline_matches", "id", r.s("unline_match_id"), "赛事不存在").deepCopy(),
                    o("enroll_source", r.s("enroll_source")));
        });
        route("/unline_match/store", r -> {
            JsonObject u = r.user();
            JsonObject m = must("unline_matches", "id", r.s("unline_match_id"), "赛事不存在");
            String name = r.need("name", "请填写姓名"), mobile = mobile(r), address = address(m, r.i("address", 0));
            if (count("enrolls", e -> eq(e, "unline_match_id", num(m, "id")) && eq(e, "user_id", num(u, "user_id"))) > 0) {
                throw new Fail(REFUSED, "您已报名该赛事");
            }
            float fee = Float.parseFloat(str(m, "enroll_fee"));
            JsonObject order = order(u, 5, "", str(m, "name") + "报名费", mobile, fee, fee);
            insert("enrolls", "id", o("unline_match_id", num(m, "id"), "user_id", num(u, "user_id"), "name", name, "mobile", mobile,
                    "address", r.i("address", 0), "enroll_source", r.i("enroll_source", 1), "order_num", str(order, "num"), "created_at", now()));
            r.msg = "报名成功，请支付报名费";
            return o("order_num", str(order, "num"), "match_name", str(m, "name"), "amount", fee, "player_name", name,
                    "player_mobile", mobile, "address", address);
        });
        route("/unline_match/enroll_list", r -> {
            JsonObject m = must("unline_matches", "id", r.s("unline_match_id"), "赛事不存在");
            List<JsonObject> players = rows("enrolls", e -> eq(e, "unline_match_id", num(m, "id"))).stream().map(e -> {
                JsonObject u = row("users", "user_id", num(e, "user_id"));
                String mobile = str(e, "mobile");
                return o("player_name", str(e, "name"), "player_mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile,
                        "avatar", u == null ? "" : str(u, "avatar"), "name", address(m, num(e, "address")));
            }).collect(Collectors.toList());
            JsonObject list = page(r, players, "players");
            return o("match_name", str(m, "name"), "count", String.valueOf(players.size()), "list", list, "faker_data", new JsonArray());
        });
        route("/unline_match_enroll", r -> {
            int uid = num(r.user(), "user_id");
            List<JsonObject> events = rows("enrolls", e -> eq(e, "user_id", uid)).stream().map(e -> {
                JsonObject m = row("unline_matches", "id", num(e, "unline_match_id"));
                return o("id", num(m, "id"), "pic", str(m, "pic"), "unline_match_name", str(m, "name"),
                        "name", address(m, num(e, "address")), "start_at", str(m, "start_at"), "end_at", str(m, "end_at"));
            }).collect(Collectors.toList());
            return page(r, events, "events");
        });

        route("/order", r -> {
            int uid = num(r.user(), "user_id"), status = r.i("status", 0);
            List<JsonObject> list = rows("orders", o -> eq(o, "user_id", uid) && (status == 0 || eq(o, "status", status)));
            list.sort(Comparator.comparingInt((JsonObject o) -> num(o, "id")).reversed());
            return page(r, list, "data");
        });
        route("/order/detail", r -> own(r, "id", r.s("id")));
        route("/pay/list", r -> {
            String mobile = r.s("mobile");
            return o("list", arr(rows("products", p -> !p.has("first")).stream().map(Account::product).collect(Collectors.toList())),
                    "is_vip", r.user != null && r.user.get("is_vip").getAsBoolean(), "operator", mobile.isEmpty() ? "" : OPERATORS[operator(mobile) - 1],
                    "mobile", mobile, "is_bind_mobile", r.user != null && !str(r.user, "mobile").isEmpty());
        });
        route("/pay/first_charge", r -> o("operator", OPERATORS[operator(r.s("mobile")) - 1],
                "is_vip", r.user != null && r.user.get("is_vip").getAsBoolean(), "list", product(first())));
        route("/pay/confirm", r -> {
            JsonObject u = r.user();
            String mobile = mobile(r);
            JsonObject p = must("products", "product_no", r.s("product_code"), "请选择充值金额");
            float amount = Float.parseFloat(str(p, u.get("is_vip").getAsBoolean() ? "vip_price" : "discount_price"));
            JsonObject order = order(u, 1, str(p, "product_no"), str(p, "product_name") + "话费", mobile, num(p, "face"), amount);
            float commission = u.get("commission").getAsFloat();
            return o("num", str(order, "num"), "name", str(order, "name"), "mobile", mobile, "operator", operator(mobile),
                    "operator_str", OPERATORS[operator(mobile) - 1], "price", num(p, "face"), "amount", amount,
                    "commission", commission, "can_pay_by_commission", commission >= amount);
        });
        route("/pay/ali", r -> prepay(recharge(r, 1), false));
        route("/wechat_pay", r -> prepay(recharge(r, 1), true));
        route("/pay/first_ali", r -> prepay(recharge(r, 6), false));
        route("/pay/first_wechat", r -> prepay(recharge(r, 6), true));
        route("/buy/vip", r -> prepay(vip(r), false));
        route("/vip/wechat", r -> prepay(vip(r), true));
        route("/pay", r -> prepay(unpaid(own(r, "num", r.s("num"))), r.i("pay_type", 2) == 3));
        route("/pay/commission", r -> {
            JsonObject u = r.user();
            JsonObject order = unpaid(own(r, "num", r.s("num")));
            float amount = Float.parseFloat(str(order, "amount")), commission = u.get("commission").getAsFloat();
            if (commission < amount) {
                throw new Fail(REFUSED, "佣金余额不足");
            }
            u.addProperty("commission", Math.round((commission - amount) * 100) / 100f);
            order.addProperty("status", "2");
            order.addProperty("pay_type", "1");
            log("paid " + str(order, "num") + " commission " + str(order, "amount"));
            r.msg = "支付成功";
            return o("num", str(order, "num"), "commission", u.get("commission"));
        });

        route("/can_draw", r -> {
            JsonObject u = r.user();
            if (str(u, "mobile").isEmpty()) {
                throw new Fail(REFUSED, "请先绑定手机号");
            } else if (count("withdrawals", w -> eq(w, "user_id", num(u, "user_id")) && eq(w, "status", "1")) > 0) {
                throw new Fail(REFUSED, "您有一笔提现正在处理中");
            } else if (u.get("commission").getAsFloat() <= 100) {
                throw new Fail(REFUSED, "佣金超过100元才可提现");
            }
            r.msg = "";
            return null;
        });
        route("/withdraw/apply", r -> {
            JsonObject u = r.user();
            if (!eq(u, "mobile", r.s("mobile"))) {
                throw new Fail(REFUSED, "请使用绑定的手机号");
            }
            code(r, r.s("mobile"));
            String account = r.need("account", "请填写支付宝账号"), name = r.need("name", "请填写支付宝姓名");
            float amount = r.f("amount"), commission = u.get("commission").getAsFloat();
            if (amount <= 100 || amount > commission) {
                throw new Fail(REFUSED, "提现金额不正确");
            }
            u.addProperty("commission", Math.round((commission - amount) * 100) / 100f);
            insert("withdrawals", "id", o("user_id", num(u, "user_id"), "account", account, "name", name, "amount", money(amount),
                    "status", "1", "created_at", now()));
            r.msg = "提现申请已提交";
            return null;
        });
    }

    // ---------------------------------------------------------------- users

    /** A user as UserInfoModel reads it */
    static JsonObject info(JsonObject u) {
        return pick(u, "user_id", "nick_name", "avatar", "api_token", "coins", "birthday", "pass", "gender", "is_vip", "commission", "mobile");
    }

    private static JsonObject login(JsonObject u) {
        u.addProperty("api_token", UUID.randomUUID().toString().replace("-", ""));
        return info(u);
    }

    private static String mobile(Req r) {
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(BAD, "请输入正确的手机号");
        }
        return mobile;
    }

    /** The mobile sent, answering 203 when another user has it */
    private static String free(Req r) {
        String mobile = mobile(r);
        if (row("users", "mobile", mobile) != null) {
            throw new Fail(REGISTERED, "该手机号已注册");
        }
        return mobile;
    }

    /** Checks and uses up the code last sent to the mobile */
    private static void code(Req r, String mobile) {
        JsonObject codes = db().getAsJsonObject("codes");
        if (!eq(codes, mobile, r.need("code", "请输入验证码"))) {
            throw new Fail(REFUSED, "验证码错误");
        }
        codes.remove(mobile);
    }

    private static String password(Req r, String key) {
        String password = r.s(key);
        if (password.length() < 6) {
            throw new Fail(BAD, "密码至少6位");
        }
        return password;
    }

    private static boolean done(JsonObject u, String action) {
        return eq(u.getAsJsonObject("done"), action, now().substring(0, 10));
    }

    /** Gives a task's coins the first time its action is done on a day */
    static void award(JsonObject u, String action) {
        JsonObject task = row("tasks", "action_name", action);
        if (task != null && !done(u, action)) {
            u.getAsJsonObject("done").addProperty(action, now().substring(0, 10));
            u.addProperty("coins", num(u, "coins") + num(task, "coins"));
        }
    }

    /** Days signed in a row, counting today or yesterday as the last */
    private static int signedDays(JsonObject u) {
        String last = str(u.getAsJsonObject("done"), "sign");
        String yesterday = time(System.currentTimeMillis() - 86400000L).substring(0, 10);
        return last.equals(now().substring(0, 10)) || last.equals(yesterday) ? num(u, "sign_days") : 0;
    }

    private static List<JsonObject> messages(Req r) {
        int uid = num(r.user(), "user_id");
        List<JsonObject> list = rows("messages", m -> eq(m, "user_id", uid));
        list.sort(Comparator.comparingInt((JsonObject m) -> num(m, "message_id")).reversed());
        return list;
    }

    private static String address(JsonObject match, int id) {
        for (JsonElement e : match.getAsJsonArray("address")) {
            if (num(e.getAsJsonObject(), "id") == id) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        throw new Fail(BAD, "请选择赛区");
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue());
        }
        return into;
    }

    // ---------------------------------------------------------------- orders and pay

    /** A product as TelFeeDetailsModel reads it */
    private static JsonObject product(JsonObject p) {
        return merge(pick(p, "product_no", "product_name", "discount_price", "vip_price"),
                o("vip_saved_price", money(num(p, "face") - Float.parseFloat(str(p, "vip_price")))));
    }

    private static JsonObject first() {
        return rows("products", p -> p.has("first")).get(0);
    }

    /** 1 移动, 2 联通, 3 电信, by the mobile's prefix */
    private static int operator(String mobile) {
        return mobile.matches("1(3[4-9]|47|5[0-27-9]|78|8[2-478]|98)\\d*") ? 1
                : mobile.matches("1(3[0-2]|45|5[56]|66|7[56]|8[56])\\d*") ? 2 : 3;
    }

    /** A new unpaid order (status "1" 待支付) of the user; type 1 recharge, 2 VIP, 5 match entry, 6 first recharge */
    private static JsonObject order(JsonObject u, int type, String goods, String name, String mobile, float price, float amount) {
        JsonObject order = insert("orders", "id", o("user_id", num(u, "user_id"), "type", type, "num", "", "good_num", goods,
                "name", name, "mobile", mobile, "operator", String.valueOf(operator(mobile)), "pay_type", "2", "status", "1",
                "price", money(price), "amount", money(amount), "created_at", now()));
        String num = (type == 5 ? "M" : type == 2 ? "V" : "R") + now().substring(0, 10).replace("-", "") + String.format("%06d", num(order, "id"));
        order.addProperty("num", num);
        if (type == 5) {
            order.addProperty("good_num", num);
        }
        return order;
    }

    /** The user's own order by a key */
    private static JsonObject own(Req r, String key, String value) {
        JsonObject order = row("orders", key, value);
        if (order == null || num(order, "user_id") != num(r.user(), "user_id")) {
            throw new Fail(MISSING, "订单不存在");
        }
        return order;
    }

    private static JsonObject unpaid(JsonObject order) {
        if (!eq(order, "status", "1")) {
            throw new Fail(REFUSED, "该订单不是待支付状态");
        }
        return order;
    }

    /** The order named by num, or a new recharge order of the product sent */
    private static JsonObject recharge(Req r, int type) {
        JsonObject u = r.user();
        if (!r.s("num").isEmpty()) {
            return unpaid(own(r, "num", r.s("num")));
        }
        String mobile = mobile(r);
        JsonObject p = type == 6 ? first() : must("products", "product_no", r.s("product_code"), "请选择充值金额");
        float amount = Float.parseFloat(str(p, type == 6 || u.get("is_vip").getAsBoolean() ? "vip_price" : "discount_price"));
        return order(u, type, str(p, "product_no"), str(p, "product_name") + "话费", mobile, num(p, "face"), amount);
    }

    private static JsonObject vip(Req r) {
        JsonObject u = r.user();
        if (u.get("is_vip").getAsBoolean()) {
            throw new Fail(REFUSED, "您已经是会员了");
        }
        float price = db().get("vip_price").getAsFloat();
        JsonObject order = order(u, 2, "vip", "VIP会员", r.s("mobile"), price, price);
        order.addProperty("birthday", r.s("birthday"));
        order.addProperty("invite_code", r.s("invite_code"));
        return order;
    }

    /** The pre-pay answer for an order (AliPayPreModel or WeichatPayModel); the order stays unpaid */
    private static JsonObject prepay(JsonObject order, boolean wechat) throws Exception {
        order.addProperty("pay_type", wechat ? "3" : "2");
        log("prepay " + str(order, "num") + (wechat ? " wechat " : " alipay ") + str(order, "amount"));
        if (wechat) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            return o("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + str(order, "num"),
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", timestamp, "sign", sign(order + nonce + timestamp));
        }
        JsonObject biz = o("out_trade_no", str(order, "num"), "total_amount", str(order, "amount"), "subject", str(order, "name"),
                "product_code", "QUICK_MSECURITY_PAY");
        JsonObject info = o("app_id", "2000000000000000", "method", "alipay.trade.app.pay", "charset", "utf-8",
                "sign_type", "RSA2", "timestamp", now(), "version", "1.0", "biz_content", biz.toString());
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : info.entrySet()) {
            encoded.append(encoded.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue().getAsString(), "UTF-8"));
        }
        return o("sign", sign(encoded.toString()), "orderInfoEncode", encoded.toString(), "biz_content_obj", biz, "orderInfo", info);
    }

    /** A stand-in signature: the SHA-256 of the text, in hex */
    private static String sign(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
