package com.tnkfactory.framework.vo;

import org.json.JSONObject;

/**
 * One ad's named values as the server sends them.
 */
public class ValueObject {

    private final JSONObject o;

    public ValueObject(JSONObject o) {
        this.o = o;
    }

    /**
     * @return the text under key, null when absent
     */
    public String getString(String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    public int getInt(String key) {
        return o.optInt(key);
    }

    public long getLong(String key) {
        return o.optLong(key);
    }
}
