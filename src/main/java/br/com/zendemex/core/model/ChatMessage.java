/*
 * One chat message, built either empty and filled through setters, or from a stored map and its
 * id. toMap writes back under the same keys the map constructor reads.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.DateTimeHelper;
import br.com.zendemex.core.helpers.ModelHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChatMessage {

    private String id;
    private String text;
    private String user;
    private Date dateTime;
    private String photoURL;

    /**
     * Leaves every field null; photoURL has no setter, so a message built this way writes a null
     * PhotoURL.
     */
    public ChatMessage() {
    }

    /**
     * The id is the key the message is stored under, not a field of the map.
     */
    public ChatMessage(String id, Map<String, Object> map) {
        this.id = id;
        this.text = ModelHelper.GetString(map, "Text");
        this.user = ModelHelper.GetString(map, "User");
        this.dateTime = ModelHelper.GetDate(map, "DateTime");
        this.photoURL = ModelHelper.GetString(map, "PhotoURL");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    /**
     * The id is not written: the message is stored under it. A null date is left out, since a
     * null stored under DateTime would not read back.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("Text", text);
        fields.put("User", user);
        if (dateTime != null) {
            fields.put("DateTime", DateTimeHelper.toIsoString(dateTime));
        }
        // Put even when null, unlike DateTime.
        fields.put("PhotoURL", photoURL);

        return fields;
    }
}
