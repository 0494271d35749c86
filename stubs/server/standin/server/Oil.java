// Part of the stand-in for the app's back end (which can't be had here): the oil platform and fuel orders.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The oil platform ("prod-api/...", answers {code, msg, ...}): login with the driver's account,
 * dictionaries, stations by distance, price quotes and orders paid from the driver's oil balance
 * (the user's G7Mny). Calls that need a login take the token in "Authorization" and answer
 * code 401 without a valid one. Also the partner stations of the main API (api/Gas/...) and the
 * oil-card pages.
 */
final class Oil {

    private final Store store;

    Oil(Store store) {
        this.store = store;
    }

    void register(DriverServer s) {
        s.route("prod-api/login", this::login);
        s.prefix("prod-api/system/dict/data/type/", this::dict);
        s.route("prod-api/gas/price/appList", this::appList);
        s.prefix("prod-api/gas/station/getStation/", this::station);
        s.route("prod-api/gas/price/dynamicPrice", this::dynamicPrice);
        s.route("prod-api/gas/order", this::order);
        s.route("prod-api/gas/order/front/list", this::orderList);
        s.prefix("prod-api/gas/order/", this::orderDetail);
        s.route("prod-api/gas/account/getUserInfo", this::userInfo);
        s.route("api/Gas/GdStationList", this::gdStations);
        s.route("api/Gas/GdStationPrice", this::gdPrices);
        s.route("api/Contract/AddGaoDengOrder", this::gdOrder);
        s.route("api/User/G7Jiayou", r -> cardPage(r, "g7"));
        s.route("api/User/NucarfJiayou", r -> cardPage(r, "nucarf"));
        s.route("oil/card", this::cardHtml);
    }

    /** The user of the token in "Authorization" (with or without "Bearer "), or null. */
    private JsonObject authed(Http.Req r) {
        String auth = r.header("Authorization");
        if (auth == null) {
            return null;
        }
        Long id = store.oilTokens.get(auth.replaceFirst("^Bearer\\s+", "").trim());
        return id == null ? null : store.user(id);
    }

    private static JsonObject unauthorized() {
        return Http.coded(401, "登录状态已过期，请重新登录");
    }

    /** Logs in with the driver's account: username is the phone or name, password the MD5 the app keeps. */
    private Object login(Http.Req r) {
        JsonElement body = r.json();
        JsonObject b = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        JsonObject u = store.userByName(Store.str(b, "username"));
        if (u == null || !String.valueOf(Store.str(b, "password")).equalsIgnoreCase(Store.str(u, "Pwd"))) {
            return Http.coded(500, "用户不存在/密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        store.oilTokens.put(token, u.get("Id").getAsLong());
        JsonObject o = Http.coded(200, "操作成功");
        o.addProperty("token", token);
        return o;
    }

    private Object dict(Http.Req r) {
        String type = r.path.substring("prod-api/system/dict/data/type/".length());
        JsonElement items = Query.field(store.dicts, type);
        JsonObject o = Http.coded(200, "操作成功");
        o.add("data", items == null ? new JsonArray() : items);
        return o;
    }

    private String dictLabel(String type, String value) {
        for (JsonElement e : store.dicts.getAsJsonArray(type)) {
            if (e.getAsJsonObject().get("dictValue").getAsString().equals(value)) {
                return e.getAsJsonObject().get("dictLabel").getAsString();
            }
        }
        return value;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    private static Double parse(String s) {
        try {
            double d = Double.parseDouble(s);
            return d == 0 ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * One row per station price of the oil number asked (oilNo), matching params[q] in the station
     * name or address and, when a location is sent (lng2, lat2), within params[maxDistanceMeters].
     * Sorted by orderByColumn (distance or mbrPrice) and paged by pageNum (from 1) and pageSize.
     */
    private Object appList(Http.Req r) {
        String oilNo = r.param("oilNo");
        String q = r.param("params[q]");
        Double lng = parse(r.param("lng2"));
        Double lat = parse(r.param("lat2"));
        Double max = parse(r.param("params[maxDistanceMeters]"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : store.table("oilStations")) {
            String name = Store.str(st, "stationName") + " " + Store.str(st, "addr");
            if (q != null && !q.isEmpty() && !name.contains(q)) {
                continue;
            }
            JsonObject gs = new JsonObject();
            gs.add("stationName", st.get("stationName"));
            gs.add("addr", st.get("addr"));
            gs.add("lat", st.get("lat"));
            gs.add("lng", st.get("lng"));
            if (lat != null && lng != null) {
                double d = distance(lat, lng, Store.num(st, "lat"), Store.num(st, "lng"));
                if (max != null && d > max) {
                    continue;
                }
                gs.addProperty("distance", d);
            }
            for (JsonElement pe : st.getAsJsonArray("prices")) {
                JsonObject p = pe.getAsJsonObject();
                if (oilNo != null && !oilNo.isEmpty() && !oilNo.equals(Store.str(p, "oilNo"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("stationId", st.get("id"));
                row.add("oilNo", p.get("oilNo"));
                row.add("gasPrice", p.get("gasPrice"));
                row.add("mbrPrice", p.get("mbrPrice"));
                row.add("distance", gs.get("distance"));
                row.add("gasStation", gs);
                rows.add(row);
            }
        }
        Query.sort(rows, r.param("orderByColumn"), r.param("isAsc"));
        long size = r.longParam("pageSize", 10);
        JsonObject page = Query.page(rows, 0, size, r.longParam("pageNum", 1) - 1);
        JsonObject o = Http.coded(200, "查询成功");
        o.add("rows", page.get("rows"));
        o.add("total", page.get("results"));
        return o;
    }

    private JsonObject stationById(String id) {
        for (JsonObject st : store.table("oilStations")) {
            if (Query.text(st.get("id")).equals(id)) {
                return st;
            }
        }
        return null;
    }

    /** The price of oilNo (and oilGun, when sent) at a station, or null. */
    private static JsonObject price(JsonObject st, String oilNo, String gun) {
        for (JsonElement pe : st.getAsJsonArray("prices")) {
            JsonObject p = pe.getAsJsonObject();
            if (Store.str(p, "oilNo").equals(oilNo) && (gun == null || gun.isEmpty() || gun.equals(Store.str(p, "oilGun")))) {
                return p;
            }
        }
        return null;
    }

    /** For amount yuan at the pump price: litres, what the member price makes of it, and the saving. */
    private static double[] quote(JsonObject p, double amount) {
        double gas = Store.num(p, "gasPrice");
        double litres = Store.round2(amount / gas);
        double pay = Store.round2(amount * Store.num(p, "mbrPrice") / gas);
        return new double[]{litres, pay, Store.round2(amount - pay)};
    }

    private Object station(Http.Req r) {
        if (authed(r) == null) {
            return unauthorized();
        }
        JsonObject st = stationById(r.path.substring("prod-api/gas/station/getstation/".length()));
        if (st == null) {
            return Http.coded(500, "油站不存在");
        }
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "stationName", "addr", "lat", "lng", "stationMinMi"}) {
            d.add(k, st.get(k));
        }
        JsonArray prices = new JsonArray();
        for (JsonElement pe : st.getAsJsonArray("prices")) {
            JsonObject p = pe.getAsJsonObject().deepCopy();
            p.add("stationId", st.get("id"));
            for (int amount : new int[]{100, 200, 300}) {
                p.addProperty("discount" + amount, quote(p, amount)[2]);
            }
            prices.add(p);
        }
        d.add("stationPrices", prices);
        JsonObject o = Http.coded(200, "操作成功");
        o.add("data", d);
        return o;
    }

    private Object dynamicPrice(Http.Req r) {
        JsonObject u = authed(r);
        if (u == null) {
            return unauthorized();
        }
        JsonObject b = r.json().isJsonObject() ? r.json().getAsJsonObject() : new JsonObject();
        JsonObject st = stationById(Query.text(b.get("stationId")));
        JsonObject p = st == null ? null : price(st, Store.str(b, "oilNo"), Store.str(b, "oilGun"));
        if (p == null) {
            return Http.coded(500, "该油站没有此油品");
        }
        double amount = Store.num(b, "amount");
        double[] q = quote(p, amount);
        JsonObject d = new JsonObject();
        d.addProperty("amount", amount);
        d.addProperty("oilL", q[0]);
        d.addProperty("payAmount", q[1]);
        d.addProperty("discountAmount", q[2]);
        d.addProperty("balance", Store.num(u, "G7Mny"));
        d.add("stationMinMi", st.get("stationMinMi"));
        d.add("stationId", st.get("id"));
        d.add("oilNo", p.get("oilNo"));
        d.add("oilGun", p.get("oilGun"));
        d.add("userId", u.get("Id"));
        d.addProperty("lat", (long) Store.num(b, "lat"));
        d.addProperty("lng", (long) Store.num(b, "lng"));
        if (Store.num(b, "lat") != 0 && Store.num(b, "lng") != 0) {
            d.addProperty("distanceMi", distance(Store.num(b, "lat"), Store.num(b, "lng"), Store.num(st, "lat"), Store.num(st, "lng")));
        }
        JsonObject o = Http.coded(200, "操作成功");
        o.add("data", d);
        return o;
    }

    /** Places an order and pays it from the oil balance. */
    private Object order(Http.Req r) {
        JsonObject u = authed(r);
        if (u == null) {
            return unauthorized();
        }
        JsonObject b = r.json().isJsonObject() ? r.json().getAsJsonObject() : new JsonObject();
        JsonObject st = stationById(Query.text(b.get("stationId")));
        JsonObject p = st == null ? null : price(st, Store.str(b, "oilNo"), Store.str(b, "gun"));
        if (p == null) {
            return Http.coded(500, "该油站没有此油品");
        }
        double amount = Store.num(b, "amount");
        if (amount <= 0) {
            return Http.coded(500, "请输入加油金额");
        }
        double[] q = quote(p, amount);
        double balance = Store.num(u, "G7Mny");
        if (balance < q[1]) {
            return Http.coded(500, "余额不足");
        }
        u.addProperty("G7Mny", Store.round2(balance - q[1]));
        long id = store.nextId();
        JsonObject o = new JsonObject();
        o.addProperty("orderId", id);
        o.addProperty("orderNo", "JY" + System.currentTimeMillis() + id);
        o.add("stationId", st.get("id"));
        o.add("stationName", st.get("stationName"));
        o.add("oilNo", p.get("oilNo"));
        o.addProperty("oilNoName", dictLabel("gas_oil_no", Store.str(p, "oilNo")));
        o.add("gun", p.get("oilGun"));
        o.addProperty("gunName", dictLabel("gas_oil_gun", Store.str(p, "oilGun")));
        o.addProperty("amount", amount);
        o.addProperty("payAmount", q[1]);
        o.addProperty("oilL", q[0]);
        o.addProperty("status", "0");
        o.addProperty("payType", "balance");
        o.addProperty("delFlag", "0");
        o.addProperty("printCnt", 0);
        o.addProperty("cat", "oil");
        o.add("userId", u.get("Id"));
        o.add("userPhone", u.get("User_Phone"));
        o.add("createBy", u.get("User_Name"));
        o.addProperty("createTime", Store.now());
        store.table("oilOrders").add(o);
        store.push(u, "加油支付成功：" + Store.str(st, "stationName") + " ¥" + q[1]);
        JsonObject res = Http.coded(200, "操作成功");
        res.add("data", o.deepCopy());
        return res;
    }

    private List<JsonObject> ordersOf(JsonObject u) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store.table("oilOrders")) {
            if (Query.text(o.get("userId")).equals(Query.text(u.get("Id")))) {
                rows.add(o);
            }
        }
        return rows;
    }

    /** The driver's orders of a month (params[year], params[month]) and status (-1 = all); msg is their total. */
    private Object orderList(Http.Req r) {
        JsonObject u = authed(r);
        if (u == null) {
            return unauthorized();
        }
        long status = r.longParam("status", -1);
        String month = String.format("%04d-%02d", r.longParam("params[year]", 0), r.longParam("params[month]", 0));
        List<JsonObject> rows = new ArrayList<>();
        double total = 0;
        for (JsonObject o : ordersOf(u)) {
            if ((status < 0 || Long.toString(status).equals(Store.str(o, "status")))
                    && Store.str(o, "createTime").startsWith(month)) {
                rows.add(o);
                total += Store.num(o, "payAmount");
            }
        }
        Query.sort(rows, r.param("orderByColumn"), r.param("isAsc"));
        JsonObject page = Query.page(rows, 0, r.longParam("pageSize", 10), r.longParam("pageNum", 1) - 1);
        JsonObject o = Http.coded(200, String.format("%.2f", Store.round2(total)));
        o.add("rows", page.get("rows"));
        o.add("total", page.get("results"));
        return o;
    }

    private Object orderDetail(Http.Req r) {
        JsonObject u = authed(r);
        if (u == null) {
            return unauthorized();
        }
        String no = r.path.substring("prod-api/gas/order/".length());
        for (JsonObject o : ordersOf(u)) {
            if (Store.str(o, "orderNo").equalsIgnoreCase(no)) {
                JsonObject d = o.deepCopy();
                d.addProperty("amount", Math.round(Store.num(o, "amount")));
                JsonObject res = Http.coded(200, "操作成功");
                res.add("data", d);
                return res;
            }
        }
        return Http.coded(500, "订单不存在");
    }

    private Object userInfo(Http.Req r) {
        JsonObject u = authed(r);
        if (u == null) {
            return unauthorized();
        }
        JsonObject d = new JsonObject();
        d.addProperty("balance", Store.num(u, "G7Mny"));
        d.add("userId", u.get("Id"));
        d.add("userName", u.get("User_Name"));
        JsonObject o = Http.coded(200, "操作成功");
        o.add("data", d);
        return o;
    }

    // ---- partner stations of the main API ----

    /**
     * Stations with their distance ("Meter") from curLngLat ("lng,lat") and their lowest member
     * price ("mbrPrice"), filtered, sorted and paged.
     */
    private Object gdStations(Http.Req r) {
        String[] at = String.valueOf(r.param("curLngLat")).split(",");
        Double lng = at.length == 2 ? parse(at[0]) : null;
        Double lat = at.length == 2 ? parse(at[1]) : null;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : store.table("gdStations")) {
            JsonObject c = st.deepCopy();
            if (lat != null && lng != null) {
                c.addProperty("Meter", distance(lat, lng, Store.num(st, "Latitude"), Store.num(st, "Longitude")));
            }
            for (JsonObject p : gdPriceList(Store.str(st, "OilStationNo"))) {
                if (!c.has("mbrPrice") || Store.num(p, "EnterprisePrice") < Store.num(c, "mbrPrice")) {
                    c.addProperty("mbrPrice", Store.num(p, "EnterprisePrice"));
                }
            }
            rows.add(c);
        }
        rows = Query.filter(rows, Query.where(r.param("where")));
        Query.sort(rows, r.param("SortName"), r.param("SortOrder"));
        return Query.page(rows, r.longParam("start", 0), r.longParam("limit", 15), r.longParam("pageindex", 0));
    }

    private JsonObject gdStation(String no) {
        for (JsonObject st : store.table("gdStations")) {
            if (String.valueOf(no).equals(Store.str(st, "OilStationNo"))) {
                return st;
            }
        }
        return null;
    }

    private List<JsonObject> gdPriceList(String no) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store.table("gdPrices")) {
            if (String.valueOf(no).equals(Store.str(p, "OilStationNo"))) {
                out.add(p);
            }
        }
        return out;
    }

    private Object gdPrices(Http.Req r) {
        if (gdStation(r.param("No")) == null) {
            return Http.fail("油站不存在");
        }
        JsonArray a = new JsonArray();
        gdPriceList(r.param("No")).forEach(a::add);
        return Http.ok("成功", a);
    }

    /**
     * An order at a partner station, paid from the oil balance: the oil type must be sold there and
     * the member price sent (hundredths) must still be the current one.
     */
    private Object gdOrder(Http.Req r) {
        JsonObject u = store.user(r.longParam("uid", -1));
        if (u == null) {
            return Http.fail("用户不存在");
        }
        JsonObject st = gdStation(r.param("stationNo"));
        if (st == null) {
            return Http.fail("油站不存在");
        }
        JsonObject p = null;
        for (JsonObject x : gdPriceList(r.param("stationNo"))) {
            if (String.valueOf(r.param("oilType")).equals(Store.str(x, "OilType"))) {
                p = x;
            }
        }
        if (p == null) {
            return Http.fail("该油站没有此油品");
        }
        if (Math.round(Store.num(p, "EnterprisePrice")) != r.longParam("enterprisePrice", -1)) {
            return Http.fail("油价已变动，请刷新后重试");
        }
        double amount;
        try {
            amount = Double.parseDouble(r.param("amount"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return Http.fail("请输入加油金额");
        }
        double balance = Store.num(u, "G7Mny");
        if (balance < amount) {
            return Http.fail("余额不足");
        }
        u.addProperty("G7Mny", Store.round2(balance - amount));
        JsonObject o = new JsonObject();
        r.params.forEach(o::addProperty);
        o.addProperty("oilL", Store.round2(amount / (Store.num(p, "EnterprisePrice") / 100)));
        o.addProperty("Add_Date", Store.now());
        store.insert("gdOrders", o);
        store.push(u, "加油下单成功：" + Store.str(st, "OilStationName") + " ¥" + amount);
        return Http.ok("下单成功", st.deepCopy());
    }

    // ---- oil-card pages ----

    /** The address of the driver's oil-card page (MbrId is the user id), in Obj. */
    private Object cardPage(Http.Req r, String card) {
        if (store.user(r.longParam("MbrId", -1)) == null) {
            return Http.fail("用户不存在");
        }
        return Http.ok("成功", new JsonPrimitive(r.abs("/oil/card?type=" + card + "&mbrId=" + r.param("MbrId"))));
    }

    private Object cardHtml(Http.Req r) {
        JsonObject u = store.user(r.longParam("mbrId", -1));
        if (u == null) {
            return null;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>加油卡</title></head><body>"
                + "<h3>加油卡（" + r.param("type") + "）</h3>"
                + "<p>" + Store.str(u, "User_Name") + "</p><p>余额：¥" + String.format("%.2f", Store.num(u, "G7Mny"))
                + "</p></body></html>";
        return new Http.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
