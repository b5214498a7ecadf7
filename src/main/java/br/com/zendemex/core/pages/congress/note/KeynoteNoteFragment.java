/*
 * Shows the notes this device owns for one keynote, read from the Firebase notes node. Once the
 * view exists, it queries notes by the device's uID and keeps those whose keynote matches. It then
 * either fills the list through KeynoteNoteAdapter or, when none match, leaves the screen and
 * opens the editor for a new note. A header add button opens the same editor. The keynote id
 * travels in the arguments so that a recreated fragment can recover it.
 */
package br.com.zendemex.core.pages.congress.note;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.Keynote;
import br.com.zendemex.core.model.ProfileNote;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Map;

public class KeynoteNoteFragment extends ZendeMexFragment implements View.OnClickListener {
    /**
     * Same key string the editor uses for the keynote id.
     */
    private static final String ARG_KEYNOTE = "keynoteId";

    private String keynoteId;

    /**
     * Both factories set the field and the argument: the field avoids a bundle read, while the
     * argument survives recreation.
     */
    public static KeynoteNoteFragment newInstance(final Keynote keynote) {
        final KeynoteNoteFragment fragment = new KeynoteNoteFragment();

        Bundle args = new Bundle();
        args.putString(ARG_KEYNOTE, keynote.getId());
        fragment.setArguments(args);

        fragment.keynoteId = keynote.getId();

        return fragment;
    }

    public static KeynoteNoteFragment newInstance(final String keynoteId) {
        final KeynoteNoteFragment fragment = new KeynoteNoteFragment();

        Bundle args = new Bundle();
        args.putString(ARG_KEYNOTE, keynoteId);
        fragment.setArguments(args);

        fragment.keynoteId = keynoteId;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // 111 is the id of the header's add button, handled in onClick
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.Keynote)
                .setTitle((getResources().getString(R.string.note_new_note)))
                .addHeaderButton(111, R.drawable.icon_plus, this));

        return inflater.inflate(R.layout.fragment_keynote_note, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Fields set by newInstance are lost when the fragment is recreated. The keynote id is
        // then read from the arguments, which newInstance always fills.
        if (keynoteId == null) {
            keynoteId = getArguments().getString(ARG_KEYNOTE);
        }

        final ListView listNotes = (ListView) view.findViewById(R.id.list_notes);

        FirebaseDatabase database = FirebaseInstance.getInstance().getFirebaseDatabase();
        DatabaseReference reference = database.getReference(getString(R.string.firebase_notes));
        // The server filters only by the device's uID. The keynote filter is applied on the client
        // below. The notes are read once each time the list is shown, so a list kept on the back
        // stack does not act on later changes.
        Query query = reference.orderByChild("uID").equalTo(FirebaseInstance.getInstance().getDeviceId());
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final ArrayList<ProfileNote> notes = new ArrayList<>();
                // A query with no matching child gives a null value, and the list then stays
                // empty.
                if (dataSnapshot.getValue() != null) {
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        // Each child key is the note id, and its value is the note's field map.
                        ProfileNote note = new ProfileNote(entry.getKey(), (Map) entry.getValue());
                        // Only notes whose stored keynote equals this screen's id are kept, so
                        // notes for other keynotes are dropped.
                        if (note.getKeynote().equals(keynoteId)) {
                            notes.add(note);
                        }
                    }
                }

                // The adapter is set only when there is at least one note; otherwise listAllNotes
                // has already left the screen.
                if (listAllNotes(notes)) {
                    KeynoteNoteAdapter adapter = new KeynoteNoteAdapter(notes, getAppActivity());
                    listNotes.setAdapter(adapter);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Returns true when at least one note exists. With none, it pops this list, opens an empty
     * editor for the keynote and returns false. The null checks cover a callback that arrives
     * after the fragment has left its activity.
     */
    private boolean listAllNotes(final ArrayList<ProfileNote> notes) {
        if (notes.size() <= 0) {
            //leave this list when there are no notes
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            //open the editor for a new note
            KeynoteEditNoteFragment frag = KeynoteEditNoteFragment.newInstance(keynoteId);
            if (getAppActivity() != null) {
                getAppActivity().navigateTo(frag);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(ARG_KEYNOTE, keynoteId);
    }

    @Override
    public void onClick(final View view) {
        // Only id 111 is handled, and clicks on any other view do nothing.
        switch (view.getId()) {
            case 111:
                // Opens the editor for a new note, which returns to a freshly built list after
                // saving.
                KeynoteEditNoteFragment editNote = KeynoteEditNoteFragment.newInstance(keynoteId);
                getAppActivity().navigateTo(editNote);
                break;
            default:

        }
    }

}
