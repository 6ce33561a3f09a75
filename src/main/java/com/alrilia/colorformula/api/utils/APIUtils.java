package com.alrilia.colorformula.api.utils;

import org.json.JSONObject;

/**
 * Lenient readers for optional reply fields. An absent key or JSON null gives 0 for numbers and
 * null for strings. Numbers may also come as text ("2012"); text that is not a number, such as
 * the "-" dosage, gives 0.
 */
public class APIUtils {

    public static long getLong(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return (long) parseDouble((String) value);
            }
        }
        return 0;
    }

    public static int getInt(JSONObject json, String key) {
        return (int) getLong(json, key);
    }

    public static float getFloat(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            return (float) parseDouble((String) value);
        }
        return 0;
    }

    public static String getString(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        return value.toString();
    }

    private static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
