package mwg.com.zendemex.fiesp;

import android.widget.TextView;

import br.com.zendemex.core.mainPage.ZendeMexActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its users do, with Robolectric as the host: the event file named by
 * -Devent is put in the database first; without one the app starts on an empty event. Prints the
 * header's title and writes target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {

    @Test
    public void start() throws Exception {
        String event = System.getProperty("event");
        // An empty -Devent= counts as no event.
        if (event != null && !event.isEmpty()) {
            AppDriver.putEvent(AppDriver.readEvent(event));
        }

        ZendeMexActivity activity = AppDriver.startApp();

        System.out.println(((TextView) activity.findViewById(R.id.textHeaderTitle)).getText());
        // Relative to the working directory; screenshot creates target/ if needed.
        AppDriver.screenshot(activity, "target/app-start.png");
    }
}
