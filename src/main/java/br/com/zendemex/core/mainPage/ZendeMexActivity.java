/*
 * Hosts every page in one content frame, with a header, a footer and a side drawer around it.
 * Pages open through navigateTo: from the footer, the drawer, the launching intent or page code. A
 * page that needs a signed-in user is routed through the login page first. Each page hands its
 * NavigationLayout to onFragmentInteraction, which rebuilds the header and footer to match. A page
 * may also register a back handler, an activity-result receiver and an intent waiting for a
 * permission. The back handler is dropped at every navigation; the receiver stays until replaced,
 * and the parked intent stays until it is started.
 */
package br.com.zendemex.core.mainPage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.navigation.OnNavigationListener;
import br.com.zendemex.core.navigation.Pages;
import br.com.zendemex.core.navigation.SelectorManager;
import br.com.zendemex.core.pages.chat.ChatMessageFragment;
import br.com.zendemex.core.pages.network.profile.LoginFragment;
import br.com.zendemex.core.pages.notifications.NotificationDetailFragment;

/**
 * The main activity: a header and a footer around the page shown, and a side navigation. Each page
 * tells it how the header and footer look through its NavigationLayout.
 */
public class ZendeMexActivity extends AppCompatActivity implements OnNavigationListener {

    /**
     * Request code of the permission asked for before starting the intent parked by setIntentRequest.
     */
    public static final int REQUEST_INTENT_PERMISSION = 614;

    private DrawerLayout drawerLayout;
    private View divHeader;
    private TextView textHeaderTitle;
    private LinearLayout divHeaderButtons;
    private ImageButton buttonOptionsMenu;
    private EditText textSearch;
    private ViewGroup divFooter;

    private NavigationLayout navigationLayout;
    private OnBackEvent backEvent;
    private OnActivityResult activityResult;
    private Intent intentRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zendemex);

        // These views are looked up once and reused by every later header and footer update.
        drawerLayout = findViewById(R.id.drawerLayout);
        divHeader = findViewById(R.id.divHeader);
        textHeaderTitle = findViewById(R.id.textHeaderTitle);
        divHeaderButtons = findViewById(R.id.divHeaderButtons);
        buttonOptionsMenu = findViewById(R.id.buttonOptionsMenu);
        textSearch = findViewById(R.id.textSearch);
        divFooter = findViewById(R.id.divFooter);

        findViewById(R.id.buttonSideMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSideNavigation();
            }
        });

        buttonOptionsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsMenu();
            }
        });

        textSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The visibility check keeps the setText("") in onFragmentInteraction, which runs
                // after the box is hidden, from reporting an empty search to the new page.
                if (navigationLayout != null && navigationLayout.getOnSearched() != null
                        && textSearch.getVisibility() == View.VISIBLE) {
                    navigationLayout.getOnSearched().onSearched(textSearch, s.toString());
                }
            }
        });

        // Each footer button carries the name of its page as its tag.
        for (int i = 0; i < divFooter.getChildCount(); i++) {
            divFooter.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateTo(SelectorManager.selectPage((String) v.getTag()));
                }
            });
        }

        ((NavigationView) findViewById(R.id.sideNavigation)).setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Closing first leaves the drawer shut behind the new page, so a later
                        // back press goes to the back stack rather than to closing the drawer.
                        drawerLayout.closeDrawers();
                        navigateTo(SelectorManager.selectPage(item.getItemId()));
                        return true;
                    }
                });

        // On recreation the fragment manager restores the page that was showing, so the start page
        // opens only on a fresh launch; opening it again would stack a second page.
        if (savedInstanceState == null) {
            openStartPage(getIntent());
        }
    }

    /**
     * Opens the page the intent names: a notification, a chat or a page name; else the home page.
     */
    private void openStartPage(Intent intent) {
        // The extras are checked in the order below, so a notification wins over a chat and a chat
        // over a page name. For example, an intent with both ChatId and NAVIGATE extras opens the
        // chat. A missing extra and an empty one count alike.
        String notification = intent.getStringExtra("Notification");
        String chatId = intent.getStringExtra("ChatId");
        String page = intent.getStringExtra("NAVIGATE");

        if (!TextUtils.isEmpty(notification)) {
            navigateTo(NotificationDetailFragment.newInstance(notification));
        } else if (!TextUtils.isEmpty(chatId)) {
            navigateTo(ChatMessageFragment.newInstance(chatId));
        } else if (!TextUtils.isEmpty(page)) {
            navigateTo(SelectorManager.selectPage(page));
        } else {
            navigateTo(Pages.Home);
        }
    }

    public void navigateTo(Pages page) {
        navigateTo(SelectorManager.selectPage(page));
    }

    /**
     * Shows the page, keeping the one before it on the back stack. A page that needs a signed-in
     * user opens the login page first while no one is signed in; the login returns to it.
     */
    public void navigateTo(Fragment fragment) {
        // A null fragment leaves the current page and the back stack untouched.
        if (fragment == null) {
            return;
        }

        // Only ZendeMexFragment pages can ask for sign-in; other fragments are shown as they are.
        if (fragment instanceof ZendeMexFragment && ((ZendeMexFragment) fragment).isNeedAuth()
                && FirebaseInstance.getInstance().getFirebaseAuth().getCurrentUser() == null) {
            fragment = LoginFragment.newInstance(fragment);
        }

        // The old page's back handler must not outlive it; the new page sets its own if it wants
        // one.
        backEvent = null;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentFrame, fragment);
        // The first page is the bottom of the stack: back from it leaves the app.
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) != null) {
            transaction.addToBackStack(null);
        }
        // Pages also navigate from database callbacks, which may arrive while the activity is
        // stopped.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onFragmentInteraction(NavigationLayout layout) {
        // Kept so the search watcher and the options menu act on the layout of the page now shown.
        navigationLayout = layout;

        divHeader.setVisibility(layout.isNoHeader() ? View.GONE : View.VISIBLE);
        textHeaderTitle.setText(layout.getTitle());
        ViewGroup.LayoutParams params = divHeader.getLayoutParams();
        // A big header uses the shell_header_big dimension and 26 sp title text; a normal one uses
        // shell_header and 20 sp.
        params.height = getResources().getDimensionPixelSize(
                layout.isBigHeader() ? R.dimen.shell_header_big : R.dimen.shell_header);
        divHeader.setLayoutParams(params);
        textHeaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, layout.isBigHeader() ? 26 : 20);

        // Cleared first so the previous page's buttons do not stay in the header.
        divHeaderButtons.removeAllViews();
        for (NavigationLayout.HeaderButton headerButton : layout.getHeaderButtons()) {
            // Inflated with the header row as parent but not attached, so the button takes the
            // row's layout params; it is added afterwards, in the layout's order.
            ImageButton button = (ImageButton) getLayoutInflater().inflate(R.layout.view_header_button, divHeaderButtons, false);
            button.setId(headerButton.id);
            button.setImageResource(headerButton.drawable);
            button.setOnClickListener(headerButton.listener);
            divHeaderButtons.addView(button);
        }

        // Shown only for a nonzero menu, so the popup is built only for pages that set one.
        buttonOptionsMenu.setVisibility(layout.getMenu() != 0 ? View.VISIBLE : View.GONE);

        // The search box opens only when the page asks for it with showSearch.
        textSearch.setVisibility(View.GONE);
        textSearch.setText("");

        for (int i = 0; i < divFooter.getChildCount(); i++) {
            View footerButton = divFooter.getChildAt(i);
            // A footer button is selected only when its tag equals the constant's name. For
            // example, Keynote selects the button tagged "Keynote" and deselects every other one.
            footerButton.setSelected(layout.getFooterIconSelected().name().equals(footerButton.getTag()));
        }
    }

    /**
     * Text typed from now on reaches the layout's OnSearched, until the next applied layout hides
     * the box again.
     */
    public void showSearch() {
        textSearch.setVisibility(View.VISIBLE);
        textSearch.requestFocus();
    }

    private void showOptionsMenu() {
        // The listener is read once, when the popup opens, so the popup keeps calling it even if
        // another layout is applied while it is showing.
        final OnOptionsItemSelected listener = navigationLayout.getOnOptionsItemSelected();
        PopupMenu popupMenu = new PopupMenu(this, buttonOptionsMenu);
        // A new popup is built on every press, from the current layout's menu resource.
        popupMenu.inflate(navigationLayout.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.onOptionsItemSelected(item);
            }
        });
        popupMenu.show();
    }

    public void openSideNavigation() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * The page's back handler runs first; it lasts until the next navigation.
     */
    public void setBackEvent(OnBackEvent backEvent) {
        this.backEvent = backEvent;
    }

    @Override
    public void onBackPressed() {
        // A page handler that returns true consumes the press; one that returns false lets it fall
        // through to the drawer and then to the default behaviour.
        if (backEvent != null && backEvent.onBackPressed()) {
            return;
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        // The default pops the page back stack, or leaves the activity when the first page is
        // showing.
        super.onBackPressed();
    }

    public void setActivityResult(OnActivityResult activityResult) {
        // Unlike the back handler, this receiver is not cleared on navigation and keeps getting
        // results until it is replaced.
        this.activityResult = activityResult;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first, so results started from fragments are still routed to them; the
        // receiver then sees every result that reaches the activity.
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResult != null) {
            activityResult.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Parks an intent that needs a permission; it starts once request REQUEST_INTENT_PERMISSION is
     * granted.
     */
    public void setIntentRequest(Intent intentRequest) {
        this.intentRequest = intentRequest;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; after a denial the intent stays parked until it
        // is replaced.
        if (requestCode == REQUEST_INTENT_PERMISSION && intentRequest != null
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(intentRequest);
            // Cleared after starting, so a later grant for the same request code does not start it
            // again.
            intentRequest = null;
        }
    }

    /**
     * Loads the profile of the user who has just signed in.
     */
    public void addCurrentLoginUser() {
        FirebaseInstance.getInstance().setCurrentUser(null);
    }

    public void logoffCurrentUser() {
        FirebaseInstance.getInstance().getFirebaseAuth().signOut();
        FirebaseInstance.getInstance().setCurrentUser(null);
    }
}
