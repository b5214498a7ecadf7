package br.com.zendemex.core.model;

import java.util.Map;

/**
 * Only the user's id is kept; the values under it are not read.
 */
public class ReceiveUser {

    private String id;

    /**
     * The map argument is never read, so a null map is accepted.
     */
    public ReceiveUser(String id, Map<String, String> map) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
