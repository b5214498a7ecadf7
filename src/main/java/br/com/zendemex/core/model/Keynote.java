/*
 * Represents a conference keynote read from a Firebase database. Firebase can fill it through the
 * empty constructor, getters and setters, or the map constructor can copy keyed values from a raw
 * map, flattening nested speaker groups and wrapping partner and content entries. Instance methods
 * pick the speakers and the current user's questions that belong to this keynote from lists loaded
 * elsewhere. Static helpers filter keynote lists by text, ignoring case and accents, and sort
 * lists in place by start time or title.
 */
package br.com.zendemex.core.model;

import android.text.TextUtils;
import android.util.Log;

import br.com.zendemex.core.helpers.ModelHelper;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.IgnoreExtraProperties;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Firebase silently ignores stored properties that have no matching field or accessor in this
 * class.
 */
@IgnoreExtraProperties
public class Keynote {

    private String id;
    private String title;
    private String description;
    private String auditorium;
    private String partnerUrl;
    private boolean allowQuestions;
    private boolean allowRating;
    private Date startDate;
    private Date endDate;
    /**
     * Maps speaker id to label in one flat map, even though the source nests speakers one level
     * deeper; stays null when ModelHelper.GetComplexClass gives null for Speakers.
     */
    private Map<String, String> speakers;
    private KeynotePartner partner;
    /**
     * Null when the source map has no Contents key; otherwise holds one item per entry of that
     * map, in its iteration order.
     */
    private ArrayList<KeynoteContent> contents;

    public Keynote() {
    }

    /**
     * The id is passed separately because it is not read from the map.
     */
    public Keynote(String id, Map<String, Object> map) {

        this.id = id;
        this.title = ModelHelper.GetString(map, "Title");
        this.description = ModelHelper.GetString(map, "Description");
        this.auditorium = ModelHelper.GetString(map, "Auditorium");
        this.partnerUrl = ModelHelper.GetString(map, "PartnerUrl");

        this.allowQuestions = ModelHelper.GetBool(map, "AllowQuestions");
        this.allowRating = ModelHelper.GetBool(map, "AllowRating");

        this.startDate = ModelHelper.GetDate(map, "StartDate");
        this.endDate = ModelHelper.GetDate(map, "EndDate");

        // Each outer value is itself a map of speaker id to label, so {g1: {s1: "Ana"}, g2: {s2:
        // "Bia"}} becomes {s1: "Ana", s2: "Bia"}; a repeated speaker id keeps the last label seen.
        Map<String, Object> speakers = ModelHelper.GetComplexClass(map, "Speakers");
        if (speakers != null) {
            // A value of the wrong shape is logged to Crashlytics instead of aborting
            // construction, and entries copied before the failure stay in the map.
            try {
                this.speakers = new HashMap<String, String>();
                for (Map.Entry<String, Object> speakerEntry : speakers.entrySet()) {
                    for (Map.Entry<String, String> speaker : ((Map<String, String>) speakerEntry.getValue()).entrySet()) {
                        String speakerId = speaker.getKey();
                        String speakerLabel = speaker.getValue();
                        this.speakers.put(speakerId, speakerLabel);
                    }
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, "Model", " Event.keynote.speakers: " + e.getMessage());
            }
        }

        // Partner and Contents are cast outside any try block, so a value of another type throws
        // out of the constructor.
        if (map.containsKey("Partner")) {
            this.partner = new KeynotePartner((Map<String, Object>) map.get("Partner"));
        }

        if (map.containsKey("Contents")) {
            this.contents = new ArrayList<KeynoteContent>();
            // Only the values of the Contents map are used; their keys are dropped.
            for (Map.Entry<String, Object> content : ((Map<String, Object>) map.get("Contents")).entrySet()) {
                this.contents.add(new KeynoteContent((Map<String, Object>) content.getValue()));
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuditorium() {
        return auditorium;
    }

    public void setAuditorium(String auditorium) {
        this.auditorium = auditorium;
    }

    public boolean isAllowQuestions() {
        return allowQuestions;
    }

    public void setAllowQuestions(boolean allowQuestions) {
        this.allowQuestions = allowQuestions;
    }

    public boolean isAllowRating() {
        return allowRating;
    }

    public void setAllowRating(boolean allowRating) {
        this.allowRating = allowRating;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public KeynotePartner getPartner() {
        return partner;
    }

    public void setPartner(KeynotePartner partner) {
        this.partner = partner;
    }

    public Map<String, String> getSpeakers() {
        return speakers;
    }

    public void setSpeakers(Map<String, String> speakers) {
        this.speakers = speakers;
    }

    public ArrayList<KeynoteContent> getContents() {
        return contents;
    }

    public void setContents(ArrayList<KeynoteContent> contents) {
        this.contents = contents;
    }

    public String getPartnerUrl() {
        return partnerUrl;
    }

    public void setPartnerUrl(String partnerUrl) {
        this.partnerUrl = partnerUrl;
    }

    /**
     * Keeps each given speaker whose id is a key of this keynote's speaker map, then sorts by name
     * in case-sensitive order. For example, keys {s1, s3} with input [s1 Zoe, s2 Ana, s3 Bia] give
     * [Bia, Zoe]. A null or empty map yields an empty list, and a speaker listed twice in the
     * input appears twice in the result.
     */
    public ArrayList<Speaker> filterSpeakers(ArrayList<Speaker> speakers) {
        ArrayList<Speaker> result = new ArrayList<>();
        for (Speaker speaker : speakers) {
            if (getSpeakers() != null && getSpeakers().size() > 0) {
                for (Map.Entry<String, String> entry : getSpeakers().entrySet()) {
                    if (entry.getKey().equals(speaker.getId())) {
                        result.add(speaker);
                    }
                }
            }
        }
        Collections.sort(result, new Comparator<Speaker>() {
            @Override
            public int compare(Speaker lhs, Speaker rhs) {

                return lhs.getName().compareTo(rhs.getName());
            }
        });

        return result;
    }

    /**
     * Keeps, in input order, the questions whose user equals userId and whose keynote equals this
     * keynote's id. Questions with a null or empty user are skipped, and a null userId matches
     * nothing.
     */
    public ArrayList<KeynoteQuestion> filterQuestions(ArrayList<KeynoteQuestion> questions, String userId) {
        ArrayList<KeynoteQuestion> result = new ArrayList<>();

        for (KeynoteQuestion question : questions) {
            if (!TextUtils.isEmpty(question.getUser()) && question.getUser().equals(userId) && question.getKeynote().equals(getId())) {
                result.add(question);
            }
        }

        return result;
    }

    /**
     * Both sides are NFD-normalized, stripped of combining marks and upper-cased, so "sessao"
     * matches "Sessão de Abertura". A null filter gives an empty list, an empty filter matches
     * every non-null title, and null keynotes or titles are skipped.
     */
    public static ArrayList<Keynote> filterTitle(ArrayList<Keynote> keynotes, String filter) {
        ArrayList<Keynote> result = new ArrayList<>();

        if (filter == null) {
            return result;
        }

        // Strip accents so the match ignores diacritics
        String strNew = Normalizer.normalize(filter, Normalizer.Form.NFD);
        strNew = strNew.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

        for (Keynote keynote : keynotes) {

            if (keynote != null && keynote.getTitle() != null) {
                String strTitleOld = keynote.getTitle();
                String strTitleNew = Normalizer.normalize(strTitleOld, Normalizer.Form.NFD);
                strTitleNew = strTitleNew.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

                if (strTitleNew.toUpperCase().contains(strNew.toUpperCase()))
                    result.add(keynote);
            }
        }

        return result;
    }

    /**
     * Matches the title first and then the description, the same way filterTitle does, so a
     * keynote is kept if either one contains the filter.
     */
    public static ArrayList<Keynote> filterSearch(ArrayList<Keynote> keynotes, String filter) {
        ArrayList<Keynote> result = new ArrayList<>();

        if (filter == null) {
            return result;
        }

        String strNew = Normalizer.normalize(filter, Normalizer.Form.NFD);
        strNew = strNew.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

        for (Keynote keynote : keynotes) {

            if (keynote == null) {
                continue;
            }

            // Set on a title match so that the description is not checked and the keynote is not
            // added a second time.
            boolean isAdd = false;

            if (keynote.getTitle() != null) {
                String strTitleOld = keynote.getTitle();
                String strTitleNew = Normalizer.normalize(strTitleOld, Normalizer.Form.NFD);
                strTitleNew = strTitleNew.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

                if (strTitleNew.toUpperCase().contains(strNew.toUpperCase())) {
                    result.add(keynote);
                    isAdd = true;
                }
            }

            if (keynote.getDescription() != null && isAdd == false) {
                String strDescriptionOld = keynote.getDescription();
                String strDescriptionNew = Normalizer.normalize(strDescriptionOld, Normalizer.Form.NFD);
                strDescriptionNew = strDescriptionNew.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

                if (strDescriptionNew.toUpperCase().contains(strNew.toUpperCase()))
                    result.add(keynote);
            }
        }

        return result;
    }

    /**
     * Prefix match that ignores case but not accents: "ses" matches "Sessão", while "sessao" does
     * not. A null filter gives an empty list.
     */
    public static ArrayList<Keynote> filterStartTitle(ArrayList<Keynote> keynotes, String filter) {
        ArrayList<Keynote> result = new ArrayList<>();

        if (filter == null) {
            return result;
        }

        for (Keynote keynote : keynotes) {

            if (keynote != null && keynote.getTitle() != null) {
                String strTitle = keynote.getTitle();

                if (strTitle.toUpperCase().startsWith(filter.toUpperCase()))
                    result.add(keynote);
            }
        }

        return result;
    }

    /**
     * Sorts the given list in place, ascending by start time in milliseconds, and returns that
     * same list; every keynote needs a non-null start date.
     */
    public static ArrayList<Keynote> sortTime(ArrayList<Keynote> keynotes) {
        Collections.sort(keynotes, new Comparator<Keynote>() {
            @Override
            public int compare(Keynote lhs, Keynote rhs) {
                return Long.valueOf(lhs.getStartDate().getTime()).compareTo(rhs.getStartDate().getTime());
            }
        });
        return keynotes;
    }

    /**
     * Sorts in place by title, ignoring case, and returns the same list; every title must be
     * non-null.
     */
    public static ArrayList<Keynote> sortTitle(ArrayList<Keynote> keynotes) {
        Collections.sort(keynotes, new Comparator<Keynote>() {
            @Override
            public int compare(Keynote lhs, Keynote rhs) {
                return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
            }
        });
        return keynotes;
    }

}
