/*
 * Holds one sponsor category read from a stored map: its name, which sponsors refer to, and its
 * Order value, both fixed once built.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.Map;

public class SponsorCategory {

    private String name;
    private long order;

    public SponsorCategory(Map<String, Object> map) {
        this.name = ModelHelper.GetString(map, "Name");
        this.order = ModelHelper.GetLong(map, "Order");
    }

    public String getName() {
        return name;
    }

    public long getOrder() {
        return order;
    }
}
