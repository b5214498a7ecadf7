/*
 * Shows one speaker's name, role, description and picture, then the keynotes that list this
 * speaker, ordered by start time. newInstance hands the Speaker object over directly and also
 * stores its id. onSaveInstanceState writes that id, so when the fragment is rebuilt without the
 * object, onViewCreated looks the speaker up again in the congress data. The back button pops the
 * fragment back stack.
 */
package br.com.zendemex.core.pages.congress.speaker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.Keynote;
import br.com.zendemex.core.model.Speaker;
import br.com.zendemex.core.pages.congress.KeynoteAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class SpeakerDetailFragment extends ZendeMexFragment implements View.OnClickListener {
    /// Variables
    protected Speaker speaker;
    /**
     * Bundle key for the speaker id, used both in the arguments set by newInstance and in the
     * saved state read by onViewCreated.
     */
    protected static final String ARG_SPEAKER = "speakerId";

    /// Static
    public static SpeakerDetailFragment newInstance(Speaker speaker) {
        SpeakerDetailFragment fragment = new SpeakerDetailFragment();
        // The object is kept in a field so the first display needs no lookup. A fragment recreated
        // by the system loses it and falls back on the saved id.
        fragment.speaker = speaker;

        Bundle args = new Bundle();
        args.putString(ARG_SPEAKER, speaker.getId());
        fragment.setArguments(args);

        return fragment;
    }

    /// Construtor
    public SpeakerDetailFragment() {
    }

    /// Events
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keynote stays selected in the footer, and setNoHeader drops the shared header, so going
        // back relies on the layout's own buttonBack.
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.Keynote).setTitle(getResources().getString(R.string.speaker_title)).setNoHeader());
        return inflater.inflate(R.layout.fragment_speaker_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The field is null after recreation. The id is then read from the state bundle filled by
        // onSaveInstanceState, not from the arguments.
        if (this.speaker == null) {
            String speakerId = savedInstanceState.getString(ARG_SPEAKER);
            speaker = getFirebaseInstance().getEvent().getCongress().findSpeaker(speakerId);
        }

        TextView textView = (TextView) getView().findViewById(R.id.textName);
        textView.setText(speaker.getName());

        textView = (TextView) getView().findViewById(R.id.textRole);
        textView.setText(speaker.getRole());

        textView = (TextView) getView().findViewById(R.id.textDescription);
        textView.setText(speaker.getDescription());

        ImageView imageView = (ImageView) getView().findViewById(R.id.imageSpeaker);
        ImageHelper.setImageUrl(getActivity(), imageView, speaker.getPicture(), true);

        ImageButton imageButton = (ImageButton) view.findViewById(R.id.buttonBack);
        imageButton.setOnClickListener(this);

        //Keynotes
        ArrayList<Keynote> list = new ArrayList<Keynote>();
        // A keynote's speakers map is keyed by speaker id, and keynotes with a null or empty map
        // are skipped. Because map keys are unique, a keynote is added at most once.
        for (Keynote keynote : getEvent().getCongress().getKeynotes()) {
            if (keynote.getSpeakers() != null && keynote.getSpeakers().size() > 0) {
                for (Map.Entry<String, String> entry : keynote.getSpeakers().entrySet()) {
                    if (entry.getKey().equals(this.speaker.getId())) {
                        list.add(keynote);
                    }
                }
            }
        }

        // Sorts ascending by start time in milliseconds, so a keynote starting at 9:00 comes
        // before one at 14:00 on the same day.
        Collections.sort(list, new Comparator<Keynote>() {
            @Override
            public int compare(Keynote o1, Keynote o2) {
                return Long.valueOf(o1.getStartDate().getTime()).compareTo(o2.getStartDate().getTime());
            }
        });

        LinearLayout group = (LinearLayout) view.findViewById(R.id.list_keynote);
        // The adapter serves only as a row factory. Its views go straight into a LinearLayout, so
        // every keynote row is built at once and no view is recycled.
        KeynoteAdapter adapter = new KeynoteAdapter(list, getActivity(), true);

        // Clearing first leaves the group holding only the rows built here.
        group.removeAllViews();
        for(int i = 0; i < adapter.getCount(); i++) {
            group.addView(adapter.getView(i, null, group));
        }

        // With no matching keynotes, the textItens view is hidden.
        if (list.size() <= 0) {
            view.findViewById(R.id.textItens).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the id, which onViewCreated uses to reload the speaker after recreation.
        outState.putString(ARG_SPEAKER, speaker.getId());
    }

    /// Interface
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonBack) {
            getFragmentManager().popBackStack();
        }
    }
}
