/*
 * A map of the event, read from a stored map and its id; title, image and location come from
 * ModelHelper.GetString. sortTitle orders a list of them by title.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class EventMap {

    private String id;
    private String title;
    private String image;
    private String location;

    public EventMap(String id, Map<String, Object> map) {
        this.id = id;
        this.title = ModelHelper.GetString(map, "Title");
        this.image = ModelHelper.GetString(map, "Image");
        this.location = ModelHelper.GetString(map, "Location");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Sorts in place ignoring case and returns the same list; a null title throws.
     */
    public static ArrayList<EventMap> sortTitle(ArrayList<EventMap> eventMaps) {
        Collections.sort(eventMaps, new Comparator<EventMap>() {
            @Override
            public int compare(EventMap lhs, EventMap rhs) {
                // Case is ignored, so "hall b" and "Hall B" compare equal, and because
                // Collections.sort is stable they keep their original relative order.
                return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
            }
        });
        return eventMaps;
    }
}
