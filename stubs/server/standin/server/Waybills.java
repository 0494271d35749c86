// Part of the stand-in for the app's back end (which can't be had here): cargo, lines and waybills.
package standin.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The shippers' contracts (cargo hall), lines, followed cargo and lines, and the driver's
 * waybills. Waybill states follow OrderState: grabbing makes a waybill in state 1 (待装车); loading
 * without the shipper's agreement takes it to 3 (待卸车); unloading to 4 (待卸车确认), where the
 * shipper takes over; cancelling (states 1-4) to 0.
 */
final class Waybills {

    static final String CONTRACT_PDF = "/Content/pdf/con1.pdf";
    private static final String[] CONTRACT_TO_ORDER = {"Line_Id", "Line_Name", "Load_Address", "Load_Street",
            "UnLoad_Address", "Goods_Type", "Loss_Rate", "Truck_Fee", "Goods_Price", "Info_Fee", "FH_Unit",
            "YW_Unit", "Person_Send", "Unit_Id", "Unit_Name", "TransportationDistance", "LineFeeShow",
            "InsuranceCustomerPhone", "InsuranceFee"};

    private final Store store;

    Waybills(Store store) {
        this.store = store;
    }

    void register(DriverServer s) {
        s.route("api/Contract/List", this::contracts);
        s.route("api/Data/LineTransList", r -> page(r, new ArrayList<>(store.table("lines"))));
        s.route("api/Data/LineList", r -> page(r, new ArrayList<>(store.table("units"))));
        s.route("api/User/CollectionQuery", r -> followed(r, "collections", "Contract_Id", "contracts"));
        s.route("api/User/CollectionAdd", r -> follow(r, "collections", "Contract_Id", "contracts"));
        s.route("api/User/CollectionDel", r -> unfollow(r, "collections", "Contract_Id"));
        s.route("api/User/CollectionLineQuery", r -> followed(r, "lineCollections", "Line_Id", "lines"));
        s.route("api/User/CollectionLineAdd", r -> follow(r, "lineCollections", "Line_Id", "lines"));
        s.route("api/User/CollectionLineDel", r -> unfollow(r, "lineCollections", "Line_Id"));
        s.route("api/Contract/OrderGrabNoAgree", this::grab);
        s.route("api/Contract/OrderLoadCarNoAgree", this::load);
        s.route("api/Contract/OrderUnLoadCar", this::unload);
        s.route("api/Contract/RemoteOrderLoadCarImg", this::poundBill);
        s.route("api/Contract/OrderCancel", this::cancel);
        s.route("api/Contract/OrderSJList", this::orders);
        s.route("api/Contract/OrderComplaintAdd", r -> note(r, "complaints", "投诉已提交"));
        s.route("api/Contract/OrderEvaluateAdd", r -> note(r, "evaluations", "评价已提交"));
        s.route("api/Contract/OrderExceptionAdd", r -> note(r, "exceptions", "异常已上报"));
    }

    /** Filters rows by "where" and returns the asked page. */
    private Object page(Http.Req r, List<JsonObject> rows) {
        rows = Query.filter(rows, Query.where(r.param("where")));
        return Query.page(rows, r.longParam("start", 0), r.longParam("limit", 15), r.longParam("pageindex", 0));
    }

    /** Cargo hall: newest first unless sortName/sortOrder say otherwise. */
    private Object contracts(Http.Req r) {
        List<JsonObject> rows = Query.filter(store.table("contracts"), Query.where(r.param("where")));
        Query.sort(rows, "Id", "desc");
        Query.sort(rows, r.param("sortName"), r.param("sortOrder"));
        return Query.page(rows, r.longParam("start", 0), r.longParam("limit", 15), r.longParam("pageindex", 0));
    }

    /** The followed contracts or lines: the follow records match "where" (User_Id$EQ). */
    private Object followed(Http.Req r, String table, String key, String target) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : Query.filter(store.table(table), Query.where(r.param("where")))) {
            JsonObject t = store.byId(target, (long) Store.num(f, key));
            if (t != null) {
                rows.add(t);
            }
        }
        return Query.page(rows, r.longParam("start", 0), r.longParam("limit", 15), r.longParam("pageindex", 0));
    }

    private JsonObject followRecord(String table, String key, long id, long userId) {
        for (JsonObject f : store.table(table)) {
            if (Store.num(f, key) == id && Store.num(f, "User_Id") == userId) {
                return f;
            }
        }
        return null;
    }

    private Object follow(Http.Req r, String table, String key, String target) {
        long id = r.longParam(key, -1);
        long userId = r.longParam("User_Id", -1);
        if (store.byId(target, id) == null || store.user(userId) == null) {
            return Http.fail("数据不存在");
        }
        if (followRecord(table, key, id, userId) != null) {
            return Http.fail("已关注");
        }
        JsonObject f = new JsonObject();
        f.addProperty(key, id);
        f.addProperty("User_Id", userId);
        f.addProperty("Add_Date", Store.now());
        store.insert(table, f);
        return Http.ok("关注成功", null);
    }

    private Object unfollow(Http.Req r, String table, String key) {
        JsonObject f = followRecord(table, key, r.longParam(key, -1), r.longParam("User_Id", -1));
        if (f == null) {
            return Http.fail("未关注");
        }
        store.table(table).remove(f);
        return Http.ok("已取消关注", null);
    }

    /** Takes a contract: a new waybill in state 1, paid to the card sent (own card or a payee's). */
    private Object grab(Http.Req r) {
        JsonObject c = store.byId("contracts", r.longParam("Contract_Id", -1));
        if (c == null) {
            return Http.fail("货源不存在");
        }
        if ("1".equals(Query.text(c.get("IsCancel")))) {
            return Http.fail("货源已取消");
        }
        JsonObject u = store.user(r.longParam("User_Id", -1));
        if (u == null) {
            return Http.fail("用户不存在");
        }
        long userId = u.get("Id").getAsLong();
        for (JsonObject o : store.table("orders")) {
            double state = Store.num(o, "Order_State");
            if (Store.num(o, "Contract_Id") == Store.num(c, "Id") && Store.num(o, "User_Id") == userId
                    && state >= 1 && state <= 4) {
                return Http.fail("您已抢过该货源，请在运单中操作");
            }
        }
        String price = r.param("Agree_Price");
        long agreed;
        try {
            agreed = Math.round(price == null || price.isBlank() ? Store.num(c, "Truck_Fee") : Double.parseDouble(price));
        } catch (NumberFormatException e) {
            return Http.fail("运价不正确");
        }
        JsonObject o = new JsonObject();
        for (String k : CONTRACT_TO_ORDER) {
            if (c.has(k)) {
                o.add(k, c.get(k));
            }
        }
        o.addProperty("Contract_Id", c.get("Id").getAsLong());
        o.add("UnLoad_Street", c.get("Unload_Street"));
        o.add("GoodsType", c.get("Goods_Type"));
        o.add("Load_Date", c.get("Load_Date_Start"));
        o.add("CustomerPhone", c.get("Person_Send_Phone"));
        o.addProperty("User_Id", userId);
        o.addProperty("User_Name", Store.str(u, "User_Name"));
        o.addProperty("DriverName", Store.str(u, "User_Name"));
        o.addProperty("User_Phone", Store.str(u, "User_Phone"));
        o.addProperty("Truck_Num", Store.str(u, "Truck_Num"));
        o.addProperty("VehicleNumber", Store.str(u, "Truck_Num"));
        o.addProperty("License_SF_No", Store.str(u, "License_SF_No"));
        o.addProperty("Card_Bank", r.param("Card_Bank"));
        o.addProperty("Card_Num", r.param("Card_Num"));
        o.addProperty("Card_Holder", r.param("Card_Holder"));
        o.addProperty("Agree_State", 1);
        o.addProperty("Agree_Price", agreed);
        o.addProperty("Order_State", 1);
        o.addProperty("OrderFrom", 0);
        o.addProperty("OilMny", "0");
        o.addProperty("ContractPath", CONTRACT_PDF);
        o.addProperty("Add_Date", Store.now());
        store.insert("orders", o);
        o.addProperty("Order_Num", "YD" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + o.get("Id").getAsLong());
        store.push(u, "抢单成功：" + Store.str(o, "Line_Name") + "，运单号" + Store.str(o, "Order_Num") + "，请按时装车。");
        return Http.ok("抢单成功", o.deepCopy());
    }

    /** Keeps the File parts and returns their paths joined with ";". */
    private String saveAll(Http.Req r, String folder) {
        StringBuilder paths = new StringBuilder();
        for (Http.Part f : r.files) {
            if (paths.length() > 0) {
                paths.append(';');
            }
            paths.append(store.saveFile(folder, f));
        }
        return paths.toString();
    }

    /**
     * Loading (parts Id, optional Weight_Send, and the pound-bill photos as File... parts or as
     * Load_Img, the paths RemoteOrderLoadCarImg gave): state 1 → 3.
     */
    private Object load(Http.Req r) {
        JsonObject o = store.byId("orders", r.longParam("Id", -1));
        if (o == null) {
            return Http.fail("运单不存在");
        }
        if (Store.num(o, "Order_State") != 1) {
            return Http.fail("运单不是待装车状态");
        }
        String paths = r.files.isEmpty() ? r.param("Load_Img") : saveAll(r, "load");
        if (paths == null || paths.isBlank()) {
            return Http.fail("请上传装车磅单照片");
        }
        o.addProperty("Load_Img", paths);
        if (r.param("Weight_Send") != null) {
            o.addProperty("Weight_Send", r.param("Weight_Send"));
        }
        o.addProperty("LoadCar_Date", Store.now());
        o.addProperty("Order_State", 3);
        JsonObject u = store.user((long) Store.num(o, "User_Id"));
        if (u != null) {
            store.push(u, "运单" + Store.str(o, "Order_Num") + "已装车。");
        }
        return Http.ok("装车成功", o.deepCopy());
    }

    /**
     * Unloading (parts Id, optional Weight_Receive, File... or UnLoad_Img): state 3 → 4. The settlement JsMny is
     * the agreed price per ton times the tons received (or sent), or the price itself without a weight.
     */
    private Object unload(Http.Req r) {
        JsonObject o = store.byId("orders", r.longParam("Id", -1));
        if (o == null) {
            return Http.fail("运单不存在");
        }
        if (Store.num(o, "Order_State") != 3) {
            return Http.fail("运单不是待卸车状态");
        }
        String paths = r.files.isEmpty() ? r.param("UnLoad_Img") : saveAll(r, "unload");
        if (paths == null || paths.isBlank()) {
            return Http.fail("请上传卸车磅单照片");
        }
        o.addProperty("UnLoad_Img", paths);
        if (r.param("Weight_Receive") != null) {
            o.addProperty("Weight_Receive", r.param("Weight_Receive"));
        }
        double tons = Store.num(o, "Weight_Receive") > 0 ? Store.num(o, "Weight_Receive") : Store.num(o, "Weight_Send");
        double price = Store.num(o, "Agree_Price");
        String mny = String.format("%.2f", tons > 0 ? price * tons : price);
        o.addProperty("JsMny", mny);
        o.addProperty("JsMnyAll", mny);
        o.addProperty("UnLoadCar_Date", Store.now());
        o.addProperty("Order_State", 4);
        JsonObject u = store.user((long) Store.num(o, "User_Id"));
        if (u != null) {
            store.push(u, "运单" + Store.str(o, "Order_Num") + "已卸车，等待货主确认。");
        }
        return Http.ok("卸车成功", o.deepCopy());
    }

    /** Replaces the load or unload photos (parts id, Type LoadCar/UnLoadCar, File...); Message is the new paths. */
    private Object poundBill(Http.Req r) {
        JsonObject o = store.byId("orders", r.longParam("id", -1));
        if (o == null) {
            return Http.fail("运单不存在");
        }
        String type = String.valueOf(r.param("Type"));
        if (!type.equals("LoadCar") && !type.equals("UnLoadCar")) {
            return Http.fail("磅单类型不正确");
        }
        if (r.files.isEmpty()) {
            return Http.fail("请选择磅单照片");
        }
        String paths = saveAll(r, type.equals("LoadCar") ? "load" : "unload");
        o.addProperty(type.equals("LoadCar") ? "Load_Img" : "UnLoad_Img", paths);
        return Http.ok(paths, null);
    }

    private Object cancel(Http.Req r) {
        JsonObject o = store.byId("orders", r.longParam("Id", -1));
        if (o == null || Store.num(o, "User_Id") != r.longParam("Uid", -2)) {
            return Http.fail("运单不存在");
        }
        double state = Store.num(o, "Order_State");
        if (state < 1 || state > 4) {
            return Http.fail("该运单不能取消");
        }
        o.addProperty("Order_State", 0);
        JsonObject u = store.user((long) Store.num(o, "User_Id"));
        if (u != null) {
            store.push(u, "运单" + Store.str(o, "Order_Num") + "已取消。");
        }
        return Http.ok("运单已取消", null);
    }

    private Object orders(Http.Req r) {
        List<JsonObject> rows = Query.filter(store.table("orders"), Query.where(r.param("where")));
        Query.sort(rows, "Id", "desc");
        return Query.page(rows, r.longParam("start", 0), r.longParam("limit", 15), r.longParam("pageindex", 0));
    }

    /** A complaint, evaluation or exception report on a waybill, kept as sent. */
    private Object note(Http.Req r, String table, String done) {
        if (store.byId("orders", r.longParam("Order_Id", -1)) == null) {
            return Http.fail("运单不存在");
        }
        JsonObject n = new JsonObject();
        r.params.forEach((k, v) -> {
            if (!k.equals("Id")) {
                n.addProperty(k, v);
            }
        });
        n.addProperty("Add_Date", Store.now());
        store.insert(table, n);
        return Http.ok(done, null);
    }
}
