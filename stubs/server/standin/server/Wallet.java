// Part of the stand-in for the app's back end (which can't be had here): bank card, payees, withdrawals and ledgers.
package standin.server;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

/**
 * The driver's bank card, the bank list, payee accounts, freight withdrawals and the points and
 * freight ledgers. The freight balance is what the shipper has approved (waybill state 6) and not
 * yet withdrawn.
 */
final class Wallet {

    /**
     * The digits as the card photos print them: 3 cells wide, 5 high, row by row ("1" = ink).
     * Every digit inks its first and last row and each of its columns.
     */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111",
            "111001001001001", "111101111101111", "111101111001111"};

    private final Store store;

    Wallet(Store store) {
        this.store = store;
    }

    void register(DriverServer s) {
        s.route("api/User/Bank", this::bank);
        s.route("api/User/BankZx", this::bankZx);
        s.route("api/Data/BankListDB", r -> list(r, "banks", null));
        s.route("api/User/PayeeAdd", this::payeeAdd);
        s.route("api/User/PayeeDel", this::payeeDel);
        s.route("api/User/PayeeQuery", r -> list(r, "payees", null));
        s.route("api/User/PointQuery", r -> list(r, "points", "CreateDate"));
        s.route("api/Contract/OrderWithDrawList", this::withdrawList);
        s.route("api/User/Withdraw", this::withdraw);
    }

    /** Sum of JsMny over the user's waybills in state 6. */
    static double freight(Store store, long userId) {
        double sum = 0;
        for (JsonObject o : store.table("orders")) {
            if (Store.num(o, "User_Id") == userId && Store.num(o, "Order_State") == 6) {
                sum += Store.num(o, "JsMny");
            }
        }
        return Store.round2(sum);
    }

    /** A stored list filtered by "where", newest first when a date field is given. */
    private Object list(Http.Req r, String table, String dateField) {
        List<JsonObject> rows = Query.filter(store.table(table), Query.where(r.param("where")));
        Query.sort(rows, dateField, "desc");
        return Query.page(rows, r.longParam("start", 0), r.longParam("limit", 15), r.longParam("pageindex", 0));
    }

    private Object bank(Http.Req r) {
        JsonObject u = store.user(r.longParam("Id", -1));
        if (u == null) {
            return Http.fail("用户不存在");
        }
        if (!"0".equals(Store.str(u, "CebCnt"))) {
            return Http.fail("已绑定银行账户，修改银行账户请注销换卡");
        }
        String num = String.valueOf(r.param("Card_Num"));
        if (!num.matches("\\d{12,19}")) {
            return Http.fail("银行卡号格式不正确");
        }
        String holder = r.param("Card_Holder");
        if (holder == null || holder.isEmpty()) {
            return Http.fail("请输入持卡人姓名");
        }
        for (String k : new String[]{"Card_Bank", "Card_Num", "Card_Holder", "Card_BankDtl", "Card_LineNo",
                "Card_Type", "Card_Phone", "License_SF_No"}) {
            u.addProperty(k, r.param(k));
        }
        u.addProperty("Card_IsCeb", true);
        u.addProperty("CebCnt", "1");
        return Http.ok("绑定成功", null);
    }

    private Object bankZx(Http.Req r) {
        JsonObject u = store.user(r.longParam("Id", -1));
        if (u == null) {
            return Http.fail("用户不存在");
        }
        if ("0".equals(Store.str(u, "CebCnt"))) {
            return Http.fail("未绑定银行账户");
        }
        for (String k : new String[]{"Card_Bank", "Card_Num", "Card_Holder", "Card_BankDtl", "Card_LineNo",
                "Card_Type", "Card_Phone"}) {
            u.addProperty(k, "");
        }
        u.addProperty("Card_IsCeb", false);
        u.addProperty("CebCnt", "0");
        return Http.ok("银行账户已注销", null);
    }

    private Object payeeAdd(Http.Req r) {
        if (store.user(r.longParam("UserId", -1)) == null) {
            return Http.fail("用户不存在");
        }
        String account = r.param("UserAccount");
        String name = r.param("UserName");
        if (account == null || account.isEmpty() || name == null || name.isEmpty()) {
            return Http.fail("请输入收款人和账号");
        }
        JsonObject p = new JsonObject();
        for (String k : new String[]{"Type", "TypeName", "UserName", "UserAccount", "UserPhone", "UserIDCard", "UserId"}) {
            p.addProperty(k, r.param(k));
        }
        p.addProperty("Add_Date", Store.now());
        store.insert("payees", p);
        return Http.ok("添加成功", null);
    }

    private Object payeeDel(Http.Req r) {
        JsonObject p = store.byId("payees", r.longParam("Id", -1));
        if (p == null || !String.valueOf(r.param("Uid")).equals(Store.str(p, "UserId"))) {
            return Http.fail("收款方式不存在");
        }
        store.table("payees").remove(p);
        return Http.ok("删除成功", null);
    }

    /** Waybills that can be withdrawn, by User_Id$EQ or Card_Num$EQ with Order_State$IN. */
    private Object withdrawList(Http.Req r) {
        List<JsonObject> rows = Query.filter(store.table("orders"), Query.where(r.param("where")));
        Query.sort(rows, "Id", "desc");
        return Query.page(rows, r.longParam("start", 0), r.longParam("limit", 15), r.longParam("pageindex", 0));
    }

    /**
     * Withdraws the listed waybills (Order_Ids, comma separated) of user Id: each must be approved
     * (state 6) and be the user's own or paid to the user's card. They move to state 7 and the
     * freight ledger records each outlay.
     */
    private Object withdraw(Http.Req r) {
        JsonObject u = store.user(r.longParam("Id", -1));
        if (u == null) {
            return Http.fail("用户不存在");
        }
        long userId = u.get("Id").getAsLong();
        String card = Store.str(u, "Card_Num");
        String ids = String.valueOf(r.param("Order_Ids"));
        for (String id : ids.split(",")) {
            JsonObject o;
            try {
                o = store.byId("orders", Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                o = null;
            }
            if (o == null) {
                return Http.fail("运单不存在：" + id);
            }
            boolean mine = Store.num(o, "User_Id") == userId
                    || (card != null && !card.isEmpty() && card.equals(Store.str(o, "Card_Num")));
            if (!mine || Store.num(o, "Order_State") != 6) {
                return Http.fail("运单" + Store.str(o, "Order_Num") + "不可提现");
            }
        }
        for (String id : ids.split(",")) {
            JsonObject o = store.byId("orders", Long.parseLong(id.trim()));
            o.addProperty("Order_State", 7);
            o.addProperty("Withdraw_Date", Store.now());
            o.addProperty("WithdrawFee", "0");
            JsonObject entry = new JsonObject();
            entry.addProperty("MemberID", userId);
            entry.addProperty("Type", "2");
            entry.addProperty("CreateDate", Store.now());
            entry.addProperty("Income", "0");
            entry.addProperty("Outlay", Store.str(o, "JsMny"));
            entry.addProperty("Last", String.format("%.2f", freight(store, userId)));
            entry.addProperty("Remark", "运单" + Store.str(o, "Order_Num") + "提现");
            store.insert("points", entry);
            store.push(u, "运单" + Store.str(o, "Order_Num") + "已申请提现，金额" + Store.str(o, "JsMny") + "元。");
        }
        return Http.ok("提现申请已提交", null);
    }

    /**
     * Reads a bank-card photo (api/User/UploadImage, Type "bank"): the card number in the printed
     * digits, dark on light, each digit a run of inked columns; the bank is the one whose card BIN
     * ("Bin") begins the number.
     */
    static Object readCard(Store store, byte[] photo) {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(photo));
        } catch (IOException e) {
            img = null;
        }
        if (img == null) {
            return Http.fail("图片无法识别");
        }
        StringBuilder number = new StringBuilder();
        int x = 0;
        while (x < img.getWidth()) {
            if (!inkedColumn(img, x)) {
                x++;
                continue;
            }
            int x0 = x;
            while (x < img.getWidth() && inkedColumn(img, x)) {
                x++;
            }
            int y0 = img.getHeight();
            int y1 = -1;
            for (int cx = x0; cx < x; cx++) {
                for (int y = 0; y < img.getHeight(); y++) {
                    if (ink(img, cx, y)) {
                        y0 = Math.min(y0, y);
                        y1 = Math.max(y1, y);
                    }
                }
            }
            StringBuilder cells = new StringBuilder();
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    int px = x0 + (2 * col + 1) * (x - x0) / 6;
                    int py = y0 + (2 * row + 1) * (y1 + 1 - y0) / 10;
                    cells.append(ink(img, px, py) ? '1' : '0');
                }
            }
            int digit = java.util.Arrays.asList(DIGITS).indexOf(cells.toString());
            if (digit < 0) {
                return Http.fail("未识别到银行卡号");
            }
            number.append(digit);
        }
        if (!number.toString().matches("\\d{12,19}")) {
            return Http.fail("未识别到银行卡号");
        }
        JsonObject card = new JsonObject();
        card.addProperty("CardNo", number.toString());
        for (JsonObject bank : store.table("banks")) {
            String bin = Store.str(bank, "Bin");
            if (bin != null && number.toString().startsWith(bin)) {
                card.addProperty("BankName", Store.str(bank, "Name"));
                card.addProperty("BankCode", Store.str(bank, "Code"));
            }
        }
        return Http.ok("识别成功", card);
    }

    private static boolean ink(BufferedImage img, int x, int y) {
        int rgb = img.getRGB(x, y);
        return ((rgb >> 16 & 0xff) * 299 + (rgb >> 8 & 0xff) * 587 + (rgb & 0xff) * 114) / 1000 < 128;
    }

    private static boolean inkedColumn(BufferedImage img, int x) {
        for (int y = 0; y < img.getHeight(); y++) {
            if (ink(img, x, y)) {
                return true;
            }
        }
        return false;
    }
}
