/*
 * Stand-in for the Firebase Realtime Database client. It reads a node as the database's REST form
 * does, GET <url>/<path>.json, where <url> is the system property firebase.database.url
 * (default http://localhost:8089, the stub server).
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    public static FirebaseDatabase getInstance() {
        // New each call; Firebase shares one instance.
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(System.getProperty("firebase.database.url", "http://localhost:8089"), "");
    }
}
