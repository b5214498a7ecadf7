/*
 * A keynote partner's label and logo, read from a map with ModelHelper.GetString and fixed once
 * built; it carries no id.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.Map;

public class KeynotePartner {

    private String label;
    private String logo;

    public KeynotePartner(Map<String, Object> map) {
        this.label = ModelHelper.GetString(map, "Label");
        this.logo = ModelHelper.GetString(map, "Logo");
    }

    public String getLabel() {
        return label;
    }

    public String getLogo() {
        return logo;
    }
}
