package br.com.zendemex.core.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the ids of keynotes the user marked as favourite; either constructor gives an empty list
 * when no FavoriteKeynotes list is stored.
 */
public class UserPreferences {
    private ArrayList<String> favoriteKeynotes;

    public UserPreferences() {
        this.favoriteKeynotes = new ArrayList<>();
    }

    public UserPreferences(Map<String, Object> map) {
        if (map != null && map.get("FavoriteKeynotes") != null) {
            this.favoriteKeynotes = (ArrayList<String>) map.get("FavoriteKeynotes");
        } else {
            this.favoriteKeynotes = new ArrayList<>();
        }
    }

    public ArrayList<String> getFavoriteKeynotes() {
        return favoriteKeynotes;
    }

    public void setFavoriteKeynotes(ArrayList<String> favoriteKeynotes) {
        this.favoriteKeynotes = favoriteKeynotes;
    }

    /**
     * Writes back under the same "FavoriteKeynotes" key that the map constructor reads.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("FavoriteKeynotes", this.favoriteKeynotes);

        return parameters;
    }

}
