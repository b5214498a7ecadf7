// Stand-in for the Firebase failure reported when the network cannot be reached.
package com.google.firebase;

public class FirebaseNetworkException extends Exception {

    public FirebaseNetworkException(String message) {
        super(message);
    }
}
