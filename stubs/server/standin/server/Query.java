// Part of the stand-in for the app's back end (which can't be had here): list filters, sorting and paging.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The list calls send a JSON "where" whose keys are "Field$OP" (EQ, NE, IN, LIKE, GT, GE, LT, LE)
 * or a bare field name (text contains, other values equal). An empty value sets no condition.
 * Field names are matched ignoring case.
 */
final class Query {

    private Query() {
    }

    /** Parses a where text; null, blank or unparsable text gives an empty filter. */
    static JsonObject where(String text) {
        try {
            JsonElement e = JsonParser.parseString(text == null || text.isBlank() ? "{}" : text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static boolean matches(JsonObject rec, JsonObject where) {
        for (Map.Entry<String, JsonElement> c : where.entrySet()) {
            String want = text(c.getValue());
            if (want.isEmpty()) {
                continue;
            }
            String key = c.getKey();
            int i = key.indexOf('$');
            String field = i < 0 ? key : key.substring(0, i);
            String op = i < 0 ? "" : key.substring(i + 1).toUpperCase();
            JsonElement value = field(rec, field);
            String have = text(value);
            boolean ok;
            switch (op) {
                case "EQ":
                    ok = have.equals(want);
                    break;
                case "NE":
                    ok = !have.equals(want);
                    break;
                case "IN":
                    ok = false;
                    for (String w : want.split(",")) {
                        ok |= have.equals(w.trim());
                    }
                    break;
                case "LIKE":
                    ok = have.contains(want.replace("%", ""));
                    break;
                case "GT":
                    ok = compare(have, want) > 0;
                    break;
                case "GE":
                    ok = compare(have, want) >= 0;
                    break;
                case "LT":
                    ok = compare(have, want) < 0;
                    break;
                case "LE":
                    ok = compare(have, want) <= 0;
                    break;
                default:
                    boolean isText = value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString();
                    ok = isText ? have.contains(want) : have.equals(want);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Rows matching where, in the given order. */
    static List<JsonObject> filter(List<JsonObject> rows, JsonObject where) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            if (matches(r, where)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Sorts by a field; a blank name keeps the order. "desc" (any case) reverses. */
    static void sort(List<JsonObject> rows, String sortName, String sortOrder) {
        if (sortName == null || sortName.isBlank()) {
            return;
        }
        Comparator<JsonObject> c = (a, b) -> compare(text(field(a, sortName)), text(field(b, sortName)));
        rows.sort("desc".equalsIgnoreCase(sortOrder) ? c.reversed() : c);
    }

    /**
     * One page as {rows, results}: rows from start + pageIndex * limit, each copied with its 1-based
     * "rowId"; results counts all matching rows.
     */
    static JsonObject page(List<JsonObject> rows, long start, long limit, long pageIndex) {
        JsonArray out = new JsonArray();
        long from = Math.max(0, start + Math.max(0, pageIndex) * limit);
        for (long i = from; i < rows.size() && i < from + limit; i++) {
            JsonObject copy = rows.get((int) i).deepCopy();
            copy.addProperty("rowId", i + 1);
            out.add(copy);
        }
        JsonObject page = new JsonObject();
        page.add("rows", out);
        page.addProperty("results", rows.size());
        return page;
    }

    /** The member named field, matched ignoring case, or null. */
    static JsonElement field(JsonObject rec, String field) {
        JsonElement e = rec.get(field);
        if (e != null) {
            return e;
        }
        for (Map.Entry<String, JsonElement> m : rec.entrySet()) {
            if (m.getKey().equalsIgnoreCase(field)) {
                return m.getValue();
            }
        }
        return null;
    }

    /** A value as comparable text: booleans as 1/0, numbers without trailing zeros. */
    static String text(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) {
            return "";
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean() ? "1" : "0";
        }
        if (p.isNumber()) {
            return new BigDecimal(p.getAsString()).stripTrailingZeros().toPlainString();
        }
        return p.getAsString().trim();
    }

    /** Numbers compare by value, everything else as text (dates are "yyyy-MM-dd HH:mm:ss"). */
    static int compare(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
