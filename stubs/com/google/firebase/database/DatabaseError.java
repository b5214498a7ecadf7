// Stand-in for the Firebase Realtime Database error. The in-memory tree never cancels a listener,
// so nothing in the stand-in creates one.
package com.google.firebase.database;

public class DatabaseError {

    public Exception toException() {
        return new Exception("The database cancelled the listener");
    }
}
