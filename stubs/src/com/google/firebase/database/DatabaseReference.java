/*
 * Stand-in for a Firebase database location: addListenerForSingleValueEvent reads the node once
 * over HTTP on a background thread and answers on the main thread, onDataChange with its value or
 * onCancelled when it cannot be read.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DatabaseReference {
    private final String url;
    private final String path;

    DatabaseReference(String url, String path) {
        this.url = url;
        this.path = path;
    }

    /**
     * No check of the name, where Firebase throws on characters such as . # $ [ ].
     */
    public DatabaseReference child(String name) {
        return new DatabaseReference(url, path + "/" + name);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Object value;
            try {
                value = new JSONTokener(read(url + path + ".json")).nextValue();
            } catch (Exception e) {
                // Any network or parse failure cancels here; Firebase waits for a connection and
                // cancels only when the server refuses.
                main.post(() -> listener.onCancelled(new DatabaseError()));
                return;
            }
            final DataSnapshot snapshot = new DataSnapshot(value);
            main.post(() -> listener.onDataChange(snapshot));
        }).start();
    }

    private static String read(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        if (connection.getResponseCode() != 200) {
            throw new Exception("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
