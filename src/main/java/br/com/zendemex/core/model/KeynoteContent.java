/*
 * A keynote's title and description, read from a map with ModelHelper.GetString and fixed once
 * built; it has no id of its own.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.Map;

public class KeynoteContent {

    private String title;
    private String description;

    public KeynoteContent(Map<String, Object> map) {
        this.title = ModelHelper.GetString(map, "Title");
        this.description = ModelHelper.GetString(map, "Description");
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
