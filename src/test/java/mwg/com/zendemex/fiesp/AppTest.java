package mwg.com.zendemex.fiesp;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Base of the app's tests: the app as its users run it, on a phone-sized screen, each test from a
 * clean process state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = AnsweringGeocoder.class)
public abstract class AppTest {

    /**
     * Runs after every test, failed ones too, so singletons never leak into the next test.
     */
    @After
    public void resetProcess() throws Exception {
        AppDriver.reset();
    }
}
