/*
 * Drives the app under Robolectric through its programme pages (home, home menu, schedule, keynote
 * detail, my schedule, notes, questions and speakers) and checks both what each page shows and
 * what it writes to the Firebase database. Each test builds or edits the example event map, stores
 * it with AppDriver.putEvent and starts the activity. It then clicks views and reads back the
 * visible texts under the content frame through the recursive texts helper. Writes are checked by
 * reading nodes keyed by the FirebaseInstance device id, so ratings, favourites, notes and
 * questions are always those of this device. AppDriver.idle follows actions whose effects the next
 * assertion reads.
 */
package mwg.com.zendemex.fiesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.model.Speaker;
import br.com.zendemex.core.pages.common.WebViewFragment;
import br.com.zendemex.core.pages.congress.KeynoteFragment;
import br.com.zendemex.core.pages.congress.ScheduleFragment;
import br.com.zendemex.core.pages.congress.note.KeynoteEditNoteFragment;
import br.com.zendemex.core.pages.congress.question.NewQuestionFragment;
import br.com.zendemex.core.pages.congress.speaker.SpeakerDetailFragment;
import br.com.zendemex.core.pages.congress.speaker.SpeakerFragment;
import br.com.zendemex.core.pages.home.HomeMenuFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jobs 3 to 10: home, home menu, schedule, keynote, my schedule, notes, questions and speakers.
 */
public class ProgrammeTest extends AppTest {

    /**
     * Walks Congress, then Keynotes, then the id, and returns the map held inside the event
     * itself, so puts and removes on it change the event before it is stored. A missing Congress
     * or Keynotes level throws a NullPointerException, and an unknown id returns null.
     */
    private static Map<String, Object> keynote(Map<String, Object> event, String id) {
        return (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) event.get("Congress")).get("Keynotes")).get(id);
    }

    /**
     * Looks the keynote up once per put and stores both times as strings in the server's date
     * form, such as fromNow output. An unknown id fails with a NullPointerException on the first
     * put.
     */
    private static void times(Map<String, Object> event, String keynote, String start, String end) {
        keynote(event, keynote).put("StartDate", start);
        keynote(event, keynote).put("EndDate", end);
    }

    /**
     * Builds a HashMap from alternating key and value arguments: map("a", 1L, "b", 2L) gives {a=1,
     * b=2}. Keys must be strings, and a later duplicate key overwrites the earlier one. An odd
     * argument count throws ArrayIndexOutOfBoundsException when reading the last value: with three
     * arguments, the step at i = 2 reads pairs[3].
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** A date as the server writes it, minutes from now. */
    private static String fromNow(int minutes) {
        // The long literal makes minutes * 60000L a long product, so large offsets cannot overflow
        // int. The clock time is formatted without an offset and the -03:00 text is appended;
        // fromNow(-1) is one minute ago and fromNow(30) half an hour ahead.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + minutes * 60000L)) + "-03:00";
    }

    /** The texts of the views with this id shown under root, top to bottom. */
    private static List<String> texts(View root, int id) {
        // Works depth first in pre-order, so a view's own text comes before its children's and
        // children follow in index order, which for vertical lists is top to bottom. Only
        // TextViews with the id count, EditTexts included, and only if isShown is true, so views
        // in hidden or gone parents are skipped.
        List<String> found = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView && root.isShown()) {
            found.add(((TextView) root).getText().toString());
        }
        // Recurses into every child whatever the parent's id, so matching views nested deep in
        // list rows are still found.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static List<String> shown(ZendeMexActivity activity, int id) {
        // Limits the search to the page area, so matching views outside contentFrame never count.
        return texts(activity.findViewById(R.id.contentFrame), id);
    }

    private static ZendeMexActivity startOnExample() throws Exception {
        // Stores the example event unchanged before launch, so the app reads that data as it
        // starts.
        AppDriver.putEvent(AppDriver.exampleEvent());
        return AppDriver.startApp();
    }

    private static void openFooter(ZendeMexActivity activity, String page) {
        // Footer buttons are found by their view tag, a page name such as Keynote or MyKeynotes,
        // not by id.
        AppDriver.click(activity.findViewById(R.id.divFooter).findViewWithTag(page));
    }

    private static void openRow(ZendeMexActivity activity, int listId, String title) {
        // Only rows currently laid out as children of the list are searched, so a row scrolled out
        // of the list is reported as missing.
        ViewGroup list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when any shown textTitle inside it equals the title exactly. Only the
            // first matching row is clicked.
            if (texts(list.getChildAt(i), R.id.textTitle).contains(title)) {
                AppDriver.click(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("No row " + title);
    }

    private static void openKeynote(ZendeMexActivity activity, String title) {
        // Goes through the schedule page, so pressing back from the keynote returns to
        // list_keynote, which several tests rely on before calling openRow again.
        openFooter(activity, "Keynote");
        openRow(activity, R.id.list_keynote, title);
    }

    /**
     * Uses the first view findViewById finds with the id, which matters where several views share
     * an id such as textName.
     */
    private static void type(ZendeMexActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void rowMenu(ZendeMexActivity activity, int listId, String item) {
        // Always uses the options button of child 0, so callers act on the top row. The popup item
        // is then picked by its label.
        AppDriver.click(((ListView) activity.findViewById(listId)).getChildAt(0).findViewById(R.id.buttonOptions));
        AppDriver.clickPopupItem(item);
    }

    /** Counts the pages the activity makes from now on. */
    private static int[] countPagesMade(ZendeMexActivity activity) {
        // A one-element array gives the anonymous callback a counter it can change and the caller
        // keeps reading after this returns.
        final int[] made = {0};
        // Registered with recursive false, so only fragments of the activity's own manager count,
        // not child fragments inside them. The callback is never unregistered and keeps counting
        // for the rest of the test.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager manager, Fragment page, Bundle state) {
                made[0]++;
            }
        }, false);
        return made;
    }

    private static void confirm() {
        // Presses the positive button of the dialog shown most recently, so it must run right
        // after the action that opens the confirmation.
        AppDriver.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void search(ZendeMexActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.textSearch)).setText(text);
        // Idles after the text change so the filtering it starts has run before the list is read.
        AppDriver.idle();
    }

    private static void rate(SeekBar rating, int steps) {
        for (int i = 0; i < steps; i++) {
            // Each ACTION_DOWN DPAD_RIGHT press moves the bar one step: three calls leave progress
            // 3, as the keynote test reads back.
            rating.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        AppDriver.idle();
    }

    private static String device() {
        // Every write these tests check is keyed by this id, so it decides which ratings,
        // favourites, notes and questions belong to this device.
        return FirebaseInstance.getInstance().getDeviceId();
    }

    @Test
    public void homeShowsTimelineNewestFirstAndKeynotesRunningNowAndClicksOpenTheMenu() throws Exception {
        Map<String, Object> event = AppDriver.exampleEvent();
        // k1 ended a minute ago, k2 started 30 minutes ago and ends in 30, and k3 starts in a
        // minute, so k2 alone is running now.
        times(event, "k1", fromNow(-90), fromNow(-1));
        times(event, "k2", fromNow(-30), fromNow(30));
        times(event, "k3", fromNow(1), fromNow(60));
        AppDriver.putEvent(event);
        ZendeMexActivity activity = AppDriver.startApp();

        assertEquals(Arrays.asList("Começou a abertura no Auditório Azul!", "Credenciamento aberto no hall principal."),
                texts(activity.findViewById(R.id.list_timeline), R.id.textTitle));
        // Of the three keynotes only k2 is running, so only its title shows in the home list of
        // current keynotes.
        assertEquals(Collections.singletonList("Captação de recursos"),
                texts(activity.findViewById(R.id.list_speaker), R.id.textDescription));

        AppDriver.click(activity.findViewById(R.id.buttonAction1));
        assertTrue(AppDriver.page(activity) instanceof HomeMenuFragment);
    }

    @Test
    public void homeKeepsOneTimelineWhenRecreatedAndHidesKeynotesOnceNoneRuns() throws Exception {
        Map<String, Object> event = AppDriver.exampleEvent();
        times(event, "k2", fromNow(-30), fromNow(30));
        AppDriver.putEvent(event);
        // Recreating straight after start checks that the home page does not build its timeline a
        // second time.
        ZendeMexActivity activity = AppDriver.recreate(AppDriver.startApp());

        // Reads the whole content frame, so a duplicated timeline would show each title twice
        // here.
        assertEquals(Arrays.asList("Começou a abertura no Auditório Azul!", "Credenciamento aberto no hall principal."),
                shown(activity, R.id.textTitle));
        assertEquals(Collections.singletonList("Captação de recursos"), shown(activity, R.id.textDescription));

        // Moving k2's end a minute into the past and storing the event again, with no restart,
        // must clear the running list, so the home page follows data changes live.
        times(event, "k2", fromNow(-30), fromNow(-1));
        AppDriver.putEvent(event);
        assertEquals(Collections.emptyList(), shown(activity, R.id.textDescription));
    }

    @Test
    public void homeMenuHasACardPerItemAndEachOpensItsPage() throws Exception {
        ZendeMexActivity activity = startOnExample();
        AppDriver.click(activity.findViewById(R.id.buttonAction2));

        ListView menu = activity.findViewById(R.id.list_menuHome);
        ListAdapter cards = menu.getAdapter();
        // The example event yields 16 menu cards.
        assertEquals(16, cards.getCount());
        assertEquals(Arrays.asList("Programação", "Palestrantes"), shown(activity, R.id.textTitle).subList(0, 2));

        // Each card view is built straight from the adapter instead of being read from the list,
        // so cards beyond the screen are clicked too. The loop never goes back to the menu, so
        // each click must replace whatever page the previous card opened.
        for (int i = 0; i < cards.getCount(); i++) {
            Fragment before = AppDriver.page(activity);
            AppDriver.click(cards.getView(i, null, menu).findViewById(R.id.buttonMenu));
            assertNotSame("card " + i, before, AppDriver.page(activity));
            // Card 0 must open the schedule and card 7 a web view page. Other cards are only
            // checked for opening some new page.
            if (i == 0) {
                assertTrue(AppDriver.page(activity) instanceof ScheduleFragment);
            } else if (i == 7) {
                assertTrue(AppDriver.page(activity) instanceof WebViewFragment);
            }
        }
    }

    @Test
    public void scheduleShowsKeynotesByStartDayInAuditoriumColoursAndOpensOne() throws Exception {
        Map<String, Object> event = AppDriver.exampleEvent();
        // k1 starts one minute before midnight and ends after it, k2 runs that morning and k3
        // starts exactly at midnight. Grouping by start day therefore gives two tabs: the first
        // with k2 then k1, the second with k3 alone.
        times(event, "k1", "2026-05-20T23:59:00-03:00", "2026-05-21T00:30:00-03:00");
        times(event, "k2", "2026-05-20T08:00:00-03:00", "2026-05-20T09:00:00-03:00");
        times(event, "k3", "2026-05-21T00:00:00-03:00", "2026-05-21T01:00:00-03:00");
        AppDriver.putEvent(event);
        ZendeMexActivity activity = AppDriver.startApp();
        openFooter(activity, "Keynote");

        TabLayout days = activity.findViewById(R.id.tabDay);
        assertEquals(2, days.getTabCount());
        assertEquals(Arrays.asList("Captação de recursos", "Abertura: o futuro da indústria"), shown(activity, R.id.textTitle));
        assertEquals(Arrays.asList("Auditório Verde", "Auditório Azul"), shown(activity, R.id.textAuditorium));
        View firstCard = ((ListView) activity.findViewById(R.id.list_keynote)).getChildAt(0).findViewById(R.id.divCard);
        // The first card is k2's. Its tint is compared as an SRC_ATOP colour filter on the card
        // background, using that auditorium's colour.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#2E8B47"), PorterDuff.Mode.SRC_ATOP),
                firstCard.getBackground().getColorFilter());

        days.getTabAt(1).select();
        // Idles after selecting the tab so the second day's list is built before it is read.
        AppDriver.idle();
        assertEquals(Collections.singletonList("Encerramento"), shown(activity, R.id.textTitle));

        openRow(activity, R.id.list_keynote, "Encerramento");
        assertTrue(AppDriver.page(activity) instanceof KeynoteFragment);
        // The keynote page replaces the schedule, so its own title is the only textTitle shown.
        assertEquals(Collections.singletonList("Encerramento"), shown(activity, R.id.textTitle));
    }

    @Test
    public void keynoteShowsItsPartsKeepsThisDevicesRatingAndTogglesMySchedule() throws Exception {
        ZendeMexActivity activity = startOnExample();
        openKeynote(activity, "Abertura: o futuro da indústria");

        assertEquals("09:00 até 10:00", shown(activity, R.id.textDate).get(0));
        assertEquals(Arrays.asList("Auditório Azul"), shown(activity, R.id.textAuditorium));
        // After the keynote's title come the titles of its parts, in order.
        assertEquals(Arrays.asList("Abertura: o futuro da indústria", "Tendências", "Casos"), shown(activity, R.id.textTitle));
        assertEquals(Arrays.asList("Oferecimento"), shown(activity, R.id.textPartner));
        assertEquals(Arrays.asList("Beatriz Lima"), shown(activity, R.id.textName));

        // Three steps give progress 3, the rating label for that step and a stored value of 4, so
        // the saved rating is progress plus one.
        rate((SeekBar) activity.findViewById(R.id.seekBar), 3);
        assertEquals(Arrays.asList("Bom"), shown(activity, R.id.textDescriptionRating));
        assertEquals(4L, AppDriver.read(AppDriver.node(R.string.firebase_database)
                .child("Congress/Keynotes/k1/Ratings/" + device())));

        AppDriver.click(activity.findViewById(R.id.buttonFav));
        // The favourite is stored under this device's preferences as a list of keynote ids.
        assertEquals(Collections.singletonMap("FavoriteKeynotes", Arrays.asList("k1")),
                AppDriver.read(AppDriver.node(R.string.firebase_preferences).child(device())));

        // Going back and reopening the keynote must load the stored rating back into the bar as
        // progress 3.
        activity.onBackPressed();
        AppDriver.idle();
        openRow(activity, R.id.list_keynote, "Abertura: o futuro da indústria");
        assertEquals(3, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());

        // Removing the only favourite through the context menu leaves nothing under this device's
        // preferences node.
        AppDriver.click(activity.findViewById(R.id.buttonContextMenu));
        AppDriver.clickPopupItem("Remover da Minha Programação");
        assertNull(AppDriver.read(AppDriver.node(R.string.firebase_preferences).child(device())));
    }

    @Test
    public void myScheduleListsTheKeynotesAddedAndDropsOneRemoved() throws Exception {
        ZendeMexActivity activity = startOnExample();
        openKeynote(activity, "Captação de recursos");
        AppDriver.click(activity.findViewById(R.id.buttonFav));
        activity.onBackPressed();
        AppDriver.idle();
        // k2 is added first and k1 second, yet my schedule lists k1 first, and both sit under one
        // date line because they start on the same day.
        openRow(activity, R.id.list_keynote, "Abertura: o futuro da indústria");
        AppDriver.click(activity.findViewById(R.id.buttonFav));

        openFooter(activity, "MyKeynotes");
        assertEquals(Arrays.asList("Abertura: o futuro da indústria", "Captação de recursos"), shown(activity, R.id.textTitle));
        assertEquals(Arrays.asList("20/05/2026"), shown(activity, R.id.textDate));

        openRow(activity, R.id.list_keynote, "Abertura: o futuro da indústria");
        // Unfavouriting on the keynote page and then going back must refresh the my-schedule list
        // without reopening it from the footer.
        AppDriver.click(activity.findViewById(R.id.buttonFav));
        activity.onBackPressed();
        AppDriver.idle();
        assertEquals(Arrays.asList("Captação de recursos"), shown(activity, R.id.textTitle));
    }

    @Test
    public void notesAreWrittenListedEditedSharedAndRemovedEachOpeningOnePage() throws Exception {
        ZendeMexActivity activity = startOnExample();
        openKeynote(activity, "Abertura: o futuro da indústria");
        AppDriver.click(activity.findViewById(R.id.buttonAddNote));
        assertTrue(AppDriver.page(activity) instanceof KeynoteEditNoteFragment);

        type(activity, R.id.textTitle, "Ideia");
        type(activity, R.id.textNote, "Falar com a Beatriz");
        // Saving returns to a notes list that shows the new note's text.
        AppDriver.click(activity.findViewById(R.id.buttonSave));
        assertEquals(Arrays.asList("Falar com a Beatriz"), shown(activity, R.id.textDescription));
        // Notes live under one node with generated keys. The single entry links keynote k1 to this
        // device.
        Map<String, Map<String, Object>> notes = (Map) AppDriver.read(AppDriver.node(R.string.firebase_notes));
        Map<String, Object> note = notes.values().iterator().next();
        assertEquals(Arrays.asList("k1", device()), Arrays.asList(note.get("Keynote"), note.get("uID")));
        // Counting starts after the first save, so only pages made by the edit, share and delete
        // steps are counted.
        int[] made = countPagesMade(activity);

        rowMenu(activity, R.id.list_notes, "Editar");
        type(activity, R.id.textNote, "Falar com a Beatriz amanhã");
        AppDriver.click(activity.findViewById(R.id.buttonSave));
        assertEquals(Arrays.asList("Falar com a Beatriz amanhã"), shown(activity, R.id.textDescription));
        // Opening the edit form and saving it make two pages in all, one per step, so neither step
        // stacks duplicate pages.
        assertEquals(2, made[0]);

        // Sharing opens no page. It starts a send intent whose text is the title, a blank line,
        // then the note.
        rowMenu(activity, R.id.list_notes, "Compartilhar");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Ideia\n\nFalar com a Beatriz amanhã", share.getStringExtra(Intent.EXTRA_TEXT));

        rowMenu(activity, R.id.list_notes, "Excluir");
        // The delete only happens once the confirmation dialog's positive button is pressed.
        confirm();
        assertNull(AppDriver.read(AppDriver.node(R.string.firebase_notes)));
        assertTrue(AppDriver.page(activity) instanceof KeynoteEditNoteFragment);
        // A fresh list, empty now, gives way to the form for a new note.
        assertEquals(4, made[0]);

        type(activity, R.id.textTitle, "Outra");
        type(activity, R.id.textNote, "Rever os slides");
        AppDriver.click(activity.findViewById(R.id.buttonSave));
        assertEquals(Arrays.asList("Rever os slides"), shown(activity, R.id.textDescription));
        // Saving the new note makes a single page, the list, for five in all.
        assertEquals(5, made[0]);
    }

    @Test
    public void questionsAreAskedOfASpeakerListedEditedAndRemoved() throws Exception {
        ZendeMexActivity activity = startOnExample();
        openKeynote(activity, "Captação de recursos");
        AppDriver.click(activity.findViewById(R.id.buttonQuestion));
        assertTrue(AppDriver.page(activity) instanceof NewQuestionFragment);

        Spinner speakers = activity.findViewById(R.id.spinnerSpeakers);
        // The spinner lists the keynote's speakers. Position 1 is speaker sp1, as the stored
        // question shows.
        assertEquals("André Souza", ((Speaker) speakers.getItemAtPosition(0)).getName());
        speakers.setSelection(1);
        type(activity, R.id.textQuestion, "Quanto investir?");
        AppDriver.click(activity.findViewById(R.id.buttonSave));
        assertEquals(Arrays.asList("Beatriz Lima"), shown(activity, R.id.textName));
        assertEquals(Arrays.asList("Quanto investir?"), shown(activity, R.id.textDescription));
        Map<String, Map<String, Object>> questions = (Map) AppDriver.read(AppDriver.node(R.string.firebase_questions));
        Map<String, Object> question = questions.values().iterator().next();
        // The stored question links keynote k2, speaker sp1 and this device under the key Uid, not
        // uID as notes use.
        assertEquals(Arrays.asList("k2", "sp1", device()), Arrays.asList(question.get("Keynote"), question.get("Speaker"), question.get("Uid")));

        rowMenu(activity, R.id.list_questions, "Editar");
        // Editing reopens the form with the saved speaker preselected.
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinnerSpeakers)).getSelectedItemPosition());
        type(activity, R.id.textQuestion, "Quanto investir no início?");
        AppDriver.click(activity.findViewById(R.id.buttonSave));
        assertEquals(Arrays.asList("Quanto investir no início?"), shown(activity, R.id.textDescription));

        rowMenu(activity, R.id.list_questions, "Excluir");
        confirm();
        assertNull(AppDriver.read(AppDriver.node(R.string.firebase_questions)));
        // Once the last question is deleted, the new-question form is shown again.
        assertTrue(AppDriver.page(activity) instanceof NewQuestionFragment);
    }

    @Test
    public void speakersAreSortedWithLettersSearchedAndShowTheirKeynotes() throws Exception {
        ZendeMexActivity activity = startOnExample();
        AppDriver.click(activity.findViewById(R.id.buttonAction2));
        // The second home menu card opens the speakers page.
        AppDriver.click(((ListView) activity.findViewById(R.id.list_menuHome)).getChildAt(1).findViewById(R.id.buttonMenu));
        assertTrue(AppDriver.page(activity) instanceof SpeakerFragment);
        assertEquals(Arrays.asList("André Souza", "Beatriz Lima"), shown(activity, R.id.textName));
        // Each speaker row shows a section letter, the first letter of the name.
        assertEquals(Arrays.asList("A", "B"), shown(activity, R.id.textLetter));

        // The first header button opens the search field.
        AppDriver.click(((ViewGroup) activity.findViewById(R.id.divHeaderButtons)).getChildAt(0));
        // A lower-case query still matches the capitalised name.
        search(activity, "beatriz");
        assertEquals(Arrays.asList("Beatriz Lima"), shown(activity, R.id.textName));

        // After filtering, row 0 is the only speaker left.
        AppDriver.click(((ListView) activity.findViewById(R.id.list_speaker)).getChildAt(0));
        assertTrue(AppDriver.page(activity) instanceof SpeakerDetailFragment);
        assertEquals(Arrays.asList("Diretora de Inovação"), shown(activity, R.id.textRole));
        assertEquals(Arrays.asList("Abertura: o futuro da indústria", "Captação de recursos"),
                texts(activity.findViewById(R.id.list_keynote), R.id.textTitle));
    }

    @Test
    public void scheduleSearchMatchesTitleOrDescriptionIgnoringCaseAndAccents() throws Exception {
        ZendeMexActivity activity = startOnExample();
        openFooter(activity, "Keynote");
        // The schedule's first header button opens its search field too.
        AppDriver.click(((ViewGroup) activity.findViewById(R.id.divHeaderButtons)).getChildAt(0));
        TabLayout days = activity.findViewById(R.id.tabDay);

        // An upper-case query without accents matches the accented title.
        search(activity, "CAPTACAO");
        assertEquals(Arrays.asList("Captação de recursos"), shown(activity, R.id.textTitle));

        // This term matches Encerramento only through its description, and the filter leaves a
        // single day tab.
        search(activity, "premiacao");
        assertEquals(1, days.getTabCount());
        assertEquals(Arrays.asList("Encerramento"), shown(activity, R.id.textTitle));

        // When nothing matches, every day tab is removed and the empty view divNoFav shows.
        search(activity, "xyz");
        assertEquals(0, days.getTabCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.divNoFav).getVisibility());

        search(activity, "");
        // Clearing the search restores both day tabs.
        assertEquals(2, days.getTabCount());
    }

    @Test
    public void ratingAndFavouritesAreThoseOfThisDevice() throws Exception {
        Map<String, Object> event = AppDriver.exampleEvent();
        // Another device's 5 on k1 must not show in this device's bar.
        keynote(event, "k1").put("Ratings", map("other-device", 5L));
        AppDriver.putEvent(event);
        // Stores preferences for two devices. This device's list holds k3 and an id with no
        // keynote, which my schedule must skip without failing.
        AppDriver.node(R.string.firebase_preferences).setValue(map(
                "other-device", map("FavoriteKeynotes", Arrays.asList("k2")),
                device(), map("FavoriteKeynotes", Arrays.asList("k3", "gone"))));
        ZendeMexActivity activity = AppDriver.startApp();

        openFooter(activity, "MyKeynotes");
        assertEquals(Arrays.asList("Encerramento"), shown(activity, R.id.textTitle));

        openKeynote(activity, "Abertura: o futuro da indústria");
        SeekBar rating = activity.findViewById(R.id.seekBar);
        // Progress 0 shows that the other device's rating is not loaded.
        assertEquals(0, rating.getProgress());
        rate(rating, 1);
        // One step stores 2 next to the other device's entry and leaves that entry intact.
        assertEquals(map("other-device", 5L, device(), 2L), AppDriver.read(
                AppDriver.node(R.string.firebase_database).child("Congress/Keynotes/k1/Ratings")));

        activity.onBackPressed();
        AppDriver.idle();
        openRow(activity, R.id.list_keynote, "Captação de recursos");
        // k2 has no rating from this device, so no rating label shows.
        assertTrue(shown(activity, R.id.textDescriptionRating).isEmpty());
    }

    @Test
    public void questionsListedAreThisDevicesOwnOnThisKeynote() throws Exception {
        Map<String, Object> event = AppDriver.exampleEvent();
        ((Map<String, Object>) event.get("Congress")).put("Questions", map(
                "q1", map("Keynote", "k2", "Uid", "other-device", "Question", "Deles"),
                "q2", map("Keynote", "k2", "Uid", device(), "Question", "Minha"),
                "q3", map("Keynote", "k1", "Uid", device(), "Question", "Outra palestra")));
        AppDriver.putEvent(event);
        ZendeMexActivity activity = AppDriver.startApp();

        openKeynote(activity, "Captação de recursos");
        AppDriver.click(activity.findViewById(R.id.buttonQuestion));

        assertEquals(Arrays.asList("Minha"), shown(activity, R.id.textDescription));
    }

    @Test
    public void aSpeakersKeynoteWithoutAStartDateIsListedWithoutADayHeader() throws Exception {
        Map<String, Object> event = AppDriver.exampleEvent();
        // Removing k2's start date leaves the speaker's keynote with nothing to group by day.
        keynote(event, "k2").remove("StartDate");
        AppDriver.putEvent(event);
        ZendeMexActivity activity = AppDriver.startApp();
        AppDriver.click(activity.findViewById(R.id.buttonAction2));
        AppDriver.click(((ListView) activity.findViewById(R.id.list_menuHome)).getChildAt(1).findViewById(R.id.buttonMenu));
        // With the example data, row 0 is the speaker whose role reads Investidor, who only gives
        // k2.
        AppDriver.click(((ListView) activity.findViewById(R.id.list_speaker)).getChildAt(0));

        assertEquals(Arrays.asList("Investidor"), shown(activity, R.id.textRole));
        assertEquals(Arrays.asList("Captação de recursos"), texts(activity.findViewById(R.id.list_keynote), R.id.textTitle));
        // No textDate shows in the speaker's keynote list.
        assertTrue(texts(activity.findViewById(R.id.list_keynote), R.id.textDate).isEmpty());
    }

    @Test
    public void leavingAKeynoteBeforeItsRatingAndFavouriteArriveKeepsTheAppRunning() throws Exception {
        Map<String, Object> event = AppDriver.exampleEvent();
        // A rating and a favourite are stored for k1 before start, so its keynote page has both to
        // load.
        keynote(event, "k1").put("Ratings", map(device(), 4L));
        AppDriver.putEvent(event);
        AppDriver.node(R.string.firebase_preferences).child(device()).setValue(map("FavoriteKeynotes", Arrays.asList("k1")));
        ZendeMexActivity activity = AppDriver.startApp();
        openFooter(activity, "Keynote");

        ((ListView) activity.findViewById(R.id.list_keynote)).getChildAt(0).performClick();
        // Back is pressed right after the click, with no idle between, so the loads finish after
        // the keynote page has gone. The app must still end on the schedule.
        activity.onBackPressed();
        AppDriver.idle();
        assertTrue(AppDriver.page(activity) instanceof ScheduleFragment);
    }

    @Test
    public void aKeynoteGoneWhenItsPageIsRecreatedLeavesForTheListAndTheAppKeepsItsState() throws Exception {
        ZendeMexActivity activity = startOnExample();
        openKeynote(activity, "Captação de recursos");
        // Deletes k2 while its page is open. Idling lets the removal reach the app.
        AppDriver.node(R.string.firebase_database).child("Congress/Keynotes/k2").removeValue();
        AppDriver.idle();

        // After the activity is recreated with k2 gone, the app returns to the schedule page.
        activity = AppDriver.recreate(activity);
        assertTrue(AppDriver.page(activity) instanceof ScheduleFragment);
        // A second recreate keeps the schedule, now with only k1 on the tab shown.
        activity = AppDriver.recreate(activity);
        assertEquals(Arrays.asList("Abertura: o futuro da indústria"), shown(activity, R.id.textTitle));
    }

    @Test
    public void editingAQuestionKeepsItsNameAndEmail() throws Exception {
        ZendeMexActivity activity = startOnExample();
        openKeynote(activity, "Captação de recursos");
        AppDriver.click(activity.findViewById(R.id.buttonQuestion));
        // The speaker spinner's row has a textName too: the name field is the one that takes input.
        for (View field : activity.findViewById(R.id.contentFrame).getFocusables(View.FOCUS_FORWARD)) {
            // Only EditTexts are focusable here, so the typed name goes to the form field and not
            // to the spinner row's label.
            if (field.getId() == R.id.textName) {
                ((EditText) field).setText("Ana Reis");
            }
        }
        type(activity, R.id.textEmail, "ana@example.com");
        type(activity, R.id.textQuestion, "Quanto investir?");
        AppDriver.click(activity.findViewById(R.id.buttonSave));

        // Editing changes only the question text, so the name and email typed earlier must be
        // written back unchanged.
        rowMenu(activity, R.id.list_questions, "Editar");
        type(activity, R.id.textQuestion, "Quanto investir no início?");
        AppDriver.click(activity.findViewById(R.id.buttonSave));
        Map<String, Map<String, Object>> questions = (Map) AppDriver.read(AppDriver.node(R.string.firebase_questions));
        Map<String, Object> question = questions.values().iterator().next();
        assertEquals(Arrays.asList("Ana Reis", "ana@example.com", "Quanto investir no início?"),
                Arrays.asList(question.get("Name"), question.get("Email"), question.get("Question")));
    }
}
