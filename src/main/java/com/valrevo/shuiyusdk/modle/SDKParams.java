/*
 * Wraps a string-to-string map of settings and reads entries back as typed values. The copying
 * constructor puts each entry of a given map, and every typed getter goes through getString. A
 * missing key gives null from the boxed getters, 0 from getInt and the default from getBoolean.
 * Present values are parsed on every call, so a malformed number throws NumberFormatException only
 * when it is read.
 */
package com.valrevo.shuiyusdk.modle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SDKParams {
    /**
     * A HashMap, so iteration order in toString does not follow insertion order.
     */
    protected Map<String, String> configs = new HashMap();

    public SDKParams() {
    }

    /**
     * Entries are put one by one into a new map, so keys later added to or removed from the passed
     * map do not show here; a null map leaves the params empty.
     */
    public SDKParams(Map<String, String> maps) {
        this();
        if (maps != null) {
            Iterator<String> iterator = maps.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                this.put(key, maps.get(key));
            }
        }

    }

    public boolean contains(String key) {
        return this.configs.containsKey(key);
    }

    public Boolean getBoolean(String key) {
        return this.getBoolean(key, false);
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        String value = this.getString(key);
        // parseBoolean returns true only for "true" in any letter case, so a stored "yes" or "1"
        // reads as false rather than as the default.
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public Byte getByte(String key) {
        String value = this.getString(key);
        return value == null ? null : Byte.parseByte(value);
    }

    public Double getDouble(String key) {
        String value = this.getString(key);
        return value == null ? null : Double.parseDouble(value);
    }

    public Float getFloat(String key) {
        String value = this.getString(key);
        return value == null ? null : Float.parseFloat(value);
    }

    public int getInt(String key) {
        String value = this.getString(key);
        // Unlike the other numeric getters, a missing key yields 0 instead of null, so a caller
        // cannot tell an absent key from a stored "0".
        return value == null ? 0 : Integer.parseInt(value);
    }

    public Long getLong(String key) {
        String value = this.getString(key);
        return value == null ? null : Long.parseLong(value);
    }

    public Short getShort(String key) {
        String value = this.getString(key);
        return value == null ? null : Short.parseShort(value);
    }

    public String getString(String key) {
        // A key mapped to null and an absent key both give null here.
        return this.configs.containsKey(key) ? this.configs.get(key) : null;
    }

    public void put(String key, String value) {
        this.configs.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Empty params give an empty string; otherwise each pair is written as key=value followed
        // by a newline.
        Iterator<String> iterator = this.configs.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            sb.append(key).append("=").append(this.configs.get(key)).append("\n");
        }

        return sb.toString();
    }
}
