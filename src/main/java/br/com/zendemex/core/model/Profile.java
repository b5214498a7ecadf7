/*
 * Carries one networking profile between the stored data and the screens. The map constructor
 * reads each field under its stored key through ModelHelper, and toMap writes the same key names
 * back, so what the constructor reads and what toMap writes line up field by field. The empty
 * constructor plus the setters build a profile one field at a time before it is written. In both
 * directions the id travels apart from the map.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * A networking profile. uID is the id of the signed-in account that owns it; the profile is
 * looked up by that child.
 */
public class Profile {

    /**
     * Key the profile is stored under. It is neither read from the map nor written by toMap.
     */
    private String id;
    private String name;
    private String email;
    private String company;
    private String role;
    private String phone;
    private String cell;
    private String description;
    private String picture;
    /**
     * Stored under AllowList. The networking list test expects a profile with this false to be
     * left out of the list.
     */
    private boolean allowList;
    private String uID;

    public Profile() {
    }

    /**
     * A null map gives a profile with only the id set.
     */
    public Profile(String id, Map<String, Object> map) {
        this.id = id;
        this.name = ModelHelper.GetString(map, "Name");
        this.email = ModelHelper.GetString(map, "Email");
        this.company = ModelHelper.GetString(map, "Company");
        this.role = ModelHelper.GetString(map, "Role");
        this.phone = ModelHelper.GetString(map, "Phone");
        this.cell = ModelHelper.GetString(map, "Cell");
        this.description = ModelHelper.GetString(map, "Description");
        this.picture = ModelHelper.GetString(map, "Picture");
        this.allowList = ModelHelper.GetBool(map, "AllowList");
        this.uID = ModelHelper.GetString(map, "uID");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public boolean isAllowList() {
        return allowList;
    }

    public void setAllowList(boolean allowList) {
        this.allowList = allowList;
    }


    /**
     * There is no getter for uID, so toMap is the only way the value leaves this class.
     */
    public void setuID(String uID) {
        this.uID = uID;
    }

    /**
     * Upper-cased first character of the name, used for the contact list's letter headers; a null
     * or empty name throws.
     */
    public char getLetter() {
        return Character.toUpperCase(name.charAt(0));
    }

    /**
     * The id is not written: the profile is stored under it.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("Name", name);
        fields.put("Email", email);
        fields.put("Company", company);
        fields.put("Role", role);
        fields.put("Phone", phone);
        fields.put("Cell", cell);
        fields.put("Description", description);
        fields.put("Picture", picture);
        // Autoboxed to a Boolean in the map.
        fields.put("AllowList", allowList);
        fields.put("uID", uID);

        // A new HashMap is made on each call, so changing the returned map does not touch the
        // profile.
        return fields;
    }
}
