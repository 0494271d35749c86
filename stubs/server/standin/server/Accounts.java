// Part of the stand-in for the app's back end (which can't be had here): accounts, profile and certification.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SMS codes, register, login, password reset, account deletion, the profile (api/User/Info) and
 * the certification steps: document photos, their fields and the automatic review.
 */
final class Accounts {

    /** The salt the app signs the SMS request with: Sign = md5(mobile + salt). */
    static final String SIGN_SALT = "YOUR_SIGN_SALT";
    /** Upload "Type" → the user field that keeps the photo. */
    private static final Map<String, String> PHOTO_FIELDS = Map.ofEntries(
            Map.entry("sfz", "License_SF"), Map.entry("sfzfm", "License_SF2"),
            Map.entry("jsz", "License_JS"), Map.entry("cyzgz", "License_CYZGZ"),
            Map.entry("xsz", "License_XS"), Map.entry("xszfy", "License_XSFY"),
            Map.entry("xszgc", "License_XSGC"), Map.entry("xszgcfy", "License_XSGCFY"),
            Map.entry("dlysz", "License_DLYS"), Map.entry("dlyszgc", "License_DLYSGC"),
            Map.entry("dlyszfy", "License_DLYSFY"), Map.entry("truckhead", "License_TruckHead"));
    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})");

    private final Store store;

    Accounts(Store store) {
        this.store = store;
    }

    void register(DriverServer s) {
        s.route("api/Data/SendRegMsg", this::sendRegMsg);
        s.route("api/User/Register", this::registerUser);
        s.route("api/User/LoginDriver", this::login);
        s.route("api/User/Driverzx", this::logoff);
        s.route("api/User/ForgetPwd", this::forgetPwd);
        s.route("api/Data/ValidateDriverPhone", this::validatePhone);
        s.route("api/User/Info", this::info);
        s.route("api/User/driverUpdateAuto", this::review);
        s.route("api/User/DriverUpdate", this::driverUpdate);
        s.route("api/User/DriverUpdate2", this::driverUpdate2);
        s.route("api/User/UploadImage", this::uploadImage);
        s.route("api/User/UploadDriverImages", this::uploadImage);
        s.route("api/Contract/UploadAimg", this::uploadAgreement);
    }

    /** The user as the app reads it (LoginEntity), without the password hash. */
    JsonObject out(JsonObject user) {
        JsonObject o = user.deepCopy();
        o.remove("Pwd");
        return o;
    }

    private boolean codeOk(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(store.smsCodes.get(phone));
    }

    private Object sendRegMsg(Http.Req r) {
        String phone = r.param("mobile");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Http.fail("手机号格式不正确");
        }
        if (!Store.md5(phone + SIGN_SALT).equalsIgnoreCase(String.valueOf(r.param("Sign")))) {
            return Http.fail("签名错误");
        }
        boolean known = store.userByName(phone) != null;
        if ("1".equals(r.param("type")) && !known) {
            return Http.fail("该手机号未注册");
        }
        if (!"1".equals(r.param("type")) && known) {
            return Http.fail("该手机号已注册");
        }
        String code = String.format("%06d", store.random.nextInt(1000000));
        store.smsCodes.put(phone, code);
        return Http.ok("验证码已发送", null);
    }

    /** The app sends the password as typed here; it is kept as its MD5, which is what login sends. */
    private Object registerUser(Http.Req r) {
        String phone = r.param("User_Phone");
        String pwd = r.param("Pwd");
        if (phone == null || phone.isEmpty() || pwd == null || pwd.isEmpty()) {
            return Http.fail("请输入手机号和密码");
        }
        if (!codeOk(phone, r.param("SMS_Code"))) {
            return Http.fail("验证码错误");
        }
        if (store.userByName(phone) != null) {
            return Http.fail("该手机号已注册");
        }
        JsonObject u = new JsonObject();
        for (String k : new String[]{"User_Phone", "User_PhoneId", "User_Name", "Truck_Num", "Truck_Long",
                "Truck_Load", "Truck_Type", "Card_Bank", "Card_Num", "Card_Holder", "Yw_Name", "Reg_Name"}) {
            u.addProperty(k, r.param(k));
        }
        u.addProperty("Pwd", Store.md5(pwd));
        u.addProperty("Unit_Id", r.longParam("Unit_Id", 0));
        u.addProperty("User_Type", 1);
        u.addProperty("Review_State", 0);
        u.addProperty("Status", true);
        u.addProperty("CebCnt", "0");
        u.addProperty("Point", "0");
        u.addProperty("G7Mny", 0.0);
        u.addProperty("Add_Date", Store.now());
        store.insert("users", u);
        store.smsCodes.remove(phone);
        store.push(u, "欢迎注册，请完成司机和车辆认证后接单。");
        return Http.ok("注册成功", null);
    }

    private Object login(Http.Req r) {
        JsonElement body = r.json();
        if (!body.isJsonObject()) {
            return Http.fail("请输入用户名和密码");
        }
        JsonObject b = body.getAsJsonObject();
        JsonObject u = store.userByName(Store.str(b, "User_Name"));
        if (u == null) {
            return Http.fail("用户不存在");
        }
        if (!String.valueOf(Store.str(b, "Pwd")).equalsIgnoreCase(Store.str(u, "Pwd"))) {
            return Http.fail("密码错误");
        }
        if (b.has("Cid_Getui")) {
            u.add("Cid_Getui", b.get("Cid_Getui"));
        }
        return Http.ok("登录成功", out(u));
    }

    private Object logoff(Http.Req r) {
        JsonObject u = store.user(r.longParam("Id", -1));
        if (u == null) {
            return Http.fail("用户不存在");
        }
        store.table("users").remove(u);
        store.oilTokens.values().removeIf(id -> id == u.get("Id").getAsLong());
        return Http.ok("账户已注销", null);
    }

    private Object forgetPwd(Http.Req r) {
        String phone = r.param("Phone");
        JsonObject u = store.userByName(phone);
        if (u == null) {
            return Http.fail("该手机号未注册");
        }
        if (!codeOk(phone, r.param("Sms_code"))) {
            return Http.fail("验证码错误");
        }
        String pwd = r.param("Pwd");
        if (pwd == null || pwd.isEmpty()) {
            return Http.fail("请输入新密码");
        }
        u.addProperty("Pwd", Store.md5(pwd));
        store.smsCodes.remove(phone);
        return Http.ok("密码已重置", null);
    }

    /** Binds the phone's device id to the account once the SMS code checks out. */
    private Object validatePhone(Http.Req r) {
        String phone = r.param("User_Phone");
        JsonObject u = store.userByName(phone);
        if (u == null) {
            return Http.fail("该手机号未注册");
        }
        if (!codeOk(phone, r.param("SMS_Code"))) {
            return Http.fail("验证码错误");
        }
        u.addProperty("User_PhoneId", r.param("PhoneId"));
        store.smsCodes.remove(phone);
        return Http.ok("验证成功", null);
    }

    /** By the stored login (JSON body User_Name + Pwd) or by Id; getBalance=1 adds the freight balance. */
    private Object info(Http.Req r) {
        JsonObject u;
        JsonElement body = r.json();
        if (body.isJsonObject() && body.getAsJsonObject().has("User_Name")) {
            JsonObject b = body.getAsJsonObject();
            u = store.userByName(Store.str(b, "User_Name"));
            if (u != null && !String.valueOf(Store.str(b, "Pwd")).equalsIgnoreCase(Store.str(u, "Pwd"))) {
                return Http.fail("密码错误");
            }
        } else {
            u = store.user(r.longParam("Id", -1));
        }
        if (u == null) {
            return Http.fail("用户不存在");
        }
        JsonObject o = out(u);
        if (r.longParam("getBalance", 0) == 1) {
            o.addProperty("FreightCeb", Wallet.freight(store, u.get("Id").getAsLong()));
        }
        return Http.ok("成功", o);
    }

    /**
     * Submits the documents for review, which is automatic: every photo the wizard asks for must be
     * there (the trailer pair except for dump trucks) and the ID number filled, then an expired ID card, driving licence or
     * qualification rejects (Review_State 2 with License_Reason) and anything else passes (3).
     */
    private Object review(Http.Req r) {
        JsonObject u = store.user(r.longParam("Id", -1));
        if (u == null) {
            return Http.fail("用户不存在");
        }
        String[][] needed = {{"License_SF", "身份证人像面"}, {"License_SF2", "身份证国徽面"},
                {"License_JS", "驾驶证"}, {"License_CYZGZ", "从业资格证"}, {"License_XS", "行驶证正本"},
                {"License_XSFY", "行驶证副本"}, {"License_DLYS", "道路运输证"},
                {"License_XSGC", "挂车行驶证正本"}, {"License_XSGCFY", "挂车行驶证副本"}};
        boolean dumpTruck = "重型自卸货车".equals(Store.str(u, "Truck_Type"));
        for (String[] n : needed) {
            if (dumpTruck && n[0].startsWith("License_XSGC")) {
                continue;
            }
            String v = Store.str(u, n[0]);
            if (v == null || v.isEmpty()) {
                return Http.fail("请上传" + n[1]);
            }
        }
        if (Store.str(u, "License_SF_No") == null || Store.str(u, "License_SF_No").isEmpty()) {
            return Http.fail("请填写身份证号");
        }
        String[][] expiries = {{"IDCardTo", "身份证"}, {"ValidPeriodTo", "驾驶证"}, {"EmployPeriodTo", "从业资格证"}};
        for (String[] e : expiries) {
            LocalDate to = date(Store.str(u, e[0]));
            if (to != null && to.isBefore(LocalDate.now())) {
                u.addProperty("Review_State", 2);
                u.addProperty("License_Reason", "您的" + e[1] + "已过期，请重新上传");
                store.push(u, "认证未通过：" + e[1] + "已过期");
                return Http.fail(Store.str(u, "License_Reason"));
            }
        }
        u.addProperty("Review_State", 3);
        u.addProperty("License_Reason", "");
        store.push(u, "您的认证资料已审核通过。");
        return Http.ok("审核通过", null);
    }

    private static LocalDate date(String s) {
        Matcher m = DATE.matcher(s == null ? "" : s);
        if (!m.find()) {
            return null;
        }
        return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    /** The older profile update: Name, ID number, plate and, when sent, the road transport certificate number. */
    private Object driverUpdate(Http.Req r) {
        JsonObject u = store.user(r.longParam("Id", -1));
        if (u == null) {
            return Http.fail("用户不存在");
        }
        u.addProperty("User_Name", r.param("Name"));
        u.addProperty("License_SF_No", r.param("No"));
        u.addProperty("Truck_Num", r.param("Num"));
        if (r.param("License_DLYS_No") != null) {
            u.addProperty("License_DLYS_No", r.param("License_DLYS_No"));
        }
        return Http.ok("保存成功", null);
    }

    /** One certification step: its fields come under their own user keys, Type names the step. */
    private Object driverUpdate2(Http.Req r) {
        JsonObject u = store.user(r.longParam("Id", -1));
        if (u == null) {
            return Http.fail("用户不存在");
        }
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            if (p.getKey().equals("Id") || p.getKey().equals("Type")) {
                continue;
            }
            if (p.getKey().equals("PolStatus")) {
                u.addProperty("PolStatus", r.longParam("PolStatus", -1));
            } else {
                u.addProperty(p.getKey(), p.getValue());
            }
        }
        return Http.ok("保存成功", null);
    }

    /**
     * A document photo (parts UserId, Type, File): kept under the user field of its Type and the
     * user is returned. Type "bank" is a bank-card photo: it is kept, and Wallet.readCard reads the
     * card number off it and the bank from the number.
     */
    private Object uploadImage(Http.Req r) {
        JsonObject u = store.user(r.longParam("UserId", -1));
        if (u == null) {
            return Http.fail("用户不存在");
        }
        if (r.files.isEmpty()) {
            return Http.fail("请选择图片");
        }
        String type = String.valueOf(r.param("Type"));
        if (type.equals("bank")) {
            store.saveFile("bank", r.files.get(0));
            return Wallet.readCard(store, r.files.get(0).data);
        }
        String field = PHOTO_FIELDS.get(type);
        if (field == null) {
            return Http.fail("图片类型不正确");
        }
        for (Http.Part f : r.files) {
            u.addProperty(field, store.saveFile("license", f));
        }
        return Http.ok("上传成功", out(u));
    }

    /** Pages of the affiliation agreement (parts UserId, File...), added to AnchoredImgs. */
    private Object uploadAgreement(Http.Req r) {
        JsonObject u = store.user(r.longParam("UserId", -1));
        if (u == null) {
            return Http.fail("用户不存在");
        }
        if (r.files.isEmpty()) {
            return Http.fail("请选择图片");
        }
        String old = Store.str(u, "AnchoredImgs");
        StringBuilder imgs = new StringBuilder(old == null ? "" : old);
        for (Http.Part f : r.files) {
            if (imgs.length() > 0) {
                imgs.append(';');
            }
            imgs.append(store.saveFile("agreement", f));
        }
        u.addProperty("AnchoredImgs", imgs.toString());
        return Http.ok("上传成功", out(u));
    }
}
