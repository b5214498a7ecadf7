package br.com.zendemex.core.mainPage;

import android.app.Application;
import android.support.v4.app.Fragment;

import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.firebase.OnProfileChange;
import br.com.zendemex.core.model.Event;
import br.com.zendemex.core.model.Profile;

import com.google.firebase.auth.FirebaseUser;

/**
 * Base of every page shown by ZendeMexActivity. A page describes its header and footer with a
 * NavigationLayout, which the activity applies while the page is on screen.
 */
public class ZendeMexFragment extends Fragment {

    /**
     * Kept so every resume reapplies it; the activity shows only the layout last reported.
     */
    private NavigationLayout navigationLayout;
    private boolean needAuth;

    /**
     * May be called before the page is attached; the layout is applied when the page resumes, or at
     * once when it already has.
     */
    public void setNavigationLayout(NavigationLayout navigationLayout) {
        this.navigationLayout = navigationLayout;
        if (isResumed()) {
            // When not resumed it waits for onResume, so a page off screen never changes the
            // header.
            getAppActivity().onFragmentInteraction(navigationLayout);
        }
    }

    public NavigationLayout getNavigationLayout() {
        return navigationLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the back stack resumes the page, which restores its header and footer.
        if (navigationLayout != null) {
            getAppActivity().onFragmentInteraction(navigationLayout);
        }
    }

    /**
     * A page that needs a signed-in user is replaced by the login page while no one is signed in.
     */
    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    public boolean isNeedAuth() {
        return needAuth;
    }

    public ZendeMexActivity getAppActivity() {
        // Null while detached; any other host activity throws ClassCastException.
        return (ZendeMexActivity) getActivity();
    }

    public Application getApplication() {
        // Throws while detached, since getActivity() is then null.
        return getActivity().getApplication();
    }

    public FirebaseInstance getFirebaseInstance() {
        return FirebaseInstance.getInstance();
    }

    public Event getEvent() {
        return getFirebaseInstance().getEvent();
    }

    public Profile getProfile() {
        return getFirebaseInstance().getProfile();
    }

    public FirebaseUser getUser() {
        return getFirebaseInstance().getFirebaseAuth().getCurrentUser();
    }

    /**
     * Does nothing when no user is signed in; while the signed-in user's profile is not loaded yet,
     * the callback waits for it.
     */
    protected void validateProfile(OnProfileChange onProfileChange) {
        if (getUser() != null) {
            Profile profile = getProfile();
            // A profile without an id counts as not loaded yet.
            if (profile == null || profile.getId() == null) {
                getFirebaseInstance().setCurrentUser(onProfileChange);
            } else if (onProfileChange != null) {
                onProfileChange.onProfileChange(profile);
            }
        }
    }
}
