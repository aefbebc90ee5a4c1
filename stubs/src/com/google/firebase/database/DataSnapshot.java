/* Stand-in for a Firebase database snapshot: a node's value, as parsed from its JSON. */
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(name) : null);
    }

    /** The node's value. */
    public Object getValue() {
        // A JSONObject here, where Firebase gives a Map.
        return value;
    }
}
