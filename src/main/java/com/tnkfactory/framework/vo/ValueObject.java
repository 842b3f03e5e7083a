/*
 * Wraps a JSONObject with lenient getters, so missing keys yield null or 0 instead of throwing.
 */
package com.tnkfactory.framework.vo;

import org.json.JSONObject;

/**
 * One ad's named values as the server sends them.
 */
public class ValueObject {

    private final JSONObject json;

    public ValueObject(JSONObject json) {
        this.json = json;
    }

    /**
     * @return the text under key, null when absent
     */
    public String getString(String key) {
        // isNull is true both for a missing key and for a JSON null, so both give null.
        return json.isNull(key) ? null : json.optString(key);
    }

    public int getInt(String key) {
        // A missing or non-numeric value gives 0.
        return json.optInt(key);
    }

    public long getLong(String key) {
        return json.optLong(key);
    }
}
