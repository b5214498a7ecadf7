/*
 * Sponsor data holder that builds sponsor categories and sponsors from the values of two nested
 * maps, ignoring their keys.
 */
package br.com.zendemex.core.model;

import java.util.ArrayList;
import java.util.Map;

public class EventSponsors {

    /**
     * Empty lists let a default instance be iterated without null checks.
     */
    public EventSponsors(){
        this.categories = new ArrayList<SponsorCategory>();
        this.sponsors = new ArrayList<Sponsor>();
    }

    /**
     * Unlike the default constructor, this one leaves a list null when its key is missing, so
     * callers iterating getSponsors or getCategories must check for null.
     */
    public EventSponsors(Map<String, Object> data){
        if (data.containsKey("Categories")) {
            this.categories = new ArrayList<SponsorCategory>();
            // Entry keys are dropped; list order follows the map's iteration order.
            Map<String, Object> allCategories = (Map<String, Object>) data.get("Categories");
            for (Map.Entry<String, Object> entry : allCategories.entrySet()) {
                SponsorCategory category = new SponsorCategory((Map<String, Object>) entry.getValue());
                this.categories.add(category);
            }
        }
        if (data.containsKey("Sponsors")) {
            this.sponsors = new ArrayList<Sponsor>();
            Map<String, Object> allSponsors = (Map<String, Object>) data.get("Sponsors");
            for (Map.Entry<String, Object> entry : allSponsors.entrySet()) {
                Sponsor sponsor = new Sponsor((Map<String, Object>) entry.getValue());
                this.sponsors.add(sponsor);
            }
        }
    }

    /**
     * Null only when built from data lacking "Sponsors" or after setSponsors(null).
     */
    private ArrayList<Sponsor> sponsors;

    private ArrayList<SponsorCategory> categories;

    public ArrayList<Sponsor> getSponsors() {
        return sponsors;
    }

    public void setSponsors(ArrayList<Sponsor> sponsors) {
        this.sponsors = sponsors;
    }

    public ArrayList<SponsorCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<SponsorCategory> categories) {
        this.categories = categories;
    }

}
