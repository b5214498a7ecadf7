/*
 * A question to a keynote, built either new through the no-argument constructor and setters, or
 * from a stored map and its id. toMap writes back under the same keys the map constructor reads.
 * The date has no setter, so it is either the creation time or the stored one.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.DateTimeHelper;
import br.com.zendemex.core.helpers.ModelHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A question sent to a keynote. user is the profile id and uid the device id, so questions can be
 * found either way.
 */
public class KeynoteQuestion {

    private String id;
    private String keynote;
    private String user;
    private String uid;
    private String name;
    private String email;
    private String question;
    private String speaker;
    private Date dateTime;

    /**
     * A new question is dated now.
     */
    public KeynoteQuestion() {
        // Calendar.getInstance uses the default time zone and locale, but getTime gives the same
        // instant whatever the zone.
        this.dateTime = Calendar.getInstance().getTime();
    }

    /**
     * The date comes from the stored DateTime, not from the clock as in the no-argument
     * constructor.
     */
    public KeynoteQuestion(String id, Map<String, Object> map) {
        // The id is the key the question is stored under, not a field of the map.
        this.id = id;
        this.keynote = ModelHelper.GetString(map, "Keynote");
        this.user = ModelHelper.GetString(map, "User");
        this.uid = ModelHelper.GetString(map, "Uid");
        this.name = ModelHelper.GetString(map, "Name");
        this.email = ModelHelper.GetString(map, "Email");
        this.question = ModelHelper.GetString(map, "Question");
        this.speaker = ModelHelper.GetString(map, "Speaker");
        this.dateTime = ModelHelper.GetDate(map, "DateTime");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKeynote() {
        return keynote;
    }

    public void setKeynote(String keynote) {
        this.keynote = keynote;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public Date getDateTime() {
        return dateTime;
    }

    /**
     * The id is not written: the question is stored under it. A null date is left out, since a
     * null stored under DateTime would not read back.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> fields = new HashMap<>();
        // Every field except the date is put even when null.
        fields.put("Keynote", keynote);
        fields.put("User", user);
        fields.put("Uid", uid);
        fields.put("Name", name);
        fields.put("Email", email);
        fields.put("Question", question);
        fields.put("Speaker", speaker);
        if (dateTime != null) {
            // Written as an ISO string through DateTimeHelper. A question built new always has a
            // date here, since the no-argument constructor sets it.
            fields.put("DateTime", DateTimeHelper.toIsoString(dateTime));
        }

        return fields;
    }
}
