/*
 * Holds the event's about content, read field by field from a map with ModelHelper.GetString and
 * only read back afterwards.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.Map;

public class About {

    private String title;
    private String description;
    private String image;
    private String shareText;

    /**
     * Leaves every field null.
     */
    public About() {
    }

    /**
     * Each field comes from the map key of the same name with a capital first letter, for example
     * ShareText for shareText.
     */
    public About(Map<String, Object> map) {
        this.title = ModelHelper.GetString(map, "Title");
        this.description = ModelHelper.GetString(map, "Description");
        this.image = ModelHelper.GetString(map, "Image");
        this.shareText = ModelHelper.GetString(map, "ShareText");
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getShareText() {
        return shareText;
    }
}
