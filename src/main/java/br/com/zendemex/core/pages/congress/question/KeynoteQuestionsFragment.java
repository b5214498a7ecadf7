/*
 * Shows, as a list, the questions about one keynote that match the current profile id and device
 * id. It also offers a header plus button that opens the new-question form. `newInstance` sets the
 * keynote field directly. `onSaveInstanceState` stores the keynote id, and `onViewCreated` looks
 * the keynote up again by that id whenever the field is empty. `showList` filters the congress
 * questions. When the filter finds none, it replaces this screen with `NewQuestionFragment`.
 */
package br.com.zendemex.core.pages.congress.question;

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
import br.com.zendemex.core.model.KeynoteQuestion;

import java.util.ArrayList;

public class KeynoteQuestionsFragment extends ZendeMexFragment implements View.OnClickListener {

    /**
     * Key for the keynote id, used in both the arguments bundle and the saved state.
     */
    private static final String ARG_KEYNOTE = "keynoteId";
    private Keynote keynote;
    ListView listQuestions;

    public static KeynoteQuestionsFragment newInstance(Keynote keynote) {
        KeynoteQuestionsFragment fragment = new KeynoteQuestionsFragment();
        // Setting the field directly means the first display needs no lookup by id.
        fragment.keynote = keynote;

        Bundle args = new Bundle();
        args.putString(ARG_KEYNOTE, keynote.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Header button id 111 is the same value that `onClick` matches to open the form, and this
        // fragment is the button's listener.
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.Keynote)
            .setTitle(getResources().getString(R.string.question_title))
            .addHeaderButton(111, R.drawable.icon_plus, this));

        return inflater.inflate(R.layout.fragment_keynote_questions, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The field is empty when the system has recreated the fragment. The keynote is then found
        // in the congress by the id written in `onSaveInstanceState`.
        if (keynote == null) {
            String id = savedInstanceState.getString(ARG_KEYNOTE);
            keynote = getFirebaseInstance().getEvent().getCongress().findKeynote(id);
        }

        listQuestions = (ListView) view.findViewById(R.id.list_questions);
        showList();
    }

    private void showList() {

        // `userId` stays null when there is no profile, so the filter gets a null user alongside
        // the keynote id and device id.
        String userId = null;
        if (getProfile() != null) {
            userId = getProfile().getId();
        }

        // The device id is the same value `NewQuestionFragment.save` stores as the question's uid.
        ArrayList<KeynoteQuestion> questions = getEvent().getCongress().filterQuestionsKeynoteUser(keynote.getId(), userId,
                FirebaseInstance.getInstance().getDeviceId());

        if (questions.size() > 0) {

            QuestionAdapter adapter = new QuestionAdapter(questions, getAppActivity(), keynote);
            listQuestions.setAdapter(adapter);
        }
        else {

            // No questions yet: replace this screen with the new-question form
            getActivity().getSupportFragmentManager().popBackStack();
            NewQuestionFragment fragment = NewQuestionFragment.newInstance(keynote);
            getAppActivity().navigateTo(fragment);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(ARG_KEYNOTE, keynote.getId());
    }

    @Override
    public void onClick(View v) {
        // Only the header button with id 111 is handled. Any other view id does nothing.
        switch (v.getId()) {
            case 111:
                NewQuestionFragment fragment = NewQuestionFragment.newInstance(keynote);
                getAppActivity().navigateTo(fragment);
                break;
        }
    }
}
