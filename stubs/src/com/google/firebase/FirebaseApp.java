/*
 * Stand-in for the Firebase SDK (not served by a registry): there is no project to set up here;
 * the database stand-in finds its server through the setting firebase.database.url.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    /**
     * Returns nothing; the SDK returns the app.
     */
    public static void initializeApp(Context context) {
    }
}
