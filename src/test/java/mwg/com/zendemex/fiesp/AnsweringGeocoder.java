package mwg.com.zendemex.fiesp;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's geocoder for the tests: Robolectric answers only the listener form of the geocoder,
 * and waits long on the synchronous one that the app asks. This one answers what a test set, or
 * nothing.
 */
@Implements(Geocoder.class)
public class AnsweringGeocoder {
    /**
     * Static, so names pile up across tests in the order asked, duplicates included; nothing here
     * clears them.
     */
    static final List<String> asked = new ArrayList<>();
    static List<Address> answer = new ArrayList<>();
    /** Whether the last question came on the main thread, where it would freeze the screen. */
    static volatile boolean onMainThread;

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        onMainThread = Looper.myLooper() == Looper.getMainLooper();
        asked.add(locationName);
        // Hands back the test's own list, not cut to maxResults.
        return answer;
    }
}
