/*
 * A notification read from a stored map and its id; title and description come from
 * ModelHelper.GetString, and nothing changes after construction.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.Map;

public class Notification {

    private String id;
    private String title;
    private String description;

    public Notification(String id, Map<String, Object> map) {
        this.id = id;
        this.title = ModelHelper.GetString(map, "Title");
        this.description = ModelHelper.GetString(map, "Description");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
