/*
 * Lists the event's maps sorted by title using EventMapAdapter, with no footer icon selected. The
 * list is built once in onViewCreated from the event data, and tapping a row opens the map in
 * EventMapFragment.
 */
package br.com.zendemex.core.pages.eventMap;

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
import br.com.zendemex.core.model.EventMap;

import java.util.ArrayList;

public class EventMapListFragment extends ZendeMexFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.None).setTitle(getResources().getString(R.string.eventMap_title)));
        return inflater.inflate(R.layout.fragment_event_map_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<EventMap> eventMaps = EventMap.sortTitle(getEvent().getEventMaps());
        ListView listView = (ListView) view.findViewById(R.id.list_eventMaps);

        // getAppActivity supplies the ZendeMexActivity that the adapter needs to navigate when a
        // row is tapped.
        listView.setAdapter(new EventMapAdapter(eventMaps, getAppActivity()));
    }
}
