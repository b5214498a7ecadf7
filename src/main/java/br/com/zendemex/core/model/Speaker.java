package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class Speaker {

    private String id;
    private String name;
    private String role;
    private String description;
    private String picture;

    public Speaker(String id, Map<String, Object> map) {
        this.id = id;
        this.name = ModelHelper.GetString(map, "Name");
        this.role = ModelHelper.GetString(map, "Role");
        this.description = ModelHelper.GetString(map, "Description");
        this.picture = ModelHelper.GetString(map, "Picture");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public String getDescription() {
        return description;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * Upper-cased first character of the name, used for the list's letter headers; a null or
     * empty name throws.
     */
    public char getLetter() {
        return Character.toUpperCase(name.charAt(0));
    }

    /**
     * A null or empty search returns a copy of the whole list. Otherwise the match is a case- and
     * accent-insensitive substring of the name, and speakers without a name are skipped.
     */
    public static ArrayList<Speaker> filterName(ArrayList<Speaker> speakers, String search) {
        // This is the only path that accepts a null search.
        if (search == null || search.isEmpty()) {
            return new ArrayList<>(speakers);
        }

        ArrayList<Speaker> result = new ArrayList<>();

        // NFD splits an accented letter into its base letter and combining marks, which the next
        // line strips: "José" becomes "Jose".
        String strNew = Normalizer.normalize(search, Normalizer.Form.NFD);
        strNew = strNew.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

        for (Speaker speaker : speakers) {

            // Null entries in the list are skipped as well as nameless speakers.
            if (speaker != null && speaker.getName() != null) {
                String strNameNew = Normalizer.normalize(speaker.getName(), Normalizer.Form.NFD);
                strNameNew = strNameNew.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

                // Both sides are upper-cased with the default locale, so a search of "jose"
                // matches "JOSÉ".
                if (strNameNew.toUpperCase().contains(strNew.toUpperCase()))
                    result.add(speaker);
            }
        }

        return result;
    }

    /**
     * Sorts in place and returns the same list. PRIMARY strength ignores case and accents, the
     * same grouping the speaker list uses for its letter headers; a null name throws.
     */
    public static ArrayList<Speaker> sortName(ArrayList<Speaker> speakers) {
        final Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
        Collections.sort(speakers, new Comparator<Speaker>() {
            @Override
            public int compare(Speaker lhs, Speaker rhs) {
                // With PRIMARY strength, "Ana" and "ána" compare as equal. Collections.sort is
                // stable, so such names keep their input order.
                return collator.compare(lhs.getName(), rhs.getName());
            }
        });
        return speakers;
    }
}
