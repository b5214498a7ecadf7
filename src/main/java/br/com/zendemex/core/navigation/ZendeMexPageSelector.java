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

/**
 * Maps page names to fragments; each select method is protected so a subclass can replace a single
 * page, and unknown names go to selectOthers.
 */
public class ZendeMexPageSelector implements IPageSelector {

    @Override
    public Fragment selectPage(String pageName) {
        return selectPage(pageName, null);
    }

    /**
     * Returns null for an empty or unknown name, so callers must handle a missing page.
     */
    @Override
    public Fragment selectPage(String pageName, HashMap<String, Object> parameters) {


        if (TextUtils.isEmpty(pageName)) {
            return null;
        }

        Fragment fragment = null;

        // Matching ignores case, and every case label must be upper case to ever match; these
        // labels line up with the Pages enum names once upper-cased.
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
            default:
                fragment = selectOthers(pageName, parameters);
                break;
        }

        return fragment;
    }

    protected Fragment selectAbout(HashMap<String, Object> parameters) {
        Fragment fragment = new AboutFragment();
        return fragment;
    }

    protected Fragment selectChat(HashMap<String, Object> parameters) {
        Fragment fragment = new ChatFragment();
        return fragment;
    }

    protected Fragment selectEventMap(HashMap<String, Object> parameters) {
        Fragment fragment = new EventMapListFragment();
        return fragment;
    }

    protected Fragment selectEventRating(HashMap<String, Object> parameters) {
        Fragment fragment = new EventRatingFragment();
        return fragment;
    }

    protected Fragment selectExhibitors(HashMap<String, Object> parameters) {
        Fragment fragment = new ExhibitorsFragment();
        return fragment;
    }

    protected Fragment selectHome(HashMap<String, Object> parameters) {
        Fragment fragment = new HomeTimelineFragment();
        return fragment;
    }

    protected Fragment selectGallery(HashMap<String, Object> parameters) {
        GalleryListFragment fragment = new GalleryListFragment();
        return fragment;
    }

    protected Fragment selectInformation(HashMap<String, Object> parameters) {
        Fragment fragment = new InformationsFragment();
        return fragment;
    }

    protected Fragment selectKeynote(HashMap<String, Object> parameters) {
        Fragment fragment = new ScheduleFragment();
        return fragment;
    }

    protected Fragment selectLocationEvent(HashMap<String, Object> parameters) {
        Fragment fragment = new LocationEventFragment();
        return fragment;
    }

    protected Fragment selectMyKeynotes(HashMap<String, Object> parameters) {
        Fragment fragment = new MyKeynoteFragment();
        return fragment;
    }

    protected Fragment selectNetworking(HashMap<String, Object> parameters) {
        Fragment fragment = new NetworkFragment();
        return fragment;
    }

    protected Fragment selectNotification(HashMap<String, Object> parameters) {
        Fragment fragment = new NotificationsFragment();
        return fragment;
    }

    protected Fragment selectSpeaker(HashMap<String, Object> parameters) {
        Fragment fragment = new SpeakerFragment();
        return fragment;
    }

    protected Fragment selectSponsor(HashMap<String, Object> parameters) {
        Fragment fragment = new SponsorsFragment();
        return fragment;
    }

    /**
     * Only this page uses the parameters; the other pages ignore them.
     */
    protected Fragment selectSharePhoto(HashMap<String, Object> parameters) {
        Fragment fragment = SharePhotoFragment.newInstance(parameters);
        return fragment;
    }

    /**
     * Hook for pages not listed above; returns null here so a subclass can add pages.
     */
    protected Fragment selectOthers(String pageName, HashMap<String, Object> parameters) {

        return null;
    }
}
