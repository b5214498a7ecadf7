/*
 * Typed getters over the raw maps that Firebase snapshots yield. Each returns the default when the
 * map is null or lacks the key, and otherwise casts the stored value.
 */
package br.com.zendemex.core.helpers;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

public final class ModelHelper {
    public static String GetString(Map<String, Object> item, String name) {
        return GetString(item, name, null);
    }

    public static String GetString(Map<String, Object> item, String name, String def) {
        if(item == null) return def;
        if (item.containsKey(name)) {
            // A key present with a null value returns null, not def; a non-String value throws
            // ClassCastException.
            return (String) item.get(name);
        }
        return def;
    }

    public static boolean GetBool(Map<String, Object> item, String name) {
        return GetBool(item, name, false);
    }

    public static boolean GetBool(Map<String, Object> item, String name, boolean def) {
        if(item == null) return def;
        if (item.containsKey(name)) {
            try {
                // A wrong type or a null value throws here, and both are caught, logged and turned
                // into def.
                return (Boolean) item.get(name);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return def;
    }

    public static Date GetDate(Map<String, Object> item, String name) {
        return GetDate(item, name, null);
    }

    public static Date GetDate(Map<String, Object> item, String name, Date def) {
        if(item == null) return def;
        if (item.containsKey(name)) {
            // Dates are stored as text and parsed by DateTimeHelper.toDate; text that fails to
            // parse gives def.
            String date = (String) item.get(name);
            try {
                return DateTimeHelper.toDate(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    public static long GetLong(Map<String, Object> item, String name) {
        return GetLong(item, name, 0);
    }

    /**
     * The int default is widened to long.
     */
    public static long GetLong(Map<String, Object> item, String name, int def) {
        if(item == null) return def;
        if (item.containsKey(name)) {
            // Firebase gives whole numbers as Long, so a decimal value stored as Double throws
            // ClassCastException here.
            return (Long) item.get(name);
        }
        return def;
    }

    /**
     * Returns the nested child map, or null when the map or key is absent.
     */
    public static Map<String, Object> GetComplexClass(Map<String, Object> item, String name) {
        if(item == null) return null;
        if (item.containsKey(name)) {
            return (Map<String, Object>) item.get(name);
        }
        return null;
    }
}
