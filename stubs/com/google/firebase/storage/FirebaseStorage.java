// Stand-in for the Firebase Storage client: files kept under the app's files dir; no server.
package com.google.firebase.storage;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null)
            instance = new FirebaseStorage();

        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
