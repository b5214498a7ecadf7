/*
 * Lists the keynotes the user marked as favorite, sorted by start time, or reveals a no-favorites
 * panel. onViewCreated finds the views and passes this fragment, as the OnPreference callback, to
 * Preferences.getPreferences; the loaded preferences arrive in onPreferenceLoad. Each favorite key
 * is looked up in the event's congress, and only the keynotes found there are shown through
 * KeynoteAdapter.
 */
package br.com.zendemex.core.pages.myKeynotes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.Keynote;
import br.com.zendemex.core.model.UserPreferences;
import br.com.zendemex.core.pages.congress.KeynoteAdapter;
import br.com.zendemex.core.userPreferences.OnPreference;
import br.com.zendemex.core.userPreferences.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyKeynoteFragment extends ZendeMexFragment implements OnPreference {

    ListView listKeynote;
    View divFav;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.MyKeynotes).setTitle(getString(R.string.myKeynote_title)));
        return inflater.inflate(R.layout.fragment_my_keynote, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listKeynote = (ListView) view.findViewById(R.id.list_keynote);
        divFav = view.findViewById(R.id.divNoFav);
        // Must come after the views are found, since onPreferenceLoad writes to listKeynote and
        // divFav.
        Preferences.getPreferences(this);
    }

    @Override
    public void onPreferenceLoad(UserPreferences userPreferences) {
        if (userPreferences != null && userPreferences.getFavoriteKeynotes() != null) {
            ArrayList<Keynote> keynoteList = new ArrayList<>();
            for (String key : userPreferences.getFavoriteKeynotes()) {
                // Keys with no matching keynote are skipped, so a favorite that is no longer in
                // the congress simply drops out of the list.
                Keynote keynote = this.getEvent().getCongress().findKeynote(key);
                if (keynote != null) {
                    keynoteList.add(keynote);
                }
            }
            Collections.sort(keynoteList, new Comparator<Keynote>() {
                @Override
                public int compare(Keynote o1, Keynote o2) {
                    // Ascending by start time in milliseconds: a keynote at 9:00 comes before one
                    // at 10:30 on the same day.
                    return Long.valueOf(o1.getStartDate().getTime()).compareTo(o2.getStartDate().getTime());
                }
            });
            KeynoteAdapter adapterKeynote = new KeynoteAdapter(keynoteList, this.getActivity(), true);
            listKeynote.setAdapter(adapterKeynote);
            // The empty adapter is still set, and then the panel is shown; null preferences or a
            // null favorites list reach the same panel through the else branch.
            if (keynoteList.size()<=0){
                showNoFav();
            }
        }else{
            showNoFav();
        }
    }

    /**
     * Only makes the panel visible; nothing here hides it again.
     */
    public void showNoFav(){
        divFav.setVisibility(View.VISIBLE);
    }
}
