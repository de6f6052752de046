/*
 * Holds a string-to-string map that can be sent through an Android Parcel and exported as a copied
 * HashMap or a JSON string. Numbers and booleans are stored as decimal text, and the typed getters
 * parse that text back, so values written with append round-trip through getInt and getBoolean.
 */
package com.cyvenor.fusion.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class HashMapParcelable implements Parcelable {
    public static final Creator<HashMapParcelable> CREATOR = new Creator<HashMapParcelable>() {
        @Override
        public HashMapParcelable createFromParcel(Parcel source) {
            return new HashMapParcelable(source);
        }

        @Override
        public HashMapParcelable[] newArray(int size) {
            return new HashMapParcelable[size];
        }
    };
    private HashMap<String, String> entries = new HashMap<>();

    public HashMapParcelable() {
        entries.clear();
    }

    protected HashMapParcelable(Parcel in) {
        entries.clear();

        // The map read here replaces the field as a whole, so the clear above only empties the
        // initial map.
        entries = in.readHashMap(HashMap.class.getClassLoader());
    }

    public void append(String key, final String value) {
        entries.put(key, value);
    }

    public void append(String key, final int value) {
        final String strValue = "" + value;

        append(key, strValue);
    }

    public void append(String key, final long value) {
        final String strValue = "" + value;

        append(key, strValue);
    }

    /**
     * Stored as "1" or "0" through the int overload, which is the form getBoolean tests against.
     */
    public void append(String key, final boolean value) {
        final int intValue = (value ? 1 : 0);

        append(key, intValue);
    }

    public boolean containsKey(String key) {
        return entries.containsKey(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * A missing key gives an empty string, which callers cannot tell apart from a key stored with
     * an empty value; a key stored with null still returns null.
     */
    public String get(String key) {
        return entries.containsKey(key) ? entries.get(key) : "";
    }

    /**
     * Any stored value other than exactly "0" reads as true, including "" or "false"; for example,
     * append(k, false) stores "0" and reads back as false.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return entries.containsKey(key) ? !("0".equals(entries.get(key))) : defValue;
    }

    /**
     * Falls back to defValue when the key is missing, the value is null or empty, or parsing
     * fails; a long stored beyond int range, such as "3000000000", also yields defValue.
     */
    public int getInt(String key, int defValue) {
        int result = defValue;

        if (entries.containsKey(key)) {
            String value = entries.get(key);

            if (null != value && !TextUtils.isEmpty(value)) {
                try {
                    result = Integer.parseInt(value);
                } catch (Exception ex) {
                }
            }
        }

        return result;
    }

    public String[] keys() {
        return entries.keySet().toArray(new String[0]);
    }

    /**
     * Builds a new map entry by entry, so changes to the result do not reach this object.
     */
    public HashMap<String, String> toHashMap() {
        HashMap<String, String> result = new HashMap<>();

        if (entries.size() > 0) {
            Object[] objKeys = entries.keySet().toArray();
            for (Object key : objKeys) {
                result.put((String) key, entries.get((String) key));
            }
        }

        return result;
    }

    /**
     * Returns an empty string for an empty map and null if building the JSON throws, so callers
     * must handle both.
     */
    public String toJson() {
        String result;

        if (entries.size() <= 0) {
            result = "";
        } else {
            try {
                JSONObject root = new JSONObject();

                Object[] objKeys = entries.keySet().toArray();
                for (Object key : objKeys) {
                    root.put((String) key, entries.get((String) key));
                }

                result = root.toString();
            } catch (Exception ex) {
                ex.printStackTrace();

                result = null;
            }
        }

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(entries);
    }
}
