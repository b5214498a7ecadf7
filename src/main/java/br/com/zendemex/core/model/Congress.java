/*
 * Conference data model that parses keynotes, speakers and questions from nested maps keyed by id,
 * then answers lookups and filters over those lists. The data constructor first runs the default
 * one so every list starts empty, then replaces a list only for sections present in the data.
 * Lookups scan linearly and return the first match by id or null; filters build new lists and
 * leave the stored ones untouched.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.firebase.FirebaseInstance;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class Congress {

    public Congress(){
        // Empty lists mean a fresh instance answers every lookup with null and every filter with
        // an empty list.
        keynotes = new ArrayList<Keynote>();
        speakers = new ArrayList<Speaker>();
        questions = new ArrayList<KeynoteQuestion>();
    }

    /**
     * Sections missing from the data keep the empty lists from the default constructor.
     */
    public Congress(Map<String, Object> data) {
        this();
        if (data.containsKey("Keynotes")) {
            this.keynotes = new ArrayList<>();
            Map<String, Object> allKeynotes = (Map<String, Object>) data.get("Keynotes");
            for (Map.Entry<String, Object> entry : allKeynotes.entrySet()) {
                // Keynotes go through the model factory on the shared FirebaseInstance instead of
                // a direct constructor, so the list holds whatever Keynote objects that factory
                // returns.
                Keynote keynote = FirebaseInstance.getInstance().getModelFabric().createKeynote(entry.getKey(), (Map<String, Object>) entry.getValue());
                this.keynotes.add(keynote);
            }
        }

        if (data.containsKey("Speakers")) {
            this.speakers = new ArrayList<Speaker>();
            Map<String, Object> allSpeakers = (Map<String, Object>) data.get("Speakers");
            for (Map.Entry<String, Object> entry : allSpeakers.entrySet()) {
                Speaker speaker = new Speaker(entry.getKey(), (Map<String, Object>) entry.getValue());
                this.speakers.add(speaker);
            }
        }

        if (data.containsKey("Questions")) {
            this.questions = new ArrayList<>();
            Map<String, Object> allQuestions = (Map<String, Object>) data.get("Questions");
            for (Map.Entry<String, Object> entry : allQuestions.entrySet()) {
                KeynoteQuestion question = new KeynoteQuestion(entry.getKey(), (Map<String, Object>) entry.getValue());
                this.questions.add(question);
            }
        }
    }

    private ArrayList<Keynote> keynotes;

    private ArrayList<Speaker> speakers;

    private ArrayList<KeynoteQuestion> questions;

    public ArrayList<Keynote> getKeynotes() {
        return keynotes;
    }

    public void setKeynotes(ArrayList<Keynote> keynotes) {
        this.keynotes = keynotes;
    }

    public ArrayList<Speaker> getSpeakers() {
        return speakers;
    }

    public void setSpeakers(ArrayList<Speaker> speakers) {
        this.speakers = speakers;
    }

    public ArrayList<KeynoteQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<KeynoteQuestion> questions) {
        this.questions = questions;
    }

    public Keynote findKeynote(String keynoteId) {
        // A null list occurs only after setKeynotes(null); both null and no match give null.
        if (this.keynotes == null) {
            return null;
        } else {
            for (Keynote key : this.keynotes) {
                if (key.getId().equals(keynoteId)) {
                    return key;
                }
            }

            return null;
        }
    }

    public Speaker findSpeaker(String speakerId) {
        if (this.speakers == null) {
            return null;
        } else {
            for (Speaker speaker : this.speakers) {
                if (speaker.getId().equals(speakerId)) {
                    return speaker;
                }
            }

            return null;
        }
    }

    public KeynoteQuestion findQuestion(String questionId) {
        if (this.questions == null) {
            return null;
        } else {
            for (KeynoteQuestion question : this.questions) {
                if (question.getId().equals(questionId)) {
                    return question;
                }
            }

            return null;
        }
    }

    /**
     * Keeps a question when either its uid or its user name matches and it belongs to the keynote.
     */
    public ArrayList<KeynoteQuestion> filterQuestionsKeynoteUser(String keynoteId, String user, String uid) {
        ArrayList<KeynoteQuestion> result = new ArrayList<>();

        for (KeynoteQuestion q : this.questions) {
            // Either identity test is enough; a question whose uid and user are both null never
            // matches.
            if ((q.getUid() != null && q.getUid().equals(uid))
                    || (q.getUser() != null && q.getUser().equals(user))) {
                if (q.getKeynote().equals(keynoteId)) {
                    result.add(q);
                }
            }
        }

        return result;
    }

    public ArrayList<Keynote> filterNowKenynote() {

        ArrayList<Keynote> result = new ArrayList<>();

        ArrayList<Keynote> keynotes = getKeynotes();
        for (Keynote keynote : keynotes) {

            // Keynotes missing either date are never reported as running.
            if (keynote.getStartDate() == null || keynote.getEndDate() == null)
                continue;

            // The current time is read again for each keynote, in milliseconds since the epoch.
            long now = Calendar.getInstance().getTime().getTime();

            // The window includes its start and excludes its end: with start 10:00 and end 11:00,
            // a check at 10:00 keeps the keynote and one at 11:00 drops it.
            if (keynote.getStartDate().getTime() <= now
                    && keynote.getEndDate().getTime() > now) {
                result.add(keynote);
            }
        }

        return result;
    }

    public ArrayList<Speaker> filterSpeakerByKeynote(String keynoteId) {

        ArrayList<Speaker> result = new ArrayList<>();

        // An unknown keynote id yields an empty list rather than null.
        Keynote keynote = findKeynote(keynoteId);
        if (keynote != null) {
            ArrayList<Speaker> speakers = getSpeakers();
            // Results follow the order of the speaker list; the keynote's speakers map is matched
            // only by its keys, which hold speaker ids.
            for (Speaker sp : speakers) {
                for (Map.Entry<String, String> entry : keynote.getSpeakers().entrySet()) {
                    if (entry.getKey().equals(sp.getId())) {
                        result.add(sp);
                        // Stops at the first matching key so each speaker is added at most once.
                        break;
                    }
                }
            }
        }

        return result;
    }
}
