/*
 * Edits one note tied to a keynote: it shows the note's title, text and time and writes it to the
 * notes node of the Firebase Realtime Database. The note comes from a factory, either as a new
 * empty note or as an existing one. After recreation it comes from the saved keynote and note ids
 * instead, and then the note is fetched once before the form is filled. setLayout binds the text
 * fields that save later reads, so it has to run before any save. After a write, control moves to
 * a fresh note list for the keynote.
 */
package br.com.zendemex.core.pages.congress.note;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.ProfileNote;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class KeynoteEditNoteFragment extends ZendeMexFragment implements View.OnClickListener {
    /**
     * Keys for the argument bundle and the saved state; ARG_NOTE is written only by
     * onSaveInstanceState.
     */
    private static final String ARG_NOTE = "noteId";
    private static final String ARG_KEYNOTE = "keynoteId";

    /**
     * noteId is filled only from a restored bundle, while keynoteId and note come from newInstance
     * and are lost when the system recreates the fragment.
     */
    private String noteId, keynoteId;
    private ProfileNote note;
    private EditText textTitle, textNote;

    /**
     * The editor keeps the keynote footer icon selected and shows no header; its own layout holds
     * the back and save buttons.
     */
    public KeynoteEditNoteFragment() {
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.Keynote)
                .setNoHeader());
    }

    /**
     * Starts a new note: the ProfileNote has no id, so save will push a new node for it.
     */
    public static KeynoteEditNoteFragment newInstance(String keynoteId) {
        KeynoteEditNoteFragment fragment = new KeynoteEditNoteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEYNOTE, keynoteId);
        fragment.setArguments(args);
        fragment.keynoteId = keynoteId;
        fragment.note = new ProfileNote();
        return fragment;
    }

    /**
     * Edits an existing note; the same object is kept, so save changes its fields in place before
     * writing.
     */
    public static KeynoteEditNoteFragment newInstance(ProfileNote note) {
        KeynoteEditNoteFragment fragment = new KeynoteEditNoteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEYNOTE, note.getKeynote());
        fragment.setArguments(args);
        fragment.keynoteId = note.getKeynote();
        fragment.note = note;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_keynote_note_edit, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        // A null keynoteId means the fields set by newInstance were lost on recreation, so both
        // ids are read from the state saved in onSaveInstanceState rather than from the arguments.
        if (keynoteId == null) {
            keynoteId = bundle.getString(ARG_KEYNOTE);
            noteId = bundle.getString(ARG_NOTE);
        }

        // With a saved note id and no note in memory, the note is fetched from that child of the
        // notes node, and the form is built only once that read returns.
        if (!TextUtils.isEmpty(noteId) && note == null) {
            FirebaseDatabase database = getFirebaseInstance().getFirebaseDatabase();
            DatabaseReference reference = database.getReference(getString(R.string.firebase_notes));
            reference.child(noteId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The note is read once, so a later change to this node does not set the
                    // fields again over any unsaved typing.
                    note = new ProfileNote(dataSnapshot.getKey(), (Map<String, Object>) dataSnapshot.getValue());
                    setLayout(view);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } else {
            // note is null here only when no note id was saved, as for a new note that was never
            // stored, so an empty note is started.
            if (note == null) {
                note = new ProfileNote();
            }
            setLayout(view);
        }
    }

    private void setLayout(final View view) {
        textTitle = (EditText) view.findViewById(R.id.textTitle);
        textNote = (EditText) view.findViewById(R.id.textNote);

        // The note's current values fill the fields, which are empty strings or nulls for a new
        // note.
        textTitle.setText(note.getTitle());
        textNote.setText(note.getText());

        final TextView textDay = (TextView) view.findViewById(R.id.textDay);
        final TextView textMonth = (TextView) view.findViewById(R.id.textMonth);

        // The day is shown alone as two digits, and the second view holds "| ", the month
        // abbreviation, " - " and hour:minute, all in upper case.
        textDay.setText(DateFormat.format("dd", note.getDateTime()));
        textMonth.setText("| " + DateFormat.format("MMM - HH:mm", note.getDateTime()).toString().toUpperCase());

        ImageButton buttonBack = (ImageButton) view.findViewById(R.id.buttonBack);
        Button buttonSave = (Button) view.findViewById(R.id.buttonSave);

        buttonBack.setOnClickListener(this);
        buttonSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonBack) {
            // Back writes nothing, so any typed changes are dropped and the previous back stack
            // entry returns.
            getFragmentManager().popBackStack();
        } else if (id == R.id.buttonSave) {
            save();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(ARG_KEYNOTE, keynoteId);
        // A note id is saved only once the note has one, that is, after its first save or when
        // editing an existing note; an unsaved new note comes back empty.
        if (note != null && !TextUtils.isEmpty(note.getId())) {
            outState.putString(ARG_NOTE, note.getId());
        }
    }

    private void save() {
        FirebaseDatabase firebaseDatabase = getFirebaseInstance().getFirebaseDatabase();
        DatabaseReference reference = firebaseDatabase.getReference(getString(R.string.firebase_notes));

        // The typed text and this screen's keynote id overwrite the note's fields on every save.
        note.setTitle(textTitle.getText().toString());
        note.setText(textNote.getText().toString());
        note.setKeynote(keynoteId);

        // Without an id, push creates a child with a generated key. That key becomes the note id,
        // and the device id becomes its uID, which the list's query filters on.
        if (TextUtils.isEmpty(note.getId())) {
            DatabaseReference noteReference = reference.push();
            note.setId(noteReference.getKey());
            note.setuID(FirebaseInstance.getInstance().getDeviceId());
            noteReference.updateChildren(note.toMap());
            reference = noteReference;
        } else {
            // An existing note's node is replaced whole with setValue, while a new note is written
            // with updateChildren.
            DatabaseReference noteReference = reference.child(note.getId());
            noteReference.setValue(note.toMap());
            reference = noteReference;
        }

        // Waits for the written node to be read back once before going back to the list.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A new list is opened rather than popping back, so the list reads the notes
                // again.
                getAppActivity().navigateTo(KeynoteNoteFragment.newInstance(keynoteId));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
