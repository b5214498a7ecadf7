// Stand-in for the Firebase sign-in result. The app only checks whether the sign-in succeeded, so
// the result carries nothing.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
