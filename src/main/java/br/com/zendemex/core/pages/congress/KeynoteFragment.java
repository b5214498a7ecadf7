/*
 * Shows one congress keynote: header with date, time span and auditorium, description and content
 * list, partner, sorted speakers, and an optional 1 to 5 rating stored per device in Firebase.
 * newInstance hands the keynote in directly. After recreation, onViewCreated finds it again by the
 * id saved in onSaveInstanceState, and leaves for the keynote list if it is gone. The header
 * buttons and the popup menu both lead to the notes page, the questions page and the favorite
 * toggle. Favorite state comes from the user preferences, delivered through onPreferenceLoad and
 * kept in userPreferences for later toggles.
 */
package br.com.zendemex.core.pages.congress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.helpers.ViewHelper;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.Auditorium;
import br.com.zendemex.core.model.Keynote;
import br.com.zendemex.core.model.UserPreferences;
import br.com.zendemex.core.navigation.Pages;
import br.com.zendemex.core.pages.congress.note.KeynoteNoteFragment;
import br.com.zendemex.core.pages.congress.question.KeynoteQuestionsFragment;
import br.com.zendemex.core.pages.congress.speaker.SpeakerKeynoteAdapter;
import br.com.zendemex.core.userPreferences.OnPreference;
import br.com.zendemex.core.userPreferences.Preferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * The fragment is the listener for its own buttons, rating bar, preference load and popup menu, so
 * every callback reads the same keynote field.
 */
public class KeynoteFragment extends ZendeMexFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnPreference, PopupMenu.OnMenuItemClickListener {
    private static final String ARG_KEYNOTE = "keynoteId";
    /**
     * Set by newInstance, or by onViewCreated from the saved id; every show method assumes it is
     * non-null.
     */
    private Keynote keynote;
    private ImageButton buttonFav;
    private ImageButton buttonCtxMenu;
    /**
     * Stays null until onPreferenceLoad runs. Until then showMenu offers adding, and
     * toggleMyKeynotes does nothing.
     */
    private UserPreferences userPreferences;
    /**
     * Assigned only in showRating when the keynote allows rating; setDescription and the Firebase
     * listener rely on that.
     */
    private TextView textDescriptionRating;
    private SeekBar seekBar;

    public static KeynoteFragment newInstance(Keynote keynote) {
        KeynoteFragment fragment = new KeynoteFragment();
        // The keynote object goes into the field, and its id into the arguments.
        fragment.keynote = keynote;

        Bundle args = new Bundle();
        args.putString(ARG_KEYNOTE, keynote.getId());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.Keynote)
                .setNoHeader());

        return inflater.inflate(R.layout.fragment_keynote, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A recreated fragment has no keynote object, so it is looked up in the congress data by
        // the id saved in onSaveInstanceState.
        if (keynote == null) {
            String keynoteId = savedInstanceState.getString(ARG_KEYNOTE);
            keynote = getFirebaseInstance().getEvent().getCongress().findKeynote(keynoteId);

            if (keynote == null) {
                // An id that no longer matches a keynote sends the user to the keynote list.
                // Returning here skips every show method, each of which would read the null
                // keynote.
                getAppActivity().navigateTo(Pages.Keynote);
                return;
            }
        }

        showHeader(view);
        showContents(view);
        showPartner(view);
        showSpeaker(view);
        showRating(view);
    }

    private void showHeader(View view) {
        TextView textTitle = view.findViewById(R.id.textTitle);
        textTitle.setText(keynote.getTitle());

        ((TextView) view.findViewById(R.id.textDay)).setText(DateFormat.format("dd", keynote.getStartDate()));

        ((TextView) view.findViewById(R.id.textMonth)).setText("| " +
                DateFormat.format("MMM", keynote.getStartDate()).toString().toUpperCase());

        TextView textDate = view.findViewById(R.id.textDate);
        // Shows the start and end in the 24-hour HH:mm pattern, for example 14:00 até 15:30.
        textDate.setText(new SimpleDateFormat("HH:mm").format(keynote.getStartDate()) + " at\u00e9 " +
          new SimpleDateFormat("HH:mm").format(keynote.getEndDate()));

        ImageButton buttonBack = view.findViewById(R.id.buttonBack);
        Button buttonAddNote = view.findViewById(R.id.buttonAddNote);
        Button buttonQuestion = view.findViewById(R.id.buttonQuestion);


        buttonBack.setOnClickListener(this);
        buttonAddNote.setOnClickListener(this);
        buttonQuestion.setOnClickListener(this);

        // The question button is removed when questions are off; showMenu checks the same flag
        // before offering the question entry.
        if (!keynote.isAllowQuestions()) {
            buttonQuestion.setVisibility(View.GONE);
        }

        Auditorium auditorium = getEvent().findAuditorium(keynote.getAuditorium());

        // The auditorium line appears only when the id resolves to an auditorium with a non-empty
        // title.
        if (auditorium != null && !TextUtils.isEmpty(auditorium.getTitle())) {
            TextView textAuditorium = view.findViewById(R.id.textAuditorium);
            textAuditorium.setText(auditorium.getTitle());
            textAuditorium.setVisibility(View.VISIBLE);
        }

        buttonFav = view.findViewById(R.id.buttonFav);
        // Asks for the stored preferences with this fragment as the OnPreference callback.
        // onPreferenceLoad then switches buttonFav to the favorite drawable when this keynote is a
        // favorite.
        Preferences.getPreferences(this);

        buttonFav.setOnClickListener(this);

        buttonCtxMenu = view.findViewById(R.id.buttonContextMenu);

        buttonCtxMenu.setOnClickListener(this);
    }

    private void showContents(View view) {
        TextView textDescription = view.findViewById(R.id.textDescription);
        textDescription.setText(keynote.getDescription());

        ListView listContent = view.findViewById(R.id.list_content);
        // A null or empty content list hides the list view instead of showing an empty adapter.
        if (keynote.getContents() != null && keynote.getContents().size() > 0) {
            KeynoteContentAdapter adapter = new KeynoteContentAdapter(keynote.getContents(), getActivity());
            listContent.setAdapter(adapter);

            ViewHelper.setListViewHeightBasedOnChildren(listContent, 30, 0);
        } else {
            listContent.setVisibility(View.GONE);
        }
    }

    private void showPartner(View view) {
        if (keynote.getPartner() != null) {
            TextView textPartner = view.findViewById(R.id.textPartner);
            ImageView imagePartner = view.findViewById(R.id.imagePartner);

            imagePartner.setVisibility(View.VISIBLE);
            textPartner.setVisibility(View.VISIBLE);

            textPartner.setText(keynote.getPartner().getLabel());

            ImageHelper.setImageUrl(getActivity(), imagePartner, keynote.getPartner().getLogo(), false);
        }
    }

    private void showSpeaker(View view) {

        // A null speaker map leaves the speaker heading and list as the layout defines them.
        if (keynote.getSpeakers() != null) {
            View textSpeaker = view.findViewById(R.id.textSpeaker);

            textSpeaker.setVisibility(View.VISIBLE);

            ArrayList<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(
              keynote.getSpeakers().entrySet());

            // Collections.sort is stable, so sorting by key first and then by value orders entries
            // by value, with equal values kept in key order. For example, two entries with value
            // Ana and keys 2 and 1 end as key 1, then key 2.
            Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
                    return a.getKey().compareTo(b.getKey());
                }
            });
            Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
                    return a.getValue().compareTo(b.getValue());
                }
            });

            LinearLayout listSpeaker = (LinearLayout) view.findViewById(R.id.list_speaker);

            SpeakerKeynoteAdapter adapter = new SpeakerKeynoteAdapter(entries, getActivity());
            // Rows are built eagerly from the adapter into a LinearLayout with no recycling.
            // Clearing first keeps a repeated call from stacking duplicate rows.
            listSpeaker.removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                listSpeaker.addView(adapter.getView(i, null, listSpeaker));
            }
        }
    }

    private void showRating(View view) {
       // Only this branch makes the rating block visible, assigns seekBar and the description
       // view, and wires the listener. Without rating allowed, those fields stay null.
       if (keynote.isAllowRating()){
           View divRating = view.findViewById(R.id.divBlockRating);
           divRating.setVisibility(View.VISIBLE);

           View textRating = view.findViewById(R.id.textRating);
           textRating.setVisibility(View.VISIBLE);

           textDescriptionRating = view.findViewById(R.id.textDescriptionRating);
           seekBar = (SeekBar) view.findViewById(R.id.seekBar);
           seekBar.setOnSeekBarChangeListener(this);

           loadRating();
       }
    }

    private void loadRating() {
        // Reads once from Congress/Keynotes/<keynote id>/Ratings/<device id> under the app's
        // database root, the same node that onProgressChanged writes.
        getFirebaseInstance()
          .getFirebaseDatabase()
          .getReference(getString(R.string.firebase_database))
          .child("Congress/Keynotes")
          .child(keynote.getId())
          .child("Ratings/" + FirebaseInstance.getInstance().getDeviceId())
          .addListenerForSingleValueEvent(new ValueEventListener() {
              @Override
              public void onDataChange(DataSnapshot dataSnapshot) {
                  // A missing value means this device has not rated yet, and the bar keeps its
                  // default. A page the user has already left is not updated.
                  if (dataSnapshot.getValue() != null && isAdded()){
                      // Firebase returns whole numbers as Long. The stored 1 to 5 value maps back
                      // to progress 0 to 4, so a stored 4 becomes progress 3. A changed progress
                      // calls onProgressChanged with fromUser false, which updates the text
                      // without writing back.
                      long ratingKeynote = (long) dataSnapshot.getValue();
                      seekBar.setProgress((int) ratingKeynote - 1);
                  }
              }

              // A failed read is ignored, and the bar keeps its default.
              @Override
              public void onCancelled(DatabaseError databaseError) {}

          });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view; these are the buttons wired in showHeader.
        int viewId = view.getId();

        if (viewId == R.id.buttonBack) {
            // Goes back by popping the fragment back stack.
            getFragmentManager().popBackStack();
        } else if (viewId == R.id.buttonAddNote) {

            KeynoteNoteFragment keynoteNoteFragment = KeynoteNoteFragment.newInstance(keynote);

            ((ZendeMexActivity) getActivity()).navigateTo(keynoteNoteFragment);

        } else if (viewId == R.id.buttonQuestion) {
            KeynoteQuestionsFragment keynoteQuestionsFragment = KeynoteQuestionsFragment.newInstance(keynote);

            ((ZendeMexActivity) getActivity()).navigateTo(keynoteQuestionsFragment);
        } else if (viewId == R.id.buttonContextMenu){
            showMenu();
        } else if (viewId == R.id.buttonFav) {
            toggleMyKeynotes();
        }
    }

    /**
     * Builds the items each time the menu opens, so the favorite entry reflects the current
     * preferences. onMenuItemClick matches these exact titles, so a changed label must be changed
     * in both places.
     */
    private void showMenu() {

        PopupMenu popup = new PopupMenu(getAppActivity(), buttonCtxMenu);
        popup.setOnMenuItemClickListener(this);
        Menu popupMenu = popup.getMenu();

        popupMenu.add("Notas");

        if (keynote.isAllowQuestions()) {
            popupMenu.add("Enviar Pergunta ao Palestrante");
        }
        // Before the preferences are loaded, the menu offers adding.
        if (userPreferences != null && userPreferences.getFavoriteKeynotes().contains(keynote.getId())){
            popupMenu.add("Remover da Minha Programa\u00e7\u00e3o");
        } else {
            popupMenu.add("Adicionar na Minha Programa\u00e7\u00e3o");
        }

        popup.show();
    }

    /**
     * Removes the id when it is already a favorite, and adds it otherwise. Either way it saves the
     * preferences and swaps the icon to match. Before onPreferenceLoad has delivered preferences,
     * nothing happens.
     */
    private void toggleMyKeynotes() {
        if (userPreferences != null && userPreferences.getFavoriteKeynotes() != null && userPreferences.getFavoriteKeynotes().contains(keynote.getId())) {
            userPreferences.getFavoriteKeynotes().remove(keynote.getId());
            Preferences.savePreferences(userPreferences);

            buttonFav.setImageDrawable(getResources().getDrawable(R.drawable.button_no_fav_palestrantes));
        } else {
            if (userPreferences != null) {
                userPreferences.getFavoriteKeynotes().add(keynote.getId());
                Preferences.savePreferences(userPreferences);

                buttonFav.setImageDrawable(getResources().getDrawable(R.drawable.button_fav_palestrantes2));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the id that onViewCreated uses to find the keynote again. A keynote that was not
        // found has no id to save: its page has already left for the keynote list.
        if (keynote != null) {
            outState.putString(ARG_KEYNOTE, keynote.getId());
        }
    }

    /**
     * Maps progress 0 to 4 onto the terrible, bad, regular, good and great strings; any other
     * value leaves the text empty.
     */
    private void setDescription(int rating) {
        String description = "";

        switch (rating){
            case 0:
                description = getString(R.string.rating_description_terrible);
                break;
            case 1:
                description = getString(R.string.rating_description_bad);

                break;
            case 2:
                description = getString(R.string.rating_description_regular);

                break;
            case 3:
                description = getString(R.string.rating_description_good);

                break;
            case 4:
                description = getString(R.string.rating_description_great);

                break;
        }

        textDescriptionRating.setText(description);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // The text follows every change, but only a change made by the user is written. Progress 2
      // is stored as 3, so the stored scale runs from 1 to 5.
      setDescription(progress);
      if (fromUser){
        getFirebaseInstance()
        .getFirebaseDatabase()
        .getReference(getString(R.string.firebase_database))
        .child("Congress/Keynotes")
        .child(keynote.getId())
        .child("Ratings/" + FirebaseInstance.getInstance().getDeviceId())
        .setValue(progress + 1);
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onPreferenceLoad(UserPreferences userPreferences) {
        // Kept for showMenu and toggleMyKeynotes, even when the page is no longer added.
        this.userPreferences = userPreferences;

        // A page the user has already left shows nothing.
        if (isAdded() && userPreferences != null && userPreferences.getFavoriteKeynotes() != null && userPreferences.getFavoriteKeynotes().contains(keynote.getId())) {
            buttonFav.setImageDrawable(getResources().getDrawable(R.drawable.button_fav_palestrantes2));
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Titles are compared with the strings added in showMenu. Any other title is one of the
        // two favorite labels, so both go to the toggle.
        if (menuItem.getTitle().equals("Notas")){
            KeynoteNoteFragment keynoteNoteFragment = KeynoteNoteFragment.newInstance(keynote);
            ((ZendeMexActivity) getActivity()).navigateTo(keynoteNoteFragment);
        } else  if (menuItem.getTitle().equals("Enviar Pergunta ao Palestrante")){
            KeynoteQuestionsFragment keynoteQuestionsFragment = KeynoteQuestionsFragment.newInstance(keynote);
            ((ZendeMexActivity) getActivity()).navigateTo(keynoteQuestionsFragment);
        } else  {
            toggleMyKeynotes();
        }

        // Returns false, so the click is reported as not consumed by this listener.
        return false;
    }
}
