/*
 * Shows the event's exhibitors sorted by name in a list backed by ExhibitorsAdapter, under the
 * exhibitors footer tab and title. The event's list is sorted in place before the adapter is
 * built, and the adapter's letter headers rely on that order.
 */
package br.com.zendemex.core.pages.exhibitors;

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
import br.com.zendemex.core.model.Exhibitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ExhibitorsFragment extends ZendeMexFragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setNavigationLayout(NavigationLayout.create(FooterIconSelected.Exhibitors)
                .setTitle(getResources().getString(R.string.exhibitors_title)));

        return inflater.inflate(R.layout.fragment_exhibitors, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        ArrayList<Exhibitor> exhibitors = getEvent().getExhibitors();

        // A null list leaves the list view with no adapter.
        if (exhibitors != null) {
            Collections.sort(exhibitors, new Comparator<Exhibitor>() {
                @Override
                public int compare(Exhibitor e1, Exhibitor e2) {


                    // The 0 result covers only the case where both entries are null.
                    // String.compareTo is case-sensitive, so names starting with uppercase letters
                    // sort before lowercase ones.
                    if (e1 == null && e2 == null)
                        return 0;
                    else
                        return e1.getName().compareTo(e2.getName());

                }
            });

            ListView listView = (ListView) view.findViewById(R.id.list_exhibitors);
            listView.setAdapter(new ExhibitorsAdapter(exhibitors, getAppActivity()));
        }
    }
}
