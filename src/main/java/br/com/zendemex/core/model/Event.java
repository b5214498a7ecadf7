/*
 * Root event model that turns one nested map of event data into typed sections: about, congress,
 * timelines, sponsors, notifications, galleries and more. The default constructor gives most
 * sections empty values, and the map constructor then calls loadData, which replaces a section
 * only when its key is present. Collections built from keyed maps pass each entry key to the item,
 * and the find methods scan those lists for the first item with a matching id.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.ArrayList;
import java.util.Map;

public class Event {

    /**
     * Event rating, received keynotes, auditoriums, exhibitors and the partner image get no
     * default here, so they stay null unless loaded or set.
     */
    public Event() {
        this.about = new About();
        this.congress = new Congress();
        this.timelines = new ArrayList<Timeline>();
        this.informations = new ArrayList<Information>();
        this.eventMaps = new ArrayList<EventMap>();
        this.eventSponsors = new EventSponsors();
        this.notifications = new ArrayList<Notification>();
        this.photoGalleries = new ArrayList<>();
        this.banners = new ArrayList<>();
        this.eventLocations = new ArrayList<>();
    }

    public Event(Map<String, Object> data) {
        // Running the default constructor first means sections absent from data keep their empty
        // defaults rather than null.
        this();
        loadData(data);
    }

    /**
     * Returns this after loading, or null when data is null, in which case no field changes; the
     * constructor ignores the returned value.
     */
    protected Event loadData(Map<String, Object> data) {
        if (data == null) return null;

        // Assigned on every non-null load, so a reload without the key replaces any earlier value
        // with whatever ModelHelper.GetString returns.
        this.partnerImage = ModelHelper.GetString(data, "PartnerImage");

        // Nested sections are cast to maps without checks, so a section of another shape fails
        // with ClassCastException.
        if (data.containsKey("AboutEvent")) {
            Map<String, Object> obj = (Map<String, Object>) data.get("AboutEvent");
            this.setAbout(new About(obj));
        }

        // A present Congress section replaces the default empty congress entirely; nothing from it
        // is merged.
        if (data.containsKey("Congress")) {
            Map<String, Object> obj = (Map<String, Object>) data.get("Congress");
            this.setCongress(new Congress(obj));
        }

        // Timeline and information items are built from entry values only, so their map keys are
        // not kept.
        if (data.containsKey("Timeline")) {
            this.timelines = new ArrayList<Timeline>();
            Map<String, Object> allTimeline = (Map<String, Object>) data.get("Timeline");
            for (Map.Entry<String, Object> entry : allTimeline.entrySet()) {
                Timeline timeline = new Timeline((Map<String, Object>) entry.getValue());
                this.timelines.add(timeline);
            }
        }

        if (data.containsKey("Informations")) {
            this.informations = new ArrayList<Information>();
            Map<String, Object> allInformations = (Map<String, Object>) data.get("Informations");
            for (Map.Entry<String, Object> entry : allInformations.entrySet()) {
                Information information = new Information((Map<String, Object>) entry.getValue());
                this.informations.add(information);
            }
        }

        // Here and in later sections the entry key is passed as the item id, which the find
        // methods later compare against.
        if (data.containsKey("EventMaps")) {
            this.eventMaps = new ArrayList<EventMap>();
            Map<String, Object> allEventMaps = (Map<String, Object>) data.get("EventMaps");
            for (Map.Entry<String, Object> entry : allEventMaps.entrySet()) {
                EventMap map = new EventMap(entry.getKey(), (Map<String, Object>) entry.getValue());
                this.eventMaps.add(map);
            }
        }

        // A present section replaces the default sponsors object; see EventSponsors for lists left
        // null when their keys are missing.
        if (data.containsKey("Sponsors")) {
            Map<String, Object> obj = (Map<String, Object>) data.get("Sponsors");
            this.eventSponsors = new EventSponsors(obj);
        }

        // Rating questions receive the entry key along with their field map.
        if (data.containsKey("EventRating")) {
            this.eventRating = new ArrayList<>();
            Map<String, Object> allQuestions = (Map<String, Object>) data.get("EventRating");
            for (Map.Entry<String, Object> entry : allQuestions.entrySet()) {
                Question question = new Question(entry.getKey(), (Map<String, Object>) entry.getValue());
                this.eventRating.add(question);
            }
        }

        // Left null when the key is absent, since neither constructor sets it.
        if (data.containsKey("ReceiveKeynotes")) {
            Map<String, Object> obj = (Map<String, Object>) data.get("ReceiveKeynotes");
            this.receiveKeynotes = new ReceiveKeynotes(obj);
        }

        if (data.containsKey("EventRating")) {
            this.eventRating = new ArrayList<>();
            Map<String, Object> allQuestions = (Map<String, Object>) data.get("EventRating");
            for (Map.Entry<String, Object> entry : allQuestions.entrySet()) {
                Question question = new Question(entry.getKey(), (Map<String, Object>) entry.getValue());
                this.eventRating.add(question);
            }
        }

        if (data.containsKey("Notifications")) {
            // The list is rebuilt from scratch, so notifications loaded earlier do not survive a
            // reload.
            this.notifications = new ArrayList<>();
            Map<String, Object> allNotifications = (Map<String, Object>) data.get("Notifications");
            for (Map.Entry<String, Object> entry : allNotifications.entrySet()) {
                Map<String, Object> obj = (Map<String, Object>) entry.getValue();
                // Only notifications whose "State" is "Sent" are kept; an entry with state "Draft"
                // or with no "State" key is skipped, so findNotification cannot return it.
                if (obj.containsKey("State") && ModelHelper.GetString(obj, "State").equals("Sent")) {
                    this.notifications.add(new Notification(entry.getKey(), obj));
                }
            }
        }

        // Auditoriums, photo galleries, exhibitors, banners and locations follow the same pattern
        // of one item per entry, built with the entry key.
        if (data.containsKey("Auditoriums")) {
            this.auditoriums = new ArrayList<>();
            Map<String, Object> allFields = (Map<String, Object>) data.get("Auditoriums");
            for (Map.Entry<String, Object> entry : allFields.entrySet()) {
                Map<String, Object> obj = (Map<String, Object>) entry.getValue();
                this.auditoriums.add(new Auditorium(entry.getKey(), obj));
            }
        }

        if (data.containsKey("PhotoGalleries")) {
            this.photoGalleries = new ArrayList<>();
            Map<String, Object> allFields = (Map<String, Object>) data.get("PhotoGalleries");
            for (Map.Entry<String, Object> entry : allFields.entrySet()) {
                Map<String, Object> obj = (Map<String, Object>) entry.getValue();
                this.photoGalleries.add(new PhotoGallery(entry.getKey(), obj));
            }
        }

        if (data.containsKey("Exhibitors")) {
            this.exhibitors = new ArrayList<>();
            Map<String, Object> allFields = (Map<String, Object>) data.get("Exhibitors");
            for (Map.Entry<String, Object> entry : allFields.entrySet()) {
                Map<String, Object> obj = (Map<String, Object>) entry.getValue();
                this.exhibitors.add(new Exhibitor(entry.getKey(), obj));
            }
        }

        if (data.containsKey("Banners")) {
            this.banners = new ArrayList<>();
            Map<String, Object> allFields = (Map<String, Object>) data.get("Banners");
            for (Map.Entry<String, Object> entry : allFields.entrySet()) {
                Map<String, Object> obj = (Map<String, Object>) entry.getValue();
                this.banners.add(new Banner(entry.getKey(), obj));
            }
        }

        if (data.containsKey("EventLocations")) {
            this.eventLocations = new ArrayList<>();
            @SuppressWarnings("unchecked")
            Map<String, Object> allFields = (Map<String, Object>) data.get("EventLocations");
            for (Map.Entry<String, Object> entry : allFields.entrySet()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> obj = (Map<String, Object>) entry.getValue();
                this.eventLocations.add(new EventLocation(entry.getKey(), obj));
            }
        }

        return this;
    }

    /**
     * Fields below are filled by loadData and exposed through plain getters and setters that store
     * the given reference.
     */
    private String partnerImage;

    private About about;

    /**
     * Starts as an empty Congress so its lookups and filters work before any data loads.
     */
    private Congress congress;

    private ArrayList<Timeline> timelines;

    private ArrayList<Information> informations;

    private ArrayList<EventMap> eventMaps;

    private EventSponsors eventSponsors;

    /**
     * Null until an "EventRating" section is loaded or set.
     */
    private ArrayList<Question> eventRating;

    private ReceiveKeynotes receiveKeynotes;

    /**
     * Holds only notifications with state "Sent" when filled by loadData.
     */
    private ArrayList<Notification> notifications;

    private ArrayList<Auditorium> auditoriums;

    private ArrayList<PhotoGallery> photoGalleries;

    private ArrayList<Exhibitor> exhibitors;

    private ArrayList<Banner> banners;

    /**
     * Built from the "EventLocations" map, each location given its entry key.
     */
    private ArrayList<EventLocation> eventLocations;

    public String getPartnerImage() {
        return partnerImage;
    }

    public void setPartnerImage(String partnerImage) {
        this.partnerImage = partnerImage;
    }

    public About getAbout() {
        return about;
    }

    public void setAbout(About about) {
        this.about = about;
    }

    public Congress getCongress() {
        return congress;
    }

    public void setCongress(Congress congress) {
        this.congress = congress;
    }

    public ArrayList<Timeline> getTimelines() {
        return timelines;
    }

    public void setTimelines(ArrayList<Timeline> timelines) {
        this.timelines = timelines;
    }

    public ArrayList<Information> getInformations() {
        return informations;
    }

    public void setInformations(ArrayList<Information> informations) {
        this.informations = informations;
    }

    public ArrayList<EventMap> getEventMaps() {
        return eventMaps;
    }

    public void setEventMaps(ArrayList<EventMap> eventMaps) {
        this.eventMaps = eventMaps;
    }

    public EventSponsors getEventSponsors() {
        return eventSponsors;
    }

    public void setEventSponsors(EventSponsors eventSponsors) {
        this.eventSponsors = eventSponsors;
    }

    public ArrayList<Question> getEventRating() {
        return eventRating;
    }

    public void setEventRating(ArrayList<Question> eventRating) {
        this.eventRating = eventRating;
    }

    public ReceiveKeynotes getReceiveKeynotes() {
        return receiveKeynotes;
    }

    public void setReceiveKeynotes(ReceiveKeynotes receiveKeynotes) {
        this.receiveKeynotes = receiveKeynotes;
    }

    public ArrayList<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<Notification> notifications) {
        this.notifications = notifications;
    }

    public ArrayList<Auditorium> getAuditoriums() {
        return auditoriums;
    }

    public void setAuditoriums(ArrayList<Auditorium> auditoriums) {
        this.auditoriums = auditoriums;
    }

    public ArrayList<PhotoGallery> getPhotoGalleries() {
        return photoGalleries;
    }

    public void setPhotoGalleries(ArrayList<PhotoGallery> photoGalleries) {
        this.photoGalleries = photoGalleries;
    }

    public ArrayList<Exhibitor> getExhibitors() {
        return exhibitors;
    }

    public void setExhibitors(ArrayList<Exhibitor> exhibitors) {
        this.exhibitors = exhibitors;
    }

    public ArrayList<Banner> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<Banner> banners) {
        this.banners = banners;
    }

    public ArrayList<EventLocation> getEventLocations() {
        return eventLocations;
    }

    public void setEventLocations(ArrayList<EventLocation> eventLocations) {
        this.eventLocations = eventLocations;
    }

    /**
     * Notification, auditorium, gallery, exhibitor, banner and map lookups all scan their list in
     * order and return the first id match, or null when the list is null or nothing matches.
     */
    public Notification findNotification(String notificationId) {
        if (this.notifications == null) {
            return null;
        } else {
            // The list holds only sent notifications, so an id of an unsent one gives null.
            for (Notification n : this.notifications) {
                if (n.getId().equals(notificationId)) {
                    return n;
                }
            }

            return null;
        }
    }

    public Auditorium findAuditorium(String auditoriumId) {
        // Auditoriums stay null until loaded, so this guard is what keeps a lookup on a fresh
        // event from failing.
        if (auditoriums == null)
            return null;

        for (Auditorium a : auditoriums) {
            // Each stored auditorium needs a non-null id, since equals is called on it.
            if (a.getId().equals(auditoriumId))
                return a;
        }

        return null;
    }

    public PhotoGallery findGallery(String galleryId) {
        // Galleries default to an empty list, so a null here comes only from
        // setPhotoGalleries(null).
        if (photoGalleries == null)
            return null;

        for (PhotoGallery g : photoGalleries) {
            if (g.getId().equals(galleryId))
                return g;
        }

        return null;
    }

    public Exhibitor findExhibitor(String exhibitorId) {
        // Exhibitors, like auditoriums, have no default list, making this null check necessary on
        // a fresh event.
        if (exhibitors == null)
            return null;

        for (Exhibitor e : exhibitors) {
            if (e.getId().equals(exhibitorId))
                return e;
        }

        return null;
    }

    public Banner findBanner(String bannerId) {
        // Banners also default to empty; a null list only comes from setBanners(null).
        if (banners == null)
            return null;

        for (Banner b : banners) {
            if (b.getId().equals(bannerId))
                return b;
        }

        return null;
    }

    public EventMap findEventMap(String mapId) {
        // Event maps default to empty too; a null list only comes from setEventMaps(null).
        if (eventMaps == null)
            return null;

        for (EventMap m : eventMaps) {
            if (m.getId().equals(mapId))
                return m;
        }

        return null;
    }
}
