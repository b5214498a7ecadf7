// Stand-in for the LinkedIn SDK's check of the LinkedIn app.
package br.com.zendemex.core.social.linkedin.internals;

import android.content.Context;
import android.content.pm.PackageManager;

public class LIAppVersion {

    /**
     * Whether the LinkedIn app is installed.
     */
    public static boolean isLIAppCurrent(Context context) {
        try {
            // Unlike the SDK, the installed app's version is not compared.
            context.getPackageManager().getPackageInfo("com.linkedin.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
