package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.DateTimeHelper;
import br.com.zendemex.core.helpers.ModelHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A note taken on a keynote. uID is the id of the device that wrote it; notes are looked up by
 * that child.
 */
public class ProfileNote {

    private String id;
    private String title;
    private String text;
    private String keynote;
    private String uID;
    private Date dateTime;

    /**
     * A new note is dated now.
     */
    public ProfileNote() {
        // Calendar.getInstance() uses the default time zone, but only the instant is kept in the
        // Date.
        this.dateTime = Calendar.getInstance().getTime();
    }

    /**
     * Unlike the no-argument constructor, no date is filled in here; the date comes only from the
     * map.
     */
    public ProfileNote(String id, Map<String, Object> map) {
        this.id = id;
        this.title = ModelHelper.GetString(map, "Title");
        this.text = ModelHelper.GetString(map, "Text");
        this.keynote = ModelHelper.GetString(map, "Keynote");
        this.uID = ModelHelper.GetString(map, "uID");
        // This key has to stay the one toMap writes the ISO string under.
        this.dateTime = ModelHelper.GetDate(map, "DateTime");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getKeynote() {
        return keynote;
    }

    public void setKeynote(String keynote) {
        this.keynote = keynote;
    }


    /**
     * uID is written by toMap under the key the map constructor reads.
     */
    public void setuID(String uID) {
        this.uID = uID;
    }

    public Date getDateTime() {
        return dateTime;
    }

    /**
     * The id is not written: the note is stored under it. A null date is left out, since a null
     * stored under DateTime would not read back.
     */
    public Map<String, Object> toMap() {
        // The keys match the ones the map constructor reads, so a written note reads back the
        // same.
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("Title", title);
        fields.put("Text", text);
        fields.put("Keynote", keynote);
        fields.put("uID", uID);
        if (dateTime != null) {
            fields.put("DateTime", DateTimeHelper.toIsoString(dateTime));
        }

        return fields;
    }
}
