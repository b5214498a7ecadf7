/*
 * Holds one sponsor read from a stored map: its name, logo, site, the category it is listed under
 * and its Order value, all fixed once built. Unlike most models here it takes no id, so it is
 * built from the map alone and carries no key.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.Map;

/**
 * category holds the name of the SponsorCategory the sponsor is listed under.
 */
public class Sponsor {

    private String name;
    private String logo;
    private String site;
    private String category;
    private long order;

    public Sponsor(Map<String, Object> map) {
        this.name = ModelHelper.GetString(map, "Name");
        this.logo = ModelHelper.GetString(map, "Logo");
        this.site = ModelHelper.GetString(map, "Site");
        this.category = ModelHelper.GetString(map, "Category");
        this.order = ModelHelper.GetLong(map, "Order");
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getSite() {
        return site;
    }

    public String getCategory() {
        return category;
    }

    public long getOrder() {
        return order;
    }
}
