/*
 * Shows the event's informations as a list, sorted by their order value before InformationAdapter
 * receives them. The title is set in onCreateView, and the list is filled in onViewCreated once
 * the layout exists. The data is read from the Firebase instance's event at that moment, and no
 * listener refreshes it afterward.
 */
package br.com.zendemex.core.pages.informations;

import android.content.Context;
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
import br.com.zendemex.core.model.Information;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class InformationsFragment extends ZendeMexFragment {

    private ListView listInformations;

    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.None).setTitle(getResources().getString(R.string.information_title)));
        return inflater.inflate(R.layout.fragment_informations, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listInformations = (ListView) getView().findViewById(R.id.list_information);

        ArrayList<Information> informations = getFirebaseInstance().getEvent().getInformations();

        // Sorts the list returned by getInformations in place, ascending by order: orders 3, 1, 2
        // are shown as 1, 2, 3. Collections.sort is stable, so equal orders keep their previous
        // relative position.
        Collections.sort(informations, new Comparator<Information>() {

            @Override
            public int compare(Information s1, Information s2) {
                return Long.valueOf(s1.getOrder()).compareTo(Long.valueOf(s2.getOrder()));
            }
        });

        // getActivity() supplies the layout inflater the adapter uses for each row.
        InformationAdapter informationAdapter = new InformationAdapter(informations, getActivity());

        listInformations.setAdapter(informationAdapter);
    }
}
