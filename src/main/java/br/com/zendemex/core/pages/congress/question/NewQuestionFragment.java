/*
 * Form for writing a new question to one of a keynote's speakers, or editing an existing one, and
 * saving it to the Firebase Realtime Database. `newInstance(keynote)` starts a blank question, and
 * the two-argument version also presets a question, which puts the form in edit mode.
 * `onViewCreated` fills the speaker spinner, prefills the fields in edit mode and shows the
 * keynote title and start day. `onSaveInstanceState` keeps the keynote and question ids so a
 * recreated fragment can look both up again. `save` copies the form into the question and writes
 * it. After one read of the written node, it navigates to a fresh `KeynoteQuestionsFragment`.
 */
package br.com.zendemex.core.pages.congress.question;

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
import android.widget.Spinner;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.Keynote;
import br.com.zendemex.core.model.KeynoteQuestion;
import br.com.zendemex.core.model.Speaker;
import br.com.zendemex.core.pages.congress.SpeakerSpinnerAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class NewQuestionFragment extends ZendeMexFragment implements View.OnClickListener {

    /**
     * Keys used in saved state. The keynote id also goes into the arguments bundle.
     */
    private static final String ARG_KEYNOTE = "keynoteId";
    private static final String ARG_QUESTION = "questionId";

    private Spinner spinnerSpeakers;
    private EditText textName;
    private EditText textEmail;
    private EditText textQuestion;

    private Keynote keynote;
    private KeynoteQuestion question;

    /**
     * The navigation layout is set here rather than in `onCreateView`. Every instance, including
     * one the system recreates through this no-argument constructor, therefore shows the keynote
     * footer with no header.
     */
    public NewQuestionFragment() {
        super();

        setNavigationLayout(NavigationLayout.create(FooterIconSelected.Keynote).setNoHeader());
    }

    public static NewQuestionFragment newInstance(Keynote keynote) {
        NewQuestionFragment fragment = new NewQuestionFragment();
        fragment.keynote = keynote;

        Bundle args = new Bundle();
        args.putString(ARG_KEYNOTE, keynote.getId());

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The question is kept only in the field, not in the arguments. After recreation it comes back
     * through the question id in saved state.
     */
    public static NewQuestionFragment newInstance(Keynote keynote, KeynoteQuestion question) {

        NewQuestionFragment fragment = newInstance(keynote);
        fragment.question = question;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_new_question, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore path. The question id is null when a new question was being written, so only the
        // keynote is looked up then.
        if (keynote == null) {
            String id = savedInstanceState.getString(ARG_KEYNOTE);
            keynote = getFirebaseInstance().getEvent().getCongress().findKeynote(id);

            String idQuestion = savedInstanceState.getString(ARG_QUESTION);
            if (idQuestion != null) {
                question = getFirebaseInstance().getEvent().getCongress().findQuestion(idQuestion);
            }
        }

        // The spinner offers only the speakers that `filterSpeakers` keeps from the congress
        // speaker list, and save reads the speaker back from this same adapter.
        ArrayList<Speaker> speakers = keynote.filterSpeakers(getEvent().getCongress().getSpeakers());

        spinnerSpeakers = (Spinner) view.findViewById(R.id.spinnerSpeakers);
        SpeakerSpinnerAdapter adapter = new SpeakerSpinnerAdapter(speakers, getActivity());
        spinnerSpeakers.setAdapter(adapter);

        TextView textTitle = (TextView) view.findViewById(R.id.textTitle);
        TextView textDay = (TextView) view.findViewById(R.id.textDay);
        TextView textMonth = (TextView) view.findViewById(R.id.textMonth);

        textName = (EditText) view.findViewById(R.id.textName);
        textEmail = (EditText) view.findViewById(R.id.textEmail);
        textQuestion = (EditText) view.findViewById(R.id.textQuestion);

        // In edit mode the form shows the stored name, email and question, and the spinner
        // preselects the speaker whose id matches. With no match it keeps its default selection.
        if (question != null) {
            textName.setText(question.getName());
            textEmail.setText(question.getEmail());
            textQuestion.setText(question.getQuestion());

            for (Speaker speaker : speakers) {

                if (speaker.getId().equals(this.question.getSpeaker())) {

                    int pos = adapter.getPosition(speaker);
                    spinnerSpeakers.setSelection(pos);
                    break;
                }
            }
        }

        textTitle.setText(keynote.getTitle());
        // The day is two digits, for example "05". The month is the locale's abbreviated name,
        // uppercased and prefixed with "| ", giving for example "| MAR" in English.
        textDay.setText(DateFormat.format("dd", keynote.getStartDate()));
        textMonth.setText("| " + DateFormat.format("MMM", keynote.getStartDate()).toString().toUpperCase());

        ImageButton buttonBack = (ImageButton) view.findViewById(R.id.buttonBack);
        Button buttonSave = (Button) view.findViewById(R.id.buttonSave);

        buttonBack.setOnClickListener(this);
        buttonSave.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(ARG_KEYNOTE, keynote.getId());

        if (question != null) {
            outState.putString(ARG_QUESTION, question.getId());
        }
        else {
            // A null is stored under the question key, so the restore branch reads null and skips
            // the question lookup.
            outState.putString(ARG_QUESTION, null);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.buttonBack) {
            // Leaves the form without writing anything.
            getFragmentManager().popBackStack();
        } else if (id == R.id.buttonSave) {
            save();
        }
    }

    private void save() {

        // All questions live as children of the node named by the `firebase_questions` string
        // resource.
        DatabaseReference reference = getFirebaseInstance().getFirebaseDatabase()
                .getReference(getString(R.string.firebase_questions));

        // In edit mode the existing object is reused. Its id is kept, so the write below lands on
        // the same child.
        if (question == null) {
            question = new KeynoteQuestion();
        }

        // Without a profile the user field keeps whatever value the question already had.
        if (getProfile() != null)
            question.setUser(getProfile().getId());

        question.setKeynote(keynote.getId());
        question.setName(textName.getText().toString());
        question.setEmail(textEmail.getText().toString());
        question.setQuestion(textQuestion.getText().toString());

        // The selection is null when the keynote has no speakers. The speaker field is then left
        // unchanged.
        if (spinnerSpeakers.getSelectedItem() != null) {
            question.setSpeaker(((Speaker)spinnerSpeakers.getSelectedItem()).getId());
        }

        // The device id is stored as uid. The list screen filters by this same device id, so the
        // question shows up there afterwards.
        question.setUid(FirebaseInstance.getInstance().getDeviceId());

        // New questions get a pushed key; existing ones are overwritten in place
        DatabaseReference postRef = null;
        if (TextUtils.isEmpty(question.getId())) {
            // The pushed key is set on the question before writing. Saving again from this same
            // form therefore takes the else branch and overwrites that child.
            DatabaseReference push = reference.push();
            question.setId(push.getKey());
            push.updateChildren(question.toMap());
            postRef = push;
        } else {
            reference = reference.child(question.getId());
            // `setValue` replaces the whole child with the map. `updateChildren` above writes only
            // the keys in the map.
            reference.setValue(question.toMap());
            postRef = reference;
        }

        // Goes to the question list once the saved question is read back.
        postRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The list screen is built with the same keynote, so it shows this keynote's
                // questions, including the one just saved.
                getAppActivity().navigateTo(KeynoteQuestionsFragment.newInstance(keynote));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
