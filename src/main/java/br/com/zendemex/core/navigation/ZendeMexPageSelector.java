/*
 * Turns a page name into a new fragment for that page. The name is upper-cased and matched against
 * a fixed set of names, each routed to a protected hook that a subclass can override to change
 * which fragment the page opens. Names outside the set go to selectOthers. Every call creates a
 * new fragment instance, and only the share-photo hook uses the parameters.
 */
package br.com.zendemex.core.navigation;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import br.com.zendemex.core.pages.about.AboutFragment;
import br.com.zendemex.core.pages.chat.ChatFragment;
import br.com.zendemex.core.pages.congress.ScheduleFragment;
import br.com.zendemex.core.pages.congress.speaker.SpeakerFragment;
import br.com.zendemex.core.pages.eventMap.EventMapListFragment;
import br.com.zendemex.core.pages.eventRating.EventRatingFragment;
import br.com.zendemex.core.pages.exhibitors.ExhibitorsFragment;
import br.com.zendemex.core.pages.home.HomeTimelineFragment;
import br.com.zendemex.core.pages.informations.InformationsFragment;
import br.com.zendemex.core.pages.locationEvent.LocationEventFragment;
import br.com.zendemex.core.pages.myKeynotes.MyKeynoteFragment;
import br.com.zendemex.core.pages.network.NetworkFragment;
import br.com.zendemex.core.pages.notifications.NotificationsFragment;
import br.com.zendemex.core.pages.photoGalleries.GalleryListFragment;
import br.com.zendemex.core.pages.sharePhoto.SharePhotoFragment;
import br.com.zendemex.core.pages.sponsors.SponsorsFragment;

import java.util.HashMap;
import java.util.Locale;

public class ZendeMexPageSelector implements IPageSelector {

    @Override
    public Fragment selectPage(String pageName) {
        return selectPage(pageName, null);
    }

    @Override
    public Fragment selectPage(String pageName, HashMap<String, Object> parameters) {


        // A null or empty name returns null before any hook runs.
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }

        Fragment fragment = null;

        // Locale.ROOT keeps matching independent of the device language; in a Turkish locale, for
        // example, "information" would otherwise upper-case with a dotted İ and miss the
        // INFORMATION case. GALLERY has no Pages constant, so it is reached only through a string
        // or a resource name.
        switch (pageName.toUpperCase(Locale.ROOT)) {
            case "ABOUT":
                fragment = selectAbout(parameters);
                break;
            case "CHAT":
                fragment = selectChat(parameters);
                break;
            case "EVENTMAP":
                fragment = selectEventMap(parameters);
                break;
            case "EVENTRATING":
                fragment = selectEventRating(parameters);
                break;
            case "EXHIBITORS":
                fragment = selectExhibitors(parameters);
                break;
            case "HOME":
                fragment = selectHome(parameters);
                break;
            case "GALLERY":
                fragment = selectGallery(parameters);
                break;
            case "INFORMATION":
                fragment = selectInformation(parameters);
                break;
            case "KEYNOTE":
                fragment = selectKeynote(parameters);
                break;
            case "LOCATIONEVENT":
                fragment = selectLocationEvent(parameters);
                break;
            case "MYKEYNOTES":
                fragment = selectMyKeynotes(parameters);
                break;
            case "NETWORKING":
                fragment = selectNetworking(parameters);
                break;
            case "NOTIFICATION":
                fragment = selectNotification(parameters);
                break;
            case "SPONSORS":
                fragment = selectSponsor(parameters);
                break;
            case "SPEAKER":
                fragment = selectSpeaker(parameters);
                break;
            case "SHAREPHOTO":
                fragment = selectSharePhoto(parameters);
                break;
            // Any other name reaches selectOthers, including one that differs only by spaces or
            // underscores.
            default:
                fragment = selectOthers(pageName, parameters);
                break;
        }

        return fragment;
    }

    /**
     * From here on, each hook ignores its parameters and returns a fresh fragment, except
     * selectSharePhoto.
     */
    protected Fragment selectAbout(HashMap<String, Object> parameters) {
        return new AboutFragment();
    }

    protected Fragment selectChat(HashMap<String, Object> parameters) {
        return new ChatFragment();
    }

    protected Fragment selectEventMap(HashMap<String, Object> parameters) {
        return new EventMapListFragment();
    }

    protected Fragment selectEventRating(HashMap<String, Object> parameters) {
        return new EventRatingFragment();
    }

    protected Fragment selectExhibitors(HashMap<String, Object> parameters) {
        return new ExhibitorsFragment();
    }

    protected Fragment selectHome(HashMap<String, Object> parameters) {
        return new HomeTimelineFragment();
    }

    protected Fragment selectGallery(HashMap<String, Object> parameters) {
        return new GalleryListFragment();
    }

    protected Fragment selectInformation(HashMap<String, Object> parameters) {
        return new InformationsFragment();
    }

    /**
     * The KEYNOTE page name opens ScheduleFragment.
     */
    protected Fragment selectKeynote(HashMap<String, Object> parameters) {
        return new ScheduleFragment();
    }

    protected Fragment selectLocationEvent(HashMap<String, Object> parameters) {
        return new LocationEventFragment();
    }

    protected Fragment selectMyKeynotes(HashMap<String, Object> parameters) {
        return new MyKeynoteFragment();
    }

    protected Fragment selectNetworking(HashMap<String, Object> parameters) {
        return new NetworkFragment();
    }

    protected Fragment selectNotification(HashMap<String, Object> parameters) {
        return new NotificationsFragment();
    }

    protected Fragment selectSpeaker(HashMap<String, Object> parameters) {
        return new SpeakerFragment();
    }

    protected Fragment selectSponsor(HashMap<String, Object> parameters) {
        return new SponsorsFragment();
    }

    /**
     * The only hook that forwards the parameters; they are null when the caller used an overload
     * without them.
     */
    protected Fragment selectSharePhoto(HashMap<String, Object> parameters) {
        return SharePhotoFragment.newInstance(parameters);
    }

    /**
     * Fallback for names outside the switch. It returns null here, so an unknown page yields no
     * fragment unless a subclass overrides this to handle extra names.
     */
    protected Fragment selectOthers(String pageName, HashMap<String, Object> parameters) {

        return null;
    }
}
