// Stand-in for the Firebase sign-in failure for a password that is too weak; like the real one, a
// kind of invalid credentials.
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {

    public FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}
