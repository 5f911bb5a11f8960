// Stand-in for the Wearable Data Layer of Google Play services (its served client connects only to
// Google Play services on the watch, which no machine here has). A typed map of a data item's values.
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class DataMap {
    private final Map<String, Object> values = new HashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public void putAll(DataMap dataMap) {
        values.putAll(dataMap.values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
