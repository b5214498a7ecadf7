/*
 * An information item read from a map and carrying no id. Its text fields come from
 * ModelHelper.GetString and its order number from ModelHelper.GetLong, and nothing changes after
 * construction.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.Map;

public class Information {

    private String title;
    private String description;
    private String image;
    private long order;

    public Information(Map<String, Object> map) {
        this.title = ModelHelper.GetString(map, "Title");
        this.description = ModelHelper.GetString(map, "Description");
        this.image = ModelHelper.GetString(map, "Image");
        this.order = ModelHelper.GetLong(map, "Order");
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

    public long getOrder() {
        return order;
    }
}
