// Part of the stand-in for the app's back end (which can't be had here): news, banners, messages, update check and GPS.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Help-centre news and videos, the banner, push messages and left messages, the update check and
 * the GPS host. News and banner pictures go out as absolute URLs on the host called, since the app
 * loads them as they are.
 */
final class Misc {

    private final Store store;

    Misc(Store store) {
        this.store = store;
    }

    void register(DriverServer s) {
        s.route("api/Data/NewsList", r -> media(r, "news", "Image", "VideoUrl"));
        s.route("api/Data/BannerQuery", r -> media(r, "banners", "Img"));
        s.route("api/User/PushMsgQuery", this::pushMsgs);
        s.route("api/Data/LeaveMsgAdd", this::leaveMsg);
        s.route("api/Data/UpdateApp", this::update);
        s.route("gs/saveGpsInfos", this::saveGps);
    }

    private Object media(Http.Req r, String table, String... urlFields) {
        List<JsonObject> rows = Query.filter(store.table(table), Query.where(r.param("where")));
        JsonObject page = Query.page(rows, r.longParam("start", 0), r.longParam("limit", 15), r.longParam("pageindex", 0));
        for (JsonElement e : page.getAsJsonArray("rows")) {
            for (String f : urlFields) {
                JsonObject row = e.getAsJsonObject();
                if (row.has(f)) {
                    row.addProperty(f, r.abs(row.get(f).getAsString()));
                }
            }
        }
        return page;
    }

    private Object pushMsgs(Http.Req r) {
        List<JsonObject> rows = Query.filter(store.table("pushMsgs"), Query.where(r.param("where")));
        Query.sort(rows, "Id", "desc");
        return Query.page(rows, r.longParam("start", 0), r.longParam("limit", 15), r.longParam("pageindex", 0));
    }

    private Object leaveMsg(Http.Req r) {
        if (store.user(r.longParam("User_Id", -1)) == null) {
            return Http.fail("用户不存在");
        }
        String content = r.param("Content");
        if (content == null || content.isBlank()) {
            return Http.fail("请输入留言内容");
        }
        JsonObject m = new JsonObject();
        m.addProperty("User_Id", r.longParam("User_Id", -1));
        m.addProperty("Title", r.param("Title"));
        m.addProperty("Content", content);
        m.addProperty("Add_Date", Store.now());
        store.insert("leaveMsgs", m);
        return Http.ok("留言成功", null);
    }

    /**
     * The update record against the version code sent. GET (the update library) answers the record
     * itself; POST (DriverService.updateApp) answers it as Obj.
     */
    private Object update(Http.Req r) {
        JsonObject info = new JsonObject();
        boolean newer = store.update.get("version_code").getAsLong() > r.longParam("version", Long.MAX_VALUE);
        info.addProperty("update", newer ? "Yes" : "No");
        info.add("new_version", store.update.get("new_version"));
        info.addProperty("apk_file_url", r.abs(store.update.get("apk_file_url").getAsString()));
        info.add("target_size", store.update.get("target_size"));
        info.add("new_md5", store.update.get("new_md5"));
        info.add("constraint", store.update.get("constraint"));
        return r.method.equals("GET") ? info : Http.ok(newer ? "有新版本" : "已是最新版本", info);
    }

    /** Keeps each point and moves the user's truck position to the latest one. */
    private Object saveGps(Http.Req r) {
        JsonElement body = r.json();
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) {
            return Http.coded(500, "没有定位数据");
        }
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            store.insert("gps", p);
            JsonObject u = store.user((long) Store.num(p, "userId"));
            if (u != null) {
                u.addProperty("Truck_Lat", Query.text(p.get("latitude")));
                u.addProperty("Truck_Lng", Query.text(p.get("longitude")));
                u.addProperty("Speed", Query.text(p.get("speed")));
                u.addProperty("GPS_Date", Store.str(p, "time"));
            }
        }
        return Http.coded(200, "保存成功");
    }
}
