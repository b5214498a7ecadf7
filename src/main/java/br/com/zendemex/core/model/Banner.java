package br.com.zendemex.core.model;

import java.util.Map;

/**
 * Only the id is kept; the banner's fields are not read.
 */
public class Banner {

    private String id;

    /**
     * The map is never read; any value, null included, is accepted.
     */
    public Banner(String id, Map<String, Object> map) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
