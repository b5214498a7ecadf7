// Stand-in for the Firebase signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String email;
    private final String displayName;

    FirebaseUser(String uid, String email, String displayName) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Null for users signed in by a credential or token.
     */
    public String getEmail() {
        return email;
    }

    /**
     * The email's name part for e-mail accounts; null when unknown.
     */
    public String getDisplayName() {
        // Real e-mail accounts start without a display name.
        return displayName;
    }
}
