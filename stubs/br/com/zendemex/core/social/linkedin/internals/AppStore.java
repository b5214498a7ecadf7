// Stand-in for the LinkedIn SDK's link to the LinkedIn app in the app store.
package br.com.zendemex.core.social.linkedin.internals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppStore {

    public static void goToAppStore(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.linkedin.android")));
    }
}
