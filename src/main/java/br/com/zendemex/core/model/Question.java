package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * One question of the event rating, with the notes already given keyed by device id.
 */
public class Question {

    private String id;
    private String title;
    private String icon;
    private long order;
    private Map<String, Long> ratings;

    /** The note chosen on this device, not read from the data. */
    private long currentNote;

    public Question(String id, Map<String, Object> map) {
        this.id = id;
        this.title = ModelHelper.GetString(map, "Title");
        this.icon = ModelHelper.GetString(map, "Icon");
        this.order = ModelHelper.GetLong(map, "Order");

        this.ratings = new HashMap<>();
        // Ratings maps a device id to the note given on that device.
        Map<String, Object> allRatings = ModelHelper.GetComplexClass(map, "Ratings");
        // When Ratings is absent, the empty map built above is kept.
        if (allRatings != null) {
            for (Map.Entry<String, Object> entry : allRatings.entrySet()) {
                // Each value must be a Long or the cast throws ClassCastException. A null value
                // passes the cast and is stored as null.
                this.ratings.put(entry.getKey(), (Long) entry.getValue());
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public long getOrder() {
        return order;
    }

    /**
     * Never null; empty when nobody has rated yet.
     */
    public Map<String, Long> getRatings() {
        return ratings;
    }

    public long getCurrentNote() {
        return currentNote;
    }

    public void setCurrentNote(long currentNote) {
        this.currentNote = currentNote;
    }
}
