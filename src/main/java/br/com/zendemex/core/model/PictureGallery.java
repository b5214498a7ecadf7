/*
 * Holds one picture of a gallery read from a stored map: the key it is stored under, its Url and
 * its Order value. None of these can change after construction.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.Map;

public class PictureGallery {

    private String id;
    private String url;
    private long order;

    public PictureGallery(String id, Map<String, Object> map) {
        this.id = id;
        this.url = ModelHelper.GetString(map, "Url");
        this.order = ModelHelper.GetLong(map, "Order");
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getOrder() {
        return order;
    }
}
