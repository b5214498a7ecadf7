// Stand-in for the LinkedIn SDK's API helper: no LinkedIn server can be reached here, so every
// request ends with an API error.
package br.com.zendemex.core.social.linkedin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.zendemex.core.social.linkedin.errors.LIApiError;
import br.com.zendemex.core.social.linkedin.listeners.ApiListener;

public class APIHelper {

    private static APIHelper instance;

    private APIHelper() {
    }

    public static synchronized APIHelper getInstance(Context context) {
        if (instance == null)
            instance = new APIHelper();

        return instance;
    }

    /**
     * The failure is reported to the listener later, on the main thread.
     */
    public void getRequest(Context context, final String url, final ApiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onApiError(new LIApiError("LinkedIn cannot be reached to request " + url));
            }
        });
    }
}
