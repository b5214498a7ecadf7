// Stand-in for the Firebase service told of instance ID token refreshes. The stand-in token never
// changes, so nothing calls onTokenRefresh here.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
