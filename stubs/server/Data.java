// Stand-in for the utility's back end, which can't be had: the seed data (seed.json, one key per
// table) and, in memory, whatever the app posts, as more rows in tables and stored files.

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Data {
    private static Map<String, Object> seed = new LinkedHashMap<>();
    private static final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private static final Map<String, byte[]> files = new LinkedHashMap<>();

    private Data() {
    }

    @SuppressWarnings("unchecked")
    static void load(Path seedFile) throws IOException {
        seed = (Map<String, Object>) Json.parse(Files.readString(seedFile, StandardCharsets.UTF_8));
    }

    /** A top-level value of the seed that is not a table, e.g. "minVersion"; null when absent. */
    public static Object setting(String key) {
        return seed.get(key);
    }

    /**
     * The rows of a table: the seed's array under that key, or a new empty table for what the app
     * posts. The list is shared and synchronized; add rows to it to keep them.
     */
    @SuppressWarnings("unchecked")
    public static synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, key -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            Object seeded = seed.get(key);
            if (seeded instanceof List) {
                for (Object row : (List<Object>) seeded) {
                    rows.add((Map<String, Object>) row);
                }
            }
            return Collections.synchronizedList(rows);
        });
    }

    /** The first row whose column equals the value (compared as text), or null. */
    public static Map<String, Object> find(String table, String column, String value) {
        List<Map<String, Object>> rows = table(table);
        synchronized (rows) {
            for (Map<String, Object> row : rows) {
                if (text(row, column).equals(value)) {
                    return row;
                }
            }
        }
        return null;
    }

    /** A column's value as text: "" when absent, numbers without a trailing ".0". */
    public static String text(Map<String, Object> row, String column) {
        Object value = row.get(column);
        if (value == null) {
            return "";
        }
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString();
    }

    /** Keeps a file (e.g. a posted photo) and returns the path it is served under. */
    public static synchronized String storeFile(String name, byte[] bytes) {
        String path = "/photos/" + name;
        files.put(path, bytes);
        return path;
    }

    /** A stored file by its path, or null. */
    public static synchronized byte[] file(String path) {
        return files.get(path);
    }
}
