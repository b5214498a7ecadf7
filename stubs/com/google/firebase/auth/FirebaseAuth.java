// Stand-in for the Firebase sign-in service: accounts kept in memory in this process; no server.
// Tokens and credentials cannot be checked here, so they sign in the user they name.
package com.google.firebase.auth;

import android.util.Patterns;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    /** Passwords of the e-mail accounts, by email. */
    private final Map<String, String> passwords = new HashMap<>();
    /** Users of the e-mail accounts, by email. */
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();

        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * Keeps the account and signs it in.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (password.length() < 6)
            return Task.forException(new FirebaseAuthWeakPasswordException("The password must have at least 6 characters"));
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
            return Task.forException(new FirebaseAuthInvalidCredentialsException("The email address is badly formatted"));
        if (passwords.containsKey(email))
            return Task.forException(new FirebaseAuthUserCollisionException("The email address is already in use by another account"));

        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString(), email, email.substring(0, email.indexOf('@')));
        passwords.put(email, password);
        users.put(email, user);
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(passwords.get(email)))
            return Task.forException(new FirebaseAuthInvalidCredentialsException("The email or the password is wrong"));

        return signIn(users.get(email));
    }

    /**
     * Succeeds for the email of a kept account; no mail is sent.
     */
    public Task<Void> sendPasswordResetEmail(String email) {
        if (!passwords.containsKey(email))
            return Task.forException(new FirebaseAuthInvalidCredentialsException("There is no account with this email address"));

        return Task.forResult(null);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return signInNamed(credential.getProvider() + ":" + credential.getToken());
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        return signInNamed("custom:" + token);
    }

    /**
     * Signs in the user that the name stands for; its uid is derived from the name, so the same
     * name always gives the same user.
     */
    private Task<AuthResult> signInNamed(String name) {
        String uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
        return signIn(new FirebaseUser(uid, null, null));
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Task.forResult(new AuthResult());
    }
}
