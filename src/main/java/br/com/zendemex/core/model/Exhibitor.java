/*
 * An exhibitor read from a stored map and its id. Each text field comes, through
 * ModelHelper.GetString, from the map key of the same name with a capital first letter, and none
 * of them can change afterwards.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.Map;

public class Exhibitor {

    private String id;
    private String name;
    private String description;
    private String stand;
    private String site;
    private String email;
    private String phone;
    private String address;
    private String about;
    private String city;
    private String listIcon;

    /**
     * The id is the key the exhibitor is stored under, given apart from the map's fields.
     */
    public Exhibitor(String id, Map<String, Object> map) {
        this.id = id;
        this.name = ModelHelper.GetString(map, "Name");
        this.description = ModelHelper.GetString(map, "Description");
        this.stand = ModelHelper.GetString(map, "Stand");
        this.site = ModelHelper.GetString(map, "Site");
        this.email = ModelHelper.GetString(map, "Email");
        this.phone = ModelHelper.GetString(map, "Phone");
        this.address = ModelHelper.GetString(map, "Address");
        this.about = ModelHelper.GetString(map, "About");
        this.city = ModelHelper.GetString(map, "City");
        this.listIcon = ModelHelper.GetString(map, "ListIcon");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStand() {
        return stand;
    }

    public String getSite() {
        return site;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getAbout() {
        return about;
    }

    public String getCity() {
        return city;
    }

    public String getListIcon() {
        return listIcon;
    }

    /**
     * Upper-cased first character of the name, used for the list's letter headers; a null or
     * empty name throws.
     */
    public char getLetter() {
        // For example, the name "zeta" gives 'Z'. A name starting with a digit or a symbol gives
        // that character unchanged, since toUpperCase leaves it as it is.
        return Character.toUpperCase(name.charAt(0));
    }
}
