/*
 * Shows the current event's timeline, newest first, and under it the keynotes running now.
 * setTimeline reads the event from FirebaseInstance, sorts its timelines, and builds every row
 * through the createAdapter adapter into a LinearLayout. It then fills or hides the speaker list.
 * It runs once the view exists and again on each event change while this fragment is registered as
 * a listener.
 */
package br.com.zendemex.core.pages.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.firebase.OnEventLoaded;
import br.com.zendemex.core.helpers.ViewHelper;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.model.Event;
import br.com.zendemex.core.model.Keynote;
import br.com.zendemex.core.model.Timeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TimelineFragment extends ZendeMexFragment implements OnEventLoaded {
    private LinearLayout listTimeline;
    private ListView listSpeaker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_timeline, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // getView() already returns the view created in onCreateView at this point, so lookups
        // match the passed-in view.
        listTimeline = (LinearLayout) getView().findViewById(R.id.list_timeline);
        listSpeaker = (ListView) getView().findViewById(R.id.list_speaker);
        setTimeline();

        FirebaseInstance.getInstance().addEventLoadedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FirebaseInstance.getInstance().removeEventLoadedListener(this);
    }

    private void setTimeline() {
        final Event event = getFirebaseInstance().getEvent();
        final ArrayList<Timeline> timelines = event.getTimelines();
        // The list returned by getTimelines is reordered in place, ascending by millisecond time;
        // reversing it then gives descending order. For example, times 100, 300, 200 sort to 100,
        // 200, 300 and reverse to 300, 200, 100.
        Collections.sort(timelines, new Comparator<Timeline>() {
            @Override
            public int compare(Timeline o1, Timeline o2) {
                final Long date1 = Long.valueOf(o1.getDate().getTime());
                final Long date2 = Long.valueOf(o2.getDate().getTime());
                return date1.compareTo(date2);
            }
        });
        // Newest entries first
        Collections.reverse(timelines);

        final Adapter listAdapter = createAdapter(timelines);

        // Rows go into a LinearLayout, so all of them are built up front; clearing first keeps a
        // repeat call from an event change from duplicating rows.
        listTimeline.removeAllViews();
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row for each entry.
            listTimeline.addView(listAdapter.getView(i, null, listTimeline));
        }

        final ArrayList<Keynote> keynotes = getEvent().getCongress().filterNowKenynote();
        // The speaker list shows only while a keynote is running now.
        if(keynotes.size() > 0) {
            listSpeaker.setVisibility(View.VISIBLE);
            KeynoteNowAdapter adapter = new KeynoteNowAdapter(keynotes, getAppActivity());
            listSpeaker.setAdapter(adapter);
            // The height is measured from the list's children, so this call must come after
            // setAdapter.
            ViewHelper.setListViewHeightBasedOnChildren(listSpeaker);
        } else {
            listSpeaker.setVisibility(View.GONE);
        }
    }

    /**
     * Override point for another row adapter; only getCount and getView are used, so any Adapter
     * works.
     */
    protected Adapter createAdapter(ArrayList<Timeline> timelines) {
        return new TimelineAdapter(timelines, getActivity());
    }

    @Override
    public void onEventChange(Event event) {
        // The event argument is ignored; setTimeline rereads the event from FirebaseInstance and
        // rebuilds both lists.
        setTimeline();
    }
}
