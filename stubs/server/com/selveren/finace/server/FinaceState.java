// Stand-in server replacement for tests: its state and commands; start it with FinaceServer.start(port) or FinaceServer.main.
package com.selveren.finace.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Predicate;

final class FinaceState {

    static final long H = 3600000L, DAY = 24 * H;
    static final String PAY_DONE = "SUCCESSFUL";

    static final class Err extends RuntimeException {
        final String type;

        Err(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    final JSONObject db;
    final String base;
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private Map<String, String> p;
    private int seq = 20000;
    long fixedTime;

    FinaceState(String seed, String base) {
        this.base = base;
        db = JSON.parseObject(seed.replace("{base}", base));
        db.put("ops", new JSONArray());
        relTimes(db, System.currentTimeMillis());
    }

    /** Seed strings like "@-3d" or "@+2h" are times relative to the start. */
    private static void relTimes(Object o, long now) {
        if (o instanceof JSONArray) {
            for (Object e : (JSONArray) o) relTimes(e, now);
        } else if (o instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
                Object v = e.getValue();
                if (v instanceof String && ((String) v).matches("@[+-]\\d+[dh]")) {
                    String s = (String) v;
                    long n = Long.parseLong(s.substring(1, s.length() - 1).replace("+", ""));
                    e.setValue(now + n * (s.endsWith("d") ? DAY : H));
                } else {
                    relTimes(v, now);
                }
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject ok(Object data) {
        return obj("success", true, "error", new JSONArray(), "data", data);
    }

    static void need(boolean c, String message) {
        if (!c) throw new Err("business", message);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** Money as a whole number when it is one, else rounded to cents. */
    static Object m(double v) {
        double r = Math.rint(v * 100) / 100;
        return r == Math.rint(r) ? (Object) (long) r : (Object) r;
    }

    static String fmt(String pattern, long t) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    static String mask(String mobile) {
        return mobile == null || mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private String q(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private int qi(String k, int d) {
        try {
            return Integer.parseInt(q(k));
        } catch (NumberFormatException e) {
            return d;
        }
    }

    private double num(String k) {
        try {
            return Double.parseDouble(q(k));
        } catch (NumberFormatException e) {
            throw new Err("business", "金额格式错误");
        }
    }

    private long day(String k, long d, boolean end) {
        try {
            return new SimpleDateFormat("yyyyMMdd").parse(q(k)).getTime() + (end ? DAY - 1 : 0);
        } catch (Exception e) {
            return d;
        }
    }

    private String id(String prefix) {
        return prefix + (++seq);
    }

    List<JSONObject> rows(String table, Predicate<JSONObject> f) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : db.getJSONArray(table)) if (f.test((JSONObject) o)) l.add((JSONObject) o);
        return l;
    }

    JSONObject one(String table, String k, String v) {
        List<JSONObject> l = rows(table, o -> v != null && !v.isEmpty() && v.equals(o.getString(k)));
        return l.isEmpty() ? null : l.get(0);
    }

    private JSONObject must(String table, String k, String v) {
        JSONObject o = one(table, k, v);
        need(o != null, "记录不存在");
        return o;
    }

    private JSONObject user() {
        JSONObject u = one("users", "id", q("userId"));
        if (u == null) throw new Err("tokenInvalid", "登录状态已失效，请重新登录");
        return u;
    }

    private static List<JSONObject> sorted(List<JSONObject> l, String k, boolean desc) {
        Comparator<JSONObject> c = Comparator.comparingLong(o -> o.getLongValue(k));
        l.sort(desc ? c.reversed() : c);
        return l;
    }

    private JSONObject page(List<?> l) {
        int size = Math.max(1, qi("pageSize", 20)), from = Math.min(l.size(), (Math.max(1, qi("pageNumber", 1)) - 1) * size);
        return obj("success", true, "error", new JSONArray(), "results", new JSONArray(new ArrayList<Object>(
                l.subList(from, Math.min(l.size(), from + size)))), "totalSize", l.size());
    }

    private static boolean in(String list, String v) {
        if (list.isEmpty()) return true;
        for (String s : list.split(",")) if (s.trim().equals(v)) return true;
        return false;
    }

    private String sms(String mobile) {
        need(mobile.matches("1\\d{10}"), "MOBILE_INVALID");
        String c = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, c);
        return c;
    }

    private void code(String mobile, String captcha, String message) {
        need(!captcha.isEmpty() && captcha.equals(codes.get(mobile)), message);
        codes.remove(mobile);
    }

    private double avail(JSONObject u) {
        return u.getDoubleValue("availableAmount");
    }

    private void addAvail(JSONObject u, double d) {
        u.put("availableAmount", m(avail(u) + d));
    }

    private void record(JSONObject u, String type, String title, boolean in, double amount, JSONArray details) {
        addAvail(u, in ? amount : -amount);
        db.getJSONArray("records").add(obj("id", id("R"), "userId", u.getString("id"), "type", type, "title", title,
                "operation", in ? "IN" : "OUT", "amount", m(amount), "balance", String.valueOf(m(avail(u))),
                "timeRecorded", now(), "status", PAY_DONE, "details", details));
    }

    static boolean pwdOk(String s) {
        return s.matches("(?=.*\\d)(?=.*[A-Za-z]).{8,16}");
    }

    // ---------------------------------------------------------------- views

    static JSONObject userView(JSONObject u) {
        JSONObject v = new JSONObject(true);
        for (String k : "id,mobile,name,idNumber,investmentCapabilityGrade,enterprise,availableAmount,registerDate,inviteCode".split(","))
            v.put(k, u.get(k));
        return v;
    }

    private void refresh() {
        long t = now();
        for (JSONObject l : rows("loans", o -> "SCHEDULED".equals(o.getString("status")) && o.getLongValue("timeOpen") <= t))
            l.put("status", "OPENED");
        for (JSONObject c : rows("coupons", o -> "PLACED".equals(o.getString("status")) && o.getLongValue("timeExpire") < t))
            c.put("status", "EXPIRED");
        for (JSONObject a : rows("assigns", o -> "OPEN".equals(o.getString("status"))
                && o.getLongValue("timeOpen") + o.getLongValue("timeOut") * H < t))
            a.put("status", "CANCELED");
    }

    private JSONObject loan(String id) {
        return must("loans", "loanId", id);
    }

    JSONObject loanView(JSONObject l) {
        JSONObject v = (JSONObject) l.clone();
        for (String k : "months,totalDays,gracePeriod,assignDelayDays,timeOut,timeOpen,timeSettled,timeCleared,timeFinished,maxTimes".split(","))
            v.putIfAbsent(k, 0);
        double a = l.getDoubleValue("amount"), b = l.getDoubleValue("balance");
        v.put("amount", (long) a);
        v.put("balance", (long) b);
        v.put("investPercent", String.valueOf(a > 0 ? (a - b) / a : 0));
        v.put("leftBidTime", String.valueOf("SCHEDULED".equals(l.getString("status")) ? Math.max(0, l.getLongValue("timeOpen") - now()) : 0));
        return v;
    }

    private static long start(JSONObject l) {
        long s = l.getLongValue("timeSettled");
        return s > 0 ? s : Math.max(now(), l.getLongValue("timeOpen"));
    }

    static long end(JSONObject l) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start(l));
        if (l.getIntValue("months") > 0) c.add(Calendar.MONTH, l.getIntValue("months"));
        else c.add(Calendar.DAY_OF_MONTH, l.getIntValue("totalDays"));
        return c.getTimeInMillis();
    }

    /** Repayment schedule of a principal lent on a loan: dueDate, principal, interest, amount, status. */
    static List<JSONObject> schedule(JSONObject l, double principal) {
        List<JSONObject> out = new ArrayList<>();
        int n = l.getIntValue("months");
        double r = l.getDoubleValue("rate") / 10000, left = principal;
        String method = l.getString("method");
        boolean bullet = n <= 0 || "BulletRepayment".equals(method);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start(l));
        for (int k = 1; k <= Math.max(1, n); k++) {
            if (n > 0) c.add(Calendar.MONTH, 1);
            else c.add(Calendar.DAY_OF_MONTH, l.getIntValue("totalDays"));
            if (bullet && k < n) continue;
            double pr, it;
            if (bullet) {
                pr = principal;
                it = n > 0 ? principal * r * n / 12 : principal * r * l.getIntValue("totalDays") / 365;
            } else if ("EqualPrincipal".equals(method) || "EqualInstallment".equals(method)) {
                pr = principal / n;
                it = left * r / 12;
            } else {
                pr = k == n ? principal : 0;
                it = principal * r / 12;
            }
            left -= pr;
            long due = c.getTimeInMillis();
            out.add(obj("dueDate", due, "principal", pr, "interest", it, "amount", pr + it,
                    "status", due < now() ? "REPAYED" : "UNDUE", "loanId", l.getString("loanId"), "loanTitle", l.getString("title")));
        }
        return out;
    }

    /** Schedule of an investment: nothing before the loan settles, only what falls due after it was bought. */
    List<JSONObject> schedule(JSONObject i) {
        String s = i.getString("status");
        if (!"SETTLED".equals(s) && !"CLEARED".equals(s)) return new ArrayList<>();
        return expected(i);
    }

    /** What an investment is to receive, whatever its status: its loan's schedule for it from the time it was bought. */
    private List<JSONObject> expected(JSONObject i) {
        List<JSONObject> out = schedule(loan(i.getString("loanId")), i.getDoubleValue("amount"));
        out.removeIf(o -> o.getLongValue("dueDate") < i.getLongValue("submitTime"));
        return out;
    }

    private static double sum(List<JSONObject> l, String k, String status) {
        double s = 0;
        for (JSONObject o : l) if (status == null || status.equals(o.getString("status"))) s += o.getDoubleValue(k);
        return s;
    }

    private JSONObject investView(JSONObject i) {
        JSONObject l = loan(i.getString("loanId"));
        List<JSONObject> sc = expected(i);
        JSONObject u = one("users", "id", i.getString("userId"));
        JSONObject v = obj("investId", i.get("investId"), "loanId", l.get("loanId"), "title", l.get("title"),
                "productKey", l.get("productKey"), "investAmount", m(i.getDoubleValue("amount")),
                "originalAmount", m(i.getDoubleValue("originalAmount")), "preInterest", m(sum(sc, "interest", null)),
                "submitTime", i.get("submitTime"), "timeOpened", l.get("timeOpen"), "timeSettled", l.getLongValue("timeSettled"),
                "timeCleared", l.getLongValue("timeCleared"), "timeOut", l.get("timeOut"), "totalDays", l.get("totalDays"),
                "months", l.get("months"), "rate", l.getIntValue("rate"), "status", i.get("status"),
                "creditAssignId", i.get("creditAssignId"), "ancunUrl", i.get("ancunUrl"), "repaymentMethod", l.get("method"),
                "userLoginName", u == null ? "" : mask(u.getString("mobile")), "dueDate", end(l));
        List<JSONObject> mine = schedule(i);
        double got = sum(mine, "interest", "REPAYED");
        v.put("realInterest", m(got));
        v.put("repayInterest", (int) Math.round(got));
        v.put("unrepayInterest", m(sum(mine, "interest", "UNDUE")));
        for (JSONObject o : mine) {
            if ("UNDUE".equals(o.getString("status"))) {
                v.put("nextRepaymentDate", o.get("dueDate"));
                break;
            }
        }
        v.put("minAmount", l.getIntValue("minAmount"));
        return v;
    }

    private JSONObject assignView(JSONObject a) {
        JSONObject l = loan(a.getString("loanId")), u = one("users", "id", a.getString("userId"));
        double credit = a.getDoubleValue("creditAmount"), bid = a.getDoubleValue("bidAmount"), disc = a.getDoubleValue("discountAmount");
        int left = (int) Math.max(0, (end(l) - now()) / DAY), orig = l.getIntValue("rate");
        double real = left > 0 ? ((1 + orig / 10000.0 * left / 365) / (1 - disc / credit) - 1) * 365 / left * 10000 : orig;
        JSONObject v = (JSONObject) a.clone();
        v.putAll(obj("title", l.get("title"), "userLoginName", u == null ? "" : mask(u.getString("mobile")),
                "creditAmount", m(credit), "bidAmount", m(bid), "discountAmount", m(disc), "balance", m(credit - bid),
                "investPercent", credit > 0 ? bid / credit : 0, "method", l.get("method"), "originRate", orig,
                "realRate", Math.round(real), "realDuration", left, "duration", left, "months", l.getString("months"),
                "totalDays", l.getString("totalDays"), "securityLevel", l.get("securityLevel"), "lowestGrade", l.get("lowestGrade"),
                "productKey", l.get("productKey"), "loanTimeSettled", l.getLongValue("timeSettled"),
                "loanTimeCleared", l.getLongValue("timeCleared"), "assignAbled", true, "timeFinished", a.getLongValue("timeFinished"),
                "leftBidTime", String.valueOf(Math.max(0, a.getLongValue("timeOpen") + a.getLongValue("timeOut") * H - now()))));
        return v;
    }

    private JSONObject planView(JSONObject pl) {
        JSONObject v = (JSONObject) pl.clone();
        v.put("fullFlag", pl.getDoubleValue("bookingAmount") >= pl.getDoubleValue("totalAmount") ? "TRUE" : "FALSE");
        return v;
    }

    private JSONObject summary(JSONObject u) {
        double frozen = 0, op = 0, oi = 0, got = 0;
        for (JSONObject i : rows("invests", o -> u.getString("id").equals(o.getString("userId")))) {
            String s = i.getString("status");
            if ("FROZEN".equals(s) || "FINISHED".equals(s)) frozen += i.getDoubleValue("amount");
            List<JSONObject> sc = schedule(i);
            got += sum(sc, "interest", "REPAYED");
            op += sum(sc, "principal", "UNDUE");
            oi += sum(sc, "interest", "UNDUE");
        }
        for (JSONObject b : rows("bookings", o -> u.getString("id").equals(o.getString("userId")) && "SUCCESSFUL".equals(o.getString("status"))))
            frozen += b.getDoubleValue("amount");
        double a = avail(u);
        return obj("availableAmount", m(a), "totalAmount", m(a + frozen + op + oi), "outstandingPrincipal", m(op),
                "outstandingInterest", m(oi), "frozenAmount", m(frozen), "huifuAmount", 0, "investInterestAmount", m(got));
    }

    private List<JSONObject> dues(JSONObject u) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject i : rows("invests", o -> u.getString("id").equals(o.getString("userId")))) l.addAll(schedule(i));
        return l;
    }

    private JSONObject coupon(JSONObject u, String placementId, double amount, int months) {
        if (placementId.isEmpty()) return null;
        JSONObject c = must("coupons", "id", placementId), k = c.getJSONObject("couponPackage");
        need(u.getString("id").equals(c.getString("userId")) && "PLACED".equals(c.getString("status")), "奖券不可用");
        need(!"CASH".equals(k.getString("type")) && amount >= k.getDoubleValue("minAmount") && months >= k.getIntValue("minMonths"), "奖券不满足使用条件");
        return c;
    }

    private static int months(JSONObject l) {
        return l.getIntValue("months") > 0 ? l.getIntValue("months") : l.getIntValue("totalDays") / 30;
    }

    private void useCoupon(JSONObject u, JSONObject c) {
        if (c == null) return;
        c.put("status", "USED");
        c.put("timeRedeemed", now());
        JSONObject k = c.getJSONObject("couponPackage");
        if ("REBATE".equals(k.getString("type"))) record(u, "COUPON_EXCHANGE", k.getString("displayName"), true, k.getDoubleValue("parValue"), null);
    }

    private static void needAccount(JSONObject u, boolean pwd) {
        JSONObject a = u.getJSONObject("account");
        need(a != null, "请先开通存管账户");
        need(!pwd || "PASSWORDED".equals(a.getString("status")), "请先设置交易密码");
    }

    private static void amountRule(double a, double balance, double min, double step, double max) {
        need(a > 0, "请输入金额");
        if (balance < min || balance < step) {
            need(a == balance, "最后一笔出借必须出借全部余额");
            return;
        }
        need(a >= min, "出借金额不能小于起投金额");
        need(step <= 0 || a % step == 0 || a == balance, "出借金额必须为递增金额的整数倍");
        need(max <= 0 || a <= max, "超过单笔出借上限");
        need(a <= balance, "超过可出借余额");
    }

    private JSONObject checkBid(JSONObject u, JSONObject op) {
        JSONObject l = loan(op.getString("loanId"));
        double a = op.getDoubleValue("amount");
        needAccount(u, true);
        need("OPENED".equals(l.getString("status")), "该项目当前不可出借");
        amountRule(a, l.getDoubleValue("balance"), l.getDoubleValue("minAmount"), l.getDoubleValue("stepAmount"), l.getDoubleValue("maxAmount"));
        need(avail(u) >= a, "余额不足，请先充值");
        op.put("coupon", coupon(u, op.getString("placementId"), a, months(l)));
        return l;
    }

    private JSONObject checkBuy(JSONObject u, JSONObject op) {
        JSONObject a = must("assigns", "id", op.getString("creditAssignId"));
        double x = op.getDoubleValue("amount"), credit = a.getDoubleValue("creditAmount");
        needAccount(u, true);
        need("OPEN".equals(a.getString("status")), "该变现计划当前不可购买");
        need(!u.getString("id").equals(a.getString("userId")), "不能购买自己发布的变现计划");
        amountRule(x, credit - a.getDoubleValue("bidAmount"), a.getDoubleValue("minAmount"), a.getDoubleValue("stepAmount"), a.getDoubleValue("maxAmount"));
        op.put("pay", m(x * (1 - a.getDoubleValue("discountAmount") / credit)));
        need(avail(u) >= op.getDoubleValue("pay"), "余额不足，请先充值");
        op.put("coupon", coupon(u, op.getString("placementId"), x, months(loan(a.getString("loanId")))));
        return a;
    }

    private JSONObject addCard(JSONObject u, String card, String bank, String mobile, boolean main) {
        need(card.matches("\\d{12,19}"), "银行卡号无效");
        need(!bank.isEmpty(), "暂不支持该银行卡");
        JSONArray cards = u.getJSONArray("fundAccounts");
        for (Object o : cards) need(!card.equals(((JSONObject) o).getJSONObject("account").getString("accountNo")), "该银行卡已绑定");
        JSONObject f = obj("id", id("F"), "defaultAccount", main || cards.isEmpty(), "account", obj("accountNo", card,
                "bank", bank, "branch", "", "province", "", "city", "", "bankMobile", mobile));
        cards.add(f);
        return f;
    }

    private String bin(String card) {
        for (Map.Entry<String, Object> e : db.getJSONObject("bins").entrySet())
            if (card.startsWith(e.getKey())) return (String) e.getValue();
        return "";
    }

    private static JSONObject card(JSONObject u, String id) {
        for (Object o : u.getJSONArray("fundAccounts"))
            if (id == null ? ((JSONObject) o).getBooleanValue("defaultAccount") : id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        return null;
    }

    private void openAccount(JSONObject u, String name, String idNumber, String card, String mobile) {
        need(u.get("account") == null, "存管账户已开通");
        need(!name.isEmpty(), "请填写真实姓名");
        need(idNumber.matches("\\d{15}|\\d{17}[\\dXx]"), "idNumber is invalid");
        addCard(u, card, bin(card), mobile, true);
        u.put("name", name);
        u.put("idNumber", idNumber);
        u.put("account", obj("status", "OPENED", "name", name, "cardNo", idNumber, "mobile", mobile));
    }

    private JSONObject pageOp(String kind, JSONObject u, Object... kv) {
        JSONObject op = obj("id", id("OP"), "kind", kind, "userId", u.getString("id"), "status", "PENDING", "paid", false, "created", now());
        for (int i = 0; i < kv.length; i += 2) op.put((String) kv[i], kv[i + 1]);
        db.getJSONArray("ops").add(op);
        return ok(base + "/rockpay/page/" + op.getString("id"));
    }

    // ---------------------------------------------------------------- test side

    synchronized String complete(String idOrKind, String... fields) {
        refresh();
        List<JSONObject> l = rows("ops", o -> "PENDING".equals(o.getString("status"))
                && (idOrKind.equals(o.getString("id")) || idOrKind.equals(o.getString("kind"))));
        if (l.isEmpty()) throw new IllegalStateException("no pending operation " + idOrKind);
        JSONObject op = l.get(l.size() - 1), u = one("users", "id", op.getString("userId"));
        for (int i = 0; i + 1 < fields.length; i += 2) op.put(fields[i], fields[i + 1]);
        try {
            apply(op, u);
        } catch (Err e) {
            op.put("status", "FAILED");
            op.put("message", e.getMessage());
            throw new IllegalStateException(e.getMessage());
        }
        op.put("status", PAY_DONE);
        op.put("paid", true);
        op.remove("coupon");
        return op.getString("id");
    }

    private void apply(JSONObject op, JSONObject u) {
        String mobile = u.getString("mobile"), tail = mobile.substring(7);
        double amount = op.getDoubleValue("amount");
        switch (op.getString("kind")) {
            case "open":
                openAccount(u, op.getString("name") != null ? op.getString("name") : u.getString("name").isEmpty() ? "用户" + tail : u.getString("name"),
                        op.getString("idNumber") != null ? op.getString("idNumber") : u.getString("idNumber").isEmpty() ? "11010119900101" + tail : u.getString("idNumber"),
                        op.getString("cardNo") != null ? op.getString("cardNo") : "622202020000" + mobile.substring(4),
                        op.getString("mobile") != null ? op.getString("mobile") : mobile);
                break;
            case "bindcard":
                needAccount(u, false);
                String card = op.getString("cardNo") != null ? op.getString("cardNo") : "621700001000" + mobile.substring(4);
                addCard(u, card, bin(card), op.getString("mobile") != null ? op.getString("mobile") : mobile, false);
                break;
            case "recharge":
                record(u, "DEPOSIT", "充值", true, amount, null);
                break;
            case "withdraw":
                double fee = db.getJSONObject("config").getDoubleValue("withdrawFee");
                need(avail(u) >= amount, "余额不足");
                record(u, "WITHDRAW", "提现", false, amount - fee, new JSONArray(java.util.Arrays.asList(
                        obj("timeRecord", now(), "status", "PROCESSING", "title", "提现申请已提交"),
                        obj("timeRecord", now(), "status", PAY_DONE, "title", "提现到账"))));
                record(u, "FEE_WITHDRAW", "提现手续费", false, fee, null);
                break;
            case "applybid":
                JSONObject l = checkBid(u, op);
                l.put("balance", m(l.getDoubleValue("balance") - amount));
                String status = "FROZEN";
                if (l.getDoubleValue("balance") <= 0) {
                    l.put("status", "FINISHED");
                    l.put("timeFinished", now());
                    for (JSONObject i : rows("invests", o -> l.getString("loanId").equals(o.getString("loanId")) && "FROZEN".equals(o.getString("status"))))
                        i.put("status", "FINISHED");
                    status = "FINISHED";
                }
                db.getJSONArray("invests").add(obj("investId", id("I"), "userId", u.getString("id"), "loanId", l.getString("loanId"),
                        "amount", m(amount), "originalAmount", m(amount), "submitTime", now(), "status", status, "ancunUrl", "",
                        "placementId", op.getString("placementId")));
                record(u, "INVEST", "出借-" + l.getString("title"), false, amount, null);
                useCoupon(u, (JSONObject) op.get("coupon"));
                break;
            case "buycredit":
                JSONObject a = checkBuy(u, op), seller = one("users", "id", a.getString("userId")), si = must("invests", "investId", a.getString("investId"));
                double pay = op.getDoubleValue("pay");
                String title = loan(a.getString("loanId")).getString("title");
                si.put("amount", m(si.getDoubleValue("amount") - amount));
                if (si.getDoubleValue("amount") <= 0) si.put("status", "ASSIGNED");
                a.put("bidAmount", m(a.getDoubleValue("bidAmount") + amount));
                a.put("bidNumber", a.getIntValue("bidNumber") + 1);
                if (a.getDoubleValue("bidAmount") >= a.getDoubleValue("creditAmount")) {
                    a.put("status", "FINISHED");
                    a.put("timeFinished", now());
                }
                db.getJSONArray("invests").add(obj("investId", id("I"), "userId", u.getString("id"), "loanId", a.getString("loanId"),
                        "amount", m(amount), "originalAmount", m(amount), "submitTime", now(), "status", "SETTLED",
                        "creditAssignId", a.getString("id"), "ancunUrl", base + "/ancun/I" + seq)); // the deal's data-proof record
                record(u, "INVEST", "购买债权-" + title, false, pay, null);
                record(seller, "CREDIT_ASSIGN", "债权转让-" + title, true,
                        pay - amount * db.getJSONObject("config").getDoubleValue("transferFeeRate"), null);
                useCoupon(u, (JSONObject) op.get("coupon"));
                break;
            case "setpwd":
                needAccount(u, false);
                u.getJSONObject("account").put("status", "PASSWORDED");
                break;
            case "signtransfer":
                u.getJSONObject("signs").put("TRANSFER", "SIGN-" + op.getString("id"));
                break;
            default:
                u.getJSONObject("signs").put("AUTO_BID", "SIGN-" + op.getString("id"));
                u.getJSONObject("tender").put("active", true);
        }
    }

    synchronized String lastSmsCode(String mobile) {
        return codes.get(mobile);
    }

    synchronized String opPage(String id) {
        JSONObject op = one("ops", "id", id);
        StringBuilder b = new StringBuilder("<html><head><meta charset='utf-8'><title>存管</title></head><body><h3>存管业务确认</h3>");
        if (op == null) return b.append("<p>业务不存在</p></body></html>").toString();
        for (Map.Entry<String, Object> e : op.entrySet())
            if (!"coupon".equals(e.getKey())) b.append("<p>").append(e.getKey()).append(": ").append(e.getValue()).append("</p>");
        return b.append("<p>").append("PENDING".equals(op.getString("status")) ? "等待存管银行确认" : "已处理").append("</p></body></html>").toString();
    }

    synchronized String contract(Map<String, String> params) {
        p = params;
        StringBuilder b = new StringBuilder("<html><head><meta charset='utf-8'><title>合同</title></head><body><h3>出借协议</h3>");
        JSONObject i = one("invests", "investId", q("InvestId")), a = one("assigns", "id", q("bondId"));
        JSONObject l = i != null ? one("loans", "loanId", i.getString("loanId")) : a != null ? one("loans", "loanId", a.getString("loanId"))
                : one("loans", "loanRequestId", q("loanRequestId")) != null ? one("loans", "loanRequestId", q("loanRequestId")) : one("loans", "loanId", q("loanRequestId"));
        JSONObject pl = one("plans", "id", q("loanRequestId"));
        if (l != null) b.append("<p>项目：").append(l.get("title")).append("</p><p>年化利率：").append(l.getIntValue("rate") / 100.0)
                .append("%</p><p>还款方式：").append(l.get("method")).append("</p>");
        if (pl != null) b.append("<p>预约计划：").append(pl.get("title")).append("</p>");
        if (i != null) b.append("<p>出借金额：").append(i.get("originalAmount")).append("元</p>");
        if (a != null) b.append("<p>转让金额：").append(a.get("creditAmount")).append("元</p>");
        return b.append("<p>（合同范本）</p></body></html>").toString();
    }

    // ---------------------------------------------------------------- commands

    synchronized JSONObject run(String command, Map<String, String> params) {
        p = params;
        refresh();
        try {
            return cmd(command == null ? "" : command);
        } catch (Err e) {
            JSONObject r = obj("success", false, "error", new JSONArray(java.util.Arrays.asList(obj("type", e.type, "message", e.getMessage()))));
            if ("login".equals(command)) r.put("result", "FAILED");
            return r;
        }
    }

    private JSONObject cmd(String c) {
        JSONObject u, o;
        List<JSONObject> l;
        String mobile = q("mobile"), me = q("userId");
        switch (c) {
            // ----- user and log-in
            case "login":
                u = one("users", "mobile", q("loginName"));
                need(u != null && u.getString("password").equals(p.get("password")), "用户名或密码错误");
                return obj("success", true, "error", new JSONArray(), "result", "SUCCESSFUL", "user", userView(u));
            case "api_signin":
                u = one("users", "id", q("userId"));
                need(u != null, "用户不存在");
                return ok(userView(u));
            case "get_user_by_id":
                return ok(userView(user()));
            case "register_send_mobile_code":
                need(mobile.matches("1\\d{10}"), "MOBILE_INVALID");
                need(one("users", "mobile", mobile) == null, "MOBILE_EXISTS");
                sms(mobile);
                return ok(null);
            case "register":
                need(one("users", "mobile", mobile) == null, "MOBILE_EXISTS");
                code(mobile, q("mobile_captcha"), "MOBILE_CAPTCHA_INVALID");
                need(pwdOk(q("password")), "PASSWORD_INVALID");
                o = !q("referral").isEmpty() ? one("users", "mobile", q("referral")) : one("users", "inviteCode", q("inviteCode"));
                need(o != null || (q("referral") + q("inviteCode")).isEmpty(), "INVITECODE_INVALID");
                String uid = id("");
                u = obj("id", uid, "mobile", mobile, "password", q("password"), "name", "", "idNumber", "",
                        "investmentCapabilityGrade", "", "enterprise", false, "registerDate", now(), "inviteCode", "IV" + uid,
                        "referrerId", o == null ? "" : o.getString("id"), "availableAmount", 0, "fundAccounts", new JSONArray(),
                        "tender", obj("active", false, "bookingBidAble", false, "autoBidAble", false, "singleAmount", "", "tenderPlanType", "W",
                                "range", obj("minRate", "", "maxRate", "", "minDuration", "", "maxDuration", "")), "signs", new JSONObject());
                db.getJSONArray("users").add(u);
                return ok(obj("user", userView(u)));
            case "send_forget_mobile_code":
                need(mobile.matches("1\\d{10}"), "MOBILE_INVALID");
                need(one("users", "mobile", mobile) != null, "MOBILE_NOT_EXISTS");
                sms(mobile);
                return ok(null);
            case "forget_reset_password":
                u = one("users", "mobile", mobile);
                need(u != null, "MOBILE_NOT_EXISTS");
                code(mobile, q("captcha"), "MOBILE_CAPTCHA_INVALID");
                need(pwdOk(q("newPassword")), "PASSWORD_INVALID");
                u.put("password", q("newPassword"));
                return ok(null);
            case "change_password":
                u = user();
                need(u.getString("password").equals(p.get("oldPassword")), "原密码错误");
                need(pwdOk(q("newPassword")), "新密码须为8-16位数字及字母组合");
                u.put("password", q("newPassword"));
                return ok(null);
            case "sendcaptcha":
                user();
            case "rockpay_sendcaptcha":
                sms(mobile);
                return ok(null);
            case "checkcaptcha":
            case "change_mobile_check_captcha":
                user();
                code(mobile, q("captcha"), "MOBILE_CAPTCHA_INVALID");
                return ok(null);
            case "change_user_mobile":
                u = user();
                need(one("users", "mobile", mobile) == null, "该手机号已注册");
                code(mobile, q("captcha"), "MOBILE_CAPTCHA_INVALID");
                u.put("mobile", mobile);
                return ok(userView(u));
            // ----- depository account and cards
            case "querybankaccount":
                u = user();
                if (u.get("account") != null) u.getJSONObject("account").put("availableAmount", m(avail(u)));
                return ok(u.get("account") == null ? null : obj("account", u.get("account"), "fundAccountList", u.get("fundAccounts")));
            case "openbankaccount":
                u = user();
                openAccount(u, q("userName"), q("idNumber"), q("bindCard"), q("cardPhone"));
                return ok(obj("account", u.get("account"), "fundAccountList", u.get("fundAccounts")));
            case "bindcardrockpay":
                u = user();
                needAccount(u, false);
                o = addCard(u, q("bindCard"), q("bank").isEmpty() ? bin(q("bindCard")) : q("bank"), q("cardPhone"), false);
                if ("true".equals(q("defaultAccount"))) {
                    for (Object f : u.getJSONArray("fundAccounts")) ((JSONObject) f).put("defaultAccount", f == o);
                }
                return ok(u.get("fundAccounts"));
            case "unbindbankrockpay":
                u = user();
                code(u.getString("mobile"), q("captcha"), "MOBILE_CAPTCHA_INVALID");
                o = card(u, q("fundAccountId"));
                need(o != null, "银行卡不存在");
                JSONObject s = summary(u);
                need(!o.getBooleanValue("defaultAccount") || s.getDoubleValue("totalAmount") == 0, "主卡需账户余额及待收均为0时才能解绑");
                u.getJSONArray("fundAccounts").remove(o);
                return ok(u.get("fundAccounts"));
            case "rockpay_cardbinquery":
                need(!bin(q("cardBin")).isEmpty(), "暂不支持该银行卡");
                return ok(bin(q("cardBin")));
            case "rockpay_cnaps_query":
                String bank = q("bank"), key = q("address");
                l = rows("branches", b -> {
                    String code = b.getString("bank"), n = db.getJSONObject("banks").getString(code);
                    return (bank.isEmpty() || bank.equals(code) || bank.contains(n)) && b.getString("bank_name").contains(key);
                });
                return ok(l);
            case "fundaccount_upload":
                o = null;
                for (JSONObject x : rows("users", x -> true)) if (o == null) o = card(x, q("accountId"));
                need(o != null, "银行卡不存在");
                need(mobile.matches("1\\d{10}"), "手机号无效");
                o = o.getJSONObject("account");
                o.put("bankMobile", mobile);
                for (String k : new String[]{"branch", "province", "city"}) if (!q(k).isEmpty()) o.put(k, q(k));
                return ok(null);
            case "change_rockpay_mobile":
                u = user();
                needAccount(u, false);
                code(mobile, q("captcha"), "MOBILE_CAPTCHA_INVALID");
                u.getJSONObject("account").put("mobile", mobile);
                return ok(null);
            case "recharge_limit":
                return ok(rows("limits", x -> q("paymentChannel").isEmpty() || q("paymentChannel").equals(x.getString("paymentChannel"))));
            case "is_withdraw_operatetime":
                Calendar cal = Calendar.getInstance();
                if (fixedTime > 0) cal.setTimeInMillis(fixedTime);
                int wd = cal.get(Calendar.DAY_OF_WEEK);
                need(wd != Calendar.SATURDAY && wd != Calendar.SUNDAY && cal.get(Calendar.HOUR_OF_DAY) < 17, "不在大额提现时间范围内");
                return ok(null);
            // ----- depository pages
            case "get_open_personal_account_url":
                u = user();
                need(u.get("account") == null, "存管账户已开通");
                return pageOp("open", u);
            case "get_bindcard_url":
                u = user();
                needAccount(u, false);
                return pageOp("bindcard", u);
            case "get_recharge_url":
                u = user();
                needAccount(u, true);
                need(num("amount") > 0, "请填写充值金额");
                need(card(u, q("fundAccountId")) != null, "银行卡不存在");
                return pageOp("recharge", u, "amount", m(num("amount")), "fundAccountId", q("fundAccountId"));
            case "get_withdraw_url":
                u = user();
                needAccount(u, true);
                need(card(u, null) != null, "您尚未绑定银行卡主卡");
                need(num("amount") > db.getJSONObject("config").getDoubleValue("withdrawFee"), "提现金额必须大于2元");
                need(num("amount") <= avail(u), "金额不能超过可用余额");
                return pageOp("withdraw", u, "amount", m(num("amount")), "cashChl", q("cashChl"), "unionBankCode", q("unionBankCode"),
                        "branch", q("branch"), "province", q("province"), "city", q("city"));
            case "get_applybid_url":
                u = user();
                o = obj("loanId", q("loanId"), "amount", m(num("amount")), "placementId", q("placementId"));
                checkBid(u, o);
                return pageOp("applybid", u, "loanId", q("loanId"), "amount", o.get("amount"), "placementId", q("placementId"));
            case "get_buycredit_url":
                u = user();
                o = obj("creditAssignId", q("creditAssignId"), "amount", m(num("amount")), "placementId", q("placementId"));
                checkBuy(u, o);
                return pageOp("buycredit", u, "creditAssignId", q("creditAssignId"), "amount", o.get("amount"), "pay", o.get("pay"), "placementId", q("placementId"));
            case "get_setpwd_url":
                u = user();
                needAccount(u, false);
                o = u.getJSONObject("account");
                code(codes.containsKey(o.getString("mobile")) ? o.getString("mobile") : u.getString("mobile"), q("captcha"), "MOBILE_CAPTCHA_INVALID");
                return pageOp("setpwd", u, "smsType", q("smsType"));
            case "get_signtransfer_url":
                u = user();
                needAccount(u, true);
                return pageOp("signtransfer", u);
            case "get_signautobid_url":
                u = user();
                needAccount(u, true);
                return pageOp("signautobid", u);
            case "rockpay_sign":
                return ok(user().getJSONObject("signs").getString(q("signType")));
            // ----- social account
            case "get_social_account":
                return obj("success", true, "error", new JSONArray(), "data", user().get("social"));
            case "bind_social_account":
                u = user();
                if (u.get("social") == null) u.put("social", obj("id", id("S"), "userheaderimageurl", null));
                return ok(u.get("social"));
            case "upload_social_avatar":
                o = user().getJSONObject("social");
                need(o != null && o.getString("id").equals(q("socialAccountId")), "请先绑定社交账户");
                String d = q("image").isEmpty() ? q("dataUri") : q("image");
                int comma = d.indexOf(',');
                need(d.startsWith("data:image/") && comma > 0, "图片格式错误");
                String path = "/social/avatar/" + o.getString("id") + "-" + (++seq) + ".png";
                files.put(path, Base64.getMimeDecoder().decode(d.substring(comma + 1)));
                o.put("userheaderimageurl", base + path);
                return ok(o);
            // ----- products
            case "get_financing_list":
                l = new ArrayList<>();
                for (JSONObject x : sorted(rows("loans", x -> true), "timeOpen", true)) l.add(loanView(x));
                return page(l);
            case "get_financing_base_info":
                o = one("loans", "loanId", q("loanId"));
                need(o != null, "项目不存在");
                return ok(loanView(o));
            case "get_financing_invest_record_list":
                l = new ArrayList<>();
                for (JSONObject i : sorted(rows("invests", x -> q("loanId").equals(x.getString("loanId")) && x.getString("creditAssignId") == null), "submitTime", true))
                    l.add(obj("userLoginName", mask(one("users", "id", i.getString("userId")).getString("mobile")), "investAmount", m(i.getDoubleValue("originalAmount")), "submitTime", i.get("submitTime")));
                return page(l);
            case "get_financing_payment_plan":
                o = loan(q("loanId"));
                l = new ArrayList<>();
                for (JSONObject x : schedule(o, o.getDoubleValue("amount")))
                    l.add(obj("status", x.get("status"), "repayment", obj("dueDate", fmt("yyyy-MM-dd", x.getLongValue("dueDate")), "amount", m(x.getDoubleValue("amount")),
                            "amountPrincipal", m(x.getDoubleValue("principal")), "amountInterest", m(x.getDoubleValue("interest")))));
                return ok(l);
            // ----- investments and statistics
            case "get_invest_list_for_ios":
                u = user();
                l = new ArrayList<>();
                for (JSONObject i : sorted(rows("invests", x -> me.equals(x.getString("userId")) && in(q("status"), x.getString("status"))), "submitTime", true))
                    l.add(investView(i));
                return page(l);
            case "get_my_account_summary":
            case "get_my_account_summary_nosycfrombank":
                return ok(summary(user()));
            case "get_my_account_income_plan":
                Map<String, double[]> months = new TreeMap<>();
                for (JSONObject x : dues(user())) {
                    if (!"UNDUE".equals(x.getString("status"))) continue;
                    double[] t = months.computeIfAbsent(fmt("yyyy-MM", x.getLongValue("dueDate")), k -> new double[2]);
                    t[0] += x.getDoubleValue("principal");
                    t[1] += x.getDoubleValue("interest");
                }
                JSONArray plan = new JSONArray();
                for (Map.Entry<String, double[]> e : months.entrySet())
                    plan.add(obj("month", e.getKey(), "amountTotal", m(e.getValue()[0] + e.getValue()[1]), "amountPrincipal", m(e.getValue()[0]), "amountInterest", m(e.getValue()[1])));
                return ok(plan);
            case "get_platform_statistics":
                double interest = 0, total = 0;
                for (JSONObject i : rows("invests", x -> x.getString("creditAssignId") == null)) {
                    total += i.getDoubleValue("originalAmount");
                    interest += sum(schedule(i), "interest", "REPAYED");
                }
                return ok(obj("interest", m(interest), "totalAmount", m(total)));
            case "get_cash_journal_list":
                u = user();
                long from = day("startDate", 0, false), to = day("endDate", Long.MAX_VALUE, true);
                l = new ArrayList<>();
                for (JSONObject r : sorted(rows("records", x -> me.equals(x.getString("userId")) && in(q("type"), x.getString("type"))
                        && x.getLongValue("timeRecorded") >= from && x.getLongValue("timeRecorded") <= to), "timeRecorded", true)) {
                    JSONObject v = (JSONObject) r.clone();
                    v.put("proj_id", fmt("yyyyMM", r.getLongValue("timeRecorded")));
                    l.add(v);
                }
                return page(l);
            // ----- repayments
            case "summonthly_repayment_statistics":
            case "summonthly_repayment_days":
            case "repayment_list":
                long a = day("from", 0, false), b = day("to", Long.MAX_VALUE, true);
                l = sorted(dues(user()), "dueDate", !"true".equals(q("asc")) && c.equals("repayment_list"));
                l.removeIf(x -> x.getLongValue("dueDate") < a || x.getLongValue("dueDate") > b);
                if (c.equals("repayment_list")) {
                    for (JSONObject x : l) for (String k : new String[]{"amount", "principal", "interest"}) x.put(k, m(x.getDoubleValue(k)));
                    return page(l);
                }
                Map<String, Object> out = new LinkedHashMap<>();
                for (JSONObject x : l) {
                    long due = x.getLongValue("dueDate");
                    if (c.equals("summonthly_repayment_days")) {
                        out.put(fmt("yyyyMMdd", due), day0(due));
                        continue;
                    }
                    JSONObject t = (JSONObject) out.computeIfAbsent(fmt("yyyyMM", due), k -> obj("amount", 0, "amountPrincipal", 0, "amountInterest", 0));
                    t.put("amount", m(t.getDoubleValue("amount") + x.getDoubleValue("amount")));
                    t.put("amountPrincipal", m(t.getDoubleValue("amountPrincipal") + x.getDoubleValue("principal")));
                    t.put("amountInterest", m(t.getDoubleValue("amountInterest") + x.getDoubleValue("interest")));
                }
                return ok(c.equals("summonthly_repayment_days") ? new JSONArray(new ArrayList<>(out.values())) : new JSONObject(out));
            // ----- appointments
            case "get_booking_plan_list":
                l = new ArrayList<>();
                for (JSONObject x : rows("plans", x -> true)) l.add(planView(x));
                return ok(l);
            case "get_booking_detail":
                return ok(planView(must("plans", "id", q("planId"))));
            case "get_booking_record_statistics":
                return ok(obj("count", rows("bookings", x -> true).size()));
            case "get_booking_record_list":
                l = new ArrayList<>();
                for (JSONObject x : sorted(rows("bookings", x -> q("planId").equals(x.getString("planId"))), "bookingDate", true))
                    l.add(obj("user", obj("mobile", mask(one("users", "id", x.getString("userId")).getString("mobile"))), "bookingDate", x.get("bookingDate"), "amount", x.get("amount")));
                return page(l);
            case "booking":
                u = user();
                JSONObject pl = must("plans", "id", q("planId")), tender = u.getJSONObject("tender");
                double amt = num("amount"), left = pl.getDoubleValue("totalAmount") - pl.getDoubleValue("bookingAmount");
                needAccount(u, true);
                need(card(u, null) != null, "您尚未绑定银行卡主卡");
                need(tender.getBooleanValue("active") && tender.getBooleanValue("bookingBidAble"), "请先开启预约投标");
                need(left > 0, "该计划已约满");
                need(amt >= pl.getDoubleValue("minAmount") || amt == left, "预约金额不能小于起投金额");
                need(amt <= left, "超过可预约金额");
                need(avail(u) >= amt, "余额不足，请先充值");
                o = coupon(u, q("placementId"), amt, pl.getJSONObject("duration").getIntValue("months"));
                if (o != null) o.put("status", "USED");
                addAvail(u, -amt);
                pl.put("bookingAmount", m(pl.getDoubleValue("bookingAmount") + amt));
                o = obj("id", id("B"), "userId", u.getString("id"), "planId", pl.getString("id"), "amount", m(amt), "bookingDate", now(),
                        "status", "SUCCESSFUL", "placementId", q("placementId"), "bidOtherLoanFlag", q("bidOtherLoanFlag"), "paidFlag", false, "loanId", "");
                db.getJSONArray("bookings").add(o);
                return ok(o.getString("id"));
            case "get_my_booking_record_list":
                u = user();
                l = new ArrayList<>();
                for (JSONObject x : sorted(rows("bookings", x -> me.equals(x.getString("userId"))), "bookingDate", true)) {
                    JSONObject pb = must("plans", "id", x.getString("planId"));
                    l.add(obj("id", x.get("id"), "status", x.get("status"), "bookingPlan", obj("id", pb.get("id"), "title", pb.get("title")),
                            "amount", x.get("amount"), "bookingDate", x.get("bookingDate"), "paidFlag", x.get("paidFlag"), "loanId", x.get("loanId"),
                            "rateAmount", m(x.getDoubleValue("amount") * pb.getDoubleValue("rate") / 10000 * pb.getJSONObject("duration").getIntValue("months") / 12)));
                }
                return page(l);
            case "cancel_booking":
                u = user();
                o = must("bookings", "id", q("recordId"));
                need(u.getString("id").equals(o.getString("userId")) && "SUCCESSFUL".equals(o.getString("status")), "该预约不能解除");
                o.put("status", "CANCELED");
                addAvail(u, o.getDoubleValue("amount"));
                pl = must("plans", "id", o.getString("planId"));
                pl.put("bookingAmount", m(pl.getDoubleValue("bookingAmount") - o.getDoubleValue("amount")));
                JSONObject cp = one("coupons", "id", o.getString("placementId"));
                if (cp != null) cp.put("status", cp.getLongValue("timeExpire") > now() ? "PLACED" : "EXPIRED");
                return ok(null);
            case "get_auto_tender_setting":
                u = user();
                o = (JSONObject) u.getJSONObject("tender").clone();
                o.put("userId", u.getString("id"));
                return ok(o);
            case "save_auto_tender_setting":
                o = user().getJSONObject("tender");
                o.put("bookingBidAble", "true".equals(q("bookingBidAble")));
                o.put("autoBidAble", "true".equals(q("autoBidAble")));
                o.put("singleAmount", q("autoBidAmount"));
                o.put("tenderPlanType", q("tenderPlanType").isEmpty() ? "W" : q("tenderPlanType"));
                o.put("range", obj("minRate", q("annualRateFrom"), "maxRate", q("annualRateTo"), "minDuration", q("durationFrom"), "maxDuration", q("durationTo")));
                return ok(null);
            // ----- credit assignment
            case "creditassign_financing_list":
                l = new ArrayList<>();
                for (JSONObject x : sorted(rows("assigns", x -> in(q("status"), x.getString("status"))), "timeOpen", !"ASC".equals(q("orderType"))))
                    l.add(assignView(x));
                return page(l);
            case "get_creditassign_detail":
                return ok(assignView(must("assigns", "id", q("creditAssignId"))));
            case "get_creditassign_invest_list":
                l = new ArrayList<>();
                for (JSONObject i : sorted(rows("invests", x -> q("creditAssignId").equals(x.getString("creditAssignId"))), "submitTime", true))
                    l.add(obj("userLoginName", mask(one("users", "id", i.getString("userId")).getString("mobile")), "investAmount", m(i.getDoubleValue("originalAmount")),
                            "submitTime", i.get("submitTime"), "investId", i.get("investId"), "loanId", i.get("loanId")));
                return page(l);
            case "get_invest_list_for_creditassign":
                u = user();
                l = new ArrayList<>();
                for (JSONObject i : sorted(rows("invests", x -> me.equals(x.getString("userId")) && transferable(x)), "submitTime", true))
                    l.add(investView(i));
                return page(l);
            case "create_assign":
                u = user();
                o = must("invests", "investId", q("investId"));
                need(u.getString("id").equals(o.getString("userId")) && transferable(o), "该出借不可转让");
                need(u.getJSONObject("signs").getString("TRANSFER") != null, "未完成转让手续费签约");
                double credit = num("creditAmount"), disc = q("discountAmount").isEmpty() ? 0 : num("discountAmount");
                JSONObject ln = loan(o.getString("loanId"));
                need(credit > 0 && credit <= o.getDoubleValue("amount"), "转让金额不能大于出借金额");
                need(disc >= 0 && disc < credit, "折让金额无效");
                JSONObject ca = obj("id", id("CA"), "investId", o.getString("investId"), "loanId", o.getString("loanId"), "userId", u.getString("id"),
                        "creditAmount", m(credit), "bidAmount", 0, "bidNumber", 0, "discountAmount", m(disc), "status", "OPEN", "timeOpen", now(),
                        "timeOut", db.getJSONObject("config").getIntValue("assignHours"), "minAmount", Math.min(ln.getIntValue("minAmount"), (int) credit),
                        "stepAmount", ln.getIntValue("stepAmount"), "maxAmount", m(credit));
                db.getJSONArray("assigns").add(ca);
                return ok(obj("id", ca.get("id"), "creditAmount", ca.get("creditAmount"), "status", "OPEN"));
            case "get_my_creditassign":
                u = user();
                l = new ArrayList<>();
                for (JSONObject x : sorted(rows("assigns", x -> me.equals(x.getString("userId")) && in(q("status"), x.getString("status"))), "timeOpen", true))
                    l.add(assignView(x));
                return page(l);
            case "get_my_subscribed_creditassign":
                u = user();
                l = new ArrayList<>();
                for (JSONObject i : sorted(rows("invests", x -> me.equals(x.getString("userId")) && x.getString("creditAssignId") != null), "submitTime", true)) {
                    JSONObject v = investView(i);
                    l.add(obj("investId", v.get("investId"), "loanId", v.get("loanId"), "creditAssignId", v.get("creditAssignId"), "loanTitle", v.get("title"),
                            "productName", v.get("productKey"), "investAmount", v.get("investAmount"), "amountInterest", m(sum(schedule(i), "interest", null)),
                            "submitTime", v.get("submitTime"), "endDate", v.get("dueDate"), "ancunUrl", v.get("ancunUrl")));
                }
                return page(l);
            case "get_latest_creditassign":
                l = sorted(rows("assigns", x -> "OPEN".equals(x.getString("status"))), "timeOpen", true);
                return ok(obj("creditAssignId", l.isEmpty() ? null : l.get(0).getString("id"), "count", l.size()));
            // ----- coupons
            case "get_my_coupon_list":
                u = user();
                return page(sorted(rows("coupons", x -> me.equals(x.getString("userId")) && in(q("status"), x.getString("status"))
                        && in(q("type"), x.getJSONObject("couponPackage").getString("type"))), "timePlaced", true));
            case "get_my_invest_coupon_list":
                u = user();
                JSONArray res = new JSONArray();
                double money = q("amount").isEmpty() ? 0 : num("amount");
                for (JSONObject x : rows("coupons", x -> me.equals(x.getString("userId")) && "PLACED".equals(x.getString("status"))
                        && !"CASH".equals(x.getJSONObject("couponPackage").getString("type")))) {
                    JSONObject k = x.getJSONObject("couponPackage");
                    res.add(obj("placement", x, "disabled", money < k.getDoubleValue("minAmount") || qi("months", 0) < k.getIntValue("minMonths")));
                }
                return ok(res);
            case "exchange_coupon":
                u = user();
                o = must("coupons", "id", q("placementId"));
                JSONObject k = o.getJSONObject("couponPackage");
                need(u.getString("id").equals(o.getString("userId")) && "PLACED".equals(o.getString("status")) && "CASH".equals(k.getString("type")), "该奖券不能兑换");
                o.put("status", "REDEEMED");
                o.put("timeRedeemed", now());
                record(u, "COUPON_EXCHANGE", "兑换" + k.getString("displayName"), true, k.getDoubleValue("parValue"), null);
                return ok(null);
            // ----- invitation and content
            case "get_invite_code":
                return ok(user().getString("inviteCode"));
            case "get_invite_list":
                u = user();
                l = new ArrayList<>();
                for (JSONObject x : sorted(rows("users", x -> me.equals(x.getString("referrerId"))), "registerDate", true)) {
                    double inv = 0;
                    for (JSONObject i : rows("invests", i -> x.getString("id").equals(i.getString("userId")))) inv += i.getDoubleValue("originalAmount");
                    l.add(obj("user", obj("mobile", mask(x.getString("mobile")), "registerDate", x.get("registerDate")), "investAmount", m(inv)));
                }
                return page(l);
            case "activity_share_listbytype":
                return ok(rows("shares", x -> q("type").equals(x.getString("type"))));
            case "get_article_list":
                return page(sorted(rows("articles", x -> in(q("category"), x.getString("category")) && in(q("name"), x.getString("name"))), "pubDate", true));
            default:
                throw new Err("business", "未知命令: " + c);
        }
    }

    private boolean transferable(JSONObject i) {
        JSONObject l = loan(i.getString("loanId"));
        return "SETTLED".equals(i.getString("status")) && i.getDoubleValue("amount") > 0 && l.getIntValue("assignDelayDays") > 0
                && l.getLongValue("timeSettled") + l.getIntValue("assignDelayDays") * DAY <= now() && end(l) > now()
                && rows("assigns", a -> i.getString("investId").equals(a.getString("investId")) && "OPEN".equals(a.getString("status"))).isEmpty();
    }

    private static long day0(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        for (int f : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) c.set(f, 0);
        return c.getTimeInMillis();
    }
}
