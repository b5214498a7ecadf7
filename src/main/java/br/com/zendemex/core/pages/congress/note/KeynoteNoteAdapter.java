/*
 * Builds the rows of a keynote's note list, each showing the date, title and text with an options
 * menu. The menu's edit item opens the editor on that note. Share sends the title and text as
 * plain text to another app. Remove asks for confirmation, deletes the note's node in Firebase and
 * then rebuilds the note list. The adapter holds the caller's list and activity and never changes
 * the list itself.
 */
package br.com.zendemex.core.pages.congress.note;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.model.ProfileNote;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class KeynoteNoteAdapter extends BaseAdapter {

    private final ZendeMexActivity activity;
    /**
     * The caller's list is held as given, and row positions index straight into it.
     */
    private final ArrayList<ProfileNote> notes;

    public KeynoteNoteAdapter(final ArrayList<ProfileNote> notes, final ZendeMexActivity activity) {
        this.notes = notes;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row reports id 0, so row ids carry no meaning here.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.adapter_keynote_note, parent, false);

        final ProfileNote note = notes.get(position);

        TextView textDate = (TextView) view.findViewById(R.id.textDate);
        TextView textTitle = (TextView) view.findViewById(R.id.textTitle);
        TextView textDescription = (TextView) view.findViewById(R.id.textDescription);

        // Formats as day/month/two-digit year, the Portuguese "às", then hour:minute, giving text
        // shaped like "dd/MM/yy às HH:mm".
        textDate.setText(new SimpleDateFormat("dd/MM/yy 'às' HH:mm").format(note.getDateTime()));
        textTitle.setText(note.getTitle());
        textDescription.setText(note.getText());

        final ImageButton buttonOptions = (ImageButton) view.findViewById(R.id.buttonOptions);

        buttonOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup anchors to this row's button, and the captured final note makes each
                // row's menu act on its own note.
                PopupMenu popupMenu = new PopupMenu(activity, buttonOptions);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.menu_note, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        int itemId = menuItem.getItemId();
                        if (itemId == R.id.nav_note_edit) {
                            edit(note);
                        } else if (itemId == R.id.nav_note_remove) {
                            removeConfirm(note);
                        } else if (itemId == R.id.nav_note_share) {
                            share(note);
                        }
                        // Returns true for every item, so the click counts as handled even for an
                        // id that matched nothing.
                        return true;
                    }
                });

                popupMenu.show();
            }
        });

        return view;
    }

    private void edit(final ProfileNote note) {
        // The note object itself is passed, so a save in the editor also changes this list entry.
        KeynoteEditNoteFragment frag = KeynoteEditNoteFragment.newInstance(note);
        activity.navigateTo(frag);
    }

    private void share(final ProfileNote note) {
        // The placeholders are filled by replace, so title "Agenda" and text "Room B" give
        // "Agenda", a blank line, then "Room B".
        String shareText = "{title}\n\n{description}".replace("{title}", note.getTitle())
                .replace("{description}", note.getText());

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        // ACTION_SEND with type text/plain lets the system offer the apps that accept shared text.
        activity.startActivity(sendIntent);
    }

    private void removeConfirm(final ProfileNote note) {

        // The Portuguese dialog deletes only on the positive button; the negative button has no
        // listener and just closes the dialog.
        new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Exclusão de nota!")
                .setMessage("Você tem certeza que deseja excluir a nota " + note.getTitle() + "?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remove(note);
                    }

                })
                .setNegativeButton("Não", null)
                .show();
    }

    private void remove(final ProfileNote note) {
        FirebaseInstance firebaseInstance = FirebaseInstance.getInstance();
        firebaseInstance.getProfile();
        FirebaseDatabase database = firebaseInstance.getFirebaseDatabase();
        DatabaseReference reference = database.getReference(activity.getResources().getString(R.string.firebase_notes));
        // removeValue runs asynchronously, and its completion is not awaited before the steps
        // below.
        reference.child(note.getId()).removeValue();

        // The keynote id is copied out first so that the later callback can open the list for the
        // same keynote.
        final String keynoteId = note.getKeynote();

        // The shown list leaves, and a fresh list of the remaining notes takes its place once.
        activity.getSupportFragmentManager().popBackStack();
        // The single read of the whole notes node ignores its data and only marks that the
        // database answered; the new list then runs its own query.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                activity.navigateTo(KeynoteNoteFragment.newInstance(keynoteId));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
