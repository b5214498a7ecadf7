/*
 * An event location read from a map with ModelHelper.GetString, with its id passed in separately.
 * Title, address and description are fixed once built, as there are no setters.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.Map;

public class EventLocation {

    private String id;
    private String title;
    private String address;
    private String description;

    public EventLocation(String id, Map<String, Object> map) {
        this.id = id;
        this.title = ModelHelper.GetString(map, "Title");
        this.address = ModelHelper.GetString(map, "Address");
        this.description = ModelHelper.GetString(map, "Description");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }
}
