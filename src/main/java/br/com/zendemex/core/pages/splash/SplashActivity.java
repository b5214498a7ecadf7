/*
 * Shows the splash layout for a fixed delay, then starts Firebase, the app's Firebase wrapper and
 * the Facebook SDK, and opens the main activity. The main activity receives the notification and
 * chat extras forwarded from the launch intent. The splash then finishes itself, and onDestroy
 * clears the handler so a task still pending is not run.
 */
package br.com.zendemex.core.pages.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.mainPage.ZendeMexActivity;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

public class SplashActivity extends Activity {

    /**
     * The delay in milliseconds, as postDelayed expects.
     */
    private static int SPLASH_TIME_OUT = 1000;

    /**
     * Runs the delayed start; what it still holds is dropped when this instance is destroyed, so
     * a recreated splash starts the main activity once.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // SDK setup runs inside the delayed task on the main thread, after the splash
                // layout has been shown.
                FirebaseApp.initializeApp(getApplication());
                FirebaseInstance.getInstance();
                FacebookSdk.sdkInitialize(getApplicationContext());
                loadNextActivity();
                // Finishing removes the splash from the back stack, so Back from the main activity
                // does not return here.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    protected void loadNextActivity() {
        Intent intent = new Intent(this, ZendeMexActivity.class);

        final String link = getIntent().getStringExtra("Notification");
        // An extra is forwarded only when it is non-empty; a missing or empty value is simply left
        // off.
        if (!TextUtils.isEmpty(link)) {
            intent.putExtra("Notification", getIntent().getStringExtra("Notification"));
        }

        final String chatId = getIntent().getStringExtra("ChatId");
        if (!TextUtils.isEmpty(chatId)) {
            intent.putExtra("ChatId", getIntent().getStringExtra("ChatId"));
        }

        startActivity(intent);
    }

}
