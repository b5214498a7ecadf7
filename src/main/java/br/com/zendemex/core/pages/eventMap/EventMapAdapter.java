/*
 * Builds one row per event map showing its title and icon, inflating a fresh view for every
 * position. Tapping a row opens EventMapFragment for that map through the hosting
 * ZendeMexActivity. The constructor takes that activity type directly, so navigation needs no
 * cast.
 */
package br.com.zendemex.core.pages.eventMap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.model.EventMap;

import java.util.ArrayList;

public class EventMapAdapter extends BaseAdapter {
    private final ZendeMexActivity activity;
    private final ArrayList<EventMap> eventMaps;

    public EventMapAdapter(ArrayList<EventMap> eventMaps, ZendeMexActivity activity) {
        super();
        this.eventMaps = eventMaps;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.eventMaps.size();
    }

    @Override
    public Object getItem(int i) {
        return this.eventMaps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view = this.activity.getLayoutInflater().inflate(R.layout.adapter_eventmap, parent, false);
        final EventMap eventMap = this.eventMaps.get(i);

        TextView textTitle = (TextView) view.findViewById(R.id.textTitle);
        textTitle.setText(eventMap.getTitle());

        ImageView imageIcon = (ImageView) view.findViewById(R.id.imageIcon);
        ImageHelper.setImageUrl(this.activity, imageIcon, eventMap.getImage());

        // The listener captures this position's map, so each row opens its own map.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventMapFragment fragment = EventMapFragment.newInstance(eventMap);
                activity.navigateTo(fragment);
            }
        });
        return view;
    }
}
