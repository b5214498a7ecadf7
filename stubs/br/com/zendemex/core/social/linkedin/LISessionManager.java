// Stand-in for the LinkedIn SDK's session manager: no LinkedIn server can be reached here, so a
// sign-in always ends with an auth error.
package br.com.zendemex.core.social.linkedin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import br.com.zendemex.core.social.linkedin.errors.LIAuthError;
import br.com.zendemex.core.social.linkedin.listeners.AuthListener;
import br.com.zendemex.core.social.linkedin.utils.Scope;

public class LISessionManager {

    private static LISessionManager instance;

    /** The listener of the sign-in under way; null when none is. */
    private AuthListener authListener;

    private LISessionManager() {
    }

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null)
            instance = new LISessionManager();

        return instance;
    }

    /**
     * Whether a sign-in is under way.
     */
    public boolean containsAuthListener() {
        return authListener != null;
    }

    /**
     * Starts a sign-in; its failure is reported to the listener later, on the main thread.
     */
    public void init(Activity activity, Scope scope, AuthListener listener, boolean showGoToAppStoreDialog) {
        authListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AuthListener listener = authListener;
                authListener = null;
                listener.onAuthError(new LIAuthError("LinkedIn cannot be reached to sign in"));
            }
        });
    }

    /**
     * Nothing to do: the stand-in starts no LinkedIn activity.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
