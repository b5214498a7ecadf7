/*
 * A photo gallery read from a stored map and its id. Its text fields and order number come through
 * ModelHelper, and its nested Pictures map becomes a list of PictureGallery objects, one per
 * entry.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.ArrayList;
import java.util.Map;

public class PhotoGallery {

    private String id;
    private String title;
    private String description;
    private String cover;
    private String hashtag;
    private long order;
    private ArrayList<PictureGallery> pictures;

    /**
     * Pictures arrive as a map keyed by picture id; the list is empty when there are none.
     */
    public PhotoGallery(String id, Map<String, Object> map) {
        this.id = id;
        this.title = ModelHelper.GetString(map, "Title");
        this.description = ModelHelper.GetString(map, "Description");
        this.cover = ModelHelper.GetString(map, "Cover");
        this.hashtag = ModelHelper.GetString(map, "Hashtag");
        this.order = ModelHelper.GetLong(map, "Order");

        // The list is created before any reading, so getPictures never returns null.
        this.pictures = new ArrayList<>();
        Map<String, Object> allPictures = ModelHelper.GetComplexClass(map, "Pictures");
        if (allPictures != null) {
            // Pictures are added in the nested map's iteration order, so the list order follows
            // that map and not the pictures' content.
            for (Map.Entry<String, Object> entry : allPictures.entrySet()) {
                // Each value is cast to a map; a value that is not a map throws
                // ClassCastException, and the gallery is not built.
                this.pictures.add(new PictureGallery(entry.getKey(), (Map<String, Object>) entry.getValue()));
            }
        }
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

    public String getCover() {
        return cover;
    }

    public String getHashtag() {
        return hashtag;
    }

    public long getOrder() {
        return order;
    }

    public ArrayList<PictureGallery> getPictures() {
        return pictures;
    }
}
