/*
 * Robolectric tests that start the app through AppDriver and check which page AppDriver.page
 * reports and which footer entry is selected after a launch, footer clicks, the back key, a side
 * navigation menu action and launch extras. Before each test, putExampleEvent hands
 * AppDriver.exampleEvent() to AppDriver.putEvent. The two helpers read views from the activity:
 * headerTitle gets the header text, and footer finds a footer child by its tag. Steps that don't
 * go through AppDriver.startApp or AppDriver.click are followed by AppDriver.idle() before any
 * check.
 */
package mwg.com.zendemex.fiesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.pages.congress.ScheduleFragment;
import br.com.zendemex.core.pages.exhibitors.ExhibitorsFragment;
import br.com.zendemex.core.pages.network.profile.LoginFragment;
import br.com.zendemex.core.pages.notifications.NotificationDetailFragment;
import br.com.zendemex.core.pages.splash.SplashActivity;
import br.com.zendemex.core.pages.sponsors.SponsorsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mwg.com.zendemex.fiesp.pages.AceleraHomeFragment;

/**
 * Jobs 1 and 2: the start from the launcher and the navigation shell around the pages.
 */
public class ShellTest extends AppTest {

    /**
     * Runs before every test, so each test starts from the same example event.
     */
    @Before
    public void putExampleEvent() throws Exception {
        AppDriver.putEvent(AppDriver.exampleEvent());
    }

    private static String headerTitle(ZendeMexActivity activity) {
        return ((TextView) activity.findViewById(R.id.textHeaderTitle)).getText().toString();
    }

    /**
     * The search stays inside divFooter, so views elsewhere with the same tag are ignored. If no
     * footer child has the tag, this returns null, and the callers' isSelected() then throws a
     * NullPointerException.
     */
    private static View footer(ZendeMexActivity activity, String page) {
        return activity.findViewById(R.id.divFooter).findViewWithTag(page);
    }

    @Test
    public void launcherOpensTheHomePage() {
        ZendeMexActivity activity = AppDriver.startApp();

        assertTrue(AppDriver.page(activity) instanceof AceleraHomeFragment);
        assertEquals("Início", headerTitle(activity));
        assertTrue(footer(activity, "Home").isSelected());
    }

    @Test
    public void footerOpensItsPageSelectedAndBackReturns() {
        ZendeMexActivity activity = AppDriver.startApp();

        AppDriver.click(footer(activity, "Keynote"));

        assertTrue(AppDriver.page(activity) instanceof ScheduleFragment);
        assertTrue(footer(activity, "Keynote").isSelected());
        // Selecting Keynote must clear Home, so one footer entry at a time is selected.
        assertFalse(footer(activity, "Home").isSelected());

        activity.onBackPressed();
        AppDriver.idle();

        assertTrue(AppDriver.page(activity) instanceof AceleraHomeFragment);
        assertTrue(footer(activity, "Home").isSelected());
    }

    @Test
    public void pageNeedingSignInOpensLoginWhileNoOneIsSignedIn() {
        ZendeMexActivity activity = AppDriver.startApp();

        AppDriver.click(footer(activity, "Networking"));

        assertTrue(AppDriver.page(activity) instanceof LoginFragment);
        // With GONE, the header takes no space, so the login page is shown without the shell
        // header.
        assertEquals(View.GONE, activity.findViewById(R.id.divHeader).getVisibility());
    }

    @Test
    public void sideNavigationOpensTheChosenPage() {
        ZendeMexActivity activity = AppDriver.startApp();

        activity.openSideNavigation();
        AppDriver.idle();
        android.support.design.widget.NavigationView navigation = activity.findViewById(R.id.sideNavigation);
        // performIdentifierAction runs the menu item's action as if the user had chosen it; flags
        // 0 asks for no extra behaviour.
        navigation.getMenu().performIdentifierAction(R.id.nav_home_exhibitors, 0);
        AppDriver.idle();

        assertTrue(AppDriver.page(activity) instanceof ExhibitorsFragment);
        assertTrue(footer(activity, "Exhibitors").isSelected());
    }

    @Test
    public void startExtrasOpenTheirPage() {
        // The start goes through SplashActivity with a Notification extra and must end on the
        // notification's detail page, not on the home page.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("Notification", "n1");
        ZendeMexActivity activity = AppDriver.startApp(launch);

        assertTrue(AppDriver.page(activity) instanceof NotificationDetailFragment);
        assertEquals("Bem-vindo", ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());

        Intent navigate = new Intent(RuntimeEnvironment.getApplication(), ZendeMexActivity.class)
                .putExtra("NAVIGATE", "sponsors");
        // A second ZendeMexActivity is built directly with the NAVIGATE extra, which skips the
        // splash screen; Robolectric's setup() drives it through create, start and resume.
        ZendeMexActivity second = Robolectric.buildActivity(ZendeMexActivity.class, navigate).setup().get();
        AppDriver.idle();

        assertTrue(AppDriver.page(second) instanceof SponsorsFragment);
    }
}
