/*
 * List adapter that draws each question in a row. A row shows the speaker's name and role, the
 * date, the text and an options button whose popup menu offers edit and remove. Each row's
 * listeners capture that row's question. Edit opens `NewQuestionFragment` with the keynote and
 * question. Remove asks for confirmation, deletes the question's child in Firebase and pops the
 * current screen. It then navigates to a new list for the same keynote after one read of the
 * questions node. Navigation casts the activity to `ZendeMexActivity`.
 */
package br.com.zendemex.core.pages.congress.question;

import android.app.Activity;
import android.content.DialogInterface;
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
import br.com.zendemex.core.model.Keynote;
import br.com.zendemex.core.model.KeynoteQuestion;
import br.com.zendemex.core.model.Speaker;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class QuestionAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, menus and dialogs. It is cast to `ZendeMexActivity` for navigation, so
     * it must be one.
     */
    private final Activity activity;
    private final ArrayList<KeynoteQuestion> questions;
    /**
     * Passed on to `NewQuestionFragment` and to the refreshed list, so both stay on this keynote.
     */
    private final Keynote keynote;

    public QuestionAdapter(ArrayList<KeynoteQuestion> questions, Activity activity, Keynote keynote) {
        this.questions = questions;
        this.activity = activity;
        this.keynote = keynote;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // `convertView` is ignored, so each call inflates a new row.
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.adapter_keynote_question, parent, false);

        final KeynoteQuestion question = questions.get(position);

        // The speaker is looked up by the stored speaker id. When nothing matches, name and role
        // keep the layout's defaults.
        Speaker speaker = FirebaseInstance.getInstance().getEvent().getCongress().findSpeaker(question.getSpeaker());

        TextView textDate = (TextView) view.findViewById(R.id.textDate);
        TextView textName = (TextView) view.findViewById(R.id.textName);
        TextView textRole = (TextView) view.findViewById(R.id.textRole);
        TextView textDescription = (TextView) view.findViewById(R.id.textDescription);

        if (speaker != null) {
            textName.setText(speaker.getName());
            textRole.setText(speaker.getRole());
        }

        if (question.getDateTime() != null) {
            // Two-digit day, month and year, then the literal "às" (quoted so it is not read as a
            // pattern letter), then 24-hour hours and minutes.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy 'às' HH:mm");
            textDate.setText(format.format(question.getDateTime()));
        }

        textDescription.setText(question.getQuestion());

        // Declared final so the listener below can anchor the popup to this button.
        final ImageButton buttonOptions = (ImageButton) view.findViewById(R.id.buttonOptions);
        buttonOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popMenu = new PopupMenu(activity, buttonOptions);
                MenuInflater inflater = popMenu.getMenuInflater();
                inflater.inflate(R.menu.menu_keynote_question, popMenu.getMenu());

                popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        int itemId = item.getItemId();
                        if (itemId == R.id.nav_question_edit) {
                            edit(question);
                        } else if (itemId == R.id.nav_question_remove) {
                            removeConfirm(question);
                        }

                        // Returns true for any item, marking the click as handled even when
                        // neither menu id matches.
                        return true;
                    }
                });

                popMenu.show();
            }
        });

        return view;
    }

    /**
     * Opens the form in edit mode. Saving there writes over this question's child and navigates to
     * a new list.
     */
    private void edit(KeynoteQuestion question) {
        NewQuestionFragment fragment = NewQuestionFragment.newInstance(keynote, question);
        ((ZendeMexActivity)activity).navigateTo(fragment);
    }

    /**
     * Only the "Sim" button runs `remove`. "Não" has no listener and just closes the dialog.
     */
    private void removeConfirm(final KeynoteQuestion question) {

        new AlertDialog.Builder(activity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle("Exclusão de pergunta!")
            .setMessage("Você tem certeza que deseja excluir a pergunta?")
            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    remove(question);
                }
        }).setNegativeButton("Não", null)
        .show();
    }

    private void remove(KeynoteQuestion question) {
        // Same node name as `NewQuestionFragment.save`, so the question id addresses the child
        // that save wrote.
        DatabaseReference reference = FirebaseInstance.getInstance().getFirebaseDatabase()
                    .getReference(activity.getResources().getString(R.string.firebase_questions));
        reference.child(question.getId()).removeValue();
        // The shown list leaves, and a fresh list of the remaining questions takes its place once.
        ((ZendeMexActivity) activity).getSupportFragmentManager().popBackStack();
        // The listener watches the whole questions node, not the removed child. Its single
        // callback runs after the current screen has already been popped.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ((ZendeMexActivity)activity).navigateTo(KeynoteQuestionsFragment.newInstance(keynote));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
