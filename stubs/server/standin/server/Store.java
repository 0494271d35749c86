// Part of the stand-in for the app's back end (which can't be had here): the in-memory state and its seed.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All records are JSON objects keyed as the app reads them, kept in named tables. The seed
 * (seed.json) gives each table its first rows; "update" and "dicts" are single objects.
 */
final class Store {

    static final String SEED = "standin/server/seed.json";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Files served under the image host: path → content. */
    final Map<String, Http.Raw> files = new HashMap<>();
    /** Last SMS code sent to each phone. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** Oil platform login tokens → user id. */
    final Map<String, Long> oilTokens = new HashMap<>();
    final JsonObject update;
    final JsonObject dicts;
    final SecureRandom random = new SecureRandom();
    private long nextId = 10000;

    Store() throws IOException {
        JsonObject seed = JsonParser.parseString(readSeed()).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                e.getValue().getAsJsonArray().forEach(r -> rows.add(r.getAsJsonObject()));
                tables.put(e.getKey(), rows);
            }
        }
        update = seed.getAsJsonObject("update");
        dicts = seed.getAsJsonObject("dicts");
        addSeedImages(seed);
        files.put("/content/pdf/con1.pdf", new Http.Raw("application/pdf", contractPdf()));
        byte[] apk = apkBytes(update.get("new_version").getAsString());
        files.put(update.get("apk_file_url").getAsString().toLowerCase(),
                new Http.Raw("application/vnd.android.package-archive", apk));
        update.addProperty("new_md5", md5(apk));
        update.addProperty("target_size", (apk.length + 1023) / 1024 + "K");
    }

    /** The seed from the class path, or else from the source tree when run from the project root. */
    private static String readSeed() throws IOException {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED)) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return Files.readString(Path.of("stubs/server", SEED), StandardCharsets.UTF_8);
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The row whose "Id" (or "id") is id, or null. */
    JsonObject byId(String table, long id) {
        for (JsonObject r : table(table)) {
            JsonElement e = r.has("Id") ? r.get("Id") : r.get("id");
            if (e != null && e.isJsonPrimitive() && Query.text(e).equals(Long.toString(id))) {
                return r;
            }
        }
        return null;
    }

    /** Adds a row under a fresh "Id" and returns it. */
    JsonObject insert(String table, JsonObject row) {
        row.addProperty("Id", nextId());
        table(table).add(row);
        return row;
    }

    long nextId() {
        return nextId++;
    }

    JsonObject user(long id) {
        return byId("users", id);
    }

    /** The user whose User_Phone or User_Name is name, or null. */
    JsonObject userByName(String name) {
        for (JsonObject u : table("users")) {
            if (name != null && (name.equals(str(u, "User_Phone")) || name.equals(str(u, "User_Name")))) {
                return u;
            }
        }
        return null;
    }

    /** Records a push message to a user; the messages screen lists them. */
    void push(JsonObject user, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("ToUserId", user.get("Id").getAsLong());
        m.addProperty("ToUserName", str(user, "User_Name"));
        m.addProperty("FromUserName", "系统消息");
        m.addProperty("Content", content);
        m.addProperty("Add_Date", now());
        insert("pushMsgs", m);
    }

    /** Keeps an uploaded file and returns the path it is served under. */
    String saveFile(String folder, Http.Part part) {
        String name = part.fileName == null ? "" : part.fileName;
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? ".jpg" : name.substring(dot).toLowerCase();
        String path = "/Upload/" + folder + "/" + nextId() + ext;
        String type = part.contentType == null || part.contentType.startsWith("multipart")
                ? (ext.equals(".png") ? "image/png" : "image/jpeg") : part.contentType;
        files.put(path.toLowerCase(), new Http.Raw(type, part.data));
        return path;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- files the seed refers to, made here ----

    /** Every "/....png" path named in the seed gets a plain picture. */
    private void addSeedImages(JsonElement e) throws IOException {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                addSeedImages(m.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                addSeedImages(x);
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/") && s.endsWith(".png")) {
                files.put(s.toLowerCase(), new Http.Raw("image/png", png(s)));
            }
        }
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x406080 ^ (path.hashCode() & 0x3f3f3f)));
        g.fillRect(0, 0, 320, 160);
        g.setColor(Color.WHITE);
        g.drawString(path, 10, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The one-page contract template behind "/Content/pdf/con1.pdf". */
    private static byte[] contractPdf() {
        String text = "BT /F1 16 Tf 72 770 Td (Freight transport contract - template) Tj"
                + " 0 -28 Td /F1 11 Tf (Carrier: the driver named on the waybill.) Tj"
                + " 0 -16 Td (Goods, route and freight rate: as shown on the waybill.) Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The download behind the update record: not a real package, but its size and MD5 are what the check reports. */
    private static byte[] apkBytes(String version) {
        byte[] data = new byte[4096];
        byte[] tag = ("stand-in update package " + version).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] = tag[i % tag.length];
        }
        return data;
    }
}
