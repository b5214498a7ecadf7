/*
 * Lists the congress speakers, filtered by a search text and sorted by name, in a ListView backed
 * by SpeakerAdapter. The header's search button opens the activity's search field, and each search
 * callback rebuilds the list with the new text. The first build in onViewCreated passes null as
 * the search.
 */
package br.com.zendemex.core.pages.congress.speaker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.mainPage.OnSearched;
import br.com.zendemex.core.model.Speaker;

import java.util.ArrayList;

public class SpeakerFragment extends ZendeMexFragment implements View.OnClickListener, OnSearched {

    /// Variables
    private ListView listSpeakers;

    /// Construtor
    public SpeakerFragment() {
    }

    /// Events
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Button id 111 with the search icon sends its taps to onClick here, and setSearch
        // registers this fragment to receive onSearched.
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.Keynote)
                .setTitle(getResources().getString(R.string.speaker_title))
                .addHeaderButton(111, R.drawable.icon_busca, this)
                .setSearch(this));
        return inflater.inflate(R.layout.fragment_speaker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.listSpeakers = (ListView) getView().findViewById(R.id.list_speaker);
        showSpeakers(null);
    }

    /// Business
    private void showSpeakers(String search) {
        // The list is null until onViewCreated looks it up, so a search that arrives earlier
        // changes nothing.
        if (this.listSpeakers != null) {
            ArrayList<Speaker> list = Speaker.filterName(getEvent().getCongress().getSpeakers(), search);
            // SpeakerAdapter compares each row's letter only with the row before, so its section
            // headers follow the order set here.
            list = Speaker.sortName(list);

            // A new adapter replaces the old one on every search, so the list shows only the
            // latest filtered result.
            SpeakerAdapter adapter = new SpeakerAdapter(list, getActivity());
            this.listSpeakers.setAdapter(adapter);
        }
    }

    /// Interface
    @Override
    public void onClick(View v) {
        getAppActivity().showSearch();
    }

    @Override
    public void onSearched(EditText searchView, String search) {
        showSpeakers(search);
    }
}
