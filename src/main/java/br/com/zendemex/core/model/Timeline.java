package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.Date;
import java.util.Map;

/**
 * A post on the home timeline; video holds a YouTube video code, not a full address.
 */
public class Timeline {

    private String text;
    private String picture;
    private String video;
    private Date date;

    /**
     * No id is kept; the post is known only by its contents.
     */
    public Timeline(Map<String, Object> map) {
        this.text = ModelHelper.GetString(map, "Text");
        this.picture = ModelHelper.GetString(map, "Picture");
        // Only the video code is stored, so any full address has to be built from it.
        this.video = ModelHelper.GetString(map, "Video");
        this.date = ModelHelper.GetDate(map, "Date");
    }

    public String getText() {
        return text;
    }

    public String getPicture() {
        return picture;
    }

    public String getVideo() {
        return video;
    }

    public Date getDate() {
        return date;
    }
}
