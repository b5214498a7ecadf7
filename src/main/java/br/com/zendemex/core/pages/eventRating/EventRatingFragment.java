/*
 * Shows the event's rating questionnaire, or a plain message instead when this device has already
 * rated any question. On a first visit the questions are sorted by their order value and handed to
 * EventRatingAdapter, whose seek bars set each question's current note. The rate button then calls
 * saveRating. For each question it writes this device's note and a recomputed average under
 * EventRating/<questionId> in the database. It then shows a thank-you toast and navigates home.
 * The adapter and saveRating work on the same list object, so the notes that saveRating reads are
 * the ones the adapter set.
 */
package br.com.zendemex.core.pages.eventRating;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.helpers.ViewHelper;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.Question;
import br.com.zendemex.core.navigation.Pages;
import br.com.zendemex.core.navigation.SelectorManager;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class EventRatingFragment extends ZendeMexFragment implements View.OnClickListener {

    /**
     * This is the list returned by getEventRating. The same object is given to the adapter.
     */
    private ArrayList<Question> questions;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This page selects no footer icon and shows no header.
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.None).setNoHeader());

        return inflater.inflate(R.layout.fragment_event_rating, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String deviceId = FirebaseInstance.getInstance().getDeviceId();
        // A rating on any single question is enough to treat the whole form as already answered.
        Boolean hasRating = false;

        questions = getEvent().getEventRating();
        for(Question question : questions) {
            if (question.getRatings().containsKey(deviceId)) {
                hasRating = true;
                break;
            }
        }

        // In the answered state the list and the rate button are never wired, so saveRating cannot
        // be reached from this view.
        if (hasRating) {

            View divRating = view.findViewById(R.id.divRating);
            View textDescription = view.findViewById(R.id.textDescription);

            divRating.setVisibility(View.GONE);
            textDescription.setVisibility(View.VISIBLE);

        }
        else {

            // Sorts ascending by order. Comparing boxed Longs avoids the overflow that subtracting
            // two longs could cause.
            Collections.sort(questions, new Comparator<Question>() {
                @Override
                public int compare(Question q1, Question q2) {
                    return Long.valueOf(q1.getOrder()).compareTo(Long.valueOf(q2.getOrder()));
                }
            });

            ListView listView = (ListView) view.findViewById(R.id.list_rating);
            listView.setAdapter(new EventRatingAdapter(questions, getAppActivity()));
            ViewHelper.setListViewHeightBasedOnChildren(listView);

            Button buttonRate = (Button) view.findViewById(R.id.buttonRate);
            buttonRate.setOnClickListener(this);

        }

        // The menu button is wired in both branches.
        ImageButton buttonMenu = (ImageButton) view.findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonRate) {
            saveRating();
        }
        else if (id == R.id.buttonMenu) {
            getAppActivity().openSideNavigation();
        }
    }

    /**
     * For each question, adds this device's current note to every other device's stored rating. It
     * then divides by the number of raters including this device. Example: others rated 4 and 2
     * and this device picks 5, so 5+4+2 = 11 and 11 / (2+1) = 3 in long division. If this device
     * already has an entry, it is skipped in the sum and already counted in size.
     */
    public void saveRating(){

        for(Question question : questions) {

            long currentNote = question.getCurrentNote();

            // One extra slot is kept for a device that has no stored rating yet. It is cleared
            // when this device's key is found, because the map size already counts it.
            int divide = 1;
            for (Map.Entry<String, Long> entry : question.getRatings().entrySet()) {
                if (!entry.getKey().equals(FirebaseInstance.getInstance().getDeviceId()))
                    currentNote = currentNote + entry.getValue();
                else
                    divide = 0;
            }

            long avg = currentNote / (question.getRatings().size() + divide);

            DatabaseReference refDataBaseMain = getFirebaseInstance()
                    .getFirebaseDatabase()
                    .getReference(getString(R.string.firebase_database));

            DatabaseReference refDataBase = refDataBaseMain
                    .child("EventRating")
                    .child(question.getId());

            // The rating is stored under Ratings/<deviceId>, so rating again overwrites this
            // device's entry instead of adding a new one.
            DatabaseReference refDataBaseRatings = refDataBase.child("Ratings/" + FirebaseInstance.getInstance().getDeviceId());
            DatabaseReference refDataBaseAvg = refDataBase.child("Avg");
            refDataBaseRatings.setValue(question.getCurrentNote());
            // No write completion is awaited, so the toast and navigation below run right after
            // the loop.
            refDataBaseAvg.setValue(avg);
        }

        Toast.makeText(getAppActivity(), getResources().getString(R.string.rating_thank),
                Toast.LENGTH_SHORT).show();
        getAppActivity().navigateTo(SelectorManager.selectPage(Pages.Home));
    }


}
