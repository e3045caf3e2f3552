/*
 * Converts nested Java maps and collections into org.json objects and arrays by walking each value
 * recursively. Nulls become JSONObject.NULL, collections go through toJsonArray, maps go through
 * toJsonObject, and any other value is stored as it is. Each level catches its own failures and
 * falls back to the library constructor on that level's original input. As a result, a failure
 * inside one nested value replaces only that subtree's conversion, not the whole result.
 */
package jp.co.cyberagent.adtechstudio.libs.util;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    public static JSONObject toJsonObject(Map<String, Object> map) {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // Storing JSONObject.NULL instead of null keeps the key present, because putting a
                // plain null would remove the mapping.
                if (value == null) {
                    json.put(key, JSONObject.NULL);
                } else if (value instanceof Collection) {
                    json.put(key,
                            toJsonArray((Collection<Object>) value));
                } else if (value instanceof Map) {
                    json.put(key,
                            toJsonObject((Map<String, Object>) value));
                } else {
                    // Example: {"a": null, "b": [1, {"c": 2}]} becomes {"a":null,"b":[1,{"c":2}]}.
                    json.put(key, value);
                }
            }
            return json;
        } catch (Exception e) {
            // Rebuilds from the original map with the library constructor, discarding the entries
            // already converted at this level.
            return new JSONObject(map);
        }
    }

    private static JSONArray toJsonArray(Collection<Object> array) {
        try {
            JSONArray json = new JSONArray();
            for (Object value : array) {
                if (value == null) {
                    // Array elements that are null are kept as JSONObject.NULL, so positions in
                    // the array do not shift.
                    json.put(JSONObject.NULL);
                } else if (value instanceof Collection) {
                    json.put(toJsonArray((Collection<Object>) value));
                } else if (value instanceof Map) {
                    json.put(toJsonObject((Map<String, Object>) value));
                } else {
                    json.put(value);
                }
            }
            return json;
        } catch (Exception e) {
            return new JSONArray(array);
        }
    }
}
