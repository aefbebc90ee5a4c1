/* Stand-in for the error that a Firebase read is cancelled with. */
package com.google.firebase.database;

public class DatabaseError {
}
