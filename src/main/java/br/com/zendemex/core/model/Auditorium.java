/*
 * An auditorium read from a map, with its id passed in separately. The title and both colour
 * strings come from ModelHelper.GetString, and since there are no setters the object is fixed once
 * built.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.Map;

public class Auditorium {

    private String id;
    private String title;
    private String backgroundColor;
    private String featuredColor;

    public Auditorium(String id, Map<String, Object> map) {
        this.id = id;
        this.title = ModelHelper.GetString(map, "Title");
        this.backgroundColor = ModelHelper.GetString(map, "BackgroundColor");
        this.featuredColor = ModelHelper.GetString(map, "FeaturedColor");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getFeaturedColor() {
        return featuredColor;
    }
}
